/*
 * Treats a number as valid only when StrategyType.forNumber yields a constant, exposing one shared
 * stateless INSTANCE for callers.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.Internal;

final class StrategyTypeVerifier implements Internal.EnumVerifier {
   private StrategyTypeVerifier() {}

   static final Internal.EnumVerifier INSTANCE = new StrategyTypeVerifier();

   @Override
   public boolean isInRange(int number) {
      return Enums.StrategyType.forNumber(number) != null;
   }
}
