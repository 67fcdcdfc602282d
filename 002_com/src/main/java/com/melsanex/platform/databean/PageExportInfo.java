/*
 * Describes one page export: the window, a file name prefix, and either every page or a chosen
 * list of page names and pages, all kept as Settings keys.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Messages;

import java.util.List;

import org.json.JSONObject;

public class PageExportInfo extends Settings {

  public PageExportInfo() {
    super();
  }

  public PageExportInfo(JSONObject json) {
    fromJSON(json);
  }

  public String getWindowName() { return (String)get("windowName"); }
  public void setWindowName(String windowName) { set("windowName", windowName); }

  public String getFilePrefix() { return (String)get("filePrefix"); }
  public void setFilePrefix(String filePrefix) { set("filePrefix", filePrefix); }

  public boolean isAll() { return is("all"); }
  public void setAll(boolean all) { set("all", all); }

  public List getPageNames() { return (List)get("pageNames"); }
  public void setPageNames(List names) { set("pageNames", names); }

  public List getPages() { return (List)get("pages"); }
  public void setPages(List pages) { set("pages", pages); }

  @Override
  public String format(String key) {
    switch(key) {
      // With all set, the localized all-pages label replaces the list; otherwise the names are
      // joined with commas. Other keys use the Settings formatting.
      case "pageNames": return isAll()?Messages.format("LBL_EXPORT_ALL_PAGES"):Util.separate(getPageNames(), ",");
      default: return super.format(key);
    }
  }

  @Override
  protected Definition getDefinition() { return def; }
  static private Definition def = new ConsoleLogDefinition();
}
