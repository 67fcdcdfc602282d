package cryptocompare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.TickHandler;
import com.melsanex.platform.service.TickUpdate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Streamer messages, dispatched on TYPE, as the socket hands them on. */
class StreamMessageHandlerTest {

  static class Capture extends CryptoCompareService2 {
    final List<TickUpdate> quotes = new ArrayList<>();
    final Map<String, LiveTicker> tickers = new HashMap<>();
    @Override public void postQuote(TickHandler tick) { quotes.add((TickUpdate) tick); }
    @Override public void postBookUpdate(LiveTicker t) { }
    @Override LiveTicker findTicker(String symbol, String market) { return tickers.get(symbol + "@" + market.toUpperCase()); }
  }

  Capture host;
  StreamMessageHandler handler;
  LiveTicker coinbase, kraken;

  private LiveTicker ticker(String exch) {
    MWInstrument ins = new MWInstrument("BTC/USD", Enums.InstrumentType.CRYPTO_CURRENCY, exch, "USD");
    ins.setMinTick(0.5);
    LiveTicker t = LiveTicker.get(ins);
    host.tickers.put("BTC/USD@" + exch, t);
    return t;
  }

  @BeforeEach
  void setUp() {
    host = new Capture();
    handler = new StreamMessageHandler(host, "test");
    coinbase = ticker("COINBASE");
    kraken = ticker("KRAKEN");
  }

  @Test
  void tradeGivesRecordableTickInMilliseconds() {
    handler.processJson(new JSONObject("{\"TYPE\":\"0\",\"M\":\"Coinbase\",\"FSYM\":\"BTC\",\"TSYM\":\"USD\","
        + "\"P\":42000.5,\"Q\":0.2,\"TOTAL\":8400.1,\"TS\":1700000000}"), 0);
    TickUpdate u = host.quotes.get(0);
    assertEquals(coinbase, u.ticker);
    assertEquals(42000.5f, u.lastPrice);
    assertEquals(1_700_000_000_000L, u.timestamp);
    assertEquals(8400.1f, u.baseValue);
    assertTrue(u.recordable);
  }

  @Test
  void priceUpdateFromAnotherMarketIsPublishedForBoth() {
    handler.processJson(new JSONObject("{\"TYPE\":\"5\",\"MARKET\":\"Coinbase\",\"FROMSYMBOL\":\"BTC\",\"TOSYMBOL\":\"USD\","
        + "\"LASTMARKET\":\"Kraken\",\"PRICE\":41000,\"LASTUPDATE\":1700000001,\"LASTVOLUME\":0.1,\"LASTVOLUMETO\":4100}"), 0);
    assertEquals(2, host.quotes.size());
    assertEquals(coinbase, host.quotes.get(0).ticker);
    assertEquals(kraken, host.quotes.get(1).ticker);
    assertEquals("Kraken", host.quotes.get(0).sourceId);
    assertEquals(4100f, host.quotes.get(1).baseValue);
    assertEquals(1_700_000_001_000L, host.quotes.get(1).timestamp);
  }

  @Test
  void fullBookThenLevelUpdates() {
    handler.processJson(new JSONObject("{\"TYPE\":\"9\",\"M\":\"Kraken\",\"FSYM\":\"BTC\",\"TSYM\":\"USD\","
        + "\"ASK\":[{\"P\":101,\"Q\":2},{\"P\":102,\"Q\":3}],\"BID\":[{\"P\":100,\"Q\":4}]}"), 0);
    OrderBook book = host.bookFor(kraken);
    assertEquals(101f, book.getBestAskPrice());
    assertEquals(100f, book.getBestBidPrice());
    // ACTION 2 removes the level; SIDE 0 is the bid side.
    handler.processJson(new JSONObject("{\"TYPE\":\"8\",\"M\":\"Kraken\",\"FSYM\":\"BTC\",\"TSYM\":\"USD\",\"SIDE\":1,\"ACTION\":2,\"P\":101,\"Q\":2}"), 0);
    handler.processJson(new JSONObject("{\"TYPE\":\"8\",\"M\":\"Kraken\",\"FSYM\":\"BTC\",\"TSYM\":\"USD\",\"SIDE\":0,\"ACTION\":1,\"P\":100.5,\"Q\":6}"), 0);
    assertEquals(102f, book.getBestAskPrice());
    assertEquals(100.5f, book.getBestBidPrice());
    assertEquals(6f, book.getBestBidSize());
  }

  @Test
  void fullBookOfAnotherExchangeLeavesTheFallbackTickersBook() {
    handler.processJson(new JSONObject("{\"TYPE\":\"9\",\"M\":\"Coinbase\",\"FSYM\":\"BTC\",\"TSYM\":\"USD\","
        + "\"ASK\":[{\"P\":101,\"Q\":2}],\"BID\":[{\"P\":100,\"Q\":4}]}"), 0);
    // The lookup for a market with no ticker of its own falls back to the Coinbase ticker.
    host.tickers.put("BTC/USD@BITSTAMP", coinbase);
    handler.processJson(new JSONObject("{\"TYPE\":\"9\",\"M\":\"Bitstamp\",\"FSYM\":\"BTC\",\"TSYM\":\"USD\","
        + "\"ASK\":[{\"P\":201,\"Q\":2}],\"BID\":[{\"P\":200,\"Q\":4}]}"), 0);
    OrderBook book = host.bookFor(coinbase);
    assertEquals(101f, book.getBestAskPrice());
    assertEquals(100f, book.getBestBidPrice());
  }

  @Test
  void topOfBookTakesFirstLevelOfEachSide() {
    handler.processJson(new JSONObject("{\"TYPE\":\"30\",\"M\":\"Coinbase\",\"FSYM\":\"BTC\",\"TSYM\":\"USD\","
        + "\"ASK\":[{\"P\":101,\"Q\":2},{\"P\":102,\"Q\":9}],\"BID\":[]}"), 0);
    TickUpdate u = host.quotes.get(0);
    assertEquals(101f, u.askPrice);
    assertEquals(2f, u.askSize);
    assertEquals(0f, u.bidPrice);
  }
}
