/*
 * Read-only accessors shared by the message and its builder: one optional integer whose presence
 * is tested on its own, three repeated string fields readable as a whole list, a count, one
 * element or its UTF-8 bytes, and one repeated boolean field.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfoOrBuilder extends MessageLiteOrBuilder {
   /**
    * Needed because getTemplateId returns 0 both when the field is unset and when it was set to 0.
    */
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

   List<String> getSystemNameList();

   int getSystemNameCount();

   String getSystemName(int index);

   ByteString getSystemNameBytes(int index);

   List<Boolean> getHasAggregatedQuotesList();

   int getHasAggregatedQuotesCount();

   boolean getHasAggregatedQuotes(int index);
}
