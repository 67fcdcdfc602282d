/*
 * Treats a number as valid only when ResponsePending.forNumber yields a constant, exposing one
 * shared stateless INSTANCE for callers.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.Internal;

final class ResponsePendingVerifier implements Internal.EnumVerifier {
   private ResponsePendingVerifier() {}

   static final Internal.EnumVerifier INSTANCE = new ResponsePendingVerifier();

   @Override
   public boolean isInRange(int number) {
      return Enums.ResponsePending.forNumber(number) != null;
   }
}
