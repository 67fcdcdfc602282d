/*
 * Holds everything needed to analyze one strategy: the study model and strategy, instruments, data
 * and optimize settings, account options, and the back test, optimize and walk-forward reports. It
 * saves this as a JSON file named after the analysis in a workspace directory. Static methods
 * list, load, rename and delete those files and keep a shared cache of loaded instances, so each
 * saved name maps to one live object. Analyses without a name are tracked in a separate untitled
 * registry until save() writes them and drops them from it. Instances serialize through getNVPs
 * and rebuild through fromJSON, which the three-argument constructor calls when the stored text is
 * valid JSON.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.CellRegistry;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.BackTestType;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.strategy_analysis.OptimizeSettings;

import app.study.StudyFactory;
import app.study.StudyModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Contains everything about a strategy required for strategy analysis
 */
public class StrategyAnalysis extends ObservableBean implements MWJsonUtil {
  /**
   * An empty or null name marks the analysis as untitled, which isModified, getUntitledName,
   * toString and save all check.
   */
  private String name;
  /**
   * JSON text last read from or written to disk; save() refreshes it.
   */
  private String config;
  private long lastModified;
  private Study strategy;
  private StudyModel model;
  private OptimizeSettings optimizeSettings = new OptimizeSettings();
  private List instruments = new ArrayList();
  private DataSettings dataSettings = new DataSettings();
  private List backTestReports = new ArrayList();
  private List optimizeReports = new ArrayList();
  private List walkForwardReports = new ArrayList();
  private float initialAccountValue = 100000f;
  private int slippage = 0;
  private boolean fillOnBidAsk = ServiceManager.isFillOnBidAskDefault(null);
  private boolean includeCommission = false;
  private boolean modified = false;
  private BackTestType type = BackTestType.BACKTEST;

  /**
   * Shared cache of analyses read from disk, consulted by load, remove, rename and getModified.
   */
  private static FileCacheLock loadedAnalyses = new FileCacheLock();
  /**
   * Analyses that have no name yet and so have no file.
   */
  private static CellRegistry untitledAnalyses = new CellRegistry();

  /**
   * Returns null whenever the file is missing, even if a cached instance of that name exists,
   * because the file check runs before the cache lookup.
   */
  public static StrategyAnalysis load(String name) {
    File f = getFile(name);
    if (f == null || !f.exists()) return null;

    for (StrategyAnalysis sa : (List<StrategyAnalysis>)loadedAnalyses.getItems()) {
      if (Util.compare(sa.getName(), name)) {
        return sa;
      }
    }
    // The file's timestamp and contents seed the new instance, which is then cached so later loads
    // of the same name return this object.
    StrategyAnalysis sa = new StrategyAnalysis(name, f.lastModified(), Util.readFile(f));
    loadedAnalyses.add(sa);
    return sa;
  }

  private static File getDir() {
    return new File(Workspace.findDir("strategy_analysis"), "strategy_analysis");
  }

  /**
   * Deletes the file and evicts every cached instance with that name, so a later load finds
   * nothing.
   */
  public static void remove(String name) {
    File f = new File(getDir(), name + ".json");
    f.delete();
    for (StrategyAnalysis sa : (List<StrategyAnalysis>)loadedAnalyses.getItems()) {
      if (Util.compare(sa.getName(), name)) {
        loadedAnalyses.remove(sa);
      }
    }
  }

  /**
   * Renames the file first, then renames matching cached instances; setName marks them modified
   * and fires a "name" change.
   */
  public static void rename(String oldName, String newName) {
    if (Util.compare(oldName, newName)) return;
    File f = getFile(oldName);
    f.renameTo(getFile(newName));
    for (StrategyAnalysis sa : (List<StrategyAnalysis>)loadedAnalyses.getItems()) {
      if (Util.compare(sa.getName(), oldName)) {
        sa.setName(newName);
      }
    }
  }

  public static List getUntitled() {
    return untitledAnalyses.getAll();
  }

  /**
   * Accepts only nameless analyses and ignores repeats, so each untitled analysis is registered at
   * most once.
   */
  public static void registerUntitled(StrategyAnalysis analysis) {
    if (analysis == null || !Util.isEmpty(analysis.getName())) return;

    if (untitledAnalyses.contains(analysis)) return;
    untitledAnalyses.add(analysis);
  }

  public static void discardUntitled(StrategyAnalysis analysis) {
    if (analysis == null) return;
    untitledAnalyses.remove(analysis);
  }

  private static File getFile(String name) {
    return new File(getDir(), name + ".json");
  }

  /**
   * Lists analysis names from the .json files in the directory, matching the extension
   * case-insensitively, stripping it at its first occurrence and sorting the result; "Trend.JSON"
   * yields "Trend".
   */
  public static List<String> getNames() {
    List<String> names = new ArrayList<>();
    if (getDir() == null || !getDir().exists()) return names;
    for (File f : getDir().listFiles()) {
      if (!f.isDirectory() && f.getName().toUpperCase().endsWith(".JSON")) {
        names.add(f.getName().substring(0, Util.indexOfIgnoreCase(f.getName(), ".JSON")));
      }
    }
    Collections.sort(names);
    return names;
  }

  public static List getModified() {
    List list = new ArrayList();
    for (StrategyAnalysis sa : (List<StrategyAnalysis>)loadedAnalyses.getItems()) {
      if (sa.isModified()) list.add(sa);
    }
    return list;
  }

  public StrategyAnalysis() {}

  /**
   * If the text is not valid JSON, every field except name, timestamp and config keeps its
   * default.
   */
  public StrategyAnalysis(String name, long lastModified, String config) {
    this.name = name;
    this.lastModified = lastModified;
    this.config = config;
    if (JSONSerializable.isValidJson(this.config)) {
      fromJSONString(this.config);
    }
  }

  @Override
  public String format(String value) {
    if (Util.isEmpty(value)) return "";
    // "lastModified" is shown as a date-time in the effective time zone; other keys fall through
    // to the superclass.
    if (value.equals("name")) return getName();
    else if (value.equals("lastModified")) return ChartUtil.formatDateTime(getLastModified(), AppConfig.getEffectiveTimeZone());
    return super.format(value);
  }

  /**
   * A nameless analysis always counts as modified, so it is never treated as saved.
   */
  public boolean isModified() {
    return modified || Util.isEmpty(name);
  }

  public void setModified() {
    boolean old = modified;
    this.modified = true;
    notify("modified", old, modified);
  }

  public String getName() {
    return name;
  }

  /**
   * Sets the modified flag directly, so only a "name" change is notified, not a "modified" one.
   */
  public void setName(String name) {
    if (Util.compare(name, this.name)) return;

    modified = true;
    String old = this.name;
    this.name = name;
    notify("name", old, name);
  }

  /**
   * Falls back to the strategy's label, or to an empty string when no strategy is set.
   */
  public String getUntitledName() {
    if (!Util.isEmpty(name)) return name;
    if (strategy == null) return "";
    return strategy.getLabel();
  }

  public long getLastModified() {
    return lastModified;
  }

  public void setLastModified(long lastModified) {
    this.lastModified = lastModified;
  }

  public StudyModel getModel() {
    return model;
  }

  public void setModel(StudyModel model) {
    if (Util.compare(this.model, model)) return;
    modified = true;
    StudyModel old = this.model;
    this.model = model;
    notify("model", old, model);
  }

  public OptimizeSettings getOptimizeSettings() {
    return optimizeSettings;
  }

  public void setOptimizeSettings(OptimizeSettings settings) {
    if (Util.compare(this.optimizeSettings, settings)) return;
    optimizeSettings = settings;
    setModified();
  }

  public Study getStrategy() {
    return strategy;
  }

  public void setStrategy(Study s) {
    if (Util.compare(s, this.strategy)) return;
    strategy = s;
    setModified();
  }

  public List getInstruments() {
    return instruments;
  }

  public void setInstruments(List instruments) {
    this.instruments = instruments;
    setModified();
  }

  public DataSettings getDataSettings() {
    return dataSettings;
  }

  public List getBackTestReports() {
    return backTestReports;
  }

  public void setBackTestReports(List backTestReports) {
    this.backTestReports = backTestReports;
    setModified();
  }

  public List getOptimizeReports() {
    return optimizeReports;
  }

  public void setOptimizeReports(List optimizeReports) {
    this.optimizeReports = optimizeReports;
    setModified();
  }

  public List getWalkForwardReports() {
    return walkForwardReports;
  }

  public void setWalkForwardReports(List walkForwardReports) {
    this.walkForwardReports = walkForwardReports;
    setModified();
  }

  public void setInitialAccountValue(float val) {
    this.initialAccountValue = val;
  }

  public float getInitialAccountValue() {
    return this.initialAccountValue;
  }

  public void setSlippage(int slippage) {
    this.slippage = slippage;
  }

  public int getSlippage() {
    return slippage;
  }

  public void setFillOnBidAsk(boolean fillOnBidAsk) {
    this.fillOnBidAsk = fillOnBidAsk;
  }

  public boolean isFillOnBidAsk() {
    return fillOnBidAsk;
  }

  public void setIncludeCommission(boolean b) {
    this.includeCommission = b;
  }

  public boolean isIncludeCommission() {
    return includeCommission;
  }

  /**
   * Marks the analysis modified before the type changes, and only when the type actually differs.
   */
  public void setType(BackTestType type) {
    if (type == this.type) return;
    setModified();
    BackTestType old = this.type;
    this.type = type;
    notify("type", old, type);
  }

  public BackTestType getType() {
    return type;
  }

  /**
   * Copies another analysis into this one. Name, type and model go through setters so observers
   * are notified. The strategy and optimize settings are shared references, the instrument and
   * report lists are shallow copies, and the data settings are cloned. The call always ends marked
   * modified.
   */
  public void update(StrategyAnalysis updated) {
    setName(updated.name);
    strategy = updated.strategy;
    setType(updated.type);
    setModel(updated.model);
    optimizeSettings = updated.optimizeSettings;
    instruments = new ArrayList(updated.instruments);
    dataSettings = updated.dataSettings.clone();
    this.backTestReports = new ArrayList(updated.backTestReports);
    this.optimizeReports = new ArrayList(updated.optimizeReports);
    this.walkForwardReports = new ArrayList(updated.walkForwardReports);
    initialAccountValue = updated.initialAccountValue;
    slippage = updated.slippage;
    fillOnBidAsk = updated.fillOnBidAsk;
    includeCommission = updated.includeCommission;
    setModified();
  }

  /**
   * Deep copy: strategy, model, settings and each report are copied, but the instrument list holds
   * the same items. Any exception, for example from a null strategy or model, prints a trace and
   * returns null.
   */
  @Override
  public StrategyAnalysis clone() {
    try {
      StrategyAnalysis analysis = (StrategyAnalysis)super.clone();
      analysis.strategy = strategy.clone();
      analysis.dataSettings = dataSettings.clone();
      analysis.model = model.copy();
      analysis.optimizeSettings = optimizeSettings.copy();
      analysis.instruments = new ArrayList(instruments);
      analysis.backTestReports = new ArrayList();
      analysis.dataSettings = dataSettings.clone();
      for (BTExecutionReport report : (List<BTExecutionReport>)backTestReports) analysis.backTestReports.add(report.clone());
      analysis.optimizeReports = new ArrayList();
      for (BTExecutionReport report : (List<BTExecutionReport>)optimizeReports) analysis.optimizeReports.add(report.clone());
      analysis.walkForwardReports = new ArrayList();
      for (BTExecutionReport report : (List<BTExecutionReport>)walkForwardReports) analysis.walkForwardReports.add(report.clone());
      return analysis;
    }
    catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * A name is required because it picks the file; untitled analyses are logged and not written.
   */
  public void save() {
    if (Util.isEmpty(name)) {
      Util.log.severe("StrategyAnalysis::update() name is null!");
      return;
    }
    // Stamps the save time and re-serializes before writing, so config and the file match.
    lastModified = ServiceManager.currentTime();
    config = toJSON();
    getDir().mkdirs();
    Util.writeFile(getFile(name), config);
    // Clears the flag and notifies, then drops this analysis from the untitled registry now that
    // it has a file.
    modified = false;
    notify("modified", true, false);
    discardUntitled(this);
  }

  @Override
  public List getNVPs() {
    // Without a model, nothing is serialized and an empty list is returned.
    if (model == null) return new ArrayList();
    Map map = new HashMap();
    // The model is stored as a plain map under "strategy", which fromJSON turns back into a model
    // with StudyModel.fromMap.
    model.saveToMap(map);

    List nvps = Util.list(nvp("type", type), nvp("acctValue", initialAccountValue), nvp("fillOnBidAsk", fillOnBidAsk),
        nvp("includeCommission", includeCommission), nvp("slippage", slippage));
    nvps.add(nvp("instruments", instruments));
    nvps.add(nvp("data", dataSettings));
    nvps.add(nvp("strategy", map));
    nvps.add(nvp("optSettings", optimizeSettings));
    nvps.add(nvp("backtestReports", backTestReports));
    nvps.add(nvp("optimizeReports", optimizeReports));
    nvps.add(nvp("walkforwardReports", walkForwardReports));
    return nvps;
  }

  /**
   * Restores fields in dependency order: scalars and instruments first, then data settings, then
   * the model. Reports are built last because each report receives this analysis.
   */
  @Override
  public void fromJSON(JSONObject obj) {
    type = BackTestType.valueOf(obj.str("type"));
    initialAccountValue = obj.getFloat("acctValue");
    fillOnBidAsk = obj.is("fillOnBidAsk");
    includeCommission = obj.is("includeCommission");
    slippage = obj.getInt("slippage");

    instruments = new ArrayList();
    List<String> symbols = obj.getStringList("instruments");
    // Each symbol is tried first as a watch list name and then as an instrument; unresolved
    // entries are logged and dropped.
    for (String sym : symbols) {
      Object item = WatchLists.byName(sym);
      if (item == null) item = parseInstrument(sym);

      if (item != null) instruments.add(item);
      else Util.log.warning("ScanInfo::fromJSON() unable to resolve instrument/watch list: " + sym);
    }

    dataSettings.fromJSON(obj.obj("data"));
    model = StudyModel.fromMap(obj.obj("strategy").toMap());
    // If the model cannot be rebuilt, the method stops here, so the strategy, optimize settings
    // and report lists keep their previous values.
    if (model == null) return;
    strategy = StudyFactory.createStudy2(model.getStudyInfo());
    optimizeSettings = new OptimizeSettings();
    optimizeSettings.fromJSON(obj.obj("optSettings"));
    backTestReports.clear();
    // Reports whose symbol and exchange do not resolve to an instrument are skipped silently;
    // reports that fail to construct are logged and skipped, so the rest still load.
    for (JSONObject reportObj : obj.getObjList("backtestReports")) {
      MWInstrument instr = MWInstrument.get(reportObj.str("symbol"), reportObj.str("exchange"));
      if (instr == null) continue;

      try {
        backTestReports.add(new BTExecutionReport(this, reportObj));
      }
      catch (Exception e) {
        Util.log.severe("StrategyAnalysis::fromJSON() error loading back test report: " + reportObj);
        e.printStackTrace();
      }
    }
    optimizeReports.clear();
    for (JSONObject reportObj : obj.getObjList("optimizeReports")) {
      MWInstrument instr = MWInstrument.get(reportObj.str("symbol"), reportObj.str("exchange"));
      if (instr == null) continue;

      try {
        optimizeReports.add(new BTExecutionReport(this, reportObj));
      }
      catch (Exception e) {
        Util.log.severe("StrategyAnalysis::fromJSON() error loading execution report: " + reportObj);
        e.printStackTrace();
      }
    }
    walkForwardReports.clear();
    for (JSONObject reportObj : obj.getObjList("walkforwardReports")) {
      MWInstrument instr = MWInstrument.get(reportObj.str("symbol"), reportObj.str("exchange"));
      if (instr == null) continue;

      try {
        walkForwardReports.add(new BTExecutionReport(this, reportObj));
      }
      catch (Exception e) {
        Util.log.severe("StrategyAnalysis::fromJSON() error loading walk forward report: " + reportObj);
        e.printStackTrace();
      }
    }
  }


  @Override
  public String toString() {
    // Untitled analyses show the localized UNTITLED label followed by the strategy label.
    if (!Util.isEmpty(name)) return name;
    return Messages.format("UNTITLED") + " - " + this.getUntitledName();
  }
}
