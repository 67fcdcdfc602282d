/*
 * Mutable builder for the ResponseUpdateStopBracketLevel message, which holds one optional int
 * template id and two repeated string lists. Every read forwards to the wrapped message instance.
 * Every write first calls copyOnWrite, then calls the message's package-private mutator and
 * returns this so calls can be chained. List getters hand out read-only views, so callers change
 * lists only through the add, set and clear methods.
 */
package com.melsanex.platform.service.rithmic.protocol;

/**
 * Protobuf type {@code ResponseUpdateStopBracketLevel}
 */
public final class ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel,
      ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel$Builder> implements
    ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevelOrBuilder {
  // Construct using ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel.newBuilder()
  ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel$Builder() {
    // The builder starts equal to the shared default message, with the template id unset and both
    // lists empty.
    super(ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel.DEFAULT_INSTANCE);
  }


  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  @java.lang.Override
  public boolean hasTemplateId() {
    // Presence is kept in a bit flag, so an explicit setTemplateId(0) still makes this true until
    // clearTemplateId runs.
    return instance.hasTemplateId();
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  @java.lang.Override
  public int getTemplateId() {
    // Returns 0 when unset; use hasTemplateId to tell an unset id from an explicit 0.
    return instance.getTemplateId();
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  public ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel$Builder setTemplateId(int value) {
    // copyOnWrite must come before the mutation so that a message already returned by build keeps
    // its old value.
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  public ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel$Builder clearTemplateId() {
    copyOnWrite();
    // Clears the presence bit and resets the stored value to 0.
    instance.clearTemplateId();
    return this;
  }

  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getUserMsgList() {
    // The view is read-only. clear and the message's copy-before-modify step can swap in a new
    // list, so a view held across writes may go stale.
    return java.util.Collections.unmodifiableList(
        instance.getUserMsgList());
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @java.lang.Override
  public int getUserMsgCount() {
    return instance.getUserMsgCount();
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @java.lang.Override
  public java.lang.String getUserMsg(int index) {
    // An index outside 0 to count minus one throws from the list's get.
    return instance.getUserMsg(index);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    // Encodes the stored string into a new UTF-8 ByteString on each call.
    return instance.getUserMsgBytes(index);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  public ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel$Builder setUserMsg(
      int index, java.lang.String value) {
    copyOnWrite();
    // The index must already exist; a null value is rejected with a NullPointerException before
    // the list is changed.
    instance.setUserMsg(index, value);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  public ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel$Builder addUserMsg(
      java.lang.String value) {
    copyOnWrite();
    // Appends at the end; null is rejected the same way as in setUserMsg.
    instance.addUserMsg(value);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  public ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel$Builder addAllUserMsg(
      java.lang.Iterable<java.lang.String> values) {
    copyOnWrite();
    // Elements are appended in iteration order after any existing entries.
    instance.addAllUserMsg(values);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  public ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel$Builder clearUserMsg() {
    copyOnWrite();
    // Swaps in a fresh empty list instead of emptying the old one.
    instance.clearUserMsg();
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  public ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel$Builder addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    // The bytes are decoded as UTF-8 and stored as a string, so a later getUserMsgBytes re-encodes
    // them.
    instance.addUserMsgBytes(value);
    return this;
  }

  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getRpCodeList() {
    // Same read-only view rules as getUserMsgList, applied to the rp_code list.
    return java.util.Collections.unmodifiableList(
        instance.getRpCodeList());
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  @java.lang.Override
  public int getRpCodeCount() {
    return instance.getRpCodeCount();
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  @java.lang.Override
  public java.lang.String getRpCode(int index) {
    return instance.getRpCode(index);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getRpCodeBytes(int index) {
    return instance.getRpCodeBytes(index);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  public ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel$Builder setRpCode(
      int index, java.lang.String value) {
    copyOnWrite();
    // Same index and null rules as setUserMsg, applied to the rp_code list.
    instance.setRpCode(index, value);
    return this;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  public ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel$Builder addRpCode(
      java.lang.String value) {
    copyOnWrite();
    instance.addRpCode(value);
    return this;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  public ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel$Builder addAllRpCode(
      java.lang.Iterable<java.lang.String> values) {
    copyOnWrite();
    // Appends after existing codes in iteration order.
    instance.addAllRpCode(values);
    return this;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  public ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel$Builder clearRpCode() {
    copyOnWrite();
    // Replaces the list with an empty one, so the count drops to 0.
    instance.clearRpCode();
    return this;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  public ResponseUpdateStopBracketLevelOuterClass$ResponseUpdateStopBracketLevel$Builder addRpCodeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    // Stores the UTF-8 decoding of the bytes as a string.
    instance.addRpCodeBytes(value);
    return this;
  }
}
