package com.melsanex.platform.service;
import com.melsanex.platform.databean.InstrumentListener;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.common.CommonUtils;
import gfx.tick.AbstractBar;
import gfx.tick.BarData;
import gfx.tick.QuoteBar;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Disk-backed storage for pre-built historical candlestick (OHLCV) data.
 */
public class BarFileStore {
    static int FILE_MAGIC_1=847362966;
    static int FILE_MAGIC_2=847362967;
    private static int FILE_MAGIC_3=847362968;
    private static int FORMAT_ID_0=382737891;
    private static int CURRENT_MAGIC=382737892;
    static Map barCache = Collections.synchronizedMap(new HashMap());
    static boolean loaded;
    private static boolean cacheEnabled;
    private static Map barCountCache=new HashMap();
    private static Map barCache2=new HashMap();
    private static Map pendingLoads=new HashMap();
    private static boolean migrated;

    static Map adjustmentCache = Collections.synchronizedMap(new HashMap());

	private static InstrumentListener instrumentListener = new InstrumentKeyListener();

    static final short COL_CLOSE = 7;
    static final short COL_FLOAT_8 = 8, ASK_SIZE_FIELD_ID = 9, COL_FLOAT_10 = 10;
    static final short DEFAULT_STEP = 4;

    private static final long BAR_REUSE_MS = Long.getLong("mw.bars.reusems", 30000L);
	private static final String ICEBERGS_FILE_NAME = "icebergs.dat";

	static void writeBars(MWInstrument instrument, List bars, File dir, int barSize, long from, long to,
			boolean rth, boolean allowLongFormat) {
		// Custom continuous instruments and null lists are never written.
		if(instrument.isCustomContinuous() || bars==null) return;
        // If the bars list has bars only outside the begTime & endTime, it needs to be filtered
        long begTime=getIntervalStart(barSize, from);

        long endTime=getIntervalEnd(barSize, begTime);
        List tempBars = new ArrayList();
        // Each bound stays true while data does not reach past that edge of the interval. Flags
        // then encode 1 for left only, 2 for right only and 3 for both.
        boolean leftBound=true, rightBound=true;
        if(from<=begTime) leftBound=false;
        if(to>=endTime) rightBound=false;
        for(Iterator it= (Iterator) bars.iterator(); it.hasNext();) {
            BarData b=(BarData) it.next();
            if(!b.isComplete()) continue;
            if(b.getStartTime()<begTime) {
                leftBound=false;
                continue;
            }
            // The loop stops here, which relies on the input being sorted by start time.
            if(b.getStartTime()>=endTime) {
                rightBound=false;
                break;
            }
            tempBars.add(b);
        }
        List sourceBars = bars;
        bars=tempBars;
        // Nothing is written when no complete bar falls inside the interval.
        if(CommonUtils.isEmpty(bars)) return;
        File tickFile=getDataFile(dir, instrument, barSize, from, allowLongFormat);
        // We only want to extend data if the data is complete in the specified period
        // In addition, if there is data in the file already, only write more if we have newer data
        if(!rth && tickFile.exists()) {
            TickFileReader tfr=readHeaderFile(tickFile);
            if(tfr.pending) {
                long start=((BarData) bars.get(0)).getStartTime();
                long end=((BarData) bars.get(bars.size()-1)).getStartTime();
                // Daily bars widen the range by 12 hours on each side before comparing, so small
                // shifts in a daily start time still count as covered.
                if(barSize==1440) { start-=12*60*60*1000; end+=12*60*60*1000;	}
                if(tfr.reset) {
                    // volume and sequence hold the first and last bar start already on disk. If
                    // the new bars fall inside that range, the file already covers them and
                    // nothing is rewritten.
                    if(start>=tfr.volume&&end<=tfr.sequence) return;
                }
                else {
                    int flags=0;
                    if(leftBound&&rightBound) flags=3;
                    else if(leftBound) flags=1;
                    else if(rightBound) flags=2;
                    // Without reset, the edge flags must also match the stored ones before the
                    // write is skipped.
                    if(flags==tfr.flags&&start>=tfr.volume&&end<=tfr.sequence) return;
                }
            }
        }
        DataOutputStream out = null;
        File tempFile=null;
        try {
            long t=AccountService.now();
            TickFileReader tfr = null;
            if(!rth && tickFile.exists()) {
                tfr = readHeaderFile(tickFile);
            }
            // priceCode holds the stored bar count. Existing bars are merged in so that rewriting
            // the file never drops them.
            if(tfr != null && tfr.pending && tfr.priceCode > 0) {
                List tmpBars = new ArrayList();
                loadBars(instrument, tmpBars, tickFile);
                if(!tmpBars.isEmpty()) {
                    bars = mergeBars(tmpBars, bars, barSize);
                    if(!tfr.hasBid) leftBound = false;
                    if(!tfr.hasAsk && endTime <= t) rightBound = false;                        
                }
            }
            
            if(endTime>t&&rightBound==false) {
                System.err.println("writeBars2() dataEnd: "+CommonUtils.formatDateTime(endTime)+" > current time!");
                CommonUtils.dumpStack();
            }
            // For 1-minute bars the edges stay marked only when the unfiltered source starts after
            // the week start, or ends more than 30 s before the week end. Adding 3 days to begTime
            // gives a time inside that week.
            if(barSize==1) {
                long bwb=instrument.getStartOfWeek(begTime+3*86400000L, false);
                long ewb=instrument.getEndOfWeek(begTime+3*86400000L, false);
                leftBound = leftBound ? ((BarData) sourceBars.get(0)).getStartTime() > bwb : leftBound;
                rightBound = rightBound ? ((BarData) sourceBars.get(sourceBars.size()-1)).getEndTime()+30000L < ewb : rightBound;
            }
            int flags=0;
            if(leftBound&&rightBound) flags=3;
            else if(leftBound) flags=1;
            else if(rightBound) flags=2;

            boolean hasOHLC=false;
            boolean hasQuoteInfo=false;
            boolean hasSettle=false;
            boolean hasOI=false;
            boolean hasVWAP=false;
            boolean hasTrades=false;
            boolean hasVol=false;
            boolean hasVolBid=false;
            boolean hasVolOff=false;
            boolean hasTradesBid=false;
            boolean hasTradesOff=false;

            if(bars.size()>0) {
                BarData bd = (BarData) bars.get(0);
                // Only the first bar decides between quote columns 8 to 15 and OHLC columns 4 to
                // 7, so every bar in the list must be of the same kind.
                if(bd instanceof QuoteBar || bd instanceof AbstractBar){
                    hasQuoteInfo = true;
                }else{
                    hasOHLC = true;
                }
            }

            // Scans from the newest bar back and stops once every optional column has been seen. A
            // column is written only if at least one bar has a nonzero value for it.
            for(int i=bars.size()-1;i>=0&&(hasVol==false||hasOI==false||hasSettle==false
                ||hasTrades==false||hasVWAP==false||hasVolBid==false||hasVolOff==false||hasTradesBid==false||hasTradesOff==false);i--) {
                BarData bar=(BarData) bars.get(i);
                if(bar.getVolumeAsFloat()!=0) hasVol=true;
                if(bar.getOpenInterest()!=0) hasOI=true;
                if(bar.getSettlement()!=0) hasSettle=true;
                if(bar.getTrades()!=0) hasTrades=true;
                if(bar.getVWAP()!=0) hasVWAP=true;
                if(bar.getVolumeAtBid()!=0) hasVolBid=true;
                if(bar.getVolumeAtOffer()!=0) hasVolOff=true;
                if(bar.getTradesAtBid()!=0) hasTradesBid=true;
                if(bar.getTradesAtOffer()!=0) hasTradesOff=true;
            }

            List bio = new ArrayList();

            // Bar sizes of 1 to 120 minutes store each start as a signed short counting bars from
            // begTime, so the offset must stay under 32768. For example, with 5-minute bars a bar
            // starting 35 minutes after begTime is written as 7. Larger sizes store the absolute
            // start as a long.
            if(barSize<=120 && barSize>0) {
                // The second argument is always the byte width its writer emits: 2 for a short, 8
                // for a long and 4 for a float or int.
                bio.add(new BarFormatEntry((short) 2, (short) 2, (BarData b, DataOutputStream o) -> {
                    o.writeShort((int) ((b.getStartTime() - begTime) / (barSize * 60000L)));
                }));
            } else {
                bio.add(new BarFormatEntry((short) 1, (short) 8, (BarData b, DataOutputStream o) -> {
                    o.writeLong(b.getStartTime());
                }));
            }

            if(hasOHLC){
            bio.add(new BarFormatEntry((short) 4, (short) 4, (BarData b, DataOutputStream o) -> {
                o.writeFloat(b.getOpen());
            }));
            bio.add(new BarFormatEntry((short) 5, (short) 4, (BarData b, DataOutputStream o) -> {
                o.writeFloat(b.getHigh());
            }));
            bio.add(new BarFormatEntry((short) 6, (short) 4, (BarData b, DataOutputStream o) -> {
                o.writeFloat(b.getLow());
            }));
            bio.add(new BarFormatEntry(COL_CLOSE, (short) 4, (BarData b, DataOutputStream o) -> {
                o.writeFloat(b.getClose());
            }));
            }
            if(hasQuoteInfo){
                bio.add(new BarFormatEntry(COL_FLOAT_8, (short) 4, (BarData b, DataOutputStream o) -> {
                    o.writeFloat(b.getFloat8());
                }));
                bio.add(new BarFormatEntry(ASK_SIZE_FIELD_ID, (short) 4, (BarData b, DataOutputStream o) -> {
                    o.writeFloat(b.getFloat9());
                }));
                bio.add(new BarFormatEntry(COL_FLOAT_10, (short) 4, (BarData b, DataOutputStream o) -> {
                    o.writeFloat(b.getFloat10());
                }));
                bio.add(new BarFormatEntry((short) 11, (short) 4, (BarData b, DataOutputStream o) -> {
                    o.writeFloat(b.getFloat11());
                }));
                bio.add(new BarFormatEntry((short) 12, (short) 4, (BarData b, DataOutputStream o) -> {
                    o.writeFloat(b.getFloat12());
                }));
                bio.add(new BarFormatEntry((short) 13, (short) 4, (BarData b, DataOutputStream o) -> {
                    o.writeFloat(b.getFloat13());
                }));
                bio.add(new BarFormatEntry((short) 14, (short) 4, (BarData b, DataOutputStream o) -> {
                    o.writeFloat(b.getFloat14());
                }));
                bio.add(new BarFormatEntry((short) 15, (short) 4, (BarData b, DataOutputStream o) -> {
                    o.writeFloat(b.getFloat15());
                }));

            }
            if(hasVol) {
                bio.add(new BarFormatEntry((short) 3, (short) 4, (BarData b, DataOutputStream o) -> {
                    o.writeFloat(b.getVolumeAsFloat());
                }));
            }
            if(hasTrades) bio.add(new BarFormatEntry((short) 16, (short) 4, (BarData b, DataOutputStream o) -> {
                o.writeInt(b.getTrades());
            }));
            if(hasVWAP) bio.add(new BarFormatEntry((short) 19, (short) 4, (BarData b, DataOutputStream o) -> {
                o.writeFloat(b.getVWAP());
            }));
            if(hasOI) bio.add(new BarFormatEntry((short) 17, (short) 4, (BarData b, DataOutputStream o) -> {
                o.writeFloat(b.getOpenInterest());
            }));
            if(hasSettle) bio.add(new BarFormatEntry((short) 18, (short) 4, (BarData b, DataOutputStream o) -> {
                o.writeFloat(b.getSettlement());
            }));
            if(hasVolBid) bio.add(new BarFormatEntry((short) 20, (short) 4, (BarData b, DataOutputStream o) -> {
                o.writeFloat(b.getVolumeAtBid());
            }));
            if(hasVolOff) bio.add(new BarFormatEntry((short) 21, (short) 4, (BarData b, DataOutputStream o) -> {
                o.writeFloat(b.getVolumeAtOffer());
            }));
            if(hasTradesBid) bio.add(new BarFormatEntry((short) 22, (short) 4, (BarData b, DataOutputStream o) -> {
                o.writeInt(b.getTradesAtBid());
            }));
            if(hasTradesOff) bio.add(new BarFormatEntry((short) 23, (short) 4, (BarData b, DataOutputStream o) -> {
                o.writeInt(b.getTradesAtOffer());
            }));
            long bfs = ((BarData) bars.get(0)).getStartTime();
            long bls = ((BarData) bars.get(bars.size() - 1)).getStartTime();
            // Writing to a temp file and then moving it means readers never see a half-written
            // file. The finally block deletes the temp file if the move did not happen.
            tempFile = tempFileFor(tickFile);
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tempFile)));
            // Header layout, which parseHeader reads back under CURRENT_MAGIC: magic, flags as a
            // short, bar size in ms as a long, bar count as an int, interval begin and end, then
            // first and last bar start.
            out.writeInt(CURRENT_MAGIC);
            out.writeShort(flags);
            out.writeLong(barSize * 60000L);
            out.writeInt(bars.size());
            out.writeLong(begTime);
            out.writeLong(endTime);
            out.writeLong(bfs);
            out.writeLong(bls);
            out.writeShort(bio.size());

            for (Iterator<BarFormatEntry> it = bio.iterator(); it.hasNext();) {
                BarFormatEntry bfe = it.next();
                out.writeShort(bfe.typeId);
                out.writeShort(bfe.version);
            }
            // A zero short ends the column table. Each row is then written in the same column
            // order as the table, so readers depend on that order.
            out.writeShort(0);
            for (Iterator it2 = bars.iterator(); it2.hasNext();) {
                BarData b = (BarData) it2.next();
                for (Iterator<BarFormatEntry> it = bio.iterator(); it.hasNext();) {
                    BarFormatEntry bfe = it.next();
                    bfe.writer.write(b, out);
                }
            }
            out.flush();
            out.close();
            moveFile(tempFile, tickFile);
            invalidateFileCache(dir, barSize);
            String ck = AccountService.cacheKey(instrument, barSize, barSize==1440 ? allowLongFormat&&AccountService.usesSessionDay(instrument) : allowLongFormat);

            // A pending load marker later than the first bar written is dropped, since the file
            // now starts earlier.
            synchronized(pendingLoads) {
                Long v = (Long) pendingLoads.get(ck);
                if(v!=null) {
                    if(v>bfs) {
                        pendingLoads.remove(ck);
                    }
                }
            }            
		} catch(Exception e) {
            e.printStackTrace();
		} finally {
			CommonUtils.closeQuietly(out);
            if(tempFile!=null && tempFile.exists()) tempFile.delete();
        }	
    }
    
    private static List completedBars(Collection bars) {
        long t=AccountService.now();
        ArrayList list=new ArrayList(bars.size());
        for(Iterator it=bars.iterator(); it.hasNext();) {
            BarData b=(BarData) it.next();
            if(b.getEndTime()<=t) list.add(b);
        }
        return list;
    }

    /**
     * New data wins. An old bar is kept only if no new bar starts within the merge tolerance of
     * it. For example, with 5-minute bars an old bar at 10:02 is dropped when a new one starts at
     * 10:00. The result is sorted.
     */
    static List mergeBars(List previousData, List newData, int barSize) {
        if(CommonUtils.isEmpty(newData)) return new ArrayList(previousData);
        long mx = mergeTolerance(barSize);
        
        List tmp = new ArrayList(newData);
        Collections.sort(tmp);
        long ts[] = new long[tmp.size()];
        for(int i=0;i<ts.length;i++) ts[i]=((BarData) tmp.get(i)).getStartTime();

        tmp = new ArrayList(tmp);
        for(Iterator it = previousData.iterator(); it.hasNext();) {
            BarData nb = (BarData) it.next();
            long t = nb.getStartTime();
            int idx = Arrays.binarySearch(ts, t);
            if(idx >= 0) continue; // existing bar
            boolean addCurrent = true;
            idx = -idx - 1;
            if((idx < ts.length && ts[idx] - t < mx) || (idx > 0 && t - ts[idx-1] < mx)) addCurrent = false;
            if(addCurrent) tmp.add(nb);
        }
        Collections.sort(tmp);
        return tmp;
    }

    // Bars whose start times are closer than this are treated as the same bar
    private static long mergeTolerance(int barSize) {
        // For example, 60-minute bars give 3,600,000 ms, and daily or longer bars give 18 hours.
        return barSize>=1440 ? 18*60*60*1000L : barSize*60000L;
    }

	/**
	 * Returns false on an I/O error. The temp file is removed in either case.
	 */
	static boolean writeFileAtomic2(File f, byte data[]) {
		File tf = tempFileFor(f);
		try {
			Files.write(tf.toPath(), data);
			moveFile(tf, f);
			return true;
        } catch(IOException e) {
            CommonUtils.logger.warning("HistData::writeFileAtomic() " + f.getAbsolutePath() + " " + e.getMessage());
		} finally {
			if(tf.exists()) //noinspection ResultOfMethodCallIgnored
				tf.delete();
		}
		return false;
	}

    /**
     * The process id plus a counter keeps temp names unique across threads and processes. Using
     * the same directory lets the move be a rename.
     */
    private static File tempFileFor(File f) {
        return new File(f.getParentFile(), f.getName()+"."+ProcessHandle.current().pid()+"-"+tempCounter.incrementAndGet()+".tmp");
    }

    private static final AtomicLong tempCounter=new AtomicLong();

    private static final int MAX_ENTRY_INDEX = 1023;
    static final boolean DEBUG = false;
    private static final boolean STRICT = true;
    private static final boolean TRACE = false;
    private static final int HOURS_PER_DAY = 24;
    private static final int FIELD_WIDTH = 4;

    /**
     * Tries an atomic replace, then a plain replace, then a copy followed by deleting the source.
     * If the copy fails, the partial target is deleted, so the old content is lost, and the error
     * is rethrown.
     */
    private static void moveFile(File s, File t) throws IOException {
        try {
            Files.move(s.toPath(), t.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch(IOException e) {
            try {
                Files.move(s.toPath(), t.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch(IOException e1) {
                try(FileInputStream fin = new FileInputStream(s); FileOutputStream fout = new FileOutputStream(t)) {
                    fin.transferTo(fout);
                } catch(IOException e2) {
                    //noinspection ResultOfMethodCallIgnored
                    t.delete();
                    throw e2;
                }
                //noinspection ResultOfMethodCallIgnored
                s.delete();
            }
        }
    }

	static TickFileReader readHeader2(DataInputStream input, File file) {
		TickFileReader tfr = new TickFileReader(input, file);
        return parseHeader(tfr);
    }

    /**
     * On a cache hit the header is parsed from cached bytes. If data follows, the reader keeps the
     * buffer, positioned past the header, and releaseBuffer must be called later. Otherwise the
     * buffer goes straight back to the cache.
     */
    static TickFileReader loadHeaderCached(TickPrefetcher cache, TickFileStore store, long ts) {
        TickFileReader hdr;
        CachedBlock slot = cache == null ? null : cache.awaitEntry(ts);
        if(slot == null) return loadHeaderFromSource(store, ts);     // cache miss (or disabled) - read from source
        hdr = new TickFileReader(store.hourFile(ts));
        ByteArrayInputStream bais=new ByteArrayInputStream(slot.data(), 0, slot.size());
        hdr.input = new DataInputStream(bais);
        parseHeader(hdr);
        if(!hdr.pending) {
            CommonUtils.closeQuietly(hdr.input);
            if(cache != null) cache.releaseBuffer(slot.data());
        } else {
            // size minus available is the number of bytes the header consumed.
            hdr.setBuffer(slot.data(), slot.size() - bais.available(), slot.size());
            hdr.sink = cache;
        }
        return hdr;
    }

    static void releaseBuffer(TickFileReader tfr) {
        if(tfr == null || tfr.sink == null) return;
        tfr.sink.releaseBuffer(tfr.buffer);
        // Clearing the sink makes a second release a no-op.
        tfr.sink=null;
        tfr.buffer=null;
    }

    /**
     * A missing stream yields a reader with pending false. When pending is true the stream stays
     * open for the caller.
     */
    static TickFileReader loadHeaderFromSource(TickFileStore store, long ts) {
        TickFileReader tfr = new TickFileReader(store.hourFile(ts));
        InputStream in = store.open2(ts);
        if(in == null) {
            tfr.pending = false;
        } else {
            tfr.input = new DataInputStream(in);
            parseHeader(tfr);
            if(!tfr.pending) CommonUtils.closeQuietly(tfr.input);
        }
        return tfr;
    }

    static TickFileReader loadHeaderAlt(TickFileStore store, long ts) {
        TickFileReader tfr=new TickFileReader(store.hourFile(ts));
        InputStream in = store.openArchived2(ts);
        if(in==null) {
            tfr.pending=false;
        } else {
            tfr.input = new DataInputStream(in);
            parseHeader(tfr);
            if(!tfr.pending) CommonUtils.closeQuietly(tfr.input);
        }
		return tfr;
	}

	/**
	 * The stream is always closed here, so the returned reader carries only header fields.
	 */
	static TickFileReader readHeaderFile(File file) {
		TickFileReader tfr = new TickFileReader(file);
		if(!file.exists()) {
            tfr.pending = false;
            return tfr;
        }
		try {
			tfr.input = new DataInputStream(new BufferedInputStream(new FileInputStream(tfr.file)));
			return parseHeader(tfr);
		} catch(Exception e) {
            e.printStackTrace();
		} finally {
			CommonUtils.closeQuietly(tfr.input);
		}
        tfr.pending=false;
		return tfr;
	}

    /** Reads the file header into the given reader and returns it. */
    private static TickFileReader parseHeader(TickFileReader tfr) {
        try {
            DataInputStream input = tfr.input;
            tfr.typeCode=input.readInt();
            if(tfr.typeCode==FILE_MAGIC_3) {
                tfr.setFlags(input.readByte());
                tfr.priceCode=input.readInt();
                tfr.baseTime=input.readLong();
                tfr.lastTime=input.readLong();
                tfr.volume=input.readLong();
                tfr.sequence=input.readLong();
                tfr.pending=true;
            } else if(tfr.typeCode==FILE_MAGIC_1||tfr.typeCode==FILE_MAGIC_2) {
                tfr.setFlags(input.readShort());
                tfr.index=input.readShort();
                // Only data format indexes 0 to 3 are accepted.
                if(tfr.index<0||tfr.index>3) {
                    CommonUtils.logger.warning("HistData::readHeader() unrecognized data format: "+tfr.index);
                    tfr.pending=false;
                    return tfr;
                }
                tfr.priceCode=input.readInt();
                tfr.baseTime=input.readLong();
                tfr.sequence=input.readLong();
                // These formats cover one hour from baseTime. volume is stored as an int offset
                // from baseTime and stays at baseTime when the count is zero.
                tfr.lastTime=tfr.baseTime+3600000L;
                if(tfr.priceCode==0) tfr.volume=tfr.baseTime;
                else tfr.volume=input.readInt()+tfr.baseTime;
                tfr.pending=true;
            } else if(tfr.typeCode==FORMAT_ID_0||tfr.typeCode==CURRENT_MAGIC) {
                tfr.setFlags(input.readShort());
                tfr.index=0;
                if(tfr.typeCode==CURRENT_MAGIC) {
                    // The bar size is stored in ms, so 300000 reads back as 5.
                    tfr.count=(int) (input.readLong() / 60000L);
                }
                else {
                    tfr.count=input.readShort();
                    tfr.index=input.readShort();
                }
                tfr.priceCode=input.readInt();
                // An unsupported header stops reading before the time fields.
                if(!isSupportedHeader(tfr)) {
                    tfr.pending=false;
                    return tfr;
                }
                tfr.baseTime=input.readLong();
                tfr.lastTime=input.readLong();
                tfr.volume=input.readLong();
                tfr.sequence=input.readLong();
                tfr.pending=true;
            } else {
                CommonUtils.logger.warning("HistData::readHeader() invalid or corrupt data format: "+(tfr.file==null ? "" : tfr.file.getAbsolutePath())+" "+tfr.typeCode);
                tfr.pending=false;
            }
        } catch(Exception e) {
            // A header cut short is ignored without a trace, and pending keeps whatever value it
            // had before.
            if(!(e instanceof EOFException)) {
                e.printStackTrace();
            }
        }
        return tfr;
    }

}
