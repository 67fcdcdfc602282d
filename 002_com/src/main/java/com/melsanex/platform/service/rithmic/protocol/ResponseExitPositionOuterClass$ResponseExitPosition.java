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

public final class ResponseExitPositionOuterClass$ResponseExitPosition extends GeneratedMessageLite<ResponseExitPositionOuterClass$ResponseExitPosition, ResponseExitPositionOuterClass$ResponseExitPosition$Builder> implements ResponseExitPositionOuterClass$ResponseExitPositionOrBuilder {
    private ResponseExitPositionOuterClass$ResponseExitPosition() {
        this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
        this.rqHandlerRpCode_ = GeneratedMessageLite.emptyProtobufList();
        this.rpCode_ = GeneratedMessageLite.emptyProtobufList();
        this.symbol_ = "";
        this.exchange_ = "";
    }

    public boolean hasTemplateId() {

        boolean b = (this.bitField0_ & 1) != 0;
        return b;

    }

    @Override  // com.melsanex.platform.service.rithmic.protocol.ResponseExitPositionOuterClass$ResponseExitPositionOrBuilder
    public int getTemplateId() {

        return this.templateId_;

    }

    final void setTemplateId(int n) {

        this.bitField0_ = 1 | this.bitField0_;
        this.templateId_ = n;

    }

    final void clearTemplateId() {

        this.bitField0_ &= -2;
        this.templateId_ = 0;

    }

    @Override  // com.melsanex.platform.service.rithmic.protocol.ResponseExitPositionOuterClass$ResponseExitPositionOrBuilder
    public List getUserMsgList() {

        return this.userMsg_;

    }

    public int getUserMsgCount() {

        int size = this.userMsg_.size();
        return size;

    }

    public String getUserMsg(int index) {

        String str = (String)this.userMsg_.get(index);
        return str;

    }

    public ByteString getUserMsgBytes(int index) {

        Object o = this.userMsg_.get(index);
        ByteString byteString = ByteString.copyFromUtf8(((String)o));
        return byteString;

    }

    private void ensureUserMsgIsMutable() {

        Internal.ProtobufList list = this.userMsg_;
        boolean modifiable = list.isModifiable();
        if(!modifiable) {
            this.userMsg_ = GeneratedMessageLite.mutableCopy(list);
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

    @Override  // com.melsanex.platform.service.rithmic.protocol.ResponseExitPositionOuterClass$ResponseExitPositionOrBuilder
    public List getRqHandlerRpCodeList() {

        return this.rqHandlerRpCode_;

    }

    public int getRqHandlerRpCodeCount() {

        int size = this.rqHandlerRpCode_.size();
        return size;

    }

    public String getRqHandlerRpCode(int index) {

        String str = (String)this.rqHandlerRpCode_.get(index);
        return str;

    }

    public ByteString getRqHandlerRpCodeBytes(int index) {

        Object o = this.rqHandlerRpCode_.get(index);
        ByteString byteString = ByteString.copyFromUtf8(((String)o));
        return byteString;

    }

    private void ensureRqHandlerRpCodeIsMutable() {

        Internal.ProtobufList list = this.rqHandlerRpCode_;
        boolean modifiable = list.isModifiable();
        if(!modifiable) {
            this.rqHandlerRpCode_ = GeneratedMessageLite.mutableCopy(list);
        }

    }

    final void setRqHandlerRpCode(int index, String value) {

        value.getClass();
        this.ensureRqHandlerRpCodeIsMutable();
        this.rqHandlerRpCode_.set(index, value);

    }

    final void addRqHandlerRpCode(String value) {

        value.getClass();
        this.ensureRqHandlerRpCodeIsMutable();
        this.rqHandlerRpCode_.add(value);

    }

    final void addAllRqHandlerRpCode(Iterable values) {

        this.ensureRqHandlerRpCodeIsMutable();
        AbstractMessageLite.addAll(values, this.rqHandlerRpCode_);

    }

    final void clearRqHandlerRpCode() {

        this.rqHandlerRpCode_ = GeneratedMessageLite.emptyProtobufList();

    }

    final void addRqHandlerRpCodeBytes(ByteString value) {

        this.ensureRqHandlerRpCodeIsMutable();
        this.rqHandlerRpCode_.add(value.toStringUtf8());

    }

    @Override  // com.melsanex.platform.service.rithmic.protocol.ResponseExitPositionOuterClass$ResponseExitPositionOrBuilder
    public List getRpCodeList() {

        return this.rpCode_;

    }

    public int getRpCodeCount() {

        int size = this.rpCode_.size();
        return size;

    }

    public String getRpCode(int index) {

        String str = (String)this.rpCode_.get(index);
        return str;

    }

    public ByteString getRpCodeBytes(int index) {

        Object o = this.rpCode_.get(index);
        ByteString byteString = ByteString.copyFromUtf8(((String)o));
        return byteString;

    }

    private void ensureRpCodeIsMutable() {

        Internal.ProtobufList list = this.rpCode_;
        boolean modifiable = list.isModifiable();
        if(!modifiable) {
            this.rpCode_ = GeneratedMessageLite.mutableCopy(list);
        }

    }

    final void setRpCode(int index, String value) {

        value.getClass();
        this.ensureRpCodeIsMutable();
        this.rpCode_.set(index, value);

    }

    final void addRpCode(String value) {

        value.getClass();
        this.ensureRpCodeIsMutable();
        this.rpCode_.add(value);

    }

    final void addAllRpCode(Iterable values) {

        this.ensureRpCodeIsMutable();
        AbstractMessageLite.addAll(values, this.rpCode_);

    }

    final void clearRpCode() {

        this.rpCode_ = GeneratedMessageLite.emptyProtobufList();

    }

    final void addRpCodeBytes(ByteString value) {

        this.ensureRpCodeIsMutable();
        this.rpCode_.add(value.toStringUtf8());

    }

    public boolean hasSymbol() {

        boolean b = (this.bitField0_ & 2) != 0;
        return b;

    }

    @Override  // com.melsanex.platform.service.rithmic.protocol.ResponseExitPositionOuterClass$ResponseExitPositionOrBuilder
    public String getSymbol() {

        return this.symbol_;

    }

    @Override  // com.melsanex.platform.service.rithmic.protocol.ResponseExitPositionOuterClass$ResponseExitPositionOrBuilder
    public ByteString getSymbolBytes() {

        String s = this.symbol_;
        ByteString byteString = ByteString.copyFromUtf8(s);
        return byteString;

    }

    final void setSymbol(String value) {

        value.getClass();
        this.bitField0_ |= 2;
        this.symbol_ = value;

    }

    final void clearSymbol() {

        this.bitField0_ &= -3;
        this.symbol_ = ResponseExitPositionOuterClass$ResponseExitPosition.getDefaultInstance().getSymbol();

    }

    final void setSymbolBytes(ByteString value) {

        this.symbol_ = value.toStringUtf8();
        this.bitField0_ |= 2;

    }

    public boolean hasExchange() {

        boolean b = (this.bitField0_ & 4) != 0;
        return b;

    }

    @Override  // com.melsanex.platform.service.rithmic.protocol.ResponseExitPositionOuterClass$ResponseExitPositionOrBuilder
    public String getExchange() {

        return this.exchange_;

    }

    @Override  // com.melsanex.platform.service.rithmic.protocol.ResponseExitPositionOuterClass$ResponseExitPositionOrBuilder
    public ByteString getExchangeBytes() {

        String s = this.exchange_;
        ByteString byteString = ByteString.copyFromUtf8(s);
        return byteString;

    }

    final void setExchange(String value) {

        value.getClass();
        this.bitField0_ |= 4;
        this.exchange_ = value;

    }

    final void clearExchange() {

        this.bitField0_ &= -5;
        this.exchange_ = ResponseExitPositionOuterClass$ResponseExitPosition.getDefaultInstance().getExchange();

    }

    final void setExchangeBytes(ByteString value) {

        this.exchange_ = value.toStringUtf8();
        this.bitField0_ |= 4;

    }

    public static ResponseExitPositionOuterClass$ResponseExitPosition parseFrom(ByteBuffer data) throws com.google.protobuf.InvalidProtocolBufferException {

        ResponseExitPositionOuterClass$ResponseExitPosition message = (ResponseExitPositionOuterClass$ResponseExitPosition)GeneratedMessageLite.parseFrom(ResponseExitPositionOuterClass$ResponseExitPosition.DEFAULT_INSTANCE, data);
        return message;

    }

    public static ResponseExitPositionOuterClass$ResponseExitPosition parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {

        ResponseExitPositionOuterClass$ResponseExitPosition message = (ResponseExitPositionOuterClass$ResponseExitPosition)GeneratedMessageLite.parseFrom(ResponseExitPositionOuterClass$ResponseExitPosition.DEFAULT_INSTANCE, data, extensionRegistry);
        return message;

    }

    public static ResponseExitPositionOuterClass$ResponseExitPosition parseFrom(ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {

        ResponseExitPositionOuterClass$ResponseExitPosition message = (ResponseExitPositionOuterClass$ResponseExitPosition)GeneratedMessageLite.parseFrom(ResponseExitPositionOuterClass$ResponseExitPosition.DEFAULT_INSTANCE, data);
        return message;

    }

    public static ResponseExitPositionOuterClass$ResponseExitPosition parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {

        ResponseExitPositionOuterClass$ResponseExitPosition message = (ResponseExitPositionOuterClass$ResponseExitPosition)GeneratedMessageLite.parseFrom(ResponseExitPositionOuterClass$ResponseExitPosition.DEFAULT_INSTANCE, data, extensionRegistry);
        return message;

    }

    public static ResponseExitPositionOuterClass$ResponseExitPosition parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {

        ResponseExitPositionOuterClass$ResponseExitPosition message = (ResponseExitPositionOuterClass$ResponseExitPosition)GeneratedMessageLite.parseFrom(ResponseExitPositionOuterClass$ResponseExitPosition.DEFAULT_INSTANCE, data);
        return message;

    }

    public static ResponseExitPositionOuterClass$ResponseExitPosition parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {

        ResponseExitPositionOuterClass$ResponseExitPosition message = (ResponseExitPositionOuterClass$ResponseExitPosition)GeneratedMessageLite.parseFrom(ResponseExitPositionOuterClass$ResponseExitPosition.DEFAULT_INSTANCE, data, extensionRegistry);
        return message;

    }

    public static ResponseExitPositionOuterClass$ResponseExitPosition parseFrom(InputStream input) throws java.io.IOException {

        ResponseExitPositionOuterClass$ResponseExitPosition message = (ResponseExitPositionOuterClass$ResponseExitPosition)GeneratedMessageLite.parseFrom(ResponseExitPositionOuterClass$ResponseExitPosition.DEFAULT_INSTANCE, input);
        return message;

    }

    public static ResponseExitPositionOuterClass$ResponseExitPosition parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {

        ResponseExitPositionOuterClass$ResponseExitPosition message = (ResponseExitPositionOuterClass$ResponseExitPosition)GeneratedMessageLite.parseFrom(ResponseExitPositionOuterClass$ResponseExitPosition.DEFAULT_INSTANCE, input, extensionRegistry);
        return message;

    }

    public static ResponseExitPositionOuterClass$ResponseExitPosition parseDelimitedFrom(InputStream input) throws java.io.IOException {

        ResponseExitPositionOuterClass$ResponseExitPosition message = (ResponseExitPositionOuterClass$ResponseExitPosition)GeneratedMessageLite.parseDelimitedFrom(ResponseExitPositionOuterClass$ResponseExitPosition.DEFAULT_INSTANCE, input);
        return message;

    }

    public static ResponseExitPositionOuterClass$ResponseExitPosition parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {

        ResponseExitPositionOuterClass$ResponseExitPosition message = (ResponseExitPositionOuterClass$ResponseExitPosition)GeneratedMessageLite.parseDelimitedFrom(ResponseExitPositionOuterClass$ResponseExitPosition.DEFAULT_INSTANCE, input, extensionRegistry);
        return message;

    }

    public static ResponseExitPositionOuterClass$ResponseExitPosition parseFrom(CodedInputStream input) throws java.io.IOException {

        ResponseExitPositionOuterClass$ResponseExitPosition message = (ResponseExitPositionOuterClass$ResponseExitPosition)GeneratedMessageLite.parseFrom(ResponseExitPositionOuterClass$ResponseExitPosition.DEFAULT_INSTANCE, input);
        return message;

    }

    public static ResponseExitPositionOuterClass$ResponseExitPosition parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {

        ResponseExitPositionOuterClass$ResponseExitPosition message = (ResponseExitPositionOuterClass$ResponseExitPosition)GeneratedMessageLite.parseFrom(ResponseExitPositionOuterClass$ResponseExitPosition.DEFAULT_INSTANCE, input, extensionRegistry);
        return message;

    }

    public static ResponseExitPositionOuterClass$ResponseExitPosition$Builder newBuilder() {

        return (ResponseExitPositionOuterClass$ResponseExitPosition$Builder)ResponseExitPositionOuterClass$ResponseExitPosition.DEFAULT_INSTANCE.createBuilder();

    }

    public static ResponseExitPositionOuterClass$ResponseExitPosition$Builder newBuilder(ResponseExitPositionOuterClass$ResponseExitPosition prototype) {

        ResponseExitPositionOuterClass$ResponseExitPosition$Builder builder = (ResponseExitPositionOuterClass$ResponseExitPosition$Builder)ResponseExitPositionOuterClass$ResponseExitPosition.DEFAULT_INSTANCE.createBuilder(prototype);
        return builder;

    }

    @Override  // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg, Object unusedArg) {

        switch(methodToInvoke) {
            case NEW_MUTABLE_INSTANCE: {
                return new ResponseExitPositionOuterClass$ResponseExitPosition();
            }
            case NEW_BUILDER: {
                return new ResponseExitPositionOuterClass$ResponseExitPosition$Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = {"bitField0_", "symbol_", "exchange_", "userMsg_", "rqHandlerRpCode_", "rpCode_", "templateId_"};
                return GeneratedMessageLite.newMessageInfo(ResponseExitPositionOuterClass$ResponseExitPosition.DEFAULT_INSTANCE, "\u0001\u0006\u0000\u0001\uEE14\r\uFB63\u0012\u0006\u0000\u0003\u0001\uEE14\r\u1008\u0001\uEE15\r\u1008\u0002\uE698\u0010\u001A\uE69C\u0010\u001A\uE69E\u0010\u001A\uFB63\u0012\u1504\u0000", objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return ResponseExitPositionOuterClass$ResponseExitPosition.DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser parser = ResponseExitPositionOuterClass$ResponseExitPosition.PARSER;
                if(parser == null) {
                    Class lockClass = ResponseExitPositionOuterClass$ResponseExitPosition.class;
                    synchronized(lockClass) {
                        parser = ResponseExitPositionOuterClass$ResponseExitPosition.PARSER;
                        if(parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(ResponseExitPositionOuterClass$ResponseExitPosition.DEFAULT_INSTANCE);
                            ResponseExitPositionOuterClass$ResponseExitPosition.PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return this.memoizedIsInitialized;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                this.memoizedIsInitialized = (byte)(arg == null ? 0 : 1);
                return null;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }

    }

    public static ResponseExitPositionOuterClass$ResponseExitPosition getDefaultInstance() {

        return ResponseExitPositionOuterClass$ResponseExitPosition.DEFAULT_INSTANCE;

    }

    public static Parser parser() {

        return ResponseExitPositionOuterClass$ResponseExitPosition.DEFAULT_INSTANCE.getParserForType();

    }

    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private Internal.ProtobufList userMsg_;
    public static final int RQ_HANDLER_RP_CODE_FIELD_NUMBER = 132764;
    private Internal.ProtobufList rqHandlerRpCode_;
    public static final int RP_CODE_FIELD_NUMBER = 132766;
    private Internal.ProtobufList rpCode_;
    public static final int SYMBOL_FIELD_NUMBER = 110100;
    private String symbol_;
    public static final int EXCHANGE_FIELD_NUMBER = 110101;
    private String exchange_;
    private byte memoizedIsInitialized = 2;
    static final ResponseExitPositionOuterClass$ResponseExitPosition DEFAULT_INSTANCE;
    private static volatile Parser PARSER;

    static {
        ResponseExitPositionOuterClass$ResponseExitPosition defaultInstance = new ResponseExitPositionOuterClass$ResponseExitPosition();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(ResponseExitPositionOuterClass$ResponseExitPosition.class, defaultInstance);
    }
}
