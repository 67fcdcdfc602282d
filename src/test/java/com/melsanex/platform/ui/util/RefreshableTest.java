package com.melsanex.platform.ui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.application.Application;
import javafx.scene.control.Label;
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
}
