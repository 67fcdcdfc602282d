/*
 * Verifies wire numbers against RequestTickBarUpdate BarType. The constructor is private, so
 * callers use the shared INSTANCE.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;
import com.melsanex.platform.service.rithmic.protocol.RequestTickBarUpdateOuterClass$RequestTickBarUpdate;

final class RequestTickBarUpdateBarTypeVerifier implements Internal.EnumVerifier {
    static final Internal.EnumVerifier INSTANCE = new RequestTickBarUpdateBarTypeVerifier();

    private RequestTickBarUpdateBarTypeVerifier() {
    }

    @Override
    public boolean isInRange(int number) {
        // True when forNumber returns a constant, and false when it returns null for an unknown
        // number.
        return RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarType.forNumber(number) != null;
    }
}
