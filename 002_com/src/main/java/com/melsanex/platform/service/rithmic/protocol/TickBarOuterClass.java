/*
 * Uninstantiable holder whose registerAllExtensions leaves the given registry unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class TickBarOuterClass {
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  private TickBarOuterClass() {}
}
