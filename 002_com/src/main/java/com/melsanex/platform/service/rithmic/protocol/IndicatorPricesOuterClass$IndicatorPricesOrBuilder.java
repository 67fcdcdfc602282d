/*
 * Read-only view of an indicator-prices message, implemented by the IndicatorPrices message class:
 * each field pairs a has-method reporting whether its presence bit is set with a getter for its
 * value.
 */
package com.melsanex.platform.service.rithmic.protocol;

public interface IndicatorPricesOuterClass$IndicatorPricesOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  boolean hasTemplateId();
  int getTemplateId();

  boolean hasSymbol();
  java.lang.String getSymbol();
  /**
   * In the message class, each call encodes the current symbol afresh as UTF-8 bytes.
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

  boolean hasOpeningIndicator();
  double getOpeningIndicator();

  boolean hasClosingIndicator();
  double getClosingIndicator();

  boolean hasSsboe();
  int getSsboe();

  boolean hasUsecs();
  int getUsecs();
}
