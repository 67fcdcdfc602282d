package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite$Builder;

/**
 * Every setter and clear copies the wrapped message first, so messages already built from this
 * builder keep their values.
 */
public final class Market$MarketByOrderSubscribe$Builder extends
    GeneratedMessageLite$Builder<
        Market$MarketByOrderSubscribe, Market$MarketByOrderSubscribe$Builder> implements
    Market$MarketByOrderSubscribeOrBuilder {
  Market$MarketByOrderSubscribe$Builder() {
    super(Market$MarketByOrderSubscribe.DEFAULT_INSTANCE);
  }


  /**
   * <code>string exchange_id = 1;</code>
   * @return The exchangeId.
   */
  @java.lang.Override
  public java.lang.String getExchangeId() {
    return instance.getExchangeId();
  }
  /**
   * <code>string exchange_id = 1;</code>
   * @return The bytes for exchangeId.
   */
  @java.lang.Override
  public ByteString
      getExchangeIdBytes() {
    // Encodes a new UTF-8 ByteString on every call; use getExchangeId when a String is enough.
    return instance.getExchangeIdBytes();
  }
  /**
   * <code>string exchange_id = 1;</code>
   * @param value The exchangeId to set.
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSubscribe$Builder setExchangeId(
      java.lang.String value) {
    // Must run before the write below; without it a message already returned by build() could
    // change.
    copyOnWrite();
    // Throws NullPointerException for null; the empty string is the unset value.
    instance.setExchangeId(value);
    return this;
  }
  /**
   * <code>string exchange_id = 1;</code>
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSubscribe$Builder clearExchangeId() {
    copyOnWrite();
    // Resets to the default instance's value, the empty string.
    instance.clearExchangeId();
    return this;
  }
  /**
   * <code>string exchange_id = 1;</code>
   * @param value The bytes for exchangeId to set.
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSubscribe$Builder setExchangeIdBytes(
      ByteString value) {
    // Throws if the bytes are not valid UTF-8, and the field then keeps its old value.
    copyOnWrite();
    instance.setExchangeIdBytes(value);
    return this;
  }

  /**
   * <code>string contract_id = 2;</code>
   * @return The contractId.
   */
  @java.lang.Override
  public java.lang.String getContractId() {
    return instance.getContractId();
  }
  /**
   * <code>string contract_id = 2;</code>
   * @return The bytes for contractId.
   */
  @java.lang.Override
  public ByteString
      getContractIdBytes() {
    return instance.getContractIdBytes();
  }
  /**
   * <code>string contract_id = 2;</code>
   * @param value The contractId to set.
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSubscribe$Builder setContractId(
      java.lang.String value) {
    copyOnWrite();
    instance.setContractId(value);
    return this;
  }
  /**
   * <code>string contract_id = 2;</code>
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSubscribe$Builder clearContractId() {
    copyOnWrite();
    instance.clearContractId();
    return this;
  }
  /**
   * <code>string contract_id = 2;</code>
   * @param value The bytes for contractId to set.
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSubscribe$Builder setContractIdBytes(
      ByteString value) {
    copyOnWrite();
    instance.setContractIdBytes(value);
    return this;
  }

  /**
   * <code>string market_id = 3;</code>
   * @return The marketId.
   */
  @java.lang.Override
  public java.lang.String getMarketId() {
    return instance.getMarketId();
  }
  /**
   * <code>string market_id = 3;</code>
   * @return The bytes for marketId.
   */
  @java.lang.Override
  public ByteString
      getMarketIdBytes() {
    return instance.getMarketIdBytes();
  }
  /**
   * <code>string market_id = 3;</code>
   * @param value The marketId to set.
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSubscribe$Builder setMarketId(
      java.lang.String value) {
    copyOnWrite();
    instance.setMarketId(value);
    return this;
  }
  /**
   * <code>string market_id = 3;</code>
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSubscribe$Builder clearMarketId() {
    copyOnWrite();
    instance.clearMarketId();
    return this;
  }
  /**
   * <code>string market_id = 3;</code>
   * @param value The bytes for marketId to set.
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSubscribe$Builder setMarketIdBytes(
      ByteString value) {
    copyOnWrite();
    instance.setMarketIdBytes(value);
    return this;
  }

  /**
   * <code>bool subscribe = 4;</code>
   * @return The subscribe.
   */
  @java.lang.Override
  public boolean getSubscribe() {
    // Reads the builder's current state, including changes not yet built.
    return instance.getSubscribe();
  }
  /**
   * <code>bool subscribe = 4;</code>
   * @param value The subscribe to set.
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSubscribe$Builder setSubscribe(boolean value) {
    copyOnWrite();
    instance.setSubscribe(value);
    return this;
  }
  /**
   * <code>bool subscribe = 4;</code>
   * @return This builder for chaining.
   */
  public Market$MarketByOrderSubscribe$Builder clearSubscribe() {
    // false is also the default, so a cleared field and one set to false look the same.
    copyOnWrite();
    instance.clearSubscribe();
    return this;
  }
}
