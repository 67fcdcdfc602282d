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

public final class Orderrouting$OrderActivation extends
    GeneratedMessageLite<Orderrouting$OrderActivation, Orderrouting$OrderActivation$Builder> implements
    Orderrouting$OrderActivationOrBuilder {
  private Orderrouting$OrderActivation() {
  }
  private int bitField0_;
  public static final int SUBMIT_TIME_FIELD_NUMBER = 1;
  private Timestamp submitTime_;
  @Override
  public boolean hasSubmitTime() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  @Override
  public Timestamp getSubmitTime() {
    return submitTime_ == null ? Timestamp.getDefaultInstance() : submitTime_;
  }
  final void setSubmitTime(Timestamp value) {
    value.getClass();
    submitTime_ = value;
    bitField0_ |= 0x00000001;
    }
  @SuppressWarnings("ReferenceEquality")
  final void mergeSubmitTime(Timestamp value) {
    value.getClass();
    if (submitTime_ != null &&
        submitTime_ != Timestamp.getDefaultInstance()) {
      submitTime_ =
        Timestamp.newBuilder(submitTime_).mergeFrom(value).buildPartial();
    } else {
      submitTime_ = value;
    }
    bitField0_ |= 0x00000001;
  }
  final void clearSubmitTime() {  submitTime_ = null;
    bitField0_ = (bitField0_ & ~0x00000001);
  }
  public static final int SUBMIT_DELAY_MS_FIELD_NUMBER = 2;
  private long submitDelayMs_;
  @Override
  public boolean hasSubmitDelayMs() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  @Override
  public long getSubmitDelayMs() {
    return submitDelayMs_;
  }
  final void setSubmitDelayMs(long value) {
    bitField0_ |= 0x00000002;
    submitDelayMs_ = value;
  }
  final void clearSubmitDelayMs() {
    bitField0_ = (bitField0_ & ~0x00000002);
    submitDelayMs_ = 0L;
  }
  public static final int CANCEL_TIME_FIELD_NUMBER = 3;
  private Timestamp cancelTime_;
  @Override
  public boolean hasCancelTime() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  @Override
  public Timestamp getCancelTime() {
    return cancelTime_ == null ? Timestamp.getDefaultInstance() : cancelTime_;
  }
  final void setCancelTime(Timestamp value) {
    value.getClass();
    cancelTime_ = value;
    bitField0_ |= 0x00000004;
    }
  @SuppressWarnings("ReferenceEquality")
  final void mergeCancelTime(Timestamp value) {
    value.getClass();
    if (cancelTime_ != null &&
        cancelTime_ != Timestamp.getDefaultInstance()) {
      cancelTime_ =
        Timestamp.newBuilder(cancelTime_).mergeFrom(value).buildPartial();
    } else {
      cancelTime_ = value;
    }
    bitField0_ |= 0x00000004;
  }
  final void clearCancelTime() {  cancelTime_ = null;
    bitField0_ = (bitField0_ & ~0x00000004);
  }
  public static final int CANCEL_DELAY_MS_FIELD_NUMBER = 4;
  private long cancelDelayMs_;
  @Override
  public boolean hasCancelDelayMs() {
    return ((bitField0_ & 0x00000008) != 0);
  }
  @Override
  public long getCancelDelayMs() {
    return cancelDelayMs_;
  }
  final void setCancelDelayMs(long value) {
    bitField0_ |= 0x00000008;
    cancelDelayMs_ = value;
  }
  final void clearCancelDelayMs() {
    bitField0_ = (bitField0_ & ~0x00000008);
    cancelDelayMs_ = 0L;
  }
  public static final int ACTIVATION_CANCEL_TIME_FIELD_NUMBER = 5;
  private Timestamp activationCancelTime_;
  @Override
  public boolean hasActivationCancelTime() {
    return ((bitField0_ & 0x00000010) != 0);
  }
  @Override
  public Timestamp getActivationCancelTime() {
    return activationCancelTime_ == null ? Timestamp.getDefaultInstance() : activationCancelTime_;
  }
  final void setActivationCancelTime(Timestamp value) {
    value.getClass();
    activationCancelTime_ = value;
    bitField0_ |= 0x00000010;
    }
  @SuppressWarnings("ReferenceEquality")
  final void mergeActivationCancelTime(Timestamp value) {
    value.getClass();
    if (activationCancelTime_ != null &&
        activationCancelTime_ != Timestamp.getDefaultInstance()) {
      activationCancelTime_ =
        Timestamp.newBuilder(activationCancelTime_).mergeFrom(value).buildPartial();
    } else {
      activationCancelTime_ = value;
    }
    bitField0_ |= 0x00000010;
  }
  final void clearActivationCancelTime() {  activationCancelTime_ = null;
    bitField0_ = (bitField0_ & ~0x00000010);
  }
  public static final int ACTIVATION_CANCEL_DELAY_MS_FIELD_NUMBER = 6;
  private long activationCancelDelayMs_;
  @Override
  public boolean hasActivationCancelDelayMs() {
    return ((bitField0_ & 0x00000020) != 0);
  }
  @Override
  public long getActivationCancelDelayMs() {
    return activationCancelDelayMs_;
  }
  final void setActivationCancelDelayMs(long value) {
    bitField0_ |= 0x00000020;
    activationCancelDelayMs_ = value;
  }
  final void clearActivationCancelDelayMs() {
    bitField0_ = (bitField0_ & ~0x00000020);
    activationCancelDelayMs_ = 0L;
  }
  public static final int MODE_FIELD_NUMBER = 7;
  private int mode_;
  @Override
  public boolean hasMode() {
    return ((bitField0_ & 0x00000040) != 0);
  }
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
    bitField0_ |= 0x00000040;
    mode_ = value;
  }
  final void setMode(Enums$MarketMode value) {
    mode_ = value.getNumber();
    bitField0_ |= 0x00000040;
  }
  final void clearMode() {
    bitField0_ = (bitField0_ & ~0x00000040);
    mode_ = 0;
  }
  public static final int PRICE_FIELD_NUMBER = 8;
  private PriceOuterClass$Price price_;
  @Override
  public boolean hasPrice() {
    return ((bitField0_ & 0x00000080) != 0);
  }
  @Override
  public PriceOuterClass$Price getPrice() {
    return price_ == null ? PriceOuterClass$Price.getDefaultInstance() : price_;
  }
  final void setPrice(PriceOuterClass$Price value) {
    value.getClass();
    price_ = value;
    bitField0_ |= 0x00000080;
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
    bitField0_ |= 0x00000080;
  }
  final void clearPrice() {  price_ = null;
    bitField0_ = (bitField0_ & ~0x00000080);
  }
  public static final int VOLUME_FIELD_NUMBER = 9;
  private int volume_;
  @Override
  public boolean hasVolume() {
    return ((bitField0_ & 0x00000100) != 0);
  }
  @Override
  public int getVolume() {
    return volume_;
  }
  final void setVolume(int value) {
    bitField0_ |= 0x00000100;
    volume_ = value;
  }
  final void clearVolume() {
    bitField0_ = (bitField0_ & ~0x00000100);
    volume_ = 0;
  }
  public static final int BID_OFFER_FIELD_NUMBER = 10;
  private int bidOffer_;
  @Override
  public boolean hasBidOffer() {
    return ((bitField0_ & 0x00000200) != 0);
  }
  @Override
  public int getBidOfferValue() {
    return bidOffer_;
  }
  @Override
  public Enums$BidOffer getBidOffer() {
    Enums$BidOffer result = Enums$BidOffer.forNumber(bidOffer_);
    return result == null ? Enums$BidOffer.UNRECOGNIZED : result;
  }
  final void setBidOfferValue(int value) {
    bitField0_ |= 0x00000200;
    bidOffer_ = value;
  }
  final void setBidOffer(Enums$BidOffer value) {
    bidOffer_ = value.getNumber();
    bitField0_ |= 0x00000200;
  }
  final void clearBidOffer() {
    bitField0_ = (bitField0_ & ~0x00000200);
    bidOffer_ = 0;
  }
  public static final int IMPLIED_FIELD_NUMBER = 11;
  private boolean implied_;
  @Override
  public boolean hasImplied() {
    return ((bitField0_ & 0x00000400) != 0);
  }
  @Override
  public boolean getImplied() {
    return implied_;
  }
  final void setImplied(boolean value) {
    bitField0_ |= 0x00000400;
    implied_ = value;
  }
  final void clearImplied() {
    bitField0_ = (bitField0_ & ~0x00000400);
    implied_ = false;
  }
  public static final int QUEUE_SUBMIT_FIELD_NUMBER = 12;
  private boolean queueSubmit_;
  @Override
  public boolean hasQueueSubmit() {
    return ((bitField0_ & 0x00000800) != 0);
  }
  @Override
  public boolean getQueueSubmit() {
    return queueSubmit_;
  }
  final void setQueueSubmit(boolean value) {
    bitField0_ |= 0x00000800;
    queueSubmit_ = value;
  }
  final void clearQueueSubmit() {
    bitField0_ = (bitField0_ & ~0x00000800);
    queueSubmit_ = false;
  }

  public static Orderrouting$OrderActivation parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$OrderActivation parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$OrderActivation parseFrom(ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$OrderActivation parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$OrderActivation parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static Orderrouting$OrderActivation parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Orderrouting$OrderActivation parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$OrderActivation parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Orderrouting$OrderActivation parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$OrderActivation parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Orderrouting$OrderActivation parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Orderrouting$OrderActivation parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Orderrouting$OrderActivation$Builder newBuilder() {
    return (Orderrouting$OrderActivation$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Orderrouting$OrderActivation$Builder newBuilder(Orderrouting$OrderActivation prototype) {
    return (Orderrouting$OrderActivation$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @Override
  @SuppressWarnings({"unchecked"})
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Orderrouting$OrderActivation();
      }
      case NEW_BUILDER: {
        return new Orderrouting$OrderActivation$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "submitTime_",
            "submitDelayMs_",
            "cancelTime_",
            "cancelDelayMs_",
            "activationCancelTime_",
            "activationCancelDelayMs_",
            "mode_",
            "price_",
            "volume_",
            "bidOffer_",
            "implied_",
            "queueSubmit_",
          };
          // Encoded field layout for the lite runtime, matching the order of the names above
          String info =
              "\u0000\f\u0000\u0001\u0001\f\f\u0000\u0000\u0000\u0001\u1009\u0000\u0002\u1002" +
              "\u0001\u0003\u1009\u0002\u0004\u1002\u0003\u0005\u1009\u0004\u0006\u1002\u0005\u0007" +
              "\u100c\u0006\b\u1009\u0007\t\u1004\b\n\u100c\t\u000b\u1007\n\f\u1007\u000b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<Orderrouting$OrderActivation> parser = PARSER;
        if (parser == null) {
          synchronized (Orderrouting$OrderActivation.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<Orderrouting$OrderActivation>(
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


  static final Orderrouting$OrderActivation DEFAULT_INSTANCE;
  static {
    Orderrouting$OrderActivation defaultInstance = new Orderrouting$OrderActivation();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      Orderrouting$OrderActivation.class, defaultInstance);
  }

  public static Orderrouting$OrderActivation getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<Orderrouting$OrderActivation> PARSER;

  public static Parser<Orderrouting$OrderActivation> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
