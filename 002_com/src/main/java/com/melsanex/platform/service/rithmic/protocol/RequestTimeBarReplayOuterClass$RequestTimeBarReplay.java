package com.melsanex.platform.service.rithmic.protocol;

public final class RequestTimeBarReplayOuterClass$RequestTimeBarReplay extends
    com.google.protobuf.GeneratedMessageLite<
        RequestTimeBarReplayOuterClass$RequestTimeBarReplay, RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder> implements
    // @@protoc_insertion_point(message_implements:rti.RequestTimeBarReplay)
    RequestTimeBarReplayOuterClass$RequestTimeBarReplayOrBuilder {
  private RequestTimeBarReplayOuterClass$RequestTimeBarReplay() {
    userMsg_ = com.google.protobuf.GeneratedMessageLite.emptyProtobufList();
    symbol_ = "";
    exchange_ = "";
    barType_ = 1;
    direction_ = 1;
    timeOrder_ = 1;
  }

  // presence bits, one per optional field
  private int bitField0_;
  public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
  private int templateId_;
  @Override
  public boolean hasTemplateId() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  @Override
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
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @Override
  public java.util.List<java.lang.String>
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
    userMsg_ = com.google.protobuf.GeneratedMessageLite.emptyProtobufList();
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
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
   */
  @Override
  public boolean hasSymbol() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * <code>optional string symbol = 110100;</code>
   */
  @Override
  public java.lang.String getSymbol() {
    return symbol_;
  }
  /**
   * <code>optional string symbol = 110100;</code>
   */
  @Override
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
   */
  @Override
  public boolean hasExchange() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  /**
   * <code>optional string exchange = 110101;</code>
   */
  @Override
  public java.lang.String getExchange() {
    return exchange_;
  }
  /**
   * <code>optional string exchange = 110101;</code>
   */
  @Override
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
   */
  final void setExchangeBytes(
      com.google.protobuf.ByteString value) {
    exchange_ = value.toStringUtf8();
    bitField0_ |= 0x00000004;
  }

  public static final int BAR_TYPE_FIELD_NUMBER = 119200;
  private int barType_;
  /**
   * <code>optional .rti.RequestTimeBarReplay.BarType bar_type = 119200 [default = SECOND_BAR];</code>
   */
  @Override
  public boolean hasBarType() {
    return ((bitField0_ & 0x00000008) != 0);
  }
  /**
   * <code>optional .rti.RequestTimeBarReplay.BarType bar_type = 119200 [default = SECOND_BAR];</code>
   */
  @Override
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$BarType getBarType() {
    RequestTimeBarReplayOuterClass$RequestTimeBarReplay$BarType result = RequestTimeBarReplayOuterClass$RequestTimeBarReplay$BarType.forNumber(barType_);
    return result == null ? RequestTimeBarReplayOuterClass$RequestTimeBarReplay$BarType.SECOND_BAR : result;
  }
  /**
   * <code>optional .rti.RequestTimeBarReplay.BarType bar_type = 119200 [default = SECOND_BAR];</code>
   */
  final void setBarType(RequestTimeBarReplayOuterClass$RequestTimeBarReplay$BarType value) {
    barType_ = value.getNumber();
    bitField0_ |= 0x00000008;
  }
  /**
   * <code>optional .rti.RequestTimeBarReplay.BarType bar_type = 119200 [default = SECOND_BAR];</code>
   */
  final void clearBarType() {
    bitField0_ = (bitField0_ & ~0x00000008);
    barType_ = 1;
  }

  public static final int BAR_TYPE_PERIOD_FIELD_NUMBER = 119112;
  private int barTypePeriod_;
  @Override
  public boolean hasBarTypePeriod() {
    return ((bitField0_ & 0x00000010) != 0);
  }
  @Override
  public int getBarTypePeriod() {
    return barTypePeriod_;
  }
  final void setBarTypePeriod(int value) {
    bitField0_ |= 0x00000010;
    barTypePeriod_ = value;
  }
  final void clearBarTypePeriod() {
    bitField0_ = (bitField0_ & ~0x00000010);
    barTypePeriod_ = 0;
  }

  public static final int START_INDEX_FIELD_NUMBER = 153002;
  private int startIndex_;
  @Override
  public boolean hasStartIndex() {
    return ((bitField0_ & 0x00000020) != 0);
  }
  @Override
  public int getStartIndex() {
    return startIndex_;
  }
  final void setStartIndex(int value) {
    bitField0_ |= 0x00000020;
    startIndex_ = value;
  }
  final void clearStartIndex() {
    bitField0_ = (bitField0_ & ~0x00000020);
    startIndex_ = 0;
  }

  public static final int FINISH_INDEX_FIELD_NUMBER = 153003;
  private int finishIndex_;
  @Override
  public boolean hasFinishIndex() {
    return ((bitField0_ & 0x00000040) != 0);
  }
  @Override
  public int getFinishIndex() {
    return finishIndex_;
  }
  final void setFinishIndex(int value) {
    bitField0_ |= 0x00000040;
    finishIndex_ = value;
  }
  final void clearFinishIndex() {
    bitField0_ = (bitField0_ & ~0x00000040);
    finishIndex_ = 0;
  }

  public static final int USER_MAX_COUNT_FIELD_NUMBER = 154020;
  private int userMaxCount_;
  @Override
  public boolean hasUserMaxCount() {
    return ((bitField0_ & 0x00000080) != 0);
  }
  @Override
  public int getUserMaxCount() {
    return userMaxCount_;
  }
  final void setUserMaxCount(int value) {
    bitField0_ |= 0x00000080;
    userMaxCount_ = value;
  }
  final void clearUserMaxCount() {
    bitField0_ = (bitField0_ & ~0x00000080);
    userMaxCount_ = 0;
  }

  public static final int DIRECTION_FIELD_NUMBER = 149253;
  private int direction_;
  /**
   * <pre>
   * default is from first bar
   * </pre>
   *
   * <code>optional .rti.RequestTimeBarReplay.Direction direction = 149253 [default = FIRST];</code>
   */
  @Override
  public boolean hasDirection() {
    return ((bitField0_ & 0x00000100) != 0);
  }
  /**
   * <pre>
   * default is from first bar
   * </pre>
   *
   * <code>optional .rti.RequestTimeBarReplay.Direction direction = 149253 [default = FIRST];</code>
   */
  @Override
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Direction getDirection() {
    RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Direction result = RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Direction.forNumber(direction_);
    return result == null ? RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Direction.FIRST : result;
  }
  /**
   * <pre>
   * default is from first bar
   * </pre>
   *
   * <code>optional .rti.RequestTimeBarReplay.Direction direction = 149253 [default = FIRST];</code>
   */
  final void setDirection(RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Direction value) {
    direction_ = value.getNumber();
    bitField0_ |= 0x00000100;
  }
  /**
   * <pre>
   * default is from first bar
   * </pre>
   *
   * <code>optional .rti.RequestTimeBarReplay.Direction direction = 149253 [default = FIRST];</code>
   */
  final void clearDirection() {
    bitField0_ = (bitField0_ & ~0x00000100);
    direction_ = 1;
  }

  public static final int TIME_ORDER_FIELD_NUMBER = 149307;
  private int timeOrder_;
  /**
   * <pre>
   * default forward
   * </pre>
   *
   * <code>optional .rti.RequestTimeBarReplay.TimeOrder time_order = 149307 [default = FORWARDS];</code>
   */
  @Override
  public boolean hasTimeOrder() {
    return ((bitField0_ & 0x00000200) != 0);
  }
  /**
   * <pre>
   * default forward
   * </pre>
   *
   * <code>optional .rti.RequestTimeBarReplay.TimeOrder time_order = 149307 [default = FORWARDS];</code>
   */
  @Override
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$TimeOrder getTimeOrder() {
    RequestTimeBarReplayOuterClass$RequestTimeBarReplay$TimeOrder result = RequestTimeBarReplayOuterClass$RequestTimeBarReplay$TimeOrder.forNumber(timeOrder_);
    return result == null ? RequestTimeBarReplayOuterClass$RequestTimeBarReplay$TimeOrder.FORWARDS : result;
  }
  /**
   * <pre>
   * default forward
   * </pre>
   *
   * <code>optional .rti.RequestTimeBarReplay.TimeOrder time_order = 149307 [default = FORWARDS];</code>
   */
  final void setTimeOrder(RequestTimeBarReplayOuterClass$RequestTimeBarReplay$TimeOrder value) {
    timeOrder_ = value.getNumber();
    bitField0_ |= 0x00000200;
  }
  /**
   * <pre>
   * default forward
   * </pre>
   *
   * <code>optional .rti.RequestTimeBarReplay.TimeOrder time_order = 149307 [default = FORWARDS];</code>
   */
  final void clearTimeOrder() {
    bitField0_ = (bitField0_ & ~0x00000200);
    timeOrder_ = 1;
  }

  public static final int RESUME_BARS_FIELD_NUMBER = 153642;
  private boolean resumeBars_;
  /**
   * <code>optional bool resume_bars = 153642;</code>
   */
  @Override
  public boolean hasResumeBars() {
    return ((bitField0_ & 0x00000400) != 0);
  }
  /**
   * <code>optional bool resume_bars = 153642;</code>
   */
  @Override
  public boolean getResumeBars() {
    return resumeBars_;
  }
  /**
   * <code>optional bool resume_bars = 153642;</code>
   */
  final void setResumeBars(boolean value) {
    bitField0_ |= 0x00000400;
    resumeBars_ = value;
  }
  /**
   * <code>optional bool resume_bars = 153642;</code>
   */
  final void clearResumeBars() {
    bitField0_ = (bitField0_ & ~0x00000400);
    resumeBars_ = false;
  }

  public static RequestTimeBarReplayOuterClass$RequestTimeBarReplay parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestTimeBarReplayOuterClass$RequestTimeBarReplay parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestTimeBarReplayOuterClass$RequestTimeBarReplay parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestTimeBarReplayOuterClass$RequestTimeBarReplay parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestTimeBarReplayOuterClass$RequestTimeBarReplay parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestTimeBarReplayOuterClass$RequestTimeBarReplay parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestTimeBarReplayOuterClass$RequestTimeBarReplay parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RequestTimeBarReplayOuterClass$RequestTimeBarReplay parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestTimeBarReplayOuterClass$RequestTimeBarReplay parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static RequestTimeBarReplayOuterClass$RequestTimeBarReplay parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestTimeBarReplayOuterClass$RequestTimeBarReplay parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RequestTimeBarReplayOuterClass$RequestTimeBarReplay parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder newBuilder() {
    return (RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder newBuilder(RequestTimeBarReplayOuterClass$RequestTimeBarReplay prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }

  private byte memoizedIsInitialized = 2;

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new RequestTimeBarReplayOuterClass$RequestTimeBarReplay();
      }
      case NEW_BUILDER: {
        return new RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "symbol_",
            "exchange_",
            "barTypePeriod_",
            "barType_",
            RequestTimeBarReplayOuterClass$RequestTimeBarReplay$BarType.internalGetVerifier(),
            "userMsg_",
            "direction_",
            RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Direction.internalGetVerifier(),
            "timeOrder_",
            RequestTimeBarReplayOuterClass$RequestTimeBarReplay$TimeOrder.internalGetVerifier(),
            "startIndex_",
            "finishIndex_",
            "resumeBars_",
            "userMaxCount_",
            "templateId_",
          };
          String info =
              "\u0001\f\u0000\u0001\uee14\r\ufb63\u0012\f\u0000\u0001\u0001\uee14\r\u1008"
              + "\u0001\uee15\r\u1008\u0002\uf148\u000e\u1004\u0004\uf1a0\u000e\u180c\u0003"
              + "\ue698\u0010\u001a\ue705\u0012\u180c\b\ue73b\u0012\u180c\t\uf5aa\u0012\u1004"
              + "\u0005\uf5ab\u0012\u1004\u0006\uf82a\u0012\u1007\n\uf9a4\u0012\u1004\u0007"
              + "\ufb63\u0012\u1504\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<RequestTimeBarReplayOuterClass$RequestTimeBarReplay> parser = PARSER;
        if (parser == null) {
          synchronized (RequestTimeBarReplayOuterClass$RequestTimeBarReplay.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<RequestTimeBarReplayOuterClass$RequestTimeBarReplay>(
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


  // @@protoc_insertion_point(class_scope:rti.RequestTimeBarReplay)
  static final RequestTimeBarReplayOuterClass$RequestTimeBarReplay DEFAULT_INSTANCE;
  static {
    RequestTimeBarReplayOuterClass$RequestTimeBarReplay defaultInstance = new RequestTimeBarReplayOuterClass$RequestTimeBarReplay();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      RequestTimeBarReplayOuterClass$RequestTimeBarReplay.class, defaultInstance);
  }

  public static RequestTimeBarReplayOuterClass$RequestTimeBarReplay getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<RequestTimeBarReplayOuterClass$RequestTimeBarReplay> PARSER;

  public static com.google.protobuf.Parser<RequestTimeBarReplayOuterClass$RequestTimeBarReplay> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
