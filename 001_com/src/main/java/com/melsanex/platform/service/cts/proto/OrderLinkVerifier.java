/*
 * Treats a number as valid only when OrderLink.forNumber yields a constant, exposing one shared
 * INSTANCE for callers.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.Internal;

final class OrderLinkVerifier implements Internal.EnumVerifier {
   private OrderLinkVerifier() {}

   static final Internal.EnumVerifier INSTANCE = new OrderLinkVerifier();

   @Override
   public boolean isInRange(int number) {
      return Enums.OrderLink.forNumber(number) != null;
   }
}
