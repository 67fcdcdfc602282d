/*
 * Empty holder class: it cannot be instantiated, and registerAllExtensions adds nothing to the
 * registry.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class OpenInterestOuterClass {

    private OpenInterestOuterClass() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

}
