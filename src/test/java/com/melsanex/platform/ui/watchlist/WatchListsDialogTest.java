package com.melsanex.platform.ui.watchlist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchLists;

import java.util.List;
import java.util.Map;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;

import org.junit.jupiter.api.Test;

/** The watch lists dialog (File > Open Watch List); needs a display for the FX toolkit. */
class WatchListsDialogTest {

  static <T> T onFx(Supplier<T> s) throws Exception {
    CompletableFuture<T> f = new CompletableFuture<>();
    Platform.runLater(() -> {
      try { f.complete(s.get()); } catch (Throwable t) { f.completeExceptionally(t); }
    });
    return f.get(30, TimeUnit.SECONDS);
  }

  /** Whether each of the dialog's buttons is disabled, by its text. */
  static Map<String, Boolean> disabled(WatchListsDialog dialog) {
    Map<String, Boolean> m = new HashMap<>();
    for (Node n : dialog.getScene().getRoot().lookupAll(".button"))
      if (n instanceof Button b) m.put(b.getText(), b.isDisable());
    return m;
  }

  @Test
  void aListClickedInTheDialogEnablesTheButtonsThatWorkOnIt() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    System.setProperty("appDir", new java.io.File(".").getAbsolutePath());
    WatchList wl = new WatchList("Dialog test");
    WatchLists.create(wl);
    try {
      // As shown: nothing is selected yet.
      WatchListsDialog dialog = onFx(() -> { WatchListsDialog d = new WatchListsDialog(); d.refresh(); return d; });
      Map<String, Boolean> before = onFx(() -> disabled(dialog));
      // What a click on the list's row does.
      Map<String, Boolean> after = onFx(() -> {
        ((ListView<?>) dialog.getScene().getRoot().lookup(".list-view")).getSelectionModel().select(WatchLists.getAllByName().indexOf(wl));
        return disabled(dialog);
      });
      onFx(() -> { dialog.destroy(); return null; });
      for (String key : List.of("Open", "Edit", "Copy", "Export", "Delete")) {
        assertEquals(true, before.get(key), key);
        assertEquals(false, after.get(key), key);
      }
    } finally {
      WatchLists.remove(wl);
    }
  }
}
