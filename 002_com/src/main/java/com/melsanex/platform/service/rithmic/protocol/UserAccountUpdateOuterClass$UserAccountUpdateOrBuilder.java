/*
 * Read-only accessors implemented by the UserAccountUpdate message. Each field pairs a has-check,
 * which tells an explicitly set value from the default, with a getter. The string fields also
 * offer a UTF-8 ByteString form.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface UserAccountUpdateOuterClass$UserAccountUpdateOrBuilder extends MessageLiteOrBuilder {
   boolean hasTemplateId();

   int getTemplateId();

   boolean hasUpdateType();

   /**
    * In the message, a stored number that matches no UpdateType constant reads back as ADD.
    */
   UserAccountUpdateOuterClass$UserAccountUpdate$UpdateType getUpdateType();

   boolean hasAccessType();

   /**
    * In the message, an unrecognized access number reads back as READ_ONLY.
    */
   UserAccountUpdateOuterClass$UserAccountUpdate$AccessType getAccessType();

   boolean hasSourceUserId();

   String getSourceUserId();

   ByteString getSourceUserIdBytes();

   boolean hasUser();

   String getUser();

   ByteString getUserBytes();

   boolean hasFcmId();

   String getFcmId();

   ByteString getFcmIdBytes();

   boolean hasIbId();

   String getIbId();

   ByteString getIbIdBytes();

   boolean hasAccountId();

   String getAccountId();

   ByteString getAccountIdBytes();

   boolean hasAccountName();

   String getAccountName();

   ByteString getAccountNameBytes();

   boolean hasSsboe();

   int getSsboe();

   boolean hasUsecs();

   int getUsecs();
}
