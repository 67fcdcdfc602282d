/*
 * Outer holder for this response type; registerAllExtensions leaves the given registry unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class ResponseAuxilliaryReferenceDataOuterClass {
  private ResponseAuxilliaryReferenceDataOuterClass() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
