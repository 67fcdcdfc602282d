/*
 * Read-only view of the account details fields, implemented by the builder and, in practice, also
 * by the message, so code that only reads can take either one. Text fields come with a String
 * getter and a ByteString getter, and enum fields with an int getter and a typed getter.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface Account$AccountDetailsOrBuilder extends
        MessageLiteOrBuilder {

    String getAccountId();

    /**
     * Byte form of getAccountId, for callers that work with ByteString rather than String.
     */
    ByteString
    getAccountIdBytes();

    String getAccountName();

    ByteString
    getAccountNameBytes();

    String getAccount();

    ByteString
    getAccountBytes();

    /**
     * Paired with getEnabled below, this gives the same setting as a plain number and as an Enums
     * constant.
     */
    int getEnabledValue();

    Enums$AccountEnabled getEnabled();

    boolean getDeleted();

    int getMaxClipSize();

    boolean getPreTradeDisabled();

    boolean getPositionRollover();

    boolean getPlRollover();

    String getFirmId();

    ByteString
    getFirmIdBytes();

    double getMinBalance();

    int getMarginPc();

    double getLossLimit();

    int getLossLimitPc();

    int getOvernightMarginPc();

    boolean getOrderRouting();

    String getActiveTimeStart();

    ByteString
    getActiveTimeStartBytes();

    String getActiveTimeStop();

    ByteString
    getActiveTimeStopBytes();

    int getWarningThresholdPl();

    int getWarningThresholdLossLimit();

    int getWarningThresholdMargin();

    String getFirm();

    ByteString
    getFirmBytes();

    int getModeValue();

    Enums$AccountMode getMode();

    int getMaxAccountPosition();

    double getDayLossLimit();

    String getDisplayName();

    ByteString
    getDisplayNameBytes();

    int getWideMarket();

    boolean getUsePlForMargin();

    int getMarginTypeValue();

    Enums$AccountMarginType getMarginType();

    String getRiskDetails();

    ByteString
    getRiskDetailsBytes();

    int getPriceBanding();

    int getDayLossLimitPc();

    boolean getOptionsSettlement();

    String getGroupName();

    ByteString
    getGroupNameBytes();

    boolean getUsePremiumForMargin();

    double getWarningThresholdMinNetEquity();
}
