/*
 * Declares the read side of an order-status update message on the protobuf lite runtime, so a
 * built message and its builder can both be read through one type. Text fields come as String and
 * raw UTF-8 ByteString pairs, and nested messages as has/get pairs. Enum fields come as int/enum
 * pairs, and a string-to-string map is read through several lookup methods. Code that only reads
 * values can accept this interface and work with either a finished message or a builder still
 * being filled.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface Orderrouting$OrderUpdateStatusOrBuilder extends
    MessageLiteOrBuilder {
  /**
   * The String and Bytes getters read the same field; the Bytes form gives the UTF-8 encoding
   * without decoding it, and an unset field reads as empty in either form.
   */
  java.lang.String getUniqueId();
  com.google.protobuf.ByteString getUniqueIdBytes();

  java.lang.String getAccountId();
  com.google.protobuf.ByteString getAccountIdBytes();

  java.lang.String getMarketId();
  com.google.protobuf.ByteString getMarketIdBytes();

  /**
   * hasTime tells an unset timestamp from a set one, because getTime on an unset field returns the
   * default Timestamp, with seconds and nanos both zero, rather than null.
   */
  boolean hasTime();
  com.google.protobuf.Timestamp getTime();

  boolean hasExchangeTime();
  com.google.protobuf.Timestamp getExchangeTime();

  /**
   * getChangeValue returns the raw wire number, while getChange maps it to the enum; a number with
   * no matching constant comes back as UNRECOGNIZED from getChange but unchanged from
   * getChangeValue. The other Value/enum pairs work the same way.
   */
  int getChangeValue();
  com.melsanex.platform.service.cts.proto.Enums$OrderChange getChange();

  int getStatusValue();
  com.melsanex.platform.service.cts.proto.Enums$OrderStatus getStatus();

  java.lang.String getStatusDetail();
  com.google.protobuf.ByteString getStatusDetailBytes();

  int getResponsePendingValue();
  com.melsanex.platform.service.cts.proto.Enums$ResponsePending getResponsePending();

  java.lang.String getExchangeOrderId();
  com.google.protobuf.ByteString getExchangeOrderIdBytes();

  /**
   * Plain int fields have no has method, so an unset volume and a volume of zero both read as 0.
   */
  int getCurrentVolume();

  boolean hasCurrentLimitPrice();
  com.melsanex.platform.service.cts.proto.PriceOuterClass$Price getCurrentLimitPrice();

  boolean hasCurrentStopPrice();
  com.melsanex.platform.service.cts.proto.PriceOuterClass$Price getCurrentStopPrice();

  int getPriceTypeValue();
  com.melsanex.platform.service.cts.proto.Enums$PriceType getPriceType();

  int getTimeTypeValue();
  com.melsanex.platform.service.cts.proto.Enums$TimeType getTimeType();

  int getWorkingVolume();

  java.lang.String getExecutingLoginId();
  com.google.protobuf.ByteString getExecutingLoginIdBytes();

  int getActivationTypeValue();
  com.melsanex.platform.service.cts.proto.Enums$ActivationType getActivationType();

  boolean hasTrailPrice();
  com.melsanex.platform.service.cts.proto.PriceOuterClass$Price getTrailPrice();

  int getCurrentMaxShow();

  java.lang.String getUserId();
  com.google.protobuf.ByteString getUserIdBytes();

  java.lang.String getUserName();
  com.google.protobuf.ByteString getUserNameBytes();

  java.lang.String getUserAddress();
  com.google.protobuf.ByteString getUserAddressBytes();

  java.lang.String getSessionId();
  com.google.protobuf.ByteString getSessionIdBytes();

  java.lang.String getAppId();
  com.google.protobuf.ByteString getAppIdBytes();

  java.lang.String getAppName();
  com.google.protobuf.ByteString getAppNameBytes();

  java.lang.String getRoutingUserId();
  com.google.protobuf.ByteString getRoutingUserIdBytes();

  java.lang.String getRoutingUserName();
  com.google.protobuf.ByteString getRoutingUserNameBytes();

  int getNewVolume();

  boolean hasNewLimitPrice();
  com.melsanex.platform.service.cts.proto.PriceOuterClass$Price getNewLimitPrice();

  boolean hasNewStopPrice();
  com.melsanex.platform.service.cts.proto.PriceOuterClass$Price getNewStopPrice();

  int getNewMaxShow();

  java.lang.String getTag();
  com.google.protobuf.ByteString getTagBytes();

  java.lang.String getTagClOrdId();
  com.google.protobuf.ByteString getTagClOrdIdBytes();

  java.lang.String getTagOrigClOrdId();
  com.google.protobuf.ByteString getTagOrigClOrdIdBytes();

  java.lang.String getSmpId();
  com.google.protobuf.ByteString getSmpIdBytes();

  java.lang.String getExchangeLoginId();
  com.google.protobuf.ByteString getExchangeLoginIdBytes();

  java.lang.String getExchangeLocation();
  com.google.protobuf.ByteString getExchangeLocationBytes();

  java.lang.String getAtsRegulatoryId();
  com.google.protobuf.ByteString getAtsRegulatoryIdBytes();

  int getMaxVolume();

  int getSequenceOrder();

  java.lang.String getAuthorizedTraderId();
  com.google.protobuf.ByteString getAuthorizedTraderIdBytes();

  /**
   * The map accessors share one string-to-string map: the count gives its size, and
   * containsInstructionExtra tests for a key without fetching its value.
   */
  int getInstructionExtraCount();
  boolean containsInstructionExtra(

      java.lang.String key);

  /**
   * Deprecated alias of getInstructionExtraMap that returns the same read-only view.
   */
  @java.lang.Deprecated
  java.util.Map
  getInstructionExtra();

  java.util.Map
  getInstructionExtraMap();

  /**
   * Returns defaultValue when the key is missing, so callers need no separate contains check.
   */
  java.lang.String getInstructionExtraOrDefault(

      java.lang.String key,
      java.lang.String defaultValue);

  /**
   * Throws IllegalArgumentException when the key is absent, for callers that require the entry to
   * exist.
   */
  java.lang.String getInstructionExtraOrThrow(

      java.lang.String key);

  int getAppTypeValue();
  com.melsanex.platform.service.cts.proto.Enums$ApplicationType getAppType();

  java.lang.String getActivationDetails();
  com.google.protobuf.ByteString getActivationDetailsBytes();
}
