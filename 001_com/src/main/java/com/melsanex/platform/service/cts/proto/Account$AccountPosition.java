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

public final class Account$AccountPosition extends GeneratedMessageLite implements Account$AccountPositionOrBuilder {
    private int bitField0_;
    public static final int ACCOUNT_ID_FIELD_NUMBER = 1;
    private String accountId_ = "";
    public static final int EXCHANGE_ID_FIELD_NUMBER = 2;
    private String exchangeId_ = "";
    public static final int CONTRACT_ID_FIELD_NUMBER = 3;
    private String contractId_ = "";
    public static final int MARKET_ID_FIELD_NUMBER = 4;
    private String marketId_ = "";
    public static final int BUYS_FIELD_NUMBER = 5;
    private int buys_;
    public static final int SELLS_FIELD_NUMBER = 6;
    private int sells_;
    public static final int WORKING_BUYS_FIELD_NUMBER = 7;
    private int workingBuys_;
    public static final int WORKING_SELLS_FIELD_NUMBER = 8;
    private int workingSells_;
    public static final int RPL_FIELD_NUMBER = 9;
    private double rpl_;
    public static final int OVERNIGHT_UPL_FIELD_NUMBER = 10;
    private double overnightUpl_;
    public static final int MARGIN_FIELD_NUMBER = 11;
    private double margin_;
    public static final int MP_FIELD_NUMBER = 12;
    private double mp_;
    public static final int OVERNIGHT_POSITION_FIELD_NUMBER = 13;
    private int overnightPosition_;
    public static final int CURRENCY_RATE_FIELD_NUMBER = 14;
    private double currencyRate_;
    public static final int TRADE_DATE_FIELD_NUMBER = 15;
    private Timestamp tradeDate_;
    public static final int PREMIUM_FIELD_NUMBER = 16;
    private double premium_;
    public static final int TOTAL_OPEN_VOLUME_FIELD_NUMBER = 17;
    private int totalOpenVolume_;
    public static final int FEES_AND_COMMISSIONS_FIELD_NUMBER = 18;
    private double feesAndCommissions_;
    public static final int LONG_MP_FIELD_NUMBER = 19;
    private double longMp_;
    public static final int SHORT_MP_FIELD_NUMBER = 20;
    private double shortMp_;
    public static final int PREV_POSITION_FIELD_NUMBER = 21;
    private int prevPosition_;
    public static final int PREV_MARGIN_FIELD_NUMBER = 22;
    private double prevMargin_;
    public static final int PREV_RPL_FIELD_NUMBER = 23;
    private double prevRpl_;
    public static final int PREV_UPL_FIELD_NUMBER = 24;
    private double prevUpl_;
    public static final int DAY_BUYS_FIELD_NUMBER = 25;
    private int dayBuys_;
    public static final int DAY_SELLS_FIELD_NUMBER = 26;
    private int daySells_;
    public static final int AVERAGE_OPEN_PRICE_FIELD_NUMBER = 27;
    private PriceOuterClass$Price averageOpenPrice_;
    public static final int TOTAL_OPEN_PRICE_FIELD_NUMBER = 28;
    private PriceOuterClass$Price totalOpenPrice_;
    public static final int TOTAL_BUY_FILL_PRICE_FIELD_NUMBER = 29;
    private PriceOuterClass$Price totalBuyFillPrice_;
    public static final int TOTAL_SELL_FILL_PRICE_FIELD_NUMBER = 30;
    private PriceOuterClass$Price totalSellFillPrice_;
    public static final int DAY_TOTAL_BUY_FILL_PRICE_FIELD_NUMBER = 31;
    private PriceOuterClass$Price dayTotalBuyFillPrice_;
    public static final int DAY_TOTAL_SELL_FILL_PRICE_FIELD_NUMBER = 32;
    private PriceOuterClass$Price dayTotalSellFillPrice_;
    public static final int TOTAL_OVERNIGHT_PRICE_FIELD_NUMBER = 33;
    private PriceOuterClass$Price totalOvernightPrice_;
    public static final int RISK_STATUS_FIELD_NUMBER = 34;
    private int riskStatus_;
    public static final int MARGIN_TIME_FIELD_NUMBER = 35;
    private Timestamp marginTime_;
    public static final int ALERTING_MARGIN_FIELD_NUMBER = 36;
    private double alertingMargin_;
    public static final int ALERTING_TIME_FIELD_NUMBER = 37;
    private Timestamp alertingTime_;
    public static final int DAY_MARGIN_FIELD_NUMBER = 38;
    private double dayMargin_;
    public static final int FULL_MARGIN_FIELD_NUMBER = 39;
    private double fullMargin_;
    public static final int PRE_TRADE_MARGIN_FIELD_NUMBER = 40;
    private double preTradeMargin_;
    static final Account$AccountPosition DEFAULT_INSTANCE;
    private static volatile Parser PARSER;

    private Account$AccountPosition() {
    }

    @Override
    public String getAccountId() {
        return this.accountId_;
    }

    @Override
    public ByteString getAccountIdBytes() {
        return ByteString.copyFromUtf8(this.accountId_);
    }

    final void setAccountId(String newValue) {
        newValue.getClass();
        this.accountId_ = newValue;
    }

    final void clearAccountId() {
        this.accountId_ = getDefaultInstance().getAccountId();
    }

    final void setAccountIdBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.accountId_ = value.toStringUtf8();
    }

    @Override
    public String getExchangeId() {
        return this.exchangeId_;
    }

    @Override
    public ByteString getExchangeIdBytes() {
        return ByteString.copyFromUtf8(this.exchangeId_);
    }

    final void setExchangeId(String newValue) {
        newValue.getClass();
        this.exchangeId_ = newValue;
    }

    final void clearExchangeId() {
        this.exchangeId_ = getDefaultInstance().getExchangeId();
    }

    final void setExchangeIdBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.exchangeId_ = value.toStringUtf8();
    }

    @Override
    public String getContractId() {
        return this.contractId_;
    }

    @Override
    public ByteString getContractIdBytes() {
        return ByteString.copyFromUtf8(this.contractId_);
    }

    final void setContractId(String newValue) {
        newValue.getClass();
        this.contractId_ = newValue;
    }

    final void clearContractId() {
        this.contractId_ = getDefaultInstance().getContractId();
    }

    final void setContractIdBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.contractId_ = value.toStringUtf8();
    }

    @Override
    public String getMarketId() {
        return this.marketId_;
    }

    @Override
    public ByteString getMarketIdBytes() {
        return ByteString.copyFromUtf8(this.marketId_);
    }

    final void setMarketId(String newValue) {
        newValue.getClass();
        this.marketId_ = newValue;
    }

    final void clearMarketId() {
        this.marketId_ = getDefaultInstance().getMarketId();
    }

    final void setMarketIdBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.marketId_ = value.toStringUtf8();
    }

    @Override
    public int getBuys() {
        return this.buys_;
    }

    final void setBuys(int value) {
        this.buys_ = value;
    }

    final void clearBuys() {
        this.buys_ = 0;
    }

    @Override
    public int getSells() {
        return this.sells_;
    }

    final void setSells(int value) {
        this.sells_ = value;
    }

    final void clearSells() {
        this.sells_ = 0;
    }

    @Override
    public int getWorkingBuys() {
        return this.workingBuys_;
    }

    final void setWorkingBuys(int value) {
        this.workingBuys_ = value;
    }

    final void clearWorkingBuys() {
        this.workingBuys_ = 0;
    }

    @Override
    public int getWorkingSells() {
        return this.workingSells_;
    }

    final void setWorkingSells(int value) {
        this.workingSells_ = value;
    }

    final void clearWorkingSells() {
        this.workingSells_ = 0;
    }

    @Override
    public double getRpl() {
        return this.rpl_;
    }

    final void setRpl(double value) {
        this.rpl_ = value;
    }

    final void clearRpl() {
        this.rpl_ = 0.0d;
    }

    @Override
    public double getOvernightUpl() {
        return this.overnightUpl_;
    }

    final void setOvernightUpl(double value) {
        this.overnightUpl_ = value;
    }

    final void clearOvernightUpl() {
        this.overnightUpl_ = 0.0d;
    }

    @Override
    public double getMargin() {
        return this.margin_;
    }

    final void setMargin(double value) {
        this.margin_ = value;
    }

    final void clearMargin() {
        this.margin_ = 0.0d;
    }

    @Override
    public double getMp() {
        return this.mp_;
    }

    final void setMp(double value) {
        this.mp_ = value;
    }

    final void clearMp() {
        this.mp_ = 0.0d;
    }

    @Override
    public int getOvernightPosition() {
        return this.overnightPosition_;
    }

    final void setOvernightPosition(int value) {
        this.overnightPosition_ = value;
    }

    final void clearOvernightPosition() {
        this.overnightPosition_ = 0;
    }

    @Override
    public double getCurrencyRate() {
        return this.currencyRate_;
    }

    final void setCurrencyRate(double value) {
        this.currencyRate_ = value;
    }

    final void clearCurrencyRate() {
        this.currencyRate_ = 0.0d;
    }

    @Override
    public boolean hasTradeDate() {
        return (this.bitField0_ & 1) != 0;
    }

    @Override
    public Timestamp getTradeDate() {
        Timestamp timestamp = this.tradeDate_;
        return timestamp == null ? Timestamp.getDefaultInstance() : timestamp;
    }

    final void setTradeDate(Timestamp value) {
        ((Object) value).getClass();
        this.tradeDate_ = value;
        this.bitField0_ |= 1;
    }

    final void mergeTradeDate(Timestamp value) {
        ((Object) value).getClass();
        Timestamp timestamp = this.tradeDate_;
        if (timestamp == null || timestamp == Timestamp.getDefaultInstance()) {
            this.tradeDate_ = value;
        } else {
            this.tradeDate_ = (Timestamp) ((Timestamp$Builder) (Object) Timestamp.newBuilder(this.tradeDate_).mergeFrom(value)).buildPartial();
        }
        this.bitField0_ |= 1;
    }

    final void clearTradeDate() {
        this.tradeDate_ = null;
        this.bitField0_ &= -2;
    }

    @Override
    public double getPremium() {
        return this.premium_;
    }

    final void setPremium(double value) {
        this.premium_ = value;
    }

    final void clearPremium() {
        this.premium_ = 0.0d;
    }

    @Override
    public int getTotalOpenVolume() {
        return this.totalOpenVolume_;
    }

    final void setTotalOpenVolume(int value) {
        this.totalOpenVolume_ = value;
    }

    final void clearTotalOpenVolume() {
        this.totalOpenVolume_ = 0;
    }

    @Override
    public double getFeesAndCommissions() {
        return this.feesAndCommissions_;
    }

    final void setFeesAndCommissions(double value) {
        this.feesAndCommissions_ = value;
    }

    final void clearFeesAndCommissions() {
        this.feesAndCommissions_ = 0.0d;
    }

    @Override
    public double getLongMp() {
        return this.longMp_;
    }

    final void setLongMp(double value) {
        this.longMp_ = value;
    }

    final void clearLongMp() {
        this.longMp_ = 0.0d;
    }

    @Override
    public double getShortMp() {
        return this.shortMp_;
    }

    final void setShortMp(double value) {
        this.shortMp_ = value;
    }

    final void clearShortMp() {
        this.shortMp_ = 0.0d;
    }

    @Override
    public int getPrevPosition() {
        return this.prevPosition_;
    }

    final void setPrevPosition(int value) {
        this.prevPosition_ = value;
    }

    final void clearPrevPosition() {
        this.prevPosition_ = 0;
    }

    @Override
    public double getPrevMargin() {
        return this.prevMargin_;
    }

    final void setPrevMargin(double value) {
        this.prevMargin_ = value;
    }

    final void clearPrevMargin() {
        this.prevMargin_ = 0.0d;
    }

    @Override
    public double getPrevRpl() {
        return this.prevRpl_;
    }

    final void setPrevRpl(double value) {
        this.prevRpl_ = value;
    }

    final void clearPrevRpl() {
        this.prevRpl_ = 0.0d;
    }

    @Override
    public double getPrevUpl() {
        return this.prevUpl_;
    }

    final void setPrevUpl(double value) {
        this.prevUpl_ = value;
    }

    final void clearPrevUpl() {
        this.prevUpl_ = 0.0d;
    }

    @Override
    public int getDayBuys() {
        return this.dayBuys_;
    }

    final void setDayBuys(int value) {
        this.dayBuys_ = value;
    }

    final void clearDayBuys() {
        this.dayBuys_ = 0;
    }

    @Override
    public int getDaySells() {
        return this.daySells_;
    }

    final void setDaySells(int value) {
        this.daySells_ = value;
    }

    final void clearDaySells() {
        this.daySells_ = 0;
    }

    @Override
    public boolean hasAverageOpenPrice() {
        return (this.bitField0_ & 2) != 0;
    }

    @Override
    public PriceOuterClass$Price getAverageOpenPrice() {
        PriceOuterClass$Price price = this.averageOpenPrice_;
        return price == null ? PriceOuterClass$Price.getDefaultInstance() : price;
    }

    final void setAverageOpenPrice(PriceOuterClass$Price value) {
        ((Object) value).getClass();
        this.averageOpenPrice_ = value;
        this.bitField0_ |= 2;
    }

    final void mergeAverageOpenPrice(PriceOuterClass$Price value) {
        ((Object) value).getClass();
        PriceOuterClass$Price price = this.averageOpenPrice_;
        if (price == null || price == PriceOuterClass$Price.getDefaultInstance()) {
            this.averageOpenPrice_ = value;
        } else {
            this.averageOpenPrice_ = (PriceOuterClass$Price) ((PriceOuterClass$Price$Builder) PriceOuterClass$Price.newBuilder(this.averageOpenPrice_).mergeFrom(value)).buildPartial();
        }
        this.bitField0_ |= 2;
    }

    final void clearAverageOpenPrice() {
        this.averageOpenPrice_ = null;
        this.bitField0_ &= -3;
    }

    @Override
    public boolean hasTotalOpenPrice() {
        return (this.bitField0_ & 4) != 0;
    }

    @Override
    public PriceOuterClass$Price getTotalOpenPrice() {
        PriceOuterClass$Price price = this.totalOpenPrice_;
        return price == null ? PriceOuterClass$Price.getDefaultInstance() : price;
    }

    final void setTotalOpenPrice(PriceOuterClass$Price value) {
        ((Object) value).getClass();
        this.totalOpenPrice_ = value;
        this.bitField0_ |= 4;
    }

    final void mergeTotalOpenPrice(PriceOuterClass$Price value) {
        ((Object) value).getClass();
        PriceOuterClass$Price price = this.totalOpenPrice_;
        if (price == null || price == PriceOuterClass$Price.getDefaultInstance()) {
            this.totalOpenPrice_ = value;
        } else {
            this.totalOpenPrice_ = (PriceOuterClass$Price) ((PriceOuterClass$Price$Builder) PriceOuterClass$Price.newBuilder(this.totalOpenPrice_).mergeFrom(value)).buildPartial();
        }
        this.bitField0_ |= 4;
    }

    final void clearTotalOpenPrice() {
        this.totalOpenPrice_ = null;
        this.bitField0_ &= -5;
    }

    @Override
    public boolean hasTotalBuyFillPrice() {
        return (this.bitField0_ & 8) != 0;
    }

    @Override
    public PriceOuterClass$Price getTotalBuyFillPrice() {
        PriceOuterClass$Price price = this.totalBuyFillPrice_;
        return price == null ? PriceOuterClass$Price.getDefaultInstance() : price;
    }

    final void setTotalBuyFillPrice(PriceOuterClass$Price value) {
        ((Object) value).getClass();
        this.totalBuyFillPrice_ = value;
        this.bitField0_ |= 8;
    }

    final void mergeTotalBuyFillPrice(PriceOuterClass$Price value) {
        ((Object) value).getClass();
        PriceOuterClass$Price price = this.totalBuyFillPrice_;
        if (price == null || price == PriceOuterClass$Price.getDefaultInstance()) {
            this.totalBuyFillPrice_ = value;
        } else {
            this.totalBuyFillPrice_ = (PriceOuterClass$Price) ((PriceOuterClass$Price$Builder) PriceOuterClass$Price.newBuilder(this.totalBuyFillPrice_).mergeFrom(value)).buildPartial();
        }
        this.bitField0_ |= 8;
    }

    final void clearTotalBuyFillPrice() {
        this.totalBuyFillPrice_ = null;
        this.bitField0_ &= -9;
    }

    @Override
    public boolean hasTotalSellFillPrice() {
        return (this.bitField0_ & 16) != 0;
    }

    @Override
    public PriceOuterClass$Price getTotalSellFillPrice() {
        PriceOuterClass$Price price = this.totalSellFillPrice_;
        return price == null ? PriceOuterClass$Price.getDefaultInstance() : price;
    }

    final void setTotalSellFillPrice(PriceOuterClass$Price value) {
        ((Object) value).getClass();
        this.totalSellFillPrice_ = value;
        this.bitField0_ |= 16;
    }

    final void mergeTotalSellFillPrice(PriceOuterClass$Price value) {
        ((Object) value).getClass();
        PriceOuterClass$Price price = this.totalSellFillPrice_;
        if (price == null || price == PriceOuterClass$Price.getDefaultInstance()) {
            this.totalSellFillPrice_ = value;
        } else {
            this.totalSellFillPrice_ = (PriceOuterClass$Price) ((PriceOuterClass$Price$Builder) PriceOuterClass$Price.newBuilder(this.totalSellFillPrice_).mergeFrom(value)).buildPartial();
        }
        this.bitField0_ |= 16;
    }

    final void clearTotalSellFillPrice() {
        this.totalSellFillPrice_ = null;
        this.bitField0_ &= -17;
    }

    @Override
    public boolean hasDayTotalBuyFillPrice() {
        return (this.bitField0_ & 32) != 0;
    }

    @Override
    public PriceOuterClass$Price getDayTotalBuyFillPrice() {
        PriceOuterClass$Price price = this.dayTotalBuyFillPrice_;
        return price == null ? PriceOuterClass$Price.getDefaultInstance() : price;
    }

    final void setDayTotalBuyFillPrice(PriceOuterClass$Price value) {
        ((Object) value).getClass();
        this.dayTotalBuyFillPrice_ = value;
        this.bitField0_ |= 32;
    }

    final void mergeDayTotalBuyFillPrice(PriceOuterClass$Price value) {
        ((Object) value).getClass();
        PriceOuterClass$Price price = this.dayTotalBuyFillPrice_;
        if (price == null || price == PriceOuterClass$Price.getDefaultInstance()) {
            this.dayTotalBuyFillPrice_ = value;
        } else {
            this.dayTotalBuyFillPrice_ = (PriceOuterClass$Price) ((PriceOuterClass$Price$Builder) PriceOuterClass$Price.newBuilder(this.dayTotalBuyFillPrice_).mergeFrom(value)).buildPartial();
        }
        this.bitField0_ |= 32;
    }

    final void clearDayTotalBuyFillPrice() {
        this.dayTotalBuyFillPrice_ = null;
        this.bitField0_ &= -33;
    }

    @Override
    public boolean hasDayTotalSellFillPrice() {
        return (this.bitField0_ & 64) != 0;
    }

    @Override
    public PriceOuterClass$Price getDayTotalSellFillPrice() {
        PriceOuterClass$Price price = this.dayTotalSellFillPrice_;
        return price == null ? PriceOuterClass$Price.getDefaultInstance() : price;
    }

    final void setDayTotalSellFillPrice(PriceOuterClass$Price value) {
        ((Object) value).getClass();
        this.dayTotalSellFillPrice_ = value;
        this.bitField0_ |= 64;
    }

    final void mergeDayTotalSellFillPrice(PriceOuterClass$Price value) {
        ((Object) value).getClass();
        PriceOuterClass$Price price = this.dayTotalSellFillPrice_;
        if (price == null || price == PriceOuterClass$Price.getDefaultInstance()) {
            this.dayTotalSellFillPrice_ = value;
        } else {
            this.dayTotalSellFillPrice_ = (PriceOuterClass$Price) ((PriceOuterClass$Price$Builder) PriceOuterClass$Price.newBuilder(this.dayTotalSellFillPrice_).mergeFrom(value)).buildPartial();
        }
        this.bitField0_ |= 64;
    }

    final void clearDayTotalSellFillPrice() {
        this.dayTotalSellFillPrice_ = null;
        this.bitField0_ &= -65;
    }

    @Override
    public boolean hasTotalOvernightPrice() {
        return (this.bitField0_ & 128) != 0;
    }

    @Override
    public PriceOuterClass$Price getTotalOvernightPrice() {
        PriceOuterClass$Price price = this.totalOvernightPrice_;
        return price == null ? PriceOuterClass$Price.getDefaultInstance() : price;
    }

    final void setTotalOvernightPrice(PriceOuterClass$Price value) {
        ((Object) value).getClass();
        this.totalOvernightPrice_ = value;
        this.bitField0_ |= 128;
    }

    final void mergeTotalOvernightPrice(PriceOuterClass$Price value) {
        ((Object) value).getClass();
        PriceOuterClass$Price price = this.totalOvernightPrice_;
        if (price == null || price == PriceOuterClass$Price.getDefaultInstance()) {
            this.totalOvernightPrice_ = value;
        } else {
            this.totalOvernightPrice_ = (PriceOuterClass$Price) ((PriceOuterClass$Price$Builder) PriceOuterClass$Price.newBuilder(this.totalOvernightPrice_).mergeFrom(value)).buildPartial();
        }
        this.bitField0_ |= 128;
    }

    final void clearTotalOvernightPrice() {
        this.totalOvernightPrice_ = null;
        this.bitField0_ &= -129;
    }

    @Override
    public int getRiskStatusValue() {
        return this.riskStatus_;
    }

    @Override
    public Enums$ContractRiskStatus getRiskStatus() {
        Enums$ContractRiskStatus result = Enums$ContractRiskStatus.forNumber(this.riskStatus_);
        return result == null ? Enums$ContractRiskStatus.UNRECOGNIZED : result;
    }

    final void setRiskStatusValue(int value) {
        this.riskStatus_ = value;
    }

    final void setRiskStatus(Enums$ContractRiskStatus value) {
        this.riskStatus_ = value.getNumber();
    }

    final void clearRiskStatus() {
        this.riskStatus_ = 0;
    }

    @Override
    public boolean hasMarginTime() {
        return (this.bitField0_ & 256) != 0;
    }

    @Override
    public Timestamp getMarginTime() {
        Timestamp timestamp = this.marginTime_;
        return timestamp == null ? Timestamp.getDefaultInstance() : timestamp;
    }

    final void setMarginTime(Timestamp value) {
        ((Object) value).getClass();
        this.marginTime_ = value;
        this.bitField0_ |= 256;
    }

    final void mergeMarginTime(Timestamp value) {
        ((Object) value).getClass();
        Timestamp timestamp = this.marginTime_;
        if (timestamp == null || timestamp == Timestamp.getDefaultInstance()) {
            this.marginTime_ = value;
        } else {
            this.marginTime_ = (Timestamp) ((Timestamp$Builder) (Object) Timestamp.newBuilder(this.marginTime_).mergeFrom(value)).buildPartial();
        }
        this.bitField0_ |= 256;
    }

    final void clearMarginTime() {
        this.marginTime_ = null;
        this.bitField0_ &= -257;
    }

    @Override
    public double getAlertingMargin() {
        return this.alertingMargin_;
    }

    final void setAlertingMargin(double value) {
        this.alertingMargin_ = value;
    }

    final void clearAlertingMargin() {
        this.alertingMargin_ = 0.0d;
    }

    @Override
    public boolean hasAlertingTime() {
        return (this.bitField0_ & 512) != 0;
    }

    @Override
    public Timestamp getAlertingTime() {
        Timestamp timestamp = this.alertingTime_;
        return timestamp == null ? Timestamp.getDefaultInstance() : timestamp;
    }

    final void setAlertingTime(Timestamp value) {
        ((Object) value).getClass();
        this.alertingTime_ = value;
        this.bitField0_ |= 512;
    }

    final void mergeAlertingTime(Timestamp value) {
        ((Object) value).getClass();
        Timestamp timestamp = this.alertingTime_;
        if (timestamp == null || timestamp == Timestamp.getDefaultInstance()) {
            this.alertingTime_ = value;
        } else {
            this.alertingTime_ = (Timestamp) ((Timestamp$Builder) (Object) Timestamp.newBuilder(this.alertingTime_).mergeFrom(value)).buildPartial();
        }
        this.bitField0_ |= 512;
    }

    final void clearAlertingTime() {
        this.alertingTime_ = null;
        this.bitField0_ &= -513;
    }

    @Override
    public double getDayMargin() {
        return this.dayMargin_;
    }

    final void setDayMargin(double value) {
        this.dayMargin_ = value;
    }

    final void clearDayMargin() {
        this.dayMargin_ = 0.0d;
    }

    @Override
    public double getFullMargin() {
        return this.fullMargin_;
    }

    final void setFullMargin(double value) {
        this.fullMargin_ = value;
    }

    final void clearFullMargin() {
        this.fullMargin_ = 0.0d;
    }

    @Override
    public double getPreTradeMargin() {
        return this.preTradeMargin_;
    }

    final void setPreTradeMargin(double value) {
        this.preTradeMargin_ = value;
    }

    final void clearPreTradeMargin() {
        this.preTradeMargin_ = 0.0d;
    }

    public static Account$AccountPosition parseFrom(ByteBuffer data) {
        return (Account$AccountPosition) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Account$AccountPosition parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) {
        return (Account$AccountPosition) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Account$AccountPosition parseFrom(ByteString data) {
        return (Account$AccountPosition) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Account$AccountPosition parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) {
        return (Account$AccountPosition) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Account$AccountPosition parseFrom(byte[] data) {
        return (Account$AccountPosition) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Account$AccountPosition parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) {
        return (Account$AccountPosition) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Account$AccountPosition parseFrom(InputStream input) {
        return (Account$AccountPosition) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Account$AccountPosition parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) {
        return (Account$AccountPosition) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Account$AccountPosition parseDelimitedFrom(InputStream input) {
        return (Account$AccountPosition) parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Account$AccountPosition parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) {
        return (Account$AccountPosition) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Account$AccountPosition parseFrom(CodedInputStream input) {
        return (Account$AccountPosition) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Account$AccountPosition parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        return (Account$AccountPosition) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Account$AccountPosition$Builder newBuilder() {
        return (Account$AccountPosition$Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Account$AccountPosition$Builder newBuilder(Account$AccountPosition prototype) {
        return (Account$AccountPosition$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    protected final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Account$AccountPosition();
            case NEW_BUILDER:
                return new Account$AccountPosition$Builder();
            case BUILD_MESSAGE_INFO: {
                Object[] objects = {"bitField0_", "accountId_", "exchangeId_", "contractId_", "marketId_", "buys_", "sells_", "workingBuys_", "workingSells_", "rpl_", "overnightUpl_", "margin_", "mp_", "overnightPosition_", "currencyRate_", "tradeDate_", "premium_", "totalOpenVolume_", "feesAndCommissions_", "longMp_", "shortMp_", "prevPosition_", "prevMargin_", "prevRpl_", "prevUpl_", "dayBuys_", "daySells_", "averageOpenPrice_", "totalOpenPrice_", "totalBuyFillPrice_", "totalSellFillPrice_", "dayTotalBuyFillPrice_", "dayTotalSellFillPrice_", "totalOvernightPrice_", "riskStatus_", "marginTime_", "alertingMargin_", "alertingTime_", "dayMargin_", "fullMargin_", "preTradeMargin_"};
                return newMessageInfo(DEFAULT_INSTANCE, "\0(\0\u0001\u0001((\0\0\0\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0004\u0006\u0004\u0007\u0004\b\u0004\t\0\n\0\u000b\0\f\0\r\u0004\u000e\0\u000f\u1009\0\u0010\0\u0011\u0004\u0012\0\u0013\0\u0014\0\u0015\u0004\u0016\0\u0017\0\u0018\0\u0019\u0004\u001a\u0004\u001b\u1009\u0001\u001c\u1009\u0002\u001d\u1009\u0003\u001e\u1009\u0004\u001f\u1009\u0005 \u1009\u0006!\u1009\u0007\"\f#\u1009\b$\0%\u1009\t&\0'\0(\0", objects);
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER: {
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (Account$AccountPosition.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite$DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            default:
                throw null;
        }
    }

    static {
        Account$AccountPosition defaultInstance = new Account$AccountPosition();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(Account$AccountPosition.class, defaultInstance);
    }

    public static Account$AccountPosition getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
