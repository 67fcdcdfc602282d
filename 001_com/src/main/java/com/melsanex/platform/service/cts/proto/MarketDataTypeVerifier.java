/*
 * Reports a number as in range only if MarketDataType.forNumber returns a constant, through one
 * shared INSTANCE.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.Internal;

final class MarketDataTypeVerifier implements Internal.EnumVerifier {
   private MarketDataTypeVerifier() {}

   static final Internal.EnumVerifier INSTANCE = new MarketDataTypeVerifier();

   @Override
   public boolean isInRange(int number) {
      return Enums.MarketDataType.forNumber(number) != null;
   }
}
