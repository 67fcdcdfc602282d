package app.depth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Region;
import javafx.scene.paint.Paint;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.common.ui.fx.Tab2;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.ui.table.TableCanvasPane;
import com.melsanex.platform.ui.table.TableColumn2;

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
    // The user agent sheet (MelsaNex.doInit) and the window theme's of the install folder (-DappDir).
    Application.setUserAgentStylesheet(new java.io.File("styles/ui_theme.css").toURI().toString());
    System.setProperty("appDir", new java.io.File(".").getAbsolutePath());
  }

  @AfterAll
  static void end() {
    Application.setUserAgentStylesheet(null);
  }

  /** An order book window on a stock, as File > New > Order Book opens it. */
  static OrderBookWindow window(String symbol) throws Exception {
    MWInstrument ins = new MWInstrument(symbol, InstrumentType.STOCK, "NASDAQ", "USD");
    ins.setMinTick(0.01);
    OrderBookWindow w = onFx(() -> new OrderBookWindow(ins));
    onFx(() -> { w.show(); return null; });
    // The window lays itself out and its tabs and rows on later pulses.
    for (int i = 0; i < 5; i++) { onFx(() -> null); Thread.sleep(100); }
    return w;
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

  @Test
  void theQuantityBarShowsEachQuantityInABoxAndMarksTheChosenOne() throws Exception {
    OrderBookWindow w = window("OBPB");
    try {
      List<Region> tabs = onFx(() -> {
        List<Region> l = new ArrayList<>();
        for (Node n : w.getScene().getRoot().lookup(".qty-selector").lookupAll(".qty-tab")) l.add((Region) n);
        return l;
      });
      // The user picks 5 on the bar.
      Region five = tabs.stream().filter(t -> "5".equals(((Tab2) t).getText())).findFirst().get();
      onFx(() -> { ((Tab2) five).getTabBar().setSelectedTab((Tab2) five); return null; });
      for (int i = 0; i < 3; i++) { onFx(() -> null); Thread.sleep(100); }
      List<Paint> faces = onFx(() -> {
        w.getScene().getRoot().applyCss();
        List<Paint> l = new ArrayList<>();
        for (Region tab : tabs) {
          // Each quantity stands in a box of its own, apart from the next.
          assertTrue(tab.getPadding().getLeft() > 0);
          List<BackgroundFill> fills = tab.getBackground().getFills();
          l.add(fills.get(fills.size() - 1).getFill());
        }
        return l;
      });
      for (int i = 0; i < tabs.size(); i++) {
        if (tabs.get(i) == five) assertNotEquals(faces.get(0), faces.get(i));
        else assertEquals(faces.get(0), faces.get(i));
      }
    } finally {
      onFx(() -> { w.close(); return null; });
    }
  }

  @Test
  void theBookListsEveryBidLevelFedToIt() throws Exception {
    OrderBookWindow w = window("OBPC");
    try {
      // Five bid levels, 189.75 x 100 down to 189.71 x 500, fed as a service feeds its book.
      LiveTicker t = LiveTicker.get(w.getOrderBook().getInstrument());
      OrderBook book = new OrderBook(t);
      for (int i = 0; i < 5; i++) book.updateBid(189.75f - i * 0.01f, 100 * (i + 1));
      t.notifyBookUpdate(book);
      for (int i = 0; i < 3; i++) { onFx(() -> null); Thread.sleep(100); }
      // The rows painted with a bid bar at the right edge of the Bid column.
      Set<Integer> painted = onFx(() -> {
        TableCanvasPane pane = (TableCanvasPane) w.getScene().getRoot().lookup("TableCanvasPane");
        DepthBookTable table = (DepthBookTable) pane.getModel();
        pane.redraw();
        WritableImage image = pane.snapshot(null, null);
        TableColumn2 bid = table.getColumns().stream().filter(c -> "bidPrice".equals(c.getDataKey())).findFirst().get();
        int x = (int) (table.getColumnX(bid) + bid.getWidth()) - 2;
        Set<Integer> rows = new TreeSet<>();
        for (int y = 0; y < image.getHeight(); y++) {
          int row = table.getRowIndexAt(x, y);
          int argb = image.getPixelReader().getArgb(x, y);
          if (row >= 0 && argb != table.getBackgroundColor().getRGB() && argb != table.getAlternateRowColor().getRGB()) rows.add(row);
        }
        return rows;
      });
      assertEquals(Set.of(0, 1, 2, 3, 4), painted);
    } finally {
      onFx(() -> { w.close(); return null; });
    }
  }
}
