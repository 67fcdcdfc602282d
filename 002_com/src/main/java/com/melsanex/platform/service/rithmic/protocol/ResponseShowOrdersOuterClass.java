/*
 * Declares no extensions, so registerAllExtensions leaves the given registry unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseShowOrdersOuterClass {
   private ResponseShowOrdersOuterClass() {}

   public static void registerAllExtensions(ExtensionRegistryLite registry) {}
}
