package com.melsanex.platform.service.rithmic.protocol;

/**
 * Shared read view of the message and its builder; getTemplateId returns 0 when hasTemplateId is
 * false.
 */
public interface RequestListAcceptedAgreementsOuterClass$RequestListAcceptedAgreementsOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {

	/**
		<code>optional int32 template_id = 154467;</code>
	 */
	boolean hasTemplateId();
	/**
		<code>optional int32 template_id = 154467;</code>
	 */
	int getTemplateId();

	/**
		<code>repeated string user_msg = 132760;</code>
	 */
	java.util.List<java.lang.String> getUserMsgList();
	/**
		<code>repeated string user_msg = 132760;</code>
	 */
	int getUserMsgCount();
	/**
		<code>repeated string user_msg = 132760;</code>
	 */
	java.lang.String getUserMsg(int index);
	/**
		<code>repeated string user_msg = 132760;</code>
	 */
	com.google.protobuf.ByteString
	getUserMsgBytes(int index);
}
