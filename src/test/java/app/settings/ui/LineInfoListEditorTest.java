package app.settings.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.settings.LineListSettingDescriptor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The editor of a list of lines; needs a display for the FX toolkit. */
class LineInfoListEditorTest {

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

  static void rows(Node n, List<LineInfoRow> found) {
    if (n instanceof LineInfoRow r) found.add(r);
    else if (n instanceof Parent p) p.getChildrenUnmodifiable().forEach(c -> rows(c, found));
  }

  @Test
  void enablingTheTrailingAddRowAddsItsLine() throws Exception {
    SettingsBase settings = new SettingsBase();
    settings.set("lines", new ArrayList<>(List.of(new LineInfo(34200000, Color.RED, 1f, null, true))));
    LineInfoListEditor editor = onFx(() -> {
      LineInfoListEditor e = new LineInfoListEditor(new LineListSettingDescriptor("lines", "Lines", null), settings, false);
      List<LineInfoRow> found = new ArrayList<>();
      rows(e, found);
      // The trailing add row: its enabled box ticked, and the row reports its line.
      LineInfoRow add = found.getLast();
      ((CheckBox) add.getChildren().getLast()).setSelected(true);
      add.commitValue();
      return e;
    });
    // The editor handles the row's change in a later pulse.
    onFx(() -> null);
    assertEquals(2, onFx(editor::getLines).size());
  }
}
