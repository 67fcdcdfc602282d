/*
 * Keeps named templates whose values live in Settings under keys such as name and settings, all
 * held in one static registry that is loaded from and saved to a JSON file in the workspace. read
 * clears the registry and then fills it from the file, and saveAll writes every registered
 * template through PackTemplateWriter. Between those calls, register, setAll, clear and delete
 * change the registry. Two templates compare equal when their names are equal.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.SafeList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackTemplate extends Settings { 


  public PackTemplate(JSONObject json) {
    fromJSON(json);
  }
  
  public PackTemplate(String name) {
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

  public PackTemplate clone() {
    return (PackTemplate)super.clone();
  }
  
  public boolean equals(Object o) {
    if (o == null) return false;
    if (o == this) return true;
    try {
      PackTemplate ts = (PackTemplate)o;
      // A null name or an object of another class throws inside the try, which makes the result
      // false.
      return getName().equals(ts.getName());
    } catch (Exception e) {}
    return false;
  }

  
  protected Definition getDefinition() {
    return def;
  }
  
  public String toString() {
    return "PackTemplate: " + getName();
  }
  
	private static Definition def = new PackTemplateDefinition();
  private static SafeList all = new SafeList();
  
  public static void read() {
  	clear();
    File f = Workspace.findFile("pack_templates");
    if (f == null || !f.exists()) return;
    String text = CommonUtil.readFile(f);
    if (CommonUtil.isBlank(text)) return;
    try {
    	// Templates are gathered into a local list and handed to the registry only after the whole
    	// array has parsed, so a parse failure leaves the registry empty after the earlier clear.
    	List l = new ArrayList();
      JSONArray array = new JSONArray(text);
      for (JSONObject obj : (List<JSONObject>) array.asObjList())
        l.add(new PackTemplate(obj));
      all.setAll(l);
    } catch (Exception e) {
      e.printStackTrace();
      // Keep a copy of the unreadable content, since a later save rewrites the file from the registry.
      CommonUtil.writeFile(new File(f.getPath() + ".bak"), text);
    }
  }
  
  public static void saveAll() {
    // The workspace save goes through saveFile, whereas saveAll(dir) writes directly with
    // writeFile.
    File f = new File(Workspace.findDir("pack_templates"), "pack_templates.json");
    CommonUtil.saveFile(f, write());
  }
  
  public static void saveAll(File dir) {
    File f = new File(dir, "pack_templates.json");
    CommonUtil.writeFile(f, write());    
  }
  
  private static String write() {
  	PackTemplateWriter xw = new PackTemplateWriter();
    return xw.write(all.asList());    
  }

  public static void export(PackTemplate ts, File xmlFile) {
    CommonUtil.writeFile(xmlFile, ts.toJSON());
  }
  

  public static void register(PackTemplate ts) {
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
