/*
 * Declares a settings record with just two properties, name and settings, both defaulting to null.
 */
package com.melsanex.platform.databean;

class NamedSettingsDefinition extends com.melsanex.platform.databean.Settings.Definition
{
	@Override protected void doMapping()
	{
		map("name", (String)null);
		map("settings", (String)null);
	}
}
