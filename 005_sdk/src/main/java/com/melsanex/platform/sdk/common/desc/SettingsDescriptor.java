package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Specify the layout of the settings groups/tabs that we want to show on the input panel for a strategy or study. 
 **/
public class SettingsDescriptor
{
  /**
   * @return the full list of setting descriptors used by a strategy/study, including the invisible settings.
   */
  public List getSettings()
  {
    // A fresh list is built on every call in tab, group, row and column order, with the invisible
    // settings last. The same descriptor added twice appears twice.
    List s = new ArrayList();
    Iterator i1 = iTabs.iterator();
    while (i1.hasNext())
    {
      SettingTab tab = (SettingTab)i1.next();
      Iterator i2 = tab.getGroups().iterator();
      while (i2.hasNext())
      {
        SettingGroup g = (SettingGroup)i2.next();
        Iterator i3 = g.getRows().iterator();
        while (i3.hasNext())
        {
          SettingDescriptor[] row = (SettingDescriptor[])i3.next();
          for (int i = 0, len = row.length; i < len; i++)
          {
            s.add(row[i]);
          }
        }
      }
    }
    s.addAll(iInvisibleSettings);
    return s;
  }

  /**
   * Method to lookup an arbitrary {@link SettingDescriptor} by name.
   * 
   * @param name The name of the setting used when the setting was declared 
   * @return the SettingDescriptor specified by the name provided or null if it does not exist
   */
  public SettingDescriptor getSetting(String name)
  {
    Iterator i = getSettings().iterator();
    while (i.hasNext())
    {
      SettingDescriptor s = (SettingDescriptor)i.next();
      // The first match in getSettings order wins, so a visible setting takes priority over an
      // invisible one of the same name.
      if (Util.compare(name, s.getName())) return s;
    }
    return null;
  }

  /**
   * Return the default value for the setting with the provided name.
   * 
   * @param name The name of the setting used when the setting was declared 
   * @return the default for the setting or null if the setting does not exist
   */
  public Object getDefaultValue(String name)
  {
    SettingDescriptor s = getSetting(name);
    // Returns null both for an unknown name and for a setting whose default is null; callers
    // cannot tell the two apart.
    if (s == null) return null;
    return s.getDefaultValue();
  }

  /** @return the list of {@link SettingTab} used by the strategy/study */
  public List getTabs()
  {
    return iTabs;
  }

  /** Add a tab to the strategy/study */
  public void addTab(SettingTab tab)
  {
    iTabs.add(tab);
  }

  /** Add an input dependency for a strategy/study */
  public void addDependency(InputDependency dependency)
  {
    iDependencies.add(dependency);
  }

  /** @return the list of {@link InputDependency} for a strategy/study */
  public List getDependencies()
  {
    return iDependencies;
  }
  
  /** Add a setting to the strategy but do not show it on the input panel */
  public void addInvisibleSetting(SettingDescriptor descriptor)
  {
    iInvisibleSettings.add(descriptor);
  }
  
  public List getStrategySettings()
  {
    // An explicit list, once set or added to, replaces the computed default completely.
    if (!Util.isEmpty(iStrategySettings)) return iStrategySettings;
    
    // By default, all non-display settings are strategy settings
    List list = new ArrayList();
    Iterator i = getSettings().iterator();
    while (i.hasNext())
    {
      SettingDescriptor sd = (SettingDescriptor)i.next();
      if (!sd.isDisplaySetting()) list.add(sd);
    }
    return list;
  }

  public void setStrategySettings(List list)
  {
    // A null argument clears the current list, so the computed default applies again; any other
    // list is copied.
    if (list == null) iStrategySettings.clear();
    else iStrategySettings = new ArrayList(list);
  }

  /** Add a setting to the list of strategy settings */
  public void addStrategySetting(SettingDescriptor descriptor)
  {
    iStrategySettings.add(descriptor);
  }

  private List iTabs = new ArrayList();
  private List iDependencies = new ArrayList();
  private List iInvisibleSettings = new ArrayList();
  private List iStrategySettings = new ArrayList();
}
