/*
 * Tells protobuf whether a number names an IndicatorPrices PresenceBits constant, through one
 * shared INSTANCE.
 */
package com.melsanex.platform.service.rithmic.protocol;

final class IndicatorPricesPresenceBitsVerifier implements com.google.protobuf.Internal.EnumVerifier {
   static final com.google.protobuf.Internal.EnumVerifier 
       INSTANCE = new IndicatorPricesPresenceBitsVerifier();
   private IndicatorPricesPresenceBitsVerifier() {}

   /**
    * True only when forNumber yields a non-null constant.
    */
   public boolean isInRange(int number) {
     return IndicatorPricesOuterClass$IndicatorPrices$PresenceBits.forNumber(number) != null;
   }
 };
