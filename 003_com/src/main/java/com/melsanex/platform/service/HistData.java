/*
 * Stores historical bars and ticks for each instrument as binary files, one file per time period,
 * in a folder under the workspace's historical_data directory, and answers range and count
 * requests from them. Requests enter through getBarsByCount2, getBarsByRange, loadClosingData and
 * forEachTick. Roll-aware paths stitch futures contracts together, then streamBars or fillTicks
 * walk the period files in time order, replay stored data through callbacks, fetch gaps from the
 * active Service and write the results back. Shared static maps cache file listings, history
 * limits, earliest times and recent empty requests, and interned keys from getInstrumentKey act as
 * per-instrument locks.
 */
package com.melsanex.platform.service;

import bars.Bar;
import bars.Bar3;
import bars.QuoteBar;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.InstrumentListener;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Workspace;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.melsanex.platform.sdk.common.BarOperation;
import com.melsanex.platform.sdk.common.BarSize;
import bars.Bar2;
import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import bars.QuoteTick;
import com.melsanex.platform.databean.PricePoint;
import java.util.Set;
import bars.BarFactory;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.FeedManager.DataFeed;
import com.melsanex.platform.service.services.Service;
import java.util.TimeZone;
import java.util.TreeSet;
import com.melsanex.common.MWException;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.platform.common.Enums.BackAdjustMethod;
import com.melsanex.platform.common.Enums.RollMethod;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.services.BarResult;
import org.json.JSONArray;
import org.json.JSONObject;
import com.melsanex.platform.common.BarAggregator;
import java.util.concurrent.CompletableFuture;
import app.google.quotes.GoogleUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.platform.service.services.HistoryResponse;
import java.util.SortedSet;
import com.melsanex.platform.databean.TradingHours.TradingTimes;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.service.services.HistoricalData;

public class HistData
{
  /**
   * Header markers for the older fixed-record tick layouts. When a file has the EXTENDED marker,
   * readBarFile and readTicks read as floats several values that the SIMPLE layout stores as ints.
   */
  static int FORMAT_SIMPLE=847362966;
  static int FORMAT_EXTENDED=847362967;
  /**
   * Header marker that writeTicks2 writes for the self-describing tick layout. Its header is
   * followed by a column table of field ids and sizes and by optional string dictionary sections;
   * readTickStream and readBarFile decode it.
   */
  private static int FORMAT_DELEGATED=847362968;
  /**
   * Marker of the older fixed-record bar layout. validateDataFile2 checks such files against their
   * exact expected size and deletes them when the size differs.
   */
  private static int MAGIC_D=382737891;
  /**
   * Marker that writeBars writes for the column-based bar layout. COLUMN_FORMAT_V2 holds the same
   * value, so loadPricePoints' check selects the same files.
   */
  private static int FILE_FORMAT_VERSION=382737892;
  private static int COLUMN_FORMAT_V2 = 382737892;
  /**
   * Synchronized map from getCacheKey strings to lists of file start times found in one directory.
   * The count methods fill it lazily, and writes drop the entry so that the next count rescans the
   * folder.
   */
  static Map cacheMap=Collections.synchronizedMap(new HashMap());
  /**
   * Set when local data sources are added or read so that saveCaches rewrites local_data.json. It
   * is cleared after loadCaches and after a save.
   */
  static boolean dataLoaded=false;
  /**
   * Set by setHistoryLimit2 and cleared by loadCaches. saveCaches writes historical_limits.json
   * only while it is set.
   */
  private static boolean barsWriting=false;
  /**
   * Holds FillRecord entries for recent fetches that returned no bars, keyed by series.
   * recordRequest adds entries and isRequested consults them, so a range found empty is not asked
   * for again until its entry expires.
   */
  private static SafeList logger=new SafeList();
  /**
   * Maps an instrument key to the average bar range in ticks that getBidAskBarCount computed.
   * clearCache also removes bar-key entries from it.
   */
  private static Map barCache=new HashMap();
  /**
   * Maps a bar key to the known history limit, the earliest time data can be asked for. Its
   * monitor also guards pathCache in setHistoryLimit2 and delayLoad.
   */
  private static Map fileHeaderCache=new HashMap();
  /**
   * Maps a bar key to the earliest stored bar or tick time. getFileEarliest and cacheEarliest fill
   * it, and it is dropped when a write stores data older than the cached value.
   */
  private static Map earliestTimes=new HashMap();
  /**
   * Maps a bar key to a deadline from delayLoad. Until that time passes, setHistoryLimit2 ignores
   * new limits for the key.
   */
  private static Map pathCache=new HashMap();

  /**
   * Maps an instrument key to the DataSourceList of registered local files. loadCaches and
   * saveCaches persist it to local_data.json.
   */
  static Map cache=Collections.synchronizedMap(new HashMap());
  /**
   * One shared listener, attached to each instrument when its first local source is registered or
   * loaded.
   */
  private static InstrumentListener instrumentListener=new HistDataListener();

  /**
   * Column ids written to the field table of column-based bar files. readBars maps ids 1 to 23 by
   * their literal values, so files already written keep their meaning only while these numbers
   * stay the same.
   */
  final static short FIELD_START_TIME_LONG=1;
  final static short FIELD_START_TIME_SHORT=2;
  final static short FIELD_VOLUME=3;
  final static short FIELD_OPEN=4;
  final static short FIELD_HIGH=5;
  final static short FIELD_LOW=6;
  final static short FIELD_CLOSE=7;
  final static short FIELD_EXTRA_1=8;
  final static short DEFAULT_PERIOD=9;
  final static short FIELD_EXTRA_3=10;
  final static short FIELD_EXTRA_4=11;
  final static short FIELD_EXTRA_5=12;
  final static short FIELD_EXTRA_6=13;

  final static short REC_1=1;
  final static short REC_2=2;

  final static short REC_1B=1;
  final static short REC_2B=2;
  final static short REC_3B=3;
  /**
   * Codes for the older fixed bar layouts. readHeader2 rejects any code above FORMAT_3B, and
   * validateDataFile2 picks the record size from the code.
   */
  static final short FORMAT_1B = 1;
  static final short FORMAT_2B = 2;
  static final short FORMAT_3B = 3;

  final static short RETRY_COUNT=4;

  final static short TYPE_ID_5=5;
  final static short TYPE_ID_6=6;
  final static short TYPE_ID_7=7;
  final static short TYPE_ID_8=8;
  final static short TYPE_ID_9=9;
  final static short TYPE_ID_10=10;
  final static short PAGE_SIZE=11;

  final static short TYPE_ID_12=12;
  final static short TYPE_ID_13=13;
  final static short TYPE_ID_14=14;
  final static short TYPE_ID_15=15;
  final static short TYPE_ID_16=16;
  final static short TYPE_ID_17=17;
  final static short TYPE_ID_18=18;
  final static short TYPE_ID_19=19;
  final static short TYPE_ID_20=20;
  final static short TYPE_ID_21=21;
  final static short TYPE_ID_22=22;
  final static short TYPE_ID_23=23;

  /**
   * Builds the lock key for one instrument and period. intern() makes equal keys the same String
   * object, so synchronized blocks on the result exclude each other across calls. The middle part
   * comes from TimeFormat.getTimeFormat, so two periods that map to the same value share one lock.
   */
  static String getInstrumentKey(MWInstrument instrument, int period, boolean isDelegated) {
    int timeFormat=TimeFormat.getTimeFormat(period, instrument, isDelegated);
    return (instrument.getKey()+":"+timeFormat+":SERVICE_HOME").intern();
  }

  /**
   * Empties five of the shared caches, each under its own monitor. cacheMap and cache are left as
   * they are.
   */
  static void clearCaches() {
    synchronized(pathCache) {
      pathCache.clear();
    }
    synchronized(fileHeaderCache) {
      fileHeaderCache.clear();
    }
    synchronized(earliestTimes) {
      earliestTimes.clear();
    }
    synchronized(barCache) {
      barCache.clear();
    }
    synchronized(logger) {
      logger.clear();
    }
  }

  /**
   * Key into cacheMap made of the absolute folder path and the period, for example ".../ES:0" for
   * the tick listing and ".../ES:5" for 5-minute files.
   */
  static String getCacheKey(File dir, int period) {
    return dir.getAbsolutePath()+":"+period;
  }

  /**
   * Returns the folder for an instrument's files, creating it and the root when needed. With a
   * null instrument it returns the root historical_data folder.
   */
  static File getDataDir2(MWInstrument instrument) {
    // Custom continuous instruments keep their data under their active contract, so every reader
    // and writer resolves to the same folder.
    if(instrument!=null && instrument.isCustomContinuous()) instrument=instrument.getActiveContract();

    File root=new File(Workspace.getWorkingDir(), "historical_data");
    // On first use, an older tick_data folder is renamed to historical_data if one exists;
    // otherwise an empty root is created.
    if(!root.exists()) {
      File oldRoot=new File(Workspace.getWorkingDir(), "tick_data");
      if(oldRoot.exists()) {
        CommonUtil.logger.info("HistData::getDataDir() renaming tick_data to historical_data");
        oldRoot.renameTo(root);
      }else {
        root.mkdir();
      }
    }

    if(instrument==null) return root;

    File dataDir=new File(root, AccountService.getDirName(instrument));
    if(!dataDir.exists()) dataDir.mkdir();

    // Strips path separators and a few symbols from the name and turns ':' into '-'. For example,
    // the symbol "AB/C:D" becomes the folder name "ABC-D".
    String fileName=CommonUtil.replace(instrument.getSymbol(), "/", "");
    fileName=CommonUtil.replace(fileName, "\\", "");
    fileName=CommonUtil.replace(fileName, "*", "");
    fileName=CommonUtil.replace(fileName, "@", "");
    fileName=CommonUtil.replace(fileName, "#", "");
    fileName=CommonUtil.replace(fileName, ":", "-");

    File newDataDir=new File(dataDir, fileName);
    // Suffixes are decided only when the plain-symbol folder does not exist yet. A unique symbol
    // with a real exchange keeps the plain name and takes over an old "symbol.exchange" folder by
    // renaming it. The isIB() case on exchange SMART with a non-USD currency uses
    // "symbol.exchange.currency". Any other instrument with an exchange uses "symbol.exchange".
    if(!newDataDir.exists()) {
      String exchange=instrument.getExchange();
      File oldDataDir;
      if(instrument.isSymbolUnique() && !CommonUtil.isNullOrEmpty(exchange) && !CommonUtil.isEqualIgnoreCase(exchange,"NONE")) {
        oldDataDir=new File(dataDir, fileName+"."+exchange);
        if(oldDataDir.exists()) {
          System.err.println("renaming old data directory: "+oldDataDir.getName()+" to "+newDataDir.getName());
          oldDataDir.renameTo(newDataDir);
        }
      }else if(instrument.isIB() && CommonUtil.isEqual(exchange,"SMART") && !CommonUtil.isEqual(instrument.getCurrency(),"USD")) {
        newDataDir=new File(dataDir, fileName+"."+exchange+"."+instrument.getCurrency());
      }else if(!CommonUtil.isNullOrEmpty(exchange) && !CommonUtil.isEqualIgnoreCase(exchange,"NONE")) {
        newDataDir=new File(dataDir, fileName+"."+exchange);
      }
    }

    if(!newDataDir.exists()) newDataDir.mkdir();
    return newDataDir;
  }

  /**
   * Names the file that holds the period containing time. Tick files are "<hourStart>.tick_data"
   * and bar files "<periodStart>.bar_data<period>". Non-delegated daily bars of extended-hours
   * instruments get an extra 'e'. For example, a 5-minute bar on a Wednesday goes into the file
   * named after the start of that week.
   */
  static File getDataFile(File historyDir, MWInstrument instrument, int period, long time, boolean isDelegated) {
    if(period<=0) {
      long startTime=HistData.getPeriodStart(period, time);
      String fileName=startTime+".tick_data";
      return new File(historyDir, fileName);
    }

    long startTime=HistData.getPeriodStart(period, time);
    String suffix=".bar_data"+period;
    if(period==1440 && !isDelegated && AccountService.isExtendedHours(instrument)) {
      suffix+="e"; // extended hours bars
    }
    String fileName=startTime+suffix;
    return new File(historyDir, fileName);
  }

  static List getDataFiles2(MWInstrument instrument, int period, boolean isDelegated) {
    return listDataFiles(getDataDir2(instrument), instrument, period, isDelegated);
  }

  /**
   * Lists the files whose names end with the suffix for period and returns them sorted by the
   * start time in their names. A null, missing or non-directory folder gives the shared immutable
   * empty list, so callers must not add to the result.
   */
  static List listDataFiles(File historyDir, MWInstrument instrument, int period, boolean isDelegated) {
    if(historyDir==null || !historyDir.exists() || !historyDir.isDirectory()) return Collections.EMPTY_LIST;
    List ret=new ArrayList();
    String suffix=".tick_data";
    if(period>0) {
      suffix=".bar_data"+period;
      if(period==1440 && !isDelegated && AccountService.isExtendedHours(instrument)) {
        suffix+="e"; // extended hours bars
      }
    }
    File[] files=historyDir.listFiles();
    if(files==null || files.length==0) return ret;
    for(File f : files) {
      String fileName=f.getName();
      if(fileName.endsWith(suffix)) ret.add(f);
    }

    // Sorting compares the parsed numbers and not the names, because names of different length
    // would sort wrongly as strings.
    Collections.sort(ret, (File f1, File f2) -> Long.compare(parseFileStartTime(f1.getName()), parseFileStartTime(f2.getName())));
    if(ret.size()>5000) {
      CommonUtil.logger.warning("HistData::getDataFiles() "+historyDir.getPath()+" excessive number of files returned: "+ret.size()+" consider clearing the local data");
    }
    return ret;
  }

  /**
   * Returns the number before the first dot of the last path segment; an empty name or one without
   * a dot gives 0. For example, "x/3600000.tick_data" gives 3600000.
   */
  static long parseFileStartTime(String fileName) {
    if(CommonUtil.isNullOrEmpty(fileName)) return 0L;
    fileName=fileName.substring(fileName.lastIndexOf('/')+1);
    if(fileName.indexOf('.')<0) return 0L;
    return CommonUtil.parseLong(fileName.substring(0, fileName.indexOf('.')));
  }

  /**
   * Maps a period in minutes to the span one file covers: an hour for ticks, a day for 1-minute
   * bars, a week for 5-minute bars, a month for 30-minute bars and a year for 120-minute bars. Any
   * other period, including daily, gets a block of ten month indexes: index 37 rounds down to 30.
   * For 30-minute bars, the month's session start is used once time has reached it, and the
   * calendar month start before that.
   */
  public static long getPeriodStart(int periodMin, long time) {
    if(periodMin<=0) return CommonUtil.getStartOfHour(time);
    if(periodMin==1) return CommonUtil.getStartOfDay(time);
    if(periodMin==5) return CommonUtil.getStartOfWeek(time);
    if(periodMin==30) {
      int index=CommonUtil.getMonthIndex(time);
      long start=CommonUtil.getMonthSessionStart(index);
      if(start<=time) return start;
      return CommonUtil.getMonthStart(index);
    }
    if(periodMin==120) return CommonUtil.getStartOfYear(time);

    int index=CommonUtil.getMonthIndex(time)/10*10;
    return CommonUtil.getMonthStart(index);
  }

  // this is the EXCLUSIVE value
  public static long getPeriodEnd(int periodMin, long time) {
    if(periodMin<=0) return CommonUtil.getStartOfHour(time)+3600000L;
    if(periodMin==1) return CommonUtil.getStartOfNextDay(time);
    if(periodMin==5) return CommonUtil.getStartOfNextWeek(time);
    if(periodMin==30) {
      int index=CommonUtil.getMonthIndex(time);
      long start=CommonUtil.getMonthSessionStart(index);
      if(time<start) return start;
      return CommonUtil.getMonthStart(index+1);
    }
    if(periodMin==120) return CommonUtil.getStartOfNextYear(time);

    int index=CommonUtil.getMonthIndex(time)/10*10+10;
    return CommonUtil.getMonthStart(index);
  }

  /**
   * Counts tick files whose hour start lies in [start, end], both bounds inclusive. It uses a
   * start-time list cached in cacheMap under period 0, built once per folder and rebuilt only
   * after writeTicks2 removes it.
   */
  private static int countTickDataFiles2(File historyDir, long start, long end) {
    if(historyDir==null || !historyDir.exists()) return 0;
    String key=getCacheKey(historyDir, 0);
    List barsCache=(List) cacheMap.get(key);
    if(barsCache==null) {
      barsCache=new ArrayList();
      File[] files=historyDir.listFiles();
      if(files!=null) {
        for(File f : files) {
          String name=f.getName();
          if(name.endsWith(".tick_data")) {
            // Each name must begin with the numeric start time before its first dot, as
            // writeTicks2 writes it; any other name fails to parse.
            barsCache.add(Long.valueOf(Long.valueOf(name.substring(0, name.indexOf('.')))));
          }
        }
      }
      if(barsCache.size()>10000) {
        System.err.println("countTickDataFiles() Too many files: "+barsCache.size()+" "+historyDir.getAbsolutePath());
      }
      cacheMap.put(key, barsCache);
    }
    int count=0;
    for(Object obj : barsCache) {
      Long value=(Long) obj;
      if(value>=start && value<=end) count++;
    }
    return count;
  }

  /**
   * Same as countTickDataFiles2 but for bar files of one period, using the same suffix rule as
   * getDataFile. Both bounds of [start, end] are inclusive.
   */
  private static int countBarDataFiles(File historyDir, MWInstrument instrument, int period, long start, long end, boolean isDelegated) {
    if(historyDir==null || !historyDir.exists()) return 0;

    String key=getCacheKey(historyDir, period);
    List barsCache=(List) cacheMap.get(key);
    if(barsCache==null) {
      barsCache=new ArrayList();
      File[] files=historyDir.listFiles();
      if(files!=null) {
        for(File f : files) {
          String suffix=".bar_data"+period;
          if(period==1440 && !isDelegated && AccountService.isExtendedHours(instrument)) {
            suffix+="e"; // extended hours bars
          }
          String name=f.getName();
          if(name.endsWith(suffix)) {
            barsCache.add(Long.valueOf(Long.valueOf(name.substring(0, name.indexOf('.')))));
          }
        }
      }
      if(barsCache.size()>10000) {
        System.err.println("countDataFiles() Too many files: "+barsCache.size()+" "+historyDir.getAbsolutePath());
      }
      cacheMap.put(key, barsCache);
    }
    int count=0;
    for(Object obj : barsCache) {
      Long value=(Long) obj;
      if(value>=start && value<=end) count++;
    }
    return count;
  }

  /**
   * Splits a write into one writeBars call per file period, from the period that contains start to
   * the one that contains end. Each call picks its own bars from the full list. For example,
   * 1-minute bars spanning three days lead to three calls, one per day file.
   */
  private static void writeBarsForRange(MWInstrument instrument, List bars, int period, long start, long end, boolean forceWrite, boolean isDelegated) {
    long dataStart=HistData.getPeriodStart(period, start);
    long dataEnd=HistData.getPeriodEnd(period, end);
    File historyDir=HistData.getDataDir2(instrument);
    for(long time=dataStart; time<dataEnd; time=HistData.getPeriodEnd(period, time)) {
      writeBars(instrument, bars, historyDir, period, time, end, forceWrite, isDelegated);
    }
  }

  /**
   * Writes one period file in the column-based layout from the complete bars that fall inside that
   * period. Unless forced, a valid existing file is left as it is when its header already covers
   * the bars, and otherwise it is merged with the new bars. Bar lists must be in ascending start
   * order.
   */
  static void writeBars(MWInstrument instrument, List bars, File historyDir, int period, long start, long end, boolean forceWrite, boolean isDelegated) {
    // Custom continuous series are never written, since their data lives under the active
    // contract.
    if(instrument.isCustomContinuous()) return;
    if(bars==null) return;

    // Normalises to the file period that contains start; dataEnd is that period's exclusive end.
    long dataStart=HistData.getPeriodStart(period, start);
    long dataEnd=HistData.getPeriodEnd(period, dataStart);

    List bars2=new ArrayList();
    // fullStart stays true only when start lies after the period start and no complete bar comes
    // before the period. fullEnd stays true only when end is before the period end and no complete
    // bar lies past it. Together they become the range code in the header.
    boolean fullStart=true;
    boolean fullEnd=true;
    if(start<=dataStart) fullStart=false;
    if(end>=dataEnd) fullEnd=false;
    for(Iterator iter=bars.iterator(); iter.hasNext();) {
      Bar b2=(Bar) iter.next();
      // Bars for which isComplete() is false are left out of the file.
      if(!b2.isComplete()) continue;
      if(b2.getStartTime()<dataStart) {
        fullStart=false;
        continue;
      }
      if(b2.getStartTime()>=dataEnd) {
        fullEnd=false;
        // Stops at the first bar past the period, which relies on the list being in ascending
        // order.
        break;
      }
      bars2.add(b2);
    }

    // no complete bars fall within this file's period
    if(CommonUtil.isEmpty((Collection)bars2)) return;

    // The file is named from start and not from dataStart; getDataFile normalises both to the same
    // period start.
    File historyFile=HistData.getDataFile(historyDir, instrument, period, start, isDelegated);
    // Without forceWrite, an existing valid file whose header range already holds these bars ends
    // the method without writing.
    if(!forceWrite && historyFile.exists()) {
      BarFileStatus status=openHeaderFile(historyFile);
      if(status.valid) {
        long min=((Bar) bars2.get(0)).getStartTime();
        long max=((Bar) bars2.get(bars2.size()-1)).getStartTime();
        if(period==1440) {
          // widen the range by half a day for daily bars
          min-=43200000L;
          max+=43200000L;
        }
        // Headers marked as exact compare only the ranges. Other headers must also carry the same
        // range code before the write can be skipped.
        if(status.exactRange) {
          if(min>=status.rangeStart && max<=status.rangeEnd) {
            return;  // the file already holds this range
          }
        }else {
          // Encodes the two flags: 3 for both, 1 for fullStart only, 2 for fullEnd only, 0 for
          // neither.
          int fullCode=0;
          if(fullStart && fullEnd) fullCode=3;
          else if(fullStart) fullCode=1;
          else if(fullEnd) fullCode=2;

          if(fullCode==status.rangeType) {
            if(min>=status.rangeStart && max<=status.rangeEnd) {
              return;  // the file already holds this range
            }
          }
        }
      }
    }

    DataOutputStream dataOutput=null;
    try {

      long now=AccountService.currentTimeMillis();

      // if the file exists, load and update
      if(!forceWrite && historyFile.exists() && (fullStart || fullEnd)) {
        List existing=new ArrayList();
        LoadResult result=loadBars(instrument, existing, historyFile);
        // Merging with the stored bars lets a partial file grow. A stored result without an
        // earliest time clears fullStart, and one without a latest time clears fullEnd once the
        // period is over.
        bars2=TimeFormat.mergeBars(existing, bars2);
        if(result.earliest==0L) fullStart=false;
        if(result.latest==0L && dataEnd<=now) fullEnd=false;
      }

      // When the period has not ended yet and fullEnd is false, a warning with a stack dump is
      // printed, but the write still goes ahead.
      if(dataEnd>now) {
        if(!fullEnd) {
          System.err.println("writeBars2() dataEnd: "+CommonUtil.formatTime(dataEnd)+" > current time!");
          CommonUtil.dumpStack();
        }
      }

      // For daily files of 1-minute bars, the week bounds are taken three days after the day start
      // (259200000 ms). The flags stay set only if the first passed bar starts after the week
      // start and the last passed bar ends more than 30 s before the week end.
      if(period==1) {
        long weekStart=instrument.getStartOfWeek(dataStart+259200000L, false);
        long weekEnd=instrument.getEndOfWeek(dataStart+259200000L, false);
        fullStart=fullStart && ((Bar) bars.get(0)).getStartTime()>weekStart;
        fullEnd=fullEnd && ((Bar) bars.get(bars.size()-1)).getEndTime()+30000L<weekEnd;
      }
      // Recomputed with the same encoding after the merge and the weekly check.
      int fullCode=0;
      if(fullStart && fullEnd) fullCode=3;
      else if(fullStart) fullCode=1;
      else if(fullEnd) fullCode=2;

      // Optional columns are written only when the sample below finds a non-zero value. Files for
      // data without, for example, open interest therefore carry no such column.
      boolean write444=false;
      boolean write3=false;
      boolean addSettlementField=false;
      boolean addOpenInterestField=false;
      boolean addVWAPField=false;
      boolean addTradesField=false;
      boolean addVolumeField=false;
      boolean addBidSizeField=false;
      boolean addAskSizeField=false;
      boolean addTradesAtBidField=false;
      boolean addTradesAtAskField=false;

      if(bars2.size()>0) {
        Bar b=(Bar) bars2.getFirst();
        // bid/ask bars store bid and ask prices instead of OHLC
        if(!(b instanceof Bar3) && !(b instanceof QuoteBar)) write444=true;
        else write3=true;
      }

      // Samples from the newest bar backwards, at most 1000 bars, and stops after 21 bars once
      // volume has been seen. With 5000 bars that all have volume, only 21 are checked. A value
      // that is zero in every sampled bar gets no column, even if older bars carry it.
      int counter=0;
      for(int i=bars2.size()-1; i>=0 && counter<1000 && (counter<=20 || !addVolumeField); i--) {
        counter++;
        Bar b=(Bar) bars2.get(i);
        if(b.getVolumeAsFloat()!=0) addVolumeField=true;
        if(b.getOpenInterest()!=0) addOpenInterestField=true;
        if(b.getSettlement()!=0) addSettlementField=true;
        if(b.getTrades()!=0) addTradesField=true;
        if(b.getVWAP()!=0) addVWAPField=true;
        if(b.getVolumeAtBid()!=0) addBidSizeField=true;
        if(b.getVolumeAtOffer()!=0) addAskSizeField=true;
        if(b.getTradesAtBid()!=0) addTradesAtBidField=true;
        if(b.getTradesAtOffer()!=0) addTradesAtAskField=true;
      }

      List fieldWriters=new ArrayList();
      // Periods of 1 to 120 minutes store the start as a short count of periods from dataStart.
      // The largest case, a yearly file of 120-minute bars, needs at most 4380 slots, well inside
      // the short range. Daily and other periods store the full long time.
      if(period<=120 && period>0) {
        // start time is stored as the number of periods since the file start
        fieldWriters.add(new BarFieldWriter(FIELD_START_TIME_SHORT, REC_2B, (b,out) -> out.writeShort((int)((b.getStartTime()-dataStart)/(period*60*1000L)))));
      }else {
        fieldWriters.add(new BarFieldWriter(FIELD_START_TIME_LONG, (short) 8, (b,out) -> out.writeLong(b.getStartTime())));
      }
      if(write444) {
        // OHLC prices are written as 4-byte floats, so values wider than float precision are
        // rounded on disk.
        fieldWriters.add(new BarFieldWriter(FIELD_OPEN, (short) 4, (b,out) -> out.writeFloat(b.getOpen())));
        fieldWriters.add(new BarFieldWriter(FIELD_HIGH, (short) 4, (b,out) -> out.writeFloat(b.getHigh())));
        fieldWriters.add(new BarFieldWriter(FIELD_LOW, (short) 4, (b,out) -> out.writeFloat(b.getLow())));
        fieldWriters.add(new BarFieldWriter(FIELD_CLOSE, (short) 4, (b,out) -> out.writeFloat(b.getClose())));
      }

      if(write3) {
        // Ids 8 to 15 hold bid open, high, low and close, then ask open, high, low and close.
        // readBars stores them in extra1 to extra8 in the same order.
        fieldWriters.add(new BarFieldWriter((short) 8, (short) 4, (b,out) -> out.writeFloat(b.getBidOpen())));
        fieldWriters.add(new BarFieldWriter((short) 9, (short) 4, (b,out) -> out.writeFloat(b.getBidHigh())));
        fieldWriters.add(new BarFieldWriter((short) 10, (short) 4, (b,out) -> out.writeFloat(b.getBidLow())));
        fieldWriters.add(new BarFieldWriter((short) 11, (short) 4, (b,out) -> out.writeFloat(b.getBidClose())));
        fieldWriters.add(new BarFieldWriter((short) 12, (short) 4, (b,out) -> out.writeFloat(b.getAskOpen())));
        fieldWriters.add(new BarFieldWriter((short) 13, (short) 4, (b,out) -> out.writeFloat(b.getAskHigh())));
        fieldWriters.add(new BarFieldWriter((short) 14, (short) 4, (b,out) -> out.writeFloat(b.getAskLow())));
        fieldWriters.add(new BarFieldWriter((short) 15, (short) 4, (b,out) -> out.writeFloat(b.getAskClose())));
      }
      if(addVolumeField) {
        fieldWriters.add(new BarFieldWriter(FIELD_VOLUME, (short) 4, (b,out) -> out.writeFloat(b.getVolumeAsFloat())));
      }
      if(addTradesField) {
        fieldWriters.add(new BarFieldWriter((short) 16, (short) 4, (b,out) -> out.writeInt(b.getTrades())));
      }
      if(addVWAPField) {
        fieldWriters.add(new BarFieldWriter((short) 19, (short) 4, (b,out) -> out.writeFloat(b.getVWAP())));
      }
      if(addOpenInterestField) {
        fieldWriters.add(new BarFieldWriter((short) 17, (short) 4, (b,out) -> out.writeFloat(b.getOpenInterest())));
      }
      if(addSettlementField) {
        fieldWriters.add(new BarFieldWriter((short) 18, (short) 4, (b,out) -> out.writeFloat(b.getSettlement())));
      }
      if(addBidSizeField) {
        fieldWriters.add(new BarFieldWriter((short) 20, (short) 4, (b,out) -> out.writeFloat(b.getVolumeAtBid())));
      }
      if(addAskSizeField) {
        fieldWriters.add(new BarFieldWriter((short) 21, (short) 4, (b,out) -> out.writeFloat(b.getVolumeAtOffer())));
      }
      if(addTradesAtBidField) {
        fieldWriters.add(new BarFieldWriter((short) 22, (short) 4, (b,out) -> out.writeInt(b.getTradesAtBid())));
      }
      if(addTradesAtAskField) {
        fieldWriters.add(new BarFieldWriter((short) 23, (short) 4, (b,out) -> out.writeInt(b.getTradesAtOffer())));
      }

      // The first and last bar starts go into the header, which readHeader2 reads back as lastTime
      // and latestTime.
      long minTime=((Bar) bars2.get(0)).getStartTime();
      long maxTime=((Bar) bars2.get(bars2.size()-1)).getStartTime();

      // Header layout: marker, range code, bar size in ms, bar count, period start and end, first
      // and last bar start, then the column table of (id, byte size) pairs and a zero count of
      // extra blocks, which the readers skip.
      dataOutput=new DataOutputStream(new BufferedOutputStream(new FileOutputStream(historyFile)));
      dataOutput.writeInt(FILE_FORMAT_VERSION);
      dataOutput.writeShort(fullCode);
      // The bar size is stored in ms; for example, 5 minutes gives 300000, and readHeader2 divides
      // it back to minutes.
      long barSize=period*60000L;
      dataOutput.writeLong(barSize);
      int barCount=bars2.size();
      dataOutput.writeInt(barCount);
      dataOutput.writeLong(dataStart);
      dataOutput.writeLong(dataEnd);
      dataOutput.writeLong(minTime);
      dataOutput.writeLong(maxTime);
      dataOutput.writeShort(fieldWriters.size());

      for(Iterator iterator=fieldWriters.iterator(); iterator.hasNext();) {
        BarFieldWriter bfw=(BarFieldWriter) iterator.next();
        dataOutput.writeShort(bfw.type);
        dataOutput.writeShort(bfw.size);
      }
      dataOutput.writeShort(0);

      // Each bar is written column by column in table order, which is the order in which readers
      // must consume it.
      for(Object obj : bars2) {
        Bar b=(Bar) obj;
        for(Iterator iterator=fieldWriters.iterator(); iterator.hasNext();) {
          BarFieldWriter bfw=(BarFieldWriter) iterator.next();
          bfw.callback.write(b, dataOutput);
        }
      }

      dataOutput.flush();
      dataOutput.close();

      // Dropping the cached listing makes the next count rescan the folder and see this file.
      cacheMap.remove(getCacheKey(historyDir, period));

      // drop a cached earliest time that is later than the bars just written
      String key=AccountService.getDataKey(instrument, period, isDelegated);
      synchronized(earliestTimes) {
        Long earliest=(Long) earliestTimes.get(key);
        if(earliest!=null && earliest>minTime) {
          earliestTimes.remove(key);
        }
      }
    }catch(Exception ex) {
      ex.printStackTrace();
    }finally {
      CommonUtil.closeQuietly(dataOutput);
    }
  }


  /**
   * Reads a header from an open stream and leaves the stream positioned right after it, so the
   * caller can read the column table or records next.
   */
  static BarFileStatus openHeader(DataInputStream stream, File file) {
    return readHeader2(new BarFileStatus(stream, file));
  }

  /**
   * Reads only the header and always closes the file, on the successful return too. A missing file
   * or any exception gives valid=false.
   */
  static BarFileStatus openHeaderFile(File file) {
    BarFileStatus status = new BarFileStatus(file);
    if(!file.exists()) {
      status.valid = false;
      return status;
    }
    try {
      status.stream = new DataInputStream(new BufferedInputStream(new FileInputStream(status.file)));
      return readHeader2(status);
    }
    catch(Exception e) { e.printStackTrace(); }
    finally {
      CommonUtil.closeQuietly((Closeable) status.stream);
    }
    status.valid = false;
    return status;
  }

  /**
   * Decodes the header into status according to its marker: the delegated tick layout, the older
   * simple or extended tick layouts, or the two bar layouts. Other markers log a warning and mark
   * the status invalid. A non-EOF exception is printed; either way the status is returned with
   * valid as far as it was set.
   */
  private static BarFileStatus readHeader2(BarFileStatus status) {
    try {
      DataInputStream stream = status.stream;
      status.magic = stream.readInt();
      // Delegated layout: a format byte, the count, the hour start and end, and the first and last
      // tick times, in the order writeTicks2 writes them.
      if(status.magic == FORMAT_DELEGATED) {
        status.setFormatCode(stream.readByte());
        status.barCount = stream.readInt();
        status.startTime = stream.readLong();
        status.endTime = stream.readLong();
        status.lastTime = stream.readLong();
        status.latestTime = stream.readLong();
        status.valid = true;
      }
      else if(status.magic == FORMAT_SIMPLE || status.magic == FORMAT_EXTENDED) {
        // The older tick layouts store the last time as an int offset from the start and always
        // span one hour. An empty file uses its start as its last time.
        status.setFormat(stream.readShort());
        status.barFormat = stream.readShort();
        if(status.barFormat < 0 || status.barFormat > FORMAT_3B) {
          CommonUtil.log.warning("HistData::readHeader() unrecognized data format: " + status.barFormat);
          status.valid = false;
        }
        else {
          status.barCount = stream.readInt();
          status.startTime = stream.readLong();
          status.latestTime = stream.readLong();
          status.endTime = status.startTime + 3600000L;
          if(status.barCount == 0)
            status.lastTime = status.startTime;
          else
            status.lastTime = status.startTime + stream.readInt();
          status.valid = true;
        }
      }
      else if(status.magic == MAGIC_D || status.magic == FILE_FORMAT_VERSION) {
        // Column-based headers store the bar size in ms; MAGIC_D headers store minutes plus a
        // layout short. Both then carry the count, the range and the first and last times.
        status.setFormat(stream.readShort());
        status.barFormat = 0;
        if(status.magic == HistData.FILE_FORMAT_VERSION)
          status.periodMinutes = (int)(stream.readLong() / 60000L);
        else {
          status.periodMinutes = stream.readShort();
          status.barFormat = stream.readShort();
        }
        status.barCount = stream.readInt();
        // Only MAGIC_D files are checked against their size; an invalid file is deleted there.
        if(!validateDataFile2(status)) {
          status.valid = false;
        }
        else {
          status.startTime = stream.readLong();
          status.endTime = stream.readLong();
          status.lastTime = stream.readLong();
          status.latestTime = stream.readLong();
          status.valid = true;
        }
      }
      else {
        CommonUtil.log.warning("HistData::readHeader() invalid or corrupt data format: " + (status.file != null ? status.file.getAbsolutePath() : "") + " " + status.magic);
        status.valid = false;
      }
    }
    catch(Exception e) {
      if(!(e instanceof EOFException))
        e.printStackTrace();
    }
    return status;
  }

  /**
   * Column-based files are accepted without checks. MAGIC_D files must match their expected length
   * exactly, with a record size that depends on the layout and on whether the period is daily or
   * longer. For example, 10 daily bars in layout 2 need 46 + 10 × 40 = 446 bytes. A mismatch
   * deletes the file.
   */
  private static boolean validateDataFile2(BarFileStatus status) {
    if(status.magic == HistData.FILE_FORMAT_VERSION)
      return true;
    if(status.magic != HistData.MAGIC_D) {
      CommonUtil.log.warning("HistData::validateDataFile() corrupted file (bad magic number), deleting " + status.file.getAbsolutePath());
      if(status.file != null)
        status.file.delete();
      return false;
    }
    // A base record is a short slot (2 bytes) plus five floats (20 bytes), 22 bytes in all. Daily
    // and longer records use a long time plus an int, 32 bytes. The layouts then add their extra
    // values.
    int recordSize = status.periodMinutes >= 1440 ? 32 : 22;
    if(status.barFormat == FORMAT_2B)
      recordSize = (status.periodMinutes >= 1440 ? 32 + 8 : 22 + 8);
    else if(status.barFormat == FORMAT_3B)
      recordSize = (status.periodMinutes >= 1440 ? 32 + 12 : 22 + 16);
    else if(status.barFormat == 4)
      recordSize = (status.periodMinutes >= 1440 ? 32 + 12 : 22 + 8);

    // 46-byte header followed by fixed-size bar records
    if(46 + (status.barCount * recordSize) != status.file.length()) {
      CommonUtil.log.warning("HistData::validateDataFile() corrupted file (incorrect file size), deleting " + status.file.getAbsolutePath());
      status.file.delete();
      return false;
    }
    return true;
  }

  /**
   * Reads every bar of a file into the list.
   */
  static LoadResult loadBars(MWInstrument instrument, List<Bar2> bars, File file) {
    return loadBarsInRange(instrument, bars, Long.MIN_VALUE, Long.MAX_VALUE, file);
  }

  /**
   * Adds only bars whose time lies in [start, end], both bounds inclusive.
   */
  static LoadResult loadBarsInRange(MWInstrument instrument, List<Bar2> bars, long start, long end, File file) {
    return readBars(instrument, start, end, file, bar -> bars.add((Bar2)bar));
  }

  /**
   * Decodes bars of either bar layout and passes those with time in [start, end] to operation. The
   * loops have no record count and end only when the stream runs out; the EOFException lands in
   * the IOException handler, which returns the header's ok flag and times. An invalid header gives
   * a failed result.
   */
  static LoadResult readBars(MWInstrument instrument, long start, long end, File file, BarOperation operation) {
    DataInputStream stream = null;
    BarFileStatus status = null;
    try {
      stream = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
      status = openHeader(stream, file);
      if(!status.valid) return new LoadResult(false, 0, 0);
      BarSize barSize = BarSize.getBarSize(status.periodMinutes);
      long msPeriod = (long)status.periodMinutes * 60000L;
      long startTime = status.startTime;
      
      // Column-based files build one reader per column from the table and apply them in table
      // order for every bar.
      if(status.magic == FILE_FORMAT_VERSION) {
        short numFields = stream.readShort();
        boolean getBP=false, getExtras=false, hasExtra11 = false, hasExtra12 = false, hasExtra13=false, hasIntExtra1 = false, hasVolume = false, hasExtra10 = false, hasExtra9 = false, hasIntExtra2 = false, hasIntExtra3 = false;

        // One reader per field declared in the header, applied in order for every bar
        List<BarReader> readers = new ArrayList<>();
        for(int i = 0; i < numFields; i++) {
          // Each table entry is an id and a byte length. The length is used only to skip ids this
          // reader does not know, so files with newer columns still load.
          final short t = stream.readShort();
          final short len = stream.readShort();
          switch(t) {
            case 1: readers.add((bar, in) -> bar.time = in.readLong()); break;
            // Id 2 rebuilds the time from the short slot count; for example, slot 3 of a 5-minute
            // file is start + 900000 ms.
            case 2: readers.add((bar, in) -> bar.time = startTime + ((long)in.readShort() * msPeriod)); break;
            case 3: readers.add((bar, in) -> bar.volume = in.readFloat()); hasVolume = true; break;
            case 4: readers.add((bar, in) -> bar.open = in.readFloat()); getBP = true; break;
            case 5: readers.add((bar, in) -> bar.high = in.readFloat()); getBP = true; break;
            case 6: readers.add((bar, in) -> bar.low = in.readFloat()); getBP = true; break;
            case 7: readers.add((bar, in) -> bar.close = in.readFloat()); getBP = true; break;
            case 8: readers.add((bar, in) -> bar.extra1 = in.readFloat()); getExtras = true; break;
            case 9: readers.add((bar, in) -> bar.extra2 = in.readFloat()); getExtras = true; break;
            case 10: readers.add((bar, in) -> bar.extra3 = in.readFloat()); getExtras = true; break;
            case 11: readers.add((bar, in) -> bar.extra4 = in.readFloat()); getExtras = true; break;
            case 12: readers.add((bar, in) -> bar.extra5 = in.readFloat()); getExtras = true; break;
            case 13: readers.add((bar, in) -> bar.extra6 = in.readFloat()); getExtras = true; break;
            case 14: readers.add((bar, in) -> bar.extra7 = in.readFloat()); getExtras = true; break;
            case 15: readers.add((bar, in) -> bar.extra8 = in.readFloat()); getExtras = true; break;
            case 16: readers.add((bar, in) -> bar.intExtra1 = in.readInt()); hasIntExtra1 = true; break;
            case 17: readers.add((bar, in) -> bar.extra9 = in.readFloat()); hasExtra9 = true; break;
            case 18: readers.add((bar, in) -> bar.extra10 = in.readFloat()); hasExtra10 = true; break;
            case 19: readers.add((bar, in) -> bar.extra11 = in.readFloat()); hasExtra11 = true; break;
            case 20: readers.add((bar, in) -> bar.extra12 = in.readFloat()); hasExtra12 = true; break;
            case 21: readers.add((bar, in) -> bar.extra13 = in.readFloat()); hasExtra13 = true; break;
            case 22: readers.add((bar, in) -> bar.intExtra2 = in.readInt()); hasIntExtra2 = true; break;
            case 23: readers.add((bar, in) -> bar.intExtra3 = in.readInt()); hasIntExtra3 = true; break;
            default: readers.add((bar, in) -> { for(int j = 0; j < len; j++) in.readByte(); });
          }
        }
        
        // Skip any extra header blocks
        short mapCount = stream.readShort();
        for(int i = 0; i < mapCount; i++) {
          short type = stream.readShort();
          int dataLen = stream.readInt();
          for(int j = 0; j < dataLen; j++)
            stream.readByte();
        }
          
        // Read the data
        BarBuilder builder = new BarBuilder();
        Bar2 previousBar = null;
        // Reading goes on until end of file. A record that is only partly read at that point is
        // dropped by the exception.
        while(true) {
          for(BarReader reader : readers)
            reader.read(builder, stream);
          if(builder.time >= start && builder.time <= end) {
            // The builder is reused across records, so columns missing from the file keep their
            // first values. The flags tell build which groups were present, and previousBar is
            // passed along.
            Bar2 bar = builder.build(previousBar, instrument, barSize, getBP, hasVolume, getExtras, hasIntExtra1, hasExtra11, hasExtra9, hasExtra10, hasExtra12, hasExtra13, hasIntExtra2, hasIntExtra3);
            operation.onBar(bar);
            previousBar = bar;
          }
        }
      }
      
      // Older MAGIC_D layouts: intraday records begin with a short slot count and daily-or-longer
      // records with a long time. The values after it depend on barFormat, and each create call
      // maps the disk order to its own argument order.
      while(true) {
        long time = status.periodMinutes < 1440 ? startTime + ((long)stream.readShort() * msPeriod) : stream.readLong();
        if(status.barFormat == HistData.FORMAT_1B) {
          float barValue2 = stream.readFloat();
          float barValue1 = stream.readFloat();
          float barValue3 = stream.readFloat();
          float barValue4 = stream.readFloat();
          float barValue5 = stream.readFloat();
          // The trailing int exists only in daily-or-longer records, which matches the 32-byte
          // against 22-byte sizes in validateDataFile2.
          int barValue6 = status.periodMinutes >= 1440 ? stream.readInt() : 0;
          if(time >= start && time <= end) {
            if(barValue6 != 0)
              operation.onBar(TimeFormat.createExtendedBar(barSize, time, barValue1, barValue3, barValue2, barValue4, barValue5, barValue6, 0, 0.0F, 0.0F, 0.0F, 0.0F, 0, 0));
            else
              operation.onBar(TimeFormat.createBar(barSize, time, barValue1, barValue3, barValue2, barValue4, barValue5));
          }
        }
        else if(status.barFormat == HistData.FORMAT_2B) {
          float barValue2 = stream.readFloat();
          float barValue1 = stream.readFloat();
          float barValue3 = stream.readFloat();
          float barValue4 = stream.readFloat();
          float barValue5 = stream.readFloat();
          float barValue6 = stream.readFloat();
          int vol = stream.readInt();
          int barValue8 = status.periodMinutes >= 1440 ? stream.readInt() : 0;
          if(time >= start && time <= end)
            operation.onBar(TimeFormat.createExtendedBar(barSize, time, barValue1, barValue3, barValue2, barValue4, barValue5, barValue8, vol, barValue6, 0.0F, 0.0F, 0.0F, 0, 0));
        }
        else if(status.barFormat == 4) {
          float barValue1 = stream.readFloat();
          float barValue2 = stream.readFloat();
          float barValue3 = stream.readFloat();
          float barValue4 = stream.readFloat();
          float barValue5 = stream.readFloat();
          float barValue6 = stream.readFloat();
          int vol = stream.readInt();
          int barValue8 = 0;
          float barValue9 = 0;
          if(status.periodMinutes >= 1440) {
            barValue8 = stream.readInt();
            barValue9 = stream.readFloat();
          }
          if(time >= start && time <= end)
            operation.onBar(TimeFormat.createExtendedBar(barSize, time, barValue2, barValue3, barValue1, barValue4, barValue5, barValue8, vol, barValue6, barValue9, 0.0F, 0.0F, 0, 0));
        }
        else {
          float barValue2 = stream.readFloat();
          float barValue1 = stream.readFloat();
          float barValue3 = stream.readFloat();
          float barValue4 = stream.readFloat();
          float barValue5 = stream.readFloat();
          float barValue6 = stream.readFloat();
          float barValue7 = stream.readFloat();
          float barValue8 = stream.readFloat();
          float barValue9 = stream.readFloat();
          // Records outside the range are still read in full before being skipped, so the stream
          // stays aligned on record boundaries.
          if(time < start || time > end) continue;
          operation.onBar(TimeFormat.createInstrumentBar(barSize, time, barValue3, barValue5, barValue2, barValue7, barValue4, barValue6, barValue1, barValue8, barValue9, instrument));
        }
      }
    }
    catch(IOException e) {
      return status == null ? new LoadResult(false, 0, 0) : new LoadResult(status.ok, status.lastTime, status.latestTime);
    }
    finally {
      CommonUtil.closeQuietly((Closeable) stream);
    }
  }

  /**
   * Reads only the time and close of each bar into PricePoint objects. It uses the column table
   * when present and the fixed layouts otherwise; bid/ask files give the midpoint of the bid and
   * ask closes. Like readBars, it reads until end of file and returns quietly on any IOException,
   * keeping the points read before it.
   */
  static void loadPricePoints(MWInstrument instrument, List points, File file) {
    if(!file.exists()) return;
    DataInputStream stream = null;
    try {
      stream = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
      BarFileStatus status = openHeader(stream, file);
      if(status.valid) {
        // interval is the bar size in ms from the header's minutes; for example, slot 4 of a
        // 30-minute file is startDate + 7200000.
        long startDate = status.startTime;
        long interval = status.barSize * 60000L;
        if(status.format == HistData.COLUMN_FORMAT_V2) {
          // column based format: a table of field ids and sizes describes each record
          short fieldCount = stream.readShort();
          boolean hasOhlc = false;
          boolean hasBidAsk = false;
          ArrayList readers = new ArrayList<>();
          for(int idx = 0; idx < fieldCount; idx++) {
            short fieldId = stream.readShort();
            short fieldSize = stream.readShort();
            switch(fieldId) {
              case 1:
                readers.add((FieldReader)(rec, in) -> rec.time = in.readLong());
                break;
              case 2:
                readers.add((FieldReader)(rec, in) -> rec.time = startDate + in.readShort() * interval);
                break;
              case 3:
                readers.add((FieldReader)(rec, in) -> rec.volume = in.readFloat());
                break;
              case 4:
                readers.add((FieldReader)(rec, in) -> rec.open = in.readFloat());
                hasOhlc = true;
                break;
              case 5:
                readers.add((FieldReader)(rec, in) -> rec.high = in.readFloat());
                hasOhlc = true;
                break;
              case 6:
                readers.add((FieldReader)(rec, in) -> rec.low = in.readFloat());
                hasOhlc = true;
                break;
              case 7:
                readers.add((FieldReader)(rec, in) -> rec.close = in.readFloat());
                hasOhlc = true;
                break;
              case 8:
                readers.add((FieldReader)(rec, in) -> rec.bidOpen = in.readFloat());
                hasBidAsk = true;
                break;
              case 9:
                readers.add((FieldReader)(rec, in) -> rec.bidHigh = in.readFloat());
                hasBidAsk = true;
                break;
              case 10:
                readers.add((FieldReader)(rec, in) -> rec.bidLow = in.readFloat());
                hasBidAsk = true;
                break;
              case 11:
                readers.add((FieldReader)(rec, in) -> rec.bidClose = in.readFloat());
                hasBidAsk = true;
                break;
              case 12:
                readers.add((FieldReader)(rec, in) -> rec.askOpen = in.readFloat());
                hasBidAsk = true;
                break;
              case 13:
                readers.add((FieldReader)(rec, in) -> rec.askHigh = in.readFloat());
                hasBidAsk = true;
                break;
              case 14:
                readers.add((FieldReader)(rec, in) -> rec.askLow = in.readFloat());
                hasBidAsk = true;
                break;
              case 15:
                readers.add((FieldReader)(rec, in) -> rec.askClose = in.readFloat());
                hasBidAsk = true;
                break;
              case 16:
                readers.add((FieldReader)(rec, in) -> rec.count = in.readInt());
                break;
              case 17:
                readers.add((FieldReader)(rec, in) -> rec.extra1 = in.readFloat());
                break;
              case 18:
                readers.add((FieldReader)(rec, in) -> rec.extra2 = in.readFloat());
                break;
              case 19:
                readers.add((FieldReader)(rec, in) -> rec.extra3 = in.readFloat());
                break;
              default:
                // unknown field: skip its bytes
                readers.add((FieldReader)(rec, in) -> {
                  for(int b = 0; b < (int)fieldSize; b++) {
                    in.readByte();
                  }
                });
                break;
            }
          }
          // skip the dictionary sections
          short sectionCount = stream.readShort();
          for(int idx = 0; idx < sectionCount; idx++) {
            stream.readShort();
            int length = stream.readInt();
            for(int b = 0; b < length; b++) {
              stream.readByte();
            }
          }
          BarRecord record = new BarRecord();
          // records are read until the end of the file
          while(true) {
            for(FieldReader reader : (ArrayList<FieldReader>)readers) {
              reader.read(record, stream);
            }
            // When a file has both OHLC and bid/ask columns, only the close is used. A file with
            // neither group adds no points at all.
            if(hasOhlc) {
              points.add(new PricePoint(record.time, record.close));
              continue;
            }
            if(hasBidAsk) {
              points.add(new PricePoint(record.time, (record.bidClose + record.askClose) / 2.0F));
            }
          }
        }
        // Fixed layouts: each branch reads the whole record so the stream stays aligned, then
        // keeps only the close. The trailing values exist only for daily-or-longer bars.
        while(true) {
          long time;
          if(status.barSize < 1440) {
            time = startDate + stream.readShort() * interval;
          }
          else {
            time = stream.readLong();
          }
          if(status.type == 1) {
            stream.readFloat();
            stream.readFloat();
            stream.readFloat();
            float close = stream.readFloat();
            stream.readFloat();
            if(status.barSize >= 1440) {
              stream.readInt();
            }
            points.add(new PricePoint(time, close));
            continue;
          }
          if(status.type == 2) {
            stream.readFloat();
            stream.readFloat();
            stream.readFloat();
            float close = stream.readFloat();
            stream.readFloat();
            stream.readFloat();
            stream.readInt();
            if(status.barSize >= 1440) {
              stream.readInt();
            }
            points.add(new PricePoint(time, close));
            continue;
          }
          if(status.type == 4) {
            stream.readFloat();
            stream.readFloat();
            stream.readFloat();
            float close = stream.readFloat();
            stream.readFloat();
            stream.readFloat();
            stream.readInt();
            if(status.barSize >= 1440) {
              stream.readInt();
              stream.readFloat();
            }
            points.add(new PricePoint(time, close));
            continue;
          }
          // The remaining layout holds nine floats per record; the seventh and eighth are averaged
          // as the bid and ask closes.
          stream.readFloat();
          stream.readFloat();
          stream.readFloat();
          stream.readFloat();
          stream.readFloat();
          stream.readFloat();
          float bidClose = stream.readFloat();
          float askClose = stream.readFloat();
          stream.readFloat();
          points.add(new PricePoint(time, (bidClose + askClose) / 2.0F));
        }
      }
    }
    catch(IOException e) {
      return;
    }
    finally {
      CommonUtil.closeQuietly((Closeable)stream);
    }
  }

  /**
   * Writes the ticks for the hour that begins at start to "<start>.tick_data" in the delegated
   * layout, merging them with ticks already stored there. complete says whether the hour is whole:
   * it is forced off for hours ending less than five minutes ago and turned on when a tick at or
   * after the hour end is seen. An empty incomplete selection writes nothing, and a null list
   * always returns.
   */
  static void writeTicks2(MWInstrument instrument, List ticks, File dir, long start, boolean complete) {
    if(instrument.isCustomContinuous()) return;
    File file = new File(dir, start + ".tick_data");
    long now = AccountService.currentTime();
    // An hour that ends later than five minutes before now cannot be complete yet. For example,
    // with now at 10:03, the 9:00 hour ending at 10:00 still counts as open.
    if(start + 3600000L > now - 300000L) {
      complete = false;
    }
    long end = start + 3600000L;
    if(complete && ticks != null && !ticks.isEmpty()) {
      long time = ((QuoteTick)ticks.get(ticks.size() - 1)).getTime();
      // A complete hour ending in the last 15 minutes whose last tick is more than five minutes
      // before the hour end is logged as possibly incomplete, with a stack dump.
      if(end > now - 900000L && time < end - 300000L) {
        System.err.println("writeTicks() possibly incomplete file " + instrument.getSymbol() + " start: "
            + CommonUtil.formatDateTime(start) + " - " + CommonUtil.formatDateTime(time));
        CommonUtil.dumpStack();
      }
    }
    DataOutputStream stream = null;
    List hourTicks = new ArrayList<>();
    try {
      if(ticks != null) {
        // The input must be in time order, because the scan stops at the first tick at or after
        // end.
        for(QuoteTick tick : (List<QuoteTick>)ticks) {
          if(tick.getTime() < start) continue;
          if(tick.getTime() >= end) {
            if(!complete) {
              complete = true;
              System.err.println("writeTicks() file appears to be complete: " + instrument.getSymbol()
                  + " start: " + CommonUtil.formatDateTime(start) + " - "
                  + CommonUtil.formatDateTime(tick.getTime()));
            }
            break;
          }
          hourTicks.add(tick);
        }
      }
      if(!complete && CommonUtil.isEmpty((Collection)hourTicks) || ticks == null) {
        return;
      }
      // merge with the ticks already stored in the file
      if(!CommonUtil.isEmpty((Collection)hourTicks) && file.exists()) {
        List existing = new ArrayList<>(5000);
        if(readBarFile(instrument, existing, file).complete) {
          CommonUtil.log.warning("HistData::writeTicks() existing file is already complete! "
              + file.getAbsolutePath());
        }
        if(!CommonUtil.isEmpty((Collection)existing)) {
          long firstTime = ((QuoteTick)hourTicks.get(0)).getTime();
          long lastTime = ((QuoteTick)hourTicks.get(hourTicks.size() - 1)).getTime();
          // Stored ticks older than the first new tick are kept in front of the new ones, and
          // stored ticks newer than the last new tick are appended after them. Stored ticks inside
          // the new range are replaced.
          if(((QuoteTick)existing.get(0)).getTime() < firstTime) {
            List merged = new ArrayList<>();
            for(QuoteTick tick : (List<QuoteTick>)existing) {
              if(tick.getTime() >= firstTime) break;
              merged.add(tick);
            }
            merged.addAll(hourTicks);
            hourTicks = merged;
          }
          if(((QuoteTick)existing.get(existing.size() - 1)).getTime() > lastTime) {
            CommonUtil.log.warning("HistData::writeTicks() appending existing data: "
                + file.getAbsolutePath());
            for(QuoteTick tick : (List<QuoteTick>)existing) {
              if(tick.getTime() > lastTime) {
                hourTicks.add(tick);
              }
            }
          }
        }
      }
      stream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
      if(!hourTicks.isEmpty()) {
        long lastTime = ((QuoteTick)hourTicks.get(hourTicks.size() - 1)).getTime();
        // For an incomplete hour, ticks later than CommonUtil.floorTime of the last tick are
        // removed before writing.
        if(!complete) {
          long cutoff = CommonUtil.floorTime(lastTime);
          for(int i = hourTicks.size() - 1; i >= 0; i--) {
            if(((QuoteTick)hourTicks.get(i)).getTime() > cutoff) {
              hourTicks.remove(i);
            }
          }
        }
      }
      // An empty complete hour still gets a header with zero ticks, format byte 0 and all four
      // times set to start.
      if(CommonUtil.isEmpty((Collection)hourTicks)) {
        if(instrument.isInsideTradingHours(start, false)) {
          CommonUtil.log.warning("HistData::writeTicks() " + instrument.getKey()
              + " no data available for: " + CommonUtil.formatDate(start));
        }
        stream.writeInt(FORMAT_DELEGATED);
        stream.writeByte(0);
        stream.writeInt(0);
        stream.writeLong(start);
        stream.writeLong(start);
        stream.writeLong(start);
        stream.writeLong(start);
        return;
      }
      // sample the first ticks to find which fields are present
      boolean hasVolume = false;
      boolean hasPrice = false;
      boolean hasBidAsk = false;
      boolean hasBidAskSize = false;
      boolean hasTickSide = false;
      boolean hasExchOrderId = false;
      boolean hasAggExchOrderId = false;
      boolean hasExchange = false;
      boolean hasMarketMaker = false;
      // Only the first 500 ticks decide which columns exist; a field that first appears after them
      // is not stored.
      for(int i = 0; i < 500 && i < hourTicks.size(); i++) {
        QuoteTick tick = (QuoteTick)hourTicks.get(i);
        if(tick.hasPrice()) hasPrice = true;
        if(tick.hasVolume()) hasVolume = true;
        if(tick.hasTickSide()) hasTickSide = true;
        if(tick.hasBidAsk()) hasBidAsk = true;
        if(tick.hasBidAskSize()) hasBidAskSize = true;
        if(tick.getExchOrderId() != 0L) hasExchOrderId = true;
        if(tick.getAggExchOrderId() != 0L) hasAggExchOrderId = true;
        if(!CommonUtil.isNullOrEmpty(tick.getExchange())) hasExchange = true;
        if(!CommonUtil.isNullOrEmpty(tick.getMarketMaker())) hasMarketMaker = true;
      }
      ArrayList writers = new ArrayList<>();
      // Time is stored as an int offset in ms from the hour start; the largest offset, 3599999,
      // fits easily.
      writers.add(new FieldWriter((short)1, (short)4, (tick, out) -> out.writeInt((int)(tick.getTime() - start))));
      if(hasPrice) {
        writers.add(new FieldWriter((short)2, (short)4, (tick, out) -> out.writeFloat(tick.getPrice())));
      }
      if(hasVolume) {
        // Volume is a float under id 4 for instruments with fractional volume, and an int under id
        // 3 otherwise; the readers accept either.
        if(instrument.supportsFractionalVolume()) {
          writers.add(new FieldWriter((short)4, (short)4, (tick, out) -> out.writeFloat(tick.getVolumeAsFloat())));
        }
        else {
          writers.add(new FieldWriter((short)3, (short)4, (tick, out) -> out.writeInt(tick.getVolume())));
        }
      }
      if(hasTickSide) {
        // Tick side is one byte, 1 for ask ticks and 0 otherwise.
        writers.add(new FieldWriter((short)5, (short)1, (tick, out) -> out.writeByte(tick.isAskTick() ? 1 : 0)));
      }
      if(hasBidAsk) {
        writers.add(new FieldWriter((short)6, (short)4, (tick, out) -> out.writeFloat(tick.getBidPrice())));
        writers.add(new FieldWriter((short)7, (short)4, (tick, out) -> out.writeFloat(tick.getAskPrice())));
        if(hasBidAskSize) {
          writers.add(new FieldWriter((short)8, (short)4, (tick, out) -> out.writeFloat(tick.getBidSizeAsFloat())));
          writers.add(new FieldWriter((short)9, (short)4, (tick, out) -> out.writeFloat(tick.getAskSizeAsFloat())));
        }
      }
      if(hasExchOrderId) {
        writers.add(new FieldWriter((short)10, (short)8, (tick, out) -> out.writeLong(tick.getExchOrderId())));
      }
      if(hasAggExchOrderId) {
        writers.add(new FieldWriter((short)11, (short)8, (tick, out) -> out.writeLong(tick.getAggExchOrderId())));
      }
      // exchanges are stored as codes into a dictionary
      HashMap exchangeCodes = new HashMap<>();
      // Codes are 1, 2, ... in first-seen order over the whole input list, not only this hour's
      // ticks, and are keyed upper-case. A tick without an exchange writes 0.
      if(hasExchange) {
        short next = 1;
        for(QuoteTick tick : (List<QuoteTick>)ticks) {
          String exchange = tick.getExchange();
          if(CommonUtil.isNullOrEmpty(exchange)) continue;
          String key = exchange.toUpperCase();
          if(!exchangeCodes.containsKey(key)) {
            short code = next;
            next++;
            exchangeCodes.put(key, code);
          }
        }
        writers.add(new FieldWriter((short)12, (short)2, (tick, out) -> {
          String exchange = tick.getExchange();
          Short code = (Short)exchangeCodes.get(exchange == null ? null : exchange.toUpperCase());
          out.writeShort(code == null ? 0 : (int)code.shortValue());
        }));
      }
      HashMap marketMakerCodes = new HashMap<>();
      if(hasMarketMaker) {
        short next = 1;
        for(QuoteTick tick : (List<QuoteTick>)ticks) {
          String marketMaker = tick.getMarketMaker();
          if(CommonUtil.isNullOrEmpty(marketMaker)) continue;
          String key = marketMaker.toUpperCase();
          if(!marketMakerCodes.containsKey(key)) {
            short code = next;
            next++;
            marketMakerCodes.put(key, code);
          }
        }
        writers.add(new FieldWriter((short)13, (short)2, (tick, out) -> {
          String marketMaker = tick.getMarketMaker();
          Short code = (Short)marketMakerCodes.get(marketMaker == null ? null : marketMaker.toUpperCase());
          out.writeShort(code == null ? 0 : (int)code.shortValue());
        }));
      }
      // Header: marker, format byte (0 complete, 2 partial), count, hour start and end, first and
      // last tick time, then the column table and the dictionary sections.
      stream.writeInt(FORMAT_DELEGATED);
      stream.writeByte(complete ? 0 : 2);
      stream.writeInt(hourTicks.size());
      stream.writeLong(start);
      stream.writeLong(start + 3600000L);
      stream.writeLong(((QuoteTick)hourTicks.get(0)).getTime());
      stream.writeLong(((QuoteTick)hourTicks.get(hourTicks.size() - 1)).getTime());
      stream.writeShort(writers.size());
      for(FieldWriter writer : (ArrayList<FieldWriter>)writers) {
        stream.writeShort(writer.id);
        stream.writeShort(writer.size);
      }
      // Each dictionary section is an id (1 for exchanges, 2 for market makers), a byte length, an
      // entry count, then for each entry a code, a char count and UTF-16 chars. The length is 4
      // plus, per entry, 4 plus two bytes per char; for example, "AB" and "XYZ" give 8 + 10 + 4 =
      // 22.
      int sectionCount = 0;
      if(!exchangeCodes.isEmpty()) sectionCount++;
      if(!marketMakerCodes.isEmpty()) sectionCount++;
      stream.writeShort(sectionCount);
      if(!exchangeCodes.isEmpty()) {
        int length = 0;
        for(String s : (Set<String>)exchangeCodes.keySet()) {
          length += s.length() * 2 + 4;
        }
        stream.writeShort(1);
        stream.writeInt(length + 4);
        stream.writeInt(exchangeCodes.size());
        for(Map.Entry entry : (Set<Map.Entry>)exchangeCodes.entrySet()) {
          String key = (String)entry.getKey();
          stream.writeShort(((Short)entry.getValue()).shortValue());
          stream.writeShort(key.length());
          for(int c = 0; c < key.length(); c++) {
            stream.writeShort(key.charAt(c));
          }
        }
      }
      if(!marketMakerCodes.isEmpty()) {
        int length = 0;
        for(String s : (Set<String>)marketMakerCodes.keySet()) {
          length += s.length() * 2 + 4;
        }
        stream.writeShort(2);
        stream.writeInt(length + 4);
        stream.writeInt(marketMakerCodes.size());
        for(Map.Entry entry : (Set<Map.Entry>)marketMakerCodes.entrySet()) {
          String key = (String)entry.getKey();
          stream.writeShort(((Short)entry.getValue()).shortValue());
          stream.writeShort(key.length());
          for(int c = 0; c < key.length(); c++) {
            stream.writeShort(key.charAt(c));
          }
        }
      }
      for(QuoteTick tick : (List<QuoteTick>)hourTicks) {
        for(FieldWriter writer : (ArrayList<FieldWriter>)writers) {
          writer.writer.write(tick, stream);
        }
      }
      CommonUtil.closeQuietly(stream);
      // An earliest tick time cached after this hour is dropped so it is recomputed from the
      // files.
      String key = AccountService.getDataKey(instrument, 0, false);
      synchronized(earliestTimes) {
        Long earliest = (Long)earliestTimes.get(key);
        if(earliest != null && earliest > start) {
          earliestTimes.remove(key);
        }
      }
    }
    catch(Exception e) {
      e.printStackTrace();
      return;
    }
    finally {
      CommonUtil.closeQuietly(stream);
      // The tick listing is dropped even after a failed write, so the next count rescans the
      // folder.
      cacheMap.remove(getCacheKey(dir, 0));
    }
  }

	/**
	 * Reads every tick of a tick file into the list. Delegated files are decoded with the header's
	 * column table and dictionaries, and older layouts are read as fixed records. Reading ends at
	 * end of file through the catch, which returns the header's loaded flag and the last
	 * fixed-layout record time (0 for delegated files).
	 */
	static LoadResult readBarFile(MWInstrument contract, List bars, File file) {
		if (!file.exists()) return new LoadResult(false, 0);

		DataInputStream in = null;
		BarFileStatus status = null;
		long readEnd = 0;
		try {
			Map<Short, String> exchanges;
			Map<Short, String> conditions;
			RecordBuilder builder;
			boolean hasPrice, hasVolume, hasRange, hasBidAsk, hasExchange, hasOrder, hasAskTick, hasConditions;
			short fieldCount;
			short id;

			in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			status = openHeader(in, file);
			if (status.valid) {
				if (status.format == FORMAT_DELEGATED) {
					short type;
					fieldCount = in.readShort();
					exchanges = new HashMap<Short, String>();
					conditions = new HashMap<Short, String>();
					final ArrayList<FieldReader> readers = new ArrayList<FieldReader>();
					hasPrice = hasVolume = hasRange = hasBidAsk = hasOrder = hasExchange = hasAskTick = hasConditions = false;
					final BarFileStatus fstatus = status;
					for (int i = 0; i < fieldCount; i++) {
						int len;
						id = in.readShort();
						len = in.readShort();
						switch (id) {
							case 1:
								// Id 1 times are int offsets from the header's baseTime.
								readers.add((builder2, in2) -> builder2.time = fstatus.baseTime + in2.readInt());
								break;
							case 2:
								readers.add((builder2, in2) -> builder2.price = in2.readFloat());
								hasPrice = true;
								break;
							case 3:
								readers.add((builder2, in2) -> builder2.volume = in2.readInt());
								hasVolume = true;
								break;
							case 4:
								readers.add((builder2, in2) -> builder2.volume = in2.readFloat());
								hasVolume = true;
								break;
							case 5:
								readers.add((builder2, in2) -> builder2.askTick = in2.readByte() == 1);
								hasAskTick = true;
								break;
							case 6:
								readers.add((builder2, in2) -> builder2.high = in2.readFloat());
								hasRange = true;
								break;
							case 7:
								readers.add((builder2, in2) -> builder2.low = in2.readFloat());
								hasRange = true;
								break;
							case 8:
								readers.add((builder2, in2) -> {
									builder2.bid = in2.readFloat();
								});
								hasBidAsk = true;
								break;
							case 9:
								readers.add((builder2, in2) -> {
									builder2.ask = in2.readFloat();
								});
								hasBidAsk = true;
								break;
							case 10:
								readers.add((builder2, in2) -> builder2.exchOrderId = in2.readLong());
								hasOrder = true;
								break;
							case 11:
								readers.add((builder2, in2) -> builder2.aggExchOrderId = in2.readLong());
								hasOrder = true;
								break;
							case 12:
								// Exchange and condition codes are looked up in maps that the
								// dictionary sections fill later. The lambdas run only while
								// records are read, after the maps are complete.
								readers.add((builder2, in2) -> builder2.exchange = exchanges.get(in2.readShort()));

								hasExchange = true;
								break;
							case 13:
								readers.add((builder2, in2) -> builder2.conditions = conditions.get(in2.readShort()));

								hasConditions = true;
								break;
							default:// unknown type, make sure we read these bytes
								readers.add((builder2, in2) -> {
									for (int i12 = 0; i12 < len; i12++)
										in2.readByte();
								});
						}
					}
					short clen;
					int n;
					// The dictionary sections follow the column table; unknown section types are
					// skipped by their byte length.
					fieldCount = in.readShort();
					for (int i = 0; i < fieldCount; i++) {
						int len;
						type = in.readShort();
						len = in.readInt();
						switch (type) {
							case 1: // exchanges
								n = in.readInt();// number of entries
								for (int j = 0; j < n; j++) {
									id = in.readShort();
									clen = in.readShort();
									StringBuffer sb = new StringBuffer();
									for (int m = 0; m < clen; m++)
										sb.append(in.readChar());
									exchanges.put(id, sb.toString());
								}
								break;
							case 2: // conditions
								n = in.readInt();// number of entries
								for (int j = 0; j < n; j++) {
									id = in.readShort();
									clen = in.readShort();
									StringBuffer sb = new StringBuffer();
									for (int m = 0; m < clen; m++)
										sb.append(in.readChar());
									conditions.put(id, sb.toString());
								}
								break;
							default:
								for (int j = 0; j < len; j++)
									in.readByte(); // skip unknown section of the file
						}
					}

					builder = new RecordBuilder();
					QuoteTick prev = null;
					while (true) {
						for (FieldReader field : readers)
							field.read(builder, in);
						// The builder is reused across records, and each tick is built with the
						// previous tick passed in.
						prev = builder.build(prev, hasPrice, hasVolume, hasRange, hasBidAsk, hasOrder, hasExchange, hasAskTick, hasConditions);
						bars.add(prev);
					}

				}

				// The older layouts have no time in their first record, which is at the header
				// start. Each record holds the volume, the open and then values that depend on the
				// layout, followed by the next record's time as an offset from baseTime.
				boolean extended = (status.format == FORMAT_EXTENDED);
				long time = status.startTime;
				int secIndex = 0;
				while (true) {
					float volume;
					if (extended)
						volume = in.readFloat();
					else volume = in.readInt();

					float vwap = 0f;
					float open = in.readFloat();
					float close = 0f;
					float high = 0f;
					float low = 0f;
					QuoteTick bar;
					if (status.layout == 1) {
						high = in.readFloat();
						if (extended)
							vwap = in.readFloat();
						else vwap = ((float)in.readInt());
						close = in.readFloat();
						if (extended)
							low = in.readFloat();
						else low = ((float)in.readInt());
						bar = BarFactory.createMulti(open, volume, close, low, high, vwap, time);
					} else if (status.layout == 2) {
						close = in.readFloat();
						vwap = in.readFloat();
						bar = BarFactory.createRange(open, volume, vwap, close, time);
					} else bar = BarFactory.createTickBar(open, volume, time);

					// Records that share a timestamp get sequence numbers 0, 1, 2, ..., and a new
					// timestamp resets the number to 0.
					if (time == readEnd) secIndex++;
					else secIndex = 0;
					bar.setSequence(secIndex);
					readEnd = time;

					bars.add(bar);
					time = status.baseTime + in.readInt();
				}

			}
			// Reached only for an invalid header, which gives an empty result.
			CommonUtil.closeQuietly((Closeable)in);
			return new LoadResult(false, 0);
		} catch (Exception exc) {
			return new LoadResult(status == null ? false : status.loaded, readEnd);
		} finally {
			CommonUtil.closeQuietly((Closeable)in);
		}
	}

	/**
	 * Replays a delegated-layout tick file from a stream positioned after its header, calling
	 * operation for each tick that passes the session and range filters. It returns the last tick
	 * built and the trading-times window reached, and closes the stream. Reading ends at end of
	 * file.
	 */
	static ReplayResult readTickStream(LiveTicker contract, TickOperation operation, TradingHours.TradingTimes sessionTimes, long lastTick, long endTime, QuoteTick prev, BarFileStatus status, DataInputStream in) {
		try {
			short fieldCount;
			short id;

			RecordBuilder builder;
			QuoteTick prevTick = null;
			boolean checkTime = false;
			boolean hasPrice, hasVolume, hasRange, hasBidAsk, hasExchange, hasOrder, hasAskTick, hasConditions;
			long fastForward = 0;
			Map<Short, String> exchanges;
			Map<Short, String> conditions;

			fieldCount = in.readShort();
			exchanges = new HashMap<Short, String>();
			conditions = new HashMap<Short, String>();
			final ArrayList<FieldReader> readers = new ArrayList<FieldReader>();
			hasPrice = hasVolume = hasRange = hasBidAsk = hasOrder = hasExchange = hasAskTick = hasConditions = false;
			for (int i = 0; i < fieldCount; i++) {
				int len;
				id = in.readShort();
				len = in.readShort();
				switch (id) {
					case 1:
						readers.add((builder2, in2) -> builder2.time = status.baseTime + in2.readInt());
						break;
					case 2:
						readers.add((builder2, in2) -> builder2.price = in2.readFloat());
						hasPrice = true;
						break;
					case 3:
						readers.add((builder2, in2) -> builder2.volume = in2.readInt());
						hasVolume = true;
						break;
					case 4:
						readers.add((builder2, in2) -> builder2.volume = in2.readFloat());
						hasVolume = true;
						break;
					case 5:
						readers.add((builder2, in2) -> builder2.askTick = in2.readByte() == 1);
						hasAskTick = true;
						break;
					case 6:
						readers.add((builder2, in2) -> builder2.high = in2.readFloat());
						hasRange = true;
						break;
					case 7:
						readers.add((builder2, in2) -> builder2.low = in2.readFloat());
						hasRange = true;
						break;
					case 8:
						readers.add((builder2, in2) -> {
							builder2.bid = in2.readFloat();
						});
						hasBidAsk = true;
						break;
					case 9:
						readers.add((builder2, in2) -> {
							builder2.ask = in2.readFloat();
						});
						hasBidAsk = true;
						break;
					case 10:
						readers.add((builder2, in2) -> builder2.exchOrderId = in2.readLong());
						hasOrder = true;
						break;
					case 11:
						readers.add((builder2, in2) -> builder2.aggExchOrderId = in2.readLong());
						hasOrder = true;
						break;
					case 12:
						readers.add((builder2, in2) -> builder2.exchange = exchanges.get(in2.readShort()));
						hasExchange = true;
						break;
					case 13:
						readers.add((builder2, in2) -> builder2.conditions = conditions.get(in2.readShort()));
						hasConditions = true;
						break;
					default:// unknown type, make sure we read these bytes
						final short unknownLen = (short)len;
						readers.add((builder2, in2) -> {
							for (int i1 = 0; i1 < unknownLen; i1++)
								in2.readByte();
						});
				}
			}
			short clen;
			int n;
			fieldCount = in.readShort();
			for (int i = 0; i < fieldCount; i++) {
				short type;
				int len;
				type = in.readShort();
				len = in.readInt();
				switch (type) {
					case 1: // exchanges
						n = in.readInt();// number of entries
						for (int j = 0; j < n; j++) {
							id = in.readShort();
							clen = in.readShort();
							StringBuffer sb = new StringBuffer();
							for (int m = 0; m < clen; m++)
								sb.append(in.readChar());
							exchanges.put(id, sb.toString());
						}
						break;
					case 2: // conditions
						n = in.readInt();// number of entries
						for (int j = 0; j < n; j++) {
							id = in.readShort();
							clen = in.readShort();
							StringBuffer sb = new StringBuffer();
							for (int m = 0; m < clen; m++)
								sb.append(in.readChar());
							conditions.put(id, sb.toString());
						}
						break;
					default:
						for (int j = 0; j < len; j++)
							in.readByte(); // skip unknown section of the file
				}
			}
			long st = status.startTime;
			long et = status.endTime;
			boolean checkEOD = false;
			TradingHours.TradingTimes tt = null;
			// The session window is rolled forward first when checkBounds(0) returns 1. A file
			// lying wholly before the first session, or wholly between two sessions, returns
			// without reading records.
			if (sessionTimes != null) {
				if (sessionTimes.checkBounds(0l) == 1) {
					tt = sessionTimes.rollover(0l);
				} else tt = sessionTimes;
				if (st < tt.getSod1() && et < tt.getSod1()) {
					CommonUtil.closeQuietly((Closeable)in);
					return new ReplayResult(0, prev, tt);
				}
				if (tt.hasSession2()) {
					if (st >= tt.getEod1() && et < tt.getSod2()) {
						CommonUtil.closeQuietly((Closeable)in);
						return new ReplayResult(0, prev, tt);
					}
					// Per-tick session checks are needed only when the file does not lie wholly
					// inside one session.
					checkEOD = !((st >= tt.getSod1() && et < tt.getEod1()) || (st >= tt.getSod2() && et < tt.getEod2()));
				} else {
					checkEOD = !(st >= tt.getSod1() && et < tt.getEod1());
				}
			}
			// Per-tick range checks are needed only when the file span [st, et] does not lie
			// inside [lastTick, endTime].
			checkTime = !(st >= lastTick && et <= endTime);
			builder = new RecordBuilder();
			int idx = 0;
			try {
				// Fast path without the range check; like the other loop, it ends through the EOF
				// exception.
				if (!checkTime) { // skip the time check for the rest of the records

					while (true) {
						for (FieldReader field : readers)
							field.read(builder, in);

						if (checkEOD) {
							// State 1 means the tick is past the current window, so the window
							// rolls forward and is checked again; only ticks in state 0 are
							// played.
							int state = tt.checkBounds(builder.time);
							if (state == 1) {
								tt = tt.rollover(builder.time);
								state = tt.checkBounds(builder.time);
							}
							if (state == 0) {
								prev = builder.build(prevTick, hasPrice, hasVolume, hasRange, hasBidAsk, hasOrder, hasExchange, hasAskTick, hasConditions);
								// Sequence numbers rise for ticks that share a timestamp and reset
								// on a new timestamp.
								if (prevTick == null || prevTick.getTime() != prev.getTime())
									idx = 0;
								else idx++;
								prev.setTicker(contract);
								prev.setSequence(idx);
								operation.onTick(prev);
								prevTick = prev;
							}
						} else {
							prev = builder.build(prevTick, hasPrice, hasVolume, hasRange, hasBidAsk, hasOrder, hasExchange, hasAskTick, hasConditions);
							if (prevTick == null || prevTick.getTime() != prev.getTime())
								idx = 0;
							else idx++;
							prev.setSequence(idx);
							prev.setTicker(contract);
							operation.onTick(prev);
							prevTick = prev;
						}
					}
				}

				while (true) {
					for (FieldReader field : readers)
						field.read(builder, in);

					if (checkEOD) {
						int state = tt.checkBounds(builder.time);
						if (state == 1) {
							tt = tt.rollover(builder.time);
							state = tt.checkBounds(builder.time);
						}
						if (state != 0 || builder.time < lastTick || builder.time > endTime) continue;
						prev = builder.build(prevTick, hasPrice, hasVolume, hasRange, hasBidAsk, hasOrder, hasExchange, hasAskTick, hasConditions);
						if (prevTick == null || prevTick.getTime() != prev.getTime())
							idx = 0;
						else idx++;
						prev.setSequence(idx);
						prev.setTicker(contract);
						operation.onTick(prev);
						prevTick = prev;
					} else {
						if (builder.time < lastTick || builder.time > endTime) continue;
						prev = builder.build(prevTick, hasPrice, hasVolume, hasRange, hasBidAsk, hasOrder, hasExchange, hasAskTick, hasConditions);
						prev.setTicker(contract);
						if (prevTick == null || prevTick.getTime() != prev.getTime())
							idx = 0;
						else idx++;
						prev.setSequence(idx);
						operation.onTick(prev);
						prevTick = prev;
					}
				}
			} catch (IOException exc) {
				// End of file arrives here; the stream is closed in finally.
				return new ReplayResult(fastForward, prev, tt);
			} finally {
				CommonUtil.closeQuietly((Closeable)in);
			}
		} catch (Throwable undeclared) {
			// rethrow passes any other throwable on unchanged without a throws clause.
			throw rethrow(undeclared);
		}
	}

  /**
   * Replays one hourly tick file through tp between startTime and endTime. Delegated files go to
   * readTickStream. Older files are read as fixed records, each followed by the next record's time
   * as an int offset from the file start, until a time passes endTime or the file ends.
   */
  static ReplayResult readTicks(LiveTicker ticker, TickOperation tp, TradingHours.TradingTimes times, long startTime, long endTime, QuoteTick lastTick, File file) {
    if (!file.exists()) return new ReplayResult(0L, lastTick, times);

    long fileStart = 0;
    try {
      if (file.getName().toLowerCase().endsWith(".tick_data")) {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        BarFileStatus status = openHeader(in, file);
        if (!status.valid) {
          CommonUtil.closeQuietly((Closeable) in);
          return new ReplayResult(0L, lastTick, times);
        }
        try {
          // readTickStream closes the stream itself, and the finally below closes it again.
          if (status.format == FORMAT_DELEGATED)
            return readTickStream(ticker, tp, times, startTime, endTime, lastTick, status, in);

          boolean isSimpleFormat = true;
          if (status.format == FORMAT_EXTENDED)
            isSimpleFormat = false;

          long start = status.startTime;
          long end = status.endTime;

          // Check for no overlap.
          if (end < startTime || start > endTime) {
            return new ReplayResult(0L, lastTick, times);
          }

          long lastTime = status.startTime;
          fileStart = lastTime;
          boolean checkTimes = false;

          // Check for a trading times filter but only do filter if needed, meaning filter if the data is not fully
          // within one regular session. Data that lies completely before or between the sessions is skipped.
          if (times != null) {
            if (times.checkBounds(lastTime) == 1) {
              times = times.rollover(lastTime);
            }

            if (start < times.getSod1() && end < times.getSod1()) {
              return new ReplayResult(0L, lastTick, times);
            } else if (times.hasSession2() && start >= times.getEod1() && end < times.getSod2()) {
              return new ReplayResult(0L, lastTick, times);
            }
            boolean isWithinSession = (start >= times.getSod1() && end < times.getEod1()) ||
                    (times.hasSession2() && start >= times.getSod2() && end < times.getEod2());
            checkTimes = !isWithinSession;
          }

          // fullBar means the file span lies inside [startTime, endTime], so the records need no
          // start check; the end check stays in the loop condition.
          boolean fullBar = start >= startTime && end <= endTime;

          int sequence = 0;
          // Six loops differ by record type (1 for multi-value records, 2 for range records, any
          // other value for trade ticks) and by whether the start check is needed. Each reads the
          // whole record before filtering so the stream stays aligned.
          if (status.dataType == 1 && fullBar) {
            while (lastTime <= endTime) {
              float high;
              float low;
              float highVolume;
              float lowVolume;
              float open;
              float close;
              if (isSimpleFormat) {
                high = in.readInt();
                low = in.readFloat();
                highVolume = in.readFloat();
                lowVolume = in.readInt();
                open = in.readFloat();
                close = in.readInt();
              } else {
                high = in.readFloat();
                low = in.readFloat();
                highVolume = in.readFloat();
                lowVolume = in.readFloat();
                open = in.readFloat();
                close = in.readFloat();
              }
              if (checkTimes) {
                int value = times.checkBounds(lastTime);
                if (value == 1) {
                  times = times.rollover(lastTime);
                  value = times.checkBounds(lastTime);
                }
                if (value == 0) {
                  lastTick = BarFactory.createMulti(low, high, open, close, highVolume, lowVolume, lastTime);
                  lastTick.setTicker(ticker);
                  lastTick.setSequence(sequence);
                  tp.onTick(lastTick);
                }
              } else {
                lastTick = BarFactory.createMulti(low, high, open, close, highVolume, lowVolume, lastTime);
                lastTick.setTicker(ticker);
                lastTick.setSequence(sequence);
                tp.onTick(lastTick);
              }
              lastTime = start + in.readInt();
              // The next record's time is read last; a record whose time equals the previous
              // tick's continues the sequence count.
              if (lastTick != null && lastTime == lastTick.getTime()) sequence++;
              else sequence = 0;
            }
          } else if (status.dataType == 1) {
            while (lastTime <= endTime) {
              float high;
              float low;
              float highVolume;
              float lowVolume;
              float open;
              float close;
              if (isSimpleFormat) {
                high = in.readInt();
                low = in.readFloat();
                highVolume = in.readFloat();
                lowVolume = in.readInt();
                open = in.readFloat();
                close = in.readInt();
              } else {
                high = in.readFloat();
                low = in.readFloat();
                highVolume = in.readFloat();
                lowVolume = in.readFloat();
                open = in.readFloat();
                close = in.readFloat();
              }
              if (checkTimes) {
                int value = times.checkBounds(lastTime);
                if (value == 1) {
                  times = times.rollover(lastTime);
                  value = times.checkBounds(lastTime);
                }
                if (value == 0 && lastTime >= startTime) {
                  lastTick = BarFactory.createMulti(low, high, open, close, highVolume, lowVolume, lastTime);
                  lastTick.setTicker(ticker);
                  lastTick.setSequence(sequence);
                  tp.onTick(lastTick);
                }
              } else if (lastTime >= startTime) {
                lastTick = BarFactory.createMulti(low, high, open, close, highVolume, lowVolume, lastTime);
                lastTick.setTicker(ticker);
                lastTick.setSequence(sequence);
                tp.onTick(lastTick);
              }
              lastTime = start + in.readInt();
              if (lastTick != null && lastTime == lastTick.getTime()) sequence++;
              else sequence = 0;
            }
          } else if (status.dataType == 2 && fullBar) {
            while (lastTime <= endTime) {
              float high;
              float low;
              float close;
              float open;
              if (isSimpleFormat) {
                high = in.readInt();
                low = in.readFloat();
                close = in.readFloat();
                open = in.readFloat();
              } else {
                high = in.readFloat();
                low = in.readFloat();
                close = in.readFloat();
                open = in.readFloat();
              }
              if (checkTimes) {
                int value = times.checkBounds(lastTime);
                if (value == 1) {
                  times = times.rollover(lastTime);
                  value = times.checkBounds(lastTime);
                }
                if (value == 0) {
                  lastTick = BarFactory.createRange(low, high, open, close, lastTime);
                  lastTick.setTicker(ticker);
                  lastTick.setSequence(sequence);
                  tp.onTick(lastTick);
                }
              } else {
                lastTick = BarFactory.createRange(low, high, open, close, lastTime);
                lastTick.setTicker(ticker);
                lastTick.setSequence(sequence);
                tp.onTick(lastTick);
              }
              lastTime = start + in.readInt();
              if (lastTick != null && lastTime == lastTick.getTime()) sequence++;
              else sequence = 0;
            }
          } else if (status.dataType == 2) {
            while (lastTime <= endTime) {
              float high;
              float low;
              float close;
              float open;
              if (isSimpleFormat) {
                high = in.readInt();
                low = in.readFloat();
                close = in.readFloat();
                open = in.readFloat();
              } else {
                high = in.readFloat();
                low = in.readFloat();
                close = in.readFloat();
                open = in.readFloat();
              }
              if (checkTimes) {
                int value = times.checkBounds(lastTime);
                if (value == 1) {
                  times = times.rollover(lastTime);
                  value = times.checkBounds(lastTime);
                }
                if (value == 0 && lastTime >= startTime) {
                  lastTick = BarFactory.createRange(low, high, open, close, lastTime);
                  lastTick.setTicker(ticker);
                  lastTick.setSequence(sequence);
                  tp.onTick(lastTick);
                }
              } else if (lastTime >= startTime) {
                lastTick = BarFactory.createRange(low, high, open, close, lastTime);
                lastTick.setTicker(ticker);
                lastTick.setSequence(sequence);
                tp.onTick(lastTick);
              }
              lastTime = start + in.readInt();
              if (lastTick != null && lastTime == lastTick.getTime()) sequence++;
              else sequence = 0;
            }
          } else if (fullBar) {
            while (lastTime <= endTime) {
              float volume;
              float price;
              if (isSimpleFormat) {
                volume = in.readInt();
                price = in.readFloat();
              } else {
                volume = in.readFloat();
                price = in.readFloat();
              }
              if (checkTimes) {
                int value = times.checkBounds(lastTime);
                if (value == 1) {
                  times = times.rollover(lastTime);
                  value = times.checkBounds(lastTime);
                }
                if (value == 0) {
                  QuoteTick tick = BarFactory.createTickBar(price, volume, lastTime);
                  // Trade ticks take their tick direction from the previous tick played.
                  tick.copyTickDirection(lastTick);
                  lastTick = tick;
                  lastTick.setTicker(ticker);
                  lastTick.setSequence(sequence);
                  tp.onTick(lastTick);
                }
              } else {
                QuoteTick tick = BarFactory.createTickBar(price, volume, lastTime);
                tick.copyTickDirection(lastTick);
                lastTick = tick;
                lastTick.setTicker(ticker);
                lastTick.setSequence(sequence);
                tp.onTick(lastTick);
              }
              lastTime = start + in.readInt();
              if (lastTick != null && lastTime == lastTick.getTime()) sequence++;
              else sequence = 0;
            }
          } else {
            while (lastTime <= endTime) {
              float volume;
              float price;
              if (isSimpleFormat) {
                volume = in.readInt();
                price = in.readFloat();
              } else {
                volume = in.readFloat();
                price = in.readFloat();
              }
              if (checkTimes) {
                int value = times.checkBounds(lastTime);
                if (value == 1) {
                  times = times.rollover(lastTime);
                  value = times.checkBounds(lastTime);
                }
                if (value == 0 && lastTime >= startTime) {
                  QuoteTick tick = BarFactory.createTickBar(price, volume, lastTime);
                  tick.copyTickDirection(lastTick);
                  lastTick = tick;
                  lastTick.setTicker(ticker);
                  lastTick.setSequence(sequence);
                  tp.onTick(lastTick);
                }
              } else if (lastTime >= startTime) {
                QuoteTick tick = BarFactory.createTickBar(price, volume, lastTime);
                tick.copyTickDirection(lastTick);
                lastTick = tick;
                lastTick.setTicker(ticker);
                lastTick.setSequence(sequence);
                tp.onTick(lastTick);
              }
              lastTime = start + in.readInt();
              if (lastTick != null && lastTime == lastTick.getTime()) sequence++;
              else sequence = 0;
            }
          }
        } catch (IOException e) {
          // Reading stops at the end of the available data.
        } finally {
          CommonUtil.closeQuietly((Closeable) in);
        }
      }
      // fileStart is 0 for files that are not tick files and otherwise the header start.
      return new ReplayResult(fileStart, lastTick, times);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return new ReplayResult(fileStart, lastTick, times);
  }

  /**
   * With a null instrument, resets the root folder, makes sure a folder exists for each distinct
   * service type among the connection providers, and clears the shared caches. With an instrument,
   * makes sure its folder exists and removes its limit, earliest-time, delay and bar-count entries
   * for each stored period, for both flag values.
   */
  static void clearCache(MWInstrument inst) {
    synchronized(logger) {
      logger.clear();
    }

    if(inst==null) {
      List<Enums.ServiceType> types = new ArrayList<Enums.ServiceType>();
      // null is listed first so getServiceDirName(null) also gets a folder; contains keeps service
      // types from repeating.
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
      CommonUtil.ensureDirectory(getDataDir2(inst));

      synchronized(fileHeaderCache) {
        // Every stored period plus daily; each key is removed from all four maps under the
        // fileHeaderCache monitor.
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

  /**
   * Replaces stored bars with the given ones. It loads every file period the bars touch, swaps
   * stored bars that compare equal for the new ones in a TreeSet ordered by Bar2's natural order,
   * and force-writes the whole range back. Only sizes 1, 5, 30, 120 and 1440 are accepted, and the
   * first bar decides the size for all of them.
   */
  public static void updateBars2(MWInstrument inst, List<Bar2> bars, boolean rth) {
    if(CommonUtil.isEmpty(bars)) return;
    final Bar2 b2 = bars.get(0);
    final int barSize2 = b2.getBarSize().getIntervalMinutes();

    if(!CommonUtil.isOneOf(barSize2, 1440, 120, 30, 5, 1)) {
      CommonUtil.logger.warning("HistData::updateBars() invalid bar size: "+barSize2);
      return;
    }
    synchronized(getInstrumentKey(inst, barSize2, rth)) {
      long start = getPeriodStart(barSize2, b2.getStartTime());
      long end = getPeriodEnd(barSize2, bars.get(bars.size()-1).getStartTime());

      List<Bar2> allBars = new ArrayList<Bar2>();
      File dir = getDataDir2(inst);
      while(start<end) {
        File file = getDataFile(dir, inst, barSize2, start, rth);
        if(file.exists()) loadBars(inst, allBars, file);
        start = getPeriodEnd(barSize2, start);
      }
      TreeSet<Bar2> allBarsSet = new TreeSet<Bar2>(allBars);
      // removeAll followed by addAll makes the new bars replace stored bars that compare equal;
      // TreeSet.addAll alone would keep the old ones.
      allBarsSet.removeAll(bars);
      allBarsSet.addAll(bars);
      allBars = new ArrayList<Bar2>(allBarsSet);
      // forceWrite=true rewrites each file even when its header already covers the range.
      writeBarsForRange(inst, allBars, barSize2, allBars.get(0).getStartTime(), allBars.get(allBars.size()-1).getEndTime(), true, rth);
    }
  }

  /**
   * Removes the given bars from the stored files: it loads every period they touch, removes
   * matching bars and force-writes what remains. When nothing remains, nothing is written.
   */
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
      File dir = getDataDir2(inst);
      while(start<end) {
        File file = getDataFile(dir, inst, barSize2, start, rth);
        if(file.exists()) loadBars(inst, allBars, file);
        start = getPeriodEnd(barSize2, start);
      }
      TreeSet<Bar2> allBarsSet = new TreeSet<Bar2>(allBars);
      allBarsSet.removeAll(bars);
      allBars = new ArrayList<Bar2>(allBarsSet);
      if(CommonUtil.isEmpty(allBars)) return;
      writeBarsForRange(inst, allBars, barSize2, b2.getStartTime(), allBars.get(allBars.size()-1).getEndTime(), true, rth);
    }
  }

  /** Loads new bars from the local data sources of the given instrument. */
  static void loadLocalData2(MWInstrument inst, int barSize) {
    DataSourceList list = getInstrumentCache(inst);
    if(list==null) return;
    HistDataSource spec = null;
    // Only the first source with the requested bar size is checked; if its file is not newer than
    // the timestamp recorded for this size, the method stops.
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
    // Otherwise the first bar source whose file is newer than that timestamp is used, and its bars
    // are aggregated below.
    if(spec==null) {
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
    // Sources of type "MS" are read with TimeFormat.readEldeRioBars, using the roll offset and
    // first bar index. All other sources are read as CSV in the source's time zone, or the default
    // zone when none is set.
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
      // Data coarser than requested is dropped. Finer data is aggregated only when barSize is a
      // whole multiple of it: 5-minute into 30-minute works (30 = 6 × 5), 7-minute into 30-minute
      // does not.
      if(barSize2>barSize) {
        bars = new ArrayList<Bar2>();
      }
      else if(barSize2<barSize) {
        // Aggregate the data to a bar size which is a multiple of the file's bar size
        if(!CommonUtil.isMultiple(barSize, barSize2)) bars = new ArrayList<Bar2>();
        else bars = TimeFormat.aggregateBars(bars, barSize2, barSize, false, inst, inst.getTradingHours(), AccountService.getCurrentTime());
      }
    }
    // importData2's last argument becomes isDelegated for the file name. The second call with
    // false therefore writes the same daily bars under the extended-hours name where that applies.
    synchronized(getInstrumentKey(inst, barSize, false)) {
      importData2(inst, bars, false, true);
      if(barSize==1440 && AccountService.hasDailyLoad(inst)) importData2(inst, bars, false, false);
    }
  }

  /** Writes the given ticks to the hourly tick files, starting at the hour of the given time. */
  public static void importBarsInRange(MWInstrument inst, List<QuoteTick> data, long fromTime, boolean rth) {
    if(CommonUtil.isEmpty(data)) return;
    long lastTime = data.get(data.size()-1).getTime();
    long startHour = CommonUtil.truncateToHour(fromTime);
    long historyStart = CommonUtil.truncateToHour(lastTime);
    // startHour is the first hour to write and historyStart the exclusive end. For example, with
    // fromTime 10:20, data from 10:25 and a last tick at 12:40, only the 11:00 hour is written.
    // With fromTime 10:00 and a last tick at 10:40, the 10:00 hour is written.
    if(startHour<fromTime && data.get(0).getTime()>startHour) {
      startHour+=3600000L;
    }
    if(historyStart<=startHour && lastTime>startHour) historyStart+=3600000L;
    if(startHour>=historyStart) return;
    synchronized(getInstrumentKey(inst, 0, false)) {
      for(long hour=startHour; hour<historyStart; hour+=3600000L) {
        // The rth argument is passed inverted as writeTicks2's complete flag.
        writeTicks2(inst, data, getDataDir2(inst), hour, !rth);
      }
      // Pulls the tick history limit back to the first tick when a limit is known and is later
      // than it.
      long earliest = resolveEarliestTime(null, inst, 0, false);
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

    // Ticks outside trading hours are removed from the caller's own list.
    for(QuoteTick tick : new ArrayList<QuoteTick>(data)) {
      if(!inst.isInsideTradingHours(tick.getTime(), false)) data.remove(tick);
    }
    if(CommonUtil.isEmpty(data)) return;

    synchronized(getInstrumentKey(inst, 0, false)) {
      long rangeStart = data.get(0).getTime();
      long rangeEnd = data.get(data.size()-1).getTime();
      // Batches reaching more than ten hours (36000000 ms) before or after the current time are
      // ignored.
      if(rangeStart<AccountService.getCurrentTime()-36000000L) return;
      if(rangeEnd>AccountService.getCurrentTime()+36000000L) return;
      long startTime = CommonUtil.truncateToHour(rangeStart);
      // Exclusive hour bound: the hour after the last tick, or the last tick's own time when it
      // falls exactly on the hour.
      long prevFile = CommonUtil.truncateToHour(rangeEnd);
      if(prevFile<rangeEnd) prevFile=prevFile+3600000L;
      // maxGap is 10 seconds; at most 10 hour files are written per call.
      int maxGap = 10000;
      int limit = 10;
      File dir = getDataDir2(inst);
      File fln = new File(dir, startTime+".tick_data");
      BarFileStatus status = openHeaderFile(fln);
      int count = 0;
      // When the first hour has no valid file, that hour is skipped if the batch starts more than
      // 10 s into it, if prevTime is not positive, or if prevTime lies after the hour start.
      if(!status.valid) {
        if(rangeStart-startTime>maxGap || prevTime<=0 || prevTime>startTime) startTime+=3600000L;
        if(startTime==prevFile) return;
        for(long fileTime = startTime; fileTime<prevFile; fileTime+=3600000L) {
          count++;
          if(count>limit) break;
          // isPrev becomes the complete flag. Hours two or more before the end bound are complete,
          // and the last hour never is. For example, with a last tick at 12:40 the 12:00 file is
          // written incomplete and earlier hours complete.
          boolean isPrev = fileTime<prevFile-3600000L && rangeEnd>=prevFile-3600000L;
          if(fileTime<prevFile-7200000L) isPrev = true;
          writeTicks2(inst, data, dir, fileTime, isPrev);
        }
        return;
      }
      // With a valid file, a jump of more than 10 s past its last stored tick skips the first
      // hour. An hour is written only when the stored data ends more than a second before the
      // batch's last tick.
      if(rangeStart-status.lastTimestamp>maxGap) startTime+=3600000L;
      for(long fileTime = startTime; fileTime<prevFile; fileTime+=3600000L) {
        count++;
        if(count>limit) break;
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
    // Bars with any other size are refused with a warning; the first bar decides the size for the
    // whole list.
    if(CommonUtil.isEmpty(bars)) return;
    Bar2 b2 = bars.get(0);
    int barSize2 = b2.getBarSize().getIntervalMinutes();
    if(!CommonUtil.isOneOf(barSize2, 1440, 120, 30, 5, 1)) {
      CommonUtil.logger.warning("HistData::importData() invalid bar size: "+barSize2);
      return;
    }
    // Sort the bars if they are in reverse order
    if(bars.get(bars.size()-1).getEndTime()<b2.getStartTime()) Collections.sort(bars);
    // writeBarsForRange gets rth as forceWrite and diskOnly as isDelegated, and diskOnly also goes
    // into the lock key.
    synchronized(getInstrumentKey(inst, barSize2, diskOnly)) {
      writeBarsForRange(inst, bars, barSize2, b2.getStartTime(), bars.get(bars.size()-1).getEndTime(), rth, diskOnly);
      long earliest = resolveEarliestTime(null, inst, barSize2, false);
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

  /**
   * Tick history limit, that is bar size 0 with the session filter off.
   */
  public static long getEarliestBarTime(MWInstrument inst) {
    return resolveEarliestTime(null, inst, 0, false);
  }

  public static long getEarliestTime(MWInstrument inst, int barSize, boolean rth) {
    return resolveEarliestTime(null, inst, barSize, rth);
  }

  /**
   * Returns the earliest time data may be requested from, or -1 when it is unknown. Futures with
   * continuous contracts and a roll method other than none get a fixed look-back from now:
   * 1577880000000 ms (50 years of 365.25 days) for isBarChart instruments or periods of a day or
   * more, and 631152000000 ms (20 years) otherwise. Everything else uses getCachedLimit.
   */
  public static long resolveEarliestTime(DataFeed feed, MWInstrument inst, int barSize, boolean rth) {
    if(barSize<0) barSize=0;
    int period = TimeFormat.getBarPeriod(barSize, inst, rth);
    if(period>0 && !SymbolUtil.isCustomSymbol(inst) && inst.isFuture() && inst.supportsContinuousContracts()) {
      // A roll method is applied, so the history reaches back a fixed span
      RollSettings settings = inst.getRollSettings(feed==null ? null : feed.getKey());
      if(!CommonUtil.isOneOf(settings==null ? null : settings.getRollMethod(), null, Enums.RollMethod.NONE)) {
        if(inst.isBarChart()) {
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
      // Without an entry for this size, the first cached limit among the larger sizes 1, 5, 30 and
      // 120 is borrowed; for example, a tick request with no limit takes the 1-minute limit if one
      // is cached.
      int limits[] = { 1, 5, 30, 120 };
      for(int b : limits) {
        if(b>barSize) {
          time = (Long)fileHeaderCache.get(AccountService.getBarKey(inst, b, rth));
          if(time!=null) break;
        }
      }
      // With an active service only cached limits count, and -1 means none; without one, the files
      // decide.
      Service s = AccountService.getServiceFor(inst);
      if(s!=null && s.isActive()) {
        return time==null ? -1 : time;
      }
      // No active service, so read the earliest time from the data files
      return getFileEarliest(inst, barSize, rth);
    }
  }

  /** Sets the history limit for this instrument and bar size */
  public static void setHistoryLimit2(MWInstrument inst, int barSize, long time, boolean rth) {
    // A negative size is treated as ticks, and the size is mapped to its stored period before the
    // key is built.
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
    // A limit earlier than the earliest stored data is raised to it. For ticks, files starting at
    // least an hour before the raised limit are deleted in start order, stopping at the first file
    // that does not.
    long earliest = getFileEarliest(inst, period, rth);
    if(time<earliest) {
      CommonUtil.logger.info("HistData::setHistoryLimit() adjusting limit: "+CommonUtil.formatTimestamp(time)+" earliest: "+CommonUtil.formatTimestamp(earliest));
      time = earliest;
      if(period==0) {
        // Delete the tick files that lie before the new limit
        for(File file : (List<File>)getDataFiles2(inst, barSize, rth)) {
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
      // -1 is stored as null, which getCachedLimit treats as no limit; barsWriting marks the
      // limits for saving.
      fileHeaderCache.put(key, time==-1 ? null : time);
      barsWriting = true;
    }
  }

  /**
   * Earliest stored time for the key, taken from the header of the first valid file in start order
   * and then cached; -1 when no file has one.
   */
  private static long getFileEarliest(MWInstrument inst, int barSize, boolean rth) {
    int period = TimeFormat.getBarPeriod(barSize, inst, rth);
    String key = AccountService.getBarKey(inst, period, rth);
    synchronized(earliestTimes) {
      Long time = (Long)earliestTimes.get(key);
      if(time!=null) return time;
    }
    // This method is relatively expensive so every timestamp is cached
    List<File> dataFileList = listDataFiles(getDataDir2(inst), inst, barSize, rth);
    if(CommonUtil.isEmpty(dataFileList)) return -1;
    for(File file : dataFileList) {
      BarFileStatus status = openHeaderFile(file);
      if(!status.valid) continue;
      // Files whose header has no earliest time (-1) are passed over.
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
    // A stored earliest time that is already earlier wins, and nothing is cached.
    long earliest = getFileEarliest(inst, barSize, rth);
    if(earliest!=-1 && earliest<earliestTime) return;
    String key = AccountService.getBarKey(inst, barSize, rth);
    synchronized(earliestTimes) {
      earliestTimes.put(key, earliestTime);
    }
  }

  /**
   * Local data sources registered for the instrument, or null.
   */
  private static DataSourceList getInstrumentCache(MWInstrument inst) {
    return (DataSourceList)cache.get(inst.getKey());
  }

  /** Add a specific file to the cache for a contract. */
  public static void addBarFile(MWInstrument inst, HistDataSource spec) {
    if(inst==null || spec==null) return;
    DataSourceList list = (DataSourceList)cache.get(inst.getKey());
    // The listener is attached once, when the instrument's first source is added.
    if(list==null) {
      list = new DataSourceList();
      cache.put(inst.getKey(), list);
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
      // The deadline is now + 120000 ms; setHistoryLimit2 returns early until then and removes the
      // entry afterwards.
      pathCache.put(AccountService.getBarKey(inst, barSize, rth), AccountService.getCurrentTime()+120000);
    }
  }

  /**
   * Reads history limits from historical_limits.json into fileHeaderCache, replacing its contents,
   * and local sources from local_data.json into cache, attaching the listener to each instrument
   * that resolves. A parse error prints the stack and the raw text and keeps what was loaded up to
   * that point.
   */
  public static void loadCaches()
  {
    File dir = new File(Workspace.getWorkingDir(), "historical_data");
    if (!dir.exists())
      dir.mkdirs();

    File f = new File(dir, "historical_limits.json");
    if (f.exists())
    {
      String data = CommonUtil.readFile(f);
      if (!CommonUtil.isBlank(data))
      {
        try
        {
          JSONArray array = new JSONArray(data);
          synchronized (fileHeaderCache)
          {
            fileHeaderCache.clear();
            for (JSONObject obj : (List<JSONObject>)array.asObjList())
            {
              String key = obj.str("key");
              long date = obj.getLong("ts");
              if (date == 0L)
                CommonUtil.logger.warning("readHistoryLimits() limit is 0! " + key);
              fileHeaderCache.put(key, date);
            }
          }
          // Freshly loaded limits do not need to be written back.
          barsWriting = false;
        }
        catch (Exception e)
        {
          e.printStackTrace();
          System.err.println(data);
        }
      }
    }

    f = new File(AccountService.getSettings().getConfigDir(), "local_data.json");
    if (f.exists())
    {
      String data = CommonUtil.readFile(f);
      if (!CommonUtil.isBlank(data))
      {
        try
        {
          JSONArray array = new JSONArray(data);
          cache.clear();
          for (JSONObject obj : (List<JSONObject>)array.asObjList())
          {
            // Stored keys go through MWInstrument.convertKey before use, so keys saved in an older
            // form still match.
            String symbol = MWInstrument.convertKey(obj.str("key"));
            JSONObject dataObj = obj.obj("data");
            if (dataObj == null) continue;
            cache.put(symbol, new DataSourceList(dataObj));
            MWInstrument i = MWInstrument.resolveFromKey(symbol);
            if (i != null)
              i.addListener(instrumentListener);
          }
          dataLoaded = false;
        }
        catch (Exception e)
        {
          e.printStackTrace();
          System.err.println(data);
        }
      }
    }
  }

  /**
   * Writes history limits when barsWriting is set and local sources when dataLoaded is set. Only
   * dataLoaded is cleared here.
   */
  public static void saveCaches()
  {
    JsonSerializable jb = new JsonBuilder();
    if (barsWriting)
    {
      File dir = new File(Workspace.getWorkingDir(), "historical_data");
      if (!dir.exists())
        dir.mkdirs();
      List<String> arr = new ArrayList();
      synchronized (fileHeaderCache)
      {
        for (String key : (Set<String>)fileHeaderCache.keySet())
        {
          Long d = (Long)fileHeaderCache.get(key);
          // only limits at least 28 days old are written
          if ((d == null) || (d.longValue() > AccountService.currentTime() - 2419200000L))
            continue;
          // Each limit becomes a JSON object with "key" and "ts", the fields loadCaches reads
          // back.
          arr.add(jb.joinJsonObjectFields(new String[] { jb.quotedNameValue("key", key), jb.nameValue("ts", d) }));
        }
      }

      CommonUtil.writeFile(new File(dir, "historical_limits.json"), jb.collectionToJsonArray(arr));
    }
    if (dataLoaded)
    {
      List<String> arr = new ArrayList();
      synchronized (cache)
      {
        for (String key : (Set<String>)cache.keySet())
          arr.add(jb.joinJsonObjectFields(new String[] { jb.quotedNameValue("key", key), jb.jsonableNameValue("data", (JsonSerializable)cache.get(key)) }));
      }
      CommonUtil.writeFile(new File(AccountService.getSettings().getConfigDir(), "local_data.json"), jb.collectionToJsonArray(arr));
      dataLoaded = false;
    }
  }

  /**
   * For instruments with historical bid/ask data, returns the average high-low range of the newest
   * 100 bars in whole ticks and caches it per instrument. It uses the first size, in the order
   * 1440, 120, 30, 5, 1, whose files hold at least 100 bars, and returns 0 otherwise. For example,
   * an average range of 2.5 with a minimum tick of 0.25 gives 10.
   */
  public static int getBidAskBarCount(MWInstrument instrument)
  {
    if ((instrument == null) || (!instrument.hasHistoricalBidAskData())) return 0;
    synchronized (barCache)
    {
      Integer i = (Integer)barCache.get(instrument.getKey());
      if (i != null)
        return i.intValue();
      File dir = getDataDir2(instrument);
      for (int bs : new int[] { 1440, 120, 30, 5, 1 })
      {
        List<File> files = listDataFiles(dir, instrument, bs, true);
        if (!CommonUtil.isEmpty(files))
        {
          List<Bar2> bars = new ArrayList();
          // newest files first, until at least 100 bars are loaded
          Collections.reverse(files);
          for (File f : files)
          {
            ArrayList<Bar2> temp = new ArrayList();
            loadBars(instrument, temp, f);
            // Each older file's bars go in front, which keeps the list in time order.
            bars.addAll(0, temp);
            if (bars.size() >= 100)
              break;
          }
          if (bars.size() >= 100)
          {
            // average range of the last 100 bars, in ticks
            float sum = 0.0F;
            int count = 0;
            // Runs over exactly the last 100 bars, from index size-1 down to size-100.
            for (int j = bars.size() - 1; j > bars.size() - 101; j--)
            {
              Bar2 b = (Bar2)bars.get(j);
              sum += b.getHigh() - b.getLow();
              count++;
            }
            i = Integer.valueOf((int)(sum / count / instrument.getMinTick()));
            barCache.put(instrument.getKey(), i);
            return i.intValue();
          }
        }
      }
      return 0;
    }
  }

  /**
   * Loads at least barCount bars ending at end. It first reads the span TimeFormat estimates, then
   * earlier windows of at least two days each merged in front, until the count is met, the history
   * limit is reached, more than ten extra rounds have run or the end stops moving. The result is
   * flagged when fewer bars than requested were found.
   */
  public static BarResult getBarsByCount2(SeriesRequest request, long end, int barCount)
  {
    MWInstrument instrument = request.getDataInstrument();
    int bs = request.getIntervalMinutes();
    boolean rth = request.isContinuous();
    DataFeed feed = request.getFeed();
    if (end <= resolveEarliestTime(feed, instrument, bs, rth))
      return new BarResult();
    Service s = AccountService.getService(instrument);
    boolean isActive = (s != null) && (s.isActive());
    CommonUtil.logger.info("HistData::getBarsByCount() " + instrument.getKey() + " end: " + CommonUtil.formatTime(end) + " bars: " + barCount + " barSize: " + bs + " rth: " + rth);
    // An end within one bar of now is moved to now.
    if (AccountService.currentTime() - end < bs * 60000L)
      end = AccountService.currentTime();
    long start = TimeFormat.getStartForBars(instrument, end, barCount, bs, rth);
    int tries = 0;

    BarResult result = getBarsByRange(request, start, end);
    if ((request.isIncludeExtended()) || (result.hasError()))
      return result;
    List<Bar2> bars = result.getBars();
    if (bars.size() < barCount)
    {
      // step back further in time until enough bars are found
      long start2 = TimeFormat.getStartForBars(instrument, start, barCount - bars.size(), bs, rth);
      // Each step back covers at least 172800000 ms (two days) and never goes past the earliest
      // allowed time.
      if (start - start2 < 172800000L)
        start2 = start - 172800000L;
      if (start2 < resolveEarliestTime(feed, instrument, bs, rth))
        start2 = resolveEarliestTime(feed, instrument, bs, rth);
      if (start2 >= start) return result;
      long trackEnd = -1L;
      while ((start2 >= resolveEarliestTime(feed, instrument, bs, rth)) && (bars.size() < barCount))
      {
        end = CommonUtil.isEmpty(bars) ? end : bars.get(0).getStartTime();

        // When the window end has not moved after more than four rounds, the bars found so far are
        // returned with a warning.
        if ((end == trackEnd) && (tries > 4))
        {
          CommonUtil.logger.warning("HistData::getBarsByCount() end time has not changed! " + instrument.getKey() + " bs: " + bs + " rth: " + rth + " historical limit: " + getHistoricalLimitText(instrument, bs, rth));
          return new BarResult(bars);
        }
        trackEnd = end;

        BarResult result2 = getBarsByRange(request, start2, end);
        if (!CommonUtil.isEmpty(result2.getBars()))
        {
          bars = TimeFormat.mergeBars(result2.getBars(), bars);
        }
        else if ((!isActive) && (!instrument.isLocalDataOnly()))
        {
          break;
        }

        if (request.isIncludeExtended())
          return new BarResult(bars);
        if (result2.hasError())
          return new BarResult(bars, result2.getTitle(), result2.getMessage());
        tries++;
        if (tries > 10)
          break;
        long start3 = TimeFormat.getStartForBars(instrument, start2, barCount - bars.size(), bs, rth);
        if (start2 - start3 < 172800000L)
          start3 = start2 - 172800000L;
        if (start3 < resolveEarliestTime(feed, instrument, bs, rth))
          start3 = resolveEarliestTime(feed, instrument, bs, rth);
        // When the earliest allowed time stops further steps back, the bars are returned with the
        // flag set.
        if (start3 >= start2) {
          return new BarResult(bars, true);
        }
        start2 = start3;
      }
    }
    return new BarResult(bars, bars.size() < barCount);
  }

  private static String getHistoricalLimitText(MWInstrument instrument, int bs, boolean rth)
  {
    long d = resolveEarliestTime(null, instrument, bs, rth);
    if (d == -1L)
      return "";
    return CommonUtil.formatTime(d);
  }

  /**
   * Roll stitching applies when the request has a roll method other than NONE and the series is
   * either custom continuous or its active contract is a resolved future that supports continuous
   * contracts.
   */
  private static boolean isRollRequired(SeriesRequest request)
  {
    RollMethod rm = request.getRollMethod2();
    if ((rm == null) || (rm == RollMethod.NONE))
      return false;
    MWInstrument instrument = request.getDataInstrument();
    if (instrument.isCustomContinuous()) return true;
    MWInstrument i = instrument.getActiveContract();
    if (!SymbolUtil.isUnresolved(i) && (i.isFuture()))
      return i.supportsContinuousContracts();
    return false;
  }

  /**
   * Collects the bars from getBarsWithRoll into a list; a null result means there was no error.
   */
  public static BarResult getBarsByRange(SeriesRequest request, long start, long end)
  {
    List bars = new ArrayList(1000);
    ContinuousResult result = getBarsWithRoll(request, start, end, bar -> bars.add((Bar2)bar));
    if (result == null)
      return new BarResult(bars);
    return new BarResult(bars, result.title, result.message);
  }

  private static ContinuousResult errorResult(String title, String msg)
  {
    return new ContinuousResult(title, msg);
  }

  /**
   * Maps known MWException codes to localized title and message pairs. Other MWExceptions keep
   * their own id and message, and any other exception prints a stack trace and uses the
   * unexpected-error title.
   */
  private static ContinuousResult toErrorResult(Exception e)
  {
    if ((e instanceof MWException))
    {
      MWException me = (MWException)e;
      if (me.isError(ErrorCodes.E_IB_PACING_VIOLATION))
        return errorResult(Messages.get("TITLE_PACING_VIOLATION"), Messages.get("MSG_PACING_VIOLATION"));
      if (me.isError(ErrorCodes.E_IB_NO_MARKET_DATA_PERMISSION))
        return errorResult(Messages.get("TITLE_PERMISSION_DENIED"), Messages.get("MSG_PERMISSION_DENIED"));
      if (me.isError(ErrorCodes.E_PRICE_HISTORY_NOT_SUPPORTED)) return errorResult(Messages.get("TITLE_NOT_SUPPORTED"), e.getMessage());
      if (me.isError(ErrorCodes.E_NO_DATA)) return errorResult(Messages.get("TITLE_NO_DATA"), e.getMessage());
      if (me.isError(ErrorCodes.E_INVALID_SYMBOL)) return errorResult(Messages.get("TITLE_INVALID_SYMBOL"), e.getMessage());
      if (me.isError(ErrorCodes.E_SYMBOL_NOT_AUTHORIZED)) return errorResult(Messages.get("TITLE_SYMBOL_NOT_AUTHORIZED"), e.getMessage());
      return errorResult(me.getErrorId(), me.getMessage());
    }

    e.printStackTrace();
    return errorResult(Messages.get("TITLE_UNEXPECTED_ERROR"), e.getMessage());
  }

  /**
   * Reads the plain series when no roll applies, otherwise stitches contracts. When the requested
   * interval differs from the effective one and is over 60 minutes, it loads at the effective
   * interval, resamples, and plays only the bars starting in [start, end).
   */
  private static ContinuousResult getBarsWithRoll(SeriesRequest request, long start, long end, BarOperation operation)
  {
    MWInstrument instrument = request.getDataInstrument();
    if (!isRollRequired(request))
      return streamBars(request, start, end, request.isContinuous(), operation);
    Object partial = null;
    List<RollDate> rollDates;
    try
    {
      rollDates = RollDates.getRollDates2(instrument, request, start);
    }
    catch (Exception e) {
      return toErrorResult(e);
    }
    // Index 0 holds the latest roll; if even that roll is before start, no roll falls inside the
    // range.
    if ((CommonUtil.isEmpty(rollDates)) || (rollDates.get(0).getDate() < start))
      return streamBars(request, start, end, request.isContinuous(), operation);

    int bs = request.getIntervalMinutes();
    int eis = request.getEffectiveInterval();
    if ((bs == eis) || (bs <= 60))
      return getContinuousBars(rollDates, request, start, end, operation);
    // load at the effective interval, then resample to the requested one
    List bars = new ArrayList(1000);
    ContinuousResult result = getContinuousBars(rollDates, new SeriesRequest(request, eis, request.isContinuous()), start, end, bar -> bars.add((Bar2)bar));
    MWInstrument i = instrument;
    if (instrument.isCustomContinuous()) {
      i = instrument.getActiveContract();
    }
    DataFeed feed = request.getFeed();
    long lastBarTime = feed == null ? AccountService.currentTime() : feed.getEndTime();
    List<Bar2> resampledBars = TimeFormat.resample(bars, eis, request.getIntervalMinutes(), request.isContinuous(), i, request.getTradingHours(), lastBarTime);
    for (Bar2 b : resampledBars)
      if ((b.getStartTime() >= start) && (b.getStartTime() < end))
        operation.onBar(b);
    return result;
  }

  /**
   * True for the same contract or for expiries less than 1209600000 ms (14 days) apart; false when
   * either is null.
   */
  private static boolean isNearExpiry(MWInstrument contract1, MWInstrument contract2)
  {
    if ((contract1 == null) || (contract2 == null)) return false;
    if ((contract1 == contract2) || (contract1.equals(contract2)))
      return true;
    return Math.abs(contract1.getExpiryEOD() - contract2.getExpiryEOD()) < 1209600000L;
  }

  /**
   * Builds a continuous series from per-contract segments. Roll dates are walked from the oldest
   * (last index) to the newest, and each segment is read up to its roll date through a
   * RollAdjustment that applies the roll's difference or ratio. The stretch after the last roll
   * comes unadjusted from the current contract.
   */
  private static ContinuousResult getContinuousBars(List<RollDate> rollDates, SeriesRequest request, long start, long end, BarOperation operation)
  {
    MWInstrument instrument = request.getDataInstrument();
    MWInstrument currentContract = instrument;
    if (instrument.isCustomContinuous()) currentContract = instrument.getActiveContract();
    ServiceType st = currentContract.getSourceType();

    // number of contracts between the last rolled-to contract and the current one
    int contractOffset = 0;
    // contractOffset counts the listed contracts between the earliest-expiring future-roll
    // contract and the current one. Each segment's contract is then moved forward that many times.
    List<MWInstrument> contracts = SymbolUtil.getContracts(instrument, st);
    if (!CommonUtil.isEmpty(contracts))
    {
      MWInstrument lastContract = currentContract;
      for (RollDate rd : rollDates)
        if ((rd.getDate() > AccountService.currentTime()) && ((lastContract == null) || (lastContract.getExpiryTime() > rd.getInstrument().getExpiryTime())) && (!isNearExpiry(lastContract, rd.getInstrument())))
          lastContract = rd.getInstrument();
      if ((!CommonUtil.equalsSafe(lastContract.getSymbol(), currentContract.getSymbol())) && (!isNearExpiry(lastContract, currentContract)))
      {
        List<MWInstrument> remContracts = new ArrayList(contracts);
        for (MWInstrument ci : contracts)
        {
          if (CommonUtil.equalsSafe(ci.getSymbol(), lastContract.getSymbol()))
            break;
          remContracts.remove(ci);
        }
        for (MWInstrument ci : remContracts)
        {
          if (CommonUtil.equalsSafe(ci.getSymbol(), currentContract.getSymbol())) break;
          contractOffset++;
        }
      }
    }

    RollAdjustment dataOperation = new RollAdjustment();
    dataOperation.operation = operation;
    BackAdjustMethod adjustMethod = request.getAdjustMethod2();
    if (adjustMethod == null) {
      adjustMethod = (BackAdjustMethod)PlatformSettings.getHistDataSettings().get("adjustMethod");
    }
    dataOperation.backAdjustMethod = adjustMethod;
    String tradingHoursId = null;
    if (request.getTradingHours() != null)
      tradingHoursId = request.getTradingHours().getName();
    long st2 = start;
    long et = end;
    MWInstrument targetContract = null;
    boolean cumulative = adjustMethod == BackAdjustMethod.CUM_DIFF;
    ContinuousResult result = null;
    Object error = null;
    for (int i = rollDates.size() - 1; i >= 0; i--)
    {
      // Rolls at or before the start of the current segment are skipped.
      if (rollDates.get(i).getDate() <= st2) continue;
      RollDate rd = rollDates.get(i);
      targetContract = rd.getInstrument();
      for (int j = 0; j < contractOffset; j++)
      {
        targetContract = SymbolUtil.getNextContract(targetContract, true);
        if (targetContract == null)
        {
          System.err.println("HistData::_getContinuousData() not able to get next contract: " + rd.getInstrument());
          targetContract = rd.getInstrument();
          break;
        }
        // A contract reached this way that has another source type and has not strictly expired is
        // replaced by a listed contract expiring within 14 days of it.
        if ((targetContract.getSourceType() == st) || (targetContract.isExpiredStrict()))
          continue;
        for (MWInstrument c : contracts)
        {
          if (Math.abs(c.getExpiryTime() - targetContract.getExpiryTime()) > 1209600000L)
            continue;
          targetContract = c; break;
        }
      }

      if (tradingHoursId != null) targetContract.setTradingHoursID(tradingHoursId);

      float diff = rd.getDiff();
      // With CUM_DIFF, a segment's difference also adds the differences of all later rolls, which
      // have lower indexes. For example, diffs 1.0, 0.5 and 0.25 at indexes 0, 1 and 2 give
      // segment 2 a difference of 0.25 + 0.5 + 1.0 = 1.75.
      if (cumulative)
        for (int j = i - 1; j >= 0; j--)
          diff += rollDates.get(j).getDiff();
      dataOperation.diff = diff;
      dataOperation.ratio = rd.getRatio();
      long et2 = rd.getDate() < et ? rd.getDate() : et;
      // The segment whose contract is near the current one is read unadjusted through to the end
      // of the range.
      if (isNearExpiry(targetContract, currentContract))
      {
        et2 = et;
        dataOperation.ratio = 0.0F;
        dataOperation.diff = 0.0F;
        targetContract = currentContract;
      }
      SeriesRequest req = new SeriesRequest(request.getFeed(), targetContract, request.getIntervalMinutes(), request.isContinuous(), targetContract != currentContract && !AccountService.isRollSuppressed(instrument), true);
      req.setTradingHours(request.getTradingHours());
      ContinuousResult c = streamBars(req, st2, et2, request.isContinuous(), dataOperation);
      if (c != null)
        result = c;
      // The next segment starts at the earlier of this segment's last bar end and the roll date.
      if (dataOperation.lastBar != null)
      {
        if (dataOperation.lastBar.getEndTime() < rd.getDate())
          st2 = dataOperation.lastBar.getEndTime();
        else
          st2 = rd.getDate();
      }
      else {
        st2 = rd.getDate();
      }
      // Stops once the range is covered, or when the range ends more than 432000000 ms (five days)
      // before this roll.
      if ((st2 >= et) || (et < rd.getDate() - 432000000L)) {
        return result;
      }
    }

    // If the last segment already used the current contract, nothing is left to read.
    if (targetContract == currentContract) return result;
    SeriesRequest req = new SeriesRequest(request.getFeed(), currentContract, request.getIntervalMinutes(), request.isContinuous(), false, true);
    req.setTradingHours(request.getTradingHours());
    result = streamBars(req, st2, et, request.isContinuous(), operation);
    return result;
  }

  /**
   * Maps a custom continuous instrument to a concrete registered contract. It takes the front
   * listed contract, or the next one once the front has strictly expired or reached its computed
   * roll date, adds the instrument's contract number, and clamps the index to the last contract.
   * For example, with [A, B, C], a rolled front and contract number 1, the result is C. Other
   * instruments are returned as they are, and an empty list gives null.
   */
  public static MWInstrument resolveContract2(MWInstrument instrument)
  {
    if ((instrument == null) || (!instrument.isCustomContinuous()))
      return instrument;
    List<MWInstrument> contracts = SymbolUtil.getContracts(instrument, instrument.getSourceType());
    if (CommonUtil.isEmpty(contracts))
      return null;
    int idx = 0;
    if (contracts.size() > 1)
    {
      RollSettings rs = instrument.getRollSettings(null);
      MWInstrument rollContract = contracts.get(0);
      RollAdjustment2 adj = RollDates.computeRollDate2(rollContract, rs);
      if ((rollContract.isExpiredStrict()) || ((adj != null) && (AccountService.currentTime() >= adj.date)))
        rollContract = contracts.get(1);
      idx = contracts.indexOf(rollContract) + instrument.getContractNumber();

      if (idx >= contracts.size())
      {
        CommonUtil.logger.warning("HistData::resolveContract() contract index beyond available contracts: " + idx + " " + contracts.size());
        idx = contracts.size() - 1;
      }
    }
    return MWInstrument.createAndRegister(contracts.get(idx));
  }

  /**
   * Runs resolveContract2 on AccountService's executor; an exception is printed and completes the
   * future with null.
   */
  public static CompletableFuture loadHistoryAsync(MWInstrument mwInstrument) {
    return CompletableFuture.supplyAsync(()->{
      try {
        return resolveContract2(mwInstrument);
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      }
    }, AccountService.getExecutor());
  }

  /**
   * getDataDir2 creates the folder when missing, so the result depends on whether the folder has
   * any entry at all.
   */
  public static boolean hasCachedData(MWInstrument mwInstrument) {
    File file=getDataDir2(mwInstrument);
    if(file==null||!file.exists()) {
      return false;
    }
    File[] arr=file.listFiles();
    if(arr==null||arr.length==0) {
      return false;
    }
    if(arr.length>10000) {
      System.err.println("Too many files: "+arr.length+" "+file.getAbsolutePath());
    }
    return true;
  }

  /**
   * Reads one series without roll handling and collects its bars, passing on any error title and
   * detail.
   */
  static BarResult loadBars(final SeriesRequest seriesRequest, long start, long end, boolean rth) {
    final ArrayList arrayList=new ArrayList(1000);
    ContinuousResult continuousResult=streamBars(seriesRequest, start, end, rth, new BarOperation() {
      @Override
      public void onBar(Bar bar) {
        arrayList.add((Bar2)bar);
      }
    });
    if (continuousResult==null) {
      return new BarResult(arrayList);
    }
    return new BarResult(arrayList, continuousResult.error, continuousResult.errorDetail);
  }

  /**
   * Plays one contract's bars in [start, end) through barOperation. It walks the period files,
   * replays stored bars, fetches each gap from the service through forEachBar, then adds recent
   * bars from the ticker or from aggregated minute bars. When the stored size differs from the
   * requested size, the gathered bars are aggregated. It returns the last fetch error or null, and
   * stops the request in finally once the locked section has been entered.
   */
  private static ContinuousResult streamBars(SeriesRequest seriesRequest, long start, long end, boolean rth, BarOperation barOperation) {
    long loadStart=System.currentTimeMillis();
    int dataBarSize=seriesRequest.getDataBarSize();
    MWInstrument instrument=seriesRequest.getInstrument();
    MWInstrument data=instrument;
    if (instrument.isCustomContinuous()) {
      data=instrument.getActiveContract();
      data.setUseContinuousData(false);
    }
    int barSize=seriesRequest.getBarSize();
    // A start of 0 or Long.MIN_VALUE means from the earliest stored data; with none, nothing is
    // played.
    if (start==0L||start==Long.MIN_VALUE) {
      start=getFileEarliest(data, dataBarSize, rth);
      if (start==-1L) {
        return null;
      }
    }
    if (start>=end) {
      return null;
    }
    long rangeStart=start;
    long rangeEnd=end;
    TradingHours hours=seriesRequest.getTradingHours();
    boolean filter=dataBarSize<1440&&hours!=null&&hours.isFilterEnabled();
    boolean aggregate=dataBarSize!=barSize;
    long maxTime=AccountService.getCurrentTime()+600000L;
    // The listener keeps the real range in rangeStart and rangeEnd while start and end are widened
    // below for walking the files. Its firstBar, lastBar and bars fields are read after the walk.
    ExtHistBarListener extHistBarListener=new ExtHistBarListener(aggregate, rangeStart, rangeEnd, filter, instrument, rth, maxTime, barOperation);
    // File walking starts on an hour boundary for bars up to 30 minutes and on a day boundary up
    // to 120 minutes.
    if (barSize<=30) {
      start=CommonUtil.truncateToHour(start);
    } else if (barSize<=120) {
      start=CommonUtil.truncateToDay(start, instrument.resolveTimeZone());
    }
    if (AccountService.getCurrentTime()-end<barSize*60000L) {
      end=AccountService.getCurrentTime();
    }
    if (barSize>1440) {
      start=TradingHours.calcStartEndTimes(instrument, hours, BarSize.getBarSize(barSize), start, rth).start;
      end=TradingHours.calcStartEndTimes(instrument, hours, BarSize.getBarSize(barSize), end, rth).end;
    }
    // The start is raised to the earliest allowed time, and a range ending at or before it plays
    // nothing.
    long feedEarliest=resolveEarliestTime(seriesRequest.getDataFeed(), data, dataBarSize, rth);
    if (feedEarliest!=-1L) {
      if (feedEarliest>=end) {
        return null;
      }
      if (feedEarliest>start) {
        start=feedEarliest;
      }
    }
    ContinuousResult continuousResult=null;
    try {
      synchronized (getInstrumentKey(data, barSize, rth)) {
        try {
          loadLocalData2(data, dataBarSize);
        } catch (Exception e) {
          continuousResult=toErrorResult(e);
        }
        BackFill.load(seriesRequest);
        long periodStart=start;
        long lastPeriod=getPeriodEnd(dataBarSize, end);
        Service service=AccountService.getService(data);
        // Fetching is turned off without a service that has history, and for expired futures
        // without expired-data support. With no fetching and no files in range, nothing is played.
        boolean canFetch=service!=null&&service.isHistoryAvailable();
        if (data.isFuture()&&!AccountService.hasExpiredData(data)&&data.isExpired()) {
          canFetch=false;
        }
        File dataDir2=getDataDir2(data);
        int fileCount=countBarDataFiles(dataDir2, data, dataBarSize, getPeriodStart(dataBarSize, start), lastPeriod, rth);
        if (!canFetch&&fileCount<=0) {
          return null;
        }
        CommonUtil.logger.info("HistData::getData() " + data.getKey() + " start: " + CommonUtil.formatTime(start) + " end: " + CommonUtil.formatTime(end) + " barSize: " + barSize + " rth: " + seriesRequest.isRth());
        long gapStart=start;
        boolean inGap=false;
        // The first gap is fetched from one padding earlier unless the start lies on a period boundary
        boolean padGap=true;
        if (start==getPeriodStart(dataBarSize, start)) {
          padGap=false;
        }
        if (dataBarSize<=0) {
          dataBarSize=1;
        }
        // Gap padding is one day (86400000 ms), or seven days for 30-minute and larger data.
        long gapPadding=86400000L;
        if (dataBarSize>=30) {
          gapPadding=604800000L;
        }
        int filesRead=0;
        // Ranges over 100000 bars, or walks running longer than a second, notify the request of a
        // long load.
        if ((end-start)/(dataBarSize*60000L)>100000L) {
          seriesRequest.notifyLongLoad();
        }
        while (periodStart<lastPeriod) {
          if (System.currentTimeMillis()-loadStart>1000L) {
            seriesRequest.notifyLongLoad();
          }
          BarFileStatus barFileStatus=openHeaderFile(getDataFile(dataDir2, data, dataBarSize, periodStart, rth));
          if (barFileStatus.found) {
            filesRead++;
            if (seriesRequest.isCancelled()) {
              return continuousResult;
            }
            // A complete file closes any open gap by fetching it up to this period's start.
            if (barFileStatus.complete) {
              if (inGap&&canFetch) {
                ContinuousResult fetched=forEachBar(seriesRequest, padGap ? gapStart-gapPadding : gapStart, periodStart, Math.max(gapStart, rangeStart), periodStart, extHistBarListener);
                if (fetched!=null) {
                  continuousResult=fetched;
                }
                inGap=false;
              }
              padGap=false;
            } else {
              // When the file's start is missing, any open gap is fetched up to the file's first
              // data. With no open gap, the stretch from the later of start and the period start
              // up to that data is fetched.
              if (barFileStatus.missingStart) {
                if (canFetch) {
                  if (inGap) {
                    ContinuousResult fetched=forEachBar(seriesRequest, padGap ? gapStart-gapPadding : gapStart, barFileStatus.dataStart, Math.max(gapStart, rangeStart), barFileStatus.dataStart,
                        extHistBarListener);
                    if (fetched!=null) {
                      continuousResult=fetched;
                    }
                    inGap=false;
                  } else if (barFileStatus.dataStart>start) {
                    long fetchStart=start>periodStart ? start : periodStart;
                    ContinuousResult fetched=forEachBar(seriesRequest, padGap ? fetchStart-gapPadding : fetchStart, barFileStatus.dataStart, fetchStart, barFileStatus.dataStart, extHistBarListener);
                    if (fetched!=null) {
                      continuousResult=fetched;
                    }
                  }
                }
                padGap=false;
              }
              // When the file's end is missing, any open gap is fetched up to this period's start,
              // and a new gap opens at the file's data end.
              if (barFileStatus.missingEnd) {
                if (inGap&&canFetch) {
                  ContinuousResult fetched=forEachBar(seriesRequest, padGap ? gapStart-gapPadding : gapStart, periodStart, Math.max(gapStart, rangeStart), periodStart, extHistBarListener);
                  if (fetched!=null) {
                    continuousResult=fetched;
                  }
                }
                inGap=true;
                gapStart=barFileStatus.dataEnd;
                padGap=false;
              }
              // A partial file missing neither side opens a gap at its period start.
              if (!barFileStatus.complete&&!barFileStatus.missingStart&&!barFileStatus.missingEnd) {
                inGap=true;
                gapStart=periodStart;
              }
            }
            // Stored bars are read only after any earlier gap has been fetched, so bars reach the
            // listener in time order.
            readBars(data, rangeStart, rangeEnd, barFileStatus.data, extHistBarListener);
          } else if (!inGap) {
            inGap=true;
            gapStart=periodStart;
          }
          periodStart=getPeriodEnd(dataBarSize, periodStart);
          // Without fetching, the walk stops after the last file that exists in range.
          if (!canFetch&&filesRead>=fileCount) {
            break;
          }
        }
        if (seriesRequest.isCancelled()) {
          return continuousResult;
        }
        // A gap still open at the end is fetched up to the end of the last period.
        if (canFetch&&inGap) {
          ContinuousResult fetched=forEachBar(seriesRequest, padGap ? gapStart-gapPadding : gapStart, lastPeriod, gapStart, lastPeriod, extHistBarListener);
          if (fetched!=null) {
            continuousResult=fetched;
          }
          if (seriesRequest.isCancelled()) {
            return continuousResult;
          }
        }
        // The first bar played may lower the earliest cached time. When the earliest time lies
        // more than a week after the requested start (31 days for daily data), it becomes the
        // history limit.
        if (canFetch||data.isLocalDataOnly()) {
          long fileEarliest=getFileEarliest(data, dataBarSize, rth);
          if (extHistBarListener.firstBar!=null&&(fileEarliest==-1L||fileEarliest>extHistBarListener.firstBar.getStartTime())) {
            fileEarliest=extHistBarListener.firstBar.getStartTime();
            cacheEarliest(data, barSize, fileEarliest, rth);
          }
          if (seriesRequest.isCancelled()) {
            return continuousResult;
          }
          long limitGap=604800000L;
          if (dataBarSize==1440) {
            limitGap=2678400000L;
          }
          if (fileEarliest!=-1L&&fileEarliest-start>limitGap) {
            setHistoryLimit2(data, barSize, fileEarliest, rth);
          }
        }
      }
      if (seriesRequest.isCancelled()) {
        return continuousResult;
      }
      DataFeed dataFeed=seriesRequest.getDataFeed();
      LiveTicker ticker=LiveTicker.get(data);
      long lastTimestamp=ticker.getLastTimestamp();
      long now=dataFeed==null ? AccountService.getCurrentTime() : dataFeed.getCurrentTime();
      if (lastTimestamp<=0L||lastTimestamp>=now) {
        lastTimestamp=now;
      }
      // Outside the trading day, the reference time steps back one day at a time, at most five
      // times, until the end of day is not after it.
      if (!instrument.isInsideTradingDay(lastTimestamp, rth, true)) {
        // Step back day by day (at most 5 times) to the end of the last trading day
        long day=lastTimestamp;
        long endOfDay=instrument.getEndOfDay(day, rth);
        int tries=0;
        for (; endOfDay>lastTimestamp&&tries<5; endOfDay=instrument.getEndOfDay(day, rth), tries++) {
          day-=86400000L;
        }
        lastTimestamp=endOfDay;
        if (lastTimestamp>now) {
          lastTimestamp=now;
        }
      }
      boolean upToDate=false;
      // Daily data whose last bar already ends at or after that time needs no live bars added.
      if (dataBarSize==1440&&extHistBarListener.lastBar!=null&&lastTimestamp>0L&&extHistBarListener.lastBar.getEndTime()>=lastTimestamp) {
        upToDate=true;
      }
      // Requests reaching within a minute of that time get recent bars. For 1-minute data they
      // come from the ticker's last 15 minutes, newer than the last bar played; other sizes
      // aggregate minute bars loaded through a recursive loadBars call.
      if (!upToDate&&end>=lastTimestamp-60000L) {
        if (dataBarSize==1) {
          for (Bar bar : (List<Bar>)ticker.getMinuteBars(lastTimestamp-900000L)) {
            if (extHistBarListener.lastBar!=null&&bar.getStartTime()<=extHistBarListener.lastBar.getStartTime()) {
              continue;
            }
            extHistBarListener.onBar(bar);
          }
        } else {
          boolean minuteRth=rth;
          // Non-stock daily data uses all-hours minute bars unless useRthForDaily says otherwise.
          if (!data.isStock()&&dataBarSize==1440&&!AccountService.useRthForDaily(data)) {
            minuteRth=false;
          }
          if (lastTimestamp<=0L) {
            lastTimestamp=now;
          }
          long calculateStartTime=TradingHours.calculateStartTime(instrument, hours, BarSize.getBarSize(dataBarSize), lastTimestamp, minuteRth);
          // When the 1-minute data's earliest stored time is less than a day before the reference
          // time, the start moves back one more day.
          if (lastTimestamp-getFileEarliest(data, 1, false)<86400000L) {
            calculateStartTime-=86400000L;
          }
          // For daily data whose computed start is in the future, the start moves back a day
          // unless the last bar already ends within a day of it.
          if (dataBarSize==1440&&calculateStartTime>now&&(extHistBarListener.lastBar==null||extHistBarListener.lastBar.getEndTime()<=calculateStartTime-86400000L)) {
            calculateStartTime-=86400000L;
          }
          new ArrayList<>();
          BarResult minuteResult=loadBars(new SeriesRequest(seriesRequest, 1, minuteRth), calculateStartTime, end, minuteRth);
          List minuteBars=minuteResult.getBars();
          if (minuteResult.hasError()) {
            CommonUtil.logger.warning("HistData::getData() error loading minute bars: " + minuteResult.getError() + " " + minuteResult.getErrorDetail() + " " + instrument.getKey() + " barSize: " + barSize);
          }
          for (Iterator it=new ArrayList<>(minuteBars).iterator(); it.hasNext();) {
            Bar2 bar2=(Bar2)it.next();
            bar2.setInstrument(data);
          }
          List aggregated=BarAggregator.aggregateBars(minuteBars, 1, dataBarSize, minuteRth, instrument, hours, now);
          if (extHistBarListener.lastBar!=null) {
            // Aggregated bars that overlap what was already played are dropped. Daily bars
            // starting more than 12 hours before the default start of day, taken six hours after
            // the last bar's start, are removed; for other sizes, bars starting before the last
            // bar's end are removed.
            long startOfDayDefault=instrument.getStartOfDayDefault(extHistBarListener.lastBar.getStartTime()+21600000L, minuteRth);
            for (Bar2 bar2 : new ArrayList<Bar2>(aggregated)) {
              if (dataBarSize==1440) {
                if (bar2.getStartTime()+43200000L<startOfDayDefault) {
                  aggregated.remove(bar2);
                }
                continue;
              }
              if (extHistBarListener.lastBar.getEndTime()>bar2.getStartTime()) {
                aggregated.remove(bar2);
              }
            }
          }
          if (!CommonUtil.isEmpty((Collection)aggregated)) {
            long startTime=extHistBarListener.lastBar==null ? -1L : extHistBarListener.lastBar.getStartTime();
            for (Bar2 bar3 : (List<Bar2>)aggregated) {
              bar3.setPartial(false);
              if (bar3.getStartTime()>startTime) {
                extHistBarListener.onBar(bar3);
              }
            }
          }
        }
      }
      // The gathered bars are aggregated to the requested size, and those starting in [rangeStart,
      // rangeEnd) are played.
      if (aggregate) {
        for (Bar2 bar4 : (List<Bar2>)BarAggregator.aggregateBars(extHistBarListener.bars, dataBarSize, barSize, rth, instrument, hours, now)) {
          if (bar4.getStartTime()>=rangeStart&&bar4.getStartTime()<rangeEnd) {
            barOperation.onBar(bar4);
          }
        }
      }
      return continuousResult;
    } finally {
      seriesRequest.stop();
    }
  }

  /**
   * Returns close prices as time and price points for [start, end] at the request's bar size. Roll
   * series come from stitched bars; others come straight from the base-size files, which are
   * refilled through getBarsByRange when missing or not covering the range. Points are then
   * session-filtered or trimmed at end and aggregated up from the base size.
   */
  public static ClosingData loadClosingData(SeriesRequest seriesRequest, long start, long end) {
    MWInstrument instrument=seriesRequest.getInstrument();
    int barSize=seriesRequest.getBarSize();
    if (barSize<=0) {
      barSize=1;
    }
    boolean rth=seriesRequest.isRth();
    CommonUtil.logger.info("HistData::getClosingData() " + instrument.getKey() + " bs: " + barSize + " minStart: " + CommonUtil.formatTime(start) + " end: " + CommonUtil.formatTime(end) + " rth: " + rth);

    // The start is raised to the earliest allowed time when one is known.
    long earliest=resolveEarliestTime(seriesRequest.getDataFeed(), instrument, barSize, rth);
    if (earliest!=-1&&earliest>start) {
      start=earliest;
    }

    int baseBarSize=BarAggregator.getBaseBarSize(barSize, instrument, rth);
    List points=new ArrayList<>(1000);
    String error=null;
    String errorDetail=null;
    // Roll series read bars at the base size through stitching and keep their closes.
    if (isRollRequired(seriesRequest)) {
      BarResult barsByRange=getBarsByRange(new SeriesRequest(seriesRequest, baseBarSize), start, end);
      for (Bar2 bar2 : (List<Bar2>)barsByRange.getBars()) {
        points.add(new PricePoint(bar2.getStartTime(), bar2.getClose()));
      }
      if (barsByRange.hasError()) {
        return new ClosingData(points, barsByRange.getError(), barsByRange.getErrorDetail());
      }
    } else {
      // Without files, one getBarsByRange call is made to fill them, and the folder is listed
      // again.
      File file=getDataDir2(instrument);
      List dataFiles=listDataFiles(file, instrument, baseBarSize, rth);
      if (CommonUtil.isEmpty((Collection)dataFiles)) {
        BarResult loaded=getBarsByRange(seriesRequest, start, end);
        if (loaded.hasError()) {
          error=loaded.getError();
          errorDetail=loaded.getErrorDetail();
        }
        dataFiles=listDataFiles(file, instrument, baseBarSize, rth);
        if (CommonUtil.isEmpty((Collection)dataFiles)) {
          return new ClosingData(error, errorDetail);
        }
      }
      for (File dataFile : (List<File>)dataFiles) {
        loadPricePoints(instrument, points, dataFile);
      }
      // Reload when the cached points do not cover the requested range
      if (CommonUtil.isEmpty((Collection)points)||((PricePoint)points.get(0)).getTime()>start
          ||((PricePoint)points.get(points.size()-1)).getTime()<end-5*barSize*60000L) {
        // The last point may lie up to five bars before end and still count as covering it; for
        // 5-minute bars that is 1500000 ms.
        BarResult loaded=getBarsByRange(seriesRequest, start, end);
        if (loaded.hasError()) {
          error=loaded.getError();
          errorDetail=loaded.getErrorDetail();
        }
        List reloadedFiles=listDataFiles(file, instrument, baseBarSize, rth);
        if (CommonUtil.isEmpty((Collection)reloadedFiles)) {
          return new ClosingData(error, errorDetail);
        }
        points.clear();
        for (File dataFile : (List<File>)reloadedFiles) {
          loadPricePoints(instrument, points, dataFile);
        }
      }
    }
    if (CommonUtil.isEmpty((Collection)points)) {
      return new ClosingData(error, errorDetail);
    }
    TradingHours hours=seriesRequest.getTradingHours();
    if (hours!=null&&barSize<1440&&hours.isFilterEnabled()) {
      List filtered=new ArrayList<>();
      // A point is kept when the instrument trades one second after its time or one second before
      // its bar ends; for 5-minute bars those offsets are 1000 and 299000 ms. Points after end
      // stop the scan.
      long barEndOffset=barSize*60000L-1000L;
      for (PricePoint dataPoint : (List<PricePoint>)points) {
        if (dataPoint.getTime()>end) {
          break;
        }
        if (!instrument.isInsideTradingHours(dataPoint.getTime()+1000L, rth, false)
            &&!instrument.isInsideTradingHours(dataPoint.getTime()+barEndOffset, rth, false)) {
          continue;
        }
        filtered.add(dataPoint);
      }
      points=filtered;
    } else if (((PricePoint)points.get(points.size()-1)).getTime()>end) {
      List trimmed=new ArrayList<>();
      for (PricePoint dataPoint : (List<PricePoint>)points) {
        if (dataPoint.getTime()>end) {
          break;
        }
        trimmed.add(dataPoint);
      }
      points=trimmed;
    }
    // Points are aggregated from the base size when the requested size differs.
    if (barSize!=baseBarSize) {
      points=BarAggregator.aggregatePoints(points, baseBarSize, barSize, rth, instrument, hours);
    }
    return new ClosingData(points, error, errorDetail);
  }

  /**
   * Fetches bars for [start, end) from the instrument's active service. Adjusted requests,
   * inactive services, ranges starting after expiry and ranges recently found empty return
   * nothing, and the end is capped at a week past expiry. Intervals up to 30 minutes are fetched
   * in pages walking back from the end. On error, the bars fetched so far are imported to disk and
   * returned with the error unless its message starts with "NO DATA".
   */
  private static BarResult getHistoricalData3(SeriesRequest r, long start, long end)
  {
    if (r.isAdjusted()) return new BarResult();
    MWInstrument inst = r.getDataInstrument();
    Service service = AccountService.getService(inst);
    if (service == null || !service.isActive()) return new BarResult();
    if (inst.hasExpiryDate())
    {
      if (start > inst.getExpiryTime()) return new BarResult();
      // Allow up to one week past the expiry
      if (end > inst.getExpiryTime()+86400000L*7) end = inst.getExpiryTime()+86400000L*7;
    }

    SortedSet<Bar2> bars = new TreeSet<Bar2>();
    int interval = r.getEffectiveInterval();
    boolean rth = r.isContinuous();
    String symbol = inst.getHistoricalSymbol(service.getServiceType());
    long currentTime = AccountService.getCurrentTime();

    if (interval == 1440)
    {
      long startOfDayTime = inst.getStartOfDay(currentTime, rth);
      long endOfDay = inst.getEndOfDay(currentTime, rth);
      // The current trading day is not over yet, so move the end back to an earlier session
      if (endOfDay >= currentTime && end > startOfDayTime)
        for(long time = end; end > startOfDayTime; )
        {
          time -= 86400000L;
          end = inst.getEndOfDay(time, rth);
        }
    }

    if (end <= start) return new BarResult();

    // A range inside a recently recorded empty request is not fetched again.
    if(isRequested(inst, interval, start, end, rth))
    {
      CommonUtil.log.info("HistData::getHistoricalData() no data available! " + service.getServiceType() + " symbol: " + symbol + " barSize: " + interval + " start: " + CommonUtil.formatDate(start) + " end: " + CommonUtil.formatDate(end) + " rth: " + rth);
      return new BarResult();
    }
    CommonUtil.log.info("HistData::getHistoricalData() " + service.getServiceType() + " symbol: " + symbol + " barSize: " + interval + " start: " + CommonUtil.formatDate(start) + " end: " + CommonUtil.formatDate(end) + " rth: " + rth);

    r.start();
    long begin = System.currentTimeMillis();

    // For stocks, indexes and cash where the account setting isGoogleStocks is on, GoogleUtil is
    // tried first; the service is used only when it returns nothing.
    if((inst.isStock() || inst.isIndex() || inst.isCash()) && AccountService.getAccount(inst).getSettings().isGoogleStocks())
    {
      try
      {
        List<Bar2> googleBars = GoogleUtil.getHistoricalData2(inst, interval, start, end, false, false);
        if(!CommonUtil.isEmpty((Collection)googleBars))
          bars.addAll(googleBars);
      }
      catch (Exception e) { return new BarResult(new ArrayList<Bar2>(bars), e instanceof MWException ? ((MWException)e).getErrorId() : "UNKNOWN_ERROR", e.getMessage()); }
    }

    if(CommonUtil.isEmpty(bars))
    {
      SeriesRequest useRequest = r;
      if(inst.isCustomContinuous())
      {
        inst = inst.getActiveContract();
        useRequest = new SeriesRequest(r, inst);
      }
      // When the instrument's source type does not suit the service, an equivalent instrument for
      // that service is used if one exists.
      if(inst.getSourceType() != null && !inst.getSourceType().isCompatible(service.getServiceType()))
      {
        MWInstrument sourceInst = inst.getInstrument(service.getServiceType(), false);
        if(sourceInst != null)
          useRequest = new SeriesRequest(useRequest, sourceInst);
      }

      ContinuousResult error = null;
      try
      {
        // Small intervals are requested in pages, walking back from the end
        if(interval <= 30)
        {
          // Each page starts at getPeriodStart(maxDays, time - 20 days), with maxDays used as a
          // period, which gives the week, month or year start containing a point twenty days back,
          // clamped to start.
          int maxDays = 5;
          if(interval == 5) maxDays = 30;
          else if(interval == 30) maxDays = 120;

          for(long time = end; time > start; )
          {
            long t1 = getPeriodStart(maxDays, time-86400000L*20);
            if (t1 < start) t1 = start;

            BarResult result = fetchBars(service, useRequest, t1, time);
            if(result.hasError()) error = errorResult(result.getErrorId(), result.getErrorMessage());
            List<Bar2> bb = result.getBars();
            // Paging stops on an empty page, on a page ending at or before its own start, or when
            // the first bar is more than a week after the page start.
            if(CommonUtil.isEmpty((Collection)bb) || ((Bar2)bb.get(bb.size()-1)).getEndTime() <= t1) break;
            bars.addAll(bb);
            long t = ((Bar2)bb.get(0)).getStartTime();
            if(t - t1 > 86400000L*7) break;
            // The next page ends at the earlier of this page's start and its first bar.
            if (t < t1) t1 = t;
            time = t1;
            // Requests for which isIncludeExtended() is true return after the first page.
            if (!r.isIncludeExtended()) continue;
            return new BarResult(new ArrayList<Bar2>(bars));
          }
        }
        else
        {
          BarResult result = fetchBars(service, useRequest, start, end);
          if(result.hasError()) error = errorResult(result.getErrorId(), result.getErrorMessage());
          List<Bar2> bb = result.getBars();
          if(!CommonUtil.isEmpty((Collection)bb))
            bars.addAll(bb);
        }
      }
      catch (Exception ex)
      {
        // Save bars
        if(!CommonUtil.isEmpty(bars))
        {
          CommonUtil.log.info("HistData::getHistricalData() error occurred: " + inst.getKey() + " " + interval + " writing records: " + bars.size() + " error: " + ex.getMessage());
          importBars(inst, new ArrayList<Bar2>(bars), r.isContinuous());
        }

        // Errors whose message starts with "NO DATA" are not reported, and the bars found are
        // returned normally.
        if(ex.getMessage() == null || !ex.getMessage().toUpperCase().startsWith("NO DATA"))
          return new BarResult(new ArrayList<Bar2>(bars), ex instanceof MWException ? ((MWException)ex).getErrorId() : "UNKNOWN_ERROR",  ex.getMessage());
      }
      if(error != null)
      {
        // Save bars
        if(!CommonUtil.isEmpty(bars))
        {
          CommonUtil.log.info("HistData::getHistricalData() error occurred: " + inst.getKey() + " " + interval + " writing records: " + bars.size() + " error: " + error.message);
          importBars(inst, new ArrayList<Bar2>(bars), r.isContinuous());
        }
        if(!error.message.toUpperCase().startsWith("NO DATA"))
          return new BarResult(new ArrayList<Bar2>(bars), error.code, error.message);
      }
    }

    // Remove any bars after end time
    while(!CommonUtil.isEmpty(bars) && bars.last().getStartTime() >= end)
      bars.remove(bars.last());

    long t1 = 0L, t2 = 0L;
    // Bars starting at or after end were removed just above, so only bars in range are logged and
    // returned.
    if(!bars.isEmpty() && bars.last().getStartTime() >= start)
    {
      long actStart = bars.first().getStartTime(), actEnd = bars.last().getStartTime();
      CommonUtil.log.info("HistData::getHistoricalData() elapsed: " + (System.currentTimeMillis()-begin) +
          "ms " + service.getServiceType() +
          " symbol: " + symbol +
          " barSize: " + interval +
          " start: " + CommonUtil.formatDate(start) +
          " end: " + CommonUtil.formatDate(end) +
          " bars: " + bars.size() +
          " data start: " + CommonUtil.formatDate(actStart) +
          " data end: " + CommonUtil.formatDate(actEnd));
    }
    else // This means we have no data during this period
    {
      CommonUtil.log.info("HistData::getHistoricalData() elapsed: " + (System.currentTimeMillis()-begin) +
          "ms " + service.getServiceType() +
          " symbol: " + symbol +
          " barSize: " + interval +
          " start: " + CommonUtil.formatDate(start) +
          " end: " + CommonUtil.formatDate(end) +
          " no data!");
      // An empty answer is recorded so the same range is not asked for again until the record
      // expires (see recordRequest).
      recordRequest(inst, interval, start, end, rth);
    }
    return new BarResult(new ArrayList<Bar2>(bars));
  }

  /**
   * Reverses a list whose first bar does not start before its last, so either order comes out
   * ascending. Lists with fewer than two bars are left alone.
   */
  public static void sortAscending(List<Bar2> bars)
  {
    if (!CommonUtil.isEmpty((Collection)bars) && bars.size()!=1)
    {
      Bar2 first = bars.get(0);
      Bar2 last = bars.get(bars.size()-1);
      if(first.getStartTime() < last.getStartTime()) return;
      Collections.reverse(bars);
    }
  }

  /**
   * Last ticker time, or now when there is no ticker or its last tick is more than 20 minutes old.
   */
  private static long getLatestTimestamp(MWInstrument instrument)
  {
    LiveTicker ticker = LiveTicker.get(instrument);
    if(ticker == null) return AccountService.getCurrentTime();
    long t = ticker.getLastTimestamp();
    if(t < AccountService.getCurrentTime()-60000L*20) return AccountService.getCurrentTime();
    return t;
  }

  /**
   * Fetches ticks for [start, end] from the active service, or generates them from 1-minute bars
   * when the instrument has no tick history. Ranges of two days or more are fetched in two-day
   * pages walking back from the end, each trimmed where it overlaps ticks already held and put in
   * front. Custom instruments give null, adjusted requests and inactive services an empty
   * response.
   */
  private static HistoryResponse getTickData2(SeriesRequest r, long start, long end)
  {
    if (r.isAdjusted()) return new HistoryResponse();
    MWInstrument inst = r.getDataInstrument();
    if (inst == null || inst.isCustom()) return null;
    if (inst.isCustomContinuous()) inst = inst.getActiveContract();

    long begin = System.currentTimeMillis();
    if (TaskScheduler.debug)
      CommonUtil.log.warning("HistData::getTickData() " + inst.getKey() + " start: " + CommonUtil.formatDate(start) + " end: " + CommonUtil.formatDate(end));
    Service service = AccountService.getService(inst);
    if (service == null || !service.isActive()) return new HistoryResponse();

    SeriesRequest useRequest = r;
    if (inst.getSourceType() != null && !inst.getSourceType().isCompatible(service.getServiceType())) {
        MWInstrument sourceInst = inst.getInstrument(service.getServiceType(), false);
        if (sourceInst != null) useRequest = new SeriesRequest(useRequest, sourceInst);
    }
    ContinuousResult error = null;
    List<QuoteTick> ticks = null;

    long currentTime = AccountService.getCurrentTime();
    if (!AccountService.hasTickHistory(inst)) // without tick history, create ticks based on one minute bars
    {
      // Generated ticks use bid data from 1-minute bars ending after start.
      BarResult reply = getBarsByRange(new SeriesRequest(useRequest, 1), start, end);
      List<Bar2> barList = new ArrayList<Bar2>();
      for(Bar2 b : (List<Bar2>)reply.getBars())
        if (b.getEndTime() > start) barList.add(b);
      List<QuoteTick> generated = new ArrayList<QuoteTick>();
      TickGenerator.emitTicks(tick -> generated.add((QuoteTick) tick), barList, LiveTicker.get(inst), false, com.melsanex.platform.sdk.common.Enums.BarData.BID, useRequest.isContinuous(), start, end);
      ticks = generated;
      if (reply.hasError()) return new HistoryResponse(ticks, reply.getErrorId(), reply.getErrorMessage());
    }
    else
    {
    try
    {
      long t = end;
      // Ranges under 172800000 ms (two days) are fetched in one request.
      if(end - start < 86400000L*2)
      {
        HistoryResponse result = fetchTicks(service, useRequest, start, end);
        if(result.hasError()) error = errorResult(result.getErrorId(), result.getErrorMessage());
        ticks = result.getTicks();
      }
      else
      {
        // Request two days at a time, walking back from the end
        t = CommonUtil.roundDown(end-86400000L*2);
        HistoryResponse result = fetchTicks(service, useRequest, t, end);
        if(result.hasError()) error = errorResult(result.getErrorId(), result.getErrorMessage());
        ticks = result.getTicks();

        for(; t > start && error == null && !useRequest.isIncludeExtended(); )
        {
          long tt = t - 86400000L*2;
          if(tt < start) tt = start;
          result = fetchTicks(service, useRequest, tt, t);
          if(result.hasError()) error = errorResult(result.getErrorId(), result.getErrorMessage());

          List<QuoteTick> tickList = result.getTicks();
          if(!CommonUtil.isEmpty((Collection)tickList))
          {
            // Trims from the page's tail every tick at or after the earliest tick already held.
            // For example, page times [1, 2, 3, 4] against a held first time of 3 keep [1, 2].
            int x = tickList.size()-1;
            if(!CommonUtil.isEmpty((Collection)ticks))
            {
              // Skip ticks that overlap the ones already loaded
              long et = ((QuoteTick)ticks.get(0)).getTime();
              while(x >= 0)
              {
                if(((QuoteTick)tickList.get(x)).getTime() >= et)
                  x--;
                else
                  break;
              }
              if(x == tickList.size()-1)
                ticks.addAll(0, tickList);
              else
                ticks.addAll(0, tickList.subList(0, x+1));
            }
            else ticks = tickList;
          }
          else if (!useRequest.isIncludeExtended())
          {
            // An empty page five or more days before the earliest held tick, or before end, sets
            // the tick history limit there, or at the earliest stored tick when nothing is held.
            long et = CommonUtil.isEmpty((Collection)ticks) ? end : ((QuoteTick)ticks.get(0)).getTime();
            if ((et - tt) >= 86400000L*5)
            {
              if (CommonUtil.isEmpty((Collection)ticks))
              {
                long earliest = getFileEarliest(inst, 0, false);
                if (earliest != -1L) et = earliest;
              }
              CommonUtil.log.warning("HistData::getTickData() " + inst.getKey() + " historical limit reached: " + CommonUtil.formatDate(et));
              setHistoryLimit2(inst, 0, et, false);
              break;
            }
          }
          t = tt;
        }
      }
    }
    catch (Exception ex)
    {
      // Save ticks
      if(!CommonUtil.isEmpty((Collection)ticks) && ticks != null)
      {
        // On failure, the ticks gathered so far are sorted and written to the hour files. The flag
        // passed to importBarsInRange is true when the rounded-down last tick time is within the
        // last five minutes. History-limit updates are then paused for two minutes.
        CommonUtil.log.info("HistData::getTickData() error occurred: " + inst.getKey() + " writing records: " + ticks.size() + " error: " + ex.getMessage());
        CommonUtil.sort(ticks);
        long t = ((QuoteTick)ticks.get(ticks.size()-1)).getTime();
        long t1 = CommonUtil.roundDown(t);
        if (t1 < t) { long t2 = t + 3600000L; }
        importBarsInRange(inst, ticks, ((QuoteTick)ticks.get(0)).getTime(), t1 > currentTime - 60000L*5);
      }
      delayLoad(inst, 0, false);
      if(ex.getMessage() == null || !ex.getMessage().toUpperCase().startsWith("NO DATA"))
        return new HistoryResponse(ticks, ex instanceof MWException ? ((MWException)ex).getErrorId() : "UNKNOWN_ERROR",  ex.getMessage());
    }

    if(error != null)
    {
      // Save ticks
      if(!CommonUtil.isEmpty((Collection)ticks) && ticks != null)
      {
        CommonUtil.log.info("HistData::getTickData() error occurred: " + inst.getKey() + " writing records: " + ticks.size() + " error: " + error.message);
        CommonUtil.sort(ticks);
        long t = ((QuoteTick)ticks.get(ticks.size()-1)).getTime();
        long t1 = CommonUtil.roundDown(t);
        if (t1 < t) { long t2 = t + 3600000L; }
        importBarsInRange(inst, ticks, ((QuoteTick)ticks.get(0)).getTime(), t1 > currentTime - 60000L*5);
      }
      delayLoad(inst, 0, false);
      if(!error.message.toUpperCase().startsWith("NO DATA"))
        return new HistoryResponse(ticks, error.code, error.message);
    }
    }
    int count = ticks == null ? 0 : ticks.size();
    if(!CommonUtil.isEmpty((Collection)ticks) && ticks != null)
    {
      int termLow = 20;
      long t = System.currentTimeMillis();
      // Ticks are sorted, and a sort taking more than 20 ms is logged.
      CommonUtil.sort(ticks);
      long terminal = System.currentTimeMillis() - t;
      if (terminal > termLow)
        CommonUtil.log.warning("HistData::getTickData() sort ticks: " + ticks.size() + " " + terminal + " ms");
    }
    CommonUtil.log.warning("HistData::getTickData() " + inst.getKey() + " start: " + CommonUtil.formatDate(start) + " end: " + CommonUtil.formatDate(end) + " ticks: " + count + " elapsed: " + (System.currentTimeMillis()-begin));

    return new HistoryResponse(ticks != null ? ticks : new ArrayList<QuoteTick>());
  }

  /**
   * Asks the service only when the span touches trading hours. A null reply becomes a TIMEOUT
   * error, and a span outside hours gives an empty response.
   */
  private static HistoryResponse fetchTicks(Service service, SeriesRequest r, long start, long end)
  {
    MWInstrument inst = r.getInstrument();
    if(inst.isInsideTradingHours(start, end, false))
    {
      HistoryResponse result = service.getHistoricalTicks(r, start, end);
      if(result == null) return new HistoryResponse("TIMEOUT", "Timeout");
      return result;
    }
    CommonUtil.log.info("HistData::getTickData() request is not inside trading hours: " + inst.getKey() + " " + CommonUtil.formatTime(start, CommonUtil.TIME_FORMAT) + " - " +
        CommonUtil.formatTime(end, CommonUtil.TIME_FORMAT));
    return new HistoryResponse();
  }

  /**
   * Bar counterpart of fetchTicks, with the same TIMEOUT and outside-hours handling.
   */
  private static BarResult fetchBars(Service service, SeriesRequest r, long start, long end)
  {
    MWInstrument inst = r.getInstrument();
    if(inst.isInsideTradingHours(start, end, false))
    {
      BarResult result = service.getHistoricalBars(r, start, end);
      if(result == null) return new BarResult("TIMEOUT", "Timeout");
      return result;
    }
    CommonUtil.log.info("HistData::getBars() request is not inside trading hours: " + inst.getKey() + " " + CommonUtil.formatTime(start, CommonUtil.TIME_FORMAT) + " - " +
        CommonUtil.formatTime(end, CommonUtil.TIME_FORMAT));
    return new BarResult();
  }

  /**
   * Tick counterpart of getContinuousBars: plays ticks in [startTime, endTime] contract by
   * contract across roll dates. Prices are adjusted through a context chosen by the back-adjust
   * method: BarLayer for difference methods, StudyModel for ratio and BasicContext otherwise.
   * Without a roll inside the range, the series is played directly.
   */
  public static void forEachTick(SeriesRequest srs, long startTime, long endTime, TickOperation op) {
    MWInstrument instr = srs.getDataInstrument();
    if (!isRollRequired(srs)) {
      fillTicks(srs, startTime, endTime, op);
      return;
    }

    List<RollDate> rollList =  RollDates.getRollDates(instr, srs, startTime);
    if (CommonUtil.isEmpty(rollList) || rollList.get(0).getDate() < startTime) {
      fillTicks(srs, startTime, endTime, op);
      return;
    }
    MWInstrument contractInstr = instr;
    if (instr.isCustomContinuous()) contractInstr = instr.getActiveContract();
    Enums.ServiceType fmt = contractInstr.getSourceType();
    int nextContractIdx = 0;
    List<MWInstrument> contractData = SymbolUtil.getContractsByType(instr, fmt);
    if (!CommonUtil.isEmpty(contractData)) {
      MWInstrument latestExpiry = contractInstr;
      for(RollDate rd: rollList) {
        if (rd.getDate() > AccountService.getServerTime() && (latestExpiry==null || latestExpiry.getExpiryTime()>rd.getInstrument().getExpiryTime()) && !isNearExpiry(latestExpiry, rd.getInstrument()))
          latestExpiry = rd.getInstrument();
      }
      // nextContractIdx counts the listed contracts before the current one when the
      // earliest-expiring future-roll contract differs from it.
      if (!CommonUtil.equal(latestExpiry.getSymbol(), contractInstr.getSymbol()) && !isNearExpiry(latestExpiry, contractInstr)) {
        for(MWInstrument inst: contractData) {
          if (CommonUtil.equal(inst.getSymbol(), contractInstr.getSymbol()))
            break;
          nextContractIdx++;
        }
      }
    }

    // The request's method comes first, then the platform setting, then NONE.
    Enums.BackAdjustMethod adjustMethod = srs.getAdjustMethod();
    if (adjustMethod == null) adjustMethod = (Enums.BackAdjustMethod)PlatformSettings.getHistDataSettings().get("adjustMethod");
    if (adjustMethod == null) adjustMethod = Enums.BackAdjustMethod.NONE;
    TradingContext tc = null;
    switch (adjustMethod) {
      case DIFFERENCE:
      case CUM_DIFF: tc = new BarLayer(op, instr); break;
      case RATIO: tc = new StudyModel(op, instr); break;
      default: tc = new BasicContext(op, instr);
    }

    String tradingHoursID = null;
    if (srs.getTradingHours() != null) tradingHoursID = srs.getTradingHours().getName();

    long time = startTime, eTime = endTime;
    MWInstrument currInstr = null;
    boolean cumDiff = adjustMethod == Enums.BackAdjustMethod.CUM_DIFF;
    for(int i=rollList.size()-1; i>=0; i--) {
      RollDate rd = rollList.get(i);
      if (rd.getDate() > time) {
        currInstr = rd.getInstrument();
        for(int j=0; j<nextContractIdx; j++) {
          currInstr = SymbolUtil.getNextContract(currInstr, true);
          if (currInstr == null) {
            System.err.println("HistData::forEachTick() not able to get next contract: " + rd.getInstrument());
            currInstr = rd.getInstrument();
            break;
          }
          if (currInstr.getSourceType() == fmt || currInstr.isExpired()) continue;
          for(MWInstrument inst: contractData) {
              // Use the contract with data that expires within 14 days.
              if (Math.abs(inst.getExpiryTime() - currInstr.getExpiryTime()) <= 1209600000L) {
                  currInstr = inst;
                  break;
              }
          }
        }
        if (tradingHoursID != null) currInstr.setTradingHoursID(tradingHoursID);

        float diff = rd.getDiff();
        if (cumDiff) {
          for(int j=i-1; j>=0; j--) {
            RollDate rd2 = rollList.get(j);
            diff += rd2.getDiff();
          }
        }
        tc.setDiff(diff);
        tc.setRatio(rd.getRatio());
        long roll = rd.getDate() < endTime ? rd.getDate() : endTime;
        if (isNearExpiry(currInstr, contractInstr)) {
            roll = endTime;
            tc.setDiff(0);tc.setRatio(0);
            currInstr = contractInstr;
        }
        fillTicks(new SeriesRequest(srs.getFeed(), currInstr, 0, srs.isContinuous(), currInstr != contractInstr && !AccountService.isPlaybackOnly(currInstr)), time, roll, tc);
        time = rd.getDate();
        // The next segment starts at the roll date, or earlier at the last tick played when that
        // tick is before it.
        if (tc.lastBar != null && tc.lastBar.getTime() < time) time = tc.lastBar.getTime();
        if (time >= endTime) return;
      }
    }

    // The stretch after the last roll comes unadjusted from the current contract and goes straight
    // to op.
    if (currInstr != contractInstr)
      fillTicks(new SeriesRequest(srs.getFeed(), contractInstr, 0, srs.isContinuous(), false), time, endTime, op);
  }

  /**
   * Plays stored ticks hour file by hour file through a TickHandler and fills gaps from the
   * service through fillTickGap2. Afterwards it may cache the earliest tick time and set the tick
   * history limit. A reversed range is swapped with a warning, equal bounds play nothing, and
   * start is raised to the tick history limit.
   */
  private static void fillTicks(SeriesRequest srs, long startTime, long endTime, TickOperation op) {
    long refTime = System.currentTimeMillis();
    MWInstrument mwInstr = srs.getDataInstrument();
    TradingHours tradingHours = srs.getTradingHours();
    MWInstrument instr = mwInstr;
    if (instr.isCustomContinuous()) instr = instr.getActiveContract();
    if (startTime == endTime) return;
    if (startTime >= endTime) {
      CommonUtil.logger.warning("HistData::_forEachTS() start > end " + instr.getKey() + " " + CommonUtil.formatTime(startTime) + " " + CommonUtil.formatTime(endTime));
      long temp = endTime;
      endTime = startTime;
      startTime = temp;
    }
    // Long.MIN_VALUE means from the earliest stored tick.
    if (startTime == Long.MIN_VALUE)
      startTime = getFileEarliest(instr, 0, srs.isContinuous());
    long prevLast = getEarliestBarTime(instr);
    if (prevLast != -1) {
      if (prevLast >= endTime) return;
      if (prevLast > startTime)
        startTime = prevLast;
    }

    try {
      synchronized (getInstrumentKey(mwInstr, 0, false)) {
        Backfill.loadBackFill2(srs);
        long time = CommonUtil.startOfHour(startTime);
        // The end hour rounds up, so a range ending at 10:30 includes the 10:00 file.
        long lastTime = CommonUtil.startOfHour(endTime);
        if (lastTime < endTime)
          lastTime += 3600000L;
        Service svc = AccountService.getInstrumentService(instr);
        boolean hasSvcs = svc != null && svc.isActive();
        File dataDir = getDataDir2(instr);
        int maxFiles = countTickDataFiles2(dataDir, time, lastTime);
        // Without an active service and with no files in range, nothing is played.
        if (!hasSvcs && maxFiles <= 0) return;
        CommonUtil.logger.info("HistData::_forEachTS() " + instr.getKey() + " start: " + CommonUtil.formatDateTime(startTime) + " end: " + CommonUtil.formatDateTime(endTime) + " rth: " + srs.isContinuous());
        // End time more than a year ahead of the server time: trim the cache.
        if (endTime > AccountService.getServerTime() + 31557600000L) CommonUtil.trimCache();

        boolean gaps = false;
        long gapStartTime = time;
        int filesLoaded = 0;
        QuoteTick prevATB = null;
        long lastTickTime = 0;
        TradingTimes tt = tradingHours == null ? null : tradingHours.getTradingTimes(startTime, srs.isContinuous());
        LiveTicker ticker = LiveTicker.get(instr);
        TickHandler th = new TickHandler(op);
        boolean rth = srs.isContinuous();

        // Ranges over 259200000 ms (three days) call srs.start() before the walk.
        if (endTime - startTime > 259200000L)
          srs.start();
        while (time < lastTime) {
          if (srs.isIncludeExtended()) return;
          if (System.currentTimeMillis() - refTime > 1000)
            srs.start();
          // With rth on, hours whose start, middle and last millisecond are all outside trading
          // hours are skipped without reading their files.
          if (rth && tradingHours != null)
            if (!tradingHours.isInsideTradingHours(time, rth) && !tradingHours.isInsideTradingHours(time + 3600000L - 1, rth) && !tradingHours.isInsideTradingHours(time + 1800000L, rth)) {
              time += 3600000L;
              continue;
          }

          BarFileStatus bfs = HistData.openHeaderFile(new File(dataDir, time + ".tick_data"));
          if (bfs.exists) {
            filesLoaded++;
            // A complete file first closes any open gap up to this hour, then is replayed.
            if (bfs.complete) {
              if (gaps && hasSvcs) {
                tt = fillTickGap2(th, ticker, tt, srs, gapStartTime, time, startTime, endTime);
                gaps = false;
              }
              ReplayResult rr = readTicks(ticker, th, tt, startTime, endTime, prevATB, bfs.data);
              prevATB = rr.lastTick;
              tt = rr.times;
              if (lastTickTime == 0 && rr.lastTime != 0) lastTickTime = rr.lastTime;
            } else if (bfs.partial) {
              // A partial file fills the gap before it, is replayed, then opens a new gap at the
              // end of the hour that holds its last tick plus one second.
              if (gaps && hasSvcs)
                tt = fillTickGap2(th, ticker, tt, srs, gapStartTime, time, startTime, endTime);
              ReplayResult rr = readTicks(ticker, th, tt, startTime, endTime, prevATB, bfs.data);
              prevATB = rr.lastTick;
              tt = rr.times;
              if (lastTickTime == 0 && rr.lastTime != 0) lastTickTime = rr.lastTime;
              gaps = true;
              gapStartTime = CommonUtil.endOfHour(bfs.lastTickTime+1000);
            } else if (!gaps) {
              // A file that is neither complete nor partial opens a gap, as a missing file does.
              gaps = true;
              gapStartTime = time;
            }
          } else if (!gaps) {
            gaps = true;
            gapStartTime = time;
          }

          time += 3600000L;
          if (!hasSvcs && filesLoaded >= maxFiles) break;
        }
        if (srs.isIncludeExtended() || !hasSvcs) return;
        if (gaps)
          fillTickGap2(th, ticker, tt, srs, gapStartTime, lastTime, startTime, endTime);

        if (srs.isIncludeExtended()) return;

        // An earlier first file time becomes the cached earliest tick time. An earliest time more
        // than a week (604800000 ms) after start becomes the tick history limit.
        long serverEarliest = getFileEarliest(instr, 0, false);
        if (lastTickTime != 0 && (serverEarliest == -1 || lastTickTime < serverEarliest)) {
          cacheEarliest(instr, 0, lastTickTime, false);
          serverEarliest = lastTickTime;
        }
          
        if (serverEarliest != -1 && serverEarliest - startTime > 604800000L)
          setHistoryLimit2(instr, 0, serverEarliest, false);
      }
    } finally {
      srs.stop();
    }
  }

  /**
   * Fetches bars for a gap and plays those starting in [checkStartTime, checkEndTime). Bars that
   * are still forming are dropped from the tail. Unless the result is partial, the bars are
   * written to every period file the fetch covers. It returns a ContinuousResult only for partial
   * results and null otherwise.
   */
  private static ContinuousResult forEachBar(SeriesRequest srs, long startTime, long endTime, long checkStartTime, long checkEndTime, BarOperation op) {
    MWInstrument instr = srs.getDataInstrument();
    int interval = srs.getEffectiveInterval();

    long reqServ = AccountService.getServerTime();
    // A fetch end in the future is capped at one minute past the server time.
    if (endTime > reqServ) endTime = reqServ + 60000L;
    // For daily bars the check window opens 28800000 ms (eight hours) earlier.
    if (interval == 1440) checkStartTime -= 28800000L;

    long startBarTime = TradingHours.calculateStartTime(instr, instr.getTradingHours(), BarSize.getBarSize(interval), startTime, false);
    if (!isWithinTradingHours(instr, startBarTime, endTime)) return null;

    // Nothing is fetched when less than one bar has passed since the computed bar start.
    if (reqServ - startBarTime < interval * 60000L) return null;
    // A 1-minute gap in the last 15 minutes is served from the ticker's minute bars when they
    // reach back to the gap start.
    if (interval == 1 && reqServ - startBarTime < 900000L) {
      List<Bar> bars = LiveTicker.get(instr).getMinuteBars(reqServ - 900000L);
      if (!CommonUtil.isEmpty(bars) && startBarTime >= bars.get(0).getStartTime()) {
        for(Bar b: bars)
          if (b.getStartTime() >= checkStartTime && b.getStartTime() < checkEndTime)
            op.onBar(b);
        return null;
      }
    }
    if (instr.hasExpiryDate() && startBarTime > instr.getExpiryTime()) return null;

    BarResult result = getHistoricalData3(srs, startBarTime, endTime);
    List<Bar2> bars = result.getBars();
    CommonUtil.sortList(bars);
    long time = AccountService.getServerTime();
    // Walks from the newest bar and removes bars that are still in progress, stopping at the first
    // finished one. For daily bars, the session end is taken from the bar start, moved 12 hours on
    // when the start is not after the session day of the bar's end; other bars must end by now.
    for(int i=bars.size()-1; i>=0; i--) {
      Bar2 bar = bars.get(i);
      if (interval == 1440) {
        long dayLimit = CommonUtil.toSessionDay(bar.getEndTime(), instr.resolveTimeZone());
        long estart = bar.getStartTime() > dayLimit ? bar.getStartTime() : bar.getStartTime() + 43200000L;
        long end = instr.getEndOfDay(estart, srs.isContinuous());
        if (end <= time) break;
      } else {
        if (bar.getEndTime() <= time) break;
      }
      bars.remove(i);
    }

    // Play the bars that start inside the check range
    for(Bar b: bars) {
      if (b.getStartTime() >= checkStartTime && b.getStartTime() < checkEndTime)
        op.onBar(b);
    }

    // Partial results return their last time and bar count and are not written to disk.
    if (result.isPartial()) return new ContinuousResult(result.getLastTime(), result.getBarCount());
    // The write starts from the earliest fetched bar when that bar is before the computed start.
    if (!CommonUtil.isEmpty(bars) && bars.get(0).getStartTime() < startBarTime) startBarTime = bars.get(0).getStartTime();
    if (interval > 0) {
      long limit = getPeriodEnd(interval, endTime);
      File dir = getDataDir2(instr);
      for(long barStart = startBarTime; barStart < limit; barStart = getPeriodEnd(interval, barStart))
        writeBars(instr, bars, dir, interval, barStart, endTime, false, srs.isContinuous());
    }
    return null;
  }

  /**
   * @return the trading times after the last tick that was played.
   */
  private static TradingTimes fillTickGap2(TickHandler th, LiveTicker ticker, TradingTimes tt, SeriesRequest srs, long start, long end, long checkStartTime, long checkEndTime) {
      MWInstrument mwInstr = srs.getDataInstrument();
      MWInstrument instr = mwInstr;
      if (instr.isCustomContinuous()) instr = instr.getActiveContract();
      long now = AccountService.getServerTime();
      // A gap end in the future is capped at one minute past now.
      if (end > now) end = now + 60000L;

      if (!isWithinTradingHours(mwInstr, start, end)) return tt;
      if (start > checkStartTime) checkStartTime = start;
      if (end < checkEndTime) checkEndTime = end;

      File dataDir = getDataDir2(instr);
      long lastTickTime = ticker.getLastTimestamp();
      Tick last = th.lastTick;
      // If the gap starts within the last 20 minutes, use the ticker's history.
      if (lastTickTime > 0 && start >= now - 1000*60*20) {
        if (start > lastTickTime) return tt;
        List<QuoteTick> ticks = ticker.getTickHistory();
        // The ticker's history is used only when it reaches back to the gap start. Ticks inside
        // the session are played when they come after the handler's last tick, or fall inside the
        // check window when no tick has been played yet.
        if (ticks.size() > 0 && ticks.get(0).getTime() <= start) {
          for(QuoteTick qt: ticks) {
            if (tt != null) {
              int res = tt.checkBounds(qt.getTime());
              if (res == 1) {
                tt = tt.rollover(qt.getTime());
                res = tt.checkBounds(qt.getTime());
              }
              if (res != 0) continue;
            }
            if (last != null) {
              if (qt.getTime() > last.getTime() && qt.getTime() < checkEndTime) {
                th.onTick(qt);
              }
            } else if (qt.getTime() >= checkStartTime && qt.getTime() < checkEndTime) {
              th.onTick(qt);
            }
          }
          return tt;
        }
      }

      // Past this point ticks are fetched from the service.
      srs.start();

      long st = CommonUtil.startOfHour(start);
      long et = CommonUtil.startOfHour(end);
      if (et < end)
        et += 3600000L;
      // realTime marks a gap whose last hour ends within five minutes of now.
      boolean realTime = et > now - 300000L;

      HistoricalData hd = getTickData2(srs, start, end);
      List<QuoteTick> ticks = hd.getTicks();

      // A complete fetch is written to the hour files, then released.
      if (hd.isComplete()) {
        if (!CommonUtil.isEmpty(ticks)) {
          importBarsInRange(instr, ticks, ticks.get(0).getTime(), realTime);
        }
        hd.release();
      }

      // When isIncludeExtended() is true, the ticks are only written for instruments with tick
      // data and nothing is played.
      if (srs.isIncludeExtended() && !CommonUtil.isEmpty(ticks) && AccountService.hasTickData(instr)) {
        importBarsInRange(instr, ticks, ticks.get(0).getTime(), realTime);
        return tt;
      }
      long fileEarliest = getEarliestBarTime(instr);
      if (fileEarliest > 0 && fileEarliest > start) {
        CommonUtil.logger.warning("HistData::fillTickGap() adjusting start to limit: " + CommonUtil.formatDate(fileEarliest));
        start = fileEarliest;
      }

      // For instruments that keep tick data, every hour from the gap's first hour is rewritten, or
      // from the first fetched tick's hour when that is between one hour and a week earlier, in
      // which case only hours whose files are not complete are rewritten. Hours more than two
      // hours before the end bound are marked complete, the hour before the last only when the
      // ticks reach into the last hour, and all hours when the gap is not near now.
      if (AccountService.hasTickData(instr)) {
        boolean isValid = false;
        long startCheckTime = st;
        long rstart = st;
        if (!CommonUtil.isEmpty(ticks)) {
          rstart = ticks.get(0).getTime();
          long diff = startCheckTime - rstart;
          if (diff > 3600000L && diff < 604800000L) {
            rstart = CommonUtil.startOfHour(rstart);
            isValid = true;
          } else {
            rstart = startCheckTime;
          }
        }
        for (long time = rstart; time < et; time += 3600000L) {
          if (!isValid || !openHeaderFile(new File(dataDir, time + ".tick_data")).complete) {
            boolean valid = !realTime;
            if (time < et - 3600000L) {
              if (time < et - 7200000L)
                valid = true;
              else if (!CommonUtil.isEmpty(ticks) && ticks.get(ticks.size() - 1).getTime() >= et - 3600000L)
                valid = true;
            }
            writeTicks2(instr, ticks, dataDir, time, valid);
          }
        }
      }

      // Fetched ticks are played up to the end of the hour of the last tick, inside the session
      // and the check window, with sequence numbers for equal times.
      if (!CommonUtil.isEmpty(ticks)) {
        long et2 = CommonUtil.endOfHour(ticks.get(ticks.size() - 1).getTime());
        int seq = 0;
        QuoteTick prevQT = null;
        for (QuoteTick qt : ticks) {
          if (qt.getTime() > et2) continue;
          if (tt != null) {
            int res = tt.checkBounds(qt.getTime());
            if (res == 1) {
              tt = tt.rollover(qt.getTime());
              res = tt.checkBounds(qt.getTime());
            }
            if (res != 0) continue;
          }
          if (qt.getTime() >= checkStartTime && qt.getTime() < checkEndTime) {
            qt.setTicker(ticker);
            if (prevQT != null && prevQT.getTime() == qt.getTime()) seq++;
            else seq = 0;
            qt.setSequence(seq);
            th.onTick(qt);
            prevQT = qt;
          }
        }
      }
      if (checkEndTime >= AccountService.getServerTime()) {
        // Play the remaining ticks from the ticker
        last = th.lastTick;
        // Continues from the last tick played, or from the ticker's last time before the gap when
        // none was played.
        long t = last != null ? last.getTime() : lastTickTime;
        List<QuoteTick> ticks2 = ticker.getTickHistory(t);
        for(QuoteTick qt2: ticks2) {
            if (tt != null) {
                int res = tt.checkBounds(qt2.getTime());
                if (res == 1) {
                  tt = tt.rollover(qt2.getTime());
                  res = tt.checkBounds(qt2.getTime());
                }
                if (res != 0) continue;
              }
            if (last != null) {
                if (qt2.getTime() > last.getTime())
                    th.onTick(qt2);
            } else {
                th.onTick(qt2);
            }
        }
      }
      return tt;
  }

  /**
   * Rough check that a span touches a trading session. Spans of a day or more are rejected only
   * when they end before the week start and begin after the end of their start day. Shorter spans,
   * with the end capped at one minute past now, are rejected when they lie wholly before the start
   * day's session or between its end and the session start of the end day.
   */
  private static boolean isWithinTradingHours(MWInstrument ins, long startTime, long endTime)
  {
    if (endTime - startTime >= 86400000L)
    {
      long sow = ins.getStartOfWeek(startTime, false);
      long eod = ins.getEndOfDay(startTime, false);
      if (endTime < sow && startTime > eod)
        return false;
      return true;
    }

    long now = AccountService.currentTime();
    if (endTime > now)
      endTime = now + 60000;

    long startOfDay = ins.getStartOfDay(startTime, false);
    long endOfDay = ins.getEndOfDay(startTime, false);
    if (startTime < startOfDay && endTime < startOfDay)
    {
      CommonUtil.log.warning("HistData::fillGap() request is outside of trading hours: " + CommonUtil.formatDateTime(startTime) + " - " + CommonUtil.formatDateTime(endTime) + " sod: " + CommonUtil.formatDateTime(startOfDay));
      return false;
    }

    long endStartOfDay = ins.getStartOfDay(endTime, false);
    long endEndOfDay = ins.getEndOfDay(endTime, false);
    if (startTime >= endOfDay && endTime <= endStartOfDay)
    {
      CommonUtil.log.warning("HistData::fillGap() request is outside of trading hours: " + CommonUtil.formatDateTime(startTime) + " - " + CommonUtil.formatDateTime(endTime) + " eod: " + CommonUtil.formatDateTime(endEndOfDay));
      return false;
    }

    return true;
  }

  /**
   * Remembers a range that returned no data under the series key so isRequested can skip it: for
   * an hour when the range ended more than a day ago, five minutes otherwise. Expired entries for
   * the key are pruned on the way, and an identical range only refreshes its expiry.
   */
  private static void recordRequest(MWInstrument ins, int period, long start, long end, boolean useRTH)
  {
    long now = 0;
    String key = null;
    key = AccountService.getSeriesKey(ins, period, useRTH);
    now = AccountService.currentTime();
    for (FillRecord req : (List<FillRecord>) logger.asList())
    {
      if (CommonUtil.isEqual(req.key, key))
      {
        if (req.expiry < now)
        {
          logger.remove(req);
          continue;
        }
        if (start == req.start && end == req.end)
        {
          // reset timeout for already requested data
          if (end < now - 86400000L)
            req.expiry = now + 60 * 60000;
          else
            req.expiry = now + 5 * 60000;
          return;
        }
      }
    }
    FillRecord req = new FillRecord();
    req.key = key;
    req.start = start;
    req.end = end;
    // A range ending within a minute of now is widened by five minutes, so requests arriving
    // shortly after still fall inside it.
    if (now - end < 60000)
      req.end += 300000;
    if (end < now - 86400000L)
      req.expiry = now + 60 * 60000;
    else
      req.expiry = now + 5 * 60000;
    logger.add(req);
  }

  /**
   * Same as recordRequest but with an expiry given by the caller, which an existing identical
   * entry can only extend.
   */
  private static void recordRequestUntil(MWInstrument ins, int period, long start, long end, boolean useRTH, long until)
  {
    long now = 0;
    String key = null;
    key = AccountService.getSeriesKey(ins, period, useRTH);
    now = AccountService.currentTime();
    for (FillRecord req : (List<FillRecord>) logger.asList())
    {
      if (CommonUtil.isEqual(req.key, key))
      {
        if (req.expiry < now)
        {
          logger.remove(req);
          continue;
        }
        if (start == req.start && end == req.end)
        {
          if (req.expiry < until)
            req.expiry = until;
          return;
        }
      }
    }
    FillRecord req = new FillRecord();
    req.key = key;
    req.start = start;
    req.end = end;
    if (now - end < 60000)
      req.end += 300000;
    req.expiry = until;
    logger.add(req);
  }

  /**
   * True when an unexpired entry for the key contains [start, end]; expired entries met on the way
   * are removed.
   */
  private static boolean isRequested(MWInstrument ins, int period, long start, long end, boolean useRTH)
  {
    String key = AccountService.getSeriesKey(ins, period, useRTH);
    long now = AccountService.currentTime();
    for (FillRecord req : (List<FillRecord>) logger.asList())
    {
      if (CommonUtil.isEqual(req.key, key))
      {
        if (req.expiry < now)
        {
          logger.remove(req);
          continue;
        }
        else if (start >= req.start && end <= req.end)
          return true;
      }
    }
    return false;
  }

  // Throws a checked exception without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // The cast to T is erased at run time, so the original throwable is thrown unchanged; the
    // declared return type lets callers write "throw rethrow(e)".
    throw (T) thrown;
  }
}
