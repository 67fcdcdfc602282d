package app.order.ui;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.ExitStep;
import com.melsanex.platform.databean.ExitStrategy;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.layout.Region;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The exit strategy dialog under the start's sheets; needs a display for the FX toolkit. */
class ExitStrategyDialogTest {

  @BeforeAll
  static void start() {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
    // The user agent sheet (MelsaNex.doInit) and the window theme's of the install folder (-DappDir).
    Application.setUserAgentStylesheet(new java.io.File("styles/ui_theme.css").toURI().toString());
    System.setProperty("appDir", new java.io.File(".").getAbsolutePath());
  }

  @AfterAll
  static void end() {
    Application.setUserAgentStylesheet(null);
  }

  @Test
  void theStepsTableShowsItsBoxHeaderAndShadedRows() throws Exception {
    // As ExitStrategyTab's add button opens it; the table's box, header and rows take looked-up colours that the theme defines.
    ExitStrategy es = new ExitStrategy();
    es.set("steps", Util.list(new ExitStep[] { new ExitStep(50), new ExitStep(50, 10, 20) }));
    CompletableFuture<ExitStepsPane> f = new CompletableFuture<>();
    Platform.runLater(() -> {
      ExitStrategyDialog d = new ExitStrategyDialog(es);
      d.getScene().getRoot().applyCss();
      f.complete((ExitStepsPane) d.getScene().getRoot().lookup("ExitStepsPane"));
    });
    ExitStepsPane steps = f.get(30, TimeUnit.SECONDS);
    assertNotNull(steps.getBackground());
    for (Node row : steps.getChildren()) assertNotNull(((Region) row).getBackground());
  }
}
