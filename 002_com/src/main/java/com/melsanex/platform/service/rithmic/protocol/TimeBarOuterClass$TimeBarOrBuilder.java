/*
 * Read-only accessor contract that the TimeBar message implements: each field pairs a has check
 * with a getter, so callers can tell an unset field from one explicitly set to its default value.
 */
package com.melsanex.platform.service.rithmic.protocol;

public interface TimeBarOuterClass$TimeBarOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  boolean hasTemplateId();
  int getTemplateId();

  boolean hasSymbol();
  java.lang.String getSymbol();
  com.google.protobuf.ByteString
      getSymbolBytes();

  boolean hasExchange();
  java.lang.String getExchange();
  com.google.protobuf.ByteString
      getExchangeBytes();

  boolean hasType();
  /**
   * In the message class, a stored number that BarType does not recognize yields SECOND_BAR rather
   * than null.
   */
  TimeBarOuterClass$TimeBar$BarType getType();

  boolean hasPeriod();
  java.lang.String getPeriod();
  com.google.protobuf.ByteString
      getPeriodBytes();

  boolean hasMarker();
  int getMarker();

  boolean hasNumTrades();
  long getNumTrades();

  boolean hasVolume();
  long getVolume();

  boolean hasBidVolume();
  long getBidVolume();

  boolean hasAskVolume();
  long getAskVolume();

  boolean hasOpenPrice();
  double getOpenPrice();

  boolean hasClosePrice();
  double getClosePrice();

  boolean hasHighPrice();
  double getHighPrice();

  boolean hasLowPrice();
  double getLowPrice();

  boolean hasSettlementPrice();
  double getSettlementPrice();

  /**
   * Presence of the boolean flag itself, separate from hasSettlementPrice, which covers the price
   * field.
   */
  boolean hasHasSettlementPrice();
  boolean getHasSettlementPrice();

  boolean hasMustClearSettlementPrice();
  boolean getMustClearSettlementPrice();
}
