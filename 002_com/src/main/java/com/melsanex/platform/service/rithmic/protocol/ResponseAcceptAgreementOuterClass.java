/*
 * The outer holder for the agreement-accept response types; it cannot be instantiated and
 * registers no extensions.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseAcceptAgreementOuterClass {
  private ResponseAcceptAgreementOuterClass() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
