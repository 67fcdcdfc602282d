/*
 * Holds no state and cannot be instantiated; registerAllExtensions adds nothing.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class ResponseProductCodesOuterClass {
  private ResponseProductCodesOuterClass() {}

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
