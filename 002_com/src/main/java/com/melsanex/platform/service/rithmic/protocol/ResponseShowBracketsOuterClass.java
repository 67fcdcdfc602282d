/*
 * A holder class that cannot be instantiated; its registerAllExtensions method adds nothing to the
 * registry.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class ResponseShowBracketsOuterClass {
	private ResponseShowBracketsOuterClass() {}

	public static void registerAllExtensions(
			com.google.protobuf.ExtensionRegistryLite registry) {
	}
}
