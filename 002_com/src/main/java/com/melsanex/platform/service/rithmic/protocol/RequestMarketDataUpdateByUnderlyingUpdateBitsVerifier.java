/*
 * Answers whether an int names a defined UpdateBits value; callers share INSTANCE because the
 * constructor is private.
 */
package com.melsanex.platform.service.rithmic.protocol;

final class RequestMarketDataUpdateByUnderlyingUpdateBitsVerifier implements com.google.protobuf.Internal.EnumVerifier { 
      private RequestMarketDataUpdateByUnderlyingUpdateBitsVerifier() {}

      static final com.google.protobuf.Internal.EnumVerifier 
          INSTANCE = new RequestMarketDataUpdateByUnderlyingUpdateBitsVerifier();
      /**
       * Each call repeats the forNumber lookup and keeps only whether it found a constant,
       * discarding the constant itself.
       */
      public boolean isInRange(int number) {
        return RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$UpdateBits.forNumber(number) != null;
      }
    }
