/*
 * Read-only accessors of the cancel-order response message, which the message class implements
 * over its fields. It holds optional template id, basket id, ssboe and usecs, plus three repeated
 * string lists.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public abstract interface ResponseCancelOrderOuterClass$ResponseCancelOrderOrBuilder extends MessageLiteOrBuilder {
   /**
    * True only once the template id is set or parsed; until then getTemplateId returns 0.
    */
   public abstract boolean hasTemplateId();

   public abstract int getTemplateId();

   public abstract List getUserMsgList();

   public abstract int getUserMsgCount();

   public abstract String getUserMsg(int index);

   /**
    * Builds a new UTF-8 ByteString from the stored string on each call; index must be below
    * getUserMsgCount.
    */
   public abstract ByteString getUserMsgBytes(int index);

   public abstract List getRqHandlerRpCodeList();

   public abstract int getRqHandlerRpCodeCount();

   public abstract String getRqHandlerRpCode(int index);

   public abstract ByteString getRqHandlerRpCodeBytes(int index);

   public abstract List getRpCodeList();

   public abstract int getRpCodeCount();

   public abstract String getRpCode(int index);

   public abstract ByteString getRpCodeBytes(int index);

   public abstract boolean hasBasketId();

   public abstract String getBasketId();

   public abstract ByteString getBasketIdBytes();

   public abstract boolean hasSsboe();

   public abstract int getSsboe();

   public abstract boolean hasUsecs();

   public abstract int getUsecs();
}
