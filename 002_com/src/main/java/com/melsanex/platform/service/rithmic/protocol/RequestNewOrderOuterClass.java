/*
 * Non-instantiable holder for the new-order types; registerAllExtensions adds nothing to the
 * registry.
 */
package com.melsanex.platform.service.rithmic.protocol;

public  final class RequestNewOrderOuterClass {
  private RequestNewOrderOuterClass() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
