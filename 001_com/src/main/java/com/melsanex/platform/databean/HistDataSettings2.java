/*
 * Holds the historical-data settings on the SDK Settings base, which serializes them as maps
 * through toJson and fromJson. Seven flags are cached in fields and refreshed together by
 * onUpdated. Export groups and the per-instrument export directories live in fields outside the
 * generic store, so toJson adds them to the map built by the base class. fromJson restores the
 * base values and export groups, then moves the flat roll and bar-build keys into the nested
 * RollSettings and BarBuildSettings objects.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.MapSerializable;
import com.melsanex.platform.common.Destroyable;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.AccountService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Settings for historical data.
 */
public class HistDataSettings2 extends com.melsanex.platform.sdk.common.Settings implements MapSerializable {

  @Override
  protected void onUpdated() {
    // All seven flags are re-read at once, so each one matches the store after any update.
    rangeAllowGaps = is("rangeAllowGaps");
    restartDaily = is("restartDaily");
    intervalPoints = is("intervalPoints");
    showPFColors = is("showPFColors");
    barChartContinuous = is("barChartContinuous");
    contractDefaults = is("contractDefaults");
    backFillEnabled = is("backFillEnabled");
  }

  public void setDataExportDir(MWInstrument mwInstrument, File value) { dataExportMap.put(mwInstrument, value); }

  /**
   * A null instrument, or one with no entry of its own, falls back to the global dataExportDir.
   */
  public File getDataExportDir(MWInstrument mwInstrument) {
    if (mwInstrument == null)
      return (File)get("dataExportDir");
    File f = (File)dataExportMap.get(mwInstrument);
    if (f != null)
      return f;
    return (File)get("dataExportDir");
  }

  public void remove(MWInstrument mwInstrument) {
    dataExportMap.remove(mwInstrument);
  }

  public File getDataImportDirNotNull() {
    File f = (File)get("dataImportDir");
    if (f == null || !f.exists()) return CommonUtils.getDefaultDirectory();
    return f;
  }

  /** Uses the stored value if present, otherwise derives the default from the account service. */
  public boolean isUseHistorical() {
    // A stored value wins; otherwise historical data is used when the account service reports no
    // live stream.
    if (has("useHistorical"))
      return is("useHistorical");
    return !AccountService.usesLiveStream((MWInstrument)null);
  }

  public boolean isRangeAllowGaps() { return rangeAllowGaps; }
  public boolean isRestartDaily() { return restartDaily; }
  public boolean isIntervalPoints() { return intervalPoints; }
  public boolean isShowPFColors() { return showPFColors; }
  public List getExportGroups() { return exportGroups; }
  public void setExportGroups(List groups) { exportGroups = groups; }
  public boolean isBarChartContinuous() { return barChartContinuous; }
  public BarBuildSettings getBarBuildSettings() { return (BarBuildSettings)get("barBuildSettings"); }
  public RollSettings getRollSettings() { return (RollSettings)get("rollSettings"); }
  public boolean isContractDefaults() { return contractDefaults; }
  public boolean isBackfillEnabled() { return backFillEnabled; }

  @Override
  public Map toJson() {
    // The base map may be null; a new map is created only when there is something to add.
    Map m = super.toJson();
    // Export groups are written only when the list is non-empty, each one as the map form of its
    // JSON.
    if (!CommonUtils.isEmpty((Collection)exportGroups)) {
      List dest = new ArrayList();
      for (ExportGroup eg : (List<ExportGroup>)exportGroups)
        dest.add(eg.toJSON().toMap());
      if (m == null)
        m = new HashMap();
      m.put("exportGroups", dest);
    }

    if (!CommonUtils.isEmptyMap(dataExportMap)) {
      Map map = new HashMap();
      for (Map.Entry entry : (Set<Map.Entry>)dataExportMap.entrySet())
        map.put(Destroyable.toKey(entry.getKey()), entry.getValue() == null ? null : ((File)entry.getValue()).getAbsolutePath());
      if (m == null)
        m = new HashMap();
      m.put("dataExportMap", map);
    }
    return m;
  }

  @Override
  public void fromJson(Map json) {
    // A null map leaves every setting as it was.
    if (json == null) return;
    super.fromJson(json);
    if (json.containsKey("exportGroups")) {
      // The list is cleared first, so loading replaces the earlier groups rather than appending to
      // them.
      exportGroups.clear();
      for (Object eg : (List)json.get("exportGroups"))
        exportGroups.add(new ExportGroup(new JSONObject((Map)eg)));
    }
    if (json.containsKey("dataExportMap")) {
      // stored export directories are not restored
    }

    // Each flat roll key that is present is copied into RollSettings; all three are then cleared
    // whether present or not.
    if (json.containsKey("rollMethod"))
      getRollSettings().setRollMethod(Enums.RollMethod.valueOf(CommonUtils.asString(json.get("rollMethod"))));
    if (json.containsKey("adjustMethod"))
      getRollSettings().setAdjustMethod(Enums.BackAdjustMethod.valueOf(CommonUtils.asString(json.get("adjustMethod"))));
    if (json.containsKey("daysBeforeExpiry"))
      getRollSettings().setDays(CommonUtils.asInt(json.get("daysBeforeExpiry")));
    set("rollMethod", null);
    set("adjustMethod", null);
    set("daysBeforeExpiry", null);

    if (json.containsKey("bsTZ"))
      getBarBuildSettings().set("tz", TimeZone.getTimeZone(CommonUtils.asString(json.get("bsTZ"))));
    if (json.containsKey("bsMethod"))
      getBarBuildSettings().set("method", Enums.BarSizeMethod.valueOf(CommonUtils.asString(json.get("bsMethod"))));
    if (json.containsKey("bsStartTime"))
      getBarBuildSettings().set("startTime", CommonUtils.asInt(json.get("bsStartTime")));
    set("bsTZ", null);
    set("bsMethod", null);
    set("bsStartTime", null);

    // onUpdated runs on both nested objects once all migrated values are in place.
    getRollSettings().onUpdated();
    getBarBuildSettings().onUpdated();
  }

  private boolean rangeAllowGaps = true;
  private boolean restartDaily = true;
  private boolean intervalPoints = false;
  private boolean showPFColors = true;
  private boolean barChartContinuous = true;
  private boolean contractDefaults = true;
  private boolean backFillEnabled = true;
  /**
   * Keyed by MWInstrument with File values, and kept outside the generic store.
   */
  private Map dataExportMap = new HashMap();
  private List exportGroups = new ArrayList();

}
