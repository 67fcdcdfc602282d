/*
 * Builds a show-order-history response one field at a time by wrapping a message instance and
 * forwarding each call to it. Reads pass straight through to the wrapped message. Every write
 * first calls copyOnWrite(), then calls the message's package-private setter and returns this. The
 * message holds all state: an optional template_id whose presence is a bit flag, and two repeated
 * string lists, user_msg and rp_code.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Builder for the order history response message.
 */
public final class ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory$Builder
extends GeneratedMessageLite.Builder<ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory,
    ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory$Builder> implements ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistoryOrBuilder
{

  /**
   * Package-private, so callers get builders from the message's newBuilder(), which reaches this
   * through the NEW_BUILDER case; building starts from the shared default instance.
   */
  ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory$Builder() {
    super(ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory.DEFAULT_INSTANCE);
  }

  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  @java.lang.Override
  public boolean hasTemplateId()
	 {
    // Presence comes from bit 0x1 of the message's bitField0_, not from the value: after
    // setTemplateId(0) this returns true even though getTemplateId() still gives 0.
    return ((ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory)instance).hasTemplateId();
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  @java.lang.Override
  public int getTemplateId()
	 {
    // Gives 0 when the field is unset, so use hasTemplateId() to tell an unset field from an
    // explicit zero.
    return ((ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory)instance).getTemplateId();
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  public ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory$Builder setTemplateId(int templateId)
	 {
    // copyOnWrite() must run before the change so that a message already returned by build(), or
    // the shared default, keeps its values.
    copyOnWrite();
    ((ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory)instance).setTemplateId(templateId);
    // Returning the builder lets calls chain.
    return this;
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  public ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory$Builder clearTemplateId()
	 {
    // Clears the presence bit and resets the value to 0, so hasTemplateId() then returns false.
    copyOnWrite();
    ((ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory)instance).clearTemplateId();
    return this;
  }

  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @java.lang.Override
  public java.util.List getUserMsgList()
	 {
    // Wrapped read-only so callers cannot edit the list without going through copyOnWrite; every
    // change must use the builder methods.
    return java.util.Collections.unmodifiableList(
        ((ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory)instance).getUserMsgList()
	 );
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @java.lang.Override
  public int getUserMsgCount()
	 {
    return ((ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory)instance).getUserMsgCount();
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @java.lang.Override
  public String getUserMsg(int index)
	 {
    // Throws IndexOutOfBoundsException for an index outside 0 to getUserMsgCount() minus 1.
    return ((ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory)instance).getUserMsg(index);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index)
	 {
    // Encodes the stored String to UTF-8 again on every call; for example, "é" becomes two bytes.
    return ((ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory)instance).getUserMsgBytes(index);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  public ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory$Builder setUserMsg(
      int index, String value) {
    // Only replaces an existing element: a null value makes the message throw
    // NullPointerException, and an index past the end fails in the list.
    copyOnWrite();
    ((ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory)instance).setUserMsg(index, value);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  public ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory$Builder addUserMsg(
      String value) {
    // Appends at the end; the message rejects null with NullPointerException.
    copyOnWrite();
    ((ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory)instance).addUserMsg(value);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  public ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory$Builder addAllUserMsg(
      Iterable values) {
    // Appends the given values after the current elements, keeping their order; the message first
    // copies its list if that list cannot be modified.
    copyOnWrite();
    ((ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory)instance).addAllUserMsg(values);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  public ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory$Builder clearUserMsg() {
    // The message swaps in a new empty list rather than emptying the old one in place.
    copyOnWrite();
    ((ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory)instance).clearUserMsg();
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  public ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory$Builder addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    // The bytes are decoded as UTF-8 and stored as a String, so the getters return the decoded
    // text.
    copyOnWrite();
    ((ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory)instance).addUserMsgBytes(value);
    return this;
  }

  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  @java.lang.Override
  public java.util.List getRpCodeList()
	 {
    // The same read-only rule as getUserMsgList applies to the rp_code list.
    return java.util.Collections.unmodifiableList(
        ((ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory)instance).getRpCodeList()
	 );
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  @java.lang.Override
  public int getRpCodeCount()
	 {
    return ((ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory)instance).getRpCodeCount();
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  @java.lang.Override
  public String getRpCode(int index)
	 {
    // Index rules are the same as for getUserMsg.
    return ((ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory)instance).getRpCode(index);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getRpCodeBytes(int index)
	 {
    return ((ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory)instance).getRpCodeBytes(index);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  public ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory$Builder setRpCode(
      int index, String value) {
    // As with setUserMsg, a null value or an out-of-range index fails inside the message.
    copyOnWrite();
    ((ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory)instance).setRpCode(index, value);
    return this;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  public ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory$Builder addRpCode(
      String value) {
    copyOnWrite();
    ((ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory)instance).addRpCode(value);
    return this;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  public ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory$Builder addAllRpCode(
      Iterable values) {
    // Existing codes stay first, and the new ones follow in iteration order.
    copyOnWrite();
    ((ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory)instance).addAllRpCode(values);
    return this;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  public ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory$Builder clearRpCode() {
    // Leaves user_msg and template_id unchanged, because each field clears on its own.
    copyOnWrite();
    ((ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory)instance).clearRpCode();
    return this;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  public ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory$Builder addRpCodeBytes(
      com.google.protobuf.ByteString value) {
    // Decodes the bytes as UTF-8, the same as addUserMsgBytes.
    copyOnWrite();
    ((ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory)instance).addRpCodeBytes(value);
    return this;
  }
}
