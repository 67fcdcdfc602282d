package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

public final class RequestSearchSymbolsOuterClass$RequestSearchSymbols extends GeneratedMessageLite<
    RequestSearchSymbolsOuterClass$RequestSearchSymbols, RequestSearchSymbolsOuterClass$RequestSearchSymbols$Builder> implements
    RequestSearchSymbolsOuterClass$RequestSearchSymbolsOrBuilder {
  private RequestSearchSymbolsOuterClass$RequestSearchSymbols() {
    userMsg_ = emptyProtobufList();
    searchText_ = "";
    exchange_ = "";
    productCode_ = "";
    instrumentType_ = 1;
    pattern_ = 1;
  }

  // presence bits of the optional fields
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
    return com.google.protobuf.ByteString.copyFromUtf8(
        userMsg_.get(index));
  }
  // replaces a shared immutable list with a private mutable copy before writing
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
      java.lang.Iterable<java.lang.String> values) {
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

  public static final int SEARCH_TEXT_FIELD_NUMBER = 120008;
  private java.lang.String searchText_;
  @java.lang.Override
  public boolean hasSearchText() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  @java.lang.Override
  public java.lang.String getSearchText() {
    return searchText_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSearchTextBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(searchText_);
  }
  final void setSearchText(
      java.lang.String value) {
    value.getClass();
  bitField0_ |= 0x00000002;
    searchText_ = value;
  }
  final void clearSearchText() {
    bitField0_ = (bitField0_ & ~0x00000002);
    searchText_ = getDefaultInstance().getSearchText();
  }
  final void setSearchTextBytes(
      com.google.protobuf.ByteString value) {
    searchText_ = value.toStringUtf8();
    bitField0_ |= 0x00000002;
  }

  public static final int EXCHANGE_FIELD_NUMBER = 110101;
  private java.lang.String exchange_;
  @java.lang.Override
  public boolean hasExchange() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  @java.lang.Override
  public java.lang.String getExchange() {
    return exchange_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getExchangeBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(exchange_);
  }
  final void setExchange(
      java.lang.String value) {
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

  public static final int PRODUCT_CODE_FIELD_NUMBER = 100749;
  private java.lang.String productCode_;
  @java.lang.Override
  public boolean hasProductCode() {
    return ((bitField0_ & 0x00000008) != 0);
  }
  @java.lang.Override
  public java.lang.String getProductCode() {
    return productCode_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getProductCodeBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(productCode_);
  }
  final void setProductCode(
      java.lang.String value) {
    value.getClass();
  bitField0_ |= 0x00000008;
    productCode_ = value;
  }
  final void clearProductCode() {
    bitField0_ = (bitField0_ & ~0x00000008);
    productCode_ = getDefaultInstance().getProductCode();
  }
  final void setProductCodeBytes(
      com.google.protobuf.ByteString value) {
    productCode_ = value.toStringUtf8();
    bitField0_ |= 0x00000008;
  }

  public static final int INSTRUMENT_TYPE_FIELD_NUMBER = 110116;
  private int instrumentType_;
  @java.lang.Override
  public boolean hasInstrumentType() {
    return ((bitField0_ & 0x00000010) != 0);
  }
  @java.lang.Override
  public RequestSearchSymbolsOuterClass$RequestSearchSymbols$InstrumentType getInstrumentType() {
    RequestSearchSymbolsOuterClass$RequestSearchSymbols$InstrumentType result = RequestSearchSymbolsOuterClass$RequestSearchSymbols$InstrumentType.forNumber(instrumentType_);
    return result == null ? RequestSearchSymbolsOuterClass$RequestSearchSymbols$InstrumentType.FUTURE : result;
  }
  final void setInstrumentType(RequestSearchSymbolsOuterClass$RequestSearchSymbols$InstrumentType value) {
    instrumentType_ = value.getNumber();
    bitField0_ |= 0x00000010;
  }
  final void clearInstrumentType() {
    bitField0_ = (bitField0_ & ~0x00000010);
    instrumentType_ = 1;
  }

  public static final int PATTERN_FIELD_NUMBER = 155008;
  private int pattern_;
  @java.lang.Override
  public boolean hasPattern() {
    return ((bitField0_ & 0x00000020) != 0);
  }
  @java.lang.Override
  public RequestSearchSymbolsOuterClass$RequestSearchSymbols$Pattern getPattern() {
    RequestSearchSymbolsOuterClass$RequestSearchSymbols$Pattern result = RequestSearchSymbolsOuterClass$RequestSearchSymbols$Pattern.forNumber(pattern_);
    return result == null ? RequestSearchSymbolsOuterClass$RequestSearchSymbols$Pattern.EQUALS : result;
  }
  final void setPattern(RequestSearchSymbolsOuterClass$RequestSearchSymbols$Pattern value) {
    pattern_ = value.getNumber();
    bitField0_ |= 0x00000020;
  }
  final void clearPattern() {
    bitField0_ = (bitField0_ & ~0x00000020);
    pattern_ = 1;
  }

  public static com.melsanex.platform.service.rithmic.protocol.RequestSearchSymbolsOuterClass$RequestSearchSymbols parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.melsanex.platform.service.rithmic.protocol.RequestSearchSymbolsOuterClass$RequestSearchSymbols parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.melsanex.platform.service.rithmic.protocol.RequestSearchSymbolsOuterClass$RequestSearchSymbols parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.melsanex.platform.service.rithmic.protocol.RequestSearchSymbolsOuterClass$RequestSearchSymbols parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.melsanex.platform.service.rithmic.protocol.RequestSearchSymbolsOuterClass$RequestSearchSymbols parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.melsanex.platform.service.rithmic.protocol.RequestSearchSymbolsOuterClass$RequestSearchSymbols parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.melsanex.platform.service.rithmic.protocol.RequestSearchSymbolsOuterClass$RequestSearchSymbols parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.melsanex.platform.service.rithmic.protocol.RequestSearchSymbolsOuterClass$RequestSearchSymbols parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.melsanex.platform.service.rithmic.protocol.RequestSearchSymbolsOuterClass$RequestSearchSymbols parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static com.melsanex.platform.service.rithmic.protocol.RequestSearchSymbolsOuterClass$RequestSearchSymbols parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.melsanex.platform.service.rithmic.protocol.RequestSearchSymbolsOuterClass$RequestSearchSymbols parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.melsanex.platform.service.rithmic.protocol.RequestSearchSymbolsOuterClass$RequestSearchSymbols parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static RequestSearchSymbolsOuterClass$RequestSearchSymbols$Builder newBuilder() {
    return (RequestSearchSymbolsOuterClass$RequestSearchSymbols$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static RequestSearchSymbolsOuterClass$RequestSearchSymbols$Builder newBuilder(com.melsanex.platform.service.rithmic.protocol.RequestSearchSymbolsOuterClass$RequestSearchSymbols prototype) {
    return (RequestSearchSymbolsOuterClass$RequestSearchSymbols$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  // 2 = not yet checked, 0 = not initialized, 1 = initialized
  private byte memoizedIsInitialized = 2;
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new com.melsanex.platform.service.rithmic.protocol.RequestSearchSymbolsOuterClass$RequestSearchSymbols();
      }
      case NEW_BUILDER: {
        return new RequestSearchSymbolsOuterClass$RequestSearchSymbols$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "productCode_",
            "exchange_",
            "instrumentType_",
            com.melsanex.platform.service.rithmic.protocol.RequestSearchSymbolsOuterClass$RequestSearchSymbols$InstrumentType.internalGetVerifier(),
            "searchText_",
            "userMsg_",
            "templateId_",
            "pattern_",
            com.melsanex.platform.service.rithmic.protocol.RequestSearchSymbolsOuterClass$RequestSearchSymbols$Pattern.internalGetVerifier(),
          };
          java.lang.String info =
              "\u0001\u0007\u0000\u0001\ue98d\u000c\ufd80\u0012\u0007\u0000\u0001\u0001\ue98d\u000c\u1008" +
              "\u0003\uee15\r\u1008\u0002\uee24\r\u180c\u0004\uf4c8\u000e\u1008" +
              "\u0001\ue698\u0010\u001a\ufb63\u0012\u1504\u0000\ufd80\u0012\u180c" +
              "\u0005";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.melsanex.platform.service.rithmic.protocol.RequestSearchSymbolsOuterClass$RequestSearchSymbols> parser = PARSER;
        if (parser == null) {
          synchronized (com.melsanex.platform.service.rithmic.protocol.RequestSearchSymbolsOuterClass$RequestSearchSymbols.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<com.melsanex.platform.service.rithmic.protocol.RequestSearchSymbolsOuterClass$RequestSearchSymbols>(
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


  static final com.melsanex.platform.service.rithmic.protocol.RequestSearchSymbolsOuterClass$RequestSearchSymbols DEFAULT_INSTANCE;
  static {
    RequestSearchSymbolsOuterClass$RequestSearchSymbols defaultInstance = new RequestSearchSymbolsOuterClass$RequestSearchSymbols();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      RequestSearchSymbolsOuterClass$RequestSearchSymbols.class, defaultInstance);
  }

  public static com.melsanex.platform.service.rithmic.protocol.RequestSearchSymbolsOuterClass$RequestSearchSymbols getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<RequestSearchSymbolsOuterClass$RequestSearchSymbols> PARSER;

  public static com.google.protobuf.Parser<RequestSearchSymbolsOuterClass$RequestSearchSymbols> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
