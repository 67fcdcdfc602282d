/*
 * Registers no extensions: registerAllExtensions leaves the registry unchanged, and the private
 * constructor blocks instances.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseAccountListOuterClass {
   private ResponseAccountListOuterClass() {
   }

   public static void registerAllExtensions(ExtensionRegistryLite registry) {
   }
}
