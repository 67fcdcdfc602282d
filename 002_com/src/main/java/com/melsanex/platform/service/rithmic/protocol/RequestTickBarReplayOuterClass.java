/*
 * The outer holder cannot be instantiated, and its registerAllExtensions leaves the registry
 * unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class RequestTickBarReplayOuterClass {
    private RequestTickBarReplayOuterClass() {}
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }
}
