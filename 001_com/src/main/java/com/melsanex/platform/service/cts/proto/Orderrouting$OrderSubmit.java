package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Order submission.
 */
public final class Orderrouting$OrderSubmit extends
    GeneratedMessageLite implements
    Orderrouting$OrderSubmitOrBuilder {
  private Orderrouting$OrderSubmit() {
    userId_ = "";
    accountId_ = "";
    marketId_ = "";
    orders_ = emptyProtobufList();
  }
  private int bitField0_;
  public static final int USER_ID_FIELD_NUMBER = 1;
  private String userId_;
  /**
   * @return Whether the userId field is set.
   */
  @Override
  public boolean hasUserId() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * @return The userId.
   */
  @Override
  public String getUserId() {
    return userId_;
  }
  /**
   * @return The bytes for userId.
   */
  @Override
  public ByteString
      getUserIdBytes() {
    return ByteString.copyFromUtf8(userId_);
  }
  /**
   * @param value The userId to set.
   */
  final void setUserId(
      String value) {
    value.getClass();
  bitField0_ |= 0x00000001;
    userId_ = value;
  }
  final void clearUserId() {
    bitField0_ = (bitField0_ & ~0x00000001);
    userId_ = getDefaultInstance().getUserId();
  }
  /**
   * @param value The bytes for userId to set.
   */
  final void setUserIdBytes(
      ByteString value) {
    checkByteStringIsUtf8(value);
    userId_ = value.toStringUtf8();
    bitField0_ |= 0x00000001;
  }

  public static final int ACCOUNT_ID_FIELD_NUMBER = 2;
  private String accountId_;
  /**
   * @return The accountId.
   */
  @Override
  public String getAccountId() {
    return accountId_;
  }
  /**
   * @return The bytes for accountId.
   */
  @Override
  public ByteString
      getAccountIdBytes() {
    return ByteString.copyFromUtf8(accountId_);
  }
  /**
   * @param value The accountId to set.
   */
  final void setAccountId(
      String value) {
    value.getClass();
  
    accountId_ = value;
  }
  final void clearAccountId() {
  
    accountId_ = getDefaultInstance().getAccountId();
  }
  /**
   * @param value The bytes for accountId to set.
   */
  final void setAccountIdBytes(
      ByteString value) {
    checkByteStringIsUtf8(value);
    accountId_ = value.toStringUtf8();
    
  }

  public static final int MARKET_ID_FIELD_NUMBER = 3;
  private String marketId_;
  /**
   * @return The marketId.
   */
  @Override
  public String getMarketId() {
    return marketId_;
  }
  /**
   * @return The bytes for marketId.
   */
  @Override
  public ByteString
      getMarketIdBytes() {
    return ByteString.copyFromUtf8(marketId_);
  }
  /**
   * @param value The marketId to set.
   */
  final void setMarketId(
      String value) {
    value.getClass();
  
    marketId_ = value;
  }
  final void clearMarketId() {
  
    marketId_ = getDefaultInstance().getMarketId();
  }
  /**
   * @param value The bytes for marketId to set.
   */
  final void setMarketIdBytes(
      ByteString value) {
    checkByteStringIsUtf8(value);
    marketId_ = value.toStringUtf8();
    
  }

  public static final int ORDER_LINK_FIELD_NUMBER = 4;
  private int orderLink_;
  /**
   * @return The enum numeric value on the wire for orderLink.
   */
  @Override
  public int getOrderLinkValue() {
    return orderLink_;
  }
  /**
   * @return The orderLink.
   */
  @Override
  public Enums$OrderLink getOrderLink() {
    Enums$OrderLink result = Enums$OrderLink.forNumber(orderLink_);
    return result == null ? Enums$OrderLink.UNRECOGNIZED : result;
  }
  /**
   * @param value The enum numeric value on the wire for orderLink to set.
   */
  final void setOrderLinkValue(int value) {
      orderLink_ = value;
  }
  /**
   * @param value The orderLink to set.
   */
  final void setOrderLink(Enums$OrderLink value) {
    orderLink_ = value.getNumber();
    
  }
  final void clearOrderLink() {
    
    orderLink_ = 0;
  }

  public static final int MANUAL_ORDER_INDICATOR_FIELD_NUMBER = 5;
  private boolean manualOrderIndicator_;
  /**
   * @return The manualOrderIndicator.
   */
  @Override
  public boolean getManualOrderIndicator() {
    return manualOrderIndicator_;
  }
  /**
   * @param value The manualOrderIndicator to set.
   */
  final void setManualOrderIndicator(boolean value) {
    
    manualOrderIndicator_ = value;
  }
  final void clearManualOrderIndicator() {
    
    manualOrderIndicator_ = false;
  }

  public static final int ORDERS_FIELD_NUMBER = 6;
  private Internal.ProtobufList<Orderrouting$OrderSubmit$Order> orders_;
  @Override
  public List<Orderrouting$OrderSubmit$Order> getOrdersList() {
    return orders_;
  }
  public List<? extends Orderrouting$OrderSubmit$OrderOrBuilder> 
      getOrdersOrBuilderList() {
    return orders_;
  }
  @Override
  public int getOrdersCount() {
    return orders_.size();
  }
  @Override
  public Orderrouting$OrderSubmit$Order getOrders(int index) {
    return orders_.get(index);
  }
  public Orderrouting$OrderSubmit$OrderOrBuilder getOrdersOrBuilder(
      int index) {
    return orders_.get(index);
  }
  private void ensureOrdersIsMutable() {
    Internal.ProtobufList<Orderrouting$OrderSubmit$Order> tmp = orders_;
    if (!tmp.isModifiable()) {
      orders_ =
          GeneratedMessageLite.mutableCopy(tmp);
     }
  }

  final void setOrders(
      int index, Orderrouting$OrderSubmit$Order value) {
    value.getClass();
  ensureOrdersIsMutable();
    orders_.set(index, value);
  }
  final void addOrders(Orderrouting$OrderSubmit$Order value) {
    value.getClass();
  ensureOrdersIsMutable();
    orders_.add(value);
  }
  final void addOrders(
      int index, Orderrouting$OrderSubmit$Order value) {
    value.getClass();
  ensureOrdersIsMutable();
    orders_.add(index, value);
  }
  final void addAllOrders(
      Iterable<? extends Orderrouting$OrderSubmit$Order> values) {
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

  public static Orderrouting$OrderSubmit parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return (Orderrouting$OrderSubmit) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$OrderSubmit parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (Orderrouting$OrderSubmit) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$OrderSubmit parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return (Orderrouting$OrderSubmit) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$OrderSubmit parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (Orderrouting$OrderSubmit) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$OrderSubmit parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return (Orderrouting$OrderSubmit) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$OrderSubmit parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (Orderrouting$OrderSubmit) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$OrderSubmit parseFrom(InputStream input)
      throws IOException {
    return (Orderrouting$OrderSubmit) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$OrderSubmit parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return (Orderrouting$OrderSubmit) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Orderrouting$OrderSubmit parseDelimitedFrom(InputStream input)
      throws IOException {
    return (Orderrouting$OrderSubmit) parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$OrderSubmit parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return (Orderrouting$OrderSubmit) parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Orderrouting$OrderSubmit parseFrom(
      CodedInputStream input)
      throws IOException {
    return (Orderrouting$OrderSubmit) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$OrderSubmit parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return (Orderrouting$OrderSubmit) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Orderrouting$OrderSubmit$Builder newBuilder() {
    return (Orderrouting$OrderSubmit$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Orderrouting$OrderSubmit$Builder newBuilder(Orderrouting$OrderSubmit prototype) {
    return (Orderrouting$OrderSubmit$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @Override
  @SuppressWarnings("unchecked")
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Orderrouting$OrderSubmit();
      }
      case NEW_BUILDER: {
        return new Orderrouting$OrderSubmit$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "userId_",
            "accountId_",
            "marketId_",
            "orderLink_",
            "manualOrderIndicator_",
            "orders_",
            Orderrouting$OrderSubmit$Order.class,
          };
          // Encoded field layout read by the lite runtime
          String info =
              "\u0000\u0006\u0000\u0001\u0001\u0006\u0006\u0000\u0001\u0000\u0001\u1208\u0000\u0002" +
              "\u0208\u0003\u0208\u0004\f\u0005\u0007\u0006\u001b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (Orderrouting$OrderSubmit.class) {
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
    }
    throw null;
  }


  static final Orderrouting$OrderSubmit DEFAULT_INSTANCE;
  static {
    Orderrouting$OrderSubmit defaultInstance = new Orderrouting$OrderSubmit();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      Orderrouting$OrderSubmit.class, defaultInstance);
  }

  public static Orderrouting$OrderSubmit getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser PARSER;

  public static Parser parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
