/*
 * A holder that cannot be instantiated; registerAllExtensions accepts a registry but adds nothing
 * to it.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseModifyOrderOuterClass {
    private ResponseModifyOrderOuterClass() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }
}
