/*
 * Keeps an in-memory catalogue of tradable symbols, split into six maps by instrument kind. The
 * maps are filled from colon-separated text files cached in a fixed subfolder of the workspace
 * directory, and those files are refreshed from a remote names service. loadWithDialog runs
 * loadSymbols on a background task: it reads the cache through readDatabase, downloads first when
 * the cache is incomplete, and schedules a background re-download when the stamp file is stale.
 * updateFutures applies the same scheme to the futures file alone. getInstrument and search choose
 * maps by instrument type and turn each matching SymbolEntry into a new MWInstrument; loader tasks
 * and searchers share the maps, so every put and the full copy in searchMap hold the map's lock.
 */
package app.feed2;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.UrlEncoder;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.ui.component.ProgressDialog;
import com.melsanex.platform.ui.component.ProgressListener;
import com.melsanex.platform.ui.util.MessageSource;

import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SymbolDatabase implements MessageSource {
	private static final String baseUrl = "http://datasrv.ddfplus.com/names/";
	private static SymbolDatabase instance;
		
	/**
	 * Creates the single shared instance lazily on the first call; every later caller gets the
	 * same maps and load flags.
	 */
	public static SymbolDatabase getInstance() {
		if (instance == null) instance = new SymbolDatabase();
		return instance;
	}
	
	/**
	 * Exact-key lookup with no case change or prefixing, so an index must be asked for with its
	 * '$' and a currency pair with its '^'. Maps are tried in getMaps order and the first hit
	 * wins. Returns null when no map holds the symbol, which includes any time before the maps are
	 * filled.
	 */
	public MWInstrument getInstrument(String symbol, InstrumentType type) {
		for(Map<String, SymbolEntry> map: getMaps(type)) {
			SymbolEntry e = map.get(symbol); 
			if (e != null) return toInstrument(e);
		}
		return null;
	}
	
	/**
	 * Builds a fresh list on each call. An empty or null symbol skips symbol matching, so only
	 * desc can add results. Example: type INDEX with "spx" becomes "$SPX" before matching. With a
	 * null type no prefix is added, but searchMap still matches "SPX" against "$SPX" by ignoring
	 * the stored first character.
	 */
	public synchronized List<MWInstrument> search(String symbol, String desc, InstrumentType type, String underlying) {
		List<MWInstrument> result = new ArrayList<MWInstrument>();
		if (!CommonUtil.isEmpty(symbol)) {
			symbol = symbol.toUpperCase();
			// Cash and crypto symbols start with '^', indexes start with '$'
			if (type == InstrumentType.CASH && !symbol.startsWith("^")) symbol = "^"+symbol;
			if (type == InstrumentType.CRYPTO_CURRENCY && !symbol.startsWith("^")) symbol = "^"+symbol;
			if (type == InstrumentType.INDEX && !symbol.startsWith("$")) symbol = "$"+symbol;
		}
		for(Map<String, SymbolEntry> map: getMaps(type)) {
			searchMap(symbol, desc, underlying, map, result);
		}
		return result;
	}
	
	/**
	 * A null type, and any type without its own case, returns all six maps in the fixed order
	 * stocks, indexes, futures, cryptos, forex, mutual funds. That order decides which entry
	 * getInstrument returns when a symbol sits in more than one map.
	 */
	@SuppressWarnings("unchecked")
	private List<Map<String, SymbolEntry>> getMaps(InstrumentType t) {
		return t == null ? 
				CommonUtil.toList(new Map[] { stocks, indexes, futures, cryptos, forex, mutualFunds }) :
				switch(t) {
			case STOCK -> CommonUtil.toList(new Map[] { stocks });
			case INDEX -> CommonUtil.toList(new Map[] { indexes });
			case FUTURE -> CommonUtil.toList(new Map[] { futures });
			case CASH -> CommonUtil.toList(new Map[] { forex });
			case CRYPTO_CURRENCY -> CommonUtil.toList(new Map[] { cryptos });
			case MUTUAL_FUND -> CommonUtil.toList(new Map[] { mutualFunds });
			default -> CommonUtil.toList(new Map[] { stocks, indexes, futures, cryptos, forex, mutualFunds });
		};
	}
	
	/**
	 * The underlying argument filters on the entry's exchange symbol, so entries with no exchange
	 * are dropped whenever it is given. A symbol matches when it equals the entry's underlying
	 * root (a futures root returns every contract plus the continuous one), is a prefix of the
	 * entry symbol, or is a prefix of it after a leading '^' or '$'. Matches are appended to list,
	 * and an entry that passes both the symbol and the description tests is appended twice.
	 */
	private void searchMap(String symbol, String desc, String underlying, Map<String, SymbolEntry> map, List<MWInstrument> list) {
		List<SymbolEntry> values = null;
		
		// We make a copy so we don't block the map while iterating
		synchronized(map) {
			// Iterating a synchronizedMap view requires holding the map's lock, so the values are
			// copied inside it and matched afterwards, letting loaders keep putting.
			values = new ArrayList<SymbolEntry>(map.values());
		}
		for(SymbolEntry e: values) {
			if (!CommonUtil.isEmpty(underlying) && (e.exchange == null || !e.exchange.getSymbol().equals(underlying))) continue;
			if (!CommonUtil.isEmpty(symbol)) {
				if (symbol.equals(e.underlying)) list.add(toInstrument(e));
				else if (e.symbol.startsWith(symbol)) list.add(toInstrument(e)); 				
				else if ((e.symbol.startsWith("^") || e.symbol.startsWith("$")) && e.symbol.substring(1).startsWith(symbol)) list.add(toInstrument(e));
			}
			if (!CommonUtil.isEmpty(desc) && CommonUtil.indexOf(e.description, desc) >= 0) list.add(toInstrument(e));
		}
	}

	/**
	 * The flags make repeated calls no-ops while a load runs or after one succeeded. loading is
	 * cleared in finally even on failure, but only loadSymbols sets loaded, so a failed load can
	 * be retried. The dialog is built inside the UI runnable and handed to the loader as its
	 * progress listener, and the task is submitted before showAndWait is called.
	 */
	public void loadWithDialog() {
		if (loaded || loading) return;
		loading = true;
		UIUtil.invokeLater(() -> {
			ProgressDialog dlg = new ProgressDialog("TITLE_LOAD_SYMBOLS", 15);
			TaskScheduler.execute(() -> {
				try {
					loadSymbols(dlg);
				} finally {
					loading = false;
				}
			});
			dlg.showAndWait();
		});
	}
	
	/**
	 * Refreshes only the futures file, using its own stamp file and a staleness limit of
	 * 1209600000 ms, which is 14 days. With a stamp present it loads from disk at once and, when
	 * stale, downloads in the background without re-reading. With no stamp it downloads and loads
	 * synchronously on the caller's thread. Every exception is printed and swallowed.
	 */
	public void updateFutures() {
		try {
			File wsDir = new File(Workspace.getWorkingDir(), "barchart");
			if (!wsDir.exists()) wsDir.mkdir();
			File f = new File(wsDir, "lastupdateFut.txt");
			boolean b = false;
			if (!f.exists()) b = true;
			else if (f.lastModified() < System.currentTimeMillis()-1209600000L) b = true;
			
			// The stamp file, not the futures file, picks the branch. When the stamp is missing, b
			// is always true, so the else branch always runs in that case.
			if (f.exists()) {
				loadFutures();
				if (b) TaskScheduler.execute(() -> {
					try {
						downloadBarxFutures();
						// The stamp is rewritten only after a successful download, so a failed
						// fetch leaves it stale and the next call tries again.
						CommonUtil.writeFile(f, CommonUtil.longToString(System.currentTimeMillis()));
					} catch(Exception exc) {
						exc.printStackTrace();
					}
				});
			} else if (b) {
				downloadBarxFutures();
				loadFutures();
				CommonUtil.writeFile(f, CommonUtil.longToString(System.currentTimeMillis()));
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * b marks the cache as stale when the stamp, the futures file or the crypto file is missing,
	 * or when the stamp is older than 604800000 ms (7 days). pl.complete runs in finally on every
	 * path, including after exceptions.
	 */
	private void loadSymbols(ProgressListener pl) {
		try {
			// Add static LME futures
			addFuture("P0", "Copper Grade A 3M", "XLME", "Y00", null, 1, 1, null);
			addFuture("P4", "Aluminium Hg 3M", "XLME", "Y00", null, 1, 1, null);
			addFuture("P6", "Lead Pig 3M", "XLME", "Y00", null, 1, 1, null);
			addFuture("P8", "Nickel 3M", "XLME", "Y00", null, 1, 1, null);
			addFuture("Q2", "Tin Refined 3M", "XLME", "Y00", null, 1, 1, null);
			addFuture("Q3", "Zinc Special Hg Cash", "XLME", "Y00", null, 1, 1, null);
			
			File wsDir = new File(Workspace.getWorkingDir(), "barchart");
			if (!wsDir.exists()) wsDir.mkdir();
			File f = new File(wsDir, "lastupdate.txt");
			File barxfutAll = new File(wsDir, "barxfut_all.txt");
			File cryptoAll = new File(wsDir, "crypto_all.txt");
			boolean b = false;
			if (!f.exists()) b = true;
			else if (!barxfutAll.exists()) b = true;
			else if (!cryptoAll.exists()) b = true;
			else if (f.lastModified() < System.currentTimeMillis()-604800000L) b = true;
			
			// With the stamp and futures file present, the cache is read and loaded is set before
			// any refresh. The background refresh only rewrites files, so the maps keep the old
			// data until readDatabase runs again. A missing crypto file alone still takes this
			// branch and reads without it.
			if (f.exists() && barxfutAll.exists()) {
				readDatabase(pl);
				loaded = true;
				if (b) TaskScheduler.execute(() -> {
					try {
						downloadFiles2(null);
						CommonUtil.writeFile(f, CommonUtil.longToString(System.currentTimeMillis()));
					} catch(Exception exc) {
						exc.printStackTrace();
					}
				});
			} else if (b) {
				pl.addTotal(70);
				downloadFiles2(pl);
				readDatabase(pl);
				CommonUtil.writeFile(f, CommonUtil.longToString(System.currentTimeMillis()));
				loaded = true;
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			pl.complete();
		}
	}
	
	/**
	 * Fetches only the futures list; a failure propagates as MWException to updateFutures, which
	 * prints it. The folder is not created here, because the caller creates it beforehand.
	 */
	private void downloadBarxFutures() throws MWException {
		File wsDir = new File(Workspace.getWorkingDir(), "barchart");
		File f = new File(wsDir, "barxfut_all.txt");
		CommonUtil.writeFile(f, UrlEncoder.fetch(baseUrl+"support/barxfut_all.txt"));
	}
	
	/**
	 * Each list goes through downloadFile2, which logs and skips a failed file, so one missing
	 * list does not stop the rest. The futures list is fetched directly instead, so its failure
	 * throws and skips the forex, fund and crypto downloads after it. Progress advances in steps
	 * of 5 only when a listener is given; the background refresh passes null.
	 */
	private void downloadFiles2(ProgressListener pl) throws MWException {
		File wsDir = new File(Workspace.getWorkingDir(), "barchart");
		if (pl != null) pl.setMessageAndAdvance(getMessage("MSG_LOADING_STOCKS"), 0);
		downloadFile2(wsDir, "amex.txt");
		if (pl != null) pl.setMessageAndAdvance(getMessage("MSG_LOADING_STOCKS"), 5);
		downloadFile2(wsDir, "nasd.txt");
		if (pl != null) pl.setMessageAndAdvance(getMessage("MSG_LOADING_STOCKS"), 5);
		downloadFile2(wsDir, "nyse.txt");
		if (pl != null) pl.setMessageAndAdvance(getMessage("MSG_LOADING_STOCKS"), 5);
		downloadFile2(wsDir, "otc.txt");
		if (pl != null) pl.setMessageAndAdvance(getMessage("MSG_LOADING_STOCKS"), 5);
		downloadFile2(wsDir, "otcbb.txt");
		if (pl != null) pl.setMessageAndAdvance(getMessage("MSG_LOADING_STOCKS"), 5);
		downloadFile2(wsDir, "lse.txt");
		if (pl != null) pl.setMessageAndAdvance(getMessage("MSG_LOADING_STOCKS"), 5);
		downloadFile2(wsDir, "nse.txt");
		if (pl != null) pl.setMessageAndAdvance(getMessage("MSG_LOADING_STOCKS"), 5);
		downloadFile2(wsDir, "tsx.txt");
		
		if (pl != null) pl.setMessageAndAdvance(getMessage("MSG_LOADING_STOCKS"), 5);
		downloadFile2(wsDir, "neo.txt");  // NEO Exchange
		downloadFile2(wsDir, "tsxv.txt");
		downloadFile2(wsDir, "cnsx.txt");  // CNSX
		downloadFile2(wsDir, "rates.txt");
		downloadFile2(wsDir, "sector.txt");
		downloadFile2(wsDir, "tsxetf.txt"); // TSX ETF
		downloadFile2(wsDir, "tsxuit.txt"); // TSX UIT
		downloadFile2(wsDir, "uit.txt");
		if (pl != null) pl.setMessageAndAdvance(getMessage("MSG_LOADING_STOCKS"), 5);
		downloadFile2(wsDir, "asx.txt");

		if (pl != null) pl.setMessageAndAdvance(getMessage("MSG_LOADING_INDEXES"), 5);
		downloadFile2(wsDir, "index.txt");
		downloadFile2(wsDir, "index_cboe.txt");
		downloadFile2(wsDir, "index_cfe_cash.txt");
		downloadFile2(wsDir, "index_ddf.txt");
		downloadFile2(wsDir, "index_dow.txt");
		downloadFile2(wsDir, "index_enxt.txt");
		downloadFile2(wsDir, "index_nasd.txt");
		downloadFile2(wsDir, "index_nyse.txt");
		downloadFile2(wsDir, "index_sp.txt");
		downloadFile2(wsDir, "index_special.txt");
		downloadFile2(wsDir, "index_tsx.txt");
		
		if (pl != null) pl.setMessageAndAdvance(getMessage("MSG_LOADING_FUTURES"), 5);
		CommonUtil.log.info("SymbolDB::downloadFiles() downloading "+baseUrl+"support/barxfut_all.txt");
		CommonUtil.writeFile(new File(wsDir, "barxfut_all.txt"), UrlEncoder.fetch(baseUrl+"support/barxfut_all.txt"));

		if (pl != null) pl.setMessageAndAdvance(getMessage("MSG_LOADING_FOREX"), 5);
		downloadFile2(wsDir, "forex.txt");
		downloadFile2(wsDir, "fx.txt");
		if (pl != null) pl.setMessageAndAdvance(getMessage("MSG_LOADING_MUTUAL_FUNDS"), 5);
		downloadFile2(wsDir, "funds.txt");
		downloadFile2(wsDir, "cfund.txt");
		downloadFile2(wsDir, "crypto_all.txt");
		CommonUtil.log.info("SymbolDB::downloadFiles() files downloaded!");
	}
	
	/**
	 * If the fetch throws, writeFile is not reached, so any earlier copy on disk stays and is read
	 * by the next load.
	 */
	private void downloadFile2(File wsDir, String filename) {
		try {
			CommonUtil.log.info("SymbolDB::downloadFiles() downloading "+baseUrl+filename);
			CommonUtil.writeFile(new File(wsDir, filename), UrlEncoder.fetch(baseUrl+filename));
		} catch(Exception e) {
			CommonUtil.log.warning("SymbolUtil::downloadFile() error downloading file: "+filename+" error: "+e.getMessage());
		}		
	}

	/**
	 * Builds a new instrument on every call, always in "USD", with the exchange symbol or null.
	 * Expiry is copied only for non-continuous contracts. Futures pass through
	 * MWInstrument.create; if that throws, the plain instance built here is returned.
	 */
	private MWInstrument toInstrument(SymbolEntry e) {
		MWInstrument instr =  new MWInstrument(e.symbol, e.instrumentType, e.exchange == null ? null : e.exchange.getSymbol(), "USD");
		if (!SymbolUtil.isContinuous(instr)) instr.setExpiryDate(e.expiryDate);
		instr.setMinTick(e.minTick);
		instr.setPointSize(e.pointSize);
		instr.setPointValue(e.pointValue);
		instr.setUnderlying(e.underlying);
		instr.setSourceDescription(e.description);
		// LME metals do not use continuous intraday data
		if (CommonUtil.isOneOf(e.underlying, new String[] { "P0", "P4", "P6", "P8", "Q2", "Q3"})) {
			instr.setUseContinuousIntraday(false);
		}
		if (e.tradingHoursId != null) instr.setTradingHoursID(e.tradingHoursId);
		if (instr.isFuture()) {
			try {
				instr = MWInstrument.create(instr);
			} catch(Exception ee) {
				ee.printStackTrace();
			}
		}
		return instr;
	}
	
	/**
	 * Reads the cached lists in a fixed order. Because map.put replaces, a symbol present in two
	 * stock lists keeps the entry and exchange from the later file: one in both tsx.txt and
	 * tsxv.txt ends up on "TSX" rather than "TSE". The progress listener must be non-null here,
	 * unlike in downloadFiles2.
	 */
	private void readDatabase(ProgressListener pl) {
		try {
			File barchartDir = new File(Workspace.getWorkingDir(), "barchart");
			pl.setMessageAndAdvance(getMessage("MSG_READING_DATABASE"), 0);
			loadFile2(barchartDir, "amex.txt", stocks, Exchange.get("AMEX"), InstrumentType.STOCK);
			pl.setMessageAndAdvance(getMessage("MSG_READING_DATABASE"), 1);
			loadFile2(barchartDir, "nasd.txt", stocks, Exchange.get("NASDAQ"), InstrumentType.STOCK);
			pl.setMessageAndAdvance(getMessage("MSG_READING_DATABASE"), 1);
			loadFile2(barchartDir, "nyse.txt", stocks, Exchange.get("NYSE"), InstrumentType.STOCK);
			pl.setMessageAndAdvance(getMessage("MSG_READING_DATABASE"), 1);

			loadFile2(barchartDir, "neo.txt", stocks, Exchange.get("CN"), InstrumentType.STOCK);
			pl.setMessageAndAdvance(getMessage("MSG_READING_DATABASE"), 1);
			loadFile2(barchartDir, "otc.txt", stocks, Exchange.get("OTC"), InstrumentType.STOCK);
			pl.setMessageAndAdvance(getMessage("MSG_READING_DATABASE"), 1);
			loadFile2(barchartDir, "otcbb.txt", stocks, Exchange.get("OTCBB"), InstrumentType.STOCK);
			pl.setMessageAndAdvance(getMessage("MSG_READING_DATABASE"), 1);
			loadFile2(barchartDir, "lse.txt", stocks, Exchange.get("LSE"), InstrumentType.STOCK);
			pl.setMessageAndAdvance(getMessage("MSG_READING_DATABASE"), 1);
			loadFile2(barchartDir, "nse.txt", stocks, Exchange.get("NSE"), InstrumentType.STOCK);
			pl.setMessageAndAdvance(getMessage("MSG_READING_DATABASE"), 1);
			loadFile2(barchartDir, "tsx.txt", stocks, Exchange.get("TSE"), InstrumentType.STOCK);
			pl.setMessageAndAdvance(getMessage("MSG_READING_DATABASE"), 1);
			
			// CNSX
			loadFile2(barchartDir, "cnsx.txt", stocks, Exchange.get("CNSX"), InstrumentType.STOCK);
			pl.setMessageAndAdvance(getMessage("MSG_READING_DATABASE"), 1);
			
		  loadFile2(barchartDir,"tsxv.txt", stocks, Exchange.get("TSX"), InstrumentType.STOCK);
		  loadFile2(barchartDir,"tsxetf.txt", stocks, Exchange.get("TSX"), InstrumentType.STOCK);
		  loadFile2(barchartDir,"tsxuit.txt", stocks, Exchange.get("TSX"), InstrumentType.STOCK);
		  // These entries get no exchange, so a search with an exchange filter never returns them.
		  loadFile2(barchartDir,"uit.txt", stocks, null, InstrumentType.STOCK);
			pl.setMessageAndAdvance(getMessage("MSG_READING_DATABASE"), 1);

			loadFile2(barchartDir, "asx.txt", stocks, Exchange.get("ASX"), InstrumentType.STOCK);
			pl.setMessageAndAdvance(getMessage("MSG_READING_DATABASE"), 1);
			
			loadFile2(barchartDir, "index.txt", indexes, null, InstrumentType.INDEX);
			pl.setMessageAndAdvance(getMessage("MSG_READING_DATABASE"), 1);
			
			loadFile2(barchartDir, "index_cboe.txt", indexes, null, InstrumentType.INDEX);
			pl.setMessageAndAdvance(getMessage("MSG_READING_DATABASE"), 1);
			
			loadFile2(barchartDir, "index_cfe_cash.txt", indexes, null, InstrumentType.INDEX);
			pl.setMessageAndAdvance(getMessage("MSG_READING_DATABASE"), 1);
			
			loadFile2(barchartDir, "index_ddf.txt", indexes, null, InstrumentType.INDEX);
			pl.setMessageAndAdvance(getMessage("MSG_READING_DATABASE"), 1);
			
			loadFile2(barchartDir, "index_dow.txt", indexes, null, InstrumentType.INDEX);
			pl.setMessageAndAdvance(getMessage("MSG_READING_DATABASE"), 1);
			
			loadFile2(barchartDir, "index_enxt.txt", indexes, null, InstrumentType.INDEX);
			pl.setMessageAndAdvance(getMessage("MSG_READING_DATABASE"), 1);
			
			loadFile2(barchartDir, "index_nasd.txt", indexes, null, InstrumentType.INDEX);
			pl.setMessageAndAdvance(getMessage("MSG_READING_DATABASE"), 1);
			
			loadFile2(barchartDir, "index_nyse.txt", indexes, null, InstrumentType.INDEX);
			pl.setMessageAndAdvance(getMessage("MSG_READING_DATABASE"), 1);
			
			loadFile2(barchartDir, "index_sp.txt", indexes, null, InstrumentType.INDEX);
			pl.setMessageAndAdvance(getMessage("MSG_READING_DATABASE"), 1);
			
			loadFile2(barchartDir, "index_special.txt", indexes, null, InstrumentType.INDEX);
			pl.setMessageAndAdvance(getMessage("MSG_READING_DATABASE"), 1);
			
			loadFile2(barchartDir, "index_tsx.txt", indexes, null, InstrumentType.INDEX);
			pl.setMessageAndAdvance(getMessage("MSG_READING_DATABASE"), 1);
			
			// Futures use their own line format and are parsed by loadFutures, not loadFile2.
			loadFutures();
			pl.setMessageAndAdvance(getMessage("MSG_READING_DATABASE"), 1);
			
			loadFile2(barchartDir, "forex.txt", forex, null, InstrumentType.CASH);
			pl.setMessageAndAdvance(getMessage("MSG_READING_DATABASE"), 1);

			loadFile2(barchartDir, "crypto_all.txt", cryptos, null, InstrumentType.CRYPTO_CURRENCY);
			pl.setMessageAndAdvance(getMessage("MSG_READING_DATABASE"), 1);
			
			loadFile2(barchartDir, "funds.txt", mutualFunds, null, InstrumentType.MUTUAL_FUND);
			pl.setMessageAndAdvance(getMessage("MSG_READING_DATABASE"), 1);
			
			loadFile2(barchartDir, "cfund.txt", mutualFunds, null, InstrumentType.MUTUAL_FUND);
			pl.setMessageAndAdvance(getMessage("MSG_READING_DATABASE"), 2);
			
			pl.setMessageAndAdvance(getMessage("MSG_READING_DATABASE"), 1);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing or unreadable file is logged and skipped, and empty text returns without touching
	 * the map. An accepted line contains ':', does not start with "NB:" or "OLD -", is not blank,
	 * does not end with ':' and must split into exactly two fields. Example: "ABC:Some Corp" is
	 * stored under the key "ABC".
	 */
	private void loadFile2(File dir, String filename, Map<String, SymbolEntry> map, Exchange exg, InstrumentType type) {
		String text = null;
		try {
			text = CommonUtil.readFile(new File(dir, filename));
		} catch(Exception e) {
			CommonUtil.log.warning("SymbolDB::loadFile() error loading file: "+filename+" error: "+e.getMessage());
			return;
		}
		if (CommonUtil.isEmpty(text)) return;
		try {
			LineNumberReader in = new LineNumberReader(new StringReader(text));
			String line = in.readLine();
			while(line != null) {
				// Lines are of the form symbol:description
				if (line.indexOf(':') >= 0 && !line.startsWith("NB:") && !CommonUtil.trim(line).isEmpty() && !line.endsWith(":") && !line.startsWith("OLD -")) {
					List<String> l = CommonUtil.split(line, ':');
					if (!CommonUtil.isEmptyList(l)) {
						if (l.size() == 2) {
							String symbol = l.get(0);
							// Skip entries with overly long symbols
							if (symbol.length() < 20) {
								SymbolEntry e = new SymbolEntry(symbol, l.get(1), exg);
								e.instrumentType = type;
								// Forex entries take tick and point size from SymbolUtil by
								// symbol, crypto entries take only the tick, and stocks, indexes
								// and funds keep SymbolEntry's defaults.
								if (type == InstrumentType.CASH) {
									e.minTick = SymbolUtil.getForexMinTick(e.symbol);
									e.pointSize = SymbolUtil.getForexPointSize(e.symbol);
								}
								else if (type == InstrumentType.CRYPTO_CURRENCY) {
									e.minTick = SymbolUtil.getCryptoMinTick(e.symbol);
								}
								synchronized (map) {
									map.put(e.symbol, e);
								}
							}
						}
					}
				}
				line = in.readLine();
			}
			in.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Falls back to barxfut.txt when the full list is absent. If neither exists, the FileReader
	 * throws, the exception is printed and the futures map is left as it was. Fields used: 0 root,
	 * 1 description, 2 exchange code, 3 base code, 5 group, and 9 onward contracts. Reading stops
	 * at the first empty line as well as at end of file.
	 */
	private void loadFutures() {
		try {
			File file = new File(Workspace.getWorkingDir(), "barchart");
			File barxfutall = new File(file, "barxfut_all.txt");
			if (!barxfutall.exists()) barxfutall = new File(file, "barxfut.txt");
			LineNumberReader in = new LineNumberReader(new FileReader(barxfutall));
			String line = in.readLine();
			while(!CommonUtil.isEmpty(line)) {
				List<String> l = CommonUtil.split(line, ':');
				if (!CommonUtil.isEmptyList(l) && l.size() >= 3) {
					String symbol = l.get(0);
					String description = l.get(1);
					String execSymbol = l.get(2);
					// SymbolUtil's table takes precedence; the base code is consulted only when it
					// returns 0.
					double minTick = SymbolUtil.getFuturesMinTick(symbol);
					// Fall back to the base code in the fourth field
					if (minTick == 0) minTick = parseTickSize(l.size() > 3 ? l.get(3) : null);
					double pointValue = 0;
					// Point value comes from the first field anywhere in the line that starts with
					// '$', with commas removed, so "$1,000" gives 1000. It stays 0 when no such
					// field exists.
					for(String s:l) {
						if (!CommonUtil.isEmpty(s) && s.startsWith("$")) {
							pointValue = CommonUtil.parseDouble(CommonUtil.replace(CommonUtil.remove(s, "$"), ",", ""));
							break;
						}
					}
					
					// Set default trading hours
					String tradingHours = null;
					String group = l.size() > 5 ? l.get(5) : "";
					// The exchange code is compared lowercase as read from the file, before
					// addFuture uppercases it. Other exchanges, and groups not listed, leave the
					// trading hours null.
					if (CommonUtil.isOneOf(execSymbol, new String[] { "cbot", "cbotm", "cme", "gblx", "nymex"})) {
						if (CommonUtil.isEqual((Object)group, (Object)"Grains")) tradingHours = TradingHours.CME_AGRICULTURE;
						else if (CommonUtil.isEqual((Object)group, (Object)"Energies")) tradingHours = TradingHours.CME_ENERGY;
						else if (CommonUtil.isEqual((Object)group, (Object)"Softs")) tradingHours = TradingHours.CME_AGRICULTURE;
						else if (CommonUtil.isEqual((Object)group, (Object)"Meats")) tradingHours = TradingHours.CME_AGRICULTURE;
						else if (CommonUtil.isEqual((Object)group, (Object)"Currencies")) tradingHours = TradingHours.CME_CURRENCY;
						else if (CommonUtil.isEqual((Object)group, (Object)"Indices")) tradingHours = TradingHours.CME_EQUITY;
						else if (CommonUtil.isEqual((Object)group, (Object)"Financials")) tradingHours = TradingHours.CME_INTEREST;
						else if (CommonUtil.isEqual((Object)group, (Object)"Metals")) tradingHours = TradingHours.CME_METALS;
					}
					// Each contract field has the form code;notes;expiry, and fields with fewer
					// than three parts are skipped. The key becomes root+code.
					for(int i = 9; i < l.size(); i++) {
						String s = l.get(i);
						if (!CommonUtil.isEmpty(s)) {
							List<String> l2 = CommonUtil.split(s, ';');
							if (l2 != null && l2.size() >= 3) {
								// Contract code ; notes; Expiration Date
								addFuture(symbol, description, execSymbol, l2.get(0), l2.get(2), minTick, pointValue, tradingHours);
							}
						}
					}
					// Add an entry for the continuous contract
					addFuture(symbol, description, execSymbol, "*0", "", minTick, pointValue, tradingHours);
				}
				line = in.readLine();
			}
			in.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The key is symbol+suffix and replaces any earlier entry with that key. The exchange code is
	 * uppercased before lookup, e.g. "cme" becomes "CME". Expiry is parsed as MM/dd/yyyy unless
	 * SymbolUtil says to ignore it for this symbol; a parse failure is printed and leaves no
	 * expiry.
	 */
	private void addFuture(String symbol, String desc, String exg, String suffix, String expiration, double minTick, double pointValue, String hoursID) {
		if (!CommonUtil.isEmpty(exg)) exg = exg.toUpperCase();
		SymbolEntry e = new SymbolEntry(symbol+suffix, desc, Exchange.get(exg));
		e.minTick = minTick;
		e.underlying = symbol;
		e.instrumentType = InstrumentType.FUTURE;
		e.pointSize = 1;
		e.pointValue = pointValue;
		e.tradingHoursId = hoursID;
		if (!CommonUtil.isEmpty(expiration)) {
			if (!SymbolUtil.ignoreExpiry(symbol+suffix, ServiceType.BARCHART)) {
				try {
					e.expiryDate = CommonUtil.parseDate(expiration, "MM/dd/yyyy");
				} catch(Exception ee) {
					ee.printStackTrace();
				}
			}
		}
		
		synchronized (futures) {
			futures.put(e.symbol, e);
		}
	}
	
	/**
	 * An empty or unknown code gives 0.01, and an unknown one also logs a warning. A code -n gives
	 * 1/2^(n+2), so "-3" gives 1/32 = 0.03125. A code n from 0 to 7 gives 10^-n, so "4" gives
	 * 0.0001.
	 */
	private double parseTickSize(String base) {
		double minTick = 0.01;
		if (CommonUtil.isEmpty(base)) {}
		else if (base.equals("-1")) minTick =   0.125;
		else if (base.equals("-2")) minTick =   0.0625;
		else if (base.equals("-3")) minTick =   0.03125;
		else if (base.equals("-4")) minTick =   0.015625;
		else if (base.equals("-5")) minTick =   0.0078125;
		else if (base.equals("-6")) minTick =   0.00390625;
		else if (base.equals("0")) minTick =    1;
		else if (base.equals("1")) minTick =    0.1;
		else if (base.equals("2")) minTick =    0.01;
		else if (base.equals("3")) minTick =    0.001;
		else if (base.equals("4")) minTick =    0.0001;
		else if (base.equals("5")) minTick =    0.00001;
		else if (base.equals("6")) minTick =    0.000001;
		else if (base.equals("7")) minTick =    0.0000001;
		else CommonUtil.log.warning("SymbolDB() Invalid Base Code: "+base);
		return minTick;
	}
	
	/**
	 * loaded is set only after readDatabase finishes inside loadSymbols. loading is set by
	 * loadWithDialog and cleared when its task ends.
	 */
	private boolean loaded = false;
	private boolean loading = false;
	/**
	 * Each map is keyed by the full symbol. The synchronized wrappers make a single get or put
	 * atomic, but iterating a view still needs the map's lock.
	 */
	private Map<String, SymbolEntry> stocks = Collections.synchronizedMap(new HashMap<String, SymbolEntry>());
	private Map<String, SymbolEntry> futures = Collections.synchronizedMap(new HashMap<String, SymbolEntry>());
	private Map<String, SymbolEntry> mutualFunds = Collections.synchronizedMap(new HashMap<String, SymbolEntry>());
	private Map<String, SymbolEntry> indexes = Collections.synchronizedMap(new HashMap<String, SymbolEntry>());
	private Map<String, SymbolEntry> forex = Collections.synchronizedMap(new HashMap<String, SymbolEntry>());
	private Map<String, SymbolEntry> cryptos = Collections.synchronizedMap(new HashMap<String, SymbolEntry>());
}
