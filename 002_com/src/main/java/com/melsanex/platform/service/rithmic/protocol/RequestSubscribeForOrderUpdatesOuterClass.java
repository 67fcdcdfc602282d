/*
 * Holder class that cannot be instantiated; its extension registration hook leaves the registry
 * unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class RequestSubscribeForOrderUpdatesOuterClass {
  private RequestSubscribeForOrderUpdatesOuterClass() {}

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
