/*
 * Builds a response message that holds an optional integer template id and two repeated string
 * lists, user messages and rp codes, by forwarding every call to the message instance it wraps.
 * Reads go straight to that instance. Each setter, adder and clearer first calls copyOnWrite, so a
 * message already returned by build() is copied rather than changed; it then mutates the copy and
 * returns the builder for chaining. The message keeps the template id's presence bit and makes a
 * string list mutable on its first write.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

public final class ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying$Builder
        extends GeneratedMessageLite.Builder<ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying, ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying$Builder>
        implements ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlyingOrBuilder {
    /**
     * Package-private: builders come from the message's newBuilder(), which reaches this
     * constructor through dynamicMethod's NEW_BUILDER case. The builder starts from the shared
     * empty default instance, which copyOnWrite replaces before the first change.
     */
    ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying$Builder() {
        super(ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying.DEFAULT_INSTANCE);
    }

    @Override
    public boolean hasTemplateId() {
        // The message tracks presence in bit 1 of its bit field, so this is true only after
        // setTemplateId and before clearTemplateId; setTemplateId(0) still makes it true while
        // getTemplateId stays 0.
        return ((ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying) this.instance).hasTemplateId();
    }

    @Override
    public int getTemplateId() {
        // Returns 0 when unset, so only hasTemplateId tells an unset id from an explicit 0.
        return ((ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying) this.instance).getTemplateId();
    }

    public ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying$Builder setTemplateId(int value) {
        // Must come before the write, or a message built earlier from this builder would change
        // too.
        this.copyOnWrite();
        ((ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying) this.instance).setTemplateId(value);
        return this;
    }

    public ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying$Builder clearTemplateId() {
        // Resets the value to 0 and drops the presence bit, so hasTemplateId turns false.
        this.copyOnWrite();
        ((ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying) this.instance).clearTemplateId();
        return this;
    }

    @Override
    public List<String> getUserMsgList() {
        // Wrapped read-only so callers can't change the strings without going through copyOnWrite.
        return Collections.unmodifiableList(((ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying) this.instance).getUserMsgList());
    }

    @Override
    public int getUserMsgCount() {
        return ((ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying) this.instance).getUserMsgCount();
    }

    @Override
    public String getUserMsg(int index) {
        return ((ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying) this.instance).getUserMsg(index);
    }

    @Override
    public ByteString getUserMsgBytes(int index) {
        // Encodes the stored string to UTF-8 anew on every call; no bytes are kept.
        return ((ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying) this.instance).getUserMsgBytes(index);
    }

    /**
     * Throws NullPointerException on a null value, and fails unless 0 <= index <
     * getUserMsgCount().
     */
    public ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying$Builder setUserMsg(int index, String value) {
        this.copyOnWrite();
        ((ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying) this.instance).setUserMsg(index, value);
        return this;
    }

    /**
     * Appends at the end: addUserMsg("a") then addUserMsg("b") gives a count of 2 and
     * getUserMsg(1) = "b". A null value throws NullPointerException.
     */
    public ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying$Builder addUserMsg(String value) {
        this.copyOnWrite();
        ((ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying) this.instance).addUserMsg(value);
        return this;
    }

    /**
     * Appends each element in iteration order after the existing entries, which are kept.
     */
    public ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying$Builder addAllUserMsg(Iterable<String> values) {
        this.copyOnWrite();
        ((ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying) this.instance).addAllUserMsg(values);
        return this;
    }

    /**
     * Swaps in the shared empty list instead of emptying the old one, so the next add makes a
     * fresh mutable copy.
     */
    public ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying$Builder clearUserMsg() {
        this.copyOnWrite();
        ((ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying) this.instance).clearUserMsg();
        return this;
    }

    /**
     * Stores value.toStringUtf8() rather than the bytes, so getUserMsgBytes re-encodes that
     * string.
     */
    public ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying$Builder addUserMsgBytes(ByteString value) {
        this.copyOnWrite();
        ((ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying) this.instance).addUserMsgBytes(value);
        return this;
    }

    /**
     * The rp code methods below mirror the user message ones: the same read-only view, indexing,
     * UTF-8 access and copy-on-write mutators.
     */
    @Override
    public List<String> getRpCodeList() {
        return Collections.unmodifiableList(((ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying) this.instance).getRpCodeList());
    }

    @Override
    public int getRpCodeCount() {
        return ((ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying) this.instance).getRpCodeCount();
    }

    @Override
    public String getRpCode(int index) {
        return ((ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying) this.instance).getRpCode(index);
    }

    @Override
    public ByteString getRpCodeBytes(int index) {
        return ((ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying) this.instance).getRpCodeBytes(index);
    }

    public ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying$Builder setRpCode(int index, String value) {
        this.copyOnWrite();
        ((ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying) this.instance).setRpCode(index, value);
        return this;
    }

    public ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying$Builder addRpCode(String value) {
        this.copyOnWrite();
        ((ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying) this.instance).addRpCode(value);
        return this;
    }

    public ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying$Builder addAllRpCode(Iterable<String> values) {
        this.copyOnWrite();
        ((ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying) this.instance).addAllRpCode(values);
        return this;
    }

    public ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying$Builder clearRpCode() {
        this.copyOnWrite();
        ((ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying) this.instance).clearRpCode();
        return this;
    }

    public ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying$Builder addRpCodeBytes(ByteString value) {
        this.copyOnWrite();
        ((ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying) this.instance).addRpCodeBytes(value);
        // Like every mutator, this returns the builder, so calls chain as
        // addRpCode(x).setTemplateId(n).
        return this;
    }
}
