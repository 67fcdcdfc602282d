package app.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import app.cloud.License;
import app.study.StudyFactory;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.FeatureAccess;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.Test;

/** The strategy chooser (the strategy analysis' Choose Strategy, the chart's Add Strategy). */
class ChooseStrategyDialogTest {

  static <T> T onFx(Supplier<T> s) throws Exception {
    CompletableFuture<T> f = new CompletableFuture<>();
    Platform.runLater(() -> {
      try { f.complete(s.get()); } catch (Throwable t) { f.completeExceptionally(t); }
    });
    return f.get(30, TimeUnit.SECONDS);
  }

  @Test
  void aDoubleClickedStrategyIsChosenAndOkFollowsTheSelection() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
    System.setProperty("appDir", new java.io.File(".").getAbsolutePath());
    // A licence whose edition has the strategies, as a validated one leaves it.
    License license = new License("AB12-CD34-EF56-GH78-IJ90-KL12");
    license.setEdition(Edition.ULTIMATE);
    License.setCurrent(license);
    FeatureAccess.clearCache();
    // what the start does once the workspace is open
    StudyFactory.reloadStudies(true);
    ChooseStrategyDialog dialog = onFx(() -> { ChooseStrategyDialog d = new ChooseStrategyDialog(true); d.show(); return d; });
    try {
      TableView table = onFx(() -> (TableView) dialog.getScene().getRoot().lookup(".table-view"));
      Button ok = onFx(() -> (Button) dialog.getScene().getRoot().lookupAll(".button").stream().filter(n -> "OK".equals(((Button) n).getText())).findFirst().get());
      assertTrue(onFx(() -> ok.isDisabled()));
      Object second = onFx(() -> { table.getSelectionModel().select(1); return table.getItems().get(1); });
      assertFalse(onFx(() -> ok.isDisabled()));
      // The double click's second click, on the row the first one selected.
      onFx(() -> { Event.fireEvent(table, new MouseEvent(MouseEvent.MOUSE_CLICKED, 10, 40, 10, 40, MouseButton.PRIMARY, 2,
          false, false, false, false, true, false, false, true, false, false, null)); return null; });
      assertFalse(onFx(() -> dialog.isShowing()));
      assertFalse(onFx(() -> dialog.isCancelled()));
      assertEquals(List.of(second), onFx(() -> List.copyOf(dialog.getSelectedStrategies())));
    } finally {
      onFx(() -> { dialog.close(); return null; });
      License.setCurrent(null);
      FeatureAccess.clearCache();
    }
  }
}
