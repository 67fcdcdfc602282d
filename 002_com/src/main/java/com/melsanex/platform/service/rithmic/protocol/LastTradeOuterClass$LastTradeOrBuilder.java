/*
 * Read-only accessors that the LastTrade message implements. Each field pairs a has-check, backed
 * in the message by one bit of bitField0_, with a getter that returns a default (0, false or an
 * empty string) when the field is unset, so callers must test has* to tell an absent value from a
 * real zero.
 */
package com.melsanex.platform.service.rithmic.protocol;

public interface LastTradeOuterClass$LastTradeOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  boolean hasTemplateId();
  int getTemplateId();

  boolean hasSymbol();
  String getSymbol();
  /**
   * The message builds this by encoding the stored String as UTF-8 on each call.
   */
  com.google.protobuf.ByteString
      getSymbolBytes();

  boolean hasExchange();
  String getExchange();
  com.google.protobuf.ByteString
      getExchangeBytes();

  boolean hasPresenceBits();
  int getPresenceBits();

  boolean hasClearBits();
  int getClearBits();

  boolean hasIsSnapshot();
  boolean getIsSnapshot();

  boolean hasTradePrice();
  double getTradePrice();

  boolean hasTradeSize();
  int getTradeSize();

  boolean hasAggressor();
  /**
   * The message returns BUY when the stored number maps to no TransactionType constant, so only
   * hasAggressor shows whether a side arrived.
   */
  LastTradeOuterClass$LastTrade$TransactionType getAggressor();

  boolean hasExchangeOrderId();
  String getExchangeOrderId();
  com.google.protobuf.ByteString
      getExchangeOrderIdBytes();

  boolean hasAggressorExchangeOrderId();
  String getAggressorExchangeOrderId();
  com.google.protobuf.ByteString
      getAggressorExchangeOrderIdBytes();

  boolean hasNetChange();
  double getNetChange();

  boolean hasPercentChange();
  double getPercentChange();

  boolean hasVolume();
  long getVolume();

  boolean hasVwap();
  double getVwap();

  boolean hasTradeTime();
  String getTradeTime();
  com.google.protobuf.ByteString
      getTradeTimeBytes();

  boolean hasSsboe();
  int getSsboe();

  boolean hasUsecs();
  int getUsecs();

  boolean hasSourceSsboe();
  int getSourceSsboe();

  boolean hasSourceUsecs();
  int getSourceUsecs();

  boolean hasSourceNsecs();
  int getSourceNsecs();

  boolean hasJopSsboe();
  int getJopSsboe();

  boolean hasJopNsecs();
  /**
   * Reads 0 when unset, like the other int fields.
   */
  int getJopNsecs();
}
