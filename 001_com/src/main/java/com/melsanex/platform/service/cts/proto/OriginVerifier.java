/*
 * Treats a number as valid only when Origin.forNumber yields a constant, exposing one shared
 * INSTANCE for callers.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.Internal;

final class OriginVerifier implements Internal.EnumVerifier {
   private OriginVerifier() {}

   static final Internal.EnumVerifier INSTANCE = new OriginVerifier();

   @Override
   public boolean isInRange(int number) {
      return Enums.Origin.forNumber(number) != null;
   }
}
