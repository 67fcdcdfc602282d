/*
 * Holds the accepted-agreements response types; it cannot be instantiated and registers no
 * extensions, leaving any registry passed in unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class ResponseListAcceptedAgreementsOuterClass {
  private ResponseListAcceptedAgreementsOuterClass() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
