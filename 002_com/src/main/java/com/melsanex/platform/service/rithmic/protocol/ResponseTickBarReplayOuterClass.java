/*
 * Non-instantiable holder; registerAllExtensions accepts a registry and adds nothing to it.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseTickBarReplayOuterClass {

    private ResponseTickBarReplayOuterClass() {}

    public static void registerAllExtensions(ExtensionRegistryLite registry) {}

}
