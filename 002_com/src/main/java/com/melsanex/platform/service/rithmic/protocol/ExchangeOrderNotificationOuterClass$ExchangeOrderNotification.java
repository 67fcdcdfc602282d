package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ExchangeOrderNotificationOuterClass$ExchangeOrderNotification extends GeneratedMessageLite<ExchangeOrderNotificationOuterClass$ExchangeOrderNotification, ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder> implements ExchangeOrderNotificationOuterClass$ExchangeOrderNotificationOrBuilder {
   private int bitField0_;
   private int bitField1_;
   private int bitField2_;
   public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
   private int templateId_;
   public static final int USER_TAG_FIELD_NUMBER = 154119;
   private String userTag_;
   public static final int NOTIFY_TYPE_FIELD_NUMBER = 153625;
   private int notifyType_;
   public static final int IS_SNAPSHOT_FIELD_NUMBER = 110121;
   private boolean isSnapshot_;
   public static final int IS_RITHMIC_INTERNAL_MSG_FIELD_NUMBER = 149373;
   private boolean isRithmicInternalMsg_;
   public static final int REPORT_TYPE_FIELD_NUMBER = 120001;
   private String reportType_;
   public static final int STATUS_FIELD_NUMBER = 110303;
   private String status_;
   public static final int BASKET_ID_FIELD_NUMBER = 110300;
   private String basketId_;
   public static final int ORIGINAL_BASKET_ID_FIELD_NUMBER = 154497;
   private String originalBasketId_;
   public static final int LINKED_BASKET_IDS_FIELD_NUMBER = 110358;
   private String linkedBasketIds_;
   public static final int FCM_ID_FIELD_NUMBER = 154013;
   private String fcmId_;
   public static final int IB_ID_FIELD_NUMBER = 154014;
   private String ibId_;
   public static final int USER_ID_FIELD_NUMBER = 131003;
   private String userId_;
   public static final int ACCOUNT_ID_FIELD_NUMBER = 154008;
   private String accountId_;
   public static final int SYMBOL_FIELD_NUMBER = 110100;
   private String symbol_;
   public static final int EXCHANGE_FIELD_NUMBER = 110101;
   private String exchange_;
   public static final int TRADE_EXCHANGE_FIELD_NUMBER = 112021;
   private String tradeExchange_;
   public static final int TRADE_ROUTE_FIELD_NUMBER = 112016;
   private String tradeRoute_;
   public static final int EXCHANGE_ORDER_ID_FIELD_NUMBER = 149238;
   private String exchangeOrderId_;
   public static final int TP_EXCHANGE_ORDER_ID_FIELD_NUMBER = 153647;
   private String tpExchangeOrderId_;
   public static final int INSTRUMENT_TYPE_FIELD_NUMBER = 110116;
   private String instrumentType_;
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
   public static final int ORIG_PRICE_TYPE_FIELD_NUMBER = 154770;
   private int origPriceType_;
   public static final int MANUAL_OR_AUTO_FIELD_NUMBER = 154710;
   private int manualOrAuto_;
   public static final int BRACKET_TYPE_FIELD_NUMBER = 157087;
   private int bracketType_;
   public static final int CONFIRMED_SIZE_FIELD_NUMBER = 110329;
   private int confirmedSize_;
   public static final int CONFIRMED_TIME_FIELD_NUMBER = 110326;
   private String confirmedTime_;
   public static final int CONFIRMED_DATE_FIELD_NUMBER = 110327;
   private String confirmedDate_;
   public static final int CONFIRMED_ID_FIELD_NUMBER = 110330;
   private String confirmedId_;
   public static final int MODIFIED_SIZE_FIELD_NUMBER = 149267;
   private int modifiedSize_;
   public static final int MODIFIED_TIME_FIELD_NUMBER = 149268;
   private String modifiedTime_;
   public static final int MODIFIED_DATE_FIELD_NUMBER = 149269;
   private String modifiedDate_;
   public static final int MODIFY_ID_FIELD_NUMBER = 149244;
   private String modifyId_;
   public static final int CANCELLED_SIZE_FIELD_NUMBER = 110318;
   private int cancelledSize_;
   public static final int CANCELLED_TIME_FIELD_NUMBER = 110319;
   private String cancelledTime_;
   public static final int CANCELLED_DATE_FIELD_NUMBER = 110320;
   private String cancelledDate_;
   public static final int CANCELLED_ID_FIELD_NUMBER = 110321;
   private String cancelledId_;
   public static final int FILL_PRICE_FIELD_NUMBER = 110307;
   private double fillPrice_;
   public static final int FILL_SIZE_FIELD_NUMBER = 110308;
   private int fillSize_;
   public static final int FILL_TIME_FIELD_NUMBER = 110309;
   private String fillTime_;
   public static final int FILL_DATE_FIELD_NUMBER = 110310;
   private String fillDate_;
   public static final int FILL_ID_FIELD_NUMBER = 110311;
   private String fillId_;
   public static final int AVG_FILL_PRICE_FIELD_NUMBER = 110322;
   private double avgFillPrice_;
   public static final int TOTAL_FILL_SIZE_FIELD_NUMBER = 154111;
   private int totalFillSize_;
   public static final int TOTAL_UNFILLED_SIZE_FIELD_NUMBER = 154112;
   private int totalUnfilledSize_;
   public static final int TRIGGER_ID_FIELD_NUMBER = 149266;
   private String triggerId_;
   public static final int TRAIL_BY_TICKS_FIELD_NUMBER = 157064;
   private int trailByTicks_;
   public static final int TRAIL_BY_PRICE_ID_FIELD_NUMBER = 157065;
   private int trailByPriceId_;
   public static final int SEQUENCE_NUMBER_FIELD_NUMBER = 112002;
   private String sequenceNumber_;
   public static final int ORIG_SEQUENCE_NUMBER_FIELD_NUMBER = 149263;
   private String origSequenceNumber_;
   public static final int COR_SEQUENCE_NUMBER_FIELD_NUMBER = 149264;
   private String corSequenceNumber_;
   public static final int CURRENCY_FIELD_NUMBER = 154382;
   private String currency_;
   public static final int COUNTRY_CODE_FIELD_NUMBER = 154172;
   private String countryCode_;
   public static final int TEXT_FIELD_NUMBER = 120008;
   private String text_;
   public static final int REPORT_TEXT_FIELD_NUMBER = 120028;
   private String reportText_;
   public static final int REMARKS_FIELD_NUMBER = 154806;
   private String remarks_;
   public static final int WINDOW_NAME_FIELD_NUMBER = 154629;
   private String windowName_;
   public static final int ORIGINATOR_WINDOW_NAME_FIELD_NUMBER = 154671;
   private String originatorWindowName_;
   public static final int CANCEL_AT_SSBOE_FIELD_NUMBER = 157085;
   private int cancelAtSsboe_;
   public static final int CANCEL_AT_USECS_FIELD_NUMBER = 157086;
   private int cancelAtUsecs_;
   public static final int CANCEL_AFTER_SECS_FIELD_NUMBER = 154488;
   private int cancelAfterSecs_;
   public static final int SSBOE_FIELD_NUMBER = 150100;
   private int ssboe_;
   public static final int USECS_FIELD_NUMBER = 150101;
   private int usecs_;
   public static final int EXCH_RECEIPT_SSBOE_FIELD_NUMBER = 150405;
   private int exchReceiptSsboe_;
   public static final int EXCH_RECEIPT_NSECS_FIELD_NUMBER = 150406;
   private int exchReceiptNsecs_;

   private ExchangeOrderNotificationOuterClass$ExchangeOrderNotification() {
      this.userTag_ = "";
      this.notifyType_ = 1;
      this.reportType_ = "";
      this.status_ = "";
      this.basketId_ = "";
      this.originalBasketId_ = "";
      this.linkedBasketIds_ = "";
      this.fcmId_ = "";
      this.ibId_ = "";
      this.userId_ = "";
      this.accountId_ = "";
      this.symbol_ = "";
      this.exchange_ = "";
      this.tradeExchange_ = "";
      this.tradeRoute_ = "";
      this.exchangeOrderId_ = "";
      this.tpExchangeOrderId_ = "";
      this.instrumentType_ = "";
      this.transactionType_ = 1;
      this.duration_ = 1;
      this.priceType_ = 1;
      this.origPriceType_ = 1;
      this.manualOrAuto_ = 1;
      this.bracketType_ = 1;
      this.confirmedTime_ = "";
      this.confirmedDate_ = "";
      this.confirmedId_ = "";
      this.modifiedTime_ = "";
      this.modifiedDate_ = "";
      this.modifyId_ = "";
      this.cancelledTime_ = "";
      this.cancelledDate_ = "";
      this.cancelledId_ = "";
      this.fillTime_ = "";
      this.fillDate_ = "";
      this.fillId_ = "";
      this.triggerId_ = "";
      this.sequenceNumber_ = "";
      this.origSequenceNumber_ = "";
      this.corSequenceNumber_ = "";
      this.currency_ = "";
      this.countryCode_ = "";
      this.text_ = "";
      this.reportText_ = "";
      this.remarks_ = "";
      this.windowName_ = "";
      this.originatorWindowName_ = "";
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

   public boolean hasUserTag() {
      return (this.bitField0_ & 2) != 0;
   }

   public String getUserTag() {
      return this.userTag_;
   }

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

   public boolean hasNotifyType() {
      return (this.bitField0_ & 4) != 0;
   }

   public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType getNotifyType() {
      ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType result = ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType.forNumber(this.notifyType_);
      return result == null ? ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType.STATUS : result;
   }

   final void setNotifyType(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType value) {
      this.notifyType_ = value.getNumber();
      this.bitField0_ |= 4;
   }

   final void clearNotifyType() {
      this.bitField0_ &= -5;
      this.notifyType_ = 1;
   }

   public boolean hasIsSnapshot() {
      return (this.bitField0_ & 8) != 0;
   }

   public boolean getIsSnapshot() {
      return this.isSnapshot_;
   }

   final void setIsSnapshot(boolean value) {
      this.bitField0_ |= 8;
      this.isSnapshot_ = value;
   }

   final void clearIsSnapshot() {
      this.bitField0_ &= -9;
      this.isSnapshot_ = false;
   }

   public boolean hasIsRithmicInternalMsg() {
      return (this.bitField0_ & 16) != 0;
   }

   public boolean getIsRithmicInternalMsg() {
      return this.isRithmicInternalMsg_;
   }

   final void setIsRithmicInternalMsg(boolean value) {
      this.bitField0_ |= 16;
      this.isRithmicInternalMsg_ = value;
   }

   final void clearIsRithmicInternalMsg() {
      this.bitField0_ &= -17;
      this.isRithmicInternalMsg_ = false;
   }

   public boolean hasReportType() {
      return (this.bitField0_ & 32) != 0;
   }

   public String getReportType() {
      return this.reportType_;
   }

   public ByteString getReportTypeBytes() {
      return ByteString.copyFromUtf8(this.reportType_);
   }

   final void setReportType(String value) {
      value.getClass();
      this.bitField0_ |= 32;
      this.reportType_ = value;
   }

   final void clearReportType() {
      this.bitField0_ &= -33;
      this.reportType_ = getDefaultInstance().getReportType();
   }

   final void setReportTypeBytes(ByteString value) {
      this.reportType_ = value.toStringUtf8();
      this.bitField0_ |= 32;
   }

   public boolean hasStatus() {
      return (this.bitField0_ & 64) != 0;
   }

   public String getStatus() {
      return this.status_;
   }

   public ByteString getStatusBytes() {
      return ByteString.copyFromUtf8(this.status_);
   }

   final void setStatus(String value) {
      value.getClass();
      this.bitField0_ |= 64;
      this.status_ = value;
   }

   final void clearStatus() {
      this.bitField0_ &= -65;
      this.status_ = getDefaultInstance().getStatus();
   }

   final void setStatusBytes(ByteString value) {
      this.status_ = value.toStringUtf8();
      this.bitField0_ |= 64;
   }

   public boolean hasBasketId() {
      return (this.bitField0_ & 128) != 0;
   }

   public String getBasketId() {
      return this.basketId_;
   }

   public ByteString getBasketIdBytes() {
      return ByteString.copyFromUtf8(this.basketId_);
   }

   final void setBasketId(String value) {
      value.getClass();
      this.bitField0_ |= 128;
      this.basketId_ = value;
   }

   final void clearBasketId() {
      this.bitField0_ &= -129;
      this.basketId_ = getDefaultInstance().getBasketId();
   }

   final void setBasketIdBytes(ByteString value) {
      this.basketId_ = value.toStringUtf8();
      this.bitField0_ |= 128;
   }

   public boolean hasOriginalBasketId() {
      return (this.bitField0_ & 256) != 0;
   }

   public String getOriginalBasketId() {
      return this.originalBasketId_;
   }

   public ByteString getOriginalBasketIdBytes() {
      return ByteString.copyFromUtf8(this.originalBasketId_);
   }

   final void setOriginalBasketId(String value) {
      value.getClass();
      this.bitField0_ |= 256;
      this.originalBasketId_ = value;
   }

   final void clearOriginalBasketId() {
      this.bitField0_ &= -257;
      this.originalBasketId_ = getDefaultInstance().getOriginalBasketId();
   }

   final void setOriginalBasketIdBytes(ByteString value) {
      this.originalBasketId_ = value.toStringUtf8();
      this.bitField0_ |= 256;
   }

   public boolean hasLinkedBasketIds() {
      return (this.bitField0_ & 512) != 0;
   }

   public String getLinkedBasketIds() {
      return this.linkedBasketIds_;
   }

   public ByteString getLinkedBasketIdsBytes() {
      return ByteString.copyFromUtf8(this.linkedBasketIds_);
   }

   final void setLinkedBasketIds(String value) {
      value.getClass();
      this.bitField0_ |= 512;
      this.linkedBasketIds_ = value;
   }

   final void clearLinkedBasketIds() {
      this.bitField0_ &= -513;
      this.linkedBasketIds_ = getDefaultInstance().getLinkedBasketIds();
   }

   final void setLinkedBasketIdsBytes(ByteString value) {
      this.linkedBasketIds_ = value.toStringUtf8();
      this.bitField0_ |= 512;
   }

   public boolean hasFcmId() {
      return (this.bitField0_ & 1024) != 0;
   }

   public String getFcmId() {
      return this.fcmId_;
   }

   public ByteString getFcmIdBytes() {
      return ByteString.copyFromUtf8(this.fcmId_);
   }

   final void setFcmId(String value) {
      value.getClass();
      this.bitField0_ |= 1024;
      this.fcmId_ = value;
   }

   final void clearFcmId() {
      this.bitField0_ &= -1025;
      this.fcmId_ = getDefaultInstance().getFcmId();
   }

   final void setFcmIdBytes(ByteString value) {
      this.fcmId_ = value.toStringUtf8();
      this.bitField0_ |= 1024;
   }

   public boolean hasIbId() {
      return (this.bitField0_ & 2048) != 0;
   }

   public String getIbId() {
      return this.ibId_;
   }

   public ByteString getIbIdBytes() {
      return ByteString.copyFromUtf8(this.ibId_);
   }

   final void setIbId(String value) {
      value.getClass();
      this.bitField0_ |= 2048;
      this.ibId_ = value;
   }

   final void clearIbId() {
      this.bitField0_ &= -2049;
      this.ibId_ = getDefaultInstance().getIbId();
   }

   final void setIbIdBytes(ByteString value) {
      this.ibId_ = value.toStringUtf8();
      this.bitField0_ |= 2048;
   }

   public boolean hasUserId() {
      return (this.bitField0_ & 4096) != 0;
   }

   public String getUserId() {
      return this.userId_;
   }

   public ByteString getUserIdBytes() {
      return ByteString.copyFromUtf8(this.userId_);
   }

   final void setUserId(String value) {
      value.getClass();
      this.bitField0_ |= 4096;
      this.userId_ = value;
   }

   final void clearUserId() {
      this.bitField0_ &= -4097;
      this.userId_ = getDefaultInstance().getUserId();
   }

   final void setUserIdBytes(ByteString value) {
      this.userId_ = value.toStringUtf8();
      this.bitField0_ |= 4096;
   }

   public boolean hasAccountId() {
      return (this.bitField0_ & 8192) != 0;
   }

   public String getAccountId() {
      return this.accountId_;
   }

   public ByteString getAccountIdBytes() {
      return ByteString.copyFromUtf8(this.accountId_);
   }

   final void setAccountId(String value) {
      value.getClass();
      this.bitField0_ |= 8192;
      this.accountId_ = value;
   }

   final void clearAccountId() {
      this.bitField0_ &= -8193;
      this.accountId_ = getDefaultInstance().getAccountId();
   }

   final void setAccountIdBytes(ByteString value) {
      this.accountId_ = value.toStringUtf8();
      this.bitField0_ |= 8192;
   }

   public boolean hasSymbol() {
      return (this.bitField0_ & 16384) != 0;
   }

   public String getSymbol() {
      return this.symbol_;
   }

   public ByteString getSymbolBytes() {
      return ByteString.copyFromUtf8(this.symbol_);
   }

   final void setSymbol(String value) {
      value.getClass();
      this.bitField0_ |= 16384;
      this.symbol_ = value;
   }

   final void clearSymbol() {
      this.bitField0_ &= -16385;
      this.symbol_ = getDefaultInstance().getSymbol();
   }

   final void setSymbolBytes(ByteString value) {
      this.symbol_ = value.toStringUtf8();
      this.bitField0_ |= 16384;
   }

   public boolean hasExchange() {
      return (this.bitField0_ & '耀') != 0;
   }

   public String getExchange() {
      return this.exchange_;
   }

   public ByteString getExchangeBytes() {
      return ByteString.copyFromUtf8(this.exchange_);
   }

   final void setExchange(String value) {
      value.getClass();
      this.bitField0_ |= '耀';
      this.exchange_ = value;
   }

   final void clearExchange() {
      this.bitField0_ &= -32769;
      this.exchange_ = getDefaultInstance().getExchange();
   }

   final void setExchangeBytes(ByteString value) {
      this.exchange_ = value.toStringUtf8();
      this.bitField0_ |= '耀';
   }

   public boolean hasTradeExchange() {
      return (this.bitField0_ & 65536) != 0;
   }

   public String getTradeExchange() {
      return this.tradeExchange_;
   }

   public ByteString getTradeExchangeBytes() {
      return ByteString.copyFromUtf8(this.tradeExchange_);
   }

   final void setTradeExchange(String value) {
      value.getClass();
      this.bitField0_ |= 65536;
      this.tradeExchange_ = value;
   }

   final void clearTradeExchange() {
      this.bitField0_ &= -65537;
      this.tradeExchange_ = getDefaultInstance().getTradeExchange();
   }

   final void setTradeExchangeBytes(ByteString value) {
      this.tradeExchange_ = value.toStringUtf8();
      this.bitField0_ |= 65536;
   }

   public boolean hasTradeRoute() {
      return (this.bitField0_ & 131072) != 0;
   }

   public String getTradeRoute() {
      return this.tradeRoute_;
   }

   public ByteString getTradeRouteBytes() {
      return ByteString.copyFromUtf8(this.tradeRoute_);
   }

   final void setTradeRoute(String value) {
      value.getClass();
      this.bitField0_ |= 131072;
      this.tradeRoute_ = value;
   }

   final void clearTradeRoute() {
      this.bitField0_ &= -131073;
      this.tradeRoute_ = getDefaultInstance().getTradeRoute();
   }

   final void setTradeRouteBytes(ByteString value) {
      this.tradeRoute_ = value.toStringUtf8();
      this.bitField0_ |= 131072;
   }

   public boolean hasExchangeOrderId() {
      return (this.bitField0_ & 262144) != 0;
   }

   public String getExchangeOrderId() {
      return this.exchangeOrderId_;
   }

   public ByteString getExchangeOrderIdBytes() {
      return ByteString.copyFromUtf8(this.exchangeOrderId_);
   }

   final void setExchangeOrderId(String value) {
      value.getClass();
      this.bitField0_ |= 262144;
      this.exchangeOrderId_ = value;
   }

   final void clearExchangeOrderId() {
      this.bitField0_ &= -262145;
      this.exchangeOrderId_ = getDefaultInstance().getExchangeOrderId();
   }

   final void setExchangeOrderIdBytes(ByteString value) {
      this.exchangeOrderId_ = value.toStringUtf8();
      this.bitField0_ |= 262144;
   }

   public boolean hasTpExchangeOrderId() {
      return (this.bitField0_ & 524288) != 0;
   }

   public String getTpExchangeOrderId() {
      return this.tpExchangeOrderId_;
   }

   public ByteString getTpExchangeOrderIdBytes() {
      return ByteString.copyFromUtf8(this.tpExchangeOrderId_);
   }

   final void setTpExchangeOrderId(String value) {
      value.getClass();
      this.bitField0_ |= 524288;
      this.tpExchangeOrderId_ = value;
   }

   final void clearTpExchangeOrderId() {
      this.bitField0_ &= -524289;
      this.tpExchangeOrderId_ = getDefaultInstance().getTpExchangeOrderId();
   }

   final void setTpExchangeOrderIdBytes(ByteString value) {
      this.tpExchangeOrderId_ = value.toStringUtf8();
      this.bitField0_ |= 524288;
   }

   public boolean hasInstrumentType() {
      return (this.bitField0_ & 1048576) != 0;
   }

   public String getInstrumentType() {
      return this.instrumentType_;
   }

   public ByteString getInstrumentTypeBytes() {
      return ByteString.copyFromUtf8(this.instrumentType_);
   }

   final void setInstrumentType(String value) {
      value.getClass();
      this.bitField0_ |= 1048576;
      this.instrumentType_ = value;
   }

   final void clearInstrumentType() {
      this.bitField0_ &= -1048577;
      this.instrumentType_ = getDefaultInstance().getInstrumentType();
   }

   final void setInstrumentTypeBytes(ByteString value) {
      this.instrumentType_ = value.toStringUtf8();
      this.bitField0_ |= 1048576;
   }

   public boolean hasQuantity() {
      return (this.bitField0_ & 2097152) != 0;
   }

   public int getQuantity() {
      return this.quantity_;
   }

   final void setQuantity(int value) {
      this.bitField0_ |= 2097152;
      this.quantity_ = value;
   }

   final void clearQuantity() {
      this.bitField0_ &= -2097153;
      this.quantity_ = 0;
   }

   public boolean hasPrice() {
      return (this.bitField0_ & 4194304) != 0;
   }

   public double getPrice() {
      return this.price_;
   }

   final void setPrice(double value) {
      this.bitField0_ |= 4194304;
      this.price_ = value;
   }

   final void clearPrice() {
      this.bitField0_ &= -4194305;
      this.price_ = 0.0D;
   }

   public boolean hasTriggerPrice() {
      return (this.bitField0_ & 8388608) != 0;
   }

   public double getTriggerPrice() {
      return this.triggerPrice_;
   }

   final void setTriggerPrice(double value) {
      this.bitField0_ |= 8388608;
      this.triggerPrice_ = value;
   }

   final void clearTriggerPrice() {
      this.bitField0_ &= -8388609;
      this.triggerPrice_ = 0.0D;
   }

   public boolean hasTransactionType() {
      return (this.bitField0_ & 16777216) != 0;
   }

   public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$TransactionType getTransactionType() {
      ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$TransactionType result = ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$TransactionType.forNumber(this.transactionType_);
      return result == null ? ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$TransactionType.BUY : result;
   }

   final void setTransactionType(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$TransactionType value) {
      this.transactionType_ = value.getNumber();
      this.bitField0_ |= 16777216;
   }

   final void clearTransactionType() {
      this.bitField0_ &= -16777217;
      this.transactionType_ = 1;
   }

   public boolean hasDuration() {
      return (this.bitField0_ & 33554432) != 0;
   }

   public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Duration getDuration() {
      ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Duration result = ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Duration.forNumber(this.duration_);
      return result == null ? ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Duration.DAY : result;
   }

   final void setDuration(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Duration value) {
      this.duration_ = value.getNumber();
      this.bitField0_ |= 33554432;
   }

   final void clearDuration() {
      this.bitField0_ &= -33554433;
      this.duration_ = 1;
   }

   public boolean hasPriceType() {
      return (this.bitField0_ & 67108864) != 0;
   }

   public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$PriceType getPriceType() {
      ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$PriceType result = ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$PriceType.forNumber(this.priceType_);
      return result == null ? ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$PriceType.LIMIT : result;
   }

   final void setPriceType(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$PriceType value) {
      this.priceType_ = value.getNumber();
      this.bitField0_ |= 67108864;
   }

   final void clearPriceType() {
      this.bitField0_ &= -67108865;
      this.priceType_ = 1;
   }

   public boolean hasOrigPriceType() {
      return (this.bitField0_ & 134217728) != 0;
   }

   public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$PriceType getOrigPriceType() {
      ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$PriceType result = ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$PriceType.forNumber(this.origPriceType_);
      return result == null ? ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$PriceType.LIMIT : result;
   }

   final void setOrigPriceType(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$PriceType value) {
      this.origPriceType_ = value.getNumber();
      this.bitField0_ |= 134217728;
   }

   final void clearOrigPriceType() {
      this.bitField0_ &= -134217729;
      this.origPriceType_ = 1;
   }

   public boolean hasManualOrAuto() {
      return (this.bitField0_ & 268435456) != 0;
   }

   public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$OrderPlacement getManualOrAuto() {
      ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$OrderPlacement result = ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$OrderPlacement.forNumber(this.manualOrAuto_);
      return result == null ? ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$OrderPlacement.MANUAL : result;
   }

   final void setManualOrAuto(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$OrderPlacement value) {
      this.manualOrAuto_ = value.getNumber();
      this.bitField0_ |= 268435456;
   }

   final void clearManualOrAuto() {
      this.bitField0_ &= -268435457;
      this.manualOrAuto_ = 1;
   }

   public boolean hasBracketType() {
      return (this.bitField0_ & 536870912) != 0;
   }

   public ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$BracketType getBracketType() {
      ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$BracketType result = ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$BracketType.forNumber(this.bracketType_);
      return result == null ? ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$BracketType.STOP_ONLY : result;
   }

   final void setBracketType(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$BracketType value) {
      this.bracketType_ = value.getNumber();
      this.bitField0_ |= 536870912;
   }

   final void clearBracketType() {
      this.bitField0_ &= -536870913;
      this.bracketType_ = 1;
   }

   public boolean hasConfirmedSize() {
      return (this.bitField0_ & 1073741824) != 0;
   }

   public int getConfirmedSize() {
      return this.confirmedSize_;
   }

   final void setConfirmedSize(int value) {
      this.bitField0_ |= 1073741824;
      this.confirmedSize_ = value;
   }

   final void clearConfirmedSize() {
      this.bitField0_ &= -1073741825;
      this.confirmedSize_ = 0;
   }

   public boolean hasConfirmedTime() {
      return (this.bitField0_ & Integer.MIN_VALUE) != 0;
   }

   public String getConfirmedTime() {
      return this.confirmedTime_;
   }

   public ByteString getConfirmedTimeBytes() {
      return ByteString.copyFromUtf8(this.confirmedTime_);
   }

   final void setConfirmedTime(String value) {
      value.getClass();
      this.bitField0_ |= Integer.MIN_VALUE;
      this.confirmedTime_ = value;
   }

   final void clearConfirmedTime() {
      this.bitField0_ &= Integer.MAX_VALUE;
      this.confirmedTime_ = getDefaultInstance().getConfirmedTime();
   }

   final void setConfirmedTimeBytes(ByteString value) {
      this.confirmedTime_ = value.toStringUtf8();
      this.bitField0_ |= Integer.MIN_VALUE;
   }

   public boolean hasConfirmedDate() {
      return (this.bitField1_ & 1) != 0;
   }

   public String getConfirmedDate() {
      return this.confirmedDate_;
   }

   public ByteString getConfirmedDateBytes() {
      return ByteString.copyFromUtf8(this.confirmedDate_);
   }

   final void setConfirmedDate(String value) {
      value.getClass();
      this.bitField1_ |= 1;
      this.confirmedDate_ = value;
   }

   final void clearConfirmedDate() {
      this.bitField1_ &= -2;
      this.confirmedDate_ = getDefaultInstance().getConfirmedDate();
   }

   final void setConfirmedDateBytes(ByteString value) {
      this.confirmedDate_ = value.toStringUtf8();
      this.bitField1_ |= 1;
   }

   public boolean hasConfirmedId() {
      return (this.bitField1_ & 2) != 0;
   }

   public String getConfirmedId() {
      return this.confirmedId_;
   }

   public ByteString getConfirmedIdBytes() {
      return ByteString.copyFromUtf8(this.confirmedId_);
   }

   final void setConfirmedId(String value) {
      value.getClass();
      this.bitField1_ |= 2;
      this.confirmedId_ = value;
   }

   final void clearConfirmedId() {
      this.bitField1_ &= -3;
      this.confirmedId_ = getDefaultInstance().getConfirmedId();
   }

   final void setConfirmedIdBytes(ByteString value) {
      this.confirmedId_ = value.toStringUtf8();
      this.bitField1_ |= 2;
   }

   public boolean hasModifiedSize() {
      return (this.bitField1_ & 4) != 0;
   }

   public int getModifiedSize() {
      return this.modifiedSize_;
   }

   final void setModifiedSize(int value) {
      this.bitField1_ |= 4;
      this.modifiedSize_ = value;
   }

   final void clearModifiedSize() {
      this.bitField1_ &= -5;
      this.modifiedSize_ = 0;
   }

   public boolean hasModifiedTime() {
      return (this.bitField1_ & 8) != 0;
   }

   public String getModifiedTime() {
      return this.modifiedTime_;
   }

   public ByteString getModifiedTimeBytes() {
      return ByteString.copyFromUtf8(this.modifiedTime_);
   }

   final void setModifiedTime(String value) {
      value.getClass();
      this.bitField1_ |= 8;
      this.modifiedTime_ = value;
   }

   final void clearModifiedTime() {
      this.bitField1_ &= -9;
      this.modifiedTime_ = getDefaultInstance().getModifiedTime();
   }

   final void setModifiedTimeBytes(ByteString value) {
      this.modifiedTime_ = value.toStringUtf8();
      this.bitField1_ |= 8;
   }

   public boolean hasModifiedDate() {
      return (this.bitField1_ & '\u0010') != 0;
   }

   public String getModifiedDate() {
      return this.modifiedDate_;
   }

   public ByteString getModifiedDateBytes() {
      return ByteString.copyFromUtf8(this.modifiedDate_);
   }

   final void setModifiedDate(String value) {
      value.getClass();
      this.bitField1_ |= 16;
      this.modifiedDate_ = value;
   }

   final void clearModifiedDate() {
      this.bitField1_ &= -17;
      this.modifiedDate_ = getDefaultInstance().getModifiedDate();
   }

   final void setModifiedDateBytes(ByteString value) {
      this.modifiedDate_ = value.toStringUtf8();
      this.bitField1_ |= 16;
   }

   public boolean hasModifyId() {
      return (this.bitField1_ & ' ') != 0;
   }

   public String getModifyId() {
      return this.modifyId_;
   }

   public ByteString getModifyIdBytes() {
      return ByteString.copyFromUtf8(this.modifyId_);
   }

   final void setModifyId(String value) {
      value.getClass();
      this.bitField1_ |= 32;
      this.modifyId_ = value;
   }

   final void clearModifyId() {
      this.bitField1_ &= -33;
      this.modifyId_ = getDefaultInstance().getModifyId();
   }

   final void setModifyIdBytes(ByteString value) {
      this.modifyId_ = value.toStringUtf8();
      this.bitField1_ |= 32;
   }

   public boolean hasCancelledSize() {
      return (this.bitField1_ & 64) != 0;
   }

   public int getCancelledSize() {
      return this.cancelledSize_;
   }

   final void setCancelledSize(int value) {
      this.bitField1_ |= 64;
      this.cancelledSize_ = value;
   }

   final void clearCancelledSize() {
      this.bitField1_ &= -65;
      this.cancelledSize_ = 0;
   }

   public boolean hasCancelledTime() {
      return (this.bitField1_ & 128) != 0;
   }

   public String getCancelledTime() {
      return this.cancelledTime_;
   }

   public ByteString getCancelledTimeBytes() {
      return ByteString.copyFromUtf8(this.cancelledTime_);
   }

   final void setCancelledTime(String value) {
      value.getClass();
      this.bitField1_ |= 128;
      this.cancelledTime_ = value;
   }

   final void clearCancelledTime() {
      this.bitField1_ &= -129;
      this.cancelledTime_ = getDefaultInstance().getCancelledTime();
   }

   final void setCancelledTimeBytes(ByteString value) {
      this.cancelledTime_ = value.toStringUtf8();
      this.bitField1_ |= 128;
   }

   public boolean hasCancelledDate() {
      return (this.bitField1_ & 256) != 0;
   }

   public String getCancelledDate() {
      return this.cancelledDate_;
   }

   public ByteString getCancelledDateBytes() {
      return ByteString.copyFromUtf8(this.cancelledDate_);
   }

   final void setCancelledDate(String value) {
      value.getClass();
      this.bitField1_ |= 256;
      this.cancelledDate_ = value;
   }

   final void clearCancelledDate() {
      this.bitField1_ &= -257;
      this.cancelledDate_ = getDefaultInstance().getCancelledDate();
   }

   final void setCancelledDateBytes(ByteString value) {
      this.cancelledDate_ = value.toStringUtf8();
      this.bitField1_ |= 256;
   }

   public boolean hasCancelledId() {
      return (this.bitField1_ & 512) != 0;
   }

   public String getCancelledId() {
      return this.cancelledId_;
   }

   public ByteString getCancelledIdBytes() {
      return ByteString.copyFromUtf8(this.cancelledId_);
   }

   final void setCancelledId(String value) {
      value.getClass();
      this.bitField1_ |= 512;
      this.cancelledId_ = value;
   }

   final void clearCancelledId() {
      this.bitField1_ &= -513;
      this.cancelledId_ = getDefaultInstance().getCancelledId();
   }

   final void setCancelledIdBytes(ByteString value) {
      this.cancelledId_ = value.toStringUtf8();
      this.bitField1_ |= 512;
   }

   public boolean hasFillPrice() {
      return (this.bitField1_ & 1024) != 0;
   }

   public double getFillPrice() {
      return this.fillPrice_;
   }

   final void setFillPrice(double value) {
      this.bitField1_ |= 1024;
      this.fillPrice_ = value;
   }

   final void clearFillPrice() {
      this.bitField1_ &= -1025;
      this.fillPrice_ = 0.0D;
   }

   public boolean hasFillSize() {
      return (this.bitField1_ & 2048) != 0;
   }

   public int getFillSize() {
      return this.fillSize_;
   }

   final void setFillSize(int value) {
      this.bitField1_ |= 2048;
      this.fillSize_ = value;
   }

   final void clearFillSize() {
      this.bitField1_ &= -2049;
      this.fillSize_ = 0;
   }

   public boolean hasFillTime() {
      return (this.bitField1_ & 4096) != 0;
   }

   public String getFillTime() {
      return this.fillTime_;
   }

   public ByteString getFillTimeBytes() {
      return ByteString.copyFromUtf8(this.fillTime_);
   }

   final void setFillTime(String value) {
      value.getClass();
      this.bitField1_ |= 4096;
      this.fillTime_ = value;
   }

   final void clearFillTime() {
      this.bitField1_ &= -4097;
      this.fillTime_ = getDefaultInstance().getFillTime();
   }

   final void setFillTimeBytes(ByteString value) {
      this.fillTime_ = value.toStringUtf8();
      this.bitField1_ |= 4096;
   }

   public boolean hasFillDate() {
      return (this.bitField1_ & 8192) != 0;
   }

   public String getFillDate() {
      return this.fillDate_;
   }

   public ByteString getFillDateBytes() {
      return ByteString.copyFromUtf8(this.fillDate_);
   }

   final void setFillDate(String value) {
      value.getClass();
      this.bitField1_ |= 8192;
      this.fillDate_ = value;
   }

   final void clearFillDate() {
      this.bitField1_ &= -8193;
      this.fillDate_ = getDefaultInstance().getFillDate();
   }

   final void setFillDateBytes(ByteString value) {
      this.fillDate_ = value.toStringUtf8();
      this.bitField1_ |= 8192;
   }

   public boolean hasFillId() {
      return (this.bitField1_ & 16384) != 0;
   }

   public String getFillId() {
      return this.fillId_;
   }

   public ByteString getFillIdBytes() {
      return ByteString.copyFromUtf8(this.fillId_);
   }

   final void setFillId(String value) {
      value.getClass();
      this.bitField1_ |= 16384;
      this.fillId_ = value;
   }

   final void clearFillId() {
      this.bitField1_ &= -16385;
      this.fillId_ = getDefaultInstance().getFillId();
   }

   final void setFillIdBytes(ByteString value) {
      this.fillId_ = value.toStringUtf8();
      this.bitField1_ |= 16384;
   }

   public boolean hasAvgFillPrice() {
      return (this.bitField1_ & '耀') != 0;
   }

   public double getAvgFillPrice() {
      return this.avgFillPrice_;
   }

   final void setAvgFillPrice(double value) {
      this.bitField1_ |= '耀';
      this.avgFillPrice_ = value;
   }

   final void clearAvgFillPrice() {
      this.bitField1_ &= -32769;
      this.avgFillPrice_ = 0.0D;
   }

   public boolean hasTotalFillSize() {
      return (this.bitField1_ & 65536) != 0;
   }

   public int getTotalFillSize() {
      return this.totalFillSize_;
   }

   final void setTotalFillSize(int value) {
      this.bitField1_ |= 65536;
      this.totalFillSize_ = value;
   }

   final void clearTotalFillSize() {
      this.bitField1_ &= -65537;
      this.totalFillSize_ = 0;
   }

   public boolean hasTotalUnfilledSize() {
      return (this.bitField1_ & 131072) != 0;
   }

   public int getTotalUnfilledSize() {
      return this.totalUnfilledSize_;
   }

   final void setTotalUnfilledSize(int value) {
      this.bitField1_ |= 131072;
      this.totalUnfilledSize_ = value;
   }

   final void clearTotalUnfilledSize() {
      this.bitField1_ &= -131073;
      this.totalUnfilledSize_ = 0;
   }

   public boolean hasTriggerId() {
      return (this.bitField1_ & 262144) != 0;
   }

   public String getTriggerId() {
      return this.triggerId_;
   }

   public ByteString getTriggerIdBytes() {
      return ByteString.copyFromUtf8(this.triggerId_);
   }

   final void setTriggerId(String value) {
      value.getClass();
      this.bitField1_ |= 262144;
      this.triggerId_ = value;
   }

   final void clearTriggerId() {
      this.bitField1_ &= -262145;
      this.triggerId_ = getDefaultInstance().getTriggerId();
   }

   final void setTriggerIdBytes(ByteString value) {
      this.triggerId_ = value.toStringUtf8();
      this.bitField1_ |= 262144;
   }

   public boolean hasTrailByTicks() {
      return (this.bitField1_ & 524288) != 0;
   }

   public int getTrailByTicks() {
      return this.trailByTicks_;
   }

   final void setTrailByTicks(int value) {
      this.bitField1_ |= 524288;
      this.trailByTicks_ = value;
   }

   final void clearTrailByTicks() {
      this.bitField1_ &= -524289;
      this.trailByTicks_ = 0;
   }

   public boolean hasTrailByPriceId() {
      return (this.bitField1_ & 1048576) != 0;
   }

   public int getTrailByPriceId() {
      return this.trailByPriceId_;
   }

   final void setTrailByPriceId(int value) {
      this.bitField1_ |= 1048576;
      this.trailByPriceId_ = value;
   }

   final void clearTrailByPriceId() {
      this.bitField1_ &= -1048577;
      this.trailByPriceId_ = 0;
   }

   public boolean hasSequenceNumber() {
      return (this.bitField1_ & 2097152) != 0;
   }

   public String getSequenceNumber() {
      return this.sequenceNumber_;
   }

   public ByteString getSequenceNumberBytes() {
      return ByteString.copyFromUtf8(this.sequenceNumber_);
   }

   final void setSequenceNumber(String value) {
      value.getClass();
      this.bitField1_ |= 2097152;
      this.sequenceNumber_ = value;
   }

   final void clearSequenceNumber() {
      this.bitField1_ &= -2097153;
      this.sequenceNumber_ = getDefaultInstance().getSequenceNumber();
   }

   final void setSequenceNumberBytes(ByteString value) {
      this.sequenceNumber_ = value.toStringUtf8();
      this.bitField1_ |= 2097152;
   }

   public boolean hasOrigSequenceNumber() {
      return (this.bitField1_ & 4194304) != 0;
   }

   public String getOrigSequenceNumber() {
      return this.origSequenceNumber_;
   }

   public ByteString getOrigSequenceNumberBytes() {
      return ByteString.copyFromUtf8(this.origSequenceNumber_);
   }

   final void setOrigSequenceNumber(String value) {
      value.getClass();
      this.bitField1_ |= 4194304;
      this.origSequenceNumber_ = value;
   }

   final void clearOrigSequenceNumber() {
      this.bitField1_ &= -4194305;
      this.origSequenceNumber_ = getDefaultInstance().getOrigSequenceNumber();
   }

   final void setOrigSequenceNumberBytes(ByteString value) {
      this.origSequenceNumber_ = value.toStringUtf8();
      this.bitField1_ |= 4194304;
   }

   public boolean hasCorSequenceNumber() {
      return (this.bitField1_ & 8388608) != 0;
   }

   public String getCorSequenceNumber() {
      return this.corSequenceNumber_;
   }

   public ByteString getCorSequenceNumberBytes() {
      return ByteString.copyFromUtf8(this.corSequenceNumber_);
   }

   final void setCorSequenceNumber(String value) {
      value.getClass();
      this.bitField1_ |= 8388608;
      this.corSequenceNumber_ = value;
   }

   final void clearCorSequenceNumber() {
      this.bitField1_ &= -8388609;
      this.corSequenceNumber_ = getDefaultInstance().getCorSequenceNumber();
   }

   final void setCorSequenceNumberBytes(ByteString value) {
      this.corSequenceNumber_ = value.toStringUtf8();
      this.bitField1_ |= 8388608;
   }

   public boolean hasCurrency() {
      return (this.bitField1_ & 16777216) != 0;
   }

   public String getCurrency() {
      return this.currency_;
   }

   public ByteString getCurrencyBytes() {
      return ByteString.copyFromUtf8(this.currency_);
   }

   final void setCurrency(String value) {
      value.getClass();
      this.bitField1_ |= 16777216;
      this.currency_ = value;
   }

   final void clearCurrency() {
      this.bitField1_ &= -16777217;
      this.currency_ = getDefaultInstance().getCurrency();
   }

   final void setCurrencyBytes(ByteString value) {
      this.currency_ = value.toStringUtf8();
      this.bitField1_ |= 16777216;
   }

   public boolean hasCountryCode() {
      return (this.bitField1_ & 33554432) != 0;
   }

   public String getCountryCode() {
      return this.countryCode_;
   }

   public ByteString getCountryCodeBytes() {
      return ByteString.copyFromUtf8(this.countryCode_);
   }

   final void setCountryCode(String value) {
      value.getClass();
      this.bitField1_ |= 33554432;
      this.countryCode_ = value;
   }

   final void clearCountryCode() {
      this.bitField1_ &= -33554433;
      this.countryCode_ = getDefaultInstance().getCountryCode();
   }

   final void setCountryCodeBytes(ByteString value) {
      this.countryCode_ = value.toStringUtf8();
      this.bitField1_ |= 33554432;
   }

   public boolean hasText() {
      return (this.bitField1_ & 67108864) != 0;
   }

   public String getText() {
      return this.text_;
   }

   public ByteString getTextBytes() {
      return ByteString.copyFromUtf8(this.text_);
   }

   final void setText(String value) {
      value.getClass();
      this.bitField1_ |= 67108864;
      this.text_ = value;
   }

   final void clearText() {
      this.bitField1_ &= -67108865;
      this.text_ = getDefaultInstance().getText();
   }

   final void setTextBytes(ByteString value) {
      this.text_ = value.toStringUtf8();
      this.bitField1_ |= 67108864;
   }

   public boolean hasReportText() {
      return (this.bitField1_ & 134217728) != 0;
   }

   public String getReportText() {
      return this.reportText_;
   }

   public ByteString getReportTextBytes() {
      return ByteString.copyFromUtf8(this.reportText_);
   }

   final void setReportText(String value) {
      value.getClass();
      this.bitField1_ |= 134217728;
      this.reportText_ = value;
   }

   final void clearReportText() {
      this.bitField1_ &= -134217729;
      this.reportText_ = getDefaultInstance().getReportText();
   }

   final void setReportTextBytes(ByteString value) {
      this.reportText_ = value.toStringUtf8();
      this.bitField1_ |= 134217728;
   }

   public boolean hasRemarks() {
      return (this.bitField1_ & 268435456) != 0;
   }

   public String getRemarks() {
      return this.remarks_;
   }

   public ByteString getRemarksBytes() {
      return ByteString.copyFromUtf8(this.remarks_);
   }

   final void setRemarks(String value) {
      value.getClass();
      this.bitField1_ |= 268435456;
      this.remarks_ = value;
   }

   final void clearRemarks() {
      this.bitField1_ &= -268435457;
      this.remarks_ = getDefaultInstance().getRemarks();
   }

   final void setRemarksBytes(ByteString value) {
      this.remarks_ = value.toStringUtf8();
      this.bitField1_ |= 268435456;
   }

   public boolean hasWindowName() {
      return (this.bitField1_ & 536870912) != 0;
   }

   public String getWindowName() {
      return this.windowName_;
   }

   public ByteString getWindowNameBytes() {
      return ByteString.copyFromUtf8(this.windowName_);
   }

   final void setWindowName(String value) {
      value.getClass();
      this.bitField1_ |= 536870912;
      this.windowName_ = value;
   }

   final void clearWindowName() {
      this.bitField1_ &= -536870913;
      this.windowName_ = getDefaultInstance().getWindowName();
   }

   final void setWindowNameBytes(ByteString value) {
      this.windowName_ = value.toStringUtf8();
      this.bitField1_ |= 536870912;
   }

   public boolean hasOriginatorWindowName() {
      return (this.bitField1_ & 1073741824) != 0;
   }

   public String getOriginatorWindowName() {
      return this.originatorWindowName_;
   }

   public ByteString getOriginatorWindowNameBytes() {
      return ByteString.copyFromUtf8(this.originatorWindowName_);
   }

   final void setOriginatorWindowName(String value) {
      value.getClass();
      this.bitField1_ |= 1073741824;
      this.originatorWindowName_ = value;
   }

   final void clearOriginatorWindowName() {
      this.bitField1_ &= -1073741825;
      this.originatorWindowName_ = getDefaultInstance().getOriginatorWindowName();
   }

   final void setOriginatorWindowNameBytes(ByteString value) {
      this.originatorWindowName_ = value.toStringUtf8();
      this.bitField1_ |= 1073741824;
   }

   public boolean hasCancelAtSsboe() {
      return (this.bitField1_ & Integer.MIN_VALUE) != 0;
   }

   public int getCancelAtSsboe() {
      return this.cancelAtSsboe_;
   }

   final void setCancelAtSsboe(int value) {
      this.bitField1_ |= Integer.MIN_VALUE;
      this.cancelAtSsboe_ = value;
   }

   final void clearCancelAtSsboe() {
      this.bitField1_ &= Integer.MAX_VALUE;
      this.cancelAtSsboe_ = 0;
   }

   public boolean hasCancelAtUsecs() {
      return (this.bitField2_ & 1) != 0;
   }

   public int getCancelAtUsecs() {
      return this.cancelAtUsecs_;
   }

   final void setCancelAtUsecs(int value) {
      this.bitField2_ |= 1;
      this.cancelAtUsecs_ = value;
   }

   final void clearCancelAtUsecs() {
      this.bitField2_ &= -2;
      this.cancelAtUsecs_ = 0;
   }

   public boolean hasCancelAfterSecs() {
      return (this.bitField2_ & 2) != 0;
   }

   public int getCancelAfterSecs() {
      return this.cancelAfterSecs_;
   }

   final void setCancelAfterSecs(int value) {
      this.bitField2_ |= 2;
      this.cancelAfterSecs_ = value;
   }

   final void clearCancelAfterSecs() {
      this.bitField2_ &= -3;
      this.cancelAfterSecs_ = 0;
   }

   public boolean hasSsboe() {
      return (this.bitField2_ & 4) != 0;
   }

   public int getSsboe() {
      return this.ssboe_;
   }

   final void setSsboe(int value) {
      this.bitField2_ |= 4;
      this.ssboe_ = value;
   }

   final void clearSsboe() {
      this.bitField2_ &= -5;
      this.ssboe_ = 0;
   }

   public boolean hasUsecs() {
      return (this.bitField2_ & 8) != 0;
   }

   public int getUsecs() {
      return this.usecs_;
   }

   final void setUsecs(int value) {
      this.bitField2_ |= 8;
      this.usecs_ = value;
   }

   final void clearUsecs() {
      this.bitField2_ &= -9;
      this.usecs_ = 0;
   }

   public boolean hasExchReceiptSsboe() {
      return (this.bitField2_ & 16) != 0;
   }

   public int getExchReceiptSsboe() {
      return this.exchReceiptSsboe_;
   }

   final void setExchReceiptSsboe(int value) {
      this.bitField2_ |= 16;
      this.exchReceiptSsboe_ = value;
   }

   final void clearExchReceiptSsboe() {
      this.bitField2_ &= -17;
      this.exchReceiptSsboe_ = 0;
   }

   public boolean hasExchReceiptNsecs() {
      return (this.bitField2_ & 32) != 0;
   }

   public int getExchReceiptNsecs() {
      return this.exchReceiptNsecs_;
   }

   final void setExchReceiptNsecs(int value) {
      this.bitField2_ |= 32;
      this.exchReceiptNsecs_ = value;
   }

   final void clearExchReceiptNsecs() {
      this.bitField2_ &= -33;
      this.exchReceiptNsecs_ = 0;
   }

   public static ExchangeOrderNotificationOuterClass$ExchangeOrderNotification parseFrom(ByteBuffer data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (ExchangeOrderNotificationOuterClass$ExchangeOrderNotification)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static ExchangeOrderNotificationOuterClass$ExchangeOrderNotification parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (ExchangeOrderNotificationOuterClass$ExchangeOrderNotification)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static ExchangeOrderNotificationOuterClass$ExchangeOrderNotification parseFrom(ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (ExchangeOrderNotificationOuterClass$ExchangeOrderNotification)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static ExchangeOrderNotificationOuterClass$ExchangeOrderNotification parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (ExchangeOrderNotificationOuterClass$ExchangeOrderNotification)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static ExchangeOrderNotificationOuterClass$ExchangeOrderNotification parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (ExchangeOrderNotificationOuterClass$ExchangeOrderNotification)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static ExchangeOrderNotificationOuterClass$ExchangeOrderNotification parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (ExchangeOrderNotificationOuterClass$ExchangeOrderNotification)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static ExchangeOrderNotificationOuterClass$ExchangeOrderNotification parseFrom(InputStream input) throws java.io.IOException {
      return (ExchangeOrderNotificationOuterClass$ExchangeOrderNotification)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static ExchangeOrderNotificationOuterClass$ExchangeOrderNotification parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (ExchangeOrderNotificationOuterClass$ExchangeOrderNotification)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static ExchangeOrderNotificationOuterClass$ExchangeOrderNotification parseDelimitedFrom(InputStream input) throws java.io.IOException {
      return (ExchangeOrderNotificationOuterClass$ExchangeOrderNotification)parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static ExchangeOrderNotificationOuterClass$ExchangeOrderNotification parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (ExchangeOrderNotificationOuterClass$ExchangeOrderNotification)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static ExchangeOrderNotificationOuterClass$ExchangeOrderNotification parseFrom(CodedInputStream input) throws java.io.IOException {
      return (ExchangeOrderNotificationOuterClass$ExchangeOrderNotification)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static ExchangeOrderNotificationOuterClass$ExchangeOrderNotification parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (ExchangeOrderNotificationOuterClass$ExchangeOrderNotification)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder newBuilder() {
      return (ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder newBuilder(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification prototype) {
      return (ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   private byte memoizedIsInitialized = 2;
   static final ExchangeOrderNotificationOuterClass$ExchangeOrderNotification DEFAULT_INSTANCE;
   private static volatile Parser PARSER;

   protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new ExchangeOrderNotificationOuterClass$ExchangeOrderNotification();
      case NEW_BUILDER:
         return new ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Builder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"bitField0_", "bitField1_", "bitField2_", "symbol_", "exchange_", "instrumentType_", "isSnapshot_", "basketId_", "status_", "price_", "fillPrice_", "fillSize_", "fillTime_", "fillDate_", "fillId_", "cancelledSize_", "cancelledTime_", "cancelledDate_", "cancelledId_", "avgFillPrice_", "confirmedTime_", "confirmedDate_", "confirmedSize_", "confirmedId_", "linkedBasketIds_", "sequenceNumber_", "transactionType_", ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$TransactionType.internalGetVerifier(), "quantity_", "duration_", ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Duration.internalGetVerifier(), "priceType_", ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$PriceType.internalGetVerifier(), "tradeRoute_", "tradeExchange_", "reportType_", "text_", "reportText_", "userId_", "exchangeOrderId_", "modifyId_", "triggerPrice_", "origSequenceNumber_", "corSequenceNumber_", "triggerId_", "modifiedSize_", "modifiedTime_", "modifiedDate_", "isRithmicInternalMsg_", "ssboe_", "usecs_", "exchReceiptSsboe_", "exchReceiptNsecs_", "notifyType_", ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType.internalGetVerifier(), "tpExchangeOrderId_", "accountId_", "fcmId_", "ibId_", "totalFillSize_", "totalUnfilledSize_", "userTag_", "countryCode_", "currency_", "templateId_", "cancelAfterSecs_", "originalBasketId_", "windowName_", "originatorWindowName_", "manualOrAuto_", ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$OrderPlacement.internalGetVerifier(), "origPriceType_", ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$PriceType.internalGetVerifier(), "remarks_", "trailByTicks_", "trailByPriceId_", "cancelAtSsboe_", "cancelAtUsecs_", "bracketType_", ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$BracketType.internalGetVerifier()};
         String info = "\u0001F\u0000\u0003\uee14\r\ue59f\u0013F\u0000\u0000\u0001\uee14\r\u1008\u000e\uee15\r\u1008\u000f\uee24\r\u1008\u0014\uee29\r\u1007\u0003\ueedc\r\u1008\u0007\ueedf\r\u1008\u0006\ueee2\r\u1000\u0016\ueee3\r\u1000*\ueee4\r\u1004+\ueee5\r\u1008,\ueee6\r\u1008-\ueee7\r\u1008.\ueeee\r\u1004&\ueeef\r\u1008'\ueef0\r\u1008(\ueef1\r\u1008)\ueef2\r\u1000/\ueef6\r\u1008\u001f\ueef7\r\u1008 \ueef9\r\u1004\u001e\ueefa\r\u1008!\uef16\r\u1008\t\uf582\r\u10085\uf583\r\u180c\u0018\uf584\r\u1004\u0015\uf585\r\u180c\u0019\uf588\r\u180c\u001a\uf590\r\u1008\u0011\uf595\r\u1008\u0010\uf4c1\u000e\u1008\u0005\uf4c8\u000e\u1008:\uf4dc\u000e\u1008;\uffbb\u000f\u1008\f\ue6f6\u0012\u1008\u0012\ue6fc\u0012\u1008%\ue6ff\u0012\u1000\u0017\ue70f\u0012\u10086\ue710\u0012\u10087\ue712\u0012\u10082\ue713\u0012\u1004\"\ue714\u0012\u1008#\ue715\u0012\u1008$\ue77d\u0012\u1007\u0004\uea54\u0012\u1004B\uea55\u0012\u1004C\ueb85\u0012\u1004D\ueb86\u0012\u1004E\uf819\u0012\u180c\u0002\uf82f\u0012\u1008\u0013\uf998\u0012\u1008\r\uf99d\u0012\u1008\n\uf99e\u0012\u1008\u000b\uf9ff\u0012\u10040\ufa00\u0012\u10041\ufa07\u0012\u1008\u0001\ufa3c\u0012\u10089\ufb0e\u0012\u10088\ufb63\u0012\u1504\u0000\ufb78\u0012\u1004A\ufb81\u0012\u1008\b\ufc05\u0012\u1008=\ufc2f\u0012\u1008>\ufc56\u0012\u180c\u001c\ufc92\u0012\u180c\u001b\ufcb6\u0012\u1008<\ue588\u0013\u10043\ue589\u0013\u10044\ue59d\u0013\u1004?\ue59e\u0013\u1004@\ue59f\u0013\u180c\u001d";
         return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser parser = PARSER;
         if (parser == null) {
            synchronized (ExchangeOrderNotificationOuterClass$ExchangeOrderNotification.class) {
               parser = PARSER;
               if (parser == null) {
                  parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

   static {
      ExchangeOrderNotificationOuterClass$ExchangeOrderNotification defaultInstance = new ExchangeOrderNotificationOuterClass$ExchangeOrderNotification();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification.class, defaultInstance);
   }

   public static ExchangeOrderNotificationOuterClass$ExchangeOrderNotification getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }
}
