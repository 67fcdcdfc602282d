package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.PricePoint;
import com.melsanex.platform.sdk.common.BarOperation;
import com.melsanex.platform.sdk.common.BarSize;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BarFileStore {

  static int FILE_MAGIC_1 = 847362966;
  static int FILE_MAGIC_2 = 847362967;
  private static int FILE_MAGIC_3 = 847362968;
  private static int FORMAT_ID_0 = 382737891;
  private static int CURRENT_MAGIC = 382737892;
  @SuppressWarnings("unchecked")
  static Map barCache = Collections.synchronizedMap(new HashMap());
  static boolean loaded = false;
  private static boolean cacheEnabled = false;
  private static ActiveRequestList lock = new ActiveRequestList();
  private static Map pendingLoads = new HashMap();
  @SuppressWarnings("unchecked")
  static Map adjustmentCache = Collections.synchronizedMap(new HashMap());

  private static boolean isSupportedHeader(TickFileReader reader) {
    // Files in the current format are accepted without a size check, because their columns
    // describe themselves.
    if (reader.typeCode == CURRENT_MAGIC) {
      return true;
    }
    // Any type code other than these two deletes the file, so a new format needs a case here
    // first.
    if (reader.typeCode != FORMAT_ID_0) {
      CommonUtils.logger.warning("HistData::validateDataFile() corrupted file (bad magic number), deleting " + reader.file.getAbsolutePath());
      if (reader.file != null) reader.file.delete();
      return false;
    }
    // Record sizes follow the legacy layouts read below. A count under 1440 means a 2-byte short
    // time offset; otherwise it is an 8-byte long time plus the extra trailing fields. Index 1 is
    // 2 + 5 floats = 22, or 8 + 20 + 4 = 32.
    int recordSize = (reader.count >= 1440) ? 32 : 22;
    if (reader.index == 2) recordSize = (reader.count >= 1440) ? 40 : 30;
    else if (reader.index == 3) recordSize = (reader.count >= 1440) ? 44 : 38;
    else if (reader.index == 4) recordSize = (reader.count >= 1440) ? 44 : 30;
    // A legacy file must be exactly a 46-byte header plus priceCode fixed-size records. With index
    // 1, count 5 and priceCode 100 that is 46 + 100 * 22 = 2246 bytes. Any other length deletes
    // the file.
    if (46 + reader.priceCode * recordSize != reader.file.length()) {
      CommonUtils.logger.warning("HistData::validateDataFile() corrupted file (incorrect file size), deleting " + reader.file.getAbsolutePath());
      reader.file.delete();
      return false;
    }
    return true;
  }

  static TimeWindow loadBars(MWInstrument instrument, List target, File file) {
    // The full long range makes both inclusive bounds accept every bar.
    return loadBarsInRange(instrument, target, Long.MIN_VALUE, Long.MAX_VALUE, file);
  }

  @SuppressWarnings("unchecked")
  static TimeWindow loadBarsInRange(MWInstrument instrument, List target, long from, long to, File file) {
    // Each bar is cast to Bars.BarData and appended, so target receives the bars in file order.
    BarOperation op = b -> target.add((Bars.BarData) b);
    return readBars(instrument, from, to, file, op);
  }

  
    static final short COL_CLOSE = 7;
  
    static final short COL_FLOAT_8 = 8;
  
    static final short ASK_SIZE_FIELD_ID = 9;
  
    static final short COL_FLOAT_10 = 10;
  
    static final short FIELD_STRING_CODE = 12;
  
    static final short FIELD_TYPE_13 = 13;
  
    static final short FORMAT_TYPE_LONG = 1;
  
    static final short FORMAT_TYPE_SHORT_OFFSET = 2;
  
    static final short ORDER_CODE_1 = 1;
  
    static final short ORDER_CODE_2 = 2;
  
    static final short ORDER_CODE_3 = 3;
  
    static final short FIELD_LONG_CODE = 11;
  
    /**
     * Read once from the mw.bars.reusems system property, defaulting to 30000 ms.
     */
    private static final long BAR_REUSE_MS = Long.getLong("mw.bars.reusems", 30000L);
  
    private static final String ICEBERG_FILE_NAME = "icebergs.dat";
  
    static final boolean DEBUG = false;
  
    /**
     * Each thread gets its own 64 KiB buffer the first time it asks for one.
     */
    static final ThreadLocal bufferCache = ThreadLocal.withInitial(() -> new byte[65536]);
  
  static TimeWindow readBars(MWInstrument instrument, long from, long to, File file, BarOperation op) {
    DataInputStream in = null;
    TickFileReader reader = null;
    try {
      in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
      reader = readHeader2(in, file);
      if (reader.pending) {
        BarSize barSize = BarSize.getBarSize(reader.count);
        // count is taken as minutes per bar and gives the spacing for short time offsets.
        long timeInterval = reader.count * 60000L;
        long baseTime = reader.baseTime;
        if (reader.typeCode == CURRENT_MAGIC) {
          short n = in.readShort();
          boolean hasOhlc = false;
          boolean hasBidAsk = false;
          boolean hasAskVolume = false;
          boolean hasBidVolume = false;
          boolean hasDelta = false;
          boolean hasTickSize = false;
          boolean hasTickVolume = false;
          boolean hasCumDelta = false;
          boolean hasMinTicks = false;
          boolean hasMaxTicks = false;
          boolean hasReversal = false;
          // Readers run in the order the columns are declared, which must match the byte order
          // within each record.
          var reads = new ArrayList<BarReader>();
          for (int i = 0; i < n; i++) {
            short id = in.readShort();
            short len = in.readShort();
            switch (id) {
              case 1:
                reads.add((b, d) -> b.time = d.readLong());
                break;
              case 2:
                // The short offset is widened to long before multiplying. With count 5 the
                // interval is 300000 ms, so offset 12 lands 3600000 ms after baseTime.
                reads.add((b, d) -> b.time = baseTime + d.readShort() * timeInterval);
                break;
              case 3:
                reads.add((b, d) -> b.tickVolume = d.readFloat());
                hasTickVolume = true;
                break;
              case 4:
                reads.add((b, d) -> b.open = d.readFloat());
                hasOhlc = true;
                break;
              case 5:
                reads.add((b, d) -> b.high = d.readFloat());
                hasOhlc = true;
                break;
              case 6:
                reads.add((b, d) -> b.low = d.readFloat());
                hasOhlc = true;
                break;
              case 7:
                reads.add((b, d) -> b.close = d.readFloat());
                hasOhlc = true;
                break;
              case 8:
                reads.add((b, d) -> b.bidOpen = d.readFloat());
                hasBidAsk = true;
                break;
              case 9:
                reads.add((b, d) -> b.bidHigh = d.readFloat());
                hasBidAsk = true;
                break;
              case 10:
                reads.add((b, d) -> b.bidLow = d.readFloat());
                hasBidAsk = true;
                break;
              case 11:
                reads.add((b, d) -> b.bidClose = d.readFloat());
                hasBidAsk = true;
                break;
              case 12:
                reads.add((b, d) -> b.askOpen = d.readFloat());
                hasBidAsk = true;
                break;
              case 13:
                reads.add((b, d) -> b.askHigh = d.readFloat());
                hasBidAsk = true;
                break;
              case 14:
                reads.add((b, d) -> b.askLow = d.readFloat());
                hasBidAsk = true;
                break;
              case 15:
                reads.add((b, d) -> b.askClose = d.readFloat());
                hasBidAsk = true;
                break;
              case 16:
                reads.add((b, d) -> b.tickSize = d.readInt());
                hasTickSize = true;
                break;
              case 17:
                reads.add((b, d) -> b.bidVolume = d.readFloat());
                hasBidVolume = true;
                break;
              case 18:
                reads.add((b, d) -> b.askVolume = d.readFloat());
                hasAskVolume = true;
                break;
              case 19:
                reads.add((b, d) -> b.delta = d.readFloat());
                hasDelta = true;
                break;
              case 20:
                reads.add((b, d) -> b.cumDelta = d.readFloat());
                hasCumDelta = true;
                break;
              case 21:
                reads.add((b, d) -> b.minTicks = d.readFloat());
                hasMinTicks = true;
                break;
              case 22:
                reads.add((b, d) -> b.maxTicks = d.readInt());
                hasMaxTicks = true;
                break;
              case 23:
                reads.add((b, d) -> b.reversal = d.readInt());
                hasReversal = true;
                break;
              default:
                // Unknown column ids skip their declared length on every record, which keeps later
                // columns aligned. Known ids ignore len, so their stored length must match the
                // size actually read.
                reads.add((b, d) -> { for(int k = 0; k < len; k++) d.readByte(); });
                break;
            }
          }
          // Session blocks are skipped; each one is a short, an int length and that many bytes.
          short sessions = in.readShort();
          for (int i = 0; i < sessions; i++) {
            in.readShort();
            int len = in.readInt();
            for (int j = 0; j < len; j++) in.readByte();
          }
          
          // One builder is reused for every record. Each declared column overwrites its field, and
          // columns absent from the file keep their initial values.
          BarBuilder b = new BarBuilder();
          Bars.BarData last = null;
          // Records are read until the end of the file ends the loop with an EOFException.
          while (true) {
            for (var read : reads) read.read(b, in);
            // Both bounds are inclusive. Bars outside the range are still read so the stream stays
            // aligned. last is the previous bar that passed the filter, not the previous record.
            if (b.time >= from && b.time <= to) {
              Bars.BarData bar = b.buildBar(last, instrument, barSize, hasOhlc, hasTickVolume, hasBidAsk, hasTickSize, hasDelta, hasBidVolume, hasAskVolume, hasCumDelta, hasMinTicks, hasMaxTicks, hasReversal);
              op.onBar(bar);
              last = bar;
            }
          }
        }
        // Only legacy files reach this loop, because the column loop above is left only through an
        // exception.
        while(true) {
          long time = 0;
          if (reader.count < 1440) time = baseTime + in.readShort() * timeInterval;
          else time = in.readLong();
  
          if (reader.index == 1) {
            float open = in.readFloat();
            float high = in.readFloat();
            float low = in.readFloat();
            float close = in.readFloat();
            float volume = in.readFloat();
            int tickVolume = (reader.count >= 1440) ? in.readInt() : 0;
            if (time >= from && time <= to) {
              // Short-time records carry no tick volume, so they always become simple bars. A
              // long-time record with zero tick volume becomes a simple bar too.
              if (tickVolume != 0) {
                op.onBar(BarFactory.createFullBar(barSize, time, high, low, open, close, volume, tickVolume, 0, 0, 0, 0, 0, 0, 0));
              } else {
                op.onBar(BarFactory.createBar(barSize, time, high, low, open, close, volume));
              }
            }
          } else if (reader.index == 2) {
            float open = in.readFloat();
            float high = in.readFloat();
            float low = in.readFloat();
            float close = in.readFloat();
            float volume = in.readFloat();
            float openInterest = in.readFloat();
            int tradeCount = in.readInt();
            int tickVolume = (reader.count >= 1440) ? in.readInt() : 0;
            if (time >= from && time <= to) {
              op.onBar(BarFactory.createFullBar(barSize, time, high, low, open, close, volume, tickVolume, tradeCount, openInterest, 0, 0, 0, 0, 0));
            }
          } else if (reader.index == 4) {
            float open = in.readFloat();
            float high = in.readFloat();
            float low = in.readFloat();
            float close = in.readFloat();
            float volume = in.readFloat();
            float openInterest = in.readFloat();
            int tradeCount = in.readInt();
            int tickVolume = 0;
            float vwap = 0;
            if (reader.count >= 1440) {
              tickVolume = in.readInt();
              vwap = in.readFloat();
            }
            if (time >= from && time <= to) {
              op.onBar(BarFactory.createFullBar(barSize, time, high, low, open, close, volume, tickVolume, tradeCount, openInterest, vwap, 0, 0, 0, 0));
            }
          } else {
            // Bid and ask values alternate in the file, while createBidAskBar takes them as high,
            // low, open, close.
            float bidOpen = in.readFloat();
            float askOpen = in.readFloat();
            float bidHigh = in.readFloat();
            float askHigh = in.readFloat();
            float bidLow = in.readFloat();
            float askLow = in.readFloat();
            float bidClose = in.readFloat();
            float askClose = in.readFloat();
            float volume = in.readFloat();
            if (time >= from && time <= to) {
              op.onBar(BarFactory.createBidAskBar(barSize, time, bidHigh, bidLow, bidOpen, bidClose, askHigh, askLow, askOpen,
              askClose, volume, instrument));
            }
          }
        }
      }
      // Reached only when the header reports nothing pending.
      return new TimeWindow(false, 0, 0);
    } catch(IOException e) {
      // End of file arrives here as an EOFException, so this is the normal exit for a pending
      // file. A record cut short at the end is dropped. A file that cannot be opened yields an
      // empty window.
      if (reader == null) return new TimeWindow(false, 0, 0);
      return new TimeWindow(reader.reset, reader.volume, reader.sequence);
    } finally {
      CommonUtils.closeQuietly((Closeable) in);
    }
  }

  static void loadPricePoints(MWInstrument instrument, List target, File file) {
    // A missing file leaves target unchanged.
    if (!file.exists()) return;
    DataInputStream in = null;
    try {
      in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
      TickFileReader reader = readHeader2(in, file);

      if (reader.pending) {
        long baseTime = reader.baseTime;
        long timeInterval = reader.count * 60000L;
        if (reader.typeCode == CURRENT_MAGIC) {
          short n = in.readShort();
          boolean hasOhlc = false;
          boolean hasBidAsk = false;
          boolean hasTickSize = false;
          boolean hasBidVolume = false;
          boolean hasAskVolume = false;
          boolean hasTickVolume = false;
          boolean hasDelta = false;
          var reads = new ArrayList<BarReader>();
          for (int i = 0; i < n; i++) {
            short id = in.readShort();
            short len = in.readShort();
            switch (id) {
              case 1:
                reads.add((b, d) -> b.time = d.readLong());
                break;
              case 2:
                reads.add((b, d) -> b.time = baseTime + d.readShort() * timeInterval);
                break;
              case 3:
                reads.add((b, d) -> b.tickVolume = d.readFloat());
                hasTickVolume = true;
                break;
              case 4:
                reads.add((b, d) -> b.open = d.readFloat());
                hasOhlc = true;
                break;
              case 5:
                reads.add((b, d) -> b.high = d.readFloat());
                hasOhlc = true;
                break;
              case 6:
                reads.add((b, d) -> b.low = d.readFloat());
                hasOhlc = true;
                break;
              case 7:
                reads.add((b, d) -> b.close = d.readFloat());
                hasOhlc = true;
                break;
              case 8:
                reads.add((b, d) -> b.bidOpen = d.readFloat());
                hasBidAsk = true;
                break;
              case 9:
                reads.add((b, d) -> b.bidHigh = d.readFloat());
                hasBidAsk = true;
                break;
              case 10:
                reads.add((b, d) -> b.bidLow = d.readFloat());
                hasBidAsk = true;
                break;
              case 11:
                reads.add((b, d) -> b.bidClose = d.readFloat());
                hasBidAsk = true;
                break;
              case 12:
                reads.add((b, d) -> b.askOpen = d.readFloat());
                hasBidAsk = true;
                break;
              case 13:
                reads.add((b, d) -> b.askHigh = d.readFloat());
                hasBidAsk = true;
                break;
              case 14:
                reads.add((b, d) -> b.askLow = d.readFloat());
                hasBidAsk = true;
                break;
              case 15:
                reads.add((b, d) -> b.askClose = d.readFloat());
                hasBidAsk = true;
                break;
              case 16:
                reads.add((b, d) -> b.tickSize = d.readInt());
                hasTickSize = true;
                break;
              case 17:
                reads.add((b, d) -> b.bidVolume = d.readFloat());
                hasBidVolume = true;
                break;
              case 18:
                reads.add((b, d) -> b.askVolume = d.readFloat());
                hasAskVolume = true;
                break;
              case 19:
                reads.add((b, d) -> b.delta = d.readFloat());
                hasDelta = true;
                break;
              // Ids 20 to 23 have no case here, so they are skipped by their declared length like
              // unknown columns.
              default:
                reads.add((b, d) -> { for(int k = 0; k < len; k++) d.readByte(); });
                break;
            }
          }
          short sessions = in.readShort();
          for (int i = 0; i < sessions; i++) {
            in.readShort();
            int len = in.readInt();
            for (int j = 0; j < len; j++) in.readByte();
          }
          
          BarBuilder b = new BarBuilder();
          // Records are read until the end of the file ends the loop with an EOFException.
          while (true) {
            for (var read : reads) read.read(b, in);
            // The price is the close when OHLC columns exist, otherwise the midpoint of the bid
            // and ask closes. Records with neither are read but not added. No time filter applies
            // here.
            if (hasOhlc) {
              target.add(new PricePoint(b.time, b.close));
            } else if (hasBidAsk) {
              target.add(new PricePoint(b.time, (b.bidClose + b.askClose) / 2f));
            }
          }
        }
        // The skipped reads must mirror the record sizes checked in isSupportedHeader, or every
        // later record is misread.
        while(true) {
          long time = 0;
          if (reader.count < 1440) time = baseTime + in.readShort() * timeInterval;
          else time = in.readLong();
  
          if (reader.index == 1) {
            in.readFloat();
            in.readFloat();
            in.readFloat();
            float close = in.readFloat();
            in.readFloat();
            if (reader.count >= 1440) in.readInt();
            target.add(new PricePoint(time, close));
          } else if (reader.index == 2) {
            in.readFloat();
            in.readFloat();
            in.readFloat();
            float close = in.readFloat();
            in.readFloat();
            in.readFloat();
            in.readInt();
            if (reader.count >= 1440) in.readInt();
            target.add(new PricePoint(time, close));
          } else if (reader.index == 4) {
            in.readFloat();
            in.readFloat();
            in.readFloat();
            float close = in.readFloat();
            in.readFloat();
            in.readFloat();
            in.readInt();
            if (reader.count >= 1440) {
              in.readInt();
              in.readFloat();
            }
            target.add(new PricePoint(time, close));
          } else {
            in.readFloat();
            in.readFloat();
            in.readFloat();
            in.readFloat();
            in.readFloat();
            in.readFloat();
            float bid = in.readFloat();
            float ask = in.readFloat();
            in.readFloat();
            target.add(new PricePoint(time, (bid + ask) / 2f));
          }
        }
      }
    } catch(IOException e) {
      return;
    } finally {
      CommonUtils.closeQuietly((Closeable) in);
    }
  }
}
