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

public final class ResponseProductCodesOuterClass$ResponseProductCodes extends GeneratedMessageLite<ResponseProductCodesOuterClass$ResponseProductCodes, ResponseProductCodesOuterClass$ResponseProductCodes$Builder> implements ResponseProductCodesOuterClass$ResponseProductCodesOrBuilder {
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private Internal.ProtobufList<String> userMsg_ = GeneratedMessageLite.emptyProtobufList();
    public static final int RQ_HANDLER_RP_CODE_FIELD_NUMBER = 132764;
    private Internal.ProtobufList<String> rqHandlerRpCode_ = GeneratedMessageLite.emptyProtobufList();
    public static final int RP_CODE_FIELD_NUMBER = 132766;
    private Internal.ProtobufList<String> rpCode_ = GeneratedMessageLite.emptyProtobufList();
    public static final int EXCHANGE_FIELD_NUMBER = 110101;
    private String exchange_ = "";
    public static final int SYMBOL_NAME_FIELD_NUMBER = 100003;
    private String symbolName_ = "";
    public static final int PRODUCT_CODE_FIELD_NUMBER = 100749;
    private String productCode_ = "";
    public static final int TIMEZONE_TIME_OF_INTEREST_FIELD_NUMBER = 154682;
    private String timezoneTimeOfInterest_ = "";
    public static final int BEGIN_TIME_OF_INTEREST_MSM_FIELD_NUMBER = 154680;
    private int beginTimeOfInterestMsm_;
    public static final int END_TIME_OF_INTEREST_MSM_FIELD_NUMBER = 154681;
    private int endTimeOfInterestMsm_;
    private byte memoizedIsInitialized = 2;
    static final ResponseProductCodesOuterClass$ResponseProductCodes DEFAULT_INSTANCE;
    private static volatile Parser<ResponseProductCodesOuterClass$ResponseProductCodes> PARSER;

    private ResponseProductCodesOuterClass$ResponseProductCodes() {
    }

    public boolean hasTemplateId() {
        return (this.bitField0_ & 1) != 0;
    }

    public int getTemplateId() {
        return this.templateId_;
    }

    final void setTemplateId(int value) {
        this.bitField0_ |= 1;
        this.templateId_ = value;
    }

    final void clearTemplateId() {
        this.bitField0_ &= -2;
        this.templateId_ = 0;
    }

    @Override
    public List<String> getUserMsgList() {
        return this.userMsg_;
    }

    @Override
    public int getUserMsgCount() {
        return this.userMsg_.size();
    }

    @Override
    public String getUserMsg(int index) {
        return this.userMsg_.get(index);
    }

    @Override
    public ByteString getUserMsgBytes(int index) {
        return ByteString.copyFromUtf8(this.userMsg_.get(index));
    }

    private void ensureUserMsgIsMutable() {
        Internal.ProtobufList<String> tmp = this.userMsg_;
        if (!tmp.isModifiable()) {
            this.userMsg_ = GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    final void setUserMsg(int index, String value) {
        value.getClass();
        ensureUserMsgIsMutable();
        this.userMsg_.set(index, value);
    }

    final void addUserMsg(String value) {
        value.getClass();
        ensureUserMsgIsMutable();
        this.userMsg_.add(value);
    }

    final void addAllUserMsg(Iterable<String> iterable) {
        ensureUserMsgIsMutable();
        AbstractMessageLite.addAll(iterable, this.userMsg_);
    }

    final void clearUserMsg() {
        this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addUserMsgBytes(ByteString value) {
        ensureUserMsgIsMutable();
        this.userMsg_.add(value.toStringUtf8());
    }

    @Override
    public List<String> getRqHandlerRpCodeList() {
        return this.rqHandlerRpCode_;
    }

    @Override
    public int getRqHandlerRpCodeCount() {
        return this.rqHandlerRpCode_.size();
    }

    @Override
    public String getRqHandlerRpCode(int index) {
        return this.rqHandlerRpCode_.get(index);
    }

    @Override
    public ByteString getRqHandlerRpCodeBytes(int index) {
        return ByteString.copyFromUtf8(this.rqHandlerRpCode_.get(index));
    }

    private void ensureRqHandlerRpCodeIsMutable() {
        Internal.ProtobufList<String> tmp = this.rqHandlerRpCode_;
        if (!tmp.isModifiable()) {
            this.rqHandlerRpCode_ = GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    final void setRqHandlerRpCode(int index, String value) {
        value.getClass();
        ensureRqHandlerRpCodeIsMutable();
        this.rqHandlerRpCode_.set(index, value);
    }

    final void addRqHandlerRpCode(String value) {
        value.getClass();
        ensureRqHandlerRpCodeIsMutable();
        this.rqHandlerRpCode_.add(value);
    }

    final void addAllRqHandlerRpCode(Iterable<String> iterable) {
        ensureRqHandlerRpCodeIsMutable();
        AbstractMessageLite.addAll(iterable, this.rqHandlerRpCode_);
    }

    final void clearRqHandlerRpCode() {
        this.rqHandlerRpCode_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addRqHandlerRpCodeBytes(ByteString value) {
        ensureRqHandlerRpCodeIsMutable();
        this.rqHandlerRpCode_.add(value.toStringUtf8());
    }

    @Override
    public List<String> getRpCodeList() {
        return this.rpCode_;
    }

    @Override
    public int getRpCodeCount() {
        return this.rpCode_.size();
    }

    @Override
    public String getRpCode(int index) {
        return this.rpCode_.get(index);
    }

    @Override
    public ByteString getRpCodeBytes(int index) {
        return ByteString.copyFromUtf8(this.rpCode_.get(index));
    }

    private void ensureRpCodeIsMutable() {
        Internal.ProtobufList<String> tmp = this.rpCode_;
        if (!tmp.isModifiable()) {
            this.rpCode_ = GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    final void setRpCode(int index, String value) {
        value.getClass();
        ensureRpCodeIsMutable();
        this.rpCode_.set(index, value);
    }

    final void addRpCode(String value) {
        value.getClass();
        ensureRpCodeIsMutable();
        this.rpCode_.add(value);
    }

    final void addAllRpCode(Iterable<String> iterable) {
        ensureRpCodeIsMutable();
        AbstractMessageLite.addAll(iterable, this.rpCode_);
    }

    final void clearRpCode() {
        this.rpCode_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addRpCodeBytes(ByteString value) {
        ensureRpCodeIsMutable();
        this.rpCode_.add(value.toStringUtf8());
    }

    public boolean hasExchange() {
        return (this.bitField0_ & 2) != 0;
    }

    public String getExchange() {
        return this.exchange_;
    }

    public ByteString getExchangeBytes() {
        return ByteString.copyFromUtf8(this.exchange_);
    }

    final void setExchange(String value) {
        value.getClass();
        this.bitField0_ |= 2;
        this.exchange_ = value;
    }

    final void clearExchange() {
        this.bitField0_ &= -3;
        this.exchange_ = getDefaultInstance().getExchange();
    }

    final void setExchangeBytes(ByteString value) {
        this.exchange_ = value.toStringUtf8();
        this.bitField0_ |= 2;
    }

    public boolean hasSymbolName() {
        return (this.bitField0_ & 4) != 0;
    }

    public String getSymbolName() {
        return this.symbolName_;
    }

    public ByteString getSymbolNameBytes() {
        return ByteString.copyFromUtf8(this.symbolName_);
    }

    final void setSymbolName(String value) {
        value.getClass();
        this.bitField0_ |= 4;
        this.symbolName_ = value;
    }

    final void clearSymbolName() {
        this.bitField0_ &= -5;
        this.symbolName_ = getDefaultInstance().getSymbolName();
    }

    final void setSymbolNameBytes(ByteString value) {
        this.symbolName_ = value.toStringUtf8();
        this.bitField0_ |= 4;
    }

    public boolean hasProductCode() {
        return (this.bitField0_ & 8) != 0;
    }

    public String getProductCode() {
        return this.productCode_;
    }

    public ByteString getProductCodeBytes() {
        return ByteString.copyFromUtf8(this.productCode_);
    }

    final void setProductCode(String value) {
        value.getClass();
        this.bitField0_ |= 8;
        this.productCode_ = value;
    }

    final void clearProductCode() {
        this.bitField0_ &= -9;
        this.productCode_ = getDefaultInstance().getProductCode();
    }

    final void setProductCodeBytes(ByteString value) {
        this.productCode_ = value.toStringUtf8();
        this.bitField0_ |= 8;
    }

    public boolean hasTimezoneTimeOfInterest() {
        return (this.bitField0_ & 16) != 0;
    }

    public String getTimezoneTimeOfInterest() {
        return this.timezoneTimeOfInterest_;
    }

    public ByteString getTimezoneTimeOfInterestBytes() {
        return ByteString.copyFromUtf8(this.timezoneTimeOfInterest_);
    }

    final void setTimezoneTimeOfInterest(String value) {
        value.getClass();
        this.bitField0_ |= 16;
        this.timezoneTimeOfInterest_ = value;
    }

    final void clearTimezoneTimeOfInterest() {
        this.bitField0_ &= -17;
        this.timezoneTimeOfInterest_ = getDefaultInstance().getTimezoneTimeOfInterest();
    }

    final void setTimezoneTimeOfInterestBytes(ByteString value) {
        this.timezoneTimeOfInterest_ = value.toStringUtf8();
        this.bitField0_ |= 16;
    }

    public boolean hasBeginTimeOfInterestMsm() {
        return (this.bitField0_ & 32) != 0;
    }

    public int getBeginTimeOfInterestMsm() {
        return this.beginTimeOfInterestMsm_;
    }

    final void setBeginTimeOfInterestMsm(int value) {
        this.bitField0_ |= 32;
        this.beginTimeOfInterestMsm_ = value;
    }

    final void clearBeginTimeOfInterestMsm() {
        this.bitField0_ &= -33;
        this.beginTimeOfInterestMsm_ = 0;
    }

    public boolean hasEndTimeOfInterestMsm() {
        return (this.bitField0_ & 64) != 0;
    }

    public int getEndTimeOfInterestMsm() {
        return this.endTimeOfInterestMsm_;
    }

    final void setEndTimeOfInterestMsm(int value) {
        this.bitField0_ |= 64;
        this.endTimeOfInterestMsm_ = value;
    }

    final void clearEndTimeOfInterestMsm() {
        this.bitField0_ &= -65;
        this.endTimeOfInterestMsm_ = 0;
    }

    public static ResponseProductCodesOuterClass$ResponseProductCodes parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return (ResponseProductCodesOuterClass$ResponseProductCodes) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ResponseProductCodesOuterClass$ResponseProductCodes parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (ResponseProductCodesOuterClass$ResponseProductCodes) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ResponseProductCodesOuterClass$ResponseProductCodes parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (ResponseProductCodesOuterClass$ResponseProductCodes) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ResponseProductCodesOuterClass$ResponseProductCodes parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (ResponseProductCodesOuterClass$ResponseProductCodes) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ResponseProductCodesOuterClass$ResponseProductCodes parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (ResponseProductCodesOuterClass$ResponseProductCodes) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ResponseProductCodesOuterClass$ResponseProductCodes parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (ResponseProductCodesOuterClass$ResponseProductCodes) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ResponseProductCodesOuterClass$ResponseProductCodes parseFrom(InputStream input) throws IOException {
        return (ResponseProductCodesOuterClass$ResponseProductCodes) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ResponseProductCodesOuterClass$ResponseProductCodes parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (ResponseProductCodesOuterClass$ResponseProductCodes) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResponseProductCodesOuterClass$ResponseProductCodes parseDelimitedFrom(InputStream input) throws IOException {
        return (ResponseProductCodesOuterClass$ResponseProductCodes) parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ResponseProductCodesOuterClass$ResponseProductCodes parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (ResponseProductCodesOuterClass$ResponseProductCodes) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResponseProductCodesOuterClass$ResponseProductCodes parseFrom(CodedInputStream input) throws IOException {
        return (ResponseProductCodesOuterClass$ResponseProductCodes) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ResponseProductCodesOuterClass$ResponseProductCodes parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (ResponseProductCodesOuterClass$ResponseProductCodes) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResponseProductCodesOuterClass$ResponseProductCodes$Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static ResponseProductCodesOuterClass$ResponseProductCodes$Builder newBuilder(ResponseProductCodesOuterClass$ResponseProductCodes prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object argument, Object unusedArgument) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ResponseProductCodesOuterClass$ResponseProductCodes();
            case NEW_BUILDER:
                return new ResponseProductCodesOuterClass$ResponseProductCodes$Builder();
            case BUILD_MESSAGE_INFO: {
                // field names in the order the encoded layout below refers to them
                Object[] objects = {"bitField0_", "symbolName_", "productCode_", "exchange_", "userMsg_",
                        "rqHandlerRpCode_", "rpCode_", "templateId_", "beginTimeOfInterestMsm_",
                        "endTimeOfInterestMsm_", "timezoneTimeOfInterest_"};
                return newMessageInfo(DEFAULT_INSTANCE,
                        "\u0001\n\0\u0001\ue6a3\f\ufc3a\u0012\n\0\u0003\u0001\ue6a3\f\u1008\u0002\ue98d\f\u1008\u0003\uee15\r\u1008\u0001\ue698\u0010\u001a\ue69c\u0010\u001a\ue69e\u0010\u001a\ufb63\u0012\u1504\0\ufc38\u0012\u1004\u0005\ufc39\u0012\u1004\u0006\ufc3a\u0012\u1008\u0004",
                        objects);
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER: {
                Parser<ResponseProductCodesOuterClass$ResponseProductCodes> parser = PARSER;
                if (parser == null) {
                    synchronized (ResponseProductCodesOuterClass$ResponseProductCodes.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED:
                return memoizedIsInitialized;
            case SET_MEMOIZED_IS_INITIALIZED:
                memoizedIsInitialized = (byte) (argument == null ? 0 : 1);
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static ResponseProductCodesOuterClass$ResponseProductCodes getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ResponseProductCodesOuterClass$ResponseProductCodes> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        ResponseProductCodesOuterClass$ResponseProductCodes defaultInstance = new ResponseProductCodesOuterClass$ResponseProductCodes();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(ResponseProductCodesOuterClass$ResponseProductCodes.class, defaultInstance);
    }
}
