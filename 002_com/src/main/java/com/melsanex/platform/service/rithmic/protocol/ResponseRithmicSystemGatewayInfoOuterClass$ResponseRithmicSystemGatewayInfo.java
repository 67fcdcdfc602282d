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

public final
class ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo
extends GeneratedMessageLite<ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo, ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder>
implements ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfoOrBuilder {
    private ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo() {
        this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
        this.rpCode_ = GeneratedMessageLite.emptyProtobufList();
        this.systemName_ = "";
        this.gatewayName_ = GeneratedMessageLite.emptyProtobufList();
        this.gatewayUri_ = GeneratedMessageLite.emptyProtobufList();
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
        Internal.ProtobufList list = this.userMsg_;
        if (!list.isModifiable()) {
            this.userMsg_ = GeneratedMessageLite.mutableCopy(list);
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
        AbstractMessageLite.addAll((Iterable)iterable, (List)this.userMsg_);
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
        Internal.ProtobufList list = this.rpCode_;
        if (!list.isModifiable()) {
            this.rpCode_ = GeneratedMessageLite.mutableCopy(list);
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
        AbstractMessageLite.addAll((Iterable)iterable, (List)this.rpCode_);
    }

    final void clearRpCode() {
        this.rpCode_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addRpCodeBytes(ByteString byteString) {
        this.ensureRpCodeIsMutable();
        this.rpCode_.add(byteString.toStringUtf8());
    }

    @Override
    public boolean hasSystemName() {
        return (this.bitField0_ & 2) != 0;
    }

    @Override
    public String getSystemName() {
        return this.systemName_;
    }

    @Override
    public ByteString getSystemNameBytes() {
        return ByteString.copyFromUtf8((String)this.systemName_);
    }

    final void setSystemName(String string) {
        string.getClass();
        this.bitField0_ |= 2;
        this.systemName_ = string;
    }

    final void clearSystemName() {
        this.bitField0_ &= -3;
        this.systemName_ = ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo.getDefaultInstance().getSystemName();
    }

    final void setSystemNameBytes(ByteString byteString) {
        this.systemName_ = byteString.toStringUtf8();
        this.bitField0_ |= 2;
    }

    @Override
    public List getGatewayNameList() {
        return this.gatewayName_;
    }

    @Override
    public int getGatewayNameCount() {
        return this.gatewayName_.size();
    }

    @Override
    public String getGatewayName(int n) {
        return (String)this.gatewayName_.get(n);
    }

    @Override
    public ByteString getGatewayNameBytes(int n) {
        return ByteString.copyFromUtf8((String)this.gatewayName_.get(n));
    }

    private void ensureGatewayNameIsMutable() {
        Internal.ProtobufList list = this.gatewayName_;
        if (!list.isModifiable()) {
            this.gatewayName_ = GeneratedMessageLite.mutableCopy(list);
        }
    }

    final void setGatewayName(int n, String string) {
        string.getClass();
        this.ensureGatewayNameIsMutable();
        this.gatewayName_.set(n, string);
    }

    final void addGatewayName(String string) {
        string.getClass();
        this.ensureGatewayNameIsMutable();
        this.gatewayName_.add(string);
    }

    final void addAllGatewayName(Iterable iterable) {
        this.ensureGatewayNameIsMutable();
        AbstractMessageLite.addAll((Iterable)iterable, (List)this.gatewayName_);
    }

    final void clearGatewayName() {
        this.gatewayName_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addGatewayNameBytes(ByteString byteString) {
        this.ensureGatewayNameIsMutable();
        this.gatewayName_.add(byteString.toStringUtf8());
    }

    @Override
    public List getGatewayUriList() {
        return this.gatewayUri_;
    }

    @Override
    public int getGatewayUriCount() {
        return this.gatewayUri_.size();
    }

    @Override
    public String getGatewayUri(int n) {
        return (String)this.gatewayUri_.get(n);
    }

    @Override
    public ByteString getGatewayUriBytes(int n) {
        return ByteString.copyFromUtf8((String)this.gatewayUri_.get(n));
    }

    private void ensureGatewayUriIsMutable() {
        Internal.ProtobufList list = this.gatewayUri_;
        if (!list.isModifiable()) {
            this.gatewayUri_ = GeneratedMessageLite.mutableCopy(list);
        }
    }

    final void setGatewayUri(int n, String string) {
        string.getClass();
        this.ensureGatewayUriIsMutable();
        this.gatewayUri_.set(n, string);
    }

    final void addGatewayUri(String string) {
        string.getClass();
        this.ensureGatewayUriIsMutable();
        this.gatewayUri_.add(string);
    }

    final void addAllGatewayUri(Iterable iterable) {
        this.ensureGatewayUriIsMutable();
        AbstractMessageLite.addAll((Iterable)iterable, (List)this.gatewayUri_);
    }

    final void clearGatewayUri() {
        this.gatewayUri_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addGatewayUriBytes(ByteString byteString) {
        this.ensureGatewayUriIsMutable();
        this.gatewayUri_.add(byteString.toStringUtf8());
    }

    public static ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo parseFrom(ByteBuffer byteBuffer) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo)GeneratedMessageLite.parseFrom((GeneratedMessageLite)DEFAULT_INSTANCE, (ByteBuffer)byteBuffer);
    }

    public static ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo)GeneratedMessageLite.parseFrom((GeneratedMessageLite)DEFAULT_INSTANCE, (ByteBuffer)byteBuffer, (ExtensionRegistryLite)extensionRegistryLite);
    }

    public static ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo parseFrom(ByteString byteString) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo)GeneratedMessageLite.parseFrom((GeneratedMessageLite)DEFAULT_INSTANCE, (ByteString)byteString);
    }

    public static ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo)GeneratedMessageLite.parseFrom((GeneratedMessageLite)DEFAULT_INSTANCE, (ByteString)byteString, (ExtensionRegistryLite)extensionRegistryLite);
    }

    public static ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo parseFrom(byte[] byArray) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo)GeneratedMessageLite.parseFrom((GeneratedMessageLite)DEFAULT_INSTANCE, (byte[])byArray);
    }

    public static ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo parseFrom(byte[] byArray, ExtensionRegistryLite extensionRegistryLite) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo)GeneratedMessageLite.parseFrom((GeneratedMessageLite)DEFAULT_INSTANCE, (byte[])byArray, (ExtensionRegistryLite)extensionRegistryLite);
    }

    public static ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo parseFrom(InputStream inputStream) throws java.io.IOException {
        return (ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo)GeneratedMessageLite.parseFrom((GeneratedMessageLite)DEFAULT_INSTANCE, (InputStream)inputStream);
    }

    public static ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo)GeneratedMessageLite.parseFrom((GeneratedMessageLite)DEFAULT_INSTANCE, (InputStream)inputStream, (ExtensionRegistryLite)extensionRegistryLite);
    }

    public static ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo parseDelimitedFrom(InputStream inputStream) throws java.io.IOException {
        return (ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo)ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo)ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo parseFrom(CodedInputStream codedInputStream) throws java.io.IOException {
        return (ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo)GeneratedMessageLite.parseFrom((GeneratedMessageLite)DEFAULT_INSTANCE, (CodedInputStream)codedInputStream);
    }

    public static ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo)GeneratedMessageLite.parseFrom((GeneratedMessageLite)DEFAULT_INSTANCE, (CodedInputStream)codedInputStream, (ExtensionRegistryLite)extensionRegistryLite);
    }

    public static ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder newBuilder() {
        return (ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder)DEFAULT_INSTANCE.createBuilder();
    }

    public static ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder newBuilder(ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo responseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo) {
        return (ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder)DEFAULT_INSTANCE.createBuilder(responseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo);
    }

    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object object, Object object2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE: {
                return new ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo();
            }
            case NEW_BUILDER: {
                return new ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo$Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objectArray = new Object[]{"bitField0_", "userMsg_", "rpCode_", "systemName_", "gatewayName_", "gatewayUri_", "templateId_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, (String)"\u0001\u0006\u0000\u0001\ue698\u0010\ufb63\u0012\u0006\u0000\u0004\u0001\ue698\u0010\u001a\ue69e\u0010\u001a\uf81c\u0012\u1008\u0001\uf828\u0012\u001a\uf829\u0012\u001a\ufb63\u0012\u1504\u0000", (Object[])objectArray);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser parser = PARSER;
                if (parser != null) return parser;
                synchronized (ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo.class) {
                    Parser parser2 = PARSER;
                    if (parser2 != null) return parser2;
                    PARSER = parser2 = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                    return parser2;
                }
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return this.memoizedIsInitialized;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                this.memoizedIsInitialized = (byte)(object == null ? 0 : 1);
                return null;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }
    }

    public static ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        DEFAULT_INSTANCE = new ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo();
        GeneratedMessageLite.registerDefaultInstance(ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo.class, ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo.DEFAULT_INSTANCE);
    }

    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private Internal.ProtobufList userMsg_;
    public static final int RP_CODE_FIELD_NUMBER = 132766;
    private Internal.ProtobufList rpCode_;
    public static final int SYSTEM_NAME_FIELD_NUMBER = 153628;
    private String systemName_;
    public static final int GATEWAY_NAME_FIELD_NUMBER = 153640;
    private Internal.ProtobufList gatewayName_;
    public static final int GATEWAY_URI_FIELD_NUMBER = 153641;
    private Internal.ProtobufList gatewayUri_;
    private byte memoizedIsInitialized = 2;
    static final ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfo DEFAULT_INSTANCE;
    private static volatile Parser PARSER;
}
