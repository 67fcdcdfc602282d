/*
 * Holds no state and registers no extensions; registerAllExtensions leaves the registry unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class ResponseTimeBarReplayOuterClass {
  private ResponseTimeBarReplayOuterClass() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
