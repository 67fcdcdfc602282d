/*
 * Builds a RequestAccountRmsUpdates protobuf-lite message field by field, keeping the working
 * message in the inherited instance field and forwarding every read and write to it. Reads go
 * straight to that message. Each mutator first calls copyOnWrite so that a message already
 * returned by build is not changed afterwards, then applies the change and returns the builder for
 * chaining. Scalar and single string fields offer has, get, set and clear, and the string fields
 * also get and set through ByteString. The repeated user message field offers indexed get and set,
 * add, add-all, add-bytes and clear.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

/**
 * Implements the same read interface as the message, so code that only reads can take a half-built
 * request or a finished one alike.
 */
public final class RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$Builder extends
        GeneratedMessageLite.Builder<RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates, RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$Builder> implements RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdatesOrBuilder {
    /**
     * Starts from the shared default instance. The first copyOnWrite swaps it for a private copy,
     * so setters made through this builder do not write into that default.
     */
    RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$Builder() {
        super(RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates.DEFAULT_INSTANCE);
    }

    @Override
    public boolean hasTemplateId() {
        // Reports presence separately from the value, which lets callers tell an explicit 0 from a
        // template id that was never set.
        return ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).hasTemplateId();
    }

    @Override
    public int getTemplateId() {
        return ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).getTemplateId();
    }

    public RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$Builder setTemplateId(
            int value) {
        // copyOnWrite must run before the write. Without it, a message already produced by build
        // could still share state with this builder and change under its holder.
        copyOnWrite();
        ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).setTemplateId(
                value);
        return this;
    }

    public RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$Builder clearTemplateId() {
        // Removes the field rather than setting it to 0, so the presence check is affected as well
        // as the value.
        copyOnWrite();
        ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).clearTemplateId();
        return this;
    }

    @Override
    public List getUserMsgList() {
        // Wraps the list read-only so that every change has to go through the builder's own
        // methods, where copyOnWrite runs first. A write through this view throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).getUserMsgList());
    }

    @Override
    public int getUserMsgCount() {
        return ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).getUserMsgCount();
    }

    @Override
    public String getUserMsg(int index) {
        // The index counts from 0 up to getUserMsgCount() minus one; for a list of three entries,
        // indexes 0, 1 and 2 are valid.
        return ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).getUserMsg(
                index);
    }

    @Override
    public ByteString getUserMsgBytes(int index) {
        return ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).getUserMsgBytes(
                index);
    }

    public RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$Builder setUserMsg(
            int index, String value) {
        // Replaces the element at an existing index and does not grow the list; use addUserMsg or
        // addAllUserMsg to append.
        copyOnWrite();
        ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).setUserMsg(index,
                value);
        return this;
    }

    public RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$Builder addUserMsg(
            String value) {
        // Appends after the current last element, so with two entries already present the new
        // value lands at index 2.
        copyOnWrite();
        ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).addUserMsg(
                value);
        return this;
    }

    public RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$Builder addAllUserMsg(
            Iterable values) {
        // Appends the elements of values after the existing entries, in the order the iterable
        // yields them.
        copyOnWrite();
        ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).addAllUserMsg(
                values);
        return this;
    }

    public RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$Builder clearUserMsg() {
        // Empties the repeated field, after which getUserMsgCount gives 0.
        copyOnWrite();
        ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).clearUserMsg();
        return this;
    }

    public RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$Builder addUserMsgBytes(
            ByteString value) {
        // Appends an entry given as raw bytes rather than a String; it is stored in the same list
        // that getUserMsg reads.
        copyOnWrite();
        ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).addUserMsgBytes(
                value);
        return this;
    }

    @Override
    public boolean hasFcmId() {
        return ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).hasFcmId();
    }

    @Override
    public String getFcmId() {
        return ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).getFcmId();
    }

    @Override
    public ByteString getFcmIdBytes() {
        return ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).getFcmIdBytes();
    }

    public RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$Builder setFcmId(
            String value) {
        // setFcmId and setFcmIdBytes target the same field, so whichever is called last decides
        // the stored value.
        copyOnWrite();
        ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).setFcmId(value);
        return this;
    }

    public RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$Builder clearFcmId() {
        copyOnWrite();
        ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).clearFcmId();
        return this;
    }

    public RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$Builder setFcmIdBytes(
            ByteString value) {
        // Sets the field from raw bytes, for callers that already hold the encoded text and want
        // to skip a String conversion.
        copyOnWrite();
        ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).setFcmIdBytes(
                value);
        return this;
    }

    @Override
    public boolean hasIbId() {
        return ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).hasIbId();
    }

    @Override
    public String getIbId() {
        return ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).getIbId();
    }

    @Override
    public ByteString getIbIdBytes() {
        return ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).getIbIdBytes();
    }

    public RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$Builder setIbId(
            String value) {
        // Like the other string setters, this copies on write first and then hands the value to
        // the message's own setter.
        copyOnWrite();
        ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).setIbId(value);
        return this;
    }

    public RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$Builder clearIbId() {
        copyOnWrite();
        ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).clearIbId();
        return this;
    }

    public RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$Builder setIbIdBytes(
            ByteString value) {
        copyOnWrite();
        ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).setIbIdBytes(
                value);
        return this;
    }

    @Override
    public boolean hasAccountId() {
        return ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).hasAccountId();
    }

    @Override
    public String getAccountId() {
        return ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).getAccountId();
    }

    @Override
    public ByteString getAccountIdBytes() {
        return ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).getAccountIdBytes();
    }

    public RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$Builder setAccountId(
            String value) {
        // The account id setter follows the same copy-then-delegate order as every other mutator
        // in this builder.
        copyOnWrite();
        ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).setAccountId(
                value);
        return this;
    }

    public RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$Builder clearAccountId() {
        copyOnWrite();
        ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).clearAccountId();
        return this;
    }

    public RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$Builder setAccountIdBytes(
            ByteString value) {
        copyOnWrite();
        ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).setAccountIdBytes(
                value);
        return this;
    }

    @Override
    public boolean hasRequest() {
        return ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).hasRequest();
    }

    @Override
    public String getRequest() {
        return ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).getRequest();
    }

    @Override
    public ByteString getRequestBytes() {
        return ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).getRequestBytes();
    }

    public RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$Builder setRequest(
            String value) {
        // Stores the request string on the working copy; a message built earlier keeps its old
        // value.
        copyOnWrite();
        ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).setRequest(value);
        return this;
    }

    public RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$Builder clearRequest() {
        copyOnWrite();
        ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).clearRequest();
        return this;
    }

    public RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$Builder setRequestBytes(
            ByteString value) {
        copyOnWrite();
        ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).setRequestBytes(
                value);
        return this;
    }

    @Override
    public boolean hasUpdateBits() {
        return ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).hasUpdateBits();
    }

    @Override
    public int getUpdateBits() {
        // Returns a plain int rather than an UpdateBits constant, so numbers with no constant can
        // also be held. For example, UpdateBits.AUTO_LIQ_THRESHOLD_CURRENT_VALUE.getNumber() gives
        // 1, while a stored 2 maps to no constant.
        return ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).getUpdateBits();
    }

    public RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$Builder setUpdateBits(
            int value) {
        // Accepts any int. Nothing here checks it against UpdateBits.forNumber, so values with no
        // constant pass through unchanged.
        copyOnWrite();
        ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).setUpdateBits(
                value);
        return this;
    }

    public RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$Builder clearUpdateBits() {
        // Clears the update bits field, which also removes its presence.
        copyOnWrite();
        ((RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates) this.instance).clearUpdateBits();
        return this;
    }
}
