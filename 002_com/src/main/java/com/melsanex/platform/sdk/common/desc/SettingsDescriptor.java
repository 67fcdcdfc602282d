/*
 * Collects every setting of a study: tabs of groups and rows, plus invisible, strategy, quick and
 * display settings, input dependencies, quick-setting handlers and row alignments. getSettings
 * flattens these into one list and an id map. Both stay cached until a mutator here calls
 * clearSettingCache, and getSetting and every lookup by id read that cache. Quick and display
 * settings are resolved by id, so the settings they name must be added before them.
 */
package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Descriptor for the different user settings.
 *
 */
public class SettingsDescriptor {
  @SuppressWarnings("rawtypes")
  private List tabs = new ArrayList();
  @SuppressWarnings("rawtypes")
  private List dependencies = new ArrayList();
  @SuppressWarnings("rawtypes")
  private List invisibleSettings = new ArrayList();
  @SuppressWarnings("rawtypes")
  private List strategySettings = new ArrayList();
  @SuppressWarnings("rawtypes")
  private List quickSettings = new ArrayList();
  @SuppressWarnings("rawtypes")
  private List displaySettings = new ArrayList();
  @SuppressWarnings({"rawtypes", "unchecked"})
  private Map qsHandlers = new HashMap();
  @SuppressWarnings("rawtypes") 
  private List rowAligns = new ArrayList();
  /**
   * Cached flat list, null until getSettings builds it. settingMap is built alongside it and
   * cleared with it.
   */
  private List settings;
  
  private Map settingMap;

  public void clear() {
    tabs.clear();
    dependencies.clear();
    invisibleSettings.clear();
    strategySettings.clear();
    quickSettings.clear();
    displaySettings.clear();
    rowAligns.clear();
    settings = null;
    settingMap = null;
  }


  /**
   * A list of all the settings, both visible and invisible
   * @return a list of all setting descriptors
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  public List<SettingDescriptor> getSettings() {
    // Order: tab settings in tab, group and row order, then all invisible settings, then strategy
    // settings, then quick settings. Tab, strategy and quick entries keep only the first
    // descriptor per id, while invisible settings are appended without that check. Changes made
    // directly on a tab or group after this runs are not seen until a method here clears the
    // cache.
    synchronized(this) {
      if (settings != null) return settings;
      List s = new ArrayList();
      ArrayList uniqueIDs = new ArrayList();

      // Build list of all tab settings
      for (Iterator iter = tabs.iterator(); iter.hasNext();) {
        SettingTab tab = (SettingTab) iter.next();
        for (Iterator iter2 = tab.getGroups().iterator(); iter2.hasNext();) {
          SettingGroup group = (SettingGroup) iter2.next();
          for (Iterator iter3 = group.getRows().iterator(); iter3.hasNext();) {
            SettingDescriptor[] rows = (SettingDescriptor[]) iter3.next();
            for (SettingDescriptor desc : rows) {
              if (uniqueIDs.contains(desc.getId())) continue;
              s.add(desc);
              uniqueIDs.add(desc.getId());
            }
          }
        }
      }
      s.addAll(invisibleSettings);
      // Build list of all strategy settings
      for (Iterator iter = strategySettings.iterator(); iter.hasNext();) {
        SettingDescriptor desc = (SettingDescriptor) iter.next();
        // Skipped if its id is already taken or the same object is already listed, for example a
        // strategy setting that was also added as invisible.
        if (uniqueIDs.contains(desc.getId()) || s.contains(desc)) continue;
        s.add(desc);
        uniqueIDs.add(desc.getId());
      }

      // Build list of all quick settings
      for (Iterator iter = quickSettings.iterator(); iter.hasNext();) {
        SettingDescriptor desc = (SettingDescriptor) iter.next();
        if (uniqueIDs.contains(desc.getId()) || s.contains(desc)) continue;
        s.add(desc);
        uniqueIDs.add(desc.getId());
      }

      // Build the settings map...
      settingMap = new HashMap();
      for (Iterator iter = s.iterator(); iter.hasNext();) {
        SettingDescriptor desc = (SettingDescriptor) iter.next();
        settingMap.put(desc.getId(), desc);
      }
      settings = s;
      return s;
    }
  }

  /**
   * Builds the cache on first use and returns null for an unknown id.
   */
  public SettingDescriptor getSetting(String aId) {
    synchronized(this) {
      if (settings == null) getSettings();
      return (SettingDescriptor)settingMap.get(aId);
    }
  }

  public Object getDefaultValue(String aId) {
    SettingDescriptor sd = getSetting(aId);
    if (sd == null) return null;
    return sd.getDefaultValue();
  }
  
  void clearSettingCache() {
    synchronized(this) {
      settings = null;
      settingMap = null;
    }
  }

  /**
   * The list tabs, groups, and rows for this SettingsDescriptor
   * @return a list of the tabs
   */
  public List getTabs() {
    return tabs;
  }

  public void addTab(SettingTab aTab) {
    // Only this overload checks for duplicates; the name-based overloads always append a new tab.
    if (!tabs.contains(aTab)) {
      tabs.add(aTab);
    }
    clearSettingCache();
  }
  
  public SettingTab addTab(String aName) {
    SettingTab tab = new SettingTab(aName);
    tabs.add(tab);
    clearSettingCache();
    return tab;
  }

  public SettingTab addTab(String aName, String aHeader) {
    SettingTab tab = new SettingTab(aName, aHeader);
    tabs.add(tab);
    clearSettingCache();
    return tab;
  }

  public void addDependency(InputDependency aDependency) {
    dependencies.add(aDependency);
  }

  public List<InputDependency> getDependencies() {
    return dependencies;
  }

  /**
   * Returns a new list of the dependencies whose dependent fields include the given name.
   */
  public List<InputDependency> getDependencies(String aFieldname) {
    ArrayList list = new ArrayList();
    for (Iterator iter = dependencies.iterator(); iter.hasNext();) {
      InputDependency id = (InputDependency)iter.next();
      if (id.getDependentFields().contains(aFieldname)) {
        list.add(id);
      }
    }
    return list;
  }


  public void addInvisibleSetting(SettingDescriptor aSetting) {
    invisibleSettings.add(aSetting);
    clearSettingCache();
  }

  public void addInvisible(SettingDescriptor... aSettings) {
    for (SettingDescriptor aSetting : aSettings) {
      if (aSetting == null) continue;
      invisibleSettings.add(aSetting);
    }
    clearSettingCache();
  }


  /**
   * Resolves ids through getSetting, so an empty id or one not yet registered is skipped without
   * notice.
   */
  public void addQuickSettings(String... aSetting) {
    for (String s : aSetting) {
      if (Util.isEmpty(s)) continue;
      SettingDescriptor sd = getSetting(s);
      if (sd == null) continue;
      quickSettings.add(sd);
    }
    clearSettingCache();
  }
  
  public void addQuickSettings(SettingDescriptor...aDesc) {
    for(SettingDescriptor sd : aDesc)  
      if (sd != null)
        quickSettings.add(sd);
    clearSettingCache();
  }

  public List<SettingDescriptor> getQuickSettings() {
    return quickSettings;
  }
  
  
  public static interface OnUpdated {
    public void run(SettingsBase aStudy, String aID, Object aValue);
  }
  
  /**
   * Keeps one handler per id; a later call replaces the earlier handler.
   */
  public void setOnQSUpdated(String aID, OnUpdated aHandler) {
    qsHandlers.put(aID, aHandler);
  }
  
  public OnUpdated getOnQSUpdated(String aID) {
    return (OnUpdated)qsHandlers.get(aID);
  }


  public void addDisplaySettings(String... aSetting) {
    for (String s : aSetting) {
      if (Util.isEmpty(s)) continue;
      SettingDescriptor sd = getSetting(s);
      if (sd == null) continue;
      displaySettings.add(sd);
    }
    clearSettingCache();
  }

  public List getDisplaySettings() {
    return displaySettings;
  }

  public void rowAlign(String... aIds) {
    rowAligns.add(aIds);
  }

  public List getRowAligns() {
    return rowAligns;
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  public List getStrategySettings() {
    // A non-empty explicit list is returned itself. Otherwise each call builds a new list of every
    // non-display setting from getSettings.
    if (!Util.isEmpty(strategySettings)) return strategySettings;
    List list = new ArrayList();
    for (Iterator iter = getSettings().iterator(); iter.hasNext();) {
      SettingDescriptor sd = (SettingDescriptor) iter.next();
      if (!sd.isDisplaySetting()) {
        list.add(sd);
      }
    }
    return list;
  }

  /**
   * Allows a study to explicitly define a list of settings that can
   * be used by trading strategies subscribing to this study.
   * @param aSettingsList the strategy settings, or null to clear them
   * @see SettingDescriptor
   */
  public void setStrategySettings(@SuppressWarnings("rawtypes") List aSettingsList) {
    if (aSettingsList == null) {
      strategySettings.clear();
    } else {
      // Copies the list, so later changes to aSettingsList do not reach this descriptor.
      strategySettings = new ArrayList(aSettingsList);
      clearSettingCache();
    }
  }

  public void addStrategySetting(SettingDescriptor aDesc) {
    strategySettings.add(aDesc);
    clearSettingCache();
  }
}
