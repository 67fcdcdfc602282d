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

public final class RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList extends GeneratedMessageLite<RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList, RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Builder> implements RequestEasyToBorrowListOuterClass$RequestEasyToBorrowListOrBuilder {
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private Internal.ProtobufList userMsg_ = GeneratedMessageLite.emptyProtobufList();
    public static final int REQUEST_FIELD_NUMBER = 100000;
    private int request_ = 1;

    private RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList() {
    }

    @Override
    public boolean hasTemplateId() {
        if ((this.bitField0_ & 1) != 0) {
            return true;
        }
        return false;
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

    // Replaces a shared immutable list with a private mutable copy before the first change
    private void ensureUserMsgIsMutable() {
        Internal.ProtobufList protobufList = this.userMsg_;
        if (!protobufList.isModifiable()) {
            this.userMsg_ = GeneratedMessageLite.mutableCopy(protobufList);
        }
    }

    final void setUserMsg(int n, String value) {
        if (value != null) {
            this.ensureUserMsgIsMutable();
            this.userMsg_.set(n, value);
            return;
        }
        throw new NullPointerException();
    }

    final void addUserMsg(String value) {
        if (value != null) {
            this.ensureUserMsgIsMutable();
            this.userMsg_.add(value);
            return;
        }
        throw new NullPointerException();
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
    public boolean hasRequest() {
        if ((this.bitField0_ & 2) != 0) {
            return true;
        }
        return false;
    }

    @Override
    public RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Request getRequest() {
        RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Request request = RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Request.forNumber(this.request_);
        RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Request result = request;
        if (request == null) {
            result = RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Request.SUBSCRIBE;
        }
        return result;
    }

    final void setRequest(RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Request request) {
        this.request_ = request.getNumber();
        this.bitField0_ |= 2;
    }

    final void clearRequest() {
        this.bitField0_ &= -3;
        this.request_ = 1;
    }

    public static RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList parseFrom(ByteBuffer byteBuffer) throws com.google.protobuf.InvalidProtocolBufferException {
        return (RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws com.google.protobuf.InvalidProtocolBufferException {
        return (RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList parseFrom(ByteString byteString) throws com.google.protobuf.InvalidProtocolBufferException {
        return (RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws com.google.protobuf.InvalidProtocolBufferException {
        return (RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList parseFrom(byte[] bytes) throws com.google.protobuf.InvalidProtocolBufferException {
        return (RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws com.google.protobuf.InvalidProtocolBufferException {
        return (RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistryLite);
    }

    public static RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList parseFrom(InputStream inputStream) throws java.io.IOException {
        return (RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList parseDelimitedFrom(InputStream inputStream) throws java.io.IOException {
        return (RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList)RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList)RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList parseFrom(CodedInputStream codedInputStream) throws java.io.IOException {
        return (RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Builder newBuilder() {
        return (RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Builder)DEFAULT_INSTANCE.createBuilder();
    }

    public static RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Builder newBuilder(RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList prototype) {
        return (RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
    }

    private byte memoizedIsInitialized = 2;
    static final RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList DEFAULT_INSTANCE;
    private static volatile Parser PARSER;

    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object object, Object object2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE: {
                return new RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList();
            }
            case NEW_BUILDER: {
                return new RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{"bitField0_", "request_", RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Request.internalGetVerifier(), "userMsg_", "templateId_"};
                return RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0003\u0000\u0001\ue6a0\f\ufb63\u0012\u0003\u0000\u0001\u0001\ue6a0\f\u180c\u0001\ue698\u0010\u001a\ufb63\u0012\u1504\u0000", objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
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

    public static RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList defaultInstance;
        DEFAULT_INSTANCE = defaultInstance = new RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList();
        GeneratedMessageLite.registerDefaultInstance(RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList.class, defaultInstance);
    }
}
