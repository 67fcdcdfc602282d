package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Shared read side of the message and its builder, so code that only reads can take either.
 */
public interface RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdatesOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * Protobuf field {@code optional int32 template_id = 154467;}
   */
  boolean hasTemplateId();
  /**
   * Protobuf field {@code optional int32 template_id = 154467;}
   */
  int getTemplateId();

  /**
   * Protobuf field {@code repeated string user_msg = 132760;}
   */
  java.util.List<String>
      getUserMsgList();
  /**
   * Protobuf field {@code repeated string user_msg = 132760;}
   */
  int getUserMsgCount();
  /**
   * Protobuf field {@code repeated string user_msg = 132760;}
   */
  String getUserMsg(int index);
  /**
   * Protobuf field {@code repeated string user_msg = 132760;}
   */
  com.google.protobuf.ByteString
      getUserMsgBytes(int index);

  /**
   * Protobuf field {@code optional string fcm_id = 154013;}
   */
  boolean hasFcmId();
  /**
   * Protobuf field {@code optional string fcm_id = 154013;}
   */
  String getFcmId();
  /**
   * Protobuf field {@code optional string fcm_id = 154013;}
   */
  com.google.protobuf.ByteString
      getFcmIdBytes();

  /**
   * Protobuf field {@code optional string ib_id = 154014;}
   */
  boolean hasIbId();
  /**
   * Protobuf field {@code optional string ib_id = 154014;}
   */
  String getIbId();
  /**
   * Protobuf field {@code optional string ib_id = 154014;}
   */
  com.google.protobuf.ByteString
      getIbIdBytes();

  /**
   * <pre>
   * The account identifier.
   * </pre>
   *
   * Protobuf field {@code optional string account_id = 154008;}
   */
  boolean hasAccountId();
  /**
   * <pre>
   * The account identifier.
   * </pre>
   *
   * Protobuf field {@code optional string account_id = 154008;}
   */
  String getAccountId();
  /**
   * <pre>
   * The account identifier.
   * </pre>
   *
   * Protobuf field {@code optional string account_id = 154008;}
   */
  com.google.protobuf.ByteString
      getAccountIdBytes();
}
