package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Market$MarketByOrderSubscribe
    extends GeneratedMessageLite<
        Market$MarketByOrderSubscribe, Market$MarketByOrderSubscribe$Builder> implements
    Market$MarketByOrderSubscribeOrBuilder {
  private Market$MarketByOrderSubscribe() {
    exchangeId_ = "";
    contractId_ = "";
    marketId_ = "";
  }

  public static final int EXCHANGE_ID_FIELD_NUMBER = 1;
  private String exchangeId_;

  /**
   * <code>string exchange_id = 1;</code>
   * @return The exchangeId.
   */
  @Override
  public String getExchangeId() {
    return exchangeId_;
  }

  /**
   * <code>string exchange_id = 1;</code>
   * @return The bytes for exchangeId.
   */
  @Override
  public ByteString
      getExchangeIdBytes() {
    return ByteString.copyFromUtf8(exchangeId_);
  }

  /**
   * <code>string exchange_id = 1;</code>
   * @param value The exchangeId to set.
   */
  final void setExchangeId(
      String value) {
    value.getClass();
  
    exchangeId_ = value;
  }

  /**
   * <code>string exchange_id = 1;</code>
   */
  final void clearExchangeId() {
    
    exchangeId_ = getDefaultInstance().getExchangeId();
  }

  /**
   * <code>string exchange_id = 1;</code>
   * @param value The bytes for exchangeId to set.
   */
  final void setExchangeIdBytes(
      ByteString value) {
    checkByteStringIsUtf8(value);
    exchangeId_ = value.toStringUtf8();
    
  }

  public static final int CONTRACT_ID_FIELD_NUMBER = 2;
  private String contractId_;

  /**
   * <code>string contract_id = 2;</code>
   * @return The contractId.
   */
  @Override
  public String getContractId() {
    return contractId_;
  }

  /**
   * <code>string contract_id = 2;</code>
   * @return The bytes for contractId.
   */
  @Override
  public ByteString
      getContractIdBytes() {
    return ByteString.copyFromUtf8(contractId_);
  }

  /**
   * <code>string contract_id = 2;</code>
   * @param value The contractId to set.
   */
  final void setContractId(
      String value) {
    value.getClass();
  
    contractId_ = value;
  }

  /**
   * <code>string contract_id = 2;</code>
   */
  final void clearContractId() {
    
    contractId_ = getDefaultInstance().getContractId();
  }

  /**
   * <code>string contract_id = 2;</code>
   * @param value The bytes for contractId to set.
   */
  final void setContractIdBytes(
      ByteString value) {
    checkByteStringIsUtf8(value);
    contractId_ = value.toStringUtf8();
    
  }

  public static final int MARKET_ID_FIELD_NUMBER = 3;
  private String marketId_;

  /**
   * <code>string market_id = 3;</code>
   * @return The marketId.
   */
  @Override
  public String getMarketId() {
    return marketId_;
  }

  /**
   * <code>string market_id = 3;</code>
   * @return The bytes for marketId.
   */
  @Override
  public ByteString
      getMarketIdBytes() {
    return ByteString.copyFromUtf8(marketId_);
  }

  /**
   * <code>string market_id = 3;</code>
   * @param value The marketId to set.
   */
  final void setMarketId(
      String value) {
    value.getClass();
  
    marketId_ = value;
  }

  /**
   * <code>string market_id = 3;</code>
   */
  final void clearMarketId() {
    
    marketId_ = getDefaultInstance().getMarketId();
  }

  /**
   * <code>string market_id = 3;</code>
   * @param value The bytes for marketId to set.
   */
  final void setMarketIdBytes(
      ByteString value) {
    checkByteStringIsUtf8(value);
    marketId_ = value.toStringUtf8();
    
  }

  public static final int SUBSCRIBE_FIELD_NUMBER = 4;
  private boolean subscribe_;
  /**
   * <code>bool subscribe = 4;</code>
   * @return The subscribe.
   */
  @Override
  public boolean getSubscribe() {
    return subscribe_;
  }
  /**
   * <code>bool subscribe = 4;</code>
   * @param value The subscribe to set.
   */
  final void setSubscribe(boolean value) {
    
    subscribe_ = value;
  }
  /**
   * <code>bool subscribe = 4;</code>
   */
  final void clearSubscribe() {
    
    subscribe_ = false;
  }

  public static Market$MarketByOrderSubscribe parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Market$MarketByOrderSubscribe parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Market$MarketByOrderSubscribe parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Market$MarketByOrderSubscribe parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Market$MarketByOrderSubscribe parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Market$MarketByOrderSubscribe parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Market$MarketByOrderSubscribe parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Market$MarketByOrderSubscribe parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Market$MarketByOrderSubscribe parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Market$MarketByOrderSubscribe parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Market$MarketByOrderSubscribe parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Market$MarketByOrderSubscribe parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Market$MarketByOrderSubscribe$Builder newBuilder() {
    return (Market$MarketByOrderSubscribe$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Market$MarketByOrderSubscribe$Builder newBuilder(Market$MarketByOrderSubscribe prototype) {
    return (Market$MarketByOrderSubscribe$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      GeneratedMessageLite$MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Market$MarketByOrderSubscribe();
      }
      case NEW_BUILDER: {
        return new Market$MarketByOrderSubscribe$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "exchangeId_",
            "contractId_",
            "marketId_",
            "subscribe_",
          };
          String info =
              "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0208\u0002" +
              "\u0208\u0003\u0208\u0004\u0007";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<Market$MarketByOrderSubscribe> parser = PARSER;
        if (parser == null) {
          synchronized (Market$MarketByOrderSubscribe.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new GeneratedMessageLite$DefaultInstanceBasedParser<Market$MarketByOrderSubscribe>(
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


  static final Market$MarketByOrderSubscribe DEFAULT_INSTANCE;
  static {
    Market$MarketByOrderSubscribe defaultInstance = new Market$MarketByOrderSubscribe();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      Market$MarketByOrderSubscribe.class, defaultInstance);
  }

  public static Market$MarketByOrderSubscribe getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<Market$MarketByOrderSubscribe> PARSER;

  public static Parser<Market$MarketByOrderSubscribe> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
