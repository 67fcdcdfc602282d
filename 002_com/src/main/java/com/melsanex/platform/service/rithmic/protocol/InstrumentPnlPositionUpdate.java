/*
 * Non-instantiable holder whose registerAllExtensions leaves the given registry unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class InstrumentPnlPositionUpdate {
  private InstrumentPnlPositionUpdate() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
