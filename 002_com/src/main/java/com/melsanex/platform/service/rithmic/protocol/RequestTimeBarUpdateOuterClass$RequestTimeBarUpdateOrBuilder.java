package com.melsanex.platform.service.rithmic.protocol;

import java.util.List;

/**
 * Read-only view shared by the message and its builder. Each has* reports whether that field was
 * explicitly set, since the getters return defaults when unset: an empty string for symbol and
 * exchange, 0 for the ints, SUBSCRIBE and SECOND_BAR for the enums. The enum getters also fall
 * back to those defaults when the stored number matches no known constant. userMsg has no presence
 * flag; an empty list means none.
 */
public interface RequestTimeBarUpdateOuterClass$RequestTimeBarUpdateOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * @return Whether the templateId field is set.
   */
  boolean hasTemplateId();
  /**
   * @return The templateId.
   */
  int getTemplateId();

  /**
   * @return A list containing the userMsg.
   */
  List<String>
      getUserMsgList();
  /**
   * @return The count of userMsg.
   */
  int getUserMsgCount();
  /**
   * @param index The index of the element to return.
   * @return The userMsg at the given index.
   */
  String getUserMsg(int index);
  /**
   * @param index The index of the value to return.
   * @return The bytes of the userMsg at the given index.
   */
  com.google.protobuf.ByteString
      getUserMsgBytes(int index);

  /**
   * @return Whether the symbol field is set.
   */
  boolean hasSymbol();
  /**
   * @return The symbol.
   */
  String getSymbol();
  /**
   * @return The bytes for symbol.
   */
  com.google.protobuf.ByteString
      getSymbolBytes();

  /**
   * @return Whether the exchange field is set.
   */
  boolean hasExchange();
  /**
   * @return The exchange.
   */
  String getExchange();
  /**
   * @return The bytes for exchange.
   */
  com.google.protobuf.ByteString
      getExchangeBytes();

  /**
   * @return Whether the request field is set.
   */
  boolean hasRequest();
  /**
   * @return The request.
   */
  RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Request getRequest();

  /**
   * @return Whether the barType field is set.
   */
  boolean hasBarType();
  /**
   * @return The barType.
   */
  RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$BarType getBarType();

  /**
   * @return Whether the barTypePeriod field is set.
   */
  boolean hasBarTypePeriod();
  /**
   * @return The barTypePeriod.
   */
  int getBarTypePeriod();
}
