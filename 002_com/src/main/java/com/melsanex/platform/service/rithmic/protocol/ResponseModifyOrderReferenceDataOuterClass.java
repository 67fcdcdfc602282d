/*
 * Holder class that cannot be instantiated. Its registerAllExtensions does nothing, because no
 * extensions are declared.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseModifyOrderReferenceDataOuterClass {
    private ResponseModifyOrderReferenceDataOuterClass() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistry) {
    }
}
