/*
 * Keeps one shared, static collection of named settings entries and saves it to and loads it from
 * the workspace as a single JSON array. Each instance is a Settings object whose "name" and
 * "settings" properties are read through get(). read() clears the collection and then fills it
 * from the "trade_panel_templates" file. saveAll() and write() serialise the same collection
 * through SettingsHolderOne, and register, setAll, clear and delete change it in memory only.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrinoRaTemplate extends Settings
{
  public PrinoRaTemplate(JSONObject holder)
  {
    fromJSON(holder);
  }

  public PrinoRaTemplate(String name)
  {
    set("name", name);
  }

  public String getName()
  {
    return (String)get("name");
  }

  public String getSettings()
  {
    return (String)get("settings");
  }

  public void delete()
  {
    // Removes this entry from the shared static collection that saveAll and getAll use; the file
    // on disk is unchanged until the next save.
    all.remove(this);
  }
  
  @Override
  public PrinoRaTemplate clone()
  {
    return (PrinoRaTemplate)super.clone();
  }

  /**
   * Equality is by name only. Any object that is not a PrinoRaTemplate is caught and treated as
   * unequal. A null name throws inside the try and also yields false.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (obj == null) return false;
    if (obj == this) return true;
    try
    {
      PrinoRaTemplate temp = (PrinoRaTemplate)obj;
      return getName().equals(temp.getName());
    }
    catch (Exception ex)
    {
    }
    return false;
  }

  @Override
  public String toString()
  {
    return "PrinoRaTemplate: "+getName();
  }

  @Override
  protected Definition getDefinition()
  {
    return definition;
  }

  /**
   * One Definition instance is shared by every entry, and getDefinition returns it.
   */
  private static Definition definition = new NamedSettings();
  private static FileCacheLock all = new FileCacheLock();

  public static void read()
  {
    // The collection is cleared first, so it stays empty if the file is missing, empty or fails to
    // parse.
    clear();
    File file = Workspace.findFile("trade_panel_templates");
    if (file != null && file.exists())
    {
      String text = Util.readFile(file);
      if (Util.isEmpty(text)) return;
      try
      {
        // This local list shadows the static field. Parsed entries are committed through
        // PrinoRaTemplate.all.setAll only after every element has been read, so a parse error
        // partway through commits nothing.
        ArrayList<PrinoRaTemplate> all = new ArrayList<>();
        JSONArray arr = new JSONArray(text);
        List<JSONObject> templates = arr.asObjList();
        for (JSONObject holder : templates)
        {
          PrinoRaTemplate temp = new PrinoRaTemplate(holder);
          all.add(temp);
        }
        PrinoRaTemplate.all.setAll(all);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
  }

  public static void saveAll()
  {
    // The save target is the directory that findDir resolves for the same key, with a fixed file
    // name inside it.
    File file = Workspace.findDir("trade_panel_templates");
    File tmp = new File(file, "trade_panel_templates.json");
    String text = write();
    Util.compareAndWrite(tmp, text);
  }

  public static void saveAll(File dir)
  {
    // Unlike the no-argument overload, this writes straight to the given directory through
    // writeFile.
    File file = new File(dir, "trade_panel_templates.json");
    Util.writeFile(file, write());
  }

  private static String write()
  {
    return new SettingsHolderOne().writeAll(all.getAll());
  }

  public static void export(PrinoRaTemplate temp, File file)
  {
    Util.writeFile(file, temp.toJSON());
  }

  public static void register(PrinoRaTemplate temp)
  {
    all.add(temp);
  }
  
  public static void setAll(List templates)
  {
    all.setAll(templates);
  }

  public static void clear()
  {
    all.clear();
  }

  public static List getAll()
  {
    return all.getAll();
  }
}
