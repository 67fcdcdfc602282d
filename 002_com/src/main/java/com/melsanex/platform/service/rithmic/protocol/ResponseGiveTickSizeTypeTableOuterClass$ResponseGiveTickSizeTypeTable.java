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

public final class ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable extends GeneratedMessageLite<ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable, ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder> implements ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTableOrBuilder {
	private int bitField0_;
	public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
	private int templateId_;
	public static final int USER_MSG_FIELD_NUMBER = 132760;
	private Internal.ProtobufList userMsg_;
	public static final int RQ_HANDLER_RP_CODE_FIELD_NUMBER = 132764;
	private Internal.ProtobufList rqHandlerRpCode_;
	public static final int RP_CODE_FIELD_NUMBER = 132766;
	private Internal.ProtobufList rpCode_;
	public static final int PRESENCE_BITS_FIELD_NUMBER = 149138;
	private int presenceBits_;
	public static final int TICK_SIZE_TYPE_FIELD_NUMBER = 154167;
	private String tickSizeType_;
	public static final int TICK_SIZE_FP_OPERATOR_FIELD_NUMBER = 154170;
	private String tickSizeFpOperator_;
	public static final int TICK_SIZE_LP_OPERATOR_FIELD_NUMBER = 154171;
	private String tickSizeLpOperator_;
	public static final int MIN_FPRICE_CHANGE_FIELD_NUMBER = 154387;
	private double minFpriceChange_;
	public static final int TICK_SIZE_FIRST_PRICE_FIELD_NUMBER = 154168;
	private double tickSizeFirstPrice_;
	public static final int TICK_SIZE_LAST_PRICE_FIELD_NUMBER = 154169;
	private double tickSizeLastPrice_;

	private ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable() {
		userMsg_ = emptyProtobufList();
		rqHandlerRpCode_ = emptyProtobufList();
		rpCode_ = emptyProtobufList();
		tickSizeType_ = "";
		tickSizeFpOperator_ = "";
		tickSizeLpOperator_ = "";
	}

	@Override
	public boolean hasTemplateId() {
		return (bitField0_ & 0x00000001) != 0;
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
		bitField0_ &= ~0x00000001;
		templateId_ = 0;
	}

	@Override
	public List<String> getUserMsgList() {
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
	public ByteString getUserMsgBytes(int index) {
		return ByteString.copyFromUtf8((String) userMsg_.get(index));
	}

	private void ensureUserMsgIsMutable() {
		Internal.ProtobufList tmp = userMsg_;
		if (!tmp.isModifiable()) {
			userMsg_ = mutableCopy(tmp);
		}
	}

	final void setUserMsg(int index, String value) {
		Class<?> klass = value.getClass();
		ensureUserMsgIsMutable();
		userMsg_.set(index, value);
	}

	final void addUserMsg(String value) {
		Class<?> klass = value.getClass();
		ensureUserMsgIsMutable();
		userMsg_.add(value);
	}

	final void addAllUserMsg(Iterable<String> values) {
		ensureUserMsgIsMutable();
		AbstractMessageLite.addAll(values, userMsg_);
	}

	final void clearUserMsg() {
		userMsg_ = emptyProtobufList();
	}

	final void addUserMsgBytes(ByteString value) {
		ensureUserMsgIsMutable();
		userMsg_.add(value.toStringUtf8());
	}

	@Override
	public List<String> getRqHandlerRpCodeList() {
		return rqHandlerRpCode_;
	}

	@Override
	public int getRqHandlerRpCodeCount() {
		return rqHandlerRpCode_.size();
	}

	@Override
	public String getRqHandlerRpCode(int index) {
		return (String) rqHandlerRpCode_.get(index);
	}

	@Override
	public ByteString getRqHandlerRpCodeBytes(int index) {
		return ByteString.copyFromUtf8((String) rqHandlerRpCode_.get(index));
	}

	private void ensureRqHandlerRpCodeIsMutable() {
		Internal.ProtobufList tmp = rqHandlerRpCode_;
		if (!tmp.isModifiable()) {
			rqHandlerRpCode_ = mutableCopy(tmp);
		}
	}

	final void setRqHandlerRpCode(int index, String value) {
		Class<?> klass = value.getClass();
		ensureRqHandlerRpCodeIsMutable();
		rqHandlerRpCode_.set(index, value);
	}

	final void addRqHandlerRpCode(String value) {
		Class<?> klass = value.getClass();
		ensureRqHandlerRpCodeIsMutable();
		rqHandlerRpCode_.add(value);
	}

	final void addAllRqHandlerRpCode(Iterable<String> values) {
		ensureRqHandlerRpCodeIsMutable();
		AbstractMessageLite.addAll(values, rqHandlerRpCode_);
	}

	final void clearRqHandlerRpCode() {
		rqHandlerRpCode_ = emptyProtobufList();
	}

	final void addRqHandlerRpCodeBytes(ByteString value) {
		ensureRqHandlerRpCodeIsMutable();
		rqHandlerRpCode_.add(value.toStringUtf8());
	}

	@Override
	public List<String> getRpCodeList() {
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
	public ByteString getRpCodeBytes(int index) {
		return ByteString.copyFromUtf8((String) rpCode_.get(index));
	}

	private void ensureRpCodeIsMutable() {
		Internal.ProtobufList tmp = rpCode_;
		if (!tmp.isModifiable()) {
			rpCode_ = mutableCopy(tmp);
		}
	}

	final void setRpCode(int index, String value) {
		Class<?> klass = value.getClass();
		ensureRpCodeIsMutable();
		rpCode_.set(index, value);
	}

	final void addRpCode(String value) {
		Class<?> klass = value.getClass();
		ensureRpCodeIsMutable();
		rpCode_.add(value);
	}

	final void addAllRpCode(Iterable<String> values) {
		ensureRpCodeIsMutable();
		AbstractMessageLite.addAll(values, rpCode_);
	}

	final void clearRpCode() {
		rpCode_ = emptyProtobufList();
	}

	final void addRpCodeBytes(ByteString value) {
		ensureRpCodeIsMutable();
		rpCode_.add(value.toStringUtf8());
	}

	@Override
	public boolean hasPresenceBits() {
		return (bitField0_ & 0x00000002) != 0;
	}

	@Override
	public int getPresenceBits() {
		return presenceBits_;
	}

	final void setPresenceBits(int value) {
		bitField0_ |= 0x00000002;
		presenceBits_ = value;
	}

	final void clearPresenceBits() {
		bitField0_ &= ~0x00000002;
		presenceBits_ = 0;
	}

	@Override
	public boolean hasTickSizeType() {
		return (bitField0_ & 0x00000004) != 0;
	}

	@Override
	public String getTickSizeType() {
		return tickSizeType_;
	}

	@Override
	public ByteString getTickSizeTypeBytes() {
		return ByteString.copyFromUtf8(tickSizeType_);
	}

	final void setTickSizeType(String value) {
		Class<?> klass = value.getClass();
		bitField0_ |= 0x00000004;
		tickSizeType_ = value;
	}

	final void clearTickSizeType() {
		bitField0_ &= ~0x00000004;
		tickSizeType_ = getDefaultInstance().getTickSizeType();
	}

	final void setTickSizeTypeBytes(ByteString value) {
		tickSizeType_ = value.toStringUtf8();
		bitField0_ |= 0x00000004;
	}

	@Override
	public boolean hasTickSizeFpOperator() {
		return (bitField0_ & 0x00000008) != 0;
	}

	@Override
	public String getTickSizeFpOperator() {
		return tickSizeFpOperator_;
	}

	@Override
	public ByteString getTickSizeFpOperatorBytes() {
		return ByteString.copyFromUtf8(tickSizeFpOperator_);
	}

	final void setTickSizeFpOperator(String value) {
		Class<?> klass = value.getClass();
		bitField0_ |= 0x00000008;
		tickSizeFpOperator_ = value;
	}

	final void clearTickSizeFpOperator() {
		bitField0_ &= ~0x00000008;
		tickSizeFpOperator_ = getDefaultInstance().getTickSizeFpOperator();
	}

	final void setTickSizeFpOperatorBytes(ByteString value) {
		tickSizeFpOperator_ = value.toStringUtf8();
		bitField0_ |= 0x00000008;
	}

	@Override
	public boolean hasTickSizeLpOperator() {
		return (bitField0_ & 0x00000010) != 0;
	}

	@Override
	public String getTickSizeLpOperator() {
		return tickSizeLpOperator_;
	}

	@Override
	public ByteString getTickSizeLpOperatorBytes() {
		return ByteString.copyFromUtf8(tickSizeLpOperator_);
	}

	final void setTickSizeLpOperator(String value) {
		Class<?> klass = value.getClass();
		bitField0_ |= 0x00000010;
		tickSizeLpOperator_ = value;
	}

	final void clearTickSizeLpOperator() {
		bitField0_ &= ~0x00000010;
		tickSizeLpOperator_ = getDefaultInstance().getTickSizeLpOperator();
	}

	final void setTickSizeLpOperatorBytes(ByteString value) {
		tickSizeLpOperator_ = value.toStringUtf8();
		bitField0_ |= 0x00000010;
	}

	@Override
	public boolean hasMinFpriceChange() {
		return (bitField0_ & 0x00000020) != 0;
	}

	@Override
	public double getMinFpriceChange() {
		return minFpriceChange_;
	}

	final void setMinFpriceChange(double value) {
		bitField0_ |= 0x00000020;
		minFpriceChange_ = value;
	}

	final void clearMinFpriceChange() {
		bitField0_ &= ~0x00000020;
		minFpriceChange_ = 0D;
	}

	@Override
	public boolean hasTickSizeFirstPrice() {
		return (bitField0_ & 0x00000040) != 0;
	}

	@Override
	public double getTickSizeFirstPrice() {
		return tickSizeFirstPrice_;
	}

	final void setTickSizeFirstPrice(double value) {
		bitField0_ |= 0x00000040;
		tickSizeFirstPrice_ = value;
	}

	final void clearTickSizeFirstPrice() {
		bitField0_ &= ~0x00000040;
		tickSizeFirstPrice_ = 0D;
	}

	@Override
	public boolean hasTickSizeLastPrice() {
		return (bitField0_ & 0x00000080) != 0;
	}

	@Override
	public double getTickSizeLastPrice() {
		return tickSizeLastPrice_;
	}

	final void setTickSizeLastPrice(double value) {
		bitField0_ |= 0x00000080;
		tickSizeLastPrice_ = value;
	}

	final void clearTickSizeLastPrice() {
		bitField0_ &= ~0x00000080;
		tickSizeLastPrice_ = 0D;
	}

	public static ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable parseFrom(ByteBuffer data) throws com.google.protobuf.InvalidProtocolBufferException {
		return (ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable) GeneratedMessageLite
				.parseFrom(DEFAULT_INSTANCE, data);
	}

	public static ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable parseFrom(ByteBuffer data,
			ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
		return (ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable) GeneratedMessageLite
				.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
	}

	public static ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable parseFrom(ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
		return (ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable) GeneratedMessageLite
				.parseFrom(DEFAULT_INSTANCE, data);
	}

	public static ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable parseFrom(ByteString data,
			ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
		return (ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable) GeneratedMessageLite
				.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
	}

	public static ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return (ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable) GeneratedMessageLite
				.parseFrom(DEFAULT_INSTANCE, data);
	}

	public static ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable parseFrom(byte[] data,
			ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
		return (ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable) GeneratedMessageLite
				.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
	}

	public static ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable parseFrom(InputStream input) throws java.io.IOException {
		return (ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable) GeneratedMessageLite
				.parseFrom(DEFAULT_INSTANCE, input);
	}

	public static ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable parseFrom(InputStream input,
			ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
		return (ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable) GeneratedMessageLite
				.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
	}

	public static ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable parseDelimitedFrom(
			InputStream input) throws java.io.IOException {
		return (ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable) parseDelimitedFrom(
				DEFAULT_INSTANCE, input);
	}

	public static ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable parseDelimitedFrom(
			InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
		return (ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable) parseDelimitedFrom(
				DEFAULT_INSTANCE, input, extensionRegistry);
	}

	public static ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable parseFrom(
			CodedInputStream input) throws java.io.IOException {
		return (ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable) GeneratedMessageLite
				.parseFrom(DEFAULT_INSTANCE, input);
	}

	public static ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable parseFrom(
			CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
		return (ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable) GeneratedMessageLite
				.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
	}

	public static ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder newBuilder() {
		return (ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder) DEFAULT_INSTANCE
				.createBuilder();
	}

	public static ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder newBuilder(
			ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable prototype) {
		return (ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder) DEFAULT_INSTANCE
				.createBuilder(prototype);
	}

	@Override
	protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
		switch (method) {
			case NEW_MUTABLE_INSTANCE:
				return new ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable();
			case NEW_BUILDER:
				return new ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$Builder();
			case BUILD_MESSAGE_INFO: {
				Object[] objects = new Object[] { "bitField0_", "userMsg_", "rqHandlerRpCode_", "rpCode_",
						"presenceBits_", "tickSizeType_", "tickSizeFirstPrice_", "tickSizeLastPrice_",
						"tickSizeFpOperator_", "tickSizeLpOperator_", "minFpriceChange_", "templateId_" };
				String info = "\u0001\u000b\0\u0001\ue698\u0010\ufb63\u0012\u000b\0\u0003\u0001\ue698\u0010\u001a\ue69c\u0010\u001a\ue69e\u0010\u001a\ue692\u0012\u100b\u0001\ufa37\u0012\u1008\u0002\ufa38\u0012\u1000\u0006\ufa39\u0012\u1000\u0007\ufa3a\u0012\u1008\u0003\ufa3b\u0012\u1008\u0004\ufb13\u0012\u1000\u0005\ufb63\u0012\u1504\0";
				return newMessageInfo(DEFAULT_INSTANCE, info, objects);
			}
			case GET_DEFAULT_INSTANCE:
				return DEFAULT_INSTANCE;
			case GET_PARSER: {
				Parser parser = PARSER;
				if (parser == null) {
					synchronized (ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable.class) {
						parser = PARSER;
						if (parser == null) {
							parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
							PARSER = parser;
						}
					}
				}
				return parser;
			}
			case GET_MEMOIZED_IS_INITIALIZED:
				return memoizedIsInitialized;
			case SET_MEMOIZED_IS_INITIALIZED:
				memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
				return null;
		}
		throw new UnsupportedOperationException();
	}

	static final ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable DEFAULT_INSTANCE;

	static {
		DEFAULT_INSTANCE = new ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable();
		GeneratedMessageLite.registerDefaultInstance(
				ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable.class, DEFAULT_INSTANCE);
	}

	private static volatile Parser PARSER;

	private byte memoizedIsInitialized = 2;

	public static ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static Parser parser() {
		return DEFAULT_INSTANCE.getParserForType();
	}
}
