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

public class BarFileStore {

    static int FILE_MAGIC_1 = 847362966, FILE_MAGIC_2 = 847362967;
    private static int FILE_MAGIC_3 = 847362968;
    private static int FORMAT_ID_0 = 382737891, CURRENT_MAGIC = FORMAT_ID_0+1;

    /** Cache of data directory and period -> file start times */
    static Map barCache = Collections.synchronizedMap(new HashMap());

    static boolean updating = false;

    private static boolean cacheEnabled = false;

    private static ActiveRequestList lock = new ActiveRequestList();

    private static Map barCountCache = new HashMap(), barCache2 = new HashMap(), pendingLoads = new HashMap();
    private static Map barSizeCache = new HashMap();

    private static boolean migrated = false;

    static Map adjustmentCache = Collections.synchronizedMap(new HashMap());

    private static InstrumentListener clearBarCache = new InstrumentKeyListener();

    final static short PERIOD_CODE_1 = 1;
    final static short PERIOD_CODE_2 = 2;
    final static short PERIOD_CODE_3 = 3;
    final static short PERIOD_CODE_4 = 4;
    final static short PERIOD_CODE_5 = 5;
    final static short PERIOD_CODE_6 = 6;
    final static short COL_CLOSE = 7;
    final static short COL_FLOAT_8 = 8;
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

    private static final ActiveRequestList entryCache = new ActiveRequestList();

    /**
     * Reuse window in ms, set by the mw.bars.reusems system property (default 30,000).
     */
    private static final long reuseMillis = Long.getLong("mw.bars.reusems", 30000L);

    private static long toMinutes(long t) {
        return t / 60000L;
    }

    /**
     * Matches on the session key, start time and end minute, so two end times in the same minute
     * share an entry (125,000 and 179,999 ms are both minute 2). Expired entries are dropped
     * during the scan, and a copy of the bars is returned.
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
            if (entry.startTime == startTime && entry.endMinute == endMin && CommonUtils.equal(entry.key, key))
                return new ArrayList(entry.bars);
        }
        return null;
    }

    /**
     * Null or empty lists are never cached. An entry lives for the reuse window but no longer than
     * the data stays current.
     */
    private static void putCachedBars(MWInstrument instrument, int period, boolean extendedHoursBars, long startTime, long endTime, List bars) {
        if (CommonUtils.isEmpty(bars)) return;

        long now = AccountService.currentTime();
        long newEntryLifetimeExpiry = now + reuseMillis;
        // A period of zero or less is treated as one minute.
        long barDuration = period > 0 ? period * 1000L * 60L : 60000L;

        long validityExpiry;
        long lastBarEnd = ((BarData)bars.get(bars.size()-1)).getEndTime();
        // A last bar ending in the future is still forming, so the entry must expire when it
        // closes. Otherwise the data stays current for one more bar.
        if (lastBarEnd > now) {
            validityExpiry = lastBarEnd;
        }
        else {
            validityExpiry = lastBarEnd + barDuration;
        }

        // Only shortens the reuse window. With period 5, now = 1,000,000 and a last bar end of
        // 900,000, validity is 1,200,000, so the window end of 1,030,000 stands. A last bar end of
        // 1,010,000 cuts it to 1,010,000. A validity at or before now leaves the full window.
        if (validityExpiry > now && (validityExpiry) < newEntryLifetimeExpiry) {
            newEntryLifetimeExpiry = validityExpiry;
        }

        String key = AccountService.sessionCacheKey(instrument, period, extendedHoursBars);
        long endMin = toMinutes(endTime);

        // Replaces an existing entry with the same key, start and end minute so lookups don't hit
        // a stale duplicate. Only the first match is removed.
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
     * Interned so equal keys share one String instance.
     */
    static String getCacheKey(MWInstrument instrument, int period, boolean extendedHoursBars) {
        int code = BarFactory.periodCode(period, instrument, extendedHoursBars);
        String key = instrument.getKey()+":"+code+":SERVICE_HOME";
        return key.intern();
    }

    static void clearCaches() {
        synchronized(barCache2) { barSizeCache.clear(); }
        // drops entries whose time lies within the last 28 days
        synchronized(barCache2) { barCache2.values().removeIf(o -> o != null && (Long)o > AccountService.currentTime() - 2419200000L); }
        synchronized(pendingLoads) { pendingLoads.clear(); }
        synchronized(barCountCache) { barCountCache.clear(); }
        synchronized(lock) { lock.clear(); }
    }

    static String getFileKey(File dir, int period) {
        return dir.getAbsolutePath() + ":" + period;
    }

    /**
     * Daily files also have a ":e" key for the regular-session variant counted in countDataFiles2,
     * so both are dropped.
     */
    static void invalidateFileCache(File dir, int period) {
        barCache.remove(getFileKey(dir, period));
        if (period == 1440) barCache.remove(getFileKey(dir, period)+":e");
    }

    private static final Map lastUpdateTimes = new ConcurrentHashMap<>();

    static void markUpdated(MWInstrument instrument) {
        if (instrument != null) {
            lastUpdateTimes.put(instrument.getKey(), System.currentTimeMillis());
        }
    }

    /**
     * Long.MAX_VALUE for a null or never-marked instrument, so such callers see the longest
     * possible age.
     */
    static long getMillisSinceUpdate(MWInstrument instrument) {
        if (instrument == null) return Long.MAX_VALUE;
        Long last = (Long)lastUpdateTimes.get(instrument.getKey());
        if (last == null) return Long.MAX_VALUE;
        return System.currentTimeMillis() - last;
    }

    /**
     * Custom continuous instruments resolve to their active contract's folder. The legacy
     * tick_data folder is renamed to historical_data, and if the rename fails tick_data keeps
     * being used.
     */
    static File getDataDir2(MWInstrument instrument) {
        if (instrument != null && instrument.isCustomContinuous()) instrument = instrument.getActiveContract();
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
        // Removes / \ * @ # and turns ':' into '-' to make a folder name, e.g. "A/B:C" becomes
        // "AB-C".
        String name = CommonUtils.replace(instrument.getSymbol(), "/", "");
        name = CommonUtils.replace(name, "\\", "");
        name = CommonUtils.replace(name, "*", "");
        name = CommonUtils.replace(name, "@", "");
        name = CommonUtils.replace(name, "#", "");
        name = CommonUtils.replace(name, ":", "-");
        f = new File(f, name);
        if (f.exists()) return f;
        String exch = instrument.getExchange();
        // Non-unique symbols get the exchange appended, plus the currency for IB SMART non-USD.
        // With no exchange, or exchange NONE, the bare name is kept.
        if (!instrument.isSymbolUnique() || CommonUtils.isNullOrEmpty(exch) || CommonUtils.equalsIgnoreCase(exch, "NONE")) {
            if (instrument.isIB() && CommonUtils.equal(exch, "SMART") && !CommonUtils.equal(instrument.getCurrency(), "USD"))
                f = new File(f.getParentFile(), name+"."+exch+"."+instrument.getCurrency());
            else if (!CommonUtils.isNullOrEmpty(exch) && !CommonUtils.equalsIgnoreCase(exch, "NONE"))
                f = new File(f.getParentFile(), name+"."+exch);
        }
        // If it doesn't exist with the new name, try the old name
        else {
            File oldName = new File(f.getParentFile(), name+"."+exch);
            if (oldName.exists()) {
                System.err.println("renaming old data directory: " + oldName.getName() + " to " + f.getName());
                oldName.renameTo(f);
            }
        }

        if (!f.exists()) f.mkdir();
        return f;
    }

    private static final int icebergFormatVersion = 1;
    private static final String ICEBERG_FILE_NAME = "icebergs.dat";
    private static final int MAX_ICEBERG_RECORDS = 5000;

    /**
     * A null or empty list deletes the file. Above 5000 records only the most recent by lastTime
     * are kept. The field order written here must match loadIcebergs2 exactly. Errors are logged,
     * not thrown.
     */
    public static void saveIcebergs2(MWInstrument instrument, List fills) {
        try {
            File dir = getDataDir2(instrument);
            if (dir == null) return;

            File file = new File(dir, ICEBERG_FILE_NAME);
            if (fills == null || fills.isEmpty()) {
                if (file.exists()) file.delete();
                return;
            }

            List toSave = fills;
            if (toSave.size() > MAX_ICEBERG_RECORDS) {
                // Keep the most recent entries, sorted descending by last fill time.
                List sorted = new ArrayList(fills);
                sorted.sort((a, b) -> Long.compare(((AggregatedFill)b).lastTime, ((AggregatedFill)a).lastTime));
                toSave = sorted.subList(0, MAX_ICEBERG_RECORDS);
            }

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
     * A missing file or a different format version gives an empty list. If reading fails midway,
     * the records read so far are returned.
     */
    public static List loadIcebergs2(MWInstrument instrument) {
        List fills = new ArrayList();
        try {
            File file = new File(getDataDir2(instrument), ICEBERG_FILE_NAME);
            if (!file.exists()) return fills;

            try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
                int version = in.readInt();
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

                    // The constructor takes price before originalQty, unlike the file order.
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
     * Tick files are named "<intervalStart>.tick_data", bar files
     * "<intervalStart>.bar_data<period>". For daily bars on the regular session of an instrument
     * with an extended session, "e" is added.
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
        // Sorted by the numeric time prefix, not the name string, so a shorter number still sorts
        // first.
        Collections.sort(files, (o1, o2) -> Long.compare(parseFileTime(o1.getName()), parseFileTime(o2.getName())));
        if (files.size() > 5000) CommonUtils.log.warning("HistData::getDataFiles() " +dataDir.getPath()+" excessive number of files returned: "+files.size()+" consider clearing the local data");
        return files;
    }

    /**
     * Returns the digits before the first '.' of the last '/'-separated part, e.g.
     * "x/1700.bar_data5" gives 1700. An empty path or one without a dot gives 0.
     */
    static long parseFileTime(String path) {
        if (CommonUtils.isNullOrEmpty(path)) return 0L;
        path = path.substring(path.lastIndexOf('/')+1);
        if (path.indexOf('.') < 0) return 0L;
        return CommonUtils.parseLong(path.substring(0, path.indexOf('.')));
    }

    /** Start of the file interval that holds the given time for a period */
    public static long getIntervalStart(int period, long time) {
        // Intervals are one hour for ticks and one minute, five minutes, two hours or the
        // thirty-minute rule for those periods. Every other period uses ten-minute buckets.
        if (period <= 0) return CommonUtils.hourStart(time);
        if (period == 1) return CommonUtils.minuteStart(time);
        else if (period == 5) return CommonUtils.fiveMinuteStart(time);
        else if (period == 30) {
            int minute = CommonUtils.minuteOfDay(time);
            long start = CommonUtils.thirtyMinuteStart(minute);
            // Falls back to the start of the minute when the computed start lies after time.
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
        // Must stay in step with getIntervalStart and return a value greater than its input, since
        // updateIntervals steps from one interval end to the next.
        if (period <= 0) return CommonUtils.hourStart(time)+3600000L;
        if (period == 1) return CommonUtils.minuteEnd(time);
        else if (period == 5) return CommonUtils.fiveMinuteEnd(time);
        else if (period == 30) {
            int minute = CommonUtils.minuteOfDay(time);
            long start = CommonUtils.thirtyMinuteStart(minute);
            if (time < start) return start;
            return CommonUtils.minuteIndexToTime(minute+1);
        }
        else if (period == 120) {
            return CommonUtils.twoHourEnd(time);
        }
        else return CommonUtils.minuteIndexToTime((CommonUtils.minuteOfDay(time)/10)*10+10);
    }

    /**
     * The hour list is cached under the file's path with period 0, so later counts skip listing. A
     * supplied store is reused. Otherwise a temporary one is opened and closed here. Counting
     * includes both bounds.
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

    private static int countDataFiles2(File dataDir, MWInstrument instrument, int period, long startTime, long endTime, boolean extendedHoursBars) {
        if (dataDir == null || !dataDir.exists()) return 0;
        // The ":e" suffix mirrors the "e" file name used for regular-session daily bars and the
        // key dropped by invalidateFileCache.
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
                        // Names whose prefix isn't a number are skipped.
                        try { list.add(Long.valueOf(name)); }
                        catch (NumberFormatException e) {}
                    }
                }
            }
            if (list.size() > 10000) System.err.println("countDataFiles() Too many files: "+list.size()+" "+dataDir.getAbsolutePath());
            barCache.put(key, list);
        }
        // Counting includes both the start and end time.
        int count = 0;
        for (Iterator it = list.iterator(); it.hasNext();) {
            Long time = (Long)it.next();
            if (time >= startTime && time <= endTime) ++count;
        }
        return count;
    }

    private static void updateIntervals(MWInstrument instrument, List bars, int period, long startTime, long endTime, boolean extendedHoursBars, boolean replace) {
        long firstInterval = getIntervalStart(period, startTime);
        long lastInterval = getIntervalEnd(period, endTime);
        File dataDir = getDataDir2(instrument);
        // Each pass writes one file interval. The loop ends only if getIntervalEnd moves past its
        // input.
        for (long interval = firstInterval; interval < lastInterval; interval = getIntervalEnd(period, interval)) {
            long t1 = interval, t2 = endTime;
            // For regular-session one-minute bars the first write starts at startTime, not the
            // interval boundary. Every write runs to endTime.
            if (period == 1 && !extendedHoursBars && interval == firstInterval) t1 = startTime;
            writeBars(instrument, bars, dataDir, period, t1, t2, extendedHoursBars, replace);
        }
    }

}
