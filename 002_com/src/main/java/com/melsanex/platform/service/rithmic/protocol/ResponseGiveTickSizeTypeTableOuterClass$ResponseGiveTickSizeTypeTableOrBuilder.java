/*
 * Read-only accessors for a tick-size-table response, implemented by the message class in this
 * package: each single field pairs a has-check with a getter, and each repeated string field
 * offers its list, count, an indexed element and that element's UTF-8 bytes.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTableOrBuilder
		extends MessageLiteOrBuilder {
	/**
	 * True only when the template id was set or parsed; when false, getTemplateId returns 0.
	 */
	boolean hasTemplateId();

	int getTemplateId();

	List<String> getUserMsgList();

	int getUserMsgCount();

	/**
	 * The index must be below getUserMsgCount(), or the list throws IndexOutOfBoundsException.
	 */
	String getUserMsg(int index);

	ByteString getUserMsgBytes(int index);

	List<String> getRqHandlerRpCodeList();

	int getRqHandlerRpCodeCount();

	String getRqHandlerRpCode(int index);

	ByteString getRqHandlerRpCodeBytes(int index);

	List<String> getRpCodeList();

	int getRpCodeCount();

	String getRpCode(int index);

	ByteString getRpCodeBytes(int index);

	boolean hasPresenceBits();

	int getPresenceBits();

	boolean hasTickSizeType();

	/**
	 * Returns an empty string when hasTickSizeType() is false, so check presence to tell an unset
	 * value from an empty one.
	 */
	String getTickSizeType();

	ByteString getTickSizeTypeBytes();

	boolean hasTickSizeFpOperator();

	String getTickSizeFpOperator();

	ByteString getTickSizeFpOperatorBytes();

	boolean hasTickSizeLpOperator();

	String getTickSizeLpOperator();

	ByteString getTickSizeLpOperatorBytes();

	boolean hasMinFpriceChange();

	double getMinFpriceChange();

	boolean hasTickSizeFirstPrice();

	double getTickSizeFirstPrice();

	boolean hasTickSizeLastPrice();

	double getTickSizeLastPrice();
}
