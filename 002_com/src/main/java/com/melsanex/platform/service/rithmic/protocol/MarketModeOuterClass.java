package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class MarketModeOuterClass {
  /**
   * Cannot be instantiated; registerAllExtensions adds nothing and leaves the given registry
   * unchanged.
   */
  private MarketModeOuterClass() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
