/*
 * Outer holder class that cannot be instantiated and registers no protobuf extensions.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseLoginInfoOuterClass
{
    private ResponseLoginInfoOuterClass() {}

    /**
     * Leaves the given registry unchanged.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }
}
