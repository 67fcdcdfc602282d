package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;
import com.google.protobuf.Timestamp$Builder;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Market$MarketSettlement
   extends GeneratedMessageLite
   implements Market$MarketSettlementOrBuilder {
   private int bitField0_;
   public static final int EXCHANGE_ID_FIELD_NUMBER = 1;
   private String exchangeId_ = "";
   public static final int MARKET_ID_FIELD_NUMBER = 2;
   private String marketId_ = "";
   public static final int DELAYED_FIELD_NUMBER = 3;
   private boolean delayed_;
   public static final int SETTLEMENT_PRICE_FIELD_NUMBER = 4;
   private PriceOuterClass$Price settlementPrice_;
   public static final int SETTLEMENT_TIME_FIELD_NUMBER = 5;
   private Timestamp settlementTime_;
   public static final int SETTLEMENT_TRADE_DATE_FIELD_NUMBER = 6;
   private Timestamp settlementTradeDate_;
   public static final int SETTLEMENT_HELD_PRICE_FIELD_NUMBER = 7;
   private String settlementHeldPrice_ = "";
   public static final int SETTLEMENT_HELD_TIME_FIELD_NUMBER = 8;
   private Timestamp settlementHeldTime_;
   public static final int SETTLEMENT_HELD_TRADE_DATE_FIELD_NUMBER = 9;
   private Timestamp settlementHeldTradeDate_;
   public static final int IMPLIED_PRICE_FIELD_NUMBER = 10;
   private PriceOuterClass$Price impliedPrice_;
   public static final int IMPLIED_HELD_PRICE_FIELD_NUMBER = 11;
   private PriceOuterClass$Price impliedHeldPrice_;
   public static final int IMPLIED_TIME_FIELD_NUMBER = 12;
   private Timestamp impliedTime_;
   public static final int OPEN_INTEREST_FIELD_NUMBER = 13;
   private int openInterest_;
   public static final int OPEN_INTEREST_TIME_FIELD_NUMBER = 14;
   private Timestamp openInterestTime_;
   public static final int OPEN_INTEREST_TRADE_DATE_FIELD_NUMBER = 15;
   private Timestamp openInterestTradeDate_;
   public static final int CLEARED_VOLUME_FIELD_NUMBER = 16;
   private int clearedVolume_;
   public static final int CLEARED_VOLUME_TIME_FIELD_NUMBER = 17;
   private Timestamp clearedVolumeTime_;
   public static final int CLEARED_VOLUME_TRADE_DATE_FIELD_NUMBER = 18;
   private Timestamp clearedVolumeTradeDate_;
   public static final int VWAP_PRICE_FIELD_NUMBER = 19;
   private PriceOuterClass$Price vwapPrice_;
   public static final int VWAP_TIME_FIELD_NUMBER = 20;
   private Timestamp vwapTime_;
   public static final int VWAP_TRADE_DATE_FIELD_NUMBER = 21;
   private Timestamp vwapTradeDate_;
   static final Market$MarketSettlement DEFAULT_INSTANCE;
   private static volatile Parser PARSER;

   private Market$MarketSettlement() {
   }

   public String getExchangeId() {
      return this.exchangeId_;
   }

   public ByteString getExchangeIdBytes() {
      return ByteString.copyFromUtf8(this.exchangeId_);
   }

   final void setExchangeId(String exchangeId) {
      exchangeId.getClass();
      this.exchangeId_ = exchangeId;
   }

   final void clearExchangeId() {
      this.exchangeId_ = getDefaultInstance().getExchangeId();
   }

   final void setExchangeIdBytes(ByteString bytes) {
      checkByteStringIsUtf8(bytes);
      this.exchangeId_ = bytes.toStringUtf8();
   }

   public String getMarketId() {
      return this.marketId_;
   }

   public ByteString getMarketIdBytes() {
      return ByteString.copyFromUtf8(this.marketId_);
   }

   final void setMarketId(String marketId) {
      marketId.getClass();
      this.marketId_ = marketId;
   }

   final void clearMarketId() {
      this.marketId_ = getDefaultInstance().getMarketId();
   }

   final void setMarketIdBytes(ByteString bytes) {
      checkByteStringIsUtf8(bytes);
      this.marketId_ = bytes.toStringUtf8();
   }

   public boolean getDelayed() {
      return this.delayed_;
   }

   final void setDelayed(boolean delayed) {
      this.delayed_ = delayed;
   }

   final void clearDelayed() {
      this.delayed_ = false;
   }

   public boolean hasSettlementPrice() {
      return (this.bitField0_ & 1) != 0;
   }

   public PriceOuterClass$Price getSettlementPrice() {
      return this.settlementPrice_ == null ? PriceOuterClass$Price.getDefaultInstance() : this.settlementPrice_;
   }

   final void setSettlementPrice(PriceOuterClass$Price settlementPrice) {
      settlementPrice.getClass();
      this.settlementPrice_ = settlementPrice;
      this.bitField0_ |= 1;
   }

   final void mergeSettlementPrice(PriceOuterClass$Price settlementPrice) {
      settlementPrice.getClass();
      if (this.settlementPrice_ != null && this.settlementPrice_ != PriceOuterClass$Price.getDefaultInstance()) {
         this.settlementPrice_ = (PriceOuterClass$Price)((PriceOuterClass$Price$Builder)PriceOuterClass$Price.newBuilder(this.settlementPrice_).mergeFrom(settlementPrice)).buildPartial();
      } else {
         this.settlementPrice_ = settlementPrice;
      }

      this.bitField0_ |= 1;
   }

   final void clearSettlementPrice() {
      this.settlementPrice_ = null;
      this.bitField0_ &= -2;
   }

   public boolean hasSettlementTime() {
      return (this.bitField0_ & 2) != 0;
   }

   public Timestamp getSettlementTime() {
      return this.settlementTime_ == null ? Timestamp.getDefaultInstance() : this.settlementTime_;
   }

   final void setSettlementTime(Timestamp settlementTime) {
      settlementTime.getClass();
      this.settlementTime_ = settlementTime;
      this.bitField0_ |= 2;
   }

   final void mergeSettlementTime(Timestamp settlementTime) {
      settlementTime.getClass();
      if (this.settlementTime_ != null && this.settlementTime_ != Timestamp.getDefaultInstance()) {
         this.settlementTime_ = (Timestamp)((Timestamp$Builder)(Object)Timestamp.newBuilder(this.settlementTime_).mergeFrom(settlementTime)).buildPartial();
      } else {
         this.settlementTime_ = settlementTime;
      }

      this.bitField0_ |= 2;
   }

   final void clearSettlementTime() {
      this.settlementTime_ = null;
      this.bitField0_ &= -3;
   }

   public boolean hasSettlementTradeDate() {
      return (this.bitField0_ & 4) != 0;
   }

   public Timestamp getSettlementTradeDate() {
      return this.settlementTradeDate_ == null ? Timestamp.getDefaultInstance() : this.settlementTradeDate_;
   }

   final void setSettlementTradeDate(Timestamp settlementTradeDate) {
      settlementTradeDate.getClass();
      this.settlementTradeDate_ = settlementTradeDate;
      this.bitField0_ |= 4;
   }

   final void mergeSettlementTradeDate(Timestamp settlementTradeDate) {
      settlementTradeDate.getClass();
      if (this.settlementTradeDate_ != null && this.settlementTradeDate_ != Timestamp.getDefaultInstance()) {
         this.settlementTradeDate_ = (Timestamp)((Timestamp$Builder)(Object)Timestamp.newBuilder(this.settlementTradeDate_).mergeFrom(settlementTradeDate)).buildPartial();
      } else {
         this.settlementTradeDate_ = settlementTradeDate;
      }

      this.bitField0_ |= 4;
   }

   final void clearSettlementTradeDate() {
      this.settlementTradeDate_ = null;
      this.bitField0_ &= -5;
   }

   public String getSettlementHeldPrice() {
      return this.settlementHeldPrice_;
   }

   public ByteString getSettlementHeldPriceBytes() {
      return ByteString.copyFromUtf8(this.settlementHeldPrice_);
   }

   final void setSettlementHeldPrice(String settlementHeldPrice) {
      settlementHeldPrice.getClass();
      this.settlementHeldPrice_ = settlementHeldPrice;
   }

   final void clearSettlementHeldPrice() {
      this.settlementHeldPrice_ = getDefaultInstance().getSettlementHeldPrice();
   }

   final void setSettlementHeldPriceBytes(ByteString bytes) {
      checkByteStringIsUtf8(bytes);
      this.settlementHeldPrice_ = bytes.toStringUtf8();
   }

   public boolean hasSettlementHeldTime() {
      return (this.bitField0_ & 8) != 0;
   }

   public Timestamp getSettlementHeldTime() {
      return this.settlementHeldTime_ == null ? Timestamp.getDefaultInstance() : this.settlementHeldTime_;
   }

   final void setSettlementHeldTime(Timestamp settlementHeldTime) {
      settlementHeldTime.getClass();
      this.settlementHeldTime_ = settlementHeldTime;
      this.bitField0_ |= 8;
   }

   final void mergeSettlementHeldTime(Timestamp settlementHeldTime) {
      settlementHeldTime.getClass();
      if (this.settlementHeldTime_ != null && this.settlementHeldTime_ != Timestamp.getDefaultInstance()) {
         this.settlementHeldTime_ = (Timestamp)((Timestamp$Builder)(Object)Timestamp.newBuilder(this.settlementHeldTime_).mergeFrom(settlementHeldTime)).buildPartial();
      } else {
         this.settlementHeldTime_ = settlementHeldTime;
      }

      this.bitField0_ |= 8;
   }

   final void clearSettlementHeldTime() {
      this.settlementHeldTime_ = null;
      this.bitField0_ &= -9;
   }

   public boolean hasSettlementHeldTradeDate() {
      return (this.bitField0_ & 16) != 0;
   }

   public Timestamp getSettlementHeldTradeDate() {
      return this.settlementHeldTradeDate_ == null ? Timestamp.getDefaultInstance() : this.settlementHeldTradeDate_;
   }

   final void setSettlementHeldTradeDate(Timestamp settlementHeldTradeDate) {
      settlementHeldTradeDate.getClass();
      this.settlementHeldTradeDate_ = settlementHeldTradeDate;
      this.bitField0_ |= 16;
   }

   final void mergeSettlementHeldTradeDate(Timestamp settlementHeldTradeDate) {
      settlementHeldTradeDate.getClass();
      if (this.settlementHeldTradeDate_ != null && this.settlementHeldTradeDate_ != Timestamp.getDefaultInstance()) {
         this.settlementHeldTradeDate_ = (Timestamp)((Timestamp$Builder)(Object)Timestamp.newBuilder(this.settlementHeldTradeDate_).mergeFrom(settlementHeldTradeDate)).buildPartial();
      } else {
         this.settlementHeldTradeDate_ = settlementHeldTradeDate;
      }

      this.bitField0_ |= 16;
   }

   final void clearSettlementHeldTradeDate() {
      this.settlementHeldTradeDate_ = null;
      this.bitField0_ &= -17;
   }

   public boolean hasImpliedPrice() {
      return (this.bitField0_ & 32) != 0;
   }

   public PriceOuterClass$Price getImpliedPrice() {
      return this.impliedPrice_ == null ? PriceOuterClass$Price.getDefaultInstance() : this.impliedPrice_;
   }

   final void setImpliedPrice(PriceOuterClass$Price impliedPrice) {
      impliedPrice.getClass();
      this.impliedPrice_ = impliedPrice;
      this.bitField0_ |= 32;
   }

   final void mergeImpliedPrice(PriceOuterClass$Price impliedPrice) {
      impliedPrice.getClass();
      if (this.impliedPrice_ != null && this.impliedPrice_ != PriceOuterClass$Price.getDefaultInstance()) {
         this.impliedPrice_ = (PriceOuterClass$Price)((PriceOuterClass$Price$Builder)PriceOuterClass$Price.newBuilder(this.impliedPrice_).mergeFrom(impliedPrice)).buildPartial();
      } else {
         this.impliedPrice_ = impliedPrice;
      }

      this.bitField0_ |= 32;
   }

   final void clearImpliedPrice() {
      this.impliedPrice_ = null;
      this.bitField0_ &= -33;
   }

   public boolean hasImpliedHeldPrice() {
      return (this.bitField0_ & 64) != 0;
   }

   public PriceOuterClass$Price getImpliedHeldPrice() {
      return this.impliedHeldPrice_ == null ? PriceOuterClass$Price.getDefaultInstance() : this.impliedHeldPrice_;
   }

   final void setImpliedHeldPrice(PriceOuterClass$Price impliedHeldPrice) {
      impliedHeldPrice.getClass();
      this.impliedHeldPrice_ = impliedHeldPrice;
      this.bitField0_ |= 64;
   }

   final void mergeImpliedHeldPrice(PriceOuterClass$Price impliedHeldPrice) {
      impliedHeldPrice.getClass();
      if (this.impliedHeldPrice_ != null && this.impliedHeldPrice_ != PriceOuterClass$Price.getDefaultInstance()) {
         this.impliedHeldPrice_ = (PriceOuterClass$Price)((PriceOuterClass$Price$Builder)PriceOuterClass$Price.newBuilder(this.impliedHeldPrice_).mergeFrom(impliedHeldPrice)).buildPartial();
      } else {
         this.impliedHeldPrice_ = impliedHeldPrice;
      }

      this.bitField0_ |= 64;
   }

   final void clearImpliedHeldPrice() {
      this.impliedHeldPrice_ = null;
      this.bitField0_ &= -65;
   }

   public boolean hasImpliedTime() {
      return (this.bitField0_ & 128) != 0;
   }

   public Timestamp getImpliedTime() {
      return this.impliedTime_ == null ? Timestamp.getDefaultInstance() : this.impliedTime_;
   }

   final void setImpliedTime(Timestamp impliedTime) {
      impliedTime.getClass();
      this.impliedTime_ = impliedTime;
      this.bitField0_ |= 128;
   }

   final void mergeImpliedTime(Timestamp impliedTime) {
      impliedTime.getClass();
      if (this.impliedTime_ != null && this.impliedTime_ != Timestamp.getDefaultInstance()) {
         this.impliedTime_ = (Timestamp)((Timestamp$Builder)(Object)Timestamp.newBuilder(this.impliedTime_).mergeFrom(impliedTime)).buildPartial();
      } else {
         this.impliedTime_ = impliedTime;
      }

      this.bitField0_ |= 128;
   }

   final void clearImpliedTime() {
      this.impliedTime_ = null;
      this.bitField0_ &= -129;
   }

   public int getOpenInterest() {
      return this.openInterest_;
   }

   final void setOpenInterest(int openInterest) {
      this.openInterest_ = openInterest;
   }

   final void clearOpenInterest() {
      this.openInterest_ = 0;
   }

   public boolean hasOpenInterestTime() {
      return (this.bitField0_ & 256) != 0;
   }

   public Timestamp getOpenInterestTime() {
      return this.openInterestTime_ == null ? Timestamp.getDefaultInstance() : this.openInterestTime_;
   }

   final void setOpenInterestTime(Timestamp openInterestTime) {
      openInterestTime.getClass();
      this.openInterestTime_ = openInterestTime;
      this.bitField0_ |= 256;
   }

   final void mergeOpenInterestTime(Timestamp openInterestTime) {
      openInterestTime.getClass();
      if (this.openInterestTime_ != null && this.openInterestTime_ != Timestamp.getDefaultInstance()) {
         this.openInterestTime_ = (Timestamp)((Timestamp$Builder)(Object)Timestamp.newBuilder(this.openInterestTime_).mergeFrom(openInterestTime)).buildPartial();
      } else {
         this.openInterestTime_ = openInterestTime;
      }

      this.bitField0_ |= 256;
   }

   final void clearOpenInterestTime() {
      this.openInterestTime_ = null;
      this.bitField0_ &= -257;
   }

   public boolean hasOpenInterestTradeDate() {
      return (this.bitField0_ & 512) != 0;
   }

   public Timestamp getOpenInterestTradeDate() {
      return this.openInterestTradeDate_ == null ? Timestamp.getDefaultInstance() : this.openInterestTradeDate_;
   }

   final void setOpenInterestTradeDate(Timestamp openInterestTradeDate) {
      openInterestTradeDate.getClass();
      this.openInterestTradeDate_ = openInterestTradeDate;
      this.bitField0_ |= 512;
   }

   final void mergeOpenInterestTradeDate(Timestamp openInterestTradeDate) {
      openInterestTradeDate.getClass();
      if (this.openInterestTradeDate_ != null && this.openInterestTradeDate_ != Timestamp.getDefaultInstance()) {
         this.openInterestTradeDate_ = (Timestamp)((Timestamp$Builder)(Object)Timestamp.newBuilder(this.openInterestTradeDate_).mergeFrom(openInterestTradeDate)).buildPartial();
      } else {
         this.openInterestTradeDate_ = openInterestTradeDate;
      }

      this.bitField0_ |= 512;
   }

   final void clearOpenInterestTradeDate() {
      this.openInterestTradeDate_ = null;
      this.bitField0_ &= -513;
   }

   public int getClearedVolume() {
      return this.clearedVolume_;
   }

   final void setClearedVolume(int clearedVolume) {
      this.clearedVolume_ = clearedVolume;
   }

   final void clearClearedVolume() {
      this.clearedVolume_ = 0;
   }

   public boolean hasClearedVolumeTime() {
      return (this.bitField0_ & 1024) != 0;
   }

   public Timestamp getClearedVolumeTime() {
      return this.clearedVolumeTime_ == null ? Timestamp.getDefaultInstance() : this.clearedVolumeTime_;
   }

   final void setClearedVolumeTime(Timestamp clearedVolumeTime) {
      clearedVolumeTime.getClass();
      this.clearedVolumeTime_ = clearedVolumeTime;
      this.bitField0_ |= 1024;
   }

   final void mergeClearedVolumeTime(Timestamp clearedVolumeTime) {
      clearedVolumeTime.getClass();
      if (this.clearedVolumeTime_ != null && this.clearedVolumeTime_ != Timestamp.getDefaultInstance()) {
         this.clearedVolumeTime_ = (Timestamp)((Timestamp$Builder)(Object)Timestamp.newBuilder(this.clearedVolumeTime_).mergeFrom(clearedVolumeTime)).buildPartial();
      } else {
         this.clearedVolumeTime_ = clearedVolumeTime;
      }

      this.bitField0_ |= 1024;
   }

   final void clearClearedVolumeTime() {
      this.clearedVolumeTime_ = null;
      this.bitField0_ &= -1025;
   }

   public boolean hasClearedVolumeTradeDate() {
      return (this.bitField0_ & 2048) != 0;
   }

   public Timestamp getClearedVolumeTradeDate() {
      return this.clearedVolumeTradeDate_ == null ? Timestamp.getDefaultInstance() : this.clearedVolumeTradeDate_;
   }

   final void setClearedVolumeTradeDate(Timestamp clearedVolumeTradeDate) {
      clearedVolumeTradeDate.getClass();
      this.clearedVolumeTradeDate_ = clearedVolumeTradeDate;
      this.bitField0_ |= 2048;
   }

   final void mergeClearedVolumeTradeDate(Timestamp clearedVolumeTradeDate) {
      clearedVolumeTradeDate.getClass();
      if (this.clearedVolumeTradeDate_ != null && this.clearedVolumeTradeDate_ != Timestamp.getDefaultInstance()) {
         this.clearedVolumeTradeDate_ = (Timestamp)((Timestamp$Builder)(Object)Timestamp.newBuilder(this.clearedVolumeTradeDate_).mergeFrom(clearedVolumeTradeDate)).buildPartial();
      } else {
         this.clearedVolumeTradeDate_ = clearedVolumeTradeDate;
      }

      this.bitField0_ |= 2048;
   }

   final void clearClearedVolumeTradeDate() {
      this.clearedVolumeTradeDate_ = null;
      this.bitField0_ &= -2049;
   }

   public boolean hasVwapPrice() {
      return (this.bitField0_ & 4096) != 0;
   }

   public PriceOuterClass$Price getVwapPrice() {
      return this.vwapPrice_ == null ? PriceOuterClass$Price.getDefaultInstance() : this.vwapPrice_;
   }

   final void setVwapPrice(PriceOuterClass$Price vwapPrice) {
      vwapPrice.getClass();
      this.vwapPrice_ = vwapPrice;
      this.bitField0_ |= 4096;
   }

   final void mergeVwapPrice(PriceOuterClass$Price vwapPrice) {
      vwapPrice.getClass();
      if (this.vwapPrice_ != null && this.vwapPrice_ != PriceOuterClass$Price.getDefaultInstance()) {
         this.vwapPrice_ = (PriceOuterClass$Price)((PriceOuterClass$Price$Builder)PriceOuterClass$Price.newBuilder(this.vwapPrice_).mergeFrom(vwapPrice)).buildPartial();
      } else {
         this.vwapPrice_ = vwapPrice;
      }

      this.bitField0_ |= 4096;
   }

   final void clearVwapPrice() {
      this.vwapPrice_ = null;
      this.bitField0_ &= -4097;
   }

   public boolean hasVwapTime() {
      return (this.bitField0_ & 8192) != 0;
   }

   public Timestamp getVwapTime() {
      return this.vwapTime_ == null ? Timestamp.getDefaultInstance() : this.vwapTime_;
   }

   final void setVwapTime(Timestamp vwapTime) {
      vwapTime.getClass();
      this.vwapTime_ = vwapTime;
      this.bitField0_ |= 8192;
   }

   final void mergeVwapTime(Timestamp vwapTime) {
      vwapTime.getClass();
      if (this.vwapTime_ != null && this.vwapTime_ != Timestamp.getDefaultInstance()) {
         this.vwapTime_ = (Timestamp)((Timestamp$Builder)(Object)Timestamp.newBuilder(this.vwapTime_).mergeFrom(vwapTime)).buildPartial();
      } else {
         this.vwapTime_ = vwapTime;
      }

      this.bitField0_ |= 8192;
   }

   final void clearVwapTime() {
      this.vwapTime_ = null;
      this.bitField0_ &= -8193;
   }

   public boolean hasVwapTradeDate() {
      return (this.bitField0_ & 16384) != 0;
   }

   public Timestamp getVwapTradeDate() {
      return this.vwapTradeDate_ == null ? Timestamp.getDefaultInstance() : this.vwapTradeDate_;
   }

   final void setVwapTradeDate(Timestamp vwapTradeDate) {
      vwapTradeDate.getClass();
      this.vwapTradeDate_ = vwapTradeDate;
      this.bitField0_ |= 16384;
   }

   final void mergeVwapTradeDate(Timestamp vwapTradeDate) {
      vwapTradeDate.getClass();
      if (this.vwapTradeDate_ != null && this.vwapTradeDate_ != Timestamp.getDefaultInstance()) {
         this.vwapTradeDate_ = (Timestamp)((Timestamp$Builder)(Object)Timestamp.newBuilder(this.vwapTradeDate_).mergeFrom(vwapTradeDate)).buildPartial();
      } else {
         this.vwapTradeDate_ = vwapTradeDate;
      }

      this.bitField0_ |= 16384;
   }

   final void clearVwapTradeDate() {
      this.vwapTradeDate_ = null;
      this.bitField0_ &= -16385;
   }

   public static Market$MarketSettlement parseFrom(ByteBuffer buffer) {
      return (Market$MarketSettlement)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer);
   }

   public static Market$MarketSettlement parseFrom(ByteBuffer buffer, ExtensionRegistryLite extensionRegistry) {
      return (Market$MarketSettlement)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer, extensionRegistry);
   }

   public static Market$MarketSettlement parseFrom(ByteString data) {
      return (Market$MarketSettlement)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static Market$MarketSettlement parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) {
      return (Market$MarketSettlement)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static Market$MarketSettlement parseFrom(byte[] data) {
      return (Market$MarketSettlement)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static Market$MarketSettlement parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) {
      return (Market$MarketSettlement)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static Market$MarketSettlement parseFrom(InputStream input) {
      return (Market$MarketSettlement)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static Market$MarketSettlement parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) {
      return (Market$MarketSettlement)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static Market$MarketSettlement parseDelimitedFrom(InputStream input) {
      return (Market$MarketSettlement)parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static Market$MarketSettlement parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) {
      return (Market$MarketSettlement)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static Market$MarketSettlement parseFrom(CodedInputStream input) {
      return (Market$MarketSettlement)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static Market$MarketSettlement parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
      return (Market$MarketSettlement)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static Market$MarketSettlement$Builder newBuilder() {
      return (Market$MarketSettlement$Builder)((Market$MarketSettlement$Builder)DEFAULT_INSTANCE.createBuilder());
   }

   public static Market$MarketSettlement$Builder newBuilder(Market$MarketSettlement prototype) {
      return (Market$MarketSettlement$Builder)((Market$MarketSettlement$Builder)DEFAULT_INSTANCE.createBuilder(prototype));
   }

   protected final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
         case NEW_MUTABLE_INSTANCE:
            return new Market$MarketSettlement();
         case NEW_BUILDER:
            return new Market$MarketSettlement$Builder();
         case BUILD_MESSAGE_INFO:
            // backing field names, in the order the encoded field layout below refers to them
            Object[] fieldNames = new Object[]{"bitField0_", "exchangeId_", "marketId_", "delayed_", "settlementPrice_", "settlementTime_", "settlementTradeDate_", "settlementHeldPrice_", "settlementHeldTime_", "settlementHeldTradeDate_", "impliedPrice_", "impliedHeldPrice_", "impliedTime_", "openInterest_", "openInterestTime_", "openInterestTradeDate_", "clearedVolume_", "clearedVolumeTime_", "clearedVolumeTradeDate_", "vwapPrice_", "vwapTime_", "vwapTradeDate_"};
            return newMessageInfo(DEFAULT_INSTANCE, "\0\u0015\0\u0001\u0001\u0015\u0015\0\0\0\u0001\u0208\u0002\u0208\u0003\u0007\u0004\u1009\0\u0005\u1009\u0001\u0006\u1009\u0002\u0007\u0208\b\u1009\u0003\t\u1009\u0004\n\u1009\u0005\u000b\u1009\u0006\f\u1009\u0007\r\u0004\u000e\u1009\b\u000f\u1009\t\u0010\u0004\u0011\u1009\n\u0012\u1009\u000b\u0013\u1009\f\u0014\u1009\r\u0015\u1009\u000e", fieldNames);
         case GET_DEFAULT_INSTANCE:
            return DEFAULT_INSTANCE;
         case GET_PARSER:
            Parser parser = PARSER;
            if (parser == null) {
               synchronized(Market$MarketSettlement.class) {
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

   public static Market$MarketSettlement getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   static {
      Market$MarketSettlement defaultInstance = new Market$MarketSettlement();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(Market$MarketSettlement.class, defaultInstance);
   }
}
