/*
 * Read-only view of a show-agreement response, implemented by the message class: has methods
 * report presence bits, getters return "" or an empty ByteString when unset, and repeated strings
 * are read by list, count or index.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface ResponseShowAgreementOuterClass$ResponseShowAgreementOrBuilder extends MessageLiteOrBuilder {
    boolean hasTemplateId();

    /**
     * Reads 0 when absent, so call hasTemplateId to tell unset from zero.
     */
    int getTemplateId();

    List<String> getUserMsgList();

    int getUserMsgCount();

    String getUserMsg(int i);

    /**
     * In the message class, each Bytes accessor re-encodes the stored string to UTF-8 on every
     * call.
     */
    ByteString getUserMsgBytes(int i);

    List<String> getRqHandlerRpCodeList();

    int getRqHandlerRpCodeCount();

    String getRqHandlerRpCode(int i);

    ByteString getRqHandlerRpCodeBytes(int i);

    List<String> getRpCodeList();

    int getRpCodeCount();

    String getRpCode(int i);

    ByteString getRpCodeBytes(int i);

    boolean hasAgreementTitle();

    String getAgreementTitle();

    ByteString getAgreementTitleBytes();

    boolean hasAgreementId();

    String getAgreementId();

    ByteString getAgreementIdBytes();

    boolean hasAgreement();

    /**
     * Agreement and its HTML form are raw bytes with no String accessor.
     */
    ByteString getAgreement();

    boolean hasAgreementHtml();

    ByteString getAgreementHtml();

    boolean hasAgreementMandatoryFlag();

    String getAgreementMandatoryFlag();

    ByteString getAgreementMandatoryFlagBytes();

    boolean hasAgreementStatus();

    String getAgreementStatus();

    ByteString getAgreementStatusBytes();

    boolean hasAgreementAcceptanceRequest();

    String getAgreementAcceptanceRequest();

    ByteString getAgreementAcceptanceRequestBytes();
}
