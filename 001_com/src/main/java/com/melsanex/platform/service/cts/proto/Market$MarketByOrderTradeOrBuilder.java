package com.melsanex.platform.service.cts.proto;

/**
 * Read access to a trade. getTime and getTradePrice return a default instance when unset, so only
 * hasTime and hasTradePrice tell an absent value from an empty one. An unknown aggressor number
 * maps to UNRECOGNIZED, while getAggressorSideValue keeps the raw number. Unsigned sequence and
 * tradeVolume read negative above the signed maximum.
 */
public interface Market$MarketByOrderTradeOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string market_id = 1;</code>
   * @return The marketId.
   */
  java.lang.String getMarketId();
  /**
   * <code>string market_id = 1;</code>
   * @return The bytes for marketId.
   */
  com.google.protobuf.ByteString
      getMarketIdBytes();

  /**
   * <code>.google.protobuf.Timestamp time = 2;</code>
   */
  boolean hasTime();
  /**
   * <code>.google.protobuf.Timestamp time = 2;</code>
   */
  com.google.protobuf.Timestamp getTime();

  /**
   * <code>.Price trade_price = 3;</code>
   */
  boolean hasTradePrice();
  /**
   * <code>.Price trade_price = 3;</code>
   */
  PriceOuterClass$Price getTradePrice();

  /**
   * <code>uint32 trade_volume = 4;</code>
   * @return The tradeVolume.
   */
  int getTradeVolume();

  /**
   * <code>.BidOffer aggressor_side = 5;</code>
   * @return The enum numeric value on the wire for aggressorSide.
   */
  int getAggressorSideValue();
  /**
   * <code>.BidOffer aggressor_side = 5;</code>
   * @return The aggressorSide.
   */
  Enums$BidOffer getAggressorSide();

  /**
   * <code>uint64 sequence = 6;</code>
   * @return The sequence.
   */
  long getSequence();

  /**
   * <code>repeated .MarketByOrderTrade.OrderDetail orders = 7;</code>
   */
  java.util.List
      getOrdersList();
  /**
   * <code>repeated .MarketByOrderTrade.OrderDetail orders = 7;</code>
   */
  Market$MarketByOrderTrade$OrderDetail getOrders(int index);
  /**
   * <code>repeated .MarketByOrderTrade.OrderDetail orders = 7;</code>
   */
  int getOrdersCount();
}
