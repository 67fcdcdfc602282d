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
 * Protobuf type {@code RequestRithmicSystemGatewayInfo}
 */
public final class RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo extends
        GeneratedMessageLite<
                RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo, RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo$Builder> implements
        RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfoOrBuilder {
    private RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo() {
        userMsg_ = emptyProtobufList();
        systemName_ = "";
    }

    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;

    public boolean hasTemplateId() {
        return ((bitField0_ & 0x00000001) != 0);
    }

    public int getTemplateId() {
        return templateId_;
    }

    final void setTemplateId(int value) {
        bitField0_ |= 0x00000001;
        templateId_ = value;
    }

    final void clearTemplateId() {
        bitField0_ = (bitField0_ & ~0x00000001);
        templateId_ = 0;
    }

    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private Internal.ProtobufList<String> userMsg_;

    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    public List<String>
    getUserMsgList() {
        return userMsg_;
    }

    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    public int getUserMsgCount() {
        return userMsg_.size();
    }

    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    public String getUserMsg(int index) {
        return userMsg_.get(index);
    }

    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    public ByteString
    getUserMsgBytes(int index) {
        return ByteString.copyFromUtf8(userMsg_.get(index));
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
        if (value == null) {
            throw new NullPointerException();
        }
        ensureUserMsgIsMutable();
        userMsg_.set(index, value);
    }

    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    final void addUserMsg(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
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
        userMsg_ = emptyProtobufList();
    }

    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    final void addUserMsgBytes(
            ByteString value) {
        ensureUserMsgIsMutable();
        userMsg_.add(value.toStringUtf8());
    }

    public static final int SYSTEM_NAME_FIELD_NUMBER = 153628;
    private String systemName_;

    /**
     * <code>optional string system_name = 153628;</code>
     */
    public boolean hasSystemName() {
        return ((bitField0_ & 0x00000002) != 0);
    }

    /**
     * <code>optional string system_name = 153628;</code>
     */
    public String getSystemName() {
        return systemName_;
    }

    /**
     * <code>optional string system_name = 153628;</code>
     */
    public ByteString
    getSystemNameBytes() {
        return ByteString.copyFromUtf8(systemName_);
    }

    /**
     * <code>optional string system_name = 153628;</code>
     */
    final void setSystemName(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        systemName_ = value;
    }

    /**
     * <code>optional string system_name = 153628;</code>
     */
    final void clearSystemName() {
        bitField0_ = (bitField0_ & ~0x00000002);
        systemName_ = getDefaultInstance().getSystemName();
    }

    /**
     * <code>optional string system_name = 153628;</code>
     */
    final void setSystemNameBytes(
            ByteString value) {
        systemName_ = value.toStringUtf8();
        bitField0_ |= 0x00000002;
    }

    public static RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo$Builder newBuilder() {
        return (RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo$Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo$Builder newBuilder(RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo prototype) {
        return (RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    private byte memoizedIsInitialized = 2;

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo();
            }
            case NEW_BUILDER: {
                return new RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo$Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "bitField0_",
                        "userMsg_",
                        "systemName_",
                        "templateId_",
                };
                String info =
                        "\u0001\u0003\0\u0001\ue698\u0010\ufb63\u0012\u0003\0\u0001\u0001\ue698\u0010\u001a\uf81c\u0012\u1008\u0001\ufb63\u0012\u1504\0";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo>(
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


    static final RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo DEFAULT_INSTANCE;

    static {
        RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo defaultInstance = new RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo.class, defaultInstance);
    }

    public static RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo> PARSER;

    public static Parser<RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
