/*
 * Treats a number as valid only when OrderSourceMethod.forNumber yields a constant, exposing one
 * shared stateless INSTANCE behind a private constructor.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.Internal;

final class OrderSourceMethodVerifier implements Internal.EnumVerifier {
   private OrderSourceMethodVerifier() {}

   static final Internal.EnumVerifier INSTANCE = new OrderSourceMethodVerifier();

   @Override
   public boolean isInRange(int number) {
      return Enums.OrderSourceMethod.forNumber(number) != null;
   }
}
