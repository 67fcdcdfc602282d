package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

public final class Orderrouting$OrderUpdateTrade extends GeneratedMessageLite<Orderrouting$OrderUpdateTrade,
    Orderrouting$OrderUpdateTrade$Builder> implements
    Orderrouting$OrderUpdateTradeOrBuilder {
  private Orderrouting$OrderUpdateTrade() {
    uniqueId_ = "";
    accountId_ = "";
    marketId_ = "";
    statusDetail_ = "";
    exchangeTradeId_ = "";
    contraTrader_ = "";
    contraBroker_ = "";
  }
  private int bitField0_;
  public static final int UNIQUE_ID_FIELD_NUMBER = 1;
  private String uniqueId_;
  @java.lang.Override
  public String getUniqueId() {
    return uniqueId_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUniqueIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(uniqueId_);
  }
  final void setUniqueId(
      String value) {
    value.getClass();
  
    uniqueId_ = value;
  }
  final void clearUniqueId() {
    
    uniqueId_ = getDefaultInstance().getUniqueId();
  }
  final void setUniqueIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    
    uniqueId_ = value.toStringUtf8();
  }

  public static final int ACCOUNT_ID_FIELD_NUMBER = 2;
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

  public static final int MARKET_ID_FIELD_NUMBER = 3;
  private String marketId_;
  @java.lang.Override
  public String getMarketId() {
    return marketId_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getMarketIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(marketId_);
  }
  final void setMarketId(
      String value) {
    value.getClass();
  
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

  public static final int TIME_FIELD_NUMBER = 4;
  private com.google.protobuf.Timestamp time_;
  @java.lang.Override
  public boolean hasTime() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  @java.lang.Override
  public com.google.protobuf.Timestamp getTime() {
    return time_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : time_;
  }
  final void setTime(com.google.protobuf.Timestamp value) {
    value.getClass();
  time_ = value;
    bitField0_ |= 0x00000001;
    }
  @SuppressWarnings("ReferenceEquality")
  final void mergeTime(com.google.protobuf.Timestamp value) {
    value.getClass();
  if (time_ != null &&
        time_ != com.google.protobuf.Timestamp.getDefaultInstance()) {
      time_ =
        com.google.protobuf.Timestamp.newBuilder(time_).mergeFrom(value).buildPartial();
    } else {
      time_ = value;
    }
    bitField0_ |= 0x00000001;
  }
  final void clearTime() {  time_ = null;
    bitField0_ = (bitField0_ & ~0x00000001);
  }

  public static final int EXCHANGE_TIME_FIELD_NUMBER = 5;
  private com.google.protobuf.Timestamp exchangeTime_;
  @java.lang.Override
  public boolean hasExchangeTime() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  @java.lang.Override
  public com.google.protobuf.Timestamp getExchangeTime() {
    return exchangeTime_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : exchangeTime_;
  }
  final void setExchangeTime(com.google.protobuf.Timestamp value) {
    value.getClass();
  exchangeTime_ = value;
    bitField0_ |= 0x00000002;
    }
  @SuppressWarnings("ReferenceEquality")
  final void mergeExchangeTime(com.google.protobuf.Timestamp value) {
    value.getClass();
  if (exchangeTime_ != null &&
        exchangeTime_ != com.google.protobuf.Timestamp.getDefaultInstance()) {
      exchangeTime_ =
        com.google.protobuf.Timestamp.newBuilder(exchangeTime_).mergeFrom(value).buildPartial();
    } else {
      exchangeTime_ = value;
    }
    bitField0_ |= 0x00000002;
  }
  final void clearExchangeTime() {  exchangeTime_ = null;
    bitField0_ = (bitField0_ & ~0x00000002);
  }

  public static final int CHANGE_FIELD_NUMBER = 6;
  private int change_;
  @java.lang.Override
  public int getChangeValue() {
    return change_;
  }
  @java.lang.Override
  public Enums$OrderChange getChange() {
    Enums$OrderChange result = Enums$OrderChange.forNumber(change_);
    return result == null ? Enums$OrderChange.UNRECOGNIZED : result;
  }
  final void setChangeValue(int value) {
      change_ = value;
  }
  final void setChange(Enums$OrderChange value) {
    change_ = value.getNumber();
    
  }
  final void clearChange() {
    
    change_ = 0;
  }

  public static final int STATUS_FIELD_NUMBER = 7;
  private int status_;
  @java.lang.Override
  public int getStatusValue() {
    return status_;
  }
  @java.lang.Override
  public Enums$OrderStatus getStatus() {
    Enums$OrderStatus result = Enums$OrderStatus.forNumber(status_);
    return result == null ? Enums$OrderStatus.UNRECOGNIZED : result;
  }
  final void setStatusValue(int value) {
      status_ = value;
  }
  final void setStatus(Enums$OrderStatus value) {
    status_ = value.getNumber();
    
  }
  final void clearStatus() {
    
    status_ = 0;
  }

  public static final int STATUS_DETAIL_FIELD_NUMBER = 8;
  private String statusDetail_;
  @java.lang.Override
  public String getStatusDetail() {
    return statusDetail_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getStatusDetailBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(statusDetail_);
  }
  final void setStatusDetail(
      String value) {
    value.getClass();
  
    statusDetail_ = value;
  }
  final void clearStatusDetail() {
    
    statusDetail_ = getDefaultInstance().getStatusDetail();
  }
  final void setStatusDetailBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    
    statusDetail_ = value.toStringUtf8();
  }

  public static final int RESPONSE_PENDING_FIELD_NUMBER = 9;
  private int responsePending_;
  @java.lang.Override
  public int getResponsePendingValue() {
    return responsePending_;
  }
  @java.lang.Override
  public Enums$ResponsePending getResponsePending() {
    Enums$ResponsePending result = Enums$ResponsePending.forNumber(responsePending_);
    return result == null ? Enums$ResponsePending.UNRECOGNIZED : result;
  }
  final void setResponsePendingValue(int value) {
      responsePending_ = value;
  }
  final void setResponsePending(Enums$ResponsePending value) {
    responsePending_ = value.getNumber();
    
  }
  final void clearResponsePending() {
    
    responsePending_ = 0;
  }

  public static final int TOTAL_FILL_VOLUME_FIELD_NUMBER = 10;
  private int totalFillVolume_;
  @java.lang.Override
  public int getTotalFillVolume() {
    return totalFillVolume_;
  }
  final void setTotalFillVolume(int value) {
    
    totalFillVolume_ = value;
  }
  final void clearTotalFillVolume() {
    
    totalFillVolume_ = 0;
  }

  public static final int WORKING_VOLUME_FIELD_NUMBER = 11;
  private int workingVolume_;
  @java.lang.Override
  public int getWorkingVolume() {
    return workingVolume_;
  }
  final void setWorkingVolume(int value) {
    
    workingVolume_ = value;
  }
  final void clearWorkingVolume() {
    
    workingVolume_ = 0;
  }

  public static final int VOLUME_FIELD_NUMBER = 12;
  private int volume_;
  @java.lang.Override
  public int getVolume() {
    return volume_;
  }
  final void setVolume(int value) {
    
    volume_ = value;
  }
  final void clearVolume() {
    
    volume_ = 0;
  }

  public static final int PRICE_FIELD_NUMBER = 13;
  private PriceOuterClass$Price price_;
  @java.lang.Override
  public boolean hasPrice() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  @java.lang.Override
  public PriceOuterClass$Price getPrice() {
    return price_ == null ? PriceOuterClass$Price.getDefaultInstance() : price_;
  }
  final void setPrice(PriceOuterClass$Price value) {
    value.getClass();
  price_ = value;
    bitField0_ |= 0x00000004;
    }
  @SuppressWarnings("ReferenceEquality")
  final void mergePrice(PriceOuterClass$Price value) {
    value.getClass();
  if (price_ != null &&
        price_ != PriceOuterClass$Price.getDefaultInstance()) {
      price_ =
        PriceOuterClass$Price.newBuilder(price_).mergeFrom(value).buildPartial();
    } else {
      price_ = value;
    }
    bitField0_ |= 0x00000004;
  }
  final void clearPrice() {  price_ = null;
    bitField0_ = (bitField0_ & ~0x00000004);
  }

  public static final int RESIDUAL_VOLUME_FIELD_NUMBER = 14;
  private int residualVolume_;
  @java.lang.Override
  public int getResidualVolume() {
    return residualVolume_;
  }
  final void setResidualVolume(int value) {
    
    residualVolume_ = value;
  }
  final void clearResidualVolume() {
    
    residualVolume_ = 0;
  }

  public static final int EXCHANGE_TRADE_ID_FIELD_NUMBER = 15;
  private String exchangeTradeId_;
  @java.lang.Override
  public String getExchangeTradeId() {
    return exchangeTradeId_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getExchangeTradeIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(exchangeTradeId_);
  }
  final void setExchangeTradeId(
      String value) {
    value.getClass();
  
    exchangeTradeId_ = value;
  }
  final void clearExchangeTradeId() {
    
    exchangeTradeId_ = getDefaultInstance().getExchangeTradeId();
  }
  final void setExchangeTradeIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    
    exchangeTradeId_ = value.toStringUtf8();
  }

  public static final int CONTRA_TRADER_FIELD_NUMBER = 16;
  private String contraTrader_;
  @java.lang.Override
  public String getContraTrader() {
    return contraTrader_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getContraTraderBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(contraTrader_);
  }
  final void setContraTrader(
      String value) {
    value.getClass();
  
    contraTrader_ = value;
  }
  final void clearContraTrader() {
    
    contraTrader_ = getDefaultInstance().getContraTrader();
  }
  final void setContraTraderBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    
    contraTrader_ = value.toStringUtf8();
  }

  public static final int CONTRA_BROKER_FIELD_NUMBER = 17;
  private String contraBroker_;
  @java.lang.Override
  public String getContraBroker() {
    return contraBroker_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getContraBrokerBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(contraBroker_);
  }
  final void setContraBroker(
      String value) {
    value.getClass();
  
    contraBroker_ = value;
  }
  final void clearContraBroker() {
    
    contraBroker_ = getDefaultInstance().getContraBroker();
  }
  final void setContraBrokerBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    
    contraBroker_ = value.toStringUtf8();
  }

  public static final int TRADE_DATE_FIELD_NUMBER = 18;
  private long tradeDate_;
  @java.lang.Override
  public long getTradeDate() {
    return tradeDate_;
  }
  final void setTradeDate(long value) {
    
    tradeDate_ = value;
  }
  final void clearTradeDate() {
    
    tradeDate_ = 0L;
  }

  public static final int SEQUENCE_ORDER_FIELD_NUMBER = 19;
  private int sequenceOrder_;
  @java.lang.Override
  public int getSequenceOrder() {
    return sequenceOrder_;
  }
  final void setSequenceOrder(int value) {
    
    sequenceOrder_ = value;
  }
  final void clearSequenceOrder() {
    
    sequenceOrder_ = 0;
  }

  public static Orderrouting$OrderUpdateTrade parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$OrderUpdateTrade parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$OrderUpdateTrade parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$OrderUpdateTrade parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$OrderUpdateTrade parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$OrderUpdateTrade parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$OrderUpdateTrade parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$OrderUpdateTrade parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Orderrouting$OrderUpdateTrade parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$OrderUpdateTrade parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Orderrouting$OrderUpdateTrade parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$OrderUpdateTrade parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Orderrouting$OrderUpdateTrade$Builder newBuilder() {
    return (Orderrouting$OrderUpdateTrade$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Orderrouting$OrderUpdateTrade$Builder newBuilder(Orderrouting$OrderUpdateTrade prototype) {
    return (Orderrouting$OrderUpdateTrade$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @java.lang.Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Orderrouting$OrderUpdateTrade();
      }
      case NEW_BUILDER: {
        return new Orderrouting$OrderUpdateTrade$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          // field names in the order the encoded message layout refers to them
          Object[] objects = new Object[] {
            "bitField0_",
            "uniqueId_",
            "accountId_",
            "marketId_",
            "time_",
            "exchangeTime_",
            "change_",
            "status_",
            "statusDetail_",
            "responsePending_",
            "totalFillVolume_",
            "workingVolume_",
            "volume_",
            "price_",
            "residualVolume_",
            "exchangeTradeId_",
            "contraTrader_",
            "contraBroker_",
            "tradeDate_",
            "sequenceOrder_",
          };
          String info =
              "\0\u0013\0\u0001\u0001\u0013\u0013\0\0\0\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u1009\0\u0005\u1009\u0001\u0006\f\u0007\f\b\u0208\t\f\n\u0004\u000b\u0004\f\u0004\r\u1009\u0002\u000e\u0004\u000f\u0208\u0010\u0208\u0011\u0208\u0012\u0002\u0013\u0004";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<Orderrouting$OrderUpdateTrade> parser = PARSER;
        if (parser == null) {
          synchronized (Orderrouting$OrderUpdateTrade.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<Orderrouting$OrderUpdateTrade>(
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


  static final Orderrouting$OrderUpdateTrade DEFAULT_INSTANCE;
  static {
    Orderrouting$OrderUpdateTrade defaultInstance = new Orderrouting$OrderUpdateTrade();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      Orderrouting$OrderUpdateTrade.class, defaultInstance);
  }

  public static Orderrouting$OrderUpdateTrade getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser PARSER;
  public static Parser parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
