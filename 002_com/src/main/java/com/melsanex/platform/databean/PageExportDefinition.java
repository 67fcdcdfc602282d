/*
 * Declares the page export settings: off by default, onShutdown true, interval -1, max 10 and no
 * folder. Each pages entry is built as a PageExportInfo.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.databean.Settings.Definition;

import java.io.File;
import java.util.ArrayList;

class PageExportDefinition extends Definition
{
  @Override
  protected void doMapping() {
    map("enabled", false);
    map("onShutdown", true);
    map("interval", -1);
    map("max", 10);
    map("folder", (File)null);
    map("pages", new ArrayList<PageExportInfo>(), (base, key) -> new PageExportInfo(base));
  }
}
