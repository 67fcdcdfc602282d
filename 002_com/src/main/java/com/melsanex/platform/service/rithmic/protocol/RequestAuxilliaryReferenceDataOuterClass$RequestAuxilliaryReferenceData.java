package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Protobuf type {@code rti.RequestAuxilliaryReferenceData}
 */
public final class RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData extends
    GeneratedMessageLite<
        RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData,
        RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData$Builder> implements
    RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceDataOrBuilder {
  private RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData() {
    userMsg_ = emptyProtobufList();
    symbol_ = "";
    exchange_ = "";
  }
  private int bitField0_;
  public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
  private int templateId_;
  /**
   * <code>optional int32 template_id = 154467;</code>
   * @return Whether the templateId field is set.
   */
  public boolean hasTemplateId() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   * @return The templateId.
   */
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
  private com.google.protobuf.Internal.ProtobufList<java.lang.String> userMsg_;
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @return A list containing the userMsg.
   */
  public java.util.List<java.lang.String>
      getUserMsgList() {
    return userMsg_;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @return The count of userMsg.
   */
  public int getUserMsgCount() {
    return userMsg_.size();
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param index The index of the element to return.
   * @return The userMsg at the given index.
   */
  public java.lang.String getUserMsg(int index) {
    return userMsg_.get(index);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param index The index of the value to return.
   * @return The bytes of the userMsg at the given index.
   */
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(
        userMsg_.get(index));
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
   * @param index The index to set the value at.
   * @param value The userMsg to set.
   */
  final void setUserMsg(
      int index, java.lang.String value) {
    value.getClass();
  ensureUserMsgIsMutable();
    userMsg_.set(index, value);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param value The userMsg to add.
   */
  final void addUserMsg(
      java.lang.String value) {
    value.getClass();
  ensureUserMsgIsMutable();
    userMsg_.add(value);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param values The userMsg to add.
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
   * @param value The bytes of the userMsg to add.
   */
  final void addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    ensureUserMsgIsMutable();
    userMsg_.add(value.toStringUtf8());
  }

  public static final int SYMBOL_FIELD_NUMBER = 110100;
  private java.lang.String symbol_;
  /**
   * <code>optional string symbol = 110100;</code>
   * @return Whether the symbol field is set.
   */
  public boolean hasSymbol() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * <code>optional string symbol = 110100;</code>
   * @return The symbol.
   */
  public java.lang.String getSymbol() {
    return symbol_;
  }
  /**
   * <code>optional string symbol = 110100;</code>
   * @return The bytes for symbol.
   */
  public com.google.protobuf.ByteString
      getSymbolBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(symbol_);
  }
  /**
   * <code>optional string symbol = 110100;</code>
   * @param value The symbol to set.
   */
  final void setSymbol(
      java.lang.String value) {
    value.getClass();
  bitField0_ |= 0x00000002;
    symbol_ = value;
  }
  /**
   * <code>optional string symbol = 110100;</code>
   */
  final void clearSymbol() {
    bitField0_ = (bitField0_ & ~0x00000002);
    symbol_ = getDefaultInstance().getSymbol();
  }
  /**
   * <code>optional string symbol = 110100;</code>
   * @param value The bytes for symbol to set.
   */
  final void setSymbolBytes(
      com.google.protobuf.ByteString value) {
    symbol_ = value.toStringUtf8();
    bitField0_ |= 0x00000002;
  }

  public static final int EXCHANGE_FIELD_NUMBER = 110101;
  private java.lang.String exchange_;
  /**
   * <code>optional string exchange = 110101;</code>
   * @return Whether the exchange field is set.
   */
  public boolean hasExchange() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  /**
   * <code>optional string exchange = 110101;</code>
   * @return The exchange.
   */
  public java.lang.String getExchange() {
    return exchange_;
  }
  /**
   * <code>optional string exchange = 110101;</code>
   * @return The bytes for exchange.
   */
  public com.google.protobuf.ByteString
      getExchangeBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(exchange_);
  }
  /**
   * <code>optional string exchange = 110101;</code>
   * @param value The exchange to set.
   */
  final void setExchange(
      java.lang.String value) {
    value.getClass();
  bitField0_ |= 0x00000004;
    exchange_ = value;
  }
  /**
   * <code>optional string exchange = 110101;</code>
   */
  final void clearExchange() {
    bitField0_ = (bitField0_ & ~0x00000004);
    exchange_ = getDefaultInstance().getExchange();
  }
  /**
   * <code>optional string exchange = 110101;</code>
   * @param value The bytes for exchange to set.
   */
  final void setExchangeBytes(
      com.google.protobuf.ByteString value) {
    exchange_ = value.toStringUtf8();
    bitField0_ |= 0x00000004;
  }

  public static RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData$Builder newBuilder() {
    return (RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData$Builder newBuilder(RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData prototype) {
    return (RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData();
      }
      case NEW_BUILDER: {
        return new RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "symbol_",
            "exchange_",
            "userMsg_",
            "templateId_",
          };
          java.lang.String info =
              "\u0001\u0004\u0000\u0001\uee14\r\ufb63\u0012\u0004\u0000\u0001\u0001\uee14\r\u1008\u0001\uee15\r" +
              "\u1008\u0002\ue698\u0010\u001a\ufb63\u0012\u1504\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData> parser = PARSER;
        if (parser == null) {
          synchronized (RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData>(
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
  static final RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData DEFAULT_INSTANCE;
  static {
    RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData defaultInstance = new RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData.class, defaultInstance);
  }

  public static RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData> PARSER;

  public static com.google.protobuf.Parser<RequestAuxilliaryReferenceDataOuterClass$RequestAuxilliaryReferenceData> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
