/*
 * Non-instantiable holder; registerAllExtensions has an empty body and leaves the given registry
 * unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class ResponseListUnacceptedAgreementsOuterClass {
  private ResponseListUnacceptedAgreementsOuterClass() {}

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
