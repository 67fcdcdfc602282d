package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

/**
 * Protobuf outer class for the order notification message.
 * It defines no extensions, so registering them does nothing.
 */
public final class RithmicOrderNotificationOuterClass {
  /**
   * The private constructor keeps this holder class from being instantiated, since it only carries
   * static members.
   */
  private RithmicOrderNotificationOuterClass() {}

  /**
   * Kept so callers can register every outer class the same way, even though this one has nothing
   * to add to the registry.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {}
}
