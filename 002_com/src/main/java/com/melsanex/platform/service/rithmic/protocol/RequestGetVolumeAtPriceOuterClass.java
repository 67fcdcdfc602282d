/*
 * Uninstantiable holder for the volume-at-price request types; registerAllExtensions leaves the
 * registry unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class RequestGetVolumeAtPriceOuterClass {
   private RequestGetVolumeAtPriceOuterClass() {
   }

   public static void registerAllExtensions(ExtensionRegistryLite registry) {
   }
}
