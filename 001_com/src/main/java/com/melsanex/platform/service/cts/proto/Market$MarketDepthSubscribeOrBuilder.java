package com.melsanex.platform.service.cts.proto;

/**
 * Read access shared by the message and its builder. Unset strings read as empty and the Bytes
 * forms give their UTF-8 encoding. Enum getters return UNRECOGNIZED for unknown numbers, while the
 * Value getters return the raw number.
 */
public interface Market$MarketDepthSubscribeOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <pre>
   *exchange ID
   * </pre>
   *
   * <code>string exchange_id = 1;</code>
   */
  java.lang.String getExchangeId();
  /**
   * <pre>
   *exchange ID
   * </pre>
   *
   * <code>string exchange_id = 1;</code>
   */
  com.google.protobuf.ByteString
      getExchangeIdBytes();

  /**
   * <pre>
   *Contract ID
   * </pre>
   *
   * <code>string contract_id = 2;</code>
   */
  java.lang.String getContractId();
  /**
   * <pre>
   *Contract ID
   * </pre>
   *
   * <code>string contract_id = 2;</code>
   */
  com.google.protobuf.ByteString
      getContractIdBytes();

  /**
   * <code>string market_id = 3;</code>
   */
  java.lang.String getMarketId();
  /**
   * <code>string market_id = 3;</code>
   */
  com.google.protobuf.ByteString
      getMarketIdBytes();

  /**
   * <code>.DepthBuffer buffer = 4;</code>
   */
  int getBufferValue();
  /**
   * <code>.DepthBuffer buffer = 4;</code>
   */
  Enums$DepthBuffer getBuffer();

  /**
   * <code>.DepthLevels depth_levels = 5;</code>
   */
  int getDepthLevelsValue();
  /**
   * <code>.DepthLevels depth_levels = 5;</code>
   */
  Enums$DepthLevels getDepthLevels();
}
