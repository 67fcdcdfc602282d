package com.melsanex.platform.service;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarOperation;
import com.melsanex.platform.sdk.common.BarSize;

import bars.Bar2;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.TimeFormat;

import java.io.BufferedInputStream;
import java.io.Closeable;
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
  static int FORMAT_SIMPLE = 847362966;
  static int FORMAT_EXTENDED = 847362967;
  private static int FORMAT_DELEGATED = 847362968;
  private static int MAGIC_D = 382737891;
  private static int FILE_FORMAT_VERSION = 382737892;

  static Map cache = Collections.synchronizedMap(new HashMap<>());
  static boolean barsReading = false;
  private static boolean barsWriting = false;
  
  private static SafeList logger = new SafeList();
  
  private static Map barCache = new HashMap<>();
  private static Map fileHeaderCache = new HashMap<>();
  private static Map earliestTimes = new HashMap<>();
  static Map sharedCache = Collections.synchronizedMap(new HashMap<>());

  static final short FIELD_VOLUME = 3;
  static final short FIELD_OPEN = 4;
  static final short FIELD_CLOSE = 7;
  static final short FIELD_EXTRA_1 = 8;
  static final short FIELD_EXTRA_2 = 9;
  static final short FIELD_EXTRA_3 = 10;
  static final short FIELD_EXTRA_5 = 12;
  static final short FIELD_EXTRA_6 = 13;
  static final short FIELD_BEGIN_TIME = 1;
  static final short FIELD_BEGIN_TIME_MINUTES = 2;

  static final short FORMAT_1B = 1;
  static final short FORMAT_2B = 2;
  static final short FORMAT_3B = 3;
  static final short FIELD_EXTRA_4 = 11;
  
  /**
   * The caller owns the stream and must close it. The header is read from the current position.
   */
  static BarFileStatus openHeader(DataInputStream stream, File file) {
    return readHeader2(new BarFileStatus(stream, file));
  }
  
  /**
   * The stream is closed before returning, so the status is only good for its header fields, not
   * for reading bars.
   */
  static BarFileStatus openHeaderFile(File file) {
    BarFileStatus status = new BarFileStatus(file);
    if(!file.exists()) {
      status.valid = false;
      return status;
    }
    try {
      status.stream = new DataInputStream(new BufferedInputStream(new FileInputStream(status.file)));
      return readHeader2(status);
    }
    catch(Exception e) { e.printStackTrace(); }
    finally {
      // This runs on the success path too, so status.stream is already closed when the status is
      // returned.
      CommonUtil.closeQuietly((Closeable) status.stream);
    }
    status.valid = false;
    return status;
  }
  
  private static BarFileStatus readHeader2(BarFileStatus status) {
    try {
      DataInputStream stream = status.stream;
      status.magic = stream.readInt();
      if(status.magic == FORMAT_DELEGATED) {
        status.setFormatCode(stream.readByte());
        status.barCount = stream.readInt();
        status.startTime = stream.readLong();
        status.endTime = stream.readLong();
        status.lastTime = stream.readLong();
        status.latestTime = stream.readLong();
        status.valid = true;
      }
      else if(status.magic == FORMAT_SIMPLE || status.magic == FORMAT_EXTENDED) {
        status.setFormat(stream.readShort());
        status.barFormat = stream.readShort();
        // Values above FORMAT_3B are rejected here, although readBars also handles barFormat 4 for
        // MAGIC_D files.
        if(status.barFormat < 0 || status.barFormat > FORMAT_3B) {
          CommonUtil.log.warning("HistData::readHeader() unrecognized data format: " + status.barFormat);
          status.valid = false;
        }
        else {
          status.barCount = stream.readInt();
          status.startTime = stream.readLong();
          status.latestTime = stream.readLong();
          // These formats store no end time, so the end is taken as one hour past the start.
          status.endTime = status.startTime + 3600000L;
          // The trailing int offset is present only when bars exist. With zero bars, lastTime
          // falls back to startTime.
          if(status.barCount == 0)
            status.lastTime = status.startTime;
          else
            status.lastTime = status.startTime + stream.readInt();
          status.valid = true;
        }
      }
      else if(status.magic == MAGIC_D || status.magic == FILE_FORMAT_VERSION) {
        status.setFormat(stream.readShort());
        status.barFormat = 0;
        if(status.magic == HistData.FILE_FORMAT_VERSION)
          status.periodMinutes = (int)(stream.readLong() / 60000L);
        else {
          status.periodMinutes = stream.readShort();
          status.barFormat = stream.readShort();
        }
        status.barCount = stream.readInt();
        // For MAGIC_D files this may delete the file on disk. When validation fails, the time
        // fields after barCount are never read.
        if(!validateDataFile2(status)) {
          status.valid = false;
        }
        else {
          status.startTime = stream.readLong();
          status.endTime = stream.readLong();
          status.lastTime = stream.readLong();
          status.latestTime = stream.readLong();
          status.valid = true;
        }
      }
      else {
        CommonUtil.log.warning("HistData::readHeader() invalid or corrupt data format: " + (status.file != null ? status.file.getAbsolutePath() : "") + " " + status.magic);
        status.valid = false;
      }
    }
    catch(Exception e) {
      if(!(e instanceof EOFException))
        e.printStackTrace();
    }
    return status;
  }
  

  private static boolean validateDataFile2(BarFileStatus status) {
    if(status.magic == HistData.FILE_FORMAT_VERSION)
      return true;
    if(status.magic != HistData.MAGIC_D) {
      CommonUtil.log.warning("HistData::validateDataFile() corrupted file (bad magic number), deleting " + status.file.getAbsolutePath());
      if(status.file != null)
        status.file.delete();
      return false;
    }
    // The record size must match what readBars consumes per bar. For example, below one day a
    // 2-byte time and five floats make 22 bytes. Daily bars use an 8-byte time and one extra int,
    // making 32 bytes.
    int recordSize = status.periodMinutes >= 1440 ? 32 : 22;
    if(status.barFormat == FORMAT_2B)
      recordSize = (status.periodMinutes >= 1440 ? 32 + 8 : 22 + 8);
    else if(status.barFormat == FORMAT_3B)
      recordSize = (status.periodMinutes >= 1440 ? 32 + 12 : 22 + 16);
    else if(status.barFormat == 4)
      recordSize = (status.periodMinutes >= 1440 ? 32 + 12 : 22 + 8);

    // 46-byte header followed by fixed-size bar records
    if(46 + (status.barCount * recordSize) != status.file.length()) {
      CommonUtil.log.warning("HistData::validateDataFile() corrupted file (incorrect file size), deleting " + status.file.getAbsolutePath());
      status.file.delete();
      return false;
    }
    return true;
  }
   
  static LoadResult loadBars(MWInstrument instrument, List<Bar2> bars, File file) {
    return loadBarsInRange(instrument, bars, Long.MIN_VALUE, Long.MAX_VALUE, file);
  }
  static LoadResult loadBarsInRange(MWInstrument instrument, List<Bar2> bars, long start, long end, File file) {
    return readBars(instrument, start, end, file, bar -> bars.add((Bar2)bar));
  }
  
  /**
   * Bars outside [start, end] are still read but not passed to the operation. Both bounds are
   * inclusive.
   */
  static LoadResult readBars(MWInstrument instrument, long start, long end, File file, BarOperation operation) {
    DataInputStream stream = null;
    BarFileStatus status = null;
    try {
      stream = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
      status = openHeader(stream, file);
      if(!status.valid) return new LoadResult(false, 0, 0);
      BarSize barSize = BarSize.getBarSize(status.periodMinutes);
      // The cast to long comes before the multiply so that large periods cannot overflow int.
      long msPeriod = (long)status.periodMinutes * 60000L;
      long startTime = status.startTime;
      
      if(status.magic == FILE_FORMAT_VERSION) {
        short numFields = stream.readShort();
        boolean getBP=false, getExtras=false, hasExtra11 = false, hasExtra12 = false, hasExtra13=false, hasIntExtra1 = false, hasVolume = false, hasExtra10 = false, hasExtra9 = false, hasIntExtra2 = false, hasIntExtra3 = false;

        // One reader per field declared in the header, applied in order for every bar
        List<BarReader> readers = new ArrayList<>();
        // Field readers run in header order for every bar, so the per-bar layout is exactly the
        // sequence of declared fields.
        for(int i = 0; i < numFields; i++) {
          final short t = stream.readShort();
          final short len = stream.readShort();
          switch(t) {
            case 1: readers.add((bar, in) -> bar.time = in.readLong()); break;
            // This uses the same period-offset encoding as the older formats: startTime plus a
            // short times the period length.
            case 2: readers.add((bar, in) -> bar.time = startTime + ((long)in.readShort() * msPeriod)); break;
            case 3: readers.add((bar, in) -> bar.volume = in.readFloat()); hasVolume = true; break;
            case 4: readers.add((bar, in) -> bar.open = in.readFloat()); getBP = true; break;
            case 5: readers.add((bar, in) -> bar.high = in.readFloat()); getBP = true; break;
            case 6: readers.add((bar, in) -> bar.low = in.readFloat()); getBP = true; break;
            case 7: readers.add((bar, in) -> bar.close = in.readFloat()); getBP = true; break;
            case 8: readers.add((bar, in) -> bar.extra1 = in.readFloat()); getExtras = true; break;
            case 9: readers.add((bar, in) -> bar.extra2 = in.readFloat()); getExtras = true; break;
            case 10: readers.add((bar, in) -> bar.extra3 = in.readFloat()); getExtras = true; break;
            case 11: readers.add((bar, in) -> bar.extra4 = in.readFloat()); getExtras = true; break;
            case 12: readers.add((bar, in) -> bar.extra5 = in.readFloat()); getExtras = true; break;
            case 13: readers.add((bar, in) -> bar.extra6 = in.readFloat()); getExtras = true; break;
            case 14: readers.add((bar, in) -> bar.extra7 = in.readFloat()); getExtras = true; break;
            case 15: readers.add((bar, in) -> bar.extra8 = in.readFloat()); getExtras = true; break;
            case 16: readers.add((bar, in) -> bar.intExtra1 = in.readInt()); hasIntExtra1 = true; break;
            case 17: readers.add((bar, in) -> bar.extra9 = in.readFloat()); hasExtra9 = true; break;
            case 18: readers.add((bar, in) -> bar.extra10 = in.readFloat()); hasExtra10 = true; break;
            case 19: readers.add((bar, in) -> bar.extra11 = in.readFloat()); hasExtra11 = true; break;
            case 20: readers.add((bar, in) -> bar.extra12 = in.readFloat()); hasExtra12 = true; break;
            case 21: readers.add((bar, in) -> bar.extra13 = in.readFloat()); hasExtra13 = true; break;
            case 22: readers.add((bar, in) -> bar.intExtra2 = in.readInt()); hasIntExtra2 = true; break;
            case 23: readers.add((bar, in) -> bar.intExtra3 = in.readInt()); hasIntExtra3 = true; break;
            // Unknown field types are skipped by their declared length, which keeps the stream
            // aligned for the known fields that follow.
            default: readers.add((bar, in) -> { for(int j = 0; j < len; j++) in.readByte(); });
          }
        }
        
        // Skip any extra header blocks
        short mapCount = stream.readShort();
        for(int i = 0; i < mapCount; i++) {
          short type = stream.readShort();
          int dataLen = stream.readInt();
          for(int j = 0; j < dataLen; j++)
            stream.readByte();
        }
          
        // Read the data
        BarBuilder builder = new BarBuilder();
        // Only bars inside the range become previousBar, so build() sees the last emitted bar
        // rather than the last one read.
        Bar2 previousBar = null;
        // The loop has no exit condition: reading stops only when the stream runs out, and the
        // resulting EOFException (an IOException) is caught below and turned into the LoadResult.
        while(true) {
          for(BarReader reader : readers)
            reader.read(builder, stream);
          // The builder is reused, so any field not declared in the header keeps its value from
          // the previous record.
          if(builder.time >= start && builder.time <= end) {
            Bar2 bar = builder.build(previousBar, instrument, barSize, getBP, hasVolume, getExtras, hasIntExtra1, hasExtra11, hasExtra9, hasExtra10, hasExtra12, hasExtra13, hasIntExtra2, hasIntExtra3);
            operation.onBar(bar);
            previousBar = bar;
          }
        }
      }
      
      // The non-extended formats end here as well. Each record is read in full before the
      // time-range check so the stream stays aligned with the next record even when a bar is
      // skipped.
      while(true) {
        // Below one day, the time is stored as a short count of periods from startTime. For
        // example, 5-minute bars with a stored value of 12 give startTime + 3,600,000 ms. From
        // daily bars upward the time is an absolute long.
        long time = status.periodMinutes < 1440 ? startTime + ((long)stream.readShort() * msPeriod) : stream.readLong();
        if(status.barFormat == HistData.FORMAT_1B) {
          float barValue2 = stream.readFloat();
          float barValue1 = stream.readFloat();
          float barValue3 = stream.readFloat();
          float barValue4 = stream.readFloat();
          float barValue5 = stream.readFloat();
          int barValue6 = status.periodMinutes >= 1440 ? stream.readInt() : 0;
          if(time >= start && time <= end) {
            // The extended form is used only when the daily int is non-zero. Intraday records
            // always give 0 and so produce plain bars.
            if(barValue6 != 0)
              operation.onBar(TimeFormat.createExtendedBar(barSize, time, barValue1, barValue3, barValue2, barValue4, barValue5, barValue6, 0, 0.0F, 0.0F, 0.0F, 0.0F, 0, 0));
            else
              operation.onBar(TimeFormat.createBar(barSize, time, barValue1, barValue3, barValue2, barValue4, barValue5));
          }
        }
        else if(status.barFormat == HistData.FORMAT_2B) {
          float barValue2 = stream.readFloat();
          float barValue1 = stream.readFloat();
          float barValue3 = stream.readFloat();
          float barValue4 = stream.readFloat();
          float barValue5 = stream.readFloat();
          float barValue6 = stream.readFloat();
          int vol = stream.readInt();
          int barValue8 = status.periodMinutes >= 1440 ? stream.readInt() : 0;
          if(time >= start && time <= end)
            operation.onBar(TimeFormat.createExtendedBar(barSize, time, barValue1, barValue3, barValue2, barValue4, barValue5, barValue8, vol, barValue6, 0.0F, 0.0F, 0.0F, 0, 0));
        }
        else if(status.barFormat == 4) {
          float barValue1 = stream.readFloat();
          float barValue2 = stream.readFloat();
          float barValue3 = stream.readFloat();
          float barValue4 = stream.readFloat();
          float barValue5 = stream.readFloat();
          float barValue6 = stream.readFloat();
          int vol = stream.readInt();
          int barValue8 = 0;
          float barValue9 = 0;
          if(status.periodMinutes >= 1440) {
            barValue8 = stream.readInt();
            barValue9 = stream.readFloat();
          }
          if(time >= start && time <= end)
            operation.onBar(TimeFormat.createExtendedBar(barSize, time, barValue2, barValue3, barValue1, barValue4, barValue5, barValue8, vol, barValue6, barValue9, 0.0F, 0.0F, 0, 0));
        }
        else {
          float barValue2 = stream.readFloat();
          float barValue1 = stream.readFloat();
          float barValue3 = stream.readFloat();
          float barValue4 = stream.readFloat();
          float barValue5 = stream.readFloat();
          float barValue6 = stream.readFloat();
          float barValue7 = stream.readFloat();
          float barValue8 = stream.readFloat();
          float barValue9 = stream.readFloat();
          // The continue comes only after all nine floats are consumed, so skipping a bar never
          // leaves the stream mid-record.
          if(time < start || time > end) continue;
          operation.onBar(TimeFormat.createInstrumentBar(barSize, time, barValue3, barValue5, barValue2, barValue7, barValue4, barValue6, barValue1, barValue8, barValue9, instrument));
        }
      }
    }
    catch(IOException e) {
      // This is the normal return path for a file read to its end. A null status means opening the
      // file failed before any header was read.
      return status == null ? new LoadResult(false, 0, 0) : new LoadResult(status.ok, status.lastTime, status.latestTime);
    }
    finally {
      CommonUtil.closeQuietly((Closeable) stream);
    }
  }
  
}
