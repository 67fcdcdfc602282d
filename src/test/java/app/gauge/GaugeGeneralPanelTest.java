package app.gauge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import app.ui3.BarSizeMenuButton;
import com.melsanex.platform.sdk.common.BarSize;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Platform;

import org.junit.jupiter.api.Test;

class GaugeGeneralPanelTest {

  static <T> T onFx(Supplier<T> s) throws Exception {
    CompletableFuture<T> f = new CompletableFuture<>();
    Platform.runLater(() -> {
      try { f.complete(s.get()); } catch (Throwable t) { f.completeExceptionally(t); }
    });
    return f.get(30, TimeUnit.SECONDS);
  }

  @Test
  void theBarSizeSelectorShowsTheGaugesBarSize() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
    ComponentStore gauge = new ComponentStore("ggp1");
    gauge.set("studyBarSize", BarSize.minute(5));
    BarSize shown = onFx(() -> {
      try {
        GaugeDialog dialog = new GaugeDialog(gauge);
        Field panels = ui.panels.PageContext.class.getDeclaredField("panels");
        panels.setAccessible(true);
        GaugeGeneralPanel page = (GaugeGeneralPanel) ((List) panels.get(dialog)).get(0);
        page.activate();
        Field selector = GaugeGeneralPanel.class.getDeclaredField("barSizeSelector");
        selector.setAccessible(true);
        return ((BarSizeMenuButton) selector.get(page)).getBarSize();
      } catch (ReflectiveOperationException e) {
        throw new RuntimeException(e);
      }
    });
    assertEquals(BarSize.minute(5), shown);
  }
}
