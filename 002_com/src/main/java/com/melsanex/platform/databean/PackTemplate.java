/*
 * Keeps named pack templates, each a Settings bag with a name and a settings string, in one static
 * cache. read loads the cache from the workspace pack_templates file as a JSON array; register,
 * delete and setAll change it in memory; and the saveAll variants write the whole cache back as
 * pack_templates.json.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;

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
    set("name",name);
  }

  public String getName() { return (String)get("name"); }
  public String getSettings() { return (String)get("settings"); }

  /**
   * Removes the template from the cache only; the file changes on the next saveAll.
   */
  public void delete() { 
    all.remove(this);
  }

  @Override
  public PackTemplate clone() { 
    return (PackTemplate)super.clone();
  }

  @Override
  public boolean equals(Object o) {
    if(o==null) return false;
    if(o==this) return true;
    try {
      PackTemplate obj = (PackTemplate)o;
      return getName().equals(obj.getName());
    } catch(Exception ignored) {
    }
    return false;
  }

  @Override
  public String toString() {
    return "PackTemplate: "+getName();
  }

  @Override
  protected Definition getDefinition() { return def; }
  static private Definition def = new PackTemplateDefinition();

  static private FileCacheLock all = new FileCacheLock();

  static public void read() {
    // The cache is cleared first, so a missing or empty file leaves no templates.
    clear();
    File file = Workspace.findFile("pack_templates");
    if(file==null || !file.exists()) return;

    String str = Util.readFile(file);
    if(Util.isEmpty(str)) return;

    try {
      List<PackTemplate> list = new ArrayList();
      JSONArray json = new JSONArray(str);
      for(JSONObject obj : json.asObjList())
        list.add(new PackTemplate(obj));
      all.setAll(list);
    } catch(Exception e) {
      e.printStackTrace();
      // Keep a copy of the unreadable content, since a later save rewrites the file from the list.
      Util.writeFileNoExc(new File(file.getPath() + ".bak"), str);
    }
  }

  public static void saveAll() {
    // Writes into the workspace's pack_templates directory with compareAndWrite, while the folder
    // variant below uses writeFile.
    File dir = Workspace.findDir("pack_templates");
    File file = new File(dir, "pack_templates.json");
    Util.compareAndWrite(file, write());
  }

  public static void saveAll(File folder) {
    File file = new File(folder, "pack_templates.json");
    Util.writeFile(file, write());
  }

  private static String write() {
    return (new PackTemplateJsonWriter()).toJson(all.getAll());
  }

  /**
   * Writes just this template's JSON, apart from the cache.
   */
  public static void export(PackTemplate tmpl, File file) {
    Util.writeFile(file, tmpl.toJSON());
  }

  public static void register(PackTemplate tmpl) {
    all.add(tmpl);
  }

  public static void setAll(List tmpls) {
    all.setAll(tmpls);
  }

  public static void clear() {
    all.clear();
  }

  public static List<PackTemplate> getAll() {
    return all.getAll();
  }
}
