/*
 * Holds no extensions, so registerAllExtensions leaves any given registry unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class UpdateEasyToBorrowListOuterClass {
  private UpdateEasyToBorrowListOuterClass() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
