/*
 * Builds a Reject message holding an optional integer template id and two ordered lists of
 * strings, user messages and rp codes. Each getter reads the message instance the builder
 * currently holds. Each mutator first calls copyOnWrite, then delegates to the package-private
 * setter of the same name on the message, then returns the builder so calls can be chained.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

public final class RejectOuterClass$Reject$Builder extends GeneratedMessageLite.Builder<RejectOuterClass$Reject, RejectOuterClass$Reject$Builder> implements RejectOuterClass$RejectOrBuilder {
    /**
     * The builder starts on the shared default instance, and copyOnWrite gives it a private copy
     * before the first change, so the default is never altered.
     */
    RejectOuterClass$Reject$Builder() {
        super(RejectOuterClass$Reject.DEFAULT_INSTANCE);
    }

    @Override
    public boolean hasTemplateId() {
        return ((RejectOuterClass$Reject) this.instance).hasTemplateId();
    }

    @Override
    public int getTemplateId() {
        return ((RejectOuterClass$Reject) this.instance).getTemplateId();
    }

    /**
     * Sets the presence bit as well as the value, so hasTemplateId is true afterwards even when
     * the value is 0.
     */
    public RejectOuterClass$Reject$Builder setTemplateId(int value) {
        copyOnWrite();
        ((RejectOuterClass$Reject) this.instance).setTemplateId(value);
        return this;
    }

    /**
     * Resets the value to 0 and clears the presence bit, so hasTemplateId reads false again.
     */
    public RejectOuterClass$Reject$Builder clearTemplateId() {
        copyOnWrite();
        ((RejectOuterClass$Reject) this.instance).clearTemplateId();
        return this;
    }

    @Override
    public List<String> getUserMsgList() {
        // Wrapped so that callers cannot edit the message's list directly and skip copyOnWrite.
        return Collections.unmodifiableList(((RejectOuterClass$Reject) this.instance).getUserMsgList());
    }

    @Override
    public int getUserMsgCount() {
        return ((RejectOuterClass$Reject) this.instance).getUserMsgCount();
    }

    @Override
    public String getUserMsg(int index) {
        return ((RejectOuterClass$Reject) this.instance).getUserMsg(index);
    }

    /**
     * The string is stored decoded, so each call builds a fresh UTF-8 ByteString from it.
     */
    @Override
    public ByteString getUserMsgBytes(int index) {
        return ((RejectOuterClass$Reject) this.instance).getUserMsgBytes(index);
    }

    /**
     * The index must already exist in the list, and a null value throws NullPointerException
     * before the list is touched.
     */
    public RejectOuterClass$Reject$Builder setUserMsg(int index, String value) {
        copyOnWrite();
        ((RejectOuterClass$Reject) this.instance).setUserMsg(index, value);
        return this;
    }

    public RejectOuterClass$Reject$Builder addUserMsg(String value) {
        copyOnWrite();
        ((RejectOuterClass$Reject) this.instance).addUserMsg(value);
        return this;
    }

    public RejectOuterClass$Reject$Builder addAllUserMsg(Iterable<String> value) {
        copyOnWrite();
        ((RejectOuterClass$Reject) this.instance).addAllUserMsg(value);
        return this;
    }

    /**
     * Replaces the list with the shared empty list instead of emptying the current one in place.
     */
    public RejectOuterClass$Reject$Builder clearUserMsg() {
        copyOnWrite();
        ((RejectOuterClass$Reject) this.instance).clearUserMsg();
        return this;
    }

    /**
     * The bytes are decoded as UTF-8 and stored as a String, the same form addUserMsg stores.
     */
    public RejectOuterClass$Reject$Builder addUserMsgBytes(ByteString value) {
        copyOnWrite();
        ((RejectOuterClass$Reject) this.instance).addUserMsgBytes(value);
        return this;
    }

    @Override
    public List<String> getRpCodeList() {
        return Collections.unmodifiableList(((RejectOuterClass$Reject) this.instance).getRpCodeList());
    }

    @Override
    public int getRpCodeCount() {
        return ((RejectOuterClass$Reject) this.instance).getRpCodeCount();
    }

    @Override
    public String getRpCode(int index) {
        return ((RejectOuterClass$Reject) this.instance).getRpCode(index);
    }

    @Override
    public ByteString getRpCodeBytes(int index) {
        return ((RejectOuterClass$Reject) this.instance).getRpCodeBytes(index);
    }

    /**
     * Follows the same index and null rules as setUserMsg, applied to the rp code list.
     */
    public RejectOuterClass$Reject$Builder setRpCode(int index, String value) {
        copyOnWrite();
        ((RejectOuterClass$Reject) this.instance).setRpCode(index, value);
        return this;
    }

    public RejectOuterClass$Reject$Builder addRpCode(String value) {
        copyOnWrite();
        ((RejectOuterClass$Reject) this.instance).addRpCode(value);
        return this;
    }

    public RejectOuterClass$Reject$Builder addAllRpCode(Iterable<String> value) {
        copyOnWrite();
        ((RejectOuterClass$Reject) this.instance).addAllRpCode(value);
        return this;
    }

    public RejectOuterClass$Reject$Builder clearRpCode() {
        copyOnWrite();
        ((RejectOuterClass$Reject) this.instance).clearRpCode();
        return this;
    }

    /**
     * Stored as a decoded String, so getRpCode returns the text form of these bytes.
     */
    public RejectOuterClass$Reject$Builder addRpCodeBytes(ByteString value) {
        copyOnWrite();
        ((RejectOuterClass$Reject) this.instance).addRpCodeBytes(value);
        return this;
    }
}
