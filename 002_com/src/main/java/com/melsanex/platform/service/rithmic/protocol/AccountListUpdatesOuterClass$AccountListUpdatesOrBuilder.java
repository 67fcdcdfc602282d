package com.melsanex.platform.service.rithmic.protocol;

/**
 * Read-only view shared by the message and its builder. A has method is false until its field is
 * set, and the matching getter then returns 0 or an empty string.
 */
public interface AccountListUpdatesOuterClass$AccountListUpdatesOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>optional int32 template_id = 154467;</code>
   * @return Whether the templateId field is set.
   */
  boolean hasTemplateId();
  /**
   * <code>optional int32 template_id = 154467;</code>
   * @return The templateId.
   */
  int getTemplateId();

  /**
   * <code>optional string fcm_id = 154013;</code>
   * @return Whether the fcmId field is set.
   */
  boolean hasFcmId();
  /**
   * <code>optional string fcm_id = 154013;</code>
   * @return The fcmId.
   */
  String getFcmId();
  /**
   * <code>optional string fcm_id = 154013;</code>
   * @return The bytes for fcmId.
   */
  com.google.protobuf.ByteString
      getFcmIdBytes();

  /**
   * <code>optional string ib_id = 154014;</code>
   * @return Whether the ibId field is set.
   */
  boolean hasIbId();
  /**
   * <code>optional string ib_id = 154014;</code>
   * @return The ibId.
   */
  String getIbId();
  /**
   * <code>optional string ib_id = 154014;</code>
   * @return The bytes for ibId.
   */
  com.google.protobuf.ByteString
      getIbIdBytes();

  /**
   * <code>optional string account_id = 154008;</code>
   * @return Whether the accountId field is set.
   */
  boolean hasAccountId();
  /**
   * <code>optional string account_id = 154008;</code>
   * @return The accountId.
   */
  String getAccountId();
  /**
   * <code>optional string account_id = 154008;</code>
   * @return The bytes for accountId.
   */
  com.google.protobuf.ByteString
      getAccountIdBytes();

  /**
   * <code>optional string auto_liq_threshold_current_value = 131040;</code>
   * @return Whether the autoLiqThresholdCurrentValue field is set.
   */
  boolean hasAutoLiqThresholdCurrentValue();
  /**
   * <code>optional string auto_liq_threshold_current_value = 131040;</code>
   * @return The autoLiqThresholdCurrentValue.
   */
  String getAutoLiqThresholdCurrentValue();
  /**
   * <code>optional string auto_liq_threshold_current_value = 131040;</code>
   * @return The bytes for autoLiqThresholdCurrentValue.
   */
  com.google.protobuf.ByteString
      getAutoLiqThresholdCurrentValueBytes();
}
