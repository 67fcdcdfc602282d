/*
 * Empty holder class: the private constructor blocks instances, and registerAllExtensions adds
 * nothing.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class OrderBookOuterClass {
  private OrderBookOuterClass() {}

  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
