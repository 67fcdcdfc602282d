package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read view of the subscribe message and its builder. The string getters return the empty string,
 * never null, when unset, and getSubscribe returns false.
 */
public interface Market$MarketByOrderSubscribeOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * <code>string exchange_id = 1;</code>
   * @return The exchangeId.
   */
  String getExchangeId();
  /**
   * <code>string exchange_id = 1;</code>
   * @return The bytes for exchangeId.
   */
  ByteString
      getExchangeIdBytes();

  /**
   * <code>string contract_id = 2;</code>
   * @return The contractId.
   */
  String getContractId();
  /**
   * <code>string contract_id = 2;</code>
   * @return The bytes for contractId.
   */
  ByteString
      getContractIdBytes();

  /**
   * <code>string market_id = 3;</code>
   * @return The marketId.
   */
  String getMarketId();
  /**
   * <code>string market_id = 3;</code>
   * @return The bytes for marketId.
   */
  ByteString
      getMarketIdBytes();

  /**
   * <code>bool subscribe = 4;</code>
   * @return The subscribe.
   */
  boolean getSubscribe();
}
