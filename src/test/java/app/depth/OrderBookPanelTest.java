package app.depth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.MWInstrument;

/** Order book panels as their windows make them; these need a display for the FX toolkit. */
class OrderBookPanelTest {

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

  static <T extends Node> List<T> findAll(Node n, Class<T> c, List<T> found) {
    if (c.isInstance(n) && !found.contains(n)) found.add(c.cast(n));
    if (n instanceof Parent parent) for (Node k : parent.getChildrenUnmodifiable()) findAll(k, c, found);
    // the preferences' pages and their scroll panes, laid out or not
    if (n instanceof TabPane pane) for (Tab tab : pane.getTabs()) if (tab.getContent() != null) findAll(tab.getContent(), c, found);
    if (n instanceof ScrollPane pane && pane.getContent() != null) findAll(pane.getContent(), c, found);
    return found;
  }

  @Test
  void okInThePreferencesAfterAnOrderBookWasClosedReachesTheOpenOneWithNoException() throws Exception {
    List<Throwable> thrown = new ArrayList<>();
    MWInstrument ins = new MWInstrument("OBPA", InstrumentType.STOCK, "NASDAQ", "USD");
    // Two order book windows on the shared depth settings; the first is closed (its window destroys its panel).
    OrderBookPanel closed = onFx(() -> new OrderBookPanel(ins));
    OrderBookPanel open = onFx(() -> new OrderBookPanel(ins));
    onFx(() -> {
      Thread.currentThread().setUncaughtExceptionHandler((t, e) -> thrown.add(e));
      closed.destroy();
      open.showPreferences();
      return null;
    });
    try {
      onFx(() -> {
        OrderBookPreferencesDialog dialog = null;
        for (Window w : new ArrayList<>(Window.getWindows())) if (w instanceof OrderBookPreferencesDialog d) dialog = d;
        // The user unticks Show Bottom Panel on the Bottom Panel page and presses OK.
        Parent root = dialog.getScene().getRoot();
        for (CheckBox box : findAll(root, CheckBox.class, new ArrayList<>())) if ("Show Bottom Panel".equals(box.getText())) box.fire();
        for (Button b : findAll(root, Button.class, new ArrayList<>())) if ("OK".equals(b.getText())) b.fire();
        return null;
      });
      // The panels lay themselves out again on later pulses.
      for (int i = 0; i < 5; i++) { onFx(() -> null); Thread.sleep(100); }
      assertEquals(List.of(), thrown);
      assertTrue(onFx(() -> ((VBox) open.getBottom()).getChildren().isEmpty()));
    } finally {
      AppConfig.getDepthSettings().set("bottomPanelEnabled", true);
      onFx(() -> { Thread.currentThread().setUncaughtExceptionHandler(null); open.destroy(); return null; });
    }
  }
}
