package com.melsanex.platform.service.rithmic.protocol;

public  final class ResponseBracketOrderOuterClass$ResponseBracketOrder extends
        com.google.protobuf.GeneratedMessageLite<
                ResponseBracketOrderOuterClass$ResponseBracketOrder, ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder> implements
        ResponseBracketOrderOuterClass$ResponseBracketOrderOrBuilder {
    private ResponseBracketOrderOuterClass$ResponseBracketOrder() {
        userMsg_ = emptyProtobufList();
        userTag_ = "";
        rqHandlerRpCode_ = emptyProtobufList();
        rpCode_ = emptyProtobufList();
        basketId_ = "";
    }
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    @java.lang.Override
    public boolean hasTemplateId() {
        return ((bitField0_ & 0x00000001) != 0);
    }
    @java.lang.Override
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
    private com.google.protobuf.Internal.ProtobufList<java.lang.String> userMsg_;
    @java.lang.Override
    public java.util.List<java.lang.String>
    getUserMsgList() {
        return userMsg_;
    }
    @java.lang.Override
    public int getUserMsgCount() {
        return userMsg_.size();
    }
    @java.lang.Override
    public java.lang.String getUserMsg(int index) {
        return userMsg_.get(index);
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
    getUserMsgBytes(int index) {
        return com.google.protobuf.ByteString.copyFromUtf8(userMsg_.get(index));
    }
    private void ensureUserMsgIsMutable() {
        com.google.protobuf.Internal.ProtobufList<java.lang.String> tmp = userMsg_;
        if (!tmp.isModifiable()) {
            userMsg_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }
    final void setUserMsg(
            int index, java.lang.String value) {
        value.getClass();
        ensureUserMsgIsMutable();
        userMsg_.set(index, value);
    }
    final void addUserMsg(
            java.lang.String value) {
        value.getClass();
        ensureUserMsgIsMutable();
        userMsg_.add(value);
    }
    final void addAllUserMsg(
            java.lang.Iterable<java.lang.String>  values) {
        ensureUserMsgIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, userMsg_);
    }
    final void clearUserMsg() {
        userMsg_ = emptyProtobufList();
    }
    final void addUserMsgBytes(
            com.google.protobuf.ByteString value) {
        ensureUserMsgIsMutable();
        userMsg_.add(value.toStringUtf8());
    }

    public static final int USER_TAG_FIELD_NUMBER = 154119;
    private java.lang.String userTag_;
    @java.lang.Override
    public boolean hasUserTag() {
        return ((bitField0_ & 0x00000002) != 0);
    }
    @java.lang.Override
    public java.lang.String getUserTag() {
        return userTag_;
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
    getUserTagBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(userTag_);
    }
    final void setUserTag(
            java.lang.String value) {
        value.getClass();
        bitField0_ |= 0x00000002;
        userTag_ = value;
    }
    final void clearUserTag() {
        bitField0_ = (bitField0_ & ~0x00000002);
        userTag_ = getDefaultInstance().getUserTag();
    }
    final void setUserTagBytes(
            com.google.protobuf.ByteString value) {
        userTag_ = value.toStringUtf8();
        bitField0_ |= 0x00000002;
    }

    public static final int RQ_HANDLER_RP_CODE_FIELD_NUMBER = 132764;
    private com.google.protobuf.Internal.ProtobufList<java.lang.String> rqHandlerRpCode_;
    @java.lang.Override
    public java.util.List<java.lang.String>
    getRqHandlerRpCodeList() {
        return rqHandlerRpCode_;
    }
    @java.lang.Override
    public int getRqHandlerRpCodeCount() {
        return rqHandlerRpCode_.size();
    }
    @java.lang.Override
    public java.lang.String getRqHandlerRpCode(int index) {
        return rqHandlerRpCode_.get(index);
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
    getRqHandlerRpCodeBytes(int index) {
        return com.google.protobuf.ByteString.copyFromUtf8(rqHandlerRpCode_.get(index));
    }
    private void ensureRqHandlerRpCodeIsMutable() {
        com.google.protobuf.Internal.ProtobufList<java.lang.String> tmp = rqHandlerRpCode_;
        if (!tmp.isModifiable()) {
            rqHandlerRpCode_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }
    final void setRqHandlerRpCode(
            int index, java.lang.String value) {
        value.getClass();
        ensureRqHandlerRpCodeIsMutable();
        rqHandlerRpCode_.set(index, value);
    }
    final void addRqHandlerRpCode(
            java.lang.String value) {
        value.getClass();
        ensureRqHandlerRpCodeIsMutable();
        rqHandlerRpCode_.add(value);
    }
    final void addAllRqHandlerRpCode(
            java.lang.Iterable<java.lang.String>  values) {
        ensureRqHandlerRpCodeIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, rqHandlerRpCode_);
    }
    final void clearRqHandlerRpCode() {
        rqHandlerRpCode_ = emptyProtobufList();
    }
    final void addRqHandlerRpCodeBytes(
            com.google.protobuf.ByteString value) {
        ensureRqHandlerRpCodeIsMutable();
        rqHandlerRpCode_.add(value.toStringUtf8());
    }

    public static final int RP_CODE_FIELD_NUMBER = 132766;
    private com.google.protobuf.Internal.ProtobufList<java.lang.String> rpCode_;
    @java.lang.Override
    public java.util.List<java.lang.String>
    getRpCodeList() {
        return rpCode_;
    }
    @java.lang.Override
    public int getRpCodeCount() {
        return rpCode_.size();
    }
    @java.lang.Override
    public java.lang.String getRpCode(int index) {
        return rpCode_.get(index);
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
    getRpCodeBytes(int index) {
        return com.google.protobuf.ByteString.copyFromUtf8(rpCode_.get(index));
    }
    private void ensureRpCodeIsMutable() {
        com.google.protobuf.Internal.ProtobufList<java.lang.String> tmp = rpCode_;
        if (!tmp.isModifiable()) {
            rpCode_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }
    final void setRpCode(
            int index, java.lang.String value) {
        value.getClass();
        ensureRpCodeIsMutable();
        rpCode_.set(index, value);
    }
    final void addRpCode(
            java.lang.String value) {
        value.getClass();
        ensureRpCodeIsMutable();
        rpCode_.add(value);
    }
    final void addAllRpCode(
            java.lang.Iterable<java.lang.String>  values) {
        ensureRpCodeIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, rpCode_);
    }
    final void clearRpCode() {
        rpCode_ = emptyProtobufList();
    }
    final void addRpCodeBytes(
            com.google.protobuf.ByteString value) {
        ensureRpCodeIsMutable();
        rpCode_.add(value.toStringUtf8());
    }

    public static final int BASKET_ID_FIELD_NUMBER = 110300;
    private java.lang.String basketId_;
    @java.lang.Override
    public boolean hasBasketId() {
        return ((bitField0_ & 0x00000004) != 0);
    }
    @java.lang.Override
    public java.lang.String getBasketId() {
        return basketId_;
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
    getBasketIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(basketId_);
    }
    final void setBasketId(
            java.lang.String value) {
        value.getClass();
        bitField0_ |= 0x00000004;
        basketId_ = value;
    }
    final void clearBasketId() {
        bitField0_ = (bitField0_ & ~0x00000004);
        basketId_ = getDefaultInstance().getBasketId();
    }
    final void setBasketIdBytes(
            com.google.protobuf.ByteString value) {
        basketId_ = value.toStringUtf8();
        bitField0_ |= 0x00000004;
    }

    public static final int SSBOE_FIELD_NUMBER = 150100;
    private int ssboe_;
    @java.lang.Override
    public boolean hasSsboe() {
        return ((bitField0_ & 0x00000008) != 0);
    }
    @java.lang.Override
    public int getSsboe() {
        return ssboe_;
    }
    final void setSsboe(int value) {
        bitField0_ |= 0x00000008;
        ssboe_ = value;
    }
    final void clearSsboe() {
        bitField0_ = (bitField0_ & ~0x00000008);
        ssboe_ = 0;
    }

    public static final int USECS_FIELD_NUMBER = 150101;
    private int usecs_;
    @java.lang.Override
    public boolean hasUsecs() {
        return ((bitField0_ & 0x00000010) != 0);
    }
    @java.lang.Override
    public int getUsecs() {
        return usecs_;
    }
    final void setUsecs(int value) {
        bitField0_ |= 0x00000010;
        usecs_ = value;
    }
    final void clearUsecs() {
        bitField0_ = (bitField0_ & ~0x00000010);
        usecs_ = 0;
    }

    public static ResponseBracketOrderOuterClass$ResponseBracketOrder parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static ResponseBracketOrderOuterClass$ResponseBracketOrder parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResponseBracketOrderOuterClass$ResponseBracketOrder parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static ResponseBracketOrderOuterClass$ResponseBracketOrder parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResponseBracketOrderOuterClass$ResponseBracketOrder parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static ResponseBracketOrderOuterClass$ResponseBracketOrder parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResponseBracketOrderOuterClass$ResponseBracketOrder parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static ResponseBracketOrderOuterClass$ResponseBracketOrder parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ResponseBracketOrderOuterClass$ResponseBracketOrder parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ResponseBracketOrderOuterClass$ResponseBracketOrder parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ResponseBracketOrderOuterClass$ResponseBracketOrder parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static ResponseBracketOrderOuterClass$ResponseBracketOrder parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder newBuilder() {
        return (ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder newBuilder(ResponseBracketOrderOuterClass$ResponseBracketOrder prototype) {
        return (ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    private byte memoizedIsInitialized = 2;

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    protected final java.lang.Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            java.lang.Object arg0, java.lang.Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ResponseBracketOrderOuterClass$ResponseBracketOrder();
            }
            case NEW_BUILDER: {
                return new ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder();
            }
            case BUILD_MESSAGE_INFO: {
                java.lang.Object[] objects = new java.lang.Object[] {
                        "bitField0_",
                        "basketId_",
                        "userMsg_",
                        "rqHandlerRpCode_",
                        "rpCode_",
                        "ssboe_",
                        "usecs_",
                        "userTag_",
                        "templateId_",
                };
                java.lang.String info =
                        "\u0001\b\u0000\u0001\ueedc\r\ufb63\u0012\b\u0000\u0003\u0001\ueedc\r\u1008\u0002\ue698\u0010\u001a\ue69c" +
                                "\u0010\u001a\ue69e\u0010\u001a\uea54\u0012\u1004\u0003\uea55\u0012\u1004\u0004\ufa07\u0012\u1008\u0001" +
                                "\ufb63\u0012\u1504\u0000";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<ResponseBracketOrderOuterClass$ResponseBracketOrder> parser = PARSER;
                if (parser == null) {
                    synchronized (ResponseBracketOrderOuterClass$ResponseBracketOrder.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<ResponseBracketOrderOuterClass$ResponseBracketOrder>(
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


    static final ResponseBracketOrderOuterClass$ResponseBracketOrder DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new ResponseBracketOrderOuterClass$ResponseBracketOrder();
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                ResponseBracketOrderOuterClass$ResponseBracketOrder.class, DEFAULT_INSTANCE);
    }

    public static ResponseBracketOrderOuterClass$ResponseBracketOrder getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<ResponseBracketOrderOuterClass$ResponseBracketOrder> PARSER;

    public static com.google.protobuf.Parser<ResponseBracketOrderOuterClass$ResponseBracketOrder> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
