/*
 * Outer holder for the TimeBar types; it cannot be instantiated and registers no extensions.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class TimeBarOuterClass {
  private TimeBarOuterClass() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
