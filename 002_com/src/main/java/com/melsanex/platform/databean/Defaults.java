/*
 * Keeps a static registry that maps an id to a data string, persisted as a JSON array of {id,
 * data} objects. load replaces the map from the workspace file, register and remove change entries
 * and mark the registry dirty, and saveAll writes it out only when something has changed.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.service.ServiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Defaults {
  public static void load() {
    // Marked dirty before the lookup, so if no file is found the flag stays true and the next
    // saveAll creates the file.
    unsavedChanges = true;
    defaultsMap.clear();
    File file = Workspace.findFile("defaults");
    try {
      if (file == null) return;

      // The flag is cleared before parsing, so a parse error leaves it false even if the map is
      // only partly filled.
      unsavedChanges = false;
      String text = Util.readFile(file);
      if (!Util.isEmpty(text)) {
        JSONArray arr = new JSONArray(text);
        for (JSONObject j : arr.asObjList())
          defaultsMap.put(j.str("id"), j.str("data"));
      }
    }
    catch (Exception exc) { exc.printStackTrace(); }
  }
  
  public static void saveAll() {
    if (!unsavedChanges) return;

    save(ServiceManager.getWorkspace().getConfigDir(ServiceManager.getWorkspace().isIncludePreferences()));
    unsavedChanges = false;
  }
  
  /**
   * Entries with empty data are skipped. The LinkedHashMap keeps insertion order in the written
   * array.
   */
  public static void save(File configDir) {
    List data = new ArrayList<>();
    // Used only as a helper for building the name/value pairs and objects of each entry.
    JSONSerializable n = new EmptyUtilMarkerZ();
    Iterator<String> i = defaultsMap.keySet().iterator();
    while (i.hasNext()) {
      String key = i.next();
      String defaults = defaultsMap.get(key);
      if (Util.isEmpty(defaults)) continue;

      data.add(n.objectOf(n.stringNvp("id", key), n.textNvp("data", defaults)));
    }
    Util.writeFile(new File(configDir, "defaults.json"), new JsonContentMatcher().toJSONArray(data));
  }

  public static void remove(String id) { defaultsMap.remove(id); unsavedChanges = true; }
  public static String get(String id) { return defaultsMap.get(id); }
  public static void register(String id, String defaultsData) { defaultsMap.put(id, defaultsData); unsavedChanges = true; }
  
  private static Map<String, String> defaultsMap = new LinkedHashMap<>();
  private static boolean unsavedChanges = false;
}
