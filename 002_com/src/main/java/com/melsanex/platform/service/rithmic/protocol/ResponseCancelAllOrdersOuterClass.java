/*
 * Non-instantiable holder for the response message file; registerAllExtensions adds nothing to the
 * registry.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseCancelAllOrdersOuterClass
{
   private ResponseCancelAllOrdersOuterClass()
   {
   }

   public static void registerAllExtensions(ExtensionRegistryLite registry)
   {
   }

}
