/*
 * A holder class that cannot be instantiated; its extension registration hook adds nothing to the
 * given registry.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class RequestRithmicSystemInfoOuterClass {
  private RequestRithmicSystemInfoOuterClass() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
