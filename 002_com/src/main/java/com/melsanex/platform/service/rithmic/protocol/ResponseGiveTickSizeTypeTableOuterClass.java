/*
 * Declares an outer class that cannot be instantiated, whose registerAllExtensions adds nothing to
 * the given registry.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class ResponseGiveTickSizeTypeTableOuterClass {
  private ResponseGiveTickSizeTypeTableOuterClass() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
