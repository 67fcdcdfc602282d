/*
 * Treats a number as valid only when MasterType.forNumber yields a constant, exposing one shared
 * INSTANCE for callers.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.Internal;

final class MasterTypeVerifier implements Internal.EnumVerifier {
   private MasterTypeVerifier() {}

   static final Internal.EnumVerifier INSTANCE = new MasterTypeVerifier();

   @Override
   public boolean isInRange(int number) {
      return Enums.MasterType.forNumber(number) != null;
   }
}
