/*
 * Outer holder class for the bracket updates protocol types; it cannot be instantiated.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class BracketUpdatesOuterClass {

  private BracketUpdatesOuterClass() {
  }

  /**
   * The method body is empty, so calling it adds nothing to the registry.
   */
  public static void registerAllExtensions(ExtensionRegistryLite registry) {
  }
}
