/*
 * Keeps an instrument's price history as binary files under a per-instrument folder of the working
 * directory's historical_data tree: one tick file per hour and one bar file per period.
 * writeBarFile and writeTicks2 pick columns from the data and write a header, a column table and
 * fixed-width rows; readHeader2, readBars, loadCache, readTicks and replayTicks read them back
 * until end of file. getData2 and forEachTick walk the files of a range, fetch gaps from the
 * connected service, write what arrives and feed a callback, and the roll paths stitch contracts
 * with back adjustment. Static maps cache listings, limits and earliest times, and work on one
 * series locks the interned cacheKey string.
 */
package com.melsanex.platform.service;

import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.InstrumentListener;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Workspace;
import app.bars.Bar2;
import app.bars.BidAskBar;
import app.bars.BidAskBar2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.melsanex.platform.sdk.common.BarOperation;
import com.melsanex.platform.sdk.common.BarSize;
import java.io.EOFException;
import java.io.IOException;
import com.melsanex.platform.databean.PricePoint;
import app.bars.TickData;
import app.bars.TickBuilder;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.TradingHours.TradingTimes;
import com.melsanex.platform.sdk.common.TickOperation;
import lombok.SneakyThrows;
import app.bars.TickFactory;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.RollMethod;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.history.ServiceEvent;
import replay.DataContext2;
import java.util.TimeZone;
import java.util.TreeSet;
import org.json.JSONArray;
import org.json.JSONObject;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.service.history.ServiceListResult;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.service.history.TickResult;
import com.melsanex.platform.common.Enums;
import com.melsanex.common.MWException;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.Enums.BackAdjustMethod;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import app.google.GoogleUtil;
import com.melsanex.common.Globals;
import com.melsanex.platform.sdk.common.Enums.BarData;
import java.util.SortedSet;

/**
 * All members are static: the class works as a namespace over shared static caches and the on-disk
 * file tree, so every caller sees the same state.
 */
public class HistData 
{
  /**
   * Tick-file header id for the fixed record layouts; readHeader2 reads its header like
   * FORMAT_FLOAT_RECORDS, while loadCache and the file form of replayTicks read some record values
   * of it as ints.
   */
  static int FORMAT_ID_A = 847362966;
  
  /**
   * Tick-file header id with the same header as FORMAT_ID_A, whose volume and size values
   * loadCache reads as floats; replayTicks reads every price value of it as a float.
   */
  static int FORMAT_FLOAT_RECORDS = 847362967;
  
  /**
   * Tick-file header id that writeTicks2 always writes: a one-byte flag, the count, four header
   * times, a column table and string maps, read back by loadCache and the stream form of
   * replayTicks.
   */
  private static int FORMAT_ID_C = 847362968;

  /**
   * Bar-file id for fixed-size records whose layout is chosen by a stored index; validateDataFile2
   * checks such files by exact length and deletes those that do not match.
   */
  private static int BAR_FILE_MAGIC = 382737891;
  /**
   * Bar-file id that writeBarFile writes: the header stores the interval in milliseconds and the
   * records are described by a column table, so the file length is not checked.
   */
  private static int FILE_FORMAT_VERSION = 382737892;

  /** Cache of the start times of the data files in a directory */
  static Map fileCache = Collections.synchronizedMap(new HashMap());
  /**
   * Set when the local import sources change; saveCaches writes local_data.json only while it is
   * true and then resets it, and loadCaches resets it after reading.
   */
  static boolean initialized = false;
  /**
   * Set by setHistoryLimit2 after it stores a limit; saveCaches rewrites historical_limits.json
   * only when it is true, and loadCaches resets it after reading that file.
   */
  private static boolean cleared = false;
  /**
   * Holds ContractPeriod entries marking fetched ranges, each with an expiry; markRequested adds
   * them when a fetch returned no bars, isRequested reads them and drops expired ones,
   * deleteLocalData resets and clearCaches clears them.
   */
  private static FileCacheLock cacheLock = new FileCacheLock();
  
  /**
   * Instrument key to the Integer from getAverageRangeTicks; filled only once at least 100 bars
   * were found, and guarded by its own monitor.
   */
  private static Map averageRangeTicksCache = new HashMap();
  /**
   * History key to the Long limit before which no data is expected; loaded from and saved to
   * historical_limits.json, and its monitor also guards dataFileCache in setHistoryLimit2 and
   * setLimitExpiry.
   */
  private static Map barFileCache = new HashMap();
  /**
   * History key to the earliest stored data time found by findEarliestTime or cacheEarliestTime;
   * writers drop an entry that lies after newly written data so the next lookup rereads the
   * headers.
   */
  private static Map cachedHeaders = new HashMap();
  /**
   * History key to an expiry time set by setLimitExpiry; until that time passes, setHistoryLimit2
   * leaves the stored limit for the key unchanged.
   */
  private static Map dataFileCache = new HashMap();
  
  /**
   * Instrument key to the DataSourceList of import sources used by loadLocalData2; persisted in
   * local_data.json by saveCaches and loadCaches.
   */
  static Map syncCache = Collections.synchronizedMap(new HashMap());
  /**
   * One shared listener, attached to each instrument that gets a local source entry in
   * addLocalData or loadCaches.
   */
  private static InstrumentListener instrumentListener = new InstrumentChangeListener();

  /**
   * Builds the lock key for an instrument, a period resolved by ChartUtil.resolvePeriod and the
   * session flag, in the form instrumentKey:period:SERVICE_HOME.
   */
  static String cacheKey(MWInstrument instrument, int period, boolean isNYSESession)
  {
    int prd = ChartUtil.resolvePeriod(period, instrument, isNYSESession);
    // intern returns one shared String per distinct text, so threads that build the key separately
    // and synchronize on it lock the same object; without it each call would lock a fresh string
    // and exclude nothing.
    return (instrument.getKey()+":"+prd+":SERVICE_HOME").intern();
  }
  

  /**
   * Empties the bar and tick lookup caches and the request marks, each under its own monitor;
   * fileCache and syncCache are left as they are.
   */
  static void clearCaches()
  {
    synchronized (dataFileCache)
    {
      dataFileCache.clear();
    }
    synchronized (barFileCache)
    {
      barFileCache.clear();
    }
    synchronized (cachedHeaders)
    {
      cachedHeaders.clear();
    }
    synchronized (averageRangeTicksCache)
    {
      averageRangeTicksCache.clear();
    }
    synchronized (cacheLock)
    {
      cacheLock.clear();
    }
  }

  /**
   * Key for a directory listing in fileCache: the absolute path plus the period, 0 for tick files,
   * so the tick and bar listings of one folder are cached apart.
   */
  static String fileCacheKey(File dir, int period)
  {
    return dir.getAbsolutePath()+":"+period;
  }
  
  /**
   * Resolves, and creates when missing, the folder holding one instrument's files: the root, then
   * a folder per data service from ServiceManager.getDataDirName, then a folder named from the
   * symbol. A null instrument gets the root only.
   */
  static File getDataDir2(MWInstrument inst)
  {
    // A custom continuous instrument reads and writes the files of its active contract.
    if (inst != null && inst.isCustomContinuous())
      inst = inst.getActiveContract();
    File rootDir = new File(Workspace.getWorkingDir(), "historical_data");
    // When historical_data is missing, an older tick_data folder is renamed to it; if the rename
    // fails the old folder keeps serving as the root, and with neither present a new root is made.
    if (!rootDir.exists())
    {
      File dir = new File(Workspace.getWorkingDir(), "tick_data");
      if (dir.exists())
      {
        // For backwards compatibility renames the 'tick_data' directory to 'historical_data'
        Util.log.info("HistData::getDataDir() renaming tick_data to historical_data");
        if (!dir.renameTo(rootDir))
          rootDir = dir;
      }
      else
        rootDir.mkdir();
    }

    if (inst == null)
      return rootDir;
    File instDir = new File(rootDir, ServiceManager.getDataDirName(inst));
    if (!(instDir.exists()))
      instDir.mkdir();
    
    // Characters that would split or break a path segment are removed and ':' becomes '-', so for
    // example AB/C maps to ABC and X:Y to X-Y.
    String symbol = Util.replace(inst.getSymbol(), "/", "");
    symbol = Util.replace(symbol, "\\", "");
    symbol = Util.replace(symbol, "*", "");
    symbol = Util.replace(symbol, "@", "");
    symbol = Util.replace(symbol, "#", "");
    symbol = Util.replace(symbol, ":", "-");
    File symDir = new File(instDir, symbol);
    // An existing folder with the bare symbol name wins over any suffixed name.
    if (symDir.exists())
      return symDir;
    String exch = inst.getExchange();
    // Symbols that are not unique, or have no usable exchange, get a suffixed folder:
    // symbol.exchange, or symbol.exchange.currency for an isIB instrument routed SMART in a
    // non-USD currency, e.g. ABC.SMART.EUR. An empty or NONE exchange keeps the bare name.
    if (!inst.isSymbolUnique() || Util.isEmpty(exch) || Util.compareIgnoreCase(exch, "NONE")) {
      if (inst.isIB() && Util.compare(exch, "SMART") && !Util.compare(inst.getCurrency(), "USD"))
        symDir = new File(instDir, symbol+"."+exch+"."+inst.getCurrency());
      else if (!Util.isEmpty(exch) && !Util.compareIgnoreCase(exch, "NONE"))
        symDir = new File(instDir, symbol+"."+exch);
    } 
    else
    {
      // A unique symbol with an exchange uses the bare name; an older symbol.exchange folder is
      // renamed to it so the files already stored stay visible.
      File oldDir = new File(instDir, symbol+"."+exch);
      if (oldDir.exists())
      {
        // Renames the old data directory to the new one
        System.err.println("renaming old data directory: "+oldDir.getName()+" to "+symDir.getName());
        oldDir.renameTo(symDir);
      }
    }
    if (!(symDir.exists()))
      symDir.mkdir();
    return symDir;
  }

  /**
   * Names the file that holds time bpDate: the start of its period from roundToPeriodStart, then
   * .tick_data for period 0 or below or .bar_data plus the period, e.g. a 5-minute bar maps to the
   * start of its UTC month followed by .bar_data5.
   */
  static File getDataFile(File dir, MWInstrument inst, int period, long bpDate, boolean isNYSESession)
  {
    if (period <= 0)
    {
      String fName = roundToPeriodStart(period, bpDate)+".tick_data";
      return new File(dir, fName);
    }
    String fName = roundToPeriodStart(period, bpDate)+".bar_data"+period;
    // Daily files for the extended session get an 'e' suffix so they sit beside, not over, the
    // regular daily files; listDataFiles and countDataFiles2 build the same suffix.
    if (period == 1440 && !isNYSESession && ServiceManager.usesExtendedSession(inst))
      fName += "e";
    return new File(dir, fName);
  }
  
  /**
   * Lists the instrument's files for a period from its own folder, sorted by start time.
   */
  static List<File> getDataFiles2(MWInstrument inst, int period, boolean isNYSESession)
  {
    File dir = getDataDir2(inst);
    return listDataFiles(dir, inst, period, isNYSESession);
  }

  /**
   * Collects the files whose names end in the period's extension and sorts them by the start time
   * in their names; a missing or non-folder dir gives an empty list.
   */
  static List listDataFiles(File dir, MWInstrument inst, int period, boolean isNYSESession)
  {
    if (dir == null || !(dir.exists()) || !(dir.isDirectory()))
      return Collections.EMPTY_LIST;
    List<File> files = new ArrayList<File>();
    String ext = ".tick_data";
    if (period > 0) {
      ext = ".bar_data"+period;
      if (period == 1440 && !isNYSESession && ServiceManager.usesExtendedSession(inst))
        ext += "e";
    }
    for (File f : dir.listFiles())
    {
      // The suffix match keeps periods apart: x.bar_data1440e does not end in .bar_data1440, and
      // x.bar_data1440 does not end in .bar_data1.
      if (f.getName().endsWith(ext))
        files.add(f);
    }
    // Sorted on the number in the name, since name order would put 10000.tick_data before
    // 9000.tick_data; findEarliestTime and findLatestTime depend on this ascending order.
    Collections.sort(files, (File f1, File f2) -> {
      long s1 = HistData.parseFileStart(f1.getName());
      long s2 = HistData.parseFileStart(f2.getName());
      return Long.compare(s1, s2);
    });
    // Only logged; the full list is still returned.
    if (files.size() > 5000)
      Util.log.warning("HistData::getDataFiles() "+dir.getPath() + " excessive number of files returned: "+files.size()+" consider clearing the local data");
    return files;
  }

  /**
   * The latest modification time of the instrument's data files of the period (0 for ticks), or 0
   * when it has none; a null dir reads the instrument's own data folder.
   */
  public static long getLastModified(File dir, MWInstrument inst, int period, boolean isNYSESession)
  {
    long last = 0;
    // A null dir falls back to the instrument's own folder; only the largest modification time
    // matters, so the sort order plays no part.
    for (File f : (List<File>) listDataFiles(dir == null ? getDataDir2(inst) : dir, inst, period, isNYSESession))
      last = Math.max(last, f.lastModified());
    return last;
  }

  /**
   * Reads the start time from a file name: the text after the last '/' up to its first dot, parsed
   * by Util.toLong, e.g. 3600000.bar_data5 gives 3600000. Empty names and names without a dot give
   * 0.
   */
  static long parseFileStart(String fName)
  {
    if (Util.isEmpty(fName))
      return 0L;
    int lastSlash = fName.lastIndexOf('/');
    String e = fName.substring(lastSlash+1);
    int firstDot = e.indexOf('.');
    if (firstDot < 0)
      return 0L;
    return Util.toLong(e.substring(0, firstDot));
  }
  
  /** 
   * Given the specified period, returns the start time for a period that
   * would contain the specified time. 
   */
  public static long roundToPeriodStart(int period, long time)
  {
    // Ticks: one file per hour.
    if (period <= 0)
      return Util.roundHour(time);
    // Period 1: one file per UTC week.
    if (period == 1)
      return Util.roundWeekUTC(time);
    // Period 5: one file per UTC month.
    if (period == 5)
      return Util.roundMonthUTC(time);
    // Period 30: two files per UTC year split at getYearMidUTC; times at or after the midpoint
    // belong to the second half.
    if (period == 30)
    {
      int year = Util.getYearUTC(time); 
      long mid = Util.getYearMidUTC(year);
      if (mid <= time)
        return mid;
      return Util.getYearStartUTC(year);
    }
    // Period 120: one file per UTC year.
    if (period == 120)
      return Util.roundYearUTC(time);
    // Any other period, 1440 included, uses one file per decade: integer division drops the last
    // digit of the year, so years 10k through 10k+9 all share the start of year 10k.
    return Util.getYearStartUTC((Util.getYearUTC(time)/10)*10);
  }  
  
  /** Returns the next period start time given the period and a time that would be in that period */
  public static long nextPeriodStart(int period, long time)
  {
    // The hour after the rounded hour.
    if (period <= 0)
      return Util.roundHour(time)+3600000L;
    if (period == 1)
      return Util.getNextWeekUTC(time);
    if (period == 5)
      return Util.getNextMonthUTC(time);
    if (period == 30)
    {
      int year = Util.getYearUTC(time); 
      long mid = Util.getYearMidUTC(year);
      // In the first half the next file starts at the year midpoint, otherwise at the next year's
      // start; this must agree with roundToPeriodStart, since loops step with this method from a
      // rounded start and rely on it moving forward.
      if (time < mid)
        return mid;
      return Util.getYearStartUTC(year+1);
    }
    if (period == 120)
      return Util.getNextYearUTC(time);
    // Start of the following decade.
    return Util.getYearStartUTC((Util.getYearUTC(time)/10)*10+10);
  }  

  /**
   * Counts tick files whose start time lies in [fromTime, toTime], both ends included. The start
   * times of a folder are parsed from names once and kept in fileCache under the period-0 key
   * until writeTicks2 drops it.
   */
  private static int countTickDataFiles2(File dir, long fromTime, long toTime)
  {
    if (dir == null || !(dir.exists()))
      return 0;
    String key = fileCacheKey(dir, 0);
    List fileTimes = (List)fileCache.get(key);
    if (fileTimes == null)
    {
      fileTimes = new ArrayList();
      File[] files = dir.listFiles();
      if (files != null)
      {
        for (File f : files)
        {
          String name = f.getName();
          if (!(name.endsWith(".tick_data")))
            continue;
          // The digits before the first dot are the hour start; Long.valueOf needs the name to
          // begin with a number.
          fileTimes.add(Long.valueOf(name.substring(0, name.indexOf('.'))));
        }
      }
      // Only reported; all times are still cached.
      if (fileTimes.size() > 10000)
        System.err.println("countTickDataFiles() Too many files: "+fileTimes.size()+" "+dir.getAbsolutePath());
      fileCache.put(key, fileTimes);
    }
    // Linear scan over the cached times; their order does not matter for a count.
    int count = 0;
    Iterator<Long> i = fileTimes.iterator();
    while (i.hasNext())
    {
      Long l = i.next();
      if (l >= fromTime && l <= toTime)
        count++;
    }
    return count;
  }
  
  /**
   * Same counting as countTickDataFiles2 for one bar period, matching that period's extension
   * including the extended daily 'e' suffix; writeBarFile drops the cached list for its folder and
   * period after each write.
   */
  private static int countDataFiles2(File dir, MWInstrument inst, int period, long fromTime, long toTime, boolean isNYSESession)
  {
    if (dir == null || !(dir.exists()))
      return 0;
    String key = fileCacheKey(dir, period);
    List fileTimes = (List)fileCache.get(key);
    if (fileTimes == null)
    {
      fileTimes = new ArrayList();
      File[] files = dir.listFiles();
      if (files != null)
      {
        for (File f : files)
        {
          String ext = ".bar_data"+period;
          if (period == 1440 && !isNYSESession && ServiceManager.usesExtendedSession(inst))
            ext += "e";
          String name = f.getName();
          if (!(name.endsWith(ext)))
            continue;
          fileTimes.add(Long.valueOf(name.substring(0, name.indexOf('.'))));
        }
      }
      if (fileTimes.size() > 10000)
        System.err.println("countDataFiles() Too many files: "+fileTimes.size()+" "+dir.getAbsolutePath());
      fileCache.put(key, fileTimes);
    }
    int count = 0;
    Iterator<Long> i = fileTimes.iterator();
    while (i.hasNext())
    {
      Long l = i.next();
      if (l >= fromTime && l <= toTime)
        count++;
    }
    return count;
  }

  static final short FIELD_TIME_LONG = 1;
  static final short FIELD_TIME_SHORT = 2;
  static final short FIELD_VOLUME = 3;
  static final short FIELD_OPEN = 4;
  static final short FIELD_HIGH = 5;
  static final short FIELD_LOW = 6;
  static final short FIELD_CLOSE = 7;
  static final short FIELD_BID_OPEN = 8;
  static final short FIELD_BID_HIGH = 9;
  static final short FIELD_BID_LOW = 10;
  static final short FIELD_BID_CLOSE = 11;
  static final short FIELD_ASK_OPEN = 12;
  static final short FIELD_ASK_HIGH = 13;
  
  /**
   * Partial-range flags with the same values as the start-partial (1) and end-partial (2) bits of
   * the state writeBarFile stores, where 3 means both.
   */
  static final short FLAG_START_PARTIAL = 1;
  static final short FLAG_END_PARTIAL = 2;

  /**
   * Column ids that writeBarFile stores in a bar file's column table, one short per column
   * followed by its byte width; readBars switches on the same numbers to build its field readers.
   */
  static final short COL_TIME_LONG = 1;
  static final short COL_TIME_SHORT = 2;
  static final short COL_VOLUME = 3;
  static final short COL_OPEN = 4;
  static final short COL_HIGH = 5;
  static final short COL_LOW = 6;
  static final short COL_CLOSE = 7;
  static final short COL_BID_OPEN = 8;
  static final short COL_BID_HIGH = 9;
  static final short COL_BID_LOW = 10;
  static final short COL_BID_CLOSE = 11;
  static final short COL_ASK_OPEN = 12;
  static final short COL_ASK_HIGH = 13;
  static final short COL_ASK_LOW = 14;
  static final short COL_ASK_CLOSE = 15;
  static final short COL_TRADES = 16;
  static final short COL_OPEN_INTEREST = 17;
  static final short COL_SETTLEMENT = 18;
  static final short COL_VWAP = 19;
  static final short COL_VOLUME_AT_BID = 20;
  static final short COL_VOLUME_AT_OFFER = 21;
  static final short COL_TRADES_AT_BID = 22;
  static final short COL_TRADES_AT_OFFER = 23;
  final static short COLUMN_TIME = 7;
  final static short COLUMN_PRICE_ALT = 8;
  final static short COLUMN_VOLUME = 9;
  final static short COLUMN_ASK_FLAG = 10;
  final static short COLUMN_EXCH_ORDER = 12;
  final static short COLUMN_AGG_ORDER = 13;
  final static short FIELD_FLAG_A = 1;
  final static short FIELD_FLAG_B = 2;
  final static short FIELD_FLAG_C = 1;
  final static short FIELD_TYPE_2B = 2;
  final static short FIELD_TYPE_3 = 3;
  /**
   * Byte width recorded in writeTicks2's column table for its 4-byte float and int columns.
   */
  static final short COLUMN_SIZE = 4;
  static final short COLUMN_HIGH = 9;
  static final short COLUMN_OPEN = 11;
  static final short RECORD_VERSION = 1;
  static final short TICK_RECORD_SIZE = 9;
  static final short BAR_RECORD_SIZE = 12;
  static final short HEADER_FIELD_SIZE = 4;
  static final short EXTENDED_TICK_RECORD_SIZE = 11;
  

  /**
   * Writes bars to every period file from the one holding startTime through the one holding
   * endTime; each writeBarFile call gets the whole list and keeps only its own period's bars. E.g.
   * monthly files (period 5) with startTime in one month and endTime two months later give three
   * calls.
   */
  private static void writeBarsRange(MWInstrument inst, List bars, int period, long startTime, long endTime, boolean confirmedEOD, boolean isNYSESession)
  {
    long firstDate = roundToPeriodStart(period, startTime);
    long lastDate = nextPeriodStart(period, endTime);
    File dir = getDataDir2(inst);
    
    long date = firstDate;
    while (date < lastDate)
    {
      // endTime, not the period end, is passed as lastTime, so writeBarFile marks the end partial
      // only for the period that endTime falls inside.
      writeBarFile(inst, bars, dir, period, date, endTime, confirmedEOD, isNYSESession);
      date = nextPeriodStart(period, date);
    }
  }

  /**
   * Writes the complete bars of one period file: selects the bars inside the period, keeps the
   * file when it already covers them, otherwise merges with the stored bars unless confirmedEOD,
   * picks the columns the data uses and rewrites the whole file.
   */
  static void writeBarFile(MWInstrument inst, List bars, File dir, int period, long firstTime, long lastTime, boolean confirmedEOD, boolean isNYSESession)
  {
    // Custom continuous instruments are not stored here; their reads go to the active contract's
    // folder through getDataDir2.
    if (inst.isCustomContinuous())
      return;
    if (bars == null)
      return;
    
    // [periodStart, periodEnd) is the window this file covers, whichever point of the period
    // firstTime names.
    long periodStart = roundToPeriodStart(period, firstTime);
    long periodEnd = nextPeriodStart(period, periodStart);
    List newBars = new ArrayList();
    
    // startOK and endOK stay true only while nothing shows that the data reaches the period's
    // start or end; true values become the start-partial and end-partial bits of the stored state.
    // A range starting at or before the period start, or a bar before it, clears startOK.
    boolean startOK = true;
    boolean endOK = true;
    if (firstTime <= periodStart)
      startOK = false;
    if (lastTime >= periodEnd)
      endOK = false;
    
    Iterator<Bar2> i = bars.iterator();
    while (i.hasNext())
    {
      Bar2 bar = i.next();
      // Bars still forming are not stored.
      if (!bar.isComplete())
        continue;
      if (bar.getStartTime() < periodStart)
      {
        startOK = false;
        continue;
      }
      // Bars are taken as ascending by start, so the first bar past the window ends the scan and
      // shows the data runs beyond the period end.
      if (bar.getStartTime() >= periodEnd)
      {
        endOK = false;
        break;
      }
      newBars.add(bar);
    }
    // A period without complete bars leaves any existing file untouched.
    if (Util.isEmpty(newBars))
      return;
    
    final File dataFile = getDataFile(dir, inst, period, firstTime, isNYSESession);
    // Unless confirmedEOD, an existing file whose first and last bar times already enclose the new
    // bars is kept; for a file whose reader reports sawZero that containment is enough, otherwise
    // the stored state must also equal the one computed from startOK and endOK.
    if (!confirmedEOD && dataFile.exists())
    {
      DataFileReader reader = readFileHeader(dataFile);
      if (reader.ready)
      {
        long barStart = ((Bar2)newBars.get(0)).getStartTime();
        long barEnd = ((Bar2)newBars.get(newBars.size()-1)).getStartTime();
        if (period == 1440)
        {
          // 12 hour tolerance for daily bars
          barStart -= 43200000L;
          barEnd += 43200000L;
        }
        if (reader.sawZero)
        {
          if (barStart >= reader.nextTime && barEnd <= reader.prevTime)
            return;
        }
        else
        {
          int state = 0;
          if (startOK && endOK)
            state = 3;
          else if (startOK)
            state = 1;
          else if (endOK)
            state = 2;
          if (state == reader.state && barStart >= reader.nextTime && barEnd <= reader.prevTime)
            return;
        }
      }
    }
    
    DataOutputStream out = null;
    try
    {
      long now = ServiceManager.getCurrentTime();
      // A partial new range is merged with the bars on disk through ChartUtil.mergeBars, so one
      // write cannot shorten the file. The flags from reading the old file can clear startOK, and
      // clear endOK once the period has ended.
      if (!confirmedEOD && dataFile.exists() && (startOK || endOK))
      {
        // Merge with the bars already in the file
        ArrayList toFile = new ArrayList();
        SessionFlags flags = loadBars(inst, toFile, dataFile);
        newBars = ChartUtil.mergeBars(toFile, newBars);
        if (flags.startTime == 0)
          startOK = false;
        if (flags.endTime == 0 && periodEnd <= now)
          endOK = false;
      }
      // Only a diagnostic: an end not marked partial for a period that has not ended yet.
      if (periodEnd > now && !endOK)
      {
        System.err.println("writeBars2() dataEnd: "+Util.formatMMDDYYYYHHMM(periodEnd)+" > current time!");
        Util.printStackTrace();
      }

      if (period == 1)
      {
        // Check the week bars against the start and end of the week
        long weekStart = inst.getStartOfWeek(periodStart+259200000L, false);
        long weekEnd = inst.getEndOfWeek(periodStart+259200000L, false); 
        // startOK survives only if it was set and the first input bar starts after the week start
        // found 3 days (259200000 ms) into the file's week; endOK survives only if the last input
        // bar ends more than 30 s before the week end. Both tests use the full input list, not
        // newBars.
        if (startOK && ((Bar2)bars.get(0)).getStartTime() > weekStart)
          startOK = true;
        else
          startOK = false;
        if (endOK && ((Bar2)bars.get(bars.size()-1)).getEndTime()+30000 < weekEnd)
          endOK = true;
        else
          endOK = false;
      }
      
      // 1 = start partial, 2 = end partial, 3 = both
      int state = 0;
      if (startOK && endOK)
        state = 3;
      else if (startOK)
        state = 1;
      else if (endOK)
        state = 2;
      
      // One flag per optional column; a column is written only when some scanned bar has a nonzero
      // value in it.
      boolean openInterest = false;
      boolean settlement = false;
      boolean vwap = false;
      boolean trades = false;
      boolean volume = false;
      boolean volumeAtBid = false;
      boolean volumeAtOffer = false;
      boolean tradesAtBid = false;
      boolean tradesAtOffer = false;
      boolean ohlc = false;
      boolean bidAskBars = false;
      // The first bar's class decides between bid/ask columns and plain OHLC columns for the whole
      // file.
      if (newBars.size() > 0)
      {
        Bar2 b = (Bar2)newBars.get(0);
        if (b instanceof BidAskBar2 || b instanceof BidAskBar)
          bidAskBars = true;
        else
          ohlc = true;
      }
      
      // Scan the latest bars to find which optional columns hold data
      int count = 0;
      // Scans from the newest bar back over at most 1000 bars, and once volume has been seen stops
      // after 21. E.g. volume on the newest bar ends the scan at count 21; with no volume anywhere
      // up to 1000 bars are checked. Values found only in older bars get no column.
      for (int idx = newBars.size()-1; idx >= 0 && count < 1000 && (count <= 20 || !volume); idx--)
      {
        count++;
        Bar2 b = (Bar2)newBars.get(idx);
        
        if (b.getVolumeAsFloat() != 0)
          volume = true;
        if (b.getOpenInterest() != 0)
          openInterest = true;
        if (b.getSettlement() != 0)
          settlement = true;
        if (b.getTrades() != 0)
          trades = true;
        if (b.getVWAP() != 0)
          vwap = true;
        if (b.getVolumeAtBid() != 0)
          volumeAtBid = true;
        if (b.getVolumeAtOffer() != 0)
          volumeAtOffer = true;
        if (b.getTradesAtBid() != 0)
          tradesAtBid = true;
        if (b.getTradesAtOffer() != 0)
          tradesAtOffer = true;
      }
        
      // Header:
      //   int: format id
      //   short: partial start/end state
      //   long: interval (millis)
      //   int: record count
      //   long: period start time
      //   long: period end time
      //   long: first bar time
      //   long: last bar time
      // Table:
      //   short: column count
      //   per column: short column code, short value size in bytes
      //   short: 0
      // Data: one row per bar with the columns in table order
      
      ArrayList list = new ArrayList();
      // Periods 1 to 120 store time as a short count of periods since periodStart, so a file must
      // span under 32768 periods: a weekly file of 1-minute bars needs 10080, a yearly file of
      // 120-minute bars about 4380. E.g. a 5-minute bar 2 hours in stores 7200000/300000 = 24.
      if (period <= 120 && period > 0)
      {
        // Time stored as the number of periods from the period start
        ShortKeyEntry entry = new ShortKeyEntry(COL_TIME_SHORT, (short)2, (Bar2 item, DataOutputStream o) -> { 
          long barOffset = item.getStartTime() - periodStart;
          short barValue = (short)(barOffset/(period*60000L));
          o.writeShort(barValue);
        });
        list.add(entry);
      }
      else
      {
        // Daily and longer periods store the absolute start time as a long.
        ShortKeyEntry entry = new ShortKeyEntry(COL_TIME_LONG, (short)8, (Bar2 item, DataOutputStream o) -> { o.writeLong(item.getStartTime()); });
        list.add(entry);
      }
      if (ohlc)
      {
        ShortKeyEntry entry = new ShortKeyEntry(COL_OPEN, (short)4, (Bar2 item, DataOutputStream o) -> { o.writeFloat(item.getOpen()); });
        list.add(entry);
        entry = new ShortKeyEntry(COL_HIGH, (short)4, (Bar2 item, DataOutputStream o) -> { o.writeFloat(item.getHigh()); });
        list.add(entry);
        entry = new ShortKeyEntry(COL_LOW, (short)4, (Bar2 item, DataOutputStream o) -> { o.writeFloat(item.getLow()); });
        list.add(entry);
        entry = new ShortKeyEntry(COL_CLOSE, (short)4, (Bar2 item, DataOutputStream o) -> { o.writeFloat(item.getClose()); });
        list.add(entry);
      }
      if (bidAskBars)
      {
        ShortKeyEntry entry = new ShortKeyEntry(COL_BID_OPEN, (short)4, (Bar2 item, DataOutputStream o) -> { o.writeFloat(item.getBidOpen()); });
        list.add(entry);
        entry = new ShortKeyEntry(COL_BID_HIGH, (short)4, (Bar2 item, DataOutputStream o) -> { o.writeFloat(item.getBidHigh()); });
        list.add(entry);
        entry = new ShortKeyEntry(COL_BID_LOW, (short)4, (Bar2 item, DataOutputStream o) -> { o.writeFloat(item.getBidLow()); });
        list.add(entry);
        entry = new ShortKeyEntry(COL_BID_CLOSE, (short)4, (Bar2 item, DataOutputStream o) -> { o.writeFloat(item.getBidClose()); });
        list.add(entry);
        entry = new ShortKeyEntry(COL_ASK_OPEN, (short)4, (Bar2 item, DataOutputStream o) -> { o.writeFloat(item.getAskOpen()); });
        list.add(entry);
        entry = new ShortKeyEntry(COL_ASK_HIGH, (short)4, (Bar2 item, DataOutputStream o) -> { o.writeFloat(item.getAskHigh()); });
        list.add(entry);
        entry = new ShortKeyEntry(COL_ASK_LOW, (short)4, (Bar2 item, DataOutputStream o) -> { o.writeFloat(item.getAskLow()); });
        list.add(entry);
        entry = new ShortKeyEntry(COL_ASK_CLOSE, (short)4, (Bar2 item, DataOutputStream o) -> { o.writeFloat(item.getAskClose()); });
        list.add(entry);
      }

      // Optional columns are appended in a fixed order, but readBars rebuilds the order from each
      // file's column table, so a reader does not depend on this order.
      if (volume)
      {
        ShortKeyEntry entry = new ShortKeyEntry(COL_VOLUME, (short)4, (Bar2 item, DataOutputStream o) -> { o.writeFloat(item.getVolumeAsFloat()); });
        list.add(entry);
      }
      if (trades)
      {
        ShortKeyEntry entry = new ShortKeyEntry(COL_TRADES, (short)4, (Bar2 item, DataOutputStream o) -> { o.writeInt(item.getTrades()); });
        list.add(entry);
      }

      if (vwap)
      {
        ShortKeyEntry entry = new ShortKeyEntry(COL_VWAP, (short)4, (Bar2 item, DataOutputStream o) -> { o.writeFloat(item.getVWAP()); });
        list.add(entry);
      }
      
      if (openInterest)
      {
        ShortKeyEntry entry = new ShortKeyEntry(COL_OPEN_INTEREST, (short)4, (Bar2 item, DataOutputStream o) -> { o.writeFloat(item.getOpenInterest()); });
        list.add(entry);
      }
      if (settlement)
      {
        ShortKeyEntry entry = new ShortKeyEntry(COL_SETTLEMENT, (short)4, (Bar2 item, DataOutputStream o) -> { o.writeFloat(item.getSettlement()); });
        list.add(entry);
      }
      if (volumeAtBid)
      {
        ShortKeyEntry entry = new ShortKeyEntry(COL_VOLUME_AT_BID, (short)4, (Bar2 item, DataOutputStream o) -> { o.writeFloat(item.getVolumeAtBid()); });
        list.add(entry);
      }
      if (volumeAtOffer)
      {
        ShortKeyEntry entry = new ShortKeyEntry(COL_VOLUME_AT_OFFER, (short)4, (Bar2 item, DataOutputStream o) -> { o.writeFloat(item.getVolumeAtOffer()); });
        list.add(entry);
      }
      if (tradesAtBid)
      {
        ShortKeyEntry entry = new ShortKeyEntry(COL_TRADES_AT_BID, (short)4, (Bar2 item, DataOutputStream o) -> { o.writeInt(item.getTradesAtBid()); });
        list.add(entry);
      }
      if (tradesAtOffer)
      {
        ShortKeyEntry entry = new ShortKeyEntry(COL_TRADES_AT_OFFER, (short)4, (Bar2 item, DataOutputStream o) -> { o.writeInt(item.getTradesAtOffer()); });
        list.add(entry);
      }
        
        
      // Header times: the file's period window and the first and last stored bar starts, which
      // readHeader2 loads as baseTime, lastTime, nextTime and prevTime.
      long firstTimeValue = ((Bar2)newBars.get(0)).getStartTime();
      long lastTimeValue = ((Bar2)newBars.get(newBars.size()-1)).getStartTime();
      // FileOutputStream truncates, so the file is replaced whole; everything to keep must already
      // be in newBars.
      out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(dataFile)));
      out.writeInt(FILE_FORMAT_VERSION);
      out.writeShort(state);
      // The interval is stored in milliseconds; readHeader2 divides by 60000 to get the period
      // back as mode, e.g. 300000 gives 5.
      out.writeLong(period*60000L);
      out.writeInt(newBars.size());
      out.writeLong(periodStart);
      out.writeLong(periodEnd);
      out.writeLong(firstTimeValue);
      out.writeLong(lastTimeValue);
        
      // Column table: the count, then two shorts per entry, the column id and its byte width.
      out.writeShort(list.size());
      Iterator<ShortKeyEntry> b = list.iterator();
      while (b.hasNext())
      {
        ShortKeyEntry entry = b.next();
        out.writeShort(entry.startIndex);
        out.writeShort(entry.endIndex);
      }
      // readBars reads this as the count of extra sections to skip; zero means none follow.
      out.writeShort(0); // end of directory
      
      Iterator<Bar2> c = newBars.iterator();
      
      // One row per bar with each entry's writer called in table order, so a row's width is the
      // sum of the widths in the table.
      while (c.hasNext())
      {
        Bar2 item = c.next();
        Iterator<ShortKeyEntry> d = list.iterator();
        while (d.hasNext())
        {
          ShortKeyEntry entry = d.next();
          entry.table.write(item, out);
        }
      }

      out.flush();
      out.close();
      
      // The cached start-time list for this folder and period is dropped so the next count sees
      // the new file.
      HistData.fileCache.remove(HistData.fileCacheKey(dir, period));
      
      String key = ServiceManager.getCacheKey(inst, period, isNYSESession);
      // A cached earliest time later than the first written bar would hide the new data from
      // findEarliestTime, so it is removed.
      synchronized (HistData.cachedHeaders)
      {
        Long barTime = (Long)HistData.cachedHeaders.get(key);
        if (barTime != null)
        {
          // Drop the cached time when it lies after the first written bar
          if (barTime > firstTimeValue)
           HistData.cachedHeaders.remove(key);
        }
      }
    }
    catch (Exception exc)
    {
      // Errors are printed and swallowed; the caller cannot tell whether the write happened.
      exc.printStackTrace();
    }
    finally
    {
      Util.close(out);
    }
  }
  
  /**
   * Reads the header from a stream the caller opened, leaving it positioned at the column table or
   * first record for the caller's own record loop.
   */
  static DataFileReader readFileHeader(DataInputStream in, File file)
  {
    DataFileReader reader = new DataFileReader(in, file);
    return readHeader2(reader);
  }
  
  /**
   * Opens the file only to read its header and closes it before returning, so only the header
   * fields of the result are usable; a missing file or a failure leaves ready false.
   */
  static DataFileReader readFileHeader(File file)
  {
    DataFileReader reader = new DataFileReader(file);
    if (!file.exists())
    {
      reader.ready = false;
      return reader;
    }
    try
    {
      reader.input = new DataInputStream(new BufferedInputStream(new FileInputStream(reader.file)));
      return readHeader2(reader);
    }
    catch (Exception exc)
    {
      exc.printStackTrace();
    }
    finally
    {
      Util.close(reader.input);
    }
    reader.ready = false;
    return reader;
  }
  

  /**
   * Dispatches on the leading int, fills the reader's header fields, and sets ready only when the
   * whole header was read and matched a known layout.
   */
  private static DataFileReader readHeader2(DataFileReader dr) {
    try {
      DataInputStream input = dr.input;
      dr.kind = input.readInt();
      // FORMAT_ID_C as written by writeTicks2: a one-byte flag, the record count, the hour start,
      // the hour end, the first tick time and the last tick time.
      if (dr.kind == FORMAT_ID_C) {
        dr.applyState(input.readByte());
        dr.count = input.readInt();
        dr.baseTime = input.readLong();
        dr.lastTime = input.readLong();
        dr.nextTime = input.readLong();
        dr.prevTime = input.readLong();
        dr.ready = true;
      } else if (dr.kind == FORMAT_ID_A || dr.kind == FORMAT_FLOAT_RECORDS) {
        dr.applyState(input.readShort());
        dr.index = input.readShort();
        if (dr.index < 0 || dr.index > 3) {
          Util.log.warning("HistData::readHeader() unrecognized data format: " + dr.index);
          dr.ready = false;
        } else {
          dr.count = input.readInt();
          dr.baseTime = input.readLong();
          dr.prevTime = input.readLong();
          dr.lastTime = dr.baseTime + 60 * 60 * 1000L;
          if (dr.count == 0) dr.nextTime = dr.baseTime;
          else {
            dr.nextTime = dr.baseTime + input.readInt();
          }
          dr.ready = true;
        }
      } else if (dr.kind == BAR_FILE_MAGIC || dr.kind == FILE_FORMAT_VERSION) {
        dr.applyState(input.readShort());
        dr.index = 0;
        if (dr.kind == FILE_FORMAT_VERSION) dr.mode = (int) (input.readLong() / (60 * 1000L));
        else {
          dr.mode = input.readShort();
          dr.index = input.readShort();
        }
        dr.count = input.readInt();
        // The size check runs before the times are read, and a failed check deletes the file.
        if (!validateDataFile2(dr)) dr.ready = false;
        else {
          dr.baseTime = input.readLong();
          dr.lastTime = input.readLong();
          dr.nextTime = input.readLong();
          dr.prevTime = input.readLong();
          dr.ready = true;
        }
      } else {
        // Any other leading int is rejected without deleting anything.
        Util.log.warning("HistData::readHeader() invalid or corrupt data format: " + (dr.file != null ? dr.file.getAbsolutePath() : "") + " " + dr.kind);
        dr.ready = false;
      }
    } catch (Exception ex) {
      // A failed read leaves the header filled as far as it got and ready not set by this call;
      // end of file, as in a truncated header, is not printed.
      if (!(ex instanceof EOFException)) ex.printStackTrace();
    }
    return dr;
  }

  /**
   * Accepts FILE_FORMAT_VERSION files without checks. A BAR_FILE_MAGIC file must be exactly 46
   * header bytes (an int, three shorts, an int and four longs) plus count times the record size of
   * its layout; any other file is deleted.
   */
  private static boolean validateDataFile2(DataFileReader in) {
    if (in.kind == FILE_FORMAT_VERSION) return true;
    if (in.kind != BAR_FILE_MAGIC) {
      Util.log.warning("HistData::validateDataFile() corrupted file (bad magic number), deleting " + in.file.getAbsolutePath());
      if (in.file != null) in.file.delete();
      return false;
    }

    // record size in bytes for each format; daily (and longer) bars carry extra fields
    int size = in.mode >= 1440 ? 32 : 22;
    // Sizes follow readBars' reads: the default is a 2-byte time and five floats (22) or an 8-byte
    // time, five floats and an int (32); layout 2 adds a float and an int (30, or 40 with one more
    // int); layout 3 is nine floats (38 or 44); layout 4 is 30 intraday and 44 daily.
    if (in.index == 2) {
      size = in.mode >= 1440 ? 40 : 30;
    } else if (in.index == 3) {
      size = in.mode >= 1440 ? 44 : 38;
    } else if (in.index == 4) {
      size = in.mode >= 1440 ? 44 : 30;
    }

    // E.g. 10 intraday layout-1 records need 46 + 10 * 22 = 266 bytes.
    if (46 + in.count * size != in.file.length()) {
      Util.log.warning("HistData::validateDataFile() corrupted file (incorrect file size), deleting " + in.file.getAbsolutePath());
      in.file.delete();
      return false;
    }
    return true;
  }

  /**
   * Loads every bar of a file into bars and returns the flags read from its header.
   */
  static SessionFlags loadBars(MWInstrument instrument, final List bars, File file) {
      return loadBars(instrument, bars, Long.MIN_VALUE, Long.MAX_VALUE, file);
  }

  /**
   * Loads only the bars whose start lies in [start, end] into bars.
   */
  static SessionFlags loadBars(MWInstrument instrument, final List bars, long start, long end, File file) {
      return readBars(instrument, start, end, file, bar -> bars.add((Bar2) bar));
  }

  // Reads bars until the end of the file raises an EOFException.
  static SessionFlags readBars(MWInstrument inst, long start, long end, File f, BarOperation op) {
    DataInputStream input = null;
    DataFileReader dr = null;
    try {
      input = new DataInputStream(new BufferedInputStream(new FileInputStream(f)));
      dr = readFileHeader(input, f);
      if (dr.ready) {
        // mode is the period in minutes; dt turns a short time offset into milliseconds and base
        // is the period start from the header.
        BarSize barSize = BarSize.getBarSize(dr.mode);
        long dt = dr.mode * 60L * 1000L;
        long base = dr.baseTime;
        // Column-table files: one reader per column is built in table order and every record is
        // decoded by running all of them in that order, so the byte layout comes from the file.
        if (dr.kind == FILE_FORMAT_VERSION) {
          short mods = input.readShort();
          boolean readOHLC = false, readTicks = false, readAvgRange = false, readSettlement = false,
              readVolPP = false, readAvgRangePP = false, readOpenPI = false, readSessionHigh = false, readSessionLow = false, readSessionStart = false,
              readSessionEnd = false;
          ArrayList<HistRecordReader> readers = new ArrayList<>();
          for (int i = 0; i < mods; i++) {
            int id = input.readShort();
            int len = input.readShort();
            switch (id) {
              case 1:
                readers.add((r, in) -> r.timestamp = in.readLong());
                break;
              case 2:
                // Offset in periods from the file's start, the inverse of writeBarFile's short
                // time; e.g. mode 5 and offset 24 give base plus 2 hours.
                readers.add((r, in) -> r.timestamp = base + in.readShort() * dt);
                break;
              case 3:
                readers.add((r, in) -> {
                  r.volume = in.readFloat();
                });
                readTicks = true;
                break;
              case 4:
                readers.add((r, in) -> {
                  r.low = in.readFloat();
                });
                readOHLC = true;
                break;
              case 5:
                readers.add((r, in) -> {
                  r.open = in.readFloat();
                });
                readOHLC = true;
                break;
              case 6:
                readers.add((r, in) -> {
                  r.high = in.readFloat();
                });
                readOHLC = true;
                break;
              case 7:
                readers.add((r, in) -> {
                  r.close = in.readFloat();
                });
                readOHLC = true;
                break;
              case 8:
                readers.add((r, in) -> {
                  r.adjustedLow = in.readFloat();
                });
                readAvgRange = true;
                break;
              case 9:
                readers.add((r, in) -> {
                  r.adjustedOpen = in.readFloat();
                });
                readAvgRange = true;
                break;
              case 10:
                readers.add((r, in) -> {
                  r.adjustedHigh = in.readFloat();
                });
                readAvgRange = true;
                break;
              case 11:
                readers.add((r, in) -> {
                  r.adjustedClose = in.readFloat();
                });
                readAvgRange = true;
                break;
              case 12:
                readers.add((r, in) -> {
                  r.lowShift = in.readFloat();
                });
                readAvgRange = true;
                break;
              case 13:
                readers.add((r, in) -> {
                  r.openShift = in.readFloat();
                });
                readAvgRange = true;
                break;
              case 14:
                readers.add((r, in) -> {
                  r.highShift = in.readFloat();
                });
                readAvgRange = true;
                break;
              case 15:
                readers.add((r, in) -> {
                  r.closeShift = in.readFloat();
                });
                readAvgRange = true;
                break;
              case 16:
                readers.add((r, in) -> {
                  r.decimals = in.readInt();
                });
                readSettlement = true;
                break;
              case 17:
                readers.add((r, in) -> {
                  r.precisionFactor = in.readFloat();
                });
                readVolPP = true;
                break;
              case 18:
                readers.add((r, in) -> {
                  r.sessionVolume = in.readFloat();
                });
                readAvgRangePP = true;
                break;
              case 19:
                readers.add((r, in) -> {
                  r.sessionOpen = in.readFloat();
                });
                readOpenPI = true;
                break;
              case 20:
                readers.add((r, in) -> {
                  r.sessionHigh = in.readFloat();
                });
                readSessionHigh = true;
                break;
              case 21:
                readers.add((r, in) -> {
                  r.sessionLow = in.readFloat();
                });
                readSessionLow = true;
                break;
              case 22:
                readers.add((r, in) -> {
                  r.sessionStart = in.readInt();
                });
                readSessionStart = true;
                break;
              case 23:
                readers.add((r, in) -> {
                  r.sessionEnd = in.readInt();
                });
                readSessionEnd = true;
                break;
              // Unknown columns are skipped by their recorded width so later columns stay aligned.
              default:
                readers.add((r, in) -> {
                  for (int j = 0; j < len; j++) in.readByte();
                });
                break; // unsupported
            }
          }
          // Extra sections after the column table are skipped by their stored byte length.
          int sections = input.readShort();
          for (int i = 0; i < sections; i++) {
            input.readShort();
            int len = input.readInt();
            for (int j = 0; j < len; j++) input.readByte();
          }

          // One BarAdjuster is reused for all records; the flags tell adjust which fields the file
          // had, and prevBar hands each result into the next adjust call.
          BarAdjuster b = new BarAdjuster();
          Bar2 prevBar = null;
          while (true) {
            for (HistRecordReader r : readers) r.read(b, input);
            // A record outside [start, end] is skipped only after all its columns were read,
            // keeping the stream aligned.
            if (b.timestamp < start || b.timestamp > end) continue;
            prevBar = b.adjust(prevBar, inst, barSize, readOHLC, readTicks, readAvgRange, readSettlement, readOpenPI, readVolPP, readAvgRangePP, readSessionHigh, readSessionLow, readSessionStart, readSessionEnd);
            op.onBar(prevBar);
          }
        } else {
          // Fixed-layout files: time is a short period offset below daily bars and a long
          // otherwise; the layout index chooses the fields that follow.
          while (true) {
            long ts = 0;
            if (dr.mode < 1440) ts = base + (dt * input.readShort());
            else ts = input.readLong();
            if (dr.index == 1) {
              float low = input.readFloat();
              float open = input.readFloat();
              float high = input.readFloat();
              float close = input.readFloat();
              float tick = input.readFloat();
              int tranges = 0;
              if (dr.mode >= 1440) tranges = input.readInt();
              if (ts < start || ts > end) continue;
              // A daily layout-1 record with a nonzero trailing int uses the longer createBar
              // form; intraday records of this layout carry no such int.
              if (tranges == 0) op.onBar(ChartUtil.createBar(barSize, ts, open, high, low, close, tick));
              else
                op.onBar(ChartUtil.createBar(barSize, ts, open, high, low, close, tick, tranges, 0, 0, 0, 0, 0, 0, 0));
            } else if (dr.index == 2) {
              float low = input.readFloat();
              float open = input.readFloat();
              float high = input.readFloat();
              float close = input.readFloat();
              float tick = input.readFloat();
              float vol = input.readFloat();
              int tranges = input.readInt();
              int trangesup = 0;
              if (dr.mode >= 1440) trangesup = input.readInt();
              if (ts < start || ts > end) continue;
              op.onBar(ChartUtil.createBar(barSize, ts, open, high, low, close, tick, trangesup, tranges, vol, 0, 0, 0, 0, 0));
            } else if (dr.index == 4) {
              float low = input.readFloat();
              float open = input.readFloat();
              float high = input.readFloat();
              float close = input.readFloat();
              float tick = input.readFloat();
              float vol = input.readFloat();
              int tranges = input.readInt();
              int trangesup = 0;
              float atr14 = 0;
              if (dr.mode >= 1440) {
                trangesup = input.readInt();
                atr14 = input.readFloat();
              }
              if (ts < start || ts > end) continue;
              op.onBar(ChartUtil.createBar(barSize, ts, open, high, low, close, tick, trangesup, tranges, vol, atr14, 0, 0, 0, 0));
            } else {
              // Layouts 0 and 3 store nine floats per record and pass the instrument to createBar.
              float low = input.readFloat();
              float vol = input.readFloat();
              float open = input.readFloat();
              float tick = input.readFloat();
              float high = input.readFloat();
              float atr14 = input.readFloat();
              float close = input.readFloat();
              float openi = input.readFloat();
              float settle = input.readFloat();
              if (ts < start || ts > end) continue;
              op.onBar(ChartUtil.createBar(barSize, ts, open, high, low, close, tick, atr14, vol, openi, settle, inst));
            }
          }
        }
      }
    } catch (IOException ex) {
      // End of file is the normal way out of the loops above; the flags then come from the
      // header's hasLeft, nextTime and prevTime.
      Util.close(input);
      if (dr == null) return new SessionFlags(false, 0, 0);
      else return new SessionFlags(dr.hasLeft, dr.nextTime, dr.prevTime);
    } finally {
      Util.close(input);
    }
    // Reached only when the header was not ready: empty flags.
    return new SessionFlags(false, 0, 0);
  }

  // Reads the price points of a bar data file into points.
  static void readTicks(MWInstrument instrument, List points, File file) {
    if (!file.exists()) return;
    DataInputStream din = null;
    try {
      din = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
      DataFileReader reader = readFileHeader(din, file);
      if (!reader.ready)
        return;
      long refTime = reader.baseTime; // base time of the data

      long tradeTime = 0l;
      // Milliseconds per period, for short time offsets.
      long ms = reader.mode * 60000L;

      // Column-table files: readers are built from the table as in readBars, but only a time and
      // one price per record are kept.
      if(reader.kind == FILE_FORMAT_VERSION) {
        int mainField = 0;
        short count = din.readShort();
        List readers = new ArrayList();
        boolean lastTradePriceOnly = false;
        boolean lastClosePriceOnly = false;
        boolean lastSessionField = false;
        boolean lastObsoleteField = false;
        boolean lastDecimalsField = false;
        for (int i = 0; i < count; i++) {
          short field = din.readShort();
          final short size = din.readShort();

          switch(field) {
          case 1: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
              ba.timestamp = is1.readLong();
            });
            break;
          case 2: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
              ba.timestamp = refTime + is1.readShort()*ms;
            });
            break;
          case 3: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
              ba.volume = is1.readFloat();
            });
            lastObsoleteField = true;
            break;
          // Price Fields
          case 4: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
              ba.low = is1.readFloat();
            });
            lastTradePriceOnly = true;
            break;
          case 5: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
              ba.open = is1.readFloat();
            });
            lastTradePriceOnly = true;
            break;
          case 6: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
              ba.high = is1.readFloat();
            });
            lastTradePriceOnly = true;
            break;
          case 7: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
              ba.close = is1.readFloat();
            });
            lastTradePriceOnly = true;
            break;

          case 8: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
              ba.adjustedLow = is1.readFloat();
            });
            lastClosePriceOnly = true;
            break;
          case 9: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
              ba.adjustedOpen = is1.readFloat();
            });
            lastClosePriceOnly = true;
            break;
          case 10: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
              ba.adjustedHigh = is1.readFloat();
            });
            lastClosePriceOnly = true;
            break;

          case 11: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
              ba.adjustedClose = is1.readFloat();
            });
            lastClosePriceOnly = true;
            break;

          case 12: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
              ba.lowShift = is1.readFloat();
            });
            lastClosePriceOnly = true;
            break;
          case 13: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
              ba.openShift = is1.readFloat();
            });
            lastClosePriceOnly = true;
            break;
          case 14: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
              ba.highShift = is1.readFloat();
            });
            lastClosePriceOnly = true;
            break;

          case 15: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
              ba.closeShift = is1.readFloat();
            });
            lastClosePriceOnly = true;
            break;
          case 16: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
              ba.decimals = is1.readInt();
            });
            lastDecimalsField = true;
            break;
          case 17: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
              ba.sessionVolume = is1.readFloat();
            });
            lastSessionField = true;
            break;
          case 18: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
              ba.sessionOpen = is1.readFloat();
            });
            lastSessionField = true;
            break;
          case 19: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
              ba.precisionFactor = is1.readFloat();
            });
            lastSessionField = true;
            break;
          default: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
            // unknown field: skip its bytes
            for(int x = 0; x < size; x++) is1.readByte();
            });
            break;
          }
        }
        // skip the map sections
        int mapCount = din.readShort();
        for(int zz = 0; zz < mapCount; zz++) {
          short type = din.readShort();
          int byteCount = din.readInt();
          for(int zzz = 0; zzz < byteCount; zzz++) din.readByte();
        }
        // read through the bars until the end of the file
        BarAdjuster ba = new BarAdjuster();
        // Loops until a read hits end of file; the IOException handler then returns, so the
        // fixed-layout loop below runs only for other header ids.
        for(;;) {
          for(HistRecordReader ea : (ArrayList<HistRecordReader>)readers) ea.read(ba, din);
          // A file with trade price columns gives the close; one with only adjusted columns gives
          // the mean of adjustedClose and closeShift; a file with neither adds no points.
          if(lastTradePriceOnly) points.add(new PricePoint(ba.timestamp, ba.close));					
          else if(lastClosePriceOnly) points.add(new PricePoint(ba.timestamp, (ba.adjustedClose+ba.closeShift)/2f));					
        }
      }

      // Fixed layouts read the same bytes as readBars and keep the fourth float of each record, or
      // for layouts 0 and 3 the mean of the seventh and eighth floats.
      for(;;) {
        if (reader.mode < 1440) tradeTime = refTime + din.readShort()*ms;		// trade timestamp
        else tradeTime = din.readLong();
        if (reader.index == 1) {
          float open = din.readFloat(), high = din.readFloat(), low = din.readFloat(), last = din.readFloat(), 
            ab = din.readFloat();
          if (reader.mode >= 1440) din.readInt();
          points.add(new PricePoint(tradeTime, last));
        }
        else if (reader.index == 2) {
          float open = din.readFloat(), high = din.readFloat(), low = din.readFloat(), last = din.readFloat(), 
            ab = din.readFloat(), dc = din.readFloat(), tickDir = din.readInt();
          if (reader.mode >= 1440) {
            int ddd =din.readInt();
          }						
          points.add(new PricePoint(tradeTime, last));
        }
        else if(reader.index == 4) {
          float open = din.readFloat(), high = din.readFloat(), low = din.readFloat(), last = din.readFloat(), 
            ab = din.readFloat(), dc = din.readFloat(), tickDir = din.readInt();
          if (reader.mode >= 1440) {
            int ask = din.readInt();
            float bid = din.readFloat();
          }
          points.add(new PricePoint(tradeTime, last));
        }
        else {
          float open = din.readFloat(), high = din.readFloat(), low = din.readFloat(), last = din.readFloat(), 
            ab = din.readFloat(), dc = din.readFloat(), bid = din.readFloat(), ask = din.readFloat(), openint = din.readFloat();
          points.add(new PricePoint(tradeTime, (bid+ask)/2f));
        }									
      }

    } catch (IOException x) {  
      // End of file ends reading; points already added stay.
      return;
    } finally {
      Util.close(din);
    }
  }

  /**
   * Writes the hour file starting at start from the ticks in [start, start+1h), merging with ticks
   * already stored there; complete says the hour will get no more ticks. A complete hour with no
   * ticks still gets a header-only file.
   */
  static void writeTicks2(MWInstrument instrument, List ticks, File dir, long start, boolean complete) {
    if (instrument.isCustomContinuous()) return;
    File file = new File(dir, start + ".tick_data");
    long now = ServiceManager.currentTime();
    // An hour counts as complete only when it ended at least 5 minutes ago; e.g. with start 10:00
    // and now 11:03 the end 11:00 is after 10:58, so complete is forced false.
    if (start + 60*60*1000 > now-5*60000) complete = false;
    long end = start + 60*60*1000;
    // Diagnostic only: the hour ended within the last 15 minutes yet its last tick is more than 5
    // minutes before the end.
    if (complete && ticks.size() != 0) {
      long last = (((TickData)ticks.get(ticks.size()-1)).getTime());
      if (end > now-15*60*1000 && last < end-5*60000) {
        String msg = "writeTicks() possibly incomplete file " + instrument.getSymbol() + " start: " + Util.formatMMDDYYYYHHMMSS(start) + " - " + Util.formatMMDDYYYYHHMMSS(last);
        System.err.println(msg);
        Util.printStackTrace();					
      }
    }

    DataOutputStream out = null;
    List ticks2 = new ArrayList();
    try {
      if (ticks != null) {
        // Ticks are taken as ascending; a tick at or after the hour end shows the hour is over, so
        // complete is set and the scan stops.
        for (int i = 0, size = ticks.size(); i < size; i++) {
          TickData td = (TickData)ticks.get(i);
          if (td.getTime() < start) continue;
          else if (td.getTime() >= end) {
            if (!complete) {
              complete = true;
              System.err.println("writeTicks() file appears to be complete: " + instrument.getSymbol() + " start: " + Util.formatMMDDYYYYHHMMSS(start) + " - " + Util.formatMMDDYYYYHHMMSS(td.getTime()));
            }
            break;
          }
          ticks2.add(td);
        }
      }

      // An incomplete hour with no ticks writes nothing, leaving any existing file.
      if (!complete && Util.isEmpty(ticks2)) return;
      if (ticks == null) return;
      // Stored ticks outside the new span are kept: older ones go in front and later ones after,
      // e.g. stored 10:00 to 10:40 and new 10:20 to 10:30 give stored ticks before 10:20, the new
      // ticks, then stored ticks after 10:30.
      if (!Util.isEmpty(ticks2) && file.exists()) {
        List old = new ArrayList(5000);
        SessionFlags f = loadCache(instrument, old, file);
        if (f.enabled) 
          Util.log.warning("HistData::writeTicks() existing file is already complete! " + file.getAbsolutePath());

        if (!Util.isEmpty(old)) {
          // merge with the data already in the file
          long firstNew = ((TickData)ticks2.get(0)).getTime();
          long lastNew = ((TickData)ticks2.get(ticks2.size()-1)).getTime();
          if (((TickData)old.get(0)).getTime() < firstNew) {
            // prepend old data to the list
            ArrayList fixed = new ArrayList();
            for (int i = 0, size = old.size(); i < size; i++) {
              TickData td = (TickData)old.get(i);
              if (td.getTime() >= firstNew) break;
              fixed.add(td);
            }
            fixed.addAll(ticks2);
            ticks2 = fixed;
          }
          if (((TickData)old.get(old.size()-1)).getTime() > lastNew) {
            Util.log.warning("HistData::writeTicks() appending existing data: " + file.getAbsolutePath());
            // append old data to the list
            for (int i = 0, size = old.size(); i < size; i++) {
              TickData td = (TickData)old.get(i);
              if (td.getTime() > lastNew)
                ticks2.add(td);
            }
          }
        }
      }

      // Opening truncates the file, so from here the old contents exist only in ticks2.
      out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
      // For an incomplete file, drop the ticks after the rounded time of the last tick
      if (!ticks2.isEmpty()) {
        long last = ((TickData)ticks2.get(ticks2.size()-1)).getTime();
        if (!complete) {
          last = Util.roundSecond(last);
          for (int i = ticks2.size()-1; i >= 0; i--) {
            TickData td = (TickData)ticks2.get(i);
            if (td.getTime() > last)
              ticks2.remove(i);
          }
        }
      }

      // An empty complete hour gets a header with count 0 and all four times equal to start, so
      // readHeader2 reports both its first and last tick at start.
      if (Util.isEmpty(ticks2)) {
        if (instrument.isInsideTradingHours(start, false))
          Util.log.warning("HistData::writeTicks() " + instrument.getKey() + " no data available for: " + Util.formatMMDDYYYYHHMM(start));
        out.writeInt(FORMAT_ID_C);
        out.writeByte(0);
        out.writeInt(0);	// no records
        out.writeLong(start);
        out.writeLong(start);
        out.writeLong(start);
        out.writeLong(start);
        return;
      }

      boolean price = false, volume = false, ask = false, bidAsk = false, bidAskSize = false,
          exchOrder = false, aggExchOrder = false, exch = false, conditions = false;
      // Optional columns are chosen from at most the first 500 ticks; values that appear only
      // later are not stored.
      for (int i = 0; i < 500 && i < ticks2.size(); i++) {
        TickData td = (TickData)ticks2.get(i);
        if (td.hasPrice()) price = true;
        if (td.hasVolume()) volume = true;
        if (td.isValid()) ask = true;
        if (td.hasBidAndAsk()) bidAsk = true;
        if (td.hasBidAndAskSize()) bidAskSize = true;
        if (td.getExchOrderId() != 0l) exchOrder = true;
        if (td.getAggExchOrderId() != 0l) aggExchOrder = true;
        if (!Util.isEmpty(td.getExchange())) exch = true;
        if (!Util.isEmpty(td.getConditions())) conditions = true;
      }

      List list = new ArrayList();
      // time is always written and is first
      list.add(new ShortValueEntry((short)1, COLUMN_SIZE, (td, out1) -> {
          // An int millisecond offset from start; an hour is 3600000 ms, well within int range.
          out1.writeInt((int)(td.getTime()-start));
        }));
      if (price) list.add(new ShortValueEntry((short)2, COLUMN_SIZE, (td, out1) -> {
          out1.writeFloat(td.getPrice());
        }));
      // Volume uses id 4 as a float for instruments with fractional volume and id 3 as an int
      // otherwise; loadCache reads id 3 with readInt and id 4 with readFloat.
      if (volume) {
        if (instrument.supportsFractionalVolume())
          list.add(new ShortValueEntry(COL_OPEN, COLUMN_SIZE, (td, out1) -> {
              out1.writeFloat(td.getVolumeAsFloat());
            }));
        else
          list.add(new ShortValueEntry(COL_VOLUME, COLUMN_SIZE, (td, out1) -> {
              out1.writeInt(td.getVolume());
            }));
      }
      // One byte, 1 or 0, taken from isAskTick.
      if (ask) list.add(new ShortValueEntry((short)5, (short)1, (td, out1) -> {
          out1.writeByte(td.isAskTick() ? 1 : 0);
        }));
      // Bid and ask prices, ids 6 and 7, are written when some scanned tick has both; the size
      // columns 8 and 9 follow only when sizes were also present.
      if (bidAsk) {
        list.add(new ShortValueEntry((short)6, COLUMN_SIZE, (td, out1) -> {
            out1.writeFloat(td.getBidPrice());
          }));
        list.add(new ShortValueEntry((short)7, COLUMN_SIZE, (td, out1) -> {
            out1.writeFloat(td.getAskPrice());
          }));
        if (bidAskSize) {
          list.add(new ShortValueEntry((short)8, COLUMN_SIZE, (td, out1) -> {
              out1.writeFloat(td.getBidSizeAsFloat());
            }));
          list.add(new ShortValueEntry((short)9, COLUMN_SIZE, (td, out1) -> {
              out1.writeFloat(td.getAskSizeAsFloat());
            }));
        }
      }
      // Order ids as 8-byte longs.
      if (exchOrder) list.add(new ShortValueEntry((short)10, (short)8, (td, out1) -> {
          out1.writeLong(td.getExchOrderId());
        }));
      if (aggExchOrder) list.add(new ShortValueEntry((short)11, (short)8, (td, out1) -> {
          out1.writeLong(td.getAggExchOrderId());
        }));


      // Exchange names, uppercased, get short ids from 1 in order of first appearance over the
      // full input list, e.g. a, B, A gives A=1 and B=2; a tick without a name writes 0. The map
      // is written after the column table so a reader can turn ids back into names.
      final Map exchMap = new HashMap();
      if (exch) { // we have exchange data
        short eid = 1;
        for (int i = 0, size = ticks.size(); i < size; i++) {
          TickData td = (TickData)ticks.get(i);
          String str = td.getExchange();
          if (Util.isEmpty(str)) continue;
          str = str.toUpperCase();
          if (!exchMap.containsKey(str))
            exchMap.put(str, eid++);
        }
        list.add(new ShortValueEntry((short)12, (short)2, (td, out1) -> {
            String str = td.getExchange();
            Short id = (Short)exchMap.get(str == null ? null : str.toUpperCase());
            out1.writeShort(id == null ? 0 : id);
          }));
      }

      // Conditions get ids the same way as exchanges.
      final Map condMap = new HashMap();
      if (conditions) { // we have conditions data
        short eid = 1;
        for (int i = 0, size = ticks.size(); i < size; i++) {
          TickData td = (TickData)ticks.get(i);
          String str = td.getConditions();
          if (Util.isEmpty(str)) continue;
          str = str.toUpperCase();
          if (!condMap.containsKey(str))
            condMap.put(str, eid++);
        }
        list.add(new ShortValueEntry((short)13, (short)2, (td, out1) -> {
            String str = td.getConditions();
            Short id = (Short)condMap.get(str == null ? null : str.toUpperCase());
            out1.writeShort(id == null ? 0 : id);
          }));
      }

      // Header in the order readHeader2 expects for FORMAT_ID_C: id, flag, count, hour start, hour
      // end, first and last tick times.
      out.writeInt(FORMAT_ID_C);
      byte flag = 0;
      // Flag 2 marks the file incomplete; a complete hour stores 0.
      if (!complete) flag = 2;
      out.writeByte(flag);
      out.writeInt(ticks2.size());
      out.writeLong(start);
      out.writeLong(start + 60*60*1000);
      out.writeLong(((TickData)ticks2.get(0)).getTime());
      out.writeLong(((TickData)ticks2.get(ticks2.size()-1)).getTime());

      out.writeShort(list.size());
      for (int i = 0; i < list.size(); i++) {
        ShortValueEntry f = (ShortValueEntry)list.get(i);
        out.writeShort(f.startCode);
        out.writeShort(f.endCode);
      }

      // Each map section is a type short, an int byte length, then the entry count and per entry
      // an id, a length and two bytes per char; a map holding only ABC has length 4 + (4 + 3 * 2)
      // = 14.
      int mapCount = 0;
      if (!exchMap.isEmpty()) mapCount++;
      if (!condMap.isEmpty()) mapCount++;
      out.writeShort(mapCount);
      if (!exchMap.isEmpty()) {
        int len = 0;
        for (Iterator itr = exchMap.keySet().iterator(); itr.hasNext();) {
          String name = (String)itr.next();
          len += (4 + name.length()*2);
        }
        out.writeShort(1); // type = exch map
        out.writeInt(len+4); // size in bytes
        out.writeInt(exchMap.size());
        for (Iterator itr = exchMap.entrySet().iterator(); itr.hasNext();) {
          Map.Entry entry = (Map.Entry)itr.next();
          String name = (String)entry.getKey();
          out.writeShort(((Short)entry.getValue()).shortValue());
          out.writeShort(name.length());
          for (int i = 0; i < name.length(); i++)
            out.writeShort(name.charAt(i));
        }
      }
      if (!condMap.isEmpty()) {
        int len = 0;
        for (Iterator itr = condMap.keySet().iterator(); itr.hasNext();) {
          String name = (String)itr.next();
          len += (4 + name.length()*2);
        }
        out.writeShort(2); // type = conditions map
        out.writeInt(len+4); // size in bytes
        out.writeInt(condMap.size());
        for (Iterator itr = condMap.entrySet().iterator(); itr.hasNext();) {
          Map.Entry entry = (Map.Entry)itr.next();
          String name = (String)entry.getKey();
          out.writeShort(((Short)entry.getValue()).shortValue());
          out.writeShort(name.length());
          for (int i = 0; i < name.length(); i++)
            out.writeShort(name.charAt(i));
        }
      }

      // Rows in tick order, each column's writer in table order.
      for (int i = 0; i < ticks2.size(); i++) {
        TickData td = (TickData)ticks2.get(i);
        for (Iterator itr = list.iterator(); itr.hasNext();) {
          ShortValueEntry f = (ShortValueEntry)itr.next();
          f.codes.write(td, out);
        }
      }
      Util.close(out);
      // drop a cached start time that lies after this file
      String key = ServiceManager.instrumentKey(instrument, 0, false);
      synchronized(cachedHeaders) {
        Long cachedStart = (Long)cachedHeaders.get(key);
        if(cachedStart != null && cachedStart > start) {
          cachedHeaders.remove(key);
        }
      }			

    } catch (Exception e) { 
      e.printStackTrace();
    } finally {
      Util.close(out);
      // Runs on every exit, the header-only return included, so the next tick-file count rereads
      // the folder.
      fileCache.remove(fileCacheKey(dir, 0));
    }
  }

  /**
   * Reads every tick of an hour file into ticks, numbering ticks that share a time. Returns the
   * reader's sawZero value and, for the older layouts, the time of the last tick read; a missing
   * or unreadable header gives false and 0.
   */
  static SessionFlags loadCache(MWInstrument instrument, List<TickData> ticks, File cacheFile) {
    if (!cacheFile.exists()) return new SessionFlags(false, 0L);
    DataInputStream in = null;
    DataFileReader reader = null;
    TickData last = null;
    long curSession = 0;
    try {
      in = new DataInputStream(new BufferedInputStream(new FileInputStream(cacheFile)));

      reader = readFileHeader(in, cacheFile);
      if (!reader.ready) {
        Util.close(in);
        return new SessionFlags(false, 0L);
      }

      // FORMAT_ID_C files: a reader per column is built from the table, the id-to-string maps are
      // loaded, then records are decoded until end of file.
      if (reader.kind == FORMAT_ID_C) {
        short cols = in.readShort();
        Map symbolMap = new HashMap();
        Map exchangeMap = new HashMap();
        ArrayList<ColumnReader> colReaders = new ArrayList<ColumnReader>();
        boolean hasLast = false, hasVolume = false, hasBid = false, hasAsk = false, hasTimes = false, hasSymbol = false, hasFilled = false, hasExchange = false;
        final DataFileReader header = reader;
        // Build a reader for each column of the record layout
        for (short i = 0; i < cols; i++) {
          short colId = in.readShort();
          short columnSize = in.readShort();
          switch (colId) {
            case 1:
              // Time is the header's base time plus the stored int offset.
              colReaders.add((tickFactory, reader1) -> tickFactory.time = header.baseTime + reader1.readInt());
              break;
            case 2:
              colReaders.add((tickFactory, reader1) -> tickFactory.lastPrice = reader1.readFloat());
              hasLast = true;
              break;
            case 3:
              colReaders.add((tickFactory, reader1) -> tickFactory.volume = reader1.readInt());
              hasVolume = true;
              break;
            case 4:
              colReaders.add((tickFactory, reader1) -> tickFactory.volume = reader1.readFloat());
              hasVolume = true;
              break;
            case 5:
              colReaders.add((tickFactory, reader1) -> tickFactory.filled = reader1.readByte() == 1);
              hasFilled = true;
              break;
            case 6:
              colReaders.add((tickFactory, reader1) -> tickFactory.bidPrice = reader1.readFloat());
              hasBid = true;
              break;
            case 7:
              colReaders.add((tickFactory, reader1) -> tickFactory.bidSize = reader1.readFloat());
              hasBid = true;
              break;
            case 8:
              colReaders.add((tickFactory, reader1) -> tickFactory.askPrice = reader1.readFloat());
              hasAsk = true;
              break;
            case 9:
              colReaders.add((tickFactory, reader1) -> tickFactory.askSize = reader1.readFloat());
              hasAsk = true;
              break;
            case 10:
              colReaders.add((tickFactory, reader1) -> tickFactory.startTime = reader1.readLong());
              hasTimes = true;
              break;
            case 11:
              colReaders.add((tickFactory, reader1) -> tickFactory.endTime = reader1.readLong());
              hasTimes = true;
              break;
            case 12:
              colReaders.add((tickFactory, reader1) -> tickFactory.symbol = (String) symbolMap.get(reader1.readShort()));
              hasSymbol = true;
              break;
            case 13:
              colReaders.add((tickFactory, reader1) -> tickFactory.exchange = (String) exchangeMap.get(reader1.readShort()));
              hasExchange = true;
              break;
            default:
              // Unknown columns are skipped by their recorded width.
              colReaders.add((tickFactory, reader1) -> {
                for (int i1 = 0; i1 < columnSize; i1++) reader1.readByte();
              });
              break;
          }
        }

        // Now read in strings & symbols
        short tables = in.readShort();
        // Sections of type 1 fill symbolMap and type 2 exchangeMap, each string stored as a length
        // and chars; other types are skipped by their byte length.
        for (int i = 0; i < tables; i++) {
          short type = in.readShort();
          int length = in.readInt();
          if (type == 1) {
            int strings = in.readInt();
            for (int j = 0; j < strings; j++) {
              short id = in.readShort();
              short len = in.readShort();
              StringBuffer sb = new StringBuffer();
              for (short b = 0; b < len; b++)
                sb.append(in.readChar());
              symbolMap.put(id, sb.toString());
            }
          }
          else if (type == 2) {
            int strings = in.readInt();
            for (int j = 0; j < strings; j++) {
              short id = in.readShort();
              short len = in.readShort();
              StringBuffer sb = new StringBuffer();
              for (short b = 0; b < len; b++)
                sb.append(in.readChar());
              exchangeMap.put(id, sb.toString());
            }
          }
          else {
            for (int b = 0; b < length; b++)
              in.readByte();
          }
        }

        // Records are read until the end of the file throws
        TickFactory tickFactory = new TickFactory();
        // One TickFactory is reused; createTick receives the previous tick and the flags for the
        // columns present.
        while (true) {
          for (ColumnReader reader1 : colReaders) {
            reader1.read(tickFactory, in);
          }
          TickData tick = tickFactory.createTick(last, hasLast, hasVolume, hasBid, hasAsk, hasTimes, hasSymbol, hasFilled, hasExchange);
          ticks.add(tick);
          last = tick;
        }
      }

      // Older layouts: volume and size values are ints unless the header id is
      // FORMAT_FLOAT_RECORDS. Time starts at the header's first tick time, and after each record
      // an int offset from the base time gives the next one.
      boolean volumeFloats = (reader.kind == FORMAT_FLOAT_RECORDS);
      long time = reader.nextTime;
      int sequence = 0;
      // Records are read until the end of the file throws
      while (true) {
        float volume = volumeFloats ? in.readFloat() : in.readInt();
        float price = in.readFloat();
        TickData tick = null;

        // Layout 1 carries bid and ask with sizes, layout 2 bid and ask only, other layouts price
        // and volume only.
        if (reader.index == 1) {
          float bid = in.readFloat();
          float bidVol = volumeFloats ? in.readFloat() : in.readInt();
          float ask = in.readFloat();
          float askVol = volumeFloats ? in.readFloat() : in.readInt();
          tick = TickBuilder.create(price, volume, ask, askVol, bid, bidVol, time);
          ticks.add(tick);
        }
        else if (reader.index == 2) {
          float bid = in.readFloat();
          float ask = in.readFloat();
          tick = TickBuilder.create(price, volume, ask, bid, time);
          ticks.add(tick);
        }
        else {
          tick = TickBuilder.create(price, volume, time);
          ticks.add(tick);
        }
        // Ticks sharing a timestamp are numbered in order
        if (time == curSession) sequence++;
        else sequence = 0;
        // E.g. ticks at times T, T, T, U get sequences 0, 1, 2, 0.
        tick.setSequence(sequence);

        curSession = time;
        time = reader.baseTime + in.readInt();
      }
    }
    catch(Exception e) {
      // Every exit, normal end of file included, comes here: the flags carry the header's sawZero
      // and the last tick time seen, which stays 0 for FORMAT_ID_C files.
      return new SessionFlags(reader == null ? false : reader.sawZero, curSession);
    }
    finally {
      Util.close(in);
    }
  }

  @SneakyThrows
  static TimedTick replayTicks(LiveTicker instrument, TickOperation operation, TradingTimes hours, final long startTime, final long endTime, TickData lastTick, DataFileReader reader, DataInputStream in) {
    long curSession = 0;
    short cols = in.readShort();
    Map symbolMap = new HashMap();
    Map exchangeMap = new HashMap();
    ArrayList<ColumnReader> colReaders = new ArrayList<ColumnReader>();
    boolean hasLast = false, hasVolume = false, hasBid = false, hasAsk = false, hasTimes = false, hasSymbol = false, hasFilled = false, hasExchange = false;
    // Build a reader for each column of the record layout
    for (short i = 0; i < cols; i++) {
      short colId = in.readShort();
      short columnSize = in.readShort();
      switch (colId) {
        case 1:
          colReaders.add((tickFactory, reader1) -> tickFactory.time = reader.baseTime + reader1.readInt());
          break;
        case 2:
          colReaders.add((tickFactory, reader1) -> tickFactory.lastPrice = reader1.readFloat());
          hasLast = true;
          break;
        case 3:
          colReaders.add((tickFactory, reader1) -> tickFactory.volume = reader1.readInt());
          hasVolume = true;
          break;
        case 4:
          colReaders.add((tickFactory, reader1) -> tickFactory.volume = reader1.readFloat());
          hasVolume = true;
          break;
        case 5:
          colReaders.add((tickFactory, reader1) -> tickFactory.filled = reader1.readByte() == 1);
          hasFilled = true;
          break;
        case 6:
          colReaders.add((tickFactory, reader1) -> tickFactory.bidPrice = reader1.readFloat());
          hasBid = true;
          break;
        case 7:
          colReaders.add((tickFactory, reader1) -> tickFactory.bidSize = reader1.readFloat());
          hasBid = true;
          break;
        case 8:
          colReaders.add((tickFactory, reader1) -> tickFactory.askPrice = reader1.readFloat());
          hasAsk = true;
          break;
        case 9:
          colReaders.add((tickFactory, reader1) -> tickFactory.askSize = reader1.readFloat());
          hasAsk = true;
          break;
        case 10:
          colReaders.add((tickFactory, reader1) -> tickFactory.startTime = reader1.readLong());
          hasTimes = true;
          break;
        case 11:
          colReaders.add((tickFactory, reader1) -> tickFactory.endTime = reader1.readLong());
          hasTimes = true;
          break;
        case 12:
          colReaders.add((tickFactory, reader1) -> tickFactory.symbol = (String) symbolMap.get(reader1.readShort()));
          hasSymbol = true;
          break;
        case 13:
          colReaders.add((tickFactory, reader1) -> tickFactory.exchange = (String) exchangeMap.get(reader1.readShort()));
          hasExchange = true;
          break;
        default:
          colReaders.add((tickFactory, reader1) -> {
            for (int i2 = 0; i2 < columnSize; i2++) reader1.readByte();
          });
          break;
      }
    }

    // Now read in strings & symbols
    short tables = in.readShort();
    for (int i = 0; i < tables; i++) {
      short type = in.readShort();
      int length = in.readInt();
      if (type == 1) {
        int strings = in.readInt();
        for (int j = 0; j < strings; j++) {
          short id = in.readShort();
          short len = in.readShort();
          StringBuffer sb = new StringBuffer();
          for (short b = 0; b < len; b++)
            sb.append(in.readChar());
          symbolMap.put(id, sb.toString());
        }
      }
      else if (type == 2) {
        int strings = in.readInt();
        for (int j = 0; j < strings; j++) {
          short id = in.readShort();
          short len = in.readShort();
          StringBuffer sb = new StringBuffer();
          for (short b = 0; b < len; b++)
            sb.append(in.readChar());
          exchangeMap.put(id, sb.toString());
        }
      }
      else {
        for (int b = 0; b < length; b++)
          in.readByte();
      }
    }

    // The header's first and last tick times decide which checks each record needs.
    long nextTime = reader.nextTime;
    long prevTime = reader.prevTime;
    boolean checkTradingHours = false;
    // A checkBounds result of 1 rolls the trading times forward with rollover; a file wholly
    // before the first session start, or inside the gap between two sessions, returns without
    // reading records.
    if (hours != null) {
      if (hours.checkBounds(curSession) == 1)
        hours = hours.rollover(curSession);
      if (nextTime < hours.getSod1() && prevTime < hours.getSod1()) {
        Util.close(in);
        return new TimedTick(curSession, lastTick, hours);
      }
      if (hours.hasSession2()) {
        if (nextTime >= hours.getEod1() && prevTime < hours.getSod2()) {
          Util.close(in);
          return new TimedTick(curSession, lastTick, hours);
        }
        // Per-tick trading-hour checks are dropped when the file's span lies inside one session;
        // otherwise only a checkBounds result of 0 lets a tick through.
        checkTradingHours = !((nextTime >= hours.getSod1() && prevTime < hours.getEod1())
          || (nextTime >= hours.getSod2() && prevTime < hours.getEod2()));
      }
      else
        checkTradingHours = !(nextTime >= hours.getSod1() && prevTime < hours.getEod1());
    }
    // When the whole file lies inside [startTime, endTime] the per-tick range test is skipped.
    boolean hasSinceData = (nextTime >= startTime && prevTime <= endTime);
    TickFactory tickFactory = new TickFactory();
    TickData last = null;
    try {
      int sequence = 0;
      if (hasSinceData) {
        // Both loops run until a read hits end of file, which the IOException handler below ends.
        while (true) {
          for (ColumnReader reader1 : colReaders)
            reader1.read(tickFactory, in);
          if (checkTradingHours) {
            int inHours = hours.checkBounds(tickFactory.time);
            if (inHours == 1) {
              hours = hours.rollover(tickFactory.time);
              inHours = hours.checkBounds(tickFactory.time);
            }
            if (inHours == 0) {
              lastTick = tickFactory.createTick(last, hasLast, hasVolume, hasBid, hasAsk, hasTimes, hasSymbol, hasFilled, hasExchange);
              // The sequence restarts at 0 when the time changes and counts up for ticks sharing
              // the previous delivered tick's time.
              if (last != null && last.getTime() == lastTick.getTime()) sequence++;
              else sequence = 0;
              lastTick.setTicker(instrument);
              lastTick.setSequence(sequence);
              operation.onTick(lastTick);
              last = lastTick;
            }
          }
          else {
            lastTick = tickFactory.createTick(last, hasLast, hasVolume, hasBid, hasAsk, hasTimes, hasSymbol, hasFilled, hasExchange);
            if (last != null && last.getTime() == lastTick.getTime()) sequence++;
            else sequence = 0;
            lastTick.setSequence(sequence);
            lastTick.setTicker(instrument);
            operation.onTick(lastTick);
            last = lastTick;
          }
        }
      }
      else {
        while (true) {
          for (ColumnReader reader1 : colReaders)
            reader1.read(tickFactory, in);
          if (checkTradingHours) {
            int inHours = hours.checkBounds(tickFactory.time);
            if (inHours == 1) {
              hours = hours.rollover(tickFactory.time);
              inHours = hours.checkBounds(tickFactory.time);
            }
            if (inHours == 0 && tickFactory.time >= startTime && tickFactory.time <= endTime) {
              lastTick = tickFactory.createTick(last, hasLast, hasVolume, hasBid, hasAsk, hasTimes, hasSymbol, hasFilled, hasExchange);
              if (last != null && last.getTime() == lastTick.getTime()) sequence++;
              else sequence = 0;
              lastTick.setSequence(sequence);
              lastTick.setTicker(instrument);
              operation.onTick(lastTick);
              last = lastTick;
            }
          }
          else {
            if (tickFactory.time >= startTime && tickFactory.time <= endTime) {
              lastTick = tickFactory.createTick(last, hasLast, hasVolume, hasBid, hasAsk, hasTimes, hasSymbol, hasFilled, hasExchange);
              lastTick.setTicker(instrument);
              if (last != null && last.getTime() == lastTick.getTime()) sequence++;
              else sequence = 0;
              lastTick.setSequence(sequence);
              operation.onTick(lastTick);
              last = lastTick;
            }
          }
        }
      }
    }
    catch(IOException e) {
      // Just stop reading file as soon as its empty...
    }
    finally {
      Util.close(in);
    }
    // Returns the last delivered tick, or the one passed in, and the trading times as rolled, so
    // forEachTick can carry both into the next hour file; the time is always 0 here.
    return new TimedTick(curSession, lastTick, hours);
  }

  /**
   * Replays one hour file to operation. FORMAT_ID_C streams go to the stream form; the older
   * layouts are read here, skipping files that lie outside [from, to] or outside the trading
   * times.
   */
  static TimedTick replayTicks(LiveTicker ticker, TickOperation operation, TradingTimes times, long from, long to, TickData lastTick, File file) {
    if (!file.exists()) return new TimedTick(0, lastTick, times);
    long lastActualTickTime = 0;
    TickData tick = lastTick;
    try {
      // Only .tick_data files are replayed; anything else returns the given tick unchanged.
      if (!file.getName().toLowerCase().endsWith(".tick_data")) return new TimedTick(0, lastTick, times);
      DataInputStream is = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
      DataFileReader reader = readFileHeader(is, file);
      if (!reader.ready) {
        Util.close(is);
        return new TimedTick(0, lastTick, times);
      }

      try {
        // This format is handled entirely by the stream form of replayTicks; the header fields below are
        // not used for it.
        if (reader.kind == FORMAT_ID_C) {
          TimedTick result = replayTicks(ticker, operation, times, from, to, lastTick, reader, is);
          Util.close(is);
          return result;
        }

        boolean newFormat = reader.kind == FORMAT_FLOAT_RECORDS;
        long nextTime = reader.nextTime;
        long prevTime = reader.prevTime;
        // A file that ends before from or starts after to is skipped without reading records.
        if (prevTime < from || nextTime > to) {
          Util.close(is);
          return new TimedTick(0, lastTick, times);
        }
        // Records start at the header's first tick time, which is also returned to the caller as
        // the file's first tick time.
        long currentTime = reader.nextTime;
        lastActualTickTime = currentTime;
        boolean checkTradingHours = false;
        if (times != null) {
          if (times.checkBounds(currentTime) == 1) times = times.rollover(currentTime);
          if (nextTime < times.getSod1() && prevTime < times.getSod1()) {
            Util.close(is);
            return new TimedTick(0, lastTick, times);
          }
          if (times.hasSession2()) {
            if (nextTime >= times.getEod1() && prevTime < times.getSod2()) {
              Util.close(is);
              return new TimedTick(0, lastTick, times);
            }
            if ((nextTime >= times.getSod1() && prevTime < times.getEod1()) ||
                (nextTime >= times.getSod2() && prevTime < times.getEod2())) checkTradingHours = false;
            else checkTradingHours = true;
          }
          else {
            if (nextTime >= times.getSod1() && prevTime < times.getEod1()) checkTradingHours = false;
            else checkTradingHours = true;
          }
        }
        // true when the whole file lies inside the requested range, so no per-tick start check is needed
        boolean filterTimes = (nextTime>=from && prevTime<=to);
        // The branches below differ only in layout index, in whether the from test is needed and
        // in reading values as floats or partly as ints; each loop stops at the first record after
        // to or at end of file.
        int sequence = 0;
        if (reader.index == 1 && filterTimes) {
          if (newFormat) {
            while (currentTime <= to) {
              float openBid = is.readFloat();
              float openAsk = is.readFloat();
              float highBid = is.readFloat();
              float lowBid = is.readFloat();
              float highAsk = is.readFloat();
              float lowAsk = is.readFloat();
              if (checkTradingHours) {
                int bounds = times.checkBounds(currentTime);
                if (bounds == 1) {
                  times = times.rollover(currentTime);
                  bounds = times.checkBounds(currentTime);
                }
                if (bounds == 0) {
                  tick = TickFactory.createBidAskRangeTick(openAsk, openBid, highAsk, lowAsk, highBid, lowBid, currentTime);
                  tick.setTicker(ticker);
                  tick.setSequence(sequence);
                  operation.onTick(tick);
                }
              }
              else {
                tick = TickFactory.createBidAskRangeTick(openAsk, openBid, highAsk, lowAsk, highBid, lowBid, currentTime);
                tick.setTicker(ticker);
                tick.setSequence(sequence);
                operation.onTick(tick);
              }
              // The next record's time is the header's first tick time plus a stored int offset.
              currentTime = nextTime + is.readInt();
              // The sequence counts up while consecutive records share the last delivered tick's
              // time.
              if (tick != null && currentTime == tick.getTime())
                sequence++;
              else sequence = 0;
            }
          }
          else {
            while (currentTime <= to) {
              float openBid = is.readInt();
              float openAsk = is.readFloat();
              float highBid = is.readFloat();
              float lowBid = is.readInt();
              float highAsk = is.readFloat();
              float lowAsk = is.readInt();
              if (checkTradingHours) {
                int bounds = times.checkBounds(currentTime);
                if (bounds == 1) {
                  times = times.rollover(currentTime);
                  bounds = times.checkBounds(currentTime);
                }
                if (bounds == 0) {
                  tick = TickFactory.createBidAskRangeTick(openAsk, openBid, highAsk, lowAsk, highBid, lowBid, currentTime);
                  tick.setTicker(ticker);
                  tick.setSequence(sequence);
                  operation.onTick(tick);
                }
              }
              else {
                tick = TickFactory.createBidAskRangeTick(openAsk, openBid, highAsk, lowAsk, highBid, lowBid, currentTime);
                tick.setTicker(ticker);
                tick.setSequence(sequence);
                operation.onTick(tick);
              }
              currentTime = nextTime + is.readInt();
              if (tick != null && currentTime == tick.getTime())
                sequence++;
              else sequence = 0;
            }
          }
        }
        else if (reader.index == 1) {
          if (newFormat) {
            while (currentTime <= to) {
              float openBid = is.readFloat();
              float openAsk = is.readFloat();
              float highBid = is.readFloat();
              float lowBid = is.readFloat();
              float highAsk = is.readFloat();
              float lowAsk = is.readFloat();
              if (checkTradingHours) {
                int bounds = times.checkBounds(currentTime);
                if (bounds == 1) {
                  times = times.rollover(currentTime);
                  bounds = times.checkBounds(currentTime);
                }
                if (bounds == 0 && currentTime >= from) {
                  tick = TickFactory.createBidAskRangeTick(openAsk, openBid, highAsk, lowAsk, highBid, lowBid, currentTime);
                  tick.setTicker(ticker);
                  tick.setSequence(sequence);
                  operation.onTick(tick);
                }
              }
              else if (currentTime >= from) {
                tick = TickFactory.createBidAskRangeTick(openAsk, openBid, highAsk, lowAsk, highBid, lowBid, currentTime);
                tick.setTicker(ticker);
                tick.setSequence(sequence);
                operation.onTick(tick);
              }
              currentTime = nextTime + is.readInt();
              if (tick != null && currentTime == tick.getTime())
                sequence++;
              else sequence = 0;
            }
          }
          else {
            while (currentTime <= to) {
              float openBid = is.readInt();
              float openAsk = is.readFloat();
              float highBid = is.readFloat();
              float lowBid = is.readInt();
              float highAsk = is.readFloat();
              float lowAsk = is.readInt();
              if (checkTradingHours) {
                int bounds = times.checkBounds(currentTime);
                if (bounds == 1) {
                  times = times.rollover(currentTime);
                  bounds = times.checkBounds(currentTime);
                }
                if (bounds == 0 && currentTime >= from) {
                  tick = TickFactory.createBidAskRangeTick(openAsk, openBid, highAsk, lowAsk, highBid, lowBid, currentTime);
                  tick.setTicker(ticker);
                  tick.setSequence(sequence);
                  operation.onTick(tick);
                }
              }
              else if (currentTime >= from) {
                tick = TickFactory.createBidAskRangeTick(openAsk, openBid, highAsk, lowAsk, highBid, lowBid, currentTime);
                tick.setTicker(ticker);
                tick.setSequence(sequence);
                operation.onTick(tick);
              }
              currentTime = nextTime + is.readInt();
              if (tick != null && currentTime == tick.getTime())
                sequence++;
              else sequence = 0;
            }
          }
        }
        else if (reader.index == 2 && filterTimes) {
          if (newFormat) {
            while (currentTime <= to) {
              float openBid = is.readFloat();
              float openAsk = is.readFloat();
              float highBid = is.readFloat();
              float lowBid = is.readFloat();
              if (checkTradingHours) {
                int bounds = times.checkBounds(currentTime);
                if (bounds == 1) {
                  times = times.rollover(currentTime);
                  bounds = times.checkBounds(currentTime);
                }
                if (bounds == 0) {
                  tick = TickFactory.createRangeTick(openAsk, openBid, lowBid, highBid, currentTime);
                  tick.setTicker(ticker);
                  tick.setSequence(sequence);
                  operation.onTick(tick);
                }
              }
              else {
                tick = TickFactory.createRangeTick(openAsk, openBid, lowBid, highBid, currentTime);
                tick.setTicker(ticker);
                tick.setSequence(sequence);
                operation.onTick(tick);
              }
              currentTime = nextTime + is.readInt();
              if (tick != null && currentTime == tick.getTime())
                sequence++;
              else sequence = 0;
            }
          }
          else {
            while (currentTime <= to) {
              float openBid = is.readInt();
              float openAsk = is.readFloat();
              float highBid = is.readFloat();
              float lowBid = is.readFloat();
              if (checkTradingHours) {
                int bounds = times.checkBounds(currentTime);
                if (bounds == 1) {
                  times = times.rollover(currentTime);
                  bounds = times.checkBounds(currentTime);
                }
                if (bounds == 0) {
                  tick = TickFactory.createRangeTick(openAsk, openBid, lowBid, highBid, currentTime);
                  tick.setTicker(ticker);
                  tick.setSequence(sequence);
                  operation.onTick(tick);
                }
              }
              else {
                tick = TickFactory.createRangeTick(openAsk, openBid, lowBid, highBid, currentTime);
                tick.setTicker(ticker);
                tick.setSequence(sequence);
                operation.onTick(tick);
              }
              currentTime = nextTime + is.readInt();
              if (tick != null && currentTime == tick.getTime())
                sequence++;
              else sequence = 0;
            }
          }
        }
        else if (reader.index == 2) {
          if (newFormat) {
            while (currentTime <= to) {
              float openBid = is.readFloat();
              float openAsk = is.readFloat();
              float highBid = is.readFloat();
              float lowBid = is.readFloat();
              if (checkTradingHours) {
                int bounds = times.checkBounds(currentTime);
                if (bounds == 1) {
                  times = times.rollover(currentTime);
                  bounds = times.checkBounds(currentTime);
                }
                if (bounds == 0 && currentTime >= from) {
                  tick = TickFactory.createRangeTick(openAsk, openBid, lowBid, highBid, currentTime);
                  tick.setTicker(ticker);
                  tick.setSequence(sequence);
                  operation.onTick(tick);
                }
              }
              else if (currentTime >= from) {
                tick = TickFactory.createRangeTick(openAsk, openBid, lowBid, highBid, currentTime);
                tick.setTicker(ticker);
                tick.setSequence(sequence);
                operation.onTick(tick);
              }
              currentTime = nextTime + is.readInt();
              if (tick != null && currentTime == tick.getTime())
                sequence++;
              else sequence = 0;
            }
          }
          else {
            while (currentTime <= to) {
              float openBid = is.readInt();
              float openAsk = is.readFloat();
              float highBid = is.readFloat();
              float lowBid = is.readFloat();
              if (checkTradingHours) {
                int bounds = times.checkBounds(currentTime);
                if (bounds == 1) {
                  times = times.rollover(currentTime);
                  bounds = times.checkBounds(currentTime);
                }
                if (bounds == 0 && currentTime >= from) {
                  tick = TickFactory.createRangeTick(openAsk, openBid, lowBid, highBid, currentTime);
                  tick.setTicker(ticker);
                  tick.setSequence(sequence);
                  operation.onTick(tick);
                }
              }
              else if (currentTime >= from) {
                tick = TickFactory.createRangeTick(openAsk, openBid, lowBid, highBid, currentTime);
                tick.setTicker(ticker);
                tick.setSequence(sequence);
                operation.onTick(tick);
              }
              currentTime = nextTime + is.readInt();
              if (tick != null && currentTime == tick.getTime())
                sequence++;
              else sequence = 0;
            }
          }
        }
        else {
          if (filterTimes) {
            if (newFormat) {
              while (currentTime <= to) {
                float bid = is.readFloat();
                float ask = is.readFloat();
                if (checkTradingHours) {
                  int bounds = times.checkBounds(currentTime);
                  if (bounds == 1) {
                    times = times.rollover(currentTime);
                    bounds = times.checkBounds(currentTime);
                  }
                  if (bounds == 0) {
                    TickData bidTick = TickFactory.createTick(ask, bid, currentTime);
                    // The previous tick is handed to the new tick's updateAskTick before the new
                    // one takes its place.
                    bidTick.updateAskTick(tick);
                    tick = bidTick;
                    tick.setTicker(ticker);
                    tick.setSequence(sequence);
                    operation.onTick(tick);
                  }
                }
                else {
                  TickData bidTick = TickFactory.createTick(ask, bid, currentTime);
                  bidTick.updateAskTick(tick);
                  tick = bidTick;
                  tick.setTicker(ticker);
                  tick.setSequence(sequence);
                  operation.onTick(tick);
                }
                currentTime = nextTime + is.readInt();
                if (tick != null && currentTime == tick.getTime())
                  sequence++;
                else sequence = 0;
              }
            }
            else {
              while (currentTime <= to) {
                float openBid = is.readInt();
                float openAsk = is.readFloat();
                if (checkTradingHours) {
                  int bounds = times.checkBounds(currentTime);
                  if (bounds == 1) {
                    times = times.rollover(currentTime);
                    bounds = times.checkBounds(currentTime);
                  }
                  if (bounds == 0) {
                    TickData bidTick = TickFactory.createTick(openAsk, openBid, currentTime);
                    bidTick.updateAskTick(tick);
                    tick = bidTick;
                    tick.setTicker(ticker);
                    tick.setSequence(sequence);
                    operation.onTick(tick);
                  }
                }
                else {
                  TickData bidTick = TickFactory.createTick(openAsk, openBid, currentTime);
                  bidTick.updateAskTick(tick);
                  tick = bidTick;
                  tick.setTicker(ticker);
                  tick.setSequence(sequence);
                  operation.onTick(tick);
                }
                currentTime = nextTime + is.readInt();
                if (tick != null && currentTime == tick.getTime())
                  sequence++;
                else sequence = 0;
              }
            }
          }
          else {
            if (newFormat) {
              while (currentTime <= to) {
                float bid = is.readFloat();
                float ask = is.readFloat();
                if (checkTradingHours) {
                  int bounds = times.checkBounds(currentTime);
                  if (bounds == 1) {
                    times = times.rollover(currentTime);
                    bounds = times.checkBounds(currentTime);
                  }
                  if (bounds == 0 && currentTime >= from) {
                    TickData bidTick = TickFactory.createTick(ask, bid, currentTime);
                    bidTick.updateAskTick(tick);
                    tick = bidTick;
                    tick.setTicker(ticker);
                    tick.setSequence(sequence);
                    operation.onTick(tick);
                  }
                }
                else if (currentTime >= from) {
                  TickData bidTick = TickFactory.createTick(ask, bid, currentTime);
                  bidTick.updateAskTick(tick);
                  tick = bidTick;
                  tick.setTicker(ticker);
                  tick.setSequence(sequence);
                  operation.onTick(tick);
                }
                currentTime = nextTime + is.readInt();
                if (tick != null && currentTime == tick.getTime())
                  sequence++;
                else sequence = 0;
              }
            }
            else {
              while (currentTime <= to) {
                float openBid = is.readInt();
                float openAsk = is.readFloat();
                if (checkTradingHours) {
                  int bounds = times.checkBounds(currentTime);
                  if (bounds == 1) {
                    times = times.rollover(currentTime);
                    bounds = times.checkBounds(currentTime);
                  }
                  if (bounds == 0 && currentTime >= from) {
                    TickData bidTick = TickFactory.createTick(openAsk, openBid, currentTime);
                    bidTick.updateAskTick(tick);
                    tick = bidTick;
                    tick.setTicker(ticker);
                    tick.setSequence(sequence);
                    operation.onTick(tick);
                  }
                }
                else if (currentTime >= from) {
                  TickData bidTick = TickFactory.createTick(openAsk, openBid, currentTime);
                  bidTick.updateAskTick(tick);
                  tick = bidTick;
                  tick.setTicker(ticker);
                  tick.setSequence(sequence);
                  operation.onTick(tick);
                }
                currentTime = nextTime + is.readInt();
                if (tick != null && currentTime == tick.getTime())
                  sequence++;
                else sequence = 0;
              }
            }
          }
        }
        Util.close(is);
      }
      catch (IOException ex) {
        // reading stops at the end of the file
        Util.close(is);
      }
      catch (Throwable t) {
        Util.close(is);
        // Anything other than an IOException is rethrown after closing, then printed by the outer
        // handler.
        throw t;
      }
      // Returns the file's first tick time, the last delivered tick and the trading times as
      // rolled.
      return new TimedTick(lastActualTickTime, tick, times);
    }
    catch (Exception e) {
      e.printStackTrace();
      return new TimedTick(lastActualTickTime, tick, times);
    }
  }

  /**
   * Deletes stored history: with a null instrument every service folder under the root followed by
   * all caches, otherwise the instrument's folder and its cache entries.
   */
  static void deleteLocalData(MWInstrument instrument) {
    synchronized(cacheLock) {
      // Request marks are reset first so deleted ranges can be fetched again at once.
      cacheLock.reset();
    }
    if(instrument == null) {
      // The list starts with null so the folder getDataDirName gives for no service is deleted
      // too; each connection's service type is added once.
      List<Enums.ServiceType> sources = new ArrayList<>();
      sources.add(null);
      for (ServiceConnection connection : ServiceManager.getConnections()) {
        ServiceEvent service = connection.getEvent();
        if (service != null && !sources.contains(service.getServiceType()))
          sources.add(service.getServiceType());
      }
      // The root is resolved, and a tick_data folder renamed, the same way as in getDataDir2.
      File dir = new File(Workspace.getWorkingDir(), "historical_data");
      if (!dir.exists()) {
        File d = new File(Workspace.getWorkingDir(), "tick_data");
        if (d.exists()) {
          Util.log.info("HistData::getDataDir() renaming tick_data to historical_data");
          d.renameTo(dir);
        } else {
          dir.mkdir();
        }
      }
      for (Enums.ServiceType src : sources) {
        Util.deleteDirectory(new File(dir, ServiceManager.getDataDirName(src)));
      }
      clearCaches();
    }else{
      // Custom continuous data lives with the active contract.
      if(instrument.isCustomContinuous()) {
        instrument = instrument.getActiveContract();
      }
      Util.deleteDirectory(getDataDir2(instrument));
      synchronized(barFileCache) {
        // Entries are removed for sizes 0, 1, 5, 30, 120 and 1440 under both session flags, with
        // all four maps changed under the barFileCache monitor.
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

  /**
   * Replaces stored bars by time: loads every period file the source bars touch, lets each source
   * bar replace the stored bar that compares equal, and rewrites the range with confirmedEOD set
   * so the merged list is written as it is.
   */
  public static void updateBars2(MWInstrument instrument, List<Bar2> srcBars, boolean localData) { 
    if(Util.isEmpty(srcBars)) return;
    Bar2 srcBar = srcBars.get(0);
    int barSize = srcBar.getBarSize().getIntervalMinutes();
    // Only the stored bar sizes are accepted.
    if (!Util.in(barSize, 1440, 120, 30, 5, 1)) {
      Util.log.warning("HistData::updateBars() invalid bar size: " + barSize);
      return;
    }

    // localData takes the session-flag position both in the lock key and in file naming.
    synchronized(cacheKey(instrument, barSize, localData)){
      long start = roundToPeriodStart(barSize, srcBar.getStartTime());
      long end = nextPeriodStart(barSize, srcBars.get(srcBars.size()-1).getStartTime());
      List<Bar2> destBars = new ArrayList<>();
      File dir = getDataDir2(instrument);
      while(start < end) {
        File file = getDataFile(dir, instrument, barSize, start, localData);
        if(file.exists()) loadBars(instrument, destBars, file);
        start = nextPeriodStart(barSize, start);
      }
      // TreeSet.addAll keeps an element already present, so equal stored bars are removed first;
      // otherwise the stored version would win over the update.
      TreeSet<Bar2> set = new TreeSet<>(destBars);
      set.removeAll(srcBars);
      set.addAll(srcBars);
      List<Bar2> newBars = new ArrayList<>(set);
      // The range spans the merged set, from the first bar's start to the last bar's end.
      writeBarsRange(instrument, newBars, barSize, newBars.get(0).getStartTime(), newBars.get(newBars.size()-1).getEndTime(), true, localData);
    }
  }

  /**
   * Removes bars from storage: reloads the touched period files, drops the bars equal to a source
   * bar, deletes those files and rewrites the survivors. When no bar survives, nothing is deleted
   * or written.
   */
  public static void deleteBars2(MWInstrument instrument, List<Bar2> srcBars, boolean localData) { 
    if(Util.isEmpty(srcBars)) return;
    Bar2 srcBar = srcBars.get(0);
    int barSize = srcBar.getBarSize().getIntervalMinutes();
    if (!Util.in(barSize, 1440, 120, 30, 5, 1)) {
      Util.log.warning("HistData::deleteBars() invalid bar size: " + barSize);
      return;
    }

    synchronized(cacheKey(instrument, barSize, localData)){
      long start = roundToPeriodStart(barSize, srcBar.getStartTime());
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
        // The files read above are removed first, so periods left with no bars keep no old file;
        // the rest are rewritten from the surviving bars.
        if(!instrument.isCustomContinuous()) {
          for(long p = roundToPeriodStart(barSize, srcBar.getStartTime()); p < end; p = nextPeriodStart(barSize, p))
            getDataFile(dir, instrument, barSize, p, localData).delete();
        }
        // Passing the first source bar's start makes writeBarsRange begin at the first period
        // whose file was deleted.
        writeBarsRange(instrument, newBars, barSize, srcBar.getStartTime(), newBars.get(newBars.size()-1).getEndTime(), true, localData);
      }
    }
  }

  /**
   * Imports bars from a registered local file that changed since its last import for this bar
   * size, converting them to barSize where possible and writing them as regular files, and for
   * shared daily data also as extended ones.
   */
  static void loadLocalData2(MWInstrument instrument, int barSize) {
    DataSourceList dsl = getLocalData(instrument);
    if(dsl==null) return;

    ImportSettings impSettings = null;
    // First choice: a source with exactly this bar size; if its file has not changed since the
    // stored timestamp the method returns without importing.
    for(ImportSettings is : dsl.getSources()) {
      if(is.getBarSize()!=barSize) continue;
      File f = is.getFile();
      if((f==null) || !f.exists()) continue;
      if(f.lastModified()<=is.getTimestamp(barSize)) return;
      impSettings = is;
      break;
    }
    if(impSettings==null) {
      // Fallback: the first source with any positive bar size whose file changed since the
      // timestamp stored for barSize.
      for(ImportSettings is : dsl.getSources()) {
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
    // Type "MS" files use ChartUtil's dedicated reader with the source's bar size, request limit
    // and fetch count; other files are read as CSV in the source's time zone or the default one.
    if(Util.compare(impSettings.getType(), "MS")) {
      Util.log.info("HistData::loadLocalData() reading new EldeRio data for: " + instrument.getKey() + " file: " + f.getName() + " barSize: " + barSize);
      List<Bar2> bars2 = ChartUtil.readEldeRio(f, instrument, BarSize.getBarSize(BarSizeType.LINEAR, impSettings.getBarSize()), impSettings.getRequestLimit(), impSettings.getFetchCount());
      bars = new ArrayList<>(bars2);
    }else {
      Util.log.info("HistData::loadLocalData() reading new CSV data for: " + instrument.getKey() + " file: " + f.getName() + " barSize: " + barSize);
      TimeZone tz = impSettings.getTimeZone()==null?TimeZone.getDefault():impSettings.getTimeZone();
      List<Bar2> bars2 = ChartUtil.readCsv(f, instrument, tz);
      bars = new ArrayList<>(bars2);
    }
    // The timestamp is stored before conversion, so a file that yields no usable bars is not
    // reread until it changes again.
    impSettings.setTimestamp(barSize, f.lastModified());
    initialized = true;

    if(!Util.isEmpty(bars)) {
      int srcBarSize = bars.get(0).getBarSize().getIntervalMinutes();
      // Bars coarser than barSize are dropped and finer ones converted only when barSize is a
      // whole multiple: 5-minute bars give 30-minute bars, while 5-minute bars for size 1 and
      // 20-minute bars for size 30 are dropped.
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
      // importData2 hands localData on as confirmedEOD and allowOverwrite as the session flag, so
      // this call writes the regular files and the next one the extended ones.
      importData2(instrument, bars, false, true);
      // Daily bars are also written to the extended-session files where those are kept apart.
      if(barSize==1440 && ServiceManager.isDailyDataShared(instrument)) {
        importData2(instrument, bars, false, false);
      }
    }
  }

  /**
   * Writes whole hours of ticks, from the first hour at or after earliest that has data to the
   * hour of the last tick, then lowers the tick history limit when the ticks go back further.
   * localData marks the hours as possibly incomplete.
   */
  public static void importHourlyTicks(MWInstrument instrument, List<TickData> ticks, long earliest, boolean localData) {
    if(Util.isEmpty(ticks)) return;

    long liveDataTime = ticks.get(ticks.size()-1).getTime();

    long startTime = Util.roundHour(earliest);
    long endTime = Util.roundHour(liveDataTime);

    // A front hour that neither earliest nor the first tick reaches from its start is skipped;
    // e.g. earliest 10:20, first tick 10:25 and last tick 12:40 give start 11:00 and end 12:00, so
    // only the 11:00 hour is written.
    if(startTime < earliest && ticks.get(0).getTime()>startTime) startTime += 1000*60*60;
    // When the ticks cross no hour boundary after startTime but still run past it, one hour is
    // written anyway.
    if(endTime <= startTime && liveDataTime > startTime) endTime += 1000*60*60;

    if(startTime >= endTime) return;// nothing to import

    synchronized(cacheKey(instrument, 0, false)){
      File dir = getDataDir2(instrument);
      for(long time = startTime; time < endTime; time += 1000*60*60)
        writeTicks2(instrument, ticks, dir, time, !localData);

      long histStart = getHistoryStart(null, instrument, 0, false);
      // With no known start there is nothing to lower.
      if(histStart==-1) return;
      if(histStart>ticks.get(0).getTime()) {
        setHistoryLimit2(instrument, 0, ticks.get(0).getTime(), false);
      }
    }
  }

  // Writes the ticks of the hour that starts at start, as an import reads them hour by hour (an
  // empty list marks an hour without ticks); recent says the hour may still get ticks, so it is
  // not marked complete.
  public static void saveTicks(MWInstrument instrument, List<TickData> ticks, long start, boolean recent) {
    synchronized(cacheKey(instrument, 0, false)){
      writeTicks2(instrument, ticks, getDataDir2(instrument), start, !recent);
    }
  }

  /**
   * Stores live ticks in hour files, at most 10 per call. Ticks outside trading hours are removed
   * from the caller's own list first, and batches starting more than 10 hours before now or ending
   * more than 10 hours after it are ignored.
   */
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
      if(firstTime < ServiceManager.getCurrentTime() - 10*60*60*1000) return;
      if(lastTime > ServiceManager.getCurrentTime() + 10*60*60*1000) return;

      long startTime = Util.roundHour(firstTime);
      long endTime = Util.roundHour(lastTime);
      // endTime is rounded up so the hour holding the last tick falls inside the loop.
      if(endTime < lastTime) endTime += 1000*60*60;

      final int MAX_WRITE = 10;
      final int MIN_GAP_MS = 10*1000;
      int writeCount = 0;

      File dir = getDataDir2(instrument);

      File file = new File(dir, (startTime)+".tick_data");
      // The header of the first hour's file decides how the batch joins stored data.
      DataFileReader reader = readFileHeader(file);

      if(!reader.ready) {
        // Without that file the first hour is skipped when the batch starts more than 10 s after
        // the hour, e.g. a first tick at 10:00:30, or when earliest is unknown or later than the
        // hour start, since the hour would be partial.
        if(firstTime - startTime > MIN_GAP_MS || earliest <= 0 || earliest > startTime) startTime += 1000*60*60;
        if(startTime==endTime) return;
        for(long time=startTime; time < endTime; time += 1000*60*60) {
          if(++writeCount>MAX_WRITE) break;
          boolean complete = false;
          // An hour is complete when it ends at least an hour before endTime, or is the one before
          // the last when the last tick already falls in the final hour; the final hour stays
          // incomplete. E.g. a last tick at 12:40 gives endTime 13:00, hours 10:00 and 11:00
          // complete and 12:00 not.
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
        // A gap of more than 10 s between the stored last tick and the batch skips the first hour.
        if(firstTime - reader.prevTime > MIN_GAP_MS) startTime += 1000*60*60;
        for(long time=startTime; time < endTime; time += 1000*60*60) {
          if(++writeCount>MAX_WRITE) break;
          // No write at all when the stored file already reaches within 1 s of the batch's last
          // tick.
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

  /**
   * allowOverwrite true puts the bars in the regular session files.
   */
  public static void importBars(MWInstrument instrument, List<Bar2> bars, boolean localData) {
    importData2(instrument, bars, localData, true);
  }

  /**
   * Writes imported bars to the period files and lowers the history limit when they start earlier;
   * instruments with only local data also get a limit when none is known.
   */
  public static void importData2(MWInstrument instrument, List<Bar2> bars, boolean localData, boolean allowOverwrite) {
    if (Util.isEmpty(bars)) return;
    Bar2 firstBar = bars.get(0);
    int barSize = firstBar.getBarSize().getIntervalMinutes();
    if (!Util.in(barSize, 1440, 120, 30, 5, 1)) {
      Util.log.warning("HistData::importData() invalid bar size: " + barSize);
      return;
    }
    // A list whose last bar ends before its first starts is taken as reversed and sorted.
    if(bars.get(bars.size()-1).getEndTime() < firstBar.getStartTime()) {
      Collections.sort(bars);
      firstBar = bars.get(0);
    }

    // allowOverwrite doubles as the session flag in the lock key and in writeBarsRange.
    synchronized(cacheKey(instrument, barSize, allowOverwrite)) {
      writeBarsRange(instrument, bars, barSize, firstBar.getStartTime(), bars.get(bars.size()-1).getEndTime(), localData, allowOverwrite);

      long earliest = getHistoryStart(null, instrument, barSize, false);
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

  /**
   * Returns the earliest time history is expected for, or -1 when unknown. Futures with continuous
   * support and a stored bar size get a fixed look-back from now unless their roll settings are
   * missing or NONE; other instruments use the stored limit.
   */
  public static long getHistoryStart(DataContext2 context, MWInstrument instrument, int barSize, boolean localData) {
    if(barSize<0) barSize = 0;
    int barSize2 = ChartUtil.getStorageBarSize(barSize, instrument, localData);

    if ((barSize2>0) && !SymbolUtil.isSynthetic(instrument) && instrument.isFuture() 
        && ServiceManager.supportsContinuous(instrument)) {
      // limit how far back continuous contracts go
      RollSettings rollSettings = instrument.getRollSettings(context==null?null:context.getRollKey());
      if(Util.in(rollSettings==null?null:rollSettings.getRollMethod(), null, Enums.RollMethod.NONE)) {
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

  /**
   * Looks up the stored limit for the key; without one it tries coarser sizes, but when the
   * service is not connected it reads the earliest time from the files instead. E.g. 1-minute bars
   * with no entry and a 30-minute entry give the 30-minute limit while connected.
   */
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

    for(int bs : new int[] {1, 5, 30, 120}) {
      // Only sizes larger than barSize are tried, smallest first.
      if(bs<=barSize) continue;
      limit = (Long)barFileCache.get(ServiceManager.getHistoryKey(instrument, bs, localData));
      if(limit!=null) break;
    }

    ServiceEvent service = ServiceManager.getServiceEvent(instrument);
    // Offline, stored data decides.
    if(service==null || !service.isConnected())
      return findEarliestTime(instrument, barSize, localData);
    return (limit==null)?-1:limit;
    }
  }

  /**
   * Stores the history limit for a key unless a setLimitExpiry mark is active. A limit before the
   * earliest stored data is raised to it, and for ticks older files are deleted; a limit after the
   * earliest data is refused.
   */
  public static void setHistoryLimit2(MWInstrument instrument, int barSize, long histLimit, boolean localData) {
    if(barSize<0) barSize = 0;
    int barSize2 = ChartUtil.getStorageBarSize(barSize, instrument, localData);
    String key = ServiceManager.getHistoryKey(instrument, barSize2, localData);

    synchronized (barFileCache) {
      // An active mark blocks the update; an expired one is removed and the update goes on.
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
    if(histLimit < earliest) {
      Util.log.info("HistData::setHistoryLimit() adjusting limit: " + Util.formatMMDDYYYYHHMMSS(histLimit) +
          " earliest: " + Util.formatMMDDYYYYHHMMSS(earliest));
      histLimit = earliest;
      // Tick files starting an hour or more before the raised limit are deleted in sorted order,
      // up to the first newer file.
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
    // A limit after data already on disk would hide that data, so it is not stored.
    if((earliest!=-1) && (histLimit!=-1) && (histLimit > earliest)) {
      Util.log.info("HistData::setHistoricalLimit() " + key + " limit is > earliest! " +
          Util.formatMMDDYYYYHHMM(histLimit) + " earliest: " + Util.formatMMDDYYYYHHMM(earliest));
      return;
    }
    if(histLimit!=-1) Util.log.info("HistData::setHistoricalLimit() " + key + " " + Util.formatMMDDYYYYHHMM(histLimit));
    synchronized(barFileCache) {
      // -1 stores null, which later lookups treat like a missing entry; cleared makes saveCaches
      // write the file.
      barFileCache.put(key, histLimit==-1?null:histLimit);
      cleared = true;
    }
  }

  /**
   * Returns the first record time of the oldest file with a ready header, cached in cachedHeaders,
   * or -1 when no file qualifies.
   */
  private static long findEarliestTime(MWInstrument instrument, int barSize, boolean localData) {
    String key = ServiceManager.getHistoryKey(instrument, ChartUtil.getStorageBarSize(barSize, instrument, localData), localData);

    synchronized (cachedHeaders) {
      Long date = (Long)cachedHeaders.get(key);
      if(date!=null) {
        return date;
      }
    }
    File dataDir = getDataDir2(instrument);
    // Files come in ascending start order, so the first ready header holds the earliest time.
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

  /**
   * Caches earliestTime only when it is earlier than the current earliest or none is known: with
   * 100 cached, 150 is ignored and 80 stored.
   */
  private static void cacheEarliestTime(MWInstrument instrument, int barSize, long earliestTime, boolean localData) {
    long earliest = findEarliestTime(instrument, barSize, localData);
    if(earliest!=-1 && earliest<earliestTime) return;
    String key = ServiceManager.getHistoryKey(instrument, barSize, localData);

    synchronized (cachedHeaders) {
      cachedHeaders.put(key, earliestTime);
    }
  }

  /**
   * Returns the last record time of the newest file with a ready header, or -1.
   */
  private static long findLatestTime(File dataDir, MWInstrument instrument, int barSize, boolean localData) {
    // loop through files in reverse until we find one with a time stamp
    List<File> dataFiles = listDataFiles(dataDir, instrument, barSize, localData);
    for(File f : Util.reverse(dataFiles)) {
      DataFileReader reader = readFileHeader(f);
      if(!reader.ready || reader.prevTime==-1) continue;
      return reader.prevTime;
    }
    return -1;
  }

  private static DataSourceList getLocalData(MWInstrument instrument) {
    return (DataSourceList)syncCache.get(instrument.getKey());
  }

  /**
   * Registers an import source; the instrument gets the listener only when its first source is
   * added.
   */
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

  /**
   * Blocks setHistoryLimit2 for this key for 2 minutes (120000 ms).
   */
  public static void setLimitExpiry(MWInstrument instrument, int barSize, boolean localData) {
    if(barSize<0) barSize = 0;
    barSize = ChartUtil.getStorageBarSize(barSize, instrument, localData);
    synchronized(barFileCache) {
      dataFileCache.put(ServiceManager.getHistoryKey(instrument, barSize, localData), ServiceManager.getCurrentTime()+2*60*1000);
    }
  }

  /**
   * Loads the stored history limits into barFileCache, replacing its contents, and the local
   * import sources into syncCache, attaching the listener to instruments it can resolve. Both
   * reset their dirty flags, and parse errors are printed with the file text.
   */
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
              // A zero limit is warned about but still stored.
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
            // Stored keys pass through MWInstrument.convertKey before use.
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

  /**
   * Feeds bars for [minTime, maxTime] to onBar: reads the period files under the series lock,
   * fetches missing spans through fillBars while connected, updates the earliest time and history
   * limit, adds the forming bar from live data and recalculates when the requested size differs
   * from the stored period. Returns an error pair or null.
   */
  private static StringPair getData2(BarRequest request, long minTime, long maxTime, boolean rth, BarOperation onBar) {
    long start = System.currentTimeMillis();
    // period is the stored file period and bs the requested bar size; recalc is needed when they
    // differ.
    int period = request.getAdjustedInterval();
    MWInstrument instr = request.getEffectiveInstrument();
    MWInstrument lcInstr = instr;
    // A custom continuous instrument reads its active contract, switched to non-continuous data on
    // that instance.
    if (instr.isCustomContinuous()) {
      lcInstr = instr.getActiveContract();
      lcInstr.setUseContinuousData(false);
    }
    int bs = request.getBarInterval();

    // An open start means the earliest stored time; with no stored data there is nothing to
    // return.
    if (minTime == 0 || minTime == Long.MIN_VALUE) {
      minTime = findEarliestTime(lcInstr, period, rth);
      if (minTime == -1) return null;
    }
    if (minTime >= maxTime) return null;

    // minT and maxT keep the requested bounds for filtering once minTime and maxTime are widened
    // below.
    final long minT = minTime;
    final long maxT = maxTime;
    TradingHours tradingHours = request.getTradingHours();
    // The trading-hours filter applies only to intraday periods.
    boolean applyTradingHoursFilter = period < 1440 && tradingHours != null && tradingHours.isFilterEnabled();

    boolean recalc = period != bs;

    BarAggregator aggregator = new BarAggregator(recalc, minT, maxT, applyTradingHoursFilter, instr, rth, onBar);

    // Align the start time with the bar start time
    if (bs <= 30) minTime = Util.roundHour(minTime);
    else if (bs <= 120) minTime = Util.getMidnight(minTime, instr.resolveTimeZone());

    // A range ending within one bar of now is extended to now.
    if (ServiceManager.getCurrentTime() - maxTime < bs * 60000L)
      maxTime = ServiceManager.getCurrentTime();

    // Bars longer than a day: widen the range to the full bar period
    if (bs > 1440) {
      minTime = ChartUtil.getPeriodRange(instr, tradingHours, BarSize.getBarSize(bs), minTime, rth).start;
      maxTime = ChartUtil.getPeriodRange(instr, tradingHours, BarSize.getBarSize(bs), maxTime, rth).end;
    }

    // The known history start clamps the start; a history start at or after maxTime means no data.
    long historyStart = getHistoryStart(request.getContext(), lcInstr, period, rth);
    if (historyStart != -1) {
      if (historyStart >= maxTime) return null;
      if (historyStart > minTime) {
        minTime = historyStart; // reset the min time to the start of known history
      }
    }
    StringPair sp = null;
    try {
      // Lock per contract, requested size and session flag; other requests for the same series
      // wait here.
      synchronized (cacheKey(lcInstr, bs, rth)) {

        // An import failure becomes the returned error, but reading carries on.
        try {
          loadLocalData2(lcInstr, period);
        } catch (Exception e) {
          StringPair errSp = errorResult(e);
          if (sp == null) sp = errSp;
        }

        HistoricalBackfill.loadBackFill2(request);
        long t = minTime;
        long endTime = nextPeriodStart(period, maxTime);
        ServiceEvent se = ServiceManager.getServiceEvent(lcInstr);
        boolean live = se != null && se.isConnected();
        if (lcInstr.isFuture() && !ServiceManager.supportsExpiredFutures(lcInstr) && lcInstr.isExpired()) live = false;
        File dir = getDataDir2(lcInstr);
        // With no connection and no files in range there is nothing to read.
        final int fileCount = countDataFiles2(dir, lcInstr, period, roundToPeriodStart(period, minTime), endTime, rth);
        if (!live && fileCount <= 0) return null;

        Util.log.info("HistData::getData() " + lcInstr.getKey() + " start: " + Util.formatMMDDYYYYHHMM(minTime) + " end: " + Util.formatMMDDYYYYHHMM(maxTime) + " barSize: " + bs + " rth: " + request.isHistorical());

        long extra = 86400000;
        long realStartTime = minTime;
        boolean startOfRecord = true;
        boolean foundMissingData = false;
        // A start on a file boundary is not inside a record, so no extra reach is used.
        if (minTime == roundToPeriodStart(period, minTime))
          startOfRecord = false;
        int loadedFiles = 0;
        if (period <= 0) period = 1;
        // Fetches at the start of a record reach back an extra day, or an extra week for periods
        // of 30 and above, so bars that began before the range are included.
        extra = period >= 30 ? 604800000L : 86400000L;
        // More than 100000 periods, e.g. 1-minute bars over 70 days (100800), calls request.start
        // at once.
        if ((maxTime - minTime) / (period * 60000L) > 100000) {  // very large data sets
          request.start();
        }
        while (t < endTime) {
          // After a second of work request.start is called.
          if (System.currentTimeMillis() - start > 1000) request.start();
          File f = getDataFile(dir, lcInstr, period, t, rth);
          DataFileReader reader = readFileHeader(f);
          if (reader.ready) {
            loadedFiles++;
            // An overridden request returns at once with any error so far.
            if (request.isOverridden()) return sp;
            // For a file whose reader reports sawZero a pending gap is filled up to this file's
            // start and no new gap opens.
            if (reader.sawZero) {
              if (foundMissingData && live) {
                StringPair sp2 = fillBars(request, startOfRecord ? realStartTime - extra : realStartTime, t, Math.max(realStartTime, minT), t, aggregator);
                if (sp2 != null) sp = sp2;
                foundMissingData = false;
              }
              startOfRecord = false;
            } else {
              // When hasLeft is set the span before the file's first bar is fetched: from the
              // pending gap's start, or from the later of minTime and the file start.
              if (reader.hasLeft) {
                // Fill in the gap up to the next time in the file
                if (live) {
                  if (foundMissingData) {
                    StringPair sp2 = fillBars(request, startOfRecord ? realStartTime - extra : realStartTime, reader.nextTime, Math.max(realStartTime, minT), reader.nextTime, aggregator);
                    if (sp2 != null) sp = sp2;
                    foundMissingData = false;
                  } else if (reader.nextTime > minTime) {
                    long start2 = minTime > t ? minTime : t;
                    StringPair sp2 = fillBars(request, startOfRecord ? start2 - extra : start2, reader.nextTime, start2, reader.nextTime, aggregator);
                    if (sp2 != null) sp = sp2;
                  }
                }
                startOfRecord = false;
              }
              // When hasRight is set any pending gap is filled up to this file, then a new gap
              // opens at the file's last bar time.
              if (reader.hasRight) {
                if (foundMissingData && live) {
                  StringPair sp2 = fillBars(request, startOfRecord ? realStartTime - extra : realStartTime, t, Math.max(realStartTime, minT), t, aggregator);
                  if (sp2 != null) sp = sp2;
                }
                foundMissingData = true;
                realStartTime = reader.prevTime;
                startOfRecord = false;
              }
              // A file with none of the three flags counts as a gap from its period start.
              if (!reader.sawZero && !reader.hasLeft && !reader.hasRight) {
                foundMissingData = true;
                realStartTime = t;
              }
            }
            // Whatever the flags, the file's bars in [minT, maxT] go to the aggregator.
            readBars(lcInstr, minT, maxT, reader.file, aggregator);
          } else {
            // File was not read at all
            if (!foundMissingData) {
              // A missing or unreadable file opens a gap at its period start unless one is already
              // open.
              foundMissingData = true;
              realStartTime = t;
            }
          }
          t = nextPeriodStart(period, t);
          // Offline, reading stops once every counted file was seen.
          if (!live && loadedFiles >= fileCount) break;
        }
        if (request.isOverridden()) return sp;

        // A gap still open at the end is fetched up to endTime.
        if (live && foundMissingData) {
          StringPair sp2 = fillBars(request, startOfRecord ? realStartTime - extra : realStartTime, endTime, realStartTime, endTime, aggregator);
          if (sp2 != null) sp = sp2;
          if (request.isOverridden()) return sp;
        }
        // The earliest bar seen lowers the cached earliest time; when that time is more than a
        // week (31 days for daily) after minTime the history limit is set, e.g. asking from day 0
        // with data from day 10 sets it.
        if (live || lcInstr.isLocalDataOnly()) {
          long earliest = findEarliestTime(lcInstr, period, rth);
          if (aggregator.firstBar != null) {
            if (earliest == -1 || earliest > aggregator.firstBar.getStartTime()) {
              earliest = aggregator.firstBar.getStartTime();
              cacheEarliestTime(lcInstr, bs, earliest, rth);
            }
          }
          if (request.isOverridden()) return sp;
          long tolerance = 604800000L;
          if (period == 1440) tolerance = 2678400000L;
          if (earliest != -1 && earliest - minTime > tolerance) {
            setHistoryLimit2(lcInstr, bs, earliest, rth);
          }
        }
      }
      if (request.isOverridden()) return sp; // just incase the caller is finished

      // Now see if we have a live bar that is newer then our last bar
      DataContext2 context = request.getContext();
      // Live tail: the last tick time, clamped to now, picks the bar still forming.
      LiveTicker liveTicker = LiveTicker.get(lcInstr);
      long lastTime = liveTicker.getLastTimestamp();
      long currentTime = context == null ? ServiceManager.getCurrentTime() : context.currentTime();
      if (lastTime <= 0 || lastTime >= currentTime) lastTime = currentTime;
      if (!instr.isInsideTradingDay(lastTime, rth, true)) {
        // Last time is outside of the trading day: step back to the end of a previous day
        long d = lastTime;
        long endOfDay = instr.getEndOfDay(d, rth);
        // Steps back a day at a time, at most five times, until the end of day is no later than
        // lastTime.
        for (int i = 0; endOfDay > lastTime && i < 5; i++) {
          d -= 86400000L;
          endOfDay = instr.getEndOfDay(d, rth);
        }
        lastTime = endOfDay;
        if (lastTime > currentTime) lastTime = currentTime;
      }

      boolean hasLiveDay = false;
      // Check to see if we already have the live day
      if (period == 1440 && aggregator.lastBar != null && lastTime > 0 && aggregator.lastBar.getEndTime() >= lastTime) {
        hasLiveDay = true;
      }

      if (!hasLiveDay && maxTime >= lastTime - 60000) { // Tiny fudge
        if (period == 1) {  // If 1 min bars then take the last 15 minutes worth of data
          for (Bar bar : (List<Bar>) liveTicker.getMinuteBars(lastTime - 900000L)) {
            // Only minute bars newer than the last aggregated bar are added.
            if (aggregator.lastBar != null && bar.getStartTime() <= aggregator.lastBar.getStartTime()) continue;
            aggregator.onBar(bar);
          }
        } else {
          boolean rth2 = rth;
          if (!lcInstr.isStock() && period == 1440 && !ServiceManager.supportsRthDaily(lcInstr)) { // Daily bars for non stocks use full hours unless RTH is supported
            rth2 = false;
          }

          if (lastTime <= 0) lastTime = currentTime;
          // Start of the bar holding lastTime, moved a day earlier when less than a day of minute
          // data exists.
          long startTime = ChartUtil.getBarStartTime(instr, tradingHours, BarSize.getBarSize(period), lastTime, rth2);
          long timeDiff = lastTime - findEarliestTime(lcInstr, 1, false);
          if (timeDiff < 86400000L) startTime -= 86400000L;

          // A daily start in the future with no bar for the day before moves back one day.
          if (period == 1440 && startTime > currentTime && (aggregator.lastBar == null || aggregator.lastBar.getEndTime() <= (startTime - 86400000L))) {
            startTime -= 86400000L;
          }

          List<Bar2> barsInclusive = new ArrayList<Bar2>();
          // Minute bars come through getBarsByTimeWithMode, which runs getData2 for size 1, then
          // are rebuilt to this period; this happens after the series lock above is released.
          BarRequest req = new BarRequest(request, 1, rth2);
          ServiceListResult slr = getBarsByTimeWithMode(req, startTime, maxTime, rth2);
          barsInclusive = slr.getItems();
          if (slr.hasError())
            Util.log.warning("HistData::getData() error loading minute bars: " + slr.getTitle() + " " + slr.getFullMessage() + " " + instr.getKey() + " barSize: " + bs);
          for (Bar2 b : new ArrayList<Bar2>(barsInclusive)) {
            b.setInstrument(lcInstr);
          }

          barsInclusive = ChartUtil.recalcBars(barsInclusive, 1, period, rth2, instr, tradingHours, currentTime);
          if (aggregator.lastBar != null) {
            // Daily duplicates are found by day: a bar is dropped when its start plus 12 hours is
            // before the session start found 6 hours after the last aggregated bar's start;
            // intraday bars are dropped when they start before that bar ends.
            long dayEnd = instr.getStartOfDayDefault(aggregator.lastBar.getStartTime() + 21600000L, rth2);
            // Remove any bars that we already have in our list
            for (Bar2 b : new ArrayList<Bar2>(barsInclusive)) {
              if (period == 1440) {
                if (b.getStartTime() + 43200000L < dayEnd) barsInclusive.remove(b);
              } else if (aggregator.lastBar.getEndTime() > b.getStartTime()) barsInclusive.remove(b);
            }
          }
          if (!Util.isEmpty(barsInclusive)) {
            long lastBarStartTime = aggregator.lastBar == null ? -1 : aggregator.lastBar.getStartTime();
            for (Bar2 bar2 : barsInclusive) {
              bar2.setPartial(false);
              if (bar2.getStartTime() > lastBarStartTime) {
                aggregator.onBar(bar2);
              }
            }
          }
        }
      }

      // Stored-period bars are rebuilt to the requested size and only those starting in [minT,
      // maxT) are passed on.
      if (recalc) {
        List<Bar2> recalcList = ChartUtil.recalcBars(aggregator.bars, period, bs, rth, instr, tradingHours, currentTime);
        for (Bar2 bar : recalcList) {
          if (bar.getStartTime() >= minT && bar.getStartTime() < maxT) {
            onBar.onBar(bar);
          }
        }
      }
    } finally {
      // Runs on every return, the early nulls inside the try included.
      request.stop();
    }
    return sp;
  }

  /**
   * Returns closing prices for [minTime, maxTime] as price points with any service error. Rolled
   * contracts use bar closes; otherwise prices are read from the files, fetching bars first when
   * files are missing or do not cover the range.
   */
  public static ErrorInfo getClosingData2(BarRequest request, long minTime, long maxTime) {
    MWInstrument instr = request.getEffectiveInstrument();
    int bs = request.getBarInterval();
    if (bs <= 0) bs = 1;
    boolean rth = request.isHistorical();
    Util.log.info("HistData::getClosingData() " + instr.getKey() + " bs: " + bs + " minStart: " + Util.formatMMDDYYYYHHMM(minTime) + " end: " + Util.formatMMDDYYYYHHMM(maxTime) + " rth: " + rth);


    long historyStart = getHistoryStart(request.getContext(), instr, bs, rth);
    if (historyStart != -1 && historyStart > minTime) {
      minTime = historyStart; // reset the min time to the start of known history
    }
    // fileBarSize is the stored size whose files hold the prices.
    int fileBarSize = ChartUtil.getFileBarSize(bs, instr, rth);

    List<PricePoint> prices = new ArrayList<PricePoint>(1000);
    String title = null, msg = null;

    if (usesRolledContract(request)) {
      // Rolled contract: take the closing prices from the bars at the file bar size
      BarRequest req = new BarRequest(request, fileBarSize);

      ServiceListResult slr = getBarsByTime(req, minTime, maxTime);
      for (Bar2 b : (List<Bar2>) slr.getItems()) {
        prices.add(new PricePoint(b.getStartTime(), b.getClose()));
      }
      if (slr.hasError())
        return new ErrorInfo(prices, slr.getTitle(), slr.getFullMessage());
    } else {

      File dir = getDataDir2(instr);

      List<File> files = listDataFiles(dir, instr, fileBarSize, rth);

      // Without files, fetching bars writes them, and the folder is listed again.
      if (Util.isEmpty(files)) {
        ServiceListResult result = getBarsByTime(request, minTime, maxTime);
        if (result.hasError()) {
          title = result.getTitle();
          msg = result.getFullMessage();
        }

        files = listDataFiles(dir, instr, fileBarSize, rth);
        if (Util.isEmpty(files)) {
          return new ErrorInfo(title, msg);
        }
      }

      for (File f : files) {
        readTicks(instr, prices, f);
      }
      // Coverage is short when the first point is after minTime or the last is more than five bars
      // before maxTime, e.g. 25 minutes for 5-minute bars.
      if (Util.isEmpty(prices) || prices.get(0).getTime() > minTime || prices.get(prices.size() - 1).getTime() < (maxTime - 5 * bs * 60000L)) {
        // Prices are incomplete: load the bars and read the files again
        ServiceListResult result = getBarsByTime(request, minTime, maxTime);
        if (result.hasError()) {
          title = result.getTitle();
          msg = result.getFullMessage();
        }

        files = listDataFiles(dir, instr, fileBarSize, rth);
        if (Util.isEmpty(files)) {
          return new ErrorInfo(title, msg);
        }

        prices.clear();
        for (File f : files) {
          readTicks(instr, prices, f);
        }
      }
    }

    if (Util.isEmpty(prices)) return new ErrorInfo(title, msg);

    TradingHours tradingHours = request.getTradingHours();

    // A point is kept when 1 s after it or 1 s before its bar ends lies inside trading hours, e.g.
    // +1000 ms and +299000 ms for 5-minute bars; a point after maxTime ends the scan.
    if (tradingHours != null && bs < 1440 && tradingHours.isFilterEnabled()) {
      List<PricePoint> pricesFiltered = new ArrayList<PricePoint>();
      long adjust = bs * 60000L - 1000;
      for (PricePoint pp : prices) {
        if (pp.getTime() > maxTime) break;
        if (instr.isInsideTradingHours(pp.getTime() + 1000, rth, false) || instr.isInsideTradingHours(pp.getTime() + adjust, rth, false)) pricesFiltered.add(pp);
      }
      prices = pricesFiltered;
    } else if (prices.get(prices.size() - 1).getTime() > maxTime) {
      List<PricePoint> pricesFiltered = new ArrayList<PricePoint>();
      for (PricePoint pp : prices) {
        if (pp.getTime() > maxTime) break;
        pricesFiltered.add(pp);
      }
      prices = pricesFiltered;
    }

    // Recalculate closing prices if required at the request bar size
    if (bs != fileBarSize) {
      prices = ChartUtil.recalcPrices(prices, fileBarSize, bs, rth, instr, tradingHours);
    }

    return new ErrorInfo(prices, title, msg);
  }

  /**
   * Replays every stored tick for the requested window, filling historical gaps
   * from loaded backfill and live ticker data and notifying the operation.
   */
  private static void forEachTick(BarRequest req, long start, long end, TickOperation op)
  {
    long reqTime = System.currentTimeMillis();

    MWInstrument instrument = req.getEffectiveInstrument();
    TradingHours tradingHours = req.getTradingHours();
    MWInstrument dataInstrument = instrument;
    if (instrument.isCustomContinuous())
      dataInstrument = instrument.getActiveContract(); // underlying contract owns the files

    // An empty range returns; a reversed one is logged and swapped.
    if (start == end) 
      return;
    if (start >= end)
    {
      Util.log.warning("HistData::_forEachTS() start > end " + dataInstrument.getKey() + " " + Util.formatMMMDDHHSSMMM(start) + " " + Util.formatMMMDDHHSSMMM(end));
      long t = end;
      end = start;
      start = t;
    }

    // An open start means the earliest stored tick time.
    if (start == Long.MIN_VALUE) 
    {
      start = findEarliestTime(dataInstrument, 0, req.isHistorical());
    }

    // The tick history limit clamps the start; a limit at or after end returns.
    long limit = getEarliestTime(dataInstrument);
    if (limit != -1) 
    {
      if (limit >= end) 
        return;
      if (limit > start)
        start = limit;
    }

    try
    {
      // The lock uses the requested instrument with size 0, so tick replays and tick writes for it
      // run one at a time.
      synchronized(cacheKey(instrument, 0, false))
      {
        HistoricalBackfill.loadBackFill2(req);

        // Hours from the one holding start up to the one holding end, rounded up.
        long endHour, startHour = Util.roundHour(start);
        endHour = Util.roundHour(end);
        if (endHour < end) endHour += 3600000L;
        ServiceEvent evt = ServiceManager.getServiceEvent(dataInstrument);
        boolean isActive = evt != null && evt.isActive();
        File hourDir = getDataDir2(dataInstrument);
        // With no active service and no hour files in range there is nothing to replay.
        int expected = countTickDataFiles2(hourDir, startHour, endHour);
        if (!isActive && expected <= 0) return; // no stored data and no real time data
        Util.log.info("HistData::_forEachTS() " + dataInstrument.getKey() + " start: " + Util.formatMMDDYYYYHHMMSS(start) + " end: " + Util.formatMMDDYYYYHHMMSS(end) + " rth: " + req.isHistorical());

        // Only a stack trace print for an end more than a year (31557600000 ms) ahead.
        if (end > ServiceManager.currentTime() + 31557600000L)
          Util.printStackTrace();

        TradingTimes tt = null;
        if (tradingHours != null)
        {
          tt = tradingHours.getTradingTimes(start, req.isHistorical());
        }
        int filled = 0;
        boolean gap = false;
        long gapStart = startHour, lastTime = 0;
        TickData lastTick = null;
        LiveTicker ticker = LiveTicker.get(dataInstrument);

        LastTickRecorder rec = new LastTickRecorder(op);

        boolean rth = req.isHistorical();
        // Requests longer than three days call req.start at once.
        boolean backFill = end - start > 259200000L;
        if (backFill) 
          req.start();           
        for(long time = startHour; time < endHour; time += 3600000L)
        {
          if (req.isOverridden()) 
          {
            return;
          }
          else if (System.currentTimeMillis() - reqTime > 1000) 
            req.start();

          // If RTH only and the hour of the data file is outside of RTH, skip it
          if (rth && tradingHours != null && !tradingHours.isInsideTradingHours(time, rth) && !tradingHours.isInsideTradingHours(time + 3600000L - 1, rth) && !tradingHours.isInsideTradingHours(time + 1800000L, rth))
          {
            continue;
          }

          File f = new File(hourDir, time + ".tick_data");
          DataFileReader r = readFileHeader(f);
          // Hour files with a ready header count toward expected; gap and gapStart track the span
          // not yet covered by stored ticks.
          if (r.ready) 
          {
            filled++;
            // For a file whose reader reports sawZero a pending gap is filled first when a service
            // is active, then the file is replayed.
            if (r.sawZero)
            {
              if (gap)
              {
                if (isActive)
                {
                  tt = fillTickGap2(rec, ticker, tt, req, gapStart, time, start, end);
                  gap = false;
                }
              }

              // Each replay gets the previous tick and trading times and returns their new values,
              // carrying both across hours.
              TimedTick timedTick = replayTicks(ticker, rec, tt, start, end, lastTick, r.file);
              lastTick = timedTick.tick;
              tt = timedTick.tradingTimes;
              // lastTime keeps the first nonzero first-tick time, the earliest replayed tick.
              if (lastTime == 0 && timedTick.time != 0) 
                lastTime = timedTick.time;
            }
            else if (r.hasRight)
            {
              // When hasRight is set the file is replayed after any pending gap is filled, and a
              // new gap opens one second after its last tick.
              if (gap && isActive)
              {
                tt = fillTickGap2(rec, ticker, tt, req, gapStart, time, start, end);
              }                       

              TimedTick timedTick = replayTicks(ticker, rec, tt, start, end, lastTick, r.file);
              lastTick = timedTick.tick;
              tt = timedTick.tradingTimes;
              if (lastTime == 0 && timedTick.time != 0) 
                lastTime = timedTick.time;

              gap = true;
              gapStart = Util.roundSecond(r.prevTime + 1000);
            }
            else if (!gap)
            {
              // Other ready files are not replayed; they open a gap at their hour.
              gap = true;
              gapStart = time;
            }
          }
          else if (!gap)
          {
            gap = true;
            gapStart = time;
          }
          // Offline, the loop ends once every counted file was seen.
          if (!isActive && filled >= expected) break;
        }

        if (req.isOverridden()) return;

        // With an active service a trailing gap is filled, then the earliest tick time and the
        // history limit are updated as in getData2, with a one-week tolerance.
        if (isActive)
        {
          if (gap)
            tt = fillTickGap2(rec, ticker, tt, req, gapStart, endHour, start, end);               

          if (req.isOverridden()) return;

          long earliestTime = findEarliestTime(dataInstrument, 0, false);
          if (lastTime != 0 && (earliestTime == -1 || lastTime < earliestTime)) 
          {
            earliestTime = lastTime;
            cacheEarliestTime(dataInstrument, 0, earliestTime, false);
          }
          if (earliestTime != -1 && earliestTime - start > 604800000L)
            setHistoryLimit2(dataInstrument, 0, earliestTime, false);
        }
      }
    }
    finally
    {
      req.stop();
    }
  }

  /**
   * Fetches bars for a gap from the service, passes those starting in [visibleStart, visibleEnd)
   * to op, and writes the finished ones to the period files. Returns the service error, or null.
   */
  private static StringPair fillBars(BarRequest req, long start, long end, long visibleStart, long visibleEnd, BarOperation op)
  {
    MWInstrument i = req.getEffectiveInstrument();
    int interval = req.getAdjustedInterval();
    long time = ServiceManager.currentTime();

    // An end in the future is clipped to a minute past now.
    if (end > time) 
      end = time + 60000L;

    // Daily bars may start up to 8 hours before the visible start and still be passed on.
    if (interval == 1440) visibleStart -= 28800000L;

    TradingHours th = i.getTradingHours();     
    start = ChartUtil.alignedStart(i, th, BarSize.getBarSize(interval), start, false);

    // Spans outside trading time are not requested.
    if (!isInTradingRange(i, start, end)) return null;

    // Bail if less than one full bar has elapsed
    if (time - start < interval*60000L) return null;

    // If very recent, serve one minute bars from the live minute bars
    if (interval == 1 && time - start < 900000L)
    {
      List<Bar> minuteBars = LiveTicker.get(i).getMinuteBars(time - 900000L);
      // Live minute bars are used only when they reach back to the gap start.
      if (!Util.isEmpty(minuteBars) && start >= minuteBars.get(0).getStartTime())
      {
        for(Bar b : minuteBars)
        {
          if (b.getStartTime() >= visibleStart && b.getStartTime() < visibleEnd)
            op.onBar(b);
        }
        return null;
      }
    }

    // Nothing is fetched past a contract's expiry.
    if (i.hasExpiryDate())
    {
      if (start > i.getExpiryTime())
        return null;
    }
    ServiceListResult result = getHistoricalData3(req, start, end);      
    List<Bar2> l = result.getItems();
    Util.sort(l);

    // Remove the most recent bars that are not complete yet
    time = ServiceManager.currentTime();
    for(int m = l.size() - 1; m >= 0; m--)
    {
      Bar2 b = l.get(m);
      // A daily bar is finished once the end of its day has passed, the day taken at the bar start
      // or 12 hours later when the bar starts before local midnight of its end. The scan from the
      // newest bar stops at the first finished one.
      if (interval == 1440)
      {
        long timeZoneMidnight = Util.getMidnight(b.getEndTime(), i.resolveTimeZone());
        long t = b.getStartTime() > timeZoneMidnight ? b.getStartTime() : b.getStartTime() + 43200000L;
        if (i.getEndOfDay(t, req.isHistorical()) <= time) break;
        l.remove(m);
      }
      else
      {
        // Intraday bars are finished once they end.
        if (b.getEndTime() <= time) break;
        l.remove(m);
      }
    }

    for(Bar2 b : l)
    {
      if (b.getStartTime() >= visibleStart && b.getStartTime() < visibleEnd)
        op.onBar(b);
    }
    // When the service reported an error, its title and message are returned and no bar files
    // are written.
    if (result.hasError())
      return new StringPair(result.getTitle(), result.getFullMessage());

    // Files are written from the earliest returned bar when it starts before the gap.
    long fileStart = start;

    if (!Util.isEmpty(l))
    {
      Bar b = l.get(0);
      if (b.getStartTime() < start)
        fileStart = b.getStartTime();
    }

    // Each period file from fileStart through the one holding end is rewritten with confirmedEOD
    // false, so it merges with stored bars; req.isHistorical() takes the session flag.
    if (interval > 0)
    {
      long nextFile = nextPeriodStart(interval, end);
      File dataDir = getDataDir2(i);
      for(long curFile = fileStart; curFile < nextFile; curFile = nextPeriodStart(interval, curFile))
        writeBarFile(i, l, dataDir, interval, curFile, end, false, req.isHistorical());
    }

    return null;
  }

  /**
   * Replays ticks for a gap [start, end) to rec and stores them: recent gaps come from the live
   * ticker, older ones are fetched, written as hour files and replayed, followed by any newer live
   * ticks. Returns the trading times as rolled.
   */
  private static TradingTimes fillTickGap2(LastTickRecorder rec, LiveTicker ticker, TradingTimes tt, BarRequest req, long start, long end, long visibleStart, long visibleEnd)
  {
    MWInstrument instrument = req.getEffectiveInstrument();
    MWInstrument dataInstrument = instrument;
    if (instrument.isCustomContinuous())
      dataInstrument = instrument.getActiveContract();

    long time = ServiceManager.currentTime();

    if (end > time) end = time + 60000L;
    if (!isInTradingRange(instrument, start, end)) return tt;

    // The visible window is narrowed to the gap.
    if (start > visibleStart) visibleStart = start;
    if (end < visibleEnd) visibleEnd = end;

    File hourDir = getDataDir2(dataInstrument);

    // If the gap starts within the last 20 minutes, replay from the live ticker without loading files
    long lastDataTime = ticker.getLastTimestamp();
    Tick lastTick = rec.lastTick;
    // A gap starting within 20 minutes of now (1200000 ms) is served from the ticker's history
    // when that reaches back to start; a start after the last live tick returns at once.
    if (lastDataTime > 0 && start >= time - 1200000L)
    {
      if (start > lastDataTime) return tt;
      List<TickData> data = ticker.getTickHistory();
      if (data.size() > 0 && data.get(0).getTime() <= start)
      {
        // Step through applicable ticks and replay
        for(TickData td : data)
        {
          if (tt != null) 
          {
            int flag = tt.checkBounds(td.getTime());
            if (flag == 1)
            {
              tt = tt.rollover(td.getTime());
              flag = tt.checkBounds(td.getTime());
            }
            if (flag != 0) continue;
          }
          if (lastTick != null)
          {
            // After the recorder's last tick only newer ticks pass; before any tick the visible
            // window decides.
            if (td.getTime() > lastTick.getTime() && td.getTime() < visibleEnd)
              rec.onTick(td);
          }
          else if (td.getTime() >= visibleStart && td.getTime() < visibleEnd)
            rec.onTick(td);
        }
        return tt;
      }
    }

    req.start();

    long startHour = Util.roundHour(start);
    long endHour = Util.roundHour(end);
    if (endHour < end) endHour += 3600000L;
    // isCurrent: the gap's last hour ends less than 5 minutes before now or later, so it may still
    // get ticks.
    boolean isCurrent = endHour > time - 300000L;

    List<TickData> tickList = null;
    TickResult r = getTickData2(req, start, end);
    tickList = r.getItems();      
    // Available results are stored through importHourlyTicks, isCurrent marking the last hours
    // incomplete, and the result is marked complete.
    if (r.isAvailable())
    {
      if (!Util.isEmpty(tickList))
        importHourlyTicks(dataInstrument, tickList, tickList.get(0).getTime(), isCurrent);
      r.complete();
    }

    // An overridden request that needs tick backfill stores the ticks and stops without replaying.
    if (req.isOverridden() && !Util.isEmpty(tickList) && ServiceManager.needsTickBackfill(dataInstrument)) 
    {
      importHourlyTicks(dataInstrument, tickList, tickList.get(0).getTime(), isCurrent);
      return tt;
    }

    // The history limit moves the start up; tickList itself is not trimmed.
    long limit = getEarliestTime(dataInstrument);
    if (limit > 0)
    {
      if (limit > start)
      {
        Util.log.warning("HistData::fillTickGap() adjusting start to limit: " + Util.formatMMDDYYYYHHMM(limit));
        start = limit; 
      }
    }

    if (ServiceManager.needsTickBackfill(dataInstrument))
    {
      // If the returned ticks begin well before the gap, start writing from their first hour
      boolean startFilled = false;
      // Ticks starting between 1 hour and 7 days before the gap's first hour move the write start
      // back to their own first hour; existing files whose reader reports sawZero are then left
      // alone.
      if (!Util.isEmpty(tickList))
      {
        long startTime = tickList.get(0).getTime();
        long diff = startHour - startTime;
        if (diff > 3600000L && diff < 604800000L)
        {
          startHour = Util.roundHour(startTime);
          startFilled = true;
        }
      }

      // Write the hourly tick data files covered by the gap
      for(long time2 = startHour; time2 < endHour; time2 += 3600000L)
      {
        if (!startFilled || !readFileHeader(new File(hourDir, time2 + ".tick_data")).sawZero)
        {
          // Completeness as in saveLiveTicks: hours ending at least an hour before endHour, or the
          // one before the last when ticks reach the final hour; any other hour is complete only
          // when the gap is not current.
          boolean isFullHour = !isCurrent;
          if (time2 < endHour - 3600000L)
          {
            if (time2 < endHour - 7200000L)
              isFullHour = true;
            else if (!Util.isEmpty(tickList) && tickList.get(tickList.size()-1).getTime() >= endHour - 3600000L)
              isFullHour = true;
          }
          writeTicks2(dataInstrument, tickList, hourDir, time2, isFullHour);
        }
      }
    }

    if (!Util.isEmpty(tickList)) // Explicitly visit every tick
    {
      // Ticks after the second of the last tick are left out
      long lastSecond = Util.roundSecond(tickList.get(tickList.size()-1).getTime());
      int sequence = 0;
      TickData lastTD = null;
      for(TickData td : tickList)
      {
        if (td.getTime() > lastSecond) continue;

        if (tt != null) 
        {
          int flag = tt.checkBounds(td.getTime());
          if (flag == 1)
          {
            tt = tt.rollover(td.getTime());
            flag = tt.checkBounds(td.getTime());
          }
          if (flag != 0) continue;
        }

        if (td.getTime() >= visibleStart && td.getTime() < visibleEnd) 
        {
          td.setTicker(ticker);
          // The sequence counts up while ticks share the previous delivered tick's time.
          if (lastTD != null && lastTD.getTime() == td.getTime())
            sequence++;
          else
            sequence = 0;                  
          td.setSequence(sequence);
          rec.onTick(td);
          lastTD = td;
        }
      }
    }

    // A gap ending in the past needs no live ticks.
    if (visibleEnd < ServiceManager.currentTime())
      return tt;

    Tick t = rec.lastTick;
    if (t != null) lastDataTime = t.getTime();

    // Live ticks after the last delivered tick, or from lastDataTime when none was delivered,
    // finish the replay.
    for(TickData td : ticker.getTickHistory(lastDataTime))
    {
      if (tt != null) 
      {
        int flag = tt.checkBounds(td.getTime());
        if (flag == 1)
        {
          tt = tt.rollover(td.getTime());
          flag = tt.checkBounds(td.getTime());
        }
        if (flag != 0) continue;
      }
      if (t != null)
      {
        if (td.getTime() > t.getTime())
        {
          rec.onTick(td);
        }
      }
      else
      {
        rec.onTick(td);
      }
    }
    return tt;
  }

  /**
   * Tells whether [start, end] can hold trading. Spans of a day or more are rejected only when end
   * is before the start of week and start after the end of day; shorter spans are rejected when
   * both ends are before the day's start, or when they lie between the end of start's day and the
   * start of end's day.
   */
  private static boolean isInTradingRange(MWInstrument i, long start, long end)
  {
    if (end - start >= 86400000L)
    {
      long sow = i.getStartOfWeek(start, false);
      long eod = i.getEndOfDay(start, false);
      if (end < sow && start > eod) return false;
      return true;
    }

    // If end is in the future, limit it to one minute past now
    long time = ServiceManager.currentTime();
    if (end > time)
      end = time + 60000L;
    long sod = i.getStartOfDay(start, false);
    long eod = i.getEndOfDay(start, false);
    if (start < sod && end < sod)
    {
      Util.log.warning("HistData::fillGap() request is outside of trading hours: " + Util.formatMMDDYYYYHHMM(start) + " - " + Util.formatMMDDYYYYHHMM(end) + " sod: " + Util.formatMMDDYYYYHHMM(sod));
      return false;
    }

    long endSod = i.getStartOfDay(end, false);
    long endEod = i.getEndOfDay(end, false);
    if (start >= eod && end <= endSod)
    {
      Util.log.warning("HistData::fillGap() request is outside of trading hours: " + Util.formatMMDDYYYYHHMM(start) + " - " + Util.formatMMDDYYYYHHMM(end) + " eod: " + Util.formatMMDDYYYYHHMM(endEod));
      return false;
    }

    return true;
  } 

  /**
   * Marks a fetched range for this key as empty for a while: an entry with the same range gets a
   * new expiry, otherwise one is added. Ranges that ended more than a day ago expire after an
   * hour, newer ones after 5 minutes; expired entries for the key are dropped on the way.
   */
  private static void markRequested(MWInstrument i, int barSize, long start, long end, boolean isRth)
  {
    String key = ServiceManager.keyFor(i, barSize, isRth);

    long time = ServiceManager.currentTime();

    List<ContractPeriod> list = cacheLock.getEntries();
    for(ContractPeriod cp : list)
    {
      if (!Util.compare(cp.name, key)) continue;
      if (cp.expiryDate < time)
      {
        cacheLock.remove(cp);
        continue;
      }
      if (start == cp.startDate && end == cp.endDate)
      {
        if (end < time - 86400000L)
          cp.expiryDate = time + 3600000L;
        else
          cp.expiryDate = time + 300000L;
        return;
      }
    }
    ContractPeriod cp = new ContractPeriod();
    cp.name = key;
    cp.startDate = start;
    cp.endDate = end;
    // An end within a minute of now is widened by 5 minutes so repeated requests ending at the
    // current time stay covered.
    if (time - end < 60000L)
      cp.endDate += 300000L;
    if (end < time - 86400000L)
      cp.expiryDate = time + 3600000L;
    else
      cp.expiryDate = time + 300000L;
    cacheLock.add(cp);
  }

  /**
   * Like markRequested with an explicit expiry, which an existing entry only extends, never
   * shortens.
   */
  private static void markRequestedUntil(MWInstrument i, int barSize, long start, long end, boolean isRth, long expiryDate)
  {
    String key = ServiceManager.keyFor(i, barSize, isRth);      
    long time = ServiceManager.currentTime();
    List<ContractPeriod> list = cacheLock.getEntries();
    for(ContractPeriod cp : list)
    {
      if (!Util.compare(cp.name, key)) continue;
      if (cp.expiryDate < time)
      {
        cacheLock.remove(cp);
        continue;
      }
      if (start == cp.startDate && end == cp.endDate)
      {
        if (cp.expiryDate < expiryDate)
          cp.expiryDate = expiryDate;            
        return;
      }
    }
    ContractPeriod cp = new ContractPeriod();
    cp.name = key;
    cp.startDate = start;
    cp.endDate = end;
    if (time - end < 60000L)
      cp.endDate += 300000L;
    cp.expiryDate = expiryDate;
    cacheLock.add(cp);
  }

  /**
   * True when a live entry for the key contains [start, end]; getHistoricalData3 then skips the
   * request.
   */
  private static boolean isRequested(MWInstrument i, int barSize, long start, long end, boolean isRth)
  {
    String key = ServiceManager.keyFor(i, barSize, isRth);

    long time = ServiceManager.currentTime();

    List<ContractPeriod> list = cacheLock.getEntries();
    for(ContractPeriod cp : list)
    {
      if (!Util.compare(cp.name, key)) continue;
      if (cp.expiryDate < time)
      {
        cacheLock.remove(cp);
        continue;
      }

      if (start >= cp.startDate && end <= cp.endDate) 
        return true;
    }

    return false;
  }

  /**
   * Throws any Throwable without a throws clause: the cast to the type variable is unchecked, so
   * checked exceptions pass as if unchecked.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T 
  {
    throw (T)exception;
  }

  /**
   * Writes the dirty caches: history limits when cleared is set, local import sources when
   * initialized is set, after which initialized is reset.
   */
  public static void saveCaches() {
    JSONSerializable h = new DataHolder();
    if (cleared) {
      File dataDir1 = new File(Workspace.getWorkingDir(), "historical_data");
      if (!dataDir1.exists()) dataDir1.mkdirs();

      List l = new ArrayList();
      synchronized (barFileCache) {
        for (String key : (Set<String>)barFileCache.keySet()) {
          Long time = (Long)barFileCache.get(key);
          // only limits older than 28 days are written
          if ((time != null) && (time.longValue() <= ServiceManager.getCurrentTime() - 2419200000L)) {
            l.add(h.toObject(new String[] { h.field("key", key), h.longField("ts", time) }));
          }
        }
      }
      Util.writeFile(new File(dataDir1, "historical_limits.json"), h.toJson(l));
    }
    if (initialized) {
      List l = new ArrayList();
      synchronized(syncCache) {
        for (String key : (Set<String>)syncCache.keySet()) {
          l.add(h.toObject(new String[] { h.field("key", key), h.objectField("data", (JSONSerializable)syncCache.get(key)) }));
        }
      }
      Util.writeFile(new File(ServiceManager.getAppPaths().getConfigDir(), "local_data.json"), h.toJson(l));
      initialized = false;
    }
  }

  /** Average high-low range of the last 100 bid/ask bars, in ticks. */
  public static int getAverageRangeTicks(MWInstrument inst) {
    // Instruments without historical bid/ask data give 0.
    if ((inst == null) || (!inst.hasHistoricalBidAskData())) return 0;
    synchronized (averageRangeTicksCache) {

      Integer val = (Integer)averageRangeTicksCache.get(inst.getKey());
      if (val != null) return val.intValue();

      File dir = getDataDir2(inst);
      // Bar sizes are tried from daily down; the first size with 100 bars gives the answer.
      int[] barSizes = { 1440, 120, 30, 5, 1 };
      for (int barSize : barSizes) {
        List files = listDataFiles(dir, inst, barSize, true);
        if (!Util.isEmpty(files)) {
          // Newest files first; each file's bars go in front so the list stays ascending, and
          // reading stops at 100 bars.
          Collections.reverse(files);
          List bars = new ArrayList();
          for (File f : (List<File>)files) {
            ArrayList barList = new ArrayList();
            loadBars(inst, barList, f);
            bars.addAll(0, barList);
            if (bars.size() >= 100) break;
          }
          if (bars.size() >= 100) {
            float totalRange = 0.0F;
            int count = 0;
            // The last 100 bars; e.g. an average range of 2.5 with a minimum tick of 0.25 gives
            // 10, any fraction truncated.
            for (int i = bars.size() - 1; i > bars.size() - 101; i--) {
              Bar2 bar = (Bar2)bars.get(i);
              totalRange += bar.getHigh() - bar.getLow();
              count++;
            }
            Integer result = Integer.valueOf((int)(totalRange / count / inst.getMinTick()));
            averageRangeTicksCache.put(inst.getKey(), result);
            return result.intValue();
          }
        }
      }
    }

    // Fewer than 100 bars at every size gives 0 without caching, so the next call tries again.
    return 0;
  }

  /**
   * Returns at least the requested number of bars ending at endTime, where the history holds them.
   * It first asks for the estimated time span, then steps further back while too few bars have
   * arrived, and keeps every bar the spans hold.
   */
  public static ServiceListResult getBarsByCount2(BarRequest request, long endTime, int bars) {
    MWInstrument inst = request.getEffectiveInstrument();
    int barSize = request.getBarInterval();
    boolean rth = request.isHistorical();
    DataContext2 ctx = request.getContext();

    // An end at or before the history start gives an empty result.
    if (endTime <= getHistoryStart(ctx, inst, barSize, rth)) {
      return new ServiceListResult();
    }
    ServiceEvent event = ServiceManager.getServiceEvent(inst);
    // With an active service the end is not clamped to stored data.
    boolean skipEndTimeCheck = (event != null) && (event.isActive());
    Util.log.info("HistData::getBarsByCount() " + inst.getKey() + " end: " + Util.formatMMDDYYYYHHMM(endTime) + " bars: " + bars + " barSize: " + barSize + " rth: " + rth);

    if (ServiceManager.getCurrentTime() - endTime < barSize * 60000L) {
      endTime = ServiceManager.getCurrentTime();
    }

    // Offline, non-local instruments end at the newest stored bar, and no stored bar gives an
    // empty result.
    if ((!skipEndTimeCheck) && (!inst.isLocalDataOnly())) {
      File dataDir = getDataDir2(inst);
      long latestTime = findLatestTime(dataDir, inst, request.getAdjustedInterval(), rth);
      if (latestTime == -1L) return new ServiceListResult();
      if (latestTime < endTime)
        endTime = latestTime;
    }
    // First pass: the span ChartUtil estimates for the count.
    long startTime = ChartUtil.startTimeForBars(inst, endTime, bars, barSize, rth);
    ServiceListResult final_result = getBarsByTime(request, startTime, endTime);

    if ((request.isOverridden()) || (final_result.hasError())) return final_result;
    List l = final_result.getItems();
    if (l.size() >= bars) return new ServiceListResult(l, l.size() < bars);

    // Not enough bars: keep stepping back (at least two days at a time) until the count is reached
    int attempts = 0;
    long extendedStart = ChartUtil.startTimeForBars(inst, startTime, bars - l.size(), barSize, rth);
    // Each step reaches back at least two days (172800000 ms) and not before the history start.
    if (startTime - extendedStart < 172800000L) extendedStart = startTime - 172800000L;
    if (extendedStart < getHistoryStart(ctx, inst, barSize, rth)) extendedStart = getHistoryStart(ctx, inst, barSize, rth);
    if (extendedStart >= startTime) return final_result;
    long lastEndTime = -1L;
    long time = extendedStart;
    while (time >= getHistoryStart(ctx, inst, barSize, rth)) {
      if (l.size() >= bars) break;
      endTime = Util.isEmpty(l) ? endTime : ((Bar2)l.get(0)).getStartTime();
      // The end is the oldest bar held so far; more than four steps without it moving ends the
      // search.
      if ((endTime == lastEndTime) && (attempts > 4)) {
        Util.log.warning("HistData::getBarsByCount() end time has not changed! " + inst.getKey() + " bs: " + barSize + " rth: " + rth + " historical limit: " + formatHistoricalLimit(inst, barSize, rth));
          return new ServiceListResult(l);
      }
      ServiceListResult result = getBarsByTime(request, time, endTime);

      if (!Util.isEmpty(result.getItems()))
        l = ChartUtil.mergeBarLists(result.getItems(), l);
      else if ((!skipEndTimeCheck) && (!inst.isLocalDataOnly())) {
        // Offline, an empty step ends the search.
        break;
      }
      if (request.isOverridden()) return new ServiceListResult(l); if (result.hasError()) return new ServiceListResult(l, result.getTitle(), result.getFullMessage());
      lastEndTime = endTime;
      attempts++;
      // The loop makes at most 11 fetches.
      if (attempts > 10) break;

      extendedStart = ChartUtil.startTimeForBars(inst, time, bars - l.size(), barSize, rth);
      if (time - extendedStart < 172800000L) extendedStart = time - 172800000L;
      if (extendedStart < getHistoryStart(ctx, inst, barSize, rth)) extendedStart = getHistoryStart(ctx, inst, barSize, rth);
      if (extendedStart >= time) return new ServiceListResult(l, true);
      time = extendedStart;
    }

    return new ServiceListResult(l, l.size() < bars);
  }

  private static String formatHistoricalLimit(MWInstrument inst, int barSize, boolean rth) {
    long time = getHistoryStart((DataContext2)null, inst, barSize, rth);
    if (time == -1L) return "";
    return Util.formatMMDDYYYYHHMM(time);
  }

  /**
   * Rolled history applies to futures other than micro contracts when the request has a roll
   * method other than NONE and rolling is enabled for the contract.
   */
  private static boolean usesRolledContract(BarRequest req) {
    MWInstrument inst = req.getEffectiveInstrument();
    if (inst.isCustomContinuous()) inst = inst.getActiveContract();

    if ((SymbolUtil.isMicroFutureInstrument(inst)) || (!inst.isFuture())) return false;
    RollMethod method = req.getRollMethod2();
    if (method == null) method = RollMethod.NONE;
    return (method != RollMethod.NONE) && ServiceManager.isRollEnabled(inst);
  }

  public static ServiceListResult getBarsByTime(final BarRequest request, long startTime, long endTime) {
    final ArrayList data_list = new ArrayList(1000);
    BarOperation op = bar -> data_list.add((Bar2)bar);
      StringPair error = loadBars(request, startTime, endTime, op);
      if (error == null) return new ServiceListResult(data_list); else {
        return new ServiceListResult(data_list, error.key, error.value);
      }
  }

  private static StringPair newErrorResult(String title, String msg) {
    return new StringPair(title, msg);
  }

  /**
   * Known service error codes map to localized title and message pairs; other MWExceptions keep
   * their error id as title, and other exceptions are printed.
   */
  private static StringPair errorResult(Exception ex) {
    if ((ex instanceof MWException)) {
      MWException e = (MWException)ex;
      if (e.isError(ErrorCodes.E_IB_PACING_VIOLATION))
        return newErrorResult(Messages.format("TITLE_PACING_VIOLATION"), Messages.format("MSG_PACING_VIOLATION"));
      if (e.isError(ErrorCodes.E_IB_NO_MARKET_DATA_PERMISSION))
        return newErrorResult(Messages.format("TITLE_PERMISSION_DENIED"), Messages.format("MSG_PERMISSION_DENIED"));
      if (e.isError(ErrorCodes.E_PRICE_HISTORY_NOT_SUPPORTED))
        return newErrorResult(Messages.format("TITLE_NOT_SUPPORTED"), e.getMessage());
      if (e.isError(ErrorCodes.E_NO_DATA))
        return newErrorResult(Messages.format("TITLE_NO_DATA"), e.getMessage());
      if (e.isError(ErrorCodes.E_INVALID_SYMBOL))
        return newErrorResult(Messages.format("TITLE_INVALID_SYMBOL"), e.getMessage());
      if (e.isError(ErrorCodes.E_SYMBOL_NOT_AUTHORIZED)) {
        return newErrorResult(Messages.format("TITLE_SYMBOL_NOT_AUTHORIZED"), e.getMessage());
      }
      return newErrorResult(e.getErrorId(), e.getMessage());
    }
    ex.printStackTrace();
    return newErrorResult(Messages.format("TITLE_UNEXPECTED_ERROR"), ex.getMessage());
  }

  /**
   * Loads bars plainly unless the request rolls contracts and the first roll date is at or after
   * startTime; rolled loads go through loadContinuousBars.
   */
  private static StringPair loadBars(BarRequest req, long startTime, long endTime, BarOperation op) {
    MWInstrument inst = req.getEffectiveInstrument();
    if (!usesRolledContract(req)) {
      return getData2(req, startTime, endTime, req.isHistorical(), op);
    }
    List dates;
    try {
      dates = RollDates.getRollDates2(inst, req, startTime);
    } catch (Exception ex) {
      return errorResult(ex);
    }
    if (Util.isEmpty(dates))
      return getData2(req, startTime, endTime, req.isHistorical(), op);
    RollDate first = (RollDate)dates.get(0);
    if (first.getDate() < startTime) {
      return getData2(req, startTime, endTime, req.isHistorical(), op);
    }
    int barInterval = req.getBarInterval();
    int adjInterval = req.getAdjustedInterval();
    // For bar sizes above 60 minutes that differ from the stored size, rolled bars are loaded at
    // the stored size and aggregated afterwards, up to the context's end time or now.
    if ((barInterval != adjInterval) && (barInterval > 60)) {
      // Load at the adjusted interval and aggregate into the requested bar size
      ArrayList adjustedBars = new ArrayList(1000);
      final ArrayList finalAdjustedBars = adjustedBars;
      BarOperation op2 = bar -> finalAdjustedBars.add((Bar2)bar);
        BarRequest adjReq = new BarRequest(req, adjInterval, req.isHistorical());
        StringPair error = loadContinuousBars(dates, adjReq, startTime, endTime, op2);
        MWInstrument ai = inst;
        if (inst.isCustomContinuous()) ai = inst.getActiveContract();
        DataContext2 ctx = req.getContext();
        long analysisEndTime = ctx == null ? ServiceManager.getCurrentTime() : ctx.getEndTime();
        List finalBars = ChartUtil.aggregateBars(adjustedBars, adjInterval, req.getBarInterval(), req.isHistorical(), ai, req.getTradingHours(), analysisEndTime);
        for (Bar2 bar : (List<Bar2>)finalBars) {
          op.onBar(bar);
        }
        return error;
    }
    return loadContinuousBars(dates, req, startTime, endTime, op);
  }

  /**
   * Two contracts count as one when equal or when their expiry ends of day lie less than 14 days
   * (1209600000 ms) apart, e.g. 10 days apart.
   */
  private static boolean isSameExpiryFamily(MWInstrument refInst, MWInstrument compareInst)
  {
    if ((refInst == null) || (compareInst == null)) {
      return false;
    }
    if ((refInst == compareInst) || (refInst.equals(compareInst))) {
      return true;
    }
    long tMS = 1209600000L;
    return Math.abs(refInst.getExpiryEOD() - compareInst.getExpiryEOD()) < tMS;
  }

  /**
   * Builds back-adjusted history across roll dates: each roll interval is read from its contract
   * through getData2 with the roll's offset or ratio, and the span after the last roll from the
   * starting contract without adjustment.
   */
  private static StringPair loadContinuousBars(List dates, BarRequest request, long startTime, long endTime, BarOperation op) {
    MWInstrument inst = request.getEffectiveInstrument();
    MWInstrument initialInst = inst;
    if (inst.isCustomContinuous()) initialInst = inst.getActiveContract();
    ServiceType iSource = initialInst.getSourceType();
    int contractOffset = 0;
    // contractOffset: when the earliest-expiring contract among future roll dates differs from the
    // starting one, the number of listed contracts from that one up to, not including, the
    // starting one; each roll's contract is later stepped forward that many times.
    List contracts = SymbolUtil.getContractList(inst, iSource);
    if (!Util.isEmpty(contracts)) {
      MWInstrument curInst = initialInst;
      for (RollDate rd : (List<RollDate>)dates) {
        if ((rd.getDate() <= ServiceManager.getCurrentTime()) || ((curInst != null) && (curInst.getExpiryTime() <= rd.getInstrument().getExpiryTime())) ||
          (isSameExpiryFamily(curInst, rd.getInstrument())))
          continue;
        curInst = rd.getInstrument();
      }
      if ((!Util.compare(curInst.getSymbol(), initialInst.getSymbol())) && (!isSameExpiryFamily(curInst, initialInst)))
      {
        ArrayList finalContracts = new ArrayList(contracts);
        for (MWInstrument contract : (List<MWInstrument>)contracts) {
          if (Util.compare(contract.getSymbol(), curInst.getSymbol()))
            break;
          finalContracts.remove(contract);
        }
        for (MWInstrument contract : (List<MWInstrument>)finalContracts) {
          if (Util.compare(contract.getSymbol(), initialInst.getSymbol())) break;
          contractOffset++;
        }
      }
    }

    BackAdjustBarOperation adjustOp = new BackAdjustBarOperation();
    adjustOp.next = op;
    BackAdjustMethod adjustMethod = request.getBackAdjustMethod();
    if (adjustMethod == null) adjustMethod = (BackAdjustMethod)AppConfig.getHistDataSettings().get("adjustMethod");
    adjustOp.method = adjustMethod;

    String tradingHoursID = null;
    if (request.getTradingHours() != null) tradingHoursID = request.getTradingHours().getName();
    boolean cumOffset = adjustMethod == BackAdjustMethod.CUM_DIFF;
    StringPair result = null;
    MWInstrument rollInst = null;
    long intervalStart = startTime;
    // Roll dates are walked from the last index to the first; each interval starts where the
    // previous one's bars ended.
    for (int i = dates.size() - 1; i >= 0; i--) {
      long intervalEnd = endTime;
      if (((RollDate)dates.get(i)).getDate() > intervalStart) {
        RollDate rd = (RollDate)dates.get(i);
        MWInstrument tempInst = rd.getInstrument();
        for (int j = 0; j < contractOffset; j++) {
          tempInst = SymbolUtil.getNextContract2(tempInst, true);
          if (tempInst == null) {
            System.err.println("HistData::_getContinuousData() not able to get next contract: " + rd.getInstrument());
            tempInst = rd.getInstrument();
            break;
          }
          // A stepped contract from another source that is not expired is swapped for the first
          // listed contract expiring within 14 days of it, when there is one.
          if ((tempInst.getSourceType() == iSource) || (tempInst.isExpiredStrict())) {
            continue;
          }
          // use the first listed contract from the instrument's source with a matching expiry
          long tMS = 1209600000L;
          for (MWInstrument contract : (List<MWInstrument>)contracts) {
            if (Math.abs(contract.getExpiryTime() - tempInst.getExpiryTime()) <= tMS)
            {
              tempInst = contract;
              break;
            }
          }
        }
        rollInst = tempInst;
        if (tradingHoursID != null) rollInst.setTradingHoursID(tradingHoursID);

        float gap = rd.getDiff();
        // CUM_DIFF adds the differences of the rolls at lower indexes to this roll's.
        if (cumOffset) {
          for (int j = i - 1; j >= 0; j--)
            gap += ((RollDate)dates.get(j)).getDiff();
        }
        adjustOp.offset = gap;
        adjustOp.factor = rd.getRatio();

        if (rd.getDate() < intervalEnd) intervalEnd = rd.getDate();
        // Reaching the starting contract's family reads to endTime without adjustment.
        if (isSameExpiryFamily(rollInst, initialInst)) {
          intervalEnd = endTime;
          adjustOp.factor = 0.0F;
          adjustOp.offset = 0.0F;
          rollInst = initialInst;
        }
        BarRequest finalReq = new BarRequest(request.getContext(), rollInst, request.getBarInterval(), request.isHistorical(), (rollInst != initialInst) && (!ServiceManager.isUnrolled(inst)), true);
        finalReq.setTradingHours(request.getTradingHours());
        StringPair err = getData2(finalReq, intervalStart, intervalEnd, request.isHistorical(), adjustOp);
        if (err != null) result = err;

        // The next interval starts at the last bar's end when that is before the roll date, else
        // at the roll date.
        if (adjustOp.lastBar != null) {
          if (adjustOp.lastBar.getEndTime() < rd.getDate())
            intervalStart = adjustOp.lastBar.getEndTime();
          else
            intervalStart = rd.getDate();
        }
        else intervalStart = rd.getDate();
        // Stops once endTime is reached, or when endTime is more than 5 days (432000000 ms) before
        // this roll date.
        if ((intervalStart >= endTime) || (endTime < rd.getDate() - 432000000L)) {
          return result;
        }
      }

    }

    // If the last interval already used the starting contract nothing remains; otherwise the rest
    // is read unadjusted straight into op.
    if (rollInst == initialInst) return result;

    BarRequest finalReq = new BarRequest(request.getContext(), initialInst, request.getBarInterval(), request.isHistorical(), false, true);
    finalReq.setTradingHours(request.getTradingHours());
    return getData2(finalReq, intervalStart, endTime, request.isHistorical(), op);
  }

  /**
   * Picks the concrete contract a custom continuous instrument stands for: the first listed
   * contract, or the second once the first is expired or past its roll date, moved forward by the
   * contract number and capped at the last. E.g. with three contracts, the first past roll and
   * contract number 1, index 2 is chosen.
   */
  public static MWInstrument resolveContract2(MWInstrument inst) {
    if ((inst == null) || (!inst.isCustomContinuous())) return inst;
    List contracts = SymbolUtil.getContractList(inst, inst.getSourceType());
    if (Util.isEmpty(contracts)) return null;
    int idx = 0;
    if (contracts.size() > 1) {
      RollSettings settings = inst.getRollSettings(null);
      MWInstrument firstContract = (MWInstrument)contracts.get(0);
      PriceTick rollDate = RollDates.computeRollDate2(firstContract, settings);
      if ((firstContract.isExpiredStrict()) || ((rollDate != null) && (ServiceManager.getCurrentTime() >= rollDate.timestamp))) {
        firstContract = (MWInstrument)contracts.get(1);
      }
      idx = contracts.indexOf(firstContract) + inst.getContractNumber();
      if (idx >= contracts.size()) {
        Util.log.warning("HistData::resolveContract() contract index beyond available contracts: " + idx + " " + contracts.size());
        idx = contracts.size() - 1;
      }
    }
    MWInstrument resolved = (MWInstrument)contracts.get(idx);

    // The pick is registered through createAndRegister before returning.
    return MWInstrument.createAndRegister(resolved);
  }

  /**
   * Runs resolveContract2 on ServiceManager's executor; a failure is printed and completes with
   * null.
   */
  public static CompletableFuture resolveContractAsync(final MWInstrument inst) {
    return CompletableFuture.supplyAsync(() -> {
        try {
        return HistData.resolveContract2(inst);
        } catch (Exception ex) {
        ex.printStackTrace();
        return null;
        } }
        , ServiceManager.getExecutor());
  }

  /**
   * True when the instrument's folder holds any file at all, of any period.
   */
  public static boolean hasLocalData(MWInstrument inst)
  {
    File dir = getDataDir2(inst);
    if ((dir == null) || (!dir.exists())) return false;
    File[] files = dir.listFiles();
    if ((files == null) || (files.length == 0)) return false;
    if (files.length > 10000) {
      System.err.println("Too many files: " + files.length + " " + dir.getAbsolutePath());
    }
    return true;
  }

  static ServiceListResult getBarsByTimeWithMode(BarRequest request, long startTime, long endTime, boolean rth) {
    final ArrayList data_list = new ArrayList(1000);
    StringPair error = getData2(request, startTime, endTime, rth, bar -> data_list.add((Bar2)bar));
    if (error == null) return new ServiceListResult(data_list);
    return new ServiceListResult(data_list, error.key, error.value);
  }

  /**
   * Fetches bars for [start, end] from the instrument's service: GoogleUtil first where enabled
   * for stocks, indices and cash, then the service in 20-day chunks for periods up to 30 or one
   * call otherwise. Partial results are imported on errors, and a range without bars is marked
   * requested.
   */
  private static ServiceListResult getHistoricalData3(BarRequest request, long start, long end)
  {
    // isKeepHistory requests fetch nothing.
    if (request.isKeepHistory()) return new ServiceListResult();
    MWInstrument instrument = request.getEffectiveInstrument();
    ServiceEvent service = ServiceManager.getServiceEvent(instrument);
    if (service != null && service.isAvailable())
    {
      if (instrument.hasExpiryDate())
      {
        if (start > instrument.getExpiryTime()) return new ServiceListResult();
        // allow at most one week past expiry
        if (end > instrument.getExpiryTime()+604800000L)
          end = instrument.getExpiryTime()+604800000L;
      }

      StringPair error = null;
      SortedSet<Bar2> set = new TreeSet<Bar2>();
      int interval = request.getAdjustedInterval();
      boolean rth = request.isHistorical();
      String symbol = instrument.getHistoricalSymbol(service.getServiceType());
      long now = ServiceManager.getNow();
      long st, et;

      // Do daily bars carefully
      if (interval == 1440)  
      {
        // While today's session is still open and end reaches past its start, end steps back a day
        // at a time to an end of day before today's session start.
        boolean ext = rth;
        st = instrument.getStartOfDay(now, ext);
        et = instrument.getEndOfDay(now, ext);
        if (et >= now && end > st)
        {
          et = end;
          while (end > st)
          {
            et -= 86400000L;
            end = instrument.getEndOfDay(et, ext);
          }
        }
      }

      if (end <= start) return new ServiceListResult();

      // A range marked empty recently is not asked for again.
      if (isRequested(instrument, interval, start, end, rth))
      {
        Util.log.info("HistData::getHistoricalData() no data available! "+service.getServiceType()+" symbol: "+symbol+" barSize: "+interval+
            " start: "+Util.formatMMDDYYYYHHMM(start)+
            " end: "+Util.formatMMDDYYYYHHMM(end)+" rth: "+rth);
        return new ServiceListResult();
      }
      Util.log.info("HistData::getHistoricalData() "+service.getServiceType()+" symbol: "+symbol+" barSize: "+interval+
          " start: "+Util.formatMMDDYYYYHHMM(start)+
          " end: "+Util.formatMMDDYYYYHHMM(end)+" rth: "+rth);

      request.start();
      long elapsed = System.currentTimeMillis();

      // Try Google first for stocks, indices and cash
      if ((instrument.isStock() || instrument.isIndex() || instrument.isCash()) &&
          ServiceManager.getServiceConfig(instrument).getSettings().isGoogleStocks())
      {
        try 
        { 
          List<Bar2> items = GoogleUtil.getHistoricalData2(instrument, interval, start, end, false, false); 
          if (!Util.isEmpty(items)) set.addAll(items);
        }
        catch(Exception exc)
        {
          String errorId = "UNKNOWN_ERROR";
          if (exc instanceof MWException)
            errorId = ((MWException)exc).getErrorId();
          // A GoogleUtil failure returns what was collected with the error id.
          return new ServiceListResult(new ArrayList<Bar2>(set), errorId, exc.getMessage());
        }
      }

      if (Util.isEmpty(set))
      {
        BarRequest hdr = request;
        // Requests go to the active contract, and to the service's own instrument when the source
        // types differ.
        if (instrument.isCustomContinuous())
        {
          instrument = instrument.getActiveContract();
          hdr = new BarRequest(request, instrument);
        }

        if (instrument.getSourceType() != null && !instrument.getSourceType().isCompatible(service.getServiceType()))
        {
          MWInstrument i = instrument.getInstrument(service.getServiceType(), false);
          if (i != null) hdr = new BarRequest(hdr, i);
        }

        try
        {
          if (interval <= 30)
          {
            // period (minutes) used to align the start of each request
            int period = 5;
            // Alignment period for chunk starts through roundToPeriodStart: 1-minute requests
            // align to months (5), 5-minute to half years (30), 30-minute to years (120), and
            // other sizes up to 30 to months.
            if (interval == 5) period = 30;
            else if (interval == 30) period = 120;
            // request 20 days at a time, going backwards
            for(et=end; et>start; et = st) 
            {
              // Each chunk starts 20 days (1728000000 ms) before its end, rounded down to the
              // alignment period and clamped to start, and ends at the previous chunk's start.
              st = roundToPeriodStart(period, et-1728000000L);
              if (st < start) st = start;
              ServiceListResult list = requestBars(service, hdr, st, et);
              if (list.hasError()) error = newErrorResult(list.getTitle(), list.getFullMessage());

              List<Bar2> data = list.getItems();
              // The walk ends when a chunk returns nothing ending after its start, or when its
              // first bar is more than a week after the chunk start.
              if (Util.isEmpty(data) || data.get(data.size()-1).getEndTime() <= st) // no data
                break;

              set.addAll(data);
              if (data.get(0).getStartTime()-st > 604800000L)
                break;
              // ensure we don't get stuck in a loop
              if (data.get(0).getStartTime() < st) st = data.get(0).getStartTime();
              if (request.isOverridden()) return new ServiceListResult(new ArrayList<Bar2>(set));
            }
          }
          else
          {
            ServiceListResult list = requestBars(service, hdr, start, end);
            if (list.hasError()) error = newErrorResult(list.getTitle(), list.getFullMessage());
            if (!Util.isEmpty(list.getItems())) set.addAll(list.getItems());
          }
        }
        catch(Exception exc) 
        {
          // On failure the bars collected so far are imported; errors whose message starts with NO
          // DATA are not returned as errors.
          if (!Util.isEmpty(set)) // save what we have
          {
            Util.log.info("HistData::getHistricalData() error occurred: "+instrument.getKey()+" "+interval+" writing records: "+set.size()+" error: "+exc.getMessage());
            importBars(instrument, new ArrayList<Bar2>(set), request.isHistorical());
          }

          if (!exc.getMessage().toUpperCase().startsWith("NO DATA"))
          {
            String errorId = "UNKNOWN_ERROR";
            if (exc instanceof MWException)
              errorId = ((MWException)exc).getErrorId();
            return new ServiceListResult(new ArrayList<Bar2>(set), errorId, exc.getMessage());
          }
        }

        if (error != null) // save any bars received thus far...
        {
          if (!Util.isEmpty(set))
          {
            Util.log.info("HistData::getHistricalData() error occurred: "+instrument.getKey()+" "+interval+" writing records: "+set.size()+" error: "+error.value);
            importBars(instrument, new ArrayList<Bar2>(set), request.isHistorical());
          }
          if (!error.value.toUpperCase().startsWith("NO DATA"))
            return new ServiceListResult(new ArrayList<Bar2>(set), error.key, error.value);
        }
      }

      // Bars starting at or after end are dropped.
      while (!Util.isEmpty(set) && set.last().getStartTime() >= end)
        set.remove(set.last());

      long start2 = 0;
      long end2 = 0;
      // No usable bars marks the range so isRequested skips it next time.
      if (set.isEmpty() || set.last().getStartTime() < start) // no data
      {
        Util.log.info("HistData::getHistoricalData() elapsed: "+(System.currentTimeMillis()-elapsed)+"ms "+service.getServiceType()+" symbol: "+symbol+" barSize: "+interval+
            " start: "+Util.formatMMDDYYYYHHMM(start)+
            " end: "+Util.formatMMDDYYYYHHMM(end)+" no data!");
        markRequested(instrument, interval, start, end, rth);
      }
      else
      {
        start2 = set.first().getStartTime();
        end2 = set.last().getStartTime();
        Util.log.info("HistData::getHistoricalData() elapsed: "+(System.currentTimeMillis()-elapsed)+"ms "+service.getServiceType()+" symbol: "+symbol+" barSize: "+interval+
            " start: "+Util.formatMMDDYYYYHHMM(start)+" end: "+Util.formatMMDDYYYYHHMM(end)+
            " bars: "+set.size()+" data start: "+Util.formatMMDDYYYYHHMM(start2)+" data end: "+Util.formatMMDDYYYYHHMM(end2));
      }

      return new ServiceListResult(new ArrayList<Bar2>(set));
    }

    return new ServiceListResult();
  }

  /**
   * Reverses a list whose first bar is not earlier than its last; the list is taken to be either
   * ascending or descending.
   */
  public static void sortAscending(List<? extends Bar2> items)
  {
    if (Util.isEmpty(items) || items.size() == 1) return;
    if (items.get(0).getStartTime() < items.get(items.size()-1).getStartTime())
      return;
    Collections.reverse(items);
  }

  private static long getLastTickTime(MWInstrument instrument)
  {
    LiveTicker ticker = LiveTicker.get(instrument);  // may not be created yet...
    if (ticker == null) return ServiceManager.getNow();
    long last = ticker.getLastTimestamp();
    // older than 20 minutes: use the current time instead
    if (last < ServiceManager.getNow()-1200000L) 
      return ServiceManager.getNow();
    return last;
  }

  /**
   * Fetches ticks for [start, end] from the service, or builds them from minute bars for
   * instruments without live ticks. Returns null for custom instruments, otherwise sorted ticks
   * with any error.
   */
  private static TickResult getTickData2(BarRequest request, long start, long end)
  {
    if (request.isKeepHistory()) return new TickResult();
    MWInstrument instrument = request.getEffectiveInstrument();
    if (instrument != null && !instrument.isCustom())
    {
      if (instrument.isCustomContinuous())
        instrument = instrument.getActiveContract();

      long elapsed = System.currentTimeMillis();
      if (Globals.enabled) Util.log.warning("HistData::getTickData() "+instrument.getKey()+
          " start: "+Util.formatMMDDYYYYHHMM(start)+" end: "+Util.formatMMDDYYYYHHMM(end));

      ServiceEvent service = ServiceManager.getServiceEvent(instrument);
      if (service != null && service.isAvailable())
      {
        if (instrument.getSourceType() != null && !instrument.getSourceType().isCompatible(service.getServiceType()))
        {
          MWInstrument i = instrument.getInstrument(service.getServiceType(), false);
          if (i != null) request = new BarRequest(request, i);
        }

        List<TickData> data = null;
        long now = ServiceManager.getNow();

        if (!ServiceManager.usesLiveTicks(instrument))
        {
          // build ticks from 1 minute bars
          ServiceListResult result = getBarsByTime(new BarRequest(request, 1), start, end);
          List<Bar2> items = new ArrayList<Bar2>();
          for(Bar2 b : (List<Bar2>)result.getItems())
          {
            // Only minute bars ending after start feed HistoryLoader.emitBarTicks.
            if (b.getEndTime() > start)
              items.add(b);
          }

          List<TickData> ticks = new ArrayList<TickData>();
          LiveTicker ticker = LiveTicker.get(instrument);
          HistoryLoader.emitBarTicks(tick -> ticks.add((TickData)tick), items, ticker, false, BarData.BID, request.isHistorical(), start, end);
          data = ticks;
          if (result.hasError())
            return new TickResult(data, result.getTitle(), result.getFullMessage());
        }
        else
        {
          StringPair error = null;

          try
          {
            if (end-start < 172800000L) // Less than 2 days?  Get ticks
            {
              TickResult result = requestTicks(service, request, start, end);
              if (result.hasError())
                error = newErrorResult(result.getTitle(), result.getFullMessage());
              data = result.getItems();
            }
            else
            {
              // request 2 days at a time, going backwards
              long et = Util.roundHour(end-172800000L);
              TickResult result = requestTicks(service, request, et, end);
              if (result.hasError())
                error = newErrorResult(result.getTitle(), result.getFullMessage());
              data = result.getItems();

              long st;
              // Further 2-day chunks walk back until start, an error or an override.
              for(; et>start && error == null && !request.isOverridden(); et = st) 
              {
                st = et-172800000L;
                if (st < start) st = start;
                TickResult chunk = requestTicks(service, request, st, et);
                if (chunk.hasError())
                  error = newErrorResult(chunk.getTitle(), chunk.getFullMessage());

                List<TickData> items = chunk.getItems();
                if (!Util.isEmpty(items))
                {
                  int idx = items.size()-1;
                  if (!Util.isEmpty(data)) // Ensure no overlap allowed
                  {
                    long prevStart = data.get(0).getTime();
                    // Chunk ticks at or after the earliest tick already held are dropped before
                    // prepending, e.g. with data starting at T, chunk ticks at T or later are left
                    // out.
                    while(idx >= 0 && items.get(idx).getTime() >= prevStart)
                      idx--;

                    // This is just optimization for the case where we get
                    // the expected data and not duplicates in the list
                    if (idx == items.size()-1) data.addAll(0, items);
                    else data.addAll(0, items.subList(0, idx+1));
                  }
                  else 
                  {
                    data = items;
                  }
                } 
                else if (!request.isOverridden())
                {
                  long maxStart = Util.isEmpty(data) ? end : data.get(0).getTime();
                  // no ticks for 5 days: assume the historical limit was reached
                  if (maxStart-st >= 432000000L)
                  {
                    if (Util.isEmpty(data))
                    {
                      // With no ticks yet, the earliest stored tick time stands as the limit when
                      // known.
                      long start2 = findEarliestTime(instrument, 0, false);
                      if (start2 != -1) maxStart = start2;
                    }
                    Util.log.warning("HistData::getTickData() "+instrument.getKey()+
                        " historical limit reached: "+Util.formatMMDDYYYYHHMM(maxStart));
                    setHistoryLimit2(instrument, 0, maxStart, false);
                    break;
                  }
                } 
              }
            }
          }
          catch(Exception exc) 
          {
            // Ticks collected before a failure are sorted and stored as hour files, the last hours
            // marked incomplete when they end within 5 minutes of now.
            if (!Util.isEmpty(data) && data != null) // save what we have
            {
              Util.log.info("HistData::getTickData() error occurred: "+instrument.getKey()+" writing records: "+data.size()+" error: "+exc.getMessage());
              Util.sort(data);
              long et = data.get(data.size()-1).getTime();
              long to = Util.roundHour(et);
              if (to < et) { long nextHour = et + 3600000L; }
              importHourlyTicks(instrument, data, data.get(0).getTime(), to > now-300000L);
            }
            // The limit is frozen for 2 minutes so the failed fetch cannot set it.
            setLimitExpiry(instrument, 0, false);

            if (!exc.getMessage().toUpperCase().startsWith("NO DATA"))
            {
              String errorId = "UNKNOWN_ERROR";
              if (exc instanceof MWException)
                errorId = ((MWException)exc).getErrorId();
              return new TickResult(data, errorId, exc.getMessage());
            }
          }

          if (error != null) // save any ticks received thus far...
          {
            if (!Util.isEmpty(data) && data != null)
            {
              Util.log.info("HistData::getTickData() error occurred: "+instrument.getKey()+" writing records: "+data.size()+" error: "+error.value);
              Util.sort(data);
              long et = data.get(data.size()-1).getTime();
              long to = Util.roundHour(et);
              if (to < et) { long nextHour = et + 3600000L; }
              importHourlyTicks(instrument, data, data.get(0).getTime(), to > now-300000L);
            }
            setLimitExpiry(instrument, 0, false);

            if (!error.value.toUpperCase().startsWith("NO DATA"))
              return new TickResult(data, error.key, error.value);
          }
        }

        int count = data == null ? 0 : data.size();
        if (!Util.isEmpty(data) && data != null)
        {
          long time = System.currentTimeMillis();
          Util.sort(data);
          time = System.currentTimeMillis()-time;
          if (time > 20) Util.log.warning("HistData::getTickData() sort ticks: "+data.size()+" "+time+" ms");
        }

        Util.log.warning("HistData::getTickData() "+instrument.getKey()+
            " start: "+Util.formatMMDDYYYYHHMM(start)+" end: "+Util.formatMMDDYYYYHHMM(end)+
            " ticks: "+count+" elapsed: "+(System.currentTimeMillis()-elapsed));
        return new TickResult(data == null ? new ArrayList<TickData>() : data);
      }

      return new TickResult();
    }

    return null; 
  }

  /**
   * Asks the service only when the span touches trading hours; a null reply becomes a TIMEOUT
   * error, and outside hours gives an empty result.
   */
  private static TickResult requestTicks(ServiceEvent service, BarRequest request, long start, long end)
  {
    MWInstrument instrument = request.getInstrument();
    if (instrument.isInsideTradingHours(start, end, false))
    {
      TickResult result = service.loadTicks(request, start, end);
      return result == null ? new TickResult("TIMEOUT", "Timeout") : result; 
    }
    else
    {
      Util.log.info("HistData::getTickData() request is not inside trading hours: "+instrument.getKey()+" "+
          Util.formatMMDDYYYYHHMM(start, Util.EST)+" - "+
          Util.formatMMDDYYYYHHMM(end, Util.EST));
      return new TickResult();
    }
  }

  /**
   * Bar counterpart of requestTicks with the same trading-hours test and timeout handling.
   */
  private static ServiceListResult requestBars(ServiceEvent service, BarRequest request, long start, long end)
  {
    MWInstrument instrument = request.getInstrument();
    if (instrument.isInsideTradingHours(start, end, false))
    {
      ServiceListResult list = service.loadBars(request, start, end);
      return list == null ? new ServiceListResult("TIMEOUT", "Timeout") : list; 
    }
    else
    {
      Util.log.info("HistData::getBars() request is not inside trading hours: "+instrument.getKey()+" "+
          Util.formatMMDDYYYYHHMM(start, Util.EST)+" - "+
          Util.formatMMDDYYYYHHMM(end, Util.EST));
      return new ServiceListResult();
    }
  }

  /**
   * Streams ticks for [start, end] to op; for rolled futures each roll interval is replayed from
   * its contract through a TickAdjuster that applies the roll's offset or scale.
   */
  public static void streamBars(BarRequest request, long start, long end, TickOperation op)
  {
    MWInstrument instrument = request.getEffectiveInstrument();
    if (!usesRolledContract(request))
    {
      forEachTick(request, start, end, op);
      return;
    }

    List<RollDate> dates = RollDates.getRollDates2(instrument, request, start);
    // Rolling applies only when the first roll date is at or after start.
    if (!Util.isEmpty(dates) && dates.get(0).getDate() >= start)
    {      
      MWInstrument inst = instrument;
      if (instrument.isCustomContinuous())
        inst = instrument.getActiveContract();
      Enums.ServiceType serviceType = inst.getSourceType();
      int index = 0; 
      List<MWInstrument> list = SymbolUtil.getContractList(instrument, serviceType);
      if (!Util.isEmpty(list))
      {
        // earliest expiring contract among the future roll dates
        MWInstrument max = inst;
        for(RollDate rd : dates)
        {
          if (rd.getDate() <= ServiceManager.getNow()) continue;
          if (max != null && max.getExpiryTime() <= rd.getInstrument().getExpiryTime()) continue;
          if (isSameExpiryFamily(max, rd.getInstrument())) continue;
          max = rd.getInstrument();
        }

        // When the earliest-expiring contract of the future rolls differs from inst, index counts
        // the listed contracts before inst; each roll's contract is stepped forward that many
        // times.
        if (!Util.compare(max.getSymbol(), inst.getSymbol()) && !isSameExpiryFamily(max, inst))
        {
          for (MWInstrument i : list)
          {
            if (Util.compare(i.getSymbol(), inst.getSymbol()))
              break;
            index++;
          }
        }
      }

      String tradingHoursID = null;
      if (request.getTradingHours() != null)
        tradingHoursID = request.getTradingHours().getName();

      long st = start;
      long et = end;
      MWInstrument currentInstrument = null;
      Enums.BackAdjustMethod adjustMethod = request.getBackAdjustMethod();
      if (adjustMethod == null)
        adjustMethod = (Enums.BackAdjustMethod)AppConfig.getHistDataSettings().get("adjustMethod");
      if (adjustMethod == null) adjustMethod = Enums.BackAdjustMethod.NONE;
      TickAdjuster adjust;
      // RATIO scales, DIFFERENCE and CUM_DIFF offset, and NONE passes ticks through.
      switch(adjustMethod)
      {
        case RATIO:
          adjust = new TickScaleAdjuster(op, instrument);
          break;
        case DIFFERENCE:
        case CUM_DIFF:
          adjust = new TickOffsetAdjuster(op, instrument);
          break;
        case NONE:
        default:
          adjust = new TickPassAdjuster(op, instrument);
          break;
      }

      boolean cumDiff = adjustMethod == Enums.BackAdjustMethod.CUM_DIFF;
      for(int i=dates.size()-1; i >= 0; i--)
      {
        RollDate rd = dates.get(i);
        // Rolls at or before the current start are passed over.
        if (rd.getDate() <= st) continue;

        currentInstrument = rd.getInstrument();
        for(int j=0; j < index; j++)
        {
          currentInstrument = SymbolUtil.getNextContract2(currentInstrument, true);
          if (currentInstrument == null)
          {
            System.err.println("HistData::streamBars() not able to get next contract: " + rd.getInstrument());
            currentInstrument = rd.getInstrument();
            break;
          }

          if (currentInstrument.getSourceType() == serviceType || currentInstrument.isExpired()) // No match?  Just keep real next contract
            continue;
          for (MWInstrument next : list)
          {
            // matching contract expires within 14 days
            if (Math.abs(next.getExpiryTime()-currentInstrument.getExpiryTime()) <= 1209600000L)
            {
              currentInstrument = next;
              break;
            }
          }
        }

        if (tradingHoursID != null)
          currentInstrument.setTradingHoursID(tradingHoursID);

        float diff = rd.getDiff();
        if (cumDiff)
        {
          for(int j=i-1; j >= 0; j--)
            diff += dates.get(j).getDiff();
        }

        adjust.setOffset(diff);
        adjust.setScale(rd.getRatio());

        // End of this contract's range
        et = rd.getDate() < end ? rd.getDate() : end;
        // The starting contract's family is replayed to end without adjustment.
        if (isSameExpiryFamily(currentInstrument, inst)) 
        {
          et = end;
          adjust.setOffset(0);
          adjust.setScale(0);
          currentInstrument = inst;
        }
        forEachTick(new BarRequest(request.getContext(), currentInstrument, 
            0, request.isHistorical(), currentInstrument != inst && !ServiceManager.isLocalOnly(currentInstrument)), st, et, adjust);
        // The next interval starts at the roll date, or at the last tick when that was earlier.
        st = rd.getDate();
        if (adjust.lastTick != null && adjust.lastTick.getTime() < st)
          st = adjust.lastTick.getTime();
        if (st >= end) return;
      }

      // If the last interval already used inst nothing is left; otherwise the rest goes straight
      // to op without adjustment.
      if (currentInstrument == inst) return;
      forEachTick(new BarRequest(request.getContext(), inst, 0, request.isHistorical(), false), st, end, op);
    }
    else
    {
      forEachTick(request, start, end, op);
    }
  }
}
