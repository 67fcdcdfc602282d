/*
 * Builds the request message that carries an optional template id and a list of user message
 * strings. Reads go straight to the wrapped message instance. Each setter, adder and clearer first
 * calls copyOnWrite, so a message already returned from build is never changed by later edits.
 * Every mutator returns this, so calls can be chained.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

public final class RequestListAcceptedAgreementsOuterClass$RequestListAcceptedAgreements$Builder extends GeneratedMessageLite.Builder<RequestListAcceptedAgreementsOuterClass$RequestListAcceptedAgreements, RequestListAcceptedAgreementsOuterClass$RequestListAcceptedAgreements$Builder> implements RequestListAcceptedAgreementsOuterClass$RequestListAcceptedAgreementsOrBuilder {
	// Construct using RequestListAcceptedAgreementsOuterClass$RequestListAcceptedAgreements.newBuilder()
	RequestListAcceptedAgreementsOuterClass$RequestListAcceptedAgreements$Builder() {
		// Starts from the shared default instance; the first copyOnWrite replaces it with a
		// private mutable copy, so the default itself is never altered.
		super(RequestListAcceptedAgreementsOuterClass$RequestListAcceptedAgreements.DEFAULT_INSTANCE);
	}


	/**
		<code>optional int32 template_id = 154467;</code>
	 */
	public boolean hasTemplateId() {
		// True only after setTemplateId and before clearTemplateId, because the message tracks
		// presence in bit 0x1 of its bitField0_. getTemplateId alone returns 0 both when the field
		// is unset and when it was set to 0.
		return instance.hasTemplateId();
	}
	/**
		<code>optional int32 template_id = 154467;</code>
	 */
	public int getTemplateId() {
		return instance.getTemplateId();
	}
	/**
		<code>optional int32 template_id = 154467;</code>
	 */
	public RequestListAcceptedAgreementsOuterClass$RequestListAcceptedAgreements$Builder setTemplateId(int value) {
		copyOnWrite();
		instance.setTemplateId(value);
		return this;
	}
	/**
		<code>optional int32 template_id = 154467;</code>
	 */
	public RequestListAcceptedAgreementsOuterClass$RequestListAcceptedAgreements$Builder clearTemplateId() {
		copyOnWrite();
		instance.clearTemplateId();
		return this;
	}

	/**
		<code>repeated string user_msg = 132760;</code>
	 */
	public java.util.List<java.lang.String>
	getUserMsgList() {
		// Wrapped as unmodifiable so callers cannot change the builder's list without going
		// through copyOnWrite.
		return java.util.Collections.unmodifiableList(
				instance.getUserMsgList());
	}
	/**
		<code>repeated string user_msg = 132760;</code>
	 */
	public int getUserMsgCount() {
		return instance.getUserMsgCount();
	}
	/**
		<code>repeated string user_msg = 132760;</code>
	 */
	public java.lang.String getUserMsg(int index) {
		return instance.getUserMsg(index);
	}
	/**
		<code>repeated string user_msg = 132760;</code>
	 */
	public com.google.protobuf.ByteString
	getUserMsgBytes(int index) {
		return instance.getUserMsgBytes(index);
	}
	/**
		<code>repeated string user_msg = 132760;</code>
	 */
	public RequestListAcceptedAgreementsOuterClass$RequestListAcceptedAgreements$Builder setUserMsg(
			int index, java.lang.String value) {
		copyOnWrite();
		instance.setUserMsg(index, value);
		return this;
	}
	/**
		<code>repeated string user_msg = 132760;</code>
	 */
	public RequestListAcceptedAgreementsOuterClass$RequestListAcceptedAgreements$Builder addUserMsg(
			java.lang.String value) {
		// A null value throws NullPointerException inside the message's addUserMsg, before the
		// list is touched.
		copyOnWrite();
		instance.addUserMsg(value);
		return this;
	}
	/**
		<code>repeated string user_msg = 132760;</code>
	 */
	public RequestListAcceptedAgreementsOuterClass$RequestListAcceptedAgreements$Builder addAllUserMsg(
			java.lang.Iterable<java.lang.String> values) {
		copyOnWrite();
		instance.addAllUserMsg(values);
		return this;
	}
	/**
		<code>repeated string user_msg = 132760;</code>
	 */
	public RequestListAcceptedAgreementsOuterClass$RequestListAcceptedAgreements$Builder clearUserMsg() {
		copyOnWrite();
		instance.clearUserMsg();
		return this;
	}
	/**
		<code>repeated string user_msg = 132760;</code>
	 */
	public RequestListAcceptedAgreementsOuterClass$RequestListAcceptedAgreements$Builder addUserMsgBytes(
			com.google.protobuf.ByteString value) {
		copyOnWrite();
		// The bytes are decoded as UTF-8 and stored as a String, so getUserMsgBytes re-encodes the
		// value on each read.
		instance.addUserMsgBytes(value);
		return this;
	}

	// @@protoc_insertion_point(builder_scope:rti.RequestListAcceptedAgreements)
}
