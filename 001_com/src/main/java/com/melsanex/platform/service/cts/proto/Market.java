/*
 * Offers only registerAllExtensions, which leaves the given registry unchanged; the private
 * constructor blocks outside instantiation.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ExtensionRegistryLite;

public final class Market {
  private Market() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
