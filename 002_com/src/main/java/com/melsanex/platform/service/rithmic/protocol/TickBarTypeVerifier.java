/*
 * Answers whether an integer is a known TickBar BarType number, through one shared instance.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class TickBarTypeVerifier implements Internal.EnumVerifier { 
    /**
     * Private so INSTANCE stays unique.
     */
    private TickBarTypeVerifier() {}

    static final Internal.EnumVerifier INSTANCE = new TickBarTypeVerifier();

    @Override
    public boolean isInRange(int number) {
      return TickBarOuterClass$TickBar$BarType.forNumber(number) != null;
    }
  }
