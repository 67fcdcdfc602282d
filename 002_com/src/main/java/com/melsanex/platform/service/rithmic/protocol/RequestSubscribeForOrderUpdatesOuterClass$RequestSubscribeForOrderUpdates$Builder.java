package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Protobuf type {@code RequestSubscribeForOrderUpdates}
 */
public final  class RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates$Builder extends
    GeneratedMessageLite.Builder<
      RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates, RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates$Builder> implements
    RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdatesOrBuilder
 {
  // Construct using RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates.newBuilder()
  RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates$Builder() {
    // The builder starts from the shared default instance; copyOnWrite gives it a private copy
    // before the first change, so the default is never mutated.
    super(RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates.DEFAULT_INSTANCE);
  }


  /**
   * Protobuf field {@code optional int32 template_id = 154467;}
   */
  public boolean hasTemplateId() {
    return instance.hasTemplateId();
  }
  /**
   * Protobuf field {@code optional int32 template_id = 154467;}
   */
  public int getTemplateId() {
    return instance.getTemplateId();
  }
  /**
   * Protobuf field {@code optional int32 template_id = 154467;}
   */
  public RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates$Builder setTemplateId(int value) {
    // Every setter and clearer calls copyOnWrite first, so a message already returned by build
    // stays unchanged when this builder is edited afterwards.
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  /**
   * Protobuf field {@code optional int32 template_id = 154467;}
   */
  public RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates$Builder clearTemplateId() {
    // Clearing drops the presence bit and resets the value to 0, so hasTemplateId is false
    // afterwards.
    copyOnWrite();
    instance.clearTemplateId();
    return this;
  }

  /**
   * Protobuf field {@code repeated string user_msg = 132760;}
   */
  public java.util.List<String>
      getUserMsgList() {
    // Wrapped read-only so callers cannot bypass copyOnWrite by editing the message's list through
    // this view.
    return java.util.Collections.unmodifiableList(
        instance.getUserMsgList());
  }
  /**
   * Protobuf field {@code repeated string user_msg = 132760;}
   */
  public int getUserMsgCount() {
    return instance.getUserMsgCount();
  }
  /**
   * Protobuf field {@code repeated string user_msg = 132760;}
   */
  public String getUserMsg(int index) {
    // Throws IndexOutOfBoundsException for an index outside 0 to getUserMsgCount() minus one.
    return instance.getUserMsg(index);
  }
  /**
   * Protobuf field {@code repeated string user_msg = 132760;}
   */
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    // Returns a new UTF-8 encoding of the stored string on each call.
    return instance.getUserMsgBytes(index);
  }
  /**
   * Protobuf field {@code repeated string user_msg = 132760;}
   */
  public RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates$Builder setUserMsg(
      int index, String value) {
    // Replaces an existing entry only; the index must already exist, and a null value throws
    // before the list is touched.
    copyOnWrite();
    instance.setUserMsg(index, value);
    return this;
  }
  /**
   * Protobuf field {@code repeated string user_msg = 132760;}
   */
  public RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates$Builder addUserMsg(
      String value) {
    // A null value throws NullPointerException; repeated entries may repeat, so duplicates are
    // kept in order.
    copyOnWrite();
    instance.addUserMsg(value);
    return this;
  }
  /**
   * Protobuf field {@code repeated string user_msg = 132760;}
   */
  public RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates$Builder addAllUserMsg(
      Iterable<String> values) {
    // Appends after any entries already present rather than replacing them.
    copyOnWrite();
    instance.addAllUserMsg(values);
    return this;
  }
  /**
   * Protobuf field {@code repeated string user_msg = 132760;}
   */
  public RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates$Builder clearUserMsg() {
    // Resets to an empty list; this field has no presence bit.
    copyOnWrite();
    instance.clearUserMsg();
    return this;
  }
  /**
   * Protobuf field {@code repeated string user_msg = 132760;}
   */
  public RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates$Builder addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    // The bytes are decoded as UTF-8 and stored as a string.
    copyOnWrite();
    instance.addUserMsgBytes(value);
    return this;
  }

  /**
   * Protobuf field {@code optional string fcm_id = 154013;}
   */
  public boolean hasFcmId() {
    // True once setFcmId or setFcmIdBytes has run, even when the value set is the empty string.
    return instance.hasFcmId();
  }
  /**
   * Protobuf field {@code optional string fcm_id = 154013;}
   */
  public String getFcmId() {
    // Returns the empty string when the field is unset; use hasFcmId to tell unset from empty.
    return instance.getFcmId();
  }
  /**
   * Protobuf field {@code optional string fcm_id = 154013;}
   */
  public com.google.protobuf.ByteString
      getFcmIdBytes() {
    return instance.getFcmIdBytes();
  }
  /**
   * Protobuf field {@code optional string fcm_id = 154013;}
   */
  public RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates$Builder setFcmId(
      String value) {
    // A null value throws and leaves the field and its presence bit unchanged.
    copyOnWrite();
    instance.setFcmId(value);
    return this;
  }
  /**
   * Protobuf field {@code optional string fcm_id = 154013;}
   */
  public RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates$Builder clearFcmId() {
    // Drops the presence bit and restores the default empty string.
    copyOnWrite();
    instance.clearFcmId();
    return this;
  }
  /**
   * Protobuf field {@code optional string fcm_id = 154013;}
   */
  public RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates$Builder setFcmIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setFcmIdBytes(value);
    return this;
  }

  /**
   * Protobuf field {@code optional string ib_id = 154014;}
   */
  public boolean hasIbId() {
    // True once set, even to the empty string, and false after clearIbId.
    return instance.hasIbId();
  }
  /**
   * Protobuf field {@code optional string ib_id = 154014;}
   */
  public String getIbId() {
    // Returns the empty string when unset; check hasIbId to tell unset from empty.
    return instance.getIbId();
  }
  /**
   * Protobuf field {@code optional string ib_id = 154014;}
   */
  public com.google.protobuf.ByteString
      getIbIdBytes() {
    return instance.getIbIdBytes();
  }
  /**
   * Protobuf field {@code optional string ib_id = 154014;}
   */
  public RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates$Builder setIbId(
      String value) {
    // A null value throws and leaves the field and its presence bit unchanged.
    copyOnWrite();
    instance.setIbId(value);
    return this;
  }
  /**
   * Protobuf field {@code optional string ib_id = 154014;}
   */
  public RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates$Builder clearIbId() {
    copyOnWrite();
    instance.clearIbId();
    return this;
  }
  /**
   * Protobuf field {@code optional string ib_id = 154014;}
   */
  public RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates$Builder setIbIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setIbIdBytes(value);
    return this;
  }

  /**
   * <pre>
   * The account identifier.
   * </pre>
   *
   * Protobuf field {@code optional string account_id = 154008;}
   */
  public boolean hasAccountId() {
    // Presence is tracked apart from the value, so an account id set to the empty string still
    // reports true.
    return instance.hasAccountId();
  }
  /**
   * <pre>
   * The account identifier.
   * </pre>
   *
   * Protobuf field {@code optional string account_id = 154008;}
   */
  public String getAccountId() {
    return instance.getAccountId();
  }
  /**
   * <pre>
   * The account identifier.
   * </pre>
   *
   * Protobuf field {@code optional string account_id = 154008;}
   */
  public com.google.protobuf.ByteString
      getAccountIdBytes() {
    return instance.getAccountIdBytes();
  }
  /**
   * <pre>
   * The account identifier.
   * </pre>
   *
   * Protobuf field {@code optional string account_id = 154008;}
   */
  public RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates$Builder setAccountId(
      String value) {
    // A null value throws before the presence bit is set.
    copyOnWrite();
    instance.setAccountId(value);
    return this;
  }
  /**
   * <pre>
   * The account identifier.
   * </pre>
   *
   * Protobuf field {@code optional string account_id = 154008;}
   */
  public RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates$Builder clearAccountId() {
    // Drops the presence bit and restores the default empty string.
    copyOnWrite();
    instance.clearAccountId();
    return this;
  }
  /**
   * <pre>
   * The account identifier.
   * </pre>
   *
   * Protobuf field {@code optional string account_id = 154008;}
   */
  public RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates$Builder setAccountIdBytes(
      com.google.protobuf.ByteString value) {
    // The bytes are decoded as UTF-8 before they are stored.
    copyOnWrite();
    instance.setAccountIdBytes(value);
    return this;
  }
}
