/*
 * Turns a wire number into its EntitlementFlag constant for protobuf lite enum lookups.
 */
package com.melsanex.platform.service.rithmic.protocol;

class EntitlementFlagMap implements com.google.protobuf.Internal.EnumLiteMap<ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$EntitlementFlag> {
  @Override
  public ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$EntitlementFlag findValueByNumber(int number) {
    // Unknown numbers give null, which callers must handle.
    return ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$EntitlementFlag.forNumber(number);
  }
}
