package com.melsanex.platform.service.rithmic.protocol;

public final class RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot extends
      com.google.protobuf.GeneratedMessageLite<
          RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot, RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot$Builder> implements
      RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshotOrBuilder {
    private RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot() {
      userMsg_ = emptyProtobufList();
      symbol_ = "";
      exchange_ = "";
    }
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    @java.lang.Override
    public boolean hasTemplateId() {
      return ((bitField0_ & 0x00000001) != 0);
    }@java.lang.Override
    public int getTemplateId() {
      return templateId_;
    }final void setTemplateId(int value) {
      bitField0_ |= 0x00000001;
      templateId_ = value;
    }final void clearTemplateId() {
      bitField0_ = (bitField0_ & ~0x00000001);
      templateId_ = 0;
    }

    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private com.google.protobuf.Internal.ProtobufList<java.lang.String> userMsg_;
    @java.lang.Override
    public java.util.List<java.lang.String>
        getUserMsgList() {
      return userMsg_;
    }@java.lang.Override
    public int getUserMsgCount() {
      return userMsg_.size();
    }@java.lang.Override
    public java.lang.String getUserMsg(int index) {
      return userMsg_.get(index);
    }@java.lang.Override
    public com.google.protobuf.ByteString
        getUserMsgBytes(int index) {
      return com.google.protobuf.ByteString.copyFromUtf8(
          userMsg_.get(index));
    }private void ensureUserMsgIsMutable() {
      com.google.protobuf.Internal.ProtobufList<java.lang.String> tmp = userMsg_;
      if (!tmp.isModifiable()) {
        userMsg_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
       }
    }final void setUserMsg(
        int index, java.lang.String value) {
      value.getClass();
      ensureUserMsgIsMutable();
      userMsg_.set(index, value);
    }final void addUserMsg(
        java.lang.String value) {
      value.getClass();
      ensureUserMsgIsMutable();
      userMsg_.add(value);
    }final void addAllUserMsg(
        java.lang.Iterable<java.lang.String> values) {
      ensureUserMsgIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, userMsg_);
    }final void clearUserMsg() {
      userMsg_ = emptyProtobufList();
    }final void addUserMsgBytes(
        com.google.protobuf.ByteString value) {
      ensureUserMsgIsMutable();
      userMsg_.add(value.toStringUtf8());
    }

    public static final int SYMBOL_FIELD_NUMBER = 110100;
    private java.lang.String symbol_;
    @java.lang.Override
    public boolean hasSymbol() {
      return ((bitField0_ & 0x00000002) != 0);
    }@java.lang.Override
    public java.lang.String getSymbol() {
      return symbol_;
    }@java.lang.Override
    public com.google.protobuf.ByteString
        getSymbolBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(symbol_);
    }final void setSymbol(
        java.lang.String value) {
      value.getClass();
      bitField0_ |= 0x00000002;
      symbol_ = value;
    }final void clearSymbol() {
      bitField0_ = (bitField0_ & ~0x00000002);
      symbol_ = getDefaultInstance().getSymbol();
    }final void setSymbolBytes(
        com.google.protobuf.ByteString value) {
      symbol_ = value.toStringUtf8();
      bitField0_ |= 0x00000002;
    }

    public static final int EXCHANGE_FIELD_NUMBER = 110101;
    private java.lang.String exchange_;
    @java.lang.Override
    public boolean hasExchange() {
      return ((bitField0_ & 0x00000004) != 0);
    }@java.lang.Override
    public java.lang.String getExchange() {
      return exchange_;
    }@java.lang.Override
    public com.google.protobuf.ByteString
        getExchangeBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(exchange_);
    }final void setExchange(
        java.lang.String value) {
      value.getClass();
      bitField0_ |= 0x00000004;
      exchange_ = value;
    }final void clearExchange() {
      bitField0_ = (bitField0_ & ~0x00000004);
      exchange_ = getDefaultInstance().getExchange();
    }final void setExchangeBytes(
        com.google.protobuf.ByteString value) {
      exchange_ = value.toStringUtf8();
      bitField0_ |= 0x00000004;
    }

    public static final int DEPTH_PRICE_FIELD_NUMBER = 154405;
    private double depthPrice_;
    @java.lang.Override
    public boolean hasDepthPrice() {
      return ((bitField0_ & 0x00000008) != 0);
    }@java.lang.Override
    public double getDepthPrice() {
      return depthPrice_;
    }final void setDepthPrice(double value) {
      bitField0_ |= 0x00000008;
      depthPrice_ = value;
    }final void clearDepthPrice() {
      bitField0_ = (bitField0_ & ~0x00000008);
      depthPrice_ = 0D;
    }

    public static RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot$Builder newBuilder() {
      return (RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot$Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot$Builder newBuilder(RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot prototype) {
      return (RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    private byte memoizedIsInitialized = 2;

    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot();
        }
        case NEW_BUILDER: {
          return new RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot$Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "bitField0_",
              "symbol_",
              "exchange_",
              "userMsg_",
              "depthPrice_",
              "templateId_",
            };
            java.lang.String info =
                "\u0001\u0005\u0000\u0001\uee14\r\ufb63\u0012\u0005\u0000\u0001\u0001\uee14\r\u1008\u0001\uee15\r" +
                "\u1008\u0002\ue698\u0010\u001a\ufb25\u0012\u1000\u0003\ufb63\u0012\u1504\u0000";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot> parser = PARSER;
          if (parser == null) {
            synchronized (RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot>(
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
      default:
        throw new UnsupportedOperationException();
    }
    }

    static final RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot DEFAULT_INSTANCE;
    static {
      RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot defaultInstance = new RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot();
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot.class, defaultInstance);
    }

    public static RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot> PARSER;

    public static com.google.protobuf.Parser<RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
