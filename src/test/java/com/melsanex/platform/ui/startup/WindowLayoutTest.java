package com.melsanex.platform.ui.startup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import app.analysis.AnalysisStore;
import app.dialogs.RestoreWorkspaceDialog;
import app.settings.RepositorySettingsDialog;
import app.study.StudyFactory;
import app.study.StudyModel;
import app.ui.ChartWindow;
import app.ui3.CursorDataWindow;
import app.ui3.StudyLogWindow;
import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchLists;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.component.MessagePane;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The windows of a saved layout, as the start opens them (loadWindows2); needs a display for the FX toolkit. */
class WindowLayoutTest {

  @TempDir
  Path dir;

  private final Map<Field, Object> before = new HashMap<>();

  private void set(Class<?> owner, String name, Object value) throws Exception {
    Field f = owner.getDeclaredField(name);
    f.setAccessible(true);
    before.putIfAbsent(f, f.get(null));
    f.set(null, value);
  }

  static <T> T onFx(Supplier<T> s) throws Exception {
    CompletableFuture<T> f = new CompletableFuture<>();
    Platform.runLater(() -> {
      try { f.complete(s.get()); } catch (Throwable t) { f.completeExceptionally(t); }
    });
    return f.get(30, TimeUnit.SECONDS);
  }

  /** The current workspace lives in the temp dir (never in the user's home). */
  @BeforeEach
  void useTempWorkspace() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
    System.setProperty("appDir", new java.io.File(".").getAbsolutePath());
    // The launch stamp that the start leaves (epoch seconds in base 32), which the console checks.
    System.setProperty("verify", Long.toString(System.currentTimeMillis() / 1000, 32));
    set(Workspace.class, "workingDir", dir.toFile());
    set(Workspace.class, "workspacesDir", null);
    set(ServiceManager.class, "workspace", new Workspace("Layout", Enums.ServiceType.IB));
    AppConfig.loadConfig();
  }

  @AfterEach
  void restore() throws Exception {
    onFx(() -> {
      for (Window w : new ArrayList<>(Window.getWindows())) {
        if (w instanceof Console c) c.destroy();
        if (w instanceof CursorDataWindow || w instanceof StudyLogWindow || w instanceof Console) w.hide();
      }
      return null;
    });
    for (Map.Entry<Field, Object> e : before.entrySet()) e.getKey().set(null, e.getValue());
  }

  @Test
  void aSavedLayoutOpensItsStudyLogAndCursorDataWindowAgain() throws Exception {
    // A console without pages (a chart page checks the licence data, which no test has).
    Path config = Files.createDirectories(dir.resolve("workspaces/Layout/config"));
    Files.writeString(config.resolve("windows.json"), "[{\"type\":\"console\"},"
        + "{\"type\":\"cursor_data\",\"bounds\":{\"x\":600,\"y\":170,\"width\":400,\"height\":400}},"
        + "{\"type\":\"study_log\",\"bounds\":{\"x\":120,\"y\":560,\"width\":800,\"height\":420},\"logType\":\"ERROR\"}]");

    onFx(() -> { StartupShutdown.loadWindows2(); return null; });
    List<Window> open = onFx(() -> new ArrayList<>(Window.getWindows()));
    Window cursorData = open.stream().filter(w -> w instanceof CursorDataWindow).findFirst().orElseThrow();
    Window studyLog = open.stream().filter(w -> w instanceof StudyLogWindow).findFirst().orElseThrow();
    assertEquals(600, cursorData.getX());
    assertEquals(170, cursorData.getY());
    assertEquals(120, studyLog.getX());
    assertEquals(560, studyLog.getY());

    // Saved again, the layout keeps the console first and the cursor data window where it stands.
    onFx(() -> { FxUiUtil.saveLayout(config.toFile()); return null; });
    String saved = Files.readString(config.resolve("windows.json"));
    assertTrue(saved.startsWith("[{\"type\":\"console\""));
    assertTrue(saved.contains("{\"type\":\"cursor_data\",\"bounds\":{\"x\":600,\"y\":170,\"width\":400,\"height\":400}}"), saved);
  }

  /** The button of the window's scene that shows the text, or null while there is none. */
  static Button button(Window w, String text) {
    for (Node n : w.getScene().getRoot().lookupAll(".button"))
      if (n instanceof Button b && text.equals(b.getText())) return b;
    return null;
  }

  @Test
  void aRestoredBackupLeavesOneConsoleWithTheBackedUpPages() throws Exception {
    // The chart themes, which the start loads (MelsaNex.doInit) and the restored settings read.
    if (ChartTheme.getThemes().isEmpty()) ChartTheme.init();
    // The console as the start opens it.
    Path config = Files.createDirectories(dir.resolve("workspaces/Layout/config"));
    Files.writeString(config.resolve("windows.json"), "[{\"type\":\"console\"}]");
    onFx(() -> { StartupShutdown.loadWindows2(); return null; });
    // A backup whose console has a page of its own (the workspace's config folder, as GlobalActions.createBackup2 zips it).
    File backup = dir.resolve("backup.zip").toFile();
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(backup))) {
      zip.putNextEntry(new ZipEntry("config/windows.json"));
      zip.write("[{\"type\":\"console\",\"layout\":{\"pages\":[{\"pageId\":\"r\",\"title\":\"Restored\",\"type\":\"FLOATING\",\"stations\":[]}]}}]".getBytes());
      zip.closeEntry();
    }
    // Restore (the RESTORE action opens the dialog): the backup file chosen, Restore pressed and its question answered Yes.
    RestoreWorkspaceDialog dialog = onFx(() -> {
      RestoreWorkspaceDialog d = new RestoreWorkspaceDialog();
      d.show();
      ((TextField) d.getScene().getRoot().lookup(".text-field")).setText(backup.getPath());
      return d;
    });
    Platform.runLater(() -> button(dialog, "Restore").fire());
    for (int i = 0; i < 200 && onFx(() -> button(dialog, "Yes")) == null; i++) Thread.sleep(100);
    onFx(() -> { button(dialog, "Yes").fire(); return null; });
    for (int i = 0; i < 200 && onFx(() -> dialog.isShowing()); i++) Thread.sleep(100);

    assertEquals(List.of(List.of("Restored")), consolePages());
  }

  /** The page titles of each console that shows. */
  static List<List<String>> consolePages() throws Exception {
    return onFx(() -> {
      List<List<String>> l = new ArrayList<>();
      for (Window w : Window.getWindows())
        if (w instanceof Console c && w.isShowing()) l.add(c.getDockHome().getPages().stream().map(p -> p.getTitle()).toList());
      return l;
    });
  }

  @Test
  void anImportedRepositoryLeavesOneConsoleWithItsPages() throws Exception {
    if (ChartTheme.getThemes().isEmpty()) ChartTheme.init();
    Path config = Files.createDirectories(dir.resolve("workspaces/Layout/config"));
    Files.writeString(config.resolve("windows.json"), "[{\"type\":\"console\"}]");
    onFx(() -> { StartupShutdown.loadWindows2(); return null; });
    // A repository exported before (its analysis folder is there), whose console has a page of its own.
    Path repo = Files.createDirectories(dir.resolve("repo/config"));
    Files.createDirectories(dir.resolve("repo/analysis"));
    Files.writeString(repo.resolve("windows.json"), "[{\"type\":\"console\",\"layout\":{\"pages\":[{\"pageId\":\"i\",\"title\":\"Imported\",\"type\":\"FLOATING\",\"stations\":[]}]}}]");
    // REPOSITORY_SETTINGS: Use Database unticked, the repository chosen, OK and Yes to the import.
    applyRepository(repo.getParent(), "Import Complete");

    assertEquals(List.of(List.of("Imported")), consolePages());
  }

  @Test
  void anExportedRepositoryImportsItsCustomColumnsAgainAndSaysSo() throws Exception {
    if (ChartTheme.getThemes().isEmpty()) ChartTheme.init();
    Path config = Files.createDirectories(dir.resolve("workspaces/Layout/config"));
    Files.writeString(config.resolve("windows.json"), "[{\"type\":\"console\"}]");
    onFx(() -> { StartupShutdown.loadWindows2(); return null; });
    // A custom column and no gauge panel.
    CustomColumn column = new CustomColumn();
    column.setId("rt");
    column.setName("Round Trip");
    column.updateOrCreate();
    List<String> errors = new ArrayList<>();
    Handler log = new Handler() {
      @Override public void publish(LogRecord r) { if (r.getMessage().contains("error reading content")) errors.add(r.getMessage()); }
      @Override public void flush() {}
      @Override public void close() {}
    };
    Util.log.addHandler(log);
    try {
      // Exported into an empty folder, the column deleted, and imported from a copy of that folder.
      Path repo = Files.createDirectories(dir.resolve("repo"));
      applyRepository(repo, "Export Complete");
      column.delete();
      Path copy = dir.resolve("copy");
      try (var files = Files.walk(repo)) { for (Path p : files.toList()) Files.copy(p, copy.resolve(repo.relativize(p).toString())); }
      applyRepository(copy, "Import Complete");
      assertEquals(List.of("Round Trip"), CustomColumn.getNames());
      assertEquals(List.of(), errors);
    } finally {
      Util.log.removeHandler(log);
      for (Object c : new ArrayList<>(CustomColumn.getAll())) ((CustomColumn) c).delete();
    }
  }

  /** REPOSITORY_SETTINGS with Use Database unticked and the folder chosen, OK and Yes to a question; the message of the title shows and its OK closes the dialog. */
  static void applyRepository(Path folder, String title) throws Exception {
    RepositorySettingsDialog dialog = onFx(() -> {
      RepositorySettingsDialog d = new RepositorySettingsDialog();
      d.show();
      ((CheckBox) d.getScene().getRoot().lookup(".check-box")).setSelected(false);
      ((TextField) d.getScene().getRoot().lookup(".text-field")).setText(folder.toString());
      return d;
    });
    Platform.runLater(() -> button(dialog, "OK").fire());
    // The question, then the message, shows over the dialog.
    Supplier<Button> ok = () -> {
      for (Window w : new ArrayList<>(Window.getWindows())) if (button(w, "Yes") != null) button(w, "Yes").fire();
      for (Node n : dialog.getScene().getRoot().lookupAll(".popup-pane-title"))
        if (dialog.isShowing() && title.equals(((Label) n).getText()) && n.getParent() instanceof MessagePane m) return m.getOkButton();
      return null;
    };
    Button shown = null;
    for (int i = 0; i < 200 && (shown = onFx(ok)) == null; i++) Thread.sleep(100);
    assertNotNull(shown, title);
    Platform.runLater(shown::fire);
    for (int i = 0; i < 200 && onFx(() -> dialog.isShowing()); i++) Thread.sleep(100);
  }

  @Test
  void aChartSavedByTheConsolesSaveAllOpensAgainWithItsStudiesAtItsBarSize() throws Exception {
    Path config = Files.createDirectories(dir.resolve("workspaces/Layout/config"));
    Files.writeString(config.resolve("windows.json"), "[{\"type\":\"console\"}]");
    // The chart and bar themes, which the start loads (MelsaNex.doInit).
    if (ChartTheme.getThemes().isEmpty()) ChartTheme.init();
    if (BarTheme.getThemes().isEmpty()) BarTheme.init();
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("WLS", Enums.InstrumentType.STOCK, "NASDAQ", "USD"));
    BarSize week = BarSize.getBarSize(7 * 1440);
    try {
      onFx(() -> {
        StartupShutdown.loadWindows2();
        // File > New Chart Window on the instrument, two studies of the Study menu and the bar size menu's week.
        GlobalActions.openPrimaryAnalysis(ins);
        CompositeGraph chart = charts().get(0).getChart().getGraph();
        GlobalActions.addStudyToChartWindow(StudyFactory.findStudyInfo("SMA"), chart);
        GlobalActions.addStudyToChartWindow(StudyFactory.findStudyInfo("RSI"), chart);
        FxUiUtil.setChartBarSize(chart, week, true);
        // The console's File > Save All.
        Console.getInstance().getActionRegistry().getActionControl(Action.SAVE_ALL).createMenuItem().fire();
        return null;
      });
      // Exit and a new start: the windows and analyses open from what was saved.
      onFx(() -> {
        for (ChartWindow w : charts()) { w.hide(); w.destroy(); }
        Console.getInstance().destroy();
        return null;
      });
      AnalysisStore.removeAnalyses(ins);
      onFx(() -> { StartupShutdown.loadWindows2(); return null; });

      CompositeGraph chart = onFx(() -> charts().get(0).getChart().getGraph());
      assertEquals(week, chart.getGraphContext().getBarSize());
      List<String> ids = new ArrayList<>();
      for (StudyModel study : chart.getModel().getAllDataItems()) ids.add(study.getStudyInfo().getId());
      assertTrue(ids.containsAll(List.of("SMA", "RSI")), ids.toString());
    } finally {
      onFx(() -> { for (ChartWindow w : charts()) { w.hide(); w.destroy(); } return null; });
      AnalysisStore.removeAnalyses(ins);
      MWInstrument.remove(ins);
    }
  }

  @Test
  void aChartWindowsSaveAllSavesItsAnalysis() throws Exception {
    if (ChartTheme.getThemes().isEmpty()) ChartTheme.init();
    if (BarTheme.getThemes().isEmpty()) BarTheme.init();
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("WLC", Enums.InstrumentType.STOCK, "NASDAQ", "USD"));
    try {
      boolean[] dirty = onFx(() -> {
        GlobalActions.openPrimaryAnalysis(ins);
        ChartWindow window = charts().get(0);
        CompositeGraph chart = window.getChart().getGraph();
        GlobalActions.addStudyToChartWindow(StudyFactory.findStudyInfo("SMA"), chart);
        boolean before = chart.getModel().isDirty();
        // The chart window's File > Save All.
        window.getActionRegistry().getActionControl(Action.SAVE_ALL).createMenuItem().fire();
        return new boolean[] { before, chart.getModel().isDirty() };
      });
      assertTrue(dirty[0]);
      assertFalse(dirty[1]);
    } finally {
      onFx(() -> { for (ChartWindow w : charts()) { w.hide(); w.destroy(); } return null; });
      AnalysisStore.removeAnalyses(ins);
      MWInstrument.remove(ins);
    }
  }

  @Test
  void noWatchListLeftAtTheExitIsReadAtTheNextStartWithoutAnError() throws Exception {
    Files.createDirectories(dir.resolve("workspaces/Layout/config"));
    WatchLists.create(new WatchList("Deleted"));
    WatchLists.save();
    List<String> errors = new ArrayList<>();
    Handler log = new Handler() {
      // The read of an empty file as XML logs its text as SEVERE.
      @Override public void publish(LogRecord r) { if (r.getLevel() == Level.SEVERE) errors.add("SEVERE '" + r.getMessage() + "'"); }
      @Override public void flush() {}
      @Override public void close() {}
    };
    Util.log.addHandler(log);
    try {
      // Every list deleted (the watch lists dialog's Delete), saved as the exit saves them and read as the next start reads them.
      for (Object wl : new ArrayList<>(WatchLists.getAll())) WatchLists.remove((WatchList) wl);
      WatchLists.save();
      WatchLists.read();
      assertEquals(List.of(), errors);
    } finally {
      Util.log.removeHandler(log);
    }
  }

  private static List<ChartWindow> charts() {
    List<ChartWindow> l = new ArrayList<>();
    for (Window w : Window.getWindows()) if (w instanceof ChartWindow c) l.add(c);
    return l;
  }
}
