/*
 * Builds the depth-by-order snapshot response message in the protobuf-lite style: the builder
 * wraps one message instance and passes every read and write through to it. Reads go straight to
 * the current instance. Every mutator first calls copyOnWrite, so a shared or default instance is
 * copied before it changes, and a builder made from DEFAULT_INSTANCE never alters that default.
 * The fields are single values with presence (template id, exchange, symbol, sequence number,
 * side, price) and repeated lists (user messages, two kinds of response codes, sizes, priorities,
 * exchange order ids). Each mutator returns the same builder, so calls can chain before build().
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

/**
 * Also implements the read-only OrBuilder interface, so code that only inspects fields can take
 * either a finished message or a builder still being filled.
 */
public final class ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder extends GeneratedMessageLite.Builder<ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot, ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder> implements ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshotOrBuilder {
    /**
     * Package-private, so only code in this protocol package can create a builder. It starts from
     * the shared default instance, which the first mutator swaps for a private copy.
     */
    ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder() {
        super(ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot.DEFAULT_INSTANCE);
    }

    @Override
    public boolean hasTemplateId() {
        // Presence is read from the wrapped message, so this tells an unset template id apart from
        // one explicitly set to the same value a getter would return when unset.
        return ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).hasTemplateId();
    }

    @Override
    public int getTemplateId() {
        return ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).getTemplateId();
    }

    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder setTemplateId(int value) {
        // copyOnWrite must run before the write. Without it, a value set after build() would leak
        // into the message already handed out, or a fresh builder would modify DEFAULT_INSTANCE.
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).setTemplateId(value);
        // Returning this lets calls chain, for example
        // setTemplateId(n).setSymbol(s).setExchange(e).
        return this;
    }

    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder clearTemplateId() {
        // Clearing is also a write, so it copies first, just as the setter does. Afterwards
        // hasTemplateId reports the field as unset again.
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).clearTemplateId();
        return this;
    }

    @Override
    public List<String> getUserMsgList() {
        // Returned as a read-only wrapper so a caller can't edit the list behind the builder's
        // back and skip copyOnWrite. Changes must go through setUserMsg, addUserMsg,
        // addAllUserMsg, addUserMsgBytes or clearUserMsg.
        return Collections.unmodifiableList(((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).getUserMsgList());
    }

    @Override
    public int getUserMsgCount() {
        return ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).getUserMsgCount();
    }

    @Override
    public String getUserMsg(int index) {
        // index is zero-based into the list whose size getUserMsgCount reports, so valid values
        // run from 0 to count minus 1.
        return ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).getUserMsg(index);
    }

    @Override
    public ByteString getUserMsgBytes(int index) {
        // Gives the same element as raw bytes instead of a String, for callers that need the wire
        // form.
        return ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).getUserMsgBytes(index);
    }

    /**
     * Replaces an element that already exists at index and doesn't grow the list. Use addUserMsg
     * to append.
     */
    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder setUserMsg(int index, String value) {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).setUserMsg(index, value);
        return this;
    }

    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder addUserMsg(String value) {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).addUserMsg(value);
        return this;
    }

    /**
     * One copyOnWrite covers the whole batch. The values are appended in iteration order after
     * those already present, so adding [a, b] to [x] gives [x, a, b].
     */
    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder addAllUserMsg(Iterable<String> values) {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).addAllUserMsg(values);
        return this;
    }

    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder clearUserMsg() {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).clearUserMsg();
        return this;
    }

    /**
     * Appends an element given as bytes, the counterpart of getUserMsgBytes.
     */
    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder addUserMsgBytes(ByteString value) {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).addUserMsgBytes(value);
        return this;
    }

    @Override
    public List<String> getRqHandlerRpCodeList() {
        // Wrapped read-only, like getUserMsgList. This list and the one from getRpCodeList are
        // separate repeated fields, each with its own count and indices.
        return Collections.unmodifiableList(((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).getRqHandlerRpCodeList());
    }

    @Override
    public int getRqHandlerRpCodeCount() {
        return ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).getRqHandlerRpCodeCount();
    }

    @Override
    public String getRqHandlerRpCode(int index) {
        return ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).getRqHandlerRpCode(index);
    }

    @Override
    public ByteString getRqHandlerRpCodeBytes(int index) {
        return ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).getRqHandlerRpCodeBytes(index);
    }

    /**
     * Overwrites one existing rq-handler code in place. Appending is done by addRqHandlerRpCode or
     * addAllRqHandlerRpCode.
     */
    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder setRqHandlerRpCode(int index, String value) {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).setRqHandlerRpCode(index, value);
        return this;
    }

    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder addRqHandlerRpCode(String value) {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).addRqHandlerRpCode(value);
        return this;
    }

    /**
     * Like addAllUserMsg: one copy, then all values appended in order behind the current entries.
     */
    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder addAllRqHandlerRpCode(Iterable<String> values) {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).addAllRqHandlerRpCode(values);
        return this;
    }

    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder clearRqHandlerRpCode() {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).clearRqHandlerRpCode();
        return this;
    }

    /**
     * Appends a code given as bytes to the same list that addRqHandlerRpCode extends.
     */
    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder addRqHandlerRpCodeBytes(ByteString value) {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).addRqHandlerRpCodeBytes(value);
        return this;
    }

    @Override
    public List<String> getRpCodeList() {
        // Read-only view of the rp code list. It is edited only through the setRpCode, addRpCode,
        // addAllRpCode, addRpCodeBytes and clearRpCode methods below.
        return Collections.unmodifiableList(((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).getRpCodeList());
    }

    @Override
    public int getRpCodeCount() {
        return ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).getRpCodeCount();
    }

    @Override
    public String getRpCode(int index) {
        return ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).getRpCode(index);
    }

    @Override
    public ByteString getRpCodeBytes(int index) {
        return ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).getRpCodeBytes(index);
    }

    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder setRpCode(int index, String value) {
        // Replaces the code at index without changing getRpCodeCount.
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).setRpCode(index, value);
        return this;
    }

    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder addRpCode(String value) {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).addRpCode(value);
        return this;
    }

    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder addAllRpCode(Iterable<String> values) {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).addAllRpCode(values);
        return this;
    }

    /**
     * Empties the whole rp code list, so getRpCodeCount is zero afterwards.
     */
    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder clearRpCode() {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).clearRpCode();
        return this;
    }

    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder addRpCodeBytes(ByteString value) {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).addRpCodeBytes(value);
        return this;
    }

    @Override
    public boolean hasExchange() {
        // Exchange is a single optional string, so presence is reported here, unlike the repeated
        // string fields above, which only have counts.
        return ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).hasExchange();
    }

    @Override
    public String getExchange() {
        return ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).getExchange();
    }

    @Override
    public ByteString getExchangeBytes() {
        // Bytes view of the same field that getExchange reads as a String.
        return ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).getExchangeBytes();
    }

    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder setExchange(String value) {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).setExchange(value);
        return this;
    }

    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder clearExchange() {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).clearExchange();
        return this;
    }

    /**
     * Sets the exchange from bytes instead of a String. After either setter, hasExchange reports
     * the field as present.
     */
    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder setExchangeBytes(ByteString value) {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).setExchangeBytes(value);
        return this;
    }

    @Override
    public boolean hasSymbol() {
        // Symbol follows the same single-string pattern as exchange: a presence check, String and
        // bytes getters, two setters and a clear.
        return ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).hasSymbol();
    }

    @Override
    public String getSymbol() {
        return ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).getSymbol();
    }

    @Override
    public ByteString getSymbolBytes() {
        return ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).getSymbolBytes();
    }

    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder setSymbol(String value) {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).setSymbol(value);
        return this;
    }

    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder clearSymbol() {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).clearSymbol();
        return this;
    }

    /**
     * Bytes counterpart of setSymbol, writing the same field.
     */
    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder setSymbolBytes(ByteString value) {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).setSymbolBytes(value);
        return this;
    }

    @Override
    public boolean hasSequenceNumber() {
        return ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).hasSequenceNumber();
    }

    @Override
    public long getSequenceNumber() {
        // Returns a long, so the value is read at full 64-bit width.
        return ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).getSequenceNumber();
    }

    /**
     * This builder applies no range or ordering check of its own to the sequence number. Whatever
     * the wrapped message accepts is stored.
     */
    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder setSequenceNumber(long value) {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).setSequenceNumber(value);
        return this;
    }

    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder clearSequenceNumber() {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).clearSequenceNumber();
        return this;
    }

    @Override
    public boolean hasDepthSide() {
        return ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).hasDepthSide();
    }

    @Override
    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$TransactionType getDepthSide() {
        // Returns the enum declared in the next file, BUY (1) or SELL (2), rather than a raw
        // number.
        return ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).getDepthSide();
    }

    /**
     * Takes the enum instead of an int, so only BUY or SELL can be passed in.
     */
    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder setDepthSide(ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$TransactionType value) {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).setDepthSide(value);
        return this;
    }

    /**
     * After clearing, hasDepthSide reports the side as unset.
     */
    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder clearDepthSide() {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).clearDepthSide();
        return this;
    }

    @Override
    public boolean hasDepthPrice() {
        return ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).hasDepthPrice();
    }

    @Override
    public double getDepthPrice() {
        // The price is a single double with its own presence flag from hasDepthPrice.
        return ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).getDepthPrice();
    }

    /**
     * Copies first, then stores the price. A later clearDepthPrice makes hasDepthPrice report it
     * as unset.
     */
    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder setDepthPrice(double value) {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).setDepthPrice(value);
        return this;
    }

    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder clearDepthPrice() {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).clearDepthPrice();
        return this;
    }

    /**
     * The depth size, order priority and exchange order id lists are each changed on their own.
     * Nothing in this builder keeps their lengths matched, so callers that pair entries by index
     * must add to each list in step.
     */
    @Override
    public List<Integer> getDepthSizeList() {
        // Boxed Integer view for the list, while getDepthSize returns the primitive int for one
        // element.
        return Collections.unmodifiableList(((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).getDepthSizeList());
    }

    @Override
    public int getDepthSizeCount() {
        return ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).getDepthSizeCount();
    }

    @Override
    public int getDepthSize(int index) {
        return ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).getDepthSize(index);
    }

    /**
     * Overwrites the size at an existing index and leaves the list length unchanged.
     */
    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder setDepthSize(int index, int value) {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).setDepthSize(index, value);
        return this;
    }

    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder addDepthSize(int value) {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).addDepthSize(value);
        return this;
    }

    /**
     * Accepts any Iterable of Integer or a subtype, for example a List<Integer>, and appends its
     * values in order.
     */
    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder addAllDepthSize(Iterable<? extends Integer> values) {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).addAllDepthSize(values);
        return this;
    }

    /**
     * Empties the size list, so getDepthSizeCount is zero afterwards.
     */
    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder clearDepthSize() {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).clearDepthSize();
        return this;
    }

    @Override
    public List<Long> getDepthOrderPriorityList() {
        // Boxed Long view of the priority list, wrapped read-only like the other repeated getters.
        return Collections.unmodifiableList(((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).getDepthOrderPriorityList());
    }

    @Override
    public int getDepthOrderPriorityCount() {
        return ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).getDepthOrderPriorityCount();
    }

    @Override
    public long getDepthOrderPriority(int index) {
        // Returns the primitive long at index, with the same zero-based range as
        // getDepthOrderPriorityCount implies.
        return ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).getDepthOrderPriority(index);
    }

    /**
     * Replaces one priority in place. Use addDepthOrderPriority to grow the list.
     */
    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder setDepthOrderPriority(int index, long value) {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).setDepthOrderPriority(index, value);
        return this;
    }

    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder addDepthOrderPriority(long value) {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).addDepthOrderPriority(value);
        return this;
    }

    /**
     * One copy, then every value is appended in iteration order.
     */
    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder addAllDepthOrderPriority(Iterable<? extends Long> values) {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).addAllDepthOrderPriority(values);
        return this;
    }

    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder clearDepthOrderPriority() {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).clearDepthOrderPriority();
        return this;
    }

    @Override
    public List<String> getExchangeOrderIdList() {
        // Read-only view of the exchange order id strings. It is changed only through the builder
        // methods below.
        return Collections.unmodifiableList(((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).getExchangeOrderIdList());
    }

    @Override
    public int getExchangeOrderIdCount() {
        return ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).getExchangeOrderIdCount();
    }

    @Override
    public String getExchangeOrderId(int index) {
        return ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).getExchangeOrderId(index);
    }

    @Override
    public ByteString getExchangeOrderIdBytes(int index) {
        return ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).getExchangeOrderIdBytes(index);
    }

    /**
     * Overwrites the id at an existing index. The count stays the same.
     */
    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder setExchangeOrderId(int index, String value) {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).setExchangeOrderId(index, value);
        return this;
    }

    /**
     * Appends one id to the end, so it takes the index that getExchangeOrderIdCount returned just
     * before the call.
     */
    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder addExchangeOrderId(String value) {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).addExchangeOrderId(value);
        return this;
    }

    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder addAllExchangeOrderId(Iterable<String> values) {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).addAllExchangeOrderId(values);
        return this;
    }

    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder clearExchangeOrderId() {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).clearExchangeOrderId();
        return this;
    }

    /**
     * Appends an id given as bytes, the counterpart of getExchangeOrderIdBytes.
     */
    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder addExchangeOrderIdBytes(ByteString value) {
        copyOnWrite();
        ((ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot) this.instance).addExchangeOrderIdBytes(value);
        return this;
    }
}
