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

public final class RequestAcceptAgreementOuterClass$RequestAcceptAgreement extends GeneratedMessageLite<RequestAcceptAgreementOuterClass$RequestAcceptAgreement, RequestAcceptAgreementOuterClass$RequestAcceptAgreement$Builder> implements RequestAcceptAgreementOuterClass$RequestAcceptAgreementOrBuilder {
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private Internal.ProtobufList userMsg_;
    public static final int AGREEMENT_ID_FIELD_NUMBER = 153407;
    private String agreementId_;
    public static final int MARKET_DATA_USAGE_CAPACITY_FIELD_NUMBER = 153431;
    private String marketDataUsageCapacity_;

    private RequestAcceptAgreementOuterClass$RequestAcceptAgreement() {
        this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
        this.agreementId_ = "";
        this.marketDataUsageCapacity_ = "";
    }

    /**
     * <pre>
     * 154467
     * </pre>
     *
     * <code>optional int32 template_id = 154467;</code>
     */
    @Override
    public boolean hasTemplateId() {
        return (this.bitField0_ & 0x1) != 0x0;
    }

    /**
     * <pre>
     * 154467
     * </pre>
     *
     * <code>optional int32 template_id = 154467;</code>
     */
    @Override
    public int getTemplateId() {
        return this.templateId_;
    }

    /**
     * <pre>
     * 154467
     * </pre>
     *
     * <code>optional int32 template_id = 154467;</code>
     *
     * @param value
     */
    final void setTemplateId(final int value) {
        this.bitField0_ |= 0x1;
        this.templateId_ = value;
    }

    /**
     * <pre>
     * 154467
     * </pre>
     *
     * <code>optional int32 template_id = 154467;</code>
     */
    final void clearTemplateId() {
        this.bitField0_ &= 0xFFFFFFFE;
        this.templateId_ = 0;
    }

    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    @Override
    public List getUserMsgList() {
        return this.userMsg_;
    }

    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    @Override
    public int getUserMsgCount() {
        return this.userMsg_.size();
    }

    /**
     * <code>repeated string user_msg = 132760;</code>
     *
     * @param index
     */
    @Override
    public String getUserMsg(final int index) {
        return (String)this.userMsg_.get(index);
    }

    /**
     * <code>repeated string user_msg = 132760;</code>
     *
     * @param index
     */
    @Override
    public ByteString getUserMsgBytes(final int index) {
        return ByteString.copyFromUtf8((String)this.userMsg_.get(index));
    }

    /**
     * <code>repeated string user_msg = 132760;</code>
     *
     * @param index
     * @param value
     */
    final void setUserMsg(final int index, final String value) {
        value.getClass();
        this.ensureUserMsgIsMutable();
        this.userMsg_.set(index, value);
    }

    /**
     * <code>repeated string user_msg = 132760;</code>
     *
     * @param value
     */
    final void addUserMsg(final String value) {
        value.getClass();
        this.ensureUserMsgIsMutable();
        this.userMsg_.add(value);
    }

    /**
     * <code>repeated string user_msg = 132760;</code>
     *
     * @param values
     */
    final void addAllUserMsg(final Iterable values) {
        this.ensureUserMsgIsMutable();
        AbstractMessageLite.addAll(values, this.userMsg_);
    }

    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    final void clearUserMsg() {
        this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
    }

    /**
     * <code>repeated string user_msg = 132760;</code>
     *
     * @param value
     */
    final void addUserMsgBytes(final ByteString value) {
        this.ensureUserMsgIsMutable();
        this.userMsg_.add(value.toStringUtf8());
    }

    private void ensureUserMsgIsMutable() {
        final Internal.ProtobufList tmp = this.userMsg_;
        if (!tmp.isModifiable()) {
            this.userMsg_ = GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <pre>
     * 153407
     * </pre>
     *
     * <code>optional string agreement_id = 153407;</code>
     */
    @Override
    public boolean hasAgreementId() {
        return (this.bitField0_ & 0x2) != 0x0;
    }

    /**
     * <pre>
     * 153407
     * </pre>
     *
     * <code>optional string agreement_id = 153407;</code>
     */
    @Override
    public String getAgreementId() {
        return this.agreementId_;
    }

    /**
     * <pre>
     * 153407
     * </pre>
     *
     * <code>optional string agreement_id = 153407;</code>
     */
    @Override
    public ByteString getAgreementIdBytes() {
        return ByteString.copyFromUtf8(this.agreementId_);
    }

    /**
     * <pre>
     * 153407
     * </pre>
     *
     * <code>optional string agreement_id = 153407;</code>
     *
     * @param value
     */
    final void setAgreementId(final String value) {
        value.getClass();
        this.bitField0_ |= 0x2;
        this.agreementId_ = value;
    }

    /**
     * <pre>
     * 153407
     * </pre>
     *
     * <code>optional string agreement_id = 153407;</code>
     */
    final void clearAgreementId() {
        this.bitField0_ &= 0xFFFFFFFD;
        this.agreementId_ = getDefaultInstance().getAgreementId();
    }

    /**
     * <pre>
     * 153407
     * </pre>
     *
     * <code>optional string agreement_id = 153407;</code>
     *
     * @param value
     */
    final void setAgreementIdBytes(final ByteString value) {
        this.agreementId_ = value.toStringUtf8();
        this.bitField0_ |= 0x2;
    }

    /**
     * <pre>
     * 153431
     * </pre>
     *
     * <code>optional string market_data_usage_capacity = 153431;</code>
     */
    @Override
    public boolean hasMarketDataUsageCapacity() {
        return (this.bitField0_ & 0x4) != 0x0;
    }

    /**
     * <pre>
     * 153431
     * </pre>
     *
     * <code>optional string market_data_usage_capacity = 153431;</code>
     */
    @Override
    public String getMarketDataUsageCapacity() {
        return this.marketDataUsageCapacity_;
    }

    /**
     * <pre>
     * 153431
     * </pre>
     *
     * <code>optional string market_data_usage_capacity = 153431;</code>
     */
    @Override
    public ByteString getMarketDataUsageCapacityBytes() {
        return ByteString.copyFromUtf8(this.marketDataUsageCapacity_);
    }

    /**
     * <pre>
     * 153431
     * </pre>
     *
     * <code>optional string market_data_usage_capacity = 153431;</code>
     *
     * @param value
     */
    final void setMarketDataUsageCapacity(final String value) {
        value.getClass();
        this.bitField0_ |= 0x4;
        this.marketDataUsageCapacity_ = value;
    }

    /**
     * <pre>
     * 153431
     * </pre>
     *
     * <code>optional string market_data_usage_capacity = 153431;</code>
     */
    final void clearMarketDataUsageCapacity() {
        this.bitField0_ &= 0xFFFFFFFB;
        this.marketDataUsageCapacity_ = getDefaultInstance().getMarketDataUsageCapacity();
    }

    /**
     * <pre>
     * 153431
     * </pre>
     *
     * <code>optional string market_data_usage_capacity = 153431;</code>
     *
     * @param value
     */
    final void setMarketDataUsageCapacityBytes(final ByteString value) {
        this.marketDataUsageCapacity_ = value.toStringUtf8();
        this.bitField0_ |= 0x4;
    }

    public static RequestAcceptAgreementOuterClass$RequestAcceptAgreement parseFrom(final ByteBuffer data) throws InvalidProtocolBufferException {
        return (RequestAcceptAgreementOuterClass$RequestAcceptAgreement)GeneratedMessageLite.parseFrom(RequestAcceptAgreementOuterClass$RequestAcceptAgreement.DEFAULT_INSTANCE, data);
    }

    public static RequestAcceptAgreementOuterClass$RequestAcceptAgreement parseFrom(final ByteBuffer data, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (RequestAcceptAgreementOuterClass$RequestAcceptAgreement)GeneratedMessageLite.parseFrom(RequestAcceptAgreementOuterClass$RequestAcceptAgreement.DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RequestAcceptAgreementOuterClass$RequestAcceptAgreement parseFrom(final ByteString data) throws InvalidProtocolBufferException {
        return (RequestAcceptAgreementOuterClass$RequestAcceptAgreement)GeneratedMessageLite.parseFrom(RequestAcceptAgreementOuterClass$RequestAcceptAgreement.DEFAULT_INSTANCE, data);
    }

    public static RequestAcceptAgreementOuterClass$RequestAcceptAgreement parseFrom(final ByteString data, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (RequestAcceptAgreementOuterClass$RequestAcceptAgreement)GeneratedMessageLite.parseFrom(RequestAcceptAgreementOuterClass$RequestAcceptAgreement.DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RequestAcceptAgreementOuterClass$RequestAcceptAgreement parseFrom(final byte[] data) throws InvalidProtocolBufferException {
        return (RequestAcceptAgreementOuterClass$RequestAcceptAgreement)GeneratedMessageLite.parseFrom(RequestAcceptAgreementOuterClass$RequestAcceptAgreement.DEFAULT_INSTANCE, data);
    }

    public static RequestAcceptAgreementOuterClass$RequestAcceptAgreement parseFrom(final byte[] data, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (RequestAcceptAgreementOuterClass$RequestAcceptAgreement)GeneratedMessageLite.parseFrom(RequestAcceptAgreementOuterClass$RequestAcceptAgreement.DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RequestAcceptAgreementOuterClass$RequestAcceptAgreement parseFrom(final InputStream input) throws IOException {
        return (RequestAcceptAgreementOuterClass$RequestAcceptAgreement)GeneratedMessageLite.parseFrom(RequestAcceptAgreementOuterClass$RequestAcceptAgreement.DEFAULT_INSTANCE, input);
    }

    public static RequestAcceptAgreementOuterClass$RequestAcceptAgreement parseFrom(final InputStream input, final ExtensionRegistryLite extensionRegistry) throws IOException {
        return (RequestAcceptAgreementOuterClass$RequestAcceptAgreement)GeneratedMessageLite.parseFrom(RequestAcceptAgreementOuterClass$RequestAcceptAgreement.DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RequestAcceptAgreementOuterClass$RequestAcceptAgreement parseDelimitedFrom(final InputStream input) throws IOException {
        return (RequestAcceptAgreementOuterClass$RequestAcceptAgreement)parseDelimitedFrom(RequestAcceptAgreementOuterClass$RequestAcceptAgreement.DEFAULT_INSTANCE, input);
    }

    public static RequestAcceptAgreementOuterClass$RequestAcceptAgreement parseDelimitedFrom(final InputStream input, final ExtensionRegistryLite extensionRegistry) throws IOException {
        return (RequestAcceptAgreementOuterClass$RequestAcceptAgreement)parseDelimitedFrom(RequestAcceptAgreementOuterClass$RequestAcceptAgreement.DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RequestAcceptAgreementOuterClass$RequestAcceptAgreement parseFrom(final CodedInputStream input) throws IOException {
        return (RequestAcceptAgreementOuterClass$RequestAcceptAgreement)GeneratedMessageLite.parseFrom(RequestAcceptAgreementOuterClass$RequestAcceptAgreement.DEFAULT_INSTANCE, input);
    }

    public static RequestAcceptAgreementOuterClass$RequestAcceptAgreement parseFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws IOException {
        return (RequestAcceptAgreementOuterClass$RequestAcceptAgreement)GeneratedMessageLite.parseFrom(RequestAcceptAgreementOuterClass$RequestAcceptAgreement.DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RequestAcceptAgreementOuterClass$RequestAcceptAgreement$Builder newBuilder() {
        return (RequestAcceptAgreementOuterClass$RequestAcceptAgreement$Builder)RequestAcceptAgreementOuterClass$RequestAcceptAgreement.DEFAULT_INSTANCE.createBuilder();
    }

    public static RequestAcceptAgreementOuterClass$RequestAcceptAgreement$Builder newBuilder(final RequestAcceptAgreementOuterClass$RequestAcceptAgreement prototype) {
        return (RequestAcceptAgreementOuterClass$RequestAcceptAgreement$Builder)RequestAcceptAgreementOuterClass$RequestAcceptAgreement.DEFAULT_INSTANCE.createBuilder(prototype);
    }

    private byte memoizedIsInitialized = 2;
    static final RequestAcceptAgreementOuterClass$RequestAcceptAgreement DEFAULT_INSTANCE;
    private static volatile Parser PARSER;

    protected final Object dynamicMethod(final GeneratedMessageLite.MethodToInvoke method, final Object arg0, final Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new RequestAcceptAgreementOuterClass$RequestAcceptAgreement();
            }
            case NEW_BUILDER: {
                return new RequestAcceptAgreementOuterClass$RequestAcceptAgreement$Builder();
            }
            case BUILD_MESSAGE_INFO: {
                final Object[] objects = {"bitField0_", "userMsg_", "agreementId_", "marketDataUsageCapacity_", "templateId_"};
                return newMessageInfo(RequestAcceptAgreementOuterClass$RequestAcceptAgreement.DEFAULT_INSTANCE, "\u0001\u0004\u0000\u0001\ue698\u0010\ufb63\u0012\u0004\u0000\u0001\u0001\ue698\u0010\u001a\uf73f\u0012\u1008\u0001\uf757\u0012\u1008\u0002\ufb63\u0012\u1504\u0000", objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return RequestAcceptAgreementOuterClass$RequestAcceptAgreement.DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (RequestAcceptAgreementOuterClass$RequestAcceptAgreement.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(RequestAcceptAgreementOuterClass$RequestAcceptAgreement.DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return this.memoizedIsInitialized;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                this.memoizedIsInitialized = (byte)(arg0 == null ? 0 : 1);
                return null;
            }
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        final RequestAcceptAgreementOuterClass$RequestAcceptAgreement defaultInstance = new RequestAcceptAgreementOuterClass$RequestAcceptAgreement();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(RequestAcceptAgreementOuterClass$RequestAcceptAgreement.class, defaultInstance);
    }

    public static RequestAcceptAgreementOuterClass$RequestAcceptAgreement getDefaultInstance() {
        return RequestAcceptAgreementOuterClass$RequestAcceptAgreement.DEFAULT_INSTANCE;
    }

    public static Parser parser() {
        return RequestAcceptAgreementOuterClass$RequestAcceptAgreement.DEFAULT_INSTANCE.getParserForType();
    }
}
