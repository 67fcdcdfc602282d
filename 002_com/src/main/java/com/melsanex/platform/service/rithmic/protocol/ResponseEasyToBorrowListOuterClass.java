/*
 * Holds no state and registers no extensions; the private constructor prevents instances being
 * created.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseEasyToBorrowListOuterClass {
    private ResponseEasyToBorrowListOuterClass() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }
}
