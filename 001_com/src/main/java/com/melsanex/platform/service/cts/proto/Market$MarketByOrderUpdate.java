package com.melsanex.platform.service.cts.proto;

public final class Market$MarketByOrderUpdate extends
    com.google.protobuf.GeneratedMessageLite<
        Market$MarketByOrderUpdate, Market$MarketByOrderUpdate$Builder> implements
    Market$MarketByOrderUpdateOrBuilder {
  private Market$MarketByOrderUpdate() {
    marketId_ = "";
    updates_ = emptyProtobufList();
  }
  private int bitField0_;
  public static final int MARKET_ID_FIELD_NUMBER = 1;
  private String marketId_;
  @Override
  public String getMarketId() {
    return marketId_;
  }
  @Override
  public com.google.protobuf.ByteString
      getMarketIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(marketId_);
  }
  final void setMarketId(
      String value) {
    java.lang.Class<?> valueClass = value.getClass();

    marketId_ = value;
  }
  final void clearMarketId() {

    marketId_ = getDefaultInstance().getMarketId();
  }
  final void setMarketIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    marketId_ = value.toStringUtf8();

  }

  public static final int TIME_FIELD_NUMBER = 2;
  private com.google.protobuf.Timestamp time_;
  @Override
  public boolean hasTime() {
    return ((bitField0_ & 1) != 0);
  }
  @Override
  public com.google.protobuf.Timestamp getTime() {
    return time_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : time_;
  }
  final void setTime(com.google.protobuf.Timestamp value) {
    java.lang.Class<?> valueClass = value.getClass();

    time_ = value;
    bitField0_ |= 1;
  }
  @SuppressWarnings("ReferenceEquality")
  final void mergeTime(com.google.protobuf.Timestamp value) {
    java.lang.Class<?> valueClass = value.getClass();

    if (time_ != null &&
        time_ != com.google.protobuf.Timestamp.getDefaultInstance()) {
      time_ =
        com.google.protobuf.Timestamp.newBuilder(time_).mergeFrom(value).buildPartial();
    } else {
      time_ = value;
    }
    bitField0_ |= 1;
  }
  final void clearTime() {  time_ = null;
    bitField0_ = (bitField0_ & ~1);
  }

  public static final int MODE_FIELD_NUMBER = 3;
  private int mode_;
  @Override
  public int getModeValue() {
    return mode_;
  }
  @Override
  public Enums$MarketMode getMode() {
    Enums$MarketMode result = Enums$MarketMode.forNumber(mode_);
    return result == null ? Enums$MarketMode.UNRECOGNIZED : result;
  }
  final void setModeValue(int value) {
      mode_ = value;
  }
  final void setMode(Enums$MarketMode value) {
    mode_ = value.getNumber();

  }
  final void clearMode() {

    mode_ = 0;
  }

  public static final int SEQUENCE_FIELD_NUMBER = 4;
  private long sequence_;
  @Override
  public long getSequence() {
    return sequence_;
  }
  final void setSequence(long value) {

    sequence_ = value;
  }
  final void clearSequence() {

    sequence_ = 0L;
  }

  public static final int UPDATES_FIELD_NUMBER = 5;
  private com.google.protobuf.Internal.ProtobufList<Market$MarketByOrderUpdate$Update> updates_;
  @Override
  public java.util.List<Market$MarketByOrderUpdate$Update> getUpdatesList() {
    return updates_;
  }
  public java.util.List<? extends Market$MarketByOrderUpdate$UpdateOrBuilder>
      getUpdatesOrBuilderList() {
    return updates_;
  }
  @Override
  public int getUpdatesCount() {
    return updates_.size();
  }
  @Override
  public Market$MarketByOrderUpdate$Update getUpdates(int index) {
    return updates_.get(index);
  }
  public Market$MarketByOrderUpdate$UpdateOrBuilder getUpdatesOrBuilder(
      int index) {
    return updates_.get(index);
  }
  // Replaces a shared, read-only list with a mutable copy before the first change.
  private void ensureUpdatesIsMutable() {
    com.google.protobuf.Internal.ProtobufList<Market$MarketByOrderUpdate$Update> tmp = updates_;
    if (!tmp.isModifiable()) {
      updates_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }

  final void setUpdates(
      int index, Market$MarketByOrderUpdate$Update value) {
    java.lang.Class<?> valueClass = value.getClass();
ensureUpdatesIsMutable();
    updates_.set(index, value);
  }
  final void addUpdates(Market$MarketByOrderUpdate$Update value) {
    java.lang.Class<?> valueClass = value.getClass();
ensureUpdatesIsMutable();
    updates_.add(value);
  }
  final void addUpdates(
      int index, Market$MarketByOrderUpdate$Update value) {
    java.lang.Class<?> valueClass = value.getClass();
ensureUpdatesIsMutable();
    updates_.add(index, value);
  }
  final void addAllUpdates(
      Iterable<? extends Market$MarketByOrderUpdate$Update> values) {
    ensureUpdatesIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, updates_);
  }
  final void clearUpdates() {
    updates_ = emptyProtobufList();
  }
  final void removeUpdates(
      int index) {
    ensureUpdatesIsMutable();
    updates_.remove(index);
  }

  public static Market$MarketByOrderUpdate parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Market$MarketByOrderUpdate parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Market$MarketByOrderUpdate parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Market$MarketByOrderUpdate parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Market$MarketByOrderUpdate parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Market$MarketByOrderUpdate parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Market$MarketByOrderUpdate parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Market$MarketByOrderUpdate parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Market$MarketByOrderUpdate parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Market$MarketByOrderUpdate parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Market$MarketByOrderUpdate parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Market$MarketByOrderUpdate parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Market$MarketByOrderUpdate$Builder newBuilder() {
    return (Market$MarketByOrderUpdate$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Market$MarketByOrderUpdate$Builder newBuilder(Market$MarketByOrderUpdate prototype) {
    return (Market$MarketByOrderUpdate$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Market$MarketByOrderUpdate();
      }
      case NEW_BUILDER: {
        return new Market$MarketByOrderUpdate$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "marketId_",
            "time_",
            "mode_",
            "sequence_",
            "updates_",
            Market$MarketByOrderUpdate$Update.class,
          };
          String info =
              "\u0000\u0005\u0000\u0001\u0001\u0005\u0005\u0000\u0001\u0000\u0001\u0208\u0002"
              + "\u1009\u0000\u0003\f\u0004\u0003\u0005\u001b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<Market$MarketByOrderUpdate> parser = PARSER;
        if (parser == null) {
          synchronized (Market$MarketByOrderUpdate.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<Market$MarketByOrderUpdate>(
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


  static final Market$MarketByOrderUpdate DEFAULT_INSTANCE;
  static {
    Market$MarketByOrderUpdate defaultInstance = new Market$MarketByOrderUpdate();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      Market$MarketByOrderUpdate.class, defaultInstance);
  }

  public static Market$MarketByOrderUpdate getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<Market$MarketByOrderUpdate> PARSER;

  public static com.google.protobuf.Parser<Market$MarketByOrderUpdate> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
