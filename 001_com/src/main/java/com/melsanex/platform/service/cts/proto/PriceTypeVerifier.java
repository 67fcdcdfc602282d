/*
 * Treats a number as valid only when PriceType.forNumber yields a constant, exposing one shared
 * INSTANCE for callers.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.Internal;

final class PriceTypeVerifier implements Internal.EnumVerifier {
   private PriceTypeVerifier() {}

   static final Internal.EnumVerifier INSTANCE = new PriceTypeVerifier();

   @Override
   public boolean isInRange(int number) {
      return Enums.PriceType.forNumber(number) != null;
   }
}
