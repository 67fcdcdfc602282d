package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

public  final class RequestProductCodesOuterClass$RequestProductCodes extends GeneratedMessageLite<RequestProductCodesOuterClass$RequestProductCodes, RequestProductCodesOuterClass$RequestProductCodes$Builder> implements RequestProductCodesOuterClass$RequestProductCodesOrBuilder
{
    private RequestProductCodesOuterClass$RequestProductCodes() {
        this.userMsg_ = emptyProtobufList();
        this.exchange_ = "";
    }
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    public @Override boolean hasTemplateId() {
        return (bitField0_ & 0x00000001) != 0;
    }
    public @Override int getTemplateId() {
        return templateId_;
    }
    final void setTemplateId(int value) {
        this.bitField0_ |= 0x00000001;
        templateId_ = value;
    }
    final void clearTemplateId() {
        bitField0_ = (bitField0_ & ~0x00000001);
        templateId_ = 0;
    }
    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private com.google.protobuf.Internal.ProtobufList<String> userMsg_;
    public @Override java.util.List<String> getUserMsgList() {
        return userMsg_;
    }
    public @Override int getUserMsgCount() {
        return userMsg_.size();
    }
    public @Override String getUserMsg(int index) {
        return userMsg_.get(index);
    }
    public @Override com.google.protobuf.ByteString getUserMsgBytes(int index) {
        com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8(userMsg_.get(index));
        return b;
    }
    private void ensureUserMsgIsMutable() {
        com.google.protobuf.Internal.ProtobufList<String> tmp = userMsg_;
        if(!tmp.isModifiable())
            userMsg_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
    }
    final void setUserMsg(
            int index
    ,
            String value
    ) {
        Class<?> valueClass = value.getClass();
        ensureUserMsgIsMutable();
        userMsg_.set(index, value);
    }
    final void addUserMsg(
            String value
    ) {
        Class<?> valueClass = value.getClass();
        ensureUserMsgIsMutable();
        userMsg_.add(value);
    }
    final void addAllUserMsg(
            Iterable<String> values
    ) {
        ensureUserMsgIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, userMsg_);
    }
    final void clearUserMsg() {
        userMsg_ = emptyProtobufList();
    }
    final void addUserMsgBytes(
            com.google.protobuf.ByteString value
    ) {
        ensureUserMsgIsMutable();
        userMsg_.add(value.toStringUtf8());
    }
    public static final int EXCHANGE_FIELD_NUMBER = 110101;
    private String exchange_;
    public @Override boolean hasExchange() {
        return (bitField0_ & 0x00000002) != 0;
    }
    public @Override String getExchange() {
        return exchange_;
    }
    public @Override com.google.protobuf.ByteString getExchangeBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(exchange_);
    }
    final void setExchange(
            String value
    ) {
        Class<?> valueClass = value.getClass();
        bitField0_ |= 0x00000002;
        exchange_ = value;
    }
    final void clearExchange() {
        bitField0_ = (bitField0_ & ~0x00000002);
        exchange_ = getDefaultInstance().getExchange();
    }
    final void setExchangeBytes(
            com.google.protobuf.ByteString value
    ) {
        exchange_ = value.toStringUtf8();
        bitField0_ |= 0x00000002;
    }
    public static final int GIVE_TOI_PRODUCTS_ONLY_FIELD_NUMBER = 153499;
    private boolean giveToiProductsOnly_;
    public @Override boolean hasGiveToiProductsOnly() {
        return (bitField0_ & 0x00000004) != 0;
    }
    public @Override boolean getGiveToiProductsOnly() {
        return giveToiProductsOnly_;
    }
    final void setGiveToiProductsOnly(boolean value) {
        this.bitField0_ |= 0x00000004;
        giveToiProductsOnly_ = value;
    }
    final void clearGiveToiProductsOnly() {
        bitField0_ = (bitField0_ & ~0x00000004);
        giveToiProductsOnly_ = false;
    }

    public static RequestProductCodesOuterClass$RequestProductCodes parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static RequestProductCodesOuterClass$RequestProductCodes parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RequestProductCodesOuterClass$RequestProductCodes parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static RequestProductCodesOuterClass$RequestProductCodes parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RequestProductCodesOuterClass$RequestProductCodes parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static RequestProductCodesOuterClass$RequestProductCodes parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RequestProductCodesOuterClass$RequestProductCodes parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static RequestProductCodesOuterClass$RequestProductCodes parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static RequestProductCodesOuterClass$RequestProductCodes parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static RequestProductCodesOuterClass$RequestProductCodes parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static RequestProductCodesOuterClass$RequestProductCodes parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static RequestProductCodesOuterClass$RequestProductCodes parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RequestProductCodesOuterClass$RequestProductCodes$Builder newBuilder() {
        return (RequestProductCodesOuterClass$RequestProductCodes$Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static RequestProductCodesOuterClass$RequestProductCodes$Builder newBuilder(RequestProductCodesOuterClass$RequestProductCodes prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }
    private byte memoizedIsInitialized = 2;
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
        case NEW_MUTABLE_INSTANCE: {
            return new RequestProductCodesOuterClass$RequestProductCodes();
        }
        case NEW_BUILDER: {
            return new RequestProductCodesOuterClass$RequestProductCodes$Builder();
        }
        case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
            "bitField0_",
            "exchange_",
            "userMsg_",
            "giveToiProductsOnly_",
            "templateId_",
                };
                String info =
                        "\u0001\u0004\0\u0001\uee15\r\ufb63\u0012\u0004\0\u0001\u0001\uee15\r\u1008\u0001\ue698\u0010\u001a\uf79b\u0012\u1007\u0002\ufb63" +
                                "\u0012\u1504\0";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
            return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
            com.google.protobuf.Parser<RequestProductCodesOuterClass$RequestProductCodes> parser = PARSER;
        if (parser == null) {
            synchronized (RequestProductCodesOuterClass$RequestProductCodes.class) {
                parser = PARSER;
                if (parser == null) {
                    PARSER = parser =
                            new DefaultInstanceBasedParser<RequestProductCodesOuterClass$RequestProductCodes>(
                                DEFAULT_INSTANCE);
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
    static final RequestProductCodesOuterClass$RequestProductCodes DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new RequestProductCodesOuterClass$RequestProductCodes();
        GeneratedMessageLite.registerDefaultInstance(RequestProductCodesOuterClass$RequestProductCodes.class, DEFAULT_INSTANCE);
    }
    public static RequestProductCodesOuterClass$RequestProductCodes getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    private static volatile com.google.protobuf.Parser<RequestProductCodesOuterClass$RequestProductCodes> PARSER;
    public static com.google.protobuf.Parser<RequestProductCodesOuterClass$RequestProductCodes> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
