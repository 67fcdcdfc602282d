/*
 * Number-to-constant lookup for the UpdateBits enum of RequestMarketDataUpdateByUnderlying, paired
 * with the UpdateBits verifier that applies the same forNumber test.
 */
package com.melsanex.platform.service.rithmic.protocol;

class RequestMarketDataUpdateByUnderlyingUpdateBitsMap implements com.google.protobuf.Internal.EnumLiteMap {
      public RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$UpdateBits findUpdateBitsByNumber(int number) {
        return RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$UpdateBits.forNumber(number);
      }

      /**
       * Returns the typed result as EnumLite to satisfy the generic map interface; unknown numbers
       * stay null.
       */
      @Override
      public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {
        return findUpdateBitsByNumber(number);
      }
    }
