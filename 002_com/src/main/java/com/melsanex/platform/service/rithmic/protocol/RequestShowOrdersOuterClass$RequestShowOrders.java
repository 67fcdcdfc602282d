package com.melsanex.platform.service.rithmic.protocol;

/**
 * Protobuf type {@code RequestShowOrders}
 */
public final class RequestShowOrdersOuterClass$RequestShowOrders extends
        com.google.protobuf.GeneratedMessageLite<
                RequestShowOrdersOuterClass$RequestShowOrders, RequestShowOrdersOuterClass$RequestShowOrders$Builder> implements
        RequestShowOrdersOuterClass$RequestShowOrdersOrBuilder {
    private RequestShowOrdersOuterClass$RequestShowOrders() {
        userMsg_ = emptyProtobufList();
        fcmId_ = "";
        ibId_ = "";
        accountId_ = "";
    }
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    /**
     * <code>optional int32 template_id = 154467;</code>
     * @return Whether the templateId field is set.
     */
    @Override
    public boolean hasTemplateId() {
        return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>optional int32 template_id = 154467;</code>
     * @return The templateId.
     */
    @Override
    public int getTemplateId() {
        return templateId_;
    }
    /**
     * <code>optional int32 template_id = 154467;</code>
     * @param value The templateId to set.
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
    private com.google.protobuf.Internal.ProtobufList<String> userMsg_;
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @return A list containing the userMsg.
     */
    @Override
    public java.util.List<String>
    getUserMsgList() {
        return userMsg_;
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @return The count of userMsg.
     */
    @Override
    public int getUserMsgCount() {
        return userMsg_.size();
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param index The index of the element to return.
     * @return The userMsg at the given index.
     */
    @Override
    public String getUserMsg(int index) {
        return userMsg_.get(index);
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param index The index of the element to return.
     * @return The bytes of the userMsg at the given index.
     */
    @Override
    public com.google.protobuf.ByteString
    getUserMsgBytes(int index) {
        return com.google.protobuf.ByteString.copyFromUtf8(
                userMsg_.get(index));
    }
    private void ensureUserMsgIsMutable() {
        com.google.protobuf.Internal.ProtobufList<String> tmp = userMsg_;
        if (!tmp.isModifiable()) {
            userMsg_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param index The index to set the value at.
     * @param value The userMsg to set.
     */
    final void setUserMsg(
            int index, String value) {
        value.getClass();
        ensureUserMsgIsMutable();
        userMsg_.set(index, value);
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param value The userMsg to add.
     */
    final void addUserMsg(
            String value) {
        value.getClass();
        ensureUserMsgIsMutable();
        userMsg_.add(value);
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param values The userMsg to add.
     */
    final void addAllUserMsg(
            Iterable<String> values) {
        ensureUserMsgIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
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
     * @param value The bytes of the userMsg to add.
     */
    final void addUserMsgBytes(
            com.google.protobuf.ByteString value) {
        ensureUserMsgIsMutable();
        userMsg_.add(value.toStringUtf8());
    }

    public static final int FCM_ID_FIELD_NUMBER = 154013;
    private String fcmId_;
    /**
     * <pre>
     * FCM Id 
     * </pre>
     *
     * <code>optional string fcm_id = 154013;</code>
     * @return Whether the fcmId field is set.
     */
    @Override
    public boolean hasFcmId() {
        return ((bitField0_ & 0x00000002) != 0);
    }
    /**
     * <pre>
     * FCM Id 
     * </pre>
     *
     * <code>optional string fcm_id = 154013;</code>
     * @return The fcmId.
     */
    @Override
    public String getFcmId() {
        return fcmId_;
    }
    /**
     * <pre>
     * FCM Id 
     * </pre>
     *
     * <code>optional string fcm_id = 154013;</code>
     * @return The bytes for fcmId.
     */
    @Override
    public com.google.protobuf.ByteString
    getFcmIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(fcmId_);
    }
    /**
     * <pre>
     * FCM Id 
     * </pre>
     *
     * <code>optional string fcm_id = 154013;</code>
     * @param value The fcmId to set.
     */
    final void setFcmId(
            String value) {
        value.getClass();
        bitField0_ |= 0x00000002;
        fcmId_ = value;
    }
    /**
     * <pre>
     * FCM Id 
     * </pre>
     *
     * <code>optional string fcm_id = 154013;</code>
     */
    final void clearFcmId() {
        bitField0_ = (bitField0_ & ~0x00000002);
        fcmId_ = getDefaultInstance().getFcmId();
    }
    /**
     * <pre>
     * FCM Id 
     * </pre>
     *
     * <code>optional string fcm_id = 154013;</code>
     * @param value The bytes for fcmId to set.
     */
    final void setFcmIdBytes(
            com.google.protobuf.ByteString value) {
        fcmId_ = value.toStringUtf8();
        bitField0_ |= 0x00000002;
    }

    public static final int IB_ID_FIELD_NUMBER = 154014;
    private String ibId_;
    /**
     * <pre>
     * IB Id
     * </pre>
     *
     * <code>optional string ib_id = 154014;</code>
     * @return Whether the ibId field is set.
     */
    @Override
    public boolean hasIbId() {
        return ((bitField0_ & 0x00000004) != 0);
    }
    /**
     * <pre>
     * IB Id
     * </pre>
     *
     * <code>optional string ib_id = 154014;</code>
     * @return The ibId.
     */
    @Override
    public String getIbId() {
        return ibId_;
    }
    /**
     * <pre>
     * IB Id
     * </pre>
     *
     * <code>optional string ib_id = 154014;</code>
     * @return The bytes for ibId.
     */
    @Override
    public com.google.protobuf.ByteString
    getIbIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(ibId_);
    }
    /**
     * <pre>
     * IB Id
     * </pre>
     *
     * <code>optional string ib_id = 154014;</code>
     * @param value The ibId to set.
     */
    final void setIbId(
            String value) {
        value.getClass();
        bitField0_ |= 0x00000004;
        ibId_ = value;
    }
    /**
     * <pre>
     * IB Id
     * </pre>
     *
     * <code>optional string ib_id = 154014;</code>
     */
    final void clearIbId() {
        bitField0_ = (bitField0_ & ~0x00000004);
        ibId_ = getDefaultInstance().getIbId();
    }
    /**
     * <pre>
     * IB Id
     * </pre>
     *
     * <code>optional string ib_id = 154014;</code>
     * @param value The bytes for ibId to set.
     */
    final void setIbIdBytes(
            com.google.protobuf.ByteString value) {
        ibId_ = value.toStringUtf8();
        bitField0_ |= 0x00000004;
    }

    public static final int ACCOUNT_ID_FIELD_NUMBER = 154008;
    private String accountId_;
    /**
     * <pre>
     * Account Id
     * </pre>
     *
     * <code>optional string account_id = 154008;</code>
     * @return Whether the accountId field is set.
     */
    @Override
    public boolean hasAccountId() {
        return ((bitField0_ & 0x00000008) != 0);
    }
    /**
     * <pre>
     * Account Id
     * </pre>
     *
     * <code>optional string account_id = 154008;</code>
     * @return The accountId.
     */
    @Override
    public String getAccountId() {
        return accountId_;
    }
    /**
     * <pre>
     * Account Id
     * </pre>
     *
     * <code>optional string account_id = 154008;</code>
     * @return The bytes for accountId.
     */
    @Override
    public com.google.protobuf.ByteString
    getAccountIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(accountId_);
    }
    /**
     * <pre>
     * Account Id
     * </pre>
     *
     * <code>optional string account_id = 154008;</code>
     * @param value The accountId to set.
     */
    final void setAccountId(
            String value) {
        value.getClass();
        bitField0_ |= 0x00000008;
        accountId_ = value;
    }
    /**
     * <pre>
     * Account Id
     * </pre>
     *
     * <code>optional string account_id = 154008;</code>
     */
    final void clearAccountId() {
        bitField0_ = (bitField0_ & ~0x00000008);
        accountId_ = getDefaultInstance().getAccountId();
    }
    /**
     * <pre>
     * Account Id
     * </pre>
     *
     * <code>optional string account_id = 154008;</code>
     * @param value The bytes for accountId to set.
     */
    final void setAccountIdBytes(
            com.google.protobuf.ByteString value) {
        accountId_ = value.toStringUtf8();
        bitField0_ |= 0x00000008;
    }

    public static RequestShowOrdersOuterClass$RequestShowOrders parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static RequestShowOrdersOuterClass$RequestShowOrders parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RequestShowOrdersOuterClass$RequestShowOrders parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static RequestShowOrdersOuterClass$RequestShowOrders parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RequestShowOrdersOuterClass$RequestShowOrders parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static RequestShowOrdersOuterClass$RequestShowOrders parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RequestShowOrdersOuterClass$RequestShowOrders parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static RequestShowOrdersOuterClass$RequestShowOrders parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static RequestShowOrdersOuterClass$RequestShowOrders parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static RequestShowOrdersOuterClass$RequestShowOrders parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static RequestShowOrdersOuterClass$RequestShowOrders parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static RequestShowOrdersOuterClass$RequestShowOrders parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RequestShowOrdersOuterClass$RequestShowOrders$Builder newBuilder() {
        return (RequestShowOrdersOuterClass$RequestShowOrders$Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static RequestShowOrdersOuterClass$RequestShowOrders$Builder newBuilder(RequestShowOrdersOuterClass$RequestShowOrders prototype) {
        return (RequestShowOrdersOuterClass$RequestShowOrders$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new RequestShowOrdersOuterClass$RequestShowOrders();
            }
            case NEW_BUILDER: {
                return new RequestShowOrdersOuterClass$RequestShowOrders$Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "bitField0_",
                        "userMsg_",
                        "accountId_",
                        "fcmId_",
                        "ibId_",
                        "templateId_",
                };
                String info =
                        "\u0001\u0005\u0000\u0001\ue698\u0010\ufb63\u0012\u0005\u0000\u0001\u0001\ue698" +
                                "\u0010\u001a\uf998\u0012\u1008\u0003\uf99d\u0012\u1008\u0001\uf99e\u0012\u1008\u0002\ufb63" +
                                "\u0012\u1504\u0000";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<RequestShowOrdersOuterClass$RequestShowOrders> parser = PARSER;
                if (parser == null) {
                    synchronized (RequestShowOrdersOuterClass$RequestShowOrders.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser(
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
                memoizedIsInitialized = arg0 == null ? (byte) 0 : (byte) 1;
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    private byte memoizedIsInitialized = 2;
    static final RequestShowOrdersOuterClass$RequestShowOrders DEFAULT_INSTANCE;
    static {
        RequestShowOrdersOuterClass$RequestShowOrders defaultInstance = new RequestShowOrdersOuterClass$RequestShowOrders();
        DEFAULT_INSTANCE = defaultInstance;
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                RequestShowOrdersOuterClass$RequestShowOrders.class, defaultInstance);
    }

    public static RequestShowOrdersOuterClass$RequestShowOrders getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<RequestShowOrdersOuterClass$RequestShowOrders> PARSER;

    public static com.google.protobuf.Parser<RequestShowOrdersOuterClass$RequestShowOrders> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
