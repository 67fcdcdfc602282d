/*
 * Holds no state and cannot be instantiated, and its extension registration hook adds nothing.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseExitPositionOuterClass {

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    private ResponseExitPositionOuterClass() {
    }
}
