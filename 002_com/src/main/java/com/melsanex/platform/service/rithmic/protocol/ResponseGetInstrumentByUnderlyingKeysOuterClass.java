/*
 * A holder that cannot be instantiated; its registerAllExtensions hook has an empty body and
 * registers nothing.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseGetInstrumentByUnderlyingKeysOuterClass {
  private ResponseGetInstrumentByUnderlyingKeysOuterClass() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
