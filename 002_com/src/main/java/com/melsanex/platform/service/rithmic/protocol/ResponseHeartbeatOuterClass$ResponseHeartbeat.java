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

/**
 * Protobuf type {@code ResponseHeartbeat}
 */
public final class ResponseHeartbeatOuterClass$ResponseHeartbeat extends GeneratedMessageLite<ResponseHeartbeatOuterClass$ResponseHeartbeat, ResponseHeartbeatOuterClass$ResponseHeartbeat$Builder> implements ResponseHeartbeatOuterClass$ResponseHeartbeatOrBuilder {
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private Internal.ProtobufList userMsg_;
    public static final int RP_CODE_FIELD_NUMBER = 132766;
    private Internal.ProtobufList rpCode_;
    public static final int SSBOE_FIELD_NUMBER = 150100;
    private int ssboe_;
    public static final int USECS_FIELD_NUMBER = 150101;
    private int usecs_;

    private ResponseHeartbeatOuterClass$ResponseHeartbeat() {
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

    final void setTemplateId(int n) {
        this.bitField0_ |= 1;
        this.templateId_ = n;
    }

    final void clearTemplateId() {
        this.bitField0_ &= -2;
        this.templateId_ = 0;
    }

    @Override
    public List getUserMsgList() {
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
    public ByteString getUserMsgBytes(int n) {
        return ByteString.copyFromUtf8((String)this.userMsg_.get(n));
    }

    private void ensureUserMsgIsMutable() {
        Internal.ProtobufList protobufList = this.userMsg_;
        if (!protobufList.isModifiable()) {
            this.userMsg_ = GeneratedMessageLite.mutableCopy(protobufList);
        }
    }

    final void setUserMsg(int n, String string) {
        string.getClass();
        this.ensureUserMsgIsMutable();
        this.userMsg_.set(n, string);
    }

    final void addUserMsg(String string) {
        string.getClass();
        this.ensureUserMsgIsMutable();
        this.userMsg_.add(string);
    }

    final void addAllUserMsg(Iterable iterable) {
        this.ensureUserMsgIsMutable();
        AbstractMessageLite.addAll(iterable, this.userMsg_);
    }

    final void clearUserMsg() {
        this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addUserMsgBytes(ByteString byteString) {
        this.ensureUserMsgIsMutable();
        this.userMsg_.add(byteString.toStringUtf8());
    }

    @Override
    public List getRpCodeList() {
        return this.rpCode_;
    }

    @Override
    public int getRpCodeCount() {
        return this.rpCode_.size();
    }

    @Override
    public String getRpCode(int n) {
        return (String)this.rpCode_.get(n);
    }

    @Override
    public ByteString getRpCodeBytes(int n) {
        return ByteString.copyFromUtf8((String)this.rpCode_.get(n));
    }

    private void ensureRpCodeIsMutable() {
        Internal.ProtobufList protobufList = this.rpCode_;
        if (!protobufList.isModifiable()) {
            this.rpCode_ = GeneratedMessageLite.mutableCopy(protobufList);
        }
    }

    final void setRpCode(int n, String string) {
        string.getClass();
        this.ensureRpCodeIsMutable();
        this.rpCode_.set(n, string);
    }

    final void addRpCode(String string) {
        string.getClass();
        this.ensureRpCodeIsMutable();
        this.rpCode_.add(string);
    }

    final void addAllRpCode(Iterable iterable) {
        this.ensureRpCodeIsMutable();
        AbstractMessageLite.addAll(iterable, this.rpCode_);
    }

    final void clearRpCode() {
        this.rpCode_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addRpCodeBytes(ByteString byteString) {
        this.ensureRpCodeIsMutable();
        this.rpCode_.add(byteString.toStringUtf8());
    }

    @Override
    public boolean hasSsboe() {
        return (this.bitField0_ & 2) != 0;
    }

    @Override
    public int getSsboe() {
        return this.ssboe_;
    }

    final void setSsboe(int n) {
        this.bitField0_ |= 2;
        this.ssboe_ = n;
    }

    final void clearSsboe() {
        this.bitField0_ &= -3;
        this.ssboe_ = 0;
    }

    @Override
    public boolean hasUsecs() {
        return (4 & this.bitField0_) != 0;
    }

    @Override
    public int getUsecs() {
        return this.usecs_;
    }

    final void setUsecs(int n) {
        this.bitField0_ |= 4;
        this.usecs_ = n;
    }

    final void clearUsecs() {
        this.bitField0_ &= -5;
        this.usecs_ = 0;
    }

    public static ResponseHeartbeatOuterClass$ResponseHeartbeat parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return (ResponseHeartbeatOuterClass$ResponseHeartbeat)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static ResponseHeartbeatOuterClass$ResponseHeartbeat parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (ResponseHeartbeatOuterClass$ResponseHeartbeat)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static ResponseHeartbeatOuterClass$ResponseHeartbeat parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (ResponseHeartbeatOuterClass$ResponseHeartbeat)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static ResponseHeartbeatOuterClass$ResponseHeartbeat parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (ResponseHeartbeatOuterClass$ResponseHeartbeat)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static ResponseHeartbeatOuterClass$ResponseHeartbeat parseFrom(byte[] byArray) throws InvalidProtocolBufferException {
        return (ResponseHeartbeatOuterClass$ResponseHeartbeat)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byArray);
    }

    public static ResponseHeartbeatOuterClass$ResponseHeartbeat parseFrom(byte[] byArray, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (ResponseHeartbeatOuterClass$ResponseHeartbeat)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byArray, extensionRegistryLite);
    }

    public static ResponseHeartbeatOuterClass$ResponseHeartbeat parseFrom(InputStream inputStream) throws IOException {
        return (ResponseHeartbeatOuterClass$ResponseHeartbeat)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ResponseHeartbeatOuterClass$ResponseHeartbeat parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (ResponseHeartbeatOuterClass$ResponseHeartbeat)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static ResponseHeartbeatOuterClass$ResponseHeartbeat parseDelimitedFrom(InputStream inputStream) throws IOException {
        return (ResponseHeartbeatOuterClass$ResponseHeartbeat)ResponseHeartbeatOuterClass$ResponseHeartbeat.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ResponseHeartbeatOuterClass$ResponseHeartbeat parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (ResponseHeartbeatOuterClass$ResponseHeartbeat)ResponseHeartbeatOuterClass$ResponseHeartbeat.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static ResponseHeartbeatOuterClass$ResponseHeartbeat parseFrom(CodedInputStream codedInputStream) throws IOException {
        return (ResponseHeartbeatOuterClass$ResponseHeartbeat)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static ResponseHeartbeatOuterClass$ResponseHeartbeat parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (ResponseHeartbeatOuterClass$ResponseHeartbeat)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static ResponseHeartbeatOuterClass$ResponseHeartbeat$Builder newBuilder() {
        return (ResponseHeartbeatOuterClass$ResponseHeartbeat$Builder)DEFAULT_INSTANCE.createBuilder();
    }

    public static ResponseHeartbeatOuterClass$ResponseHeartbeat$Builder newBuilder(ResponseHeartbeatOuterClass$ResponseHeartbeat prototype) {
        return (ResponseHeartbeatOuterClass$ResponseHeartbeat$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
    }

    // 2 = not yet computed
    private byte memoizedIsInitialized = 2;
    static final ResponseHeartbeatOuterClass$ResponseHeartbeat DEFAULT_INSTANCE;
    private static volatile Parser PARSER;

    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            default: {
                throw new UnsupportedOperationException();
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return this.memoizedIsInitialized;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                this.memoizedIsInitialized = (byte)(arg0 == null ? 0 : 1);
                return null;
            }
            case BUILD_MESSAGE_INFO: {
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0005\u0000\u0001\ue698\u0010\ufb63\u0012\u0005\u0000\u0002\u0001\ue698\u0010\u001a\ue69e\u0010\u001a\uea54\u0012\u1004\u0001\uea55\u0012\u1004\u0002\ufb63\u0012\u1504\u0000", new Object[]{"bitField0_", "userMsg_", "rpCode_", "ssboe_", "usecs_", "templateId_"});
            }
            case NEW_MUTABLE_INSTANCE: {
                return new ResponseHeartbeatOuterClass$ResponseHeartbeat();
            }
            case NEW_BUILDER: {
                return new ResponseHeartbeatOuterClass$ResponseHeartbeat$Builder();
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: 
        }
        // GET_PARSER: lazily create the parser with double-checked locking
        Parser parser = PARSER;
        if (parser == null) {
            Class<ResponseHeartbeatOuterClass$ResponseHeartbeat> lockClass = ResponseHeartbeatOuterClass$ResponseHeartbeat.class;
            synchronized (lockClass) {
                parser = PARSER;
                if (parser == null) {
                    PARSER = parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                }
            }
        }
        return parser;
    }

    static {
        ResponseHeartbeatOuterClass$ResponseHeartbeat defaultInstance = new ResponseHeartbeatOuterClass$ResponseHeartbeat();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(ResponseHeartbeatOuterClass$ResponseHeartbeat.class, defaultInstance);
    }

    public static ResponseHeartbeatOuterClass$ResponseHeartbeat getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
