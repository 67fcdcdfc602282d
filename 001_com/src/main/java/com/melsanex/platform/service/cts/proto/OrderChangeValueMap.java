/*
 * Resolves a wire number to its OrderChange constant, with null returned for numbers forNumber
 * does not recognise.
 */
package com.melsanex.platform.service.cts.proto;

class OrderChangeValueMap implements com.google.protobuf.Internal.EnumLiteMap {
   public Enums.OrderChange lookupOrderChange(int number) {
      return Enums.OrderChange.forNumber(number);
   }

   @Override
   public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {return lookupOrderChange(number);}
}
