/*
 * Mutable builder for the heartbeat response message. Each read passes straight through to the
 * wrapped instance. Each setter, adder or clearer first calls copyOnWrite(), then forwards to the
 * message's package-private mutator and returns this, so calls can be chained. The message keeps
 * one presence bit per scalar field in bitField0_: template id is 1, ssboe is 2 and usecs is 4. It
 * copies each of its two repeated string lists into a mutable form before changing it.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

/**
 * Protobuf type {@code ResponseHeartbeat}
 */
public final class ResponseHeartbeatOuterClass$ResponseHeartbeat$Builder extends GeneratedMessageLite.Builder<ResponseHeartbeatOuterClass$ResponseHeartbeat, ResponseHeartbeatOuterClass$ResponseHeartbeat$Builder> implements ResponseHeartbeatOuterClass$ResponseHeartbeatOrBuilder {
    /**
     * Package-private, so the message's NEW_BUILDER case and its newBuilder() methods create
     * builders rather than outside callers.
     */
    ResponseHeartbeatOuterClass$ResponseHeartbeat$Builder() {
        // Starts from the shared default instance, where every scalar is unset and both lists are
        // empty.
        super(ResponseHeartbeatOuterClass$ResponseHeartbeat.DEFAULT_INSTANCE);
    }

    @Override
    public boolean hasTemplateId() {
        // Tests bit 1 of the message's bitField0_. It is needed because getTemplateId returns 0
        // when unset: after setTemplateId(0), this is true while the getter still returns 0.
        return ((ResponseHeartbeatOuterClass$ResponseHeartbeat) this.instance).hasTemplateId();
    }

    @Override
    public int getTemplateId() {
        return ((ResponseHeartbeatOuterClass$ResponseHeartbeat) this.instance).getTemplateId();
    }

    public ResponseHeartbeatOuterClass$ResponseHeartbeat$Builder setTemplateId(int n) {
        // copyOnWrite() must come before the mutation so that the change lands on the builder's
        // own mutable instance and not on a shared one, such as the default instance it started
        // from.
        copyOnWrite();
        ((ResponseHeartbeatOuterClass$ResponseHeartbeat) this.instance).setTemplateId(n);
        return this;
    }

    public ResponseHeartbeatOuterClass$ResponseHeartbeat$Builder clearTemplateId() {
        copyOnWrite();
        ((ResponseHeartbeatOuterClass$ResponseHeartbeat) this.instance).clearTemplateId();
        return this;
    }

    @Override
    public List getUserMsgList() {
        // Wrapped so callers cannot change the list behind the builder; changes go through the
        // add, set and clear methods.
        return Collections.unmodifiableList(((ResponseHeartbeatOuterClass$ResponseHeartbeat) this.instance).getUserMsgList());
    }

    @Override
    public int getUserMsgCount() {
        return ((ResponseHeartbeatOuterClass$ResponseHeartbeat) this.instance).getUserMsgCount();
    }

    @Override
    public String getUserMsg(int n) {
        // The index must lie between 0 and getUserMsgCount() - 1, or the list lookup throws.
        return ((ResponseHeartbeatOuterClass$ResponseHeartbeat) this.instance).getUserMsg(n);
    }

    @Override
    public ByteString getUserMsgBytes(int n) {
        // Encodes the stored String to UTF-8 on every call, so each call builds a new ByteString.
        return ((ResponseHeartbeatOuterClass$ResponseHeartbeat) this.instance).getUserMsgBytes(n);
    }

    /**
     * Replaces an element that already exists and never grows the list. A null string throws
     * NullPointerException from the message's null check.
     */
    public ResponseHeartbeatOuterClass$ResponseHeartbeat$Builder setUserMsg(int n, String string) {
        copyOnWrite();
        ((ResponseHeartbeatOuterClass$ResponseHeartbeat) this.instance).setUserMsg(n, string);
        return this;
    }

    /**
     * Appends one string at the end. A null string is rejected with NullPointerException.
     */
    public ResponseHeartbeatOuterClass$ResponseHeartbeat$Builder addUserMsg(String string) {
        copyOnWrite();
        ((ResponseHeartbeatOuterClass$ResponseHeartbeat) this.instance).addUserMsg(string);
        return this;
    }

    /**
     * Appends the iterable's elements in order after any existing ones.
     */
    public ResponseHeartbeatOuterClass$ResponseHeartbeat$Builder addAllUserMsg(Iterable iterable) {
        copyOnWrite();
        ((ResponseHeartbeatOuterClass$ResponseHeartbeat) this.instance).addAllUserMsg(iterable);
        return this;
    }

    /**
     * Swaps in the library's empty list instead of clearing in place; the next add makes a fresh
     * mutable copy.
     */
    public ResponseHeartbeatOuterClass$ResponseHeartbeat$Builder clearUserMsg() {
        copyOnWrite();
        ((ResponseHeartbeatOuterClass$ResponseHeartbeat) this.instance).clearUserMsg();
        return this;
    }

    /**
     * Stores the UTF-8 decoding of the bytes as a String, so getUserMsgBytes later re-encodes it.
     */
    public ResponseHeartbeatOuterClass$ResponseHeartbeat$Builder addUserMsgBytes(ByteString byteString) {
        copyOnWrite();
        ((ResponseHeartbeatOuterClass$ResponseHeartbeat) this.instance).addUserMsgBytes(byteString);
        return this;
    }

    @Override
    public List getRpCodeList() {
        // Same read-only view as getUserMsgList.
        return Collections.unmodifiableList(((ResponseHeartbeatOuterClass$ResponseHeartbeat) this.instance).getRpCodeList());
    }

    @Override
    public int getRpCodeCount() {
        return ((ResponseHeartbeatOuterClass$ResponseHeartbeat) this.instance).getRpCodeCount();
    }

    @Override
    public String getRpCode(int n) {
        // Same index bounds as getUserMsg, checked against getRpCodeCount().
        return ((ResponseHeartbeatOuterClass$ResponseHeartbeat) this.instance).getRpCode(n);
    }

    @Override
    public ByteString getRpCodeBytes(int n) {
        return ((ResponseHeartbeatOuterClass$ResponseHeartbeat) this.instance).getRpCodeBytes(n);
    }

    /**
     * Works like setUserMsg on the second list: the index must already exist, and null is
     * rejected.
     */
    public ResponseHeartbeatOuterClass$ResponseHeartbeat$Builder setRpCode(int n, String string) {
        copyOnWrite();
        ((ResponseHeartbeatOuterClass$ResponseHeartbeat) this.instance).setRpCode(n, string);
        return this;
    }

    public ResponseHeartbeatOuterClass$ResponseHeartbeat$Builder addRpCode(String string) {
        copyOnWrite();
        ((ResponseHeartbeatOuterClass$ResponseHeartbeat) this.instance).addRpCode(string);
        return this;
    }

    public ResponseHeartbeatOuterClass$ResponseHeartbeat$Builder addAllRpCode(Iterable iterable) {
        copyOnWrite();
        ((ResponseHeartbeatOuterClass$ResponseHeartbeat) this.instance).addAllRpCode(iterable);
        return this;
    }

    /**
     * Like clearUserMsg, replaces the list with the empty one.
     */
    public ResponseHeartbeatOuterClass$ResponseHeartbeat$Builder clearRpCode() {
        copyOnWrite();
        ((ResponseHeartbeatOuterClass$ResponseHeartbeat) this.instance).clearRpCode();
        return this;
    }

    /**
     * Decodes the bytes as UTF-8 before storing, as addUserMsgBytes does.
     */
    public ResponseHeartbeatOuterClass$ResponseHeartbeat$Builder addRpCodeBytes(ByteString byteString) {
        copyOnWrite();
        ((ResponseHeartbeatOuterClass$ResponseHeartbeat) this.instance).addRpCodeBytes(byteString);
        return this;
    }

    @Override
    public boolean hasSsboe() {
        // Tests bit 2 of bitField0_.
        return ((ResponseHeartbeatOuterClass$ResponseHeartbeat) this.instance).hasSsboe();
    }

    @Override
    public int getSsboe() {
        return ((ResponseHeartbeatOuterClass$ResponseHeartbeat) this.instance).getSsboe();
    }

    public ResponseHeartbeatOuterClass$ResponseHeartbeat$Builder setSsboe(int n) {
        // Sets bit 2 and the value together; clearSsboe resets both to unset and 0.
        copyOnWrite();
        ((ResponseHeartbeatOuterClass$ResponseHeartbeat) this.instance).setSsboe(n);
        return this;
    }

    public ResponseHeartbeatOuterClass$ResponseHeartbeat$Builder clearSsboe() {
        copyOnWrite();
        ((ResponseHeartbeatOuterClass$ResponseHeartbeat) this.instance).clearSsboe();
        return this;
    }

    @Override
    public boolean hasUsecs() {
        // Tests bit 4. After only setSsboe(5) and setUsecs(0), bitField0_ is 2 | 4 = 6, so this is
        // true even though the value is 0.
        return ((ResponseHeartbeatOuterClass$ResponseHeartbeat) this.instance).hasUsecs();
    }

    @Override
    public int getUsecs() {
        return ((ResponseHeartbeatOuterClass$ResponseHeartbeat) this.instance).getUsecs();
    }

    public ResponseHeartbeatOuterClass$ResponseHeartbeat$Builder setUsecs(int n) {
        copyOnWrite();
        ((ResponseHeartbeatOuterClass$ResponseHeartbeat) this.instance).setUsecs(n);
        return this;
    }

    public ResponseHeartbeatOuterClass$ResponseHeartbeat$Builder clearUsecs() {
        // The message clears with the mask -5, which turns off only bit 4 and leaves the other
        // presence bits unchanged.
        copyOnWrite();
        ((ResponseHeartbeatOuterClass$ResponseHeartbeat) this.instance).clearUsecs();
        return this;
    }
}
