/*
 * Builds RequestLinkOrders protocol messages by changing a message object held in the inherited
 * instance field through chained calls, after which the finished message is taken from the
 * builder. The message carries one int template id and five repeated string fields: user message,
 * FCM id, IB id, account id and basket id. Each repeated field has the same group of readers and
 * writers. Every reader forwards straight to the held message. Every writer first calls
 * copyOnWrite, then forwards the change and returns this builder so calls can be chained.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

/**
 * The first type argument is the message type being built, and the second is this builder, so the
 * inherited fluent methods also return this builder type.
 */
public final class RequestLinkOrdersOuterClass$RequestLinkOrders$Builder extends GeneratedMessageLite.Builder<RequestLinkOrdersOuterClass$RequestLinkOrders, RequestLinkOrdersOuterClass$RequestLinkOrders$Builder> implements RequestLinkOrdersOuterClass$RequestLinkOrdersOrBuilder {
    /**
     * Reads do not call copyOnWrite, because they never change the held message.
     */
    @Override
    public boolean hasTemplateId() {
        return ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).hasTemplateId();
    }

    @Override
    public int getTemplateId() {
        return ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).getTemplateId();
    }

    public RequestLinkOrdersOuterClass$RequestLinkOrders$Builder setTemplateId(int value) {
        // copyOnWrite must come before the change. If build() has already handed out the held
        // message, protobuf-lite first swaps in a fresh copy, so a message that was already built
        // never changes under its holder.
        copyOnWrite();
        ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).setTemplateId(value);
        return this;
    }

    /**
     * Resets the template id so that hasTemplateId reports it unset again. Like every writer, it
     * still goes through copyOnWrite.
     */
    public RequestLinkOrdersOuterClass$RequestLinkOrders$Builder clearTemplateId() {
        copyOnWrite();
        ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).clearTemplateId();
        return this;
    }

    @Override
    public List getUserMsgList() {
        // Gives callers a read-only view rather than the held list. This stops edits that would
        // skip copyOnWrite and change a message that was already built.
        return Collections.unmodifiableList(((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).getUserMsgList());
    }

    @Override
    public int getUserMsgCount() {
        // The count comes from the held message, so it matches the list view above at the time of
        // the call.
        return ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).getUserMsgCount();
    }

    @Override
    public String getUserMsg(int index) {
        // The index is passed on unchecked, so any range rule is the held message's own.
        return ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).getUserMsg(index);
    }

    @Override
    public ByteString getUserMsgBytes(int index) {
        // Returns the same element as getUserMsg, but as ByteString, which holds its encoded
        // bytes.
        return ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).getUserMsgBytes(index);
    }

    /**
     * Replaces the element at an existing position rather than inserting one, so the count stays
     * the same.
     */
    public RequestLinkOrdersOuterClass$RequestLinkOrders$Builder setUserMsg(int index, String value) {
        copyOnWrite();
        ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).setUserMsg(index, value);
        return this;
    }

    /**
     * Appends to the end, so the new element's index equals the count before the call.
     */
    public RequestLinkOrdersOuterClass$RequestLinkOrders$Builder addUserMsg(String value) {
        copyOnWrite();
        ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).addUserMsg(value);
        return this;
    }

    /**
     * The Iterable is raw and is passed on as it is. Only one copyOnWrite runs for the whole
     * batch, not one per element.
     */
    public RequestLinkOrdersOuterClass$RequestLinkOrders$Builder addAllUserMsg(Iterable values) {
        copyOnWrite();
        ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).addAllUserMsg(values);
        return this;
    }

    /**
     * Empties the whole list. Other fields, and any message built earlier, keep their values.
     */
    public RequestLinkOrdersOuterClass$RequestLinkOrders$Builder clearUserMsg() {
        copyOnWrite();
        ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).clearUserMsg();
        return this;
    }

    /**
     * Appends a value given as ByteString instead of String. It lands in the same list that
     * getUserMsg reads.
     */
    public RequestLinkOrdersOuterClass$RequestLinkOrders$Builder addUserMsgBytes(ByteString value) {
        copyOnWrite();
        ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).addUserMsgBytes(value);
        return this;
    }

    /**
     * The FCM id field repeats the user message pattern exactly, with a read-only list view,
     * count, indexed String and ByteString reads, and copy-on-write set, add, addAll, clear and
     * byte add.
     */
    @Override
    public List getFcmIdList() {
        return Collections.unmodifiableList(((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).getFcmIdList());
    }

    @Override
    public int getFcmIdCount() {
        return ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).getFcmIdCount();
    }

    @Override
    public String getFcmId(int index) {
        return ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).getFcmId(index);
    }

    @Override
    public ByteString getFcmIdBytes(int index) {
        return ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).getFcmIdBytes(index);
    }

    public RequestLinkOrdersOuterClass$RequestLinkOrders$Builder setFcmId(int index, String value) {
        copyOnWrite();
        ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).setFcmId(index, value);
        return this;
    }

    public RequestLinkOrdersOuterClass$RequestLinkOrders$Builder addFcmId(String value) {
        copyOnWrite();
        ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).addFcmId(value);
        return this;
    }

    /**
     * Like addAllUserMsg, a single copyOnWrite covers every appended value.
     */
    public RequestLinkOrdersOuterClass$RequestLinkOrders$Builder addAllFcmId(Iterable values) {
        copyOnWrite();
        ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).addAllFcmId(values);
        return this;
    }

    public RequestLinkOrdersOuterClass$RequestLinkOrders$Builder clearFcmId() {
        copyOnWrite();
        ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).clearFcmId();
        return this;
    }

    public RequestLinkOrdersOuterClass$RequestLinkOrders$Builder addFcmIdBytes(ByteString value) {
        copyOnWrite();
        ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).addFcmIdBytes(value);
        return this;
    }

    /**
     * The IB id field follows the same nine-method pattern, forwarding to the IB id members of the
     * held message.
     */
    @Override
    public List getIbIdList() {
        return Collections.unmodifiableList(((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).getIbIdList());
    }

    @Override
    public int getIbIdCount() {
        return ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).getIbIdCount();
    }

    @Override
    public String getIbId(int index) {
        return ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).getIbId(index);
    }

    @Override
    public ByteString getIbIdBytes(int index) {
        return ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).getIbIdBytes(index);
    }

    /**
     * Replaces one IB id at the given position. Appending has to go through addIbId or
     * addIbIdBytes.
     */
    public RequestLinkOrdersOuterClass$RequestLinkOrders$Builder setIbId(int index, String value) {
        copyOnWrite();
        ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).setIbId(index, value);
        return this;
    }

    public RequestLinkOrdersOuterClass$RequestLinkOrders$Builder addIbId(String value) {
        copyOnWrite();
        ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).addIbId(value);
        return this;
    }

    public RequestLinkOrdersOuterClass$RequestLinkOrders$Builder addAllIbId(Iterable values) {
        copyOnWrite();
        ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).addAllIbId(values);
        return this;
    }

    public RequestLinkOrdersOuterClass$RequestLinkOrders$Builder clearIbId() {
        copyOnWrite();
        ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).clearIbId();
        return this;
    }

    public RequestLinkOrdersOuterClass$RequestLinkOrders$Builder addIbIdBytes(ByteString value) {
        copyOnWrite();
        ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).addIbIdBytes(value);
        return this;
    }

    /**
     * The account id field uses the same pattern again.
     */
    @Override
    public List getAccountIdList() {
        return Collections.unmodifiableList(((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).getAccountIdList());
    }

    @Override
    public int getAccountIdCount() {
        return ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).getAccountIdCount();
    }

    @Override
    public String getAccountId(int index) {
        return ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).getAccountId(index);
    }

    @Override
    public ByteString getAccountIdBytes(int index) {
        return ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).getAccountIdBytes(index);
    }

    public RequestLinkOrdersOuterClass$RequestLinkOrders$Builder setAccountId(int index, String value) {
        copyOnWrite();
        ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).setAccountId(index, value);
        return this;
    }

    public RequestLinkOrdersOuterClass$RequestLinkOrders$Builder addAccountId(String value) {
        copyOnWrite();
        ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).addAccountId(value);
        return this;
    }

    public RequestLinkOrdersOuterClass$RequestLinkOrders$Builder addAllAccountId(Iterable values) {
        copyOnWrite();
        ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).addAllAccountId(values);
        return this;
    }

    /**
     * Clears only the account ids. The template id and the other four lists are left as they are.
     */
    public RequestLinkOrdersOuterClass$RequestLinkOrders$Builder clearAccountId() {
        copyOnWrite();
        ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).clearAccountId();
        return this;
    }

    public RequestLinkOrdersOuterClass$RequestLinkOrders$Builder addAccountIdBytes(ByteString value) {
        copyOnWrite();
        ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).addAccountIdBytes(value);
        return this;
    }

    /**
     * The basket id field is the last repeated field, and it also repeats the pattern.
     */
    @Override
    public List getBasketIdList() {
        return Collections.unmodifiableList(((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).getBasketIdList());
    }

    @Override
    public int getBasketIdCount() {
        return ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).getBasketIdCount();
    }

    @Override
    public String getBasketId(int index) {
        return ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).getBasketId(index);
    }

    @Override
    public ByteString getBasketIdBytes(int index) {
        return ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).getBasketIdBytes(index);
    }

    public RequestLinkOrdersOuterClass$RequestLinkOrders$Builder setBasketId(int index, String value) {
        copyOnWrite();
        ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).setBasketId(index, value);
        return this;
    }

    public RequestLinkOrdersOuterClass$RequestLinkOrders$Builder addBasketId(String value) {
        copyOnWrite();
        ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).addBasketId(value);
        return this;
    }

    public RequestLinkOrdersOuterClass$RequestLinkOrders$Builder addAllBasketId(Iterable values) {
        copyOnWrite();
        ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).addAllBasketId(values);
        return this;
    }

    public RequestLinkOrdersOuterClass$RequestLinkOrders$Builder clearBasketId() {
        copyOnWrite();
        ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).clearBasketId();
        return this;
    }

    /**
     * Appends a basket id given as ByteString. A later getBasketId at that index reads it back as
     * a String.
     */
    public RequestLinkOrdersOuterClass$RequestLinkOrders$Builder addBasketIdBytes(ByteString value) {
        copyOnWrite();
        ((RequestLinkOrdersOuterClass$RequestLinkOrders) this.instance).addBasketIdBytes(value);
        return this;
    }

    /**
     * This constructor is package-private, so only code in this package can create a builder. The
     * builder starts from the shared default instance, and the protobuf-lite Builder constructor
     * makes a new mutable message from it rather than editing the default.
     */
    RequestLinkOrdersOuterClass$RequestLinkOrders$Builder() {
        super(RequestLinkOrdersOuterClass$RequestLinkOrders.DEFAULT_INSTANCE);
    }
}
