package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

/**
 * Holder class for the generated lite message types; it is never instantiated.
 */
public final class OrderPriceLimitsOuterClass {
  private OrderPriceLimitsOuterClass() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
