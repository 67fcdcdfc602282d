/*
 * Holds no message logic: its private constructor blocks instances and registerAllExtensions adds
 * nothing to the registry.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

/**
 * Protobuf class {@code RequestShowOrderHistoryDetail}
 */
public final class RequestShowOrderHistoryDetailOuterClass {
	private RequestShowOrderHistoryDetailOuterClass() {
	}

	public static void registerAllExtensions(ExtensionRegistryLite registry) {
	}
}
