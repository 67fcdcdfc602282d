package com.melsanex.platform.service.rithmic.protocol;

/**
 * Copy-on-write builder: every setter goes through copyOnWrite() so a message already handed out
 * by build() is never changed by later edits to this builder.
 */
public  final class ResponsePnlPositionUpdates$ResponsePnLPositionUpdates$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      ResponsePnlPositionUpdates$ResponsePnLPositionUpdates, ResponsePnlPositionUpdates$ResponsePnLPositionUpdates$Builder> implements
    ResponsePnlPositionUpdates$ResponsePnLPositionUpdatesOrBuilder {
  // Construct using ResponsePnlPositionUpdates$ResponsePnLPositionUpdates.newBuilder()
  ResponsePnlPositionUpdates$ResponsePnLPositionUpdates$Builder() {
    // Starts from the shared default instance, which must stay unmodified, so the first mutation
    // copies it instead of writing into it.
    super(ResponsePnlPositionUpdates$ResponsePnLPositionUpdates.DEFAULT_INSTANCE);
  }


  /**
   * @return Whether the templateId field is set.
   */
  @Override
  public boolean hasTemplateId() {
    // Presence is tracked separately from the value, so a templateId set to zero still reports
    // true here.
    return instance.hasTemplateId();
  }
  /**
   * @return The templateId.
   */
  @Override
  public int getTemplateId() {
    // Returns zero when the field was never set; use hasTemplateId() to tell an unset field from
    // an explicit zero.
    return instance.getTemplateId();
  }
  /**
   * @param value The templateId to set.
   * @return This builder for chaining.
   */
  public ResponsePnlPositionUpdates$ResponsePnLPositionUpdates$Builder setTemplateId(int value) {
    // Must run before the write, otherwise the change would land in a message that may already be
    // built or shared.
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponsePnlPositionUpdates$ResponsePnLPositionUpdates$Builder clearTemplateId() {
    // Clearing drops the presence bit as well as resetting the value, so hasTemplateId() returns
    // false afterwards.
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
    // Wrapped read-only so callers cannot bypass copyOnWrite() by editing the returned list
    // directly.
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
    // Encodes the string as UTF-8 on each call; the bytes are not cached.
    return instance.getUserMsgBytes(index);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param index The index to set the value at.
   * @param value The userMsg to set.
   * @return This builder for chaining.
   */
  public ResponsePnlPositionUpdates$ResponsePnLPositionUpdates$Builder setUserMsg(
      int index, java.lang.String value) {
    // The index must already exist in the list; this replaces an entry and never appends one.
    copyOnWrite();
    instance.setUserMsg(index, value);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param value The userMsg to add.
   * @return This builder for chaining.
   */
  public ResponsePnlPositionUpdates$ResponsePnLPositionUpdates$Builder addUserMsg(
      java.lang.String value) {
    // A null value is rejected with a NullPointerException before the list is touched.
    copyOnWrite();
    instance.addUserMsg(value);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param values The userMsg to add.
   * @return This builder for chaining.
   */
  public ResponsePnlPositionUpdates$ResponsePnLPositionUpdates$Builder addAllUserMsg(
      java.lang.Iterable<java.lang.String> values) {
    // Adds the values in iteration order; existing entries are kept, not replaced.
    copyOnWrite();
    instance.addAllUserMsg(values);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @return This builder for chaining.
   */
  public ResponsePnlPositionUpdates$ResponsePnLPositionUpdates$Builder clearUserMsg() {
    // Replaces the list with the shared empty list rather than clearing it in place.
    copyOnWrite();
    instance.clearUserMsg();
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param value The bytes of the userMsg to add.
   * @return This builder for chaining.
   */
  public ResponsePnlPositionUpdates$ResponsePnLPositionUpdates$Builder addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    // The bytes are decoded as UTF-8 and stored as a String.
    copyOnWrite();
    instance.addUserMsgBytes(value);
    return this;
  }

  /**
   * <code>repeated string rp_code = 132766;</code>
   * @return A list containing the rpCode.
   */
  @Override
  public java.util.List<java.lang.String>
      getRpCodeList() {
    // Read-only view for the same reason as getUserMsgList().
    return java.util.Collections.unmodifiableList(
        instance.getRpCodeList());
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @return The count of rpCode.
   */
  @Override
  public int getRpCodeCount() {
    return instance.getRpCodeCount();
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @param index The index of the element to return.
   * @return The rpCode at the given index.
   */
  @Override
  public java.lang.String getRpCode(int index) {
    return instance.getRpCode(index);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @param index The index of the value to return.
   * @return The bytes of the rpCode at the given index.
   */
  @Override
  public com.google.protobuf.ByteString
      getRpCodeBytes(int index) {
    return instance.getRpCodeBytes(index);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @param index The index to set the value at.
   * @param value The rpCode to set.
   * @return This builder for chaining.
   */
  public ResponsePnlPositionUpdates$ResponsePnLPositionUpdates$Builder setRpCode(
      int index, java.lang.String value) {
    // Same rules as setUserMsg: the index must already exist and null is rejected.
    copyOnWrite();
    instance.setRpCode(index, value);
    return this;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @param value The rpCode to add.
   * @return This builder for chaining.
   */
  public ResponsePnlPositionUpdates$ResponsePnLPositionUpdates$Builder addRpCode(
      java.lang.String value) {
    copyOnWrite();
    instance.addRpCode(value);
    return this;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @param values The rpCode to add.
   * @return This builder for chaining.
   */
  public ResponsePnlPositionUpdates$ResponsePnLPositionUpdates$Builder addAllRpCode(
      java.lang.Iterable<java.lang.String> values) {
    copyOnWrite();
    instance.addAllRpCode(values);
    return this;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @return This builder for chaining.
   */
  public ResponsePnlPositionUpdates$ResponsePnLPositionUpdates$Builder clearRpCode() {
    // Swaps in the empty list; the next add makes a fresh mutable copy.
    copyOnWrite();
    instance.clearRpCode();
    return this;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @param value The bytes of the rpCode to add.
   * @return This builder for chaining.
   */
  public ResponsePnlPositionUpdates$ResponsePnLPositionUpdates$Builder addRpCodeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.addRpCodeBytes(value);
    return this;
  }
}
