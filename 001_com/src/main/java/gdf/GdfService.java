/*
 * Connects the platform's data service to a market data feed over a JSON WebSocket. It provides
 * instrument search, option expiries and strikes, historical bars and ticks, and live quotes. Each
 * request is built by newMessage and sent through sendRequest or send3. Incoming messages reach
 * handleCommand, which routes them by MessageType; reply handlers store the Result list in
 * responses under a key rebuilt from the echoed Request and call notifyAll on that interned key,
 * and the requesting method then reads the list under the same key. connect2 must succeed before
 * any request, because every send path needs a live socket.
 */
package gdf;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.ThreadPools;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorMessages;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ConnectionParams;
import com.melsanex.platform.service.DataRequest;
import com.melsanex.platform.service.QuoteUpdate;
import com.melsanex.platform.service.connection.BarHistoryResult;
import com.melsanex.platform.service.connection.HistoricalDataResult;
import com.melsanex.platform.service.history.ServiceBase;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

import gfx.tick.BarData;
import gfx.tick.TickFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data service connection to Global Datafeeds over a JSON web socket.
 * Provides instrument search, option chains, historical bars and ticks and real-time quotes.
 */
public class GdfService extends ServiceBase {

  /**
   * Fixed endpoint of the feed; connect2 opens it with a 60-second connect timeout.
   */
  private static final String SERVER_URL = "wss://nimblewebstreamssl.lisuns.com:4576/";

  /**
   * Null whenever the service is disconnected; every send path checks it before writing.
   */
  private WebSocket socket;

  //////////////////////////////////////////////////////////////////////
  // Connection management related methods
  //

  String connectSyncKey = "GDF_CONN_SYNC";
  /**
   * Lock object that onLimitationResult notifies after it rebuilds the exchange limits.
   */
  String limitSyncKey = "GDF_LIMIT_SYNC";

  String errorMessage;
  /**
   * Set to -1 at the start of each connect2; connect2 accepts only 1 as a successful logon, and
   * any other value raises an exception.
   */
  int logonStatus = -1;


  /**
   * Exchange names filled by onExchangesResult while it holds the interned "EXCHANGES" lock.
   */
  private List exchanges = new ArrayList();
  /**
   * Maps a request key string to the List of JSONObject results that the matching reply handler
   * stored.
   */
  private Map responses = Collections.synchronizedMap(new HashMap());

  /**
   * The US locale makes the English month abbreviations in "ddMMMyyyy" dates such as 27JUN2024
   * parse the same way on any default locale.
   */
  private SimpleDateFormat expiryFormat2 = new SimpleDateFormat("ddMMMyyyy", Locale.US);
  private SimpleDateFormat expiryFormatDefault = new SimpleDateFormat("ddMMMyyyy");

  /**
   * Exchange name to the number of instruments allowed for it, taken from LimitationResult;
   * subscribe3 uses it as a cap.
   */
  private Map exchangeLimits = Collections.synchronizedMap(new HashMap());
  /**
   * Exchange name to the LiveTickers subscribed on it, used to count subscriptions against
   * exchangeLimits.
   */
  private Map subscriptions = Collections.synchronizedMap(new HashMap());

  public GdfService() {
    super(new GdfSettings());
    // Expiry dates are read in the platform's default time zone, so a parsed date is midnight of
    // that day in that zone.
    expiryFormat2.setTimeZone(CommonUtils.DEFAULT_TZ);
    expiryFormatDefault.setTimeZone(CommonUtils.DEFAULT_TZ);
    addWaiter(connectSyncKey);
  }

  /**
   * Called periodically by the base class; reconnects while the connection is up.
   */
  @Override
  protected void runPeriodicTasks() {
    // The periodic task only schedules a reconnect while the connection is up; while disconnected
    // it does nothing.
    if (isConnected2()) {
      CommonUtils.log.info("GDFService::doWakeup() reconnecting");
      scheduleReconnect();
    }
  }

  /**
   * Connect to the service and authenticate, then wait for the logon status.
   *
   * @throws MWException in case of connection or logon failure.
   */
  @Override
  public boolean connect2(ConnectionParams cp, boolean readonly) throws MWException {
    // The per-connection state is reset first, so limits and subscriptions from an earlier session
    // cannot leak into this one.
    try {
      logonStatus = -1;
      errorMessage = "";
      exchangeLimits.clear();
      subscriptions.clear();
      startThreads();
      // join() blocks until the socket is open or the 60-second connect timeout fails, and any
      // failure is rethrown as E_CONNECTION_FAILED. The Authenticate message is sent only after
      // the socket is open.
      socket = HttpClient.newBuilder().executor(ThreadPools.getExecutor()).build()
        .newWebSocketBuilder().connectTimeout(Duration.ofMillis(60000)).buildAsync(new URI(SERVER_URL), new AccountCodeValueMap(this)).join();
      JSONObject msg = new JSONObject();
      msg.put("MessageType","Authenticate");
      msg.put("Password", cp.getPassword());
      send3(msg);
    } catch (Exception exc) {
      exc.printStackTrace();
      throw new MWException(ErrorMessages.E_CONNECTION_FAILED, CommonUtils.getMessage(exc));
	}

	// The start time is taken so the elapsed time can be checked when the failure case is chosen
	// below.
	long time = System.currentTimeMillis();
	try {
	  // The wait is skipped if logonStatus has already left -1. Otherwise the wait lasts up to 60
	  // seconds or until something notifies connectSyncKey.
	  if (logonStatus < 0) {
		synchronized (connectSyncKey) {
		  connectSyncKey.wait(60000);
		}
	  }
	} catch (Exception e) {
	  e.printStackTrace();
	}

    // On any status other than 1, the socket is closed and the threads are stopped before the
    // exception is thrown, so a failed attempt leaves no open connection.
    if (logonStatus != 1) {
        CommonUtils.log.warning("GDFService::connect() invalid logonStatus: " + logonStatus + " " + errorMessage);
		logDeadlocks();
		stopThreads();
		// Still -1 means no status ever arrived, which is a timeout. A failure status with no
		// message after more than 120 seconds is also treated as a timeout; otherwise the server's
		// errorMessage is reported.
		if (logonStatus == -1) throw new MWException(ErrorMessages.E_CONNECTION_TIMEOUT);
        else if (CommonUtils.isBlank(errorMessage) && System.currentTimeMillis() - time > 120000) throw new MWException(ErrorMessages.E_CONNECTION_TIMEOUT);
        else throw new MWException(ErrorMessages.E_CONNECTION_FAILED, errorMessage);
    }

	// loadExchanges reuses the cached list if present, otherwise it requests it. Each name except
	// "DUMMY" is then passed to Exchange.get so that the exchange is loaded.
	List exchanges = loadExchanges();
	for (String exc : (List<String>)exchanges) {
	  // load the exchange
	  if (CommonUtils.isSame(exc, "DUMMY")) continue;
	  Exchange.get(exc);
	}

	// The connection becomes visible as connected only after logon and exchange loading have both
	// finished.
	connectTime = getTimeout();
	connected = true;
    return true;
  }


  /**
   * Disconnect from the service.
   */
  @Override
  public void disconnect() {
    // A second call does nothing because socket is already null. The stopped flag is raised only
    // while the socket is closed and the threads are stopped, and the finally block resets the
    // state even if closing fails.
    if (socket == null) return;
    stopped = true;
    try {
      logDeadlocks();
    }
    finally {
      socket = null;
      connected = false;
      stopThreads();
      stopped = false;
    }
  }

  /**
   * Closes the socket and stops the service threads.
   */
  @Override
  protected void unregisterService() {
    // Same teardown as disconnect: close the socket, clear connected, stop the threads, then lower
    // the stopped flag again.
    if (socket == null) return;
    stopped = true;
    try {
      logDeadlocks();
    }
    finally {
      socket = null;
      connected = false;
      stopThreads();
      stopped = false;
    }
  }

  ///////////////////////////////////////////////////////////////////////
  // Common processing intended to be common among all service types
  //

  /**
   * Tickers of this service are never reported as stale.
   *
   * @param ticker the instrument to check
   */
  @Override
  public boolean isTickerStale(MWInstrument ticker) {
    return false;
  }

  /**
   * Searches for instruments matching the text. If no exchange is given, all supported
   * exchanges are searched.
   *
   * @param text the search text
   * @param type the optional instrument type to filter results
   * @param expiration the optional expiration month to filter the results
   * @param exchange the optional exchange to search
   * @return the list of instruments which match the search text
   */
  @Override
  protected List searchInstruments(String text, String fetch, Enums.InstrumentType type, String expiration, String exchange, boolean refresh) {
    // The base-class results come first; the server matches for each exchange are then added to
    // the same list.
    List results = super.searchInstruments(text, fetch, type, expiration, exchange, refresh);

	List exchanges = new ArrayList();
    // With no exchange given, six exchanges are queried one after another, each through its own
    // blocking request.
    if (CommonUtils.isBlank(exchange)) {
        CommonUtils.addAll((Collection)exchanges, (Object[])new String[]{"NSE", "NSE_IDX", "CDS", "NFO", "MCX", "BSE"});
    }
    else exchanges.add(exchange);
    for (String exc : (List<String>)exchanges) {
        addSearchResults(results, text, exc);
    }
    return results;
  }

  /**
   * Add a set of search results for the given exchange.
   * Do a callout to fetch the search results from the server.
   */
  private void addSearchResults(List results, String text, String exchange) {
    // The search text is sent in upper case, so searching "nifty" and "NIFTY" produce the same
    // request and the same key.
    JSONObject msg = newMessage("GetInstrumentsOnSearch");
    msg.put("Exchange", exchange);
    msg.put("Search", text.toUpperCase());

    // the key must match the one built from the echoed request (upper case search text)
    String key = ("GetInstrumentsOnSearch:" + exchange + ":" + text.toUpperCase()).intern();
    sendRequest(key, msg);
    List list = (List)responses.get(key);
    if (CommonUtils.isEmpty(list)) return;

    // Each result becomes an instrument. An instrument already known under its trade symbol and
    // exchange is reused; otherwise a new one is built in INR.
    for (JSONObject jobj : (List<JSONObject>)list) {
        String iden = jobj.str("Identifier");
        String ts = jobj.str("TradeSymbol");
        if (CommonUtils.isBlank(ts)) ts = iden;

        String instru = jobj.str("Name");
        Enums.InstrumentType t = Enums.InstrumentType.STOCK;
        String expiry = jobj.str("Expiry");
        // Type selection: the default is STOCK. A record with an Expiry, or named FUTSTK or
        // FUTCOM, becomes FUTURE. A record with an OptionType other than "XX" then becomes OPTION.
        // A record with an IndexName overrides everything and becomes INDEX. For example, Expiry
        // set and OptionType "CE" gives OPTION.
        if (!CommonUtils.isBlank(expiry) || CommonUtils.isOneOf(instru, new String[]{"FUTSTK", "FUTCOM"})) t = Enums.InstrumentType.FUTURE;
        if (!CommonUtils.isBlank(jobj.str("OptionType")) && !CommonUtils.isSame(jobj.str("OptionType"), "XX")) t = Enums.InstrumentType.OPTION;
        if (!CommonUtils.isBlank(jobj.str("IndexName"))) t = Enums.InstrumentType.INDEX;

        MWInstrument instrument = MWInstrument.get(ts, exchange, getServiceType());
        if (instrument != null) {
          results.add(instrument);
          continue;
        }

        instrument =  new MWInstrument(ts, t, exchange, "INR");
        // New instruments get a 0.05 minimum tick on NFO and 0.01 on every other exchange.
        if (CommonUtils.isSame(exchange, "NFO")) instrument.setMinTick(.05);
        else instrument.setMinTick(.01);
        instrument.setServiceId(iden);
        instrument.setSource(getConnectionId());
        if (!CommonUtils.isBlank(expiry)) {
            // The expiry is set 12 hours (43,200,000 ms) after the parsed midnight, so it falls at
            // noon of the expiry day in the default zone.
            instrument.setExpiryDate(new Date(parseTime(expiry, expiryFormat2) + 43200000L));
        }
        results.add(instrument);
    }
  }

  /**
    * Fetch all instruments available via the associated connection matching the passed parameters.
    *
    * @param symbol The underlying symbol for the instrument(s)
    * @param t the instrument type
    * @param exchange the underlying exchange
    * @param ot OptionType
    * @param expiry the expiry date to filter the results
    * @param strike the strike price to filter ths results
    * @param startDate true to also return instruments that have already expired
    * @return the list of instruments matching the arguments. Return an empty list if none found.
    */
  @Override
  protected List getInstruments(String symbol, Enums.InstrumentType t, String exchange,
                                Enums.OptionType ot, Long expiry, Double strike, boolean startDate) {
    JSONObject msg = newMessage("GetInstruments");
    // A null exchange is sent as "" and also appears as "" in the key, matching the empty default
    // the reply handler uses for a missing Exchange.
    msg.put("Exchange", exchange == null ? "" : exchange);

    String t2 = instrumentTypeCode(t);
    if (!CommonUtils.isBlank(t2)) msg.put("InstrumentType", t2);
    msg.put("Product", symbol.toUpperCase());
    // The platform option type is mapped to the feed's codes: CALL is sent as "CE" and PUT as
    // "PE".
    if (ot != null) msg.put("OptionType", ot == Enums.OptionType.CALL ? "CE" : "PE");
    if (expiry != null) msg.put("Expiry", formatTime(expiry, expiryFormat2));
    if (strike != null) msg.put("StrikePrice", strike.doubleValue());

    // The key must match the one onInstrumentsResult rebuilds from the echoed Request fields, in
    // the same order: exchange, type code, product, expiry and strike.
    String key = "GetInstruments:" + (exchange == null ? "" : exchange) + ":" + t2 + ":" + symbol.toUpperCase() + ":" + formatTime(expiry, expiryFormat2) + ":" + CommonUtils.asString(strike);
    sendRequest(key, msg);
    // The list is removed, not just read, so a later identical request cannot pick up this stale
    // reply.
    List results = (List)responses.remove(key);
    if (CommonUtils.isEmpty(results)) return Collections.EMPTY_LIST;

    List list = new ArrayList();

    for (JSONObject jobj : (List<JSONObject>)results) {
      Enums.OptionType ot1 = parseOptionType(jobj.str("OptionType"));
        double strike1 = jobj.getDouble("StrikePrice");
        long expiry1 = parseTime(jobj.str("Expiry"), expiryFormat2) + 43200000L;

        // The server results are filtered again on the client. Records with a different option
        // type or strike are skipped, and, unless startDate is true, so are records whose
        // noon-adjusted expiry is already past.
        if (ot != null && ot1 != ot) continue;
        if (strike != null && strike1 != strike) continue;
        if (!startDate && expiry1 < System.currentTimeMillis()) continue;

        String iden = jobj.str("Identifier");
        String ts = jobj.str("TradeSymbol");
        if (CommonUtils.isBlank(ts)) ts = iden;

        String product = jobj.str("Product");
        // The product "BANKNIFTY" is stored as the underlying "NIFTY BANK".
        if (CommonUtils.isEqual((Object)product, "BANKNIFTY")) product = "NIFTY BANK";

        // An instrument is looked up first by trade symbol, then by the feed identifier. Only when
        // both lookups fail is a new one built, with a 0.01 tick and the filtered option fields.
        MWInstrument instrument = MWInstrument.get(ts, getServiceType());
        if (instrument == null) instrument =  MWInstrument.get(getServiceType(), iden);
        if (instrument == null) {
          instrument = new MWInstrument(ts, t, exchange, "INR", getConnectionId());
          instrument.setOptionType(ot1);
          instrument.setStrikePrice(strike1);
          instrument.setExpiryDate(new Date(expiry1));
          instrument.setMinTick(.01);
          instrument.setUnderlying(product);
          instrument.setServiceId(iden);
        }
        list.add(instrument);
    }
    return list;
  }


  /**
   * Return a list of expiration dates for a product.
   *
   * @param product the product symbol
   * @param t the instrument type
   * @param exchange the exchange
   * @return a list of expiration dates available for the given product
   */
  @Override
  protected List fetchOptionSymbols(String product, Enums.InstrumentType t, String exchange) {
    // The expiry dates request sends the product unchanged, whereas getInstruments upper-cases it.
    JSONObject msg = newMessage("GetExpiryDates");
    msg.put("Exchange", exchange);
    String instr = instrumentTypeCode(t);
    if (!CommonUtils.isBlank(instr)) msg.put("InstrumentType", instr);
    msg.put("Product", product);

    // Must match the key onExpiryDatesResult builds: "EXP_DATES:" followed by exchange, type code
    // and product.
    String key = ("EXP_DATES:" + exchange + ":" + instr + ":" + product).intern();
    sendRequest(key, msg);
    List results = (List)responses.remove(key);
    if (CommonUtils.isEmpty(results)) return Collections.EMPTY_LIST;

    List list = new ArrayList();
    for (JSONObject jobj : (List<JSONObject>)results) {
        // Each returned date string is turned into epoch milliseconds at noon of that day, using
        // the same 12-hour offset as the instrument expiries.
        list.add(parseTime(jobj.str("Value"), expiryFormat2) + 43200000L);
    }
    return list;
  }

  /**
   * Return the distinct strike prices of the option instruments for the product and given expiration date.
   *
   * @param product the product symbol
   * @param t the instrument type
   * @param exchange the exchange
   * @param expiryDate the expiration date
   * @return the list of strike prices or null if no instruments were found
   */
  @Override
  protected List fetchOptionInstruments(String product, Enums.InstrumentType t, String exchange, Long expiryDate) {
    // Returns null instead of an empty list when the option chain has no instruments.
    List res = getOptionChainFiltered(product, t, exchange, null, expiryDate, null, true);
    if (CommonUtils.isEmpty(res)) return null;
    List list = new ArrayList();
    for (MWInstrument ins : (List<MWInstrument>)res) {
      // Duplicates are dropped with a linear contains check, so strikes keep the order of their
      // first appearance. For example, strikes 100, 110, 100 give the list [100, 110].
      if (list.contains(ins.getStrikePrice())) continue;
      list.add(ins.getStrikePrice());
    }
    return list;
  }

  /**
   * Re-submit all subscriptions to the data feed.
   */
  @Override
  protected void refreshSubscriptions() {
    // The per-exchange lists are emptied first, so every position's ticker counts once against the
    // limits when it is subscribed again.
    subscriptions.clear();
    for (LiveTicker ticker : (List<LiveTicker>)getPositions()) {
      subscribe3(ticker);
    }
  }

  /**
   * The feed identifier is preferred. If the instrument has none, its symbol for this service is
   * sent instead.
   */
  private String getRequestId(MWInstrument instrument) {
    String id = instrument.getServiceId(getServiceType());
    if (!CommonUtils.isBlank(id)) return id;
    return instrument.getSymbol(getServiceType());
  }

  /**
   * Subscribes a ticker to both a realtime stream and a minute snapshot, unless the exchange's
   * instrument limit is already reached.
   */
  private void subscribe3(LiveTicker ticker) {
    MWInstrument instrument = ticker.getInstrument();
    String exchange = CommonUtils.asString(instrument.getExchange(getServiceType()));
    String key = getRequestId(instrument);

    // No limit entry, or a limit of 0 or less, means no cap. For example, with a limit of 50 and
    // 50 tickers listed, the request is refused with a warning and nothing is sent.
    Integer limit = (Integer)exchangeLimits.get(exchange);
    List list = (List)subscriptions.get(exchange);
    if (list == null) {
      list = new ArrayList();
      subscriptions.put(exchange, list);
    }

    if (limit != null && limit > 0 && list.size() >= limit) {
      CommonUtils.log.warning("GDFService::subscribe() unable to subscribe, limit(" + limit + ") reached! " + key + ":" + exchange);
      return;
    }
    if (!list.contains(ticker)) {
      list.add(ticker);
    }

    // Two messages are sent for each ticker: SubscribeRealtime for tick updates and
    // SubscribeSnapshot with MINUTE periodicity for snapshots.
    JSONObject msg = newMessage("SubscribeRealtime");
    msg.put("Exchange", exchange);
    msg.put("InstrumentIdentifier", key);
    send3(msg);

    msg = newMessage("SubscribeSnapshot");
    msg.put("Exchange", exchange);
    msg.put("InstrumentIdentifier", key);
    msg.put("Periodicity", "MINUTE");
    send3(msg);
  }

  /**
   * Apply changes to the market subscription as requested by the client.
   * Only the quote subscriptions are added or removed.
   */
  @Override
  protected void applySubscriptionChanges(List addQuotes, List removeQuotes, List addLevel2, List removeLevel2, List addCandles, List removeCandles) {

	// Level 2 and candle changes are not sent to the feed; only quote additions and removals
	// produce messages.
	for (LiveTicker ticker : (List<LiveTicker>) addQuotes) subscribe3(ticker);

	for (LiveTicker ticker : (List<LiveTicker>)removeQuotes) {
      MWInstrument instrument = ticker.getInstrument();
      String exchange = CommonUtils.asString(instrument.getExchange(getServiceType()));

      List list = (List)subscriptions.get(exchange);
      if (list != null) list.remove(ticker);

      // Unsubscribing reuses the SubscribeRealtime message with Unsubscribe set to true.
      JSONObject msg = newMessage("SubscribeRealtime");
      msg.put("Exchange", exchange);
      msg.put("InstrumentIdentifier", getRequestId(ticker.getInstrument()));
      msg.put("Unsubscribe", true);
      send3(msg);
	}
  }


  /**
   * Here the DataRequest designates an instrument, interval and time range.
   * Return a List of bars in increasing order by time.
   *
   * @param fromTime the timestamp in milliseconds from which data should be fetched
   * @param toTime the timestamp in milliseconds up to which data should be fetched
   * @return a list of bar data suitable to plot the data series
   */
  @Override
  public BarHistoryResult getBarSeries(DataRequest dataRequest, long fromTime, long toTime) {

    MWInstrument instrument = dataRequest.getInstrument();
    int interval = dataRequest.getInterval();

    JSONObject msg = newMessage("GetHistory");
    msg.put("Exchange", CommonUtils.asString(instrument.getExchange(getServiceType())));
    msg.put("InstrumentIdentifier", getRequestId(instrument));
    // Intervals under 1440 minutes are requested as MINUTE bars of that period; anything of 1440
    // or more is requested as DAY with period 1. For example, 15 gives MINUTE/15, while 1440 and
    // 2880 both give DAY/1.
    msg.put("Periodicity", interval < 1440 ? "MINUTE" : "DAY");
    msg.put("Period", interval < 1440 ? interval : 1);
    // The feed works in epoch seconds, so the millisecond bounds are divided by 1000. For example,
    // 1700000000123 ms becomes 1700000000.
    msg.put("From", fromTime / 1000);
    msg.put("To", toTime / 1000);

    // Daily and longer requests are all keyed with 1440, because historyKey maps a DAY reply to
    // 1440. That keeps the keys of request and reply the same.
    String key = requestKey(instrument, interval < 1440 ? interval : 1440);

    List list = null;
	try {
      list = requestAndWait(key, msg);
	} catch (Exception e) {
	  e.printStackTrace();
	  String errId = "";
      if (e instanceof MWException) errId = ((MWException)e).getErrorId();
	  return new BarHistoryResult(errId, e.getMessage());
	}

    // daily requests reaching into the last four days are completed from minute bars
    boolean cont_daily = false;
    if (interval == 1440 && toTime > getTimeout() - 345600000L) cont_daily = true;
    if (cont_daily) if (toTime + 345600000L > getTimeout()) {
        getTimeout();
    }

    if (CommonUtils.isEmpty(list)) return new BarHistoryResult();

    List results = new ArrayList();
    BarSize bs = BarSize.getBarSize(interval);
    for (JSONObject jobj : (List<JSONObject>)list) {
        // LastTradeTime comes in seconds and is scaled to milliseconds. Daily bars are aligned to
        // the start of the day in the default zone.
        long ts = jobj.getLong("LastTradeTime") * 1000;
        if (interval >= 1440) ts = CommonUtils.alignToDay(ts, CommonUtils.DEFAULT_TZ);

        BarData bar = getBarWithIndex(instrument, false, bs, ts, jobj.getFloat("Open"), jobj.getFloat("High"), jobj.getFloat("Low"), jobj.getFloat("Close"), jobj.getFloat("TradedQty"), jobj.getInt("OpenInterest"));
        if (bar != null) results.add(bar);
    }
    Collections.sort(results);

    // The daily series is extended with minute bars aggregated into days, starting after the last
    // daily bar returned.
    if (cont_daily && !results.isEmpty()) {
        BarData bd = (BarData)results.get(results.size() - 1);
        // The midpoint of the last bar's start and end is used to find the start of the next day.
        // If that is not before getTimeout(), the daily bars are returned unchanged.
        long time = instrument.getStartOfNextDay((bd.getEndTime() + bd.getStartTime()) / 2, true);
        if (time >= getTimeout()) return new BarHistoryResult(results);
        // The recursive call asks for 1-minute bars, so it does not re-enter this daily branch. An
        // error there is returned together with the daily bars already gathered.
        BarHistoryResult bhr = getBarSeries(new DataRequest(dataRequest, 1), time, getTimeout() + 1);
        if (bhr.hasError()) return new BarHistoryResult(results, bhr.getErrorId(), bhr.getErrorMessage());
        List list2 = BarFactory.aggregate(bhr.getBars(), 1, 1440, true, instrument, instrument.getTradingHours(), getTimeout());
        if (CommonUtils.isEmpty(list2)) return new BarHistoryResult(results);
        // oldest is the start of the day containing the last bar's start plus 6 hours. An
        // aggregated bar is dropped when its start plus 12 hours is earlier than that. For
        // example, with oldest at midnight, a bar starting 13 hours before is dropped and one
        // starting 11 hours before is kept.
        long oldest = instrument.getStartOfDay(bd.getStartTime() + 21600000L, true);
        for (BarData b : new ArrayList<BarData>(list2)) {
            if (b.getStartTime() + 43200000L < oldest) list2.remove(b);
        }
        results.addAll(list2);
        Collections.sort(results);
        return new BarHistoryResult(results);
    }
    return new BarHistoryResult(results);
  }


  /**
   * Return a List of tick data in increasing time sorted order.
   *
   * @param dataRequest the DataRequest describing the instrument
   * @param startTime the timestamp in milliseconds from which ticks should be fetched
   * @param endTime the timestamp in milliseconds up to which ticks should be fetched
   */
    @Override
    public HistoricalDataResult getTickSeries(DataRequest dataRequest, long startTime, long endTime) {
		MWInstrument instrument = dataRequest.getInstrument();

		JSONObject msg = newMessage("GetHistory");
		msg.put("Exchange", CommonUtils.asString(instrument.getExchange(getServiceType())));
		msg.put("InstrumentIdentifier", getRequestId(instrument));
		msg.put("Periodicity", "TICK");
		msg.put("Period", 1);
		msg.put("From", startTime / 1000);
		msg.put("To", endTime / 1000);
		msg.put("Max", 0);

		// Interval 0 in the key matches historyKey, which maps a TICK reply to 0.
		String key = requestKey(instrument, 0);
		List list = null;
		try {
			list = requestAndWait(key, msg);
		} catch (Exception e) {
			e.printStackTrace();
			String errId = "";
			if (e instanceof MWException) errId = ((MWException)e).getErrorId();
			return new HistoricalDataResult(errId, e.getMessage());
		}

		if (CommonUtils.isEmpty(list)) return new HistoricalDataResult();

		List results = new ArrayList();
		for (JSONObject jobj : (List<JSONObject>) list) {
			// Each tick carries the last trade, traded quantity and the best buy and sell,
			// timestamped in milliseconds. The result is sorted by time before it is returned.
			long ts = jobj.getLong("LastTradeTime") * 1000;
			results.add(TickFactory.newQuoteTick(jobj.getFloat("LastTradePrice"), 
				jobj.getInt("TradedQty"), jobj.getFloat("BuyPrice"), jobj.getInt("BuyQty"), jobj.getFloat("SellPrice"), jobj.getInt("SellQty"), ts
			));
		}
		Collections.sort(results);
		return new HistoricalDataResult(results);
    }


  ///////////////////////////////////////////////////////////////////////////
  // Service specific methods
  //
  private List requestAndWait(String key, JSONObject msg) throws MWException {
	  List list;
	  // Locking on the interned key lets only one identical request be in flight at a time, so a
	  // second caller cannot take the first caller's reply out of responses.
	  synchronized (("HISTORY_LOCK:" + key).intern()) {
		// Stale replies and errors are cleared before sending, so only an answer to this request
		// can be read afterwards.
		responses.remove(key);
		errorResponses.remove(key);
		sendRequest(key, msg);
		// After the send returns, a lost connection, a stored error, or a missing result list each
		// becomes an MWException; a stored error takes precedence over the result.
		if (!isConnected2()) throw new MWException(ErrorMessages.E_CONNECTION_LOST);

		String err = (String)errorResponses.remove(key);
		if (err != null) throw new MWException(ErrorMessages.E_CALL_ACTION, err);

		list = (List)responses.remove(key);
		if (list == null) throw new MWException(ErrorMessages.E_CALL_ACTION, "No response from Global Datafeeds (timed out or connection lost)");
	  }
	  return list;
  }

  /**
   * Request key to an error text. requestAndWait removes and throws the entry for its own key.
   */
  final Map errorResponses = Collections.synchronizedMap(new HashMap());

  /**
   * Keys are interned so that sender and reply handler lock and notify the same String instance.
   * For example, symbol X on NSE at 5 minutes gives "DATA_REQUEST:X:NSE:5".
   */
  private String requestKey(MWInstrument instrument, int interval) {
    return ("DATA_REQUEST:" + instrument.getSymbol(getServiceType()) + ":" + instrument.getExchange(getServiceType()) + ":" + interval).intern();
  }

  /**
   * The list is requested from the server only while it is empty; after that the filled list is
   * returned without a request.
   */
  private List loadExchanges() {
    if (!CommonUtils.isEmpty(exchanges)) return exchanges;
    sendRequest("EXCHANGES".intern(), newMessage("GetExchanges"));
    return exchanges;
  }

  final JSONObject newMessage(String type) {
	JSONObject msg = new JSONObject();
    msg.put("MessageType", type);
    return msg;
  }

  @Override
  protected boolean hasServerMessages() {
	return true;
  }

  /**
   * Runs for each parsed JSONObject from the server. A message with no MessageType is ignored;
   * known types go to their handler, Echo and MarketMessagesItemResult are discarded, and anything
   * else is printed to standard error.
   */
  @Override
  protected void handleCommand(Object obj) {
	JSONObject jobj = (JSONObject)obj;
	String type = jobj.str("MessageType");
	if (CommonUtils.isBlank(type)) return;

	switch (type) {
	  case "ExchangesResult" -> onExchangesResult(jobj);
	  case "InstrumentsOnSearchResult" -> onSearchResult(jobj);
      case "InstrumentsResult" -> onInstrumentsResult(jobj);
      case "HistoryTickResult","HistoryOHLCResult" -> onHistoryResult(jobj);
      case "RealtimeResult" -> onRealtimeResult(jobj);
      case "RealtimeSnapshotResult" -> onRealtimeSnapshot(jobj);
      case "ExpiryDatesResult" -> onExpiryDatesResult(jobj);
      case "StrikePricesResult" -> onStrikePricesResult(jobj);
      case "LimitationResult" -> onLimitationResult(jobj);
      case "Echo", "MarketMessagesItemResult" -> {}
      default -> System.err.println(jobj);
	}
  }

  @SneakyThrows
  private void sendRequest(String key, JSONObject msg) {
	// The send runs through runActionTimed under the request key with a 30000 ms limit. With no
	// socket or a closed output, E_CONNECTION_LOST is thrown at once.
	if (socket != null && !socket.isOutputClosed()) {
	  runActionTimed(key, 30000, () -> {
		send3(msg);
	  });
	}
	else throw new MWException(ErrorMessages.E_CONNECTION_LOST);
  }

  /**
   * synchronized, together with waiting up to 10 seconds for the send to complete, keeps one text
   * frame in flight at a time. java.net.http.WebSocket rejects a new send while an earlier one is
   * still pending. Send failures are only logged, not thrown.
   */
  private synchronized void send3(JSONObject msg) {
	if (socket != null && !socket.isOutputClosed()) {
	  try {
	    socket.sendText(new StringBuffer(msg.toString()), true).get(10, TimeUnit.SECONDS);
	  } catch (Exception e) {
		CommonUtils.log.warning("GDFService::send() failed: " + CommonUtils.getMessage(e) + " " + msg.str("MessageType"));
	  }
	}
	else CommonUtils.log.warning("GDFService::send() connection lost! " + msg);
  }

  ///////////////////////////////////////////////////////////////////////
  // Handling process for receiving streaming quote updates and post them
  //
  private void onRealtimeResult(JSONObject jobj) {
    // Updates for instruments that cannot be resolved are dropped; findInstrument has already
    // logged them.
    MWInstrument instrument = findInstrument(jobj);
    if (instrument == null) return;

    LiveTicker ticker = LiveTicker.get(instrument);
    long lastTradeTime = jobj.getLong("LastTradeTime") * 1000;
    float lastTradePrice = jobj.getFloat("LastTradePrice");
    int lastTradeQty = jobj.getInt("LastTradeQty");
    long totalQty = jobj.getLong("TotalQtyTraded");
    float buyPrice = jobj.getFloat("BuyPrice");
    int buyQty = jobj.getInt("BuyQty");
    float sellPrice = jobj.getFloat("SellPrice");
    int sellQty = jobj.getInt("SellQty");
    float high = jobj.getFloat("High");
    float low = jobj.getFloat("Low");
    float open = jobj.getFloat("Open");
    float close = jobj.getFloat("Close");

    QuoteUpdate quote = new QuoteUpdate(ticker, lastTradeTime, lastTradePrice, lastTradeQty,
        buyPrice, buyQty, sellPrice, sellQty, open, close, high, low, totalQty, 0);

    // The update is marked as a trade when the last trade quantity is positive. Indexes count as
    // trades even with zero quantity.
    quote.hasTrade = lastTradeQty > 0 || instrument.isIndex();
    quote.openInterest = jobj.getLong("OpenInterest");
    quote.lastQty = lastTradeQty;

    postQuote2(quote);
  }

  private void onRealtimeSnapshot(JSONObject jobj) {
    MWInstrument instrument = findInstrument(jobj);
    if (instrument == null) return;

    LiveTicker ticker = LiveTicker.get(instrument);
    // A snapshot fills only time, volume, OHLC and open interest on a fresh QuoteUpdate; bid, ask
    // and last trade are not set.
    QuoteUpdate quote = new QuoteUpdate(ticker);

    quote.lastTradeTime = jobj.getLong("LastTradeTime") * 1000;
	quote.totalQty = jobj.getLong("TotalQtyTraded");
	quote.high = jobj.getFloat("High");
	quote.low = jobj.getFloat("Low");
	quote.open = jobj.getFloat("Open");
	quote.close = jobj.getFloat("Close");
    quote.openInterest = jobj.getLong("OpenInterest");

	postQuote2(quote);
  }

  private void onExchangesResult(JSONObject jobj) {
	List exchs = new ArrayList();
	// The names are collected before the lock is taken. The cached list is then replaced and
	// waiters on the interned "EXCHANGES" key are woken, the same key that loadExchanges sends
	// with.
	for (JSONObject value : (List<JSONObject>)jobj.getObjList("Result")) {
	  exchs.add(value.str("Value"));
	}
	String sync = "EXCHANGES".intern();
	synchronized (sync) {
	  exchanges.clear();
	  exchanges.addAll(exchs);
	  sync.notifyAll();
	}
  }

  /**
   * Reads identifiers from the echoed Request when there is one. It tries the trade symbol with
   * the exchange, then the identifier with the exchange, then the identifier alone for this
   * service type, and logs a severe message if all three fail.
   */
  private MWInstrument findInstrument(JSONObject jobj) {
	if (jobj.has("Request")) {
	  jobj = jobj.obj("Request");
	}
	String identifier = jobj.str("InstrumentIdentifier");
	if (CommonUtils.isBlank(identifier)) identifier = jobj.str("Identifier");

	String tradeSymbol = jobj.str("TradeSymbol");
	String exchange = jobj.str("Exchange");
	// Each of trade symbol and identifier fills in for the other when one is blank.
	if (CommonUtils.isBlank(tradeSymbol)) tradeSymbol = identifier;
	if (CommonUtils.isBlank(identifier)) identifier = tradeSymbol;

	MWInstrument instrument = MWInstrument.get(tradeSymbol, exchange, getServiceType());
	if (instrument != null) return instrument;
	instrument = MWInstrument.get(identifier, exchange, getServiceType());
	if (instrument != null) return instrument;

	instrument = MWInstrument.get(getServiceType(), identifier);
    if (instrument == null) CommonUtils.log.severe("GDFService::getInstrument() instrument not found! " + jobj);
    return instrument;
  }

  /**
   * Replies whose instrument cannot be resolved are dropped, so the waiting requestAndWait finds
   * no list and reports no response.
   */
  private void onHistoryResult(JSONObject jobj) {
    String key = historyKey(jobj);
    if (key == null) return;
    synchronized (key) {
      responses.put(key, jobj.getObjList("Result"));
      key.notifyAll();
    }
  }

  /**
   * Rebuilds the requestAndWait key from the echoed request. TICK maps to 0, DAY to 1440, and any
   * other periodicity uses its Period, so a MINUTE/5 reply gives interval 5.
   */
  final String historyKey(JSONObject jobj) {
    JSONObject reqeust = jobj.obj("Request");
    MWInstrument instrument = findInstrument(jobj);
    if (instrument == null) return null;
    int interval = -1;
	switch (reqeust.str("Periodicity")) {
	  default -> interval = reqeust.getInt("Period");
      case "TICK" -> interval = 0;
      case "DAY" -> interval = 1440;
    }
    return requestKey(instrument, interval);
  }

  /**
   * The key is built from the echoed request fields, with "" for any that are missing, in the same
   * order getInstruments uses.
   */
  private void onInstrumentsResult(JSONObject jobj) {
    JSONObject req = jobj.obj("Request");

    String key = ("GetInstruments:" + req.strDef("Exchange", "") + ":" +
      req.strDef("InstrumentType", "") + ":" + 
      req.strDef("Product", "") + ":" +
      req.strDef("Expiry", "") + ":" +
      req.strDef("StrikePrice", "")
    ).intern();

    synchronized (key) {
      responses.put(key, jobj.getObjList("Result"));
      key.notifyAll();
    }
  }

  /**
   * The echoed Search text is already upper case, which matches the key addSearchResults builds.
   */
  private void onSearchResult(JSONObject jobj) {
    JSONObject req = jobj.obj("Request");
    String key = ("GetInstrumentsOnSearch:" + req.strDef("Exchange", "") + 
      ":" + req.strDef("Search", "")).intern();
    synchronized (key) {
      responses.put(key, jobj.getObjList("Result"));
      key.notifyAll();
    }
  }

  /**
   * The key mirrors fetchOptionSymbols: exchange, type code and product from the echoed request.
   */
  private void onExpiryDatesResult(JSONObject jobj) {
    JSONObject req = jobj.obj("Request");
    String key = ("EXP_DATES:" + req.str("Exchange") + ":" +
      CommonUtils.asString(req.str("InstrumentType")) + ":" + CommonUtils.asString(req.str("Product"))
    ).intern();

    synchronized (key) {
      responses.put(key, jobj.getObjList("Result"));
      key.notifyAll();
    }
  }

  /**
   * Stores strike price replies under "STRIKE_PRICES:" plus exchange, type code, product and
   * expiry.
   */
  private void onStrikePricesResult(JSONObject jobj) {
    JSONObject req = jobj.obj("Request");
    String key = ("STRIKE_PRICES:" + req.str("Exchange") + ":" +
      CommonUtils.asString(req.str("InstrumentType")) + ":" + CommonUtils.asString(req.str("Product")) + ":" +
      CommonUtils.asString(req.str("Expiry"))
    ).intern();

    synchronized (key) {
      responses.put(key, jobj.getObjList("Result"));
      key.notifyAll();
    }
  }

  /**
   * The limits are replaced only when AllowedExchanges is present, but waiters on limitSyncKey are
   * woken either way.
   */
  private void onLimitationResult(JSONObject jobj) {
    JSONArray arr = jobj.getJSONArray("AllowedExchanges");
    if (arr != null) {
      exchangeLimits.clear();
      for (JSONObject jobj2 : (List<JSONObject>)arr.asObjList()) {
        exchangeLimits.put(jobj2.str("ExchangeName"), jobj2.getInt("AllowedInstruments"));
      }
    }
    synchronized (limitSyncKey) {
      limitSyncKey.notifyAll();
    }
  }


  /**
   * Sends a normal close (status 1000) and drops the socket reference. Because socket becomes
   * null, later sends fail fast and a second call does nothing.
   */
  private void logDeadlocks() {
    if (socket == null) return;
    socket.sendClose(1000, "ok");
    socket = null;
  }

  private static String instrumentTypeCode(Enums.InstrumentType t) {
	return switch (t) {
	  default -> "";
	};
  }

  /**
   * "CE" maps to CALL, "PE" to PUT, and any other code to null. A null code makes the string
   * switch throw NullPointerException.
   */
  private static Enums.OptionType parseOptionType(String t) {
	return switch (t) {
	  case "CE" -> Enums.OptionType.CALL;
      case "PE" -> Enums.OptionType.PUT;
      default -> null;
    };
  }
}
