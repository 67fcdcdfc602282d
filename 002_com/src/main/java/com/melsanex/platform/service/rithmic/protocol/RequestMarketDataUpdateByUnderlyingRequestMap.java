/*
 * Resolves wire numbers to RequestMarketDataUpdateByUnderlying Request constants so a parsed int
 * can become an enum value; both methods go through forNumber.
 */
package com.melsanex.platform.service.rithmic.protocol;

class RequestMarketDataUpdateByUnderlyingRequestMap implements com.google.protobuf.Internal.EnumLiteMap {
      public RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Request findRequestByNumber(int number) {
        return RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Request.forNumber(number);
      }

      /**
       * The untyped entry point for callers of the map interface; it returns the same object as
       * findRequestByNumber, null included.
       */
      @Override
      public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {
        return findRequestByNumber(number);
      }
    }
