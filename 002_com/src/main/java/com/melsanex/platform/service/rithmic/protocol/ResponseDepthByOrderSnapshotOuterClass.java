/*
 * Holder class that can't be instantiated; registerAllExtensions leaves the given registry
 * unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseDepthByOrderSnapshotOuterClass {
    private ResponseDepthByOrderSnapshotOuterClass() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }
}
