package com.melsanex.platform.service.rithmic.protocol;

/**
 * <p>
 * Provides access to time bar data for a specified market through market data feed subscription.
 * </p>
 **/
public final class RequestTimeBarUpdateOuterClass {
    /**
     * Private so the holder class is never instantiated; it only groups the message and enum
     * types.
     */
    private RequestTimeBarUpdateOuterClass() {}

    /**
     * Does nothing because this file declares no extensions; callers may still pass any registry,
     * including an empty one.
     */
    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistryLite registry) {}
}
