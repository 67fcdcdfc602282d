/*
 * Non-instantiable holder class whose extension registration leaves any given registry unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class ResponsePnlPositionUpdates {
  private ResponsePnlPositionUpdates() {}

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
