package app.kraken;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.TickHandler;
import com.melsanex.platform.service.TickUpdate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Futures socket frames, one JSON object each, as the socket listener hands them to the handler. */
class KrakenFuturesHandlerTest {

  static class Capture extends KrakenFuturesService2 {
    final List<TickUpdate> quotes = new ArrayList<>();
    @Override public void postQuote(TickHandler tick) { quotes.add((TickUpdate) tick); }
    int bookUpdates;
    @Override public void postBookUpdate(LiveTicker t) { bookUpdates++; }
  }

  Capture service;
  KrakenFuturesHandler handler;
  LiveTicker ticker;

  @BeforeEach
  void setUp() {
    AppConfig.resetDefaults();
    service = new Capture();
    handler = new KrakenFuturesHandler(service, "test");
    MWInstrument inst = new MWInstrument("PI_XBTUSD", Enums.InstrumentType.CRYPTO_CURRENCY,
        service.getServiceType().getName(), "USD");
    MWInstrument.createAndRegister(inst);
    ticker = LiveTicker.get(inst);
    KrakenFuturesService2.subscribedTickers.put("PI_XBTUSD", ticker);
  }

  @AfterEach
  void tearDown() { KrakenFuturesService2.subscribedTickers.remove("PI_XBTUSD"); }

  private void frame(String json) { handler.process(new JSONObject(json), 0); }

  @Test
  void tickerAndTradeFeedsGiveQuotes() {
    // product ids come in lower case from the feed; the subscription key is upper case.
    frame("{\"feed\":\"ticker\",\"product_id\":\"pi_xbtusd\",\"bid\":42000.5,\"bid_size\":1200,"
        + "\"ask\":42001.0,\"ask_size\":800,\"last\":42000.75,\"volume\":350000}");
    frame("{\"feed\":\"trade\",\"product_id\":\"PI_XBTUSD\",\"side\":\"sell\",\"qty\":25,"
        + "\"price\":41999.5,\"time\":1700000000123}");
    frame("{\"feed\":\"ticker\",\"product_id\":\"PI_ETHUSD\",\"bid\":1,\"ask\":2,\"last\":1}");
    assertEquals(2, service.quotes.size());
    TickUpdate q = service.quotes.get(0);
    assertEquals(42000.5f, q.bidPrice);
    assertEquals(1200f, q.bidSize);
    assertEquals(42001.0f, q.askPrice);
    assertEquals(800f, q.askSize);
    assertEquals(42000.75f, q.lastPrice);
    assertEquals(350000f, q.dayVolume);
    TickUpdate t = service.quotes.get(1);
    assertEquals(41999.5f, t.lastPrice);
    assertEquals(25f, t.baseValue);
    assertEquals(1_700_000_000_123L, t.timestamp);
    assertEquals(Boolean.FALSE, t.flag);
    assertTrue(t.recordable);
  }

  private static String order(String id, int direction, String type, float qty, float filled) {
    return "{\"feed\":\"open_orders_verbose\",\"is_cancel\":false,\"order\":{\"instrument\":\"PI_XBTUSD\","
        + "\"order_id\":\"" + id + "\",\"cli_ord_id\":\"c-" + id + "\",\"type\":\"" + type + "\","
        + "\"direction\":" + direction + ",\"qty\":" + qty + ",\"filled\":" + filled + ","
        + "\"limit_price\":41000.5,\"stop_price\":0,\"reduce_only\":true,"
        + "\"time\":1700000000000,\"last_update_time\":1700000005000}}";
  }

  @Test
  void orderFeedCreatesUpdatesAndEndsOrders() {
    frame(order("kf-1", 1, "lmt", 10, 0));
    MWOrder o = OrderDirectory.findOrder(service.getApiKey(), "kf-1");
    assertNotNull(o);
    assertEquals(Enums.OrderAction.BUY, o.getAction());
    assertEquals(Enums.OrderType.LMT, o.getType());
    assertEquals(Enums.OrderStatus.SUBMITTED, o.getStatus());
    assertEquals(10f, o.getQuantity());
    assertEquals(41000.5f, o.getLimitPrice());
    assertEquals(1_700_000_000_000L, o.getCreated());
    // reduce_only marks an exit order.
    assertEquals(false, o.isEntryOrder());

    frame(order("kf-1", 1, "lmt", 10, 4));
    assertEquals(Enums.OrderStatus.PARTIALLY_FILLED, o.getStatus());
    assertEquals(4f, o.getFilled());
    // Taken off the book because it filled: reported filled, with the whole quantity.
    frame("{\"feed\":\"open_orders_verbose\",\"is_cancel\":true,\"order_id\":\"kf-1\",\"reason\":\"full_fill\"}");
    assertEquals(Enums.OrderStatus.FILLED, o.getStatus());
    assertEquals(10f, o.getFilled());

    frame(order("kf-2", 0, "stp", 3, 0));
    MWOrder sell = OrderDirectory.findOrder(service.getApiKey(), "kf-2");
    assertEquals(Enums.OrderAction.SELL, sell.getAction());
    assertEquals(Enums.OrderType.STP, sell.getType());
    frame("{\"feed\":\"open_orders_verbose\",\"is_cancel\":true,\"order_id\":\"kf-2\",\"reason\":\"cancelled_by_user\"}");
    assertEquals(Enums.OrderStatus.CANCELED, sell.getStatus());
  }

  @Test
  void loginRepliesSetOrClearTheError() {
    frame("{\"event\":\"error\",\"message\":\"Invalid product id\"}");
    assertEquals("Invalid product id", service.lastError);
    // A new challenge starts a new login: the earlier error is dropped.
    frame("{\"event\":\"challenge\",\"message\":\"c100b894-1729-464d-ace1-52dbce11db42\"}");
    assertEquals("c100b894-1729-464d-ace1-52dbce11db42", service.challenge);
    assertEquals("", service.lastError);
  }

  @Test
  void bookSnapshotThenOneLevelUpdates() {
    OrderBook book = new OrderBook(ticker);
    service.setBook(ticker, book);
    frame("{\"feed\":\"book_snapshot\",\"product_id\":\"PI_XBTUSD\","
        + "\"bids\":[{\"price\":42000.0,\"qty\":500},{\"price\":41999.5,\"qty\":300}],"
        + "\"asks\":[{\"price\":42000.5,\"qty\":700}]}");
    assertEquals(500f, book.getBidLevel(42000.0f).getSourceQuantity());
    assertEquals(700f, book.getAskLevel(42000.5f).getSourceQuantity());
    frame("{\"feed\":\"book\",\"product_id\":\"PI_XBTUSD\",\"side\":\"sell\",\"price\":42000.5,\"qty\":250}");
    assertEquals(250f, book.getAskLevel(42000.5f).getSourceQuantity());
    // A quantity of 0 removes the level.
    frame("{\"feed\":\"book\",\"product_id\":\"PI_XBTUSD\",\"side\":\"buy\",\"price\":42000.0,\"qty\":0}");
    assertNull(book.getBidLevel(42000.0f));
    assertEquals(300f, book.getBidLevel(41999.5f).getSourceQuantity());
    assertEquals(3, service.bookUpdates);
  }
}
