/*
 * Finds Enums$DepthBuffer constants by number; findValueByNumber forwards to findDepthBuffer, so
 * both lookups agree on every input.
 */
package com.melsanex.platform.service.cts.proto;

class DepthBufferValueMap implements com.google.protobuf.Internal.EnumLiteMap {
  public Enums$DepthBuffer findDepthBuffer(int number) { return Enums$DepthBuffer.forNumber(number); }
  
  @Override
  public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {
    return findDepthBuffer(number);
  }
}
