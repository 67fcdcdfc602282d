/*
 * Answers whether an integer is a known PresenceBits number, through one shared instance.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class PresenceBitsVerifier implements Internal.EnumVerifier { 
    /**
     * Private so INSTANCE stays the only object.
     */
    private PresenceBitsVerifier() {}

    static final Internal.EnumVerifier INSTANCE = new PresenceBitsVerifier();

    @Override
    public boolean isInRange(int number) {
      return TradeStatisticsOuterClass$TradeStatistics$PresenceBits.forNumber(number) != null;
    }
  }
