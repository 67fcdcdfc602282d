/*
 * Downloads historical tick and bar files from a configured backfill server into an instrument's
 * local data directory. supportsBackFill2 fetches a root index of provider names and a
 * per-provider symbol index, and caches both in static fields. loadBackFill2 limits how often each
 * instrument, bar size and provider key is reloaded using loadTimes. It then compares the server's
 * file list with the local files and builds a list of URLs to fetch, which downloadTickFiles2 or
 * downloadBarFiles2 run as parallel tasks through AccountService.runTasks. Futures from several
 * brokers are read from the CQG directory under CQG symbols. invalidate removes throttle entries
 * so that a later load can fetch again.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.util.HttpClient2;
import com.melsanex.common.util.HttpDownloader;
import com.melsanex.common.util.HttpResponse;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.MWInstrument;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;

public class Backfill {
	/**
	 * These durations are in milliseconds, because they are compared with
	 * System.currentTimeMillis(), AccountService.now() and file modification times.
	 */
	private static final long HOUR = 3600000L;
	private static final long DAY = 86400000L;

	/**
	 * Maps a load key to the millisecond time the last load began. Compound check-then-put steps
	 * lock on the map itself, because the synchronized wrapper only protects single calls.
	 */
	private static Map loadTimes = Collections.synchronizedMap(new HashMap());
	/**
	 * Holds the provider names listed at the server root. It is fetched once; if the server
	 * returns an empty string it becomes an empty list and is never fetched again, but if the
	 * request throws before assignment it stays null and is retried on the next call.
	 */
	private static SafeList backFillIndex = null;
	/**
	 * Maps a provider name to the symbols the server holds for it. An entry is stored only when a
	 * non-empty index arrives, so failed fetches are retried on the next call.
	 */
	private static Map indexBySymbol = Collections.synchronizedMap(new HashMap());
	/**
	 * Loaded lazily by getCqgSymbol on first use and kept for the life of the class.
	 */
	private static List contracts;

	/**
	 * A null instrument clears every entry. Otherwise it removes the keys built by
	 * AccountService.instrumentKey for bar sizes 0, 1, 5, 30, 120 and 1440, with both values of
	 * its boolean flag.
	 */
	static void invalidate(MWInstrument instrument) {
		if (instrument == null) {
			synchronized (loadTimes) {
				loadTimes.clear();
			}
		} else {
			synchronized (loadTimes) {
				for (int bs : new int[] { 0, 1, 5, 30, 120, 1440 }) {
					String key = AccountService.instrumentKey(instrument, bs, true);
					loadTimes.remove(key);
					key = AccountService.instrumentKey(instrument, bs, false);
					loadTimes.remove(key);
				}
			}
		}
	}

	static boolean supportsBackFill2(MWInstrument instrument) {
		// An empty backFillURL disables backfill. Index paths are appended directly to this value,
		// so it is expected to end with "/".
		String baseUrl = (String)PlatformSettings.getHistDataSettings().get("backFillURL");
		if (CommonUtil.isEmpty(baseUrl)) return false;

		// Check if we have an index for backfill
		try {
			if (backFillIndex == null) {
				String indexStr = HttpClient2.getString(baseUrl + "historical_data/index.json", null, null);
				backFillIndex = new SafeList();
				if (!CommonUtil.isEmpty(indexStr)) backFillIndex.setAll(new JSONArray(indexStr).asStringList());
			}
		} catch (Exception ex) {
			CommonUtil.log.warning("Backfill::supportsBackFill() error loading backfill index: "+ex.getMessage());
			// MWException is only logged as a warning; any other exception also prints its stack
			// trace.
			if (!(ex instanceof MWException)) ex.printStackTrace();
		}

		if (backFillIndex == null || backFillIndex.isEmpty()) return false;
		
		// With no instrument, the result is true when any connection's base service appears in the
		// root index; otherwise the decision falls to AccountService.isBackFillAvailable().
		if (instrument == null) { // make sure there is at least one connection for which we support back fill
			List<ServiceConnection> conns = AccountService.getConnections();
			for (ServiceConnection cp : conns) {
				Enums.ServiceType st = cp.getConnection().getType().getBaseService();
				if (backFillIndex.contains(st.getName())) return true;
			}
			return AccountService.isBackFillAvailable();
		}

		// Ensure this instrument is supported by backfill
		String sourceType = AccountService.dataProvider(instrument);
		boolean cqg = CommonUtil.isEqual((Object)sourceType, (Object)"CQG");
		// Providers missing from the root index are rejected, except futures from the listed
		// brokers, which switch to the CQG index and CQG symbols. For example, a RITHMIC future is
		// looked up as a CQG symbol.
		if (!backFillIndex.contains(sourceType)) {
			if (instrument.isFuture() && CommonUtil.isOneOf(sourceType, new String[] { "RITHMIC", "OEC", "TRADEKING", "IB", "TRADE_STATION", "CTS" })) {
				sourceType = "CQG";
				cqg = true;
			} else {
				return false;
			}
		}
		// The per-provider index is fetched while holding the lock, so concurrent callers wait for
		// the HTTP request. This branch also fills the "CQG" entry that isInCqgIndex reads.
		synchronized (indexBySymbol) {
			List<String> index = (List<String>)indexBySymbol.get(sourceType);
			if (index == null) {
				try {
					String indexStr = HttpClient2.getString(baseUrl + "historical_data/" + sourceType + "/index.json", null, null);
					if (!CommonUtil.isEmpty(indexStr)) {
						index = new JSONArray(indexStr).asStringList();
						indexBySymbol.put(sourceType, index);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (index == null || index.size() == 0) return false;
			
			// Test if this contract is in the index
			String symbol = (cqg ? getCqgSymbol(instrument) : getBackFillSymbol(instrument));
			boolean rc = index.contains(symbol);
			return rc;
		}
	}
	
	/**
	 * This expects indexBySymbol to already hold a "CQG" list, which supportsBackFill2 loads when
	 * it resolves an instrument to CQG.
	 */
	static boolean isInCqgIndex(String symbol) {
		synchronized (indexBySymbol) {
			List<String> index = (List<String>) indexBySymbol.get("CQG");
			return index.contains(symbol);
		}
	}
	
	/**
	 * Strips "/", "\", "*", "@" and "#", turns ":" into "-", and appends ".exchange" unless the
	 * exchange is empty, "NONE" in any case, or the source is Kraken, Kraken Futures or Coinbase
	 * Advanced. For example, "AB/C:D" on exchange "X" becomes "ABC-D.X".
	 */
	static String getBackFillSymbol(MWInstrument ins) {
		String symbol = ins.getSymbol();
		symbol = CommonUtil.replace(symbol, "/", "");
		symbol = CommonUtil.replace(symbol, "\\", "");
		symbol = CommonUtil.replace(symbol, "*", "");
		symbol = CommonUtil.replace(symbol, "@", "");
		symbol = CommonUtil.replace(symbol, "#", "");
		symbol = CommonUtil.replace(symbol, ":", "-");
		String exchange = ins.getExchange();
		if (!CommonUtil.isEmpty(exchange) && !CommonUtil.isEqualIgnoreCase((Object)exchange, (Object)"NONE") && !CommonUtil.isAnyOf(ins.getSourceType(), new Object[] { Enums.ServiceType.KRAKEN, Enums.ServiceType.KRAKEN_FUTURES, Enums.ServiceType.COINBASE_ADV })) 
			symbol = symbol+"."+exchange;
		return symbol;
	}

	static String getCqgSymbol(MWInstrument instrument) {
		// First get the base symbol
		String baseSymbol = SymbolUtil.toBaseSymbol(SymbolUtil.getRootSymbol(instrument));
		// Instruments without an expiry use the generic backfill symbol.
		if (instrument.getExpiryDate() == null) return getBackFillSymbol(instrument);

		// Now match to one of our contracts to get the exact CQG symbol
		if (contracts == null) contracts = SymbolUtil.getContracts();

		ContractSettings contract = null;
		for (ContractSettings cs : (List<ContractSettings>) contracts) {
			// A contract matches when its service symbol equals the base symbol and its expiry
			// falls in the same year and month as the instrument's expiry.
			if (CommonUtil.isEqual((Object)cs.getServiceSymbol(), (Object)baseSymbol) && CommonUtil.getYear(cs.getExpiry()) == CommonUtil.getYear(instrument.getExpiryDate()) && CommonUtil.getMonth(cs.getExpiry()) == CommonUtil.getMonth(instrument.getExpiryDate())) {
				contract = cs;
				break;
			}
		}
		if (contract == null) return getBackFillSymbol(instrument);

		// We have a contract, first check if we can use the standard symbol
		String cqgSymbol = contract.getRootSymbol();
		String exchange = contract.getExchange();
		// An exchange of "NONE" means no suffix, so the symbol is used bare.
		if (CommonUtil.isEqualIgnoreCase((Object)exchange, (Object)"NONE")) {
			exchange = "";
		}
		String testSymbol = cqgSymbol;
		if (!CommonUtil.isEmpty((String)exchange)) {
			testSymbol = testSymbol+"."+exchange;
		}
		// The alternate root is used when "root.exchange" is missing from the CQG index, and
		// always for base symbols starting with "EU6". The exchange is appended again afterwards.
		if (!isInCqgIndex(testSymbol) || baseSymbol.startsWith("EU6")) {
			cqgSymbol = SymbolUtil.getAlternateSymbol(cqgSymbol);
		}
		if (!CommonUtil.isEmpty((String)exchange)) {
			cqgSymbol = cqgSymbol+"."+exchange;
		}
		return cqgSymbol;
	}

	/**
	 * Comparing canonical paths rejects names whose ".." segments or symlinks resolve outside dir.
	 * An IOException counts as outside, so the caller skips that file.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			return file.getCanonicalFile().toPath().startsWith(dir.getCanonicalFile().toPath());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Takes the last path segment and parses the text before its first dot. For example,
	 * "x/1000.tick_data.zip" gives 1000; an empty name or one without a dot gives 0.
	 */
	static long parseFileDate(String zipFile) {
		if (CommonUtil.isEmpty(zipFile)) return 0;
		zipFile = zipFile.substring(zipFile.lastIndexOf('/') + 1);
		if (zipFile.indexOf('.') < 0) return 0;
		return CommonUtil.parseLong(zipFile.substring(0, zipFile.indexOf('.')));
	}

	/**
	 * Minimum time between loads of the same key: one hour for ticks, one day for daily bars, four
	 * hours for other bar sizes, and two hours when there is no instrument. It uses the request's
	 * interval, so a futures 5-minute request waits four hours even though its key uses bar size
	 * 1.
	 */
	private static long getCacheTtl(SeriesRequest sr) {
		MWInstrument ins = sr.getDataInstrument();
		int bs = sr.getEffectiveInterval();
		if (ins == null) return 2 * HOUR; // no instrument: re-check every 2 hours
		if (bs <= 0) return HOUR;
		if (bs == 1440) return DAY;
		return 4 * HOUR;
	}

	static void loadBackFill2(SeriesRequest sr) {
		MWInstrument ins = sr.getDataInstrument();
		// Custom continuous instruments are backfilled through their current active contract.
		if (ins.isCustomContinuous()) ins = ins.getActiveContract(); // Use the active contract instead
		int bs = sr.getEffectiveInterval();

		if (ins.getSourceType() == Enums.ServiceType.FOREX) return;

		if (!AccountService.isBackFillCapable(ins) || !ins.isBackFillEnabled()) return;

		String baseUrl = (String)PlatformSettings.getHistDataSettings().get("backFillURL");

		// Futures requests for 5, 30 or 120 minutes fetch the 1-minute files; downloadBarFiles2
		// later derives 5 and 30 minute bars from them when required.
		if (ins.isFuture() && CommonUtil.isAnyOf((Object)bs, (Object[])new Object[] { 5, 30, 120 })) bs = 1;
		String key = ins.getKey() + ":" + bs + ":" + AccountService.dataProvider(ins);
		// Daily non-continuous loads that use extended data get a separate ":e" key, so they are
		// throttled apart from plain daily loads.
		if (bs == 1440 && !sr.isContinuous() && AccountService.usesExtendedData(ins)) key = key + ":e";

		// The check and the stamp happen under one lock, so only the first concurrent caller for a
		// key proceeds. The time is recorded before any download, so a failed load also blocks
		// retries until the TTL passes.
		synchronized (loadTimes) {
			Long lstTime = (Long) loadTimes.get(key);
			if (lstTime != null && System.currentTimeMillis() - lstTime < getCacheTtl(sr)) return;
			loadTimes.put(key, System.currentTimeMillis());
		}

		long tm = System.currentTimeMillis();
		try {
			File dataDir = HistData.getDataDir2(ins);
			// The code below treats the first and last entries as the earliest and latest local
			// files.
			List<File> files = HistData.listDataFiles(dataDir, ins, bs, true);
			
			// Get files available on server
			String sourceType = AccountService.dataProvider(ins);
			String baseUrl2 = baseUrl+"historical_data/"+sourceType+"/"+getBackFillSymbol(ins)+"/";
			// These brokers' futures read the CQG directory with CQG symbols, matching the
			// fallback in supportsBackFill2.
			if (CommonUtil.isOneOf(sourceType, new String[] { "RITHMIC", "OEC", "TRADEKING", "IB", "CQG", "CTS", "TRADE_STATION" }) && ins.isFuture()) baseUrl2 = baseUrl+"historical_data/CQG/"+getCqgSymbol(ins)+"/";

			String str = HttpClient2.getString(baseUrl2+"index.json", null, null);
			List<String> remoteFiles = (CommonUtil.isEmpty(str) ? new ArrayList() : new JSONArray(str).asStringList());
			// An empty remote index ends the load; the load time stays stamped.
			if (CommonUtil.isNullOrEmpty((Collection)remoteFiles)) return;

			// Remove unneeded files
			for (String remFile : new ArrayList<String>(remoteFiles)) {
				if (bs <= 0 && remFile.indexOf(".tick_data") < 0) remoteFiles.remove(remFile);
				else if (bs > 0 && remFile.indexOf(".bar_data"+bs+".zip") < 0) remoteFiles.remove(remFile);
			}
			Collections.sort(remoteFiles, (o1, o2) -> Long.compare(parseFileDate(o1), parseFileDate(o2)));

			// Sort through the files and determine which need downloading
			List<String> todo = new ArrayList<String>();
			// Drops the cached series for this directory and bar size so later reads see the files
			// written by this load.
			HistData.cacheMap.remove(HistData.getCacheKey(dataDir, bs)); // clear the cache

			if (bs <= 0) {
				// Keeps only the newest 150 daily tick archives: it sorts newest first, takes 150,
				// then restores ascending order.
				if (remoteFiles.size() > 150) {
					Collections.sort(remoteFiles, (o1, o2) -> Long.compare(parseFileDate(o2), parseFileDate(o1)));
					remoteFiles = CommonUtil.subList(remoteFiles, 0, 150);
					Collections.sort(remoteFiles, (o1, o2) -> Long.compare(parseFileDate(o1), parseFileDate(o2)));
				}
				if (CommonUtil.isNullOrEmpty((Collection)files)) { // No tick files yet
					for (String f : remoteFiles) {
						String f2 = baseUrl2+f;
						if (!todo.contains(f2)) todo.add(f2);
					}
				} else {
					// The last local time is rounded down to the start of its day. Server files
					// from that day onward are fetched again, along with any older than the first
					// local file.
					long fstTime = parseFileDate(files.get(0).getName());
					long lstTime = parseFileDate(files.get(files.size() - 1).getName());
					lstTime = CommonUtil.startOfDay(lstTime);
					for (String rf : remoteFiles) {
						long rtm = parseFileDate(rf);
						String f = baseUrl2+rf;
						if (rtm < fstTime) todo.add(f); // Need more history at the beginning of the range
						if (rtm >= lstTime) { // Need the latest files again in case any ticks were added
							todo.add(f);
						}
					}
					// Check for missed initial downloads
					for (long tm2 = fstTime; tm2 < lstTime; tm2 += HOUR) {
						String fn = CommonUtil.startOfDay(tm2)+".tick_data.zip";
						if (remoteFiles.contains(fn) && ins.isInsideTradingHours(tm2, false)) {
							File fl = new File(dataDir, tm2+".tick_data");
							if (!fl.exists()) {
								String f = baseUrl2+fn;
								if (!todo.contains(f)) todo.add(f);
							}
						}
					}
				}
				downloadTickFiles2(todo, dataDir, sr);
			} else {
				List<File> destFiles = new ArrayList();
				// With no local bars, every remote file is queued and saved under its name minus
				// ".zip", so "N.bar_data1.zip" becomes "N.bar_data1".
				if (CommonUtil.isNullOrEmpty((Collection)files)) {
					for (String f : remoteFiles) {
						String fn = f;
						if (fn.indexOf(".zip") > 0) fn = fn.substring(0, fn.indexOf(".zip"));
						File destFile = new File(dataDir, fn);
						if (!isInsideDir(dataDir, destFile)) continue;
						String f2 = baseUrl2+f;
						if (!todo.contains(f2)) {
							todo.add(f2);
							destFiles.add(destFile);
						}
					}
				} else {
					long fstTime = parseFileDate(files.get(0).getName());
					long lstTime = parseFileDate(files.get(files.size() - 1).getName());
					for (String rf : remoteFiles) {
						long rtm = parseFileDate(rf);
						// Remote files dated in [first, last) of the local range are skipped, so
						// the last local period and anything outside the range are fetched.
						if (rtm >= fstTime && rtm < lstTime) continue;
						String fn = rf;
						if (fn.indexOf(".zip") > 0) fn = fn.substring(0, fn.indexOf(".zip"));
						File destFile = new File(dataDir, fn);
						if (!isInsideDir(dataDir, destFile)) continue;
						String f2 = baseUrl2+rf;
						if (!todo.contains(f2)) {
							todo.add(f2);
							destFiles.add(destFile);
						}
					}
					long tm2 = fstTime;
					// Walks every period from the first local file to the end of the last local
					// file's period; each step moves to the end of the current period.
					long endTime = HistData.getPeriodEnd(bs, lstTime);
					while (tm2 < endTime) {
						File f = HistData.getDataFile(dataDir, ins, bs, tm2, true);
						long pEnd = HistData.getPeriodEnd(bs, tm2);
						long exp = ins.getExpiryEOD();
						// Expiry end-of-day capped at now, so a live contract is compared against
						// the current time.
						if (exp > AccountService.now()) exp = AccountService.now();
						long ft = (f.exists() ? f.lastModified() : 0);
						// A file counts as recently downloaded if it was modified within 3 hours
						// for bars under 30 minutes, or within a day otherwise.
						boolean recentDnld = (ft > AccountService.now() - (bs < 30 ? 3 * HOUR : DAY));
						if (!f.exists()) { // If the file does not exist, then add it
							String fn = tm2+".bar_data"+bs+".zip";
							if (remoteFiles.contains(fn)) {
								String f2 = baseUrl2+fn;
								if (!todo.contains(f2)) {
									todo.add(f2);
									destFiles.add(f);
								}
							}
						} else if (!recentDnld && (ft < exp - (12 * HOUR)|| pEnd > AccountService.now())) {
							// File exists: merge in server data if it is unlocked and complete but out of date
							BarFileStatus bfs = HistData.openHeaderFile(f);
							String fn = tm2+".bar_data"+bs+".zip";
							// Merging requires an unlocked, complete header whose last bar is
							// earlier than one hour before today's start, and a matching server
							// file. The server copy goes to a temp file, is merged with the local
							// bars, and is imported. The temp file starts empty, so the 4-hour
							// skip in downloadBarFile2 does not apply to it.
							if (!bfs.locked && bfs.complete && bfs.lastBarTime < CommonUtil.startOfDay(AccountService.now()) - HOUR && remoteFiles.contains(fn)) {
								File tmpFile = File.createTempFile("bar_data", "data");
								downloadBarFile2(baseUrl2+fn, tmpFile, true, sr, bs);
								List bars = new ArrayList();
								HistData.loadBars(ins, bars, tmpFile);
								List cur = new ArrayList();
								HistData.loadBars(ins, cur, f);
								HistData.importBars(ins, TimeFormat.mergeBars(bars, cur), true);
							}
						}

						// Now check the extended file
						if (ins.isFuture() && bs == 1440 && AccountService.usesExtendedData(ins)) {
							f = HistData.getDataFile(dataDir, ins, bs, tm2, false);
							ft = (f.exists() ? f.lastModified() : 0); // get last file update time
							recentDnld = (ft > AccountService.now() - 12 * HOUR);
							// For contracts expired more than 31 days ago, an update within the
							// last 31 days is enough to skip a fresh download.
							if (ins.isFuture() && ins.getExpiryTime() < AccountService.now() - 31 * DAY && ft > AccountService.now() - 31 * DAY) {
								recentDnld = true; // don't download again
							}
							if (!f.exists()) { // If the file does not exist, then add it
								String fn = tm2+".bar_data"+bs+".zip";
								if (remoteFiles.contains(fn)) {
									String f2 = baseUrl2+fn;
									if (!todo.contains(f2)) {
										todo.add(f2);
										destFiles.add(f);
									}
								}
							} else if (pEnd > AccountService.now() && !recentDnld) {
								// Extended file exists: merge in server data if it is unlocked and complete but out of date
								BarFileStatus bfs = HistData.openHeaderFile(f);
								String fn = tm2+".bar_data"+bs+".zip";
								if (!bfs.locked && bfs.complete && bfs.lastBarTime < CommonUtil.startOfDay(AccountService.now()) - HOUR && remoteFiles.contains(fn)) {
									File tmpFile = File.createTempFile("bar_data", "data");
									downloadBarFile2(baseUrl2+fn, tmpFile, true, sr, bs);
									List bars = new ArrayList();
									HistData.loadBars(ins, bars, tmpFile);
									List cur = new ArrayList();
									HistData.loadBars(ins, cur, f);
									HistData.importData2(ins, TimeFormat.mergeBars(bars, cur), true, false);
								}
							}
						}
						tm2 = pEnd;
					}
				}
				downloadBarFiles2(todo, destFiles, sr, bs);
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		} finally {
			long tm1 = System.currentTimeMillis() - tm;
			// Only loads that take longer than 500 ms are logged.
			if (tm1 > 500) {
				CommonUtil.log.info("Backfill::loadBackFill() " + ins.getKey() + " bar size: " + bs + " elapsed: " + tm1 + " ms");
			}
		}
	}
	
	private static void downloadBarFiles2(List<String> todo, List<File> destFiles, SeriesRequest sr, int bs) {
		if (CommonUtil.isNullOrEmpty((Collection)todo)) return;
		sr.start();
		List<Callable<Void>> tasks = new ArrayList();
		for (int i=0; i<todo.size(); i++) {
			final String f1 = todo.get(i);
			final File f2 = destFiles.get(i);
			tasks.add(()-> {
				try {
					downloadBarFile2(f1, f2, false, sr, bs);
				} catch (Exception fex) {
					// Errors raised during shutdown or disconnect are ignored; other errors are
					// printed, and the remaining tasks continue.
					if (AccountService.isShutdown() || AccountService.isDisconnecting()) return null;
					fex.printStackTrace();
				}
				return null;
			});
		}
		if (CommonUtil.isNullOrEmpty((Collection)tasks)) return;
		AccountService.runTasks(tasks, -1, !sr.isFeedReady());

		MWInstrument ins = sr.getDataInstrument();
		// For 1 minute futures data, derive and import 5/30 minute bars when those sizes are required
		if (ins.isFuture() && bs == 1) {
			boolean fiveMin = AccountService.isBarSizeRequired(ins, 5);
			boolean thirtyMin = AccountService.isBarSizeRequired(ins, 30);
			if (fiveMin || thirtyMin) {
				List oneMinData = new ArrayList();
				for (File f : destFiles) HistData.loadBars(ins,  oneMinData, f);

				if (fiveMin) {
					List fiveMinData = TimeFormat.mergeBars(oneMinData, 1, 5, false, ins, ins.getTradingHours(), AccountService.now());
					HistData.importBars(ins, fiveMinData, false);
				}
				if (thirtyMin) {
					List thirtyMinData = TimeFormat.mergeBars(oneMinData, 1, 30, false, ins, ins.getTradingHours(), AccountService.now());
					HistData.importBars(ins, thirtyMinData, false);
				}
			}
		}

		CommonUtil.log.info("Backfill::downloadBarFiles() complete!");
	}

	private static void downloadTickFiles2(List<String> todo, File dataDir, SeriesRequest sr) {
		if (CommonUtil.isNullOrEmpty((Collection)todo)) return;
		String key = sr.getDataInstrument().getKey();
		sr.start();
		List<Callable<Void>> tasks = new ArrayList();
		for (String f : todo) {
			// Each task downloads one daily zip to a temp file, unzips it into a temp directory,
			// copies only entries ending in ".tick_data" into dataDir, and deletes the temp
			// directory.
			tasks.add(()-> {
				Path zipFile = null;
				try {
					if (AccountService.isShutdown() || AccountService.isDisconnecting()) return null;
					String remoteFile = f.substring(f.lastIndexOf('/') + 1);
					long lastDt = parseFileDate(remoteFile); // get the date of the file
					CommonUtil.log.info("Backfill::downloadTickFile() " + key + " " + remoteFile + " date: "+CommonUtil.formatDate(lastDt));
					zipFile = Files.createTempFile("tickData", "zip");
					int result = HttpDownloader.download(f, zipFile.toFile());
					if (AccountService.isShutdown() || AccountService.isDisconnecting()) return null;
					if (result == 200) {
						Path dir = Files.createTempDirectory(null);
						CommonUtil.unzip(zipFile, dir);
						DirectoryStream<Path> ds = Files.newDirectoryStream(dir);
						for (Path p : ds) {
							String fn = p.getFileName().toString();
							if (!fn.endsWith(".tick_data")) continue;
							File f2 = new File(dataDir, fn);
							CommonUtil.copyFile(p.toFile(), f2);
						}
						CommonUtil.closeQuietly(ds);
						CommonUtil.deleteDir(dir.toFile());
						long end = lastDt + 24 * HOUR;
						// Once the whole day has passed, write empty files for trading hours that had no ticks
						boolean todayDt = (end < AccountService.now() - HOUR);
						if (todayDt) {  // create missing hourly files for empty ticks
							MWInstrument ins = sr.getInstrument();
							for (long tm=lastDt; tm<end; tm+=HOUR) {
								File tickFile = new File(dataDir, tm+".tick_data");
								if (!tickFile.exists() && ins.isInsideTradingHours(tm, false)) {
									CommonUtil.log.info("Backfill::downloadTickFiles() adding missing hour: "+CommonUtil.formatTime(tm, CommonUtil.DATE_TIME_FORMAT));
									HistData.writeTicks2(sr.getInstrument(), Collections.emptyList(), dataDir, tm, true);
								}
							}
						}
					} else {
						CommonUtil.log.warning("Backfill::downloadTickFiles() error downloading from: "+f+" "+result);
					}
					// Runs after both the success and the error-status branches, removing the
					// downloaded archive.
					Files.delete(zipFile);
				} catch (Exception ex) {
					if (AccountService.isShutdown() || AccountService.isDisconnecting()) return null;
					CommonUtil.log.warning("Backfill::downloadTickFile() error downloading file: "+f+" "+ex.getMessage());
					// The temp zip's size is logged to help tell a truncated download from a bad
					// archive.
					if (zipFile != null) CommonUtil.log.info("Backfill::downloadTickFile() zipFile size: "+zipFile.toFile().length());
				}
				return null;
			});
		}
		if (CommonUtil.isNullOrEmpty((Collection)tasks)) return;
		AccountService.runTasks(tasks, -1, !sr.isFeedReady());
		CommonUtil.log.info("Backfill::downloadTickFiles() complete!");
	}
	
	/**
	 * bs is the size of the downloaded files, which loadBackFill2 chose: 1 for futures requests
	 * for 5, 30 or 120 minute bars.
	 */
	private static void downloadBarFile2(String file, File destFile, boolean skipEndFix, SeriesRequest sr, int bs) {
			if (AccountService.isShutdown() || AccountService.isDisconnecting()) return;
			// A non-empty file written within the last 4 hours is not fetched again. Fresh temp
			// files are empty, so they always download.
			if (destFile.exists() && destFile.length() > 0 && destFile.lastModified() > AccountService.now() - 4 * HOUR) return; // skip if downloaded in the last 4 hours
			sr.start();
			HttpResponse r = HttpDownloader.fetch(file);
			if (!r.isSuccess()) {
				CommonUtil.log.warning("Backfill::downloadBarFile() error downloading: "+file+" code: "+r.getStatusCode());
				return;
			}
			if (AccountService.isShutdown() || AccountService.isDisconnecting()) return;
			// The file's period start is parsed from the URL's last segment.
			long lastDt = parseFileDate(file);
			byte[] bytes = CommonUtil.readBytes(r.getContent());
			CommonUtil.log.info("Backfill::downloadBarFile() "+sr.getDataInstrument().getKey()+" date: "+CommonUtil.formatDateTime(lastDt)+" "+destFile.getAbsolutePath());
			CommonUtil.writeFile(destFile, bytes);
			if (!skipEndFix) {
				long endTime = HistData.getPeriodEnd(bs, lastDt);
				// When the caller did not set skipEndFix and an intraday period has already ended,
				// a complete file is reloaded and rewritten across the whole period, from lastDt
				// to endTime.
				if (endTime < AccountService.now() && bs < 1440 && HistData.openHeaderFile(destFile).complete) {
					CommonUtil.log.info("Backfill::downloadBarFile() fixing end gap: "+sr.getDataInstrument().getKey()+" date: "+CommonUtil.formatDateTime(lastDt));
					List bars = new ArrayList();
					HistData.loadBars(sr.getInstrument(), bars, destFile);
					HistData.writeBars(sr.getInstrument(), bars, destFile.getParentFile(), bs, lastDt, endTime, true, false);
				}
			}

			// Need to write extended file
			if (sr.getEffectiveInterval() == 1440 && AccountService.usesExtendedData(sr.getDataInstrument())) {
				File eFile = new File(destFile.getParentFile(), destFile.getName()+"e");
				CommonUtil.writeFile(eFile, bytes);
			}
	}
}
