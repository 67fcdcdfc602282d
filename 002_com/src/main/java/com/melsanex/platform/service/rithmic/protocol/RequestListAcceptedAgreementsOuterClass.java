/*
 * Holder for the request message types; registerAllExtensions has an empty body, so it registers
 * nothing.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class RequestListAcceptedAgreementsOuterClass
{
	public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite r)
	{
	}

	private RequestListAcceptedAgreementsOuterClass() {}
}
