package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars extends GeneratedMessageLite<ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars, ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder> implements ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBarsOrBuilder {
   private int bitField0_;
   public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
   private int templateId_;
   public static final int REQUEST_KEY_FIELD_NUMBER = 132758;
   private String requestKey_;
   public static final int USER_MSG_FIELD_NUMBER = 132760;
   private Internal.ProtobufList<String> userMsg_;
   public static final int RQ_HANDLER_RP_CODE_FIELD_NUMBER = 132764;
   private Internal.ProtobufList<String> rqHandlerRpCode_;
   public static final int RP_CODE_FIELD_NUMBER = 132766;
   private Internal.ProtobufList<String> rpCode_;
   public static final int SYMBOL_FIELD_NUMBER = 110100;
   private String symbol_;
   public static final int EXCHANGE_FIELD_NUMBER = 110101;
   private String exchange_;
   public static final int PERIOD_FIELD_NUMBER = 119215;
   private String period_;
   public static final int MARKER_FIELD_NUMBER = 119100;
   private int marker_;
   public static final int NUM_TRADES_FIELD_NUMBER = 119204;
   private long numTrades_;
   public static final int VOLUME_FIELD_NUMBER = 119205;
   private long volume_;
   public static final int BID_VOLUME_FIELD_NUMBER = 119213;
   private long bidVolume_;
   public static final int ASK_VOLUME_FIELD_NUMBER = 119214;
   private long askVolume_;
   public static final int OPEN_PRICE_FIELD_NUMBER = 100019;
   private double openPrice_;
   public static final int CLOSE_PRICE_FIELD_NUMBER = 100021;
   private double closePrice_;
   public static final int HIGH_PRICE_FIELD_NUMBER = 100012;
   private double highPrice_;
   public static final int LOW_PRICE_FIELD_NUMBER = 100013;
   private double lowPrice_;
   public static final int PROFILE_PRICE_FIELD_NUMBER = 119216;
   private Internal.DoubleList profilePrice_;
   public static final int PROFILE_NO_AGGRESSOR_VOLUME_FIELD_NUMBER = 119217;
   private Internal.IntList profileNoAggressorVolume_;
   public static final int PROFILE_BID_VOLUME_FIELD_NUMBER = 119218;
   private Internal.IntList profileBidVolume_;
   public static final int PROFILE_ASK_VOLUME_FIELD_NUMBER = 119219;
   private Internal.IntList profileAskVolume_;
   public static final int PROFILE_NO_AGGRESSOR_TRADES_FIELD_NUMBER = 119220;
   private Internal.IntList profileNoAggressorTrades_;
   public static final int PROFILE_BID_AGGRESSOR_TRADES_FIELD_NUMBER = 119221;
   private Internal.IntList profileBidAggressorTrades_;
   public static final int PROFILE_ASK_AGGRESSOR_TRADES_FIELD_NUMBER = 119222;
   private Internal.IntList profileAskAggressorTrades_;

   private ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars() {
      this.requestKey_ = "";
      this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
      this.rqHandlerRpCode_ = GeneratedMessageLite.emptyProtobufList();
      this.rpCode_ = GeneratedMessageLite.emptyProtobufList();
      this.symbol_ = "";
      this.exchange_ = "";
      this.period_ = "";
      this.profilePrice_ = emptyDoubleList();
      this.profileNoAggressorVolume_ = emptyIntList();
      this.profileBidVolume_ = emptyIntList();
      this.profileAskVolume_ = emptyIntList();
      this.profileNoAggressorTrades_ = emptyIntList();
      this.profileBidAggressorTrades_ = emptyIntList();
      this.profileAskAggressorTrades_ = emptyIntList();
   }

   public static ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
      return (ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars)parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
   }

   @Override
   public boolean hasTemplateId() {
      return (this.bitField0_ & 1) != 0;
   }

   @Override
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

   @Override
   public boolean hasRequestKey() {
      return (this.bitField0_ & 2) != 0;
   }

   @Override
   public String getRequestKey() {
      return this.requestKey_;
   }

   @Override
   public ByteString getRequestKeyBytes() {
      return ByteString.copyFromUtf8(this.requestKey_);
   }

   final void setRequestKey(String value) {
      value.getClass();
      this.bitField0_ |= 2;
      this.requestKey_ = value;
   }

   final void clearRequestKey() {
      this.bitField0_ &= -3;
      this.requestKey_ = getDefaultInstance().getRequestKey();
   }

   final void setRequestKeyBytes(ByteString value) {
      this.requestKey_ = value.toStringUtf8();
      this.bitField0_ |= 2;
   }

   @Override
   public List<String> getUserMsgList() {
      return this.userMsg_;
   }

   @Override
   public int getUserMsgCount() {
      return this.userMsg_.size();
   }

   @Override
   public String getUserMsg(int index) {
      return (String)this.userMsg_.get(index);
   }

   @Override
   public ByteString getUserMsgBytes(int index) {
      return ByteString.copyFromUtf8((String)this.userMsg_.get(index));
   }

   private void ensureUserMsgIsMutable() {
      Internal.ProtobufList<String> tmp = this.userMsg_;
      if (!tmp.isModifiable()) {
         this.userMsg_ = GeneratedMessageLite.mutableCopy(tmp);
      }

   }

   final void setUserMsg(int index, String value) {
      value.getClass();
      this.ensureUserMsgIsMutable();
      this.userMsg_.set(index, value);
   }

   final void addUserMsg(String value) {
      value.getClass();
      this.ensureUserMsgIsMutable();
      this.userMsg_.add(value);
   }

   final void addAllUserMsg(Iterable<String> values) {
      this.ensureUserMsgIsMutable();
      AbstractMessageLite.addAll(values, this.userMsg_);
   }

   final void clearUserMsg() {
      this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
   }

   final void addUserMsgBytes(ByteString value) {
      this.ensureUserMsgIsMutable();
      this.userMsg_.add(value.toStringUtf8());
   }

   @Override
   public List<String> getRqHandlerRpCodeList() {
      return this.rqHandlerRpCode_;
   }

   @Override
   public int getRqHandlerRpCodeCount() {
      return this.rqHandlerRpCode_.size();
   }

   @Override
   public String getRqHandlerRpCode(int index) {
      return (String)this.rqHandlerRpCode_.get(index);
   }

   @Override
   public ByteString getRqHandlerRpCodeBytes(int index) {
      return ByteString.copyFromUtf8((String)this.rqHandlerRpCode_.get(index));
   }

   private void ensureRqHandlerRpCodeIsMutable() {
      Internal.ProtobufList<String> tmp = this.rqHandlerRpCode_;
      if (!tmp.isModifiable()) {
         this.rqHandlerRpCode_ = GeneratedMessageLite.mutableCopy(tmp);
      }

   }

   final void setRqHandlerRpCode(int index, String value) {
      value.getClass();
      this.ensureRqHandlerRpCodeIsMutable();
      this.rqHandlerRpCode_.set(index, value);
   }

   final void addRqHandlerRpCode(String value) {
      value.getClass();
      this.ensureRqHandlerRpCodeIsMutable();
      this.rqHandlerRpCode_.add(value);
   }

   final void addAllRqHandlerRpCode(Iterable<String> values) {
      this.ensureRqHandlerRpCodeIsMutable();
      AbstractMessageLite.addAll(values, this.rqHandlerRpCode_);
   }

   final void clearRqHandlerRpCode() {
      this.rqHandlerRpCode_ = GeneratedMessageLite.emptyProtobufList();
   }

   final void addRqHandlerRpCodeBytes(ByteString value) {
      this.ensureRqHandlerRpCodeIsMutable();
      this.rqHandlerRpCode_.add(value.toStringUtf8());
   }

   @Override
   public List<String> getRpCodeList() {
      return this.rpCode_;
   }

   @Override
   public int getRpCodeCount() {
      return this.rpCode_.size();
   }

   @Override
   public String getRpCode(int index) {
      return (String)this.rpCode_.get(index);
   }

   @Override
   public ByteString getRpCodeBytes(int index) {
      return ByteString.copyFromUtf8((String)this.rpCode_.get(index));
   }

   private void ensureRpCodeIsMutable() {
      Internal.ProtobufList<String> tmp = this.rpCode_;
      if (!tmp.isModifiable()) {
         this.rpCode_ = GeneratedMessageLite.mutableCopy(tmp);
      }

   }

   final void setRpCode(int index, String value) {
      value.getClass();
      this.ensureRpCodeIsMutable();
      this.rpCode_.set(index, value);
   }

   final void addRpCode(String value) {
      value.getClass();
      this.ensureRpCodeIsMutable();
      this.rpCode_.add(value);
   }

   final void addAllRpCode(Iterable<String> values) {
      this.ensureRpCodeIsMutable();
      AbstractMessageLite.addAll(values, this.rpCode_);
   }

   final void clearRpCode() {
      this.rpCode_ = GeneratedMessageLite.emptyProtobufList();
   }

   final void addRpCodeBytes(ByteString value) {
      this.ensureRpCodeIsMutable();
      this.rpCode_.add(value.toStringUtf8());
   }

   @Override
   public boolean hasSymbol() {
      return (this.bitField0_ & 4) != 0;
   }

   @Override
   public String getSymbol() {
      return this.symbol_;
   }

   @Override
   public ByteString getSymbolBytes() {
      return ByteString.copyFromUtf8(this.symbol_);
   }

   final void setSymbol(String value) {
      value.getClass();
      this.bitField0_ |= 4;
      this.symbol_ = value;
   }

   final void clearSymbol() {
      this.bitField0_ &= -5;
      this.symbol_ = getDefaultInstance().getSymbol();
   }

   final void setSymbolBytes(ByteString value) {
      this.symbol_ = value.toStringUtf8();
      this.bitField0_ |= 4;
   }

   @Override
   public boolean hasExchange() {
      return (this.bitField0_ & 8) != 0;
   }

   @Override
   public String getExchange() {
      return this.exchange_;
   }

   @Override
   public ByteString getExchangeBytes() {
      return ByteString.copyFromUtf8(this.exchange_);
   }

   final void setExchange(String value) {
      value.getClass();
      this.bitField0_ |= 8;
      this.exchange_ = value;
   }

   final void clearExchange() {
      this.bitField0_ &= -9;
      this.exchange_ = getDefaultInstance().getExchange();
   }

   final void setExchangeBytes(ByteString value) {
      this.exchange_ = value.toStringUtf8();
      this.bitField0_ |= 8;
   }

   @Override
   public boolean hasPeriod() {
      return (this.bitField0_ & 16) != 0;
   }

   @Override
   public String getPeriod() {
      return this.period_;
   }

   @Override
   public ByteString getPeriodBytes() {
      return ByteString.copyFromUtf8(this.period_);
   }

   final void setPeriod(String value) {
      value.getClass();
      this.bitField0_ |= 16;
      this.period_ = value;
   }

   final void clearPeriod() {
      this.bitField0_ &= -17;
      this.period_ = getDefaultInstance().getPeriod();
   }

   final void setPeriodBytes(ByteString value) {
      this.period_ = value.toStringUtf8();
      this.bitField0_ |= 16;
   }

   @Override
   public boolean hasMarker() {
      return (this.bitField0_ & 32) != 0;
   }

   @Override
   public int getMarker() {
      return this.marker_;
   }

   final void setMarker(int value) {
      this.bitField0_ |= 32;
      this.marker_ = value;
   }

   final void clearMarker() {
      this.bitField0_ &= -33;
      this.marker_ = 0;
   }

   @Override
   public boolean hasNumTrades() {
      return (this.bitField0_ & 64) != 0;
   }

   @Override
   public long getNumTrades() {
      return this.numTrades_;
   }

   final void setNumTrades(long value) {
      this.bitField0_ |= 64;
      this.numTrades_ = value;
   }

   final void clearNumTrades() {
      this.bitField0_ &= -65;
      this.numTrades_ = 0L;
   }

   @Override
   public boolean hasVolume() {
      return (this.bitField0_ & 128) != 0;
   }

   @Override
   public long getVolume() {
      return this.volume_;
   }

   final void setVolume(long value) {
      this.bitField0_ |= 128;
      this.volume_ = value;
   }

   final void clearVolume() {
      this.bitField0_ &= -129;
      this.volume_ = 0L;
   }

   @Override
   public boolean hasBidVolume() {
      return (this.bitField0_ & 256) != 0;
   }

   @Override
   public long getBidVolume() {
      return this.bidVolume_;
   }

   final void setBidVolume(long value) {
      this.bitField0_ |= 256;
      this.bidVolume_ = value;
   }

   final void clearBidVolume() {
      this.bitField0_ &= -257;
      this.bidVolume_ = 0L;
   }

   @Override
   public boolean hasAskVolume() {
      return (this.bitField0_ & 512) != 0;
   }

   @Override
   public long getAskVolume() {
      return this.askVolume_;
   }

   final void setAskVolume(long value) {
      this.bitField0_ |= 512;
      this.askVolume_ = value;
   }

   final void clearAskVolume() {
      this.bitField0_ &= -513;
      this.askVolume_ = 0L;
   }

   @Override
   public boolean hasOpenPrice() {
      return (this.bitField0_ & 1024) != 0;
   }

   @Override
   public double getOpenPrice() {
      return this.openPrice_;
   }

   final void setOpenPrice(double value) {
      this.bitField0_ |= 1024;
      this.openPrice_ = value;
   }

   final void clearOpenPrice() {
      this.bitField0_ &= -1025;
      this.openPrice_ = 0.0D;
   }

   @Override
   public boolean hasClosePrice() {
      return (this.bitField0_ & 2048) != 0;
   }

   @Override
   public double getClosePrice() {
      return this.closePrice_;
   }

   final void setClosePrice(double value) {
      this.bitField0_ |= 2048;
      this.closePrice_ = value;
   }

   final void clearClosePrice() {
      this.bitField0_ &= -2049;
      this.closePrice_ = 0.0D;
   }

   @Override
   public boolean hasHighPrice() {
      return (this.bitField0_ & 4096) != 0;
   }

   @Override
   public double getHighPrice() {
      return this.highPrice_;
   }

   final void setHighPrice(double value) {
      this.bitField0_ |= 4096;
      this.highPrice_ = value;
   }

   final void clearHighPrice() {
      this.bitField0_ &= -4097;
      this.highPrice_ = 0.0D;
   }

   @Override
   public boolean hasLowPrice() {
      return (this.bitField0_ & 8192) != 0;
   }

   @Override
   public double getLowPrice() {
      return this.lowPrice_;
   }

   final void setLowPrice(double value) {
      this.bitField0_ |= 8192;
      this.lowPrice_ = value;
   }

   final void clearLowPrice() {
      this.bitField0_ &= -8193;
      this.lowPrice_ = 0.0D;
   }

   @Override
   public List<Double> getProfilePriceList() {
      return this.profilePrice_;
   }

   @Override
   public int getProfilePriceCount() {
      return this.profilePrice_.size();
   }

   @Override
   public double getProfilePrice(int index) {
      return this.profilePrice_.getDouble(index);
   }

   private void ensureProfilePriceIsMutable() {
      Internal.DoubleList tmp = this.profilePrice_;
      if (!tmp.isModifiable()) {
         this.profilePrice_ = GeneratedMessageLite.mutableCopy(tmp);
      }

   }

   final void setProfilePrice(int index, double value) {
      this.ensureProfilePriceIsMutable();
      this.profilePrice_.setDouble(index, value);
   }

   final void addProfilePrice(double value) {
      this.ensureProfilePriceIsMutable();
      this.profilePrice_.addDouble(value);
   }

   final void addAllProfilePrice(Iterable<? extends Double> values) {
      this.ensureProfilePriceIsMutable();
      AbstractMessageLite.addAll(values, this.profilePrice_);
   }

   final void clearProfilePrice() {
      this.profilePrice_ = GeneratedMessageLite.emptyDoubleList();
   }

   @Override
   public List<Integer> getProfileNoAggressorVolumeList() {
      return this.profileNoAggressorVolume_;
   }

   @Override
   public int getProfileNoAggressorVolumeCount() {
      return this.profileNoAggressorVolume_.size();
   }

   @Override
   public int getProfileNoAggressorVolume(int index) {
      return this.profileNoAggressorVolume_.getInt(index);
   }

   private void ensureProfileNoAggressorVolumeIsMutable() {
      Internal.IntList tmp = this.profileNoAggressorVolume_;
      if (!tmp.isModifiable()) {
         this.profileNoAggressorVolume_ = GeneratedMessageLite.mutableCopy(tmp);
      }

   }

   final void setProfileNoAggressorVolume(int index, int value) {
      this.ensureProfileNoAggressorVolumeIsMutable();
      this.profileNoAggressorVolume_.setInt(index, value);
   }

   final void addProfileNoAggressorVolume(int value) {
      this.ensureProfileNoAggressorVolumeIsMutable();
      this.profileNoAggressorVolume_.addInt(value);
   }

   final void addAllProfileNoAggressorVolume(Iterable<? extends Integer> values) {
      this.ensureProfileNoAggressorVolumeIsMutable();
      AbstractMessageLite.addAll(values, this.profileNoAggressorVolume_);
   }

   final void clearProfileNoAggressorVolume() {
      this.profileNoAggressorVolume_ = GeneratedMessageLite.emptyIntList();
   }

   @Override
   public List<Integer> getProfileBidVolumeList() {
      return this.profileBidVolume_;
   }

   @Override
   public int getProfileBidVolumeCount() {
      return this.profileBidVolume_.size();
   }

   @Override
   public int getProfileBidVolume(int index) {
      return this.profileBidVolume_.getInt(index);
   }

   private void ensureProfileBidVolumeIsMutable() {
      Internal.IntList tmp = this.profileBidVolume_;
      if (!tmp.isModifiable()) {
         this.profileBidVolume_ = GeneratedMessageLite.mutableCopy(tmp);
      }

   }

   final void setProfileBidVolume(int index, int value) {
      this.ensureProfileBidVolumeIsMutable();
      this.profileBidVolume_.setInt(index, value);
   }

   final void addProfileBidVolume(int value) {
      this.ensureProfileBidVolumeIsMutable();
      this.profileBidVolume_.addInt(value);
   }

   final void addAllProfileBidVolume(Iterable<? extends Integer> values) {
      this.ensureProfileBidVolumeIsMutable();
      AbstractMessageLite.addAll(values, this.profileBidVolume_);
   }

   final void clearProfileBidVolume() {
      this.profileBidVolume_ = GeneratedMessageLite.emptyIntList();
   }

   @Override
   public List<Integer> getProfileAskVolumeList() {
      return this.profileAskVolume_;
   }

   @Override
   public int getProfileAskVolumeCount() {
      return this.profileAskVolume_.size();
   }

   @Override
   public int getProfileAskVolume(int index) {
      return this.profileAskVolume_.getInt(index);
   }

   private void ensureProfileAskVolumeIsMutable() {
      Internal.IntList tmp = this.profileAskVolume_;
      if (!tmp.isModifiable()) {
         this.profileAskVolume_ = GeneratedMessageLite.mutableCopy(tmp);
      }

   }

   final void setProfileAskVolume(int index, int value) {
      this.ensureProfileAskVolumeIsMutable();
      this.profileAskVolume_.setInt(index, value);
   }

   final void addProfileAskVolume(int value) {
      this.ensureProfileAskVolumeIsMutable();
      this.profileAskVolume_.addInt(value);
   }

   final void addAllProfileAskVolume(Iterable<? extends Integer> values) {
      this.ensureProfileAskVolumeIsMutable();
      AbstractMessageLite.addAll(values, this.profileAskVolume_);
   }

   final void clearProfileAskVolume() {
      this.profileAskVolume_ = GeneratedMessageLite.emptyIntList();
   }

   @Override
   public List<Integer> getProfileNoAggressorTradesList() {
      return this.profileNoAggressorTrades_;
   }

   @Override
   public int getProfileNoAggressorTradesCount() {
      return this.profileNoAggressorTrades_.size();
   }

   @Override
   public int getProfileNoAggressorTrades(int index) {
      return this.profileNoAggressorTrades_.getInt(index);
   }

   private void ensureProfileNoAggressorTradesIsMutable() {
      Internal.IntList tmp = this.profileNoAggressorTrades_;
      if (!tmp.isModifiable()) {
         this.profileNoAggressorTrades_ = GeneratedMessageLite.mutableCopy(tmp);
      }

   }

   final void setProfileNoAggressorTrades(int index, int value) {
      this.ensureProfileNoAggressorTradesIsMutable();
      this.profileNoAggressorTrades_.setInt(index, value);
   }

   final void addProfileNoAggressorTrades(int value) {
      this.ensureProfileNoAggressorTradesIsMutable();
      this.profileNoAggressorTrades_.addInt(value);
   }

   final void addAllProfileNoAggressorTrades(Iterable<? extends Integer> values) {
      this.ensureProfileNoAggressorTradesIsMutable();
      AbstractMessageLite.addAll(values, this.profileNoAggressorTrades_);
   }

   final void clearProfileNoAggressorTrades() {
      this.profileNoAggressorTrades_ = GeneratedMessageLite.emptyIntList();
   }

   @Override
   public List<Integer> getProfileBidAggressorTradesList() {
      return this.profileBidAggressorTrades_;
   }

   @Override
   public int getProfileBidAggressorTradesCount() {
      return this.profileBidAggressorTrades_.size();
   }

   @Override
   public int getProfileBidAggressorTrades(int index) {
      return this.profileBidAggressorTrades_.getInt(index);
   }

   private void ensureProfileBidAggressorTradesIsMutable() {
      Internal.IntList tmp = this.profileBidAggressorTrades_;
      if (!tmp.isModifiable()) {
         this.profileBidAggressorTrades_ = GeneratedMessageLite.mutableCopy(tmp);
      }

   }

   final void setProfileBidAggressorTrades(int index, int value) {
      this.ensureProfileBidAggressorTradesIsMutable();
      this.profileBidAggressorTrades_.setInt(index, value);
   }

   final void addProfileBidAggressorTrades(int value) {
      this.ensureProfileBidAggressorTradesIsMutable();
      this.profileBidAggressorTrades_.addInt(value);
   }

   final void addAllProfileBidAggressorTrades(Iterable<? extends Integer> values) {
      this.ensureProfileBidAggressorTradesIsMutable();
      AbstractMessageLite.addAll(values, this.profileBidAggressorTrades_);
   }

   final void clearProfileBidAggressorTrades() {
      this.profileBidAggressorTrades_ = GeneratedMessageLite.emptyIntList();
   }

   @Override
   public List<Integer> getProfileAskAggressorTradesList() {
      return this.profileAskAggressorTrades_;
   }

   @Override
   public int getProfileAskAggressorTradesCount() {
      return this.profileAskAggressorTrades_.size();
   }

   @Override
   public int getProfileAskAggressorTrades(int index) {
      return this.profileAskAggressorTrades_.getInt(index);
   }

   private void ensureProfileAskAggressorTradesIsMutable() {
      Internal.IntList tmp = this.profileAskAggressorTrades_;
      if (!tmp.isModifiable()) {
         this.profileAskAggressorTrades_ = GeneratedMessageLite.mutableCopy(tmp);
      }

   }

   final void setProfileAskAggressorTrades(int index, int value) {
      this.ensureProfileAskAggressorTradesIsMutable();
      this.profileAskAggressorTrades_.setInt(index, value);
   }

   final void addProfileAskAggressorTrades(int value) {
      this.ensureProfileAskAggressorTradesIsMutable();
      this.profileAskAggressorTrades_.addInt(value);
   }

   final void addAllProfileAskAggressorTrades(Iterable<? extends Integer> values) {
      this.ensureProfileAskAggressorTradesIsMutable();
      AbstractMessageLite.addAll(values, this.profileAskAggressorTrades_);
   }

   final void clearProfileAskAggressorTrades() {
      this.profileAskAggressorTrades_ = GeneratedMessageLite.emptyIntList();
   }

   public static ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars parseFrom(ByteBuffer data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars parseFrom(ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars parseFrom(InputStream input) throws java.io.IOException {
      return (ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars parseDelimitedFrom(InputStream input) throws java.io.IOException {
      return (ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars)parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars parseFrom(CodedInputStream input) throws java.io.IOException {
      return (ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder newBuilder() {
      return (ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder newBuilder(ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars prototype) {
      return (ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   public static ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars();
      case NEW_BUILDER:
         return new ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"bitField0_", "highPrice_", "lowPrice_", "openPrice_", "closePrice_", "symbol_", "exchange_", "marker_", "numTrades_", "volume_", "bidVolume_", "askVolume_", "period_", "profilePrice_", "profileNoAggressorVolume_", "profileBidVolume_", "profileAskVolume_", "profileNoAggressorTrades_", "profileBidAggressorTrades_", "profileAskAggressorTrades_", "requestKey_", "userMsg_", "rqHandlerRpCode_", "rpCode_", "templateId_"};
         return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0018\u0000\u0001\ue6ac\f\ufb63\u0012\u0018\u0000\n\u0001\ue6ac\f\u1000\f\ue6ad\f\u1000\r\ue6b3\f\u1000\n\ue6b5\f\u1000\u000b\uee14\r\u1008\u0002\uee15\r\u1008\u0003\uf13c\u000e\u1004\u0005\uf1a4\u000e\u1003\u0006\uf1a5\u000e\u1003\u0007\uf1ad\u000e\u1003\b\uf1ae\u000e\u1003\t\uf1af\u000e\u1008\u0004\uf1b0\u000e\u0012\uf1b1\u000e\u0016\uf1b2\u000e\u0016\uf1b3\u000e\u0016\uf1b4\u000e\u0016\uf1b5\u000e\u0016\uf1b6\u000e\u0016\ue696\u0010\u1008\u0001\ue698\u0010\u001a\ue69c\u0010\u001a\ue69e\u0010\u001a\ufb63\u0012\u1504\u0000", objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser<ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars> parser = PARSER;
         if (parser == null) {
            synchronized(ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars.class) {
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

   private byte memoizedIsInitialized = 2;
   static final ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars DEFAULT_INSTANCE;
   private static volatile Parser<ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars> PARSER;

   static {
      ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars defaultInstance = new ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars.class, defaultInstance);
   }

   public static Parser<ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars> parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }
}
