/*
 * Validates numbers for Enums$DepthBuffer, answering true exactly when forNumber gives a constant,
 * through the single static instance.
 */
package com.melsanex.platform.service.cts.proto;

final class DepthBufferVerifier implements com.google.protobuf.Internal.EnumVerifier {
  private DepthBufferVerifier() {}

  static final com.google.protobuf.Internal.EnumVerifier
      instance = new DepthBufferVerifier();

  @Override
  public boolean isInRange(int number) {
    return Enums$DepthBuffer.forNumber(number) != null;
  }
}
