/*
 * Defines no extensions, so registerAllExtensions leaves any registry passed to it unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class TradeStatisticsOuterClass {
  private TradeStatisticsOuterClass() {}
  public static void registerAllExtensions(ExtensionRegistryLite registry) {}
}
