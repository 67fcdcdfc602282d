/*
 * Checks that a number matches some PriceType constant, through a single stateless INSTANCE that
 * the private constructor keeps unique.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class PriceTypeVerifier implements Internal.EnumVerifier {
   private PriceTypeVerifier() {}

   static final Internal.EnumVerifier INSTANCE = new PriceTypeVerifier();

   public boolean isInRange(int number) {
      return ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$PriceType.forNumber(number) != null;
   }
}
