package com.melsanex.platform.ui.console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import app.analysis.AnalysisModel;
import app.cloud.AppSettings;
import app.dialogs.ManageInstrumentsDialog;
import app.cloud.License;
import app.ui.ChartWindow;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockStation;
import com.melsanex.common.ui.dock.Page;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.PageType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.ui.console.dock.ConsolePage;
import com.melsanex.platform.ui.console.dock.ExecutionsDock;
import com.melsanex.platform.ui.console.dock.NewsPanel;
import com.melsanex.platform.ui.custom_instrument.CustomContinuousWizard;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.geometry.Rectangle2D;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.stage.Screen;
import javafx.stage.Window;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The console as StartupShutdown.openDefaultConsole opens it; these need a display for the FX toolkit. */
class ConsoleTest {

  static Console console;
  static List<MWInstrument> instruments;

  @BeforeAll
  static void openConsole() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
    // The install folder, as the start is given it (-DappDir).
    System.setProperty("appDir", new java.io.File(".").getAbsolutePath());
    // The launch stamp that the start leaves (epoch seconds in base 32), which the console checks.
    System.setProperty("verify", Long.toString(System.currentTimeMillis() / 1000, 32));
    // The settings (tool bars and the like) that the start loads before the windows open.
    AppConfig.loadConfig();
    // No instruments, so the pages get no charts: a chart station checks the licence data (which
    // no test has) and ends the program without it.
    instruments = new ArrayList<>(MWInstrument.getAll());
    for (MWInstrument i : instruments) MWInstrument.remove(i);
    console = onFx(() -> {
      Console c = new Console();
      c.resetLayout();
      return c;
    });
  }

  @AfterAll
  static void closeConsole() throws Exception {
    if (console != null) onFx(() -> { console.destroy(); return null; });
    if (instruments != null) for (MWInstrument i : instruments) MWInstrument.createAndRegister(i);
  }

  static <T> T onFx(Supplier<T> s) throws Exception {
    CompletableFuture<T> f = new CompletableFuture<>();
    Platform.runLater(() -> {
      try { f.complete(s.get()); } catch (Throwable t) { f.completeExceptionally(t); }
    });
    return f.get(30, TimeUnit.SECONDS);
  }

  /** The items of the console's menu, built as when it is shown. */
  static List<MenuItem> menuItems(int index) throws Exception {
    Menu menu = onFx(() -> ((MenuBar) console.getScene().getRoot().lookup(".menu-bar")).getMenus().get(index));
    onFx(() -> { menu.getOnShowing().handle(null); return null; });
    return onFx(() -> new ArrayList<>(menu.getItems()));
  }

  @Test
  void consoleOpensWithItsPagesFillingTheScreen() throws Exception {
    List<PageType> types = onFx(() -> pageTypes(console));
    assertEquals(PageType.CHART, types.get(0));
    assertTrue(types.contains(PageType.ACCOUNT));
    assertEquals(console.getDockHome().getPages().get(0), onFx(() -> console.getDockHome().getActivePage()));
    Rectangle2D screen = Screen.getPrimary().getVisualBounds();
    assertEquals(screen.getWidth(), onFx(() -> console.getWidth()));
    assertEquals(screen.getHeight(), onFx(() -> console.getHeight()));
  }

  @Test
  void savedConsoleOpensWithItsPages() throws Exception {
    // What StartupShutdown.loadWindows2 does with the console's entry of windows.json.
    String saved = onFx(() -> console.toJSON());
    ConsoleWindow restored = onFx(() -> {
      ConsoleWindow w = new ConsoleWindow();
      w.fromJSON(new JSONObject(saved));
      return w;
    });
    try {
      assertEquals(pageTypes(console), onFx(() -> pageTypes(restored)));
    } finally {
      onFx(() -> { restored.destroy(); return null; });
    }
    // The stations' tabs come back through the console's factories, by the keys they were saved with.
    ConsoleWindow desk = onFx(() -> {
      ConsoleWindow w = new ConsoleWindow();
      w.fromJSON(new JSONObject("{\"bounds\":{\"x\":0,\"y\":0,\"width\":1000,\"height\":700},"
          + "\"layout\":{\"pages\":[{\"pageId\":\"d\",\"title\":\"Desk\",\"type\":\"FLOATING\",\"stations\":[]}]}}"));
      w.show();
      ((ConsolePage) w.getDockHome().getActivePage()).openAction(Action.NEW_CLOCK_TAB);
      return w;
    });
    // The tab joins its station once the page has laid it out.
    for (int i = 0; i < 50 && onFx(() -> pageTabs(desk)).isEmpty(); i++) Thread.sleep(100);
    // An executions tab beside it (its action asks a trading licence), saved under its own key.
    onFx(() -> { desk.getDockHome().getActivePage().getStations().get(0).addTab(new ExecutionsDock()); return null; });
    // A news tab, whose factory writes no state and builds the panel from nothing.
    onFx(() -> { desk.getDockHome().getActivePage().getStations().get(0).addTab(new NewsPanel()); return null; });
    // It comes back only where the licence allows trading: the state that a validated one leaves.
    License license = new License("AB12-CD34-EF56-GH78-IJ90-KL12");
    license.setEdition(Edition.COMMUNITY);
    License.setCurrent(license);
    FeatureAccess.clearCache();
    ConsoleWindow deskRestored = onFx(() -> {
      ConsoleWindow w = new ConsoleWindow();
      w.fromJSON(new JSONObject(desk.toJSON()));
      w.show();
      return w;
    });
    try {
      // Its stations too join its page once the page has laid them out.
      for (int i = 0; i < 50 && onFx(() -> pageTabs(deskRestored)).isEmpty(); i++) Thread.sleep(100);
      List<List<String>> tabs = onFx(() -> pageTabs(desk));
      assertEquals(List.of(List.of("clockFactory", "executionsPanelFactory", "newsPanelFactory")), tabs);
      assertEquals(tabs, onFx(() -> pageTabs(deskRestored)));
    } finally {
      onFx(() -> { desk.hide(); desk.destroy(); deskRestored.hide(); deskRestored.destroy(); return null; });
      License.setCurrent(null);
      FeatureAccess.clearCache();
    }
  }

  @Test
  void aLayoutFileThatHoldsNoPagesGivesTheBuiltInPages() throws Exception {
    // defaults/<session key>/layout.json under the install folder reads, but names no page.
    java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("install");
    java.nio.file.Path file = dir.resolve("defaults/blank/layout.json");
    java.nio.file.Files.createDirectories(file.getParent());
    java.nio.file.Files.writeString(file, "{}");
    String appDir = System.getProperty("appDir"), token = AppSettings.getSessionToken();
    System.setProperty("appDir", dir.toString());
    AppSettings.setSessionToken("BLANK");
    try {
      onFx(() -> { console.resetLayout(); return null; });
      assertEquals(PageType.CHART, onFx(() -> pageTypes(console)).get(0));
    } finally {
      AppSettings.setSessionToken(token);
      System.setProperty("appDir", appDir);
      onFx(() -> { console.resetLayout(); return null; });
    }
  }

  /** The keys of each station's tabs, station by station. */
  static List<List<String>> pageTabs(ConsoleWindow w) {
    List<List<String>> l = new ArrayList<>();
    for (Page p : w.getDockHome().getPages())
      for (DockStation s : p.getStations()) {
        List<String> keys = new ArrayList<>();
        for (DockItem i : s.getItems()) keys.add(i.getKey());
        l.add(keys);
      }
    return l;
  }

  static List<PageType> pageTypes(ConsoleWindow w) {
    List<PageType> l = new ArrayList<>();
    for (Page p : w.getDockHome().getPages()) l.add(((ConsolePage) p).getPageType());
    return l;
  }

  @Test
  void menuItemsRunTheHandlersOfTheirActions() throws Exception {
    // View holds Show Tabs with no chart active; its handler shows or hides the page tabs.
    MenuItem showTabs = item(menuItems(1), "SHOW_TABS");
    assertTrue(onFx(() -> console.getDockHome().isShowPages()));
    onFx(() -> { showTabs.fire(); return null; });
    assertFalse(onFx(() -> console.getDockHome().isShowPages()));
    onFx(() -> { console.getDockHome().setShowPages(true); return null; });
  }

  @Test
  void windowMenuTilesAndCascadesTheWindows() throws Exception {
    Rectangle2D screen = Screen.getPrimary().getVisualBounds();
    onFx(() -> { console.show(); return null; });
    MenuItem cascade = item(menuItems(2), "CASCADE_WINDOWS");
    onFx(() -> { cascade.fire(); return null; });
    assertEquals(screen.getWidth() * 2 / 3, settledWidth(screen.getWidth() * 2 / 3), 1);
    MenuItem tile = item(menuItems(2), "TILE_WINDOWS");
    onFx(() -> { tile.fire(); return null; });
    assertEquals(screen.getWidth(), settledWidth(screen.getWidth()));
    assertEquals(screen.getHeight(), onFx(() -> console.getHeight()));
    onFx(() -> { console.hide(); return null; });
  }

  /**
   * The console's width once its window has settled there: the X server reports each resize back later, and a
   * late report of the one before (the first show's, the cascade's) sets the width back for a moment.
   */
  static double settledWidth(double expected) throws Exception {
    double width = 0;
    for (int i = 0, same = 0; i < 50 && same < 3; i++, Thread.sleep(100))
      same = Math.abs((width = onFx(() -> console.getWidth())) - expected) <= 1 ? same + 1 : 0;
    return width;
  }

  /** The item of the action in the menu items. */
  static MenuItem item(List<MenuItem> items, String action) {
    String text = Action.valueOf(action).getName();
    for (MenuItem i : items) if (text.equals(i.getText())) return i;
    throw new AssertionError(action + " not in " + items);
  }

  @Test
  void newChartWindowOpensOnTheConsolesInstrument() throws Exception {
    MWInstrument ibm = MWInstrument.createAndRegister(new MWInstrument("IBM", InstrumentType.STOCK, "NYSE", "USD"));
    // The symbols handed out are those known when the stack is first asked.
    Field stack = SymbolStack.class.getDeclaredField("instance");
    stack.setAccessible(true);
    stack.set(null, null);
    ConsoleWindow window = onFx(ConsoleWindow::new);
    try {
      assertEquals(ibm, window.getInstrument());
      onFx(() -> { window.getActionRegistry().getActionControl(Action.NEW_CHART_WINDOW).createMenuItem().fire(); return null; });
      List<ChartWindow> charts = onFx(() -> {
        List<ChartWindow> l = new ArrayList<>();
        for (Window w : Window.getWindows()) if (w instanceof ChartWindow) l.add((ChartWindow) w);
        return l;
      });
      // What the chart shows is the chart window's own (its analysis store is not loaded here).
      assertEquals(1, charts.size());
      onFx(() -> { charts.get(0).hide(); charts.get(0).destroy(); return null; });
    } finally {
      onFx(() -> { window.destroy(); return null; });
      stack.set(null, null);
      MWInstrument.remove(ibm);
    }
  }

  @Test
  void aChartWindowsTitleFollowsTheBarSizeItsChartShows() throws Exception {
    // The chart themes, as the program's start registers them.
    com.melsanex.platform.common.themes.ChartTheme.init();
    com.melsanex.platform.common.themes.BarTheme.init();
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("CTB", InstrumentType.STOCK, "NYSE", "USD"));
    BarSize week = BarSize.getBarSize(7 * 1440);
    ChartWindow window = onFx(() -> new ChartWindow(new AnalysisModel(new Analysis(ins)), BarSize.getBarSize(1440)));
    try {
      // What the chart's bar size menu does.
      onFx(() -> { FxUiUtil.setChartBarSize(window.getChart().getGraph(), week, true); return null; });
      for (int i = 0; i < 50 && !onFx(window::getTitle).endsWith(week.toString()); i++) Thread.sleep(100);
      assertEquals("CTB - " + week, onFx(window::getTitle));
    } finally {
      onFx(() -> { window.destroy(); return null; });
      MWInstrument.remove(ins);
    }
  }

  @Test
  void aChartWindowsBarSizeSelectorShowsTheConfiguredBarSizesAndItsTabSetsTheChartsBarSize() throws Exception {
    com.melsanex.platform.common.themes.ChartTheme.init();
    com.melsanex.platform.common.themes.BarTheme.init();
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("CTZ", InstrumentType.STOCK, "NYSE", "USD"));
    BarSize day = BarSize.getBarSize(1440);
    BarSize week = BarSize.getBarSize(7 * 1440);
    ChartWindow window = onFx(() -> new ChartWindow(new AnalysisModel(new Analysis(ins)), day));
    try {
      // View > Show Bar Size Selector.
      onFx(() -> { window.getActionRegistry().getActionControl(Action.SHOW_BAR_SIZE_SELECTOR).createMenuItem().fire(); return null; });
      com.melsanex.common.ui.fx.TabBar bar = onFx(() -> (com.melsanex.common.ui.fx.TabBar) window.getChart().getTop());
      // A tab for each bar size of Preferences > Bar Size Selector, the chart's own one chosen ...
      assertEquals(AppConfig.getBarSizeSelector(ins), onFx(() -> ((List<com.melsanex.common.ui.fx.Tab2>) bar.getTabs()).stream().map(t -> t.getData()).toList()));
      assertEquals(day, onFx(() -> bar.getSelectedTab().getData()));
      // ... then the selector's actions (Semi Log, Apply Template, Birds Eye View, Time Span, Go to Date).
      assertEquals(AppConfig.getBsSelectorActions().size(), onFx(() -> ((javafx.scene.control.ToolBar) bar.getChildrenUnmodifiable().getLast()).getItems().size()));
      // A click on Week, once the shown bar has laid its tabs out.
      onFx(() -> { window.setSize(1400, 800); window.show(); return null; });
      for (int i = 0; i < 50 && onFx(() -> bar.findTab(week).getParent()) == null; i++) Thread.sleep(100);
      onFx(() -> {
        javafx.event.Event.fireEvent(bar.findTab(week), new javafx.scene.input.MouseEvent(javafx.scene.input.MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0,
            javafx.scene.input.MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, false, false, false, null));
        return null;
      });
      assertEquals(week, onFx(() -> window.getChart().getGraph().getGraphContext().getBarSize()));
    } finally {
      onFx(() -> { window.hide(); window.destroy(); return null; });
      MWInstrument.remove(ins);
    }
  }

  @Test
  void aChartWindowsPreferencesOpensThePreferences() throws Exception {
    com.melsanex.platform.common.themes.ChartTheme.init();
    com.melsanex.platform.common.themes.BarTheme.init();
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("CTP", InstrumentType.STOCK, "NYSE", "USD"));
    ChartWindow window = onFx(() -> new ChartWindow(new AnalysisModel(new Analysis(ins)), BarSize.getBarSize(1440)));
    try {
      // The gear at the end of the chart's tool bar (AppConfig's default tool bar actions).
      onFx(() -> { window.getActionRegistry().getActionControl(Action.PREFERENCES).createMenuItem().fire(); return null; });
      app.settings.PreferencesDialog prefs = onFx(() -> {
        for (Window w : Window.getWindows()) if (w instanceof app.settings.PreferencesDialog d && d.isShowing()) return d;
        return null;
      });
      assertTrue(prefs != null);
      onFx(() -> { prefs.hide(); prefs.destroy(); return null; });
    } finally {
      onFx(() -> { window.hide(); window.destroy(); return null; });
      MWInstrument.remove(ins);
    }
  }

  @Test
  void aChartWindowsToolBarSeparatesItsGroups() throws Exception {
    com.melsanex.platform.common.themes.ChartTheme.init();
    com.melsanex.platform.common.themes.BarTheme.init();
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("CTS", InstrumentType.STOCK, "NYSE", "USD"));
    ChartWindow window = onFx(() -> new ChartWindow(new AnalysisModel(new Analysis(ins)), BarSize.getBarSize(1440)));
    try {
      // The TB_SEPARATOR entries between the groups of AppConfig's default tool bar actions.
      List<javafx.geometry.Orientation> separators = onFx(() -> window.getScene().getRoot().lookupAll(".tool-bar").stream()
          .filter(n -> n instanceof app.ui3.ActionToolBar).flatMap(n -> ((app.ui3.ActionToolBar) n).getItems().stream())
          .filter(n -> n instanceof javafx.scene.control.Separator).map(n -> ((javafx.scene.control.Separator) n).getOrientation()).toList());
      assertFalse(separators.isEmpty());
      assertTrue(separators.stream().allMatch(o -> o == javafx.geometry.Orientation.VERTICAL));
    } finally {
      onFx(() -> { window.hide(); window.destroy(); return null; });
      MWInstrument.remove(ins);
    }
  }

  @Test
  void aChartWindowsLeftToolBarPushesItsLastGroupsToItsEnd() throws Exception {
    com.melsanex.platform.common.themes.ChartTheme.init();
    com.melsanex.platform.common.themes.BarTheme.init();
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("CTL", InstrumentType.STOCK, "NYSE", "USD"));
    AppConfig.setLeftToolbarEnabled(true);
    ChartWindow window = onFx(() -> new ChartWindow(new AnalysisModel(new Analysis(ins)), BarSize.getBarSize(1440)));
    try {
      // The TB_SPACER before MOVE_BACK in AppConfig's default left tools: room that grows down the bar.
      assertTrue(onFx(() -> window.getScene().getRoot().lookupAll(".tool-bar").stream()
          .filter(n -> n instanceof app.ui3.ActionToolBar t && t.getOrientation() == javafx.geometry.Orientation.VERTICAL)
          .flatMap(n -> ((app.ui3.ActionToolBar) n).getItems().stream())
          .anyMatch(n -> javafx.scene.layout.VBox.getVgrow(n) == javafx.scene.layout.Priority.ALWAYS)));
    } finally {
      AppConfig.setLeftToolbarEnabled(false);
      onFx(() -> { window.hide(); window.destroy(); return null; });
      MWInstrument.remove(ins);
    }
  }

  @Test
  void aChartWindowsLeftToolBarPicksItsTextLineChannelAndForkTools() throws Exception {
    com.melsanex.platform.common.themes.ChartTheme.init();
    com.melsanex.platform.common.themes.BarTheme.init();
    app.icons.ComponentRegistry.registerBuiltIns();
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("CTT", InstrumentType.STOCK, "NYSE", "USD"));
    AppConfig.setLeftToolbarEnabled(true);
    ChartWindow window = onFx(() -> new ChartWindow(new AnalysisModel(new Analysis(ins)), BarSize.getBarSize(1440)));
    try {
      // The tool buttons before the bar's TB_SPACER (AppConfig's default left tools), each clicked.
      List<Object> picked = onFx(() -> window.getScene().getRoot().lookupAll(".tool-bar").stream()
          .filter(n -> n instanceof app.ui3.ActionToolBar t && t.getOrientation() == javafx.geometry.Orientation.VERTICAL)
          .flatMap(n -> ((app.ui3.ActionToolBar) n).getItems().stream())
          .takeWhile(n -> javafx.scene.layout.VBox.getVgrow(n) != javafx.scene.layout.Priority.ALWAYS)
          .filter(n -> n instanceof javafx.scene.control.ToggleButton)
          .map(n -> { ((javafx.scene.control.ToggleButton) n).fire(); return window.getContainer().toolNameProperty().get(); }).toList());
      assertTrue(picked.containsAll(List.of("comment", "line", "channel", "fork")), picked.toString());
    } finally {
      AppConfig.setLeftToolbarEnabled(false);
      onFx(() -> { window.hide(); window.destroy(); return null; });
      MWInstrument.remove(ins);
    }
  }

  @Test
  void aChartWindowsMenuSeparatesItsGroups() throws Exception {
    com.melsanex.platform.common.themes.ChartTheme.init();
    com.melsanex.platform.common.themes.BarTheme.init();
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("CTM", InstrumentType.STOCK, "NYSE", "USD"));
    ChartWindow window = onFx(() -> new ChartWindow(new AnalysisModel(new Analysis(ins)), BarSize.getBarSize(1440)));
    try {
      // The Edit menu (MainMenuBar.buildEditMenu): undo and redo, TB_SEPARATOR, then duplicate, delete and select all.
      Menu edit = onFx(() -> ((MenuBar) window.getScene().getRoot().lookup(".menu-bar")).getMenus().get(1));
      onFx(() -> { edit.getOnShowing().handle(null); return null; });
      List<MenuItem> items = onFx(() -> new ArrayList<>(edit.getItems()));
      assertTrue(items.get(2) instanceof javafx.scene.control.SeparatorMenuItem);
    } finally {
      onFx(() -> { window.hide(); window.destroy(); return null; });
      MWInstrument.remove(ins);
    }
  }

  @Test
  void everyActionTheChartWindowsAndConsolesMenusAndToolBarsListHasAControl() throws Exception {
    com.melsanex.platform.common.themes.ChartTheme.init();
    com.melsanex.platform.common.themes.BarTheme.init();
    // The drawing tools, as the workspace's start registers them (StartupShutdown.loadWorkspace2).
    app.icons.ComponentRegistry.registerBuiltIns();
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("CTA", InstrumentType.STOCK, "NYSE", "USD"));
    ChartWindow window = onFx(() -> new ChartWindow(new AnalysisModel(new Analysis(ins)), BarSize.getBarSize(1440)));
    try {
      // The tool bars' lists (AppConfig's defaults), the drawing tools among them, as ActionToolBar.layoutItems asks for them.
      for (List<?> l : List.of(AppConfig.getTopActions(), AppConfig.getTop2Tools(), AppConfig.getLeftTools(), AppConfig.getRightTools(), AppConfig.getBottomActions()))
        for (Object a : l)
          if (a != Action.TB_SEPARATOR && a != Action.TB_SPACER && ((app.action.Action) a).isAllowed())
            assertTrue(onFx(() -> window.getActionRegistry().getActionControl(a instanceof com.melsanex.platform.common.Enums.Tool t ? new app.icons.ToolAction(com.melsanex.platform.common.Enums.Tool.toolId(t)) : (app.action.Action) a)) != null, a.toString());
      // The chart window's View menu (MainMenuBar.buildViewMenu) and the console's File menu.
      Menu view = onFx(() -> ((MenuBar) window.getScene().getRoot().lookup(".menu-bar")).getMenus().get(2));
      onFx(() -> { view.getOnShowing().handle(null); return null; });
      item(onFx(() -> new ArrayList<>(view.getItems())), "ACTIVE_TICKERS");
      item(menuItems(0), "INSTRUMENTS");
      // A page's context menu asks the main stage for its page actions (ConsolePage.addPageMenuItems).
      List<MenuItem> page = new ArrayList<>();
      onFx(() -> { console.addActions(page, Action.NEW_PAGE, Action.TILE_STATIONS); return null; });
      assertEquals(2, page.size());
    } finally {
      onFx(() -> { window.hide(); window.destroy(); return null; });
      MWInstrument.remove(ins);
    }
  }

  @Test
  void dockMenuTilesMinimizesAndRestoresTheStations() throws Exception {
    ConsoleWindow window = onFx(() -> {
      ConsoleWindow w = new ConsoleWindow();
      w.fromJSON(new JSONObject("{\"bounds\":{\"x\":0,\"y\":0,\"width\":1000,\"height\":700},"
          + "\"layout\":{\"pages\":[{\"pageId\":\"d\",\"title\":\"Desk\",\"type\":\"FLOATING\",\"stations\":[]}]}}"));
      w.show();
      for (int i = 0; i < 4; i++) ((ConsolePage) w.getDockHome().getActivePage()).openAction(Action.NEW_CLOCK_TAB);
      return w;
    });
    try {
      // The desktop is laid out (as it is on screen) before its stations are.
      onFx(() -> { window.getScene().getRoot().applyCss(); window.getScene().getRoot().layout(); return null; });
      onFx(() -> { window.getActionRegistry().getActionControl(Action.TILE_STATIONS).createMenuItem().fire(); return null; });
      List<javafx.geometry.Rectangle2D> bounds = onFx(() -> {
        List<javafx.geometry.Rectangle2D> l = new ArrayList<>();
        for (DockStation s : window.getDockHome().getActivePage().getStations()) l.add(s.getBounds());
        return l;
      });
      // Four stations in two rows of two, each a quarter of the desktop.
      assertEquals(4, bounds.size());
      assertEquals(bounds.get(0).getWidth(), bounds.get(1).getMinX());
      assertEquals(bounds.get(0).getHeight(), bounds.get(2).getMinY());
      assertEquals(bounds.get(0).getWidth(), bounds.get(3).getWidth());
      onFx(() -> { window.getActionRegistry().getActionControl(Action.MINIMIZE_ALL_STATIONS).createMenuItem().fire(); return null; });
      assertEquals(4, onFx(() -> window.getDockHome().getActivePage().getMinimizedStations().size()));
      onFx(() -> { window.getActionRegistry().getActionControl(Action.RESTORE_STATIONS).createMenuItem().fire(); return null; });
      assertEquals(0, onFx(() -> window.getDockHome().getActivePage().getMinimizedStations().size()));
    } finally {
      onFx(() -> { window.hide(); window.destroy(); return null; });
    }
  }

  @Test
  void manageInstrumentsOffersTheCustomContinuousThatFileNewOffers() throws Exception {
    // A CQG workspace of the partner edition, whose File > New offers a custom continuous, under a licence with custom instruments.
    Workspace before = ServiceManager.getWorkspace();
    ServiceInfo cqg = new ServiceInfo();
    cqg.setPrimaryInfo(new ConnectionInfo(ServiceType.EC_CQG));
    Workspace ws = new Workspace("Cqg", ServiceType.EC_CQG);
    ws.setInstances(new ArrayList<>(List.of(cqg)));
    AppSettings.setPartnerBrand(true);
    ServiceManager.setCurrentWorkspace(ws);
    License license = new License("AB12-CD34-EF56-GH78-IJ90-KL12");
    license.setEdition(Edition.ULTIMATE);
    License.setCurrent(license);
    FeatureAccess.clearCache();
    ManageInstrumentsDialog dialog = onFx(ManageInstrumentsDialog::new);
    try {
      item(((Menu) menuItems(0).get(0)).getItems(), "NEW_CUSTOM_CONTINUOUS");
      MenuButton custom = onFx(() -> (MenuButton) dialog.getScene().getRoot().lookup(".menu-button"));
      assertEquals("Custom", custom.getText());
      onFx(() -> { custom.getItems().get(0).fire(); return null; });
      assertTrue(onFx(() -> Window.getWindows().stream().anyMatch(w -> w instanceof CustomContinuousWizard && w.isShowing())));
    } finally {
      onFx(() -> { for (Window w : new ArrayList<>(Window.getWindows())) if (w instanceof CustomContinuousWizard) w.hide(); dialog.hide(); return null; });
      License.setCurrent(null);
      FeatureAccess.clearCache();
      AppSettings.setPartnerBrand(false);
      ServiceManager.setCurrentWorkspace(before);
    }
  }
}
