/*
 * Registers page export defaults, including interval -1 and max 10, with a lambda that builds a
 * PageExportInfo from p for the pages key.
 */
package com.melsanex.platform.databean;

import java.io.File;
import java.util.ArrayList;

class PageExportSettingsDefinition extends Settings.Definition
{
  @Override
  protected void doMapping()
  {
    map("enabled", false);
    map("onShutdown", true);
    map("interval", -1);
    map("max", 10);
    map("folder", (File)null);
    map("pages", new ArrayList<PageExportInfo>(), (p,key)-> new PageExportInfo(p));
  }
}
