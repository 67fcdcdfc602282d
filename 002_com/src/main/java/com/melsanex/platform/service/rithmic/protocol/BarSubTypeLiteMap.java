/*
 * Turns a protobuf wire number into its
 * ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarSubType enum constant, for protobuf's
 * enum lookup.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class BarSubTypeLiteMap implements Internal.EnumLiteMap<ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarSubType> {
    @Override
    public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarSubType findValueByNumber(int number) {
        // forNumber returns null when no constant has this number, so unknown numbers come back as
        // null.
        return ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarSubType.forNumber(number);
    }
}
