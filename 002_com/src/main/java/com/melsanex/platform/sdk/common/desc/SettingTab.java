/*
 * A named tab, with an optional header, that holds an ordered list of setting groups and the group
 * positions where a new layout column starts. Groups are either passed in, with ones already
 * present skipped, or created here from a name and descriptors. Each non-null descriptor becomes
 * its own row.
 */
package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.common.ChartUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A user settings tab
 *
 */
public class SettingTab {
  /**
   * Stays null with the one-argument constructor. The two-argument constructor turns a null header
   * into an empty string.
   */
  private String header;
  private String name;
  @SuppressWarnings("rawtypes")
  private List groups = new ArrayList();
  @SuppressWarnings("rawtypes")
  private List columnBreaks = new ArrayList();
  private int columnSpacing = 0;
  
  public SettingTab(String aName) {
    name = (aName==null) ? "" : (aName.indexOf('_') <= 0) ? aName : ChartUtil.localize(aName);
  }

  public SettingTab(String aName, String aHeader) {
    name = (aName==null) ? "" : (aName.indexOf('_') <= 0) ? aName : ChartUtil.localize(aName);
    header = (aHeader==null) ? "" : (aHeader.indexOf('_') <= 0) ? aHeader : ChartUtil.localize(aHeader);
  }

  public String getName() {
    return name;
  }

  public String getHeader() {
    return header;
  }
  
  public void addGroup(SettingGroup aSettingGroup) {
    if (!groups.contains(aSettingGroup)) {
      groups.add(aSettingGroup);
    }
  }

  /**
   * Groups created by name here default to no grid layout, unlike the one-argument SettingGroup
   * constructor.
   */
  public SettingGroup addGroup(String aName) {
    return addGroup(aName, false);
  }

  public SettingGroup addGroup(String aName, boolean aGridLayout) {
    SettingGroup group = new SettingGroup(aName, aGridLayout);
    addGroup(group);
    return group;
  }

  /**
   * Returns the tab rather than the group, so several groups can be chained in one expression.
   */
  public SettingTab add(String aName, SettingDescriptor... aSettings) {
    addGroup(aName, aSettings);
    return this;
  }


  public SettingGroup addGroup(String aName, SettingDescriptor... aSettings) {
    SettingGroup group = new SettingGroup(aName, false);
    this.addGroup(group);
    for(SettingDescriptor sd : aSettings) {
      if (sd == null) continue;
      group.addRow(sd);
    }
    return group;
  }

  public List<SettingGroup> getGroups() {
    return groups;
  }

  public void addColumnBreak() {
    // Stores the index the next added group will get: after two groups, a break of 2 means the
    // third group starts a new column.
    columnBreaks.add(groups.size());
  }

  @SuppressWarnings("rawtypes")
  public List<Integer> getColumnBreaks() {
    return columnBreaks;
  }

  public int getColumnSpacing() {
    return columnSpacing;
  }

  public void setColumnSpacing(int aColumnSpacing) {
    columnSpacing = aColumnSpacing;
  }
}
