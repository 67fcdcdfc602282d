package com.melsanex.platform.service.cts.proto;

/**
 * Read-only accessors shared by the message and its builder, so code can read either one without
 * knowing which it holds.
 */
public  interface Market$MarketByOrderSubscribeRejectOrBuilder extends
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
   * @return Whether the time field is set.
   */
  boolean hasTime();
  /**
   * <code>.google.protobuf.Timestamp time = 2;</code>
   * @return The time.
   */
  com.google.protobuf.Timestamp getTime();

  /**
   * <code>MarketMode mode = 3;</code>
   * @return The enum numeric value on the wire for mode.
   */
  int getModeValue();
  /**
   * <code>MarketMode mode = 3;</code>
   * @return The mode.
   */
  Enums$MarketMode getMode();
}
