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

public final class RequestHeartbeatOuterClass$RequestHeartbeat extends GeneratedMessageLite<RequestHeartbeatOuterClass$RequestHeartbeat, RequestHeartbeatOuterClass$RequestHeartbeat$Builder> implements RequestHeartbeatOuterClass$RequestHeartbeatOrBuilder {
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private Internal.ProtobufList userMsg_;
    public static final int SSBOE_FIELD_NUMBER = 150100;
    private int ssboe_;
    public static final int USECS_FIELD_NUMBER = 150101;
    private int usecs_;
    private byte memoizedIsInitialized = 2;
    static final RequestHeartbeatOuterClass$RequestHeartbeat DEFAULT_INSTANCE;
    private static volatile Parser PARSER;

    private RequestHeartbeatOuterClass$RequestHeartbeat() {
        this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestHeartbeatOuterClass$RequestHeartbeatOrBuilder
    public boolean hasTemplateId() {
        return (this.bitField0_ & 1) != 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestHeartbeatOuterClass$RequestHeartbeatOrBuilder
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

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestHeartbeatOuterClass$RequestHeartbeatOrBuilder
    public List getUserMsgList() {
        return this.userMsg_;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestHeartbeatOuterClass$RequestHeartbeatOrBuilder
    public int getUserMsgCount() {
        return this.userMsg_.size();
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestHeartbeatOuterClass$RequestHeartbeatOrBuilder
    public String getUserMsg(int index) {
        return (String)this.userMsg_.get(index);
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestHeartbeatOuterClass$RequestHeartbeatOrBuilder
    public ByteString getUserMsgBytes(int index) {
        return ByteString.copyFromUtf8((String)this.userMsg_.get(index));
    }

    private void ensureUserMsgIsMutable() {
        Internal.ProtobufList tmp = this.userMsg_;
        if (!tmp.isModifiable()) {
            this.userMsg_ = GeneratedMessageLite.mutableCopy(tmp);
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

    final void addAllUserMsg(Iterable values) {
        this.ensureUserMsgIsMutable();
        AbstractMessageLite.addAll(values, this.userMsg_);
    }

    final void clearUserMsg() {
        this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addUserMsgBytes(ByteString value) {
        this.ensureUserMsgIsMutable();
        this.userMsg_.add(value.toStringUtf8());
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestHeartbeatOuterClass$RequestHeartbeatOrBuilder
    public boolean hasSsboe() {
        return (this.bitField0_ & 2) != 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestHeartbeatOuterClass$RequestHeartbeatOrBuilder
    public int getSsboe() {
        return this.ssboe_;
    }

    final void setSsboe(int value) {
        this.bitField0_ |= 2;
        this.ssboe_ = value;
    }

    final void clearSsboe() {
        this.bitField0_ &= -3;
        this.ssboe_ = 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestHeartbeatOuterClass$RequestHeartbeatOrBuilder
    public boolean hasUsecs() {
        return (this.bitField0_ & 4) != 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestHeartbeatOuterClass$RequestHeartbeatOrBuilder
    public int getUsecs() {
        return this.usecs_;
    }

    final void setUsecs(int value) {
        this.bitField0_ |= 4;
        this.usecs_ = value;
    }

    final void clearUsecs() {
        this.bitField0_ &= -5;
        this.usecs_ = 0;
    }

    public static RequestHeartbeatOuterClass$RequestHeartbeat parseFrom(ByteBuffer data) throws com.google.protobuf.InvalidProtocolBufferException {
        return (RequestHeartbeatOuterClass$RequestHeartbeat)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static RequestHeartbeatOuterClass$RequestHeartbeat parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        return (RequestHeartbeatOuterClass$RequestHeartbeat)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RequestHeartbeatOuterClass$RequestHeartbeat parseFrom(ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
        return (RequestHeartbeatOuterClass$RequestHeartbeat)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static RequestHeartbeatOuterClass$RequestHeartbeat parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        return (RequestHeartbeatOuterClass$RequestHeartbeat)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RequestHeartbeatOuterClass$RequestHeartbeat parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
        return (RequestHeartbeatOuterClass$RequestHeartbeat)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static RequestHeartbeatOuterClass$RequestHeartbeat parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        return (RequestHeartbeatOuterClass$RequestHeartbeat)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RequestHeartbeatOuterClass$RequestHeartbeat parseFrom(InputStream input) throws java.io.IOException {
        return (RequestHeartbeatOuterClass$RequestHeartbeat)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static RequestHeartbeatOuterClass$RequestHeartbeat parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (RequestHeartbeatOuterClass$RequestHeartbeat)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RequestHeartbeatOuterClass$RequestHeartbeat parseDelimitedFrom(InputStream input) throws java.io.IOException {
        return (RequestHeartbeatOuterClass$RequestHeartbeat)parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static RequestHeartbeatOuterClass$RequestHeartbeat parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (RequestHeartbeatOuterClass$RequestHeartbeat)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RequestHeartbeatOuterClass$RequestHeartbeat parseFrom(CodedInputStream input) throws java.io.IOException {
        return (RequestHeartbeatOuterClass$RequestHeartbeat)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static RequestHeartbeatOuterClass$RequestHeartbeat parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (RequestHeartbeatOuterClass$RequestHeartbeat)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RequestHeartbeatOuterClass$RequestHeartbeat$Builder newBuilder() {
        return (RequestHeartbeatOuterClass$RequestHeartbeat$Builder)DEFAULT_INSTANCE.createBuilder();
    }

    public static RequestHeartbeatOuterClass$RequestHeartbeat$Builder newBuilder(RequestHeartbeatOuterClass$RequestHeartbeat prototype) {
        return (RequestHeartbeatOuterClass$RequestHeartbeat$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
    }

    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new RequestHeartbeatOuterClass$RequestHeartbeat();
            case NEW_BUILDER:
                return new RequestHeartbeatOuterClass$RequestHeartbeat$Builder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = new Object[]{"bitField0_", "userMsg_", "ssboe_", "usecs_", "templateId_"};
                String info = "\u0001\u0004\u0000\u0001\ue698\u0010\ufb63\u0012\u0004\u0000\u0001\u0001\ue698\u0010\u001a\uea54\u0012\u1004\u0001\uea55\u0012\u1004\u0002\ufb63\u0012\u1504\u0000";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized(RequestHeartbeatOuterClass$RequestHeartbeat.class) {
                        parser = PARSER;
                        if (parser == null) {
                            PARSER = parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        }
                    }
                }

                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return this.memoizedIsInitialized;
            case SET_MEMOIZED_IS_INITIALIZED:
                this.memoizedIsInitialized = (byte)(arg0 == null ? 0 : 1);
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static RequestHeartbeatOuterClass$RequestHeartbeat getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        RequestHeartbeatOuterClass$RequestHeartbeat defaultInstance = new RequestHeartbeatOuterClass$RequestHeartbeat();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(RequestHeartbeatOuterClass$RequestHeartbeat.class, defaultInstance);
    }
}
