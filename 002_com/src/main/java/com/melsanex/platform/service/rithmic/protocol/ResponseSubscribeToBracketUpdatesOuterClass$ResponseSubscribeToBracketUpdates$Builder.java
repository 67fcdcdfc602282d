package com.melsanex.platform.service.rithmic.protocol;

/**
 * Builder that edits a private copy of the message; every setter calls copyOnWrite first so a
 * message already built from it is never changed afterward.
 */
public final class ResponseSubscribeToBracketUpdatesOuterClass$ResponseSubscribeToBracketUpdates$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      ResponseSubscribeToBracketUpdatesOuterClass$ResponseSubscribeToBracketUpdates,
      ResponseSubscribeToBracketUpdatesOuterClass$ResponseSubscribeToBracketUpdates$Builder>
  implements ResponseSubscribeToBracketUpdatesOuterClass$ResponseSubscribeToBracketUpdatesOrBuilder {
  /**
   * Starts from the shared default instance, which copyOnWrite replaces with a fresh mutable copy
   * before the first write.
   */
  ResponseSubscribeToBracketUpdatesOuterClass$ResponseSubscribeToBracketUpdates$Builder() {
    super(ResponseSubscribeToBracketUpdatesOuterClass$ResponseSubscribeToBracketUpdates.DEFAULT_INSTANCE);
  }


  /**
   * @return Whether the templateId field is set.
   */
  @Override
  public boolean hasTemplateId() {
    // Reads go straight to the current instance without copying, since nothing is changed.
    return instance.hasTemplateId();
  }
  /**
   * @return The templateId.
   */
  @Override
  public int getTemplateId() {
    return instance.getTemplateId();
  }
  /**
   * @param value The templateId to set.
   * @return This builder for chaining.
   */
  public ResponseSubscribeToBracketUpdatesOuterClass$ResponseSubscribeToBracketUpdates$Builder setTemplateId(int value) {
    // Must run before the write; otherwise the default instance or an already built message would
    // be mutated in place.
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseSubscribeToBracketUpdatesOuterClass$ResponseSubscribeToBracketUpdates$Builder clearTemplateId() {
    // Clearing drops the presence bit as well as zeroing the value, so hasTemplateId turns false,
    // unlike setTemplateId(0).
    copyOnWrite();
    instance.clearTemplateId();
    return this;
  }

  /**
   * <code>repeated string user_msg = 132760;</code>
   * @return A list containing the userMsg.
   */
  @Override
  public java.util.List<String>
      getUserMsgList() {
    // Wrapped so callers cannot change the builder's list behind copyOnWrite; the view still shows
    // later builder edits.
    return java.util.Collections.unmodifiableList(
        instance.getUserMsgList());
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @return The count of userMsg.
   */
  @Override
  public int getUserMsgCount() {
    // Zero when the field was never added to or was cleared.
    return instance.getUserMsgCount();
  }/**
   * <code>repeated string user_msg = 132760;</code>
   * @param index The index of the element to return.
   * @return The userMsg at the given index.
   */
  @Override
  public String getUserMsg(int index) {
    // Throws IndexOutOfBoundsException for an index outside 0 to count minus one.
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
    // Encodes the stored string as UTF-8 on each call rather than caching bytes.
    return instance.getUserMsgBytes(index);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param index The index to set the value at.
   * @param value The userMsg to set.
   * @return This builder for chaining.
   */
  public ResponseSubscribeToBracketUpdatesOuterClass$ResponseSubscribeToBracketUpdates$Builder setUserMsg(
      int index, String value) {
    // A null value throws NullPointerException, and an index at or past the count throws rather
    // than growing the list.
    copyOnWrite();
    instance.setUserMsg(index, value);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param value The userMsg to add.
   * @return This builder for chaining.
   */
  public ResponseSubscribeToBracketUpdatesOuterClass$ResponseSubscribeToBracketUpdates$Builder addUserMsg(
      String value) {
    // Null is rejected; duplicates and empty strings are kept in order.
    copyOnWrite();
    instance.addUserMsg(value);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param values The userMsg to add.
   * @return This builder for chaining.
   */
  public ResponseSubscribeToBracketUpdatesOuterClass$ResponseSubscribeToBracketUpdates$Builder addAllUserMsg(
      Iterable<String> values) {
    // Appends in iteration order after any existing entries.
    copyOnWrite();
    instance.addAllUserMsg(values);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @return This builder for chaining.
   */
  public ResponseSubscribeToBracketUpdatesOuterClass$ResponseSubscribeToBracketUpdates$Builder clearUserMsg() {
    // Replaces the list with the shared empty one instead of emptying it in place.
    copyOnWrite();
    instance.clearUserMsg();
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param value The bytes of the userMsg to add.
   * @return This builder for chaining.
   */
  public ResponseSubscribeToBracketUpdatesOuterClass$ResponseSubscribeToBracketUpdates$Builder addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    // The bytes are decoded as UTF-8 and stored as a string.
    copyOnWrite();
    instance.addUserMsgBytes(value);
    return this;
  }

  /**
   * <code>repeated string rp_code = 132766;</code>
   * @return A list containing the rpCode.
   */
  @Override
  public java.util.List<String>
      getRpCodeList() {
    // Same read-only view rules as getUserMsgList.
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
  }/**
   * <code>repeated string rp_code = 132766;</code>
   * @param index The index of the element to return.
   * @return The rpCode at the given index.
   */
  @Override
  public String getRpCode(int index) {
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
  public ResponseSubscribeToBracketUpdatesOuterClass$ResponseSubscribeToBracketUpdates$Builder setRpCode(
      int index, String value) {
    // Null value or out-of-range index throws, as with setUserMsg.
    copyOnWrite();
    instance.setRpCode(index, value);
    return this;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @param value The rpCode to add.
   * @return This builder for chaining.
   */
  public ResponseSubscribeToBracketUpdatesOuterClass$ResponseSubscribeToBracketUpdates$Builder addRpCode(
      String value) {
    copyOnWrite();
    instance.addRpCode(value);
    return this;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @param values The rpCode to add.
   * @return This builder for chaining.
   */
  public ResponseSubscribeToBracketUpdatesOuterClass$ResponseSubscribeToBracketUpdates$Builder addAllRpCode(
      Iterable<String> values) {
    // Appends after existing rp codes; it does not replace them.
    copyOnWrite();
    instance.addAllRpCode(values);
    return this;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @return This builder for chaining.
   */
  public ResponseSubscribeToBracketUpdatesOuterClass$ResponseSubscribeToBracketUpdates$Builder clearRpCode() {
    copyOnWrite();
    instance.clearRpCode();
    return this;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @param value The bytes of the rpCode to add.
   * @return This builder for chaining.
   */
  public ResponseSubscribeToBracketUpdatesOuterClass$ResponseSubscribeToBracketUpdates$Builder addRpCodeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.addRpCodeBytes(value);
    return this;
  }
}
