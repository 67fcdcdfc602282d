/*
 * Checks whether an int is a known RequestMarketDataUpdate UpdateBits number: true exactly when
 * forNumber returns non-null, shared through the single INSTANCE.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class MarketDataUpdateBitsVerifier implements Internal.EnumVerifier {
   private MarketDataUpdateBitsVerifier() {
   }

   public boolean isInRange(int number) {
      return RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$UpdateBits.forNumber(number) != null;
   }

   static final Internal.EnumVerifier INSTANCE = new MarketDataUpdateBitsVerifier();
}
