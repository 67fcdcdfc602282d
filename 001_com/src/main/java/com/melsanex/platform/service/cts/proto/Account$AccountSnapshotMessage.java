package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Account$AccountSnapshotMessage extends GeneratedMessageLite
    implements Account$AccountSnapshotMessageOrBuilder {

  private Account$AccountSnapshotMessage() {}

  // field number of the payload that is set, 0 when none is
  private int payloadCase_ = 0;
  private Object payload_;

  public static final int ACCOUNT_POSITION_FIELD_NUMBER = 3;
  public static final int ACCOUNT_UPDATE_FIELD_NUMBER = 4;
  public static final int ACCOUNT_DETAILS_FIELD_NUMBER = 5;
  public static final int ACCOUNT_CURRENCY_FIELD_NUMBER = 6;
  public static final int MARKET_DETAILS_FIELD_NUMBER = 7;
  public static final int ORDER_UPDATE_MULTI_FIELD_NUMBER = 8;

  static {
    Account$AccountSnapshotMessage defaultInstance = new Account$AccountSnapshotMessage();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(Account$AccountSnapshotMessage.class, defaultInstance);
  }

  @Override
  public Account$AccountSnapshotMessage$PayloadCase getPayloadCase() {
    return Account$AccountSnapshotMessage$PayloadCase.forNumber(payloadCase_);
  }

  final void clearPayload() {
    payloadCase_ = 0;
    payload_ = null;
  }

  @Override
  public boolean hasAccountPosition() {
    return payloadCase_ == ACCOUNT_POSITION_FIELD_NUMBER;
  }

  @Override
  public Account$AccountPosition getAccountPosition() {
    if (payloadCase_ == ACCOUNT_POSITION_FIELD_NUMBER) {
       return (Account$AccountPosition) payload_;
    }
    return Account$AccountPosition.getDefaultInstance();
  }

  final void setAccountPosition(Account$AccountPosition value) {
    value.getClass();
  payload_ = value;
    payloadCase_ = ACCOUNT_POSITION_FIELD_NUMBER;
  }

  final void mergeAccountPosition(Account$AccountPosition value) {
    value.getClass();
  if (payloadCase_ == ACCOUNT_POSITION_FIELD_NUMBER
            && payload_ != Account$AccountPosition.getDefaultInstance()) {
      payload_ = Account$AccountPosition.newBuilder((Account$AccountPosition) payload_)
          .mergeFrom(value).buildPartial();
    } else {
      payload_ = value;
    }
    payloadCase_ = ACCOUNT_POSITION_FIELD_NUMBER;
  }

  final void clearAccountPosition() {
  if (payloadCase_ == ACCOUNT_POSITION_FIELD_NUMBER) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  @Override
  public boolean hasAccountUpdate() {
    return payloadCase_ == ACCOUNT_UPDATE_FIELD_NUMBER;
  }

  @Override
  public Account$AccountUpdate getAccountUpdate() {
    if (payloadCase_ == ACCOUNT_UPDATE_FIELD_NUMBER) {
       return (Account$AccountUpdate) payload_;
    }
    return Account$AccountUpdate.getDefaultInstance();
  }

  final void setAccountUpdate(Account$AccountUpdate value) {
    value.getClass();
  payload_ = value;
    payloadCase_ = ACCOUNT_UPDATE_FIELD_NUMBER;
  }

  final void mergeAccountUpdate(Account$AccountUpdate value) {
    value.getClass();
  if (payloadCase_ == ACCOUNT_UPDATE_FIELD_NUMBER
            && payload_ != Account$AccountUpdate.getDefaultInstance()) {
      payload_ = Account$AccountUpdate.newBuilder((Account$AccountUpdate) payload_)
          .mergeFrom(value).buildPartial();
    } else {
      payload_ = value;
    }
    payloadCase_ = ACCOUNT_UPDATE_FIELD_NUMBER;
  }

  final void clearAccountUpdate() {
  if (payloadCase_ == ACCOUNT_UPDATE_FIELD_NUMBER) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  @Override
  public boolean hasAccountDetails() {
    return payloadCase_ == ACCOUNT_DETAILS_FIELD_NUMBER;
  }

  @Override
  public Account$AccountDetails getAccountDetails() {
    if (payloadCase_ == ACCOUNT_DETAILS_FIELD_NUMBER) {
       return (Account$AccountDetails) payload_;
    }
    return Account$AccountDetails.getDefaultInstance();
  }

  final void setAccountDetails(Account$AccountDetails value) {
    value.getClass();
  payload_ = value;
    payloadCase_ = ACCOUNT_DETAILS_FIELD_NUMBER;
  }

  final void mergeAccountDetails(Account$AccountDetails value) {
    value.getClass();
  if (payloadCase_ == ACCOUNT_DETAILS_FIELD_NUMBER
            && payload_ != Account$AccountDetails.getDefaultInstance()) {
      payload_ = Account$AccountDetails.newBuilder((Account$AccountDetails) payload_)
          .mergeFrom(value).buildPartial();
    } else {
      payload_ = value;
    }
    payloadCase_ = ACCOUNT_DETAILS_FIELD_NUMBER;
  }

  final void clearAccountDetails() {
  if (payloadCase_ == ACCOUNT_DETAILS_FIELD_NUMBER) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  @Override
  public boolean hasAccountCurrency() {
    return payloadCase_ == ACCOUNT_CURRENCY_FIELD_NUMBER;
  }

  @Override
  public Account$AccountCurrency getAccountCurrency() {
    if (payloadCase_ == ACCOUNT_CURRENCY_FIELD_NUMBER) {
       return (Account$AccountCurrency) payload_;
    }
    return Account$AccountCurrency.getDefaultInstance();
  }

  final void setAccountCurrency(Account$AccountCurrency value) {
    value.getClass();
  payload_ = value;
    payloadCase_ = ACCOUNT_CURRENCY_FIELD_NUMBER;
  }

  final void mergeAccountCurrency(Account$AccountCurrency value) {
    value.getClass();
  if (payloadCase_ == ACCOUNT_CURRENCY_FIELD_NUMBER
            && payload_ != Account$AccountCurrency.getDefaultInstance()) {
      payload_ = Account$AccountCurrency.newBuilder((Account$AccountCurrency) payload_)
          .mergeFrom(value).buildPartial();
    } else {
      payload_ = value;
    }
    payloadCase_ = ACCOUNT_CURRENCY_FIELD_NUMBER;
  }

  final void clearAccountCurrency() {
  if (payloadCase_ == ACCOUNT_CURRENCY_FIELD_NUMBER) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  @Override
  public boolean hasMarketDetails() {
    return payloadCase_ == MARKET_DETAILS_FIELD_NUMBER;
  }

  @Override
  public Market$MarketDetails getMarketDetails() {
    if (payloadCase_ == MARKET_DETAILS_FIELD_NUMBER) {
       return (Market$MarketDetails) payload_;
    }
    return Market$MarketDetails.getDefaultInstance();
  }

  final void setMarketDetails(Market$MarketDetails value) {
    value.getClass();
  payload_ = value;
    payloadCase_ = MARKET_DETAILS_FIELD_NUMBER;
  }

  final void mergeMarketDetails(Market$MarketDetails value) {
    value.getClass();
  if (payloadCase_ == MARKET_DETAILS_FIELD_NUMBER
            && payload_ != Market$MarketDetails.getDefaultInstance()) {
      payload_ = Market$MarketDetails.newBuilder((Market$MarketDetails) payload_)
          .mergeFrom(value).buildPartial();
    } else {
      payload_ = value;
    }
    payloadCase_ = MARKET_DETAILS_FIELD_NUMBER;
  }

  final void clearMarketDetails() {
  if (payloadCase_ == MARKET_DETAILS_FIELD_NUMBER) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  @Override
  public boolean hasOrderUpdateMulti() {
    return payloadCase_ == ORDER_UPDATE_MULTI_FIELD_NUMBER;
  }

  @Override
  public Orderrouting$OrderUpdateMulti getOrderUpdateMulti() {
    if (payloadCase_ == ORDER_UPDATE_MULTI_FIELD_NUMBER) {
       return (Orderrouting$OrderUpdateMulti) payload_;
    }
    return Orderrouting$OrderUpdateMulti.getDefaultInstance();
  }

  final void setOrderUpdateMulti(Orderrouting$OrderUpdateMulti value) {
    value.getClass();
  payload_ = value;
    payloadCase_ = ORDER_UPDATE_MULTI_FIELD_NUMBER;
  }

  final void mergeOrderUpdateMulti(Orderrouting$OrderUpdateMulti value) {
    value.getClass();
  if (payloadCase_ == ORDER_UPDATE_MULTI_FIELD_NUMBER
            && payload_ != Orderrouting$OrderUpdateMulti.getDefaultInstance()) {
      payload_ = Orderrouting$OrderUpdateMulti.newBuilder((Orderrouting$OrderUpdateMulti) payload_)
          .mergeFrom(value).buildPartial();
    } else {
      payload_ = value;
    }
    payloadCase_ = ORDER_UPDATE_MULTI_FIELD_NUMBER;
  }

  final void clearOrderUpdateMulti() {
  if (payloadCase_ == ORDER_UPDATE_MULTI_FIELD_NUMBER) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  public static Account$AccountSnapshotMessage parseFrom(
      ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Account$AccountSnapshotMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static Account$AccountSnapshotMessage parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Account$AccountSnapshotMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Account$AccountSnapshotMessage parseFrom(
      ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Account$AccountSnapshotMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static Account$AccountSnapshotMessage parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Account$AccountSnapshotMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Account$AccountSnapshotMessage parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Account$AccountSnapshotMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static Account$AccountSnapshotMessage parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Account$AccountSnapshotMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Account$AccountSnapshotMessage parseFrom(InputStream input)
      throws IOException {
    return (Account$AccountSnapshotMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static Account$AccountSnapshotMessage parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return (Account$AccountSnapshotMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Account$AccountSnapshotMessage parseDelimitedFrom(InputStream input)
      throws IOException {
    return (Account$AccountSnapshotMessage) parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Account$AccountSnapshotMessage parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return (Account$AccountSnapshotMessage) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Account$AccountSnapshotMessage parseFrom(CodedInputStream input)
      throws IOException {
    return (Account$AccountSnapshotMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static Account$AccountSnapshotMessage parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return (Account$AccountSnapshotMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Account$AccountSnapshotMessage$Builder newBuilder() {
    return (Account$AccountSnapshotMessage$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Account$AccountSnapshotMessage$Builder newBuilder(Account$AccountSnapshotMessage prototype) {
    return (Account$AccountSnapshotMessage$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @Override
  protected final Object dynamicMethod(
      GeneratedMessageLite$MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Account$AccountSnapshotMessage();
      }
      case NEW_BUILDER: {
        return new Account$AccountSnapshotMessage$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "payload_",
            "payloadCase_",
            Account$AccountPosition.class,
            Account$AccountUpdate.class,
            Account$AccountDetails.class,
            Account$AccountCurrency.class,
            Market$MarketDetails.class,
            Orderrouting$OrderUpdateMulti.class,
          };
          String info =
              "\u0000\u0006\u0001\u0000\u0003\b\u0006\u0000\u0000\u0000\u0003<\u0000\u0004<\u0000\u0005<\u0000\u0006<\u0000\u0007<\u0000\b<\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (Account$AccountSnapshotMessage.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new GeneratedMessageLite$DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

  static final Account$AccountSnapshotMessage DEFAULT_INSTANCE;
  public static Account$AccountSnapshotMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser PARSER;

  public static Parser parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
