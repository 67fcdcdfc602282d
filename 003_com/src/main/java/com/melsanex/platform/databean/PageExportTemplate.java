/*
 * Keeps named page export templates stored as Settings in one static registry, which is loaded
 * from and saved to a JSON file in the workspace. read clears the registry before loading, and
 * saveAll writes every registered template through PageExportTemplateWriter. Between loads,
 * register, setAll, clear and delete change the registry. Templates compare equal by name, and a
 * null name or an object of another class gives false.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.SafeList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageExportTemplate extends Settings { 


  public PageExportTemplate(JSONObject json) {
    fromJSON(json);
  }
  
  public PageExportTemplate(String name) {
    set("name", name);    
  }
  
  public String getName() {
    return (String) get("name");    
  }

  public String getSettings() {
    return (String) get("settings");    
  }
  
  public void delete() {
    all.remove(this);    
  }

  public PageExportTemplate clone() {
    return (PageExportTemplate)super.clone();
  }
  
  public boolean equals(Object o) {
    if (o == null) return false;
    if (o == this) return true;
    try {
      PageExportTemplate ts = (PageExportTemplate)o;
      return getName().equals(ts.getName());
    } catch (Exception e) {}
    return false;
  }

	protected Definition getDefinition() {
    return def;
  }
  
  public String toString() {
    return "PageExportTemplate: " + getName();
  }
  
	private static Definition def = new InstrumentDataPaths();
  private static SafeList all = new SafeList();
  
  public static void read() {
  	clear();
    File f = Workspace.findFile("page_export_templates");
    if (f == null || !f.exists()) return;
    String text = CommonUtil.readFile(f);
    if (CommonUtil.isBlank(text)) return;
    try {
    	// The parsed list replaces the registry only after the whole array has been read; on a
    	// parse error the trace is printed, the registry stays empty, and no copy of the file is
    	// kept.
    	List l = new ArrayList();
      JSONArray array = new JSONArray(text);
      for (JSONObject obj : (List<JSONObject>) array.asObjList())
        l.add(new PageExportTemplate(obj));
      all.setAll(l);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  public static void saveAll() {
    File f = new File(Workspace.findDir("page_export_templates"), "page_export_templates.json");
    CommonUtil.saveFile(f, write());
  }
  
  public static void saveAll(File dir) {
    File f = new File(dir, "page_export_templates.json");
    CommonUtil.writeFile(f, write());    
  }
  
  private static String write() {
  	PageExportTemplateWriter xw = new PageExportTemplateWriter();
    return xw.write(all.asList());    
  }

  public static void export(PageExportTemplate ts, File xmlFile) {
    // Writes only this one template's JSON to the given file, independent of the registry.
    CommonUtil.writeFile(xmlFile, ts.toJSON());
  }
  

  public static void register(PageExportTemplate ts) {
    all.add(ts);        
  }
  
  public static void setAll(List l) {
    all.setAll(l);
  }
  
  public static void clear() {
    all.clear();
  }
  
  public static List getAll() {
  	return all.asList();
  }
  
  
}
