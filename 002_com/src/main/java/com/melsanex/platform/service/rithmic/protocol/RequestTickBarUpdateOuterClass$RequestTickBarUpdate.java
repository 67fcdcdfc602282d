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

public final class RequestTickBarUpdateOuterClass$RequestTickBarUpdate extends GeneratedMessageLite<RequestTickBarUpdateOuterClass$RequestTickBarUpdate, RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder> implements RequestTickBarUpdateOuterClass$RequestTickBarUpdateOrBuilder {
    private int bitField0_;
    public static final int BAR_SUB_TYPE_FIELD_NUMBER = 119208;
    public static final int BAR_TYPE_FIELD_NUMBER = 119200;
    public static final int BAR_TYPE_SPECIFIER_FIELD_NUMBER = 148162;
    public static final int CUSTOM_SESSION_CLOSE_SSM_FIELD_NUMBER = 119210;
    public static final int CUSTOM_SESSION_OPEN_SSM_FIELD_NUMBER = 119209;
    static final RequestTickBarUpdateOuterClass$RequestTickBarUpdate DEFAULT_INSTANCE;
    public static final int EXCHANGE_FIELD_NUMBER = 110101;
    private static volatile Parser<RequestTickBarUpdateOuterClass$RequestTickBarUpdate> PARSER = null;
    public static final int REQUEST_FIELD_NUMBER = 100000;
    public static final int SYMBOL_FIELD_NUMBER = 110100;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private int barSubType_;
    private int barType_;
    private String barTypeSpecifier_;
    private int customSessionCloseSsm_;
    private int customSessionOpenSsm_;
    private String exchange_;
    private int request_;
    private String symbol_;
    private int templateId_;
    private Internal.ProtobufList<String> userMsg_;
    private byte memoizedIsInitialized = 2;

    static {
        RequestTickBarUpdateOuterClass$RequestTickBarUpdate defaultInstance = new RequestTickBarUpdateOuterClass$RequestTickBarUpdate();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(RequestTickBarUpdateOuterClass$RequestTickBarUpdate.class, defaultInstance);
    }

    private RequestTickBarUpdateOuterClass$RequestTickBarUpdate() {
        this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
        this.symbol_ = "";
        this.exchange_ = "";
        this.request_ = 1;
        this.barType_ = 1;
        this.barSubType_ = 1;
        this.barTypeSpecifier_ = "";
    }

    public boolean hasTemplateId() {
        return (this.bitField0_ & 1) != 0;
    }

    public int getTemplateId() {
        return this.templateId_;
    }

    final void setTemplateId(int i) {
        this.bitField0_ |= 1;
        this.templateId_ = i;
    }

    final void clearTemplateId() {
        this.bitField0_ &= -2;
        this.templateId_ = 0;
    }

    public List<String> getUserMsgList() {
        return this.userMsg_;
    }

    public int getUserMsgCount() {
        return this.userMsg_.size();
    }

    public String getUserMsg(int i) {
        return this.userMsg_.get(i);
    }

    public ByteString getUserMsgBytes(int i) {
        return ByteString.copyFromUtf8(this.userMsg_.get(i));
    }

    private void ensureUserMsgIsMutable() {
        Internal.ProtobufList<String> protobufList = this.userMsg_;
        if (!protobufList.isModifiable()) {
            this.userMsg_ = GeneratedMessageLite.mutableCopy(protobufList);
        }
    }

    final void setUserMsg(int i, String str) {
        str.getClass();
        ensureUserMsgIsMutable();
        this.userMsg_.set(i, str);
    }

    final void addUserMsg(String str) {
        str.getClass();
        ensureUserMsgIsMutable();
        this.userMsg_.add(str);
    }

    final void addAllUserMsg(Iterable<String> iterable) {
        ensureUserMsgIsMutable();
        AbstractMessageLite.addAll(iterable, (List) this.userMsg_);
    }

    final void clearUserMsg() {
        this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addUserMsgBytes(ByteString byteString) {
        ensureUserMsgIsMutable();
        this.userMsg_.add(byteString.toStringUtf8());
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestTickBarUpdateOuterClass$RequestTickBarUpdateOrBuilder
    public boolean hasSymbol() {
        return (this.bitField0_ & 2) != 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestTickBarUpdateOuterClass$RequestTickBarUpdateOrBuilder
    public String getSymbol() {
        return this.symbol_;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestTickBarUpdateOuterClass$RequestTickBarUpdateOrBuilder
    public ByteString getSymbolBytes() {
        return ByteString.copyFromUtf8(this.symbol_);
    }

    final void setSymbol(String str) {
        str.getClass();
        this.bitField0_ |= 2;
        this.symbol_ = str;
    }

    final void clearSymbol() {
        this.bitField0_ &= -3;
        this.symbol_ = getDefaultInstance().getSymbol();
    }

    final void setSymbolBytes(ByteString byteString) {
        this.symbol_ = byteString.toStringUtf8();
        this.bitField0_ |= 2;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestTickBarUpdateOuterClass$RequestTickBarUpdateOrBuilder
    public boolean hasExchange() {
        return (this.bitField0_ & 4) != 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestTickBarUpdateOuterClass$RequestTickBarUpdateOrBuilder
    public String getExchange() {
        return this.exchange_;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestTickBarUpdateOuterClass$RequestTickBarUpdateOrBuilder
    public ByteString getExchangeBytes() {
        return ByteString.copyFromUtf8(this.exchange_);
    }

    final void setExchange(String str) {
        str.getClass();
        this.bitField0_ |= 4;
        this.exchange_ = str;
    }

    final void clearExchange() {
        this.bitField0_ &= -5;
        this.exchange_ = getDefaultInstance().getExchange();
    }

    final void setExchangeBytes(ByteString byteString) {
        this.exchange_ = byteString.toStringUtf8();
        this.bitField0_ |= 4;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestTickBarUpdateOuterClass$RequestTickBarUpdateOrBuilder
    public boolean hasRequest() {
        return (this.bitField0_ & 8) != 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestTickBarUpdateOuterClass$RequestTickBarUpdateOrBuilder
    public RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Request getRequest() {
        RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Request forNumber = RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Request.forNumber(this.request_);
        return forNumber == null ? RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Request.SUBSCRIBE : forNumber;
    }

    final void setRequest(RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Request request) {
        this.request_ = request.getNumber();
        this.bitField0_ |= 8;
    }

    final void clearRequest() {
        this.bitField0_ &= -9;
        this.request_ = 1;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestTickBarUpdateOuterClass$RequestTickBarUpdateOrBuilder
    public boolean hasBarType() {
        return (this.bitField0_ & 16) != 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestTickBarUpdateOuterClass$RequestTickBarUpdateOrBuilder
    public RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarType getBarType() {
        RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarType forNumber = RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarType.forNumber(this.barType_);
        return forNumber == null ? RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarType.TICK_BAR : forNumber;
    }

    final void setBarType(RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarType barType) {
        this.barType_ = barType.getNumber();
        this.bitField0_ |= 16;
    }

    final void clearBarType() {
        this.bitField0_ &= -17;
        this.barType_ = 1;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestTickBarUpdateOuterClass$RequestTickBarUpdateOrBuilder
    public boolean hasBarSubType() {
        return (this.bitField0_ & 32) != 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestTickBarUpdateOuterClass$RequestTickBarUpdateOrBuilder
    public RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarSubType getBarSubType() {
        RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarSubType forNumber = RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarSubType.forNumber(this.barSubType_);
        return forNumber == null ? RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarSubType.REGULAR : forNumber;
    }

    final void setBarSubType(RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarSubType barSubType) {
        this.barSubType_ = barSubType.getNumber();
        this.bitField0_ |= 32;
    }

    final void clearBarSubType() {
        this.bitField0_ &= -33;
        this.barSubType_ = 1;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestTickBarUpdateOuterClass$RequestTickBarUpdateOrBuilder
    public boolean hasBarTypeSpecifier() {
        return (this.bitField0_ & 64) != 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestTickBarUpdateOuterClass$RequestTickBarUpdateOrBuilder
    public String getBarTypeSpecifier() {
        return this.barTypeSpecifier_;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestTickBarUpdateOuterClass$RequestTickBarUpdateOrBuilder
    public ByteString getBarTypeSpecifierBytes() {
        return ByteString.copyFromUtf8(this.barTypeSpecifier_);
    }

    final void setBarTypeSpecifier(String str) {
        str.getClass();
        this.bitField0_ |= 64;
        this.barTypeSpecifier_ = str;
    }

    final void clearBarTypeSpecifier() {
        this.bitField0_ &= -65;
        this.barTypeSpecifier_ = getDefaultInstance().getBarTypeSpecifier();
    }

    final void setBarTypeSpecifierBytes(ByteString byteString) {
        this.barTypeSpecifier_ = byteString.toStringUtf8();
        this.bitField0_ |= 64;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestTickBarUpdateOuterClass$RequestTickBarUpdateOrBuilder
    public boolean hasCustomSessionOpenSsm() {
        return (this.bitField0_ & 128) != 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestTickBarUpdateOuterClass$RequestTickBarUpdateOrBuilder
    public int getCustomSessionOpenSsm() {
        return this.customSessionOpenSsm_;
    }

    final void setCustomSessionOpenSsm(int i) {
        this.bitField0_ |= 128;
        this.customSessionOpenSsm_ = i;
    }

    final void clearCustomSessionOpenSsm() {
        this.bitField0_ &= -129;
        this.customSessionOpenSsm_ = 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestTickBarUpdateOuterClass$RequestTickBarUpdateOrBuilder
    public boolean hasCustomSessionCloseSsm() {
        return (this.bitField0_ & 256) != 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestTickBarUpdateOuterClass$RequestTickBarUpdateOrBuilder
    public int getCustomSessionCloseSsm() {
        return this.customSessionCloseSsm_;
    }

    final void setCustomSessionCloseSsm(int i) {
        this.bitField0_ |= 256;
        this.customSessionCloseSsm_ = i;
    }

    final void clearCustomSessionCloseSsm() {
        this.bitField0_ &= -257;
        this.customSessionCloseSsm_ = 0;
    }

    public static RequestTickBarUpdateOuterClass$RequestTickBarUpdate parseFrom(ByteBuffer byteBuffer) throws com.google.protobuf.InvalidProtocolBufferException {
        return (RequestTickBarUpdateOuterClass$RequestTickBarUpdate) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static RequestTickBarUpdateOuterClass$RequestTickBarUpdate parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws com.google.protobuf.InvalidProtocolBufferException {
        return (RequestTickBarUpdateOuterClass$RequestTickBarUpdate) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static RequestTickBarUpdateOuterClass$RequestTickBarUpdate parseFrom(ByteString byteString) throws com.google.protobuf.InvalidProtocolBufferException {
        return (RequestTickBarUpdateOuterClass$RequestTickBarUpdate) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static RequestTickBarUpdateOuterClass$RequestTickBarUpdate parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws com.google.protobuf.InvalidProtocolBufferException {
        return (RequestTickBarUpdateOuterClass$RequestTickBarUpdate) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static RequestTickBarUpdateOuterClass$RequestTickBarUpdate parseFrom(byte[] bArr) throws com.google.protobuf.InvalidProtocolBufferException {
        return (RequestTickBarUpdateOuterClass$RequestTickBarUpdate) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static RequestTickBarUpdateOuterClass$RequestTickBarUpdate parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws com.google.protobuf.InvalidProtocolBufferException {
        return (RequestTickBarUpdateOuterClass$RequestTickBarUpdate) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public static RequestTickBarUpdateOuterClass$RequestTickBarUpdate parseFrom(InputStream inputStream) throws java.io.IOException {
        return (RequestTickBarUpdateOuterClass$RequestTickBarUpdate) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static RequestTickBarUpdateOuterClass$RequestTickBarUpdate parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (RequestTickBarUpdateOuterClass$RequestTickBarUpdate) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static RequestTickBarUpdateOuterClass$RequestTickBarUpdate parseDelimitedFrom(InputStream inputStream) throws java.io.IOException {
        return (RequestTickBarUpdateOuterClass$RequestTickBarUpdate) parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static RequestTickBarUpdateOuterClass$RequestTickBarUpdate parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (RequestTickBarUpdateOuterClass$RequestTickBarUpdate) parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static RequestTickBarUpdateOuterClass$RequestTickBarUpdate parseFrom(CodedInputStream codedInputStream) throws java.io.IOException {
        return (RequestTickBarUpdateOuterClass$RequestTickBarUpdate) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static RequestTickBarUpdateOuterClass$RequestTickBarUpdate parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (RequestTickBarUpdateOuterClass$RequestTickBarUpdate) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder newBuilder() {
        return (RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder newBuilder(RequestTickBarUpdateOuterClass$RequestTickBarUpdate requestTickBarUpdateOuterClass$RequestTickBarUpdate) {
        return (RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder) DEFAULT_INSTANCE.createBuilder(requestTickBarUpdateOuterClass$RequestTickBarUpdate);
    }

    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new RequestTickBarUpdateOuterClass$RequestTickBarUpdate();
            case NEW_BUILDER:
                return new RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0001\n\u0000\u0001\ue6a0\f\ufb63\u0012\n\u0000\u0001\u0001\ue6a0\f\u180c\u0003\uee14\r\u1008\u0001\uee15\r\u1008\u0002\uf1a0\u000e\u180c\u0004\uf1a8\u000e\u180c\u0005\uf1a9\u000e\u1004\u0007\uf1aa\u000e\u1004\b\ue698\u0010\u001a\ue2c2\u0012\u1008\u0006\ufb63\u0012\u1504\u0000", new Object[]{"bitField0_", "request_", RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Request.internalGetVerifier(), "symbol_", "exchange_", "barType_", RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarType.internalGetVerifier(), "barSubType_", RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarSubType.internalGetVerifier(), "customSessionOpenSsm_", "customSessionCloseSsm_", "userMsg_", "barTypeSpecifier_", "templateId_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<RequestTickBarUpdateOuterClass$RequestTickBarUpdate> parser = PARSER;
                if (parser == null) {
                    synchronized (RequestTickBarUpdateOuterClass$RequestTickBarUpdate.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf(this.memoizedIsInitialized);
            case SET_MEMOIZED_IS_INITIALIZED:
                this.memoizedIsInitialized = (byte) (obj == null ? 0 : 1);
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static RequestTickBarUpdateOuterClass$RequestTickBarUpdate getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<RequestTickBarUpdateOuterClass$RequestTickBarUpdate> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
