package com.melsanex.platform.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.DOMRow;

class OrderBookTest {

  private static OrderBook book(String symbol) {
    MWInstrument instr = new MWInstrument(symbol, InstrumentType.FUTURE, "CME", "USD");
    instr.setMinTick(0.25);
    instr.setPointSize(0.25);
    instr.setPointValue(50);
    return new OrderBook(LiveTicker.get(instr));
  }

  private static float[] prices(List<DOMRow> rows) {
    float[] p = new float[rows.size()];
    for (int i = 0; i < p.length; i++) p[i] = rows.get(i).getPrice();
    return p;
  }

  @Test
  void levelsStaySortedBestFirstAndUpdatesReportThePreviousSize() {
    OrderBook book = book("OBKA");
    book.updateBid(99.5f, 4);
    book.updateBid(100f, 2);
    book.updateBid(99.75f, 7);
    book.updateAsk(101f, 5);
    book.updateAsk(100.25f, 1);
    assertEquals(100f, book.getBestBidPrice());
    assertEquals(2f, book.getBestBidSize());
    assertEquals(100.25f, book.getBestAskPrice());
    assertEquals(3, book.getDepthCount());
    assertArrayEquals(new float[] {100f, 99.75f, 99.5f}, prices(book.getBidRows()));
    // Changing a level gives back its old size.
    BookLevel changed = book.updateBid(99.75f, 9);
    assertEquals(7f, changed.previousSize);
    assertEquals(9f, book.getBidLevel(99.75f).getSize());
    // Removing the best bid makes the next level best; the depth is now 2 on each side.
    book.updateBid(100f, 0);
    assertEquals(99.75f, book.getBestBidPrice());
    assertEquals(2, book.getDepthCount());
    assertNull(book.updateAsk(102f, 0).level);
    assertEquals(2, book.getAskRows().size());
  }

  @Test
  void aQuoteDropsLevelsThatCrossIt() {
    OrderBook book = book("OBKB");
    book.updateAsk(100f, 1);
    book.updateAsk(100.25f, 2);
    book.updateAsk(100.5f, 3);
    book.updateBid(100.25f, 1);
    book.updateBid(99.75f, 2);
    // The market is now 100.25 ask / 99.75 bid: the 100 ask and the 100.25 bid are stale.
    book.syncWithQuote(100.25f, 99.75f);
    assertArrayEquals(new float[] {100.25f, 100.5f}, prices(book.getAskRows()));
    assertArrayEquals(new float[] {99.75f}, prices(book.getBidRows()));
  }

  @Test
  void ordersMakeTheLevelSizeAndMoveBetweenLevels() {
    OrderBook book = book("OBKC");
    book.updateOrder(false, 100f, 1L, 1L, 3);
    book.updateOrder(false, 100f, 2L, 2L, 2);
    book.updateOrder(false, 99.75f, 3L, 3L, 4);
    assertEquals(5f, book.getBidLevel(100f).getSize());
    assertEquals(2, book.getDepthCount());
    // Order 1 is moved down to 99.75: it leaves 100 and joins 99.75.
    book.updateOrder(false, 99.75f, 1L, 4L, 3);
    assertEquals(2f, book.getBidLevel(100f).getSize());
    assertEquals(7f, book.getBidLevel(99.75f).getSize());
    // Pruning keeps levels that hold orders.
    book.updateBid(99.5f, 6);
    book.pruneLevels();
    assertArrayEquals(new float[] {100f, 99.75f}, prices(book.getBidRows()));
  }

  @Test
  void twoOrdersWithTheSameTimeBothStayInTheirLevel() {
    OrderBook book = book("OBKD");
    book.updateOrder(false, 100f, 1L, 5L, 3);
    book.updateOrder(false, 100f, 2L, 5L, 2);
    assertEquals(2, book.getBidLevel(100f).getOrders().size());
    assertEquals(5f, book.getBidLevel(100f).getSize());
  }
}
