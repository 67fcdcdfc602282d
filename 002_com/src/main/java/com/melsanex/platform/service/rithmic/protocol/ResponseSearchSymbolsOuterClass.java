/*
 * Holds no state: the private constructor blocks instances, and extension registration does
 * nothing.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseSearchSymbolsOuterClass {
    private ResponseSearchSymbolsOuterClass() {}

    public static void registerAllExtensions(ExtensionRegistryLite registry) {}
}
