/*
 * Outer holder class that cannot be instantiated; registering its extensions leaves the registry
 * unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class RequestSearchSymbolsOuterClass {
  private RequestSearchSymbolsOuterClass() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
