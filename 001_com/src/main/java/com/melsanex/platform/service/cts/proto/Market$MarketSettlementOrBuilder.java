/*
 * Read-only view shared by the settlement message and its builder, so code that only reads fields
 * can take either. Each message-valued field is paired with a has method, while the string,
 * boolean and int fields offer only getters. Each string field also has a ByteString getter.
 */
package com.melsanex.platform.service.cts.proto;

public interface Market$MarketSettlementOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  java.lang.String getExchangeId();
  com.google.protobuf.ByteString
      getExchangeIdBytes();

  java.lang.String getMarketId();
  com.google.protobuf.ByteString
      getMarketIdBytes();

  /**
   * No has method, so false comes back both when the flag is set false and when it was never set.
   */
  boolean getDelayed();

  boolean hasSettlementPrice();
  PriceOuterClass$Price getSettlementPrice();

  boolean hasSettlementTime();
  com.google.protobuf.Timestamp getSettlementTime();

  boolean hasSettlementTradeDate();
  com.google.protobuf.Timestamp getSettlementTradeDate();

  /**
   * The only price kept as a string; the other prices are PriceOuterClass$Price messages.
   */
  java.lang.String getSettlementHeldPrice();
  com.google.protobuf.ByteString
      getSettlementHeldPriceBytes();

  boolean hasSettlementHeldTime();
  com.google.protobuf.Timestamp getSettlementHeldTime();

  boolean hasSettlementHeldTradeDate();
  com.google.protobuf.Timestamp getSettlementHeldTradeDate();

  boolean hasImpliedPrice();
  PriceOuterClass$Price getImpliedPrice();

  boolean hasImpliedHeldPrice();
  PriceOuterClass$Price getImpliedHeldPrice();

  boolean hasImpliedTime();
  com.google.protobuf.Timestamp getImpliedTime();

  /**
   * An int with no presence check, so zero and unset read alike.
   */
  int getOpenInterest();

  boolean hasOpenInterestTime();
  com.google.protobuf.Timestamp getOpenInterestTime();

  boolean hasOpenInterestTradeDate();
  com.google.protobuf.Timestamp getOpenInterestTradeDate();

  int getClearedVolume();

  boolean hasClearedVolumeTime();
  com.google.protobuf.Timestamp getClearedVolumeTime();

  boolean hasClearedVolumeTradeDate();
  com.google.protobuf.Timestamp getClearedVolumeTradeDate();

  boolean hasVwapPrice();
  PriceOuterClass$Price getVwapPrice();

  boolean hasVwapTime();
  com.google.protobuf.Timestamp getVwapTime();

  boolean hasVwapTradeDate();
  com.google.protobuf.Timestamp getVwapTradeDate();
}
