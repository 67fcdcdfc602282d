/*
 * Tests whether an int is a defined RequestTickBarReplay TimeOrder number. The private constructor
 * makes INSTANCE the single verifier to share.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;
import com.melsanex.platform.service.rithmic.protocol.RequestTickBarReplayOuterClass$RequestTickBarReplay;

final class RequestTickBarReplayTimeOrderVerifier implements Internal.EnumVerifier {
    static final Internal.EnumVerifier INSTANCE = new RequestTickBarReplayTimeOrderVerifier();

    private RequestTickBarReplayTimeOrderVerifier() {
    }

    @Override
    public boolean isInRange(int number) {
        // Returns true exactly when forNumber resolves the number to a constant, and false when it
        // returns null.
        return RequestTickBarReplayOuterClass$RequestTickBarReplay$TimeOrder.forNumber(number) != null;
    }
}
