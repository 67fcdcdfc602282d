/*
 * Resolves a wire number to its OrderSource constant, with null returned for numbers forNumber
 * does not recognise.
 */
package com.melsanex.platform.service.cts.proto;

class OrderSourceValueMap implements com.google.protobuf.Internal.EnumLiteMap {
   public Enums.OrderSource lookupOrderSource(int number) {
      return Enums.OrderSource.forNumber(number);
   }

   @Override
   public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {return lookupOrderSource(number);}
}
