/*
 * Holds no state and cannot be instantiated; registerAllExtensions accepts a registry and adds
 * nothing to it.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class RequestSetRithmicMrktDataSelfCertStatusOuterClass {
    private RequestSetRithmicMrktDataSelfCertStatusOuterClass() {}
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }
}
