/*
 * Holds no extensions: registration does nothing, and the private constructor prevents
 * instantiation.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class RequestAccountRmsUpdatesOuterClass {
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    private RequestAccountRmsUpdatesOuterClass() {
    }
}
