package com.melsanex.platform.service.rithmic.protocol;

/**
 * Protobuf lite message requesting that a position be exited.
 */
public final class RequestExitPositionOuterClass$RequestExitPosition extends
        com.google.protobuf.GeneratedMessageLite<
                RequestExitPositionOuterClass$RequestExitPosition, RequestExitPositionOuterClass$RequestExitPosition$Builder> implements
        RequestExitPositionOuterClass$RequestExitPositionOrBuilder {

    private RequestExitPositionOuterClass$RequestExitPosition() {
        userMsg_ = emptyProtobufList();
        windowName_ = "";
        fcmId_ = "";
        ibId_ = "";
        accountId_ = "";
        symbol_ = "";
        exchange_ = "";
        tradingAlgorithm_ = "";
        manualOrAuto_ = 1;
    }

    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;

    /**
     * <pre>
     * Tag: 154467
     * </pre>
     *
     * <code>optional int32 template_id = 154467;</code>
     */
    @java.lang.Override
    public boolean hasTemplateId() {
        return ((bitField0_ & 0x00000001) != 0);
    }

    /**
     * <pre>
     * Tag: 154467
     * </pre>
     *
     * <code>optional int32 template_id = 154467;</code>
     */
    @java.lang.Override
    public int getTemplateId() {
        return templateId_;
    }

    /**
     * <pre>
     * Tag: 154467
     * </pre>
     *
     * <code>optional int32 template_id = 154467;</code>
     */
    final void setTemplateId(int value) {
        bitField0_ |= 0x00000001;
        templateId_ = value;
    }

    /**
     * <pre>
     * Tag: 154467
     * </pre>
     *
     * <code>optional int32 template_id = 154467;</code>
     */
    final void clearTemplateId() {
        bitField0_ = (bitField0_ & ~0x00000001);
        templateId_ = 0;
    }

    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private com.google.protobuf.Internal.ProtobufList<java.lang.String> userMsg_;

    /**
     * <pre>
     * Tag: 132760
     * </pre>
     *
     * <code>repeated string user_msg = 132760;</code>
     */
    @java.lang.Override
    public java.util.List<java.lang.String> getUserMsgList() {
        return userMsg_;
    }

    /**
     * <pre>
     * Tag: 132760
     * </pre>
     *
     * <code>repeated string user_msg = 132760;</code>
     */
    @java.lang.Override
    public int getUserMsgCount() {
        return userMsg_.size();
    }

    /**
     * <pre>
     * Tag: 132760
     * </pre>
     *
     * <code>repeated string user_msg = 132760;</code>
     */
    @java.lang.Override
    public java.lang.String getUserMsg(int index) {
        return userMsg_.get(index);
    }

    /**
     * <pre>
     * Tag: 132760
     * </pre>
     *
     * <code>repeated string user_msg = 132760;</code>
     */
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

    /**
     * <pre>
     * Tag: 132760
     * </pre>
     *
     * <code>repeated string user_msg = 132760;</code>
     */
    final void setUserMsg(
            int index, java.lang.String value) {
        java.lang.Class<?> valueClass = value.getClass();
        ensureUserMsgIsMutable();
        userMsg_.set(index, value);
    }

    /**
     * <pre>
     * Tag: 132760
     * </pre>
     *
     * <code>repeated string user_msg = 132760;</code>
     */
    final void addUserMsg(
            java.lang.String value) {
        java.lang.Class<?> valueClass = value.getClass();
        ensureUserMsgIsMutable();
        userMsg_.add(value);
    }

    /**
     * <pre>
     * Tag: 132760
     * </pre>
     *
     * <code>repeated string user_msg = 132760;</code>
     */
    final void addAllUserMsg(
            java.lang.Iterable<? extends java.lang.String> values) {
        ensureUserMsgIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, userMsg_);
    }

    /**
     * <pre>
     * Tag: 132760
     * </pre>
     *
     * <code>repeated string user_msg = 132760;</code>
     */
    final void clearUserMsg() {
        userMsg_ = emptyProtobufList();
    }

    /**
     * <pre>
     * Tag: 132760
     * </pre>
     *
     * <code>repeated string user_msg = 132760;</code>
     */
    final void addUserMsgBytes(
            com.google.protobuf.ByteString value) {
        ensureUserMsgIsMutable();
        userMsg_.add(value.toStringUtf8());
    }

    public static final int WINDOW_NAME_FIELD_NUMBER = 154629;
    private java.lang.String windowName_;

    /**
     * <pre>
     * Tag: 154629
     * </pre>
     *
     * <code>optional string window_name = 154629;</code>
     */
    @java.lang.Override
    public boolean hasWindowName() {
        return ((bitField0_ & 0x00000002) != 0);
    }

    /**
     * <pre>
     * Tag: 154629
     * </pre>
     *
     * <code>optional string window_name = 154629;</code>
     */
    @java.lang.Override
    public java.lang.String getWindowName() {
        return windowName_;
    }

    /**
     * <pre>
     * Tag: 154629
     * </pre>
     *
     * <code>optional string window_name = 154629;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getWindowNameBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(windowName_);
    }

    /**
     * <pre>
     * Tag: 154629
     * </pre>
     *
     * <code>optional string window_name = 154629;</code>
     */
    final void setWindowName(
            java.lang.String value) {
        java.lang.Class<?> valueClass = value.getClass();
        bitField0_ |= 0x00000002;
        windowName_ = value;
    }

    /**
     * <pre>
     * Tag: 154629
     * </pre>
     *
     * <code>optional string window_name = 154629;</code>
     */
    final void clearWindowName() {
        bitField0_ = (bitField0_ & ~0x00000002);
        windowName_ = getDefaultInstance().getWindowName();
    }

    /**
     * <pre>
     * Tag: 154629
     * </pre>
     *
     * <code>optional string window_name = 154629;</code>
     */
    final void setWindowNameBytes(
            com.google.protobuf.ByteString value) {
        windowName_ = value.toStringUtf8();
        bitField0_ |= 0x00000002;
    }

    public static final int FCM_ID_FIELD_NUMBER = 154013;
    private java.lang.String fcmId_;

    /**
     * <code>optional string fcm_id = 154013;</code>
     */
    @java.lang.Override
    public boolean hasFcmId() {
        return ((bitField0_ & 0x00000004) != 0);
    }

    /**
     * <code>optional string fcm_id = 154013;</code>
     */
    @java.lang.Override
    public java.lang.String getFcmId() {
        return fcmId_;
    }

    /**
     * <code>optional string fcm_id = 154013;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getFcmIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(fcmId_);
    }

    /**
     * <code>optional string fcm_id = 154013;</code>
     */
    final void setFcmId(
            java.lang.String value) {
        java.lang.Class<?> valueClass = value.getClass();
        bitField0_ |= 0x00000004;
        fcmId_ = value;
    }

    /**
     * <code>optional string fcm_id = 154013;</code>
     */
    final void clearFcmId() {
        bitField0_ = (bitField0_ & ~0x00000004);
        fcmId_ = getDefaultInstance().getFcmId();
    }

    /**
     * <code>optional string fcm_id = 154013;</code>
     */
    final void setFcmIdBytes(
            com.google.protobuf.ByteString value) {
        fcmId_ = value.toStringUtf8();
        bitField0_ |= 0x00000004;
    }

    public static final int IB_ID_FIELD_NUMBER = 154014;
    private java.lang.String ibId_;

    /**
     * <code>optional string ib_id = 154014;</code>
     */
    @java.lang.Override
    public boolean hasIbId() {
        return ((bitField0_ & 0x00000008) != 0);
    }

    /**
     * <code>optional string ib_id = 154014;</code>
     */
    @java.lang.Override
    public java.lang.String getIbId() {
        return ibId_;
    }

    /**
     * <code>optional string ib_id = 154014;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getIbIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(ibId_);
    }

    /**
     * <code>optional string ib_id = 154014;</code>
     */
    final void setIbId(
            java.lang.String value) {
        java.lang.Class<?> valueClass = value.getClass();
        bitField0_ |= 0x00000008;
        ibId_ = value;
    }

    /**
     * <code>optional string ib_id = 154014;</code>
     */
    final void clearIbId() {
        bitField0_ = (bitField0_ & ~0x00000008);
        ibId_ = getDefaultInstance().getIbId();
    }

    /**
     * <code>optional string ib_id = 154014;</code>
     */
    final void setIbIdBytes(
            com.google.protobuf.ByteString value) {
        ibId_ = value.toStringUtf8();
        bitField0_ |= 0x00000008;
    }

    public static final int ACCOUNT_ID_FIELD_NUMBER = 154008;
    private java.lang.String accountId_;

    /**
     * <code>optional string account_id = 154008;</code>
     */
    @java.lang.Override
    public boolean hasAccountId() {
        return ((bitField0_ & 0x00000010) != 0);
    }

    /**
     * <code>optional string account_id = 154008;</code>
     */
    @java.lang.Override
    public java.lang.String getAccountId() {
        return accountId_;
    }

    /**
     * <code>optional string account_id = 154008;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getAccountIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(accountId_);
    }

    /**
     * <code>optional string account_id = 154008;</code>
     */
    final void setAccountId(
            java.lang.String value) {
        java.lang.Class<?> valueClass = value.getClass();
        bitField0_ |= 0x00000010;
        accountId_ = value;
    }

    /**
     * <code>optional string account_id = 154008;</code>
     */
    final void clearAccountId() {
        bitField0_ = (bitField0_ & ~0x00000010);
        accountId_ = getDefaultInstance().getAccountId();
    }

    /**
     * <code>optional string account_id = 154008;</code>
     */
    final void setAccountIdBytes(
            com.google.protobuf.ByteString value) {
        accountId_ = value.toStringUtf8();
        bitField0_ |= 0x00000010;
    }

    public static final int SYMBOL_FIELD_NUMBER = 110100;
    private java.lang.String symbol_;

    /**
     * <pre>
     * Tag: 110100
     * </pre>
     *
     * <code>optional string symbol = 110100;</code>
     */
    @java.lang.Override
    public boolean hasSymbol() {
        return ((bitField0_ & 0x00000020) != 0);
    }

    /**
     * <pre>
     * Tag: 110100
     * </pre>
     *
     * <code>optional string symbol = 110100;</code>
     */
    @java.lang.Override
    public java.lang.String getSymbol() {
        return symbol_;
    }

    /**
     * <pre>
     * Tag: 110100
     * </pre>
     *
     * <code>optional string symbol = 110100;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getSymbolBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(symbol_);
    }

    /**
     * <pre>
     * Tag: 110100
     * </pre>
     *
     * <code>optional string symbol = 110100;</code>
     */
    final void setSymbol(
            java.lang.String value) {
        java.lang.Class<?> valueClass = value.getClass();
        bitField0_ |= 0x00000020;
        symbol_ = value;
    }

    /**
     * <pre>
     * Tag: 110100
     * </pre>
     *
     * <code>optional string symbol = 110100;</code>
     */
    final void clearSymbol() {
        bitField0_ = (bitField0_ & ~0x00000020);
        symbol_ = getDefaultInstance().getSymbol();
    }

    /**
     * <pre>
     * Tag: 110100
     * </pre>
     *
     * <code>optional string symbol = 110100;</code>
     */
    final void setSymbolBytes(
            com.google.protobuf.ByteString value) {
        symbol_ = value.toStringUtf8();
        bitField0_ |= 0x00000020;
    }

    public static final int EXCHANGE_FIELD_NUMBER = 110101;
    private java.lang.String exchange_;

    /**
     * <pre>
     * Tag: 110101
     * </pre>
     *
     * <code>optional string exchange = 110101;</code>
     */
    @java.lang.Override
    public boolean hasExchange() {
        return ((bitField0_ & 0x00000040) != 0);
    }

    /**
     * <pre>
     * Tag: 110101
     * </pre>
     *
     * <code>optional string exchange = 110101;</code>
     */
    @java.lang.Override
    public java.lang.String getExchange() {
        return exchange_;
    }

    /**
     * <pre>
     * Tag: 110101
     * </pre>
     *
     * <code>optional string exchange = 110101;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getExchangeBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(exchange_);
    }

    /**
     * <pre>
     * Tag: 110101
     * </pre>
     *
     * <code>optional string exchange = 110101;</code>
     */
    final void setExchange(
            java.lang.String value) {
        java.lang.Class<?> valueClass = value.getClass();
        bitField0_ |= 0x00000040;
        exchange_ = value;
    }

    /**
     * <pre>
     * Tag: 110101
     * </pre>
     *
     * <code>optional string exchange = 110101;</code>
     */
    final void clearExchange() {
        bitField0_ = (bitField0_ & ~0x00000040);
        exchange_ = getDefaultInstance().getExchange();
    }

    /**
     * <pre>
     * Tag: 110101
     * </pre>
     *
     * <code>optional string exchange = 110101;</code>
     */
    final void setExchangeBytes(
            com.google.protobuf.ByteString value) {
        exchange_ = value.toStringUtf8();
        bitField0_ |= 0x00000040;
    }

    public static final int TRADING_ALGORITHM_FIELD_NUMBER = 154698;
    private java.lang.String tradingAlgorithm_;

    /**
     * <pre>
     * Tag: 154698
     * </pre>
     *
     * <code>optional string trading_algorithm = 154698;</code>
     */
    @java.lang.Override
    public boolean hasTradingAlgorithm() {
        return ((bitField0_ & 0x00000080) != 0);
    }

    /**
     * <pre>
     * Tag: 154698
     * </pre>
     *
     * <code>optional string trading_algorithm = 154698;</code>
     */
    @java.lang.Override
    public java.lang.String getTradingAlgorithm() {
        return tradingAlgorithm_;
    }

    /**
     * <pre>
     * Tag: 154698
     * </pre>
     *
     * <code>optional string trading_algorithm = 154698;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getTradingAlgorithmBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(tradingAlgorithm_);
    }

    /**
     * <pre>
     * Tag: 154698
     * </pre>
     *
     * <code>optional string trading_algorithm = 154698;</code>
     */
    final void setTradingAlgorithm(
            java.lang.String value) {
        java.lang.Class<?> valueClass = value.getClass();
        bitField0_ |= 0x00000080;
        tradingAlgorithm_ = value;
    }

    /**
     * <pre>
     * Tag: 154698
     * </pre>
     *
     * <code>optional string trading_algorithm = 154698;</code>
     */
    final void clearTradingAlgorithm() {
        bitField0_ = (bitField0_ & ~0x00000080);
        tradingAlgorithm_ = getDefaultInstance().getTradingAlgorithm();
    }

    /**
     * <pre>
     * Tag: 154698
     * </pre>
     *
     * <code>optional string trading_algorithm = 154698;</code>
     */
    final void setTradingAlgorithmBytes(
            com.google.protobuf.ByteString value) {
        tradingAlgorithm_ = value.toStringUtf8();
        bitField0_ |= 0x00000080;
    }

    public static final int MANUAL_OR_AUTO_FIELD_NUMBER = 154710;
    private int manualOrAuto_;

    /**
     * <pre>
     * Default is [default = MANUAL]
     * Tag: 154710
     * </pre>
     *
     * <code>optional OrderPlacement manual_or_auto = 154710 [default = MANUAL];</code>
     */
    @java.lang.Override
    public boolean hasManualOrAuto() {
        return ((bitField0_ & 0x00000100) != 0);
    }

    /**
     * <pre>
     * Default is [default = MANUAL]
     * Tag: 154710
     * </pre>
     *
     * <code>optional OrderPlacement manual_or_auto = 154710 [default = MANUAL];</code>
     */
    @java.lang.Override
    public RequestExitPositionOuterClass$RequestExitPosition$OrderPlacement getManualOrAuto() {
        RequestExitPositionOuterClass$RequestExitPosition$OrderPlacement result = RequestExitPositionOuterClass$RequestExitPosition$OrderPlacement.forNumber(manualOrAuto_);
        return result == null ? RequestExitPositionOuterClass$RequestExitPosition$OrderPlacement.MANUAL : result;
    }

    /**
     * <pre>
     * Default is [default = MANUAL]
     * Tag: 154710
     * </pre>
     *
     * <code>optional OrderPlacement manual_or_auto = 154710 [default = MANUAL];</code>
     */
    final void setManualOrAuto(RequestExitPositionOuterClass$RequestExitPosition$OrderPlacement value) {
        manualOrAuto_ = value.getNumber();
        bitField0_ |= 0x00000100;
    }

    /**
     * <pre>
     * Default is [default = MANUAL]
     * Tag: 154710
     * </pre>
     *
     * <code>optional OrderPlacement manual_or_auto = 154710 [default = MANUAL];</code>
     */
    final void clearManualOrAuto() {
        bitField0_ = (bitField0_ & ~0x00000100);
        manualOrAuto_ = 1;
    }

    public static RequestExitPositionOuterClass$RequestExitPosition parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static RequestExitPositionOuterClass$RequestExitPosition parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RequestExitPositionOuterClass$RequestExitPosition parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static RequestExitPositionOuterClass$RequestExitPosition parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RequestExitPositionOuterClass$RequestExitPosition parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static RequestExitPositionOuterClass$RequestExitPosition parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RequestExitPositionOuterClass$RequestExitPosition parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static RequestExitPositionOuterClass$RequestExitPosition parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RequestExitPositionOuterClass$RequestExitPosition parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static RequestExitPositionOuterClass$RequestExitPosition parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static RequestExitPositionOuterClass$RequestExitPosition parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static RequestExitPositionOuterClass$RequestExitPosition parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RequestExitPositionOuterClass$RequestExitPosition$Builder newBuilder() {
        return (RequestExitPositionOuterClass$RequestExitPosition$Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static RequestExitPositionOuterClass$RequestExitPosition$Builder newBuilder(RequestExitPositionOuterClass$RequestExitPosition prototype) {
        return (RequestExitPositionOuterClass$RequestExitPosition$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @java.lang.Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new RequestExitPositionOuterClass$RequestExitPosition();
            }
            case NEW_BUILDER: {
                return new RequestExitPositionOuterClass$RequestExitPosition$Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "bitField0_",
                        "symbol_",
                        "exchange_",
                        "userMsg_",
                        "accountId_",
                        "fcmId_",
                        "ibId_",
                        "templateId_",
                        "windowName_",
                        "tradingAlgorithm_",
                        "manualOrAuto_",
                        RequestExitPositionOuterClass$RequestExitPosition$OrderPlacement.internalGetVerifier(),
                };
                String info =
                        "\u0001\n\u0000\u0001\uee14\r\ufc56\u0012\n" +
                                "\u0000\u0001\u0001\uee14\r\u1008\u0005\uee15\r\u1008\u0006\ue698\u0010\u001a\uf998" +
                                "\u0012\u1008\u0004\uf99d\u0012\u1008\u0002\uf99e\u0012\u1008\u0003\ufb63" +
                                "\u0012\u1504\u0000\ufc05\u0012\u1008\u0001\ufc4a\u0012\u1008\u0007\ufc56\u0012" +
                                "\u180c\b";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<RequestExitPositionOuterClass$RequestExitPosition> parser = PARSER;
                if (parser == null) {
                    synchronized (RequestExitPositionOuterClass$RequestExitPosition.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<RequestExitPositionOuterClass$RequestExitPosition>(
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


    private byte memoizedIsInitialized = 2;
    static final RequestExitPositionOuterClass$RequestExitPosition DEFAULT_INSTANCE;
    static {
        RequestExitPositionOuterClass$RequestExitPosition defaultInstance = new RequestExitPositionOuterClass$RequestExitPosition();
        DEFAULT_INSTANCE = defaultInstance;
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                RequestExitPositionOuterClass$RequestExitPosition.class, defaultInstance);
    }

    public static RequestExitPositionOuterClass$RequestExitPosition getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<RequestExitPositionOuterClass$RequestExitPosition> PARSER;

    public static com.google.protobuf.Parser<RequestExitPositionOuterClass$RequestExitPosition> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
