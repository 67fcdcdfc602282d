package app.icons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.geom.Point2D;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.TextArea;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.analysis.AnalysisModel;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.PriceGraph;
import com.melsanex.platform.ui.util.ThemedStage;

/** The text editor a comment opens over the chart; it needs a display for the FX toolkit. */
class TextEditorTest {

  @BeforeAll
  static void startToolkit() {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
    // The themes and tools as the start loads them.
    ChartTheme.init();
    BarTheme.init();
    ComponentRegistry.registerBuiltIns();
  }

  @Test
  void escapeInTheEditorOfANewCommentDiscardsIt() throws Exception {
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("TXE", InstrumentType.STOCK, "NASDAQ", "USD"));
    CompositeGraph chart = new CompositeGraph(new AnalysisModel(new Analysis(ins)), null, null);
    chart.setSize(800, 500);
    PriceGraph price = chart.getPriceGraph();
    CompletableFuture<ThemedStage> shown = new CompletableFuture<>();
    Platform.runLater(() -> {
      ThemedStage stage = new ThemedStage(null);
      stage.getMainPane().getChildren().add(chart.getCanvas());
      stage.show();
      stage.requestFocus();
      shown.complete(stage);
    });
    ThemedStage stage = shown.get(30, TimeUnit.SECONDS);
    // The editor shows on the focused window.
    for (int i = 0; i < 100 && !stage.isFocused(); i++) Thread.sleep(50);
    int before = price.getStudyCollection().getStudies().size();

    // A click of the comment tool opens the editor; the user types, then presses Escape.
    CompletableFuture<TextArea> editor = new CompletableFuture<>();
    Platform.runLater(() -> {
      ComponentTool tool = ComponentRegistry.getComponent("comment").createTool(chart);
      tool.setActive(true);
      chart.getGraphContext().setActiveTool(tool);
      tool.setActivePane(price);
      tool.handleClick(price, new Point2D.Double(100, 100), new MouseEvent(MouseEvent.MOUSE_CLICKED, 100, 100, 100, 100,
          MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, false, false, true, null));
      editor.complete((TextArea) stage.getScene().getRoot().lookup(".text-area"));
    });
    TextArea ta = editor.get(30, TimeUnit.SECONDS);
    assertNotNull(ta);
    CompletableFuture<Integer> after = new CompletableFuture<>();
    Platform.runLater(() -> {
      ta.setText("not wanted");
      ta.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ESCAPE, false, false, false, false));
      Platform.runLater(() -> {
        after.complete(price.getStudyCollection().getStudies().size());
        stage.close();
      });
    });
    // No comment was added to the chart.
    assertEquals(before, after.get(30, TimeUnit.SECONDS));
  }
}
