/*
 * Treats a number as valid only when UDSStatus.forNumber yields a constant, exposing one shared
 * INSTANCE for callers.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.Internal;

final class UDSStatusVerifier implements Internal.EnumVerifier {
   private UDSStatusVerifier() {}

   static final Internal.EnumVerifier INSTANCE = new UDSStatusVerifier();

   @Override
   public boolean isInRange(int number) {
      return Enums.UDSStatus.forNumber(number) != null;
   }
}
