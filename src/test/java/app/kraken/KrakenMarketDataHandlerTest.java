package app.kraken;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.TickHandler;
import com.melsanex.platform.service.TickUpdate;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Public feed arrays as the socket hands them to the market data consumer. */
class KrakenMarketDataHandlerTest {

  static class Capture extends KrakenService {
    final List<TickUpdate> quotes = new ArrayList<>();
    @Override public void postQuote(TickHandler tick) { quotes.add((TickUpdate) tick); }
  }

  Capture service;
  KrakenMarketDataHandler handler;
  LiveTicker ticker;

  @BeforeEach
  void setUp() {
    service = new Capture();
    handler = new KrakenMarketDataHandler(service, "test");
    ticker = LiveTicker.get(new MWInstrument("XBT/USD", Enums.InstrumentType.CRYPTO_CURRENCY, "KRAKEN", "USD"));
    KrakenService.tickers.put("XBT/USD", ticker);
  }

  @AfterEach
  void tearDown() { KrakenService.tickers.remove("XBT/USD"); }

  @Test
  void tickerMessageGivesQuote() {
    handler.handleTickerMessage("[42,{\"a\":[\"101.5\",1,\"2.5\"],\"b\":[\"101.0\",3,\"4.0\"],"
        + "\"c\":[\"101.25\",\"0.5\"],\"v\":[\"900\",\"1200\"],\"h\":[\"110\",\"111\"],"
        + "\"l\":[\"95\",\"94\"],\"o\":[\"99\",\"98\"]},\"ticker\",\"XBT/USD\"]", 0);
    assertEquals(1, service.quotes.size());
    TickUpdate u = service.quotes.get(0);
    assertEquals(101.5f, u.askPrice);
    assertEquals(2.5f, u.askSize);
    assertEquals(101.0f, u.bidPrice);
    assertEquals(4.0f, u.bidSize);
    assertEquals(101.25f, u.lastPrice);
    assertEquals(900f, u.dayVolume);
    assertEquals(110f, u.high);
    assertEquals(95f, u.low);
    assertEquals(99f, u.open);
  }

  @Test
  void spreadAndTradeMessages() {
    // spread: bid, ask, timestamp, bid volume, ask volume
    handler.handleTickerMessage("[42,[\"100.1\",\"100.3\",\"1700000000.5\",\"7\",\"9\"],\"spread\",\"XBT/USD\"]", 0);
    TickUpdate s = service.quotes.get(0);
    assertEquals(100.1f, s.bidPrice);
    assertEquals(100.3f, s.askPrice);
    assertEquals(7f, s.bidSize);
    assertEquals(9f, s.askSize);

    // trade: price, volume, time in seconds, side
    handler.handleTickerMessage("[42,[[\"100.2\",\"0.25\",\"1700000001.250000\",\"s\",\"l\",\"\"],"
        + "[\"100.4\",\"1.5\",\"1700000002\",\"b\",\"m\",\"\"]],\"trade\",\"XBT/USD\"]", 0);
    assertEquals(3, service.quotes.size());
    TickUpdate sell = service.quotes.get(1), buy = service.quotes.get(2);
    assertEquals(100.2f, sell.lastPrice);
    assertEquals(0.25f, sell.baseValue);
    assertEquals(1_700_000_001_250L, sell.timestamp);
    assertEquals(Boolean.FALSE, sell.flag);
    assertEquals(Boolean.TRUE, buy.flag);
    assertTrue(buy.recordable);
  }

  @Test
  void bookUpdateOfOneSideIsApplied() {
    com.melsanex.platform.service.OrderBook book = new com.melsanex.platform.service.OrderBook(ticker);
    service.setBook(ticker, book);
    handler.handleTickerMessage("[42,{\"as\":[[\"101.5\",\"2\",\"1700000000.1\"]],"
        + "\"bs\":[[\"101.0\",\"3\",\"1700000000.1\"]]},\"book-10\",\"XBT/USD\"]", 0);
    handler.handleTickerMessage("[42,{\"a\":[[\"101.25\",\"1\",\"1700000001.1\"]]},\"book-10\",\"XBT/USD\"]", 0);
    assertEquals(101.25f, book.getBestAskPrice());
    assertEquals(101.0f, book.getBestBidPrice());
  }

  @Test
  void messagesForUnknownPairsOrOfWrongShapeAreDropped() {
    handler.handleTickerMessage("[42,[\"1\",\"2\",\"3\",\"4\",\"5\"],\"spread\",\"ETH/USD\"]", 0);
    handler.handleTickerMessage("[42,\"spread\",\"XBT/USD\"]", 0);
    handler.handleTickerMessage("{\"event\":\"heartbeat\"}", 0);
    assertEquals(0, service.quotes.size());
  }
}
