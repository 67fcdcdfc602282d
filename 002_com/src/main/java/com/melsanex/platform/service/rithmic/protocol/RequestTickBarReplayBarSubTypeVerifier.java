/*
 * Reports whether an int is a known RequestTickBarReplay BarSubType number. The private
 * constructor leaves INSTANCE as the single shared verifier.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;
import com.melsanex.platform.service.rithmic.protocol.RequestTickBarReplayOuterClass$RequestTickBarReplay;

final class RequestTickBarReplayBarSubTypeVerifier implements Internal.EnumVerifier {
    static final Internal.EnumVerifier INSTANCE = new RequestTickBarReplayBarSubTypeVerifier();

    private RequestTickBarReplayBarSubTypeVerifier() {
    }

    @Override
    public boolean isInRange(int number) {
        // True only when forNumber finds a constant; a null result for an unknown number gives
        // false.
        return RequestTickBarReplayOuterClass$RequestTickBarReplay$BarSubType.forNumber(number) != null;
    }
}
