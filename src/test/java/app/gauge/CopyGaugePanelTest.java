package app.gauge;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.melsanex.common.util.FileCacheLock;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

class CopyGaugePanelTest {

  static <T> T onFx(Supplier<T> s) throws Exception {
    CompletableFuture<T> f = new CompletableFuture<>();
    Platform.runLater(() -> {
      try { f.complete(s.get()); } catch (Throwable t) { f.completeExceptionally(t); }
    });
    return f.get(30, TimeUnit.SECONDS);
  }

  private static GaugePanelInfo panel(String id, String name) {
    GaugePanelInfo p = new GaugePanelInfo();
    p.setId(id);
    p.setName(name);
    p.setGaugeIds(new ArrayList());
    p.save();
    return p;
  }

  @Test
  void theNameOfAnotherGaugePanelIsRejected() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
    System.setProperty("appDir", new java.io.File(".").getAbsolutePath());
    Field f = GaugePanelInfo.class.getDeclaredField("gaugePanels");
    f.setAccessible(true);
    FileCacheLock panels = (FileCacheLock) f.get(null);
    List before = new ArrayList(panels.getItems());
    try {
      GaugePanelInfo indices = panel("cgp1", "Indices");
      panel("cgp2", "Rates");
      CopyGaugePanel dialog = onFx(() -> new CopyGaugePanel(indices));
      TextField name = onFx(() -> (TextField) dialog.getScene().getRoot().lookup(".text-field"));
      assertFalse(onFx(() -> dialog.hasErrors()));
      onFx(() -> { name.setText("Rates"); return null; });
      assertTrue(onFx(() -> dialog.hasErrors()));
    } finally {
      panels.setItems(before);
      Field byId = GaugePanelInfo.class.getDeclaredField("gaugePanelsById");
      byId.setAccessible(true);
      ((java.util.Map) byId.get(null)).keySet().removeAll(List.of("cgp1", "cgp2"));
    }
  }
}
