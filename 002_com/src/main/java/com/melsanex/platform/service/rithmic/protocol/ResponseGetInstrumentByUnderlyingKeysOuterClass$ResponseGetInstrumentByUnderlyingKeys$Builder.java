/*
 * Builds a ResponseGetInstrumentByUnderlyingKeys message by passing every read and write to the
 * message instance it holds, which comes from the protobuf lite builder base class. Reads go
 * straight to that instance. Each mutator first calls copyOnWrite so that the held instance is
 * neither the shared default nor one already returned by build, then forwards the change and
 * returns this so calls can chain. The builder covers one int field with a presence check and five
 * repeated string fields. Each repeated field has list, count, indexed, byte, set, add, add-all,
 * byte-add and clear forms.
 */
package com.melsanex.platform.service.rithmic.protocol;

public  final class ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys, ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder> implements
    ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeysOrBuilder {
  /**
   * Package-private, so callers get builders through the message class. The builder starts from
   * the shared default instance, which is why every mutator must call copyOnWrite before it
   * touches instance.
   */
  ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder() {
    super(ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys.DEFAULT_INSTANCE);
  }


  /**
   * Tells whether the id was set at all; use this rather than comparing the value from
   * getTemplateId.
   */
  @Override
  public boolean hasTemplateId() {
    return instance.hasTemplateId();
  }
  @Override
  public int getTemplateId() {
    return instance.getTemplateId();
  }
  /**
   * Every mutator follows one pattern: call copyOnWrite, forward to the held instance, then return
   * this, so calls chain, as in builder.setTemplateId(n).addUserMsg(s).
   */
  public ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder setTemplateId(int value) {
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  public ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder clearTemplateId() {
    copyOnWrite();
    instance.clearTemplateId();
    return this;
  }

  @Override
  public java.util.List<String>
      getUserMsgList() {
    // Collections.unmodifiableList gives a read-only view rather than a copy, so callers cannot
    // change the builder's list without going through copyOnWrite.
    return java.util.Collections.unmodifiableList(
        instance.getUserMsgList());
  }
  @Override
  public int getUserMsgCount() {
    return instance.getUserMsgCount();
  }
  @Override
  public java.lang.String getUserMsg(int index) {
    return instance.getUserMsg(index);
  }
  @Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    // Returns the element at index as a ByteString, for callers that need the bytes rather than a
    // String.
    return instance.getUserMsgBytes(index);
  }
  public ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder setUserMsg(
      int index, java.lang.String value) {
    // Replaces the element at an existing position; to append, use addUserMsg or addAllUserMsg.
    copyOnWrite();
    instance.setUserMsg(index, value);
    return this;
  }
  public ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder addUserMsg(
      java.lang.String value) {
    copyOnWrite();
    instance.addUserMsg(value);
    return this;
  }
  public ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder addAllUserMsg(
      java.lang.Iterable<String> values) {
    copyOnWrite();
    // Passes the whole iterable in one call, so the copy check runs once for the batch rather than
    // once for each element.
    instance.addAllUserMsg(values);
    return this;
  }
  public ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder clearUserMsg() {
    copyOnWrite();
    instance.clearUserMsg();
    return this;
  }
  public ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    // Byte form of addUserMsg, for values already held as ByteString. There is no indexed byte
    // setter, so replacing an element needs the String form.
    instance.addUserMsgBytes(value);
    return this;
  }

  @Override
  public java.util.List<String>
      getRpCodeList() {
    // Same read-only wrapping as getUserMsgList. The rpCode, underlyingSymbol, exchange and
    // expirationDate groups below repeat the userMsg pattern member for member.
    return java.util.Collections.unmodifiableList(
        instance.getRpCodeList());
  }
  @Override
  public int getRpCodeCount() {
    return instance.getRpCodeCount();
  }
  @Override
  public java.lang.String getRpCode(int index) {
    return instance.getRpCode(index);
  }
  @Override
  public com.google.protobuf.ByteString
      getRpCodeBytes(int index) {
    return instance.getRpCodeBytes(index);
  }
  public ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder setRpCode(
      int index, java.lang.String value) {
    copyOnWrite();
    // As with setUserMsg, index should fall between 0 and getRpCodeCount() minus one; the held
    // instance checks it.
    instance.setRpCode(index, value);
    return this;
  }
  public ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder addRpCode(
      java.lang.String value) {
    copyOnWrite();
    instance.addRpCode(value);
    return this;
  }
  public ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder addAllRpCode(
      java.lang.Iterable<String> values) {
    copyOnWrite();
    instance.addAllRpCode(values);
    return this;
  }
  public ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder clearRpCode() {
    copyOnWrite();
    instance.clearRpCode();
    return this;
  }
  public ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder addRpCodeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.addRpCodeBytes(value);
    return this;
  }

  @Override
  public java.util.List<String>
      getUnderlyingSymbolList() {
    // Repeated fields are independent lists here, and this builder does not check that underlying
    // symbols, exchanges and expiration dates stay the same length or line up by index.
    return java.util.Collections.unmodifiableList(
        instance.getUnderlyingSymbolList());
  }
  @Override
  public int getUnderlyingSymbolCount() {
    return instance.getUnderlyingSymbolCount();
  }
  @Override
  public java.lang.String getUnderlyingSymbol(int index) {
    return instance.getUnderlyingSymbol(index);
  }
  @Override
  public com.google.protobuf.ByteString
      getUnderlyingSymbolBytes(int index) {
    return instance.getUnderlyingSymbolBytes(index);
  }
  public ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder setUnderlyingSymbol(
      int index, java.lang.String value) {
    copyOnWrite();
    // Replaces an existing underlying symbol in place, so its position relative to the other lists
    // is kept.
    instance.setUnderlyingSymbol(index, value);
    return this;
  }
  public ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder addUnderlyingSymbol(
      java.lang.String value) {
    copyOnWrite();
    instance.addUnderlyingSymbol(value);
    return this;
  }
  public ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder addAllUnderlyingSymbol(
      java.lang.Iterable<String> values) {
    copyOnWrite();
    instance.addAllUnderlyingSymbol(values);
    return this;
  }
  public ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder clearUnderlyingSymbol() {
    copyOnWrite();
    instance.clearUnderlyingSymbol();
    return this;
  }
  public ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder addUnderlyingSymbolBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.addUnderlyingSymbolBytes(value);
    return this;
  }

  @Override
  public java.util.List<String>
      getExchangeList() {
    return java.util.Collections.unmodifiableList(
        instance.getExchangeList());
  }
  @Override
  public int getExchangeCount() {
    return instance.getExchangeCount();
  }
  @Override
  public java.lang.String getExchange(int index) {
    return instance.getExchange(index);
  }
  @Override
  public com.google.protobuf.ByteString
      getExchangeBytes(int index) {
    return instance.getExchangeBytes(index);
  }
  public ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder setExchange(
      int index, java.lang.String value) {
    copyOnWrite();
    // Writes through copyOnWrite like every other mutator, so a message already returned by build
    // keeps its old exchange list.
    instance.setExchange(index, value);
    return this;
  }
  public ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder addExchange(
      java.lang.String value) {
    copyOnWrite();
    instance.addExchange(value);
    return this;
  }
  public ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder addAllExchange(
      java.lang.Iterable<String> values) {
    copyOnWrite();
    instance.addAllExchange(values);
    return this;
  }
  public ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder clearExchange() {
    copyOnWrite();
    instance.clearExchange();
    return this;
  }
  public ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder addExchangeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.addExchangeBytes(value);
    return this;
  }

  @Override
  public java.util.List<String>
      getExpirationDateList() {
    return java.util.Collections.unmodifiableList(
        instance.getExpirationDateList());
  }
  @Override
  public int getExpirationDateCount() {
    return instance.getExpirationDateCount();
  }
  @Override
  public java.lang.String getExpirationDate(int index) {
    // Values are plain strings; this builder parses or checks no format of its own on expiration
    // dates.
    return instance.getExpirationDate(index);
  }
  @Override
  public com.google.protobuf.ByteString
      getExpirationDateBytes(int index) {
    return instance.getExpirationDateBytes(index);
  }
  public ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder setExpirationDate(
      int index, java.lang.String value) {
    copyOnWrite();
    instance.setExpirationDate(index, value);
    return this;
  }
  public ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder addExpirationDate(
      java.lang.String value) {
    copyOnWrite();
    instance.addExpirationDate(value);
    return this;
  }
  public ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder addAllExpirationDate(
      java.lang.Iterable<String> values) {
    copyOnWrite();
    // Batch form for expiration dates; an empty iterable still triggers copyOnWrite but adds
    // nothing.
    instance.addAllExpirationDate(values);
    return this;
  }
  public ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder clearExpirationDate() {
    copyOnWrite();
    instance.clearExpirationDate();
    return this;
  }
  public ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys$Builder addExpirationDateBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    // Last mutator in the pattern. Like the others, it must keep copyOnWrite first, or the change
    // could reach a message already returned by build or the shared default.
    instance.addExpirationDateBytes(value);
    return this;
  }
}
