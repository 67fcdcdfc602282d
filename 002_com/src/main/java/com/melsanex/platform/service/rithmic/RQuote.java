/*
 * Holds one quote update in a mutable object whose public fields callers read and write directly,
 * with type saying which kind of update it is. Each constructor fills a different subset of fields
 * and the rest keep Java defaults, 0 for numbers and null for symbol, exchange and orderBook.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.platform.service.rithmic.api.RLimitOrderBook;

public class RQuote {
  public Type type;
  public String symbol;
  public String exchange;
  public float price;
  public int size;
  public int volume;
  public int quantity;
  public int flags;
  /**
   * No constructor sets this field, so a caller has to assign it directly after construction.
   */
  public RLimitOrderBook orderBook;
  public long timestamp;

  public RQuote(Type type) {
    this.type = type;
  }

  public RQuote(Type type, String symbol, String exchange, float price, int size, int volume, int quantity, long timestamp) {
    this.type = type;
    this.symbol = symbol;
    this.exchange = exchange;
    this.price = price;
    this.size = size;
    this.volume = volume;
    this.quantity = quantity;
    this.timestamp = timestamp;
  }

  public RQuote(Type type, String symbol, String exchange, float price, long timestamp) {
    this.type = type;
    this.symbol = symbol;
    this.exchange = exchange;
    this.price = price;
    this.timestamp = timestamp;
  }

  public RQuote(Type type, String symbol, String exchange, float price, int size, long timestamp) {
    this.type = type;
    this.symbol = symbol;
    this.exchange = exchange;
    this.price = price;
    this.size = size;
    this.timestamp = timestamp;
  }

  /**
   * This overload fills quantity but not price, so price reads 0.0 for quotes built this way.
   */
  public RQuote(Type type, String symbol, String exchange, int quantity, long timestamp) {
    this.type = type;
    this.symbol = symbol;
    this.exchange = exchange;
    this.quantity = quantity;
    this.timestamp = timestamp;
  }

  public enum Type {
    ASK,
    BEST_ASK,
    BID,
    BEST_BID,
    OPEN,
    CLOSE,
    HIGH,
    LOW,
    VOLUME,
    TRADE,
    CLOSE_IND,
    OPEN_IND,
    BOOK,
    END_QUOTE,
    OPEN_INTEREST
  }

}
