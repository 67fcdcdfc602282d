/*
 * Protobuf holder class that cannot be instantiated; its extension-registration hook adds nothing.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class RequestVolumeProfileMinuteBarsOuterClass {
  private RequestVolumeProfileMinuteBarsOuterClass() {}
  /**
   * The body is empty, so the given registry is left unchanged.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
