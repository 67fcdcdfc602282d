package com.melsanex.platform.service;
import com.melsanex.common.Util;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.TradingHours.TradingTimes;
import com.melsanex.platform.sdk.common.TickOperation;
import app.bars.TickData;
import app.bars.TickFactory;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class HistData {

  static int FORMAT_ID_A = 847362966;
  static int FORMAT_FLOAT_RECORDS = 847362967;
  private static int FORMAT_ID_C = 847362968;

  private static int FILE_FORMAT_VERSION = 382737892;


  private static Map barFileCache = new HashMap();
  private static Map cachedHeaders = new HashMap();
  static Map syncCache = Collections.synchronizedMap(new HashMap());

  /**
   * Replays the ticks of one .tick_data file that fall inside [from, to] into operation, in file
   * order. The result carries the first record time from the header, the last tick handed out
   * (lastTick when nothing was sent) and the trading times, which may have been rolled forward. A
   * missing file, a wrong extension, an unready header or a file outside the range all return time
   * 0 with lastTick and times unchanged.
   */
  static TimedTick replayTicks(LiveTicker ticker, TickOperation operation, TradingTimes times, long from, long to, TickData lastTick, File file) {
    if (!file.exists()) return new TimedTick(0, lastTick, times);
    long lastActualTickTime = 0;
    TickData tick = lastTick;
    try {
      // The extension check ignores case, so ".TICK_DATA" is accepted too.
      if (!file.getName().toLowerCase().endsWith(".tick_data")) return new TimedTick(0, lastTick, times);
      DataInputStream is = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
      DataFileReader reader = readFileHeader(is, file);
      // The stream is already open here, so every early return has to close it first.
      if (!reader.ready) {
        Util.close(is);
        return new TimedTick(0, lastTick, times);
      }

      try {
        // This format is handled entirely by replayTicksFromStream; the header fields below are
        // not used for it.
        if (reader.kind == FORMAT_ID_C) {
          TimedTick result = replayTicksFromStream(ticker, operation, times, from, to, lastTick, reader, is);
          Util.close(is);
          return result;
        }

        // In the float-record format every price field is read with readFloat. Otherwise some
        // fields are read with readInt, and the int value is widened to float.
        boolean newFormat = reader.kind == FORMAT_FLOAT_RECORDS;
        long nextTime = reader.nextTime;
        long prevTime = reader.prevTime;
        // A file whose header times cross from or to on these terms is skipped as a whole and
        // yields no ticks.
        if (prevTime < from || nextTime > to) {
          Util.close(is);
          return new TimedTick(0, lastTick, times);
        }
        long currentTime = reader.nextTime;
        // This is the time reported back to the caller. It is the header's first record time and
        // is not advanced while the records are read.
        lastActualTickTime = currentTime;
        boolean checkTradingHours = false;
        if (times != null) {
          // A result of 1 from checkBounds is treated as lying past the current session. Rolling
          // over first makes the session bounds below refer to the session that holds the first
          // record.
          if (times.checkBounds(currentTime) == 1) times = times.rollover(currentTime);
          // The file lies wholly before the first session starts, so it has nothing to replay.
          if (nextTime < times.getSod1() && prevTime < times.getSod1()) {
            Util.close(is);
            return new TimedTick(0, lastTick, times);
          }
          if (times.hasSession2()) {
            // With two sessions, a file that falls wholly in the gap between the end of session
            // one and the start of session two is skipped.
            if (nextTime >= times.getEod1() && prevTime < times.getSod2()) {
              Util.close(is);
              return new TimedTick(0, lastTick, times);
            }
            // When the header range overlaps a session on these terms, every record is sent
            // without a per-tick bounds check. The per-tick check only runs when neither overlap
            // test holds.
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
        // Numbers ticks that share one timestamp: 0 for the first, then 1, 2 and so on. For times
        // 100, 100, 100, 105 the values are 0, 1, 2, 0.
        int sequence = 0;
        // The index field selects the record layout: 1 is six prices, 2 is four prices and any
        // other value is bid and ask only. Each record is followed by an int time offset. Each
        // layout has two versions: one for when filterTimes holds and one that also tests
        // currentTime >= from per tick.
        if (reader.index == 1 && filterTimes) {
          if (newFormat) {
            // The loop has no record count. It stops once the time passes to, or when the end of
            // the file makes a read throw an IOException, which is caught below.
            while (currentTime <= to) {
              float openBid = is.readFloat();
              float openAsk = is.readFloat();
              float highBid = is.readFloat();
              float lowBid = is.readFloat();
              float highAsk = is.readFloat();
              float lowAsk = is.readFloat();
              if (checkTradingHours) {
                int bounds = times.checkBounds(currentTime);
                // After a rollover, the bounds are checked again against the new session. Only a
                // result of 0 sends the tick; any other value drops the record but still consumes
                // its bytes.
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
              // The offset is added to the header's nextTime, not to the previous record's time.
              // For example, nextTime 1000 and an offset of 250 give 1250.
              currentTime = nextTime + is.readInt();
              // tick is still lastTick if nothing has been sent yet from this file, so the
              // sequence can carry on from the caller's last tick when the times match.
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
                // Both conditions are needed: a record inside a session but before from is still
                // skipped.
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
          // Two-price records, bid then ask, each followed by the time offset.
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
                    // The tick sent before this one, which starts as lastTick, is handed to the
                    // new tick before the new tick replaces it as the current one.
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
        // This line is only reached when a time beyond to ends the loop. Running out of data ends
        // in the IOException handler instead.
        Util.close(is);
      }
      catch (IOException ex) {
        // reading stops at the end of the file
        Util.close(is);
      }
      catch (Throwable t) {
        // Anything other than an IOException still closes the stream before it propagates.
        Util.close(is);
        throw t;
      }
      return new TimedTick(lastActualTickTime, tick, times);
    }
    catch (Exception e) {
      // Exceptions rethrown above land here, so the caller gets whatever was replayed so far
      // instead of an exception. Errors are not caught here and still propagate.
      e.printStackTrace();
      return new TimedTick(lastActualTickTime, tick, times);
    }
  }
}
