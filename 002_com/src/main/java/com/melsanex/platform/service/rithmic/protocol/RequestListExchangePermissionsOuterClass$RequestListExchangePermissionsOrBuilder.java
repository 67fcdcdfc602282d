/*
 * Read-only accessors shared by the message and its Builder, so callers can read either one.
 * templateId and user have presence checks, and userMsg is a repeated list read by index.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface RequestListExchangePermissionsOuterClass$RequestListExchangePermissionsOrBuilder extends
    MessageLiteOrBuilder {

  boolean hasTemplateId();
  int getTemplateId();

  List<String>
      getUserMsgList();
  int getUserMsgCount();
  String getUserMsg(int index);
  ByteString
      getUserMsgBytes(int index);

  boolean hasUser();
  String getUser();
  ByteString
      getUserBytes();
}
