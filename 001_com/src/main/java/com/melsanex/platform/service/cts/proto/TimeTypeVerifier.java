/*
 * Treats a number as valid only when TimeType.forNumber yields a constant, exposing one shared
 * INSTANCE for callers.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.Internal;

final class TimeTypeVerifier implements Internal.EnumVerifier {
   private TimeTypeVerifier() {}

   static final Internal.EnumVerifier INSTANCE = new TimeTypeVerifier();

   @Override
   public boolean isInRange(int number) {
      return Enums.TimeType.forNumber(number) != null;
   }
}
