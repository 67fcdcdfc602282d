/*
 * Holds the RequestLinkOrders protocol types. It registers no extensions and cannot be
 * instantiated.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class RequestLinkOrdersOuterClass {
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    private RequestLinkOrdersOuterClass() {
    }
}
