/*
 * Holds no extensions; registering them does nothing, and the private constructor blocks
 * instances.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class RequestSubscribeToBracketUpdatesOuterClass {
  private RequestSubscribeToBracketUpdatesOuterClass() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
