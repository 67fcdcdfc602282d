package com.melsanex.platform.service.rithmic.protocol;

/**
 * Read-only view shared by the message and its builder. For optional fields, has* tells an absent
 * value apart from a default one.
 */
public interface ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlyingOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * The get* accessor returns the default when has* is false, so check has* before relying on the
   * value.
   */
  boolean hasTemplateId();
  int getTemplateId();

  /**
   * The repeated string fields can be empty. Index getters expect 0 to count minus 1.
   */
  java.util.List<java.lang.String>
      getUserMsgList();
  int getUserMsgCount();
  java.lang.String getUserMsg(int index);
  com.google.protobuf.ByteString
      getUserMsgBytes(int index);

  /**
   * Paired with getRpCodeList; the handler code and the response code are separate repeated lists.
   */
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

  /**
   * <pre>
   *bit definitions for presenceBits and clearBits
   * </pre>
   */
  boolean hasPresenceBits();
  /**
   * <pre>
   *bit definitions for presenceBits and clearBits
   * </pre>
   */
  int getPresenceBits();

  /**
   * A mask built from PresenceBits values; each set bit marks the matching field to be cleared.
   */
  boolean hasClearBits();
  int getClearBits();

  /**
   * Each string field also exposes a Bytes getter that returns the raw UTF-8 encoding.
   */
  boolean hasSymbol();
  java.lang.String getSymbol();
  com.google.protobuf.ByteString
      getSymbolBytes();

  /**
   * <pre>
   *the exchange the symbol will need to be transmitted on
   * </pre>
   */
  boolean hasExchange();
  /**
   * <pre>
   *the exchange the symbol will need to be transmitted on
   * </pre>
   */
  java.lang.String getExchange();
  /**
   * <pre>
   *the exchange the symbol will need to be transmitted on
   * </pre>
   */
  com.google.protobuf.ByteString
      getExchangeBytes();

  /**
   * <pre>
   *This is a common representation of the symbol the exchange uses
   * </pre>
   */
  boolean hasExchangeSymbol();
  /**
   * <pre>
   *This is a common representation of the symbol the exchange uses
   * </pre>
   */
  java.lang.String getExchangeSymbol();
  /**
   * <pre>
   *This is a common representation of the symbol the exchange uses
   * </pre>
   */
  com.google.protobuf.ByteString
      getExchangeSymbolBytes();

  /**
   * <pre>
   *This is long name or description of the security.
   * </pre>
   */
  boolean hasSymbolName();
  /**
   * <pre>
   *This is long name or description of the security.
   * </pre>
   */
  java.lang.String getSymbolName();
  /**
   * <pre>
   *This is long name or description of the security.
   * </pre>
   */
  com.google.protobuf.ByteString
      getSymbolNameBytes();

  /**
   * <pre>
   *The product code associated with the security
   * </pre>
   */
  boolean hasProductCode();
  /**
   * <pre>
   *The product code associated with the security
   * </pre>
   */
  java.lang.String getProductCode();
  /**
   * <pre>
   *The product code associated with the security
   * </pre>
   */
  com.google.protobuf.ByteString
      getProductCodeBytes();

  /**
   * Optional string field; the empty string comes back when it is unset.
   */
  boolean hasInstrumentType();
  java.lang.String getInstrumentType();
  com.google.protobuf.ByteString
      getInstrumentTypeBytes();

  /**
   * <pre>
   *the symbol of the underlying instrument
   * </pre>
   */
  boolean hasUnderlyingSymbol();
  /**
   * <pre>
   *the symbol of the underlying instrument
   * </pre>
   */
  java.lang.String getUnderlyingSymbol();
  /**
   * <pre>
   *the symbol of the underlying instrument
   * </pre>
   */
  com.google.protobuf.ByteString
      getUnderlyingSymbolBytes();

  /**
   * Returned as a string exactly as sent, with no parsing or date conversion.
   */
  boolean hasExpirationDate();
  java.lang.String getExpirationDate();
  com.google.protobuf.ByteString
      getExpirationDateBytes();

  boolean hasCurrency();
  java.lang.String getCurrency();
  com.google.protobuf.ByteString
      getCurrencyBytes();

  boolean hasPutCallIndicator();
  java.lang.String getPutCallIndicator();
  com.google.protobuf.ByteString
      getPutCallIndicatorBytes();

  boolean hasTickSizeType();
  java.lang.String getTickSizeType();
  com.google.protobuf.ByteString
      getTickSizeTypeBytes();

  boolean hasPriceDisplayFormat();
  java.lang.String getPriceDisplayFormat();
  com.google.protobuf.ByteString
      getPriceDisplayFormatBytes();

  /**
   * The double fields return 0.0 when unset, which cannot be told apart from a real zero without
   * has*.
   */
  boolean hasStrikePrice();
  double getStrikePrice();

  /**
   * Stored separately from getQtofPrice; one is not computed from the other here.
   */
  boolean hasFtoqPrice();
  double getFtoqPrice();

  boolean hasQtofPrice();
  double getQtofPrice();

  boolean hasMinQpriceChange();
  double getMinQpriceChange();

  boolean hasMinFpriceChange();
  double getMinFpriceChange();

  /**
   * Corresponds to the SINGLE_POINT_VALUE presence bit, 8192.
   */
  boolean hasSinglePointValue();
  double getSinglePointValue();
}
