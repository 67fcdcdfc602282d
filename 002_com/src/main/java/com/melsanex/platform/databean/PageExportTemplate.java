/*
 * Keeps a static registry of named page export templates that is loaded from the workspace and
 * written back as JSON. read() empties the registry, parses a JSON array from the file found for
 * "page_export_templates", and installs every parsed template in one replaceAll call. Each
 * instance stores its values through the Settings get/set pairs under the keys "name" and
 * "settings", and two templates are equal when their names match. register, delete, setAll and
 * clear change only the in-memory registry, and nothing reaches disk until saveAll is called.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageExportTemplate extends Settings {

  public PageExportTemplate(JSONObject obj) {
    fromJSON(obj);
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
    // Removes the template from the registry only, and the file on disk keeps it until the next
    // saveAll.
    all.remove(this);
  }

  @Override
  public PageExportTemplate clone() {
    return (PageExportTemplate) super.clone();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    try {
      PageExportTemplate ob = (PageExportTemplate) obj;
      // Equality rests on the name alone. An object of another type fails the cast, and a null
      // name throws when equals is called on it; the catch turns both into false.
      return getName().equals(ob.getName());
    } catch (Exception e) {}

    return false;
  }

  @Override
  public String toString() {
    return "PageExportTemplate: " + getName();
  }

  @Override
  protected Definition getDefinition() {
    return def;
  }

  private static Definition def = new NamedSettingsSpec();
  private static FileCacheLock all = new FileCacheLock();

  public static void read() {
    // The registry is cleared first, so a missing, empty or unparseable file leaves it empty
    // rather than holding the earlier entries.
    clear();
    File f = Workspace.findFile("page_export_templates");
    if (f == null || !f.exists()) return;
    String data = Util.readFile(f);
    if (Util.isEmpty(data)) return;
    try {
      // Parsed templates go into a temporary list and replace the registry together. An exception
      // partway through skips replaceAll, and the registry stays empty from the clear above.
      List temp = new ArrayList();
      JSONArray arr = new JSONArray(data);
      List<JSONObject> objs = arr.asObjList();
      for (JSONObject obj : objs) {
        PageExportTemplate ds = new PageExportTemplate(obj);
        temp.add(ds);
      }
      all.replaceAll(temp);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void saveAll() {
    File dir = Workspace.findDir("page_export_templates");
    // The output file is always named page_export_templates.json inside the directory found for
    // the same key, and the write goes through Util.compareAndWrite.
    File file = new File(dir, "page_export_templates.json");
    Util.compareAndWrite(file, write());
  }

  public static void saveAll(File dir) {
    File file = new File(dir, "page_export_templates.json");
    // Unlike saveAll(), this overload writes with Util.writeFile into the caller's directory.
    Util.writeFile(file, write());
  }

  private static String write() {
    MarkerUtilC ds = new MarkerUtilC();
    return ds.serialize(all.getAll());
  }

  public static void export(PageExportTemplate ds, File path) {
    Util.writeFile(path, ds.toJSON());
  }

  public static void register(PageExportTemplate ds) {
    all.add(ds);
  }

  public static void setAll(List ds) {
    all.replaceAll(ds);
  }

  public static void clear() {
    all.clear();
  }

  public static List<PageExportTemplate> getAll() {
    return all.getAll();
  }

}
