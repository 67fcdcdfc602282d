/*
 * Outer holder that cannot be instantiated; its extension hook registers nothing.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class ResponseReplayExecutionsOuterClass {
  private ResponseReplayExecutionsOuterClass() {}

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
