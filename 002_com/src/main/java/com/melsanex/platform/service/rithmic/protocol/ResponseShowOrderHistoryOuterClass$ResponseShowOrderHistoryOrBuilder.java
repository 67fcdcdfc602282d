package com.melsanex.platform.service.rithmic.protocol;

/**
 * Read side shared by the message and its builder, so code can inspect either one without
 * building.
 */
public interface ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistoryOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  boolean hasTemplateId()
	 ;
  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  int getTemplateId()
	 ;

  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  java.util.List
      getUserMsgList()
	 ;
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  int getUserMsgCount()
	 ;
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  String getUserMsg(int index)
	 ;
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  com.google.protobuf.ByteString
      getUserMsgBytes(int index)
	 ;

  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  java.util.List
      getRpCodeList()
	 ;
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  int getRpCodeCount()
	 ;
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  String getRpCode(int index)
	 ;
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  com.google.protobuf.ByteString
      getRpCodeBytes(int index)
	 ;
}
