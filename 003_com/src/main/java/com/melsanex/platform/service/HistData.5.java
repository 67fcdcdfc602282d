package com.melsanex.platform.service;

import bars.BarFactory;
import bars.QuoteTick;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.TickOperation;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class HistData {
  static int FORMAT_SIMPLE = 847362966;
  static int FORMAT_EXTENDED = 847362967;
  private static int FORMAT_DELEGATED = 847362968;
  private static int FILE_FORMAT_VERSION = 382737892;

  private static Map fileHeaderCache = new HashMap();
  private static Map earliestTimes = new HashMap();

  /**
   * Access is synchronized because several threads may share this map. The two header maps above
   * are plain HashMaps.
   */
  static Map cache = Collections.synchronizedMap(new HashMap());

  /**
   * Replays records from one history file in time order into tp, limited to startTime through
   * endTime and, if times is given, to trading sessions. The result carries the file start time,
   * the last emitted tick and the possibly rolled times for the next file.
   */
  static ReplayResult readTicks(LiveTicker ticker, TickOperation tp, TradingHours.TradingTimes times, long startTime, long endTime, QuoteTick lastTick, File file) {
    if (!file.exists()) return new ReplayResult(0L, lastTick, times);

    long fileStart = 0;
    try {
      if (file.getName().toLowerCase().endsWith(".tick_data")) {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        BarFileStatus status = openHeader(in, file);
        // An invalid header yields an empty result with the caller's last tick and times returned
        // unchanged.
        if (!status.valid) {
          CommonUtil.closeQuietly((Closeable) in);
          return new ReplayResult(0L, lastTick, times);
        }
        try {
          // Delegated files are handed off whole while the stream is still open; the finally block
          // below closes it after that call returns.
          if (status.format == FORMAT_DELEGATED)
            return readDelegatedTicks(ticker, tp, times, startTime, endTime, lastTick, status, in);

          boolean isSimpleFormat = true;
          if (status.format == FORMAT_EXTENDED)
            isSimpleFormat = false;

          long start = status.startTime;
          long end = status.endTime;

          // Check for no overlap.
          if (end < startTime || start > endTime) {
            return new ReplayResult(0L, lastTick, times);
          }

          // The first record's time is the header start time itself; only later records read an
          // offset after their body.
          long lastTime = status.startTime;
          // fileStart stays 0 when the file is missing, has the wrong extension, is rejected by
          // the header or has no overlap.
          fileStart = lastTime;
          boolean checkTimes = false;

          // Check for a trading times filter but only do filter if needed, meaning filter if the data is not fully
          // within one regular session. Data that lies completely before or between the sessions is skipped.
          if (times != null) {
            // A return of 1 from checkBounds is treated as the time lying past the current session
            // window, so the window is moved forward before comparing against it.
            if (times.checkBounds(lastTime) == 1) {
              times = times.rollover(lastTime);
            }

            // A file that begins and ends before the first session opens has nothing to replay,
            // and the same holds for one lying wholly in the gap between two sessions.
            if (start < times.getSod1() && end < times.getSod1()) {
              return new ReplayResult(0L, lastTick, times);
            } else if (times.hasSession2() && start >= times.getEod1() && end < times.getSod2()) {
              return new ReplayResult(0L, lastTick, times);
            }
            // When every record falls inside a single session no per-record bounds check is
            // needed, which skips checkBounds for each record.
            boolean isWithinSession = (start >= times.getSod1() && end < times.getEod1()) ||
                    (times.hasSession2() && start >= times.getSod2() && end < times.getEod2());
            checkTimes = !isWithinSession;
          }

          // When the file lies entirely inside the requested range, the per-record startTime test
          // can be dropped; the matching non-fullBar branches keep it.
          boolean fullBar = start >= startTime && end <= endTime;

          int sequence = 0;
          // dataType 1 is multi-value bars, 2 is range bars, and any other value is read as plain
          // price and volume ticks.
          if (status.dataType == 1 && fullBar) {
            while (lastTime <= endTime) {
              float high;
              float low;
              float highVolume;
              float lowVolume;
              float open;
              float close;
              if (isSimpleFormat) {
                // In the simple format some fields are stored as ints and widened to float, so the
                // read order and width per field must match the writer exactly or every later
                // record is misaligned.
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
                // Each record is checked against the current session window, which rolls forward
                // once when the record lies past it. Only a result of 0 emits the tick.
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
              // Offsets are stored as an int relative to the header start time, so one record's
              // time is start plus that offset; an offset of 5000 on a start of 1,000,000 gives
              // 1,005,000. The loop ends when this time passes endTime or when the read hits end
              // of file.
              lastTime = start + in.readInt();
              // The sequence counts records that share one timestamp: it goes up while the next
              // time equals the last emitted tick's time and resets to zero when the time moves
              // on.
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
                // The field order and widths here must match the fullBar branch above; both read
                // the same record layout.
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
                // Range records hold four values, high, low, close, open, and again mix int and
                // float widths in the simple format.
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
                // Tick records hold only volume then price before the time offset.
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
                  // The tick direction is taken from the previous emitted tick, so ticks skipped
                  // by the session or start filters do not change it.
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
      // A file without the .tick_data extension also lands here, with fileStart still 0 and
      // nothing replayed.
      return new ReplayResult(fileStart, lastTick, times);
    } catch (Exception e) {
      // Other failures, such as a problem opening the file, are printed and the result built from
      // whatever was replayed so far.
      e.printStackTrace();
    }
    return new ReplayResult(fileStart, lastTick, times);
  }

}
