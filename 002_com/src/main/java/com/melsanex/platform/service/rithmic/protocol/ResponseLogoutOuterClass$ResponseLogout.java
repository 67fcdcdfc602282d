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

public final class ResponseLogoutOuterClass$ResponseLogout extends GeneratedMessageLite<ResponseLogoutOuterClass$ResponseLogout, ResponseLogoutOuterClass$ResponseLogout$Builder> implements ResponseLogoutOuterClass$ResponseLogoutOrBuilder {
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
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

    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private Internal.ProtobufList userMsg_ = GeneratedMessageLite.emptyProtobufList();
    @Override
    public List getUserMsgList() {
        return this.userMsg_;
    }
    @Override
    public int getUserMsgCount() {
        return this.userMsg_.size();
    }
    @Override
    public String getUserMsg(int index) {
        return (String)this.userMsg_.get(index);
    }
    @Override
    public ByteString getUserMsgBytes(int index) {
        return ByteString.copyFromUtf8((String)this.userMsg_.get(index));
    }
    private void ensureUserMsgIsMutable() {
        Internal.ProtobufList tmp = this.userMsg_;
        if(!tmp.isModifiable()) {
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
    final void addAllUserMsg(Iterable values) {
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

    public static final int RP_CODE_FIELD_NUMBER = 132766;
    private Internal.ProtobufList rpCode_ = GeneratedMessageLite.emptyProtobufList();
    @Override
    public List getRpCodeList() {
        return this.rpCode_;
    }
    @Override
    public int getRpCodeCount() {
        return this.rpCode_.size();
    }
    @Override
    public String getRpCode(int index) {
        return (String)this.rpCode_.get(index);
    }
    @Override
    public ByteString getRpCodeBytes(int index) {
        return ByteString.copyFromUtf8((String)this.rpCode_.get(index));
    }
    private void ensureRpCodeIsMutable() {
        Internal.ProtobufList tmp = this.rpCode_;
        if(!tmp.isModifiable()) {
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
    final void addAllRpCode(Iterable values) {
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

    public static ResponseLogoutOuterClass$ResponseLogout parseFrom(ByteBuffer data) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseLogoutOuterClass$ResponseLogout)GeneratedMessageLite.parseFrom(ResponseLogoutOuterClass$ResponseLogout.DEFAULT_INSTANCE, data);
    }
    public static ResponseLogoutOuterClass$ResponseLogout parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseLogoutOuterClass$ResponseLogout)GeneratedMessageLite.parseFrom(ResponseLogoutOuterClass$ResponseLogout.DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResponseLogoutOuterClass$ResponseLogout parseFrom(ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseLogoutOuterClass$ResponseLogout)GeneratedMessageLite.parseFrom(ResponseLogoutOuterClass$ResponseLogout.DEFAULT_INSTANCE, data);
    }
    public static ResponseLogoutOuterClass$ResponseLogout parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseLogoutOuterClass$ResponseLogout)GeneratedMessageLite.parseFrom(ResponseLogoutOuterClass$ResponseLogout.DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResponseLogoutOuterClass$ResponseLogout parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseLogoutOuterClass$ResponseLogout)GeneratedMessageLite.parseFrom(ResponseLogoutOuterClass$ResponseLogout.DEFAULT_INSTANCE, data);
    }
    public static ResponseLogoutOuterClass$ResponseLogout parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseLogoutOuterClass$ResponseLogout)GeneratedMessageLite.parseFrom(ResponseLogoutOuterClass$ResponseLogout.DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResponseLogoutOuterClass$ResponseLogout parseFrom(InputStream input) throws java.io.IOException {
        return (ResponseLogoutOuterClass$ResponseLogout)GeneratedMessageLite.parseFrom(ResponseLogoutOuterClass$ResponseLogout.DEFAULT_INSTANCE, input);
    }
    public static ResponseLogoutOuterClass$ResponseLogout parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (ResponseLogoutOuterClass$ResponseLogout)GeneratedMessageLite.parseFrom(ResponseLogoutOuterClass$ResponseLogout.DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ResponseLogoutOuterClass$ResponseLogout parseDelimitedFrom(InputStream input) throws java.io.IOException {
        return (ResponseLogoutOuterClass$ResponseLogout)ResponseLogoutOuterClass$ResponseLogout.parseDelimitedFrom(ResponseLogoutOuterClass$ResponseLogout.DEFAULT_INSTANCE, input);
    }
    public static ResponseLogoutOuterClass$ResponseLogout parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (ResponseLogoutOuterClass$ResponseLogout)ResponseLogoutOuterClass$ResponseLogout.parseDelimitedFrom(ResponseLogoutOuterClass$ResponseLogout.DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ResponseLogoutOuterClass$ResponseLogout parseFrom(CodedInputStream input) throws java.io.IOException {
        return (ResponseLogoutOuterClass$ResponseLogout)GeneratedMessageLite.parseFrom(ResponseLogoutOuterClass$ResponseLogout.DEFAULT_INSTANCE, input);
    }
    public static ResponseLogoutOuterClass$ResponseLogout parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (ResponseLogoutOuterClass$ResponseLogout)GeneratedMessageLite.parseFrom(ResponseLogoutOuterClass$ResponseLogout.DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ResponseLogoutOuterClass$ResponseLogout$Builder newBuilder() {
        return (ResponseLogoutOuterClass$ResponseLogout$Builder)ResponseLogoutOuterClass$ResponseLogout.DEFAULT_INSTANCE.createBuilder();
    }
    public static ResponseLogoutOuterClass$ResponseLogout$Builder newBuilder(ResponseLogoutOuterClass$ResponseLogout prototype) {
        return (ResponseLogoutOuterClass$ResponseLogout$Builder)ResponseLogoutOuterClass$ResponseLogout.DEFAULT_INSTANCE.createBuilder(prototype);
    }

    static final ResponseLogoutOuterClass$ResponseLogout DEFAULT_INSTANCE;
    static {
        ResponseLogoutOuterClass$ResponseLogout defaultInstance = new ResponseLogoutOuterClass$ResponseLogout();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(ResponseLogoutOuterClass$ResponseLogout.class, defaultInstance);
    }

    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch(method) {
            case NEW_MUTABLE_INSTANCE:
                return new ResponseLogoutOuterClass$ResponseLogout();
            case NEW_BUILDER:
                return new ResponseLogoutOuterClass$ResponseLogout$Builder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = new Object[]{"bitField0_", "userMsg_", "rpCode_", "templateId_"};
                String info = "\u0001\u0003\u0000\u0001\ue698\u0010\ufb63\u0012\u0003\u0000\u0002\u0001\ue698\u0010\u001a\ue69e\u0010\u001a\ufb63\u0012\u1504\u0000";
                return GeneratedMessageLite.newMessageInfo(ResponseLogoutOuterClass$ResponseLogout.DEFAULT_INSTANCE, info, objects);
            case GET_DEFAULT_INSTANCE:
                return ResponseLogoutOuterClass$ResponseLogout.DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = ResponseLogoutOuterClass$ResponseLogout.PARSER;
                if(parser == null) {
                    synchronized(ResponseLogoutOuterClass$ResponseLogout.class) {
                        parser = ResponseLogoutOuterClass$ResponseLogout.PARSER;
                        if(parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(ResponseLogoutOuterClass$ResponseLogout.DEFAULT_INSTANCE);
                            ResponseLogoutOuterClass$ResponseLogout.PARSER = parser;
                        }
                    }
                }

                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf(this.memoizedIsInitialized);
            case SET_MEMOIZED_IS_INITIALIZED:
                this.memoizedIsInitialized = (byte)(arg0 == null? 0: 1);
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    private byte memoizedIsInitialized = 2;

    private volatile static Parser PARSER;
    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static ResponseLogoutOuterClass$ResponseLogout getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    private ResponseLogoutOuterClass$ResponseLogout() {
    }
}
