package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.Internal$ProtobufList;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;
import com.google.protobuf.Timestamp$Builder;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class Market$MarketDepth extends GeneratedMessageLite implements Market$MarketDepthOrBuilder {
   public static final int MARKET_ID_FIELD_NUMBER = 1;
   private String marketId_ = "";
   public static final int DEPTH_LEVELS_FIELD_NUMBER = 2;
   private int depthLevels_;
   public static final int DEPTH_BUFFER_FIELD_NUMBER = 3;
   private int depthBuffer_;
   public static final int TIME_FIELD_NUMBER = 4;
   private Timestamp time_;
   public static final int DELAYED_FIELD_NUMBER = 5;
   private boolean delayed_;
   public static final int BIDS_FIELD_NUMBER = 6;
   private Internal$ProtobufList bids_;
   public static final int OFFERS_FIELD_NUMBER = 7;
   private Internal$ProtobufList offers_;
   public static final int IMPLIED_BIDS_FIELD_NUMBER = 8;
   private Internal$ProtobufList impliedBids_;
   public static final int IMPLIED_OFFERS_FIELD_NUMBER = 9;
   private Internal$ProtobufList impliedOffers_;
   public static final int MODE_FIELD_NUMBER = 10;
   private int mode_;
   public static final int FLAGS_FIELD_NUMBER = 11;
   private int flags_;
   public static final int TRADE_DATA_FIELD_NUMBER = 12;
   private Market$MarketDepth$TradeData tradeData_;
   private int bitField0_;
   static final Market$MarketDepth DEFAULT_INSTANCE;
   private static volatile Parser PARSER;

   private Market$MarketDepth() {
      this.bids_ = emptyProtobufList();
      this.offers_ = emptyProtobufList();
      this.impliedBids_ = emptyProtobufList();
      this.impliedOffers_ = emptyProtobufList();
   }

   @Override
   public String getMarketId() {
      return this.marketId_;
   }

   @Override
   public ByteString getMarketIdBytes() {
      return ByteString.copyFromUtf8(this.marketId_);
   }

   final void setMarketId(String marketId) {
      if (marketId == null) {
         throw new NullPointerException();
      } else {
         this.marketId_ = marketId;
      }
   }

   final void clearMarketId() {
      this.marketId_ = getDefaultInstance().getMarketId();
   }

   final void setMarketIdBytes(ByteString bytes) {
      checkByteStringIsUtf8(bytes);
      this.marketId_ = bytes.toStringUtf8();
   }

   @Override
   public int getDepthLevelsValue() {
      return this.depthLevels_;
   }

   @Override
   public Enums$DepthLevels getDepthLevels() {
      Enums$DepthLevels levels = Enums$DepthLevels.forNumber(this.depthLevels_);
      return levels == null ? Enums$DepthLevels.UNRECOGNIZED : levels;
   }

   final void setDepthLevelsValue(int value) {
      this.depthLevels_ = value;
   }

   final void setDepthLevels(Enums$DepthLevels levels) {
      this.depthLevels_ = levels.getNumber();
   }

   final void clearDepthLevels() {
      this.depthLevels_ = 0;
   }

   @Override
   public int getDepthBufferValue() {
      return this.depthBuffer_;
   }

   @Override
   public Enums$DepthBuffer getDepthBuffer() {
      Enums$DepthBuffer buffer = Enums$DepthBuffer.forNumber(this.depthBuffer_);
      return buffer == null ? Enums$DepthBuffer.UNRECOGNIZED : buffer;
   }

   final void setDepthBufferValue(int value) {
      this.depthBuffer_ = value;
   }

   final void setDepthBuffer(Enums$DepthBuffer buffer) {
      this.depthBuffer_ = buffer.getNumber();
   }

   final void clearDepthBuffer() {
      this.depthBuffer_ = 0;
   }

   @Override
   public boolean hasTime() {
      return (this.bitField0_ & 1) != 0;
   }

   @Override
   public Timestamp getTime() {
      return this.time_ == null ? Timestamp.getDefaultInstance() : this.time_;
   }

   final void setTime(Timestamp time) {
      if (time == null) {
         throw new NullPointerException();
      } else {
         this.time_ = time;
         this.bitField0_ |= 1;
      }
   }

   final void mergeTime(Timestamp time) {
      if (time == null) {
         throw new NullPointerException();
      } else {
         if (this.time_ != null && this.time_ != Timestamp.getDefaultInstance()) {
            this.time_ = (Timestamp)((Timestamp$Builder)(Object)Timestamp.newBuilder(this.time_).mergeFrom(time)).buildPartial();
         } else {
            this.time_ = time;
         }

         this.bitField0_ |= 1;
      }
   }

   final void clearTime() {
      this.time_ = null;
      this.bitField0_ &= -2;
   }

   @Override
   public boolean getDelayed() {
      return this.delayed_;
   }

   final void setDelayed(boolean delayed) {
      this.delayed_ = delayed;
   }

   final void clearDelayed() {
      this.delayed_ = false;
   }

   @Override
   public List getBidsList() {
      return this.bids_;
   }

   public List getBidsOrBuilderList() {
      return this.bids_;
   }

   @Override
   public int getBidsCount() {
      return this.bids_.size();
   }

   @Override
   public Market$MarketDepth$DepthLine getBids(int index) {
      return (Market$MarketDepth$DepthLine)this.bids_.get(index);
   }

   public Market$MarketDepth$DepthLineOrBuilder getBidsOrBuilder(int index) {
      return (Market$MarketDepth$DepthLineOrBuilder)this.bids_.get(index);
   }

   private void ensureBidsIsMutable() {
      Internal$ProtobufList list = this.bids_;
      if (!list.isModifiable()) {
         this.bids_ = GeneratedMessageLite.mutableCopy(list);
      }

   }

   final void setBids(int index, Market$MarketDepth$DepthLine line) {
      if (line == null) {
         throw new NullPointerException();
      } else {
         this.ensureBidsIsMutable();
         this.bids_.set(index, line);
      }
   }

   final void addBids(Market$MarketDepth$DepthLine line) {
      if (line == null) {
         throw new NullPointerException();
      } else {
         this.ensureBidsIsMutable();
         this.bids_.add(line);
      }
   }

   final void addBids(int index, Market$MarketDepth$DepthLine line) {
      if (line == null) {
         throw new NullPointerException();
      } else {
         this.ensureBidsIsMutable();
         this.bids_.add(index, line);
      }
   }

   final void addAllBids(Iterable values) {
      this.ensureBidsIsMutable();
      AbstractMessageLite.addAll(values, this.bids_);
   }

   final void clearBids() {
      this.bids_ = emptyProtobufList();
   }

   final void removeBids(int index) {
      this.ensureBidsIsMutable();
      this.bids_.remove(index);
   }

   @Override
   public List getOffersList() {
      return this.offers_;
   }

   public List getOffersOrBuilderList() {
      return this.offers_;
   }

   @Override
   public int getOffersCount() {
      return this.offers_.size();
   }

   @Override
   public Market$MarketDepth$DepthLine getOffers(int index) {
      return (Market$MarketDepth$DepthLine)this.offers_.get(index);
   }

   public Market$MarketDepth$DepthLineOrBuilder getOffersOrBuilder(int index) {
      return (Market$MarketDepth$DepthLineOrBuilder)this.offers_.get(index);
   }

   private void ensureOffersIsMutable() {
      Internal$ProtobufList list = this.offers_;
      if (!list.isModifiable()) {
         this.offers_ = GeneratedMessageLite.mutableCopy(list);
      }

   }

   final void setOffers(int index, Market$MarketDepth$DepthLine line) {
      if (line == null) {
         throw new NullPointerException();
      } else {
         this.ensureOffersIsMutable();
         this.offers_.set(index, line);
      }
   }

   final void addOffers(Market$MarketDepth$DepthLine line) {
      if (line == null) {
         throw new NullPointerException();
      } else {
         this.ensureOffersIsMutable();
         this.offers_.add(line);
      }
   }

   final void addOffers(int index, Market$MarketDepth$DepthLine line) {
      if (line == null) {
         throw new NullPointerException();
      } else {
         this.ensureOffersIsMutable();
         this.offers_.add(index, line);
      }
   }

   final void addAllOffers(Iterable values) {
      this.ensureOffersIsMutable();
      AbstractMessageLite.addAll(values, this.offers_);
   }

   final void clearOffers() {
      this.offers_ = emptyProtobufList();
   }

   final void removeOffers(int index) {
      this.ensureOffersIsMutable();
      this.offers_.remove(index);
   }

   @Override
   public List getImpliedBidsList() {
      return this.impliedBids_;
   }

   public List getImpliedBidsOrBuilderList() {
      return this.impliedBids_;
   }

   @Override
   public int getImpliedBidsCount() {
      return this.impliedBids_.size();
   }

   @Override
   public Market$MarketDepth$DepthLine getImpliedBids(int index) {
      return (Market$MarketDepth$DepthLine)this.impliedBids_.get(index);
   }

   public Market$MarketDepth$DepthLineOrBuilder getImpliedBidsOrBuilder(int index) {
      return (Market$MarketDepth$DepthLineOrBuilder)this.impliedBids_.get(index);
   }

   private void ensureImpliedBidsIsMutable() {
      Internal$ProtobufList list = this.impliedBids_;
      if (!list.isModifiable()) {
         this.impliedBids_ = GeneratedMessageLite.mutableCopy(list);
      }

   }

   final void setImpliedBids(int index, Market$MarketDepth$DepthLine line) {
      if (line == null) {
         throw new NullPointerException();
      } else {
         this.ensureImpliedBidsIsMutable();
         this.impliedBids_.set(index, line);
      }
   }

   final void addImpliedBids(Market$MarketDepth$DepthLine line) {
      if (line == null) {
         throw new NullPointerException();
      } else {
         this.ensureImpliedBidsIsMutable();
         this.impliedBids_.add(line);
      }
   }

   final void addImpliedBids(int index, Market$MarketDepth$DepthLine line) {
      if (line == null) {
         throw new NullPointerException();
      } else {
         this.ensureImpliedBidsIsMutable();
         this.impliedBids_.add(index, line);
      }
   }

   final void addAllImpliedBids(Iterable values) {
      this.ensureImpliedBidsIsMutable();
      AbstractMessageLite.addAll(values, this.impliedBids_);
   }

   final void clearImpliedBids() {
      this.impliedBids_ = emptyProtobufList();
   }

   final void removeImpliedBids(int index) {
      this.ensureImpliedBidsIsMutable();
      this.impliedBids_.remove(index);
   }

   @Override
   public List getImpliedOffersList() {
      return this.impliedOffers_;
   }

   public List getImpliedOffersOrBuilderList() {
      return this.impliedOffers_;
   }

   @Override
   public int getImpliedOffersCount() {
      return this.impliedOffers_.size();
   }

   @Override
   public Market$MarketDepth$DepthLine getImpliedOffers(int index) {
      return (Market$MarketDepth$DepthLine)this.impliedOffers_.get(index);
   }

   public Market$MarketDepth$DepthLineOrBuilder getImpliedOffersOrBuilder(int index) {
      return (Market$MarketDepth$DepthLineOrBuilder)this.impliedOffers_.get(index);
   }

   private void ensureImpliedOffersIsMutable() {
      Internal$ProtobufList list = this.impliedOffers_;
      if (!list.isModifiable()) {
         this.impliedOffers_ = GeneratedMessageLite.mutableCopy(list);
      }

   }

   final void setImpliedOffers(int index, Market$MarketDepth$DepthLine line) {
      if (line == null) {
         throw new NullPointerException();
      } else {
         this.ensureImpliedOffersIsMutable();
         this.impliedOffers_.set(index, line);
      }
   }

   final void addImpliedOffers(Market$MarketDepth$DepthLine line) {
      if (line == null) {
         throw new NullPointerException();
      } else {
         this.ensureImpliedOffersIsMutable();
         this.impliedOffers_.add(line);
      }
   }

   final void addImpliedOffers(int index, Market$MarketDepth$DepthLine line) {
      if (line == null) {
         throw new NullPointerException();
      } else {
         this.ensureImpliedOffersIsMutable();
         this.impliedOffers_.add(index, line);
      }
   }

   final void addAllImpliedOffers(Iterable values) {
      this.ensureImpliedOffersIsMutable();
      AbstractMessageLite.addAll(values, this.impliedOffers_);
   }

   final void clearImpliedOffers() {
      this.impliedOffers_ = emptyProtobufList();
   }

   final void removeImpliedOffers(int index) {
      this.ensureImpliedOffersIsMutable();
      this.impliedOffers_.remove(index);
   }

   @Override
   public int getModeValue() {
      return this.mode_;
   }

   @Override
   public Enums$MarketMode getMode() {
      Enums$MarketMode mode = Enums$MarketMode.forNumber(this.mode_);
      return mode == null ? Enums$MarketMode.UNRECOGNIZED : mode;
   }

   final void setModeValue(int value) {
      this.mode_ = value;
   }

   final void setMode(Enums$MarketMode mode) {
      this.mode_ = mode.getNumber();
   }

   final void clearMode() {
      this.mode_ = 0;
   }

   @Override
   public int getFlagsValue() {
      return this.flags_;
   }

   @Override
   public Enums$MarketFlags2 getFlags() {
      Enums$MarketFlags2 flags = Enums$MarketFlags2.forNumber(this.flags_);
      return flags == null ? Enums$MarketFlags2.UNRECOGNIZED : flags;
   }

   final void setFlagsValue(int value) {
      this.flags_ = value;
   }

   final void setFlags(Enums$MarketFlags2 flags) {
      this.flags_ = flags.getNumber();
   }

   final void clearFlags() {
      this.flags_ = 0;
   }

   @Override
   public boolean hasTradeData() {
      return (this.bitField0_ & 2) != 0;
   }

   @Override
   public Market$MarketDepth$TradeData getTradeData() {
      return this.tradeData_ == null ? Market$MarketDepth$TradeData.getDefaultInstance() : this.tradeData_;
   }

   final void setTradeData(Market$MarketDepth$TradeData tradeData) {
      if (tradeData == null) {
         throw new NullPointerException();
      } else {
         this.tradeData_ = tradeData;
         this.bitField0_ |= 2;
      }
   }

   final void mergeTradeData(Market$MarketDepth$TradeData tradeData) {
      if (tradeData == null) {
         throw new NullPointerException();
      } else {
         if (this.tradeData_ != null && this.tradeData_ != Market$MarketDepth$TradeData.getDefaultInstance()) {
            this.tradeData_ = (Market$MarketDepth$TradeData)((Market$MarketDepth$TradeData$Builder)Market$MarketDepth$TradeData.newBuilder(this.tradeData_).mergeFrom(tradeData)).buildPartial();
         } else {
            this.tradeData_ = tradeData;
         }

         this.bitField0_ |= 2;
      }
   }

   final void clearTradeData() {
      this.tradeData_ = null;
      this.bitField0_ &= -3;
   }

   public static Market$MarketDepth parseFrom(ByteBuffer data) {
      return (Market$MarketDepth)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static Market$MarketDepth parseFrom(ByteBuffer data, ExtensionRegistryLite registry) {
      return (Market$MarketDepth)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
   }

   public static Market$MarketDepth parseFrom(ByteString data) {
      return (Market$MarketDepth)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static Market$MarketDepth parseFrom(ByteString data, ExtensionRegistryLite registry) {
      return (Market$MarketDepth)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
   }

   public static Market$MarketDepth parseFrom(byte[] data) {
      return (Market$MarketDepth)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static Market$MarketDepth parseFrom(byte[] data, ExtensionRegistryLite registry) {
      return (Market$MarketDepth)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
   }

   public static Market$MarketDepth parseFrom(InputStream input) {
      return (Market$MarketDepth)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static Market$MarketDepth parseFrom(InputStream input, ExtensionRegistryLite registry) {
      return (Market$MarketDepth)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, registry);
   }

   public static Market$MarketDepth parseDelimitedFrom(InputStream input) {
      return (Market$MarketDepth)parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static Market$MarketDepth parseDelimitedFrom(InputStream input, ExtensionRegistryLite registry) {
      return (Market$MarketDepth)parseDelimitedFrom(DEFAULT_INSTANCE, input, registry);
   }

   public static Market$MarketDepth parseFrom(CodedInputStream input) {
      return (Market$MarketDepth)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static Market$MarketDepth parseFrom(CodedInputStream input, ExtensionRegistryLite registry) {
      return (Market$MarketDepth)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, registry);
   }

   public static Market$MarketDepth$Builder newBuilder() {
      return (Market$MarketDepth$Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static Market$MarketDepth$Builder newBuilder(Market$MarketDepth prototype) {
      return (Market$MarketDepth$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   protected final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new Market$MarketDepth();
      case NEW_BUILDER:
         return new Market$MarketDepth$Builder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"bitField0_", "marketId_", "depthLevels_", "depthBuffer_", "time_", "delayed_", "bids_", Market$MarketDepth$DepthLine.class, "offers_", Market$MarketDepth$DepthLine.class, "impliedBids_", Market$MarketDepth$DepthLine.class, "impliedOffers_", Market$MarketDepth$DepthLine.class, "mode_", "flags_", "tradeData_"};
         String info = "\u0000\f\u0000\u0001\u0001\f\f\u0000\u0004\u0000\u0001\u0208\u0002\f\u0003\f\u0004\u1009\u0000\u0005\u0007\u0006\u001b\u0007\u001b\b\u001b\t\u001b\n\f\u000b\f\f\u1009\u0001";
         return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser parser = PARSER;
         if (parser == null) {
            synchronized(Market$MarketDepth.class) {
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
      default:
         throw null;
      }
   }

   public static Market$MarketDepth getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   static {
      Market$MarketDepth instance = new Market$MarketDepth();
      DEFAULT_INSTANCE = instance;
      GeneratedMessageLite.registerDefaultInstance(Market$MarketDepth.class, instance);
   }
}
