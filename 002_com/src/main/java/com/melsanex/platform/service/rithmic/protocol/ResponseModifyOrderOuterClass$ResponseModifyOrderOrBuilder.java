/*
 * Declares the read accessors that the message class above implements: a presence check and value
 * for each single field, and count, indexed and UTF-8 byte views of the three repeated string
 * lists.
 */
package com.melsanex.platform.service.rithmic.protocol;

public interface ResponseModifyOrderOuterClass$ResponseModifyOrderOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * In the message, a zero template id is only distinguishable from an unset one through this
   * presence bit.
   */
  boolean hasTemplateId();
  int getTemplateId();

  java.util.List<java.lang.String>
      getUserMsgList();
  int getUserMsgCount();
  /**
   * The index must lie in 0 to count minus one, or the list lookup throws.
   */
  java.lang.String getUserMsg(int index);
  /**
   * The message builds a new UTF-8 ByteString from the stored String on each call.
   */
  com.google.protobuf.ByteString
      getUserMsgBytes(int index);

  java.util.List<java.lang.String>
      getRqHandlerRpCodeList();
  int getRqHandlerRpCodeCount();
  java.lang.String getRqHandlerRpCode(int index);
  com.google.protobuf.ByteString
      getRqHandlerRpCodeBytes(int index);

  java.util.List<java.lang.String>
      getRpCodeList();
  int getRpCodeCount();
  java.lang.String getRpCode(int index);
  com.google.protobuf.ByteString
      getRpCodeBytes(int index);

  boolean hasBasketId();
  java.lang.String getBasketId();
  com.google.protobuf.ByteString
      getBasketIdBytes();

  boolean hasSsboe();
  int getSsboe();

  boolean hasUsecs();
  int getUsecs();
}
