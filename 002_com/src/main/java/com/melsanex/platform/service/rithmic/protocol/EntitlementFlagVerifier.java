/*
 * Tells protobuf whether a number names a known EntitlementFlag constant, so unrecognised values
 * can be kept apart.
 */
package com.melsanex.platform.service.rithmic.protocol;

final class EntitlementFlagVerifier implements com.google.protobuf.Internal.EnumVerifier {
  private EntitlementFlagVerifier() {}

  /**
   * Shared stateless instance; the constructor is private.
   */
  static final com.google.protobuf.Internal.EnumVerifier
      INSTANCE = new EntitlementFlagVerifier();
  @Override
  public boolean isInRange(int number) {
    return ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$EntitlementFlag.forNumber(number) != null;
  }
};
