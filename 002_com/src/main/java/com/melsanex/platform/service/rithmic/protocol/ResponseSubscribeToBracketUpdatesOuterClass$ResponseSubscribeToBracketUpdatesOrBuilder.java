package com.melsanex.platform.service.rithmic.protocol;

/**
 * Read side shared by the message and its builder, so callers can read either one the same way.
 */
public interface ResponseSubscribeToBracketUpdatesOuterClass$ResponseSubscribeToBracketUpdatesOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * @return Whether the templateId field is set.
   */
  boolean hasTemplateId();
  /**
   * @return The templateId.
   */
  int getTemplateId();

  /**
   * <code>repeated string user_msg = 132760;</code>
   * @return A list containing the userMsg.
   */
  java.util.List<String>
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
  String getUserMsg(int index);
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param index The index of the value to return.
   * @return The bytes of the userMsg at the given index.
   */
  com.google.protobuf.ByteString
      getUserMsgBytes(int index);

  /**
   * <code>repeated string rp_code = 132766;</code>
   * @return A list containing the rpCode.
   */
  java.util.List<String>
      getRpCodeList();
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @return The count of rpCode.
   */
  int getRpCodeCount();
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @param index The index of the element to return.
   * @return The rpCode at the given index.
   */
  String getRpCode(int index);
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @param index The index of the value to return.
   * @return The bytes of the rpCode at the given index.
   */
  com.google.protobuf.ByteString
      getRpCodeBytes(int index);
}
