package com.melsanex.platform.service;

import bars.TickBuilder;
import app.bars.TickData;
import com.melsanex.common.Util;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours.TradingTimes;
import com.melsanex.platform.sdk.common.TickOperation;
import lombok.SneakyThrows;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistData
{
  static int FORMAT_ID_A = 847362966;
  static int FORMAT_FLOAT_RECORDS = 847362967;
  private static int FORMAT_ID_C = 847362968;
  private static int FILE_FORMAT_VERSION = 382737892;
  
  private static Map barFileCache = new HashMap();
  private static Map cachedHeaders = new HashMap();
  
  private static Map syncCache = Collections.synchronizedMap(new HashMap<>());

  static final short COLUMN_HIGH = 9;
  static final short COLUMN_OPEN = 11;
  
  
  /**
   * Appends ticks from cacheFile to the list and returns whether the header saw a zero and the
   * last tick time; a missing file or unready header returns false and 0 without reading.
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
          // Each column id maps to one field of the tick; unknown ids skip columnSize bytes, so
          // files with newer columns still read as long as the size is right.
          switch (colId) {
            case 1:
              // Record times are int offsets from the header base time, so one file covers about
              // 24 days of milliseconds past baseTime.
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
              // Symbol and exchange ids are looked up when a record is read, after the string
              // tables below are filled; an id missing from the table yields a null string.
              colReaders.add((tickFactory, reader1) -> tickFactory.symbol = (String) symbolMap.get(reader1.readShort()));
              hasSymbol = true;
              break;
            case 13:
              colReaders.add((tickFactory, reader1) -> tickFactory.exchange = (String) exchangeMap.get(reader1.readShort()));
              hasExchange = true;
              break;
            default:
              // Only unknown columns use columnSize; known ids read a fixed width, so a wrong size
              // for a known id shifts every later field.
              colReaders.add((tickFactory, reader1) -> {
                for (int i1 = 0; i1 < columnSize; i1++) reader1.readByte();
              });
              break;
          }
        }
        
        // Now read in strings & symbols
        short tables = in.readShort();
        for (int i = 0; i < tables; i++) {
          short type = in.readShort();
          int length = in.readInt();
          // Type 1 holds symbol strings and type 2 exchange strings; any other table is skipped
          // using its declared length, which the known types do not use.
          if (type == 1) {
            int strings = in.readInt();
            for (int j = 0; j < strings; j++) {
              short id = in.readShort();
              short len = in.readShort();
              StringBuffer sb = new StringBuffer();
              // Strings are stored as len two-byte chars, not modified UTF-8, so len counts
              // characters, not bytes.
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
        // This loop ends only by exception, normally EOFException at the end of the file, which
        // the outer catch turns into the return value.
        while (true) {
          for (ColumnReader reader1 : colReaders) {
            reader1.read(tickFactory, in);
          }
          TickData tick = tickFactory.createTick(last, hasLast, hasVolume, hasBid, hasAsk, hasTimes, hasSymbol, hasFilled, hasExchange);
          ticks.add(tick);
          last = tick;
        }
      }

      // Older layouts store volume as int; only FORMAT_FLOAT_RECORDS stores float volumes and
      // bid/ask sizes.
      boolean volumeFloats = (reader.kind == FORMAT_FLOAT_RECORDS);
      // The first record's time comes from the header; each later time is read at the end of the
      // previous record, so a record is volume, price, optional quotes, then the next record's
      // time offset.
      long time = reader.nextTime;
      int sequence = 0;
      // Records are read until the end of the file throws
      while (true) {
        float volume = volumeFloats ? in.readFloat() : in.readInt();
        float price = in.readFloat();
        TickData tick = null;

        // reader.index picks the record shape: 1 adds bid, bid size, ask and ask size, 2 adds bid
        // and ask only, others carry just price and volume.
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
        tick.setSequence(sequence);

        curSession = time;
        time = reader.baseTime + in.readInt();
      }
    }
    catch(Exception e) {
      // Reaching the end of the file also lands here, so this is the normal return; curSession
      // holds the time of the last tick read, or 0 if none was.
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

    long nextTime = reader.nextTime;
    long prevTime = reader.prevTime;
    boolean checkTradingHours = false;
    // curSession is still 0 here, so these checks run against time 0 rather than a tick time.
    if (hours != null) {
      if (hours.checkBounds(curSession) == 1)
        hours = hours.rollover(curSession);
      // The header's prevTime and nextTime bound the file; a file that ends before session one
      // starts, or falls wholly in the gap between two sessions, is skipped without reading
      // records.
      if (nextTime < hours.getSod1() && prevTime < hours.getSod1()) {
        Util.close(in);
        return new TimedTick(curSession, lastTick, hours);
      }
      if (hours.hasSession2()) {
        if (nextTime >= hours.getEod1() && prevTime < hours.getSod2()) {
          Util.close(in);
          return new TimedTick(curSession, lastTick, hours);
        }
        // Per-tick hour checks are needed only when the file's span does not lie inside one
        // session.
        checkTradingHours = !((nextTime >= hours.getSod1() && prevTime < hours.getEod1())
          || (nextTime >= hours.getSod2() && prevTime < hours.getEod2()));
      }
      else
        checkTradingHours = !(nextTime >= hours.getSod1() && prevTime < hours.getEod1());
    }
    // When the file's span overlaps the requested range, every tick is sent without checking its
    // time against startTime and endTime.
    boolean hasSinceData = (nextTime >= startTime && prevTime <= endTime);
    TickFactory tickFactory = new TickFactory();
    TickData last = null;
    try {
      int sequence = 0;
      if (hasSinceData) {
        while (true) {
          for (ColumnReader reader1 : colReaders)
            reader1.read(tickFactory, in);
          if (checkTradingHours) {
            int inHours = hours.checkBounds(tickFactory.time);
            // A result of 1 means the time is past the current session, so hours roll forward and
            // the tick is checked again; only 0 counts as inside.
            if (inHours == 1) {
              hours = hours.rollover(tickFactory.time);
              inHours = hours.checkBounds(tickFactory.time);
            }
            if (inHours == 0) {
              lastTick = tickFactory.createTick(last, hasLast, hasVolume, hasBid, hasAsk, hasTimes, hasSymbol, hasFilled, hasExchange);
              // Sequences count only ticks that are sent, so a dropped tick with the same time
              // does not raise the number.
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
    // lastTick is the last tick sent, or the caller's tick if none was; hours may have rolled
    // forward and should be used for the next file.
    return new TimedTick(curSession, lastTick, hours);
  }
  
  
}
