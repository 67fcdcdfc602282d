/*
 * Read-only accessors for the accepted-agreements response, implemented by the message class. Each
 * singular field pairs a presence check with a getter, and each repeated string field offers list,
 * count and indexed access.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreementsOrBuilder extends MessageLiteOrBuilder {
   /**
    * Presence is a bit in bitField0_, and getTemplateId returns 0 when unset, so check this to
    * tell unset from a real zero.
    */
   boolean hasTemplateId();

   int getTemplateId();

   List<String> getUserMsgList();

   int getUserMsgCount();

   /**
    * Index must be from 0 to getUserMsgCount() minus 1, or the list throws.
    */
   String getUserMsg(int index);

   ByteString getUserMsgBytes(int index);

   List<String> getRqHandlerRpCodeList();

   int getRqHandlerRpCodeCount();

   String getRqHandlerRpCode(int index);

   ByteString getRqHandlerRpCodeBytes(int index);

   List<String> getRpCodeList();

   int getRpCodeCount();

   String getRpCode(int index);

   ByteString getRpCodeBytes(int index);

   boolean hasFcmId();

   String getFcmId();

   /**
    * The message builds a new UTF-8 ByteString on every call.
    */
   ByteString getFcmIdBytes();

   boolean hasIbId();

   String getIbId();

   ByteString getIbIdBytes();

   boolean hasAgreementAcceptanceSsboe();

   int getAgreementAcceptanceSsboe();

   boolean hasAgreementAcceptanceStatus();

   String getAgreementAcceptanceStatus();

   ByteString getAgreementAcceptanceStatusBytes();

   boolean hasAgreementAcceptanceRequest();

   String getAgreementAcceptanceRequest();

   ByteString getAgreementAcceptanceRequestBytes();

   boolean hasAgreementTitle();

   String getAgreementTitle();

   ByteString getAgreementTitleBytes();

   boolean hasAgreementId();

   String getAgreementId();

   ByteString getAgreementIdBytes();
}
