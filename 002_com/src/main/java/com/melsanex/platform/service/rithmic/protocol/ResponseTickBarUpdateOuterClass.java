/*
 * Holds no state and registers no extensions; registerAllExtensions leaves the registry unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class ResponseTickBarUpdateOuterClass {
  private ResponseTickBarUpdateOuterClass() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
