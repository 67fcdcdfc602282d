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

public final class RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail extends GeneratedMessageLite<RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail, RequestShowOrderHistoryDetailBuilder> implements RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetailOrBuilder
{
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    
    @Override
    public boolean hasTemplateId() {
        return (this.bitField0_ & 0x1) != 0x0;
    }
    
    @Override
    public int getTemplateId() {
        return this.templateId_;
    }
    
    final void setTemplateId(final int value) {
        this.bitField0_ |= 0x1;
        this.templateId_ = value;
    }
    
    final void clearTemplateId() {
        this.bitField0_ &= 0xFFFFFFFE;
        this.templateId_ = 0;
    }
    
    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private Internal.ProtobufList<String> userMsg_;
    
    @Override
    public List<String> getUserMsgList() {
        return this.userMsg_;
    }
    
    @Override
    public int getUserMsgCount() {
        return this.userMsg_.size();
    }
    
    @Override
    public String getUserMsg(final int index) {
        return this.userMsg_.get(index);
    }
    
    @Override
    public ByteString getUserMsgBytes(final int index) {
        return ByteString.copyFromUtf8(this.userMsg_.get(index));
    }
    
    private void ensureUserMsgIsMutable() {
        final Internal.ProtobufList<String> tmp = this.userMsg_;
        if (!tmp.isModifiable()) {
            this.userMsg_ = GeneratedMessageLite.mutableCopy(tmp);
        }
    }
    
    final void setUserMsg(final int index, final String value) {
        value.getClass();
        this.ensureUserMsgIsMutable();
        this.userMsg_.set(index, value);
    }
    
    final void addUserMsg(final String value) {
        value.getClass();
        this.ensureUserMsgIsMutable();
        this.userMsg_.add(value);
    }
    
    final void addAllUserMsg(final Iterable<String> values) {
        this.ensureUserMsgIsMutable();
        AbstractMessageLite.addAll(values, this.userMsg_);
    }
    
    final void clearUserMsg() {
        this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
    }
    
    final void addUserMsgBytes(final ByteString value) {
        this.ensureUserMsgIsMutable();
        this.userMsg_.add(value.toStringUtf8());
    }
    
    public static final int FCM_ID_FIELD_NUMBER = 154013;
    private String fcmId_;
    
    @Override
    public boolean hasFcmId() {
        return (this.bitField0_ & 0x2) != 0x0;
    }
    
    @Override
    public String getFcmId() {
        return this.fcmId_;
    }
    
    @Override
    public ByteString getFcmIdBytes() {
        return ByteString.copyFromUtf8(this.fcmId_);
    }
    
    final void setFcmId(final String value) {
        value.getClass();
        this.bitField0_ |= 0x2;
        this.fcmId_ = value;
    }
    
    final void clearFcmId() {
        this.bitField0_ &= 0xFFFFFFFD;
        this.fcmId_ = getDefaultInstance().getFcmId();
    }
    
    final void setFcmIdBytes(final ByteString value) {
        this.fcmId_ = value.toStringUtf8();
        this.bitField0_ |= 0x2;
    }
    
    public static final int IB_ID_FIELD_NUMBER = 154014;
    private String ibId_;
    
    @Override
    public boolean hasIbId() {
        return (this.bitField0_ & 0x4) != 0x0;
    }
    
    @Override
    public String getIbId() {
        return this.ibId_;
    }
    
    @Override
    public ByteString getIbIdBytes() {
        return ByteString.copyFromUtf8(this.ibId_);
    }
    
    final void setIbId(final String value) {
        value.getClass();
        this.bitField0_ |= 0x4;
        this.ibId_ = value;
    }
    
    final void clearIbId() {
        this.bitField0_ &= 0xFFFFFFFB;
        this.ibId_ = getDefaultInstance().getIbId();
    }
    
    final void setIbIdBytes(final ByteString value) {
        this.ibId_ = value.toStringUtf8();
        this.bitField0_ |= 0x4;
    }
    
    public static final int ACCOUNT_ID_FIELD_NUMBER = 154008;
    private String accountId_;
    
    @Override
    public boolean hasAccountId() {
        return (this.bitField0_ & 0x8) != 0x0;
    }
    
    @Override
    public String getAccountId() {
        return this.accountId_;
    }
    
    @Override
    public ByteString getAccountIdBytes() {
        return ByteString.copyFromUtf8(this.accountId_);
    }
    
    final void setAccountId(final String value) {
        value.getClass();
        this.bitField0_ |= 0x8;
        this.accountId_ = value;
    }
    
    final void clearAccountId() {
        this.bitField0_ &= 0xFFFFFFF7;
        this.accountId_ = getDefaultInstance().getAccountId();
    }
    
    final void setAccountIdBytes(final ByteString value) {
        this.accountId_ = value.toStringUtf8();
        this.bitField0_ |= 0x8;
    }
    
    public static final int BASKET_ID_FIELD_NUMBER = 110300;
    private String basketId_;
    
    @Override
    public boolean hasBasketId() {
        return (this.bitField0_ & 0x10) != 0x0;
    }
    
    @Override
    public String getBasketId() {
        return this.basketId_;
    }
    
    @Override
    public ByteString getBasketIdBytes() {
        return ByteString.copyFromUtf8(this.basketId_);
    }
    
    final void setBasketId(final String value) {
        value.getClass();
        this.bitField0_ |= 0x10;
        this.basketId_ = value;
    }
    
    final void clearBasketId() {
        this.bitField0_ &= 0xFFFFFFEF;
        this.basketId_ = getDefaultInstance().getBasketId();
    }
    
    final void setBasketIdBytes(final ByteString value) {
        this.basketId_ = value.toStringUtf8();
        this.bitField0_ |= 0x10;
    }
    
    public static final int DATE_FIELD_NUMBER = 110615;
    private String date_;
    
    @Override
    public boolean hasDate() {
        return (this.bitField0_ & 0x20) != 0x0;
    }
    
    @Override
    public String getDate() {
        return this.date_;
    }
    
    @Override
    public ByteString getDateBytes() {
        return ByteString.copyFromUtf8(this.date_);
    }
    
    final void setDate(final String value) {
        value.getClass();
        this.bitField0_ |= 0x20;
        this.date_ = value;
    }
    
    final void clearDate() {
        this.bitField0_ &= 0xFFFFFFDF;
        this.date_ = getDefaultInstance().getDate();
    }
    
    final void setDateBytes(final ByteString value) {
        this.date_ = value.toStringUtf8();
        this.bitField0_ |= 0x20;
    }
    
    public static RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail parseFrom(final ByteString data) throws InvalidProtocolBufferException {
        return (RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail)GeneratedMessageLite.parseFrom(RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail.DEFAULT_INSTANCE, data);
    }
    
    public static RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail parseFrom(final ByteString data, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail)GeneratedMessageLite.parseFrom(RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail.DEFAULT_INSTANCE, data, extensionRegistry);
    }
    
    public static RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail parseFrom(final byte[] data) throws InvalidProtocolBufferException {
        return (RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail)GeneratedMessageLite.parseFrom(RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail.DEFAULT_INSTANCE, data);
    }
    
    public static RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail parseFrom(final byte[] data, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail)GeneratedMessageLite.parseFrom(RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail.DEFAULT_INSTANCE, data, extensionRegistry);
    }
    
    public static RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail parseFrom(final InputStream input) throws IOException {
        return (RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail)GeneratedMessageLite.parseFrom(RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail.DEFAULT_INSTANCE, input);
    }
    
    public static RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail parseFrom(final InputStream input, final ExtensionRegistryLite extensionRegistry) throws IOException {
        return (RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail)GeneratedMessageLite.parseFrom(RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail.DEFAULT_INSTANCE, input, extensionRegistry);
    }
    
    public static RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail parseDelimitedFrom(final InputStream input) throws IOException {
        return (RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail)parseDelimitedFrom(RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail.DEFAULT_INSTANCE, input);
    }
    
    public static RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail parseDelimitedFrom(final InputStream input, final ExtensionRegistryLite extensionRegistry) throws IOException {
        return (RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail)parseDelimitedFrom(RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail.DEFAULT_INSTANCE, input, extensionRegistry);
    }
    
    public static RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail parseFrom(final CodedInputStream input) throws IOException {
        return (RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail)GeneratedMessageLite.parseFrom(RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail.DEFAULT_INSTANCE, input);
    }
    
    public static RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail parseFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws IOException {
        return (RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail)GeneratedMessageLite.parseFrom(RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail.DEFAULT_INSTANCE, input, extensionRegistry);
    }
    
    public static RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail parseFrom(final ByteBuffer data) throws InvalidProtocolBufferException {
        return (RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail)GeneratedMessageLite.parseFrom(RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail.DEFAULT_INSTANCE, data);
    }
    
    public static RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail parseFrom(final ByteBuffer data, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail)GeneratedMessageLite.parseFrom(RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail.DEFAULT_INSTANCE, data, extensionRegistry);
    }
    
    public static RequestShowOrderHistoryDetailBuilder newBuilder() {
        return (RequestShowOrderHistoryDetailBuilder)RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail.DEFAULT_INSTANCE.createBuilder();
    }
    
    public static RequestShowOrderHistoryDetailBuilder newBuilder(final RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail prototype) {
        return (RequestShowOrderHistoryDetailBuilder)RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail.DEFAULT_INSTANCE.createBuilder(prototype);
    }
    
    private byte memoizedIsInitialized = 2;
    static final RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail DEFAULT_INSTANCE;
    private static volatile Parser PARSER;
    
    private RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail() {
        this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
        this.fcmId_ = "";
        this.ibId_ = "";
        this.accountId_ = "";
        this.basketId_ = "";
        this.date_ = "";
    }
    
    protected final Object dynamicMethod(final GeneratedMessageLite.MethodToInvoke method, final Object arg0, final Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail();
            }
            case NEW_BUILDER: {
                return new RequestShowOrderHistoryDetailBuilder();
            }
            case BUILD_MESSAGE_INFO: {
                final Object[] objects = { "bitField0_", "basketId_", "date_", "userMsg_", "accountId_", "fcmId_", "ibId_", "templateId_" };
                final String info = "\u0001\u0007\u0000\u0001\ueedc\r\ufb63\u0012\u0007\u0000\u0001\u0001\ueedc\r\u1008\u0004\uf017\r\u1008\u0005\ue698\u0010\u001a\uf998\u0012\u1008\u0003\uf99d\u0012\u1008\u0001\uf99e\u0012\u1008\u0002\ufb63\u0012\u1504\u0000";
                return newMessageInfo(RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail.DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail.DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail> parser = (Parser<RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail>)RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail.PARSER;
                if (parser == null) {
                    synchronized (RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail.class) {
                        parser = (Parser<RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail>)RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail.PARSER;
                        if (parser == null) {
                            RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail.PARSER = parser = (Parser<RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail>)new GeneratedMessageLite.DefaultInstanceBasedParser(RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail.DEFAULT_INSTANCE);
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
            default: {
                throw new UnsupportedOperationException();
            }
        }
    }
    
    public static RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail getDefaultInstance() {
        return RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail.DEFAULT_INSTANCE;
    }
    
    public static Parser<RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail> parser() {
        return (Parser<RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail>)RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail.DEFAULT_INSTANCE.getParserForType();
    }
    
    static {
        final RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail instance = new RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail();
        DEFAULT_INSTANCE = instance;
        GeneratedMessageLite.registerDefaultInstance(RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetail.class, instance);
    }
}
