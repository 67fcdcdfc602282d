package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Account$AccountDetails extends GeneratedMessageLite<Account$AccountDetails, Account$AccountDetails$Builder> implements Account$AccountDetailsOrBuilder {

    @Override
    public String getAccountId() {
        return accountId_;
    }

    @Override
    public ByteString getAccountIdBytes() {
        return ByteString.copyFromUtf8(accountId_);
    }


    public static final int ACCOUNT_FIELD_NUMBER = 3;
    private String account_ = "";


    public static final int ENABLED_FIELD_NUMBER = 4;
    private int enabled_;


    public static final int DELETED_FIELD_NUMBER = 5;
    private boolean deleted_;


    public static final int MAX_CLIP_SIZE_FIELD_NUMBER = 6;
    private int maxClipSize_;


    public static final int PRE_TRADE_DISABLED_FIELD_NUMBER = 7;
    private boolean preTradeDisabled_;


    public static final int POSITION_ROLLOVER_FIELD_NUMBER = 8;
    private boolean positionRollover_;


    public static final int PL_ROLLOVER_FIELD_NUMBER = 9;
    private boolean plRollover_;


    public static final int FIRM_ID_FIELD_NUMBER = 10;
    private String firmId_ = "";


    public static final int MIN_BALANCE_FIELD_NUMBER = 11;
    private double minBalance_;


    public static final int MARGIN_PC_FIELD_NUMBER = 12;
    private int marginPc_;


    public static final int LOSS_LIMIT_FIELD_NUMBER = 13;
    private double lossLimit_;


    public static final int LOSS_LIMIT_PC_FIELD_NUMBER = 14;
    private int lossLimitPc_;


    public static final int OVERNIGHT_MARGIN_PC_FIELD_NUMBER = 15;
    private int overnightMarginPc_;


    public static final int ORDER_ROUTING_FIELD_NUMBER = 16;
    private boolean orderRouting_;


    public static final int ACTIVE_TIME_START_FIELD_NUMBER = 17;
    private String activeTimeStart_ = "";


    public static final int ACTIVE_TIME_STOP_FIELD_NUMBER = 18;
    private String activeTimeStop_ = "";


    public static final int WARNING_THRESHOLD_PL_FIELD_NUMBER = 19;
    private int warningThresholdPl_;


    public static final int WARNING_THRESHOLD_LOSS_LIMIT_FIELD_NUMBER = 20;
    private int warningThresholdLossLimit_;


    public static final int WARNING_THRESHOLD_MARGIN_FIELD_NUMBER = 21;
    private int warningThresholdMargin_;


    public static final int FIRM_FIELD_NUMBER = 22;
    private String firm_ = "";


    public static final int MODE_FIELD_NUMBER = 23;
    private int mode_;


    public static final int MAX_ACCOUNT_POSITION_FIELD_NUMBER = 24;
    private int maxAccountPosition_;


    public static final int DAY_LOSS_LIMIT_FIELD_NUMBER = 25;
    private double dayLossLimit_;


    public static final int DISPLAY_NAME_FIELD_NUMBER = 26;
    private String displayName_ = "";


    public static final int WIDE_MARKET_FIELD_NUMBER = 27;
    private int wideMarket_;


    public static final int USE_PL_FOR_MARGIN_FIELD_NUMBER = 28;
    private boolean usePlForMargin_;


    public static final int MARGIN_TYPE_FIELD_NUMBER = 29;
    private int marginType_;


    public static final int RISK_DETAILS_FIELD_NUMBER = 30;
    private String riskDetails_ = "";


    public static final int PRICE_BANDING_FIELD_NUMBER = 31;
    private int priceBanding_;


    public static final int DAY_LOSS_LIMIT_PC_FIELD_NUMBER = 32;
    private int dayLossLimitPc_;


    public static final int OPTIONS_SETTLEMENT_FIELD_NUMBER = 33;
    private boolean optionsSettlement_;


    public static final int GROUP_NAME_FIELD_NUMBER = 34;
    private String groupName_ = "";


    public static final int USE_PREMIUM_FOR_MARGIN_FIELD_NUMBER = 35;
    private boolean usePremiumForMargin_;


    public static final int WARNING_THRESHOLD_MIN_NET_EQUITY_FIELD_NUMBER = 36;
    private double warningThresholdMinNetEquity_;

    private Account$AccountDetails() {
    }

    final void setAccountId(String v) {
        v.getClass();
        accountId_ = v;
    }

    final void clearAccountId() {
        accountId_ = getDefaultInstance().getAccountId();
    }

    final void setAccountIdBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        accountId_ = value.toStringUtf8();
    }

    public static final int ACCOUNT_ID_FIELD_NUMBER = 1;
    private String accountId_ = "";


    @Override
    public String getAccountName() {
        return accountName_;
    }

    @Override
    public ByteString getAccountNameBytes() {
        return ByteString.copyFromUtf8(accountName_);
    }

    final void setAccountName(String v) {
        v.getClass();
        accountName_ = v;
    }

    final void clearAccountName() {
        accountName_ = getDefaultInstance().getAccountName();
    }

    final void setAccountNameBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        accountName_ = value.toStringUtf8();
    }

    public static final int ACCOUNT_NAME_FIELD_NUMBER = 2;
    private String accountName_ = "";


    @Override
    public String getAccount() {
        return account_;
    }

    @Override
    public ByteString getAccountBytes() {
        return ByteString.copyFromUtf8(account_);
    }

    final void setAccount(String v) {
        v.getClass();
        account_ = v;
    }

    final void clearAccount() {
        account_ = getDefaultInstance().getAccount();
    }

    final void setAccountBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        account_ = value.toStringUtf8();
    }


    @Override
    public int getEnabledValue() {
        return enabled_;
    }

    @Override
    public Enums$AccountEnabled getEnabled() {
        Enums$AccountEnabled result = Enums$AccountEnabled.forNumber(enabled_);
        return result == null ? Enums$AccountEnabled.UNRECOGNIZED : result;
    }

    final void setEnabledValue(int value) {
        enabled_ = value;
    }

    final void setEnabled(Enums$AccountEnabled value) {
        enabled_ = value.getNumber();
    }

    final void clearEnabled() {
        enabled_ = 0;
    }


    @Override
    public boolean getDeleted() {
        return deleted_;
    }

    final void setDeleted(boolean value) {
        deleted_ = value;
    }

    final void clearDeleted() {

        deleted_ = false;
    }


    @Override
    public int getMaxClipSize() {
        return maxClipSize_;
    }

    final void setMaxClipSize(int value) {

        maxClipSize_ = value;
    }

    final void clearMaxClipSize() {

        maxClipSize_ = 0;
    }


    @Override
    public boolean getPreTradeDisabled() {
        return preTradeDisabled_;
    }

    final void setPreTradeDisabled(boolean value) {
        preTradeDisabled_ = value;
    }

    final void clearPreTradeDisabled() {

        preTradeDisabled_ = false;
    }


    @Override
    public boolean getPositionRollover() {
        return positionRollover_;
    }

    final void setPositionRollover(boolean value) {
        positionRollover_ = value;
    }

    final void clearPositionRollover() {

        positionRollover_ = false;
    }


    @Override
    public boolean getPlRollover() {
        return plRollover_;
    }

    final void setPlRollover(boolean value) {
        plRollover_ = value;
    }

    final void clearPlRollover() {

        plRollover_ = false;
    }


    @Override
    public String getFirmId() {
        return firmId_;
    }

    @Override
    public ByteString getFirmIdBytes() {
        return ByteString.copyFromUtf8(firmId_);
    }

    final void setFirmId(String v) {
        v.getClass();
        firmId_ = v;
    }

    final void clearFirmId() {
        firmId_ = getDefaultInstance().getFirmId();
    }

    final void setFirmIdBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        firmId_ = value.toStringUtf8();
    }


    @Override
    public double getMinBalance() {
        return minBalance_;
    }

    final void setMinBalance(double value) {

        minBalance_ = value;
    }

    final void clearMinBalance() {

        minBalance_ = 0D;
    }


    @Override
    public int getMarginPc() {
        return marginPc_;
    }

    final void setMarginPc(int value) {

        marginPc_ = value;
    }

    final void clearMarginPc() {

        marginPc_ = 0;
    }


    @Override
    public double getLossLimit() {
        return lossLimit_;
    }

    final void setLossLimit(double value) {

        lossLimit_ = value;
    }

    final void clearLossLimit() {

        lossLimit_ = 0D;
    }


    @Override
    public int getLossLimitPc() {
        return lossLimitPc_;
    }

    final void setLossLimitPc(int value) {

        lossLimitPc_ = value;
    }

    final void clearLossLimitPc() {

        lossLimitPc_ = 0;
    }


    @Override
    public int getOvernightMarginPc() {
        return overnightMarginPc_;
    }

    final void setOvernightMarginPc(int value) {

        overnightMarginPc_ = value;
    }

    final void clearOvernightMarginPc() {

        overnightMarginPc_ = 0;
    }


    @Override
    public boolean getOrderRouting() {
        return orderRouting_;
    }

    final void setOrderRouting(boolean value) {
        orderRouting_ = value;
    }

    final void clearOrderRouting() {

        orderRouting_ = false;
    }


    @Override
    public String getActiveTimeStart() {
        return activeTimeStart_;
    }

    @Override
    public ByteString getActiveTimeStartBytes() {
        return ByteString.copyFromUtf8(activeTimeStart_);
    }

    final void setActiveTimeStart(String v) {
        v.getClass();
        activeTimeStart_ = v;
    }

    final void clearActiveTimeStart() {
        activeTimeStart_ = getDefaultInstance().getActiveTimeStart();
    }

    final void setActiveTimeStartBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        activeTimeStart_ = value.toStringUtf8();
    }


    @Override
    public String getActiveTimeStop() {
        return activeTimeStop_;
    }

    @Override
    public ByteString getActiveTimeStopBytes() {
        return ByteString.copyFromUtf8(activeTimeStop_);
    }

    final void setActiveTimeStop(String v) {
        v.getClass();
        activeTimeStop_ = v;
    }

    final void clearActiveTimeStop() {
        activeTimeStop_ = getDefaultInstance().getActiveTimeStop();
    }

    final void setActiveTimeStopBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        activeTimeStop_ = value.toStringUtf8();
    }


    @Override
    public int getWarningThresholdPl() {
        return warningThresholdPl_;
    }

    final void setWarningThresholdPl(int value) {

        warningThresholdPl_ = value;
    }

    final void clearWarningThresholdPl() {

        warningThresholdPl_ = 0;
    }


    @Override
    public int getWarningThresholdLossLimit() {
        return warningThresholdLossLimit_;
    }

    final void setWarningThresholdLossLimit(int value) {

        warningThresholdLossLimit_ = value;
    }

    final void clearWarningThresholdLossLimit() {

        warningThresholdLossLimit_ = 0;
    }


    @Override
    public int getWarningThresholdMargin() {
        return warningThresholdMargin_;
    }

    final void setWarningThresholdMargin(int value) {

        warningThresholdMargin_ = value;
    }

    final void clearWarningThresholdMargin() {

        warningThresholdMargin_ = 0;
    }


    @Override
    public String getFirm() {
        return firm_;
    }

    @Override
    public ByteString getFirmBytes() {
        return ByteString.copyFromUtf8(firm_);
    }

    final void setFirm(String v) {
        v.getClass();
        firm_ = v;
    }

    final void clearFirm() {
        firm_ = getDefaultInstance().getFirm();
    }

    final void setFirmBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        firm_ = value.toStringUtf8();
    }


    @Override
    public int getModeValue() {
        return mode_;
    }

    @Override
    public Enums$AccountMode getMode() {
        Enums$AccountMode result = Enums$AccountMode.forNumber(mode_);
        return result == null ? Enums$AccountMode.UNRECOGNIZED : result;
    }

    final void setModeValue(int value) {
        mode_ = value;
    }

    final void setMode(Enums$AccountMode value) {
        mode_ = value.getNumber();
    }

    final void clearMode() {
        mode_ = 0;
    }


    @Override
    public int getMaxAccountPosition() {
        return maxAccountPosition_;
    }

    final void setMaxAccountPosition(int value) {

        maxAccountPosition_ = value;
    }

    final void clearMaxAccountPosition() {

        maxAccountPosition_ = 0;
    }


    @Override
    public double getDayLossLimit() {
        return dayLossLimit_;
    }

    final void setDayLossLimit(double value) {

        dayLossLimit_ = value;
    }

    final void clearDayLossLimit() {

        dayLossLimit_ = 0D;
    }


    @Override
    public String getDisplayName() {
        return displayName_;
    }

    @Override
    public ByteString getDisplayNameBytes() {
        return ByteString.copyFromUtf8(displayName_);
    }

    final void setDisplayName(String v) {
        v.getClass();
        displayName_ = v;
    }

    final void clearDisplayName() {
        displayName_ = getDefaultInstance().getDisplayName();
    }

    final void setDisplayNameBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        displayName_ = value.toStringUtf8();
    }


    @Override
    public int getWideMarket() {
        return wideMarket_;
    }

    final void setWideMarket(int value) {

        wideMarket_ = value;
    }

    final void clearWideMarket() {

        wideMarket_ = 0;
    }


    @Override
    public boolean getUsePlForMargin() {
        return usePlForMargin_;
    }

    final void setUsePlForMargin(boolean value) {
        usePlForMargin_ = value;
    }

    final void clearUsePlForMargin() {

        usePlForMargin_ = false;
    }


    @Override
    public int getMarginTypeValue() {
        return marginType_;
    }

    @Override
    public Enums$AccountMarginType getMarginType() {
        Enums$AccountMarginType result = Enums$AccountMarginType.forNumber(marginType_);
        return result == null ? Enums$AccountMarginType.UNRECOGNIZED : result;
    }

    final void setMarginTypeValue(int value) {
        marginType_ = value;
    }

    final void setMarginType(Enums$AccountMarginType value) {
        marginType_ = value.getNumber();
    }

    final void clearMarginType() {
        marginType_ = 0;
    }


    @Override
    public String getRiskDetails() {
        return riskDetails_;
    }

    @Override
    public ByteString getRiskDetailsBytes() {
        return ByteString.copyFromUtf8(riskDetails_);
    }

    final void setRiskDetails(String v) {
        v.getClass();
        riskDetails_ = v;
    }

    final void clearRiskDetails() {
        riskDetails_ = getDefaultInstance().getRiskDetails();
    }

    final void setRiskDetailsBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        riskDetails_ = value.toStringUtf8();
    }


    @Override
    public int getPriceBanding() {
        return priceBanding_;
    }

    final void setPriceBanding(int value) {

        priceBanding_ = value;
    }

    final void clearPriceBanding() {

        priceBanding_ = 0;
    }


    @Override
    public int getDayLossLimitPc() {
        return dayLossLimitPc_;
    }

    final void setDayLossLimitPc(int value) {

        dayLossLimitPc_ = value;
    }

    final void clearDayLossLimitPc() {

        dayLossLimitPc_ = 0;
    }


    @Override
    public boolean getOptionsSettlement() {
        return optionsSettlement_;
    }

    final void setOptionsSettlement(boolean value) {
        optionsSettlement_ = value;
    }

    final void clearOptionsSettlement() {

        optionsSettlement_ = false;
    }


    @Override
    public String getGroupName() {
        return groupName_;
    }

    @Override
    public ByteString getGroupNameBytes() {
        return ByteString.copyFromUtf8(groupName_);
    }

    final void setGroupName(String v) {
        v.getClass();
        groupName_ = v;
    }

    final void clearGroupName() {
        groupName_ = getDefaultInstance().getGroupName();
    }

    final void setGroupNameBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        groupName_ = value.toStringUtf8();
    }


    @Override
    public boolean getUsePremiumForMargin() {
        return usePremiumForMargin_;
    }

    final void setUsePremiumForMargin(boolean value) {
        usePremiumForMargin_ = value;
    }

    final void clearUsePremiumForMargin() {

        usePremiumForMargin_ = false;
    }


    @Override
    public double getWarningThresholdMinNetEquity() {
        return warningThresholdMinNetEquity_;
    }

    final void setWarningThresholdMinNetEquity(double value) {

        warningThresholdMinNetEquity_ = value;
    }

    final void clearWarningThresholdMinNetEquity() {

        warningThresholdMinNetEquity_ = 0D;
    }

    public static Account$AccountDetails parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Account$AccountDetails parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Account$AccountDetails parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Account$AccountDetails parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Account$AccountDetails parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Account$AccountDetails parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Account$AccountDetails parseFrom(InputStream input) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Account$AccountDetails parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Account$AccountDetails parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Account$AccountDetails parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Account$AccountDetails parseFrom(CodedInputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Account$AccountDetails parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Account$AccountDetails$Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static Account$AccountDetails$Builder newBuilder(Account$AccountDetails prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }


    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            GeneratedMessageLite$MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Account$AccountDetails();
            }
            case NEW_BUILDER: {
                return new Account$AccountDetails$Builder();
            }
            case BUILD_MESSAGE_INFO: {
                // Field names in field-number order, described by the encoded schema below
                Object[] objects = new Object[]{
                        "accountId_",
                        "accountName_",
                        "account_",
                        "enabled_",
                        "deleted_",
                        "maxClipSize_",
                        "preTradeDisabled_",
                        "positionRollover_",
                        "plRollover_",
                        "firmId_",
                        "minBalance_",
                        "marginPc_",
                        "lossLimit_",
                        "lossLimitPc_",
                        "overnightMarginPc_",
                        "orderRouting_",
                        "activeTimeStart_",
                        "activeTimeStop_",
                        "warningThresholdPl_",
                        "warningThresholdLossLimit_",
                        "warningThresholdMargin_",
                        "firm_",
                        "mode_",
                        "maxAccountPosition_",
                        "dayLossLimit_",
                        "displayName_",
                        "wideMarket_",
                        "usePlForMargin_",
                        "marginType_",
                        "riskDetails_",
                        "priceBanding_",
                        "dayLossLimitPc_",
                        "optionsSettlement_",
                        "groupName_",
                        "usePremiumForMargin_",
                        "warningThresholdMinNetEquity_",
                };
                String info =
                        "\u0000$\u0000\u0000\u0001$$\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0208" +
                                "\u0004\f\u0005\u0007\u0006\u0004\u0007\u0007\b\u0007\t\u0007\n\u0208" +
                                "\u000b\u0000\f\u0004\r\u0000\u000e\u0004\u000f\u0004\u0010\u0007\u0011\u0208\u0012\u0208" +
                                "\u0013\u0004\u0014\u0004\u0015\u0004\u0016\u0208\u0017\f\u0018\u0004\u0019\u0000\u001a" +
                                "\u0208\u001b\u0004\u001c\u0007\u001d\f\u001e\u0208\u001f\u0004 \u0004!\u0007\"" +
                                "\u0208#\u0007$\u0000";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<Account$AccountDetails> parser = PARSER;
                if (parser == null) {
                    synchronized (Account$AccountDetails.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new GeneratedMessageLite$DefaultInstanceBasedParser<Account$AccountDetails>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            default: {
                throw null;
            }
        }
    }

    public static Account$AccountDetails getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Account$AccountDetails> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }


    static final Account$AccountDetails DEFAULT_INSTANCE;

    static {
        Account$AccountDetails defaultInstance = new Account$AccountDetails();
        DEFAULT_INSTANCE = defaultInstance;
        registerDefaultInstance(Account$AccountDetails.class, defaultInstance);
    }

    private static volatile Parser<Account$AccountDetails> PARSER;
}
