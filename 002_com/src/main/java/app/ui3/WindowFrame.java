/*
 * Base window for the application's stages. It keeps per-window flags for the menu bar, tool bars,
 * status bar, ticker tape and compact mode, saves them as name-value pairs and reads them back
 * from JSON, and turns them into menu items and key actions through the stage's action registry.
 * onReady binds a long table of actions: bar toggles, dialogs, DOM commands, window arrangement,
 * chart templates, replay buttons and order entry. Each order action looks up the active order
 * panel when it fires, through getContainer and getSecondaryPanel. Those lookups, getContent and
 * the panel lists return null or empty lists here, so in a plain frame the panel actions do
 * nothing. Windows that share a ChartLink are minimized and restored together, and fromJSON sets
 * the flags before the superclass loads, then calls onLoaded and onConfigLoaded in that order.
 */
package app.ui3;

import com.melsanex.platform.ui.util.ThemedStage;
import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.ConfigListener;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderCombo;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ReplayAccount;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.console.ConsoleWindow;
import com.melsanex.platform.ui.custom_instrument.CustomContinuousWizard;
import com.melsanex.platform.ui.custom_instrument.CustomInstrumentWizard;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.settings.ChartTemplateManager;
import com.melsanex.platform.ui.watchlist.WatchListDialog;

import app.action.ActionControl;
import app.alert.AlertHistoryDialog;
import app.cloud.AppSettings;
import app.depth.OrderBookPanel;
import app.dom.DomPanel;
import app.order.ui.ZalmeVikAccountDialog;
import app.order.ui.OrderEntryModel;
import app.order.ui.ReplayAccountDialog;
import app.obnovia.ObnoViaPanel;
import app.ui.ChartContext;
import app.ui.ExitStrategyPanel;
import app.ui.ReplayBar;
import zalmevik.model.CopyAccount;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.Tooltip;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.paint.Color;
import javafx.stage.Screen;
import javafx.stage.Stage;

import org.json.JSONObject;

/**
 * Implements ConfigListener with an empty updated, and destroy removes the frame from AppConfig's
 * listeners.
 */
public class WindowFrame extends ThemedStage implements ConfigListener {
  /**
   * Filled lazily by getMenuBar. Because createMenuBar returns null here, the field stays null and
   * each later getMenuBar call asks createMenuBar again.
   */
  protected MenuBar menuBar;
  /**
   * One property serves getInstrument, getInstrument3, instrumentProperty and isSizeSufficient;
   * all four read or return this same object.
   */
  protected ObjectProperty<MWInstrument> instrumentProperty = new SimpleObjectProperty<>();
  /**
   * The link group of the window. A change restyles the focus border (see the constructor),
   * getActiveBorderColor takes its colour, and iconifyLinked and restoreLinked use it to find the
   * windows to move with this one.
   */
  protected ObjectProperty<ChartLink> chartLinkProperty = new SimpleObjectProperty<>();
  /**
   * Saved under "compact" with default false. While true, populateMenu leaves out every bar item
   * and the show/hide-all items.
   */
  private BooleanProperty compactProperty = new SimpleBooleanProperty(false);
  private BooleanProperty menuBarProperty = new SimpleBooleanProperty(true);
  /**
   * Each tool bar flag holds only this window's choice. The matching is...Visible getter also
   * requires the AppConfig switch for that bar, so a stored true can still read as hidden.
   */
  private BooleanProperty toolBarProperty = new SimpleBooleanProperty(true);
  private BooleanProperty toolBar2Property = new SimpleBooleanProperty(true);
  private BooleanProperty leftToolBarProperty = new SimpleBooleanProperty(true);
  private BooleanProperty rightToolBarProperty = new SimpleBooleanProperty(true);
  private BooleanProperty bottomToolBarProperty = new SimpleBooleanProperty(true);
  private BooleanProperty statusBarProperty = new SimpleBooleanProperty(true);
  private BooleanProperty tickerTapeProperty = new SimpleBooleanProperty(true);
  /**
   * Built in the constructor as an icon-only label whose text lives in its localized tooltip.
   */
  protected Label updateLabel;
  // the stage's action map, which its key shortcuts and list menus (ThemedStage.addActions) read too
  protected GraphActionFactory actionRegistry = actionMap;

  /**
   * Wires three listeners at construction: linked minimize/restore on iconify changes, a context
   * menu on the title bar, and a focus-style refresh when the chart link changes.
   */
  public WindowFrame() {
    super(null, true, true);

    // Fires on every change of the iconified flag. Each linked window has the same listener, so
    // minimizing A iconifies B, whose own listener then passes over A (already iconified) and
    // moves on to the rest; the isIconified checks are what end the chain.
    iconifiedProperty().addListener(o -> {
      if (isIconified()) this.iconifyLinked();
      else this.restoreLinked();
    });

    // titleBar comes from ThemedStage and may be null, hence the guard. Each right-click builds a
    // fresh menu through showContextMenu.
    if (titleBar != null) titleBar.setOnContextMenuRequested(e -> showContextMenu(e));

    // Runs updateFocusStyle after each link change so the border picks up the new colour from
    // getActiveBorderColor.
    chartLinkProperty().addListener((v, o, n) -> updateFocusStyle());
    
    // White download icon; GRAPHIC_ONLY keeps the empty text from taking space.
    updateLabel = new Label("", Enums.Icon.DOWNLOAD.createNode(Color.WHITE));
    updateLabel.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    updateLabel.setTooltip(new Tooltip(localize("TIP_UPDATE_AVAILABLE")));

  }

  /**
   * Returns no menu bar here; getMenuBar caches whatever this returns.
   */
  protected MenuBar createMenuBar() {
    return null;
  }

  @Override
  public void destroy() {
    // The superclass is torn down first, then the frame stops receiving config updates.
    super.destroy();
    AppConfig.removeListener(this);
  }

  @Override
  public void updated(ConfigOption config) {}

  /**
   * Does nothing here when a graph becomes ready.
   */
  public void onGraphReady(CompositeGraph graph) {}

  /** Makes the graph's chart the active chart of this window and the graph the one it shows. */
  public void showChart(CompositeGraph graph) {
    // A graph with no chart context is ignored entirely.
    ChartContext chart = graph.getChartContext();
    if (chart == null) return;
    // With no container the active chart is not changed, but the graph is still selected inside
    // its chart.
    ChartActions c = getContainer();
    if (c != null) c.getActiveChartProperty().set(chart);
    chart.select(graph);
  }

  /**
   * Returns null here, so getChart, getActivePanel and getPanelInstrumentProperty all fall back or
   * return null.
   */
  public ChartActions getContainer() {
    return null;
  }

  /**
   * The container's active chart, or null when there is no container.
   */
  public ChartContext getChart() {
    ChartActions c = getContainer();
    if (c == null) return null;
    return c.getActiveChartProperty().get();
  }

  /**
   * Prefers the container's current chart; otherwise, or when that is null, it falls back to the
   * secondary DOM panel. Both are null in this class, so bindAction handlers find no panel and do
   * nothing.
   */
  public OrderEntryModel getActivePanel() {
    ChartActions c = getContainer();
    if (c != null) {
      OrderEntryModel oe = c.getCurrentChart();
      if (oe != null) return oe;
    }
    return getSecondaryPanel();
  }

  /**
   * Returns null here; the DOM commands in onReady check for it and do nothing.
   */
  public DomPanel getSecondaryPanel() {
    return null;
  }

  /**
   * Returns null here, so applyPresetQuantity and TOGGLE_EXIT_STRATEGY find no content and stop.
   */
  public Node getContent() {
    return null;
  }
  
  /**
   * Concatenates, in this order, the charts, secondary panels, tools and add-ons. The casts are
   * unchecked, so an element of another type only fails, with a ClassCastException, when the loop
   * assigns it.
   */
  public List getAllComponents() {
    List l = new ArrayList();
    for (ChartContext p : (List<ChartContext>) getCharts())
      l.add(p);
    for (DomPanel p : (List<DomPanel>) getSecondaryPanels())
      l.add(p);
    for (ObnoViaPanel p : (List<ObnoViaPanel>) getTools())
      l.add(p);
    for (OrderBookPanel p : (List<OrderBookPanel>) getAddOns())
      l.add(p);
    return l;
  }

  /**
   * The four panel lists are empty here, so getAllComponents returns an empty list.
   */
  public List getSecondaryPanels() {
    return new ArrayList();
  }

  public List getAddOns() {
    return new ArrayList();
  }

  public List getTools() {
    return new ArrayList();
  }

  /**
   * Returns the container's active-chart property itself, or null without a container.
   */
  public ObjectProperty getPanelInstrumentProperty() {
    ChartActions c = getContainer();
    if (c == null) return null;
    return c.getActiveChartProperty();
  }

  public List getCharts() {
    return new ArrayList();
  }
  
  /**
   * Returns an empty list here.
   */
  public List getChildren2() {
    return new ArrayList();
  }

  @Override
  protected Insets getContentPadding() {
    // The content sits flush against the stage edges.
    return insets(0);
  }

  public ChartLink getChartLink() {
    return chartLinkProperty.get();
  }

  public void setChartLink(ChartLink link) {
    chartLinkProperty.set(link);
  }
  
  public ObjectProperty chartLinkProperty() {
    return chartLinkProperty;
  }
  
  /**
   * Uses the link's colour when the link has one. It returns null both for no link and for a
   * colourless link.
   */
  @Override
  protected java.awt.Color getActiveBorderColor() {
    ChartLink cl = getChartLink();
    if (cl != null && cl.getColor() != null) return cl.getColor();
    return null;
  }

  /**
   * Stops at once unless the all-charts setting links minimize and restore, the window has a link,
   * and that link is not ALL.
   */
  public void iconifyLinked() {
    if (!AppConfig.getAllChartsSettings().isLinkMinRestore()) return;
    ChartLink link = getChartLink();
    if (link == null) return;
    if (link == ChartLink.ALL) return;
    List<WindowFrame> l = new ArrayList();
    // A failure while walking the open stages is printed. The windows collected before it are
    // still iconified.
    try {
      for (Stage f : UIUtil.getOpenStages()) {
        if (!(f instanceof WindowFrame)) continue;
        WindowFrame wf = ((WindowFrame)f);
        if (wf.getChartLink() != link) continue;
        l.add(wf);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // Drops this frame, which matched its own link.
    l.remove(this);
    for (WindowFrame wf : l) {
      // Skipping windows already iconified is what stops the listener chain started in the
      // constructor.
      if (wf.isIconified()) continue;
      wf.setIconified(true);
    }
  }

  /**
   * Mirror of iconifyLinked with the same three early exits; it de-iconifies only the linked
   * windows that are currently iconified.
   */
  private void restoreLinked() {
    if (!AppConfig.getAllChartsSettings().isLinkMinRestore()) return;
    ChartLink link = getChartLink();
    if (link == null) return;
    if (link == ChartLink.ALL) return;
    List<WindowFrame> l = new ArrayList();
    try {
      for (Stage f : UIUtil.getOpenStages()) {
        if (!(f instanceof WindowFrame)) continue;
        WindowFrame wf = ((WindowFrame)f);
        if (wf.getChartLink() != link) continue;
        l.add(wf);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    l.remove(this);
    for (WindowFrame wf : l) {
      if (wf.isIconified()) wf.setIconified(false);
    }
  }

  /**
   * No frame is updatable at this level.
   */
  public boolean isUpdatable() {
    return false;
  }

  public void onActivate() {
  }

  /**
   * Calls the stage's close through the superclass.
   */
  public void closeWindow() {
    super.close();
  }

  /**
   * Empty notification methods for open, config-loaded and message events.
   */
  public void onOpen() {}

  public void onConfigLoaded() {}

  public void onMessage(String msg) {}

  /**
   * Appends the bar flags to the superclass's pairs. The tool bars are saved from their raw
   * properties, not the AppConfig-gated getters, so a bar hidden by a global switch keeps the
   * window's own choice across saves.
   */
  @Override
  public List getNVPs() {
    List l = super.getNVPs();
    Util.add(l, nvp("statusBar", this.isStatusBarVisible()));
    Util.add(l, nvp("menuBar", this.isMenuBarVisible()));
    // Only this pair passes a third argument, false, which matches the flag's initial value.
    Util.add(l, nvp("compact", this.isCompact(), false));
    Util.add(l, nvp("toolBar", this.toolBarProperty.get()));
    Util.add(l, nvp("toolBar2", this.toolBar2Property.get()));
    Util.add(l, nvp("leftToolBar", this.leftToolBarProperty.get()));
    Util.add(l, nvp("rightToolBar", this.rightToolBarProperty.get()));
    Util.add(l, nvp("bottomToolBar", this.bottomToolBarProperty.get()));
    Util.add(l, nvp("tickerTape", this.tickerTapeProperty.get()));
    return l;
  }

  /**
   * Each flag's second argument matches its initial value (true for every bar, false for compact).
   * A JSON without these keys therefore leaves a frame in its default state.
   */
  @Override
  public void fromJSON(JSONObject json) {
    this.setStatusBarVisible(json.is("statusBar", true));
    this.menuBarProperty().set(json.is("menuBar", true));
    this.toolBarProperty.set(json.is("toolBar", true));
    this.toolBar2Property.set(json.is("toolBar2", true));
    this.leftToolBarProperty.set(json.is("leftToolBar", true));
    this.rightToolBarProperty.set(json.is("rightToolBar", true));
    this.bottomToolBarProperty.set(json.is("bottomToolBar", true));
    this.tickerTapeProperty.set(json.is("tickerTape", true));
    this.compactProperty.set(json.is("compact", false));
    // The flags are set before the superclass reads its part. onLoaded and then onConfigLoaded run
    // only after both are done.
    super.fromJSON(json);
    onLoaded();
    onConfigLoaded();
  }
  
  protected void onLoaded() {
  }
  
  /**
   * The compact flag has a plain getter, setter and property accessor, and the property is what
   * the COMPACT action binds to.
   */
  public boolean isCompact() {
    return compactProperty.get();
  }
  
  public void setCompact(boolean compact) {
    compactProperty.set(compact);
  }

  public BooleanProperty compactProperty() {
    return compactProperty;
  }

  /**
   * The menu bar flag is not gated by AppConfig; only canShowMenuBar limits where its item
   * appears.
   */
  public boolean isMenuBarVisible() {
    return menuBarProperty.get();
  }
  
  public void setMenuBarVisible(boolean visible) {
    menuBarProperty.set(visible);
  }

  public BooleanProperty menuBarProperty() {
    return menuBarProperty;
  }
  
  /**
   * Visible only when the window's flag and AppConfig's top tool bar switch are both true. For
   * example, flag true with the switch off gives false.
   */
  public boolean isToolBarVisible() {
    return toolBarProperty.get() && AppConfig.isTopToolbarEnabled();
  }

  public void setToolBarVisible(boolean visible) {
    toolBarProperty.set(visible);
  }
  
  public BooleanProperty toolBarProperty() {
    return toolBarProperty;
  }

  /**
   * The same two-part test as the first tool bar, using the second top tool bar switch.
   */
  public boolean isToolBar2Visible() {
    return toolBar2Property.get() && AppConfig.isTop2ToolbarEnabled();
  }

  public void setToolBar2Visible(boolean visible) {
    toolBar2Property.set(visible);
  }

  public BooleanProperty toolBar2Property() {
    return toolBar2Property;
  }
  
  /**
   * The same two-part test for the left, right and bottom tool bars, each with its own AppConfig
   * switch.
   */
  public boolean isLeftToolBarVisible() {
    return leftToolBarProperty.get() && AppConfig.isLeftToolbarEnabled();
  }
  
  public void setLeftToolBarVisible(boolean visible) {
    leftToolBarProperty.set(visible);
  }

  public BooleanProperty leftToolBarProperty() {
    return leftToolBarProperty;
  }

  public boolean isRightToolBarVisible() {
    return rightToolBarProperty.get() && AppConfig.isRightToolbarEnabled();
  }

  public void setRightToolBarVisible(boolean visible) {
    rightToolBarProperty.set(visible);
  }

  public BooleanProperty rightToolBarProperty() {
    return rightToolBarProperty;
  }

  public boolean isBottomToolBarVisible() {
    return bottomToolBarProperty.get() && AppConfig.isBottomToolbarEnabled();
  }

  public void setBottomToolBarVisible(boolean visible) {
    bottomToolBarProperty.set(visible);
  }

  public BooleanProperty bottomToolBarProperty() {
    return bottomToolBarProperty;
  }

  /**
   * The status bar and ticker tape flags have no AppConfig gate in their getters.
   */
  public boolean isStatusBarVisible() {
    return statusBarProperty.get();
  }

  public void setStatusBarVisible(boolean visible) {
    statusBarProperty.set(visible);
  }

  public BooleanProperty statusBarProperty() {
    return statusBarProperty;
  }
  
  public boolean isTickerTapeVisible() {
    return tickerTapeProperty.get();
  }
  
  public void setTickerTapeVisible(boolean visible) {
    tickerTapeProperty.set(visible);
  }
  
  public BooleanProperty tickerTapeProperty() {
    return tickerTapeProperty;
  }
  
  /**
   * These capability checks decide which items populateMenu and setBarsVisible offer.
   */
  public boolean canShowStatusBar() {
    return true;
  }

  /**
   * False on macOS, so there the menu bar item is left out and setBarsVisible does not touch the
   * menu bar flag.
   */
  public boolean canShowMenuBar() {
    return !Util.isMacOSX();
  }

  /**
   * False here, so populateMenu never offers the ticker tape item.
   */
  public boolean canShowTickerTape() {
    return false;
  }

  public boolean canShowToolBars() {
    return true;
  }
  
  public boolean canShowCompact() {
    return true;
  }

  public boolean isDetachable() {
    return false;
  }

  /**
   * Gates the ALWAYS_ON_TOP item in populateMenu.
   */
  public boolean canAlwaysOnTop() {
    return true;
  }

  /** Whether the frame's own state is saved automatically; a chart window turns it off when it is built. */
  protected boolean autoSave = true;

  /**
   * Not saveable at this level.
   */
  public boolean isSaveable() {
    return false;
  }

  /**
   * Called by NEW_WATCH_LIST once the dialog returns a list; does nothing here.
   */
  public void onWatchListChanged(WatchList wl) {}

  public void onInstrumentChanged(MWInstrument ins) {}

  /**
   * Writes the shared instrument property that getInstrument and instrumentProperty read.
   */
  public void setInstrument(MWInstrument ins) {
    instrumentProperty.set(ins);
  }

  public GraphActionFactory getActionRegistry() {
    return actionRegistry;
  }

  /** Adds the menu item of the action, as this frame's registry carries it out, to the items; an action the licence does not allow is left out. */
  public void addAction(ObservableList items, app.action.Action action) {
    // The licence check runs first, so a disallowed separator is dropped too.
    if (action == null || !action.isAllowed()) return;
    // The separator marker needs no control, so it becomes a plain SeparatorMenuItem.
    if (action == Action.TB_SEPARATOR) { items.add(new SeparatorMenuItem()); return; }
    // An action with no control in the registry adds nothing.
    ActionControl control = actionRegistry.getActionControl(action);
    if (control != null) items.add(control.createMenuItem());
  }

  /**
   * The items are added in the order given.
   */
  public void addActions(ObservableList items, app.action.Action... actions) {
    for (app.action.Action action : actions) addAction(items, action);
  }

  /**
   * Adds the actions to the menu's own item list.
   */
  public void addActions(Menu menu, app.action.Action... actions) {
    addActions(menu.getItems(), actions);
  }

  /**
   * Same value as getInstrument; the NEW_*_WINDOW actions read it through this method.
   */
  public MWInstrument getInstrument3() {
    return instrumentProperty.get();
  }

  public MWInstrument getInstrument() {
    return instrumentProperty.get();
  }

  /** The instrument of the window: the one its panels show and new panels start with. */
  public ObjectProperty instrumentProperty() {
    return instrumentProperty;
  }

  /**
   * Returns the same instrument property; SEARCH_INSTRUMENT sets the chosen instrument through it.
   */
  public ObjectProperty isSizeSufficient() {
    return instrumentProperty;
  }
  
  // Runs the handler against the active order panel, if there is one
  protected void bindAction(Action action, CommandHandler handler) {
    // The panel is looked up each time the action fires, not at binding, so the handler follows
    // whichever chart or DOM is current.
    actionRegistry.bind(action, e -> {
      OrderEntryModel sel = getActivePanel();
      if (sel == null) return;
      handler.exec(sel);
    });
  }
  
  protected void onReady() {
    // Each show action is bound to the flag property itself, so toggling the action, getNVPs and
    // fromJSON all work on one state.
    actionRegistry.bind(Action.SHOW_MENU_BAR, menuBarProperty());
    actionRegistry.bind(Action.SHOW_TICKER_TAPE, tickerTapeProperty());
    actionRegistry.bind(Action.SHOW_TOOL_BAR, toolBarProperty());
    actionRegistry.bind(Action.SHOW_TOOL_BAR2, toolBar2Property());
    actionRegistry.bind(Action.SHOW_LEFT_TOOL_BAR, leftToolBarProperty());
    actionRegistry.bind(Action.SHOW_RIGHT_TOOL_BAR, rightToolBarProperty());
    actionRegistry.bind(Action.SHOW_BOTTOM_TOOL_BAR, bottomToolBarProperty());
    actionRegistry.bind(Action.SHOW_STATUS_BAR, statusBarProperty());

    // The stage's always-on-top property can only be changed through setAlwaysOnTop. This writable
    // copy forwards its own changes to the stage and takes the stage's changes back; setting an
    // equal value fires no change, so the two do not loop.
    BooleanProperty wAlwaysOnTop = new SimpleBooleanProperty(isAlwaysOnTop());
    wAlwaysOnTop.addListener((v, o, n) -> this.setAlwaysOnTop(n));
    this.alwaysOnTopProperty().addListener((v, o, n) -> wAlwaysOnTop.set(n));
    actionRegistry.bind(Action.ALWAYS_ON_TOP, wAlwaysOnTop);
    actionRegistry.bind(Action.COMPACT, compactProperty);
    
    // showAsModalOf returns once the dialog closes. A cancel or a dialog with no list leaves the
    // window unchanged.
    actionRegistry.bind(Action.NEW_WATCH_LIST, e -> {
      WatchListDialog wd = new WatchListDialog(null);
      showAsModalOf(wd);
      if (wd.isCancelled() || wd.getWatchList() == null) return;
      onWatchListChanged(wd.getWatchList());
    });

    // Each of these creation dialogs and wizards starts empty and opens near the active window.
    actionRegistry.bind(Action.NEW_CUSTOM_CONTINUOUS, e -> {
      new CustomContinuousWizard(null).showNearActive();
    });

    actionRegistry.bind(Action.NEW_CUSTOM_INSTRUMENT, e -> {
      new CustomInstrumentWizard(null).showNearActive();
    });

    actionRegistry.bind(Action.NEW_COPY_TRADE_ACCOUNT, e -> {
      new ZalmeVikAccountDialog(new CopyAccount()).showNearActive();
    });

    actionRegistry.bind(Action.NEW_REPLAY_ACCOUNT, e -> {
      new ReplayAccountDialog(new ReplayAccount()).showNearActive();
    });

    // Sim accounts are added through GlobalActions without a dialog here.
    actionRegistry.bind(Action.NEW_SIM_ACCOUNT, e -> {
      GlobalActions.addSimAccount();
    });

    // The DOM commands act only on the secondary panel and do nothing without one.
    actionRegistry.bind(Action.ERASE_NOTES, e -> {
      DomPanel sp = getSecondaryPanel();
      if (sp == null) return;
      sp.resetDom();
    });
    
    actionRegistry.bind(Action.RESET_AT_BID_ASK_COLUMNS, e -> {
      DomPanel sp = getSecondaryPanel();
      if (sp == null) return;
      sp.resetColumns();
    });
    
    actionRegistry.bind(Action.RESET_ALL_AT_BID_ASK_COLUMNS, e -> {
      // Resets the columns of every panel in the list returned for a null instrument, skipping
      // null entries.
      for (DomPanel p : (List<DomPanel>) FxUiUtil.getWidgetsForInstrument((MWInstrument)null)) {
        if (p == null) continue;
        p.resetColumns();
      }
    });

    actionRegistry.bind(Action.LOCK_DOM, e -> {
      DomPanel sp = getSecondaryPanel();
      if (sp == null) return;
      // Flips the lock flag: true becomes false, false becomes true.
      sp.lockProperty2().set(!sp.lockProperty2().get());
    });

    actionRegistry.bind(Action.CENTER_DOM, e -> {
      DomPanel sp = getSecondaryPanel();
      if (sp == null) return;
      sp.centerDom();
    });

    // Toggles only the first exit strategy panel found. The search goes through the window content
    // first, then the active chart, then the secondary DOM. If the content is null or not a
    // Parent, the action stops at once and the other two are not searched.
    actionRegistry.bind(Action.TOGGLE_EXIT_STRATEGY, e -> {
      Node c = getContent();
      if (c == null || !(c instanceof javafx.scene.Parent)) return;
      for (ExitStrategyPanel p : UIUtil.findNodes((Parent)c, ExitStrategyPanel.class)) {
        p.enabledProperty().set(!p.enabledProperty().get());
        return;
      }
      ChartContext chart = getChart();
      if (chart != null) {
        for (ExitStrategyPanel p : UIUtil.findNodes(chart, ExitStrategyPanel.class)) {
          p.enabledProperty().set(!p.enabledProperty().get());
          return;
        }
      }
      DomPanel sp = getSecondaryPanel();
      if (sp != null) {
        for (ExitStrategyPanel p : UIUtil.findNodes(sp, ExitStrategyPanel.class)) {
          p.enabledProperty().set(!p.enabledProperty().get());
          return;
        }
      }
    });

    actionRegistry.bind(Action.CENTER_ALL_DOMS, e -> {
      // Centres every panel returned for a null instrument.
      for (DomPanel p : (List<DomPanel>) FxUiUtil.getWidgetsForInstrument((MWInstrument)null)) {
        p.centerDom();
      }
    });

    actionRegistry.bind(Action.SEARCH_INSTRUMENT, e -> {
      // When several instruments are chosen, only the first becomes the window's instrument; an
      // empty result changes nothing.
      List<MWInstrument> sel = ChartUtil.searchInstruments();
      if (Util.isEmpty(sel)) return;
      isSizeSufficient().set(sel.get(0));
    });

    actionRegistry.bind(Action.NEW_CHART_WINDOW, e -> {
      // With an active chart, that chart's window is duplicated; otherwise a new analysis opens on
      // the window's instrument.
      if (getChart() != null) GlobalActions.duplicateChartWindow(getChart());
      else GlobalActions.openPrimaryAnalysis(this.getInstrument3());
    });

    // These three open a new window on the frame's current instrument.
    actionRegistry.bind(Action.NEW_DOM_WINDOW, e -> {
      GlobalActions.openInstrumentDialog(this.getInstrument3());
    });

    actionRegistry.bind(Action.NEW_ORDER_BOOK_WINDOW, e -> {
      GlobalActions.openInstrumentOrders(this.getInstrument3());
    });

    actionRegistry.bind(Action.NEW_TS_WINDOW, e -> {
      GlobalActions.openInstrumentPanel(this.getInstrument3());
    });

    // Actions 1 to 9 use template slots 0 to 8, applied to the active chart's graph, which is null
    // without an active chart.
    actionRegistry.bind(Action.APPLY_TEMPLATE1, e -> GlobalActions.applyTemplate(ChartTemplateManager.getTemplate(0), getChartGraph()));
    actionRegistry.bind(Action.APPLY_TEMPLATE2, e -> GlobalActions.applyTemplate(ChartTemplateManager.getTemplate(1), getChartGraph()));
    actionRegistry.bind(Action.APPLY_TEMPLATE3, e -> GlobalActions.applyTemplate(ChartTemplateManager.getTemplate(2), getChartGraph()));
    actionRegistry.bind(Action.APPLY_TEMPLATE4, e -> GlobalActions.applyTemplate(ChartTemplateManager.getTemplate(3), getChartGraph()));
    actionRegistry.bind(Action.APPLY_TEMPLATE5, e -> GlobalActions.applyTemplate(ChartTemplateManager.getTemplate(4), getChartGraph()));
    actionRegistry.bind(Action.APPLY_TEMPLATE6, e -> GlobalActions.applyTemplate(ChartTemplateManager.getTemplate(5), getChartGraph()));
    actionRegistry.bind(Action.APPLY_TEMPLATE7, e -> GlobalActions.applyTemplate(ChartTemplateManager.getTemplate(6), getChartGraph()));
    actionRegistry.bind(Action.APPLY_TEMPLATE8, e -> GlobalActions.applyTemplate(ChartTemplateManager.getTemplate(7), getChartGraph()));
    actionRegistry.bind(Action.APPLY_TEMPLATE9, e -> GlobalActions.applyTemplate(ChartTemplateManager.getTemplate(8), getChartGraph()));
    // Runs the exit strategy against the active panel, which can be null.
    actionRegistry.bind(Action.ATTACH_EXIT_STRATEGY, e -> OrderUtil.executeExitStrategy(getActivePanel(), this));

    // The replay buttons are pressed only while isReplayEnabled is true. It is false here, so
    // getReplayController, which returns null here, is never reached.
    actionRegistry.bind(Action.REPLAY_POWER_ON_OFF, e -> {
      if (isReplayEnabled()) getReplayController().firePowerButton();
    });
    actionRegistry.bind(Action.REPLAY_RESTART, e -> {
      if (isReplayEnabled()) getReplayController().fireRestartButton();
    });
    actionRegistry.bind(Action.REPLAY_STEP_TICK, e -> {
      if (isReplayEnabled()) getReplayController().firePlayButton();
    });
    actionRegistry.bind(Action.REPLAY_STEP_BAR, e -> {
      if (isReplayEnabled()) getReplayController().fireNextButton();
    });
    actionRegistry.bind(Action.REPLAY_STEP_ALL, e -> {
      if (isReplayEnabled()) getReplayController().fireAllButton();
    });
    actionRegistry.bind(Action.REPLAY_STOP, e -> {
      if (isReplayEnabled()) getReplayController().fireStopButton();
    });

    // The only order action that is called directly rather than through the panel's runOrder.
    bindAction(Action.FLATTEN_ALL, sel -> {
      OrderUtil.cancelAndFlattenAll2(sel.getInstrument(), sel.getAccount(), sel);
    });

    // Each order call is wrapped in a Runnable and handed to the panel's runOrder. The account,
    // instrument, quantity and other values are read inside the Runnable, at the moment runOrder
    // runs it.
    bindAction(Action.FLATTEN_POSITION,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.flattenPosition(sel.getAccount(), sel.getInstrument(), true, sel);
      });
    });

    bindAction(Action.REVERSE_POSITION,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.reversePosition(sel.getAccount(), sel.getInstrument(), sel);
      });
    });

    bindAction(Action.BREAK_EVEN,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.breakEven(sel.getAccount(), sel.getInstrument(), 0, sel);
      });
    });

    bindAction(Action.CANCEL_ALL_ORDERS,(sel) -> {
      sel.runOrder(() -> {
        OrderUtil.cancelAll2(sel.getInstrument(), sel.getAccount(), sel);
      });
    });

    // Market orders pass the panel's exit strategy; the limit, stop and MIT orders below pass the
    // order expiry in that position instead.
    bindAction(Action.BUY_MARKET,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.buyMarket(sel.getSelectedTicker(), sel.getAccount(), sel.getQuantity(), sel.getTif(), sel.getExitStrategy(), sel);
      });
    });

    bindAction(Action.SELL_MARKET,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.sellMarket(sel.getSelectedTicker(), sel.getAccount(), sel.getQuantity(), sel.getTif(), sel.getExitStrategy(), sel);
      });
    });

    bindAction(Action.BUY_LIMIT,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeBuyLimit(sel.getSelectedTicker(), sel.getAccount(), sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.SELL_LIMIT,sel -> {
      sel.runOrder(() -> {
        ServiceManager.placeSellLimit(sel.getSelectedTicker(), sel.getAccount(), sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.BUY_STOP,sel -> {
      sel.runOrder(() -> {
        ServiceManager.placeBuyStop(sel.getSelectedTicker(), sel.getAccount(), sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.SELL_STOP,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeSellStop(sel.getSelectedTicker(), sel.getAccount(), sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.BUY_MIT,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeBuyMit(sel.getSelectedTicker(), sel.getAccount(), sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.SELL_MIT,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeSellMit(sel.getSelectedTicker(), sel.getAccount(), sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    // The combo actions come in BUY/SELL pairs. Each pair differs only in its OrderCombo type and
    // OrderAction, and all of them take the ticker, account, quantity, TIF and expiry from the
    // panel.
    bindAction(Action.BUY_LIMIT_STOP,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.LIMIT_S, sel.getSelectedTicker(), sel.getAccount(), OrderAction.BUY, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.SELL_LIMIT_STOP,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.LIMIT_S, sel.getSelectedTicker(), sel.getAccount(), OrderAction.SELL, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.BUY_LIMIT_MIT,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.LIMIT_MIT, sel.getSelectedTicker(), sel.getAccount(), OrderAction.BUY, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.SELL_LIMIT_MIT,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.LIMIT_MIT, sel.getSelectedTicker(), sel.getAccount(), OrderAction.SELL, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.BUY_LIMIT_TRAIL,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.LIMIT_T, sel.getSelectedTicker(), sel.getAccount(), OrderAction.BUY, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.SELL_LIMIT_TRAIL,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.LIMIT_T, sel.getSelectedTicker(), sel.getAccount(), OrderAction.SELL, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.BUY_LIMIT_STOP_LIMIT,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.LIMIT_SL, sel.getSelectedTicker(), sel.getAccount(), OrderAction.BUY, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.SELL_LIMIT_STOP_LIMIT,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.LIMIT_SL, sel.getSelectedTicker(), sel.getAccount(), OrderAction.SELL, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.BUY_LIMIT_MIT_LIMIT,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.LIMIT_ML, sel.getSelectedTicker(), sel.getAccount(), OrderAction.BUY, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.SELL_LIMIT_MIT_LIMIT,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.LIMIT_ML, sel.getSelectedTicker(), sel.getAccount(), OrderAction.SELL, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.BUY_LIMIT_TRAIL_LIMIT,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.LIMIT_TL, sel.getSelectedTicker(), sel.getAccount(), OrderAction.BUY, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.SELL_LIMIT_TRAIL_LIMIT,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.LIMIT_TL, sel.getSelectedTicker(), sel.getAccount(), OrderAction.SELL, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.BUY_STOP_STOP,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.STOP_S, sel.getSelectedTicker(), sel.getAccount(), OrderAction.BUY, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.SELL_STOP_STOP,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.STOP_S, sel.getSelectedTicker(), sel.getAccount(), OrderAction.SELL, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.BUY_STOP_TRAIL,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.STOP_T, sel.getSelectedTicker(), sel.getAccount(), OrderAction.BUY, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.SELL_STOP_TRAIL,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.STOP_T, sel.getSelectedTicker(), sel.getAccount(), OrderAction.SELL, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.BUY_STOP_STOP_LIMIT,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.STOP_SL, sel.getSelectedTicker(), sel.getAccount(), OrderAction.BUY, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.SELL_STOP_STOP_LIMIT,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.STOP_SL, sel.getSelectedTicker(), sel.getAccount(), OrderAction.SELL, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.BUY_STOP_TRAIL_LIMIT,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.STOP_TL, sel.getSelectedTicker(), sel.getAccount(), OrderAction.BUY, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.SELL_STOP_TRAIL_LIMIT,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.STOP_TL, sel.getSelectedTicker(), sel.getAccount(), OrderAction.SELL, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.BUY_MKT_S,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.MKT_S, sel.getSelectedTicker(), sel.getAccount(), OrderAction.BUY, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.SELL_MKT_S,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.MKT_S, sel.getSelectedTicker(), sel.getAccount(), OrderAction.SELL, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.BUY_MKT_MIT,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.MKT_MIT, sel.getSelectedTicker(), sel.getAccount(), OrderAction.BUY, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.SELL_MKT_MIT,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.MKT_MIT, sel.getSelectedTicker(), sel.getAccount(), OrderAction.SELL, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.BUY_MKT_T,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.MKT_T, sel.getSelectedTicker(), sel.getAccount(), OrderAction.BUY, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.SELL_MKT_T,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.MKT_T, sel.getSelectedTicker(), sel.getAccount(), OrderAction.SELL, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.BUY_MKT_SL,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.MKT_SL, sel.getSelectedTicker(), sel.getAccount(), OrderAction.BUY, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.SELL_MKT_SL,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.MKT_SL, sel.getSelectedTicker(), sel.getAccount(), OrderAction.SELL, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.BUY_MKT_TL,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.MKT_TL, sel.getSelectedTicker(), sel.getAccount(), OrderAction.BUY, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.SELL_MKT_TL,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.MKT_TL, sel.getSelectedTicker(), sel.getAccount(), OrderAction.SELL, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.BUY_MKT_ML,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.MKT_ML, sel.getSelectedTicker(), sel.getAccount(), OrderAction.BUY, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.SELL_MKT_ML,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.MKT_ML, sel.getSelectedTicker(), sel.getAccount(), OrderAction.SELL, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    // OCO combos
    bindAction(Action.BUY_OCO_LIMIT_STOP,(sel) -> {
      // Each OCO action passes its own OrderCombo value to the same placeCombo call as the combos
      // above.
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.OCO_LIMIT_STOP, sel.getSelectedTicker(), sel.getAccount(), OrderAction.BUY, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.SELL_OCO_LIMIT_STOP,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.OCO_LIMIT_STOP, sel.getSelectedTicker(), sel.getAccount(), OrderAction.SELL, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.BUY_OCO_LIMIT_MIT,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.OCO_LIMIT_MIT, sel.getSelectedTicker(), sel.getAccount(), OrderAction.BUY, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.SELL_OCO_LIMIT_MIT,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.OCO_LIMIT_MIT, sel.getSelectedTicker(), sel.getAccount(), OrderAction.SELL, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.BUY_OCO_LIMIT_SL,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.OCO_LIMIT_SL, sel.getSelectedTicker(), sel.getAccount(), OrderAction.BUY, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.SELL_OCO_LIMIT_SL,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.OCO_LIMIT_SL, sel.getSelectedTicker(), sel.getAccount(), OrderAction.SELL, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.BUY_OCO_LIMIT,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.OCO_LIMIT, sel.getSelectedTicker(), sel.getAccount(), OrderAction.BUY, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.SELL_OCO_LIMIT,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.OCO_LIMIT, sel.getSelectedTicker(), sel.getAccount(), OrderAction.SELL, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.BUY_OCO_STOP,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.OCO_STOP, sel.getSelectedTicker(), sel.getAccount(), OrderAction.BUY, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.SELL_OCO_STOP,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.OCO_STOP, sel.getSelectedTicker(), sel.getAccount(), OrderAction.SELL, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.BUY_OCO_MIT,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.OCO_MIT, sel.getSelectedTicker(), sel.getAccount(), OrderAction.BUY, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    bindAction(Action.SELL_OCO_MIT,(sel) -> {
      sel.runOrder(() -> {
        ServiceManager.placeCombo(OrderCombo.OCO_MIT, sel.getSelectedTicker(), sel.getAccount(), OrderAction.SELL, sel.getQuantity(), sel.getTif(), sel.getOrderExpiry(), sel);
      });
    });

    // Preset numbers 1 to 9 are 1-based; applyPresetQuantity turns n into index n - 1.
    actionRegistry.bind(Action.SET_QUANTITY1, e -> applyPresetQuantity(1));
    actionRegistry.bind(Action.SET_QUANTITY2, e -> applyPresetQuantity(2));
    actionRegistry.bind(Action.SET_QUANTITY3, e -> applyPresetQuantity(3));
    actionRegistry.bind(Action.SET_QUANTITY4, e -> applyPresetQuantity(4));
    actionRegistry.bind(Action.SET_QUANTITY5, e -> applyPresetQuantity(5));
    actionRegistry.bind(Action.SET_QUANTITY6, e -> applyPresetQuantity(6));
    actionRegistry.bind(Action.SET_QUANTITY7, e -> applyPresetQuantity(7));
    actionRegistry.bind(Action.SET_QUANTITY8, e -> applyPresetQuantity(8));
    actionRegistry.bind(Action.SET_QUANTITY9, e -> applyPresetQuantity(9));
    // Steps the active chart's bar size back or forward; without an active chart nothing happens.
    actionRegistry.bind(Action.PREV_BAR_SIZE, e -> {
      ChartContext chart = getChart();
      if (chart == null) return;
      chart.previousBarSize();
    });

    actionRegistry.bind(Action.NEXT_BAR_SIZE, e -> {
      ChartContext chart = getChart();
      if (chart == null) return;
      chart.nextBarSize();
    });

    // The actions that GlobalActions carries out the same from every window.
    for (Action a : new Action[] { Action.HELP_ABOUT, Action.UPDATE_LICENSE, Action.OPEN_LOG_FILES, Action.PURCHASE_UPDATES, Action.WORKSPACES, Action.INSTRUMENTS,
        Action.CHOOSE_LANGUAGE, Action.NEW_DESKTOP, Action.OPEN_DESKTOP, Action.BACKUP, Action.RESTORE, Action.REPOSITORY_SETTINGS })
      actionRegistry.bind(a, e -> GlobalActions.perform(a));
    // Opens the preferences dialog with both arguments null.
    actionRegistry.bind(Action.PREFERENCES, e -> app.settings.PreferencesDialog.open(null, null));
    // These help actions open URLs from AppSettings. Knowledge base, support centre and SDK all
    // use the docs URL.
    actionRegistry.bind(Action.HELP_TUTORIALS, e -> UIUtil.openUrl(AppSettings.getVideosUrl()));
    actionRegistry.bind(Action.HELP_KNOWLEDGE_BASE, e -> UIUtil.openUrl(AppSettings.getDocsUrl()));
    actionRegistry.bind(Action.HELP_SUPPORT_CENTER, e -> UIUtil.openUrl(AppSettings.getDocsUrl()));
    actionRegistry.bind(Action.HELP_SDK, e -> UIUtil.openUrl(AppSettings.getDocsUrl()));
    actionRegistry.bind(Action.HELP_CONTACT_US, e -> UIUtil.openUrl(AppSettings.getContactUrl()));
    // These open or focus single utility windows.
    actionRegistry.bind(Action.SHOW_CURSOR_DATA_WINDOW, e -> CursorDataWindow.showDialog());
    actionRegistry.bind(Action.ACTIVE_TICKERS, e -> new app.dialogs.ActiveTickersDialog().show());
    actionRegistry.bind(Action.ALERT_HISTORY_WINDOW, e -> AlertHistoryDialog.showDialog());
    actionRegistry.bind(Action.SHOW_STUDY_LOG_WINDOW, e -> StudyLogWindow.showOrFocus());
    // null only brings windows forward, true tiles and false cascades (see arrangeWindows).
    actionRegistry.bind(Action.BRING_ALL_TO_FRONT, e -> arrangeWindows(null));
    actionRegistry.bind(Action.TILE_WINDOWS, e -> arrangeWindows(true));
    actionRegistry.bind(Action.CASCADE_WINDOWS, e -> arrangeWindows(false));
    actionRegistry.bind(Action.RESTORE_WINDOWS, e -> {
      // Covers every open ThemedStage, not only WindowFrame instances, and clears both the
      // iconified and the maximized states.
      for (ThemedStage w : FxUiUtil.getOpenWindows()) {
        if (w.isIconified()) w.setIconified(false);
        if (w.isMaximized()) w.setMaximized(false);
      }
    });
  }

  /**
   * Brings the open windows (console, charts, DOMs ...) back from the task bar and to the front,
   * laid out over the screen when tile is given: side by side in a grid, or else (cascade) at
   * two thirds of the screen, each 30 pixels right of and below the one before.
   */
  static void arrangeWindows(Boolean tile) {
    List<WindowFrame> windows = new ArrayList<>();
    // Only WindowFrame instances are arranged. Indices count within this filtered list, so the
    // layout has no gaps for other stages.
    for (ThemedStage w : FxUiUtil.getOpenWindows()) if (w instanceof WindowFrame) windows.add((WindowFrame)w);
    // The primary screen's visual bounds leave out task bars, and every arranged window is placed
    // on that screen.
    Rectangle2D r = Screen.getPrimary().getVisualBounds();
    for (int i = 0; i < windows.size(); i++) {
      WindowFrame w = windows.get(i);
      if (w.isIconified()) w.setIconified(false);
      if (tile != null) {
        // Un-maximizing first keeps a maximized window from ignoring the new bounds.
        w.setMaximized(false);
        w.applyBounds(arrangedBounds(tile, i, windows.size(), r));
      }
      // Runs for every window whether or not it is laid out, so a null tile only de-iconifies and
      // raises.
      w.toFront();
    }
  }

  /**
   * Where the i-th of n windows (or stations) goes over the area: side by side in a grid (tile),
   * or else at two thirds of the area, 30 pixels right of and below the one before.
   */
  protected static Rectangle2D arrangedBounds(boolean tile, int i, int n, Rectangle2D r) {
    // Cascade example: over a 1920x1080 area at 0,0, window 2 goes to (60, 60) with size 1280x720.
    if (!tile) return new Rectangle2D(r.getMinX() + 30 * i, r.getMinY() + 30 * i, r.getWidth() * 2 / 3, r.getHeight() * 2 / 3);
    // Tile uses the smallest square-ish grid. For n = 5: cols = ceil(sqrt 5) = 3 and rows = ceil(5
    // / 3) = 2.
    int cols = (int)Math.ceil(Math.sqrt(n)), rows = (int)Math.ceil(n / (double)Math.max(cols, 1));
    // Integer i % cols gives the column and i / cols the row. With n = 5 over 1920x1080, each cell
    // is 640x540, and window 4 (column 1, row 1) lands at (640, 540).
    return new Rectangle2D(r.getMinX() + i % cols * r.getWidth() / cols, r.getMinY() + i / cols * r.getHeight() / rows, r.getWidth() / cols, r.getHeight() / rows);
  }

  // n is the 1-based index into the instrument's preset quantities
  private void applyPresetQuantity(int n) {
    // Only chart or order-entry content is handled; any other content, or null, leaves every
    // quantity unchanged.
    Node content = getContent();

    if (content instanceof ChartContext) {
      ChartContext chart = (ChartContext)content;

      // Each order panel of the chart uses its own instrument's presets; panels with no instrument
      // or too few presets are skipped.
      for (OrderEntryModel model: (List<OrderEntryModel>) chart.getOrderPanels()) {
        MWInstrument instrument = model.getInstrument();
        if (instrument == null) continue;
        List<Float> quantities = instrument.getPresetQuantities();
        if (Util.isEmpty(quantities) || n > quantities.size()) continue;
        // Example: presets [1, 2, 5] with n = 3 give index 2, so quantity 5. With n = 4 the size
        // check skips the panel.
        Float quantity = quantities.get(n - 1);
        model.quantityProperty().set(quantity);
      }
    } else if (content instanceof OrderEntryModel) {
      // A single order-entry content gets the same lookup as one chart panel, ending early where
      // the chart loop would skip.
      OrderEntryModel model = (OrderEntryModel)content;

      MWInstrument instrument = model.getInstrument();
      if (instrument == null) return;
      List<Float> quantities = instrument.getPresetQuantities();
      if (Util.isEmpty(quantities)) return;
      if (n > quantities.size()) return;
      Float quantity = quantities.get(n - 1);
      model.quantityProperty().set(quantity);
    }
  }

  /**
   * The active chart's graph, or null without an active chart; the template actions pass this on.
   */
  private CompositeGraph getChartGraph() {
    ChartContext chart = getChart();
    if (chart == null) return null;
    return chart.getGraph();
  }
  
  /**
   * Replay is off at this level, which disables every REPLAY_* action.
   */
  public boolean isReplayEnabled() {
    return false;
  }

  public ReplayBar getReplayController() {
    return null;
  }
  
  /**
   * Accepts a ContextMenu or a Menu and fills its items; any other object leaves the method at
   * once.
   */
  public void populateMenu(Object menu) {
    ObservableList l = null;
    if (menu instanceof ContextMenu) l = ((ContextMenu)menu).getItems();
    else if (menu instanceof Menu) l = ((Menu)menu).getItems();
    if (l == null) return;
    
    // In compact mode every bar item and the show/hide-all pair are left out; the window items
    // below are always added.
    if (!isCompact()) {
      if (canShowMenuBar()) addAction(l, Action.SHOW_MENU_BAR);
      // The ticker tape item needs both the window's capability and the global ticker tape switch.
      if (canShowTickerTape() && AppConfig.isTickerTapeEnabled()) addAction(l, Action.SHOW_TICKER_TAPE);
      if (canShowToolBars()) {
        boolean isMain = true;
        addAction(l, Action.SHOW_TOOL_BAR);
        // Each extra tool bar item appears only when its AppConfig switch is on, while the first
        // tool bar item is always offered.
        if (isMain && AppConfig.isTop2ToolbarEnabled()) addAction(l, Action.SHOW_TOOL_BAR2);
        if (isMain && AppConfig.isLeftToolbarEnabled()) addAction(l, Action.SHOW_LEFT_TOOL_BAR);
        if (isMain && AppConfig.isRightToolbarEnabled()) addAction(l, Action.SHOW_RIGHT_TOOL_BAR);
        if (isMain && AppConfig.isBottomToolbarEnabled()) addAction(l, Action.SHOW_BOTTOM_TOOL_BAR);
      }
      if (canShowStatusBar()) addAction(l, Action.SHOW_STATUS_BAR);
      // The tabs item is added only for console windows.
      if (this instanceof ConsoleWindow) addAction(l, Action.SHOW_TABS);

      // The show/hide-all pair is added when at least one kind of bar can be shown.
      if (canShowMenuBar() || canShowToolBars() || canShowStatusBar()) addVisibilityItems(l);
    }
    
    // The always-on-top item depends on canAlwaysOnTop; the arrangement items are always added.
    if (canAlwaysOnTop()) addAction(l, Action.ALWAYS_ON_TOP);
    addAction(l, Action.TILE_WINDOWS);
    addAction(l, Action.CASCADE_WINDOWS);
    addAction(l, Action.RESTORE_WINDOWS);

    // The window size entries go last, after the arrangement items.
    GlobalActions.buildWindowSizeMenu(l, this);
  }

  /** Adds items that show or hide at once every bar the frame can show (the menu, tool and status bars). */
  protected void addVisibilityItems(ObservableList items) {
    UIUtil.addSeparator(items);
    UIUtil.addMenuItem(items, localize("LBL_SHOW_ALL"), e -> setBarsVisible(true));
    UIUtil.addMenuItem(items, localize("LBL_HIDE_ALL"), e -> setBarsVisible(false));
  }

  /**
   * Sets the raw flags only. The AppConfig switches still gate the tool bar getters, and the
   * ticker tape is left as it is.
   */
  private void setBarsVisible(boolean visible) {
    if (canShowMenuBar()) setMenuBarVisible(visible);
    if (canShowToolBars()) {
      setToolBarVisible(visible);
      setToolBar2Visible(visible);
      setLeftToolBarVisible(visible);
      setRightToolBarVisible(visible);
      setBottomToolBarVisible(visible);
    }
    if (canShowStatusBar()) setStatusBarVisible(visible);
  }

  protected void showContextMenu(ContextMenuEvent e) {
    // A new menu is built for every request, so it always reflects the current flags and
    // capabilities.
    ContextMenu menu = new ContextMenu();
    populateMenu(menu);
    UIUtil.showMenu(menu, e);
  }

  /**
   * Returns the cached bar, creating it through createMenuBar on the first call (and again on
   * later calls while that keeps returning null).
   */
  protected MenuBar getMenuBar() {
    MenuBar bar;
    if (menuBar == null) menuBar = bar = createMenuBar();
    else bar = menuBar;
    return bar;
  }
}
