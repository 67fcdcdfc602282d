/*
 * Read-only accessors shared by a protobuf-lite message and its builder, describing a symbol and
 * exchange, whether it is the front-month symbol, and its trading symbol and exchange.
 */
package com.melsanex.platform.service.rithmic.rti;

public interface FrontMonthContractUpdateOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * A has method tells an unset field apart from the default its getter returns.
   */
  boolean hasTemplateId();
  int getTemplateId();

  boolean hasSymbol();
  String getSymbol();
  /**
   * Gives the same value as getSymbol as raw UTF-8 bytes.
   */
  com.google.protobuf.ByteString
      getSymbolBytes();

  boolean hasExchange();
  String getExchange();
  com.google.protobuf.ByteString
      getExchangeBytes();

  boolean hasIsFrontMonthSymbol();
  boolean getIsFrontMonthSymbol();

  boolean hasSymbolName();
  String getSymbolName();
  com.google.protobuf.ByteString
      getSymbolNameBytes();

  boolean hasTradingSymbol();
  String getTradingSymbol();
  com.google.protobuf.ByteString
      getTradingSymbolBytes();

  boolean hasTradingExchange();
  String getTradingExchange();
  com.google.protobuf.ByteString
      getTradingExchangeBytes();
}
