/*
 * Outer holder for the request message; it cannot be instantiated and registers no extensions.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class RequestGetInstrumentByUnderlyingOuterClass {
   private RequestGetInstrumentByUnderlyingOuterClass() {}

   public static void registerAllExtensions(ExtensionRegistryLite registry) {
   }
}
