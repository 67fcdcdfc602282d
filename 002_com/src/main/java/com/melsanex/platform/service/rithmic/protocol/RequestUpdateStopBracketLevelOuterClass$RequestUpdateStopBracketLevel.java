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

public final class RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel extends GeneratedMessageLite<RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel, RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel$Builder> implements RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevelOrBuilder {
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private Internal.ProtobufList<String> userMsg_ = GeneratedMessageLite.emptyProtobufList();
    public static final int FCM_ID_FIELD_NUMBER = 154013;
    private String fcmId_ = "";
    public static final int IB_ID_FIELD_NUMBER = 154014;
    private String ibId_ = "";
    public static final int ACCOUNT_ID_FIELD_NUMBER = 154008;
    private String accountId_ = "";
    public static final int BASKET_ID_FIELD_NUMBER = 110300;
    private String basketId_ = "";
    public static final int LEVEL_FIELD_NUMBER = 154244;
    private int level_;
    public static final int STOP_TICKS_FIELD_NUMBER = 154458;
    private int stopTicks_;

    private RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel() {
    }

    @Override
    public boolean hasTemplateId() {
        return (this.bitField0_ & 1) != 0;
    }

    @Override
    public int getTemplateId() {
        return this.templateId_;
    }

    final void setTemplateId(int value) {
        this.bitField0_ |= 1;
        this.templateId_ = value;
    }

    final void clearTemplateId() {
        this.bitField0_ &= ~1;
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
    public String getUserMsg(int n) {
        return (String)this.userMsg_.get(n);
    }

    @Override
    public ByteString getUserMsgBytes(int index) {
        return ByteString.copyFromUtf8((String)this.userMsg_.get(index));
    }

    private void ensureUserMsgIsMutable() {
        Internal.ProtobufList<String> internal$ProtobufList = this.userMsg_;
        if (!internal$ProtobufList.isModifiable()) {
            this.userMsg_ = GeneratedMessageLite.mutableCopy(internal$ProtobufList);
        }
    }

    final void setUserMsg(int index, String value) {
        value.getClass();
        this.ensureUserMsgIsMutable();
        this.userMsg_.set(index, value);
    }

    final void addUserMsg(String value) {
        value.getClass();
        this.ensureUserMsgIsMutable();
        this.userMsg_.add(value);
    }

    final void addAllUserMsg(Iterable<String> values) {
        this.ensureUserMsgIsMutable();
        AbstractMessageLite.addAll(values, this.userMsg_);
    }

    final void clearUserMsg() {
        this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addUserMsgBytes(ByteString bytes) {
        this.ensureUserMsgIsMutable();
        this.userMsg_.add(bytes.toStringUtf8());
    }

    @Override
    public boolean hasFcmId() {
        return (this.bitField0_ & 2) != 0;
    }

    @Override
    public String getFcmId() {
        return this.fcmId_;
    }

    @Override
    public ByteString getFcmIdBytes() {
        return ByteString.copyFromUtf8(this.fcmId_);
    }

    final void setFcmId(String value) {
        value.getClass();
        this.bitField0_ |= 2;
        this.fcmId_ = value;
    }

    final void clearFcmId() {
        this.bitField0_ &= ~2;
        this.fcmId_ = getDefaultInstance().getFcmId();
    }

    final void setFcmIdBytes(ByteString bytes) {
        this.fcmId_ = bytes.toStringUtf8();
        this.bitField0_ |= 2;
    }

    @Override
    public boolean hasIbId() {
        return (this.bitField0_ & 4) != 0;
    }

    @Override
    public String getIbId() {
        return this.ibId_;
    }

    @Override
    public ByteString getIbIdBytes() {
        return ByteString.copyFromUtf8(this.ibId_);
    }

    final void setIbId(String value) {
        value.getClass();
        this.bitField0_ |= 4;
        this.ibId_ = value;
    }

    final void clearIbId() {
        this.bitField0_ &= ~4;
        this.ibId_ = getDefaultInstance().getIbId();
    }

    final void setIbIdBytes(ByteString bytes) {
        this.ibId_ = bytes.toStringUtf8();
        this.bitField0_ |= 4;
    }

    @Override
    public boolean hasAccountId() {
        return (this.bitField0_ & 8) != 0;
    }

    @Override
    public String getAccountId() {
        return this.accountId_;
    }

    @Override
    public ByteString getAccountIdBytes() {
        return ByteString.copyFromUtf8(this.accountId_);
    }

    final void setAccountId(String value) {
        value.getClass();
        this.bitField0_ |= 8;
        this.accountId_ = value;
    }

    final void clearAccountId() {
        this.bitField0_ &= ~8;
        this.accountId_ = getDefaultInstance().getAccountId();
    }

    final void setAccountIdBytes(ByteString bytes) {
        this.accountId_ = bytes.toStringUtf8();
        this.bitField0_ |= 8;
    }

    @Override
    public boolean hasBasketId() {
        return (this.bitField0_ & 16) != 0;
    }

    @Override
    public String getBasketId() {
        return this.basketId_;
    }

    @Override
    public ByteString getBasketIdBytes() {
        return ByteString.copyFromUtf8(this.basketId_);
    }

    final void setBasketId(String value) {
        value.getClass();
        this.bitField0_ |= 16;
        this.basketId_ = value;
    }

    final void clearBasketId() {
        this.bitField0_ &= ~16;
        this.basketId_ = getDefaultInstance().getBasketId();
    }

    final void setBasketIdBytes(ByteString bytes) {
        this.basketId_ = bytes.toStringUtf8();
        this.bitField0_ |= 16;
    }

    @Override
    public boolean hasLevel() {
        return (this.bitField0_ & 32) != 0;
    }

    @Override
    public int getLevel() {
        return this.level_;
    }

    final void setLevel(int value) {
        this.bitField0_ |= 32;
        this.level_ = value;
    }

    final void clearLevel() {
        this.bitField0_ &= ~32;
        this.level_ = 0;
    }

    @Override
    public boolean hasStopTicks() {
        return (this.bitField0_ & 64) != 0;
    }

    @Override
    public int getStopTicks() {
        return this.stopTicks_;
    }

    final void setStopTicks(int value) {
        this.bitField0_ |= 64;
        this.stopTicks_ = value;
    }

    final void clearStopTicks() {
        this.bitField0_ &= ~64;
        this.stopTicks_ = 0;
    }

    public static RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return (RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel parseFrom(InputStream input) throws IOException {
        return (RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel parseDelimitedFrom(InputStream input) throws IOException {
        return (RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel parseFrom(CodedInputStream input) throws IOException {
        return (RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel$Builder newBuilder() {
        return (RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel$Builder)DEFAULT_INSTANCE.createBuilder();
    }

    public static RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel$Builder newBuilder(RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel prototype) {
        return (RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
    }

    private byte memoizedIsInitialized = 2;
    static final RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel DEFAULT_INSTANCE;
    private static volatile Parser<RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel> PARSER;

    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel();
            case NEW_BUILDER:
                return new RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel$Builder();
            case BUILD_MESSAGE_INFO: {
                Object[] objects = {"bitField0_", "basketId_", "userMsg_", "accountId_", "fcmId_", "ibId_", "level_", "stopTicks_", "templateId_"};
                return newMessageInfo(DEFAULT_INSTANCE, "\u0001\b\0\u0001\ueedc\r\ufb63\u0012\b\0\u0001\u0001\ueedc\r\u1008\u0004\ue698\u0010\u001a\uf998\u0012\u1008\u0003\uf99d\u0012\u1008\u0001\uf99e\u0012\u1008\u0002\ufa84\u0012\u1004\u0005\ufb5a\u0012\u1004\u0006\ufb63\u0012\u1504\0", objects);
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER: {
                // lazily create the parser with double-checked locking
                Parser<RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel> parser = PARSER;
                if (parser == null) {
                    synchronized (RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED:
                return this.memoizedIsInitialized;
            case SET_MEMOIZED_IS_INITIALIZED:
                this.memoizedIsInitialized = (byte)(arg0 == null ? 0 : 1);
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel defaultInstance = new RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel.class, defaultInstance);
    }
}
