package com.melsanex.platform.service.cts.proto;

/**
 * Builder for MarketDepthSubscribe. Getters read the instance being built; every setter and clear
 * first calls copyOnWrite, so messages returned by earlier build() calls never change.
 */
public final class Market$MarketDepthSubscribe$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      Market$MarketDepthSubscribe, Market$MarketDepthSubscribe$Builder>
    implements
    Market$MarketDepthSubscribeOrBuilder {
  // Construct using Market$MarketDepthSubscribe.newBuilder()
  Market$MarketDepthSubscribe$Builder() {
    // Starts from the shared default instance, so all fields read as empty or 0 until set. The
    // first write copies it, and the default itself stays untouched.
    super(Market$MarketDepthSubscribe.DEFAULT_INSTANCE);
  }


  /**
   * <pre>
   *exchange ID
   * </pre>
   *
   * <code>string exchange_id = 1;</code>
   */
  @java.lang.Override
  public java.lang.String getExchangeId() {
    return instance.getExchangeId();
  }
  /**
   * <pre>
   *exchange ID
   * </pre>
   *
   * <code>string exchange_id = 1;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getExchangeIdBytes() {
    return instance.getExchangeIdBytes();
  }
  /**
   * <pre>
   *exchange ID
   * </pre>
   *
   * <code>string exchange_id = 1;</code>
   */
  public Market$MarketDepthSubscribe$Builder setExchangeId(
      java.lang.String value) {
    // copyOnWrite must come before the write. Without it the change would also show in messages
    // already built from this builder. A null value throws NullPointerException.
    copyOnWrite();
    instance.setExchangeId(value);
    return this;
  }
  /**
   * <pre>
   *exchange ID
   * </pre>
   *
   * <code>string exchange_id = 1;</code>
   */
  public Market$MarketDepthSubscribe$Builder clearExchangeId() {
    // Resets to the default instance's value, an empty string.
    copyOnWrite();
    instance.clearExchangeId();
    return this;
  }
  /**
   * <pre>
   *exchange ID
   * </pre>
   *
   * <code>string exchange_id = 1;</code>
   */
  public Market$MarketDepthSubscribe$Builder setExchangeIdBytes(
      com.google.protobuf.ByteString value) {
    // Rejects bytes that are not valid UTF-8, then stores them decoded as a String.
    copyOnWrite();
    instance.setExchangeIdBytes(value);
    return this;
  }

  /**
   * <pre>
   *Contract ID
   * </pre>
   *
   * <code>string contract_id = 2;</code>
   */
  @java.lang.Override
  public java.lang.String getContractId() {
    return instance.getContractId();
  }
  /**
   * <pre>
   *Contract ID
   * </pre>
   *
   * <code>string contract_id = 2;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getContractIdBytes() {
    return instance.getContractIdBytes();
  }
  /**
   * <pre>
   *Contract ID
   * </pre>
   *
   * <code>string contract_id = 2;</code>
   */
  public Market$MarketDepthSubscribe$Builder setContractId(
      java.lang.String value) {
    copyOnWrite();
    instance.setContractId(value);
    return this;
  }
  /**
   * <pre>
   *Contract ID
   * </pre>
   *
   * <code>string contract_id = 2;</code>
   */
  public Market$MarketDepthSubscribe$Builder clearContractId() {
    copyOnWrite();
    instance.clearContractId();
    return this;
  }
  /**
   * <pre>
   *Contract ID
   * </pre>
   *
   * <code>string contract_id = 2;</code>
   */
  public Market$MarketDepthSubscribe$Builder setContractIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setContractIdBytes(value);
    return this;
  }

  /**
   * <code>string market_id = 3;</code>
   */
  @java.lang.Override
  public java.lang.String getMarketId() {
    return instance.getMarketId();
  }
  /**
   * <code>string market_id = 3;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getMarketIdBytes() {
    return instance.getMarketIdBytes();
  }
  /**
   * <code>string market_id = 3;</code>
   */
  public Market$MarketDepthSubscribe$Builder setMarketId(
      java.lang.String value) {
    copyOnWrite();
    instance.setMarketId(value);
    return this;
  }
  /**
   * <code>string market_id = 3;</code>
   */
  public Market$MarketDepthSubscribe$Builder clearMarketId() {
    copyOnWrite();
    instance.clearMarketId();
    return this;
  }
  /**
   * <code>string market_id = 3;</code>
   */
  public Market$MarketDepthSubscribe$Builder setMarketIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setMarketIdBytes(value);
    return this;
  }

  /**
   * <code>.DepthBuffer buffer = 4;</code>
   */
  @java.lang.Override
  public int getBufferValue() {
    return instance.getBufferValue();
  }
  /**
   * <code>.DepthBuffer buffer = 4;</code>
   */
  public Market$MarketDepthSubscribe$Builder setBufferValue(int value) {
    // Stores the raw number with no range check. For a number with no matching DepthBuffer
    // constant, getBufferValue returns it unchanged and getBuffer returns UNRECOGNIZED.
    copyOnWrite();
    instance.setBufferValue(value);
    return this;
  }
  /**
   * <code>.DepthBuffer buffer = 4;</code>
   */
  @java.lang.Override
  public Enums$DepthBuffer getBuffer() {
    return instance.getBuffer();
  }
  /**
   * <code>.DepthBuffer buffer = 4;</code>
   */
  public Market$MarketDepthSubscribe$Builder setBuffer(Enums$DepthBuffer value) {
    // Stores value.getNumber(), so a null value throws NullPointerException.
    copyOnWrite();
    instance.setBuffer(value);
    return this;
  }
  /**
   * <code>.DepthBuffer buffer = 4;</code>
   */
  public Market$MarketDepthSubscribe$Builder clearBuffer() {
    // Resets buffer to 0.
    copyOnWrite();
    instance.clearBuffer();
    return this;
  }

  /**
   * <code>.DepthLevels depth_levels = 5;</code>
   */
  @java.lang.Override
  public int getDepthLevelsValue() {
    return instance.getDepthLevelsValue();
  }
  /**
   * <code>.DepthLevels depth_levels = 5;</code>
   */
  public Market$MarketDepthSubscribe$Builder setDepthLevelsValue(int value) {
    // Same as setBufferValue: a number with no DepthLevels constant reads back as UNRECOGNIZED
    // from getDepthLevels.
    copyOnWrite();
    instance.setDepthLevelsValue(value);
    return this;
  }
  /**
   * <code>.DepthLevels depth_levels = 5;</code>
   */
  @java.lang.Override
  public Enums$DepthLevels getDepthLevels() {
    return instance.getDepthLevels();
  }
  /**
   * <code>.DepthLevels depth_levels = 5;</code>
   */
  public Market$MarketDepthSubscribe$Builder setDepthLevels(Enums$DepthLevels value) {
    copyOnWrite();
    instance.setDepthLevels(value);
    return this;
  }
  /**
   * <code>.DepthLevels depth_levels = 5;</code>
   */
  public Market$MarketDepthSubscribe$Builder clearDepthLevels() {
    copyOnWrite();
    instance.clearDepthLevels();
    return this;
  }
}
