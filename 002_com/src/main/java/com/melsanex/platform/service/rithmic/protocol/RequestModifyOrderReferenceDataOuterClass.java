/*
 * Cannot be instantiated, and registerAllExtensions adds nothing to the given registry.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class RequestModifyOrderReferenceDataOuterClass {
   private RequestModifyOrderReferenceDataOuterClass() {
   }

   public static void registerAllExtensions(ExtensionRegistryLite registry) {
   }
}
