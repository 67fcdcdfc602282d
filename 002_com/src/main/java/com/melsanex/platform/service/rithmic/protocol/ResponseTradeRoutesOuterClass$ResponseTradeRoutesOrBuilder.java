package com.melsanex.platform.service.rithmic.protocol;

/**
 * Read-only view shared by the message and its builder, so code that only reads a trade-routes
 * response can accept either one. Every has* method reports whether the field was explicitly set,
 * not whether it differs from its default. An unset string field reads as "", an unset template_id
 * as 0 and an unset is_default as false, so callers that must tell "absent" from "empty" have to
 * check has* first. The three repeated fields (user_msg, rq_handler_rp_code, rp_code) are never
 * null: an unset one reads as an empty list with count 0. Indexed getters index straight into that
 * list, so an index outside 0..count-1 fails rather than returning a default. The *Bytes getters
 * build a fresh UTF-8 ByteString from the stored String on every call, so a caller reading the
 * same field repeatedly pays for that encoding each time. The field numbers are part of the wire
 * format and must match the sender's schema.
 */
public interface ResponseTradeRoutesOuterClass$ResponseTradeRoutesOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>optional int32 template_id = 154467;</code>
   * @return Whether the templateId field is set.
   */
  boolean hasTemplateId();
  /**
   * <code>optional int32 template_id = 154467;</code>
   * @return The templateId.
   */
  int getTemplateId();

  /**
   * <code>repeated string user_msg = 132760;</code>
   * @return A list containing the userMsg.
   */
  java.util.List<java.lang.String>
      getUserMsgList();
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @return The count of userMsg.
   */
  int getUserMsgCount();
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param index The index of the element to return.
   * @return The userMsg at the given index.
   */
  java.lang.String getUserMsg(int index);
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param index The index of the value to return.
   * @return The bytes of the userMsg at the given index.
   */
  com.google.protobuf.ByteString
      getUserMsgBytes(int index);

  /**
   * <code>repeated string rq_handler_rp_code = 132764;</code>
   * @return A list containing the rqHandlerRpCode.
   */
  java.util.List<java.lang.String>
      getRqHandlerRpCodeList();
  /**
   * <code>repeated string rq_handler_rp_code = 132764;</code>
   * @return The count of rqHandlerRpCode.
   */
  int getRqHandlerRpCodeCount();
  /**
   * <code>repeated string rq_handler_rp_code = 132764;</code>
   * @param index The index of the element to return.
   * @return The rqHandlerRpCode at the given index.
   */
  java.lang.String getRqHandlerRpCode(int index);
  /**
   * <code>repeated string rq_handler_rp_code = 132764;</code>
   * @param index The index of the value to return.
   * @return The bytes of the rqHandlerRpCode at the given index.
   */
  com.google.protobuf.ByteString
      getRqHandlerRpCodeBytes(int index);

  /**
   * <code>repeated string rp_code = 132766;</code>
   * @return A list containing the rpCode.
   */
  java.util.List<java.lang.String>
      getRpCodeList();
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @return The count of rpCode.
   */
  int getRpCodeCount();
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @param index The index of the element to return.
   * @return The rpCode at the given index.
   */
  java.lang.String getRpCode(int index);
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @param index The index of the value to return.
   * @return The bytes of the rpCode at the given index.
   */
  com.google.protobuf.ByteString
      getRpCodeBytes(int index);

  /**
   * <code>optional string fcm_id = 154013;</code>
   * @return Whether the fcmId field is set.
   */
  boolean hasFcmId();
  /**
   * <code>optional string fcm_id = 154013;</code>
   * @return The fcmId.
   */
  java.lang.String getFcmId();
  /**
   * <code>optional string fcm_id = 154013;</code>
   * @return The bytes for fcmId.
   */
  com.google.protobuf.ByteString
      getFcmIdBytes();

  /**
   * <code>optional string ib_id = 154014;</code>
   * @return Whether the ibId field is set.
   */
  boolean hasIbId();
  /**
   * <code>optional string ib_id = 154014;</code>
   * @return The ibId.
   */
  java.lang.String getIbId();
  /**
   * <code>optional string ib_id = 154014;</code>
   * @return The bytes for ibId.
   */
  com.google.protobuf.ByteString
      getIbIdBytes();

  /**
   * <code>optional string exchange = 110101;</code>
   * @return Whether the exchange field is set.
   */
  boolean hasExchange();
  /**
   * <code>optional string exchange = 110101;</code>
   * @return The exchange.
   */
  java.lang.String getExchange();
  /**
   * <code>optional string exchange = 110101;</code>
   * @return The bytes for exchange.
   */
  com.google.protobuf.ByteString
      getExchangeBytes();

  /**
   * <code>optional string trade_route = 112016;</code>
   * @return Whether the tradeRoute field is set.
   */
  boolean hasTradeRoute();
  /**
   * <code>optional string trade_route = 112016;</code>
   * @return The tradeRoute.
   */
  java.lang.String getTradeRoute();
  /**
   * <code>optional string trade_route = 112016;</code>
   * @return The bytes for tradeRoute.
   */
  com.google.protobuf.ByteString
      getTradeRouteBytes();

  /**
   * <code>optional string status = 131407;</code>
   * @return Whether the status field is set.
   */
  boolean hasStatus();
  /**
   * <code>optional string status = 131407;</code>
   * @return The status.
   */
  java.lang.String getStatus();
  /**
   * <code>optional string status = 131407;</code>
   * @return The bytes for status.
   */
  com.google.protobuf.ByteString
      getStatusBytes();

  /**
   * <code>optional bool is_default = 154689;</code>
   * @return Whether the isDefault field is set.
   */
  boolean hasIsDefault();
  /**
   * <code>optional bool is_default = 154689;</code>
   * @return The isDefault.
   */
  boolean getIsDefault();
}
