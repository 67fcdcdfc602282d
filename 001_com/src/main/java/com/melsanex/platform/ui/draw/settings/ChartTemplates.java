/*
 * Keeps the application's chart templates in an ordered list and an id-keyed map, and every
 * mutating method updates both together so lookups by id and by position agree. Templates come
 * from JSON text through readTemplate or loadFrom: objects with an "id" key are read directly, and
 * others are converted with ChartTemplateV6.toV7. add and replace put a new template at the old
 * one's position, so list order survives edits. saveDefault and saveTo write the list back as a
 * JSON array in a file named templates.json.
 */
package com.melsanex.platform.ui.draw.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.common.util.JsonUtils;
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

public class ChartTemplates
{
/**
 * Ordered holder of all templates; getByIndex, getAll and both save methods follow its order.
 */
private static ActiveRequestList store = new ActiveRequestList();
/**
 * Synchronized id-to-template index; it must hold exactly the templates in store, so every change
 * to one is also made to the other.
 */
private static Map templatesById = Collections.synchronizedMap(new HashMap());

private ChartTemplates()
{}

public static ChartTemplate readTemplate(File file)
{
  String s = CommonUtils.readText(file);
  // A missing or empty file yields null; so does text that is not JSON or fails to parse.
  if (CommonUtils.isEmpty(s)) return null;
  try
  {
    if (JsonUtils.isJson(s))
    {
      JSONObject obj = new JSONObject(s);
      if (obj.has("id")) // V7 Template?
        return new ChartTemplate(obj.toMap());
      else
        return new ChartTemplateV6(obj).toV7();
    }
  }
  catch (Exception e) { e.printStackTrace(); }
  return null;
}

public static void replace(ChartTemplate template, ChartTemplate oldTemplate)
{
  remove(template);
  int index = store.indexOf(oldTemplate);
  templatesById.remove(oldTemplate.getId());
  templatesById.put(template.getId(), template);
  // Inserting before removing keeps the new template at the old one's position, e.g. replacing the
  // entry at index 2 leaves the new one at index 2.
  store.insert(index, template);
  store.remove(oldTemplate);
}

public static void add(ChartTemplate template)
{
  ChartTemplate existingTemplate = (ChartTemplate)templatesById.get(template.getId());
  // Adding the same instance again changes nothing.
  if (existingTemplate == template) return;
  if (existingTemplate == null)
    existingTemplate = getByName(template.getName());
  if (existingTemplate != null)
  {
    int index = store.indexOf(existingTemplate);
    templatesById.remove(existingTemplate.getId());
    templatesById.put(template.getId(), template);
    store.insert(index, template);
    store.remove(existingTemplate);
  }
  else
  {
    templatesById.put(template.getId(), template);
    store.add(template);
  }
}

public static List getAll()
{
  return store.getAll();
}

public static List getNames()
{
  ArrayList list = new ArrayList();
  // Collects distinct non-empty folder values in the order they first appear in the list.
  for(ChartTemplate template : (List<ChartTemplate>)store.getAll())
  {
    String folder = template.getFolder();
    if (!CommonUtils.isEmpty(folder) && !list.contains(folder))
      list.add(folder);
  }
  return list;
}

public static ChartTemplate getByIndex(int index)
{
  return (ChartTemplate)store.get(index);
}

public static ChartTemplate getById(long id)
{
  return (ChartTemplate)templatesById.get(id);
}

public static ChartTemplate getByName(String name)
{
  for(ChartTemplate template : (List<ChartTemplate>)store.getAll())
  {
    if (CommonUtils.isEqual((Object)template.getName(), (Object)name))
      return template;
  }
  return null;
}

public static void remove(ChartTemplate template)
{
  templatesById.remove(template.getId());
  store.remove(template);
}

public static void saveDefault()
{
  ArrayList templates = new ArrayList();
  for(ChartTemplate t : (List<ChartTemplate>)store.getAll())
    templates.add(t.toJson());
  CommonUtils.writeText(new File(Workspace.findDir("templates"), "templates.json"), JsonUtils.toJsonString(templates));
}

public static void saveTo(File dir)
{
  ArrayList templates = new ArrayList();
  for(ChartTemplate t : (List<ChartTemplate>)store.getAll())
  {
    // Only templates whose isModified is false are written here, while saveDefault writes every
    // template.
    if (t.isModified()) continue;
    templates.add(t.toJson());
  }
  CommonUtils.writeText(new File(dir, "templates.json"), JsonUtils.toJsonString(templates));
}

public static void loadDefault()
{
  loadFrom(Workspace.findFile("templates"));
}

public static void loadFrom(File file)
{
  // Both collections are cleared first, so a null, empty or unparsable file leaves no templates
  // loaded.
  store.clear();
  templatesById.clear();
  if (file == null) return;
  
  String text = CommonUtils.readText(file);
  if (CommonUtils.isEmpty(text)) return;
  
  try 
  {
    List<ChartTemplate> tempList = new ArrayList<>();
    if (JsonUtils.isJson(text))
    {
      for(JSONObject o : (List<JSONObject>)new JSONArray(text).asObjList())
      {
        if (!o.has("id"))
          tempList.add(new ChartTemplateV6(o).toV7());
        else
          tempList.add(new ChartTemplate(o.toMap()));
      }
    }
    // The list and map are filled only after the whole array has been converted; a failure
    // part-way leaves both empty.
    store.setAll(tempList);
    for(ChartTemplate t : tempList)
      templatesById.put(t.getId(), t);
  }
  catch (Exception e) { e.printStackTrace(); }
}

public static void setAll(List<ChartTemplate> templates)
{
  // Null is treated as an empty list, and the id index is rebuilt from what store holds
  // afterwards.
  if (templates == null) templates = new ArrayList<>();
  store.setAll(templates);
  templatesById.clear();
  for(ChartTemplate ct : (List<ChartTemplate>)store.getAll())
    templatesById.put(ct.getId(), ct);
}

}
