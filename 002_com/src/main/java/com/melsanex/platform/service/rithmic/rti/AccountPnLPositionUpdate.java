package com.melsanex.platform.service.rithmic.rti;

import com.melsanex.platform.service.rithmic.protocol.AccountPnlPositionUpdate.AccountPnLPositionUpdateOrBuilder;

public final class AccountPnLPositionUpdate extends com.google.protobuf.GeneratedMessageLite<AccountPnLPositionUpdate, AccountPnLPositionUpdate.Builder> implements AccountPnLPositionUpdateOrBuilder {
    private AccountPnLPositionUpdate() {
        this.fcmId_ = "";
        this.ibId_ = "";
        this.accountId_ = "";
        this.openLongOptionsValue_ = "";
        this.openShortOptionsValue_ = "";
        this.closedOptionsValue_ = "";
        this.optionCashReserved_ = "";
        this.rmsAccountCommission_ = "";
        this.openPositionPnl_ = "";
        this.closedPositionPnl_ = "";
        this.excessBuyMargin_ = "";
        this.marginBalance_ = "";
        this.minMarginBalance_ = "";
        this.minAccountBalance_ = "";
        this.accountBalance_ = "";
        this.cashOnHand_ = "";
        this.optionClosedPnl_ = "";
        this.percentMaximumAllowableLoss_ = "";
        this.optionOpenPnl_ = "";
        this.mtmAccount_ = "";
        this.availableBuyingPower_ = "";
        this.usedBuyingPower_ = "";
        this.reservedBuyingPower_ = "";
        this.excessSellMargin_ = "";
        this.dayOpenPnl_ = "";
        this.dayClosedPnl_ = "";
        this.dayPnl_ = "";
        this.dayOpenPnlOffset_ = "";
        this.dayClosedPnlOffset_ = "";
    }

    private int bitField0_;
    private int bitField1_;
    public final boolean hasTemplateId() {
        return (this.bitField0_ & 1) != 0;
    }

    public final int getTemplateId() {
        return this.templateId_;
    }

    final void setTemplateId(int value) {
        this.bitField0_ = (this.bitField0_ | 1);
        this.templateId_ = value;
    }

    final void clearTemplateId() {
        this.bitField0_ = (this.bitField0_ & -2);
        this.templateId_ = 0;
    }

    private int templateId_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    public final boolean hasIsSnapshot() {
        return (this.bitField0_ & 2) != 0;
    }

    public final boolean getIsSnapshot() {
        return this.isSnapshot_;
    }

    final void setIsSnapshot(boolean value) {
        this.bitField0_ = (this.bitField0_ | 2);
        this.isSnapshot_ = value;
    }

    final void clearIsSnapshot() {
        this.bitField0_ = (this.bitField0_ & -3);
        this.isSnapshot_ = false;
    }

    private boolean isSnapshot_;
    public static final int IS_SNAPSHOT_FIELD_NUMBER = 110121;
    public final boolean hasFcmId() {
        return (this.bitField0_ & 4) != 0;
    }

    public final String getFcmId() {
        return this.fcmId_;
    }

    public final com.google.protobuf.ByteString getFcmIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(this.fcmId_);
    }

    final void setFcmId(String value) {
        value.getClass();
        this.bitField0_ = (this.bitField0_ | 4);
        this.fcmId_ = value;
    }

    final void clearFcmId() {
        this.bitField0_ = (this.bitField0_ & -5);
        this.fcmId_ = getDefaultInstance().getFcmId();
    }

    final void setFcmIdBytes(com.google.protobuf.ByteString value) {
        this.fcmId_ = value.toStringUtf8();
        this.bitField0_ = (this.bitField0_ | 4);
    }

    private java.lang.String fcmId_;
    public static final int FCM_ID_FIELD_NUMBER = 154013;
    public final boolean hasIbId() {
        return (this.bitField0_ & 8) != 0;
    }

    public final String getIbId() {
        return this.ibId_;
    }

    public final com.google.protobuf.ByteString getIbIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(this.ibId_);
    }

    final void setIbId(String value) {
        value.getClass();
        this.bitField0_ = (this.bitField0_ | 8);
        this.ibId_ = value;
    }

    final void clearIbId() {
        this.bitField0_ = (this.bitField0_ & -9);
        this.ibId_ = getDefaultInstance().getIbId();
    }

    final void setIbIdBytes(com.google.protobuf.ByteString value) {
        this.ibId_ = value.toStringUtf8();
        this.bitField0_ = (this.bitField0_ | 8);
    }

    private java.lang.String ibId_;
    public static final int IB_ID_FIELD_NUMBER = 154014;
    public final boolean hasAccountId() {
        return (this.bitField0_ & 16) != 0;
    }

    public final String getAccountId() {
        return this.accountId_;
    }

    public final com.google.protobuf.ByteString getAccountIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(this.accountId_);
    }

    final void setAccountId(String value) {
        value.getClass();
        this.bitField0_ = (this.bitField0_ | 16);
        this.accountId_ = value;
    }

    final void clearAccountId() {
        this.bitField0_ = (this.bitField0_ & -17);
        this.accountId_ = getDefaultInstance().getAccountId();
    }

    final void setAccountIdBytes(com.google.protobuf.ByteString value) {
        this.accountId_ = value.toStringUtf8();
        this.bitField0_ = (this.bitField0_ | 16);
    }

    private java.lang.String accountId_;
    public static final int ACCOUNT_ID_FIELD_NUMBER = 154008;
    public final boolean hasFillBuyQty() {
        return (this.bitField0_ & 32) != 0;
    }

    public final int getFillBuyQty() {
        return this.fillBuyQty_;
    }

    final void setFillBuyQty(int value) {
        this.bitField0_ = (this.bitField0_ | 32);
        this.fillBuyQty_ = value;
    }

    final void clearFillBuyQty() {
        this.bitField0_ = (this.bitField0_ & -33);
        this.fillBuyQty_ = 0;
    }

    private int fillBuyQty_;
    public static final int FILL_BUY_QTY_FIELD_NUMBER = 154041;
    public final boolean hasFillSellQty() {
        return (this.bitField0_ & 64) != 0;
    }

    public final int getFillSellQty() {
        return this.fillSellQty_;
    }

    final void setFillSellQty(int value) {
        this.bitField0_ = (this.bitField0_ | 64);
        this.fillSellQty_ = value;
    }

    final void clearFillSellQty() {
        this.bitField0_ = (this.bitField0_ & -65);
        this.fillSellQty_ = 0;
    }

    private int fillSellQty_;
    public static final int FILL_SELL_QTY_FIELD_NUMBER = 154042;
    public final boolean hasOrderBuyQty() {
        return (this.bitField0_ & 128) != 0;
    }

    public final int getOrderBuyQty() {
        return this.orderBuyQty_;
    }

    final void setOrderBuyQty(int value) {
        this.bitField0_ = (this.bitField0_ | 128);
        this.orderBuyQty_ = value;
    }

    final void clearOrderBuyQty() {
        this.bitField0_ = (this.bitField0_ & -129);
        this.orderBuyQty_ = 0;
    }

    private int orderBuyQty_;
    public static final int ORDER_BUY_QTY_FIELD_NUMBER = 154037;
    public final boolean hasOrderSellQty() {
        return (this.bitField0_ & 256) != 0;
    }

    public final int getOrderSellQty() {
        return this.orderSellQty_;
    }

    final void setOrderSellQty(int value) {
        this.bitField0_ = (this.bitField0_ | 256);
        this.orderSellQty_ = value;
    }

    final void clearOrderSellQty() {
        this.bitField0_ = (this.bitField0_ & -257);
        this.orderSellQty_ = 0;
    }

    private int orderSellQty_;
    public static final int ORDER_SELL_QTY_FIELD_NUMBER = 154038;
    public final boolean hasBuyQty() {
        return (this.bitField0_ & 512) != 0;
    }

    public final int getBuyQty() {
        return this.buyQty_;
    }

    final void setBuyQty(int value) {
        this.bitField0_ = (this.bitField0_ | 512);
        this.buyQty_ = value;
    }

    final void clearBuyQty() {
        this.bitField0_ = (this.bitField0_ & -513);
        this.buyQty_ = 0;
    }

    private int buyQty_;
    public static final int BUY_QTY_FIELD_NUMBER = 154260;
    public final boolean hasSellQty() {
        return (this.bitField0_ & 1024) != 0;
    }

    public final int getSellQty() {
        return this.sellQty_;
    }

    final void setSellQty(int value) {
        this.bitField0_ = (this.bitField0_ | 1024);
        this.sellQty_ = value;
    }

    final void clearSellQty() {
        this.bitField0_ = (this.bitField0_ & -1025);
        this.sellQty_ = 0;
    }

    private int sellQty_;
    public static final int SELL_QTY_FIELD_NUMBER = 154261;
    public final boolean hasOpenLongOptionsValue() {
        return (this.bitField0_ & 2048) != 0;
    }

    public final String getOpenLongOptionsValue() {
        return this.openLongOptionsValue_;
    }

    public final com.google.protobuf.ByteString getOpenLongOptionsValueBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(this.openLongOptionsValue_);
    }

    final void setOpenLongOptionsValue(String value) {
        value.getClass();
        this.bitField0_ = (this.bitField0_ | 2048);
        this.openLongOptionsValue_ = value;
    }

    final void clearOpenLongOptionsValue() {
        this.bitField0_ = (this.bitField0_ & -2049);
        this.openLongOptionsValue_ = getDefaultInstance().getOpenLongOptionsValue();
    }

    final void setOpenLongOptionsValueBytes(com.google.protobuf.ByteString value) {
        this.openLongOptionsValue_ = value.toStringUtf8();
        this.bitField0_ = (this.bitField0_ | 2048);
    }

    private java.lang.String openLongOptionsValue_;
    public static final int OPEN_LONG_OPTIONS_VALUE_FIELD_NUMBER = 157105;
    public final boolean hasOpenShortOptionsValue() {
        return (this.bitField0_ & 4096) != 0;
    }

    public final String getOpenShortOptionsValue() {
        return this.openShortOptionsValue_;
    }

    public final com.google.protobuf.ByteString getOpenShortOptionsValueBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(this.openShortOptionsValue_);
    }

    final void setOpenShortOptionsValue(String value) {
        value.getClass();
        this.bitField0_ = (this.bitField0_ | 4096);
        this.openShortOptionsValue_ = value;
    }

    final void clearOpenShortOptionsValue() {
        this.bitField0_ = (this.bitField0_ & -4097);
        this.openShortOptionsValue_ = getDefaultInstance().getOpenShortOptionsValue();
    }

    final void setOpenShortOptionsValueBytes(com.google.protobuf.ByteString value) {
        this.openShortOptionsValue_ = value.toStringUtf8();
        this.bitField0_ = (this.bitField0_ | 4096);
    }

    private java.lang.String openShortOptionsValue_;
    public static final int OPEN_SHORT_OPTIONS_VALUE_FIELD_NUMBER = 157106;
    public final boolean hasClosedOptionsValue() {
        return (this.bitField0_ & 8192) != 0;
    }

    public final String getClosedOptionsValue() {
        return this.closedOptionsValue_;
    }

    public final com.google.protobuf.ByteString getClosedOptionsValueBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(this.closedOptionsValue_);
    }

    final void setClosedOptionsValue(String value) {
        value.getClass();
        this.bitField0_ = (this.bitField0_ | 8192);
        this.closedOptionsValue_ = value;
    }

    final void clearClosedOptionsValue() {
        this.bitField0_ = (this.bitField0_ & -8193);
        this.closedOptionsValue_ = getDefaultInstance().getClosedOptionsValue();
    }

    final void setClosedOptionsValueBytes(com.google.protobuf.ByteString value) {
        this.closedOptionsValue_ = value.toStringUtf8();
        this.bitField0_ = (this.bitField0_ | 8192);
    }

    private java.lang.String closedOptionsValue_;
    public static final int CLOSED_OPTIONS_VALUE_FIELD_NUMBER = 157107;
    public final boolean hasOptionCashReserved() {
        return (this.bitField0_ & 16384) != 0;
    }

    public final String getOptionCashReserved() {
        return this.optionCashReserved_;
    }

    public final com.google.protobuf.ByteString getOptionCashReservedBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(this.optionCashReserved_);
    }

    final void setOptionCashReserved(String value) {
        value.getClass();
        this.bitField0_ = (this.bitField0_ | 16384);
        this.optionCashReserved_ = value;
    }

    final void clearOptionCashReserved() {
        this.bitField0_ = (this.bitField0_ & -16385);
        this.optionCashReserved_ = getDefaultInstance().getOptionCashReserved();
    }

    final void setOptionCashReservedBytes(com.google.protobuf.ByteString value) {
        this.optionCashReserved_ = value.toStringUtf8();
        this.bitField0_ = (this.bitField0_ | 16384);
    }

    private java.lang.String optionCashReserved_;
    public static final int OPTION_CASH_RESERVED_FIELD_NUMBER = 157111;
    public final boolean hasRmsAccountCommission() {
        return (this.bitField0_ & 32768) != 0;
    }

    public final String getRmsAccountCommission() {
        return this.rmsAccountCommission_;
    }

    public final com.google.protobuf.ByteString getRmsAccountCommissionBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(this.rmsAccountCommission_);
    }

    final void setRmsAccountCommission(String value) {
        value.getClass();
        this.bitField0_ = (this.bitField0_ | 32768);
        this.rmsAccountCommission_ = value;
    }

    final void clearRmsAccountCommission() {
        this.bitField0_ = (this.bitField0_ & -32769);
        this.rmsAccountCommission_ = getDefaultInstance().getRmsAccountCommission();
    }

    final void setRmsAccountCommissionBytes(com.google.protobuf.ByteString value) {
        this.rmsAccountCommission_ = value.toStringUtf8();
        this.bitField0_ = (this.bitField0_ | 32768);
    }

    private java.lang.String rmsAccountCommission_;
    public static final int RMS_ACCOUNT_COMMISSION_FIELD_NUMBER = 157113;
    public final boolean hasOpenPositionPnl() {
        return (this.bitField0_ & 65536) != 0;
    }

    public final String getOpenPositionPnl() {
        return this.openPositionPnl_;
    }

    public final com.google.protobuf.ByteString getOpenPositionPnlBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(this.openPositionPnl_);
    }

    final void setOpenPositionPnl(String value) {
        value.getClass();
        this.bitField0_ = (this.bitField0_ | 65536);
        this.openPositionPnl_ = value;
    }

    final void clearOpenPositionPnl() {
        this.bitField0_ = (this.bitField0_ & -65537);
        this.openPositionPnl_ = getDefaultInstance().getOpenPositionPnl();
    }

    final void setOpenPositionPnlBytes(com.google.protobuf.ByteString value) {
        this.openPositionPnl_ = value.toStringUtf8();
        this.bitField0_ = (this.bitField0_ | 65536);
    }

    private java.lang.String openPositionPnl_;
    public static final int OPEN_POSITION_PNL_FIELD_NUMBER = 156961;
    public final boolean hasOpenPositionQuantity() {
        return (this.bitField0_ & 131072) != 0;
    }

    public final int getOpenPositionQuantity() {
        return this.openPositionQuantity_;
    }

    final void setOpenPositionQuantity(int value) {
        this.bitField0_ = (this.bitField0_ | 131072);
        this.openPositionQuantity_ = value;
    }

    final void clearOpenPositionQuantity() {
        this.bitField0_ = (this.bitField0_ & -131073);
        this.openPositionQuantity_ = 0;
    }

    private int openPositionQuantity_;
    public static final int OPEN_POSITION_QUANTITY_FIELD_NUMBER = 156962;
    public final boolean hasClosedPositionPnl() {
        return (this.bitField0_ & 262144) != 0;
    }

    public final String getClosedPositionPnl() {
        return this.closedPositionPnl_;
    }

    public final com.google.protobuf.ByteString getClosedPositionPnlBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(this.closedPositionPnl_);
    }

    final void setClosedPositionPnl(String value) {
        value.getClass();
        this.bitField0_ = (this.bitField0_ | 262144);
        this.closedPositionPnl_ = value;
    }

    final void clearClosedPositionPnl() {
        this.bitField0_ = (this.bitField0_ & -262145);
        this.closedPositionPnl_ = getDefaultInstance().getClosedPositionPnl();
    }

    final void setClosedPositionPnlBytes(com.google.protobuf.ByteString value) {
        this.closedPositionPnl_ = value.toStringUtf8();
        this.bitField0_ = (this.bitField0_ | 262144);
    }

    private java.lang.String closedPositionPnl_;
    public static final int CLOSED_POSITION_PNL_FIELD_NUMBER = 156963;
    public final boolean hasClosedPositionQuantity() {
        return (this.bitField0_ & 524288) != 0;
    }

    public final int getClosedPositionQuantity() {
        return this.closedPositionQuantity_;
    }

    final void setClosedPositionQuantity(int value) {
        this.bitField0_ = (this.bitField0_ | 524288);
        this.closedPositionQuantity_ = value;
    }

    final void clearClosedPositionQuantity() {
        this.bitField0_ = (this.bitField0_ & -524289);
        this.closedPositionQuantity_ = 0;
    }

    private int closedPositionQuantity_;
    public static final int CLOSED_POSITION_QUANTITY_FIELD_NUMBER = 156964;
    public final boolean hasNetQuantity() {
        return (this.bitField0_ & 1048576) != 0;
    }

    public final int getNetQuantity() {
        return this.netQuantity_;
    }

    final void setNetQuantity(int value) {
        this.bitField0_ = (this.bitField0_ | 1048576);
        this.netQuantity_ = value;
    }

    final void clearNetQuantity() {
        this.bitField0_ = (this.bitField0_ & -1048577);
        this.netQuantity_ = 0;
    }

    private int netQuantity_;
    public static final int NET_QUANTITY_FIELD_NUMBER = 156967;
    public final boolean hasExcessBuyMargin() {
        return (this.bitField0_ & 2097152) != 0;
    }

    public final String getExcessBuyMargin() {
        return this.excessBuyMargin_;
    }

    public final com.google.protobuf.ByteString getExcessBuyMarginBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(this.excessBuyMargin_);
    }

    final void setExcessBuyMargin(String value) {
        value.getClass();
        this.bitField0_ = (this.bitField0_ | 2097152);
        this.excessBuyMargin_ = value;
    }

    final void clearExcessBuyMargin() {
        this.bitField0_ = (this.bitField0_ & -2097153);
        this.excessBuyMargin_ = getDefaultInstance().getExcessBuyMargin();
    }

    final void setExcessBuyMarginBytes(com.google.protobuf.ByteString value) {
        this.excessBuyMargin_ = value.toStringUtf8();
        this.bitField0_ = (this.bitField0_ | 2097152);
    }

    private java.lang.String excessBuyMargin_;
    public static final int EXCESS_BUY_MARGIN_FIELD_NUMBER = 156991;
    public final boolean hasMarginBalance() {
        return (this.bitField0_ & 4194304) != 0;
    }

    public final String getMarginBalance() {
        return this.marginBalance_;
    }

    public final com.google.protobuf.ByteString getMarginBalanceBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(this.marginBalance_);
    }

    final void setMarginBalance(String value) {
        value.getClass();
        this.bitField0_ = (this.bitField0_ | 4194304);
        this.marginBalance_ = value;
    }

    final void clearMarginBalance() {
        this.bitField0_ = (this.bitField0_ & -4194305);
        this.marginBalance_ = getDefaultInstance().getMarginBalance();
    }

    final void setMarginBalanceBytes(com.google.protobuf.ByteString value) {
        this.marginBalance_ = value.toStringUtf8();
        this.bitField0_ = (this.bitField0_ | 4194304);
    }

    private java.lang.String marginBalance_;
    public static final int MARGIN_BALANCE_FIELD_NUMBER = 156977;
    public final boolean hasMinMarginBalance() {
        return (this.bitField0_ & 8388608) != 0;
    }

    public final String getMinMarginBalance() {
        return this.minMarginBalance_;
    }

    public final com.google.protobuf.ByteString getMinMarginBalanceBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(this.minMarginBalance_);
    }

    final void setMinMarginBalance(String value) {
        value.getClass();
        this.bitField0_ = (this.bitField0_ | 8388608);
        this.minMarginBalance_ = value;
    }

    final void clearMinMarginBalance() {
        this.bitField0_ = (this.bitField0_ & -8388609);
        this.minMarginBalance_ = getDefaultInstance().getMinMarginBalance();
    }

    final void setMinMarginBalanceBytes(com.google.protobuf.ByteString value) {
        this.minMarginBalance_ = value.toStringUtf8();
        this.bitField0_ = (this.bitField0_ | 8388608);
    }

    private java.lang.String minMarginBalance_;
    public static final int MIN_MARGIN_BALANCE_FIELD_NUMBER = 156976;
    public final boolean hasMinAccountBalance() {
        return (this.bitField0_ & 16777216) != 0;
    }

    public final String getMinAccountBalance() {
        return this.minAccountBalance_;
    }

    public final com.google.protobuf.ByteString getMinAccountBalanceBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(this.minAccountBalance_);
    }

    final void setMinAccountBalance(String value) {
        value.getClass();
        this.bitField0_ = (this.bitField0_ | 16777216);
        this.minAccountBalance_ = value;
    }

    final void clearMinAccountBalance() {
        this.bitField0_ = (this.bitField0_ & -16777217);
        this.minAccountBalance_ = getDefaultInstance().getMinAccountBalance();
    }

    final void setMinAccountBalanceBytes(com.google.protobuf.ByteString value) {
        this.minAccountBalance_ = value.toStringUtf8();
        this.bitField0_ = (this.bitField0_ | 16777216);
    }

    private java.lang.String minAccountBalance_;
    public static final int MIN_ACCOUNT_BALANCE_FIELD_NUMBER = 156968;
    public final boolean hasAccountBalance() {
        return (this.bitField0_ & 33554432) != 0;
    }

    public final String getAccountBalance() {
        return this.accountBalance_;
    }

    public final com.google.protobuf.ByteString getAccountBalanceBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(this.accountBalance_);
    }

    final void setAccountBalance(String value) {
        value.getClass();
        this.bitField0_ = (this.bitField0_ | 33554432);
        this.accountBalance_ = value;
    }

    final void clearAccountBalance() {
        this.bitField0_ = (this.bitField0_ & -33554433);
        this.accountBalance_ = getDefaultInstance().getAccountBalance();
    }

    final void setAccountBalanceBytes(com.google.protobuf.ByteString value) {
        this.accountBalance_ = value.toStringUtf8();
        this.bitField0_ = (this.bitField0_ | 33554432);
    }

    private java.lang.String accountBalance_;
    public static final int ACCOUNT_BALANCE_FIELD_NUMBER = 156970;
    public final boolean hasCashOnHand() {
        return (this.bitField0_ & 67108864) != 0;
    }

    public final String getCashOnHand() {
        return this.cashOnHand_;
    }

    public final com.google.protobuf.ByteString getCashOnHandBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(this.cashOnHand_);
    }

    final void setCashOnHand(String value) {
        value.getClass();
        this.bitField0_ = (this.bitField0_ | 67108864);
        this.cashOnHand_ = value;
    }

    final void clearCashOnHand() {
        this.bitField0_ = (this.bitField0_ & -67108865);
        this.cashOnHand_ = getDefaultInstance().getCashOnHand();
    }

    final void setCashOnHandBytes(com.google.protobuf.ByteString value) {
        this.cashOnHand_ = value.toStringUtf8();
        this.bitField0_ = (this.bitField0_ | 67108864);
    }

    private java.lang.String cashOnHand_;
    public static final int CASH_ON_HAND_FIELD_NUMBER = 156971;
    public final boolean hasOptionClosedPnl() {
        return (this.bitField0_ & 134217728) != 0;
    }

    public final String getOptionClosedPnl() {
        return this.optionClosedPnl_;
    }

    public final com.google.protobuf.ByteString getOptionClosedPnlBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(this.optionClosedPnl_);
    }

    final void setOptionClosedPnl(String value) {
        value.getClass();
        this.bitField0_ = (this.bitField0_ | 134217728);
        this.optionClosedPnl_ = value;
    }

    final void clearOptionClosedPnl() {
        this.bitField0_ = (this.bitField0_ & -134217729);
        this.optionClosedPnl_ = getDefaultInstance().getOptionClosedPnl();
    }

    final void setOptionClosedPnlBytes(com.google.protobuf.ByteString value) {
        this.optionClosedPnl_ = value.toStringUtf8();
        this.bitField0_ = (this.bitField0_ | 134217728);
    }

    private java.lang.String optionClosedPnl_;
    public static final int OPTION_CLOSED_PNL_FIELD_NUMBER = 157118;
    public final boolean hasPercentMaximumAllowableLoss() {
        return (this.bitField0_ & 268435456) != 0;
    }

    public final String getPercentMaximumAllowableLoss() {
        return this.percentMaximumAllowableLoss_;
    }

    public final com.google.protobuf.ByteString getPercentMaximumAllowableLossBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(this.percentMaximumAllowableLoss_);
    }

    final void setPercentMaximumAllowableLoss(String value) {
        value.getClass();
        this.bitField0_ = (this.bitField0_ | 268435456);
        this.percentMaximumAllowableLoss_ = value;
    }

    final void clearPercentMaximumAllowableLoss() {
        this.bitField0_ = (this.bitField0_ & -268435457);
        this.percentMaximumAllowableLoss_ = getDefaultInstance().getPercentMaximumAllowableLoss();
    }

    final void setPercentMaximumAllowableLossBytes(com.google.protobuf.ByteString value) {
        this.percentMaximumAllowableLoss_ = value.toStringUtf8();
        this.bitField0_ = (this.bitField0_ | 268435456);
    }

    private java.lang.String percentMaximumAllowableLoss_;
    public static final int PERCENT_MAXIMUM_ALLOWABLE_LOSS_FIELD_NUMBER = 156965;
    public final boolean hasOptionOpenPnl() {
        return (this.bitField0_ & 536870912) != 0;
    }

    public final String getOptionOpenPnl() {
        return this.optionOpenPnl_;
    }

    public final com.google.protobuf.ByteString getOptionOpenPnlBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(this.optionOpenPnl_);
    }

    final void setOptionOpenPnl(String value) {
        value.getClass();
        this.bitField0_ = (this.bitField0_ | 536870912);
        this.optionOpenPnl_ = value;
    }

    final void clearOptionOpenPnl() {
        this.bitField0_ = (this.bitField0_ & -536870913);
        this.optionOpenPnl_ = getDefaultInstance().getOptionOpenPnl();
    }

    final void setOptionOpenPnlBytes(com.google.protobuf.ByteString value) {
        this.optionOpenPnl_ = value.toStringUtf8();
        this.bitField0_ = (this.bitField0_ | 536870912);
    }

    private java.lang.String optionOpenPnl_;
    public static final int OPTION_OPEN_PNL_FIELD_NUMBER = 157117;
    public final boolean hasMtmAccount() {
        return (this.bitField0_ & 1073741824) != 0;
    }

    public final String getMtmAccount() {
        return this.mtmAccount_;
    }

    public final com.google.protobuf.ByteString getMtmAccountBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(this.mtmAccount_);
    }

    final void setMtmAccount(String value) {
        value.getClass();
        this.bitField0_ = (this.bitField0_ | 1073741824);
        this.mtmAccount_ = value;
    }

    final void clearMtmAccount() {
        this.bitField0_ = (this.bitField0_ & -1073741825);
        this.mtmAccount_ = getDefaultInstance().getMtmAccount();
    }

    final void setMtmAccountBytes(com.google.protobuf.ByteString value) {
        this.mtmAccount_ = value.toStringUtf8();
        this.bitField0_ = (this.bitField0_ | 1073741824);
    }

    private java.lang.String mtmAccount_;
    public static final int MTM_ACCOUNT_FIELD_NUMBER = 154262;
    public final boolean hasAvailableBuyingPower() {
        return (this.bitField0_ & 0x80000000) != 0;
    }

    public final String getAvailableBuyingPower() {
        return this.availableBuyingPower_;
    }

    public final com.google.protobuf.ByteString getAvailableBuyingPowerBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(this.availableBuyingPower_);
    }

    final void setAvailableBuyingPower(String value) {
        value.getClass();
        this.bitField0_ = (this.bitField0_ | 0x80000000);
        this.availableBuyingPower_ = value;
    }

    final void clearAvailableBuyingPower() {
        this.bitField0_ = (this.bitField0_ & 0x7FFFFFFF);
        this.availableBuyingPower_ = getDefaultInstance().getAvailableBuyingPower();
    }

    final void setAvailableBuyingPowerBytes(com.google.protobuf.ByteString value) {
        this.availableBuyingPower_ = value.toStringUtf8();
        this.bitField0_ = (this.bitField0_ | 0x80000000);
    }

    private java.lang.String availableBuyingPower_;
    public static final int AVAILABLE_BUYING_POWER_FIELD_NUMBER = 157015;
    public final boolean hasUsedBuyingPower() {
        return (this.bitField1_ & 1) != 0;
    }

    public final String getUsedBuyingPower() {
        return this.usedBuyingPower_;
    }

    public final com.google.protobuf.ByteString getUsedBuyingPowerBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(this.usedBuyingPower_);
    }

    final void setUsedBuyingPower(String value) {
        value.getClass();
        this.bitField1_ = (this.bitField1_ | 1);
        this.usedBuyingPower_ = value;
    }

    final void clearUsedBuyingPower() {
        this.bitField1_ = (this.bitField1_ & -2);
        this.usedBuyingPower_ = getDefaultInstance().getUsedBuyingPower();
    }

    final void setUsedBuyingPowerBytes(com.google.protobuf.ByteString value) {
        this.usedBuyingPower_ = value.toStringUtf8();
        this.bitField1_ = (this.bitField1_ | 1);
    }

    private java.lang.String usedBuyingPower_;
    public static final int USED_BUYING_POWER_FIELD_NUMBER = 157014;
    public final boolean hasReservedBuyingPower() {
        return (this.bitField1_ & 2) != 0;
    }

    public final String getReservedBuyingPower() {
        return this.reservedBuyingPower_;
    }

    public final com.google.protobuf.ByteString getReservedBuyingPowerBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(this.reservedBuyingPower_);
    }

    final void setReservedBuyingPower(String value) {
        value.getClass();
        this.bitField1_ = (this.bitField1_ | 2);
        this.reservedBuyingPower_ = value;
    }

    final void clearReservedBuyingPower() {
        this.bitField1_ = (this.bitField1_ & -3);
        this.reservedBuyingPower_ = getDefaultInstance().getReservedBuyingPower();
    }

    final void setReservedBuyingPowerBytes(com.google.protobuf.ByteString value) {
        this.reservedBuyingPower_ = value.toStringUtf8();
        this.bitField1_ = (this.bitField1_ | 2);
    }

    private java.lang.String reservedBuyingPower_;
    public static final int RESERVED_BUYING_POWER_FIELD_NUMBER = 157013;
    public final boolean hasExcessSellMargin() {
        return (this.bitField1_ & 4) != 0;
    }

    public final String getExcessSellMargin() {
        return this.excessSellMargin_;
    }

    public final com.google.protobuf.ByteString getExcessSellMarginBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(this.excessSellMargin_);
    }

    final void setExcessSellMargin(String value) {
        value.getClass();
        this.bitField1_ = (this.bitField1_ | 4);
        this.excessSellMargin_ = value;
    }

    final void clearExcessSellMargin() {
        this.bitField1_ = (this.bitField1_ & -5);
        this.excessSellMargin_ = getDefaultInstance().getExcessSellMargin();
    }

    final void setExcessSellMarginBytes(com.google.protobuf.ByteString value) {
        this.excessSellMargin_ = value.toStringUtf8();
        this.bitField1_ = (this.bitField1_ | 4);
    }

    private java.lang.String excessSellMargin_;
    public static final int EXCESS_SELL_MARGIN_FIELD_NUMBER = 156992;
    public final boolean hasDayOpenPnl() {
        return (this.bitField1_ & 8) != 0;
    }

    public final String getDayOpenPnl() {
        return this.dayOpenPnl_;
    }

    public final com.google.protobuf.ByteString getDayOpenPnlBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(this.dayOpenPnl_);
    }

    final void setDayOpenPnl(String value) {
        value.getClass();
        this.bitField1_ = (this.bitField1_ | 8);
        this.dayOpenPnl_ = value;
    }

    final void clearDayOpenPnl() {
        this.bitField1_ = (this.bitField1_ & -9);
        this.dayOpenPnl_ = getDefaultInstance().getDayOpenPnl();
    }

    final void setDayOpenPnlBytes(com.google.protobuf.ByteString value) {
        this.dayOpenPnl_ = value.toStringUtf8();
        this.bitField1_ = (this.bitField1_ | 8);
    }

    private java.lang.String dayOpenPnl_;
    public static final int DAY_OPEN_PNL_FIELD_NUMBER = 157954;
    public final boolean hasDayClosedPnl() {
        return (this.bitField1_ & 16) != 0;
    }

    public final String getDayClosedPnl() {
        return this.dayClosedPnl_;
    }

    public final com.google.protobuf.ByteString getDayClosedPnlBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(this.dayClosedPnl_);
    }

    final void setDayClosedPnl(String value) {
        value.getClass();
        this.bitField1_ = (this.bitField1_ | 16);
        this.dayClosedPnl_ = value;
    }

    final void clearDayClosedPnl() {
        this.bitField1_ = (this.bitField1_ & -17);
        this.dayClosedPnl_ = getDefaultInstance().getDayClosedPnl();
    }

    final void setDayClosedPnlBytes(com.google.protobuf.ByteString value) {
        this.dayClosedPnl_ = value.toStringUtf8();
        this.bitField1_ = (this.bitField1_ | 16);
    }

    private java.lang.String dayClosedPnl_;
    public static final int DAY_CLOSED_PNL_FIELD_NUMBER = 157955;
    public final boolean hasDayPnl() {
        return (this.bitField1_ & 32) != 0;
    }

    public final String getDayPnl() {
        return this.dayPnl_;
    }

    public final com.google.protobuf.ByteString getDayPnlBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(this.dayPnl_);
    }

    final void setDayPnl(String value) {
        value.getClass();
        this.bitField1_ = (this.bitField1_ | 32);
        this.dayPnl_ = value;
    }

    final void clearDayPnl() {
        this.bitField1_ = (this.bitField1_ & -33);
        this.dayPnl_ = getDefaultInstance().getDayPnl();
    }

    final void setDayPnlBytes(com.google.protobuf.ByteString value) {
        this.dayPnl_ = value.toStringUtf8();
        this.bitField1_ = (this.bitField1_ | 32);
    }

    private java.lang.String dayPnl_;
    public static final int DAY_PNL_FIELD_NUMBER = 157956;
    public final boolean hasDayOpenPnlOffset() {
        return (this.bitField1_ & 64) != 0;
    }

    public final String getDayOpenPnlOffset() {
        return this.dayOpenPnlOffset_;
    }

    public final com.google.protobuf.ByteString getDayOpenPnlOffsetBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(this.dayOpenPnlOffset_);
    }

    final void setDayOpenPnlOffset(String value) {
        value.getClass();
        this.bitField1_ = (this.bitField1_ | 64);
        this.dayOpenPnlOffset_ = value;
    }

    final void clearDayOpenPnlOffset() {
        this.bitField1_ = (this.bitField1_ & -65);
        this.dayOpenPnlOffset_ = getDefaultInstance().getDayOpenPnlOffset();
    }

    final void setDayOpenPnlOffsetBytes(com.google.protobuf.ByteString value) {
        this.dayOpenPnlOffset_ = value.toStringUtf8();
        this.bitField1_ = (this.bitField1_ | 64);
    }

    private java.lang.String dayOpenPnlOffset_;
    public static final int DAY_OPEN_PNL_OFFSET_FIELD_NUMBER = 157957;
    public final boolean hasDayClosedPnlOffset() {
        return (this.bitField1_ & 128) != 0;
    }

    public final String getDayClosedPnlOffset() {
        return this.dayClosedPnlOffset_;
    }

    public final com.google.protobuf.ByteString getDayClosedPnlOffsetBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(this.dayClosedPnlOffset_);
    }

    final void setDayClosedPnlOffset(String value) {
        value.getClass();
        this.bitField1_ = (this.bitField1_ | 128);
        this.dayClosedPnlOffset_ = value;
    }

    final void clearDayClosedPnlOffset() {
        this.bitField1_ = (this.bitField1_ & -129);
        this.dayClosedPnlOffset_ = getDefaultInstance().getDayClosedPnlOffset();
    }

    final void setDayClosedPnlOffsetBytes(com.google.protobuf.ByteString value) {
        this.dayClosedPnlOffset_ = value.toStringUtf8();
        this.bitField1_ = (this.bitField1_ | 128);
    }

    private java.lang.String dayClosedPnlOffset_;
    public static final int DAY_CLOSED_PNL_OFFSET_FIELD_NUMBER = 157958;
    public final boolean hasSsboe() {
        return (this.bitField1_ & 256) != 0;
    }

    public final int getSsboe() {
        return this.ssboe_;
    }

    final void setSsboe(int value) {
        this.bitField1_ = (this.bitField1_ | 256);
        this.ssboe_ = value;
    }

    final void clearSsboe() {
        this.bitField1_ = (this.bitField1_ & -257);
        this.ssboe_ = 0;
    }

    private int ssboe_;
    public static final int SSBOE_FIELD_NUMBER = 150100;
    public final boolean hasUsecs() {
        return (this.bitField1_ & 512) != 0;
    }

    public final int getUsecs() {
        return this.usecs_;
    }

    final void setUsecs(int value) {
        this.bitField1_ = (this.bitField1_ | 512);
        this.usecs_ = value;
    }

    final void clearUsecs() {
        this.bitField1_ = (this.bitField1_ & -513);
        this.usecs_ = 0;
    }

    private int usecs_;
    public static final int USECS_FIELD_NUMBER = 150101;
    public static AccountPnLPositionUpdate parseFrom(java.nio.ByteBuffer data) throws com.google.protobuf.InvalidProtocolBufferException {
        return (AccountPnLPositionUpdate)com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static AccountPnLPositionUpdate parseFrom(java.nio.ByteBuffer data, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        return (AccountPnLPositionUpdate)com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static AccountPnLPositionUpdate parseFrom(com.google.protobuf.ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
        return (AccountPnLPositionUpdate)com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static AccountPnLPositionUpdate parseFrom(com.google.protobuf.ByteString data, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        return (AccountPnLPositionUpdate)com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static AccountPnLPositionUpdate parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
        return (AccountPnLPositionUpdate)com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static AccountPnLPositionUpdate parseFrom(byte[] data, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        return (AccountPnLPositionUpdate)com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static AccountPnLPositionUpdate parseFrom(java.io.InputStream input) throws java.io.IOException {
        return (AccountPnLPositionUpdate)com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static AccountPnLPositionUpdate parseFrom(java.io.InputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (AccountPnLPositionUpdate)com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static AccountPnLPositionUpdate parseDelimitedFrom(java.io.InputStream input) throws java.io.IOException {
        return (AccountPnLPositionUpdate)parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static AccountPnLPositionUpdate parseDelimitedFrom(java.io.InputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (AccountPnLPositionUpdate)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static AccountPnLPositionUpdate parseFrom(com.google.protobuf.CodedInputStream input) throws java.io.IOException {
        return (AccountPnLPositionUpdate)com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static AccountPnLPositionUpdate parseFrom(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (AccountPnLPositionUpdate)com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(AccountPnLPositionUpdate prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    AccountPnLPositionUpdate, Builder> implements
            AccountPnLPositionUpdateOrBuilder {
        // Construct using AccountPnLPositionUpdate.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        @Override
        public boolean hasTemplateId() {
            return instance.hasTemplateId();
        }
        /**
         * <code>required int32 template_id = 154467;</code>
         */
        @Override
        public int getTemplateId() {
            return instance.getTemplateId();
        }


        @Override
        public boolean hasIsSnapshot() {
            return instance.hasIsSnapshot();
        }
        /**
         * <code>optional bool is_snapshot = 110121;</code>
         */
        @Override
        public boolean getIsSnapshot() {
            return instance.getIsSnapshot();
        }


        @Override
        public boolean hasFcmId() {
            return instance.hasFcmId();
        }
        /**
         * <code>optional string fcm_id = 154013;</code>
         */
        @Override
        public String getFcmId() {
            return instance.getFcmId();
        }

        @Override
        public com.google.protobuf.ByteString getFcmIdBytes() {
            return instance.getFcmIdBytes();
        }


        @Override
        public boolean hasIbId() {
            return instance.hasIbId();
        }
        /**
         * <code>optional string ib_id = 154014;</code>
         */
        @Override
        public String getIbId() {
            return instance.getIbId();
        }

        @Override
        public com.google.protobuf.ByteString getIbIdBytes() {
            return instance.getIbIdBytes();
        }


        @Override
        public boolean hasAccountId() {
            return instance.hasAccountId();
        }
        /**
         * <code>optional string account_id = 154008;</code>
         */
        @Override
        public String getAccountId() {
            return instance.getAccountId();
        }

        @Override
        public com.google.protobuf.ByteString getAccountIdBytes() {
            return instance.getAccountIdBytes();
        }


        @Override
        public boolean hasFillBuyQty() {
            return instance.hasFillBuyQty();
        }
        /**
         * <code>optional int32 fill_buy_qty = 154041;</code>
         */
        @Override
        public int getFillBuyQty() {
            return instance.getFillBuyQty();
        }


        @Override
        public boolean hasFillSellQty() {
            return instance.hasFillSellQty();
        }
        /**
         * <code>optional int32 fill_sell_qty = 154042;</code>
         */
        @Override
        public int getFillSellQty() {
            return instance.getFillSellQty();
        }


        @Override
        public boolean hasOrderBuyQty() {
            return instance.hasOrderBuyQty();
        }
        /**
         * <code>optional int32 order_buy_qty = 154037;</code>
         */
        @Override
        public int getOrderBuyQty() {
            return instance.getOrderBuyQty();
        }


        @Override
        public boolean hasOrderSellQty() {
            return instance.hasOrderSellQty();
        }
        /**
         * <code>optional int32 order_sell_qty = 154038;</code>
         */
        @Override
        public int getOrderSellQty() {
            return instance.getOrderSellQty();
        }


        @Override
        public boolean hasBuyQty() {
            return instance.hasBuyQty();
        }
        /**
         * <code>optional int32 buy_qty = 154260;</code>
         */
        @Override
        public int getBuyQty() {
            return instance.getBuyQty();
        }


        @Override
        public boolean hasSellQty() {
            return instance.hasSellQty();
        }
        /**
         * <code>optional int32 sell_qty = 154261;</code>
         */
        @Override
        public int getSellQty() {
            return instance.getSellQty();
        }


        @Override
        public boolean hasOpenLongOptionsValue() {
            return instance.hasOpenLongOptionsValue();
        }
        /**
         * <code>optional string open_long_options_value = 157105;</code>
         */
        @Override
        public String getOpenLongOptionsValue() {
            return instance.getOpenLongOptionsValue();
        }

        @Override
        public com.google.protobuf.ByteString getOpenLongOptionsValueBytes() {
            return instance.getOpenLongOptionsValueBytes();
        }


        @Override
        public boolean hasOpenShortOptionsValue() {
            return instance.hasOpenShortOptionsValue();
        }
        /**
         * <code>optional string open_short_options_value = 157106;</code>
         */
        @Override
        public String getOpenShortOptionsValue() {
            return instance.getOpenShortOptionsValue();
        }

        @Override
        public com.google.protobuf.ByteString getOpenShortOptionsValueBytes() {
            return instance.getOpenShortOptionsValueBytes();
        }


        @Override
        public boolean hasClosedOptionsValue() {
            return instance.hasClosedOptionsValue();
        }
        /**
         * <code>optional string closed_options_value = 157107;</code>
         */
        @Override
        public String getClosedOptionsValue() {
            return instance.getClosedOptionsValue();
        }

        @Override
        public com.google.protobuf.ByteString getClosedOptionsValueBytes() {
            return instance.getClosedOptionsValueBytes();
        }


        @Override
        public boolean hasOptionCashReserved() {
            return instance.hasOptionCashReserved();
        }
        /**
         * <code>optional string option_cash_reserved = 157111;</code>
         */
        @Override
        public String getOptionCashReserved() {
            return instance.getOptionCashReserved();
        }

        @Override
        public com.google.protobuf.ByteString getOptionCashReservedBytes() {
            return instance.getOptionCashReservedBytes();
        }


        @Override
        public boolean hasRmsAccountCommission() {
            return instance.hasRmsAccountCommission();
        }
        /**
         * <code>optional string rms_account_commission = 157113;</code>
         */
        @Override
        public String getRmsAccountCommission() {
            return instance.getRmsAccountCommission();
        }

        @Override
        public com.google.protobuf.ByteString getRmsAccountCommissionBytes() {
            return instance.getRmsAccountCommissionBytes();
        }


        @Override
        public boolean hasOpenPositionPnl() {
            return instance.hasOpenPositionPnl();
        }
        /**
         * <code>optional string open_position_pnl = 156961;</code>
         */
        @Override
        public String getOpenPositionPnl() {
            return instance.getOpenPositionPnl();
        }

        @Override
        public com.google.protobuf.ByteString getOpenPositionPnlBytes() {
            return instance.getOpenPositionPnlBytes();
        }


        @Override
        public boolean hasOpenPositionQuantity() {
            return instance.hasOpenPositionQuantity();
        }
        /**
         * <code>optional int32 open_position_quantity = 156962;</code>
         */
        @Override
        public int getOpenPositionQuantity() {
            return instance.getOpenPositionQuantity();
        }


        @Override
        public boolean hasClosedPositionPnl() {
            return instance.hasClosedPositionPnl();
        }
        /**
         * <code>optional string closed_position_pnl = 156963;</code>
         */
        @Override
        public String getClosedPositionPnl() {
            return instance.getClosedPositionPnl();
        }

        @Override
        public com.google.protobuf.ByteString getClosedPositionPnlBytes() {
            return instance.getClosedPositionPnlBytes();
        }


        @Override
        public boolean hasClosedPositionQuantity() {
            return instance.hasClosedPositionQuantity();
        }
        /**
         * <code>optional int32 closed_position_quantity = 156964;</code>
         */
        @Override
        public int getClosedPositionQuantity() {
            return instance.getClosedPositionQuantity();
        }


        @Override
        public boolean hasNetQuantity() {
            return instance.hasNetQuantity();
        }
        /**
         * <code>optional int32 net_quantity = 156967;</code>
         */
        @Override
        public int getNetQuantity() {
            return instance.getNetQuantity();
        }


        @Override
        public boolean hasExcessBuyMargin() {
            return instance.hasExcessBuyMargin();
        }
        /**
         * <code>optional string excess_buy_margin = 156991;</code>
         */
        @Override
        public String getExcessBuyMargin() {
            return instance.getExcessBuyMargin();
        }

        @Override
        public com.google.protobuf.ByteString getExcessBuyMarginBytes() {
            return instance.getExcessBuyMarginBytes();
        }


        @Override
        public boolean hasMarginBalance() {
            return instance.hasMarginBalance();
        }
        /**
         * <code>optional string margin_balance = 156977;</code>
         */
        @Override
        public String getMarginBalance() {
            return instance.getMarginBalance();
        }

        @Override
        public com.google.protobuf.ByteString getMarginBalanceBytes() {
            return instance.getMarginBalanceBytes();
        }


        @Override
        public boolean hasMinMarginBalance() {
            return instance.hasMinMarginBalance();
        }
        /**
         * <code>optional string min_margin_balance = 156976;</code>
         */
        @Override
        public String getMinMarginBalance() {
            return instance.getMinMarginBalance();
        }

        @Override
        public com.google.protobuf.ByteString getMinMarginBalanceBytes() {
            return instance.getMinMarginBalanceBytes();
        }


        @Override
        public boolean hasMinAccountBalance() {
            return instance.hasMinAccountBalance();
        }
        /**
         * <code>optional string min_account_balance = 156968;</code>
         */
        @Override
        public String getMinAccountBalance() {
            return instance.getMinAccountBalance();
        }

        @Override
        public com.google.protobuf.ByteString getMinAccountBalanceBytes() {
            return instance.getMinAccountBalanceBytes();
        }


        @Override
        public boolean hasAccountBalance() {
            return instance.hasAccountBalance();
        }
        /**
         * <code>optional string account_balance = 156970;</code>
         */
        @Override
        public String getAccountBalance() {
            return instance.getAccountBalance();
        }

        @Override
        public com.google.protobuf.ByteString getAccountBalanceBytes() {
            return instance.getAccountBalanceBytes();
        }


        @Override
        public boolean hasCashOnHand() {
            return instance.hasCashOnHand();
        }
        /**
         * <code>optional string cash_on_hand = 156971;</code>
         */
        @Override
        public String getCashOnHand() {
            return instance.getCashOnHand();
        }

        @Override
        public com.google.protobuf.ByteString getCashOnHandBytes() {
            return instance.getCashOnHandBytes();
        }


        @Override
        public boolean hasOptionClosedPnl() {
            return instance.hasOptionClosedPnl();
        }
        /**
         * <code>optional string option_closed_pnl = 157118;</code>
         */
        @Override
        public String getOptionClosedPnl() {
            return instance.getOptionClosedPnl();
        }

        @Override
        public com.google.protobuf.ByteString getOptionClosedPnlBytes() {
            return instance.getOptionClosedPnlBytes();
        }


        @Override
        public boolean hasPercentMaximumAllowableLoss() {
            return instance.hasPercentMaximumAllowableLoss();
        }
        /**
         * <code>optional string percent_maximum_allowable_loss = 156965;</code>
         */
        @Override
        public String getPercentMaximumAllowableLoss() {
            return instance.getPercentMaximumAllowableLoss();
        }

        @Override
        public com.google.protobuf.ByteString getPercentMaximumAllowableLossBytes() {
            return instance.getPercentMaximumAllowableLossBytes();
        }


        @Override
        public boolean hasOptionOpenPnl() {
            return instance.hasOptionOpenPnl();
        }
        /**
         * <code>optional string option_open_pnl = 157117;</code>
         */
        @Override
        public String getOptionOpenPnl() {
            return instance.getOptionOpenPnl();
        }

        @Override
        public com.google.protobuf.ByteString getOptionOpenPnlBytes() {
            return instance.getOptionOpenPnlBytes();
        }


        @Override
        public boolean hasMtmAccount() {
            return instance.hasMtmAccount();
        }
        /**
         * <code>optional string mtm_account = 154262;</code>
         */
        @Override
        public String getMtmAccount() {
            return instance.getMtmAccount();
        }

        @Override
        public com.google.protobuf.ByteString getMtmAccountBytes() {
            return instance.getMtmAccountBytes();
        }


        @Override
        public boolean hasAvailableBuyingPower() {
            return instance.hasAvailableBuyingPower();
        }
        /**
         * <code>optional string available_buying_power = 157015;</code>
         */
        @Override
        public String getAvailableBuyingPower() {
            return instance.getAvailableBuyingPower();
        }

        @Override
        public com.google.protobuf.ByteString getAvailableBuyingPowerBytes() {
            return instance.getAvailableBuyingPowerBytes();
        }


        @Override
        public boolean hasUsedBuyingPower() {
            return instance.hasUsedBuyingPower();
        }
        /**
         * <code>optional string used_buying_power = 157014;</code>
         */
        @Override
        public String getUsedBuyingPower() {
            return instance.getUsedBuyingPower();
        }

        @Override
        public com.google.protobuf.ByteString getUsedBuyingPowerBytes() {
            return instance.getUsedBuyingPowerBytes();
        }


        @Override
        public boolean hasReservedBuyingPower() {
            return instance.hasReservedBuyingPower();
        }
        /**
         * <code>optional string reserved_buying_power = 157013;</code>
         */
        @Override
        public String getReservedBuyingPower() {
            return instance.getReservedBuyingPower();
        }

        @Override
        public com.google.protobuf.ByteString getReservedBuyingPowerBytes() {
            return instance.getReservedBuyingPowerBytes();
        }


        @Override
        public boolean hasExcessSellMargin() {
            return instance.hasExcessSellMargin();
        }
        /**
         * <code>optional string excess_sell_margin = 156992;</code>
         */
        @Override
        public String getExcessSellMargin() {
            return instance.getExcessSellMargin();
        }

        @Override
        public com.google.protobuf.ByteString getExcessSellMarginBytes() {
            return instance.getExcessSellMarginBytes();
        }


        @Override
        public boolean hasDayOpenPnl() {
            return instance.hasDayOpenPnl();
        }
        /**
         * <code>optional string day_open_pnl = 157954;</code>
         */
        @Override
        public String getDayOpenPnl() {
            return instance.getDayOpenPnl();
        }

        @Override
        public com.google.protobuf.ByteString getDayOpenPnlBytes() {
            return instance.getDayOpenPnlBytes();
        }


        @Override
        public boolean hasDayClosedPnl() {
            return instance.hasDayClosedPnl();
        }
        /**
         * <code>optional string day_closed_pnl = 157955;</code>
         */
        @Override
        public String getDayClosedPnl() {
            return instance.getDayClosedPnl();
        }

        @Override
        public com.google.protobuf.ByteString getDayClosedPnlBytes() {
            return instance.getDayClosedPnlBytes();
        }


        @Override
        public boolean hasDayPnl() {
            return instance.hasDayPnl();
        }
        /**
         * <code>optional string day_pnl = 157956;</code>
         */
        @Override
        public String getDayPnl() {
            return instance.getDayPnl();
        }

        @Override
        public com.google.protobuf.ByteString getDayPnlBytes() {
            return instance.getDayPnlBytes();
        }


        @Override
        public boolean hasDayOpenPnlOffset() {
            return instance.hasDayOpenPnlOffset();
        }
        /**
         * <code>optional string day_open_pnl_offset = 157957;</code>
         */
        @Override
        public String getDayOpenPnlOffset() {
            return instance.getDayOpenPnlOffset();
        }

        @Override
        public com.google.protobuf.ByteString getDayOpenPnlOffsetBytes() {
            return instance.getDayOpenPnlOffsetBytes();
        }


        @Override
        public boolean hasDayClosedPnlOffset() {
            return instance.hasDayClosedPnlOffset();
        }
        /**
         * <code>optional string day_closed_pnl_offset = 157958;</code>
         */
        @Override
        public String getDayClosedPnlOffset() {
            return instance.getDayClosedPnlOffset();
        }

        @Override
        public com.google.protobuf.ByteString getDayClosedPnlOffsetBytes() {
            return instance.getDayClosedPnlOffsetBytes();
        }


        @Override
        public boolean hasSsboe() {
            return instance.hasSsboe();
        }
        /**
         * <code>optional int32 ssboe = 150100;</code>
         */
        @Override
        public int getSsboe() {
            return instance.getSsboe();
        }


        @Override
        public boolean hasUsecs() {
            return instance.hasUsecs();
        }
        /**
         * <code>optional int32 usecs = 150101;</code>
         */
        @Override
        public int getUsecs() {
            return instance.getUsecs();
        }
    }

    @Override
    protected final Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new AccountPnLPositionUpdate();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "bitField0_",
                        "bitField1_",
                        "isSnapshot_",
                        "ssboe_",
                        "usecs_",
                        "accountId_",
                        "fcmId_",
                        "ibId_",
                        "orderBuyQty_",
                        "orderSellQty_",
                        "fillBuyQty_",
                        "fillSellQty_",
                        "buyQty_",
                        "sellQty_",
                        "mtmAccount_",
                        "templateId_",
                        "openPositionPnl_",
                        "openPositionQuantity_",
                        "closedPositionPnl_",
                        "closedPositionQuantity_",
                        "percentMaximumAllowableLoss_",
                        "netQuantity_",
                        "minAccountBalance_",
                        "accountBalance_",
                        "cashOnHand_",
                        "minMarginBalance_",
                        "marginBalance_",
                        "excessBuyMargin_",
                        "excessSellMargin_",
                        "reservedBuyingPower_",
                        "usedBuyingPower_",
                        "availableBuyingPower_",
                        "openLongOptionsValue_",
                        "openShortOptionsValue_",
                        "closedOptionsValue_",
                        "optionCashReserved_",
                        "rmsAccountCommission_",
                        "optionOpenPnl_",
                        "optionClosedPnl_",
                        "dayOpenPnl_",
                        "dayClosedPnl_",
                        "dayPnl_",
                        "dayOpenPnlOffset_",
                        "dayClosedPnlOffset_",
                };
                String info =
                        "\u0001*\u0000\u0002\uee29\r\ue906\u0013*\u0000\u0000\u0001\uee29\r\u1007\u0001\uea54\u0012"
                                + "\u1004(\uea55\u0012\u1004)\uf998\u0012\u1008\u0004\uf99d\u0012\u1008\u0002\uf99e"
                                + "\u0012\u1008\u0003\uf9b5\u0012\u1004\u0007\uf9b6\u0012\u1004\b\uf9b9\u0012\u1004\u0005"
                                + "\uf9ba\u0012\u1004\u0006\ufa94\u0012\u1004\t\ufa95\u0012\u1004\n\ufa96\u0012\u1008"
                                + "\u001e\ufb63\u0012\u1504\u0000\ue521\u0013\u1008\u0010\ue522\u0013\u1004\u0011\ue523"
                                + "\u0013\u1008\u0012\ue524\u0013\u1004\u0013\ue525\u0013\u1008\u001c\ue527\u0013\u1004"
                                + "\u0014\ue528\u0013\u1008\u0018\ue52a\u0013\u1008\u0019\ue52b\u0013\u1008\u001a\ue530"
                                + "\u0013\u1008\u0017\ue531\u0013\u1008\u0016\ue53f\u0013\u1008\u0015\ue540\u0013"
                                + "\u1008\"\ue555\u0013\u1008!\ue556\u0013\u1008 \ue557\u0013\u1008\u001f\ue5b1"
                                + "\u0013\u1008\u000b\ue5b2\u0013\u1008\f\ue5b3\u0013\u1008\r\ue5b7\u0013\u1008"
                                + "\u000e\ue5b9\u0013\u1008\u000f\ue5bd\u0013\u1008\u001d\ue5be\u0013\u1008\u001b"
                                + "\ue902\u0013\u1008#\ue903\u0013\u1008$\ue904\u0013\u1008%\ue905\u0013\u1008"
                                + "&\ue906\u0013\u1008\'";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<AccountPnLPositionUpdate> parser = PARSER;
                if (parser == null) {
                    synchronized (AccountPnLPositionUpdate.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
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


    private byte memoizedIsInitialized = 2;
    static final AccountPnLPositionUpdate DEFAULT_INSTANCE;
    static {
        AccountPnLPositionUpdate defaultInstance = new AccountPnLPositionUpdate();
        DEFAULT_INSTANCE = defaultInstance;
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                AccountPnLPositionUpdate.class, defaultInstance);
    }

    public static AccountPnLPositionUpdate getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<AccountPnLPositionUpdate> PARSER;

    public static com.google.protobuf.Parser<AccountPnLPositionUpdate> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
