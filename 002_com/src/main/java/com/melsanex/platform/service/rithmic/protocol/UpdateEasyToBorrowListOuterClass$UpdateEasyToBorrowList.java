package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList extends
    com.google.protobuf.GeneratedMessageLite<
        UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList, UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList$Builder> implements
    UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowListOrBuilder {
  private UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList() {
    brokerDealer_ = "";
    symbol_ = "";
    symbolName_ = "";
  }
  private int bitField0_;
  public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
  private int templateId_;
   @Override
  public boolean hasTemplateId() {
    return ((bitField0_ & 0x00000001) != 0);
  }
   @Override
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

  public static final int BROKER_DEALER_FIELD_NUMBER = 154612;
  private String brokerDealer_;
   @Override
  public boolean hasBrokerDealer() {
    return ((bitField0_ & 0x00000002) != 0);
  }
   @Override
  public String getBrokerDealer() {
    return brokerDealer_;
  }
   @Override
  public ByteString
      getBrokerDealerBytes() {
    return ByteString.copyFromUtf8(brokerDealer_);
  }
  final void setBrokerDealer(
      String value) {
    value.getClass();
  bitField0_ |= 0x00000002;
    brokerDealer_ = value;
  }
  final void clearBrokerDealer() {
    bitField0_ = (bitField0_ & ~0x00000002);
    brokerDealer_ = getDefaultInstance().getBrokerDealer();
  }
  final void setBrokerDealerBytes(
      ByteString value) {
    brokerDealer_ = value.toStringUtf8();
    bitField0_ |= 0x00000002;
  }

  public static final int SYMBOL_FIELD_NUMBER = 110100;
  private String symbol_;
   @Override
  public boolean hasSymbol() {
    return ((bitField0_ & 0x00000004) != 0);
  }
   @Override
  public String getSymbol() {
    return symbol_;
  }
   @Override
  public ByteString
      getSymbolBytes() {
    return ByteString.copyFromUtf8(symbol_);
  }
  final void setSymbol(
      String value) {
    value.getClass();
  bitField0_ |= 0x00000004;
    symbol_ = value;
  }
  final void clearSymbol() {
    bitField0_ = (bitField0_ & ~0x00000004);
    symbol_ = getDefaultInstance().getSymbol();
  }
  final void setSymbolBytes(
      ByteString value) {
    symbol_ = value.toStringUtf8();
    bitField0_ |= 0x00000004;
  }

  public static final int SYMBOL_NAME_FIELD_NUMBER = 100003;
  private String symbolName_;
   @Override
  public boolean hasSymbolName() {
    return ((bitField0_ & 0x00000008) != 0);
  }
   @Override
  public String getSymbolName() {
    return symbolName_;
  }
   @Override
  public ByteString
      getSymbolNameBytes() {
    return ByteString.copyFromUtf8(symbolName_);
  }
  final void setSymbolName(
      String value) {
    value.getClass();
  bitField0_ |= 0x00000008;
    symbolName_ = value;
  }
  final void clearSymbolName() {
    bitField0_ = (bitField0_ & ~0x00000008);
    symbolName_ = getDefaultInstance().getSymbolName();
  }
  final void setSymbolNameBytes(
      ByteString value) {
    symbolName_ = value.toStringUtf8();
    bitField0_ |= 0x00000008;
  }

  public static final int QTY_AVAILABLE_FIELD_NUMBER = 154613;
  private int qtyAvailable_;
   @Override
  public boolean hasQtyAvailable() {
    return ((bitField0_ & 0x00000010) != 0);
  }
   @Override
  public int getQtyAvailable() {
    return qtyAvailable_;
  }
  final void setQtyAvailable(int value) {
    bitField0_ |= 0x00000010;
    qtyAvailable_ = value;
  }
  final void clearQtyAvailable() {
    bitField0_ = (bitField0_ & ~0x00000010);
    qtyAvailable_ = 0;
  }

  public static final int QTY_NEEDED_FIELD_NUMBER = 154614;
  private int qtyNeeded_;
   @Override
  public boolean hasQtyNeeded() {
    return ((bitField0_ & 0x00000020) != 0);
  }
   @Override
  public int getQtyNeeded() {
    return qtyNeeded_;
  }
  final void setQtyNeeded(int value) {
    bitField0_ |= 0x00000020;
    qtyNeeded_ = value;
  }
  final void clearQtyNeeded() {
    bitField0_ = (bitField0_ & ~0x00000020);
    qtyNeeded_ = 0;
  }

  public static final int BORROWABLE_FIELD_NUMBER = 110353;
  private boolean borrowable_;
   @Override
  public boolean hasBorrowable() {
    return ((bitField0_ & 0x00000040) != 0);
  }
   @Override
  public boolean getBorrowable() {
    return borrowable_;
  }
  final void setBorrowable(boolean value) {
    bitField0_ |= 0x00000040;
    borrowable_ = value;
  }
  final void clearBorrowable() {
    bitField0_ = (bitField0_ & ~0x00000040);
    borrowable_ = false;
  }

  public static UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList parseFrom(
      ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList parseFrom(
      ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList parseFrom(ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList parseFrom(
      ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList parseFrom(InputStream input)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList parseFrom(
      InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList parseDelimitedFrom(
      InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList$Builder newBuilder() {
    return (UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList$Builder newBuilder(UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList prototype) {
    return (UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  private byte memoizedIsInitialized = 2;

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList();
      }
      case NEW_BUILDER: {
        return new UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "symbolName_",
            "symbol_",
            "borrowable_",
            "templateId_",
            "brokerDealer_",
            "qtyAvailable_",
            "qtyNeeded_",
          };
          String info =
              "\u0001\u0007\u0000\u0001\ue6a3\f\ufbf6\u0012\u0007\u0000\u0000\u0001\ue6a3" +
              "\f\u1008\u0003\uee14\r\u1008\u0002\uef11\r\u1007\u0006\ufb63\u0012\u1504\u0000" +
              "\ufbf4\u0012\u1008\u0001\ufbf5\u0012\u1004\u0004\ufbf6\u0012\u1004\u0005" +
              "";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList> parser = PARSER;
        if (parser == null) {
          synchronized (UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList>(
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


  static final UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList DEFAULT_INSTANCE;
  static {
    UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList defaultInstance = new UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList.class, defaultInstance);
  }

  public static UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList> PARSER;

  public static com.google.protobuf.Parser<UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
