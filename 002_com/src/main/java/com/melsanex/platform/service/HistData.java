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

public class HistData 
{
  static int FORMAT_ID_A = 847362966;
  
  static int FORMAT_FLOAT_RECORDS = 847362967;
  
  private static int FORMAT_ID_C = 847362968;

  private static int BAR_FILE_MAGIC = 382737891;
  private static int FILE_FORMAT_VERSION = 382737892;

  /** Cache of the start times of the data files in a directory */
  static Map fileCache = Collections.synchronizedMap(new HashMap());
  static boolean initialized = false;
  private static boolean cleared = false;
  private static FileCacheLock cacheLock = new FileCacheLock();
  
  private static Map averageRangeTicksCache = new HashMap();
  private static Map barFileCache = new HashMap();
  private static Map cachedHeaders = new HashMap();
  private static Map dataFileCache = new HashMap();
  
  static Map syncCache = Collections.synchronizedMap(new HashMap());
  private static InstrumentListener instrumentListener = new InstrumentChangeListener();

  static String cacheKey(MWInstrument instrument, int period, boolean isNYSESession)
  {
    // Periods are normalised first, so equivalent periods share one interned key. The interned
    // string can also serve as a lock object.
    int prd = ChartUtil.resolvePeriod(period, instrument, isNYSESession);
    return (instrument.getKey()+":"+prd+":SERVICE_HOME").intern();
  }
  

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

  static String fileCacheKey(File dir, int period)
  {
    return dir.getAbsolutePath()+":"+period;
  }
  
  static File getDataDir2(MWInstrument inst)
  {
    // Custom continuous instruments store and read data under their active contract.
    if (inst != null && inst.isCustomContinuous())
      inst = inst.getActiveContract();
    File rootDir = new File(Workspace.getWorkingDir(), "historical_data");
    if (!rootDir.exists())
    {
      File dir = new File(Workspace.getWorkingDir(), "tick_data");
      if (dir.exists())
      {
        // For backwards compatibility renames the 'tick_data' directory to 'historical_data'
        Util.log.info("HistData::getDataDir() renaming tick_data to historical_data");
        // If the rename fails, the old 'tick_data' directory is used in place.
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
    
    // Characters that are unsafe in directory names are removed from the symbol, and ':' becomes
    // '-'.
    String symbol = Util.replace(inst.getSymbol(), "/", "");
    symbol = Util.replace(symbol, "\\", "");
    symbol = Util.replace(symbol, "*", "");
    symbol = Util.replace(symbol, "@", "");
    symbol = Util.replace(symbol, "#", "");
    symbol = Util.replace(symbol, ":", "-");
    File symDir = new File(instDir, symbol);
    if (symDir.exists())
      return symDir;
    String exch = inst.getExchange();
    // Non-unique symbols and symbols with a real exchange get an exchange-qualified directory. IB
    // SMART symbols in a currency other than USD also get the currency, to keep them apart.
    if (!inst.isSymbolUnique() || Util.isEmpty(exch) || Util.compareIgnoreCase(exch, "NONE")) {
      if (inst.isIB() && Util.compare(exch, "SMART") && !Util.compare(inst.getCurrency(), "USD"))
        symDir = new File(instDir, symbol+"."+exch+"."+inst.getCurrency());
      else if (!Util.isEmpty(exch) && !Util.compareIgnoreCase(exch, "NONE"))
        symDir = new File(instDir, symbol+"."+exch);
    } 
    else
    {
      // For unique symbols the plain symbol directory is used, and any legacy 'symbol.exch'
      // directory is renamed to it.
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

  static File getDataFile(File dir, MWInstrument inst, int period, long bpDate, boolean isNYSESession)
  {
    // Tick data (period <= 0) uses hourly files named '<hourStart>.tick_data'. Bar files append
    // the period, e.g. '<start>.bar_data5'.
    if (period <= 0)
    {
      String fName = roundToPeriodStart(period, bpDate)+".tick_data";
      return new File(dir, fName);
    }
    String fName = roundToPeriodStart(period, bpDate)+".bar_data"+period;
    // Daily bars for the extended session are kept in separate files, marked with a trailing 'e'.
    if (period == 1440 && !isNYSESession && ServiceManager.usesExtendedSession(inst))
      fName += "e";
    return new File(dir, fName);
  }
  
  static List getDataFiles2(MWInstrument inst, int period, boolean isNYSESession)
  {
    File dir = getDataDir2(inst);
    return listDataFiles(dir, inst, period, isNYSESession);
  }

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
      if (f.getName().endsWith(ext))
        files.add(f);
    }
    // Files are ordered by the start time in their names, not by name text. This sorts '9…' before
    // '10…' correctly.
    Collections.sort(files, (File f1, File f2) -> {
      long s1 = HistData.parseFileStart(f1.getName());
      long s2 = HistData.parseFileStart(f2.getName());
      return Long.compare(s1, s2);
    });
    if (files.size() > 5000)
      Util.log.warning("HistData::getDataFiles() "+dir.getPath() + " excessive number of files returned: "+files.size()+" consider clearing the local data");
    return files;
  }

  static long parseFileStart(String fName)
  {
    if (Util.isEmpty(fName))
      return 0L;
    int lastSlash = fName.lastIndexOf('/');
    String e = fName.substring(lastSlash+1);
    // The start time is the name up to the first dot. A name without a dot, or an empty one, gives
    // 0.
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
    // Each period maps to one file span: tick data by hour, 1 minute by week, 5 minutes by month,
    // 30 minutes by half year, 120 minutes by year, and any other period by decade.
    // nextPeriodStart must use the same table.
    if (period <= 0)
      return Util.roundHour(time);
    if (period == 1)
      return Util.roundWeekUTC(time);
    if (period == 5)
      return Util.roundMonthUTC(time);
    if (period == 30)
    {
      int year = Util.getYearUTC(time); 
      long mid = Util.getYearMidUTC(year);
      if (mid <= time)
        return mid;
      return Util.getYearStartUTC(year);
    }
    if (period == 120)
      return Util.roundYearUTC(time);
    // Other periods fall into decade files. Example: a time in 2017 gives (2017/10)*10 = 2010, so
    // the file covers 2010 to 2019.
    return Util.getYearStartUTC((Util.getYearUTC(time)/10)*10);
  }  
  
  /** Returns the next period start time given the period and a time that would be in that period */
  public static long nextPeriodStart(int period, long time)
  {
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
      // A time before mid-year belongs to the first half, so the next start is mid-year. Otherwise
      // it is the next January 1st.
      if (time < mid)
        return mid;
      return Util.getYearStartUTC(year+1);
    }
    if (period == 120)
      return Util.getNextYearUTC(time);
    return Util.getYearStartUTC((Util.getYearUTC(time)/10)*10+10);
  }  

  private static int countTickDataFiles2(File dir, long fromTime, long toTime)
  {
    if (dir == null || !(dir.exists()))
      return 0;
    String key = fileCacheKey(dir, 0);
    // File start times are listed once per directory and period, then reused until a write removes
    // the entry. Both bounds of the count are inclusive.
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
          // The name must contain a dot, which the extension check ensures. A non-numeric prefix
          // throws NumberFormatException.
          fileTimes.add(Long.valueOf(name.substring(0, name.indexOf('.'))));
        }
      }
      if (fileTimes.size() > 10000)
        System.err.println("countTickDataFiles() Too many files: "+fileTimes.size()+" "+dir.getAbsolutePath());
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
          // The extension is rebuilt for each file with the same result every time; it must match
          // getDataFile's naming.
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
  
  static final short FLAG_START_PARTIAL = 1;
  static final short FLAG_END_PARTIAL = 2;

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
  

  private static void writeBarsRange(MWInstrument inst, List bars, int period, long startTime, long endTime, boolean confirmedEOD, boolean isNYSESession)
  {
    long firstDate = roundToPeriodStart(period, startTime);
    long lastDate = nextPeriodStart(period, endTime);
    File dir = getDataDir2(inst);
    
    long date = firstDate;
    // One file is written per storage period that touches the requested range, from the period of
    // startTime through the period of endTime.
    while (date < lastDate)
    {
      writeBarFile(inst, bars, dir, period, date, endTime, confirmedEOD, isNYSESession);
      date = nextPeriodStart(period, date);
    }
  }

  static void writeBarFile(MWInstrument inst, List bars, File dir, int period, long firstTime, long lastTime, boolean confirmedEOD, boolean isNYSESession)
  {
    // Custom continuous instruments are never written here; their data directory resolves to the
    // active contract, so writing them would overwrite that contract's files.
    if (inst.isCustomContinuous())
      return;
    if (bars == null)
      return;
    
    // A file covers exactly one storage period, [periodStart, periodEnd). Bars outside it are
    // dropped and only mark the file as incomplete at that end.
    long periodStart = roundToPeriodStart(period, firstTime);
    long periodEnd = nextPeriodStart(period, periodStart);
    List newBars = new ArrayList();
    
    boolean startOK = true;
    boolean endOK = true;
    // startOK/endOK record whether the bars fully cover each edge of the file's period. A range
    // that begins at or before the period start cannot prove the first bar is the real start of
    // data.
    if (firstTime <= periodStart)
      startOK = false;
    if (lastTime >= periodEnd)
      endOK = false;
    
    Iterator<Bar2> i = bars.iterator();
    while (i.hasNext())
    {
      Bar2 bar = i.next();
      // Incomplete (still forming) bars are never persisted.
      if (!bar.isComplete())
        continue;
      if (bar.getStartTime() < periodStart)
      {
        startOK = false;
        continue;
      }
      if (bar.getStartTime() >= periodEnd)
      {
        endOK = false;
        // Bars are assumed sorted by start time, so the first bar past the period end ends the
        // scan.
        break;
      }
      newBars.add(bar);
    }
    if (Util.isEmpty(newBars))
      return;
    
    // The file name comes from firstTime, not periodStart; both round to the same period start, so
    // they name the same file.
    final File dataFile = getDataFile(dir, inst, period, firstTime, isNYSESession);
    // Skip the write when the existing file already covers these bars with the same completeness
    // state. Confirmed end-of-day data always rewrites.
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
        // When sawZero is set, the state stored in the file is ignored and only the time range is
        // compared.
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
      // Merge with the stored bars only when this write has at least one verified edge. Otherwise
      // the file is replaced outright by the new bars.
      if (!confirmedEOD && dataFile.exists() && (startOK || endOK))
      {
        // Merge with the bars already in the file
        ArrayList toFile = new ArrayList();
        SessionFlags flags = loadCache(inst, toFile, dataFile);
        newBars = ChartUtil.mergeBars(toFile, newBars);
        // A zero session start or end in the stored file means that edge was not verified, so the
        // merged result cannot claim it either.
        if (flags.startTime == 0)
          startOK = false;
        if (flags.endTime == 0 && periodEnd <= now)
          endOK = false;
      }
      // An open end on a period that has not finished yet is logged with a stack trace for
      // diagnosis, but the write still goes ahead.
      if (periodEnd > now && !endOK)
      {
        System.err.println("writeBars2() dataEnd: "+Util.formatMMDDYYYYHHMM(periodEnd)+" > current time!");
        Util.printStackTrace();
      }

      // Weekly files are checked against the instrument's trading week. The +259200000 ms (3 days)
      // moves from the UTC week start into the middle of the week before asking for its bounds.
      // Note that this uses the caller's full bars list, not the filtered newBars.
      if (period == 1)
      {
        // Check the week bars against the start and end of the week
        long weekStart = inst.getStartOfWeek(periodStart+259200000L, false);
        long weekEnd = inst.getEndOfWeek(periodStart+259200000L, false); 
        if (startOK && ((Bar2)bars.get(0)).getStartTime() > weekStart)
          startOK = true;
        else
          startOK = false;
        // The last bar must end at least 30 s before the week end for the end to count as
        // verified.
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
      // Optional columns are detected from the newest bars only: at most 1000 bars, and no more
      // than 21 once volume has been found. A column whose non-zero values appear only in older
      // bars is not written, and reads back as absent.
      for (int idx = newBars.size()-1; idx >= 0 && count < 1000 && (count <= 20 || !volume); idx--)
      {
        count++;
        Bar2 b = (Bar2)newBars.get(idx);
        
        // A column is written only if some scanned bar has a non-zero value, so files without such
        // data stay smaller.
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
      // For periods from 1 to 120 minutes the time is stored as a short count of periods from
      // periodStart. Example: period 5, a bar 3,600,000 ms after the start gives 3,600,000/300,000
      // = 12. This fits because these periods' files span at most about a month, a half year or a
      // year. Larger and tick periods store the full long time.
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
        
        
      long firstTimeValue = ((Bar2)newBars.get(0)).getStartTime();
      long lastTimeValue = ((Bar2)newBars.get(newBars.size()-1)).getStartTime();
      out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(dataFile)));
      out.writeInt(FILE_FORMAT_VERSION);
      out.writeShort(state);
      out.writeLong(period*60000L);
      out.writeInt(newBars.size());
      out.writeLong(periodStart);
      out.writeLong(periodEnd);
      out.writeLong(firstTimeValue);
      out.writeLong(lastTimeValue);
        
      // The column table gives the row layout. Readers must decode rows in exactly this column
      // order and with these byte sizes.
      out.writeShort(list.size());
      Iterator<ShortKeyEntry> b = list.iterator();
      while (b.hasNext())
      {
        ShortKeyEntry entry = b.next();
        out.writeShort(entry.startIndex);
        out.writeShort(entry.endIndex);
      }
      // A zero-valued column code terminates the table, so no column code may be 0.
      out.writeShort(0); // end of directory
      
      Iterator<Bar2> c = newBars.iterator();
      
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
      
      // The cached list of file start times for this directory and period may be stale after a
      // write, so it is dropped and rebuilt on next use.
      HistData.fileCache.remove(HistData.fileCacheKey(dir, period));
      
      String key = ServiceManager.getCacheKey(inst, period, isNYSESession);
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
      // Write failures are logged and swallowed. The file may be left partly written and has to be
      // detected by the header check on read.
      exc.printStackTrace();
    }
    finally
    {
      Util.close(out);
    }
  }
  
  static DataFileReader readFileHeader(DataInputStream in, File file)
  {
    DataFileReader reader = new DataFileReader(in, file);
    return readHeader2(reader);
  }
  
  static DataFileReader readFileHeader(File file)
  {
    DataFileReader reader = new DataFileReader(file);
    // A missing file yields a reader that is not ready instead of an error, and callers treat it
    // as having no data.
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
      // The stream is always closed, so the returned reader holds only the header values and
      // cannot read rows.
      Util.close(reader.input);
    }
    reader.ready = false;
    return reader;
  }
  
}
