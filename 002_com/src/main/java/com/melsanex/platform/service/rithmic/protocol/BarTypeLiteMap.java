/*
 * Turns a protobuf wire number into its
 * ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarType enum constant, for protobuf's enum
 * lookup.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class BarTypeLiteMap implements Internal.EnumLiteMap<ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarType> {
    @Override
    public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarType findValueByNumber(int number) {
        // Unknown numbers give null here, because forNumber has no matching constant.
        return ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarType.forNumber(number);
    }
}
