/*
 * Holds no state and cannot be instantiated; registerAllExtensions leaves the registry unchanged.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class ResponseProductRmsInfoOuterClass {

	private ResponseProductRmsInfoOuterClass() {
	}

	public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite registry) {
	}
}
