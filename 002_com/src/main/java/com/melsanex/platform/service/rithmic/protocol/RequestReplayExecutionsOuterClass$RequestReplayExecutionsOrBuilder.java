/*
 * Read-only accessors shared by the message and its builder, so code can inspect either without
 * knowing which it holds.
 */
package com.melsanex.platform.service.rithmic.protocol;

public interface RequestReplayExecutionsOuterClass$RequestReplayExecutionsOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * Each has-method reports an explicit set, telling it apart from the zero or empty value its
   * getter returns when unset.
   */
  boolean hasTemplateId();
  int getTemplateId();

  java.util.List<java.lang.String>
      getUserMsgList();
  int getUserMsgCount();
  java.lang.String getUserMsg(int index);
  /**
   * Returns the entry at index encoded as UTF-8 bytes.
   */
  com.google.protobuf.ByteString
      getUserMsgBytes(int index);

  boolean hasFcmId();
  java.lang.String getFcmId();
  com.google.protobuf.ByteString
      getFcmIdBytes();

  boolean hasIbId();
  java.lang.String getIbId();
  com.google.protobuf.ByteString
      getIbIdBytes();

  boolean hasAccountId();
  java.lang.String getAccountId();
  com.google.protobuf.ByteString
      getAccountIdBytes();

  boolean hasStartIndex();
  int getStartIndex();

  boolean hasFinishIndex();
  int getFinishIndex();
}
