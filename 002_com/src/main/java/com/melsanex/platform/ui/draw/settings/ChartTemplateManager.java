/*
 * Keeps the process-wide list of chart templates in a FileCacheLock plus a synchronized id index,
 * and reads and writes them as a JSON array in a file named templates.json. Each object is parsed
 * by ChartTemplate's map constructor or, when it has no id key, converted from the older
 * ChartTemplateV6 form. Each method that adds, replaces or removes templates updates both the list
 * and the index so lookups by position and by id agree. Bulk loads and setTemplates schedule the
 * listener callbacks shortly afterwards through Globals.submitUpdateDelayed.
 */
package com.melsanex.platform.ui.draw.settings;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.databean.ChartTemplateV6;
import com.melsanex.platform.databean.Workspace;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChartTemplateManager {
  /**
   * Ordered template list; this order is the order written to templates.json.
   */
  private static FileCacheLock templates=new FileCacheLock();
  /**
   * Id-to-template index that must mirror the templates list.
   */
  private static Map templatesById=Collections.synchronizedMap(new HashMap());
  /**
   * Holds the Runnable callbacks run by notifyListeners.
   */
  private static FileCacheLock listeners = new FileCacheLock();

  private ChartTemplateManager() { }

  /**
   * Reads one template file and returns null for empty content, invalid JSON or any error. An
   * object without an id key is treated as the older format and converted.
   */
  public static ChartTemplate loadTemplate(File f) {
    String json = Util.readFile(f);
    if (Util.isEmpty(json)) return null;
    try {
      if (!JSONSerializable.isValidJson(json)) return null;
      JSONObject obj = new JSONObject(json);
      if (!obj.has("id")) {
        ChartTemplateV6 t6 = new ChartTemplateV6(obj);
        return t6.toV7();
      }
      else {
        return new ChartTemplate(obj.toMap());
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Puts newTemplate into oldTemplate's slot. newTemplate is removed from the list and index first
   * so it ends up only at that position.
   */
  public static void replaceTemplate(ChartTemplate newTemplate, ChartTemplate oldTemplate) {
    removeTemplate(newTemplate);

    int idx = templates.indexOf(oldTemplate);
    templatesById.remove(oldTemplate.getId());
    templatesById.put(newTemplate.getId(), newTemplate);
    templates.set(idx, newTemplate);
    templates.remove(oldTemplate);
  }

  /**
   * The same object already indexed is a no-op; otherwise a template with the same id, or failing
   * that the same name, is swapped out at its position, else ct is appended. Adding a new object
   * named "Trend" while another "Trend" exists replaces it at the same index and drops the old id
   * from the index.
   */
  public static void addTemplate(ChartTemplate ct) {
    ChartTemplate tpl = (ChartTemplate)templatesById.get(ct.getId());
    if (tpl==ct) return;  // Exact match

    if (tpl==null) tpl = findTemplateByName(ct.getName());
    if (tpl!=null) {
      int idx = templates.indexOf(tpl);
      templatesById.remove(tpl.getId());
      templatesById.put(ct.getId(), ct);
      templates.set(idx, ct);
      templates.remove(tpl);
    }
    else {
      templatesById.put(ct.getId(), ct);
      templates.add(ct);
    }
  }

  public static List getTemplates() {
    return templates.getAll();
  }

  public static ChartTemplate getTemplate(int i) {
    return (ChartTemplate)templates.get(i);
  }

  public static ChartTemplate findTemplateById(long id) {
    return (ChartTemplate)templatesById.get(id);
  }

  public static ChartTemplate findTemplateByName(String name) {
    for(Iterator<ChartTemplate> it = templates.getAll().iterator(); it.hasNext();) {
      ChartTemplate cl = it.next();
      if (Util.compare(cl.getName(), name)) {
        return cl;
      }
    }
    return null;
  }

  public static void removeTemplate(ChartTemplate ct) {
    templatesById.remove(ct.getId());
    templates.remove(ct);
  }

  /**
   * Writes every template, including those marked excludeFromSave, to templates.json in the
   * workspace templates directory.
   */
  public static void saveTemplates() {
    List each = new ArrayList();
    for(Iterator<ChartTemplate> it = templates.getAll().iterator(); it.hasNext();) {
      ChartTemplate tpl = it.next();
      each.add(tpl.toJson());
    }
    File file =new File(Workspace.findDir("templates"), "templates.json");
    Util.compareAndWrite(file, JSONSerializable.toJsonArrayString(each));
  }

  /**
   * Same as saveTemplates but writes into the given directory and skips templates marked
   * excludeFromSave.
   */
  public static void saveTemplatesTo(File dir) {
    List each = new ArrayList();
    for(Iterator<ChartTemplate> it = templates.getAll().iterator(); it.hasNext();) {
      ChartTemplate tpl = it.next();
      if (tpl.isExcludeFromSave()) continue;
      each.add(tpl.toJson());
    }
    File file = new File(dir, "templates.json");
    Util.compareAndWrite(file, JSONSerializable.toJsonArrayString(each));
  }

  public static void loadTemplates() {
    loadTemplatesFrom(Workspace.findFile("templates"));
  }

  /**
   * Clears both stores first, so a null, empty or unreadable file leaves no templates. A failing
   * entry is printed and skipped while the rest still load. Listeners are notified unless the file
   * is null or empty.
   */
  public static void loadTemplatesFrom(File file) {
    templates.clear();
    templatesById.clear();

    if (file==null) return;
    String templateStr = Util.readFile(file);
    if (Util.isEmpty(templateStr)) return;
    try {
      List<ChartTemplate> list = new ArrayList<>();
      if (JSONSerializable.isValidJson(templateStr)) {
        JSONArray arr = new JSONArray(templateStr);
        List<JSONObject> templs = arr.asObjList();
        for(Iterator<JSONObject> i = templs.iterator(); i.hasNext();) {
          JSONObject obj = i.next();
          try {
            if(!obj.has("id")) {    // Old version 6 template
              ChartTemplateV6 t6 = new ChartTemplateV6(obj);
              list.add(t6.toV7());
            }
            else {
              list.add(new ChartTemplate(obj.toMap()));
            }
          }
          catch(Exception e) { e.printStackTrace(); }
        }
      }
      templates.setAll(list);
      for(ChartTemplate t : list) {
        templatesById.put(t.getId(), t);
      }
    }
    catch(Exception e) { e.printStackTrace(); }
    Globals.submitUpdateDelayed(notifyListeners, 10);
  }

  /**
   * A null list is treated as empty; the index is rebuilt from what templates now holds.
   */
  public static void setTemplates(List<ChartTemplate> l) {
    if (l == null) l = new ArrayList<>();
    templates.setAll(l);
    templatesById.clear();
    for(ChartTemplate t : (List<ChartTemplate>)templates.getAll()) {
      templatesById.put(t.getId(), t);
    }
    Globals.submitUpdateDelayed(notifyListeners, 10);
  }

  /**
   * Runs each Runnable currently in listeners, in list order.
   */
  private static Runnable notifyListeners = () -> {
    for(Runnable r : (List<Runnable>)listeners.getAll()) {
      r.run();
    }
  };
}
