package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;
import com.melsanex.platform.service.rithmic.protocol.RequestTickBarReplayOuterClass.RequestTickBarReplay;

/**
 * Resolves wire numbers to TimeOrder values for the protobuf runtime.
 */
class RequestTickBarReplayTimeOrderMap implements Internal.EnumLiteMap {
    RequestTickBarReplayTimeOrderMap() {
    }

    public RequestTickBarReplay.TimeOrder timeOrderForNumber(int number) {
        return RequestTickBarReplay.TimeOrder.forNumber(number);
    }

    @Override
    public Internal.EnumLite findValueByNumber(int number) {
        return timeOrderForNumber(number);
    }
}
