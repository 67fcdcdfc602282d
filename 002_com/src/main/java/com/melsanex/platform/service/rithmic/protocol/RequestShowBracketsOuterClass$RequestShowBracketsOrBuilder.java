/*
 * Read-only view shared by the message and its builder, so callers can query fields on either one.
 * Each has method reports a presence bit, and the string getters return "" for an unset field.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface RequestShowBracketsOuterClass$RequestShowBracketsOrBuilder extends MessageLiteOrBuilder {

   boolean hasTemplateId();

   int getTemplateId();

   List getUserMsgList();

   int getUserMsgCount();

   String getUserMsg(int index);

   ByteString getUserMsgBytes(int index);

   boolean hasFcmId();

   String getFcmId();

   ByteString getFcmIdBytes();

   boolean hasIbId();

   String getIbId();

   ByteString getIbIdBytes();

   boolean hasAccountId();

   String getAccountId();

   ByteString getAccountIdBytes();
}
