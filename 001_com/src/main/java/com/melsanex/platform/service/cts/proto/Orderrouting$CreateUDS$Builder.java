package com.melsanex.platform.service.cts.proto;

/**
 * Lite-runtime builder for CreateUDS: reads go straight to the wrapped instance, and every
 * mutation calls copyOnWrite first so a message already returned by build() is never changed
 * afterwards.
 */
public final class Orderrouting$CreateUDS$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      Orderrouting$CreateUDS, Orderrouting$CreateUDS$Builder> implements
    Orderrouting$CreateUDSOrBuilder {
  /**
   * Starts from the shared default instance; the first mutation copies it, so the default itself
   * is never written.
   */
  Orderrouting$CreateUDS$Builder() {
    super(Orderrouting$CreateUDS.DEFAULT_INSTANCE);
  }


  /**
   * @return The requestId.
   */
  @Override
  public java.lang.String getRequestId() {
    return instance.getRequestId();
  }
  /**
   * @return The bytes for requestId.
   */
  @Override
  public com.google.protobuf.ByteString
      getRequestIdBytes() {
    return instance.getRequestIdBytes();
  }
  /**
   * @param value The requestId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$CreateUDS$Builder setRequestId(
      java.lang.String value) {
    // Must come before the write: without it a previously built message that shares this instance
    // would change too.
    copyOnWrite();
    instance.setRequestId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Orderrouting$CreateUDS$Builder clearRequestId() {
    copyOnWrite();
    instance.clearRequestId();
    return this;
  }
  /**
   * @param value The bytes for requestId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$CreateUDS$Builder setRequestIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setRequestIdBytes(value);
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
  public Orderrouting$CreateUDS$Builder setUserId(
      java.lang.String value) {
    copyOnWrite();
    instance.setUserId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Orderrouting$CreateUDS$Builder clearUserId() {
    copyOnWrite();
    instance.clearUserId();
    return this;
  }
  /**
   * @param value The bytes for userId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$CreateUDS$Builder setUserIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setUserIdBytes(value);
    return this;
  }

  /**
   * @return The accountId.
   */
  @Override
  public java.lang.String getAccountId() {
    return instance.getAccountId();
  }
  /**
   * @return The bytes for accountId.
   */
  @Override
  public com.google.protobuf.ByteString
      getAccountIdBytes() {
    return instance.getAccountIdBytes();
  }
  /**
   * @param value The accountId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$CreateUDS$Builder setAccountId(
      java.lang.String value) {
    copyOnWrite();
    instance.setAccountId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Orderrouting$CreateUDS$Builder clearAccountId() {
    copyOnWrite();
    instance.clearAccountId();
    return this;
  }
  /**
   * @param value The bytes for accountId to set.
   * @return This builder for chaining.
   */
  public Orderrouting$CreateUDS$Builder setAccountIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setAccountIdBytes(value);
    return this;
  }

  /**
   * @return The enum numeric value on the wire for strategyType.
   */
  @Override
  public int getStrategyTypeValue() {
    // Raw wire number, which may be a value this enum version does not know; getStrategyType is
    // the typed view of the same field.
    return instance.getStrategyTypeValue();
  }
  /**
   * @param value The enum numeric value on the wire for strategyType to set.
   * @return This builder for chaining.
   */
  public Orderrouting$CreateUDS$Builder setStrategyTypeValue(int value) {
    // Accepts any int, including numbers with no matching constant; they are kept as-is and still
    // sent on the wire.
    copyOnWrite();
    instance.setStrategyTypeValue(value);
    return this;
  }
  /**
   * @return The strategyType.
   */
  @Override
  public Enums$StrategyType getStrategyType() {
    return instance.getStrategyType();
  }
  /**
   * @param value The strategyType to set.
   * @return This builder for chaining.
   */
  public Orderrouting$CreateUDS$Builder setStrategyType(Enums$StrategyType value) {
    copyOnWrite();
    instance.setStrategyType(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Orderrouting$CreateUDS$Builder clearStrategyType() {
    copyOnWrite();
    instance.clearStrategyType();
    return this;
  }

  /**
   * Wrapped read-only so callers cannot bypass copyOnWrite by editing the list directly; change
   * legs through the builder methods.
   */
  @Override
  public java.util.List<Orderrouting$CreateUDS$Leg> getLegsList() {
    return java.util.Collections.unmodifiableList(
        instance.getLegsList());
  }
  @Override
  public int getLegsCount() {
    return instance.getLegsCount();
  }
  @Override
  public Orderrouting$CreateUDS$Leg getLegs(int index) {
    // Index must be in 0..count-1, as with a Java list.
    return instance.getLegs(index);
  }
  /**
   * Replaces the leg at an existing index; it does not grow the list.
   */
  public Orderrouting$CreateUDS$Builder setLegs(
    int index, Orderrouting$CreateUDS$Leg value) {
    copyOnWrite();
    instance.setLegs(index, value);
    return this;
  }
  /**
   * The leg builder is built right away, so later changes to that builder do not reach this
   * message.
   */
  public Orderrouting$CreateUDS$Builder setLegs(
      int index, Orderrouting$CreateUDS$Leg$Builder builderForValue) {
    copyOnWrite();
    instance.setLegs(index, builderForValue.build());
    return this;
  }
  public Orderrouting$CreateUDS$Builder addLegs(Orderrouting$CreateUDS$Leg value) {
    copyOnWrite();
    instance.addLegs(value);
    return this;
  }
  /**
   * Inserts at index and shifts later legs up; index may equal the count to append.
   */
  public Orderrouting$CreateUDS$Builder addLegs(
      int index, Orderrouting$CreateUDS$Leg value) {
    copyOnWrite();
    instance.addLegs(index, value);
    return this;
  }
  public Orderrouting$CreateUDS$Builder addLegs(
      Orderrouting$CreateUDS$Leg$Builder builderForValue) {
    copyOnWrite();
    instance.addLegs(builderForValue.build());
    return this;
  }
  public Orderrouting$CreateUDS$Builder addLegs(
      int index, Orderrouting$CreateUDS$Leg$Builder builderForValue) {
    copyOnWrite();
    instance.addLegs(index, builderForValue.build());
    return this;
  }
  /**
   * Appends in iteration order after any legs already present.
   */
  public Orderrouting$CreateUDS$Builder addAllLegs(
      java.lang.Iterable<? extends Orderrouting$CreateUDS$Leg> values) {
    copyOnWrite();
    instance.addAllLegs(values);
    return this;
  }
  public Orderrouting$CreateUDS$Builder clearLegs() {
    copyOnWrite();
    instance.clearLegs();
    return this;
  }
  /**
   * Later legs shift down by one, so indexes held from before the removal point one leg further
   * on.
   */
  public Orderrouting$CreateUDS$Builder removeLegs(int index) {
    copyOnWrite();
    instance.removeLegs(index);
    return this;
  }
}
