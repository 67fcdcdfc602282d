/*
 * Read-only accessors for the product risk response message, which the message class implements.
 * Each single field pairs a has-method, true only once a setter marks its presence bit, with a
 * getter returning the default when unset; the three string lists offer count, indexed and
 * whole-list getters.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface ResponseProductRmsInfoOuterClass$ResponseProductRmsInfoOrBuilder extends MessageLiteOrBuilder {
    /**
     * Check this before trusting getTemplateId, which returns 0 both when unset and when set to 0.
     */
    boolean hasTemplateId();

    int getTemplateId();

    List<String> getUserMsgList();

    int getUserMsgCount();

    /**
     * The index must be below getUserMsgCount(); the other indexed list getters follow the same
     * rule.
     */
    String getUserMsg(int i);

    /**
     * Encodes the stored string to UTF-8 again on every call.
     */
    ByteString getUserMsgBytes(int i);

    List<String> getRqHandlerRpCodeList();

    int getRqHandlerRpCodeCount();

    String getRqHandlerRpCode(int i);

    ByteString getRqHandlerRpCodeBytes(int i);

    List<String> getRpCodeList();

    int getRpCodeCount();

    String getRpCode(int i);

    ByteString getRpCodeBytes(int i);

    boolean hasPresenceBits();

    int getPresenceBits();

    boolean hasFcmId();

    String getFcmId();

    ByteString getFcmIdBytes();

    boolean hasIbId();

    String getIbId();

    ByteString getIbIdBytes();

    boolean hasAccountId();

    String getAccountId();

    ByteString getAccountIdBytes();

    boolean hasProductCode();

    String getProductCode();

    ByteString getProductCodeBytes();

    boolean hasLossLimit();

    double getLossLimit();

    boolean hasCommissionFillRate();

    double getCommissionFillRate();

    boolean hasBuyMarginRate();

    double getBuyMarginRate();

    boolean hasSellMarginRate();

    double getSellMarginRate();

    boolean hasBuyLimit();

    int getBuyLimit();

    boolean hasMaxOrderQuantity();

    int getMaxOrderQuantity();

    boolean hasSellLimit();

    int getSellLimit();
}
