/*
 * Holds no messages or extensions; registerAllExtensions leaves the given registry unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseMarketDataUpdateByUnderlyingOuterClass {
  private ResponseMarketDataUpdateByUnderlyingOuterClass() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
