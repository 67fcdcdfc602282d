/*
 * Non-instantiable holder class; registerAllExtensions adds nothing to the registry it receives.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class RequestTimeBarReplayOuterClass {
  private RequestTimeBarReplayOuterClass() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

}
