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

public final class RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus extends GeneratedMessageLite<RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus, RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus$Builder> implements RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatusOrBuilder {
    public static final int AGREEMENT_ID_FIELD_NUMBER = 153407;

    private static volatile Parser PARSER;

    public static final int MARKET_DATA_USAGE_CAPACITY_FIELD_NUMBER = 153431;

    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;

    public static final int USER_MSG_FIELD_NUMBER = 132760;

    static final RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus DEFAULT_INSTANCE;

    private String agreementId_;

    private int bitField0_;

    private String marketDataUsageCapacity_;

    private byte memoizedIsInitialized;

    private int templateId_;

    private Internal.ProtobufList userMsg_;

    static {
        RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus requestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus = new RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus();
        DEFAULT_INSTANCE = requestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus;
        GeneratedMessageLite.registerDefaultInstance(RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus.class, requestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus);
    }

    private RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus() {
        this.memoizedIsInitialized = 2;
        this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
        this.agreementId_ = "";
        this.marketDataUsageCapacity_ = "";
    }

    final void addAllUserMsg(Iterable iterable) {
        ensureUserMsgIsMutable();
        AbstractMessageLite.addAll(iterable, this.userMsg_);
    }

    final void addUserMsg(String value) {
        value.getClass();
        ensureUserMsgIsMutable();
        this.userMsg_.add(value);
    }

    final void addUserMsgBytes(ByteString value) {
        ensureUserMsgIsMutable();
        this.userMsg_.add(value.toStringUtf8());
    }

    final void clearAgreementId() {
        this.bitField0_ &= -3;
        this.agreementId_ = getDefaultInstance().getAgreementId();
    }

    final void clearMarketDataUsageCapacity() {
        this.bitField0_ &= -5;
        this.marketDataUsageCapacity_ = getDefaultInstance().getMarketDataUsageCapacity();
    }

    final void clearTemplateId() {
        this.bitField0_ &= -2;
        this.templateId_ = 0;
    }

    final void clearUserMsg() {
        this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void ensureUserMsgIsMutable() {
        Internal.ProtobufList protobufList = this.userMsg_;
        if (!protobufList.isModifiable()) {
            this.userMsg_ = GeneratedMessageLite.mutableCopy(protobufList);
        }
    }

    public static RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus$Builder newBuilder() {
        return (RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus$Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus$Builder newBuilder(RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus requestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) {
        return (RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus$Builder) DEFAULT_INSTANCE.createBuilder(requestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus);
    }

    final void setAgreementId(String value) {
        value.getClass();
        this.bitField0_ |= 2;
        this.agreementId_ = value;
    }

    final void setAgreementIdBytes(ByteString value) {
        this.agreementId_ = value.toStringUtf8();
        this.bitField0_ |= 2;
    }

    final void setMarketDataUsageCapacity(String value) {
        value.getClass();
        this.bitField0_ |= 4;
        this.marketDataUsageCapacity_ = value;
    }

    final void setMarketDataUsageCapacityBytes(ByteString value) {
        this.marketDataUsageCapacity_ = value.toStringUtf8();
        this.bitField0_ |= 4;
    }

    final void setTemplateId(int value) {
        this.bitField0_ |= 1;
        this.templateId_ = value;
    }

    final void setUserMsg(int index, String value) {
        value.getClass();
        ensureUserMsgIsMutable();
        this.userMsg_.set(index, value);
    }

    public static RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus parseDelimitedFrom(InputStream input) throws java.io.IOException {
        return (RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus parseFrom(ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
        return (RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        return (RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus parseFrom(CodedInputStream input) throws java.io.IOException {
        return (RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus parseFrom(InputStream input) throws java.io.IOException {
        return (RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus parseFrom(ByteBuffer data) throws com.google.protobuf.InvalidProtocolBufferException {
        return (RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        return (RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
        return (RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        return (RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public String getAgreementId() {
        return this.agreementId_;
    }

    public ByteString getAgreementIdBytes() {
        return ByteString.copyFromUtf8(this.agreementId_);
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus();
            case NEW_BUILDER:
                return new RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus$Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0004\u0000\u0001\ue698\u0010\ufb63\u0012\u0004\u0000\u0001\u0001\ue698\u0010\u001a\uf73f\u0012\u1008\u0001\uf757\u0012\u1008\u0002\ufb63\u0012\u1504\u0000", new Object[]{"bitField0_", "userMsg_", "agreementId_", "marketDataUsageCapacity_", "templateId_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (RequestSetRithmicMrktDataSelfCertStatusOuterClass$RequestSetRithmicMrktDataSelfCertStatus.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf(this.memoizedIsInitialized);
            case SET_MEMOIZED_IS_INITIALIZED:
                this.memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public String getMarketDataUsageCapacity() {
        return this.marketDataUsageCapacity_;
    }

    public ByteString getMarketDataUsageCapacityBytes() {
        return ByteString.copyFromUtf8(this.marketDataUsageCapacity_);
    }

    public int getTemplateId() {
        return this.templateId_;
    }

    public int getUserMsgCount() {
        return this.userMsg_.size();
    }

    public String getUserMsg(int index) {
        return (String) this.userMsg_.get(index);
    }

    public ByteString getUserMsgBytes(int index) {
        return ByteString.copyFromUtf8((String) this.userMsg_.get(index));
    }

    public List getUserMsgList() {
        return this.userMsg_;
    }

    public boolean hasAgreementId() {
        return (this.bitField0_ & 2) != 0;
    }

    public boolean hasMarketDataUsageCapacity() {
        return (this.bitField0_ & 4) != 0;
    }

    public boolean hasTemplateId() {
        return (this.bitField0_ & 1) != 0;
    }
}
