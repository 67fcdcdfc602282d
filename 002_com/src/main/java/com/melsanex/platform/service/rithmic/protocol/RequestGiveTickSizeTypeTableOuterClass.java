/*
 * Outer holder for the request message types; its extension registration hook adds nothing to the
 * registry.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class RequestGiveTickSizeTypeTableOuterClass {
  private RequestGiveTickSizeTypeTableOuterClass() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
