package com.melsanex.platform.service.rithmic.protocol;

/**
 * Read-only view shared by the message and its builder. Each has* method reports a presence bit,
 * so it can be false while the matching getter returns 0 or an empty string; check has* before
 * treating a zero templateId or updateBits, or an empty id, as sent. userMsg has no presence bit:
 * an empty list is the only "unset" state, and getUserMsg throws for an index outside 0 to
 * getUserMsgCount() - 1.
 */
public interface RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdatesOrBuilder extends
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
  java.util.List<java.lang.String>
      getUserMsgList();
  /**
   * @return The count of userMsg.
   */
  int getUserMsgCount();
  /**
   * @param index The index of the element to return.
   * @return The userMsg at the given index.
   */
  java.lang.String getUserMsg(int index);
  /**
   * @param index The index of the value to return.
   * @return The bytes of the userMsg at the given index.
   */
  com.google.protobuf.ByteString
      getUserMsgBytes(int index);

  /**
   * @return Whether the fcmId field is set.
   */
  boolean hasFcmId();
  /**
   * @return The fcmId.
   */
  java.lang.String getFcmId();
  /**
   * @return The bytes for fcmId.
   */
  com.google.protobuf.ByteString
      getFcmIdBytes();

  /**
   * @return Whether the ibId field is set.
   */
  boolean hasIbId();
  /**
   * @return The ibId.
   */
  java.lang.String getIbId();
  /**
   * @return The bytes for ibId.
   */
  com.google.protobuf.ByteString
      getIbIdBytes();

  /**
   * @return Whether the accountId field is set.
   */
  boolean hasAccountId();
  /**
   * @return The accountId.
   */
  java.lang.String getAccountId();
  /**
   * @return The bytes for accountId.
   */
  com.google.protobuf.ByteString
      getAccountIdBytes();

  /**
   * @return Whether the request field is set.
   */
  boolean hasRequest();
  /**
   * @return The request.
   */
  java.lang.String getRequest();
  /**
   * @return The bytes for request.
   */
  com.google.protobuf.ByteString
      getRequestBytes();

  /**
   * @return Whether the updateBits field is set.
   */
  boolean hasUpdateBits();
  /**
   * @return The updateBits.
   */
  int getUpdateBits();
}
