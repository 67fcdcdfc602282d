/*
 * A holder class that cannot be instantiated; registerAllExtensions leaves the given registry
 * untouched.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class RequestTickBarUpdateOuterClass {
  private RequestTickBarUpdateOuterClass() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
