/*
 * Builds a ResponseReferenceData message one field at a time for the protobuf-lite runtime. Every
 * getter reads straight from the message held in the inherited instance field. Every mutator first
 * calls copyOnWrite, then passes the change to that same message and returns the builder so calls
 * can be chained. The builder keeps no state of its own beyond that one inherited message, so each
 * call sees the effects of all earlier calls. Fields come in four shapes: int scalars with
 * has/get/set/clear, string fields that add a ByteString getter and setter, double scalars, and
 * two repeated string lists (userMsg and rpCode) with indexed access, append, bulk append and
 * clear.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

/**
 * The class is final and is typed on the message and on itself, so inherited base-builder methods
 * such as build() return these concrete types. It implements the OrBuilder read interface, so it
 * can be passed wherever that read-only type is expected.
 */
public final class ResponseReferenceDataOuterClass$ResponseReferenceData$Builder extends GeneratedMessageLite.Builder<ResponseReferenceDataOuterClass$ResponseReferenceData, ResponseReferenceDataOuterClass$ResponseReferenceData$Builder> implements ResponseReferenceDataOuterClass$ResponseReferenceDataOrBuilder {
    /**
     * The constructor is package-private, so only code in this package can create a builder
     * directly. It hands the message type's DEFAULT_INSTANCE to the base builder as the template,
     * so a new builder starts from that type's default field values.
     */
    ResponseReferenceDataOuterClass$ResponseReferenceData$Builder() {
        super(ResponseReferenceDataOuterClass$ResponseReferenceData.DEFAULT_INSTANCE);
    }

    /**
     * Reads go straight to the message under construction and skip copyOnWrite, because nothing
     * changes. Calling a getter never causes a copy, however often it is called.
     */
    public boolean hasTemplateId() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).hasTemplateId();
    }

    /**
     * The int value comes from the current instance. After a copyOnWrite has swapped instances, it
     * still reflects every write made through this builder.
     */
    public int getTemplateId() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getTemplateId();
    }

    /**
     * Writes follow the fixed pattern used by every mutator below: make the instance privately
     * owned, change it, return this.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setTemplateId(int value) {
        // The base builder uses copyOnWrite to make sure instance belongs to this builder alone
        // before it is changed. Without this call, the write below could alter a message that
        // build() has already handed out.
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setTemplateId(value);
        // Returning the builder lets calls chain. For example, setTemplateId(5).setPresenceBits(1)
        // writes both fields to the same message in that order.
        return this;
    }

    /**
     * Clearing counts as a write, so it also takes the copyOnWrite path. A message built earlier
     * keeps its templateId even after this builder clears it.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder clearTemplateId() {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).clearTemplateId();
        return this;
    }

    /**
     * The message's list is wrapped in Collections.unmodifiableList, which gives a read-only view.
     * Calling add or set on that view throws UnsupportedOperationException, so changes must go
     * through addUserMsg, setUserMsg and the other mutators, which run copyOnWrite first.
     */
    public List getUserMsgList() {
        // The view is not a copy. A later mutator may replace instance with a fresh copy, so a
        // view taken before that is not guaranteed to show later changes; fetch it again after
        // writing.
        return Collections.unmodifiableList(((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getUserMsgList());
    }

    /**
     * Valid indexes for getUserMsg, getUserMsgBytes and setUserMsg run from 0 to this count minus
     * 1. When the list is empty the count is 0 and no index is valid.
     */
    public int getUserMsgCount() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getUserMsgCount();
    }

    /**
     * Appends keep call order. After addUserMsg("a") then addUserMsg("b"), the count is 2,
     * getUserMsg(0) returns "a" and getUserMsg(1) returns "b".
     */
    public java.lang.String getUserMsg(int index) {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getUserMsg(index);
    }

    /**
     * Reads the element at the same index as getUserMsg, but returns it as a ByteString instead of
     * a String.
     */
    public com.google.protobuf.ByteString getUserMsgBytes(int index) {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getUserMsgBytes(index);
    }

    /**
     * Replaces one existing element in place and leaves the count unchanged; use addUserMsg to
     * grow the list. Continuing the example above, setUserMsg(1, "c") leaves the list as "a", "c".
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setUserMsg(int index, java.lang.String value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setUserMsg(index, value);
        return this;
    }

    /**
     * Appends at the end, so the new element's index equals the count before the call. Duplicate
     * strings are kept as separate entries.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder addUserMsg(java.lang.String value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).addUserMsg(value);
        return this;
    }

    /**
     * Appends each element of values in iteration order, after any existing entries. The parameter
     * is a raw Iterable, so element types are not checked at compile time. An empty iterable
     * leaves the list as it was.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder addAllUserMsg(Iterable values) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).addAllUserMsg(values);
        return this;
    }

    /**
     * Empties the list, so getUserMsgCount returns 0 afterwards. Because this goes through
     * copyOnWrite like any write, messages built earlier keep their elements.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder clearUserMsg() {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).clearUserMsg();
        return this;
    }

    /**
     * Appends one element given as a ByteString instead of a String. It lands at the end, the same
     * position addUserMsg would use.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder addUserMsgBytes(com.google.protobuf.ByteString value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).addUserMsgBytes(value);
        return this;
    }

    /**
     * The second repeated string field is handled the same way as userMsg but is a separate list.
     * Appends here never change getUserMsgCount, and the returned view is read-only in the same
     * way.
     */
    public List getRpCodeList() {
        return Collections.unmodifiableList(((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getRpCodeList());
    }

    /**
     * If rpCode holds "x", "y", "z", this returns 3 and getRpCode(2) returns "z"; index 3 would be
     * past the end.
     */
    public int getRpCodeCount() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getRpCodeCount();
    }

    public java.lang.String getRpCode(int index) {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getRpCode(index);
    }

    public com.google.protobuf.ByteString getRpCodeBytes(int index) {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getRpCodeBytes(index);
    }

    /**
     * The index must already exist. This overwrites the element rather than inserting one, so the
     * count stays the same.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setRpCode(int index, java.lang.String value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setRpCode(index, value);
        return this;
    }

    /**
     * The new rpCode becomes the last element; its index is the count before the call.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder addRpCode(java.lang.String value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).addRpCode(value);
        return this;
    }

    /**
     * Bulk append in iteration order: adding two values to a list of one makes getRpCodeCount
     * return 3.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder addAllRpCode(Iterable values) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).addAllRpCode(values);
        return this;
    }

    /**
     * Empties rpCode only; userMsg is untouched.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder clearRpCode() {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).clearRpCode();
        return this;
    }

    /**
     * ByteString form of addRpCode. It also appends at the end and increases the count by one.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder addRpCodeBytes(com.google.protobuf.ByteString value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).addRpCodeBytes(value);
        return this;
    }

    /**
     * Another int field with the same has/get/set/clear shape as templateId. This builder treats
     * the value as a plain int and does no bit masking of its own.
     */
    public boolean hasPresenceBits() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).hasPresenceBits();
    }

    public int getPresenceBits() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getPresenceBits();
    }

    /**
     * The given int replaces the previous value entirely; no bitwise merge is done here. A caller
     * that wants to keep existing bits must read with getPresenceBits, combine, then set.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setPresenceBits(int value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setPresenceBits(value);
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder clearPresenceBits() {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).clearPresenceBits();
        return this;
    }

    /**
     * Read path for the clearBits int field; like every other getter here, it does not trigger a
     * copy.
     */
    public boolean hasClearBits() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).hasClearBits();
    }

    public int getClearBits() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getClearBits();
    }

    /**
     * This builder passes the value on unchanged and does not touch presenceBits itself.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setClearBits(int value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setClearBits(value);
        return this;
    }

    /**
     * The doubled word follows the clear-plus-field-name pattern: clearClearBits clears the field
     * named clearBits. It does not clear presenceBits.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder clearClearBits() {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).clearClearBits();
        return this;
    }

    /**
     * The string fields start here. Each has a has/get/set/clear group, plus getXBytes and
     * setXBytes that take or return a ByteString instead of a String.
     */
    public boolean hasSymbol() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).hasSymbol();
    }

    public java.lang.String getSymbol() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getSymbol();
    }

    /**
     * Returns symbol as a ByteString, for callers that work with raw bytes rather than Java
     * strings.
     */
    public com.google.protobuf.ByteString getSymbolBytes() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getSymbolBytes();
    }

    /**
     * Each set replaces the earlier value: setSymbol("A").setSymbol("B") leaves getSymbol()
     * returning "B".
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setSymbol(java.lang.String value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setSymbol(value);
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder clearSymbol() {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).clearSymbol();
        return this;
    }

    /**
     * ByteString counterpart of setSymbol; it is also a write, so it goes through copyOnWrite
     * before changing the message.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setSymbolBytes(com.google.protobuf.ByteString value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setSymbolBytes(value);
        return this;
    }

    /**
     * Exchange follows the same string-field shape as symbol. Read calls here never copy the
     * message.
     */
    public boolean hasExchange() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).hasExchange();
    }

    public java.lang.String getExchange() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getExchange();
    }

    public com.google.protobuf.ByteString getExchangeBytes() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getExchangeBytes();
    }

    /**
     * The value is stored as given; this builder does not trim or change case.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setExchange(java.lang.String value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setExchange(value);
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder clearExchange() {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).clearExchange();
        return this;
    }

    /**
     * Byte form of setExchange, taking a ByteString instead of a String.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setExchangeBytes(com.google.protobuf.ByteString value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setExchangeBytes(value);
        return this;
    }

    /**
     * exchangeSymbol is a field of its own, next to symbol and exchange; reading it never touches
     * those two.
     */
    public boolean hasExchangeSymbol() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).hasExchangeSymbol();
    }

    public java.lang.String getExchangeSymbol() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getExchangeSymbol();
    }

    public com.google.protobuf.ByteString getExchangeSymbolBytes() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getExchangeSymbolBytes();
    }

    /**
     * Setting exchangeSymbol leaves symbol and exchange as they were in this builder's calls.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setExchangeSymbol(java.lang.String value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setExchangeSymbol(value);
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder clearExchangeSymbol() {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).clearExchangeSymbol();
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setExchangeSymbolBytes(com.google.protobuf.ByteString value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setExchangeSymbolBytes(value);
        return this;
    }

    /**
     * symbolName follows the same has/get/set/clear plus bytes pattern as the other string fields.
     */
    public boolean hasSymbolName() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).hasSymbolName();
    }

    public java.lang.String getSymbolName() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getSymbolName();
    }

    public com.google.protobuf.ByteString getSymbolNameBytes() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getSymbolNameBytes();
    }

    /**
     * Chains like the other setters; later calls in the chain see this value already written.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setSymbolName(java.lang.String value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setSymbolName(value);
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder clearSymbolName() {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).clearSymbolName();
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setSymbolNameBytes(com.google.protobuf.ByteString value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setSymbolNameBytes(value);
        return this;
    }

    /**
     * tradingSymbol is read from the current instance. Like the other reads, it reflects every
     * write made so far through this builder.
     */
    public boolean hasTradingSymbol() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).hasTradingSymbol();
    }

    public java.lang.String getTradingSymbol() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getTradingSymbol();
    }

    public com.google.protobuf.ByteString getTradingSymbolBytes() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getTradingSymbolBytes();
    }

    /**
     * Writes only tradingSymbol; symbol and exchangeSymbol are separate fields and are not updated
     * with it.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setTradingSymbol(java.lang.String value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setTradingSymbol(value);
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder clearTradingSymbol() {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).clearTradingSymbol();
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setTradingSymbolBytes(com.google.protobuf.ByteString value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setTradingSymbolBytes(value);
        return this;
    }

    /**
     * tradingExchange has its own getters, separate from exchange.
     */
    public boolean hasTradingExchange() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).hasTradingExchange();
    }

    public java.lang.String getTradingExchange() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getTradingExchange();
    }

    public com.google.protobuf.ByteString getTradingExchangeBytes() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getTradingExchangeBytes();
    }

    /**
     * Replaces any previous tradingExchange value. This builder does no check that it matches
     * exchange.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setTradingExchange(java.lang.String value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setTradingExchange(value);
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder clearTradingExchange() {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).clearTradingExchange();
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setTradingExchangeBytes(com.google.protobuf.ByteString value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setTradingExchangeBytes(value);
        return this;
    }

    /**
     * productCode uses the standard string-field shape.
     */
    public boolean hasProductCode() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).hasProductCode();
    }

    public java.lang.String getProductCode() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getProductCode();
    }

    public com.google.protobuf.ByteString getProductCodeBytes() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getProductCodeBytes();
    }

    /**
     * The product code is passed through unchanged; copyOnWrite runs first so built messages keep
     * their old value.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setProductCode(java.lang.String value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setProductCode(value);
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder clearProductCode() {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).clearProductCode();
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setProductCodeBytes(com.google.protobuf.ByteString value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setProductCodeBytes(value);
        return this;
    }

    /**
     * instrumentType is held as free text, not an enum, so the builder accepts any string.
     */
    public boolean hasInstrumentType() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).hasInstrumentType();
    }

    public java.lang.String getInstrumentType() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getInstrumentType();
    }

    public com.google.protobuf.ByteString getInstrumentTypeBytes() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getInstrumentTypeBytes();
    }

    /**
     * No check against a fixed set of values happens in this builder; any string is passed on.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setInstrumentType(java.lang.String value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setInstrumentType(value);
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder clearInstrumentType() {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).clearInstrumentType();
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setInstrumentTypeBytes(com.google.protobuf.ByteString value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setInstrumentTypeBytes(value);
        return this;
    }

    /**
     * underlyingSymbol is another plain string field, read without copying.
     */
    public boolean hasUnderlyingSymbol() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).hasUnderlyingSymbol();
    }

    public java.lang.String getUnderlyingSymbol() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getUnderlyingSymbol();
    }

    public com.google.protobuf.ByteString getUnderlyingSymbolBytes() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getUnderlyingSymbolBytes();
    }

    /**
     * The builder does not link this value to symbol or tradingSymbol; each is set on its own.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setUnderlyingSymbol(java.lang.String value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setUnderlyingSymbol(value);
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder clearUnderlyingSymbol() {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).clearUnderlyingSymbol();
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setUnderlyingSymbolBytes(com.google.protobuf.ByteString value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setUnderlyingSymbolBytes(value);
        return this;
    }

    /**
     * expirationDate is held as a String, not a date type, and the builder does no parsing or
     * format check.
     */
    public boolean hasExpirationDate() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).hasExpirationDate();
    }

    public java.lang.String getExpirationDate() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getExpirationDate();
    }

    public com.google.protobuf.ByteString getExpirationDateBytes() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getExpirationDateBytes();
    }

    /**
     * The text is stored as given. A malformed date is not rejected here, so any check must happen
     * before this call.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setExpirationDate(java.lang.String value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setExpirationDate(value);
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder clearExpirationDate() {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).clearExpirationDate();
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setExpirationDateBytes(com.google.protobuf.ByteString value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setExpirationDateBytes(value);
        return this;
    }

    /**
     * currency is a plain string field with the usual has/get/set/clear and bytes methods.
     */
    public boolean hasCurrency() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).hasCurrency();
    }

    public java.lang.String getCurrency() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getCurrency();
    }

    public com.google.protobuf.ByteString getCurrencyBytes() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getCurrencyBytes();
    }

    /**
     * No currency-code validation happens in this builder; the string goes straight to the
     * message.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setCurrency(java.lang.String value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setCurrency(value);
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder clearCurrency() {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).clearCurrency();
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setCurrencyBytes(com.google.protobuf.ByteString value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setCurrencyBytes(value);
        return this;
    }

    /**
     * putCallIndicator is a String, not a boolean or enum, so any text is accepted.
     */
    public boolean hasPutCallIndicator() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).hasPutCallIndicator();
    }

    public java.lang.String getPutCallIndicator() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getPutCallIndicator();
    }

    public com.google.protobuf.ByteString getPutCallIndicatorBytes() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getPutCallIndicatorBytes();
    }

    /**
     * Whatever string is given replaces the previous indicator; there is no mapping to fixed
     * values here.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setPutCallIndicator(java.lang.String value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setPutCallIndicator(value);
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder clearPutCallIndicator() {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).clearPutCallIndicator();
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setPutCallIndicatorBytes(com.google.protobuf.ByteString value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setPutCallIndicatorBytes(value);
        return this;
    }

    /**
     * tickSizeType is stored as text; this builder gives the string no numeric meaning.
     */
    public boolean hasTickSizeType() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).hasTickSizeType();
    }

    public java.lang.String getTickSizeType() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getTickSizeType();
    }

    public com.google.protobuf.ByteString getTickSizeTypeBytes() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getTickSizeTypeBytes();
    }

    /**
     * Writes tickSizeType only; none of the double price fields below change as a result.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setTickSizeType(java.lang.String value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setTickSizeType(value);
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder clearTickSizeType() {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).clearTickSizeType();
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setTickSizeTypeBytes(com.google.protobuf.ByteString value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setTickSizeTypeBytes(value);
        return this;
    }

    /**
     * priceDisplayFormat is another string field; how it is interpreted is left entirely to
     * callers.
     */
    public boolean hasPriceDisplayFormat() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).hasPriceDisplayFormat();
    }

    public java.lang.String getPriceDisplayFormat() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getPriceDisplayFormat();
    }

    public com.google.protobuf.ByteString getPriceDisplayFormatBytes() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getPriceDisplayFormatBytes();
    }

    /**
     * Stored as given, with no validation of the format string in this builder.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setPriceDisplayFormat(java.lang.String value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setPriceDisplayFormat(value);
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder clearPriceDisplayFormat() {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).clearPriceDisplayFormat();
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setPriceDisplayFormatBytes(com.google.protobuf.ByteString value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setPriceDisplayFormatBytes(value);
        return this;
    }

    /**
     * Despite the Is prefix, this field is a String, not a boolean: callers pass and receive text,
     * and any true or false meaning is up to them.
     */
    public boolean hasIsTradable() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).hasIsTradable();
    }

    public java.lang.String getIsTradable() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getIsTradable();
    }

    public com.google.protobuf.ByteString getIsTradableBytes() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getIsTradableBytes();
    }

    /**
     * Any string is accepted here, not only values that look like true or false.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setIsTradable(java.lang.String value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setIsTradable(value);
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder clearIsTradable() {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).clearIsTradable();
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setIsTradableBytes(com.google.protobuf.ByteString value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setIsTradableBytes(value);
        return this;
    }

    /**
     * Also a String despite the Is prefix; it follows the same pattern as isTradable.
     */
    public boolean hasIsUnderlyingForBinaryContrats() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).hasIsUnderlyingForBinaryContrats();
    }

    public java.lang.String getIsUnderlyingForBinaryContrats() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getIsUnderlyingForBinaryContrats();
    }

    public com.google.protobuf.ByteString getIsUnderlyingForBinaryContratsBytes() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getIsUnderlyingForBinaryContratsBytes();
    }

    /**
     * Replaces the earlier value; the builder does no conversion to or from a boolean.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setIsUnderlyingForBinaryContrats(java.lang.String value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setIsUnderlyingForBinaryContrats(value);
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder clearIsUnderlyingForBinaryContrats() {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).clearIsUnderlyingForBinaryContrats();
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setIsUnderlyingForBinaryContratsBytes(com.google.protobuf.ByteString value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setIsUnderlyingForBinaryContratsBytes(value);
        return this;
    }

    /**
     * The double fields start here. They have has/get/set/clear but no bytes form.
     */
    public boolean hasStrikePrice() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).hasStrikePrice();
    }

    public double getStrikePrice() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getStrikePrice();
    }

    /**
     * Any double is passed on unchanged, including 0, negatives, NaN and infinities; this builder
     * does no range check.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setStrikePrice(double value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setStrikePrice(value);
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder clearStrikePrice() {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).clearStrikePrice();
        return this;
    }

    /**
     * ftoqPrice is its own double field; reading it does not involve qtofPrice.
     */
    public boolean hasFtoqPrice() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).hasFtoqPrice();
    }

    public double getFtoqPrice() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getFtoqPrice();
    }

    /**
     * Setting ftoqPrice does not make this builder compute or change qtofPrice; each must be set
     * separately.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setFtoqPrice(double value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setFtoqPrice(value);
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder clearFtoqPrice() {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).clearFtoqPrice();
        return this;
    }

    /**
     * qtofPrice is read from the current instance, independently of ftoqPrice.
     */
    public boolean hasQtofPrice() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).hasQtofPrice();
    }

    public double getQtofPrice() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getQtofPrice();
    }

    /**
     * Stores the double as given; no conversion from ftoqPrice happens here.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setQtofPrice(double value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setQtofPrice(value);
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder clearQtofPrice() {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).clearQtofPrice();
        return this;
    }

    /**
     * minQpriceChange is a double read straight from the message.
     */
    public boolean hasMinQpriceChange() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).hasMinQpriceChange();
    }

    public double getMinQpriceChange() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getMinQpriceChange();
    }

    /**
     * The builder does not check that the value is positive or nonzero before storing it.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setMinQpriceChange(double value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setMinQpriceChange(value);
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder clearMinQpriceChange() {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).clearMinQpriceChange();
        return this;
    }

    /**
     * minFpriceChange is a separate double from minQpriceChange, with its own has, get, set and
     * clear.
     */
    public boolean hasMinFpriceChange() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).hasMinFpriceChange();
    }

    public double getMinFpriceChange() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getMinFpriceChange();
    }

    /**
     * Setting this leaves minQpriceChange untouched; the builder keeps no relation between the
     * two.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setMinFpriceChange(double value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setMinFpriceChange(value);
        return this;
    }

    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder clearMinFpriceChange() {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).clearMinFpriceChange();
        return this;
    }

    /**
     * singlePointValue is the last double field and follows the same pattern.
     */
    public boolean hasSinglePointValue() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).hasSinglePointValue();
    }

    public double getSinglePointValue() {
        return ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).getSinglePointValue();
    }

    /**
     * Stored unchanged. Nothing here scales prices by this value; any such arithmetic is up to
     * callers.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder setSinglePointValue(double value) {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).setSinglePointValue(value);
        return this;
    }

    /**
     * Clears only singlePointValue. The other double fields keep what was written to them earlier.
     */
    public ResponseReferenceDataOuterClass$ResponseReferenceData$Builder clearSinglePointValue() {
        copyOnWrite();
        ((ResponseReferenceDataOuterClass$ResponseReferenceData) this.instance).clearSinglePointValue();
        return this;
    }
}
