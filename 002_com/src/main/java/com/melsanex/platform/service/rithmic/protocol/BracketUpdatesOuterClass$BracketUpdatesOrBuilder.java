package com.melsanex.platform.service.rithmic.protocol;

/**
 * Read-only view shared by the message and its builder. Each has* method reports a presence bit,
 * not whether the value differs from the default. An unset int field reads 0 and an unset string
 * field reads "", the same as one explicitly set to 0 or "". Callers that must tell "absent" from
 * "zero" have to check has* first. template_id is declared required, so a message without it does
 * not pass the initialization check. The *Bytes getters re-encode the stored String as UTF-8 on
 * every call. Repeated use therefore allocates a new copy each time.
 */
public interface BracketUpdatesOuterClass$BracketUpdatesOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>required int32 template_id = 154467;</code>
   */
  boolean hasTemplateId();
  /**
   * <code>required int32 template_id = 154467;</code>
   */
  int getTemplateId();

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
   * <code>optional string basket_id = 110300;</code>
   */
  boolean hasBasketId();
  /**
   * <code>optional string basket_id = 110300;</code>
   */
  java.lang.String getBasketId();
  /**
   * <code>optional string basket_id = 110300;</code>
   */
  com.google.protobuf.ByteString
      getBasketIdBytes();

  /**
   * <code>optional int32 stop_ticks = 154458;</code>
   */
  boolean hasStopTicks();
  /**
   * <code>optional int32 stop_ticks = 154458;</code>
   */
  int getStopTicks();

  /**
   * <code>optional int32 stop_quantity = 154459;</code>
   */
  boolean hasStopQuantity();
  /**
   * <code>optional int32 stop_quantity = 154459;</code>
   */
  int getStopQuantity();

  /**
   * <code>optional int32 stop_quantity_released = 154466;</code>
   */
  boolean hasStopQuantityReleased();
  /**
   * <code>optional int32 stop_quantity_released = 154466;</code>
   */
  int getStopQuantityReleased();

  /**
   * <code>optional int32 target_ticks = 154456;</code>
   */
  boolean hasTargetTicks();
  /**
   * <code>optional int32 target_ticks = 154456;</code>
   */
  int getTargetTicks();

  /**
   * <code>optional int32 target_quantity = 154457;</code>
   */
  boolean hasTargetQuantity();
  /**
   * <code>optional int32 target_quantity = 154457;</code>
   */
  int getTargetQuantity();

  /**
   * <code>optional int32 target_quantity_released = 154460;</code>
   */
  boolean hasTargetQuantityReleased();
  /**
   * <code>optional int32 target_quantity_released = 154460;</code>
   */
  int getTargetQuantityReleased();
}
