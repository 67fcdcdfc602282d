package com.melsanex.platform.ui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import app.icons.ComponentRegistry;
import app.icons.RatioEditor;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.ui.component.ProgressPopupPane;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A progress pane over a window, as the backup and restore dialogs show one, and a popup over one; these need a display for the FX toolkit. */
class ThemedStageTest {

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
  void theTaskBehindAPaneTakesItAwayFromItsOwnThreadAndTheWaitReturns() throws Exception {
    // BackupDialog and RestoreWorkspaceDialog run their work on a worker thread (Globals.execute)
    // while showPaneAndWait blocks, and end the task with popPane on that thread.
    CompletableFuture<ThemedStage> shown = new CompletableFuture<>();
    Platform.runLater(() -> {
      ThemedStage stage = new ThemedStage(null);
      stage.show();
      shown.complete(stage);
    });
    ThemedStage stage = shown.get(30, TimeUnit.SECONDS);
    CountDownLatch returned = new CountDownLatch(1);
    Platform.runLater(() -> {
      ProgressPopupPane progress = new ProgressPopupPane(10);
      new Thread(() -> {
        try { Thread.sleep(300); } catch (InterruptedException e) {}
        stage.popPane();
      }).start();
      stage.showPaneAndWait(progress);
      returned.countDown();
    });
    assertTrue(returned.await(20, TimeUnit.SECONDS));
    CompletableFuture<Boolean> blurred = new CompletableFuture<>();
    Platform.runLater(() -> {
      blurred.complete(stage.getMainPane().getEffect() != null || stage.getMainPane().isMouseTransparent());
      stage.close();
    });
    // The window's content is no longer blurred and takes the mouse again.
    assertFalse(blurred.get(30, TimeUnit.SECONDS));
  }

  @Test
  void aWindowThatNoneOwnsAsksItsQuestionInItself() throws Exception {
    // As the repository settings dialog (owned by no window) asks before it imports a folder's settings.
    ThemedStage stage = shownWindow();
    CompletableFuture<Boolean> answer = new CompletableFuture<>();
    Platform.runLater(() -> answer.complete(stage.showConfirmMessage("TITLE_IMPORT_REPOSITORY_SETTINGS", "MSG_IMPORT_REPOSITORY_SETTINGS")));
    // Its Yes button is in the window's own overlay, the themed question of the program.
    CompletableFuture<javafx.scene.control.Button> yes = new CompletableFuture<>();
    for (int i = 0; i < 100 && !yes.isDone(); i++) {
      Thread.sleep(50);
      Platform.runLater(() -> stage.getScene().getRoot().lookupAll(".button").stream()
          .filter(b -> "Yes".equals(((javafx.scene.control.Button) b).getText())).findFirst()
          .ifPresent(b -> yes.complete((javafx.scene.control.Button) b)));
    }
    Platform.runLater(() -> yes.getNow(null).fire());
    assertTrue(answer.get(30, TimeUnit.SECONDS));
    Platform.runLater(stage::close);
  }

  @Test
  void aRatioEditorPopupStaysOverItsWindow() throws Exception {
    // As a ratio cell of the drawing settings' Ratios tab opens it (RatioCell): showAt hides the
    // window's popup (hideNodePane), then shows its own. The themes and tools as the start loads them.
    ChartTheme.init();
    BarTheme.init();
    ComponentRegistry.registerBuiltIns();
    CompletableFuture<ThemedStage> shown = new CompletableFuture<>();
    Platform.runLater(() -> {
      ThemedStage stage = new ThemedStage(null);
      stage.show();
      stage.requestFocus();
      shown.complete(stage);
    });
    ThemedStage stage = shown.get(30, TimeUnit.SECONDS);
    // The editor shows on the focused window.
    for (int i = 0; i < 100 && !stage.isFocused(); i++) Thread.sleep(50);
    CompletableFuture<Object> spinner = new CompletableFuture<>();
    Platform.runLater(() -> {
      new RatioEditor(stage.getMainPane(), stage.getMainPane(), null, ComponentRegistry.getComponent("fib_retrace").buildOutput(true, false)).showAt(stage.getX() + 20, stage.getY() + 20);
      Platform.runLater(() -> {
        spinner.complete(stage.getScene().getRoot().lookup(".spinner"));
        stage.close();
      });
    });
    assertNotNull(spinner.get(30, TimeUnit.SECONDS));
  }

  @Test
  void anErrorClosedUnderAProgressPaneCanBeShownAgain() throws Exception {
    // As a task behind a progress pane (showPaneAndWait) reports the same error twice.
    ThemedStage stage = shownWindow();
    CountDownLatch inLoop = new CountDownLatch(1);
    Platform.runLater(() -> {
      Platform.runLater(inLoop::countDown);
      stage.showPaneAndWait(new ProgressPopupPane(10));
    });
    assertTrue(inLoop.await(20, TimeUnit.SECONDS));
    int[] shownTimes = new int[2];
    for (int i = 0; i < 2; i++) {
      int n = i;
      CompletableFuture<Void> done = new CompletableFuture<>();
      Platform.runLater(() -> {
        stage.showErrorDialog("TITLE_ERROR", "MSG_ERROR", null);
        for (javafx.stage.Window w : javafx.stage.Window.getWindows().toArray(new javafx.stage.Window[0]))
          if (w.getScene() != null && w.getScene().getRoot() instanceof javafx.scene.control.DialogPane) {
            shownTimes[n]++;
            ((javafx.scene.control.Button) ((javafx.scene.control.DialogPane) w.getScene().getRoot()).lookupButton(javafx.scene.control.ButtonType.OK)).fire();
          }
        done.complete(null);
      });
      done.get(30, TimeUnit.SECONDS);
    }
    Platform.runLater(() -> {
      stage.popPane();
      stage.close();
    });
    // The first error's key is released when its dialog closes, so the second shows too.
    assertEquals(1, shownTimes[0]);
    assertEquals(1, shownTimes[1]);
  }

  /** A 600 by 400 window that no window owns, shown. */
  private static ThemedStage shownWindow() throws Exception {
    CompletableFuture<ThemedStage> shown = new CompletableFuture<>();
    Platform.runLater(() -> {
      ThemedStage stage = new ThemedStage(null);
      stage.setWidth(600);
      stage.setHeight(400);
      stage.show();
      shown.complete(stage);
    });
    return shown.get(30, TimeUnit.SECONDS);
  }
}
