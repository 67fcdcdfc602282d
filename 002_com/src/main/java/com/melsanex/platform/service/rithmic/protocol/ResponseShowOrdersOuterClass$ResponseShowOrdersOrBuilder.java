/*
 * Read-only accessors shared by the message and its builder: a template id with a presence check,
 * and two string lists that can be read whole, by count, by index or as UTF-8 bytes.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface ResponseShowOrdersOuterClass$ResponseShowOrdersOrBuilder extends MessageLiteOrBuilder {
   boolean hasTemplateId();

   int getTemplateId();

   List getUserMsgList();

   int getUserMsgCount();

   String getUserMsg(int index);

   ByteString getUserMsgBytes(int index);

   List getRpCodeList();

   int getRpCodeCount();

   String getRpCode(int index);

   ByteString getRpCodeBytes(int index);
}
