package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite.MethodToInvoke;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class BestBidOfferOuterClass$BestBidOffer extends GeneratedMessageLite<BestBidOfferOuterClass$BestBidOffer, BestBidOfferOuterClass$BestBidOffer$Builder> implements BestBidOfferOuterClass$BestBidOfferOrBuilder {
   private BestBidOfferOuterClass$BestBidOffer() {
      this.symbol_ = "";
      this.exchange_ = "";
      this.bidTime_ = "";
      this.askTime_ = "";
   }

   public boolean hasTemplateId() {
      return (this.bitField0_ & 1) != 0;
   }

   public int getTemplateId() {
      return this.templateId_;
   }

   final void setTemplateId(int value) {
      this.bitField0_ |= 1;
      this.templateId_ = value;
   }

   final void clearTemplateId() {
      this.bitField0_ &= -2;
      this.templateId_ = 0;
   }

   public boolean hasSymbol() {
      return (this.bitField0_ & 2) != 0;
   }

   public String getSymbol() {
      return this.symbol_;
   }

   public ByteString getSymbolBytes() {
      return ByteString.copyFromUtf8(this.symbol_);
   }

   final void setSymbol(String value) {
      Objects.requireNonNull(value);
      this.bitField0_ |= 2;
      this.symbol_ = value;
   }

   final void clearSymbol() {
      this.bitField0_ &= -3;
      this.symbol_ = getDefaultInstance().getSymbol();
   }

   final void setSymbolBytes(ByteString value) {
      this.symbol_ = value.toStringUtf8();
      this.bitField0_ |= 2;
   }

   public boolean hasExchange() {
      return (this.bitField0_ & 4) != 0;
   }

   public String getExchange() {
      return this.exchange_;
   }

   public ByteString getExchangeBytes() {
      return ByteString.copyFromUtf8(this.exchange_);
   }

   final void setExchange(String value) {
      Objects.requireNonNull(value);
      this.bitField0_ |= 4;
      this.exchange_ = value;
   }

   final void clearExchange() {
      this.bitField0_ &= -5;
      this.exchange_ = getDefaultInstance().getExchange();
   }

   final void setExchangeBytes(ByteString value) {
      this.exchange_ = value.toStringUtf8();
      this.bitField0_ |= 4;
   }

   public boolean hasPresenceBits() {
      return (this.bitField0_ & 8) != 0;
   }

   public int getPresenceBits() {
      return this.presenceBits_;
   }

   final void setPresenceBits(int value) {
      this.bitField0_ |= 8;
      this.presenceBits_ = value;
   }

   final void clearPresenceBits() {
      this.bitField0_ &= -9;
      this.presenceBits_ = 0;
   }

   public boolean hasClearBits() {
      return (this.bitField0_ & 16) != 0;
   }

   public int getClearBits() {
      return this.clearBits_;
   }

   final void setClearBits(int value) {
      this.bitField0_ |= 16;
      this.clearBits_ = value;
   }

   final void clearClearBits() {
      this.bitField0_ &= -17;
      this.clearBits_ = 0;
   }

   public boolean hasIsSnapshot() {
      return (this.bitField0_ & 32) != 0;
   }

   public boolean getIsSnapshot() {
      return this.isSnapshot_;
   }

   final void setIsSnapshot(boolean value) {
      this.bitField0_ |= 32;
      this.isSnapshot_ = value;
   }

   final void clearIsSnapshot() {
      this.bitField0_ &= -33;
      this.isSnapshot_ = false;
   }

   public boolean hasBidPrice() {
      return (this.bitField0_ & 64) != 0;
   }

   public double getBidPrice() {
      return this.bidPrice_;
   }

   final void setBidPrice(double value) {
      this.bitField0_ |= 64;
      this.bidPrice_ = value;
   }

   final void clearBidPrice() {
      this.bitField0_ &= -65;
      this.bidPrice_ = 0.0;
   }

   public boolean hasBidSize() {
      return (this.bitField0_ & 128) != 0;
   }

   public int getBidSize() {
      return this.bidSize_;
   }

   final void setBidSize(int value) {
      this.bitField0_ |= 128;
      this.bidSize_ = value;
   }

   final void clearBidSize() {
      this.bitField0_ &= -129;
      this.bidSize_ = 0;
   }

   public boolean hasBidOrders() {
      return (this.bitField0_ & 256) != 0;
   }

   public int getBidOrders() {
      return this.bidOrders_;
   }

   final void setBidOrders(int value) {
      this.bitField0_ |= 256;
      this.bidOrders_ = value;
   }

   final void clearBidOrders() {
      this.bitField0_ &= -257;
      this.bidOrders_ = 0;
   }

   public boolean hasBidImplicitSize() {
      return (this.bitField0_ & 512) != 0;
   }

   public int getBidImplicitSize() {
      return this.bidImplicitSize_;
   }

   final void setBidImplicitSize(int value) {
      this.bitField0_ |= 512;
      this.bidImplicitSize_ = value;
   }

   final void clearBidImplicitSize() {
      this.bitField0_ &= -513;
      this.bidImplicitSize_ = 0;
   }

   public boolean hasBidTime() {
      return (this.bitField0_ & 1024) != 0;
   }

   public String getBidTime() {
      return this.bidTime_;
   }

   public ByteString getBidTimeBytes() {
      return ByteString.copyFromUtf8(this.bidTime_);
   }

   final void setBidTime(String value) {
      Objects.requireNonNull(value);
      this.bitField0_ |= 1024;
      this.bidTime_ = value;
   }

   final void clearBidTime() {
      this.bitField0_ &= -1025;
      this.bidTime_ = getDefaultInstance().getBidTime();
   }

   final void setBidTimeBytes(ByteString value) {
      this.bidTime_ = value.toStringUtf8();
      this.bitField0_ |= 1024;
   }

   public boolean hasAskPrice() {
      return (this.bitField0_ & 2048) != 0;
   }

   public double getAskPrice() {
      return this.askPrice_;
   }

   final void setAskPrice(double value) {
      this.bitField0_ |= 2048;
      this.askPrice_ = value;
   }

   final void clearAskPrice() {
      this.bitField0_ &= -2049;
      this.askPrice_ = 0.0;
   }

   public boolean hasAskSize() {
      return (this.bitField0_ & 4096) != 0;
   }

   public int getAskSize() {
      return this.askSize_;
   }

   final void setAskSize(int value) {
      this.bitField0_ |= 4096;
      this.askSize_ = value;
   }

   final void clearAskSize() {
      this.bitField0_ &= -4097;
      this.askSize_ = 0;
   }

   public boolean hasAskOrders() {
      return (this.bitField0_ & 8192) != 0;
   }

   public int getAskOrders() {
      return this.askOrders_;
   }

   final void setAskOrders(int value) {
      this.bitField0_ |= 8192;
      this.askOrders_ = value;
   }

   final void clearAskOrders() {
      this.bitField0_ &= -8193;
      this.askOrders_ = 0;
   }

   public boolean hasAskImplicitSize() {
      return (this.bitField0_ & 16384) != 0;
   }

   public int getAskImplicitSize() {
      return this.askImplicitSize_;
   }

   final void setAskImplicitSize(int value) {
      this.bitField0_ |= 16384;
      this.askImplicitSize_ = value;
   }

   final void clearAskImplicitSize() {
      this.bitField0_ &= -16385;
      this.askImplicitSize_ = 0;
   }

   public boolean hasAskTime() {
      return (this.bitField0_ & 32768) != 0;
   }

   public String getAskTime() {
      return this.askTime_;
   }

   public ByteString getAskTimeBytes() {
      return ByteString.copyFromUtf8(this.askTime_);
   }

   final void setAskTime(String value) {
      Objects.requireNonNull(value);
      this.bitField0_ |= 32768;
      this.askTime_ = value;
   }

   final void clearAskTime() {
      this.bitField0_ &= -32769;
      this.askTime_ = getDefaultInstance().getAskTime();
   }

   final void setAskTimeBytes(ByteString value) {
      this.askTime_ = value.toStringUtf8();
      this.bitField0_ |= 32768;
   }

   public boolean hasLeanPrice() {
      return (this.bitField0_ & 65536) != 0;
   }

   public double getLeanPrice() {
      return this.leanPrice_;
   }

   final void setLeanPrice(double value) {
      this.bitField0_ |= 65536;
      this.leanPrice_ = value;
   }

   final void clearLeanPrice() {
      this.bitField0_ &= -65537;
      this.leanPrice_ = 0.0;
   }

   public boolean hasSsboe() {
      return (this.bitField0_ & 131072) != 0;
   }

   public int getSsboe() {
      return this.ssboe_;
   }

   final void setSsboe(int value) {
      this.bitField0_ |= 131072;
      this.ssboe_ = value;
   }

   final void clearSsboe() {
      this.bitField0_ &= -131073;
      this.ssboe_ = 0;
   }

   public boolean hasUsecs() {
      return (this.bitField0_ & 262144) != 0;
   }

   public int getUsecs() {
      return this.usecs_;
   }

   final void setUsecs(int value) {
      this.bitField0_ |= 262144;
      this.usecs_ = value;
   }

   final void clearUsecs() {
      this.bitField0_ &= -262145;
      this.usecs_ = 0;
   }

   public static BestBidOfferOuterClass$BestBidOffer parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return (BestBidOfferOuterClass$BestBidOffer)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static BestBidOfferOuterClass$BestBidOffer parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (BestBidOfferOuterClass$BestBidOffer)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static BestBidOfferOuterClass$BestBidOffer parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return (BestBidOfferOuterClass$BestBidOffer)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static BestBidOfferOuterClass$BestBidOffer parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (BestBidOfferOuterClass$BestBidOffer)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static BestBidOfferOuterClass$BestBidOffer parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return (BestBidOfferOuterClass$BestBidOffer)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static BestBidOfferOuterClass$BestBidOffer parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (BestBidOfferOuterClass$BestBidOffer)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static BestBidOfferOuterClass$BestBidOffer parseFrom(InputStream input) throws IOException {
      return (BestBidOfferOuterClass$BestBidOffer)parseFrom(DEFAULT_INSTANCE, input);
   }

   public static BestBidOfferOuterClass$BestBidOffer parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (BestBidOfferOuterClass$BestBidOffer)parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static BestBidOfferOuterClass$BestBidOffer parseDelimitedFrom(InputStream input) throws IOException {
      return (BestBidOfferOuterClass$BestBidOffer)parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static BestBidOfferOuterClass$BestBidOffer parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (BestBidOfferOuterClass$BestBidOffer)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static BestBidOfferOuterClass$BestBidOffer parseFrom(CodedInputStream input) throws IOException {
      return (BestBidOfferOuterClass$BestBidOffer)parseFrom(DEFAULT_INSTANCE, input);
   }

   public static BestBidOfferOuterClass$BestBidOffer parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (BestBidOfferOuterClass$BestBidOffer)parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static BestBidOfferOuterClass$BestBidOffer$Builder newBuilder() {
      return (BestBidOfferOuterClass$BestBidOffer$Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static BestBidOfferOuterClass$BestBidOffer$Builder newBuilder(BestBidOfferOuterClass$BestBidOffer prototype) {
      return (BestBidOfferOuterClass$BestBidOffer$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   static {
      BestBidOfferOuterClass$BestBidOffer defaultInstance = new BestBidOfferOuterClass$BestBidOffer();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(BestBidOfferOuterClass$BestBidOffer.class, defaultInstance);
   }

   private int bitField0_;
   public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
   private int templateId_;
   public static final int SYMBOL_FIELD_NUMBER = 110100;
   private String symbol_;
   public static final int EXCHANGE_FIELD_NUMBER = 110101;
   private String exchange_;
   public static final int PRESENCE_BITS_FIELD_NUMBER = 149138;
   private int presenceBits_;
   public static final int CLEAR_BITS_FIELD_NUMBER = 154571;
   private int clearBits_;
   public static final int IS_SNAPSHOT_FIELD_NUMBER = 110121;
   private boolean isSnapshot_;
   public static final int BID_PRICE_FIELD_NUMBER = 100022;
   private double bidPrice_;
   public static final int BID_SIZE_FIELD_NUMBER = 100030;
   private int bidSize_;
   public static final int BID_ORDERS_FIELD_NUMBER = 154403;
   private int bidOrders_;
   public static final int BID_IMPLICIT_SIZE_FIELD_NUMBER = 154867;
   private int bidImplicitSize_;
   public static final int BID_TIME_FIELD_NUMBER = 100266;
   private String bidTime_;
   public static final int ASK_PRICE_FIELD_NUMBER = 100025;
   private double askPrice_;
   public static final int ASK_SIZE_FIELD_NUMBER = 100031;
   private int askSize_;
   public static final int ASK_ORDERS_FIELD_NUMBER = 154404;
   private int askOrders_;
   public static final int ASK_IMPLICIT_SIZE_FIELD_NUMBER = 154868;
   private int askImplicitSize_;
   public static final int ASK_TIME_FIELD_NUMBER = 100267;
   private String askTime_;
   public static final int LEAN_PRICE_FIELD_NUMBER = 154909;
   private double leanPrice_;
   public static final int SSBOE_FIELD_NUMBER = 150100;
   private int ssboe_;
   public static final int USECS_FIELD_NUMBER = 150101;
   private int usecs_;
   private byte memoizedIsInitialized = 2;
   static final BestBidOfferOuterClass$BestBidOffer DEFAULT_INSTANCE;
   private static volatile Parser<BestBidOfferOuterClass$BestBidOffer> PARSER;

   protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new BestBidOfferOuterClass$BestBidOffer();
      case NEW_BUILDER:
         return new BestBidOfferOuterClass$BestBidOffer$Builder();
      case BUILD_MESSAGE_INFO:
         return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0013\u0000\u0001\ue6b6\f\ufd1d\u0012\u0013\u0000\u0000\u0001\ue6b6\f\u1000\u0006\ue6b9\f\u1000\u000b\ue6be\f\u1004\u0007\ue6bf\f\u1004\f\ue7aa\f\u1008\n\ue7ab\f\u1008\u000f\uee14\r\u1008\u0001\uee15\r\u1008\u0002\uee29\r\u1007\u0005\ue692\u0012\u100b\u0003\uea54\u0012\u1004\u0011\uea55\u0012\u1004\u0012\ufb23\u0012\u1004\b\ufb24\u0012\u1004\r\ufb63\u0012\u1504\u0000\ufbcb\u0012\u100b\u0004\ufcf3\u0012\u1004\t\ufcf4\u0012\u1004\u000e\ufd1d\u0012\u1000\u0010", new Object[]{"bitField0_", "bidPrice_", "askPrice_", "bidSize_", "askSize_", "bidTime_", "askTime_", "symbol_", "exchange_", "isSnapshot_", "presenceBits_", "ssboe_", "usecs_", "bidOrders_", "askOrders_", "templateId_", "clearBits_", "bidImplicitSize_", "askImplicitSize_", "leanPrice_"});
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser<BestBidOfferOuterClass$BestBidOffer> parser = PARSER;
         if (parser == null) {
            synchronized(BestBidOfferOuterClass$BestBidOffer.class) {
               parser = PARSER;
               if (parser == null) {
                  parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                  PARSER = parser;
               }
            }
         }

         return parser;
      case GET_MEMOIZED_IS_INITIALIZED:
         return this.memoizedIsInitialized;
      case SET_MEMOIZED_IS_INITIALIZED:
         this.memoizedIsInitialized = (byte)(arg0 == null ? 0 : 1);
         return null;
      default:
         throw new UnsupportedOperationException();
      }
   }

   public static BestBidOfferOuterClass$BestBidOffer getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser<BestBidOfferOuterClass$BestBidOffer> parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

}
