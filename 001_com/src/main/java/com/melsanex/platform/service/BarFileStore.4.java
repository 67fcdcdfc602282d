package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;
import gfx.tick.MarketTick;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class BarFileStore {
  static int FILE_MAGIC_1 = 847362966, FILE_MAGIC_2 = 847362967;
  private static int FILE_MAGIC_3 = 847362968, CURRENT_MAGIC = 382737892;

  static Map barCache = Collections.synchronizedMap(new HashMap());
  private static Map pendingLoads = new HashMap();
  static final short
      ASK_SIZE_FIELD_ID = 9,
      DEFAULT_STEP = 4;

  private static final AtomicLong tempCounter = new AtomicLong();

  /**
   * Passes no store, so existing data is looked up through files under baseDir.
   */
  static void writeTicks3(MWInstrument instrument, List ticks, File baseDir, long start, boolean complete) {
    writeTicksCached(instrument, ticks, baseDir, start, complete, null);
  }

  // Checks the given store, or opens one only when its archive file exists
  private static boolean hasTickFile(TickFileStore dataStore, File baseDir, long start) {
    if(dataStore != null) return dataStore.hasHour(start);
    if(!TickFileStore.archiveFile(baseDir, start).exists()) return false;
    try(TickFileStore store = new TickFileStore(baseDir)) { return store.hasHour(start); }
  }

  static void writeTicksCached(MWInstrument instrument, List ticks, File baseDir, long start, boolean complete, TickFileStore dataStore) {
    // Custom continuous instruments never get tick files.
    if(instrument.isCustomContinuous()) return;
    File f = new File(baseDir, start+".tick_data");
    long currentTime = AccountService.currentTime();
    // An hour that ends later than five minutes (300000 ms) before now can never be stored as
    // complete, whatever the caller passed.
    if(start+3600000L > currentTime - 300000L) complete = false;
    long end = start+3600000L;
    if(complete && !ticks.isEmpty()) {
      long lastTickTime = ((MarketTick)ticks.get(ticks.size()-1)).getTime();
      // Only warns, and only for hours that ended within the last 15 minutes whose last tick falls
      // more than 5 minutes short of the hour's end. Writing continues either way.
      if(end > currentTime - 900000L) {
        if(lastTickTime < end - 300000L) {
          System.err.println("writeTicks() possibly incomplete file "+instrument.getSymbol()+" start: "+CommonUtils.formatTime(start)+" - "+CommonUtils.formatTime(lastTickTime));
          CommonUtils.dumpStack();
        }
      }
    }

    DataOutputStream out = null;
    File tmpFile = null;
    List validTicks = new ArrayList();
    try {
      if(ticks != null) {
        for(Iterator iter = ticks.iterator(); iter.hasNext();) {
          MarketTick tick = (MarketTick)iter.next();
          if(tick.getTime() < start) continue;
          // A tick at or past the hour's end shows the hour is over, so the file is marked
          // complete. Later ticks are ignored.
          if(tick.getTime() >= end) {
            if(!complete) {
              complete = true;
              System.err.println("writeTicks() file appears to be complete: "+instrument.getSymbol()+" start: "+CommonUtils.formatTime(start)+" - "+CommonUtils.formatTime(tick.getTime()));
            }
            break;
          }
          validTicks.add(tick);
        }
      }
      // Parsed as (!complete && empty) || ticks == null. An incomplete hour with nothing in range
      // writes nothing.
      if(!complete && CommonUtils.isEmpty((Collection)validTicks) || ticks == null) return;

      if(!CommonUtils.isEmpty((Collection)validTicks)) {
	if(f.exists() || hasTickFile(dataStore, baseDir, start)) {
	  List ticks2 = new ArrayList(5000);
	  TimeWindow tw;
	  if(dataStore != null) tw = readBars(instrument, ticks2, loadHeaderFromSource(dataStore, start));
	  else {
	    try(TickFileStore store = new TickFileStore(baseDir)) { tw = readBars(instrument, ticks2, loadHeaderFromSource(store, start)); }
	  }
	  // Only logged. The existing complete file is still merged and rewritten.
	  if(tw.enabled) CommonUtils.logger.warning("HistData::writeTicks() existing file is already complete! "+f.getAbsolutePath());
	  if(!CommonUtils.isEmpty((Collection)ticks2)) {
	    long tvFirst = ((MarketTick)validTicks.get(0)).getTime(), tvLast = ((MarketTick)validTicks.get(validTicks.size()-1)).getTime();
	    // Merging with existing data: stored ticks before the first new tick are put in front.
	    // Stored ticks after the last new tick are appended at line 104. Stored ticks inside the
	    // new range are replaced by the new ones.
	    if(((MarketTick)ticks2.get(0)).getTime() < tvFirst) {
	      List tempTicks = new ArrayList();
	      for(Iterator titer = ticks2.iterator(); titer.hasNext(); ) {
		MarketTick tt = (MarketTick)titer.next();
		if(tt.getTime() >= tvFirst) break;
		tempTicks.add(tt);
	      }
	      tempTicks.addAll(validTicks);
	      validTicks = tempTicks;
	    }
	    if(((MarketTick)ticks2.get(ticks2.size()-1)).getTime() > tvLast) {
	      CommonUtils.logger.warning("HistData::writeTicks() appending existing data: "+f.getAbsolutePath());
	      for(Iterator iter = ticks2.iterator(); iter.hasNext(); ) {
		MarketTick tt = (MarketTick)iter.next();
		if(tt.getTime() > tvLast) validTicks.add(tt);
	      }
	    }
	  }
	}
      }

      // With no new ticks, the existing file is read back into validTicks. If it reports enabled,
      // it is kept as is. Otherwise its own ticks are rewritten.
      if(CommonUtils.isEmpty((Collection)validTicks) && (f.exists() || hasTickFile(dataStore, baseDir, start))) {
	TimeWindow tw;
	if(dataStore != null) tw = readBars(instrument, validTicks, loadHeaderFromSource(dataStore, start));
	else {
	  try(TickFileStore store = new TickFileStore(baseDir)) { tw = readBars(instrument, validTicks, loadHeaderFromSource(store, start)); }
	}
	if(tw.enabled) return;
      }
      // For an incomplete hour, ticks at or after CommonUtils.floorTime of the last tick are
      // dropped, so the last period is not stored partially.
      if(!validTicks.isEmpty() && !complete) { 
        long lastTickTime = ((MarketTick)validTicks.get(validTicks.size()-1)).getTime();
        long cutoff = CommonUtils.floorTime(lastTickTime);
        // Walks backwards so that remove(i) does not shift entries not yet visited.
        for(int i = validTicks.size()-1; i >= 0; i--) {
          MarketTick tick = (MarketTick)validTicks.get(i);
          if(tick.getTime() >= cutoff) validTicks.remove(i);
        }
        if(validTicks.isEmpty()) return;
      }
      // Writes to a temp file and then moves it over f, so a failure partway leaves any old f
      // untouched. The finally block deletes a leftover temp.
      tmpFile = tempFileFor(f);
      out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmpFile)));

      if(CommonUtils.isEmpty((Collection)validTicks)) {
        if(instrument.isInsideTradingHours(start, false))
          CommonUtils.logger.warning("HistData::writeTicks() "+instrument.getKey()+" no data available for: "+CommonUtils.formatDate(start));
        // Empty-hour marker: flag 0, zero ticks, and start, end and both data times all equal to
        // start.
        out.writeInt(FILE_MAGIC_3);
        out.writeByte(0);
        out.writeInt(0); // no ticks
        out.writeLong(start); // start
        out.writeLong(start); // end
        out.writeLong(start); // data start time
        out.writeLong(start); // data end time
        out.close();
        moveFile(tmpFile, f);
        return;
      }
    
      // A column is written only if at least one tick carries that data. The scan stops early once
      // every flag is set.
      boolean price = false, volume = false, bidAsk = false, bothSizes = false, uniqueBars = false, exchId = false, aggId = false;
      for(Iterator iter = validTicks.iterator(); iter.hasNext();) {
        MarketTick tick = (MarketTick)iter.next();
        if(tick.hasPrice()) price = true;
        if(tick.hasVolume()) volume = true;
        if(tick.isValid()) uniqueBars = true;
        if(tick.hasBidAsk()) bidAsk = true;
        if(tick.hasBothSizes()) bothSizes = true;
        if(tick.getExchOrderId() != 0) exchId = true;
        if(tick.getAggExchOrderId() != 0) aggId = true;
        if(price && volume && uniqueBars && bidAsk && bothSizes && exchId && aggId) break;
      }
  
      final long startTime = start;
      List columns = new ArrayList();
      // Time is stored as an int offset from the hour start. For example, a tick 1500 ms into the
      // hour is stored as 1500. One hour is 3,600,000 ms, so the offset fits easily.
      columns.add(new TickColumn((short)1, (short)4, (MarketTick tick, DataOutputStream out2)->out2.writeInt((int)(tick.getTime()-startTime)))); // time
      if(price) columns.add(new TickColumn((short)2, (short)4, (MarketTick tick, DataOutputStream out2)->out2.writeFloat(tick.getPrice()))); // price
      if(volume) {
	if(instrument.supportsFractionalVolume()) columns.add(new TickColumn((short)4, (short)4, (MarketTick tick, DataOutputStream out2)->out2.writeFloat(tick.getVolumeAsFloat()))); // float volume
	else columns.add(new TickColumn((short)3, (short)4, (MarketTick tick, DataOutputStream out2)->out2.writeInt(tick.getVolume()))); // volume
      }
      if(uniqueBars) columns.add(new TickColumn((short)5, (short)1, (MarketTick tick, DataOutputStream out2)->out2.writeByte(tick.isAskTick() ? 1 : 0))); // isAskTick
      if(bidAsk) {
        columns.add(new TickColumn((short)6, (short)4, (MarketTick tick, DataOutputStream out2)->out2.writeFloat(tick.getBidPrice()))); // bid price
        columns.add(new TickColumn((short)7, (short)4, (MarketTick tick, DataOutputStream out2)->out2.writeFloat(tick.getAskPrice()))); // ask price
        if(bothSizes) {
          columns.add(new TickColumn((short)8, (short)4, (MarketTick tick, DataOutputStream out2)->out2.writeFloat(tick.getBidSizeAsFloat()))); // bid size
          columns.add(new TickColumn((short)ASK_SIZE_FIELD_ID, (short)4, (MarketTick tick, DataOutputStream out2)->out2.writeFloat(tick.getAskSizeAsFloat()))); // ask size
        }
      }
      if(exchId) columns.add(new TickColumn((short)10, (short)8, (MarketTick tick, DataOutputStream out2)->out2.writeLong(tick.getExchOrderId())));
      if(aggId) columns.add(new TickColumn((short)11, (short)8, (MarketTick tick, DataOutputStream out2)->out2.writeLong(tick.getAggExchOrderId())));

      // String table indices start at 1. Ticks with a blank or unmapped value write 0.
      Map exchangeMap = new HashMap();
      Map conditionsMap = new HashMap();
      for(Iterator iter = validTicks.iterator(); iter.hasNext();) {
        MarketTick tick = (MarketTick)iter.next();
        String exch = tick.getExchange();
        if(!CommonUtils.isBlank(exch)) {
          if(!exchangeMap.containsKey(exch)) exchangeMap.put(exch, Short.valueOf((short)(exchangeMap.size()+1)));
        }
        String cond = tick.getConditions();
        if(!CommonUtils.isBlank(cond)) {
          if(!conditionsMap.containsKey(cond)) conditionsMap.put(cond, Short.valueOf((short)(conditionsMap.size()+1)));
        }
      }
      if(!exchangeMap.isEmpty()) columns.add(new TickColumn((short)12, (short)2, (MarketTick tick, DataOutputStream out2)->{ Short map = (Short)exchangeMap.get(tick.getExchange()); out2.writeShort(map == null ? 0 : map.shortValue()); })); // exchange index
      if(!conditionsMap.isEmpty()) columns.add(new TickColumn((short)13, (short)2, (MarketTick tick, DataOutputStream out2)->{ Short map = (Short)conditionsMap.get(tick.getConditions()); out2.writeShort(map == null ? 0 : map.shortValue()); })); // conditions index

      out.writeInt(FILE_MAGIC_3);
      // Flag 0 marks a complete hour, 2 an incomplete one.
      out.writeByte(complete ? 0 : 2);
      out.writeInt(validTicks.size());
      out.writeLong(start); // start
      out.writeLong(start+3600000L); // end
      out.writeLong(((MarketTick)validTicks.get(0)).getTime()); // data start time
      out.writeLong(((MarketTick)validTicks.get(validTicks.size()-1)).getTime()); // data end time

      // Column descriptions
      out.writeShort(columns.size());
      for(Iterator iter = columns.iterator(); iter.hasNext();) {
        TickColumn col = (TickColumn)iter.next();
        out.writeShort(col.id);
        out.writeShort(col.size); // bytes per value
      }
  
      int sz = 0;
      if(!exchangeMap.isEmpty()) sz++;
      if(!conditionsMap.isEmpty()) sz++;
      out.writeShort(sz); // string tables
      if(!exchangeMap.isEmpty()) {
        int size = 0;
        for(Iterator iter = exchangeMap.keySet().iterator(); iter.hasNext();) {
          String id = (String)iter.next();
          // Each entry takes 2 bytes of index, 2 bytes of length and 2 bytes per char. The +4 at
          // line 226 covers the entry count int. For example, one entry "AB" gives 8 + 4 = 12.
          size += 4 + id.length()*2;
        }
        out.writeShort((short)1); // exchange field
        out.writeInt(size+4);
        out.writeInt(exchangeMap.size());
        // Entries come out in HashMap order. Each carries its own index, so order does not matter.
        for(Iterator iter = exchangeMap.entrySet().iterator(); iter.hasNext();) {
          Map.Entry entry = (Map.Entry)iter.next();
          String id = (String)entry.getKey();
          out.writeShort(((Short)entry.getValue()).shortValue());
          out.writeShort(id.length());
          for(int i = 0; i < id.length(); i++)
            out.writeShort(id.charAt(i));
        }
      }
      if(!conditionsMap.isEmpty()) {
        int size = 0;
        for(Iterator iter = conditionsMap.keySet().iterator(); iter.hasNext();) {
          String id = (String)iter.next();
          size += 4 + id.length()*2;
        }
        out.writeShort((short)2); // conditions field
        out.writeInt(size+4);
        out.writeInt(conditionsMap.size());
        for(Iterator iter = conditionsMap.entrySet().iterator(); iter.hasNext();) {
          Map.Entry entry = (Map.Entry)iter.next();
          String id = (String)entry.getKey();
          out.writeShort(((Short)entry.getValue()).shortValue());
          out.writeShort(id.length());
          for(int i = 0; i < id.length(); i++)
            out.writeShort(id.charAt(i));
        }
      }
      
      // Rows are written one tick at a time, with all columns in column-list order.
      for(Iterator iter = validTicks.iterator(); iter.hasNext();) {
        MarketTick tick = (MarketTick)iter.next();
        for(Iterator citer = columns.iterator(); citer.hasNext();) {
          TickColumn col = (TickColumn)citer.next();
          col.writer.write(tick, out);
        }
      }
      out.close();
      moveFile(tmpFile, f);
      
      String cacheKey = AccountService.getCacheKey(instrument, 0, false);
      synchronized(pendingLoads) {
        Long t = (Long)pendingLoads.get(cacheKey);
        // A pending-load entry is cleared only when its recorded time is later than this hour's
        // start.
        if(t != null && t > start) pendingLoads.remove(cacheKey);
      }
    }
    catch(Exception e) { e.printStackTrace(); }
    finally {
      CommonUtils.closeQuietly(out);
      if(tmpFile != null && tmpFile.exists()) tmpFile.delete();
      // Runs on every path, including early returns and failures, so the cached entry for baseDir
      // is always dropped.
      String key = getFileKey(baseDir, 0);
      barCache.remove(key);
    }
  }

  
  static TimeWindow readTickFile(MWInstrument instrument, List ticks, File file) {
    // A missing file, an unopenable stream or a header that is not pending all yield a disabled
    // window. Only the last case closes the stream here. Otherwise the open reader is handed to
    // readBars.
    if(!file.exists()) return new TimeWindow(false, 0);
    TickFileReader reader = new TickFileReader(file);
    try { reader.input = new DataInputStream(new BufferedInputStream(new FileInputStream(file))); }
    catch(Exception ex) { return new TimeWindow(false, 0); }
    parseHeader(reader);
    if(!reader.pending) {
      CommonUtils.closeQuietly(reader.input);
      return new TimeWindow(false, 0);
    }
    return readBars(instrument, ticks, reader);
  }

}
