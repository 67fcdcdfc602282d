package com.melsanex.platform.service.rithmic.protocol;

/**
 * Read-only view shared by the message and its builder. Singular fields report presence through
 * has* separately from the value, so a getter returning 0 or "" does not by itself mean the field
 * was absent; check has* first. The three repeated string fields never return null, only an empty
 * list when nothing was received, and indexed getters throw for an index outside 0..count-1. The
 * *Bytes getters re-encode the stored string as UTF-8 on every call rather than returning the
 * original wire bytes.
 */
public interface ResponseNewOrderOuterClass$ResponseNewOrderOrBuilder extends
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
   * @return A list containing the userMsg.
   */
  java.util.List<String>
      getUserMsgList();
  /**
   * @return The count of userMsg.
   */
  int getUserMsgCount();
  /**
   * @param index The index of the element to return.
   * @return The userMsg at the given index.
   */
  String getUserMsg(int index);
  /**
   * @param index The index of the value to return.
   * @return The bytes of the userMsg at the given index.
   */
  com.google.protobuf.ByteString
      getUserMsgBytes(int index);

  /**
   * @return Whether the userTag field is set.
   */
  boolean hasUserTag();
  /**
   * @return The userTag.
   */
  String getUserTag();
  /**
   * @return The bytes for userTag.
   */
  com.google.protobuf.ByteString
      getUserTagBytes();

  /**
   * @return A list containing the rqHandlerRpCode.
   */
  java.util.List<String>
      getRqHandlerRpCodeList();
  /**
   * @return The count of rqHandlerRpCode.
   */
  int getRqHandlerRpCodeCount();
  /**
   * @param index The index of the element to return.
   * @return The rqHandlerRpCode at the given index.
   */
  String getRqHandlerRpCode(int index);
  /**
   * @param index The index of the value to return.
   * @return The bytes of the rqHandlerRpCode at the given index.
   */
  com.google.protobuf.ByteString
      getRqHandlerRpCodeBytes(int index);

  /**
   * @return A list containing the rpCode.
   */
  java.util.List<String>
      getRpCodeList();
  /**
   * @return The count of rpCode.
   */
  int getRpCodeCount();
  /**
   * @param index The index of the element to return.
   * @return The rpCode at the given index.
   */
  String getRpCode(int index);
  /**
   * @param index The index of the value to return.
   * @return The bytes of the rpCode at the given index.
   */
  com.google.protobuf.ByteString
      getRpCodeBytes(int index);

  /**
   * @return Whether the basketId field is set.
   */
  boolean hasBasketId();
  /**
   * @return The basketId.
   */
  String getBasketId();
  /**
   * @return The bytes for basketId.
   */
  com.google.protobuf.ByteString
      getBasketIdBytes();

  /**
   * @return Whether the ssboe field is set.
   */
  boolean hasSsboe();
  /**
   * @return The ssboe.
   */
  int getSsboe();

  /**
   * @return Whether the usecs field is set.
   */
  boolean hasUsecs();
  /**
   * @return The usecs.
   */
  int getUsecs();
}
