/*
 * Mutable builder for the self-cert status request message. Each read delegates to the wrapped
 * message instance. Each write first calls copyOnWrite, then forwards to the message's
 * package-private mutator and returns this for chaining. The message keeps one presence bit per
 * scalar field (template id 1, agreement id 2, usage capacity 4), so has* reports whether a setter
 * ran since the last clear, not whether the value differs from the default. The repeated user
 * message field stores Strings, and byte-string inputs are decoded as UTF-8 before storage. Call
 * build() from the base builder to get the finished message.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

public final class RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus$Builder extends GeneratedMessageLite.Builder<RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus, RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus$Builder> implements RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatusOrBuilder {
    // Construct using RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus.newBuilder()
    RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus$Builder() {
        super(RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus.DEFAULT_INSTANCE);
    }

    /**
     * True once setTemplateId has run, even with 0: setTemplateId(0) makes this true while
     * getTemplateId still returns 0, and clearTemplateId makes it false again.
     */
    @Override
    public boolean hasTemplateId() {
        return ((RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) this.instance).hasTemplateId();
    }

    @Override
    public int getTemplateId() {
        return ((RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) this.instance).getTemplateId();
    }

    public RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus$Builder setTemplateId(int value) {
        // copyOnWrite must precede any change to instance, so the builder never alters a message
        // already returned by build() or the shared default instance.
        copyOnWrite();
        ((RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) this.instance).setTemplateId(value);
        return this;
    }

    public RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus$Builder clearTemplateId() {
        // Resets the value to 0 and drops presence bit 1.
        copyOnWrite();
        ((RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) this.instance).clearTemplateId();
        return this;
    }

    @Override
    public List getUserMsgList() {
        // The unmodifiable wrapper stops callers from editing the list directly and so skipping
        // copyOnWrite; changes must go through the builder's user message methods.
        return Collections.unmodifiableList(((RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) this.instance).getUserMsgList());
    }

    @Override
    public int getUserMsgCount() {
        return ((RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) this.instance).getUserMsgCount();
    }

    @Override
    public String getUserMsg(int index) {
        // Valid indexes run from 0 to getUserMsgCount() - 1; an out-of-range index throws from the
        // list lookup.
        return ((RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) this.instance).getUserMsg(index);
    }

    @Override
    public ByteString getUserMsgBytes(int index) {
        return ((RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) this.instance).getUserMsgBytes(index);
    }

    public RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus$Builder setUserMsg(int index, String v) {
        // Replaces an existing entry only and never grows the list, so index must be below the
        // count. A null value throws NullPointerException from the message's value.getClass()
        // check before the list is touched.
        copyOnWrite();
        ((RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) this.instance).setUserMsg(index, v);
        return this;
    }

    public RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus$Builder addUserMsg(String v) {
        // Appends to the end. If the list is still the shared immutable one, the message first
        // swaps in a mutable copy.
        copyOnWrite();
        ((RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) this.instance).addUserMsg(v);
        return this;
    }

    public RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus$Builder addAllUserMsg(Iterable values) {
        // Appends each element in iteration order through AbstractMessageLite.addAll after the
        // list is made mutable.
        copyOnWrite();
        ((RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) this.instance).addAllUserMsg(values);
        return this;
    }

    public RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus$Builder clearUserMsg() {
        // Swaps in the shared empty list instead of clearing in place, so the next add makes a
        // fresh mutable copy.
        copyOnWrite();
        ((RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) this.instance).clearUserMsg();
        return this;
    }

    public RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus$Builder addUserMsgBytes(ByteString value) {
        // The bytes are decoded to a String before storage, and getUserMsgBytes re-encodes on
        // every call, so malformed UTF-8 input may not come back byte-for-byte.
        copyOnWrite();
        ((RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) this.instance).addUserMsgBytes(value);
        return this;
    }

    @Override
    public boolean hasAgreementId() {
        return ((RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) this.instance).hasAgreementId();
    }

    @Override
    public String getAgreementId() {
        // Returns "" when unset; use hasAgreementId to tell unset from an explicit "".
        return ((RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) this.instance).getAgreementId();
    }

    @Override
    public ByteString getAgreementIdBytes() {
        return ((RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) this.instance).getAgreementIdBytes();
    }

    public RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus$Builder setAgreementId(String value) {
        // A null value throws before bit 2 is set, so a failed call leaves both the value and the
        // presence bit unchanged.
        copyOnWrite();
        ((RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) this.instance).setAgreementId(value);
        return this;
    }

    public RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus$Builder clearAgreementId() {
        // Restores the default instance's value ("") and clears bit 2.
        copyOnWrite();
        ((RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) this.instance).clearAgreementId();
        return this;
    }

    public RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus$Builder setAgreementIdBytes(ByteString value) {
        // A null ByteString fails at toStringUtf8 before bit 2 is set.
        copyOnWrite();
        ((RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) this.instance).setAgreementIdBytes(value);
        return this;
    }

    @Override
    public boolean hasMarketDataUsageCapacity() {
        return ((RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) this.instance).hasMarketDataUsageCapacity();
    }

    @Override
    public String getMarketDataUsageCapacity() {
        return ((RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) this.instance).getMarketDataUsageCapacity();
    }

    @Override
    public ByteString getMarketDataUsageCapacityBytes() {
        return ((RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) this.instance).getMarketDataUsageCapacityBytes();
    }

    public RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus$Builder setMarketDataUsageCapacity(String value) {
        // Same pattern as agreement id, but with presence bit 4; setting or clearing one string
        // field never touches the other's bit.
        copyOnWrite();
        ((RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) this.instance).setMarketDataUsageCapacity(value);
        return this;
    }

    public RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus$Builder clearMarketDataUsageCapacity() {
        copyOnWrite();
        ((RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) this.instance).clearMarketDataUsageCapacity();
        return this;
    }

    public RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus$Builder setMarketDataUsageCapacityBytes(ByteString value) {
        copyOnWrite();
        ((RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) this.instance).setMarketDataUsageCapacityBytes(value);
        return this;
    }
}
