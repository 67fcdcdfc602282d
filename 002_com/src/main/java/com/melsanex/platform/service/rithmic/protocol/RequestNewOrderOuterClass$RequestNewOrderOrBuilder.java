/*
 * Declares read access to the fields of a new-order request, shared by a message and its builder.
 * Each singular field has a has method telling whether it was set, plus a getter. The user-message
 * list instead has count, list and indexed getters with no has method. String fields also offer a
 * ByteString getter for the raw bytes, and enum getters return the typed constants defined for
 * this request.
 */
package com.melsanex.platform.service.rithmic.protocol;

public interface RequestNewOrderOuterClass$RequestNewOrderOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * Check hasTemplateId before relying on getTemplateId, since an unset protobuf field still
   * returns its default from the getter.
   */
  boolean hasTemplateId();
  int getTemplateId();

  /**
   * Repeated field: valid indexes run from 0 to getUserMsgCount() minus 1, and the list and
   * indexed getters read the same elements.
   */
  java.util.List<String> getUserMsgList();
  int getUserMsgCount();
  String getUserMsg(int index);
  com.google.protobuf.ByteString
      getUserMsgBytes(int index);

  /**
   * From here on each string field pairs has, String and ByteString getters; the ByteString form
   * exposes the encoded bytes without a String conversion.
   */
  boolean hasUserTag();
  String getUserTag();
  com.google.protobuf.ByteString
      getUserTagBytes();

  boolean hasWindowName();
  String getWindowName();
  com.google.protobuf.ByteString
      getWindowNameBytes();

  boolean hasFcmId();
  String getFcmId();
  com.google.protobuf.ByteString
      getFcmIdBytes();

  boolean hasIbId();
  String getIbId();
  com.google.protobuf.ByteString
      getIbIdBytes();

  boolean hasAccountId();
  String getAccountId();
  com.google.protobuf.ByteString
      getAccountIdBytes();

  boolean hasSymbol();
  String getSymbol();
  com.google.protobuf.ByteString
      getSymbolBytes();

  boolean hasExchange();
  String getExchange();
  com.google.protobuf.ByteString
      getExchangeBytes();

  /**
   * Numeric fields have has methods, so an unset quantity or price can be told apart from one
   * explicitly set to 0.
   */
  boolean hasQuantity();
  int getQuantity();

  boolean hasPrice();
  double getPrice();

  boolean hasTriggerPrice();
  double getTriggerPrice();

  /**
   * Enum getters return TransactionType, Duration, PriceType, OrderPlacement, Condition or
   * PriceField constants from this package, each paired with a has method.
   */
  boolean hasTransactionType();
  RequestNewOrderOuterClass$RequestNewOrder$TransactionType getTransactionType();

  boolean hasDuration();
  RequestNewOrderOuterClass$RequestNewOrder$Duration getDuration();

  boolean hasPriceType();
  RequestNewOrderOuterClass$RequestNewOrder$PriceType getPriceType();

  boolean hasTradeRoute();
  String getTradeRoute();
  com.google.protobuf.ByteString
      getTradeRouteBytes();

  boolean hasManualOrAuto();
  RequestNewOrderOuterClass$RequestNewOrder$OrderPlacement getManualOrAuto();

  /**
   * getTrailingStop alone cannot tell false from unset; hasTrailingStop makes that distinction.
   */
  boolean hasTrailingStop();
  boolean getTrailingStop();

  boolean hasTrailByTicks();
  int getTrailByTicks();

  boolean hasTrailByPriceId();
  int getTrailByPriceId();

  /**
   * Release and cancel times are plain ints, each with its own has method, so a zero time is
   * distinguishable from no time.
   */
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
  com.google.protobuf.ByteString
      getIfTouchedSymbolBytes();

  boolean hasIfTouchedExchange();
  String getIfTouchedExchange();
  com.google.protobuf.ByteString
      getIfTouchedExchangeBytes();

  /**
   * The if-touched fields reuse the Condition and PriceField types, whose forNumber accepts 1 to 6
   * and 1 to 4 respectively.
   */
  boolean hasIfTouchedCondition();
  RequestNewOrderOuterClass$RequestNewOrder$Condition getIfTouchedCondition();

  boolean hasIfTouchedPriceField();
  RequestNewOrderOuterClass$RequestNewOrder$PriceField getIfTouchedPriceField();

  boolean hasIfTouchedPrice();
  double getIfTouchedPrice();
}
