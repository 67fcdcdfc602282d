/*
 * Read accessors for the template id and for the user message and rp code string lists,
 * implemented by both the message and its builder, so callers can read either one the same way.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatusOrBuilder extends MessageLiteOrBuilder {
  List getRpCodeList();

  int getRpCodeCount();

  String getRpCode(int i);

  ByteString getRpCodeBytes(int i);

  int getTemplateId();

  List getUserMsgList();

  int getUserMsgCount();

  String getUserMsg(int i);

  ByteString getUserMsgBytes(int i);

  boolean hasTemplateId();
}
