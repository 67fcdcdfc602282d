package app.ui3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.melsanex.platform.common.TimeFormat;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Scene;
import javafx.scene.control.DialogPane;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

/** The symbol field that adds a ticker to a watch list (WatchListTable.showTickerEditor). */
class SymbolComboBoxTest {

  @Test
  void enterOnAnUnknownSymbolWarnsThatNoServiceIsConnected() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    // the windows of this test close at its end; the toolkit stays for the tests after it
    Platform.setImplicitExit(false);
    CompletableFuture<InstrumentSelector> shown = new CompletableFuture<>();
    Platform.runLater(() -> {
      try {
        // as the watch list's table builds its ticker editor
        InstrumentSelector selector = new InstrumentSelector(null, false, false, false, false);
        selector.getEditor().setPopupEnabled(false);
        Stage stage = new Stage();
        stage.setScene(new Scene(selector, 300, 60));
        stage.show();
        SymbolComboBox combo = selector.getEditor();
        combo.getEditor().setText("ZZZQX");
        // Enter as the scene hands it to the focused combo box
        Event.fireEvent(combo, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
        Event.fireEvent(combo, new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.ENTER, false, false, false, false));
        shown.complete(selector);
      } catch (Throwable t) {
        shown.completeExceptionally(t);
      }
    });
    InstrumentSelector selector = shown.get(30, TimeUnit.SECONDS);
    String title = null;
    for (int i = 0; i < 50 && title == null; i++) {
      Thread.sleep(100);
      CompletableFuture<String> f = new CompletableFuture<>();
      Platform.runLater(() -> {
        String t = null;
        for (Window w : Window.getWindows())
          if (w.getScene() != null && w.getScene().getRoot() instanceof DialogPane)
            t = ((Stage)w).getTitle();
        f.complete(t);
      });
      title = f.get(10, TimeUnit.SECONDS);
    }
    Platform.runLater(() -> {
      for (Window w : Window.getWindows().toArray(new Window[0]))
        if (w.getScene() != null && w.getScene().getRoot() instanceof DialogPane) w.hide();
      selector.getScene().getWindow().hide();
      selector.destroy();
    });
    assertEquals(TimeFormat.getString("TITLE_NOT_CONNECTED"), title);
  }
}
