package com.melsanex.platform.service.rithmic.protocol;

/**
 * Read side shared by the message and its builder; on the builder each getter reads its current
 * instance.
 */
public interface RequestLogoutOuterClass$RequestLogoutOrBuilder extends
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
}
