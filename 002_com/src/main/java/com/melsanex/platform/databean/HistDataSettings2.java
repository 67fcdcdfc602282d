/*
 * A variant of the historical-data settings built on the sdk Settings class and made
 * JSON-convertible. Export groups and per-instrument export directories are kept in plain fields
 * instead of the store. toJson adds both fields to the map that the base class produces. Seven
 * flags are cached, and onUpdated refreshes all of them in one pass instead of on each change.
 * fromJson rebuilds the export groups, moves the older flat roll and bar-build keys into the
 * nested settings, clears them here, and then calls onUpdated on both nested objects.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.BackAdjustMethod;
import com.melsanex.platform.common.Enums.BarSizeMethod;
import com.melsanex.platform.common.Enums.RollMethod;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.service.ServiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONObject;

public class HistDataSettings2 extends com.melsanex.platform.sdk.common.Settings implements com.melsanex.common.util.JsonConvertible
{
  /**
   * All seven cached flags are re-read together here; until this runs, they keep the initial
   * values of their fields.
   */
  @Override
  protected void onUpdated()
  {
    rangeAllowGaps = is("rangeAllowGaps");
    restartDaily = is("restartDaily");
    intervalPoints = is("intervalPoints");
    showPFColors = is("showPFColors");
    barChartContinuous = is("barChartContinuous");
    contractDefaults = is("contractDefaults");
    backFillEnabled = is("backFillEnabled");
  }

  public void setDataExportDir(MWInstrument ins, File dir)
  {
    dataExportMap.put(ins, dir);
  }
  /**
   * A null instrument returns the default "dataExportDir"; otherwise the instrument's own entry
   * from the field map is used, with the default as the fallback.
   */
  public File getDataExportDir(MWInstrument ins) 
  { 
    if (ins == null) return (File)get("dataExportDir");
    File out = (File)dataExportMap.get(ins);
    return (out != null ? out : (File)get("dataExportDir")); 
  }
  public void remove(MWInstrument ins)
  {
    dataExportMap.remove(ins);
  }
  public File getDataImportDirNotNull() 
  { 
    File dir = (File)get("dataImportDir");
    if (dir == null || !dir.exists()) dir = Util.getHomeDirectory();
    return dir;
  }

  public boolean isUseHistorical() 
  { 
    if (this.has("useHistorical"))
      return is("useHistorical");
    else
      return ServiceManager.supportsHistoricalBars((MWInstrument)null);
  }
  /**
   * These getters return the cached fields, so they show store changes only after onUpdated has
   * run.
   */
  public boolean isRangeAllowGaps() { return rangeAllowGaps; }
  public boolean isRestartDaily() { return restartDaily; }
  public boolean isIntervalPoints() { return intervalPoints; }
  public boolean isShowPFColors() { return showPFColors; }
  /**
   * The live list is returned, so changes a caller makes to it change these settings.
   */
  public List getExportGroups() { return exportGroups; } 
  public void setExportGroups(List lst) { this.exportGroups = lst; } 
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
  
  private boolean rangeAllowGaps = true;
  private boolean restartDaily = true;
  private boolean intervalPoints = false;
  private boolean showPFColors = true;
  private boolean barChartContinuous = true;
  private boolean contractDefaults = true;
  private boolean backFillEnabled = true;


  public Map toJson()
  {
    // The base map can be null, so it is created only when there are export groups or export
    // directories to add.
    Map map = super.toJson();
    if (!Util.isEmpty(exportGroups))
    {
      // Each group is written as its own toJson form, in list order.
      ArrayList lst = new ArrayList();
      for (ExportGroup eg : (List<ExportGroup>)exportGroups)
        lst.add(eg.toJson());
      if (map == null) map = new HashMap();
      map.put("exportGroups", lst);
    }
 
    if (!Util.isEmpty(dataExportMap))
    {
      // This local map shadows the field; the loop reads the field through this.dataExportMap and
      // writes keys made by MWJsonUtil.instrumentKey, with each File stored as its absolute path
      // or as null.
      HashMap dataExportMap = new HashMap();
      for (Map.Entry<MWInstrument, File> e : (Set<Map.Entry<MWInstrument, File>>)this.dataExportMap.entrySet())
        dataExportMap.put(MWJsonUtil.instrumentKey(e.getKey()), e.getValue() == null ? null : e.getValue().getAbsolutePath());
      if (map == null) map = new HashMap();
      map.put("dataExportMap", dataExportMap);
    }
    
    return map;
  }

  public void fromJson(Map map)
  {
    // A null map returns at once and leaves every setting unchanged.
    if (map == null) return;
    super.fromJson(map);

    if (map.containsKey("exportGroups"))
    {
      // The stored groups are replaced by the ones rebuilt from the map; "dataExportMap" is not
      // read at all, so it does not round-trip through toJson/fromJson.
      this.exportGroups.clear();
      // Each entry must be a Map, because it is wrapped in a JSONObject for the ExportGroup
      // constructor; any other type throws ClassCastException.
      for (Object eg : (List)map.get("exportGroups"))
        this.exportGroups.add(new ExportGroup(new JSONObject((Map)eg)));
    }
    if (map.containsKey("dataExportMap"))
    {
    }
    
    // valueOf throws IllegalArgumentException for a name that is not an enum constant, and it
    // stops the rest of the load.
    if (map.containsKey("rollMethod"))
      getRollSettings().setRollMethod(RollMethod.valueOf(Util.toString(map.get("rollMethod"))));
    if (map.containsKey("adjustMethod"))
      getRollSettings().setAdjustMethod(BackAdjustMethod.valueOf(Util.toString(map.get("adjustMethod"))));
    if (map.containsKey("daysBeforeExpiry"))
      getRollSettings().setDays(Util.toInt(map.get("daysBeforeExpiry")));

    set("rollMethod", null);
    set("adjustMethod", null);
    set("daysBeforeExpiry", null);
    
    if (map.containsKey("bsTZ"))
      getBarBuildSettings().set("tz", TimeZone.getTimeZone(Util.toString(map.get("bsTZ"))));
    if (map.containsKey("bsMethod"))
      getBarBuildSettings().set("method", BarSizeMethod.valueOf(Util.toString(map.get("bsMethod"))));
    if (map.containsKey("bsStartTime"))
      getBarBuildSettings().set("startTime", Util.toInt(map.get("bsStartTime")));
    
    set("bsTZ", null);
    set("bsMethod", null);
    set("bsStartTime", null);

    // Run last so that the nested objects see every value copied from the flat keys above.
    getRollSettings().onUpdated();
    getBarBuildSettings().onUpdated();
  }
  /**
   * Keyed by MWInstrument, so lookups depend on that class's equals and hashCode.
   */
  private Map dataExportMap = new HashMap();
  private List exportGroups = new ArrayList();
  
}
