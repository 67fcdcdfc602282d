package com.melsanex.platform.service.rithmic.protocol;

/**
 * Read view shared by the message and its builder; both expose the same field accessors.
 */
public interface RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDatesOrBuilder extends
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
   * @return A list containing the userMsg.
   */
  java.util.List<java.lang.String>
      getUserMsgList();
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @return The count of userMsg.
   */
  int getUserMsgCount();
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param index The index of the element to return.
   * @return The userMsg at the given index.
   */
  java.lang.String getUserMsg(int index);
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param index The index of the value to return.
   * @return The bytes of the userMsg at the given index.
   */
  com.google.protobuf.ByteString
      getUserMsgBytes(int index);
}
