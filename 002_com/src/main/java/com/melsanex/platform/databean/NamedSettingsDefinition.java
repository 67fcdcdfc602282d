/*
 * Declares two settings, name and settings, each a String that defaults to null.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.databean.Settings.Definition;

class NamedSettingsDefinition extends Definition
{
  @Override
  protected void doMapping() {
    map("name", (String)null);
    map("settings", (String)null);
  }
}
