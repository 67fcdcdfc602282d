/*
 * Holder class with no instances; registerAllExtensions adds nothing to the registry.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ExtensionRegistryLite;

public final class PriceOuterClass {
  private PriceOuterClass() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
