package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class RithmicOrderNotificationOuterClass$RithmicOrderNotification extends GeneratedMessageLite<RithmicOrderNotificationOuterClass$RithmicOrderNotification, RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder> implements RithmicOrderNotificationOuterClass$RithmicOrderNotificationOrBuilder{
    private int bitField0_;
    private int bitField1_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    public static final int USER_TAG_FIELD_NUMBER = 154119;
    private String userTag_;
    public static final int NOTIFY_TYPE_FIELD_NUMBER = 153625;
    private int notifyType_;
    public static final int IS_SNAPSHOT_FIELD_NUMBER = 110121;
    private boolean isSnapshot_;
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
    public static final int INSTRUMENT_TYPE_FIELD_NUMBER = 110116;
    private String instrumentType_;
    public static final int COMPLETION_REASON_FIELD_NUMBER = 149273;
    private String completionReason_;
    public static final int QUANTITY_FIELD_NUMBER = 112004;
    private int quantity_;
    public static final int QUAN_RELEASE_PENDING_FIELD_NUMBER = 112027;
    private int quanReleasePending_;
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
    public static final int AVG_FILL_PRICE_FIELD_NUMBER = 110322;
    private double avgFillPrice_;
    public static final int TOTAL_FILL_SIZE_FIELD_NUMBER = 154111;
    private int totalFillSize_;
    public static final int TOTAL_UNFILLED_SIZE_FIELD_NUMBER = 154112;
    private int totalUnfilledSize_;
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
    private RithmicOrderNotificationOuterClass$RithmicOrderNotification() {
        this.userTag_ = "";
        this.notifyType_ = 1;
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
        this.instrumentType_ = "";
        this.completionReason_ = "";
        this.transactionType_ = 1;
        this.duration_ = 1;
        this.priceType_ = 1;
        this.origPriceType_ = 1;
        this.manualOrAuto_ = 1;
        this.bracketType_ = 1;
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
    @java.lang.Override
    public boolean hasTemplateId() {
        return ((this.bitField0_ & 1) != 0);
    }
    @java.lang.Override
    public int getTemplateId() {
        return templateId_;
    }
    final void setTemplateId(int value) {
        bitField0_ |= 1;
        templateId_ = value;
    }
    final void clearTemplateId() {
        bitField0_ = (bitField0_ & ~1);
        templateId_ = 0;
    }
    @java.lang.Override
    public boolean hasUserTag() {
        return ((this.bitField0_ & 2) != 0);
    }
    @java.lang.Override
    public String getUserTag() {
        return userTag_;
    }
    @java.lang.Override
    public ByteString getUserTagBytes() {
        return ByteString.copyFromUtf8(userTag_);
    }
    final void setUserTag(
            String value) {
        value.getClass();
        bitField0_ |= 2;
        userTag_ = value;
    }
    final void clearUserTag() {
        bitField0_ = (bitField0_ & ~2);
        userTag_ = getDefaultInstance().getUserTag();
    }
    final void setUserTagBytes(
            ByteString value) {
        userTag_ = value.toStringUtf8();
        bitField0_ |= 2;
    }
    @java.lang.Override
    public boolean hasNotifyType() {
        return ((this.bitField0_ & 4) != 0);
    }
    @java.lang.Override
    public RithmicOrderNotificationOuterClass$RithmicOrderNotification$NotifyType getNotifyType() {
        RithmicOrderNotificationOuterClass$RithmicOrderNotification$NotifyType result = RithmicOrderNotificationOuterClass$RithmicOrderNotification$NotifyType.forNumber(notifyType_);
        return result == null ? RithmicOrderNotificationOuterClass$RithmicOrderNotification$NotifyType.ORDER_RCVD_FROM_CLNT : result;
    }
    final void setNotifyType(RithmicOrderNotificationOuterClass$RithmicOrderNotification$NotifyType value) {
        notifyType_ = value.getNumber();
        bitField0_ |= 4;
    }
    final void clearNotifyType() {
        bitField0_ = (bitField0_ & ~4);
        notifyType_ = 1;
    }
    @java.lang.Override
    public boolean hasIsSnapshot() {
        return ((this.bitField0_ & 8) != 0);
    }
    @java.lang.Override
    public boolean getIsSnapshot() {
        return isSnapshot_;
    }
    final void setIsSnapshot(boolean value) {
        bitField0_ |= 8;
        isSnapshot_ = value;
    }
    final void clearIsSnapshot() {
        bitField0_ = (bitField0_ & ~8);
        isSnapshot_ = false;
    }
    @java.lang.Override
    public boolean hasStatus() {
        return ((this.bitField0_ & 16) != 0);
    }
    @java.lang.Override
    public String getStatus() {
        return status_;
    }
    @java.lang.Override
    public ByteString getStatusBytes() {
        return ByteString.copyFromUtf8(status_);
    }
    final void setStatus(
            String value) {
        value.getClass();
        bitField0_ |= 16;
        status_ = value;
    }
    final void clearStatus() {
        bitField0_ = (bitField0_ & ~16);
        status_ = getDefaultInstance().getStatus();
    }
    final void setStatusBytes(
            ByteString value) {
        status_ = value.toStringUtf8();
        bitField0_ |= 16;
    }
    @java.lang.Override
    public boolean hasBasketId() {
        return ((this.bitField0_ & 32) != 0);
    }
    @java.lang.Override
    public String getBasketId() {
        return basketId_;
    }
    @java.lang.Override
    public ByteString getBasketIdBytes() {
        return ByteString.copyFromUtf8(basketId_);
    }
    final void setBasketId(
            String value) {
        value.getClass();
        bitField0_ |= 32;
        basketId_ = value;
    }
    final void clearBasketId() {
        bitField0_ = (bitField0_ & ~32);
        basketId_ = getDefaultInstance().getBasketId();
    }
    final void setBasketIdBytes(
            ByteString value) {
        basketId_ = value.toStringUtf8();
        bitField0_ |= 32;
    }
    @java.lang.Override
    public boolean hasOriginalBasketId() {
        return ((this.bitField0_ & 64) != 0);
    }
    @java.lang.Override
    public String getOriginalBasketId() {
        return originalBasketId_;
    }
    @java.lang.Override
    public ByteString getOriginalBasketIdBytes() {
        return ByteString.copyFromUtf8(originalBasketId_);
    }
    final void setOriginalBasketId(
            String value) {
        value.getClass();
        bitField0_ |= 64;
        originalBasketId_ = value;
    }
    final void clearOriginalBasketId() {
        bitField0_ = (bitField0_ & ~64);
        originalBasketId_ = getDefaultInstance().getOriginalBasketId();
    }
    final void setOriginalBasketIdBytes(
            ByteString value) {
        originalBasketId_ = value.toStringUtf8();
        bitField0_ |= 64;
    }
    @java.lang.Override
    public boolean hasLinkedBasketIds() {
        return ((this.bitField0_ & 128) != 0);
    }
    @java.lang.Override
    public String getLinkedBasketIds() {
        return linkedBasketIds_;
    }
    @java.lang.Override
    public ByteString getLinkedBasketIdsBytes() {
        return ByteString.copyFromUtf8(linkedBasketIds_);
    }
    final void setLinkedBasketIds(
            String value) {
        value.getClass();
        bitField0_ |= 128;
        linkedBasketIds_ = value;
    }
    final void clearLinkedBasketIds() {
        bitField0_ = (bitField0_ & ~128);
        linkedBasketIds_ = getDefaultInstance().getLinkedBasketIds();
    }
    final void setLinkedBasketIdsBytes(
            ByteString value) {
        linkedBasketIds_ = value.toStringUtf8();
        bitField0_ |= 128;
    }
    @java.lang.Override
    public boolean hasFcmId() {
        return ((this.bitField0_ & 256) != 0);
    }
    @java.lang.Override
    public String getFcmId() {
        return fcmId_;
    }
    @java.lang.Override
    public ByteString getFcmIdBytes() {
        return ByteString.copyFromUtf8(fcmId_);
    }
    final void setFcmId(
            String value) {
        value.getClass();
        bitField0_ |= 256;
        fcmId_ = value;
    }
    final void clearFcmId() {
        bitField0_ = (bitField0_ & ~256);
        fcmId_ = getDefaultInstance().getFcmId();
    }
    final void setFcmIdBytes(
            ByteString value) {
        fcmId_ = value.toStringUtf8();
        bitField0_ |= 256;
    }
    @java.lang.Override
    public boolean hasIbId() {
        return ((this.bitField0_ & 512) != 0);
    }
    @java.lang.Override
    public String getIbId() {
        return ibId_;
    }
    @java.lang.Override
    public ByteString getIbIdBytes() {
        return ByteString.copyFromUtf8(ibId_);
    }
    final void setIbId(
            String value) {
        value.getClass();
        bitField0_ |= 512;
        ibId_ = value;
    }
    final void clearIbId() {
        bitField0_ = (bitField0_ & ~512);
        ibId_ = getDefaultInstance().getIbId();
    }
    final void setIbIdBytes(
            ByteString value) {
        ibId_ = value.toStringUtf8();
        bitField0_ |= 512;
    }
    @java.lang.Override
    public boolean hasUserId() {
        return ((this.bitField0_ & 1024) != 0);
    }
    @java.lang.Override
    public String getUserId() {
        return userId_;
    }
    @java.lang.Override
    public ByteString getUserIdBytes() {
        return ByteString.copyFromUtf8(userId_);
    }
    final void setUserId(
            String value) {
        value.getClass();
        bitField0_ |= 1024;
        userId_ = value;
    }
    final void clearUserId() {
        bitField0_ = (bitField0_ & ~1024);
        userId_ = getDefaultInstance().getUserId();
    }
    final void setUserIdBytes(
            ByteString value) {
        userId_ = value.toStringUtf8();
        bitField0_ |= 1024;
    }
    @java.lang.Override
    public boolean hasAccountId() {
        return ((this.bitField0_ & 2048) != 0);
    }
    @java.lang.Override
    public String getAccountId() {
        return accountId_;
    }
    @java.lang.Override
    public ByteString getAccountIdBytes() {
        return ByteString.copyFromUtf8(accountId_);
    }
    final void setAccountId(
            String value) {
        value.getClass();
        bitField0_ |= 2048;
        accountId_ = value;
    }
    final void clearAccountId() {
        bitField0_ = (bitField0_ & ~2048);
        accountId_ = getDefaultInstance().getAccountId();
    }
    final void setAccountIdBytes(
            ByteString value) {
        accountId_ = value.toStringUtf8();
        bitField0_ |= 2048;
    }
    @java.lang.Override
    public boolean hasSymbol() {
        return ((this.bitField0_ & 4096) != 0);
    }
    @java.lang.Override
    public String getSymbol() {
        return symbol_;
    }
    @java.lang.Override
    public ByteString getSymbolBytes() {
        return ByteString.copyFromUtf8(symbol_);
    }
    final void setSymbol(
            String value) {
        value.getClass();
        bitField0_ |= 4096;
        symbol_ = value;
    }
    final void clearSymbol() {
        bitField0_ = (bitField0_ & ~4096);
        symbol_ = getDefaultInstance().getSymbol();
    }
    final void setSymbolBytes(
            ByteString value) {
        symbol_ = value.toStringUtf8();
        bitField0_ |= 4096;
    }
    @java.lang.Override
    public boolean hasExchange() {
        return ((this.bitField0_ & 8192) != 0);
    }
    @java.lang.Override
    public String getExchange() {
        return exchange_;
    }
    @java.lang.Override
    public ByteString getExchangeBytes() {
        return ByteString.copyFromUtf8(exchange_);
    }
    final void setExchange(
            String value) {
        value.getClass();
        bitField0_ |= 8192;
        exchange_ = value;
    }
    final void clearExchange() {
        bitField0_ = (bitField0_ & ~8192);
        exchange_ = getDefaultInstance().getExchange();
    }
    final void setExchangeBytes(
            ByteString value) {
        exchange_ = value.toStringUtf8();
        bitField0_ |= 8192;
    }
    @java.lang.Override
    public boolean hasTradeExchange() {
        return ((this.bitField0_ & 16384) != 0);
    }
    @java.lang.Override
    public String getTradeExchange() {
        return tradeExchange_;
    }
    @java.lang.Override
    public ByteString getTradeExchangeBytes() {
        return ByteString.copyFromUtf8(tradeExchange_);
    }
    final void setTradeExchange(
            String value) {
        value.getClass();
        bitField0_ |= 16384;
        tradeExchange_ = value;
    }
    final void clearTradeExchange() {
        bitField0_ = (bitField0_ & ~16384);
        tradeExchange_ = getDefaultInstance().getTradeExchange();
    }
    final void setTradeExchangeBytes(
            ByteString value) {
        tradeExchange_ = value.toStringUtf8();
        bitField0_ |= 16384;
    }
    @java.lang.Override
    public boolean hasTradeRoute() {
        return ((this.bitField0_ & 32768) != 0);
    }
    @java.lang.Override
    public String getTradeRoute() {
        return tradeRoute_;
    }
    @java.lang.Override
    public ByteString getTradeRouteBytes() {
        return ByteString.copyFromUtf8(tradeRoute_);
    }
    final void setTradeRoute(
            String value) {
        value.getClass();
        bitField0_ |= 32768;
        tradeRoute_ = value;
    }
    final void clearTradeRoute() {
        bitField0_ = (bitField0_ & ~32768);
        tradeRoute_ = getDefaultInstance().getTradeRoute();
    }
    final void setTradeRouteBytes(
            ByteString value) {
        tradeRoute_ = value.toStringUtf8();
        bitField0_ |= 32768;
    }
    @java.lang.Override
    public boolean hasExchangeOrderId() {
        return ((this.bitField0_ & 65536) != 0);
    }
    @java.lang.Override
    public String getExchangeOrderId() {
        return exchangeOrderId_;
    }
    @java.lang.Override
    public ByteString getExchangeOrderIdBytes() {
        return ByteString.copyFromUtf8(exchangeOrderId_);
    }
    final void setExchangeOrderId(
            String value) {
        value.getClass();
        bitField0_ |= 65536;
        exchangeOrderId_ = value;
    }
    final void clearExchangeOrderId() {
        bitField0_ = (bitField0_ & ~65536);
        exchangeOrderId_ = getDefaultInstance().getExchangeOrderId();
    }
    final void setExchangeOrderIdBytes(
            ByteString value) {
        exchangeOrderId_ = value.toStringUtf8();
        bitField0_ |= 65536;
    }
    @java.lang.Override
    public boolean hasInstrumentType() {
        return ((this.bitField0_ & 131072) != 0);
    }
    @java.lang.Override
    public String getInstrumentType() {
        return instrumentType_;
    }
    @java.lang.Override
    public ByteString getInstrumentTypeBytes() {
        return ByteString.copyFromUtf8(instrumentType_);
    }
    final void setInstrumentType(
            String value) {
        value.getClass();
        bitField0_ |= 131072;
        instrumentType_ = value;
    }
    final void clearInstrumentType() {
        bitField0_ = (bitField0_ & ~131072);
        instrumentType_ = getDefaultInstance().getInstrumentType();
    }
    final void setInstrumentTypeBytes(
            ByteString value) {
        instrumentType_ = value.toStringUtf8();
        bitField0_ |= 131072;
    }
    @java.lang.Override
    public boolean hasCompletionReason() {
        return ((this.bitField0_ & 262144) != 0);
    }
    @java.lang.Override
    public String getCompletionReason() {
        return completionReason_;
    }
    @java.lang.Override
    public ByteString getCompletionReasonBytes() {
        return ByteString.copyFromUtf8(completionReason_);
    }
    final void setCompletionReason(
            String value) {
        value.getClass();
        bitField0_ |= 262144;
        completionReason_ = value;
    }
    final void clearCompletionReason() {
        bitField0_ = (bitField0_ & ~262144);
        completionReason_ = getDefaultInstance().getCompletionReason();
    }
    final void setCompletionReasonBytes(
            ByteString value) {
        completionReason_ = value.toStringUtf8();
        bitField0_ |= 262144;
    }
    @java.lang.Override
    public boolean hasQuantity() {
        return ((this.bitField0_ & 524288) != 0);
    }
    @java.lang.Override
    public int getQuantity() {
        return quantity_;
    }
    final void setQuantity(int value) {
        bitField0_ |= 524288;
        quantity_ = value;
    }
    final void clearQuantity() {
        bitField0_ = (bitField0_ & ~524288);
        quantity_ = 0;
    }
    @java.lang.Override
    public boolean hasQuanReleasePending() {
        return ((this.bitField0_ & 1048576) != 0);
    }
    @java.lang.Override
    public int getQuanReleasePending() {
        return quanReleasePending_;
    }
    final void setQuanReleasePending(int value) {
        bitField0_ |= 1048576;
        quanReleasePending_ = value;
    }
    final void clearQuanReleasePending() {
        bitField0_ = (bitField0_ & ~1048576);
        quanReleasePending_ = 0;
    }
    @java.lang.Override
    public boolean hasPrice() {
        return ((this.bitField0_ & 2097152) != 0);
    }
    @java.lang.Override
    public double getPrice() {
        return price_;
    }
    final void setPrice(double value) {
        bitField0_ |= 2097152;
        price_ = value;
    }
    final void clearPrice() {
        bitField0_ = (bitField0_ & ~2097152);
        price_ = 0D;
    }
    @java.lang.Override
    public boolean hasTriggerPrice() {
        return ((this.bitField0_ & 4194304) != 0);
    }
    @java.lang.Override
    public double getTriggerPrice() {
        return triggerPrice_;
    }
    final void setTriggerPrice(double value) {
        bitField0_ |= 4194304;
        triggerPrice_ = value;
    }
    final void clearTriggerPrice() {
        bitField0_ = (bitField0_ & ~4194304);
        triggerPrice_ = 0D;
    }
    @java.lang.Override
    public boolean hasTransactionType() {
        return ((this.bitField0_ & 8388608) != 0);
    }
    @java.lang.Override
    public RithmicOrderNotificationOuterClass$RithmicOrderNotification$TransactionType getTransactionType() {
        RithmicOrderNotificationOuterClass$RithmicOrderNotification$TransactionType result = RithmicOrderNotificationOuterClass$RithmicOrderNotification$TransactionType.forNumber(transactionType_);
        return result == null ? RithmicOrderNotificationOuterClass$RithmicOrderNotification$TransactionType.BUY : result;
    }
    final void setTransactionType(RithmicOrderNotificationOuterClass$RithmicOrderNotification$TransactionType value) {
        transactionType_ = value.getNumber();
        bitField0_ |= 8388608;
    }
    final void clearTransactionType() {
        bitField0_ = (bitField0_ & ~8388608);
        transactionType_ = 1;
    }
    @java.lang.Override
    public boolean hasDuration() {
        return ((this.bitField0_ & 16777216) != 0);
    }
    @java.lang.Override
    public RithmicOrderNotificationOuterClass$RithmicOrderNotification$Duration getDuration() {
        RithmicOrderNotificationOuterClass$RithmicOrderNotification$Duration result = RithmicOrderNotificationOuterClass$RithmicOrderNotification$Duration.forNumber(duration_);
        return result == null ? RithmicOrderNotificationOuterClass$RithmicOrderNotification$Duration.DAY : result;
    }
    final void setDuration(RithmicOrderNotificationOuterClass$RithmicOrderNotification$Duration value) {
        duration_ = value.getNumber();
        bitField0_ |= 16777216;
    }
    final void clearDuration() {
        bitField0_ = (bitField0_ & ~16777216);
        duration_ = 1;
    }
    @java.lang.Override
    public boolean hasPriceType() {
        return ((this.bitField0_ & 33554432) != 0);
    }
    @java.lang.Override
    public RithmicOrderNotificationOuterClass$RithmicOrderNotification$PriceType getPriceType() {
        RithmicOrderNotificationOuterClass$RithmicOrderNotification$PriceType result = RithmicOrderNotificationOuterClass$RithmicOrderNotification$PriceType.forNumber(priceType_);
        return result == null ? RithmicOrderNotificationOuterClass$RithmicOrderNotification$PriceType.LIMIT : result;
    }
    final void setPriceType(RithmicOrderNotificationOuterClass$RithmicOrderNotification$PriceType value) {
        priceType_ = value.getNumber();
        bitField0_ |= 33554432;
    }
    final void clearPriceType() {
        bitField0_ = (bitField0_ & ~33554432);
        priceType_ = 1;
    }
    @java.lang.Override
    public boolean hasOrigPriceType() {
        return ((this.bitField0_ & 67108864) != 0);
    }
    @java.lang.Override
    public RithmicOrderNotificationOuterClass$RithmicOrderNotification$PriceType getOrigPriceType() {
        RithmicOrderNotificationOuterClass$RithmicOrderNotification$PriceType result = RithmicOrderNotificationOuterClass$RithmicOrderNotification$PriceType.forNumber(origPriceType_);
        return result == null ? RithmicOrderNotificationOuterClass$RithmicOrderNotification$PriceType.LIMIT : result;
    }
    final void setOrigPriceType(RithmicOrderNotificationOuterClass$RithmicOrderNotification$PriceType value) {
        origPriceType_ = value.getNumber();
        bitField0_ |= 67108864;
    }
    final void clearOrigPriceType() {
        bitField0_ = (bitField0_ & ~67108864);
        origPriceType_ = 1;
    }
    @java.lang.Override
    public boolean hasManualOrAuto() {
        return ((this.bitField0_ & 134217728) != 0);
    }
    @java.lang.Override
    public RithmicOrderNotificationOuterClass$RithmicOrderNotification$OrderPlacement getManualOrAuto() {
        RithmicOrderNotificationOuterClass$RithmicOrderNotification$OrderPlacement result = RithmicOrderNotificationOuterClass$RithmicOrderNotification$OrderPlacement.forNumber(manualOrAuto_);
        return result == null ? RithmicOrderNotificationOuterClass$RithmicOrderNotification$OrderPlacement.MANUAL : result;
    }
    final void setManualOrAuto(RithmicOrderNotificationOuterClass$RithmicOrderNotification$OrderPlacement value) {
        manualOrAuto_ = value.getNumber();
        bitField0_ |= 134217728;
    }
    final void clearManualOrAuto() {
        bitField0_ = (bitField0_ & ~134217728);
        manualOrAuto_ = 1;
    }
    @java.lang.Override
    public boolean hasBracketType() {
        return ((this.bitField0_ & 268435456) != 0);
    }
    @java.lang.Override
    public RithmicOrderNotificationOuterClass$RithmicOrderNotification$BracketType getBracketType() {
        RithmicOrderNotificationOuterClass$RithmicOrderNotification$BracketType result = RithmicOrderNotificationOuterClass$RithmicOrderNotification$BracketType.forNumber(bracketType_);
        return result == null ? RithmicOrderNotificationOuterClass$RithmicOrderNotification$BracketType.STOP_ONLY : result;
    }
    final void setBracketType(RithmicOrderNotificationOuterClass$RithmicOrderNotification$BracketType value) {
        bracketType_ = value.getNumber();
        bitField0_ |= 268435456;
    }
    final void clearBracketType() {
        bitField0_ = (bitField0_ & ~268435456);
        bracketType_ = 1;
    }
    @java.lang.Override
    public boolean hasAvgFillPrice() {
        return ((this.bitField0_ & 536870912) != 0);
    }
    @java.lang.Override
    public double getAvgFillPrice() {
        return avgFillPrice_;
    }
    final void setAvgFillPrice(double value) {
        bitField0_ |= 536870912;
        avgFillPrice_ = value;
    }
    final void clearAvgFillPrice() {
        bitField0_ = (bitField0_ & ~536870912);
        avgFillPrice_ = 0D;
    }
    @java.lang.Override
    public boolean hasTotalFillSize() {
        return ((this.bitField0_ & 1073741824) != 0);
    }
    @java.lang.Override
    public int getTotalFillSize() {
        return totalFillSize_;
    }
    final void setTotalFillSize(int value) {
        bitField0_ |= 1073741824;
        totalFillSize_ = value;
    }
    final void clearTotalFillSize() {
        bitField0_ = (bitField0_ & ~1073741824);
        totalFillSize_ = 0;
    }
    @java.lang.Override
    public boolean hasTotalUnfilledSize() {
        return ((this.bitField0_ & -2147483648) != 0);
    }
    @java.lang.Override
    public int getTotalUnfilledSize() {
        return totalUnfilledSize_;
    }
    final void setTotalUnfilledSize(int value) {
        bitField0_ |= -2147483648;
        totalUnfilledSize_ = value;
    }
    final void clearTotalUnfilledSize() {
        bitField0_ = (bitField0_ & ~-2147483648);
        totalUnfilledSize_ = 0;
    }
    @java.lang.Override
    public boolean hasTrailByTicks() {
        return ((this.bitField1_ & 1) != 0);
    }
    @java.lang.Override
    public int getTrailByTicks() {
        return trailByTicks_;
    }
    final void setTrailByTicks(int value) {
        bitField1_ |= 1;
        trailByTicks_ = value;
    }
    final void clearTrailByTicks() {
        bitField1_ = (bitField1_ & ~1);
        trailByTicks_ = 0;
    }
    @java.lang.Override
    public boolean hasTrailByPriceId() {
        return ((this.bitField1_ & 2) != 0);
    }
    @java.lang.Override
    public int getTrailByPriceId() {
        return trailByPriceId_;
    }
    final void setTrailByPriceId(int value) {
        bitField1_ |= 2;
        trailByPriceId_ = value;
    }
    final void clearTrailByPriceId() {
        bitField1_ = (bitField1_ & ~2);
        trailByPriceId_ = 0;
    }
    @java.lang.Override
    public boolean hasSequenceNumber() {
        return ((this.bitField1_ & 4) != 0);
    }
    @java.lang.Override
    public String getSequenceNumber() {
        return sequenceNumber_;
    }
    @java.lang.Override
    public ByteString getSequenceNumberBytes() {
        return ByteString.copyFromUtf8(sequenceNumber_);
    }
    final void setSequenceNumber(
            String value) {
        value.getClass();
        bitField1_ |= 4;
        sequenceNumber_ = value;
    }
    final void clearSequenceNumber() {
        bitField1_ = (bitField1_ & ~4);
        sequenceNumber_ = getDefaultInstance().getSequenceNumber();
    }
    final void setSequenceNumberBytes(
            ByteString value) {
        sequenceNumber_ = value.toStringUtf8();
        bitField1_ |= 4;
    }
    @java.lang.Override
    public boolean hasOrigSequenceNumber() {
        return ((this.bitField1_ & 8) != 0);
    }
    @java.lang.Override
    public String getOrigSequenceNumber() {
        return origSequenceNumber_;
    }
    @java.lang.Override
    public ByteString getOrigSequenceNumberBytes() {
        return ByteString.copyFromUtf8(origSequenceNumber_);
    }
    final void setOrigSequenceNumber(
            String value) {
        value.getClass();
        bitField1_ |= 8;
        origSequenceNumber_ = value;
    }
    final void clearOrigSequenceNumber() {
        bitField1_ = (bitField1_ & ~8);
        origSequenceNumber_ = getDefaultInstance().getOrigSequenceNumber();
    }
    final void setOrigSequenceNumberBytes(
            ByteString value) {
        origSequenceNumber_ = value.toStringUtf8();
        bitField1_ |= 8;
    }
    @java.lang.Override
    public boolean hasCorSequenceNumber() {
        return ((this.bitField1_ & 16) != 0);
    }
    @java.lang.Override
    public String getCorSequenceNumber() {
        return corSequenceNumber_;
    }
    @java.lang.Override
    public ByteString getCorSequenceNumberBytes() {
        return ByteString.copyFromUtf8(corSequenceNumber_);
    }
    final void setCorSequenceNumber(
            String value) {
        value.getClass();
        bitField1_ |= 16;
        corSequenceNumber_ = value;
    }
    final void clearCorSequenceNumber() {
        bitField1_ = (bitField1_ & ~16);
        corSequenceNumber_ = getDefaultInstance().getCorSequenceNumber();
    }
    final void setCorSequenceNumberBytes(
            ByteString value) {
        corSequenceNumber_ = value.toStringUtf8();
        bitField1_ |= 16;
    }
    @java.lang.Override
    public boolean hasCurrency() {
        return ((this.bitField1_ & 32) != 0);
    }
    @java.lang.Override
    public String getCurrency() {
        return currency_;
    }
    @java.lang.Override
    public ByteString getCurrencyBytes() {
        return ByteString.copyFromUtf8(currency_);
    }
    final void setCurrency(
            String value) {
        value.getClass();
        bitField1_ |= 32;
        currency_ = value;
    }
    final void clearCurrency() {
        bitField1_ = (bitField1_ & ~32);
        currency_ = getDefaultInstance().getCurrency();
    }
    final void setCurrencyBytes(
            ByteString value) {
        currency_ = value.toStringUtf8();
        bitField1_ |= 32;
    }
    @java.lang.Override
    public boolean hasCountryCode() {
        return ((this.bitField1_ & 64) != 0);
    }
    @java.lang.Override
    public String getCountryCode() {
        return countryCode_;
    }
    @java.lang.Override
    public ByteString getCountryCodeBytes() {
        return ByteString.copyFromUtf8(countryCode_);
    }
    final void setCountryCode(
            String value) {
        value.getClass();
        bitField1_ |= 64;
        countryCode_ = value;
    }
    final void clearCountryCode() {
        bitField1_ = (bitField1_ & ~64);
        countryCode_ = getDefaultInstance().getCountryCode();
    }
    final void setCountryCodeBytes(
            ByteString value) {
        countryCode_ = value.toStringUtf8();
        bitField1_ |= 64;
    }
    @java.lang.Override
    public boolean hasText() {
        return ((this.bitField1_ & 128) != 0);
    }
    @java.lang.Override
    public String getText() {
        return text_;
    }
    @java.lang.Override
    public ByteString getTextBytes() {
        return ByteString.copyFromUtf8(text_);
    }
    final void setText(
            String value) {
        value.getClass();
        bitField1_ |= 128;
        text_ = value;
    }
    final void clearText() {
        bitField1_ = (bitField1_ & ~128);
        text_ = getDefaultInstance().getText();
    }
    final void setTextBytes(
            ByteString value) {
        text_ = value.toStringUtf8();
        bitField1_ |= 128;
    }
    @java.lang.Override
    public boolean hasReportText() {
        return ((this.bitField1_ & 256) != 0);
    }
    @java.lang.Override
    public String getReportText() {
        return reportText_;
    }
    @java.lang.Override
    public ByteString getReportTextBytes() {
        return ByteString.copyFromUtf8(reportText_);
    }
    final void setReportText(
            String value) {
        value.getClass();
        bitField1_ |= 256;
        reportText_ = value;
    }
    final void clearReportText() {
        bitField1_ = (bitField1_ & ~256);
        reportText_ = getDefaultInstance().getReportText();
    }
    final void setReportTextBytes(
            ByteString value) {
        reportText_ = value.toStringUtf8();
        bitField1_ |= 256;
    }
    @java.lang.Override
    public boolean hasRemarks() {
        return ((this.bitField1_ & 512) != 0);
    }
    @java.lang.Override
    public String getRemarks() {
        return remarks_;
    }
    @java.lang.Override
    public ByteString getRemarksBytes() {
        return ByteString.copyFromUtf8(remarks_);
    }
    final void setRemarks(
            String value) {
        value.getClass();
        bitField1_ |= 512;
        remarks_ = value;
    }
    final void clearRemarks() {
        bitField1_ = (bitField1_ & ~512);
        remarks_ = getDefaultInstance().getRemarks();
    }
    final void setRemarksBytes(
            ByteString value) {
        remarks_ = value.toStringUtf8();
        bitField1_ |= 512;
    }
    @java.lang.Override
    public boolean hasWindowName() {
        return ((this.bitField1_ & 1024) != 0);
    }
    @java.lang.Override
    public String getWindowName() {
        return windowName_;
    }
    @java.lang.Override
    public ByteString getWindowNameBytes() {
        return ByteString.copyFromUtf8(windowName_);
    }
    final void setWindowName(
            String value) {
        value.getClass();
        bitField1_ |= 1024;
        windowName_ = value;
    }
    final void clearWindowName() {
        bitField1_ = (bitField1_ & ~1024);
        windowName_ = getDefaultInstance().getWindowName();
    }
    final void setWindowNameBytes(
            ByteString value) {
        windowName_ = value.toStringUtf8();
        bitField1_ |= 1024;
    }
    @java.lang.Override
    public boolean hasOriginatorWindowName() {
        return ((this.bitField1_ & 2048) != 0);
    }
    @java.lang.Override
    public String getOriginatorWindowName() {
        return originatorWindowName_;
    }
    @java.lang.Override
    public ByteString getOriginatorWindowNameBytes() {
        return ByteString.copyFromUtf8(originatorWindowName_);
    }
    final void setOriginatorWindowName(
            String value) {
        value.getClass();
        bitField1_ |= 2048;
        originatorWindowName_ = value;
    }
    final void clearOriginatorWindowName() {
        bitField1_ = (bitField1_ & ~2048);
        originatorWindowName_ = getDefaultInstance().getOriginatorWindowName();
    }
    final void setOriginatorWindowNameBytes(
            ByteString value) {
        originatorWindowName_ = value.toStringUtf8();
        bitField1_ |= 2048;
    }
    @java.lang.Override
    public boolean hasCancelAtSsboe() {
        return ((this.bitField1_ & 4096) != 0);
    }
    @java.lang.Override
    public int getCancelAtSsboe() {
        return cancelAtSsboe_;
    }
    final void setCancelAtSsboe(int value) {
        bitField1_ |= 4096;
        cancelAtSsboe_ = value;
    }
    final void clearCancelAtSsboe() {
        bitField1_ = (bitField1_ & ~4096);
        cancelAtSsboe_ = 0;
    }
    @java.lang.Override
    public boolean hasCancelAtUsecs() {
        return ((this.bitField1_ & 8192) != 0);
    }
    @java.lang.Override
    public int getCancelAtUsecs() {
        return cancelAtUsecs_;
    }
    final void setCancelAtUsecs(int value) {
        bitField1_ |= 8192;
        cancelAtUsecs_ = value;
    }
    final void clearCancelAtUsecs() {
        bitField1_ = (bitField1_ & ~8192);
        cancelAtUsecs_ = 0;
    }
    @java.lang.Override
    public boolean hasCancelAfterSecs() {
        return ((this.bitField1_ & 16384) != 0);
    }
    @java.lang.Override
    public int getCancelAfterSecs() {
        return cancelAfterSecs_;
    }
    final void setCancelAfterSecs(int value) {
        bitField1_ |= 16384;
        cancelAfterSecs_ = value;
    }
    final void clearCancelAfterSecs() {
        bitField1_ = (bitField1_ & ~16384);
        cancelAfterSecs_ = 0;
    }
    @java.lang.Override
    public boolean hasSsboe() {
        return ((this.bitField1_ & 32768) != 0);
    }
    @java.lang.Override
    public int getSsboe() {
        return ssboe_;
    }
    final void setSsboe(int value) {
        bitField1_ |= 32768;
        ssboe_ = value;
    }
    final void clearSsboe() {
        bitField1_ = (bitField1_ & ~32768);
        ssboe_ = 0;
    }
    @java.lang.Override
    public boolean hasUsecs() {
        return ((this.bitField1_ & 65536) != 0);
    }
    @java.lang.Override
    public int getUsecs() {
        return usecs_;
    }
    final void setUsecs(int value) {
        bitField1_ |= 65536;
        usecs_ = value;
    }
    final void clearUsecs() {
        bitField1_ = (bitField1_ & ~65536);
        usecs_ = 0;
    }
    public static RithmicOrderNotificationOuterClass$RithmicOrderNotification parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static RithmicOrderNotificationOuterClass$RithmicOrderNotification parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RithmicOrderNotificationOuterClass$RithmicOrderNotification parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static RithmicOrderNotificationOuterClass$RithmicOrderNotification parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RithmicOrderNotificationOuterClass$RithmicOrderNotification parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static RithmicOrderNotificationOuterClass$RithmicOrderNotification parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RithmicOrderNotificationOuterClass$RithmicOrderNotification parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static RithmicOrderNotificationOuterClass$RithmicOrderNotification parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static RithmicOrderNotificationOuterClass$RithmicOrderNotification parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static RithmicOrderNotificationOuterClass$RithmicOrderNotification parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static RithmicOrderNotificationOuterClass$RithmicOrderNotification parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static RithmicOrderNotificationOuterClass$RithmicOrderNotification parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder newBuilder() {
        return (RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder newBuilder(RithmicOrderNotificationOuterClass$RithmicOrderNotification prototype) {
        return (RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    private byte memoizedIsInitialized = 2;

    @java.lang.Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new RithmicOrderNotificationOuterClass$RithmicOrderNotification();
            }
            case NEW_BUILDER: {
                return new RithmicOrderNotificationOuterClass$RithmicOrderNotification$Builder();
            }
            case BUILD_MESSAGE_INFO: {
                java.lang.Object[] objects = new java.lang.Object[] {
                        "bitField0_",
                        "bitField1_",
                        "symbol_",
                        "exchange_",
                        "instrumentType_",
                        "isSnapshot_",
                        "basketId_",
                        "status_",
                        "price_",
                        "avgFillPrice_",
                        "linkedBasketIds_",
                        "sequenceNumber_",
                        "transactionType_",
                        RithmicOrderNotificationOuterClass$RithmicOrderNotification$TransactionType.internalGetVerifier(),
                        "quantity_",
                        "duration_",
                        RithmicOrderNotificationOuterClass$RithmicOrderNotification$Duration.internalGetVerifier(),
                        "priceType_",
                        RithmicOrderNotificationOuterClass$RithmicOrderNotification$PriceType.internalGetVerifier(),
                        "tradeRoute_",
                        "tradeExchange_",
                        "quanReleasePending_",
                        "text_",
                        "reportText_",
                        "userId_",
                        "exchangeOrderId_",
                        "triggerPrice_",
                        "origSequenceNumber_",
                        "corSequenceNumber_",
                        "completionReason_",
                        "ssboe_",
                        "usecs_",
                        "notifyType_",
                        RithmicOrderNotificationOuterClass$RithmicOrderNotification$NotifyType.internalGetVerifier(),
                        "accountId_",
                        "fcmId_",
                        "ibId_",
                        "totalFillSize_",
                        "totalUnfilledSize_",
                        "userTag_",
                        "countryCode_",
                        "currency_",
                        "templateId_",
                        "cancelAfterSecs_",
                        "originalBasketId_",
                        "windowName_",
                        "originatorWindowName_",
                        "manualOrAuto_",
                        RithmicOrderNotificationOuterClass$RithmicOrderNotification$OrderPlacement.internalGetVerifier(),
                        "origPriceType_",
                        RithmicOrderNotificationOuterClass$RithmicOrderNotification$PriceType.internalGetVerifier(),
                        "remarks_",
                        "trailByTicks_",
                        "trailByPriceId_",
                        "cancelAtSsboe_",
                        "cancelAtUsecs_",
                        "bracketType_",
                        RithmicOrderNotificationOuterClass$RithmicOrderNotification$BracketType.internalGetVerifier(),
                };
                String info =
                        "\u0001\u0031\u0000\u0002\uee14\r\ue59f\u0013\u0031\u0000\u0000\u0001\uee14\r" +
                                "\u1008\f\uee15\r\u1008\r\uee24\r\u1008\u0011\uee29\r\u1007\u0003\ueedc\r" +
                                "\u1008\u0005\ueedf\r\u1008\u0004\ueee2\r\u1000\u0015\ueef2\r\u1000\u001d\uef16" +
                                "\r\u1008\u0007\uf582\r\u1008\"\uf583\r\u180c\u0017\uf584\r\u1004\u0013\uf585\r" +
                                "\u180c\u0018\uf588\r\u180c\u0019\uf590\r\u1008\u000f\uf595\r\u1008\u000e\uf59b" +
                                "\r\u1004\u0014\uf4c8\u000e\u1008\'\uf4dc\u000e\u1008(\uffbb\u000f\u1008\n" +
                                "\ue6f6\u0012\u1008\u0010\ue6ff\u0012\u1000\u0016\ue70f\u0012\u1008#\ue710" +
                                "\u0012\u1008$\ue719\u0012\u1008\u0012\uea54\u0012\u1004/\uea55\u0012\u1004" +
                                "0\uf819\u0012\u180c\u0002\uf998\u0012\u1008\u000b\uf99d\u0012\u1008\b\uf99e" +
                                "\u0012\u1008\t\uf9ff\u0012\u1004\u001e\ufa00\u0012\u1004\u001f\ufa07\u0012\u1008" +
                                "\u0001\ufa3c\u0012\u1008&\ufb0e\u0012\u1008%\ufb63\u0012\u1504\u0000\ufb78" +
                                "\u0012\u1004.\ufb81\u0012\u1008\u0006\ufc05\u0012\u1008*\ufc2f\u0012\u1008" +
                                "+\ufc56\u0012\u180c\u001b\ufc92\u0012\u180c\u001a\ufcb6\u0012\u1008)\ue588" +
                                "\u0013\u1004 \ue589\u0013\u1004!\ue59d\u0013\u1004,\ue59e\u0013\u1004-\ue59f\u0013" +
                                "\u180c\u001c";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<RithmicOrderNotificationOuterClass$RithmicOrderNotification> parser = PARSER;
                if (parser == null) {
                    synchronized (RithmicOrderNotificationOuterClass$RithmicOrderNotification.class) {
                        parser = PARSER;
                        if (parser == null) {
                            PARSER = parser = new DefaultInstanceBasedParser<RithmicOrderNotificationOuterClass$RithmicOrderNotification>(
                                    DEFAULT_INSTANCE);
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
    public static RithmicOrderNotificationOuterClass$RithmicOrderNotification getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    static final RithmicOrderNotificationOuterClass$RithmicOrderNotification DEFAULT_INSTANCE;
    static {
        RithmicOrderNotificationOuterClass$RithmicOrderNotification defaultInstance = new RithmicOrderNotificationOuterClass$RithmicOrderNotification();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                RithmicOrderNotificationOuterClass$RithmicOrderNotification.class, defaultInstance);
    }
    private static volatile Parser<RithmicOrderNotificationOuterClass$RithmicOrderNotification> PARSER;
    public static Parser<RithmicOrderNotificationOuterClass$RithmicOrderNotification> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
