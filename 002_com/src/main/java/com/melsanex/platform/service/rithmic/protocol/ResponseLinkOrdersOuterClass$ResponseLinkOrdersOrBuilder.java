/*
 * Read accessors shared by the message and its builder: the template id with a presence check, and
 * for each string list its whole contents, its size, one entry, or that entry's UTF-8 bytes.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface ResponseLinkOrdersOuterClass$ResponseLinkOrdersOrBuilder extends MessageLiteOrBuilder {

	boolean hasTemplateId();
	int getTemplateId();

	List<String>
	getUserMsgList();
	int getUserMsgCount();
	String getUserMsg(int index);
	ByteString
	getUserMsgBytes(int index);

	List<String>
	getRpCodeList();
	int getRpCodeCount();
	String getRpCode(int index);
	ByteString
	getRpCodeBytes(int index);
}
