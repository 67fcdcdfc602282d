/*
 * Outer holder whose extension-registration hook adds nothing to the registry; its private
 * constructor blocks instances.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseReferenceDataOuterClass {
  private ResponseReferenceDataOuterClass() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
