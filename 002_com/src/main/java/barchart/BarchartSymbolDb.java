/*
 * Keeps an in-memory catalog of instruments in six synchronized maps (stocks, indexes, futures,
 * cryptos, forex, mutual funds), each keyed by instrument name and filled from colon-separated
 * text listings cached in a folder under the workspace directory. The loaders, loadWithProgress
 * through downloadAndLoad and initialize for futures alone, use the age of timestamp files to
 * decide whether to fetch fresh listings from BASE_URL. They then parse the cached files with
 * loadFile2 or loadFutures, and loadFutures passes each contract to addFuture. Lookups pick maps
 * with getMapsFor and turn every hit into a new MWInstrument through toInstrument, so callers
 * never receive the stored InstrumentInfo records.
 */
package barchart;

import app.ui3.Formatter2;

import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.NetUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.ui.component.ProgressDialog;
import com.melsanex.platform.ui.component.ProgressListener;

import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Gets format3, used for the progress messages, from Formatter2, since no such method is declared
 * here.
 */
public class BarchartSymbolDb implements Formatter2 {

  /**
   * Each listing file name is appended to this base to form its download address.
   */
  private static final String BASE_URL = "http://datasrv.ddfplus.com/names/";
  private static BarchartSymbolDb instance;

  /**
   * Lazily creates the shared instance on the first call and returns that same instance
   * afterwards.
   */
  public static BarchartSymbolDb getInstance() {
    if (instance == null) {
      instance = new BarchartSymbolDb();
    }
    return instance;
  }

  /* Find the instrument for the given symbol. */
  public MWInstrument findInstrument(String symbol, Enums.InstrumentType type) {
    // With a null or unlisted type the maps are tried in the order stocks, indexes, futures,
    // cryptos, forex, mutual funds, and the first map holding the key wins. The key must match
    // exactly, including case and any ^ or $ prefix. Returns null when no map holds it.
    List maps = getMapsFor(type);
    for (Iterator itr = maps.iterator(); itr.hasNext();) {
      Map map = (Map) itr.next();
      InstrumentInfo found = (InstrumentInfo) map.get(symbol);
      if (found != null) return toInstrument(found);
    }
    return null;
  }

  /**
   * The symbol is upper-cased and given a type prefix before matching. For example, "eurusd" with
   * type CASH becomes "^EURUSD" and only the forex map is scanned. An empty symbol skips symbol
   * matching entirely.
   */
  public synchronized List search(String symbol, String name, Enums.InstrumentType type, String exchange) {
    List results = new ArrayList();
    if (!Util.isEmpty(symbol)) {
      symbol = symbol.toUpperCase();
      // Cash and crypto symbols carry the ^ prefix, indexes the $ prefix
      if (type == Enums.InstrumentType.CASH && !symbol.startsWith("^")) {
        symbol = "^" + symbol;
      }
      // Crypto symbols get the same ^ prefix as cash symbols.
      if (type == Enums.InstrumentType.CRYPTO_CURRENCY && !symbol.startsWith("^")) {
        symbol = "^" + symbol;
      }
      if (type == Enums.InstrumentType.INDEX && !symbol.startsWith("$")) {
        symbol = "$" + symbol;
      }
    }
    List maps = getMapsFor(type);

    for (Iterator itr = maps.iterator(); itr.hasNext();) {
      Map map = (Map) itr.next();
      searchMap(symbol, name, exchange, map, results);
    }
    return results;
  }

  /**
   * Builds a new list on each call. A null type and any enum value not named in the switch both
   * fall back to all six maps in a fixed order.
   */
  private List getMapsFor(Enums.InstrumentType type) {
    List maps = null;
    if (type == null) maps = Util.list(new Map[] {stocks, indexes, futures, cryptos, forex, mutualFunds});
    else {
      switch (type) {
        case STOCK:
          maps = Util.list(new Map[] {stocks});
          break;
        case INDEX:
          maps = Util.list(new Map[] {indexes});
          break;
        case FUTURE:
          maps = Util.list(new Map[] {futures});
          break;
        case CASH:
          maps = Util.list(new Map[] {forex});
          break;
        case CRYPTO_CURRENCY:
          maps = Util.list(new Map[] {cryptos});
          break;
        case MUTUAL_FUND:
          maps = Util.list(new Map[] {mutualFunds});
          break;
        default:
          maps = Util.list(new Map[] {stocks, indexes, futures, cryptos, forex, mutualFunds});
      }
    }
    return maps;
  }

  private void searchMap(String symbol, String name, String exchange, Map map, List results) {
    List items;
    // Iterating a Collections.synchronizedMap view needs the map's own lock, so the values are
    // copied under it. This keeps the lock short while the slower toInstrument conversions run.
    synchronized (map) {
      items = new ArrayList(map.values());
    }
    for (Iterator itr2 = items.iterator(); itr2.hasNext();) {
      InstrumentInfo item = (InstrumentInfo) itr2.next();
      // The exchange filter compares exchange symbols exactly. When a filter is given, items with
      // no exchange (such as those loaded from uit.txt) are always skipped.
      if (!Util.isEmpty(exchange)) {
        if (item.exchange == null || !item.exchange.getSymbol().equals(exchange)) continue;
      }
      // Symbol tiers are tried in order and at most one adds the item: exact equality with the
      // item's symbol field, then a prefix of its name, then a prefix of its name after a leading
      // ^ or $. For futures the symbol field is the base code, so an exact base-code search
      // returns every contract of that code.
      if (!Util.isEmpty(symbol)) {
        //Look for exact matches first
        if (symbol.equals(item.symbol)) {
          results.add(toInstrument(item));
        }
        else if (item.name.startsWith(symbol)) {
          results.add(toInstrument(item));
        }
        else if (item.name.startsWith("^") || item.name.startsWith("$")) {
          if (item.name.substring(1).startsWith(symbol)) {
            results.add(toInstrument(item));
          }
        }
      }
      // The name clause runs independently of the symbol clause. It is a case-insensitive
      // substring test on the description.
      if (!Util.isEmpty(name)) {
        if (Util.indexOfIgnoreCase(item.description, name) >= 0) results.add(toInstrument(item));
      }
    }
  }

  /** Initialize the symbol database. */
  public void initialize() {
    // Prepares only the futures map. A refresh is due when lastupdateFut.txt is missing or older
    // than 14 days (14 × 86,400,000 ms).
    try {
      File loc = new File(Workspace.getWorkingDir(), "barchart");
      if (!loc.exists()) loc.mkdir();

      File timestampfile2 = new File(loc, "lastupdateFut.txt");
      boolean downloadFiles = false;

      if (!timestampfile2.exists()) downloadFiles = true;
      else {
        long lastmodified = timestampfile2.lastModified();
        if (lastmodified < System.currentTimeMillis() - 14 * 86400000L) downloadFiles = true;
      }

      // When a timestamp exists, the cached listing is loaded at once and any refresh runs in the
      // background. The downloaded file is only parsed on a later load.
      if (timestampfile2.exists()) {
        loadFutures();
        // The timestamp is rewritten only after the download succeeds, so a failed refresh stays
        // due and is retried on the next call.
        if (downloadFiles) Globals.execute(() -> {
            try {
              downloadBarxfutList();
              Util.writeFile(timestampfile2, Util.formatMMDDYYYYHHMM(System.currentTimeMillis()));
            }
            catch (Exception e) {
              e.printStackTrace();
            }
          });
      }
      else if (downloadFiles) {
        // First run: nothing is cached, so the listing must be downloaded before it can be loaded.
        // If the download throws, the load and the timestamp write are both skipped.
        downloadBarxfutList();
        loadFutures();
        Util.writeFile(timestampfile2, Util.formatMMDDYYYYHHMM(System.currentTimeMillis()));
      }
      else return;
    }
    catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * The flags make repeat calls do nothing while a load is running or after one has succeeded. The
   * dialog is built on the UI thread and the work runs on a background thread. showAndWait blocks
   * until downloadAndLoad cancels the dialog in its finally block.
   */
  public void loadWithProgress() {
    if (!symbolsLoaded && !symbolsLoading) {
      symbolsLoading = true;
      UIUtil.runOnUIThread((Runnable) () -> {
          ProgressDialog pd = new ProgressDialog("TITLE_LOAD_SYMBOLS", 15);
          Globals.execute(() -> {
              try {
                downloadAndLoad(pd);
              }
              finally {
                // Cleared even on failure, so a later call can retry. symbolsLoaded is set only
                // inside downloadAndLoad when the files actually load.
                symbolsLoading = false;
              }
            });
          pd.showAndWait();

        });

    }
  }

  /**
   * Six fixed futures are stored first as base code plus month "Y00", with tick and point value
   * 1.0 and no expiry, so they exist even if every listing is missing. A refresh is due when
   * lastupdate.txt, barxfut_all.txt or crypto_all.txt is missing, or when the timestamp is older
   * than 7 days.
   */
  private void downloadAndLoad(ProgressListener pd) {
    try {
      // Add entries for the LME metals futures
      addFuture("P0", "Copper Grade A 3M", "XLME", "Y00", null, 1.0, 1.0, null);
      addFuture("P4", "Aluminium Hg 3M", "XLME", "Y00", null, 1.0, 1.0, null);
      addFuture("P6", "Lead Pig 3M", "XLME", "Y00", null, 1.0, 1.0, null);
      addFuture("P8", "Nickel 3M", "XLME", "Y00", null, 1.0, 1.0, null);
      addFuture("Q2", "Tin Refined 3M", "XLME", "Y00", null, 1.0, 1.0, null);
      addFuture("Q3", "Zinc Special Hg Cash", "XLME", "Y00", null, 1.0, 1.0, null);

      File loc = new File(Workspace.getWorkingDir(), "barchart");
      if (!loc.exists()) loc.mkdir();
      File timestampfile = new File(loc, "lastupdate.txt");
      File futfile = new File(loc, "barxfut_all.txt");
      File cryptofile = new File(loc, "crypto_all.txt");
      boolean downloadFiles = false;
      if (!timestampfile.exists()) {
        downloadFiles = true;
      }
      else if (!futfile.exists()) {
        downloadFiles = true;
      }
      else if (!cryptofile.exists()) {
        downloadFiles = true;
      }
      else {
        long lastmodified = timestampfile.lastModified();
        if (lastmodified < System.currentTimeMillis() - 7 * 86400000L) {
          downloadFiles = true;
        }
      }

      // Only the timestamp and the futures listing are needed to load from cache. A missing crypto
      // file still takes this path, and the background download then fetches it.
      if (timestampfile.exists() && futfile.exists()) {
        loadAllFiles(pd);
        symbolsLoaded = true;
        // Refresh the local files in the background
        if (downloadFiles) Globals.execute(() -> {
            try {
              downloadAllFiles(null);
              Util.writeFile(timestampfile, Util.formatMMDDYYYYHHMM(System.currentTimeMillis()));
            }
            catch (Exception e) {
              e.printStackTrace();
            }
          });
      }
      else if (downloadFiles) {
        pd.setProgress(70d);
        downloadAllFiles(pd);
        loadAllFiles(pd);
        Util.writeFile(timestampfile, Util.formatMMDDYYYYHHMM(System.currentTimeMillis()));
        symbolsLoaded = true;
      }
      else return;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      // Runs on every path, including exceptions and the early return, so showAndWait in
      // loadWithProgress always ends.
      pd.cancel();
    }
  }

  /**
   * Overwrites only the cached futures listing. Any failure propagates to the caller in
   * initialize.
   */
  private void downloadBarxfutList() throws MWException {
    File loc = new File(Workspace.getWorkingDir(), "barchart");
    File barxfut = new File(loc, "barxfut_all.txt");
    Util.writeFile(barxfut, NetUtil.get((BASE_URL + "support/barxfut_all.txt")));
  }

  /**
   * Each listing goes through downloadFile2, which logs a failure and moves on, so one bad file
   * does not stop the others. A null listener, as in the background refresh, only skips the
   * progress calls.
   */
  private void downloadAllFiles(ProgressListener pd) throws MWException {
    File loc = new File(Workspace.getWorkingDir(), "barchart");
    if (pd != null) pd.setMessageProgress(format3("MSG_LOADING_STOCKS"), 0d);
    downloadFile2(loc, "amex.txt");

    if (pd != null) pd.setMessageProgress(format3("MSG_LOADING_STOCKS"), 5d);
    downloadFile2(loc, "nasd.txt");

    if (pd != null) pd.setMessageProgress(format3("MSG_LOADING_STOCKS"), 5d);
    downloadFile2(loc, "nyse.txt");

    if (pd != null) pd.setMessageProgress(format3("MSG_LOADING_STOCKS"), 5d);
    downloadFile2(loc, "otc.txt");

    if (pd != null) pd.setMessageProgress(format3("MSG_LOADING_STOCKS"), 5d);
    downloadFile2(loc, "otcbb.txt");

    if (pd != null) pd.setMessageProgress(format3("MSG_LOADING_STOCKS"), 5d);
    downloadFile2(loc, "lse.txt");

    if (pd != null) pd.setMessageProgress(format3("MSG_LOADING_STOCKS"), 5d);
    downloadFile2(loc, "nse.txt");

    if (pd != null) pd.setMessageProgress(format3("MSG_LOADING_STOCKS"), 5d);
    downloadFile2(loc, "tsx.txt");

    if (pd != null) pd.setMessageProgress(format3("MSG_LOADING_STOCKS"), 5d);
    downloadFile2(loc, "neo.txt");
    downloadFile2(loc, "tsxv.txt");
    downloadFile2(loc, "cnsx.txt");
    downloadFile2(loc, "rates.txt");
    downloadFile2(loc, "sector.txt");
    downloadFile2(loc, "tsxetf.txt");
    downloadFile2(loc, "tsxuit.txt");
    downloadFile2(loc, "uit.txt");
    if (pd != null) pd.setMessageProgress(format3("MSG_LOADING_STOCKS"), 5d);
    downloadFile2(loc, "asx.txt");

    if (pd != null) pd.setMessageProgress(format3("MSG_LOADING_INDEXES"), 5d);
    downloadFile2(loc, "index.txt");
    downloadFile2(loc, "index_cboe.txt");
    downloadFile2(loc, "index_cfe_cash.txt");
    downloadFile2(loc, "index_ddf.txt");
    downloadFile2(loc, "index_dow.txt");
    downloadFile2(loc, "index_enxt.txt");
    downloadFile2(loc, "index_nasd.txt");
    downloadFile2(loc, "index_nyse.txt");
    downloadFile2(loc, "index_sp.txt");
    downloadFile2(loc, "index_special.txt");
    downloadFile2(loc, "index_tsx.txt");

    if (pd != null) pd.setMessageProgress(format3("MSG_LOADING_FUTURES"), 5d);
    Util.log.info("SymbolDB::downloadFiles() downloading " + (BASE_URL + "support/barxfut_all.txt"));
    // The futures listing lives under a "support/" subpath and is fetched directly. A failure here
    // throws, which skips the forex, fund and crypto downloads and the caller's timestamp write.
    Util.writeFile(new File(loc, "barxfut_all.txt"), NetUtil.get((BASE_URL + "support/barxfut_all.txt")));

    if (pd != null) pd.setMessageProgress(format3("MSG_LOADING_FOREX"), 5d);
    downloadFile2(loc, "forex.txt");
    downloadFile2(loc, "fx.txt");

    if (pd != null) pd.setMessageProgress(format3("MSG_LOADING_MUTUAL_FUNDS"), 5d);
    downloadFile2(loc, "funds.txt");
    downloadFile2(loc, "cfund.txt");
    downloadFile2(loc, "crypto_all.txt");
    Util.log.info("SymbolDB::downloadFiles() files downloaded!");
  }

  /**
   * If the fetch throws, writeFile is never reached, so the previously cached copy of that file
   * stays in place.
   */
  private void downloadFile2(File loc, String filename) {
    try {
      Util.log.info("SymbolDB::downloadFiles() downloading " + (BASE_URL + filename));
      Util.writeFile(new File(loc, filename), NetUtil.get((BASE_URL + filename)));
    }
    catch (Exception e) {
      Util.log.warning("SymbolUtil::downloadFile() error downloading file: " + filename + " error: " + e.getMessage());
    }
  }

  /**
   * Builds a fresh MWInstrument on each call with the currency fixed to USD. priceStep becomes the
   * min tick, sizeStep the point size, fee the point value, and symbol the underlying.
   */
  private MWInstrument toInstrument(InstrumentInfo info) {
    MWInstrument inst = new MWInstrument(info.name, info.type, (info.exchange == null ? null : info.exchange.getSymbol()), "USD");
    if (!SymbolUtil.isMicroFutureInstrument(inst))
      inst.setExpiryDate(info.date);
    inst.setMinTick(info.priceStep);
    inst.setPointSize(info.sizeStep);
    inst.setPointValue(info.fee);
    inst.setUnderlying(info.symbol);
    inst.setSourceDescription(info.description);
    // These are the same six base codes seeded in downloadAndLoad.
    if (Util.in(info.symbol, new String[] {"P0", "P4", "P6", "P8", "Q2", "Q3"})) {
      inst.setUseContinuousIntraday(false);
    }
    if (info.label != null) inst.setTradingHoursID(info.label);
    // Futures are passed through MWInstrument.create. If that throws, the instance built above is
    // returned unchanged.
    if (inst.isFuture()) {
      try {
        inst = MWInstrument.create(inst);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    return inst;
  }

  /**
   * Fills the maps from the cached files in a fixed order without clearing them first. Because
   * entries are keyed by name, a later file with the same key replaces the earlier entry, and a
   * reload overwrites rather than empties. Both callers pass a non-null listener, which this
   * method needs.
   */
  private void loadAllFiles(ProgressListener pd) {
    try {
      File loc = new File(Workspace.getWorkingDir(), "barchart");

      // These are the stocks
      pd.setMessageProgress(format3("MSG_READING_DATABASE"), 0d);
      loadFile2(loc, "amex.txt", stocks, Exchange.get("AMEX"), Enums.InstrumentType.STOCK);
      pd.setMessageProgress(format3("MSG_READING_DATABASE"), 1d);
      loadFile2(loc, "nasd.txt", stocks, Exchange.get("NASDAQ"), Enums.InstrumentType.STOCK);
      pd.setMessageProgress(format3("MSG_READING_DATABASE"), 1d);
      loadFile2(loc, "nyse.txt", stocks, Exchange.get("NYSE"), Enums.InstrumentType.STOCK);
      pd.setMessageProgress(format3("MSG_READING_DATABASE"), 1d);
      loadFile2(loc, "neo.txt", stocks, Exchange.get("CN"), Enums.InstrumentType.STOCK);
      pd.setMessageProgress(format3("MSG_READING_DATABASE"), 1d);
      loadFile2(loc, "otc.txt", stocks, Exchange.get("OTC"), Enums.InstrumentType.STOCK);
      pd.setMessageProgress(format3("MSG_READING_DATABASE"), 1d);
      loadFile2(loc, "otcbb.txt", stocks, Exchange.get("OTCBB"), Enums.InstrumentType.STOCK);
      pd.setMessageProgress(format3("MSG_READING_DATABASE"), 1d);
      loadFile2(loc, "lse.txt", stocks, Exchange.get("LSE"), Enums.InstrumentType.STOCK);
      pd.setMessageProgress(format3("MSG_READING_DATABASE"), 1d);
      loadFile2(loc, "nse.txt", stocks, Exchange.get("NSE"), Enums.InstrumentType.STOCK);
      pd.setMessageProgress(format3("MSG_READING_DATABASE"), 1d);
      loadFile2(loc, "tsx.txt", stocks, Exchange.get("TSE"), Enums.InstrumentType.STOCK);
      pd.setMessageProgress(format3("MSG_READING_DATABASE"), 1d);
      loadFile2(loc, "cnsx.txt", stocks, Exchange.get("CNSX"), Enums.InstrumentType.STOCK);
      pd.setMessageProgress(format3("MSG_READING_DATABASE"), 1d);
      loadFile2(loc, "tsxv.txt", stocks, Exchange.get("TSX"), Enums.InstrumentType.STOCK);
      loadFile2(loc, "tsxetf.txt", stocks, Exchange.get("TSX"), Enums.InstrumentType.STOCK);
      loadFile2(loc, "tsxuit.txt", stocks, Exchange.get("TSX"), Enums.InstrumentType.STOCK);
      // Units from this file have no exchange, so exchange-filtered searches never return them.
      loadFile2(loc, "uit.txt", stocks, null, Enums.InstrumentType.STOCK);
      pd.setMessageProgress(format3("MSG_READING_DATABASE"), 1d);
      loadFile2(loc, "asx.txt", stocks, Exchange.get("ASX"), Enums.InstrumentType.STOCK);
      pd.setMessageProgress(format3("MSG_READING_DATABASE"), 1d);
      // index.txt is read into the indexes map even though it sits before the index comment.
      loadFile2(loc, "index.txt", indexes, null, Enums.InstrumentType.INDEX);

      // These are the indexes
      pd.setMessageProgress(format3("MSG_READING_DATABASE"), 1d);
      loadFile2(loc, "index_cboe.txt", indexes, null, Enums.InstrumentType.INDEX);
      pd.setMessageProgress(format3("MSG_READING_DATABASE"), 1d);
      loadFile2(loc, "index_cfe_cash.txt", indexes, null, Enums.InstrumentType.INDEX);
      pd.setMessageProgress(format3("MSG_READING_DATABASE"), 1d);
      loadFile2(loc, "index_ddf.txt", indexes, null, Enums.InstrumentType.INDEX);
      pd.setMessageProgress(format3("MSG_READING_DATABASE"), 1d);
      loadFile2(loc, "index_dow.txt", indexes, null, Enums.InstrumentType.INDEX);
      pd.setMessageProgress(format3("MSG_READING_DATABASE"), 1d);
      loadFile2(loc, "index_enxt.txt", indexes, null, Enums.InstrumentType.INDEX);
      pd.setMessageProgress(format3("MSG_READING_DATABASE"), 1d);
      loadFile2(loc, "index_nasd.txt", indexes, null, Enums.InstrumentType.INDEX);
      pd.setMessageProgress(format3("MSG_READING_DATABASE"), 1d);
      loadFile2(loc, "index_nyse.txt", indexes, null, Enums.InstrumentType.INDEX);
      pd.setMessageProgress(format3("MSG_READING_DATABASE"), 1d);
      loadFile2(loc, "index_sp.txt", indexes, null, Enums.InstrumentType.INDEX);
      pd.setMessageProgress(format3("MSG_READING_DATABASE"), 1d);
      loadFile2(loc, "index_special.txt", indexes, null, Enums.InstrumentType.INDEX);
      pd.setMessageProgress(format3("MSG_READING_DATABASE"), 1d);
      loadFile2(loc, "index_tsx.txt", indexes, null, Enums.InstrumentType.INDEX);
      pd.setMessageProgress(format3("MSG_READING_DATABASE"), 1d);

      // These are the futures, read from their own listing
      loadFutures();
      pd.setMessageProgress(format3("MSG_READING_DATABASE"), 1d);

      // These are the forex pairs
      loadFile2(loc, "forex.txt", forex, null, Enums.InstrumentType.CASH);
      pd.setMessageProgress(format3("MSG_READING_DATABASE"), 1d);
      loadFile2(loc, "crypto_all.txt", cryptos, null, Enums.InstrumentType.CRYPTO_CURRENCY);
      pd.setMessageProgress(format3("MSG_READING_DATABASE"), 1d);
      loadFile2(loc, "funds.txt", mutualFunds, null, Enums.InstrumentType.MUTUAL_FUND);
      pd.setMessageProgress(format3("MSG_READING_DATABASE"), 1d);
      loadFile2(loc, "cfund.txt", mutualFunds, null, Enums.InstrumentType.MUTUAL_FUND);
      pd.setMessageProgress(format3("MSG_READING_DATABASE"), 2d);
      pd.setMessageProgress(format3("MSG_READING_DATABASE"), 1d);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A read failure or empty contents leaves the map untouched. Only lines that tokenize into
   * exactly two parts are stored, and the first part must be shorter than 20 characters.
   */
  private void loadFile2(File loc, String filename, Map symbols, Exchange exchange, Enums.InstrumentType type) {
    String contents = null;
    try {
      contents = Util.readFile(new File(loc, filename));
    }
    catch (Exception e) {
      Util.log.warning("SymbolDB::loadFile() error loading file: " + filename + " error: " + e.getMessage());
      return;
    }
    if (Util.isEmpty(contents)) return;
    try {
      LineNumberReader reader = new LineNumberReader(new StringReader(contents));
      String line = reader.readLine();
      while (true) {
        // Skip lines that are not "symbol:description" entries
        while (line != null && (line.indexOf(':') < 0 || line.startsWith("NB:") || Util.trim(line).isEmpty() || line.endsWith(":") || line.startsWith("OLD -"))) {
          line = reader.readLine();
        }
        if (line == null) break;
        List toks = Util.tokenize(line, ':');
        if (!Util.isEmpty(toks) && toks.size() == 2) {
          String sym = (String) toks.get(0);
          if (sym.length() < 20) {
            //Long first tokens are not taken as symbols
            InstrumentInfo item = new InstrumentInfo(sym, (String) toks.get(1), exchange);
            item.type = type;
            // Forex items take their tick and pip value from SymbolUtil by name, and crypto items
            // take only a tick. Other types keep the defaults set by InstrumentInfo.
            if (type == Enums.InstrumentType.CASH) {
              item.priceStep = SymbolUtil.getForexMinTick(item.name);
              item.sizeStep = SymbolUtil.getForexPipValue(item.name);
            }
            else if (type == Enums.InstrumentType.CRYPTO_CURRENCY) {
              item.priceStep = SymbolUtil.getCryptoMinTick(item.name);
            }
            // Locks the same monitor that searchMap holds while copying values, so a snapshot
            // never sees a half-applied put.
            synchronized (symbols) {
              symbols.put(item.name, item);
            }
          }
        }
        line = reader.readLine();
      }
      reader.close();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads barxfut_all.txt, or barxfut.txt if that is absent. If neither exists, opening the reader
   * throws and the futures map is left as it was. Reading stops at the first empty line.
   */
  private void loadFutures() {
    try {
      File loc = new File(Workspace.getWorkingDir(), "barchart");
      File f = new File(loc, "barxfut_all.txt");
      if (!f.exists()) f = new File(loc, "barxfut.txt");
      LineNumberReader reader = new LineNumberReader(new FileReader(f));
      String line = reader.readLine();
      while (!Util.isEmpty(line)) {
        List items = Util.tokenize(line, ':');

        // Fields by position: 0 base code, 1 name, 2 exchange, 3 tick-size code, 5 group, and 9
        // onward contract entries.
        if (!Util.isEmpty(items) && items.size() >= 3) {
          String sym = (String) items.get(0);
          String name = (String) items.get(1);
          String exchange = (String) items.get(2);

          // Fall back to the listing's base code when no tick size is known for the symbol
          double pricestep = SymbolUtil.getFutureTickSize(sym);
          // Example: if SymbolUtil knows no tick for the symbol and field 3 is "-3", the tick is
          // 0.03125. With fewer than four fields, the null code gives 0.01.
          if (pricestep == 0.0) pricestep = baseCodeToTickSize(items.size() > 3 ? (String) items.get(3) : null);
          double pointval = 0;
          // The point value comes from the first field anywhere in the line that starts with "$".
          // For example, "$1,250" is stripped of "$" and the comma and becomes 1250. With no such
          // field it stays 0.
          for (Iterator itr = items.iterator(); itr.hasNext();) {
            String entry = (String) itr.next();
            if (!Util.isEmpty(entry) && entry.startsWith("$")) {
              entry = Util.strip(entry, "$");
              entry = Util.replace(entry, ",", "");
              pointval = Util.toDouble(entry);
              break;
            }
          }
          String group = items.size() > 5 ? (String) items.get(5) : "";
          String label = null;
          // Trading-hours labels are assigned only for these lowercase exchange codes and the
          // listed groups. Anything else leaves the label null, and toInstrument then sets no
          // trading hours ID.
          if (Util.in(exchange, new String[] {"cbot", "cbotm", "cme", "gblx", "nymex"})) {
            if (Util.compareIgnoreCase(group, "Grains")) label = TradingHours.CME_AGRICULTURE;
            else if (Util.compareIgnoreCase(group, "Energies")) label = TradingHours.CME_ENERGY;
            else if (Util.compareIgnoreCase(group, "Softs")) label = TradingHours.CME_AGRICULTURE;
            else if (Util.compareIgnoreCase(group, "Meats")) label = TradingHours.CME_AGRICULTURE;
            else if (Util.compareIgnoreCase(group, "Currencies")) label = TradingHours.CME_CURRENCY;
            else if (Util.compareIgnoreCase(group, "Indices")) label = TradingHours.CME_EQUITY;
            else if (Util.compareIgnoreCase(group, "Financials")) label = TradingHours.CME_INTEREST;
            else if (Util.compareIgnoreCase(group, "Metals")) label = TradingHours.CME_METALS;
          }
          // Each contract field is split on ';' and needs at least three parts. Part 0 is the
          // month code and part 2 is the expiration, while part 1 is ignored.
          for (int i = 9; i < items.size(); i++) {
            String toks = (String) items.get(i);
            if (!Util.isEmpty(toks)) {
              List contract = Util.tokenize(toks, ';');
              if (contract != null && contract.size() >= 3) {
                String month = (String) contract.get(0);
                String expiration = (String) contract.get(2);
                addFuture(sym, name, exchange, month, expiration, pricestep, pointval, label);
              }
            }
          }
          // Also stores a "*0" entry for the base code with an empty expiration, so no date is
          // parsed for it.
          addFuture(sym, name, exchange, "*0", "", pricestep, pointval, label);
        }
        line = reader.readLine();
      }
      reader.close();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The key is the base code plus the month code, and a repeat key replaces the earlier entry. The
   * exchange is upper-cased before the Exchange lookup.
   */
  private void addFuture(String basecode, String name, String exchange, String month, String expiration, double pricestep, double pointval, String label) {
    if (!Util.isEmpty(exchange)) exchange = exchange.toUpperCase();
    String realsymbol = basecode + month;
    InstrumentInfo item = new InstrumentInfo(realsymbol, name, Exchange.get(exchange));
    item.priceStep = pricestep;
    item.symbol = basecode;
    item.type = Enums.InstrumentType.FUTURE;
    item.sizeStep = 1.0;
    item.fee = pointval;
    item.label = label;

    // The expiry is parsed as MM/dd/yyyy only when one is given and the symbol lacks the service
    // suffix checked by SymbolUtil. A parse failure leaves the date unset, but the entry is still
    // stored.
    if (!Util.isEmpty(expiration) && !SymbolUtil.hasServiceSuffix(realsymbol, Enums.ServiceType.BARCHART)) {
      try {
        item.date = Util.parseDate(expiration, "MM/dd/yyyy");
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    synchronized (futures) {
      futures.put(item.name, item);
    }
  }

  /**
   * Code "-n" gives 1/2^(n+2): for example, "-1" gives 0.125 and "-6" gives 1/256. Codes "0"
   * through "7" give 10^-n. An empty code returns 0.01 silently, and an unknown code logs a
   * warning and also returns 0.01.
   */
  private double baseCodeToTickSize(String code) {
    if (Util.isEmpty(code)) return 0.01;

    if (code.equals("-1")) return 0.125;
    if (code.equals("-2")) return 0.0625;
    if (code.equals("-3")) return 0.03125;
    if (code.equals("-4")) return 0.015625;
    if (code.equals("-5")) return 0.0078125;
    if (code.equals("-6")) return 0.00390625;

    if (code.equals("0")) return 1.0;
    if (code.equals("1")) return 0.1;
    if (code.equals("2")) return 0.01;
    if (code.equals("3")) return 0.001;
    if (code.equals("4")) return 0.0001;
    if (code.equals("5")) return 0.00001;
    if (code.equals("6")) return 0.000001;
    if (code.equals("7")) return 0.0000001;

    Util.log.warning("SymbolDB() Invalid Base Code: " + code);
    return 0.01;
  }

  /**
   * symbolsLoaded is set only after the full file load succeeds. symbolsLoading stops
   * loadWithProgress from starting a second load.
   */
  private boolean symbolsLoaded = false, symbolsLoading = false;
  /**
   * Every map is keyed by instrument name. Bulk reads still lock each map explicitly, as searchMap
   * does.
   */
  private Map stocks = Collections.synchronizedMap(new HashMap()),
      futures = Collections.synchronizedMap(new HashMap()),
      mutualFunds = Collections.synchronizedMap(new HashMap()),
      indexes = Collections.synchronizedMap(new HashMap()),
      forex = Collections.synchronizedMap(new HashMap()),
      cryptos = Collections.synchronizedMap(new HashMap());

}
