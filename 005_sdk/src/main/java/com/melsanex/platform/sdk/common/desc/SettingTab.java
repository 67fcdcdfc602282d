package com.melsanex.platform.sdk.common.desc;

import java.util.ArrayList;
import java.util.List;

/**
 * Specify a tab on the input panel.
 */
public class SettingTab
{
  /**
   * Constructor
   * 
   * @param name
   *          The title of the tab
   */
  public SettingTab(String name) { iName = name; }
  
  /** Returns the name/label of the tab */
  public String getName() { return iName; }
  
  /** Add a group to this tab */
  public void addGroup(SettingGroup group) { iGroups.add(group); }
  
  /** Returns the list of {@link SettingGroup} within this tab */
  public List getGroups() { return iGroups; }

  private String iName;
  /**
   * Raw list holding SettingGroup instances in the order they were added.
   */
  private List iGroups = new ArrayList();
}
