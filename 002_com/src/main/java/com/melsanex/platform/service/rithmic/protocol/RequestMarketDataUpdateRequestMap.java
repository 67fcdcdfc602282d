/*
 * Maps wire numbers to RequestMarketDataUpdate Request constants for protobuf lookups, mirroring
 * the by-underlying map but for the plain market data update request.
 */
package com.melsanex.platform.service.rithmic.protocol;

class RequestMarketDataUpdateRequestMap implements com.google.protobuf.Internal.EnumLiteMap {
      public RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Request findRequestByNumber(int number) {
        return RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Request.forNumber(number);
      }

      /**
       * Delegates to findRequestByNumber; a number with no constant comes back as null.
       */
      @Override
      public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {
        return findRequestByNumber(number);
      }
    }
