/*
 * Checks whether a remote backfill server has history for an instrument, and downloads the tick or
 * bar files that the local data directory lacks. supportsBackFill2 fetches a top-level index of
 * service names and per-service file indexes once each, and keeps them in static fields that every
 * call shares. loadBackFill2 throttles each instrument, bar size and source through lastLoadTimes,
 * then compares the server's file list with the local files. It passes the chosen URLs to
 * downloadTickFiles2 or downloadBarFiles2, which run one task per file through
 * ServiceManager.invokeAll. Futures from several brokers fall back to a CQG folder keyed by a CQG
 * contract symbol.
 */
package com.melsanex.platform.service;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.HttpResponse2;
import com.melsanex.common.util.HttpUtil;
import com.melsanex.common.util.HttpUtils;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;

// Downloads historical bar and tick files from the backfill server.
public class HistoricalBackfill {
  /**
   * Maps a load key to the millisecond time of the last attempt; loadBackFill2 skips any key that
   * was attempted within the last two hours.
   */
  private static Map lastLoadTimes = Collections.synchronizedMap(new HashMap());
  /**
   * Set of service names from the top-level index. Once the constructor has run it stays non-null,
   * even when empty; if the fetch throws before that point, the field stays null and the next call
   * tries again.
   */
  private static FileCacheLock backFillIndex = null;
  /**
   * Maps a service name, including CQG, to that service's list of file keys. Only non-empty
   * responses are cached, so an empty or failed response is fetched again on the next call.
   */
  private static Map cqgIndexes = Collections.synchronizedMap(new HashMap());
  /**
   * Contract list, loaded by getCqgSymbol on first use and reused after that.
   */
  private static List cqgExpiries;

  static void invalidateCache(MWInstrument i) {
    if (i == null) {
      synchronized (lastLoadTimes) {
        lastLoadTimes.clear();
      }
    } else {
      synchronized (lastLoadTimes) {
        // Removes the keys that ServiceManager.buildDataKey builds for each of these bar sizes,
        // once with each flag value; a null instrument clears every entry instead.
        for (int b : new int[] {0, 1, 5, 30, 120, 1440}) {
          String cacheKey = ServiceManager.buildDataKey(i, b, true);
          lastLoadTimes.remove(cacheKey);
          cacheKey = ServiceManager.buildDataKey(i, b, false);
          lastLoadTimes.remove(cacheKey);
        }
      }
    }
  }

  /**
   * Whether the backfill server has data for connected services only through the CQG files, which
   * fill the futures of the brokers that read them: none of the connected services is in the index.
   */
  static boolean isFuturesOnlyBackFill() {
    // Past this line supportsBackFill2 has loaded a non-empty index, so backFillIndex is not null
    // in the loop. A true result can also come from allowsLegacyBackFill when no connected service
    // is listed.
    if (!supportsBackFill2(null)) return false;
    for (ServiceConnection con : ServiceManager.getConnections()) {
      if (backFillIndex.contains(con.getService().getType().getBaseService().getName())) return false;
    }
    return true;
  }

  /**
   * Checks whether the backfill server has data for the given instrument
   * (or, when the instrument is null, for any connected service).
   */
  static boolean supportsBackFill2(MWInstrument instrument) {
    var backfillSettings = AppConfig.getHistDataSettings();
    String url = (String) backfillSettings.get("backFillURL");
    // Paths are appended to this URL directly (for example url + "historical_data/index.json"), so
    // the setting must end with a separator. An empty URL turns backfill off.
    if (Util.isEmpty(url)) return false;
    try {
      // The index is fetched only once. An empty response still creates an empty set, so later
      // calls do not fetch again and return false at the check below.
      if (backFillIndex == null) {
        String jsonStr = HttpUtils.getText(url + "historical_data/index.json", null, null);
        backFillIndex = new FileCacheLock();
        if (!Util.isEmpty(jsonStr)) {
          JSONArray ja = new JSONArray(jsonStr);
          backFillIndex.replaceAll(ja.asStringList());
        }
      }
    } catch (Exception e) {
      // Any load failure is logged and treated as no backfill; an MWException is logged without a
      // stack trace.
      Util.log.warning("Backfill::supportsBackFill() error loading backfill index: " + e.getMessage());
      if (!(e instanceof MWException)) e.printStackTrace();
    }
    if (backFillIndex == null || backFillIndex.isEmpty()) return false;
    // With no instrument, the result is true when any connected service's base name is in the
    // index, otherwise it falls back to ServiceManager.allowsLegacyBackFill.
    if (instrument == null) {
      for (ServiceConnection con : ServiceManager.getConnections()) {
        Enums.ServiceType st = con.getService().getType().getBaseService();
        if (backFillIndex.contains(st.getName())) return true;
      }
      return ServiceManager.allowsLegacyBackFill();
    }
    String serviceName = ServiceManager.getSourceName(instrument);
    boolean isCQG = Util.compare(serviceName, "CQG");
    // A service missing from the index can still be served when the instrument is a future from
    // one of the listed brokers. Example: an IB future whose "IB" entry is absent is checked
    // against CQG/index.json with its CQG symbol.
    if (!backFillIndex.contains(serviceName)) {
      if (instrument.isFuture() && Util.in(serviceName, new String[] {"RITHMIC", "OEC", "TRADEKING", "IB", "TRADE_STATION", "CTS"})) {
        isCQG = true;
        serviceName = "CQG";
      } else {
        return false;
      }
    }
    // The per-service index is fetched while holding the cqgIndexes lock, so a second caller waits
    // and then finds the cached list.
    synchronized (cqgIndexes) {
      List list = (List) cqgIndexes.get(serviceName);
      if (list == null) {
        try {
          String jsonStr = HttpUtils.getText(url + "historical_data/" + serviceName + "/index.json", null, null);
          if (!Util.isEmpty(jsonStr)) {
            JSONArray ja = new JSONArray(jsonStr);
            list = ja.asStringList();
            cqgIndexes.put(serviceName, list);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (list == null || list.size() == 0) return false;
      String fkey;
      // CQG lookups use the contract-month symbol; other services use the cleaned symbol plus
      // exchange.
      if (isCQG) fkey = getCqgSymbol(instrument);
      else fkey = getFileKey(instrument);
      return list.contains(fkey);
    }
  }

  static boolean isInCqgIndex(String key) {
    synchronized (cqgIndexes) {
      // Reads the CQG list that supportsBackFill2 has cached; the list must already be loaded.
      List list = (List) cqgIndexes.get("CQG");
      return list.contains(key);
    }
  }

  static String getFileKey(MWInstrument i) {
    // Removes / \ * @ and #, and turns ':' into '-'. Example: symbol "A/B:C" on exchange "EX"
    // gives "AB-C.EX"; from a Kraken source it gives "AB-C".
    String key = Util.replace(i.getSymbol(), "/", "");
    key = Util.replace(key, "\\", "");
    key = Util.replace(key, "*", "");
    key = Util.replace(key, "@", "");
    key = Util.replace(key, "#", "");
    key = Util.replace(key, ":", "-");
    String exchange = i.getExchange();
    // No exchange suffix is added when the exchange is empty or "NONE", or when the source is
    // Kraken, Kraken futures or Coinbase advanced.
    if (!Util.isEmpty(exchange) && !Util.compareIgnoreCase(exchange, "NONE") &&
        !Util.in(i.getSourceType(), Enums.ServiceType.KRAKEN, Enums.ServiceType.KRAKEN_FUTURES, Enums.ServiceType.COINBASE_ADV))
      key += "." + exchange;
    return key;
  }

  static String getCqgSymbol(MWInstrument i) {
    String symbol = SymbolUtil.getLookupSymbol(i);
    String cqgSymbol = SymbolUtil.toCqgRoot(symbol);
    // Without an expiry date, or when no contract matches, the plain file key is used.
    if (i.getExpiryDate() == null) return getFileKey(i);
    // Contracts are matched on CQG root plus expiry year and month; the day is ignored.
    if (cqgExpiries == null) cqgExpiries = SymbolUtil.getAllContracts();
    ContractEntry match = null;
    for (ContractEntry ce : (List<ContractEntry>) cqgExpiries) {
      if (Util.compare(ce.getBaseSymbol(), cqgSymbol) && Util.getYear(ce.getExpiryDate()) == Util.getYear(i.getExpiryDate()) && Util.getMonth(ce.getExpiryDate()) == Util.getMonth(i.getExpiryDate())) {
        match = ce;
        break;
      }
    }
    if (match == null) return getFileKey(i);
    String root = match.getSymbol();
    String exchange = match.getExchange();
    // An exchange of "NONE" means no suffix.
    if (Util.compareIgnoreCase(exchange, "NONE")) exchange = "";
    String key = root;
    if (!Util.isEmpty(exchange)) key += "." + exchange;
    // When "root.exchange" is absent from the cached CQG index, or the root starts with "EU6", the
    // root is passed through SymbolUtil.stripYearDigit before the exchange is added back.
    if (!isInCqgIndex(key) || cqgSymbol.startsWith("EU6")) {
      root = SymbolUtil.stripYearDigit(root);
    }
    if (!Util.isEmpty(exchange)) root += "." + exchange;
    return root;
  }

  // Parses the millisecond timestamp that prefixes a data file name (e.g. 1641927000000.tick_data).
  static long parseFileDate(String filePath) {
    // Takes the name after the last '/', so full URLs work too:
    // ".../CQG/X/1641927000000.bar_data1.zip" gives 1641927000000. An empty path, or a name
    // without a dot, gives 0.
    if (Util.isEmpty(filePath)) return 0;
    String file = filePath.substring(filePath.lastIndexOf('/') + 1);
    int p = file.indexOf('.');
    if (p < 0) return 0;
    return Util.toLong(file.substring(0, p));
  }

  static void loadBackFill2(BarRequest req) {
    // A custom continuous instrument is backfilled through its active contract. Forex instruments,
    // and instruments with backfill disabled or unsupported, are skipped before any network call.
    MWInstrument instrument = req.getEffectiveInstrument();
    if (instrument.isCustomContinuous()) {
      instrument = instrument.getActiveContract();
    }
    int barSize = req.getAdjustedInterval();
    if (instrument.getSourceType() == Enums.ServiceType.FOREX) return;
    if (!ServiceManager.isBackFillSupported(instrument) || !instrument.isBackFillEnabled()) return;

    var backfillSettings = AppConfig.getHistDataSettings();
    String url = (String) backfillSettings.get("backFillURL");

    if (instrument.isFuture() && Util.in(barSize, 5, 30, 120)) { // futures load 5, 30 and 120 minute data from 1 minute bars
      barSize = 1;
    }

    // The throttle key joins instrument key, effective bar size and source, so a 5 minute future
    // request shares the ":1:" key with 1 minute loads. Live daily requests for tradable
    // instruments get ":e" and are throttled apart from historical daily loads.
    String key = instrument.getKey() + ":" + barSize + ":" + ServiceManager.getSourceName(instrument);
    if (barSize == 1440 && !req.isHistorical() && ServiceManager.isTradable(instrument)) {
      key += ":e";
    }
    // The time is recorded before downloading, so a failed attempt is also throttled for 7200000
    // ms (two hours).
    synchronized (lastLoadTimes) {
      Long lastTime = (Long) lastLoadTimes.get(key);
      if (lastTime != null && System.currentTimeMillis() - lastTime < 7200000L) {
        return;
      }
      else {
        lastLoadTimes.put(key, System.currentTimeMillis());
      }
    }
    long st = System.currentTimeMillis();
    try {
      File dir = HistData.getDataDir2(instrument);
      // The code below treats the first and last entries of this list as the oldest and newest
      // local files.
      List<File> files = HistData.listDataFiles(dir, instrument, barSize, true);
      String serviceName = ServiceManager.getSourceName(instrument);

      // Build the url to find the index of all files available for the specified instrument
      String indexUrl = url + "historical_data/" + serviceName + "/" + getFileKey(instrument) + "/";
      // Futures from these brokers read from the CQG folder using the CQG symbol when their own
      // service folder is not in the backfill index, matching the fallback in supportsBackFill2.
      if (Util.in(serviceName, "RITHMIC", "OEC", "TRADEKING", "IB", "CQG", "CTS", "TRADE_STATION") && instrument.isFuture()
          && (Util.compare(serviceName, "CQG") || backFillIndex == null || !backFillIndex.contains(serviceName)))
        indexUrl = url + "historical_data/CQG/" + getCqgSymbol(instrument) + "/";
      // An empty response or an empty index returns early; the finally block still logs slow
      // calls.
      String jsonStr = HttpUtils.getText(indexUrl + "index.json", null, null);
      List<String> allFiles;
      if (Util.isEmpty(jsonStr)) allFiles = new ArrayList<>();
      else {
        JSONArray ja = new JSONArray(jsonStr);
        allFiles = ja.asStringList();
      }
      if (Util.isEmpty(allFiles)) return;
      // Remove any non-matching files from the list
      for (String s : new ArrayList<>(allFiles)) {
        if (barSize <= 0 && s.indexOf(".tick_data") < 0) allFiles.remove(s);
        else if (barSize > 0 && s.indexOf(".bar_data" + barSize + ".zip") < 0) allFiles.remove(s);
      }
      // Sort the list of all files with the oldest first
      Collections.sort(allFiles, (s1, s2) -> Long.compare(parseFileDate(s1), parseFileDate(s2)));

      List<String> toLoad = new ArrayList<>();
      HistData.fileCache.remove(HistData.fileCacheKey(dir, barSize)); // if downloading new files, clear the index cache
      if (barSize <= 0) { // ticks
        if (allFiles.size() > 150) { // keep only the newest 150 tick files
          // Sorting newest first lets the first 150 entries be the newest 150; the list is then
          // put back in ascending order.
          Collections.sort(allFiles, (s1, s2) -> Long.compare(parseFileDate(s2), parseFileDate(s1))); // descending order
          allFiles = Util.subList(allFiles, 0, 150);
          Collections.sort(allFiles, (s1, s2) -> Long.compare(parseFileDate(s1), parseFileDate(s2)));
        }
        if (Util.isEmpty(files)) { // no tick files yet, download all of them
          for (String f : allFiles) {
            String path = indexUrl + f;
            if (!toLoad.contains(path)) toLoad.add(path);
          }
        }
        else {
          // lastTime goes through Util.getMidnightEST so that it lines up with the server tick
          // files, which are named by that day start, as the hourly check below shows.
          long firstTime = parseFileDate(files.get(0).getName());
          long lastTime = parseFileDate(files.get(files.size() - 1).getName());
          lastTime = Util.getMidnightEST(lastTime);
          for (String f : allFiles) {
            // Download tick files that are entirely outside the range of dates we already have
            long date = parseFileDate(f);
            String path = indexUrl + f;
            if (date < firstTime) toLoad.add(path);
            if (date > lastTime) toLoad.add(path); // download all files that come after the end of our data set
            // 86400000 ms is one day. The three checks cover disjoint dates, so no path is queued
            // twice by them.
            if (date == lastTime && date > ServiceManager.currentTime() - 86400000L) toLoad.add(path); // the last local day is downloaded again while it is recent
          }
          // Check each hour to see if there is a tick file available for the hour that we do not have locally
          for (long date = firstTime; date < lastTime; date += 3600000L) {
            String f = Util.getMidnightEST(date) + ".tick_data.zip";
            if (allFiles.contains(f) && instrument.isInsideTradingHours(date, false)) {
              File tickFile = new File(dir, date + ".tick_data");
              if (!tickFile.exists()) {
                String path = indexUrl + f;
                if (!toLoad.contains(path)) toLoad.add(path);
              }
            }
          }
        }
        downloadTickFiles2(toLoad, dir, req);
      }
      else { // download bars
        // Parallel to toLoad: the URL at index x is written to the file at index x, so both lists
        // are always added to together.
        List<File> toLoadNames = new ArrayList<>();
        if (Util.isEmpty(files)) { // no bar files yet, download everything
          for (String f : allFiles) {
            String ff = f;
            // The local name drops ".zip": "1641927000000.bar_data1.zip" becomes
            // "1641927000000.bar_data1".
            if (ff.indexOf(".zip") > 0) ff = ff.substring(0, ff.indexOf(".zip"));
            File target = new File(dir, ff);
            // Names whose resolved path falls outside dir are skipped.
            if (!isInDir(dir, target)) continue;
            String path = indexUrl + f;
            if (!toLoad.contains(path)) {
              toLoad.add(path);
              toLoadNames.add(target);
            }
          }
        }
        else {
          long firstTime = parseFileDate(files.get(0).getName());
          long lastTime = parseFileDate(files.get(files.size() - 1).getName());
          for (String f : allFiles) {
            long date = parseFileDate(f);
            if (date >= firstTime && date <= lastTime) continue; // if the file we have is in between our data set, skip it
            String ff = f;
            if (ff.indexOf(".zip") > 0) ff = ff.substring(0, ff.indexOf(".zip"));
            File target = new File(dir, ff);
            if (!isInDir(dir, target)) continue;
            String path = indexUrl + f;
            if (!toLoad.contains(path)) {
              toLoad.add(path);
              toLoadNames.add(target);
            }
          }
          // Walk each period from the first local file up to the period after the last one
          long lastTimeAdj = HistData.nextPeriodStart(barSize, lastTime);
          long date = firstTime;
          while (date < lastTimeAdj) {
            File barFile = HistData.getDataFile(dir, instrument, barSize, date, true);
            long nextTime = HistData.nextPeriodStart(barSize, date);
            long expTime = instrument.getExpiryEOD();
            // Expiry is capped at now. A file counts as new when it was modified within one day,
            // or within three hours (10800000 ms) for bars shorter than 30 minutes.
            if (expTime > ServiceManager.currentTime()) expTime = ServiceManager.currentTime();
            long lastModified = !barFile.exists() ? 0 : barFile.lastModified();
            long newThreshold = 86400000L;
            if (barSize < 30) newThreshold = 10800000L;
            boolean isNew = lastModified > ServiceManager.currentTime() - newThreshold;
            if (!barFile.exists()) { // download files we do not have
              String f = date + ".bar_data" + barSize + ".zip";
              if (allFiles.contains(f)) {
                String path = indexUrl + f;
                if (!toLoad.contains(path)) {
                  toLoad.add(path);
                  toLoadNames.add(barFile);
                }
              }
            }
            else if (!isNew && (lastModified < expTime - 43200000L || nextTime > ServiceManager.currentTime())) { // merge the server file into an older local file
              DataFileReader reader = HistData.readFileHeader(barFile);
              String f = date + ".bar_data" + barSize + ".zip";
              // The merge happens only when the header reports sawZero false and hasRight true,
              // prevTime is over an hour before today's EST midnight, and the server lists the
              // file.
              if (!reader.sawZero && reader.hasRight && reader.prevTime < Util.getMidnightEST(ServiceManager.currentTime()) - 3600000L && allFiles.contains(f)) {
                // createTempFile makes an empty file, so the recent-file check in downloadBarFile2
                // does not skip it. Passing true also skips the end-gap rewrite there.
                File tempFile = File.createTempFile("bar_data", "data");
                downloadBarFile2(indexUrl + f, tempFile, true, req, barSize);
                ArrayList bdata = new ArrayList<>();
                HistData.loadBars(instrument, bdata, tempFile);
                ArrayList temp = new ArrayList<>();
                HistData.loadBars(instrument, temp, barFile);
                HistData.importBars(instrument, ChartUtil.mergeBars(bdata, temp), true);
              }
            }
            // Tradable daily futures keep a second file (getDataFile with false). That file counts
            // as fresh for 12 hours, and for 31 days (2678400000 ms) once the contract expired
            // more than 31 days ago.
            if (instrument.isFuture() && barSize == 1440 && ServiceManager.isTradable(instrument)) {
              File dailyFile = HistData.getDataFile(dir, instrument, barSize, date, false);
              lastModified = !dailyFile.exists() ? 0 : dailyFile.lastModified();
              boolean isNewDaily = lastModified > ServiceManager.currentTime() - 43200000L;
              if (instrument.isFuture() && instrument.getExpiryTime() < ServiceManager.currentTime() - 2678400000L && lastModified > ServiceManager.currentTime() - 2678400000L) {
                isNewDaily = true; // contracts expired more than 31 days ago keep a file modified within that time
              }
              if (!dailyFile.exists()) { // download files we do not have
                String f = date + ".bar_data" + barSize + ".zip";
                if (allFiles.contains(f)) {
                  String path = indexUrl + f;
                  if (!toLoad.contains(path)) {
                    toLoad.add(path);
                    toLoadNames.add(dailyFile);
                  }
                }
              } else if (nextTime > ServiceManager.currentTime() && !isNewDaily) {
                DataFileReader reader = HistData.readFileHeader(dailyFile);
                String f = date + ".bar_data" + barSize + ".zip";
                if (!reader.sawZero && reader.hasRight && reader.prevTime < Util.getMidnightEST(ServiceManager.currentTime()) - 3600000L && allFiles.contains(f)) {
                  File tempFile = File.createTempFile("bar_data", "data");
                  downloadBarFile2(indexUrl + f, tempFile, true, req, barSize);
                  ArrayList bdata = new ArrayList<>();
                  HistData.loadBars(instrument, bdata, tempFile);
                  ArrayList temp = new ArrayList<>();
                  HistData.loadBars(instrument, temp, dailyFile);
                  HistData.importData2(instrument, ChartUtil.mergeBars(bdata, temp), true, false);
                }
              }
            }
            date = nextTime;
          }
        }
        downloadBarFiles2(toLoad, toLoadNames, req, barSize);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      // The finally block also runs on the early return after an empty index, logging any load
      // over 500 ms.
      long el = System.currentTimeMillis() - st;
      if (el > 500) {
        Util.log.info("Backfill::loadBackFill() " + instrument.getKey() + " bar size: " + barSize + " elapsed: " + el + " ms");
      }
    }
  }

  private static boolean isInDir(File dir, File file) {
    try {
      // Compares canonical paths; an IOException returns false, so the file is skipped.
      return file.getCanonicalFile().toPath().startsWith(dir.getCanonicalFile().toPath());
    }
    catch (IOException e) {
      return false;
    }
  }

  private static void downloadBarFiles2(List to, List fromFiles, BarRequest req, int barSize) {
    // to and fromFiles must be the same length, with matching indexes. Failures raised after a
    // cancel or stop are dropped without a stack trace.
    if (Util.isEmpty(to)) return;
    req.start();
    List<Callable<Void>> tasks = new ArrayList<>();
    for (int x = 0; x < to.size(); x++) {
      String url = (String) to.get(x);
      File destfile = (File) fromFiles.get(x);
      tasks.add(() -> {
        try {
          downloadBarFile2(url, destfile, false, req, barSize);
        }
        catch (Exception e) {
          if (ServiceManager.isCancelRequested() || ServiceManager.isStopRequested()) return null;
          e.printStackTrace();
        }
        return null;
      });
    }
    if (Util.isEmpty(tasks)) return;

    ServiceManager.invokeAll(tasks, -1, !req.isLoaded());
    MWInstrument instr = req.getEffectiveInstrument();
    // The 1 minute files are read back, including any that downloadBarFile2 skipped as recent, and
    // aggregated into 5 or 30 minute bars only for intervals that ServiceManager reports as
    // backfilled.
    if (instr.isFuture() && barSize == 1) { // also store 5 and 30 minute bars built from the 1 minute data when those intervals are backfilled
      boolean size5 = ServiceManager.isIntervalBackFilled(instr, 5);
      boolean size30 = ServiceManager.isIntervalBackFilled(instr, 30);
      if (size5 || size30) {
        ArrayList bars = new ArrayList<>();
        for (File f : (List<File>) fromFiles) {
          HistData.loadBars(instr, bars, f);
        }
        if (size5) {
          HistData.importBars(instr, ChartUtil.aggregateBars(bars, 1, 5, false, instr, instr.getTradingHours(), ServiceManager.currentTime()), false);
        }
        if (size30) {
          HistData.importBars(instr, ChartUtil.aggregateBars(bars, 1, 30, false, instr, instr.getTradingHours(), ServiceManager.currentTime()), false);
        }
      }
    }
    Util.log.info("Backfill::downloadBarFiles() complete!");
  }

  private static void downloadTickFiles2(List files, File dir, BarRequest req) {
    // Each task downloads a zip to a temp file, unzips it into a temp directory and copies only
    // the *.tick_data entries into dir. Cancel and stop are checked before and after the download.
    if (Util.isEmpty(files)) return;
    String key = req.getEffectiveInstrument().getKey();
    req.start();
    List<Callable<Void>> tasks = new ArrayList<>();
    for (Object f : files) {
      String url = (String) f;
      tasks.add(() -> {
        Path zipFile = null;
        try {
          if (ServiceManager.isCancelRequested() || ServiceManager.isStopRequested()) return null;
          String fileName = url.substring(url.lastIndexOf('/') + 1);
          long time = parseFileDate(fileName);
          Util.log.info("Backfill::downloadTickFile() " + key + " " + fileName + " date: " + Util.formatMMDDYYYYHHMMSS(time));
          zipFile = Files.createTempFile("tickData", "zip");
          int code = HttpUtil.downloadUrl(url, zipFile.toFile());
          if (ServiceManager.isCancelRequested() || ServiceManager.isStopRequested()) return null;
          if (code == 200) {
            Path tickDir = Files.createTempDirectory(null);
            Util.unzip(zipFile, tickDir);
            DirectoryStream<Path> stream = Files.newDirectoryStream(tickDir);
            for (Path tickFile : stream) {
              String fn = tickFile.getFileName().toString();
              if (!fn.endsWith(".tick_data")) continue;
              Util.copyFile(tickFile.toFile(), new File(dir, fn));
            }
            Util.close(stream);
            Util.deleteDirectory(tickDir.toFile());
            // Once complete, verify we have no missing hour files
            long endTime = time + 86400000L;
            // endTime is the file's day plus 24 hours. Gaps are filled only once that day ended at
            // least an hour ago, by calling writeTicks2 with an empty list for each trading hour
            // that has no local file.
            if (endTime < ServiceManager.currentTime() - 3600000L) {
              MWInstrument instr = req.getInstrument();
              for (long date = time; date < endTime; date += 3600000L) { // go hour by hour to check for missing files and write them as empty
                File tickFile = new File(dir, date + ".tick_data");
                if (!tickFile.exists() && instr.isInsideTradingHours(date, false)) {
                  Util.log.info("Backfill::downloadTickFiles() adding missing hour: " + Util.formatMMDDYYYYHHMMSS(date, Util.EST));
                  HistData.writeTicks2(req.getInstrument(), Collections.emptyList(), dir, date, true);
                }
              }
            }
          }
          else {
            Util.log.warning("Backfill::downloadTickFiles() error downloading from: " + url + " " + code);
          }
          // The temp zip is deleted after both successful and failed HTTP codes.
          Files.delete(zipFile);
        }
        catch (Exception e) {
          if (ServiceManager.isCancelRequested() || ServiceManager.isStopRequested()) return null;
          Util.log.warning("Backfill::downloadTickFile() error downloading file: " + url + " " + e.getMessage());
          if (zipFile != null)
            Util.log.info("Backfill::downloadTickFile() zipFile size: " + zipFile.toFile().length());
        }
        return null;
      });
    }
    if (Util.isEmpty(tasks)) return;
    ServiceManager.invokeAll(tasks, -1, !req.isLoaded());
    Util.log.info("Backfill::downloadTickFiles() complete!");
  }

  /**
   * barSize is the size of the downloaded files, which loadBackFill2 chose: 1 for futures asking
   * for 5, 30 or 120 minute bars.
   */
  private static void downloadBarFile2(String url, File dest, boolean allowAnyInstrument, BarRequest req, int barSize) {
    // Cancel and stop end the call both before and after the request.
    if (ServiceManager.isCancelRequested() || ServiceManager.isStopRequested()) return;
    // A non-empty destination modified within 4 hours (14400000 ms) is kept without downloading.
    if (dest.exists() && dest.length() > 0 && dest.lastModified() > ServiceManager.currentTime() - 14400000L) return;
    req.start();
    HttpResponse2 res = HttpUtil.getUrl(url);
    if (!res.isSuccessful()) {
      Util.log.warning("Backfill::downloadBarFile() error downloading: " + url + " code: " + res.getStatusCode());
      return;
    }
    if (ServiceManager.isCancelRequested() || ServiceManager.isStopRequested()) return;
    long date = parseFileDate(url);
    // The response body is decompressed before it is written to dest.
    byte[] data = Util.decompress(res.getBytes());
    Util.log.info("Backfill::downloadBarFile() " + req.getEffectiveInstrument().getKey() + " date: " + Util.formatMMDDYYYY(date) + " " + dest.getAbsolutePath());
    Util.writeFile(dest, data);

    // once the period has passed, rewrite the bar file up to the next period start to close a gap at its end
    if (!allowAnyInstrument) {
      long nextStartTime = HistData.nextPeriodStart(barSize, date);
      // The rewrite applies only to intraday bars whose next period has already started and whose
      // header reports hasRight; the bars are written out to nextStartTime.
      if (nextStartTime < ServiceManager.currentTime() && barSize < 1440 && HistData.readFileHeader(dest).hasRight) {
        Util.log.info("Backfill::downloadBarFile() fixing end gap: " + req.getEffectiveInstrument().getKey() + " date: " + Util.formatMMDDYYYY(date));
        ArrayList bars = new ArrayList<>();
        HistData.loadBars(req.getInstrument(), bars, dest);
        HistData.writeBarFile(req.getInstrument(), bars, dest.getParentFile(), barSize, date, nextStartTime, true, false);
      }
    }
    // Live daily requests for tradable instruments also write a copy with "e" appended, so
    // "X.bar_data1440" also produces "X.bar_data1440e".
    if (req.getAdjustedInterval() == 1440 && ServiceManager.isTradable(req.getEffectiveInstrument())) {
      Util.writeFile(new File(dest.getParentFile(), dest.getName() + "e"), data);
    }
  }
}
