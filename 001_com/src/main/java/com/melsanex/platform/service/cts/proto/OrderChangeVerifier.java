/*
 * Treats a number as valid only when OrderChange.forNumber yields a constant, exposing one shared
 * stateless INSTANCE for callers.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.Internal;

final class OrderChangeVerifier implements Internal.EnumVerifier {
   private OrderChangeVerifier() {}

   static final Internal.EnumVerifier INSTANCE = new OrderChangeVerifier();

   @Override
   public boolean isInRange(int number) {
      return Enums.OrderChange.forNumber(number) != null;
   }
}
