/*
 * Describes a page export as Settings values: the target window name, a file prefix, an export-all
 * flag, and the chosen page names and pages. Each value is stored under its own key and read back
 * with a cast.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Messages;

import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

public class PageExportInfo extends Settings { 

  public PageExportInfo() {
  }
  
  public PageExportInfo(JSONObject json) {
    fromJSON(json);
  }

  public String getWindowName() {
    return (String) get("windowName");    
  }

  public void setWindowName(String name) {
    set("windowName", name);    
  }

  public String getFilePrefix() {
    return (String) get("filePrefix");
  }

  public void setFilePrefix(String name) {
    set("filePrefix", name);
  }

  public boolean isAll() {
    return is("all");
  }

  public void setAll(boolean all) {
    set("all", all);
  }

  public List getPageNames() {
    return (List) get("pageNames");
  }

  public void setPageNames(List pageNames) {
    set("pageNames", pageNames);
  }

  public List getPages() {
    return (List) get("pages");
  }

  public void setPages(List pages) {
    set("pages", pages);
  }

  public String format(String attrName) {
    switch (attrName) {
      case "pageNames":
        // When the export-all flag is set, the page list is shown as the localised all-pages label
        // instead of the comma-joined names; every other attribute uses the Settings formatting.
        return isAll() ? Messages.getString("LBL_EXPORT_ALL_PAGES") : CommonUtil.join((Collection)getPageNames(), ",");
    }
    return super.format(attrName);
  }

	protected Definition getDefinition() {
    return def;
  }

	
	private static Definition def = new ConsoleLogDefinition();
  
}
