/*
 * Cannot be instantiated, and registerAllExtensions leaves the given registry unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseUpdateTargetBracketLevelOuterClass {
  private ResponseUpdateTargetBracketLevelOuterClass() {
  }

  public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }
}
