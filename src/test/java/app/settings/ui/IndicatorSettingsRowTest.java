package app.settings.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.sdk.common.IndicatorInfo;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.scene.control.CheckBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A study's indicator row; needs a display for the FX toolkit. */
class IndicatorSettingsRowTest {

  @BeforeAll
  static void startToolkit() {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
    ChartTheme.init();
  }

  static <T> T onFx(Supplier<T> s) throws Exception {
    CompletableFuture<T> f = new CompletableFuture<>();
    Platform.runLater(() -> {
      try { f.complete(s.get()); } catch (Throwable t) { f.completeExceptionally(t); }
    });
    return f.get(30, TimeUnit.SECONDS);
  }

  @Test
  void tickingLineKeepsTheExtendLastBarSetInTheDialog() throws Exception {
    IndicatorInfo info = onFx(() -> {
      IndicatorSettingsRow row = new IndicatorSettingsRow(new IndicatorInfo("ind", "Ind").setExtLastBar(true), false);
      // The Line check box, the first check box of the row.
      CheckBox line = (CheckBox) row.getChildren().stream().filter(n -> n instanceof CheckBox).findFirst().get();
      line.setSelected(!line.isSelected());
      return row.getInfo();
    });
    assertTrue(info.isExtLastBar());
  }
}
