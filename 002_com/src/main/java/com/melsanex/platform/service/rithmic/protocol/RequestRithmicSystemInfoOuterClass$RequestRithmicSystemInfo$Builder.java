package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Builds the message by changing a private copy held in instance. Every mutator calls copyOnWrite
 * first, so a message that has already been built is never changed afterwards.
 */
public final class RequestRithmicSystemInfoOuterClass$RequestRithmicSystemInfo$Builder extends GeneratedMessageLite.Builder<RequestRithmicSystemInfoOuterClass$RequestRithmicSystemInfo, RequestRithmicSystemInfoOuterClass$RequestRithmicSystemInfo$Builder> implements RequestRithmicSystemInfoOuterClass$RequestRithmicSystemInfoOrBuilder {
  RequestRithmicSystemInfoOuterClass$RequestRithmicSystemInfo$Builder() {
    // Begins from the shared default instance, which copyOnWrite replaces with a fresh copy before
    // the first write.
    super(RequestRithmicSystemInfoOuterClass$RequestRithmicSystemInfo.DEFAULT_INSTANCE);
  }


  /**
   * <code>optional int32 template_id = 154467;</code>
   * @return Whether the templateId field is set.
   */
  @java.lang.Override
  public boolean hasTemplateId() {
    return instance.hasTemplateId();
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   * @return The templateId.
   */
  @java.lang.Override
  public int getTemplateId() {
    return instance.getTemplateId();
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   * @param value The templateId to set.
   * @return This builder for chaining.
   */
  public RequestRithmicSystemInfoOuterClass$RequestRithmicSystemInfo$Builder setTemplateId(int value) {
    // Without this the write could land on the shared default instance or on a message already
    // returned by build.
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   * @return This builder for chaining.
   */
  public RequestRithmicSystemInfoOuterClass$RequestRithmicSystemInfo$Builder clearTemplateId() {
    copyOnWrite();
    // Clears the presence bit and sets the value back to 0, so hasTemplateId turns false again.
    instance.clearTemplateId();
    return this;
  }

  /**
   * <code>repeated string user_msg = 132760;</code>
   * @return A list containing the userMsg.
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getUserMsgList() {
    // Wrapped so that callers cannot change the list without going through copyOnWrite.
    return java.util.Collections.unmodifiableList(
        instance.getUserMsgList());
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @return The count of userMsg.
   */
  @java.lang.Override
  public int getUserMsgCount() {
    return instance.getUserMsgCount();
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param index The index of the element to return.
   * @return The userMsg at the given index.
   */
  @java.lang.Override
  public java.lang.String getUserMsg(int index) {
    return instance.getUserMsg(index);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param index The index of the value to return.
   * @return The bytes of the userMsg at the given index.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    return instance.getUserMsgBytes(index);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param index The index to set the value at.
   * @param value The userMsg to set.
   * @return This builder for chaining.
   */
  public RequestRithmicSystemInfoOuterClass$RequestRithmicSystemInfo$Builder setUserMsg(
      int index, java.lang.String value) {
    // Throws on a null value, and on an index outside 0 to count minus 1.
    copyOnWrite();
    instance.setUserMsg(index, value);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param value The userMsg to add.
   * @return This builder for chaining.
   */
  public RequestRithmicSystemInfoOuterClass$RequestRithmicSystemInfo$Builder addUserMsg(
      java.lang.String value) {
    // A null value throws before the list is touched.
    copyOnWrite();
    instance.addUserMsg(value);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param values The userMsg to add.
   * @return This builder for chaining.
   */
  public RequestRithmicSystemInfoOuterClass$RequestRithmicSystemInfo$Builder addAllUserMsg(
      java.lang.Iterable<java.lang.String> values) {
    copyOnWrite();
    instance.addAllUserMsg(values);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @return This builder for chaining.
   */
  public RequestRithmicSystemInfoOuterClass$RequestRithmicSystemInfo$Builder clearUserMsg() {
    // Puts in a new empty list instead of emptying the old one, which may still be shared with a
    // built message.
    copyOnWrite();
    instance.clearUserMsg();
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param value The bytes of the userMsg to add.
   * @return This builder for chaining.
   */
  public RequestRithmicSystemInfoOuterClass$RequestRithmicSystemInfo$Builder addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    // The bytes are decoded as UTF-8 when added, so getUserMsgBytes encodes them again and may not
    // give back identical bytes.
    copyOnWrite();
    instance.addUserMsgBytes(value);
    return this;
  }
}
