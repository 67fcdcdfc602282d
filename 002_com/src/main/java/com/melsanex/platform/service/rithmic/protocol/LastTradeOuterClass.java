package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class LastTradeOuterClass {
  /**
   * No extensions are defined for this file, so there is nothing to register.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
  
  /**
   * Private constructor; this class only groups the generated LastTrade types and is never
   * instantiated.
   */
  private LastTradeOuterClass() {}
}
