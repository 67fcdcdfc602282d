/*
 * Holds only an uninstantiable outer type and an extension hook whose body does nothing.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResponseNewOrderOuterClass
{
	private ResponseNewOrderOuterClass()
	{
	}

	public static void registerAllExtensions(ExtensionRegistryLite registry)
	{
	}

}
