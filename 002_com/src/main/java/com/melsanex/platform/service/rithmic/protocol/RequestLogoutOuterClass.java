/*
 * Non-instantiable holder whose extension registration leaves the given registry unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class RequestLogoutOuterClass  {
  private RequestLogoutOuterClass() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
