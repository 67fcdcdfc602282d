/*
 * Range check for RequestMarketDataUpdateByUnderlying Request numbers, exposed as the single
 * INSTANCE that the private constructor allows.
 */
package com.melsanex.platform.service.rithmic.protocol;

final class RequestMarketDataUpdateByUnderlyingRequestVerifier implements com.google.protobuf.Internal.EnumVerifier { 
      private RequestMarketDataUpdateByUnderlyingRequestVerifier() {}

      static final com.google.protobuf.Internal.EnumVerifier 
          INSTANCE = new RequestMarketDataUpdateByUnderlyingRequestVerifier();
      /**
       * A number counts as defined only when forNumber returns a constant; any number it maps to
       * null is out of range.
       */
      public boolean isInRange(int number) {
        return RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Request.forNumber(number) != null;
      }
    }
