/*
 * Collects the fields of one ResponseGetInstrumentByUnderlying protobuf-lite message before it is
 * built. It keeps no fields of its own: all state lives in the message instance inherited from
 * GeneratedMessageLite.Builder. Every reader casts that shared instance and forwards to the
 * message's accessor, so reads show the builder's current state. Every mutator calls copyOnWrite,
 * forwards to the message's mutator and returns the builder for chaining. Fields come in three
 * shapes: singular numbers with has/get/set/clear, singular strings that add Bytes variants, and
 * repeated strings with list, count, index, set, add, addAll and clear operations.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Implementing the OrBuilder interface lets code read fields through one interface type while a
 * message is still being assembled. Each override in this class answers by reading the current
 * instance, so nothing is cached here.
 */
public final class ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder extends
  GeneratedMessageLite.Builder<ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying, ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder> implements
    ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlyingOrBuilder {
  /**
   * Package-private, so only code in this package can create a builder directly. The shared
   * default instance is passed to the base builder as its prototype. A new builder therefore
   * reports every field as unset and every list as empty until a mutator runs.
   */
  ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder() {
    super(ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying.DEFAULT_INSTANCE);
  }


  /**
   * hasTemplateId and getTemplateId together tell an unset field apart from one set to its default
   * value. getTemplateId alone returns the same number in both cases, so check presence first when
   * the difference matters.
   */
  @java.lang.Override
  public boolean hasTemplateId() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).hasTemplateId();
  }
  @java.lang.Override
  public int getTemplateId() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getTemplateId();
  }
  /**
   * copyOnWrite must come before the forwarded call. A message already returned by build may still
   * share the instance with this builder, and without the copy that message would change too. The
   * builder is returned so calls can be chained, e.g. setTemplateId(7).setSymbol(s).
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setTemplateId(int value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setTemplateId(value);
    return this;
  }
  /**
   * Clearing returns the field to the unset state, so hasTemplateId becomes false. setTemplateId
   * with the default value gives the same getter result but leaves hasTemplateId true.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder clearTemplateId() {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).clearTemplateId();
    return this;
  }

  /**
   * The list is wrapped in a read-only view, so add or remove calls on the returned list throw
   * UnsupportedOperationException. Changes must go through the builder's mutators, which run
   * copyOnWrite first. Direct edits would skip that copy.
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getUserMsgList() {
    return java.util.Collections.unmodifiableList(
        ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getUserMsgList());
  }
  /**
   * The count is the size of getUserMsgList. Valid indexes for getUserMsg, getUserMsgBytes and
   * setUserMsg run from 0 to count minus one, and an empty list gives 0.
   */
  @java.lang.Override
  public int getUserMsgCount() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getUserMsgCount();
  }
  /**
   * Elements keep the order in which they were added. After addUserMsg("a") then addUserMsg("b"),
   * getUserMsg(0) is "a" and getUserMsg(1) is "b".
   */
  @java.lang.Override
  public java.lang.String getUserMsg(int index) {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getUserMsg(index);
  }
  /**
   * Returns the same element as getUserMsg(index), but as a ByteString holding the UTF-8 encoding
   * that protobuf uses for string fields.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getUserMsgBytes(index);
  }
  /**
   * Replaces the element at the given index in place, so the count does not change. Use addUserMsg
   * to grow the list; this method does not append.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setUserMsg(
      int index, java.lang.String value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setUserMsg(index, value);
    return this;
  }
  /**
   * Appends one element to the end. Equal strings are not merged: adding "a" twice gives a count
   * of 2.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder addUserMsg(
      java.lang.String value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).addUserMsg(value);
    return this;
  }
  /**
   * Appends every value after the existing elements, behind a single copyOnWrite. Current elements
   * are kept, so call clearUserMsg first to replace the whole list.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder addAllUserMsg(
      java.lang.Iterable<java.lang.String> values) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).addAllUserMsg(values);
    return this;
  }
  /**
   * Empties the list, so getUserMsgCount returns 0 afterwards. A later build produces a message
   * with no UserMsg entries.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder clearUserMsg() {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).clearUserMsg();
    return this;
  }
  /**
   * Appends raw bytes as a new element; it is the ByteString form of addUserMsg. This builder has
   * no bytes form of setUserMsg, so replacing an element by index needs a String.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).addUserMsgBytes(value);
    return this;
  }

  /**
   * RqHandlerRpCode is a second repeated string field with its own list, separate from UserMsg and
   * RpCode. This view is read-only for the same reason as getUserMsgList.
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getRqHandlerRpCodeList() {
    return java.util.Collections.unmodifiableList(
        ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getRqHandlerRpCodeList());
  }
  /**
   * The count bounds the indexes accepted by getRqHandlerRpCode, getRqHandlerRpCodeBytes and
   * setRqHandlerRpCode: from 0 to count minus one.
   */
  @java.lang.Override
  public int getRqHandlerRpCodeCount() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getRqHandlerRpCodeCount();
  }
  /**
   * Reads a single element by position. The order is the order of the add calls, or of the
   * iteration in addAllRqHandlerRpCode.
   */
  @java.lang.Override
  public java.lang.String getRqHandlerRpCode(int index) {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getRqHandlerRpCode(index);
  }
  /**
   * Returns the element's bytes instead of a decoded String, for callers that pass the value on
   * without needing text.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getRqHandlerRpCodeBytes(int index) {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getRqHandlerRpCodeBytes(index);
  }
  /**
   * Overwrites one existing element at the index. The list length stays the same, so it only
   * applies to indexes already filled by an add.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setRqHandlerRpCode(
      int index, java.lang.String value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setRqHandlerRpCode(index, value);
    return this;
  }
  /**
   * Adds one code at the end; earlier entries keep their positions, e.g. a list of two grows to
   * three with the new code at index 2.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder addRqHandlerRpCode(
      java.lang.String value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).addRqHandlerRpCode(value);
    return this;
  }
  /**
   * Bulk append in iteration order. Nothing already in the list is removed or deduplicated.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder addAllRqHandlerRpCode(
      java.lang.Iterable<java.lang.String> values) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).addAllRqHandlerRpCode(values);
    return this;
  }
  /**
   * Drops every RqHandlerRpCode element. It leaves UserMsg and RpCode untouched, since each
   * repeated field has its own list.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder clearRqHandlerRpCode() {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).clearRqHandlerRpCode();
    return this;
  }
  /**
   * Bytes form of addRqHandlerRpCode: the ByteString is stored as a new last element.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder addRqHandlerRpCodeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).addRqHandlerRpCodeBytes(value);
    return this;
  }

  /**
   * RpCode is the third repeated string field and follows the same pattern. The view wraps the
   * instance's list so callers cannot change it without copyOnWrite.
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getRpCodeList() {
    return java.util.Collections.unmodifiableList(
        ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getRpCodeList());
  }
  /**
   * Returns 0 for a new builder, because the default instance it starts from has an empty RpCode
   * list.
   */
  @java.lang.Override
  public int getRpCodeCount() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getRpCodeCount();
  }
  /**
   * Reads by position; for a list ["x", "y"], getRpCode(1) returns "y".
   */
  @java.lang.Override
  public java.lang.String getRpCode(int index) {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getRpCode(index);
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getRpCodeBytes(int index) {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getRpCodeBytes(index);
  }
  /**
   * Replaces an existing entry; the index must already exist, because this method does not extend
   * the list.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setRpCode(
      int index, java.lang.String value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setRpCode(index, value);
    return this;
  }
  /**
   * Appends a single code, and duplicates are kept as separate entries.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder addRpCode(
      java.lang.String value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).addRpCode(value);
    return this;
  }
  /**
   * Adds all values after the current ones in one call, behind one copyOnWrite instead of one per
   * element.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder addAllRpCode(
      java.lang.Iterable<java.lang.String> values) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).addAllRpCode(values);
    return this;
  }
  /**
   * Empties the RpCode list only.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder clearRpCode() {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).clearRpCode();
    return this;
  }
  /**
   * Appends the ByteString as a new RpCode element, matching addRpCode for callers that already
   * hold bytes.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder addRpCodeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).addRpCodeBytes(value);
    return this;
  }

  /**
   * PresenceBits is a plain int field with its own presence flag. This reports whether the field
   * itself was set, not whether any bit inside it is on.
   */
  @java.lang.Override
  public boolean hasPresenceBits() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).hasPresenceBits();
  }
  /**
   * Returns the whole int. Testing single bits is left to the caller, e.g. (getPresenceBits() &
   * mask) != 0.
   */
  @java.lang.Override
  public int getPresenceBits() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getPresenceBits();
  }
  /**
   * The value replaces the stored int as a whole and is not merged with bits already present.
   * Combine bits before calling when several must be on.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setPresenceBits(int value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setPresenceBits(value);
    return this;
  }
  /**
   * Resets the field to unset, so hasPresenceBits becomes false. This is not the same as
   * setPresenceBits(0), which leaves the field marked as set.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder clearPresenceBits() {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).clearPresenceBits();
    return this;
  }

  /**
   * ClearBits is a separate int field with its own presence flag, independent of PresenceBits.
   */
  @java.lang.Override
  public boolean hasClearBits() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).hasClearBits();
  }
  /**
   * As with getPresenceBits, a return value of 0 cannot tell an unset field from one set to 0; use
   * hasClearBits for that.
   */
  @java.lang.Override
  public int getClearBits() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getClearBits();
  }
  /**
   * Stores the whole int, replacing any earlier ClearBits value.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setClearBits(int value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setClearBits(value);
    return this;
  }
  /**
   * The doubled name is the clear prefix that every field reset here carries, applied to the field
   * ClearBits. It unsets only that field and does not touch PresenceBits.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder clearClearBits() {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).clearClearBits();
    return this;
  }

  /**
   * Symbol is a singular string field with presence. This and getSymbol distinguish an empty
   * symbol that was set from one never set.
   */
  @java.lang.Override
  public boolean hasSymbol() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).hasSymbol();
  }
  /**
   * Returns the text form. getSymbolBytes gives the same value as UTF-8 bytes.
   */
  @java.lang.Override
  public java.lang.String getSymbol() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getSymbol();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSymbolBytes() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getSymbolBytes();
  }
  /**
   * Sets the value from a String, and a later call replaces it. Like every mutator here, it copies
   * first so already built messages keep their old symbol.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setSymbol(
      java.lang.String value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setSymbol(value);
    return this;
  }
  /**
   * Unsets the symbol, so hasSymbol reports false and getSymbol falls back to the field's default.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder clearSymbol() {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).clearSymbol();
    return this;
  }
  /**
   * Sets Symbol from raw bytes. The bytes become the field's value exactly as given, with no
   * decoding step in this builder.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setSymbolBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setSymbolBytes(value);
    return this;
  }

  /**
   * Exchange follows the same string pattern as Symbol: presence flag, String and ByteString
   * getters, and both setter forms.
   */
  @java.lang.Override
  public boolean hasExchange() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).hasExchange();
  }
  /**
   * Reads from the builder's current instance, so it reflects any setExchange made earlier on this
   * builder.
   */
  @java.lang.Override
  public java.lang.String getExchange() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getExchange();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getExchangeBytes() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getExchangeBytes();
  }
  /**
   * Replaces any earlier exchange value and returns the builder for chaining.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setExchange(
      java.lang.String value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setExchange(value);
    return this;
  }
  /**
   * Clearing affects Exchange only. ExchangeSymbol is a separate field with its own clear method.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder clearExchange() {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).clearExchange();
    return this;
  }
  /**
   * ByteString setter for Exchange, for callers that already hold encoded bytes.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setExchangeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setExchangeBytes(value);
    return this;
  }

  /**
   * ExchangeSymbol is its own field, distinct from Symbol. Setting one never fills in the other.
   */
  @java.lang.Override
  public boolean hasExchangeSymbol() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).hasExchangeSymbol();
  }
  @java.lang.Override
  public java.lang.String getExchangeSymbol() {
    // Returns the stored ExchangeSymbol text, or the default when hasExchangeSymbol is false.
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getExchangeSymbol();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getExchangeSymbolBytes() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getExchangeSymbolBytes();
  }
  /**
   * Sets ExchangeSymbol from a String after copyOnWrite.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setExchangeSymbol(
      java.lang.String value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setExchangeSymbol(value);
    return this;
  }
  /**
   * Unsets ExchangeSymbol so hasExchangeSymbol reports false.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder clearExchangeSymbol() {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).clearExchangeSymbol();
    return this;
  }
  /**
   * Bytes form of setExchangeSymbol.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setExchangeSymbolBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setExchangeSymbolBytes(value);
    return this;
  }

  /**
   * SymbolName is another independent string field with presence. It is not derived from Symbol.
   */
  @java.lang.Override
  public boolean hasSymbolName() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).hasSymbolName();
  }
  @java.lang.Override
  public java.lang.String getSymbolName() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getSymbolName();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSymbolNameBytes() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getSymbolNameBytes();
  }
  /**
   * Stores the name. A later setSymbolName or setSymbolNameBytes overwrites it.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setSymbolName(
      java.lang.String value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setSymbolName(value);
    return this;
  }
  /**
   * Unsets SymbolName only.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder clearSymbolName() {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).clearSymbolName();
    return this;
  }
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setSymbolNameBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setSymbolNameBytes(value);
    return this;
  }

  /**
   * ProductCode has presence like the other strings, so check hasProductCode before treating an
   * empty result as a real value.
   */
  @java.lang.Override
  public boolean hasProductCode() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).hasProductCode();
  }
  @java.lang.Override
  public java.lang.String getProductCode() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getProductCode();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getProductCodeBytes() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getProductCodeBytes();
  }
  /**
   * Sets ProductCode; the value is kept in the builder's instance until build.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setProductCode(
      java.lang.String value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setProductCode(value);
    return this;
  }
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder clearProductCode() {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).clearProductCode();
    return this;
  }
  /**
   * Bytes form of setProductCode; it writes the same field.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setProductCodeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setProductCodeBytes(value);
    return this;
  }

  /**
   * InstrumentType is held as free text in a string field, not as an enum, so this builder
   * performs no check on its value.
   */
  @java.lang.Override
  public boolean hasInstrumentType() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).hasInstrumentType();
  }
  @java.lang.Override
  public java.lang.String getInstrumentType() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getInstrumentType();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getInstrumentTypeBytes() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getInstrumentTypeBytes();
  }
  /**
   * Any String is accepted and stored as is; interpreting it is left to the readers of the built
   * message.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setInstrumentType(
      java.lang.String value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setInstrumentType(value);
    return this;
  }
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder clearInstrumentType() {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).clearInstrumentType();
    return this;
  }
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setInstrumentTypeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setInstrumentTypeBytes(value);
    return this;
  }

  /**
   * UnderlyingSymbol is a singular string, separate from Symbol and ExchangeSymbol.
   */
  @java.lang.Override
  public boolean hasUnderlyingSymbol() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).hasUnderlyingSymbol();
  }
  @java.lang.Override
  public java.lang.String getUnderlyingSymbol() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getUnderlyingSymbol();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUnderlyingSymbolBytes() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getUnderlyingSymbolBytes();
  }
  /**
   * Sets UnderlyingSymbol after copyOnWrite and returns the builder.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setUnderlyingSymbol(
      java.lang.String value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setUnderlyingSymbol(value);
    return this;
  }
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder clearUnderlyingSymbol() {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).clearUnderlyingSymbol();
    return this;
  }
  /**
   * Bytes form of setUnderlyingSymbol.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setUnderlyingSymbolBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setUnderlyingSymbolBytes(value);
    return this;
  }

  /**
   * ExpirationDate is stored as a string. This builder does not parse or validate it, and presence
   * is tracked apart from the text.
   */
  @java.lang.Override
  public boolean hasExpirationDate() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).hasExpirationDate();
  }
  @java.lang.Override
  public java.lang.String getExpirationDate() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getExpirationDate();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getExpirationDateBytes() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getExpirationDateBytes();
  }
  /**
   * The text is stored unchanged; no date format is enforced by this builder.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setExpirationDate(
      java.lang.String value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setExpirationDate(value);
    return this;
  }
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder clearExpirationDate() {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).clearExpirationDate();
    return this;
  }
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setExpirationDateBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setExpirationDateBytes(value);
    return this;
  }

  /**
   * Currency is a plain string field with presence.
   */
  @java.lang.Override
  public boolean hasCurrency() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).hasCurrency();
  }
  @java.lang.Override
  public java.lang.String getCurrency() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getCurrency();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getCurrencyBytes() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getCurrencyBytes();
  }
  /**
   * Sets the currency text; a later call replaces it.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setCurrency(
      java.lang.String value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setCurrency(value);
    return this;
  }
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder clearCurrency() {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).clearCurrency();
    return this;
  }
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setCurrencyBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setCurrencyBytes(value);
    return this;
  }

  /**
   * PutCallIndicator is a string field, so the builder accepts any text for it.
   */
  @java.lang.Override
  public boolean hasPutCallIndicator() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).hasPutCallIndicator();
  }
  @java.lang.Override
  public java.lang.String getPutCallIndicator() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getPutCallIndicator();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getPutCallIndicatorBytes() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getPutCallIndicatorBytes();
  }
  /**
   * Stores the indicator exactly as passed.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setPutCallIndicator(
      java.lang.String value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setPutCallIndicator(value);
    return this;
  }
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder clearPutCallIndicator() {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).clearPutCallIndicator();
    return this;
  }
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setPutCallIndicatorBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setPutCallIndicatorBytes(value);
    return this;
  }

  /**
   * TickSizeType is a string field with its own presence flag.
   */
  @java.lang.Override
  public boolean hasTickSizeType() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).hasTickSizeType();
  }
  @java.lang.Override
  public java.lang.String getTickSizeType() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getTickSizeType();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getTickSizeTypeBytes() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getTickSizeTypeBytes();
  }
  /**
   * Sets the TickSizeType text after copyOnWrite.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setTickSizeType(
      java.lang.String value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setTickSizeType(value);
    return this;
  }
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder clearTickSizeType() {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).clearTickSizeType();
    return this;
  }
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setTickSizeTypeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setTickSizeTypeBytes(value);
    return this;
  }

  /**
   * PriceDisplayFormat is kept as a string; the builder does not interpret it.
   */
  @java.lang.Override
  public boolean hasPriceDisplayFormat() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).hasPriceDisplayFormat();
  }
  @java.lang.Override
  public java.lang.String getPriceDisplayFormat() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getPriceDisplayFormat();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getPriceDisplayFormatBytes() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getPriceDisplayFormatBytes();
  }
  /**
   * Stores the format text unchanged.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setPriceDisplayFormat(
      java.lang.String value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setPriceDisplayFormat(value);
    return this;
  }
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder clearPriceDisplayFormat() {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).clearPriceDisplayFormat();
    return this;
  }
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setPriceDisplayFormatBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setPriceDisplayFormatBytes(value);
    return this;
  }

  /**
   * StrikePrice is a double with presence. A strike of 0.0 that was set reports true here, while
   * one never set reports false, even though getStrikePrice returns 0.0 for both.
   */
  @java.lang.Override
  public boolean hasStrikePrice() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).hasStrikePrice();
  }
  @java.lang.Override
  public double getStrikePrice() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getStrikePrice();
  }
  /**
   * Stores the double as given; negative, zero and non-finite values are not filtered by this
   * builder.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setStrikePrice(double value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setStrikePrice(value);
    return this;
  }
  /**
   * Unsets StrikePrice, so hasStrikePrice becomes false and the getter returns the field's
   * default.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder clearStrikePrice() {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).clearStrikePrice();
    return this;
  }

  /**
   * FtoqPrice and QtofPrice are separate double fields. Each has its own presence flag and setter,
   * and setting one does not compute the other.
   */
  @java.lang.Override
  public boolean hasFtoqPrice() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).hasFtoqPrice();
  }
  @java.lang.Override
  public double getFtoqPrice() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getFtoqPrice();
  }
  /**
   * Stores the FtoqPrice double unchanged.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setFtoqPrice(double value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setFtoqPrice(value);
    return this;
  }
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder clearFtoqPrice() {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).clearFtoqPrice();
    return this;
  }

  /**
   * QtofPrice presence is independent of FtoqPrice.
   */
  @java.lang.Override
  public boolean hasQtofPrice() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).hasQtofPrice();
  }
  @java.lang.Override
  public double getQtofPrice() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getQtofPrice();
  }
  /**
   * Stores the QtofPrice double unchanged.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setQtofPrice(double value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setQtofPrice(value);
    return this;
  }
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder clearQtofPrice() {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).clearQtofPrice();
    return this;
  }

  /**
   * MinQpriceChange and MinFpriceChange are two separate double fields; this one has its own
   * presence flag.
   */
  @java.lang.Override
  public boolean hasMinQpriceChange() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).hasMinQpriceChange();
  }
  @java.lang.Override
  public double getMinQpriceChange() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getMinQpriceChange();
  }
  /**
   * The value is passed through without rounding or range checks.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setMinQpriceChange(double value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setMinQpriceChange(value);
    return this;
  }
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder clearMinQpriceChange() {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).clearMinQpriceChange();
    return this;
  }

  /**
   * Presence of MinFpriceChange is tracked apart from MinQpriceChange.
   */
  @java.lang.Override
  public boolean hasMinFpriceChange() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).hasMinFpriceChange();
  }
  @java.lang.Override
  public double getMinFpriceChange() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getMinFpriceChange();
  }
  /**
   * Stores MinFpriceChange as given.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setMinFpriceChange(double value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setMinFpriceChange(value);
    return this;
  }
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder clearMinFpriceChange() {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).clearMinFpriceChange();
    return this;
  }

  /**
   * SinglePointValue is a double with presence, so 0.0 set explicitly differs from unset only
   * through this method.
   */
  @java.lang.Override
  public boolean hasSinglePointValue() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).hasSinglePointValue();
  }
  @java.lang.Override
  public double getSinglePointValue() {
    return ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).getSinglePointValue();
  }
  /**
   * Stores the double and returns the builder, the last field setter in the chain this builder
   * offers.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder setSinglePointValue(double value) {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).setSinglePointValue(value);
    return this;
  }
  /**
   * Unsets SinglePointValue, so hasSinglePointValue becomes false; the other fields are untouched.
   */
  public ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder clearSinglePointValue() {
    copyOnWrite();
    ((ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) instance).clearSinglePointValue();
    return this;
  }
}
