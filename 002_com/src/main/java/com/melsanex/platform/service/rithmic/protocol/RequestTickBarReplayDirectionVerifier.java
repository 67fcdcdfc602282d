/*
 * Decides whether an int names a RequestTickBarReplay Direction constant. Only the static INSTANCE
 * exists because the constructor is private.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;
import com.melsanex.platform.service.rithmic.protocol.RequestTickBarReplayOuterClass$RequestTickBarReplay;

final class RequestTickBarReplayDirectionVerifier implements Internal.EnumVerifier {
    static final Internal.EnumVerifier INSTANCE = new RequestTickBarReplayDirectionVerifier();

    private RequestTickBarReplayDirectionVerifier() {
    }

    @Override
    public boolean isInRange(int number) {
        // Range membership is defined by forNumber: a non-null constant means true, and null for
        // an unknown number means false.
        return RequestTickBarReplayOuterClass$RequestTickBarReplay$Direction.forNumber(number) != null;
    }
}
