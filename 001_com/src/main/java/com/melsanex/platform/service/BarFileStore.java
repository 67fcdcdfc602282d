package com.melsanex.platform.service;

import bars.BarData;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.databean.AggregatedFill;
import com.melsanex.platform.databean.Fill;
import com.melsanex.platform.databean.InstrumentListener;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Workspace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import gfx.tick.AbstractBar;
import gfx.tick.QuoteBar;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicLong;
import com.melsanex.platform.databean.PricePoint;
import com.melsanex.platform.sdk.common.BarOperation;
import com.melsanex.platform.sdk.common.BarSize;
import java.io.Closeable;
import gfx.tick.MarketTick;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.TickOperation;
import app.bars.BidAskPriceSizeTick;
import gfx.tick.TickFactory;
import com.melsanex.platform.databean.TradingHours.TradingTimes;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.RollMethod;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.sdk.common.Enums$BarSizeType;
import com.melsanex.platform.service.DataContext.RollContext;
import com.melsanex.platform.service.connection.DataService;
import com.melsanex.platform.ui.draw.graph.ChartModel;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import com.melsanex.common.MWException;
import com.melsanex.common.util.JsonUtils;
import com.melsanex.platform.common.ErrorMessages;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.connection.BarHistoryResult;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import org.json.JSONArray;
import org.json.JSONObject;
import com.melsanex.platform.common.Enums.BackAdjustMethod;
import java.util.concurrent.CompletableFuture;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.common.LocaleSupport;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.service.connection.HistoricalDataResult;
import java.util.SortedSet;
import java.util.function.LongPredicate;
import com.melsanex.platform.sdk.common.Tick;

/**
 * All members are static and shared across threads. The shown code never creates an instance, so
 * every cache below lives for the whole process unless one of the clear methods empties it.
 */
public class BarFileStore {

    /**
     * Leading ints of the older fixed-layout tick files. After them parseHeader reads a short flag
     * word, a short index 0..3 and an int offset. loadTicks and readBars read some fields as
     * floats when the code is FILE_MAGIC_2 and as ints otherwise.
     */
    static int FILE_MAGIC_1 = 847362966, FILE_MAGIC_2 = 847362967;
    /**
     * Leading int of the column-described tick files written by writeTicksCached. The header that
     * follows holds a flag byte, a tick count, the hour start and end, and the first and last tick
     * times.
     */
    private static int FILE_MAGIC_3 = 847362968;
    /**
     * Leading ints of bar files. FORMAT_ID_0 files have one fixed record layout per index and are
     * checked by size in isSupportedHeader. CURRENT_MAGIC files, the only bar layout writeBars
     * produces, carry a column table and are read by readBars and loadPricePoints.
     */
    private static int FORMAT_ID_0 = 382737891, CURRENT_MAGIC = FORMAT_ID_0+1;

    /** Cache of data directory and period -> file start times */
    static Map barCache = Collections.synchronizedMap(new HashMap());

    static boolean updating = false;

    /**
     * Set when setHistoryLimit2 stores a limit and cleared by loadHistoryLimits;
     * saveHistoricalData writes historical_limits.json only while it is true.
     */
    private static boolean cacheEnabled = false;

    /**
     * Recent requests that the data service answered with no bars, held as ExpiryRange records by
     * recordRequest and matched by isRequested, so the same empty range is not asked for again
     * before its record expires.
     */
    private static ActiveRequestList lock = new ActiveRequestList();

    /**
     * Maps an instrument key to the spread in ticks computed by computeSpreadTicks. clearCaches
     * empties it whole and clearCache removes one instrument.
     */
    private static Map<String, Integer> barCountCache = new HashMap();
    /**
     * Maps a bar cache key to the history limit, the earliest time the data service is believed to
     * cover. The map's own monitor also guards barSizeCache, and saveHistoricalData persists the
     * limits that are older than 28 days.
     */
    private static Map<String, Long> barCache2 = new HashMap();
    /**
     * Maps a bar cache key to the earliest start time of local data, filled lazily by
     * getEarliestTime and updateEarliestTime. Writers drop an entry when they store data that
     * begins earlier, so the next lookup rereads the file headers.
     */
    private static Map<String, Long> pendingLoads = new HashMap();
    /**
     * Maps a bar cache key to the time before which setHistoryLimit2 ignores new limits;
     * delayLimitRetry sets it two minutes ahead. Every access in this class holds barCache2's
     * monitor.
     */
    private static Map<String, Long> barSizeCache = new HashMap();

    /**
     * Re-entry guard for reloadChangedFiles: set while a reload pass runs and reset in its finally
     * block.
     */
    private static boolean migrated = false;

    /**
     * Maps an instrument key to the local import files registered for it. It is loaded from and
     * saved to local_data.json, and reloadChangedFiles and loadLocalData scan it for files
     * modified since their last import.
     */
    static Map<String, InstrumentFiles> adjustmentCache = Collections.synchronizedMap(new HashMap());

    /**
     * A single listener object, registered on every instrument that has local files, both when a
     * file is added and when local_data.json is loaded.
     */
    private static InstrumentListener instrumentListener = new InstrumentKeyListener();

    final static short PERIOD_CODE_1 = 1;
    final static short PERIOD_CODE_2 = 2;
    final static short PERIOD_CODE_3 = 3;
    final static short PERIOD_CODE_4 = 4;
    final static short PERIOD_CODE_5 = 5;
    final static short PERIOD_CODE_6 = 6;
    /**
     * Column id 7 in the bar column table; writeBars stores the close under it and readBars
     * decodes it back into the builder's close field.
     */
    final static short COL_CLOSE = 7;
    final static short COL_FLOAT_8 = 8;
    /**
     * Column id 9 is used by both tables. In bar files writeBars stores getFloat9 under it and
     * readBars decodes it into bidHigh. In tick files it is the ask size column, written by
     * writeTicksCached and read by the tick readers.
     */
    final static short ASK_SIZE_FIELD_ID = 9;
    final static short COL_FLOAT_10 = 10;
    final static short PERIOD_CODE_11 = 11;
    final static short FIELD_STRING_CODE = 12;
    final static short FIELD_TYPE_13 = 13;
    final static short FORMAT_TYPE_LONG = 1;
    final static short FORMAT_TYPE_SHORT_OFFSET = 2;
    final static short ORDER_CODE_1 = 1;
    final static short ORDER_CODE_2 = 2;
    final static short ORDER_CODE_3 = 3;
    final static short DEFAULT_STEP = 4;
    final static short ORDER_CODE_5 = 5;
    final static short ORDER_CODE_6 = 6;
    final static short ORDER_CODE_7 = 7;
    final static short ORDER_CODE_8 = 8;
    final static short ORDER_CODE_9 = 9;
    final static short ORDER_CODE_10 = 10;
    final static short FIELD_LONG_CODE = 11;
    final static short ORDER_CODE_12 = 12;
    final static short ORDER_CODE_13 = 13;
    final static short ORDER_CODE_14 = 14;
    final static short ORDER_CODE_15 = 15;
    final static short ORDER_CODE_16 = 16;
    final static short ORDER_CODE_17 = 17;
    final static short ORDER_CODE_18 = 18;
    final static short ORDER_CODE_19 = 19;
    final static short ORDER_CODE_20 = 20;
    final static short ORDER_CODE_21 = 21;
    final static short ORDER_CODE_22 = 22;
    final static short ORDER_CODE_23 = 23;

    /**
     * Short-lived store of service answers, one CachedBarEntry per instrument, period, session
     * flag, start time and end minute, used by getHistoricalData2 through getCachedBars and
     * putCachedBars.
     */
    private static final ActiveRequestList entryCache = new ActiveRequestList();

    /**
     * Longest time an entry in entryCache may be reused, read from the system property
     * mw.bars.reusems with 30000 ms as the default; putCachedBars may shorten it per entry.
     */
    private static final long reuseMillis = Long.getLong("mw.bars.reusems", 30000L);

    /**
     * Whole minutes since the epoch, rounded toward zero, so end times inside the same minute,
     * such as 10:00:05 and 10:00:55, map to the same cache slot.
     */
    private static long toMinutes(long t) {
        return t / 60000L;
    }

    /**
     * Returns a copy of the cached bars for exactly this start time and end minute, or null. The
     * scan runs over a snapshot, so expired entries can be removed from entryCache as they are met
     * without disturbing the loop.
     */
    private static List getCachedBars(MWInstrument instrument, int period, boolean extendedHoursBars, long startTime, long endTime) {
        String key = AccountService.sessionCacheKey(instrument, period, extendedHoursBars);
        long now = AccountService.currentTime();
        long endMin = toMinutes(endTime);
        Iterator it = entryCache.snapshot().iterator();
        while (it.hasNext()) {
            CachedBarEntry entry = (CachedBarEntry)it.next();
            if (entry.expiry <= now) {
                entryCache.remove(entry);
                continue;
            }
            // A copy is returned so callers can sort or trim their list without changing the
            // stored answer.
            if (entry.startTime == startTime && entry.endMinute == endMin && CommonUtils.equal(entry.key, key))
                return new ArrayList(entry.bars);
        }
        return null;
    }

    /**
     * Stores an answer for reuse. Its lifetime is reuseMillis, shortened to the moment the newest
     * bar could change. Example: with 5-minute bars, now 10:04:50 and a last bar ending 10:00,
     * validity is 10:05; that is earlier than 10:05:20, so the entry expires at 10:05. Empty or
     * null lists are never stored.
     */
    private static void putCachedBars(MWInstrument instrument, int period, boolean extendedHoursBars, long startTime, long endTime, List bars) {
        if (CommonUtils.isEmpty(bars)) return;

        long now = AccountService.currentTime();
        long newEntryLifetimeExpiry = now + reuseMillis;
        // Bar length in ms; a period of 0 or below is treated as one minute.
        long barDuration = period > 0 ? period * 1000L * 60L : 60000L;

        long validityExpiry;
        long lastBarEnd = ((BarData)bars.get(bars.size()-1)).getEndTime();
        // A last bar that ends in the future is still open, so the answer is only good until that
        // end.
        if (lastBarEnd > now) {
            validityExpiry = lastBarEnd;
        }
        else {
            validityExpiry = lastBarEnd + barDuration;
        }

        // Only a validity time still in the future and earlier than the default shortens the
        // lifetime; one already passed leaves the default.
        if (validityExpiry > now && (validityExpiry) < newEntryLifetimeExpiry) {
            newEntryLifetimeExpiry = validityExpiry;
        }

        String key = AccountService.sessionCacheKey(instrument, period, extendedHoursBars);
        long endMin = toMinutes(endTime);

        // An older entry for the same key and range is removed first so the new one replaces it; a
        // copy of the list is stored.
        Iterator it = entryCache.snapshot().iterator();
        while (it.hasNext()) {
            CachedBarEntry e = (CachedBarEntry)it.next();
            if (e.startTime == startTime && e.endMinute == endMin && CommonUtils.equal(e.key, key)) {
                 entryCache.remove(e);
                break;
            }
        }

        CachedBarEntry newEntry = new CachedBarEntry();
        newEntry.key = key;
        newEntry.startTime = startTime;
        newEntry.endMinute = endMin;
        newEntry.expiry = newEntryLifetimeExpiry;
        newEntry.bars = new ArrayList(bars);

        entryCache.add(newEntry);
    }


    /**
     * Builds the key that callers synchronize on. intern() returns one shared String object for
     * equal keys, so synchronized blocks using it exclude each other for the same instrument and
     * period code even when the key is built twice. The period code comes from BarFactory and also
     * reflects the extended-hours flag.
     */
    static String getCacheKey(MWInstrument instrument, int period, boolean extendedHoursBars) {
        int code = BarFactory.periodCode(period, instrument, extendedHoursBars);
        String key = instrument.getKey()+":"+code+":SERVICE_HOME";
        return key.intern();
    }

    /**
     * Drops the in-memory state derived from files and service answers: retry delays, earliest
     * local times, spread counts and recorded empty requests. barSizeCache is cleared under
     * barCache2's monitor, the lock its other users hold.
     */
    static void clearCaches() {
        synchronized(barCache2) { barSizeCache.clear(); }
        // drops entries whose time lies within the last 28 days
        synchronized(barCache2) { barCache2.values().removeIf(o -> o != null && (Long)o > AccountService.currentTime() - 2419200000L); }
        synchronized(pendingLoads) { pendingLoads.clear(); }
        synchronized(barCountCache) { barCountCache.clear(); }
        synchronized(lock) { lock.clear(); }
    }

    /**
     * Key for barCache: the absolute directory path plus the period, such as /data/X:5. Callers
     * add :e for the separate daily file set of instruments that use an extended session.
     */
    static String getFileKey(File dir, int period) {
        return dir.getAbsolutePath() + ":" + period;
    }

    /**
     * Forgets the cached file listing after a file is written or deleted. For daily bars both the
     * plain and the :e listing are removed, since both sets live in the same directory.
     */
    static void invalidateFileCache(File dir, int period) {
        barCache.remove(getFileKey(dir, period));
        if (period == 1440) barCache.remove(getFileKey(dir, period)+":e");
    }

    /**
     * Maps an instrument key to the wall-clock time its tick data was last requested through
     * forEachTimeSeriesRange.
     */
    private static final Map lastUpdateTimes = new ConcurrentHashMap<>();

    static void markUpdated(MWInstrument instrument) {
        if (instrument != null) {
            lastUpdateTimes.put(instrument.getKey(), System.currentTimeMillis());
        }
    }

    /**
     * Milliseconds since markUpdated was last called for the instrument, or Long.MAX_VALUE when it
     * never was or the instrument is null.
     */
    static long getMillisSinceUpdate(MWInstrument instrument) {
        if (instrument == null) return Long.MAX_VALUE;
        Long last = (Long)lastUpdateTimes.get(instrument.getKey());
        if (last == null) return Long.MAX_VALUE;
        return System.currentTimeMillis() - last;
    }

    /**
     * Resolves, and creates when missing, the directory for an instrument's data: historical_data
     * under the working dir, then the service directory, then the symbol with / \ * @ # removed
     * and : turned into -, so AB/C:D becomes ABC-D. A custom continuous instrument uses its active
     * contract's directory, and a null instrument gets the root.
     */
    static File getDataDir2(MWInstrument instrument) {
        if (instrument != null && instrument.isCustomContinuous()) instrument = instrument.getActiveContract();
        // An old tick_data root is renamed to historical_data once; if the rename fails, the old
        // directory stays in use.
        File f = new File(Workspace.getWorkingDir(), "historical_data");
        if (!f.exists()) {
            File f2 = new File(Workspace.getWorkingDir(), "tick_data");
            if (f2.exists()) {
                CommonUtils.log.info("HistData::getDataDir() renaming tick_data to historical_data");
                if (!f2.renameTo(f)) f = f2;
            }
            else f.mkdir();
        }
        if (instrument == null) return f;
        f = new File(f, AccountService.dirName(instrument));
        if (!f.exists()) f.mkdir();
        String name = CommonUtils.replace(instrument.getSymbol(), "/", "");
        name = CommonUtils.replace(name, "\\", "");
        name = CommonUtils.replace(name, "*", "");
        name = CommonUtils.replace(name, "@", "");
        name = CommonUtils.replace(name, "#", "");
        name = CommonUtils.replace(name, ":", "-");
        f = new File(f, name);
        // An existing directory under the plain symbol name always wins, so no renaming or
        // suffixing happens for it.
        if (f.exists()) return f;
        String exch = instrument.getExchange();
        // Symbols that are not unique get the exchange appended. The currency is appended too when
        // isIB() is true, the exchange is SMART and the currency is not USD. With no exchange, or
        // with NONE, the plain name stays.
        if (!instrument.isSymbolUnique() || CommonUtils.isNullOrEmpty(exch) || CommonUtils.equalsIgnoreCase(exch, "NONE")) {
            if (instrument.isIB() && CommonUtils.equal(exch, "SMART") && !CommonUtils.equal(instrument.getCurrency(), "USD"))
                f = new File(f.getParentFile(), name+"."+exch+"."+instrument.getCurrency());
            else if (!CommonUtils.isNullOrEmpty(exch) && !CommonUtils.equalsIgnoreCase(exch, "NONE"))
                f = new File(f.getParentFile(), name+"."+exch);
        }
        // If it doesn't exist with the new name, try the old name
        else {
            // Unique symbols use the plain name; a directory created under the older name.exchange
            // form is renamed to it so earlier data is kept.
            File oldName = new File(f.getParentFile(), name+"."+exch);
            if (oldName.exists()) {
                System.err.println("renaming old data directory: " + oldName.getName() + " to " + f.getName());
                oldName.renameTo(f);
            }
        }

        // The service directory was created above, so a single-level mkdir is enough here.
        if (!f.exists()) f.mkdir();
        return f;
    }

    private static final int icebergFormatVersion = 1;
    private static final String ICEBERG_FILE_NAME = "icebergs.dat";
    private static final int MAX_ICEBERG_RECORDS = 5000;

    /**
     * Writes the aggregated fills to icebergs.dat in the instrument directory. The layout is an
     * int version and an int count, then per fill: orderId, ask, originalQty, filledQty, price,
     * complete, iceberg, firstTime, lastTime and an int child count, followed by child fills of
     * time, price, quantity, remaining and priority. Errors are logged and swallowed.
     */
    public static void saveIcebergs2(MWInstrument instrument, List fills) {
        try {
            File dir = getDataDir2(instrument);
            if (dir == null) return;

            File file = new File(dir, ICEBERG_FILE_NAME);
            // An empty or null list removes the file, so a later load returns nothing.
            if (fills == null || fills.isEmpty()) {
                if (file.exists()) file.delete();
                return;
            }

            List toSave = fills;
            // Above 5000 records only the newest 5000 by lastTime are kept, and they are written
            // newest first.
            if (toSave.size() > MAX_ICEBERG_RECORDS) {
                // Keep the most recent entries, sorted descending by last fill time.
                List sorted = new ArrayList(fills);
                sorted.sort((a, b) -> Long.compare(((AggregatedFill)b).lastTime, ((AggregatedFill)a).lastTime));
                toSave = sorted.subList(0, MAX_ICEBERG_RECORDS);
            }

            // try-with-resources closes the stream even when a write fails part way.
            try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
                out.writeInt(icebergFormatVersion);
                out.writeInt(toSave.size());

                for (Object o : toSave) {
                    AggregatedFill fill = (AggregatedFill)o;
                    out.writeLong(fill.orderId);
                    out.writeBoolean(fill.ask);
                    out.writeFloat(fill.originalQty);
                    out.writeFloat(fill.filledQty);
                    out.writeFloat(fill.price);
                    out.writeBoolean(fill.complete);
                    out.writeBoolean(fill.iceberg);
                    out.writeLong(fill.firstTime);
                    out.writeLong(fill.lastTime);

                    out.writeInt(fill.fills.size());
                    for (Object fo : fill.fills) {
                        Fill subFill = (Fill)fo;
                        out.writeLong(subFill.time);
                        out.writeFloat(subFill.price);
                        out.writeFloat(subFill.quantity);
                        out.writeFloat(subFill.remaining);
                        out.writeLong(subFill.priority);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.log.warning("HistData::saveIcebergs() " + (instrument == null ? "" : instrument.getSymbol()) + " " + e.getMessage());
        }
    }

    /**
     * Reads the layout written by saveIcebergs2 back into AggregatedFill objects. A missing file
     * or a different version gives an empty list; a read error keeps the fills completed before it
     * and logs a warning.
     */
    public static List loadIcebergs2(MWInstrument instrument) {
        List fills = new ArrayList();
        try {
            File file = new File(getDataDir2(instrument), ICEBERG_FILE_NAME);
            if (!file.exists()) return fills;

            try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
                int version = in.readInt();
                // The version check keeps another layout from being misread; the early return
                // still closes the stream through try-with-resources.
                if (version != icebergFormatVersion) return fills;

                int count = in.readInt();
                for (int i = 0; i < count; i++) {
                    long orderId = in.readLong();
                    boolean ask = in.readBoolean();
                    float originalQty = in.readFloat();
                    float filledQty = in.readFloat();
                    float price = in.readFloat();
                    boolean complete = in.readBoolean();
                    boolean iceberg = in.readBoolean();
                    long firstTime = in.readLong();
                    long lastTime = in.readLong();

                    // The reads above must stay in file order, while the constructor takes price
                    // before originalQty, which differs from the order on disk.
                    AggregatedFill fill = new AggregatedFill(orderId, ask, price, originalQty);
                    fill.filledQty = filledQty;
                    fill.complete = complete;
                    fill.iceberg = iceberg;
                    fill.firstTime = firstTime;
                    fill.lastTime = lastTime;

                    int subCount = in.readInt();
                    for (int j = 0; j < subCount; j++) {
                        long subTime = in.readLong();
                        float subPrice = in.readFloat();
                        float subQty = in.readFloat();
                        float subRemaining = in.readFloat();
                        long subPriority = in.readLong();
                        fill.fills.add(new Fill(subTime, subPrice, subQty, subRemaining, subPriority));
                    }

                    fills.add(fill);
                }
            }
        } catch (Exception e) {
            CommonUtils.log.warning("HistData::loadIcebergs() " + (instrument == null ? "" : instrument.getSymbol()) + " " + e.getMessage());
        }
        return fills;
    }

    /**
     * Names the file that holds the interval containing time: <intervalStart>.tick_data for ticks,
     * and <intervalStart>.bar_data<period> for bars. Daily bars get an e suffix for instruments
     * with an extended session when extendedHoursBars is false. Example: period 5 with an interval
     * start of 12345 gives 12345.bar_data5.
     */
    static File getDataFile(File dataDir, MWInstrument instrument, int period, long time, boolean extendedHoursBars) {
        if (period <= 0) {
            String name = getIntervalStart(period, time)+".tick_data";
            return new File(dataDir, name);
        }
        String name = getIntervalStart(period, time)+".bar_data"+period;
        if (period == 1440 && !extendedHoursBars && AccountService.usesExtendedSession(instrument)) name += "e";
        return new File(dataDir, name);
    }

    static List listDataFilesFor(MWInstrument instrument, int period, boolean extendedHoursBars) {
        return getDataFiles2(getDataDir2(instrument), instrument, period, extendedHoursBars);
    }

    /**
     * Lists an instrument's files for one period, sorted by the timestamp at the front of each
     * name. The daily e suffix keeps the two daily sets apart, since 12345.bar_data1440e does not
     * end with .bar_data1440. A missing directory yields an empty list.
     */
    static List getDataFiles2(File dataDir, MWInstrument instrument, int period, boolean extendedHoursBars) {
        if (dataDir == null || !dataDir.exists() || !dataDir.isDirectory()) return Collections.EMPTY_LIST;
        List<File> files = new ArrayList<>();
        String end = ".tick_data";
        if (period > 0) {
           end = ".bar_data" + period;
           if (period == 1440 && !extendedHoursBars && AccountService.usesExtendedSession(instrument)) end += "e";
        }
        File[] list = dataDir.listFiles();
        if (list == null || list.length == 0) return files;
        for (File f : list) {
            if (f.getName().endsWith(end)) files.add(f);
        }
        // Sorting by the parsed time rather than by name keeps the order right when timestamps
        // differ in digit count.
        Collections.sort(files, (o1, o2) -> Long.compare(parseFileTime(o1.getName()), parseFileTime(o2.getName())));
        if (files.size() > 5000) CommonUtils.log.warning("HistData::getDataFiles() " +dataDir.getPath()+" excessive number of files returned: "+files.size()+" consider clearing the local data");
        return files;
    }

    /**
     * Extracts the leading number of a file name or path: 12345.bar_data5 gives 12345, and a name
     * without a dot, or a null or empty path, gives 0.
     */
    static long parseFileTime(String path) {
        if (CommonUtils.isNullOrEmpty(path)) return 0L;
        path = path.substring(path.lastIndexOf('/')+1);
        if (path.indexOf('.') < 0) return 0L;
        return CommonUtils.parseLong(path.substring(0, path.indexOf('.')));
    }

    /** Start of the file interval that holds the given time for a period */
    public static long getIntervalStart(int period, long time) {
        // Calls the CommonUtils interval helper chosen by period: periods 0 and below use the hour
        // helper, and 1, 5, 30 and 120 have their own helpers. Any other period, daily included,
        // uses the minute of day rounded down to a multiple of ten, so minute 437 maps to 430.
        if (period <= 0) return CommonUtils.hourStart(time);
        if (period == 1) return CommonUtils.minuteStart(time);
        else if (period == 5) return CommonUtils.fiveMinuteStart(time);
        else if (period == 30) {
            // For period 30 the helper works on the minute of day; when its result lies after
            // time, the start of that minute is used instead.
            int minute = CommonUtils.minuteOfDay(time);
            long start = CommonUtils.thirtyMinuteStart(minute);
            if (start <= time) return start;
            return CommonUtils.minuteIndexToTime(minute);
        }
        else if (period == 120) {
            return CommonUtils.twoHourStart(time);
        }
        else return CommonUtils.minuteIndexToTime((CommonUtils.minuteOfDay(time)/10)*10);
    }

    /** End of the file interval that holds the given time for a period */
    public static long getIntervalEnd(int period, long time) {
        // Mirror of getIntervalStart: a tick interval ends one hour after the hour start, and the
        // fallback adds ten minutes, so minute 437 ends at 440.
        if (period <= 0) return CommonUtils.hourStart(time)+3600000L;
        if (period == 1) return CommonUtils.minuteEnd(time);
        else if (period == 5) return CommonUtils.fiveMinuteEnd(time);
        else if (period == 30) {
            int minute = CommonUtils.minuteOfDay(time);
            long start = CommonUtils.thirtyMinuteStart(minute);
            // A time before the thirty-minute start ends at that start; otherwise the interval
            // ends at the next minute.
            if (time < start) return start;
            return CommonUtils.minuteIndexToTime(minute+1);
        }
        else if (period == 120) {
            return CommonUtils.twoHourEnd(time);
        }
        else return CommonUtils.minuteIndexToTime((CommonUtils.minuteOfDay(time)/10)*10+10);
    }

    /**
     * Counts stored tick hours in [startTime, endTime], both ends included. The hour list comes
     * from barCache, keyed by the directory with period 0, or else from a store: the given one, or
     * a temporary one that is closed right after listing. writeTicksCached and pruneTickArchives2
     * remove that key, so the next count lists the hours again.
     */
    private static int countTickData(TickFileStore store, File dataFile, long startTime, long endTime) {
        if (dataFile == null || !dataFile.exists()) return 0;
        String key = getFileKey(dataFile, 0);
        List list = (List)barCache.get(key);
        if (list == null) {
            TickFileStore tickStore = store;
            if (store != null) {
                list = tickStore.listAllHours();
            }
            else {
                try (TickFileStore fileStore = new TickFileStore(dataFile)) {
                    list = fileStore.listAllHours();
                }
            }
            // Very large listings are reported but are still cached and counted.
            if (list.size() > 10000) System.err.println("countTickDataFiles() Too many files: "+list.size()+" "+dataFile.getAbsolutePath());
            barCache.put(key, list);
        }
        int count = 0;
        for (Iterator it = list.iterator(); it.hasNext();) {
            Long time = (Long)it.next();
            if (time >= startTime && time <= endTime) ++count;
        }
        return count;
    }

    /**
     * Counts bar files of one period whose start time lies in [startTime, endTime]. The start
     * times are parsed from the file names and cached in barCache under the same key that
     * invalidateFileCache removes. Names whose prefix is not a number are left out.
     */
    private static int countDataFiles2(File dataDir, MWInstrument instrument, int period, long startTime, long endTime, boolean extendedHoursBars) {
        if (dataDir == null || !dataDir.exists()) return 0;
        boolean extended = period == 1440 && !extendedHoursBars && AccountService.usesExtendedSession(instrument);
        String key = getFileKey(dataDir, period)+(extended ? ":e" : "");
        List list = (List)barCache.get(key);
        if (list == null) {
            list = new ArrayList();
            File files[] = dataDir.listFiles();
            if (files != null) {
                String match = ".bar_data" + period + (extended ? "e" : "");
                for (File f : files) {
                    String name = f.getName();
                    if (name.endsWith(match)) {
                        name = name.substring(0, name.indexOf('.'));
                        try { list.add(Long.valueOf(name)); }
                        catch (NumberFormatException e) {}
                    }
                }
            }
            if (list.size() > 10000) System.err.println("countDataFiles() Too many files: "+list.size()+" "+dataDir.getAbsolutePath());
            barCache.put(key, list);
        }
        int count = 0;
        for (Iterator it = list.iterator(); it.hasNext();) {
            Long time = (Long)it.next();
            if (time >= startTime && time <= endTime) ++count;
        }
        return count;
    }

    /**
     * Rewrites each file interval, from the one holding startTime up to the one holding endTime,
     * through writeBars, which keeps only the bars inside each interval. Every call gets endTime
     * as its upper limit. extendedHoursBars goes into writeBars' rth slot and replace goes into
     * its allowLongFormat slot.
     */
    private static void updateIntervals(MWInstrument instrument, List bars, int period, long startTime, long endTime, boolean extendedHoursBars, boolean replace) {
        long firstInterval = getIntervalStart(period, startTime);
        long lastInterval = getIntervalEnd(period, endTime);
        File dataDir = getDataDir2(instrument);
        for (long interval = firstInterval; interval < lastInterval; interval = getIntervalEnd(period, interval)) {
            long t1 = interval, t2 = endTime;
            // For 1-minute bars with extendedHoursBars false, the first interval starts at
            // startTime itself, so writeBars may mark that file as starting after its interval
            // start.
            if (period == 1 && !extendedHoursBars && interval == firstInterval) t1 = startTime;
            writeBars(instrument, bars, dataDir, period, t1, t2, extendedHoursBars, replace);
        }
    }

    private static final long BAR_REUSE_MS = Long.getLong("mw.bars.reusems", 30000L);
	private static final String ICEBERGS_FILE_NAME = "icebergs.dat";

	/**
	 * Writes into one file the complete bars that fall in the interval holding from, replacing the
	 * file atomically through a temp file. leftBound and rightBound record whether the data stops
	 * short of the interval start or end; they are stored as flags 1, 2 or 3, and 0 when the data
	 * covers both. Later loads use these flags to tell covered intervals from partial ones. With
	 * rth false, an existing file is first checked and merged.
	 */
	static void writeBars(MWInstrument instrument, List bars, File dir, int barSize, long from, long to,
			boolean rth, boolean allowLongFormat) {
		if(instrument.isCustomContinuous() || bars==null) return;
        // If the bars list has bars only outside the begTime & endTime, it needs to be filtered
        long begTime=getIntervalStart(barSize, from);

        // The interval end is computed from the interval's own start, so bars are grouped by file
        // even when to lies further out.
        long endTime=getIntervalEnd(barSize, begTime);
        List tempBars = new ArrayList();
        boolean leftBound=true, rightBound=true;
        // A bound holds only if the requested range stops inside the interval and no bar was seen
        // beyond that edge.
        if(from<=begTime) leftBound=false;
        if(to>=endTime) rightBound=false;
        for(Iterator it= (Iterator) bars.iterator(); it.hasNext();) {
            BarData b=(BarData) it.next();
            // Unfinished bars are never stored; they are filtered out before the bounds are
            // judged.
            if(!b.isComplete()) continue;
            if(b.getStartTime()<begTime) {
                leftBound=false;
                continue;
            }
            // Bars are expected in start order: the first bar at or past the interval end ends the
            // scan.
            if(b.getStartTime()>=endTime) {
                rightBound=false;
                break;
            }
            tempBars.add(b);
        }
        List sourceBars = bars;
        bars=tempBars;
        // When no complete bar falls in this interval there is nothing to write, and the existing
        // file is left as it is.
        if(CommonUtils.isEmpty(bars)) return;
        File tickFile=getDataFile(dir, instrument, barSize, from, allowLongFormat);
        // We only want to extend data if the data is complete in the specified period
        // In addition, if there is data in the file already, only write more if we have newer data
        if(!rth && tickFile.exists()) {
            TickFileReader tfr=readHeaderFile(tickFile);
            if(tfr.pending) {
                long start=((BarData) bars.get(0)).getStartTime();
                long end=((BarData) bars.get(bars.size()-1)).getStartTime();
                // Daily bars widen the new span by 12 hours on each side before comparing, so the
                // stored range must cover that margin too.
                if(barSize==1440) { start-=12*60*60*1000; end+=12*60*60*1000;	}
                if(tfr.reset) {
                    if(start>=tfr.volume&&end<=tfr.sequence) return;
                }
                else {
                    int flags=0;
                    if(leftBound&&rightBound) flags=3;
                    else if(leftBound) flags=1;
                    else if(rightBound) flags=2;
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
            // When the stored file holds bars (priceCode is its bar count), they are merged in
            // with the new bars taking precedence. A bound survives only if the stored file had it
            // too.
            if(tfr != null && tfr.pending && tfr.priceCode > 0) {
                List tmpBars = new ArrayList();
                loadBars(instrument, tmpBars, tickFile);
                if(!tmpBars.isEmpty()) {
                    bars = mergeBars(tmpBars, bars, barSize);
                    // The code pairs hasBid with a left bound and hasAsk with a right one. The
                    // right bound of a finished interval is dropped when the stored file lacked
                    // it.
                    if(!tfr.hasBid) leftBound = false;
                    if(!tfr.hasAsk && endTime <= t) rightBound = false;                        
                }
            }
            
            // A file marked as reaching its interval end while that end is still in the future is
            // reported with a stack dump; the write still goes ahead.
            if(endTime>t&&rightBound==false) {
                System.err.println("writeBars2() dataEnd: "+CommonUtils.formatDateTime(endTime)+" > current time!");
                CommonUtils.dumpStack();
            }
            // For 1-minute bars a bound only counts if the source bars stop inside the
            // instrument's trading week. begTime plus three days picks the week, and the end check
            // allows 30 seconds of slack.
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

            // The first bar's class picks the layout: QuoteBar and AbstractBar store eight quote
            // columns, and other bars store open, high, low and close.
            if(bars.size()>0) {
                BarData bd = (BarData) bars.get(0);
                if(bd instanceof QuoteBar || bd instanceof AbstractBar){
                    hasQuoteInfo = true;
                }else{
                    hasOHLC = true;
                }
            }

            // Scans from newest to oldest and stops once every optional column has been seen. A
            // column is stored only if at least one bar has a non-zero value in it, so all-zero
            // columns take no space.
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

            // Each entry is a column id, its byte length and a writer; the list order is the order
            // of values inside every record and in the header table.
            List bio = new ArrayList();

            // Bars of up to 120 minutes store their start as a short count of bars after begTime
            // (id 2); with 5-minute bars, a bar at begTime plus 25 minutes is stored as 5. Longer
            // bars store the full long time (id 1). readBars rebuilds the time as baseTime plus
            // the offset times the bar length.
            if(barSize<=120 && barSize>0) {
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
            // Volume, trades, VWAP, open interest, settlement and the bid/offer figures follow
            // under ids 3 and 16 to 23. The trade counts are written as ints and the rest as
            // floats.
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
            // The first and last bar start times go into the header, and readers take them as the
            // data span.
            long bfs = ((BarData) bars.get(0)).getStartTime();
            long bls = ((BarData) bars.get(bars.size() - 1)).getStartTime();
            // Header layout: int magic, short flags, long bar size in ms, int bar count, long
            // interval start and end, long first and last bar start, and short column count,
            // followed by an id and length pair per column.
            tempFile = tempFileFor(tickFile);
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tempFile)));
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
            // Zero string or session tables follow; readers skip that many tables before the
            // records.
            out.writeShort(0);
            for (Iterator it2 = bars.iterator(); it2.hasNext();) {
                BarData b = (BarData) it2.next();
                for (Iterator<BarFormatEntry> it = bio.iterator(); it.hasNext();) {
                    BarFormatEntry bfe = it.next();
                    bfe.writer.write(b, out);
                }
            }
            // The temp file is fully flushed and closed before it replaces the target, so the real
            // name is only replaced once the whole file exists.
            out.flush();
            out.close();
            moveFile(tempFile, tickFile);
            // The cached listing for this directory and bar size is now stale.
            invalidateFileCache(dir, barSize);
            // Key of the earliest-time cache entry; for daily bars, the session-day check narrows
            // the flag.
            String ck = AccountService.cacheKey(instrument, barSize, barSize==1440 ? allowLongFormat&&AccountService.usesSessionDay(instrument) : allowLongFormat);

            // A cached earliest time later than this file's first bar is dropped, so
            // getEarliestTime rereads the headers.
            synchronized(pendingLoads) {
                Long v = (Long) pendingLoads.get(ck);
                if(v!=null) {
                    if(v>bfs) {
                        pendingLoads.remove(ck);
                    }
                }
            }            
		} catch(Exception e) {
            // Failures are printed and swallowed; the finally block removes any temp file left
            // behind.
            e.printStackTrace();
		} finally {
			CommonUtils.closeQuietly(out);
            if(tempFile!=null && tempFile.exists()) tempFile.delete();
        }	
    }
    
    /**
     * Keeps the bars whose end time is not after now, so a still-running bar is never passed to
     * importData2.
     */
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
     * Merges two bar lists, with newData taking precedence. A previous bar is kept only if no new
     * bar starts at the same time or within mergeTolerance of it. Example: with 5-minute bars and
     * new bars at 10:00 and 10:05, an old bar at 10:02 is dropped (3 minutes from 10:05), but one
     * at 10:10 is kept (exactly 5 minutes away). The result is sorted.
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
            // ts is sorted, so a binary search finds either the exact match or the insertion
            // point, whose neighbours are the nearest new bars.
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
        // Daily and longer bars allow 18 hours; shorter bars allow one bar length.
        return barSize>=1440 ? 18*60*60*1000L : barSize*60000L;
    }

	/**
	 * Writes data to a temp file beside f and moves it over f. Returns true on success; an
	 * IOException is logged and gives false. The temp file is removed in the finally block either
	 * way.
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
     * The temp name adds the process id and a counter to the target name, e.g.
     * 123.bar_data5.4567-8.tmp, so two writers in one process or in two processes never share a
     * temp file.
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
     * Replaces t with s. It tries an atomic move first, then a plain replacing move for file
     * systems that refuse atomic moves, and then a byte copy followed by deleting s. If the copy
     * also fails, the partial target is deleted and the copy error is thrown.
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

	/**
	 * Parses the header from a stream the caller opened; the stream is left open for reading the
	 * records.
	 */
	static TickFileReader readHeader2(DataInputStream input, File file) {
		TickFileReader tfr = new TickFileReader(input, file);
        return parseHeader(tfr);
    }

    /**
     * Gets an hour's header from the prefetched block when the prefetcher has one, and from the
     * store otherwise. When data is present, the reader keeps the block as its buffer, positioned
     * just past the header (size minus the bytes still unread), with sink set to the prefetcher;
     * releaseBuffer must later hand the block back. When there is no data, the block is returned
     * at once.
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
            hdr.setBuffer(slot.data(), slot.size() - bais.available(), slot.size());
            hdr.sink = cache;
        }
        return hdr;
    }

    /**
     * Returns a prefetched block to its cache at most once: sink and buffer are cleared, so later
     * calls do nothing.
     */
    static void releaseBuffer(TickFileReader tfr) {
        if(tfr == null || tfr.sink == null) return;
        tfr.sink.releaseBuffer(tfr.buffer);
        tfr.sink=null;
        tfr.buffer=null;
    }

    /**
     * Opens an hour through the store. A missing hour gives a reader with pending false. When
     * there is data, the stream stays open, positioned after the header, for loadTicks or readBars
     * to consume and close.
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

    /**
     * Same as loadHeaderFromSource, but reads the archived copy of the hour.
     */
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
	 * Reads only the header of a file and always closes the stream, so the returned reader
	 * describes the file but cannot read records. A missing file or an error gives pending false.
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
        // Selects the layout from the leading int. Column tick files (FILE_MAGIC_3) carry a flag
        // byte, count, hour start, hour end, data start in volume and data end in sequence. Old
        // tick files carry flags, index, count, base time and data end, and their data start is
        // the base time plus an int offset when the count is non-zero. Bar files carry flags, bar
        // length, count, base, end, and first and last bar start. An unknown code leaves pending
        // false, and an EOF part way through is ignored.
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
                // Only indexes 0 to 3 are known to the old tick readers; anything else is treated
                // as no data.
                if(tfr.index<0||tfr.index>3) {
                    CommonUtils.logger.warning("HistData::readHeader() unrecognized data format: "+tfr.index);
                    tfr.pending=false;
                    return tfr;
                }
                tfr.priceCode=input.readInt();
                tfr.baseTime=input.readLong();
                tfr.sequence=input.readLong();
                tfr.lastTime=tfr.baseTime+3600000L;
                if(tfr.priceCode==0) tfr.volume=tfr.baseTime;
                else tfr.volume=input.readInt()+tfr.baseTime;
                tfr.pending=true;
            } else if(tfr.typeCode==FORMAT_ID_0||tfr.typeCode==CURRENT_MAGIC) {
                tfr.setFlags(input.readShort());
                tfr.index=0;
                // CURRENT_MAGIC stores the bar length in ms, converted to minutes here;
                // FORMAT_ID_0 stores the minutes and the record index as shorts.
                if(tfr.typeCode==CURRENT_MAGIC) {
                    tfr.count=(int) (input.readLong() / 60000L);
                }
                else {
                    tfr.count=input.readShort();
                    tfr.index=input.readShort();
                }
                tfr.priceCode=input.readInt();
                // Validation may delete the file, in which case the times are not read.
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
            if(!(e instanceof EOFException)) {
                e.printStackTrace();
            }
        }
        return tfr;
    }

  static boolean loaded = false;

  /**
   * CURRENT_MAGIC files are accepted outright. A FORMAT_ID_0 file must be exactly 46 header bytes
   * plus count times its record size, or it is deleted. With index 1 and 5-minute bars a record is
   * 22 bytes (a short time and five floats), so 100 records need 2246 bytes. Daily files use a
   * long time and extra fields, hence 32, 40 or 44 bytes. Any other code is deleted too.
   */
  private static boolean isSupportedHeader(TickFileReader reader) {
    if (reader.typeCode == CURRENT_MAGIC) {
      return true;
    }
    if (reader.typeCode != FORMAT_ID_0) {
      CommonUtils.logger.warning("HistData::validateDataFile() corrupted file (bad magic number), deleting " + reader.file.getAbsolutePath());
      if (reader.file != null) reader.file.delete();
      return false;
    }
    int recordSize = (reader.count >= 1440) ? 32 : 22;
    if (reader.index == 2) recordSize = (reader.count >= 1440) ? 40 : 30;
    else if (reader.index == 3) recordSize = (reader.count >= 1440) ? 44 : 38;
    else if (reader.index == 4) recordSize = (reader.count >= 1440) ? 44 : 30;
    if (46 + reader.priceCode * recordSize != reader.file.length()) {
      CommonUtils.logger.warning("HistData::validateDataFile() corrupted file (incorrect file size), deleting " + reader.file.getAbsolutePath());
      reader.file.delete();
      return false;
    }
    return true;
  }

  /**
   * Reads every bar of a file into target.
   */
  static TimeWindow loadBars(MWInstrument instrument, List target, File file) {
    return loadBarsInRange(instrument, target, Long.MIN_VALUE, Long.MAX_VALUE, file);
  }

  @SuppressWarnings("unchecked")
  static TimeWindow loadBarsInRange(MWInstrument instrument, List target, long from, long to, File file) {
    // Each decoded bar is appended to target in file order.
    BarOperation op = b -> target.add((Bars.BarData) b);
    return readBars(instrument, from, to, file, op);
  }

  /**
   * Decodes a bar file and passes each bar whose start lies in [from, to], both ends included, to
   * op. Records are read until the stream ends, so the normal exit is the EOFException caught
   * below, which returns the header's reset flag and data span. A missing file lands in the same
   * catch with no reader and gives an empty window. The plain return after the block is reached
   * only when the header reports no data.
   */
  static TimeWindow readBars(MWInstrument instrument, long from, long to, File file, BarOperation op) {
    DataInputStream in = null;
    TickFileReader reader = null;
    try {
      in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
      reader = readHeader2(in, file);
      if (reader.pending) {
        // The header's count holds the bar length in minutes for both bar layouts.
        BarSize barSize = BarSize.getBarSize(reader.count);
        long timeInterval = reader.count * 60000L;
        long baseTime = reader.baseTime;
        if (reader.typeCode == CURRENT_MAGIC) {
          // For CURRENT_MAGIC, the column table is turned into one reader per column in stored
          // order, and each record is decoded by running the readers in sequence.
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
          var reads = new ArrayList<BarReader>();
          for (int i = 0; i < n; i++) {
            short id = in.readShort();
            short len = in.readShort();
            switch (id) {
              case 1:
                reads.add((b, d) -> b.time = d.readLong());
                break;
              case 2:
                // Offset column: base time plus the offset times the bar length; with 5-minute
                // bars, an offset of 5 is 25 minutes after the interval start.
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
              // Unknown ids skip their declared byte length, so files with extra columns still
              // decode.
              default:
                reads.add((b, d) -> { for(int k = 0; k < len; k++) d.readByte(); });
                break;
            }
          }
          // The tables between the column list and the records are skipped: each is a short id, an
          // int byte length, then that many bytes.
          short sessions = in.readShort();
          for (int i = 0; i < sessions; i++) {
            in.readShort();
            int len = in.readInt();
            for (int j = 0; j < len; j++) in.readByte();
          }
          
          BarBuilder b = new BarBuilder();
          Bars.BarData last = null;
          // Records are read until the end of the file ends the loop with an EOFException.
          while (true) {
            for (var read : reads) read.read(b, in);
            // last is the previously delivered bar, handed to buildBar together with the column
            // flags.
            if (b.time >= from && b.time <= to) {
              Bars.BarData bar = b.buildBar(last, instrument, barSize, hasOhlc, hasTickVolume, hasBidAsk, hasTickSize, hasDelta, hasBidVolume, hasAskVolume, hasCumDelta, hasMinTicks, hasMaxTicks, hasReversal);
              op.onBar(bar);
              last = bar;
            }
          }
        }
        // FORMAT_ID_0 records hold a time, then fields fixed by the index. Bars shorter than a day
        // store the time as a short offset from the base, and daily bars as a long.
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
              // A non-zero tick volume, present only in daily files, selects the fuller bar type.
              if (tickVolume != 0) {
                op.onBar(BarFactory.createFullBar(barSize, time, high, low, open, close, volume, tickVolume, 0, 0, 0, 0, 0, 0, 0));
              } else {
                op.onBar(BarFactory.createBar(barSize, time, high, low, open, close, volume));
              }
            }
          } else if (reader.index == 2) {
            // Index 2 adds open interest and a trade count, and daily files also a tick volume.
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
            // Index 4 further adds VWAP in daily files.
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
            // Any other index holds the bid and ask open, high, low and close interleaved, then
            // the volume, built into a bid/ask bar.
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
      return new TimeWindow(false, 0, 0);
    } catch(IOException e) {
      if (reader == null) return new TimeWindow(false, 0, 0);
      return new TimeWindow(reader.reset, reader.volume, reader.sequence);
    } finally {
      CommonUtils.closeQuietly((Closeable) in);
    }
  }

  /**
   * Reads close prices from a bar file into target as PricePoint objects, with no time filter.
   * Bars with OHLC columns give their close, and bid/ask bars give the midpoint of the bid and ask
   * close. A missing file is a no-op, and the end of the stream or any read error ends the loop
   * quietly.
   */
  static void loadPricePoints(MWInstrument instrument, List target, File file) {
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
            // This table handles ids 1 to 19; higher ids, like any unknown id, are skipped by
            // their declared length.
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
            // OHLC takes precedence over bid/ask; a record with neither adds no point but is still
            // consumed.
            if (hasOhlc) {
              target.add(new PricePoint(b.time, b.close));
            } else if (hasBidAsk) {
              target.add(new PricePoint(b.time, (b.bidClose + b.askClose) / 2f));
            }
          }
        }
        while(true) {
          long time = 0;
          if (reader.count < 1440) time = baseTime + in.readShort() * timeInterval;
          else time = in.readLong();
  
          // Legacy records are read field by field only to keep the stream aligned; the close is
          // the fourth float.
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
            // In the bid/ask layout, the seventh and eighth floats are the bid close and ask
            // close, which are averaged: 1.0 and 1.5 give 1.25.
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

  /**
   * Writes one hour of ticks without a tick store.
   */
  static void writeTicks3(MWInstrument instrument, List ticks, File baseDir, long start, boolean complete) {
    writeTicksCached(instrument, ticks, baseDir, start, complete, null);
  }

  // Checks the given store, or opens one only when its archive file exists
  private static boolean hasTickFile(TickFileStore dataStore, File baseDir, long start) {
    // With a store, the store is asked directly. Without one, a store is opened only when the
    // archive file for that hour exists, and it is closed right after.
    if(dataStore != null) return dataStore.hasHour(start);
    if(!TickFileStore.archiveFile(baseDir, start).exists()) return false;
    try(TickFileStore store = new TickFileStore(baseDir)) { return store.hasHour(start); }
  }

  /**
   * Writes the tick file for the hour starting at start, merged with any ticks already stored for
   * it. complete marks whether the hour is final: it is forced false when the hour ended less than
   * five minutes ago, and turned true when the list holds a tick at or past the hour end. Writing
   * goes through a temp file, and the tick listing cache is dropped in finally.
   */
  static void writeTicksCached(MWInstrument instrument, List ticks, File baseDir, long start, boolean complete, TickFileStore dataStore) {
    if(instrument.isCustomContinuous()) return;
    File f = new File(baseDir, start+".tick_data");
    long currentTime = AccountService.currentTime();
    // When start plus one hour is later than now minus five minutes, the hour has not been over
    // for five minutes, so it cannot be final yet.
    if(start+3600000L > currentTime - 300000L) complete = false;
    long end = start+3600000L;
    if(complete && !ticks.isEmpty()) {
      long lastTickTime = ((MarketTick)ticks.get(ticks.size()-1)).getTime();
      // If the hour ended within the last 15 minutes but the last tick is more than 5 minutes
      // before its end, the hour is logged with a stack dump as possibly incomplete and then
      // written as asked.
      if(end > currentTime - 900000L) {
        if(lastTickTime < end - 300000L) {
          System.err.println("writeTicks() possibly incomplete file "+instrument.getSymbol()+" start: "+CommonUtils.formatTime(start)+" - "+CommonUtils.formatTime(lastTickTime));
          CommonUtils.dumpStack();
        }
      }
    }

    DataOutputStream out = null;
    File tmpFile = null;
    List validTicks = new ArrayList();
    try {
      if(ticks != null) {
        for(Iterator iter = ticks.iterator(); iter.hasNext();) {
          MarketTick tick = (MarketTick)iter.next();
          // Only ticks in [start, start+1h) are kept. Ticks are taken as sorted, so the first one
          // past the hour ends the scan and shows the hour is finished.
          if(tick.getTime() < start) continue;
          if(tick.getTime() >= end) {
            if(!complete) {
              complete = true;
              System.err.println("writeTicks() file appears to be complete: "+instrument.getSymbol()+" start: "+CommonUtils.formatTime(start)+" - "+CommonUtils.formatTime(tick.getTime()));
            }
            break;
          }
          validTicks.add(tick);
        }
      }
      // Nothing is written when an unfinished hour has no ticks.
      if(!complete && CommonUtils.isEmpty((Collection)validTicks) || ticks == null) return;

      if(!CommonUtils.isEmpty((Collection)validTicks)) {
	// Merges with the stored ticks: stored ticks older than the first new one go in front, stored
	// ticks newer than the last new one go at the end, and the overlap comes from the new list.
	if(f.exists() || hasTickFile(dataStore, baseDir, start)) {
	  List ticks2 = new ArrayList(5000);
	  TimeWindow tw;
	  if(dataStore != null) tw = readBars(instrument, ticks2, loadHeaderFromSource(dataStore, start));
	  else {
	    try(TickFileStore store = new TickFileStore(baseDir)) { tw = readBars(instrument, ticks2, loadHeaderFromSource(store, start)); }
	  }
	  // A stored file that is already marked complete is only reported; the merge still proceeds.
	  if(tw.enabled) CommonUtils.logger.warning("HistData::writeTicks() existing file is already complete! "+f.getAbsolutePath());
	  if(!CommonUtils.isEmpty((Collection)ticks2)) {
	    long tvFirst = ((MarketTick)validTicks.get(0)).getTime(), tvLast = ((MarketTick)validTicks.get(validTicks.size()-1)).getTime();
	    if(((MarketTick)ticks2.get(0)).getTime() < tvFirst) {
	      List tempTicks = new ArrayList();
	      for(Iterator titer = ticks2.iterator(); titer.hasNext(); ) {
		MarketTick tt = (MarketTick)titer.next();
		if(tt.getTime() >= tvFirst) break;
		tempTicks.add(tt);
	      }
	      tempTicks.addAll(validTicks);
	      validTicks = tempTicks;
	    }
	    if(((MarketTick)ticks2.get(ticks2.size()-1)).getTime() > tvLast) {
	      CommonUtils.logger.warning("HistData::writeTicks() appending existing data: "+f.getAbsolutePath());
	      for(Iterator iter = ticks2.iterator(); iter.hasNext(); ) {
		MarketTick tt = (MarketTick)iter.next();
		if(tt.getTime() > tvLast) validTicks.add(tt);
	      }
	    }
	  }
	}
      }

      // With no new ticks for the hour, the stored ticks are read back; if that file is complete
      // there is nothing to do.
      if(CommonUtils.isEmpty((Collection)validTicks) && (f.exists() || hasTickFile(dataStore, baseDir, start))) {
	TimeWindow tw;
	if(dataStore != null) tw = readBars(instrument, validTicks, loadHeaderFromSource(dataStore, start));
	else {
	  try(TickFileStore store = new TickFileStore(baseDir)) { tw = readBars(instrument, validTicks, loadHeaderFromSource(store, start)); }
	}
	if(tw.enabled) return;
      }
      // For an unfinished hour, ticks at or after floorTime of the last tick are dropped, so the
      // newest part, which may still receive ticks, is written on a later call. If nothing is
      // left, no file is written.
      if(!validTicks.isEmpty() && !complete) { 
        long lastTickTime = ((MarketTick)validTicks.get(validTicks.size()-1)).getTime();
        long cutoff = CommonUtils.floorTime(lastTickTime);
        for(int i = validTicks.size()-1; i >= 0; i--) {
          MarketTick tick = (MarketTick)validTicks.get(i);
          if(tick.getTime() >= cutoff) validTicks.remove(i);
        }
        if(validTicks.isEmpty()) return;
      }
      tmpFile = tempFileFor(f);
      out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmpFile)));

      // A finished hour without ticks gets a header-only file with count 0 and all four times set
      // to the hour start, recording that the hour holds no data.
      if(CommonUtils.isEmpty((Collection)validTicks)) {
        if(instrument.isInsideTradingHours(start, false))
          CommonUtils.logger.warning("HistData::writeTicks() "+instrument.getKey()+" no data available for: "+CommonUtils.formatDate(start));
        out.writeInt(FILE_MAGIC_3);
        out.writeByte(0);
        out.writeInt(0); // no ticks
        out.writeLong(start); // start
        out.writeLong(start); // end
        out.writeLong(start); // data start time
        out.writeLong(start); // data end time
        out.close();
        moveFile(tmpFile, f);
        return;
      }
    
      // Finds which optional columns any tick uses; the loop stops early once all seven have been
      // found.
      boolean price = false, volume = false, bidAsk = false, bothSizes = false, uniqueBars = false, exchId = false, aggId = false;
      for(Iterator iter = validTicks.iterator(); iter.hasNext();) {
        MarketTick tick = (MarketTick)iter.next();
        if(tick.hasPrice()) price = true;
        if(tick.hasVolume()) volume = true;
        if(tick.isValid()) uniqueBars = true;
        if(tick.hasBidAsk()) bidAsk = true;
        if(tick.hasBothSizes()) bothSizes = true;
        if(tick.getExchOrderId() != 0) exchId = true;
        if(tick.getAggExchOrderId() != 0) aggId = true;
        if(price && volume && uniqueBars && bidAsk && bothSizes && exchId && aggId) break;
      }
  
      final long startTime = start;
      List columns = new ArrayList();
      // The time is stored as an int ms offset from the hour start; an hour is 3600000 ms, well
      // inside int range.
      columns.add(new TickColumn((short)1, (short)4, (MarketTick tick, DataOutputStream out2)->out2.writeInt((int)(tick.getTime()-startTime)))); // time
      if(price) columns.add(new TickColumn((short)2, (short)4, (MarketTick tick, DataOutputStream out2)->out2.writeFloat(tick.getPrice()))); // price
      if(volume) {
	// Volume is stored as a float (id 4) for instruments with fractional volume, and as an int (id
	// 3) otherwise.
	if(instrument.supportsFractionalVolume()) columns.add(new TickColumn((short)4, (short)4, (MarketTick tick, DataOutputStream out2)->out2.writeFloat(tick.getVolumeAsFloat()))); // float volume
	else columns.add(new TickColumn((short)3, (short)4, (MarketTick tick, DataOutputStream out2)->out2.writeInt(tick.getVolume()))); // volume
      }
      if(uniqueBars) columns.add(new TickColumn((short)5, (short)1, (MarketTick tick, DataOutputStream out2)->out2.writeByte(tick.isAskTick() ? 1 : 0))); // isAskTick
      if(bidAsk) {
        columns.add(new TickColumn((short)6, (short)4, (MarketTick tick, DataOutputStream out2)->out2.writeFloat(tick.getBidPrice()))); // bid price
        columns.add(new TickColumn((short)7, (short)4, (MarketTick tick, DataOutputStream out2)->out2.writeFloat(tick.getAskPrice()))); // ask price
        if(bothSizes) {
          columns.add(new TickColumn((short)8, (short)4, (MarketTick tick, DataOutputStream out2)->out2.writeFloat(tick.getBidSizeAsFloat()))); // bid size
          columns.add(new TickColumn((short)ASK_SIZE_FIELD_ID, (short)4, (MarketTick tick, DataOutputStream out2)->out2.writeFloat(tick.getAskSizeAsFloat()))); // ask size
        }
      }
      if(exchId) columns.add(new TickColumn((short)10, (short)8, (MarketTick tick, DataOutputStream out2)->out2.writeLong(tick.getExchOrderId())));
      if(aggId) columns.add(new TickColumn((short)11, (short)8, (MarketTick tick, DataOutputStream out2)->out2.writeLong(tick.getAggExchOrderId())));

      // Exchange and condition strings are numbered 1, 2, ... in the order they are first seen.
      // Records store the number, or 0 for a blank value.
      Map exchangeMap = new HashMap();
      Map conditionsMap = new HashMap();
      for(Iterator iter = validTicks.iterator(); iter.hasNext();) {
        MarketTick tick = (MarketTick)iter.next();
        String exch = tick.getExchange();
        if(!CommonUtils.isBlank(exch)) {
          if(!exchangeMap.containsKey(exch)) exchangeMap.put(exch, Short.valueOf((short)(exchangeMap.size()+1)));
        }
        String cond = tick.getConditions();
        if(!CommonUtils.isBlank(cond)) {
          if(!conditionsMap.containsKey(cond)) conditionsMap.put(cond, Short.valueOf((short)(conditionsMap.size()+1)));
        }
      }
      if(!exchangeMap.isEmpty()) columns.add(new TickColumn((short)12, (short)2, (MarketTick tick, DataOutputStream out2)->{ Short map = (Short)exchangeMap.get(tick.getExchange()); out2.writeShort(map == null ? 0 : map.shortValue()); })); // exchange index
      if(!conditionsMap.isEmpty()) columns.add(new TickColumn((short)13, (short)2, (MarketTick tick, DataOutputStream out2)->{ Short map = (Short)conditionsMap.get(tick.getConditions()); out2.writeShort(map == null ? 0 : map.shortValue()); })); // conditions index

      // Header: magic, a flag byte of 0 when complete and 2 when not, the tick count, hour start,
      // hour end, and first and last tick time, followed by the column table.
      out.writeInt(FILE_MAGIC_3);
      out.writeByte(complete ? 0 : 2);
      out.writeInt(validTicks.size());
      out.writeLong(start); // start
      out.writeLong(start+3600000L); // end
      out.writeLong(((MarketTick)validTicks.get(0)).getTime()); // data start time
      out.writeLong(((MarketTick)validTicks.get(validTicks.size()-1)).getTime()); // data end time

      // Column descriptions
      out.writeShort(columns.size());
      for(Iterator iter = columns.iterator(); iter.hasNext();) {
        TickColumn col = (TickColumn)iter.next();
        out.writeShort(col.id);
        out.writeShort(col.size); // bytes per value
      }
  
      // String tables: a short table id (1 for exchanges, 2 for conditions), an int byte size and
      // an int entry count, then each entry as a short number, a short length and UTF-16 chars.
      // The size counts the bytes after itself: a single entry AB gives 4 + 2*2 = 8 bytes of
      // entries plus 4 for the count, 12 in all.
      int sz = 0;
      if(!exchangeMap.isEmpty()) sz++;
      if(!conditionsMap.isEmpty()) sz++;
      out.writeShort(sz); // string tables
      if(!exchangeMap.isEmpty()) {
        int size = 0;
        for(Iterator iter = exchangeMap.keySet().iterator(); iter.hasNext();) {
          String id = (String)iter.next();
          size += 4 + id.length()*2;
        }
        out.writeShort((short)1); // exchange field
        out.writeInt(size+4);
        out.writeInt(exchangeMap.size());
        for(Iterator iter = exchangeMap.entrySet().iterator(); iter.hasNext();) {
          Map.Entry entry = (Map.Entry)iter.next();
          String id = (String)entry.getKey();
          out.writeShort(((Short)entry.getValue()).shortValue());
          out.writeShort(id.length());
          for(int i = 0; i < id.length(); i++)
            out.writeShort(id.charAt(i));
        }
      }
      if(!conditionsMap.isEmpty()) {
        int size = 0;
        for(Iterator iter = conditionsMap.keySet().iterator(); iter.hasNext();) {
          String id = (String)iter.next();
          size += 4 + id.length()*2;
        }
        out.writeShort((short)2); // conditions field
        out.writeInt(size+4);
        out.writeInt(conditionsMap.size());
        for(Iterator iter = conditionsMap.entrySet().iterator(); iter.hasNext();) {
          Map.Entry entry = (Map.Entry)iter.next();
          String id = (String)entry.getKey();
          out.writeShort(((Short)entry.getValue()).shortValue());
          out.writeShort(id.length());
          for(int i = 0; i < id.length(); i++)
            out.writeShort(id.charAt(i));
        }
      }
      
      for(Iterator iter = validTicks.iterator(); iter.hasNext();) {
        MarketTick tick = (MarketTick)iter.next();
        for(Iterator citer = columns.iterator(); citer.hasNext();) {
          TickColumn col = (TickColumn)citer.next();
          col.writer.write(tick, out);
        }
      }
      // The file is closed and moved only after every record is written, so the real file name
      // never holds a partial file.
      out.close();
      moveFile(tmpFile, f);
      
      // A cached earliest tick time later than this hour is dropped so it is recomputed.
      String cacheKey = AccountService.getCacheKey(instrument, 0, false);
      synchronized(pendingLoads) {
        Long t = (Long)pendingLoads.get(cacheKey);
        if(t != null && t > start) pendingLoads.remove(cacheKey);
      }
    }
    catch(Exception e) { e.printStackTrace(); }
    finally {
      CommonUtils.closeQuietly(out);
      if(tmpFile != null && tmpFile.exists()) tmpFile.delete();
      // The hour listing for this directory is dropped even after a failed write, so counts are
      // recomputed from disk.
      String key = getFileKey(baseDir, 0);
      barCache.remove(key);
    }
  }

  
  /**
   * Reads every tick of one tick file into ticks. A missing or unopenable file, or a header
   * without data, gives an empty window.
   */
  static TimeWindow readTickFile(MWInstrument instrument, List ticks, File file) {
    if(!file.exists()) return new TimeWindow(false, 0);
    TickFileReader reader = new TickFileReader(file);
    try { reader.input = new DataInputStream(new BufferedInputStream(new FileInputStream(file))); }
    catch(Exception ex) { return new TimeWindow(false, 0); }
    parseHeader(reader);
    if(!reader.pending) {
      CommonUtils.closeQuietly(reader.input);
      return new TimeWindow(false, 0);
    }
    return readBars(instrument, ticks, reader);
  }

  /** Reads all ticks from the reader's stream into the given list and returns the resulting TimeWindow */
  static TimeWindow readBars(MWInstrument inst, List barList, TickFileReader reader) 
  {
    // Decodes a tick block from the reader's open stream into barList and always closes the
    // stream. Column files build one reader per column plus string tables for exchanges and
    // conditions, while old files use fixed layouts. Records are read until the stream ends. The
    // result carries the reset flag and the time of the last old-layout tick; for column files
    // that time stays 0.
    if (reader == null || !reader.pending || reader.input == null) return new TimeWindow(false, 0);
    DataInputStream input = reader.input;
    long lastStart = 0;

    try 
    {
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
              // The tick time is stored as an int ms offset from the hour start held in baseTime.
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
              // String columns hold table numbers. The lookups in condMap and exchMap resolve them
              // when each record is read, after the tables below have been filled.
              fieldReaders.add((FilterSpec)(b, in) -> b.conditions = (String)condMap.get(in.readShort())); 
              readConditions=true; 
              break;
            case 12: 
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
          short mapId = input.readShort();
          int mapSize = input.readInt();
          // Exchange (1) and condition (2) tables are parsed entry by entry; any other table is
          // skipped by its byte size.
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
              if (mapId==1) exchMap.put(key, val);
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
              if (mapId==2) condMap.put(key, val);
            }
          }
          else 
          {
            for (int i2=0; i2<mapSize; i2++) input.readByte();
          }
        }

        BarBuilder bb = new BarBuilder();
        MarketTick lastBar = null;
        while (true) 
        {
          for (int i=0, sz=fieldReaders.size(); i<sz; i++) 
          {
            FilterSpec fr = (FilterSpec)fieldReaders.get(i);
            fr.read(bb, input);
          }
          // build receives the previous tick along with the flags saying which columns this file
          // has.
          MarketTick bar = bb.build(lastBar, readPrice, readVolume, readBidAsk, readSizes, readOrderIds, readConditions, readRegularHours, readExchange);
          barList.add(bar);
          lastBar = bar;
        }
      }
      // In the old layouts, FILE_MAGIC_2 stores the first field and the sizes as floats, and other
      // old files store them as ints. The first tick's time is the header's data start, and each
      // record ends with the int offset that gives the next tick's time.
      boolean is2=reader.typeCode==BarFileStore.FILE_MAGIC_2;
      long time = reader.volume;
      int seq = 0;
      while (true) 
      {
        float open = is2 ? input.readFloat() : input.readInt();
        float high = input.readFloat();
        float bidPrice = 0, bidSize=0, askPrice=0, askSize=0;
        MarketTick tick;
        // Index 1 adds the bid price and size and the ask price and size, and index 2 adds the bid
        // and ask price; any other index is a plain price tick.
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

        // Ticks that share one time get sequence numbers 0, 1, 2, ... in file order.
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

  static final short CONDITIONS_FIELD_ID = 13;
  static final short AGGR_EXCHANGE_ORDER_ID_FIELD_ID = 11;

  /**
   * Reads a field encoded tick block from <input> and passes the ticks within the trading times
   * and the range <time1>..<time2> to <op>. Stops early if <req> is cancelled.
   */
  static BlockLoadResult streamTicks(DataRequest req, LiveTicker ticker, TickOperation op, TradingHours.TradingTimes tt, long time1, long time2, MarketTick lastTick, TickFileReader reader, DataInputStream input) 
  {
    // Reads the rest of a column tick file whose header is already parsed. The header's data span
    // decides whether the block is skipped, lies fully inside one session (no per-tick session
    // check), or needs checking tick by tick. filter is set when the span runs past [time1,
    // time2]. Cancellation is polled every 1024 ticks. Returns the block's data start, the last
    // tick delivered and the possibly rolled-over trading times.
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
          case 12: 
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
        // A cancelled request stops before the tables and reports no block start.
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
            if (mapId==1) exchMap.put(key, val);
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
            if (mapId==2) condMap.put(key, val);
          }
        }
        else 
        {
          for (int i2=0; i2<mapSize; i2++) input.readByte();
        }
      }

      long vol1 = reader.volume;
      long t1 = reader.volume;
      long t2 = reader.sequence;
      boolean checkSession = false;
      if (tt != null) 
      {
        // A checkBounds result of 1 makes the code roll the session window forward to the block
        // start before comparing.
        if (tt.checkBounds(vol1) == 1) tt = tt.rollover(vol1);
        // A block that ends before the first session start cannot yield anything, so it is
        // skipped.
        if (t1 < tt.getSod1() && t2 < tt.getSod1()) 
        {
          CommonUtils.closeQuietly(input);
          return new BlockLoadResult(0, lastTick, tt);
        }
        if (tt.hasSession2()) 
        {
          // A block lying in the break between two sessions is skipped as well.
          if (t1 >= tt.getEod1() && t2 < tt.getSod2()) 
          {
            CommonUtils.closeQuietly(input);
            return new BlockLoadResult(0, lastTick, tt);
          }
          // A block wholly inside one session needs no per-tick session test.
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
      // Per-tick time filtering is needed only when the block reaches outside the requested range.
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
            // index & 0x3FF is 0 once every 1024 ticks, which keeps the cancel check cheap.
            if ((index & 0x3FF) == 0 && req.isCancelled()) break;
            for (int i=0, sz=fieldReaders.size(); i<sz; i++) 
            {
              FilterSpec fr = (FilterSpec)fieldReaders.get(i);
              fr.read(bb, input);
            }
            if (checkSession) 
            {
              // For each tick, the session window is rolled when the tick lies past it, and only
              // ticks inside it (result 0) are delivered.
              int val = tt.checkBounds(bb.time);
              if (val == 1) 
              {
                tt = tt.rollover(bb.time);
                val = tt.checkBounds(bb.time);
              }
              if (val == 0) 
              {
                lastTick = bb.build(lastBar, readPrice, readVolume, readBidAsk, readSizes, readOrderIds, readConditions, readRegularHours, readExchange);
                // The sequence counts ticks with the same time as the previously delivered one:
                // three ticks at one time get 0, 1 and 2.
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
        // The block's end arrives as an EOFException caught just above; the stream is closed
        // either way.
        CommonUtils.closeQuietly(input);
      }
      return new BlockLoadResult(t1, lastTick, tt);
    }
    catch (Throwable t) 
    {
      // Errors outside the record loop are rethrown unchanged through sneakyThrow, so checked
      // exceptions reach the caller without a throws clause.
      throw sneakyThrow(t);
    }
  }

  /**
   * Reads bit packed quote ticks from the reader's buffer (or <input>) and passes those that
   * pass the session and time checks to <op>. Stops early if <req> is cancelled.
   */
  private static BlockLoadResult streamPackedTicks(DataRequest req, LiveTicker ticker, TickOperation op, TradingHours.TradingTimes tt, long time1, long time2, MarketTick lastTick, TickFileReader reader, DataInputStream input, long vol, long lastVol, long t1, boolean checkSession, boolean filter, boolean isQuotes) 
  {
    // Reads packed bid/ask records from the prefetched buffer when the reader has one, and from
    // input otherwise. Each record holds six values and is followed by an int offset from vol that
    // gives the next record's time; lastVol is the current record's time. filter here is
    // loadTicks' fullyContained flag, so true means no start-time test. Records are read while
    // their time is at most time2.
    int sequence=0, index=0;
    BidAskPriceSizeTick quote = new BidAskPriceSizeTick(0,0,0,0,0,0,0);
    quote.setTicker(ticker);
    try 
    {
      BitReader br = reader.buffer!=null ? new BitReader(reader.buffer, reader.bufferOffset, reader.bufferLength) : new BitReader(input);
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

        // When isQuotes is set, the stored int bits are reinterpreted as a float; otherwise the
        // int is converted by value, so 5 becomes 5.0.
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
          // Nothing outside the sessions is delivered; inside them, the start check applies unless
          // the block lies fully within the range.
          write = val==0 && (filter || lastVol >= time1);
        }
        else write = filter || (lastVol>=time1);
        if (write) 
        {
          // A new tick object is created per delivered record, so ticks kept by op are not
          // overwritten.
          quote = new BidAskPriceSizeTick(fAskPrice, askPrice, bidPrice, bidSize, open, askSize, lastVol);
          quote.setTicker(ticker);
          quote.setSequence(sequence);
          op.onTick(quote);
        }
        // When there is no room left for another time offset, the block ends.
        if (!br.hasBits(4)) break;
        lastVol = vol+br.readInt();
        // The sequence compares the next record's time with the last delivered tick's time.
        if (lastVol==quote.getTime()) sequence++;
        else sequence=0;
        lastTick = quote;
      }
    }
    catch (IOException e) { }
    catch (Exception e) { e.printStackTrace(); }
    finally { CommonUtils.closeQuietly(input); }
    return new BlockLoadResult(t1, lastTick, tt);
  }

  /**
   * Delivers the ticks of one hour block to op. Column files go to streamTicks. Old files are
   * skipped when their data span misses [start, end] or the sessions; packed bid/ask blocks (index
   * 1) go to streamPackedTicks, and the rest are decoded here by index, with fully contained
   * blocks skipping the start test. Every loop stops once a tick lies past end. The stream is
   * closed and any prefetched buffer released in finally.
   */
  static BlockLoadResult loadTicks(DataRequest request, LiveTicker ticker, TickOperation op, TradingTimes tradingTimes, long start, long end, MarketTick lastTick, TickFileReader reader) {
    int tickCount = 0;
    long firstTickTime = 0;
    if (reader == null || !reader.pending || reader.input == null) return new BlockLoadResult(firstTickTime, lastTick, tradingTimes);
    DataInputStream input = reader.input;
    try {
      if (reader.typeCode == FILE_MAGIC_3)
        return streamTicks(request, ticker, op, tradingTimes, start, end, lastTick, reader, input);
      // FILE_MAGIC_2 blocks store some fields as floats that other old blocks store as ints.
      boolean oldStyle = reader.typeCode == FILE_MAGIC_2;

      long tmpBlockStart = reader.volume;
      long tmpBlockEnd = reader.sequence;
      // The block's data span lies wholly outside [start, end].
      if (tmpBlockEnd < start || tmpBlockStart > end) {
        CommonUtils.closeQuietly((Closeable) input);
        return new BlockLoadResult(0, lastTick, tradingTimes);
      }

      long lastTickTime = tmpBlockStart;
      // The first tick time is the block's data start, returned so callers can track the earliest
      // data seen.
      firstTickTime = lastTickTime;

      // true when the block is not entirely inside a session, so every tick has to be checked
      boolean substituteNS = false;
      if (tradingTimes != null) {
        if (tradingTimes.checkBounds(lastTickTime) == 1) {
          tradingTimes = tradingTimes.rollover(lastTickTime);
        }
        if (tmpBlockStart < tradingTimes.getSod1() && tmpBlockEnd < tradingTimes.getSod1()) {
          CommonUtils.closeQuietly((Closeable) input);
          return new BlockLoadResult(0, lastTick, tradingTimes);
        }
        if (tradingTimes.hasSession2()) {
          if (tmpBlockStart >= tradingTimes.getEod1() && tmpBlockEnd < tradingTimes.getSod2()) {
            CommonUtils.closeQuietly((Closeable) input);
            return new BlockLoadResult(0, lastTick, tradingTimes);
          }
          substituteNS = !((tmpBlockStart >= tradingTimes.getSod1() && tmpBlockEnd < tradingTimes.getEod1())
                           || (tmpBlockStart >= tradingTimes.getSod2() && tmpBlockEnd < tradingTimes.getEod2()));
        }
        else {
          substituteNS = !(tmpBlockStart >= tradingTimes.getSod1() && tmpBlockEnd < tradingTimes.getEod1());
        }
      }

      // When the block lies inside [start, end], the per-tick start tests are dropped.
      boolean fullyContained = (tmpBlockStart >= start && tmpBlockEnd <= end);

      int repeatCount = 0;
      // bid/ask blocks are read by a separate routine
      if (reader.index == 1) {
        return streamPackedTicks(request, ticker, op, tradingTimes, start, end, lastTick, reader, input, reader.baseTime,
            lastTickTime, firstTickTime, substituteNS, fullyContained, oldStyle);
      }
      if (reader.index == 1 && fullyContained) {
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
        // Index 2 records hold volume, price, open interest and VWAP. The end test before each
        // record stops the walk once the current time passes end.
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
                // lastTick is replaced only by delivered ticks, so the sequence numbers and the
                // returned last tick reflect what op received.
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
            // The next record's time is the block base plus an int offset read after the current
            // record.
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
        // For a partly covered block, records before start are still read to keep the stream
        // aligned, but they are not delivered.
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
        // Plain price ticks hold volume then price; updateSide gets the previously delivered tick.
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
        // Partly covered plain price blocks in the float layout; the else branch below reads ints.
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
      e.printStackTrace();
    }
    finally {
      // Closing and releasing here covers every exit, including the cancellations returned from
      // inside the loops.
      CommonUtils.closeQuietly((Closeable) input);
      releaseBuffer(reader);
    }
    
    return new BlockLoadResult(firstTickTime, lastTick, tradingTimes);
  }

  /**
   * Deletes stored data and forgets cached state. With null, it deletes the data directories of
   * every service type among the current connections, plus the one getServiceDirName gives for
   * null, and clears all caches. With an instrument, it deletes that instrument's directory (the
   * active contract's for a custom continuous one) and removes its keys for bar sizes 0, 1, 5, 30,
   * 120 and 1440 under both flag values.
   */
  static void clearCache(MWInstrument inst) {
    synchronized (lock) {
      lock.clear();
    }
    if (inst == null) {
      List svcTypes = new ArrayList();
      // null is listed so that the directory for no service type is also removed.
      svcTypes.add(null);
      for (Iterator it = AccountService.getConnections().iterator(); it.hasNext();) {
        ServiceConnection sc = (ServiceConnection) it.next();
        DataService svc = sc.getService();
        if (svc != null && !svcTypes.contains(svc.getServiceType()))
          svcTypes.add(svc.getServiceType());
      }
      // Same root resolution and tick_data migration as getDataDir2.
      File dir = new File(Workspace.getWorkingDir(), "historical_data");
      if (!dir.exists()) {
        File oldDir = new File(Workspace.getWorkingDir(), "tick_data");
        if (oldDir.exists()) {
          CommonUtils.LOG.info("HistData::getDataDir() renaming tick_data to historical_data");
          dir = (oldDir.renameTo(dir) ? dir : oldDir);
        }
        else dir.mkdir();
      }
      for (ServiceType svcType : (List<ServiceType>) svcTypes) 
        CommonUtils.deleteRecursively(new File(dir, AccountService.getServiceDirName(svcType)));
      synchronized (barCache2) {
        barCache2.clear();
        barSizeCache.clear();
      }
      clearCaches();
    }
    else {
      // The key is taken before switching to the active contract, so the spread cache is cleared
      // under both keys below.
      String key = inst.getKey();
      if (inst.isCustomContinuous())
        inst = inst.getActiveContract();
      File dataDir = getDataDir2(inst);

      //Delete bar files
      CommonUtils.deleteRecursively(dataDir);
      
      synchronized (barCache2) {
        for (int barSize : new int[] {0, 1, 5, 30, 2 * 60, 24 * 60}) {
          for (boolean backAdj : new boolean[] {true, false}) {
            String ckey = AccountService.getCacheKey(inst, barSize, backAdj);
            barCache2.remove(ckey);
            barSizeCache.remove(ckey);
          }
        }
      }
      synchronized (pendingLoads) { 
        for (int barSize : new int[] {0, 1, 5, 30, 2 * 60, 24 * 60}) {
          pendingLoads.remove(AccountService.getCacheKey(inst, barSize, true));
          pendingLoads.remove(AccountService.getCacheKey(inst, barSize, false));
        }
      }

      synchronized (barCountCache) {
        barCountCache.remove(key);
        barCountCache.remove(inst.getKey());
      }
    }
  } 

  /**
   * Merges bars of one bar size into the stored files; the size must be 1, 5, 30, 120 or 1440
   * minutes. For a custom continuous instrument, the bars are moved to the contract that covers
   * their time and their prices are adjusted. The stored bars of the touched intervals are loaded,
   * combined with the new ones and written back.
   */
  public static void updateBars2(MWInstrument inst, List barData, boolean backAdjust) {
    if (CommonUtils.isEmpty(barData)) return;

    BarData bar1 = (BarData) barData.get(0);
    int resolution = bar1.getBarSize().getIntervalMinutes();
    if (!CommonUtils.contains(resolution, new Object[] {1440, 2*60, 30, 5, 1})) {
      CommonUtils.LOG.warning("HistData::updateBars() invalid bar size: " + resolution);
      return;
    }

    if (inst != null && inst.isCustomContinuous()) {
      DataRequest req = new DataRequest(null, inst, resolution, backAdjust);
      BackAdjustState st = findAdjustment(inst, req, bar1.getStartTime());
      if (st.instrument != null) {
        barData = applyAdjustment(barData, st);
        inst = st.instrument;
        bar1 = (BarData) barData.get(0);
      }
    }

    //Synchronize on the cache key while the files are read, merged and rewritten
    synchronized (getCacheKey(inst, resolution, backAdjust)) {
      // The lock covers reading, merging and writing together, so no other holder of this key can
      // interleave its own read-merge-write.
      long start = getIntervalStart(resolution, bar1.getStartTime());
      long end = getIntervalEnd(resolution, ((BarData) barData.get(barData.size() - 1)).getStartTime());

      List existing = new ArrayList();
      File dataDir = getDataDir2(inst);
      while (start < end) {
        File file = getDataFile(dataDir, inst, resolution, start, backAdjust);
        start = getIntervalEnd(resolution, start);
        if (!file.exists()) continue; // File does not exist
        loadBars(inst, existing, file);
      }
      
      //Merge the two lists
      TreeSet merged = new TreeSet(barData);
      // The TreeSet starts with the new bars, and addAll does not replace an element that compares
      // equal, so for matching bars the new one is kept.
      merged.addAll(existing);

      // The full-day flag of the write is taken from backAdjust.
      writeBars(inst, new ArrayList(merged), resolution, backAdjust);
    }
  }
  
  /**
   * Splits sorted bars into file intervals and writes each group with rth true, which skips
   * writeBars' coverage check and merge, so each group replaces its file; callers therefore merge
   * in the stored bars first. The upper limit is the last bar's end when the stored file had
   * hasAsk or the interval is not over, and the interval end otherwise. The lower limit is the
   * first bar's start when the file had hasBid.
   */
  private static void writeBars(MWInstrument inst, List bars, int barSize, boolean fullDay) {
    File dataDir = getDataDir2(inst);
    
    int idx = 0;
    while (idx < bars.size()) {
      long intVal = getIntervalStart(barSize, ((BarData) bars.get(idx)).getStartTime());
      long intEnd = getIntervalEnd(barSize, intVal);
      List data = new ArrayList();
      while (idx < bars.size() && ((BarData) bars.get(idx)).getStartTime() < intEnd)
        data.add((BarData) bars.get(idx++));
      File f = getDataFile(dataDir, inst, barSize, intVal, fullDay);
      TickFileReader reader = readHeaderFile(f);

      //Use the bar times as limits for pending files and for intervals that are not over yet
      long maxStart = intEnd;
      if ((reader.pending && reader.hasAsk) || maxStart > AccountService.currentTime()) {
        BarData lastBar = (BarData) data.get(data.size() - 1);
        maxStart = lastBar.getEndTime();
      }
      long minStart = intVal;
      if (reader.pending && reader.hasBid) {
        BarData firstBar = (BarData) data.get(0);
        minStart = firstBar.getStartTime();
      }
      
      writeBars(inst, data, dataDir, barSize, minStart, maxStart, true, fullDay);
    }    
  }

  /**
   * Removes bars from the stored files by start time. Each stored bar whose start equals the start
   * of any given bar is dropped, the rest are rewritten, and the files of intervals left empty are
   * deleted.
   */
  public static void deleteBars2(MWInstrument inst, List bars, boolean fullDay)  {
    if (CommonUtils.isEmpty(bars)) return;

    BarData bar1 = (BarData) bars.get(0);
    int barSize = bar1.getBarSize().getIntervalMinutes();
    if (!CommonUtils.contains(barSize, new Object[] {1440, 2*60, 30, 5, 1})) {
      CommonUtils.LOG.warning("HistData::deleteBars() invalid bar size: " + barSize);
      return;
    }

    if (inst != null && inst.isCustomContinuous()) {
      DataRequest req = new DataRequest(null, inst, barSize, fullDay);
      BackAdjustState st = findAdjustment(inst, req, bar1.getStartTime());
      if (st.instrument != null) 
        inst = st.instrument;
    }

    //Synchronize on the cache key while the files are read, merged and rewritten
    synchronized (getCacheKey(inst, barSize, fullDay)) {
      long start = getIntervalStart(barSize, bar1.getStartTime());
      long end = getIntervalEnd(barSize, ((BarData) bars.get(bars.size() - 1)).getStartTime());

      List existing = new ArrayList();
      File dataDir = getDataDir2(inst);
      while (start < end) {
        File file = getDataFile(dataDir, inst, barSize, start, fullDay);
        start = getIntervalEnd(barSize, start);
        if (!file.exists()) continue; // File does not exist
        loadBars(inst, existing, file);
      }
      
      // Only start times are compared; the other fields of the given bars are ignored.
      Set deleteTimes = new HashSet();
      for (Iterator iter = bars.iterator(); iter.hasNext();) {
        BarData bar = (BarData) iter.next();
        deleteTimes.add(bar.getStartTime());
      }
      
      List merged = new ArrayList();
      for (Iterator iter = new TreeSet(existing).iterator(); iter.hasNext();) {
        BarData bar = (BarData) iter.next();
        if (!deleteTimes.contains(bar.getStartTime()))
          merged.add(bar);
      }

      //Write the remaining bars from the merged list
      if (!merged.isEmpty())
        writeBars(inst, merged, barSize, fullDay);
      
      //If no data was left for a particular interval, delete the file.
      long intVal = getIntervalStart(barSize, bar1.getStartTime());
      // Each interval in the affected span with no remaining bar loses its file, and the listing
      // cache is dropped after a successful delete.
      while (intVal < end) {
        long intEnd = getIntervalEnd(barSize, intVal);
        
        boolean found = false;
        for (Iterator iter = merged.iterator(); iter.hasNext();) {
          BarData bar = (BarData) iter.next();
          if (bar.getStartTime() >= intVal && bar.getStartTime() < intEnd) {
            found = true;
            break;
          }
        }
        
        if (!found) {
          File f = getDataFile(dataDir, inst, barSize, intVal, fullDay);
          if (f.exists())
            if (f.delete())
              invalidateFileCache(dataDir, barSize);
        }
        
        intVal = intEnd;
      }
      
      
    }
  }

  /**
   * Reimports local files that changed on disk since their last import, and asks every chart
   * showing that instrument object to reload. The pass is skipped while migrated is set. The keys
   * are copied first because adjustmentCache may change during the pass.
   */
  public static void reloadChangedFiles() {
    if (!CommonUtils.isEmpty(adjustmentCache) && !migrated) {
      migrated = true;
      try {
        // Iterate over a snapshot of the keys
        List keys = new ArrayList(adjustmentCache.keySet());
        for (Iterator iter = keys.iterator(); iter.hasNext(); ) {
          String key = (String) iter.next();
          InstrumentFiles data = (InstrumentFiles) adjustmentCache.get(key);
          MWInstrument inst = MWInstrument.byKey(key);
          if (inst == null) continue;
          
          List files = data.getFiles();
          for (Iterator it = files.iterator(); it.hasNext();) {
            BarFile bf = (BarFile) it.next();
            File f = bf.getFile();
            // A modification time later than the import time recorded for the file's bar size
            // means the file changed.
            if (f != null && f.exists() && f.lastModified() > bf.getLoadedTime(bf.getIntervalMinutes())) {
              try {
                if (loadLocalData2(inst, bf.getIntervalMinutes(), bf)) {
                  List graphs = ChartModel.getAllGraphs();
                  for (Iterator git = graphs.iterator(); git.hasNext();) {
                    ChartModel graph = (ChartModel) git.next();
                    // Charts are matched to the resolved instrument by object identity.
                    if (graph.getChart().getInstrument() != inst) continue;
                    graph.reloadDataAsync();
                  }
                }
              }
              catch (Exception e) {e.printStackTrace();}
            }
          }
        }
      }
      finally {
        migrated = false;
      }
    }
  }

  /**
   * Loads the local data file for the given bar size if it has changed since it was last loaded.
   */
  static void loadLocalData(MWInstrument inst, int barSize) {
    // Imports one local file for barSize if it changed since its last import. A file with exactly
    // this bar size is preferred and, when it is up to date, ends the call. Otherwise the two
    // passes pick a changed file: first one without a bar size whose format is not MS, then one
    // whose size divides barSize. For 30, a 5-minute file qualifies and a 20-minute one does not.
    InstrumentFiles data = getLocalData(inst);
    if (data == null) return;

    BarFile found = null;
    for (Iterator it = data.getFiles().iterator(); it.hasNext();) {
      BarFile bf = (BarFile) it.next();
      if (bf.getIntervalMinutes() != barSize) continue;
      File f = bf.getFile();
      if (f == null || !f.exists()) continue;
      // An up-to-date exact match means nothing needs loading, even if other files changed.
      if (f.lastModified() <= bf.getLoadedTime(barSize)) return; // Already up to date
      found = bf;
      break;
    }
    if (found == null) {
      //First pass: non EldeRio files without a bar size, second pass: files whose bar size divides the requested one
      for (int pass = 0; pass < 2 && found == null; pass++) {
        for (Iterator it = data.getFiles().iterator(); it.hasNext();) {
          BarFile bf = (BarFile) it.next();
          boolean noInterval = bf.getIntervalMinutes() <= 0;
          if ((pass == 0 ? !noInterval || CommonUtils.same(bf.getFormat(), "MS") : noInterval)
              || !noInterval && (bf.getIntervalMinutes() > barSize || barSize % bf.getIntervalMinutes() != 0)) continue;
          File f = bf.getFile();
          if (f != null && f.exists() && f.lastModified() > bf.getLoadedTime(barSize)) {
            found = bf;
            break;
          }
        }
      }
      if (found == null) return;
    }
    loadLocalData2(inst, barSize, found);
  }
  
  /**
   * If no data is found then false is returned. 
   * @param inst
   * @param barSize
   * @param bf 
   * @return
   */
  static boolean loadLocalData2(MWInstrument inst, int barSize, BarFile bf) {
    // Reads the file in its format: MS through BarFactory, and anything else as CSV in the file's
    // time zone or the default one. The import time is recorded before the result is checked. Bars
    // finer than barSize are resampled when barSize is a multiple of their size; coarser or
    // non-multiple data leaves an empty list, which importData2 ignores, yet true is still
    // returned.
    List data = new ArrayList();

    File file = bf.getFile();
    if (CommonUtils.same(bf.getFormat(), "MS")) {
      CommonUtils.LOG.info("HistData::loadLocalData() reading new EldeRio data for: " + inst.getKey() + " file: " + file.getName() + " barSize: " + barSize);
      data = new ArrayList(BarFactory.readEldeRio(file, inst, BarSize.getBarSize(Enums$BarSizeType.LINEAR, bf.getIntervalMinutes()), bf.getStart(), bf.getEnd()));
    }
    else {
      CommonUtils.LOG.info("HistData::loadLocalData() reading new CSV data for: " + inst.getKey() + " file: " + file.getName() + " barSize: " + barSize);
      TimeZone tz = (bf.getTimeZone() == null ? TimeZone.getDefault() : bf.getTimeZone());
      data = new ArrayList(BarFactory.readCsv(file, inst, tz));
    }
    // The file is marked loaded before its data is checked, so an empty or unusable file is not
    // reread until it changes.
    bf.markLoaded(barSize, file.lastModified());
    loaded = true;

    if (CommonUtils.isEmpty(data))
      return false;

    int barSz = ((BarData) data.get(0)).getBarSize().getIntervalMinutes();
    if (barSz > barSize) {
      data = new ArrayList(); //Can't create a bigger bar size from small
    }
    else if (barSz < barSize) {
      if (!CommonUtils.isMultiple(barSize, barSz)) {
        data = new ArrayList(); //Can't create between non-multiple bar sizes
      }
      else {
        // 5-minute data for barSize 30 is resampled, since 30 is a multiple of 5; 20-minute data
        // for 30 would have given an empty list above.
        data = BarFactory.resample(data, barSz, barSize, false, inst, inst.getTradingHours(), AccountService.currentTime());
      }
    }

    //We need to ensure that updates to cache key are serialized across all threads
    //to avoid overwriting bar data.  This is because store data does read/merge/write
    //so if two threads were updating at same time, one would overwrite the other.
    synchronized (getCacheKey(inst, barSize, false)) {
      importData2(inst, data, false, true);
      if (barSize == 1440 && AccountService.needsDailyMigration(inst)) {
        importData2(inst, data, false, false);
      }
    }

    return true;    
  }
  

  /**
   * Writes one hour of ticks: the hour containing onDate, moved to the next hour when onDate is
   * past the hour start and the first tick is later too. Example: with onDate 10:20 and ticks from
   * 10:25 to 11:40, startHr 10:00 moves to 11:00, endHr becomes 12:00, and hour 11:00 is written.
   * forced writes the hour as not complete. Afterwards the tick history limit is lowered to the
   * first tick when the limit is known and later.
   */
  public static void writeTicks2(MWInstrument inst, List ticks, long onDate, boolean forced) {
    if (CommonUtils.isEmpty(ticks)) return;

    long lastTS = ((MarketTick) ticks.get(ticks.size() - 1)).getTime();
    long startHr = CommonUtils.startOfHour(onDate);
    long endHr = CommonUtils.startOfHour(lastTS);
    
    //Determine the hour to write, nothing is written if the range is empty
    if (startHr < onDate && ((MarketTick) ticks.get(0)).getTime() > startHr)
      startHr += 3600000;
    if (endHr <= startHr && lastTS > startHr)
      endHr += 3600000;
    // An empty hour range writes nothing.
    if (startHr >= endHr)
      return;

    synchronized (getCacheKey(inst, 0, false)) {
      File dataDir = getDataDir2(inst);
      writeTicks3(inst, ticks, dataDir, startHr, !forced);
      
      long limit = getDataEnd(null, inst, 0, false);
      // An unknown limit (-1), or a limit not after the first tick, leaves the limit alone.
      if (limit == -1 || limit <= ((MarketTick) ticks.get(0)).getTime()) return; //Only update if it is less than current

      setHistoryLimit2(inst, 0, ((MarketTick) ticks.get(0)).getTime(), false);
    }
  }

  /**
   * Saves live ticks to the hourly tick files.
   * @param feedTime time when the ticks came in
   */
  public static void saveLiveTicks(MWInstrument inst, List incomingTicks, long feedTime) {
    // Stores live ticks into hourly files. Only ticks within ten hours of now and inside trading
    // hours count. At most ten hours are written per call. Every hour except the final one, which
    // holds the newest ticks, is written as complete: with a first tick at 09:10 and a last at
    // 11:40, hours 9 and 10 are complete and hour 11 is not.
    if (CommonUtils.isEmpty(incomingTicks)) return;
    if (!AccountService.supportsTickSave(inst)) return;
    if (!AppConfig.getHistDataSettings().isSaveLiveTS()) return;

    //Keep only ticks within 10 hours of now that are inside the trading hours
    long now = AccountService.currentTime();
    long minTS = now - 10 * 3600000;
    long maxTS = now + 10 * 3600000;
    List ticks = new ArrayList(incomingTicks.size());
    for (Iterator iter = incomingTicks.iterator(); iter.hasNext();) {
      MarketTick tick = (MarketTick) iter.next();
      long ts = tick.getTime();
      if (ts < minTS || ts > maxTS) continue;
      if (!inst.isInsideTradingHours(ts, false)) continue;
      ticks.add(tick);
    }
    if (CommonUtils.isEmpty(ticks))
      return;

    //Only one thread at a time reads and rewrites the tick files
    synchronized (getCacheKey(inst, 0, false)) {
      long first = ((MarketTick)ticks.get(0)).getTime();
      long last = ((MarketTick)ticks.get(ticks.size() - 1)).getTime();
      long firstHr = CommonUtils.startOfHour(first);
      long lastHr = CommonUtils.startOfHour(last);
      if (lastHr < last) lastHr += 3600000;//If we go into next hour period, inc one hour

      int maxIntSz = 10000;
      File dataDir = getDataDir2(inst);
      TickFileReader tfr = readHeaderFile(new File(dataDir, firstHr + ".tick_data"));
      int writes = 0;
      // When the first hour has no stored data, it is written only if the first tick lies within
      // 10 s of the hour start and the feed was already running at that start; otherwise the
      // partial first hour is skipped.
      if (!tfr.pending) {
        //Skip the first hour unless it was fed live from its start
        if (first - firstHr > maxIntSz || feedTime <= 0 || feedTime > firstHr)
          firstHr += 3600000;
        // Nothing is left once the first hour is skipped and only one hour was spanned.
        if (firstHr == lastHr) return;
        for (long hr = firstHr; hr < lastHr; hr += 3600000) {
          if (++writes > 10) break;
          boolean bfwd = false;
          if (hr < lastHr - 3600000) {
            if (hr < lastHr - (2*3600000)) bfwd = true;
            else if (last >= lastHr - 3600000)  bfwd = true;
          }
          writeTicks3(inst, ticks, dataDir, hr, bfwd);
        }
      }
      else {
        // With stored data, the first hour is skipped when the new ticks start more than 10 s
        // after the stored data end. Each hour is written only when the stored data ends more than
        // a second before the last new tick; the first hour's header is used for every hour.
        if (first - tfr.sequence > maxIntSz)
          firstHr += 3600000;
        for (long hr = firstHr; hr < lastHr; hr += 3600000) {
          if (++writes > 10) break;
          if (tfr.sequence < last - 1000) {
            boolean bfwd = false;
            if (hr < lastHr - 3600000) {
              if (hr < lastHr - (2*3600000)) bfwd = true;
              else if (last >= lastHr - 3600000)  bfwd = true;
            }
            writeTicks3(inst, ticks, dataDir, hr, bfwd);
          }
        }
      }
    }
  }
  

  /**
   * Imports bars into the stored files, as importData2 does with storeFile true.
   */
  public static void importBars(MWInstrument inst, List bars, boolean backAdjusted) {
    importData2(inst, bars, backAdjusted, true);
  }

  /**
   * Writes bars of size 1, 5, 30, 120 or 1440 into the files and lowers the history limit when the
   * bars start before it. For local-only instruments an unknown limit is also set to the first
   * bar's start; for other instruments an unknown limit stays unknown.
   */
  public static void importData2(MWInstrument inst, List bars, boolean backAdjusted, boolean storeFile) {
    if (CommonUtils.isEmpty(bars)) return;

    BarData bar1 = (BarData) bars.get(0);
    int resolution = bar1.getBarSize().getIntervalMinutes();
    if (!CommonUtils.contains(resolution, new Object[] {1440, 2*60, 30, 5, 1})) {
      CommonUtils.LOG.warning("HistData::importData() invalid bar size: " + resolution);
      return;
    }

    //Sort the bars if they are not in order
    if (((BarData) bars.get(bars.size() - 1)).getEndTime() < bar1.getStartTime()) {
      // A list whose last bar ends before its first bar starts is treated as out of order and
      // sorted.
      Collections.sort(bars);
      bar1 = (BarData) bars.get(0);
    }
    
    boolean fileBackAdj = storeFile && AccountService.supportsDualStore(inst);
    //Synchronize on the cache key while the files are read, merged and rewritten
    synchronized (getCacheKey(inst, resolution, fileBackAdj)) {
      updateIntervals(inst, bars, resolution, bar1.getStartTime(), ((BarData) bars.get(bars.size() - 1)).getEndTime(), backAdjusted, storeFile);

      long limit = getDataEnd(null, inst, resolution, fileBackAdj);
      if (inst.isLocalDataOnly()) {
        //Only if it is smaller
        if (limit == -1 || limit > bar1.getStartTime())
          setHistoryLimit2(inst, resolution, bar1.getStartTime(), fileBackAdj);
      }
      else {
        //Only if it is more
        if (limit == -1 || limit <= bar1.getStartTime()) return;
        setHistoryLimit2(inst, resolution, bar1.getStartTime(), fileBackAdj);
      }
    }

  }

  
  
  public static long getTickDataEnd(MWInstrument instrument) {
    return getDataEnd(null, instrument, 0, false);
  }
  
  public static long getBarDataEnd(MWInstrument instrument, int barSize, boolean backAdjusted) {
    return getDataEnd(null, instrument, barSize, backAdjusted);
  }
  
  /**
   * Returns the earliest time that stored or fetchable data is expected to reach, or -1 when
   * unknown. Futures that support continuous contracts, have a roll method and ask for bars rather
   * than ticks get a fixed span back from now. Everything else uses the stored history limit.
   */
  public static long getDataEnd(RollContext ctx, MWInstrument instrument, int barSize, boolean backAdjusted) {
    // Negative bar sizes are treated as ticks (0).
    if (barSize < 0) barSize = 0;
    int intervalMinutes = BarFactory.getIntervalMinutes(barSize, instrument, backAdjusted);
    if (intervalMinutes > 0 && !SymbolUtil.isCustomSymbol(instrument) && instrument.isFuture() && instrument.supportsContinuousContracts()) {
      RollSettings set = instrument.getRollSettings(ctx == null ? null : ctx.getRollContextKey());
      RollMethod meth = set == null ? null : set.getRollMethod();
      if (!CommonUtils.contains(meth, new Object[] {null, RollMethod.NONE})) {
        if (instrument.isBarChart())
          return AccountService.currentTime() - 1577880000000L; // 50 years
        else if (intervalMinutes >= 1440)
          return AccountService.currentTime() - 1577880000000L; // 50 years
        else
          return AccountService.currentTime() - 631152000000L; // 20 years
      }
    }
    return getHistoryLimit(instrument, barSize, backAdjusted);
  }

  static final ThreadLocal<byte[]> bufferCache = ThreadLocal.withInitial(() -> new byte[65536]);

  /**
   * Looks up the stored history limit for the resolved bar code. For a tick key of one service,
   * found by a fixed substring, a limit under 14 days old is returned only while the last tick
   * time is inside trading hours, and -1 otherwise. Without a stored limit, the code uses the
   * first stored limit of a larger size among 1, 5, 30 and 120 when connected, or -1; when
   * disconnected it returns the earliest local data time instead.
   */
  private static long getHistoryLimit(MWInstrument instrument, int barSize, boolean regularHours) {
    if (barSize < 0) barSize = 0;

    int barCode = BarFactory.resolveBarCode(barSize, instrument, regularHours);
    String key = AccountService.getBarCacheKey(instrument, barCode, regularHours);
    synchronized (barCache2) {
      Long ts = barCache2.get(key);

      if (ts != null) {
          // A recent FenlaBex tick limit only holds inside trading hours
          if (!(key.indexOf(":0:FENLABEX") > 0 && ts > (AccountService.currentTime() - (86_400_000L * 14L)))) {
             return ts;
          } else
          if (instrument.isInsideTradingHours(getLastTickTime(instrument), true)) {
            return ts;
          } else {
            return -1;
          }
      }

      // Fall back on the limit of a larger bar size
      int[] testValues = { 1, 5, 30, 120, };
      for (int test : testValues) {
        if (test > barCode) {
          ts = barCache2.get(AccountService.getBarCacheKey(instrument, test, regularHours));
          if (ts != null) break;
        }
      }

      DataService conn = AccountService.getConnection(instrument);
      if (conn != null && conn.isConnected2()) {
        if (ts == null) ts = -1L;
        return ts;
      } else {
        return getEarliestTime(instrument, barCode, regularHours);
      }
    }
  }

  /**
   * Stores a history limit unless a retry delay for the key is still running. A limit earlier than
   * the earliest local data is raised to it; for ticks, hourly files starting more than an hour
   * before the new limit are deleted and old archives pruned. A limit later than the earliest
   * local data is refused. -1 is stored as null.
   */
  public static void setHistoryLimit2(MWInstrument instrument, int barSize, long ts, boolean regularHours) {
    if (barSize < 0) barSize = 0;
    int barCode = BarFactory.resolveBarCode(barSize, instrument, regularHours);
    String key = AccountService.getBarCacheKey(instrument, barCode, regularHours);
    synchronized (barCache2) {
      Long t = barSizeCache.get(key);
      if (t != null) {
        // A delay time still in the future blocks the update; an expired one is removed and the
        // update proceeds.
        if (t >= AccountService.currentTime()) return; // Not OK to retry yet
        barSizeCache.remove(key);
      }
    }

    long earliest = BarFileStore.getEarliestTime(instrument, barCode, regularHours);
    if (ts < earliest) {
      CommonUtils.LOG.info("HistData::setHistoryLimit() adjusting limit: " + CommonUtils.formatTime(ts) + " earliest: " + CommonUtils.formatTime(earliest));
      ts = earliest;
      // Delete tick files older than the new limit
      if (barCode == 0) {
        List<File> files = BarFileStore.listDataFilesFor(instrument, barSize, regularHours);
        for (File f : files) {
          long t = CommonUtils.parseTimestamp(f.getName().substring(0, f.getName().indexOf('.')));
          // The files are sorted by start, so the first file within an hour of the limit ends the
          // deletion.
          if (t > ts - 60L * 60L * 1000L) break;
          f.delete();
        }
        pruneTickArchives2(getDataDir2(instrument), ts);
      }
    }

    if (earliest != -1 && ts != -1 && ts > earliest) {
      CommonUtils.LOG.info("HistData::setHistoricalLimit() " + key + " limit is > earliest! " + CommonUtils.formatDate(ts) + " earliest: " + CommonUtils.formatDate(earliest));
      return;
    } else if (ts != -1) {
      CommonUtils.LOG.info("HistData::setHistoricalLimit() " + key + " " + CommonUtils.formatDate(ts));
    }

    synchronized(barCache2) {
      barCache2.put(key, (ts == -1 ? null : ts));
      // Marks the limits as changed so saveHistoricalData writes them.
      cacheEnabled = true;
    }
  }

  /**
   * Deletes tick archives whose every entry is more than an hour older than earliestKeep. Archives
   * whose day could reach past the cutoff are not opened at all, and neither are names that do not
   * parse. An archive that cannot be read is kept and logged.
   */
  private static void pruneTickArchives2(File dir, long earliestKeep) {
    if (dir == null || !dir.isDirectory()) return;
    File[] archives = dir.listFiles((d, n) -> n.endsWith(".tick_data.zip"));
    if (archives == null || archives.length == 0) return;
    long cutoff = earliestKeep - 60L * 60L * 1000L;
    for (File f : archives) {
      long start = TickFileStore.parseHour(f.getName());
      if (start < 0 || start + 86_400_000L > cutoff) continue;
      boolean allStale = true;
      try (ZipFile zf = new ZipFile(f)) {
        Enumeration<? extends ZipEntry> entries = zf.entries();
        while (entries.hasMoreElements()) {
          long t = TickFileStore.parseHour(entries.nextElement().getName());
          if (t >= 0 && t > cutoff) { allStale = false; break; }
        }
      } catch (Exception e) {
        CommonUtils.LOG.warning("HistData::pruneTickArchives() cannot read " + f + ": " + e);
        continue;
      }
      if (allStale && f.delete()) {
        barCache.remove(getFileKey(dir, 0));
        CommonUtils.LOG.info("HistData::pruneTickArchives() removed " + f.getName());
      }
    }
  }

  /**
   * Returns the earliest start of local data for a bar size, cached in pendingLoads, or -1 when
   * there is none. Ticks are looked up in the archives. Bars are found by reading headers in start
   * order until one reports data, whose first bar start (volume) is taken.
   */
  private static long getEarliestTime(MWInstrument instrument, int barSize, boolean regularHours) {
    barSize = BarFactory.resolveBarCode(barSize, instrument, regularHours);
    String key = AccountService.getBarCacheKey(instrument, barSize, regularHours);
    synchronized (pendingLoads) {
      Long rt = pendingLoads.get(key);
      if (rt != null) return rt;
    }
    if (barSize == 0) return findEarliestFromArchives(instrument, key);
    List<File> files = getDataFiles2(getDataDir2(instrument), instrument, barSize, regularHours);
    if (CommonUtils.isEmpty(files)) return -1;
    for (File f : files) {
      TickFileReader reader = readHeaderFile(f);
      if (reader.pending && reader.volume != -1 && reader.volume != -1) {
        synchronized (pendingLoads) { pendingLoads.put(key, reader.volume); }
        return reader.volume;
      }
    }
    return -1;
  }

  /**
   * Walks the stored hours in the order listAllHours gives them and returns the data start of the
   * first hour with data; each header stream is closed right after it is read.
   */
  private static long findEarliestFromArchives(MWInstrument instrument, String key) {
    try (TickFileStore store = new TickFileStore(getDataDir2(instrument))) {
      for (long hour : store.listAllHours()) {
        TickFileReader reader = loadHeaderFromSource(store, hour);
        CommonUtils.closeQuietly((Closeable) reader.input);
        if (reader.pending && reader.volume != -1) {
          synchronized (pendingLoads) { pendingLoads.put(key, reader.volume); }
          return reader.volume;
        }
      }
    }
    return -1;
  }

  // Records ts as the earliest time unless an earlier one is already known
  private static void updateEarliestTime(MWInstrument instrument, int barSize, long ts, boolean regularHours) {
    long earliest = getEarliestTime(instrument, barSize, regularHours);
    if (earliest == -1 || earliest >= ts) {
      String key = AccountService.getBarCacheKey(instrument, barSize, regularHours);
      synchronized (pendingLoads) {
        pendingLoads.put(key, ts);
      }
    }
  }

  private static InstrumentFiles getLocalData(MWInstrument instrument) {
    return adjustmentCache.get(instrument.getKey());
  }

  /**
   * Registers a local import file for an instrument. The first file of an instrument also creates
   * its entry and registers instrumentListener. loaded makes the next saveHistoricalData write
   * local_data.json.
   */
  public static void addLocalBarListener(MWInstrument instr, BarFile file) {
    if (instr == null || file == null) return;
    InstrumentFiles data = adjustmentCache.get(instr.getKey());
    if (data == null) {
      data = new InstrumentFiles();
      adjustmentCache.put(instr.getKey(), data);
      instr.addListener(instrumentListener);
    }
    data.addBarFile(file);
    loaded = true;
  }

  // Blocks limit updates for this bar size for the next two minutes
  public static void delayLimitRetry(MWInstrument instrument, int barSize, boolean regularHours) {
    // The bar size is resolved as in the other limit methods, so the key matches the one
    // setHistoryLimit2 checks.
    if (barSize < 0) barSize = 0;
    barSize = BarFactory.resolveBarCode(barSize, instrument, regularHours);
    synchronized (barCache2) {
      barSizeCache.put(AccountService.getBarCacheKey(instrument, barSize, regularHours), AccountService.currentTime() + (60L * 2L * 1000L));
    }
  }

  /**
   * Restores persisted state. History limits from historical_data/historical_limits.json replace
   * barCache2, and local import files from local_data.json in the config directory replace
   * adjustmentCache, with instrumentListener re-registered on each known instrument. Both change
   * flags are reset after a successful read. A parse error prints the text and leaves the state as
   * far as it got.
   */
  public static void loadHistoryLimits() {
    File dir = new File(Workspace.getWorkingDir(), "historical_data");
    if (!dir.exists()) dir.mkdirs();
    File f = new File(dir, "historical_limits.json");
    if (f.exists()) {
      String s = CommonUtils.readFile(f);
      if (!CommonUtils.isBlank(s)) {
        try {
          JSONArray arr = new JSONArray(s);
          synchronized(barCache2) {
            barCache2.clear();
            for (JSONObject obj : arr.asObjList()) {
              String key = obj.str("key");
              long limit = obj.getLong("ts");
              // A zero limit is logged but still stored.
              if (limit == 0) {
                CommonUtils.LOG.warning("readHistoryLimits() limit is 0! " + key);
              }
              barCache2.put(key, limit);
            }
          }
          cacheEnabled = false;
        } catch (Exception e) {
          e.printStackTrace();
          System.err.println(s);
        }
      }
    }

    f = new File(AccountService.getSettings().getConfigDir(), "local_data.json");
    if (f.exists()) {
      String s = CommonUtils.readFile(f);
      if (!CommonUtils.isBlank(s)) {
        try {
          JSONArray arr = new JSONArray(s);
          adjustmentCache.clear();
          for (JSONObject obj : arr.asObjList()) {
            String key = MWInstrument.convertKey(obj.str("key"));
            JSONObject data = obj.obj("data");
            if (data == null) continue;
            adjustmentCache.put(key, new InstrumentFiles(data));
            MWInstrument instr = MWInstrument.resolveFromKey(key);
            if (instr != null) instr.addListener(instrumentListener);
          }
          loaded = false;
        } catch (Exception e) {
          e.printStackTrace();
          System.err.println(s);
        }
      }
    }
  }

  /**
   * Persists state that changed: the history limits when cacheEnabled is set, and the local import
   * files when loaded is set. Only limits older than 28 days are written; null entries and recent
   * limits are left out.
   */
  public static void saveHistoricalData() {
    JsonUtils json = new JsonEncoder();
    if (cacheEnabled) {
      File dir = new File(Workspace.getWorkingDir(), "historical_data");
      if (!dir.exists()) dir.mkdirs();
      List<String> pairs = new ArrayList();
      synchronized(barCache2) {
        for (String s : barCache2.keySet()) {
          Long ts = barCache2.get(s);
          if (ts == null || ts > AccountService.currentTime() - (86_400_000L * 28)) continue;
          pairs.add(json.createObject(json.stringField("key", s), json.longField("ts", ts)));
        }
      }
      CommonUtils.writeFile(new File(dir, "historical_limits.json"), json.createArray(pairs));
    }
    if (loaded) {
      List<String> pairs = new ArrayList();
      synchronized(adjustmentCache) {
        for (String s : adjustmentCache.keySet()) {
          pairs.add(json.createObject(json.stringField("key", s), json.objectField("data", (JsonUtils) adjustmentCache.get(s))));
        }
      }

      CommonUtils.writeFile(new File(AccountService.getSettings().getConfigDir(), "local_data.json"), json.createArray(pairs));
      loaded = false;
    }
  }

  /**
   * Returns the average high-low range of the newest 100 bars in ticks, for instruments with
   * historical bid/ask data. Bar sizes are tried from daily down to 1 minute, and the first size
   * with 100 stored bars wins; an average range of 0.5 with a min tick of 0.25 gives 2. The result
   * is cached per instrument, but a 0 from too little data is returned without caching.
   */
  public static int computeSpreadTicks(MWInstrument instr) {
    if (instr == null || !instr.hasHistoricalBidAskData()) return 0;
    synchronized (barCountCache) {
      Integer i = barCountCache.get(instr.getKey());
      if (i != null) return i.intValue();
      File dir = BarFileStore.getDataDir2(instr);
      int[] barSizes = { 1440, 120, 30, 5, 1 };
      int num = 0;
      for (int barSize : barSizes) {
        List<File> files = getDataFiles2(dir, instr, barSize, true);
        if (CommonUtils.isEmpty(files)) continue;
        // Files are read newest first and each file's bars are put in front, so the list stays in
        // time order and reading stops once 100 bars are on hand.
        Collections.reverse(files);

        List<Bars.BarData> bars = new ArrayList();
        for (File f : files) {
          List<Bars.BarData> list = new ArrayList();
          BarFileStore.loadBars(instr, list, f);
          bars.addAll(0, list);
          if (bars.size() >= 100) break;
        }
        if (bars.size() >= 100) {
          float total = 0f;
          int count = 0;
          // The loop covers indexes size-1 down to size-100, exactly the newest 100 bars.
          for (int i2 = bars.size() - 1; i2 > bars.size() - 101; i2--) {
            Bars.BarData bar = bars.get(i2);
            total += bar.getHigh() - bar.getLow();
            count++;
          }

          num = (int)(total / count / instr.getMinTick());
          barCountCache.put(instr.getKey(), num);
          return num;
        }
      }
      return num;
    }
  }

  /**
   * Loads barCount bars ending at end, going further back while too few come in. An end at or
   * before the history limit gives an empty result. After the first range, each retry starts at
   * least two days earlier, never before the limit, and merges the older bars in front. It stops
   * after 10 retries, on cancellation, when the service reports a complete answer, or when the end
   * has not moved after more than 4 tries.
   */
  public static BarHistoryResult getBarsByCount2(DataRequest request, long end, int barCount) {
    MWInstrument instr = request.getInstrument();
    int barSize = request.getBarSize();
    boolean regularHours = request.isRegularHours();
    RollEngine.RollContext ctx = request.getRollContext();
    final long historicalEnd = getDataEnd(ctx, instr, barSize, regularHours);
    if (end <= historicalEnd) return new BarHistoryResult(new ArrayList(), true);
    DataService conn = AccountService.getConnection(instr);
    boolean localOnly = conn == null || !conn.isConnected2();
CommonUtils.LOG.info("HistData::getBarsByCount() " + instr.getKey() + " end: " + CommonUtils.formatDate(end) + " bars: " + barCount + " barSize: " + barSize + " rth: " + regularHours);
    // An end within one bar of now is moved to now.
    if (AccountService.currentTime() - end < 60_000L * barSize) {
      end = AccountService.currentTime();
    }
    long start = BarFactory.alignedStart(instr, end, barCount, barSize, regularHours);
    BarHistoryResult res = getBarsByRange(request, start, end);
    if (!request.isCancelled() && !res.isComplete()) {
      List<Bars.BarData> bars = res.getBars();
      if (bars.size() < barCount) {
        int attempts = 0;
        long offStart = BarFactory.alignedStart(instr, start, barCount - bars.size(), barSize, regularHours);
        if (start - offStart < (86_400_000 * 2L)) {
          offStart = start - (86_400_000L * 2L);
        }
        // If offStart goes before the historical start then adjust it to that start
        if (offStart < getDataEnd(ctx, instr, barSize, regularHours)) {
          offStart = getDataEnd(ctx, instr, barSize, regularHours);
        }
        // There is no room left between the limit and the start.
        if (offStart >= start) return new BarHistoryResult(bars, true);
        long prevEnd = -1L;
        while (offStart >= getDataEnd(ctx, instr, barSize, regularHours) && bars.size() < barCount) {
          end = CommonUtils.isEmpty(bars) ? end : bars.get(0).getStartTime();
          if (end == prevEnd && attempts > 4) {
            CommonUtils.LOG.warning("HistData::getBarsByCount() end time has not changed! " + instr.getKey() + " bs: " + barSize + " rth: " + regularHours + " historical limit: " + historicalLimitText(instr, barSize, regularHours));
            return new BarHistoryResult(bars);
          }
          BarHistoryResult res2 = getBarsByRange(request, offStart, end);
          if (!CommonUtils.isEmpty(res2.getBars())) {
            bars = BarFactory.mergeBars(res2.getBars(), bars);
          } else if (localOnly && !instr.isLocalDataOnly()) {
            break;
          }
          if (request.isCancelled()) return new BarHistoryResult(bars);
          if (res2.isComplete()) return new BarHistoryResult(bars, res2.isTruncated(), res2.getNextEnd());
          if (++attempts > 10) break;
          long nextStart = BarFactory.alignedStart(instr, offStart, barCount - bars.size(), barSize, regularHours);
          if (offStart - nextStart < (86_400_000 * 2L)) {
            nextStart = offStart - (86_400_000L * 2L);
          }
          if (nextStart < getDataEnd(ctx, instr, barSize, regularHours)) {
            nextStart = getDataEnd(ctx, instr, barSize, regularHours);
          }
          if (nextStart >= offStart) return new BarHistoryResult(bars, true);
          offStart = nextStart;
          prevEnd = end;
        }
      }
      // The flag is true when fewer bars than requested were found.
      return new BarHistoryResult(bars, bars.size() < barCount);
    }
    return res;
  }

  private static String historicalLimitText(MWInstrument instr, int barSize, boolean regularHours) {
    long t = getDataEnd(null, instr, barSize, regularHours);
    if (t == -1) return "";
    return CommonUtils.formatDate(t);
  }

  /**
   * Roll adjustment applies only with a roll method other than NONE. It then applies to custom
   * continuous instruments, or to active contracts that are futures supporting continuous
   * contracts without being continuous futures themselves.
   */
  private static boolean supportsRollMethod(DataRequest request) {
    RollMethod method = request.getRollMethod();
    if (method == null || method == RollMethod.NONE) return false;
    MWInstrument instr = request.getInstrument();
    if (instr.isCustomContinuous()) return true;
    MWInstrument contract = instr.getActiveContract();
    if (SymbolUtil.isContinuousFuture(contract)) return false;
    if (!contract.isFuture()) return false;
    return contract.supportsContinuousContracts();
  }

  /**
   * Collects the streamed bars into a list; a non-null error pair becomes the error title and text
   * of the result.
   */
  public static BarHistoryResult getBarsByRange(DataRequest request, long start, long end) {
    final List<Bars.BarData> list = new ArrayList(1000);
    SymbolPair errorResult =
        streamBars(request, start, end, (BarOperation) bar -> list.add((Bars.BarData) bar));

    return errorResult == null ?
      new BarHistoryResult(list) :
      new BarHistoryResult(list, errorResult.symbol, errorResult.exchange);
  }

  private static SymbolPair createErrorResult(String symbol, String exchange) {
    return new SymbolPair(symbol, exchange);
  }

  // Converts the supplied exception to an error result
  private static SymbolPair toErrorResult(Exception ex) {
    // Known MWException ids map to localized title and message pairs, some keeping the exception
    // text as the detail. Other MWExceptions use their own id and text, and any other exception is
    // printed and reported as unexpected.
    if (ex instanceof MWException e) {
      if (e.isError(ErrorMessages.E_IB_PACING_VIOLATION)) {
        return createErrorResult(Messages.get("TITLE_PACING_VIOLATION"), Messages.get("MSG_PACING_VIOLATION"));
      } else if (e.isError(ErrorMessages.E_IB_NO_MARKET_DATA_PERMISSION)) {
        return createErrorResult(Messages.get("TITLE_PERMISSION_DENIED"), Messages.get("MSG_PERMISSION_DENIED"));
      } else if (e.isError(ErrorMessages.E_PRICE_HISTORY_NOT_SUPPORTED)) {
        return createErrorResult(Messages.get("TITLE_NOT_SUPPORTED"), ex.getMessage());
      } else if (e.isError(ErrorMessages.E_NO_DATA)) {
        return createErrorResult(Messages.get("TITLE_NO_DATA"), ex.getMessage());
      } else if (e.isError(ErrorMessages.E_INVALID_SYMBOL)) {
        return createErrorResult(Messages.get("TITLE_INVALID_SYMBOL"), ex.getMessage());
      } else if (e.isError(ErrorMessages.E_SYMBOL_NOT_AUTHORIZED)) {
        return createErrorResult(Messages.get("TITLE_SYMBOL_NOT_AUTHORIZED"), ex.getMessage());
      } else {
        return createErrorResult(e.getErrorId(), e.getMessage());
      }
    }
    ex.printStackTrace();
    return createErrorResult(Messages.get("TITLE_UNEXPECTED_ERROR"), ex.getMessage());
  }

  static final short VERSION_1 = 1;
  static final short CURRENT_VERSION = 9;
  
  /**
   * Loads bars for [from, to) as one series. Without roll adjustment, or when the roll list is
   * empty or its first entry is before from, the plain loader is used. When the requested interval
   * is over an hour and differs from the adjusted one, bars are loaded at the adjusted interval,
   * rebuilt at the requested interval and delivered by start time. Otherwise loadContinuous
   * streams them directly.
   */
  private static BarLoadResult streamBars(final DataRequest req, final long from, final long to, final BarOperation listener) {
    final MWInstrument instrument = req.getResolvedInstrument();
    if (!supportsRollMethod(req)) return loadBars(req, from, to, req.isExtendedHours(), listener);

    List<RollDate> rolls = null;
    try {
      rolls = ContractSeriesUtil.loadContractSeries(instrument, req, from);
    }
    catch (Exception e) {
      return toErrorResult(e);
    }

    // Fall back to plain loading when there are no rolls or they start before the requested range
    if (CommonUtils.isEmpty((Collection) rolls) || rolls.get(0).getDate() < from) return loadBars(req, from, to, req.isExtendedHours(), listener);

    final int interval = req.getInterval(), adjInterval = req.getAdjustedInterval();
    // If data needs to be interpolated one level (5 min from 1 min), then process it one level deeper
    if (interval != adjInterval && interval > 60) {
      final List<BarData> bars1 = new ArrayList<>(1000);
      BarLoadResult statusResult = loadContinuous(rolls, new DataRequest(req, adjInterval, req.isExtendedHours()), from, to, bar -> bars1.add((BarData) bar));
      MWInstrument baseInst = instrument.isCustomContinuous() ? instrument.getActiveContract() : instrument;
      RollContext context = req.getData();
      // The rebuilt bars are computed as of the roll context's time, or the server time when there
      // is no context.
      long rollTime = context == null ? AccountService.getServerTime() : context.getRollTime();
      List<BarData> bars2 = BarFactory.createBars(bars1, adjInterval, interval, req.isExtendedHours(), baseInst, req.getTradingHours(), rollTime);
      for (BarData bar : bars2) {
        if (bar.getStartTime() >= from && bar.getStartTime() < to) listener.onBar(bar);
      }
      return statusResult;
    }
    
    return loadContinuous(rolls, req, from, to, listener);
  }

  /**
   * Two contracts count as one series when they are equal or when their expiry days are less than
   * 14 days apart; null never matches.
   */
  private static boolean isSameSeries(MWInstrument i1, MWInstrument i2) {
    if (i1 == null || i2 == null) return false;
    if (i1 == i2 || i1.equals(i2)) return true;
    // Expiries within two weeks of each other
    return Math.abs(i1.getExpiryEOD() - i2.getExpiryEOD()) < 1209600000L;
  }

  /** Load and merge all the dated contract data */
  private static BarLoadResult loadContinuous(List<RollDate> rolls, final DataRequest req, final long from, final long to, final BarOperation listener) {
    // Walks the roll list from its last entry to its first, loading each segment between rolls
    // from the contract then in force with its price offset or ratio, and finally the remainder
    // from the active contract unadjusted. computedCIndex is how far the active contract sits past
    // the earliest contract whose roll is still ahead. With contracts [A, B, C, D], that contract
    // B and active D, it is 2, so each roll's contract is advanced two steps.
    final MWInstrument instrument = req.getResolvedInstrument();
    final MWInstrument active = instrument.isCustomContinuous() ? instrument.getActiveContract() : instrument;
    final ServiceType st = active.getSourceType();
    int computedCIndex = 0;
    List<MWInstrument> allContracts = SymbolUtil.getMatchingInstruments(instrument, st);
    if (!CommonUtils.isEmpty((Collection) allContracts)) {
      MWInstrument firstContract = active;
      for (RollDate r : rolls) {
        if (r.getDate() > AccountService.getServerTime()) {
          if (firstContract == null || firstContract.getExpiryTime() > r.getInstrument().getExpiryTime()) {
            if(!isSameSeries(firstContract, r.getInstrument())) firstContract = r.getInstrument();
          }
        }
      }
      
      if (!CommonUtils.areEqual((Object) firstContract.getSymbol(), (Object) active.getSymbol()) && !isSameSeries(firstContract, active)) {
        List<MWInstrument> c2 = new ArrayList<>(allContracts);
        for (MWInstrument c : allContracts) {
          if (CommonUtils.areEqual((Object) c.getSymbol(), (Object) firstContract.getSymbol())) break;
          c2.remove(c);
        }
        for (MWInstrument c : c2) {
          if (CommonUtils.areEqual((Object) c.getSymbol(), (Object) active.getSymbol())) break; 
          computedCIndex++;
        }
      }
    }
    BarLoadResult lastStatusResult = null;
    MWInstrument currentContract = active, inst = null;
    long currTime = from;
    final BackAdjustBarOperation adj = new BackAdjustBarOperation();
    adj.next = listener;
    BackAdjustMethod method = req.getAdjustMethod2();
    if (method == null) method = (BackAdjustMethod) AppConfig.getHistDataSettings().get("adjustMethod");
    adj.method = method;
    String thID = null; 
    if (req.getTradingHours() != null) thID = req.getTradingHours().getName();
    // With CUM_DIFF, cumDiff[i] sums getDiff over entries 0..i; diffs 1.0, 0.5 and 0.25 give 1.0,
    // 1.5 and 1.75.
    boolean useCumDiff = method == BackAdjustMethod.CUM_DIFF;
    float[] cumDiff = null;
    if (useCumDiff) {
      cumDiff = new float[rolls.size()];
      float diff = 0;
      for (int i=0; i < rolls.size(); i++) {
        diff += rolls.get(i).getDiff();
        cumDiff[i] = diff;
      }
    }
    for (int i = rolls.size()-1; i >= 0; i--) {
      // Only rolls after currTime start a segment. currTime only moves forward, to the end of the
      // last delivered bar or to the roll date.
      if (rolls.get(i).getDate() > currTime) {
        final RollDate r = rolls.get(i);
        if (req.isCancelled()) {
          return lastStatusResult;
        }
        inst = r.getInstrument();
        // If more than 1 contract past the last contract in our group, then go to the next contract at each step and see if we get useable data
        for (int idx = 0; idx < computedCIndex; idx++) {
          // getNextContract2 moves one contract forward; when none exists, the roll's own contract
          // is used. A contract from another source type that has not expired is swapped for a
          // listed contract expiring within 14 days of it.
          inst = SymbolUtil.getNextContract2(inst, true);
          if (inst == null) {
            System.err.println("HistData::_getContinuousData() not able to get next contract: " + r.getInstrument());
            inst = r.getInstrument();
            break;
          } else if (inst.getSourceType() != st && !inst.isExpiredStrict()) {
            for (MWInstrument c : allContracts) {
              if (Math.abs(c.getExpiryTime() - inst.getExpiryTime()) <= 1209600000L) {
                inst = c;
                break;
              }
            }
          }
        }
        if (thID != null) inst.setTradingHoursID(thID);
        adj.difference = useCumDiff ? cumDiff[i] : r.getDiff();
        adj.ratio = r.getRatio();
        // A segment ends at the roll date or at to, whichever comes first; the active series
        // itself runs to to with no adjustment.
        long rollToDate = r.getDate() < to ? r.getDate() : to;
        if (isSameSeries(inst, currentContract)) {
          rollToDate = to;
          adj.difference = adj.ratio = 0;
          inst = currentContract;
        }
        // The extra flag passed is true for contracts other than the current one when
        // AccountService does not allow continuous data for the instrument.
        DataRequest dreq = new DataRequest(req.getData(), inst, req.getInterval(), req.isExtendedHours(), inst != currentContract && !AccountService.isContinuousAllowed(instrument), true);
        dreq.setTradingHours(req.getTradingHours());
        dreq.setParent(req);
        BarLoadResult status = loadBars(dreq, currTime, rollToDate, req.isExtendedHours(), adj);
        if (status != null) lastStatusResult = status;
        if (adj.currentBar != null) {
          if (adj.currentBar.getEndTime() < r.getDate()) currTime = adj.currentBar.getEndTime(); // Save the time to avoid duplicating or losing a bar
          else currTime = r.getDate();
        }
        else currTime = r.getDate();
        // Stops once the range is covered, or when to lies more than five days before the roll
        // date.
        if (currTime >= to || to < r.getDate() - 432000000L) return lastStatusResult;
      }
    }
  
    // If the last segment already used the active contract, everything has been delivered.
    if (inst == currentContract) {
      return lastStatusResult;
    }
    
    DataRequest dreq = new DataRequest(req.getData(), currentContract, req.getInterval(), req.isExtendedHours(), false, true);
    dreq.setTradingHours(req.getTradingHours());
    dreq.setParent(req);
    BarLoadResult status = loadBars(dreq, currTime, to, req.isExtendedHours(), listener);
    if (status != null) lastStatusResult = status;
    
    return lastStatusResult;
  }

  /**
   * Picks the dated contract that a custom continuous instrument stands for: the first matching
   * contract, or the second when the first has expired or passed its roll time, then its contract
   * number further on, clamped to the last contract. With [A, B, C], A expired and number 1, C is
   * chosen. Other instruments are returned as they are, and no matching contracts gives null.
   */
  public static MWInstrument resolveContract2(final MWInstrument instrument) {
    if (instrument != null && instrument.isCustomContinuous()) {
      List<MWInstrument> contracts = SymbolUtil.getMatchingInstruments(instrument, instrument.getSourceType());
      if (CommonUtils.isEmpty((Collection) contracts)) return null;
      
      int idx = 0;
      if (contracts.size() > 1) {
        RollSettings rs = instrument.getRollSettings(null);
        MWInstrument base = contracts.get(0);
        RollInfo ri = ContractSeriesUtil.getRollInfo(base, rs);
        if (base.isExpiredStrict() || (ri != null && AccountService.getServerTime() >= ri.rollTime)) base = contracts.get(1);
        idx = (int) contracts.indexOf(base) + instrument.getContractNumber();
        if (idx >= contracts.size()) {
          CommonUtils.logger.warning("HistData::resolveContract() contract index beyond available contracts: " + idx + " " + contracts.size());
          idx = contracts.size() - 1;
        }
      }
      return MWInstrument.createAndRegister(contracts.get(idx));
    }
    else return instrument;
  }
  
  /**
   * Finds the contract and adjustment for bars at time on a custom continuous instrument: the roll
   * with the earliest date after time, its contract advanced as in loadContinuous, and that roll's
   * offset or ratio. If that contract belongs to the active series, or anything fails, the result
   * names the active contract without a method, so applyAdjustment leaves the prices alone.
   */
  private static BackAdjustState findAdjustment(MWInstrument instrument, DataRequest req, long time) {
    BackAdjustState out = new BackAdjustState();
    MWInstrument active = instrument.isCustomContinuous() ? instrument.getActiveContract() : instrument;
    out.instrument = active;
    if (active == null || !instrument.isCustomContinuous()) {
      return out;
    }
    
    List<RollDate> rolls = null;
    try {
      rolls = ContractSeriesUtil.loadContractSeries(instrument, req, time);
    }
    catch (Exception e) { 
      return out;
    }
    if (CommonUtils.isEmpty((Collection) rolls)) return out;
    final ServiceType st = active.getSourceType();
    int computedCIndex = 0;
    List<MWInstrument> allContracts = SymbolUtil.getMatchingInstruments(instrument, st);
    if (!CommonUtils.isEmpty((Collection) allContracts)) {
      MWInstrument firstContract = active;
      for (RollDate r : rolls) {
        if (r.getDate() > AccountService.getServerTime()) {
          if (firstContract == null || firstContract.getExpiryTime() > r.getInstrument().getExpiryTime()) {
            if(!isSameSeries(firstContract, r.getInstrument())) firstContract = r.getInstrument();
          }
        }
      }
      
      if (!CommonUtils.areEqual((Object) firstContract.getSymbol(), (Object) active.getSymbol()) && !isSameSeries(firstContract, active)) {
        List<MWInstrument> c2 = new ArrayList<>(allContracts);
        for (MWInstrument c : allContracts) {
          if (CommonUtils.areEqual((Object) c.getSymbol(), (Object) firstContract.getSymbol())) break;
          c2.remove(c);
        }
        for (MWInstrument c : c2) {
          if (CommonUtils.areEqual((Object) c.getSymbol(), (Object) active.getSymbol())) break; 
          computedCIndex++;
        }
      }
    }
    MWInstrument currentContract = active, inst;
    BackAdjustMethod method = req.getAdjustMethod2();
    if (method == null) method = (BackAdjustMethod) AppConfig.getHistDataSettings().get("adjustMethod");
    boolean useCumDiff = method == BackAdjustMethod.CUM_DIFF;
    float[] cumDiff = null;
    if (useCumDiff) {
      cumDiff = new float[rolls.size()];
      float diff = 0;
      for (int i=0; i < rolls.size(); i++) {
        diff += rolls.get(i).getDiff();
        cumDiff[i] = diff;
      }
    }
    int located = -1;
    for (int i = 0; i < rolls.size(); i++) {
      long d = rolls.get(i).getDate();
      // Keeps the smallest roll date after time, whatever the list order.
      if (d > time && (located < 0 || d < rolls.get(located).getDate())) located = i;
    }
    
    if (located < 0) return out;
    
    final RollDate r = rolls.get(located);
    inst = r.getInstrument();
    for (int idx = 0; idx < computedCIndex; idx++) {
      MWInstrument inst2 = SymbolUtil.getNextContract2(inst, true);
      if (inst2 == null) {
        inst = r.getInstrument();
        break;
      }
      inst = inst2;
      if (inst.getSourceType() != st && !inst.isExpiredStrict()) {
        for (MWInstrument c : allContracts) {
          if (Math.abs(c.getExpiryTime() - inst.getExpiryTime()) <= 1209600000L) {
            inst = c;
            break;
          }
        }
      }
    }

    if (isSameSeries(inst, currentContract)) return out;
    
    out.instrument = inst;
    out.method = method;
    // CUM_DIFF uses the running sum up to the located roll; the other methods use that roll's own
    // difference.
    out.difference = useCumDiff ? (cumDiff == null ? 0 : cumDiff[located]) : r.getDiff();
    out.ratio = r.getRatio();
    return out;
  }

  /**
   * DIFFERENCE and CUM_DIFF subtract the difference from open, high, low and close, so an open of
   * 100 with difference 2.5 becomes 97.5; RATIO divides by the ratio. A zero difference or ratio
   * keeps the bar as it is, which also avoids dividing by zero.
   */
  private static List<BarData> applyAdjustment(List<BarData> srcList, BackAdjustState state) {
    if (state.method == null || state.method == BackAdjustMethod.NONE) return srcList;
    List<BarData> out = new ArrayList<>(srcList.size());
    for (BarData bar : srcList) {
      switch (state.method) {
        case CUM_DIFF: 
        case DIFFERENCE: out.add(state.difference == 0 ? bar : bar.withOhlc(bar.getOpen() - state.difference, bar.getHigh() - state.difference, bar.getLow() - state.difference, bar.getClose() - state.difference));
          break;
        case RATIO: out.add(state.ratio == 0 ? bar : bar.withOhlc(bar.getOpen()/state.ratio, bar.getHigh()/state.ratio, bar.getLow()/state.ratio, bar.getClose()/state.ratio));
          break;
        default: out.add(bar);
      }
    }
    return out;
  }

  /**
   * Resolves the contract on AccountService's executor; an exception is printed, and the future
   * completes with null.
   */
  public static CompletableFuture<MWInstrument> resolveContractAsync(MWInstrument instrument) {
   return CompletableFuture.supplyAsync(() -> {
      try { return resolveContract2(instrument); }
      catch (Exception e) { e.printStackTrace(); }
      return null;
    }, AccountService.getExecutor());
  }
  
  
  /**
   * True when the instrument directory has any entry at all. getDataDir2 creates the directory, so
   * an instrument never seen before yields an empty directory and false.
   */
  public static boolean hasCachedFiles(MWInstrument instrument) {
    File dir = getDataDir2(instrument);
    if (dir == null || !dir.exists()) return false;
    
    File[] list = dir.listFiles();
    if (list == null || list.length == 0) return false;
    
    if (list.length > 10000) System.err.println("Too many files: " + list.length + " " + dir.getAbsolutePath());
    return true;
  }

  /**
   * Collects the bars of the requested range into a single result.
   */
  static BarHistoryResult loadBars(final DataRequest req, final long from, final long to, boolean isRth) {
    // Collects the bars of the range; a non-null load result also passes its bars and complete
    // fields to the returned object.
    final List<BarData> bars = new ArrayList<>(1000);
    BarLoadResult result = loadBars(req, from, to, isRth, b -> bars.add((BarData) b));
    return result == null ? new BarHistoryResult(bars) : new BarHistoryResult(bars, result.bars, result.complete);
  }

  static int FILE_MAGIC = 847362966;

  /**
   * Returns close prices for a series over [start, end], with start raised to the history limit.
   * Roll-adjusted series take their closes from getBarsByRange. Other series read the local files
   * of the file bar size, fetching once when none exist and once more when the data starts after
   * start or ends more than five bars before end. The points are then limited to trading hours or
   * cut at end, and realigned when the series interval differs from the file bar size.
   */
  public static ClosingDataResult getClosingData2(InstrumentSeries series, long start, long end)
  {
    MWInstrument inst = series.getResolvedInstrument();
    int bs = series.getInterval();
    if(bs <= 0) bs = 1;
    boolean rth = series.isRthOnly();
    CommonUtils.log.info("HistData::getClosingData() "+inst.getKey()+" bs: "+bs+" minStart: "+CommonUtils.formatTime(start)+" end: "+CommonUtils.formatTime(end)+" rth: "+rth);
    long minTime = getDataEnd(series.getData(), inst, bs, rth);
    if(minTime != -1 && minTime > start)
      start = minTime;
    int fileBarSize = BarFactory.barsPerFile(bs, inst, rth);
    List<PricePoint> data = new ArrayList<PricePoint>(1000);
    String errorMsg = null;
    String errorDetails = null;
    if(supportsRollMethod(series))
    {
      BarHistoryResult historyResult = getBarsByRange(new InstrumentSeries(series, fileBarSize), start, end);
      for(BarData bar : historyResult.getBars())
        data.add(new PricePoint(bar.getStartTime(), bar.getClose()));
      if(historyResult.hasError())
        return new ClosingDataResult(data, historyResult.getErrorMessage(), historyResult.getErrorDetail());
    }
    else
    {
      File dataDir = getDataDir2(inst);
      List<File> files = getDataFiles2(dataDir, inst, fileBarSize, rth);

      if(CommonUtils.isNullOrEmpty(files))
      {
        BarHistoryResult historyResult = getBarsByRange(series, start, end);
        if(historyResult.hasError())
        {
          errorMsg = historyResult.getErrorMessage();
          errorDetails = historyResult.getErrorDetail();
        }
        files = getDataFiles2(dataDir, inst, fileBarSize, rth);
        if(CommonUtils.isNullOrEmpty(files))
          return new ClosingDataResult(errorMsg, errorDetails);
      }
      for(File file : files)
        loadPricePoints(inst, data, file);

      // With 5-minute bars and an end of 12:00, data ending before 11:35 triggers the refetch.
      if(CommonUtils.isNullOrEmpty(data) || data.get(0).getTime() > start || data.get(data.size()-1).getTime() < end - bs*5*60*1000L)
      { // Try again.  Need to make sure we have the files.
        BarHistoryResult historyResult = getBarsByRange(series, start, end);
        if(historyResult.hasError())
        {
          errorMsg = historyResult.getErrorMessage();
          errorDetails = historyResult.getErrorDetail();
        }
        files = getDataFiles2(dataDir, inst, fileBarSize, rth);
        if(CommonUtils.isNullOrEmpty(files))
          return new ClosingDataResult(errorMsg, errorDetails);
        data.clear();
        for(File file : files)
          loadPricePoints(inst, data, file);
      }
    }
    if(CommonUtils.isNullOrEmpty(data)) return new ClosingDataResult(errorMsg, errorDetails);

    TradingHours tradingHours = series.getTradingHours();
    if(tradingHours != null && bs < 24*60 && tradingHours.isFilterEnabled())
    { // keep only points whose bar touches the trading hours
      List<PricePoint> filteredData = new ArrayList<PricePoint>();
      // A point is kept if its bar, from one second after its start to one second before its end,
      // touches trading hours: a 5-minute bar at 10:00 checks 10:00:01 and 10:04:59.
      long barSize = bs*60*1000L;
      long dur = barSize-1000;
      for(PricePoint point : data)
      {
        if(point.getTime() > end) break; // we have all we need
        if(inst.isInsideTradingHours(point.getTime()+1000, rth, false) || inst.isInsideTradingHours(point.getTime()+dur, rth, false))
          filteredData.add(point);
      }
      data = filteredData;
    }
    else
    { // need to make sure we don't go after end date...
      // The points are in time order, so trimming stops at the first point past end.
      if(data.get(data.size()-1).getTime() > end)
      {
        List<PricePoint> filteredData = new ArrayList<PricePoint>();
        for(PricePoint point : data)
        {
          if(point.getTime() > end) break; // we have all we need
          filteredData.add(point);
        }
        data = filteredData;
      }
    }
    if(bs!=fileBarSize)
      data = BarFactory.alignBars(data, fileBarSize, bs, rth, inst, tradingHours);
    return new ClosingDataResult(data, errorMsg, errorDetails);
  }  

  /**
   * Core bar loader for one contract. It walks the file intervals from start to end, reads each
   * header, and delivers the stored bars through a HistoricalBarFilter that limits them to the
   * requested range. With getBars4 it fetches from the service the gaps the headers reveal:
   * missing files, and files whose data starts late or ends early. Live bars fill the current
   * period, and bars loaded at a finer interval are rebuilt at the requested one at the end.
   * Returns an error pair or null.
   */
  private static SymbolPair loadBars(InstrumentSeries series, long start, long end, boolean rthOnly, BarOperation operation)
  {
    long t1 = System.currentTimeMillis();
    int bs = series.getAdjustedInterval();
    MWInstrument inst = series.getResolvedInstrument();
    MWInstrument actInst = inst;
    if(inst.isCustomContinuous())
    {
      actInst = inst.getActiveContract();
      actInst.setUseContinuousData(false);
    }
    int origBs = series.getInterval();
    if(start == 0 || start == Long.MIN_VALUE)
    {
      start = getEarliestTime(actInst, bs, rthOnly);
      if(start == -1) return null;
    }
    if(start >= end) return null;
    long barStart = start;
    long barEnd = end;
    TradingHours tradingHours = series.getTradingHours();
    boolean filterTrades = bs < 24*60 && tradingHours != null && tradingHours.isFilterEnabled();
    boolean useTempBars = bs != origBs;
    long expireTime = AccountService.now()+1000*60*10;
    HistoricalBarFilter adapter = new HistoricalBarFilter(useTempBars, barStart, barEnd, filterTrades, inst, rthOnly, expireTime, operation);
    if(origBs <= 30)
      start = CommonUtils.floorToMinute(start);
    else if(origBs <= 120)
      start = CommonUtils.floorToHour(start, inst.resolveTimeZone());
    if(AccountService.now()-end < 1000L*60*origBs) end = AccountService.now();
    if(origBs > 24*60)
    {
      start = TradingHours.calcStartEndTimes(inst, tradingHours, BarSize.getBarSize(origBs), start, rthOnly).start;
      end = TradingHours.calcStartEndTimes(inst, tradingHours, BarSize.getBarSize(origBs), end, rthOnly).end;
    }
    
    long minStartTime = getDataEnd(series.getData(), actInst, bs, rthOnly);
    if(minStartTime != -1)
    {
      if(minStartTime >= end) return null;
      if(minStartTime > start) start = minStartTime;
    }
    SymbolPair errorResult = null;
    try
    {
      synchronized(getCacheKey(actInst, origBs, rthOnly))
      {
        try { loadLocalData(actInst, bs);  }
        catch(Exception ex) { errorResult = toErrorResult(ex);}

        // before we look for what data we need, first load any back-fill data we have
        Backfill.loadBackFill2(series);

        long now = start;
        long endDay = getIntervalEnd(bs, end);
        DataService provider = AccountService.getDataService(actInst);
        boolean connected = provider != null && provider.isConnected2();
        if(actInst.isFuture() && actInst.isExpired() && (!AccountService.hasBackFill(actInst) || (AccountService.isRouted(actInst) && actInst.isBackFillEnabled())))
          connected = false;
        // Initial use for the archive dir
        File anchorDir = getDataDir2(actInst);
        int actualFileCount = countDataFiles2(anchorDir, actInst, bs, getIntervalStart(bs, start), endDay, rthOnly);
        if(connected || actualFileCount > 0)
        {
          CommonUtils.log.info("HistData::getData() "+actInst.getKey()+" start: "+CommonUtils.formatTime(start)+" end: "+CommonUtils.formatTime(end)+" barSize: "+origBs+" rth: "+series.isRthOnly());
          int fileCount = 0;
          boolean inRange = false;
          long rangeEnd = now; // take the first one
          boolean fill = now != getIntervalStart(bs, now); // we don't start on a file boundary
          boolean maybeSuspectData = false;
          if(bs <= 0) bs = 1;
          long timeDiff = 24*60*60*1000; // one day
          if(bs >= 30) timeDiff = 7*24*60*60*1000; // one week
          if((end-start)/(60*1000L*bs) > 100000) // don't activate for small refreshes.  Helps performance
            series.activate();
          while(now < endDay)
          {
            if(System.currentTimeMillis()-t1 > 1000)
              series.activate();
            File dataFile = getDataFile(anchorDir, actInst, bs, now, rthOnly);
            TickFileReader tfr = readHeaderFile(dataFile);
            if(tfr.pending)
            {
              fileCount++;
              if(series.isCancelled()) return errorResult;
              if(tfr.reset)
              {
                if(inRange && connected)
                {
                  long st = fill ? (rangeEnd-timeDiff) : rangeEnd;
                  long et = now;
                  SymbolPair result = getBars4(series, st, et, Math.max(rangeEnd, barStart), et, adapter);
                  if(result != null) errorResult = result;
                  inRange = false;
                }
                fill = false; // any subsequent gaps will be day gaps
              }
              else
              {
                if(tfr.hasBid)
                {
                  if(connected)
                  {
                    if(inRange)
                    {
                      long st = fill ? (rangeEnd-timeDiff) : rangeEnd;
                      long et = tfr.volume;
                      SymbolPair result = getBars4(series, st, et, Math.max(rangeEnd, barStart), et, adapter);
                      if(result != null) errorResult = result;
                      inRange = false;
                    }
                    else if(tfr.volume > start && (!maybeSuspectData || bs < 1440))
                    {
                      long st = start > now ? start : now;
                      long et = tfr.volume;
                      SymbolPair result = getBars4(series, fill ? st-timeDiff : st, et, st, et, adapter);
                      if(result != null) errorResult = result;
                    }
                  }
                  fill = false; // any subsequent gaps will be day gaps
                }
                if(tfr.hasAsk)
                {
                  if(inRange && connected)
                  {
                    long st = fill ? rangeEnd-timeDiff : rangeEnd;
                    long et = now;
                    SymbolPair result = getBars4(series, st, et, Math.max(rangeEnd, barStart), et, adapter);
                    if(result != null) errorResult = result;
                  }
                  inRange = true;
                  rangeEnd = tfr.sequence;
                  if(bs > 0 && bs <= 60 && 60%bs == 0) // if bs is a factor of 60, move to the end of the bar
                    rangeEnd += 1000L*60*bs;
                  else if(bs == 24*60)
                  { // Special date logic for daily bars
                    long endDay2 = actInst.getStartOfNextDay(rangeEnd, rthOnly);
                    if(endDay2 > rangeEnd)
                      rangeEnd = endDay2;
                  }
                  fill = false; // any subsequent gaps will be day gaps
                }
                if(!tfr.reset && !tfr.hasBid && !tfr.hasAsk)
                {
                  inRange = true;
                  rangeEnd = now;
                }
              }
              readBars(actInst, barStart, barEnd, tfr.file, adapter);
            }
            else
            {
              if(!inRange)
              {
                inRange = true;
                rangeEnd = now;
              }
            }
            maybeSuspectData = tfr.pending && !tfr.hasAsk;
            now = getIntervalEnd(bs, now);
            if(!connected && fileCount >= actualFileCount) break;
          }
          if(series.isCancelled()) return errorResult;
          // Now, return data from the current time to the end
          if(connected && inRange)
          {
            long st = fill ? (rangeEnd-timeDiff) : rangeEnd;
            long et = endDay;
            SymbolPair result = getBars4(series, st, et, rangeEnd, et, adapter);
            if(result != null) errorResult = result;
            if(series.isCancelled()) return errorResult;
          }
          if(connected || actInst.isLocalDataOnly())
          {
            long earliest = getEarliestTime(actInst, bs, rthOnly);
            if(adapter.firstBar != null && (earliest == -1 || earliest > adapter.firstBar.getStartTime()))
            {
              earliest = adapter.firstBar.getStartTime();
              updateEarliestTime(actInst, origBs, earliest, rthOnly);
            }
            if(series.isCancelled()) return errorResult;

            long diff = 7*24*60*60*1000; // 1 week
            if(bs == 24*60)
              diff = 31L*24*60*60*1000; // 31 days
            if(errorResult == null && earliest != -1 && earliest-start > diff) // historical data probably not available
              setHistoryLimit2(actInst, origBs, earliest, rthOnly);
          }
        }
        else
        {
          return null; // no provider or file data available 
        }
      }
      if(series.isCancelled()) return errorResult;
      RollContext rollCtx = series.getData();
      LiveTicker ticker = LiveTicker.get(actInst);
      long lastQuoteTime = ticker.getLastTimestamp();
      long roll = rollCtx != null ? rollCtx.getEnd() : AccountService.now();
      if(lastQuoteTime <= 0 || lastQuoteTime >= roll)
        lastQuoteTime = roll; // never go after current bar
      if(!inst.isInsideTradingDay(lastQuoteTime, rthOnly, true))
      {
        long da = lastQuoteTime;
        long day = inst.getEndOfDay(da, rthOnly);
        int ct = 0;
        while(day > lastQuoteTime && ct < 5)
        {
          da -= 24*60*60*1000L;
          day = inst.getEndOfDay(da, rthOnly);
          ct++;
        }
        lastQuoteTime = day;
        if(lastQuoteTime > roll)
          lastQuoteTime = roll;
      }

      boolean finished = false;
      if(bs == 24 * 60)
      {
        BarData lb = adapter.lastBar;
        if(lb != null && lastQuoteTime > 0 && lb.getEndTime() >= lastQuoteTime) 
          finished = true;
      }

      if(!finished && end >= lastQuoteTime-1000*60)
      {  // Fill in from the live stream, if necessary
        if(bs==1)
        { // Do the special case of 1 minute
          for(Bar bar : ticker.getMinuteBars(lastQuoteTime-1000*60*15))
          {
            if(adapter.lastBar == null || bar.getStartTime() > adapter.lastBar.getStartTime())
              adapter.onBar(bar);
          }
        }
        else
        {
        	boolean minuteRth = rthOnly;
        	if(!actInst.isStock() && bs == 24 * 60 && !AccountService.usesMinuteBars(actInst))
        		minuteRth = false;
          if(lastQuoteTime <= 0)
            lastQuoteTime = roll;
          long startTime = TradingHours.calculateStartTime(inst, tradingHours, BarSize.getBarSize(bs), lastQuoteTime, minuteRth);
          long earliest1 = getEarliestTime(actInst, 1, false);
          if(lastQuoteTime - earliest1 < 60*60*24*1000)
            startTime -= 24*60*60*1000L;
          if(bs == 24 * 60 && startTime > roll && (adapter.lastBar == null || adapter.lastBar.getEndTime() <= (startTime-60*60*24*1000)))
            startTime -= 24*60*60*1000L;
          List<BarData> bars = new ArrayList<BarData>();
          InstrumentSeries tmpSeries = new InstrumentSeries(series, 1, minuteRth);
          BarHistoryResult his = loadBars(tmpSeries, startTime, end, minuteRth);
          bars = his.getBars();
          if(his.hasError())
            CommonUtils.log.warning("HistData::getData() error loading minute bars: "+his.getErrorMessage()+" "+his.getErrorDetail()+" "+inst.getKey()+" barSize: "+origBs);
          for(BarData bar : new ArrayList<BarData>(bars))
            bar.setInstrument(actInst);
          List<BarData> bars2 = BarFactory.buildBars(bars, 1, bs, minuteRth, inst, tradingHours, roll);
          if(adapter.lastBar != null)
          { // Remove any bars completely within this last bar
            long time = adapter.lastBar.getStartTime()+6*60*60*1000; // fuzz for DST changes
            long dayStart = inst.getStartOfDayDefault(time, minuteRth);
            for(BarData bar : new ArrayList<BarData>(bars2))
            {
              if(bs == 24*60)
              { // Drop any bars starting from before this daily bar
                long s = bar.getStartTime()+12*60*60*1000;
                if(s < dayStart)
                  bars2.remove(bar);
              }
              else if(adapter.lastBar.getEndTime() > bar.getStartTime())
                bars2.remove(bar); // If the last bar ended after this bar started
            }
          }
          if(!CommonUtils.isNullOrEmpty(bars2))
          {
            long last = adapter.lastBar == null ? -1 : adapter.lastBar.getStartTime();
            for(BarData bar : bars2)
            {
              bar.setComplete(false);
              if(bar.getStartTime() > last)
                adapter.onBar(bar);
            }
          }
        }
      }
      if(useTempBars) // we need to recalculate a resampled bar correctly, ie. noon bars, 2-day bars, etc
      {
        for(BarData bar : BarFactory.buildBars(adapter.bars, bs, origBs, rthOnly, inst, tradingHours, roll))
          if(bar.getStartTime() >= barStart && bar.getStartTime() < barEnd)
            operation.onBar(bar);
      }
      return errorResult;
    }
    finally
    {
      series.deactivate();
    }
  }  

  private static int INDEX_MAGIC = 382737892;

  private static BarHistoryResult getHistoricalData2(InstrumentSeries series, long start, long end)
  {
    if (series.isExtended()) return new BarHistoryResult();
    MWInstrument instr = series.getResolvedInstrument();
    DataService service = AccountService.getDataService((instr.isCustomContinuous() && instr.getActiveContract() != null) ? instr.getActiveContract() : instr);
    if (service == null || !service.isConnected2()) return new BarHistoryResult(ErrorMessages.E_GET_DATA_NO_CONNECTION.getId(), ErrorMessages.E_GET_DATA_NO_CONNECTION.getText());
    if (instr.hasExpiryDate())
    {
      if (start > instr.getExpiryTime()) return new BarHistoryResult();
      if (end > instr.getExpiryTime() + 604800000L) end = instr.getExpiryTime() + 604800000L;
    }
    SortedSet<BarData> map = new TreeSet<>();

    int barSize = series.getAdjustedInterval();
    boolean rth = series.isRTH();

    // Correct timestamps
    String symbol = instr.getHistoricalSymbol(service.getServiceType());
    long now = AccountService.getCurrentTime();
    if (barSize == 1440)
    {
      long dayStart = instr.getStartOfDay(now, rth);
      long dayEnd = instr.getEndOfDay(now, rth);
      if (dayEnd >= now && end > dayStart)
      {
        long ts = end;
        while (end > dayStart)
        {
          ts -= 86400000L;
          end = instr.getEndOfDay(ts, rth);
        }
      }
    }
    else if (barSize > 0 && barSize <= 60 && 60 % barSize == 0)
    {
      long tod = CommonUtils.truncateToMinutes(now, barSize);
      if (end > tod)
        end = tod;
    }
    if (end <= start) return new BarHistoryResult();
    // keeps the requested instrument, instr may be replaced by the active contract below
    MWInstrument origInstr = instr;
      List<BarData> bars = getCachedBars(origInstr, barSize, rth, start, end);
      if (bars != null)
      {
        CommonUtils.logger.info("HistData::getHistoricalData() reusing answer from moments ago: " + service.getServiceType() + " symbol: " + symbol
                + " barSize: " + barSize + " start: " + CommonUtils.formatTimestamp(start) + " end: " + CommonUtils.formatTimestamp(end) + " bars: " + bars.size());
        return new BarHistoryResult(bars);
      }
      else if (isRequested(instr, barSize, start, end, rth))
      {
        CommonUtils.logger.info("HistData::getHistoricalData() no data available! " + service.getServiceType() + " symbol: " + symbol
                + " barSize: " + barSize + " start: " + CommonUtils.formatTimestamp(start) + " end: " + CommonUtils.formatTimestamp(end) + " rth: " + rth);
        return new BarHistoryResult();
      }
      else
      {
        CommonUtils.logger.info("HistData::getHistoricalData() " + service.getServiceType() + " symbol: " + symbol
                + " barSize: " + barSize + " start: " + CommonUtils.formatTimestamp(start) + " end: " + CommonUtils.formatTimestamp(end) + " rth: " + rth);
      }

    series.activate();
    long tt = System.currentTimeMillis();
    SymbolPair google_error = null;

      // Load from Google First
      if ((instr.isStock() || instr.isIndex() || instr.isCash()) && AccountService.getAccount(instr).getSettings().isGoogleStocks())
      {
        try
        {
          List<BarData> bars2 = GoogleYahooDataSource.instance.getHistoricalBars(instr, barSize, start, end, false, false);
          if (!CommonUtils.isEmpty((Collection) bars2)) map.addAll(bars2);
        }
        catch (Exception e)
        {
          CommonUtils.logger.warning("HistData::getHistoricalData() Google/Yahoo error, loading from the service: " + instr.getKey() + " " + e.getMessage());
          map.clear();
          google_error = createErrorResult(e instanceof MWException ? ((MWException) e).getErrorId() : "UNKNOWN_ERROR", e.getMessage());
        }
      }
    if (CommonUtils.isEmpty(map))
    {
      int interval = barSize;
      InstrumentSeries oseries = series;
      if (instr.isCustomContinuous())
      {
        instr = instr.getActiveContract();
        oseries = new InstrumentSeries(oseries, instr);
      }

      // Check source instrument and convert for historical servicing if needed
      if (instr.getSourceType() != null && !instr.getSourceType().isCompatible(service.getServiceType()))
      {
        MWInstrument defInst = instr.getInstrument(service.getServiceType(), false);
        if (defInst != null)
          oseries = new InstrumentSeries(oseries, defInst);
      }

      SymbolPair error = null;
      // Load from the data service
      fetch:
      try
      {
        // Go reverse for short bar sizes
        if (interval <= 30)
        {
          int step = 5;
          if (interval == 5)
            step = 30;
          else if (interval == 30)
            step = 120;
          long st = end;
          do
          {
            if (st <= start) break fetch;
            long pstart = getIntervalStart(step, st - 1728000000L);
            if (pstart < start) pstart = start;
            BarHistoryResult res = getBarsOrTimeout(service, oseries, pstart, st);
            if (res.isError())
            {
              error = createErrorResult(res.getErrorId(), res.getErrorMessage());
              break fetch;
            }
            List<BarData> chunk = res.getItems();
            if (!CommonUtils.isEmpty((Collection) chunk))
            {
              chunk = new ArrayList<>(chunk);
              Collections.sort(chunk);
            }
            if (CommonUtils.isEmpty((Collection) chunk) || chunk.get(chunk.size() - 1).getEndTime() <= pstart)
              break fetch;
            map.addAll(chunk);
            long firstStart = chunk.get(0).getStartTime();
            if (firstStart - pstart > 604800000L)
            {
              // too big, could be no more data, break
              break fetch;
            }
            if (firstStart < pstart) pstart = firstStart;
            st = pstart;
          }
          while (!series.isCancelled());

          if (!map.isEmpty())
            importData2(instr, completedBars(map), false, series.isRTH());
          return new BarHistoryResult(new ArrayList<>(map));
        }
        else
        {
          BarHistoryResult res = getBarsOrTimeout(service, oseries, start, end);
          if (res.isError())
          {
            error = createErrorResult(res.getErrorId(), res.getErrorMessage());
            if (!CommonUtils.isEmpty((Collection) res.getItems()))
              bars = res.getItems();
          }
          else if (!CommonUtils.isEmpty((Collection) res.getItems()))
            map.addAll(res.getItems());
        }
      }
      catch (Exception e)
      {
        if (!CommonUtils.isEmpty(map))
        {
          CommonUtils.logger.info("HistData::getHistricalData() error occurred: " + instr.getKey() + " " + interval + " writing records: " + map.size() + " error: " + e.getMessage());
          importData2(instr, completedBars(map), false, series.isRTH());
        }
        if (!isNoDataError(e.getMessage()))
        {
          String id = "UNKNOWN_ERROR";
          if (e instanceof MWException) id = ((MWException) e).getErrorId();
          return new BarHistoryResult(new ArrayList<>(map), id, e.getMessage());
        }
      }
      if (error != null)
      {

        if (!CommonUtils.isEmpty(map))
        {
          CommonUtils.logger.info("HistData::getHistricalData() error occurred: " + instr.getKey() + " " + interval + " writing records: " + map.size() + " error: " + error.exchange);
          importData2(instr, completedBars(map), false, series.isRTH());
        }

        if (!isNoDataError(error.exchange))
        {
          ArrayList<BarData> l = new ArrayList<>(map);
          if (bars != null)
          {
            l.addAll(bars);
            Collections.sort(l);
          }
          return new BarHistoryResult(l, error.symbol, error.exchange);
        }
      }

    }
    if (google_error != null && CommonUtils.isEmpty(map))
      return new BarHistoryResult(new ArrayList<>(), google_error.symbol, google_error.exchange);
    while (!CommonUtils.isEmpty(map) && map.last().getStartTime() >= end)
      map.remove(map.last());
    long firstBarStartTime = 0;
    long lastBarStartTime = 0;

    if (!map.isEmpty() && map.last().getStartTime() >= start)
    {
      firstBarStartTime = map.first().getStartTime();
      lastBarStartTime = map.last().getStartTime();
      CommonUtils.logger.info("HistData::getHistoricalData() elapsed: " + (System.currentTimeMillis() - tt) + "ms " + service.getServiceType() + " symbol: " + symbol
              + " barSize: " + barSize + " start: " + CommonUtils.formatTimestamp(start) + " end: " + CommonUtils.formatTimestamp(end) + " bars: " + map.size()
              + " data start: " + CommonUtils.formatTimestamp(firstBarStartTime) + " data end: " + CommonUtils.formatTimestamp(lastBarStartTime));
    }
    else
    {
      CommonUtils.logger.info("HistData::getHistoricalData() elapsed: " + (System.currentTimeMillis() - tt) + "ms " + service.getServiceType() + " symbol: " + symbol
              + " barSize: " + barSize + " start: " + CommonUtils.formatTimestamp(start) + " end: " + CommonUtils.formatTimestamp(end) + " no data!");
      recordRequest(origInstr, barSize, start, end, rth);
    }
    putCachedBars(origInstr, barSize, rth, start, end, new ArrayList<>(map));
    return new BarHistoryResult(new ArrayList<>(map));
  }

  private static boolean isNoDataError(String s)
  {
    return s != null && s.toUpperCase().startsWith("NO DATA");
  }

  public static void sortAscending(List<BarData> l) {
    if (CommonUtils.isEmpty((Collection) l) || l.size() == 1)
      return;
    if (l.get(0).getStartTime() < l.get(l.size() - 1).getStartTime())
      return;
    Collections.reverse(l);
  }

  private static long getLastTickTime(MWInstrument instr)
  {
    LiveTicker ticker = LiveTicker.get(instr);
    if (ticker == null) return AccountService.getCurrentTime();
    long ltt = ticker.getLastTimestamp();
    return ltt <  AccountService.getCurrentTime() - 1200000L ? AccountService.getCurrentTime() : ltt;
  }

  private static HistoricalDataResult getTickData2(InstrumentSeries series, long start, long end)
  {
    if (series.isExtended()) return new HistoricalDataResult();
    MWInstrument instr = series.getResolvedInstrument();
    if (instr == null) return null;
    if (instr.isCustom()) return null;
    instr = instr.isCustomContinuous() ? instr.getActiveContract() : instr;
    long tt = System.currentTimeMillis();
    if (LocaleSupport.debug)
      CommonUtils.logger.warning("HistData::getTickData() " + instr.getKey() + " start: " + CommonUtils.formatTimestamp(start) + " end: " + CommonUtils.formatTimestamp(end));
    List<MarketTick> ticks = null;
    DataService service = AccountService.getDataService(instr);
    if (service == null || !service.isConnected2()) return new HistoricalDataResult(new ArrayList<>(), ErrorMessages.E_GET_DATA_NO_CONNECTION.getId(), ErrorMessages.E_GET_DATA_NO_CONNECTION.getText());

    // Check source instrument and convert for historical servicing if needed
    if (instr.getSourceType() != null && !instr.getSourceType().isCompatible(service.getServiceType()))
    {
      MWInstrument defInst = instr.getInstrument(service.getServiceType(), false);
      if (defInst != null)
        series = new InstrumentSeries(series, defInst);
    }

    if (!AccountService.supportsTickHistory(instr))
    {
      // Build ticks from one minute bars
      BarHistoryResult barRes = getBarsByRange(new InstrumentSeries(series, 1), start, end);
      List<BarData> bars = new ArrayList<>();
      for (BarData data : (List<BarData>) barRes.getItems())
        if (data.getEndTime() > start)
          bars.add(data);
      List<MarketTick> barTicks = new ArrayList<>();
      HistoricalDataLoader.emitBarTicks(series, t -> barTicks.add((MarketTick) t), bars, LiveTicker.get(instr), false, Enums.BarData.BID, series.isRTH(), start, end);
      ticks = barTicks;
      if (barRes.isError())
        return new HistoricalDataResult(ticks, barRes.getErrorId(), barRes.getErrorMessage());
    }
    else
    {
      SymbolPair error = null;
      try
      {
        if (end - start >= 172800000L)
        {
          long st = CommonUtils.truncateToHour(end - 172800000L);

          HistoricalDataResult res = requestTicks(service, series, st, end);
          if (res.isError()) error = createErrorResult(res.getErrorId(), res.getErrorMessage());
          ticks = res.getItems();
          for (; st > start && error == null && !series.isCancelled(); )
          {
            long pstart = st - 172800000L;
            if (pstart < start) pstart = start;
            res = requestTicks(service, series, pstart, st);
            if (res.isError())
            {
              error = createErrorResult(res.getErrorId(), res.getErrorMessage());
              break;
            }
            List<MarketTick> data = res.getItems();
            if (!CommonUtils.isEmpty((Collection) data))
            {
              // copy only ticks which were not already downloaded
              int index = data.size() - 1;
              if (!CommonUtils.isEmpty((Collection) ticks))
              {
                long firstTick = ticks.get(0).getTime();
                while (index >= 0 && data.get(index).getTime() >= firstTick)
                  --index;
                if (index == data.size() - 1)
                {
                  ticks.addAll(0, data);
                }
                else
                {
                  ticks.addAll(0, data.subList(0, index + 1));
                }
              }
              else
              {
                ticks = data;
              }
            }
            else if (!series.isCancelled())
            {
              long lastTick = CommonUtils.isEmpty((Collection) ticks) ? end : ticks.get(0).getTime();
              if (lastTick - pstart >= 432000000L)
              {
                if (CommonUtils.isEmpty((Collection) ticks))
                {
                  long t = getEarliestTime(instr, 0, false);
                  if (t != -1) lastTick = t;
                }
                CommonUtils.logger.warning("HistData::getTickData() " + instr.getKey() + " historical limit reached: " + CommonUtils.formatTimestamp(lastTick));
                setHistoryLimit2(instr, 0, lastTick, false);
                break;
              }
            }
            st = pstart;
          }
        }
        else
        {
          HistoricalDataResult res = requestTicks(service, series, start, end);
          if (res.isError()) error = createErrorResult(res.getErrorId(), res.getErrorMessage());
          ticks = res.getItems();
        }
      }
      catch (Exception e)
      {
        if (!CommonUtils.isEmpty((Collection) ticks) && ticks != null)
        {
          CommonUtils.logger.info("HistData::getTickData() error occurred: " + instr.getKey() + " writing records: " + ticks.size() + " error: " + e.getMessage());
          CommonUtils.sort(ticks);
          long st = ticks.get(ticks.size() - 1).getTime();
          st = CommonUtils.truncateToHour(st) < st ? st + 3600000L : st;
          writeTicks2(instr, ticks, ticks.get(0).getTime(), true);
        }
        delayLimitRetry(instr, 0, false);
        if (!isNoDataError(e.getMessage()))
        {
          String id = "UNKNOWN_ERROR";
          if (e instanceof MWException) id = ((MWException) e).getErrorId();
          return new HistoricalDataResult(ticks, id, e.getMessage());
        }
      }
      if (error != null)
      {
        if (!CommonUtils.isEmpty((Collection) ticks) && ticks != null)
        {
          CommonUtils.logger.info("HistData::getTickData() error occurred: " + instr.getKey() + " writing records: " + ticks.size() + " error: " + error.exchange);
          CommonUtils.sort(ticks);
          long st = ticks.get(ticks.size() - 1).getTime();
          st = CommonUtils.truncateToHour(st) < st ? st + 3600000L : st;
          writeTicks2(instr, ticks, ticks.get(0).getTime(), true);
        }
        delayLimitRetry(instr, 0, false);
        if (!isNoDataError(error.exchange))
        {
          return new HistoricalDataResult(ticks, error.symbol, error.exchange);
        }
      }
    }


    int size = ticks == null ? 0 : ticks.size();
    if (!CommonUtils.isEmpty((Collection) ticks) && ticks != null)
    {
      long ttt = System.currentTimeMillis();
      CommonUtils.sort(ticks);
      long sorttt = System.currentTimeMillis() - ttt;
      if (sorttt > 20) CommonUtils.logger.warning("HistData::getTickData() sort ticks: " + ticks.size() + " " + sorttt + " ms");
    }
    CommonUtils.logger.warning("HistData::getTickData() " + instr.getKey() + " start: " + CommonUtils.formatTimestamp(start) + " end: " + CommonUtils.formatTimestamp(end) + " ticks: " + size + " elapsed: " + (System.currentTimeMillis() - tt));
    return new HistoricalDataResult(ticks == null ? new ArrayList<>() : ticks);
  }

  private static HistoricalDataResult requestTicks(DataService service, InstrumentSeries series, long start, long end)
  {
    MWInstrument instr = series.getInstrument2();
    if (instr.isInsideTradingHours(start, end, false))
    {
      HistoricalDataResult res = service.getTickSeries(series, start, end);
      return res == null ? new HistoricalDataResult("TIMEOUT", "Timeout") : res;
    }
    else
    {
      CommonUtils.logger.info("HistData::getTickData() request is not inside trading hours: " + instr.getKey() + " " + CommonUtils.formatTime(start, CommonUtils.DATE_TIME_FORMAT) + " - " + CommonUtils.formatTime(end, CommonUtils.DATE_TIME_FORMAT));
    }
    return new HistoricalDataResult();
  }

	private static final String ICEBERGS_FILE = "icebergs.dat";

	private static BarHistoryResult getBarsOrTimeout(DataService ds, DataRequest req, long start, long end) {
		MWInstrument ins = req.getInstrument2();
		if (ins.isInsideTradingHours(start, end, false)) {
			BarHistoryResult res = ds.getBarSeries(req, start, end);
			if (res == null)
				res = new BarHistoryResult("TIMEOUT", "Timeout");
			return res;
		}
		else {
			CommonUtils.log.info("HistData::getBars() request is not inside trading hours: " + ins.getKey() + " " + CommonUtils.format(start, CommonUtils.LOG_FORMAT) + " - " + CommonUtils.format(end, CommonUtils.LOG_FORMAT));
			return new BarHistoryResult();
		}
	}

	public static void forEachTimeSeries(DataRequest request, long startTime, long endTime, TickOperation op) {
		// First see if any adjustments need to happen
		MWInstrument inst = request.getResolvedInstrument();
		if (!supportsRollMethod(request)) {
			forEachTimeSeriesRange(request, startTime, endTime, op);
			return;
		}

		List<RollDate> dates = ContractSeriesUtil.getRollDates(inst, request, startTime);
		if (!CommonUtils.isEmpty(dates) && dates.get(0).getDate() >= startTime) { // we have roll dates and some data that needs back-adjustment
			MWInstrument first = (inst.isCustomContinuous() ? inst.getActiveContract() : inst), target = first;
			ServiceType srcType = target.getSourceType();
			int skipContractsBack = 0;

			List<MWInstrument> contracts = SymbolUtil.getMatchingInstruments(inst, srcType);
			if (!CommonUtils.isEmpty(contracts)) {
				// Find the earliest expiring contract whose roll date is still ahead of the server time
				target = first;
				for(RollDate rd : dates) {
					if (rd.getDate() > AccountService.getServerTime() && (target == null || target.getExpiryTime() > rd.getInstrument().getExpiryTime()) &&
							!isSameSeries(target, rd.getInstrument()))
						target = rd.getInstrument();
				}

				if (!CommonUtils.isEqual(target.getSymbol(), first.getSymbol()) && !isSameSeries(target, first)) {
					List<MWInstrument> contracts2 = new ArrayList<>(contracts);
					for(MWInstrument contract : contracts) { // walk through the list until we find target
						if (CommonUtils.isEqual(contract.getSymbol(), target.getSymbol())) break;
						contracts2.remove(contract);
					}
					for(MWInstrument contract : contracts2) {
						if (CommonUtils.isEqual(contract.getSymbol(), first.getSymbol()))
							break;
						skipContractsBack++;				
					}
				}
			}

			BackAdjustMethod adjMethod = request.getAdjustMethod2();
			if (adjMethod == null)
				adjMethod = (BackAdjustMethod) AppConfig.getHistDataSettings().get("adjustMethod");
			if (adjMethod == null)
				adjMethod = BackAdjustMethod.NONE;

			TickOperationBase theOp = switch (adjMethod) {
				case DIFFERENCE, CUM_DIFF -> new OffsetTickOperation(op, inst);
				case RATIO -> new FigureHandle(op, inst);
				default -> new PassThroughTickOperation(op, inst);
			};

			String tradingHoursID = null;		// Trading hours applied to each contract series
			if (request.getTradingHours() != null)
				tradingHoursID = request.getTradingHours().getName();
			long historyStart = startTime, finalEndTime = endTime;
			MWInstrument timeSeries = null;
			boolean useCumDiff = (adjMethod == BackAdjustMethod.CUM_DIFF);
			for(int i=dates.size()-1; i >= 0; i--) {
				RollDate rd = dates.get(i);
				if (rd.getDate() > historyStart) { // rollover date with relevant data
					if (request.isCancelled())	break;

					// If we have a custom continuous contract, then find the physical series for this time period
					timeSeries = rd.getInstrument();
					for(int skipCnt = 0; skipCnt < skipContractsBack; skipCnt++) {
						timeSeries = SymbolUtil.getNextContract2(timeSeries, true); // the next contract series in time
						if (timeSeries == null) {
							CommonUtils.log.warning("HistData::forEachTS() not able to get next contract: " + rd.getInstrument());
							timeSeries = rd.getInstrument();
							break;
						}
						// If the source type differs, use the contract that expires within 14 days of this one
						if (timeSeries.getSourceType() != srcType && !timeSeries.isExpired()) {
							for (MWInstrument contract : contracts) {
								if (Math.abs(contract.getExpiryTime() - timeSeries.getExpiryTime()) <= 14*24*3600000) {
									timeSeries = contract;
									break;
								}
							}
						}
					}

					if (tradingHoursID != null)
						timeSeries.setTradingHoursID(tradingHoursID);

					float offset = rd.getDiff();
					if (useCumDiff) {
						// loop backwards accumulating all the diffs before this one
						for(int k=i-1; k >= 0; k--) {
							RollDate rd2 = dates.get(k);
							offset += rd2.getDiff();
						}
					}
					theOp.setOffset(offset);
					theOp.setScale(rd.getRatio());

					// figure out the end time for the time series adjustments
					long subsetEnd = ((rd.getDate() < endTime) ? rd.getDate() : endTime);

					// don't adjust last series back
					if (isSameSeries(timeSeries, first)) {
						subsetEnd = finalEndTime;
						theOp.setOffset(0);
						theOp.setScale(0);
						timeSeries = first;
					}
					DataRequest subRequest = new DataRequest(request.getData(), timeSeries, 0, request.isRegularHours(), (timeSeries != first && !AccountService.isContinuousOnly(timeSeries)));
					subRequest = chainRequest(subRequest, request);
					forEachTimeSeriesRange(subRequest, historyStart, subsetEnd, theOp);
					historyStart = rd.getDate();

					if (theOp.lastTick != null && theOp.lastTick.getTime() < historyStart)
						historyStart = theOp.lastTick.getTime();
					if (historyStart >= finalEndTime || finalEndTime < rd.getDate() - 5*24*3600000) return;
				}
			}

			if (timeSeries != first && !request.isCancelled()) {
				DataRequest subRequest = new DataRequest(request.getData(), first, 0, request.isRegularHours(), false);
				subRequest = chainRequest(subRequest, request);
				forEachTimeSeriesRange(subRequest, historyStart, finalEndTime, op);
			}
		}
		else // no dates, just pass the data to the op
			forEachTimeSeriesRange(request, startTime, endTime, op);
	}

	// Links the sub-request to its parent request
	private static DataRequest chainRequest(DataRequest request, DataRequest parent) {
		request.setTradingHours(parent.getTradingHours());
		request.setParent(parent);
		return request;
	}

	private static void forEachTimeSeriesRange(DataRequest request, long startTime, long endTime, TickOperation op) {
		long ts = System.currentTimeMillis();
		final MWInstrument ins = request.getResolvedInstrument();
		final TradingHours tradingHours = request.getTradingHours();
		final MWInstrument inst = (ins.isCustomContinuous() ? ins.getActiveContract() : ins);
		if(startTime == endTime)
			return;

		if (startTime >= endTime) {
			CommonUtils.log.warning("HistData::_forEachTS() start > end " + inst.getKey() + " " + CommonUtils.toTimeString(startTime) + " " + CommonUtils.toTimeString(endTime));
			long tmp = startTime;
			startTime = endTime;
			endTime = tmp;
		}
		if (startTime == Long.MIN_VALUE) {
			startTime = getEarliestTime(inst, 0, request.isRegularHours());
			if (startTime == -1) return;
		}

		// If we have tick data, then we only need to go further back at most to the end of the tick data
		long tickDataEnd = getTickDataEnd(inst);
		if (tickDataEnd != -1) {
			if (tickDataEnd >= endTime) return;
			if (tickDataEnd > startTime) startTime = tickDataEnd;
		}

		TickFileStore archive = null;
		TickPrefetcher prefetcher = null;
		long startHour=0, endHour=0, firstTime = 0;
		Object lock = null;
		try {
			lock = getCacheKey(inst, 0, false);
			synchronized (lock) {
				if(request.isCancelled())
					return;

				Backfill.loadBackFill2(request);

				startHour = CommonUtils.getHourStart(startTime);
				endHour = CommonUtils.getHourStart(endTime);
				if (endHour < endTime) endHour += 60*60*1000;
				DataService ds = AccountService.getDataService(inst);
				boolean connected = (ds != null && ds.isConnected2());
				File dir = getDataDir2(inst);
				markUpdated(inst);
				archive = new TickFileStore(dir);
				int numDataFiles = countTickData(archive, dir, startHour, endHour);
				if(!connected && numDataFiles <= 0) {
					return;
				}

				if (endTime > AccountService.getServerTime() + 31557600000L)
					CommonUtils.checkClock();
				TradingTimes tt = (tradingHours == null ? null : tradingHours.getTradingTimes(startTime, request.isRegularHours()));
				long gapStartHour=startHour;
				boolean gap = false;
				int numPendingFiles=0;
				firstTime = 0;
				MarketTick lastTick = null;
				
				LiveTicker helper = LiveTicker.get(inst);
				DualPane dualOp = new DualPane(op);
				boolean rth = request.isRegularHours();
				if (endTime - startTime > 3 * 24 * 60 * 60 * 1000L)
					request.activate();
				LongPredicate hourInsideTH = (l) -> !rth || tradingHours == null || tradingHours.isInsideTradingHours(l, rth) ||
					tradingHours.isInsideTradingHours(l + 60*60*1000L-1, rth) || tradingHours.isInsideTradingHours(l + 30*60*1000L, rth);

				// Prefetch the file headers when archives are available
				if (archive.hasArchives())
					prefetcher = new TickPrefetcher(dir, startHour, endHour, hourInsideTH);

				// Walk through the tick files in hour increments
				headerLoop:
				for(long hour=startHour; hour < endHour; hour += 60*60*1000L) {
					if(request.isCancelled())
						break headerLoop;
					if(System.currentTimeMillis() - ts > 1000) 			// Long running request
						request.activate();
					if (!hourInsideTH.test(hour)) continue;

					TickFileReader tfr = loadHeaderCached(prefetcher, archive, hour);

					boolean dispatched = false;
					try {
						if (tfr.pending) {
							numPendingFiles++;		// Used to determine if we've loaded all header data while disconnected

							if (tfr.reset) {
								if (gap && connected) {
									tt = fillTickGap2(dualOp, helper, tt, request, gapStartHour, hour, startTime, endTime);
									gap = false;
								}

								dispatched = true;
								BlockLoadResult blockRes = loadTicks(request, helper, dualOp, tt, startTime, endTime, lastTick, tfr);
								lastTick = blockRes.lastTick;
								tt = blockRes.times;
								if (firstTime == 0 && blockRes.firstTime != 0)
									firstTime = blockRes.firstTime;
							}
							else if (tfr.hasAsk) {
								if (gap && connected) {
									tt = fillTickGap2(dualOp, helper, tt, request, gapStartHour, hour, startTime, endTime);
								}
								dispatched = true;
								BlockLoadResult blockRes = loadTicks(request, helper, dualOp, tt, startTime, endTime, lastTick, tfr);
								lastTick = blockRes.lastTick;
								tt = blockRes.times;
								if (firstTime == 0 && blockRes.firstTime != 0)
									firstTime = blockRes.firstTime;

								// A gap starts in the hour after this file's data
								gap = true;
								gapStartHour = CommonUtils.floorToHour(tfr.sequence + 1000);
							}
							else if (!gap) {
								gap = true;
								gapStartHour = hour;
							}
						}
						else if (!gap && !archive.hasArchive(hour)) {
							gap = true;
							gapStartHour = hour;
						}
					}
					finally {
						if (!dispatched) {
							CommonUtils.close((Closeable) tfr.input);
							releaseBuffer(tfr);
						}
					}

					// When disconnected and we have loaded all the tick data, we can just quit
					if (!connected && numPendingFiles >= numDataFiles) {
						break headerLoop;
					}
				} // end of header loop

				if (request.isCancelled() || !connected) return;

				if (gap) {
					tt = fillTickGap2(dualOp, helper, tt, request, gapStartHour, endHour, startTime, endTime);		// Fill to the end, even if we didn't hit a new tick at the end of the file
				}

				if (request.isCancelled()) return;		// May have been cancelled during the gap fill

				long limit = getEarliestTime(inst, 0, false);
				if (firstTime != 0 && (limit == -1 || firstTime < limit)) {
					limit = firstTime;
					updateEarliestTime(inst, 0, limit, false);
				}

				if (limit != -1 && limit-startTime > 7*24*60*60*1000L) {
					setHistoryLimit2(inst, 0, limit, false);
				}
			}
		}
		finally {
			CommonUtils.close(prefetcher);
			CommonUtils.close(archive);
			long elapsed = System.currentTimeMillis()-ts;
			if (elapsed > 1000)		// Log long running queries
				CommonUtils.log.info("HistData::_forEachTS() " + inst.getKey() + " start: " + CommonUtils.toLogString(startTime) + " end: " + CommonUtils.toLogString(endTime) + " rth: " + request.isRegularHours() + " elapsed: " + elapsed + "ms");
			request.deactivate();
		}
	}

	private static BarLoadResult getBars4(DataRequest request, long startTime, long endTime, long minBarTime, long maxBarTime, BarOperation barOp) {
		MWInstrument ins = request.getResolvedInstrument();
		int interval = request.getAdjustedInterval();
		long now = AccountService.getServerTime();
		if (endTime > now) endTime = now+60000;						// One minute fudge
		if (interval == 24*60) minBarTime -= 8*60*60*1000;				// Day bars: shift the minimum bar time back 8 hours
		startTime = TradingHours.calculateStartTime(ins, ins.getTradingHours(), BarSize.getBarSize(interval), startTime, false);
		if (!isInsideTradingHours2(ins, startTime, endTime))
			return null;

		// Day bar request is too soon for the daily based on the server time
		if (now - startTime < 60*1000L*interval)
			return null;

		// For recent one minute requests, use the live minute bars when they cover the start time
		if (interval == 1 && now-startTime < 15*60*1000) {
			List<Bar> bars = LiveTicker.get(ins).getMinuteBars(now-15*60*1000);
			if (!CommonUtils.isEmpty(bars) && startTime >= bars.get(0).getStartTime()) {
				for(Bar bar : bars) {
					if (bar.getStartTime() >= minBarTime && bar.getStartTime() < maxBarTime)
						barOp.onBar(bar);
				}
				return null;
			}
		}

		// If this instrument is expiring and our request is after the expiration date, don't request historical data
		if (ins.hasExpiryDate() && startTime > ins.getExpiryTime())
			return null;
		
		BarHistoryResult res = getHistoricalData2(request, startTime, endTime);
		List<BarData> bars = res.getBars();
		CommonUtils.sort(bars);
		// Drop trailing bars that have not completed yet
		long now2 = AccountService.getServerTime();
		for(int i=bars.size()-1; i >= 0; i--) {
			BarData bar = bars.get(i);
			if (interval == 24*60) {
				long endOfDay = ins.getEndOfDay(bar.getStartTime() > CommonUtils.getStartOfDay(bar.getEndTime(), ins.resolveTimeZone()) ? bar.getStartTime() : bar.getStartTime()+12*60*60*1000, request.isRegularHours());
				if (endOfDay > now2)
					bars.remove(i);
				else
					break;
			}
			else {
				if (bar.getEndTime() > now2)
					bars.remove(i);
				else
					break;
			}
		}
		for(BarData bar : bars) {
			if (bar.getStartTime() >= minBarTime && bar.getStartTime() < maxBarTime)
				barOp.onBar(bar);
		}
		if (request.isCancelled()) return null;
		if (res.isError())
			return new BarLoadResult(res.getCode(), res.getMessage());
		if (!CommonUtils.isEmpty(bars) && bars.get(0).getStartTime() < startTime)	// Use the earliest bar's start time if it is earlier
			startTime = bars.get(0).getStartTime();

		// Write the bars to the data files interval by interval
		if (interval > 0) {
			MWInstrument inst = (ins.isCustomContinuous() ? ins.getActiveContract() : ins);
			long nextHour = getIntervalEnd(interval, endTime);
			File dir = getDataDir2(inst);
			long start = startTime;
			while (start < nextHour) {
				writeBars(inst, bars, dir, interval, start, endTime, false, request.isRegularHours());
				start = getIntervalEnd(interval, start);
			}
		}
		return null;		// no error
	}

  private static TradingTimes fillTickGap2(DualPane pane, LiveTicker lt, TradingTimes tt, DataRequest request, long gFrom, long gTo, long bFrom, long bTo)
  {
    MWInstrument ins = request.getResolvedInstrument();
    MWInstrument cs = ins.isCustomContinuous() ? ins.getActiveContract() : ins;
    long t2 = AccountService.currentTime();
    if (gTo > t2) gTo = t2 + 60000;

    if (!isInsideTradingHours2(ins, gFrom, gTo)) return tt;
    if (gFrom > bFrom) bFrom = gFrom;
    if (gTo < bTo) bTo = gTo;

    File dir = getDataDir2(cs);
    long et = lt.getLastTimestamp();
    Tick last = pane.lastTick;
    if (et > 0 && gFrom >= t2-20 * 60000)
    {
      if (gFrom > et) return tt;
      List<MarketTick> list = lt.getTickHistory();
      if (list.size() > 0 && list.get(0).getTime() <= gFrom)
      {
        for(MarketTick mt : list) 
        {
          if (request.isCancelled()) break;
          int check = 0;
          if (tt != null)
          {
            check = tt.checkBounds(mt.getTime());
            if (check == 1) { tt = tt.rollover(mt.getTime()); check = tt.checkBounds(mt.getTime()); }
            if (check != 0) continue;
          }
          if (last != null) 
          {
            if (mt.getTime() > last.getTime() && mt.getTime() < bTo)
              pane.onTick(mt);
          }
          else
          {
            if (mt.getTime() >= bFrom && mt.getTime() < bTo)
              pane.onTick(mt);
          }
        }
        return tt;
      }
    }

    request.activate();
    long cfg = CommonUtils.truncateToHour(gFrom), cft = CommonUtils.truncateToHour(gTo);
    if (cft < gTo) cft += 3600000; // round up to a whole hour

    boolean fullHour = cft > t2 - 5 * 60000;
    HistoricalDataResult result = getTickData2(request, gFrom, gTo);
    if (result == null) result = new HistoricalDataResult();
    List<MarketTick> tickList = result.getItems();
    if (result.isComplete()) 
    {
      if (!CommonUtils.isEmpty(tickList) && AccountService.isCacheable(cs))
        writeTicks2(cs, tickList, tickList.get(0).getTime(), true);
      result.release();
    }
    if (request.isCancelled())
    {
      if (!CommonUtils.isEmpty(tickList) && AccountService.isCacheable(cs))
        writeTicks2(cs, tickList, tickList.get(0).getTime(), true); // Write any received ticks before dropping the request
      return tt;
    }

    long cut = getTickDataEnd(cs);
    if (cut > 0 && cut > gFrom) 
    {
      CommonUtils.log.warning("HistData::fillTickGap() " + ins.getKey() + " adjusting start to limit: " + CommonUtils.formatTime(cut));
      cfg = Math.max(cfg, CommonUtils.truncateToHour(cut));
    }

    // skip hours already in cache
    boolean expandedBackfill = false;
    if (AccountService.isCacheable(cs))
    {
      if (!CommonUtils.isEmpty(tickList)) 
      {
        long tOld = tickList.get(0).getTime();
        long tDiff = cfg - tOld;
        if (tDiff > 60 * 60000 && tDiff < 7*24*60*60000)// within last week and more than 1 hour before
        {
          cfg = CommonUtils.truncateToHour(tOld);
          expandedBackfill = true;
        }
      }
      try(TickFileStore local = new TickFileStore(dir)) 
      {
        for(long t = cfg; t < cft; t += 3600000) 
        {
          if (expandedBackfill) // check whether the hour is already in the cache
          {
            TickFileReader fr = loadHeaderFromSource(local, t);
            CommonUtils.closeQuietly((Closeable)fr.input);
            if (fr.reset) continue;  // hour is already in cache
          }
          boolean writeCache = !fullHour;
          if (t < cft - 3600000) 
          {
            if (t < cft - 2 * 3600000)// can safely write any hour > 2 hours old
              writeCache = true;
            else if (!CommonUtils.isEmpty(tickList) && tickList.get(tickList.size() - 1).getTime() >= cft - 3600000)
              writeCache = true; // if tick list spans to the end of the hour, then consider the hours complete
          }
          writeTicksCached(cs, tickList, dir, t, writeCache, local);
        }
      }
    }

    // now process the returned tick list
    if (!CommonUtils.isEmpty(tickList))
    {
      long ct = CommonUtils.floorTime(tickList.get(tickList.size()-1).getTime());
      MarketTick prev = null;
      int seq = 0;
      for(MarketTick mt : tickList) 
      {
        if (request.isCancelled()) break;
        if (mt.getTime() > ct) continue;
        int check = 0;
        if (tt != null)
        {
          check = tt.checkBounds(mt.getTime());
          if (check == 1) { tt = tt.rollover(mt.getTime()); check = tt.checkBounds(mt.getTime()); }
          if (check != 0) continue;
        }
        if (mt.getTime() < bFrom || mt.getTime() >= bTo) continue;
        mt.setTicker(lt);
        if (prev != null && prev.getTime() == mt.getTime()) 
        {
          seq++;
        }
        else seq = 0;
        mt.setSequence(seq);
        pane.onTick(mt);
        prev = mt;
      }
    }
 
    if (bTo < AccountService.currentTime())
      return tt;

    // the pane's last tick may have changed while the ticks above were delivered
    Tick latest = pane.lastTick;
    long lastTick = latest == null ? et : latest.getTime();
    List<MarketTick> tl = lt.getTickHistory(lastTick);

    for(MarketTick tick : tl) 
    {
      if (request.isCancelled()) break;
      int check = 0;
      if (tt != null)
      {
        check = tt.checkBounds(tick.getTime());
        if (check == 1) { tt = tt.rollover(tick.getTime()); check = tt.checkBounds(tick.getTime()); }
        if (check != 0) continue;
      }
      if (latest != null) 
      {
        if (tick.getTime() > latest.getTime())
          pane.onTick(tick);
      }
      else
        pane.onTick(tick);
    }
    return tt;
  }

  
  private static boolean isInsideTradingHours2(MWInstrument ins, long time1, long time2)
  {
    long t = AccountService.currentTime();
    if (time2 > t) time2 = t + 60000;
    if (time1 < ins.getEndOfDay(time1, false)) return true;
    long eod = ins.getStartOfDay(time1, false);
    int c = 0;
    while(c < 8 && eod <= time1) 
    {
      eod = ins.getStartOfDay(time1 + 86400000L*(++c), false);
    }

    if (eod > time1 && time2 <= eod) 
    {
      CommonUtils.log.warning("HistData::isInsideTradingHours() " + ins.getKey() + " request is outside of trading hours: " + CommonUtils.formatTime(time1) + " - " + CommonUtils.formatTime(time2) + " next open: " + CommonUtils.formatTime(eod));
      return false;
    }
    return true;
  }

  private static void recordRequest(MWInstrument ins, int barSize, long startTime, long endTime, boolean onTheFly)
  {
    String key = AccountService.getCacheKey(ins, barSize, onTheFly);
    long time = AccountService.currentTime();

    for(ExpiryRange er : (List<ExpiryRange>)lock.toList()) 
    {
      if (!CommonUtils.isEqual(er.key, key)) continue;
      if (er.expires < time) { lock.remove(er); continue; }
      if (startTime == er.start && endTime == er.end) 
      {
        if (endTime < time - 24 * 60 * 60000)  // if end time is more than a day in the past, keep the record longer
          er.expires = time + 3600000;// 1 hour
        else 
          er.expires = time + 5 * 60000; // 5 mins 
        return; // already recorded
      }
    }
    ExpiryRange er = new ExpiryRange();
    er.key = key;
    er.start = startTime;
    er.end = endTime;
    if (time - endTime < 60000) er.end += 300000; // end is close to now: extend it by 5 minutes
    
    if (endTime < time - 24 * 60 * 60000)
      er.expires = time + 3600000;
    else
      er.expires = time + 300000;// 5 mins
    lock.add(er);
  }

  private static void recordRequestUntil(MWInstrument ins, int barSize, long startTime, long endTime, boolean onTheFly, long until)
  {
    String key = AccountService.getCacheKey(ins, barSize, onTheFly);
    long time = AccountService.currentTime();

    for(ExpiryRange er : (List<ExpiryRange>)lock.toList()) 
    {
      if (!CommonUtils.isEqual(er.key, key)) continue;
      if (er.expires < time) { lock.remove(er); continue; }
      if (startTime == er.start && endTime == er.end) 
      {
        if (er.expires < until) 
          er.expires = until;
        return; // already recorded
      }
    }
    ExpiryRange er = new ExpiryRange();
    er.key = key;
    er.start = startTime;
    er.end = endTime;
    if (time - endTime < 60000) er.end += 300000; // end is close to now: extend it by 5 minutes
    er.expires = until;
    lock.add(er);
  }


  private static boolean isRequested(MWInstrument ins, int barSize, long startTime, long endTime, boolean onTheFly)
  {
    String key = AccountService.getCacheKey(ins, barSize, onTheFly);
    long time = AccountService.currentTime();
    
    for(ExpiryRange er : (List<ExpiryRange>)lock.toList()) 
    {
      if (!CommonUtils.isEqual(er.key, key)) continue;
      if (er.expires < time) { lock.remove(er); continue; }
      if (startTime >= er.start && endTime <= er.end) 
      {
        return true;
      }
    }
    return false;
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T { throw (T)ex; }
}
