/*
 * Maps a name and a settings string, both defaulting to null.
 */
package com.melsanex.platform.databean;

class NamedSettings extends Settings.Definition {
	@Override
	protected void doMapping() {
		this.map("name", (String)null);
		this.map("settings", (String)null);
	}
}
