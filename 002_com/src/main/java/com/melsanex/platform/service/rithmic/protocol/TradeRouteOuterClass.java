/*
 * Holder class for the route protocol; it cannot be instantiated and registers no extensions.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class TradeRouteOuterClass {
  private TradeRouteOuterClass() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
