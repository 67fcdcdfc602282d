/*
 * Holder that cannot be instantiated; registerAllExtensions adds nothing to the registry it is
 * given.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class RequestOrderSessionConfigOuterClass {
  private RequestOrderSessionConfigOuterClass() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
