/*
 * Supplies an EnumLiteMap that converts wire numbers into RequestTickBarReplay TimeOrder constants
 * by calling that enum's forNumber.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;
import com.melsanex.platform.service.rithmic.protocol.RequestTickBarReplayOuterClass$RequestTickBarReplay;

class RequestTickBarReplayTimeOrderMap implements Internal.EnumLiteMap {
    RequestTickBarReplayTimeOrderMap() {
    }

    public RequestTickBarReplayOuterClass$RequestTickBarReplay$TimeOrder timeOrderForNumber(int number) {
        return RequestTickBarReplayOuterClass$RequestTickBarReplay$TimeOrder.forNumber(number);
    }

    @Override
    public Internal.EnumLite findValueByNumber(int number) {
        // Delegates to timeOrderForNumber, passing through a null result for numbers the TimeOrder
        // enum does not define.
        return timeOrderForNumber(number);
    }
}
