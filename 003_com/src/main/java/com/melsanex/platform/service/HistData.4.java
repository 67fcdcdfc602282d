package com.melsanex.platform.service;
import bars.BarFactory;
import bars.QuoteTick;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.TickOperation;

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

public class HistData {
	static int FORMAT_SIMPLE = 847362966;
	static int FORMAT_EXTENDED = 847362967;
	private static int FORMAT_DELEGATED = 847362968;
	private static int FILE_FORMAT_VERSION = 382737892;

	private static Map fileHeaderCache = new HashMap<>();
	private static Map earliestTimes = new HashMap<>();
	static Map cache = Collections.synchronizedMap(new HashMap());
	static final short DEFAULT_PERIOD = (short)9;
	static final short PAGE_SIZE = (short)11;

	static LoadResult readBarFile(MWInstrument contract, List bars, File file) {
		if (!file.exists()) return new LoadResult(false, 0);

		DataInputStream in = null;
		BarFileStatus status = null;
		long readEnd = 0;
		try {
			Map<Short, String> exchanges;
			Map<Short, String> conditions;
			RecordBuilder builder;
			boolean hasPrice, hasVolume, hasRange, hasBidAsk, hasExchange, hasOrder, hasAskTick, hasConditions;
			short fieldCount;
			short id;

			in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			status = openHeader(in, file);
			if (status.valid) {
				if (status.format == FORMAT_DELEGATED) {
					short type;
					fieldCount = in.readShort();
					exchanges = new HashMap<Short, String>();
					conditions = new HashMap<Short, String>();
					final ArrayList<FieldReader> readers = new ArrayList<FieldReader>();
					hasPrice = hasVolume = hasRange = hasBidAsk = hasOrder = hasExchange = hasAskTick = hasConditions = false;
					final BarFileStatus fstatus = status;
					// Each descriptor adds one reader, in file order, so the readers list is the
					// record layout. Reordering or dropping an add shifts every later field of
					// every record.
					for (int i = 0; i < fieldCount; i++) {
						int len;
						id = in.readShort();
						len = in.readShort();
						switch (id) {
							case 1:
								readers.add((builder2, in2) -> builder2.time = fstatus.baseTime + in2.readInt());
								break;
							case 2:
								readers.add((builder2, in2) -> builder2.price = in2.readFloat());
								hasPrice = true;
								break;
							case 3:
								readers.add((builder2, in2) -> builder2.volume = in2.readInt());
								hasVolume = true;
								break;
							case 4:
								readers.add((builder2, in2) -> builder2.volume = in2.readFloat());
								hasVolume = true;
								break;
							case 5:
								readers.add((builder2, in2) -> builder2.askTick = in2.readByte() == 1);
								hasAskTick = true;
								break;
							case 6:
								readers.add((builder2, in2) -> builder2.high = in2.readFloat());
								hasRange = true;
								break;
							case 7:
								readers.add((builder2, in2) -> builder2.low = in2.readFloat());
								hasRange = true;
								break;
							case 8:
								readers.add((builder2, in2) -> {
									builder2.bid = in2.readFloat();
								});
								hasBidAsk = true;
								break;
							case 9:
								readers.add((builder2, in2) -> {
									builder2.ask = in2.readFloat();
								});
								hasBidAsk = true;
								break;
							case 10:
								readers.add((builder2, in2) -> builder2.exchOrderId = in2.readLong());
								hasOrder = true;
								break;
							case 11:
								readers.add((builder2, in2) -> builder2.aggExchOrderId = in2.readLong());
								hasOrder = true;
								break;
							case 12:
								// The exchanges map is still empty here. The lambda only looks it
								// up when records are read, which happens after the dictionary
								// sections below have filled it.
								readers.add((builder2, in2) -> builder2.exchange = exchanges.get(in2.readShort()));

								hasExchange = true;
								break;
							case 13:
								readers.add((builder2, in2) -> builder2.conditions = conditions.get(in2.readShort()));

								hasConditions = true;
								break;
							// An unknown field id still gets a reader that consumes len bytes per
							// record, so the fields after it stay aligned.
							default:// unknown type, make sure we read these bytes
								readers.add((builder2, in2) -> {
									for (int i12 = 0; i12 < len; i12++)
										in2.readByte();
								});
						}
					}
					short clen;
					int n;
					// Dictionary sections follow the field descriptors. Each one carries its byte
					// length, so unknown section types can be skipped whole.
					fieldCount = in.readShort();
					for (int i = 0; i < fieldCount; i++) {
						int len;
						type = in.readShort();
						len = in.readInt();
						switch (type) {
							case 1: // exchanges
								n = in.readInt();// number of entries
								for (int j = 0; j < n; j++) {
									id = in.readShort();
									clen = in.readShort();
									StringBuffer sb = new StringBuffer();
									for (int m = 0; m < clen; m++)
										sb.append(in.readChar());
									exchanges.put(id, sb.toString());
								}
								break;
							case 2: // conditions
								n = in.readInt();// number of entries
								for (int j = 0; j < n; j++) {
									id = in.readShort();
									clen = in.readShort();
									StringBuffer sb = new StringBuffer();
									for (int m = 0; m < clen; m++)
										sb.append(in.readChar());
									conditions.put(id, sb.toString());
								}
								break;
							default:
								for (int j = 0; j < len; j++)
									in.readByte(); // skip unknown section of the file
						}
					}

					builder = new RecordBuilder();
					QuoteTick prev = null;
					// This loop has no exit condition; the stream running out ends it through the
					// catch. Code after the delegated branch is therefore reached only for the
					// simple and extended formats.
					while (true) {
						for (FieldReader field : readers)
							field.read(builder, in);
						// build receives the previous tick and the has-flags. Fields missing from
						// the layout are taken from there rather than left as stale builder
						// values.
						prev = builder.build(prev, hasPrice, hasVolume, hasRange, hasBidAsk, hasOrder, hasExchange, hasAskTick, hasConditions);
						bars.add(prev);
					}

				}

				boolean extended = (status.format == FORMAT_EXTENDED);
				// Only the first bar uses startTime. Each later bar's time is read as an int
				// offset from baseTime at the end of the loop.
				long time = status.startTime;
				int secIndex = 0;
				while (true) {
					float volume;
					if (extended)
						volume = in.readFloat();
					else volume = in.readInt();

					float vwap = 0f;
					float open = in.readFloat();
					float close = 0f;
					float high = 0f;
					float low = 0f;
					QuoteTick bar;
					// Layout 1 stores open, high, vwap, close and low. Layout 2 stores open, close
					// and vwap. Any other layout stores only open and volume as a tick bar.
					if (status.layout == 1) {
						high = in.readFloat();
						if (extended)
							vwap = in.readFloat();
						else vwap = ((float)in.readInt());
						close = in.readFloat();
						if (extended)
							low = in.readFloat();
						else low = ((float)in.readInt());
						bar = BarFactory.createMulti(open, volume, close, low, high, vwap, time);
					} else if (status.layout == 2) {
						close = in.readFloat();
						vwap = in.readFloat();
						bar = BarFactory.createRange(open, volume, vwap, close, time);
					} else bar = BarFactory.createTickBar(open, volume, time);

					// Bars that share a timestamp are numbered in file order. Three bars at time T
					// get sequences 0, 1 and 2, and the next new time resets to 0.
					if (time == readEnd) secIndex++;
					else secIndex = 0;
					bar.setSequence(secIndex);
					readEnd = time;

					bars.add(bar);
					time = status.baseTime + in.readInt();
				}

			}
			CommonUtil.closeQuietly((Closeable)in);
			return new LoadResult(false, 0);
		} catch (Exception exc) {
			// Every record loop in this method ends only by an exception, normally end of file.
			// Whatever was already added to bars stays there, and readEnd holds the time of the
			// last fixed-layout bar read.
			return new LoadResult(status == null ? false : status.loaded, readEnd);
		} finally {
			CommonUtil.closeQuietly((Closeable)in);
		}
	}

	static ReplayResult readTickStream(LiveTicker contract, TickOperation operation, TradingHours.TradingTimes sessionTimes, long lastTick, long endTime, QuoteTick prev, BarFileStatus status, DataInputStream in) {
		try {
			short fieldCount;
			short id;

			RecordBuilder builder;
			QuoteTick prevTick = null;
			boolean checkTime = false;
			boolean hasPrice, hasVolume, hasRange, hasBidAsk, hasExchange, hasOrder, hasAskTick, hasConditions;
			long fastForward = 0;
			Map<Short, String> exchanges;
			Map<Short, String> conditions;

			fieldCount = in.readShort();
			exchanges = new HashMap<Short, String>();
			conditions = new HashMap<Short, String>();
			final ArrayList<FieldReader> readers = new ArrayList<FieldReader>();
			hasPrice = hasVolume = hasRange = hasBidAsk = hasOrder = hasExchange = hasAskTick = hasConditions = false;
			for (int i = 0; i < fieldCount; i++) {
				int len;
				id = in.readShort();
				len = in.readShort();
				switch (id) {
					case 1:
						readers.add((builder2, in2) -> builder2.time = status.baseTime + in2.readInt());
						break;
					case 2:
						readers.add((builder2, in2) -> builder2.price = in2.readFloat());
						hasPrice = true;
						break;
					case 3:
						readers.add((builder2, in2) -> builder2.volume = in2.readInt());
						hasVolume = true;
						break;
					case 4:
						readers.add((builder2, in2) -> builder2.volume = in2.readFloat());
						hasVolume = true;
						break;
					case 5:
						readers.add((builder2, in2) -> builder2.askTick = in2.readByte() == 1);
						hasAskTick = true;
						break;
					case 6:
						readers.add((builder2, in2) -> builder2.high = in2.readFloat());
						hasRange = true;
						break;
					case 7:
						readers.add((builder2, in2) -> builder2.low = in2.readFloat());
						hasRange = true;
						break;
					case 8:
						readers.add((builder2, in2) -> {
							builder2.bid = in2.readFloat();
						});
						hasBidAsk = true;
						break;
					case 9:
						readers.add((builder2, in2) -> {
							builder2.ask = in2.readFloat();
						});
						hasBidAsk = true;
						break;
					case 10:
						readers.add((builder2, in2) -> builder2.exchOrderId = in2.readLong());
						hasOrder = true;
						break;
					case 11:
						readers.add((builder2, in2) -> builder2.aggExchOrderId = in2.readLong());
						hasOrder = true;
						break;
					case 12:
						readers.add((builder2, in2) -> builder2.exchange = exchanges.get(in2.readShort()));
						hasExchange = true;
						break;
					case 13:
						readers.add((builder2, in2) -> builder2.conditions = conditions.get(in2.readShort()));
						hasConditions = true;
						break;
					default:// unknown type, make sure we read these bytes
						// The length is captured as a final local so the lambda can skip that many
						// bytes in every record.
						final short unknownLen = (short)len;
						readers.add((builder2, in2) -> {
							for (int i1 = 0; i1 < unknownLen; i1++)
								in2.readByte();
						});
				}
			}
			short clen;
			int n;
			fieldCount = in.readShort();
			for (int i = 0; i < fieldCount; i++) {
				short type;
				int len;
				type = in.readShort();
				len = in.readInt();
				switch (type) {
					case 1: // exchanges
						n = in.readInt();// number of entries
						for (int j = 0; j < n; j++) {
							id = in.readShort();
							clen = in.readShort();
							StringBuffer sb = new StringBuffer();
							for (int m = 0; m < clen; m++)
								sb.append(in.readChar());
							exchanges.put(id, sb.toString());
						}
						break;
					case 2: // conditions
						n = in.readInt();// number of entries
						for (int j = 0; j < n; j++) {
							id = in.readShort();
							clen = in.readShort();
							StringBuffer sb = new StringBuffer();
							for (int m = 0; m < clen; m++)
								sb.append(in.readChar());
							conditions.put(id, sb.toString());
						}
						break;
					default:
						for (int j = 0; j < len; j++)
							in.readByte(); // skip unknown section of the file
				}
			}
			long st = status.startTime;
			long et = status.endTime;
			boolean checkEOD = false;
			TradingHours.TradingTimes tt = null;
			if (sessionTimes != null) {
				// A state of 1 from checkBounds means the times lie in the past, so the session is
				// rolled forward before the file's range is compared with it.
				if (sessionTimes.checkBounds(0l) == 1) {
					tt = sessionTimes.rollover(0l);
				} else tt = sessionTimes;
				// If the whole file falls before the session start, or inside the gap between two
				// sessions, nothing is replayed and prev is returned unchanged.
				if (st < tt.getSod1() && et < tt.getSod1()) {
					CommonUtil.closeQuietly((Closeable)in);
					return new ReplayResult(0, prev, tt);
				}
				if (tt.hasSession2()) {
					if (st >= tt.getEod1() && et < tt.getSod2()) {
						CommonUtil.closeQuietly((Closeable)in);
						return new ReplayResult(0, prev, tt);
					}
					// Per-tick session checks are skipped only when the file range lies inside a
					// single session. Otherwise each record is bounds-checked, and the session
					// rolls over when a record passes its end.
					checkEOD = !((st >= tt.getSod1() && et < tt.getEod1()) || (st >= tt.getSod2() && et < tt.getEod2()));
				} else {
					checkEOD = !(st >= tt.getSod1() && et < tt.getEod1());
				}
			}
			// When the file range lies inside [lastTick, endTime], every record passes the time
			// filter, so the first loop skips that comparison for speed.
			checkTime = !(st >= lastTick && et <= endTime);
			builder = new RecordBuilder();
			int idx = 0;
			try {
				if (!checkTime) { // skip the time check for the rest of the records

					while (true) {
						for (FieldReader field : readers)
							field.read(builder, in);

						if (checkEOD) {
							int state = tt.checkBounds(builder.time);
							if (state == 1) {
								tt = tt.rollover(builder.time);
								state = tt.checkBounds(builder.time);
							}
							// Records outside the session are still read in full, so the stream
							// stays aligned, but they produce no tick.
							if (state == 0) {
								prev = builder.build(prevTick, hasPrice, hasVolume, hasRange, hasBidAsk, hasOrder, hasExchange, hasAskTick, hasConditions);
								// As with bars, ticks with equal time get increasing sequence
								// numbers starting at 0.
								if (prevTick == null || prevTick.getTime() != prev.getTime())
									idx = 0;
								else idx++;
								prev.setTicker(contract);
								prev.setSequence(idx);
								operation.onTick(prev);
								prevTick = prev;
							}
						} else {
							prev = builder.build(prevTick, hasPrice, hasVolume, hasRange, hasBidAsk, hasOrder, hasExchange, hasAskTick, hasConditions);
							if (prevTick == null || prevTick.getTime() != prev.getTime())
								idx = 0;
							else idx++;
							prev.setSequence(idx);
							prev.setTicker(contract);
							operation.onTick(prev);
							prevTick = prev;
						}
					}
				}

				while (true) {
					for (FieldReader field : readers)
						field.read(builder, in);

					if (checkEOD) {
						int state = tt.checkBounds(builder.time);
						if (state == 1) {
							tt = tt.rollover(builder.time);
							state = tt.checkBounds(builder.time);
						}
						// The filter on lastTick and endTime is inclusive at both ends. Skipped
						// records have already been consumed by the readers.
						if (state != 0 || builder.time < lastTick || builder.time > endTime) continue;
						prev = builder.build(prevTick, hasPrice, hasVolume, hasRange, hasBidAsk, hasOrder, hasExchange, hasAskTick, hasConditions);
						if (prevTick == null || prevTick.getTime() != prev.getTime())
							idx = 0;
						else idx++;
						prev.setSequence(idx);
						prev.setTicker(contract);
						operation.onTick(prev);
						prevTick = prev;
					} else {
						if (builder.time < lastTick || builder.time > endTime) continue;
						prev = builder.build(prevTick, hasPrice, hasVolume, hasRange, hasBidAsk, hasOrder, hasExchange, hasAskTick, hasConditions);
						prev.setTicker(contract);
						if (prevTick == null || prevTick.getTime() != prev.getTime())
							idx = 0;
						else idx++;
						prev.setSequence(idx);
						operation.onTick(prev);
						prevTick = prev;
					}
				}
			} catch (IOException exc) {
				// End of stream is the normal end of replay. It returns the last delivered tick
				// and the session in use, so the next file can continue from them.
				return new ReplayResult(fastForward, prev, tt);
			} finally {
				CommonUtil.closeQuietly((Closeable)in);
			}
		} catch (Throwable undeclared) {
			// Any other failure, including unchecked ones, is passed on to the caller rather than
			// ending the replay quietly.
			throw rethrow(undeclared);
		}
	}

}
