/*
 * Holds one saved scan definition and keeps a static registry of all scans. A definition covers
 * the instruments and watch lists to scan, the bar sizes, the data limits and the settings for its
 * type: an Elliott wave pattern with decomposition, a harmonic pattern, or studies with
 * conditions. Settings are written by getNVPs and read back by fromJSON. setConfig parses JSON
 * text into the fields, and update serializes the fields back into config and registers the scan.
 * The registry (allScans) is filled by read, has same-named entries replaced by _register, and is
 * written by saveAll. register, remove, read and update notify the static listeners. scan() runs a
 * STUDY scan over each distinct instrument and bar size.
 */
package com.melsanex.platform.databean;

import app.analysis.AnalysisStore;
import app.bars.Bar2;
import app.study.DataContextImpl;
import app.study.DataSeriesImpl;
import app.study.SettingsWrapper;
import app.ui3.StudyEntry;
import app.study.StudyFactory;
import app.study.StudyModel;

import com.melsanex.common.Util;
import com.melsanex.common.util.CellRegistry;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.ElliottWaveScanPattern;
import com.melsanex.platform.common.Enums.EvalMethod;
import com.melsanex.platform.common.Enums.HarmonicScanPattern;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.ScanType;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.strategy_analysis.ChartDataSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import replay.BarDataSource;
import replay.BarRequest;
import replay.ReplayManager;

public class ScanInfo extends ObservableBean implements MWJsonUtil, InstrumentListener
{
  public ScanInfo()
  {
    // An id of -1 is what isNew() tests for, so scans built with this constructor or the name
    // constructor count as new.
    this(-1);
  }

  public ScanInfo(String name)
  {
    this(-1);
    this.name = name;
  }

  /**
   * This constructor does not chain to this(-1), so id keeps its default of 0 and isNew() is false
   * for scans loaded from JSON.
   */
  public ScanInfo(JSONObject obj)
  {
    fromJSON(obj);
  }

  public ScanInfo(int id)
  {
    super();
    this.id = id;
  }

  @Override
  public String format(String fld)
  {
    // A null or empty field name returns "" before any equals call, so the checks below never see
    // null.
    if (Util.isEmpty(fld)) return "";

    if (fld.equals("name")) return getName();
    if (fld.equals("type")) return getType().toString();
    if (fld.equals("modified")) return ChartUtil.formatDateTime(getModified(), AppConfig.getEffectiveTimeZone());

    return super.format(fld);
  }

  public boolean isSupported()
  {
    // The general scan feature gates every type, and each of the three types also needs its own
    // flag. find and getAll skip scans for which this returns false.
    if (!FeatureAccess.isScan()) return false;
    if (getType() == ScanType.ELLIOTT_WAVE && !FeatureAccess.isScanEw()) return false;
    if (getType() == ScanType.HARMONIC && !FeatureAccess.isScanHarmonic()) return false;
    if (getType() == ScanType.STUDY && !FeatureAccess.isScanStudy()) return false;
    return true;
  }

  public int getId()
  {
    return id;
  }

  public void setId(int id)
  {
    this.id = id;
  }

  public int getLookback()
  {
    return lookbackBars;
  }

  public void setLookback(int lookbackBars)
  {
    this.lookbackBars = lookbackBars;
  }

  public boolean isNew()
  {
    return id == -1;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public ScanType getType()
  {
    return type;
  }

  public void setType(ScanType type)
  {
    this.type = type;
  }

  public String getConfig()
  {
    return config;
  }

  public void setConfig(String cfg)
  {
    this.config = cfg;
    // config always keeps the raw text, but the fields are only overwritten when the text is JSON;
    // any other text leaves the current settings as they are.
    if (JSONSerializable.isJSON(cfg)) fromJSONString(cfg);
  }

  public long getModified()
  {
    return modified;
  }

  public void setModified(long modified)
  {
    this.modified = modified;
  }

  public List getScanList()
  {
    return scanList;
  }

  public void setScanList(List scanList)
  {
    this.scanList = scanList;
  }

  public int getMinBars()
  {
    return minBars;
  }

  public void setMinBars(int minBars)
  {
    this.minBars = minBars;
  }

  public int getMaxBars()
  {
    return maxBars;
  }

  public void setMaxBars(int maxBars)
  {
    this.maxBars = maxBars;
  }

  public boolean isExtendedData()
  {
    return extendedData;
  }

  public void setExtendedData(boolean extendedData)
  {
    this.extendedData = extendedData;
  }

  public boolean isUseAllData()
  {
    return useAllData;
  }

  public void setUseAllData(boolean useAllData)
  {
    this.useAllData = useAllData;
  }

  public boolean isDecomposeAll()
  {
    return decomposeAll;
  }

  public void setDecomposeAll(boolean decomp)
  {
    this.decomposeAll = decomp;
  }

  public int getDecomposeLevels()
  {
    return decomposeLevels;
  }

  public void setDecomposeLevels(int decompLevels)
  {
    this.decomposeLevels = decompLevels;
  }

  public List getBarSizes()
  {
    return barSizes;
  }

  public void setBarSizes(List barSizes)
  {
    // The list is copied, so later changes to the caller's list do not reach this scan.
    this.barSizes = new ArrayList(barSizes);
  }

  public ElliottWaveScanPattern getEWPattern()
  {
    return ewPattern;
  }

  public void setEWPattern(ElliottWaveScanPattern ewPattern)
  {
    this.ewPattern = ewPattern;
  }

  public HarmonicScanPattern getGartleyPattern()
  {
    return gartleyPattern;
  }

  public void setGartleyPattern(HarmonicScanPattern gartleyPattern)
  {
    this.gartleyPattern = gartleyPattern;
  }

  public EvalMethod getEvalMethod()
  {
    return evalMethod;
  }

  public void setEvalMethod(EvalMethod evalMethod)
  {
    this.evalMethod = evalMethod;
  }

  public List getStudies()
  {
    return studies;
  }

  public void setStudies(List studies)
  {
    this.studies = studies;
  }

  public List getConditions()
  {
    return conditions;
  }

  public void setConditions(List conditions)
  {
    this.conditions = conditions;
  }

  @Override
  public List getNVPs()
  {
    // Name and type come first, then the settings common to all types, then only the block for the
    // current type, so settings of other types are not written.
    List retval = Util.list(strNVP("name", name), nvp("type", type));

    retval.add(nvp("scanList", scanList));
    retval.add(nvp("barSizes", barSizes));
    // The third argument of each entry matches the field default and the fallback that fromJSON
    // uses for that key.
    retval.add(stringNvp("data", nvpGroup(intNVP("min", minBars, 250), intNVP("max", maxBars, 250), boolNVP("ext", extendedData, false), boolNVP("useAll", useAllData, false))));
    if (type == ScanType.ELLIOTT_WAVE)
    {
      retval.add(nvp("pattern", ewPattern));
      retval.add(stringNvp("decompose", nvpGroup(boolNVP("all", decomposeAll, false), nvp("levels", decomposeLevels))));
    }
    else if (type == ScanType.HARMONIC)
    {
      retval.add(nvp("pattern", gartleyPattern));
    }
    else if (type == ScanType.STUDY)
    {
      Util.add(retval, nvp("eval", evalMethod), nvp("lookback", lookbackBars));

      List list = Util.list();
      // Each study is stored as the JSON of its settings map; fromJSON rebuilds it with
      // StudyModel.fromMap and StudyFactory.createStudy2.
      for (StudyEntry se : (List<StudyEntry>)studies)
        list.add(JSONSerializable.toJSON(se.getSettings().toMap()));
      retval.add(nvp("studies", list));
      retval.add(nvp("conditions", conditions));
    }
    // Writes the formatted list to standard error on every call.
    System.err.println("SCANINFO: " + formatNVPs(retval));
    return retval;
  }

  @Override
  public void fromJSON(JSONObject obj)
  {
    name = obj.str("name");
    // A type of "GARTLEY" is read as HARMONIC. Any other name that valueOf rejects leaves type
    // unchanged, which is ELLIOTT_WAVE on a freshly built object.
    if (Util.compare(obj.str("type"), "GARTLEY"))
      type = ScanType.HARMONIC;
    else
      try
      { type = ScanType.valueOf(obj.str("type")); }
      catch (Exception ignore) {}
    // Each entry is tried first as a watch list name, then as a watch list id, then as an
    // instrument resolved through resolveExpiredContract. An entry that matches none of these is
    // logged and dropped.
    scanList = new ArrayList();
    for (String scan : obj.getStringList("scanList"))
    {
      Object item = WatchLists.byName(scan);
      if (item == null) item = WatchLists.byId(scan);
      if (item == null) item = MWInstrument.resolveExpiredContract(parseInstrument(scan));
      if (item != null)
        scanList.add(item);
      else
        Util.log.warning("ScanInfo::fromJSON() unable to resolve instrument/watch list: " + scan);
    }

    barSizes.clear();
    for (String barSize : obj.getStringList("barSizes"))
      barSizes.add(MWJsonUtil.parseBarSize(barSize));

    // If there is no "data" object, the data limits keep their current values.
    JSONObject jobj = obj.obj("data");
    if (jobj != null)
    {
      minBars = jobj.getInt("min", 250);
      maxBars = jobj.getInt("max", 250);
      extendedData = jobj.is("ext", false);
      useAllData = jobj.is("useAll", false);
    }
    if (type == ScanType.ELLIOTT_WAVE)
    {
      // An unknown pattern name is ignored and keeps the current ewPattern. levels is read without
      // a fallback, unlike "all".
      try
      { ewPattern = ElliottWaveScanPattern.valueOf(obj.str("pattern")); }
      catch (Exception ignore) {}
      JSONObject o = obj.obj("decompose");
      if (o != null)
      {
        decomposeLevels = o.getInt("levels");
        decomposeAll = o.is("all", false);
      }
    }
    else if (getType() == ScanType.HARMONIC)
    {
      // Unlike the Elliott wave pattern, this valueOf is not wrapped in a try, so an unknown name
      // propagates out of fromJSON.
      gartleyPattern = HarmonicScanPattern.valueOf(obj.str("pattern"));
    }
    else if (getType() == ScanType.STUDY)
    {
      evalMethod = EvalMethod.valueOf(obj.str("eval"));
      lookbackBars = obj.getInt("lookback");

      // An entry whose model cannot be parsed is skipped without a log entry. One whose study
      // cannot be created is logged and skipped.
      studies.clear();
      for (JSONObject o : obj.getObjList("studies"))
      {
        StudyModel sm = StudyModel.fromMap(o.toMap());
        if (sm == null) continue;
        Study study = StudyFactory.createStudy2(sm.getStudyInfo());
        if (study == null)
          Util.log.warning("ScanInfo::fromJSON() unable to create study: " + sm.getStudyInfo());
        else
          studies.add(new StudyEntry(study, sm));
      }

      // Conditions are resolved against the studies list just rebuilt above, so studies must be
      // read before conditions.
      conditions.clear();
      for (JSONObject o : obj.getObjList("conditions"))
      {
        StudyCondition cond = StudyCondition.fromJSON(o, studies);
        if (cond != null) conditions.add(cond);
      }
    }
  }

  public void update()
  {
    // A scan with an empty name is refused; it is neither serialized nor registered.
    if (Util.isEmpty(name))
    {
      Util.log.severe("ScanInfo::update() name is null!");
      return;
    }
    // Refreshes config from the current fields before registering, so the stored text matches what
    // saveAll will write.
    config = toJSON();
    _register(this);
    notifyUpdated();
  }

  public void delete()
  {
    try
    {
      // Removes this instance from the registry and notifies listeners; a failure is printed and
      // otherwise ignored.
      allScans.remove(this);
      notifyUpdated();
    }
    catch (Exception err)
    { err.printStackTrace(); }
  }

  @Override
  public ScanInfo clone()
  {
    try
    {
      // super.clone copies the fields shallowly, so each list is replaced below; otherwise the
      // clone would share and modify the original's lists.
      ScanInfo si = (ScanInfo)super.clone();
      si.studies = new ArrayList();
      if (!Util.isEmpty(studies))
      {
        // Study entries and conditions are copied element by element. barSizes and scanList get
        // new lists that still hold the same elements.
        for (StudyEntry se : (List<StudyEntry>)studies)
          si.studies.add(se.copy());
      }
      si.conditions = new ArrayList();
      if (!Util.isEmpty(conditions))
      {
        for (StudyCondition cond : (List<StudyCondition>)conditions)
          si.conditions.add(cond.clone());
      }
      si.barSizes = new ArrayList(barSizes);
      si.scanList = new ArrayList(scanList);
      return si;
    }
    catch (Exception err)
    { return null; }
  }

  /**
   * Runs the scan over the bars of its instruments (and of the instruments of its watch lists),
   * each bar size in turn: an instrument and bar size whose bars meet the study conditions give
   * one result, at the latest bar within the lookback where they all hold.
   */
  public List<ScanResult> scan()
  {
    List<ScanResult> results = new ArrayList<>();
    // Only STUDY scans with at least one condition produce results; any other scan returns an
    // empty list.
    if (type != ScanType.STUDY || Util.isEmpty(conditions)) return results;
    List<MWInstrument> instruments = new ArrayList<>();
    // Watch lists are expanded into their tickers' instruments. contains keeps each instrument
    // once, so an instrument listed both directly and through a watch list is scanned only once.
    for (Object item : scanList)
    {
      if (item instanceof WatchList wl)
      {
        for (Ticker t : wl.getTickers())
          if (!instruments.contains(t.getInstrument())) instruments.add(t.getInstrument());
      }
      else if (item instanceof MWInstrument instr && !instruments.contains(instr)) instruments.add(instr);
    }
    for (MWInstrument instr : instruments)
    {
      for (BarSize barSize : (List<BarSize>)barSizes)
      {
        // A failure for one instrument and bar size is printed and that pair is skipped; the other
        // pairs still run.
        try
        {
          int barsAgo = scan(instr, barSize);
          // rth is the inverse of extendedData. Pattern and score are null for study scans, and
          // the bar index is the barsAgo value, where 0 is the last bar.
          if (barsAgo >= 0) results.add(new ScanResult(AnalysisStore.createDefault(instr), barSize, !extendedData, null, null, barsAgo));
        }
        catch (Exception err)
        { err.printStackTrace(); }
      }
    }
    return results;
  }

  /**
   * Runs each study of the scan over the instrument's bars and returns how many bars back from the
   * last one the conditions all hold (EvalMethod.ALL), searching back to the lookback; -1 if they
   * hold on none of those bars or there are no bars.
   */
  private int scan(MWInstrument instr, BarSize barSize) throws Exception
  {
    // Uses price bars when the service has price history for the instrument, and midpoint bars
    // otherwise.
    ChartDataSettings request = new ChartDataSettings(instr, barSize, !extendedData, BarType.CANDLESTICK,
        ServiceManager.hasPriceHistory(instr) ? BarData.PRICE : BarData.MIDPOINT);
    BarDataSource source = new BarDataSource(request, new ReplayManager(), false);
    List<DataContextImpl> contexts = new ArrayList<>();
    try
    {
      // The bar count is the larger of lookback+2 and each study's own minimum plus the lookback.
      // Example: with a lookback of 5 and studies needing 20 and 14 bars, the candidates are 7, 25
      // and 19, so 25 bars are requested.
      int minBars = lookbackBars + 2;
      for (StudyEntry se : (List<StudyEntry>)studies)
        minBars = Math.max(minBars, se.getStudy().getMinBars(new DataContextImpl(se.getStudy(), se.getSettings(), source), barSize) + lookbackBars);
      source.setRequests(Util.list(new BarRequest(instr, barSize, true, 100, minBars, -1L)));
      // get() blocks until the load finishes, so the bars read next are complete.
      source.reloadAll().get();
      List<Bar2> bars = source.getMainBars();
      if (Util.isEmpty(bars)) return -1;

      // Each study runs on a copy, over a series of its own; the conditions find it by the study
      // the scan holds.
      Map<Study, DataSeries> series = new HashMap<>();
      // Each study gets its own DataSeriesImpl over the same bar list, spanning index 0 to the
      // last bar. data keeps the last series built, and that series is passed to every condition.
      DataSeriesImpl data = null;
      for (StudyEntry se : (List<StudyEntry>)studies)
      {
        // The study and its model are cloned so that loading and computing here leave the scan's
        // own StudyEntry untouched.
        Study study = se.getStudy().clone();
        StudyModel model = se.getSettings().copy();
        study.setSettings(new SettingsWrapper(model.getSettings2(), source, null));
        data = new DataSeriesImpl(bars, barSize, request.getBarData(), request.getBarType(), request.getDataMode(), source.getTicker());
        data.setStartIndex(0);
        data.setEndIndex(bars.size() - 1);
        DataContextImpl ctx = new DataContextImpl(study, model, source);
        contexts.add(ctx);
        ctx.addSeries(data);
        // onLoad, clearState and then onNewDataSeries compute the study from scratch over the full
        // series.
        study.onLoad(ctx.getDefaults());
        study.clearState();
        study.onNewDataSeries(ctx);
        series.put(se.getStudy(), data);
      }
      // With no studies no series exists, so the conditions cannot be evaluated and the scan
      // reports no match.
      if (data == null) return -1;
      // Bars are checked from newest to oldest, stopping after the lookback or at the first bar.
      // The first bar on which every condition holds is returned. Example: with a lookback of 3
      // but only 2 bars, only barsAgo 0 and 1 are checked.
      for (int barsAgo = 0; barsAgo <= lookbackBars && barsAgo < bars.size(); barsAgo++)
      {
        boolean all = true;
        for (StudyCondition cond : (List<StudyCondition>)conditions)
        {
          // One failing condition ends the check of this bar.
          if (!cond.evaluate(series, barsAgo, data)) { all = false; break; }
        }
        if (all) return barsAgo;
      }
      return -1;
    }
    finally
    {
      // Runs whether the method returns or throws, releasing every context and the bar source
      // built for this scan.
      for (DataContextImpl ctx : contexts)
        ctx.destroy();
      source.destroy();
    }
  }

  @Override
  public String toString()
  {
    return name;
  }

  @Override
  public boolean equals(Object o)
  {
    // All settings are compared, but id, config and modified are not. An object that is not a
    // ScanInfo fails the cast and gives false.
    if (o == null) return false;
    if (o == this) return true;
    try
    {
      ScanInfo info = (ScanInfo)o;
      if (info.type != type) return false;
      if (!Util.compare(name, info.name)) return false;
      if (!Util.compare(scanList, info.scanList)) return false;
      if (minBars != info.minBars) return false;
      if (maxBars != info.maxBars) return false;
      if (extendedData != info.extendedData) return false;
      if (useAllData != info.useAllData) return false;
      if (decomposeAll != info.decomposeAll) return false;
      if (decomposeLevels != info.decomposeLevels) return false;
      if (!Util.compare(barSizes, info.barSizes)) return false;
      if (ewPattern != info.ewPattern) return false;
      if (gartleyPattern != info.gartleyPattern) return false;
      if (evalMethod != info.evalMethod) return false;
      if (lookbackBars != info.lookbackBars) return false;
      if (!Util.compare(studies, info.studies)) return false;
      if (!Util.compare(conditions, info.conditions)) return false;
    }
    catch (Exception err)
    { return false; }
    return true;
  }

  private int id;
  private String name;
  private ScanType type = ScanType.ELLIOTT_WAVE;
  private String config;
  private long modified;
  private List scanList = new ArrayList();
  private int minBars = 250;
  private int maxBars = 250;
  private boolean extendedData = false;
  private boolean useAllData = false;
  private boolean decomposeAll = false;
  private int decomposeLevels = 2;
  private int lookbackBars = 0;
  private List barSizes = new ArrayList();
  private ElliottWaveScanPattern ewPattern = ElliottWaveScanPattern.WAVE2;
  private HarmonicScanPattern gartleyPattern = HarmonicScanPattern.XABCD;
  private EvalMethod evalMethod = EvalMethod.ALL;
  private List studies = new ArrayList();
  private List conditions = new ArrayList();

  // -------------------------------------------------------------------------
  // Static Methods
  // -------------------------------------------------------------------------

  private static FileCacheLock allScans = new FileCacheLock();

  // -------------------------------------------------------------------------
  // Listeners
  // -------------------------------------------------------------------------

  private static CellRegistry listeners = new CellRegistry();

  /**
   * Listeners are static, so they hear about changes to any scan in the registry, not to one
   * instance.
   */
  public static void addListener(UpdateListener l)
  {
    listeners.add(l);
  }

  public static void removeListener(UpdateListener l)
  {
    listeners.remove(l);
  }

  private static void notifyUpdated()
  {
    // Listeners are called one after another on the calling thread.
    for (UpdateListener l : (List<UpdateListener>)listeners.getAll())
      l.updated();
  }

  // -------------------------------------------------------------------------
  // Static Methods
  // -------------------------------------------------------------------------

  public static void read(File file)
  {
    // The registry is cleared first, so a missing, empty or unreadable file leaves it empty.
    allScans.clear();
    String text = Util.readFile(file);
    if (Util.isEmpty(text)) return;
    try
    {
      // Scans are collected in a separate list and added together, so a parse error in any entry
      // adds none of them. Only a successful read notifies here.
      List list = new ArrayList();
      for (JSONObject obj : new JSONArray(text).asObjList())
        list.add(new ScanInfo(obj));
      allScans.addAll(list);
      notifyUpdated();
    }
    catch (Exception err)
    {
      Util.log.warning("ScanInfo::load() error reading scans: " + err.getMessage() + " " + text);
      err.printStackTrace();
    }
  }

  public static void read()
  {
    allScans.clear();
    // Listeners are notified even when no scans file exists, so they see the cleared registry.
    File file = Workspace.findFile("scans");
    if (file != null) read(file);
    notifyUpdated();
  }

  public static void saveAll()
  {
    // Only what getAll returns is written, so unsupported or unnamed scans are not saved.
    File file = new File(Workspace.findDir("scans"), "scans.json");
    String json = new MarkerUtilD().serialize(getAll());
    Util.compareAndWrite(file, json);
  }

  public static void saveAll(File scansDir)
  {
    // Unlike the overload above, this one writes the file unconditionally into the given
    // directory.
    File file = new File(scansDir, "scans.json");
    String json = new MarkerUtilE().export(getAll());
    Util.writeFile(file, json);
  }

  public static void remove(ScanInfo si)
  {
    allScans.remove(si);
    si.delete();
    notifyUpdated();
  }

  public static ScanInfo find(String name)
  {
    // Returns the first supported scan with the name; unsupported scans with the same name are
    // passed over.
    for (ScanInfo info : (List<ScanInfo>)allScans.getItems())
    {
      if (Util.compare(info.getName(), name) && info.isSupported())
        return info;
    }
    return null;
  }

  public static ScanInfo find(int id)
  {
    for (ScanInfo info : (List<ScanInfo>)allScans.getItems())
    {
      if (id == info.getId() && info.isSupported())
        return info;
    }
    return null;
  }

  public static void register(ScanInfo sc)
  {
    if (_register(sc)) notifyUpdated();
  }

  private static boolean _register(ScanInfo sc)
  {
    // Registering the same instance twice returns false with no change. Otherwise the same-named
    // entry found last is removed and this scan is appended. Example: registering a new "Breakout"
    // over a stored "Breakout" swaps the two and returns true.
    ScanInfo match = null;
    for (ScanInfo info : (List<ScanInfo>)allScans.getItems())
    {
      if (info == sc) return false;
      if (Util.compare(info.getName(), sc.getName()))
        match = info;
    }
    if (match != null) allScans.remove(match);

    allScans.add(sc);
    return true;
  }

  public static List getAll()
  {
    List retval = new ArrayList();
    for (ScanInfo info : (List<ScanInfo>)allScans.getItems())
      if (info.isSupported() && !Util.isEmpty(info.getName()))
        retval.add(info);
    return retval;
  }

  public static List getNames()
  {
    List retval = new ArrayList();
    // Unlike getAll, this includes unsupported and unnamed scans and skips only null entries.
    for (ScanInfo info : (List<ScanInfo>)allScans.getItems())
    {
      if (info == null) continue;
      retval.add(info.getName());
    }
    return retval;
  }

  public static void clear()
  {
    // Unlike remove and read, this does not notify listeners.
    allScans.clear();
  }
}
