package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;

/**
 * Mutable builder that edits a private message instance and hands it out on build.
 */
public final class RequestPnlPositionUpdates$RequestPnLPositionUpdates$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      RequestPnlPositionUpdates$RequestPnLPositionUpdates, RequestPnlPositionUpdates$RequestPnLPositionUpdates$Builder> implements
    RequestPnlPositionUpdates$RequestPnLPositionUpdatesOrBuilder {
  // Construct using RequestPnlPositionUpdates$RequestPnLPositionUpdates.newBuilder()
  RequestPnlPositionUpdates$RequestPnLPositionUpdates$Builder() {
    // Starts from the shared default instance; the first write makes a private copy.
    super(RequestPnlPositionUpdates$RequestPnLPositionUpdates.DEFAULT_INSTANCE);
  }


  /**
   * <code>optional int32 template_id = 154467;</code>
   * @return Whether the templateId field is set.
   */
  @Override
  public boolean hasTemplateId() {
    // Reads the presence bit, so an explicit zero still counts as set.
    return instance.hasTemplateId();
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   * @return The templateId.
   */
  @Override
  public int getTemplateId() {
    // Returns 0 when the field is unset; check hasTemplateId to tell an explicit 0 from unset.
    return instance.getTemplateId();
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   * @param value The templateId to set.
   * @return This builder for chaining.
   */
  public RequestPnlPositionUpdates$RequestPnLPositionUpdates$Builder setTemplateId(int value) {
    // Copy before writing so a message already built from this builder stays unchanged.
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   * @return This builder for chaining.
   */
  public RequestPnlPositionUpdates$RequestPnLPositionUpdates$Builder clearTemplateId() {
    // Clearing drops the presence bit and resets the value to 0.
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
    // Read-only view: callers must use addUserMsg or setUserMsg, which copy first, instead of
    // editing the list.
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
  public String getUserMsg(int index) {
    // Throws IndexOutOfBoundsException when index is outside 0 to getUserMsgCount() minus 1.
    return instance.getUserMsg(index);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param index The index of the value to return.
   * @return The bytes of the userMsg at the given index.
   */
  @Override
  public ByteString
      getUserMsgBytes(int index) {
    // Encodes the string as UTF-8 on each call, e.g. a two-letter ASCII string gives 2 bytes.
    return instance.getUserMsgBytes(index);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param index The index to set the value at.
   * @param value The userMsg to set.
   * @return This builder for chaining.
   */
  public RequestPnlPositionUpdates$RequestPnLPositionUpdates$Builder setUserMsg(
      int index, String value) {
    // The index must already exist; this replaces an element and never grows the list.
    copyOnWrite();
    // A null value throws NullPointerException; the list is left unchanged.
    instance.setUserMsg(index, value);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param value The userMsg to add.
   * @return This builder for chaining.
   */
  public RequestPnlPositionUpdates$RequestPnLPositionUpdates$Builder addUserMsg(
      String value) {
    // Copy first, then append; a null value throws before anything is added.
    copyOnWrite();
    instance.addUserMsg(value);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param values The userMsg to add.
   * @return This builder for chaining.
   */
  public RequestPnlPositionUpdates$RequestPnLPositionUpdates$Builder addAllUserMsg(
      Iterable<String> values) {
    // Copies before adding; null elements are not appended.
    copyOnWrite();
    instance.addAllUserMsg(values);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @return This builder for chaining.
   */
  public RequestPnlPositionUpdates$RequestPnLPositionUpdates$Builder clearUserMsg() {
    // Swaps in an empty list instead of emptying the current one, so lists shared with built
    // messages stay intact.
    copyOnWrite();
    instance.clearUserMsg();
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @return This builder for chaining.
   */
  public RequestPnlPositionUpdates$RequestPnLPositionUpdates$Builder addUserMsgBytes(
      ByteString value) {
    // The bytes are decoded as UTF-8 when added, so only the decoded string is stored.
    copyOnWrite();
    instance.addUserMsgBytes(value);
    return this;
  }


  /**
   * <code>optional .rti.RequestPnLPositionUpdates.Request request = 100000;</code>
   * @return Whether the request field is set.
   */
  @Override
  public boolean hasRequest() {
    // The default reads as SUBSCRIBE, so only this bit shows whether a request was chosen.
    return instance.hasRequest();
  }
  /**
   * <code>optional .rti.RequestPnLPositionUpdates.Request request = 100000;</code>
   * @return The request.
   */
  @Override
  public RequestPnlPositionUpdates$RequestPnLPositionUpdates$Request getRequest() {
    // Returns SUBSCRIBE when unset or when the stored number matches no constant.
    return instance.getRequest();
  }
  /**
   * <code>optional .rti.RequestPnLPositionUpdates.Request request = 100000;</code>
   * @param value The request to set.
   * @return This builder for chaining.
   */
  public RequestPnlPositionUpdates$RequestPnLPositionUpdates$Builder setRequest(RequestPnlPositionUpdates$RequestPnLPositionUpdates$Request value) {
    copyOnWrite();
    // A null value throws NullPointerException through getNumber().
    instance.setRequest(value);
    return this;
  }
  /**
   * <code>optional .rti.RequestPnLPositionUpdates.Request request = 100000;</code>
   * @return This builder for chaining.
   */
  public RequestPnlPositionUpdates$RequestPnLPositionUpdates$Builder clearRequest() {
    copyOnWrite();
    // Resets to number 1, the SUBSCRIBE default, and drops the presence bit.
    instance.clearRequest();
    return this;
  }


  /**
   * <code>optional string fcm_id = 154013;</code>
   * @return Whether the fcmId field is set.
   */
  @Override
  public boolean hasFcmId() {
    return instance.hasFcmId();
  }
  /**
   * <code>optional string fcm_id = 154013;</code>
   * @return The fcmId.
   */
  @Override
  public String getFcmId() {
    // Returns an empty string when unset, never null.
    return instance.getFcmId();
  }
  /**
   * <code>optional string fcm_id = 154013;</code>
   * @return The bytes for fcmId.
   */
  @Override
  public ByteString
      getFcmIdBytes() {
    return instance.getFcmIdBytes();
  }
  /**
   * <code>optional string fcm_id = 154013;</code>
   * @param value The fcmId to set.
   * @return This builder for chaining.
   */
  public RequestPnlPositionUpdates$RequestPnLPositionUpdates$Builder setFcmId(
      String value) {
    copyOnWrite();
    // Null throws NullPointerException; an empty string is stored and marks the field as set.
    instance.setFcmId(value);
    return this;
  }
  /**
   * <code>optional string fcm_id = 154013;</code>
   * @return This builder for chaining.
   */
  public RequestPnlPositionUpdates$RequestPnLPositionUpdates$Builder clearFcmId() {
    copyOnWrite();
    // Restores the default empty string and drops the presence bit.
    instance.clearFcmId();
    return this;
  }
  /**
   * <code>optional string fcm_id = 154013;</code>
   * @param value The bytes for fcmId to set.
   * @return This builder for chaining.
   */
  public RequestPnlPositionUpdates$RequestPnLPositionUpdates$Builder setFcmIdBytes(
      ByteString value) {
    copyOnWrite();
    // Decodes the bytes as UTF-8 and marks the field as set, the same as setFcmId.
    instance.setFcmIdBytes(value);
    return this;
  }


  /**
   * <code>optional string ib_id = 154014;</code>
   * @return Whether the ibId field is set.
   */
  @Override
  public boolean hasIbId() {
    return instance.hasIbId();
  }
  /**
   * <code>optional string ib_id = 154014;</code>
   * @return The ibId.
   */
  @Override
  public String getIbId() {
    // Returns an empty string when unset, never null.
    return instance.getIbId();
  }
  /**
   * <code>optional string ib_id = 154014;</code>
   * @return The bytes for ibId.
   */
  @Override
  public ByteString
      getIbIdBytes() {
    return instance.getIbIdBytes();
  }
  /**
   * <code>optional string ib_id = 154014;</code>
   * @param value The ibId to set.
   * @return This builder for chaining.
   */
  public RequestPnlPositionUpdates$RequestPnLPositionUpdates$Builder setIbId(
      String value) {
    copyOnWrite();
    // Null throws NullPointerException; an empty string still counts as set.
    instance.setIbId(value);
    return this;
  }
  /**
   * <code>optional string ib_id = 154014;</code>
   * @return This builder for chaining.
   */
  public RequestPnlPositionUpdates$RequestPnLPositionUpdates$Builder clearIbId() {
    copyOnWrite();
    // Restores the default empty string and drops the presence bit.
    instance.clearIbId();
    return this;
  }
  /**
   * <code>optional string ib_id = 154014;</code>
   * @param value The bytes for ibId to set.
   * @return This builder for chaining.
   */
  public RequestPnlPositionUpdates$RequestPnLPositionUpdates$Builder setIbIdBytes(
      ByteString value) {
    copyOnWrite();
    // Decodes the bytes as UTF-8 and marks the field as set.
    instance.setIbIdBytes(value);
    return this;
  }


  /**
   * <code>optional string account_id = 154008;</code>
   * @return Whether the accountId field is set.
   */
  @Override
  public boolean hasAccountId() {
    return instance.hasAccountId();
  }
  /**
   * <code>optional string account_id = 154008;</code>
   * @return The accountId.
   */
  @Override
  public String getAccountId() {
    // Returns an empty string when unset, never null.
    return instance.getAccountId();
  }
  /**
   * <code>optional string account_id = 154008;</code>
   * @return The bytes for accountId.
   */
  @Override
  public ByteString
      getAccountIdBytes() {
    return instance.getAccountIdBytes();
  }
  /**
   * <code>optional string account_id = 154008;</code>
   * @param value The accountId to set.
   * @return This builder for chaining.
   */
  public RequestPnlPositionUpdates$RequestPnLPositionUpdates$Builder setAccountId(
      String value) {
    copyOnWrite();
    // Null throws NullPointerException; an empty string still counts as set.
    instance.setAccountId(value);
    return this;
  }
  /**
   * <code>optional string account_id = 154008;</code>
   * @return This builder for chaining.
   */
  public RequestPnlPositionUpdates$RequestPnLPositionUpdates$Builder clearAccountId() {
    copyOnWrite();
    // Restores the default empty string and drops the presence bit.
    instance.clearAccountId();
    return this;
  }
  /**
   * <code>optional string account_id = 154008;</code>
   * @param value The bytes for accountId to set.
   * @return This builder for chaining.
   */
  public RequestPnlPositionUpdates$RequestPnLPositionUpdates$Builder setAccountIdBytes(
      ByteString value) {
    copyOnWrite();
    // Decodes the bytes as UTF-8 and marks the field as set.
    instance.setAccountIdBytes(value);
    return this;
  }
}
