/*
 * Treats a number as valid only when OpenClose.forNumber yields a constant, exposing one shared
 * INSTANCE for callers.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.Internal;

final class OpenCloseVerifier implements Internal.EnumVerifier {
   private OpenCloseVerifier() {}

   static final Internal.EnumVerifier INSTANCE = new OpenCloseVerifier();

   @Override
   public boolean isInRange(int number) {
      return Enums.OpenClose.forNumber(number) != null;
   }
}
