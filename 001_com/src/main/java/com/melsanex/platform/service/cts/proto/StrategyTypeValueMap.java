/*
 * Resolves a wire number to its StrategyType constant, with null returned for numbers forNumber
 * does not recognise.
 */
package com.melsanex.platform.service.cts.proto;

class StrategyTypeValueMap implements com.google.protobuf.Internal.EnumLiteMap {
   public Enums.StrategyType lookupStrategyType(int number) {
      return Enums.StrategyType.forNumber(number);
   }

   @Override
   public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {return lookupStrategyType(number);}
}
