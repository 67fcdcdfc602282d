/*
 * Holder for the updates message types. registerAllExtensions adds nothing to the registry.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseDepthByOrderUpdatesOuterClass {
  private ResponseDepthByOrderUpdatesOuterClass() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
