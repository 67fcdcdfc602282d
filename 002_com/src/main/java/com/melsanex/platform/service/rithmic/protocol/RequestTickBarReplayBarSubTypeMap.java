/*
 * Gives the protobuf runtime an EnumLiteMap that resolves wire numbers to RequestTickBarReplay
 * BarSubType constants by delegating to that enum's forNumber.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;
import com.melsanex.platform.service.rithmic.protocol.RequestTickBarReplayOuterClass$RequestTickBarReplay;

class RequestTickBarReplayBarSubTypeMap implements Internal.EnumLiteMap {
    RequestTickBarReplayBarSubTypeMap() {
    }

    public RequestTickBarReplayOuterClass$RequestTickBarReplay$BarSubType barSubTypeForNumber(int number) {
        return RequestTickBarReplayOuterClass$RequestTickBarReplay$BarSubType.forNumber(number);
    }

    @Override
    public Internal.EnumLite findValueByNumber(int number) {
        // Returns whatever barSubTypeForNumber gives. The matching verifier treats a null from
        // forNumber as an unknown number.
        return barSubTypeForNumber(number);
    }
}
