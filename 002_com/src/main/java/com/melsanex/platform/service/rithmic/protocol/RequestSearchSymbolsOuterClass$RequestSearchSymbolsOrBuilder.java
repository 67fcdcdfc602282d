/*
 * Read-only accessor contract for the symbol search request, implemented by the message class;
 * each optional field pairs a presence check with a getter, so callers can tell an unset field
 * from one holding its default.
 */
package com.melsanex.platform.service.rithmic.protocol;

public interface RequestSearchSymbolsOuterClass$RequestSearchSymbolsOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  boolean hasTemplateId();
  int getTemplateId();

  /**
   * Repeated field with no presence check; it reads as an empty list when unset.
   */
  java.util.List<java.lang.String>
      getUserMsgList();
  int getUserMsgCount();
  java.lang.String getUserMsg(int index);
  com.google.protobuf.ByteString
      getUserMsgBytes(int index);

  boolean hasSearchText();
  java.lang.String getSearchText();
  com.google.protobuf.ByteString
      getSearchTextBytes();

  boolean hasExchange();
  java.lang.String getExchange();
  com.google.protobuf.ByteString
      getExchangeBytes();

  boolean hasProductCode();
  java.lang.String getProductCode();
  com.google.protobuf.ByteString
      getProductCodeBytes();

  boolean hasInstrumentType();
  /**
   * In the message, an unrecognized stored number reads back as FUTURE, not null.
   */
  RequestSearchSymbolsOuterClass$RequestSearchSymbols$InstrumentType getInstrumentType();

  boolean hasPattern();
  /**
   * Likewise, an unknown pattern number reads back as EQUALS.
   */
  RequestSearchSymbolsOuterClass$RequestSearchSymbols$Pattern getPattern();
}
