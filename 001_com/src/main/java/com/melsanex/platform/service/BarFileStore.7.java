package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums$RollMethod;
import com.melsanex.platform.common.Enums$ServiceType;
import com.melsanex.platform.databean.InstrumentListener;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums$BarSizeType;
import com.melsanex.platform.service.DataContext.RollContext;
import com.melsanex.platform.service.MarketData.BarData;
import com.melsanex.platform.service.MarketData.MarketTick;
import com.melsanex.platform.service.connection.DataService;
import com.melsanex.platform.ui.draw.graph.ChartModel;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

public class BarFileStore {
  private static final String ICEBERG_FILE_NAME = "icebergs.dat";

  static int FILE_MAGIC_1 = 847362966;
  static int FILE_MAGIC_2 = 847362967;
  private static int FILE_MAGIC_3 = 847362968;
  private static int CURRENT_MAGIC = 382737892;
  
  private static Map pendingLoads = new HashMap();

  /**
   * Both barSizeCache and barCache2 are keyed by cache key and are changed under the barCache2
   * lock.
   */
  private static Map barSizeCache = new HashMap();
  private static Map barCache2 = new HashMap();
  static Map barCache = Collections.synchronizedMap(new HashMap());
  private static Map barCountCache = new HashMap();
  
  static boolean loaded = false; //true if some data has been loaded

  // Set while reloadChangedFiles() is running
  private static boolean migrated = false;
  // Local data files by instrument key
  static Map adjustmentCache = Collections.synchronizedMap(new HashMap());
  private static InstrumentListener instrumentListener = new InstrumentChangeListener();
  
  static final short DEFAULT_STEP = 4;
  static final short FIELD_LONG_CODE = 11;
  static final short ASK_SIZE_FIELD_ID = 9;
  
  private static ActiveRequestList lock = new ActiveRequestList();
  
  
  static void clearCache(MWInstrument inst) {
    synchronized (lock) {
      lock.clear();
    }
    if (inst == null) {
      List svcTypes = new ArrayList();
      // The null service type is included so the directory without a service is removed too.
      svcTypes.add(null);
      for (Iterator it = AccountService.getConnections().iterator(); it.hasNext();) {
        ServiceConnection sc = (ServiceConnection) it.next();
        DataService svc = sc.getService();
        if (svc != null && !svcTypes.contains(svc.getServiceType()))
          svcTypes.add(svc.getServiceType());
      }
      File dir = new File(Workspace.getWorkingDir(), "historical_data");
      if (!dir.exists()) {
        File oldDir = new File(Workspace.getWorkingDir(), "tick_data");
        if (oldDir.exists()) {
          CommonUtils.LOG.info("HistData::getDataDir() renaming tick_data to historical_data");
          // If the rename fails, the old tick_data directory is used as it is.
          dir = (oldDir.renameTo(dir) ? dir : oldDir);
        }
        else dir.mkdir();
      }
      for (Enums$ServiceType svcType : (List<Enums$ServiceType>) svcTypes) 
        CommonUtils.deleteRecursively(new File(dir, AccountService.getServiceDirName(svcType)));
      synchronized (barCache2) {
        barCache2.clear();
        barSizeCache.clear();
      }
      clearCaches();
    }
    else {
      String key = inst.getKey();
      // The key is taken before switching to the active contract, so both the continuous key and
      // the contract key are dropped from barCountCache.
      if (inst.isCustomContinuous())
        inst = inst.getActiveContract();
      File dataDir = getDataDir2(inst);

      //Delete bar files
      CommonUtils.deleteRecursively(dataDir);
      
      synchronized (barCache2) {
        // 0 is ticks; the rest are the bar sizes in minutes that the store accepts, each kept with
        // and without back adjustment.
        for (int barSize : new int[] {0, 1, 5, 30, 2 * 60, 24 * 60}) {
          for (boolean backAdj : new boolean[] {true, false}) {
            String ckey = AccountService.getCacheKey(inst, barSize, backAdj);
            barCache2.remove(ckey);
            barSizeCache.remove(ckey);
          }
        }
      }
      synchronized (pendingLoads) { 
        for (int barSize : new int[] {0, 1, 5, 30, 2 * 60, 24 * 60}) {
          pendingLoads.remove(AccountService.getCacheKey(inst, barSize, true));
          pendingLoads.remove(AccountService.getCacheKey(inst, barSize, false));
        }
      }

      synchronized (barCountCache) {
        barCountCache.remove(key);
        barCountCache.remove(inst.getKey());
      }
    }
  } 

  public static void updateBars2(MWInstrument inst, List barData, boolean backAdjust) {
    if (CommonUtils.isEmpty(barData)) return;

    BarData bar1 = (BarData) barData.get(0);
    int resolution = bar1.getBarSize().getIntervalMinutes();
    if (!CommonUtils.contains(resolution, new Object[] {1440, 2*60, 30, 5, 1})) {
      CommonUtils.LOG.warning("HistData::updateBars() invalid bar size: " + resolution);
      return;
    }

    // Adjusted bars are stored under the underlying contract, not the custom continuous
    // instrument.
    if (inst != null && inst.isCustomContinuous()) {
      DataRequest req = new DataRequest(null, inst, resolution, backAdjust);
      BackAdjustState st = findAdjustment(inst, req, bar1.getStartTime());
      if (st.instrument != null) {
        barData = applyAdjustment(barData, st);
        inst = st.instrument;
        bar1 = (BarData) barData.get(0);
      }
    }

    //Synchronize on the cache key while the files are read, merged and rewritten
    synchronized (getCacheKey(inst, resolution, backAdjust)) {
      long start = getIntervalStart(resolution, bar1.getStartTime());
      long end = getIntervalEnd(resolution, ((BarData) barData.get(barData.size() - 1)).getStartTime());

      List existing = new ArrayList();
      File dataDir = getDataDir2(inst);
      while (start < end) {
        File file = getDataFile(dataDir, inst, resolution, start, backAdjust);
        // The start advances before the exists test, so skipping a missing file cannot loop
        // forever.
        start = getIntervalEnd(resolution, start);
        if (!file.exists()) continue; // File does not exist
        loadBars(inst, existing, file);
      }
      
      //Merge the two lists
      TreeSet merged = new TreeSet(barData);
      merged.addAll(existing);

      writeBars(inst, new ArrayList(merged), resolution, backAdjust);
    }
  }
  
  private static void writeBars(MWInstrument inst, List bars, int barSize, boolean fullDay) {
    File dataDir = getDataDir2(inst);
    
    int idx = 0;
    // The bars must be sorted by start time. Each pass takes the run of bars inside one interval
    // file and consumes at least one bar, so the loop ends.
    while (idx < bars.size()) {
      long intVal = getIntervalStart(barSize, ((BarData) bars.get(idx)).getStartTime());
      long intEnd = getIntervalEnd(barSize, intVal);
      List data = new ArrayList();
      while (idx < bars.size() && ((BarData) bars.get(idx)).getStartTime() < intEnd)
        data.add((BarData) bars.get(idx++));
      File f = getDataFile(dataDir, inst, barSize, intVal, fullDay);
      TickFileReader reader = readHeaderFile(f);

      //Use the bar times as limits for pending files and for intervals that are not over yet
      long maxStart = intEnd;
      if ((reader.pending && reader.hasAsk) || maxStart > AccountService.currentTime()) {
        BarData lastBar = (BarData) data.get(data.size() - 1);
        maxStart = lastBar.getEndTime();
      }
      long minStart = intVal;
      if (reader.pending && reader.hasBid) {
        BarData firstBar = (BarData) data.get(0);
        minStart = firstBar.getStartTime();
      }
      
      writeIntervalBars(inst, data, dataDir, barSize, minStart, maxStart, true, fullDay);
    }    
  }

  public static void deleteBars2(MWInstrument inst, List bars, boolean fullDay)  {
    if (CommonUtils.isEmpty(bars)) return;

    BarData bar1 = (BarData) bars.get(0);
    int barSize = bar1.getBarSize().getIntervalMinutes();
    if (!CommonUtils.contains(barSize, new Object[] {1440, 2*60, 30, 5, 1})) {
      CommonUtils.LOG.warning("HistData::deleteBars() invalid bar size: " + barSize);
      return;
    }

    // Only the target contract is swapped. Bars are matched for deletion by start time alone, so
    // no adjustment is applied to them.
    if (inst != null && inst.isCustomContinuous()) {
      DataRequest req = new DataRequest(null, inst, barSize, fullDay);
      BackAdjustState st = findAdjustment(inst, req, bar1.getStartTime());
      if (st.instrument != null) 
        inst = st.instrument;
    }

    //Synchronize on the cache key while the files are read, merged and rewritten
    synchronized (getCacheKey(inst, barSize, fullDay)) {
      long start = getIntervalStart(barSize, bar1.getStartTime());
      long end = getIntervalEnd(barSize, ((BarData) bars.get(bars.size() - 1)).getStartTime());

      List existing = new ArrayList();
      File dataDir = getDataDir2(inst);
      while (start < end) {
        File file = getDataFile(dataDir, inst, barSize, start, fullDay);
        start = getIntervalEnd(barSize, start);
        if (!file.exists()) continue; // File does not exist
        loadBars(inst, existing, file);
      }
      
      Set deleteTimes = new HashSet();
      for (Iterator iter = bars.iterator(); iter.hasNext();) {
        BarData bar = (BarData) iter.next();
        deleteTimes.add(bar.getStartTime());
      }
      
      List merged = new ArrayList();
      // The TreeSet sorts and removes duplicates from the loaded bars before the deleted start
      // times are filtered out.
      for (Iterator iter = new TreeSet(existing).iterator(); iter.hasNext();) {
        BarData bar = (BarData) iter.next();
        if (!deleteTimes.contains(bar.getStartTime()))
          merged.add(bar);
      }

      //Write the remaining bars from the merged list
      if (!merged.isEmpty())
        writeBars(inst, merged, barSize, fullDay);
      
      //If no data was left for a particular interval, delete the file.
      long intVal = getIntervalStart(barSize, bar1.getStartTime());
      // Each interval in the range with no remaining bar has its file removed, and the file cache
      // is invalidated only after a successful delete.
      while (intVal < end) {
        long intEnd = getIntervalEnd(barSize, intVal);
        
        boolean found = false;
        for (Iterator iter = merged.iterator(); iter.hasNext();) {
          BarData bar = (BarData) iter.next();
          if (bar.getStartTime() >= intVal && bar.getStartTime() < intEnd) {
            found = true;
            break;
          }
        }
        
        if (!found) {
          File f = getDataFile(dataDir, inst, barSize, intVal, fullDay);
          if (f.exists())
            if (f.delete())
              invalidateFileCache(dataDir, barSize);
        }
        
        intVal = intEnd;
      }
      
      
    }
  }

  public static void reloadChangedFiles() {
    if (!CommonUtils.isEmpty(adjustmentCache) && !migrated) {
      migrated = true;
      try {
        // Iterate over a snapshot of the keys
        List keys = new ArrayList(adjustmentCache.keySet());
        for (Iterator iter = keys.iterator(); iter.hasNext(); ) {
          String key = (String) iter.next();
          InstrumentFiles data = (InstrumentFiles) adjustmentCache.get(key);
          MWInstrument inst = MWInstrument.byKey(key);
          if (inst == null) continue;
          
          List files = data.getFiles();
          for (Iterator it = files.iterator(); it.hasNext();) {
            BarFile bf = (BarFile) it.next();
            File f = bf.getFile();
            if (f != null && f.exists() && f.lastModified() > bf.getLoadedTime(bf.getIntervalMinutes())) {
              try {
                if (loadLocalData2(inst, bf.getIntervalMinutes(), bf)) {
                  List graphs = ChartModel.getAllGraphs();
                  for (Iterator git = graphs.iterator(); git.hasNext();) {
                    ChartModel graph = (ChartModel) git.next();
                    // Charts are matched by instrument identity.
                    if (graph.getChart().getInstrument() != inst) continue;
                    graph.reloadDataAsync();
                  }
                }
              }
              catch (Exception e) {e.printStackTrace();}
            }
          }
        }
      }
      finally {
        migrated = false;
      }
    }
  }

  /**
   * Loads the local data file for the given bar size if it has changed since it was last loaded.
   */
  static void loadLocalData(MWInstrument inst, int barSize) {
    InstrumentFiles data = getInstrumentFiles(inst);
    if (data == null) return;

    BarFile found = null;
    for (Iterator it = data.getFiles().iterator(); it.hasNext();) {
      BarFile bf = (BarFile) it.next();
      if (bf.getIntervalMinutes() != barSize) continue;
      File f = bf.getFile();
      if (f == null || !f.exists()) continue;
      // When an exact bar-size file exists and is up to date, the search for other files is
      // skipped.
      if (f.lastModified() <= bf.getLoadedTime(barSize)) return; // Already up to date
      found = bf;
      break;
    }
    if (found == null) {
      //First pass: non EldeRio files without a bar size, second pass: files whose bar size divides the requested one
      for (int pass = 0; pass < 2 && found == null; pass++) {
        for (Iterator it = data.getFiles().iterator(); it.hasNext();) {
          BarFile bf = (BarFile) it.next();
          boolean noInterval = bf.getIntervalMinutes() <= 0;
          // The noInterval test short-circuits before the modulo, so a file with interval 0 never
          // divides by zero. For example, with barSize 30, a 5-minute file qualifies but a
          // 20-minute file does not (30 % 20 = 10).
          if ((pass == 0 ? !noInterval || CommonUtils.same(bf.getFormat(), "MS") : noInterval)
              || !noInterval && (bf.getIntervalMinutes() > barSize || barSize % bf.getIntervalMinutes() != 0)) continue;
          File f = bf.getFile();
          if (f != null && f.exists() && f.lastModified() > bf.getLoadedTime(barSize)) {
            found = bf;
            break;
          }
        }
      }
      if (found == null) return;
    }
    loadLocalData2(inst, barSize, found);
  }
  
  /**
   * If no data is found then false is returned. 
   * @param inst
   * @param barSize
   * @param bf 
   * @return
   */
  static boolean loadLocalData2(MWInstrument inst, int barSize, BarFile bf) {
    List data = new ArrayList();

    File file = bf.getFile();
    if (CommonUtils.same(bf.getFormat(), "MS")) {
      CommonUtils.LOG.info("HistData::loadLocalData() reading new EldeRio data for: " + inst.getKey() + " file: " + file.getName() + " barSize: " + barSize);
      data = new ArrayList(BarFactory.readEldeRio(file, inst, BarSize.getBarSize(Enums$BarSizeType.LINEAR, bf.getIntervalMinutes()), bf.getStart(), bf.getEnd()));
    }
    else {
      CommonUtils.LOG.info("HistData::loadLocalData() reading new CSV data for: " + inst.getKey() + " file: " + file.getName() + " barSize: " + barSize);
      TimeZone tz = (bf.getTimeZone() == null ? TimeZone.getDefault() : bf.getTimeZone());
      data = new ArrayList(BarFactory.readCsv(file, inst, tz));
    }
    // The file is marked loaded before the empty check, so a file that yields no bars is not read
    // again until its modification time changes.
    bf.markLoaded(barSize, file.lastModified());
    loaded = true;

    if (CommonUtils.isEmpty(data))
      return false;

    // The first bar's size decides the conversion. For example, 5-minute data requested at 30
    // minutes is resampled six to one.
    int barSz = ((BarData) data.get(0)).getBarSize().getIntervalMinutes();
    if (barSz > barSize) {
      data = new ArrayList(); //Can't create a bigger bar size from small
    }
    else if (barSz < barSize) {
      if (!CommonUtils.isMultiple(barSize, barSz)) {
        data = new ArrayList(); //Can't create between non-multiple bar sizes
      }
      else {
        data = BarFactory.resample(data, barSz, barSize, false, inst, inst.getTradingHours(), AccountService.currentTime());
      }
    }

    //We need to ensure that updates to cache key are serialized across all threads
    //to avoid overwriting bar data.  This is because store data does read/merge/write
    //so if two threads were updating at same time, one would overwrite the other.
    synchronized (getCacheKey(inst, barSize, false)) {
      importData2(inst, data, false, true);
      if (barSize == 1440 && AccountService.needsDailyMigration(inst)) {
        importData2(inst, data, false, false);
      }
    }

    return true;    
  }
  

  public static void writeTicks2(MWInstrument inst, List ticks, long onDate, boolean forced) {
    if (CommonUtils.isEmpty(ticks)) return;

    long lastTS = ((MarketTick) ticks.get(ticks.size() - 1)).getTime();
    long startHr = CommonUtils.startOfHour(onDate);
    long endHr = CommonUtils.startOfHour(lastTS);
    
    //Determine the hour to write, nothing is written if the range is empty
    if (startHr < onDate && ((MarketTick) ticks.get(0)).getTime() > startHr)
      startHr += 3600000;
    if (endHr <= startHr && lastTS > startHr)
      endHr += 3600000;
    if (startHr >= endHr)
      return;

    synchronized (getCacheKey(inst, 0, false)) {
      File dataDir = getDataDir2(inst);
      writeTicks3(inst, ticks, dataDir, startHr, !forced);
      
      long limit = getDataEnd(null, inst, 0, false);
      // A limit of -1 also returns without setting one.
      if (limit == -1 || limit <= ((MarketTick) ticks.get(0)).getTime()) return; //Only update if it is less than current

      // This lowers the tick history limit to the first tick written.
      setHistoryLimit2(inst, 0, ((MarketTick) ticks.get(0)).getTime(), false);
    }
  }

  /**
   * Saves live ticks to the hourly tick files.
   * @param feedTime time when the ticks came in
   */
  public static void saveLiveTicks(MWInstrument inst, List incomingTicks, long feedTime) {
    if (CommonUtils.isEmpty(incomingTicks)) return;
    if (!AccountService.supportsTickSave(inst)) return;
    if (!AppConfig.getHistDataSettings().isSaveLiveTS()) return;

    //Keep only ticks within 10 hours of now that are inside the trading hours
    long now = AccountService.currentTime();
    long minTS = now - 10 * 3600000;
    long maxTS = now + 10 * 3600000;
    List ticks = new ArrayList(incomingTicks.size());
    for (Iterator iter = incomingTicks.iterator(); iter.hasNext();) {
      MarketTick tick = (MarketTick) iter.next();
      long ts = tick.getTime();
      if (ts < minTS || ts > maxTS) continue;
      if (!inst.isInsideTradingHours(ts, false)) continue;
      ticks.add(tick);
    }
    if (CommonUtils.isEmpty(ticks))
      return;

    //Only one thread at a time reads and rewrites the tick files
    synchronized (getCacheKey(inst, 0, false)) {
      long first = ((MarketTick)ticks.get(0)).getTime();
      long last = ((MarketTick)ticks.get(ticks.size() - 1)).getTime();
      long firstHr = CommonUtils.startOfHour(first);
      long lastHr = CommonUtils.startOfHour(last);
      // This rounds up to the hour boundary after the last tick, unless it falls exactly on the
      // hour. For example, ticks from 09:58 to 10:03 give firstHr 09:00 and lastHr 11:00.
      if (lastHr < last) lastHr += 3600000;//If we go into next hour period, inc one hour

      // 10000 ms: a first tick more than 10 seconds after the hour start (or after the pending
      // header's sequence) means that hour was not captured from its beginning.
      int maxIntSz = 10000;
      File dataDir = getDataDir2(inst);
      TickFileReader tfr = readHeaderFile(new File(dataDir, firstHr + ".tick_data"));
      int writes = 0;
      if (!tfr.pending) {
        //Skip the first hour unless it was fed live from its start
        if (first - firstHr > maxIntSz || feedTime <= 0 || feedTime > firstHr)
          firstHr += 3600000;
        if (firstHr == lastHr) return;
        for (long hr = firstHr; hr < lastHr; hr += 3600000) {
          // Each call writes at most 10 hourly files.
          if (++writes > 10) break;
          boolean bfwd = false;
          // The final hour of the range (hr == lastHr - 1h) always gets false. For example, with
          // lastHr 12:00, the 11:00 hour gets false, 10:00 gets true once the last tick is at or
          // after 11:00, and earlier hours get true.
          if (hr < lastHr - 3600000) {
            if (hr < lastHr - (2*3600000)) bfwd = true;
            else if (last >= lastHr - 3600000)  bfwd = true;
          }
          writeTicks3(inst, ticks, dataDir, hr, bfwd);
        }
      }
      else {
        if (first - tfr.sequence > maxIntSz)
          firstHr += 3600000;
        for (long hr = firstHr; hr < lastHr; hr += 3600000) {
          if (++writes > 10) break;
          // Hours are written only while the pending header's sequence is more than one second
          // before the last tick. The header is read once, so the test is the same for every hour.
          if (tfr.sequence < last - 1000) {
            boolean bfwd = false;
            if (hr < lastHr - 3600000) {
              if (hr < lastHr - (2*3600000)) bfwd = true;
              else if (last >= lastHr - 3600000)  bfwd = true;
            }
            writeTicks3(inst, ticks, dataDir, hr, bfwd);
          }
        }
      }
    }
  }
  

  public static void importBars(MWInstrument inst, List bars, boolean backAdjusted) {
    importData2(inst, bars, backAdjusted, true);
  }

  public static void importData2(MWInstrument inst, List bars, boolean backAdjusted, boolean storeFile) {
    if (CommonUtils.isEmpty(bars)) return;

    BarData bar1 = (BarData) bars.get(0);
    int resolution = bar1.getBarSize().getIntervalMinutes();
    if (!CommonUtils.contains(resolution, new Object[] {1440, 2*60, 30, 5, 1})) {
      CommonUtils.LOG.warning("HistData::importData() invalid bar size: " + resolution);
      return;
    }

    //Sort the bars if they are not in order
    if (((BarData) bars.get(bars.size() - 1)).getEndTime() < bar1.getStartTime()) {
      Collections.sort(bars);
      bar1 = (BarData) bars.get(0);
    }
    
    // Back-adjusted files are used only when storing to file and the instrument supports dual
    // store.
    boolean fileBackAdj = storeFile && AccountService.supportsDualStore(inst);
    //Synchronize on the cache key while the files are read, merged and rewritten
    synchronized (getCacheKey(inst, resolution, fileBackAdj)) {
      updateIntervals(inst, bars, resolution, bar1.getStartTime(), ((BarData) bars.get(bars.size() - 1)).getEndTime(), backAdjusted, storeFile);

      long limit = getDataEnd(null, inst, resolution, fileBackAdj);
      // A limit of -1 means none is recorded. Local-only instruments get a limit set at the first
      // bar in that case, while others stay at -1. Both move the limit back when it is later than
      // the first bar.
      if (inst.isLocalDataOnly()) {
        //Only if it is smaller
        if (limit == -1 || limit > bar1.getStartTime())
          setHistoryLimit2(inst, resolution, bar1.getStartTime(), fileBackAdj);
      }
      else {
        //Only if it is more
        if (limit == -1 || limit <= bar1.getStartTime()) return;
        setHistoryLimit2(inst, resolution, bar1.getStartTime(), fileBackAdj);
      }
    }

  }

  
  
  public static long getTickDataEnd(MWInstrument instrument) {
    return getDataEnd(null, instrument, 0, false);
  }
  
  public static long getBarDataEnd(MWInstrument instrument, int barSize, boolean backAdjusted) {
    return getDataEnd(null, instrument, barSize, backAdjusted);
  }
  
  public static long getDataEnd(RollContext ctx, MWInstrument instrument, int barSize, boolean backAdjusted) {
    // A negative bar size is treated as 0, meaning ticks.
    if (barSize < 0) barSize = 0;
    int intervalMinutes = BarFactory.getIntervalMinutes(barSize, instrument, backAdjusted);
    // Continuous futures with an active roll method report a fixed lookback instead of the stored
    // limit. It uses 365.25-day years: 50 years = 1,577,880,000,000 ms and 20 years =
    // 631,152,000,000 ms.
    if (intervalMinutes > 0 && !SymbolUtil.isCustomSymbol(instrument) && instrument.isFuture() && instrument.supportsContinuousContracts()) {
      RollSettings set = instrument.getRollSettings(ctx == null ? null : ctx.getRollContextKey());
      Enums$RollMethod meth = set == null ? null : set.getRollMethod();
      if (!CommonUtils.contains(meth, new Object[] {null, Enums$RollMethod.NONE})) {
        if (instrument.isBarChart())
          return AccountService.currentTime() - 1577880000000L; // 50 years
        else if (intervalMinutes >= 1440)
          return AccountService.currentTime() - 1577880000000L; // 50 years
        else
          return AccountService.currentTime() - 631152000000L; // 20 years
      }
    }
    return getHistoryLimit(instrument, barSize, backAdjusted);
  }
  
  
}
