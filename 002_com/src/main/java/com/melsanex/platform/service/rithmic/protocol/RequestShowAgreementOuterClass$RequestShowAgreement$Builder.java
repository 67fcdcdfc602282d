/*
 * Builds a show-agreement request by editing a wrapped message that starts as the default
 * instance. Reads pass straight through to that message. Every setter, adder and clearer first
 * calls copyOnWrite(), so a message already returned by build() stays unchanged. It then calls the
 * message's package-private mutator and returns this for chaining.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

public final class RequestShowAgreementOuterClass$RequestShowAgreement$Builder extends GeneratedMessageLite.Builder<RequestShowAgreementOuterClass$RequestShowAgreement, RequestShowAgreementOuterClass$RequestShowAgreement$Builder> implements RequestShowAgreementOuterClass$RequestShowAgreementOrBuilder {
		RequestShowAgreementOuterClass$RequestShowAgreement$Builder() {
			super(RequestShowAgreementOuterClass$RequestShowAgreement.DEFAULT_INSTANCE);
		}

		@Override
		public boolean hasTemplateId() {
			return instance.hasTemplateId();
		}

		@Override
		public int getTemplateId() {
			return instance.getTemplateId();
		}

		/**
		 * Also sets the template id presence bit, so hasTemplateId() becomes true even when the
		 * value is 0.
		 */
		public RequestShowAgreementOuterClass$RequestShowAgreement$Builder setTemplateId(int value) {
			copyOnWrite();
			instance.setTemplateId(value);
			return this;
		}

		/**
		 * Clears the presence bit and resets the stored value to 0.
		 */
		public RequestShowAgreementOuterClass$RequestShowAgreement$Builder clearTemplateId() {
			copyOnWrite();
			instance.clearTemplateId();
			return this;
		}

		@Override
		public List<String> getUserMsgList() {
			// Wrapped so callers cannot change the list through the builder and must use the
			// methods below.
			return Collections.unmodifiableList(instance.getUserMsgList());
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
			return instance.getUserMsgBytes(index);
		}

		/**
		 * A null value throws before the list is touched.
		 */
		public RequestShowAgreementOuterClass$RequestShowAgreement$Builder setUserMsg(int index, String value) {
			copyOnWrite();
			instance.setUserMsg(index, value);
			return this;
		}

		public RequestShowAgreementOuterClass$RequestShowAgreement$Builder addUserMsg(String value) {
			copyOnWrite();
			instance.addUserMsg(value);
			return this;
		}

		public RequestShowAgreementOuterClass$RequestShowAgreement$Builder addAllUserMsg(Iterable<String> values) {
			copyOnWrite();
			instance.addAllUserMsg(values);
			return this;
		}

		public RequestShowAgreementOuterClass$RequestShowAgreement$Builder clearUserMsg() {
			copyOnWrite();
			instance.clearUserMsg();
			return this;
		}

		/**
		 * The bytes are decoded as UTF-8 and stored as a String, so getUserMsgBytes re-encodes
		 * them on each call.
		 */
		public RequestShowAgreementOuterClass$RequestShowAgreement$Builder addUserMsgBytes(ByteString value) {
			copyOnWrite();
			instance.addUserMsgBytes(value);
			return this;
		}

		@Override
		public boolean hasAgreementId() {
			return instance.hasAgreementId();
		}

		@Override
		public String getAgreementId() {
			return instance.getAgreementId();
		}

		@Override
		public ByteString getAgreementIdBytes() {
			return instance.getAgreementIdBytes();
		}

		public RequestShowAgreementOuterClass$RequestShowAgreement$Builder setAgreementId(String value) {
			copyOnWrite();
			instance.setAgreementId(value);
			return this;
		}

		/**
		 * Clears the presence bit and restores the default instance's agreement id.
		 */
		public RequestShowAgreementOuterClass$RequestShowAgreement$Builder clearAgreementId() {
			copyOnWrite();
			instance.clearAgreementId();
			return this;
		}

		/**
		 * Decodes the bytes as UTF-8, then sets the presence bit so hasAgreementId() turns true.
		 */
		public RequestShowAgreementOuterClass$RequestShowAgreement$Builder setAgreementIdBytes(ByteString value) {
			copyOnWrite();
			instance.setAgreementIdBytes(value);
			return this;
		}
	}
