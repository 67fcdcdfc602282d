/*
 * Groups the end-of-day price types; it has no instances and registers no extensions.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class EndOfDayPricesOuterClass {
  private EndOfDayPricesOuterClass() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
