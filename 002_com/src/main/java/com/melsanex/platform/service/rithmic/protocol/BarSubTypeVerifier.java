/*
 * Tells protobuf whether an integer is a defined BarSubType number, using one shared stateless
 * instance.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class BarSubTypeVerifier implements Internal.EnumVerifier {
    /**
     * The private constructor makes INSTANCE the only instance.
     */
    private BarSubTypeVerifier() {
    }
    static final Internal.EnumVerifier
            INSTANCE = new BarSubTypeVerifier();
    @Override
    public boolean isInRange(int number) {
        // A number is in range only if forNumber finds a constant for it; null means false.
        return ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarSubType.forNumber(number) != null;
    }
}
