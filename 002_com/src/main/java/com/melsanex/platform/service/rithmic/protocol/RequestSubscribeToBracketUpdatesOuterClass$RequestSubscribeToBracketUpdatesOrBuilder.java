/*
 * Declares the read side shared by the request message and its builder: presence checks, values,
 * UTF-8 byte forms of each string field, and indexed access to the repeated user message list.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdatesOrBuilder extends MessageLiteOrBuilder {
   /**
    * Presence is tracked apart from the value, so a stored 0 differs from unset.
    */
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
