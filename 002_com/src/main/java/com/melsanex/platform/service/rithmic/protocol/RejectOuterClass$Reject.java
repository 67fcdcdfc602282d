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

public final class RejectOuterClass$Reject extends GeneratedMessageLite<RejectOuterClass$Reject, RejectOuterClass$Reject$Builder> implements RejectOuterClass$RejectOrBuilder {
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private Internal.ProtobufList<String> userMsg_ = GeneratedMessageLite.emptyProtobufList();
    public static final int RP_CODE_FIELD_NUMBER = 132766;
    private Internal.ProtobufList<String> rpCode_ = GeneratedMessageLite.emptyProtobufList();
    private byte memoizedIsInitialized = 2;
    static final RejectOuterClass$Reject DEFAULT_INSTANCE = new RejectOuterClass$Reject();
    private static volatile Parser<RejectOuterClass$Reject> PARSER;

    private RejectOuterClass$Reject() {
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RejectOuterClass$RejectOrBuilder
    public boolean hasTemplateId() {
        return (this.bitField0_ & 1) != 0;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RejectOuterClass$RejectOrBuilder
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

    @Override // com.melsanex.platform.service.rithmic.protocol.RejectOuterClass$RejectOrBuilder
    public List<String> getUserMsgList() {
        return this.userMsg_;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RejectOuterClass$RejectOrBuilder
    public int getUserMsgCount() {
        return this.userMsg_.size();
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RejectOuterClass$RejectOrBuilder
    public String getUserMsg(int index) {
        return (String) this.userMsg_.get(index);
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RejectOuterClass$RejectOrBuilder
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

    @Override // com.melsanex.platform.service.rithmic.protocol.RejectOuterClass$RejectOrBuilder
    public List<String> getRpCodeList() {
        return this.rpCode_;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RejectOuterClass$RejectOrBuilder
    public int getRpCodeCount() {
        return this.rpCode_.size();
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RejectOuterClass$RejectOrBuilder
    public String getRpCode(int index) {
        return (String) this.rpCode_.get(index);
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RejectOuterClass$RejectOrBuilder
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

    public static RejectOuterClass$Reject parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return (RejectOuterClass$Reject) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static RejectOuterClass$Reject parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (RejectOuterClass$Reject) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RejectOuterClass$Reject parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (RejectOuterClass$Reject) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static RejectOuterClass$Reject parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (RejectOuterClass$Reject) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RejectOuterClass$Reject parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (RejectOuterClass$Reject) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static RejectOuterClass$Reject parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (RejectOuterClass$Reject) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RejectOuterClass$Reject parseFrom(InputStream input) throws IOException {
        return (RejectOuterClass$Reject) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static RejectOuterClass$Reject parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (RejectOuterClass$Reject) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RejectOuterClass$Reject parseDelimitedFrom(InputStream input) throws IOException {
        return (RejectOuterClass$Reject) parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static RejectOuterClass$Reject parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (RejectOuterClass$Reject) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RejectOuterClass$Reject parseFrom(CodedInputStream input) throws IOException {
        return (RejectOuterClass$Reject) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static RejectOuterClass$Reject parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (RejectOuterClass$Reject) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RejectOuterClass$Reject$Builder newBuilder() {
        return (RejectOuterClass$Reject$Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static RejectOuterClass$Reject$Builder newBuilder(RejectOuterClass$Reject prototype) {
        return (RejectOuterClass$Reject$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new RejectOuterClass$Reject();
            case NEW_BUILDER:
                return new RejectOuterClass$Reject$Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0003\0\u0001\ue698\u0010\ufb63\u0012\u0003\0\u0002\u0001\ue698\u0010\u001a\ue69e\u0010\u001a\ufb63\u0012\u1504\0", new Object[]{"bitField0_", "userMsg_", "rpCode_", "templateId_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<RejectOuterClass$Reject> parser = PARSER;
                if (parser == null) {
                    synchronized (RejectOuterClass$Reject.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return memoizedIsInitialized;
            case SET_MEMOIZED_IS_INITIALIZED:
                memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(RejectOuterClass$Reject.class, DEFAULT_INSTANCE);
    }

    public static RejectOuterClass$Reject getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<RejectOuterClass$Reject> parser() {
        return (Parser) DEFAULT_INSTANCE.getParserForType();
    }
}
