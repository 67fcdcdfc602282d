/*
 * Answers whether an integer is a known order notification PriceType number, through one shared
 * instance.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class PriceTypeVerifier2 implements Internal.EnumVerifier { 
    /**
     * Private so INSTANCE stays the only object.
     */
    private PriceTypeVerifier2() {}

    static final Internal.EnumVerifier INSTANCE = new PriceTypeVerifier2();

    @Override
    public boolean isInRange(int number) {
      return RithmicOrderNotificationOuterClass$RithmicOrderNotification$PriceType.forNumber(number) != null;
    }
  }
