package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.GeneratedMessageLite;

public final class Orderrouting$OrderUpdateTradeLeg extends
    GeneratedMessageLite<
        Orderrouting$OrderUpdateTradeLeg, Orderrouting$OrderUpdateTradeLeg$Builder> implements
    Orderrouting$OrderUpdateTradeLegOrBuilder {
  private Orderrouting$OrderUpdateTradeLeg() {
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
  private java.lang.String uniqueId_;
  /**
   * <code>string unique_id = 1;</code>
   * @return The uniqueId.
   */
  @java.lang.Override
  public java.lang.String getUniqueId() {
    return uniqueId_;
  }
  /**
   * <code>string unique_id = 1;</code>
   * @return The bytes for uniqueId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUniqueIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(uniqueId_);
  }
  /**
   * <code>string unique_id = 1;</code>
   * @param value The uniqueId to set.
   */
  final void setUniqueId(
      java.lang.String value) {
    value.getClass();

    uniqueId_ = value;
  }
  /**
   * <code>string unique_id = 1;</code>
   */
  final void clearUniqueId() {

    uniqueId_ = getDefaultInstance().getUniqueId();
  }
  /**
   * <code>string unique_id = 1;</code>
   * @param value The bytes for uniqueId to set.
   */
  final void setUniqueIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    uniqueId_ = value.toStringUtf8();

  }

  public static final int ACCOUNT_ID_FIELD_NUMBER = 2;
  private java.lang.String accountId_;
  /**
   * <code>string account_id = 2;</code>
   * @return The accountId.
   */
  @java.lang.Override
  public java.lang.String getAccountId() {
    return accountId_;
  }
  /**
   * <code>string account_id = 2;</code>
   * @return The bytes for accountId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAccountIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(accountId_);
  }
  /**
   * <code>string account_id = 2;</code>
   * @param value The accountId to set.
   */
  final void setAccountId(
      java.lang.String value) {
    value.getClass();

    accountId_ = value;
  }
  /**
   * <code>string account_id = 2;</code>
   */
  final void clearAccountId() {

    accountId_ = getDefaultInstance().getAccountId();
  }
  /**
   * <code>string account_id = 2;</code>
   * @param value The bytes for accountId to set.
   */
  final void setAccountIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    accountId_ = value.toStringUtf8();

  }

  public static final int MARKET_ID_FIELD_NUMBER = 3;
  private java.lang.String marketId_;
  /**
   * <code>string market_id = 3;</code>
   * @return The marketId.
   */
  @java.lang.Override
  public java.lang.String getMarketId() {
    return marketId_;
  }
  /**
   * <code>string market_id = 3;</code>
   * @return The bytes for marketId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getMarketIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(marketId_);
  }
  /**
   * <code>string market_id = 3;</code>
   * @param value The marketId to set.
   */
  final void setMarketId(
      java.lang.String value) {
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
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    marketId_ = value.toStringUtf8();

  }

  public static final int TIME_FIELD_NUMBER = 4;
  private com.google.protobuf.Timestamp time_;
  /**
   * <code>.google.protobuf.Timestamp time = 4;</code>
   */
  @java.lang.Override
  public boolean hasTime() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>.google.protobuf.Timestamp time = 4;</code>
   */
  @java.lang.Override
  public com.google.protobuf.Timestamp getTime() {
    return time_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : time_;
  }
  /**
   * <code>.google.protobuf.Timestamp time = 4;</code>
   */
  final void setTime(com.google.protobuf.Timestamp value) {
    value.getClass();
  time_ = value;
    bitField0_ |= 0x00000001;
  }
  /**
   * <code>.google.protobuf.Timestamp time = 4;</code>
   */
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
  /**
   * <code>.google.protobuf.Timestamp time = 4;</code>
   */
  final void clearTime() {  time_ = null;
    bitField0_ = (bitField0_ & ~0x00000001);
  }

  public static final int EXCHANGE_TIME_FIELD_NUMBER = 5;
  private com.google.protobuf.Timestamp exchangeTime_;
  /**
   * <code>.google.protobuf.Timestamp exchange_time = 5;</code>
   */
  @java.lang.Override
  public boolean hasExchangeTime() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * <code>.google.protobuf.Timestamp exchange_time = 5;</code>
   */
  @java.lang.Override
  public com.google.protobuf.Timestamp getExchangeTime() {
    return exchangeTime_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : exchangeTime_;
  }
  /**
   * <code>.google.protobuf.Timestamp exchange_time = 5;</code>
   */
  final void setExchangeTime(com.google.protobuf.Timestamp value) {
    value.getClass();
  exchangeTime_ = value;
    bitField0_ |= 0x00000002;
  }
  /**
   * <code>.google.protobuf.Timestamp exchange_time = 5;</code>
   */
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
  /**
   * <code>.google.protobuf.Timestamp exchange_time = 5;</code>
   */
  final void clearExchangeTime() {  exchangeTime_ = null;
    bitField0_ = (bitField0_ & ~0x00000002);
  }

  public static final int CHANGE_FIELD_NUMBER = 6;
  private int change_;
  /**
   * <code>.OrderChange change = 6;</code>
   * @return The enum numeric value on the wire for change.
   */
  @java.lang.Override
  public int getChangeValue() {
    return change_;
  }
  /**
   * <code>.OrderChange change = 6;</code>
   * @return The change.
   */
  @java.lang.Override
  public Enums$OrderChange getChange() {
    Enums$OrderChange result = Enums$OrderChange.forNumber(change_);
    return result == null ? Enums$OrderChange.UNRECOGNIZED : result;
  }
  /**
   * <code>.OrderChange change = 6;</code>
   * @param value The enum numeric value on the wire for change to set.
   */
  final void setChangeValue(int value) {
      change_ = value;
  }
  /**
   * <code>.OrderChange change = 6;</code>
   * @param value The change to set.
   */
  final void setChange(Enums$OrderChange value) {
    change_ = value.getNumber();

  }
  /**
   * <code>.OrderChange change = 6;</code>
   */
  final void clearChange() {

    change_ = 0;
  }

  public static final int STATUS_FIELD_NUMBER = 7;
  private int status_;
  /**
   * <code>.OrderStatus status = 7;</code>
   * @return The enum numeric value on the wire for status.
   */
  @java.lang.Override
  public int getStatusValue() {
    return status_;
  }
  /**
   * <code>.OrderStatus status = 7;</code>
   * @return The status.
   */
  @java.lang.Override
  public Enums$OrderStatus getStatus() {
    Enums$OrderStatus result = Enums$OrderStatus.forNumber(status_);
    return result == null ? Enums$OrderStatus.UNRECOGNIZED : result;
  }
  /**
   * <code>.OrderStatus status = 7;</code>
   * @param value The enum numeric value on the wire for status to set.
   */
  final void setStatusValue(int value) {
      status_ = value;
  }
  /**
   * <code>.OrderStatus status = 7;</code>
   * @param value The status to set.
   */
  final void setStatus(Enums$OrderStatus value) {
    status_ = value.getNumber();

  }
  /**
   * <code>.OrderStatus status = 7;</code>
   */
  final void clearStatus() {

    status_ = 0;
  }

  public static final int STATUS_DETAIL_FIELD_NUMBER = 8;
  private java.lang.String statusDetail_;
  /**
   * <code>string status_detail = 8;</code>
   * @return The statusDetail.
   */
  @java.lang.Override
  public java.lang.String getStatusDetail() {
    return statusDetail_;
  }
  /**
   * <code>string status_detail = 8;</code>
   * @return The bytes for statusDetail.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getStatusDetailBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(statusDetail_);
  }
  /**
   * <code>string status_detail = 8;</code>
   * @param value The statusDetail to set.
   */
  final void setStatusDetail(
      java.lang.String value) {
    value.getClass();

    statusDetail_ = value;
  }
  /**
   * <code>string status_detail = 8;</code>
   */
  final void clearStatusDetail() {

    statusDetail_ = getDefaultInstance().getStatusDetail();
  }
  /**
   * <code>string status_detail = 8;</code>
   * @param value The bytes for statusDetail to set.
   */
  final void setStatusDetailBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    statusDetail_ = value.toStringUtf8();

  }

  public static final int RESPONSE_PENDING_FIELD_NUMBER = 9;
  private int responsePending_;
  /**
   * <code>.ResponsePending response_pending = 9;</code>
   * @return The enum numeric value on the wire for responsePending.
   */
  @java.lang.Override
  public int getResponsePendingValue() {
    return responsePending_;
  }
  /**
   * <code>.ResponsePending response_pending = 9;</code>
   * @return The responsePending.
   */
  @java.lang.Override
  public Enums$ResponsePending getResponsePending() {
    Enums$ResponsePending result = Enums$ResponsePending.forNumber(responsePending_);
    return result == null ? Enums$ResponsePending.UNRECOGNIZED : result;
  }
  /**
   * <code>.ResponsePending response_pending = 9;</code>
   * @param value The enum numeric value on the wire for responsePending to set.
   */
  final void setResponsePendingValue(int value) {
      responsePending_ = value;
  }
  /**
   * <code>.ResponsePending response_pending = 9;</code>
   * @param value The responsePending to set.
   */
  final void setResponsePending(Enums$ResponsePending value) {
    responsePending_ = value.getNumber();

  }
  /**
   * <code>.ResponsePending response_pending = 9;</code>
   */
  final void clearResponsePending() {

    responsePending_ = 0;
  }

  public static final int LEG_INDEX_FIELD_NUMBER = 10;
  private int legIndex_;
  /**
   * @return The legIndex.
   */
  @java.lang.Override
  public int getLegIndex() {
    return legIndex_;
  }
  /**
   * @param value The legIndex to set.
   */
  final void setLegIndex(int value) {

    legIndex_ = value;
  }
  final void clearLegIndex() {

    legIndex_ = 0;
  }

  public static final int VOLUME_FIELD_NUMBER = 11;
  private int volume_;
  /**
   * @return The volume.
   */
  @java.lang.Override
  public int getVolume() {
    return volume_;
  }
  /**
   * @param value The volume to set.
   */
  final void setVolume(int value) {

    volume_ = value;
  }
  final void clearVolume() {

    volume_ = 0;
  }

  public static final int PRICE_FIELD_NUMBER = 12;
  private PriceOuterClass$Price price_;
  /**
   * <code>.Price price = 12;</code>
   */
  @java.lang.Override
  public boolean hasPrice() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  /**
   * <code>.Price price = 12;</code>
   */
  @java.lang.Override
  public PriceOuterClass$Price getPrice() {
    return price_ == null ? PriceOuterClass$Price.getDefaultInstance() : price_;
  }
  /**
   * <code>.Price price = 12;</code>
   */
  final void setPrice(PriceOuterClass$Price value) {
    value.getClass();
  price_ = value;
    bitField0_ |= 0x00000004;
  }
  /**
   * <code>.Price price = 12;</code>
   */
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
  /**
   * <code>.Price price = 12;</code>
   */
  final void clearPrice() {  price_ = null;
    bitField0_ = (bitField0_ & ~0x00000004);
  }

  public static final int EXCHANGE_TRADE_ID_FIELD_NUMBER = 13;
  private java.lang.String exchangeTradeId_;
  /**
   * <code>string exchange_trade_id = 13;</code>
   * @return The exchangeTradeId.
   */
  @java.lang.Override
  public java.lang.String getExchangeTradeId() {
    return exchangeTradeId_;
  }
  /**
   * <code>string exchange_trade_id = 13;</code>
   * @return The bytes for exchangeTradeId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getExchangeTradeIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(exchangeTradeId_);
  }
  /**
   * <code>string exchange_trade_id = 13;</code>
   * @param value The exchangeTradeId to set.
   */
  final void setExchangeTradeId(
      java.lang.String value) {
    value.getClass();

    exchangeTradeId_ = value;
  }
  /**
   * <code>string exchange_trade_id = 13;</code>
   */
  final void clearExchangeTradeId() {

    exchangeTradeId_ = getDefaultInstance().getExchangeTradeId();
  }
  /**
   * <code>string exchange_trade_id = 13;</code>
   * @param value The bytes for exchangeTradeId to set.
   */
  final void setExchangeTradeIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    exchangeTradeId_ = value.toStringUtf8();

  }

  public static final int CONTRA_TRADER_FIELD_NUMBER = 14;
  private java.lang.String contraTrader_;
  /**
   * <code>string contra_trader = 14;</code>
   * @return The contraTrader.
   */
  @java.lang.Override
  public java.lang.String getContraTrader() {
    return contraTrader_;
  }
  /**
   * <code>string contra_trader = 14;</code>
   * @return The bytes for contraTrader.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getContraTraderBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(contraTrader_);
  }
  /**
   * <code>string contra_trader = 14;</code>
   * @param value The contraTrader to set.
   */
  final void setContraTrader(
      java.lang.String value) {
    value.getClass();

    contraTrader_ = value;
  }
  /**
   * <code>string contra_trader = 14;</code>
   */
  final void clearContraTrader() {

    contraTrader_ = getDefaultInstance().getContraTrader();
  }
  /**
   * <code>string contra_trader = 14;</code>
   * @param value The bytes for contraTrader to set.
   */
  final void setContraTraderBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    contraTrader_ = value.toStringUtf8();

  }

  public static final int CONTRA_BROKER_FIELD_NUMBER = 15;
  private java.lang.String contraBroker_;
  /**
   * <code>string contra_broker = 15;</code>
   * @return The contraBroker.
   */
  @java.lang.Override
  public java.lang.String getContraBroker() {
    return contraBroker_;
  }
  /**
   * <code>string contra_broker = 15;</code>
   * @return The bytes for contraBroker.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getContraBrokerBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(contraBroker_);
  }
  /**
   * <code>string contra_broker = 15;</code>
   * @param value The contraBroker to set.
   */
  final void setContraBroker(
      java.lang.String value) {
    value.getClass();

    contraBroker_ = value;
  }
  /**
   * <code>string contra_broker = 15;</code>
   */
  final void clearContraBroker() {

    contraBroker_ = getDefaultInstance().getContraBroker();
  }
  /**
   * <code>string contra_broker = 15;</code>
   * @param value The bytes for contraBroker to set.
   */
  final void setContraBrokerBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    contraBroker_ = value.toStringUtf8();

  }

  public static final int RESIDUAL_VOLUME_FIELD_NUMBER = 16;
  private int residualVolume_;
  /**
   * @return The residualVolume.
   */
  @java.lang.Override
  public int getResidualVolume() {
    return residualVolume_;
  }
  /**
   * @param value The residualVolume to set.
   */
  final void setResidualVolume(int value) {

    residualVolume_ = value;
  }
  final void clearResidualVolume() {

    residualVolume_ = 0;
  }

  public static final int TRADE_DATE_FIELD_NUMBER = 17;
  private long tradeDate_;
  /**
   * @return The tradeDate.
   */
  @java.lang.Override
  public long getTradeDate() {
    return tradeDate_;
  }
  /**
   * @param value The tradeDate to set.
   */
  final void setTradeDate(long value) {

    tradeDate_ = value;
  }
  final void clearTradeDate() {

    tradeDate_ = 0L;
  }

  public static final int SEQUENCE_ORDER_FIELD_NUMBER = 18;
  private int sequenceOrder_;
  /**
   * @return The sequenceOrder.
   */
  @java.lang.Override
  public int getSequenceOrder() {
    return sequenceOrder_;
  }
  /**
   * @param value The sequenceOrder to set.
   */
  final void setSequenceOrder(int value) {

    sequenceOrder_ = value;
  }
  final void clearSequenceOrder() {

    sequenceOrder_ = 0;
  }

  public static Orderrouting$OrderUpdateTradeLeg parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$OrderUpdateTradeLeg parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$OrderUpdateTradeLeg parseFrom(com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$OrderUpdateTradeLeg parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$OrderUpdateTradeLeg parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$OrderUpdateTradeLeg parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$OrderUpdateTradeLeg parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$OrderUpdateTradeLeg parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Orderrouting$OrderUpdateTradeLeg parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$OrderUpdateTradeLeg parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Orderrouting$OrderUpdateTradeLeg parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$OrderUpdateTradeLeg parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Orderrouting$OrderUpdateTradeLeg$Builder newBuilder() {
    return (Orderrouting$OrderUpdateTradeLeg$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Orderrouting$OrderUpdateTradeLeg$Builder newBuilder(Orderrouting$OrderUpdateTradeLeg prototype) {
    return (Orderrouting$OrderUpdateTradeLeg$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Orderrouting$OrderUpdateTradeLeg();
      }
      case NEW_BUILDER: {
        return new Orderrouting$OrderUpdateTradeLeg$Builder();
      }
      case BUILD_MESSAGE_INFO: {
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
            "legIndex_",
            "volume_",
            "price_",
            "exchangeTradeId_",
            "contraTrader_",
            "contraBroker_",
            "residualVolume_",
            "tradeDate_",
            "sequenceOrder_",
          };
          java.lang.String info =
              "\u0000\u0012\u0000\u0001\u0001\u0012\u0012\u0000\u0000\u0000\u0001\u0208\u0002" +
              "\u0208\u0003\u0208\u0004\u1009\u0000\u0005\u1009\u0001\u0006\f\u0007\f\b\u0208" +
              "\t\f\n\u0004\u000b\u0004\f\u1009\u0002\r\u0208\u000e\u0208\u000f\u0208\u0010\u0004" +
              "\u0011\u0002\u0012\u0004";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<Orderrouting$OrderUpdateTradeLeg> parser = PARSER;
        if (parser == null) {
          synchronized (Orderrouting$OrderUpdateTradeLeg.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<Orderrouting$OrderUpdateTradeLeg>(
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


  static final Orderrouting$OrderUpdateTradeLeg DEFAULT_INSTANCE;
  static {
    Orderrouting$OrderUpdateTradeLeg defaultInstance = new Orderrouting$OrderUpdateTradeLeg();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      Orderrouting$OrderUpdateTradeLeg.class, defaultInstance);
  }

  public static Orderrouting$OrderUpdateTradeLeg getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<Orderrouting$OrderUpdateTradeLeg> PARSER;

  public static com.google.protobuf.Parser<Orderrouting$OrderUpdateTradeLeg> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
