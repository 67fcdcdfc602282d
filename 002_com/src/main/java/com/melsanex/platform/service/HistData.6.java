package com.melsanex.platform.service;

import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums$RollMethod;
import com.melsanex.platform.common.Enums$ServiceType;
import com.melsanex.platform.databean.InstrumentListener;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums$BarSizeType;
import com.melsanex.platform.service.history.ServiceEvent;
import app.bars.Bar2;
import app.bars.TickData;
import replay.DataContext2;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class HistData {
  // The four header constants are fixed values read from or written to data files; changing any of
  // them makes existing files unreadable.
  static int FORMAT_ID_A = 847362966;
  static int FORMAT_FLOAT_RECORDS = 847362967;
  private static int FORMAT_ID_C = 847362968;
  
  
  private static int FILE_FORMAT_VERSION = 382737892;

  // Record sizes are byte lengths of one stored record; readers step through files by these sizes,
  // so they must match the writer exactly.
  static final short RECORD_VERSION = 1;
  static final short TICK_RECORD_SIZE = 9;
  static final short BAR_RECORD_SIZE = 12;
  static final short HEADER_FIELD_SIZE = 4;
  static final short EXTENDED_TICK_RECORD_SIZE = 11;

  // Synchronized wrapper, so single get/put calls need no extra lock; iteration over it still
  // does.
  static Map fileCache = Collections.synchronizedMap(new HashMap());

  static boolean initialized = false;
  private static boolean cleared = false;

  private static FileCacheLock cacheLock = new FileCacheLock();

  // A null instrument wipes the stored data of every connected service plus the null-service
  // directory, then clears all caches; a non-null one removes only that instrument's directory and
  // its cache entries.
  static void deleteLocalData(MWInstrument instrument) {
    // The lock is reset before any file is deleted, so readers holding cached file state start
    // over.
    synchronized(cacheLock) {
      cacheLock.reset();
    }
    if(instrument == null) {
      List<Enums$ServiceType> sources = new ArrayList<>();
      // Null stands for the data directory not tied to any service, so it is always deleted too.
      sources.add(null);
      for (ServiceConnection connection : ServiceManager.getConnections()) {
        ServiceEvent service = connection.getService();
        if (service != null && !sources.contains(service.getServiceType()))
          sources.add(service.getServiceType());
      }
      File dir = new File(Workspace.getWorkingDir(), "historical_data");
      // An older tick_data directory is renamed rather than deleted, so its contents end up under
      // historical_data and are removed by the loop below.
      if (!dir.exists()) {
        File d = new File(Workspace.getWorkingDir(), "tick_data");
        if (d.exists()) {
          Util.log.info("HistData::getDataDir() renaming tick_data to historical_data");
          d.renameTo(dir);
        } else {
          dir.mkdir();
        }
      }
      for (Enums$ServiceType src : sources) {
        Util.deleteDirectory(new File(dir, ServiceManager.getDataDirName(src)));
      }
      clearCaches();
    }else{
      // Custom continuous instruments store their data under the active contract, so that is the
      // directory and the keys that get cleared.
      if(instrument.isCustomContinuous()) {
        instrument = instrument.getActiveContract();
      }
      Util.deleteDirectory(getDataDir2(instrument));
      synchronized(barFileCache) {
        // Both the local and the service key of every stored bar size are removed; 0 is the tick
        // store.
        for(int barSize : new int[] { 0, 1, 5, 30, 120, 1440}) {
          String key = ServiceManager.getHistoryKey(instrument, barSize, true);
          barFileCache.remove(key);
          cachedHeaders.remove(key);
          dataFileCache.remove(key);
          averageRangeTicksCache.remove(key);

          key = ServiceManager.getHistoryKey(instrument, barSize, false);
          barFileCache.remove(key);
          cachedHeaders.remove(key);
          dataFileCache.remove(key);
          averageRangeTicksCache.remove(key);
        }
      }
    }
  }


  // Merges srcBars into the stored bars for the periods they cover, with incoming bars replacing
  // stored ones that compare equal. All srcBars are taken to share the bar size of the first one
  // and to be sorted by time.
  public static void updateBars2(MWInstrument instrument, List<Bar2> srcBars, boolean localData) { 
    if(Util.isEmpty(srcBars)) return;
    Bar2 srcBar = srcBars.get(0);
    int barSize = srcBar.getBarSize().getIntervalMinutes();
    if (!Util.in(barSize, 1440, 120, 30, 5, 1)) {
      Util.log.warning("HistData::updateBars() invalid bar size: " + barSize);
      return;
    }

    // Locks on the cache key so that concurrent merges or deletes for the same instrument, size
    // and source cannot interleave their read-modify-write.
    synchronized(cacheKey(instrument, barSize, localData)){
      long start = getHistoryStart2(barSize, srcBar.getStartTime());
      // End is the start of the period after the last bar, so the file holding the last bar is
      // read as well.
      long end = nextPeriodStart(barSize, srcBars.get(srcBars.size()-1).getStartTime());
      List<Bar2> destBars = new ArrayList<>();
      File dir = getDataDir2(instrument);
      while(start < end) {
        File file = getDataFile(dir, instrument, barSize, start, localData);
        if(file.exists()) loadBars(instrument, destBars, file);
        start = nextPeriodStart(barSize, start);
      }
      TreeSet<Bar2> set = new TreeSet<>(destBars);
      // Removing first is needed because addAll keeps an element already in a TreeSet; this way
      // the new version of an equal bar wins.
      set.removeAll(srcBars);
      set.addAll(srcBars);
      List<Bar2> newBars = new ArrayList<>(set);
      writeBarsRange(instrument, newBars, barSize, newBars.get(0).getStartTime(), newBars.get(newBars.size()-1).getEndTime(), true, localData);
    }
  }

  // Removes srcBars from stored data for the periods they touch and rewrites the rest. When
  // nothing is left, no file is rewritten and the old files stay as they were.
  public static void deleteBars2(MWInstrument instrument, List<Bar2> srcBars, boolean localData) { 
    if(Util.isEmpty(srcBars)) return;
    Bar2 srcBar = srcBars.get(0);
    int barSize = srcBar.getBarSize().getIntervalMinutes();
    if (!Util.in(barSize, 1440, 120, 30, 5, 1)) {
      Util.log.warning("HistData::deleteBars() invalid bar size: " + barSize);
      return;
    }

    synchronized(cacheKey(instrument, barSize, localData)){
      long start = getHistoryStart2(barSize, srcBar.getStartTime());
      long end = nextPeriodStart(barSize, srcBars.get(srcBars.size()-1).getStartTime());
      List<Bar2> destBars = new ArrayList<>();
      File dir = getDataDir2(instrument);
      while(start < end) {
        File file = getDataFile(dir, instrument, barSize, start, localData);
        if(file.exists()) loadBars(instrument, destBars, file);
        start = nextPeriodStart(barSize, start);
      }
      TreeSet<Bar2> set = new TreeSet<>(destBars);
      set.removeAll(srcBars);
      List<Bar2> newBars = new ArrayList<>(set);
      if(!Util.isEmpty(newBars)) {
        // The range starts at the first deleted bar, not the first surviving one, so periods
        // emptied by the delete are rewritten too.
        writeBarsRange(instrument, newBars, barSize, srcBar.getStartTime(), newBars.get(newBars.size()-1).getEndTime(), true, localData);
      }
    }
  }


  // Re-imports a local file only when it is newer than the timestamp recorded for this bar size. A
  // source of the exact size wins; if that source is unchanged, nothing happens and no other
  // source is tried.
  static void loadLocalData2(MWInstrument instrument, int barSize) {
    DataSourceList dsl = getLocalData(instrument);
    if(dsl==null) return;

    ImportSettings impSettings = null;
    for(ImportSettings is : dsl.getSources()) {
      if(is.getBarSize()!=barSize) continue;
      File f = is.getFile();
      if((f==null) || !f.exists()) continue;
      if(f.lastModified()<=is.getTimestamp(barSize)) return;
      impSettings = is;
      break;
    }
    if(impSettings==null) {
      for(ImportSettings is : dsl.getSources()) {
        // Fallback: any source with a positive bar size, converted below if its size divides the
        // requested one.
        if(is.getBarSize()<=0) continue;
        File f = is.getFile();
        if((f==null) || !f.exists()) continue;
        if(f.lastModified()<=is.getTimestamp(barSize)) continue;
        impSettings = is;
        break;
      }
      if(impSettings==null) return;
    }

    List<Bar2> bars = new ArrayList<>();

    File f = impSettings.getFile();
    if(Util.compare(impSettings.getType(), "MS")) {
      Util.log.info("HistData::loadLocalData() reading new EldeRio data for: " + instrument.getKey() + " file: " + f.getName() + " barSize: " + barSize);
      List<Bar2> bars2 = ChartUtil.readEldeRio(f, instrument, BarSize.getBarSize(Enums$BarSizeType.LINEAR, impSettings.getBarSize()), impSettings.getRequestLimit(), impSettings.getFetchCount());
      bars = new ArrayList<>(bars2);
    }else {
      Util.log.info("HistData::loadLocalData() reading new CSV data for: " + instrument.getKey() + " file: " + f.getName() + " barSize: " + barSize);
      TimeZone tz = impSettings.getTimeZone()==null?TimeZone.getDefault():impSettings.getTimeZone();
      List<Bar2> bars2 = ChartUtil.readCsv(f, instrument, tz);
      bars = new ArrayList<>(bars2);
    }
    // The timestamp is stored before the bars are checked, so a file that cannot be converted is
    // not read again until it changes.
    impSettings.setTimestamp(barSize, f.lastModified());
    initialized = true;

    if(!Util.isEmpty(bars)) {
      int srcBarSize = bars.get(0).getBarSize().getIntervalMinutes();
      // Coarser data cannot be split into finer bars, and sizes that are not multiples cannot be
      // combined (for example 30 into 120 works, 30 into 45 does not), so both give an empty
      // import.
      if(srcBarSize>barSize) {
        bars = new ArrayList<>();
      }else if(srcBarSize<barSize){
        if(!Util.isMultipleOf(barSize, srcBarSize)) {
          bars = new ArrayList<>();
        }else {
          List<Bar2> newBars = ChartUtil.convertBars(bars, srcBarSize, barSize, false, instrument, instrument.getTradingHours(), ServiceManager.getCurrentTime());
          bars = newBars;
        }
      }
    }

    synchronized(cacheKey(instrument, barSize, false)){
      importData2(instrument, bars, false, true);
      // Daily bars that are shared are also written to the service store, without overwriting it.
      if(barSize==1440 && ServiceManager.isDailyDataShared(instrument)) {
        importData2(instrument, bars, false, false);
      }
    }
  }


  // Writes ticks in whole-hour files from the hour of earliest up to the hour of the last tick.
  // For example, earliest 10:20 with the first tick at 10:25 gives a start of 11:00, since 10:00
  // to 10:20 is not covered.
  public static void importHourlyTicks(MWInstrument instrument, List<TickData> ticks, long earliest, boolean localData) {
    if(Util.isEmpty(ticks)) return;

    long liveDataTime = ticks.get(ticks.size()-1).getTime();

    long startTime = Util.roundHour(earliest);
    long endTime = Util.roundHour(liveDataTime);

    if(startTime < earliest && ticks.get(0).getTime()>startTime) startTime += 1000*60*60;
    // An hour still in progress is written when ticks reach past its start.
    if(endTime <= startTime && liveDataTime > startTime) endTime += 1000*60*60;

    if(startTime >= endTime) return;// nothing to import

    synchronized(cacheKey(instrument, 0, false)){
      writeTicks2(instrument, ticks, getDataDir2(instrument), startTime, !localData);

      long histStart = getHistoryStart(null, instrument, 0, false);
      if(histStart==-1) return;
      // Moves the stored history limit back when the imported ticks go earlier than it.
      if(histStart>ticks.get(0).getTime()) {
        setHistoryLimit2(instrument, 0, ticks.get(0).getTime(), false);
      }
    }
  }


  // Saves live ticks into hourly files. Ticks outside trading hours are removed from the caller's
  // list in place.
  public static void saveLiveTicks(MWInstrument instrument, List<TickData> ticks, long earliest) {
    if(Util.isEmpty(ticks) || !ServiceManager.isTickHistorySupported(instrument) || !AppConfig.getHistDataSettings().isSaveLiveTS()) 
      return;
    for(TickData tick : new ArrayList<>(ticks)) {
      if(!instrument.isInsideTradingHours(tick.getTime(), false)) {
        ticks.remove(tick);
      }
    }
    if(Util.isEmpty(ticks)) return;
    synchronized(cacheKey(instrument, 0, false)){
      long firstTime = ticks.get(0).getTime();
      long lastTime = ticks.get(ticks.size()-1).getTime();
      // Batches whose ticks lie more than 10 hours from the current time are ignored.
      if(firstTime < ServiceManager.getCurrentTime() - 10*60*60*1000) return;
      if(lastTime > ServiceManager.getCurrentTime() + 10*60*60*1000) return;

      long startTime = Util.roundHour(firstTime);
      long endTime = Util.roundHour(lastTime);
      if(endTime < lastTime) endTime += 1000*60*60;

      // At most 10 hourly files per call. A gap over 10 seconds to the previous data means the
      // first hour would be partial, so it is skipped.
      final int MAX_WRITE = 10;
      final int MIN_GAP_MS = 10*1000;
      int writeCount = 0;

      File dir = getDataDir2(instrument);

      File file = new File(dir, (startTime)+".tick_data");
      DataFileReader reader = readFileHeader(file);

      if(!reader.ready) {
        // With no file for the first hour, that hour is skipped unless the ticks begin within 10
        // seconds of it and earliest shows the feed covered it from the start.
        if(firstTime - startTime > MIN_GAP_MS || earliest <= 0 || earliest > startTime) startTime += 1000*60*60;
        if(startTime==endTime) return;
        for(long time=startTime; time < endTime; time += 1000*60*60) {
          if(++writeCount>MAX_WRITE) break;
          boolean complete = false;
          // An hour counts as complete when it lies two or more hours before endTime, or when it
          // is the second-to-last hour and ticks reach into the final hour.
          if(time < endTime - 1000*60*60) {
            if(time < endTime - 2000*60*60) {
              complete = true;
            }else if(lastTime >= endTime - 1000*60*60) {
              complete = true;
            }
          }
          writeTicks2(instrument, ticks, dir, time, complete);
        }
      }else {
        if(firstTime - reader.prevTime > MIN_GAP_MS) startTime += 1000*60*60;
        for(long time=startTime; time < endTime; time += 1000*60*60) {
          if(++writeCount>MAX_WRITE) break;
          // Nothing newer than the existing file (within a second) means there is nothing to add.
          if(reader.prevTime >= lastTime - 1000) continue;
          boolean complete = false;
          if(time < endTime - 1000*60*60) {
            if(time < endTime - 2000*60*60) {
              complete = true;
            }else if(lastTime >= endTime - 1000*60*60) {
              complete = true;
            }
          }
          writeTicks2(instrument, ticks, dir, time, complete);
        }
      }
    }
  }



  public static void importBars(MWInstrument instrument, List<Bar2> bars, boolean localData) {
    importData2(instrument, bars, localData, true);
  }

  public static void importData2(MWInstrument instrument, List<Bar2> bars, boolean localData, boolean allowOverwrite) {
    if (Util.isEmpty(bars)) return;
    Bar2 firstBar = bars.get(0);
    int barSize = firstBar.getBarSize().getIntervalMinutes();
    if (!Util.in(barSize, 1440, 120, 30, 5, 1)) {
      Util.log.warning("HistData::importData() invalid bar size: " + barSize);
      return;
    }
    // The list is sorted only when it is in descending order, judged by its first and last bars.
    if(bars.get(bars.size()-1).getEndTime() < firstBar.getStartTime()) {
      Collections.sort(bars);
    }

    // This lock key uses allowOverwrite in place of localData, unlike the other callers.
    synchronized(cacheKey(instrument, barSize, allowOverwrite)) {
      writeBarsRange(instrument, bars, barSize, firstBar.getStartTime(), bars.get(bars.size()-1).getEndTime(), localData, allowOverwrite);
      
      long earliest = getHistoryStart(null, instrument, barSize, false);
      // Local-only instruments also set a limit when none exists yet; others only extend an
      // existing one.
      if(instrument.isLocalDataOnly()) {
        if(earliest==-1 || earliest > firstBar.getStartTime()) {
          setHistoryLimit2(instrument, barSize, firstBar.getStartTime(), false);
        }
        return;
      }
      if(earliest!=-1 && earliest > firstBar.getStartTime()) {
        setHistoryLimit2(instrument, barSize, firstBar.getStartTime(), false);
      }
    }
  }


  public static long getEarliestTime(MWInstrument instrument) { return getHistoryStart(null, instrument, 0, false); }
  public static long getEarliestTimeForBarSize(MWInstrument instrument, int barSize, boolean localData) { return getHistoryStart(null, instrument, barSize, localData); }

  public static long getHistoryStart(DataContext2 context, MWInstrument instrument, int barSize, boolean localData) {
    if(barSize<0) barSize = 0;
    int barSize2 = ChartUtil.getStorageBarSize(barSize, instrument, localData);

    // Continuous futures with a roll method get a fixed lookback (about 50 years for bar charts
    // and daily storage, about 20 otherwise) instead of the stored limit.
    if ((barSize2>0) && !SymbolUtil.isSynthetic(instrument) && instrument.isFuture() 
        && ServiceManager.supportsContinuous(instrument)) {
      // limit how far back continuous contracts go
      RollSettings rollSettings = instrument.getRollSettings(context==null?null:context.getRollKey());
      if(Util.in(rollSettings==null?null:rollSettings.getRollMethod(), null, Enums$RollMethod.NONE)) {
        return getHistoryLimit(instrument, barSize, localData);
      }else if(instrument.isBarChart()) {
        return ServiceManager.getCurrentTime() - 1577880000000L; // about 50 years
      }else if(barSize2>=1440){
        return ServiceManager.getCurrentTime() - 1577880000000L; // about 50 years
      }else {
        return ServiceManager.getCurrentTime() - 631152000000L; // about 20 years
      }
    }

    return getHistoryLimit(instrument, barSize, localData);
  }

  private static long getHistoryLimit(MWInstrument instrument, int barSize, boolean localData) {
    if(barSize<0) barSize = 0;
    barSize = ChartUtil.getStorageBarSize(barSize, instrument, localData);
    String key = ServiceManager.getHistoryKey(instrument, barSize, localData);

    synchronized(barFileCache) {
    Long limit = (Long)barFileCache.get(key);
    if(limit!=null) {
      // Recent FENLABEX tick limits are valid only while the last tick falls inside trading hours;
      // otherwise -1 is returned.
      if(key.indexOf(":0:FENLABEX") > 0 && limit > ServiceManager.getCurrentTime()-14*24*60*60*1000) {
        long lastTickTime = getLastTickTime(instrument);
        if(instrument.isInsideTradingHours(lastTickTime, true)) {
          return limit;
        }else {
          return -1;
        }
      }
      return limit;
    }

    // With no entry for this size, a coarser size's limit is used, but only while a service is
    // connected; otherwise the earliest time is read from the files.
    for(int bs : new int[] {1, 5, 30, 120}) {
      if(bs<=barSize) continue;
      limit = (Long)barFileCache.get(ServiceManager.getHistoryKey(instrument, bs, localData));
      if(limit!=null) break;
    }

    ServiceEvent service = ServiceManager.getService(instrument);
    if(service==null || !service.isConnected())
      return findEarliestTime(instrument, barSize, localData);
    return (limit==null)?-1:limit;
    }
  }


  public static void setHistoryLimit2(MWInstrument instrument, int barSize, long histLimit, boolean localData) {
    if(barSize<0) barSize = 0;
    int barSize2 = ChartUtil.getStorageBarSize(barSize, instrument, localData);
    String key = ServiceManager.getHistoryKey(instrument, barSize2, localData);

    synchronized (barFileCache) {
      // An unexpired entry set by setLimitExpiry blocks limit changes for that key; for example a
      // call at time T blocks updates until T plus 2 minutes.
      Long expiry = (Long)dataFileCache.get(key);
      if(expiry!=null ) {
        if(expiry >= ServiceManager.getCurrentTime()) {
          return;
        }else {
          dataFileCache.remove(key);
        }
      }
    }

    long earliest = findEarliestTime(instrument, barSize2, localData);
    // A limit earlier than the stored data is raised to the earliest data time, and tick files
    // starting at least an hour before it are deleted in name order.
    if(histLimit < earliest) {
      Util.log.info("HistData::setHistoryLimit() adjusting limit: " + Util.formatMMDDYYYYHHMMSS(histLimit) +
          " earliest: " + Util.formatMMDDYYYYHHMMSS(earliest));
      histLimit = earliest;
      if(barSize2==0) {
        for(File file : getDataFiles2(instrument, barSize, localData)) {
          long limit = Util.toLong(file.getName().substring(0, file.getName().indexOf('.')));
          if(limit <= histLimit - 60l * 60 * 1000) {
            file.delete();
            continue;
          }
          break;
        }
      }
    }
    // A limit later than existing data is refused, so data already on disk stays inside the limit.
    if((earliest!=-1) && (histLimit!=-1) && (histLimit > earliest)) {
      Util.log.info("HistData::setHistoricalLimit() " + key + " limit is > earliest! " +
          Util.formatMMDDYYYYHHMM(histLimit) + " earliest: " + Util.formatMMDDYYYYHHMM(earliest));
      return;
    }
    if(histLimit!=-1) Util.log.info("HistData::setHistoricalLimit() " + key + " " + Util.formatMMDDYYYYHHMM(histLimit));
    synchronized(barFileCache) {
      // cleared marks the limits as changed since the last load.
      barFileCache.put(key, histLimit==-1?null:histLimit);
      cleared = true;
    }
  }


  private static Map averageRangeTicksCache = new HashMap<>();
  private static Map barFileCache = new HashMap<>();
  private static Map cachedHeaders = new HashMap<>();
  private static Map dataFileCache = new HashMap<>();
 
  
  // Returns the first time found in the headers of the data files, cached per key; -1 when no file
  // has a usable header.
  private static long findEarliestTime(MWInstrument instrument, int barSize, boolean localData) {
    String key = ServiceManager.getHistoryKey(instrument, ChartUtil.getStorageBarSize(barSize, instrument, localData), localData);

    synchronized (cachedHeaders) {
      Long date = (Long)cachedHeaders.get(key);
      if(date!=null) {
        return date;
      }
    }
    File dataDir = getDataDir2(instrument);
    List<File> dataFiles = listDataFiles(dataDir, instrument, barSize, localData);
    if(Util.isEmpty(dataFiles)) return -1;
    long lastTime = -1;
    for(File f : dataFiles) {
      DataFileReader reader = readFileHeader(f);
      if(!reader.ready || reader.nextTime==-1) continue;
      synchronized (cachedHeaders) {
        lastTime = reader.nextTime;
        cachedHeaders.put(key, lastTime);
      }
      return lastTime;
    }

    return -1;
  }
  
  private static void cacheEarliestTime(MWInstrument instrument, int barSize, long earliestTime, boolean localData) {
    long earliest = findEarliestTime(instrument, barSize, localData);
    // Only moves the cached earliest time back, never forward.
    if(earliest!=-1 && earliest<earliestTime) return;
    String key = ServiceManager.getHistoryKey(instrument, barSize, localData);
    
    synchronized (cachedHeaders) {
      cachedHeaders.put(key, earliestTime);
    }
  }
  


  private static long findLatestTime(File dataDir, MWInstrument instrument, int barSize, boolean localData) {
    // loop through files in reverse until we find one with a time stamp
    List<File> dataFiles = listDataFiles(dataDir, instrument, barSize, localData);
    for(File f : Util.reverse(dataFiles)) {
      DataFileReader reader = readFileHeader(f);
      if(!reader.ready || reader.prevTime==-1) continue;
      long lastTime = reader.prevTime;
      return lastTime;
    }
    return -1;
  }
  
  
  private static DataSourceList getLocalData(MWInstrument instrument) {
    return (DataSourceList)syncCache.get(instrument.getKey());
  }

  public static void addLocalData(MWInstrument instrument, ImportSettings importSettings) {
    if(instrument==null || importSettings==null) return;
    DataSourceList dsList = (DataSourceList)syncCache.get(instrument.getKey());
    if(dsList==null) {
      dsList = new DataSourceList();
      syncCache.put(instrument.getKey(), dsList);
      instrument.addListener(instrumentListener);
    }
    dsList.addSource(importSettings);
    initialized = true;
  }

  private static InstrumentListener instrumentListener = new InstrumentChangeListener();

  // Blocks setHistoryLimit2 for this key for two minutes from now.
  public static void setLimitExpiry(MWInstrument instrument, int barSize, boolean localData) {
    if(barSize<0) barSize = 0;
    barSize = ChartUtil.getStorageBarSize(barSize, instrument, localData);
    synchronized(barFileCache) {
      dataFileCache.put(ServiceManager.getHistoryKey(instrument, barSize, localData), ServiceManager.getCurrentTime()+2*60*1000);
    }
  }
  
  static Map syncCache = Collections.synchronizedMap(new HashMap<String, DataSourceList>());
  
  // Loads stored history limits and local-data sources, replacing what the caches held. A parse
  // error prints the data and leaves a cache cleared or partly filled.
  public static void loadCaches() {
    File d = new File(Workspace.getWorkingDir(), "historical_data");
    if(!d.exists()) d.mkdirs();
    File file = new File(d, "historical_limits.json");
    if(file.exists()) {
      String data = Util.readFile(file);
      if(!Util.isEmpty(data)) {
        try {
          JSONArray json = new JSONArray(data);
          synchronized(barFileCache) {
            barFileCache.clear();
            for(JSONObject jo : json.asObjList()) {
              String id = jo.str("key");
              long ts = jo.getLong("ts");
              // A zero limit is logged but still stored.
              if(ts==0) {
                Util.log.warning("readHistoryLimits() limit is 0! " + id);
              }
              barFileCache.put(id, ts);
            }
          }
          cleared = false;
        }catch (Exception e) {
          e.printStackTrace();
          System.err.println(data);
        }
      }
    }
    
    file = new File(ServiceManager.getConfig().getConfigDir(), "local_data.json");
    if(file.exists()) {
      String data = Util.readFile(file);
      if(!Util.isEmpty(data)) {
        try {
          JSONArray json = new JSONArray(data);
          syncCache.clear();
          for(JSONObject jo : json.asObjList()) {
            String key = jo.str("key");
            // Stored keys are converted before use, so older key formats still match instruments.
            key = MWInstrument.convertKey(key);
            JSONObject joData = jo.obj("data");
            if(joData==null) continue;
            syncCache.put(key, new DataSourceList(joData));
            MWInstrument instr = MWInstrument.resolveFromKey(key);
            if(instr!=null) instr.addListener(instrumentListener);
          }
          initialized = false;
        }catch (Exception e) {
          e.printStackTrace();
          System.err.println(data);
        }
      }
    }
  }


}
