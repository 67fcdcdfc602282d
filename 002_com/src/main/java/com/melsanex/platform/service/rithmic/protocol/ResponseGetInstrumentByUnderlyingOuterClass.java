/*
 * Registers no extensions, so registerAllExtensions leaves the passed registry unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class ResponseGetInstrumentByUnderlyingOuterClass {
  private ResponseGetInstrumentByUnderlyingOuterClass() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
