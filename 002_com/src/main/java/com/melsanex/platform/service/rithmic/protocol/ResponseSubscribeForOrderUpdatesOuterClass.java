/*
 * Outer holder class that cannot be instantiated; its registerAllExtensions leaves the registry
 * unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseSubscribeForOrderUpdatesOuterClass {
  private ResponseSubscribeForOrderUpdatesOuterClass() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
