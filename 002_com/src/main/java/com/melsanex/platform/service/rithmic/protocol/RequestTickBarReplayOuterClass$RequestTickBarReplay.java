package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

public  final class RequestTickBarReplayOuterClass$RequestTickBarReplay extends
    GeneratedMessageLite<RequestTickBarReplayOuterClass$RequestTickBarReplay, RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder> implements
    RequestTickBarReplayOuterClass$RequestTickBarReplayOrBuilder {
  private RequestTickBarReplayOuterClass$RequestTickBarReplay() {
    userMsg_ = GeneratedMessageLite.emptyProtobufList();
    symbol_ = "";
    exchange_ = "";
    barType_ = 1;
    barSubType_ = 1;
    barTypeSpecifier_ = "";
    direction_ = 1;
    timeOrder_ = 1;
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
  private com.google.protobuf.Internal.ProtobufList<String> userMsg_;
  @java.lang.Override
  public java.util.List<String>
      getUserMsgList() {
    return userMsg_;
  }
  @java.lang.Override
  public int getUserMsgCount() {
    return userMsg_.size();
  }
  @java.lang.Override
  public String getUserMsg(int index) {
    return userMsg_.get(index);
  }
  @java.lang.Override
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
  final void setUserMsg(
      int index, String value) {
    value.getClass();
  ensureUserMsgIsMutable();
    userMsg_.set(index, value);
  }
  final void addUserMsg(
      String value) {
    value.getClass();
  ensureUserMsgIsMutable();
    userMsg_.add(value);
  }
  final void addAllUserMsg(
      Iterable<String> values) {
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

  public static final int SYMBOL_FIELD_NUMBER = 110100;
  private String symbol_;
  @java.lang.Override
  public boolean hasSymbol() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  @java.lang.Override
  public String getSymbol() {
    return symbol_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSymbolBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(symbol_);
  }
  final void setSymbol(
      String value) {
    value.getClass();
  bitField0_ |= 0x00000002;
    symbol_ = value;
  }
  final void clearSymbol() {
    bitField0_ = (bitField0_ & ~0x00000002);
    symbol_ = getDefaultInstance().getSymbol();
  }
  final void setSymbolBytes(
      com.google.protobuf.ByteString value) {
    symbol_ = value.toStringUtf8();
    bitField0_ |= 0x00000002;
  }

  public static final int EXCHANGE_FIELD_NUMBER = 110101;
  private String exchange_;
  @java.lang.Override
  public boolean hasExchange() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  @java.lang.Override
  public String getExchange() {
    return exchange_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getExchangeBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(exchange_);
  }
  final void setExchange(
      String value) {
    value.getClass();
  bitField0_ |= 0x00000004;
    exchange_ = value;
  }
  final void clearExchange() {
    bitField0_ = (bitField0_ & ~0x00000004);
    exchange_ = getDefaultInstance().getExchange();
  }
  final void setExchangeBytes(
      com.google.protobuf.ByteString value) {
    exchange_ = value.toStringUtf8();
    bitField0_ |= 0x00000004;
  }

  public static final int BAR_TYPE_FIELD_NUMBER = 119200;
  private int barType_;
  @java.lang.Override
  public boolean hasBarType() {
    return ((bitField0_ & 0x00000008) != 0);
  }
  @java.lang.Override
  public RequestTickBarReplayOuterClass$RequestTickBarReplay$BarType getBarType() {
    RequestTickBarReplayOuterClass$RequestTickBarReplay$BarType result = RequestTickBarReplayOuterClass$RequestTickBarReplay$BarType.forNumber(barType_);
    return result == null ? RequestTickBarReplayOuterClass$RequestTickBarReplay$BarType.TICK_BAR : result;
  }
  final void setBarType(RequestTickBarReplayOuterClass$RequestTickBarReplay$BarType value) {
    barType_ = value.getNumber();
    bitField0_ |= 0x00000008;
  }
  final void clearBarType() {
    bitField0_ = (bitField0_ & ~0x00000008);
    barType_ = 1;
  }

  public static final int BAR_SUB_TYPE_FIELD_NUMBER = 119208;
  private int barSubType_;
  @java.lang.Override
  public boolean hasBarSubType() {
    return ((bitField0_ & 0x00000010) != 0);
  }
  @java.lang.Override
  public RequestTickBarReplayOuterClass$RequestTickBarReplay$BarSubType getBarSubType() {
    RequestTickBarReplayOuterClass$RequestTickBarReplay$BarSubType result = RequestTickBarReplayOuterClass$RequestTickBarReplay$BarSubType.forNumber(barSubType_);
    return result == null ? RequestTickBarReplayOuterClass$RequestTickBarReplay$BarSubType.REGULAR : result;
  }
  final void setBarSubType(RequestTickBarReplayOuterClass$RequestTickBarReplay$BarSubType value) {
    barSubType_ = value.getNumber();
    bitField0_ |= 0x00000010;
  }
  final void clearBarSubType() {
    bitField0_ = (bitField0_ & ~0x00000010);
    barSubType_ = 1;
  }

  public static final int BAR_TYPE_SPECIFIER_FIELD_NUMBER = 148162;
  private String barTypeSpecifier_;
  @java.lang.Override
  public boolean hasBarTypeSpecifier() {
    return ((bitField0_ & 0x00000020) != 0);
  }
  @java.lang.Override
  public String getBarTypeSpecifier() {
    return barTypeSpecifier_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getBarTypeSpecifierBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(barTypeSpecifier_);
  }
  final void setBarTypeSpecifier(
      String value) {
    value.getClass();
  bitField0_ |= 0x00000020;
    barTypeSpecifier_ = value;
  }
  final void clearBarTypeSpecifier() {
    bitField0_ = (bitField0_ & ~0x00000020);
    barTypeSpecifier_ = getDefaultInstance().getBarTypeSpecifier();
  }
  final void setBarTypeSpecifierBytes(
      com.google.protobuf.ByteString value) {
    barTypeSpecifier_ = value.toStringUtf8();
    bitField0_ |= 0x00000020;
  }

  public static final int START_INDEX_FIELD_NUMBER = 153002;
  private int startIndex_;
  @java.lang.Override
  public boolean hasStartIndex() {
    return ((bitField0_ & 0x00000040) != 0);
  }
  @java.lang.Override
  public int getStartIndex() {
    return startIndex_;
  }
  final void setStartIndex(int value) {
    bitField0_ |= 0x00000040;
    startIndex_ = value;
  }
  final void clearStartIndex() {
    bitField0_ = (bitField0_ & ~0x00000040);
    startIndex_ = 0;
  }

  public static final int FINISH_INDEX_FIELD_NUMBER = 153003;
  private int finishIndex_;
  @java.lang.Override
  public boolean hasFinishIndex() {
    return ((bitField0_ & 0x00000080) != 0);
  }
  @java.lang.Override
  public int getFinishIndex() {
    return finishIndex_;
  }
  final void setFinishIndex(int value) {
    bitField0_ |= 0x00000080;
    finishIndex_ = value;
  }
  final void clearFinishIndex() {
    bitField0_ = (bitField0_ & ~0x00000080);
    finishIndex_ = 0;
  }

  public static final int USER_MAX_COUNT_FIELD_NUMBER = 154020;
  private int userMaxCount_;
  @java.lang.Override
  public boolean hasUserMaxCount() {
    return ((bitField0_ & 0x00000100) != 0);
  }
  @java.lang.Override
  public int getUserMaxCount() {
    return userMaxCount_;
  }
  final void setUserMaxCount(int value) {
    bitField0_ |= 0x00000100;
    userMaxCount_ = value;
  }
  final void clearUserMaxCount() {
    bitField0_ = (bitField0_ & ~0x00000100);
    userMaxCount_ = 0;
  }

  public static final int CUSTOM_SESSION_OPEN_SSM_FIELD_NUMBER = 119209;
  private int customSessionOpenSsm_;
  @java.lang.Override
  public boolean hasCustomSessionOpenSsm() {
    return ((bitField0_ & 0x00000200) != 0);
  }
  @java.lang.Override
  public int getCustomSessionOpenSsm() {
    return customSessionOpenSsm_;
  }
  final void setCustomSessionOpenSsm(int value) {
    bitField0_ |= 0x00000200;
    customSessionOpenSsm_ = value;
  }
  final void clearCustomSessionOpenSsm() {
    bitField0_ = (bitField0_ & ~0x00000200);
    customSessionOpenSsm_ = 0;
  }

  public static final int CUSTOM_SESSION_CLOSE_SSM_FIELD_NUMBER = 119210;
  private int customSessionCloseSsm_;
  @java.lang.Override
  public boolean hasCustomSessionCloseSsm() {
    return ((bitField0_ & 0x00000400) != 0);
  }
  @java.lang.Override
  public int getCustomSessionCloseSsm() {
    return customSessionCloseSsm_;
  }
  final void setCustomSessionCloseSsm(int value) {
    bitField0_ |= 0x00000400;
    customSessionCloseSsm_ = value;
  }
  final void clearCustomSessionCloseSsm() {
    bitField0_ = (bitField0_ & ~0x00000400);
    customSessionCloseSsm_ = 0;
  }

  public static final int DIRECTION_FIELD_NUMBER = 149253;
  private int direction_;
  @java.lang.Override
  public boolean hasDirection() {
    return ((bitField0_ & 0x00000800) != 0);
  }
  @java.lang.Override
  public RequestTickBarReplayOuterClass$RequestTickBarReplay$Direction getDirection() {
    RequestTickBarReplayOuterClass$RequestTickBarReplay$Direction result = RequestTickBarReplayOuterClass$RequestTickBarReplay$Direction.forNumber(direction_);
    return result == null ? RequestTickBarReplayOuterClass$RequestTickBarReplay$Direction.FIRST : result;
  }
  final void setDirection(RequestTickBarReplayOuterClass$RequestTickBarReplay$Direction value) {
    direction_ = value.getNumber();
    bitField0_ |= 0x00000800;
  }
  final void clearDirection() {
    bitField0_ = (bitField0_ & ~0x00000800);
    direction_ = 1;
  }

  public static final int TIME_ORDER_FIELD_NUMBER = 149307;
  private int timeOrder_;
  @java.lang.Override
  public boolean hasTimeOrder() {
    return ((bitField0_ & 0x00001000) != 0);
  }
  @java.lang.Override
  public RequestTickBarReplayOuterClass$RequestTickBarReplay$TimeOrder getTimeOrder() {
    RequestTickBarReplayOuterClass$RequestTickBarReplay$TimeOrder result = RequestTickBarReplayOuterClass$RequestTickBarReplay$TimeOrder.forNumber(timeOrder_);
    return result == null ? RequestTickBarReplayOuterClass$RequestTickBarReplay$TimeOrder.FORWARDS : result;
  }
  final void setTimeOrder(RequestTickBarReplayOuterClass$RequestTickBarReplay$TimeOrder value) {
    timeOrder_ = value.getNumber();
    bitField0_ |= 0x00001000;
  }
  final void clearTimeOrder() {
    bitField0_ = (bitField0_ & ~0x00001000);
    timeOrder_ = 1;
  }

  public static final int RESUME_BARS_FIELD_NUMBER = 153642;
  private boolean resumeBars_;
  @java.lang.Override
  public boolean hasResumeBars() {
    return ((bitField0_ & 0x00002000) != 0);
  }
  @java.lang.Override
  public boolean getResumeBars() {
    return resumeBars_;
  }
  final void setResumeBars(boolean value) {
    bitField0_ |= 0x00002000;
    resumeBars_ = value;
  }
  final void clearResumeBars() {
    bitField0_ = (bitField0_ & ~0x00002000);
    resumeBars_ = false;
  }

  public static RequestTickBarReplayOuterClass$RequestTickBarReplay parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestTickBarReplayOuterClass$RequestTickBarReplay parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestTickBarReplayOuterClass$RequestTickBarReplay parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestTickBarReplayOuterClass$RequestTickBarReplay parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestTickBarReplayOuterClass$RequestTickBarReplay parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestTickBarReplayOuterClass$RequestTickBarReplay parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestTickBarReplayOuterClass$RequestTickBarReplay parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RequestTickBarReplayOuterClass$RequestTickBarReplay parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestTickBarReplayOuterClass$RequestTickBarReplay parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static RequestTickBarReplayOuterClass$RequestTickBarReplay parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestTickBarReplayOuterClass$RequestTickBarReplay parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RequestTickBarReplayOuterClass$RequestTickBarReplay parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder newBuilder() {
    return (RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder newBuilder(RequestTickBarReplayOuterClass$RequestTickBarReplay prototype) {
    return (RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new RequestTickBarReplayOuterClass$RequestTickBarReplay();
      }
      case NEW_BUILDER: {
        return new RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "symbol_",
            "exchange_",
            "barType_",
            RequestTickBarReplayOuterClass$RequestTickBarReplay$BarType.internalGetVerifier(),
            "barSubType_",
            RequestTickBarReplayOuterClass$RequestTickBarReplay$BarSubType.internalGetVerifier(),
            "customSessionOpenSsm_",
            "customSessionCloseSsm_",
            "userMsg_",
            "barTypeSpecifier_",
            "direction_",
            RequestTickBarReplayOuterClass$RequestTickBarReplay$Direction.internalGetVerifier(),
            "timeOrder_",
            RequestTickBarReplayOuterClass$RequestTickBarReplay$TimeOrder.internalGetVerifier(),
            "startIndex_",
            "finishIndex_",
            "resumeBars_",
            "userMaxCount_",
            "templateId_",
          };
          String info =
              "\u0001\u000f\u0000\u0001\uee14\r\ufb63\u0012\u000f\u0000\u0001\u0001\uee14" +
              "\r\u1008\u0001\uee15\r\u1008\u0002\uf1a0\u000e\u180c\u0003\uf1a8\u000e\u180c\u0004" +
              "\uf1a9\u000e\u1004\t\uf1aa\u000e\u1004\n\ue698\u0010\u001a\ue2c2\u0012\u1008\u0005" +
              "\ue705\u0012\u180c\u000b\ue73b\u0012\u180c\f\uf5aa\u0012\u1004\u0006\uf5ab\u0012" +
              "\u1004\u0007\uf82a\u0012\u1007\r\uf9a4\u0012\u1004\b\ufb63\u0012\u1504\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<RequestTickBarReplayOuterClass$RequestTickBarReplay> parser = PARSER;
        if (parser == null) {
          synchronized (RequestTickBarReplayOuterClass$RequestTickBarReplay.class) {
            parser = PARSER;
            if (parser == null) {
              parser = new DefaultInstanceBasedParser<RequestTickBarReplayOuterClass$RequestTickBarReplay>(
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


  // 2 = not yet computed, 1 = initialized, 0 = not initialized
  private byte memoizedIsInitialized = 2;
  static final RequestTickBarReplayOuterClass$RequestTickBarReplay DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new RequestTickBarReplayOuterClass$RequestTickBarReplay();
    GeneratedMessageLite.registerDefaultInstance(RequestTickBarReplayOuterClass$RequestTickBarReplay.class, DEFAULT_INSTANCE);
  }

  public static RequestTickBarReplayOuterClass$RequestTickBarReplay getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<RequestTickBarReplayOuterClass$RequestTickBarReplay> PARSER;

  public static com.google.protobuf.Parser<RequestTickBarReplayOuterClass$RequestTickBarReplay> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
