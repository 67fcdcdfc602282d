/*
 * Collects the fields of a product RMS info request one call at a time and keeps them in a message
 * instance owned by the protobuf lite base builder. Reads go straight to that instance. Each
 * change first calls copyOnWrite, so a message already returned by build is not altered, then
 * passes to the message's package-private mutator and returns the builder for chaining. Template
 * id and the three id strings track presence in the message's bit flags; the repeated user message
 * list has no flag and is judged only by its size.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

public final class RequestProductRmsInfoOuterClass$RequestProductRmsInfo$Builder extends GeneratedMessageLite.Builder<RequestProductRmsInfoOuterClass$RequestProductRmsInfo, RequestProductRmsInfoOuterClass$RequestProductRmsInfo$Builder> implements RequestProductRmsInfoOuterClass$RequestProductRmsInfoOrBuilder {
    RequestProductRmsInfoOuterClass$RequestProductRmsInfo$Builder() {
        // Starts from the shared default instance; the base builder works on a fresh mutable
        // instance made from it, so setters never touch the default.
        super(RequestProductRmsInfoOuterClass$RequestProductRmsInfo.DEFAULT_INSTANCE);
    }
    
    @Override
    public boolean hasTemplateId() {
        // True after setTemplateId even for zero, which getTemplateId alone cannot tell apart from
        // an unset field.
        return ((RequestProductRmsInfoOuterClass$RequestProductRmsInfo)this.instance).hasTemplateId();
    }
    
    @Override
    public int getTemplateId() {
        return ((RequestProductRmsInfoOuterClass$RequestProductRmsInfo)this.instance).getTemplateId();
    }
    
    /**
     * Example: setTemplateId(0) sets presence bit 0x1, so hasTemplateId becomes true while
     * getTemplateId still returns 0.
     */
    public RequestProductRmsInfoOuterClass$RequestProductRmsInfo$Builder setTemplateId(final int value) {
        this.copyOnWrite();
        ((RequestProductRmsInfoOuterClass$RequestProductRmsInfo)this.instance).setTemplateId(value);
        return this;
    }
    
    /**
     * Resets the value to 0 and clears bit 0x1, so hasTemplateId is false again.
     */
    public RequestProductRmsInfoOuterClass$RequestProductRmsInfo$Builder clearTemplateId() {
        this.copyOnWrite();
        ((RequestProductRmsInfoOuterClass$RequestProductRmsInfo)this.instance).clearTemplateId();
        return this;
    }
    
    @Override
    public List getUserMsgList() {
        // Writes through the returned view throw UnsupportedOperationException; a later mutation
        // may swap in a new list or instance, so an old view need not show later additions.
        return Collections.unmodifiableList((List<?>)((RequestProductRmsInfoOuterClass$RequestProductRmsInfo)this.instance).getUserMsgList());
    }
    
    @Override
    public int getUserMsgCount() {
        return ((RequestProductRmsInfoOuterClass$RequestProductRmsInfo)this.instance).getUserMsgCount();
    }
    
    @Override
    public String getUserMsg(final int index) {
        // The index must lie between 0 and getUserMsgCount() minus 1, or the underlying list
        // throws.
        return ((RequestProductRmsInfoOuterClass$RequestProductRmsInfo)this.instance).getUserMsg(index);
    }
    
    @Override
    public ByteString getUserMsgBytes(final int index) {
        // Encodes the stored string as UTF-8 again on every call.
        return ((RequestProductRmsInfoOuterClass$RequestProductRmsInfo)this.instance).getUserMsgBytes(index);
    }
    
    /**
     * Replaces an existing entry only; a null value throws NullPointerException, and an index at
     * or past the count fails in the list's set.
     */
    public RequestProductRmsInfoOuterClass$RequestProductRmsInfo$Builder setUserMsg(final int index, final String value) {
        this.copyOnWrite();
        ((RequestProductRmsInfoOuterClass$RequestProductRmsInfo)this.instance).setUserMsg(index, value);
        return this;
    }
    
    /**
     * Appends at the end; null is rejected with NullPointerException before the list is touched.
     */
    public RequestProductRmsInfoOuterClass$RequestProductRmsInfo$Builder addUserMsg(final String value) {
        this.copyOnWrite();
        ((RequestProductRmsInfoOuterClass$RequestProductRmsInfo)this.instance).addUserMsg(value);
        return this;
    }
    
    /**
     * Appends the elements in iteration order after the existing entries.
     */
    public RequestProductRmsInfoOuterClass$RequestProductRmsInfo$Builder addAllUserMsg(final Iterable<String> values) {
        this.copyOnWrite();
        ((RequestProductRmsInfoOuterClass$RequestProductRmsInfo)this.instance).addAllUserMsg(values);
        return this;
    }
    
    /**
     * Swaps in an empty list instead of emptying the current one in place.
     */
    public RequestProductRmsInfoOuterClass$RequestProductRmsInfo$Builder clearUserMsg() {
        this.copyOnWrite();
        ((RequestProductRmsInfoOuterClass$RequestProductRmsInfo)this.instance).clearUserMsg();
        return this;
    }
    
    /**
     * Decodes the bytes as UTF-8 and stores the string, since the list holds only strings and
     * getUserMsgBytes re-encodes on read.
     */
    public RequestProductRmsInfoOuterClass$RequestProductRmsInfo$Builder addUserMsgBytes(final ByteString value) {
        this.copyOnWrite();
        ((RequestProductRmsInfoOuterClass$RequestProductRmsInfo)this.instance).addUserMsgBytes(value);
        return this;
    }
    
    @Override
    public boolean hasFcmId() {
        // Presence is bit 0x2; an unset fcmId reads as the empty string.
        return ((RequestProductRmsInfoOuterClass$RequestProductRmsInfo)this.instance).hasFcmId();
    }
    
    @Override
    public String getFcmId() {
        return ((RequestProductRmsInfoOuterClass$RequestProductRmsInfo)this.instance).getFcmId();
    }
    
    @Override
    public ByteString getFcmIdBytes() {
        return ((RequestProductRmsInfoOuterClass$RequestProductRmsInfo)this.instance).getFcmIdBytes();
    }
    
    /**
     * A null value throws NullPointerException and leaves both field and bit unchanged.
     */
    public RequestProductRmsInfoOuterClass$RequestProductRmsInfo$Builder setFcmId(final String value) {
        this.copyOnWrite();
        ((RequestProductRmsInfoOuterClass$RequestProductRmsInfo)this.instance).setFcmId(value);
        return this;
    }
    
    /**
     * Restores the default instance's value and clears bit 0x2.
     */
    public RequestProductRmsInfoOuterClass$RequestProductRmsInfo$Builder clearFcmId() {
        this.copyOnWrite();
        ((RequestProductRmsInfoOuterClass$RequestProductRmsInfo)this.instance).clearFcmId();
        return this;
    }
    
    /**
     * Same presence effect as setFcmId, but the bytes are decoded first, so a null ByteString
     * fails before the bit is set.
     */
    public RequestProductRmsInfoOuterClass$RequestProductRmsInfo$Builder setFcmIdBytes(final ByteString value) {
        this.copyOnWrite();
        ((RequestProductRmsInfoOuterClass$RequestProductRmsInfo)this.instance).setFcmIdBytes(value);
        return this;
    }
    
    @Override
    public boolean hasIbId() {
        // Presence is bit 0x4; unset reads as the empty string.
        return ((RequestProductRmsInfoOuterClass$RequestProductRmsInfo)this.instance).hasIbId();
    }
    
    @Override
    public String getIbId() {
        return ((RequestProductRmsInfoOuterClass$RequestProductRmsInfo)this.instance).getIbId();
    }
    
    @Override
    public ByteString getIbIdBytes() {
        return ((RequestProductRmsInfoOuterClass$RequestProductRmsInfo)this.instance).getIbIdBytes();
    }
    
    public RequestProductRmsInfoOuterClass$RequestProductRmsInfo$Builder setIbId(final String value) {
        this.copyOnWrite();
        ((RequestProductRmsInfoOuterClass$RequestProductRmsInfo)this.instance).setIbId(value);
        return this;
    }
    
    public RequestProductRmsInfoOuterClass$RequestProductRmsInfo$Builder clearIbId() {
        this.copyOnWrite();
        ((RequestProductRmsInfoOuterClass$RequestProductRmsInfo)this.instance).clearIbId();
        return this;
    }
    
    /**
     * Decoding runs before bit 0x4 is set, so a failing call leaves the field unset.
     */
    public RequestProductRmsInfoOuterClass$RequestProductRmsInfo$Builder setIbIdBytes(final ByteString value) {
        this.copyOnWrite();
        ((RequestProductRmsInfoOuterClass$RequestProductRmsInfo)this.instance).setIbIdBytes(value);
        return this;
    }
    
    @Override
    public boolean hasAccountId() {
        // Presence is bit 0x8; unset reads as the empty string.
        return ((RequestProductRmsInfoOuterClass$RequestProductRmsInfo)this.instance).hasAccountId();
    }
    
    @Override
    public String getAccountId() {
        return ((RequestProductRmsInfoOuterClass$RequestProductRmsInfo)this.instance).getAccountId();
    }
    
    @Override
    public ByteString getAccountIdBytes() {
        return ((RequestProductRmsInfoOuterClass$RequestProductRmsInfo)this.instance).getAccountIdBytes();
    }
    
    public RequestProductRmsInfoOuterClass$RequestProductRmsInfo$Builder setAccountId(final String value) {
        this.copyOnWrite();
        ((RequestProductRmsInfoOuterClass$RequestProductRmsInfo)this.instance).setAccountId(value);
        return this;
    }
    
    public RequestProductRmsInfoOuterClass$RequestProductRmsInfo$Builder clearAccountId() {
        this.copyOnWrite();
        ((RequestProductRmsInfoOuterClass$RequestProductRmsInfo)this.instance).clearAccountId();
        return this;
    }
    
    /**
     * Decoding runs before bit 0x8 is set, so a null argument leaves the field unset.
     */
    public RequestProductRmsInfoOuterClass$RequestProductRmsInfo$Builder setAccountIdBytes(final ByteString value) {
        this.copyOnWrite();
        ((RequestProductRmsInfoOuterClass$RequestProductRmsInfo)this.instance).setAccountIdBytes(value);
        return this;
    }
}
