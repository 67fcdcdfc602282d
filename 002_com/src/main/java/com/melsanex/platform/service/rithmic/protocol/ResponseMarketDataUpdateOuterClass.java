/*
 * Holds no message types or extensions itself; registerAllExtensions adds nothing to the given
 * registry.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseMarketDataUpdateOuterClass {
  private ResponseMarketDataUpdateOuterClass() {}

  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
