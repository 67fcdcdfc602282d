/*
 * Treats a number as valid only when MarketFlags2.forNumber yields a constant, exposing one shared
 * INSTANCE for callers.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.Internal;

final class MarketFlags2Verifier implements Internal.EnumVerifier {
   private MarketFlags2Verifier() {}

   static final Internal.EnumVerifier INSTANCE = new MarketFlags2Verifier();

   @Override
   public boolean isInRange(int number) {
      return Enums.MarketFlags2.forNumber(number) != null;
   }
}
