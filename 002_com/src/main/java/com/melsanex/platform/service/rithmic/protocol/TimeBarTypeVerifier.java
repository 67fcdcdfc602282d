/*
 * Answers whether an integer is a known TimeBar BarType number, through one shared instance.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class TimeBarTypeVerifier implements Internal.EnumVerifier { 
    /**
     * Private so INSTANCE stays unique.
     */
    private TimeBarTypeVerifier() {}

    static final Internal.EnumVerifier INSTANCE = new TimeBarTypeVerifier();

    @Override
    public boolean isInRange(int number) {
      return TimeBarOuterClass$TimeBar$BarType.forNumber(number) != null;
    }
  }
