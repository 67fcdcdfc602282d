/*
 * Maps the same two null String settings, name and settings, as NamedSettingsDefinition.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.databean.Settings.Definition;

class NamedSettingsSpec extends Definition
{
  @Override
  protected void doMapping() {
    map("name", (String)null);
    map("settings", (String)null);
  }
}
