/*
 * Holds the static registration hook for the gateway-info response types; it registers no
 * extensions.
 */
package com.melsanex.platform.service.rithmic.protocol;

public  final class ResponseRithmicSystemGatewayInfoOuterClass {
  private ResponseRithmicSystemGatewayInfoOuterClass() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
