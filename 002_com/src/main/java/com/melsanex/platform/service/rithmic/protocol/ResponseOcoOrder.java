/*
 * Outer holder class that cannot be instantiated; registerAllExtensions adds nothing to the given
 * registry.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseOcoOrder {
    private ResponseOcoOrder() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistry) {
    }
}
