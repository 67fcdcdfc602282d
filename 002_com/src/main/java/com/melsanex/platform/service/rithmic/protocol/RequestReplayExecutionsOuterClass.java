package com.melsanex.platform.service.rithmic.protocol;

/**
 * Holder for the replay-executions message types; it declares no extensions, so registering it
 * adds nothing.
 */
public final class RequestReplayExecutionsOuterClass {
  /** Private constructor to prevent instantiation. */
  private RequestReplayExecutionsOuterClass() {}

  /**
   * Registers all of the extensions in {@code extensionRegistry}.
   *
   * @param extensionRegistry The extension registry to be registered.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite extensionRegistry) {}
}
