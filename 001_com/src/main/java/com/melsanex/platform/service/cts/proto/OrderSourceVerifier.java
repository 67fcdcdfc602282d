/*
 * Treats a number as valid only when OrderSource.forNumber yields a constant, exposing one shared
 * stateless INSTANCE for callers.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.Internal;

final class OrderSourceVerifier implements Internal.EnumVerifier {
   private OrderSourceVerifier() {}

   static final Internal.EnumVerifier INSTANCE = new OrderSourceVerifier();

   @Override
   public boolean isInRange(int number) {
      return Enums.OrderSource.forNumber(number) != null;
   }
}
