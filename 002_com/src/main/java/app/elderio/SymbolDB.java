/*
 * Keeps a local copy of downloaded symbol list files and searches them. loadSymbolsAsync() shows a
 * progress dialog, then on a background thread fetches the remote last-update time. When needed it
 * downloads the archive, unpacks it into elderio/symbols and records the time in lastupdate.txt.
 * findSymbols() then scans the unpacked pipe-separated files, which the static name arrays group
 * into futures, forex, index and stock lists. The loaded and loading flags stop a second load from
 * starting while one runs or after one has finished.
 */
package app.elderio;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.NetUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.ui.component.ProgressDialog;
import com.melsanex.platform.ui.component.ProgressListener;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SymbolDB {
	public static SymbolDB getInstance() {
		if (instance == null) instance = new SymbolDB();
		return instance;
	}

	public void loadSymbolsAsync() {
		// loading is cleared in the finally below even when the update fails, so a later call can
		// retry. loaded is set only when the check finds nothing to do or the download step
		// returns.
		if (!loaded && !loading) {
			loading = true;
			UIUtil.invokeLater(() -> {
                // The dialog is built on the UI thread, while the network and file work runs in
                // the background.
                final ProgressDialog dialog = new ProgressDialog("TITLE_LOAD_SYMBOLS", 15);
                Globals.runInBackground(() -> {
                    try {
                        updateSymbols(dialog);
                    } finally {
                        loading = false;
                    }
                });
            });
		}
	}

	public List findSymbols(String symbol, String description, Enums.InstrumentType type) {
		List<SymbolEntry> list = new ArrayList<SymbolEntry>();
		File symbolsDir = new File(Workspace.getWorkingDir(), "elderio/symbols");
		if (!symbolsDir.exists()) return list;

		// Exact-match mode needs a dot that is neither the first nor the last character, and more
		// than three characters in all. "ABC.L" qualifies (dot at 3, length 5); "ABC" and ".ABC"
		// do not.
		boolean exactMatch = Util.isEmpty(symbol) ? false : (symbol.indexOf('.') > 0 && symbol.indexOf('.') < symbol.length() - 1 && symbol.length() > 3);
		// With no type, the groups are searched in the order stock, future, cash, index; in
		// exact-match mode the search stops after the first group that adds any entry.
		if (type == null) {
			List<File> files = stockFiles();
			addMatches(list, files, symbol, description, Enums.InstrumentType.STOCK, exactMatch);
			if (list.size() > 0 && exactMatch) return list;
			files = futureFiles();
			addMatches(list, files, symbol, description, Enums.InstrumentType.FUTURE, exactMatch);
			if (list.size() > 0 && exactMatch) return list;
			files = cashFiles();
			addMatches(list, files, symbol, description, Enums.InstrumentType.CASH, exactMatch);
			if (list.size() > 0 && exactMatch) return list;
			files = indexFiles();
			addMatches(list, files, symbol, description, Enums.InstrumentType.INDEX, exactMatch);
		} else {
			List<File> files = null;
			switch (type) {
			case INDEX:
				files = indexFiles();
				addMatches(list, files, symbol, description, type, exactMatch);
				break;
			case FUTURE:
				files = futureFiles();
				addMatches(list, files, symbol, description, type, exactMatch);
				break;
			case CASH:
				files = cashFiles();
				addMatches(list, files, symbol, description, type, exactMatch);
				break;
			default:
				files = stockFiles();
				addMatches(list, files, symbol, description, type, exactMatch);
			}
		}
		return list;
	}

	/**
	 * Each record is split on '|'; field 1 is the symbol and field 2 the description. A record
	 * passes when its symbol starts with the query, ignoring case, and its description contains
	 * the text; each test is skipped when its query is empty.
	 */
	private void addMatches(List list, List<File> files, String symbol, String description, Enums.InstrumentType type, boolean exactMatch) {
		for (File symbolFile : files) {
			if (!symbolFile.exists()) continue;
			try {
				LineNumberReader reader = new LineNumberReader(new FileReader(symbolFile));
				String rec = reader.readLine();
				while (rec != null) {
					try {
						List items = Util.tokenize(rec, '|');
						// These continues still move the reader forward, because the finally block
						// reads the next line; without it the loop would repeat the same record
						// forever.
						if (items.size() < 3) continue;

						String rtSymbol = (String) items.get(1);
						String rtDesc = (String) items.get(2);

						if (!Util.isEmpty(symbol) && !Util.startsWithIgnoreCase(rtSymbol, symbol)) continue;
						if (!Util.isEmpty(description) && Util.indexOfIgnoreCase(rtDesc, description) < 0) continue;

						boolean found = false;
						// Duplicates are dropped by exact, case-sensitive symbol across everything
						// already in the list, including earlier file groups, so the first type
						// seen wins.
						for (SymbolEntry entry : (List<SymbolEntry>) list) {
							if (Util.compare(entry.symbol, rtSymbol)) {
								found = true;
								break;
							}
						}
						if (!found) {
							list.add(new SymbolEntry(rtSymbol, rtDesc, type));
						}

						// If we have exact match criteria and we find a match then stop reading this file
						if (exactMatch && Util.compareIgnoreCase(symbol, rtSymbol) && list.size() > 0) {
							// Only this file stops; the group's remaining files are still read.
							break;
						}
					} finally {
						rec = reader.readLine();
					}
				}
				reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Futures come from the exchangeFiles names; addMatches skips any listed file that was not
	 * unpacked.
	 */
	private List futureFiles() {
		List<File> files = new ArrayList<File>();
		File symbolsDir = new File(Workspace.getWorkingDir(), "elderio/symbols");
		if (!symbolsDir.exists()) return files;
		for (String value : exchangeFiles) {
			files.add(new File(symbolsDir, value));
		}
		return files;
	}

	private List cashFiles() {
		List<File> files = new ArrayList<File>();
		File symbolsDir = new File(Workspace.getWorkingDir(), "elderio/symbols");
		if (!symbolsDir.exists()) return files;
		for (String value : forexFiles) {
			files.add(new File(symbolsDir, value));
		}
		return files;
	}

	private List indexFiles() {
		List<File> files = new ArrayList<File>();
		File symbolsDir = new File(Workspace.getWorkingDir(), "elderio/symbols");
		if (!symbolsDir.exists()) return files;
		for (String value : indexFiles) {
			files.add(new File(symbolsDir, value));
		}
		return files;
	}

	/**
	 * Stock lists are every other file in the directory, meaning any file whose name matches no
	 * entry of the three arrays when compared ignoring case.
	 */
	private List stockFiles() {
		List<File> files = new ArrayList<File>();
		File symbolsDir = new File(Workspace.getWorkingDir(), "elderio/symbols");
		if (!symbolsDir.exists()) return files;
		File[] subFiles = symbolsDir.listFiles();
		for (File file : subFiles) {
			String name = file.getName();
			boolean ignore = false;
			for (String value : exchangeFiles) {
				if (Util.compareIgnoreCase(name, value)) {
					ignore = true;
					break;
				}
			}
			for (String value : forexFiles) {
				if (Util.compareIgnoreCase(name, value)) {
					ignore = true;
					break;
				}
			}
			for (String value : indexFiles) {
				if (Util.compareIgnoreCase(name, value)) {
					ignore = true;
					break;
				}
			}
			if (!ignore) files.add(file);
		}
		return files;
	}

    private void updateSymbols(ProgressListener pl) {
        try {
            File eldeRioDir = new File(Workspace.getWorkingDir(), "elderio");
            if (!eldeRioDir.exists()) {
                eldeRioDir.mkdir();
            }
            File lastUpdateFile = new File(eldeRioDir, "lastupdate.txt");
            File symbolZip = new File(eldeRioDir, symbolsZipName);

            // If the remote time comes back empty, the current time is used instead, which forces
            // an update once the weekly comparison runs.
            long fileLastUpdated = System.currentTimeMillis();
            String lastUpdated = Util.trim(NetUtil.get(lastUpdateUrl, 30000));
            if (!Util.isEmpty(lastUpdated)) {
                fileLastUpdated = Util.toLong(lastUpdated);
            }

            boolean needsUpdate = false;
            if (!lastUpdateFile.exists()) {
                needsUpdate = true;
            } else if (!symbolZip.exists()) {
                needsUpdate = true;
            } else if (lastUpdateFile.lastModified() < System.currentTimeMillis() - 604800000L) { // one week
                String time = Util.trim(Util.readFile(lastUpdateFile));
                long lastTime = 0;
                if (!Util.isEmpty(time)) {
                    lastTime = Util.toLong(time);
                }
                if (fileLastUpdated > lastTime) {
                    needsUpdate = true;
                }
            }

            if (!needsUpdate) {
                loaded = true;
                return;
            }

            pl.setProgress(70.0);
            downloadArchive();
            // Writing the file also refreshes its modification time, which restarts the one-week
            // window.
            Util.writeFile(lastUpdateFile, "" + fileLastUpdated);
            loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The dialog is cancelled on every path, including the early return and any exception.
            pl.cancel();
        }
    }

	private void downloadArchive() {
		try {
			Util.log.info("MSSymbolDB::downloadFiles() downloading symbol file.");
			File eldeRioDir = new File(Workspace.getWorkingDir(), "elderio");
			if (!eldeRioDir.exists()) {
				eldeRioDir.mkdir();
			}
			File symbolFile = new File(eldeRioDir, symbolsZipName);
			Util.writeFile(symbolFile, NetUtil.getBytes(symbolsZipUrl, 60000));
			File symbolsDir = new File(eldeRioDir, "symbols");
			if (!symbolsDir.exists()) {
				symbolsDir.mkdir();
			}
			// Every entry is checked before anything is extracted. An entry whose canonical path
			// falls outside symbolsDir, such as "../x.list", throws IOException, which the catch
			// below logs, so nothing from the archive is unpacked.
			checkArchiveEntries(symbolFile, symbolsDir);
			Util.unzip(symbolFile, symbolsDir);
		} catch (Exception e) {
			Util.log.warning("MSSymbolUtil::downloadFile() error downloading symbol file, error: " + e.getMessage());
		}
	}

	private static void checkArchiveEntries(File zip, File dir) throws IOException {
		String base = dir.getCanonicalPath();
		// The trailing separator keeps a sibling such as "symbols2" from passing the prefix test
		// for "symbols".
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		try (ZipFile zipFile = new ZipFile(zip)) {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String path = new File(dir, entry.getName()).getCanonicalPath();
				if (!path.equals(base) && !path.startsWith(prefix)) {
					throw new IOException("Invalid archive entry: " + entry.getName());
				}
			}
		}
	}

	private boolean loaded = false, loading = false;

	static final String symbolsZipName = "EldeRio_Xenith_Symbols.zip";
	private static final String symbolsZipUrl = "http://downloads.example/symbols/" + symbolsZipName;
	private static final String lastUpdateUrl = "http://downloads.example/symbols/EldeRio_Xenith_lastupdate.txt";

	// Symbol list files searched for futures; stock searches skip these,
	// the forex and the index files
	static String[] exchangeFiles = { "Bombay_Stock_Exchange_-_Futures.list", "Brazilian_Mercantile_&_Futures_Exchange.list", "CBOE.list", "CBOT_-_Chicago_Board_of_Trade.list", "CME_-_Chicago_Mercantile_Exchange.list", "COMEX_-_New_York_Commodities_Exchange.list", "Dalian_Commodity_Exchange.list", "Dubai_Gold_and_Commodities_Exchange.list", "Dubai_Mercantile_Exchange.list", "EUREX.list",
			"Euronext_Commodities.list", "European_Energy_Exchange.list", "HKEx_-_Hong_Kong_Futures_Exchange.list", "ICE_Futures_Canada.list", "ICE_Futures_Europe.list", "ICE_Futures_US.list", "Italian_Stock_Exchange_-_Futures.list", "Jakarta_Futures_Exchange.list", "KCBOT_-_Kansas_City_Board_of_Trade.list", "Korean_Futures_Exchange.list", "MEFF_Madrid_Futures.list", "MEFF_Madrid_Futures.list",
			"National_Commodity_and_Derivatives_Exchange_of_India.list", "National_Stock_Exchange_of_India_Futures.list", "NYMEX_-_New_York_Mercantile_Exchange.list", "Osaka_Dojima_Commodities_Exchange.list", "Osaka_Securities_Exchange_-_Futures.list", "SAFEX_-_South_African_Futures_Exchange.list", "SGX_-_Singapore_Exchange_Derivatives_Trading.list", "SHFE_-_Shanghai_Futures_Exchange.list","Sydney_Futures_Exchange.list",
			"Taiwan_Futures_Exchange.list", "Thailand_Futures_Exchange.list", "Tokyo_Commodity_Exchange.list", "Tokyo_Financial_Exchange.list", "Tokyo_Stock_Exchange_-_Futures.list", "Turkish_Derivatives_Exchange.list", "Warsaw_Stock_Exchange_-_Futures.list" };

	static String[] forexFiles = { "FOREX.list" };

	static String[] indexFiles = { "Indices.list" };

	private static SymbolDB instance;

}
