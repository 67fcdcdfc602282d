/*
 * Keeps named component templates grouped by type in a static registry shared by the whole
 * process. read() rebuilds the registry from the workspace file, and saveAll() flattens it back to
 * JSON. Each template is a Settings bag holding the keys type, name and settings, where settings
 * is JSON text. toV7 feeds that text into a FigureModel to build a GenericTemplate. All registry
 * access locks typeMap, and getAll hands out copies so callers can iterate without holding the
 * lock.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.platform.ui.draw.settings.GenericTemplate;
import com.melsanex.platform.ui.draw.settings.GenericTemplate.ObjectType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import figures.FigureModel;
import figures.ModelFactory;
import org.json.JSONArray;
import org.json.JSONObject;

public class ComponentTemplate extends Settings {
  /**
   * Builds a template from its stored JSON, as read() does for each element of the templates
   * array.
   */
  public ComponentTemplate(JSONObject o) {
    fromJSON(o);
  }

  public ComponentTemplate(String type, String name) {
    set("type", type);
    set("name", name);
  }

  /**
   * Creates a model for the template's type, loads the settings JSON into it and wraps the
   * figure's map in a GenericTemplate. It returns null if the factory yields no model, if the
   * figure is null, or if any step throws; a thrown exception is printed.
   */
  public GenericTemplate toV7() {
    try {
      FigureModel fig = (FigureModel) ModelFactory.createModel(getType());
      if (fig == null) {
        Util.log.severe("ComponentTemplateV6::toV7() unable to create model: " + getType());
        return null;
      }
      fig.reloadFromJSON(new JSONObject(getSettings()));
      if (fig.createFigure() == null) {
        Util.log.severe("ComponentTemplateV6::toV7() unable to create figure: " + getType());
        return null;
      }
      return new GenericTemplate(ObjectType.COMPONENT, getName(), getType(), fig.createFigure().toMap());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public String getType() { return (String) get("type"); }
  public String getName() { return (String) get("name"); }

  public void setName(String name) { set("name", name); }

  public String getSettings() { return (String) get("settings"); }
  public void setSettings(String s) { set("settings", s); }

  /**
   * Removes the first entry in this type's list that equals this one by type and name, so a
   * different instance with the same name is removed too. It does nothing when the type has no
   * list.
   */
  public void delete() {
    synchronized (typeMap) {
      List l = (List) typeMap.get(getType());
      if (!Util.isEmpty(l)) l.remove(this);
    }
  }

  public ComponentTemplate clone() {
    return (ComponentTemplate) super.clone();
  }

  @Override
  public boolean equals(Object o) {
    if (o == null) return false;
    if (!(o instanceof ComponentTemplate)) return false;
    ComponentTemplate cdb = (ComponentTemplate)o;
    return getType().equals(cdb.getType()) && getName().equals(cdb.getName());
  }

  @Override
  public String toString() {
    return "ComponentTemplate type: " + getType() + " name: " + getName();
  }

  /**
   * One definition instance is shared by every template.
   */
  private static Definition def = new ComponentDefinition();

  @Override
  protected Settings.Definition getDefinition() { return def; }

  /**
   * Maps a type string to a List of templates of that type; this map is also the lock for every
   * registry operation.
   */
  private static Map typeMap = new HashMap();

  /**
   * Clearing first means a missing or empty file, or a parse failure, leaves the registry empty
   * rather than holding stale entries.
   */
  public static void read() {
    clear();
    File file = Workspace.findFile("cmp_templates");
    if (file == null || !file.exists()) return;
    String data = Util.readFile(file);
    if (Util.isEmpty(data)) return;
    try {
      // Parsing happens outside the lock so a bad file never holds typeMap while failing.
      List<ComponentTemplate> list = new ArrayList<>();
      JSONArray arr = new JSONArray(data);
      for (JSONObject o : arr.asObjList()) list.add(new ComponentTemplate(o));
      synchronized (typeMap) {
        typeMap.clear();
        for (ComponentTemplate cdb : list) {
          List l = (List) typeMap.get(cdb.getType());
          if (l == null) {
            l = new ArrayList();
            typeMap.put(cdb.getType(), l);
          }
          // A duplicate type and name in the file keeps only the first occurrence.
          if (!l.contains(cdb)) l.add(cdb);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Does a linear scan over a copy of the type's list and returns the first name match, or null.
   */
  public static ComponentTemplate find(String type, String name) {
    for (ComponentTemplate cdb : (List<ComponentTemplate>) getAll(type)) {
      if (Util.compare(cdb.getName(), name)) return cdb;
    }
    return null;
  }

  /**
   * Stores the caller's list itself, so later changes the caller makes to it show up in the
   * registry.
   */
  public static void setAll(String type, List list) {
    synchronized (typeMap) {
      typeMap.put(type, list);
    }
  }

  public static void saveAll() {
    File file = new File(Workspace.findDir("cmp_templates"), "cmp_templates.json");
    Util.compareAndWrite(file, write());
  }

  /**
   * Writes into the given directory with Util.writeFile, where saveAll() goes through
   * Util.compareAndWrite into the workspace directory.
   */
  public static void saveAll(File dir) {
    File file = new File(dir, "cmp_templates.json");
    Util.writeFile(file, write());
  }

  private static String write() {
    // All types are merged into one flat list; the order across types follows HashMap key order,
    // which is unspecified.
    List outList = Util.list(new ComponentTemplate[0]);
    // The map is walked while holding its lock, so registry changes wait until the entries are
    // collected.
    synchronized (typeMap) {
      for (Iterator ii = typeMap.keySet().iterator();ii.hasNext();) {
        List l = (List) typeMap.get(ii.next());
        if (l == null) continue;
        outList.addAll(l);
      }
    }
    return new Point2().toJson(outList);
  }

  public static void export(ComponentTemplate cdb, File file) {
    Util.writeFile(file, cdb.toJSON());
  }

  /**
   * Returns early when this exact instance is already registered. Otherwise any equal template
   * (same type and name) is removed and the new one is appended, so re-registering ("T","A") with
   * a new object replaces the old entry and moves it to the end.
   */
  public static void register(ComponentTemplate cdb) {
    if (cdb == null) return;
    if (find(cdb.getType(), cdb.getName()) == cdb) return;
    synchronized (typeMap) {
      if (typeMap.containsKey(cdb.getType())) {
        List l = (List) typeMap.get(cdb.getType());
        if (!Util.isEmpty(l)) l.remove(cdb);
      }
      List l = (List) typeMap.get(cdb.getType());
      if (l == null) {
        l = new ArrayList();
        typeMap.put(cdb.getType(), l);
      }
      l.add(cdb);
    }
  }

  public static void clear() {
    synchronized (typeMap) {
      typeMap.clear();
    }
  }

  /**
   * Returns a fresh copy, or the immutable Collections.EMPTY_LIST when the type is absent or
   * empty, so callers must not add to the result.
   */
  public static List getAll(String type) {
    synchronized (typeMap) {
      List l = (List) typeMap.get(type);
      return Util.isEmpty(l) ? Collections.EMPTY_LIST : new ArrayList(l);
    }
  }
}
