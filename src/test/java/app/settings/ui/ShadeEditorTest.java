package app.settings.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import app.ui3.ColorMenuButton;

import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.ShadeInfo;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;

import java.awt.Color;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A study's shade row; needs a display for the FX toolkit. */
class ShadeEditorTest {

  @BeforeAll
  static void startToolkit() {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
  }

  static <T> T onFx(Supplier<T> s) throws Exception {
    CompletableFuture<T> f = new CompletableFuture<>();
    Platform.runLater(() -> {
      try { f.complete(s.get()); } catch (Throwable t) { f.completeExceptionally(t); }
    });
    return f.get(30, TimeUnit.SECONDS);
  }

  @Test
  void theShownShadeIsWrittenByApplyAndByAPickedColor() throws Exception {
    SettingsBase settings = new SettingsBase();
    ShadeDescriptor desc = new ShadeDescriptor("topFill", "Top Fill", "middleGuide", "line", ShadeType.ABOVE, Color.RED, true, true);
    ShadeEditor editor = onFx(() -> new ShadeEditor(desc, settings, false));
    // A parent SettingControl applies its children.
    onFx(() -> { SettingControl parent = new SettingControl(); parent.getChildren().add(editor); parent.apply(); return null; });
    ShadeInfo applied = settings.getShade("topFill");
    assertNotNull(applied);
    assertEquals(Color.RED, applied.getColor());
    // The user picks a colour in the row.
    onFx(() -> { ((ColorMenuButton) editor.getChildren().getFirst()).setAwtColor(Color.BLUE); return null; });
    assertEquals(Color.BLUE, settings.getShade("topFill").getColor());
  }
}
