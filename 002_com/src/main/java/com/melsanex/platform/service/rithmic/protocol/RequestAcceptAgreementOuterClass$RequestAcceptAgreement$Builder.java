/*
 * Builds RequestAcceptAgreement messages by keeping a mutable message in the inherited instance
 * field and forwarding every read and write to it. Getters read that held message directly. Each
 * mutator first calls copyOnWrite, so a message already returned by build keeps its values. It
 * then calls the message's package-private setter and returns this so calls can be chained.
 * Presence of the three optional fields is kept in the message's bit field, so the has-methods
 * reflect every set and clear made through the builder.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

/**
 * The builder's own type is the second type parameter, so inherited methods such as mergeFrom also
 * return this builder type and chain with the setters below.
 */
public final class RequestAcceptAgreementOuterClass$RequestAcceptAgreement$Builder extends GeneratedMessageLite.Builder<RequestAcceptAgreementOuterClass$RequestAcceptAgreement, RequestAcceptAgreementOuterClass$RequestAcceptAgreement$Builder> implements RequestAcceptAgreementOuterClass$RequestAcceptAgreementOrBuilder {
    RequestAcceptAgreementOuterClass$RequestAcceptAgreement$Builder() {
        // Starting from DEFAULT_INSTANCE means a fresh builder reports every optional field unset
        // and an empty user_msg list until a setter runs; the message's NEW_BUILDER case reaches
        // this constructor.
        super(RequestAcceptAgreementOuterClass$RequestAcceptAgreement.DEFAULT_INSTANCE);
    }

    /**
     * <pre>
     * 154467
     * </pre>
     *
     * <code>optional int32 template_id = 154467;</code>
     */
    @Override
    public boolean hasTemplateId() {
        // Reads bit 0x1 of the message's bit field, so after setTemplateId(0) this is true even
        // though getTemplateId still returns 0.
        return ((RequestAcceptAgreementOuterClass$RequestAcceptAgreement)this.instance).hasTemplateId();
    }

    /**
     * <pre>
     * 154467
     * </pre>
     *
     * <code>optional int32 template_id = 154467;</code>
     */
    @Override
    public int getTemplateId() {
        // Returns 0 when the field was never set, so only hasTemplateId tells an explicit zero
        // from an absent value.
        return ((RequestAcceptAgreementOuterClass$RequestAcceptAgreement)this.instance).getTemplateId();
    }

    /**
     * <pre>
     * 154467
     * </pre>
     *
     * <code>optional int32 template_id = 154467;</code>
     */
    public RequestAcceptAgreementOuterClass$RequestAcceptAgreement$Builder setTemplateId(final int value) {
        // copyOnWrite has to come before the write; skipping it would change the instance a
        // previously built message may still share.
        this.copyOnWrite();
        ((RequestAcceptAgreementOuterClass$RequestAcceptAgreement)this.instance).setTemplateId(value);
        return this;
    }

    /**
     * <pre>
     * 154467
     * </pre>
     *
     * <code>optional int32 template_id = 154467;</code>
     */
    public RequestAcceptAgreementOuterClass$RequestAcceptAgreement$Builder clearTemplateId() {
        // Clears bit 0x1 and resets the value to 0, so hasTemplateId turns false again.
        this.copyOnWrite();
        ((RequestAcceptAgreementOuterClass$RequestAcceptAgreement)this.instance).clearTemplateId();
        return this;
    }

    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    @Override
    public List getUserMsgList() {
        // The unmodifiable wrapper makes direct add or set calls on the returned list throw
        // UnsupportedOperationException, so changes must go through the builder methods, which
        // copy first.
        return Collections.unmodifiableList(((RequestAcceptAgreementOuterClass$RequestAcceptAgreement)this.instance).getUserMsgList());
    }

    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    @Override
    public int getUserMsgCount() {
        return ((RequestAcceptAgreementOuterClass$RequestAcceptAgreement)this.instance).getUserMsgCount();
    }

    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    @Override
    public String getUserMsg(final int index) {
        // An index outside 0 to getUserMsgCount() - 1 throws IndexOutOfBoundsException from the
        // list lookup.
        return ((RequestAcceptAgreementOuterClass$RequestAcceptAgreement)this.instance).getUserMsg(index);
    }

    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    @Override
    public ByteString getUserMsgBytes(final int index) {
        // Encodes the stored string to UTF-8 on each call, producing a new ByteString every time.
        return ((RequestAcceptAgreementOuterClass$RequestAcceptAgreement)this.instance).getUserMsgBytes(index);
    }

    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    public RequestAcceptAgreementOuterClass$RequestAcceptAgreement$Builder setUserMsg(final int index, final String value) {
        // Replaces an existing entry only and never grows the list; a null value throws
        // NullPointerException through the message's getClass check.
        this.copyOnWrite();
        ((RequestAcceptAgreementOuterClass$RequestAcceptAgreement)this.instance).setUserMsg(index, value);
        return this;
    }

    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    public RequestAcceptAgreementOuterClass$RequestAcceptAgreement$Builder addUserMsg(final String value) {
        // Appends at the end; the message swaps in a mutable copy of the list first when the
        // current one cannot be modified, and a null value throws NullPointerException.
        this.copyOnWrite();
        ((RequestAcceptAgreementOuterClass$RequestAcceptAgreement)this.instance).addUserMsg(value);
        return this;
    }

    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    public RequestAcceptAgreementOuterClass$RequestAcceptAgreement$Builder addAllUserMsg(final Iterable iterable) {
        // Appends the elements in iteration order after any already present.
        this.copyOnWrite();
        ((RequestAcceptAgreementOuterClass$RequestAcceptAgreement)this.instance).addAllUserMsg(iterable);
        return this;
    }

    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    public RequestAcceptAgreementOuterClass$RequestAcceptAgreement$Builder clearUserMsg() {
        // Replaces the list with the shared empty list rather than clearing it in place, so the
        // next add triggers a fresh mutable copy.
        this.copyOnWrite();
        ((RequestAcceptAgreementOuterClass$RequestAcceptAgreement)this.instance).clearUserMsg();
        return this;
    }

    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    public RequestAcceptAgreementOuterClass$RequestAcceptAgreement$Builder addUserMsgBytes(final ByteString value) {
        // The bytes are decoded as UTF-8 and stored as a String, so getUserMsgBytes re-encodes
        // them later.
        this.copyOnWrite();
        ((RequestAcceptAgreementOuterClass$RequestAcceptAgreement)this.instance).addUserMsgBytes(value);
        return this;
    }

    /**
     * <pre>
     * 153407
     * </pre>
     *
     * <code>optional string agreement_id = 153407;</code>
     */
    @Override
    public boolean hasAgreementId() {
        // Reads bit 0x2, so an explicitly set empty string still counts as present.
        return ((RequestAcceptAgreementOuterClass$RequestAcceptAgreement)this.instance).hasAgreementId();
    }

    /**
     * <pre>
     * 153407
     * </pre>
     *
     * <code>optional string agreement_id = 153407;</code>
     */
    @Override
    public String getAgreementId() {
        // When the field was never set, this returns the value given by the message constructor
        // rather than null.
        return ((RequestAcceptAgreementOuterClass$RequestAcceptAgreement)this.instance).getAgreementId();
    }

    /**
     * <pre>
     * 153407
     * </pre>
     *
     * <code>optional string agreement_id = 153407;</code>
     */
    @Override
    public ByteString getAgreementIdBytes() {
        return ((RequestAcceptAgreementOuterClass$RequestAcceptAgreement)this.instance).getAgreementIdBytes();
    }

    /**
     * <pre>
     * 153407
     * </pre>
     *
     * <code>optional string agreement_id = 153407;</code>
     */
    public RequestAcceptAgreementOuterClass$RequestAcceptAgreement$Builder setAgreementId(final String value) {
        // A null value throws NullPointerException in the message before bit 0x2 is set, so a
        // failed call leaves presence unchanged.
        this.copyOnWrite();
        ((RequestAcceptAgreementOuterClass$RequestAcceptAgreement)this.instance).setAgreementId(value);
        return this;
    }

    /**
     * <pre>
     * 153407
     * </pre>
     *
     * <code>optional string agreement_id = 153407;</code>
     */
    public RequestAcceptAgreementOuterClass$RequestAcceptAgreement$Builder clearAgreementId() {
        // Clears bit 0x2 and restores the default instance's value.
        this.copyOnWrite();
        ((RequestAcceptAgreementOuterClass$RequestAcceptAgreement)this.instance).clearAgreementId();
        return this;
    }

    /**
     * <pre>
     * 153407
     * </pre>
     *
     * <code>optional string agreement_id = 153407;</code>
     */
    public RequestAcceptAgreementOuterClass$RequestAcceptAgreement$Builder setAgreementIdBytes(final ByteString value) {
        // Stores the UTF-8 decoded string and then sets bit 0x2, the same presence effect as
        // setAgreementId.
        this.copyOnWrite();
        ((RequestAcceptAgreementOuterClass$RequestAcceptAgreement)this.instance).setAgreementIdBytes(value);
        return this;
    }

    /**
     * <pre>
     * 153431
     * </pre>
     *
     * <code>optional string market_data_usage_capacity = 153431;</code>
     */
    @Override
    public boolean hasMarketDataUsageCapacity() {
        // Reads bit 0x4 of the shared bit field, independent of the bits for the other two
        // optional fields.
        return ((RequestAcceptAgreementOuterClass$RequestAcceptAgreement)this.instance).hasMarketDataUsageCapacity();
    }

    /**
     * <pre>
     * 153431
     * </pre>
     *
     * <code>optional string market_data_usage_capacity = 153431;</code>
     */
    @Override
    public String getMarketDataUsageCapacity() {
        return ((RequestAcceptAgreementOuterClass$RequestAcceptAgreement)this.instance).getMarketDataUsageCapacity();
    }

    /**
     * <pre>
     * 153431
     * </pre>
     *
     * <code>optional string market_data_usage_capacity = 153431;</code>
     */
    @Override
    public ByteString getMarketDataUsageCapacityBytes() {
        return ((RequestAcceptAgreementOuterClass$RequestAcceptAgreement)this.instance).getMarketDataUsageCapacityBytes();
    }

    /**
     * <pre>
     * 153431
     * </pre>
     *
     * <code>optional string market_data_usage_capacity = 153431;</code>
     */
    public RequestAcceptAgreementOuterClass$RequestAcceptAgreement$Builder setMarketDataUsageCapacity(final String value) {
        // A null value throws NullPointerException; otherwise bit 0x4 is set and the string is
        // stored.
        this.copyOnWrite();
        ((RequestAcceptAgreementOuterClass$RequestAcceptAgreement)this.instance).setMarketDataUsageCapacity(value);
        return this;
    }

    /**
     * <pre>
     * 153431
     * </pre>
     *
     * <code>optional string market_data_usage_capacity = 153431;</code>
     */
    public RequestAcceptAgreementOuterClass$RequestAcceptAgreement$Builder clearMarketDataUsageCapacity() {
        // Clears bit 0x4 and restores the default instance's value.
        this.copyOnWrite();
        ((RequestAcceptAgreementOuterClass$RequestAcceptAgreement)this.instance).clearMarketDataUsageCapacity();
        return this;
    }

    /**
     * <pre>
     * 153431
     * </pre>
     *
     * <code>optional string market_data_usage_capacity = 153431;</code>
     */
    public RequestAcceptAgreementOuterClass$RequestAcceptAgreement$Builder setMarketDataUsageCapacityBytes(final ByteString value) {
        // The bytes are decoded as UTF-8 before storing, and bit 0x4 is set afterwards.
        this.copyOnWrite();
        ((RequestAcceptAgreementOuterClass$RequestAcceptAgreement)this.instance).setMarketDataUsageCapacityBytes(value);
        return this;
    }
}
