/*
 * Connects the platform's service delegate contract to a broker's REST gateway, with JSON bodies
 * over HTTP. login posts the credentials, then keeps the session tokens from the response headers,
 * the environment, the API key and the account ids. Every later request depends on those fields,
 * because buildHeaders and getBaseUrl read them at call time, so login must succeed before any
 * other request. Account, position and working-order data are turned into platform objects and
 * delivered through fireEvents, while bars and cancels return result objects. A quote consumer
 * thread is started by login and stopped by logout, and static helpers translate broker codes to
 * and from platform enums.
 */
package com.melsanex.platform.service.ig;

import app.action.AccountEvent;
import app.action.ExecutionsMessage;
import app.action.LoadAccountsAction;
import app.action.OrderUpdateEvent2;
import app.action.PnlUpdateEvent;

import app.data.Account2;
import app.data.Instrument2;
import app.data.ManagedOrder;
import app.data.PositionInfo;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ErrorCodes;
import com.melsanex.common.MWException;
import com.melsanex.common.util.HttpClient2;
import com.melsanex.common.util.HttpResponse;
import com.melsanex.common.util.ResponseHolder;
import com.melsanex.common.util.UrlEncoder;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.LoginRequest;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.services.BarResult;
import com.melsanex.platform.service.services.HistoryResponse;
import com.melsanex.platform.service.services.LoginResponse;
import com.melsanex.platform.service.services.OrderResult;
import com.melsanex.platform.service.services.PlaceOrdersResult;
import com.melsanex.platform.service.services.SearchResult;
import com.melsanex.platform.service.services.ServiceDelegate;
import com.melsanex.platform.service.services.Task;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public class IGDelegate extends ServiceDelegate {
	/**
	 * Both gateway roots end with a slash, so relative paths such as "session" or "positions" are
	 * appended directly.
	 */
	static final String DEMO_BASE_URL = "https://demo-api.ig.com/gateway/deal/"; 
	static final String BASE_URL = "https://api.ig.com/gateway/deal/"; 
	
	/**
	 * Written only by a successful login, so requests made before then resolve the base URL from
	 * its initial value.
	 */
	private String environment;
		
	private Thread quoteThread;
	/**
	 * Bounded to 10000 entries, and the consumer thread blocks on take() until an entry arrives;
	 * logout empties it.
	 */
	private BlockingQueue quoteQueue = new LinkedBlockingQueue(10000);
	/**
	 * cst and securityToken come from login response headers and apiKey from the login request,
	 * and all three are sent on every request built by buildHeaders.
	 */
	private String cst, securityToken, apiKey, streamingEndpoint;
	/**
	 * Filled from the login response; requestPositions and requestOrders send one request per id,
	 * passing it as the account header.
	 */
	private List accountIds = new ArrayList<>();
	/**
	 * SimpleDateFormat instances are shared and not synchronized internally, which is why
	 * parseTime locks on the format it is given.
	 */
	private DateFormat fullDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS");
	private DateFormat secondDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private DateFormat isoMinuteDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
	
	public IGDelegate() {
		// All three formats use CommonUtil.TIME_ZONE rather than the JVM default, so parsed and
		// formatted times agree with the rest of the platform.
		fullDateFormat.setTimeZone(CommonUtil.TIME_ZONE);
		secondDateFormat.setTimeZone(CommonUtil.TIME_ZONE);
		isoMinuteDateFormat.setTimeZone(CommonUtil.TIME_ZONE);
	}

	protected String getBaseUrl() {
		return getBaseUrl(environment);
	}
	
	/**
	 * Only the exact value "DEMO" selects the demo gateway; any other environment uses the live
	 * one.
	 */
	protected String getBaseUrl(String env) {
		return CommonUtil.isEqual(env, "DEMO")?DEMO_BASE_URL:BASE_URL;
	}
	
	@Override
	public LoginResponse login(LoginRequest request, Object previousResponse, boolean relogin) {
		// Map.of rejects null values, so a null API key throws before the try block and escapes
		// login instead of becoming a LoginResponse error.
		Map headers = Map.of("Content-Type", "application/json; charset=UTF-8", "Accept", "application/json; charset=UTF-8", "VERSION", "2", "X-IG-API-KEY", request.getApiKey());
		JSONObject data = new JSONObject();
		data.put("identifier", request.getUserName());
		data.put("password", request.getPassword());
		try {
			// this.environment is not set yet, so the request's own environment picks the URL; the
			// timeout is 30000 ms.
			HttpResponse resp = HttpClient2.post(getBaseUrl(request.getEnvironment()) + "session", headers, data.toString(), "application/json; charset=UTF-8", 30000);
			System.err.println(resp.getBody());
			JSONObject json = new JSONObject(resp.getBody());
			// The body is parsed as JSON before the status is checked, so a non-JSON error body
			// throws into the catch below, which returns a LoginResponse error.
			if (!resp.isOk()) {
				// The broker's errorCode field is preferred, and the raw body is the fallback
				// error text.
				String error = json.has("errorCode")?json.str("errorCode"):resp.getBody();
				return new LoginResponse(error);
			}
			// Session state is replaced only after an OK response, so a failed login leaves any
			// previous session fields as they were.
			this.environment = request.getEnvironment();
			this.apiKey = request.getApiKey();
			// session tokens are returned in the response headers
			this.cst = resp.getHeader("CST");
			this.securityToken = resp.getHeader("X-SECURITY-TOKEN");
			this.streamingEndpoint = json.str("lightstreamerEndpoint");
			// Cleared first so that a relogin does not append the same account ids a second time.
			accountIds.clear();
			for(JSONObject obj:json.getObjList("accounts")) {
				accountIds.add(obj.str("accountId"));
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			return new LoginResponse(CommonUtil.errorMessage(e));
		}
		// Reached only on success; startQuoteConsumer stops any running consumer first, so
		// repeated logins keep at most one thread referenced.
		startQuoteConsumer();
		return new LoginResponse();
	}

	@Override
	public LoginResponse logout() {
		// The thread is interrupted before the queue is cleared, so a new login starts from an
		// empty queue.
		stopQuoteConsumer();
		quoteQueue.clear();
		return new LoginResponse();
	}
	
	private void startQuoteConsumer() {
		stopQuoteConsumer();
		// The loop ends only on InterruptedException, or on another error while isConnected() is
		// false. Any other failure is logged and the loop continues with the next quote. An
		// interrupt that arrives during handleQuote leaves the flag set, so the next take() throws
		// at once and the thread exits.
		quoteThread = new Thread(() -> {
			while (true) {
				try {
					Quote2 quote = (Quote2)quoteQueue.take();
					handleQuote(quote);
				}
				catch(InterruptedException e) {
					return;
				}
				catch(Throwable e) {
					if (!isConnected()) return;
					CommonUtil.LOG.warning("Service::QuoteConsumer::run() Error consuming quote! ");
					e.printStackTrace();
				}
			}
		});
		quoteThread.start();
	}
	
	private void stopQuoteConsumer() {
		// The thread is not joined, so the old consumer may still finish the quote it is handling
		// after the reference is dropped.
		if (quoteThread == null) return;
		try { quoteThread.interrupt(); }	catch(Exception e) { e.printStackTrace(); }
		quoteThread = null;
	}

	@Override
	public void subscribe(List quotesInstruments, List exposureInstruments, List barInstruments, List riskInstruments, List positionInstruments, List stopsInstruments) {
		
	}

	@Override
	public void requestAccounts() {
		try {
			// The accounts list uses API version 1 and is sent without an account header.
			HttpResponse resp = getVersion1("accounts");
			System.err.println(resp.getBody());
			if (!resp.isOk()) {
				CommonUtil.LOG.warning("IGDelegate::reqAccounts() error: "+resp.getBody());
				return;
			}
			List list = new ArrayList();
			JSONObject data = new JSONObject(resp.getBody());
			for(JSONObject o:data.getObjList("accounts")) {
				Account2 account = new Account2(o.str("accountId"));
				account.setName(o.str("accountName"));
				account.setStatus(o.str("status"));
				account.setAccountType(o.str("accountType"));
				account.setCurrency(o.str("currency"));
				// Balance figures are copied only when the balance object is present; otherwise
				// those account fields keep their defaults.
				JSONObject bal = o.obj("balance");
				if (bal != null) {
					account.setBalance(bal.getDouble("balance"));
					account.setAvailableFunds(bal.getDouble("available"));
					account.setDeposit(bal.getDouble("deposit"));
					account.setProfitLoss(bal.getDouble("profitLoss"));
				}
				list.add(account);
			}
			fireEvents(new AccountEvent[] {new LoadAccountsAction(list, true)});
		}
		catch(Exception e) {
			e.printStackTrace();
			// Any parse or transport failure is reported as a LoadAccountsAction carrying only the
			// exception message.
			fireEvents(new AccountEvent[] {new LoadAccountsAction(e.getMessage())});
		}
	}

	/**
	 * The symbol is uppercased before normalization and then suffixed with the service type's enum
	 * name, separated by a dot.
	 */
	String toSymbol(String symbol) {
		return SymbolUtil.normalize(symbol.toUpperCase())+"."+getServiceType().name();
	}
	
	@Override
	public void requestPositions() {
		try {
			List list = new ArrayList();
			// A non-OK response for any account returns without firing an event, so positions
			// already read for earlier accounts are not delivered either.
			for(String id:(List<String>)accountIds) {
				HttpResponse resp = get("positions", "2", id);
				System.err.println(resp.getBody());
				if (!resp.isOk()) {
					CommonUtil.LOG.warning("IGDelegate::reqPositions() error: "+resp.getBody());
					return;
				}
				JSONObject data = new JSONObject(resp.getBody());
				for(JSONObject o:data.getObjList("positions")) {
					JSONObject market = o.obj("market");
					JSONObject p = o.obj("position");
					// Positions are keyed by the instrument name plus ".IG", not by toSymbol.
					String symbol = market.str("instrumentName")+".IG";
					float size = p.getFloat("size");
					// short positions are reported with a positive size
					if (p.ini("direction", "SELL")) size *= -1;
					// The created time uses the millisecond pattern; an empty or unparseable value
					// becomes the current time inside parseTime.
					list.add(new PositionInfo(p.str("dealId"), id, symbol, size, p.getFloat("level"), parseTime(p.str("createdDateUTC"), fullDateFormat)));
				}
			}
			fireEvents(new AccountEvent[] {new PnlUpdateEvent(list, true)});
		}
		catch(Exception e) {
			e.printStackTrace();
			fireEvents(new AccountEvent[] {new LoadAccountsAction(e.getMessage())});
		}
	}
	
	@Override
	public void requestTransactions(long startTime) {
		try {
			List list = new ArrayList();
			fireEvents(new AccountEvent[] {new ExecutionsMessage(list)});
		}
		catch(Exception e) {
			e.printStackTrace();
			fireEvents(new AccountEvent[] {new LoadAccountsAction(e.getMessage())});
		}
	}

	@Override
	public void requestOrders() {
		try {
			List list = new ArrayList();
			for(String id:(List<String>)accountIds) {
				// Working orders use API version 2 and are requested separately for each account
				// id, like positions.
				HttpResponse resp = get("workingOrders", "2", id);
				System.err.println(resp.getBody());
				if (!resp.isOk()) {
					CommonUtil.LOG.warning("IGDelegate::reqOrders() error: "+resp.getBody());
					return;
				}
				JSONObject data = new JSONObject(resp.getBody());
				for(JSONObject o:data.getObjList("workingOrders")) {
					JSONObject marketData = o.obj("marketData");
					JSONObject odata = o.obj("workingOrderData");
					String symbol = marketData.str("epic")+".IG";
					// Any direction that does not match "BUY" becomes SELL.
					ManagedOrder order = new ManagedOrder(id, odata.str("dealId"), symbol, toOrderType(odata.str("orderType")), 
							odata.ini("direction", "BUY")? Enums.OrderAction.BUY:Enums.OrderAction.SELL, 
							odata.getFloat("orderSize"));
					// toOrderType returns null for unknown types, hence the null checks;
					// orderLevel becomes the limit price or the stop price depending on the type.
					if (order.getType() != null && order.getType().isLimit()) order.setLimitPrice(odata.getFloat("orderLevel"));
					if (order.getType() != null && order.getType().isStop()) order.setStopPrice(odata.getFloat("orderLevel"));
					if (odata.has("timeInForce")) order.setTif(toTif(odata.str("timeInForce")));
					// The expiry is parsed at minute precision; a value the pattern cannot read
					// falls back to the current time.
					if (odata.has("goodTillDateISO")) order.setExpireTime(parseTime(odata.str("goodTillDateISO"), isoMinuteDateFormat));
					list.add(order);
				}
			}
			fireEvents(new AccountEvent[] {new OrderUpdateEvent2(list, true)});
		}
		catch(Exception e) {
			e.printStackTrace();
			fireEvents(new AccountEvent[] {new LoadAccountsAction(e.getMessage())});
		}
	}
	@Override
	public SearchResult searchInstruments(String matchValue, String exchange, Enums.InstrumentType instrumentType, String name, String symbol) {
		try {
			// The search term goes out as the searchTerm query parameter on API version 1.
			HttpResponse resp = getWithParams("markets", Map.of("searchTerm", matchValue), "1", "");
			System.err.println(resp.getBody());
			JSONObject data = new JSONObject(resp.getBody());
			for(JSONObject o:data.getObjList("markets")) {
				if (!o.ini("marketStatus", "TRADEABLE")) continue;
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return new SearchResult(Collections.emptyList());
	}

	@Override
	public BarResult requestBars(Instrument2 i, BarSize size, long earliestTime, long latestTime, boolean empty) {
		// The path takes the form prices/{symbol}/{resolution}/{from}/{to}; for example, 15-minute
		// bars give prices/SYMBOL/MINUTE_15/ and then the two formatted bounds.
		String query = "prices/" + i.getSymbol()+"/";
		String h;
		// Only 5, 15, 30, 60 and 1440 minute bars have a dedicated resolution. Every other interval,
		// including 1, falls back to MINUTE.
		switch(size.getIntervalMinutes()) {
			case 5:
				h = "MINUTE_5";
				break;
			case 15:
				h = "MINUTE_15";
				break;
			case 60:
				h = "HOUR";
				break;
			case 30:
				h = "MINUTE_30";
				break;
			case 1440:
				h = "DAY";
				break;
			default:
				h = "MINUTE";
		}
		query += h;
		// The requested range is widened outward by CommonUtil, with the start rounded down and
		// the end rounded up.
		earliestTime = CommonUtil.floorTime(earliestTime);
		latestTime = CommonUtil.ceilTime(latestTime);
		// don't request further than five minutes past the current time
		if (latestTime > getCurrentTime()+300000L) {
			latestTime = CommonUtil.truncateTime(getCurrentTime()) + 300000L;
		}
		
		// Both bounds are formatted to the second in CommonUtil.TIME_ZONE.
		query += "/" + formatDate(earliestTime, secondDateFormat) + "/" + formatDate(latestTime, secondDateFormat);
		try {
			HttpResponse resp = get(query, "2", "");
			System.err.println(resp.getBody());
			if (!resp.isOk()) {
				// The error text is just the HTTP status code, for example "404".
				return new BarResult(""+resp.getStatusCode());
			}
			List list = new ArrayList();
			JSONObject data = new JSONObject(resp.getBody());
			for(JSONObject o:data.getObjList("prices")) {
				// Entries flagged IsRealtime are skipped, so only the other bars are returned.
				if (o.is("IsRealtime")) continue;
				// The trailing zero arguments fill the bar fields that this response does not
				// provide.
				list.add(TimeFormat.createBar(size, o.getLong("Epoch"), o.getFloat("High"), o.getFloat("Low"), o.getFloat("Open"), o.getFloat("Close"), o.getFloat("TotalVolume"), o.getInt("OpenInterest"), 0, 0, 0, 0, 0, 0, 0));
			}
			return new BarResult(list);
		}
		catch(Exception e) {
			e.printStackTrace();
			return new BarResult(e.getMessage());
		}
	}
	
	@Override
	public HistoryResponse requestTicks(Instrument2 i, long earliestTime, long latestTime) {
		return new HistoryResponse("Not Supported");
	}
	
	@Override
	public PlaceOrdersResult placeOrders(List orders) {
		return new PlaceOrdersResult("Not Implemented");
	}

	@Override
	public OrderResult placeOrder(ManagedOrder order) {
		// An unknown symbol is reported with the symbol in the message before anything else is
		// attempted.
		Instrument2 i = getInstrument(order.getSymbol());
		if (i == null) return new OrderResult("Instrument not found: "+order.getSymbol());
		return new OrderResult("Not Implemented");
	}
	
	@Override
	public OrderResult cancelOrder(ManagedOrder order) {
		try {
			HttpResponse resp = deleteRequest("orderexecution/orders/"+order.getOrderId());
			// The body is parsed before the status is checked, so a non-JSON body goes to the
			// catch block and its message is returned.
			JSONObject obj = new JSONObject(resp.getBody());
			if (resp.isOk()) {
				// Success needs both an OK status and an empty Error field; the passed order is
				// then marked CANCELED in place and returned.
				if (CommonUtil.isEmpty(obj.str("Error"))) {
					order.setStatus(Enums.OrderStatus.CANCELED);
					return new OrderResult(order);
				}
			}
			// Any other outcome returns the response's Error and Message fields.
			return new OrderResult(obj.str("Error"), obj.str("Message"));
		}
		catch(Exception e) {
			e.printStackTrace();
			return new OrderResult(e.getMessage());
		}
	}
	
	private Map buildHeaders() {
		// The map is mutable and ordered, so getWithParams can add the Version and account headers
		// after these defaults.
		Map headers = new LinkedHashMap();
		headers.put("X-IG-API-KEY", apiKey);
		headers.put("CST", cst);
		headers.put("X-SECURITY-TOKEN", securityToken);
		headers.put("Content-Type", "application/json");
		headers.put("Accept", "application/json; charset=UTF-8");
		return headers;
	}

	private HttpResponse getVersion1(String query) throws MWException {
		return get(query, "1", "");
	}
	
	/**
	 * Sends no query parameters; the version and the optional account id are passed through
	 * unchanged.
	 */
	private HttpResponse get(String query, String version, String accountId) throws MWException {
		return getWithParams(query, Collections.EMPTY_MAP, version, accountId);
	}
	
	private HttpResponse getWithParams(String query, Map params, String version, String accountId) throws MWException {
		ResponseHolder holder = new ResponseHolder();
		// The HTTP call runs inside a Task given to execute, and the response comes back through
		// the holder. When the service is shutting down the task returns without storing a
		// response.
		execute((Task)() -> {
			if (AccountService.isShutdown()) return; 		
			String url = query;
			// Absolute URLs are used as they are, and relative paths are resolved against the
			// current environment's base URL.
			if (!url.startsWith("http")) url = getBaseUrl() + query;
			Map headers = buildHeaders();
			// The API version is chosen per call, for example "1" for accounts and "2" for
			// positions and bars.
			headers.put("Version", version);
			// The account header is added only when an id is given, so an empty string means the
			// request is not tied to an account.
			if (!CommonUtil.isEmpty(accountId)) headers.put("IG-ACCOUNT-ID", accountId);
			HttpResponse resp = HttpClient2.get(url, headers, params, 30000);
			holder.set(resp);
		});
		return (HttpResponse)holder.get();
	}
	
	private HttpResponse postRequest(String query, JSONObject data) throws MWException {
		ResponseHolder holder = new ResponseHolder();
		// MWException passes through unchanged; any other failure is logged with the full URL and
		// wrapped in an MWException carrying the error message.
		execute((Task)() -> {
			try {
				if (AccountService.isShutdown()) return; 
				// Unlike GET requests, the body requests carry neither a Version nor an account
				// header.
				HttpResponse resp = HttpClient2.post(getBaseUrl() + query, buildHeaders(), data.toString(), "application/json", 30000);
				holder.set(resp);
			}
			catch(MWException e) {
				throw e;
			}
			catch(Exception e) {
				CommonUtil.LOG.info("TSV3Delegate::post() Error: "+CommonUtil.errorMessage(e)+" url: "+(getBaseUrl()+query));
				throw new MWException(e, ErrorCodes.E_HTTP_POST, new Object[] {CommonUtil.errorMessage(e)});
			}
		});
		return (HttpResponse)holder.get();
	}
		
	private HttpResponse putRequest(String query, JSONObject data) throws MWException {
		ResponseHolder holder = new ResponseHolder();
		execute((Task)() -> {
			try {
				if (AccountService.isShutdown()) return; 
				HttpResponse resp = HttpClient2.put(getBaseUrl() + query, buildHeaders(), data.toString(), "application/json", 30000);
				holder.set(resp);
			}
			catch(MWException e) {
				throw e;
			}
			catch(Exception e) {
				CommonUtil.LOG.info("TSV3Delegate::post() Error: "+CommonUtil.errorMessage(e)+" url: "+(getBaseUrl()+query));
				throw new MWException(e, ErrorCodes.E_HTTP_POST, new Object[] {CommonUtil.errorMessage(e)});
			}
		});
		return (HttpResponse)holder.get();
	}
	
	private HttpResponse deleteRequest(String query) throws MWException {
		ResponseHolder holder = new ResponseHolder();
		execute((Task)() -> {
			try {
				if (AccountService.isShutdown()) return; 
				// DELETE is sent with no body, and failures are wrapped the same way as in
				// postRequest.
				HttpResponse resp = HttpClient2.delete(getBaseUrl() + query, buildHeaders(), null, 30000);
				holder.set(resp);
			}
			catch(MWException e) {
				throw e;
			}
			catch(Exception e) {
				CommonUtil.LOG.info("TSV3Delegate::delete() Error: "+CommonUtil.errorMessage(e)+" url: "+(getBaseUrl()+query));
				throw new MWException(e, ErrorCodes.E_HTTP_POST, new Object[] {CommonUtil.errorMessage(e)});
			}
		});
		return (HttpResponse)holder.get();
	}
	
	String formatTime(long time) {
		// Formats with the millisecond pattern in CommonUtil.TIME_ZONE.
		return formatDate(Long.valueOf(time), fullDateFormat);
	}
		
	long parseMillisTime(String str) {
		// An empty string gives AccountService.currentTime() rather than an error.
		if (CommonUtil.isEmpty(str)) return AccountService.currentTime();
		int pos = str.lastIndexOf('.');
		str = CommonUtil.strip(str, 'Z');
		// keep at most three digits of the fraction
		if (pos < str.length() - 4) {
			str = str.substring(0, pos + 4);			
		}
		return parseDate(str, fullDateFormat);
	}
	
	long parseTime(String str, DateFormat format) {
		// Empty input means the current time, and so does an unparseable string.
		if (CommonUtil.isEmpty(str)) return getCurrentTime();
		int p =	str.indexOf('(');
		if (p < 0) {
			try {
				// The lock on the shared format keeps concurrent callers from corrupting its
				// internal calendar.
				synchronized(format) {
					Date date = format.parse(str);
					if(date == null) {
						return getCurrentTime();
					}
					return date.getTime();
				}
			}
			catch(ParseException e) {
				CommonUtil.LOG.warning("TSV3Delegate::readTime() invalid time: "+str);
			}						
			return getCurrentTime();
		}
		else {
			// the value in parentheses is the time in milliseconds
			return CommonUtil.parseLong(str.substring(p+1, str.indexOf(')')));
		}
	}
	
	void handleQuote(Quote2 quote) {
		// A null quote or a quote without a symbol is ignored.
		if (quote == null) return;
		if (quote.symbol == null) return;
		
	}
	
	/**
	 * The open and close variants collapse to four actions, for example "SELL TO OPEN" and "SELL
	 * SHORT" both give SHORT. Any unrecognized string is logged and treated as BUY.
	 */
	static Enums.OrderAction toOrderAction(String action) {
		if (CommonUtil.isEqual(action, "BUY")) return Enums.OrderAction.BUY;
		else if (CommonUtil.isEqual(action, "BUY TO OPEN")) return Enums.OrderAction.BUY;
		else if (CommonUtil.isEqual(action, "SELL")) return Enums.OrderAction.SELL;
		else if (CommonUtil.isEqual(action, "SELL TO CLOSE")) return Enums.OrderAction.SELL;
		else if (CommonUtil.isEqual(action, "BUY TO CLOSE")) return Enums.OrderAction.BUY_TO_COVER;
		else if (CommonUtil.isEqual(action, "SELL TO OPEN")) return Enums.OrderAction.SHORT;
		else if (CommonUtil.isEqual(action, "SELL SHORT")) return Enums.OrderAction.SHORT;
		else {
			CommonUtil.LOG.warning("IGDelegate::convertOrderAction() unknown type: "+action);
			return Enums.OrderAction.BUY;
		}
	}
	
	/**
	 * Matching ignores case; an unrecognized type is logged and gives null, so callers must check
	 * for null, as requestOrders does.
	 */
	static Enums.OrderType toOrderType(String type) {
		if (CommonUtil.equalsIgnoreCase(type, "Limit")) return Enums.OrderType.LMT;
		else if (CommonUtil.equalsIgnoreCase(type, "Market")) return Enums.OrderType.MKT;
		else if (CommonUtil.equalsIgnoreCase(type, "Stop")) return Enums.OrderType.STP;
		else CommonUtil.LOG.warning("IGDelegate::convertOrderType() unknown type: "+type);
		return null;
	}

	static String toOrderTypeCode(Enums.OrderType type) {
		// A null type throws NullPointerException in the switch. TRAIL maps to the same code as
		// STP, and types not listed become "market".
		switch(type) {
			case LMT: return "limit";
			case STP: return "stopmarket";
			case STPLMT: return "stoplimit";
			case TRAIL: return "stopmarket";
			case MKT:
			default: return "market";
		}
	}

	
	/**
	 * All four codes also map to CANCELED in toOrderStatus.
	 */
	static boolean isRejectedStatus(String status) {
		if (CommonUtil.isEqual(status, "REJ")) return true;
		if (CommonUtil.isEqual(status, "TSC")) return true;
		if (CommonUtil.isEqual(status, "EXP")) return true;
		if (CommonUtil.isEqual(status, "LAT")) return true;
		return false;
	}
	
	static Enums.OrderStatus toOrderStatus(String status) {
		if (CommonUtil.isEmpty(status)) {
			CommonUtil.LOG.warning("TSService::convertOrderStatus() status not defined: "+status);
			return Enums.OrderStatus.CANCELED;
		}
		// Input is trimmed and uppercased, so " ack" gives SUBMITTED; an empty or unknown code is
		// logged and treated as CANCELED.
		status = CommonUtil.trim(status).toUpperCase();
		switch(status) {
			case "DON": return Enums.OrderStatus.PENDING_SUBMIT;
			case "OUT": return Enums.OrderStatus.CANCELED;
			case "OSO": return Enums.OrderStatus.PENDING_SUBMIT;
			case "UCN": return Enums.OrderStatus.PENDING_CANCEL;
			case "ACK": return Enums.OrderStatus.SUBMITTED;
			case "FLL": return Enums.OrderStatus.FILLED;
			case "FLP": return Enums.OrderStatus.FILLED;
			case "FPR": return Enums.OrderStatus.PARTIALLY_FILLED;
			case "CAN": return Enums.OrderStatus.CANCELED;
			case "SUS": return Enums.OrderStatus.SUSPENDED;
			case "OPN": return Enums.OrderStatus.SUBMITTED;
			case "RSN": return Enums.OrderStatus.PENDING_SUBMIT;
			case "REJ": return Enums.OrderStatus.CANCELED;
			case "EXP": return Enums.OrderStatus.CANCELED;
			case "TSC": return Enums.OrderStatus.CANCELED;
			case "LAT": return Enums.OrderStatus.CANCELED;
			case "BRO": return Enums.OrderStatus.CANCELED;
		}
		CommonUtil.LOG.warning("TSService::convertOrderStatus() unknown status: "+status);
		return Enums.OrderStatus.CANCELED;
	}

	static String toInstrumentCode(Enums.InstrumentType type) {
		// A null type throws NullPointerException; STOCK and any type not listed give "EQ".
		switch(type) {
			case FUTURE_OPTION: return "FO";
			case CURRENCY_OPTION: return "CO";
			case INDEX_OPTION: return "IO";
			case FUTURE: return "FU";
			case OPTION: return "OP";
			case CASH: return "FX";
			case BOND: return "B";
			case MUTUAL_FUND: return "MF";
			case MM_FUND: return "MMF";
			case CRYPTO_CURRENCY: return "CRYPTO";
			case STOCK:
			default: return "EQ";
		}						
	}
	
	static Enums.InstrumentType toInstrumentType(String type) {
		// Both short codes and long names are accepted, for example "FU", "FUTURE" and "Future"
		// all give FUTURE. Anything else is logged and treated as STOCK.
		if (CommonUtil.isEqual(type, "EQ")) return Enums.InstrumentType.STOCK;
		else if (CommonUtil.isEqual(type, "EQUITY")) return Enums.InstrumentType.STOCK;
		else if (CommonUtil.isEqual(type, "OP")) return Enums.InstrumentType.OPTION;
		else if (CommonUtil.isEqual(type, "OPTION")) return Enums.InstrumentType.OPTION;
		else if (CommonUtil.isEqual(type, "FU")) return Enums.InstrumentType.FUTURE;
		else if (CommonUtil.isEqual(type, "FUTURE")) return Enums.InstrumentType.FUTURE;
		else if (CommonUtil.isEqual(type, "FX")) return Enums.InstrumentType.CASH;
		else if (CommonUtil.isEqual(type, "IDX")) return Enums.InstrumentType.INDEX;
		else if (CommonUtil.isEqual(type, "B")) return Enums.InstrumentType.BOND;
		else if (CommonUtil.isEqual(type, "MF")) return Enums.InstrumentType.MUTUAL_FUND;
		else if (CommonUtil.isEqual(type, "MMF")) return Enums.InstrumentType.MM_FUND;
		else if (CommonUtil.isEqual(type, "CRYPTO")) return Enums.InstrumentType.CRYPTO_CURRENCY;
		else if (CommonUtil.isEqual(type, "Stock")) return Enums.InstrumentType.STOCK;
		else if (CommonUtil.isEqual(type, "StockOption")) return Enums.InstrumentType.OPTION;
		else if (CommonUtil.isEqual(type, "Forex")) return Enums.InstrumentType.CASH;
		else if (CommonUtil.isEqual(type, "Future")) return Enums.InstrumentType.FUTURE;
		else if (CommonUtil.isEqual(type, "FutureOption")) return Enums.InstrumentType.FUTURE_OPTION;
		else if (CommonUtil.isEqual(type, "Index")) return Enums.InstrumentType.INDEX;
		else if (CommonUtil.isEqual(type, "IndexOption")) return Enums.InstrumentType.INDEX_OPTION;
		else if (CommonUtil.isEqual(type, "CurrencyOption")) return Enums.InstrumentType.CURRENCY_OPTION;
		else if (CommonUtil.isEqual(type, "MutualFund")) return Enums.InstrumentType.MUTUAL_FUND;
		else if (CommonUtil.isEqual(type, "MoneyMarketFund")) return Enums.InstrumentType.MM_FUND;
		else if (CommonUtil.isEqual(type, "Bond")) return Enums.InstrumentType.BOND;
		else {
			CommonUtil.LOG.warning("TSService::convertInstrumentType() unknown type: "+type);
			return Enums.InstrumentType.STOCK;
		}
	}

	static Enums.TIF toTif(String duration) {
		// Only the two duration names are recognized, ignoring case; anything else, including
		// null, gives GTC.
		if (CommonUtil.equalsIgnoreCase(duration, "GOOD_TILL_CANCELLED")) return Enums.TIF.GTC;
		else if (CommonUtil.equalsIgnoreCase(duration, "GOOD_TILL_DATE")) return Enums.TIF.GTD;
		else return Enums.TIF.GTC;
	}
	
	static String toTifCode(Enums.TIF tif) {
		// The minute TIFs map to bare digits, for example MIN5 to "5"; unlisted values give "DAY",
		// and a null TIF throws NullPointerException.
		switch(tif) {
			case GTC: return "GTC";
			case GTD: return "GTD";
			case IOC: return "IOC";
			case FOK: return "FOK";
			case OPG: return "OPG";	
			case CLO: return "CLO";
			case MIN1: return "1";
			case MIN3: return "3";
			case MIN5: return "5";
			case GTC_PLUS: return "GCP";
			case DAY_PLUS: return "DYP";
			case GTD_PLUS: return "GDP";
			case DAY:
			default: return "DAY";
		}
	}

	static String encodeUrl(String value) {
		// Every '+' in the encoder's output is rewritten as %20.
		return CommonUtil.replace(UrlEncoder.encode(value), "+", "%20");
	}
	
}
