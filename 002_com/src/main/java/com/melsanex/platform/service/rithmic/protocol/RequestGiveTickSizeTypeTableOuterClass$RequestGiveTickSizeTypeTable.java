package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.Parser;

import java.io.InputStream;

public  final class RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable extends
        GeneratedMessageLite<
                RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable, RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable$Builder> implements
        RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTableOrBuilder {
    private RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable() {
        userMsg_ = GeneratedMessageLite.emptyProtobufList();
        tickSizeType_ = "";
    }
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    /**
     * <code>optional int32 template_id = 154467;</code>
     */
    public boolean hasTemplateId() {
        return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>optional int32 template_id = 154467;</code>
     */
    public int getTemplateId() {
        return templateId_;
    }
    /**
     * <code>optional int32 template_id = 154467;</code>
     */
    final void setTemplateId(int value) {
        bitField0_ |= 0x00000001;
        templateId_ = value;
    }
    /**
     * <code>optional int32 template_id = 154467;</code>
     */
    final void clearTemplateId() {
        bitField0_ = (bitField0_ & ~0x00000001);
        templateId_ = 0;
    }

    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private Internal.ProtobufList<String> userMsg_;
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    @Override
    public java.util.List<String>
    getUserMsgList() {
        return userMsg_;
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    @Override
    public int getUserMsgCount() {
        return userMsg_.size();
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    @Override
    public java.lang.String getUserMsg(int index) {
        return userMsg_.get(index);
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    @Override
    public com.google.protobuf.ByteString
    getUserMsgBytes(int index) {
        return com.google.protobuf.ByteString.copyFromUtf8(
                userMsg_.get(index));
    }
    private void ensureUserMsgIsMutable() {
        Internal.ProtobufList<String> tmp = userMsg_;
        if (!tmp.isModifiable()) {
            userMsg_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    final void setUserMsg(
            int index, String value) {
        value.getClass();
        ensureUserMsgIsMutable();
        userMsg_.set(index, value);
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    final void addUserMsg(
            String value) {
        value.getClass();
        ensureUserMsgIsMutable();
        userMsg_.add(value);
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    final void addAllUserMsg(
            Iterable<String> values) {
        ensureUserMsgIsMutable();
        AbstractMessageLite.addAll(
                values, userMsg_);
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    final void clearUserMsg() {
        userMsg_ = GeneratedMessageLite.emptyProtobufList();
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    final void addUserMsgBytes(
            com.google.protobuf.ByteString value) {
        ensureUserMsgIsMutable();
        userMsg_.add(value.toStringUtf8());
    }

    public static final int TICK_SIZE_TYPE_FIELD_NUMBER = 154167;
    private String tickSizeType_;
    /**
     * <code>optional string tick_size_type = 154167;</code>
     */
    @Override
    public boolean hasTickSizeType() {
        return ((bitField0_ & 0x00000002) != 0);
    }
    /**
     * <pre>
     * The desired tick size type.
     * </pre>
     *
     * <code>optional string tick_size_type = 154167;</code>
     */
    @Override
    public java.lang.String getTickSizeType() {
        return tickSizeType_;
    }
    /**
     * <pre>
     * The desired tick size type.
     * </pre>
     *
     * <code>optional string tick_size_type = 154167;</code>
     */
    @Override
    public com.google.protobuf.ByteString
    getTickSizeTypeBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(tickSizeType_);
    }
    /**
     * <pre>
     * The desired tick size type.
     * </pre>
     *
     * <code>optional string tick_size_type = 154167;</code>
     */
    final void setTickSizeType(
            String value) {
        value.getClass();
        bitField0_ |= 0x00000002;
        tickSizeType_ = value;
    }
    /**
     * <pre>
     * The desired tick size type.
     * </pre>
     *
     * <code>optional string tick_size_type = 154167;</code>
     */
    final void clearTickSizeType() {
        bitField0_ = (bitField0_ & ~0x00000002);
        tickSizeType_ = getDefaultInstance().getTickSizeType();
    }
    /**
     * <pre>
     * The desired tick size type.
     * </pre>
     *
     * <code>optional string tick_size_type = 154167;</code>
     */
    final void setTickSizeTypeBytes(
            com.google.protobuf.ByteString value) {
        tickSizeType_ = value.toStringUtf8();
        bitField0_ |= 0x00000002;
    }

    public static RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable parseFrom(InputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable parseFrom(
            InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable parseDelimitedFrom(InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable parseDelimitedFrom(
            InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable parseFrom(
            CodedInputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable parseFrom(
            CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable$Builder newBuilder() {
        return (RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable$Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable$Builder newBuilder(RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable prototype) {
        return (RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    private byte memoizedIsInitialized = 2;

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable();
            }
            case NEW_BUILDER: {
                return new RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable$Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "bitField0_",
                        "userMsg_",
                        "tickSizeType_",
                        "templateId_",
                };
                String info =
                        "\u0001\u0003\0\u0001\ue698\u0010\ufb63\u0012\u0003\0\u0001\u0001\ue698\u0010\u001a\ufa37\u0012\u1008\u0001\ufb63\u0012\u1504\0";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable> parser = PARSER;
                if (parser == null) {
                    synchronized (RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return memoizedIsInitialized;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    static final RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable DEFAULT_INSTANCE;
    static {
        RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable defaultInstance = new RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable.class, defaultInstance);
    }

    public static RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable> PARSER;

    public static Parser<RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
