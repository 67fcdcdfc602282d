/*
 * Answers whether an integer is a known order notification TransactionType number, through one
 * shared instance.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class TransactionTypeVerifier3 implements Internal.EnumVerifier { 
    private TransactionTypeVerifier3() {}

    static final Internal.EnumVerifier INSTANCE = new TransactionTypeVerifier3();

    @Override
    public boolean isInRange(int number) {
      // True exactly when forNumber finds a constant for the number.
      return RithmicOrderNotificationOuterClass$RithmicOrderNotification$TransactionType.forNumber(number) != null;
    }
  }
