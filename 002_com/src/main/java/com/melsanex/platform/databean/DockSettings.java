/*
 * Holds docking and layout preferences on top of the generic Settings store. Whenever a setting
 * changes, onChange copies the new value into the matching typed field, and the getters then read
 * those fields without a lookup. The grid spacing is not cached and is read from the store on each
 * call.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Enums.TabLocation;

import org.json.JSONObject;

public class DockSettings extends Settings {
  public DockSettings() {}
  public DockSettings(JSONObject json) { fromJSON(json); }
  
  public TabLocation getTabLoc() { return tabLoc; }
  public TabLocation getPageLoc() { return pageLoc; }
  public int getDividerSize() { return dividerSize; }
  public boolean isTabIcons() { return tabIcons; }
  public boolean isConfirmClosePage() { return confirmClosePage; }
  public boolean isTabBarSize() { return tabBarSize; }
  public boolean isTabWLCount() { return tabWLCount; }
  public boolean isFloatingGrid() { return floatingGrid; }
  public boolean isSnapGrid() { return snapGrid; }
  /**
   * Not cached in a field, so it always reflects the current stored value.
   */
  public int getGridSpacing() { return get("gridSpacing"); }

  /**
   * The superclass handler runs first. Any id that is not listed is left to the store alone.
   */
  protected void onChange(String id, Object oldValue, Object newValue) {
    super.onChange(id, oldValue, newValue);
    switch (id) {
      case "tabLoc": tabLoc = get(id); break;
      case "pageLoc": pageLoc = get(id); break;
      case "dividerSize": dividerSize = get(id); break;
      case "tabIcons": tabIcons = is(id); break;
      case "confirmClosePage": confirmClosePage = is(id); break;
      case "tabBarSize": tabBarSize = is(id); break;
      case "tabWLCount": tabWLCount = is(id); break;
      case "floatingGrid": floatingGrid = is(id); break;
      case "snapGrid": snapGrid = is(id); break;
    }
  }
  
  private TabLocation tabLoc = TabLocation.TOP;
  private TabLocation pageLoc = TabLocation.BOTTOM;
  private int dividerSize = 4;
  private boolean tabIcons = false;
  private boolean confirmClosePage = true;
  private boolean tabBarSize = true;
  private boolean tabWLCount = true;
  private boolean floatingGrid = true;
  private boolean snapGrid = true;


  protected Definition getDefinition() { return def; }
  /**
   * A single definition instance is shared by every DockSettings object.
   */
  private static Definition def = new LayoutSettingsDefinition();
}
