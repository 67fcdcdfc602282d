/*
 * Empty holder class: registerAllExtensions adds nothing, and the private constructor blocks
 * outside instantiation.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseOrderSessionConfigOuterClass {
  private ResponseOrderSessionConfigOuterClass() {}

  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
