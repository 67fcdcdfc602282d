/*
 * Holder for the AccountRmsUpdates types. registerAllExtensions leaves the registry unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class AccountRmsUpdatesOuterClass {
  private AccountRmsUpdatesOuterClass() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
