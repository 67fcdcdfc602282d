/*
 * Stores the historical-data settings in the generic Settings store: export and import
 * directories, a set of boolean flags, and nested BarBuildSettings and RollSettings objects. Eight
 * of the flags are cached in fields that onChange refreshes whenever the matching name changes.
 * fromJSON also accepts older flat keys for roll and bar-build values. It moves them into the
 * nested objects, clears the flat copies from this object, and then calls onUpdated on both nested
 * objects.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.BackAdjustMethod;
import com.melsanex.platform.common.Enums.BarSizeMethod;
import com.melsanex.platform.common.Enums.RollMethod;
import com.melsanex.platform.service.ServiceManager;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class HistDataSettings extends Settings
{
  /**
   * Per-instrument directories live in the map stored under "dataExportMap"; that map is fetched
   * and changed in place, so it must already exist in the store.
   */
  public void setDataExportDir(MWInstrument ins, File dir)
  {
    Map m = (Map)get("dataExportMap");
    m.put(ins, dir);
  }
  /**
   * Lookup order: a null instrument goes straight to the default "dataExportDir"; otherwise the
   * instrument's own entry is used, and the default is used when there is none.
   */
  public File getDataExportDir(MWInstrument ins) 
  { 
    if (ins == null) return (File)get("dataExportDir");
    Map m = (Map)get("dataExportMap");
    File out = (File)m.get(ins);
    return (out != null ? out : (File)get("dataExportDir")); 
  }
  public void remove(MWInstrument ins)
  {
    Map m = (Map)get("dataExportMap");
    m.remove(ins);
  }
  /**
   * Falls back to the user's home directory when no import directory is set or the stored path no
   * longer exists; it does not check that the path is a directory.
   */
  public File getDataImportDirNotNull() 
  { 
    File dir = (File)get("dataImportDir");
    if (dir == null || !dir.exists()) dir = Util.getHomeDirectory();
    return dir;
  }

  public boolean isSaveLiveTS() { return saveLiveTS; }
  /**
   * A stored "useHistorical" value wins; when none is stored, the answer comes from ServiceManager
   * for a null instrument.
   */
  public boolean isUseHistorical() 
  { 
    if (this.has("useHistorical"))
       return is("useHistorical");
    else
       return ServiceManager.supportsHistoricalBars((MWInstrument)null);
  }
  public boolean isRangeAllowGaps() { return rangeAllowGaps; }
  public boolean isRestartDaily() { return restartDaily; }
  public boolean isIntervalPoints() { return intervalPoints; }
  public boolean isShowPFColors() { return showPFColors; }
  public List getExportGroups() { return (List)get("exportGroups"); }
  public void setExportGroups(List lst) { set("exportGroups", lst); }
  public boolean isBarChartContinuous()
  {
    return barChartContinuous;
  }

  public BarBuildSettings getBarBuildSettings()
  {
    return (BarBuildSettings)get("barBuildSettings");
  }
  
  public RollSettings getRollSettings()
  {
    return (RollSettings)get("rollSettings");
  }
  
  public boolean isContractDefaults()
  {
    return contractDefaults;
  }
  
  public boolean isBackfillEnabled()
  {
    return backFillEnabled;
  }

  /** Whether instruments that set nothing of their own show extended session data (on unless set off). */
  public boolean isShowExtendedData()
  {
    return is("showExtendedData", true);
  }
  
  /**
   * Cached flags; the initial values shown here apply until onChange reports the matching name.
   */
  private boolean rangeAllowGaps = true;
  private boolean saveLiveTS = true;
  private boolean restartDaily = true;
  private boolean intervalPoints = false;
  private boolean showPFColors = true;
  private boolean barChartContinuous = true;
  private boolean contractDefaults = true;
  private boolean backFillEnabled = true;

  protected Definition getDefinition() { return definition; }

  public void fromJSON(JSONObject obj)
  {
    // The base load must run first so that the rollSettings and barBuildSettings objects read
    // below are the ones just loaded.
    super.fromJSON(obj);
    if (obj.has("rollMethod"))
      getRollSettings().setRollMethod(RollMethod.valueOf(obj.str("rollMethod")));
    if (obj.has("adjustMethod"))
      getRollSettings().setAdjustMethod(BackAdjustMethod.valueOf(obj.str("adjustMethod")));
    if (obj.has("daysBeforeExpiry"))
      getRollSettings().setDays(obj.getInt("daysBeforeExpiry"));
    
    set("rollMethod", null);
    set("adjustMethod", null);
    set("daysBeforeExpiry", null);
    
    if (obj.has("bsTZ"))
      getBarBuildSettings().set("tz", TimeZone.getTimeZone(obj.str("bsTZ")));
    if (obj.has("bsMethod"))
      getBarBuildSettings().set("method", BarSizeMethod.valueOf(obj.str("bsMethod")));
    if (obj.has("bsStartTime"))
      getBarBuildSettings().set("startTime", obj.getInt("bsStartTime"));
    
    set("bsTZ", null);
    set("bsMethod", null);
    set("bsStartTime", null);
    
    // Called once after all values are set so that each nested object can react to its new state.
    getBarBuildSettings().onUpdated();
    getRollSettings().onUpdated();
  }
  
  protected void onChange(String name, Object oldValue, Object newValue)
  {
    super.onChange(name, oldValue, newValue);
    // Names not listed here only reach the base handler; "showExtendedData" and "useHistorical"
    // are never cached and are read from the store each time.
    switch(name)
    {
      case "saveLiveTS":
        saveLiveTS = is(name);
        break;
      case "rangeAllowGaps":
        rangeAllowGaps = is(name);
        break;
      case "restartDaily":
        restartDaily = is(name);
        break;
      case "intervalPoints":
        intervalPoints = is(name);
        break;
      case "showPFColors":
        showPFColors = is(name);
        break;
      case "barChartContinuous":
        barChartContinuous = is(name);
        break;
      case "contractDefaults":
        contractDefaults = is(name);
        break;
      case "backFillEnabled":
        backFillEnabled = is(name);
        break;
    }
  }

  /**
   * A single static definition shared by every instance.
   */
  private static Definition definition = new DataSettingsDefinition();
}
