/*
 * Hosts a set of docked stations on one page and keeps track of which chart is active, so the
 * console window can follow the selection. The activeChart property is updated from several
 * places: dock activation, tab closing, activateStation, setContent and fromJSON. Whenever
 * activeChart changes while this page is the manager's active page, refreshSelectedChart is called
 * on the ConsoleWindow that shows it. The constructor registers one new-tab action for each
 * allowed feature, and each of these actions goes through openAction. The page type, the replay
 * state and its settings, and a link-all marker are written out by getNVPs and read back by
 * fromJSON.
 */
package com.melsanex.platform.ui.console.dock;

import app.action.ActionControl;
import app.ui.ChartContext;
import app.ui.ReplayBar;
import app.ui3.ChartLinkable;
import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.platform.ui.util.ThemedStage;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockHome;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockListener;
import com.melsanex.common.ui.dock.DockStation;
import com.melsanex.common.ui.dock.Page;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.component.WarningMessagePane;
import com.melsanex.platform.ui.console.ConsoleWindow;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Dimension2D;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.MouseEvent;

import org.json.JSONObject;

/**
 * Container for chart/analysis tabs (called stations within the page).
 *
 */
public class ConsolePage extends Page implements Refreshable {

  /**
   * The page type also sets the icon, is saved as "type", and a FLOATING type makes fromJSON
   * activate the page before restoring its content.
   */
  private Enums.PageType pageType;

  /**
   * The chart the window treats as selected; any change is sent on by the listener registered at
   * the end of the constructor.
   */
  private ObjectProperty<ChartContext> activeChart = new SimpleObjectProperty<>();
  /**
   * The ChartDock items known to this page: added when activated, removed when closed, rebuilt
   * from getDockables in setContent and fromJSON, and trimmed by getLinkedCharts.
   */
  private ObservableList<ChartDock> chartItems = FXCollections.observableArrayList();
  /**
   * Created only once replay is first switched on, and kept after replay is switched off, so its
   * settings can still be saved.
   */
  private ReplayBar replayPanel;
  private BooleanProperty replayProperty = new SimpleBooleanProperty(false);

  private boolean flag = false;

  /**
   * Uses CHART as the type and passes an empty title to getString.
   */
  public ConsolePage(DockHome home) {
    this(home, Enums.PageType.CHART, "");
  }

  public ConsolePage(DockHome home, Enums.PageType pageType, String title) {
    super(home);
    setPageType(pageType);
    setTitle(getString(title));
    // If the closed tab held the active chart, another chart is chosen so activeChart never keeps
    // a closed one.
    addDockListener(new DockListener() {
      @Override
      public void closed(DockItem item) {
        if (item == null) return;
        Object c = item.getContent();
        if (c == activeChart.get()) activeChart.set(findActiveChart());
      }
    });
    getActiveDockableProperty().addListener(new ChangeListener<DockItem>() {
      @Override
      public void changed(ObservableValue<? extends DockItem> obs, DockItem oldItem, DockItem newItem) {
        // Activating a chart tab makes its content active and records the tab the first time it is
        // seen.
        if (newItem instanceof ChartDock) {
          activeChart.set(((ChartDock)newItem).getContent());
          if (!chartItems.contains(newItem))
            chartItems.add((ChartDock)newItem);
        }
        else if (newItem != null && getSelectedChart() != null){
          ChartDock tab = getSelectedChart().getChartDock();
          if (tab != null && tab.getStation() == newItem.getStation())
            activeChart.set(findActiveChart());
        }
      }});
    // Each toggle stops any running replay. Turning replay on creates the bar on first use and
    // docks it at the bottom, and turning it off takes it out of the layout.
    getReplayProperty().addListener(new ChangeListener<Boolean>() {
      @Override
      public void changed(ObservableValue<? extends Boolean> obs, Boolean oldValue, Boolean newValue) {
        if (isReplay() && replayPanel == null) 
          replayPanel = new ReplayBar(ConsolePage.this);
        if (replayPanel != null)
          replayPanel.stopReplay();
        setBottom(newValue ? replayPanel : null);
        if (replayPanel != null) 
          replayPanel.setDisable(false);
      }
    });


    // Remove removed items from the chartItems list
    addDockListener(new DockListener() {
      @Override
      public void closed(DockItem item) {
        chartItems.remove(item);
      }
    });

    // Null or disallowed actions are skipped, as are those whose feature or service reports itself
    // unavailable; each remaining action opens its tab through openAction.
    for(Enums.Action action : Enums.Action.NEW_TAB_ACTIONS) {
      if (action == null || !action.isAllowed()) continue;
      if (action == Enums.Action.NEW_OPTION_CHAIN_TAB && !FeatureAccess.isBsReady()) continue;
      if (action == Enums.Action.NEW_GAUGE_TAB && !FeatureAccess.isGaugeAllowed()) continue;
      if (action == Enums.Action.NEW_NEWS_TAB && !ServiceManager.isNewsSupported()) continue;
      if (action == Enums.Action.NEW_BALANCES_TAB && !ServiceManager.isBalancesSupported()) continue;
      if (action == Enums.Action.NEW_POSITIONS_TAB && !ServiceManager.isPositionsSupported()) continue;
      ActionControl ac = new ActionControl(action, action.getShortName(), e -> openAction(action));
      addHandler(ac);
    }

    activeChart.addListener(new ChangeListener<ChartContext>() {
      @Override
      public void changed(ObservableValue<? extends ChartContext> observableValue, ChartContext chartContext, ChartContext chartContext1) {
        // Changes on a page that is not the active one are ignored, so a background page never
        // refreshes the window.
        if (getManager() == null || getManager().getActivePage() != ConsolePage.this) return;
        ThemedStage stage = getStage();
        if (stage != null && stage instanceof ConsoleWindow) {
          ((ConsoleWindow) stage).refreshSelectedChart();
        }
      }
    });
  }

  @Override
  public Property getProperty(String name) {
    // Only "showReplayProperty" is handled here; any other name goes to the superclass.
    switch (name) {
      case "showReplayProperty":
        return replayProperty;
      default:
        return super.getProperty(name);
    }
  }

  @Override
  public void destroy() {
    if (replayPanel != null)
      replayPanel.destroy();
    super.destroy();
  }

  /**
   * Checks isAllowed again because it can be called directly. A ChartLinkable tab opened while
   * replay is on is attached to the replay bar before it is shown. The tab gets its own new
   * station at (50, 50), sized from the configured default page size, and that station is made
   * active.
   */
  public void openAction(Enums.Action action) {
    if (action == null || !action.isAllowed()) return;
    DockItem di = ConsoleDockStation.createTab(action);
    if (di == null) return;
    if (di.getContent() instanceof ChartLinkable && isReplay() && getReplayPanel() != null)
      getReplayPanel().attachTo((ChartLinkable) di.getContent());
    DockStation station = manager.createStation();
    station.addItem(di);
    Dimension2D d = AppConfig.getDefaultPageSize();
    addStationAt(station, 50.0, 50.0, d.getWidth(), d.getHeight());
    activateStation(station);
  }

  /**
   * Looks in three passes, accepting only a chart tab with non-null content whose isSelected() is
   * false. First the active station's active tab; then the active tab of each station, last
   * station first, skipping detached ones; then every dockable whose station is not detached.
   * Example: stations [A, B] with B detached and no active station means only A's active tab is
   * tried in the second pass.
   */
  public ChartContext findActiveChart() {
    DockStation station = getActiveStation();
    if (station != null && station.getActiveDockable() instanceof ChartDock) {
      ChartDock tab = (ChartDock)station.getActiveDockable();
      if (tab.getContent() != null && !tab.isSelected())
        return tab.getContent();
    }

    List<DockStation> list = getStations();
    // With no stations, this returns null and the third pass is not run.
    if (Util.isEmpty(list)) return null;
    for(DockStation station2 : Util.reverse(list)) {
      if (station2.isDetached()) continue;
      if (!(station2.getActiveDockable() instanceof ChartDock)) continue;
      ChartDock tab = (ChartDock)station2.getActiveDockable();
      if (tab.getContent() != null && !tab.isSelected())
        return tab.getContent();
    }

    for(DockItem item : getDockables()) {
      if (item.getStation() != null && item.getStation().isDetached()) continue;
      if (!(item instanceof ChartDock)) continue;
      ChartDock tab = (ChartDock)item;
      if (tab.getContent() != null && !tab.isSelected())
        return tab.getContent();
    }

    return null;
  }

  public ChartContext getSelectedChart() {
    return activeChart.get();
  }

  public ReadOnlyObjectProperty getActiveChartProperty() {
    return activeChart;
  }

  /**
   * Tracking is cleared before the stations are removed, so no removed chart stays selected.
   */
  @Override
  public void clearStations() {
    chartItems.clear();
    activeChart.set(null);
    super.clearStations();
  }

  @Override
  public void setContent(Node content) {
    // The superclass installs the new content first; the chart list and the selection are then
    // rebuilt from the dockables it contains.
    super.setContent(content);
    List<ChartDock> tabs = new ArrayList<>();
    for(DockItem item : getDockables()) {
      if (item instanceof ChartDock)
        tabs.add((ChartDock)item);
    }
    chartItems.setAll(tabs);
    activeChart.set(findActiveChart());
  }

  public void bindStations() {
    activeChart.set(findActiveChart());
  }

  /**
   * Returns false without asking when close confirmation is turned off. Otherwise it shows a modal
   * prompt and saves the inverse of the "hide warning" box into confirmClosePage, so ticking it
   * stops later prompts. It returns false only when Yes is pressed.
   */
  @Override
  public boolean isLocked() {
    // Determine if we should prompt to close the page
    if (!AppConfig.getDockSettings().isConfirmClosePage()) return false;

    WarningMessagePane msg = new WarningMessagePane("TITLE_CONFIRM_CLOSE_PAGE", "MSG_CONFIRM_CLOSE_PAGE");
    msg.showModalIn(getParentStage());
    AppConfig.getDockSettings().set("confirmClosePage", !msg.isHideWarningChecked());
    if(msg.isYesPressed()) return false;

    return true;
  }

  /**
   * Follows the same prompt-and-store steps as isLocked, with the close-other-pages text, and
   * shares the same confirmClosePage setting.
   */
  @Override
  public boolean isCloseable() {
    if (!AppConfig.getDockSettings().isConfirmClosePage()) return false;

    WarningMessagePane msg = new WarningMessagePane("TITLE_CONFIRM_CLOSE_OTHER_PAGES", "MSG_CONFIRM_CLOSE_OTHER_PAGES");
    msg.showModalIn(getParentStage());
    AppConfig.getDockSettings().set("confirmClosePage", !msg.isHideWarningChecked());
    if (msg.isYesPressed()) return false;

    return true;
  }

  @Override
  public List getNVPs() {
    List nvps = super.getNVPs();
    nvps.add(nvp("type", pageType));
    nvps.add(nvp("replay", isReplay(), false));
    if (replayPanel != null) {
      Util.add(nvps,
        nvp("replaySettings", replayPanel.getSettings()),
        nvp("startDate", replayPanel.getStartTime()));
    }
    ChartContext charts = getSelectedChart();
    if (charts != null && charts.getChartLink() == Enums.ChartLink.ALL)
      nvps.add(nvp("linkAll", true));
    return nvps;
  }

  @Override
  public void fromJSON(JSONObject obj) {
    // A missing or unknown type is ignored and the current type is kept.
    try {
      setPageType(Enums.PageType.valueOf(obj.str("type")));
    } catch(Exception e) {

    }
    // Runs before super.fromJSON, so restored stations are added to a page that is already active.
    if (getPageType() == Enums.PageType.FLOATING) setActive(true);
    super.fromJSON(obj);
    List<ChartDock> tabs = new ArrayList<>();
    for(DockItem item : getDockables()) {
      if (item instanceof ChartDock)
        tabs.add((ChartDock)item);
    }
    chartItems.setAll(tabs);
    // Link-all is applied to every restored chart tab, not only to the one that was selected.
    if (obj.is("linkAll", false)) {
      for(ChartDock chartTab : getChartItems())
        chartTab.getContent().setChartLink(Enums.ChartLink.ALL);
    }
    if (obj.is("replay", false)) {
      // Switching replay on fires the replay listener, which creates replayPanel; the settings and
      // start time below depend on it existing.
      setReplay(true);
      if (obj.has("replaySettings"))
        replayPanel.getSettings().fromJSON(obj.obj("replaySettings"));
      if (obj.has("startDate"))
        replayPanel.setStartTime(obj.getLong("startDate"));
      replayPanel.refreshLabels();
    }
    // A chart already chosen while the dockables were restored is kept.
    if (getSelectedChart() == null)
      activeChart.set(findActiveChart());
  }

  public Enums.PageType getPageType() { return pageType; }

  public void setPageType(Enums.PageType pageType) {
    this.pageType = pageType;
    // A null type clears the icon.
    setIcon(pageType == null ? null : pageType.getIconFX());
  }

  public boolean isReplay() {
    return replayProperty.get();
  }
  public void setReplay(boolean b) {
    replayProperty.set(b);
  }

  public BooleanProperty getReplayProperty() {
    return replayProperty;
  }

  public ReplayBar getReplayPanel() { 
    return replayPanel;
  }

  /**
   * Cancels a running replay but leaves replayProperty, and so the bar's visibility, unchanged.
   */
  public void resetReplay() {
    if (replayPanel != null)
      replayPanel.cancelReplay();
  }

  public ObservableList<ChartDock> getChartItems() {
    return chartItems;
  }

  /**
   * Takes any dockable whose content is ChartLinkable, not only ChartDock items.
   */
  public List<ChartLinkable> getCharts() {
    ArrayList<ChartLinkable> list = new ArrayList<>();
    for(DockItem item : getDockables()) {
      if (item.getContent() instanceof ChartLinkable)
        list.add((ChartLinkable)item.getContent());
    }
    return list;
  }

  public List<ChartContext> getLinkedCharts() {
    List<ChartContext> list = new ArrayList<>();
    // Iterates over a copy so that tabs whose content is null can be removed from chartItems
    // during the loop.
    for(ChartDock tab : new ArrayList<>(chartItems)) {
      if (tab.getContent() != null)
        list.add(tab.getContent());
      else
        chartItems.remove(tab);
    }
    return list;
  }

  @Override
  public void activateStation(DockStation station) {
    // Activating the station that is already active does nothing, including no window refresh.
    if (station == getActiveStation()) return;
    if (station != getActiveStation()) {
      super.activateStation(station);
    }
    ThemedStage stage = getStage();
    if (stage != null && stage instanceof ConsoleWindow) {
      // A null station clears the chart and a chart tab sets it; any other tab keeps the current
      // chart unless none is set, in which case findActiveChart picks one.
      if (station == null)
        activeChart.set(null);
      else if (station.getActiveDockable() instanceof ChartDock)
        activeChart.set((ChartContext)station.getActiveDockable().getContent());
      else if (activeChart.get() == null)
        activeChart.set(findActiveChart());
      ((ConsoleWindow) stage).refreshSelectedChart();
    }
  }

  public boolean isFlag() {
    return flag;
  }

  public void setFlag(boolean flag) {
    this.flag = flag;
  }

  /** Adds the page actions (new page, import and export pages) to the context menu, set apart by a separator. */
  private void addPageMenuItems(List<MenuItem> items) {
    items.add(new javafx.scene.control.SeparatorMenuItem());
    ((ThemedStage)UIUtil.getMainStage()).addActions(items, Enums.Action.NEW_PAGE, Enums.Action.IMPORT_PAGES, Enums.Action.EXPORT_PAGES);
  }

  /**
   * Builds the menu in order: a "new station" submenu from the menu actions, the station layout
   * actions, the page actions, then one item per station titled by its active tab. Clicking a
   * detached station passes it to detachStation; any other station is activated, restored and
   * brought to the front.
   */
  @Override
  protected void showContextMenu(ContextMenuEvent event) {

    List<MenuItem> items = new ArrayList<>();
    Menu newStationItems = new Menu(getString("LBL_NEW_STATION"));
    items.add(newStationItems);

    for(ActionControl menuAction : getMenuActions()) {
      MenuItem item = menuAction.createMenuItem(this);
      newStationItems.getItems().add(item);
    }
    ((ThemedStage)UIUtil.getMainStage()).addActions(items,
        Enums.Action.TILE_STATIONS, Enums.Action.CASCADE_STATIONS, Enums.Action.RESTORE_STATIONS, Enums.Action.MINIMIZE_ALL_STATIONS);
    addPageMenuItems(items);

    for(DockStation station : getStations()) {
      addStationMenuItem(items, station.getActiveDockable().getTitle(), e -> {
          if (station.isDetached())
            detachStation(station);
          else {
            activateStation(station);
            station.restore();
            station.toFront();
          }
        });
    }

    ContextMenu popup = new ContextMenu();
    popup.getItems().addAll(items);
    popup.setAutoHide(true);

    // A mouse press on the page hides the popup; the filter is removed when it hides, so repeated
    // menus don't pile up filters.
    EventHandler<MouseEvent> pressed = (e) -> popup.hide();
    addEventFilter(MouseEvent.MOUSE_PRESSED, pressed);
    popup.setOnHidden(e -> removeEventFilter(MouseEvent.MOUSE_PRESSED, pressed));
    popup.show(this, event.getScreenX(), event.getScreenY());
  }
}
