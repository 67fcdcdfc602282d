/*
 * Read-only view of one order leg, implemented by Orderrouting$CreateUDS$Leg: three string ids,
 * side, volume, and an optional price and delta.
 */
package com.melsanex.platform.service.cts.proto;

public interface Orderrouting$CreateUDS$LegOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  String getExchangeId();
  com.google.protobuf.ByteString
      getExchangeIdBytes();

  String getContractId();
  com.google.protobuf.ByteString
      getContractIdBytes();

  String getMarketId();
  com.google.protobuf.ByteString
      getMarketIdBytes();

  int getBuySellValue();
  Enums$BuySell getBuySell();

  int getVolume();

  /**
   * Leg returns the default Price when none is set, so use hasPrice to tell unset from default.
   */
  boolean hasPrice();
  PriceOuterClass$Price getPrice();

  boolean hasDelta();
  PriceOuterClass$Decimal getDelta();
}
