/*
 * Declares no extensions, so registerAllExtensions leaves the given registry unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class RequestMarketDataUpdateOuterClass {
  private RequestMarketDataUpdateOuterClass() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
