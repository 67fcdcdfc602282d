/*
 * Gives the protobuf runtime an EnumLiteMap for RequestTickBarUpdate BarSubType, turning each wire
 * number into a constant through forNumber.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;
import com.melsanex.platform.service.rithmic.protocol.RequestTickBarUpdateOuterClass$RequestTickBarUpdate;

class RequestTickBarUpdateBarSubTypeMap implements Internal.EnumLiteMap {
    RequestTickBarUpdateBarSubTypeMap() {
    }

    public RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarSubType barSubTypeForNumber(int number) {
        return RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarSubType.forNumber(number);
    }

    @Override
    public Internal.EnumLite findValueByNumber(int number) {
        // Returns barSubTypeForNumber's result unchanged, including the null that forNumber gives
        // when no constant has that number.
        return barSubTypeForNumber(number);
    }
}
