package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.util.JsonUtils;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums.RollMethod;
import com.melsanex.platform.common.ErrorMessages;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.InstrumentListener;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.sdk.common.BarOperation;
import com.melsanex.platform.service.connection.BarHistoryResult;
import com.melsanex.platform.service.connection.DataService;
import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Storage for historical price data
 */
public class BarFileStore
{
  static int FILE_MAGIC_1 = 847362966;
  static int FILE_MAGIC_2 = 847362967;
  private static int FILE_MAGIC_3 = 847362968;
  private static int FORMAT_ID_0 = 382737891;
  private static int CURRENT_MAGIC = 382737892;
  static Map barCache = Collections.synchronizedMap(new HashMap());
  static boolean loaded = false;
  private static boolean cacheEnabled = false;

  private static Map<String, Integer> barCountCache = new HashMap();
  private static Map<String, Long> barCache2 = new HashMap();
  private static Map<String, Long> pendingLoads = new HashMap();
  private static Map<String, Long> barSizeCache = new HashMap();
  static Map<String, InstrumentFiles> adjustmentCache = Collections.synchronizedMap(new HashMap());

  private static InstrumentListener instrumentListener = new InstrumentKeyListener();
  static final short ASK_SIZE_FIELD_ID = 9;
  static final short FIELD_STRING_CODE = 12;
  static final short DEFAULT_STEP = 4;

  /**
   * The default is 30,000 ms and can be changed with the mw.bars.reusems system property.
   */
  private static final long reuseMillis = Long.getLong("mw.bars.reusems", 1000L * 30L);

  /**
   * Each thread gets its own 64 KB buffer, so no locking is needed to use it.
   */
  static final ThreadLocal<byte[]> bufferCache = ThreadLocal.withInitial(() -> new byte[65536]);

  private static final String ICEBERG_FILE_NAME = "icebergs.dat";

  private static long getHistoryLimit(MWInstrument instrument, int barSize, boolean regularHours) {
    // Negative bar sizes are treated as 0, the tick code.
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
      // The sizes are in ascending order, so the nearest larger bar code that has a stored limit
      // is used.
      for (int test : testValues) {
        if (test > barCode) {
          ts = barCache2.get(AccountService.getBarCacheKey(instrument, test, regularHours));
          if (ts != null) break;
        }
      }

      DataService conn = AccountService.getConnection(instrument);
      // When connected, a missing limit becomes -1. When not connected, any limit found above is
      // ignored and the earliest locally stored time is used instead.
      if (conn != null && conn.isConnected2()) {
        if (ts == null) ts = -1L;
        return ts;
      } else {
        return getEarliestTime(instrument, barCode, regularHours);
      }
    }
  }

  public static void setHistoryLimit2(MWInstrument instrument, int barSize, long ts, boolean regularHours) {
    if (barSize < 0) barSize = 0;
    int barCode = BarFactory.resolveBarCode(barSize, instrument, regularHours);
    String key = AccountService.getBarCacheKey(instrument, barCode, regularHours);
    synchronized (barCache2) {
      Long t = barSizeCache.get(key);
      if (t != null) {
        // The deadline set by delayLimitRetry has not passed, so this limit is dropped. An expired
        // deadline is removed and the update goes ahead.
        if (t >= AccountService.currentTime()) return; // Not OK to retry yet
        barSizeCache.remove(key);
      }
    }

    long earliest = BarFileStore.getEarliestTime(instrument, barCode, regularHours);
    // A limit earlier than the local data is clamped to the earliest local time.
    if (ts < earliest) {
      CommonUtils.LOG.info("HistData::setHistoryLimit() adjusting limit: " + CommonUtils.formatTime(ts) + " earliest: " + CommonUtils.formatTime(earliest));
      ts = earliest;
      // Delete tick files older than the new limit
      if (barCode == 0) {
        List<File> files = BarFileStore.listDataFilesFor(instrument, barSize, regularHours);
        for (File f : files) {
          long t = CommonUtils.parseTimestamp(f.getName().substring(0, f.getName().indexOf('.')));
          // The loop stops at the first file that starts later than one hour before the limit.
          // Only files listed ahead of it are deleted, so this relies on the list being oldest
          // first.
          if (t > ts - 60L * 60L * 1000L) break;
          f.delete();
        }
        pruneTickArchives2(getDataDir2(instrument), ts);
      }
    }

    // A limit later than the known local data is logged and not stored.
    if (earliest != -1 && ts != -1 && ts > earliest) {
      CommonUtils.LOG.info("HistData::setHistoricalLimit() " + key + " limit is > earliest! " + CommonUtils.formatDate(ts) + " earliest: " + CommonUtils.formatDate(earliest));
      return;
    } else if (ts != -1) {
      CommonUtils.LOG.info("HistData::setHistoricalLimit() " + key + " " + CommonUtils.formatDate(ts));
    }

    synchronized(barCache2) {
      // A limit of -1 is stored as null, which lookups treat the same as no entry. cacheEnabled
      // marks the limits for saving.
      barCache2.put(key, (ts == -1 ? null : ts));
      cacheEnabled = true;
    }
  }

  private static void pruneTickArchives2(File dir, long earliestKeep) {
    if (dir == null || !dir.isDirectory()) return;
    File[] archives = dir.listFiles((d, n) -> n.endsWith(".tick_data.zip"));
    if (archives == null || archives.length == 0) return;
    // Anything within one hour before the limit is kept, as at line 122.
    long cutoff = earliestKeep - 60L * 60L * 1000L;
    for (File f : archives) {
      long start = TickFileStore.parseHour(f.getName());
      // Names that cannot be parsed are skipped. Each archive is taken to span one day from its
      // start hour, so it is only opened if that day ends by the cutoff.
      if (start < 0 || start + 86_400_000L > cutoff) continue;
      boolean allStale = true;
      try (ZipFile zf = new ZipFile(f)) {
        Enumeration<? extends ZipEntry> entries = zf.entries();
        while (entries.hasMoreElements()) {
          long t = TickFileStore.parseHour(entries.nextElement().getName());
          // A single entry with an hour after the cutoff keeps the whole archive.
          if (t >= 0 && t > cutoff) { allStale = false; break; }
        }
      } catch (Exception e) {
        CommonUtils.LOG.warning("HistData::pruneTickArchives() cannot read " + f + ": " + e);
        // An archive that cannot be read is kept.
        continue;
      }
      if (allStale && f.delete()) {
        // The cached entry for this directory's tick data is evicted, so it is not served from the
        // deleted archive.
        barCache.remove(getFileKey(dir, 0));
        CommonUtils.LOG.info("HistData::pruneTickArchives() removed " + f.getName());
      }
    }
  }

  private static long getEarliestTime(MWInstrument instrument, int barSize, boolean regularHours) {
    barSize = BarFactory.resolveBarCode(barSize, instrument, regularHours);
    String key = AccountService.getBarCacheKey(instrument, barSize, regularHours);
    synchronized (pendingLoads) {
      Long rt = pendingLoads.get(key);
      // Once an earliest time is found for a key, it is served from pendingLoads without reading
      // any files.
      if (rt != null) return rt;
    }
    if (barSize == 0) return findEarliestFromArchives(instrument, key);
    List<File> files = getDataFiles2(getDataDir2(instrument), instrument, barSize, regularHours);
    if (CommonUtils.isEmpty(files)) return -1;
    for (File f : files) {
      TickFileReader reader = readHeaderFile(f);
      // The first pending header with a volume other than -1 gives the earliest time, and that
      // header's volume value is used as the time.
      if (reader.pending && reader.volume != -1 && reader.volume != -1) {
        synchronized (pendingLoads) { pendingLoads.put(key, reader.volume); }
        return reader.volume;
      }
    }
    return -1;
  }

  private static long findEarliestFromArchives(MWInstrument instrument, String key) {
    try (TickFileStore store = new TickFileStore(getDataDir2(instrument))) {
      for (long hour : store.listAllHours()) {
        TickFileReader reader = loadHeaderFromSource(store, hour);
        // Only the header is needed, so the reader's input is closed straight away.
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
    // -1 means no earliest time is known yet. Otherwise the entry is replaced only when ts is
    // earlier or equal.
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

  public static void addLocalBarListener(MWInstrument instr, BarFile file) {
    if (instr == null || file == null) return;
    InstrumentFiles data = adjustmentCache.get(instr.getKey());
    if (data == null) {
      data = new InstrumentFiles();
      adjustmentCache.put(instr.getKey(), data);
      // The listener is added once per instrument, when its first file is registered.
      instr.addListener(instrumentListener);
    }
    data.addBarFile(file);
    // Marks the local data so that saveHistoricalData writes it.
    loaded = true;
  }

  // Blocks limit updates for this bar size for the next two minutes
  public static void delayLimitRetry(MWInstrument instrument, int barSize, boolean regularHours) {
    if (barSize < 0) barSize = 0;
    barSize = BarFactory.resolveBarCode(barSize, instrument, regularHours);
    synchronized (barCache2) {
      // The deadline is now + 120,000 ms.
      barSizeCache.put(AccountService.getBarCacheKey(instrument, barSize, regularHours), AccountService.currentTime() + (60L * 2L * 1000L));
    }
  }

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
            // The file replaces all limits in memory. On a parse error, the entries read before
            // the error stay in the map.
            barCache2.clear();
            for (JSONObject obj : arr.asObjList()) {
              String key = obj.str("key");
              long limit = obj.getLong("ts");
              if (limit == 0) {
                CommonUtils.LOG.warning("readHistoryLimits() limit is 0! " + key);
              }
              barCache2.put(key, limit);
            }
          }
          // The limits are only written back after setHistoryLimit2 stores one.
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
            // Entries without a data object are skipped.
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

  public static void saveHistoricalData() {
    JsonUtils json = new JsonEncoder();
    if (cacheEnabled) {
      File dir = new File(Workspace.getWorkingDir(), "historical_data");
      if (!dir.exists()) dir.mkdirs();
      List<String> pairs = new ArrayList();
      synchronized(barCache2) {
        for (String s : barCache2.keySet()) {
          Long ts = barCache2.get(s);
          // Only limits older than 28 days (2,419,200,000 ms) are written. Null limits and more
          // recent ones are left out of the file.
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
      // This is reset so the local data is not rewritten until a file is added again.
      loaded = false;
    }
  }

  public static int computeSpreadTicks(MWInstrument instr) {
    // Instruments without historical bid/ask data always give 0.
    if (instr == null || !instr.hasHistoricalBidAskData()) return 0;
    synchronized (barCountCache) {
      Integer i = barCountCache.get(instr.getKey());
      if (i != null) return i.intValue();
      File dir = BarFileStore.getDataDir2(instr);
      // Bar sizes are tried from largest to smallest. The first size that yields at least 100 bars
      // decides the result.
      int[] barSizes = { 1440, 120, 30, 5, 1 };
      int num = 0;
      for (int barSize : barSizes) {
        List<File> files = getDataFiles2(dir, instr, barSize, true);
        if (CommonUtils.isEmpty(files)) continue;
        // Files are read newest first. Each file's bars are put in front of the ones already read,
        // so the list stays in time order.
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
          // This averages high minus low over the last 100 bars and converts the result to ticks.
          // For example, an average range of 2.5 with a min tick of 0.25 gives 10.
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
      // A result of 0 is not cached, so it is computed again on the next call.
      return num;
    }
  }

  public static BarHistoryResult getBarsByCount2(DataRequest request, long end, int barCount) {
    MWInstrument instr = request.getInstrument();
    int barSize = request.getBarSize();
    boolean regularHours = request.isRegularHours();
    RollEngine.RollContext ctx = request.getRollContext();
    final long historicalEnd = getDataEnd(ctx, instr, barSize, regularHours);
    // An end at or before the data end gives an empty result with the flag set.
    if (end <= historicalEnd) return new BarHistoryResult(new ArrayList(), true);
    DataService conn = AccountService.getConnection(instr);
    boolean localOnly = conn == null || !conn.isConnected2();
CommonUtils.LOG.info("HistData::getBarsByCount() " + instr.getKey() + " end: " + CommonUtils.formatDate(end) + " bars: " + barCount + " barSize: " + barSize + " rth: " + regularHours);
    // An end within one bar of now is moved to now. For example, a barSize of 5 gives a window of
    // 300,000 ms.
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
        // Each step reaches back at least two days.
        if (start - offStart < (86_400_000 * 2L)) {
          offStart = start - (86_400_000L * 2L);
        }
        // If offStart goes before the historical start then adjust it to that start
        if (offStart < getDataEnd(ctx, instr, barSize, regularHours)) {
          offStart = getDataEnd(ctx, instr, barSize, regularHours);
        }
        // There is nothing left before the data end, so the bars found so far are returned with
        // the flag set.
        if (offStart >= start) return new BarHistoryResult(bars, true);
        long prevEnd = -1L;
        while (offStart >= getDataEnd(ctx, instr, barSize, regularHours) && bars.size() < barCount) {
          // Each request ends at the earliest bar already held.
          end = CommonUtils.isEmpty(bars) ? end : bars.get(0).getStartTime();
          // This stops the loop when the end time has not moved after more than four attempts.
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
          // This caps the loop at 11 range requests.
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
      // The flag is set when fewer bars than requested were found.
      return new BarHistoryResult(bars, bars.size() < barCount);
    }
    return res;
  }

  private static String historicalLimitText(MWInstrument instr, int barSize, boolean regularHours) {
    long t = getDataEnd(null, instr, barSize, regularHours);
    if (t == -1) return "";
    return CommonUtils.formatDate(t);
  }

  private static boolean supportsRollMethod(DataRequest request) {
    RollMethod method = request.getRollMethod();
    // A null roll method or NONE never supports rolling. A custom continuous instrument always
    // does. Otherwise the active contract must be a future that is not itself continuous and that
    // supports continuous contracts.
    if (method == null || method == RollMethod.NONE) return false;
    MWInstrument instr = request.getInstrument();
    if (instr.isCustomContinuous()) return true;
    MWInstrument contract = instr.getActiveContract();
    if (SymbolUtil.isContinuousFuture(contract)) return false;
    if (!contract.isFuture()) return false;
    return contract.supportsContinuousContracts();
  }

  public static BarHistoryResult getBarsByRange(DataRequest request, long start, long end) {
    final List<Bars.BarData> list = new ArrayList(1000);
    SymbolPair errorResult =
        streamBars(request, start, end, (BarOperation) bar -> list.add((Bars.BarData) bar));

    return errorResult == null ?
      new BarHistoryResult(list) :
      new BarHistoryResult(list, errorResult.symbol, errorResult.exchange);
  }

  /**
   * For error results, the symbol field holds a title and the exchange field holds the message.
   */
  private static SymbolPair createErrorResult(String symbol, String exchange) {
    return new SymbolPair(symbol, exchange);
  }

  // Converts the supplied exception to an error result
  private static SymbolPair toErrorResult(Exception ex) {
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
        // Other MWExceptions use their error id as the title.
        return createErrorResult(e.getErrorId(), e.getMessage());
      }
    }
    // Exceptions other than MWException are printed and reported as unexpected errors.
    ex.printStackTrace();
    return createErrorResult(Messages.get("TITLE_UNEXPECTED_ERROR"), ex.getMessage());
  }
}
