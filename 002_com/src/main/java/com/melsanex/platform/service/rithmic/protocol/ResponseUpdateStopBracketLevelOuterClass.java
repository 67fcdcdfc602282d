/*
 * Holds only an empty extension-registration hook, since this message declares no extensions.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class ResponseUpdateStopBracketLevelOuterClass {
  private ResponseUpdateStopBracketLevelOuterClass() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
