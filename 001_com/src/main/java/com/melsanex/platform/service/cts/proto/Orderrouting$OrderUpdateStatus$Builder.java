package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.Timestamp$Builder;

/**
 * Builder for an order update status message. It holds one mutable message instance. Every mutator
 * calls copyOnWrite() before changing it, so a message already returned by build() is never
 * altered by later calls on this builder.
 */
public final class Orderrouting$OrderUpdateStatus$Builder extends
    GeneratedMessageLite$Builder<
      Orderrouting$OrderUpdateStatus, Orderrouting$OrderUpdateStatus$Builder> implements
    Orderrouting$OrderUpdateStatusOrBuilder {
  Orderrouting$OrderUpdateStatus$Builder() {
    // Starts from the shared default instance. The first mutator's copyOnWrite() moves work onto a
    // private copy, so the default instance itself is never modified.
    super(Orderrouting$OrderUpdateStatus.DEFAULT_INSTANCE);
  }

  @Override
  public java.lang.String getUniqueId() {
    // Getters read the current instance directly and make no copy, so they reflect every change
    // made so far.
    return instance.getUniqueId();
  }

  @Override
  public com.google.protobuf.ByteString
      getUniqueIdBytes() {
    return instance.getUniqueIdBytes();
  }

  /**
   * @param value The uniqueId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setUniqueId(
      java.lang.String value) {
    // copyOnWrite() must come before the instance is touched. Writing first could change a message
    // that an earlier build() has already handed out.
    copyOnWrite();
    instance.setUniqueId(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearUniqueId() {
    copyOnWrite();
    instance.clearUniqueId();
    return this;
  }

  /**
   * @param value The bytes for uniqueId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setUniqueIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setUniqueIdBytes(value);
    return this;
  }

  @Override
  public java.lang.String getAccountId() {
    return instance.getAccountId();
  }

  @Override
  public com.google.protobuf.ByteString
      getAccountIdBytes() {
    return instance.getAccountIdBytes();
  }

  /**
   * @param value The accountId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setAccountId(
      java.lang.String value) {
    copyOnWrite();
    instance.setAccountId(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearAccountId() {
    copyOnWrite();
    instance.clearAccountId();
    return this;
  }

  /**
   * @param value The bytes for accountId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setAccountIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setAccountIdBytes(value);
    return this;
  }

  @Override
  public java.lang.String getMarketId() {
    return instance.getMarketId();
  }

  @Override
  public com.google.protobuf.ByteString
      getMarketIdBytes() {
    return instance.getMarketIdBytes();
  }

  /**
   * @param value The marketId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setMarketId(
      java.lang.String value) {
    copyOnWrite();
    instance.setMarketId(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearMarketId() {
    copyOnWrite();
    instance.clearMarketId();
    return this;
  }

  /**
   * @param value The bytes for marketId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setMarketIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setMarketIdBytes(value);
    return this;
  }

  /**
   * Message-typed fields such as time track presence separately. Use hasTime() to tell an unset
   * field from one set to an empty Timestamp.
   */
  @Override
  public boolean hasTime() {
    return instance.hasTime();
  }

  @Override
  public com.google.protobuf.Timestamp getTime() {
    // When time is unset, this returns the Timestamp default instance rather than null.
    return instance.getTime();
  }

  public Orderrouting$OrderUpdateStatus$Builder setTime(com.google.protobuf.Timestamp value) {
    copyOnWrite();
    instance.setTime(value);
    return this;
  }

  public Orderrouting$OrderUpdateStatus$Builder setTime(
      Timestamp$Builder builderForValue) {
    copyOnWrite();
    // The nested builder is built at this moment, so later edits to builderForValue do not reach
    // this message.
    instance.setTime(builderForValue.build());
    return this;
  }

  public Orderrouting$OrderUpdateStatus$Builder mergeTime(com.google.protobuf.Timestamp value) {
    copyOnWrite();
    // Merges into any existing time: fields set in value overwrite the current ones and unset
    // fields are kept. If time was unset, the result equals value.
    instance.mergeTime(value);
    return this;
  }

  public Orderrouting$OrderUpdateStatus$Builder clearTime() {
    // Afterwards hasTime() returns false.
    copyOnWrite();
    instance.clearTime();
    return this;
  }

  @Override
  public boolean hasExchangeTime() {
    return instance.hasExchangeTime();
  }

  @Override
  public com.google.protobuf.Timestamp getExchangeTime() {
    return instance.getExchangeTime();
  }

  /**
   * Replaces the whole exchange time. Use mergeExchangeTime to combine it with an existing value
   * instead.
   */
  public Orderrouting$OrderUpdateStatus$Builder setExchangeTime(com.google.protobuf.Timestamp value) {
    copyOnWrite();
    instance.setExchangeTime(value);
    return this;
  }

  public Orderrouting$OrderUpdateStatus$Builder setExchangeTime(
      Timestamp$Builder builderForValue) {
    copyOnWrite();
    instance.setExchangeTime(builderForValue.build());
    return this;
  }

  public Orderrouting$OrderUpdateStatus$Builder mergeExchangeTime(com.google.protobuf.Timestamp value) {
    copyOnWrite();
    instance.mergeExchangeTime(value);
    return this;
  }

  public Orderrouting$OrderUpdateStatus$Builder clearExchangeTime() {
    copyOnWrite();
    instance.clearExchangeTime();
    return this;
  }

  @Override
  public int getChangeValue() {
    // Raw wire number of the change enum, which can hold numbers the generated enum does not
    // define.
    return instance.getChangeValue();
  }

  /**
   * @param value The enum numeric value on the wire for change to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setChangeValue(int value) {
    // Accepts any int, including numbers with no matching enum constant. getChange() then reports
    // such a number as UNRECOGNIZED, while getChangeValue() keeps the original number.
    copyOnWrite();
    instance.setChangeValue(value);
    return this;
  }

  /**
   * @return The change.
   */
  @Override
  public Enums$OrderChange getChange() {
    return instance.getChange();
  }

  /**
   * @param value The change to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setChange(Enums$OrderChange value) {
    copyOnWrite();
    instance.setChange(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearChange() {
    // Resets change to the enum's zero value. Enum fields here carry no separate presence flag.
    copyOnWrite();
    instance.clearChange();
    return this;
  }

  @Override
  public int getStatusValue() {
    return instance.getStatusValue();
  }

  /**
   * @param value The enum numeric value on the wire for status to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setStatusValue(int value) {
    // As with setChangeValue, an unknown number is stored as is and getStatus() maps it to
    // UNRECOGNIZED.
    copyOnWrite();
    instance.setStatusValue(value);
    return this;
  }

  /**
   * @return The status.
   */
  @Override
  public Enums$OrderStatus getStatus() {
    return instance.getStatus();
  }

  /**
   * @param value The status to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setStatus(Enums$OrderStatus value) {
    copyOnWrite();
    instance.setStatus(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearStatus() {
    copyOnWrite();
    instance.clearStatus();
    return this;
  }

  @Override
  public java.lang.String getStatusDetail() {
    return instance.getStatusDetail();
  }

  @Override
  public com.google.protobuf.ByteString
      getStatusDetailBytes() {
    return instance.getStatusDetailBytes();
  }

  /**
   * @param value The statusDetail to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setStatusDetail(
      java.lang.String value) {
    copyOnWrite();
    instance.setStatusDetail(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearStatusDetail() {
    copyOnWrite();
    instance.clearStatusDetail();
    return this;
  }

  /**
   * @param value The bytes for statusDetail to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setStatusDetailBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setStatusDetailBytes(value);
    return this;
  }

  @Override
  public int getResponsePendingValue() {
    return instance.getResponsePendingValue();
  }

  /**
   * @param value The enum numeric value on the wire for responsePending to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setResponsePendingValue(int value) {
    // Unknown numbers are kept and read back through getResponsePendingValue();
    // getResponsePending() returns UNRECOGNIZED for them.
    copyOnWrite();
    instance.setResponsePendingValue(value);
    return this;
  }

  /**
   * @return The responsePending.
   */
  @Override
  public Enums$ResponsePending getResponsePending() {
    return instance.getResponsePending();
  }

  /**
   * @param value The responsePending to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setResponsePending(Enums$ResponsePending value) {
    copyOnWrite();
    instance.setResponsePending(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearResponsePending() {
    copyOnWrite();
    instance.clearResponsePending();
    return this;
  }

  @Override
  public java.lang.String getExchangeOrderId() {
    return instance.getExchangeOrderId();
  }

  @Override
  public com.google.protobuf.ByteString
      getExchangeOrderIdBytes() {
    return instance.getExchangeOrderIdBytes();
  }

  /**
   * @param value The exchangeOrderId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setExchangeOrderId(
      java.lang.String value) {
    copyOnWrite();
    instance.setExchangeOrderId(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearExchangeOrderId() {
    copyOnWrite();
    instance.clearExchangeOrderId();
    return this;
  }

  /**
   * @param value The bytes for exchangeOrderId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setExchangeOrderIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setExchangeOrderIdBytes(value);
    return this;
  }

  /**
   * @return The currentVolume.
   */
  @Override
  public int getCurrentVolume() {
    return instance.getCurrentVolume();
  }

  /**
   * @param value The currentVolume to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setCurrentVolume(int value) {
    // Plain int field with no presence flag, so setting 0 cannot be told apart from clearing.
    copyOnWrite();
    instance.setCurrentVolume(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearCurrentVolume() {
    // Resets currentVolume to 0.
    copyOnWrite();
    instance.clearCurrentVolume();
    return this;
  }

  @Override
  public boolean hasCurrentLimitPrice() {
    return instance.hasCurrentLimitPrice();
  }

  @Override
  public PriceOuterClass$Price getCurrentLimitPrice() {
    return instance.getCurrentLimitPrice();
  }

  public Orderrouting$OrderUpdateStatus$Builder setCurrentLimitPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    // Replaces the whole current limit price. mergeCurrentLimitPrice combines it with an existing
    // value instead.
    instance.setCurrentLimitPrice(value);
    return this;
  }

  public Orderrouting$OrderUpdateStatus$Builder setCurrentLimitPrice(
      PriceOuterClass$Price$Builder builderForValue) {
    copyOnWrite();
    // Snapshot of the nested builder taken now; the builder can be reused without affecting this
    // message.
    instance.setCurrentLimitPrice(builderForValue.build());
    return this;
  }

  public Orderrouting$OrderUpdateStatus$Builder mergeCurrentLimitPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    // Field-wise merge into any existing current limit price; fields set in value win.
    instance.mergeCurrentLimitPrice(value);
    return this;
  }

  public Orderrouting$OrderUpdateStatus$Builder clearCurrentLimitPrice() {
    copyOnWrite();
    instance.clearCurrentLimitPrice();
    return this;
  }

  @Override
  public boolean hasCurrentStopPrice() {
    return instance.hasCurrentStopPrice();
  }

  @Override
  public PriceOuterClass$Price getCurrentStopPrice() {
    return instance.getCurrentStopPrice();
  }

  public Orderrouting$OrderUpdateStatus$Builder setCurrentStopPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    // Same presence rules as the other Price fields: check hasCurrentStopPrice() before relying on
    // the value.
    instance.setCurrentStopPrice(value);
    return this;
  }

  public Orderrouting$OrderUpdateStatus$Builder setCurrentStopPrice(
      PriceOuterClass$Price$Builder builderForValue) {
    copyOnWrite();
    instance.setCurrentStopPrice(builderForValue.build());
    return this;
  }

  public Orderrouting$OrderUpdateStatus$Builder mergeCurrentStopPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    instance.mergeCurrentStopPrice(value);
    return this;
  }

  public Orderrouting$OrderUpdateStatus$Builder clearCurrentStopPrice() {
    copyOnWrite();
    instance.clearCurrentStopPrice();
    return this;
  }

  @Override
  public int getPriceTypeValue() {
    return instance.getPriceTypeValue();
  }

  /**
   * @param value The enum numeric value on the wire for priceType to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setPriceTypeValue(int value) {
    copyOnWrite();
    // Unknown numbers survive here and surface as UNRECOGNIZED from getPriceType().
    instance.setPriceTypeValue(value);
    return this;
  }

  /**
   * @return The priceType.
   */
  @Override
  public Enums$PriceType getPriceType() {
    return instance.getPriceType();
  }

  /**
   * @param value The priceType to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setPriceType(Enums$PriceType value) {
    copyOnWrite();
    instance.setPriceType(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearPriceType() {
    copyOnWrite();
    instance.clearPriceType();
    return this;
  }

  @Override
  public int getTimeTypeValue() {
    return instance.getTimeTypeValue();
  }

  /**
   * @param value The enum numeric value on the wire for timeType to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setTimeTypeValue(int value) {
    copyOnWrite();
    // Unknown numbers survive here and surface as UNRECOGNIZED from getTimeType().
    instance.setTimeTypeValue(value);
    return this;
  }

  /**
   * @return The timeType.
   */
  @Override
  public Enums$TimeType getTimeType() {
    return instance.getTimeType();
  }

  /**
   * @param value The timeType to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setTimeType(Enums$TimeType value) {
    copyOnWrite();
    instance.setTimeType(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearTimeType() {
    copyOnWrite();
    instance.clearTimeType();
    return this;
  }

  /**
   * @return The workingVolume.
   */
  @Override
  public int getWorkingVolume() {
    return instance.getWorkingVolume();
  }

  /**
   * @param value The workingVolume to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setWorkingVolume(int value) {
    // No presence flag: 0 and cleared read back the same.
    copyOnWrite();
    instance.setWorkingVolume(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearWorkingVolume() {
    copyOnWrite();
    instance.clearWorkingVolume();
    return this;
  }

  @Override
  public java.lang.String getExecutingLoginId() {
    return instance.getExecutingLoginId();
  }

  @Override
  public com.google.protobuf.ByteString
      getExecutingLoginIdBytes() {
    return instance.getExecutingLoginIdBytes();
  }

  /**
   * @param value The executingLoginId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setExecutingLoginId(
      java.lang.String value) {
    copyOnWrite();
    instance.setExecutingLoginId(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearExecutingLoginId() {
    copyOnWrite();
    instance.clearExecutingLoginId();
    return this;
  }

  /**
   * @param value The bytes for executingLoginId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setExecutingLoginIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setExecutingLoginIdBytes(value);
    return this;
  }

  @Override
  public int getActivationTypeValue() {
    return instance.getActivationTypeValue();
  }

  /**
   * @param value The enum numeric value on the wire for activationType to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setActivationTypeValue(int value) {
    copyOnWrite();
    // Unknown numbers survive here and surface as UNRECOGNIZED from getActivationType().
    instance.setActivationTypeValue(value);
    return this;
  }

  /**
   * @return The activationType.
   */
  @Override
  public Enums$ActivationType getActivationType() {
    return instance.getActivationType();
  }

  /**
   * @param value The activationType to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setActivationType(Enums$ActivationType value) {
    copyOnWrite();
    instance.setActivationType(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearActivationType() {
    copyOnWrite();
    instance.clearActivationType();
    return this;
  }

  @Override
  public boolean hasTrailPrice() {
    return instance.hasTrailPrice();
  }

  @Override
  public PriceOuterClass$Price getTrailPrice() {
    return instance.getTrailPrice();
  }

  public Orderrouting$OrderUpdateStatus$Builder setTrailPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    // Replaces the whole trail price; mergeTrailPrice combines it with an existing value.
    instance.setTrailPrice(value);
    return this;
  }

  public Orderrouting$OrderUpdateStatus$Builder setTrailPrice(
      PriceOuterClass$Price$Builder builderForValue) {
    copyOnWrite();
    instance.setTrailPrice(builderForValue.build());
    return this;
  }

  public Orderrouting$OrderUpdateStatus$Builder mergeTrailPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    instance.mergeTrailPrice(value);
    return this;
  }

  public Orderrouting$OrderUpdateStatus$Builder clearTrailPrice() {
    copyOnWrite();
    instance.clearTrailPrice();
    return this;
  }

  /**
   * @return The currentMaxShow.
   */
  @Override
  public int getCurrentMaxShow() {
    return instance.getCurrentMaxShow();
  }

  /**
   * @param value The currentMaxShow to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setCurrentMaxShow(int value) {
    // No presence flag: 0 and cleared read back the same.
    copyOnWrite();
    instance.setCurrentMaxShow(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearCurrentMaxShow() {
    copyOnWrite();
    instance.clearCurrentMaxShow();
    return this;
  }

  /**
   * @return The userId.
   */
  @Override
  public java.lang.String getUserId() {
    return instance.getUserId();
  }

  /**
   * @return The bytes for userId.
   */
  @Override
  public com.google.protobuf.ByteString
      getUserIdBytes() {
    return instance.getUserIdBytes();
  }

  /**
   * @param value The userId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setUserId(
      java.lang.String value) {
    copyOnWrite();
    instance.setUserId(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearUserId() {
    copyOnWrite();
    instance.clearUserId();
    return this;
  }

  /**
   * @param value The bytes for userId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setUserIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setUserIdBytes(value);
    return this;
  }

  /**
   * @return The userName.
   */
  @Override
  public java.lang.String getUserName() {
    return instance.getUserName();
  }

  /**
   * @return The bytes for userName.
   */
  @Override
  public com.google.protobuf.ByteString
      getUserNameBytes() {
    return instance.getUserNameBytes();
  }

  /**
   * @param value The userName to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setUserName(
      java.lang.String value) {
    copyOnWrite();
    instance.setUserName(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearUserName() {
    copyOnWrite();
    instance.clearUserName();
    return this;
  }

  /**
   * @param value The bytes for userName to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setUserNameBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setUserNameBytes(value);
    return this;
  }

  /**
   * @return The userAddress.
   */
  @Override
  public java.lang.String getUserAddress() {
    return instance.getUserAddress();
  }

  /**
   * @return The bytes for userAddress.
   */
  @Override
  public com.google.protobuf.ByteString
      getUserAddressBytes() {
    return instance.getUserAddressBytes();
  }

  /**
   * @param value The userAddress to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setUserAddress(
      java.lang.String value) {
    copyOnWrite();
    instance.setUserAddress(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearUserAddress() {
    copyOnWrite();
    instance.clearUserAddress();
    return this;
  }

  /**
   * @param value The bytes for userAddress to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setUserAddressBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setUserAddressBytes(value);
    return this;
  }

  /**
   * @return The sessionId.
   */
  @Override
  public java.lang.String getSessionId() {
    return instance.getSessionId();
  }

  /**
   * @return The bytes for sessionId.
   */
  @Override
  public com.google.protobuf.ByteString
      getSessionIdBytes() {
    return instance.getSessionIdBytes();
  }

  /**
   * @param value The sessionId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setSessionId(
      java.lang.String value) {
    copyOnWrite();
    instance.setSessionId(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearSessionId() {
    copyOnWrite();
    instance.clearSessionId();
    return this;
  }

  /**
   * @param value The bytes for sessionId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setSessionIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setSessionIdBytes(value);
    return this;
  }

  /**
   * @return The appId.
   */
  @Override
  public java.lang.String getAppId() {
    return instance.getAppId();
  }

  /**
   * @return The bytes for appId.
   */
  @Override
  public com.google.protobuf.ByteString
      getAppIdBytes() {
    return instance.getAppIdBytes();
  }

  /**
   * @param value The appId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setAppId(
      java.lang.String value) {
    copyOnWrite();
    instance.setAppId(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearAppId() {
    copyOnWrite();
    instance.clearAppId();
    return this;
  }

  /**
   * @param value The bytes for appId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setAppIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setAppIdBytes(value);
    return this;
  }

  /**
   * @return The appName.
   */
  @Override
  public java.lang.String getAppName() {
    return instance.getAppName();
  }

  /**
   * @return The bytes for appName.
   */
  @Override
  public com.google.protobuf.ByteString
      getAppNameBytes() {
    return instance.getAppNameBytes();
  }

  /**
   * @param value The appName to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setAppName(
      java.lang.String value) {
    copyOnWrite();
    instance.setAppName(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearAppName() {
    copyOnWrite();
    instance.clearAppName();
    return this;
  }

  /**
   * @param value The bytes for appName to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setAppNameBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setAppNameBytes(value);
    return this;
  }

  /**
   * @return The routingUserId.
   */
  @Override
  public java.lang.String getRoutingUserId() {
    return instance.getRoutingUserId();
  }

  /**
   * @return The bytes for routingUserId.
   */
  @Override
  public com.google.protobuf.ByteString
      getRoutingUserIdBytes() {
    return instance.getRoutingUserIdBytes();
  }

  /**
   * @param value The routingUserId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setRoutingUserId(
      java.lang.String value) {
    copyOnWrite();
    instance.setRoutingUserId(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearRoutingUserId() {
    copyOnWrite();
    instance.clearRoutingUserId();
    return this;
  }

  /**
   * @param value The bytes for routingUserId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setRoutingUserIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setRoutingUserIdBytes(value);
    return this;
  }

  /**
   * @return The routingUserName.
   */
  @Override
  public java.lang.String getRoutingUserName() {
    return instance.getRoutingUserName();
  }

  /**
   * @return The bytes for routingUserName.
   */
  @Override
  public com.google.protobuf.ByteString
      getRoutingUserNameBytes() {
    return instance.getRoutingUserNameBytes();
  }

  /**
   * @param value The routingUserName to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setRoutingUserName(
      java.lang.String value) {
    copyOnWrite();
    instance.setRoutingUserName(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearRoutingUserName() {
    copyOnWrite();
    instance.clearRoutingUserName();
    return this;
  }

  /**
   * @param value The bytes for routingUserName to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setRoutingUserNameBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setRoutingUserNameBytes(value);
    return this;
  }

  /**
   * @return The newVolume.
   */
  @Override
  public int getNewVolume() {
    return instance.getNewVolume();
  }

  /**
   * @param value The newVolume to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setNewVolume(int value) {
    copyOnWrite();
    // No presence flag: 0 and cleared read back the same.
    instance.setNewVolume(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearNewVolume() {
    copyOnWrite();
    instance.clearNewVolume();
    return this;
  }

  @Override
  public boolean hasNewLimitPrice() {
    return instance.hasNewLimitPrice();
  }

  @Override
  public PriceOuterClass$Price getNewLimitPrice() {
    return instance.getNewLimitPrice();
  }

  public Orderrouting$OrderUpdateStatus$Builder setNewLimitPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    // Replaces the whole new limit price; mergeNewLimitPrice combines it with an existing value.
    instance.setNewLimitPrice(value);
    return this;
  }

  public Orderrouting$OrderUpdateStatus$Builder setNewLimitPrice(
      PriceOuterClass$Price$Builder builderForValue) {
    copyOnWrite();
    instance.setNewLimitPrice(builderForValue.build());
    return this;
  }

  public Orderrouting$OrderUpdateStatus$Builder mergeNewLimitPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    // Field-wise merge; when new limit price was unset, the result equals value.
    instance.mergeNewLimitPrice(value);
    return this;
  }

  public Orderrouting$OrderUpdateStatus$Builder clearNewLimitPrice() {
    copyOnWrite();
    instance.clearNewLimitPrice();
    return this;
  }

  @Override
  public boolean hasNewStopPrice() {
    return instance.hasNewStopPrice();
  }

  @Override
  public PriceOuterClass$Price getNewStopPrice() {
    return instance.getNewStopPrice();
  }

  public Orderrouting$OrderUpdateStatus$Builder setNewStopPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    // Replaces the whole new stop price; mergeNewStopPrice combines it with an existing value.
    instance.setNewStopPrice(value);
    return this;
  }

  public Orderrouting$OrderUpdateStatus$Builder setNewStopPrice(
      PriceOuterClass$Price$Builder builderForValue) {
    copyOnWrite();
    instance.setNewStopPrice(builderForValue.build());
    return this;
  }

  public Orderrouting$OrderUpdateStatus$Builder mergeNewStopPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    instance.mergeNewStopPrice(value);
    return this;
  }

  public Orderrouting$OrderUpdateStatus$Builder clearNewStopPrice() {
    copyOnWrite();
    instance.clearNewStopPrice();
    return this;
  }

  /**
   * @return The newMaxShow.
   */
  @Override
  public int getNewMaxShow() {
    return instance.getNewMaxShow();
  }

  /**
   * @param value The newMaxShow to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setNewMaxShow(int value) {
    copyOnWrite();
    // No presence flag: 0 and cleared read back the same.
    instance.setNewMaxShow(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearNewMaxShow() {
    copyOnWrite();
    instance.clearNewMaxShow();
    return this;
  }

  /**
   * @return The tag.
   */
  @Override
  public java.lang.String getTag() {
    return instance.getTag();
  }

  /**
   * @return The bytes for tag.
   */
  @Override
  public com.google.protobuf.ByteString
      getTagBytes() {
    return instance.getTagBytes();
  }

  /**
   * @param value The tag to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setTag(
      java.lang.String value) {
    copyOnWrite();
    instance.setTag(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearTag() {
    copyOnWrite();
    instance.clearTag();
    return this;
  }

  /**
   * @param value The bytes for tag to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setTagBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setTagBytes(value);
    return this;
  }

  @Override
  public java.lang.String getTagClOrdId() {
    return instance.getTagClOrdId();
  }

  @Override
  public com.google.protobuf.ByteString
      getTagClOrdIdBytes() {
    return instance.getTagClOrdIdBytes();
  }

  /**
   * @param value The tagClOrdId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setTagClOrdId(
      java.lang.String value) {
    copyOnWrite();
    instance.setTagClOrdId(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearTagClOrdId() {
    copyOnWrite();
    instance.clearTagClOrdId();
    return this;
  }

  /**
   * @param value The bytes for tagClOrdId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setTagClOrdIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setTagClOrdIdBytes(value);
    return this;
  }

  @Override
  public java.lang.String getTagOrigClOrdId() {
    return instance.getTagOrigClOrdId();
  }

  @Override
  public com.google.protobuf.ByteString
      getTagOrigClOrdIdBytes() {
    return instance.getTagOrigClOrdIdBytes();
  }

  /**
   * @param value The tagOrigClOrdId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setTagOrigClOrdId(
      java.lang.String value) {
    copyOnWrite();
    instance.setTagOrigClOrdId(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearTagOrigClOrdId() {
    copyOnWrite();
    instance.clearTagOrigClOrdId();
    return this;
  }

  /**
   * @param value The bytes for tagOrigClOrdId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setTagOrigClOrdIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setTagOrigClOrdIdBytes(value);
    return this;
  }

  /**
   * @return The smpId.
   */
  @Override
  public java.lang.String getSmpId() {
    return instance.getSmpId();
  }

  /**
   * @return The bytes for smpId.
   */
  @Override
  public com.google.protobuf.ByteString
      getSmpIdBytes() {
    return instance.getSmpIdBytes();
  }

  /**
   * @param value The smpId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setSmpId(
      java.lang.String value) {
    copyOnWrite();
    instance.setSmpId(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearSmpId() {
    copyOnWrite();
    instance.clearSmpId();
    return this;
  }

  /**
   * @param value The bytes for smpId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setSmpIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setSmpIdBytes(value);
    return this;
  }

  /**
   * @return The exchangeLoginId.
   */
  @Override
  public java.lang.String getExchangeLoginId() {
    return instance.getExchangeLoginId();
  }

  /**
   * @return The bytes for exchangeLoginId.
   */
  @Override
  public com.google.protobuf.ByteString
      getExchangeLoginIdBytes() {
    return instance.getExchangeLoginIdBytes();
  }

  /**
   * @param value The exchangeLoginId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setExchangeLoginId(
      java.lang.String value) {
    copyOnWrite();
    instance.setExchangeLoginId(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearExchangeLoginId() {
    copyOnWrite();
    instance.clearExchangeLoginId();
    return this;
  }

  /**
   * @param value The bytes for exchangeLoginId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setExchangeLoginIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setExchangeLoginIdBytes(value);
    return this;
  }

  /**
   * @return The exchangeLocation.
   */
  @Override
  public java.lang.String getExchangeLocation() {
    return instance.getExchangeLocation();
  }

  /**
   * @return The bytes for exchangeLocation.
   */
  @Override
  public com.google.protobuf.ByteString
      getExchangeLocationBytes() {
    return instance.getExchangeLocationBytes();
  }

  /**
   * @param value The exchangeLocation to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setExchangeLocation(
      java.lang.String value) {
    copyOnWrite();
    instance.setExchangeLocation(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearExchangeLocation() {
    copyOnWrite();
    instance.clearExchangeLocation();
    return this;
  }

  /**
   * @param value The bytes for exchangeLocation to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setExchangeLocationBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setExchangeLocationBytes(value);
    return this;
  }

  /**
   * @return The atsRegulatoryId.
   */
  @Override
  public java.lang.String getAtsRegulatoryId() {
    return instance.getAtsRegulatoryId();
  }

  /**
   * @return The bytes for atsRegulatoryId.
   */
  @Override
  public com.google.protobuf.ByteString
      getAtsRegulatoryIdBytes() {
    return instance.getAtsRegulatoryIdBytes();
  }

  /**
   * @param value The atsRegulatoryId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setAtsRegulatoryId(
      java.lang.String value) {
    copyOnWrite();
    instance.setAtsRegulatoryId(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearAtsRegulatoryId() {
    copyOnWrite();
    instance.clearAtsRegulatoryId();
    return this;
  }

  /**
   * @param value The bytes for atsRegulatoryId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setAtsRegulatoryIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setAtsRegulatoryIdBytes(value);
    return this;
  }

  /**
   * @return The maxVolume.
   */
  @Override
  public int getMaxVolume() {
    return instance.getMaxVolume();
  }

  /**
   * @param value The maxVolume to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setMaxVolume(int value) {
    copyOnWrite();
    // No presence flag: 0 and cleared read back the same.
    instance.setMaxVolume(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearMaxVolume() {
    copyOnWrite();
    instance.clearMaxVolume();
    return this;
  }

  /**
   * @return The sequenceOrder.
   */
  @Override
  public int getSequenceOrder() {
    return instance.getSequenceOrder();
  }

  /**
   * @param value The sequenceOrder to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setSequenceOrder(int value) {
    copyOnWrite();
    // No presence flag: 0 and cleared read back the same.
    instance.setSequenceOrder(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearSequenceOrder() {
    copyOnWrite();
    instance.clearSequenceOrder();
    return this;
  }

  /**
   * @return The authorizedTraderId.
   */
  @Override
  public java.lang.String getAuthorizedTraderId() {
    return instance.getAuthorizedTraderId();
  }

  /**
   * @return The bytes for authorizedTraderId.
   */
  @Override
  public com.google.protobuf.ByteString
      getAuthorizedTraderIdBytes() {
    return instance.getAuthorizedTraderIdBytes();
  }

  /**
   * @param value The authorizedTraderId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setAuthorizedTraderId(
      java.lang.String value) {
    copyOnWrite();
    instance.setAuthorizedTraderId(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearAuthorizedTraderId() {
    copyOnWrite();
    instance.clearAuthorizedTraderId();
    return this;
  }

  /**
   * @param value The bytes for authorizedTraderId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setAuthorizedTraderIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setAuthorizedTraderIdBytes(value);
    return this;
  }

  @Override

  public int getInstructionExtraCount() {
    // Number of entries in the instruction extra map. An empty map gives 0.
    return instance.getInstructionExtraMap().size();
  }

  @Override
  public boolean containsInstructionExtra(
      java.lang.String key) {
    // Null keys are rejected up front because the map never stores them.
    if (key == null) { throw new NullPointerException(); }
    return instance.getInstructionExtraMap().containsKey(key);
  }
  /**
   * Use {@link #getInstructionExtraMap()} instead.
   */
  @Override
  @java.lang.Deprecated
  public java.util.Map<java.lang.String, java.lang.String> getInstructionExtra() {
    // Kept for older callers; it returns the same read-only view as getInstructionExtraMap().
    return getInstructionExtraMap();
  }

  @Override

  public java.util.Map<java.lang.String, java.lang.String> getInstructionExtraMap() {
    // Read-only view of the current entries. Change entries through put, remove and clear so that
    // copyOnWrite() runs first.
    return java.util.Collections.unmodifiableMap(
        instance.getInstructionExtraMap());
  }

  @Override

  public java.lang.String getInstructionExtraOrDefault(
      java.lang.String key,
      java.lang.String defaultValue) {
    // Null keys throw here even when a default is supplied.
    if (key == null) { throw new NullPointerException(); }
    java.util.Map<java.lang.String, java.lang.String> map =
        instance.getInstructionExtraMap();
    // putInstructionExtra rejects null values, so a present key never yields null from put. The
    // default is returned only when the key is absent.
    return map.containsKey(key) ? map.get(key) : defaultValue;
  }

  @Override

  public java.lang.String getInstructionExtraOrThrow(
      java.lang.String key) {
    // Null keys throw NullPointerException; absent keys throw IllegalArgumentException below.
    if (key == null) { throw new NullPointerException(); }
    java.util.Map<java.lang.String, java.lang.String> map =
        instance.getInstructionExtraMap();
    if (!map.containsKey(key)) {
      // Absence is an error here. Callers that expect a key may be missing should use
      // getInstructionExtraOrDefault.
      throw new java.lang.IllegalArgumentException();
    }
    return map.get(key);
  }

  public Orderrouting$OrderUpdateStatus$Builder clearInstructionExtra() {
    // Removes every entry. A map that is already empty is left unchanged.
    copyOnWrite();
    instance.getMutableInstructionExtraMap().clear();
    return this;
  }

  public Orderrouting$OrderUpdateStatus$Builder removeInstructionExtra(
      java.lang.String key) {
    // The null check comes before copyOnWrite(), so a rejected call leaves the builder untouched.
    if (key == null) { throw new NullPointerException(); }
    copyOnWrite();
    // Removing a key that is not present is a no-op.
    instance.getMutableInstructionExtraMap().remove(key);
    return this;
  }

  public Orderrouting$OrderUpdateStatus$Builder putInstructionExtra(
      java.lang.String key,
      java.lang.String value) {
    // Both checks run before copyOnWrite(), so a rejected pair changes nothing.
    if (key == null) { throw new NullPointerException(); }
    if (value == null) { throw new NullPointerException(); }
    copyOnWrite();
    // Putting an existing key replaces its value; a key holds at most one value.
    instance.getMutableInstructionExtraMap().put(key, value);
    return this;
  }

  public Orderrouting$OrderUpdateStatus$Builder putAllInstructionExtra(
      java.util.Map<java.lang.String, java.lang.String> values) {
    copyOnWrite();
    // Entries whose keys are already present get the incoming values; other existing entries are
    // kept.
    instance.getMutableInstructionExtraMap().putAll(values);
    return this;
  }

  @Override
  public int getAppTypeValue() {
    return instance.getAppTypeValue();
  }

  /**
   * @param value The enum numeric value on the wire for appType to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setAppTypeValue(int value) {
    copyOnWrite();
    // Unknown numbers survive here and surface as UNRECOGNIZED from getAppType().
    instance.setAppTypeValue(value);
    return this;
  }

  /**
   * @return The appType.
   */
  @Override
  public Enums$ApplicationType getAppType() {
    return instance.getAppType();
  }

  /**
   * @param value The appType to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setAppType(Enums$ApplicationType value) {
    copyOnWrite();
    instance.setAppType(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearAppType() {
    copyOnWrite();
    // Resets appType to the enum's zero value.
    instance.clearAppType();
    return this;
  }

  /**
   * @return The activationDetails.
   */
  @Override
  public java.lang.String getActivationDetails() {
    return instance.getActivationDetails();
  }

  /**
   * @return The bytes for activationDetails.
   */
  @Override
  public com.google.protobuf.ByteString
      getActivationDetailsBytes() {
    return instance.getActivationDetailsBytes();
  }

  /**
   * @param value The activationDetails to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setActivationDetails(
      java.lang.String value) {
    copyOnWrite();
    instance.setActivationDetails(value);
    return this;
  }

  /**
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder clearActivationDetails() {
    copyOnWrite();
    instance.clearActivationDetails();
    return this;
  }

  /**
   * @param value The bytes for activationDetails to set.
   * @return This builder for chaining.
   */
  public Orderrouting$OrderUpdateStatus$Builder setActivationDetailsBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setActivationDetailsBytes(value);
    return this;
  }
}
