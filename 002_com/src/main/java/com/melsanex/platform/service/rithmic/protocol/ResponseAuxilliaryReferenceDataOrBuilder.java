package com.melsanex.platform.service.rithmic.protocol;

import java.util.List;

/**
 * Read view shared by the message and its builder; each has method pairs with its get method,
 * reporting whether the optional field was set.
 */
public interface ResponseAuxilliaryReferenceDataOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {
  boolean hasTemplateId();
  int getTemplateId();
  /**
   * Repeated text fields; get by index expects an index from 0 up to one less than the count.
   */
  List<String> getUserMsgList();
  int getUserMsgCount();
  String getUserMsg(int index);
  com.google.protobuf.ByteString getUserMsgBytes(int index);
  List<String> getRpCodeList();
  int getRpCodeCount();
  String getRpCode(int index);
  com.google.protobuf.ByteString getRpCodeBytes(int index);
  /**
   * A bitmask built from the PresenceBits values, such as 8 | 16 = 24 for the first and last
   * trading dates.
   */
  boolean hasPresenceBits();
  int getPresenceBits();
  /**
   * A mask in the same bit layout as the presence bits.
   */
  boolean hasClearBits();
  int getClearBits();
  boolean hasSymbol();
  String getSymbol();
  com.google.protobuf.ByteString getSymbolBytes();
  boolean hasExchange();
  String getExchange();
  com.google.protobuf.ByteString getExchangeBytes();
  boolean hasSettlementMethod();
  String getSettlementMethod();
  com.google.protobuf.ByteString getSettlementMethodBytes();
  boolean hasFirstNoticeDate();
  String getFirstNoticeDate();
  com.google.protobuf.ByteString getFirstNoticeDateBytes();
  boolean hasLastNoticeDate();
  String getLastNoticeDate();
  com.google.protobuf.ByteString getLastNoticeDateBytes();
  boolean hasFirstTradingDate();
  String getFirstTradingDate();
  com.google.protobuf.ByteString getFirstTradingDateBytes();
  boolean hasLastTradingDate();
  String getLastTradingDate();
  com.google.protobuf.ByteString getLastTradingDateBytes();
  boolean hasFirstDeliveryDate();
  String getFirstDeliveryDate();
  com.google.protobuf.ByteString getFirstDeliveryDateBytes();
  boolean hasLastDeliveryDate();
  String getLastDeliveryDate();
  com.google.protobuf.ByteString getLastDeliveryDateBytes();
  boolean hasFirstPositionDate();
  String getFirstPositionDate();
  com.google.protobuf.ByteString getFirstPositionDateBytes();
  boolean hasLastPositionDate();
  String getLastPositionDate();
  com.google.protobuf.ByteString getLastPositionDateBytes();
  boolean hasUnitOfMeasure();
  String getUnitOfMeasure();
  com.google.protobuf.ByteString getUnitOfMeasureBytes();
  boolean hasUnitOfMeasureQty();
  /**
   * The only numeric field in the message; every other field, dates included, is kept as text.
   */
  double getUnitOfMeasureQty();
}
