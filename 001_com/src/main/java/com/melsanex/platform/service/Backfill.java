package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.common.util.HttpResult;
import com.melsanex.common.util.HttpUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;

import gfx.tick.BarData;
import gfx.tick.MarketTick;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;

public class Backfill
{
  /**
   * Maps a fetch cache key to the wall-clock time of its last fetch attempt. A time set in the
   * past or future shifts when the next attempt is allowed. Access that reads and then writes
   * holds this map's lock.
   */
  private static Map fetchTimes = Collections.synchronizedMap(new HashMap());

  /**
   * Stays null until the top-level index.json loads. It then stays loaded for the process
   * lifetime, and only a null index triggers another load.
   */
  private static volatile ActiveRequestList backFillIndex = null;
  private static volatile long lastFailureTime = 0;
  /**
   * Starts at INITIAL_RETRY_DELAY. recordFailure doubles it up to MAX_RETRY_DELAY, and
   * resetBackoff restores it after any successful index load.
   */
  private static volatile long retryDelay = 2L * 60 * 1000;
  private static final long INITIAL_RETRY_DELAY = 2L * 60 * 1000;  // 2 minutes initial backoff
  private static final long MAX_RETRY_DELAY = 30L * 60 * 1000;  // 30 minutes max backoff
  private static final int CONNECT_TIMEOUT_MS = 15000; // 15 seconds

  /**
   * True while the last index failure is within retryDelay. With lastFailureTime at 0 the elapsed
   * time is the full epoch time, so it returns false.
   */
  private static boolean isBackingOff()
  {
    long elapsed = System.currentTimeMillis() - lastFailureTime;
    return elapsed < retryDelay;
  }

  /**
   * The delay doubles only when a failure comes after the previous backoff window has run out.
   * Repeated failures inside one window keep the same delay. For example 2 min becomes 4, 8, 16,
   * then 30 min, and stays capped at 30.
   */
  private static void recordFailure()
  {
    long now = System.currentTimeMillis();
    if (lastFailureTime != 0 && (now - lastFailureTime) >= retryDelay)
    {
      retryDelay = Math.min(retryDelay * 2, MAX_RETRY_DELAY);
    }
    lastFailureTime = now;
  }

  private static void resetBackoff()
  {
    lastFailureTime = 0;
    retryDelay = INITIAL_RETRY_DELAY;
  }

  private static Map serviceIndexes = Collections.synchronizedMap(new HashMap());
  private static List contracts;

  /**
   * With a null instrument every fetch time and error backoff is cleared. Otherwise only the
   * instrument's keys for the listed bar sizes are removed, with both flag values. Its error
   * backoffs are left in place.
   */
  static void clearCache(MWInstrument instrument)
  {
    if (instrument == null)
    {
      // Clear all entries (fetchTimes and error backoffs)
      Map<String, Object> map = fetchTimes;
      // errorBackoffs is cleared under the fetchTimes lock, the same lock loadBackFill2 holds when
      // it updates both maps.
      synchronized (map)
      {
        map.clear();
        errorBackoffs.clear();
      }
      return;
    }

    // Clear the instrument's keys for all bar sizes and both variants
    Map<String, Object> map = fetchTimes;

    synchronized (map)
    {
      // These are the bar sizes whose cache keys are dropped. A key for any other size survives
      // this call.
      int barSizes[] = new int[] { 0, 1, 5, 30, 120, 1440 };
      for (int barSize : barSizes)
      {
        String key = AccountService.getCacheKey(instrument, barSize, true);
        fetchTimes.remove(key);
        key = AccountService.getCacheKey(instrument, barSize, false);
        fetchTimes.remove(key);
      }
    }
  }

  /**
   * Returns TRUE or FALSE when the answer is known. It returns null when the answer cannot be
   * determined now, because the index failed to load or the backoff window is still open. Callers
   * must treat null as "unknown", not as FALSE.
   */
  static Boolean supportsBackFill2(MWInstrument instrument)
  {
    Map props = AppConfig.getHistDataSettings();
    String bfIndexURL = (String) props.get("backFillURL");
    if (CommonUtils.isBlank(bfIndexURL)) return Boolean.FALSE;

    try
    {
      if (backFillIndex == null)
      {
        if (isBackingOff()) return null; // Silent skip - already logged
        // The index is loaded lazily, once, with a connect timeout. A blank response still
        // installs an empty index, so the function answers FALSE and does not refetch.
        String json = HttpUtil.getText(bfIndexURL + "historical_data/index.json", null, null, CONNECT_TIMEOUT_MS);
        ActiveRequestList tmp = new ActiveRequestList();
        if (!CommonUtils.isBlank(json))
        {
          List list = new JSONArray(json).asStringList();
          tmp.load(list);
        }
        // The index is built in a local variable and published only after loading. Other threads
        // reading the volatile field never see a half-loaded list.
        backFillIndex = tmp;
        resetBackoff();
      }
    }
    catch (Exception ex)
    {
      recordFailure();
      CommonUtils.logger.warning("Backfill::supportsBackFill() error loading backfill index: " + ex.getMessage());
      // An MWException is logged by message only, without a stack trace.
      if (!(ex instanceof MWException))
        ex.printStackTrace();
      return null;
    }

    // An empty top-level index means no service has backfill, so the answer is a definite FALSE
    // rather than unknown.
    if (backFillIndex == null || backFillIndex.isEmpty()) return Boolean.FALSE;

    // If instrument is null, just check if the provider has backfill capabilities
    if (instrument == null)
    {
      // Check if the service of a connection is in the backfill index
      for (ServiceConnection sc : (List<ServiceConnection>) AccountService.getServiceConnections())
      {
        // The base service is compared, so variants of one service match the same index entry.
        Enums.ServiceType serviceType = sc.getServiceInfo().getType().getBaseService();
        if (backFillIndex.contains(serviceType.getName()))
        {
          return Boolean.TRUE;
        }
      }

      // No connected service is in the index, so the answer comes from whether any account has
      // backfill.
      return AccountService.hasBackFillAccounts();
    }

    // This may be "CQG" for futures from services that are routed there. The per-service index is
    // looked up under the routed name.
    String serviceName = getServiceName(instrument);

    if (!backFillIndex.contains(serviceName)) return Boolean.FALSE;

    // The lock spans the check, the fetch and the put. Two threads therefore never fetch the same
    // service index at once, but a slow fetch blocks every other caller, including isInCqgList.
    synchronized (serviceIndexes)
    {
      List list = (List) serviceIndexes.get(serviceName);
      if (list == null)
      {
        if (isBackingOff()) return null; // Silent skip - already logged

        try
        {
          String json = HttpUtil.getText(bfIndexURL + "historical_data/" + serviceName + "/" + "index.json", null, null, CONNECT_TIMEOUT_MS);
          // A blank response is not cached and does not count as a failure. The next call fetches
          // again and returns FALSE in the meantime.
          if (!CommonUtils.isBlank(json))
          {
            try
            {
              list = new JSONArray(json).asStringList();
              serviceIndexes.put(serviceName, list);
              resetBackoff();
            }
            catch (JSONException ex)
            {
              CommonUtils.logger.warning("Backfill::supportsBackFill() " + bfIndexURL + " " + serviceName + " bad json file: ");
              CommonUtils.logger.warning(json);
              // Bad JSON counts toward the backoff, so a broken file on the server is not
              // refetched on every call.
              recordFailure();
              return null;
            }
          }
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
          recordFailure();
          return null;
        }
      }

      if (list == null || list.size() == 0) return Boolean.FALSE;

      // Check if this instrument's data is available in the backfill
      String bfSymbol = findAvailableSymbol(instrument, serviceName, list);
      return bfSymbol != null ? Boolean.TRUE : Boolean.FALSE;
    }
  }

  // Services routed through CQG for futures backfill
  private static final String[] CQG_ROUTED_SERVICES = {"RITHMIC", "OEC", "TRADEKING", "IB", "CQG", "CTS", "TRADE_STATION", "DALRALIO", "BRIVATO"};

  /**
   * Every service in CQG_ROUTED_SERVICES is mapped to "CQG" for futures only. Non-futures keep
   * their own service name.
   */
  static String getServiceName(MWInstrument instrument)
  {
    String serviceName = AccountService.getServiceTypeName(instrument);
    if (instrument.isFuture() && CommonUtils.isIn(serviceName, CQG_ROUTED_SERVICES))
    {
      // futures from these services use the CQG backfill data
      serviceName = "CQG";
    }
    return serviceName;
  }

  /**
   * Finds the actual symbol in the backfill index that corresponds to this instrument.
   * Returns null if no backfill symbol is found.
   */
  static String findAvailableSymbol(MWInstrument instrument, String serviceName, List indexFiles)
  {
    // A null or empty index list gives null. For that reason loadBackFill2 falls back to building
    // the symbol itself when the service index is not cached yet.
    if (instrument == null || CommonUtils.isEmpty((Collection) indexFiles)) return null;

    // Build list of symbols to try in order:
    // 1. Contract symbol (CQG futures only)
    // 2. Symbol key
    ArrayList<String> toTry = new ArrayList<String>();
    // The contract symbol is tried before the plain symbol key, so an exchange-qualified contract
    // entry wins over a generic one.
    if (CommonUtils.isEqual((Object) serviceName, (Object) "CQG") && instrument.isFuture())
    {
      toTry.add(getContractSymbol(instrument));  // Full symbol with exchange
    }
    toTry.add(getSymbolKey(instrument));

    // Check if this is a pre-2020 futures contract
    boolean pre2020 = instrument.getExpiryTime() < CommonUtils.getTime(CommonUtils.TIME_ZONE, 1, 0, 2020);

    for (String bfSymbol : toTry)
    {
      // Split into base symbol and exchange suffix
      String base = bfSymbol, ext = ""; // for exchange
      // Only a dot past position 0 splits the symbol. For example "ESM16.XCME" gives base "ESM16"
      // and ext ".XCME". Only the base is normalized, and the exchange suffix is kept as it is.
      if (bfSymbol.indexOf('.') > 0)
      {
        base = bfSymbol.substring(0, bfSymbol.indexOf('.'));
        ext = bfSymbol.substring(bfSymbol.indexOf('.'));
      }
      String bfSymbol2 = SymbolUtil.normalizeSymbol(base) + ext;
      String bfSymbol3 = SymbolUtil.normalizeSymbolAlt(base) + ext;
      if (!pre2020 && indexFiles.contains(bfSymbol2))
      {
        return bfSymbol2;
      }
      if (indexFiles.contains(bfSymbol3))
      {
        return bfSymbol3;
      }
    }
    return null;
  }

  /**
   * Checks if a symbol exists in the CQG index.
   */
  static boolean isInCqgList(String symbolExt)
  {
    synchronized (serviceIndexes)
    {
      // This reads only the cached CQG list, with no fetch. Before supportsBackFill2 loads CQG it
      // returns false.
      List indexFiles = (List) serviceIndexes.get("CQG");
      return indexFiles != null && indexFiles.contains(symbolExt);
    }
  }

  /**
   * Returns the symbol key for the backfill path: the symbol without separator characters,
   * followed by the exchange where one applies.
   */
  static String getSymbolKey(MWInstrument instrument)
  {
    // These characters are stripped because the key becomes a URL path segment. ":" is turned into
    // "-" instead of being removed. For example "BTC/USD" with exchange "X" becomes "BTCUSD.X".
    String symbol = instrument.getSymbol();
    symbol = CommonUtils.replace(symbol, "/", "");
    symbol = CommonUtils.replace(symbol, "\\", "");
    symbol = CommonUtils.replace(symbol, "*", "");
    symbol = CommonUtils.replace(symbol, "@", "");
    symbol = CommonUtils.replace(symbol, "#", "");
    symbol = CommonUtils.replace(symbol, ":", "-");
    String exch = instrument.getExchange();
    // An exchange is not appended when it is blank or "NONE", or when the source is one of the
    // listed crypto services.
    if (CommonUtils.isBlank(exch) || CommonUtils.matches((Object) exch, (Object) "NONE") || CommonUtils.isIn(instrument.getSourceType(), new Object[] {Enums.ServiceType.KRAKEN, Enums.ServiceType.KRAKEN_FUTURES, Enums.ServiceType.COINBASE_ADV}))
    {
      return symbol;
    }
    return symbol + "." + exch;
  }

  /**
   * Returns the contract symbol for the data library path (with exchange for futures).
   * E.g., "ESM16" with exchange "XCME" returns "ESM16.XCME"
   * Looks up the contract and its exchange in the contract database.
   */
  static String getContractSymbol(MWInstrument instrument)
  {
    String baseSymbol = SymbolUtil.getRoot(SymbolUtil.getBaseSymbol(instrument));
    // An instrument with no expiry date cannot match a contract, so the plain symbol key is used.
    if (instrument.getExpiryDate() == null)
      return getSymbolKey(instrument);

    // The contract list is loaded on first use and kept. An unsynchronized first call from two
    // threads may load it twice.
    if (contracts == null)
      contracts = SymbolUtil.getContracts();

    ContractSettings cs = null;
    for (ContractSettings c : (List<ContractSettings>) contracts)
    {
      // A contract matches on root plus expiry year and month only. The first such entry in the
      // list wins.
      if (CommonUtils.isEqual((Object) c.getRoot(), (Object) baseSymbol) && CommonUtils.getYear(c.getExpiryDate()) == CommonUtils.getYear(instrument.getExpiryDate())
          && CommonUtils.getMonth(c.getExpiryDate()) == CommonUtils.getMonth(instrument.getExpiryDate()))
      {
        cs = c;
        break;
      }
    }
    if (cs == null)
      return getSymbolKey(instrument);

    String sym = cs.getSymbol();
    String exch = cs.getExchange();
    if (CommonUtils.matches((Object) exch, (Object) "NONE"))
      exch = "";

    String test = sym;
    if (!CommonUtils.isBlank(exch))
      test += "." + exch;
    // The raw contract symbol is kept only when it appears as-is in the CQG index. Otherwise it is
    // normalized. EU6 roots are always normalized.
    if (!isInCqgList(test) || baseSymbol.startsWith("EU6"))
      sym = SymbolUtil.normalizeSymbol(sym);
    if (!CommonUtils.isBlank(exch))
      sym += "." + exch;

    return sym;
  }

  /**
   * The name's leading number is taken as a timestamp. For example
   * "path/1700000000000.bar_data1.zip" gives 1700000000000. A blank name, or one with no dot,
   * gives 0.
   */
  static long parseDateFromName(String filename)
  {
    if (CommonUtils.isBlank(filename)) return 0;
    int pos = filename.lastIndexOf('/');
    filename = filename.substring(pos + 1);
    pos = filename.indexOf('.');
    if (pos < 0) return 0;

    return CommonUtils.parseLong(filename.substring(0, pos));
  }

  // true if the file resolves to a location within the given directory
  private static boolean isInDirectory(File dir, File f)
  {
    try
    {
      return f.getCanonicalFile().toPath().startsWith(dir.getCanonicalFile().toPath());
    }
    catch (IOException ex)
    {
      return false;
    }
  }

  // Error backoff tracking: map of cache key -> backoff delay (milliseconds)
  private static Map errorBackoffs = Collections.synchronizedMap(new HashMap());
  private static final long ERROR_RETRY_DELAY = 5L * 60 * 1000;  // 5 min initial backoff after error

  private static final long HALF_DAY_MS = 12L * 60 * 60 * 1000;       // 12 hours
  private static final long FOUR_HOURS_MS = 4L * 60 * 60 * 1000;      // 4 hours
  /**
   * Used by mergeTicks. An archive tick within 10,000 ms of an existing tick counts as a
   * duplicate.
   */
  private static final long TOLERANCE_MS = 10L * 1000;                // 10 sec: window for matching near-duplicate ticks

  /**
   * Returns the minimum interval between backfill fetches for a series.
   */
  private static long getRetryInterval(InstrumentSeries is)
  {
    MWInstrument i = is.getResolvedInstrument();
    int barSize = is.getAdjustedInterval();

    if (i == null)
      return 2L * 60 * 60 * 1000; // 2 hours

    if (barSize <= 0)
      return 60L * 60 * 1000; // 1 hour
    else if (barSize == 1440)
      return HALF_DAY_MS*2;
    else
      return FOUR_HOURS_MS;
  }

  /**
   * Fetches the backfill index for this series and downloads or merges the tick or bar files that
   * are missing or stale. It is throttled per key by fetchTimes, and errors extend the delay
   * through errorBackoffs.
   */
  static void loadBackFill2(InstrumentSeries is)
  {
    MWInstrument instrument = is.getResolvedInstrument();
    // Custom continuous contracts are backfilled through their active contract, so every key and
    // path below uses that contract.
    if (instrument.isCustomContinuous())
      instrument = instrument.getActiveContract();
    int barSize = is.getAdjustedInterval();

    if (instrument.getSourceType() == Enums.ServiceType.FOREX)
      return;

    if (!AccountService.supports(instrument) || !instrument.isBackFillEnabled()) return;
    Map props = AppConfig.getHistDataSettings();
    String bfIndexURL = (String) props.get("backFillURL");

    // Futures at 5, 30 or 120 minutes fetch 1-minute data instead. downloadBarFiles2 rebuilds 5-
    // and 30-minute bars from it.
    if (instrument.isFuture() && CommonUtils.isIn(Integer.valueOf(barSize), new Object[] {Integer.valueOf(5), Integer.valueOf(30), Integer.valueOf(120)}))
      barSize=1;

    // Skip if already fully downloaded (expired futures only, no future bars possible)
    if (isFullyDownloaded(instrument, barSize, AccountService.serverTime()))
      return;

    // Skip if cancelled
    if (is.isCancelled()) return;

    // Check cache: skip if recently fetched or still in error backoff
    String key = instrument.getKey() + ":" + barSize + ":" + AccountService.getServiceTypeName(instrument);

    // A daily series that is not loaded yet gets its own ":e" key. Its throttle is then
    // independent of the regular daily fetch.
    if (barSize == 1440 && !is.isLoaded() && AccountService.isDailyBackFill(instrument))
      key += ":e";
    // The check and the mark are done as one step under the lock. Two concurrent calls for the
    // same key cannot both proceed.
    synchronized (fetchTimes)
    {
      Long lastFetch = (Long) fetchTimes.get(key);
      long retryInterval = getRetryInterval(is);
      if (lastFetch != null && System.currentTimeMillis() - lastFetch < retryInterval)
      {
        return;
      }
      // Mark as fetched (will be updated on error with backoff delay)
      fetchTimes.put(key, Long.valueOf(System.currentTimeMillis()));
    }

    long start = System.currentTimeMillis();
    boolean hadError = false;
    try
    {
      File dir = BarFileStore.getDirectory(instrument);

      List existingFiles = barSize <= 0 ? Collections.emptyList() : BarFileStore.listBarFiles(dir, instrument, barSize, true);
      String serviceName = getServiceName(instrument);
      // Find the actual symbol in the backfill index
      List indexFiles = (List)serviceIndexes.get(serviceName);
      String bfSymbol = findAvailableSymbol(instrument, serviceName, indexFiles);
      if (bfSymbol == null)
      {
        // Fallback to default logic if findAvailableSymbol returns null
        boolean needsCqgSymbol = "CQG".equals(serviceName) && instrument.isFuture();
        bfSymbol = needsCqgSymbol ? getContractSymbol(instrument) : getSymbolKey(instrument);
      }
      String baseUrl = bfIndexURL + "historical_data/" + serviceName + "/" + bfSymbol + "/";
      String json;
      try
      {
        json = HttpUtil.getText(baseUrl + "index.json", null, null, CONNECT_TIMEOUT_MS);
      }
      catch (MWException ex)
      {
        // A 404 means the server has nothing for this symbol. It returns without error, so no
        // error backoff is recorded and the normal retry interval applies.
        if (ex.getCode() != 404)
          throw ex;
        return; // nothing on the server for this symbol
      }
      if (is.isCancelled()) return;

      List list = CommonUtils.isBlank(json) ? new ArrayList() : new JSONArray(json).asStringList();

      if (CommonUtils.isEmpty((Collection) list)) return;

      // remove files that are not required
      for (String s : new ArrayList<String>(list))
      {
        if (barSize <= 0)
        {
          if (s.indexOf(".tick_data") < 0)
            list.remove(s);
        }
        else
        {
          // For example, with barSize 1 only names containing ".bar_data1.zip" are kept. Because
          // this is a substring test, ".bar_data1" does not also match ".bar_data10.zip" unless
          // that name ends ".bar_data1.zip".
          if (barSize > 0 && s.indexOf(".bar_data" + barSize + ".zip") < 0)
            list.remove(s);
        }
      }
      // sort by date
      Collections.sort(list, (Object s1, Object s2) -> {
        long d1 = parseDateFromName((String) s1);
        long d2 = parseDateFromName((String) s2);
        return Long.compare(d1, d2);
      });

      List filesToDownload = new ArrayList();
      // The bar index for this size is dropped before any download, so files written below are
      // picked up on the next read.
      BarFileStore.invalidateIndex(dir, barSize);

      if (barSize <= 0)
      {
        // limit to the 150 most recent files
        if (list.size() > 150)
        {
          Collections.sort(list, (Object s1, Object s2) -> {
            long d1 = parseDateFromName((String) s1);
            long d2 = parseDateFromName((String) s2);
            return Long.compare(d2, d1);
          });
          list = CommonUtils.subList(list, 0, 150);

          Collections.sort(list, (Object s1, Object s2) -> {
            long d1 = parseDateFromName((String) s1);
            long d2 = parseDateFromName((String) s2);
            return Long.compare(d1, d2);
          });
        }

        if (!downloadTickFiles2(collectTickFilesToFetch(dir, baseUrl, list, AccountService.serverTime()), dir, is, instrument))
          hadError = true;

        // Compaction is scheduled even when some tick downloads failed.
        TickCompactor.schedule(instrument);
      }

      else
      {
        List distinctFilesToDownload = new ArrayList();
        List mergeFiles = new ArrayList();
        // No local bar files yet: download all
        if (CommonUtils.isEmpty((Collection) existingFiles))
        {
          for (String s : (List<String>)list)
          {
            String fn = s;
            if (fn.indexOf(".zip") > 0)
              fn = fn.substring(0, fn.indexOf(".zip"));
            File df = new File(dir, fn);
            // A server name that resolves outside dir is skipped.
            if (!isInDirectory(dir, df)) continue;
            String urlPath = baseUrl + s;
            if (!distinctFilesToDownload.contains(urlPath))
            {
              distinctFilesToDownload.add(urlPath);
              filesToDownload.add(df);
            }
          }
        }
        else
        {
          // Check current bar files and determine if we need to update based on availability on server
          long startDate = parseDateFromName(((File) existingFiles.get(0)).getName());
          long endDate = parseDateFromName(((File) existingFiles.get(existingFiles.size() - 1)).getName());
          File f;
          distinctFilesToDownload.addAll(collectFilesToDownload(dir, instrument, barSize, baseUrl, list, existingFiles, filesToDownload, instrument.getExpiryEOD(), AccountService.serverTime()));

          // The loop covers whole periods from the first local file up to the end of the last one.
          // Each step advances by one bar-size period.
          long nextDate, startIdx = BarFileStore.getPeriodEnd(barSize, endDate);
          // recheck the bar files within the local range
          for (long date = startDate; date < startIdx; date = nextDate)
          {
            if (is.isCancelled()) break;

            f = BarFileStore.getBarFile(dir, instrument, barSize, date, true);
            nextDate = BarFileStore.getPeriodEnd(barSize, date);
            long expectedEOD = instrument.getExpiryEOD();
            // An expiry in the future is capped to now, so a live contract judges completeness
            // against the current time.
            if (expectedEOD > AccountService.serverTime()) // cap at the current server time
              expectedEOD = AccountService.serverTime();
            // use the file modification time to detect recent and incomplete files
            long fileModTime = !f.exists() ? 0 : f.lastModified();
            // The recent window is 3 hours for bars under 30 minutes and 24 hours otherwise. A
            // file written inside the window is not re-merged.
            long recentCutoff = barSize < 30 ? 3L * 60 * 60 * 1000 : 24L * 60 * 60 * 1000;
            boolean isRecentFile = fileModTime > (AccountService.serverTime() - recentCutoff);
            // A file is incomplete when it was written more than half a day before the expected
            // EOD, or when its period has not ended yet.
            boolean isIncompleteFile = fileModTime < (expectedEOD - HALF_DAY_MS) || nextDate > AccountService.serverTime();

            if (!f.exists())
            {
              // file does not exist yet.. check for zip file on store
              String zipFileName = date + ".bar_data" + barSize + ".zip";
              if (list.contains(zipFileName))
              {
                String urlPath = baseUrl + zipFileName;
                if (!distinctFilesToDownload.contains(urlPath))
                {
                  distinctFilesToDownload.add(urlPath);
                  filesToDownload.add(f);
                }
              }
            }
            else if (!isRecentFile && isIncompleteFile)
            {
              // stale file: merge the server archive into the local bar file
              TickFileReader fr = BarFileStore.readFileInfo(f);
              String zipFileName = date + ".bar_data" + barSize + ".zip";
              // A merge happens only for an intact file with the ask flag whose last bar is more
              // than an hour before today's start, and only when the server holds the matching
              // archive.
              if (!fr.corrupt && fr.hasAsk && fr.lastTime < CommonUtils.startOfDay(AccountService.serverTime()) - 3600000L
                  && list.contains(zipFileName))
              {
                File tmpFile = File.createTempFile("bar_data", "data");
                try
                {
                  // ignoreExisting is true here, so downloadBarFile2 writes the raw server bytes
                  // into the temp file and mergeBarFiles does the merge.
                  if (!downloadBarFile2(baseUrl + zipFileName, tmpFile, true, is, instrument, barSize) || tmpFile.length() == 0)
                  {
                    if (!is.isCancelled()) hadError = true;
                  }
                  else
                  {
                    mergeBarFiles(instrument, tmpFile, f, barSize, date, true);
                    // Merged files are passed on so the 5- and 30-minute re-derive includes them.
                    mergeFiles.add(f);
                  }
                }
                catch (Exception ex)
                {
                  CommonUtils.logger.warning("Backfill::loadBackFill() " + instrument.getKey() + " merge of " + zipFileName + " failed: " + ex.getMessage());
                  hadError = true;
                }
                finally
                {
                  tmpFile.delete();
                }
              }
            }

            // Futures with daily backfill also keep a second daily file (the non-primary variant),
            // which is checked the same way.
            if (instrument.isFuture() && barSize == 1440 && AccountService.isDailyBackFill(instrument))
            {
              // separate daily file for futures
              f = BarFileStore.getBarFile(dir, instrument, barSize, date, false);
              fileModTime = !f.exists() ? 0 : f.lastModified();
              // The daily file uses a half-day recent window, which is widened below for
              // long-expired contracts.
              isRecentFile = fileModTime > (AccountService.serverTime() - HALF_DAY_MS);

              // for a contract expired over a month ago, a file updated within the last month counts as recent
              if (instrument.isFuture() && instrument.getExpiryTime() < (AccountService.serverTime() - 31L * 24 * 60 * 60 * 1000))
              {
                if (fileModTime > AccountService.serverTime() - 31L * 24 * 60 * 60 * 1000)
                  isRecentFile = true;
              }

              if (!f.exists())
              {
                // daily file does not exist.. check for zip file
                String zipFileName = date + ".bar_data" + barSize + ".zip";
                if (list.contains(zipFileName))
                {
                  String urlPath = baseUrl + zipFileName;
                  if (!distinctFilesToDownload.contains(urlPath))
                  {
                    distinctFilesToDownload.add(urlPath);
                    filesToDownload.add(f);
                  }
                }
              }
              else if (nextDate > AccountService.serverTime() && !isRecentFile)
              {
                // daily file needs to be updated: merge the server archive into it
                TickFileReader fr = BarFileStore.readFileInfo(f);
                String zipFileName = date + ".bar_data" + barSize + ".zip";
                if (!fr.corrupt && fr.hasAsk && fr.lastTime < CommonUtils.startOfDay(AccountService.serverTime()) - 3600000L
                    && list.contains(zipFileName))
                {
                  File tmpFile = File.createTempFile("bar_data", "data");
                  try
                  {
                    if (!downloadBarFile2(baseUrl + zipFileName, tmpFile, true, is, instrument, barSize) || tmpFile.length() == 0)
                    {
                      if (!is.isCancelled()) hadError = true;
                    }
                    else
                      mergeBarFiles(instrument, tmpFile, f, barSize, date, false);
                  }
                  catch (Exception ex)
                  {
                    CommonUtils.logger.warning("Backfill::loadBackFill() " + instrument.getKey() + " merge of " + zipFileName + " failed: " + ex.getMessage());
                    hadError = true;
                  }
                  finally
                  {
                    tmpFile.delete();
                  }
                }
              }
            }
          }
        }
        // This runs after the local-range loop, so downloads cover both the files outside the
        // range and the files found missing inside it.
        if (!downloadBarFiles2(distinctFilesToDownload, filesToDownload, mergeFiles, is, instrument, barSize) && !hadError)
          hadError = true;
      }
    }
    catch (Exception ex)
    {
      hadError = true;
      ex.printStackTrace();
      // The finally block still runs after this return and applies the error backoff.
      return;
    }
    finally
    {
      // A cancelled fetch drops its mark, so the next cycle retries without waiting for the
      // interval.
      if (is.isCancelled())
      {
        // Cancelled: clear the fetch time so the next loading cycle retries
        synchronized (fetchTimes)
        {
          fetchTimes.remove(key);
        }
      }
      else if (hadError)
      {
        long maxRetryInterval = getRetryInterval(is);
        synchronized (fetchTimes)
        {
          Long currentError = (Long) errorBackoffs.get(key);
          // The first error waits 5 minutes. Each further error doubles the wait, capped at the
          // normal retry interval.
          long currentBackoff = (currentError == null) ? ERROR_RETRY_DELAY : Math.min(currentError * 2, maxRetryInterval);
          errorBackoffs.put(key, currentBackoff);
          // Override fetchTimes with backoff duration
          fetchTimes.put(key, System.currentTimeMillis() - maxRetryInterval + currentBackoff);
        }
      }
      else
      {
        // Success - clear any error backoff
        errorBackoffs.remove(key);
      }
      long elapsed = System.currentTimeMillis() - start;
      if (elapsed > 500)
        CommonUtils.logger.info("Backfill::loadBackFill() " + instrument.getKey() + " bar size: " + barSize + " elapsed: " + elapsed + " ms");
    }
  }

  /**
   * filesToDownload and destFiles are parallel lists and must stay index-aligned. Both are pruned
   * together here.
   */
  private static boolean downloadBarFiles2(List filesToDownload, List destFiles, List merge, InstrumentSeries is, MWInstrument instrument, int barSize)
  {
    // If a file's already downloaded and it's under 4 hours old, no need to check
    for (int i = 0; i < destFiles.size(); )
    {
      File f = (File) destFiles.get(i);
      // A non-empty file written in the last 4 hours is skipped. It still counts toward the
      // re-derive below because it stays in neither list but is in merge, or is picked up by the
      // destFiles scan.
      if (f.exists() && f.length() > 0 && f.lastModified() > AccountService.serverTime() - FOUR_HOURS_MS)
      {
        filesToDownload.remove(i);
        destFiles.remove(i);
      }
      else
        i++;
    }

    final AtomicBoolean ok = new AtomicBoolean(true);
    List tasks = new ArrayList();
    if (CommonUtils.isEmpty((Collection) filesToDownload) || is.isCancelled())
      filesToDownload = new ArrayList();
    else
      is.activate();
    for (int i = 0; i < filesToDownload.size(); i++)
    {
      final String urlPath = (String) filesToDownload.get(i);
      final File destFile = (File) destFiles.get(i);
      tasks.add(new Callable<Void>()
      {
        @Override
        public Void call() throws Exception
        {
          try
          {
            if (!downloadBarFile2(urlPath, destFile, false, is, instrument, barSize))
            {
              ok.set(false);
            }
          }
          catch (Exception ex)
          {
            ok.set(false);
            if (AccountService.isStopping() || AccountService.isPaused()) return null;
            ex.printStackTrace();
          }
          return null;
        }
      });
    }
    if (!CommonUtils.isEmpty((Collection) tasks))
      AccountService.runTasks(tasks, -1, !is.isDataReady());

    // Collect all bar files for re-derive (downloaded + merged)
    List allFiles = new ArrayList();
    // Only non-empty destination files feed the re-derive, so failed downloads are left out.
    for (File f : (List<File>) destFiles)
    {
      if (f.exists() && f.length() > 0)
        allFiles.add(f);
    }
    if (merge != null)
      allFiles.addAll(merge);

    // Re-derive 5 min and 30 min bars from downloaded/merged 1-min bars if requested
    if (!allFiles.isEmpty() && !AccountService.isPaused() && instrument.isFuture() && barSize == 1)
    {
      boolean do5 = AccountService.isBarSizeRequested(instrument, 5);
      boolean do30 = AccountService.isBarSizeRequested(instrument, 30);
      if (do5 || do30)
      {
        List bars = new ArrayList();
        for (File f : (ArrayList<File>) allFiles)
          BarFileStore.readBars(instrument, bars, f);
        Collections.sort(bars);
        // Derived bars that end after the last 1-minute bar are dropped, so no partial trailing
        // bar is saved.
        long maxTime = bars.isEmpty() ? 0 : ((BarData) bars.get(bars.size() - 1)).getEndTime();
        if (do5)
        {
          List bars5 = BarFactory.createBars(bars, 1, 5, false, instrument, instrument.getTradingHours(), AccountService.serverTime());
          bars5 = trimAfter(bars5, maxTime);
          BarFileStore.saveBars(instrument, bars5, false);
        }
        if (do30)
        {
          List bars30 = BarFactory.createBars(bars, 1, 30, false, instrument, instrument.getTradingHours(), AccountService.serverTime());
          bars30 = trimAfter(bars30, maxTime);
          BarFileStore.saveBars(instrument, bars30, false);
        }
      }
    }

    CommonUtils.logger.info("Backfill::downloadBarFiles() complete!");
    return ok.get();
  }

  private static List trimAfter(List barDatas, long maxTime)
  {
    ArrayList list = new ArrayList(barDatas);
    while (!list.isEmpty() && ((BarData) list.get(list.size()-1)).getEndTime() > maxTime)
      list.remove(list.size()-1);
    return list;
  }

  /**
   * Writes server bar data to a local bar file.
   * If allowCompressed is set, existing local bars are read first and those starting
   * after the last server bar are appended to the server bars.
   */
  private static boolean mergeServerBytes(MWInstrument instrument, File destFile, byte[] serverBytes, int barSize, long fileDate, boolean allowCompressed)
  {
    List merged = new ArrayList();

    // Read existing local bars if any
    if (allowCompressed && destFile.exists() && destFile.length() > 0)
      BarFileStore.readBars(instrument, merged, destFile);

    // Write server file directly to destFile
    if (!BarFileStore.writeBytes(destFile, serverBytes))
      return false;

    // If there were existing local bars, merge them with the new server bars
    if (merged.isEmpty())
      return true;

    List serverBars = new ArrayList();
    BarFileStore.readBars(instrument, serverBars, destFile);

    boolean existingCompressed = BarFileStore.readFileInfo(destFile).hasBid;
    // Start with server bars, append any local bars after the server coverage.
    long maxServerStart = serverBars.isEmpty() ? Long.MIN_VALUE : ((BarData) serverBars.get(serverBars.size() - 1)).getStartTime();
    int beforeSize = serverBars.size();
    for (BarData bar : (List<BarData>) merged)
    {
      if (bar.getStartTime() > maxServerStart)
        serverBars.add(bar);
    }
    int afterSize = serverBars.size();

    // Rewrite merged result
    if (afterSize > beforeSize)
    {
      // A file name ending in "e" is the secondary daily file, which is written as non-primary.
      boolean primary = !destFile.getName().endsWith("e");
      long serverApiStart = existingCompressed ? ((BarData) serverBars.get(0)).getStartTime() : fileDate;
      BarFileStore.writeBars(instrument, serverBars, destFile.getParentFile(), barSize,
          serverApiStart,
          ((BarData) serverBars.get(serverBars.size() - 1)).getEndTime(), true, primary);
    }
    return true;
  }

  /**
   * Merges the bars of a downloaded file into a local bar file.
   */
  private static void mergeBarFiles(MWInstrument instrument, File tmpFile, File destFile, int barSize, long date, boolean isCompressed)
  {
    List merged = new ArrayList();
    List serverBars = new ArrayList();
    BarFileStore.readBars(instrument, merged, tmpFile);
    BarFileStore.readBars(instrument, serverBars, destFile);
    merged = BarFileStore.mergeBars(serverBars, merged, barSize);

    if (merged.isEmpty()) return;

    TickFileReader br = BarFileStore.readFileInfo(tmpFile);
    TickFileReader fr = BarFileStore.readFileInfo(destFile);

    // use raw start for non-daily bars only if both files are in compressed format
    long start = (barSize < 1440 && br.hasBid && fr.hasBid) ? ((BarData) merged.get(0)).getStartTime() : date;
    long bsEnd = BarFileStore.getPeriodEnd(barSize, date);
    // Unless both files carry the ask flag, or the period is still open, the written range is
    // extended to the period end.
    long end = (br.hasAsk && fr.hasAsk) || bsEnd > AccountService.serverTime() ? ((BarData) merged.get(merged.size() - 1)).getEndTime() : bsEnd;
    BarFileStore.writeBars(instrument, merged, destFile.getParentFile(), barSize, start, end, true, isCompressed);
  }


  // Only download files from server that are not already downloaded (and are stale)
  static List collectTickFilesToFetch(File dir, String baseUrl, List list, long now)
  {
    ArrayList filesToDownload = new ArrayList();
    if (CommonUtils.isEmpty((Collection) list))
      return filesToDownload;

    for (String s : (List<String>) list)
    {
      long date = parseDateFromName(s);
      // Only stale days are returned. An entry that appears twice in the list becomes a single
      // URL.
      if (date < 0 || !isFileStale(dir, date, now)) continue;

      String urlPath = baseUrl + s;
      if (!filesToDownload.contains(urlPath))
        filesToDownload.add(urlPath);
    }
    return filesToDownload;
  }

  /**
   * A day is stale when its archive is missing or empty, or when it was last written within 36
   * hours of the day's start and is more than 4 hours old. For example, an archive written 40
   * hours after the day start is final.
   */
  private static boolean isFileStale(File f, long date, long now)
  {
    // allow 24 hours (+12 buffer) for archive to complete
    long dueTime = date + 24L * 60 * 60 * 1000;
    File archive = TickFileStore.archiveFile(f, date);
    if (!archive.exists() || archive.length() == 0)
      return true; // file does not exist - download

    else
    {
      long fileTime = archive.lastModified();

      // if file complete (after start of next day) then don't download
      if (fileTime > dueTime + HALF_DAY_MS) return false;

      // if it hasn't been checked in over 4 hours then re-download
      return fileTime < (now - FOUR_HOURS_MS);
    }
  }


  static List collectFilesToDownload(File dir, MWInstrument instrument, int barSize, String baseUrl, List serverList, List existingFiles, List outDestFiles, long expectedEOD, long now)
  {
    ArrayList distinctFilesToDownload = new ArrayList();
    if (CommonUtils.isEmpty((Collection) serverList) || CommonUtils.isEmpty((Collection) existingFiles))
      return distinctFilesToDownload;

    // determine start and end of the local range
    long startDate = parseDateFromName(((File) existingFiles.get(0)).getName());
    long endDate = parseDateFromName(((File) existingFiles.get(existingFiles.size() - 1)).getName());

    for (String s : (List<String>) serverList)
    {
      long date = parseDateFromName(s);

      // A server file is skipped when it lies inside the local range and is older than the last
      // local file, or when its file is already current. Files before the local range, and the
      // last local day when it is not current, are downloaded.
      if (date >= startDate && (date < endDate || isBarFileCurrent(dir, instrument, barSize, date, expectedEOD, now))) continue; // file does not need to be refreshed

      // outside the local range or not current - download
      String fn = s;
      if (fn.indexOf(".zip") > 0)
        fn = fn.substring(0, fn.indexOf(".zip"));
      File df = new File(dir, fn);
      if (!isInDirectory(dir, df)) continue;
      String urlPath = baseUrl + s;
      if (!distinctFilesToDownload.contains(urlPath))
      {
        distinctFilesToDownload.add(urlPath);
        outDestFiles.add(df);
      }
    }

    return distinctFilesToDownload;
  }

  /**
   * Only futures past expiry, with expiry EOD at least 12 hours ago, qualify. The period holding
   * the EOD and every local file must be current before the fetch is skipped.
   */
  private static boolean isFullyDownloaded(MWInstrument instrument, int barSize, long now)
  {
    // Fast path: only expired futures can have all files fully downloaded, no future bars possible
    if (barSize <= 0) return false;
    if (instrument == null || !instrument.isFuture() || !instrument.isExpiredStrict()) return false;
    long expectedEOD = instrument.getExpiryEOD();
    // wait half a day past the expiry EOD
    if (expectedEOD <= 0 || (expectedEOD + HALF_DAY_MS) > now) return false;

    File dir = BarFileStore.getDirectory(instrument);
    if (dir == null || !dir.exists()) return false;
    List localFiles = BarFileStore.listBarFiles(dir, instrument, barSize, true);
    if (CommonUtils.isEmpty((Collection) localFiles)) return false;

    // Verify the period containing the EOD is current
    long endPeriodStart = BarFileStore.getPeriodStart(barSize, expectedEOD);
    if (!isBarFileCurrent(dir, instrument, barSize, endPeriodStart, expectedEOD, now)) return false;

    // Every local file must be current
    for (File f : (List<File>) localFiles)
    {
      long date = parseDateFromName(f.getName());
      if (date < 0 || !isBarFileCurrent(dir, instrument, barSize, date, expectedEOD, now)) return false;
    }

    return true;
  }

  // determines if a bar file exists and was last written more than half a day after its period ended
  private static boolean isBarFileCurrent(File dir, MWInstrument instrument, int barSize, long periodStart, long expectedEOD, long now)
  {
    long periodEnd = BarFileStore.getPeriodEnd(barSize, periodStart);
    if (expectedEOD > 0 && expectedEOD < periodEnd)
      periodEnd = expectedEOD;
    if (periodEnd + HALF_DAY_MS > now)
      return false;

    File f = BarFileStore.getBarFile(dir, instrument, barSize, periodStart, true);
    if (!f.exists() || f.length() == 0)
      return false;

    return f.lastModified() > (periodEnd + HALF_DAY_MS);
  }

  private static boolean downloadTickFiles2(List filesToDownload, final File destDir, final InstrumentSeries is, final MWInstrument instrument)
  {
    if (CommonUtils.isEmpty((Collection) filesToDownload) || is.isCancelled()) return true;
    final AtomicBoolean success = new AtomicBoolean(true);
    // Used only in log lines.
    final String serviceName = is.getResolvedInstrument().getKey();
    is.activate();

    List tasks = new ArrayList();
    for (String sUrl : (List<String>)filesToDownload)
    {
      final String url = sUrl;
      tasks.add(new Callable<Void>()
      {
        public Void call() throws Exception
        {
          Path zipPath = null;
          try
          {
            if (is.isCancelled() || AccountService.isStopping()) return null;

            String name = url.substring(url.lastIndexOf('/') + 1);
            long t = parseDateFromName(name);
            CommonUtils.logger.info("Backfill::downloadTickFile() " + serviceName + " " + name + " date: " + CommonUtils.formatDate(t));
            // The download goes to a temp file. The real archive is replaced only after the
            // archive validates, so a bad download never overwrites a good local archive.
            zipPath = Files.createTempFile("tickData", "zip");
            final int status = HttpUtil.downloadToFile(url, zipPath.toFile());
            if (is.isCancelled() || AccountService.isStopping()) return null;

            if (status != 200)
            {
              CommonUtils.logger.warning("Backfill::downloadTickFiles() error downloading from: " + url + " " + status);
              success.set(false);
              return null;
            }
            if (!isValidArchive2(zipPath.toFile()))
            {
              CommonUtils.logger.warning("Backfill::downloadTickFiles() discarding unreadable archive from: " + url);
              success.set(false);
              return null;
            }
            // Install only now that we know that the archive is readable.
            Files.move(zipPath, new File(destDir, TickFileStore.archiveName(t)).toPath(), StandardCopyOption.REPLACE_EXISTING);
            // Cleared after the move so the finally block does not delete the installed archive.
            zipPath = null;
            BarFileStore.indexCache.remove(BarFileStore.cacheKey(destDir, 0));
            // A completed day merges its archived hours into their saved bars;
            // a current day's archive is expanded into hour files
            if (AccountService.serverTime() > t + 24L * 60 * 60 * 1000 + HALF_DAY_MS)
              mergeShadowedHours2(instrument, destDir, t);
            else
              expandArchive2(instrument, destDir, t);
          }
          catch (Exception ex)
          {
            if (is.isCancelled() || AccountService.isStopping()) return null;
            success.set(false);
            CommonUtils.logger.warning("Backfill::downloadTickFile() error downloading file: " + url + " " + ex.getMessage());
            if (zipPath != null) CommonUtils.logger.info("Backfill::downloadTickFile() zipFile size: " + zipPath.toFile().length());
          }
          finally // remove a leftover temp file
          {
            if (zipPath != null) try { Files.deleteIfExists(zipPath); } catch (Exception e) { }
          }
          return null;
        }
      });
    }
    if (CommonUtils.isEmpty((Collection) tasks)) return true;
    AccountService.runTasks(tasks, -1, !is.isDataReady());
    CommonUtils.logger.info("Backfill::downloadTickFiles() complete!");
    return success.get();
  }

  // Merges the archived hours of a completed day that already have hour files
  private static void mergeShadowedHours2(MWInstrument i, File dir, long dayStart)
  {
    if (i == null || i.isCustomContinuous()) return;
    try (TickFileStore mf = new TickFileStore(dir))
    {
      for (long hour : (List<Long>) mf.listHours(dayStart))
      {
        // Hours without their own hour file are served from the archive and need no merge.
        if (!mf.hourFile(hour).exists()) continue; // no hour file to merge into
        if (mergeArchivedHour(i, mf, dir, hour))
          CommonUtils.logger.info("Backfill::mergeShadowedHours() " + i.getKey() + " refreshed hour: " + CommonUtils.format(hour, CommonUtils.TIME_FORMAT));
      }
    }
    catch (Exception ex)
    {
      CommonUtils.logger.warning("Backfill::mergeShadowedHours() " + dir + " " + CommonUtils.format(dayStart, CommonUtils.TIME_FORMAT) + " " + ex.getMessage());
    }
  }

  // The day is not finished yet: copies its archived hours into tick hour files, merges the
  // hours that already have hour files, then removes the archive.
  private static void expandArchive2(MWInstrument i, File dir, long dayStart)
  {
    if (i == null || i.isCustomContinuous()) return;
    try
    {
      int hours = 0, expanded = 0, merged = 0;
      boolean copyFailed = false;
      try (TickFileStore mf = new TickFileStore(dir))
      {
        for (long hour : (List<Long>) mf.listHours(dayStart))
        {
          hours++;
          if (mf.hourFile(hour).exists())
          {
            // already expanded - merge the archive ticks into it
            if (mergeArchivedHour(i, mf, dir, hour))
              expanded++;
            continue;
          }
          if (copyArchivedHour2(mf, dir, hour))
            merged++;
          else
            copyFailed = true;
        }
      }
      // keep the archive while any of its hours is only held there
      if (copyFailed)
      {
        CommonUtils.logger.warning("Backfill::expandArchive() keeping archive, not all hours copied: " + TickFileStore.archiveFile(dir, dayStart));
        return;
      }
      // the archive has been expanded; remove it
      File f = TickFileStore.archiveFile(dir, dayStart);
      // The bar index is dropped only after the archive is gone, so the index never lists a
      // removed file as present.
      if (f.exists() && !f.delete())
      {
        CommonUtils.logger.warning("Backfill::expandArchive() could not remove: " + f);
        return;
      }
      BarFileStore.indexCache.remove(BarFileStore.cacheKey(dir, 0));
      CommonUtils.logger.info("Backfill::expandArchive() " + i.getKey() + " " + CommonUtils.formatShort(dayStart, CommonUtils.TIME_FORMAT) + " is not finished yet; expanded " + hours + " hours (" + merged + " copied, " + expanded + " merged)");
    }
    catch (Exception ex)
    {
      CommonUtils.logger.warning("Backfill::expandArchive() " + dir + " " + CommonUtils.formatShort(dayStart, CommonUtils.TIME_FORMAT) + " " + ex.getMessage());
    }
  }

  // Copies an archived hour into its tick hour file through a temporary ".part" file
  private static boolean copyArchivedHour2(TickFileStore mf, File dir, long hour)
  {
    File dst = new File(dir, TickFileStore.hourFileName(hour));
    File tmp = new File(dir, TickFileStore.hourFileName(hour) + ".part");
    try
    {
      try (InputStream in = mf.openArchived2(hour))
      {
        if (in == null) return false;
        try (FileOutputStream fos = new FileOutputStream(tmp))
        {
          in.transferTo(fos);
        }
      }
      Files.move(tmp.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
      return true;
    }
    catch (Exception ex)
    {
      CommonUtils.logger.warning("Backfill::copyArchivedHour() " + dst + " " + ex.getMessage());
      tmp.delete();
      return false;
    }
  }

  // Merges the archived ticks of an hour into its hour file; returns true if the hour was written.
  private static boolean mergeArchivedHour(MWInstrument i, TickFileStore mf, File dir, long hour)
  {
    // the current hour's file is still being written
    if (hour + 3600000L > AccountService.serverTime() && mf.hourFile(hour).exists())
      return false;

    TickFileReader r = BarFileStore.openReader(mf, hour);
    // Returns false when the archive has nothing pending for this hour.
    if (!r.pending) return false;

    int srcCode = r.priceCode;
    CommonUtils.closeQuietly((Closeable) r.input);
    TickFileReader fr = BarFileStore.readFileInfo(mf.hourFile(hour));
    // The hour file is left alone when its price code is at least the archive's.
    if (fr.pending && fr.priceCode >= srcCode) return false; // hour file is already as current as the archive

    List bars = new ArrayList();
    TimeWindow w = BarFileStore.readTicks(i, bars, BarFileStore.openReader(mf, hour));
    if (CommonUtils.isEmpty((Collection) bars))
    {
      // no archived ticks: write an empty hour unless the hour file already has data
      if (srcCode <= 0 && !fr.pending)
      {
        BarFileStore.writeHourBars(i, Collections.emptyList(), dir, hour, true);
        return true;
      }
      return false;
    }

    // keep the ticks already in the hour file and add the archive ticks that are new
    if (fr.pending && fr.priceCode > 0)
    {
      List existing = new ArrayList();
      BarFileStore.readBarsOnly(i, existing, mf.hourFile(hour));
      if (!existing.isEmpty())
        bars = mergeTicks(existing, bars);
    }

    BarFileStore.writeArchivedBars(i, bars, dir, hour, w.enabled, mf);
    return true;
  }

  // Merges the archive ticks into the existing ticks. An archive tick within TOLERANCE_MS of an
  // existing tick (or at the same time) counts as a duplicate; ticks outside the existing range are kept.
  static List mergeTicks(List ticks, List rebuilt)
  {
    long[] t = new long[ticks.size()];
    for (int x = 0; x < t.length; x++)
      t[x] = ((MarketTick) ticks.get(x)).getTime();
    long first = t[0], last = t[t.length - 1];
    List m = new ArrayList(ticks.size() + 16);
    for (MarketTick a : (List<MarketTick>) rebuilt)
    {
      long ta = a.getTime();
      boolean novel = true;
      if (ta >= first && ta <= last)
      {
        int x = Arrays.binarySearch(t, ta);
        if (x >= 0) novel = false; // exact time match - keep the existing copy
        else
        {
          x = -x - 1; // insertion point: t[x] is the next tick after ta
          // Inside the range, with no exact match, x lies between 1 and length-1, so both
          // neighbors exist. For example, existing ticks at 0 and 30000 with an archive tick at
          // 8000 give a duplicate, because 8000 is within 10000 of 0.
          if (t[x] - ta <= TOLERANCE_MS || ta - t[x-1] <= TOLERANCE_MS) novel = false;
        }
      }
      if (novel) m.add(a);
    }
    if (m.isEmpty()) return ticks;
    m.addAll(ticks);
    m.sort((Comparator<MarketTick>) (o1, o2) -> Long.compare(o1.getTime(), o2.getTime()));
    return m;
  }

  // checks that a downloaded archive is readable and holds tick data
  private static boolean isValidArchive2(File f)
  {
    if (f == null || !f.exists() || f.length() == 0) return false;
    try (ZipFile zf = new ZipFile(f))
    {
      for (Enumeration<? extends ZipEntry> e = zf.entries(); e.hasMoreElements(); )
      {
        ZipEntry ze = e.nextElement();
        if (ze.isDirectory()) continue;
        // At least one non-directory ".tick_data" entry is required. An archive that is readable
        // but has no such entry is rejected.
        if (TickFileStore.baseName(ze.getName()).endsWith(".tick_data")) return true;
      }
      CommonUtils.logger.warning("Backfill::isValidArchive() archive holds no tick data: " + f);
    }
    catch (Exception ex)
    {
      CommonUtils.logger.warning("Backfill::isValidArchive() unreadable archive: " + f + " " + ex.getMessage());
    }
    return false;
  }

  // returns false on an error; a cancelled fetch counts as success
  private static boolean downloadBarFile2(String url, File destFile, boolean ignoreExisting, InstrumentSeries is, MWInstrument instrument, int barSize)
  {
    if (is.isCancelled() || AccountService.isStopping()) return true;
    // don't download file if less than 4 hours old and file not empty
    if (destFile.exists() && destFile.length() > 0 && destFile.lastModified() > AccountService.serverTime() - FOUR_HOURS_MS)
    {
      System.err.println(is.getInstrument2().getKey() + " ignoring downloadBarFile: " + destFile.getName() + " " + CommonUtils.formatDateTime(parseDateFromName(destFile.getName())));
      return true;
    }

    is.activate();
    HttpResult result = HttpUtil.getDefault(url);
    if (!result.isSuccess())
    {
      CommonUtils.logger.warning("Backfill::downloadBarFile() error downloading: " + url + " code: " + result.getStatusCode());
      return false;
    }
    // Cancellation after the download is reported as success and nothing is written.
    if (is.isCancelled() || AccountService.isStopping()) return true;

    long fileDate = parseDateFromName(url);
    byte[] data = CommonUtils.readBytes(result.getBody());
    if (data == null || data.length == 0)
    {
      CommonUtils.logger.warning("Backfill::downloadBarFile() no data in: " + url);
      return false;
    }

    CommonUtils.logger.info("Backfill::downloadBarFile() " + is.getResolvedInstrument().getKey() + " date: " + CommonUtils.formatDay(fileDate) + " " + destFile.getAbsolutePath());

    // Merge server data with existing local bars rather than replacing
    if (!mergeServerBytes(instrument, destFile, data, barSize, fileDate, !ignoreExisting))
      return false;
    // rewrote a bar file in place - drop the cached bar index so it is rebuilt
    if (!ignoreExisting)
      BarFileStore.invalidateIndex(destFile.getParentFile(), barSize);
    // a completed interval bar file is rewritten to extend to the end of its period
    if (!ignoreExisting)
    {
      long bsEnd = BarFileStore.getPeriodEnd(barSize, fileDate);
      // Only intraday files whose period has ended are extended, so the recorded range reaches the
      // period end.
      if (bsEnd < AccountService.serverTime() && barSize < 1440)
      {
        TickFileReader fr = BarFileStore.readFileInfo(destFile);
        if (fr.hasAsk)
        {
          CommonUtils.logger.info("Backfill::downloadBarFile() fixing end gap: " + instrument.getKey() + " bs: " + barSize + " date: " + CommonUtils.formatDay(fileDate));
          List bars = new ArrayList();
          BarFileStore.readBars(instrument, bars, destFile);
          if (!bars.isEmpty())
          {
            long start = fr.hasBid ? ((BarData) bars.get(0)).getStartTime() : fileDate;
            BarFileStore.writeBars(instrument, bars, destFile.getParentFile(), barSize, start, bsEnd, true, false);
          }
        }
      }
    }

    // Also write the data into the daily 'e' file
    if (!ignoreExisting && barSize == 1440 && !destFile.getName().endsWith("e") && AccountService.isDailyBackFill(instrument))
    {
      File eodFile = new File(destFile.getParentFile(), destFile.getName() + "e");
      mergeServerBytes(instrument, eodFile, data, barSize, fileDate, true);
    }
    return true;
  }
}
