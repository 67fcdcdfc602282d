/*
 * Holds no state: the private constructor blocks instances, and registerAllExtensions adds nothing
 * to the given registry.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseShowOrderHistoryDatesOuterClass {
    private ResponseShowOrderHistoryDatesOuterClass() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }
}
