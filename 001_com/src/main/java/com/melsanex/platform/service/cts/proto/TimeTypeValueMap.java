/*
 * Resolves a wire number to its TimeType constant, returning null for numbers forNumber does not
 * recognise.
 */
package com.melsanex.platform.service.cts.proto;

class TimeTypeValueMap implements com.google.protobuf.Internal.EnumLiteMap {
   public Enums.TimeType lookupTimeType(int number) {
      return Enums.TimeType.forNumber(number);
   }

   @Override
   public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {return lookupTimeType(number);}
}
