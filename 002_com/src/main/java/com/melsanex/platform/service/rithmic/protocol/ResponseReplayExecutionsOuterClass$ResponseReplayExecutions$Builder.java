/*
 * Builds a response message with an optional int32 template id and two repeated string lists by
 * forwarding every read and write to a wrapped message instance. Each mutator first calls
 * copyOnWrite, so a message already handed out by build() is not altered. It then calls the
 * message's package-private mutator and returns this for chaining. Readers go straight to the
 * current instance without copying.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class ResponseReplayExecutionsOuterClass$ResponseReplayExecutions$Builder extends com.google.protobuf.GeneratedMessageLite.Builder<ResponseReplayExecutionsOuterClass$ResponseReplayExecutions, ResponseReplayExecutionsOuterClass$ResponseReplayExecutions$Builder> implements ResponseReplayExecutionsOuterClass$ResponseReplayExecutionsOrBuilder {
// Construct using ResponseReplayExecutionsOuterClass$ResponseReplayExecutions.newBuilder()
ResponseReplayExecutionsOuterClass$ResponseReplayExecutions$Builder() {
	  super(ResponseReplayExecutionsOuterClass$ResponseReplayExecutions.DEFAULT_INSTANCE);
	}

/**
 * True only after setTemplateId and false again after clearTemplateId, because those two calls set
 * and clear the lowest presence bit in the message.
 */
@Override public boolean hasTemplateId() {
	  return instance.hasTemplateId();
	}
@Override public int getTemplateId() {
	  return instance.getTemplateId();
	}
public ResponseReplayExecutionsOuterClass$ResponseReplayExecutions$Builder setTemplateId(int value) {
	  copyOnWrite();
	  instance.setTemplateId(value);
	  return this;
	}
/**
 * Clears the presence bit and sets the stored value to 0, so getTemplateId then returns 0 and
 * hasTemplateId returns false.
 */
public ResponseReplayExecutionsOuterClass$ResponseReplayExecutions$Builder clearTemplateId() {
	  copyOnWrite();
	  instance.clearTemplateId();
	  return this;
	}
/**
 * Wraps the message's list in a read-only view, so callers cannot edit it and skip copyOnWrite.
 */
@Override public java.util.List<String> getUserMsgList() {
	  return java.util.Collections.unmodifiableList(
	      instance.getUserMsgList());
	}
@Override public int getUserMsgCount() {
	  return instance.getUserMsgCount();
	}
@Override public String getUserMsg(int index) {
	  return instance.getUserMsg(index);
	}
@Override public com.google.protobuf.ByteString getUserMsgBytes(int index) {
	  return instance.getUserMsgBytes(index);
	}
/**
 * Replaces an existing element, so index must be below getUserMsgCount; a null value throws
 * NullPointerException from the message's null check.
 */
public ResponseReplayExecutionsOuterClass$ResponseReplayExecutions$Builder setUserMsg(
	      int index, String value) {
	  copyOnWrite();
	  instance.setUserMsg(index, value);
	  return this;
	}
public ResponseReplayExecutionsOuterClass$ResponseReplayExecutions$Builder addUserMsg(
	      String value) {
	  copyOnWrite();
	  instance.addUserMsg(value);
	  return this;
	}
public ResponseReplayExecutionsOuterClass$ResponseReplayExecutions$Builder addAllUserMsg(
	      Iterable<String> values) {
	  copyOnWrite();
	  instance.addAllUserMsg(values);
	  return this;
	}
/**
 * The message swaps in a fresh empty list rather than emptying the old one in place.
 */
public ResponseReplayExecutionsOuterClass$ResponseReplayExecutions$Builder clearUserMsg() {
	  copyOnWrite();
	  instance.clearUserMsg();
	  return this;
	}
/**
 * The bytes are decoded as UTF-8 and stored as a string, and getUserMsgBytes encodes them again on
 * each read.
 */
public ResponseReplayExecutionsOuterClass$ResponseReplayExecutions$Builder addUserMsgBytes(
	      com.google.protobuf.ByteString value) {
	  copyOnWrite();
	  instance.addUserMsgBytes(value);
	  return this;
	}
/**
 * Uses the same read-only wrapping and delegation as the userMsg accessors, applied to the rpCode
 * list.
 */
@Override public java.util.List<String> getRpCodeList() {
	  return java.util.Collections.unmodifiableList(
	      instance.getRpCodeList());
	}
@Override public int getRpCodeCount() {
	  return instance.getRpCodeCount();
	}
@Override public String getRpCode(int index) {
	  return instance.getRpCode(index);
	}
@Override public com.google.protobuf.ByteString getRpCodeBytes(int index) {
	  return instance.getRpCodeBytes(index);
	}
public ResponseReplayExecutionsOuterClass$ResponseReplayExecutions$Builder setRpCode(
	      int index, String value) {
	  copyOnWrite();
	  instance.setRpCode(index, value);
	  return this;
	}
public ResponseReplayExecutionsOuterClass$ResponseReplayExecutions$Builder addRpCode(
	      String value) {
	  copyOnWrite();
	  instance.addRpCode(value);
	  return this;
	}
public ResponseReplayExecutionsOuterClass$ResponseReplayExecutions$Builder addAllRpCode(
	      Iterable<String> values) {
	  copyOnWrite();
	  instance.addAllRpCode(values);
	  return this;
	}
public ResponseReplayExecutionsOuterClass$ResponseReplayExecutions$Builder clearRpCode() {
	  copyOnWrite();
	  instance.clearRpCode();
	  return this;
	}
public ResponseReplayExecutionsOuterClass$ResponseReplayExecutions$Builder addRpCodeBytes(
	      com.google.protobuf.ByteString value) {
	  copyOnWrite();
	  instance.addRpCodeBytes(value);
	  return this;
	}
}
