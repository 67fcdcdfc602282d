/*
 * Read-only accessors implemented by the trade statistics message. Each field pairs a has-check,
 * which tests that field's presence bit, with a getter that returns the stored value or the
 * field's default when it was never set, so callers should check has before trusting a zero or
 * false.
 */
package com.melsanex.platform.service.rithmic.protocol;

public interface TradeStatisticsOuterClass$TradeStatisticsOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  boolean hasTemplateId();
  int getTemplateId();

  boolean hasSymbol();
  java.lang.String getSymbol();
  /**
   * Re-encodes the symbol string as UTF-8 on every call; nothing is cached.
   */
  com.google.protobuf.ByteString
      getSymbolBytes();

  boolean hasExchange();
  java.lang.String getExchange();
  com.google.protobuf.ByteString
      getExchangeBytes();

  boolean hasPresenceBits();
  int getPresenceBits();

  boolean hasClearBits();
  int getClearBits();

  boolean hasIsSnapshot();
  boolean getIsSnapshot();

  boolean hasOpenPrice();
  double getOpenPrice();

  boolean hasHighPrice();
  double getHighPrice();

  boolean hasLowPrice();
  double getLowPrice();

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
  int getJopNsecs();
}
