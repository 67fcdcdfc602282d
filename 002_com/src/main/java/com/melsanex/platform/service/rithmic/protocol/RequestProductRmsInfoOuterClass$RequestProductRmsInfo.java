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

public final class RequestProductRmsInfoOuterClass$RequestProductRmsInfo extends GeneratedMessageLite<RequestProductRmsInfoOuterClass$RequestProductRmsInfo, RequestProductRmsInfoOuterClass$RequestProductRmsInfo$Builder> implements RequestProductRmsInfoOuterClass$RequestProductRmsInfoOrBuilder
{
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private Internal.ProtobufList<String> userMsg_;
    public static final int FCM_ID_FIELD_NUMBER = 154013;
    private String fcmId_;
    public static final int IB_ID_FIELD_NUMBER = 154014;
    private String ibId_;
    public static final int ACCOUNT_ID_FIELD_NUMBER = 154008;
    private String accountId_;
    private byte memoizedIsInitialized;
    static final RequestProductRmsInfoOuterClass$RequestProductRmsInfo DEFAULT_INSTANCE;
    private static volatile Parser<RequestProductRmsInfoOuterClass$RequestProductRmsInfo> PARSER;
    
    private RequestProductRmsInfoOuterClass$RequestProductRmsInfo() {
        this.userMsg_ = emptyProtobufList();
        this.fcmId_ = "";
        this.ibId_ = "";
        this.accountId_ = "";
        this.memoizedIsInitialized = 2;
    }
    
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
    
    @Override
    public List<String> getUserMsgList() {
        return (List<String>)this.userMsg_;
    }
    
    @Override
    public int getUserMsgCount() {
        return this.userMsg_.size();
    }
    
    @Override
    public String getUserMsg(final int index) {
        return (String)this.userMsg_.get(index);
    }
    
    @Override
    public ByteString getUserMsgBytes(final int index) {
        return ByteString.copyFromUtf8((String)this.userMsg_.get(index));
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
        AbstractMessageLite.addAll((Iterable)values, (List)this.userMsg_);
    }
    
    final void clearUserMsg() {
        this.userMsg_ = emptyProtobufList();
    }
    
    final void addUserMsgBytes(final ByteString value) {
        this.ensureUserMsgIsMutable();
        this.userMsg_.add(value.toStringUtf8());
    }
    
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
    
    public static RequestProductRmsInfoOuterClass$RequestProductRmsInfo parseFrom(final ByteBuffer data) throws InvalidProtocolBufferException {
        return (RequestProductRmsInfoOuterClass$RequestProductRmsInfo)GeneratedMessageLite.parseFrom(RequestProductRmsInfoOuterClass$RequestProductRmsInfo.DEFAULT_INSTANCE, data);
    }
    
    public static RequestProductRmsInfoOuterClass$RequestProductRmsInfo parseFrom(final ByteBuffer data, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (RequestProductRmsInfoOuterClass$RequestProductRmsInfo)GeneratedMessageLite.parseFrom(RequestProductRmsInfoOuterClass$RequestProductRmsInfo.DEFAULT_INSTANCE, data, extensionRegistry);
    }
    
    public static RequestProductRmsInfoOuterClass$RequestProductRmsInfo parseFrom(final ByteString data) throws InvalidProtocolBufferException {
        return (RequestProductRmsInfoOuterClass$RequestProductRmsInfo)GeneratedMessageLite.parseFrom(RequestProductRmsInfoOuterClass$RequestProductRmsInfo.DEFAULT_INSTANCE, data);
    }
    
    public static RequestProductRmsInfoOuterClass$RequestProductRmsInfo parseFrom(final ByteString data, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (RequestProductRmsInfoOuterClass$RequestProductRmsInfo)GeneratedMessageLite.parseFrom(RequestProductRmsInfoOuterClass$RequestProductRmsInfo.DEFAULT_INSTANCE, data, extensionRegistry);
    }
    
    public static RequestProductRmsInfoOuterClass$RequestProductRmsInfo parseFrom(final byte[] data) throws InvalidProtocolBufferException {
        return (RequestProductRmsInfoOuterClass$RequestProductRmsInfo)GeneratedMessageLite.parseFrom(RequestProductRmsInfoOuterClass$RequestProductRmsInfo.DEFAULT_INSTANCE, data);
    }
    
    public static RequestProductRmsInfoOuterClass$RequestProductRmsInfo parseFrom(final byte[] data, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (RequestProductRmsInfoOuterClass$RequestProductRmsInfo)GeneratedMessageLite.parseFrom(RequestProductRmsInfoOuterClass$RequestProductRmsInfo.DEFAULT_INSTANCE, data, extensionRegistry);
    }
    
    public static RequestProductRmsInfoOuterClass$RequestProductRmsInfo parseFrom(final InputStream input) throws IOException {
        return (RequestProductRmsInfoOuterClass$RequestProductRmsInfo)GeneratedMessageLite.parseFrom(RequestProductRmsInfoOuterClass$RequestProductRmsInfo.DEFAULT_INSTANCE, input);
    }
    
    public static RequestProductRmsInfoOuterClass$RequestProductRmsInfo parseFrom(final InputStream input, final ExtensionRegistryLite extensionRegistry) throws IOException {
        return (RequestProductRmsInfoOuterClass$RequestProductRmsInfo)GeneratedMessageLite.parseFrom(RequestProductRmsInfoOuterClass$RequestProductRmsInfo.DEFAULT_INSTANCE, input, extensionRegistry);
    }
    
    public static RequestProductRmsInfoOuterClass$RequestProductRmsInfo parseDelimitedFrom(final InputStream input) throws IOException {
        return (RequestProductRmsInfoOuterClass$RequestProductRmsInfo)parseDelimitedFrom(RequestProductRmsInfoOuterClass$RequestProductRmsInfo.DEFAULT_INSTANCE, input);
    }
    
    public static RequestProductRmsInfoOuterClass$RequestProductRmsInfo parseDelimitedFrom(final InputStream input, final ExtensionRegistryLite extensionRegistry) throws IOException {
        return (RequestProductRmsInfoOuterClass$RequestProductRmsInfo)parseDelimitedFrom(RequestProductRmsInfoOuterClass$RequestProductRmsInfo.DEFAULT_INSTANCE, input, extensionRegistry);
    }
    
    public static RequestProductRmsInfoOuterClass$RequestProductRmsInfo parseFrom(final CodedInputStream input) throws IOException {
        return (RequestProductRmsInfoOuterClass$RequestProductRmsInfo)GeneratedMessageLite.parseFrom(RequestProductRmsInfoOuterClass$RequestProductRmsInfo.DEFAULT_INSTANCE, input);
    }
    
    public static RequestProductRmsInfoOuterClass$RequestProductRmsInfo parseFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws IOException {
        return (RequestProductRmsInfoOuterClass$RequestProductRmsInfo)GeneratedMessageLite.parseFrom(RequestProductRmsInfoOuterClass$RequestProductRmsInfo.DEFAULT_INSTANCE, input, extensionRegistry);
    }
    
    public static RequestProductRmsInfoOuterClass$RequestProductRmsInfo$Builder newBuilder() {
        return (RequestProductRmsInfoOuterClass$RequestProductRmsInfo$Builder)RequestProductRmsInfoOuterClass$RequestProductRmsInfo.DEFAULT_INSTANCE.createBuilder();
    }
    
    public static RequestProductRmsInfoOuterClass$RequestProductRmsInfo$Builder newBuilder(final RequestProductRmsInfoOuterClass$RequestProductRmsInfo prototype) {
        return (RequestProductRmsInfoOuterClass$RequestProductRmsInfo$Builder)RequestProductRmsInfoOuterClass$RequestProductRmsInfo.DEFAULT_INSTANCE.createBuilder(prototype);
    }
    
    @Override
    protected final Object dynamicMethod(final GeneratedMessageLite.MethodToInvoke method, final Object arg0, final Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new RequestProductRmsInfoOuterClass$RequestProductRmsInfo();
            }
            case NEW_BUILDER: {
                return new RequestProductRmsInfoOuterClass$RequestProductRmsInfo$Builder();
            }
            case BUILD_MESSAGE_INFO: {
                final Object[] objects = { "bitField0_", "userMsg_", "accountId_", "fcmId_", "ibId_", "templateId_" };
                final String info = "\u0001\u0005\u0000\u0001\ue698\u0010\ufb63\u0012\u0005\u0000\u0001\u0001\ue698\u0010\u001a\uf998\u0012\u1008\u0003\uf99d\u0012\u1008\u0001\uf99e\u0012\u1008\u0002\ufb63\u0012\u1504\u0000";
                return newMessageInfo(RequestProductRmsInfoOuterClass$RequestProductRmsInfo.DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return RequestProductRmsInfoOuterClass$RequestProductRmsInfo.DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<RequestProductRmsInfoOuterClass$RequestProductRmsInfo> parser = RequestProductRmsInfoOuterClass$RequestProductRmsInfo.PARSER;
                if (parser == null) {
                    synchronized (RequestProductRmsInfoOuterClass$RequestProductRmsInfo.class) {
                        parser = RequestProductRmsInfoOuterClass$RequestProductRmsInfo.PARSER;
                        if (parser == null) {
                            parser = (RequestProductRmsInfoOuterClass$RequestProductRmsInfo.PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<RequestProductRmsInfoOuterClass$RequestProductRmsInfo>(RequestProductRmsInfoOuterClass$RequestProductRmsInfo.DEFAULT_INSTANCE));
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return this.memoizedIsInitialized;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                this.memoizedIsInitialized = (byte)((arg0 == null) ? 0 : 1);
                return null;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }
    }
    
    static {
        DEFAULT_INSTANCE = new RequestProductRmsInfoOuterClass$RequestProductRmsInfo();
        GeneratedMessageLite.registerDefaultInstance(RequestProductRmsInfoOuterClass$RequestProductRmsInfo.class, RequestProductRmsInfoOuterClass$RequestProductRmsInfo.DEFAULT_INSTANCE);
    }
    
    public static RequestProductRmsInfoOuterClass$RequestProductRmsInfo getDefaultInstance() {
        return RequestProductRmsInfoOuterClass$RequestProductRmsInfo.DEFAULT_INSTANCE;
    }
    
    public static Parser<RequestProductRmsInfoOuterClass$RequestProductRmsInfo> parser() {
        return RequestProductRmsInfoOuterClass$RequestProductRmsInfo.DEFAULT_INSTANCE.getParserForType();
    }
}
