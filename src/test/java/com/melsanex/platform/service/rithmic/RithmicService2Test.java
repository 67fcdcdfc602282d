package com.melsanex.platform.service.rithmic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.cloud.LicenseStore;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.DomLevel;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.rithmic.api.RLineInfo;
import com.melsanex.platform.service.rithmic.api.ROrderFillReport;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Order lines, fill reports and replayed bars as the Rithmic API hands them to the service's callbacks;
 * the queued work is run the way the consumer thread runs it.
 */
class RithmicService2Test {

  RithmicService2 service;
  MWInstrument es;

  @BeforeEach
  void setUp() {
    AppConfig.resetDefaults();
    service = new RithmicService2(Enums.ServiceType.RITHMIC_GATEWAY);
    // As connect() leaves it: fills carry the login as their route.
    ConnectionInfo login = new ConnectionInfo(service.getServiceType());
    login.setUsername("trader1");
    service.setConnectionInfo(login);
    es = new MWInstrument("ESZ6", Enums.InstrumentType.FUTURE, "CME", "USD",
        ConnectionID.get("Rithmic test", "rithmic-test", service.getServiceType()));
    es.setMinTick(0.25);
    MWInstrument.createAndRegister(es);
  }

  @SuppressWarnings("unchecked")
  private void runQueued() throws Exception {
    Field f = RithmicService2.class.getDeclaredField("quoteQueue");
    f.setAccessible(true);
    BlockingQueue<Runnable> queue = (BlockingQueue<Runnable>) f.get(service);
    for (Runnable r; (r = queue.poll()) != null; ) r.run();
  }

  private static RLineInfo line(String orderNum, String status, String reason, int qty, int filled, int unfilled) {
    RLineInfo l = new RLineInfo();
    l.orderNum = orderNum;
    l.accountId = "RA-1";
    l.symbol = "ESZ6";
    l.exchange = "CME";
    l.orderType = "L";
    l.buySellType = "S";
    l.priceToFill = 6012.25;
    l.quantityToFill = qty;
    l.filled = filled;
    l.unfilled = unfilled;
    l.status = status;
    l.completionReason = reason;
    l.seconds = 1_765_000_000;
    l.usecs = 250_999;
    return l;
  }

  @Test
  void orderLineCreatesOrderAndFillReportCompletesIt() throws Exception {
    service.onLineUpdate(line("9001", "open", null, 2, 0, 2));
    runQueued();
    MWOrder order = OrderDirectory.findOrder("RA-1", "9001");
    assertNotNull(order);
    assertEquals(Enums.OrderAction.SELL, order.getAction());
    assertEquals(Enums.OrderType.LMT, order.getType());
    assertEquals(Enums.OrderStatus.SUBMITTED, order.getStatus());
    assertEquals(2f, order.getQuantity());
    assertEquals(6012.25f, order.getLimitPrice());

    service.onLineUpdate(line("9001", "partial", null, 2, 1, 1));
    runQueued();
    assertEquals(Enums.OrderStatus.PARTIALLY_FILLED, order.getStatus());
    assertEquals(1f, order.getFilled());

    ROrderFillReport fill = new ROrderFillReport();
    fill.acctId = "RA-1";
    fill.orderNum = "9001";
    fill.symbol = "ESZ6";
    fill.exchange = "CME";
    fill.buySellType = "S";
    fill.fillSize = 1;
    fill.fillPrice = 6012.75;
    fill.avgFillPrice = 6012.5;
    fill.totalFilled = 2;
    fill.totalUnfilled = 0;
    fill.seconds = 1_765_000_010;
    fill.usecs = 1_999;
    service.onFillReport(fill);
    runQueued();
    assertEquals(2f, order.getFilled());
    assertEquals(6012.5f, order.getAvgFillPrice());
    // seconds and microseconds joined into milliseconds
    assertEquals(1_765_000_010_001L, order.getLastFillTime());
    assertTrue(order.isFilled());
  }

  @Test
  void completedLineEndsOrderByItsReason() throws Exception {
    // A cancel for an order never seen creates nothing.
    service.onLineUpdate(line("9002", "complete", "C", 1, 0, 0));
    runQueued();
    assertNull(OrderDirectory.findOrder("RA-1", "9002"));

    service.onLineUpdate(line("9003", "open", null, 3, 0, 3));
    runQueued();
    MWOrder order = OrderDirectory.findOrder("RA-1", "9003");
    service.onLineUpdate(line("9003", "complete", "C", 3, 0, 0));
    runQueued();
    assertEquals(Enums.OrderStatus.CANCELED, order.getStatus());
  }

  @SuppressWarnings("unchecked")
  private static Map<String, HistoryRequest> barRequests() throws Exception {
    Field f = RithmicService2.class.getDeclaredField("barRequests");
    f.setAccessible(true);
    return (Map<String, HistoryRequest>) f.get(null);
  }

  @Test
  void replayedTicksTakeTheirSideFromTheAggressor() throws Exception {
    HistoryRequest req = new HistoryRequest(es, 0, 0, 0);
    barRequests().put("ticks-1", req);
    try {
      // period > 0: the trade was at the ask, so the bid is one tick below.
      service.onBar("ticks-1", "", 1_765_000_000, 500_000, 0, 0, 0, 6000.25, 3, 0, 1, 0, 0, 0);
      runQueued();
      assertEquals(1, req.ticks.size());
      QuoteSnapshot q = (QuoteSnapshot) req.ticks.get(0);
      assertEquals(6000.25f, q.getPrice());
      assertEquals(6000.25f, q.askPrice);
      assertEquals(6000.0f, q.bidPrice);
    } finally {
      barRequests().remove("ticks-1");
    }
  }

  @Test
  void replayedMinuteBarKeepsItsPricesAndEnds() throws Exception {
    HistoryRequest req = new HistoryRequest(es, 1, 0, 0);
    barRequests().put("bars-1", req);
    try {
      service.onBar("bars-1", "", 1_765_000_020, 0, 6000.0, 6003.5, 5999.25, 6002.75, 420, 0, 0, 0, 6002.5, 6003.0);
      service.onBarEnd("bars-1", 7);
      runQueued();
      assertEquals(1, req.bars.size());
      app.bars.Bar2 bar = (app.bars.Bar2) req.bars.get(0);
      assertEquals(1_765_000_020_000L, bar.getStartTime());
      assertEquals(6000.0f, bar.getOpen());
      assertEquals(6003.5f, bar.getHigh());
      assertEquals(5999.25f, bar.getLow());
      assertEquals(6002.75f, bar.getClose());
      assertEquals(420L, bar.getVolume());
    } finally {
      barRequests().remove("bars-1");
    }
  }

  @Test
  void bookRowsSetAndRemoveLevelsOnTheirSide() {
    // Without market-by-order data the book is built from these rows.
    AppConfig.setRithmicMbo(false);
    LiveTicker ticker = LiveTicker.get(es);
    OrderBook book = new OrderBook(ticker);
    service.setBook(ticker, book);
    // As onQuote builds them: update type 0 (bid) passes false, type 2 (ask) true.
    new RithmicOrderUpdate(service, ticker, false, "ESZ6", "CME", 6012.0f, 40, 12).applyTick(ticker, service);
    new RithmicOrderUpdate(service, ticker, true, "ESZ6", "CME", 6012.25f, 25, 7).applyTick(ticker, service);
    DomLevel bid = book.getBidLevel(6012.0f);
    assertNotNull(bid);
    assertEquals(40f, bid.getSize());
    assertEquals(12, bid.getOrderCount());
    assertNull(book.getAskLevel(6012.0f));
    assertEquals(25f, book.getAskLevel(6012.25f).getSize());
    // A zero size removes the row.
    new RithmicOrderUpdate(service, ticker, false, "ESZ6", "CME", 6012.0f, 0, 0).applyTick(ticker, service);
    assertNull(book.getBidLevel(6012.0f));
  }

  @Test
  void loginFindsTheEnvironmentOfTheSystemAndLocationEntered() {
    // The connection as the login dialog stores it: the service gets past the environment to the
    // native engine, which is in no part here.
    ConnectionInfo login = service.getConnectionInfo();
    login.setPassword(LicenseStore.encrypt("made-up"));
    login.setSystem("Rithmic Paper Trading");
    login.setLocation("Chicago");
    MWException e = assertThrows(MWException.class, () -> service.connect(login.toCredentials(), false));
    assertTrue(e.isError(ErrorCodes.E_LOAD_LIBRARY_VS8) || e.isError(ErrorCodes.E_LOAD_LIBRARY_OSX), e.getMessage());
  }
}
