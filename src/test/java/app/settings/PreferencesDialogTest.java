package app.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import app.cloud.License;
import app.icons.ToolAction;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.TradingHours;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The preferences dialog as Console.preferences opens it; needs a display for the FX toolkit. */
class PreferencesDialogTest {

  @BeforeAll
  static void start() {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
    // The user agent sheet, as MelsaNex.doInit sets it in place of the JavaFX default.
    Application.setUserAgentStylesheet(new java.io.File("styles/ui_theme.css").toURI().toString());
    // The install folder, whose styles/ holds the window theme sheets.
    System.setProperty("appDir", new java.io.File(".").getAbsolutePath());
    // What the start loads before the console opens.
    AppConfig.loadConfig();
    TradingHours.load();
    ChartTheme.init();
    BarTheme.init();
    // The state that a validated licence leaves, so that the trading pages (Order Options) are built.
    License license = new License("AB12-CD34-EF56-GH78-IJ90-KL12");
    license.setEdition(Edition.ULTIMATE);
    License.setCurrent(license);
    FeatureAccess.clearCache();
  }

  @AfterAll
  static void close() throws Exception {
    if (PreferencesDialog.instance != null) onFx(() -> { PreferencesDialog.instance.hide(); PreferencesDialog.instance.destroy(); return null; });
    License.setCurrent(null);
    FeatureAccess.clearCache();
    Application.setUserAgentStylesheet(null);
  }

  static <T> T onFx(Supplier<T> s) throws Exception {
    CompletableFuture<T> f = new CompletableFuture<>();
    Platform.runLater(() -> {
      try { f.complete(s.get()); } catch (Throwable t) { f.completeExceptionally(t); }
    });
    return f.get(30, TimeUnit.SECONDS);
  }

  /** Opens (or brings forward) the dialog on the page, as the console's menus do, and gives the page after a pulse. */
  static Node page(String key) throws Exception {
    onFx(() -> { PreferencesDialog.open(key, null); return null; });
    Thread.sleep(500);
    return onFx(() -> PreferencesDialog.instance.findPanel(key));
  }

  @Test
  void pagesShowTheirSettingsUnderTabsOfTheirOwn() throws Exception {
    // The key shortcuts list the chart tools beside the actions.
    TableView shortcuts = (TableView) page("TITLE_KEYBOARD_SHORTCUTS").lookup(".table-view");
    assertTrue(onFx(() -> shortcuts.getItems().stream().anyMatch(i -> ((ShortcutItem) i).getAction() instanceof ToolAction)));

    // Each trading hours row shows its name.
    TableView hours = (TableView) page("TITLE_TRADING_HOURS").lookup(".table-view");
    assertEquals(TradingHours.getAll().get(0).getLabel(),
        onFx(() -> ((javafx.scene.control.TableColumn) hours.getColumns().get(0)).getCellObservableValue(0).getValue()));

    // The toolbar page builds its controls.
    assertNotNull(page("TITLE_TOOLBAR").lookup(".combo-box"));

    // The page titles stand on tabs apart from each other (the window theme's sheet).
    assertTrue(onFx(() -> ((javafx.scene.layout.Region) PreferencesDialog.instance.getScene().getRoot().lookup(".tab")).getPadding().getLeft() > 0));
  }

  @Test
  void pagesReadAsWords() throws Exception {
    // The shortcuts' Category column names a tool's category in words.
    TableView shortcuts = (TableView) page("TITLE_KEYBOARD_SHORTCUTS").lookup(".table-view");
    assertEquals("Tools", onFx(() -> shortcuts.getItems().stream().filter(i -> ((ShortcutItem) i).getAction() instanceof ToolAction)
        .map(i -> ((ShortcutItem) i).format("category")).findFirst().orElse(null)));
    // The Harmonic page's tick and the label after it stand apart in their row.
    Node harmonic = page("TITLE_HARMONIC");
    assertTrue(onFx(() -> harmonic.lookupAll(".check-box").stream().filter(c -> "Show Ranges".equals(((CheckBox) c).getText()))
        .anyMatch(c -> ((javafx.scene.layout.HBox) c.getParent()).getSpacing() > 0)));
    // The Order Options page's header is a sentence, not a field label ending in a colon.
    Node orders = page("TITLE_ORDER_OPTIONS");
    assertTrue(onFx(() -> orders.lookupAll(".label").stream().map(l -> ((javafx.scene.control.Label) l).getText())
        .anyMatch(t -> t.startsWith("How orders are placed") && t.endsWith("shown."))));
    // The Table page's arrow type shows its name in words.
    Node table = page("TITLE_TABLE");
    assertTrue(onFx(() -> table.lookupAll(".combo-box .list-cell").stream().anyMatch(c -> "Triangle".equals(((javafx.scene.control.Labeled) c).getText()))));
  }

  @Test
  void pagesFollowTheirOwnControls() throws Exception {
    // Show Watermark ticked, as a click does, enables the watermark's controls at once; cleared, it greys them out.
    Node watermark = page("TITLE_WATERMARK");
    CheckBox show = (CheckBox) watermark.lookup(".check-box");
    for (int i = 0; i < 2; i++) {
      boolean shown = onFx(() -> { show.fire(); return show.isSelected(); });
      for (String control : List.of(".slider", ".combo-box", ".spinner"))
        assertEquals(!shown, onFx(() -> watermark.lookup(control).isDisabled()), control);
    }
    // A Trading Hours row selected enables Edit (the tool bar's second button).
    Node hours = page("TITLE_TRADING_HOURS");
    Button edit = (Button) List.copyOf(hours.lookupAll(".tool-bar .button")).get(1);
    assertTrue(onFx(() -> { ((TableView) hours.lookup(".table-view")).getSelectionModel().clearSelection(); return edit.isDisabled(); }));
    assertTrue(onFx(() -> { ((TableView) hours.lookup(".table-view")).getSelectionModel().select(0); return !edit.isDisabled(); }));
  }

  @Test
  void tradingHoursEditorShowsAndSavesItsSessions() throws Exception {
    // CME Equity's row edited, as a double-click does; Monday's regular start hour is the ninth box of the Sessions page (after Sunday's eight).
    Node page = page("TITLE_TRADING_HOURS");
    TableView table = (TableView) page.lookup(".table-view");
    Button edit = (Button) List.copyOf(page.lookupAll(".tool-bar .button")).get(1);
    Supplier<ComboBox> mondayStart = () -> {
      app.dialogs.TradingHoursDialog d = (app.dialogs.TradingHoursDialog) javafx.stage.Window.getWindows().stream().filter(w -> w instanceof app.dialogs.TradingHoursDialog && w.isShowing()).findFirst().orElse(null);
      if (d == null) return null;
      d.selectPanel("TITLE_SESSIONS");
      return (ComboBox) List.copyOf(d.getScene().getRoot().lookupAll(".combo-box-right")).get(8);
    };
    // Opened on the built-in 08:30, then again after OK, when it shows the 09 saved.
    for (String hour : List.of("08", "09")) {
      onFx(() -> { table.getSelectionModel().select(table.getItems().stream().filter(h -> "CME Equity".equals(((TradingHours) h).getName())).findFirst().get()); return null; });
      Platform.runLater(edit::fire);
      ComboBox start = null;
      for (int i = 0; i < 50 && start == null; i++) { Thread.sleep(100); start = onFx(mondayStart); }
      Thread.sleep(500);
      ComboBox box = start;
      // The box shows its hour in full beside its arrow.
      assertEquals(hour, onFx(() -> ((javafx.scene.text.Text) box.getChildrenUnmodifiable().stream().filter(n -> n instanceof javafx.scene.control.ListCell).findFirst().get().lookup(".text")).getText()));
      // 09 picked, then the editor's OK; the table's row holds what the editor saved.
      onFx(() -> { box.getSelectionModel().select("09"); box.getScene().getRoot().lookupAll(".button").stream().filter(b -> "OK".equals(((Button) b).getText())).forEach(b -> ((Button) b).fire()); return null; });
      Thread.sleep(300);
      TradingHours saved = onFx(() -> (TradingHours) table.getItems().stream().filter(h -> "CME Equity".equals(((TradingHours) h).getName())).findFirst().get());
      assertEquals((9 * 60 + 30) * 60000, saved.getRegularHours(com.melsanex.common.Enums.DayOfWeek.MON).getStartTime1());
    }
  }

  @Test
  void soundsPageShowsEachEventsOwnFile() throws Exception {
    // Order Modified and Order Cancelled given files of their own before the page is first built.
    java.io.File modified = java.io.File.createTempFile("modified", ".wav"), cancelled = java.io.File.createTempFile("cancelled", ".wav");
    modified.deleteOnExit();
    cancelled.deleteOnExit();
    com.melsanex.platform.common.OrderSoundNotifier.getInstance().setModifiedSound(modified);
    com.melsanex.platform.common.OrderSoundNotifier.getInstance().setCancelledSound(cancelled);
    Node page = page("TITLE_SOUNDS");
    ListView list = (ListView) page.lookup(".list-view");
    // Order Modified (the list's second event), selected as a click does, shows its own file in the path field.
    assertEquals(modified.getPath(), onFx(() -> { list.getSelectionModel().select(1); return ((javafx.scene.control.TextField) page.lookup(".text-field")).getText(); }));
  }

  @Test
  void toolbarPageResetGivesTheLeftBarItsTools() throws Exception {
    // The Left Toolbar (fifth in the page's list), enabled, then Reset and Reset All, as clicks on them do.
    Node page = page("TITLE_TOOLBAR");
    onFx(() -> { ((ComboBox) page.lookup(".combo-box")).getSelectionModel().select(4); return null; });
    onFx(() -> { ((CheckBox) page.lookup(".check-box")).setSelected(true); return null; });
    List<Object> tools = new ArrayList<>(AppConfig.getDefaultToolbarTools());
    tools.removeIf(a -> !((app.action.Action) a).isAllowed());
    for (String reset : List.of("Reset", "Reset All")) {
      onFx(() -> { page.lookupAll(".button").stream().filter(b -> reset.equals(((Button) b).getText())).forEach(b -> ((Button) b).fire()); return null; });
      // The Toolbar Actions list, the page's last.
      assertEquals(tools, onFx(() -> new ArrayList<>(((ListView) List.copyOf(page.lookupAll(".list-view")).getLast()).getItems())));
    }
  }

  @Test
  void themePagesNameEachTheme() throws Exception {
    // The built-in themes, as the start registers them.
    if (ChartTheme.getThemes().isEmpty()) ChartTheme.init();
    if (BarTheme.getThemes().isEmpty()) BarTheme.init();
    // The Name column of the Chart Themes and Bar Themes tables, row by row.
    List<Object> charts = names((TableView) page("TITLE_CHART_THEMES").lookup(".table-view"));
    assertTrue(charts.containsAll(List.of("Dark", "Light", "Navy", "Light Grey", "Midnight")), charts.toString());
    List<Object> bars = names((TableView) page("TITLE_BAR_THEMES").lookup(".table-view"));
    assertTrue(bars.containsAll(List.of("Aqua", "Black/White", "Green", "Yellow")), bars.toString());
    // Edit Theme's Chart Theme list shows the same names.
    ComboBox list = (ComboBox) List.copyOf(page("TITLE_EDIT_THEME").lookupAll(".combo-box")).get(1);
    assertEquals(charts.stream().sorted().toList(), onFx(() -> list.getItems().stream().map(String::valueOf).sorted().toList()));
  }

  @Test
  void aChartThemePickedOnTheThemePageCountsAsAChangeThatOkSaves() throws Exception {
    if (ChartTheme.getThemes().isEmpty()) ChartTheme.init();
    if (BarTheme.getThemes().isEmpty()) BarTheme.init();
    ChartTheme first = ChartTheme.getTheme();
    ui.panels.BasePage page = (ui.panels.BasePage) page("TITLE_EDIT_THEME");
    try {
      // Another chart theme picked in Edit Theme's list: the dialog's OK saves (and tells THEMES) only a page with changes.
      ComboBox list = (ComboBox) List.copyOf(page.lookupAll(".combo-box")).get(1);
      onFx(() -> { list.getSelectionModel().select(list.getItems().stream().filter(t -> t != first).findFirst().get()); return null; });
      assertTrue(onFx(page::hasChanges));
    } finally {
      ChartTheme.setTheme(first);
    }
  }

  @Test
  void aStoredRatioEditedOnItsPageChangesTheSettingsOnlyWhenThePageIsSaved() throws Exception {
    // A stored 50% ratio for Wave 2 vs 1 on the Time Ratios and Price Ratios pages, before the pages are first built.
    com.melsanex.platform.databean.EWSettings ew = AppConfig.getElliottWaveSettings();
    com.melsanex.platform.common.Enums.TimeRatio time = com.melsanex.platform.common.Enums.TimeRatio.TWO_VS_1;
    com.melsanex.platform.common.Enums.WaveRatio price = com.melsanex.platform.common.Enums.WaveRatio.TWO_VS_1;
    app.analysis.LabelSettings storedTime = new app.analysis.LabelSettings(0.5), storedPrice = new app.analysis.LabelSettings(0.5);
    ew.setTimeRatios(time, new ArrayList<>(List.of(storedTime)));
    ew.setPriceRatios(price, new ArrayList<>(List.of(storedPrice)));
    try {
      for (Object[] c : new Object[][] {{"TITLE_EW_TIME_RATIOS", time, storedTime}, {"TITLE_EW_PRICE_RATIOS", price, storedPrice}}) {
        ui.panels.BasePage page = (ui.panels.BasePage) page((String) c[0]);
        onFx(() -> { ((ComboBox) page.lookup(".combo-box")).getSelectionModel().select(c[1]); ((ListView) List.copyOf(page.lookupAll(".list-view")).getLast()).getSelectionModel().select(0); return null; });
        // Edit (the tool bar's second button), 61.8 typed in the ratio box and the editor's OK.
        Platform.runLater(((Button) List.copyOf(page.lookupAll(".tool-bar .button")).get(1))::fire);
        javafx.stage.Window editor = null;
        for (int i = 0; i < 50 && editor == null; i++) { Thread.sleep(100); editor = onFx(() -> javafx.stage.Window.getWindows().stream().filter(w -> w instanceof analysis.dialogs.RatioSettingsDialog && w.isShowing()).findFirst().orElse(null)); }
        javafx.scene.Parent root = editor.getScene().getRoot();
        onFx(() -> { root.lookupAll(".text-field").stream().filter(f -> "50.0".equals(((javafx.scene.control.TextField) f).getText())).forEach(f -> ((javafx.scene.control.TextField) f).setText("61.8"));
          root.lookupAll(".button").stream().filter(b -> "OK".equals(((Button) b).getText())).forEach(b -> ((Button) b).fire()); return null; });
        Thread.sleep(300);
        // The stored ratio is as it was until the page is saved, and the page counts the edit as a change.
        assertEquals(0.5, ((app.analysis.LabelSettings) c[2]).getRatio(), (String) c[0]);
        assertTrue(onFx(page::hasChanges), (String) c[0]);
      }
    } finally {
      ew.setTimeRatios(time, null);
      ew.setPriceRatios(price, null);
    }
  }

  private static List<Object> names(TableView table) throws Exception {
    return onFx(() -> {
      List<Object> names = new ArrayList<>();
      for (int i = 0; i < table.getItems().size(); i++) names.add(((TableColumn) table.getColumns().get(0)).getCellObservableValue(i).getValue());
      return names;
    });
  }

  @Test
  void controlsDrawUnderTheStartsSheets() throws Exception {
    // The Auto Update page's choices draw their circles, the chosen one with its dot.
    Node update = page("TITLE_AUTO_UPDATE");
    assertTrue(onFx(() -> update.lookupAll(".radio-button .radio").stream().allMatch(r -> ((Region) r).getBackground() != null)));
    assertNotNull(onFx(() -> ((Region) update.lookup(".radio-button:selected .dot")).getBackground()));
    // Use Defaults in the Keyboard Shortcuts page's filter bar stands out from the bar's colour.
    Node shortcuts = page("TITLE_KEYBOARD_SHORTCUTS");
    double bar = onFx(() -> ((Color) ((Region) shortcuts.lookup(".tool-bar")).getBackground().getFills().getLast().getFill()).getBrightness());
    assertTrue(Math.abs(bar - onFx(() -> ((Color) ((CheckBox) shortcuts.lookup(".tool-bar .check-box")).getTextFill()).getBrightness())) > 0.4);
    // The Watermark page's opacity slider draws its track and thumb.
    Node watermark = page("TITLE_WATERMARK");
    for (String part : List.of(".slider .track", ".slider .thumb"))
      assertTrue(onFx(() -> ((Region) watermark.lookup(part)).getBackground() != null && ((Region) watermark.lookup(part)).getHeight() > 0));
  }
}
