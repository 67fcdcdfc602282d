/*
 * Builds the response message in the protobuf lite style by wrapping one message object held in
 * the inherited instance field. Reads pass straight through to that object. Each setter, adder and
 * clearer first calls copyOnWrite, then delegates to the message's own mutator, and returns the
 * builder so calls can be chained. The message has an int template id, three repeated string
 * fields readable as String or ByteString, an optional basket id string, and two optional int
 * fields.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

/**
 * Builder for the modify-order response; every mutator copies the message
 * instance before changing it.
 */
public final class ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder
        extends GeneratedMessageLite.Builder<ResponseModifyOrderOuterClass$ResponseModifyOrder, ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder>
        implements ResponseModifyOrderOuterClass$ResponseModifyOrderOrBuilder {
    /**
     * Starts from the shared DEFAULT_INSTANCE, so a new builder reports every optional field unset
     * and every list empty. The first mutator's copyOnWrite replaces that shared object with a
     * private copy before any field is written.
     */
    ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder() {
        super(ResponseModifyOrderOuterClass$ResponseModifyOrder.DEFAULT_INSTANCE);
    }

    /**
     * Presence is tracked apart from the value, so a template id explicitly set to 0 still reports
     * true here.
     */
    @Override
    public boolean hasTemplateId() {
        return ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).hasTemplateId();
    }

    @Override
    public int getTemplateId() {
        return ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).getTemplateId();
    }

    public ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder setTemplateId(int value) {
        // copyOnWrite has to run before the delegate call, because writing to instance first could
        // change a message already returned by build() or the shared default. The same order is
        // kept in every mutator below.
        copyOnWrite();
        ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).setTemplateId(value);
        return this;
    }

    /**
     * After clearing, hasTemplateId reports false again, as on a new builder.
     */
    public ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder clearTemplateId() {
        copyOnWrite();
        ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).clearTemplateId();
        return this;
    }

    @Override
    public List
    getUserMsgList() {
        // The unmodifiable wrapper lets callers read the list but stops them adding to it or
        // removing from it. Any change would skip copyOnWrite and could alter a message that was
        // already built.
        return Collections.unmodifiableList(
                ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).getUserMsgList());
    }

    @Override
    public int getUserMsgCount() {
        return ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).getUserMsgCount();
    }

    /**
     * Reads a single element by position. Valid indexes run from 0 to getUserMsgCount() - 1.
     */
    @Override
    public String getUserMsg(int index) {
        return ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).getUserMsg(index);
    }

    @Override
    public ByteString
    getUserMsgBytes(int index) {
        return ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).getUserMsgBytes(index);
    }

    /**
     * Replaces an existing element and never grows the list. For example, ["a", "b"] with
     * setUserMsg(1, "c") becomes ["a", "c"]. Use addUserMsg to append.
     */
    public ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder setUserMsg(
            int index, String value) {
        copyOnWrite();
        ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).setUserMsg(index, value);
        return this;
    }

    public ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder addUserMsg(
            String value) {
        copyOnWrite();
        ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).addUserMsg(value);
        return this;
    }

    /**
     * Appends every value in iteration order after the existing elements. One existing element
     * plus an iterable of two gives a count of 3.
     */
    public ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder addAllUserMsg(
            Iterable values) {
        copyOnWrite();
        ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).addAllUserMsg(values);
        return this;
    }

    /**
     * Empties the repeated field, so getUserMsgCount returns 0 afterwards.
     */
    public ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder clearUserMsg() {
        copyOnWrite();
        ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).clearUserMsg();
        return this;
    }

    /**
     * Appends to the same repeated field as addUserMsg, but takes the element as a ByteString
     * instead of a String.
     */
    public ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder addUserMsgBytes(
            ByteString value) {
        copyOnWrite();
        ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).addUserMsgBytes(value);
        return this;
    }

    /**
     * Second repeated string field, with the same read, set, add, add-all, clear and bytes
     * operations as the user message list. Changes to it leave the other lists untouched.
     */
    @Override
    public List
    getRqHandlerRpCodeList() {
        return Collections.unmodifiableList(
                ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).getRqHandlerRpCodeList());
    }

    @Override
    public int getRqHandlerRpCodeCount() {
        return ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).getRqHandlerRpCodeCount();
    }

    @Override
    public String getRqHandlerRpCode(int index) {
        return ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).getRqHandlerRpCode(index);
    }

    @Override
    public ByteString
    getRqHandlerRpCodeBytes(int index) {
        return ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).getRqHandlerRpCodeBytes(index);
    }

    /**
     * Positional replace, like setUserMsg, but applied to this field's own list.
     */
    public ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder setRqHandlerRpCode(
            int index, String value) {
        copyOnWrite();
        ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).setRqHandlerRpCode(index, value);
        return this;
    }

    public ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder addRqHandlerRpCode(
            String value) {
        copyOnWrite();
        ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).addRqHandlerRpCode(value);
        return this;
    }

    /**
     * Appends the iterable's values after the existing elements, in iteration order.
     */
    public ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder addAllRqHandlerRpCode(
            Iterable values) {
        copyOnWrite();
        ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).addAllRqHandlerRpCode(values);
        return this;
    }

    public ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder clearRqHandlerRpCode() {
        copyOnWrite();
        ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).clearRqHandlerRpCode();
        return this;
    }

    public ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder addRqHandlerRpCodeBytes(
            ByteString value) {
        copyOnWrite();
        ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).addRqHandlerRpCodeBytes(value);
        return this;
    }

    /**
     * Third repeated string field, a list separate from the two above with the same operation set.
     */
    @Override
    public List
    getRpCodeList() {
        return Collections.unmodifiableList(
                ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).getRpCodeList());
    }

    @Override
    public int getRpCodeCount() {
        return ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).getRpCodeCount();
    }

    @Override
    public String getRpCode(int index) {
        return ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).getRpCode(index);
    }

    @Override
    public ByteString
    getRpCodeBytes(int index) {
        return ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).getRpCodeBytes(index);
    }

    public ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder setRpCode(
            int index, String value) {
        copyOnWrite();
        ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).setRpCode(index, value);
        return this;
    }

    public ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder addRpCode(
            String value) {
        copyOnWrite();
        ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).addRpCode(value);
        return this;
    }

    public ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder addAllRpCode(
            Iterable values) {
        copyOnWrite();
        ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).addAllRpCode(values);
        return this;
    }

    public ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder clearRpCode() {
        copyOnWrite();
        ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).clearRpCode();
        return this;
    }

    /**
     * Appends one ByteString element to the same list that addRpCode extends.
     */
    public ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder addRpCodeBytes(
            ByteString value) {
        copyOnWrite();
        ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).addRpCodeBytes(value);
        return this;
    }

    /**
     * Tells an unset basket id apart from one explicitly set, which matters when the value looks
     * empty.
     */
    @Override
    public boolean hasBasketId() {
        return ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).hasBasketId();
    }

    @Override
    public String getBasketId() {
        return ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).getBasketId();
    }

    /**
     * Returns the basket id as a ByteString, the form used in the message's serialized bytes.
     */
    @Override
    public ByteString
    getBasketIdBytes() {
        return ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).getBasketIdBytes();
    }

    public ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder setBasketId(
            String value) {
        copyOnWrite();
        ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).setBasketId(value);
        return this;
    }

    public ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder clearBasketId() {
        copyOnWrite();
        ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).clearBasketId();
        return this;
    }

    /**
     * Writes the same basket id field as setBasketId, but from raw bytes instead of a String.
     */
    public ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder setBasketIdBytes(
            ByteString value) {
        copyOnWrite();
        ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).setBasketIdBytes(value);
        return this;
    }

    /**
     * One of two optional int fields with presence tracking. The has method separates an explicit
     * 0 from a value that was never set.
     */
    @Override
    public boolean hasSsboe() {
        return ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).hasSsboe();
    }

    @Override
    public int getSsboe() {
        return ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).getSsboe();
    }

    /**
     * Goes through copyOnWrite like every other mutator, so an earlier built message keeps its own
     * ssboe.
     */
    public ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder setSsboe(int value) {
        copyOnWrite();
        ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).setSsboe(value);
        return this;
    }

    public ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder clearSsboe() {
        copyOnWrite();
        ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).clearSsboe();
        return this;
    }

    /**
     * Second optional int field, with the same has, get, set and clear pattern as ssboe.
     */
    @Override
    public boolean hasUsecs() {
        return ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).hasUsecs();
    }

    @Override
    public int getUsecs() {
        return ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).getUsecs();
    }

    public ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder setUsecs(int value) {
        copyOnWrite();
        ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).setUsecs(value);
        return this;
    }

    /**
     * The last mutator, kept to the same copy-then-delegate order so that clearing usecs cannot
     * affect a built message.
     */
    public ResponseModifyOrderOuterClass$ResponseModifyOrder$Builder clearUsecs() {
        copyOnWrite();
        ((ResponseModifyOrderOuterClass$ResponseModifyOrder) instance).clearUsecs();
        return this;
    }
}
