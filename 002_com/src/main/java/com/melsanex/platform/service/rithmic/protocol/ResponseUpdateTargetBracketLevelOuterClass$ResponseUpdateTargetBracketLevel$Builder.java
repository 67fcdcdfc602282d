/*
 * Builds ResponseUpdateTargetBracketLevel messages around one message instance kept in the
 * inherited instance field. Every getter reads straight from that instance. Every setter, adder
 * and clearer first calls copyOnWrite() and then delegates to the message's package-private
 * mutator of the same name, returning this so calls can chain. The message has one optional int32
 * template_id with a presence bit and two repeated string fields, user_msg and rp_code, whose
 * methods work the same way.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class ResponseUpdateTargetBracketLevelOuterClass$ResponseUpdateTargetBracketLevel$Builder extends com.google.protobuf.GeneratedMessageLite.Builder<ResponseUpdateTargetBracketLevelOuterClass$ResponseUpdateTargetBracketLevel, ResponseUpdateTargetBracketLevelOuterClass$ResponseUpdateTargetBracketLevel$Builder> implements ResponseUpdateTargetBracketLevelOuterClass$ResponseUpdateTargetBracketLevelOrBuilder {
  /**
   * Starts from the shared default instance, and the first write makes a private copy, so the
   * default itself is never modified.
   */
  ResponseUpdateTargetBracketLevelOuterClass$ResponseUpdateTargetBracketLevel$Builder() {
    super(ResponseUpdateTargetBracketLevelOuterClass$ResponseUpdateTargetBracketLevel.DEFAULT_INSTANCE);
    }

  
  @Override
        public boolean hasTemplateId() {
    // Presence comes from bit 0x1 of the message's bitField0_. setTemplateId sets that bit even
    // for a value of 0, so hasTemplateId() can be true while getTemplateId() returns 0.
    return instance.hasTemplateId();
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  @Override
        public int getTemplateId() {
    return instance.getTemplateId();
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  public ResponseUpdateTargetBracketLevelOuterClass$ResponseUpdateTargetBracketLevel$Builder setTemplateId(int value) {
    // copyOnWrite must run before each mutation so that neither a message already returned by
    // build() nor the default instance is changed through this builder.
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  public ResponseUpdateTargetBracketLevelOuterClass$ResponseUpdateTargetBracketLevel$Builder clearTemplateId() {
    copyOnWrite();
    // Resets the value to 0 and clears the presence bit, so hasTemplateId() becomes false.
    instance.clearTemplateId();
    return this;
  }

  
  @Override
        public java.util.List<String>
      getUserMsgList() {
    // Wrapped read-only so callers cannot change the list without going through copyOnWrite.
    return java.util.Collections.unmodifiableList(
        instance.getUserMsgList());
  }
  @Override
        public int getUserMsgCount() {
    return instance.getUserMsgCount();
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @Override
        public String getUserMsg(int index) {
    return instance.getUserMsg(index);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @Override
        public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    // Encodes the stored string as UTF-8 on each call and returns a new ByteString.
    return instance.getUserMsgBytes(index);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  public ResponseUpdateTargetBracketLevelOuterClass$ResponseUpdateTargetBracketLevel$Builder setUserMsg(
      int index, String value) {
    // A null value throws NullPointerException from the message's value.getClass() check. The
    // index must lie in 0..getUserMsgCount()-1, or the list's set throws.
    copyOnWrite();
    instance.setUserMsg(index, value);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  public ResponseUpdateTargetBracketLevelOuterClass$ResponseUpdateTargetBracketLevel$Builder addUserMsg(
      String value) {
    copyOnWrite();
    instance.addUserMsg(value);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  public ResponseUpdateTargetBracketLevelOuterClass$ResponseUpdateTargetBracketLevel$Builder addAllUserMsg(
      Iterable<String> values) {
    copyOnWrite();
    // AbstractMessageLite.addAll appends each element in order onto the list, which the message
    // has already made mutable.
    instance.addAllUserMsg(values);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  public ResponseUpdateTargetBracketLevelOuterClass$ResponseUpdateTargetBracketLevel$Builder clearUserMsg() {
    copyOnWrite();
    // Replaces the list with an empty one instead of emptying it in place.
    instance.clearUserMsg();
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  public ResponseUpdateTargetBracketLevelOuterClass$ResponseUpdateTargetBracketLevel$Builder addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    // The bytes are decoded as UTF-8 and kept as a String, the same form addUserMsg stores.
    instance.addUserMsgBytes(value);
    return this;
  }

  
  @Override
        public java.util.List<String>
      getRpCodeList() {
    // The rp_code methods mirror the user_msg ones, with the same read-only view, null check and
    // index rules.
    return java.util.Collections.unmodifiableList(
        instance.getRpCodeList());
  }
  @Override
        public int getRpCodeCount() {
    return instance.getRpCodeCount();
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  @Override
        public String getRpCode(int index) {
    return instance.getRpCode(index);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  @Override
        public com.google.protobuf.ByteString
      getRpCodeBytes(int index) {
    return instance.getRpCodeBytes(index);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  public ResponseUpdateTargetBracketLevelOuterClass$ResponseUpdateTargetBracketLevel$Builder setRpCode(
      int index, String value) {
    copyOnWrite();
    instance.setRpCode(index, value);
    return this;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  public ResponseUpdateTargetBracketLevelOuterClass$ResponseUpdateTargetBracketLevel$Builder addRpCode(
      String value) {
    copyOnWrite();
    instance.addRpCode(value);
    return this;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  public ResponseUpdateTargetBracketLevelOuterClass$ResponseUpdateTargetBracketLevel$Builder addAllRpCode(
      Iterable<String> values) {
    copyOnWrite();
    instance.addAllRpCode(values);
    return this;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  public ResponseUpdateTargetBracketLevelOuterClass$ResponseUpdateTargetBracketLevel$Builder clearRpCode() {
    copyOnWrite();
    instance.clearRpCode();
    return this;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  public ResponseUpdateTargetBracketLevelOuterClass$ResponseUpdateTargetBracketLevel$Builder addRpCodeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.addRpCodeBytes(value);
    return this;
  }
}
