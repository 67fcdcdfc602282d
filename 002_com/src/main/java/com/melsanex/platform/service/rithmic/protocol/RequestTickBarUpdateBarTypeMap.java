/*
 * Maps wire numbers to RequestTickBarUpdate BarType constants for the protobuf runtime,
 * implementing EnumLiteMap on top of forNumber.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;
import com.melsanex.platform.service.rithmic.protocol.RequestTickBarUpdateOuterClass$RequestTickBarUpdate;

class RequestTickBarUpdateBarTypeMap implements Internal.EnumLiteMap {
    RequestTickBarUpdateBarTypeMap() {
    }

    public RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarType barTypeForNumber(int number) {
        return RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarType.forNumber(number);
    }

    @Override
    public Internal.EnumLite findValueByNumber(int number) {
        // Forwards to barTypeForNumber, so an undefined number yields the null that forNumber
        // returns.
        return barTypeForNumber(number);
    }
}
