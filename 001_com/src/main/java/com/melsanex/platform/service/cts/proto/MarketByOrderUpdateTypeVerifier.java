/*
 * Accepts a number only when UpdateType.forNumber finds a constant for it, sharing one stateless
 * INSTANCE behind a private constructor.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.Internal;

final class MarketByOrderUpdateTypeVerifier implements Internal.EnumVerifier {
   private MarketByOrderUpdateTypeVerifier() {}

   static final Internal.EnumVerifier INSTANCE = new MarketByOrderUpdateTypeVerifier();

   @Override
   public boolean isInRange(int number) {
      return Market.MarketByOrderUpdate.UpdateType.forNumber(number) != null;
   }
}
