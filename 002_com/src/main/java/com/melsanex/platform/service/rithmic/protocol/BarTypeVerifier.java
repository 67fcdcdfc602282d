/*
 * Tells protobuf whether an integer is a defined BarType number, using one shared stateless
 * instance.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class BarTypeVerifier implements Internal.EnumVerifier {
    /**
     * The private constructor makes INSTANCE the only instance.
     */
    private BarTypeVerifier() {
    }
    static final Internal.EnumVerifier
            INSTANCE = new BarTypeVerifier();
    @Override
    public boolean isInRange(int number) {
        // The lookup returns null for an undefined number, which gives false.
        return ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarType.forNumber(number) != null;
    }
}
