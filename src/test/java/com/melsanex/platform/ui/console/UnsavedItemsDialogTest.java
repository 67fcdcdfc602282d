package com.melsanex.platform.ui.console;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import app.analysis.AnalysisModel;
import app.analysis.AnalysisStore;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.MWInstrument;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;

import org.junit.jupiter.api.Test;

/** The unsaved analyses asked about before a pack export, a close or the exit. */
class UnsavedItemsDialogTest {

  static <T> T onFx(Supplier<T> s) throws Exception {
    CompletableFuture<T> f = new CompletableFuture<>();
    Platform.runLater(() -> {
      try { f.complete(s.get()); } catch (Throwable t) { f.completeExceptionally(t); }
    });
    return f.get(30, TimeUnit.SECONDS);
  }

  @Test
  void saveIsTheEnterButtonAndIsEnabledByASelectedAnalysis() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
    // An analysis with changes, as the store holds it.
    AnalysisModel model = new AnalysisModel(new Analysis(MWInstrument.createAndRegister(new MWInstrument("UIDT", InstrumentType.STOCK, "NASDAQ", "USD"))));
    AnalysisStore.register(model);
    model.dirtyProperty().set(true);
    UnsavedItemsDialog dialog = onFx(() -> { UnsavedItemsDialog d = new UnsavedItemsDialog(true); d.show(); return d; });
    try {
      Button save = onFx(() -> (Button) dialog.getScene().getRoot().lookupAll(".button").stream().filter(n -> "Save".equals(((Button) n).getText())).findFirst().get());
      ListView list = onFx(() -> (ListView) dialog.getScene().getRoot().lookup(".list-view"));
      assertTrue(onFx(() -> list.getItems().contains(model)));
      assertTrue(onFx(() -> save.isDisabled()));
      assertTrue(onFx(() -> save.isDefaultButton()));
      onFx(() -> { list.getSelectionModel().select(model); return null; });
      assertFalse(onFx(() -> save.isDisabled()));
    } finally {
      onFx(() -> { dialog.close(); return null; });
      model.dirtyProperty().set(false);
    }
  }
}
