package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Protobuf type {@code rti.RequestAuxilliaryReferenceData}
 */
public final class RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData$Builder extends
    GeneratedMessageLite.Builder<
        RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData, RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData$Builder> implements
    RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceDataOrBuilder {
  // Construct using com.melsanex.platform.service.rithmic.protocol.RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData.newBuilder()
  RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData$Builder() {
    // Starts from the shared default instance; the first write goes through copyOnWrite, so the
    // default itself is never changed.
    super(RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData.DEFAULT_INSTANCE);
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   * @return Whether the templateId field is set.
   */
  @java.lang.Override
  public boolean hasTemplateId() {
    // Reads the has-bit of the current instance, so a value explicitly set to 0 still reports
    // true.
    return instance.hasTemplateId();
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   * @return The templateId.
   */
  @java.lang.Override
  public int getTemplateId() {
    // Returns 0 when the field was never set; use hasTemplateId to tell an unset field from a real
    // 0.
    return instance.getTemplateId();
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   * @param value The templateId to set.
   * @return This builder for chaining.
   */
  public RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData$Builder setTemplateId(int value) {
    // Each mutator copies first, so a message already returned by build() keeps its values when
    // this builder changes afterwards.
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   * @return This builder for chaining.
   */
  public RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData$Builder clearTemplateId() {
    // Clearing drops the has-bit and resets the value to 0, so hasTemplateId becomes false.
    copyOnWrite();
    instance.clearTemplateId();
    return this;
  }

  /**
   * <code>repeated string user_msg = 132760;</code>
   * @return A list containing the userMsg.
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getUserMsgList() {
    // Wrapped so callers cannot change the list without going through copyOnWrite.
    return java.util.Collections.unmodifiableList(
        instance.getUserMsgList());
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @return The count of userMsg.
   */
  @java.lang.Override
  public int getUserMsgCount() {
    return instance.getUserMsgCount();
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param index The index of the element to return.
   * @return The userMsg at the given index.
   */
  @java.lang.Override
  public java.lang.String getUserMsg(int index) {
    // Throws IndexOutOfBoundsException when index is outside 0 to count minus 1.
    return instance.getUserMsg(index);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param index The index of the value to return.
   * @return The bytes of the userMsg at the given index.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    // Encodes the stored string as UTF-8 on every call, so a new ByteString is made each time.
    return instance.getUserMsgBytes(index);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param index The index to set the value at.
   * @param value The userMsg to set.
   * @return This builder for chaining.
   */
  public RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData$Builder setUserMsg(
      int index, java.lang.String value) {
    // The index must already exist; this replaces an element and never grows the list.
    copyOnWrite();
    instance.setUserMsg(index, value);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param value The userMsg to add.
   * @return This builder for chaining.
   */
  public RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData$Builder addUserMsg(
      java.lang.String value) {
    // A null value throws NullPointerException before anything is added.
    copyOnWrite();
    instance.addUserMsg(value);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param values The userMsg to add.
   * @return This builder for chaining.
   */
  public RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData$Builder addAllUserMsg(
      java.lang.Iterable<java.lang.String> values) {
    // Appends in the iteration order of values and keeps any entries already present.
    copyOnWrite();
    instance.addAllUserMsg(values);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @return This builder for chaining.
   */
  public RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData$Builder clearUserMsg() {
    // Replaces the list with an empty one, so getUserMsgCount returns 0 afterwards.
    copyOnWrite();
    instance.clearUserMsg();
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param value The bytes of the userMsg to add.
   * @return This builder for chaining.
   */
  public RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData$Builder addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    // The bytes are decoded as UTF-8 with no validity check, so malformed input is stored as
    // decoded text instead of being rejected.
    copyOnWrite();
    instance.addUserMsgBytes(value);
    return this;
  }

  /**
   * <code>optional string symbol = 110100;</code>
   * @return Whether the symbol field is set.
   */
  @java.lang.Override
  public boolean hasSymbol() {
    // True only after setSymbol or setSymbolBytes; an explicitly set empty string still counts as
    // set.
    return instance.hasSymbol();
  }
  /**
   * <code>optional string symbol = 110100;</code>
   * @return The symbol.
   */
  @java.lang.Override
  public java.lang.String getSymbol() {
    // Returns the empty string when unset, the same as an explicitly empty symbol.
    return instance.getSymbol();
  }
  /**
   * <code>optional string symbol = 110100;</code>
   * @return The bytes for symbol.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSymbolBytes() {
    return instance.getSymbolBytes();
  }
  /**
   * <code>optional string symbol = 110100;</code>
   * @param value The symbol to set.
   * @return This builder for chaining.
   */
  public RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData$Builder setSymbol(
      java.lang.String value) {
    // A null value throws NullPointerException, and the has-bit is left unchanged.
    copyOnWrite();
    instance.setSymbol(value);
    return this;
  }
  /**
   * <code>optional string symbol = 110100;</code>
   * @return This builder for chaining.
   */
  public RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData$Builder clearSymbol() {
    // Resets to the default instance's value and clears the has-bit.
    copyOnWrite();
    instance.clearSymbol();
    return this;
  }
  /**
   * <code>optional string symbol = 110100;</code>
   * @param value The bytes for symbol to set.
   * @return This builder for chaining.
   */
  public RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData$Builder setSymbolBytes(
      com.google.protobuf.ByteString value) {
    // Decodes the bytes as UTF-8 and marks the field as set, even when the bytes are empty.
    copyOnWrite();
    instance.setSymbolBytes(value);
    return this;
  }

  /**
   * <code>optional string exchange = 110101;</code>
   * @return Whether the exchange field is set.
   */
  @java.lang.Override
  public boolean hasExchange() {
    // Uses its own has-bit, apart from symbol, so either field can be set without the other.
    return instance.hasExchange();
  }
  /**
   * <code>optional string exchange = 110101;</code>
   * @return The exchange.
   */
  @java.lang.Override
  public java.lang.String getExchange() {
    return instance.getExchange();
  }
  /**
   * <code>optional string exchange = 110101;</code>
   * @return The bytes for exchange.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getExchangeBytes() {
    return instance.getExchangeBytes();
  }
  /**
   * <code>optional string exchange = 110101;</code>
   * @param value The exchange to set.
   * @return This builder for chaining.
   */
  public RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData$Builder setExchange(
      java.lang.String value) {
    // A null value throws NullPointerException, and the has-bit is left unchanged.
    copyOnWrite();
    instance.setExchange(value);
    return this;
  }
  /**
   * <code>optional string exchange = 110101;</code>
   * @return This builder for chaining.
   */
  public RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData$Builder clearExchange() {
    // Clears the has-bit and resets exchange to the default value.
    copyOnWrite();
    instance.clearExchange();
    return this;
  }
  /**
   * <code>optional string exchange = 110101;</code>
   * @param value The bytes for exchange to set.
   * @return This builder for chaining.
   */
  public RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData$Builder setExchangeBytes(
      com.google.protobuf.ByteString value) {
    // Decodes the bytes as UTF-8 and marks exchange as set.
    copyOnWrite();
    instance.setExchangeBytes(value);
    return this;
  }
}
