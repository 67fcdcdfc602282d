package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;
import com.google.protobuf.Timestamp$Builder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Market$MarketPriceLimits extends GeneratedMessageLite implements Market$MarketPriceLimitsOrBuilder {
   private int bitField0_;
   public static final int MARKET_ID_FIELD_NUMBER = 1;
   private String marketId_ = "";
   public static final int HIGH_PRICE_FIELD_NUMBER = 2;
   private PriceOuterClass$Price highPrice_;
   public static final int LOW_PRICE_FIELD_NUMBER = 3;
   private PriceOuterClass$Price lowPrice_;
   public static final int TIME_FIELD_NUMBER = 4;
   private Timestamp time_;
   public static final int DELAYED_FIELD_NUMBER = 5;
   private boolean delayed_;
   static final Market$MarketPriceLimits DEFAULT_INSTANCE;
   private static volatile Parser PARSER;

   static {
      DEFAULT_INSTANCE = new Market$MarketPriceLimits();
      GeneratedMessageLite.registerDefaultInstance(Market$MarketPriceLimits.class, DEFAULT_INSTANCE);
   }

   private Market$MarketPriceLimits() {
   }

   public String getMarketId() {
      return this.marketId_;
   }

   public ByteString getMarketIdBytes() {
      return ByteString.copyFromUtf8(this.marketId_);
   }

   final void setMarketId(String value) {
      value.getClass();
      this.marketId_ = value;
   }

   final void clearMarketId() {
      this.marketId_ = getDefaultInstance().getMarketId();
   }

   final void setMarketIdBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.marketId_ = value.toStringUtf8();
   }

   public boolean hasHighPrice() {
      return (this.bitField0_ & 1) != 0;
   }

   public PriceOuterClass$Price getHighPrice() {
      return this.highPrice_ == null ? PriceOuterClass$Price.getDefaultInstance() : this.highPrice_;
   }

   final void setHighPrice(PriceOuterClass$Price value) {
      value.getClass();
      this.highPrice_ = value;
      this.bitField0_ |= 1;
   }

   final void mergeHighPrice(PriceOuterClass$Price value) {
      value.getClass();
      if (this.highPrice_ != null && this.highPrice_ != PriceOuterClass$Price.getDefaultInstance()) {
         this.highPrice_ = (PriceOuterClass$Price)((PriceOuterClass$Price$Builder)PriceOuterClass$Price.newBuilder(this.highPrice_).mergeFrom(value)).buildPartial();
      } else {
         this.highPrice_ = value;
      }

      this.bitField0_ |= 1;
   }

   final void clearHighPrice() {
      this.highPrice_ = null;
      this.bitField0_ &= -2;
   }

   public boolean hasLowPrice() {
      return (this.bitField0_ & 2) != 0;
   }

   public PriceOuterClass$Price getLowPrice() {
      return this.lowPrice_ == null ? PriceOuterClass$Price.getDefaultInstance() : this.lowPrice_;
   }

   final void setLowPrice(PriceOuterClass$Price value) {
      value.getClass();
      this.lowPrice_ = value;
      this.bitField0_ |= 2;
   }

   final void mergeLowPrice(PriceOuterClass$Price value) {
      value.getClass();
      if (this.lowPrice_ != null && this.lowPrice_ != PriceOuterClass$Price.getDefaultInstance()) {
         this.lowPrice_ = (PriceOuterClass$Price)((PriceOuterClass$Price$Builder)PriceOuterClass$Price.newBuilder(this.lowPrice_).mergeFrom(value)).buildPartial();
      } else {
         this.lowPrice_ = value;
      }

      this.bitField0_ |= 2;
   }

   final void clearLowPrice() {
      this.lowPrice_ = null;
      this.bitField0_ &= -3;
   }

   public boolean hasTime() {
      return (this.bitField0_ & 4) != 0;
   }

   public Timestamp getTime() {
      return this.time_ == null ? Timestamp.getDefaultInstance() : this.time_;
   }

   final void setTime(Timestamp value) {
      value.getClass();
      this.time_ = value;
      this.bitField0_ |= 4;
   }

   final void mergeTime(Timestamp value) {
      value.getClass();
      if (this.time_ != null && this.time_ != Timestamp.getDefaultInstance()) {
         this.time_ = (Timestamp)((Timestamp$Builder)Timestamp.newBuilder(this.time_).mergeFrom(value)).buildPartial();
      } else {
         this.time_ = value;
      }

      this.bitField0_ |= 4;
   }

   final void clearTime() {
      this.time_ = null;
      this.bitField0_ &= -5;
   }

   public boolean getDelayed() {
      return this.delayed_;
   }

   final void setDelayed(boolean value) {
      this.delayed_ = value;
   }

   final void clearDelayed() {
      this.delayed_ = false;
   }

   public static Market$MarketPriceLimits parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return (Market$MarketPriceLimits)parseFrom(DEFAULT_INSTANCE, (ByteBuffer)data);
   }

   public static Market$MarketPriceLimits parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (Market$MarketPriceLimits)parseFrom(DEFAULT_INSTANCE, (ByteBuffer)data, extensionRegistry);
   }

   public static Market$MarketPriceLimits parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return (Market$MarketPriceLimits)parseFrom(DEFAULT_INSTANCE, (ByteString)data);
   }

   public static Market$MarketPriceLimits parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (Market$MarketPriceLimits)parseFrom(DEFAULT_INSTANCE, (ByteString)data, extensionRegistry);
   }

   public static Market$MarketPriceLimits parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return (Market$MarketPriceLimits)parseFrom(DEFAULT_INSTANCE, (byte[])data);
   }

   public static Market$MarketPriceLimits parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (Market$MarketPriceLimits)parseFrom(DEFAULT_INSTANCE, (byte[])data, extensionRegistry);
   }

   public static Market$MarketPriceLimits parseFrom(InputStream input) throws IOException {
      return (Market$MarketPriceLimits)parseFrom(DEFAULT_INSTANCE, (InputStream)input);
   }

   public static Market$MarketPriceLimits parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (Market$MarketPriceLimits)parseFrom(DEFAULT_INSTANCE, (InputStream)input, extensionRegistry);
   }

   public static Market$MarketPriceLimits parseDelimitedFrom(InputStream input) throws IOException {
      return (Market$MarketPriceLimits)parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static Market$MarketPriceLimits parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (Market$MarketPriceLimits)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static Market$MarketPriceLimits parseFrom(CodedInputStream input) throws IOException {
      return (Market$MarketPriceLimits)parseFrom(DEFAULT_INSTANCE, (CodedInputStream)input);
   }

   public static Market$MarketPriceLimits parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (Market$MarketPriceLimits)parseFrom(DEFAULT_INSTANCE, (CodedInputStream)input, extensionRegistry);
   }

   public static Market$MarketPriceLimits$Builder newBuilder() {
      return (Market$MarketPriceLimits$Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static Market$MarketPriceLimits$Builder newBuilder(Market$MarketPriceLimits prototype) {
      return (Market$MarketPriceLimits$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   protected final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
         case NEW_MUTABLE_INSTANCE:
            return new Market$MarketPriceLimits();
         case NEW_BUILDER:
            return new Market$MarketPriceLimits$Builder();
         case BUILD_MESSAGE_INFO:
            Object[] objects = new Object[]{"bitField0_", "marketId_", "highPrice_", "lowPrice_", "time_", "delayed_"};
            String info = "\u0000\u0005\u0000\u0001\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0208\u0002\u1009\u0000\u0003\u1009\u0001\u0004\u1009\u0002\u0005\u0007";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
         case GET_DEFAULT_INSTANCE:
            return DEFAULT_INSTANCE;
         case GET_PARSER:
            Parser parser = PARSER;
            if (parser == null) {
               synchronized(Market$MarketPriceLimits.class) {
                  parser = PARSER;
                  if (parser == null) {
                     parser = new GeneratedMessageLite$DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                     PARSER = parser;
                  }
               }
            }

            return parser;
         case GET_MEMOIZED_IS_INITIALIZED:
            return (byte)1;
         case SET_MEMOIZED_IS_INITIALIZED:
         default:
            throw null;
      }
   }

   public static Market$MarketPriceLimits getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }
}
