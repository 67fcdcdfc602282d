package com.melsanex.platform.service;

import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.PricePoint;
import com.melsanex.platform.service.Ticks.TickData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HistData {
	static int FORMAT_ID_A = 847362966, 
			FORMAT_FLOAT_RECORDS = 847362967;
	private static int FORMAT_ID_C = 847362968, BAR_FILE_MAGIC = 382737891, FILE_FORMAT_VERSION = 382737892;
	static Map fileCache = Collections.synchronizedMap(new HashMap());

	static boolean initialized = false;
	private static FileCacheLock cacheLock = new FileCacheLock();
	private static Map cachedHeaders = new HashMap();
	static Map syncCache = Collections.synchronizedMap(new HashMap());

	static final short COL_VOLUME = 3, COL_OPEN = 4;

	static final short COLUMN_TIME = 7, COLUMN_PRICE_ALT = 8, COLUMN_VOLUME = 9, COLUMN_ASK_FLAG = 10,
			COLUMN_EXCH_ORDER = 12, COLUMN_AGG_ORDER = 13;

	static final short FIELD_FLAG_A = 1, FIELD_FLAG_B = 2, FIELD_FLAG_C = 1, COLUMN_SIZE = 4;


	// Reads the price points of a bar data file into points.
	static void readTicks(MWInstrument instrument, List points, File file) {
		if (!file.exists()) return;
		DataInputStream din = null;
		try {
			din = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			DataFileReader reader = readFileHeader(din, file);
			if (!reader.ready)
				return;
			long refTime = reader.baseTime; // base time of the data

			long tradeTime = 0l;
			// Bar length in milliseconds, e.g. mode 60 gives 3,600,000.
			long ms = reader.mode * 60000L;

			if(reader.kind == FILE_FORMAT_VERSION) {
				int mainField = 0;
				short count = din.readShort();
				List readers = new ArrayList();
				boolean lastTradePriceOnly = false;
				boolean lastClosePriceOnly = false;
				boolean lastSessionField = false;
				boolean lastObsoleteField = false;
				boolean lastDecimalsField = false;
				for (int i = 0; i < count; i++) {
					short field = din.readShort();
					final short size = din.readShort();
					
					switch(field) {
					case 1: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
							ba.timestamp = is1.readLong();
						});
						break;
					case 2: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
							// A short offset counts units of reader.mode minutes from the base
							// time; with mode 5 and a value of 12 the timestamp is refTime +
							// 3,600,000 ms.
							ba.timestamp = refTime + is1.readShort()*ms;
						});
						break;
					case 3: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
							ba.volume = is1.readFloat();
						});
						lastObsoleteField = true;
						break;
					// Price Fields
					case 4: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
							ba.low = is1.readFloat();
						});
						lastTradePriceOnly = true;
						break;
					case 5: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
							ba.open = is1.readFloat();
						});
						lastTradePriceOnly = true;
						break;
					case 6: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
							ba.high = is1.readFloat();
						});
						lastTradePriceOnly = true;
						break;
					case 7: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
							ba.close = is1.readFloat();
						});
						lastTradePriceOnly = true;
						break;
					
					case 8: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
							ba.adjustedLow = is1.readFloat();
						});
						lastClosePriceOnly = true;
						break;
					case 9: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
							ba.adjustedOpen = is1.readFloat();
						});
						lastClosePriceOnly = true;
						break;
					case 10: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
							ba.adjustedHigh = is1.readFloat();
						});
						lastClosePriceOnly = true;
						break;

					case 11: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
							ba.adjustedClose = is1.readFloat();
						});
						lastClosePriceOnly = true;
						break;
					
					case 12: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
							ba.lowShift = is1.readFloat();
						});
						lastClosePriceOnly = true;
						break;
					case 13: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
							ba.openShift = is1.readFloat();
						});
						lastClosePriceOnly = true;
						break;
					case 14: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
							ba.highShift = is1.readFloat();
						});
						lastClosePriceOnly = true;
						break;

					case 15: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
							ba.closeShift = is1.readFloat();
						});
						lastClosePriceOnly = true;
						break;
					case 16: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
							ba.decimals = is1.readInt();
						});
						lastDecimalsField = true;
						break;
					case 17: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
							ba.sessionVolume = is1.readFloat();
						});
						lastSessionField = true;
						break;
					case 18: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
							ba.sessionOpen = is1.readFloat();
						});
						lastSessionField = true;
						break;
					case 19: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
							ba.precisionFactor = is1.readFloat();
						});
						lastSessionField = true;
						break;
					default: readers.add((HistRecordReader)(BarAdjuster ba, DataInputStream is1) -> {
						// unknown field: skip its bytes
						for(int x = 0; x < size; x++) is1.readByte();
						});
						break;
					}
				}
				// skip the map sections
				int mapCount = din.readShort();
				for(int zz = 0; zz < mapCount; zz++) {
					short type = din.readShort();
					int byteCount = din.readInt();
					// Map sections are skipped by their byte count alone, so a section type this
					// reader does not know is still passed over.
					for(int zzz = 0; zzz < byteCount; zzz++) din.readByte();
				}
				// read through the bars until the end of the file
				BarAdjuster ba = new BarAdjuster();
				for(;;) {
					// Each record is the fields in header order, read by the matching readers; the
					// loop only ends when a read hits end of file, which surfaces as an
					// IOException caught below.
					for(HistRecordReader ea : (ArrayList<HistRecordReader>)readers) ea.read(ba, din);
					// If any price field is present the close is used. Only when adjusted fields
					// exist without trade prices is the point the mean of adjustedClose and
					// closeShift.
					if(lastTradePriceOnly) points.add(new PricePoint(ba.timestamp, ba.close));					
					else if(lastClosePriceOnly) points.add(new PricePoint(ba.timestamp, (ba.adjustedClose+ba.closeShift)/2f));					
				}
			}
			
			// Layouts differ by reader.index; each branch must read exactly the bytes one record
			// holds, or every later record is misread.
			for(;;) {
				// Below a daily mode (1440 minutes) times are short offsets from the base time;
				// daily and longer bars store a full long timestamp.
				if (reader.mode < 1440) tradeTime = refTime + din.readShort()*ms;		// trade timestamp
				else tradeTime = din.readLong();
				if (reader.index == 1) {
					float open = din.readFloat(), high = din.readFloat(), low = din.readFloat(), last = din.readFloat(), 
						ab = din.readFloat();
					// Daily records carry an extra int after the floats that is read only to stay
					// aligned.
					if (reader.mode >= 1440) din.readInt();
					points.add(new PricePoint(tradeTime, last));
				}
				else if (reader.index == 2) {
					float open = din.readFloat(), high = din.readFloat(), low = din.readFloat(), last = din.readFloat(), 
						ab = din.readFloat(), dc = din.readFloat(), tickDir = din.readInt();
					if (reader.mode >= 1440) {
						int ddd =din.readInt();
					}						
					points.add(new PricePoint(tradeTime, last));
				}
				else if(reader.index == 4) {
					float open = din.readFloat(), high = din.readFloat(), low = din.readFloat(), last = din.readFloat(), 
						ab = din.readFloat(), dc = din.readFloat(), tickDir = din.readInt();
					if (reader.mode >= 1440) {
						int ask = din.readInt();
						float bid = din.readFloat();
					}
					points.add(new PricePoint(tradeTime, last));
				}
				else {
					float open = din.readFloat(), high = din.readFloat(), low = din.readFloat(), last = din.readFloat(), 
						ab = din.readFloat(), dc = din.readFloat(), bid = din.readFloat(), ask = din.readFloat(), openint = din.readFloat();
					// This layout stores bid and ask, and the point price is their midpoint.
					points.add(new PricePoint(tradeTime, (bid+ask)/2f));
				}									
			}
			
		} catch (IOException x) {  
			return;
		} finally {
			Util.close(din);
		}
	}


	/**
	 * Writes one hour of ticks, starting at start, to "<start>.tick_data" in dir, merging with an
	 * existing file for the same hour.
	 */
	static void writeTicks2(MWInstrument instrument, List ticks, File dir, long start, boolean complete) {
		if (instrument.isCustomContinuous()) return;
		File file = new File(dir, start + ".tick_data");
		long now = ServiceManager.currentTime();
		// An hour that ends less than five minutes before now is never marked complete.
		if (start + 60*60*1000 > now-5*60000) complete = false;
		long end = start + 60*60*1000;
		if (complete && ticks.size() != 0) {
			long last = (((TickData)ticks.get(ticks.size()-1)).getTime());
			// Only a warning: the hour ended over 15 minutes ago yet its last tick is more than
			// five minutes before the end.
			if (end > now-15*60*1000 && last < end-5*60000) {
				String msg = "writeTicks() possibly incomplete file " + instrument.getSymbol() + " start: " + Util.formatMMDDYYYYHHMMSS(start) + " - " + Util.formatMMDDYYYYHHMMSS(last);
				System.err.println(msg);
				Util.printStackTrace();					
			}
		}

		DataOutputStream out = null;
		List ticks2 = new ArrayList();
		try {
			if (ticks != null) {
				for (int i = 0, size = ticks.size(); i < size; i++) {
					TickData td = (TickData)ticks.get(i);
					if (td.getTime() < start) continue;
					else if (td.getTime() >= end) {
						if (!complete) {
							complete = true;
							System.err.println("writeTicks() file appears to be complete: " + instrument.getSymbol() + " start: " + Util.formatMMDDYYYYHHMMSS(start) + " - " + Util.formatMMDDYYYYHHMMSS(td.getTime()));
						}
						break;
					}
					ticks2.add(td);
				}
			}

			// Nothing is written for an incomplete hour with no ticks; a complete empty hour still
			// gets a header-only file.
			if (!complete && Util.isEmpty(ticks2)) return;
			if (ticks == null) return;
			if (!Util.isEmpty(ticks2) && file.exists()) {
				List old = new ArrayList(5000);
				SessionFlags f = loadCache(instrument, old, file);
				if (f.complete) 
					Util.log.warning("HistData::writeTicks() existing file is already complete! " + file.getAbsolutePath());

				if (!Util.isEmpty(old)) {
					// merge with the data already in the file
					long firstNew = ((TickData)ticks2.get(0)).getTime();
					long lastNew = ((TickData)ticks2.get(ticks2.size()-1)).getTime();
					// Old ticks before the first new tick are kept in front; old ticks overlapping
					// the new range are replaced by the new ones.
					if (((TickData)old.get(0)).getTime() < firstNew) {
						// prepend old data to the list
						ArrayList fixed = new ArrayList();
						for (int i = 0, size = old.size(); i < size; i++) {
							TickData td = (TickData)old.get(i);
							if (td.getTime() >= firstNew) break;
							fixed.add(td);
						}
						fixed.addAll(ticks2);
						ticks2 = fixed;
					}
					if (((TickData)old.get(old.size()-1)).getTime() > lastNew) {
						Util.log.warning("HistData::writeTicks() appending existing data: " + file.getAbsolutePath());
						// append old data to the list
						for (int i = 0, size = old.size(); i < size; i++) {
							TickData td = (TickData)old.get(i);
							// Old ticks after the last new tick are appended so a shorter new list
							// does not truncate the file.
							if (td.getTime() > lastNew)
								ticks2.add(td);
						}
					}
				}
			}

			out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			// For an incomplete file, drop the ticks after the rounded time of the last tick
			if (!ticks2.isEmpty()) {
				long last = ((TickData)ticks2.get(ticks2.size()-1)).getTime();
				if (!complete) {
					last = Util.roundSecond(last);
					for (int i = ticks2.size()-1; i >= 0; i--) {
						TickData td = (TickData)ticks2.get(i);
						if (td.getTime() > last)
							ticks2.remove(i);
					}
				}
			}

			if (Util.isEmpty(ticks2)) {
				if (instrument.isInsideTradingHours(start, false))
					Util.log.warning("HistData::writeTicks() " + instrument.getKey() + " no data available for: " + Util.formatMMDDYYYYHHMM(start));
				// An empty file keeps the same header layout: format id, flag, zero count, then
				// start four times in place of hour start, hour end, first tick and last tick.
				out.writeInt(FORMAT_ID_C);
				out.writeByte(0);
				out.writeInt(0);	// no records
				out.writeLong(start);
				out.writeLong(start);
				out.writeLong(start);
				out.writeLong(start);
				return;
			}

			boolean price = false, volume = false, ask = false, bidAsk = false, bidAskSize = false,
					exchOrder = false, aggExchOrder = false, exch = false, conditions = false;
			// Columns are chosen from the first 500 ticks only; a value first seen later gets no
			// column and is not stored.
			for (int i = 0; i < 500 && i < ticks2.size(); i++) {
				TickData td = (TickData)ticks2.get(i);
				if (td.hasPrice()) price = true;
				if (td.hasVolume()) volume = true;
				if (td.isValid()) ask = true;
				if (td.hasBidAndAsk()) bidAsk = true;
				if (td.hasBidAndAskSize()) bidAskSize = true;
				if (td.getExchOrderId() != 0l) exchOrder = true;
				if (td.getAggExchOrderId() != 0l) aggExchOrder = true;
				if (!Util.isEmpty(td.getExchange())) exch = true;
				if (!Util.isEmpty(td.getConditions())) conditions = true;
			}

			List list = new ArrayList();
			// time is always written and is first
			list.add(new ShortValueEntry((short)1, COLUMN_SIZE, (td, out1) -> {
					// Time is stored as an int offset in ms from start, which fits easily within
					// one hour.
					out1.writeInt((int)(td.getTime()-start));
				}));
			if (price) list.add(new ShortValueEntry((short)2, COLUMN_SIZE, (td, out1) -> {
					out1.writeFloat(td.getPrice());
				}));
			if (volume) {
				// Column 4 holds float volume and column 3 int volume; a reader tells them apart
				// by the column id.
				if (instrument.supportsFractionalVolume())
					list.add(new ShortValueEntry(COL_OPEN, COLUMN_SIZE, (td, out1) -> {
							out1.writeFloat(td.getVolumeAsFloat());
						}));
				else
					list.add(new ShortValueEntry(COL_VOLUME, COLUMN_SIZE, (td, out1) -> {
							out1.writeInt(td.getVolume());
						}));
			}
			if (ask) list.add(new ShortValueEntry((short)5, (short)1, (td, out1) -> {
					out1.writeByte(td.isAskTick() ? 1 : 0);
				}));
			if (bidAsk) {
				list.add(new ShortValueEntry((short)6, COLUMN_SIZE, (td, out1) -> {
						out1.writeFloat(td.getBidPrice());
					}));
				list.add(new ShortValueEntry((short)7, COLUMN_SIZE, (td, out1) -> {
						out1.writeFloat(td.getAskPrice());
					}));
				if (bidAskSize) {
					list.add(new ShortValueEntry((short)8, COLUMN_SIZE, (td, out1) -> {
							out1.writeFloat(td.getBidSizeAsFloat());
						}));
					list.add(new ShortValueEntry((short)9, COLUMN_SIZE, (td, out1) -> {
							out1.writeFloat(td.getAskSizeAsFloat());
						}));
				}
			}
			if (exchOrder) list.add(new ShortValueEntry((short)10, (short)8, (td, out1) -> {
					out1.writeLong(td.getExchOrderId());
				}));
			if (aggExchOrder) list.add(new ShortValueEntry((short)11, (short)8, (td, out1) -> {
					out1.writeLong(td.getAggExchOrderId());
				}));


			final Map exchMap = new HashMap();
			if (exch) { // we have exchange data
				short eid = 1;
				// Ids are assigned over the full ticks list, not just ticks2, so the map may hold
				// names from ticks outside this hour. Names are upper-cased to match the lookup at
				// write time.
				for (int i = 0, size = ticks.size(); i < size; i++) {
					TickData td = (TickData)ticks.get(i);
					String str = td.getExchange();
					if (Util.isEmpty(str)) continue;
					str = str.toUpperCase();
					if (!exchMap.containsKey(str))
						exchMap.put(str, eid++);
				}
				list.add(new ShortValueEntry((short)12, (short)2, (td, out1) -> {
						String str = td.getExchange();
						Short id = (Short)exchMap.get(str == null ? null : str.toUpperCase());
						// Id 0 marks a tick with no exchange, since assigned ids start at 1.
						out1.writeShort(id == null ? 0 : id);
					}));
			}

			final Map condMap = new HashMap();
			if (conditions) { // we have conditions data
				short eid = 1;
				for (int i = 0, size = ticks.size(); i < size; i++) {
					TickData td = (TickData)ticks.get(i);
					String str = td.getConditions();
					if (Util.isEmpty(str)) continue;
					str = str.toUpperCase();
					if (!condMap.containsKey(str))
						condMap.put(str, eid++);
				}
				list.add(new ShortValueEntry((short)13, (short)2, (td, out1) -> {
						String str = td.getConditions();
						Short id = (Short)condMap.get(str == null ? null : str.toUpperCase());
						out1.writeShort(id == null ? 0 : id);
					}));
			}

			out.writeInt(FORMAT_ID_C);
			byte flag = 0;
			// Flag 2 marks the file as incomplete, so a later write for the same hour can merge
			// into it.
			if (!complete) flag = 2;
			out.writeByte(flag);
			out.writeInt(ticks2.size());
			out.writeLong(start);
			out.writeLong(start + 60*60*1000);
			out.writeLong(((TickData)ticks2.get(0)).getTime());
			out.writeLong(((TickData)ticks2.get(ticks2.size()-1)).getTime());

			// Column table: for each column its id and its byte size per record.
			out.writeShort(list.size());
			for (int i = 0; i < list.size(); i++) {
				ShortValueEntry f = (ShortValueEntry)list.get(i);
				out.writeShort(f.startCode);
				out.writeShort(f.endCode);
			}

			int mapCount = 0;
			if (!exchMap.isEmpty()) mapCount++;
			if (!condMap.isEmpty()) mapCount++;
			out.writeShort(mapCount);
			if (!exchMap.isEmpty()) {
				int len = 0;
				for (Iterator itr = exchMap.keySet().iterator(); itr.hasNext();) {
					String name = (String)itr.next();
					// Each entry is a short id, a short length and two bytes per char; the extra 4
					// in the size below is the int entry count.
					len += (4 + name.length()*2);
				}
				out.writeShort(1); // type = exch map
				out.writeInt(len+4); // size in bytes
				out.writeInt(exchMap.size());
				for (Iterator itr = exchMap.entrySet().iterator(); itr.hasNext();) {
					Map.Entry entry = (Map.Entry)itr.next();
					String name = (String)entry.getKey();
					out.writeShort(((Short)entry.getValue()).shortValue());
					out.writeShort(name.length());
					for (int i = 0; i < name.length(); i++)
						out.writeShort(name.charAt(i));
				}
			}
			if (!condMap.isEmpty()) {
				int len = 0;
				for (Iterator itr = condMap.keySet().iterator(); itr.hasNext();) {
					String name = (String)itr.next();
					len += (4 + name.length()*2);
				}
				out.writeShort(2); // type = conditions map
				out.writeInt(len+4); // size in bytes
				out.writeInt(condMap.size());
				for (Iterator itr = condMap.entrySet().iterator(); itr.hasNext();) {
					Map.Entry entry = (Map.Entry)itr.next();
					String name = (String)entry.getKey();
					out.writeShort(((Short)entry.getValue()).shortValue());
					out.writeShort(name.length());
					for (int i = 0; i < name.length(); i++)
						out.writeShort(name.charAt(i));
				}
			}

			// Record values are written column by column in the order of the table above, which
			// readers rely on.
			for (int i = 0; i < ticks2.size(); i++) {
				TickData td = (TickData)ticks2.get(i);
				for (Iterator itr = list.iterator(); itr.hasNext();) {
					ShortValueEntry f = (ShortValueEntry)itr.next();
					f.codes.write(td, out);
				}
			}
			Util.close(out);
			// drop a cached start time that lies after this file
			String key = ServiceManager.instrumentKey(instrument, 0, false);
			synchronized(cachedHeaders) {
				Long cachedStart = (Long)cachedHeaders.get(key);
				// A cached start after this hour is stale now that earlier data exists, so it is
				// dropped to be re-read.
				if(cachedStart != null && cachedStart > start) {
					cachedHeaders.remove(key);
				}
			}			
			
		} catch (Exception e) { 
			e.printStackTrace();
		} finally {
			Util.close(out);
			// The cached entry for the directory is always dropped, even after a failed write, so
			// the next read sees the file on disk.
			fileCache.remove(fileCacheKey(dir, 0));
		}
	}
}
