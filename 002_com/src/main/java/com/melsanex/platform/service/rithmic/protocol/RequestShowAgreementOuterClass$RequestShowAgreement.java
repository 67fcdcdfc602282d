package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

	public final class RequestShowAgreementOuterClass$RequestShowAgreement extends GeneratedMessageLite<RequestShowAgreementOuterClass$RequestShowAgreement, RequestShowAgreementOuterClass$RequestShowAgreement$Builder> implements RequestShowAgreementOuterClass$RequestShowAgreementOrBuilder {
		private RequestShowAgreementOuterClass$RequestShowAgreement() {
			userMsg_ = emptyProtobufList();
			agreementId_ = "";
		}

		private int bitField0_;
		public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
		private int templateId_;

		/**
		 * <code>optional int32 template_id = 154467;</code>
		 * @return Whether the templateId field is set.
		 */
		@Override
		public boolean hasTemplateId() {
			return ((bitField0_ & 0x00000001) != 0);
		}

		/**
		 * <code>optional int32 template_id = 154467;</code>
		 * @return The templateId.
		 */
		@Override
		public int getTemplateId() {
			return templateId_;
		}

		/**
		 * <code>optional int32 template_id = 154467;</code>
		 * @param value The templateId to set.
		 */
		final void setTemplateId(int value) {
			bitField0_ |= 0x00000001;
			templateId_ = value;
		}

		/**
		 * <code>optional int32 template_id = 154467;</code>
		 */
		final void clearTemplateId() {
			bitField0_ = (bitField0_ & ~0x00000001);
			templateId_ = 0;
		}

		public static final int USER_MSG_FIELD_NUMBER = 132760;
		private Internal.ProtobufList<String> userMsg_;

		/**
		 * <code>repeated string user_msg = 132760;</code>
		 * @return A list containing the userMsg.
		 */
		@Override
		public List<String> getUserMsgList() {
			return userMsg_;
		}

		/**
		 * <code>repeated string user_msg = 132760;</code>
		 * @return The count of userMsg.
		 */
		@Override
		public int getUserMsgCount() {
			return userMsg_.size();
		}

		/**
		 * <code>repeated string user_msg = 132760;</code>
		 * @param index The index of the element to return.
		 * @return The userMsg at the given index.
		 */
		@Override
		public String getUserMsg(int index) {
			return userMsg_.get(index);
		}

		/**
		 * <code>repeated string user_msg = 132760;</code>
		 * @param index The index of the value to return.
		 * @return The bytes of the userMsg at the given index.
		 */
		@Override
		public ByteString getUserMsgBytes(int index) {
			return ByteString.copyFromUtf8(userMsg_.get(index));
		}

		private void ensureUserMsgIsMutable() {
			Internal.ProtobufList<String> tmp = userMsg_;
			if (!tmp.isModifiable()) {
				userMsg_ = GeneratedMessageLite.mutableCopy(tmp);
			}
		}

		/**
		 * <code>repeated string user_msg = 132760;</code>
		 * @param index The index to set the value at.
		 * @param value The userMsg to set.
		 */
		final void setUserMsg(int index, String value) {
			Class<?> valueClass = value.getClass();
			ensureUserMsgIsMutable();
			userMsg_.set(index, value);
		}

		/**
		 * <code>repeated string user_msg = 132760;</code>
		 * @param value The userMsg to add.
		 */
		final void addUserMsg(String value) {
			Class<?> valueClass = value.getClass();
			ensureUserMsgIsMutable();
			userMsg_.add(value);
		}

		/**
		 * <code>repeated string user_msg = 132760;</code>
		 * @param values The userMsg to add.
		 */
		final void addAllUserMsg(Iterable<String> values) {
			ensureUserMsgIsMutable();
			AbstractMessageLite.addAll(values, userMsg_);
		}

		/**
		 * <code>repeated string user_msg = 132760;</code>
		 */
		final void clearUserMsg() {
			userMsg_ = emptyProtobufList();
		}

		/**
		 * <code>repeated string user_msg = 132760;</code>
		 * @param value The bytes of the userMsg to add.
		 */
		final void addUserMsgBytes(ByteString value) {
			ensureUserMsgIsMutable();
			userMsg_.add(value.toStringUtf8());
		}

		public static final int AGREEMENT_ID_FIELD_NUMBER = 153407;
		private String agreementId_;

		/**
		 * <code>optional string agreement_id = 153407;</code>
		 * @return Whether the agreementId field is set.
		 */
		@Override
		public boolean hasAgreementId() {
			return ((bitField0_ & 0x00000002) != 0);
		}

		/**
		 * <code>optional string agreement_id = 153407;</code>
		 * @return The agreementId.
		 */
		@Override
		public String getAgreementId() {
			return agreementId_;
		}

		/**
		 * <code>optional string agreement_id = 153407;</code>
		 * @return The bytes for agreementId.
		 */
		@Override
		public ByteString getAgreementIdBytes() {
			return ByteString.copyFromUtf8(agreementId_);
		}

		/**
		 * <code>optional string agreement_id = 153407;</code>
		 * @param value The agreementId to set.
		 */
		final void setAgreementId(String value) {
			Class<?> valueClass = value.getClass();
			bitField0_ |= 0x00000002;
			agreementId_ = value;
		}

		/**
		 * <code>optional string agreement_id = 153407;</code>
		 */
		final void clearAgreementId() {
			bitField0_ = (bitField0_ & ~0x00000002);
			agreementId_ = getDefaultInstance().getAgreementId();
		}

		/**
		 * <code>optional string agreement_id = 153407;</code>
		 * @param value The bytes for agreementId to set.
		 */
		final void setAgreementIdBytes(ByteString value) {
			agreementId_ = value.toStringUtf8();
			bitField0_ |= 0x00000002;
		}

		public static RequestShowAgreementOuterClass$RequestShowAgreement parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}

		public static RequestShowAgreementOuterClass$RequestShowAgreement parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
		}

		public static RequestShowAgreementOuterClass$RequestShowAgreement parseFrom(ByteString data) throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}

		public static RequestShowAgreementOuterClass$RequestShowAgreement parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
		}

		public static RequestShowAgreementOuterClass$RequestShowAgreement parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}

		public static RequestShowAgreementOuterClass$RequestShowAgreement parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
		}

		public static RequestShowAgreementOuterClass$RequestShowAgreement parseFrom(InputStream input) throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}

		public static RequestShowAgreementOuterClass$RequestShowAgreement parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}

		public static RequestShowAgreementOuterClass$RequestShowAgreement parseDelimitedFrom(InputStream input) throws IOException {
			return parseDelimitedFrom(DEFAULT_INSTANCE, input);
		}

		public static RequestShowAgreementOuterClass$RequestShowAgreement parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}

		public static RequestShowAgreementOuterClass$RequestShowAgreement parseFrom(CodedInputStream input) throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}

		public static RequestShowAgreementOuterClass$RequestShowAgreement parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}

		public static RequestShowAgreementOuterClass$RequestShowAgreement$Builder newBuilder() {
			return (RequestShowAgreementOuterClass$RequestShowAgreement$Builder) DEFAULT_INSTANCE.createBuilder();
		}

		public static RequestShowAgreementOuterClass$RequestShowAgreement$Builder newBuilder(RequestShowAgreementOuterClass$RequestShowAgreement prototype) {
			return (RequestShowAgreementOuterClass$RequestShowAgreement$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
		}

		// 2 = not yet computed, 1 = initialized, 0 = not initialized
		private byte memoizedIsInitialized = 2;

		@Override
		@SuppressWarnings({ "unchecked", "fallthrough" })
		protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
			switch (method) {
			case NEW_MUTABLE_INSTANCE: {
				return new RequestShowAgreementOuterClass$RequestShowAgreement();
			}
			case NEW_BUILDER: {
				return new RequestShowAgreementOuterClass$RequestShowAgreement$Builder();
			}
			case BUILD_MESSAGE_INFO: {
				Object[] objects = new Object[] { "bitField0_", "userMsg_", "agreementId_", "templateId_", };
				String info = "\u0001\u0003\u0000\u0001\ue698\u0010\ufb63\u0012\u0003\u0000\u0001\u0001\ue698\u0010" + "\u001a\uf73f\u0012\u1008\u0001\ufb63\u0012\u1504\u0000";
				return newMessageInfo(DEFAULT_INSTANCE, info, objects);
			}
			case GET_DEFAULT_INSTANCE: {
				return DEFAULT_INSTANCE;
			}
			case GET_PARSER: {
				Parser<RequestShowAgreementOuterClass$RequestShowAgreement> parser = PARSER;
				if (parser == null) {
					synchronized (RequestShowAgreementOuterClass$RequestShowAgreement.class) {
						parser = PARSER;
						if (parser == null) {
							parser = new DefaultInstanceBasedParser<RequestShowAgreementOuterClass$RequestShowAgreement>(DEFAULT_INSTANCE);
							PARSER = parser;
						}
					}
				}
				return parser;
			}
			case GET_MEMOIZED_IS_INITIALIZED: {
				return memoizedIsInitialized;
			}
			case SET_MEMOIZED_IS_INITIALIZED: {
				memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
				return null;
			}
			}
			throw new UnsupportedOperationException();
		}

		static final RequestShowAgreementOuterClass$RequestShowAgreement DEFAULT_INSTANCE;
		static {
			RequestShowAgreementOuterClass$RequestShowAgreement defaultInstance = new RequestShowAgreementOuterClass$RequestShowAgreement();
			DEFAULT_INSTANCE = defaultInstance;
			GeneratedMessageLite.registerDefaultInstance(RequestShowAgreementOuterClass$RequestShowAgreement.class, defaultInstance);
		}

		public static RequestShowAgreementOuterClass$RequestShowAgreement getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		private static volatile Parser<RequestShowAgreementOuterClass$RequestShowAgreement> PARSER;

		public static Parser<RequestShowAgreementOuterClass$RequestShowAgreement> parser() {
			return DEFAULT_INSTANCE.getParserForType();
		}
	}
