package com.melsanex.platform.service.rithmic.protocol;

/**
 * Read-only view shared by the message and its builder. For every optional field, the has method
 * reports whether a value was set, even when it was set to the default. The get method returns the
 * default ("", 0, or MANUAL for manual_or_auto) when nothing is set. The Bytes getters return the
 * string encoded as UTF-8. Field numbers are the protocol's own tags and must match the peer's
 * schema exactly. For user_msg, an index outside zero to count minus one throws, as a
 * java.util.List does. getManualOrAuto never returns null: a wire number with no OrderPlacement
 * constant comes back as MANUAL, so reading it cannot tell an unknown value from MANUAL.
 */
public interface RequestExitPositionOuterClass$RequestExitPositionOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <pre>
   * Tag: 154467
   * </pre>
   *
   * <code>optional int32 template_id = 154467;</code>
   */
  boolean hasTemplateId();
  /**
   * <pre>
   * Tag: 154467
   * </pre>
   *
   * <code>optional int32 template_id = 154467;</code>
   */
  int getTemplateId();

  /**
   * <pre>
   * Tag: 132760
   * </pre>
   *
   * <code>repeated string user_msg = 132760;</code>
   */
  java.util.List<java.lang.String>
      getUserMsgList();
  /**
   * <pre>
   * Tag: 132760
   * </pre>
   *
   * <code>repeated string user_msg = 132760;</code>
   */
  int getUserMsgCount();
  /**
   * <pre>
   * Tag: 132760
   * </pre>
   *
   * <code>repeated string user_msg = 132760;</code>
   */
  java.lang.String getUserMsg(int index);
  /**
   * <pre>
   * Tag: 132760
   * </pre>
   *
   * <code>repeated string user_msg = 132760;</code>
   */
  com.google.protobuf.ByteString
      getUserMsgBytes(int index);

  /**
   * <pre>
   * Tag: 154629
   * </pre>
   *
   * <code>optional string window_name = 154629;</code>
   */
  boolean hasWindowName();
  /**
   * <pre>
   * Tag: 154629
   * </pre>
   *
   * <code>optional string window_name = 154629;</code>
   */
  java.lang.String getWindowName();
  /**
   * <pre>
   * Tag: 154629
   * </pre>
   *
   * <code>optional string window_name = 154629;</code>
   */
  com.google.protobuf.ByteString
      getWindowNameBytes();

  /**
   * <code>optional string fcm_id = 154013;</code>
   */
  boolean hasFcmId();
  /**
   * <code>optional string fcm_id = 154013;</code>
   */
  java.lang.String getFcmId();
  /**
   * <code>optional string fcm_id = 154013;</code>
   */
  com.google.protobuf.ByteString
      getFcmIdBytes();

  /**
   * <code>optional string ib_id = 154014;</code>
   */
  boolean hasIbId();
  /**
   * <code>optional string ib_id = 154014;</code>
   */
  java.lang.String getIbId();
  /**
   * <code>optional string ib_id = 154014;</code>
   */
  com.google.protobuf.ByteString
      getIbIdBytes();

  /**
   * <code>optional string account_id = 154008;</code>
   */
  boolean hasAccountId();
  /**
   * <code>optional string account_id = 154008;</code>
   */
  java.lang.String getAccountId();
  /**
   * <code>optional string account_id = 154008;</code>
   */
  com.google.protobuf.ByteString
      getAccountIdBytes();

  /**
   * <pre>
   * Tag: 110100
   * </pre>
   *
   * <code>optional string symbol = 110100;</code>
   */
  boolean hasSymbol();
  /**
   * <pre>
   * Tag: 110100
   * </pre>
   *
   * <code>optional string symbol = 110100;</code>
   */
  java.lang.String getSymbol();
  /**
   * <pre>
   * Tag: 110100
   * </pre>
   *
   * <code>optional string symbol = 110100;</code>
   */
  com.google.protobuf.ByteString
      getSymbolBytes();

  /**
   * <pre>
   * Tag: 110101
   * </pre>
   *
   * <code>optional string exchange = 110101;</code>
   */
  boolean hasExchange();
  /**
   * <pre>
   * Tag: 110101
   * </pre>
   *
   * <code>optional string exchange = 110101;</code>
   */
  java.lang.String getExchange();
  /**
   * <pre>
   * Tag: 110101
   * </pre>
   *
   * <code>optional string exchange = 110101;</code>
   */
  com.google.protobuf.ByteString
      getExchangeBytes();

  /**
   * <pre>
   * Tag: 154698
   * </pre>
   *
   * <code>optional string trading_algorithm = 154698;</code>
   */
  boolean hasTradingAlgorithm();
  /**
   * <pre>
   * Tag: 154698
   * </pre>
   *
   * <code>optional string trading_algorithm = 154698;</code>
   */
  java.lang.String getTradingAlgorithm();
  /**
   * <pre>
   * Tag: 154698
   * </pre>
   *
   * <code>optional string trading_algorithm = 154698;</code>
   */
  com.google.protobuf.ByteString
      getTradingAlgorithmBytes();

  /**
   * <pre>
   * Default is [default = MANUAL]
   * Tag: 154710
   * </pre>
   *
   * <code>optional OrderPlacement manual_or_auto = 154710 [default = MANUAL];</code>
   */
  boolean hasManualOrAuto();
  /**
   * <pre>
   * Default is [default = MANUAL]
   * Tag: 154710
   * </pre>
   *
   * <code>optional OrderPlacement manual_or_auto = 154710 [default = MANUAL];</code>
   */
  RequestExitPositionOuterClass$RequestExitPosition$OrderPlacement getManualOrAuto();
}
