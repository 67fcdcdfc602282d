/*
 * Holds no state or instances; registerAllExtensions leaves the given registry unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseRithmicSystemInfoOuterClass {
 private ResponseRithmicSystemInfoOuterClass() {}
 public static void registerAllExtensions(
 ExtensionRegistryLite registry) {
 }
}
