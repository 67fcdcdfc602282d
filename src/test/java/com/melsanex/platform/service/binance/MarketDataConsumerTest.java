package com.melsanex.platform.service.binance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.TickHandler;
import com.melsanex.platform.service.TickUpdate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Combined-stream market messages of the futures feed, as the socket hands them on. */
class MarketDataConsumerTest {

  static class Capture extends BFService {
    final List<TickUpdate> quotes = new ArrayList<>();
    final List<LiveTicker> books = new ArrayList<>();
    @Override public void postQuote(TickHandler tick) { quotes.add((TickUpdate) tick); }
    @Override public void postBookUpdate(LiveTicker t) { books.add(t); }
  }

  Capture service;
  MarketDataConsumer consumer;
  LiveTicker ticker;

  @BeforeEach
  void setUp() {
    service = new Capture();
    consumer = new MarketDataConsumer(service, "test");
    MWInstrument ins = new MWInstrument("BTCUSDT", Enums.InstrumentType.CRYPTO_CURRENCY, "BINANCE", "USDT");
    ins.setMinTick(0.1);
    ticker = LiveTicker.get(ins);
    service.tickers.put("BTCUSDT", ticker);
  }

  private void send(String data) {
    consumer.handleMarketEvent(new JSONObject("{\"stream\":\"x\",\"data\":" + data + "}"), 0);
  }

  @Test
  void tradeGivesRecordableTick() {
    // "m" true: the buyer was the maker, so the trade was a sell.
    send("{\"e\":\"aggTrade\",\"s\":\"btcusdt\",\"p\":\"42000.5\",\"q\":\"0.3\",\"T\":1700000000123,\"m\":true}");
    send("{\"e\":\"trade\",\"s\":\"BTCUSDT\",\"p\":\"42001.0\",\"q\":\"1.2\",\"T\":1700000000456,\"m\":false}");
    assertEquals(2, service.quotes.size());
    TickUpdate sell = service.quotes.get(0), buy = service.quotes.get(1);
    assertEquals(42000.5f, sell.lastPrice);
    assertEquals(0.3f, sell.lastSize);
    assertEquals(1_700_000_000_123L, sell.timestamp);
    assertEquals(Boolean.FALSE, sell.flag);
    assertTrue(sell.recordable);
    assertEquals(Boolean.TRUE, buy.flag);
  }

  @Test
  void bookTickerWithoutEventTypeGivesQuote() {
    send("{\"s\":\"BTCUSDT\",\"b\":\"41999.9\",\"B\":\"5\",\"a\":\"42000.1\",\"A\":\"2\"}");
    TickUpdate u = service.quotes.get(0);
    assertEquals(41999.9f, u.bidPrice);
    assertEquals(5f, u.bidSize);
    assertEquals(42000.1f, u.askPrice);
    assertEquals(2f, u.askSize);
  }

  @Test
  void depthUpdateChangesTheBook() {
    OrderBook book = new OrderBook(ticker);
    service.setBook(ticker, book);
    send("{\"e\":\"depthUpdate\",\"s\":\"BTCUSDT\",\"a\":[[\"100.2\",\"3\"],[\"100.1\",\"4\"]],\"b\":[[\"99.9\",\"6\"]]}");
    assertEquals(100.1f, book.getBestAskPrice(), 1e-4);
    assertEquals(4f, book.getBestAskSize());
    assertEquals(99.9f, book.getBestBidPrice(), 1e-4);
    // A zero size removes the level.
    send("{\"e\":\"depthUpdate\",\"s\":\"BTCUSDT\",\"a\":[[\"100.1\",\"0\"]],\"b\":[]}");
    assertEquals(100.2f, book.getBestAskPrice(), 1e-4);
    assertEquals(List.of(ticker, ticker), service.books);
  }

  @Test
  void messagesWithoutDataOrForUnknownSymbolsAreDropped() {
    send("{\"e\":\"trade\",\"s\":\"ETHUSDT\",\"p\":\"1\",\"q\":\"1\",\"T\":1}");
    send("{\"e\":\"trade\",\"p\":\"1\",\"q\":\"1\",\"T\":1}");
    consumer.handleMarketEvent(new JSONObject("{\"result\":null,\"id\":1}"), 0);
    assertEquals(0, service.quotes.size());
  }
}
