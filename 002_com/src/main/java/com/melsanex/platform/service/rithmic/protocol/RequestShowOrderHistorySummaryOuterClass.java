/*
 * Outer holder class that cannot be instantiated; its registerAllExtensions leaves the given
 * registry unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class RequestShowOrderHistorySummaryOuterClass {
  private RequestShowOrderHistorySummaryOuterClass() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
