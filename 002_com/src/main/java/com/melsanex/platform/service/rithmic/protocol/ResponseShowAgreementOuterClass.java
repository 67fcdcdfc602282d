/*
 * Outer holder class for the agreement response message; registering its extensions leaves the
 * given registry unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseShowAgreementOuterClass {
    private ResponseShowAgreementOuterClass() {}
    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistry) {
    }
}
