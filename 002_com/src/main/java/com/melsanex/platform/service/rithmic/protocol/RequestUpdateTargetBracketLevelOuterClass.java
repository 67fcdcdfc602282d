/*
 * Static-only class with no instances; registerAllExtensions takes a lite extension registry and
 * adds nothing to it.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class RequestUpdateTargetBracketLevelOuterClass {
  private RequestUpdateTargetBracketLevelOuterClass() {}
  public static void registerAllExtensions(
          ExtensionRegistryLite registry) {
  }
}
