/*
 * Read-only accessors for a request message: a presence flag and value for the template id,
 * agreement id and market data usage capacity, plus a repeated list of user messages read whole,
 * by count or by index, with strings also available as UTF-8 bytes.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatusOrBuilder extends MessageLiteOrBuilder {

	public abstract boolean hasTemplateId();
	public abstract int getTemplateId();

	public abstract List<String> getUserMsgList();
	public abstract int getUserMsgCount();
	public abstract String getUserMsg(int index);
	public abstract ByteString getUserMsgBytes(int index);

	public abstract boolean hasAgreementId();
	public abstract String getAgreementId();
	public abstract ByteString getAgreementIdBytes();

	public abstract boolean hasMarketDataUsageCapacity();
	public abstract String getMarketDataUsageCapacity();
	public abstract ByteString getMarketDataUsageCapacityBytes();

}
