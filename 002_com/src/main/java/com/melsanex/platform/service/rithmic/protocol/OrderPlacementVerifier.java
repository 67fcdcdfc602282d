/*
 * Reports whether a number names a known OrderPlacement constant; the private constructor leaves
 * INSTANCE as the only verifier.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class OrderPlacementVerifier implements Internal.EnumVerifier {
   private OrderPlacementVerifier() {}

   static final Internal.EnumVerifier INSTANCE = new OrderPlacementVerifier();

   public boolean isInRange(int number) {
      // A null lookup result means out of range.
      return ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$OrderPlacement.forNumber(number) != null;
   }
}
