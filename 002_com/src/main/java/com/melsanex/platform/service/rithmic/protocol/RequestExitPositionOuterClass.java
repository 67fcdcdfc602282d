/*
 * Holds the message types. registerAllExtensions is empty, so it adds nothing to the given
 * registry.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class RequestExitPositionOuterClass {

    private RequestExitPositionOuterClass() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

}
