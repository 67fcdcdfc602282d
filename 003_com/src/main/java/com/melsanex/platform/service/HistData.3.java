package com.melsanex.platform.service;

import bars.QuoteTick;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.PricePoint;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HistData {
  static int FORMAT_SIMPLE = 847362966;
  static int FORMAT_EXTENDED = 847362967;
  private static int FORMAT_DELEGATED = 847362968;
  private static int COLUMN_FORMAT_V1 = 382737891;
  private static int COLUMN_FORMAT_V2 = 382737892;

  static Map cacheMap = Collections.synchronizedMap(new HashMap<>());

  static boolean dataLoaded = false;

  private static SafeList logger = new SafeList();
  private static Map earliestTimes = new HashMap<>();

  static Map fileCache = Collections.synchronizedMap(new HashMap<>());

  // tick file field ids
  static final short FIELD_VOLUME = 3;
  static final short FIELD_FRACTIONAL_VOLUME = 4;
  static final short FIELD_ASK_PRICE = 7;
  static final short FIELD_BID_SIZE = 8;
  static final short FIELD_ASK_SIZE = 9;
  static final short FIELD_EXCH_ORDER_ID = 10;
  static final short FIELD_EXCHANGE = 12;
  static final short FIELD_MARKET_MAKER = 13;

  // tick file dictionary section ids
  static final short DICT_EXCHANGE = 1;
  static final short DICT_MARKET_MAKER = 2;

  static final short SIZE_BYTE = 1;
  static final short SIZE_INT = 4;

  static void loadBarFile(MWInstrument instrument, List points, File file) {
    if(!file.exists()) return;
    DataInputStream stream = null;
    try {
      stream = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
      BarFileStatus status = openHeader(stream, file);
      if(status.valid) {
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
                  // Unknown fields are skipped by the byte size given in the header, which keeps
                  // the record layout aligned for the fields that follow.
                  for(int b = 0; b < (int)fieldSize; b++) {
                    in.readByte();
                  }
                });
                break;
            }
          }
          // skip the dictionary sections
          short sectionCount = stream.readShort();
          // Each dictionary section is a short id followed by an int byte length. The length lets
          // the bar reader skip the whole section without parsing it.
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
            // Readers run in header order. That order is the byte order of each record, so the
            // list must never be reordered.
            for(FieldReader reader : (ArrayList<FieldReader>)readers) {
              reader.read(record, stream);
            }
            // The close price wins when OHLC fields exist. The bid/ask midpoint is used only when
            // the record has no OHLC fields.
            if(hasOhlc) {
              points.add(new PricePoint(record.time, record.close));
              continue;
            }
            if(hasBidAsk) {
              points.add(new PricePoint(record.time, (record.bidClose + record.askClose) / 2.0F));
            }
          }
        }
        while(true) {
          long time;
          // Bars shorter than a day (1440 minutes) store time as a short count of intervals from
          // startTime. Daily and longer bars store an absolute long. For example, with 5-minute
          // bars, offset 12 gives startTime + 12 * 300000 ms, which is one hour later.
          if(status.barSize < 1440) {
            time = startDate + stream.readShort() * interval;
          }
          else {
            time = stream.readLong();
          }
          // Each type has a fixed record width, and every field must be read even when unused.
          // Otherwise the next record would start mid-field.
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
          // Any other type is read as a bid/ask layout of nine floats, and the midpoint of bid
          // close and ask close is used as the price.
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

  static void writeTicks(MWInstrument instrument, List ticks, File dir, long start, boolean complete) {
    if(instrument.isCustomContinuous()) return;
    File file = new File(dir, start + ".tick_data");
    long now = AccountService.currentTime();
    // An hour that ends within five minutes of now (300000 ms) can still receive ticks. It is
    // never marked complete here, even if the caller says so.
    if(start + 3600000L > now - 300000L) {
      complete = false;
    }
    long end = start + 3600000L;
    if(complete && ticks != null && !ticks.isEmpty()) {
      long time = ((QuoteTick)ticks.get(ticks.size() - 1)).getTime();
      // The warning is raised only when the hour ended less than 15 minutes ago (900000 ms) and
      // the last tick is more than five minutes before the hour's end.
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
        for(QuoteTick tick : (List<QuoteTick>)ticks) {
          if(tick.getTime() < start) continue;
          // Ticks are assumed to be in time order. The first tick at or past the hour's end stops
          // the scan, and its presence proves the hour is over.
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
      // This returns without writing when ticks is null, or when the hour is incomplete and has no
      // ticks. A complete empty hour still produces a file.
      if(!complete && CommonUtil.isEmpty((Collection)hourTicks) || ticks == null) {
        return;
      }
      // merge with the ticks already stored in the file
      if(!CommonUtil.isEmpty((Collection)hourTicks) && file.exists()) {
        List existing = new ArrayList<>(5000);
        if(readTicks(instrument, existing, file).complete) {
          CommonUtil.log.warning("HistData::writeTicks() existing file is already complete! "
              + file.getAbsolutePath());
        }
        if(!CommonUtil.isEmpty((Collection)existing)) {
          long firstTime = ((QuoteTick)hourTicks.get(0)).getTime();
          long lastTime = ((QuoteTick)hourTicks.get(hourTicks.size() - 1)).getTime();
          // Stored ticks earlier than the first new tick are kept in front, so rewriting the file
          // never loses the start of the hour.
          if(((QuoteTick)existing.get(0)).getTime() < firstTime) {
            List merged = new ArrayList<>();
            for(QuoteTick tick : (List<QuoteTick>)existing) {
              if(tick.getTime() >= firstTime) break;
              merged.add(tick);
            }
            merged.addAll(hourTicks);
            hourTicks = merged;
          }
          // Stored ticks later than the last new tick are appended after the new ones, so existing
          // data past the new range is preserved.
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
      // Opening the output truncates the file. The existing ticks must already be merged into
      // hourTicks before this point.
      stream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
      if(!hourTicks.isEmpty()) {
        long lastTime = ((QuoteTick)hourTicks.get(hourTicks.size() - 1)).getTime();
        if(!complete) {
          // For an incomplete hour, ticks after the floor of the last tick's time are dropped.
          // This likely leaves out a partial final period that a later write will supply again.
          long cutoff = CommonUtil.floorTime(lastTime);
          for(int i = hourTicks.size() - 1; i >= 0; i--) {
            if(((QuoteTick)hourTicks.get(i)).getTime() > cutoff) {
              hourTicks.remove(i);
            }
          }
        }
      }
      if(CommonUtil.isEmpty((Collection)hourTicks)) {
        if(instrument.isInsideTradingHours(start, false)) {
          CommonUtil.log.warning("HistData::writeTicks() " + instrument.getKey()
              + " no data available for: " + CommonUtil.formatDate(start));
        }
        // An empty hour still writes a full header: a zero tick count and the hour start in all
        // four time slots. The file then exists and can be read with no ticks in it.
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
      // Only the first 500 ticks decide which fields are written. A field that first appears after
      // that sample is not stored.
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
      // The time is stored as an int of milliseconds from the hour start. An hour is 3600000 ms,
      // which fits well inside an int.
      writers.add(new FieldWriter((short)1, (short)4, (tick, out) -> out.writeInt((int)(tick.getTime() - start))));
      if(hasPrice) {
        writers.add(new FieldWriter((short)2, (short)4, (tick, out) -> out.writeFloat(tick.getPrice())));
      }
      if(hasVolume) {
        // Fractional-volume instruments store volume as a float under field 4. Others store an int
        // under field 3. Only one of the two is written.
        if(instrument.supportsFractionalVolume()) {
          writers.add(new FieldWriter((short)4, (short)4, (tick, out) -> out.writeFloat(tick.getVolumeAsFloat())));
        }
        else {
          writers.add(new FieldWriter((short)3, (short)4, (tick, out) -> out.writeInt(tick.getVolume())));
        }
      }
      if(hasTickSide) {
        writers.add(new FieldWriter((short)5, (short)1, (tick, out) -> out.writeByte(tick.isAskTick() ? 1 : 0)));
      }
      if(hasBidAsk) {
        writers.add(new FieldWriter((short)6, (short)4, (tick, out) -> out.writeFloat(tick.getBidPrice())));
        writers.add(new FieldWriter((short)7, (short)4, (tick, out) -> out.writeFloat(tick.getAskPrice())));
        // Bid and ask sizes are written only together with bid and ask prices.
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
      if(hasExchange) {
        // Codes start at 1 in first-seen order, and keys are upper-cased. Code 0 is written for a
        // tick with no value or no entry.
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
      stream.writeInt(FORMAT_DELEGATED);
      // The header is written in this order: format, completeness flag (0 complete, 2 incomplete),
      // tick count, hour start, hour end, first tick time, last tick time. Readers depend on this
      // order.
      stream.writeByte(complete ? 0 : 2);
      stream.writeInt(hourTicks.size());
      stream.writeLong(start);
      stream.writeLong(start + 3600000L);
      stream.writeLong(((QuoteTick)hourTicks.get(0)).getTime());
      stream.writeLong(((QuoteTick)hourTicks.get(hourTicks.size() - 1)).getTime());
      stream.writeShort(writers.size());
      for(FieldWriter writer : (ArrayList<FieldWriter>)writers) {
        // Each header entry is the field id followed by its byte size, so a reader can skip fields
        // it does not know.
        stream.writeShort(writer.id);
        stream.writeShort(writer.size);
      }
      int sectionCount = 0;
      if(!exchangeCodes.isEmpty()) sectionCount++;
      if(!marketMakerCodes.isEmpty()) sectionCount++;
      stream.writeShort(sectionCount);
      if(!exchangeCodes.isEmpty()) {
        int length = 0;
        for(String s : (Set<String>)exchangeCodes.keySet()) {
          // Each dictionary entry takes 2 bytes for the code, 2 bytes for the length and 2 bytes
          // per character. For example, "CME" takes 3 * 2 + 4 = 10 bytes.
          length += s.length() * 2 + 4;
        }
        stream.writeShort(1);
        // The section length adds 4 bytes for the entry count written next, so it covers
        // everything the bar reader skips.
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
      // The stream is closed before the earliest-time cache is touched, so the file is fully
      // written first. The finally block's close repeats it harmlessly.
      CommonUtil.closeQuietly(stream);
      String key = AccountService.getDataKey(instrument, 0, false);
      synchronized(earliestTimes) {
        Long earliest = (Long)earliestTimes.get(key);
        // A cached earliest time later than this hour is no longer true once this file exists.
        // Removing it makes the next lookup recompute it.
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
      // The cache entry for this directory is dropped on every path, including early returns and
      // errors. Later reads then see the file as it is on disk.
      cacheMap.remove(getCacheKey(dir, 0));
    }
  }

}
