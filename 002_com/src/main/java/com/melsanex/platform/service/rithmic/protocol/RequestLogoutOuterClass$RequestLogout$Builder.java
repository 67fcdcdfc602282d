package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Protobuf type {@code RequestLogout}
 */
public final class RequestLogoutOuterClass$RequestLogout$Builder extends
    GeneratedMessageLite.Builder<
      RequestLogoutOuterClass$RequestLogout, RequestLogoutOuterClass$RequestLogout$Builder> implements
    RequestLogoutOuterClass$RequestLogoutOrBuilder {
  // Construct using RequestLogoutOuterClass$RequestLogout.newBuilder()
  RequestLogoutOuterClass$RequestLogout$Builder() {
    // Starts from the shared default message; copyOnWrite swaps in a private copy before the first
    // change, so the default is never mutated.
    super(RequestLogoutOuterClass$RequestLogout.DEFAULT_INSTANCE);
  }

  /**
   * <code>optional int32 template_id = 154467;</code>
   * @return Whether the templateId field is set.
   */
  @Override
  public boolean hasTemplateId() {
    return instance.hasTemplateId();
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   * @return The templateId.
   */
  @Override
  public int getTemplateId() {
    return instance.getTemplateId();
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   * @param value The templateId to set.
   * @return This builder for chaining.
   */
  public RequestLogoutOuterClass$RequestLogout$Builder setTemplateId(int value) {
    // Must run before the write: it gives this builder its own instance, so messages already built
    // from it keep their old value.
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   * @return This builder for chaining.
   */
  public RequestLogoutOuterClass$RequestLogout$Builder clearTemplateId() {
    // Clearing also drops the has-bit, so hasTemplateId turns false and getTemplateId returns 0.
    copyOnWrite();
    instance.clearTemplateId();
    return this;
  }

  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @Override
  public java.util.List<java.lang.String>
      getUserMsgList() {
    // Read-only view so callers cannot change the list behind copyOnWrite; later builder edits may
    // replace the list this view wraps.
    return java.util.Collections.unmodifiableList(
        instance.getUserMsgList());
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @Override
  public int getUserMsgCount() {
    return instance.getUserMsgCount();
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @Override
  public java.lang.String getUserMsg(int index) {
    return instance.getUserMsg(index);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @Override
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
  public RequestLogoutOuterClass$RequestLogout$Builder setUserMsg(
      int index, java.lang.String value) {
    // A null value throws NullPointerException, and an index outside 0 to count-1 throws before
    // anything is stored.
    copyOnWrite();
    instance.setUserMsg(index, value);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param value The userMsg to add.
   * @return This builder for chaining.
   */
  public RequestLogoutOuterClass$RequestLogout$Builder addUserMsg(
      java.lang.String value) {
    copyOnWrite();
    instance.addUserMsg(value);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param values The userMsg to add.
   * @return This builder for chaining.
   */
  public RequestLogoutOuterClass$RequestLogout$Builder addAllUserMsg(
      java.lang.Iterable<java.lang.String> values) {
    // A null element in values makes the add fail; the list may then hold the elements added
    // before it.
    copyOnWrite();
    instance.addAllUserMsg(values);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @return This builder for chaining.
   */
  public RequestLogoutOuterClass$RequestLogout$Builder clearUserMsg() {
    copyOnWrite();
    instance.clearUserMsg();
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param value The bytes of the userMsg to add.
   * @return This builder for chaining.
   */
  public RequestLogoutOuterClass$RequestLogout$Builder addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    // The bytes are decoded as UTF-8 when stored, so malformed input is kept as replacement
    // characters, not rejected.
    copyOnWrite();
    instance.addUserMsgBytes(value);
    return this;
  }
}
