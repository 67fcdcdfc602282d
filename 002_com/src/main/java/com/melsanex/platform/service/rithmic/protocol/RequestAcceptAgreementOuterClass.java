/*
 * Cannot be instantiated; its only method, registerAllExtensions, adds nothing to the registry it
 * is given.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class RequestAcceptAgreementOuterClass {
    private RequestAcceptAgreementOuterClass() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }
}
