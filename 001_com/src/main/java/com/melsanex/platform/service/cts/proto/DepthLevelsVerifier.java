/*
 * Validates numbers for Enums$DepthLevels, answering true exactly when forNumber gives a non-null
 * constant, through one shared instance.
 */
package com.melsanex.platform.service.cts.proto;

final class DepthLevelsVerifier implements com.google.protobuf.Internal.EnumVerifier {
  private DepthLevelsVerifier() {}

  static final com.google.protobuf.Internal.EnumVerifier
      instance = new DepthLevelsVerifier();

  @Override
  public boolean isInRange(int number) {
    return Enums$DepthLevels.forNumber(number) != null;
  }
}
