/*
 * Declares read access to a PnL position updates request: has methods report whether a singular
 * field is set, the id fields come both as String and as ByteString, getRequest returns the nested
 * request value, and the repeated user message field is read as a list, by count or by index.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.MessageLiteOrBuilder;

public interface RequestPnlPositionUpdates$RequestPnLPositionUpdatesOrBuilder extends
	MessageLiteOrBuilder {

  boolean hasTemplateId();
  int getTemplateId();

  java.util.List<java.lang.String>
      getUserMsgList();
  int getUserMsgCount();
  java.lang.String getUserMsg(int index);
  com.google.protobuf.ByteString
      getUserMsgBytes(int index);

  boolean hasRequest();
  RequestPnlPositionUpdates$RequestPnLPositionUpdates$Request getRequest();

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
}
