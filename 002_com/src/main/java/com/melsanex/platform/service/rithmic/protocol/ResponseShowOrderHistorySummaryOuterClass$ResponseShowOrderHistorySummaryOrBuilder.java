/*
 * Read-only contract shared by the summary message and its builder, so callers can read template
 * id presence, its value, and both string lists from either object.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummaryOrBuilder extends MessageLiteOrBuilder {
   boolean hasTemplateId();

   int getTemplateId();

   List<String> getUserMsgList();

   int getUserMsgCount();

   String getUserMsg(int index);

   ByteString getUserMsgBytes(int index);

   List<String> getRpCodeList();

   int getRpCodeCount();

   String getRpCode(int index);

   ByteString getRpCodeBytes(int index);
}
