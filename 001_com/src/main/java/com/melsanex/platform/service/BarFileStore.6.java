package com.melsanex.platform.service;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.TradingHours.TradingTimes;
import com.melsanex.platform.sdk.common.TickOperation;
import gfx.tick.BidAskPriceSizeTick;
import gfx.tick.MarketTick;
import gfx.tick.TickFactory;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BarFileStore {
  static int FILE_MAGIC_1 = 847362966;
  static int FILE_MAGIC_2 = 847362967;
  private static int FILE_MAGIC_3 = 847362968;
  private static int CURRENT_MAGIC = 382737892;
  static Map barCache = Collections.synchronizedMap(new HashMap()); 
  private static boolean cacheEnabled = false;
  private static Map pendingLoads = new HashMap();
  static Map adjustmentCache = Collections.synchronizedMap(new HashMap());
  static final short ASK_SIZE_FIELD_ID  = 9;  
  static final short FIELD_LONG_CODE  = 11;

  /**
   * Reads one block from reader.input and passes each tick inside [start, end] and inside a
   * trading session to op.onTick. The result carries the block start time, the last delivered tick
   * (or the lastTick argument if none was delivered) and the trading times, which may have been
   * rolled forward. Inside the try, every path closes the input and releases the reader's buffer
   * in the finally block.
   */
  static BlockLoadResult loadTicks(DataRequest request, LiveTicker ticker, TickOperation op, TradingTimes tradingTimes, long start, long end, MarketTick lastTick, TickFileReader reader) {
    int tickCount = 0;
    long firstTickTime = 0;
    // Without a pending reader and an open input, nothing is read and the given lastTick is
    // returned unchanged. This return is outside the try, so no close or buffer release happens
    // here.
    if (reader == null || !reader.pending || reader.input == null) return new BlockLoadResult(firstTickTime, lastTick, tradingTimes);
    DataInputStream input = reader.input;
    try {
      // FILE_MAGIC_3 blocks go to streamTicks before any block-range or session check is made
      // here.
      if (reader.typeCode == FILE_MAGIC_3)
        return streamTicks(request, ticker, op, tradingTimes, start, end, lastTick, reader, input);
      // A FILE_MAGIC_2 block stores volume and some other fields as floats. The other layout reads
      // those same fields with readInt and widens them to float.
      boolean oldStyle = reader.typeCode == FILE_MAGIC_2;

      // Here the reader's volume and sequence are used as the first and last tick time of the
      // block.
      long tmpBlockStart = reader.volume;
      long tmpBlockEnd = reader.sequence;
      // A block that does not overlap [start, end] is skipped without reading any ticks. The
      // return is inside the try, so the finally block still runs.
      if (tmpBlockEnd < start || tmpBlockStart > end) {
        CommonUtils.closeQuietly((Closeable) input);
        return new BlockLoadResult(0, lastTick, tradingTimes);
      }

      // The first tick time is the block start itself. Later times come from the offsets stored
      // after each record.
      long lastTickTime = tmpBlockStart;
      firstTickTime = lastTickTime;

      // true when the block is not entirely inside a session, so every tick has to be checked
      boolean substituteNS = false;
      if (tradingTimes != null) {
        // The session times are first rolled forward to the period containing the block start, so
        // the block checks below compare against the right day.
        if (tradingTimes.checkBounds(lastTickTime) == 1) {
          tradingTimes = tradingTimes.rollover(lastTickTime);
        }
        // A block that ends before the first session starts is skipped.
        if (tmpBlockStart < tradingTimes.getSod1() && tmpBlockEnd < tradingTimes.getSod1()) {
          CommonUtils.closeQuietly((Closeable) input);
          return new BlockLoadResult(0, lastTick, tradingTimes);
        }
        if (tradingTimes.hasSession2()) {
          // A block that lies wholly in the gap between the two sessions is skipped.
          if (tmpBlockStart >= tradingTimes.getEod1() && tmpBlockEnd < tradingTimes.getSod2()) {
            CommonUtils.closeQuietly((Closeable) input);
            return new BlockLoadResult(0, lastTick, tradingTimes);
          }
          // substituteNS is false only when the whole block lies inside a single session. In that
          // case the per-tick session checks are skipped.
          substituteNS = !((tmpBlockStart >= tradingTimes.getSod1() && tmpBlockEnd < tradingTimes.getEod1())
                           || (tmpBlockStart >= tradingTimes.getSod2() && tmpBlockEnd < tradingTimes.getEod2()));
        }
        else {
          substituteNS = !(tmpBlockStart >= tradingTimes.getSod1() && tmpBlockEnd < tradingTimes.getEod1());
        }
      }

      // When the block lies wholly in [start, end], the per-tick "time >= start" test is left out.
      // end is still checked on every tick.
      boolean fullyContained = (tmpBlockStart >= start && tmpBlockEnd <= end);

      int repeatCount = 0;
      // bid/ask blocks are read by a separate routine
      if (reader.index == 1) {
        return streamBidAskTicks(request, ticker, op, tradingTimes, start, end, lastTick, reader, input, reader.baseTime,
            lastTickTime, firstTickTime, substituteNS, fullyContained, oldStyle);
      }
      if (reader.index == 1 && fullyContained) {
        BidAskPriceSizeTick tick = new BidAskPriceSizeTick(0, 0, 0, 0, 0, 0, 0);
        tick.setTicker(ticker);
        if (oldStyle) {
          while (true) {
            tickCount++;
            // Cancellation is polled once every 1024 ticks (the low 10 bits of tickCount are
            // zero). This keeps isCancelled off the per-tick path. A cancelled load still returns
            // what was delivered so far.
            if ((tickCount & 0x3ff) == 0 && request.isCancelled()) return new BlockLoadResult(firstTickTime, lastTick, tradingTimes);
            // end is inclusive, and it is checked before the next record is read, so nothing past
            // end is consumed.
            if (lastTickTime > end) break;

          float bp = input.readFloat(); 
          float ap = input.readFloat(); 
          float bs = input.readFloat(); 
          float as = input.readFloat(); 
          float bo = input.readFloat(); 
          float ao = input.readFloat(); 
            if (substituteNS) {
              // The fields were already read, so a tick dropped here still leaves the stream on
              // the next record. Moving this check before the reads would misalign every following
              // record.
              int bounds = tradingTimes.checkBounds(lastTickTime);
              // A result of 1 rolls the session times forward to cover this tick, and the tick is
              // then checked again. Only 0 delivers the tick. Any other result drops it.
              if (bounds == 1) {
                tradingTimes = tradingTimes.rollover(lastTickTime);
                bounds = tradingTimes.checkBounds(lastTickTime);
              }
              if (bounds == 0) {
                tick = new BidAskPriceSizeTick(ap, bp, bo, ao, bs, as, lastTickTime);
                tick.setTicker(ticker);
                tick.setSequence(repeatCount);
                op.onTick(tick);
              }
            }
            else {
              tick = new BidAskPriceSizeTick(ap, bp, bo, ao, bs, as, lastTickTime);
              tick.setTicker(ticker);
              tick.setSequence(repeatCount);
              op.onTick(tick);
            }
            // Each record ends with the next tick's offset from reader.baseTime. For example, a
            // baseTime of 1,000,000 and an offset of 250 give a next time of 1,000,250. The loop
            // stops only when that time passes end, when the stream runs out (IOException), or on
            // cancellation.
            lastTickTime = reader.baseTime + input.readInt();
            // repeatCount numbers the ticks that share one timestamp, so equal times keep their
            // file order through setSequence. For example, three ticks at time T get the sequences
            // 0, 1 and 2, and the next distinct time resets the count to 0.
            if (lastTickTime == tick.getTime()) {
              repeatCount++;
            }
            else {
              repeatCount = 0;
            }
            lastTick = tick;
          }
        }
        else {
          while (true) {
            tickCount++;
            if ((tickCount & 0x3ff) == 0 && request.isCancelled()) return new BlockLoadResult(firstTickTime, lastTick, tradingTimes);
            if (lastTickTime > end) break;
    
          float bp = input.readInt(); 
          float ap = input.readFloat(); 
          float bs = input.readFloat(); 
          float as = input.readInt(); 
          float bo = input.readFloat(); 
          float ao = input.readInt(); 
            if (substituteNS) {
              int bounds = tradingTimes.checkBounds(lastTickTime);
              if (bounds == 1) {
                tradingTimes = tradingTimes.rollover(lastTickTime);
                bounds = tradingTimes.checkBounds(lastTickTime);
              }
              if (bounds == 0) {
                tick = new BidAskPriceSizeTick(ap, bp, bo, ao, bs, as, lastTickTime);
                tick.setTicker(ticker);
                tick.setSequence(repeatCount);
                op.onTick(tick);
              }
            }
            else {
              tick = new BidAskPriceSizeTick(ap, bp, bo, ao, bs, as, lastTickTime);
              tick.setTicker(ticker);
              tick.setSequence(repeatCount);
              op.onTick(tick);
            }
            lastTickTime = reader.baseTime + input.readInt();
            if (lastTickTime == tick.getTime()) {
              repeatCount++;
            }
            else {
              repeatCount = 0;
            }
            lastTick = tick;
          }
        }
      }
      else if (reader.index == 1) {
        BidAskPriceSizeTick tick = new BidAskPriceSizeTick(0, 0, 0, 0, 0, 0, 0);
        tick.setTicker(ticker);
        if (oldStyle) {
          while (true) {
            tickCount++;
            if ((tickCount & 0x3ff) == 0 && request.isCancelled()) return new BlockLoadResult(firstTickTime, lastTick, tradingTimes);
            if (lastTickTime > end) break;

          float bp = input.readFloat(); 
          float ap = input.readFloat(); 
          float bs = input.readFloat(); 
          float as = input.readFloat(); 
          float bo = input.readFloat(); 
          float ao = input.readFloat(); 
            if (substituteNS) {
              int bounds = tradingTimes.checkBounds(lastTickTime);
              if (bounds == 1) {
                tradingTimes = tradingTimes.rollover(lastTickTime);
                bounds = tradingTimes.checkBounds(lastTickTime);
              }
              if (bounds == 0 && lastTickTime >= start) {
                tick = new BidAskPriceSizeTick(ap, bp, bo, ao, bs, as, lastTickTime);
                tick.setTicker(ticker);
                tick.setSequence(repeatCount);
                op.onTick(tick);
              }
            }
            else {
              if (lastTickTime >= start) {
                tick = new BidAskPriceSizeTick(ap, bp, bo, ao, bs, as, lastTickTime);
                tick.setTicker(ticker);
                tick.setSequence(repeatCount);
                op.onTick(tick);
              }
            }
            lastTickTime = reader.baseTime + input.readInt();
            if (lastTickTime == tick.getTime()) {
              repeatCount++;
            }
            else {
              repeatCount = 0;
            }
            lastTick = tick;
          }
        }
        else {
          while (true) {
            tickCount++;
            if ((tickCount & 0x3ff) == 0 && request.isCancelled()) return new BlockLoadResult(firstTickTime, lastTick, tradingTimes);
            if (lastTickTime > end) break;
    
          float bp = input.readInt(); 
          float ap = input.readFloat(); 
          float bs = input.readFloat(); 
          float as = input.readInt(); 
          float bo = input.readFloat(); 
          float ao = input.readInt(); 
            if (substituteNS) {
              int bounds = tradingTimes.checkBounds(lastTickTime);
              if (bounds == 1) {
                tradingTimes = tradingTimes.rollover(lastTickTime);
                bounds = tradingTimes.checkBounds(lastTickTime);
              }
              if (bounds == 0 && lastTickTime >= start) {
                tick = new BidAskPriceSizeTick(ap, bp, bo, ao, bs, as, lastTickTime);
                tick.setTicker(ticker);
                tick.setSequence(repeatCount);
                op.onTick(tick);
              }
            }
            else {
              if (lastTickTime >= start) {
                tick = new BidAskPriceSizeTick(ap, bp, bo, ao, bs, as, lastTickTime);
                tick.setTicker(ticker);
                tick.setSequence(repeatCount);
                op.onTick(tick);
              }
            }
            lastTickTime = reader.baseTime + input.readInt();
            if (lastTickTime == tick.getTime()) {
              repeatCount++;
            }
            else {
              repeatCount = 0;
            }
            lastTick = tick;
          }
        }
      }
      else if (reader.index == 2 && fullyContained) {
        // Records of this kind carry four values: volume, price, open interest and vwap.
        if (oldStyle) {
          while (true) {
            tickCount++;
            if ((tickCount & 0x3ff) == 0 && request.isCancelled()) return new BlockLoadResult(firstTickTime, lastTick, tradingTimes);
            if (lastTickTime > end) break;
      
          float vol = input.readFloat(); 
          float price = input.readFloat(); 
          float oi = input.readFloat(); 
          float vwap = input.readFloat(); 
            if (substituteNS) {
              int bounds = tradingTimes.checkBounds(lastTickTime);
              if (bounds == 1) {
                tradingTimes = tradingTimes.rollover(lastTickTime);
                bounds = tradingTimes.checkBounds(lastTickTime);
              }
              if (bounds == 0) {
                // lastTick moves only when a tick is delivered. A dropped tick leaves it and the
                // repeat comparison on the last delivered tick.
                lastTick = TickFactory.newTick(price, vol, vwap, oi, lastTickTime);
                lastTick.setTicker(ticker);
                lastTick.setSequence(repeatCount);
                op.onTick(lastTick);
              }
            }
            else {
              lastTick = TickFactory.newTick(price, vol, vwap, oi, lastTickTime);
              lastTick.setTicker(ticker);
              lastTick.setSequence(repeatCount);
              op.onTick(lastTick);
            }
            lastTickTime = reader.baseTime + input.readInt();
            // lastTick is null until a tick is delivered when the caller passed null. In that case
            // the count resets.
            if (lastTick != null && lastTickTime == lastTick.getTime()) {
              repeatCount++;
            }
            else {
              repeatCount = 0;
            }
          }          
        }
        else {
          while (true) {
            tickCount++;
            if ((tickCount & 0x3ff) == 0 && request.isCancelled()) return new BlockLoadResult(firstTickTime, lastTick, tradingTimes);
            if (lastTickTime > end) break;
      
          // In the newer layout, volume is stored as an int. The other three fields stay floats.
          float vol = input.readInt(); 
          float price = input.readFloat(); 
          float oi = input.readFloat(); 
          float vwap = input.readFloat(); 
            if (substituteNS) {
              int bounds = tradingTimes.checkBounds(lastTickTime);
              if (bounds == 1) {
                tradingTimes = tradingTimes.rollover(lastTickTime);
                bounds = tradingTimes.checkBounds(lastTickTime);
              }
              if (bounds == 0) {
                lastTick = TickFactory.newTick(price, vol, vwap, oi, lastTickTime);
                lastTick.setTicker(ticker);
                lastTick.setSequence(repeatCount);
                op.onTick(lastTick);
              }
            }
            else {
              lastTick = TickFactory.newTick(price, vol, vwap, oi, lastTickTime);
              lastTick.setTicker(ticker);
              lastTick.setSequence(repeatCount);
              op.onTick(lastTick);
            }
            lastTickTime = reader.baseTime + input.readInt();
            if (lastTick != null && lastTickTime == lastTick.getTime()) {
              repeatCount++;
            }
            else {
              repeatCount = 0;
            }
          }          
        }
      }
      else if (reader.index == 2) {
        if (oldStyle) {
          while (true) {
            tickCount++;
            if ((tickCount & 0x3ff) == 0 && request.isCancelled()) return new BlockLoadResult(firstTickTime, lastTick, tradingTimes);
            if (lastTickTime > end) break;
      
          float vol = input.readFloat(); 
          float price = input.readFloat(); 
          float oi = input.readFloat(); 
          float vwap = input.readFloat(); 
            if (substituteNS) {
              int bounds = tradingTimes.checkBounds(lastTickTime);
              if (bounds == 1) {
                tradingTimes = tradingTimes.rollover(lastTickTime);
                bounds = tradingTimes.checkBounds(lastTickTime);
              }
              if (bounds == 0 && lastTickTime >= start) {
                lastTick = TickFactory.newTick(price, vol, vwap, oi, lastTickTime);
                lastTick.setTicker(ticker);
                lastTick.setSequence(repeatCount);
                op.onTick(lastTick);
              }
            }
            else {
              if (lastTickTime >= start) {
                lastTick = TickFactory.newTick(price, vol, vwap, oi, lastTickTime);
                lastTick.setTicker(ticker);
                lastTick.setSequence(repeatCount);
                op.onTick(lastTick);
              }
            }
            lastTickTime = reader.baseTime + input.readInt();
            if (lastTick != null && lastTickTime == lastTick.getTime()) {
              repeatCount++;
            }
            else {
              repeatCount = 0;
            }
          }          
        }
        else {
          while (true) {
            tickCount++;
            if ((tickCount & 0x3ff) == 0 && request.isCancelled()) return new BlockLoadResult(firstTickTime, lastTick, tradingTimes);
            if (lastTickTime > end) break;
      
          float vol = input.readInt(); 
          float price = input.readFloat(); 
          float oi = input.readFloat(); 
          float vwap = input.readFloat();
            if (substituteNS) {
              int bounds = tradingTimes.checkBounds(lastTickTime);
              if (bounds == 1) {
                tradingTimes = tradingTimes.rollover(lastTickTime);
                bounds = tradingTimes.checkBounds(lastTickTime);
              }
              if (bounds == 0 && lastTickTime >= start) {
                lastTick = TickFactory.newTick(price, vol, vwap, oi, lastTickTime);
                lastTick.setTicker(ticker);
                lastTick.setSequence(repeatCount);
                op.onTick(lastTick);
              }
            }
            else {
              if (lastTickTime >= start) {
                lastTick = TickFactory.newTick(price, vol, vwap, oi, lastTickTime);
                lastTick.setTicker(ticker);
                lastTick.setSequence(repeatCount);
                op.onTick(lastTick);
              }
            }
            lastTickTime = reader.baseTime + input.readInt();
            if (lastTick != null && lastTickTime == lastTick.getTime()) {
              repeatCount++;
            }
            else {
              repeatCount = 0;
            }
          }          
        }
      }
      else if (fullyContained) {
        if (oldStyle) {
          while (true) {
            tickCount++;
            if ((tickCount & 0x3ff) == 0 && request.isCancelled()) return new BlockLoadResult(firstTickTime, lastTick, tradingTimes);
            if (lastTickTime > end) break;
      
          float volume = input.readFloat(); 
          float price = input.readFloat(); 
            if (substituteNS) {
              int bounds = tradingTimes.checkBounds(lastTickTime);
              if (bounds == 1) {
                tradingTimes = tradingTimes.rollover(lastTickTime);
                bounds = tradingTimes.checkBounds(lastTickTime);
              }
              if (bounds == 0) {
                MarketTick tick = TickFactory.newPriceTick(price, volume, lastTickTime);
                // updateSide receives the previous delivered tick. For the first tick of a block,
                // that may be the lastTick handed in from an earlier block, or null.
                tick.updateSide(lastTick);
                tick.setTicker(ticker);
                tick.setSequence(repeatCount);
                op.onTick(tick);
                lastTick = tick;
              }
            }
            else {
              MarketTick tick = TickFactory.newPriceTick(price, volume, lastTickTime);
              tick.updateSide(lastTick);
              tick.setTicker(ticker);
              tick.setSequence(repeatCount);
              op.onTick(tick);
              lastTick = tick;
            }
            lastTickTime = reader.baseTime + input.readInt();
            if (lastTick != null && lastTickTime == lastTick.getTime()) {
              repeatCount++;
            }
            else {
              repeatCount = 0;
            }
          }
        }
        else {
          while (true) {
            tickCount++;
            if ((tickCount & 0x3ff) == 0 && request.isCancelled()) return new BlockLoadResult(firstTickTime, lastTick, tradingTimes);
            if (lastTickTime > end) break;
      
          // In the newer layout, volume is read as an int and widened to float. Price stays a
          // float.
          float volume = input.readInt(); 
          float price = input.readFloat(); 
            if (substituteNS) {
              int bounds = tradingTimes.checkBounds(lastTickTime);
              if (bounds == 1) {
                tradingTimes = tradingTimes.rollover(lastTickTime);
                bounds = tradingTimes.checkBounds(lastTickTime);
              }
              if (bounds == 0) {
                MarketTick tick = TickFactory.newPriceTick(price, volume, lastTickTime);
                tick.updateSide(lastTick);
                tick.setTicker(ticker);
                tick.setSequence(repeatCount);
                op.onTick(tick);
                lastTick = tick;
              }
            }
            else {
              MarketTick tick = TickFactory.newPriceTick(price, volume, lastTickTime);
              tick.updateSide(lastTick);
              tick.setTicker(ticker);
              tick.setSequence(repeatCount);
              op.onTick(tick);
              lastTick = tick;
            }
            lastTickTime = reader.baseTime + input.readInt();
            if (lastTick != null && lastTickTime == lastTick.getTime()) {
              repeatCount++;
            }
            else {
              repeatCount = 0;
            }
          }
        }
      }
      else if (oldStyle) {
        while (true) {
          tickCount++;
          if ((tickCount & 0x3ff) == 0 && request.isCancelled()) return new BlockLoadResult(firstTickTime, lastTick, tradingTimes);
          if (lastTickTime > end) break;
    
        float volume = input.readFloat(); 
        float price = input.readFloat(); 
          if (substituteNS) {
            int bounds = tradingTimes.checkBounds(lastTickTime);
            if (bounds == 1) {
              tradingTimes = tradingTimes.rollover(lastTickTime);
              bounds = tradingTimes.checkBounds(lastTickTime);
            }
            if (bounds == 0 && lastTickTime >= start) {
              MarketTick tick = TickFactory.newPriceTick(price, volume, lastTickTime);
              tick.updateSide(lastTick);
              tick.setTicker(ticker);
              tick.setSequence(repeatCount);
              op.onTick(tick);
              lastTick = tick;
            }
          }
          else {
            if (lastTickTime >= start) {
              MarketTick tick = TickFactory.newPriceTick(price, volume, lastTickTime);
              tick.updateSide(lastTick);
              tick.setTicker(ticker);
              tick.setSequence(repeatCount);
              op.onTick(tick);
              lastTick = tick;
            }
          }
          lastTickTime = reader.baseTime + input.readInt();
          if (lastTick != null && lastTickTime == lastTick.getTime()) {
            repeatCount++;
          }
          else {
            repeatCount = 0;
          }
        }
      }
      else {
        while (true) {
          tickCount++;
          if ((tickCount & 0x3ff) == 0 && request.isCancelled()) return new BlockLoadResult(firstTickTime, lastTick, tradingTimes);
          if (lastTickTime > end) break;
    
        float volume = input.readInt(); 
        float price = input.readFloat(); 
          if (substituteNS) {
            int bounds = tradingTimes.checkBounds(lastTickTime);
            if (bounds == 1) {
              tradingTimes = tradingTimes.rollover(lastTickTime);
              bounds = tradingTimes.checkBounds(lastTickTime);
            }
            if (bounds == 0 && lastTickTime >= start) {
              MarketTick tick = TickFactory.newPriceTick(price, volume, lastTickTime);
              tick.updateSide(lastTick);
              tick.setTicker(ticker);
              tick.setSequence(repeatCount);
              op.onTick(tick);
              lastTick = tick;
            }
          }
          else {
            if (lastTickTime >= start) {
              MarketTick tick = TickFactory.newPriceTick(price, volume, lastTickTime);
              tick.updateSide(lastTick);
              tick.setTicker(ticker);
              tick.setSequence(repeatCount);
              op.onTick(tick);
              lastTick = tick;
            }
          }
          lastTickTime = reader.baseTime + input.readInt();
          if (lastTick != null && lastTickTime == lastTick.getTime()) {
            repeatCount++;
          }
          else {
            repeatCount = 0;
          }
        }
      }
    }
    catch (IOException e) {
      // end of the block data or a read error: keep what was read so far
    }
    catch (Exception e) {
      // Any other failure is printed, and the ticks delivered before it are still reported in the
      // result.
      e.printStackTrace();
    }
    finally {
      // This runs on every return inside the try, including the early skips and cancellations, so
      // the input may be closed twice. closeQuietly is used for that reason.
      CommonUtils.closeQuietly((Closeable) input);
      releaseBuffer(reader);
    }
    
    // firstTickTime is the block start time, not the time of the first delivered tick. It is 0
    // only for the early return above the try.
    return new BlockLoadResult(firstTickTime, lastTick, tradingTimes);
  }

}
