package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

/**
 * Holder for the ForcedLogout message types; it declares no extensions, so registering extensions
 * adds nothing.
 */
public final class ForcedLogoutOuterClass {
  private ForcedLogoutOuterClass() {}

  /**
   * @param registry The registry to register extensions to.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
