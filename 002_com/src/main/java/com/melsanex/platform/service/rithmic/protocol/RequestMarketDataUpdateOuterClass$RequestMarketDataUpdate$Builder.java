package com.melsanex.platform.service.rithmic.protocol;

/**
 * Builder over a protobuf-lite message. Every mutator calls copyOnWrite() first, so a message
 * already returned by build() is never changed by later setter calls on this builder.
 */
public final class RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Builder extends com.google.protobuf.GeneratedMessageLite.Builder<
    RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate, RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Builder> implements
    RequestMarketDataUpdateOuterClass$RequestMarketDataUpdateOrBuilder {
  RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Builder() {
    // Starts from the shared DEFAULT_INSTANCE; the first copyOnWrite() swaps in a private copy
    // before any field is written.
    super(RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate.DEFAULT_INSTANCE);
  }


  /**
   * @return Whether the templateId field is set.
   */
  @java.lang.Override
  public boolean hasTemplateId() {
    return instance.hasTemplateId();
  }
  /**
   * @return The templateId.
   */
  @java.lang.Override
  public int getTemplateId() {
    return instance.getTemplateId();
  }
  /**
   * @param value The templateId to set.
   * @return This builder for chaining.
   */
  public RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Builder setTemplateId(int value) {
    // Must come before the write to instance; without it the setter could alter a message already
    // handed out, or the shared default instance.
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Builder clearTemplateId() {
    copyOnWrite();
    instance.clearTemplateId();
    return this;
  }

  /**
   * @return A list containing the userMsg.
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getUserMsgList() {
    // Read-only view, so callers cannot add to the list around copyOnWrite(); all changes go
    // through setUserMsg, addUserMsg, addAllUserMsg or clearUserMsg.
    return java.util.Collections.unmodifiableList(
        instance.getUserMsgList());
  }
  /**
   * @return The count of userMsg.
   */
  @java.lang.Override
  public int getUserMsgCount() {
    return instance.getUserMsgCount();
  }
  /**
   * @param index The index of the element to return.
   * @return The userMsg at the given index.
   */
  @java.lang.Override
  public java.lang.String getUserMsg(int index) {
    return instance.getUserMsg(index);
  }
  /**
   * @param index The index of the element to return.
   * @return The bytes of the elements of the userMsg at the given index.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    return instance.getUserMsgBytes(index);
  }
  /**
   * @param index The index to set the value at.
   * @param value The userMsg to set.
   * @return This builder for chaining.
   */
  public RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Builder setUserMsg(
      int index, java.lang.String value) {
    // The index must already exist in the list; appending goes through addUserMsg.
    copyOnWrite();
    instance.setUserMsg(index, value);
    return this;
  }
  /**
   * @param value The userMsg to add.
   * @return This builder for chaining.
   */
  public RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Builder addUserMsg(
      java.lang.String value) {
    copyOnWrite();
    instance.addUserMsg(value);
    return this;
  }
  /**
   * @param values The userMsg to add.
   * @return This builder for chaining.
   */
  public RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Builder addAllUserMsg(
      java.lang.Iterable<java.lang.String> values) {
    // Appends every element of values in iteration order; an empty iterable leaves the list
    // unchanged.
    copyOnWrite();
    instance.addAllUserMsg(
        values);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Builder clearUserMsg() {
    copyOnWrite();
    instance.clearUserMsg();
    return this;
  }
  /**
   * @param value The bytes of the userMsg to add.
   * @return This builder for chaining.
   */
  public RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Builder addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    // Adds the raw bytes as one more userMsg entry, read back as a String by getUserMsg.
    copyOnWrite();
    instance.addUserMsgBytes(value);
    return this;
  }


  /**
   * @return Whether the symbol field is set.
   */
  @java.lang.Override
  public boolean hasSymbol() {
    return instance.hasSymbol();
  }
  /**
   * @return The symbol.
   */
  @java.lang.Override
  public java.lang.String getSymbol() {
    return instance.getSymbol();
  }
  /**
   * @return The bytes for symbol.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSymbolBytes() {
    return instance.getSymbolBytes();
  }
  /**
   * @param value The symbol to set.
   * @return This builder for chaining.
   */
  public RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Builder setSymbol(
      java.lang.String value) {
    copyOnWrite();
    instance.setSymbol(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Builder clearSymbol() {
    copyOnWrite();
    instance.clearSymbol();
    return this;
  }
  /**
   * @param value The bytes for symbol to set.
   * @return This builder for chaining.
   */
  public RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Builder setSymbolBytes(
      com.google.protobuf.ByteString value) {
    // Byte form of setSymbol; getSymbol later returns these bytes as a String.
    copyOnWrite();
    instance.setSymbolBytes(value);
    return this;
  }

  /**
   * @return Whether the exchange field is set.
   */
  @java.lang.Override
  public boolean hasExchange() {
    return instance.hasExchange();
  }
  /**
   * @return The exchange.
   */
  @java.lang.Override
  public java.lang.String getExchange() {
    return instance.getExchange();
  }
  /**
   * @return The bytes for exchange.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getExchangeBytes() {
    return instance.getExchangeBytes();
  }
  /**
   * @param value The exchange to set.
   * @return This builder for chaining.
   */
  public RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Builder setExchange(
      java.lang.String value) {
    copyOnWrite();
    instance.setExchange(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Builder clearExchange() {
    copyOnWrite();
    instance.clearExchange();
    return this;
  }
  /**
   * @param value The bytes for exchange to set.
   * @return This builder for chaining.
   */
  public RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Builder setExchangeBytes(
      com.google.protobuf.ByteString value) {
    // Byte form of setExchange; getExchange later returns these bytes as a String.
    copyOnWrite();
    instance.setExchangeBytes(value);
    return this;
  }

  /**
   * SUBSCRIBE or UNSUBSCRIBE.
   *
   * @return Whether the request field is set.
   */
  @java.lang.Override
  public boolean hasRequest() {
    return instance.hasRequest();
  }
  /**
   * SUBSCRIBE or UNSUBSCRIBE.
   *
   * @return The request.
   */
  @java.lang.Override
  public RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Request getRequest() {
    return instance.getRequest();
  }
  /**
   * SUBSCRIBE or UNSUBSCRIBE.
   *
   * @param value The request to set.
   * @return This builder for chaining.
   */
  public RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Builder setRequest(RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Request value) {
    // Takes the enum, so only SUBSCRIBE or UNSUBSCRIBE can be set through this builder.
    copyOnWrite();
    instance.setRequest(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Builder clearRequest() {
    copyOnWrite();
    instance.clearRequest();
    return this;
  }

  /**
   * @return Whether the updateBits field is set.
   */
  @java.lang.Override
  public boolean hasUpdateBits() {
    return instance.hasUpdateBits();
  }
  /**
   * @return The updateBits.
   */
  @java.lang.Override
  public int getUpdateBits() {
    return instance.getUpdateBits();
  }
  /**
   * @param value The updateBits to set.
   * @return This builder for chaining.
   */
  public RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Builder setUpdateBits(int value) {
    // Takes a plain int, so several UpdateBits flags can be ORed into one value, e.g. LAST_TRADE |
    // BBO = 1 | 2 = 3.
    copyOnWrite();
    instance.setUpdateBits(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Builder clearUpdateBits() {
    copyOnWrite();
    instance.clearUpdateBits();
    return this;
  }
}
