/*
 * Read-only accessors for a cancel-order request, which the message class implements by reading
 * its stored fields, their presence bits and the repeated user-message list.
 */
package com.melsanex.platform.service.rithmic.protocol;

public interface RequestCancelOrderOuterClass$RequestCancelOrderOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * Each has method reads a presence bit, while the getter returns the stored value even when that
   * bit is clear.
   */
  boolean hasTemplateId();
  int getTemplateId();

  java.util.List<java.lang.String>
      getUserMsgList();
  int getUserMsgCount();
  java.lang.String getUserMsg(int index);
  /**
   * Bytes getters re-encode the stored string as UTF-8 on every call.
   */
  com.google.protobuf.ByteString
      getUserMsgBytes(int index);

  boolean hasWindowName();
  java.lang.String getWindowName();
  com.google.protobuf.ByteString
      getWindowNameBytes();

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

  boolean hasBasketId();
  java.lang.String getBasketId();
  com.google.protobuf.ByteString
      getBasketIdBytes();

  boolean hasManualOrAuto();
  RequestCancelOrderOuterClass$RequestCancelOrder$OrderPlacement getManualOrAuto();
}
