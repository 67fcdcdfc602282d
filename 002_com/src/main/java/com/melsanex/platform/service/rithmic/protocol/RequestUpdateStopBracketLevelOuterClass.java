/*
 * An outer holder class that cannot be instantiated; registerAllExtensions leaves the given
 * extension registry unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class RequestUpdateStopBracketLevelOuterClass {
    private RequestUpdateStopBracketLevelOuterClass() {}

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistryLite) {
    }
}
