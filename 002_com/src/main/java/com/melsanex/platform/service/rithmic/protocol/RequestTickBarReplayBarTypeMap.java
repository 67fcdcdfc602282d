/*
 * Lets the protobuf runtime turn a wire number into a RequestTickBarReplay BarType constant
 * through the EnumLiteMap interface, backed by forNumber.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;
import com.melsanex.platform.service.rithmic.protocol.RequestTickBarReplayOuterClass$RequestTickBarReplay;

class RequestTickBarReplayBarTypeMap implements Internal.EnumLiteMap {
    RequestTickBarReplayBarTypeMap() {
    }

    public RequestTickBarReplayOuterClass$RequestTickBarReplay$BarType barTypeForNumber(int number) {
        return RequestTickBarReplayOuterClass$RequestTickBarReplay$BarType.forNumber(number);
    }

    @Override
    public Internal.EnumLite findValueByNumber(int number) {
        // Forwards to barTypeForNumber; a number with no constant yields the null that forNumber
        // returns for it.
        return barTypeForNumber(number);
    }
}
