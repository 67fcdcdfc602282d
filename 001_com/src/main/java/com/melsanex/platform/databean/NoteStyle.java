/*
 * Named style records whose values live in the Settings base under "name" and "settings", with
 * every registered style kept in the static list all. read rebuilds that list from the workspace
 * "note_styles" file and drops entries whose settings are not valid JSON. Both saveAll variants
 * write the whole list through StyleListWriter to note_styles.json.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.common.util.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoteStyle extends Settings
{
  private static Definition def = new NameSettingsDefinition();
  private static ActiveRequestList all = new ActiveRequestList();

  public NoteStyle(JSONObject json)
  {
    fromJSON(json);
  }

  public NoteStyle(String name)
  {
    setName(name);
  }
  
  public String getName()
  {
    return (String)get("name");
  }

  public void setName(String value)
  {
    set("name", value);
  }

  public String getSettings()
  {
    return (String)get("settings");
  }
  public void setSettings(String value)
  {
    set("settings", value);
  }
  
  public void delete()
  {
    all.remove(this);
  }
  
  @Override
  public NoteStyle clone() 
  {
    return (NoteStyle)super.clone();
  }

  /**
   * Styles are equal when their names are equal; a non-NoteStyle argument or a null name on this
   * style ends in a caught exception and false.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (obj == null) return false;
    if (obj == this) return true;
    try
    {
      NoteStyle k = (NoteStyle) obj;
      return getName().equals(k.getName());
    } catch (Exception e)
    {
      return false;
    }
  }

  @Override
  public String toString()
  {
    return "NoteStyle: "+getName();
  }

  @Override
  protected Definition getDefinition()
  {
    return def;
  }

  /**
   * The list is cleared first, so a missing, empty or unparsable file leaves no styles registered.
   */
  public static void read()
  {
    clear();
    File file = Workspace.findFile("note_styles");
     
    if(file == null || !file.exists()) return;
    String str = CommonUtils.readFile(file);
    if(CommonUtils.isEmpty(str)) return;
    try
    {
      List<NoteStyle> loadedStyles = new ArrayList<>();
      List<JSONObject> objs = new JSONArray(str).asObjList();
      for (Iterator iterator = objs.iterator(); iterator.hasNext();)
      {
        JSONObject json = (JSONObject) iterator.next();
        NoteStyle style = new NoteStyle(json);
        if(JsonUtils.isValidJson(style.getSettings())) loadedStyles.add(style);
        else CommonUtils.logger.warning("NoteStyle::read() bad style (removing): " + style.getSettings());
      }
      all.setAll(loadedStyles);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  public static void saveAll()
  {
    CommonUtils.saveToFile(new File(Workspace.findDir("note_styles"), "note_styles.json"), write());
  }  
  /**
   * Writes into the given directory instead of the one Workspace.findDir returns for
   * "note_styles".
   */
  public static void saveAll(File directory)
  {
    CommonUtils.writeFile(new File(directory, "note_styles.json"), write());
  }  
  
  private static String write()
  {
    return new StyleListWriter().write(all.getItems());
  }

  public static void export(NoteStyle st, File file)
  {
    CommonUtils.writeFile(file, st.toJSON());
  }
  
  public static void register(NoteStyle marker)
  {
    all.add(marker);
  }

  public static void setAll(List styles)
  {
    all.setAll(styles);
  }

  public static void clear()
  {
    all.clear();
  }

  public static List getAll()
  {
    return all.getItems();
  }
}
