/*
 * Builds a ResponseOCOOrder message by forwarding every read and write to the message instance
 * held by the protobuf lite builder base class. Getters read straight from that instance. Each
 * mutator first calls copyOnWrite, then applies its change to the instance, then returns this so
 * calls can be chained. The message has one optional int field, five repeated string fields that
 * can be read as String or as ByteString, and two repeated int fields. Getters and mutators share
 * the same instance, so a getter sees every change made on this builder before it.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

public final class ResponseOcoOrder$ResponseOCOOrder$Builder
extends GeneratedMessageLite.Builder<ResponseOcoOrder$ResponseOCOOrder, ResponseOcoOrder$ResponseOCOOrder$Builder>
implements ResponseOcoOrder$ResponseOCOOrderOrBuilder {
    /**
     * Seeds the builder with the message's shared default instance. The constructor is
     * package-private, so only code in this package can create a builder.
     */
    ResponseOcoOrder$ResponseOCOOrder$Builder() {
        super(ResponseOcoOrder$ResponseOCOOrder.DEFAULT_INSTANCE);
    }

    @Override
    public boolean hasTemplateId() {
        // Lets a caller tell an unset template id from one explicitly set to 0, which
        // getTemplateId cannot do because both read as 0.
        return ((ResponseOcoOrder$ResponseOCOOrder)this.instance).hasTemplateId();
    }

    @Override
    public int getTemplateId() {
        return ((ResponseOcoOrder$ResponseOCOOrder)this.instance).getTemplateId();
    }

    public ResponseOcoOrder$ResponseOCOOrder$Builder setTemplateId(int value) {
        // copyOnWrite must come before the change: it gives the builder its own mutable instance,
        // so a message already returned by build keeps its old value.
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).setTemplateId(value);
        return this;
    }

    public ResponseOcoOrder$ResponseOCOOrder$Builder clearTemplateId() {
        // Clearing removes the value and its presence, so afterwards hasTemplateId is false and
        // getTemplateId returns the default again.
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).clearTemplateId();
        return this;
    }

    @Override
    public List<String> getUserMsgList() {
        // The list is wrapped read-only so callers cannot edit it directly and bypass copyOnWrite.
        // It is a view rather than a snapshot, so later adds on this builder show through it.
        return Collections.unmodifiableList(((ResponseOcoOrder$ResponseOCOOrder)this.instance).getUserMsgList());
    }

    @Override
    public int getUserMsgCount() {
        return ((ResponseOcoOrder$ResponseOCOOrder)this.instance).getUserMsgCount();
    }

    @Override
    public String getUserMsg(int index) {
        // The index must be in the range 0 to getUserMsgCount() minus 1.
        return ((ResponseOcoOrder$ResponseOCOOrder)this.instance).getUserMsg(index);
    }

    @Override
    public ByteString getUserMsgBytes(int index) {
        // Returns the same element as getUserMsg(index), encoded as bytes instead of decoded to a
        // String.
        return ((ResponseOcoOrder$ResponseOCOOrder)this.instance).getUserMsgBytes(index);
    }

    /**
     * Replaces an element that already exists. It never grows the list, so the index must already
     * be valid.
     */
    public ResponseOcoOrder$ResponseOCOOrder$Builder setUserMsg(int index, String value) {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).setUserMsg(index, value);
        return this;
    }

    /**
     * Appends to the end of the list. For example, two calls on an empty list give a count of 2,
     * with the values at indexes 0 and 1.
     */
    public ResponseOcoOrder$ResponseOCOOrder$Builder addUserMsg(String value) {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).addUserMsg(value);
        return this;
    }

    /**
     * Appends the values in iteration order after any existing entries rather than replacing them;
     * call clearUserMsg first to replace the whole list.
     */
    public ResponseOcoOrder$ResponseOCOOrder$Builder addAllUserMsg(Iterable<String> values) {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).addAllUserMsg(values);
        return this;
    }

    /**
     * Empties the repeated field, so getUserMsgCount returns 0 afterwards.
     */
    public ResponseOcoOrder$ResponseOCOOrder$Builder clearUserMsg() {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).clearUserMsg();
        return this;
    }

    /**
     * Appends an element given as bytes instead of a String; getUserMsg reads it back as a String.
     */
    public ResponseOcoOrder$ResponseOCOOrder$Builder addUserMsgBytes(ByteString value) {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).addUserMsgBytes(value);
        return this;
    }

    @Override
    public List<String> getUserTagList() {
        // The same read-only view as getUserMsgList, applied to the user tag entries.
        return Collections.unmodifiableList(((ResponseOcoOrder$ResponseOCOOrder)this.instance).getUserTagList());
    }

    @Override
    public int getUserTagCount() {
        return ((ResponseOcoOrder$ResponseOCOOrder)this.instance).getUserTagCount();
    }

    @Override
    public String getUserTag(int index) {
        return ((ResponseOcoOrder$ResponseOCOOrder)this.instance).getUserTag(index);
    }

    @Override
    public ByteString getUserTagBytes(int index) {
        return ((ResponseOcoOrder$ResponseOCOOrder)this.instance).getUserTagBytes(index);
    }

    /**
     * As with setUserMsg, only an existing index can be overwritten here.
     */
    public ResponseOcoOrder$ResponseOCOOrder$Builder setUserTag(int index, String value) {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).setUserTag(index, value);
        return this;
    }

    public ResponseOcoOrder$ResponseOCOOrder$Builder addUserTag(String value) {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).addUserTag(value);
        return this;
    }

    /**
     * Adds to the existing tags rather than replacing them.
     */
    public ResponseOcoOrder$ResponseOCOOrder$Builder addAllUserTag(Iterable<String> values) {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).addAllUserTag(values);
        return this;
    }

    public ResponseOcoOrder$ResponseOCOOrder$Builder clearUserTag() {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).clearUserTag();
        return this;
    }

    /**
     * The byte-form append for tags, parallel to addUserMsgBytes.
     */
    public ResponseOcoOrder$ResponseOCOOrder$Builder addUserTagBytes(ByteString value) {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).addUserTagBytes(value);
        return this;
    }

    @Override
    public List<String> getRqHandlerRpCodeList() {
        // A read-only view of the request handler code entries, which are stored separately from
        // the entries returned by getRpCodeList.
        return Collections.unmodifiableList(((ResponseOcoOrder$ResponseOCOOrder)this.instance).getRqHandlerRpCodeList());
    }

    @Override
    public int getRqHandlerRpCodeCount() {
        return ((ResponseOcoOrder$ResponseOCOOrder)this.instance).getRqHandlerRpCodeCount();
    }

    @Override
    public String getRqHandlerRpCode(int index) {
        return ((ResponseOcoOrder$ResponseOCOOrder)this.instance).getRqHandlerRpCode(index);
    }

    @Override
    public ByteString getRqHandlerRpCodeBytes(int index) {
        return ((ResponseOcoOrder$ResponseOCOOrder)this.instance).getRqHandlerRpCodeBytes(index);
    }

    /**
     * Overwrites only an existing position; to append, use addRqHandlerRpCode.
     */
    public ResponseOcoOrder$ResponseOCOOrder$Builder setRqHandlerRpCode(int index, String value) {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).setRqHandlerRpCode(index, value);
        return this;
    }

    public ResponseOcoOrder$ResponseOCOOrder$Builder addRqHandlerRpCode(String value) {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).addRqHandlerRpCode(value);
        return this;
    }

    /**
     * Appends after the current entries, keeping the order of the iterable.
     */
    public ResponseOcoOrder$ResponseOCOOrder$Builder addAllRqHandlerRpCode(Iterable<String> values) {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).addAllRqHandlerRpCode(values);
        return this;
    }

    public ResponseOcoOrder$ResponseOCOOrder$Builder clearRqHandlerRpCode() {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).clearRqHandlerRpCode();
        return this;
    }

    public ResponseOcoOrder$ResponseOCOOrder$Builder addRqHandlerRpCodeBytes(ByteString value) {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).addRqHandlerRpCodeBytes(value);
        return this;
    }

    @Override
    public List<String> getRpCodeList() {
        // A read-only view that reflects the live list in the instance held by the builder.
        return Collections.unmodifiableList(((ResponseOcoOrder$ResponseOCOOrder)this.instance).getRpCodeList());
    }

    @Override
    public int getRpCodeCount() {
        return ((ResponseOcoOrder$ResponseOCOOrder)this.instance).getRpCodeCount();
    }

    @Override
    public String getRpCode(int index) {
        return ((ResponseOcoOrder$ResponseOCOOrder)this.instance).getRpCode(index);
    }

    @Override
    public ByteString getRpCodeBytes(int index) {
        return ((ResponseOcoOrder$ResponseOCOOrder)this.instance).getRpCodeBytes(index);
    }

    /**
     * The index must be below getRpCodeCount(); this call never extends the list.
     */
    public ResponseOcoOrder$ResponseOCOOrder$Builder setRpCode(int index, String value) {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).setRpCode(index, value);
        return this;
    }

    /**
     * Each call adds one more entry, so the count grows by one.
     */
    public ResponseOcoOrder$ResponseOCOOrder$Builder addRpCode(String value) {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).addRpCode(value);
        return this;
    }

    /**
     * Adds to what is already present; use clearRpCode first if the list should be replaced.
     */
    public ResponseOcoOrder$ResponseOCOOrder$Builder addAllRpCode(Iterable<String> values) {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).addAllRpCode(values);
        return this;
    }

    public ResponseOcoOrder$ResponseOCOOrder$Builder clearRpCode() {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).clearRpCode();
        return this;
    }

    /**
     * Appends the given bytes as one more rp code entry.
     */
    public ResponseOcoOrder$ResponseOCOOrder$Builder addRpCodeBytes(ByteString value) {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).addRpCodeBytes(value);
        return this;
    }

    @Override
    public List<String> getBasketIdList() {
        // A read-only view of the basket ids in insertion order.
        return Collections.unmodifiableList(((ResponseOcoOrder$ResponseOCOOrder)this.instance).getBasketIdList());
    }

    @Override
    public int getBasketIdCount() {
        return ((ResponseOcoOrder$ResponseOCOOrder)this.instance).getBasketIdCount();
    }

    @Override
    public String getBasketId(int index) {
        return ((ResponseOcoOrder$ResponseOCOOrder)this.instance).getBasketId(index);
    }

    @Override
    public ByteString getBasketIdBytes(int index) {
        return ((ResponseOcoOrder$ResponseOCOOrder)this.instance).getBasketIdBytes(index);
    }

    /**
     * Replaces the basket id at an existing index only.
     */
    public ResponseOcoOrder$ResponseOCOOrder$Builder setBasketId(int index, String value) {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).setBasketId(index, value);
        return this;
    }

    public ResponseOcoOrder$ResponseOCOOrder$Builder addBasketId(String value) {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).addBasketId(value);
        return this;
    }

    /**
     * Appends all given ids after any existing ones.
     */
    public ResponseOcoOrder$ResponseOCOOrder$Builder addAllBasketId(Iterable<String> values) {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).addAllBasketId(values);
        return this;
    }

    public ResponseOcoOrder$ResponseOCOOrder$Builder clearBasketId() {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).clearBasketId();
        return this;
    }

    /**
     * The byte form of addBasketId.
     */
    public ResponseOcoOrder$ResponseOCOOrder$Builder addBasketIdBytes(ByteString value) {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).addBasketIdBytes(value);
        return this;
    }

    @Override
    public List<Integer> getSsboeList() {
        // Repeated int values come back boxed as Integer in this list, while getSsboe(index)
        // returns the primitive int.
        return Collections.unmodifiableList(((ResponseOcoOrder$ResponseOCOOrder)this.instance).getSsboeList());
    }

    @Override
    public int getSsboeCount() {
        return ((ResponseOcoOrder$ResponseOCOOrder)this.instance).getSsboeCount();
    }

    @Override
    public int getSsboe(int index) {
        return ((ResponseOcoOrder$ResponseOCOOrder)this.instance).getSsboe(index);
    }

    /**
     * Overwrites an existing position. Unlike the string fields, the int fields have no Bytes
     * variant.
     */
    public ResponseOcoOrder$ResponseOCOOrder$Builder setSsboe(int index, int value) {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).setSsboe(index, value);
        return this;
    }

    public ResponseOcoOrder$ResponseOCOOrder$Builder addSsboe(int value) {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).addSsboe(value);
        return this;
    }

    /**
     * Accepts any iterable of Integer and appends the values after the existing ones, keeping
     * their order.
     */
    public ResponseOcoOrder$ResponseOCOOrder$Builder addAllSsboe(Iterable<? extends Integer> values) {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).addAllSsboe(values);
        return this;
    }

    /**
     * Empties the ssboe list; the other repeated fields are left unchanged.
     */
    public ResponseOcoOrder$ResponseOCOOrder$Builder clearSsboe() {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).clearSsboe();
        return this;
    }

    @Override
    public List<Integer> getUsecsList() {
        // Read-only boxed view of the usecs values. The usecs list is stored separately from the
        // ssboe list, so the two can differ in length.
        return Collections.unmodifiableList(((ResponseOcoOrder$ResponseOCOOrder)this.instance).getUsecsList());
    }

    @Override
    public int getUsecsCount() {
        return ((ResponseOcoOrder$ResponseOCOOrder)this.instance).getUsecsCount();
    }

    @Override
    public int getUsecs(int index) {
        return ((ResponseOcoOrder$ResponseOCOOrder)this.instance).getUsecs(index);
    }

    /**
     * The index must be within 0 to getUsecsCount() minus 1; this call does not append.
     */
    public ResponseOcoOrder$ResponseOCOOrder$Builder setUsecs(int index, int value) {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).setUsecs(index, value);
        return this;
    }

    /**
     * Appends one value, so getUsecsCount grows by one.
     */
    public ResponseOcoOrder$ResponseOCOOrder$Builder addUsecs(int value) {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).addUsecs(value);
        return this;
    }

    /**
     * Appends each value in iteration order after the current entries.
     */
    public ResponseOcoOrder$ResponseOCOOrder$Builder addAllUsecs(Iterable<? extends Integer> values) {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).addAllUsecs(values);
        return this;
    }

    /**
     * Empties only the usecs list.
     */
    public ResponseOcoOrder$ResponseOCOOrder$Builder clearUsecs() {
        this.copyOnWrite();
        ((ResponseOcoOrder$ResponseOCOOrder)this.instance).clearUsecs();
        return this;
    }
}
