/*
 * Resolves wire numbers to RequestTickBarReplay Direction constants for the protobuf runtime,
 * implementing EnumLiteMap by delegating to the enum's forNumber.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;
import com.melsanex.platform.service.rithmic.protocol.RequestTickBarReplayOuterClass$RequestTickBarReplay;

class RequestTickBarReplayDirectionMap implements Internal.EnumLiteMap {
    RequestTickBarReplayDirectionMap() {
    }

    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Direction directionForNumber(int number) {
        return RequestTickBarReplayOuterClass$RequestTickBarReplay$Direction.forNumber(number);
    }

    @Override
    public Internal.EnumLite findValueByNumber(int number) {
        // Simply returns directionForNumber's result, so an unknown number comes back as
        // forNumber's null rather than an exception.
        return directionForNumber(number);
    }
}
