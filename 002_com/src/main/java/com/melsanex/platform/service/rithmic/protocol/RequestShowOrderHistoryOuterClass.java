/*
 * Holder class that cannot be instantiated; its extension registration adds nothing to the given
 * registry.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class RequestShowOrderHistoryOuterClass {
  private RequestShowOrderHistoryOuterClass() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
