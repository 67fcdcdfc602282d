/*
 * Represents a named note style whose section settings are kept as a JSON string in Settings
 * fields defined by a shared definition. The styles are also held in a static registry, loaded
 * from the workspace "note_styles" file, and saved back as note_styles.json in a JSON array.
 * Styles are equal by name, so the registry's remove and lookups treat two styles with the same
 * name as one. Reading clears the registry before it parses, and invalid styles are dropped.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.JSONSerializable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A named note style whose section settings are stored as JSON.
 */
public class NoteStyle extends Settings {
  
  /**
   * Fills the name and settings from a JSON object through Settings.fromJSON.
   */
  public NoteStyle(JSONObject obj) { fromJSON(obj); }
  public NoteStyle(String name) { setName(name); }
  
  /** Returns the display name for this style */
  public String getName() { return (String)get("name"); }
  /** Set the display name for this style */
  public void setName(String name) { set("name", name); }

  /** Returns the style sections settings serialized as JSON.*/
  public String getSettings() { return (String)get("settings"); }
  
  /** Set the style sections settings serialized as JSON. */
  public void setSettings(String stg) { set("settings", stg); }
  
  /** Removes this note style from the registered styles. */
  public void delete() {
    // Removal goes by equals, so any registered style with this name is removed.
    all.remove(this);
  }
  
  @Override
  protected Definition getDefinition() { return def; }
  
  @Override
  public NoteStyle clone() { return (NoteStyle)super.clone(); }

  @Override
  public boolean equals(Object o) {
    // A style without a name throws in getName().equals, and the catch returns false.
    if (o == null) return false;
    if (o == this) return true;
    try {
      NoteStyle s = (NoteStyle)o;
      return getName().equals(s.getName());
    } catch (Exception e) { return false; }
  }
  
  @Override
  public String toString() { return "NoteStyle: " + getName(); }

  /**
   * One definition is shared by every note style.
   */
  private static Definition def = new NameSettingsDefinition();  

  private static FileCacheLock all = new FileCacheLock();

  public static void read() {
    // The registry is cleared first, so a missing, empty or unparsable file leaves no styles
    // registered.
    NoteStyle.clear();
    File file = Workspace.findFile("note_styles");
    if (file == null || !file.exists()) return;
    String data = Util.readFile(file);
    if (Util.isEmpty(data)) return;

    try {
      List list = new ArrayList();
      JSONArray array = new JSONArray(data);
      for (JSONObject obj : array.asObjList()) {
        NoteStyle s = new NoteStyle(obj);
        // A style whose settings string is not valid JSON is logged and left out, while the
        // remaining styles still load.
        if (!JSONSerializable.isValidJson(s.getSettings())) {
          Util.log.warning("NoteStyle::read() bad style (removing): " + s.getSettings());
          continue;
        }
        list.add(s);
      }
      // The registry is replaced only after the whole array has parsed.
      all.replaceAll(list);
    } catch (Exception e) { e.printStackTrace(); }
  }

  public static void saveAll() {
    // The workspace copy is written with Util.compareAndWrite, while the zip copy is written
    // directly with writeFile.
    File file = new File(Workspace.findDir("note_styles"), "note_styles.json");
    Util.compareAndWrite(file, write());
  }

  public static void saveAll(File zipDir) {
    File file = new File(zipDir, "note_styles.json");
    Util.writeFile(file, write());
  }

  /**
   * Serializes every registered style into one string through EmptyDataBeanMarker.
   */
  private static String write() {
    EmptyDataBeanMarker mk = new EmptyDataBeanMarker();
    return mk.serialize(all.getItems());
  }

  public static void export(NoteStyle style, File file) {
    Util.writeFile(file, style.toJSON()); 
  }

  public static void register(NoteStyle style) {
    all.add(style);
  }

  public static void setAll(List list) {
    all.replaceAll(list);
  }
  
  public static void clear() { all.clear(); }
  
  public static List getAll() { return all.getItems(); }
}
