/*
 * Builds ResponseLogout messages. Each getter reads from the wrapped message instance. Each
 * mutator calls copyOnWrite, forwards to the message's package-private setter, adder or clearer,
 * and returns this so calls can be chained. The state is an optional int template id with a
 * presence bit, plus two repeated string lists: user messages and rp codes.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

public final class ResponseLogoutOuterClass$ResponseLogout$Builder extends GeneratedMessageLite.Builder<ResponseLogoutOuterClass$ResponseLogout, ResponseLogoutOuterClass$ResponseLogout$Builder> implements ResponseLogoutOuterClass$ResponseLogoutOrBuilder {
    ResponseLogoutOuterClass$ResponseLogout$Builder() {
        // Hands the library base class the shared default instance as the template for the
        // messages this builder produces.
        super(ResponseLogoutOuterClass$ResponseLogout.DEFAULT_INSTANCE);
    }

    @Override
    public boolean hasTemplateId() {
        return ((ResponseLogoutOuterClass$ResponseLogout)this.instance).hasTemplateId();
    }
    @Override
    public int getTemplateId() {
        return ((ResponseLogoutOuterClass$ResponseLogout)this.instance).getTemplateId();
    }
    /**
     * Sets both the value and its presence bit, so setTemplateId(0) leaves hasTemplateId() true
     * and getTemplateId() equal to 0.
     */
    public ResponseLogoutOuterClass$ResponseLogout$Builder setTemplateId(int value) {
        // copyOnWrite comes before the write because, once build() has returned the current
        // instance, changing it in place would alter that already built message.
        this.copyOnWrite();
        ((ResponseLogoutOuterClass$ResponseLogout)this.instance).setTemplateId(value);
        return this;
    }
    /**
     * Clears the presence bit and resets the value to 0, so hasTemplateId() turns false.
     */
    public ResponseLogoutOuterClass$ResponseLogout$Builder clearTemplateId() {
        this.copyOnWrite();
        ((ResponseLogoutOuterClass$ResponseLogout)this.instance).clearTemplateId();
        return this;
    }

    @Override
    public List getUserMsgList() {
        // Returns a read-only view, so callers cannot change the builder's list without going
        // through copyOnWrite.
        return Collections.unmodifiableList(((ResponseLogoutOuterClass$ResponseLogout)this.instance).getUserMsgList());
    }
    @Override
    public int getUserMsgCount() {
        return ((ResponseLogoutOuterClass$ResponseLogout)this.instance).getUserMsgCount();
    }
    @Override
    public String getUserMsg(int index) {
        return ((ResponseLogoutOuterClass$ResponseLogout)this.instance).getUserMsg(index);
    }
    @Override
    public ByteString getUserMsgBytes(int index) {
        // Encodes the stored string as UTF-8 on every call and returns a new ByteString.
        return ((ResponseLogoutOuterClass$ResponseLogout)this.instance).getUserMsgBytes(index);
    }
    /**
     * The index must be below getUserMsgCount() or the list throws, and a null value throws
     * NullPointerException. After addUserMsg("a"), setUserMsg(0, "b") gives ["b"], but
     * setUserMsg(1, "b") throws.
     */
    public ResponseLogoutOuterClass$ResponseLogout$Builder setUserMsg(int index, String value) {
        this.copyOnWrite();
        ((ResponseLogoutOuterClass$ResponseLogout)this.instance).setUserMsg(index, value);
        return this;
    }
    public ResponseLogoutOuterClass$ResponseLogout$Builder addUserMsg(String value) {
        this.copyOnWrite();
        ((ResponseLogoutOuterClass$ResponseLogout)this.instance).addUserMsg(value);
        return this;
    }
    public ResponseLogoutOuterClass$ResponseLogout$Builder addAllUserMsg(Iterable values) {
        this.copyOnWrite();
        ((ResponseLogoutOuterClass$ResponseLogout)this.instance).addAllUserMsg(values);
        return this;
    }
    /**
     * Swaps in the shared empty list rather than emptying the current one, so the next add starts
     * from a fresh mutable copy.
     */
    public ResponseLogoutOuterClass$ResponseLogout$Builder clearUserMsg() {
        this.copyOnWrite();
        ((ResponseLogoutOuterClass$ResponseLogout)this.instance).clearUserMsg();
        return this;
    }
    /**
     * Decodes the bytes as UTF-8 and stores the resulting String, so the list holds strings
     * whichever adder is used.
     */
    public ResponseLogoutOuterClass$ResponseLogout$Builder addUserMsgBytes(ByteString value) {
        this.copyOnWrite();
        ((ResponseLogoutOuterClass$ResponseLogout)this.instance).addUserMsgBytes(value);
        return this;
    }

    @Override
    public List getRpCodeList() {
        return Collections.unmodifiableList(((ResponseLogoutOuterClass$ResponseLogout)this.instance).getRpCodeList());
    }
    @Override
    public int getRpCodeCount() {
        return ((ResponseLogoutOuterClass$ResponseLogout)this.instance).getRpCodeCount();
    }
    @Override
    public String getRpCode(int index) {
        return ((ResponseLogoutOuterClass$ResponseLogout)this.instance).getRpCode(index);
    }
    @Override
    public ByteString getRpCodeBytes(int index) {
        return ((ResponseLogoutOuterClass$ResponseLogout)this.instance).getRpCodeBytes(index);
    }
    /**
     * Follows the same index and null rules as setUserMsg.
     */
    public ResponseLogoutOuterClass$ResponseLogout$Builder setRpCode(int index, String value) {
        this.copyOnWrite();
        ((ResponseLogoutOuterClass$ResponseLogout)this.instance).setRpCode(index, value);
        return this;
    }
    public ResponseLogoutOuterClass$ResponseLogout$Builder addRpCode(String value) {
        this.copyOnWrite();
        ((ResponseLogoutOuterClass$ResponseLogout)this.instance).addRpCode(value);
        return this;
    }
    public ResponseLogoutOuterClass$ResponseLogout$Builder addAllRpCode(Iterable values) {
        this.copyOnWrite();
        ((ResponseLogoutOuterClass$ResponseLogout)this.instance).addAllRpCode(values);
        return this;
    }
    public ResponseLogoutOuterClass$ResponseLogout$Builder clearRpCode() {
        this.copyOnWrite();
        ((ResponseLogoutOuterClass$ResponseLogout)this.instance).clearRpCode();
        return this;
    }
    public ResponseLogoutOuterClass$ResponseLogout$Builder addRpCodeBytes(ByteString value) {
        this.copyOnWrite();
        ((ResponseLogoutOuterClass$ResponseLogout)this.instance).addRpCodeBytes(value);
        return this;
    }

}
