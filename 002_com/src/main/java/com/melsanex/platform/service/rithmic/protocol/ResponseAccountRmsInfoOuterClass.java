/*
 * A holder class that cannot be instantiated; registerAllExtensions adds nothing to the registry
 * it is given.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseAccountRmsInfoOuterClass {
   private ResponseAccountRmsInfoOuterClass() {
   }

   public static void registerAllExtensions(ExtensionRegistryLite registry) {
   }
}
