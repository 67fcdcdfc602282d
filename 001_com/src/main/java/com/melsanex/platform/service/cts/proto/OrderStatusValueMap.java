/*
 * Resolves a wire number to its OrderStatus constant, with null returned for numbers forNumber
 * does not recognise.
 */
package com.melsanex.platform.service.cts.proto;

class OrderStatusValueMap implements com.google.protobuf.Internal.EnumLiteMap {
   public Enums.OrderStatus lookupOrderStatus(int number) {
      return Enums.OrderStatus.forNumber(number);
   }

   @Override
   public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {return lookupOrderStatus(number);}
}
