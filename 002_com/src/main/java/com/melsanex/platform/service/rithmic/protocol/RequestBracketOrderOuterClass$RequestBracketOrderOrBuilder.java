/*
 * Read-only view of a bracket order request, shared by the message and its builder so callers can
 * read fields from either. Each singular field pairs a has method, which reports whether the field
 * was set, with a getter for its value. Text fields also expose their raw bytes, and enumerated
 * fields return the nested enum types declared alongside. userMsg is the only repeated field and
 * is read by index.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface RequestBracketOrderOuterClass$RequestBracketOrderOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * Under proto2 presence rules a getter on an unset field returns the field's default, so check
   * the matching has method when zero or empty must differ from absent.
   */
  boolean hasTemplateId();
  int getTemplateId();

  /**
   * Indices for getUserMsg and getUserMsgBytes run from zero to getUserMsgCount minus one.
   */
  List<String>
      getUserMsgList();
  int getUserMsgCount();
  String getUserMsg(int index);
  ByteString
      getUserMsgBytes(int index);

  boolean hasUserTag();
  String getUserTag();
  /**
   * Each Bytes accessor returns the same string encoded as UTF-8, for callers that need the wire
   * form without decoding.
   */
  ByteString
      getUserTagBytes();

  boolean hasWindowName();
  String getWindowName();
  ByteString
      getWindowNameBytes();

  boolean hasFcmId();
  String getFcmId();
  ByteString
      getFcmIdBytes();

  boolean hasIbId();
  String getIbId();
  ByteString
      getIbIdBytes();

  boolean hasAccountId();
  String getAccountId();
  ByteString
      getAccountIdBytes();

  boolean hasSymbol();
  String getSymbol();
  ByteString
      getSymbolBytes();

  boolean hasExchange();
  String getExchange();
  ByteString
      getExchangeBytes();

  boolean hasQuantity();
  int getQuantity();

  boolean hasPrice();
  double getPrice();

  boolean hasTriggerPrice();
  double getTriggerPrice();

  boolean hasTransactionType();
  /**
   * Enum forNumber methods return null for numbers outside their switch, so for TransactionType a
   * 3 maps to no constant.
   */
  RequestBracketOrderOuterClass$RequestBracketOrder$TransactionType getTransactionType();

  boolean hasDuration();
  RequestBracketOrderOuterClass$RequestBracketOrder$Duration getDuration();

  boolean hasPriceType();
  RequestBracketOrderOuterClass$RequestBracketOrder$PriceType getPriceType();

  boolean hasTradeRoute();
  String getTradeRoute();
  ByteString
      getTradeRouteBytes();

  boolean hasManualOrAuto();
  RequestBracketOrderOuterClass$RequestBracketOrder$OrderPlacement getManualOrAuto();

  boolean hasUserType();
  /**
   * UserType is the only enum here whose numbering starts at 0, with USER_TYPE_ADMIN; the others
   * start at 1.
   */
  RequestBracketOrderOuterClass$RequestBracketOrder$UserType getUserType();

  boolean hasBracketType();
  RequestBracketOrderOuterClass$RequestBracketOrder$BracketType getBracketType();

  boolean hasBreakEvenTicks();
  int getBreakEvenTicks();

  boolean hasBreakEvenTriggerTicks();
  int getBreakEvenTriggerTicks();

  boolean hasTargetQuantity();
  int getTargetQuantity();

  boolean hasTargetTicks();
  int getTargetTicks();

  boolean hasStopQuantity();
  int getStopQuantity();

  boolean hasStopTicks();
  int getStopTicks();

  boolean hasTrailingStopTriggerTicks();
  int getTrailingStopTriggerTicks();

  boolean hasTrailingStopByLastTradePrice();
  /**
   * For boolean fields the has method is the only way to tell an unset flag from an explicit
   * false.
   */
  boolean getTrailingStopByLastTradePrice();

  boolean hasTargetMarketOrderIfTouched();
  boolean getTargetMarketOrderIfTouched();

  boolean hasStopMarketOnReject();
  boolean getStopMarketOnReject();

  boolean hasTargetMarketAtSsboe();
  int getTargetMarketAtSsboe();

  boolean hasTargetMarketAtUsecs();
  int getTargetMarketAtUsecs();

  boolean hasStopMarketAtSsboe();
  int getStopMarketAtSsboe();

  boolean hasStopMarketAtUsecs();
  int getStopMarketAtUsecs();

  boolean hasTargetMarketOrderAfterSecs();
  int getTargetMarketOrderAfterSecs();

  boolean hasReleaseAtSsboe();
  int getReleaseAtSsboe();

  boolean hasReleaseAtUsecs();
  int getReleaseAtUsecs();

  boolean hasCancelAtSsboe();
  int getCancelAtSsboe();

  boolean hasCancelAtUsecs();
  int getCancelAtUsecs();

  boolean hasCancelAfterSecs();
  int getCancelAfterSecs();

  boolean hasIfTouchedSymbol();
  String getIfTouchedSymbol();
  ByteString
      getIfTouchedSymbolBytes();

  boolean hasIfTouchedExchange();
  String getIfTouchedExchange();
  ByteString
      getIfTouchedExchangeBytes();

  boolean hasIfTouchedCondition();
  RequestBracketOrderOuterClass$RequestBracketOrder$Condition getIfTouchedCondition();

  boolean hasIfTouchedPriceField();
  RequestBracketOrderOuterClass$RequestBracketOrder$PriceField getIfTouchedPriceField();

  boolean hasIfTouchedPrice();
  double getIfTouchedPrice();
}
