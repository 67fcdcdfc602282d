/*
 * Non-instantiable holder for the show-brackets protocol types; registerAllExtensions leaves any
 * registry unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class RequestShowBracketsOuterClass {
  private RequestShowBracketsOuterClass() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
