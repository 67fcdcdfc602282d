/*
 * Container for this protocol's types: it cannot be instantiated and registers no extensions.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class RequestCancelAllOrdersOuterClass {
    private RequestCancelAllOrdersOuterClass() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistryLite) {
    }

}
