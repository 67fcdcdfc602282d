/*
 * Maps the name and settings keys, both with null defaults.
 */
package com.melsanex.platform.databean;

class NameSettingsDefinition extends Settings.Definition {
    @Override
    protected void doMapping() {
        map("name", (String)null);
        map("settings", (String)null);
    }

}
