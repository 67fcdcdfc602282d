/*
 * Registers console defaults, with a lambda that builds a PageInfo from p for the pages key.
 */
package com.melsanex.platform.databean;

import java.util.ArrayList;

class ConsoleSettingsDefinition extends Settings.Definition
{
  @Override
  protected void doMapping()
  {
    map("filePrefix", "");
    map("windowName", "Console");
    map("all", false);
    map("pageNames", new ArrayList<String>());
    map("pages", new ArrayList<PageInfo>(), (p,key)-> new PageInfo(p));
  }
}
