package com.melsanex.platform.ui.console;

import app.ui.ChartContext;
import app.ui3.ChartActions;
import app.ui3.WindowFrame;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockHome;
import com.melsanex.common.ui.dock.DockStation;
import com.melsanex.common.ui.dock.FactoryRegistry;
import com.melsanex.common.ui.dock.Page;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.ui.console.dock.ChartDock;
import com.melsanex.platform.ui.console.dock.ConsolePage;
import com.melsanex.platform.ui.console.dock.DockableWatchList;
import com.melsanex.platform.ui.watchlist.StationPanel;
import com.melsanex.platform.ui.watchlist.WatchListsDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Screen;

import org.json.JSONObject;

/**
 * A console window: pages of docked stations (charts, watch lists, order entry, account views)
 * under one menu bar. The charts of the active page drive the window's chart actions.
 */
public class ConsoleWindow extends WindowFrame
{
  ChartActions actions = new ChartActions(this);
  final DockHome dockPane = new DesktopDockHandler(this);
  /** The status line under the pages, shown while the status bar is visible. */
  final Label statusLabel = new Label();

  public ConsoleWindow()
  {
    super();
    // The pages' stations save and rebuild their tabs through these factories (charts through this
    // console's chart actions); ConsoleDockStation takes them from the dock home.
    FactoryRegistry factories = StationPanel.createFactoryRegistry();
    factories.registerFactory("chartFactory", ChartDock.createCodec(actions));
    dockPane.setDockFactory(factories);
    // The chart actions follow the chart selected on the active page.
    dockPane.activePageProperty().addListener((v, o, n) -> refreshSelectedChart());
    // The window's instrument, which new windows open on, is the next symbol of the service's.
    setInstrument(SymbolStack.sharedNextInstrument());
    menuBarProperty().addListener((v, o, n) -> onLoaded());
    statusBarProperty().addListener((v, o, n) -> onLoaded());
    // The handlers are bound before the menu bar is first built: a menu keeps the first control
    // that it gets for an action.
    onReady();
    onLoaded();
  }

  @Override
  public ChartActions getContainer() { return actions; }

  @Override
  public Node getContent() { return dockPane; }

  public DockHome getDockHome() { return dockPane; }

  /** Shows the text on the status line; an empty text clears it. */
  public void setStatus(String text)
  {
    UIUtil.runOnUi(() -> statusLabel.setText(text));
  }
  public DockHome getDockPane() { return dockPane; }
  public DockHome getMainWindow() { return dockPane; }
  public DockHome getOwner2() { return dockPane; }

  /** New charts of this console link to all other charts. */
  public boolean isChartLinkedToAll() { return getChartLink() == ChartLink.ALL; }

  /** Lays the page out as the given layout, filling it with the next symbols and watch lists. */
  public void applyLayout(Page page, Enums.DockLayout layout)
  {
    DockLayouts.applyLayout2(this, page, layout, SymbolStack.newSymbolStack2());
  }

  /** Puts the window back to its default pages (for the console, those of Console.loadLayout), filling the screen. */
  public void resetLayout()
  {
    loadLayout();
    resetLayoutToScreen();
  }

  /** Puts the active page back to the first layout of its page type, with new stations. */
  protected void loadLayout()
  {
    Page page = dockPane.getActivePage();
    if (!(page instanceof ConsolePage)) return;
    ConsolePage cp = (ConsolePage)page;
    applyLayout(cp, cp.getPageType().getLayouts()[0]);
    cp.bindStations();
  }

  /** Fills the screen the window is on with the window, as a console opened the first time does. */
  public void resetLayoutToScreen()
  {
    applyBounds(Screen.getPrimary().getVisualBounds());
  }

  /** Makes the chart selected on the active page the chart that the window's actions work on. */
  public void refreshSelectedChart()
  {
    Page page = dockPane.getActivePage();
    ChartContext chart = page instanceof ConsolePage ? ((ConsolePage)page).getSelectedChart() : null;
    actions.getActiveChartProperty().set(chart);
  }

  @Override
  protected void onReady()
  {
    super.onReady();
    actionRegistry.bind(Action.NEW_PAGE, e -> dockPane.onShown());
    actionRegistry.bind(Action.EXPORT_PAGES, e -> dockPane.onPageMoved(dockPane.getActivePage()));
    actionRegistry.bind(Action.IMPORT_PAGES, e -> dockPane.onLayoutChanged());
    actionRegistry.bind(Action.SHOW_TABS, dockPane.showPagesProperty());
    actionRegistry.bind(Action.SAVE_ALL, e -> { GlobalActions.saveAnalyses(); GlobalActions.saveAll(); });
    actionRegistry.bind(Action.OPEN_WATCH_LIST, e -> {
      WatchListsDialog dlg = new WatchListsDialog();
      showAsModalOf(dlg);
      if (dlg.isCancelled() || dlg.getSelectedWatchList() == null) return;
      onWatchListChanged(dlg.getSelectedWatchList());
    });
    actionRegistry.bind(Action.SHOW_REPLAY_MODE, e -> {
      Page page = dockPane.getActivePage();
      if (page instanceof ConsolePage) ((ConsolePage)page).setReplay(!((ConsolePage)page).isReplay());
    });
    actionRegistry.bind(Action.MINIMIZE_ALL_STATIONS, e -> {
      Page page = dockPane.getActivePage();
      if (page != null) for (DockStation s : page.getStations()) s.minimize();
    });
    actionRegistry.bind(Action.RESTORE_STATIONS, e -> {
      Page page = dockPane.getActivePage();
      if (page == null) return;
      for (DockStation s : page.getMinimizedStations()) s.restore();
      for (DockStation s : page.getStations()) s.restore();
    });
    actionRegistry.bind(Action.TILE_STATIONS, e -> arrangeStations(true));
    actionRegistry.bind(Action.CASCADE_STATIONS, e -> arrangeStations(false));
  }

  /**
   * Lays the stations of the active page out over its desktop: side by side in a grid (tile), or
   * else at two thirds of the desktop, each 30 pixels right of and below the one before.
   */
  void arrangeStations(boolean tile)
  {
    Page page = dockPane.getActivePage();
    if (page == null || !page.isFloatingMode()) return;
    List<DockStation> stations = page.getStations();
    java.awt.Dimension d = page.getContentSize();
    javafx.geometry.Rectangle2D area = new javafx.geometry.Rectangle2D(0, 0, d.getWidth(), d.getHeight());
    for (int i = 0; i < stations.size(); i++) {
      DockStation s = stations.get(i);
      s.restore();
      javafx.geometry.Rectangle2D b = arrangedBounds(tile, i, stations.size(), area);
      s.setBounds(b.getMinX(), b.getMinY(), b.getWidth(), b.getHeight());
      s.toFront();
    }
  }

  /** A watch list made or opened from the menus opens in a window of its own. */
  @Override
  public void onWatchListChanged(WatchList wl)
  {
    new StationPanel(new DockableWatchList(wl)).show();
  }

  /** The saved window with its pages under "layout", where the page export screens read them. */
  @Override
  public List getNVPs()
  {
    List l = super.getNVPs();
    l.add(nvp("layout", dockPane));
    return l;
  }

  @Override
  public void fromJSON(JSONObject json)
  {
    if (json.has("layout")) dockPane.fromJSON(json.obj("layout"));
    super.fromJSON(json);
  }

  @Override
  protected void onLoaded()
  {
    List children = new ArrayList();
    if (isMenuBarVisible() && getMenuBar() != null) children.add(getMenuBar());
    VBox.setVgrow(dockPane, Priority.ALWAYS);
    children.add(dockPane);
    if (isStatusBarVisible()) children.add(statusLabel);
    getMainPane().getChildren().setAll(children);
  }
}
