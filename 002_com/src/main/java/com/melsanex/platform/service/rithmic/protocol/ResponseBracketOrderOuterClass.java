/*
 * Holds no state and registers no extensions; the private constructor prevents instantiation.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseBracketOrderOuterClass {
	private ResponseBracketOrderOuterClass() {
	}

	public static void registerAllExtensions(ExtensionRegistryLite registry) {
	}

}
