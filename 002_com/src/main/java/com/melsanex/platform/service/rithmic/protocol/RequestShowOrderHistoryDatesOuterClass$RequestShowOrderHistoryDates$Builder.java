package com.melsanex.platform.service.rithmic.protocol;

public final class RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates,
      RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates$Builder> implements
    RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDatesOrBuilder {
  // Construct using RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates.newBuilder()
  RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates$Builder() {
    // Starts from the shared default instance; the first mutation copies it so the default is
    // never changed.
    super(RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates.DEFAULT_INSTANCE);
  }


  /**
   * <code>optional int32 template_id = 154467;</code>
   * @return Whether the templateId field is set.
   */
  @Override
  public boolean hasTemplateId() {
    // Reads go straight to the builder's current message and need no copy.
    return instance.hasTemplateId();
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   * @return The templateId.
   */
  @Override
  public int getTemplateId() {
    // Returns 0 when the field is unset, so use hasTemplateId to tell unset apart from an explicit
    // 0.
    return instance.getTemplateId();
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   * @param value The templateId to set.
   * @return This builder for chaining.
   */
  public RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates$Builder setTemplateId(int value) {
    // Must come before any write, otherwise the write could land on a message that has already
    // been built or on the default instance.
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   * @return This builder for chaining.
   */
  public RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates$Builder clearTemplateId() {
    // Clearing also resets the value to 0 and drops the presence bit.
    copyOnWrite();
    instance.clearTemplateId();
    return this;
  }

  /**
   * <code>repeated string user_msg = 132760;</code>
   * @return A list containing the userMsg.
   */
  @Override
  public java.util.List<java.lang.String>
      getUserMsgList() {
    // Wrapped so callers cannot mutate the list behind the builder's back and skip the
    // copy-on-write step.
    return java.util.Collections.unmodifiableList(
        instance.getUserMsgList());
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @return The count of userMsg.
   */
  @Override
  public int getUserMsgCount() {
    return instance.getUserMsgCount();
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param index The index of the element to return.
   * @return The userMsg at the given index.
   */
  @Override
  public java.lang.String getUserMsg(int index) {
    return instance.getUserMsg(index);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param index The index of the value to return.
   * @return The bytes of the userMsg at the given index.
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
  public RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates$Builder setUserMsg(
      int index, java.lang.String value) {
    // The index must already exist; this replaces an element and never grows the list. A null
    // value throws NullPointerException.
    copyOnWrite();
    instance.setUserMsg(index, value);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param value The userMsg to add.
   * @return This builder for chaining.
   */
  public RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates$Builder addUserMsg(
      java.lang.String value) {
    // A null value throws NullPointerException before the list is touched.
    copyOnWrite();
    instance.addUserMsg(value);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param values The userMsg to add.
   * @return This builder for chaining.
   */
  public RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates$Builder addAllUserMsg(
      java.lang.Iterable<java.lang.String> values) {
    // Elements are appended in iteration order and duplicates are kept.
    copyOnWrite();
    instance.addAllUserMsg(values);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @return This builder for chaining.
   */
  public RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates$Builder clearUserMsg() {
    // Replaces the list with an empty one instead of clearing it in place, so lists shared with
    // built messages stay intact.
    copyOnWrite();
    instance.clearUserMsg();
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param value The bytes of the userMsg to add.
   * @return This builder for chaining.
   */
  public RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates$Builder addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    // The bytes are decoded as UTF-8 with no validation here, so malformed input is stored as
    // whatever the decoding yields.
    copyOnWrite();
    instance.addUserMsgBytes(value);
    return this;
  }
}
