/*
 * Its private constructor prevents instances, and registerAllExtensions adds nothing to the given
 * registry.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class RequestShowAgreementOuterClass {
  private RequestShowAgreementOuterClass() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
