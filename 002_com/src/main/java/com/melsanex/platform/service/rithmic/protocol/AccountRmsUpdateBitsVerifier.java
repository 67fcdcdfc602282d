/*
 * Answers whether an int is a known UpdateBits constant of AccountRmsUpdates: isInRange is true
 * exactly when forNumber finds one; the private constructor leaves INSTANCE as the only object.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class AccountRmsUpdateBitsVerifier implements Internal.EnumVerifier {
   private AccountRmsUpdateBitsVerifier() {
   }

   public boolean isInRange(int number) {
      return AccountRmsUpdatesOuterClass$AccountRmsUpdates$UpdateBits.forNumber(number) != null;
   }

   static final Internal.EnumVerifier INSTANCE = new AccountRmsUpdateBitsVerifier();
}
