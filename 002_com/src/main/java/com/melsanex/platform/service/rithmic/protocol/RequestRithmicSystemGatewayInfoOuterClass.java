/*
 * Declares no extensions, so registerAllExtensions leaves the given registry unchanged, and the
 * class cannot be instantiated.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class RequestRithmicSystemGatewayInfoOuterClass {
    private RequestRithmicSystemGatewayInfoOuterClass() {
    }

    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }
}
