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

public final class RequestNewOrderOuterClass$RequestNewOrder extends GeneratedMessageLite<RequestNewOrderOuterClass$RequestNewOrder, RequestNewOrderOuterClass$RequestNewOrder$Builder> implements RequestNewOrderOuterClass$RequestNewOrderOrBuilder {
   private int bitField0_;
   public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
   private int templateId_;
   public static final int USER_MSG_FIELD_NUMBER = 132760;
   private Internal.ProtobufList userMsg_;
   public static final int USER_TAG_FIELD_NUMBER = 154119;
   private String userTag_;
   public static final int WINDOW_NAME_FIELD_NUMBER = 154629;
   private String windowName_;
   public static final int FCM_ID_FIELD_NUMBER = 154013;
   private String fcmId_;
   public static final int IB_ID_FIELD_NUMBER = 154014;
   private String ibId_;
   public static final int ACCOUNT_ID_FIELD_NUMBER = 154008;
   private String accountId_;
   public static final int SYMBOL_FIELD_NUMBER = 110100;
   private String symbol_;
   public static final int EXCHANGE_FIELD_NUMBER = 110101;
   private String exchange_;
   public static final int QUANTITY_FIELD_NUMBER = 112004;
   private int quantity_;
   public static final int PRICE_FIELD_NUMBER = 110306;
   private double price_;
   public static final int TRIGGER_PRICE_FIELD_NUMBER = 149247;
   private double triggerPrice_;
   public static final int TRANSACTION_TYPE_FIELD_NUMBER = 112003;
   private int transactionType_;
   public static final int DURATION_FIELD_NUMBER = 112005;
   private int duration_;
   public static final int PRICE_TYPE_FIELD_NUMBER = 112008;
   private int priceType_;
   public static final int TRADE_ROUTE_FIELD_NUMBER = 112016;
   private String tradeRoute_;
   public static final int MANUAL_OR_AUTO_FIELD_NUMBER = 154710;
   private int manualOrAuto_;
   public static final int TRAILING_STOP_FIELD_NUMBER = 157063;
   private boolean trailingStop_;
   public static final int TRAIL_BY_TICKS_FIELD_NUMBER = 157064;
   private int trailByTicks_;
   public static final int TRAIL_BY_PRICE_ID_FIELD_NUMBER = 157065;
   private int trailByPriceId_;
   public static final int RELEASE_AT_SSBOE_FIELD_NUMBER = 154487;
   private int releaseAtSsboe_;
   public static final int RELEASE_AT_USECS_FIELD_NUMBER = 154549;
   private int releaseAtUsecs_;
   public static final int CANCEL_AT_SSBOE_FIELD_NUMBER = 157085;
   private int cancelAtSsboe_;
   public static final int CANCEL_AT_USECS_FIELD_NUMBER = 157086;
   private int cancelAtUsecs_;
   public static final int CANCEL_AFTER_SECS_FIELD_NUMBER = 154488;
   private int cancelAfterSecs_;
   public static final int IF_TOUCHED_SYMBOL_FIELD_NUMBER = 154451;
   private String ifTouchedSymbol_;
   public static final int IF_TOUCHED_EXCHANGE_FIELD_NUMBER = 154452;
   private String ifTouchedExchange_;
   public static final int IF_TOUCHED_CONDITION_FIELD_NUMBER = 154453;
   private int ifTouchedCondition_;
   public static final int IF_TOUCHED_PRICE_FIELD_FIELD_NUMBER = 154454;
   private int ifTouchedPriceField_;
   public static final int IF_TOUCHED_PRICE_FIELD_NUMBER = 153632;
   private double ifTouchedPrice_;

   private RequestNewOrderOuterClass$RequestNewOrder() {
      this.userMsg_ = emptyProtobufList();
      this.userTag_ = "";
      this.windowName_ = "";
      this.fcmId_ = "";
      this.ibId_ = "";
      this.accountId_ = "";
      this.symbol_ = "";
      this.exchange_ = "";
      this.transactionType_ = 1;
      this.duration_ = 1;
      this.priceType_ = 1;
      this.tradeRoute_ = "";
      this.manualOrAuto_ = 1;
      this.ifTouchedSymbol_ = "";
      this.ifTouchedExchange_ = "";
      this.ifTouchedCondition_ = 1;
      this.ifTouchedPriceField_ = 1;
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
      Internal.ProtobufList tmp = this.userMsg_;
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
      this.userMsg_ = emptyProtobufList();
   }

   final void addUserMsgBytes(ByteString value) {
      this.ensureUserMsgIsMutable();
      this.userMsg_.add(value.toStringUtf8());
   }

   @Override
   public boolean hasUserTag() {
      return (this.bitField0_ & 2) != 0;
   }

   @Override
   public String getUserTag() {
      return this.userTag_;
   }

   @Override
   public ByteString getUserTagBytes() {
      return ByteString.copyFromUtf8(this.userTag_);
   }

   final void setUserTag(String value) {
      value.getClass();
      this.bitField0_ |= 2;
      this.userTag_ = value;
   }

   final void clearUserTag() {
      this.bitField0_ &= -3;
      this.userTag_ = getDefaultInstance().getUserTag();
   }

   final void setUserTagBytes(ByteString value) {
      this.userTag_ = value.toStringUtf8();
      this.bitField0_ |= 2;
   }

   @Override
   public boolean hasWindowName() {
      return (this.bitField0_ & 4) != 0;
   }

   @Override
   public String getWindowName() {
      return this.windowName_;
   }

   @Override
   public ByteString getWindowNameBytes() {
      return ByteString.copyFromUtf8(this.windowName_);
   }

   final void setWindowName(String value) {
      value.getClass();
      this.bitField0_ |= 4;
      this.windowName_ = value;
   }

   final void clearWindowName() {
      this.bitField0_ &= -5;
      this.windowName_ = getDefaultInstance().getWindowName();
   }

   final void setWindowNameBytes(ByteString value) {
      this.windowName_ = value.toStringUtf8();
      this.bitField0_ |= 4;
   }

   @Override
   public boolean hasFcmId() {
      return (this.bitField0_ & 8) != 0;
   }

   @Override
   public String getFcmId() {
      return this.fcmId_;
   }

   @Override
   public ByteString getFcmIdBytes() {
      return ByteString.copyFromUtf8(this.fcmId_);
   }

   final void setFcmId(String value) {
      value.getClass();
      this.bitField0_ |= 8;
      this.fcmId_ = value;
   }

   final void clearFcmId() {
      this.bitField0_ &= -9;
      this.fcmId_ = getDefaultInstance().getFcmId();
   }

   final void setFcmIdBytes(ByteString value) {
      this.fcmId_ = value.toStringUtf8();
      this.bitField0_ |= 8;
   }

   @Override
   public boolean hasIbId() {
      return (this.bitField0_ & 16) != 0;
   }

   @Override
   public String getIbId() {
      return this.ibId_;
   }

   @Override
   public ByteString getIbIdBytes() {
      return ByteString.copyFromUtf8(this.ibId_);
   }

   final void setIbId(String value) {
      value.getClass();
      this.bitField0_ |= 16;
      this.ibId_ = value;
   }

   final void clearIbId() {
      this.bitField0_ &= -17;
      this.ibId_ = getDefaultInstance().getIbId();
   }

   final void setIbIdBytes(ByteString value) {
      this.ibId_ = value.toStringUtf8();
      this.bitField0_ |= 16;
   }

   @Override
   public boolean hasAccountId() {
      return (this.bitField0_ & 32) != 0;
   }

   @Override
   public String getAccountId() {
      return this.accountId_;
   }

   @Override
   public ByteString getAccountIdBytes() {
      return ByteString.copyFromUtf8(this.accountId_);
   }

   final void setAccountId(String value) {
      value.getClass();
      this.bitField0_ |= 32;
      this.accountId_ = value;
   }

   final void clearAccountId() {
      this.bitField0_ &= -33;
      this.accountId_ = getDefaultInstance().getAccountId();
   }

   final void setAccountIdBytes(ByteString value) {
      this.accountId_ = value.toStringUtf8();
      this.bitField0_ |= 32;
   }

   @Override
   public boolean hasSymbol() {
      return (this.bitField0_ & 64) != 0;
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
      this.bitField0_ |= 64;
      this.symbol_ = value;
   }

   final void clearSymbol() {
      this.bitField0_ &= -65;
      this.symbol_ = getDefaultInstance().getSymbol();
   }

   final void setSymbolBytes(ByteString value) {
      this.symbol_ = value.toStringUtf8();
      this.bitField0_ |= 64;
   }

   @Override
   public boolean hasExchange() {
      return (this.bitField0_ & 128) != 0;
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
      this.bitField0_ |= 128;
      this.exchange_ = value;
   }

   final void clearExchange() {
      this.bitField0_ &= -129;
      this.exchange_ = getDefaultInstance().getExchange();
   }

   final void setExchangeBytes(ByteString value) {
      this.exchange_ = value.toStringUtf8();
      this.bitField0_ |= 128;
   }

   @Override
   public boolean hasQuantity() {
      return (this.bitField0_ & 256) != 0;
   }

   @Override
   public int getQuantity() {
      return this.quantity_;
   }

   final void setQuantity(int value) {
      this.bitField0_ |= 256;
      this.quantity_ = value;
   }

   final void clearQuantity() {
      this.bitField0_ &= -257;
      this.quantity_ = 0;
   }

   @Override
   public boolean hasPrice() {
      return (this.bitField0_ & 512) != 0;
   }

   @Override
   public double getPrice() {
      return this.price_;
   }

   final void setPrice(double value) {
      this.bitField0_ |= 512;
      this.price_ = value;
   }

   final void clearPrice() {
      this.bitField0_ &= -513;
      this.price_ = 0.0;
   }

   @Override
   public boolean hasTriggerPrice() {
      return (this.bitField0_ & 1024) != 0;
   }

   @Override
   public double getTriggerPrice() {
      return this.triggerPrice_;
   }

   final void setTriggerPrice(double value) {
      this.bitField0_ |= 1024;
      this.triggerPrice_ = value;
   }

   final void clearTriggerPrice() {
      this.bitField0_ &= -1025;
      this.triggerPrice_ = 0.0;
   }

   @Override
   public boolean hasTransactionType() {
      return (this.bitField0_ & 2048) != 0;
   }

   @Override
   public RequestNewOrderOuterClass$RequestNewOrder$TransactionType getTransactionType() {
      RequestNewOrderOuterClass$RequestNewOrder$TransactionType result = RequestNewOrderOuterClass$RequestNewOrder$TransactionType.forNumber(this.transactionType_);
      return result == null ? RequestNewOrderOuterClass$RequestNewOrder$TransactionType.BUY : result;
   }

   final void setTransactionType(RequestNewOrderOuterClass$RequestNewOrder$TransactionType value) {
      this.transactionType_ = value.getNumber();
      this.bitField0_ |= 2048;
   }

   final void clearTransactionType() {
      this.bitField0_ &= -2049;
      this.transactionType_ = 1;
   }

   @Override
   public boolean hasDuration() {
      return (this.bitField0_ & 4096) != 0;
   }

   @Override
   public RequestNewOrderOuterClass$RequestNewOrder$Duration getDuration() {
      RequestNewOrderOuterClass$RequestNewOrder$Duration result = RequestNewOrderOuterClass$RequestNewOrder$Duration.forNumber(this.duration_);
      return result == null ? RequestNewOrderOuterClass$RequestNewOrder$Duration.DAY : result;
   }

   final void setDuration(RequestNewOrderOuterClass$RequestNewOrder$Duration value) {
      this.duration_ = value.getNumber();
      this.bitField0_ |= 4096;
   }

   final void clearDuration() {
      this.bitField0_ &= -4097;
      this.duration_ = 1;
   }

   @Override
   public boolean hasPriceType() {
      return (this.bitField0_ & 8192) != 0;
   }

   @Override
   public RequestNewOrderOuterClass$RequestNewOrder$PriceType getPriceType() {
      RequestNewOrderOuterClass$RequestNewOrder$PriceType result = RequestNewOrderOuterClass$RequestNewOrder$PriceType.forNumber(this.priceType_);
      return result == null ? RequestNewOrderOuterClass$RequestNewOrder$PriceType.LIMIT : result;
   }

   final void setPriceType(RequestNewOrderOuterClass$RequestNewOrder$PriceType value) {
      this.priceType_ = value.getNumber();
      this.bitField0_ |= 8192;
   }

   final void clearPriceType() {
      this.bitField0_ &= -8193;
      this.priceType_ = 1;
   }

   @Override
   public boolean hasTradeRoute() {
      return (this.bitField0_ & 16384) != 0;
   }

   @Override
   public String getTradeRoute() {
      return this.tradeRoute_;
   }

   @Override
   public ByteString getTradeRouteBytes() {
      return ByteString.copyFromUtf8(this.tradeRoute_);
   }

   final void setTradeRoute(String value) {
      value.getClass();
      this.bitField0_ |= 16384;
      this.tradeRoute_ = value;
   }

   final void clearTradeRoute() {
      this.bitField0_ &= -16385;
      this.tradeRoute_ = getDefaultInstance().getTradeRoute();
   }

   final void setTradeRouteBytes(ByteString value) {
      this.tradeRoute_ = value.toStringUtf8();
      this.bitField0_ |= 16384;
   }

   @Override
   public boolean hasManualOrAuto() {
      return (this.bitField0_ & 32768) != 0;
   }

   @Override
   public RequestNewOrderOuterClass$RequestNewOrder$OrderPlacement getManualOrAuto() {
      RequestNewOrderOuterClass$RequestNewOrder$OrderPlacement result = RequestNewOrderOuterClass$RequestNewOrder$OrderPlacement.forNumber(this.manualOrAuto_);
      return result == null ? RequestNewOrderOuterClass$RequestNewOrder$OrderPlacement.MANUAL : result;
   }

   final void setManualOrAuto(RequestNewOrderOuterClass$RequestNewOrder$OrderPlacement value) {
      this.manualOrAuto_ = value.getNumber();
      this.bitField0_ |= 32768;
   }

   final void clearManualOrAuto() {
      this.bitField0_ &= -32769;
      this.manualOrAuto_ = 1;
   }

   @Override
   public boolean hasTrailingStop() {
      return (this.bitField0_ & 65536) != 0;
   }

   @Override
   public boolean getTrailingStop() {
      return this.trailingStop_;
   }

   final void setTrailingStop(boolean value) {
      this.bitField0_ |= 65536;
      this.trailingStop_ = value;
   }

   final void clearTrailingStop() {
      this.bitField0_ &= -65537;
      this.trailingStop_ = false;
   }

   @Override
   public boolean hasTrailByTicks() {
      return (this.bitField0_ & 131072) != 0;
   }

   @Override
   public int getTrailByTicks() {
      return this.trailByTicks_;
   }

   final void setTrailByTicks(int value) {
      this.bitField0_ |= 131072;
      this.trailByTicks_ = value;
   }

   final void clearTrailByTicks() {
      this.bitField0_ &= -131073;
      this.trailByTicks_ = 0;
   }

   @Override
   public boolean hasTrailByPriceId() {
      return (this.bitField0_ & 262144) != 0;
   }

   @Override
   public int getTrailByPriceId() {
      return this.trailByPriceId_;
   }

   final void setTrailByPriceId(int value) {
      this.bitField0_ |= 262144;
      this.trailByPriceId_ = value;
   }

   final void clearTrailByPriceId() {
      this.bitField0_ &= -262145;
      this.trailByPriceId_ = 0;
   }

   @Override
   public boolean hasReleaseAtSsboe() {
      return (this.bitField0_ & 524288) != 0;
   }

   @Override
   public int getReleaseAtSsboe() {
      return this.releaseAtSsboe_;
   }

   final void setReleaseAtSsboe(int value) {
      this.bitField0_ |= 524288;
      this.releaseAtSsboe_ = value;
   }

   final void clearReleaseAtSsboe() {
      this.bitField0_ &= -524289;
      this.releaseAtSsboe_ = 0;
   }

   @Override
   public boolean hasReleaseAtUsecs() {
      return (this.bitField0_ & 1048576) != 0;
   }

   @Override
   public int getReleaseAtUsecs() {
      return this.releaseAtUsecs_;
   }

   final void setReleaseAtUsecs(int value) {
      this.bitField0_ |= 1048576;
      this.releaseAtUsecs_ = value;
   }

   final void clearReleaseAtUsecs() {
      this.bitField0_ &= -1048577;
      this.releaseAtUsecs_ = 0;
   }

   @Override
   public boolean hasCancelAtSsboe() {
      return (this.bitField0_ & 2097152) != 0;
   }

   @Override
   public int getCancelAtSsboe() {
      return this.cancelAtSsboe_;
   }

   final void setCancelAtSsboe(int value) {
      this.bitField0_ |= 2097152;
      this.cancelAtSsboe_ = value;
   }

   final void clearCancelAtSsboe() {
      this.bitField0_ &= -2097153;
      this.cancelAtSsboe_ = 0;
   }

   @Override
   public boolean hasCancelAtUsecs() {
      return (this.bitField0_ & 4194304) != 0;
   }

   @Override
   public int getCancelAtUsecs() {
      return this.cancelAtUsecs_;
   }

   final void setCancelAtUsecs(int value) {
      this.bitField0_ |= 4194304;
      this.cancelAtUsecs_ = value;
   }

   final void clearCancelAtUsecs() {
      this.bitField0_ &= -4194305;
      this.cancelAtUsecs_ = 0;
   }

   @Override
   public boolean hasCancelAfterSecs() {
      return (this.bitField0_ & 8388608) != 0;
   }

   @Override
   public int getCancelAfterSecs() {
      return this.cancelAfterSecs_;
   }

   final void setCancelAfterSecs(int value) {
      this.bitField0_ |= 8388608;
      this.cancelAfterSecs_ = value;
   }

   final void clearCancelAfterSecs() {
      this.bitField0_ &= -8388609;
      this.cancelAfterSecs_ = 0;
   }

   @Override
   public boolean hasIfTouchedSymbol() {
      return (this.bitField0_ & 16777216) != 0;
   }

   @Override
   public String getIfTouchedSymbol() {
      return this.ifTouchedSymbol_;
   }

   @Override
   public ByteString getIfTouchedSymbolBytes() {
      return ByteString.copyFromUtf8(this.ifTouchedSymbol_);
   }

   final void setIfTouchedSymbol(String value) {
      value.getClass();
      this.bitField0_ |= 16777216;
      this.ifTouchedSymbol_ = value;
   }

   final void clearIfTouchedSymbol() {
      this.bitField0_ &= -16777217;
      this.ifTouchedSymbol_ = getDefaultInstance().getIfTouchedSymbol();
   }

   final void setIfTouchedSymbolBytes(ByteString value) {
      this.ifTouchedSymbol_ = value.toStringUtf8();
      this.bitField0_ |= 16777216;
   }

   @Override
   public boolean hasIfTouchedExchange() {
      return (this.bitField0_ & 33554432) != 0;
   }

   @Override
   public String getIfTouchedExchange() {
      return this.ifTouchedExchange_;
   }

   @Override
   public ByteString getIfTouchedExchangeBytes() {
      return ByteString.copyFromUtf8(this.ifTouchedExchange_);
   }

   final void setIfTouchedExchange(String value) {
      value.getClass();
      this.bitField0_ |= 33554432;
      this.ifTouchedExchange_ = value;
   }

   final void clearIfTouchedExchange() {
      this.bitField0_ &= -33554433;
      this.ifTouchedExchange_ = getDefaultInstance().getIfTouchedExchange();
   }

   final void setIfTouchedExchangeBytes(ByteString value) {
      this.ifTouchedExchange_ = value.toStringUtf8();
      this.bitField0_ |= 33554432;
   }

   @Override
   public boolean hasIfTouchedCondition() {
      return (this.bitField0_ & 67108864) != 0;
   }

   @Override
   public RequestNewOrderOuterClass$RequestNewOrder$Condition getIfTouchedCondition() {
      RequestNewOrderOuterClass$RequestNewOrder$Condition result = RequestNewOrderOuterClass$RequestNewOrder$Condition.forNumber(this.ifTouchedCondition_);
      return result == null ? RequestNewOrderOuterClass$RequestNewOrder$Condition.EQUAL_TO : result;
   }

   final void setIfTouchedCondition(RequestNewOrderOuterClass$RequestNewOrder$Condition value) {
      this.ifTouchedCondition_ = value.getNumber();
      this.bitField0_ |= 67108864;
   }

   final void clearIfTouchedCondition() {
      this.bitField0_ &= -67108865;
      this.ifTouchedCondition_ = 1;
   }

   @Override
   public boolean hasIfTouchedPriceField() {
      return (this.bitField0_ & 134217728) != 0;
   }

   @Override
   public RequestNewOrderOuterClass$RequestNewOrder$PriceField getIfTouchedPriceField() {
      RequestNewOrderOuterClass$RequestNewOrder$PriceField result = RequestNewOrderOuterClass$RequestNewOrder$PriceField.forNumber(this.ifTouchedPriceField_);
      return result == null ? RequestNewOrderOuterClass$RequestNewOrder$PriceField.BID_PRICE : result;
   }

   final void setIfTouchedPriceField(RequestNewOrderOuterClass$RequestNewOrder$PriceField value) {
      this.ifTouchedPriceField_ = value.getNumber();
      this.bitField0_ |= 134217728;
   }

   final void clearIfTouchedPriceField() {
      this.bitField0_ &= -134217729;
      this.ifTouchedPriceField_ = 1;
   }

   @Override
   public boolean hasIfTouchedPrice() {
      return (this.bitField0_ & 268435456) != 0;
   }

   @Override
   public double getIfTouchedPrice() {
      return this.ifTouchedPrice_;
   }

   final void setIfTouchedPrice(double value) {
      this.bitField0_ |= 268435456;
      this.ifTouchedPrice_ = value;
   }

   final void clearIfTouchedPrice() {
      this.bitField0_ &= -268435457;
      this.ifTouchedPrice_ = 0.0;
   }

   public static RequestNewOrderOuterClass$RequestNewOrder parseFrom(ByteBuffer data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestNewOrderOuterClass$RequestNewOrder)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static RequestNewOrderOuterClass$RequestNewOrder parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestNewOrderOuterClass$RequestNewOrder)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static RequestNewOrderOuterClass$RequestNewOrder parseFrom(ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestNewOrderOuterClass$RequestNewOrder)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static RequestNewOrderOuterClass$RequestNewOrder parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestNewOrderOuterClass$RequestNewOrder)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static RequestNewOrderOuterClass$RequestNewOrder parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestNewOrderOuterClass$RequestNewOrder)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static RequestNewOrderOuterClass$RequestNewOrder parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestNewOrderOuterClass$RequestNewOrder)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static RequestNewOrderOuterClass$RequestNewOrder parseFrom(InputStream input) throws java.io.IOException {
      return (RequestNewOrderOuterClass$RequestNewOrder)parseFrom(DEFAULT_INSTANCE, input);
   }

   public static RequestNewOrderOuterClass$RequestNewOrder parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (RequestNewOrderOuterClass$RequestNewOrder)parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static RequestNewOrderOuterClass$RequestNewOrder parseDelimitedFrom(InputStream input) throws java.io.IOException {
      return (RequestNewOrderOuterClass$RequestNewOrder)parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static RequestNewOrderOuterClass$RequestNewOrder parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (RequestNewOrderOuterClass$RequestNewOrder)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static RequestNewOrderOuterClass$RequestNewOrder parseFrom(CodedInputStream input) throws java.io.IOException {
      return (RequestNewOrderOuterClass$RequestNewOrder)parseFrom(DEFAULT_INSTANCE, input);
   }

   public static RequestNewOrderOuterClass$RequestNewOrder parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (RequestNewOrderOuterClass$RequestNewOrder)parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static RequestNewOrderOuterClass$RequestNewOrder$Builder newBuilder() {
      return (RequestNewOrderOuterClass$RequestNewOrder$Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static RequestNewOrderOuterClass$RequestNewOrder$Builder newBuilder(RequestNewOrderOuterClass$RequestNewOrder prototype) {
      return (RequestNewOrderOuterClass$RequestNewOrder$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   private byte memoizedIsInitialized = 2;
   static final RequestNewOrderOuterClass$RequestNewOrder DEFAULT_INSTANCE;
   private static volatile Parser PARSER;

   static {
      RequestNewOrderOuterClass$RequestNewOrder instance = new RequestNewOrderOuterClass$RequestNewOrder();
      DEFAULT_INSTANCE = instance;
      GeneratedMessageLite.registerDefaultInstance(RequestNewOrderOuterClass$RequestNewOrder.class, instance);
   }

   protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new RequestNewOrderOuterClass$RequestNewOrder();
      case NEW_BUILDER:
         return new RequestNewOrderOuterClass$RequestNewOrder$Builder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"bitField0_", "symbol_", "exchange_", "price_", "transactionType_", RequestNewOrderOuterClass$RequestNewOrder$TransactionType.internalGetVerifier(), "quantity_", "duration_", RequestNewOrderOuterClass$RequestNewOrder$Duration.internalGetVerifier(), "priceType_", RequestNewOrderOuterClass$RequestNewOrder$PriceType.internalGetVerifier(), "tradeRoute_", "userMsg_", "triggerPrice_", "ifTouchedPrice_", "accountId_", "fcmId_", "ibId_", "userTag_", "ifTouchedSymbol_", "ifTouchedExchange_", "ifTouchedCondition_", RequestNewOrderOuterClass$RequestNewOrder$Condition.internalGetVerifier(), "ifTouchedPriceField_", RequestNewOrderOuterClass$RequestNewOrder$PriceField.internalGetVerifier(), "templateId_", "releaseAtSsboe_", "cancelAfterSecs_", "releaseAtUsecs_", "windowName_", "manualOrAuto_", RequestNewOrderOuterClass$RequestNewOrder$OrderPlacement.internalGetVerifier(), "trailingStop_", "trailByTicks_", "trailByPriceId_", "cancelAtSsboe_", "cancelAtUsecs_"};
         return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u001e\0\u0001\uee14\r\ue59e\u0013\u001e\0\u0001\u0001\uee14\r\u1008\u0006\uee15\r\u1008\u0007\ueee2\r\u1000\t\uf583\r\u180c\u000b\uf584\r\u1004\b\uf585\r\u180c\f\uf588\r\u180c\r\uf590\r\u1008\u000e\ue698\u0010\u001a\ue6ff\u0012\u1000\n\uf820\u0012\u1000\u001c\uf998\u0012\u1008\u0005\uf99d\u0012\u1008\u0003\uf99e\u0012\u1008\u0004\ufa07\u0012\u1008\u0001\ufb53\u0012\u1008\u0018\ufb54\u0012\u1008\u0019\ufb55\u0012\u180c\u001a\ufb56\u0012\u180c\u001b\ufb63\u0012\u1504\0\ufb77\u0012\u1004\u0013\ufb78\u0012\u1004\u0017\ufbb5\u0012\u1004\u0014\ufc05\u0012\u1008\u0002\ufc56\u0012\u180c\u000f\ue587\u0013\u1007\u0010\ue588\u0013\u1004\u0011\ue589\u0013\u1004\u0012\ue59d\u0013\u1004\u0015\ue59e\u0013\u1004\u0016", objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser<RequestNewOrderOuterClass$RequestNewOrder> parser = PARSER;
         if (parser == null) {
            synchronized(RequestNewOrderOuterClass$RequestNewOrder.class) {
               parser = PARSER;
               if (parser == null) {
                  PARSER = parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
               }
            }
         }

         return parser;
      case GET_MEMOIZED_IS_INITIALIZED:
         return Byte.valueOf(this.memoizedIsInitialized);
      case SET_MEMOIZED_IS_INITIALIZED:
         this.memoizedIsInitialized = (byte)(arg0 == null ? 0 : 1);
         return null;
      default:
         throw new UnsupportedOperationException();
      }
   }

   public static RequestNewOrderOuterClass$RequestNewOrder getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser<RequestNewOrderOuterClass$RequestNewOrder> parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }
}
