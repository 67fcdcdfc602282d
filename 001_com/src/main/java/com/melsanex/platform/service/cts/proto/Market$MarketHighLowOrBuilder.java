package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Timestamp;

/**
 * Read-only view shared by the message and its builder. Only the Price and Timestamp fields have
 * has-methods; an unset market_id, trade_date or delayed reads as "", 0 or false, the same as a
 * value set that way.
 */
public interface Market$MarketHighLowOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * <code>string market_id = 1;</code>
   */
  String getMarketId();
  /**
   * <code>string market_id = 1;</code>
   */
  ByteString
      getMarketIdBytes();

  /**
   * <code>.Price open_price = 2;</code>
   */
  boolean hasOpenPrice();
  /**
   * <code>.Price open_price = 2;</code>
   */
  PriceOuterClass$Price getOpenPrice();

  /**
   * <code>.Price high_price = 3;</code>
   */
  boolean hasHighPrice();
  /**
   * <code>.Price high_price = 3;</code>
   */
  PriceOuterClass$Price getHighPrice();

  /**
   * <code>.Price low_price = 4;</code>
   */
  boolean hasLowPrice();
  /**
   * <code>.Price low_price = 4;</code>
   */
  PriceOuterClass$Price getLowPrice();

  /**
   * <code>int64 trade_date = 5;</code>
   */
  long getTradeDate();

  /**
   * <code>.google.protobuf.Timestamp time = 6;</code>
   */
  boolean hasTime();
  /**
   * <code>.google.protobuf.Timestamp time = 6;</code>
   */
  Timestamp getTime();

  /**
   * <code>bool delayed = 7;</code>
   */
  boolean getDelayed();
}
