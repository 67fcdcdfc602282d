package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Orderrouting$OrderUpdateFailed extends GeneratedMessageLite implements Orderrouting$OrderUpdateFailedOrBuilder {
  private int bitField0_;
  public static final int UNIQUE_ID_FIELD_NUMBER = 1;
  private String uniqueId_ = "";
  public static final int ACCOUNT_ID_FIELD_NUMBER = 2;
  private String accountId_ = "";
  public static final int MARKET_ID_FIELD_NUMBER = 3;
  private String marketId_ = "";
  public static final int TIME_FIELD_NUMBER = 4;
  private Timestamp time_;
  public static final int EXCHANGE_TIME_FIELD_NUMBER = 5;
  private Timestamp exchangeTime_;
  public static final int CHANGE_FIELD_NUMBER = 6;
  private int change_;
  public static final int STATUS_FIELD_NUMBER = 7;
  private int status_;
  public static final int STATUS_DETAIL_FIELD_NUMBER = 8;
  private String statusDetail_ = "";
  public static final int RESPONSE_PENDING_FIELD_NUMBER = 9;
  private int responsePending_;
  public static final int TAG_CL_ORD_ID_FIELD_NUMBER = 10;
  private String tagClOrdId_ = "";
  public static final int SEQUENCE_ORDER_FIELD_NUMBER = 11;
  private int sequenceOrder_;
  static final Orderrouting$OrderUpdateFailed DEFAULT_INSTANCE;

  private Orderrouting$OrderUpdateFailed() {
  }

  @Override
  public String getUniqueId() {
    return uniqueId_;
  }

  @Override
  public ByteString getUniqueIdBytes() {
    return ByteString.copyFromUtf8(uniqueId_);
  }

  final void setUniqueId(String value) {
    value.getClass();
    uniqueId_ = value;
  }

  final void clearUniqueId() {
    uniqueId_ = getDefaultInstance().getUniqueId();
  }

  final void setUniqueIdBytes(ByteString value) {
    checkByteStringIsUtf8(value);
    uniqueId_ = value.toStringUtf8();
  }

  @Override
  public String getAccountId() {
    return accountId_;
  }

  @Override
  public ByteString getAccountIdBytes() {
    return ByteString.copyFromUtf8(accountId_);
  }

  final void setAccountId(String value) {
    value.getClass();
    accountId_ = value;
  }

  final void clearAccountId() {
    accountId_ = getDefaultInstance().getAccountId();
  }

  final void setAccountIdBytes(ByteString value) {
    checkByteStringIsUtf8(value);
    accountId_ = value.toStringUtf8();
  }

  @Override
  public String getMarketId() {
    return marketId_;
  }

  @Override
  public ByteString getMarketIdBytes() {
    return ByteString.copyFromUtf8(marketId_);
  }

  final void setMarketId(String value) {
    value.getClass();
    marketId_ = value;
  }

  final void clearMarketId() {
    marketId_ = getDefaultInstance().getMarketId();
  }

  final void setMarketIdBytes(ByteString value) {
    checkByteStringIsUtf8(value);
    marketId_ = value.toStringUtf8();
  }

  @Override
  public boolean hasTime() {
    return ((bitField0_ & 0x00000001) != 0);
  }

  @Override
  public Timestamp getTime() {
    return time_ == null ? Timestamp.getDefaultInstance() : time_;
  }

  final void setTime(Timestamp value) {
    value.getClass();
    time_ = value;
    bitField0_ |= 0x00000001;
  }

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

  final void clearTime() {
    time_ = null;
    bitField0_ = (bitField0_ & ~0x00000001);
  }

  @Override
  public boolean hasExchangeTime() {
    return ((bitField0_ & 0x00000002) != 0);
  }

  @Override
  public Timestamp getExchangeTime() {
    return exchangeTime_ == null ? Timestamp.getDefaultInstance() : exchangeTime_;
  }

  final void setExchangeTime(Timestamp value) {
    value.getClass();
    exchangeTime_ = value;
    bitField0_ |= 0x00000002;
  }

  final void mergeExchangeTime(Timestamp value) {
    value.getClass();
    if (exchangeTime_ != null &&
        exchangeTime_ != Timestamp.getDefaultInstance()) {
      exchangeTime_ =
        Timestamp.newBuilder(exchangeTime_).mergeFrom(value).buildPartial();
    } else {
      exchangeTime_ = value;
    }
    bitField0_ |= 0x00000002;
  }

  final void clearExchangeTime() {
    exchangeTime_ = null;
    bitField0_ = (bitField0_ & ~0x00000002);
  }

  @Override
  public int getChangeValue() {
    return change_;
  }

  @Override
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

  @Override
  public int getStatusValue() {
    return status_;
  }

  @Override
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

  @Override
  public String getStatusDetail() {
    return statusDetail_;
  }

  @Override
  public ByteString getStatusDetailBytes() {
    return ByteString.copyFromUtf8(statusDetail_);
  }

  final void setStatusDetail(String value) {
    value.getClass();
    statusDetail_ = value;
  }

  final void clearStatusDetail() {
    statusDetail_ = getDefaultInstance().getStatusDetail();
  }

  final void setStatusDetailBytes(ByteString value) {
    checkByteStringIsUtf8(value);
    statusDetail_ = value.toStringUtf8();
  }

  @Override
  public int getResponsePendingValue() {
    return responsePending_;
  }

  @Override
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

  @Override
  public String getTagClOrdId() {
    return tagClOrdId_;
  }

  @Override
  public ByteString getTagClOrdIdBytes() {
    return ByteString.copyFromUtf8(tagClOrdId_);
  }

  final void setTagClOrdId(String value) {
    value.getClass();
    tagClOrdId_ = value;
  }

  final void clearTagClOrdId() {
    tagClOrdId_ = getDefaultInstance().getTagClOrdId();
  }

  final void setTagClOrdIdBytes(ByteString value) {
    checkByteStringIsUtf8(value);
    tagClOrdId_ = value.toStringUtf8();
  }

  @Override
  public int getSequenceOrder() {
    return sequenceOrder_;
  }

  final void setSequenceOrder(int value) {
    
    sequenceOrder_ = value;
  }

  final void clearSequenceOrder() {

    sequenceOrder_ = 0;
  }

  public static Orderrouting$OrderUpdateFailed parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return (Orderrouting$OrderUpdateFailed) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$OrderUpdateFailed parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (Orderrouting$OrderUpdateFailed) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$OrderUpdateFailed parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return (Orderrouting$OrderUpdateFailed) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$OrderUpdateFailed parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (Orderrouting$OrderUpdateFailed) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$OrderUpdateFailed parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return (Orderrouting$OrderUpdateFailed) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$OrderUpdateFailed parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (Orderrouting$OrderUpdateFailed) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$OrderUpdateFailed parseFrom(InputStream input)
      throws IOException {
    return (Orderrouting$OrderUpdateFailed) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$OrderUpdateFailed parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return (Orderrouting$OrderUpdateFailed) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Orderrouting$OrderUpdateFailed parseDelimitedFrom(InputStream input)
      throws IOException {
    return (Orderrouting$OrderUpdateFailed) parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$OrderUpdateFailed parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return (Orderrouting$OrderUpdateFailed) parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Orderrouting$OrderUpdateFailed parseFrom(
      CodedInputStream input)
      throws IOException {
    return (Orderrouting$OrderUpdateFailed) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$OrderUpdateFailed parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return (Orderrouting$OrderUpdateFailed) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Orderrouting$OrderUpdateFailed$Builder newBuilder() {
    return (Orderrouting$OrderUpdateFailed$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Orderrouting$OrderUpdateFailed$Builder newBuilder(Orderrouting$OrderUpdateFailed prototype) {
    return (Orderrouting$OrderUpdateFailed$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @Override
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Orderrouting$OrderUpdateFailed();
      }
      case NEW_BUILDER: {
        return new Orderrouting$OrderUpdateFailed$Builder();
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
            "tagClOrdId_",
            "sequenceOrder_",
          };
          String info =
              "\u0000\u000b\u0000\u0001\u0001\u000b\u000b\u0000\u0000\u0000"
              + "\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u1009\u0000\u0005\u1009\u0001\u0006"
              + "\f\u0007\f\u0008\u0208\t\f\n\u0208\u000b\u0004";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (Orderrouting$OrderUpdateFailed.class) {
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


  static {
    DEFAULT_INSTANCE = new Orderrouting$OrderUpdateFailed();
    registerDefaultInstance(Orderrouting$OrderUpdateFailed.class, DEFAULT_INSTANCE);
  }

  public static Orderrouting$OrderUpdateFailed getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser PARSER;

  public static Parser parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
