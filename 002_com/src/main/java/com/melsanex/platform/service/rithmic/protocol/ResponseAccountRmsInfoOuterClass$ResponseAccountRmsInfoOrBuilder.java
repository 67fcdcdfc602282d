/*
 * Read-only accessors for the account response fields. Each optional scalar pairs a has-method,
 * which tells whether the field was set, with a getter. Each string field also has a ByteString
 * form holding its raw bytes. The three repeated string fields each offer a list, a count and
 * indexed access.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfoOrBuilder extends MessageLiteOrBuilder {
   boolean hasTemplateId();

   int getTemplateId();

   List getUserMsgList();

   int getUserMsgCount();

   /**
    * Indexed getters take positions from 0 up to the matching count minus one; the same applies to
    * the rq-handler and rp-code lists.
    */
   String getUserMsg(int index);

   ByteString getUserMsgBytes(int index);

   List getRqHandlerRpCodeList();

   int getRqHandlerRpCodeCount();

   String getRqHandlerRpCode(int index);

   ByteString getRqHandlerRpCodeBytes(int index);

   List getRpCodeList();

   int getRpCodeCount();

   String getRpCode(int index);

   ByteString getRpCodeBytes(int index);

   boolean hasPresenceBits();

   /**
    * The result can be tested against the PresenceBits numbers with a bitwise AND; for example, 3
    * & SELL_LIMIT_VALUE is 2, so that bit is set.
    */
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

   boolean hasCurrency();

   String getCurrency();

   ByteString getCurrencyBytes();

   boolean hasStatus();

   String getStatus();

   ByteString getStatusBytes();

   boolean hasAlgorithm();

   String getAlgorithm();

   ByteString getAlgorithmBytes();

   boolean hasAutoLiquidateCriteria();

   String getAutoLiquidateCriteria();

   ByteString getAutoLiquidateCriteriaBytes();

   boolean hasAutoLiquidate();

   /**
    * Both auto-liquidate getters return the same two-value AutoLiquidateFlag type, ENABLED or
    * DISABLED.
    */
   ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$AutoLiquidateFlag getAutoLiquidate();

   boolean hasDisableOnAutoLiquidate();

   ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$AutoLiquidateFlag getDisableOnAutoLiquidate();

   boolean hasAutoLiquidateThreshold();

   double getAutoLiquidateThreshold();

   boolean hasAutoLiquidateMaxMinAccountBalance();

   double getAutoLiquidateMaxMinAccountBalance();

   boolean hasLossLimit();

   double getLossLimit();

   boolean hasMinAccountBalance();

   double getMinAccountBalance();

   boolean hasMinMarginBalance();

   double getMinMarginBalance();

   boolean hasDefaultCommission();

   double getDefaultCommission();

   boolean hasBuyLimit();

   int getBuyLimit();

   boolean hasMaxOrderQuantity();

   int getMaxOrderQuantity();

   boolean hasSellLimit();

   int getSellLimit();

   boolean hasCheckMinAccountBalance();

   /**
    * A plain boolean cannot tell an unset field from false, so use hasCheckMinAccountBalance to
    * make that distinction.
    */
   boolean getCheckMinAccountBalance();
}
