/*
 * Declares the console log settings and their defaults through map. Only pages passes a third
 * argument, a lambda that builds each PageInfo from its base.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.databean.Settings.Definition;

import java.util.ArrayList;

class ConsoleLogDefinition extends Definition
{
  @Override
  protected void doMapping()
  {
    map("filePrefix", "");
    map("windowName", "Console");
    map("all", false);
    map("pageNames", new ArrayList<>());
    map("pages", new ArrayList<PageInfo>(), (base, key) -> new PageInfo(base));
  }
}
