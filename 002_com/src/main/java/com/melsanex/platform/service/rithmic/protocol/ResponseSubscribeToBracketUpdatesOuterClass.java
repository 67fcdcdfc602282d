/*
 * Non-instantiable holder class; its only method leaves any given extension registry unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseSubscribeToBracketUpdatesOuterClass {
  private ResponseSubscribeToBracketUpdatesOuterClass() {}
  /**
   * Has an empty body, so calling it registers nothing.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
