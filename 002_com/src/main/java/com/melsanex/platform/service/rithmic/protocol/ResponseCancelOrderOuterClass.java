/*
 * Serves as a non-instantiable holder whose extension registration hook leaves the given registry
 * unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

@SuppressWarnings("deprecation")
public final class ResponseCancelOrderOuterClass
{
  private ResponseCancelOrderOuterClass()
  {
  }

  public static void registerAllExtensions(ExtensionRegistryLite registry)
  {
  }
}
