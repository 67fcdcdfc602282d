/*
 * Implements a chart overlay that draws scheduled economic events as chart markers and a
 * draggable, clickable panel listing upcoming events. initialize declares the settings screens,
 * and applySettings turns stored settings into immutable snapshot records (panel, markers,
 * position, filter sets) published through volatile fields. The controller made by startLoader
 * delivers CalendarUpdate objects to onFeedUpdate, and refreshEvents filters them into the marker
 * and panel event lists. updatePanel hands the panel its data and re-arms a single scheduled
 * refresh whose delay comes from the panel's next update time. Mutating methods lock on the study,
 * while figures and accessors read the volatile snapshots without locking.
 */
package com.melsanex.platform.study.calendar;

import com.melsanex.common.LocaleSupport;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.LabelDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDependency;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.ui.econcalendar.Category;
import com.melsanex.platform.ui.econcalendar.CalendarEvent;
import com.melsanex.platform.ui.econcalendar.CalendarUpdate;
import com.melsanex.platform.ui.econcalendar.ColorPair;
import com.melsanex.platform.ui.econcalendar.Country;
import com.melsanex.platform.ui.econcalendar.CountryFlags;
import com.melsanex.platform.ui.econcalendar.Directions;
import com.melsanex.platform.ui.econcalendar.EconCalendarTheme;
import com.melsanex.platform.ui.econcalendar.EconEventsTable;
import com.melsanex.platform.ui.econcalendar.EconFilter;
import com.melsanex.platform.ui.econcalendar.EconFormat;
import com.melsanex.platform.ui.econcalendar.EconGroupManager;
import com.melsanex.platform.ui.econcalendar.EconSettings;
import com.melsanex.platform.ui.econcalendar.Filters;
import com.melsanex.platform.ui.econcalendar.Impact;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.function.BiFunction;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Economic Calendar - displays scheduled economic events as chart markers, plus a movable
 * panel listing the upcoming events.
 */
@StudyHeader(
  namespace = "com.jmelana",
  id = "ECONOMIC_CALENDAR",
  rb = "com.melsanex.platform.study.calendar.nls.strings",
  name = "TITLE_ECONCAL",
  label = "LBL_ECONCAL",
  desc = "DESC_ECONCAL",
  menu = "MENU_GENERAL",
  overlay = true
)
public class EconomicCalendar extends Study {

  /**
   * Each MAX_ constant serves twice: as the upper bound of its settings descriptor and as the
   * clamp bound when applySettings reads the stored value back, so a stale or edited value such as
   * 40 still ends up as 25.
   */
  private static final int MAX_EVENTS = 25;
  private static final int MAX_HIGHLIGHT_MINUTES = 15;
  private static final int MAX_PREVIOUS_DAYS = 7;
  private static final int DEFAULT_HIGHLIGHT_MINUTES = 10;
  /**
   * Shared false default for several boolean settings (label flag only, custom colors, compact
   * mode, quick labels toggle).
   */
  private static final boolean DEFAULT_FLAG = false;

  /**
   * Both figures are built with a reference to this study; clone replaces them so a copy never
   * draws through the source study's figures.
   */
  private ChartMarkers markers = new ChartMarkers(this);
  private CalendarPanel panel = new CalendarPanel(this);
  private EconCalendarController loader;
  /**
   * At most one pending refresh is kept; scheduleNextUpdate cancels the previous one before arming
   * a new one.
   */
  private ScheduledFuture refreshTask;
  /**
   * Set by stopLoader and never cleared on this instance, so startLoader and scheduleNextUpdate
   * refuse to run afterwards.
   */
  private boolean disposed;

  /**
   * Snapshots are replaced whole rather than mutated, so readers copy the field into a local once
   * and see one consistent record even if applySettings runs at the same time.
   */
  private volatile PanelSettings panelSettings;
  private volatile MarkerSettings markerSettings;
  private volatile PanelPosition panelPosition;
  private String presetKey; // null = world
  /**
   * These sets are immutable copies replaced wholesale by applySettings; buildFilter copies them
   * again into fresh EnumSets.
   */
  private Set eventImpacts = Set.of();
  private Set markerImpacts = Set.of();
  private Set enabledCategories = Set.of();

  /**
   * Last update from the controller; onFeedUpdate may substitute a merged update that keeps the
   * previous event list.
   */
  private volatile CalendarUpdate feed;
  /**
   * Both lists start empty and are only ever replaced, never modified, so getFilteredEvents can
   * hand out the reference directly.
   */
  private volatile List<CalendarEvent> filteredEvents = List.of();
  private volatile List<CalendarEvent> markerEvents = List.of();

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();

    // The descriptor is built in tab order: panel, filters, markers, colors; several descriptors
    // are looked up again by key below for dependencies and quick settings, so a key renamed here
    // must be renamed there too.
    SettingTab tab = sd.addTab(get("TAB_ECONCAL_PANEL"));
    SettingGroup grp = tab.addGroup(get("LBL_ECONCAL_PANEL_GROUP"));
    grp.addRow(booleanSetting("showPanel", get("LBL_ECONCAL_SHOW_PANEL"), true));
    grp.addRow(booleanSetting("showHeader", get("LBL_ECONCAL_SHOW_HEADER"), true));
    // highlightMinutes ranges from 1 to MAX_HIGHLIGHT_MINUTES in steps of 1, matching the clamp in
    // applySettings.
    grp.addRow(
      booleanSetting("highlightCard", get("LBL_ECONCAL_HIGHLIGHT_CARD"), true),
      new IntegerDescriptor("highlightMinutes", get("LBL_ECONCAL_HIGHLIGHT_MINUTES"), DEFAULT_HIGHLIGHT_MINUTES, 1, MAX_HIGHLIGHT_MINUTES, 1));

    grp = tab.addGroup(get("LBL_ECONCAL_COLUMNS"));
    grp.addRow(
      booleanSetting("showActual", get("LBL_ECONCAL_COLUMN_ACTUAL"), true),
      booleanSetting("showForecast", get("LBL_ECONCAL_COLUMN_FORECAST"), true),
      booleanSetting("showPrevious", get("LBL_ECONCAL_COLUMN_PREVIOUS"), true));
    grp.addRow(
      new DiscreteDescriptor("valueStyle", get("LBL_ECONCAL_VALUE_STYLE"), EconEventsTable.ShowAs.TEXT_COLOR.name(), enumOptions(EconEventsTable.ShowAs.values(), "LBL_ECONCAL_VALUE_STYLE_")),
      booleanSetting("comparePrevious", get("LBL_ECONCAL_COMPARE_PREVIOUS"), true));

    grp = tab.addGroup(get("LBL_ECONCAL_LAYOUT"));
    // The label receives MAX_EVENTS as an argument, and the range 1..MAX_EVENTS matches the clamp
    // in applySettings; the default is 5.
    grp.addRow(new IntegerDescriptor("maxEvents", get("LBL_ECONCAL_MAX_EVENTS", MAX_EVENTS), 5, 1, MAX_EVENTS, 1));
    grp.addRow(new DiscreteDescriptor("impactStyle", get("LBL_ECONCAL_IMPACT_STYLE"), CalendarPanel.ImpactStyle.DOT.name(), enumOptions(CalendarPanel.ImpactStyle.values(), "LBL_ECONCAL_IMPACT_")));
    grp.addRow(new FontDescriptor("panelFont", get("LBL_FONT"), defaults.getFont(), defaults.getTextColor(), false));

    tab = sd.addTab(get("TAB_ECONCAL_FILTERS"));

    grp = tab.addGroup(get("LBL_ECONCAL_FILTERS"));
    grp.addRow(countryPresetDescriptor(get("LBL_ECONCAL_PRESET")));
    // previousDays defaults to 0 and is capped at MAX_PREVIOUS_DAYS; applySettings passes it to
    // loader.loadMonth.
    grp.addRow(new IntegerDescriptor("previousDays", get("LBL_ECONCAL_PREVIOUS_DAYS"), 0, 0, MAX_PREVIOUS_DAYS, 1));
    grp.addRow(new LabelDescriptor(""), booleanSetting("showTomorrow", get("LBL_ECONCAL_SHOW_TOMORROW"), true));
    grp.addRow(new LabelDescriptor(get("LBL_ECONCAL_IMPACT_ROW")), impactSetting("impact.", Impact.HIGH), impactSetting("impact.", Impact.MEDIUM), impactSetting("impact.", Impact.LOW));

    grp = tab.addGroup(get("LBL_ECONCAL_CATEGORIES"));
    grp.setGridLayout(true);
    Category[] cats = Category.values();
    // Categories are laid out two per row; with an odd count the last one sits alone, so seven
    // categories give rows at i = 0, 2, 4 and 6, with the row at 6 holding one box.
    for (int i = 0; i < cats.length; i += 2) {
      // Only the left column label is padded, which spaces the two columns in the grid.
      BooleanDescriptor c1 = booleanSetting("category." + cats[i].name(), padRight(cats[i].getTitle()), true);
      if (i + 1 < cats.length)
        grp.addRow(c1, booleanSetting("category." + cats[i + 1].name(), cats[i + 1].getTitle(), true));
      else
        grp.addRow(c1);
    }

    tab = sd.addTab(get("TAB_ECONCAL_MARKERS"));
    // Colour support is switched off for the marker path because marker colours come from the
    // impact colours in applySettings.
    PathDescriptor pd = new PathDescriptor("markerPath", get("LBL_ECONCAL_MARKER_LINE"), defaults.getLineColor(), 0.5f, null, false, false, true);
    pd.setSupportsColor(false);
    tab.addGroup("").addRow(pd);
    grp = tab.addGroup(get("LBL_ECONCAL_EVENT_LABELS"));
    grp.addRow(booleanSetting("showLabels", get("LBL_ECONCAL_SHOW_LABELS"), false));
    grp.addRow(booleanSetting("labelFlagOnly", get("LBL_ECONCAL_LABEL_FLAG_ONLY"), DEFAULT_FLAG));
    grp.addRow(new DiscreteDescriptor("labelImpactStyle", get("LBL_ECONCAL_IMPACT_STYLE"), MarkerLabel.ImpactMark.DOT.name(), enumOptions(MarkerLabel.ImpactMark.values(), "LBL_ECONCAL_IMPACT_")));
    grp.addRow(new IntegerDescriptor("maxStackedLabels", get("LBL_ECONCAL_MAX_STACKED", 10), 5, 1, 10, 1),
      booleanSetting("collapseLabels", get("LBL_ECONCAL_COLLAPSE"), false));
    grp.addRow(new DiscreteDescriptor("labelPosition", get("LBL_ECONCAL_LABEL_POSITION"), ChartMarkers.LabelPosition.BOTTOM.name(), enumOptions(ChartMarkers.LabelPosition.values(), "LBL_")));
    grp.addRow(new FontDescriptor("labelFont", get("LBL_FONT"), defaults.getFont(), defaults.getTextColor(), false));

    grp = tab.addGroup(get("LBL_ECONCAL_IMPACT_GROUP"));
    grp.addRow(booleanSetting("markerSameAsEvents", get("LBL_ECONCAL_SAME_AS_EVENTS"), true));
    grp.addRow(impactSetting("markerImpact.", Impact.HIGH), impactSetting("markerImpact.", Impact.MEDIUM), impactSetting("markerImpact.", Impact.LOW));

    tab = sd.addTab(get("TAB_ECONCAL_COLORS"));
    // Defaults on the colors tab follow the theme detected at initialize time; buildColors later
    // resolves the same fallbacks from the theme chosen at runtime.
    Enums.WindowTheme detected = detectTheme(defaults);
    EconCalendarTheme chrome = EconCalendarTheme.forTheme(detected);
    ColorPair defaultColors = EconSettings.defaultColors(detected);

    grp = tab.addGroup(get("LBL_ECONCAL_PANEL_COLORS"));
    grp.setGridLayout(true);
    grp.addRow(new DiscreteDescriptor("theme", get("LBL_ECONCAL_THEME"), ThemeMode.AUTO.name(), enumOptions(ThemeMode.values(), "LBL_ECONCAL_THEME_")));
    grp.addRow(new LabelDescriptor(""), booleanSetting("customColors", get("LBL_ECONCAL_CUSTOM_COLORS"), DEFAULT_FLAG));
    grp.addRow(new LabelDescriptor(""), booleanSetting("showBackground", get("LBL_ECONCAL_SHOW_BACKGROUND"), true));
    grp.addRow(new ColorDescriptor("backgroundColor", get("LBL_ECONCAL_BACKGROUND"), backgroundFor(detected)),
      new ColorDescriptor("titleColor", padLeft(get("LBL_ECONCAL_TITLE_COLOR")), chrome.text));
    grp.addRow(new ColorDescriptor("nextColor", get("LBL_ECONCAL_NEXT_COLOR"), nextColorFor(detected)),
      new ColorDescriptor("warningColor", padLeft(get("LBL_ECONCAL_WARNING_COLOR")), chrome.accent));

    grp = tab.addGroup(get("LBL_ECONCAL_LIST_COLORS"));
    grp.setGridLayout(true);
    grp.addRow(new ColorDescriptor("dayHeaderColor", get("LBL_ECONCAL_DAY_HEADER_COLOR"), chrome.text),
      new ColorDescriptor("todayColor", padLeft(get("LBL_ECONCAL_TODAY_COLOR")), chrome.link));
    grp.addRow(new ColorDescriptor("timeColor", get("LBL_ECONCAL_TIME_COLOR"), chrome.text),
      new ColorDescriptor("textColor", padLeft(get("LBL_ECONCAL_TEXT_COLOR")), chrome.text));
    grp.addRow(new ColorDescriptor("mutedColor", get("LBL_ECONCAL_MUTED_COLOR"), chrome.mutedText));

    grp = tab.addGroup(get("LBL_ECONCAL_IMPACT_COLORS"));
    grp.setGridLayout(true);
    grp.addRow(new ColorDescriptor("highColor", get("LBL_HIGH"), chrome.impactHigh),
      new ColorDescriptor("mediumColor", padLeft(get("LBL_ECONCAL_MEDIUM")), chrome.impactMedium));
    grp.addRow(new ColorDescriptor("lowColor", get("LBL_LOW"), chrome.impactLow));

    grp = tab.addGroup(get("LBL_ECONCAL_VALUE_COLORS_GROUP"));
    grp.addRow(new DiscreteDescriptor("valueColors", get("LBL_ECONCAL_VALUE_COLORS"), EconSettings.ColorMode.BLUE_PINK.name(), enumOptions(EconSettings.ColorMode.values(), "LBL_ECONCAL_VALUES_")));
    grp.setGridLayout(true);
    grp.addRow(new ColorDescriptor("betterColor", get("LBL_ECONCAL_BETTER"), defaultColors.better()),
      new ColorDescriptor("worseColor", padLeft(get("LBL_ECONCAL_WORSE")), defaultColors.worse()));

    // Panel position (draggable) is persisted, not shown in Settings.
    DoubleDescriptor posX = new DoubleDescriptor("panelPositionX", get("LBL_ECONCAL_POSITION_X"), CalendarPanel.DEFAULT_CORNER.positionX, 0.0, 1.0, 0.01);
    DoubleDescriptor posY = new DoubleDescriptor("panelPositionY", get("LBL_ECONCAL_POSITION_Y"), CalendarPanel.DEFAULT_CORNER.positionY, 0.0, 1.0, 0.01);
    sd.addInvisibleSetting(posX);
    sd.addInvisibleSetting(posY);
    sd.addInvisibleSetting(new BooleanDescriptor("compactMode", get("LBL_ECONCAL_COMPACT_MODE"), DEFAULT_FLAG, false));

    // Enablement rules (mirror the descriptor structure above).
    sd.addDependency(new EnabledDependency("showPanel",
      "showHeader", "highlightCard", "showActual", "showForecast", "showPrevious", "valueStyle"));
    // IndicatorStyleDependency is added as its own rule between the panel rules and the highlight
    // rule.
    sd.addDependency(new IndicatorStyleDependency());
    // highlightMinutes depends on two sources: the highlight card switch and showPanel being true.
    EnabledDependency highlightDep = new EnabledDependency("highlightCard", "highlightMinutes");
    highlightDep.setSource2("showPanel", true);
    sd.addDependency(highlightDep);
    sd.addDependency(new EnabledDependency(false, "customColors", "theme")); // theme while custom colors are off
    sd.addDependency(new EnabledDependency("customColors",
      "titleColor", "nextColor", "warningColor",
      "dayHeaderColor", "todayColor", "timeColor", "textColor", "mutedColor",
      "highColor", "mediumColor", "lowColor"));
    // backgroundColor needs customColors and also showBackground being true, since buildColors
    // drops the background entirely when showBackground is off.
    EnabledDependency backgroundDep = new EnabledDependency("customColors", "backgroundColor");
    backgroundDep.setSource2("showBackground", true);
    sd.addDependency(backgroundDep);
    // The first argument false inverts the rule: the marker impact toggles are enabled only while
    // markerSameAsEvents is off, matching applySettings, which ignores them when it is on.
    sd.addDependency(new EnabledDependency(false, "markerSameAsEvents", prefixedImpactNames("markerImpact.")));
    sd.addDependency(new EnabledDependency("showLabels",
      "labelFlagOnly", "labelImpactStyle", "collapseLabels", "labelPosition", "labelFont"));
    // maxStackedLabels is tied to showLabels, with a second source requiring collapseLabels to be
    // false.
    EnabledDependency stackedDep = new EnabledDependency("showLabels", "maxStackedLabels");
    stackedDep.setSource2("collapseLabels", false);
    sd.addDependency(stackedDep);
    // betterColor and worseColor are tied to valueColors holding the CUSTOM name, the only mode in
    // which buildColors reads them.
    sd.addDependency(new ValueDependency("valueColors", List.of("betterColor", "worseColor"), EconSettings.ColorMode.CUSTOM.name()));

    // Quick settings reuse the same keys as the full descriptors, so both views edit one stored
    // value.
    sd.addQuickSettings(
      countryPresetDescriptor(get("LBL_ECONCAL_QUICK_COUNTRIES")),
      impactSetting("impact.", Impact.HIGH), impactSetting("impact.", Impact.MEDIUM), impactSetting("impact.", Impact.LOW),
      booleanSetting("showPanel", get("LBL_ECONCAL_QUICK_PANEL"), true));
    sd.addQuickSettings(booleanSetting("showLabels", get("LBL_ECONCAL_QUICK_LABELS"), DEFAULT_FLAG));
    sd.addQuickSettings("markerPath");

    sd.rowAlign(prefixedImpactNames("impact.")); // keeps impact toggles aligned
  }

  /**
   * Pads with eight non-breaking spaces, which a layout does not collapse or wrap the way it would
   * ordinary spaces.
   */
  private static String padRight(String s) { return s + "\u00A0".repeat(8); }
  private static String padLeft(String s) { return "\u00A0".repeat(8) + s; }

  private static BooleanDescriptor booleanSetting(String key, String name, boolean defaultValue) {
    return new BooleanDescriptor(key, name, defaultValue, false);
  }

  private BooleanDescriptor impactSetting(String prefix, Impact impact) {
    // HIGH and MEDIUM default to on and LOW to off; the same helper serves both the impact. and
    // markerImpact. key prefixes.
    return booleanSetting(prefix + impact.name(), impactLabel(impact), impact != Impact.LOW);
  }

  private static String[] prefixedImpactNames(String prefix) {
    // Produces one key per Impact constant, such as impact.HIGH, in enum order, for dependencies
    // and row alignment.
    return Arrays.stream(Impact.values()).map(impact -> prefix + impact.name()).toArray(String[]::new);
  }

  /// Create the presets-country / world selector.
  private DiscreteDescriptor countryPresetDescriptor(String name) {
    // Options list every configured country group by name and id, then a WORLD entry last, which
    // countryPreset maps to null, meaning no country filter.
    var options = new ArrayList();
    for (Country group : AppConfig.getEconSettings().groups.groups())
      options.add(new NVP(group.name(), group.id()));
    options.add(new NVP(get("LBL_ECONCAL_PRESET_WORLD"), "WORLD"));

    // Default preset id; selectedCountries also falls back to the g20 built-in group when a preset
    // resolves to no countries.
    String defaultPreset = "g20";
    return new DiscreteDescriptor("countryPreset", name, defaultPreset, options);
  }

  private List enumOptions(Enum[] values, String keyPrefix) {
    // Each option shows the text for keyPrefix plus the constant name and stores the bare constant
    // name, which enumSetting later turns back into the constant.
    var options = new ArrayList();
    for (Enum value : values)
      options.add(new NVP(get(keyPrefix + value.name()), value.name()));
    return options;
  }

  /**
   * Shared by the settings labels and the tooltip text so both name impacts the same way.
   */
  String impactLabel(Impact impact) {
    return switch (impact) {
      case HIGH -> get("LBL_HIGH");
      case MEDIUM -> get("LBL_ECONCAL_MEDIUM");
      case LOW -> get("LBL_LOW");
    };
  }

  @Override
  public void onLoad(Defaults defaults) {
    // Settings are applied before the loader starts so startLoader can pass the configured
    // previousDays to loadMonth instead of 0.
    applySettings(defaults);
    startLoader();
  }

  @Override
  public void onSettingsUpdated(DataContext ctx) {
    // Snapshots are rebuilt before the superclass handles the update.
    applySettings(ctx.getDefaults());
    super.onSettingsUpdated(ctx);
  }

  @Override
  protected void calculateValues(DataContext ctx) {
    // canLoad is true when no loader exists and the study is not disposed, as with a fresh clone
    // whose loader was cleared, so the clone gets its own settings and loader here.
    if (canLoad()) {
      applySettings(ctx.getDefaults());
      startLoader();
    }

    setFigures(List.of(markers, panel));
    // Called on every calculation so the refresh timer follows the current data context time; in
    // replay mode scheduleNextUpdate arms nothing.
    scheduleNextUpdate();
  }

  @Override
  public void destroy() {
    // Stopping marks the study disposed, cancels the timer and disposes the controller before the
    // superclass tears down.
    stopLoader();
    super.destroy();
  }

  @Override
  public Study clone() {
    // Fields that the copy must not share with the source are reset: no loader or timer, not
    // disposed, and fresh figures bound to the copy; calculateValues then starts the copy's own
    // loader.
    EconomicCalendar cloned = (EconomicCalendar)super.clone();
    cloned.loader = null;
    cloned.refreshTask = null;
    cloned.disposed = false;
    cloned.markers = new ChartMarkers(cloned);
    cloned.panel = new CalendarPanel(cloned);
    // Gives the new panel data straight away if panel settings were already copied; updatePanel
    // returns early otherwise.
    cloned.updatePanel();
    return cloned;
  }

  @Override
  public void clearState() {
    super.clearState();
    markers.reset();
  }

  // ---- User interaction --------------------------------------------------------------------------------------------------

  @Override
  public boolean onClick(Point p, int flags) {
    // The panel reports what was hit, and handleClick turns that into an action and the return
    // value.
    return handleClick(panel.click(p));
  }

  @Override
  public boolean onDoubleClick(Point p, int flags) {
    return handleClick(panel.doubleClick(p));
  }

  @Override
  public boolean onWheelMoved(Point p, int clicks, int flags) {
    return !panel.scroll(p, -clicks); // scrolling the panel overrides chart scrolling
  }

  @Override
  public void onHover(Point2D p, int flags, DrawContext ctx) {
    // Redraws only when the panel reports its hover state changed, avoiding a repaint on every
    // mouse move.
    if (panel.hover(p))
      notifyRedraw();
  }

  @Override
  public void onHoverLost(Point2D p, int flags, DrawContext ctx) {
    if (panel.clearHover())
      notifyRedraw();
  }

  @Override
  public boolean supportsDrag() {
    return true;
  }

  @Override
  public void onBeginDrag(Point2D p, int flags, DrawContext ctx) {
    panel.beginDrag(p);
  }

  @Override
  public void onDrag(Point2D p, int flags, DrawContext ctx) {
    panel.drag(p);
  }

  @Override
  public void onEndDrag(Point2D p, int flags, DrawContext ctx) {
    // endDrag yields the pane point to store, or null when there is nothing to store, in which
    // case nothing is saved or redrawn.
    Point2D panePoint = panel.endDrag();
    if (panePoint == null)
      return;
    dragTo(panePoint);
    notifyRedraw();
  }

  /// Handle a click/double-click; returns true when the panel did not handle it.
  private boolean handleClick(ClickResult click) {
    if (click.type() == CalendarPanel.Click.NONE)
      return true;

    // Any panel hit other than NONE still redraws and consumes the click, even when it is neither
    // MODE nor CORNER.
    if (click.type() == CalendarPanel.Click.MODE)
      toggleCompactMode();
    else if (click.type() == CalendarPanel.Click.CORNER)
      moveToCorner(click.corner());
    notifyRedraw();
    return false;
  }

  private synchronized void toggleCompactMode() {
    // Reading the snapshot once keeps the flip and the copied coordinates from the same record.
    PanelPosition position = panelPosition;
    if (position == null) /* not initialized yet */return;

    // Setting and snapshot are both flipped so the next applySettings rebuilds the same mode.
    getSettings().setBoolean("compactMode", !position.compact());
    panelPosition = new PanelPosition(!position.compact(), position.x(), position.y());
    updatePanel();
  }

  private synchronized void moveToCorner(CalendarPanel.Corner corner) {
    PanelPosition position = panelPosition;
    if (position == null) /* not initialized yet */return;

    // Corner constants carry fractional positions in the same 0..1 range as the stored
    // coordinates.
    storePosition(new PanelPosition(position.compact(), corner.positionX, corner.positionY));
    updatePanel();
  }

  private synchronized void dragTo(Point2D panePoint) {
    PanelPosition position = panelPosition;
    if (position == null) /* not initialized yet */return;

    // Unlike the corner move, this pushes rebuilt data through panel.updateData and does not
    // re-arm the refresh timer.
    storePosition(new PanelPosition(position.compact(), panePoint.getX(), panePoint.getY()));
    PanelSettings ps = panelSettings;
    if (ps != null)
      panel.updateData(buildPanelData(ps));
  }

  /**
   * Persists both coordinates before swapping the snapshot; its callers hold the study lock, so
   * the pair is replaced together.
   */
  private void storePosition(PanelPosition position) {
    Settings settings = getSettings();
    settings.setDouble("panelPositionX", position.x());
    settings.setDouble("panelPositionY", position.y());
    panelPosition = position;
  }

  // ---- Settings → runtime snapshots --------------------------------------------------------------------------------------

  private synchronized void applySettings(Defaults defaults) {
    Settings settings = getSettings();

    // AUTO follows the chart defaults through detectTheme; the other modes force a theme
    // regardless of the chart.
    Enums.WindowTheme theme = switch ((ThemeMode)enumSetting("theme", ThemeMode.AUTO)) {
      case AUTO -> detectTheme(defaults);
      case DARK -> Enums.WindowTheme.DARK;
      case NAVY -> Enums.WindowTheme.NAVY;
      case LIGHT -> Enums.WindowTheme.LIGHT;
    };
    ColorScheme colors = buildColors(theme);

    FontInfo fi = settings.getFont("panelFont");
    // Integer settings are clamped to the same ranges as their descriptors: maxEvents to 1..25,
    // previousDays to 0..7, highlightMinutes to 1..15; a missing font falls back to the chart
    // default font.
    PanelSettings updatedPanel = new PanelSettings(
      settings.is("showPanel"), settings.is("showHeader"),
      Math.clamp(settings.getInteger("maxEvents"), 1, MAX_EVENTS), settings.is("showTomorrow"),
      Math.clamp(settings.getInteger("previousDays"), 0, MAX_PREVIOUS_DAYS), settings.is("showActual"),
      settings.is("showForecast"), settings.is("showPrevious"),
      (CalendarPanel.ImpactStyle)enumSetting("impactStyle", CalendarPanel.ImpactStyle.DOT),
      (EconEventsTable.ShowAs)enumSetting("valueStyle", EconEventsTable.ShowAs.TEXT_COLOR), settings.is("comparePrevious"),
      fi == null ? defaults.getFont() : fi.getFont(), colors,
      DateTimeFormatter.ofPattern(get("FMT_ECONCAL_TIME"), Locale.ENGLISH),
      DateTimeFormatter.ofPattern(get("FMT_ECONCAL_DAY"), Locale.ENGLISH),
      settings.is("highlightCard"), Math.clamp(settings.getInteger("highlightMinutes"), 1, MAX_HIGHLIGHT_MINUTES));

    FontInfo lfi = settings.getFont("labelFont");
    boolean flagOnly = settings.is("labelFlagOnly");
    // The overflow text key is chosen now, while the count is only known at draw time, so the
    // lambda formats it later, giving for example the short form with 4 when flag-only labels hide
    // four events.
    String moreKey = flagOnly ? "MSG_ECONCAL_LABEL_MORE_SHORT" : "MSG_ECONCAL_STATUS_MORE";
    MarkerLabelSettings labelSettings = new MarkerLabelSettings(
      (MarkerLabel.ImpactMark)enumSetting("labelImpactStyle", MarkerLabel.ImpactMark.DOT), flagOnly,
      lfi == null ? defaults.getFont() : lfi.getFont(), colors.textColor(), colors.mutedColor(), colors.backgroundColor(), colors.impactColors(),
      settings.is("collapseLabels"), Math.clamp(settings.getInteger("maxStackedLabels"), 1, 10),
      actualCount -> get(moreKey, actualCount));
    PathInfo pi = settings.getPath("markerPath");
    // Marker line visibility and stroke come from the path setting; marker colours reuse the panel
    // impact colours, with the LOW colour passed through UIUtil.withAlpha with alpha 110.
    MarkerSettings updatedMarkers = new MarkerSettings(
      pi.isEnabled(), settings.is("showLabels"),
      (ChartMarkers.LabelPosition)enumSetting("labelPosition", ChartMarkers.LabelPosition.BOTTOM),
      pi.getStroke(),
      Map.of(
        Impact.HIGH, colors.impactColors().get(Impact.HIGH),
        Impact.MEDIUM, colors.impactColors().get(Impact.MEDIUM),
        Impact.LOW, UIUtil.withAlpha(colors.impactColors().get(Impact.LOW), 110)),
      labelSettings);
    markerSettings = updatedMarkers;

    // Each category whose category.NAME box is checked is collected; an empty set is kept as is
    // and handed to the filter unchanged.
    EnumSet cats = EnumSet.noneOf(Category.class);
    for (Category c : Category.values()) {
      if (settings.is("category." + c.name()))
        cats.add(c);
    }
    enabledCategories = Set.copyOf(cats);
    presetKey = countryPreset();
    eventImpacts = impactsFor("impact.");
    // When markerSameAsEvents is on, the same set instance is reused and the markerImpact. toggles
    // are not read.
    markerImpacts = settings.is("markerSameAsEvents") ? eventImpacts : impactsFor("markerImpact.");

    // panelSettings is published after the position and the filter sets, and before refreshEvents,
    // which returns early while panelSettings is still null.
    panelPosition = new PanelPosition(settings.is("compactMode"), clampedPosition("panelPositionX"), clampedPosition("panelPositionY"));
    panelSettings = updatedPanel;

    // Reloads with the possibly changed previousDays window before the events are filtered again
    // from the current feed.
    if (loader != null)
      loader.loadMonth(updatedPanel.previousDays());
    refreshEvents();
  }

  private ColorScheme buildColors(Enums.WindowTheme detected) {
    Settings settings = getSettings();
    EconCalendarTheme chrome = EconCalendarTheme.forTheme(detected);
    ColorPair defaultColors = EconSettings.defaultColors(detected);
    boolean custom = settings.is("customColors");

    // Stored colours are honoured only when customColors is on; with it off, or when a key has no
    // colour, the theme fallback is used.
    BiFunction<String, Color, Color> color = (key, fallback) -> {
      Color configured = custom ? settings.getColor(key) : null;
      return configured != null ? configured : fallback;
    };

    EconSettings.ColorMode valueColorMode = (EconSettings.ColorMode)enumSetting("valueColors", EconSettings.ColorMode.BLUE_PINK);

    // A null background means the panel draws none; the theme background is passed through
    // UIUtil.withAlpha with alpha 235.
    Color background = settings.is("showBackground") ? color.apply("backgroundColor", UIUtil.withAlpha(backgroundFor(detected), 235)) : null;
    Color title = color.apply("titleColor", chrome.text);
    Color nextColor = color.apply("nextColor", nextColorFor(detected));
    Color dayHeader = color.apply("dayHeaderColor", chrome.text);
    Color today = color.apply("todayColor", chrome.link);
    Color time = color.apply("timeColor", chrome.text);
    Color text = color.apply("textColor", chrome.text);
    Color muted = color.apply("mutedColor", chrome.mutedText);
    Color warning = color.apply("warningColor", chrome.accent);
    Map impactColors = Map.of(
      Impact.HIGH, color.apply("highColor", chrome.impactHigh),
      Impact.MEDIUM, color.apply("mediumColor", chrome.impactMedium),
      Impact.LOW, color.apply("lowColor", chrome.impactLow));
    // Better and worse colours follow the valueColors mode alone, not the customColors switch;
    // only CUSTOM reads the stored colours.
    Color better = switch (valueColorMode) {
      case BLUE_PINK -> defaultColors.better();
      case GREEN_RED -> chrome.positive;
      case CUSTOM -> settings.getColor("betterColor");
      };
    Color worse = switch (valueColorMode) {
      case BLUE_PINK -> defaultColors.worse();
      case GREEN_RED -> chrome.negative;
      case CUSTOM -> settings.getColor("worseColor");
      };

    return new ColorScheme(background, title, nextColor, dayHeader, today, time, text, muted, warning, impactColors, better, worse);
  }

  /// Resolve the window theme from the chart defaults; a dark background with a blue tint counts as navy.
  private static Enums.WindowTheme detectTheme(Defaults defaults) {
    // A dark chart counts as navy when its background blue channel exceeds red by at least 10; for
    // example red 30 and blue 45 differ by 15 and give NAVY, while a null background gives DARK.
    if (!defaults.isDarkTheme())
      return Enums.WindowTheme.LIGHT;

    Color background = defaults.getBackgroundColor();
    boolean navy = background != null && background.getBlue() - background.getRed() >= 10;
    return navy ? Enums.WindowTheme.NAVY : Enums.WindowTheme.DARK;
  }

  private static Color backgroundFor(Enums.WindowTheme theme) {
    // Fixed background colour per theme, used as the descriptor default and as the fallback in
    // buildColors.
    return new Color(switch (theme) {
      case LIGHT -> 0xFFFFFF;
      case NAVY -> 0x232C3D;
      case DARK -> 0x262626;
      });
  }

  private static Color nextColorFor(Enums.WindowTheme theme) {
    // LIGHT gets one colour and both dark themes share the other.
    return new Color(theme == Enums.WindowTheme.LIGHT ? 0xBC4C00 : 0xF0883E);
  }

  private String countryPreset() {
    String preset = getSettings().getString("countryPreset");
    return "WORLD".equals(preset) ? null : preset; // WORLD = no country filter
  }

  /**
   * Builds an immutable set of the impacts whose keyPrefix plus NAME box is checked; with none
   * checked the set is empty.
   */
  private Set impactsFor(String keyPrefix) {
    EnumSet impacts = EnumSet.noneOf(Impact.class);
    for (Impact i : Impact.values())
      if (getSettings().is(keyPrefix + i.name()))
        impacts.add(i);
    return Set.copyOf(impacts);
  }

  private double clampedPosition(String key) {
    // Non-finite values become 0.0 and others are clamped to 0..1, so 1.7 gives 1.0 and -0.2 gives
    // 0.0.
    double value = getSettings().getDouble(key, 0.0);
    return Double.isFinite(value) ? Math.clamp(value, 0.0, 1.0) : 0.0;
  }

  private Enum enumSetting(String key, Enum fallback) {
    // A stored name that matches no constant raises IllegalArgumentException and a missing one
    // raises NullPointerException; both return the fallback, so a stored FOO for theme gives AUTO.
    try {
      return Enum.valueOf(fallback.getDeclaringClass(), getSettings().getString(key));
    }
    catch (IllegalArgumentException | NullPointerException e) {
      return fallback;
    }
  }

  // ---- Events ------------------------------------------------------------------------------------------------------------

  /// Rebuild the chart markers and panel data from the current feed.
  private synchronized void refreshEvents() {
    CalendarUpdate update = feed;
    // With no update or no event list, or before settings exist, both lists are cleared and the
    // panel is still updated, so it can show its no-data state.
    List calendarEvents = update == null ? null : update.events();
    if (calendarEvents == null || panelSettings == null) {
      filteredEvents = List.of();
      markerEvents = List.of();
      updatePanel();
      return;
    }

    // Both lists share the category and country filters and differ only in the impact set:
    // filteredEvents uses markerImpacts and markerEvents uses eventImpacts.
    Set countries = selectedCountries();
    filteredEvents = Filters.filterEvents(calendarEvents, buildFilter(markerImpacts, countries), null, null, null, null);
    markerEvents = Filters.filterEvents(calendarEvents, buildFilter(eventImpacts, countries), null, null, null, null);

    updatePanel();

    // Flags for the country codes of both lists are preloaded, and showFlagFailures runs with any
    // failures afterwards.
    CountryFlags.preload(
      Stream.concat(markerEvents.stream(), filteredEvents.stream()).map(CalendarEvent::countryCode).collect(Collectors.toSet()),
      this::showFlagFailures);
  }

  private EconFilter buildFilter(Set impacts, Set countries) {
    // Impacts and categories are copied into fresh EnumSets so the filter never holds the snapshot
    // sets; a null countries set adds no country restriction.
    EconFilter filter = new EconFilter();
    filter.impacts = EnumSet.noneOf(Impact.class);
    filter.impacts.addAll(impacts);
    filter.categories = EnumSet.noneOf(Category.class);
    filter.categories.addAll(enabledCategories);
    if (countries != null)
      filter.countries.addAll(countries);
    return filter;
  }

  private Set selectedCountries() {
    if (presetKey == null)
      return null; // no country filter

    // Country codes come first from the controller's groups under the preset key, then from the
    // built-in groups, and an empty result switches to the g20 built-in codes.
    EconCalendarController ctrl = loader;
    Set codes = ctrl == null ? null : ctrl.getEvents().get(presetKey);
    if (codes == null)
      codes = presetCountryCodes(presetKey);
    return codes.isEmpty() ? presetCountryCodes("g20") : codes; // fall back to G20 if the preset is unresolvable
  }

  private static Set presetCountryCodes(String presetId) {
    // Returns an immutable copy of the first built-in group with a matching id, or an empty set
    // when none matches.
    for (Country group : EconGroupManager.BUILT_IN_GROUPS) // matched against built-in config
      if (group.id().equals(presetId))
        return Set.copyOf(group.countries());
    return Set.of();
  }

  private void showFlagFailures(Map<String, ?> failures) {
    // Every failure becomes one line with the country code upper-cased, joined by the localized
    // separator; a redraw follows in either case so loaded flags appear.
    if (!failures.isEmpty()) {
      String separator = get("MSG_ECONCAL_LIST_SEPARATOR");
      String summary = failures.entrySet().stream()
        .map(f -> get("MSG_ECONCAL_FLAG_FAILURE", f.getKey().toUpperCase(Locale.ROOT), f.getValue()))
        .collect(Collectors.joining(separator));
      warning(get("ERR_ECONCAL_FLAGS", summary));
    }
    notifyRedraw();
  }

  /// Push fresh data to the panel and arm the next refresh.
  private synchronized void updatePanel() {
    // Does nothing until applySettings has produced panel settings; otherwise it publishes data
    // and re-arms the timer, because the next update time depends on the new data.
    PanelSettings ps = panelSettings;
    if (ps == null)
      return;
    panel.setData(buildPanelData(ps));
    scheduleNextUpdate();
  }

  private CalendarPanelSettings buildPanelData(PanelSettings ps) {
    CalendarUpdate update = feed;
    // The flags passed say whether events exist, the feed timestamp (0 without a feed), and
    // whether the feed is partial or still loading; all three are false without a feed.
    return new CalendarPanelSettings(ps, panelPosition, markerEvents, update != null && update.events() != null,
      update == null ? 0 : update.timestamp(), update != null && update.partial(), update != null && update.loading());
  }

  // ---- Loader lifecycle --------------------------------------------------------------------------------------------------

  private synchronized boolean canLoad() {
    return loader == null && !disposed;
  }

  private synchronized void startLoader() {
    // Guards against a second controller and against restarting after dispose.
    if (loader != null || disposed)
      return;

    loader = new EconCalendarController(this);
    PanelSettings ps = panelSettings;
    // Before settings are applied the load window is 0 previous days; applySettings reloads with
    // the configured value.
    loader.loadMonth(ps == null ? 0 : ps.previousDays());
    scheduleNextUpdate();
  }

  private synchronized void stopLoader() {
    // Set first so any later calculateValues or timer tick cannot start a new loader or timer.
    disposed = true;
    if (loader != null) {
      loader.dispose();
      loader = null;
    }
    if (refreshTask != null) {
      // cancel(false) leaves a refresh that is already running to finish rather than interrupting
      // it.
      refreshTask.cancel(false);
      refreshTask = null;
    }
  }

  private synchronized void scheduleNextUpdate() {
    // Any pending refresh is cancelled first, so returning early below leaves no timer armed.
    if (refreshTask != null) {
      refreshTask.cancel(false);
      refreshTask = null;
    }

    if (disposed || loader == null)
      return;

    DataContext ctx = getDataContext();
    // In replay mode no timer is armed; chart time moves under the replay and calculateValues
    // calls this again.
    if (ctx != null && ctx.isReplayMode())
      return;

    // Without a data context, wall-clock time stands in for chart time.
    long now = ctx == null ? System.currentTimeMillis() : ctx.getCurrentTime();
    // A negative next update time means nothing is scheduled; otherwise the delay is never
    // negative, so now 1,000 and next 61,000 give 60,000 ms, and a past time fires at once.
    long nextUpdate = panel.nextUpdateTime(now);
    if (nextUpdate >= 0)
      refreshTask = LocaleSupport.schedule(new WeakCalendarRefresher(this), Math.max(0, nextUpdate - now));
  }

  boolean hasReachedFirstEvent(DataContext ctx) {
    CalendarUpdate update = feed;
    List<CalendarEvent> calendarEvents = update == null ? null : update.events();
    // Outside replay, or with no events, the answer is always true; only a replay can sit before
    // the event data begins.
    if (calendarEvents == null || calendarEvents.isEmpty() || !ctx.isReplayMode())
      return true;

    long day = 86_400_000;
    // Rounds the first event's epoch time down to the start of its UTC day, so 90,000,000 ms gives
    // 86,400,000, and a replay time of 86,400,000 then counts as reached.
    long firstDay = Math.floorDiv(calendarEvents.getFirst().time(), day) * day;
    return ctx.getCurrentTime() >= firstDay;
  }

  // ---- Loader callbacks --------------------------------------------------------------------------------------------------

  /// Timer callback; must not throw.
  final void onHighlightTick() {
    // Errors are reported through warning with the exception class and message rather than
    // propagated, so the scheduler keeps running; String.valueOf turns a null message into the
    // text null.
    try {
      notifyRedraw();
      scheduleNextUpdate();
    }
    catch (RuntimeException e) {
      warning(get("ERR_ECONCAL_HIGHLIGHT", e.getClass().getName(), String.valueOf(e.getMessage())));
    }
  }

  void onFeedUpdate(CalendarUpdate update) {
    CalendarUpdate prev = feed;
    // An update without events keeps the previous events, timestamp and partial flag and takes
    // only the new loading flag, so a reload in progress does not blank the chart.
    if (update.events() == null && prev != null && prev.events() != null)
      update = new CalendarUpdate(prev.events(), prev.timestamp(), prev.partial(), update.loading());
    feed = update;

    // Identity comparison: when the event list object is unchanged, refiltering is skipped and
    // only the panel is refreshed.
    boolean sameFeed = prev != null && prev.events() == update.events();
    if (sameFeed)
      updatePanel();
    else
      refreshEvents();
    notifyRedraw();
  }

  void onDataRefresh() {
    refreshEvents();
    notifyRedraw();
  }

  // ---- Tooltip -----------------------------------------------------------------------------------------------------------

  String buildTooltip(List<CalendarEvent> events, ZoneId zone) {
    // Returns null before settings exist; in replay mode each event is shown as it stood at the
    // replay time through asOf.
    PanelSettings ps = panelSettings;
    if (ps == null)
      return null;

    DataContext ctx = getDataContext();
    Long replayTime = ctx != null && ctx.isReplayMode() ? ctx.getCurrentTime() : null;
    DateTimeFormatter fmt = DateTimeFormatter.ofPattern(get("FMT_ECONCAL_TOOLTIP_TIME"), Locale.ENGLISH);
    boolean countUpPnl = ps.comparePrevious();

    var sb = new StringBuilder();
    // At most eight events are listed, then one line with the remainder, so eleven events give
    // eight lines plus a more line with 3.
    int max = Math.min(events.size(), 8);
    for (int i = 0; i < max; i++) {
      if (i > 0)
        sb.append('\n');

      CalendarEvent ce = events.get(i);
      CalendarEvent display = replayTime == null ? ce : ce.asOf(replayTime);
      sb.append(formatEventTooltip(display, zone, fmt, countUpPnl));
    }
    if (events.size() > max)
      sb.append('\n').append(get("MSG_ECONCAL_TOOLTIP_MORE", events.size() - max));
    return sb.toString();
  }

  private String formatEventTooltip(CalendarEvent e, ZoneId zone, DateTimeFormatter fmt, boolean countUpPnl) {
    // All-day events show a label instead of a time; other times are formatted in the given zone.
    String time = e.allDay() ? get("LBL_ECONCAL_ALL_DAY") : fmt.format(Instant.ofEpochMilli(e.time()).atZone(zone));
    String line = get("MSG_ECONCAL_TOOLTIP_EVENT", time, e.country(), e.title(), impactLabel(e.impact()));

    // Events without values stop at the title line; the verdict line is added only when Directions
    // returns a verdict for the chosen comparison basis.
    if (!e.hasValues())
      return line;
    line += "\n" + get("MSG_ECONCAL_TOOLTIP_VALUES", EconFormat.format(e.actual(), e.unit()),
      EconFormat.format(e.forecast(), e.unit()), EconFormat.format(e.previous(), e.unit()));

    Directions.Verdict verdict = Directions.verdictOf(e, countUpPnl);
    if (verdict == null)
      return line;
    return line + "\n" + get("MSG_ECONCAL_TOOLTIP_VERDICT",
      get("LBL_ECONCAL_VERDICT_" + verdict.name()),
      get("LBL_ECONCAL_BASIS_" + Directions.basisOf(e, countUpPnl).name()),
      get("LBL_ECONCAL_DIRECTION_" + e.direction().name()));
  }

  // ---- Accessors ---------------------------------------------------------------------------------------------------------

  MarkerSettings getMarkerSettings() {
    return markerSettings;
  }

  /**
   * Returns the current list without copying; it is never modified in place, only replaced by
   * refreshEvents.
   */
  List getFilteredEvents() {
    return filteredEvents;
  }
}
