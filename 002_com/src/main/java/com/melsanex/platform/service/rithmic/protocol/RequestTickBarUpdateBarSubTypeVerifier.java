/*
 * Answers whether an int is a valid RequestTickBarUpdate BarSubType number. Its private
 * constructor leaves INSTANCE as the only shared verifier.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;
import com.melsanex.platform.service.rithmic.protocol.RequestTickBarUpdateOuterClass$RequestTickBarUpdate;

final class RequestTickBarUpdateBarSubTypeVerifier implements Internal.EnumVerifier {
    static final Internal.EnumVerifier INSTANCE = new RequestTickBarUpdateBarSubTypeVerifier();

    private RequestTickBarUpdateBarSubTypeVerifier() {
    }

    @Override
    public boolean isInRange(int number) {
        // A number counts as in range only if forNumber maps it to a constant; a null result
        // yields false.
        return RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarSubType.forNumber(number) != null;
    }
}
