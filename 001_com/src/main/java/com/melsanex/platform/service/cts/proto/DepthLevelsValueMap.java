/*
 * Finds Enums$DepthLevels constants by number; the untyped lookup forwards to findDepthLevels, so
 * both return the same value for any input.
 */
package com.melsanex.platform.service.cts.proto;

class DepthLevelsValueMap implements com.google.protobuf.Internal.EnumLiteMap {
  public Enums$DepthLevels findDepthLevels(int number) { return Enums$DepthLevels.forNumber(number); }
  
  @Override
  public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {
    return findDepthLevels(number);
  }
}
