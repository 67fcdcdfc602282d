package com.melsanex.platform.service.rithmic.protocol;

/**
 * Read-only view shared by the message and its builder. Each optional field has a has-method that
 * reports whether the field was set, which an empty string or zero value alone cannot show.
 * user_msg has no has-method: an empty list means no entries. The string getters never return
 * null, since unset fields hold the default "". Each Bytes getter returns the UTF-8 encoding of
 * the same value, so getUserMsgBytes(i) matches getUserMsg(i).
 */
public interface RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceDataOrBuilder extends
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
   * <code>optional string user_tag = 154119;</code>
   */
  boolean hasUserTag();
  /**
   * <code>optional string user_tag = 154119;</code>
   */
  java.lang.String getUserTag();
  /**
   * <code>optional string user_tag = 154119;</code>
   */
  com.google.protobuf.ByteString
      getUserTagBytes();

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
}
