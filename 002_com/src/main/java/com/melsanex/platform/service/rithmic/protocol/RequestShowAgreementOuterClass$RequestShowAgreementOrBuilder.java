/*
 * Read accessors shared by the show-agreement request message and its builder: a presence flag and
 * value for the template id and agreement id, and the user message list whole, by count or by
 * index.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface RequestShowAgreementOuterClass$RequestShowAgreementOrBuilder extends MessageLiteOrBuilder {

	public abstract boolean hasTemplateId();
	public abstract int getTemplateId();

	public abstract List<String> getUserMsgList();
	public abstract int getUserMsgCount();
	public abstract String getUserMsg(int index);
	public abstract ByteString getUserMsgBytes(int index);

	public abstract boolean hasAgreementId();
	public abstract String getAgreementId();
	public abstract ByteString getAgreementIdBytes();

}
