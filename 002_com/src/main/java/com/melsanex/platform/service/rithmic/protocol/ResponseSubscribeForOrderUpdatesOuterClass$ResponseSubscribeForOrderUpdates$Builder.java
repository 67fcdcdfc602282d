/*
 * Builds a subscribe-for-order-updates response message one field at a time: a template id with a
 * presence flag, plus two repeated string lists, user_msg and rp_code. Every read delegates to the
 * wrapped message instance. Every write first calls copyOnWrite and then calls the message's
 * package-private mutator, so the instance being edited is a private copy rather than the shared
 * default or a message already returned by build(). Each mutator returns this, so calls can be
 * chained.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

public final class ResponseSubscribeForOrderUpdatesOuterClass$ResponseSubscribeForOrderUpdates$Builder extends GeneratedMessageLite.Builder<ResponseSubscribeForOrderUpdatesOuterClass$ResponseSubscribeForOrderUpdates, ResponseSubscribeForOrderUpdatesOuterClass$ResponseSubscribeForOrderUpdates$Builder> implements ResponseSubscribeForOrderUpdatesOuterClass$ResponseSubscribeForOrderUpdatesOrBuilder
{
  // Construct using ResponseSubscribeForOrderUpdatesOuterClass$ResponseSubscribeForOrderUpdates.newBuilder()
  ResponseSubscribeForOrderUpdatesOuterClass$ResponseSubscribeForOrderUpdates$Builder() {
    // Starts from the shared default instance; the first mutation copies it before any field
    // changes.
    super(ResponseSubscribeForOrderUpdatesOuterClass$ResponseSubscribeForOrderUpdates.DEFAULT_INSTANCE);
  }


  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  @Override public boolean hasTemplateId() {
    // True only after setTemplateId and before clearTemplateId, so an explicit 0 can be told apart
    // from an unset field.
    return instance.hasTemplateId();
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  @Override public int getTemplateId() {
    // Yields 0 when the field is unset, since clearing also resets the value to 0.
    return instance.getTemplateId();
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  public ResponseSubscribeForOrderUpdatesOuterClass$ResponseSubscribeForOrderUpdates$Builder setTemplateId(int value) {
    // Must come before the write; without it the default instance or an already built message
    // would be mutated.
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  public ResponseSubscribeForOrderUpdatesOuterClass$ResponseSubscribeForOrderUpdates$Builder clearTemplateId() {
    // Clears the presence bit as well as the value.
    copyOnWrite();
    instance.clearTemplateId();
    return this;
  }

  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @Override public java.util.List<java.lang.String>
      getUserMsgList() {
    // Wrapped read-only so that list edits cannot skip copyOnWrite.
    return java.util.Collections.unmodifiableList(
        instance.getUserMsgList());
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @Override public int getUserMsgCount() {
    return instance.getUserMsgCount();
  }/**
   * <code>repeated string user_msg = 132760;</code>
   */
  @Override public java.lang.String getUserMsg(int index) {
    // An index outside 0 to getUserMsgCount() - 1 throws from the list.
    return instance.getUserMsg(index);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @Override public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    // Encodes the stored string as new UTF-8 bytes on each call.
    return instance.getUserMsgBytes(index);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  public ResponseSubscribeForOrderUpdatesOuterClass$ResponseSubscribeForOrderUpdates$Builder setUserMsg(
      int index, java.lang.String value) {
    // The index must already exist, and a null value throws before the list is changed because the
    // message calls getClass() on it first.
    copyOnWrite();
    instance.setUserMsg(index, value);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  public ResponseSubscribeForOrderUpdatesOuterClass$ResponseSubscribeForOrderUpdates$Builder addUserMsg(
      java.lang.String value) {
    copyOnWrite();
    instance.addUserMsg(value);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  public ResponseSubscribeForOrderUpdatesOuterClass$ResponseSubscribeForOrderUpdates$Builder addAllUserMsg(
      java.lang.Iterable<java.lang.String> values) {
    // Appends the values in iteration order after any existing entries.
    copyOnWrite();
    instance.addAllUserMsg(values);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  public ResponseSubscribeForOrderUpdatesOuterClass$ResponseSubscribeForOrderUpdates$Builder clearUserMsg() {
    // Replaces the list with an empty one rather than emptying it in place.
    copyOnWrite();
    instance.clearUserMsg();
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  public ResponseSubscribeForOrderUpdatesOuterClass$ResponseSubscribeForOrderUpdates$Builder addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    // The bytes are decoded as UTF-8 and stored as a String.
    copyOnWrite();
    instance.addUserMsgBytes(value);
    return this;
  }

  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  @Override public java.util.List<java.lang.String>
      getRpCodeList() {
    // Same read-only wrapping as getUserMsgList.
    return java.util.Collections.unmodifiableList(
        instance.getRpCodeList());
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  @Override public int getRpCodeCount() {
    return instance.getRpCodeCount();
  }/**
   * <code>repeated string rp_code = 132766;</code>
   */
  @Override public java.lang.String getRpCode(int index) {
    return instance.getRpCode(index);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  @Override public com.google.protobuf.ByteString
      getRpCodeBytes(int index) {
    return instance.getRpCodeBytes(index);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  public ResponseSubscribeForOrderUpdatesOuterClass$ResponseSubscribeForOrderUpdates$Builder setRpCode(
      int index, java.lang.String value) {
    // Same rules as setUserMsg: the index must exist and the value must be non-null.
    copyOnWrite();
    instance.setRpCode(index, value);
    return this;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  public ResponseSubscribeForOrderUpdatesOuterClass$ResponseSubscribeForOrderUpdates$Builder addRpCode(
      java.lang.String value) {
    copyOnWrite();
    instance.addRpCode(value);
    return this;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  public ResponseSubscribeForOrderUpdatesOuterClass$ResponseSubscribeForOrderUpdates$Builder addAllRpCode(
      java.lang.Iterable<java.lang.String> values) {
    copyOnWrite();
    instance.addAllRpCode(values);
    return this;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  public ResponseSubscribeForOrderUpdatesOuterClass$ResponseSubscribeForOrderUpdates$Builder clearRpCode() {
    copyOnWrite();
    instance.clearRpCode();
    return this;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  public ResponseSubscribeForOrderUpdatesOuterClass$ResponseSubscribeForOrderUpdates$Builder addRpCodeBytes(
      com.google.protobuf.ByteString value) {
    // Decoded as UTF-8, like addUserMsgBytes.
    copyOnWrite();
    instance.addRpCodeBytes(value);
    return this;
  }
}
