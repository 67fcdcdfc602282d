/*
 * Keeps one process-wide, ordered registry of generic templates in static state, and saves it to
 * or loads it from a JSON array file. Templates are matched by category plus name: adding a
 * template with an existing pair takes the old entry's position. loadTemplates() clears the
 * registry, then reads the current file or, when that is absent, the older component and DOM
 * template files, converting their entries. After a readable file is parsed, a delayed update runs
 * every Runnable held in postLoadTasks. All state is static, so every caller shares one registry.
 */
package com.melsanex.platform.ui.draw.settings;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.databean.ComponentTemplate;
import com.melsanex.platform.databean.DOMTemplate;
import com.melsanex.platform.databean.Workspace;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenericTemplates
{
  private static FileCacheLock templates = new FileCacheLock();
  private static FileCacheLock postLoadTasks = new FileCacheLock();

  /**
   * Runs each Runnable held in postLoadTasks in list order; loadTemplates(File) schedules it after
   * each parse, including a failed one.
   */
  private static Runnable postLoadTask = () -> { 
    for (Runnable r : (List<Runnable>)postLoadTasks.getItems())
      r.run();
  };

  private GenericTemplates()
  {  
  }

  public static void addTemplate(GenericTemplate tpl)
  {
    GenericTemplate remove = null;
    // The same instance already present returns with no change; otherwise the first entry with
    // equal category and name (per Util.compare) is taken for replacement.
    for (GenericTemplate t : (List<GenericTemplate>)templates.getItems()) {
      if (t == tpl)
        return;
      if (Util.compare(t.getCategory(), tpl.getCategory()) && Util.compare(t.getName(), tpl.getName())) {
        remove = t;
        break;
      }
    }
    if (remove != null) {
      // Setting the new template at the old entry's index keeps its list position. For example,
      // replacing ("Lines", "A") at index 2 leaves the new object at index 2, while ("Lines", "B")
      // with no match is appended.
      int index = templates.indexOf(remove);
      templates.set(index, tpl);
      templates.remove(remove);
    }
    else
      templates.add(tpl);
  }

  public static List getTemplates()
  {
    return templates.getItems();
  }

  /**
   * Builds a new list in registry order on each call; an unknown category yields an empty list,
   * never null.
   */
  public static List getTemplatesByCategory(String category)
  {
    ArrayList template = new ArrayList();
    for (GenericTemplate t : (List<GenericTemplate>)templates.getItems()) {
      if (Util.compare(t.getCategory(), category))
        template.add(t);
    }
    return template;
  }

  /**
   * Returns the first template matching both name and category, or null when none does.
   */
  public static GenericTemplate findTemplate(String category, String name)
  {
    for (GenericTemplate t : (List<GenericTemplate>)templates.getItems()) {
      if (Util.compare(t.getName(), name) && Util.compare(t.getCategory(), category))
        return t;
    }
    return null;
  }

  public static void removeTemplate(GenericTemplate tpl)
  {
    templates.remove(tpl);
  }

  /**
   * Removes tpl and adds it again through add, rather than setting it at an index as addTemplate
   * does.
   */
  public static void replaceTemplate(GenericTemplate tpl)
  {
    templates.remove(tpl);
    templates.add(tpl);
  }

  /**
   * Serializes each template with toJson into one JSON array and writes it as
   * generic_templates.json in the workspace's generic_templates directory.
   */
  public static void saveTemplates()
  {
    List arr = new ArrayList();
    for (GenericTemplate t : (List<GenericTemplate>)templates.getItems())
      arr.add(t.toJson());
    Util.compareAndWrite(new File(Workspace.findDir("generic_templates"), "generic_templates.json"), new JSONArray(arr).toString());
  }

  /**
   * Same serialization as the no-argument overload, but into the given directory under the same
   * file name.
   */
  public static void saveTemplates(File dir)
  {
    List arr = new ArrayList();
    for (GenericTemplate t : (List<GenericTemplate>)templates.getItems())
      arr.add(t.toJson());
    Util.compareAndWrite(new File(dir, "generic_templates.json"), new JSONArray(arr).toString());
  }

  public static void loadTemplates()
  {
    // Clearing first makes this a full reload, whereas loadTemplates(File) only appends to what is
    // already registered.
    templates.clear();
    var file = Workspace.findFile("generic_templates");
    if (file != null) {
      loadTemplates(file);
    }
    else {
      // Check previous templates
      loadTemplates(Workspace.findFile("cmp_templates"));
      // Both older files are read and their converted entries appended; a missing file comes back
      // as null and is skipped by loadTemplates(File).
      loadTemplates(Workspace.findFile("dom_templates"));
    }
  }

  public static void clearTemplates()
  {
    templates.clear();
  }

  public static void loadTemplates(File file)
  {
    // A null file, empty content or invalid JSON returns here without scheduling the post-load
    // tasks.
    if (file == null)
      return;
    var str = Util.readFile(file);
    if (Util.isEmpty(str) || !JSONSerializable.isValidJson(str))
      return;
    try {
      // The format is chosen by the lower-cased file name prefix. For example,
      // "DOM_Templates.json" becomes "dom_templates.json" and takes the DOMTemplate branch. Any
      // other prefix adds nothing but still schedules the post-load tasks.
      var name = file.getName().toLowerCase();
      // Entries are collected locally and added in one addAll, so an exception partway through a
      // file registers none of that file's templates.
      List items = new ArrayList();
      JSONArray arr = new JSONArray(str);
      if (name.startsWith("generic_templates")) {
        for (JSONObject o : arr.asObjList()) {
          var tpl = new GenericTemplate(o.toMap());
          items.add(tpl);
        }
      }
      else if (name.startsWith("cmp_templates")) {
        for (JSONObject o : arr.asObjList()) {
          ComponentTemplate v6 = new ComponentTemplate(o);
          // Older component templates are converted, and a null conversion result is dropped
          // rather than registered.
          GenericTemplate tpl = v6.toV7();
          if (tpl != null)
            items.add(tpl);
        }
      }
      else if (name.startsWith("dom_templates")) {
        for (JSONObject o : arr.asObjList()) {
          DOMTemplate v6 = new DOMTemplate(o.toMap());
          GenericTemplate tpl = v6.toGenericTemplate();
          if (tpl != null)
            items.add(tpl);
        }
      }
      templates.addAll(items);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Runs even after a caught parse exception, so the post-load tasks see whatever the registry
    // holds at that point.
    Globals.submitUpdateDelayed(postLoadTask, 10L);
  }
}
