/*
 * Serves only as a non-instantiable holder class with an empty extension-registration hook.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class RequestFrontMonthContractOuterClass {
  private RequestFrontMonthContractOuterClass() {}
  /**
   * Adds nothing to the given registry.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
