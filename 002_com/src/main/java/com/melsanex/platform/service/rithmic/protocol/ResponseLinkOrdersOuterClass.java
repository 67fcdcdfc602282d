/*
 * Holder class that cannot be instantiated, and registerAllExtensions adds nothing to the given
 * registry.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseLinkOrdersOuterClass {
	private ResponseLinkOrdersOuterClass() {
	}

	public static void registerAllExtensions(ExtensionRegistryLite lite) {
	}
}
