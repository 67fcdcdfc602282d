/*
 * Holds no extensions, so registerAllExtensions leaves the registry unchanged, and the private
 * constructor prevents creating instances.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class RequestDepthByOrderUpdatesOuterClass {
  public static void registerAllExtensions(ExtensionRegistryLite registry) {
  }
  private RequestDepthByOrderUpdatesOuterClass() {}
}
