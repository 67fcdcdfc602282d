/*
 * Non-instantiable holder for the OCO types; registerAllExtensions registers nothing.
 */
package com.melsanex.platform.service.rithmic.protocol;

public  final class RequestOcoOrder {
  private RequestOcoOrder() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
