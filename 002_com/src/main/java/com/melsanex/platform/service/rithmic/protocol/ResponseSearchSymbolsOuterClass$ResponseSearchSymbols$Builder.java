/*
 * Builds a ResponseSearchSymbols message field by field. Reads go straight to the wrapped message
 * held in the inherited instance field. Writes go through copyOnWrite and then that message's own
 * setter, adder or clearer, and each write returns this so calls chain. The wrapped message starts
 * from the shared DEFAULT_INSTANCE handed to the superclass. Fields come in two shapes: optional
 * single values with has, get, set and clear, and repeated strings with a list view, count,
 * indexed get, set, add, addAll and clear, each string field also taking a ByteString form.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Builder for ResponseSearchSymbols; every mutator copies the wrapped message before changing it.
 */
public final class ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder
    extends GeneratedMessageLite.Builder<ResponseSearchSymbolsOuterClass$ResponseSearchSymbols, ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder> implements ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder {
  /**
   * Package-private, so only code in this package can create a builder through this constructor.
   */
  ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder() {
    // Hands the shared empty default message to the superclass as the starting point; since that
    // object is shared, it must not be changed in place, which the copyOnWrite calls in the
    // mutators guard against.
    super(ResponseSearchSymbolsOuterClass$ResponseSearchSymbols.DEFAULT_INSTANCE);
  }

  /**
   * Presence comes from the wrapped message, so it reflects the latest set or clear made through
   * this builder.
   */
  @java.lang.Override
  public boolean hasTemplateId() {
    return ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).hasTemplateId();
  }
  @java.lang.Override
  public int getTemplateId() {
    return ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).getTemplateId();
  }
  /**
   * Returns this builder, so several setters can be applied in one expression before build().
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder setTemplateId(int value) {
    // Must come before the write: the wrapped instance may still be the shared default or a
    // message already returned by build(), and changing it in place would alter those too.
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).setTemplateId(value);
    return this;
  }
  /**
   * Goes through the same copy step as the setter, so clearing never touches a message already
   * built.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder clearTemplateId() {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).clearTemplateId();
    return this;
  }

  /**
   * Returns a read-only view over the wrapped message's list, not the list itself.
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getUserMsgList() {
    // The wrapper stops callers from editing the list directly, which would bypass copyOnWrite;
    // edits must go through setUserMsg, addUserMsg and the other mutators.
    return java.util.Collections.unmodifiableList(
        ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).getUserMsgList());
  }
  @java.lang.Override
  public int getUserMsgCount() {
    return ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).getUserMsgCount();
  }
  /**
   * Index is passed through unchanged; valid positions run from 0 to getUserMsgCount() minus 1, so
   * with 3 messages index 2 is the last.
   */
  @java.lang.Override
  public java.lang.String getUserMsg(int index) {
    return ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).getUserMsg(index);
  }
  /**
   * Same element as getUserMsg(index), returned as a ByteString instead of a String.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    return ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).getUserMsgBytes(index);
  }
  /**
   * Replaces the element at an existing index and does not grow the list; a new entry needs
   * addUserMsg.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder setUserMsg(
      int index, java.lang.String value) {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).setUserMsg(index, value);
    return this;
  }
  /**
   * Appends one entry at the end, so after two adds to an empty list getUserMsgCount() returns 2.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder addUserMsg(
      java.lang.String value) {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).addUserMsg(value);
    return this;
  }
  /**
   * Appends every value the Iterable yields after one copyOnWrite call, so a batch costs a single
   * copy step instead of one per element.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder addAllUserMsg(
      java.lang.Iterable<java.lang.String> values) {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).addAllUserMsg(values);
    return this;
  }
  /**
   * Empties the whole list; setUserMsg changes a single entry instead.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder clearUserMsg() {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).clearUserMsg();
    return this;
  }
  /**
   * Appends the entry in ByteString form, the counterpart of addUserMsg for callers that already
   * hold bytes.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).addUserMsgBytes(value);
    return this;
  }

  /**
   * Second repeated string field, handled like the userMsg list: read-only view, count, indexed
   * reads and copying mutators.
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getRqHandlerRpCodeList() {
    return java.util.Collections.unmodifiableList(
        ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).getRqHandlerRpCodeList());
  }
  /**
   * Count comes from the wrapped message, so it tracks each add, addAll and clear made through
   * this builder.
   */
  @java.lang.Override
  public int getRqHandlerRpCodeCount() {
    return ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).getRqHandlerRpCodeCount();
  }
  @java.lang.Override
  public java.lang.String getRqHandlerRpCode(int index) {
    return ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).getRqHandlerRpCode(index);
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getRqHandlerRpCodeBytes(int index) {
    return ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).getRqHandlerRpCodeBytes(index);
  }
  /**
   * Overwrites the entry at index; with entries [a, b], setRqHandlerRpCode(1, c) leaves [a, c].
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder setRqHandlerRpCode(
      int index, java.lang.String value) {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).setRqHandlerRpCode(index, value);
    return this;
  }
  /**
   * Appends to the end in call order, so the first code added sits at index 0.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder addRqHandlerRpCode(
      java.lang.String value) {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).addRqHandlerRpCode(value);
    return this;
  }
  /**
   * Bulk append with one copy step; values keep the order the Iterable gives.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder addAllRqHandlerRpCode(
      java.lang.Iterable<java.lang.String> values) {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).addAllRqHandlerRpCode(values);
    return this;
  }
  /**
   * Clears only this list; the userMsg and rpCode lists keep their entries.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder clearRqHandlerRpCode() {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).clearRqHandlerRpCode();
    return this;
  }
  /**
   * ByteString form of addRqHandlerRpCode.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder addRqHandlerRpCodeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).addRqHandlerRpCodeBytes(value);
    return this;
  }

  /**
   * Third repeated string field, with the same list view and mutators as the two above.
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getRpCodeList() {
    // Read-only view; writes must use the rpCode mutators so the copy step runs first.
    return java.util.Collections.unmodifiableList(
        ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).getRpCodeList());
  }
  @java.lang.Override
  public int getRpCodeCount() {
    return ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).getRpCodeCount();
  }
  @java.lang.Override
  public java.lang.String getRpCode(int index) {
    return ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).getRpCode(index);
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getRpCodeBytes(int index) {
    return ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).getRpCodeBytes(index);
  }
  /**
   * Index must point at an existing entry, in the range 0 to getRpCodeCount() minus 1.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder setRpCode(
      int index, java.lang.String value) {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).setRpCode(index, value);
    return this;
  }
  /**
   * Returns this, so addRpCode(x).addRpCode(y) leaves x at index 0 and y at index 1.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder addRpCode(
      java.lang.String value) {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).addRpCode(value);
    return this;
  }
  /**
   * Appends all given codes after a single copy step.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder addAllRpCode(
      java.lang.Iterable<java.lang.String> values) {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).addAllRpCode(values);
    return this;
  }
  /**
   * Empties the rpCode list, leaving a count of 0.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder clearRpCode() {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).clearRpCode();
    return this;
  }
  /**
   * Appends a code supplied as a ByteString.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder addRpCodeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).addRpCodeBytes(value);
    return this;
  }

  /**
   * Single optional string field; presence, String value and ByteString value all come from the
   * wrapped message.
   */
  @java.lang.Override
  public boolean hasSymbol() {
    return ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).hasSymbol();
  }
  @java.lang.Override
  public java.lang.String getSymbol() {
    return ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).getSymbol();
  }
  /**
   * Returns the symbol as a ByteString for callers working with raw bytes.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSymbolBytes() {
    return ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).getSymbolBytes();
  }
  /**
   * Writes the symbol to the private copy made by copyOnWrite.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder setSymbol(
      java.lang.String value) {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).setSymbol(value);
    return this;
  }
  /**
   * Resets the symbol through the copy step, leaving other fields untouched.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder clearSymbol() {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).clearSymbol();
    return this;
  }
  /**
   * Byte form of setSymbol for values already held as a ByteString.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder setSymbolBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).setSymbolBytes(value);
    return this;
  }

  /**
   * exchange follows the same has, get, set, clear and bytes pattern as symbol.
   */
  @java.lang.Override
  public boolean hasExchange() {
    return ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).hasExchange();
  }
  @java.lang.Override
  public java.lang.String getExchange() {
    return ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).getExchange();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getExchangeBytes() {
    return ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).getExchangeBytes();
  }
  /**
   * Copy step first, then the new exchange goes into the private copy.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder setExchange(
      java.lang.String value) {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).setExchange(value);
    return this;
  }
  /**
   * Clears exchange on the copied message, not on any message already built.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder clearExchange() {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).clearExchange();
    return this;
  }
  /**
   * Sets exchange from a ByteString.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder setExchangeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).setExchangeBytes(value);
    return this;
  }

  /**
   * symbolName is another optional string with String and ByteString access.
   */
  @java.lang.Override
  public boolean hasSymbolName() {
    return ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).hasSymbolName();
  }
  @java.lang.Override
  public java.lang.String getSymbolName() {
    return ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).getSymbolName();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSymbolNameBytes() {
    return ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).getSymbolNameBytes();
  }
  /**
   * Writes symbolName after the copy step and returns this for chaining.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder setSymbolName(
      java.lang.String value) {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).setSymbolName(value);
    return this;
  }
  /**
   * Clears symbolName without affecting symbol or other fields.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder clearSymbolName() {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).clearSymbolName();
    return this;
  }
  /**
   * ByteString counterpart of setSymbolName.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder setSymbolNameBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).setSymbolNameBytes(value);
    return this;
  }

  /**
   * productCode is an optional string read from the wrapped message.
   */
  @java.lang.Override
  public boolean hasProductCode() {
    return ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).hasProductCode();
  }
  @java.lang.Override
  public java.lang.String getProductCode() {
    return ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).getProductCode();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getProductCodeBytes() {
    return ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).getProductCodeBytes();
  }
  /**
   * Writes productCode to the copied message.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder setProductCode(
      java.lang.String value) {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).setProductCode(value);
    return this;
  }
  /**
   * Clears productCode after the copy step.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder clearProductCode() {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).clearProductCode();
    return this;
  }
  /**
   * Sets productCode from bytes.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder setProductCodeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).setProductCodeBytes(value);
    return this;
  }

  /**
   * instrumentType follows the same optional string pattern.
   */
  @java.lang.Override
  public boolean hasInstrumentType() {
    return ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).hasInstrumentType();
  }
  @java.lang.Override
  public java.lang.String getInstrumentType() {
    return ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).getInstrumentType();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getInstrumentTypeBytes() {
    return ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).getInstrumentTypeBytes();
  }
  /**
   * Writes instrumentType after the copy step.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder setInstrumentType(
      java.lang.String value) {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).setInstrumentType(value);
    return this;
  }
  /**
   * Clears instrumentType only.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder clearInstrumentType() {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).clearInstrumentType();
    return this;
  }
  /**
   * ByteString form of setInstrumentType.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder setInstrumentTypeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).setInstrumentTypeBytes(value);
    return this;
  }

  /**
   * expirationDate is held as a string, not a date type, so any formatting or parsing happens
   * outside this builder.
   */
  @java.lang.Override
  public boolean hasExpirationDate() {
    return ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).hasExpirationDate();
  }
  @java.lang.Override
  public java.lang.String getExpirationDate() {
    return ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).getExpirationDate();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getExpirationDateBytes() {
    return ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).getExpirationDateBytes();
  }
  /**
   * Passes the text on through the copy step; this builder itself does not check its format.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder setExpirationDate(
      java.lang.String value) {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).setExpirationDate(value);
    return this;
  }
  /**
   * Clears expirationDate on the copied message.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder clearExpirationDate() {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).clearExpirationDate();
    return this;
  }
  /**
   * Sets expirationDate from a ByteString.
   */
  public ResponseSearchSymbolsOuterClass$ResponseSearchSymbols$Builder setExpirationDateBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((ResponseSearchSymbolsOuterClass$ResponseSearchSymbols) instance).setExpirationDateBytes(value);
    return this;
  }


}
