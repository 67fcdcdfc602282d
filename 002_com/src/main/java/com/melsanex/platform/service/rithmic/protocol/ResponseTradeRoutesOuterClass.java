/*
 * Holds no state, and registerAllExtensions leaves the given registry untouched.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class ResponseTradeRoutesOuterClass {
  private ResponseTradeRoutesOuterClass() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
