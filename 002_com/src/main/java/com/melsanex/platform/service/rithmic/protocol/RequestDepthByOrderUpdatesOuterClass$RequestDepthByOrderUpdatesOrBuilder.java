package com.melsanex.platform.service.rithmic.protocol;

/**
 * Read-only view of a depth-by-order request, shared by the message and its builder. A getter for
 * an unset string field returns "" and for unset numbers returns 0, so callers must check the
 * matching has method to tell an absent field from an empty one. Fields are keyed by their proto
 * field numbers, not by declaration order, so renumbering any of them breaks wire compatibility
 * with the other side.
 */
public interface RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdatesOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  boolean hasTemplateId();
  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  int getTemplateId();

  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  java.util.List<java.lang.String>
      getUserMsgList();
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  int getUserMsgCount();
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  java.lang.String getUserMsg(int index);
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  com.google.protobuf.ByteString
      getUserMsgBytes(int index);

  /**
   * <code>optional .rti.RequestDepthByOrderUpdates.Request request = 100000;</code>
   */
  boolean hasRequest();
  /**
   * <code>optional .rti.RequestDepthByOrderUpdates.Request request = 100000;</code>
   */
  RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Request getRequest();

  /**
   * <code>optional string symbol = 110100;</code>
   */
  boolean hasSymbol();
  /**
   * <code>optional string symbol = 110100;</code>
   */
  java.lang.String getSymbol();
  /**
   * <code>optional string symbol = 110100;</code>
   */
  com.google.protobuf.ByteString
      getSymbolBytes();

  /**
   * <code>optional string exchange = 110101;</code>
   */
  boolean hasExchange();
  /**
   * <code>optional string exchange = 110101;</code>
   */
  java.lang.String getExchange();
  /**
   * <code>optional string exchange = 110101;</code>
   */
  com.google.protobuf.ByteString
      getExchangeBytes();

  /**
   * <code>optional double depth_price = 154405;</code>
   */
  boolean hasDepthPrice();
  /**
   * <code>optional double depth_price = 154405;</code>
   */
  double getDepthPrice();
}
