package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.TickOperation;
import gfx.tick.BidAskPriceSizeTick;
import gfx.tick.MarketTick;
import gfx.tick.TickFactory;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The BarFileStore is responsible for loading bar data from binary encoded files.
 */
public class BarFileStore 
{
  static int FILE_MAGIC_1=847362966;
  static int FILE_MAGIC_2=847362967;
  private static int FILE_MAGIC_3=847362968;
  private static int CURRENT_MAGIC=382737892;

  static Map barCache = Collections.synchronizedMap(new HashMap());
  private static boolean cacheEnabled = false;
  private static Map pendingLoads = new HashMap();
  static Map adjustmentCache = Collections.synchronizedMap(new HashMap());

  /** Reads all ticks from the reader's stream into the given list and returns the resulting TimeWindow */
  static TimeWindow readBars(MWInstrument inst, List barList, TickFileReader reader) 
  {
    if (reader == null || !reader.pending || reader.input == null) return new TimeWindow(false, 0);
    DataInputStream input = reader.input;
    long lastStart = 0;

    try 
    {
      // This format starts with a header: a field count, then an id and a byte length for each
      // field, then a section of string maps. The per-record readers are built in header order,
      // and each record is laid out in that same order.
      if (reader.typeCode == BarFileStore.FILE_MAGIC_3)
      {

        short fieldCount = input.readShort();
        Map exchMap = new HashMap();
        Map condMap = new HashMap();
        ArrayList fieldReaders = new ArrayList();
        boolean readPrice=false, readVolume=false, readBidAsk=false, readSizes=false, readOrderIds=false, readConditions=false, readRegularHours=false, readExchange=false;
        
        for (int i=0; i<fieldCount; i++) 
        {
          short id = input.readShort();
          short length = input.readShort();
          switch (id) 
          {
            case 1: 
              // Times are stored as int offsets from reader.baseTime. For example, a baseTime of
              // 1,000,000 and an offset of 250 give 1,000,250.
              fieldReaders.add((FilterSpec)(b, in) -> b.time = reader.baseTime+in.readInt()); 
              break;
            case 2: 
              fieldReaders.add((FilterSpec)(b, in) -> b.price = in.readFloat()); 
              readPrice=true; 
              break;
            case 3: 
              fieldReaders.add((FilterSpec)(b, in) -> b.volume = in.readInt()); 
              readVolume=true; 
              break;
            case 4: 
              fieldReaders.add((FilterSpec)(b, in) -> b.volume = in.readFloat()); 
              readVolume=true; 
              break;
            case 5: 
              fieldReaders.add((FilterSpec)(b, in) -> b.regularHours = in.readByte()==1); 
              readRegularHours=true; 
              break;
            case 6: 
              fieldReaders.add((FilterSpec)(b, in) -> b.bidPrice = in.readFloat()); 
              readBidAsk=true; 
              break;
            case 7: 
              fieldReaders.add((FilterSpec)(b, in) -> b.askPrice = in.readFloat()); 
              readBidAsk=true; 
              break;
            case 8: 
              fieldReaders.add((FilterSpec)(b, in) -> b.bidSize = in.readFloat()); 
              readSizes=true; 
              break;
            case BarFileStore.ASK_SIZE_FIELD_ID:
              fieldReaders.add((FilterSpec)(b, in) -> b.askSize = in.readFloat()); 
              readSizes=true; 
              break;
            case 10: 
              fieldReaders.add((FilterSpec)(b, in) -> b.exchOrderId = in.readLong()); 
              readOrderIds=true; 
              break;
            case BarFileStore.AGGR_EXCHANGE_ORDER_ID_FIELD_ID: 
              fieldReaders.add((FilterSpec)(b, in) -> b.aggExchOrderId = in.readLong()); 
              readOrderIds=true; 
              break;
            case BarFileStore.CONDITIONS_FIELD_ID: 
              // The key comes from readShort and is boxed to Short, the same type the map section
              // stores, so lookups match. A key with no entry gives null. The maps are filled
              // before any record is read, so this lambda sees the finished map.
              fieldReaders.add((FilterSpec)(b, in) -> b.conditions = (String)condMap.get(in.readShort())); 
              readConditions=true; 
              break;
            case 13: 
              fieldReaders.add((FilterSpec)(b, in) -> b.exchange = (String)exchMap.get(in.readShort())); 
              readExchange=true; 
              break;
            // The declared length is used only here. Skipping exactly that many bytes per record
            // keeps later fields aligned when a file has ids this reader does not know.
            default:
              // unknown field: skip its bytes
              fieldReaders.add((FilterSpec)(b, in) -> { for (int i2=0; i2<length; i2++) in.readByte(); });
              break;
          }
        }
        // Maps 1 and 2 are parsed entry by entry and their mapSize is not used. Any other map is
        // skipped by its mapSize in bytes.
        short mapCount = input.readShort();
        for (int i=0; i<mapCount; i++) 
        {
          short mapId = input.readShort();
          int mapSize = input.readInt();
          if (mapId==1) 
          {
            int mapElementCount = input.readInt();
            for (int k=0; k<mapElementCount; k++) 
            {
              short key = input.readShort();
              short stringLength =input.readShort();
              StringBuffer buf = new StringBuffer();
              // readChar consumes two bytes per char, so stringLength counts chars, not bytes.
              for (int i2=0; i2<stringLength; i2++) buf.append(input.readChar());
              String val = buf.toString();
              if (mapId==1) condMap.put(key, val);
            }
          } 
          else if (mapId==2) 
          {
            int mapElementCount = input.readInt();
            for (int k=0; k<mapElementCount; k++) 
            {
              short key = input.readShort();
              short stringLength =input.readShort();
              StringBuffer buf = new StringBuffer();
              for (int i2=0; i2<stringLength; i2++) buf.append(input.readChar());
              String val = buf.toString();
              if (mapId==2) exchMap.put(key, val);
            }
          }
          else 
          {
            for (int i2=0; i2<mapSize; i2++) input.readByte();
          }
        }

        BarBuilder bb = new BarBuilder();
        MarketTick lastBar = null;
        // This loop ends only when a read throws, normally at end of stream. The code below
        // therefore runs only for the other type codes.
        while (true) 
        {
          for (int i=0, sz=fieldReaders.size(); i<sz; i++) 
          {
            FilterSpec fr = (FilterSpec)fieldReaders.get(i);
            fr.read(bb, input);
          }
          // build is given the previous tick and flags saying which fields this file carries.
          MarketTick bar = bb.build(lastBar, readPrice, readVolume, readBidAsk, readSizes, readOrderIds, readConditions, readRegularHours, readExchange);
          barList.add(bar);
          lastBar = bar;
        }
      }
      // In FILE_MAGIC_2 files the first value and the sizes are floats. In the other files they
      // are ints widened to float.
      boolean is2=reader.typeCode==BarFileStore.FILE_MAGIC_2;
      // The first tick's time comes from reader.volume. Each later time is stored after the
      // previous record, so the trailing readInt at end of stream is what ends the loop.
      long time = reader.volume;
      int seq = 0;
      while (true) 
      {
        float open = is2 ? input.readFloat() : input.readInt();
        float high = input.readFloat();
        float bidPrice = 0, bidSize=0, askPrice=0, askSize=0;
        MarketTick tick;
        // reader.index selects the record layout: 1 adds bid/ask prices and sizes, 2 adds bid/ask
        // prices only, and anything else has just the two leading floats.
        if (reader.index==1) 
        { 
          bidPrice = input.readFloat();
          bidSize = is2 ? input.readFloat() : input.readInt();
          askPrice = input.readFloat();
          askSize = is2 ? input.readFloat() : input.readInt();
          barList.add(tick = TickFactory.newQuoteTick(high, open, askPrice, askSize, bidPrice, bidSize, time)); 
        }
        else if (reader.index == 2) 
        {
          bidPrice = input.readFloat();
          askPrice = input.readFloat();
          barList.add(tick = TickFactory.newTick(high, open, askPrice, bidPrice, time)); 
        }
        else barList.add(tick = TickFactory.newPriceTick(high, open, time));

        // The sequence counts ticks that share a timestamp. Times 100, 100, 100, 105 get 0, 1, 2,
        // 0.
        if (time==lastStart) seq++;
        else seq=0;
        tick.setSequence(seq);
        lastStart=time;
        time = reader.baseTime+input.readInt();
      }
    } 
    catch (Exception e) // EOF or other error breaks us out of the loop
    { }
    finally 
    {
      CommonUtils.closeQuietly(input);
    }

    return new TimeWindow(reader.reset, lastStart);
  }

  /**
   * These must stay compile-time constants, because they are used as case labels above.
   */
  static final short ASK_SIZE_FIELD_ID = 9;
  static final short CONDITIONS_FIELD_ID = 12;
  static final short AGGR_EXCHANGE_ORDER_ID_FIELD_ID = 11;

  /**
   * Reads a field encoded tick block from <input> and passes the ticks within the trading times
   * and the range <time1>..<time2> to <op>. Stops early if <req> is cancelled.
   */
  static BlockLoadResult streamTicks(DataRequest req, LiveTicker ticker, TickOperation op, TradingHours.TradingTimes tt, long time1, long time2, MarketTick lastTick, TickFileReader reader, DataInputStream input) 
  {
    int sequence=0, index=0;

    try 
    {
      short fieldCount = input.readShort();
      Map exchMap = new HashMap();
      Map condMap = new HashMap();
      ArrayList fieldReaders = new ArrayList();
      boolean readPrice=false, readVolume=false, readBidAsk=false, readSizes=false, readOrderIds=false, readConditions=false, readRegularHours=false, readExchange=false;
      
      for (int i=0; i<fieldCount; i++) 
      {
        short id = input.readShort();
        short length = input.readShort();
        switch (id) 
        {
          case 1: 
            fieldReaders.add((FilterSpec)(b, in) -> b.time = reader.baseTime+in.readInt()); 
            break;
          case 2: 
            fieldReaders.add((FilterSpec)(b, in) -> b.price = in.readFloat()); 
            readPrice=true; 
            break;
          case 3: 
            fieldReaders.add((FilterSpec)(b, in) -> b.volume = in.readInt()); 
            readVolume=true; 
            break;
          case 4: 
            fieldReaders.add((FilterSpec)(b, in) -> b.volume = in.readFloat()); 
            readVolume=true; 
            break;
          case 5: 
            fieldReaders.add((FilterSpec)(b, in) -> b.regularHours = in.readByte()==1); 
            readRegularHours=true; 
            break;
          case 6: 
            fieldReaders.add((FilterSpec)(b, in) -> b.bidPrice = in.readFloat()); 
            readBidAsk=true; 
            break;
          case 7: 
            fieldReaders.add((FilterSpec)(b, in) -> b.askPrice = in.readFloat()); 
            readBidAsk=true; 
            break;
          case 8: 
            fieldReaders.add((FilterSpec)(b, in) -> b.bidSize = in.readFloat()); 
            readSizes=true; 
            break;
          case BarFileStore.ASK_SIZE_FIELD_ID:
            fieldReaders.add((FilterSpec)(b, in) -> b.askSize = in.readFloat()); 
            readSizes=true; 
            break;
          case 10: 
            fieldReaders.add((FilterSpec)(b, in) -> b.exchOrderId = in.readLong()); 
            readOrderIds=true; 
            break;
          case BarFileStore.AGGR_EXCHANGE_ORDER_ID_FIELD_ID: 
            fieldReaders.add((FilterSpec)(b, in) -> b.aggExchOrderId = in.readLong()); 
            readOrderIds=true; 
            break;
          case BarFileStore.CONDITIONS_FIELD_ID: 
            fieldReaders.add((FilterSpec)(b, in) -> b.conditions = (String)condMap.get(in.readShort())); 
            readConditions=true; 
            break;
          case 13: 
            fieldReaders.add((FilterSpec)(b, in) -> b.exchange = (String)exchMap.get(in.readShort())); 
            readExchange=true; 
            break;
          default:
            // unknown field: skip its bytes
            fieldReaders.add((FilterSpec)(b, in) -> { for (int i2=0; i2<length; i2++) in.readByte(); });
            break;
        }
      }
      short mapCount = input.readShort();
      for (int i=0; i<mapCount; i++) 
      {
        // Cancellation is checked once per map while the map section is read.
        if (req.isCancelled()) return new BlockLoadResult(0, lastTick, tt);
        short mapId = input.readShort();
        int mapSize = input.readInt();
        if (mapId==1) 
        {
          int mapElementCount = input.readInt();
          for (int k=0; k<mapElementCount; k++) 
          {
            short key = input.readShort();
            short stringLength =input.readShort();
            StringBuffer buf = new StringBuffer();
            for (int i2=0; i2<stringLength; i2++) buf.append(input.readChar());
            String val = buf.toString();
            if (mapId==1) condMap.put(key, val);
          }
        } 
        else if (mapId==2) 
        {
          int mapElementCount = input.readInt();
          for (int k=0; k<mapElementCount; k++) 
          {
            short key = input.readShort();
            short stringLength =input.readShort();
            StringBuffer buf = new StringBuffer();
            for (int i2=0; i2<stringLength; i2++) buf.append(input.readChar());
            String val = buf.toString();
            if (mapId==2) exchMap.put(key, val);
          }
        }
        else 
        {
          for (int i2=0; i2<mapSize; i2++) input.readByte();
        }
      }

      // t1 and t2, taken from reader.volume and reader.sequence, are used as the block's first and
      // last times in the session and range tests.
      long vol1 = reader.volume;
      long t1 = reader.volume;
      long t2 = reader.sequence;
      boolean checkSession = false;
      if (tt != null) 
      {
        // When checkBounds reports 1 for the block start, tt is replaced by its rollover before
        // the session tests below.
        if (tt.checkBounds(vol1) == 1) tt = tt.rollover(vol1);
        // The whole block lies before the first session start, so it is skipped without reading
        // records and the result carries 0.
        if (t1 < tt.getSod1() && t2 < tt.getSod1()) 
        {
          CommonUtils.closeQuietly(input);
          return new BlockLoadResult(0, lastTick, tt);
        }
        if (tt.hasSession2()) 
        {
          // The whole block falls between the two sessions, so it is skipped.
          if (t1 >= tt.getEod1() && t2 < tt.getSod2()) 
          {
            CommonUtils.closeQuietly(input);
            return new BlockLoadResult(0, lastTick, tt);
          }
          // If the block lies entirely inside one session, no per-tick session check is needed.
          if ((t1 >= tt.getSod1() && t2 < tt.getEod1()) || (t1 >= tt.getSod2() && t2 < tt.getEod2())) 
          {
            // Do nothing - this block is completely within a session
          } 
          else checkSession = true;
        }
        else 
        {
          if (!(t1 >= tt.getSod1() && t2 < tt.getEod1())) checkSession = true;
        }
      }
      // Per-tick range tests run only when the block reaches outside time1..time2. Both ends are
      // inclusive.
      boolean filter = t1 < time1 || t2 > time2;

      BarBuilder bb = new BarBuilder();
      MarketTick lastBar = lastTick;
      try 
      {
        if (!filter) 
        {
          while (true) 
          {
            index++;
            // The check runs on every 1024th record (1024, 2048, ...) rather than on every one.
            if ((index & 0x3FF) == 0 && req.isCancelled()) break;
            // Every record is read in full even when it is not emitted, so the stream stays
            // aligned with the record layout.
            for (int i=0, sz=fieldReaders.size(); i<sz; i++) 
            {
              FilterSpec fr = (FilterSpec)fieldReaders.get(i);
              fr.read(bb, input);
            }
            if (checkSession) 
            {
              // A value of 1 rolls tt forward and tests the time again. Only a result of 0 emits
              // the tick.
              int val = tt.checkBounds(bb.time);
              if (val == 1) 
              {
                tt = tt.rollover(bb.time);
                val = tt.checkBounds(bb.time);
              }
              if (val == 0) 
              {
                lastTick = bb.build(lastBar, readPrice, readVolume, readBidAsk, readSizes, readOrderIds, readConditions, readRegularHours, readExchange);
                // The comparison is with the last emitted tick, which starts as the lastTick
                // passed in. Because sequence starts at 0 in each call, a first tick sharing the
                // previous block's last time gets sequence 1.
                if (lastBar!=null && lastBar.getTime()==lastTick.getTime()) sequence++;
                else sequence=0;
                lastTick.setTicker(ticker);
                lastTick.setSequence(sequence);
                op.onTick(lastTick);
                lastBar = lastTick;
              }
            }
            else 
            {
              lastTick = bb.build(lastBar, readPrice, readVolume, readBidAsk, readSizes, readOrderIds, readConditions, readRegularHours, readExchange);
              if (lastBar!=null && lastBar.getTime()==lastTick.getTime()) sequence++;
              else sequence=0;
              lastTick.setSequence(sequence);
              lastTick.setTicker(ticker);
              op.onTick(lastTick);
              lastBar = lastTick;
            }
          }
        }
        else 
        {
          while (true) 
          {
            index++;
            if ((index & 0x3FF) == 0 && req.isCancelled()) break;
            for (int i=0, sz=fieldReaders.size(); i<sz; i++) 
            {
              FilterSpec fr = (FilterSpec)fieldReaders.get(i);
              fr.read(bb, input);
            }
            if (checkSession) 
            {
              int val = tt.checkBounds(bb.time);
              if (val == 1) 
              {
                tt = tt.rollover(bb.time);
                val = tt.checkBounds(bb.time);
              }
              if (val == 0 && bb.time >= time1 && bb.time <= time2) 
              {
                lastTick = bb.build(lastBar, readPrice, readVolume, readBidAsk, readSizes, readOrderIds, readConditions, readRegularHours, readExchange);
                if (lastBar!=null && lastBar.getTime()==lastTick.getTime()) sequence++;
                else sequence=0;
                lastTick.setSequence(sequence);
                lastTick.setTicker(ticker);
                op.onTick(lastTick);
                lastBar = lastTick;
              }
            }
            else if (bb.time >= time1 && bb.time <= time2) 
            {
              lastTick = bb.build(lastBar, readPrice, readVolume, readBidAsk, readSizes, readOrderIds, readConditions, readRegularHours, readExchange);
              lastTick.setTicker(ticker);
              if (lastBar!=null && lastBar.getTime()==lastTick.getTime()) sequence++;
              else sequence=0;
              lastTick.setSequence(sequence);
              op.onTick(lastTick);
              lastBar = lastTick;
            }
          }
        }
      }
      catch (IOException e) { }
      finally 
      {
        CommonUtils.closeQuietly(input);
      }
      return new BlockLoadResult(t1, lastTick, tt);
    }
    catch (Throwable t) 
    {
      throw rethrow(t);
    }
  }

  /**
   * Each thread gets its own 65,536-byte array (64*1024), created on the first get from that
   * thread.
   */
  final static ThreadLocal bufferCache = ThreadLocal.withInitial(() -> new byte[64*1024]);

  /**
   * Reads bit packed quote ticks from the reader's buffer (or <input>) and passes those that
   * pass the session and time checks to <op>. Stops early if <req> is cancelled.
   */
  private static BlockLoadResult streamPackedTicks(DataRequest req, LiveTicker ticker, TickOperation op, TradingHours.TradingTimes tt, long time1, long time2, MarketTick lastTick, TickFileReader reader, DataInputStream input, long vol, long lastVol, long t1, boolean checkSession, boolean filter, boolean isQuotes) 
  {
    int sequence=0, index=0;
    BidAskPriceSizeTick quote = new BidAskPriceSizeTick(0,0,0,0,0,0,0);
    quote.setTicker(ticker);
    try 
    {
      // Bits are read from reader.buffer between bufferOffset and bufferLength when a buffer is
      // set, and from input otherwise.
      BitReader br = reader.buffer!=null ? new BitReader(reader.buffer, reader.bufferOffset, reader.bufferLength) : new BitReader(input);
      // Reading stops once the current tick time passes time2, which acts as the upper range bound
      // here.
      while (lastVol<=time2 && br.hasBits(24)) 
      {
        index++;
        if ((index & 0x3FF)==0 && req.isCancelled()) break;
        int iBidPrice = br.readInt();
        float fAskPrice = br.readFloat();
        float open = br.readFloat();
        int iAskSize = br.readInt();
        float bidPrice = br.readFloat();
        int iBidSize = br.readInt();

        // With isQuotes, the ints are raw float bits. For example, bits 1065353216 decode to 1.0f,
        // while a plain conversion would give about 1.065e9.
        float bidSize = isQuotes ? Float.intBitsToFloat(iBidSize) : iBidSize;
        float askSize = isQuotes ? Float.intBitsToFloat(iAskSize) : iAskSize;
        float askPrice = isQuotes ? Float.intBitsToFloat(iBidPrice) : iBidPrice;

        boolean write;
        if (checkSession) 
        {
          int val = tt.checkBounds(lastVol);
          if (val == 1) 
          {
            tt = tt.rollover(lastVol);
            val = tt.checkBounds(lastVol);
          }
          // When filter is true, the time1 test is not applied. Only a session result of 0 can
          // write.
          write = val==0 && (filter || lastVol >= time1);
        }
        else write = filter || (lastVol>=time1);
        if (write) 
        {
          // A new object is created for each emitted tick, so ticks already passed to op are never
          // changed afterwards.
          quote = new BidAskPriceSizeTick(fAskPrice, askPrice, bidPrice, bidSize, open, askSize, lastVol);
          quote.setTicker(ticker);
          quote.setSequence(sequence);
          op.onTick(quote);
        }
        // Each record is followed by a time offset from vol. Fewer than 4 remaining bits ends the
        // block.
        if (!br.hasBits(4)) break;
        lastVol = vol+br.readInt();
        // The next time is compared with the last written quote. Before any write, that is the
        // placeholder built with time 0.
        if (lastVol==quote.getTime()) sequence++;
        else sequence=0;
        // If nothing was written, lastTick becomes the all-zero placeholder rather than the
        // lastTick passed in.
        lastTick = quote;
      }
    }
    catch (IOException e) { }
    catch (Exception e) { e.printStackTrace(); }
    finally { CommonUtils.closeQuietly(input); }
    return new BlockLoadResult(t1, lastTick, tt);
  }

}
