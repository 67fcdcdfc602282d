/*
 * Connects the trading platform to an external EldeRio process over a line-based text protocol and
 * serves instrument lookup, option chains, historical bars and ticks, and live quotes from it.
 * Each blocking request builds an interned String key, registers an empty result list in a
 * synchronized map, sends a command and waits on that key. handleCommand runs on the reply path,
 * fills the registered list or the errors map and notifies the same key. processQuoteLine turns
 * L1, L2 and S lines into TickUpdate objects, and connect must run first because every request
 * needs the process handler in connection.
 */
package app.elderio;

import app.bars.Bar2;
import app.bars.TickFactory;
import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.BarRequest;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.TickUpdate;
import com.melsanex.platform.service.history.ServiceBase;
import com.melsanex.platform.service.history.ServiceListResult;
import com.melsanex.platform.service.history.TickResult;
import com.melsanex.platform.ui.console.Console;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

import lombok.SneakyThrows;

/**
 * Data service whose requests and replies meet on interned String monitors shared between the
 * calling thread and the reply handler.
 */
public class EldeRioDataProvider extends ServiceBase {
  /**
   * Longest wait, 45 000 ms, for one bar or tick load before the call reports a timeout.
   */
  private static final long TIMEOUT_MS = 1000 * 45;
  /**
   * Appended to bar, tick and option request keys so that two requests for the same symbol get
   * separate monitors and result lists.
   */
  private int requestCounter = 1;

  public EldeRioDataProvider() {
    super(new ElderioService());
  }

  @Override
  protected List findInstruments(String findWhat, String exchange, Enums.InstrumentType type, String currency,
      String instrumentNameBeingCreated, boolean singleMatch) {
    // Local symbol database search first. The size of the result picks how much work is done per
    // match, because a full lookup can block for a server round trip.
    List matches = SymbolDB.getInstance().findSymbols(findWhat, exchange, type);
    List ret = new ArrayList();
    // No local match, so the search text itself is tried as a symbol through the server. An empty
    // search text returns an empty list without a request.
    if (Util.isEmpty(matches)) {
      if (!Util.isEmpty(findWhat)) {
        MWInstrument i = findInstrument(findWhat, type, currency, instrumentNameBeingCreated);
        if (i != null) ret.add(i);
      }
      return ret;
    }
    else if (matches.size() < 5) {
      for (Iterator iter = matches.iterator(); iter.hasNext(); ) {
        SymbolEntry entry = (SymbolEntry) iter.next();
        MWInstrument i = findInstrument(entry.symbol, entry.instrumentType, null, null);
        if (i != null) ret.add(i);              
      }      
    }
    else {
      // Five or more matches are capped at 50 and never queried. Known instruments are reused and
      // the rest are built from the database entry with only its description.
      if (matches.size() > 50)
        matches = Util.subList(matches, 0, 50);
      
      for (Iterator iter = matches.iterator(); iter.hasNext(); ) {
        SymbolEntry entry = (SymbolEntry) iter.next();
        
        MWInstrument existing = MWInstrument.getStrict(entry.symbol, getServiceType());
        if (existing == null) {
          existing = new MWInstrument(entry.symbol, entry.instrumentType, null, currency, getConnectionId());
          existing.setSourceDescription(entry.description);
        }
        ret.add(existing);              
      }      
    }
    
    return ret;
  }

  
  @Override
  public MWInstrument findInstrument(String symbol, Enums.InstrumentType type, String instrCurrency, String instrName) {
    // Instruments already registered for this service are returned without any traffic.
    MWInstrument instr = MWInstrument.getStrict(symbol, getServiceType());
    if (instr != null) return instr;
    
    if (connection == null) return null;
    
    // Interning makes this key the same object the INSTR reply handler stores under, so the lookup
    // below finds the reply.
    String key = symbol.intern();
    connection.send("FIND \"" + key + "\"");
    // wait for the INSTR reply, which notifies on the interned lookup key
    try {
      // The ":LOOKUP" suffix gives the monitor that handleCommand notifies on INSTR and
      // INSTR_NOT_FOUND. The wait ends on that notify or after 10 s.
      String key2 = (key + ":LOOKUP").intern();
      synchronized (key2) {
        key2.wait(1000 * 10);
      }
    } 
    catch (Exception ex) { }
    // Null is returned when nothing was stored under the key, which covers both a not-found reply
    // and no reply at all.
    List resp = (List) instrumentLookups.get(key);
    if (Util.isEmpty(resp)) return null;
    return parseInstrument(resp, type);
  }
  
  /**
   * Default minimum tick by type: stocks 0.01, futures from the product code's table value (0
   * falls back to 0.01), cash from the forex table, and 0.1 for any other type.
   */
  private double tickSizeFor(String symbol, Enums.InstrumentType type) {
    if (type == Enums.InstrumentType.STOCK) return 0.01;
    if (type == Enums.InstrumentType.FUTURE) {
      double tickSize = SymbolUtil.getTickSize(productCodeOf(symbol));
      if (tickSize == 0) tickSize = 0.01;
      return tickSize;
    }
    else if (type == Enums.InstrumentType.CASH) {
      return SymbolUtil.getForexMinTick(symbol);
    }
    return 0.1;
  }
  
  /**
   * Strips contract month and year from a symbol. Traced: "ES" gives "ES", "ESM" gives "E", "ESc1"
   * cuts at the lowercase 'c' to give "ES", "CLZ24" drops two characters to give "CLZ", "ESZ4"
   * gives "ES".
   */
  private String productCodeOf(String str) {
    if (Util.isEmpty(str)) return str;
    if (str.length() <= 2) return str;
    if (str.length() == 3) return str.substring(0, 1);
    if (str.indexOf('c') > 0) return str.substring(0, str.indexOf('c'));
    if (str.length() > 4) return str.substring(0, str.length() - 2);
    return str.substring(0, 2);
  }

  /**
   * Reads a positional INSTR reply: 1 symbol, 2 exchange, 3 currency, 4 type name, 5 magnifier, 6
   * magnifier kind, 8 expiry in ms, and 11 an optional description.
   */
  private MWInstrument parseInstrument(List resp, Enums.InstrumentType type) {
    if (Util.isEmpty(resp)) return null;
    
    String symbol = (String) resp.get(1);
    String exchange = (String) resp.get(2);
    String currency = (String) resp.get(3);
    if (Util.compareIgnoreCase(currency, "USC")) currency = "USD";
    // A caller-supplied type wins over the reply's type name, but exchanges NYQ and NSQ force
    // STOCK either way.
    if (type == null) type = parseInstrumentType((String) resp.get(4));
    if (Util.in((String)resp.get(2), new String[] { "NYQ", "NSQ" })) type = Enums.InstrumentType.STOCK;
    
    double magnifier = Util.toDouble((String)resp.get(5));
    String magnifierType = (String) resp.get(6);
    long expiry = Util.toLong((String)resp.get(8));
    String description = "";
    if (resp.size() > 11) description = (String) resp.get(11);
    
    double minTick = tickSizeFor(symbol, type);
    
    // Kind "F" means a fractional tick of 1/magnifier, so magnifier 32 gives 0.03125. Kind "D"
    // means decimal places, so magnifier 4 gives 0.0001. Any other value keeps the type default.
    if (Util.compare(magnifierType, "F")) minTick = Util.roundDouble(1 / magnifier, 8);
    else if (Util.compare(magnifierType, "D")) {
      if (magnifier == 0) minTick = 1;
      else if (magnifier == 1) minTick = 0.1;
      else if (magnifier == 2) minTick = 0.01;
      else if (magnifier == 3) minTick = 0.001;
      else if (magnifier == 4) minTick = 0.0001;
      else if (magnifier == 5) minTick = 0.00001;
      else if (magnifier == 6) minTick = 0.000001;
      else if (magnifier == 7) minTick = 0.0000001;
      else if (magnifier == 8) minTick = 0.00000001;
      else if (magnifier == 9) minTick = 0.000000001;
      else if (magnifier == 10) minTick = 0.0000000001;
    }

    // An existing instrument of this source only has currency, expiry and exchange refreshed and
    // is persisted only when one of them changed. Its tick settings are left as they are.
    MWInstrument instr = MWInstrument.get(symbol, getServiceType());
    if (instr != null && instr.getSourceType() == getServiceType()) {
      boolean updated = false;
      if (!Util.isEmpty(currency) && !Util.compare(currency, instr.getCurrency())) {
        instr.setCurrency(currency); 
        updated = true;
      }
      if (expiry > 0 && instr.getExpiryTime() != expiry) {
        instr.setExpiryDate(new Date(expiry));
        updated = true;
      }
      if (!Util.isEmpty(exchange) && !Util.compare(exchange, instr.getExchange())) {
        instr.setExchange(exchange);
        updated = true;
      }
      if (updated) {
        try {
          MWInstrument.update(instr);
        }
        catch (Exception e) {}
      }
      return instr;
    }
    
    String productCode = productCodeOf(symbol);
    instr = new MWInstrument(symbol, type, exchange, currency, getConnectionId());
    instr.setUnderlying(productCode);
    instr.setProductCode(productCode);
    instr.setSourceDescription(description);
    if (expiry > 0) instr.setExpiryDate(new Date(expiry));
    instr.setMinTick(minTick);
    // Point size is set only for sub-unit ticks: cash gets ten ticks (0.0001 gives 0.001) and
    // everything else gets 1.
    if (minTick < 1) {
      if (instr.isCash()) instr.setPointSize(minTick * 10);
      else instr.setPointSize(1);
    }
    
    return instr;
  }
  
  /**
   * Process handler for the live session. It stays null until connect and is set back to null by
   * disconnect, and every send goes through it.
   */
  EldeRioProcessHandler connection;
  /**
   * Human-readable bar request text by key, used only to log ERR_NORESOURCES failures.
   */
  private Map barRequestText = Collections.synchronizedMap(new HashMap()); 
  /**
   * Bar and tick result lists by request key. The loader and handleCommand share the same list
   * object, so the reply handler appends straight into the caller's result.
   */
  private Map barRequests = Collections.synchronizedMap(new HashMap()); 
  private Map tickRequests = Collections.synchronizedMap(new HashMap()); 
  /**
   * Raw INSTR reply fields by interned symbol.
   */
  private Map instrumentLookups = Collections.synchronizedMap(new HashMap());
  /**
   * Option instruments collected per OPTIONS request key until OPTIONS_END or OPTION_NOT_FOUND.
   */
  private Map optionRequests = Collections.synchronizedMap(new HashMap());
  /**
   * Expiry timestamps per upper-cased underlying, kept for reuse until the next connect clears
   * them.
   */
  private Map optionDates = Collections.synchronizedMap(new HashMap());
  /**
   * Error text by request key. Loaders remove it after their wait and turn it into an error result
   * or exception.
   */
  private Map errors = Collections.synchronizedMap(new HashMap()); 
  
  @Override
  protected List getExpirationIds(String underlying, Enums.InstrumentType underlyingType, String exchange) {
    if (!isConnected()) return null;
    if (Util.isEmpty(underlying)) return null;
    underlying = underlying.toUpperCase();

    // A non-empty cached list skips the request. An empty one is treated as missing and is asked
    // for again.
    List ret = (List) optionDates.get(underlying);
    if (!Util.isEmpty(ret)) return ret;

    // An empty placeholder is registered first, so the OPTION_DATES reply appends to the same list
    // this method reads after the wait.
    optionDates.put(underlying, new ArrayList());
    
    String req = "OPTION_DATES \"" + underlying + "\"";
    Util.log.info(req);
    connection.send(req);
    try {
      String key2 = (underlying + ":OPTION_DATES").intern();
      synchronized (key2) {
        key2.wait(1000 * 20);
      }
    }
    catch (Exception ex) { ex.printStackTrace(); }
    ret = (List) optionDates.get(underlying);
    // Sorted ascending because replies are appended in arrival order.
    Util.sort(ret);
    return ret;
  }
  
  @Override
  protected List getStrikes(String underlying, Enums.InstrumentType underlyingType, String exchange, Long date) {
    if (!isConnected()) return null;
    List strikes = new ArrayList();
    
    if (Util.isEmpty(underlying)) return strikes;
    
    underlying = underlying.toUpperCase();
    // Strike list for one underlying, built from a fresh option request narrowed to the given
    // expiry when one is supplied.
    List<MWInstrument> opts = requestOptions(underlying, date);
    if (Util.isEmpty(opts)) return strikes;
    
    // Iterates a copy of the shared list that the reply handler appends to.
    List<MWInstrument> clones = new ArrayList(opts);
    for (MWInstrument instr: clones) {
      if (date != null && instr.getExpiryTime() != date) continue;
      double strike = instr.getStrikePrice();
      // Strikes are added once each, so calls and puts at the same strike give one entry.
      if (!strikes.contains(strike)) strikes.add(strike);
    }
    
    Util.sort(strikes);
    return strikes;
  }
  
  @Override
  protected List getOptions(String underlying, Enums.InstrumentType underlyingType, String exchange,
      Enums.OptionType optionType, Long expiry, Double strike, boolean date) {
    if (!isConnected()) return null;
    List ret = new ArrayList();
    
    if (Util.isEmpty(underlying)) return ret;
    
    underlying = underlying.toUpperCase();
    // Each null filter is skipped, and strikes are compared after the instrument's own rounding so
    // float noise does not drop a match.
    List<MWInstrument> opts = requestOptions(underlying, expiry);
    if (Util.isEmpty(opts)) return ret;
    
    List<MWInstrument> clones = new ArrayList(opts);
    for (MWInstrument instr: clones) {
      if ((strike != null) && (instr.round(strike) != instr.round(instr.getStrikePrice()))) continue;
      if ((optionType != null) && (instr.getOptionType() != optionType)) continue;
      if ((expiry != null) && (instr.getExpiryTime() != expiry)) continue;
      ret.add(instr);
    }
    return ret;
  }
  
  @SneakyThrows
  private List requestOptions(String underlying, Long date) {
    if (connection == null) return null;
    if (Util.isEmpty(underlying)) return null;
    
    underlying = underlying.toUpperCase();
    
    // one year (365.25 days) ahead, or two days around the given expiry
    long startDate = getServerTime(); 
    // Without a date the window is now to 31 557 600 000 ms later. With a date it is 172 800 000
    // ms on each side of that expiry.
    long endDate = getServerTime() + 31557600000L;
    if (date != null) {
      startDate = date - (86400000L * 2);
      endDate = date + (86400000L * 2);
    }

    // The counter makes the key unique per call, and interning lets the reply handler notify this
    // exact object.
    String key = ("OPTIONS:" + underlying + ":" + requestCounter++).intern();
    optionRequests.put(key, new ArrayList());
    String req = "OPTIONS \"" + key + "\" " + "\"" + underlying + "\" " + startDate + " " + endDate; 
    Util.log.info(req);
    connection.send(req);
    try {
      synchronized (key) {
        key.wait(1000 * 30);
      }
    }
    catch (Exception ex) { ex.printStackTrace(); }
    
    String err = (String) errors.get(key);
    if (!Util.isEmpty(err)) throw new MWException(ErrorCodes.E_FIND_OPTIONS, underlying, err);
    return (List) optionRequests.get(key);
  }
  
  private ScheduledFuture refreshTask3;
  
  @Override
  protected void updateSubscriptions(List subscribeList, List unsubscribeList, List orderBookSubList,
      List orderBookUnSubList, List groupMBooksSubList, List groupMBooksUsubList) {
    // A local copy keeps the loops on one handler even if disconnect nulls the field meanwhile.
    EldeRioProcessHandler connection = this.connection;
    if (connection == null) return;
    
    for (Iterator iter = subscribeList.iterator(); iter.hasNext(); ) {
      LiveTicker liveTicker = (LiveTicker) iter.next();
      // SNAPSHOT comes before SUB so a first full quote is asked for before streaming starts.
      connection.send("SNAPSHOT \"" + liveTicker.getSymbol(getServiceType()) + "\"");
      connection.send("SUB \"" + liveTicker.getSymbol(getServiceType()) + "\"");
    }
    for (Iterator iter = unsubscribeList.iterator(); iter.hasNext(); ) {
      LiveTicker liveTicker = (LiveTicker) iter.next();
      connection.send("UNSUB \"" + liveTicker.getSymbol(getServiceType()) + "\"");
    }
    for (Iterator iter = orderBookSubList.iterator(); iter.hasNext();) {
      LiveTicker liveTicker = (LiveTicker) iter.next();
      // The book is created before SUBL2 because L2 lines for a ticker without a book are dropped
      // in processQuoteLine.
      if (getBookForTicker(liveTicker) == null) setBook(liveTicker, new OrderBook(liveTicker));
      connection.send("SUBL2 \"" + liveTicker.getSymbol(getServiceType()) + "\"");
    }
    for (Iterator iter = orderBookUnSubList.iterator(); iter.hasNext();) {
      LiveTicker liveTicker = (LiveTicker) iter.next();
      removeBook(liveTicker);
      connection.send("UNSUBL2 \"" + liveTicker.getSymbol(getServiceType()) + "\"");
    }
  }

  /**
   * Re-sends SUB and SUBL2 for everything the base service still tracks after a (re)connect,
   * unless an update sync is active.
   */
  private void resubscribeTickers() {
    if (isUpdateSyncActive()) return;
    
    List list = getSubscribedSymbols();
    for (Iterator iter = list.iterator(); iter.hasNext();) {
      LiveTicker liveTicker = (LiveTicker) iter.next();
      if (liveTicker == null) continue;
      connection.send("SUB \"" + liveTicker.getSymbol(getServiceType()) + "\"");
    }
    list = getOrderColumns();
    for (Iterator iter = list.iterator(); iter.hasNext();) {
      LiveTicker liveTicker = (LiveTicker) iter.next();
      connection.send("SUBL2 \"" + liveTicker.getSymbol(getServiceType()) + "\"");
    }
  }
  
  private static final long THIRTY_MINUTES = 1000 * 60 * 30;
  
  @Override
  public boolean connect(ServiceRecord sd, boolean validate) throws MWException {
    // Validation uses a throwaway handler that is stopped on success and on failure, so the live
    // connection is never touched.
    if (validate) {
      EldeRioProcessHandler ph = new EldeRioProcessHandler(this);
      ph.start();
      try {
        ph.connect();
      }
      catch (MWException e) {
        ph.stop();
        throw e;
      }
      ph.stop();
      return true;
    }
    // The handler is reused across reconnects and only created when there is none.
    if (connection == null) {
      connection = new EldeRioProcessHandler(this);
      connection.start();
    }
    connection.connect();
    
    // Book locks and every pending request map are reset, so replies and keys from the previous
    // session cannot match new requests.
    clearBookLocks();
    barRequests.clear();
    tickRequests.clear();
    instrumentLookups.clear();
    optionDates.clear();
    this.optionRequests.clear();

    connected = true;
    // Session start commands: enable quotes, ask for exchanges, and ask for the time, whose
    // CURRENT_TIME reply sets the clock offset.
    connection.send("QUOTES ON");
    connection.send("EXCHANGES");
    connection.send("TIME");

    // Resubscription runs on another thread, so connect returns without waiting for those sends.
    Globals.execute(() -> resubscribeTickers());
    
    allowsNetting();
    // Any earlier snapshot task is cancelled before a new one is scheduled with THIRTY_MINUTES,
    // which leaves at most one in this field.
    if (refreshTask3 != null) refreshTask3.cancel(true);
    refreshTask3 = Globals.schedule(new SnapshotTask(this), THIRTY_MINUTES);
    return true;
  }

  @Override
  public void disconnect() {
    try {
      // Cleared first so isConnected checks fail while the teardown runs.
      connected = false;

      if (connection != null) {
        connection.send("DISCONNECT");
        // During an interrupted connection the CONNECT CLOSED reply is awaited on disconnectLock
        // for up to 5 s before the handler is stopped.
        if (isConnectionInterrupted()) {
          synchronized (disconnectLock) {
            disconnectLock.wait(5000);
          }
        }
        connection.stop();
      }
      connection = null;
      if (refreshTask3 != null) refreshTask3.cancel(true);
      refreshTask3 = null;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Runs even when teardown threw, since the catch only logs.
    allowsHedging();
  }

  @Override
  protected void onDisconnect() {
    super.onDisconnect();
    allowsHedging();
  }

  @Override
  public TickResult loadTicks(BarRequest request, long fromTime, long toTime) {
    // Continuous contracts are loaded through their active contract.
    MWInstrument instr = request.getEffectiveInstrument();
    if (instr.isCustomContinuous()) instr = instr.getActiveContract();
    List ticks = new ArrayList();
    long currentTime = getServerTime();
    // End times in the future are clamped to the current minute plus one minute. A start after the
    // end becomes one hour before it.
    if (toTime > currentTime) toTime = Util.roundMinute(currentTime) + (1000 * 60);
    if (fromTime > toTime) fromTime = toTime - (1000 * 60 * 60);
    
    String symbol = instr.getHistoricalSymbol(getServiceType());
    String key = ("TICKS:" + symbol + ":" + requestCounter++).intern();
    errors.remove(key);
    tickRequests.put(key, ticks);
    long start = System.currentTimeMillis();
    try {
      // The send happens while holding the key's monitor, so the END or ERROR reply cannot notify
      // before wait has released it.
      synchronized (key) {
        connection.send("TICKS \"" + key + "\" \"" + symbol + "\" " + fromTime + " " + toTime);
        key.wait(TIMEOUT_MS);
      }
    }
    catch (Exception ex) {
      return new TickResult(ticks, "timeout", ErrorCodes.E_DATA_TIMEOUT.format(symbol));
    }
    // Elapsed time of at least TIMEOUT_MS is treated as a timeout. Ticks received so far are still
    // returned with the timeout error.
    if ((System.currentTimeMillis() - start) >= TIMEOUT_MS) return new TickResult(ticks, "timeout", ErrorCodes.E_DATA_TIMEOUT.format(symbol));
    tickRequests.remove(key);
    String err = (String) errors.remove(key);
    // An error reply returns the partial ticks together with the error text.
    if (!Util.isEmpty(err)) return new TickResult(ticks, "", err);
    return new TickResult(ticks);
  }
  
  @Override
  public ServiceListResult loadBars(BarRequest request, long sd, long ed) {
    MWInstrument instr = request.getEffectiveInstrument();
    int interval = request.getAdjustedInterval();
    
    List bars = new ArrayList();
    long currentTime = getServerTime();
    
    // End is clamped to the current minute, and a start at or after the end becomes five minutes
    // before it.
    if (ed > currentTime) ed = Util.roundMinute(currentTime);
    if (sd >= ed) sd = ed - (1000 * 60 * 5);

    String symbol = instr.getHistoricalSymbol(getServiceType());
    String key = ("BARS:" + symbol + ":" + requestCounter++).intern();
    errors.remove(key);
    barRequests.put(key, bars);
    String req = "BARS \"" + key + "\" \"" + symbol + "\" " + interval + " " + sd + " " + ed;
    // Keeps a readable form of the request for the ERR_NORESOURCES warning in handleCommand.
    barRequestText.put(key, req + " (start: " + Util.formatMMDDYYYYHHMM(sd) + " end: " + Util.formatMMDDYYYYHHMM(ed) + ")");
    long start = System.currentTimeMillis();
    try {
      // Same pattern as loadTicks: send under the monitor, then wait for END or ERROR.
      synchronized (key) {
        connection.send(req);
        key.wait(TIMEOUT_MS);
      }
    }
    catch (Exception ex) {
      return new ServiceListResult(bars, "timeout", ErrorCodes.E_DATA_TIMEOUT.format(symbol));
    }
    if ((System.currentTimeMillis() - start) >= TIMEOUT_MS) return new ServiceListResult(bars, "timeout", ErrorCodes.E_DATA_TIMEOUT.format(symbol));
    barRequests.remove(key);
    String err = (String) errors.remove(key);
    if (!Util.isEmpty(err)) return new ServiceListResult(bars, "", err);
    return new ServiceListResult(bars);
  }

  /**
   * Handles live quote lines. Field 0 is the kind and field 1 the symbol. Lines for tickers that
   * are not subscribed are dropped, and kinds other than L1, L2 and S go to postCmd2.
   */
  public void processQuoteLine(List resp, long time) {
    String type = (String) resp.get(0);
    
    if (Util.in(type, new String[] { "L1", "L2", "S" })) {
      LiveTicker ticker = getLevel1Ticker((String) resp.get(1));
      
      if (ticker == null) return;
      MWInstrument instr = ticker.getInstrument();
      
      if (Util.compare(type, "L1")) {
        // Lines with fewer than 14 fields are logged and dropped.
        if (resp.size() < 14) {
          Util.log.severe("Invalid L1: " + Util.separate(resp, ","));
          return;
        }
        
        TickUpdate tick = new TickUpdate(ticker);
        long sysTime = getServerTime();
        tick.createdTime = time;
        tick.timestamp = Util.toLong((String) resp.get(2));
        // Feed times older than two hours become server time. Others gain 1000 ms and snap to
        // server time when within two minutes of it: T-30 s becomes T-29 s, then T, while T-5 min
        // becomes T-4 min and stays.
        if (tick.timestamp < sysTime - (1000 * 60 * 60 * 2)) tick.timestamp = sysTime;
        else {
          tick.timestamp += 1000;
          if (Math.abs(tick.timestamp - sysTime) < 2 * 60 * 1000) tick.timestamp = sysTime;
        }
        
        tick.lastPrice = parsePrice((String) resp.get(3), ticker);
        tick.bidPrice = parsePrice((String) resp.get(4), ticker);
        tick.askPrice = parsePrice((String) resp.get(5), ticker);
        tick.lastSize = Util.toInt((String) resp.get(6));
        tick.bidSize = Util.toInt((String) resp.get(7));
        tick.askSize = Util.toInt((String) resp.get(8));
        tick.dayVolume = Util.toInt((String) resp.get(9));
        tick.open = parsePrice((String) resp.get(10), ticker);
        tick.high = parsePrice((String) resp.get(11), ticker);
        tick.low = parsePrice((String) resp.get(12), ticker);
        tick.close = parsePrice((String) resp.get(13), ticker);
        
        // Cash quotes with no last price use the bid.
        if (tick.lastPrice == 0 && instr.isCash()) tick.lastPrice = tick.bidPrice;

        float lastPrice = updateTickerFloat(instr, tick.lastPrice);
        float lastDayVolume = updateTickerFloatB(instr, tick.dayVolume);
        // Tick volume is this day volume minus the value returned by updateTickerFloatB, clamped
        // at zero and zero for cash. Traced: 1500 and 1200 give 300, and the tick is recordable.
        int volume = (int)(tick.dayVolume - lastDayVolume);
        if (volume < 0) volume = 0; 
        if (ticker.getInstrument().isCash()) volume = 0;
        if (tick.dayVolume > lastDayVolume && lastDayVolume != 0) {
          tick.recordable = true;
          tick.baseValue = volume;
        }
        else if (tick.dayVolume == 0 && instr.isValueValid(tick.lastPrice) && instr.isValueValid(lastPrice) &&
                 lastPrice != tick.lastPrice) {
          tick.recordable = true;
          tick.baseValue = volume;
        }
        postQuote(tick);
      }
      else if (Util.compare(type, "L2")) {
        OrderBook book = getBookForTicker(ticker);
        if (book == null) return;

        int start = 3;
        int bidSize = 0;
        int offerSize = 0;

        // price/size pairs up to the "B" marker, then the pairs after it
        for (int i = start; i < resp.size(); i += 2) {
          String tmpType = (String) resp.get(i);
          if (Util.compare(tmpType, "B")) break;
          bidSize++;
        }
        start += bidSize * 2 + 1;

        for (int i = start; i < resp.size(); i += 2) {
          offerSize++;
        }

        TickUpdate tick = new TickUpdate(ticker);
        tick.createdTime = time;
        // The first group fills the ask arrays and its length is bidSize. The second group fills
        // the bid arrays and its length is offerSize.
        tick.askPrices = new float[bidSize];
        tick.askSizes = new float[bidSize];
        tick.bidPrices = new float[offerSize];
        tick.bidSizes = new float[offerSize];
        tick.bidDepth = offerSize;
        tick.askDepth = bidSize;

        int cnt = 0;
        for (int i = 3; i < resp.size(); i += 2) {
          String tmpType = (String) resp.get(i);
          if (Util.compare(tmpType, "B")) break;
          tick.askPrices[cnt] = parsePrice((String) resp.get(i), ticker);
          tick.askSizes[cnt] = Util.toInt((String) resp.get(i + 1));
          cnt++;
        }

        cnt = 0;
        for (int i = start; i < resp.size(); i += 2) {
          tick.bidPrices[cnt] = parsePrice((String) resp.get(i), ticker);
          tick.bidSizes[cnt] = Util.toInt((String) resp.get(i + 1));
          cnt++;
        }
        // Book-only update, flagged with skipUpdates so it is kept apart from last-trade updates.
        tick.skipUpdates = true;
        postQuote(tick);
      } 
      else if (Util.compare(type, "S")) {
        // Snapshot lines below 38 fields are logged and dropped.
        if (resp.size() < 38) {
          Util.log.severe("Invalid S: " + Util.separate(resp, ","));
          return;
        }

        TickUpdate tick = new TickUpdate(ticker);
        tick.createdTime = time;
        tick.timestamp = Util.toLong((String) resp.get(4));
        // A missing timestamp becomes server time, and 1000 ms is always added.
        if (tick.timestamp <= 0) tick.timestamp = getServerTime();
        tick.timestamp += 1000;
        
        tick.lastPrice = parsePrice((String) resp.get(5), ticker);
        tick.bidPrice = parsePrice((String) resp.get(6), ticker);
        tick.askPrice = parsePrice((String) resp.get(7), ticker);
        tick.lastSize = Util.toInt((String) resp.get(8));
        tick.bidSize = Util.toInt((String) resp.get(9));
        tick.askSize = Util.toInt((String) resp.get(10));
        tick.dayVolume = Util.toInt((String) resp.get(11));
        tick.open = parsePrice((String) resp.get(12), ticker);
        tick.high = parsePrice((String) resp.get(13), ticker);
        tick.low = parsePrice((String) resp.get(14), ticker);
        tick.close = parsePrice((String) resp.get(15), ticker);
        postQuote(tick);
        
        String underlying = (String) resp.get(2);
        double multiplier = Util.toDouble((String) resp.get(3));

        boolean updated = false;
        // Underlying and point value from the snapshot overwrite the instrument's, which is
        // persisted only when one of them changed.
        if (!Util.isEmpty(underlying) && !Util.compare(underlying, ticker.getUnderlying())) { 
          ticker.getInstrument().setUnderlying(underlying);
          updated = true;
        }
        if (multiplier != 0 && multiplier != ticker.getPointValue()) {
          ticker.getInstrument().setPointValue(multiplier);
          updated = true;
        }
        if (updated) {
          try {
            MWInstrument.update(ticker.getInstrument());
          }
          catch (Exception e) {}
        }
        
        double hi1 = Util.toDouble((String) resp.get(16));
        double lo1 = Util.toDouble((String) resp.get(17));
        double hi2 = Util.toDouble((String) resp.get(18));
        double lo2 = Util.toDouble((String) resp.get(19));
        double hi3 = Util.toDouble((String) resp.get(20));
        double lo3 = Util.toDouble((String) resp.get(21));
        double vol = Util.toDouble((String) resp.get(22));
        double eps = Util.toDouble((String) resp.get(23));
        double divYield = Util.toDouble((String) resp.get(24));
        double pe = Util.toDouble((String) resp.get(25));
        double dividendAmt = Util.toDouble((String) resp.get(26));
        long dividendPayDate = Util.toLong((String) resp.get(27));
        long dividendExDate = Util.toLong((String) resp.get(28));
        
        double delta = Util.toDouble((String) resp.get(29));
        double gamma = Util.toDouble((String) resp.get(30));
        double theta = Util.toDouble((String) resp.get(31));
        double vega = Util.toDouble((String) resp.get(32));
        double rho = Util.toDouble((String) resp.get(33));
        double theoretical = Util.toDouble((String) resp.get(34));
        double impliedVol = Util.toDouble((String) resp.get(35));
        double historicalVol = Util.toDouble((String) resp.get(36));
        double intrinsicValue = Util.toDouble((String) resp.get(37));
        double timeValue = Util.toDouble((String) resp.get(38));
        
        // Zero means no value, so only non-zero statistics and greeks are pushed and earlier
        // values are kept otherwise.
        if (hi1 != 0) ticker.update(TickType.HIGH_CAL_YEAR, hi1);
        if (lo1 != 0) ticker.update(TickType.LOW_CAL_YEAR, lo1);
        if (hi2 != 0) ticker.update(TickType.HIGH_52_WEEK, hi2);
        if (lo2 != 0) ticker.update(TickType.LOW_52_WEEK, lo2);
        if (hi3 != 0) ticker.update(TickType.HIGH_LIFE, hi3);
        if (lo3 != 0) ticker.update(TickType.LOW_LIFE, lo3);
        if (vol != 0) ticker.update(TickType.AVG_VOLUME, vol);
        if (eps != 0) ticker.update(TickType.EPS, eps);
        if (divYield != 0) ticker.update(TickType.DIVIDEND_YIELD, divYield);
        if (dividendAmt != 0) ticker.update(TickType.DIVIDEND_AMT, dividendAmt);
        if (pe != 0) ticker.update(TickType.PE, pe);
        if (dividendPayDate != 0) ticker.update(TickType.DIVIDEND_PAY_DATE, dividendPayDate);        
        if (dividendExDate != 0) ticker.update(TickType.DIVIDEND_EX_DATE, dividendExDate);
        if (delta != 0) ticker.update(TickType.DELTA, delta);
        if (gamma != 0) ticker.update(TickType.GAMMA, gamma);
        if (theta != 0) ticker.update(TickType.THETA, theta);
        if (vega != 0) ticker.update(TickType.VEGA, vega);
        if (rho != 0) ticker.update(TickType.RHO, rho);
        if (theoretical != 0) ticker.update(TickType.THEORETICAL_VALUE, theoretical);
        if (impliedVol != 0) ticker.update(TickType.IMPLIED_VOLATILITY, impliedVol);
        if (historicalVol != 0) ticker.update(TickType.HISTORICAL_VOLATILITY, historicalVol);
        if (intrinsicValue != 0) ticker.update(TickType.INTRINSIC_VALUE, intrinsicValue);
        if (timeValue != 0) ticker.update(TickType.TIME_VALUE, timeValue);
      }
    }
    else
      postCmd2(resp);
  }

  /**
   * Maps the server's type names case-insensitively. Any unknown name, including null, becomes
   * STOCK.
   */
  private static Enums.InstrumentType parseInstrumentType(String str) {
    if (Util.compareIgnoreCase(str, "CASH")) return Enums.InstrumentType.CASH;    
    else if (Util.compareIgnoreCase(str, "CASH_OPTION")) return Enums.InstrumentType.CURRENCY_OPTION;
    else if (Util.compareIgnoreCase(str, "MARKET_INDEX")) return Enums.InstrumentType.INDEX;
    else if (Util.compareIgnoreCase(str, "MARKET_STATISTICS")) return Enums.InstrumentType.MKTSTATS;
    else if (Util.compareIgnoreCase(str, "FUTURES")) return Enums.InstrumentType.FUTURE;
    else if (Util.compareIgnoreCase(str, "FUTURES_OPTION")) return Enums.InstrumentType.FUTURE_OPTION;
    else if (Util.compareIgnoreCase(str, "SPREAD_DATA")) return Enums.InstrumentType.SPREAD;
    return Enums.InstrumentType.STOCK;
  }

  /**
   * A magnifier above 1 scales the raw price before the ticker rounds it. Traced: "1.5" with
   * magnifier 100 gives 150.
   */
  protected static float parsePrice(String price, LiveTicker ticker) {
    if (ticker.getPriceMagnifier() > 1) return ticker.round(Util.toFloat(price) * (float) ticker.getPriceMagnifier());
    return ticker.round(Util.toFloat(price));
  }

  @Override
  public boolean hasServerMsgConsumer() {
    return true;
  }
  
  /**
   * Built with new String so it is an object of its own rather than the interned literal, and no
   * other code synchronizing on that literal shares its monitor.
   */
  private String disconnectLock = new String("DISCONNECT_SYNC");
  
  @Override
  protected void handleCommand(Object obj) {
    List data = (List) obj;
    if (Util.isEmpty(data)) return;
    String type = (String) data.get(0);
    if (Util.compare(type, "ERROR")) {
      Console.getInstance().showError("EldeRio Error Occurred", (String) data.get(1));
    }
    else if (Util.compare(type, "CONNECT")) {
      // A closed connection wakes a disconnect in progress, or else tears down first, and in both
      // cases then asks for a reconnect.
      if (Util.compare(data.get(1), "CLOSED")) {
        if (isConnectionInterrupted()) {
          synchronized (disconnectLock) {
            disconnectLock.notifyAll();
          }
        }
        else 
          disconnect();
        reconnect2();
      }
    }
    
    else if (Util.compare(type, "INSTR")) {
      String key = ((String) data.get(1)).intern();
      String key2 = (key + ":LOOKUP").intern();
      instrumentLookups.put(key, data);
      synchronized (key2) {
        key2.notifyAll();
      }
    } else if (Util.compare(type, "INSTR_NOT_FOUND")) {
      String key = ((String) data.get(1)).intern();
      String key2 = (key + ":LOOKUP").intern();
      // The error is stored under the ":LOOKUP" key, which findInstrument does not read, so that
      // caller only sees a null result.
      errors.put(key2, (String) data.get(2));
      synchronized (key2) {
        key2.notifyAll();
      }
    } 
    else if (Util.compare(type, "OPTION_DATES")) {
      String key = ((String) data.get(1)).intern();
      String key2 = (key + ":OPTION_DATES").intern();
      List expiries = (List) optionDates.get(key);
      if (expiries == null) {
        expiries = new ArrayList();
        optionDates.put(key, expiries);
      }
      // Every field from index 2 is an expiry in ms, appended to the list getExpirationIds
      // registered.
      for (int i = 2; i < data.size(); i++) {
        expiries.add(Util.toLong((String) data.get(i)));
      }
      synchronized (key2) {
        key2.notifyAll();
      }
    }
    else if (Util.compare(type, "OPTION_DATES_NOT_FOUND")) {
      String key = (String) data.get(1);
      String key2 = (key + ":OPTION_DATES").intern();
      errors.put(key2, (String) data.get(2));
      synchronized (key2) {
        key2.notifyAll();
      }
    } 
    else if (Util.compare(type, "OPTION")) {
      String key = ((String) data.get(1)).intern();
      String underlying = ((String) data.get(2)).intern();
      List options = (List) optionRequests.get(key);
      if (options == null) {
        options = new ArrayList();
        optionRequests.put(key, options);
      }
      String optSymbol = (String) data.get(3);
      String optType = (String) data.get(4);
      double strike = Util.toDouble((String) data.get(5));
      long expiry = Util.toLong((String) data.get(6));
      
      // Known option instruments are reused. New ones take their kind and currency from the
      // underlying when it is known, with plain OPTION and USD otherwise.
      MWInstrument instr = MWInstrument.get(optSymbol, getServiceType());
      if (instr == null) {
        Enums.InstrumentType instrumentType = Enums.InstrumentType.OPTION;
        
        String currency = "USD";
        MWInstrument u = MWInstrument.get(underlying, getServiceType());
        if (u != null) {
          if (u.isCash()) instrumentType = Enums.InstrumentType.CURRENCY_OPTION;
          else if (u.isFuture()) instrumentType = Enums.InstrumentType.FUTURE_OPTION;
          currency = u.getCurrency();
        }
        
        instr = new MWInstrument(optSymbol, instrumentType, null, currency, getConnectionId());
        instr.setUnderlying(underlying);
        instr.setBaseSymbol(underlying);
        instr.setStrikePrice(strike);
        // Type "P" means put, and any other value means call.
        instr.setOptionType(Util.compare(optType, "P") ? Enums.OptionType.PUT : Enums.OptionType.CALL);
        instr.setExpiryDate(new Date(expiry));
        instr.setMinTick(0.01);
      }
      
      options.add(instr);
    }
    else if (Util.compare(type, "OPTIONS_END")) {
      String key = ((String) data.get(1)).intern();
      synchronized (key) {
        key.notifyAll();
      }
    }
    else if (Util.compare(type, "OPTION_NOT_FOUND")) {
      String key = ((String) data.get(1)).intern();
      // The error text is field 3, stored under the request key that requestOptions reads after
      // its wait.
      errors.put(key, (String) data.get(3));

      synchronized (key) {
        key.notifyAll();
      }
    }
    else if (Util.compare(type, "CURRENT_TIME")) {
      long time = Util.toLong((String) data.get(1));
      long diff = time - System.currentTimeMillis();
      // The clock offset is applied only when it is over 500 ms and under one hour: 2000 ms is
      // applied, while 300 ms and two hours are ignored.
      if (Math.abs(diff) < (1000 * 60 * 60 * 1) && Math.abs(diff) > 500) setTimeOffset2(diff);
    }
    else if (Util.compare(type, "D")) {
      String cmd = (String) data.get(1);
      if (Util.compare(cmd, "START")) return;
      
      // Field 2 is the bar or tick request key. Interning turns it into the object the loader is
      // waiting on.
      String distId = ((String) data.get(2)).intern();
      MWInstrument instr = MWInstrument.get((String) data.get(3), getServiceType());
      LiveTicker ticker = LiveTicker.get(instr);
      
      if (Util.compare(cmd, "BAR")) {
        List bars = (List) barRequests.get(distId);
        // Rows for keys no longer registered, or for symbols without a live ticker, are dropped.
        if (bars == null) return;
        
        if (ticker == null) return;
        
        long time = Util.toLong((String) data.get(5));
        float open = parsePrice((String) data.get(6), ticker);
        float high = parsePrice((String) data.get(7), ticker);
        float low = parsePrice((String) data.get(8), ticker);
        float close = parsePrice((String) data.get(9), ticker);
        long vol = Util.toLong((String) data.get(10));
        // Field 4 is the bar size code, 5 the time, 6 to 9 open, high, low and close, and 10 the
        // volume.
        Bar2 bar = createBar(instr, false, BarSize.getBarSize(Util.toInt((String) data.get(4))), time, open, high, low, close, vol);
        if (bar != null) bars.add(bar);
      }
      else if (Util.compare(cmd, "TICK")) {
        List ticks = (List) tickRequests.get(distId);
        if (ticks == null) return;
        
        if (ticker == null) return;
        long time = Util.toLong((String) data.get(5));
        float price = parsePrice((String) data.get(6), ticker);
        int volume = Util.toInt((String) data.get(7));
        
        // Ticks whose price the ticker rejects as invalid are skipped.
        if (!ticker.isValueValid(price)) return;
        
        ticks.add(TickFactory.create(price, volume, time));
      }
      else if (Util.compare(cmd, "END")) {
        synchronized (distId) {
          distId.notifyAll();
        }
      }
      else if (Util.compare(cmd, "ERROR")) {
        String msg = (String) data.get(5);
        // ERR_NORESOURCES is only logged, so the loader returns whatever arrived without an error.
        // Other messages are stored for the loader to report.
        if (msg.indexOf("ERR_NORESOURCES") < 0) errors.put(distId, (String) data.get(5));
        else Util.log.warning(distId + ": " + barRequestText.get(distId) + " error: " + msg);
        synchronized (distId) {
          distId.notifyAll();
        }
      }
    }
  
  }

}
