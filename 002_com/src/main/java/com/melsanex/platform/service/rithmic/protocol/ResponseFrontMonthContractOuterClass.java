/*
 * Non-instantiable holder whose static extension-registration hook adds nothing to the registry it
 * is given.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public  final class ResponseFrontMonthContractOuterClass {
  private ResponseFrontMonthContractOuterClass() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
