/*
 * Builds a symbol-search request message field by field. Each getter reads the field straight from
 * the wrapped instance, and each setter, adder or clear calls copyOnWrite first, so a message
 * returned by an earlier build is not changed by later edits. Every mutator returns the builder,
 * so calls can be chained. The fields are a template id, a repeated user message list, three text
 * fields, each with a String and a ByteString setter, and two enum fields.
 */
package com.melsanex.platform.service.rithmic.protocol;

/**
 * Builder for {@link RequestSearchSymbolsOuterClass$RequestSearchSymbols}; every change copies the instance first.
 */
public final class RequestSearchSymbolsOuterClass$RequestSearchSymbols$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      RequestSearchSymbolsOuterClass$RequestSearchSymbols, RequestSearchSymbolsOuterClass$RequestSearchSymbols$Builder> implements
    RequestSearchSymbolsOuterClass$RequestSearchSymbolsOrBuilder {
  /**
   * Package-private, so only code in this package can create a builder.
   */
  RequestSearchSymbolsOuterClass$RequestSearchSymbols$Builder() {
    // Starting from the shared default instance means no field is set yet; copyOnWrite gives the
    // builder its own copy before the first change.
    super(RequestSearchSymbolsOuterClass$RequestSearchSymbols.DEFAULT_INSTANCE);
  }


  /**
   * Tells an unset template id apart from one set to the default number, which the getter alone
   * cannot show.
   */
  @Override
  public boolean hasTemplateId() {
    return instance.hasTemplateId();
  }
  @Override
  public int getTemplateId() {
    return instance.getTemplateId();
  }
  public RequestSearchSymbolsOuterClass$RequestSearchSymbols$Builder setTemplateId(int value) {
    // Copying must come before the write; writing first could change a message that was already
    // built and handed out.
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  /**
   * After clearing, hasTemplateId reports false again and the getter falls back to the default.
   */
  public RequestSearchSymbolsOuterClass$RequestSearchSymbols$Builder clearTemplateId() {
    copyOnWrite();
    instance.clearTemplateId();
    return this;
  }

  @Override
  public java.util.List<java.lang.String>
      getUserMsgList() {
    // The list is wrapped as read-only, so any change must go through the builder's methods, which
    // copy first; calling add on the returned list throws UnsupportedOperationException instead of
    // bypassing copyOnWrite.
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
    return instance.getUserMsgBytes(index);
  }
  /**
   * Replaces the entry at an existing position, unlike addUserMsg, which appends.
   */
  public RequestSearchSymbolsOuterClass$RequestSearchSymbols$Builder setUserMsg(
      int index, java.lang.String value) {
    copyOnWrite();
    instance.setUserMsg(index, value);
    return this;
  }
  public RequestSearchSymbolsOuterClass$RequestSearchSymbols$Builder addUserMsg(
      java.lang.String value) {
    copyOnWrite();
    instance.addUserMsg(value);
    return this;
  }
  /**
   * Takes the whole iterable in one call, so the instance is checked for copying once rather than
   * once per element.
   */
  public RequestSearchSymbolsOuterClass$RequestSearchSymbols$Builder addAllUserMsg(
      java.lang.Iterable<java.lang.String> values) {
    copyOnWrite();
    instance.addAllUserMsg(values);
    return this;
  }
  public RequestSearchSymbolsOuterClass$RequestSearchSymbols$Builder clearUserMsg() {
    copyOnWrite();
    instance.clearUserMsg();
    return this;
  }
  /**
   * Appends an entry given as raw bytes rather than as a String, for callers that already hold the
   * encoded form.
   */
  public RequestSearchSymbolsOuterClass$RequestSearchSymbols$Builder addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.addUserMsgBytes(value);
    return this;
  }

  @Override
  public boolean hasSearchText() {
    return instance.hasSearchText();
  }
  @Override
  public java.lang.String getSearchText() {
    return instance.getSearchText();
  }
  @Override
  public com.google.protobuf.ByteString
      getSearchTextBytes() {
    return instance.getSearchTextBytes();
  }
  /**
   * The String and ByteString setters write the same search text field, so whichever is called
   * last wins.
   */
  public RequestSearchSymbolsOuterClass$RequestSearchSymbols$Builder setSearchText(
      java.lang.String value) {
    copyOnWrite();
    instance.setSearchText(value);
    return this;
  }
  public RequestSearchSymbolsOuterClass$RequestSearchSymbols$Builder clearSearchText() {
    copyOnWrite();
    instance.clearSearchText();
    return this;
  }
  /**
   * For callers that already hold the search text as bytes, which saves a String round trip.
   */
  public RequestSearchSymbolsOuterClass$RequestSearchSymbols$Builder setSearchTextBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setSearchTextBytes(value);
    return this;
  }

  @Override
  public boolean hasExchange() {
    return instance.hasExchange();
  }
  @Override
  public java.lang.String getExchange() {
    return instance.getExchange();
  }
  @Override
  public com.google.protobuf.ByteString
      getExchangeBytes() {
    return instance.getExchangeBytes();
  }
  public RequestSearchSymbolsOuterClass$RequestSearchSymbols$Builder setExchange(
      java.lang.String value) {
    copyOnWrite();
    instance.setExchange(value);
    return this;
  }
  public RequestSearchSymbolsOuterClass$RequestSearchSymbols$Builder clearExchange() {
    copyOnWrite();
    instance.clearExchange();
    return this;
  }
  /**
   * Same field as setExchange, given as raw bytes.
   */
  public RequestSearchSymbolsOuterClass$RequestSearchSymbols$Builder setExchangeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setExchangeBytes(value);
    return this;
  }

  @Override
  public boolean hasProductCode() {
    return instance.hasProductCode();
  }
  @Override
  public java.lang.String getProductCode() {
    return instance.getProductCode();
  }
  @Override
  public com.google.protobuf.ByteString
      getProductCodeBytes() {
    return instance.getProductCodeBytes();
  }
  public RequestSearchSymbolsOuterClass$RequestSearchSymbols$Builder setProductCode(
      java.lang.String value) {
    copyOnWrite();
    instance.setProductCode(value);
    return this;
  }
  public RequestSearchSymbolsOuterClass$RequestSearchSymbols$Builder clearProductCode() {
    copyOnWrite();
    instance.clearProductCode();
    return this;
  }
  /**
   * Same field as setProductCode, given as raw bytes.
   */
  public RequestSearchSymbolsOuterClass$RequestSearchSymbols$Builder setProductCodeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setProductCodeBytes(value);
    return this;
  }

  @Override
  public boolean hasInstrumentType() {
    return instance.hasInstrumentType();
  }
  @Override
  public RequestSearchSymbolsOuterClass$RequestSearchSymbols$InstrumentType getInstrumentType() {
    return instance.getInstrumentType();
  }
  /**
   * The parameter is an InstrumentType constant, so a number outside the enum cannot be set
   * through this method.
   */
  public RequestSearchSymbolsOuterClass$RequestSearchSymbols$Builder setInstrumentType(RequestSearchSymbolsOuterClass$RequestSearchSymbols$InstrumentType value) {
    copyOnWrite();
    instance.setInstrumentType(value);
    return this;
  }
  public RequestSearchSymbolsOuterClass$RequestSearchSymbols$Builder clearInstrumentType() {
    copyOnWrite();
    instance.clearInstrumentType();
    return this;
  }

  @Override
  public boolean hasPattern() {
    return instance.hasPattern();
  }
  @Override
  public RequestSearchSymbolsOuterClass$RequestSearchSymbols$Pattern getPattern() {
    return instance.getPattern();
  }
  /**
   * Takes a Pattern constant, either EQUALS or CONTAINS, so only those two can be chosen here.
   */
  public RequestSearchSymbolsOuterClass$RequestSearchSymbols$Builder setPattern(RequestSearchSymbolsOuterClass$RequestSearchSymbols$Pattern value) {
    copyOnWrite();
    instance.setPattern(value);
    return this;
  }
  /**
   * Resets the pattern so hasPattern reports false again.
   */
  public RequestSearchSymbolsOuterClass$RequestSearchSymbols$Builder clearPattern() {
    copyOnWrite();
    instance.clearPattern();
    return this;
  }
}
