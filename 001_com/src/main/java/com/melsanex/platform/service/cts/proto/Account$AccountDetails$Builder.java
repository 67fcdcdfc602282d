/*
 * Mutable builder for the account details message, built on protobuf lite's builder base class.
 * Each getter reads the instance held by the base class. Each setter and clear first calls
 * copyOnWrite(), then calls the matching method on that instance, and returns this so calls can be
 * chained. The copy step means messages already returned by build() do not change when the builder
 * is edited again, so one builder can be reused. String fields have String and ByteString
 * accessors and enum fields have int and typed accessors. All of them work on the one instance, so
 * setters may be called in any order.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite$Builder;

/**
 * Because it implements the OrBuilder interface, code that only reads fields can accept either
 * this builder or a built message. Reads here show the builder's current values, including edits
 * that have not been built yet.
 */
public final class Account$AccountDetails$Builder extends
        GeneratedMessageLite$Builder<Account$AccountDetails, Account$AccountDetails$Builder> implements
        Account$AccountDetailsOrBuilder {
    /**
     * This constructor is package-private, so builders can only be created from inside this
     * package. The base class starts from the message's default instance, so a fresh builder
     * reports default values until a setter runs.
     */
    Account$AccountDetails$Builder() {
        super(Account$AccountDetails.DEFAULT_INSTANCE);
    }


    @Override
    public String getAccountId() {
        // Getters do not call copyOnWrite because reading never changes the instance. An instance
        // shared with a built message can be read directly without making a copy.
        return instance.getAccountId();
    }

    @Override
    public ByteString
    getAccountIdBytes() {
        // Byte form of the same field that getAccountId reads. It is useful where the caller
        // already handles ByteString and does not want an extra String.
        return instance.getAccountIdBytes();
    }

    public Account$AccountDetails$Builder setAccountId(
            String value) {
        // copyOnWrite must run before the mutation. If build() has already handed out the current
        // instance, this step swaps in a private copy first. Example: setAccountId("A"), then
        // build() returns m1, then setAccountId("B") makes a copy, so m1 still reports "A" while
        // the builder reports "B".
        copyOnWrite();
        instance.setAccountId(value);
        // Returning this lets calls chain, for example newBuilder-style
        // setAccountId(...).setAccountName(...) followed by build().
        return this;
    }

    public Account$AccountDetails$Builder clearAccountId() {
        copyOnWrite();
        // Clearing is also a mutation, so it needs the same copy step first. Afterwards the getter
        // reports the default instance's value, not a value the caller chose.
        instance.clearAccountId();
        return this;
    }

    public Account$AccountDetails$Builder setAccountIdBytes(
            ByteString value) {
        // Byte counterpart of setAccountId. Without the copy step above, this write would reach
        // messages that were already built, just as the String setter's would.
        copyOnWrite();
        instance.setAccountIdBytes(value);
        return this;
    }

    @Override
    public String getAccountName() {
        return instance.getAccountName();
    }

    @Override
    public ByteString
    getAccountNameBytes() {
        return instance.getAccountNameBytes();
    }

    public Account$AccountDetails$Builder setAccountName(
            String value) {
        copyOnWrite();
        // Like every setter here, it passes the value through to the instance unchanged. Any check
        // on the value happens in the instance method, not in this builder.
        instance.setAccountName(value);
        return this;
    }

    public Account$AccountDetails$Builder clearAccountName() {
        copyOnWrite();
        instance.clearAccountName();
        return this;
    }

    public Account$AccountDetails$Builder setAccountNameBytes(
            ByteString value) {
        copyOnWrite();
        instance.setAccountNameBytes(value);
        return this;
    }

    @Override
    public String getAccount() {
        return instance.getAccount();
    }

    @Override
    public ByteString
    getAccountBytes() {
        return instance.getAccountBytes();
    }

    public Account$AccountDetails$Builder setAccount(
            String value) {
        copyOnWrite();
        // setAccount and setAccountId are separate setters that call separate instance methods.
        // Setting one does not change what the other getter returns through this builder.
        instance.setAccount(value);
        return this;
    }

    public Account$AccountDetails$Builder clearAccount() {
        copyOnWrite();
        instance.clearAccount();
        return this;
    }

    public Account$AccountDetails$Builder setAccountBytes(
            ByteString value) {
        copyOnWrite();
        instance.setAccountBytes(value);
        return this;
    }

    @Override
    public int getEnabledValue() {
        // Numeric form of the enabled setting. It is read from the instance just like the typed
        // getEnabled below, for callers that store or compare the raw number.
        return instance.getEnabledValue();
    }

    /**
     * Writes the raw number, which suits callers that have only the number and no enum constant.
     * There is no numeric clear, so the setting is reset through clearEnabled.
     */
    public Account$AccountDetails$Builder setEnabledValue(int value) {
        copyOnWrite();
        instance.setEnabledValue(value);
        return this;
    }

    @Override
    public Enums$AccountEnabled getEnabled() {
        return instance.getEnabled();
    }

    public Account$AccountDetails$Builder setEnabled(Enums$AccountEnabled value) {
        copyOnWrite();
        // The typed setter hands the Enums constant to the instance, and getEnabledValue then
        // reads the setting back as a number.
        instance.setEnabled(value);
        return this;
    }

    public Account$AccountDetails$Builder clearEnabled() {
        copyOnWrite();
        instance.clearEnabled();
        return this;
    }

    @Override
    public boolean getDeleted() {
        return instance.getDeleted();
    }

    public Account$AccountDetails$Builder setDeleted(boolean value) {
        copyOnWrite();
        // Boolean flags follow the same copy-then-write order as the other setters. A later
        // build() captures the flag exactly as set here.
        instance.setDeleted(value);
        return this;
    }

    public Account$AccountDetails$Builder clearDeleted() {
        copyOnWrite();
        instance.clearDeleted();
        return this;
    }

    @Override
    public int getMaxClipSize() {
        return instance.getMaxClipSize();
    }

    public Account$AccountDetails$Builder setMaxClipSize(int value) {
        copyOnWrite();
        // Any int is accepted and passed on as given, including zero and negative values. This
        // builder applies no bound of its own.
        instance.setMaxClipSize(value);
        return this;
    }

    public Account$AccountDetails$Builder clearMaxClipSize() {
        copyOnWrite();
        instance.clearMaxClipSize();
        return this;
    }

    @Override
    public boolean getPreTradeDisabled() {
        return instance.getPreTradeDisabled();
    }

    public Account$AccountDetails$Builder setPreTradeDisabled(boolean value) {
        copyOnWrite();
        instance.setPreTradeDisabled(value);
        return this;
    }

    public Account$AccountDetails$Builder clearPreTradeDisabled() {
        copyOnWrite();
        instance.clearPreTradeDisabled();
        return this;
    }

    @Override
    public boolean getPositionRollover() {
        return instance.getPositionRollover();
    }

    public Account$AccountDetails$Builder setPositionRollover(boolean value) {
        copyOnWrite();
        instance.setPositionRollover(value);
        return this;
    }

    public Account$AccountDetails$Builder clearPositionRollover() {
        copyOnWrite();
        instance.clearPositionRollover();
        return this;
    }

    @Override
    public boolean getPlRollover() {
        return instance.getPlRollover();
    }

    public Account$AccountDetails$Builder setPlRollover(boolean value) {
        copyOnWrite();
        instance.setPlRollover(value);
        return this;
    }

    public Account$AccountDetails$Builder clearPlRollover() {
        copyOnWrite();
        instance.clearPlRollover();
        return this;
    }

    @Override
    public String getFirmId() {
        return instance.getFirmId();
    }

    @Override
    public ByteString
    getFirmIdBytes() {
        return instance.getFirmIdBytes();
    }

    public Account$AccountDetails$Builder setFirmId(
            String value) {
        copyOnWrite();
        // firmId and firm each have their own accessors, and each pair writes only through its own
        // instance method.
        instance.setFirmId(value);
        return this;
    }

    public Account$AccountDetails$Builder clearFirmId() {
        copyOnWrite();
        instance.clearFirmId();
        return this;
    }

    public Account$AccountDetails$Builder setFirmIdBytes(
            ByteString value) {
        copyOnWrite();
        instance.setFirmIdBytes(value);
        return this;
    }

    @Override
    public double getMinBalance() {
        return instance.getMinBalance();
    }

    public Account$AccountDetails$Builder setMinBalance(double value) {
        copyOnWrite();
        // The double is passed on unchanged, so a value such as -500.0 reaches the instance as
        // -500.0. Any rule about its sign comes from elsewhere.
        instance.setMinBalance(value);
        return this;
    }

    public Account$AccountDetails$Builder clearMinBalance() {
        copyOnWrite();
        instance.clearMinBalance();
        return this;
    }

    @Override
    public int getMarginPc() {
        return instance.getMarginPc();
    }

    public Account$AccountDetails$Builder setMarginPc(int value) {
        copyOnWrite();
        // The copy step protects earlier results. Example: setMarginPc(50), then build() returns
        // m1, then setMarginPc(60), so m1.getMarginPc() is still 50 and the builder reports 60.
        instance.setMarginPc(value);
        return this;
    }

    public Account$AccountDetails$Builder clearMarginPc() {
        copyOnWrite();
        instance.clearMarginPc();
        return this;
    }

    @Override
    public double getLossLimit() {
        return instance.getLossLimit();
    }

    public Account$AccountDetails$Builder setLossLimit(double value) {
        copyOnWrite();
        instance.setLossLimit(value);
        return this;
    }

    public Account$AccountDetails$Builder clearLossLimit() {
        // Clearing after building works the same way. Example: setLossLimit(1000.0), then build()
        // returns m1, then clearLossLimit(), so m1 keeps 1000.0 while the builder goes back to the
        // default instance's value.
        copyOnWrite();
        instance.clearLossLimit();
        return this;
    }

    @Override
    public int getLossLimitPc() {
        return instance.getLossLimitPc();
    }

    public Account$AccountDetails$Builder setLossLimitPc(int value) {
        copyOnWrite();
        instance.setLossLimitPc(value);
        return this;
    }

    public Account$AccountDetails$Builder clearLossLimitPc() {
        copyOnWrite();
        instance.clearLossLimitPc();
        return this;
    }

    @Override
    public int getOvernightMarginPc() {
        return instance.getOvernightMarginPc();
    }

    public Account$AccountDetails$Builder setOvernightMarginPc(int value) {
        copyOnWrite();
        instance.setOvernightMarginPc(value);
        return this;
    }

    public Account$AccountDetails$Builder clearOvernightMarginPc() {
        copyOnWrite();
        instance.clearOvernightMarginPc();
        return this;
    }

    @Override
    public boolean getOrderRouting() {
        return instance.getOrderRouting();
    }

    public Account$AccountDetails$Builder setOrderRouting(boolean value) {
        copyOnWrite();
        instance.setOrderRouting(value);
        return this;
    }

    public Account$AccountDetails$Builder clearOrderRouting() {
        copyOnWrite();
        instance.clearOrderRouting();
        return this;
    }

    @Override
    public String getActiveTimeStart() {
        return instance.getActiveTimeStart();
    }

    @Override
    public ByteString
    getActiveTimeStartBytes() {
        return instance.getActiveTimeStartBytes();
    }

    public Account$AccountDetails$Builder setActiveTimeStart(
            String value) {
        copyOnWrite();
        // The time is kept as a string that this builder does not parse or check. Whatever text is
        // given is the text the getter returns.
        instance.setActiveTimeStart(value);
        return this;
    }

    public Account$AccountDetails$Builder clearActiveTimeStart() {
        copyOnWrite();
        instance.clearActiveTimeStart();
        return this;
    }

    public Account$AccountDetails$Builder setActiveTimeStartBytes(
            ByteString value) {
        copyOnWrite();
        instance.setActiveTimeStartBytes(value);
        return this;
    }

    @Override
    public String getActiveTimeStop() {
        return instance.getActiveTimeStop();
    }

    @Override
    public ByteString
    getActiveTimeStopBytes() {
        return instance.getActiveTimeStopBytes();
    }

    public Account$AccountDetails$Builder setActiveTimeStop(
            String value) {
        copyOnWrite();
        // This setter is independent of the start-time setter, so the builder does not enforce any
        // ordering between the start and stop values.
        instance.setActiveTimeStop(value);
        return this;
    }

    public Account$AccountDetails$Builder clearActiveTimeStop() {
        copyOnWrite();
        instance.clearActiveTimeStop();
        return this;
    }

    public Account$AccountDetails$Builder setActiveTimeStopBytes(
            ByteString value) {
        copyOnWrite();
        instance.setActiveTimeStopBytes(value);
        return this;
    }

    @Override
    public int getWarningThresholdPl() {
        return instance.getWarningThresholdPl();
    }

    public Account$AccountDetails$Builder setWarningThresholdPl(int value) {
        copyOnWrite();
        instance.setWarningThresholdPl(value);
        return this;
    }

    public Account$AccountDetails$Builder clearWarningThresholdPl() {
        copyOnWrite();
        instance.clearWarningThresholdPl();
        return this;
    }

    @Override
    public int getWarningThresholdLossLimit() {
        return instance.getWarningThresholdLossLimit();
    }

    public Account$AccountDetails$Builder setWarningThresholdLossLimit(int value) {
        copyOnWrite();
        instance.setWarningThresholdLossLimit(value);
        return this;
    }

    public Account$AccountDetails$Builder clearWarningThresholdLossLimit() {
        copyOnWrite();
        instance.clearWarningThresholdLossLimit();
        return this;
    }

    @Override
    public int getWarningThresholdMargin() {
        return instance.getWarningThresholdMargin();
    }

    public Account$AccountDetails$Builder setWarningThresholdMargin(int value) {
        copyOnWrite();
        instance.setWarningThresholdMargin(value);
        return this;
    }

    public Account$AccountDetails$Builder clearWarningThresholdMargin() {
        copyOnWrite();
        instance.clearWarningThresholdMargin();
        return this;
    }

    @Override
    public String getFirm() {
        return instance.getFirm();
    }

    @Override
    public ByteString
    getFirmBytes() {
        return instance.getFirmBytes();
    }

    public Account$AccountDetails$Builder setFirm(
            String value) {
        copyOnWrite();
        instance.setFirm(value);
        return this;
    }

    public Account$AccountDetails$Builder clearFirm() {
        copyOnWrite();
        instance.clearFirm();
        return this;
    }

    public Account$AccountDetails$Builder setFirmBytes(
            ByteString value) {
        copyOnWrite();
        instance.setFirmBytes(value);
        return this;
    }

    @Override
    public int getModeValue() {
        // The int view of the mode setting comes from the same instance as the typed getMode
        // below.
        return instance.getModeValue();
    }

    public Account$AccountDetails$Builder setModeValue(int value) {
        copyOnWrite();
        // Writes the mode as a raw number, for callers that have no matching enum constant at
        // hand. There is no numeric clear, so clearMode resets the field.
        instance.setModeValue(value);
        return this;
    }

    @Override
    public Enums$AccountMode getMode() {
        return instance.getMode();
    }

    public Account$AccountDetails$Builder setMode(Enums$AccountMode value) {
        copyOnWrite();
        instance.setMode(value);
        return this;
    }

    public Account$AccountDetails$Builder clearMode() {
        copyOnWrite();
        instance.clearMode();
        return this;
    }

    @Override
    public int getMaxAccountPosition() {
        return instance.getMaxAccountPosition();
    }

    public Account$AccountDetails$Builder setMaxAccountPosition(int value) {
        copyOnWrite();
        instance.setMaxAccountPosition(value);
        return this;
    }

    public Account$AccountDetails$Builder clearMaxAccountPosition() {
        copyOnWrite();
        instance.clearMaxAccountPosition();
        return this;
    }

    @Override
    public double getDayLossLimit() {
        return instance.getDayLossLimit();
    }

    public Account$AccountDetails$Builder setDayLossLimit(double value) {
        copyOnWrite();
        instance.setDayLossLimit(value);
        return this;
    }

    public Account$AccountDetails$Builder clearDayLossLimit() {
        copyOnWrite();
        instance.clearDayLossLimit();
        return this;
    }

    @Override
    public String getDisplayName() {
        return instance.getDisplayName();
    }

    @Override
    public ByteString
    getDisplayNameBytes() {
        return instance.getDisplayNameBytes();
    }

    public Account$AccountDetails$Builder setDisplayName(
            String value) {
        copyOnWrite();
        instance.setDisplayName(value);
        return this;
    }

    public Account$AccountDetails$Builder clearDisplayName() {
        copyOnWrite();
        instance.clearDisplayName();
        return this;
    }

    public Account$AccountDetails$Builder setDisplayNameBytes(
            ByteString value) {
        copyOnWrite();
        instance.setDisplayNameBytes(value);
        return this;
    }

    @Override
    public int getWideMarket() {
        return instance.getWideMarket();
    }

    public Account$AccountDetails$Builder setWideMarket(int value) {
        copyOnWrite();
        instance.setWideMarket(value);
        return this;
    }

    public Account$AccountDetails$Builder clearWideMarket() {
        copyOnWrite();
        instance.clearWideMarket();
        return this;
    }

    @Override
    public boolean getUsePlForMargin() {
        return instance.getUsePlForMargin();
    }

    public Account$AccountDetails$Builder setUsePlForMargin(boolean value) {
        copyOnWrite();
        instance.setUsePlForMargin(value);
        return this;
    }

    public Account$AccountDetails$Builder clearUsePlForMargin() {
        copyOnWrite();
        instance.clearUsePlForMargin();
        return this;
    }

    @Override
    public int getMarginTypeValue() {
        return instance.getMarginTypeValue();
    }

    public Account$AccountDetails$Builder setMarginTypeValue(int value) {
        copyOnWrite();
        // Numeric setter for the margin type. Like the other enum fields, its reset goes through
        // the typed clear below.
        instance.setMarginTypeValue(value);
        return this;
    }

    @Override
    public Enums$AccountMarginType getMarginType() {
        return instance.getMarginType();
    }

    public Account$AccountDetails$Builder setMarginType(Enums$AccountMarginType value) {
        copyOnWrite();
        instance.setMarginType(value);
        return this;
    }

    public Account$AccountDetails$Builder clearMarginType() {
        copyOnWrite();
        instance.clearMarginType();
        return this;
    }

    @Override
    public String getRiskDetails() {
        return instance.getRiskDetails();
    }

    @Override
    public ByteString
    getRiskDetailsBytes() {
        return instance.getRiskDetailsBytes();
    }

    public Account$AccountDetails$Builder setRiskDetails(
            String value) {
        copyOnWrite();
        // Risk details are kept as an opaque string and passed to the instance without being
        // interpreted.
        instance.setRiskDetails(value);
        return this;
    }

    public Account$AccountDetails$Builder clearRiskDetails() {
        copyOnWrite();
        instance.clearRiskDetails();
        return this;
    }

    public Account$AccountDetails$Builder setRiskDetailsBytes(
            ByteString value) {
        copyOnWrite();
        instance.setRiskDetailsBytes(value);
        return this;
    }

    @Override
    public int getPriceBanding() {
        return instance.getPriceBanding();
    }

    public Account$AccountDetails$Builder setPriceBanding(int value) {
        copyOnWrite();
        instance.setPriceBanding(value);
        return this;
    }

    public Account$AccountDetails$Builder clearPriceBanding() {
        copyOnWrite();
        instance.clearPriceBanding();
        return this;
    }

    @Override
    public int getDayLossLimitPc() {
        return instance.getDayLossLimitPc();
    }

    public Account$AccountDetails$Builder setDayLossLimitPc(int value) {
        copyOnWrite();
        instance.setDayLossLimitPc(value);
        return this;
    }

    public Account$AccountDetails$Builder clearDayLossLimitPc() {
        copyOnWrite();
        instance.clearDayLossLimitPc();
        return this;
    }

    @Override
    public boolean getOptionsSettlement() {
        return instance.getOptionsSettlement();
    }

    public Account$AccountDetails$Builder setOptionsSettlement(boolean value) {
        copyOnWrite();
        instance.setOptionsSettlement(value);
        return this;
    }

    public Account$AccountDetails$Builder clearOptionsSettlement() {
        copyOnWrite();
        instance.clearOptionsSettlement();
        return this;
    }

    @Override
    public String getGroupName() {
        return instance.getGroupName();
    }

    @Override
    public ByteString
    getGroupNameBytes() {
        return instance.getGroupNameBytes();
    }

    public Account$AccountDetails$Builder setGroupName(
            String value) {
        copyOnWrite();
        // The group name follows the String and ByteString pattern used by every text field here.
        // Either setter can be used, and both getters read from the instance.
        instance.setGroupName(value);
        return this;
    }

    public Account$AccountDetails$Builder clearGroupName() {
        copyOnWrite();
        instance.clearGroupName();
        return this;
    }

    public Account$AccountDetails$Builder setGroupNameBytes(
            ByteString value) {
        copyOnWrite();
        instance.setGroupNameBytes(value);
        return this;
    }

    @Override
    public boolean getUsePremiumForMargin() {
        return instance.getUsePremiumForMargin();
    }

    public Account$AccountDetails$Builder setUsePremiumForMargin(boolean value) {
        copyOnWrite();
        instance.setUsePremiumForMargin(value);
        return this;
    }

    public Account$AccountDetails$Builder clearUsePremiumForMargin() {
        copyOnWrite();
        instance.clearUsePremiumForMargin();
        return this;
    }

    @Override
    public double getWarningThresholdMinNetEquity() {
        return instance.getWarningThresholdMinNetEquity();
    }

    public Account$AccountDetails$Builder setWarningThresholdMinNetEquity(double value) {
        copyOnWrite();
        // The double threshold is stored as given. Build again after changing it, because messages
        // built earlier keep their old value.
        instance.setWarningThresholdMinNetEquity(value);
        return this;
    }

    public Account$AccountDetails$Builder clearWarningThresholdMinNetEquity() {
        copyOnWrite();
        // This is the last clear, and it keeps the same order as the others: the copy comes before
        // the reset, so earlier builds are left untouched.
        instance.clearWarningThresholdMinNetEquity();
        return this;
    }
}
