/*
 * Read-only accessors for an account update message with eight optional fields; the message class
 * implements it by pairing each has-check with a getter.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface AccountRmsUpdatesOuterClass$AccountRmsUpdatesOrBuilder extends MessageLiteOrBuilder {
   /**
    * Getters return 0 or an empty string for an unset field, so check presence first to tell an
    * explicit value from absence.
    */
   boolean hasTemplateId();

   int getTemplateId();

   boolean hasUpdateBits();

   int getUpdateBits();

   boolean hasFcmId();

   String getFcmId();

   /**
    * Returns the same text as getFcmId, encoded as UTF-8 bytes.
    */
   ByteString getFcmIdBytes();

   boolean hasIbId();

   String getIbId();

   ByteString getIbIdBytes();

   boolean hasAccountId();

   String getAccountId();

   ByteString getAccountIdBytes();

   boolean hasAutoLiqThresholdCurrentValue();

   String getAutoLiqThresholdCurrentValue();

   ByteString getAutoLiqThresholdCurrentValueBytes();

   boolean hasAutoLiqPeakAccountBalance();

   String getAutoLiqPeakAccountBalance();

   ByteString getAutoLiqPeakAccountBalanceBytes();

   boolean hasAutoLiqPeakAccountBalanceSsboe();

   String getAutoLiqPeakAccountBalanceSsboe();

   ByteString getAutoLiqPeakAccountBalanceSsboeBytes();
}
