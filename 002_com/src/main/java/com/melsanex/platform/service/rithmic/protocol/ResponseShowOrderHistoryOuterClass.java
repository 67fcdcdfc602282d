package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

/**
 * Holder for the order history response message types.
 */
public  final class ResponseShowOrderHistoryOuterClass {
  /**
   * Static holder only; the private constructor keeps it from being instantiated.
   */
  private ResponseShowOrderHistoryOuterClass() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
    // No extensions are declared for these messages.
  }
}
