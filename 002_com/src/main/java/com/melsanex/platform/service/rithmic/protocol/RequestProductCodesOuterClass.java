/*
 * Holder with a private constructor; registerAllExtensions adds nothing to the given registry.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class RequestProductCodesOuterClass {
  private RequestProductCodesOuterClass() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
