/*
 * Declares the read accessors shared by the cancel-all-orders response message and its builder, so
 * code can read either through one type: a template id with a presence check, and two indexed
 * string lists with UTF-8 byte views.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrdersOrBuilder extends MessageLiteOrBuilder
{
   public abstract boolean hasTemplateId();

   public abstract int getTemplateId();

   public abstract List<String> getUserMsgList();

   public abstract int getUserMsgCount();

   public abstract String getUserMsg(int index);

   public abstract ByteString getUserMsgBytes(int index);

   public abstract List<String> getRpCodeList();

   public abstract int getRpCodeCount();

   public abstract String getRpCode(int index);

   public abstract ByteString getRpCodeBytes(int index);

}
