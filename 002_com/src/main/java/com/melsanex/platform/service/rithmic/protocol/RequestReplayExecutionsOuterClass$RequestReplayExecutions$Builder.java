/*
 * Mutable builder for the replay-executions request message. It keeps a message in the inherited
 * instance field, answers every read by delegating to it, and routes every change through
 * copyOnWrite() and the message's package-private mutators. Setters, adders and clearers return
 * the builder itself so calls can be chained before build(). Single-valued fields carry a presence
 * bit, while userMsg is a repeated list of strings.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

public  final class RequestReplayExecutionsOuterClass$RequestReplayExecutions$Builder extends
    GeneratedMessageLite.Builder<
      RequestReplayExecutionsOuterClass$RequestReplayExecutions, RequestReplayExecutionsOuterClass$RequestReplayExecutions$Builder> implements
      RequestReplayExecutionsOuterClass$RequestReplayExecutionsOrBuilder {
  // Construct using RequestReplayExecutionsOuterClass$RequestReplayExecutions.newBuilder()
  RequestReplayExecutionsOuterClass$RequestReplayExecutions$Builder() {
    // Starts from the shared default instance, which the library copies before the first change so
    // the default stays untouched.
    super(RequestReplayExecutionsOuterClass$RequestReplayExecutions.DEFAULT_INSTANCE);
  }


  @java.lang.Override
  public boolean hasTemplateId() {
    // Reports presence, not value: after setTemplateId(0) this is true while getTemplateId() is 0,
    // and after clearTemplateId() it is false with the same 0.
    return instance.hasTemplateId();
  }
  @java.lang.Override
  public int getTemplateId() {
    return instance.getTemplateId();
  }
  public RequestReplayExecutionsOuterClass$RequestReplayExecutions$Builder setTemplateId(int value) {
    // copyOnWrite() must run before the mutator so a message already returned by build() keeps its
    // values.
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  public RequestReplayExecutionsOuterClass$RequestReplayExecutions$Builder clearTemplateId() {
    copyOnWrite();
    instance.clearTemplateId();
    return this;
  }

  @java.lang.Override
  public java.util.List<java.lang.String>
      getUserMsgList() {
    // Wrapped read-only so callers cannot edit the list behind the builder; changes go through the
    // set, add and clear methods.
    return java.util.Collections.unmodifiableList(
        instance.getUserMsgList());
  }
  @java.lang.Override
  public int getUserMsgCount() {
    return instance.getUserMsgCount();
  }
  @java.lang.Override
  public java.lang.String getUserMsg(int index) {
    // Throws IndexOutOfBoundsException when index is outside 0 to getUserMsgCount()-1.
    return instance.getUserMsg(index);
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    return instance.getUserMsgBytes(index);
  }
  public RequestReplayExecutionsOuterClass$RequestReplayExecutions$Builder setUserMsg(
      int index, java.lang.String value) {
    copyOnWrite();
    // Replaces an existing entry only: a null value throws NullPointerException in the message,
    // and the index must already exist, so this cannot grow the list.
    instance.setUserMsg(index, value);
    return this;
  }
  public RequestReplayExecutionsOuterClass$RequestReplayExecutions$Builder addUserMsg(
      java.lang.String value) {
    copyOnWrite();
    instance.addUserMsg(value);
    return this;
  }
  public RequestReplayExecutionsOuterClass$RequestReplayExecutions$Builder addAllUserMsg(
      java.lang.Iterable<java.lang.String> values) {
    copyOnWrite();
    // Appends after any existing entries rather than replacing them; call clearUserMsg() first to
    // overwrite.
    instance.addAllUserMsg(values);
    return this;
  }
  public RequestReplayExecutionsOuterClass$RequestReplayExecutions$Builder clearUserMsg() {
    copyOnWrite();
    // Swaps in a fresh empty list, so getUserMsgCount() returns 0 afterwards.
    instance.clearUserMsg();
    return this;
  }
  public RequestReplayExecutionsOuterClass$RequestReplayExecutions$Builder addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    // The bytes are decoded as UTF-8 before being appended, so they read back through getUserMsg
    // like any other entry.
    instance.addUserMsgBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasFcmId() {
    return instance.hasFcmId();
  }
  @java.lang.Override
  public java.lang.String getFcmId() {
    return instance.getFcmId();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getFcmIdBytes() {
    return instance.getFcmIdBytes();
  }
  public RequestReplayExecutionsOuterClass$RequestReplayExecutions$Builder setFcmId(
      java.lang.String value) {
    copyOnWrite();
    // A null value throws NullPointerException before the presence bit is set; any non-null value,
    // even an empty string, makes hasFcmId() true.
    instance.setFcmId(value);
    return this;
  }
  public RequestReplayExecutionsOuterClass$RequestReplayExecutions$Builder clearFcmId() {
    copyOnWrite();
    // Resets both the presence bit and the value to the default instance's value.
    instance.clearFcmId();
    return this;
  }
  public RequestReplayExecutionsOuterClass$RequestReplayExecutions$Builder setFcmIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setFcmIdBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasIbId() {
    return instance.hasIbId();
  }
  @java.lang.Override
  public java.lang.String getIbId() {
    return instance.getIbId();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getIbIdBytes() {
    return instance.getIbIdBytes();
  }
  public RequestReplayExecutionsOuterClass$RequestReplayExecutions$Builder setIbId(
      java.lang.String value) {
    copyOnWrite();
    // Same presence rules as setFcmId: null is rejected and an empty string still counts as set.
    instance.setIbId(value);
    return this;
  }
  public RequestReplayExecutionsOuterClass$RequestReplayExecutions$Builder clearIbId() {
    copyOnWrite();
    instance.clearIbId();
    return this;
  }
  public RequestReplayExecutionsOuterClass$RequestReplayExecutions$Builder setIbIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setIbIdBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasAccountId() {
    return instance.hasAccountId();
  }
  @java.lang.Override
  public java.lang.String getAccountId() {
    return instance.getAccountId();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAccountIdBytes() {
    return instance.getAccountIdBytes();
  }
  public RequestReplayExecutionsOuterClass$RequestReplayExecutions$Builder setAccountId(
      java.lang.String value) {
    copyOnWrite();
    instance.setAccountId(value);
    return this;
  }
  public RequestReplayExecutionsOuterClass$RequestReplayExecutions$Builder clearAccountId() {
    copyOnWrite();
    instance.clearAccountId();
    return this;
  }
  public RequestReplayExecutionsOuterClass$RequestReplayExecutions$Builder setAccountIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setAccountIdBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasStartIndex() {
    return instance.hasStartIndex();
  }
  @java.lang.Override
  public int getStartIndex() {
    return instance.getStartIndex();
  }
  public RequestReplayExecutionsOuterClass$RequestReplayExecutions$Builder setStartIndex(int value) {
    copyOnWrite();
    instance.setStartIndex(value);
    return this;
  }
  public RequestReplayExecutionsOuterClass$RequestReplayExecutions$Builder clearStartIndex() {
    copyOnWrite();
    instance.clearStartIndex();
    return this;
  }

  @java.lang.Override
  public boolean hasFinishIndex() {
    return instance.hasFinishIndex();
  }
  @java.lang.Override
  public int getFinishIndex() {
    return instance.getFinishIndex();
  }
  public RequestReplayExecutionsOuterClass$RequestReplayExecutions$Builder setFinishIndex(int value) {
    copyOnWrite();
    // Stored independently of startIndex; neither setter checks the other, so their relative order
    // is left to the caller.
    instance.setFinishIndex(value);
    return this;
  }
  public RequestReplayExecutionsOuterClass$RequestReplayExecutions$Builder clearFinishIndex() {
    copyOnWrite();
    instance.clearFinishIndex();
    return this;
  }
}
