/*
 * Non-instantiable holder class. Its registerAllExtensions adds nothing to the given registry, so
 * calling it does nothing.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class DepthByOrderEndEventOuterClass
{
   private DepthByOrderEndEventOuterClass()
   {
   }

   public static void registerAllExtensions(ExtensionRegistryLite registry)
   {
   }
}
