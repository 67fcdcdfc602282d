/*
 * Keeps the chart templates in a static ordered list plus an id-to-template map, and loads and
 * saves them as a JSON array in the workspace. Every mutator updates both structures together, so
 * getTemplateById and the list stay in step. Lookups by name scan the list and return the first
 * match. Objects written without an "id" field are read as ChartTemplateV6 and converted with
 * toV7. After a bulk load or setTemplates, the Runnables in listenerStore are run through
 * TaskScheduler instead of inline.
 */
package com.melsanex.platform.ui.draw.settings;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.databean.ChartTemplateV6;
import com.melsanex.platform.databean.Workspace;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChartTemplateStore {
  /**
   * Holds templates in display order; replaceTemplate and updateTemplate depend on this order to
   * put a replacement at its predecessor's index.
   */
  private static SafeList templateStore = new SafeList();
  /**
   * Index from boxed id to template, kept in step with templateStore; lookups wrap ids with
   * Long.valueOf to match the keys.
   */
  private static Map templatesById = Collections.synchronizedMap(new HashMap());
  private static SafeList listenerStore = new SafeList();
  /**
   * Runs every registered listener in registration order; it is queued after loads rather than
   * called directly.
   */
  private static Runnable listenerNotifier = () -> {
    for (Runnable listener : (List<Runnable>) listenerStore.asList()) {
      listener.run();
    }
  };

  private ChartTemplateStore() {}

  /**
   * Reads a single template object from a file. Returns null for a blank file, for non-JSON text,
   * or for any parse failure, whose stack trace is printed. An object without an "id" key is taken
   * as the older v6 layout and converted.
   */
  public static ChartTemplate loadTemplate(File file) {
    String json = CommonUtil.readFile(file);
    if (CommonUtil.isBlank(json)) {
      return null;
    }
    try {
      if (!JsonSerializable.isJsonText(json)) {
        return null;
      }
      JSONObject oldObj = new JSONObject(json);
      if (!oldObj.has("id")) {
        ChartTemplateV6 oldT = new ChartTemplateV6(oldObj);
        return oldT.toV7();
      }
      return new ChartTemplate(oldObj.toMap());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public static void replaceTemplate(ChartTemplate newT, ChartTemplate oldT) {
    // Takes newT out of both structures first, so it is not stored twice once it is inserted in
    // oldT's place.
    removeTemplate(newT);
    int index = templateStore.indexOf(oldT);
    templatesById.remove(Long.valueOf(oldT.getId()));
    templatesById.put(newT.getId(), newT);
    // Inserting at oldT's index pushes oldT one place down, so removing it next leaves newT
    // exactly where oldT was.
    templateStore.insert(index, newT);
    templateStore.remove(oldT);
  }

  /** replace the template with the same id, or else the one with the same name; add it if none matches */
  public static void updateTemplate(ChartTemplate newT) {
    ChartTemplate oldT = (ChartTemplate) templatesById.get(newT.getId());
    // The very same instance is already stored under its id, so there is nothing to replace.
    if (oldT == newT) {
      return;
    }
    if (oldT == null) {
      // No entry has this id, so this falls back to a name match; a template re-created with a new
      // id still replaces its namesake.
      oldT = getTemplateByName(newT.getName());
    }
    if (oldT != null) {
      int index = templateStore.indexOf(oldT);
      // Removes by the old template's id, which can differ from newT's when the match came from
      // the name.
      templatesById.remove(Long.valueOf(oldT.getId()));
      templatesById.put(newT.getId(), newT);
      templateStore.insert(index, newT);
      templateStore.remove(oldT);
    } else {
      templatesById.put(newT.getId(), newT);
      templateStore.add(newT);
    }
  }

  public static List getTemplates() {
    return templateStore.asList();
  }

  public static ChartTemplate getTemplate(int i) {
    return (ChartTemplate) templateStore.get(i);
  }

  public static ChartTemplate getTemplateById(long id) {
    return (ChartTemplate) templatesById.get(Long.valueOf(id));
  }

  public static ChartTemplate getTemplateByName(String name) {
    for (ChartTemplate t : (List<ChartTemplate>) templateStore.asList()) {
      if (CommonUtil.isEqual(t.getName(), name)) return t;
    }
    return null;
  }

  public static void removeTemplate(ChartTemplate t) {
    templatesById.remove(Long.valueOf(t.getId()));
    templateStore.remove(t);
  }

  /**
   * Writes every template, transient ones included, to templates.json in the workspace templates
   * directory and overwrites that file; saveTemplatesTo skips transient ones.
   */
  public static void saveTemplates() {
    List<JSONObject> ret = new ArrayList<>();
    for (ChartTemplate t : (List<ChartTemplate>) templateStore.asList()) {
      ret.add(t.toJson());
    }
    File f = new File(Workspace.findDir("templates"), "templates.json");
    CommonUtil.writeFile(f, JsonSerializable.listToJson(ret));
  }

  /** save into the provided directory Only save non transient templates. File name is
   * templates.json */
  public static void saveTemplatesTo(File dir) {
    List<JSONObject> ret = new ArrayList<>();
    for (ChartTemplate t : (List<ChartTemplate>) templateStore.asList()) {
      if (t.isTransient()) continue;
      ret.add(t.toJson());
    }
    File f = new File(dir, "templates.json");
    CommonUtil.writeFile(f, JsonSerializable.listToJson(ret));
  }

  public static void loadTemplates() {
    loadTemplatesFrom(Workspace.findFile("templates"));
  }

  public static void loadTemplatesFrom(File f) {
    // Both structures are cleared before the file is checked, so a null, blank or non-JSON file
    // leaves the store empty. The early returns also skip the listener notification.
    templateStore.clear();
    templatesById.clear();
    if (f == null) return;
    String json = CommonUtil.readFile(f);
    if (CommonUtil.isBlank(json)) {
      return;
    }
    try {
      List<ChartTemplate> toAdd = new ArrayList<>();
      if (JsonSerializable.isJsonText(json)) {
        JSONArray templates = new JSONArray(json);
        for (JSONObject oldObj : (List<JSONObject>) templates.asObjList()) {
          // templates without an id are in the v6 format
          if (!oldObj.has("id")) {
            ChartTemplateV6 oldT = new ChartTemplateV6(oldObj);
            toAdd.add(oldT.toV7());
          } else {
            toAdd.add(new ChartTemplate(oldObj.toMap()));
          }
        }
      }
      // The store is filled only after every entry has parsed, so an exception part way through
      // leaves it empty rather than partly loaded; listeners are still notified below.
      templateStore.setAll(toAdd);
      for (ChartTemplate ts : toAdd) {
        templatesById.put(ts.getId(), ts);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Notification is queued through TaskScheduler with 10 as its delay argument rather than run
    // inline.
    TaskScheduler.schedule(listenerNotifier, 10);
  }

  /**
   * Replaces the whole list, and null counts as an empty list. The id map is rebuilt from the
   * stored list. When two templates share an id, the later one wins in the map while both stay in
   * the list.
   */
  public static void setTemplates(List ts) {
    if (ts == null) {
      ts = new ArrayList();
    }
    templateStore.setAll(ts);
    templatesById.clear();
    for (ChartTemplate t : (List<ChartTemplate>) templateStore.asList()) {
      templatesById.put(t.getId(), t);
    }
    TaskScheduler.schedule(listenerNotifier, 10);
  }
}
