package com.melsanex.platform.ui.econcalendar;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import javafx.animation.Animation;
import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.PauseTransition;
import javafx.animation.RotateTransition;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Window;
import javafx.util.Duration;

import app.settings.PreferencesDialog;
import com.melsanex.platform.common.Messages;

/**
 * The Economic Calendar's panel: the week bar, the filter bar, and the events
 * table.
 */
public class EconCalendarPanel extends BorderPane
{
  /** Interval of the clock tick that updates the current time and the date. */
  static final long REFRESH_MILLIS = 15_000;

  // choice keys that are controls rather than selections
  private static final String ALL_KEY = "all";
  private static final String CUSTOM_KEY = "custom";
  private static final String CHOOSE_KEY = "choose";
  private static final String EDIT_KEY = "edit";

  final EconCalendarService service;

  // controls
  private final WeekBar weekNavigator;
  private final Button thisWeekButton;
  private final Button todayButton;
  private final Label warningLabel;
  private final Label emptyTitle;
  private final Label emptyMessage;
  private final Button emptyAction;
  private final VBox emptyPane;
  private final EconEventsTable eventsTable;
  private final EconGroupManager countryGroups;

  private String defaultZone;
  private EconFilter filters = EconFilter.defaults();
  private final Runnable serviceListener = this::onServiceChanged;
  private final Runnable tableRefresher = this::refreshEvents;

  // display state
  private final Timeline refreshTimeline;
  private String zoneId;       // the selected zone's id
  private String selectedZoneLabel = "";
  private LocalDate weekStart;     // displayed week
  private LocalDate baseWeek;      // current week start when last checked
  private LocalDate currentWeek;   // today in the selected zone
  private LocalDate selectedDay;   // zoomed single day, or null for whole week
  // the week whose day overrides were last cleared, the week requested from
  // the service, and the week and day the scroll position belongs to
  private LocalDate loadedWeek;
  private LocalDate requestedWeek;
  private LocalDate scrollWeek;
  private LocalDate scrollDay;
  private CalendarDay loadResult;
  // one instance, so the same handler is registered and released
  private final Consumer resultHandler = (Consumer<CalendarDay>) this::onLoaded;
  // refresh feedback
  private Button refreshButton;
  private RotateTransition spinner;
  private boolean refreshing;
  // events of the loaded week
  private List events;
  private boolean loading;
  private boolean unavailable;
  private boolean updatingTimeZones;
  private boolean updatingCountries;

  public EconCalendarPanel(EconCalendarService service, String initialZone, EconFilter initialFilters)
  {
    this.service = service;
    this.countryGroups = service.getSettings().groups;
    if (initialFilters != null)
      this.filters = initialFilters;

    this.defaultZone = service.getSettings().defaultZone;
    // a saved zone that is no longer valid falls back to the default zone
    this.zoneId = initialZone != null && EconTimeZones.isValidZone(initialZone) ? initialZone : defaultZone;
    getStyleClass().add("econ-calendar");

    weekNavigator = new WeekBar(this::selectDay, () -> setWeek(weekStart.minusWeeks(1)), () -> setWeek(weekStart.plusWeeks(1)));

    thisWeekButton = EconControls.button(Messages.get("ECON_THIS_WEEK"), Messages.get("ECON_THIS_WEEK_TIP"));
    thisWeekButton.getStyleClass().add("econ-this-week");
    thisWeekButton.setOnAction(e -> setWeek(currentWeekStart()));
    todayButton = EconControls.button(Messages.get("ECON_TODAY"), Messages.get("ECON_TODAY_TIP"));
    todayButton.getStyleClass().add("econ-this-week");
    todayButton.setOnAction(e -> selectToday());
    warningLabel = EconControls.label("", "econ-warning");

    buildTimeZoneControl();

    VBox topStack = new VBox(weekNavigator, buildFilterBar());
    VBox.setMargin(weekNavigator, new Insets(0, 0, 10, 0));
    VBox.setMargin(topStack.getChildren().get(1), new Insets(0, 0, 10, 0));
    setTop(topStack);

    eventsTable = new EconEventsTable();
    eventsTable.setSettings(service.getSettings());
    eventsTable.setAlertEngine(service.getAlertEngine());
    // Selecting a row opens the alerts settings page; the selected event itself is not passed on.
    eventsTable.setSelectionListener((Consumer<CalendarEvent>)e -> openSettings(EconSettingsPanel.Page.ALERTS, null));

    emptyTitle = EconControls.label("", "econ-empty-title");
    emptyMessage = EconControls.label("", "econ-empty-message");
    emptyMessage.setWrapText(true);
    emptyAction = EconControls.button("", null);
    emptyPane = new VBox(8, emptyTitle, emptyMessage, emptyAction);
    emptyPane.getStyleClass().add("econ-empty");
    emptyPane.setAlignment(Pos.CENTER);
    emptyPane.setMaxSize(420, Region.USE_PREF_SIZE);
    emptyPane.setPickOnBounds(false);

    StackPane tableArea = new StackPane(eventsTable.getNode(), emptyPane);
    tableArea.getStyleClass().add("econ-table-area");
    StackPane.setAlignment(emptyPane, Pos.CENTER);
    setCenter(tableArea);

    // initial view: the current week
    this.weekStart = currentWeekStart();
    this.baseWeek = weekStart;
    this.currentWeek = todayDate();
    // tick both the table's current-time indicator and the date change logic
    refreshTimeline = new Timeline(new KeyFrame(Duration.millis(REFRESH_MILLIS), e -> onClockTick()));
    refreshTimeline.setCycleCount(Timeline.INDEFINITE);
    refreshTimeline.play();
    service.addSettingsListener(serviceListener);
    service.addRefreshListener(tableRefresher);
    loadWeek();
  }

  /** Drops selected groups that no longer exist and follows a change of the
  * default zone. */
  private void onServiceChanged()
  {
    // an emptied selection falls back to the defaults, keeping search, impacts and categories
    if (filters.groups.removeIf((Predicate<String>) id -> countryGroups.findGroup(id) == null) && filters.groups.isEmpty()
        && filters.countries.isEmpty())
    {
      EconFilter previous = filters;
      filters = EconFilter.defaults();
      filters.query = previous.query;
      filters.impacts = previous.impacts;
      filters.categories = previous.categories;
    }
    String zone = service.getSettings().defaultZone;
    // Only a change of the default zone itself moves the panel; if the panel already shows the new
    // zone, just the filters are re-applied.
    if (!zone.equals(defaultZone))
    {
      defaultZone = zone;
      if (!zone.equals(zoneId))
      {
        changeZone(zone);
        // changeZone ends in loadWeek, which re-applies the filters, so the later applyFilters
        // call is not needed here.
        return;
      }
    }
    applyFilters();
  }

  private Window findWindow()
  {
    return getScene() == null ? null : getScene().getWindow();
  }

  /** Opens the country groups settings page. */
  public void showGroupsPage()
  {
    openSettings(EconSettingsPanel.Page.GROUPS, null);
  }

  public void openSettings(EconSettingsPanel.Page page, Collection countries)
  {
    PreferencesDialog.showEconPage(page, countries);
  }

  /** Opens the country-picker dialog for the current filter, applying the
  * result, or saving the picked set as a new country group. */
  private void chooseCountries()
  {
    Set current = Filters.resolveCountries(filters, countryGroups);
    ChooseCountriesDialog dialog = new ChooseCountriesDialog(
        findWindow(), EconCalendarService.availableCountries(service.getSettings()), current == null ? List.of() : current);
    dialog.showAndWait();
    switch (dialog.getResult())
    {
      case APPLY:
        filters.groups.clear();
        filters.countries.clear();
        filters.countries.addAll(dialog.getSelectedCountries());
        applyFilters();
        break;
      case SAVE_AS_GROUP:
        openSettings(EconSettingsPanel.Page.GROUPS, dialog.getSelectedCountries());
        break;
      default:
    }
  }

  public void dispose()
  {
    refreshTimeline.stop();
    spinner.stop();
    // stop listening for the requested week
    if (requestedWeek != null)
      service.releaseWeek(requestedWeek, resultHandler);
    service.removeSettingsListener(serviceListener);
    service.removeRefreshListener(tableRefresher);
    eventsTable.destroy();
  }

  /** Repaints the event rows with their current values. */
  public void refreshEvents()
  {
    eventsTable.scheduleRepaint();
  }

  public String getZoneId()
  {
    return zoneId;
  }

  public Map<String, Double> getTableState()
  {
    return eventsTable.getColumnWidths();
  }

  public void setTableState(Map columnWidths)
  {
    eventsTable.setColumnWidths(columnWidths);
  }

  public List getSelectedEvents()
  {
    return eventsTable.getHiddenColumns();
  }

  public void setSelectedEvents(List ids)
  {
    eventsTable.hideColumns(ids);
  }

  public EconFilter getFilters()
  {
    return filters.copy();
  }

  public EconGroupManager getCountryGroups()
  {
    return countryGroups;
  }

  ZoneId resolveZone()
  {
    return EconTimeZones.parseZoneOr(zoneId, service.getDefaultZone());
  }

  /** Today's date in the selected zone, by the service's clock. */
  LocalDate todayDate()
  {
    return EconTimeZones.todayIn(service.getClock(), resolveZone());
  }

  LocalDate currentWeekStart()
  {
    return EconTimeZones.startOfWeek(todayDate());
  }

  public Node getTimeZoneControl()
  {
    return timeZoneChoice;
  }

  private ChoiceBox timeZoneChoice;
  private ChoiceBox countryChoice;
  private MultiSelectDropdown impactFilter;
  private MultiSelectDropdown categoryFilter;
  private Hyperlink resetLink;
  private TextField searchField;

  private void buildTimeZoneControl()
  {
    timeZoneChoice = EconControls.dropdown(Messages.get("ECON_TZ_TIP"));
    // the name read by screen readers
    timeZoneChoice.setAccessibleText(Messages.get("ECON_TZ"));
    timeZoneChoice.setConverter(new EventTimeConverter(this));
    populateTimeZones();
    timeZoneChoice.getSelectionModel().selectedItemProperty().addListener((o, ov, nv) -> {
      // The guard ignores selections made while the list is rebuilt, separators, and a reselection
      // of the zone already in use.
      if (updatingTimeZones || !(nv instanceof TimedItem zone) || zone.getId().equals(zoneId))
        return;
      changeZone(zone.getId());
    });
  }

  private HBox buildFilterBar()
  {
    countryChoice = EconControls.dropdown(null);
    countryChoice.setAccessibleText(Messages.get("ECON_COUNTRIES"));
    countryChoice.getSelectionModel().selectedItemProperty().addListener((o, ov, nv) -> {
      // updatingCountries suppresses the selections made by populateCountries itself, which would
      // otherwise re-apply filters in a loop.
      if (updatingCountries || !(nv instanceof CountryItem item))
        return;
      onCountrySelected(item.getKey());
    });
    Label countryLabel = EconControls.label(Messages.get("ECON_COUNTRIES"), "econ-dd-name");
    HBox countriesFilter = new HBox(5, countryLabel, countryChoice);
    countriesFilter.setAlignment(Pos.CENTER_LEFT);

    List impacts = new ArrayList();
    for (Impact impact : Impact.values())
    {
      impacts.add(new FilterOption(impact, Messages.get("ECON_IMPACT_" + impact.name()), impactIcon(impact), false));
    }
    impactFilter = new MultiSelectDropdown(Messages.get("ECON_IMPACT"), impacts, () -> filters.impacts, (Consumer<Impact>) impact -> {
      filters.impacts = EconFilter.toggleEnum(filters.impacts, impact, Impact.class);
      applyFilters();
    }, () -> {
      // Null means no impact filter (all shown), while an empty set means none selected; the
      // empty-state text relies on that difference.
      filters.impacts = null;
      applyFilters();
    }, () -> {
      filters.impacts = EnumSet.noneOf(Impact.class);
      applyFilters();
    });

    List categories = new ArrayList();
    for (Category category : Category.values())
    {
      categories.add(new FilterOption(category, category.getTitle(), null, category == Category.GROWTH));
    }
    categoryFilter = new MultiSelectDropdown(Messages.get("ECON_CATEGORIES"), categories, () -> filters.categories, (Consumer<Category>) category -> {
      filters.categories = EconFilter.toggleEnum(filters.categories, category, Category.class);
      applyFilters();
    }, () -> {
      filters.categories = null;
      applyFilters();
    }, () -> {
      filters.categories = EnumSet.noneOf(Category.class);
      applyFilters();
    });

    // the reset control only shows while some filter deviates from the default
    resetLink = EconControls.link(Messages.get("ECON_RESET_FILTERS"), Messages.get("ECON_RESET_FILTERS_TIP"));
    resetLink.setOnAction(e -> resetFilters());

    searchField = new TextField(filters.query);
    StackPane search = EconControls.searchField(
        searchField, Messages.get("ECON_SEARCH_PROMPT"), Messages.get("ECON_CLEAR_SEARCH"), 220);
    searchField.textProperty().addListener((o, ov, nv) -> {
      if (nv.equals(filters.query))
        return;
      filters.query = nv;
      applyFilters();
    });

    // refresh beside search: spins while the load is in flight
    refreshButton = EconControls.iconButton(EconIcons.REFRESH, 16, Messages.get("ECON_REFRESH"));
    refreshButton.setOnAction(e -> requestRefresh());
    spinner = new RotateTransition(Duration.millis(900), refreshButton.getGraphic());
    spinner.setByAngle(360);
    spinner.setInterpolator(Interpolator.LINEAR);
    spinner.setCycleCount(Timeline.INDEFINITE);

    HBox filterBar = new HBox(16, countriesFilter, impactFilter, categoryFilter, resetLink, spacer(), warningLabel,
                              todayButton, thisWeekButton, search, refreshButton);
    HBox.setMargin(refreshButton, new Insets(0, -6, 0, -8));
    HBox.setMargin(todayButton, new Insets(0, -10, 0, 0));
    HBox.setMargin(thisWeekButton, new Insets(0, -6, 0, 0));
    filterBar.setAlignment(Pos.CENTER_LEFT);
    filterBar.setPadding(new Insets(0, 8, 0, 8));
    return filterBar;
  }

  /** Builds the impact's three-bar icon; bars above the impact's level are
  * styled as off. */
  private static HBox impactIcon(Impact impact)
  {
    // Impacts other than high and medium light one bar; for example medium lights the 5 and 8 high
    // bars and styles the 12 high bar as off.
    int activeBars = impact == Impact.HIGH ? 3 : impact == Impact.MEDIUM ? 2 : 1;
    HBox icon = new HBox(2);
    icon.setAlignment(Pos.BOTTOM_LEFT);
    double[] heights = {5, 8, 12};
    for (int i = 0; i < 3; i++)
    {
      Region bar = new Region();
      bar.setMinSize(4, heights[i]);
      bar.setMaxSize(4, heights[i]);
      bar.getStyleClass().addAll("econ-impact-bar", i < activeBars ? impact.getId() : "off");
      icon.getChildren().add(bar);
    }
    icon.setMinHeight(12);
    icon.setMaxHeight(12);
    return icon;
  }

  private void populateCountries()
  {
    updatingCountries = true;
    try
    {
      ObservableList items = countryChoice.getItems();
      items.clear();
      // A single group with no loose countries is shown as that group's entry; any other mix is
      // shown as a custom entry.
      String singleGroup = filters.groups.size() == 1 && filters.countries.isEmpty() ? filters.groups.iterator().next() : null;
      String key = filters.groups.isEmpty() && filters.countries.isEmpty() ? ALL_KEY : singleGroup != null ? singleGroup : CUSTOM_KEY;
      items.add(new CountryItem(ALL_KEY, Messages.get("ECON_ENTIRE_WORLD")));
      for (Country group : EconGroupManager.BUILT_IN_GROUPS)
        items.add(new CountryItem(group.getId(), group.getName()));
      // a transient country set is labeled by its single country's name or by
      // a count
      List<String> selected = filters.groups.isEmpty() ? new ArrayList<>(filters.countries) : new ArrayList<>();
      if (key.equals(CUSTOM_KEY))
      {
        String customLabel = selected.size() == 1 ? EconRegions.countryName(selected.get(0)) :
            selected.isEmpty() ? Messages.get("ECON_CUSTOM_SELECTION") : Messages.get("ECON_N_COUNTRIES", selected.size());
        items.add(new CountryItem(CUSTOM_KEY, customLabel));
      }
      if (!countryGroups.customGroupList().isEmpty())
      {
        items.add(new Separator());
        for (Country group : countryGroups.customGroupList())
          items.add(new CountryItem(group.getId(), group.getName()));
      }
      items.add(new Separator());
      items.add(new CountryItem(CHOOSE_KEY, Messages.get("ECON_CHOOSE_COUNTRIES")));
      items.add(new CountryItem(EDIT_KEY, Messages.get("ECON_EDIT_GROUPS")));
      // Selection is by key, so the entry stays selected across rebuilds even though every item is
      // a new instance.
      for (Object o : items)
        if (o instanceof CountryItem ci && ci.getKey().equals(key))
          countryChoice.getSelectionModel().select(ci);
      // detail behind the count label: the selected country names, sorted
      List names = selected.stream().map(EconRegions::countryName).sorted().toList();
      // With zero or one country the tooltip is the plain heading, since the label already names
      // that single country.
      countryChoice.setTooltip(EconControls.tooltip(
          names.size() > 1 ? String.join(", ", names) : Messages.get("ECON_COUNTRIES")));
    }
    finally
    {
      updatingCountries = false;
    }
  }

  private void onCountrySelected(String key)
  {
    switch (key)
    {
      // the dialogs are opened later, outside of the selection listener
      case EDIT_KEY, CHOOSE_KEY ->
      {
        // restore the choice to the current filter, then open the dialog
        Platform.runLater(() -> {
          populateCountries();
          if (key.equals(CHOOSE_KEY))
            chooseCountries();
          else
            openSettings(EconSettingsPanel.Page.GROUPS, null);
        });
      }
      // The custom entry only mirrors the current filter, so picking it changes nothing.
      case CUSTOM_KEY ->
      {
      }
      default ->
      {
        filters.groups.clear();
        filters.countries.clear();
        if (!key.equals(ALL_KEY))
          filters.groups.add(key);
        applyFilters();
      }
    }
  }

  /** Restores the default filter state and clears the search text. */
  private void resetFilters()
  {
    filters = EconFilter.defaults();
    searchField.setText("");
    applyFilters();
  }

  // a separator goes between the zone groups
  private void populateTimeZones()
  {
    updatingTimeZones = true;
    try
    {
      ObservableList items = timeZoneChoice.getItems();
      items.clear();
      String group = null;
      TimedItem selected = null;
      for (TimedItem option : EconTimeZones.ZONE_OPTIONS)
      {
        // A separator goes in only where the group changes, never before the first option.
        if (group != null && !group.equals(option.getGroup()))
          items.add(new Separator());
        group = option.getGroup();
        items.add(option);
        if (option.getId().equals(zoneId))
          selected = option;
      }
      // If zoneId matches no option, selected stays null and the choice box shows no selection.
      timeZoneChoice.getSelectionModel().select(selected);
      selectedZoneLabel = timeZoneChoice.getConverter().toString(selected);
    }
    finally
    {
      updatingTimeZones = false;
    }
  }

  private void changeZone(String newZoneId)
  {
    // Whether the view was on the current week is decided in the old zone, before zoneId changes;
    // after the switch the current week may differ, and only a view that was current follows it.
    boolean wasCurrentWeek = weekStart.equals(currentWeekStart());
    zoneId = newZoneId;
    if (wasCurrentWeek)
      weekStart = currentWeekStart();
    // baseWeek and currentWeek are reset in the new zone so the next clock tick does not see a
    // date change and jump weeks.
    baseWeek = currentWeekStart();
    currentWeek = todayDate();
    populateTimeZones();
    loadWeek();
  }

  private void selectDay(LocalDate day)
  {
    selectedDay = day == null || day.equals(selectedDay) ? null : day;
    loadWeek();
  }

  private void setWeek(LocalDate newWeekStart)
  {
    this.weekStart = newWeekStart;
    selectedDay = null;
    loadWeek();
    // move focus off the button that just got disabled
    if (thisWeekButton.isDisabled())
      weekNavigator.requestFocus();
  }

  private void selectToday()
  {
    weekStart = currentWeekStart();
    selectedDay = currentWeek;
    loadWeek();
    // move focus off the button that just got disabled
    if (todayButton.isDisabled())
      weekNavigator.requestFocus();
  }

  private void onClockTick()
  {
    eventsTable.setCurrentTime(service.getClock().millis());
    LocalDate today = todayDate();
    // rebuild the zone entries when the selected entry's label has changed
    if (!selectedZoneLabel.equals(timeZoneChoice.getConverter().toString(timeZoneChoice.getValue())))
      populateTimeZones();
    // Nothing further happens until the date in the selected zone changes, which the 15 second
    // tick notices within that interval.
    if (today.equals(currentWeek))
      return;
    currentWeek = today;
    // move on to the new week only from the current week, never while the
    // user browses other weeks
    if (weekStart.equals(baseWeek))
      weekStart = currentWeekStart();
    baseWeek = currentWeekStart();
    loadWeek();
  }

  private void loadWeek()
  {
    // This Week is disabled only when the current week is shown whole; Today only when the current
    // week is shown zoomed to today.
    thisWeekButton.setDisable(weekStart.equals(currentWeekStart()) && selectedDay == null);
    todayButton.setDisable(weekStart.equals(currentWeekStart()) && currentWeek.equals(selectedDay));
    // day overrides are cleared when the displayed week changes
    if (!weekStart.equals(loadedWeek))
    {
      eventsTable.clearDayOverrides();
      loadedWeek = weekStart;
    }
    // scroll resets when the displayed week or day changes
    if (!weekStart.equals(scrollWeek) || !Objects.equals(selectedDay, scrollDay))
    {
      eventsTable.scrollTo(0);
      scrollWeek = weekStart;
      scrollDay = selectedDay;
    }
    // the already requested week is not requested again
    if (weekStart.equals(requestedWeek))
    {
      applyFilters();
      return;
    }
    // requestedWeek stays null until the first request, so null means nothing has been registered
    // with the service yet.
    boolean firstLoad = requestedWeek == null;
    // release the previously requested week
    if (!firstLoad)
      service.releaseWeek(requestedWeek, resultHandler);
    requestedWeek = weekStart;
    loadResult = null;
    // The first request is flagged, letting the service treat the panel's initial load differently
    // from later week changes.
    service.requestWeek(weekStart, resultHandler, firstLoad);
  }

  private void onLoaded(CalendarDay result)
  {
    // results for a week that is no longer requested are ignored
    if (!result.getWeek().equals(requestedWeek))
      return;
    // A new result counts as changed when its event list is a different instance or its loading or
    // unavailable flag flips; only then are filters re-applied, so repeated status-only results
    // skip the table rebuild.
    boolean changed = loadResult == null || result.getEvents() != loadResult.getEvents() || result.isLoading() != loading || result.isUnavailable() != unavailable;
    loadResult = result;
    events = result.getEvents();
    loading = result.isLoading();
    unavailable = result.isUnavailable();
    warningLabel.setText(result.getWarning(resolveZone()));
    // the refresh control's feedback follows the load state, not the click
    updateRefreshControl();
    if (changed)
      applyFilters();
  }

  /** Spins the refresh button while a load is in flight and updates its
  * tooltip; the button stays disabled while loading or while a manual
  * refresh is held off. */
  private void updateRefreshControl()
  {
    // This local flag is the service's refreshing state and shadows the field holding the general
    // loading state.
    boolean loading = loadResult != null && loadResult.isRefreshing();
    if (loading && spinner.getStatus() != Animation.Status.RUNNING)
      spinner.play();
    else if (!loading && spinner.getStatus() == Animation.Status.RUNNING)
    {
      spinner.stop();
      refreshButton.getGraphic().setRotate(0);
    }
    String tip = loadResult == null ? Messages.get("ECON_REFRESH") : loadResult.getStatus(resolveZone());
    refreshButton.getTooltip().setText(tip);
    // a tooltip alone is not a reliable name on every screen reader
    refreshButton.setAccessibleText(tip);
    refreshButton.setDisable(loading || refreshing);
  }

  /** Re-fetches the shown week; further clicks are ignored while a load is in
  * flight and for ten seconds after the refresh has finished. */
  private void requestRefresh()
  {
    // A click is ignored while the hold-off is active or a load is already running.
    if (refreshing || loadResult != null && loadResult.isRefreshing())
      return;
    refreshing = true;
    // The hold-off starts only when the service reports the refresh done, so the ten seconds count
    // from completion, not from the click.
    service.refreshWeek(weekStart, () -> {
      PauseTransition holdOff = new PauseTransition(Duration.seconds(10));
      holdOff.setOnFinished(e -> {
        refreshing = false;
        updateRefreshControl();
      });
      holdOff.play();
      updateRefreshControl();
    });
    updateRefreshControl();
  }

  private void applyFilters()
  {
    Map badgeCounts = null;
    Set strongDays = new HashSet();
    List displayed = List.of();
    // day assignments and filtering happen in the selected zone
    ZoneId zone = resolveZone();
    Function dayOf = (Function<CalendarEvent, LocalDate>) e -> EconTimeZones.eventDate(e, zone);

    if (events != null)
    {
      LocalDate weekEnd = EconTimeZones.endOfWeek(weekStart);

      // Events are filtered by their date in the selected zone, so an event can fall on different
      // days, or leave the week, when the zone changes.
      List weekEvents = Filters.filterEvents(events, filters, countryGroups, weekStart, weekEnd, dayOf);

      // badge counts and emphasized days reflect every filter except the
      // selected day
      badgeCounts = new HashMap();
      for (CalendarEvent event : (List<CalendarEvent>) weekEvents)
      {
        LocalDate day = (LocalDate) dayOf.apply(event);
        badgeCounts.merge(day, 1, (BiFunction<Integer, Integer, Integer>) Integer::sum);
        if (event.getImpact() == Impact.HIGH)
          strongDays.add(day);
      }

      displayed = selectedDay == null ? weekEvents : weekEvents.stream()
          .filter(e -> dayOf.apply(e).equals(selectedDay)).toList();
    }
    else if (unavailable)
    {
      badgeCounts = Map.of();
    }

    eventsTable.setCurrentTime(service.getClock().millis());
    // The current-time marker is only requested for the whole current week, not for a zoomed day
    // or another week.
    eventsTable.setEvents(displayed, zone, currentWeek,
        selectedDay == null && weekStart.equals(currentWeekStart()));
    weekNavigator.update(weekStart, selectedDay, currentWeek, badgeCounts, strongDays);
    updateEmptyState(displayed.isEmpty(), dayOf);
    updateFilterControls(dayOf);
  }

  private void updateFilterControls(Function dayOf)
  {
    populateCountries();
    // Counts cover the selected day when zoomed, otherwise the whole displayed week, from
    // Monday-style start to endOfWeek inclusive.
    LocalDate count_from = selectedDay == null ? weekStart : selectedDay;
    LocalDate count_to = selectedDay == null ? EconTimeZones.endOfWeek(weekStart) : selectedDay;
    // nothing loaded yet counts as no events
    List countable = events == null ? List.of() : events;
    impactFilter.refresh(Filters.countByImpact(countable, filters, countryGroups, count_from, count_to, dayOf));
    categoryFilter.refresh(Filters.countByCategory(countable, filters, countryGroups, count_from, count_to, dayOf));
    // a label slot that collapses when hidden instead of reserving space
    boolean notDefault = !filters.isDefault();
    resetLink.setVisible(notDefault);
    resetLink.setManaged(notDefault);
  }

  private void updateEmptyState(boolean show, Function dayOf)
  {
    emptyPane.setVisible(show);
    if (!show)
      return;

    String title = null;
    String message = null;
    String action = null;
    Runnable act = null;

    LocalDate range_start = selectedDay == null ? weekStart : selectedDay;
    LocalDate range_end = selectedDay == null ? EconTimeZones.endOfWeek(weekStart) : selectedDay;

    // The loading state wins over unavailable, so a load in progress never reports missing data.
    if (loading)
    {
      title = Messages.get("ECON_EMPTY_LOADING");
    }
    else if (unavailable || events == null)
    {
      title = Messages.get("ECON_EMPTY_UNAVAILABLE");
      message = Messages.get("ECON_EMPTY_UNAVAILABLE_DETAIL");
    }
    else
    {
      // before concluding the selected week/day is empty, check the whole (unfiltered) event list
      boolean anyInRange = events.stream().anyMatch(e -> {
        LocalDate d = (LocalDate) dayOf.apply(e);
        return !d.isBefore(range_start) && !d.isAfter(range_end);
      });

      if (!anyInRange)
      {
        title = range_start.equals(range_end) ? Messages.get("ECON_EMPTY_NO_EVENTS_DAY", EconTimeZones.formatLongDate(range_start)) :
            Messages.get("ECON_EMPTY_NO_EVENTS_RANGE", EconTimeZones.formatMonthDay(range_start), EconTimeZones.formatMonthDay(range_end));
        action = Messages.get("ECON_SHOW_THIS_WEEK");
        act = () -> setWeek(currentWeekStart());
      }
      else
      {
        // the filters hide every event: an empty category or impact selection
        // is named first, otherwise all filters are offered for reset
        message = Messages.get("ECON_EMPTY_WIDEN");
        // An empty category selection is reported before an empty impact selection; with neither
        // empty, all filters and the week are reset together.
        if (filters.categories != null && filters.categories.isEmpty())
        {
          title = Messages.get("ECON_EMPTY_NO_CATEGORIES");
          action = Messages.get("ECON_SELECT_ALL_CATEGORIES");
          act = () -> {
            filters.categories = null;
            applyFilters();
          };
        }
        else if (filters.impacts != null && filters.impacts.isEmpty())
        {
          title = Messages.get("ECON_EMPTY_NO_IMPACTS");
          action = Messages.get("ECON_SELECT_ALL_IMPACTS");
          act = () -> {
            filters.impacts = null;
            applyFilters();
          };
        }
        else
        {
          title = Messages.get("ECON_EMPTY_NO_MATCH");
          action = Messages.get("ECON_CLEAR_ALL_FILTERS");
          act = () -> {
            resetFilters();
            setWeek(currentWeekStart());
          };
        }
      }
    }

    emptyTitle.setText(title);
    emptyMessage.setText(message == null ? "" : message);
    emptyMessage.setVisible(message != null);
    emptyMessage.setManaged(message != null);
    emptyAction.setText(action == null ? "" : action);
    emptyAction.setVisible(action != null);
    emptyAction.setManaged(action != null);
    // The action is copied into a final local so the handler captures the choice of this pass, and
    // a null action makes the button do nothing.
    Runnable chosen = act;
    emptyAction.setOnAction(e -> {
      if (chosen != null)
        chosen.run();
    });
  }

  private static Region spacer()
  {
    Region r = new Region();
    HBox.setHgrow(r, Priority.ALWAYS);
    return r;
  }

}
