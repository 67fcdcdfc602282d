/*
 * Holds no state: the private constructor blocks instances, and registerAllExtensions adds
 * nothing.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class RequestDepthByOrderSnapshotOuterClass {
  private RequestDepthByOrderSnapshotOuterClass() {}

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
