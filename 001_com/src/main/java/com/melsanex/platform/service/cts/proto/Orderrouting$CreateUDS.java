package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.GeneratedMessageLite;

public final class Orderrouting$CreateUDS extends
    GeneratedMessageLite implements
    Orderrouting$CreateUDSOrBuilder {
  private Orderrouting$CreateUDS() {
    requestId_ = "";
    userId_ = "";
    accountId_ = "";
    legs_ = emptyProtobufList();
  }
  public static final int REQUEST_ID_FIELD_NUMBER = 1;
  private String requestId_;
  @java.lang.Override
  public String getRequestId() {
    return requestId_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getRequestIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(requestId_);
  }
  final void setRequestId(
      String value) {
    value.getClass();
  
    requestId_ = value;
  }
  final void clearRequestId() {
    
    requestId_ = getDefaultInstance().getRequestId();
  }
  final void setRequestIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    requestId_ = value.toStringUtf8();
    
  }

  public static final int USER_ID_FIELD_NUMBER = 2;
  private String userId_;
  @java.lang.Override
  public String getUserId() {
    return userId_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUserIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(userId_);
  }
  final void setUserId(
      String value) {
    value.getClass();
  
    userId_ = value;
  }
  final void clearUserId() {
    
    userId_ = getDefaultInstance().getUserId();
  }
  final void setUserIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    userId_ = value.toStringUtf8();
    
  }

  public static final int ACCOUNT_ID_FIELD_NUMBER = 3;
  private String accountId_;
  @java.lang.Override
  public String getAccountId() {
    return accountId_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAccountIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(accountId_);
  }
  final void setAccountId(
      String value) {
    value.getClass();
  
    accountId_ = value;
  }
  final void clearAccountId() {
    
    accountId_ = getDefaultInstance().getAccountId();
  }
  final void setAccountIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    accountId_ = value.toStringUtf8();
    
  }

  public static final int STRATEGY_TYPE_FIELD_NUMBER = 4;
  private int strategyType_;
  @java.lang.Override
  public int getStrategyTypeValue() {
    return strategyType_;
  }
  @java.lang.Override
  public Enums$StrategyType getStrategyType() {
    Enums$StrategyType result = Enums$StrategyType.forNumber(strategyType_);
    return result == null ? Enums$StrategyType.UNRECOGNIZED : result;
  }
  final void setStrategyTypeValue(int value) {
      strategyType_ = value;
  }
  final void setStrategyType(Enums$StrategyType value) {
    strategyType_ = value.getNumber();
    
  }
  final void clearStrategyType() {
    
    strategyType_ = 0;
  }

  public static final int LEGS_FIELD_NUMBER = 5;
  private com.google.protobuf.Internal.ProtobufList<Orderrouting$CreateUDS$Leg> legs_;
  @java.lang.Override
  public java.util.List<Orderrouting$CreateUDS$Leg> getLegsList() {
    return legs_;
  }
  public java.util.List<? extends Orderrouting$CreateUDS$LegOrBuilder> 
      getLegsOrBuilderList() {
    return legs_;
  }
  @java.lang.Override
  public int getLegsCount() {
    return legs_.size();
  }
  @java.lang.Override
  public Orderrouting$CreateUDS$Leg getLegs(int index) {
    return legs_.get(index);
  }
  public Orderrouting$CreateUDS$LegOrBuilder getLegsOrBuilder(
      int index) {
    return legs_.get(index);
  }
  private void ensureLegsIsMutable() {
    com.google.protobuf.Internal.ProtobufList<Orderrouting$CreateUDS$Leg> tmp = legs_;
    if (!tmp.isModifiable()) {
      legs_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  final void setLegs(
      int index, Orderrouting$CreateUDS$Leg value) {
    value.getClass();
  ensureLegsIsMutable();
    legs_.set(index, value);
  }
  final void addLegs(Orderrouting$CreateUDS$Leg value) {
    value.getClass();
  ensureLegsIsMutable();
    legs_.add(value);
  }
  final void addLegs(
      int index, Orderrouting$CreateUDS$Leg value) {
    value.getClass();
  ensureLegsIsMutable();
    legs_.add(index, value);
  }
  final void addAllLegs(
      Iterable<? extends Orderrouting$CreateUDS$Leg> values) {
    ensureLegsIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, legs_);
  }
  final void clearLegs() {
    legs_ = emptyProtobufList();
  }
  final void removeLegs(int index) {
    ensureLegsIsMutable();
    legs_.remove(index);
  }

  public static Orderrouting$CreateUDS parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Orderrouting$CreateUDS) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$CreateUDS parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Orderrouting$CreateUDS) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$CreateUDS parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Orderrouting$CreateUDS) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$CreateUDS parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Orderrouting$CreateUDS) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$CreateUDS parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Orderrouting$CreateUDS) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$CreateUDS parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Orderrouting$CreateUDS) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$CreateUDS parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return (Orderrouting$CreateUDS) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$CreateUDS parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return (Orderrouting$CreateUDS) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Orderrouting$CreateUDS parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return (Orderrouting$CreateUDS) parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$CreateUDS parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return (Orderrouting$CreateUDS) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Orderrouting$CreateUDS parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return (Orderrouting$CreateUDS) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$CreateUDS parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return (Orderrouting$CreateUDS) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Orderrouting$CreateUDS$Builder newBuilder() {
    return (Orderrouting$CreateUDS$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Orderrouting$CreateUDS$Builder newBuilder(Orderrouting$CreateUDS prototype) {
    return (Orderrouting$CreateUDS$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object firstArg, Object secondArg) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Orderrouting$CreateUDS();
      }
      case NEW_BUILDER: {
        return new Orderrouting$CreateUDS$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "requestId_",
            "userId_",
            "accountId_",
            "strategyType_",
            "legs_",
            Orderrouting$CreateUDS$Leg.class,
          };
          // Encoded field layout read by the lite runtime
          String info =
              "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0001\u0000\u0001\u0208\u0002" +
              "\u0208\u0003\u0208\u0004\f\u0005\u001b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser parser = PARSER;
        if (parser == null) {
          synchronized (Orderrouting$CreateUDS.class) {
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
      return (byte) 1;
    }
    default:
      throw null;
    }
  }


  static final Orderrouting$CreateUDS DEFAULT_INSTANCE;
  static {
    Orderrouting$CreateUDS defaultInstance = new Orderrouting$CreateUDS();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      Orderrouting$CreateUDS.class, defaultInstance);
  }

  public static Orderrouting$CreateUDS getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser PARSER;

  public static com.google.protobuf.Parser parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
