package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;

import java.util.List;
import java.util.Objects;

public final class RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate extends GeneratedMessageLite<RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate, RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Builder> implements RequestTimeBarUpdateOuterClass$RequestTimeBarUpdateOrBuilder {
  private RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate() {
    userMsg_ = emptyProtobufList();
    symbol_ = "";
    exchange_ = "";
    request_ = 1;
    barType_ = 1;
  }
  private int bitField0_;
  public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
  private int templateId_;
  /**
   * @return Whether the templateId field is set.
   */
  @Override
  public boolean hasTemplateId() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * @return The templateId.
   */
  @Override
  public int getTemplateId() {
    return templateId_;
  }
  /**
   * @param value The templateId to set.
   */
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
   * @return A list containing the userMsg.
   */
  @Override
  public List<String>
      getUserMsgList() {
    return userMsg_;
  }
  /**
   * @return The count of userMsg.
   */
  @Override
  public int getUserMsgCount() {
    return userMsg_.size();
  }
  /**
   * @param index The index of the element to return.
   * @return The userMsg at the given index.
   */
  @Override
  public String getUserMsg(int index) {
    return userMsg_.get(index);
  }
  /**
   * @param index The index of the value to return.
   * @return The bytes of the userMsg at the given index.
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
   * @param index The index to set the value at.
   * @param value The userMsg to set.
   */
  final void setUserMsg(
      int index, String value) {
    Objects.requireNonNull(value);
    ensureUserMsgIsMutable();
    userMsg_.set(index, value);
  }
  /**
   * @param value The userMsg to add.
   */
  final void addUserMsg(
      String value) {
    Objects.requireNonNull(value);
    ensureUserMsgIsMutable();
    userMsg_.add(value);
  }
  /**
   * @param values The userMsg to add.
   */
  final void addAllUserMsg(
      Iterable<String> values) {
    ensureUserMsgIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, userMsg_);
  }
  final void clearUserMsg() {
    userMsg_ = emptyProtobufList();
  }
  /**
   * @param value The bytes of the userMsg to add.
   */
  final void addUserMsgBytes(
      com.google.protobuf.ByteString value) {

    ensureUserMsgIsMutable();
    userMsg_.add(value.toStringUtf8());
  }

  public static final int SYMBOL_FIELD_NUMBER = 110100;
  private String symbol_;
  /**
   * @return Whether the symbol field is set.
   */
  @Override
  public boolean hasSymbol() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * @return The symbol.
   */
  @Override
  public String getSymbol() {
    return symbol_;
  }
  /**
   * @return The bytes for symbol.
   */
  @Override
  public com.google.protobuf.ByteString
      getSymbolBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(symbol_);
  }
  /**
   * @param value The symbol to set.
   */
  final void setSymbol(
      String value) {
    Objects.requireNonNull(value);
    bitField0_ |= 0x00000002;
    symbol_ = value;
  }
  final void clearSymbol() {
    bitField0_ = (bitField0_ & ~0x00000002);
    symbol_ = getDefaultInstance().getSymbol();
  }
  /**
   * @param value The bytes for symbol to set.
   */
  final void setSymbolBytes(
      com.google.protobuf.ByteString value) {
    symbol_ = value.toStringUtf8();
    bitField0_ |= 0x00000002;
  }

  public static final int EXCHANGE_FIELD_NUMBER = 110101;
  private String exchange_;
  /**
   * @return Whether the exchange field is set.
   */
  @Override
  public boolean hasExchange() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  /**
   * @return The exchange.
   */
  @Override
  public String getExchange() {
    return exchange_;
  }
  /**
   * @return The bytes for exchange.
   */
  @Override
  public com.google.protobuf.ByteString
      getExchangeBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(exchange_);
  }
  /**
   * @param value The exchange to set.
   */
  final void setExchange(
      String value) {
    Objects.requireNonNull(value);
    bitField0_ |= 0x00000004;
    exchange_ = value;
  }
  final void clearExchange() {
    bitField0_ = (bitField0_ & ~0x00000004);
    exchange_ = getDefaultInstance().getExchange();
  }
  /**
   * @param value The bytes for exchange to set.
   */
  final void setExchangeBytes(
      com.google.protobuf.ByteString value) {
    exchange_ = value.toStringUtf8();
    bitField0_ |= 0x00000004;
  }

  public static final int REQUEST_FIELD_NUMBER = 100000;
  private int request_;
  /**
   * @return Whether the request field is set.
   */
  @Override
  public boolean hasRequest() {
    return ((bitField0_ & 0x00000008) != 0);
  }
  /**
   * @return The request.
   */
  @Override
  public RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Request getRequest() {
    RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Request result = RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Request.forNumber(request_);
    return result == null ? RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Request.SUBSCRIBE : result;
  }
  /**
   * @param value The request to set.
   */
  final void setRequest(RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Request value) {
    request_ = value.getNumber();
    bitField0_ |= 0x00000008;
  }
  final void clearRequest() {
    bitField0_ = (bitField0_ & ~0x00000008);
    request_ = 1;
  }

  public static final int BAR_TYPE_FIELD_NUMBER = 119200;
  private int barType_;
  /**
   * @return Whether the barType field is set.
   */
  @Override
  public boolean hasBarType() {
    return ((bitField0_ & 0x00000010) != 0);
  }
  /**
   * @return The barType.
   */
  @Override
  public RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$BarType getBarType() {
    RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$BarType result = RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$BarType.forNumber(barType_);
    return result == null ? RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$BarType.SECOND_BAR : result;
  }
  /**
   * @param value The barType to set.
   */
  final void setBarType(RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$BarType value) {
    barType_ = value.getNumber();
    bitField0_ |= 0x00000010;
  }
  final void clearBarType() {
    bitField0_ = (bitField0_ & ~0x00000010);
    barType_ = 1;
  }

  public static final int BAR_TYPE_PERIOD_FIELD_NUMBER = 119112;
  private int barTypePeriod_;
  /**
   * @return Whether the barTypePeriod field is set.
   */
  @Override
  public boolean hasBarTypePeriod() {
    return ((bitField0_ & 0x00000020) != 0);
  }
  /**
   * @return The barTypePeriod.
   */
  @Override
  public int getBarTypePeriod() {
    return barTypePeriod_;
  }
  /**
   * @param value The barTypePeriod to set.
   */
  final void setBarTypePeriod(int value) {
    bitField0_ |= 0x00000020;
    barTypePeriod_ = value;
  }
  final void clearBarTypePeriod() {
    bitField0_ = (bitField0_ & ~0x00000020);
    barTypePeriod_ = 0;
  }

  public static RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Builder newBuilder() {
    return (RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Builder newBuilder(RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate prototype) {
    return (RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate();
      }
      case NEW_BUILDER: {
        return new RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "request_",
            RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Request.internalGetVerifier(),
            "symbol_",
            "exchange_",
            "barTypePeriod_",
            "barType_",
            RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$BarType.internalGetVerifier(),
            "userMsg_",
            "templateId_",
          };
          String info =
              "\u0001\u0007\u0000\u0001\ue6a0\f\ufb63\u0012\u0007\u0000\u0001\u0001\ue6a0\f\u180c\u0003\uee14\r" +
              "\u1008\u0001\uee15\r\u1008\u0002\uf148\u000e\u1004\u0005\uf1a0\u000e\u180c\u0004\ue698\u0010\u001a\ufb63" +
              "\u0012\u1504\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate> parser = PARSER;
        if (parser == null) {
          synchronized (RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate>(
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
  static final RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate DEFAULT_INSTANCE;
  static {
    RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate defaultInstance = new RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate.class, defaultInstance);
  }

  public static RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate> PARSER;

  public static com.google.protobuf.Parser<RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
