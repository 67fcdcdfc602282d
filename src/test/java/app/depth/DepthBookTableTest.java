package app.depth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import javafx.application.Platform;
import javafx.scene.canvas.Canvas;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.TPRMethod;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.ui.table.TableCanvasPane;

import settings.DoubleValueInfo;

class DepthBookTableTest {

  private static DepthBookTable table(String symbol, DepthSettings settings) {
    // As the order book panel joins them.
    TableCanvasPane pane = new TableCanvasPane();
    DepthBookTable table = new DepthBookTable(settings, pane);
    pane.setModel(table);
    MWInstrument ins = new MWInstrument(symbol, InstrumentType.FUTURE, "CME", "USD");
    ins.setMinTick(0.25);
    table.setTicker(LiveTicker.get(ins));
    return table;
  }

  private static OrderBook book(DepthBookTable table) {
    OrderBook book = new OrderBook((LiveTicker) table.ticker);
    book.updateBid(100f, 5);
    book.updateBid(99.75f, 3);
    book.updateBid(99.5f, 2);
    book.updateAsk(100.25f, 4);
    book.updateAsk(100.5f, 1);
    book.updateAsk(101f, 2);
    return book;
  }

  private static OrderBookRow row(DepthBookTable table, int i) {
    return (OrderBookRow) table.getRows().get(i);
  }

  @Test
  void rowsPairLevelsBestFirstWithRunningSumsAndValues() {
    DepthBookTable table = table("DBTA", new DepthSettings());
    table.bookUpdate(book(table));
    List rows = table.getRows();
    assertEquals(3, rows.size());
    assertEquals(100f, row(table, 0).bidPrice);
    assertEquals(100.25f, row(table, 0).askPrice);
    assertEquals(500f, row(table, 0).bidValue); // 5 at 100
    assertEquals(8f, row(table, 1).bidSum);     // 5 + 3
    assertEquals(10f, row(table, 2).bidSum);
    assertEquals(7f, row(table, 2).askSum);     // 4 + 1 + 2
    // 500 + 299.25 + 199
    assertEquals(998.25, table.totals.bidValue(), 1e-9);
  }

  @Test
  void groupedRowsMergeLevelsRoundedAwayFromTheSpread() {
    DepthSettings settings = new DepthSettings();
    settings.set("grouping", new DoubleValueInfo(2));
    settings.set("rounding", TPRMethod.UP_DOWN);
    DepthBookTable table = table("DBTB", settings);
    table.bookUpdate(book(table));
    // Half-point rows: bids floor (99.75 joins 99.5), asks ceil (100.25 joins 100.5); two merged
    // levels a side make two rows, with no empty row left over from the six raw levels.
    assertEquals(2, table.getRows().size());
    assertEquals(100f, row(table, 0).bidPrice);
    assertEquals(5f, row(table, 0).bidSize);
    assertEquals(99.5f, row(table, 1).bidPrice);
    assertEquals(5f, row(table, 1).bidSize);
    assertEquals(100.5f, row(table, 0).askPrice);
    assertEquals(5f, row(table, 0).askSize);
    assertEquals(7f, row(table, 1).askSum);
  }

  @Test
  void paintingAnEmptyBookScrolledSidewaysLeavesTheCanvasUnshifted() {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    DepthBookTable table = table("DBTC", new DepthSettings());
    table.setSize(300, 200);
    table.horizontalScroll = 40;
    FXGraphics2D canvas = new FXGraphics2D(new Canvas(300, 200).getGraphicsContext2D());
    table.paint(canvas);
    // The pane paints with the same graphics each time, so the next paint starts from here.
    assertEquals(0, canvas.getTransform().getTranslateX());
  }
}
