/*
 * Read side shared by the updates message and its builder: an optional template id with a presence
 * check, and two repeated string fields read as a list, a count, by index or as UTF-8 bytes.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdatesOrBuilder extends
    MessageLiteOrBuilder {

  boolean hasTemplateId();
  int getTemplateId();

  java.util.List<String>
      getUserMsgList();
  int getUserMsgCount();
  String getUserMsg(int index);
  ByteString
      getUserMsgBytes(int index);

  java.util.List<String>
      getRpCodeList();
  int getRpCodeCount();
  String getRpCode(int index);
  ByteString
      getRpCodeBytes(int index);
}
