/*
 * Builds ResponseRithmicSystemInfo messages around a single message instance held by the
 * GeneratedMessageLite.Builder base class, which every getter and mutator here reads or changes.
 * The message has an optional template id and four repeated fields: user messages, rp codes and
 * system names as strings, plus has-aggregated-quotes flags as booleans. Each repeated field
 * offers a list view, a count and indexed reads. Writes can set an existing element, append one or
 * many, or clear the field. Mutators return this, so calls can be chained before the message is
 * built.
 */
package com.melsanex.platform.service.rithmic.protocol;

/**
 * Builder for ResponseRithmicSystemInfo; every mutator copies the wrapped
 * instance on write before delegating to it.
 */
public final class ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo,
      ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo$Builder> implements
    ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfoOrBuilder {
  /**
   * Package-private, and it starts from the shared DEFAULT_INSTANCE. The first mutation's
   * copyOnWrite() swaps in a private copy, so the default itself is never changed.
   */
  ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo$Builder() {
    super(ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo.DEFAULT_INSTANCE);
  }


  @Override
  public boolean hasTemplateId() {
    // Presence is tracked apart from the value, so check this before relying on getTemplateId.
    return instance.hasTemplateId();
  }
  @Override
  public int getTemplateId() {
    return instance.getTemplateId();
  }
  public ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo$Builder setTemplateId(int value) {
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  /**
   * After this call, hasTemplateId reports false again.
   */
  public ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo$Builder clearTemplateId() {
    copyOnWrite();
    instance.clearTemplateId();
    return this;
  }


  @Override
  public java.util.List<java.lang.String> getUserMsgList() {
    // The wrapper blocks edits through the returned list, which would otherwise bypass
    // copyOnWrite(). It is a read-only view of the list, not a copy of it.
    return java.util.Collections.unmodifiableList(
        instance.getUserMsgList());
  }
  @Override
  public int getUserMsgCount() {
    return instance.getUserMsgCount();
  }
  @Override
  public java.lang.String getUserMsg(int index) {
    // The index must lie in [0, getUserMsgCount()); with two entries, only 0 and 1 are valid.
    return instance.getUserMsg(index);
  }
  @Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    return instance.getUserMsgBytes(index);
  }
  /**
   * This replaces an element that already exists and never grows the list, so the same index
   * bounds as getUserMsg apply.
   */
  public ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo$Builder setUserMsg(
      int index, java.lang.String value) {
    copyOnWrite();
    instance.setUserMsg(index, value);
    return this;
  }
  public ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo$Builder addUserMsg(
      java.lang.String value) {
    copyOnWrite();
    instance.addUserMsg(value);
    return this;
  }
  /**
   * Values are appended in iteration order after the existing entries, so ["a"] plus ["b","c"]
   * gives ["a","b","c"].
   */
  public ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo$Builder addAllUserMsg(
      java.lang.Iterable<java.lang.String> values) {
    copyOnWrite();
    instance.addAllUserMsg(values);
    return this;
  }
  /**
   * Empties the list, so getUserMsgCount returns 0 afterwards.
   */
  public ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo$Builder clearUserMsg() {
    copyOnWrite();
    instance.clearUserMsg();
    return this;
  }
  /**
   * Appends the element in byte form; getUserMsg and getUserMsgBytes then read that same element
   * back as a string or as bytes.
   */
  public ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo$Builder addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.addUserMsgBytes(value);
    return this;
  }


  /**
   * The rp code accessors and mutators follow the same rules as the user message ones: read-only
   * list view, index bounds, append order and byte-form adds.
   */
  @Override
  public java.util.List<java.lang.String> getRpCodeList() {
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
  public ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo$Builder setRpCode(
      int index, java.lang.String value) {
    copyOnWrite();
    instance.setRpCode(index, value);
    return this;
  }
  public ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo$Builder addRpCode(
      java.lang.String value) {
    copyOnWrite();
    instance.addRpCode(value);
    return this;
  }
  public ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo$Builder addAllRpCode(
      java.lang.Iterable<java.lang.String> values) {
    copyOnWrite();
    instance.addAllRpCode(values);
    return this;
  }
  public ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo$Builder clearRpCode() {
    copyOnWrite();
    instance.clearRpCode();
    return this;
  }
  public ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo$Builder addRpCodeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.addRpCodeBytes(value);
    return this;
  }


  /**
   * The system name accessors and mutators follow the same rules as the user message ones.
   */
  @Override
  public java.util.List<java.lang.String> getSystemNameList() {
    return java.util.Collections.unmodifiableList(
        instance.getSystemNameList());
  }
  @Override
  public int getSystemNameCount() {
    return instance.getSystemNameCount();
  }
  @Override
  public java.lang.String getSystemName(int index) {
    return instance.getSystemName(index);
  }
  @Override
  public com.google.protobuf.ByteString
      getSystemNameBytes(int index) {
    return instance.getSystemNameBytes(index);
  }
  public ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo$Builder setSystemName(
      int index, java.lang.String value) {
    copyOnWrite();
    instance.setSystemName(index, value);
    return this;
  }
  public ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo$Builder addSystemName(
      java.lang.String value) {
    copyOnWrite();
    instance.addSystemName(value);
    return this;
  }
  public ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo$Builder addAllSystemName(
      java.lang.Iterable<java.lang.String> values) {
    copyOnWrite();
    instance.addAllSystemName(values);
    return this;
  }
  public ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo$Builder clearSystemName() {
    copyOnWrite();
    instance.clearSystemName();
    return this;
  }
  public ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo$Builder addSystemNameBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.addSystemNameBytes(value);
    return this;
  }


  /**
   * The list holds boxed Booleans, while the indexed getter below unboxes to a primitive boolean.
   */
  @Override
  public java.util.List<java.lang.Boolean> getHasAggregatedQuotesList() {
    return java.util.Collections.unmodifiableList(
        instance.getHasAggregatedQuotesList());
  }
  @Override
  public int getHasAggregatedQuotesCount() {
    return instance.getHasAggregatedQuotesCount();
  }
  @Override
  public boolean getHasAggregatedQuotes(int index) {
    return instance.getHasAggregatedQuotes(index);
  }
  /**
   * Replaces the flag at an existing index and never grows the list.
   */
  public ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo$Builder setHasAggregatedQuotes(
      int index, boolean value) {
    copyOnWrite();
    instance.setHasAggregatedQuotes(index, value);
    return this;
  }
  public ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo$Builder addHasAggregatedQuotes(boolean value) {
    copyOnWrite();
    instance.addHasAggregatedQuotes(value);
    return this;
  }
  /**
   * Accepts any Iterable of Boolean and appends its values in iteration order.
   */
  public ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo$Builder addAllHasAggregatedQuotes(
      java.lang.Iterable<? extends java.lang.Boolean> values) {
    copyOnWrite();
    instance.addAllHasAggregatedQuotes(values);
    return this;
  }
  /**
   * Empties the flag list, so its count returns 0 afterwards.
   */
  public ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo$Builder clearHasAggregatedQuotes() {
    copyOnWrite();
    instance.clearHasAggregatedQuotes();
    return this;
  }
}
