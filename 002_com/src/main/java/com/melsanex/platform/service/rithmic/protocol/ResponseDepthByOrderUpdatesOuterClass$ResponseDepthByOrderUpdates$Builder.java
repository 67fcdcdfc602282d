/*
 * Mutable builder for the depth-by-order updates response, which holds a template id and two
 * repeated string lists: user messages and response codes. Each getter reads the wrapped message
 * instance. Each setter first calls copyOnWrite(), so a message already built from this builder
 * keeps its values, then edits the instance and returns this for chaining. Calls may come in any
 * order.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

public final class ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates$Builder extends
    GeneratedMessageLite.Builder<
      ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates,
      ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates$Builder> implements
    ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdatesOrBuilder {
  // Construct using ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates.newBuilder()
  ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates$Builder() {
    // Starts from the shared default instance. copyOnWrite swaps in a private copy before the
    // first edit, so the default itself is never changed.
    super(ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates.DEFAULT_INSTANCE);
  }


  @Override
  public boolean hasTemplateId() {
    return instance.hasTemplateId();
  }
  @Override
  public int getTemplateId() {
    return instance.getTemplateId();
  }
  /**
   * Sets the bit for the template id as well, so after setTemplateId(0), hasTemplateId() is true
   * while getTemplateId() is still 0.
   */
  public ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates$Builder setTemplateId(int value) {
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  /**
   * Clears the bit and resets the value to 0, which returns the field to the unset state.
   */
  public ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates$Builder clearTemplateId() {
    copyOnWrite();
    instance.clearTemplateId();
    return this;
  }

  @Override
  public java.util.List<String>
      getUserMsgList() {
    // Wrapped as read-only so callers cannot change the list directly and bypass copyOnWrite.
    return java.util.Collections.unmodifiableList(
        instance.getUserMsgList());
  }
  @Override
  public int getUserMsgCount() {
    return instance.getUserMsgCount();
  }
  @Override
  public String getUserMsg(int index) {
    return instance.getUserMsg(index);
  }
  @Override
  public ByteString
      getUserMsgBytes(int index) {
    return instance.getUserMsgBytes(index);
  }
  /**
   * The index must already exist, below getUserMsgCount(). A null value throws
   * NullPointerException, because the message calls getClass() on it.
   */
  public ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates$Builder setUserMsg(
      int index, String value) {
    copyOnWrite();
    instance.setUserMsg(index, value);
    return this;
  }
  public ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates$Builder addUserMsg(
      String value) {
    copyOnWrite();
    instance.addUserMsg(value);
    return this;
  }
  /**
   * Appends in iteration order after the existing entries. Call clearUserMsg first to replace the
   * list instead.
   */
  public ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates$Builder addAllUserMsg(
      Iterable<String> values) {
    copyOnWrite();
    instance.addAllUserMsg(values);
    return this;
  }
  /**
   * Puts back the shared empty list instead of clearing in place. The next add then makes a
   * mutable copy.
   */
  public ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates$Builder clearUserMsg() {
    copyOnWrite();
    instance.clearUserMsg();
    return this;
  }
  /**
   * Decodes the bytes as UTF-8 and stores the result as a string. getUserMsgBytes encodes it again
   * when read.
   */
  public ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates$Builder addUserMsgBytes(
      ByteString value) {
    copyOnWrite();
    instance.addUserMsgBytes(value);
    return this;
  }

  @Override
  public java.util.List<String>
      getRpCodeList() {
    // Read-only for the same reason as getUserMsgList.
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
  public ByteString
      getRpCodeBytes(int index) {
    return instance.getRpCodeBytes(index);
  }
  /**
   * Follows the same index and null rules as setUserMsg.
   */
  public ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates$Builder setRpCode(
      int index, String value) {
    copyOnWrite();
    instance.setRpCode(index, value);
    return this;
  }
  public ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates$Builder addRpCode(
      String value) {
    copyOnWrite();
    instance.addRpCode(value);
    return this;
  }
  public ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates$Builder addAllRpCode(
      Iterable<String> values) {
    copyOnWrite();
    instance.addAllRpCode(values);
    return this;
  }
  /**
   * Like clearUserMsg, this swaps in the shared empty list.
   */
  public ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates$Builder clearRpCode() {
    copyOnWrite();
    instance.clearRpCode();
    return this;
  }
  /**
   * Stored as a decoded UTF-8 string, like addUserMsgBytes.
   */
  public ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates$Builder addRpCodeBytes(
      ByteString value) {
    copyOnWrite();
    instance.addRpCodeBytes(value);
    return this;
  }
}
