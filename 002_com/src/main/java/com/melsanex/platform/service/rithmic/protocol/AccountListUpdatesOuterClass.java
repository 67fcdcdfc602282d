/*
 * Holds no state and cannot be instantiated; registering its extensions leaves the given registry
 * unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class AccountListUpdatesOuterClass {
  private AccountListUpdatesOuterClass() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
