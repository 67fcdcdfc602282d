/*
 * Declares no extensions, so registerAllExtensions leaves any registry it is given unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class QuoteStatisticsOuterClass {
  private QuoteStatisticsOuterClass() {}

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
