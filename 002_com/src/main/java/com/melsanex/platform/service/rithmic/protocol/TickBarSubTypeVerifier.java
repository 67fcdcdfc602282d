/*
 * Answers whether an integer is a known TickBar BarSubType number, through one shared instance.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class TickBarSubTypeVerifier implements Internal.EnumVerifier { 
    /**
     * Private so INSTANCE stays unique.
     */
    private TickBarSubTypeVerifier() {}

    static final Internal.EnumVerifier INSTANCE = new TickBarSubTypeVerifier();

    @Override
    public boolean isInRange(int number) {
      return TickBarOuterClass$TickBar$BarSubType.forNumber(number) != null;
    }
  }
