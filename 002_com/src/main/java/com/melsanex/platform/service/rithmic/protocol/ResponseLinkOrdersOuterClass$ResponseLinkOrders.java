package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public  final class ResponseLinkOrdersOuterClass$ResponseLinkOrders extends GeneratedMessageLite<ResponseLinkOrdersOuterClass$ResponseLinkOrders, ResponseLinkOrdersOuterClass$ResponseLinkOrders$Builder> implements ResponseLinkOrdersOuterClass$ResponseLinkOrdersOrBuilder {
	private ResponseLinkOrdersOuterClass$ResponseLinkOrders() {
		userMsg_ = emptyProtobufList();
		rpCode_ = emptyProtobufList();
	}

	private int bitField0_;
	public final static int TEMPLATE_ID_FIELD_NUMBER =154467;
	private int templateId_;
	@Override
	public boolean hasTemplateId() {
		return ((bitField0_ & 0x00000001) != 0);
	}
	@Override
	public int getTemplateId() {
		return templateId_;
	}
	final void setTemplateId(int value) {
		bitField0_ |= 0x00000001;
		templateId_ = value;
	}
	final void clearTemplateId() {
		bitField0_ = (bitField0_ & ~0x00000001);
		templateId_ = 0;
	}

	public final static int USER_MSG_FIELD_NUMBER =132760;
	private Internal.ProtobufList<String> userMsg_;
	@Override
	public List<String>
	getUserMsgList() {
		return userMsg_;
	}
	@Override
	public int getUserMsgCount() {
		return userMsg_.size();
	}
	@Override
	public String getUserMsg(int index) {
		return (String) userMsg_.get(index);
	}
	@Override
	public ByteString
	getUserMsgBytes(int index) {
		return ByteString.copyFromUtf8((String) userMsg_.get(index));
	}
	private void ensureUserMsgIsMutable() {
		Internal.ProtobufList<String> tmp = userMsg_;
		if (!tmp.isModifiable()) {
			userMsg_ =
					GeneratedMessageLite.mutableCopy(tmp);
		}
	}
	final void setUserMsg(
			int index, String value) {
		value.getClass();
		ensureUserMsgIsMutable();
		userMsg_.set(index, value);
	}
	final void addUserMsg(
			String value) {
		value.getClass();
		ensureUserMsgIsMutable();
		userMsg_.add(value);
	}
	final void addAllUserMsg(
			Iterable<String> values) {
		ensureUserMsgIsMutable();
		AbstractMessageLite.addAll(
				values, userMsg_);
	}
	final void clearUserMsg() {
		userMsg_ = emptyProtobufList();
	}
	final void addUserMsgBytes(
			ByteString value) {
		ensureUserMsgIsMutable();
		userMsg_.add(value.toStringUtf8());
	}

	public final static int RP_CODE_FIELD_NUMBER =132766;
	private Internal.ProtobufList<String> rpCode_;
	@Override
	public List<String>
	getRpCodeList() {
		return rpCode_;
	}
	@Override
	public int getRpCodeCount() {
		return rpCode_.size();
	}
	@Override
	public String getRpCode(int index) {
		return (String) rpCode_.get(index);
	}
	@Override
	public ByteString
	getRpCodeBytes(int index) {
		return ByteString.copyFromUtf8((String) rpCode_.get(index));
	}
	private void ensureRpCodeIsMutable() {
		Internal.ProtobufList<String> tmp = rpCode_;
		if (!tmp.isModifiable()) {
			rpCode_ = GeneratedMessageLite.mutableCopy(tmp);
		}
	}
	final void setRpCode(
			int index, String value) {
		value.getClass();
		ensureRpCodeIsMutable();
		rpCode_.set(index, value);
	}
	final void addRpCode(
			String value) {
		value.getClass();
		ensureRpCodeIsMutable();
		rpCode_.add(value);
	}
	final void addAllRpCode(
			Iterable<String> values) {
		ensureRpCodeIsMutable();
		AbstractMessageLite.addAll(
				values, rpCode_);
	}
	final void clearRpCode() {
		rpCode_ = emptyProtobufList();
	}
	final void addRpCodeBytes(
			ByteString value) {
		ensureRpCodeIsMutable();
		rpCode_.add(value.toStringUtf8());
	}

	public static ResponseLinkOrdersOuterClass$ResponseLinkOrders parseFrom(ByteBuffer data) throws com.google.protobuf.InvalidProtocolBufferException
			{
		return (ResponseLinkOrdersOuterClass$ResponseLinkOrders) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
	}
	public static ResponseLinkOrdersOuterClass$ResponseLinkOrders parseFrom(
			ByteBuffer data,
			ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException
			{
		return (ResponseLinkOrdersOuterClass$ResponseLinkOrders) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
	}
	public static ResponseLinkOrdersOuterClass$ResponseLinkOrders parseFrom(ByteString data) throws com.google.protobuf.InvalidProtocolBufferException
			{
		return (ResponseLinkOrdersOuterClass$ResponseLinkOrders) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
	}
	public static ResponseLinkOrdersOuterClass$ResponseLinkOrders parseFrom(
			ByteString data,
			ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException
			{
		return (ResponseLinkOrdersOuterClass$ResponseLinkOrders) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
	}
	public static ResponseLinkOrdersOuterClass$ResponseLinkOrders parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException
			{
		return (ResponseLinkOrdersOuterClass$ResponseLinkOrders) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
	}
	public static ResponseLinkOrdersOuterClass$ResponseLinkOrders parseFrom(
			byte[] data,
			ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException
			{
		return (ResponseLinkOrdersOuterClass$ResponseLinkOrders) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
	}
	public static ResponseLinkOrdersOuterClass$ResponseLinkOrders parseFrom(InputStream input) throws java.io.IOException
			{
		return (ResponseLinkOrdersOuterClass$ResponseLinkOrders) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
	}
	public static ResponseLinkOrdersOuterClass$ResponseLinkOrders parseFrom(
			InputStream input,
			ExtensionRegistryLite extensionRegistry) throws java.io.IOException
			{
		return (ResponseLinkOrdersOuterClass$ResponseLinkOrders) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
	}
	public static ResponseLinkOrdersOuterClass$ResponseLinkOrders parseDelimitedFrom(InputStream input) throws java.io.IOException
			{
		return (ResponseLinkOrdersOuterClass$ResponseLinkOrders) parseDelimitedFrom(DEFAULT_INSTANCE, input);
	}
	public static ResponseLinkOrdersOuterClass$ResponseLinkOrders parseDelimitedFrom(
			InputStream input,
			ExtensionRegistryLite extensionRegistry) throws java.io.IOException
			{
		return (ResponseLinkOrdersOuterClass$ResponseLinkOrders) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
	}
	public static ResponseLinkOrdersOuterClass$ResponseLinkOrders parseFrom(
			CodedInputStream input) throws java.io.IOException
			{
		return (ResponseLinkOrdersOuterClass$ResponseLinkOrders) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
	}
	public static ResponseLinkOrdersOuterClass$ResponseLinkOrders parseFrom(
			CodedInputStream input,
			ExtensionRegistryLite extensionRegistry) throws java.io.IOException
			{
		return (ResponseLinkOrdersOuterClass$ResponseLinkOrders) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
	}

	public static ResponseLinkOrdersOuterClass$ResponseLinkOrders$Builder newBuilder() {
		return (ResponseLinkOrdersOuterClass$ResponseLinkOrders$Builder) DEFAULT_INSTANCE.createBuilder();
	}
	public static ResponseLinkOrdersOuterClass$ResponseLinkOrders$Builder newBuilder(ResponseLinkOrdersOuterClass$ResponseLinkOrders prototype) {
		return (ResponseLinkOrdersOuterClass$ResponseLinkOrders$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
	}


	@Override
	protected final Object dynamicMethod(
			GeneratedMessageLite.MethodToInvoke method,
			Object arg0, Object arg1) {
		switch (method) {
			case NEW_MUTABLE_INSTANCE: {
				return new ResponseLinkOrdersOuterClass$ResponseLinkOrders();
			}
			case NEW_BUILDER: {
				return new ResponseLinkOrdersOuterClass$ResponseLinkOrders$Builder();
			}
			case BUILD_MESSAGE_INFO: {
				Object[] objects = new Object[] {
						"bitField0_",
						"userMsg_",
						"rpCode_",
						"templateId_",
				};
				// Encoded field layout read by the lite runtime
				String info =
						"\u0001\u0003\u0000\u0001\ue698\u0010\ufb63\u0012\u0003\u0000\u0002\u0001" +
								"\ue698\u0010\u001a\ue69e\u0010\u001a\ufb63\u0012\u1504\u0000";
				return newMessageInfo(DEFAULT_INSTANCE, info, objects);
			}
			case GET_DEFAULT_INSTANCE: {
				return DEFAULT_INSTANCE;
			}
			case GET_PARSER: {
				Parser<ResponseLinkOrdersOuterClass$ResponseLinkOrders> parser = PARSER;
				if (parser == null) {
					synchronized (ResponseLinkOrdersOuterClass$ResponseLinkOrders.class) {
						parser = PARSER;
						if (parser == null) {
							parser =
									new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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



	static final ResponseLinkOrdersOuterClass$ResponseLinkOrders DEFAULT_INSTANCE;
	static {
		DEFAULT_INSTANCE = new ResponseLinkOrdersOuterClass$ResponseLinkOrders();
		GeneratedMessageLite.registerDefaultInstance(
				ResponseLinkOrdersOuterClass$ResponseLinkOrders.class, DEFAULT_INSTANCE);
	}

	public static ResponseLinkOrdersOuterClass$ResponseLinkOrders getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	private static volatile Parser<ResponseLinkOrdersOuterClass$ResponseLinkOrders> PARSER;

	public static Parser<ResponseLinkOrdersOuterClass$ResponseLinkOrders> parser() {
		return DEFAULT_INSTANCE.getParserForType();
	}

	private byte memoizedIsInitialized = 2;
}
