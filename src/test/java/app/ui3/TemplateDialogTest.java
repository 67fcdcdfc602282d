package app.ui3;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import analysis.dialogs.TemplateDialog;
import com.melsanex.platform.ui.draw.settings.ChartTemplate;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import org.junit.jupiter.api.Test;

/** The chart template dialog (Chart > Save as Template, the template manager's New and Edit). */
class TemplateDialogTest {

  @Test
  void itsAddButtonWaitsForAName() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    // The install folder, as the start is given it (-DappDir), for the dialog's style sheets.
    System.setProperty("appDir", new java.io.File(".").getAbsolutePath());
    CompletableFuture<boolean[]> f = new CompletableFuture<>();
    Platform.runLater(() -> {
      try {
        boolean[] disabled = new boolean[2];
        for (int i = 0; i < 2; i++) {
          TemplateDialog dialog = new TemplateDialog(new ChartTemplate(i == 0 ? "" : "Mine"), null, true);
          // what the dialog runs when a control changes
          dialog.refresh();
          disabled[i] = dialog.getOkButton().isDisable();
        }
        f.complete(disabled);
      } catch (Throwable t) {
        f.completeExceptionally(t);
      }
    });
    boolean[] disabled = f.get(30, TimeUnit.SECONDS);
    assertTrue(disabled[0]);
    assertFalse(disabled[1]);
  }
}
