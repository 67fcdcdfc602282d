/*
 * Answers whether an integer is a known AccessType number, through one shared instance.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class AccessTypeVerifier implements Internal.EnumVerifier { 
    /**
     * Private so INSTANCE stays the only object.
     */
    private AccessTypeVerifier() {}

    static final Internal.EnumVerifier INSTANCE = new AccessTypeVerifier();

    @Override
    public boolean isInRange(int number) {
      return UserAccountUpdateOuterClass$UserAccountUpdate$AccessType.forNumber(number) != null;
    }
  }
