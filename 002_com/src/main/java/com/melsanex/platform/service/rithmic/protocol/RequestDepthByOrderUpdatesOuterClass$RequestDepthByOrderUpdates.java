package com.melsanex.platform.service.rithmic.protocol;

/**
 * Protobuf type {@code rti.RequestDepthByOrderUpdates}
 */
public final class RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates extends
        com.google.protobuf.GeneratedMessageLite<RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates, RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Builder> implements
        RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdatesOrBuilder {
  private RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates() {
    userMsg_ = emptyProtobufList();
    request_ = 1;
    symbol_ = "";
    exchange_ = "";
  }
  private int bitField0_;
  public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
  private int templateId_;
  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  @java.lang.Override
  public boolean hasTemplateId() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  @java.lang.Override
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
  private com.google.protobuf.Internal.ProtobufList<java.lang.String> userMsg_;
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getUserMsgList() {
    return userMsg_;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @java.lang.Override
  public int getUserMsgCount() {
    return userMsg_.size();
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @java.lang.Override
  public java.lang.String getUserMsg(int index) {
    return userMsg_.get(index);
  }
  /**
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
   * <code>repeated string user_msg = 132760;</code>
   */
  final void setUserMsg(
      int index, java.lang.String value) {
    value.getClass();

    ensureUserMsgIsMutable();
    userMsg_.set(index, value);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  final void addUserMsg(
      java.lang.String value) {
    value.getClass();

    ensureUserMsgIsMutable();
    userMsg_.add(value);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  final void addAllUserMsg(
      java.lang.Iterable<java.lang.String> values) {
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
   */
  final void addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    ensureUserMsgIsMutable();
    userMsg_.add(value.toStringUtf8());
  }

  public static final int REQUEST_FIELD_NUMBER = 100000;
  private int request_;
  /**
   * <code>optional .rti.RequestDepthByOrderUpdates.Request request = 100000;</code>
   */
  @java.lang.Override
  public boolean hasRequest() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * <code>optional .rti.RequestDepthByOrderUpdates.Request request = 100000;</code>
   */
  @java.lang.Override
  public RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Request getRequest() {
    RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Request result = RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Request.forNumber(request_);
    return result == null ? RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Request.SUBSCRIBE : result;
  }
  /**
   * <code>optional .rti.RequestDepthByOrderUpdates.Request request = 100000;</code>
   */
  final void setRequest(RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Request value) {
    request_ = value.getNumber();
    bitField0_ |= 0x00000002;
  }
  /**
   * <code>optional .rti.RequestDepthByOrderUpdates.Request request = 100000;</code>
   */
  final void clearRequest() {
    bitField0_ = (bitField0_ & ~0x00000002);
    request_ = 1;
  }

  public static final int SYMBOL_FIELD_NUMBER = 110100;
  private java.lang.String symbol_;
  /**
   * <code>optional string symbol = 110100;</code>
   */
  @java.lang.Override
  public boolean hasSymbol() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  /**
   * <code>optional string symbol = 110100;</code>
   */
  @java.lang.Override
  public java.lang.String getSymbol() {
    return symbol_;
  }
  /**
   * <code>optional string symbol = 110100;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSymbolBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(symbol_);
  }
  /**
   * <code>optional string symbol = 110100;</code>
   */
  final void setSymbol(
      java.lang.String value) {
    value.getClass();
  bitField0_ |= 0x00000004;
    symbol_ = value;
  }
  /**
   * <code>optional string symbol = 110100;</code>
   */
  final void clearSymbol() {
    bitField0_ = (bitField0_ & ~0x00000004);
    symbol_ = getDefaultInstance().getSymbol();
  }
  /**
   * <code>optional string symbol = 110100;</code>
   */
  final void setSymbolBytes(
      com.google.protobuf.ByteString value) {
    symbol_ = value.toStringUtf8();
    bitField0_ |= 0x00000004;
  }

  public static final int EXCHANGE_FIELD_NUMBER = 110101;
  private java.lang.String exchange_;
  /**
   * <code>optional string exchange = 110101;</code>
   */
  @java.lang.Override
  public boolean hasExchange() {
    return ((bitField0_ & 0x00000008) != 0);
  }
  /**
   * <code>optional string exchange = 110101;</code>
   */
  @java.lang.Override
  public java.lang.String getExchange() {
    return exchange_;
  }
  /**
   * <code>optional string exchange = 110101;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getExchangeBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(exchange_);
  }
  /**
   * <code>optional string exchange = 110101;</code>
   */
  final void setExchange(
      java.lang.String value) {
    value.getClass();
  bitField0_ |= 0x00000008;
    exchange_ = value;
  }
  /**
   * <code>optional string exchange = 110101;</code>
   */
  final void clearExchange() {
    bitField0_ = (bitField0_ & ~0x00000008);
    exchange_ = getDefaultInstance().getExchange();
  }
  /**
   * <code>optional string exchange = 110101;</code>
   */
  final void setExchangeBytes(
      com.google.protobuf.ByteString value) {
    exchange_ = value.toStringUtf8();
    bitField0_ |= 0x00000008;
  }

  public static final int DEPTH_PRICE_FIELD_NUMBER = 154405;
  private double depthPrice_;
  /**
   * <code>optional double depth_price = 154405;</code>
   */
  @java.lang.Override
  public boolean hasDepthPrice() {
    return ((bitField0_ & 0x00000010) != 0);
  }
  /**
   * <code>optional double depth_price = 154405;</code>
   */
  @java.lang.Override
  public double getDepthPrice() {
    return depthPrice_;
  }
  /**
   * <code>optional double depth_price = 154405;</code>
   */
  final void setDepthPrice(double value) {
    bitField0_ |= 0x00000010;
    depthPrice_ = value;
  }
  /**
   * <code>optional double depth_price = 154405;</code>
   */
  final void clearDepthPrice() {
    bitField0_ = (bitField0_ & ~0x00000010);
    depthPrice_ = 0D;
  }

  public static RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return (RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return (RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return (RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return (RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return (RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return (RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Builder newBuilder() {
    return (RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Builder newBuilder(RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates prototype) {
    return (RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates();
      }
      case NEW_BUILDER: {
        return new RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "request_",
            RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Request.internalGetVerifier(),
            "symbol_",
            "exchange_",
            "userMsg_",
            "depthPrice_",
            "templateId_",
          };
          java.lang.String info =
              "\u0001\u0006\u0000\u0001\ue6a0\f\ufb63\u0012\u0006\u0000\u0001\u0001\ue6a0\f\u180c" +
              "\u0001\uee14\r\u1008\u0002\uee15\r\u1008\u0003\ue698\u0010\u001a\ufb25\u0012\u1000" +
              "\u0004\ufb63\u0012\u1504\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates> parser = PARSER;
        if (parser == null) {
          synchronized (RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates.class) {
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
      memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }


  private byte memoizedIsInitialized = 2;
  static final RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates DEFAULT_INSTANCE;
  static {
    RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates defaultInstance = new RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates.class, defaultInstance);
  }

  public static RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates> PARSER;

  public static com.google.protobuf.Parser<RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
