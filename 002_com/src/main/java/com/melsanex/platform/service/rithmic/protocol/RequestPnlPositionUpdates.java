/*
 * Non-instantiable holder class whose extension registration adds nothing to the given registry.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class RequestPnlPositionUpdates {

  private RequestPnlPositionUpdates() {}

  /**
   * The body is empty, so the registry is left unchanged.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
