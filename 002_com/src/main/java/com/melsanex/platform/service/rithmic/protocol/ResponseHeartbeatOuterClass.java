/*
 * Outer holder for the heartbeat types; registerAllExtensions leaves the given registry unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseHeartbeatOuterClass {
  private ResponseHeartbeatOuterClass() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
