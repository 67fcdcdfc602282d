/*
 * Keeps named note styles, each holding its settings as a string, in one static registry that is
 * loaded from and saved to a JSON file in the workspace. read() empties the registry, parses the
 * file as a JSON array and drops entries whose settings are not JSON text before replacing the
 * registry contents. saveAll() writes the whole registry back through NoteStyleJsonWriter. Two
 * styles are equal when their names match.
 */
package com.melsanex.platform.databean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.SafeList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoteStyle extends Settings {

  public NoteStyle(JSONObject val) { fromJSON(val); }

  public NoteStyle(String name) {
    setName(name);
  }

  public String getName() { return (String)get("name"); }
  public void setName(String val) { set("name", val); }

  public String getSettings() { return (String)get("settings"); }
  public void setSettings(String val) { set("settings", val); }

  /**
   * Removes this style from the static registry only; the file on disk changes at the next
   * saveAll.
   */
  public void delete() { all.remove(this); }

  public NoteStyle clone() { return (NoteStyle)super.clone(); }

  /**
   * Only names are compared; a non-NoteStyle argument fails the cast and returns false, and a null
   * name on this side also ends in the catch and returns false.
   */
  public boolean equals(Object obj) {
    if (obj == null) return false;
    if (obj == this) return true;
    try {
      NoteStyle order = (NoteStyle)obj;
      if (!getName().equals(order.getName())) return false;
    }
    catch(Exception e) { return false; }
    return true;
  }

  public String toString() {
    return "NoteStyle: "+getName();
  }

  @Override
  protected Definition getDefinition() {
    return def;
  }

  private static Definition def = new NoteStyleDefinition();

  // Static Methods
  
  private static SafeList all = new SafeList();
  
  public static void read() {
    // Clearing first means a missing, blank or unparseable file leaves the registry empty rather
    // than keeping earlier styles.
    clear();
    File file = Workspace.findFile("note_styles");
    if (file == null || !file.exists()) return;
    String json = CommonUtil.readFile(file);
    if (CommonUtil.isBlank(json)) return;
    try {
      List list = new ArrayList();
      JSONArray array = new JSONArray(json);
      for(JSONObject obj : (List<JSONObject>)array.asObjList()) {
        NoteStyle style = new NoteStyle(obj);
        // A style whose settings are not JSON text is logged and skipped, so it is also gone from
        // the file after the next saveAll.
        if (!JsonSerializable.isJsonText(style.getSettings())) {
          CommonUtil.LOG.warning("NoteStyle::read() bad style (removing): "+style.getSettings());
          continue;
        }
        list.add(style);
      }
      all.setAll(list);
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  
  // Static Methods
  
  public static void saveAll() {
    CommonUtil.saveFile(new File(Workspace.findDir("note_styles"), "note_styles.json"), write());
  }

  /**
   * Takes a directory and writes note_styles.json inside it, unlike export, which writes to the
   * exact file given.
   */
  public static void saveAll(File file) {
    CommonUtil.writeFile(new File(file, "note_styles.json"), write());
  }

  private static String write() {
    NoteStyleJsonWriter w = new NoteStyleJsonWriter();
    return w.writeList(all.asList());
  }

  public static void export(NoteStyle style, File file) {
    CommonUtil.writeFile(file, style.toJSON());
  }
  
  
  public static void register(NoteStyle style) {
    all.add(style);
  }
  
  public static void setAll(List list) { all.setAll(list); }
  
  public static void clear() {
    all.clear();
  }
  
  public static List getAll() { return all.asList(); }

  
}
