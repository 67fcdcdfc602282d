/*
 * Declares read access to a product codes request, shared by the message and its builder: presence
 * checks and values for each singular field, plus list, count, index and UTF-8 byte access to user
 * messages.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.MessageLiteOrBuilder;

public interface RequestProductCodesOuterClass$RequestProductCodesOrBuilder extends
	MessageLiteOrBuilder {
  boolean hasTemplateId();
  int getTemplateId();
  java.util.List<String> getUserMsgList();
  int getUserMsgCount();
  String getUserMsg(int index);
  com.google.protobuf.ByteString getUserMsgBytes(int index);
  boolean hasExchange();
  String getExchange();
  com.google.protobuf.ByteString getExchangeBytes();
  boolean hasGiveToiProductsOnly();
  boolean getGiveToiProductsOnly();
}
