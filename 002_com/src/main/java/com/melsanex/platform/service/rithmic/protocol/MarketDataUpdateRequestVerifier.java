/*
 * Checks whether an int is a known RequestMarketDataUpdate Request number: isInRange is true only
 * when forNumber returns a constant; INSTANCE is the sole object.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class MarketDataUpdateRequestVerifier implements Internal.EnumVerifier {
   private MarketDataUpdateRequestVerifier() {
   }

   public boolean isInRange(int number) {
      return RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Request.forNumber(number) != null;
   }

   static final Internal.EnumVerifier INSTANCE = new MarketDataUpdateRequestVerifier();
}
