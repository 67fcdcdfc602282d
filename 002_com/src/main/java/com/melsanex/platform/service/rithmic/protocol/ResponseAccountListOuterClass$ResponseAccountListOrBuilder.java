/*
 * Read-only contract shared by the account-list response message and its builder, so callers read
 * fields from either alike. Each singular field pairs a has-check with a getter, and each repeated
 * string field offers the whole list, a count and indexed access.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface ResponseAccountListOuterClass$ResponseAccountListOrBuilder extends MessageLiteOrBuilder {
    /**
     * The message answers this from bit 0x1 of its presence bits, so an explicitly set 0 differs
     * from unset.
     */
    boolean hasTemplateId();
    int getTemplateId();
    List<String> getUserMsgList();
    int getUserMsgCount();
    /**
     * The index must be below getUserMsgCount(), since the message reads its list directly.
     */
    String getUserMsg(final int p0);
    ByteString getUserMsgBytes(final int p0);
    List<String> getRqHandlerRpCodeList();
    int getRqHandlerRpCodeCount();
    String getRqHandlerRpCode(final int p0);
    ByteString getRqHandlerRpCodeBytes(final int p0);
    List<String> getRpCodeList();
    int getRpCodeCount();
    String getRpCode(final int p0);
    ByteString getRpCodeBytes(final int p0);
    /**
     * Unset string fields read as empty, so use the has-check to tell absent from empty.
     */
    boolean hasFcmId();
    String getFcmId();
    ByteString getFcmIdBytes();
    boolean hasIbId();
    String getIbId();
    ByteString getIbIdBytes();
    boolean hasAccountId();
    String getAccountId();
    ByteString getAccountIdBytes();
    boolean hasAccountName();
    String getAccountName();
    ByteString getAccountNameBytes();
    boolean hasAccountCurrency();
    String getAccountCurrency();
    ByteString getAccountCurrencyBytes();
    boolean hasAccountAutoLiquidate();
    String getAccountAutoLiquidate();
    ByteString getAccountAutoLiquidateBytes();
    boolean hasAutoLiqThresholdCurrentValue();
    String getAutoLiqThresholdCurrentValue();
    ByteString getAutoLiqThresholdCurrentValueBytes();
}
