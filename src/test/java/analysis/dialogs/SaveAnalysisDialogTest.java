package analysis.dialogs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import app.analysis.AnalysisModel;
import app.analysis.AnalysisStore;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The chart's Save as (SaveAnalysisDialog). */
class SaveAnalysisDialogTest {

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

  /** The current workspace, whose analyses the dialog lists, lives in the temp dir. */
  @BeforeEach
  void useTempWorkspace() throws Exception {
    set(Workspace.class, "workingDir", dir.toFile());
    set(Workspace.class, "workspacesDir", null);
    set(ServiceManager.class, "workspace", new Workspace("Charts", Enums.ServiceType.GOOGLE));
    // As the program's start does.
    ChartTheme.init();
    BarTheme.init();
  }

  @AfterEach
  void restore() throws Exception {
    for (Map.Entry<Field, Object> e : before.entrySet()) e.getKey().set(null, e.getValue());
  }

  @Test
  void saveFollowsTheNameAndDeleteTheSelectedRowAndNeitherIsTheEnterButton() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("SADT", InstrumentType.STOCK, "NASDAQ", "USD"));
    // An untitled analysis on a chart, as the chart's File > Save as opens the dialog on it.
    SaveAnalysisDialog dialog = onFx(() -> {
      SaveAnalysisDialog d = new SaveAnalysisDialog(new CompositeGraph(new AnalysisModel(new Analysis(ins)), null, null));
      d.show();
      return d;
    });
    try {
      Button save = onFx(() -> button(dialog, "Save"));
      Button delete = onFx(() -> button(dialog, "Delete"));
      TableView table = onFx(() -> (TableView) dialog.getScene().getRoot().lookup(".table-view"));
      TextField name = onFx(() -> (TextField) dialog.getScene().getRoot().lookup(".text-field"));
      assertTrue(onFx(() -> save.isDisabled() && delete.isDisabled()));
      assertFalse(onFx(() -> save.isDefaultButton() || delete.isDefaultButton()));

      onFx(() -> { name.setText("Swing"); return null; });
      assertFalse(onFx(() -> save.isDisabled()));
      assertTrue(onFx(() -> delete.isDisabled()));
      // The listed primary analysis.
      onFx(() -> { table.getSelectionModel().select(0); return null; });
      assertFalse(onFx(() -> delete.isDisabled()));
      onFx(() -> { table.getSelectionModel().clearSelection(); return null; });
      assertTrue(onFx(() -> delete.isDisabled()));
    } finally {
      onFx(() -> { dialog.close(); return null; });
    }
  }

  @Test
  void deleteRemovesAStoredAnalysisThatNoChartHasLoaded() {
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("SADD", InstrumentType.STOCK, "NASDAQ", "USD"));
    Analysis swing = new Analysis("Swing", ins);
    swing.setData("{}");
    AnalysisDirectory.write(swing, false);
    assertNotNull(AnalysisDirectory.getInfo(ins, "Swing"));
    // What the dialog's Delete runs on the listed row.
    AnalysisStore.deleteAnalysisInfo(AnalysisDirectory.getInfo(ins, "Swing"));
    assertNull(AnalysisDirectory.getInfo(ins, "Swing"));
  }

  private static Button button(SaveAnalysisDialog dialog, String text) {
    return (Button) dialog.getScene().getRoot().lookupAll(".button").stream().filter(n -> text.equals(((Button) n).getText())).findFirst().get();
  }
}
