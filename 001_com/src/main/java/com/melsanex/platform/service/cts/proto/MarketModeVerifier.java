/*
 * Treats a number as valid only when MarketMode.forNumber yields a constant, exposing one shared
 * INSTANCE for callers.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.Internal;

final class MarketModeVerifier implements Internal.EnumVerifier {
   private MarketModeVerifier() {}

   static final Internal.EnumVerifier INSTANCE = new MarketModeVerifier();

   @Override
   public boolean isInRange(int number) {
      return Enums.MarketMode.forNumber(number) != null;
   }
}
