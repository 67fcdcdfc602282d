/*
 * Holds the heartbeat message types; registerAllExtensions adds nothing to the registry.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class RequestHeartbeatOuterClass {
  private RequestHeartbeatOuterClass() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
