/*
 * Accumulates the fields of a gateway-info response message through a builder wrapped around a
 * message object held in the inherited instance field. Reads go straight to that object. Each
 * setter, adder and clearer first calls copyOnWrite, so the change lands on a private copy rather
 * than on a message already handed out. The fields are two singular values, templateId and
 * systemName, and four repeated string lists, and every mutator returns the builder so calls can
 * be chained.
 */
package com.melsanex.platform.service.rithmic.protocol;

/**
 * Builder that forwards every accessor and mutator to the copy-on-write message instance.
 */
public final class ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo,
      ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder> implements
    ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfoOrBuilder {
  /**
   * Package-private, so only code in this package creates builders; passing the default instance
   * makes a new builder start from the default message.
   */
  ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder() {
    super(ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo.DEFAULT_INSTANCE);
  }


  /**
   * Presence check kept apart from getTemplateId so a caller can tell an explicitly set value from
   * an unset one; like every getter it reads without copyOnWrite because nothing changes.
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
   * Every mutator keeps the same order: copyOnWrite first, then the change on instance, then
   * return this. Skipping copyOnWrite would write into a message that may already be shared.
   * Chained use looks like setTemplateId(1).addUserMsg("ok").build().
   */
  public ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder setTemplateId(int value) {
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  /**
   * Removes the value rather than writing a new one, which is how presence is reset.
   */
  public ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder clearTemplateId() {
    copyOnWrite();
    instance.clearTemplateId();
    return this;
  }

  /**
   * Wraps the list in an unmodifiable view so callers cannot add to it directly and bypass
   * copyOnWrite; changes must go through the add, set and clear methods below.
   */
  @Override
  public java.util.List<String>
      getUserMsgList() {
    return java.util.Collections.unmodifiableList(
        instance.getUserMsgList());
  }
  @Override
  public int getUserMsgCount() {
    return instance.getUserMsgCount();
  }
  /**
   * Index counts from zero up to getUserMsgCount() minus one.
   */
  @Override
  public String getUserMsg(int index) {
    return instance.getUserMsg(index);
  }
  @Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    return instance.getUserMsgBytes(index);
  }
  /**
   * Replaces the entry at an existing position and does not grow the list; use addUserMsg to
   * append.
   */
  public ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder setUserMsg(
      int index, String value) {
    copyOnWrite();
    instance.setUserMsg(index, value);
    return this;
  }
  public ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder addUserMsg(
      String value) {
    copyOnWrite();
    instance.addUserMsg(value);
    return this;
  }
  /**
   * Appends the values after any entries already present; call clearUserMsg first to replace the
   * whole list.
   */
  public ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder addAllUserMsg(
      Iterable<String> values) {
    copyOnWrite();
    instance.addAllUserMsg(values);
    return this;
  }
  public ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder clearUserMsg() {
    copyOnWrite();
    instance.clearUserMsg();
    return this;
  }
  /**
   * Appends a raw ByteString instead of a String. There is no setUserMsgBytes, so an entry at a
   * given index can only be replaced as a String.
   */
  public ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.addUserMsgBytes(value);
    return this;
  }

  /**
   * Response codes follow the same read, set, add, addAll, clear and add-bytes pattern as userMsg,
   * as do the two gateway lists below.
   */
  @Override
  public java.util.List<String>
      getRpCodeList() {
    return java.util.Collections.unmodifiableList(
        instance.getRpCodeList());
  }
  @Override
  public int getRpCodeCount() {
    return instance.getRpCodeCount();
  }
  @Override
  public String getRpCode(int index) {
    return instance.getRpCode(index);
  }
  @Override
  public com.google.protobuf.ByteString
      getRpCodeBytes(int index) {
    return instance.getRpCodeBytes(index);
  }
  public ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder setRpCode(
      int index, String value) {
    copyOnWrite();
    instance.setRpCode(index, value);
    return this;
  }
  public ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder addRpCode(
      String value) {
    copyOnWrite();
    instance.addRpCode(value);
    return this;
  }
  public ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder addAllRpCode(
      Iterable<String> values) {
    copyOnWrite();
    instance.addAllRpCode(values);
    return this;
  }
  public ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder clearRpCode() {
    copyOnWrite();
    instance.clearRpCode();
    return this;
  }
  public ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder addRpCodeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.addRpCodeBytes(value);
    return this;
  }

  @Override
  public boolean hasSystemName() {
    return instance.hasSystemName();
  }
  @Override
  public String getSystemName() {
    return instance.getSystemName();
  }
  @Override
  public com.google.protobuf.ByteString
      getSystemNameBytes() {
    return instance.getSystemNameBytes();
  }
  /**
   * Unlike the repeated fields, systemName has both a String setter and setSystemNameBytes, each
   * overwriting the single value.
   */
  public ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder setSystemName(
      String value) {
    copyOnWrite();
    instance.setSystemName(value);
    return this;
  }
  public ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder clearSystemName() {
    copyOnWrite();
    instance.clearSystemName();
    return this;
  }
  public ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder setSystemNameBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setSystemNameBytes(value);
    return this;
  }

  /**
   * gatewayName and gatewayUri are independent lists: nothing in this builder keeps them the same
   * length or pairs entries by index, so callers relying on matching positions must add to both in
   * step.
   */
  @Override
  public java.util.List<String>
      getGatewayNameList() {
    return java.util.Collections.unmodifiableList(
        instance.getGatewayNameList());
  }
  @Override
  public int getGatewayNameCount() {
    return instance.getGatewayNameCount();
  }
  @Override
  public String getGatewayName(int index) {
    return instance.getGatewayName(index);
  }
  @Override
  public com.google.protobuf.ByteString
      getGatewayNameBytes(int index) {
    return instance.getGatewayNameBytes(index);
  }
  public ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder setGatewayName(
      int index, String value) {
    copyOnWrite();
    instance.setGatewayName(index, value);
    return this;
  }
  public ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder addGatewayName(
      String value) {
    copyOnWrite();
    instance.addGatewayName(value);
    return this;
  }
  public ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder addAllGatewayName(
      Iterable<String> values) {
    copyOnWrite();
    instance.addAllGatewayName(values);
    return this;
  }
  public ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder clearGatewayName() {
    copyOnWrite();
    instance.clearGatewayName();
    return this;
  }
  public ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder addGatewayNameBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.addGatewayNameBytes(value);
    return this;
  }

  @Override
  public java.util.List<String>
      getGatewayUriList() {
    return java.util.Collections.unmodifiableList(
        instance.getGatewayUriList());
  }
  @Override
  public int getGatewayUriCount() {
    return instance.getGatewayUriCount();
  }
  @Override
  public String getGatewayUri(int index) {
    return instance.getGatewayUri(index);
  }
  @Override
  public com.google.protobuf.ByteString
      getGatewayUriBytes(int index) {
    return instance.getGatewayUriBytes(index);
  }
  public ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder setGatewayUri(
      int index, String value) {
    copyOnWrite();
    instance.setGatewayUri(index, value);
    return this;
  }
  public ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder addGatewayUri(
      String value) {
    copyOnWrite();
    instance.addGatewayUri(value);
    return this;
  }
  public ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder addAllGatewayUri(
      Iterable<String> values) {
    copyOnWrite();
    instance.addAllGatewayUri(values);
    return this;
  }
  /**
   * Clears only the URI list; the name list is left as it is.
   */
  public ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder clearGatewayUri() {
    copyOnWrite();
    instance.clearGatewayUri();
    return this;
  }
  /**
   * Like the other bytes adders, this appends one entry and returns the builder for chaining.
   */
  public ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder addGatewayUriBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.addGatewayUriBytes(value);
    return this;
  }
}
