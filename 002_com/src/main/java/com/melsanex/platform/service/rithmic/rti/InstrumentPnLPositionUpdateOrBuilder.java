package com.melsanex.platform.service.rithmic.rti;

/**
 * Read-only view of a position update; check each has-method before trusting a getter, since
 * absent fields read as zero, false or an empty string.
 */
public interface InstrumentPnLPositionUpdateOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  boolean hasTemplateId();
  int getTemplateId();

  boolean hasIsSnapshot();
  boolean getIsSnapshot();

  boolean hasFcmId();
  java.lang.String getFcmId();
  com.google.protobuf.ByteString
      getFcmIdBytes();

  boolean hasIbId();
  java.lang.String getIbId();
  com.google.protobuf.ByteString
      getIbIdBytes();

  boolean hasAccountId();
  java.lang.String getAccountId();
  com.google.protobuf.ByteString
      getAccountIdBytes();

  boolean hasSymbol();
  java.lang.String getSymbol();
  com.google.protobuf.ByteString
      getSymbolBytes();

  boolean hasExchange();
  java.lang.String getExchange();
  com.google.protobuf.ByteString
      getExchangeBytes();

  boolean hasProductCode();
  java.lang.String getProductCode();
  com.google.protobuf.ByteString
      getProductCodeBytes();

  boolean hasInstrumentType();
  java.lang.String getInstrumentType();
  com.google.protobuf.ByteString
      getInstrumentTypeBytes();

  boolean hasFillBuyQty();
  int getFillBuyQty();

  boolean hasFillSellQty();
  int getFillSellQty();

  boolean hasOrderBuyQty();
  int getOrderBuyQty();

  boolean hasOrderSellQty();
  int getOrderSellQty();

  boolean hasBuyQty();
  int getBuyQty();

  boolean hasSellQty();
  int getSellQty();

  /**
   * Average open fill price is a double; with no open position it may be absent, so test
   * hasAvgOpenFillPrice rather than comparing against zero.
   */
  boolean hasAvgOpenFillPrice();
  double getAvgOpenFillPrice();

  boolean hasDayOpenPnl();
  double getDayOpenPnl();

  boolean hasDayClosedPnl();
  double getDayClosedPnl();

  boolean hasDayPnl();
  double getDayPnl();

  boolean hasDayOpenPnlOffset();
  double getDayOpenPnlOffset();

  boolean hasDayClosedPnlOffset();
  double getDayClosedPnlOffset();

  boolean hasMtmSecurity();
  java.lang.String getMtmSecurity();
  com.google.protobuf.ByteString
      getMtmSecurityBytes();

  boolean hasOpenLongOptionsValue();
  java.lang.String getOpenLongOptionsValue();
  com.google.protobuf.ByteString
      getOpenLongOptionsValueBytes();

  boolean hasOpenShortOptionsValue();
  java.lang.String getOpenShortOptionsValue();
  com.google.protobuf.ByteString
      getOpenShortOptionsValueBytes();

  boolean hasClosedOptionsValue();
  java.lang.String getClosedOptionsValue();
  com.google.protobuf.ByteString
      getClosedOptionsValueBytes();

  boolean hasOptionCashReserved();
  java.lang.String getOptionCashReserved();
  com.google.protobuf.ByteString
      getOptionCashReservedBytes();

  /**
   * The open and closed position PnL values are strings, not doubles, so callers must parse them
   * and handle an empty or malformed value.
   */
  boolean hasOpenPositionPnl();
  java.lang.String getOpenPositionPnl();
  com.google.protobuf.ByteString
      getOpenPositionPnlBytes();

  boolean hasOpenPositionQuantity();
  int getOpenPositionQuantity();

  boolean hasClosedPositionPnl();
  java.lang.String getClosedPositionPnl();
  com.google.protobuf.ByteString
      getClosedPositionPnlBytes();

  boolean hasClosedPositionQuantity();
  int getClosedPositionQuantity();

  /**
   * Net quantity is a signed int carried separately from the buy and sell quantities.
   */
  boolean hasNetQuantity();
  int getNetQuantity();

  /**
   * Timestamp is split into whole seconds and microseconds; combine both for full precision.
   */
  boolean hasSsboe();
  int getSsboe();

  boolean hasUsecs();
  int getUsecs();
}
