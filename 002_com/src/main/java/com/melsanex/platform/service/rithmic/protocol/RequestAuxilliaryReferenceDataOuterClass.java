/*
 * Non-instantiable holder class; registerAllExtensions leaves the given registry unchanged because
 * no extensions are declared.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class RequestAuxilliaryReferenceDataOuterClass {

    private RequestAuxilliaryReferenceDataOuterClass() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }
}
