/*
 * Builds ResponseEasyToBorrowList protobuf-lite messages by forwarding every accessor and mutator
 * to the message object held in the inherited instance field of GeneratedMessageLite.Builder.
 * Reads go straight to that object. Each mutator first calls copyOnWrite, then forwards to the
 * message's matching method, then returns this so calls can be chained. The message carries an int
 * template id, three repeated string lists, three optional strings with ByteString variants, two
 * optional ints and an optional boolean. No field depends on another, so setters may be called in
 * any order before build().
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

/**
 * Implements the OrBuilder interface so code that only reads fields can accept either this builder
 * or a built message.
 */
public final class ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder
    extends GeneratedMessageLite.Builder<ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList, ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder>
    implements ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowListOrBuilder {

    /**
     * Not public, so only code in this package can construct a builder directly; the default
     * instance passed up tells the base class which message type it starts from.
     */
    ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder() {
        super(ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList.DEFAULT_INSTANCE);
    }

    /**
     * Reads, like this one, skip copyOnWrite because they never change the instance and so cannot
     * disturb a message already returned by build().
     */
    @Override
    public boolean hasTemplateId() {
        return ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).hasTemplateId();
    }

    @Override
    public int getTemplateId() {
        return ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).getTemplateId();
    }

    /**
     * copyOnWrite has to run before the write: after build() the builder's instance may be shared
     * with the returned message, and writing without it would change that message too.
     */
    public ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder setTemplateId(int value) {
        copyOnWrite();
        ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).setTemplateId(value);
        return this;
    }

    /**
     * Goes through copyOnWrite like every mutator, so clearing after a build leaves the built
     * message's template id unchanged.
     */
    public ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder clearTemplateId() {
        copyOnWrite();
        ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).clearTemplateId();
        return this;
    }

    /**
     * The returned list is wrapped unmodifiable, so changes must go through the add, set and clear
     * methods below, where copyOnWrite runs first.
     */
    @Override
    public java.util.List<String> getUserMsgList() {
        return java.util.Collections.unmodifiableList(
            ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).getUserMsgList());
    }

    @Override
    public int getUserMsgCount() {
        return ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).getUserMsgCount();
    }

    /**
     * The index is passed on without a check here; any bounds handling is left to the message.
     */
    @Override
    public String getUserMsg(int index) {
        return ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).getUserMsg(index);
    }

    /**
     * Gives the same element as a ByteString instead of a String.
     */
    @Override
    public ByteString getUserMsgBytes(int index) {
        return ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).getUserMsgBytes(index);
    }

    /**
     * Replaces the element at index in place; the list keeps its length, unlike addUserMsg, which
     * appends.
     */
    public ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder setUserMsg(int index, String value) {
        copyOnWrite();
        ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).setUserMsg(index, value);
        return this;
    }

    /**
     * Appends one message to the end of the list; the order of add calls becomes the list order.
     */
    public ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder addUserMsg(String value) {
        copyOnWrite();
        ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).addUserMsg(value);
        return this;
    }

    /**
     * One copyOnWrite covers the whole batch, and the values are appended in the iteration order
     * of the Iterable.
     */
    public ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder addAllUserMsg(Iterable<String> values) {
        copyOnWrite();
        ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).addAllUserMsg(values);
        return this;
    }

    /**
     * Empties the list; the other two repeated lists are left as they are.
     */
    public ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder clearUserMsg() {
        copyOnWrite();
        ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).clearUserMsg();
        return this;
    }

    /**
     * Appends an element given as a ByteString; there is no matching indexed set for bytes, so
     * replacing an element takes setUserMsg with a String.
     */
    public ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder addUserMsgBytes(ByteString value) {
        copyOnWrite();
        ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).addUserMsgBytes(value);
        return this;
    }

    /**
     * Second repeated string field, handled with exactly the same pattern as the user message
     * list: unmodifiable view for reading, copyOnWrite before each change.
     */
    @Override
    public java.util.List<String> getRqHandlerRpCodeList() {
        return java.util.Collections.unmodifiableList(
            ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).getRqHandlerRpCodeList());
    }

    @Override
    public int getRqHandlerRpCodeCount() {
        return ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).getRqHandlerRpCodeCount();
    }

    /**
     * As with getUserMsg, the index goes to the message unchecked.
     */
    @Override
    public String getRqHandlerRpCode(int index) {
        return ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).getRqHandlerRpCode(index);
    }

    @Override
    public ByteString getRqHandlerRpCodeBytes(int index) {
        return ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).getRqHandlerRpCodeBytes(index);
    }

    /**
     * Overwrites one existing entry; use addRqHandlerRpCode to grow the list.
     */
    public ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder setRqHandlerRpCode(int index, String value) {
        copyOnWrite();
        ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).setRqHandlerRpCode(index, value);
        return this;
    }

    public ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder addRqHandlerRpCode(String value) {
        copyOnWrite();
        ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).addRqHandlerRpCode(value);
        return this;
    }

    /**
     * All values are appended under one copyOnWrite, after any entries already present.
     */
    public ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder addAllRqHandlerRpCode(Iterable<String> values) {
        copyOnWrite();
        ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).addAllRqHandlerRpCode(values);
        return this;
    }

    /**
     * Clears only this list, not rpCode or userMsg.
     */
    public ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder clearRqHandlerRpCode() {
        copyOnWrite();
        ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).clearRqHandlerRpCode();
        return this;
    }

    /**
     * ByteString form of addRqHandlerRpCode for callers that already hold the bytes.
     */
    public ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder addRqHandlerRpCodeBytes(ByteString value) {
        copyOnWrite();
        ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).addRqHandlerRpCodeBytes(value);
        return this;
    }

    /**
     * Third repeated string field, with the same read-only view and copy-before-write rules as the
     * two lists above.
     */
    @Override
    public java.util.List<String> getRpCodeList() {
        return java.util.Collections.unmodifiableList(
            ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).getRpCodeList());
    }

    @Override
    public int getRpCodeCount() {
        return ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).getRpCodeCount();
    }

    /**
     * Index passed straight through to the message.
     */
    @Override
    public String getRpCode(int index) {
        return ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).getRpCode(index);
    }

    @Override
    public ByteString getRpCodeBytes(int index) {
        return ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).getRpCodeBytes(index);
    }

    /**
     * Replaces the entry at index; length is unchanged.
     */
    public ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder setRpCode(int index, String value) {
        copyOnWrite();
        ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).setRpCode(index, value);
        return this;
    }

    /**
     * Appends one code to the end of the list.
     */
    public ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder addRpCode(String value) {
        copyOnWrite();
        ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).addRpCode(value);
        return this;
    }

    /**
     * Bulk append in iteration order under a single copyOnWrite.
     */
    public ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder addAllRpCode(Iterable<String> values) {
        copyOnWrite();
        ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).addAllRpCode(values);
        return this;
    }

    /**
     * Empties the rpCode list only.
     */
    public ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder clearRpCode() {
        copyOnWrite();
        ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).clearRpCode();
        return this;
    }

    /**
     * Appends a ByteString entry, the bytes counterpart of addRpCode.
     */
    public ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder addRpCodeBytes(ByteString value) {
        copyOnWrite();
        ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).addRpCodeBytes(value);
        return this;
    }

    /**
     * First of three optional strings; each has a has method so callers can tell whether it was
     * set at all.
     */
    @Override
    public boolean hasBrokerDealer() {
        return ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).hasBrokerDealer();
    }

    @Override
    public String getBrokerDealer() {
        return ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).getBrokerDealer();
    }

    /**
     * Same field as getBrokerDealer, returned as a ByteString.
     */
    @Override
    public ByteString getBrokerDealerBytes() {
        return ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).getBrokerDealerBytes();
    }

    /**
     * Like every setter here, copyOnWrite runs first so previously built messages keep their old
     * broker dealer.
     */
    public ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder setBrokerDealer(String value) {
        copyOnWrite();
        ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).setBrokerDealer(value);
        return this;
    }

    /**
     * Goes through copyOnWrite before clearing, so already built messages are untouched.
     */
    public ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder clearBrokerDealer() {
        copyOnWrite();
        ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).clearBrokerDealer();
        return this;
    }

    /**
     * Sets the field from a ByteString instead of a String; both setters write the same field.
     */
    public ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder setBrokerDealerBytes(ByteString value) {
        copyOnWrite();
        ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).setBrokerDealerBytes(value);
        return this;
    }

    /**
     * Optional symbol string, with the same has, get, bytes, set and clear set of methods as
     * brokerDealer.
     */
    @Override
    public boolean hasSymbol() {
        return ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).hasSymbol();
    }

    @Override
    public String getSymbol() {
        return ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).getSymbol();
    }

    /**
     * ByteString view of the symbol field.
     */
    @Override
    public ByteString getSymbolBytes() {
        return ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).getSymbolBytes();
    }

    /**
     * copyOnWrite, then forward to the message, then return this.
     */
    public ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder setSymbol(String value) {
        copyOnWrite();
        ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).setSymbol(value);
        return this;
    }

    /**
     * Clears symbol only; symbolName is a separate field.
     */
    public ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder clearSymbol() {
        copyOnWrite();
        ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).clearSymbol();
        return this;
    }

    /**
     * Sets symbol from a ByteString; it shares storage with setSymbol.
     */
    public ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder setSymbolBytes(ByteString value) {
        copyOnWrite();
        ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).setSymbolBytes(value);
        return this;
    }

    /**
     * Optional symbolName string, a separate field from symbol with its own presence check.
     */
    @Override
    public boolean hasSymbolName() {
        return ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).hasSymbolName();
    }

    @Override
    public String getSymbolName() {
        return ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).getSymbolName();
    }

    /**
     * ByteString view of the symbolName field.
     */
    @Override
    public ByteString getSymbolNameBytes() {
        return ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).getSymbolNameBytes();
    }

    /**
     * Copy-before-write, then forward the new symbolName.
     */
    public ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder setSymbolName(String value) {
        copyOnWrite();
        ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).setSymbolName(value);
        return this;
    }

    /**
     * Clears symbolName without touching symbol.
     */
    public ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder clearSymbolName() {
        copyOnWrite();
        ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).clearSymbolName();
        return this;
    }

    /**
     * ByteString setter for the same symbolName field.
     */
    public ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder setSymbolNameBytes(ByteString value) {
        copyOnWrite();
        ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).setSymbolNameBytes(value);
        return this;
    }

    /**
     * First of two optional int quantities; hasQtyAvailable is the check for whether it was set,
     * since the getter returns a plain int.
     */
    @Override
    public boolean hasQtyAvailable() {
        return ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).hasQtyAvailable();
    }

    @Override
    public int getQtyAvailable() {
        return ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).getQtyAvailable();
    }

    /**
     * Forwards the int as given; no range check is made here.
     */
    public ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder setQtyAvailable(int value) {
        copyOnWrite();
        ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).setQtyAvailable(value);
        return this;
    }

    /**
     * Clears through copyOnWrite so built messages keep their value.
     */
    public ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder clearQtyAvailable() {
        copyOnWrite();
        ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).clearQtyAvailable();
        return this;
    }

    /**
     * Second optional int quantity, handled the same way as qtyAvailable.
     */
    @Override
    public boolean hasQtyNeeded() {
        return ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).hasQtyNeeded();
    }

    @Override
    public int getQtyNeeded() {
        return ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).getQtyNeeded();
    }

    /**
     * No check is made here against qtyAvailable; each quantity is set on its own.
     */
    public ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder setQtyNeeded(int value) {
        copyOnWrite();
        ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).setQtyNeeded(value);
        return this;
    }

    /**
     * Clears qtyNeeded only.
     */
    public ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder clearQtyNeeded() {
        copyOnWrite();
        ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).clearQtyNeeded();
        return this;
    }

    /**
     * getBorrowable returns a plain boolean, so callers that need to know whether the field was
     * set check hasBorrowable first.
     */
    @Override
    public boolean hasBorrowable() {
        return ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).hasBorrowable();
    }

    @Override
    public boolean getBorrowable() {
        return ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).getBorrowable();
    }

    /**
     * copyOnWrite, then store the flag on the message.
     */
    public ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder setBorrowable(boolean value) {
        copyOnWrite();
        ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).setBorrowable(value);
        return this;
    }

    /**
     * Last mutator; like all the others it copies before writing and returns this.
     */
    public ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder clearBorrowable() {
        copyOnWrite();
        ((ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList) instance).clearBorrowable();
        return this;
    }
}
