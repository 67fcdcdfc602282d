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

public final class ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying
        extends GeneratedMessageLite<ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying, ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying$Builder>
        implements ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlyingOrBuilder {
    private int bitField0_;
    private int templateId_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private Internal.ProtobufList<String> userMsg_;
    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private Internal.ProtobufList<String> rpCode_;
    public static final int RP_CODE_FIELD_NUMBER = 132766;
    static final ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying DEFAULT_INSTANCE;
    private byte memoizedIsInitialized = (byte) 2;
    private static volatile Parser<ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying> PARSER;

    private ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying() {
        this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
        this.rpCode_ = GeneratedMessageLite.emptyProtobufList();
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
        return (String) this.userMsg_.get(index);
    }

    @Override
    public ByteString getUserMsgBytes(int index) {
        return ByteString.copyFromUtf8((String) this.userMsg_.get(index));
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

    final void addAllUserMsg(Iterable<String> values) {
        ensureUserMsgIsMutable();
        AbstractMessageLite.addAll(values, this.userMsg_);
    }

    final void clearUserMsg() {
        this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addUserMsgBytes(ByteString value) {
        ensureUserMsgIsMutable();
        this.userMsg_.add(value.toStringUtf8());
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
        return (String) this.rpCode_.get(index);
    }

    @Override
    public ByteString getRpCodeBytes(int index) {
        return ByteString.copyFromUtf8((String) this.rpCode_.get(index));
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

    final void addAllRpCode(Iterable<String> values) {
        ensureRpCodeIsMutable();
        AbstractMessageLite.addAll(values, this.rpCode_);
    }

    final void clearRpCode() {
        this.rpCode_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addRpCodeBytes(ByteString value) {
        ensureRpCodeIsMutable();
        this.rpCode_.add(value.toStringUtf8());
    }

    public static ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return (ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying parseFrom(InputStream input) throws IOException {
        return (ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying parseDelimitedFrom(InputStream input) throws IOException {
        return (ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying)GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying)GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying parseFrom(CodedInputStream input) throws IOException {
        return (ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying$Builder newBuilder() {
        return (ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying$Builder)DEFAULT_INSTANCE.createBuilder();
    }

    public static ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying$Builder newBuilder(ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying prototype) {
        return (ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
    }

    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying();
            case NEW_BUILDER:
                return new ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying$Builder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = new Object[]{"bitField0_", "userMsg_", "rpCode_", "templateId_"};
                String info = "\u0001\u0003\u0000\u0001\ue698\u0010\ufb63\u0012\u0003\u0000\u0002\u0001\ue698\u0010\u001a\ue69e\u0010\u001a\ufb63\u0012\u1504\u0000";
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying> parser = PARSER;
                if (parser == null) {
                    synchronized (ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }

                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return this.memoizedIsInitialized;
            case SET_MEMOIZED_IS_INITIALIZED:
                this.memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        DEFAULT_INSTANCE = new ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying();
        GeneratedMessageLite.registerDefaultInstance(ResponseMarketDataUpdateByUnderlyingOuterClass$ResponseMarketDataUpdateByUnderlying.class, DEFAULT_INSTANCE);
    }
}
