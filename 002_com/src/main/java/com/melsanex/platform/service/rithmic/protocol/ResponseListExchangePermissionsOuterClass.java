/*
 * Outer holder for the message types; registerAllExtensions adds nothing to the given registry.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseListExchangePermissionsOuterClass {
   private ResponseListExchangePermissionsOuterClass() {
   }

   public static void registerAllExtensions(ExtensionRegistryLite registry) {
   }
}
