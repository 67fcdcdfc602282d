/*
 * Settings for repeated page exports: whether enabled, whether to run on shutdown, the interval, a
 * max count, the target folder and the pages.
 */
package com.melsanex.platform.databean;

import java.io.File;
import java.util.List;

public class PageExportSchedule extends Settings {

  public boolean isEnabled() { return is("enabled"); }
  public boolean isOnShutdown() { return is("onShutdown"); }
  /**
   * Returns -1 when no interval is stored.
   */
  public int getInterval() { return get("interval", -1); }
  public void setInterval(int interval) { set("interval", interval); }
  public int getMax() { return (Integer)get("max"); }
  public File getFolder() { return (File)get("folder"); }
  public void setFolder(File folder) { set("folder", folder); }
  public List getPages() { return (List)get("pages"); }
  public void setPages(List pages) { set("pages", pages); }

  @Override
  protected Definition getDefinition() { return def; }
  static private Definition def = new PageExportDefinition();
}
