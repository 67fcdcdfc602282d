/*
 * Collects the fields of a ResponseAuxilliaryReferenceData message before it is built, as a
 * protobuf-lite builder over one message object held in the inherited instance field. Every read
 * goes straight to that object. Every write first calls copyOnWrite, so the object being changed
 * is never the default instance or a message already handed out by build(). The write then changes
 * the field and returns this, so calls can be chained. The fields are ints, repeated strings,
 * optional strings and one double, each with presence or count queries, and there is no locking
 * anywhere.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Builder for {@code ResponseAuxilliaryReferenceData} messages.
 */
public final class ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder extends
        GeneratedMessageLite.Builder<ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData, ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder> implements
        ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceDataOrBuilder {
    /**
     * Package-private, so only code in this package can construct a builder directly. Passing the
     * default instance to the inherited constructor means a fresh builder reads exactly like the
     * default message: no optional field is present and both string lists are empty.
     */
    ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder() {
        super(ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData.DEFAULT_INSTANCE);
    }


    /**
     * Answers from the current instance, so it becomes true after setTemplateId and false again
     * after clearTemplateId. Presence is tracked apart from the value, which is why getTemplateId
     * alone cannot tell an unset field from one explicitly set to its default.
     */
    @java.lang.Override
    public boolean hasTemplateId() {
        return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).hasTemplateId();
    }

    /**
     * Reads the int straight from the current instance; when hasTemplateId is false this is the
     * field's default rather than an error.
     */
    @java.lang.Override
    public int getTemplateId() {
        return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getTemplateId();
    }

    /**
     * copyOnWrite has to run before the change. Without it, a set made after build() could reach
     * into the message that build() already returned, or into the shared default instance. The
     * same ordering holds in every mutator below.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder setTemplateId(int value) {
        copyOnWrite();
        ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).setTemplateId(value);
        return this;
    }

    /**
     * Removes the value so hasTemplateId reports false; it goes through copyOnWrite like a set
     * does, because clearing is also a mutation.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder clearTemplateId() {
        copyOnWrite();
        ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).clearTemplateId();
        return this;
    }


    /**
     * Returns a read-only view of the list in the current instance. An add or remove through this
     * view throws UnsupportedOperationException, so every change has to go through addUserMsg,
     * setUserMsg and the other mutators, which call copyOnWrite first.
     */
    @java.lang.Override
    public java.util.List<String> getUserMsgList() {
        return java.util.Collections.unmodifiableList(
                ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getUserMsgList());
    }

    /**
     * Size of the list in the current instance. Loop indices for getUserMsg and setUserMsg run
     * from 0 up to, but not including, this value: after two addUserMsg calls it is 2, and the
     * entries sit at 0 and 1.
     */
    @java.lang.Override
    public int getUserMsgCount() {
        return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getUserMsgCount();
    }

    /**
     * Delegates the indexed read to the current instance; the index is passed through as given,
     * with no bounds check in the builder itself.
     */
    @java.lang.Override
    public java.lang.String getUserMsg(int index) {
        return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getUserMsg(index);
    }

    /**
     * Gives the same entry as getUserMsg, but as a ByteString, for callers that want the encoded
     * form rather than a Java String.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getUserMsgBytes(int index) {
        return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getUserMsgBytes(index);
    }

    /**
     * Replaces the entry at an existing index, whereas addUserMsg appends at the end. The caller
     * must pass an index that already holds an entry, taken from getUserMsgCount.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder setUserMsg(
            int index, String value) {
        copyOnWrite();
        ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).setUserMsg(index, value);
        return this;
    }

    /**
     * Appends one string after the existing entries. The list keeps the order in which the adds
     * were made.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder addUserMsg(
            String value) {
        copyOnWrite();
        ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).addUserMsg(value);
        return this;
    }

    /**
     * Appends each element of values in iteration order after the current entries. A single
     * copyOnWrite covers the whole batch, so this costs less than calling addUserMsg once per
     * element.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder addAllUserMsg(
            Iterable<String> values) {
        copyOnWrite();
        ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).addAllUserMsg(values);
        return this;
    }

    /**
     * Empties the list, so getUserMsgCount then returns 0, and later adds start again at index 0.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder clearUserMsg() {
        copyOnWrite();
        ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).clearUserMsg();
        return this;
    }

    /**
     * Appends in ByteString form. The builder has no indexed bytes setter, so replacing an
     * existing entry still needs setUserMsg with a String.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder addUserMsgBytes(
            com.google.protobuf.ByteString value) {
        copyOnWrite();
        ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).addUserMsgBytes(value);
        return this;
    }


    /**
     * Works like getUserMsgList but for the second repeated string field: a read-only view in
     * which direct changes throw, leaving all changes to the rp-code mutators below.
     */
    @java.lang.Override
    public java.util.List<String> getRpCodeList() {
        return java.util.Collections.unmodifiableList(
                ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getRpCodeList());
    }

    /**
     * Number of rp-code entries in the current instance. It is independent of getUserMsgCount,
     * because the two lists are separate fields and grow separately.
     */
    @java.lang.Override
    public int getRpCodeCount() {
        return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getRpCodeCount();
    }

    /**
     * Indexed read passed through unchanged; valid indices follow getRpCodeCount, not the user-msg
     * count.
     */
    @java.lang.Override
    public java.lang.String getRpCode(int index) {
        return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getRpCode(index);
    }

    /**
     * The same rp-code entry as a ByteString instead of a String.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getRpCodeBytes(int index) {
        return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getRpCodeBytes(index);
    }

    /**
     * Overwrites one existing rp-code entry at index and leaves the list's size unchanged.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder setRpCode(
            int index, String value) {
        copyOnWrite();
        ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).setRpCode(index, value);
        return this;
    }

    /**
     * Appends one rp-code string after the present entries, keeping insertion order.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder addRpCode(
            String value) {
        copyOnWrite();
        ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).addRpCode(value);
        return this;
    }

    /**
     * Bulk append in iteration order behind one copyOnWrite. For example, values holding two
     * strings on a list of one entry leave getRpCodeCount at 3.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder addAllRpCode(
            Iterable<String> values) {
        copyOnWrite();
        ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).addAllRpCode(values);
        return this;
    }

    /**
     * Resets the rp-code list to empty. The user-msg list is untouched.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder clearRpCode() {
        copyOnWrite();
        ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).clearRpCode();
        return this;
    }

    /**
     * ByteString form of addRpCode. As with the user-msg list, there is no indexed bytes setter.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder addRpCodeBytes(
            com.google.protobuf.ByteString value) {
        copyOnWrite();
        ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).addRpCodeBytes(value);
        return this;
    }


    /**
     * Presence query for the int field named presence_bits, answered from the current instance. It
     * says only whether that field is set, not anything about the bits it holds.
     */
    @java.lang.Override
    public boolean hasPresenceBits() {
        return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).hasPresenceBits();
    }

    /**
     * Returns the stored int as it is; the builder does no masking or bit arithmetic on it.
     */
    @java.lang.Override
    public int getPresenceBits() {
        return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getPresenceBits();
    }

    /**
     * Stores the whole int in one go. To change a single bit, a caller reads getPresenceBits,
     * combines the bits itself and sets the result.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder setPresenceBits(int value) {
        copyOnWrite();
        ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).setPresenceBits(value);
        return this;
    }

    /**
     * Unsets the field, so hasPresenceBits is false and getPresenceBits gives the default again.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder clearPresenceBits() {
        copyOnWrite();
        ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).clearPresenceBits();
        return this;
    }


    /**
     * Presence query for the separate int field clear_bits. It is unrelated to clearing any other
     * field.
     */
    @java.lang.Override
    public boolean hasClearBits() {
        return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).hasClearBits();
    }

    /**
     * Returns the clear_bits value held by the current instance.
     */
    @java.lang.Override
    public int getClearBits() {
        return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getClearBits();
    }

    /**
     * Replaces the clear_bits value in full; nothing here combines it with presence_bits.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder setClearBits(int value) {
        copyOnWrite();
        ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).setClearBits(value);
        return this;
    }

    /**
     * The doubled name comes from the clear prefix applied to the field clear_bits. It unsets that
     * field and performs no bitwise clear.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder clearClearBits() {
        copyOnWrite();
        ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).clearClearBits();
        return this;
    }


    /**
     * Presence query for the symbol string, kept apart from its value, so an unset field can be
     * told apart from one set to the empty string.
     */
    @java.lang.Override
    public boolean hasSymbol() {
        return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).hasSymbol();
    }

    /**
     * String view of the symbol; the Bytes getter below reads the same field.
     */
    @java.lang.Override
    public java.lang.String getSymbol() {
        return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getSymbol();
    }

    /**
     * ByteString view of the same symbol field, for callers that need the encoded form.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getSymbolBytes() {
        return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getSymbolBytes();
    }

    /**
     * Sets symbol from a String. It writes the same field as setSymbolBytes, so whichever of the
     * two runs last decides the value.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder setSymbol(
            java.lang.String value) {
        copyOnWrite();
        ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).setSymbol(value);
        return this;
    }

    /**
     * Unsets symbol, so hasSymbol is false again.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder clearSymbol() {
        copyOnWrite();
        ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).clearSymbol();
        return this;
    }

    /**
     * Sets symbol from a ByteString, replacing any value given earlier through setSymbol.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder setSymbolBytes(
            com.google.protobuf.ByteString value) {
        copyOnWrite();
        ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).setSymbolBytes(value);
        return this;
    }


    /**
     * Presence query for the exchange string, answered by the current instance.
     */
    @java.lang.Override
    public boolean hasExchange() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).hasExchange();
    }
    /**
     * String view of exchange; getExchangeBytes reads the same field.
     */
    @java.lang.Override
    public java.lang.String getExchange() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getExchange();
    }
    /**
     * Encoded ByteString view of the exchange field.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getExchangeBytes() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getExchangeBytes();
    }
    /**
     * Sets exchange. It shares storage with setExchangeBytes, so the later call wins.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder setExchange(
        java.lang.String value) {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).setExchange(value);
      return this;
    }
    /**
     * Unsets exchange and leaves every other field as it was.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder clearExchange() {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).clearExchange();
      return this;
    }
    /**
     * ByteString route into the exchange field.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder setExchangeBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).setExchangeBytes(value);
      return this;
    }


    /**
     * Presence query for the settlement method string.
     */
    @java.lang.Override
    public boolean hasSettlementMethod() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).hasSettlementMethod();
    }
    /**
     * Returns the settlement method as a String. The builder does not parse or validate it.
     */
    @java.lang.Override
    public java.lang.String getSettlementMethod() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getSettlementMethod();
    }
    /**
     * ByteString view of the settlement method field.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSettlementMethodBytes() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getSettlementMethodBytes();
    }
    /**
     * Stores the settlement method text as given; any check of allowed values would have to happen
     * before this call.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder setSettlementMethod(
        java.lang.String value) {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).setSettlementMethod(value);
      return this;
    }
    /**
     * Unsets the settlement method so hasSettlementMethod reports false.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder clearSettlementMethod() {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).clearSettlementMethod();
      return this;
    }
    /**
     * Sets the settlement method from its encoded form; the String setter writes the same field.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder setSettlementMethodBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).setSettlementMethodBytes(value);
      return this;
    }


    /**
     * Presence query for the first notice date. The dates in this message are plain strings, so
     * nothing here parses or compares them.
     */
    @java.lang.Override
    public boolean hasFirstNoticeDate() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).hasFirstNoticeDate();
    }
    /**
     * Returns the first notice date text as stored.
     */
    @java.lang.Override
    public java.lang.String getFirstNoticeDate() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getFirstNoticeDate();
    }
    /**
     * Encoded view of the first notice date.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getFirstNoticeDateBytes() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getFirstNoticeDateBytes();
    }
    /**
     * Stores the date text as given. The builder does not check it against the last notice date,
     * so any order check between the pair belongs with the caller.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder setFirstNoticeDate(
        java.lang.String value) {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).setFirstNoticeDate(value);
      return this;
    }
    /**
     * Unsets the first notice date only; the last notice date is kept.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder clearFirstNoticeDate() {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).clearFirstNoticeDate();
      return this;
    }
    /**
     * Bytes route into the first notice date field.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder setFirstNoticeDateBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).setFirstNoticeDateBytes(value);
      return this;
    }


    /**
     * Presence query for the last notice date, independent of the first one.
     */
    @java.lang.Override
    public boolean hasLastNoticeDate() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).hasLastNoticeDate();
    }
    /**
     * Returns the last notice date string.
     */
    @java.lang.Override
    public java.lang.String getLastNoticeDate() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getLastNoticeDate();
    }
    /**
     * Encoded view of the last notice date.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getLastNoticeDateBytes() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getLastNoticeDateBytes();
    }
    /**
     * Sets the last notice date text. As with its partner, the format and order are not checked
     * here.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder setLastNoticeDate(
        java.lang.String value) {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).setLastNoticeDate(value);
      return this;
    }
    /**
     * Unsets the last notice date.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder clearLastNoticeDate() {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).clearLastNoticeDate();
      return this;
    }
    /**
     * Bytes form of setLastNoticeDate, writing the same field.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder setLastNoticeDateBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).setLastNoticeDateBytes(value);
      return this;
    }


    /**
     * Presence query for the first trading date string.
     */
    @java.lang.Override
    public boolean hasFirstTradingDate() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).hasFirstTradingDate();
    }
    /**
     * Returns the first trading date as stored text.
     */
    @java.lang.Override
    public java.lang.String getFirstTradingDate() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getFirstTradingDate();
    }
    /**
     * ByteString view of the first trading date.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getFirstTradingDateBytes() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getFirstTradingDateBytes();
    }
    /**
     * Stores the first trading date unchecked; the builder places no constraint between it and the
     * last trading date.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder setFirstTradingDate(
        java.lang.String value) {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).setFirstTradingDate(value);
      return this;
    }
    /**
     * Unsets the first trading date.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder clearFirstTradingDate() {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).clearFirstTradingDate();
      return this;
    }
    /**
     * Sets the first trading date from bytes, replacing any String value set earlier.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder setFirstTradingDateBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).setFirstTradingDateBytes(value);
      return this;
    }


    /**
     * Presence query for the last trading date.
     */
    @java.lang.Override
    public boolean hasLastTradingDate() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).hasLastTradingDate();
    }
    /**
     * Returns the last trading date text.
     */
    @java.lang.Override
    public java.lang.String getLastTradingDate() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getLastTradingDate();
    }
    /**
     * Encoded view of the last trading date.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getLastTradingDateBytes() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getLastTradingDateBytes();
    }
    /**
     * Sets the last trading date as given, with no parsing.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder setLastTradingDate(
        java.lang.String value) {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).setLastTradingDate(value);
      return this;
    }
    /**
     * Unsets the last trading date.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder clearLastTradingDate() {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).clearLastTradingDate();
      return this;
    }
    /**
     * Bytes route into the last trading date.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder setLastTradingDateBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).setLastTradingDateBytes(value);
      return this;
    }


    /**
     * Presence query for the first delivery date string.
     */
    @java.lang.Override
    public boolean hasFirstDeliveryDate() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).hasFirstDeliveryDate();
    }
    /**
     * Returns the first delivery date text.
     */
    @java.lang.Override
    public java.lang.String getFirstDeliveryDate() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getFirstDeliveryDate();
    }
    /**
     * ByteString view of the first delivery date.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getFirstDeliveryDateBytes() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getFirstDeliveryDateBytes();
    }
    /**
     * Stores the first delivery date; whether it precedes the last delivery date is not checked
     * here.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder setFirstDeliveryDate(
        java.lang.String value) {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).setFirstDeliveryDate(value);
      return this;
    }
    /**
     * Unsets the first delivery date.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder clearFirstDeliveryDate() {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).clearFirstDeliveryDate();
      return this;
    }
    /**
     * Bytes form of setFirstDeliveryDate.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder setFirstDeliveryDateBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).setFirstDeliveryDateBytes(value);
      return this;
    }


    /**
     * Presence query for the last delivery date.
     */
    @java.lang.Override
    public boolean hasLastDeliveryDate() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).hasLastDeliveryDate();
    }
    /**
     * Returns the last delivery date text.
     */
    @java.lang.Override
    public java.lang.String getLastDeliveryDate() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getLastDeliveryDate();
    }
    /**
     * Encoded view of the last delivery date.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getLastDeliveryDateBytes() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getLastDeliveryDateBytes();
    }
    /**
     * Sets the last delivery date text as given.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder setLastDeliveryDate(
        java.lang.String value) {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).setLastDeliveryDate(value);
      return this;
    }
    /**
     * Unsets the last delivery date.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder clearLastDeliveryDate() {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).clearLastDeliveryDate();
      return this;
    }
    /**
     * Bytes route into the last delivery date.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder setLastDeliveryDateBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).setLastDeliveryDateBytes(value);
      return this;
    }


    /**
     * Presence query for the first position date string.
     */
    @java.lang.Override
    public boolean hasFirstPositionDate() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).hasFirstPositionDate();
    }
    /**
     * Returns the first position date text.
     */
    @java.lang.Override
    public java.lang.String getFirstPositionDate() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getFirstPositionDate();
    }
    /**
     * ByteString view of the first position date.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getFirstPositionDateBytes() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getFirstPositionDateBytes();
    }
    /**
     * Stores the first position date, with no check against the last position date.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder setFirstPositionDate(
        java.lang.String value) {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).setFirstPositionDate(value);
      return this;
    }
    /**
     * Unsets the first position date.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder clearFirstPositionDate() {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).clearFirstPositionDate();
      return this;
    }
    /**
     * Bytes form of setFirstPositionDate, sharing its field.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder setFirstPositionDateBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).setFirstPositionDateBytes(value);
      return this;
    }


    /**
     * Presence query for the last position date.
     */
    @java.lang.Override
    public boolean hasLastPositionDate() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).hasLastPositionDate();
    }
    /**
     * Returns the last position date text.
     */
    @java.lang.Override
    public java.lang.String getLastPositionDate() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getLastPositionDate();
    }
    /**
     * Encoded view of the last position date.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getLastPositionDateBytes() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getLastPositionDateBytes();
    }
    /**
     * Sets the last position date as given.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder setLastPositionDate(
        java.lang.String value) {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).setLastPositionDate(value);
      return this;
    }
    /**
     * Unsets the last position date.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder clearLastPositionDate() {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).clearLastPositionDate();
      return this;
    }
    /**
     * Bytes route into the last position date.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder setLastPositionDateBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).setLastPositionDateBytes(value);
      return this;
    }


    /**
     * Presence query for the unit of measure string. It is tracked separately from the numeric
     * quantity below, so either one can be set without the other.
     */
    @java.lang.Override
    public boolean hasUnitOfMeasure() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).hasUnitOfMeasure();
    }
    /**
     * Returns the unit of measure text as stored.
     */
    @java.lang.Override
    public java.lang.String getUnitOfMeasure() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getUnitOfMeasure();
    }
    /**
     * ByteString view of the unit of measure.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getUnitOfMeasureBytes() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getUnitOfMeasureBytes();
    }
    /**
     * Stores the unit text. Nothing here ties it to setUnitOfMeasureQty, so a caller that needs
     * both must set both.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder setUnitOfMeasure(
        java.lang.String value) {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).setUnitOfMeasure(value);
      return this;
    }
    /**
     * Unsets the unit of measure and leaves the quantity as it is.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder clearUnitOfMeasure() {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).clearUnitOfMeasure();
      return this;
    }
    /**
     * Bytes route into the unit of measure field.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder setUnitOfMeasureBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).setUnitOfMeasureBytes(value);
      return this;
    }


    /**
     * Presence query for the double quantity. It is the only double field in the message and has
     * no Bytes variant.
     */
    @java.lang.Override
    public boolean hasUnitOfMeasureQty() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).hasUnitOfMeasureQty();
    }
    /**
     * Returns the stored double, or the field default when hasUnitOfMeasureQty is false.
     */
    @java.lang.Override
    public double getUnitOfMeasureQty() {
      return ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).getUnitOfMeasureQty();
    }
    /**
     * Stores any double exactly as passed, including zero, negative values or NaN, since the
     * builder does no range check.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder setUnitOfMeasureQty(double value) {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).setUnitOfMeasureQty(value);
      return this;
    }
    /**
     * Unsets the quantity, so hasUnitOfMeasureQty is false and the getter returns the default
     * again.
     */
    public ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData$Builder clearUnitOfMeasureQty() {
      copyOnWrite();
      ((ResponseAuxilliaryReferenceDataOuterClass$ResponseAuxilliaryReferenceData) instance).clearUnitOfMeasureQty();
      return this;
    }
  }
