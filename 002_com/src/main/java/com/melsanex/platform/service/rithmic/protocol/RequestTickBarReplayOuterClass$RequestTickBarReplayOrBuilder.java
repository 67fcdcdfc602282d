/*
 * Declares the read-only accessors of a tick-bar replay request message; the message class
 * implementing it records each optional field's presence in a bit mask, so each has-method reports
 * presence while its getter returns the value or a default.
 */
package com.melsanex.platform.service.rithmic.protocol;

public interface RequestTickBarReplayOuterClass$RequestTickBarReplayOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  boolean hasTemplateId();
  int getTemplateId();

  /**
   * The user message field is repeated, so it has no has-method; the count and index getters read
   * the same list, and an index outside 0..count-1 fails.
   */
  java.util.List<String>
      getUserMsgList();
  int getUserMsgCount();
  String getUserMsg(int index);
  com.google.protobuf.ByteString
      getUserMsgBytes(int index);

  boolean hasSymbol();
  String getSymbol();
  com.google.protobuf.ByteString
      getSymbolBytes();

  boolean hasExchange();
  String getExchange();
  com.google.protobuf.ByteString
      getExchangeBytes();

  boolean hasBarType();
  /**
   * In the message class, a stored number with no matching constant reads as TICK_BAR rather than
   * null.
   */
  RequestTickBarReplayOuterClass$RequestTickBarReplay$BarType getBarType();

  boolean hasBarSubType();
  RequestTickBarReplayOuterClass$RequestTickBarReplay$BarSubType getBarSubType();

  boolean hasBarTypeSpecifier();
  String getBarTypeSpecifier();
  com.google.protobuf.ByteString
      getBarTypeSpecifierBytes();

  boolean hasStartIndex();
  int getStartIndex();

  boolean hasFinishIndex();
  int getFinishIndex();

  boolean hasUserMaxCount();
  int getUserMaxCount();

  boolean hasCustomSessionOpenSsm();
  int getCustomSessionOpenSsm();

  boolean hasCustomSessionCloseSsm();
  int getCustomSessionCloseSsm();

  boolean hasDirection();
  RequestTickBarReplayOuterClass$RequestTickBarReplay$Direction getDirection();

  boolean hasTimeOrder();
  RequestTickBarReplayOuterClass$RequestTickBarReplay$TimeOrder getTimeOrder();

  boolean hasResumeBars();
  /**
   * An unset field reads as false, so hasResumeBars is what tells an explicit false from absence.
   */
  boolean getResumeBars();

}
