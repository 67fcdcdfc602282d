/*
 * Serves only as a holder that cannot be instantiated, and registering its extensions leaves any
 * registry unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseShowBracketStopsOuterClass {
  private ResponseShowBracketStopsOuterClass() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
