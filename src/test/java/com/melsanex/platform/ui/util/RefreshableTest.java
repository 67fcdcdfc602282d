package com.melsanex.platform.ui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.time.LocalDate;
import java.util.TimeZone;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Pane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RefreshableTest {

  @BeforeAll
  static void userAgentStylesheet() {
    // As the start does; with no display the toolkit itself is not started.
    try {
      Application.setUserAgentStylesheet("ui_theme.css");
    } catch (IllegalStateException toolkitNotStarted) {
    }
  }

  @Test
  void headerWrapsItsMessageAtTheWidthThePagesPass() {
    // The wizard pages call setHeader("MSG_...", 800) (WizardPage.setHeader -> createHeader) and
    // the preference pages pass their dialog's width: the message wraps at that width instead of
    // the header being padded by it on every side.
    Pane header = new Refreshable() {}.createHeader("MSG_NEW_SCANNER_WELCOME", 800);
    Label message = (Label) header.getChildren().get(0);
    assertTrue(message.isWrapText());
    assertEquals(800, message.getMaxWidth());
    assertTrue(header.getPadding().getLeft() + header.getPadding().getRight() < 100);
  }

  @Test
  void aDateTypedInGoToDateIsTheOneReturnGoesTo() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    System.setProperty("appDir", new java.io.File(".").getAbsolutePath());
    java.util.concurrent.FutureTask<Long> task = new java.util.concurrent.FutureTask<>(() -> {
      // As Go to Date (ChartActions) opens it: a date typed in its field, then Return.
      app.ui3.GotoDateDialog dialog = new app.ui3.GotoDateDialog();
      dialog.show();
      DatePicker picker = (DatePicker) dialog.getScene().lookup(".date-picker");
      picker.getEditor().setText(picker.getConverter().toString(LocalDate.of(2025, 3, 4)));
      javafx.event.Event.fireEvent(picker, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
      return dialog.isCancelled() || dialog.isShowing() ? null : dialog.getStartMillis(TimeZone.getTimeZone("UTC"));
    });
    Platform.runLater(task);
    assertEquals(LocalDate.of(2025, 3, 4).toEpochDay() * 86_400_000L, task.get(30, java.util.concurrent.TimeUnit.SECONDS));
  }
}
