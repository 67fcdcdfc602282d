/*
 * Holds no state: the private constructor blocks instances, and registerAllExtensions leaves the
 * given registry untouched.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ExchangeOrderNotificationOuterClass {
  private ExchangeOrderNotificationOuterClass() {}

  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
