/*
 * A builder for the agreement-accept response message. Every getter reads straight from the
 * wrapped message instance. Every setter first calls copyOnWrite, so edits land on a private copy
 * and the shared default instance and any already-built message stay unchanged. The message holds
 * an optional int template id with a presence bit and two repeated string lists, user messages and
 * rp codes, which can be set by index, appended one at a time, in bulk or as UTF-8 bytes, and
 * cleared.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

public final class ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement$Builder extends GeneratedMessageLite.Builder<ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement,ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement$Builder> implements ResponseAcceptAgreementOuterClass$ResponseAcceptAgreementOrBuilder{
    /**
     * Package-private, so builders come from the message's newBuilder methods or its NEW_BUILDER
     * case. It starts from the shared empty default instance, so the first write triggers a copy.
     */
    ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement$Builder() {
      super(ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement.DEFAULT_INSTANCE);
    }
    /**
     * True only after setTemplateId, even when the value set is 0. For example, getTemplateId
     * returns 0 both when the field is unset and when it was set to 0, so only this method tells
     * the two apart.
     */
    public boolean hasTemplateId() {
      return ((ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)instance).hasTemplateId();
    }
    public int getTemplateId() {
      return ((ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)instance).getTemplateId();
    }
    public ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement$Builder setTemplateId(int value) {
      copyOnWrite();
      ((ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)instance).setTemplateId(value);
      return this;
    }
    /**
     * Drops the presence bit and resets the value to 0, so hasTemplateId becomes false again.
     */
    public ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement$Builder clearTemplateId() {
      copyOnWrite();
      ((ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)instance).clearTemplateId();
      return this;
    }
    /**
     * Wrapped read-only so callers cannot bypass copyOnWrite by editing the list directly; use the
     * add, set and clear methods instead.
     */
    public List getUserMsgList() {
      return Collections.unmodifiableList(((ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)instance).getUserMsgList());
    }
    public int getUserMsgCount() {
      return ((ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)instance).getUserMsgCount();
    }
    public String getUserMsg(int index) {
      return ((ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)instance).getUserMsg(index);
    }
    /**
     * Encodes the stored string as UTF-8 on each call. The index must lie between 0 and count
     * minus one, or the list lookup fails.
     */
    public ByteString getUserMsgBytes(int index) {
      return ((ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)instance).getUserMsgBytes(index);
    }
    /**
     * A null value throws NullPointerException through value.getClass in the message. The index
     * must already exist, because set does not grow the list.
     */
    public ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement$Builder setUserMsg(int index,String value) {
      copyOnWrite();
      ((ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)instance).setUserMsg(index,value);
      return this;
    }
    public ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement$Builder addUserMsg(String value) {
      copyOnWrite();
      ((ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)instance).addUserMsg(value);
      return this;
    }
    /**
     * Appends every element of value in iteration order after the existing entries, and duplicates
     * are kept.
     */
    public ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement$Builder addAllUserMsg(Iterable value) {
      copyOnWrite();
      ((ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)instance).addAllUserMsg(value);
      return this;
    }
    /**
     * Replaces the list with the shared empty list instead of clearing it in place, so a list view
     * obtained earlier still shows the old entries.
     */
    public ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement$Builder clearUserMsg() {
      copyOnWrite();
      ((ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)instance).clearUserMsg();
      return this;
    }
    /**
     * Decodes the bytes as UTF-8 and stores the resulting string, so getUserMsgBytes later returns
     * a freshly re-encoded copy.
     */
    public ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement$Builder addUserMsgBytes(ByteString value) {
      copyOnWrite();
      ((ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)instance).addUserMsgBytes(value);
      return this;
    }
    /**
     * Returns the same kind of read-only view as getUserMsgList. Rp codes follow the same get,
     * set, add, bulk add, bytes and clear rules as user messages.
     */
    public List getRpCodeList() {
      return Collections.unmodifiableList(((ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)instance).getRpCodeList());
    }
    public int getRpCodeCount() {
      return ((ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)instance).getRpCodeCount();
    }
    public String getRpCode(int index) {
      return ((ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)instance).getRpCode(index);
    }
    public ByteString getRpCodeBytes(int index) {
      return ((ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)instance).getRpCodeBytes(index);
    }
    public ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement$Builder setRpCode(int index,String value) {
      copyOnWrite();
      ((ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)instance).setRpCode(index,value);
      return this;
    }
    public ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement$Builder addRpCode(String value) {
      copyOnWrite();
      ((ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)instance).addRpCode(value);
      return this;
    }
    public ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement$Builder addAllRpCode(Iterable value) {
      copyOnWrite();
      ((ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)instance).addAllRpCode(value);
      return this;
    }
    public ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement$Builder clearRpCode() {
      copyOnWrite();
      ((ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)instance).clearRpCode();
      return this;
    }
    public ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement$Builder addRpCodeBytes(ByteString value) {
      copyOnWrite();
      ((ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)instance).addRpCodeBytes(value);
      return this;
    }
}
