/*
 * A holder class with a private constructor, and registerAllExtensions adds nothing to the
 * registry it is given.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class RequestMarketDataUpdateByUnderlyingOuterClass {
  private RequestMarketDataUpdateByUnderlyingOuterClass() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
