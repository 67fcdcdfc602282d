package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Resolves UpdateBits by wire number; unknown numbers give null.
 */
class RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$UpdateBitsLiteMap implements Internal.EnumLiteMap<RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$UpdateBits> {
  @Override
  public RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$UpdateBits findValueByNumber(int number) {
    return RequestAccountRmsUpdatesOuterClass$RequestAccountRmsUpdates$UpdateBits.forNumber(number);
  }
}
