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

public class HistData
{
  static int FORMAT_SIMPLE=847362966;
  static int FORMAT_EXTENDED=847362967;
  private static int FORMAT_DELEGATED=847362968;
  private static int MAGIC_D=382737891;
  private static int FILE_FORMAT_VERSION=382737892;
  static Map cacheMap=Collections.synchronizedMap(new HashMap());
  static boolean dataLoaded=false;
  private static boolean barsWriting=false;
  private static SafeList logger=new SafeList();
  private static Map barCache=new HashMap();
  private static Map fileHeaderCache=new HashMap();
  private static Map earliestTimes=new HashMap();
  private static Map pathCache=new HashMap();

  static Map cache=Collections.synchronizedMap(new HashMap());
  private static InstrumentListener instrumentListener=new HistDataListener();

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

  static String getInstrumentKey(MWInstrument instrument, int period, boolean isDelegated) {
    int timeFormat=TimeFormat.getTimeFormat(period, instrument, isDelegated);
    return (instrument.getKey()+":"+timeFormat+":SERVICE_HOME").intern();
  }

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

  static String getCacheKey(File dir, int period) {
    return dir.getAbsolutePath()+":"+period;
  }

  static File getDataDir2(MWInstrument instrument) {
    if(instrument!=null && instrument.isCustomContinuous()) instrument=instrument.getActiveContract();

    File root=new File(Workspace.getWorkingDir(), "historical_data");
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

    String fileName=CommonUtil.replace(instrument.getSymbol(), "/", "");
    fileName=CommonUtil.replace(fileName, "\\", "");
    fileName=CommonUtil.replace(fileName, "*", "");
    fileName=CommonUtil.replace(fileName, "@", "");
    fileName=CommonUtil.replace(fileName, "#", "");
    fileName=CommonUtil.replace(fileName, ":", "-");

    File newDataDir=new File(dataDir, fileName);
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

    Collections.sort(ret, (File f1, File f2) -> Long.compare(parseFileStartTime(f1.getName()), parseFileStartTime(f2.getName())));
    if(ret.size()>5000) {
      CommonUtil.logger.warning("HistData::getDataFiles() "+historyDir.getPath()+" excessive number of files returned: "+ret.size()+" consider clearing the local data");
    }
    return ret;
  }

  static long parseFileStartTime(String fileName) {
    if(CommonUtil.isNullOrEmpty(fileName)) return 0L;
    fileName=fileName.substring(fileName.lastIndexOf('/')+1);
    if(fileName.indexOf('.')<0) return 0L;
    return CommonUtil.parseLong(fileName.substring(0, fileName.indexOf('.')));
  }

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

  private static void writeBarsForRange(MWInstrument instrument, List bars, int period, long start, long end, boolean forceWrite, boolean isDelegated) {
    long dataStart=HistData.getPeriodStart(period, start);
    long dataEnd=HistData.getPeriodEnd(period, end);
    File historyDir=HistData.getDataDir2(instrument);
    // Each pass writes one file's period: time starts at the period start of start and moves to
    // each next exclusive period end until it reaches the period end of end. All files get the
    // same end, so only the last one can be marked as reaching its period end.
    for(long time=dataStart; time<dataEnd; time=HistData.getPeriodEnd(period, time)) {
      writeBars(instrument, bars, historyDir, period, time, end, forceWrite, isDelegated);
    }
  }

  static void writeBars(MWInstrument instrument, List bars, File historyDir, int period, long start, long end, boolean forceWrite, boolean isDelegated) {
    if(instrument.isCustomContinuous()) return;
    if(bars==null) return;

    // The file period is taken from start, so a start in the middle of a period still maps to that
    // period's file.
    long dataStart=HistData.getPeriodStart(period, start);
    long dataEnd=HistData.getPeriodEnd(period, dataStart);

    List bars2=new ArrayList();
    boolean fullStart=true;
    boolean fullEnd=true;
    // fullStart and fullEnd stay true only if the bars and the requested range cover the whole
    // file period. A start at or before the period start, or an end at or after the period end,
    // clears them. These flags become the range type stored in the header.
    if(start<=dataStart) fullStart=false;
    if(end>=dataEnd) fullEnd=false;
    for(Iterator iter=bars.iterator(); iter.hasNext();) {
      Bar b2=(Bar) iter.next();
      if(!b2.isComplete()) continue;
      // Incomplete bars are never written. The input is read as sorted by start time: the loop
      // breaks at the first bar at or after dataEnd, so bars out of order past that point are
      // dropped.
      if(b2.getStartTime()<dataStart) {
        fullStart=false;
        continue;
      }
      if(b2.getStartTime()>=dataEnd) {
        fullEnd=false;
        break;
      }
      bars2.add(b2);
    }

    // no complete bars fall within this file's period
    if(CommonUtil.isEmpty((Collection)bars2)) return;

    File historyFile=HistData.getDataFile(historyDir, instrument, period, start, isDelegated);
    if(!forceWrite && historyFile.exists()) {
      BarFileStatus status=openHeaderFile(historyFile);
      if(status.valid) {
        long min=((Bar) bars2.get(0)).getStartTime();
        long max=((Bar) bars2.get(bars2.size()-1)).getStartTime();
        // For daily bars, the half day (43200000 ms) of slack on each side makes a bar still count
        // as covered when the stored range is offset from the session start by up to 12 hours.
        if(period==1440) {
          // widen the range by half a day for daily bars
          min-=43200000L;
          max+=43200000L;
        }
        // With an exact range in the header, coverage alone decides the skip. Otherwise the stored
        // range type must also match, so a file written with less coverage is rewritten.
        if(status.exactRange) {
          if(min>=status.rangeStart && max<=status.rangeEnd) {
            return;  // the file already holds this range
          }
        }else {
          int fullCode=0;
          // Range type codes: 3 means both ends are full, 1 only the start, 2 only the end, 0
          // neither. The same encoding is written to the header below and compared with
          // status.rangeType above.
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
        bars2=TimeFormat.mergeBars(existing, bars2);
        if(result.earliest==0L) fullStart=false;
        if(result.latest==0L && dataEnd<=now) fullEnd=false;
      }

      // A period that ends in the future can only be partly filled. If fullEnd is still set at
      // this point, nothing is logged.
      if(dataEnd>now) {
        if(!fullEnd) {
          System.err.println("writeBars2() dataEnd: "+CommonUtil.formatTime(dataEnd)+" > current time!");
          CommonUtil.dumpStack();
        }
      }

      if(period==1) {
        // Adding 259200000 ms (3 days) to dataStart picks a time inside the week, so the
        // instrument's session week is found rather than the one before it. Full flags then also
        // require the bars to lie strictly inside the session week. The end check allows 30 s of
        // slack. This reads the first and last of the unfiltered bars, not bars2.
        long weekStart=instrument.getStartOfWeek(dataStart+259200000L, false);
        long weekEnd=instrument.getEndOfWeek(dataStart+259200000L, false);
        fullStart=fullStart && ((Bar) bars.get(0)).getStartTime()>weekStart;
        fullEnd=fullEnd && ((Bar) bars.get(bars.size()-1)).getEndTime()+30000L<weekEnd;
      }
      int fullCode=0;
      if(fullStart && fullEnd) fullCode=3;
      else if(fullStart) fullCode=1;
      else if(fullEnd) fullCode=2;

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
        // The first bar alone picks the layout for the whole file: OHLC prices, or bid and ask
        // prices for Bar3 and QuoteBar. A mix of bar types is written using the first bar's
        // layout.
        Bar b=(Bar) bars2.getFirst();
        // bid/ask bars store bid and ask prices instead of OHLC
        if(!(b instanceof Bar3) && !(b instanceof QuoteBar)) write444=true;
        else write3=true;
      }

      int counter=0;
      // Optional fields are detected from at most the last 1000 bars, scanning from newest to
      // oldest. After 21 bars the scan stops once volume has been seen, so other optional fields
      // that are non-zero only in older bars are left out of the file.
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
      if(period<=120 && period>0) {
        // start time is stored as the number of periods since the file start
        fieldWriters.add(new BarFieldWriter(FIELD_START_TIME_SHORT, REC_2B, (b,out) -> out.writeShort((int)((b.getStartTime()-dataStart)/(period*60*1000L)))));
      }else {
        fieldWriters.add(new BarFieldWriter(FIELD_START_TIME_LONG, (short) 8, (b,out) -> out.writeLong(b.getStartTime())));
      }
      if(write444) {
        fieldWriters.add(new BarFieldWriter(FIELD_OPEN, (short) 4, (b,out) -> out.writeFloat(b.getOpen())));
        fieldWriters.add(new BarFieldWriter(FIELD_HIGH, (short) 4, (b,out) -> out.writeFloat(b.getHigh())));
        fieldWriters.add(new BarFieldWriter(FIELD_LOW, (short) 4, (b,out) -> out.writeFloat(b.getLow())));
        fieldWriters.add(new BarFieldWriter(FIELD_CLOSE, (short) 4, (b,out) -> out.writeFloat(b.getClose())));
      }

      if(write3) {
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

      // bars2 is not empty here, because of the early return above and because a merge only adds
      // bars.
      long minTime=((Bar) bars2.get(0)).getStartTime();
      long maxTime=((Bar) bars2.get(bars2.size()-1)).getStartTime();

      // FileOutputStream truncates the file, so an exception during the write leaves a partial
      // file behind. The exception is only printed.
      dataOutput=new DataOutputStream(new BufferedOutputStream(new FileOutputStream(historyFile)));
      // Header layout: version int, range type short, bar size in ms as long, bar count int, then
      // four longs (period start, exclusive period end, first and last bar start). Next comes the
      // field count and one (type, byte size) pair of shorts per field, ending with a 0 short.
      // Readers depend on this order.
      dataOutput.writeInt(FILE_FORMAT_VERSION);
      dataOutput.writeShort(fullCode);
      // The bar size is 0 or negative for tick periods. For example, period 5 gives 300000.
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

      // Each bar's fields are written in the same order as the field table above, with no
      // separator between bars.
      for(Object obj : bars2) {
        Bar b=(Bar) obj;
        for(Iterator iterator=fieldWriters.iterator(); iterator.hasNext();) {
          BarFieldWriter bfw=(BarFieldWriter) iterator.next();
          bfw.callback.write(b, dataOutput);
        }
      }

      dataOutput.flush();
      dataOutput.close();

      // The cached start-time list for this directory and period is dropped, so the next count
      // lists the directory again and sees the new file.
      cacheMap.remove(getCacheKey(historyDir, period));

      // drop a cached earliest time that is later than the bars just written
      String key=AccountService.getDataKey(instrument, period, isDelegated);
      synchronized(earliestTimes) {
        Long earliest=(Long) earliestTimes.get(key);
        // A cached earliest time later than the new first bar is stale, so it is dropped and
        // recomputed. A cached value that is already earlier stays.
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

}
