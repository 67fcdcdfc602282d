package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Protobuf type {@code RequestShowOrderHistory}
 */
public final class RequestShowOrderHistoryOuterClass$RequestShowOrderHistory$Builder extends
		GeneratedMessageLite.Builder<
        RequestShowOrderHistoryOuterClass$RequestShowOrderHistory, RequestShowOrderHistoryOuterClass$RequestShowOrderHistory$Builder> implements
        RequestShowOrderHistoryOuterClass$RequestShowOrderHistoryOrBuilder {
  // Construct using RequestShowOrderHistoryOuterClass$RequestShowOrderHistory.newBuilder()
  RequestShowOrderHistoryOuterClass$RequestShowOrderHistory$Builder() {
    // Every builder starts as a copy of the shared default instance, so a new builder reports no
    // fields set and an empty user_msg list.
    super(RequestShowOrderHistoryOuterClass$RequestShowOrderHistory.DEFAULT_INSTANCE);
  }


  /**
   * <pre>
   * Id of the message. &#40;required&#41;
   * </pre>
   *
   * <code>required int32 template_id = 154467;</code>
   */
  @java.lang.Override
  public boolean hasTemplateId() {
    // Reads the presence bit on the wrapped message; a template id explicitly set to 0 still
    // reports true here, while a cleared one reports false.
    return instance.hasTemplateId();
  }
  /**
   * <pre>
   * Id of the message. &#40;required&#41;
   * </pre>
   *
   * <code>required int32 template_id = 154467;</code>
   */
  @java.lang.Override
  public int getTemplateId() {
    // Returns 0 when the field was never set, so callers must check hasTemplateId to tell unset
    // from an explicit 0.
    return instance.getTemplateId();
  }
  /**
   * <pre>
   * Id of the message. &#40;required&#41;
   * </pre>
   *
   * <code>required int32 template_id = 154467;</code>
   */
  public RequestShowOrderHistoryOuterClass$RequestShowOrderHistory$Builder setTemplateId(int value) {
    // copyOnWrite must run before the mutation so a message already returned by build() keeps its
    // old value; dropping it would change a built message in place.
    copyOnWrite();
    ((RequestShowOrderHistoryOuterClass$RequestShowOrderHistory) instance).setTemplateId(value);
    // Returning this allows chained setter calls on one builder.
    return this;
  }
  /**
   * <pre>
   * Id of the message. &#40;required&#41;
   * </pre>
   *
   * <code>required int32 template_id = 154467;</code>
   */
  public RequestShowOrderHistoryOuterClass$RequestShowOrderHistory$Builder clearTemplateId() {  copyOnWrite();
    ((RequestShowOrderHistoryOuterClass$RequestShowOrderHistory) instance).clearTemplateId();
    // Clearing drops the presence bit and resets the value to 0, so the required template id is
    // again missing and the message counts as uninitialized until it is set.
    return this;
  }

  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getUserMsgList() {
    // Wrapped as unmodifiable so callers cannot bypass copyOnWrite by editing the list directly;
    // the view reflects later changes to this builder's instance.
    return java.util.Collections.unmodifiableList(
        ((RequestShowOrderHistoryOuterClass$RequestShowOrderHistory) instance).getUserMsgList());
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @java.lang.Override
  public int getUserMsgCount() {
    // Count of entries currently in the repeated list; 0 when nothing was added.
    return ((RequestShowOrderHistoryOuterClass$RequestShowOrderHistory) instance).getUserMsgCount();
  }/**
   * <code>repeated string user_msg = 132760;</code>
   */
  @java.lang.Override
  public java.lang.String getUserMsg(int index) {
    // Index must lie in 0 to count minus 1, otherwise the underlying list throws
    // IndexOutOfBoundsException.
    return ((RequestShowOrderHistoryOuterClass$RequestShowOrderHistory) instance).getUserMsg(index);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    // Encodes the stored string to UTF-8 bytes on each call rather than returning a cached value.
    return ((RequestShowOrderHistoryOuterClass$RequestShowOrderHistory) instance).getUserMsgBytes(index);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  public RequestShowOrderHistoryOuterClass$RequestShowOrderHistory$Builder setUserMsg(
      int index, java.lang.String value) {
    // Replaces an existing entry only; the index must already exist and a null value throws
    // NullPointerException.
    copyOnWrite();
    ((RequestShowOrderHistoryOuterClass$RequestShowOrderHistory) instance).setUserMsg(index, value);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  public RequestShowOrderHistoryOuterClass$RequestShowOrderHistory$Builder addUserMsg(
      java.lang.String value) {
    // Appends to the end of the list; a null value throws NullPointerException and duplicates are
    // kept in order.
    copyOnWrite();
    ((RequestShowOrderHistoryOuterClass$RequestShowOrderHistory) instance).addUserMsg(value);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  public RequestShowOrderHistoryOuterClass$RequestShowOrderHistory$Builder addAllUserMsg(
      java.lang.Iterable<java.lang.String> values) {
    // Appends every element in iteration order; an empty iterable leaves the list unchanged.
    copyOnWrite();
    ((RequestShowOrderHistoryOuterClass$RequestShowOrderHistory) instance).addAllUserMsg(values);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  public RequestShowOrderHistoryOuterClass$RequestShowOrderHistory$Builder clearUserMsg() {
    // Replaces the list with the shared empty list instead of emptying it in place, so lists
    // shared with built messages stay intact.
    copyOnWrite();
    ((RequestShowOrderHistoryOuterClass$RequestShowOrderHistory) instance).clearUserMsg();
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  public RequestShowOrderHistoryOuterClass$RequestShowOrderHistory$Builder addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    // Decodes the bytes as UTF-8 before storing, so invalid byte sequences are not kept as given.
    copyOnWrite();
    ((RequestShowOrderHistoryOuterClass$RequestShowOrderHistory) instance).addUserMsgBytes(value);
    return this;
  }

  /**
   * <pre>
   * The Futures Commission Merchant ID.
   * </pre>
   *
   * <code>optional string fcm_id = 154013;</code>
   */
  @java.lang.Override
  public boolean hasFcmId() {
    // Presence is tracked by its own bit, so an explicitly set empty string still reports true.
    return instance.hasFcmId();
  }
  /**
   * <pre>
   * The Futures Commission Merchant ID.
   * </pre>
   *
   * <code>optional string fcm_id = 154013;</code>
   */
  @java.lang.Override
  public java.lang.String getFcmId() {
    // Returns the empty string when unset, never null.
    return instance.getFcmId();
  }
  /**
   * <pre>
   * The Futures Commission Merchant ID.
   * </pre>
   *
   * <code>optional string fcm_id = 154013;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getFcmIdBytes() {
    return instance.getFcmIdBytes();
  }
  /**
   * <pre>
   * The Futures Commission Merchant ID.
   * </pre>
   *
   * <code>optional string fcm_id = 154013;</code>
   */
  public RequestShowOrderHistoryOuterClass$RequestShowOrderHistory$Builder setFcmId(
      java.lang.String value) {
    // Null is rejected with NullPointerException before the presence bit is set.
    copyOnWrite();
    ((RequestShowOrderHistoryOuterClass$RequestShowOrderHistory) instance).setFcmId(value);
    return this;
  }
  /**
   * <pre>
   * The Futures Commission Merchant ID.
   * </pre>
   *
   * <code>optional string fcm_id = 154013;</code>
   */
  public RequestShowOrderHistoryOuterClass$RequestShowOrderHistory$Builder clearFcmId() {  copyOnWrite();
    ((RequestShowOrderHistoryOuterClass$RequestShowOrderHistory) instance).clearFcmId();
    // Resets to the default instance's value, which is the empty string, and clears the presence
    // bit.
    return this;
  }
  /**
   * <pre>
   * The Futures Commission Merchant ID.
   * </pre>
   *
   * <code>optional string fcm_id = 154013;</code>
   */
  public RequestShowOrderHistoryOuterClass$RequestShowOrderHistory$Builder setFcmIdBytes(
      com.google.protobuf.ByteString value) {
    // Unlike setFcmId, the bytes are converted and stored without a separate null check on the
    // value.
    copyOnWrite();
    ((RequestShowOrderHistoryOuterClass$RequestShowOrderHistory) instance).setFcmIdBytes(value);
    return this;
  }

  /**
   * <pre>
   * The Introduction Broker ID.
   * </pre>
   *
   * <code>optional string ib_id = 154014;</code>
   */
  @java.lang.Override
  public boolean hasIbId() {
    // Presence bit for ib_id is independent of fcm_id, so either may be set alone.
    return instance.hasIbId();
  }
  /**
   * <pre>
   * The Introduction Broker ID.
   * </pre>
   *
   * <code>optional string ib_id = 154014;</code>
   */
  @java.lang.Override
  public java.lang.String getIbId() {
    // Returns the empty string when unset, never null.
    return instance.getIbId();
  }
  /**
   * <pre>
   * The Introduction Broker ID.
   * </pre>
   *
   * <code>optional string ib_id = 154014;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getIbIdBytes() {
    return instance.getIbIdBytes();
  }
  /**
   * <pre>
   * The Introduction Broker ID.
   * </pre>
   *
   * <code>optional string ib_id = 154014;</code>
   */
  public RequestShowOrderHistoryOuterClass$RequestShowOrderHistory$Builder setIbId(
      java.lang.String value) {
    // Null is rejected with NullPointerException before the presence bit is set.
    copyOnWrite();
    ((RequestShowOrderHistoryOuterClass$RequestShowOrderHistory) instance).setIbId(value);
    return this;
  }
  /**
   * <pre>
   * The Introduction Broker ID.
   * </pre>
   *
   * <code>optional string ib_id = 154014;</code>
   */
  public RequestShowOrderHistoryOuterClass$RequestShowOrderHistory$Builder clearIbId() {  copyOnWrite();
    ((RequestShowOrderHistoryOuterClass$RequestShowOrderHistory) instance).clearIbId();
    return this;
  }
  /**
   * <pre>
   * The Introduction Broker ID.
   * </pre>
   *
   * <code>optional string ib_id = 154014;</code>
   */
  public RequestShowOrderHistoryOuterClass$RequestShowOrderHistory$Builder setIbIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((RequestShowOrderHistoryOuterClass$RequestShowOrderHistory) instance).setIbIdBytes(value);
    return this;
  }

  /**
   * <pre>
   * Current Trading Account.
   * </pre>
   *
   * <code>optional string account_id = 154008;</code>
   */
  @java.lang.Override
  public boolean hasAccountId() {
    // An explicitly set empty account id still reports true.
    return instance.hasAccountId();
  }
  /**
   * <pre>
   * Current Trading Account.
   * </pre>
   *
   * <code>optional string account_id = 154008;</code>
   */
  @java.lang.Override
  public java.lang.String getAccountId() {
    return instance.getAccountId();
  }
  /**
   * <pre>
   * Current Trading Account.
   * </pre>
   *
   * <code>optional string account_id = 154008;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAccountIdBytes() {
    return instance.getAccountIdBytes();
  }
  /**
   * <pre>
   * Current Trading Account.
   * </pre>
   *
   * <code>optional string account_id = 154008;</code>
   */
  public RequestShowOrderHistoryOuterClass$RequestShowOrderHistory$Builder setAccountId(
      java.lang.String value) {
    // Null is rejected with NullPointerException before the presence bit is set.
    copyOnWrite();
    ((RequestShowOrderHistoryOuterClass$RequestShowOrderHistory) instance).setAccountId(value);
    return this;
  }
  /**
   * <pre>
   * Current Trading Account.
   * </pre>
   *
   * <code>optional string account_id = 154008;</code>
   */
  public RequestShowOrderHistoryOuterClass$RequestShowOrderHistory$Builder clearAccountId() {  copyOnWrite();
    ((RequestShowOrderHistoryOuterClass$RequestShowOrderHistory) instance).clearAccountId();
    return this;
  }
  /**
   * <pre>
   * Current Trading Account.
   * </pre>
   *
   * <code>optional string account_id = 154008;</code>
   */
  public RequestShowOrderHistoryOuterClass$RequestShowOrderHistory$Builder setAccountIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((RequestShowOrderHistoryOuterClass$RequestShowOrderHistory) instance).setAccountIdBytes(value);
    return this;
  }

  /**
   * <pre>
   * The basket of orders that a specific order is part of
   * </pre>
   *
   * <code>optional string basket_id = 110300;</code>
   */
  @java.lang.Override
  public boolean hasBasketId() {
    // Presence bit is independent of the other string fields, so basket_id may be sent alone.
    return instance.hasBasketId();
  }
  /**
   * <pre>
   * The basket of orders that a specific order is part of
   * </pre>
   *
   * <code>optional string basket_id = 110300;</code>
   */
  @java.lang.Override
  public java.lang.String getBasketId() {
    return instance.getBasketId();
  }
  /**
   * <pre>
   * The basket of orders that a specific order is part of
   * </pre>
   *
   * <code>optional string basket_id = 110300;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getBasketIdBytes() {
    return instance.getBasketIdBytes();
  }
  /**
   * <pre>
   * The basket of orders that a specific order is part of
   * </pre>
   *
   * <code>optional string basket_id = 110300;</code>
   */
  public RequestShowOrderHistoryOuterClass$RequestShowOrderHistory$Builder setBasketId(
      java.lang.String value) {
    // Null is rejected with NullPointerException before the presence bit is set.
    copyOnWrite();
    ((RequestShowOrderHistoryOuterClass$RequestShowOrderHistory) instance).setBasketId(value);
    return this;
  }
  /**
   * <pre>
   * The basket of orders that a specific order is part of
   * </pre>
   *
   * <code>optional string basket_id = 110300;</code>
   */
  public RequestShowOrderHistoryOuterClass$RequestShowOrderHistory$Builder clearBasketId() {  copyOnWrite();
    ((RequestShowOrderHistoryOuterClass$RequestShowOrderHistory) instance).clearBasketId();
    return this;
  }
  /**
   * <pre>
   * The basket of orders that a specific order is part of
   * </pre>
   *
   * <code>optional string basket_id = 110300;</code>
   */
  public RequestShowOrderHistoryOuterClass$RequestShowOrderHistory$Builder setBasketIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((RequestShowOrderHistoryOuterClass$RequestShowOrderHistory) instance).setBasketIdBytes(value);
    return this;
  }
}
