package com.melsanex.platform.ui.custom_instrument;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

/** The custom instrument wizard (File > New > New Custom Instrument). */
class CustomInstrumentWizardTest {

  static <T> T onFx(Supplier<T> s) throws Exception {
    CompletableFuture<T> f = new CompletableFuture<>();
    Platform.runLater(() -> {
      try { f.complete(s.get()); } catch (Throwable t) { f.completeExceptionally(t); }
    });
    return f.get(30, TimeUnit.SECONDS);
  }

  @Test
  void itsFirstTypeIndexGoesOnToTheIndexPage() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
    System.setProperty("appDir", new java.io.File(".").getAbsolutePath());
    CustomInstrumentWizard wizard = onFx(() -> { CustomInstrumentWizard w = new CustomInstrumentWizard(null); w.show(); return w; });
    try {
      onFx(() -> { ((TextField) wizard.getScene().getRoot().lookup(".text-field")).setText("MYIDX"); return null; });
      onFx(() -> { wizard.next(); return null; });
      assertEquals(IndexInstrumentsPanel.class, onFx(() -> wizard.getCurrentPage().getClass()));
    } finally {
      onFx(() -> { wizard.hide(); return null; });
    }
  }
}
