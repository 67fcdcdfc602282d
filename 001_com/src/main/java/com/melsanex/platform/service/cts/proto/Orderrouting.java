/*
 * Serves as an uninstantiable holder whose registerAllExtensions leaves the given registry
 * unchanged.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ExtensionRegistryLite;

public final class Orderrouting {
  private Orderrouting() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
