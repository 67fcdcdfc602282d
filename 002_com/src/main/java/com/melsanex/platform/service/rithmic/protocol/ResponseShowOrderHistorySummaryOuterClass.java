/*
 * Holder class that cannot be instantiated; registerAllExtensions adds nothing and leaves the
 * registry unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseShowOrderHistorySummaryOuterClass {
  private ResponseShowOrderHistorySummaryOuterClass() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
