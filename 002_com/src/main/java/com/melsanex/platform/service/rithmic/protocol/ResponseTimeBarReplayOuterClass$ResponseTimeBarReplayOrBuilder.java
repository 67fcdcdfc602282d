/*
 * Declares the read accessors for a ResponseTimeBarReplay message. Each optional field has a
 * presence check paired with a getter. Text fields are offered both as a String and as a UTF-8
 * ByteString. The three repeated string fields get list, count and indexed access. Check the has
 * method before trusting an optional field's getter, because the getter alone cannot tell an unset
 * field from its default.
 */
package com.melsanex.platform.service.rithmic.protocol;

public interface ResponseTimeBarReplayOuterClass$ResponseTimeBarReplayOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  boolean hasTemplateId();
  int getTemplateId();

  boolean hasRequestKey();
  java.lang.String getRequestKey();
  com.google.protobuf.ByteString
      getRequestKeyBytes();

  java.util.List<java.lang.String>
      getUserMsgList();
  int getUserMsgCount();
  java.lang.String getUserMsg(int index);
  com.google.protobuf.ByteString
      getUserMsgBytes(int index);

  java.util.List<java.lang.String>
      getRqHandlerRpCodeList();
  int getRqHandlerRpCodeCount();
  java.lang.String getRqHandlerRpCode(int index);
  com.google.protobuf.ByteString
      getRqHandlerRpCodeBytes(int index);

  java.util.List<java.lang.String>
      getRpCodeList();
  int getRpCodeCount();
  java.lang.String getRpCode(int index);
  com.google.protobuf.ByteString
      getRpCodeBytes(int index);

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
   * BarType.forNumber maps 1 to SECOND_BAR through 4 to WEEKLY_BAR and returns null for any other
   * number.
   */
  ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$BarType getType();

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
   * hasHasSettlementPrice is the presence check for the boolean that getHasSettlementPrice reads,
   * not that boolean itself.
   */
  boolean hasHasSettlementPrice();
  boolean getHasSettlementPrice();

  boolean hasMustClearSettlementPrice();
  boolean getMustClearSettlementPrice();
}
