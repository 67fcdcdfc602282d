package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.Internal$ProtobufList;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class Market$MarketByOrderSnapshot
    extends GeneratedMessageLite implements
    Market$MarketByOrderSnapshotOrBuilder {
  private Market$MarketByOrderSnapshot() {
    marketId_ = "";
    orders_ = emptyProtobufList();
  }

  private int bitField0_;

  public static final int MARKET_ID_FIELD_NUMBER = 1;
  private java.lang.String marketId_;

  /**
   * <code>string market_id = 1;</code>
   * @return The marketId.
   */
  @java.lang.Override
  public java.lang.String getMarketId() {
    return marketId_;
  }

  /**
   * <code>string market_id = 1;</code>
   * @return The bytes for marketId.
   */
  @java.lang.Override
  public ByteString
      getMarketIdBytes() {
    return ByteString.copyFromUtf8(marketId_);
  }

  /**
   * <code>string market_id = 1;</code>
   * @param value The marketId to set.
   */
  final void setMarketId(
      java.lang.String value) {
    value.getClass();
  
    marketId_ = value;
  }

  /**
   * <code>string market_id = 1;</code>
   */
  final void clearMarketId() {
    
    marketId_ = getDefaultInstance().getMarketId();
  }

  /**
   * <code>string market_id = 1;</code>
   * @param value The bytes for marketId to set.
   */
  final void setMarketIdBytes(
      ByteString value) {
    checkByteStringIsUtf8(value);
    marketId_ = value.toStringUtf8();
    
  }

  public static final int TIME_FIELD_NUMBER = 2;
  private Timestamp time_;

  /**
   * <code>.google.protobuf.Timestamp time = 2;</code>
   */
  @java.lang.Override
  public boolean hasTime() {
    return ((bitField0_ & 0x00000001) != 0);
  }

  /**
   * <code>.google.protobuf.Timestamp time = 2;</code>
   */
  @java.lang.Override
  public Timestamp getTime() {
    return time_ == null ? Timestamp.getDefaultInstance() : time_;
  }

  /**
   * <code>.google.protobuf.Timestamp time = 2;</code>
   */
  final void setTime(Timestamp value) {
    value.getClass();
  time_ = value;
    bitField0_ |= 0x00000001;
    }

  /**
   * <code>.google.protobuf.Timestamp time = 2;</code>
   */
  final void mergeTime(Timestamp value) {
    value.getClass();
  if (time_ != null &&
        time_ != Timestamp.getDefaultInstance()) {
      time_ =
        Timestamp.newBuilder(time_).mergeFrom(value).buildPartial();
    } else {
      time_ = value;
    }
    bitField0_ |= 0x00000001;
  }

  /**
   * <code>.google.protobuf.Timestamp time = 2;</code>
   */
  final void clearTime() {  time_ = null;
    bitField0_ = (bitField0_ & ~0x00000001);
  }

  public static final int MODE_FIELD_NUMBER = 3;
  private int mode_;
  /**
   * @return The enum numeric value on the wire for mode.
   */
  @java.lang.Override
  public int getModeValue() {
    return mode_;
  }
  /**
   * @return The mode, or UNRECOGNIZED for an unknown wire value.
   */
  @java.lang.Override
  public Enums$MarketMode getMode() {
    Enums$MarketMode result = Enums$MarketMode.forNumber(mode_);
    return result == null ? Enums$MarketMode.UNRECOGNIZED : result;
  }
  /**
   * @param value The enum numeric value on the wire for mode to set.
   */
  final void setModeValue(int value) {
      mode_ = value;
  }
  /**
   * @param value The mode to set.
   */
  final void setMode(Enums$MarketMode value) {
    mode_ = value.getNumber();
      
  }
  final void clearMode() {
    
    mode_ = 0;
  }

  public static final int LAST_SEQUENCE_FIELD_NUMBER = 4;
  private long lastSequence_;
  /**
   * <code>int64 last_sequence = 4;</code>
   * @return The lastSequence.
   */
  @java.lang.Override
  public long getLastSequence() {
    return lastSequence_;
  }
  /**
   * <code>int64 last_sequence = 4;</code>
   * @param value The lastSequence to set.
   */
  final void setLastSequence(long value) {
    
    lastSequence_ = value;
  }
  /**
   * <code>int64 last_sequence = 4;</code>
   */
  final void clearLastSequence() {
    
    lastSequence_ = 0L;
  }

  public static final int ORDERS_FIELD_NUMBER = 5;
  private Internal$ProtobufList<Market$MarketByOrderSnapshot$Order> orders_;
  @java.lang.Override
  public List<Market$MarketByOrderSnapshot$Order> getOrdersList() {
    return orders_;
  }
  public List<? extends Market$MarketByOrderSnapshot$OrderOrBuilder> 
      getOrdersOrBuilderList() {
    return orders_;
  }
  @java.lang.Override
  public int getOrdersCount() {
    return orders_.size();
  }
  @java.lang.Override
  public Market$MarketByOrderSnapshot$Order getOrders(int index) {
    return orders_.get(index);
  }
  public Market$MarketByOrderSnapshot$OrderOrBuilder getOrdersOrBuilder(
      int index) {
    return orders_.get(index);
  }
  private void ensureOrdersIsMutable() {
    Internal$ProtobufList<Market$MarketByOrderSnapshot$Order> tmp = orders_;
    if (!tmp.isModifiable()) {
      orders_ =
          GeneratedMessageLite.mutableCopy(tmp);
    }
  }

  final void setOrders(
      int index, Market$MarketByOrderSnapshot$Order value) {
    value.getClass();
  ensureOrdersIsMutable();
    orders_.set(index, value);
  }
  final void addOrders(Market$MarketByOrderSnapshot$Order value) {
    value.getClass();
  ensureOrdersIsMutable();
    orders_.add(value);
  }
  final void addOrders(
      int index, Market$MarketByOrderSnapshot$Order value) {
    value.getClass();
  ensureOrdersIsMutable();
    orders_.add(index, value);
  }
  final void addAllOrders(
      java.lang.Iterable<? extends Market$MarketByOrderSnapshot$Order> values) {
    ensureOrdersIsMutable();
    AbstractMessageLite.addAll(
        values, orders_);
  }
  final void clearOrders() {
    orders_ = emptyProtobufList();
  }
  final void removeOrders(int index) {
    ensureOrdersIsMutable();
    orders_.remove(index);
  }

  public static Market$MarketByOrderSnapshot parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return (Market$MarketByOrderSnapshot) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Market$MarketByOrderSnapshot parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (Market$MarketByOrderSnapshot) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Market$MarketByOrderSnapshot parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return (Market$MarketByOrderSnapshot) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Market$MarketByOrderSnapshot parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (Market$MarketByOrderSnapshot) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Market$MarketByOrderSnapshot parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return (Market$MarketByOrderSnapshot) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Market$MarketByOrderSnapshot parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (Market$MarketByOrderSnapshot) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Market$MarketByOrderSnapshot parseFrom(InputStream input)
      throws IOException {
    return (Market$MarketByOrderSnapshot) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Market$MarketByOrderSnapshot parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return (Market$MarketByOrderSnapshot) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Market$MarketByOrderSnapshot parseDelimitedFrom(InputStream input)
      throws IOException {
    return (Market$MarketByOrderSnapshot) parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Market$MarketByOrderSnapshot parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return (Market$MarketByOrderSnapshot) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Market$MarketByOrderSnapshot parseFrom(
      CodedInputStream input)
      throws IOException {
    return (Market$MarketByOrderSnapshot) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Market$MarketByOrderSnapshot parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return (Market$MarketByOrderSnapshot) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Market$MarketByOrderSnapshot$Builder newBuilder() {
    return (Market$MarketByOrderSnapshot$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Market$MarketByOrderSnapshot$Builder newBuilder(Market$MarketByOrderSnapshot prototype) {
    return (Market$MarketByOrderSnapshot$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      GeneratedMessageLite$MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Market$MarketByOrderSnapshot();
      }
      case NEW_BUILDER: {
        return new Market$MarketByOrderSnapshot$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "marketId_",
            "time_",
            "mode_",
            "lastSequence_",
            "orders_",
            Market$MarketByOrderSnapshot$Order.class,
          };
          java.lang.String info =
              "\u0000\u0005\u0000\u0001\u0001\u0005\u0005\u0000\u0001\u0000\u0001\u0208\u0002" +
              "\u1009\u0000\u0003\f\u0004\u0003\u0005\u001b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (Market$MarketByOrderSnapshot.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new GeneratedMessageLite$DefaultInstanceBasedParser(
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


  static final Market$MarketByOrderSnapshot DEFAULT_INSTANCE;
  static {
    Market$MarketByOrderSnapshot defaultInstance = new Market$MarketByOrderSnapshot();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      Market$MarketByOrderSnapshot.class, defaultInstance);
  }

  public static Market$MarketByOrderSnapshot getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser PARSER;

  public static Parser parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
