/*
 * Registers two string keys, name and settings, both with null defaults.
 */
package com.melsanex.platform.databean;

class LinkedSettingsDefinition extends Settings.Definition
{
  @Override
  protected void doMapping()
  {
    map("name", (String)null);
    map("settings", (String)null);
  }
}
