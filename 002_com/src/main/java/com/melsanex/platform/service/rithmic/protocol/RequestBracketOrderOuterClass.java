/*
 * Outer holder class; registerAllExtensions is empty, so calling it registers nothing.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class RequestBracketOrderOuterClass {
  private RequestBracketOrderOuterClass() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
