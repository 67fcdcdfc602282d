/*
 * A named DOM template that keeps its configuration as a JSON string in the "settings" entry,
 * described by a static descriptor with two invisible string fields. Templates live in a static
 * shared cache. read reloads the cache from the workspace dom_templates file and restores the
 * previous list if parsing fails. saveAll serializes the cache back through write. A single
 * template can be exported to its own file and read back, and toGenericTemplate turns the settings
 * string into a generic template of type DOM.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.StringDescriptor;
import com.melsanex.platform.ui.draw.settings.GenericTemplate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DOMTemplate extends SettingsBase implements NonObservable, PropertyBean
{
  static SettingsDescriptor desc = new SettingsDescriptor();

  static void init()
  {
    // Clearing first lets init run again without duplicating the two fields; the static block runs
    // it once at class load.
    desc.clear();
    desc.addInvisible(new StringDescriptor("name", "", null), new StringDescriptor("settings", "", null));
  }
  static { init(); }

  static private FileCacheLock all = new FileCacheLock();

  public DOMTemplate(Map settings)
  {
    super(desc);
    fromJson(settings);
  }

  public DOMTemplate(String name)
  {
    super(desc);
    set("name", name);
  }

  public String getName() { return (String)get("name"); }
  public String getSettings() { return (String)get("settings"); }

  public GenericTemplate toGenericTemplate()
  {
    try
    {
      // A null or malformed settings string throws; the trace is printed and null is returned.
      JSONObject obj = new JSONObject(getSettings());
      return new GenericTemplate(GenericTemplate.ObjectType.DOM, getName(), "dom", obj.toMap());
    } catch (Exception exc) { exc.printStackTrace(); }
    return null;
  }

  public void delete()
  {
    all.remove(this);
  }

  @Override
  public DOMTemplate clone()
  {
    return (DOMTemplate)super.clone();
  }

  @Override
  public boolean equals(Object obj)
  {
    if(obj == null) return false;
    if(obj == this) return true;
    try
    {
      DOMTemplate sp = (DOMTemplate)obj;
      // Equality is by name only; a null name or a non-DOMTemplate argument throws inside the try
      // and yields false.
      return getName().equals(sp.getName());
    }
    catch(Exception exc) { }
    return false;
  }

  @Override
  public String toString()
  {
    return "DOMTemplate: "+getName();
  }

  public static void read()
  {
    // The previous list is snapshotted before clearing so a parse failure can restore it.
    List previous = new ArrayList(getAll());
    clear();
    File f = Workspace.findFile("dom_templates");
    // A missing file or empty text leaves the cache empty; the snapshot is restored only on a
    // parse error.
    if(f == null || !f.exists()) return;
    String text = Util.readFile(f);
    if(Util.isEmpty(text)) return;
    try
    {
      ArrayList newAll = new ArrayList();
      JSONArray objects = new JSONArray(text);
      for(JSONObject obj : objects.asObjList())
        newAll.add(new DOMTemplate(obj.toMap()));
      all.replace(newAll);
    }
    catch(Exception exc)
    {
      exc.printStackTrace();
      all.replace(previous);
    }
  }

  public static void saveAll()
  {
    File f = new File(Workspace.findDir("dom_templates"), "dom_templates.json");
    Util.compareAndWrite(f, write());
  }

  public static void saveAll(File file)
  {
    // Here the argument is a directory, and the file is written without a comparison step.
    Util.writeFile(new File(file, "dom_templates.json"), write());
  }

  private static String write()
  {
    List newList = new ArrayList();
    for(DOMTemplate t : (List<DOMTemplate>)getAll())
      newList.add(t.toJson());
    return new DOMTemplateSerializer().serialize(newList);
  }

  public static void export(DOMTemplate template, File file)
  {
    // Writes one template's JSON object, the same shape read(File) parses back.
    Util.writeFile(file, template.toJsonStr());
  }

  public static DOMTemplate read(File file)
  {
    String text = Util.readFile(file);
    if(Util.isEmpty(text)) return null;
    try
    {
      JSONObject obj = new JSONObject(text);
      return new DOMTemplate(obj.toMap());
    }
    catch(Exception exc)
    {
      exc.printStackTrace();
    }
    return null;
  }

  public static DOMTemplate find(String name)
  {
    for(DOMTemplate mTemplate : (List<DOMTemplate>)getAll())
    {
      // Returns the first template whose name matches, or null if none does.
      if(Util.compare(mTemplate.getName(), name))
        return mTemplate;
    }
    return null;
  }

  public static void register(DOMTemplate template)
  {
    all.add(template);
  }

  public static void setAll(List newTemplates) { all.replace(newTemplates); }
  public static void clear() { all.clear(); }
  public static List getAll() { return all.getAll(); }
}
