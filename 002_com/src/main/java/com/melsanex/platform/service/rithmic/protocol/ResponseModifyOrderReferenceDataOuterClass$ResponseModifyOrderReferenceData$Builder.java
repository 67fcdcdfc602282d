/*
 * Builds a protobuf lite message that holds an optional int template id and two repeated string
 * lists. Each getter reads the wrapped message in this.instance. Each mutator first calls
 * copyOnWrite(), then calls the message's package-private setter, and returns the builder so calls
 * can be chained. List getters return an unmodifiable view, so the lists can only be changed
 * through these mutators.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

public final class ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData$Builder extends GeneratedMessageLite.Builder<ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData, ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData$Builder> implements ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceDataOrBuilder {
    ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData$Builder() {
        // The builder starts out wrapping the shared default instance. The first mutator's
        // copyOnWrite() swaps in a private copy, so the default itself is never written.
        super(ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData.DEFAULT_INSTANCE);
    }

    @Override
    public boolean hasTemplateId() {
        // This reads the message's presence bit rather than the value, so a template id explicitly
        // set to 0 reports true while an unset one reports false.
        return ((ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) this.instance).hasTemplateId();
    }

    @Override
    public int getTemplateId() {
        // If the field is unset or has been cleared, this returns 0, so use hasTemplateId() to
        // tell the two cases apart.
        return ((ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) this.instance).getTemplateId();
    }

    public ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData$Builder setTemplateId(int i) {
        // copyOnWrite() has to run before the write. Otherwise the change could land in an
        // instance that is shared with the default or with a message already built.
        copyOnWrite();
        ((ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) this.instance).setTemplateId(i);
        return this;
    }

    public ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData$Builder clearTemplateId() {
        // Clearing resets both the presence bit and the stored value, so afterwards
        // hasTemplateId() is false and getTemplateId() is 0.
        copyOnWrite();
        ((ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) this.instance).clearTemplateId();
        return this;
    }

    @Override
    public List getUserMsgList() {
        // The view stops callers from adding to the list directly, which would skip copyOnWrite()
        // and could change a shared list.
        return Collections.unmodifiableList(((ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) this.instance).getUserMsgList());
    }

    @Override
    public int getUserMsgCount() {
        return ((ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) this.instance).getUserMsgCount();
    }

    @Override
    public String getUserMsg(int i) {
        // Valid indexes run from 0 to getUserMsgCount() - 1. Any other index fails in the list
        // lookup.
        return ((ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) this.instance).getUserMsg(i);
    }

    @Override
    public ByteString getUserMsgBytes(int i) {
        // Each call encodes the stored string into a fresh UTF-8 ByteString, so calling it
        // repeatedly allocates a new one every time.
        return ((ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) this.instance).getUserMsgBytes(i);
    }

    public ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData$Builder setUserMsg(int i, String str) {
        // This replaces an element that already exists and cannot grow the list. A null string is
        // rejected by the message's str.getClass() check.
        copyOnWrite();
        ((ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) this.instance).setUserMsg(i, str);
        return this;
    }

    public ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData$Builder addUserMsg(String str) {
        copyOnWrite();
        ((ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) this.instance).addUserMsg(str);
        return this;
    }

    public ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData$Builder addAllUserMsg(Iterable iterable) {
        // This appends every element of the iterable, in order, after the existing entries.
        copyOnWrite();
        ((ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) this.instance).addAllUserMsg(iterable);
        return this;
    }

    public ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData$Builder clearUserMsg() {
        // This swaps in the shared empty list rather than emptying the current one in place. Any
        // earlier view of the old list is left unchanged.
        copyOnWrite();
        ((ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) this.instance).clearUserMsg();
        return this;
    }

    public ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData$Builder addUserMsgBytes(ByteString byteString) {
        // The bytes are decoded as UTF-8 and stored as a String, so getUserMsgBytes() returns a
        // re-encoding of that string, not the original ByteString object.
        copyOnWrite();
        ((ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) this.instance).addUserMsgBytes(byteString);
        return this;
    }

    @Override
    public List getRpCodeList() {
        // The rp-code accessors and mutators below follow the same pattern as the user-message
        // ones, but work on a separate list.
        return Collections.unmodifiableList(((ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) this.instance).getRpCodeList());
    }

    @Override
    public int getRpCodeCount() {
        return ((ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) this.instance).getRpCodeCount();
    }

    @Override
    public String getRpCode(int i) {
        return ((ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) this.instance).getRpCode(i);
    }

    @Override
    public ByteString getRpCodeBytes(int i) {
        return ((ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) this.instance).getRpCodeBytes(i);
    }

    public ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData$Builder setRpCode(int i, String str) {
        copyOnWrite();
        ((ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) this.instance).setRpCode(i, str);
        return this;
    }

    public ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData$Builder addRpCode(String str) {
        copyOnWrite();
        ((ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) this.instance).addRpCode(str);
        return this;
    }

    public ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData$Builder addAllRpCode(Iterable iterable) {
        copyOnWrite();
        ((ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) this.instance).addAllRpCode(iterable);
        return this;
    }

    public ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData$Builder clearRpCode() {
        copyOnWrite();
        ((ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) this.instance).clearRpCode();
        return this;
    }

    public ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData$Builder addRpCodeBytes(ByteString byteString) {
        // As with addUserMsgBytes, the bytes are stored as a decoded UTF-8 string.
        copyOnWrite();
        ((ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) this.instance).addRpCodeBytes(byteString);
        return this;
    }
}
