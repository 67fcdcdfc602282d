/*
 * Treats a number as valid only when UPLMode.forNumber yields a constant, exposing one shared
 * INSTANCE for callers.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.Internal;

final class UPLModeVerifier implements Internal.EnumVerifier {
   private UPLModeVerifier() {}

   static final Internal.EnumVerifier INSTANCE = new UPLModeVerifier();

   @Override
   public boolean isInRange(int number) {
      return Enums.UPLMode.forNumber(number) != null;
   }
}
