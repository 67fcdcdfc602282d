/*
 * Has no members to use, and registerAllExtensions leaves the registry it is given unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class RequestListExchangePermissionsOuterClass {
  private RequestListExchangePermissionsOuterClass() {}

  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
