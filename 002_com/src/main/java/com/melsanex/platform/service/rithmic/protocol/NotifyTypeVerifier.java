/*
 * Answers protobuf's range check for NotifyType numbers using one shared, stateless verifier
 * instance.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class NotifyTypeVerifier implements Internal.EnumVerifier {
   private NotifyTypeVerifier() {}

   static final Internal.EnumVerifier INSTANCE = new NotifyTypeVerifier();

   public boolean isInRange(int number) {
      // A number with no matching constant gives null, so false.
      return ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType.forNumber(number) != null;
   }
}
