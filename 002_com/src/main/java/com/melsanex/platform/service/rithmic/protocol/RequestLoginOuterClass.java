/*
 * Holds no state, cannot be constructed from outside and registers no extensions.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class RequestLoginOuterClass {
  private RequestLoginOuterClass() { }

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
