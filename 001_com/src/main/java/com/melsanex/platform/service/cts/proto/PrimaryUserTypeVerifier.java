/*
 * Treats a number as valid only when PrimaryUserType.forNumber yields a constant, exposing one
 * shared stateless INSTANCE for callers.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.Internal;

final class PrimaryUserTypeVerifier implements Internal.EnumVerifier {
   private PrimaryUserTypeVerifier() {}

   static final Internal.EnumVerifier INSTANCE = new PrimaryUserTypeVerifier();

   @Override
   public boolean isInRange(int number) {
      return Enums.PrimaryUserType.forNumber(number) != null;
   }
}
