/*
 * Read-only accessors for an order submission, implemented by the message class; optional fields
 * pair each getter with a presence check.
 */
package com.melsanex.platform.service.cts.proto;

public interface Orderrouting$OrderSubmit$OrderOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * Returns the raw stored number, while getBuySell maps unknown numbers to UNRECOGNIZED.
   */
  int getBuySellValue();
  Enums$BuySell getBuySell();

  int getPriceTypeValue();
  Enums$PriceType getPriceType();

  int getTimeTypeValue();
  Enums$TimeType getTimeType();

  /**
   * Has no presence check, so an unset volume reads as zero.
   */
  int getVolume();

  boolean hasMaxShow();
  int getMaxShow();

  boolean hasMaxVolume();
  int getMaxVolume();

  boolean hasLimitPrice();
  /**
   * Returns the default Price when unset; use hasLimitPrice to tell apart.
   */
  PriceOuterClass$Price getLimitPrice();

  boolean hasStopPrice();
  PriceOuterClass$Price getStopPrice();

  boolean hasTrailDistance();
  PriceOuterClass$Price getTrailDistance();

  boolean hasTag();
  String getTag();
  com.google.protobuf.ByteString
      getTagBytes();

  boolean hasActivationType();
  int getActivationTypeValue();
  Enums$ActivationType getActivationType();

  boolean hasActivationData();
  Orderrouting$OrderActivation getActivationData();
}
