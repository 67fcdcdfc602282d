/*
 * Holder class with no extensions to register and a private constructor that blocks instantiation.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class DepthByOrderOuterClass {
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
  private DepthByOrderOuterClass() {}
}
