package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

/**
 * Turns raw ints from a packed list into UpdateType values, never returning null.
 */
class DepthByOrderUpdateTypeConverter implements Internal.IntListAdapter.IntConverter<
    DepthByOrderOuterClass$DepthByOrder$UpdateType> {
  // An unknown number reads as NEW, the first value of the enum.
  @Override
  public DepthByOrderOuterClass$DepthByOrder$UpdateType convert(int value) {
    DepthByOrderOuterClass$DepthByOrder$UpdateType result = DepthByOrderOuterClass$DepthByOrder$UpdateType.forNumber(value);
    return result == null ? DepthByOrderOuterClass$DepthByOrder$UpdateType.NEW : result;
  }
}
