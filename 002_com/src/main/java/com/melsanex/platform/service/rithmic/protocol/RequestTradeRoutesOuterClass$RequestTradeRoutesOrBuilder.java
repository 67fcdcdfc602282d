/*
 * Read-only view shared by the message and its builder: presence checks for the template id and
 * subscribe flag, plus indexed or whole-list user-message access.
 */
package com.melsanex.platform.service.rithmic.protocol;

public interface RequestTradeRoutesOuterClass$RequestTradeRoutesOrBuilder extends
		com.google.protobuf.MessageLiteOrBuilder {

	  boolean hasTemplateId();
	  int getTemplateId();

	  java.util.List<String>
	      getUserMsgList();
	  int getUserMsgCount();
	  String getUserMsg(int index);
	  com.google.protobuf.ByteString
	      getUserMsgBytes(int index);

	  boolean hasSubscribeForUpdates();
	  boolean getSubscribeForUpdates();
}
