/*
 * Connects the platform to a market-data server over a WebSocket and exchanges JSON messages, each
 * tagged by MessageType, for login, instrument lookup, live quotes and history. A blocking lookup
 * builds an interned String key, sends its request through sendWithRetry, and then reads the
 * answer from the shared responses map. The matching on...Result handler fills that map and calls
 * notifyAll on the same interned key. handleCommand routes every incoming message to its handler
 * by MessageType. login opens the socket that every later send needs. Live subscriptions are
 * grouped per exchange and capped by the limits the server reports.
 */
package app.feed.search;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.OrderErrorCodes;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.LoginRequest;
import com.melsanex.platform.service.SeriesRequest;
import com.melsanex.platform.service.TickerUpdate;
import com.melsanex.platform.service.services.BarResult;
import com.melsanex.platform.service.services.HistoryResponse;
import com.melsanex.platform.service.history.ServiceBase;

import app.bars.Bar2;
import bars.BarFactory;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request methods and result handlers run on different threads and meet only through the responses
 * map, the exchanges list, instrumentLimits and the interned key objects they lock on.
 */
public class GdfService extends ServiceBase {
	private static final String SERVER_URL = "wss://nimblewebstreamssl.lisuns.com:4576/";
	private WebSocket socket;

	/**
	 * String literals are interned, so every use of these names refers to one shared monitor
	 * object; login waits on connLock, and onLimitationResult notifies limitLock.
	 */
	String connLock ="GDF_CONN_SYNC", limitLock ="GDF_LIMIT_SYNC";
	String statusMessage;
	/**
	 * -1 means no logon answer has arrived yet; login treats 1 as success and any other value as a
	 * failure.
	 */
	int logonStatus =-1;
	private List exchanges =new ArrayList();
	/**
	 * Maps an interned request key to the Result list from the server; the handlers put entries,
	 * and most readers remove them so a stale answer is not reused.
	 */
	private Map responses =Collections.synchronizedMap(new HashMap());
	/**
	 * Locale.US keeps month abbreviations in English for expiry values sent to and parsed from the
	 * server, whatever the JVM's default locale.
	 */
	private SimpleDateFormat expiryFormat =new SimpleDateFormat("ddMMMyyyy", Locale.US);
	private SimpleDateFormat dateFormat4 =new SimpleDateFormat("ddMMMyyyy");
	/**
	 * Exchange name to the number of instruments the server allows to be subscribed there, filled
	 * by onLimitationResult.
	 */
	private Map instrumentLimits =Collections.synchronizedMap(new HashMap());
	/**
	 * Exchange name to the tickers subscribed on it; subscribe2 compares its size against
	 * instrumentLimits.
	 */
	private Map subscriptions =Collections.synchronizedMap(new HashMap());

	/**
	 * Both date formats take CommonUtil.timeZone, so parsed expiry strings become instants in that
	 * zone rather than in the JVM default zone.
	 */
	public GdfService() {
		super(new AccountSelector());
		expiryFormat.setTimeZone(CommonUtil.timeZone);
		dateFormat4.setTimeZone(CommonUtil.timeZone);
		addLock(connLock);
	}

	@Override
	protected void onConnected() {
		// Does nothing unless the base class reports a connection; otherwise it logs and schedules
		// a reconnect.
		if (!isConnected()) return;
		CommonUtil.log.info("GDFService::doWakeup() reconnecting");
		scheduleReconnect();
	}

	@Override
	public boolean login(LoginRequest req, boolean refresh) throws MWException {
		try {
			// Clears the state left by a previous session so that stale limits and subscription
			// counts do not carry over into the new one.
			logonStatus =-1;
			statusMessage ="";
			instrumentLimits.clear();
			subscriptions.clear();
			startThreads();
			// Blocks with join until the socket opens or the 60 s connect timeout fails;
			// GdfListener receives every server message for this instance.
			socket =HttpClient.newBuilder().executor(TaskScheduler.getExecutor()).build()
				.newWebSocketBuilder().connectTimeout(Duration.ofMillis(60000))
				.buildAsync(new URI(SERVER_URL), new GdfListener(this)).join();
			JSONObject authMsg =new JSONObject();
			authMsg.put("MessageType", "Authenticate");
			authMsg.put("Password", req.getPassword());
			// Only the password goes into the Authenticate message, and the reply is handled
			// outside this method.
			send2(authMsg);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			throw new MWException(OrderErrorCodes.E_CONNECTION_FAILED, CommonUtil.getErrorMessage(ex));
		}
		long start =System.currentTimeMillis();
		// The wait is skipped when a reply already set logonStatus before this point; otherwise it
		// ends at the first notify on connLock or after 60 s.
		if (logonStatus <0) {
			try { synchronized (connLock) { connLock.wait(60000); }} catch(Exception ex) { ex.printStackTrace(); }
		}
		// On failure the socket is closed and the threads are stopped before throwing. -1 means no
		// answer, so it reports a timeout. A reply with a message, or any reply within 120 s,
		// gives E_CONNECTION_FAILED with that message. Example: status 0 with a blank message
		// after 5 s gives a failure with an empty message.
		if (logonStatus !=1) {
			CommonUtil.log.warning("GDFService::connect() invalid logonStatus: "+logonStatus+" "+statusMessage);
			bookUpdateLoop();
			stopThreads();
			if (logonStatus==-1)
				throw new MWException(OrderErrorCodes.E_CONNECTION_TIMEOUT);
			if (!CommonUtil.isBlank(statusMessage) || System.currentTimeMillis()-start<=120000)
				throw new MWException(OrderErrorCodes.E_CONNECTION_FAILED, statusMessage);
			throw new MWException(OrderErrorCodes.E_CONNECTION_TIMEOUT);
		}
		// Fetches the exchange list once over the open socket and registers each exchange except
		// the "DUMMY" placeholder.
		for(Iterator iter =getExchanges().iterator(); iter.hasNext(); ) {
			String exch =(String)iter.next();
			if (CommonUtil.isEqual(exch, "DUMMY")) continue;
			Exchange.get(exch);
		}
		lastSyncTime =getCurrentTime();
		running =true;
		return true;
	}

	@Override
	public void loadInstruments() {
		if (socket ==null) return;
		// Closes the socket and stops the worker threads; the stopping flag is raised only for the
		// duration of the shutdown and is reset in finally even if closing throws.
		stopping =true;
		try {
			bookUpdateLoop();
		}
		finally {
			socket =null;
			running =false;
			stopThreads();
			stopping =false;
		}
	}

	@Override
	protected void unregisterService() {
		if (socket ==null) return;
		// Same shutdown sequence as loadInstruments: close the socket, clear running, stop
		// threads, and always reset stopping.
		stopping =true;
		try {
			bookUpdateLoop();
		}
		finally {
			socket =null;
			running =false;
			stopThreads();
			stopping =false;
		}
	}

	@Override
	public boolean isStale(MWInstrument i) {
		return false;
	}

	@Override
	protected List searchInstruments(String search, String product, Enums.InstrumentType type, String expiry, String exchange, boolean ignoreProduct) {
		// Results from the base search come first, and each server query appends to the same list,
		// so one instrument can appear more than once.
		List ret =super.searchInstruments(search, product, type, expiry, exchange, ignoreProduct);
		List l =new ArrayList();
		// A blank exchange fans out into one sequential round trip for each of the six listed
		// exchanges; otherwise only the given exchange is searched.
		if (CommonUtil.isBlank(exchange))
			CommonUtil.addAll(l, new String[] { "NSE", "NSE_IDX", "CDS", "NFO", "MCX", "BSE" });
		else l.add(exchange);
		for(Iterator iter =l.iterator(); iter.hasNext(); ) {
			String exch =(String)iter.next();
			addSearchResults(ret, search, exch);
		}
		return ret;
	}

	private void addSearchResults(List list, String search, String exchange) {
		JSONObject obj =newRequest("GetInstrumentsOnSearch");
		obj.put("Exchange", exchange);
		obj.put("Search", search.toUpperCase());
		// Must match the key built by onSearchResult from the echoed request; both use the
		// upper-cased search text, so "nifty" and "NIFTY" share one key.
		String key =("GetInstrumentsOnSearch:"+exchange+":"+search.toUpperCase()).intern();
		sendWithRetry(key, obj);
		// Uses get rather than remove, so this result list stays in responses under its key.
		List entries =(List)responses.get(key);
		if (CommonUtil.isEmpty(entries)) return;
		for(Iterator iter =entries.iterator(); iter.hasNext(); ) {
			JSONObject entry =(JSONObject)iter.next();
			String id =entry.str("Identifier");
			String sym =entry.str("TradeSymbol");
			if (CommonUtil.isBlank(sym)) sym =id;
			String name =entry.str("Name");
			// Later checks override earlier ones: the default is STOCK, an expiry or a
			// FUTSTK/FUTCOM name gives FUTURE, an option type other than "XX" gives OPTION, and
			// any IndexName gives INDEX. Example: an entry with an expiry and OptionType "CE" ends
			// as OPTION.
			Enums.InstrumentType t =Enums.InstrumentType.STOCK;
			String expiry =entry.str("Expiry");
			if (!CommonUtil.isBlank(expiry) || CommonUtil.isOneOf(name, new String[] { "FUTSTK", "FUTCOM" }))
				t =Enums.InstrumentType.FUTURE;
			if (!CommonUtil.isBlank(entry.str("OptionType")) && !CommonUtil.isEqual(entry.str("OptionType"), "XX"))
				t =Enums.InstrumentType.OPTION;
			if (!CommonUtil.isBlank(entry.str("IndexName")))
				t =Enums.InstrumentType.INDEX;
			// An instrument already known for this symbol and exchange is reused as is; only a new
			// one gets a tick size, service id, source and expiry from this entry.
			MWInstrument i =MWInstrument.get(sym, exchange, getServiceType());
			if (i==null) {
				i =new MWInstrument(sym, t, exchange, "INR");
				if (CommonUtil.isEqual(exchange, "NFO")) i.setMinTick(0.05);
				else i.setMinTick(0.01);
				i.setServiceId(id);
				i.setSource(getSource());
				if (!CommonUtil.isBlank(expiry))
					i.setExpiryDate(new Date(parseTime(expiry, dateFormat4)+12*60*60*1000L));
			}
			list.add(i);
		}
	}

	@Override
	protected List getInstruments(String product, Enums.InstrumentType type, String exchange, Enums.OptionType optionType, Long expiry, Double strike, boolean allOptions) {
		JSONObject obj =newRequest("GetInstruments");
		obj.put("Exchange", exchange==null ? "" : exchange);
		String is =instrumentTypeCode(type);
		if (!CommonUtil.isBlank(is)) obj.put("InstrumentType", is);
		// product must not be null, because it is upper-cased here and again for the key.
		obj.put("Product", product.toUpperCase());
		if (optionType !=null)
			obj.put("OptionType", optionType==Enums.OptionType.CALL ? "CE" : "PE");
		if (expiry !=null)
			obj.put("Expiry", formatDate(expiry, expiryFormat));
		if (strike !=null)
			obj.put("StrikePrice", strike.doubleValue());
		// The segments follow the layout that onInstrumentsResult rebuilds from the echoed
		// request: exchange, type code, product, expiry text and strike text.
		String key ="GetInstruments:"+(exchange==null ? "" : exchange)+":"+is+":"+product.toUpperCase()+":"+formatDate(expiry, expiryFormat)+":"+CommonUtil.toStr(strike);
		sendWithRetry(key, obj);
		List list =(List)responses.remove(key);
		if (CommonUtil.isEmpty(list))
			return Collections.EMPTY_LIST;
		List ret =new ArrayList();
		for(Iterator iter =list.iterator(); iter.hasNext(); ) {
			JSONObject entry =(JSONObject)iter.next();
			Enums.OptionType optType =parseOptionType(entry.str("OptionType"));
			double strikePx =entry.getDouble("StrikePrice");
			long exp =parseTime(entry.str("Expiry"), expiryFormat)+12*60*60*1000L;
			// The server list is filtered again on the client side: a different option type, an
			// inexact strike match, or an expiry already passed (unless allOptions) skips the
			// entry.
			if (optionType !=null && optType !=optionType) continue;
			if (strike!=null && strikePx !=strike.doubleValue()) continue;
			if (!allOptions && exp<System.currentTimeMillis()) continue;
			String id =entry.str("Identifier");
			String sym =entry.str("TradeSymbol");
			if (CommonUtil.isBlank(sym)) sym =id;
			String underlying =entry.str("Product");
			// The underlying name BANKNIFTY, compared without case, is stored as "NIFTY BANK".
			if (CommonUtil.equalsIgnoreCase(underlying, "BANKNIFTY")) underlying ="NIFTY BANK";
			// Looks for an existing instrument by trade symbol first, then by service id, and
			// creates one only when both lookups fail.
			MWInstrument i =MWInstrument.get(sym, getServiceType());
			if (i==null)
				i =MWInstrument.get(getServiceType(), id);
			if (i ==null) {
				i =new MWInstrument(sym, type, exchange, "INR", getSource());
				i.setOptionType(optType);
				i.setStrikePrice(strikePx);
				i.setExpiryDate(new Date(exp));
				i.setMinTick(0.01);
				i.setUnderlying(underlying);
				i.setServiceId(id);
			}
			ret.add(i);
		}
		return ret;
	}

	@Override
	protected List getExpiryDates(String product, Enums.InstrumentType type, String exchange) {
		JSONObject obj =newRequest("GetExpiryDates");
		obj.put("Exchange", exchange);
		String is =instrumentTypeCode(type);
		if (!CommonUtil.isBlank(is)) obj.put("InstrumentType", is);
		obj.put("Product", product);
		// Must match onExpiryDatesResult, which rebuilds the same EXP_DATES:exchange:type:product
		// key from the echoed request.
		String key =("EXP_DATES:"+exchange+":"+is+":"+product).intern();
		sendWithRetry(key, obj);
		List entries =(List)responses.remove(key);
		if (CommonUtil.isEmpty(entries)) return Collections.EMPTY_LIST;
		List ret =new ArrayList();
		for(Iterator iter =entries.iterator(); iter.hasNext(); ) {
			JSONObject entry =(JSONObject)iter.next();
			// Each result holds a Value date string; the list returns it as epoch milliseconds at
			// midday of that date.
			long exp =parseTime(entry.str("Value"), expiryFormat)+12*60*60*1000L;
			ret.add(exp);
		}
		return ret;
	}

	@Override
	protected List getStrikePrices(String product, Enums.InstrumentType type, String exchange, Long expiryDate) {
		// allOptions is true, so expired instruments also contribute their strikes.
		List l =findInstruments(product, type, exchange, null, expiryDate, null, true);
		// Returns null rather than an empty list when nothing matches.
		if (CommonUtil.isEmpty(l)) return null;
		List ret =new ArrayList();
		for(Iterator iter =l.iterator(); iter.hasNext(); ) {
			MWInstrument i =(MWInstrument)iter.next();
			// Keeps each distinct strike once, in the order first seen; a list lookup makes this
			// quadratic in the number of instruments.
			if (!ret.contains(i.getStrikePrice()))
				ret.add(i.getStrikePrice());
		}
		return ret;
	}

	@Override
	protected void notifySubscriptions() {
		// Clearing the per-exchange lists first resets the limit counts, so every ticker from
		// getSubscribedTickers is counted afresh as it is subscribed again.
		subscriptions.clear();
		for(Iterator iter =getSubscribedTickers().iterator(); iter.hasNext(); )
			subscribe2((LiveTicker)iter.next());
	}
	
	private String getInstrumentId(MWInstrument i) {
		// Prefers the server's identifier and falls back to the symbol when no service id is set.
		String id =i.getServiceId(getServiceType());
		if (!CommonUtil.isBlank(id)) return id;
		return i.getSymbol(getServiceType());
	}

	private void subscribe2(LiveTicker t) {
		MWInstrument i =t.getInstrument();
		String exchange =CommonUtil.toStr(i.getExchange(getServiceType()));
		String symbol =getInstrumentId(i);
		// A missing or non-positive limit means no cap. The size check runs before the duplicate
		// check, so with a limit of 2 and two tickers listed, even a ticker already in the list is
		// refused.
		Integer limit =(Integer)instrumentLimits.get(exchange);
		List l =(List)subscriptions.get(exchange);
		if (l==null) subscriptions.put(exchange, l =new ArrayList());
		if (limit !=null && limit.intValue()>0 && l.size() >=limit.intValue()) {
			CommonUtil.log.warning("GDFService::subscribe() unable to subscribe, limit("+limit+") reached! "+symbol+":"+exchange);
			return;
		}
		if (!l.contains(t))
			l.add(t);
		// Each subscription sends two messages without waiting for replies: realtime quotes and a
		// minute snapshot, handled by onRealtimeResult and onSnapshotResult.
		JSONObject obj =newRequest("SubscribeRealtime");
		obj.put("Exchange", exchange);
		obj.put("InstrumentIdentifier", symbol);
		send2(obj);
		obj =newRequest("SubscribeSnapshot");
		obj.put("Exchange", exchange);
		obj.put("InstrumentIdentifier", symbol);
		obj.put("Periodicity", "MINUTE");
		send2(obj);
	}

	@Override
	protected void dispatchChanges(List added, List removed, List modified, List expired, List stale, List staleExp) {
		// Only the added and removed lists are acted on; the modified, expired and stale lists are
		// ignored.
		for(Iterator iter =added.iterator(); iter.hasNext(); )
			subscribe2((LiveTicker)iter.next());
		for(Iterator iter =removed.iterator(); iter.hasNext(); ) {
			LiveTicker t =(LiveTicker)iter.next();
			String exchange =CommonUtil.toStr(t.getInstrument().getExchange(getServiceType()));
			List l =(List)subscriptions.get(exchange);
			// Removing the ticker from the per-exchange list frees a slot under that exchange's
			// limit before the unsubscribe message is sent.
			if (l!=null) l.remove(t);
			JSONObject obj =newRequest("SubscribeRealtime");
			obj.put("Exchange", exchange);
			obj.put("InstrumentIdentifier", getInstrumentId(t.getInstrument()));
			obj.put("Unsubscribe", true);
			send2(obj);
		}
	}

	@Override
	public com.melsanex.platform.service.services.BarResult getHistoricalBars(SeriesRequest req, long start, long end) {
		MWInstrument i =req.getDataInstrument();
		int interval =req.getEffectiveInterval();
		JSONObject obj =newRequest("GetHistory");
		obj.put("Exchange", CommonUtil.toStr(i.getExchange(getServiceType())));
		obj.put("InstrumentIdentifier", getInstrumentId(i));
		// Intraday intervals request MINUTE bars with Period set to the interval, and anything
		// from 1440 up requests DAY with Period 1. The times are sent in seconds. Example:
		// interval 5 sends MINUTE/5 with key suffix 5, and interval 10080 sends DAY/1 with key
		// suffix 1440.
		obj.put("Periodicity", interval<1440 ? "MINUTE" : "DAY");
		obj.put("Period", interval<1440 ? interval : 1);
		obj.put("From", start/1000L);
		obj.put("To", end/1000L);
		// The suffix must equal the interval that onHistoryResult derives from the echoed
		// Periodicity and Period, or the answer is stored under a different key.
		String key =dataRequestKey(i, interval<1440 ? interval : 1440);
		try {
			sendWithRetry(key, obj);
			if (!isConnected()) throw new MWException(OrderErrorCodes.E_CONNECTION_LOST);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			String code ="";
			if (ex instanceof MWException) code =((MWException)ex).getErrorId();
			// Send or connection errors come back as a BarResult carrying the error id and message
			// instead of an exception.
			return new BarResult(code, ex.getMessage());
		}
		// Only a daily request whose end lies within the last four days is extended with bars
		// built from minute data.
		boolean extended =interval==1440 && end>getCurrentTime()-4*24*60*60*1000L;
		// no-op: the extended range stays enabled
		if (extended && end+4*24*60*60*1000L>getCurrentTime())
			getCurrentTime();
		List list =(List)responses.remove(key);
		if (CommonUtil.isEmpty(list))
			return new BarResult();
		List bars =new ArrayList();
		BarSize barSize =BarSize.getBarSize(interval);
		for(Iterator iter =list.iterator(); iter.hasNext(); ) {
			JSONObject entry =(JSONObject)iter.next();
			// Server times are in seconds; daily bar times are then adjusted to
			// CommonUtil.timeZone.
			long time =entry.getLong("LastTradeTime")*1000L;
			if (interval>=1440)
				time =CommonUtil.adjustToTimeZone(time, CommonUtil.timeZone);
			Bar2 bar =createBar(i, false, barSize, time,
				entry.getFloat("Open"), entry.getFloat("High"), entry.getFloat("Low"), entry.getFloat("Close"),
				entry.getFloat("TradedQty"), entry.getInt("OpenInterest"));
			// Entries for which createBar returns null are dropped.
			if (bar!=null)
				bars.add(bar);
		}
		Collections.sort(bars);
		if (extended && !bars.isEmpty()) {
			Bar2 last =(Bar2)bars.get(bars.size()-1);
			// Starts the minute request at the day after the last daily bar, using the bar's
			// midpoint to choose its day. The request is for 1-minute bars, so the nested call is
			// not extended again.
			long t1 =i.getStartOfNextDay((last.getEndTime()+last.getStartTime())/2L, true);
			long t2 =getCurrentTime()+1L;
			BarResult r2 = getHistoricalBars(new SeriesRequest(req, 1), t1, t2);
			List strip =r2.getBars();
			// The minute bars are aggregated into 1440-minute bars so that they fit alongside the
			// server's daily bars.
			strip =TimeFormat.aggregate(strip, 1, 1440, true, i, i.getTradingHours(), getCurrentTime());
			if (CommonUtil.isEmpty(strip)) {
				return new BarResult(bars);
			}
			// Computes the start of the day that holds the last server bar, with a 6 hour shift
			// into that day. Any aggregated bar whose start plus 12 hours falls before that point
			// belongs to an earlier day and is removed.
			t1=i.getStartOfDay(last.getStartTime()+6*60*60*1000L, true);
			for(Iterator iter =new ArrayList(strip).iterator(); iter.hasNext(); ) {
				Bar2 b =(Bar2)iter.next();
				if (b.getStartTime()+12*60*60*1000L<t1) {
					strip.remove(b);
				}
			}
			bars.addAll(strip);
			Collections.sort(bars);
			return new BarResult(bars);
		}
		return new BarResult(bars);
	}

	@Override
	public HistoryResponse getHistoricalTicks(SeriesRequest req, long start, long end) {
		MWInstrument i =req.getDataInstrument();
		JSONObject obj =newRequest("GetHistory");
		obj.put("Exchange", CommonUtil.toStr(i.getExchange(getServiceType())));
		obj.put("InstrumentIdentifier", getInstrumentId(i));
		obj.put("Periodicity", "TICK");
		obj.put("Period", 1);
		obj.put("From", start/1000L);
		obj.put("To", end/1000L);
		// Asks for TICK data with Max 0; the key uses interval 0, which matches how
		// onHistoryResult maps TICK.
		obj.put("Max", 0);
		String key =dataRequestKey(i, 0);
		List list;
		try {
			sendWithRetry(key, obj);
			if (!isConnected()) throw new MWException(OrderErrorCodes.E_CONNECTION_LOST);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			String code ="";
			if (ex instanceof MWException) code =((MWException)ex).getErrorId();
			return new HistoryResponse(code, ex.getMessage());
		}
		list =(List)responses.remove(key);
		if (CommonUtil.isEmpty(list))
			return new HistoryResponse();
		List ticks =new ArrayList();
		for(Iterator iter =list.iterator(); iter.hasNext(); ) {
			JSONObject entry =(JSONObject)iter.next();
			long time =entry.getLong("LastTradeTime")*1000L;
			// Each tick carries the last price and size, the bid and ask with their sizes, and the
			// time in milliseconds.
			ticks.add(BarFactory.createMulti(
				entry.getFloat("LastTradePrice"), entry.getInt("TradedQty"),
				entry.getFloat("BuyPrice"), entry.getInt("BuyQty"),
				entry.getFloat("SellPrice"), entry.getInt("SellQty"), time));
		}
		Collections.sort(ticks);
		return new HistoryResponse(ticks);
	}

	private String dataRequestKey(MWInstrument i, int interval) {
		// Interned so that the thread sending the request and the handler storing the result
		// synchronize on the same String object.
		return ("DATA_REQUEST:"+i.getSymbol(getServiceType())+":"+i.getExchange(getServiceType())+":"+interval).intern();
	}

	private List getExchanges() {
		// The list is cached after the first non-empty answer; if the request fails or times out,
		// the list stays empty and the next call asks again.
		if (!CommonUtil.isEmpty(exchanges)) return exchanges;
		sendWithRetry("EXCHANGES".intern(), newRequest("GetExchanges"));
		return exchanges;
	}

	final JSONObject newRequest(String type) {
		JSONObject obj =new JSONObject();
		obj.put("MessageType", type);
		return obj;
	}

	@Override
	protected boolean hasServerMsgConsumer() {
		return true;
	}

	@Override
	protected void handleCommand(Object data) {
		JSONObject json =(JSONObject)data;
		String type =json.str("MessageType");
		// Messages without a MessageType are dropped. Echo and market-message items are ignored,
		// and unknown types are printed to stderr.
		if (CommonUtil.isBlank(type)) return;
		switch(type) {
			case "ExchangesResult" -> onExchangesResult(json);
			case "InstrumentsResult" -> onInstrumentsResult(json);
			case "InstrumentsOnSearchResult" -> onSearchResult(json);
			case "HistoryTickResult","HistoryOHLCResult" -> onHistoryResult(json);
			case "RealtimeResult" -> onRealtimeResult(json);
			case "RealtimeSnapshotResult" -> onSnapshotResult(json);
			case "ExpiryDatesResult" -> onExpiryDatesResult(json);
			case "StrikePricesResult" -> onStrikePricesResult(json);
			case "LimitationResult" -> onLimitationResult(json);
			case "Echo", "MarketMessagesItemResult" -> {  }
			default -> System.err.println(json);
		}
	}

	private void sendWithRetry(String obj, JSONObject msg) {
		// With no open socket nothing is sent; callers then find no entry in responses and return
		// their empty result.
		if (socket ==null || socket.isOutputClosed()) return;
		// Passes the interned key and a 30 s limit to runSynchronizedTimeout, with the send as the
		// action to run.
		runSynchronizedTimeout(obj, 30000, ()-> send2(msg));
	}

	private synchronized void send2(JSONObject json) {
		// The method is synchronized and join waits for completion, so at most one sendText is
		// pending at a time, as the WebSocket API requires.
		if (socket !=null && !socket.isOutputClosed())
			socket.sendText(new StringBuffer(json.toString()), true).join();
		else CommonUtil.log.warning("GDFService::send() connection lost! "+json.str("MessageType"));
	}

	private void onRealtimeResult(JSONObject json) {
		MWInstrument i =findInstrument(json);
		if (i==null) return;
		LiveTicker ticker =LiveTicker.get(i);
		long time =json.getLong("LastTradeTime")*1000L;
		float last =json.getFloat("LastTradePrice");
		int lastsize =json.getInt("LastTradeQty");
		long vol =json.getLong("TotalQtyTraded");
		float bid =json.getFloat("BuyPrice");
		int bidsize =json.getInt("BuyQty");
		float ask =json.getFloat("SellPrice");
		int asksize =json.getInt("SellQty");
		float high =json.getFloat("High");
		float low =json.getFloat("Low");
		float open =json.getFloat("Open");
		float close =json.getFloat("Close");
		TickerUpdate u =new TickerUpdate(ticker, time, last, lastsize, bid, bidsize, ask, asksize, open, close, high, low, vol, 0L);
		// A zero last trade size still counts as a trade for an index, because index updates carry
		// no traded quantity.
		u.isTrade =lastsize>0 || i.isIndex();
		u.openInterest =json.getLong("OpenInterest");
		u.tradeSize =lastsize;
		publishUpdate(u);
	}

	private void onSnapshotResult(JSONObject json) {
		MWInstrument i =findInstrument(json);
		if (i==null) return;
		LiveTicker ticker =LiveTicker.get(i);
		// Snapshots update only the time, volume, OHLC and open interest; the bid, ask and last
		// price are left unset.
		TickerUpdate u =new TickerUpdate(ticker);
		u.time =json.getLong("LastTradeTime")*1000L;
		u.volume =json.getLong("TotalQtyTraded");
		u.high =json.getFloat("High");
		u.low =json.getFloat("Low");
		u.open =json.getFloat("Open");
		u.close =json.getFloat("Close");
		u.openInterest =json.getLong("OpenInterest");
		publishUpdate(u);
	}

	private void onExchangesResult(JSONObject json) {
		List packets =json.getObjList("Result");
		List exch =new ArrayList();
		for(Iterator iter =packets.iterator(); iter.hasNext(); ) {
			JSONObject entry =(JSONObject)iter.next();
			exch.add(entry.str("Value"));
		}
		String key ="EXCHANGES".intern();
		// Replaces the list under the interned EXCHANGES monitor and wakes the thread waiting on
		// that key in getExchanges.
		synchronized (key) {
			exchanges.clear();
			exchanges.addAll(exch);
			key.notifyAll();
		}
	}

	private MWInstrument findInstrument(JSONObject json) {
		// Result messages echo their request under Request, and the identifying fields are read
		// from there when present.
		if (json.has("Request"))
			json =json.obj("Request");
		String id =json.str("InstrumentIdentifier");
		if (CommonUtil.isBlank(id))
			id =json.str("Identifier");
		String sym =json.str("TradeSymbol");
		String exch =json.str("Exchange");
		if (CommonUtil.isBlank(sym)) sym =id;
		if (CommonUtil.isBlank(id)) id =sym;
		// Tries the symbol with the exchange, then the identifier with the exchange, then the
		// identifier as a service id; a miss is logged and the message is dropped by the caller.
		MWInstrument i =MWInstrument.get(sym, exch, getServiceType());
		if (i!=null) return i;
		i =MWInstrument.get(id, exch, getServiceType());
		if (i!=null) return i;
		i =MWInstrument.get(getServiceType(), id);
		if (i==null)
			CommonUtil.log.severe("GDFService::getInstrument() instrument not found! "+json);
		return i;
	}

	private void onHistoryResult(JSONObject json) {
		JSONObject req =json.obj("Request");
		MWInstrument i =findInstrument(json);
		if (i==null) return;
		int interval =-1;
		// TICK maps to 0 and DAY to 1440, and MINUTE uses the echoed Period; these are the same
		// intervals that the request methods put into dataRequestKey.
		switch(req.str("Periodicity")) {
			case "TICK" -> interval =0;
			case "DAY" -> interval =1440;
			default -> interval =req.getInt("Period");
		}
		String key =dataRequestKey(i, interval);
		synchronized (key) {
			responses.put(key, json.getObjList("Result"));
			key.notifyAll();
		}
	}

	private void onInstrumentsResult(JSONObject json) {
		JSONObject req =json.obj("Request");
		// Missing fields become empty segments so that the key layout matches what getInstruments
		// builds.
		String key =("GetInstruments:"+req.strDef("Exchange", "")
			+":"+req.strDef("InstrumentType", "")
			+":"+req.strDef("Product", "")
			+":"+req.strDef("Expiry", "")
			+":"+req.strDef("StrikePrice", "")
			).intern();
		synchronized (key) {
			responses.put(key, json.getObjList("Result"));
			key.notifyAll();
		}
	}

	private void onSearchResult(JSONObject json) {
		JSONObject req =json.obj("Request");
		String key =("GetInstrumentsOnSearch:"+req.strDef("Exchange", "")
			+":"+req.strDef("Search", "")
		).intern();
		synchronized (key) {
			responses.put(key, json.getObjList("Result"));
			key.notifyAll();
		}
	}

	private void onExpiryDatesResult(JSONObject json) {
		JSONObject req =json.obj("Request");
		String key =("EXP_DATES:"+req.str("Exchange")+":"+CommonUtil.toStr(req.str("InstrumentType"))+":"+CommonUtil.toStr(req.str("Product"))).intern();
		synchronized (key) {
			responses.put(key, json.getObjList("Result"));
			key.notifyAll();
		}
	}

	private void onStrikePricesResult(JSONObject json) {
		JSONObject req =json.obj("Request");
		String key =("STRIKE_PRICES:"+req.str("Exchange")+":"+CommonUtil.toStr(req.str("InstrumentType"))+":"+CommonUtil.toStr(req.str("Product"))+":"+CommonUtil.toStr(req.str("Expiry"))).intern();
		synchronized (key) {
			responses.put(key, json.getObjList("Result"));
			key.notifyAll();
		}
	}

	private void onLimitationResult(JSONObject json) {
		// The caps are replaced only when AllowedExchanges is present, but waiters on limitLock
		// are notified in either case.
		JSONArray exchs =json.getJSONArray("AllowedExchanges");
		if (exchs!=null) {
			instrumentLimits.clear();
			for(Iterator iter =exchs.asObjList().iterator(); iter.hasNext(); ) {
				JSONObject entry =(JSONObject)iter.next();
				instrumentLimits.put(entry.str("ExchangeName"), entry.getInt("AllowedInstruments"));
			}
		}
		synchronized (limitLock) { limitLock.notifyAll(); }
	}

	private void bookUpdateLoop() {
		if (socket ==null) return;
		// Sends the normal-closure code 1000 and drops the reference, which makes later sends
		// no-ops; it does nothing when no socket is open.
		socket.sendClose(1000, "ok");
		socket =null;
	}

	private static String instrumentTypeCode(Enums.InstrumentType type) {
		// Every type maps to the empty string, so callers leave InstrumentType out of the request
		// and the key segment stays empty.
		return switch(type) {
			default -> "";
		};
	}

	private static Enums.OptionType parseOptionType(String code) {
		// Only CE and PE are recognised; any other code gives null, which the option-type filter
		// in getInstruments then compares against.
		return switch(code) {
			case "CE" -> Enums.OptionType.CALL;
			case "PE" -> Enums.OptionType.PUT;
			default -> null;
		};
	}
}
