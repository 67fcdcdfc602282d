package com.melsanex.platform.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import app.cloud.License;
import app.dialogs.NewDesktopDialog;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.ui.console.Desktop2;
import com.melsanex.platform.ui.console.DesktopConfig;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The console's File > New > Desktop, as GlobalActions carries it out; these need a display for the FX toolkit. */
class GlobalActionsTest {

  @BeforeAll
  static void startToolkit() {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
  }

  @AfterAll
  static void noLicence() {
    License.setCurrent(null);
  }

  static <T> T onFx(Supplier<T> s) throws Exception {
    CompletableFuture<T> f = new CompletableFuture<>();
    Platform.runLater(() -> {
      try { f.complete(s.get()); } catch (Throwable t) { f.completeExceptionally(t); }
    });
    return f.get(30, TimeUnit.SECONDS);
  }

  static NewDesktopDialog newDesktopDialog() throws Exception {
    return onFx(() -> {
      for (Window w : new ArrayList<>(Window.getWindows())) if (w instanceof NewDesktopDialog d && d.isShowing()) return d;
      return null;
    });
  }

  static <T extends Node> T find(Node n, Class<T> c, java.util.function.Predicate<T> p) {
    if (c.isInstance(n) && p.test(c.cast(n))) return c.cast(n);
    if (n instanceof Parent parent) for (Node k : parent.getChildrenUnmodifiable()) {
      T t = find(k, c, p);
      if (t != null) return t;
    }
    return null;
  }

  @Test
  void newDesktopOpensTheDesktopNamedInItsDialogOnlyUnderALicenceWithDesktops() throws Exception {
    // Without a licence the action is not allowed: no dialog opens.
    License.setCurrent(null);
    onFx(() -> { GlobalActions.perform(Action.NEW_DESKTOP); return null; });
    assertNull(newDesktopDialog());

    // The state that a validated professional licence leaves.
    License licence = new License("test");
    licence.setEdition(Enums.Edition.PROFESSIONAL);
    License.setCurrent(licence);
    Platform.runLater(() -> GlobalActions.perform(Action.NEW_DESKTOP));
    NewDesktopDialog dialog = null;
    for (int i = 0; i < 100 && dialog == null; i++) { Thread.sleep(100); dialog = newDesktopDialog(); }
    assertNotNull(dialog);
    NewDesktopDialog shown = dialog;
    onFx(() -> {
      ComboBox name = find(shown.getScene().getRoot(), ComboBox.class, c -> true);
      name.getEditor().setText("Test desk");
      name.setValue("Test desk");
      find(shown.getScene().getRoot(), Button.class, Button::isDefaultButton).fire();
      return null;
    });
    Desktop2 window = null;
    for (int i = 0; i < 100 && window == null; i++) {
      Thread.sleep(100);
      DesktopConfig desktop = Desktop2.findDesktop("Test desk");
      window = desktop == null ? null : onFx(desktop::findWindow);
    }
    assertNotNull(window);
    Desktop2 opened = window;
    assertEquals("Test desk", onFx(() -> opened.nameProperty().get()));
    assertFalse(onFx(shown::isShowing));
    onFx(() -> { Desktop2.findDesktop("Test desk").close(); return null; });
  }
}
