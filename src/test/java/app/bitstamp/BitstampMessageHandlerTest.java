package app.bitstamp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.TickUpdate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Websocket channel messages (trades, book snapshots and diffs) as the socket hands them on. */
class BitstampMessageHandlerTest {

  static class Capture extends BitstampService2 {
    final List<TickUpdate> quotes = new ArrayList<>();
    @Override public void postCmd2(Object cmd) { quotes.add((TickUpdate) cmd); }
    @Override public void postBookUpdate(LiveTicker t) { }
  }

  Capture service;
  BitstampMessageHandler handler;
  LiveTicker ticker;

  @BeforeEach
  void setUp() {
    service = new Capture();
    handler = new BitstampMessageHandler(service, "test");
    MWInstrument ins = new MWInstrument("BTCUSD", Enums.InstrumentType.CRYPTO_CURRENCY, "BITSTAMP", "USD");
    ins.setMinTick(1);
    ticker = LiveTicker.get(ins);
    BitstampService2.tickersByKey.put("btcusd", ticker);
  }

  @AfterEach
  void tearDown() { BitstampService2.tickersByKey.remove("btcusd"); }

  private void send(String channel, String data) {
    handler.consume3(new JSONObject("{\"event\":\"x\",\"channel\":\"" + channel + "\",\"data\":" + data + "}"), 0);
  }

  @Test
  void liveTradeGivesRecordableTick() {
    send("live_trades_btcusd", "{\"price\":42000,\"amount\":0.5,\"type\":1,\"microtimestamp\":\"1700000000123456\"}");
    send("live_trades_btcusd", "{\"price\":42001,\"amount\":2,\"type\":0,\"microtimestamp\":\"1700000000200999\"}");
    TickUpdate sell = service.quotes.get(0), buy = service.quotes.get(1);
    assertEquals(1_700_000_000_123L, sell.timestamp);
    assertEquals(42000f, sell.lastPrice);
    assertEquals(0.5f, sell.lastSize);
    assertEquals(Boolean.FALSE, sell.flag);
    assertTrue(sell.recordable);
    assertEquals(Boolean.TRUE, buy.flag);
  }

  @Test
  void snapshotThenDiffGivesTopOfBook() {
    send("order_book_btcusd", "{\"bids\":[[\"100\",\"3\"],[\"99\",\"1\"]],\"asks\":[[\"101\",\"2\"],[\"102\",\"5\"]]}");
    TickUpdate top = service.quotes.get(0);
    assertEquals(100f, top.bidPrice);
    assertEquals(3f, top.bidSize);
    assertEquals(101f, top.askPrice);
    assertEquals(2f, top.askSize);
    // A near-zero size removes the level; a new better bid goes on top.
    send("diff_order_book_btcusd", "{\"bids\":[[\"100\",\"0.000001\"],[\"100.5\",\"4\"]],\"asks\":[[\"101\",\"0\"]]}");
    TickUpdate next = service.quotes.get(1);
    assertEquals(101f, next.bidPrice); // 100.5 rounds to the 1.0 tick
    assertEquals(4f, next.bidSize);
    assertEquals(102f, next.askPrice);
    assertEquals(5f, next.askSize);
  }

  @Test
  void diffBeforeSnapshotAndUnknownChannelsAreIgnored() {
    send("diff_order_book_btcusd", "{\"bids\":[[\"100\",\"1\"]]}");
    send("live_trades_ethusd", "{\"price\":1,\"amount\":1,\"type\":0,\"microtimestamp\":\"1\"}");
    send("livetrades", "{\"price\":1}");
    assertEquals(0, service.quotes.size());
  }
}
