/*
 * Keeps generic templates in one static ordered list, where a template is identified by its type
 * and name rather than by an id. Templates are loaded from a workspace JSON array and saved back
 * to generic_templates.json. When no generic file exists, older component and DOM template files
 * are read and converted instead. Loading appends to the list, so loadTemplates clears the list
 * first. Once a load gets past its early checks, the registered listener Runnables are run through
 * TaskScheduler.
 */
package com.melsanex.platform.ui.draw.settings;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.databean.ComponentTemplate;
import com.melsanex.platform.databean.DOMTemplate;
import com.melsanex.platform.databean.Workspace;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenericTemplateStore {
  private static SafeList genericTemplateStore = new SafeList();
  private static SafeList listenerStore = new SafeList();
  private static Runnable listenerNotifier = () -> {
    for (Runnable listener : (List<Runnable>) listenerStore.asList()) {
      listener.run();
    }
  };

  private GenericTemplateStore() {}

  /** replace the template with the same type and name */
  public static void saveTemplate(GenericTemplate newTemplate) {
    // Scans in list order. If newTemplate itself is found first, it is already stored and nothing
    // changes; otherwise the first entry with equal type and name is replaced in place.
    GenericTemplate oldTemplate = null;
    for (GenericTemplate t : (List<GenericTemplate>) genericTemplateStore.asList()) {
      if (t == newTemplate) return;
      if (CommonUtil.isEqual(t.getType(), newTemplate.getType())
          && CommonUtil.isEqual(t.getName(), newTemplate.getName())) {
        oldTemplate = t;
        break;
      }
    }
    if (oldTemplate != null) {
      // Inserting before the old entry and then removing it keeps the new template at the old
      // one's position.
      int index = genericTemplateStore.indexOf(oldTemplate);
      genericTemplateStore.insert(index, newTemplate);
      genericTemplateStore.remove(oldTemplate);
    } else {
      // No entry has the same type and name, so the template is appended at the end.
      genericTemplateStore.add(newTemplate);
    }
  }

  public static List getTemplates() {
    return genericTemplateStore.asList();
  }

  /**
   * Returns a new list of the matches in store order, so changing that list does not alter the
   * store.
   */
  public static List getTemplatesByType(String type) {
    List<GenericTemplate> ret = new ArrayList<>();
    for (GenericTemplate t : (List<GenericTemplate>) genericTemplateStore.asList()) {
      if (CommonUtil.isEqual(t.getType(), type)) {
        ret.add(t);
      }
    }
    return ret;
  }

  /**
   * Returns the first template in list order whose name and type are both equal, or null.
   */
  public static GenericTemplate findTemplate(String type, String name) {
    for (GenericTemplate t : (List<GenericTemplate>) genericTemplateStore.asList()) {
      if (CommonUtil.isEqual(t.getName(), name) && CommonUtil.isEqual(t.getType(), type)) {
        return t;
      }
    }
    return null;
  }

  public static void removeTemplate(GenericTemplate t) {
    genericTemplateStore.remove(t);
  }

  /**
   * Removing and then adding moves t to the end of the list; if t was not stored, it is simply
   * appended.
   */
  public static void replaceTemplate(GenericTemplate t) {
    genericTemplateStore.remove(t);
    genericTemplateStore.add(t);
  }

  /**
   * Writes all templates and overwrites generic_templates.json in the workspace generic_templates
   * directory.
   */
  public static void saveTemplates() {
    List<JSONObject> ret = new ArrayList<>();
    for (GenericTemplate t : (List<GenericTemplate>) genericTemplateStore.asList()) {
      ret.add(t.toJson());
    }
    File f = new File(Workspace.findDir("generic_templates"), "generic_templates.json");
    CommonUtil.writeFile(f, JsonSerializable.listToJson(ret));
  }

  public static void saveTemplatesTo(File dir) {
    List<JSONObject> ret = new ArrayList<>();
    for (GenericTemplate t : (List<GenericTemplate>) genericTemplateStore.asList()) {
      ret.add(t.toJson());
    }
    File f = new File(dir, "generic_templates.json");
    CommonUtil.writeFile(f, JsonSerializable.listToJson(ret));
  }

  /**
   * A generic_templates file takes precedence. Only when it is absent are both older files loaded,
   * component templates first, so their entries come first in the list.
   */
  public static void loadTemplates() {
    genericTemplateStore.clear();
    File f = Workspace.findFile("generic_templates");
    if (f != null) loadTemplatesFrom(f);
    else {
      loadTemplatesFrom(Workspace.findFile("cmp_templates"));
      loadTemplatesFrom(Workspace.findFile("dom_templates"));
    }
  }
  public static void clearTemplates() {
    genericTemplateStore.clear();
  }
  /** Load generic templates from a file The file format may be generic templates, cmp templates or dom templates.
   * Guess the format from the filename */
  public static void loadTemplatesFrom(File f) {
    // Returns without notifying listeners when the file is null, blank or not JSON text.
    if (f == null) return;
    String json = CommonUtil.readFile(f);
    if (CommonUtil.isBlank(json)) {
      return;
    }
    try {
      if (!JsonSerializable.isJsonText(json)) {
        return;
      }
      // Lower-casing makes the prefix match case-insensitive, so Cmp_Templates.json is read as
      // component templates. A name matching none of the three prefixes adds nothing but still
      // notifies listeners.
      String filename = f.getName().toLowerCase();
      List templates = new ArrayList();
      JSONArray arr = new JSONArray(json);
      if (filename.startsWith("generic_templates")) {
        for (JSONObject jo : (List<JSONObject>) arr.asObjList()) {
          templates.add(new GenericTemplate(jo.toMap()));
        }
      } else if (filename.startsWith("cmp_templates")) {
        for (JSONObject jo : (List<JSONObject>) arr.asObjList()) {
          GenericTemplate t = new ComponentTemplate(jo).toV7();
          // Entries whose conversion yields null are dropped.
          if (t != null) templates.add(t);
        }
      } else if (filename.startsWith("dom_templates")) {
        for (JSONObject jo : (List<JSONObject>) arr.asObjList()) {
          GenericTemplate t = new DOMTemplate(jo.toMap()).toGenericTemplate();
          if (t != null) templates.add(t);
        }
      }
      // Entries are collected first and added together, so a parse error part way through adds
      // none of them.
      genericTemplateStore.addAll(templates);
    } catch (Exception e) {
      e.printStackTrace();
    }
    TaskScheduler.schedule(listenerNotifier, 10);
  }
}
