package com.melsanex.platform.common;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.DialogPane;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The plain messages shown with no themed window active; these need a display for the FX toolkit. */
class FxUiUtilTest {

  @BeforeAll
  static void startToolkit() {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
  }

  @Test
  void infoShowsAnInformationAndErrorAnError() throws Exception {
    FxUiUtil.showInfo("TITLE_INFO", "Saved.");
    FxUiUtil.showError("TITLE_ERROR", "Not saved.");
    assertTrue(shownPane("Saved.").getStyleClass().contains("information"));
    assertTrue(shownPane("Not saved.").getStyleClass().contains("error"));
  }

  /** The pane of the message shown with this text, which is then closed. */
  private static DialogPane shownPane(String text) throws Exception {
    for (int i = 0; i < 50; i++) {
      CompletableFuture<DialogPane> found = new CompletableFuture<>();
      Platform.runLater(() -> {
        DialogPane pane = null;
        for (Window w : java.util.List.copyOf(Window.getWindows()))
          if (w.isShowing() && w.getScene().getRoot() instanceof DialogPane p && text.equals(p.getContentText())) {
            pane = p;
            w.hide();
          }
        found.complete(pane);
      });
      DialogPane pane = found.get(10, TimeUnit.SECONDS);
      if (pane != null) return pane;
      Thread.sleep(100);
    }
    return fail("no message shows " + text);
  }
}
