/*
 * Holder class with a private constructor; registerAllExtensions adds nothing to the registry it
 * is given.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseSetRithmicMrktDataSelfCertStatusOuterClass {
  private ResponseSetRithmicMrktDataSelfCertStatusOuterClass() {}

  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
