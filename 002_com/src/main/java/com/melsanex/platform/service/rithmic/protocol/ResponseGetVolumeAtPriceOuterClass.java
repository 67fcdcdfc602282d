/*
 * Outer holder for the volume-at-price response types; registerAllExtensions leaves the given
 * registry unchanged because its body is empty.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseGetVolumeAtPriceOuterClass {
  private ResponseGetVolumeAtPriceOuterClass() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
