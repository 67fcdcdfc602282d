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

public final class ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates extends GeneratedMessageLite<ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates, ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates$Builder> implements ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDatesOrBuilder {
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private Internal.ProtobufList<String> userMsg_;
    public static final int RQ_HANDLER_RP_CODE_FIELD_NUMBER = 132764;
    private Internal.ProtobufList<String> rqHandlerRpCode_;
    public static final int RP_CODE_FIELD_NUMBER = 132766;
    private Internal.ProtobufList<String> rpCode_;
    public static final int DATE_FIELD_NUMBER = 110615;
    private Internal.ProtobufList<String> date_;

    private ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates() {
        this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
        this.rqHandlerRpCode_ = GeneratedMessageLite.emptyProtobufList();
        this.rpCode_ = GeneratedMessageLite.emptyProtobufList();
        this.date_ = GeneratedMessageLite.emptyProtobufList();
    }
    
    @Override
    public boolean hasTemplateId() {
        return (this.bitField0_ & 1) != 0;
    }
    
    @Override
    public int getTemplateId() {
        return this.templateId_;
    }
    
    final void setTemplateId(final int value) {
        this.bitField0_ |= 1;
        this.templateId_ = value;
    }
    
    final void clearTemplateId() {
        this.bitField0_ &= 0xFFFFFFFE;
        this.templateId_ = 0;
    }
    
    @Override
    public List<String> getUserMsgList() {
        return (List<String>)this.userMsg_;
    }
    
    @Override
    public int getUserMsgCount() {
        return this.userMsg_.size();
    }
    
    @Override
    public String getUserMsg(final int index) {
        return (String)this.userMsg_.get(index);
    }
    
    @Override
    public ByteString getUserMsgBytes(final int index) {
        return ByteString.copyFromUtf8((String)this.userMsg_.get(index));
    }
    
    private void ensureUserMsgIsMutable() {
        Internal.ProtobufList<String> tmp = this.userMsg_;
        if (!tmp.isModifiable()) {
            this.userMsg_ = GeneratedMessageLite.mutableCopy(tmp);
        }
    }
    
    final void setUserMsg(final int index, final String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.ensureUserMsgIsMutable();
        this.userMsg_.set(index, value);
    }
    
    final void addUserMsg(final String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.ensureUserMsgIsMutable();
        this.userMsg_.add(value);
    }
    
    final void addAllUserMsg(final Iterable<String> values) {
        this.ensureUserMsgIsMutable();
        AbstractMessageLite.addAll((Iterable)values, (List)this.userMsg_);
    }
    
    final void clearUserMsg() {
        this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
    }
    
    final void addUserMsgBytes(final ByteString value) {
        this.ensureUserMsgIsMutable();
        this.userMsg_.add(value.toStringUtf8());
    }
    
    @Override
    public List<String> getRqHandlerRpCodeList() {
        return (List<String>)this.rqHandlerRpCode_;
    }
    
    @Override
    public int getRqHandlerRpCodeCount() {
        return this.rqHandlerRpCode_.size();
    }
    
    @Override
    public String getRqHandlerRpCode(final int index) {
        return (String)this.rqHandlerRpCode_.get(index);
    }
    
    @Override
    public ByteString getRqHandlerRpCodeBytes(final int index) {
        return ByteString.copyFromUtf8((String)this.rqHandlerRpCode_.get(index));
    }
    
    private void ensureRqHandlerRpCodeIsMutable() {
        Internal.ProtobufList<String> tmp = this.rqHandlerRpCode_;
        if (!tmp.isModifiable()) {
            this.rqHandlerRpCode_ = GeneratedMessageLite.mutableCopy(tmp);
        }
    }
    
    final void setRqHandlerRpCode(final int index, final String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.ensureRqHandlerRpCodeIsMutable();
        this.rqHandlerRpCode_.set(index, value);
    }
    
    final void addRqHandlerRpCode(final String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.ensureRqHandlerRpCodeIsMutable();
        this.rqHandlerRpCode_.add(value);
    }
    
    final void addAllRqHandlerRpCode(final Iterable<String> values) {
        this.ensureRqHandlerRpCodeIsMutable();
        AbstractMessageLite.addAll((Iterable)values, (List)this.rqHandlerRpCode_);
    }
    
    final void clearRqHandlerRpCode() {
        this.rqHandlerRpCode_ = GeneratedMessageLite.emptyProtobufList();
    }
    
    final void addRqHandlerRpCodeBytes(final ByteString value) {
        this.ensureRqHandlerRpCodeIsMutable();
        this.rqHandlerRpCode_.add(value.toStringUtf8());
    }
    
    @Override
    public List<String> getRpCodeList() {
        return (List<String>)this.rpCode_;
    }
    
    @Override
    public int getRpCodeCount() {
        return this.rpCode_.size();
    }
    
    @Override
    public String getRpCode(final int index) {
        return (String)this.rpCode_.get(index);
    }
    
    @Override
    public ByteString getRpCodeBytes(final int index) {
        return ByteString.copyFromUtf8((String)this.rpCode_.get(index));
    }
    
    private void ensureRpCodeIsMutable() {
        Internal.ProtobufList<String> tmp = this.rpCode_;
        if (!tmp.isModifiable()) {
            this.rpCode_ = GeneratedMessageLite.mutableCopy(tmp);
        }
    }
    
    final void setRpCode(final int index, final String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.ensureRpCodeIsMutable();
        this.rpCode_.set(index, value);
    }
    
    final void addRpCode(final String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.ensureRpCodeIsMutable();
        this.rpCode_.add(value);
    }
    
    final void addAllRpCode(final Iterable<String> values) {
        this.ensureRpCodeIsMutable();
        AbstractMessageLite.addAll((Iterable)values, (List)this.rpCode_);
    }
    
    final void clearRpCode() {
        this.rpCode_ = GeneratedMessageLite.emptyProtobufList();
    }
    
    final void addRpCodeBytes(final ByteString value) {
        this.ensureRpCodeIsMutable();
        this.rpCode_.add(value.toStringUtf8());
    }
    
    @Override
    public List<String> getDateList() {
        return (List<String>)this.date_;
    }
    
    @Override
    public int getDateCount() {
        return this.date_.size();
    }
    
    @Override
    public String getDate(final int index) {
        return (String)this.date_.get(index);
    }
    
    @Override
    public ByteString getDateBytes(final int index) {
        return ByteString.copyFromUtf8((String)this.date_.get(index));
    }
    
    private void ensureDateIsMutable() {
        Internal.ProtobufList<String> tmp = this.date_;
        if (!tmp.isModifiable()) {
            this.date_ = GeneratedMessageLite.mutableCopy(tmp);
        }
    }
    
    final void setDate(final int index, final String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.ensureDateIsMutable();
        this.date_.set(index, value);
    }
    
    final void addDate(final String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.ensureDateIsMutable();
        this.date_.add(value);
    }
    
    final void addAllDate(final Iterable<String> values) {
        this.ensureDateIsMutable();
        AbstractMessageLite.addAll((Iterable)values, (List)this.date_);
    }
    
    final void clearDate() {
        this.date_ = GeneratedMessageLite.emptyProtobufList();
    }
    
    final void addDateBytes(final ByteString value) {
        this.ensureDateIsMutable();
        this.date_.add(value.toStringUtf8());
    }
    
    public static ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates parseFrom(final ByteBuffer data) throws InvalidProtocolBufferException {
        return (ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)GeneratedMessageLite.parseFrom(ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates.DEFAULT_INSTANCE, data);
    }
    
    public static ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates parseFrom(final ByteBuffer data, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)GeneratedMessageLite.parseFrom(ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates.DEFAULT_INSTANCE, data, extensionRegistry);
    }
    
    public static ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates parseFrom(final ByteString data) throws InvalidProtocolBufferException {
        return (ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)GeneratedMessageLite.parseFrom(ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates.DEFAULT_INSTANCE, data);
    }
    
    public static ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates parseFrom(final ByteString data, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)GeneratedMessageLite.parseFrom(ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates.DEFAULT_INSTANCE, data, extensionRegistry);
    }
    
    public static ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates parseFrom(final byte[] data) throws InvalidProtocolBufferException {
        return (ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)GeneratedMessageLite.parseFrom(ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates.DEFAULT_INSTANCE, data);
    }
    
    public static ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates parseFrom(final byte[] data, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)GeneratedMessageLite.parseFrom(ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates.DEFAULT_INSTANCE, data, extensionRegistry);
    }
    
    public static ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates parseFrom(final InputStream input) throws IOException {
        return (ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)GeneratedMessageLite.parseFrom(ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates.DEFAULT_INSTANCE, input);
    }
    
    public static ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates parseFrom(final InputStream input, final ExtensionRegistryLite extensionRegistry) throws IOException {
        return (ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)GeneratedMessageLite.parseFrom(ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates.DEFAULT_INSTANCE, input, extensionRegistry);
    }
    
    public static ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates parseDelimitedFrom(final InputStream input) throws IOException {
        return (ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)parseDelimitedFrom(ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates.DEFAULT_INSTANCE, input);
    }
    
    public static ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates parseDelimitedFrom(final InputStream input, final ExtensionRegistryLite extensionRegistry) throws IOException {
        return (ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)parseDelimitedFrom(ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates.DEFAULT_INSTANCE, input, extensionRegistry);
    }
    
    public static ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates parseFrom(final CodedInputStream input) throws IOException {
        return (ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)GeneratedMessageLite.parseFrom(ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates.DEFAULT_INSTANCE, input);
    }
    
    public static ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates parseFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws IOException {
        return (ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates)GeneratedMessageLite.parseFrom(ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates.DEFAULT_INSTANCE, input, extensionRegistry);
    }
    
    public static ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates$Builder newBuilder() {
        return (ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates$Builder)ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates.DEFAULT_INSTANCE.createBuilder();
    }
    
    public static ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates$Builder newBuilder(final ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates prototype) {
        return (ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates$Builder)ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates.DEFAULT_INSTANCE.createBuilder(prototype);
    }
    
    private byte memoizedIsInitialized = 2;
    static final ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates DEFAULT_INSTANCE;
    private static volatile Parser<ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates> PARSER;
    
    protected final Object dynamicMethod(final GeneratedMessageLite.MethodToInvoke method, final Object arg0, final Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates();
            }
            case NEW_BUILDER: {
                return new ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates$Builder();
            }
            case BUILD_MESSAGE_INFO: {
                final Object[] objects = { "bitField0_", "date_", "userMsg_", "rqHandlerRpCode_", "rpCode_", "templateId_" };
                final String s = "\u0001\u0005\u0000\u0001\uf017\r\ufb63\u0012\u0005\u0000\u0004\u0001\uf017\r\u001a\ue698\u0010\u001a\ue69c\u0010\u001a\ue69e\u0010\u001a\ufb63\u0012\u1504\u0000";
                return newMessageInfo(ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates.DEFAULT_INSTANCE, s, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates.DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates> parser = ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates.PARSER;
                if (parser == null) {
                    synchronized (ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates.class) {
                        parser = ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates.PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates>(ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates.DEFAULT_INSTANCE);
                            ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates.PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return this.memoizedIsInitialized;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                this.memoizedIsInitialized = (byte)(arg0 == null ? 0 : 1);
                return null;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }
    }
    
    public static ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates getDefaultInstance() {
        return ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates.DEFAULT_INSTANCE;
    }
    
    public static Parser<ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates> parser() {
        return (Parser<ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates>)ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates.DEFAULT_INSTANCE.getParserForType();
    }
    
    static {
        final ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates defaultInstance = new ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates.class, defaultInstance);
    }
}
