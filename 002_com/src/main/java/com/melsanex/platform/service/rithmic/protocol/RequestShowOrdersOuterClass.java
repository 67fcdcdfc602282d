/*
 * Holder class that cannot be instantiated from outside; registerAllExtensions leaves the given
 * registry unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class RequestShowOrdersOuterClass {
    private RequestShowOrdersOuterClass() {}
    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistryLite registry) {
    }
}
