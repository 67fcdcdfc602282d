/*
 * Non-instantiable holder whose single static extension-registration hook leaves the given
 * registry unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class OtpsProtoPool {
    private OtpsProtoPool() {}
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }
}
