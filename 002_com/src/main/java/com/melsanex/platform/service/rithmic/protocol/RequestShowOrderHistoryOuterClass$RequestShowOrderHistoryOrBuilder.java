package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Shared read view implemented by both the message and its builder, so code that only reads fields
 * can accept either.
 */
public interface RequestShowOrderHistoryOuterClass$RequestShowOrderHistoryOrBuilder extends
        MessageLiteOrBuilder {

  /**
   * <pre>
   * Id of the message. &#40;required&#41;
   * </pre>
   *
   * <code>required int32 template_id = 154467;</code>
   */
  boolean hasTemplateId();
  /**
   * <pre>
   * Id of the message. &#40;required&#41;
   * </pre>
   *
   * <code>required int32 template_id = 154467;</code>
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
  int getUserMsgCount();/**
   * <code>repeated string user_msg = 132760;</code>
   */
  java.lang.String getUserMsg(int index);
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  com.google.protobuf.ByteString
      getUserMsgBytes(int index);

  /**
   * <pre>
   * The Futures Commission Merchant ID.
   * </pre>
   *
   * <code>optional string fcm_id = 154013;</code>
   */
  boolean hasFcmId();
  /**
   * <pre>
   * The Futures Commission Merchant ID.
   * </pre>
   *
   * <code>optional string fcm_id = 154013;</code>
   */
  java.lang.String getFcmId();
  /**
   * <pre>
   * The Futures Commission Merchant ID.
   * </pre>
   *
   * <code>optional string fcm_id = 154013;</code>
   */
  com.google.protobuf.ByteString
      getFcmIdBytes();

  /**
   * <pre>
   * The Introduction Broker ID.
   * </pre>
   *
   * <code>optional string ib_id = 154014;</code>
   */
  boolean hasIbId();
  /**
   * <pre>
   * The Introduction Broker ID.
   * </pre>
   *
   * <code>optional string ib_id = 154014;</code>
   */
  java.lang.String getIbId();
  /**
   * <pre>
   * The Introduction Broker ID.
   * </pre>
   *
   * <code>optional string ib_id = 154014;</code>
   */
  com.google.protobuf.ByteString
      getIbIdBytes();

  /**
   * <pre>
   * Current Trading Account.
   * </pre>
   *
   * <code>optional string account_id = 154008;</code>
   */
  boolean hasAccountId();
  /**
   * <pre>
   * Current Trading Account.
   * </pre>
   *
   * <code>optional string account_id = 154008;</code>
   */
  java.lang.String getAccountId();
  /**
   * <pre>
   * Current Trading Account.
   * </pre>
   *
   * <code>optional string account_id = 154008;</code>
   */
  com.google.protobuf.ByteString
      getAccountIdBytes();

  /**
   * <pre>
   * The basket of orders that a specific order is part of
   * </pre>
   *
   * <code>optional string basket_id = 110300;</code>
   */
  boolean hasBasketId();
  /**
   * <pre>
   * The basket of orders that a specific order is part of
   * </pre>
   *
   * <code>optional string basket_id = 110300;</code>
   */
  java.lang.String getBasketId();
  /**
   * <pre>
   * The basket of orders that a specific order is part of
   * </pre>
   *
   * <code>optional string basket_id = 110300;</code>
   */
  com.google.protobuf.ByteString
      getBasketIdBytes();
}
