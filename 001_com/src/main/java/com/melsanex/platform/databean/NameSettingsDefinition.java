/*
 * Defines two mapped keys, name and settings, each with a null String default.
 */
package com.melsanex.platform.databean;

class NameSettingsDefinition extends Settings.Definition {
  protected void doMapping() {
    map("name", (String)null);
    map("settings", (String)null);
  }
}
