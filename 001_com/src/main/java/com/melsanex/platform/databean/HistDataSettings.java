/*
 * Keeps the historical-data settings in the generic Settings store, with eight flags cached in
 * fields that onChange refreshes. Export directories can be set per instrument in the map stored
 * under dataExportMap, falling back to the global dataExportDir. fromJSON runs the generic load,
 * then moves the flat roll and bar-build keys into the nested RollSettings and BarBuildSettings
 * objects, clears the flat keys and calls onUpdated on both.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.AccountService;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Settings for historical data.
 */
public class HistDataSettings extends Settings {

  /**
   * Changes the map held in the store directly, without a set call.
   */
  public void setDataExportDir(MWInstrument mwInstrument, File value) { ((Map)get("dataExportMap")).put(mwInstrument, value); }

  /**
   * A null instrument, or one without its own entry, gets the global dataExportDir.
   */
  public File getDataExportDir(MWInstrument mwInstrument) {
    if (mwInstrument == null)
      return (File)get("dataExportDir");
    File f = (File)((Map)get("dataExportMap")).get(mwInstrument);
    if (f != null)
      return f;
    return (File)get("dataExportDir");
  }

  public void remove(MWInstrument mwInstrument) {
    ((Map)get("dataExportMap")).remove(mwInstrument);
  }

  public File getDataImportDirNotNull() {
    File f = (File)get("dataImportDir");
    // A missing setting or a directory that no longer exists gives the default directory.
    if (f == null || !f.exists()) return CommonUtils.getDefaultDirectory();
    return f;
  }

  /** Uses the stored value if present, otherwise derives the default from the account service. */
  public boolean isUseHistorical() {
    // An explicitly stored value wins; otherwise historical data is used exactly when the account
    // service reports no live stream.
    if (has("useHistorical"))
      return is("useHistorical");
    return !AccountService.usesLiveStream((MWInstrument)null);
  }

  public boolean isRangeAllowGaps() { return rangeAllowGaps; }
  public boolean isSaveLiveTS() { return saveLiveTS; }
  public boolean isRestartDaily() { return restartDaily; }
  public boolean isIntervalPoints() { return intervalPoints; }
  public boolean isShowPFColors() { return showPFColors; }
  public List getExportGroups() { return (List)get("exportGroups"); }
  public void setExportGroups(List groups) { set("exportGroups", groups); }
  public boolean isBarChartContinuous() { return barChartContinuous; }
  public BarBuildSettings getBarBuildSettings() { return (BarBuildSettings)get("barBuildSettings"); }
  public RollSettings getRollSettings() { return (RollSettings)get("rollSettings"); }
  public boolean isContractDefaults() { return contractDefaults; }
  public boolean isBackfillEnabled() { return backFillEnabled; }

  public int getLocalDataInterval() {
    try {
      int r = (Integer)get("localDataInterval");
      // Clamped to at least 1000, so a stored 250 yields 1000.
      if (r < 1000) r = 1000;
      return r;
    }
    catch (Exception e) {
      e.printStackTrace();
      return 60000;
    }
  }

  public void setLocalDataInterval(int t) {
    set("localDataInterval", t);
  }

  @Override
  public void fromJSON(JSONObject json) {
    super.fromJSON(json);
    // Enum valueOf throws IllegalArgumentException for an unknown name, which stops the load at
    // this point.
    if (json.has("rollMethod"))
      getRollSettings().setRollMethod(Enums.RollMethod.valueOf(json.str("rollMethod")));
    if (json.has("adjustMethod"))
      getRollSettings().setAdjustMethod(Enums.BackAdjustMethod.valueOf(json.str("adjustMethod")));
    if (json.has("daysBeforeExpiry"))
      getRollSettings().setDays(json.getInt("daysBeforeExpiry"));
    set("rollMethod", null);
    set("adjustMethod", null);
    set("daysBeforeExpiry", null);

    if (json.has("bsTZ"))
      getBarBuildSettings().set("tz", TimeZone.getTimeZone(json.str("bsTZ")));
    if (json.has("bsMethod"))
      getBarBuildSettings().set("method", Enums.BarSizeMethod.valueOf(json.str("bsMethod")));
    if (json.has("bsStartTime"))
      getBarBuildSettings().set("startTime", json.getInt("bsStartTime"));
    set("bsTZ", null);
    set("bsMethod", null);
    set("bsStartTime", null);

    // onUpdated is called once on each nested object after all migrated values are in place.
    getBarBuildSettings().onUpdated();
    getRollSettings().onUpdated();
  }

  @Override
  protected void onChange(String name, Object oldValue, Object newValue) {
    super.onChange(name, oldValue, newValue);
    // Names without a case leave the cached fields unchanged.
    switch (name) {
      case "saveLiveTS": saveLiveTS = is(name); break;
      case "rangeAllowGaps": rangeAllowGaps = is(name); break;
      case "restartDaily": restartDaily = is(name); break;
      case "intervalPoints": intervalPoints = is(name); break;
      case "showPFColors": showPFColors = is(name); break;
      case "barChartContinuous": barChartContinuous = is(name); break;
      case "contractDefaults": contractDefaults = is(name); break;
      case "backFillEnabled": backFillEnabled = is(name); break;
    }
  }

  private boolean rangeAllowGaps = true;
  private boolean saveLiveTS = true;
  private boolean restartDaily = true;
  private boolean intervalPoints = false;
  private boolean showPFColors = true;
  private boolean barChartContinuous = true;
  private boolean contractDefaults = true;
  private boolean backFillEnabled = true;

  @Override
  protected Definition getDefinition() {
    return def;
  }

  private static Definition def = new HistDataSettingsDefinition();
}
