package com.melsanex.platform.service.rithmic.protocol;

/**
 * Read-only view of a RequestCancelAllOrders message or its builder. Each optional field has a
 * has-method backed by one bit of bitField0_, so a field set to its default value still reads as
 * present. Enum getters fall back to a fixed constant when the stored number is unknown:
 * USER_TYPE_ADMIN for user_type and MANUAL for manual_or_auto. The manual_or_auto field starts as
 * 1 in both the constructor and its clear method, not 0. Repeated user_msg has no presence bit; an
 * empty list means unset.
 */
public  interface RequestCancelAllOrdersOuterClass$RequestCancelAllOrdersOrBuilder extends
    // @@protoc_insertion_point(interface_extends:RequestCancelAllOrders)
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  boolean hasTemplateId();
  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  int getTemplateId();

  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  java.util.List<java.lang.String>
      getUserMsgList();
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  int getUserMsgCount();
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  java.lang.String getUserMsg(int index);
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  com.google.protobuf.ByteString
      getUserMsgBytes(int index);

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
   * <code>optional .RequestCancelAllOrders.UserType user_type = 154036;</code>
   */
  boolean hasUserType();
  /**
   * <code>optional .RequestCancelAllOrders.UserType user_type = 154036;</code>
   */
  RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$UserType getUserType();

  /**
   * <code>optional .RequestCancelAllOrders.OrderPlacement manual_or_auto = 154710;</code>
   */
  boolean hasManualOrAuto();
  /**
   * <code>optional .RequestCancelAllOrders.OrderPlacement manual_or_auto = 154710;</code>
   */
  RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$OrderPlacement getManualOrAuto();
}
