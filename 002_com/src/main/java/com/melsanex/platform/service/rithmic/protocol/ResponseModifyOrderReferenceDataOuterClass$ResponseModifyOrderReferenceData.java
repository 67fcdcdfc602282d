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

public final class ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData extends GeneratedMessageLite<ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData, ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData$Builder> implements ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceDataOrBuilder {
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private Internal.ProtobufList userMsg_ = GeneratedMessageLite.emptyProtobufList();
    public static final int RP_CODE_FIELD_NUMBER = 132766;
    private Internal.ProtobufList rpCode_ = GeneratedMessageLite.emptyProtobufList();

    private ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData() {
    }

    @Override
    public boolean hasTemplateId() {
        return (this.bitField0_ & 1) != 0;
    }

    @Override
    public int getTemplateId() {
        return this.templateId_;
    }

    final void setTemplateId(int i) {
        this.bitField0_ |= 1;
        this.templateId_ = i;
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
    public String getUserMsg(int i) {
        return (String) this.userMsg_.get(i);
    }

    @Override
    public ByteString getUserMsgBytes(int i) {
        return ByteString.copyFromUtf8((String) this.userMsg_.get(i));
    }

    // Replaces a shared immutable list with a private mutable copy before writing.
    private void ensureUserMsgIsMutable() {
        Internal.ProtobufList internal$ProtobufList = this.userMsg_;
        if (!internal$ProtobufList.isModifiable()) {
            this.userMsg_ = GeneratedMessageLite.mutableCopy(internal$ProtobufList);
        }
    }

    final void setUserMsg(int i, String str) {
        str.getClass();
        ensureUserMsgIsMutable();
        this.userMsg_.set(i, str);
    }

    final void addUserMsg(String str) {
        str.getClass();
        ensureUserMsgIsMutable();
        this.userMsg_.add(str);
    }

    final void addAllUserMsg(Iterable iterable) {
        ensureUserMsgIsMutable();
        AbstractMessageLite.addAll(iterable, this.userMsg_);
    }

    final void clearUserMsg() {
        this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addUserMsgBytes(ByteString byteString) {
        ensureUserMsgIsMutable();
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
    public String getRpCode(int i) {
        return (String) this.rpCode_.get(i);
    }

    @Override
    public ByteString getRpCodeBytes(int i) {
        return ByteString.copyFromUtf8((String) this.rpCode_.get(i));
    }

    // Replaces a shared immutable list with a private mutable copy before writing.
    private void ensureRpCodeIsMutable() {
        Internal.ProtobufList internal$ProtobufList = this.rpCode_;
        if (!internal$ProtobufList.isModifiable()) {
            this.rpCode_ = GeneratedMessageLite.mutableCopy(internal$ProtobufList);
        }
    }

    final void setRpCode(int i, String str) {
        str.getClass();
        ensureRpCodeIsMutable();
        this.rpCode_.set(i, str);
    }

    final void addRpCode(String str) {
        str.getClass();
        ensureRpCodeIsMutable();
        this.rpCode_.add(str);
    }

    final void addAllRpCode(Iterable iterable) {
        ensureRpCodeIsMutable();
        AbstractMessageLite.addAll(iterable, this.rpCode_);
    }

    final void clearRpCode() {
        this.rpCode_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addRpCodeBytes(ByteString byteString) {
        ensureRpCodeIsMutable();
        this.rpCode_.add(byteString.toStringUtf8());
    }

    public static ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData parseFrom(ByteBuffer byteBuffer) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData parseFrom(ByteString byteString) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData parseFrom(byte[] bArr) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public static ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData parseFrom(InputStream inputStream) throws java.io.IOException {
        return (ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData parseDelimitedFrom(InputStream inputStream) throws java.io.IOException {
        return (ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData parseFrom(CodedInputStream codedInputStream) throws java.io.IOException {
        return (ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData$Builder newBuilder() {
        return (ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData$Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData$Builder newBuilder(ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData  responseModifyOrderReferenceData) {
        return (ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData$Builder) DEFAULT_INSTANCE.createBuilder(responseModifyOrderReferenceData);
    }

    private byte memoizedIsInitialized = 2;
    static final ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData DEFAULT_INSTANCE;
    private static volatile Parser PARSER;

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke generatedMessageLite$MethodToInvoke, Object obj, Object obj2) {
        switch (generatedMessageLite$MethodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData();
            case NEW_BUILDER:
                return new ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData$Builder();
            case BUILD_MESSAGE_INFO: {
                // Field names and encoded schema for the lite runtime's reflective parser.
                Object[] objArr = {"bitField0_", "userMsg_", "rpCode_", "templateId_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0003\u0000\u0001\ue698\u0010\ufb63\u0012\u0003\u0000\u0002\u0001\ue698\u0010\u001a\ue69e\u0010\u001a\ufb63\u0012\u1504\u0000", objArr);
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER: {
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED:
                return this.memoizedIsInitialized;
            case SET_MEMOIZED_IS_INITIALIZED:
                this.memoizedIsInitialized = (byte) (obj == null ? 0 : 1);
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData responseModifyOrderReferenceData = new ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData();
        DEFAULT_INSTANCE = responseModifyOrderReferenceData;
        GeneratedMessageLite.registerDefaultInstance(ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData.class, responseModifyOrderReferenceData);
    }

    public static ResponseModifyOrderReferenceDataOuterClass$ResponseModifyOrderReferenceData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
