/*
 * Collects the fields of a cancel-all-orders request in a mutable protobuf-lite message held in
 * the inherited instance field, so a caller can set them one at a time and then build the message.
 * Each read method forwards to that instance unchanged. Each write method calls copyOnWrite first
 * and then forwards, so the order of steps inside every mutator matters. Mutators return the
 * builder itself, which lets calls chain. The fields are an int template id, a repeated list of
 * strings, three strings with presence checks and two enum-valued fields.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

public final class RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$Builder extends GeneratedMessageLite.Builder<RequestCancelAllOrdersOuterClass$RequestCancelAllOrders, RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$Builder>
        implements RequestCancelAllOrdersOuterClass$RequestCancelAllOrdersOrBuilder {
    /**
     * Package-private, so only code in this package can create a builder; starting from the
     * message's default instance means every field begins unset.
     */
    RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$Builder() {
        super(RequestCancelAllOrdersOuterClass$RequestCancelAllOrders.DEFAULT_INSTANCE);
    }

    @Override
    public boolean hasTemplateId() {
        // Reads go straight to the current instance without copyOnWrite, because reading never
        // needs a private copy.
        return ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).hasTemplateId();
    }

    @Override
    public int getTemplateId() {
        return ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).getTemplateId();
    }

    public RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$Builder setTemplateId(int value) {
        // copyOnWrite must run before the change: it gives the builder its own mutable instance,
        // so a message already returned by build() and the shared default instance are not altered
        // by this setter.
        copyOnWrite();
        ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).setTemplateId(value);
        // Returning this allows chaining, for example setTemplateId(5).setAccountId(id).build().
        return this;
    }

    public RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$Builder clearTemplateId() {
        // Clearing changes the instance too, so it needs the same copy first.
        copyOnWrite();
        ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).clearTemplateId();
        return this;
    }

    @Override
    public List getUserMsgList() {
        // The list is wrapped in an unmodifiable view so callers cannot add or remove entries
        // while bypassing copyOnWrite. Changes must go through setUserMsg, addUserMsg,
        // addAllUserMsg, addUserMsgBytes or clearUserMsg.
        return Collections.unmodifiableList(
                ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).getUserMsgList());
    }

    @Override
    public int getUserMsgCount() {
        return ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).getUserMsgCount();
    }

    @Override
    public String getUserMsg(int index) {
        // index is a position in the list, from 0 to getUserMsgCount() - 1.
        return ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).getUserMsg(index);
    }

    @Override
    public ByteString getUserMsgBytes(int index) {
        // Gives the same entry as getUserMsg(index), as its UTF-8 bytes.
        return ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).getUserMsgBytes(index);
    }

    public RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$Builder setUserMsg(
            int index, String value) {
        // Replaces an entry that already exists; use addUserMsg to grow the list. With two
        // entries, the valid indexes are 0 and 1.
        copyOnWrite();
        ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).setUserMsg(index, value);
        return this;
    }

    public RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$Builder addUserMsg(
            String value) {
        // Appends after the current entries, so the count rises by one; for example, two entries
        // become three.
        copyOnWrite();
        ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).addUserMsg(value);
        return this;
    }

    public RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$Builder addAllUserMsg(
            Iterable values) {
        // The whole iterable goes to the instance in one call after a single copyOnWrite, rather
        // than once per element.
        copyOnWrite();
        ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).addAllUserMsg(values);
        return this;
    }

    public RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$Builder clearUserMsg() {
        copyOnWrite();
        ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).clearUserMsg();
        return this;
    }

    public RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$Builder addUserMsgBytes(
            ByteString value) {
        // Byte-form counterpart of addUserMsg, for callers that already hold the text as a
        // ByteString.
        copyOnWrite();
        ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).addUserMsgBytes(value);
        return this;
    }

    @Override
    public boolean hasFcmId() {
        return ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).hasFcmId();
    }

    @Override
    public String getFcmId() {
        // Like every getter here, this reflects the builder's current state, including changes
        // made by earlier setters.
        return ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).getFcmId();
    }

    @Override
    public ByteString getFcmIdBytes() {
        return ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).getFcmIdBytes();
    }

    public RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$Builder setFcmId(String value) {
        copyOnWrite();
        ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).setFcmId(value);
        return this;
    }

    public RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$Builder clearFcmId() {
        copyOnWrite();
        ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).clearFcmId();
        return this;
    }

    public RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$Builder setFcmIdBytes(
            ByteString value) {
        // Byte-form counterpart of setFcmId; the same copy-then-forward order applies.
        copyOnWrite();
        ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).setFcmIdBytes(value);
        return this;
    }

    @Override
    public boolean hasIbId() {
        return ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).hasIbId();
    }

    @Override
    public String getIbId() {
        return ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).getIbId();
    }

    @Override
    public ByteString getIbIdBytes() {
        return ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).getIbIdBytes();
    }

    public RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$Builder setIbId(String value) {
        copyOnWrite();
        ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).setIbId(value);
        return this;
    }

    public RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$Builder clearIbId() {
        copyOnWrite();
        ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).clearIbId();
        return this;
    }

    public RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$Builder setIbIdBytes(
            ByteString value) {
        // Byte-form counterpart of setIbId.
        copyOnWrite();
        ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).setIbIdBytes(value);
        return this;
    }

    @Override
    public boolean hasAccountId() {
        return ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).hasAccountId();
    }

    @Override
    public String getAccountId() {
        return ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).getAccountId();
    }

    @Override
    public ByteString getAccountIdBytes() {
        return ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).getAccountIdBytes();
    }

    public RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$Builder setAccountId(String value) {
        copyOnWrite();
        ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).setAccountId(value);
        return this;
    }

    public RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$Builder clearAccountId() {
        copyOnWrite();
        ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).clearAccountId();
        return this;
    }

    public RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$Builder setAccountIdBytes(
            ByteString value) {
        // Byte-form counterpart of setAccountId.
        copyOnWrite();
        ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).setAccountIdBytes(value);
        return this;
    }

    @Override
    public boolean hasUserType() {
        return ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).hasUserType();
    }

    @Override
    public RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$UserType getUserType() {
        return ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).getUserType();
    }

    /**
     * Takes one of the UserType constants, numbered 0 to 3; for example, USER_TYPE_IB has number
     * 2.
     */
    public RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$Builder setUserType(RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$UserType value) {
        copyOnWrite();
        ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).setUserType(value);
        return this;
    }

    public RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$Builder clearUserType() {
        // After copyOnWrite, the user type is reset on the builder's own instance only.
        copyOnWrite();
        ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).clearUserType();
        return this;
    }

    @Override
    public boolean hasManualOrAuto() {
        return ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).hasManualOrAuto();
    }

    @Override
    public RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$OrderPlacement getManualOrAuto() {
        return ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).getManualOrAuto();
    }

    /**
     * Takes an OrderPlacement constant, either MANUAL (number 1) or AUTO (number 2).
     */
    public RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$Builder setManualOrAuto(RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$OrderPlacement value) {
        copyOnWrite();
        ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).setManualOrAuto(value);
        return this;
    }

    public RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$Builder clearManualOrAuto() {
        // As with every mutator here, the copy must come before the clear so that earlier built
        // messages keep their value.
        copyOnWrite();
        ((RequestCancelAllOrdersOuterClass$RequestCancelAllOrders) this.instance).clearManualOrAuto();
        return this;
    }
}
