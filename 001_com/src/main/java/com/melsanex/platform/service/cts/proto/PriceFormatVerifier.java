/*
 * Treats a number as valid only when PriceFormat.forNumber yields a constant, exposing one shared
 * stateless INSTANCE for callers.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.Internal;

final class PriceFormatVerifier implements Internal.EnumVerifier {
   private PriceFormatVerifier() {}

   static final Internal.EnumVerifier INSTANCE = new PriceFormatVerifier();

   @Override
   public boolean isInRange(int number) {
      return Enums.PriceFormat.forNumber(number) != null;
   }
}
