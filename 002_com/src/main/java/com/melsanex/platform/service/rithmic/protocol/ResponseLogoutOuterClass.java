/*
 * Static holder that cannot be instantiated; registerAllExtensions leaves the registry unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseLogoutOuterClass {
  private ResponseLogoutOuterClass() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
