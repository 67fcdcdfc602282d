/*
 * Treats a number as valid only when OrderStatus.forNumber yields a constant, exposing one shared
 * stateless INSTANCE for callers.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.Internal;

final class OrderStatusVerifier implements Internal.EnumVerifier {
   private OrderStatusVerifier() {}

   static final Internal.EnumVerifier INSTANCE = new OrderStatusVerifier();

   @Override
   public boolean isInRange(int number) {
      return Enums.OrderStatus.forNumber(number) != null;
   }
}
