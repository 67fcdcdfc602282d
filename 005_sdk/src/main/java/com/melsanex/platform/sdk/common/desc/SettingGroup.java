package com.melsanex.platform.sdk.common.desc;

import java.util.ArrayList;
import java.util.List;

/**
 * Specify a group of settings to display together on the Settings panel.
 */
public class SettingGroup
{
  /**
   * Constructor
   * 
   * @param name
   *          The name of the group. This is the title/label shown on the panel
   */
  public SettingGroup(String name) { iName = name; }

  /**
   * Returns the group name
   */
  public String getName() { return iName; }

  /**
   * Returns the rows in this group.
   */
  public List getRows() { return iRows; }

  /**
   * Add an array of SettingDescriptors as a single row in this group
   */
  public void addRow(SettingDescriptor ... row) { iRows.add(row); }

  private String iName;
  /**
   * Raw list; each element is a SettingDescriptor array, and getSettings in SettingsDescriptor
   * casts to that.
   */
  private List iRows = new ArrayList();
}
