/*
 * Holder class for the cancel-order protocol types; it cannot be instantiated and registers no
 * extensions.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class RequestCancelOrderOuterClass
{
  private RequestCancelOrderOuterClass()
  {
  }

  public static void registerAllExtensions(ExtensionRegistryLite registry)
  {
  }
}
