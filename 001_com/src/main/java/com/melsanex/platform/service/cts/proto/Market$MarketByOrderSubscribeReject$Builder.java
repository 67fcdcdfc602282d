package com.melsanex.platform.service.cts.proto;

/**
 * Builder for Market$MarketByOrderSubscribeReject. Reads go to the wrapped instance, and every
 * mutator calls copyOnWrite first, so a message already returned by build() is not changed by
 * later edits.
 */
public final class Market$MarketByOrderSubscribeReject$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      Market$MarketByOrderSubscribeReject, Market$MarketByOrderSubscribeReject$Builder> implements
    Market$MarketByOrderSubscribeRejectOrBuilder {
  // Construct using Market$MarketByOrderSubscribeReject.newBuilder()
  Market$MarketByOrderSubscribeReject$Builder() {
    // Starts from the shared default instance. The first mutator copies it, so DEFAULT_INSTANCE is
    // left untouched.
    super(Market$MarketByOrderSubscribeReject.DEFAULT_INSTANCE);
  }


  /**
   * <code>string market_id = 1;</code>
   * @return The marketId.
   */
  @java.lang.Override
  public java.lang.String getMarketId() {
    return instance.getMarketId();
  }
  /**
   * <code>string market_id = 1;</code>
   * @return The bytes for marketId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getMarketIdBytes() {
    return instance.getMarketIdBytes();
  }
  /**
   * <code>string market_id = 1;</code>
   * @param value The marketId to set.
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSubscribeReject$Builder setMarketId(
      java.lang.String value) {
    copyOnWrite();
    // A null value throws NullPointerException, which happens after copyOnWrite has already run.
    instance.setMarketId(value);
    return this;
  }
  /**
   * <code>string market_id = 1;</code>
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSubscribeReject$Builder clearMarketId() {
    copyOnWrite();
    instance.clearMarketId();
    return this;
  }
  /**
   * <code>string market_id = 1;</code>
   * @param value The bytes for marketId to set.
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSubscribeReject$Builder setMarketIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    // Throws if the bytes are not valid UTF-8. The field keeps the decoded string, not the bytes.
    instance.setMarketIdBytes(value);
    return this;
  }

  /**
   * <code>.google.protobuf.Timestamp time = 2;</code>
   * @return Whether the time field is set.
   */
  @java.lang.Override
  public boolean hasTime() {
    return instance.hasTime();
  }
  /**
   * <code>.google.protobuf.Timestamp time = 2;</code>
   * @return The time.
   */
  @java.lang.Override
  public com.google.protobuf.Timestamp getTime() {
    // Never returns null. When time is unset this returns the default Timestamp, so only hasTime
    // tells unset apart from a default value that was set explicitly.
    return instance.getTime();
  }
  /**
   * <code>.google.protobuf.Timestamp time = 2;</code>
   */
  public Market$MarketByOrderSubscribeReject$Builder setTime(com.google.protobuf.Timestamp value) {
    copyOnWrite();
    instance.setTime(value);
    return this;
    }
  /**
   * <code>.google.protobuf.Timestamp time = 2;</code>
   */
  public Market$MarketByOrderSubscribeReject$Builder setTime(
      com.google.protobuf.Timestamp.Builder builderForValue) {
    copyOnWrite();
    // The builder is built at call time. Later changes to builderForValue do not reach this field.
    instance.setTime(builderForValue.build());
    return this;
  }
  /**
   * <code>.google.protobuf.Timestamp time = 2;</code>
   */
  public Market$MarketByOrderSubscribeReject$Builder mergeTime(com.google.protobuf.Timestamp value) {
    copyOnWrite();
    // If a non-default time is already held, value is merged into it field by field. Otherwise
    // value replaces it. Either way hasTime becomes true afterwards.
    instance.mergeTime(value);
    return this;
  }
  /**
   * <code>.google.protobuf.Timestamp time = 2;</code>
   */
  public Market$MarketByOrderSubscribeReject$Builder clearTime() {  copyOnWrite();
    // Drops both the value and its presence bit, so hasTime returns false afterwards.
    instance.clearTime();
    return this;
  }

  /**
   * <code>MarketMode mode = 3;</code>
   * @return The enum numeric value on the wire for mode.
   */
  @java.lang.Override
  public int getModeValue() {
    return instance.getModeValue();
  }
  /**
   * <code>MarketMode mode = 3;</code>
   * @param value The enum numeric value on the wire for mode to set.
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSubscribeReject$Builder setModeValue(int value) {
    copyOnWrite();
    // Any int is stored unchecked. getMode returns UNRECOGNIZED for a number that has no
    // Enums$MarketMode constant.
    instance.setModeValue(value);
    return this;
  }
  /**
   * <code>MarketMode mode = 3;</code>
   * @return The mode.
   */
  @java.lang.Override
  public Enums$MarketMode getMode() {
    return instance.getMode();
  }
  /**
   * <code>MarketMode mode = 3;</code>
   * @param value The mode to set.
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSubscribeReject$Builder setMode(Enums$MarketMode value) {
    copyOnWrite();
    instance.setMode(value);
    return this;
  }
  /**
   * <code>MarketMode mode = 3;</code>
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSubscribeReject$Builder clearMode() {
    copyOnWrite();
    // Resets the wire number to 0.
    instance.clearMode();
    return this;
  }
}
