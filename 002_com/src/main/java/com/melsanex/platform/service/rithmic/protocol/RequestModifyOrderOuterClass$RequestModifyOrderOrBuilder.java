/*
 * Read-only accessors for a modify-order request, for use by both a built message and its builder.
 * Optional fields pair a has method, which reports presence, with a getter. Text fields can be
 * read as a String or as raw ByteString bytes. Enum-typed fields return the Condition, PriceType,
 * OrderPlacement and PriceField enums declared alongside.
 */
package com.melsanex.platform.service.rithmic.protocol;

public interface RequestModifyOrderOuterClass$RequestModifyOrderOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  boolean hasTemplateId();
  int getTemplateId();

  /**
   * User messages are the only repeated field: read them as a whole list, as a count, or one entry
   * by index as text or bytes.
   */
  java.util.List<java.lang.String>
      getUserMsgList();
  int getUserMsgCount();
  java.lang.String getUserMsg(int index);
  com.google.protobuf.ByteString
      getUserMsgBytes(int index);

  boolean hasWindowName();
  java.lang.String getWindowName();
  com.google.protobuf.ByteString
      getWindowNameBytes();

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

  boolean hasBasketId();
  java.lang.String getBasketId();
  com.google.protobuf.ByteString
      getBasketIdBytes();

  boolean hasSymbol();
  java.lang.String getSymbol();
  com.google.protobuf.ByteString
      getSymbolBytes();

  boolean hasExchange();
  java.lang.String getExchange();
  com.google.protobuf.ByteString
      getExchangeBytes();

  boolean hasQuantity();
  int getQuantity();

  /**
   * Price and trigger price are unset-able doubles, so call the has method first; an unset field
   * reads as its default, and zero alone cannot show absence.
   */
  boolean hasPrice();
  double getPrice();

  boolean hasTriggerPrice();
  double getTriggerPrice();

  boolean hasPriceType();
  com.melsanex.platform.service.rithmic.protocol.RequestModifyOrderOuterClass$RequestModifyOrder$PriceType getPriceType();

  boolean hasManualOrAuto();
  com.melsanex.platform.service.rithmic.protocol.RequestModifyOrderOuterClass$RequestModifyOrder$OrderPlacement getManualOrAuto();

  boolean hasTrailingStop();
  boolean getTrailingStop();

  boolean hasTrailByTicks();
  int getTrailByTicks();

  boolean hasIfTouchedSymbol();
  java.lang.String getIfTouchedSymbol();
  com.google.protobuf.ByteString
      getIfTouchedSymbolBytes();

  boolean hasIfTouchedExchange();
  java.lang.String getIfTouchedExchange();
  com.google.protobuf.ByteString
      getIfTouchedExchangeBytes();

  /**
   * The if-touched group pairs a symbol and exchange with a Condition, a PriceField and a price,
   * and each part has its own presence check.
   */
  boolean hasIfTouchedCondition();
  com.melsanex.platform.service.rithmic.protocol.RequestModifyOrderOuterClass$RequestModifyOrder$Condition getIfTouchedCondition();

  boolean hasIfTouchedPriceField();
  com.melsanex.platform.service.rithmic.protocol.RequestModifyOrderOuterClass$RequestModifyOrder$PriceField getIfTouchedPriceField();

  boolean hasIfTouchedPrice();
  double getIfTouchedPrice();
}
