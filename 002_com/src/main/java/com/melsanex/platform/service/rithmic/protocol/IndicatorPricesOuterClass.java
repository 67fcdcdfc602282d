/*
 * Holds no extensions: registerAllExtensions adds nothing, and the private constructor prevents
 * instances.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class IndicatorPricesOuterClass {
    public static void registerAllExtensions(final ExtensionRegistryLite extensionRegistry) {
    }

    private IndicatorPricesOuterClass() {
    }
}
