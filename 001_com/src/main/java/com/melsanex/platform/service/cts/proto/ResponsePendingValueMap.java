/*
 * Resolves a wire number to its ResponsePending constant, with null returned for any number
 * forNumber does not recognise.
 */
package com.melsanex.platform.service.cts.proto;

class ResponsePendingValueMap implements com.google.protobuf.Internal.EnumLiteMap {
   public Enums.ResponsePending lookupResponsePending(int number) {
      return Enums.ResponsePending.forNumber(number);
   }

   @Override
   public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {return lookupResponsePending(number);}
}
