/*
 * Builds the link-orders response: an optional integer template id plus two repeated string lists,
 * user messages and rp codes. Reads delegate to the wrapped message, and each mutator first calls
 * copyOnWrite so that a message already returned by build is copied rather than changed; mutators
 * return this for chaining.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

public final class ResponseLinkOrdersOuterClass$ResponseLinkOrders$Builder extends GeneratedMessageLite.Builder<ResponseLinkOrdersOuterClass$ResponseLinkOrders, ResponseLinkOrdersOuterClass$ResponseLinkOrders$Builder> implements ResponseLinkOrdersOuterClass$ResponseLinkOrdersOrBuilder {
	ResponseLinkOrdersOuterClass$ResponseLinkOrders$Builder() {
		// Starts from the shared default instance, which the first mutating call copies.
		super(ResponseLinkOrdersOuterClass$ResponseLinkOrders.DEFAULT_INSTANCE);
	}

	@Override
	public boolean hasTemplateId() {
		// Presence is tracked as a bit rather than by the value, so a template id set to 0 still
		// reports true.
		return instance.hasTemplateId();
	}

	@Override
	public int getTemplateId() {
		return instance.getTemplateId();
	}

	public ResponseLinkOrdersOuterClass$ResponseLinkOrders$Builder setTemplateId(int value) {
		copyOnWrite();
		instance.setTemplateId(value);
		return this;
	}

	public ResponseLinkOrdersOuterClass$ResponseLinkOrders$Builder clearTemplateId() {
		copyOnWrite();
		// Clears the presence bit and resets the value to 0.
		instance.clearTemplateId();
		return this;
	}

	@Override
	public List<String> getUserMsgList() {
		// Read-only so callers cannot change the list without going through copyOnWrite.
		return Collections.unmodifiableList(
				instance.getUserMsgList());
	}

	@Override
	public int getUserMsgCount() {
		return instance.getUserMsgCount();
	}

	@Override
	public String getUserMsg(int index) {
		return instance.getUserMsg(index);
	}

	@Override
	public ByteString getUserMsgBytes(int index) {
		// Re-encodes the stored String as UTF-8 on every call.
		return instance.getUserMsgBytes(index);
	}

	public ResponseLinkOrdersOuterClass$ResponseLinkOrders$Builder setUserMsg(int index, String value) {
		copyOnWrite();
		// A null value throws NullPointerException, and the index must already exist because set
		// never grows the list.
		instance.setUserMsg(index, value);
		return this;
	}

	public ResponseLinkOrdersOuterClass$ResponseLinkOrders$Builder addUserMsg(String value) {
		copyOnWrite();
		instance.addUserMsg(value);
		return this;
	}

	public ResponseLinkOrdersOuterClass$ResponseLinkOrders$Builder addAllUserMsg(Iterable<String> values) {
		copyOnWrite();
		instance.addAllUserMsg(values);
		return this;
	}

	public ResponseLinkOrdersOuterClass$ResponseLinkOrders$Builder clearUserMsg() {
		copyOnWrite();
		// Swaps in the shared empty list instead of emptying the old one in place.
		instance.clearUserMsg();
		return this;
	}

	public ResponseLinkOrdersOuterClass$ResponseLinkOrders$Builder addUserMsgBytes(ByteString value) {
		copyOnWrite();
		// Decodes the bytes as UTF-8 and stores the resulting String.
		instance.addUserMsgBytes(value);
		return this;
	}

	@Override
	public List<String> getRpCodeList() {
		return Collections.unmodifiableList(
				instance.getRpCodeList());
	}

	@Override
	public int getRpCodeCount() {
		return instance.getRpCodeCount();
	}

	@Override
	public String getRpCode(int index) {
		return instance.getRpCode(index);
	}

	@Override
	public ByteString getRpCodeBytes(int index) {
		return instance.getRpCodeBytes(index);
	}

	public ResponseLinkOrdersOuterClass$ResponseLinkOrders$Builder setRpCode(int index, String value) {
		copyOnWrite();
		instance.setRpCode(index, value);
		return this;
	}

	/**
	 * Rp code mutators mirror the user message ones, including rejecting null.
	 */
	public ResponseLinkOrdersOuterClass$ResponseLinkOrders$Builder addRpCode(String value) {
		copyOnWrite();
		instance.addRpCode(value);
		return this;
	}

	public ResponseLinkOrdersOuterClass$ResponseLinkOrders$Builder addAllRpCode(Iterable<String> values) {
		copyOnWrite();
		instance.addAllRpCode(values);
		return this;
	}

	public ResponseLinkOrdersOuterClass$ResponseLinkOrders$Builder clearRpCode() {
		copyOnWrite();
		instance.clearRpCode();
		return this;
	}

	public ResponseLinkOrdersOuterClass$ResponseLinkOrders$Builder addRpCodeBytes(ByteString value) {
		copyOnWrite();
		instance.addRpCodeBytes(value);
		return this;
	}
}
