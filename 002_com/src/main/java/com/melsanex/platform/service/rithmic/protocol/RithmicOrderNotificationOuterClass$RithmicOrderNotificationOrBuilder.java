/*
 * Declares read access to an order notification message by extending MessageLiteOrBuilder. Every
 * field has a hasX presence check paired with a getX reader, so callers can tell an unset field
 * from one that holds a default value. Text fields also offer a ByteString reader beside the
 * String one. Enum-typed fields return the nested notification enums, whose forNumber methods map
 * only their listed numbers and return null for any other.
 */
package com.melsanex.platform.service.rithmic.protocol;

/**
 * Read access to the fields of an order notification message.
 */
public interface RithmicOrderNotificationOuterClass$RithmicOrderNotificationOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * Call hasTemplateId before relying on getTemplateId, because an unset int field reads as a
   * default value instead of failing.
   */
  boolean hasTemplateId();
  int getTemplateId();

  boolean hasUserTag();
  java.lang.String getUserTag();
  /**
   * Returns the same field as getUserTag as a raw ByteString, for callers that want bytes without
   * String decoding.
   */
  com.google.protobuf.ByteString
      getUserTagBytes();

  boolean hasNotifyType();
  /**
   * The result is one of the twenty NotifyType constants. Code that converts raw numbers through
   * NotifyType.forNumber must handle null for anything outside 1 to 20, such as 0 or 21.
   */
  RithmicOrderNotificationOuterClass$RithmicOrderNotification$NotifyType getNotifyType();

  boolean hasIsSnapshot();
  boolean getIsSnapshot();

  boolean hasStatus();
  java.lang.String getStatus();
  com.google.protobuf.ByteString
      getStatusBytes();

  boolean hasBasketId();
  java.lang.String getBasketId();
  com.google.protobuf.ByteString
      getBasketIdBytes();

  boolean hasOriginalBasketId();
  java.lang.String getOriginalBasketId();
  com.google.protobuf.ByteString
      getOriginalBasketIdBytes();

  boolean hasLinkedBasketIds();
  java.lang.String getLinkedBasketIds();
  com.google.protobuf.ByteString
      getLinkedBasketIdsBytes();

  boolean hasFcmId();
  java.lang.String getFcmId();
  com.google.protobuf.ByteString
      getFcmIdBytes();

  boolean hasIbId();
  java.lang.String getIbId();
  com.google.protobuf.ByteString
      getIbIdBytes();

  boolean hasUserId();
  java.lang.String getUserId();
  com.google.protobuf.ByteString
      getUserIdBytes();

  boolean hasAccountId();
  java.lang.String getAccountId();
  com.google.protobuf.ByteString
      getAccountIdBytes();

  boolean hasSymbol();
  java.lang.String getSymbol();
  com.google.protobuf.ByteString
      getSymbolBytes();

  boolean hasExchange();
  java.lang.String getExchange();
  com.google.protobuf.ByteString
      getExchangeBytes();

  boolean hasTradeExchange();
  java.lang.String getTradeExchange();
  com.google.protobuf.ByteString
      getTradeExchangeBytes();

  boolean hasTradeRoute();
  java.lang.String getTradeRoute();
  com.google.protobuf.ByteString
      getTradeRouteBytes();

  boolean hasExchangeOrderId();
  java.lang.String getExchangeOrderId();
  com.google.protobuf.ByteString
      getExchangeOrderIdBytes();

  boolean hasInstrumentType();
  java.lang.String getInstrumentType();
  com.google.protobuf.ByteString
      getInstrumentTypeBytes();

  boolean hasCompletionReason();
  java.lang.String getCompletionReason();
  com.google.protobuf.ByteString
      getCompletionReasonBytes();

  boolean hasQuantity();
  int getQuantity();

  boolean hasQuanReleasePending();
  int getQuanReleasePending();

  boolean hasPrice();
  double getPrice();

  boolean hasTriggerPrice();
  double getTriggerPrice();

  boolean hasTransactionType();
  /**
   * TransactionType.forNumber maps 1 to BUY, 2 to SELL and 3 to SS, and gives null for any other
   * number.
   */
  RithmicOrderNotificationOuterClass$RithmicOrderNotification$TransactionType getTransactionType();

  boolean hasDuration();
  /**
   * Duration.forNumber maps only 1 to 4: DAY, GTC, IOC and FOK.
   */
  RithmicOrderNotificationOuterClass$RithmicOrderNotification$Duration getDuration();

  /**
   * getPriceType and getOrigPriceType share the PriceType enum, so both decode 1 to 4 as LIMIT,
   * MARKET, STOP_LIMIT and STOP_MARKET.
   */
  boolean hasPriceType();
  RithmicOrderNotificationOuterClass$RithmicOrderNotification$PriceType getPriceType();

  boolean hasOrigPriceType();
  RithmicOrderNotificationOuterClass$RithmicOrderNotification$PriceType getOrigPriceType();

  boolean hasManualOrAuto();
  /**
   * OrderPlacement has only two constants, MANUAL for 1 and AUTO for 2.
   */
  RithmicOrderNotificationOuterClass$RithmicOrderNotification$OrderPlacement getManualOrAuto();

  boolean hasBracketType();
  /**
   * BracketType covers numbers 1 to 6, and each of STOP_ONLY, TARGET_ONLY and TARGET_AND_STOP has
   * a STATIC counterpart at that number plus three.
   */
  RithmicOrderNotificationOuterClass$RithmicOrderNotification$BracketType getBracketType();

  boolean hasAvgFillPrice();
  double getAvgFillPrice();

  boolean hasTotalFillSize();
  int getTotalFillSize();

  boolean hasTotalUnfilledSize();
  int getTotalUnfilledSize();

  boolean hasTrailByTicks();
  int getTrailByTicks();

  boolean hasTrailByPriceId();
  int getTrailByPriceId();

  /**
   * The sequence-number fields are Strings, not ints, so compare them as text or parse them
   * explicitly.
   */
  boolean hasSequenceNumber();
  java.lang.String getSequenceNumber();
  com.google.protobuf.ByteString
      getSequenceNumberBytes();

  boolean hasOrigSequenceNumber();
  java.lang.String getOrigSequenceNumber();
  com.google.protobuf.ByteString
      getOrigSequenceNumberBytes();

  boolean hasCorSequenceNumber();
  java.lang.String getCorSequenceNumber();
  com.google.protobuf.ByteString
      getCorSequenceNumberBytes();

  boolean hasCurrency();
  java.lang.String getCurrency();
  com.google.protobuf.ByteString
      getCurrencyBytes();

  boolean hasCountryCode();
  java.lang.String getCountryCode();
  com.google.protobuf.ByteString
      getCountryCodeBytes();

  boolean hasText();
  java.lang.String getText();
  com.google.protobuf.ByteString
      getTextBytes();

  boolean hasReportText();
  java.lang.String getReportText();
  com.google.protobuf.ByteString
      getReportTextBytes();

  boolean hasRemarks();
  java.lang.String getRemarks();
  com.google.protobuf.ByteString
      getRemarksBytes();

  boolean hasWindowName();
  java.lang.String getWindowName();
  com.google.protobuf.ByteString
      getWindowNameBytes();

  boolean hasOriginatorWindowName();
  java.lang.String getOriginatorWindowName();
  com.google.protobuf.ByteString
      getOriginatorWindowNameBytes();

  boolean hasCancelAtSsboe();
  int getCancelAtSsboe();

  boolean hasCancelAtUsecs();
  int getCancelAtUsecs();

  boolean hasCancelAfterSecs();
  int getCancelAfterSecs();

  /**
   * Ssboe and usecs are read as two independent int fields, each with its own presence check.
   */
  boolean hasSsboe();
  int getSsboe();

  boolean hasUsecs();
  int getUsecs();
}
