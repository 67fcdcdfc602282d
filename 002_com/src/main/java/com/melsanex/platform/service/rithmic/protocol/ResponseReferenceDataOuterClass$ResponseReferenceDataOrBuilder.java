/*
 * Read-only accessors shared by a protobuf-lite reference-data response message and its builder,
 * so code can inspect either one without knowing which it holds. Each optional field pairs a
 * has-method, which reports whether the field was set, with a getter that yields the protobuf
 * default when it was not. The presence and clear masks summarise optional fields as bit flags.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface ResponseReferenceDataOuterClass$ResponseReferenceDataOrBuilder extends
    MessageLiteOrBuilder {

  boolean hasTemplateId();
  int getTemplateId();

  /**
   * Repeated string fields are read by count and index; valid indices run from zero to count minus
   * one, and the Bytes form returns the same entry encoded as UTF-8.
   */
  List<String>
      getUserMsgList();
  int getUserMsgCount();
  String getUserMsg(int index);
  ByteString
      getUserMsgBytes(int index);

  List<String>
      getRpCodeList();
  int getRpCodeCount();
  String getRpCode(int index);
  ByteString
      getRpCodeBytes(int index);

  /**
   * <pre>
   *Bitfield mask identifying which optional fields are present in the response.
   * </pre>
   */
  boolean hasPresenceBits();
  /**
   * Test a field against the PresenceBits values, each of which is a single bit: a mask of 65
   * means EXCHANGE_SYMBOL (1) and CURRENCY (64) are populated.
   */
  int getPresenceBits();

  /**
   * <pre>
   *Bitfield mask indicating which fields must be treated as removed/deleted.
   * </pre>
   */
  boolean hasClearBits();
  int getClearBits();

  boolean hasSymbol();
  String getSymbol();
  ByteString
      getSymbolBytes();

  boolean hasExchange();
  String getExchange();
  ByteString
      getExchangeBytes();

  boolean hasExchangeSymbol();
  String getExchangeSymbol();
  ByteString
      getExchangeSymbolBytes();

  boolean hasSymbolName();
  String getSymbolName();
  ByteString
      getSymbolNameBytes();

  boolean hasTradingSymbol();
  String getTradingSymbol();
  ByteString
      getTradingSymbolBytes();

  boolean hasTradingExchange();
  String getTradingExchange();
  ByteString
      getTradingExchangeBytes();

  boolean hasProductCode();
  String getProductCode();
  ByteString
      getProductCodeBytes();

  boolean hasInstrumentType();
  String getInstrumentType();
  ByteString
      getInstrumentTypeBytes();

  boolean hasUnderlyingSymbol();
  String getUnderlyingSymbol();
  ByteString
      getUnderlyingSymbolBytes();

  boolean hasExpirationDate();
  String getExpirationDate();
  ByteString
      getExpirationDateBytes();

  boolean hasCurrency();
  String getCurrency();
  ByteString
      getCurrencyBytes();

  boolean hasPutCallIndicator();
  String getPutCallIndicator();
  ByteString
      getPutCallIndicatorBytes();

  boolean hasTickSizeType();
  String getTickSizeType();
  ByteString
      getTickSizeTypeBytes();

  boolean hasPriceDisplayFormat();
  String getPriceDisplayFormat();
  ByteString
      getPriceDisplayFormatBytes();

  boolean hasIsTradable();
  String getIsTradable();
  ByteString
      getIsTradableBytes();

  boolean hasIsUnderlyingForBinaryContrats();
  String getIsUnderlyingForBinaryContrats();
  ByteString
      getIsUnderlyingForBinaryContratsBytes();

  /**
   * Numeric fields have no Bytes accessor, and an unset one reads as 0.0, so check the has-method
   * before treating zero as a real price.
   */
  boolean hasStrikePrice();
  double getStrikePrice();

  boolean hasFtoqPrice();
  double getFtoqPrice();

  boolean hasQtofPrice();
  double getQtofPrice();

  boolean hasMinQpriceChange();
  double getMinQpriceChange();

  boolean hasMinFpriceChange();
  double getMinFpriceChange();

  boolean hasSinglePointValue();
  double getSinglePointValue();
}
