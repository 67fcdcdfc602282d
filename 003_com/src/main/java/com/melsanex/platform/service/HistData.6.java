package com.melsanex.platform.service;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.InstrumentListener;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.FeedManager.DataFeed;
import com.melsanex.platform.service.MarketData.Bar2;
import com.melsanex.platform.service.MarketData.QuoteTick;
import com.melsanex.platform.service.services.Service;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;

public class HistData {
  static int FORMAT_SIMPLE = 847362966;
  static int FORMAT_EXTENDED = 847362967;
  private static int FORMAT_DELEGATED = 847362968;
  static Map cacheMap = Collections.synchronizedMap(new HashMap());
  static boolean dataLoaded = false;

  private static boolean barsWriting = false;

  private static SafeList logger = new SafeList();
  private static Map barCache = new HashMap();
  private static Map fileHeaderCache = new HashMap();
  private static Map earliestTimes = new HashMap();
  private static Map pathCache = new HashMap();
  static Map cache = Collections.synchronizedMap(new HashMap());

  private static InstrumentListener instrumentListener = new DefaultInstrumentListener();

  static final short ONE = 1;
  static final short NINE = 9;
  static final short TWELVE = 12;
  static final short FOUR = 4;
  static final short ELEVEN = 11;

  static void clearCache(MWInstrument inst) {
    synchronized(logger) {
      logger.clear();
    }

    if(inst==null) {
      List<Enums.ServiceType> types = new ArrayList<Enums.ServiceType>();
      types.add(null);

      for(ConnectionProvider cp : (List<ConnectionProvider>)AccountService.getConnectionProviders()) {
        Service s = cp.getService();
        if(s==null) continue;
        if(types.contains(s.getServiceType())) continue;
        types.add(s.getServiceType());
      }

      File base = new File(Workspace.getWorkingDir(), "historical_data");
      if(!base.exists()) {
        File old = new File(Workspace.getWorkingDir(), "tick_data");
        if(old.exists()) {
          CommonUtil.logger.info("HistData::getDataDir() renaming tick_data to historical_data");
          old.renameTo(base);
        }
        else {
          base.mkdir();
        }
      }
      for(Enums.ServiceType type : types) {
        CommonUtil.ensureDirectory(new File(base, AccountService.getServiceDirName(type)));
      }
      clearCaches();
    }
    else {
      if(inst.isCustomContinuous()) inst = inst.getActiveContract();
      CommonUtil.ensureDirectory(getDataDir(inst));

      synchronized(fileHeaderCache) {
        int sizes[] = { 0, 1, 5, 30, 120, 1440 };
        for(int bs : sizes) {
          String key = AccountService.getBarKey(inst, bs, true);
          fileHeaderCache.remove(key);
          earliestTimes.remove(key);
          pathCache.remove(key);
          barCache.remove(key);

          key = AccountService.getBarKey(inst, bs, false);
          fileHeaderCache.remove(key);
          earliestTimes.remove(key);
          pathCache.remove(key);
          barCache.remove(key);
        }
      }
    }
  }

  public static void updateBars2(MWInstrument inst, List<Bar2> bars, boolean rth) {
    if(CommonUtil.isEmpty(bars)) return;
    final Bar2 b2 = bars.get(0);
    final int barSize2 = b2.getBarSize().getIntervalMinutes();

    if(!CommonUtil.isOneOf(barSize2, 1440, 120, 30, 5, 1)) {
      CommonUtil.logger.warning("HistData::updateBars() invalid bar size: "+barSize2);
      return;
    }
    // Updates for one instrument, bar size and rth flag run one at a time, so the period files are
    // read and rewritten without interleaving.
    synchronized(getInstrumentKey(inst, barSize2, rth)) {
      long start = getPeriodStart(barSize2, b2.getStartTime());
      long end = getPeriodEnd(barSize2, bars.get(bars.size()-1).getStartTime());

      List<Bar2> allBars = new ArrayList<Bar2>();
      File dir = getDataDir(inst);
      // Loads every existing period file that overlaps the incoming bars, so the rewrite covers
      // whole files and keeps their other bars.
      while(start<end) {
        File file = getDataFile(dir, inst, barSize2, start, rth);
        if(file.exists()) loadBars(inst, allBars, file);
        start = getPeriodEnd(barSize2, start);
      }
      TreeSet<Bar2> allBarsSet = new TreeSet<Bar2>(allBars);
      // Bars equal to an incoming bar are removed first, so the incoming bars replace the stored
      // ones instead of being dropped by the set's add.
      allBarsSet.removeAll(bars);
      allBarsSet.addAll(bars);
      allBars = new ArrayList<Bar2>(allBarsSet);
      // The range spans the merged bars, which can reach past the incoming ones because whole
      // period files were loaded.
      writeBarsForRange(inst, allBars, barSize2, allBars.get(0).getStartTime(), allBars.get(allBars.size()-1).getEndTime(), true, rth);
    }
  }

  public static void deleteBars2(MWInstrument inst, List<Bar2> bars, boolean rth) {
    if(CommonUtil.isEmpty(bars)) return;
    final Bar2 b2 = bars.get(0);
    final int barSize2 = b2.getBarSize().getIntervalMinutes();

    if(!CommonUtil.isOneOf(barSize2, 1440, 120, 30, 5, 1)) {
      CommonUtil.logger.warning("HistData::deleteBars() invalid bar size: "+barSize2);
      return;
    }
    synchronized(getInstrumentKey(inst, barSize2, rth)) {
      long start = getPeriodStart(barSize2, b2.getStartTime());
      long end = getPeriodEnd(barSize2, bars.get(bars.size()-1).getStartTime());

      List<Bar2> allBars = new ArrayList<Bar2>();
      File dir = getDataDir(inst);
      while(start<end) {
        File file = getDataFile(dir, inst, barSize2, start, rth);
        if(file.exists()) loadBars(inst, allBars, file);
        start = getPeriodEnd(barSize2, start);
      }
      TreeSet<Bar2> allBarsSet = new TreeSet<Bar2>(allBars);
      allBarsSet.removeAll(bars);
      allBars = new ArrayList<Bar2>(allBarsSet);
      // If removal leaves no bars at all, nothing is written and the files keep their previous
      // content.
      if(CommonUtil.isEmpty(allBars)) return;
      // The range starts at the first removed bar rather than the first kept bar, so the emptied
      // part at the front is rewritten too.
      writeBarsForRange(inst, allBars, barSize2, b2.getStartTime(), allBars.get(allBars.size()-1).getEndTime(), true, rth);
    }
  }

  /** Loads new bars from the local data sources of the given instrument. */
  static void loadLocalData2(MWInstrument inst, int barSize) {
    DataSourceList list = getInstrumentCache(inst);
    if(list==null) return;
    HistDataSource spec = null;
    for(HistDataSource src : (List<HistDataSource>)list.getSources()) {
      if(src.getBarSize()!=barSize) continue;
      File fln = src.getFile();
      if(fln==null || !fln.exists()) continue;
      // Now check the file timestamp
      if(fln.lastModified()>src.getTimestamp(barSize)) {
        spec = src;
        break;
      }
      else return; // No updates
    }
    if(spec==null) {
      // Falls back to any source with a positive bar size whose file has changed, so smaller bars
      // can be aggregated up below.
      for(HistDataSource src : (List<HistDataSource>)list.getSources()) {
        if(src.getBarSize()<=0) continue;
        File fln = src.getFile();
        if(fln!=null && fln.exists() && fln.lastModified()>src.getTimestamp(barSize)) {
          spec = src;
          break;
        }
      }
      if(spec==null) return;
    }
    List<Bar2> bars = new ArrayList<Bar2>();
    File fln = spec.getFile();
    if(CommonUtil.isEqual(spec.getType(), "MS")) {
      CommonUtil.logger.info("HistData::loadLocalData() reading new EldeRio data for: "+inst.getKey()+" file: "+fln.getName()+" barSize: "+barSize);
      bars = new ArrayList<Bar2>(TimeFormat.readEldeRioBars(fln, inst, BarSize.getBarSize(BarSizeType.LINEAR, spec.getBarSize()), spec.getRollOffset(), spec.getFirstBarIndex()));
    }
    else {
      CommonUtil.logger.info("HistData::loadLocalData() reading new CSV data for: "+inst.getKey()+" file: "+fln.getName()+" barSize: "+barSize);
      TimeZone tz = spec.getTimeZone()==null ? TimeZone.getDefault() : spec.getTimeZone();
      bars = new ArrayList<Bar2>(TimeFormat.readCsvBars(fln, inst, tz));
    }

    // We read the whole file just for this one barSize, so be it and mark this timestamp
    spec.putTimestamp(barSize, fln.lastModified());
    dataLoaded = true;

    if(!CommonUtil.isEmpty(bars)) {
      // Handle aggregation here if the data is a smaller barSize than needed
      int barSize2 = bars.get(0).getBarSize().getIntervalMinutes();
      // Data coarser than the requested size cannot be split, so it is discarded; finer data is
      // only kept when it divides evenly, e.g. 5 minute bars into 30 but not into 7.
      if(barSize2>barSize) {
        bars = new ArrayList<Bar2>();
      }
      else if(barSize2<barSize) {
        // Aggregate the data to a bar size which is a multiple of the file's bar size
        if(!CommonUtil.isMultiple(barSize, barSize2)) bars = new ArrayList<Bar2>();
        else bars = TimeFormat.aggregateBars(bars, barSize2, barSize, false, inst, inst.getTradingHours(), AccountService.getCurrentTime());
      }
    }
    synchronized(getInstrumentKey(inst, barSize, false)) {
      importData2(inst, bars, false, true);
      // Daily bars are written a second time with diskOnly false when a daily load applies to the
      // instrument.
      if(barSize==1440 && AccountService.hasDailyLoad(inst)) importData2(inst, bars, false, false);
    }
  }

  /** Writes the given ticks to the hourly tick files, starting at the hour of the given time. */
  public static void importBarsInRange(MWInstrument inst, List<QuoteTick> data, long fromTime, boolean rth) {
    if(CommonUtil.isEmpty(data)) return;
    long lastTime = data.get(data.size()-1).getTime();
    long startHour = CommonUtil.truncateToHour(fromTime);
    long historyStart = CommonUtil.truncateToHour(lastTime);
    // If fromTime falls inside an hour and the ticks begin after that hour started, the partial
    // first hour is skipped.
    if(startHour<fromTime && data.get(0).getTime()>startHour) {
      startHour+=3600000L;
    }
    // If the last tick lies past the start hour within the same hour, the end moves up one hour so
    // that hour is still written; nothing is written when the range is empty.
    if(historyStart<=startHour && lastTime>startHour) historyStart+=3600000L;
    if(startHour>=historyStart) return;
    synchronized(getInstrumentKey(inst, 0, false)) {
      writeTicks2(inst, data, getDataDir(inst), startHour, !rth);
      long earliest = resolveEarliestTime(null, inst, 0, false);
      // The tick history limit is only moved earlier when an earliest time is already known.
      if(earliest!=-1 && earliest>data.get(0).getTime()) {
        setHistoryLimit2(inst, 0, data.get(0).getTime(), false);
      }
    }
  }

  /** Writes live ticks into the hourly tick files */
  public static void saveLiveTicks(MWInstrument inst, List<QuoteTick> data, long prevTime) {
    if(CommonUtil.isEmpty(data)) return;
    if(!AccountService.isTickStorage(inst)) return;
    if(!PlatformSettings.getHistDataSettings().isSaveLiveTS()) return;

    for(QuoteTick tick : new ArrayList<QuoteTick>(data)) {
      // Ticks outside trading hours are removed from the caller's list itself, not only from a
      // copy.
      if(!inst.isInsideTradingHours(tick.getTime(), false)) data.remove(tick);
    }
    if(CommonUtil.isEmpty(data)) return;

    synchronized(getInstrumentKey(inst, 0, false)) {
      long rangeStart = data.get(0).getTime();
      long rangeEnd = data.get(data.size()-1).getTime();
      // Ticks more than 10 hours (36,000,000 ms) before or after the current time are not saved.
      if(rangeStart<AccountService.getCurrentTime()-36000000L) return;
      if(rangeEnd>AccountService.getCurrentTime()+36000000L) return;
      long startTime = CommonUtil.truncateToHour(rangeStart);
      long prevFile = CommonUtil.truncateToHour(rangeEnd);
      // Rounds the end up to the next hour boundary, e.g. a last tick at 10:20 gives 11:00, so the
      // loop covers the hour holding the last tick.
      if(prevFile<rangeEnd) prevFile=prevFile+3600000L;
      int maxGap = 10000;
      int limit = 10;
      File dir = getDataDir(inst);
      File fln = new File(dir, startTime+".tick_data");
      BarFileStatus status = openHeaderFile(fln);
      int count = 0;
      if(!status.valid) {
        // With no valid file for the first hour, that hour is skipped when the first tick is over
        // 10 seconds into it or the previous tick time does not fall before it.
        if(rangeStart-startTime>maxGap || prevTime<=0 || prevTime>startTime) startTime+=3600000L;
        if(startTime==prevFile) return;
        for(long fileTime = startTime; fileTime<prevFile; fileTime+=3600000L) {
          count++;
          // At most 10 hourly files are written per call.
          if(count>limit) break;
          // Each hour before the last one is flagged as a previous hour, and so is every hour more
          // than two hours before the end.
          boolean isPrev = fileTime<prevFile-3600000L && rangeEnd>=prevFile-3600000L;
          if(fileTime<prevFile-7200000L) isPrev = true;
          writeTicks2(inst, data, dir, fileTime, isPrev);
        }
        return;
      }
      // A gap of over 10 seconds after the file's last tick starts writing at the next hour
      // instead of appending to this one.
      if(rangeStart-status.lastTimestamp>maxGap) startTime+=3600000L;
      for(long fileTime = startTime; fileTime<prevFile; fileTime+=3600000L) {
        count++;
        if(count>limit) break;
        // Writes only when the file's last tick is more than one second older than the newest
        // incoming tick.
        if(status.lastTimestamp<rangeEnd-1000) {
          boolean isPrev = fileTime<prevFile-3600000L && rangeEnd>=prevFile-3600000L;
          if(fileTime<prevFile-7200000L) isPrev = true;
          writeTicks2(inst, data, dir, fileTime, isPrev);
        }
      }
    }
  }

  /** Imports bars into the local bar files */
  public static void importBars(MWInstrument inst, List<Bar2> bars, boolean rth) {
    importData2(inst, bars, rth, true);
  }

  /** Imports bars into the local bar files */
  public static void importData2(MWInstrument inst, List<Bar2> bars, boolean rth, boolean diskOnly) {
    if(CommonUtil.isEmpty(bars)) return;
    Bar2 b2 = bars.get(0);
    int barSize2 = b2.getBarSize().getIntervalMinutes();
    if(!CommonUtil.isOneOf(barSize2, 1440, 120, 30, 5, 1)) {
      CommonUtil.logger.warning("HistData::importData() invalid bar size: "+barSize2);
      return;
    }
    // Sort the bars if they are in reverse order
    if(bars.get(bars.size()-1).getEndTime()<b2.getStartTime()) Collections.sort(bars);
    synchronized(getInstrumentKey(inst, barSize2, diskOnly)) {
      writeBarsForRange(inst, bars, barSize2, b2.getStartTime(), bars.get(bars.size()-1).getEndTime(), rth, diskOnly);
      long earliest = resolveEarliestTime(null, inst, barSize2, false);
      // For local-only instruments the first import sets the limit; otherwise the limit only moves
      // earlier once one exists.
      if(inst.isLocalDataOnly()) {
        // Local data only: set the limit when none is known yet or the first bar is earlier
        if(earliest==-1 || earliest>b2.getStartTime()) setHistoryLimit2(inst, barSize2, b2.getStartTime(), false);
      }
      else {
        // Extend a known earliest time back to the first bar
        if(earliest!=-1 && earliest>b2.getStartTime()) setHistoryLimit2(inst, barSize2, b2.getStartTime(), false);
      }
    }
  }

  public static long getEarliestBarTime(MWInstrument inst) {
    return resolveEarliestTime(null, inst, 0, false);
  }

  public static long getEarliestTime(MWInstrument inst, int barSize, boolean rth) {
    return resolveEarliestTime(null, inst, barSize, rth);
  }

  public static long resolveEarliestTime(DataFeed feed, MWInstrument inst, int barSize, boolean rth) {
    if(barSize<0) barSize=0;
    int period = TimeFormat.getBarPeriod(barSize, inst, rth);
    // Futures with continuous contracts and an active roll method report a fixed span back from
    // now instead of a stored limit.
    if(period>0 && !SymbolUtil.isCustomSymbol(inst) && inst.isFuture() && inst.supportsContinuousContracts()) {
      // A roll method is applied, so the history reaches back a fixed span
      RollSettings settings = inst.getRollSettings(feed==null ? null : feed.getKey());
      if(!CommonUtil.isOneOf(settings==null ? null : settings.getRollMethod(), null, Enums.RollMethod.NONE)) {
        if(inst.isBarChart()) {
          // Bar charts and periods of a day or more reach back 1,577,880,000,000 ms (about 50
          // years); shorter periods 631,152,000,000 ms (about 20 years).
          return AccountService.getCurrentTime()-1577880000000L;
        }
        else {
          if(period>=1440) {
           return AccountService.getCurrentTime()-1577880000000L;
          }
          else {
            return AccountService.getCurrentTime()-631152000000L;
          }
        }
      }
    }
    return getCachedLimit(inst, barSize, rth);
  }

  // Returns the cached history limit, falling back to the earliest time in the data files
  private static long getCachedLimit(MWInstrument inst, int barSize, boolean rth) {
    if(barSize<0) barSize=0;
    barSize = TimeFormat.getBarPeriod(barSize, inst, rth);
    String key = AccountService.getBarKey(inst, barSize, rth);
    synchronized(fileHeaderCache) {
      Long time = (Long)fileHeaderCache.get(key);
      if(time!=null) {
        // For FENLABEX tick keys, a limit newer than 14 days (1,209,600,000 ms) counts only when the
        // latest timestamp is inside trading hours; otherwise -1 is returned.
        if(key.indexOf(":0:FENLABEX")>0 && time>AccountService.getCurrentTime()-1209600000L) {
          if(inst.isInsideTradingHours(getLatestTimestamp(inst), true)) return time;
          else return -1;
        }
        else return time;
      }
      int limits[] = { 1, 5, 30, 120 };
      // With no entry for this size, the limit of the first larger size that has one is used, e.g.
      // a tick request may take the 1 minute limit.
      for(int b : limits) {
        if(b>barSize) {
          time = (Long)fileHeaderCache.get(AccountService.getBarKey(inst, b, rth));
          if(time!=null) break;
        }
      }
      Service s = AccountService.getServiceFor(inst);
      if(s!=null && s.isActive()) {
        // With an active service, -1 means no limit is known; the data files are read only when no
        // service is active.
        return time==null ? -1 : time;
      }
      // No active service, so read the earliest time from the data files
      return getFileEarliest(inst, barSize, rth);
    }
  }

  /** Sets the history limit for this instrument and bar size */
  public static void setHistoryLimit2(MWInstrument inst, int barSize, long time, boolean rth) {
    if(barSize<0) barSize=0;
    int period = TimeFormat.getBarPeriod(barSize, inst, rth);
    String key = AccountService.getBarKey(inst, period, rth);
    synchronized(fileHeaderCache) {
      Long time2 = (Long)pathCache.get(key);
      if(time2!=null) {
        // A delayed load is in effect.
        if(time2>=AccountService.getCurrentTime()) return;
        else pathCache.remove(key);
      }
    }
    long earliest = getFileEarliest(inst, period, rth);
    // A limit earlier than the data already on disk is raised to the earliest file time.
    if(time<earliest) {
      CommonUtil.logger.info("HistData::setHistoryLimit() adjusting limit: "+CommonUtil.formatTimestamp(time)+" earliest: "+CommonUtil.formatTimestamp(earliest));
      time = earliest;
      if(period==0) {
        // Delete the tick files that lie before the new limit
        for(File file : (List<File>)getDataFiles(inst, barSize, rth)) {
          int sz = file.getName().indexOf('.');
          long time2 = CommonUtil.parseFileTime(file.getName().substring(0, sz));
          if(time2<=time - 3600000L) {
            file.delete();
          }
          else break;
        }
      }
    }
    // If we have a real earliest, this update value should not be later
    if(earliest!=-1 && time!=-1 && time>earliest) {
      CommonUtil.logger.info("HistData::setHistoricalLimit() "+key+" limit is > earliest! "+CommonUtil.formatTime(time)+" earliest: "+CommonUtil.formatTime(earliest) );
      return;
    }
    if(time!=-1) CommonUtil.logger.info("HistData::setHistoricalLimit() "+key+" "+CommonUtil.formatTime(time));
    synchronized(fileHeaderCache) {
      // A time of -1 stores null, which clears the limit for the key.
      fileHeaderCache.put(key, time==-1 ? null : time);
      barsWriting = true;
    }
  }

  private static long getFileEarliest(MWInstrument inst, int barSize, boolean rth) {
    int period = TimeFormat.getBarPeriod(barSize, inst, rth);
    String key = AccountService.getBarKey(inst, period, rth);
    synchronized(earliestTimes) {
      Long time = (Long)earliestTimes.get(key);
      // Only a found earliest time is cached; a result of -1 is worked out again on the next call.
      if(time!=null) return time;
    }
    // This method is relatively expensive so every timestamp is cached
    List<File> dataFileList = listDataFiles(getDataDir(inst), inst, barSize, rth);
    if(CommonUtil.isEmpty(dataFileList)) return -1;
    // The first valid file with a known earliest time gives the result, so file order decides
    // which time is used.
    for(File file : dataFileList) {
      BarFileStatus status = openHeaderFile(file);
      if(!status.valid) continue;
      if(status.earliestTime==-1 || status.earliestTime==-1) continue;
      synchronized(earliestTimes) {
        earliestTimes.put(key, status.earliestTime);
      }
      return status.earliestTime;
    }
    return -1;
  }

  // Caches the earliest time if it's earlier than any file earliest time
  private static void cacheEarliest(MWInstrument inst, int barSize, long earliestTime, boolean rth) {
    long earliest = getFileEarliest(inst, barSize, rth);
    // A time is only cached when no file earliest time is known or the given one is not later.
    if(earliest!=-1 && earliest<earliestTime) return;
    String key = AccountService.getBarKey(inst, barSize, rth);
    synchronized(earliestTimes) {
      earliestTimes.put(key, earliestTime);
    }
  }

  private static DataSourceList getInstrumentCache(MWInstrument inst) {
    return (DataSourceList)cache.get(inst.getKey());
  }

  /** Add a specific file to the cache for a contract. */
  public static void addBarFile(MWInstrument inst, HistDataSource spec) {
    if(inst==null || spec==null) return;
    DataSourceList list = (DataSourceList)cache.get(inst.getKey());
    if(list==null) {
      list = new DataSourceList();
      cache.put(inst.getKey(), list);
      // The listener is added only once, when the instrument gets its first data source.
      inst.addListener(instrumentListener);
    }
    list.addSource(spec);
    dataLoaded = true;
  }

  // Blocks updates of the history limit for this bar size for the next two minutes
  public static void delayLoad(MWInstrument inst, int barSize, boolean rth) {
    if(barSize<0) barSize=0;
    barSize = TimeFormat.getBarPeriod(barSize, inst, rth);
    synchronized(fileHeaderCache) {
      // The marker holds now plus 120,000 ms; setHistoryLimit2 ignores updates until that time
      // passes.
      pathCache.put(AccountService.getBarKey(inst, barSize, rth), AccountService.getCurrentTime()+120000);
    }
  }

}
