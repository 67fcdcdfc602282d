/*
 * Provides a console window bound to one named desktop entry in a shared static registry of
 * DesktopConfig objects keyed by name. The constructor restores the window from the entry's JSON
 * config, or resets the layout to the screen when there is none, and the title then follows the
 * name property. Closing the window writes its current state back into the registry and marks the
 * entry not open. Static methods load the registry from the workspace "desktops" file and list,
 * find, create or clear entries, locking on the map.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.Workspace;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.control.MenuBar;

import org.json.JSONArray;
import org.json.JSONObject;

public class Desktop2 extends ConsoleWindow {
  StringProperty name = new SimpleStringProperty();
  /**
   * Insertion-ordered map from desktop name to DesktopConfig, also written by DesktopConfig; the
   * accessors here lock on the map itself.
   */
  static Map desktops = new LinkedHashMap();

  Desktop2(DesktopConfig desktop) {
    this.name.set(desktop.getName());
    if(desktop.getConfig() != null)
      fromJSON(desktop.getConfig());
    else
      resetLayoutToScreen();
    // Registered after loading, so any later rename (DesktopConfig.rename sets this property)
    // retitles the window; the direct call sets the first title.
    name.addListener((v, old, n) -> onConfigLoaded());
    onConfigLoaded();
  }

  @Override
  protected MenuBar createMenuBar() {
    return new MainMenuBar(this, this);
  }

  @Override
  public void close() {
    // State is saved before super.close so the stored config holds the final layout.
    iconifyLinked();
    DesktopConfig desktop = findDesktop(name.get());
    if(desktop != null)
      desktop.setOpen(false);
    super.close();
  }

  public StringProperty nameProperty() {
    return name;
  }

  @Override
  public void onConfigLoaded() {
    setTitle(translate("TITLE_DESKTOP", name.get()));
  }

  /** Stores the current window state in the config of this desktop, creating the config if needed. */
  public void iconifyLinked() {
    String n = name.get();
    DesktopConfig desktop = findDesktop(n);
    if(desktop == null) {
      desktop = new DesktopConfig(n, true);
      synchronized(desktops) {
        desktops.put(n, desktop);
      }
    }
    try {
      // The toJSON text is parsed again into a JSONObject; on failure the raw text is printed and
      // the previous config stays.
      desktop.setConfig(new JSONObject(toJSON()));
    }
    catch(Exception e) {
      System.out.println(toJSON());
      e.printStackTrace();
    }
  }
  
  public static void restoreLinked() {
    String data = Util.readFile(Workspace.findFile("desktops"));
    // Cleared before the empty check, so an empty or unreadable file leaves no desktops; each
    // DesktopConfig(JSONObject) puts itself in the map, and a parse error stops the loop but keeps
    // entries already read.
    desktops.clear();
    if(Util.isEmpty(data)) return;
    try {
      JSONArray arr = new JSONArray(data);
      for(int i = 0; i < arr.length(); i++)
        new DesktopConfig(arr.getJSONObject(i));
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public static List<DesktopConfig> getDesktops() {
    // A copy is built under the lock so callers can iterate it without holding the lock.
    List dlist = new ArrayList();
    synchronized(desktops) {
      for(Object key:desktops.keySet())
        dlist.add(desktops.get(key));
    }
    return dlist;
  }
  
  public static DesktopConfig findDesktop(String name) {
    synchronized(desktops) {
      return (DesktopConfig)desktops.get(name);
    }
  }
  
  public static DesktopConfig createDesktop(String name) {
    // Replaces any entry with the same name; the new entry is closed and has no config, so its
    // window will reset its layout.
    DesktopConfig desktop = new DesktopConfig(name, false);
    synchronized(desktops) {
      desktops.put(name, desktop);
    }
    return desktop;
  }
  
  public static void clearDesktops() {
    synchronized(desktops) {
      desktops.clear();
    }
  }
}
