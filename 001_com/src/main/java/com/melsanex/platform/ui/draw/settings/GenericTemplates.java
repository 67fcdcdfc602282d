/*
 * Keeps generic templates in one ordered list, where a template is identified by its type id
 * together with its name. put replaces a template with the same pair at its position or appends a
 * new one, while replace moves a template to the end. loadFrom reads a JSON array and picks the
 * conversion by file name: generic_templates entries are read directly, and cmp_templates and
 * dom_templates entries are converted from the component and DOM template formats. loadDefault
 * prefers the generic file and falls back to both of the others, while saves always write
 * generic_templates.json.
 */
package com.melsanex.platform.ui.draw.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.common.util.JsonUtils;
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
private static ActiveRequestList store = new ActiveRequestList();

private GenericTemplates()
{}

public static void put(GenericTemplate template)
{
  GenericTemplate existingTemplate = null;
  for(GenericTemplate t : (List<GenericTemplate>)store.getAll())
  {
    // Meeting the same instance ends the scan with no change, even if it comes before a
    // type-and-name match.
    if (t == template) return;
    if (CommonUtils.isEqual((Object)t.getTypeId(), (Object)template.getTypeId()) && CommonUtils.isEqual((Object)t.getName(), (Object)template.getName()))
    {
      existingTemplate = t;
      break;
    }
  }
  if (existingTemplate != null)
  {
    int index = store.indexOf(existingTemplate);
    // Inserting at the old index before removing the old entry keeps the position in the list.
    store.insert(index, template);
    store.remove(existingTemplate);
  }
  else
    store.add(template);
}

public static List getAll()
{
  return store.getAll();
}

/**
 * Returns every template whose type id equals typeId, in list order, or an empty list when none
 * match.
 */
public static List getByName(String typeId)
{
  ArrayList list = new ArrayList();
  for(GenericTemplate t : (List<GenericTemplate>)store.getAll())
  {
    if (CommonUtils.isEqual((Object)t.getTypeId(), (Object)typeId))
      list.add(t);
  }
  return list;
}

public static GenericTemplate find(String typeId, String name)
{
  for(GenericTemplate t : (List<GenericTemplate>)store.getAll())
  {
    if (CommonUtils.isEqual((Object)t.getName(), (Object)name) && CommonUtils.isEqual((Object)t.getTypeId(), (Object)typeId))
      return t;
  }
  return null;
}

public static void remove(GenericTemplate template)
{
  store.remove(template);
}

public static void replace(GenericTemplate template)
{
  // Removing first and then appending moves the template to the end of the list.
  remove(template);
  store.add(template);
}

public static void saveDefault()
{
  ArrayList templates = new ArrayList();
  for(GenericTemplate t : (List<GenericTemplate>)store.getAll())
    templates.add(t.toMap());
  CommonUtils.writeText(new File(Workspace.findDir("generic_templates"), "generic_templates.json"), JsonUtils.toJsonString(templates));
}

public static void saveTo(File dir)
{
  ArrayList templates = new ArrayList();
  for(GenericTemplate t : (List<GenericTemplate>)store.getAll())
    templates.add(t.toMap());
  CommonUtils.writeText(new File(dir, "generic_templates.json"), JsonUtils.toJsonString(templates));
}

public static void loadDefault()
{
  // loadFrom only appends, so the list is cleared here; when the generic file is missing, the two
  // other files are appended one after the other.
  store.clear();
  
  File file = Workspace.findFile("generic_templates");
  if (file != null)
    loadFrom(file);
  else
  {
    loadFrom(Workspace.findFile("cmp_templates"));
    loadFrom(Workspace.findFile("dom_templates"));
  }
}

public static void clear()
{
  store.clear();
}

public static void loadFrom(File file)
{
  // Does not clear the list; results are appended, and a null, empty or non-JSON file adds
  // nothing.
  if (file == null) return;
  String text = CommonUtils.readText(file);
  if (CommonUtils.isEmpty(text)) return;
  if (JsonUtils.isJson(text))
  {
    try 
    {
      // The prefix test ignores case; a file name matching none of the three prefixes adds
      // nothing.
      String fileName = file.getName().toLowerCase();
      List<GenericTemplate> tempList = new ArrayList<GenericTemplate>();
      JSONArray templates = new JSONArray(text);
      if (fileName.startsWith("generic_templates"))
      {
        for(JSONObject obj : (List<JSONObject>)templates.asObjList())
          tempList.add(new GenericTemplate(obj.toMap()));
      }
      else if (fileName.startsWith("cmp_templates"))
      {
        for(JSONObject o : (List<JSONObject>)templates.asObjList())
        {
          GenericTemplate gt = new ComponentTemplate(o).toV7();
          // Entries whose conversion returns null are dropped.
          if (gt != null)
            tempList.add(gt);
        }
      }
      else if (fileName.startsWith("dom_templates"))
      {
        for(JSONObject o : (List<JSONObject>)templates.asObjList())
        {
          GenericTemplate gt = new DOMTemplate(o.toMap()).toGenericTemplate();
          if (gt != null)
            tempList.add(gt);
        }
      }
      // Entries are added only after the whole array has been converted, so a failure part-way
      // adds none of them.
      store.addAll(tempList);
    }
    catch (Exception e) { e.printStackTrace(); }
  }
}

}
