/*
 * Connects to a market data feed over a websocket, authenticates, and maps the feed's JSON
 * requests and replies onto the ServiceBase contract for instrument search, option chains, history
 * and live quotes. Request methods build a JSON message and a string key, then send it through
 * sendRequest. Replies arrive in handleCommand, which routes each MessageType to a handler. Each
 * handler rebuilds the same key from the echoed Request, stores the Result list in responses and
 * calls notifyAll on the interned key. The requester then takes the list out of responses, so a
 * request key and the key its handler builds must match exactly. Live ticks and snapshots go out
 * through postQuote, and per-exchange subscription counts are capped by the limits the server
 * reports.
 */
package app.gdf;

import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.BarRequest;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.TickUpdate;
import com.melsanex.platform.service.history.ServiceBase;
import com.melsanex.platform.service.history.ServiceListResult;
import com.melsanex.platform.service.history.TickResult;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.bars.Bar2;
import app.bars.TickFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GDF market data service over a websocket connection.
 */
public class GdfService extends ServiceBase {
  /**
   * Endpoint passed to buildAsync in connect.
   */
  private static final String WS_URL = "wss://nimblewebstreamssl.lisuns.com:4576/";
  /**
   * Null whenever there is no connection: consumeBookUpdates, disconnect and onDisconnect all
   * clear it, and send2 and sendRequest check it before writing.
   */
  private WebSocket socket;
  /**
   * Monitor that connect waits on for up to 60 seconds for the authentication reply; the
   * constructor registers it through addLock.
   */
  String connSync = "GDF_CONN_SYNC";
  String limitSync = "GDF_LIMIT_SYNC";
  String logonMessage;
  /**
   * -1 means no logon reply has been recorded yet; connect accepts only 1.
   */
  int logonStatus = -1;
  /**
   * Exchange names from the last ExchangesResult; listExchanges returns this same list object and
   * onExchangesResult refills it in place.
   */
  private List exchanges = new ArrayList();
  /**
   * Maps a request key to the Result list of its reply; handlers put entries and requesters read
   * them after sendRequest returns.
   */
  private Map responses = Collections.synchronizedMap(new HashMap());
  /**
   * Expiry strings use a two-digit day, a three-letter English month and a four-digit year, read
   * in the time zone set in the constructor.
   */
  private SimpleDateFormat expiryDateFormat = new SimpleDateFormat("ddMMMyyyy", Locale.US);
  /**
   * Exchange name to allowed instrument count, filled from LimitationResult and checked by
   * subscribe2.
   */
  private Map exchangeLimits = Collections.synchronizedMap(new HashMap());
  /**
   * Exchange name to the LiveTickers counted against that exchange's limit.
   */
  private Map subscriptions = Collections.synchronizedMap(new HashMap());

  public GdfService() {
    super(new GlobalDataFeedsService());
    // Parses and formats expiry strings in India time, so a date string means that calendar day
    // there.
    expiryDateFormat.setTimeZone(Util.INDIA);
    addLock(connSync);
  }

  @Override
  protected void onRefresh() {
    // Only an active connection is cycled; a refresh while disconnected does nothing.
    if (isConnected()) {
      Util.log.info("GDFService::doWakeup() reconnecting");
      scheduleReconnect();
    }
  }

  @Override
  public boolean connect(ServiceRecord rec, boolean prompt) throws MWException {
    try {
      // Clears state from any earlier session so an old status or old limits are not read as this
      // logon's.
      logonStatus = -1;
      logonMessage = "";
      exchangeLimits.clear();
      subscriptions.clear();

      // Connect
      allowsNetting();
      // The client runs on the shared executor; join blocks until the handshake completes or
      // fails, bounded by the 60-second connect timeout, and WaveListener receives the incoming
      // frames.
      HttpClient client =  HttpClient.newBuilder().executor(Globals.getExecutor()).build();
      socket = client.newWebSocketBuilder()
              .connectTimeout(Duration.ofMillis(60000))
              .buildAsync(new URI(WS_URL), new WaveListener(this))
              .join();

      // Authenticate
      JSONObject register = new JSONObject();
      // The Authenticate message carries the record's getCurrency() value as its Password field.
      register.put("MessageType", "Authenticate");
      register.put("Password", rec.getCurrency());
      send2(register);
    } catch (Exception e) {
      e.printStackTrace();
      // Any failure in the handshake or the first send is reported as E_CONNECTION_FAILED, with
      // the cause's message.
      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, Util.getMessage(e));
    }

    // Start time of the logon wait, taken after the Authenticate message has been sent.
    long t1 = System.currentTimeMillis();
    // Waits only if no reply has been recorded yet; wait returns on a notify or after 60 seconds,
    // and an interrupt is only logged.
    if (logonStatus < 0) {
      try {
        // Wait for authentication reply
        synchronized (connSync) {
          connSync.wait(60000);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Any status other than 1 closes the socket and fails. A status still at -1 is a timeout. An
    // empty message after more than 120 seconds is also a timeout. Anything else fails with the
    // server's message.
    if (logonStatus != 1) {
      Util.log.warning("GDFService::connect() invalid logonStatus: " + logonStatus + " " + logonMessage);
      consumeBookUpdates();
      allowsHedging();
      if (logonStatus == -1) throw new MWException(ErrorCodes.E_CONNECTION_TIMEOUT);
      if (Util.isEmpty(logonMessage) && (System.currentTimeMillis() - t1 > 120000)) {
        throw new MWException(ErrorCodes.E_CONNECTION_TIMEOUT);
      }
      else throw new MWException(ErrorCodes.E_CONNECTION_FAILED, logonMessage);
    }
    // Registers each reported exchange through Exchange.get and skips the name DUMMY in any letter
    // case; the list comes from the cache or from one GetExchanges request.
    for (String exchName : (List<String>) listExchanges()) {
      if (Util.compareIgnoreCase(exchName, "DUMMY")) continue;
      Exchange.get(exchName);
    }
    // connected becomes true only after logon and exchange loading both succeed.
    lastSyncTime = getServerTime();
    connected = true;
    return true;
  }

  @Override
  public void disconnect() {
    // With no socket there is nothing to close. disconnectRequested is held true only while
    // closing, and the finally block resets it and the connection state even if the close throws.
    if (socket == null) return;
    disconnectRequested = true;
    try {
      consumeBookUpdates();
    } finally {
      socket = null;
      connected = false;
      allowsHedging();
      disconnectRequested = false;
    }
  }

  @Override
  protected void onDisconnect() {
    // Same close sequence as disconnect, used when the base class reports the connection gone.
    if (socket == null) return;
    disconnectRequested = true;
    try {
      consumeBookUpdates();
    } finally {
      socket = null;
      connected = false;
      allowsHedging();
      disconnectRequested = false;
    }
  }

  @Override
  public boolean isTickerStale(MWInstrument instrument) {
    // Tickers from this feed are never reported stale.
    return false;
  }

  @Override
  protected List findInstruments(String search, String apiParam, Enums.InstrumentType type, String expiry, String apiParam2, boolean optionsOnly) {
    // Starts from the base class results, then appends the server's matches for each exchange.
    List items = super.findInstruments(search, apiParam, type, expiry, apiParam2, optionsOnly);

    List exchs = new ArrayList();
    // Without an exchange parameter the search runs once on each of the six listed exchanges, in
    // order; otherwise it runs only on the one given.
    if (Util.isEmpty(apiParam2)) {
      Util.add(exchs, "NSE", "NSE_IDX", "CDS", "NFO", "MCX", "BSE");
    }
    else exchs.add(apiParam2);

    for (String exch : (List<String>) exchs) {
      addSearchResults(items, search, exch);
    }
    return items;
  }

  /**
   * Runs one search request and turns each returned row into an instrument added to items.
   */
  private void addSearchResults(List items, String search, String exch) {
    JSONObject msg = newMessage("GetInstrumentsOnSearch");
    msg.put("Exchange", exch);
    msg.put("Search", search.toUpperCase());
    // onSearchResult rebuilds the key from the echoed "Search" field, which carries the
    // upper-cased text sent.
    String key = ("GetInstrumentsOnSearch:" + exch + ":" + search.toUpperCase()).intern();
    sendRequest(key, msg);

    // Uses get, not remove, so this reply stays in responses under its key.
    List<JSONObject> insts = (List<JSONObject>) responses.get(key);
    if (Util.isEmpty(insts)) return;
    for (JSONObject inst : insts) {
      String sym = inst.str("Identifier");
      String tsym = inst.str("TradeSymbol");
      if (Util.isEmpty(tsym)) tsym = sym;
      String instType = inst.str("Name");
      // Type checks run in order and later ones override earlier ones. A row with an Expiry, or a
      // FUTSTK or FUTCOM name, becomes FUTURE. An OptionType other than XX then makes it OPTION,
      // and a non-empty IndexName makes it INDEX.
      Enums.InstrumentType type = Enums.InstrumentType.STOCK;

      String expiry = inst.str("Expiry");
      if (!Util.isEmpty(expiry) || Util.in(instType, "FUTSTK", "FUTCOM")) type = Enums.InstrumentType.FUTURE;
      if (!Util.isEmpty(inst.str("OptionType")) && !Util.compareIgnoreCase(inst.str("OptionType"), "XX")) type = Enums.InstrumentType.OPTION;
      if (!Util.isEmpty(inst.str("IndexName"))) type = Enums.InstrumentType.INDEX;
      // An instrument already known for this symbol and exchange is reused unchanged; only a new
      // one gets tick size, service id, source and expiry.
      MWInstrument inst1 = MWInstrument.get(tsym, exch, getServiceType());
      if (inst1 == null) {
        inst1 = new MWInstrument(tsym, type, exch, "INR");
        // NFO instruments tick in 0.05; every other exchange uses 0.01.
        if (Util.compareIgnoreCase(exch, "NFO")) inst1.setMinTick(0.05);
        else inst1.setMinTick(0.01);
        inst1.setServiceId(sym);
        inst1.setSource(getConnectionId());
        if (!Util.isEmpty(expiry)) {
          // Twelve hours are added to the parsed expiry value before it is stored.
          inst1.setExpiryDate(new Date(parseDateTime2(expiry, expiryDateFormat) + (12 * 60 * 60 * 1000)));
        }
      }
      items.add(inst1);
    }
  }

  /** This searches for the full instrument details. */
  @Override
  protected List getOptions(String underlying, Enums.InstrumentType instType, String apiParam, Enums.OptionType optionType, Long expiryDate, Double strikePrice, boolean ignoreExpiry) {
    // Builds a GetInstruments request from the given filters, then filters the reply again locally
    // before building instruments.
    JSONObject msg = newMessage("GetInstruments");
    msg.put("Exchange", apiParam == null ? "" : apiParam);
    // instrumentTypeCode returns an empty string for every type, so no InstrumentType is sent and
    // the key gets an empty segment there.
    String tstr = instrumentTypeCode(instType);
    if (!Util.isEmpty(tstr)) msg.put("InstrumentType", tstr);
    msg.put("Product", underlying.toUpperCase());
    if (optionType != null) {
      msg.put("OptionType", optionType == Enums.OptionType.CALL ? "CE" : "PE");
    }
    if (expiryDate != null) {
      msg.put("Expiry", formatDate(expiryDate, expiryDateFormat));
    }
    if (strikePrice != null) {
      msg.put("StrikePrice", strikePrice.doubleValue());
    }
    // Key built from the request fields; onInstrumentsResult rebuilds its key from the echoed
    // Request, and a reply only reaches this call when the two strings match.
    String key = ("GetInstruments:" + (apiParam == null ? "" : apiParam) + ":" + tstr + ":" + underlying.toUpperCase() + ":" + formatDate(expiryDate, expiryDateFormat) + ":" + Util.toString(strikePrice));
    sendRequest(key, msg);

    // The reply is removed so it is not held after this call.
    List<JSONObject> insts = (List<JSONObject>) responses.remove(key);
    if (Util.isEmpty(insts)) return Collections.EMPTY_LIST;

    List res = new ArrayList();
    for (JSONObject inst : insts) {
      Enums.OptionType optType = parseOptionType(inst.str("OptionType"));
      double strike = inst.getDouble("StrikePrice");
      long expiration = parseDateTime2(inst.str("Expiry"), expiryDateFormat) + (12 * 60 * 60 * 1000);
      // Skips rows whose option type or strike differs from a requested one (exact double
      // equality) and, unless ignoreExpiry is set, rows whose expiry plus 12 hours is already
      // past.
      if (optionType != null) if (optType != optionType) continue;
      if (strikePrice != null) if (strike != strikePrice) continue;

      if (!ignoreExpiry && expiration < System.currentTimeMillis()) continue;

      String sym = inst.str("Identifier");
      String tsym = inst.str("TradeSymbol");
      if (Util.isEmpty(tsym)) tsym = sym;
      String underlying2 = inst.str("Product");
      // The BANKNIFTY product is stored with NIFTY BANK as its underlying name.
      if (Util.compare(underlying2, "BANKNIFTY")) underlying2 = "NIFTY BANK";

      // Looks up by trade symbol first, then by service id, and creates an instrument only if both
      // miss.
      MWInstrument inst1 = MWInstrument.get(tsym, getServiceType());
      if (inst1 == null) inst1 = MWInstrument.get(getServiceType(), sym);
      if (inst1 == null) {
        inst1 = new MWInstrument(tsym, instType, apiParam, "INR", getConnectionId());
        inst1.setOptionType(optType);
        inst1.setStrikePrice(strike);
        inst1.setExpiryDate(new Date(expiration));
        inst1.setMinTick(0.01);
        inst1.setUnderlying(underlying2);
        inst1.setServiceId(sym);
      }
      res.add(inst1);
    }

    return res;
  }

  /** Returns the list of expiration dates for the given instrument. */
  @Override
  protected List getExpirationIds(String underlying, Enums.InstrumentType instType, String apiParam) {
    JSONObject msg = newMessage("GetExpiryDates");
    msg.put("Exchange", apiParam);
    String tstr = instrumentTypeCode(instType);
    if (!Util.isEmpty(tstr)) msg.put("InstrumentType", tstr);
    msg.put("Product", underlying);
    // Must match the key onExpiryDatesResult builds from the echoed Exchange, InstrumentType and
    // Product.
    String key = ("EXP_DATES:" + apiParam + ":" + tstr + ":" + underlying).intern();
    sendRequest(key, msg);

    List<JSONObject> dates = (List<JSONObject>) responses.remove(key);
    if (Util.isEmpty(dates)) return Collections.EMPTY_LIST;

    List res = new ArrayList();
    for (JSONObject date : dates) {
      // Each Value is parsed and shifted by 12 hours, then returned as epoch milliseconds.
      res.add(parseDateTime2(date.str("Value"), expiryDateFormat) + (12 * 60 * 60 * 1000));
    }
    return res;
  }

  /** Returns the list of strikes for the given instrument. */
  @Override
  protected List getStrikes(String underlying, Enums.InstrumentType instType, String exchangeName, Long expiryDate) {
    // Takes strikes from every contract, expired ones included, and keeps first-seen order without
    // duplicates; returns null rather than an empty list when there are no contracts.
    List contracts = getOptions(underlying, instType, exchangeName, null, expiryDate, null, true);
    if (Util.isEmpty(contracts)) return null;
    List strikes = new ArrayList();
    for (MWInstrument inst : (List<MWInstrument>) contracts) {
      if (!strikes.contains(inst.getStrikePrice())) strikes.add(inst.getStrikePrice());
    }
    return strikes;
  }

  @Override
  protected void notifyDataChanged() {
    // Resets every per-exchange count before resubscribing all live tickers, so the limits are
    // counted from zero.
    subscriptions.clear();
    // Subscribe to any live tickers.
    for (LiveTicker lt : getSubscribedSymbols()) {
      subscribe2(lt);
    }
  }

  /**
   * The service id is preferred as the feed identifier; the symbol is used only when it is empty.
   */
  private String getRequestId(MWInstrument inst) {
    String key = inst.getServiceId(getServiceType());
    if (!Util.isEmpty(key)) return key;
    return inst.getSymbol(getServiceType());
  }

  private void subscribe2(LiveTicker lt) {
    MWInstrument inst = lt.getInstrument();
    String exchange = Util.toString(inst.getExchange(getServiceType()));
    String tsym = getRequestId(inst);
    // With a limit of 50 and 50 tickers already counted, the ticker is refused with a warning and
    // nothing is sent, even if it is already in the list. A missing or non-positive limit means no
    // cap.
    Integer limit = (Integer)exchangeLimits.get(exchange);
    List subs = (List)subscriptions.get(exchange);
    if (subs == null) {
      subs = new ArrayList();
      subscriptions.put(exchange, subs);
    }
    if (limit != null && limit > 0) {
      if (subs.size() >= limit) {
        Util.log.warning("GDFService::subscribe() unable to subscribe, limit(" + limit + ") reached! " + tsym + ":" + exchange);
        return;
      }
    }
    if (!subs.contains(lt)) {
      subs.add(lt);
    }

    // Sends two requests: the real-time stream, then a minute-period snapshot.
    JSONObject msg = newMessage("SubscribeRealtime");
    msg.put("Exchange", exchange);
    msg.put("InstrumentIdentifier", tsym);
    send2(msg);

    msg = newMessage("SubscribeSnapshot");
    msg.put("Exchange", exchange);
    msg.put("InstrumentIdentifier", tsym);
    msg.put("Periodicity", "MINUTE");
    send2(msg);
  }

  /** This is called when the data subscriptions for the charts have changed. Logic can be added to subscribe to the
   * specific instruments (if the service supports this) */
  @Override
  protected void updateSubscriptions(List subs, List unsub, List changed, List newUnderlyings, List na, List na1) {
    for (LiveTicker lt : (List<LiveTicker>)subs) {
      subscribe2(lt);
    }
    // Each removed ticker is dropped from its exchange count and only the realtime stream gets an
    // Unsubscribe message.
    for (LiveTicker lt : (List<LiveTicker>)unsub) {
      MWInstrument inst = lt.getInstrument();
      String exchange = Util.toString(inst.getExchange(getServiceType()));
      List l = (List)subscriptions.get(exchange);
      if (l != null) l.remove(lt);
      JSONObject msg = newMessage("SubscribeRealtime");
      msg.put("Exchange", exchange);
      msg.put("InstrumentIdentifier", getRequestId(lt.getInstrument()));
      msg.put("Unsubscribe", true);
      send2(msg);
    }
  }

  /** The method should return a buffer of bars. */
  @Override
  public ServiceListResult loadBars(BarRequest req, long start, long end) {
    MWInstrument inst = req.getEffectiveInstrument();
    int interval = req.getAdjustedInterval();
    JSONObject msg = newMessage("GetHistory");
    msg.put("Exchange", Util.toString(inst.getExchange(getServiceType())));
    msg.put("InstrumentIdentifier", getRequestId(inst));
    // Intervals below 1440 minutes ask for MINUTE bars with Period equal to the interval, e.g. 15
    // gives MINUTE/15 and key interval 15; anything larger asks for DAY/1 and key interval 1440.
    // From and To are sent in seconds.
    msg.put("Periodicity", (interval < 60*24) ? "MINUTE" : "DAY");
    msg.put("Period", (interval < 60*24) ? interval : 1);
    msg.put("From", start/1000);
    msg.put("To", end/1000);
    // onHistoryResult maps DAY to 1440, TICK to 0 and any other periodicity to its Period, so
    // these keys meet.
    String key = historyKey(inst, (interval < 60*24) ? interval : 1440);
    try {
      sendRequest(key, msg);
      // A connection lost during the wait is reported as an error, not an empty result.
      if (!isConnected()) throw new MWException(ErrorCodes.E_CONNECTION_LOST);
    } catch (Exception e) {
      e.printStackTrace();
      String errorId = "";
      if (e instanceof MWException) errorId = ((MWException)e).getErrorId();
      return new ServiceListResult(errorId, e.getMessage());
    }
    // Applies to daily bars whose range ends within the last four days (345,600,000 ms).
    boolean workAround = interval == 1440 && end > (getServerTime() - 345600000L);
    if (workAround) {
      if (end + 345600000L > getServerTime()) getServerTime();
    }

    List<JSONObject> data = (List<JSONObject>) responses.remove(key);
    if (Util.isEmpty(data)) return new ServiceListResult();

    List res = new ArrayList();
    BarSize bs = BarSize.getBarSize(interval);
    for (JSONObject quote : data) {
      long time = quote.getLong("LastTradeTime") * 1000;
      if (interval >= 1440) time = Util.getMidnight(time, Util.INDIA);
      Bar2 bd = createBar(inst, false, bs, time, quote.getFloat("Open"), quote.getFloat("High"), quote.getFloat("Low"), quote.getFloat("Close"),
          quote.getFloat("TradedQty"), quote.getInt("OpenInterest"));
      if (bd != null) res.add(bd);
    }
    Collections.sort(res);
    // Fills in recent days. Starting at the day after the last daily bar, it loads 1-minute bars
    // up to now and aggregates them into daily bars. Bars whose start plus 12 hours falls before
    // the start of the last bar's day (taken 6 hours after its start) are dropped, and the rest
    // are appended and sorted. The nested request uses interval 1, so it does not repeat this
    // step.
    if (workAround && !res.isEmpty()) {
      Bar2 bd = (Bar2)res.get(res.size()-1);
      long s = inst.getStartOfNextDay((bd.getEndTime() + bd.getStartTime()) / 2, true);
      List missed = loadBars(new BarRequest(req, 1), s, getServerTime() + 1).getItems();
      missed = ChartUtil.aggregateBars(missed, 1, 1440, true, inst, inst.getTradingHours(), getServerTime());
      if (!Util.isEmpty(missed)) {
        long todayStart = inst.getStartOfDay(bd.getStartTime() + 21600000L, true);
        for (Bar2 b : new ArrayList<Bar2>(missed)) {
          if (b.getStartTime() + (12*60*60*1000) < todayStart) missed.remove(b);
        }
        res.addAll(missed);
        Collections.sort(res);
      }
    }
    return new ServiceListResult(res);
  }

  /** The method should return a buffer of ticks. */
  @Override
  public TickResult loadTicks(BarRequest req, long start, long end) {
    MWInstrument inst = req.getEffectiveInstrument();
    JSONObject msg = newMessage("GetHistory");
    msg.put("Exchange", Util.toString(inst.getExchange(getServiceType())));
    msg.put("InstrumentIdentifier", getRequestId(inst));
    msg.put("Periodicity", "TICK");
    msg.put("Period", 1);
    msg.put("From", start/1000);
    msg.put("To", end/1000);
    msg.put("Max", 0); // number of ticks to return
    // Interval 0 is the key a TICK reply maps to in onHistoryResult.
    String key = historyKey(inst, 0);
    try {
      sendRequest(key, msg);
      if (!isConnected()) throw new MWException(ErrorCodes.E_CONNECTION_LOST);
    } catch (Exception e) {
      e.printStackTrace();
      String errorId = "";
      if (e instanceof MWException) errorId = ((MWException)e).getErrorId();
      return new TickResult(errorId, e.getMessage());
    }

    List<JSONObject> data = (List<JSONObject>) responses.remove(key);
    if (Util.isEmpty(data)) return new TickResult();

    List res = new ArrayList();
    for (JSONObject quote : data) {
      long time = quote.getLong("LastTradeTime") * 1000;
      // Feed times are seconds and are scaled to milliseconds before each tick is built; the list
      // is then sorted.
      res.add(TickFactory.createTick(quote.getFloat("LastTradePrice"), quote.getInt("TradedQty"), quote.getFloat("BuyPrice"), quote.getInt("BuyQty"),
          quote.getFloat("SellPrice"), quote.getInt("SellQty"), time));
    }
    Collections.sort(res);
    return new TickResult(res);
  }

  private String historyKey(MWInstrument inst, int interval) {
    // Interned so the requester and the reply handler share one String object as their monitor.
    return ("DATA_REQUEST:" + inst.getSymbol(getServiceType()) + ":" + inst.getExchange(getServiceType()) + ":" + interval).intern();
  }

  private List listExchanges() {
    // The cached list is returned without a request once it has entries.
    if (!Util.isEmpty(exchanges)) return exchanges;
    String key = "EXCHANGES".intern();
    sendRequest(key, newMessage("GetExchanges"));
    return exchanges;
  }

  /**
   * Every outgoing request starts from this object with its MessageType set.
   */
  final JSONObject newMessage(String type) {
    JSONObject msg = new JSONObject();
    msg.put("MessageType", type);
    return msg;
  }

  /** This service streams its data over a websocket. */
  @Override
  protected boolean hasServerMsgConsumer() {
    return true;
  }

  /** Handles the JSON messages received from the service. */
  @Override
  protected void handleCommand(Object cmd) {
    // Messages without a MessageType are ignored, Echo and market messages are dropped, and
    // unknown types are printed to standard error.
    JSONObject json = (JSONObject)cmd;
    String type = json.str("MessageType");
    if (Util.isEmpty(type)) return;
    switch (type) {
      case "ExchangesResult":
        onExchangesResult(json);
        break;
      case "InstrumentsOnSearchResult":
        onSearchResult(json);
        break;
      case "InstrumentsResult":
        onInstrumentsResult(json);
        break;
      case "HistoryTickResult":
      case "HistoryOHLCResult":
        onHistoryResult(json);
        break;
      case "RealtimeResult":
        onRealtimeResult(json);
        break;
      case "RealtimeSnapshotResult":
        onRealtimeSnapshot(json);
        break;
      case "ExpiryDatesResult":
        onExpiryDatesResult(json);
        break;
      case "StrikePricesResult":
        onStrikePricesResult(json);
        break;
      case "LimitationResult":
        onLimitationResult(json);
        break;

      case "Echo":
      case "MarketMessagesItemResult":
        break;

      default:
        System.err.println(json);
        break;
    }
  }

  private void sendRequest(String key, JSONObject msg) {
    // Without an open output nothing is sent, so no reply arrives and callers find no entry in
    // responses and return an empty result.
    if (socket == null || socket.isOutputClosed()) return;
    runWithTimeout(key, 30*1000L, () -> {
      send2(msg);
      return;
    });
  }

  /**
   * Synchronized together with join, so each frame finishes sending before the next starts; the
   * JDK WebSocket does not accept a new send while an earlier one is incomplete.
   */
  private synchronized void send2(JSONObject msg) {
    if (socket == null || socket.isOutputClosed()) {
      Util.log.warning("GDFService::send() connection lost! " + msg);
      return;
    }
    socket.sendText(new StringBuffer(msg.toString()), true).join();
  }

  private void onRealtimeResult(JSONObject json) {
    MWInstrument inst = findInstrument(json);
    if (inst == null) return;
    LiveTicker ticker = LiveTicker.get(inst);

    // Feed timestamps are seconds; scaled to milliseconds.
    long lastTradeTime = json.getLong("LastTradeTime") * 1000;
    float lastTradePrice = json.getFloat("LastTradePrice");
    int lastTradeQty = json.getInt("LastTradeQty");
    long vol = json.getLong("TotalQtyTraded");
    float bid = json.getFloat("BuyPrice");
    int bidSize = json.getInt("BuyQty");
    float ask = json.getFloat("SellPrice");
    int askSize = json.getInt("SellQty");
    float high = json.getFloat("High");
    float low = json.getFloat("Low");
    float open = json.getFloat("Open");
    float close = json.getFloat("Close");

    TickUpdate up = new TickUpdate(ticker, lastTradeTime, lastTradePrice, lastTradeQty, bid, bidSize, ask, askSize, open, close, high, low, vol, 0L);
    // Only updates with a traded quantity, or any update for an index, are marked recordable.
    up.recordable = (lastTradeQty > 0) || inst.isIndex();
    up.openInterest = json.getLong("OpenInterest");
    up.baseValue = lastTradeQty;
    postQuote(up);
  }

  private void onRealtimeSnapshot(JSONObject json) {
    MWInstrument inst = findInstrument(json);
    if (inst == null) return;
    LiveTicker ticker = LiveTicker.get(inst);

    TickUpdate up = new TickUpdate(ticker);
    // A snapshot sets only time, day volume, OHLC and open interest, with no trade, bid or ask.
    up.timestamp = json.getLong("LastTradeTime") * 1000;
    up.dayVolume = json.getLong("TotalQtyTraded");
    up.high = json.getFloat("High");
    up.low = json.getFloat("Low");
    up.open = json.getFloat("Open");
    up.close = json.getFloat("Close");
    up.openInterest = json.getLong("OpenInterest");
    postQuote(up);
  }

  private void onExchangesResult(JSONObject json) {
    List exchs = new ArrayList();
    // Names are collected first, then swapped into the shared list under the key's lock before
    // waiters are woken.
    for (JSONObject exch : json.getObjList("Result")) {
      exchs.add(exch.str("Value"));
    }
    String key = "EXCHANGES".intern();
    synchronized (key) {
      exchanges.clear();
      exchanges.addAll(exchs);
      key.notifyAll();
    }
  }

  private MWInstrument findInstrument(JSONObject rep) {
    // Replies nest the original request under Request. Lookup tries the trade symbol with the
    // exchange, then the identifier with the exchange, then the identifier as a service id, and
    // logs when all three miss.
    if (rep.has("Request")) rep = rep.obj("Request");
    String sym = rep.str("InstrumentIdentifier");
    if (Util.isEmpty(sym)) sym = rep.str("Identifier");
    String tsym = rep.str("TradeSymbol");
    String exch = rep.str("Exchange");
    if (Util.isEmpty(tsym)) tsym = sym;
    if (Util.isEmpty(sym)) sym = tsym;
    MWInstrument inst = MWInstrument.get(tsym, exch, getServiceType());
    if (inst != null) return inst;
    inst = MWInstrument.get(sym, exch, getServiceType());
    if (inst != null) return inst;
    inst = MWInstrument.get(getServiceType(), sym);
    if (inst == null) Util.log.severe("GDFService::getInstrument() instrument not found! " + rep);
    return inst;
  }

  private void onHistoryResult(JSONObject json) {
    JSONObject rep = json.obj("Request");
    MWInstrument inst = findInstrument(json);
    if (inst == null) return;

    // Rebuilds the interval used in historyKey: TICK is 0, DAY is 1440, otherwise the requested
    // Period.
    int interval = -1;
    switch (rep.str("Periodicity")) {
      case "TICK": interval = 0; break;
      case "DAY": interval = 1440; break;
      default: interval = rep.getInt("Period"); break;
    }
    String key = historyKey(inst, interval);
    synchronized (key) {
      responses.put(key, json.getObjList("Result"));
      key.notifyAll();
    }
  }

  private void onInstrumentsResult(JSONObject json) {
    JSONObject rep = json.obj("Request");
    // Missing fields become empty segments, so the key always has six colon-separated parts.
    String key = ("GetInstruments:" + rep.strDef("Exchange", "") + ":" + rep.strDef("InstrumentType", "") + ":" + rep.strDef("Product", "")
        + ":" + rep.strDef("Expiry", "") + ":" + rep.strDef("StrikePrice", "")).intern();
    synchronized (key) {
      responses.put(key, json.getObjList("Result"));
      key.notifyAll();
    }
  }

  private void onSearchResult(JSONObject json) {
    JSONObject rep = json.obj("Request");
    String key = ("GetInstrumentsOnSearch:" + rep.strDef("Exchange", "") + ":" + rep.strDef("Search", "")).intern();
    synchronized (key) {
      responses.put(key, json.getObjList("Result"));
      key.notifyAll();
    }
  }

  private void onExpiryDatesResult(JSONObject json) {
    JSONObject rep = json.obj("Request");
    // Same layout as the key built in getExpirationIds.
    String key = ("EXP_DATES:" + rep.str("Exchange") + ":" + Util.toString(rep.str("InstrumentType")) + ":" + Util.toString(rep.str("Product"))).intern();
    synchronized (key) {
      responses.put(key, json.getObjList("Result"));
      key.notifyAll();
    }
  }

  private void onStrikePricesResult(JSONObject json) {
    JSONObject rep = json.obj("Request");
    // The key combines exchange, instrument type, product and expiry from the echoed request.
    String key = ("STRIKE_PRICES:" + rep.str("Exchange") + ":" + Util.toString(rep.str("InstrumentType")) +
        ":" + Util.toString(rep.str("Product")) + ":" + Util.toString(rep.str("Expiry"))).intern();
    synchronized (key) {
      responses.put(key, json.getObjList("Result"));
      key.notifyAll();
    }
  }

  private void onLimitationResult(JSONObject json) {
    // A reply with an AllowedExchanges array replaces all limits; either way, waiters on limitSync
    // are woken.
    JSONArray arr = json.getJSONArray("AllowedExchanges");
    if (arr != null) {
      exchangeLimits.clear();
      for (JSONObject obj : arr.asObjList()) {
        exchangeLimits.put(obj.str("ExchangeName"), obj.getInt("AllowedInstruments"));
      }
    }
    synchronized(limitSync) {
      limitSync.notifyAll();
    }
  }

  /**
   * Starts a normal close (code 1000) without waiting for it and drops the socket reference.
   */
  private void consumeBookUpdates() {
    if (socket == null) return;
    socket.sendClose(1000, "ok");
    socket = null;
  }

  /**
   * Every instrument type maps to an empty string.
   */
  private static String instrumentTypeCode(Enums.InstrumentType type) {
    switch (type) {
      case STOCK:
      case FUTURE:
      case OPTION:
      case INDEX:
      default:
        return ""; // not required
    }
  }

  /**
   * CE maps to CALL and PE to PUT; any other code gives null, and a null code makes the switch
   * throw NullPointerException.
   */
  private static Enums.OptionType parseOptionType(String code) {
    switch (code) {
      case "CE":
        return Enums.OptionType.CALL;
      case "PE":
        return Enums.OptionType.PUT;
      default:
        return null;
    }
  }
}
