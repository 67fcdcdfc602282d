/*
 * Non-instantiable outer class whose only entry point is an extension-registration hook.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class RequestShowOrderHistoryDatesOuterClass {

  private RequestShowOrderHistoryDatesOuterClass() {
  }

  /**
   * Leaves the given registry unchanged, since the body is empty.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
