package com.melsanex.platform.service;

import app.bars.Bar2;
import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarOperation;
import com.melsanex.platform.sdk.common.BarSize;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistData {
  static int FORMAT_ID_A = 847362966;
  static int FORMAT_FLOAT_RECORDS = 847362967;
  private static int FORMAT_ID_C = 847362968;
  private static int BAR_FILE_MAGIC = 382737891;
  private static int FILE_FORMAT_VERSION = 382737892;
  static Map fileCache = Collections.synchronizedMap(new HashMap());
  static boolean initialized = false;
  private static boolean cleared = false;
  private static FileCacheLock cacheLock = new FileCacheLock();
  private static Map averageRangeTicksCache = new HashMap();
  private static Map barFileCache = new HashMap();
  private static Map cachedHeaders = new HashMap();

  static Map syncCache = Collections.synchronizedMap(new HashMap());


  private static DataFileReader readHeader2(DataFileReader dr) {
    try {
      DataInputStream input = dr.input;
      dr.kind = input.readInt();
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
        // Only sub-format indexes 0 through 3 are accepted for these ids; anything else leaves the
        // reader not ready without throwing.
        if (dr.index < 0 || dr.index > 3) {
          Util.log.warning("HistData::readHeader() unrecognized data format: " + dr.index);
          dr.ready = false;
        } else {
          dr.count = input.readInt();
          dr.baseTime = input.readLong();
          dr.prevTime = input.readLong();
          // These formats store no last time, so it is taken as one hour after the base time.
          dr.lastTime = dr.baseTime + 60 * 60 * 1000L;
          // The next-time offset is only present when there is at least one record; an empty file
          // takes the base time instead.
          if (dr.count == 0) dr.nextTime = dr.baseTime;
          else {
            dr.nextTime = dr.baseTime + input.readInt();
          }
          dr.ready = true;
        }
      } else if (dr.kind == BAR_FILE_MAGIC || dr.kind == FILE_FORMAT_VERSION) {
        dr.applyState(input.readShort());
        dr.index = 0;
        // This header holds the bar length as milliseconds in a long, converted here to minutes so
        // that mode has the same unit as the short minutes field of the older magic.
        if (dr.kind == FILE_FORMAT_VERSION) dr.mode = (int) (input.readLong() / (60 * 1000L));
        else {
          dr.mode = input.readShort();
          dr.index = input.readShort();
        }
        dr.count = input.readInt();
        // Validation can delete the file, so the remaining header times are read only after it
        // passes.
        if (!validateDataFile2(dr)) dr.ready = false;
        else {
          dr.baseTime = input.readLong();
          dr.lastTime = input.readLong();
          dr.nextTime = input.readLong();
          dr.prevTime = input.readLong();
          dr.ready = true;
        }
      } else {
        Util.log.warning("HistData::readHeader() invalid or corrupt data format: " + (dr.file != null ? dr.file.getAbsolutePath() : "") + " " + dr.kind);
        dr.ready = false;
      }
    } catch (Exception ex) {
      if (!(ex instanceof EOFException)) ex.printStackTrace();
    }
    return dr;
  }


  private static boolean validateDataFile2(DataFileReader in) {
    // This format describes its own columns in the file, so no size check is possible here and it
    // is accepted as is.
    if (in.kind == FILE_FORMAT_VERSION) return true;
    if (in.kind != BAR_FILE_MAGIC) {
      Util.log.warning("HistData::validateDataFile() corrupted file (bad magic number), deleting " + in.file.getAbsolutePath());
      if (in.file != null) in.file.delete();
      return false;
    }

    // record size in bytes for each format; daily (and longer) bars carry extra fields
    int size = in.mode >= 1440 ? 32 : 22;
    if (in.index == 2) {
      size = in.mode >= 1440 ? 40 : 30;
    } else if (in.index == 3) {
      size = in.mode >= 1440 ? 44 : 38;
    } else if (in.index == 4) {
      size = in.mode >= 1440 ? 44 : 30;
    }

    if (46 + in.count * size != in.file.length()) {
      Util.log.warning("HistData::validateDataFile() corrupted file (incorrect file size), deleting " + in.file.getAbsolutePath());
      in.file.delete();
      return false;
    }
    return true;
  }


  static SessionFlags loadBars(MWInstrument instrument, final List bars, File file) {
      // Full time range: every bar in the file is loaded.
      return loadBars(instrument, bars, Long.MIN_VALUE, Long.MAX_VALUE, file);
  }

  static SessionFlags loadBars(MWInstrument instrument, final List bars, long start, long end, File file) {
      // Each bar passed back is appended to the caller's list, in file order.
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
        BarSize barSize = BarSize.getBarSize(dr.mode);
        long dt = dr.mode * 60L * 1000L;
        long base = dr.baseTime;
        if (dr.kind == FILE_FORMAT_VERSION) {
          short mods = input.readShort();
          boolean readOHLC = false, readTicks = false, readAvgRange = false, readSettlement = false,
              readVolPP = false, readAvgRangePP = false, readOpenPI = false, readSessionHigh = false, readSessionLow = false, readSessionStart = false,
              readSessionEnd = false;
          ArrayList<HistRecordReader> readers = new ArrayList<>();
          // Each column descriptor adds exactly one reader, in file order, so the readers list
          // replays the record layout field by field; ids the code does not know still consume
          // their declared len bytes to keep later columns aligned.
          for (int i = 0; i < mods; i++) {
            int id = input.readShort();
            int len = input.readShort();
            switch (id) {
              case 1:
                readers.add((r, i1) -> r.timestamp = i1.readLong());
                break;
              case 2:
                // Compact timestamps are bar offsets from the header base time; with a 5 minute
                // mode, dt is 300000 ms, so a stored 3 becomes base + 900000.
                readers.add((r, i1) -> r.timestamp = base + i1.readShort() * dt);
                break;
              case 3:
                readers.add((r, i1) -> {
                  r.volume = i1.readFloat();
                });
                readTicks = true;
                break;
              case 4:
                readers.add((r, i1) -> {
                  r.low = i1.readFloat();
                });
                readOHLC = true;
                break;
              case 5:
                readers.add((r, i1) -> {
                  r.open = i1.readFloat();
                });
                readOHLC = true;
                break;
              case 6:
                readers.add((r, i1) -> {
                  r.high = i1.readFloat();
                });
                readOHLC = true;
                break;
              case 7:
                readers.add((r, i1) -> {
                  r.close = i1.readFloat();
                });
                readOHLC = true;
                break;
              case 8:
                readers.add((r, i1) -> {
                  r.adjustedLow = i1.readFloat();
                });
                readAvgRange = true;
                break;
              case 9:
                readers.add((r, i1) -> {
                  r.adjustedOpen = i1.readFloat();
                });
                readAvgRange = true;
                break;
              case 10:
                readers.add((r, i1) -> {
                  r.adjustedHigh = i1.readFloat();
                });
                readAvgRange = true;
                break;
              case 11:
                readers.add((r, i1) -> {
                  r.adjustedClose = i1.readFloat();
                });
                readAvgRange = true;
                break;
              case 12:
                readers.add((r, i1) -> {
                  r.lowShift = i1.readFloat();
                });
                readAvgRange = true;
                break;
              case 13:
                readers.add((r, i1) -> {
                  r.openShift = i1.readFloat();
                });
                readAvgRange = true;
                break;
              case 14:
                readers.add((r, i1) -> {
                  r.highShift = i1.readFloat();
                });
                readAvgRange = true;
                break;
              case 15:
                readers.add((r, i1) -> {
                  r.closeShift = i1.readFloat();
                });
                readAvgRange = true;
                break;
              case 16:
                readers.add((r, i1) -> {
                  r.decimals = i1.readInt();
                });
                readSettlement = true;
                break;
              case 17:
                readers.add((r, i1) -> {
                  r.precisionFactor = i1.readFloat();
                });
                readVolPP = true;
                break;
              case 18:
                readers.add((r, i1) -> {
                  r.sessionVolume = i1.readFloat();
                });
                readAvgRangePP = true;
                break;
              case 19:
                readers.add((r, i1) -> {
                  r.sessionOpen = i1.readFloat();
                });
                readOpenPI = true;
                break;
              case 20:
                readers.add((r, i1) -> {
                  r.sessionHigh = i1.readFloat();
                });
                readSessionHigh = true;
                break;
              case 21:
                readers.add((r, i1) -> {
                  r.sessionLow = i1.readFloat();
                });
                readSessionLow = true;
                break;
              case 22:
                readers.add((r, i1) -> {
                  r.sessionStart = i1.readInt();
                });
                readSessionStart = true;
                break;
              case 23:
                readers.add((r, i1) -> {
                  r.sessionEnd = i1.readInt();
                });
                readSessionEnd = true;
                break;
              default:
                readers.add((r, i1) -> {
                  for (int j = 0; j < len; j++) i1.readByte();
                });
                break; // unsupported
            }
          }
          // Extra sections after the columns are skipped by their declared byte length; only the
          // short id and int length are read.
          int sections = input.readShort();
          for (int i = 0; i < sections; i++) {
            input.readShort();
            int len = input.readInt();
            for (int j = 0; j < len; j++) input.readByte();
          }

          // One BarAdjuster is reused for every record, so a field with no column keeps its value
          // from the previous record (or its initial value) rather than being reset.
          BarAdjuster b = new BarAdjuster();
          Bar2 prevBar = null;
          // Records have no count or terminator here, so the loop only ends when a read runs past
          // the end of the file and raises EOFException, which the catch turns into the returned
          // SessionFlags.
          while (true) {
            for (HistRecordReader r : readers) r.read(b, input);
            // Records outside [start, end] are still read in full so the stream stays aligned on
            // the next record; they are just not passed to op.
            if (b.timestamp < start || b.timestamp > end) continue;
            prevBar = b.toBar(prevBar, inst, barSize, readOHLC, readTicks, readAvgRange, readSettlement, readOpenPI, readVolPP, readAvgRangePP, readSessionHigh, readSessionLow, readSessionStart, readSessionEnd);
            op.onBar(prevBar);
          }
        } else {
          // Same end-of-file exit as above: this loop never breaks, and the EOFException thrown by
          // the next read is the normal way out.
          while (true) {
            long ts = 0;
            // Intraday modes (under 1440 minutes, one day) store a short bar offset from the base
            // time; daily and longer modes store a full long timestamp.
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
      Util.close(input);
      if (dr == null) return new SessionFlags(false, 0, 0);
      else return new SessionFlags(dr.hasLeft, dr.nextTime, dr.prevTime);
    } finally {
      Util.close(input);
    }
    // Reached only when the header was not ready, since both record loops exit through an
    // exception.
    return new SessionFlags(false, 0, 0);
  }

  final static short COL_VOLUME = 3;
  final static short COL_OPEN = 4;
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
  final static short COL_SETTLEMENT = 11;

}
