package com.melsanex.platform.service.rithmic.protocol;

/**
 * Read-only view shared by the message and its builder; getters never throw for unset fields but
 * return the field default.
 */
public interface RequestTimeBarReplayOuterClass$RequestTimeBarReplayOrBuilder extends
    // @@protoc_insertion_point(interface_extends:rti.RequestTimeBarReplay)
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * hasTemplateId tells an unset id from one explicitly set to 0, since getTemplateId returns 0 in
   * both cases.
   */
  boolean hasTemplateId();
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
   * <code>optional .rti.RequestTimeBarReplay.BarType bar_type = 119200 [default = SECOND_BAR];</code>
   */
  boolean hasBarType();
  /**
   * <code>optional .rti.RequestTimeBarReplay.BarType bar_type = 119200 [default = SECOND_BAR];</code>
   */
  RequestTimeBarReplayOuterClass$RequestTimeBarReplay$BarType getBarType();

  /**
   * The period is a plain int with default 0; check hasBarTypePeriod before treating 0 as a real
   * period.
   */
  boolean hasBarTypePeriod();
  int getBarTypePeriod();

  /**
   * Start and finish indexes default to 0 when unset; the has methods are the only way to tell
   * absence from 0.
   */
  boolean hasStartIndex();
  int getStartIndex();

  boolean hasFinishIndex();
  int getFinishIndex();

  /**
   * getUserMaxCount returns 0 when unset, so callers must check hasUserMaxCount rather than read 0
   * as a limit.
   */
  boolean hasUserMaxCount();
  int getUserMaxCount();

  /**
   * <pre>
   * default is from first bar
   * </pre>
   *
   * <code>optional .rti.RequestTimeBarReplay.Direction direction = 149253 [default = FIRST];</code>
   */
  boolean hasDirection();
  /**
   * <pre>
   * default is from first bar
   * </pre>
   *
   * <code>optional .rti.RequestTimeBarReplay.Direction direction = 149253 [default = FIRST];</code>
   */
  RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Direction getDirection();

  /**
   * <pre>
   * default forward
   * </pre>
   *
   * <code>optional .rti.RequestTimeBarReplay.TimeOrder time_order = 149307 [default = FORWARDS];</code>
   */
  boolean hasTimeOrder();
  /**
   * <pre>
   * default forward
   * </pre>
   *
   * <code>optional .rti.RequestTimeBarReplay.TimeOrder time_order = 149307 [default = FORWARDS];</code>
   */
  RequestTimeBarReplayOuterClass$RequestTimeBarReplay$TimeOrder getTimeOrder();

  /**
   * <code>optional bool resume_bars = 153642;</code>
   */
  boolean hasResumeBars();
  /**
   * <code>optional bool resume_bars = 153642;</code>
   */
  boolean getResumeBars();
}
