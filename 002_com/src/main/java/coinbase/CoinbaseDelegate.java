/*
 * Connects the platform to the Coinbase Advanced Trade brokerage REST API and WebSocket feed.
 * login stores the credentials, loads the product catalogue and checks the credentials with a
 * signed accounts request, then opens the socket and starts the message consumer. Every REST call
 * goes through getResponse or postResponse, which run inside runLimited and attach a freshly
 * signed ES256 JWT bound to the HTTP method and path. Product JSON, loaded once into a static map,
 * is turned into InstrumentInfo on demand by findProduct and toInstrument, and the order, fill and
 * search paths all rely on them. The overridden hooks pull accounts, balances, open orders and
 * fills and publish them as actions. Candle and tick history are paged and throttled per
 * instrument, and onListsUpdated keeps the socket subscriptions in step with the watched
 * instruments.
 */
package coinbase;

import action.AccountsAction;
import action.BalancesAction;
import action.ExecutionsAction;
import action.InstrumentCreateAction;
import action.OrdersAction;

import app.trade.AccountInfo;
import app.trade.BalanceInfo;
import app.trade.DataSource;
import app.trade.ExecutionInfo;
import app.trade.InstrumentInfo;
import app.trade.TradeOrder;

import app.bars.Bar2;
import app.bars.BidAskPriceTick;
import app.bars.TickData;

import com.melsanex.common.ErrorMessages;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.HttpResponse2;
import com.melsanex.common.util.HttpUtils;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.common.util.ResultHolder;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.AsyncConsumer;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.history.ListResponse;
import com.melsanex.platform.service.history.RateLimiter;
import com.melsanex.platform.service.history.ServiceDelegate;
import com.melsanex.platform.service.history.LoginResult2;
import com.melsanex.platform.service.history.ObjectStatus;
import com.melsanex.platform.service.history.ServiceListResult;
import com.melsanex.platform.service.history.TickResult;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSSigner;
import com.nimbusds.jose.crypto.ECDSASigner;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.io.StringReader;
import java.security.KeyFactory;
import java.security.Security;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.json.JSONObject;

public class CoinbaseDelegate extends ServiceDelegate {
	/**
	 * Socket endpoint opened by connectWebSocket; it receives the subscription messages built by
	 * sendSubscription.
	 */
	static final String wsUrl = "wss://advanced-trade-ws.coinbase.com";
	/**
	 * buildRestJwt's uri claim repeats this host without the scheme, so the two must name the same
	 * host.
	 */
	static final String apiHost = "https://api.coinbase.com";
	static final String apiPath = "/api/v3/brokerage";
	/**
	 * Raw product JSON keyed by product_id exactly as the API returns it. It is static, so every
	 * instance shares it. loadProducts fills it, and findInstruments and findProduct read it.
	 */
	private static Map productsBySymbol = Collections.synchronizedMap(new HashMap());
	/**
	 * Maps a dash-separated product id to the instrument last subscribed under it. Unsubscribe
	 * calls also write here and nothing removes entries. findProductsBySymbol reads it.
	 */
	private static Map subscribedProducts = Collections.synchronizedMap(new HashMap());
	/**
	 * Per-instrument cutoff that fetchCandles checks inside a synchronized block, since the map
	 * itself is not synchronized.
	 */
	private static Map lastCandleRequest = new HashMap();

	/**
	 * Set at the start of login. getTarget holds the PEM private key and getSource the key id, and
	 * both JWT builders read it on every request.
	 */
	private ServiceRecord credentials;
	/**
	 * Generated once per instance. It is the account id and the first argument of every TradeOrder
	 * and ExecutionInfo built here.
	 */
	private String guid;
	/**
	 * Used only by sendWebSocketMessage, so socket sends are throttled separately from REST calls.
	 */
	private RateLimiter rateLimiter = new RateLimiter(1000, 20);
	/**
	 * Built fresh on each login. onConnect publishes it and onDisconnect uses its id for balances.
	 */
	private AccountInfo account;
	/**
	 * Null while disconnected. getAccountInfo and connectWebSocket replace or clear it, and every
	 * sender checks it first.
	 */
	private WebSocket webSocket;

	
	@Override
	protected boolean supportsRateLimit() {
		return true;
	}
	
	/**
	 * Tells the base class the request ceiling, the same 20 given to rateLimiter.
	 */
	@Override
	protected int rateLimitMaxRequests() {
		return 20;
	}
	
	/**
	 * Both date formats are set to UTC so the strings they format and parse carry no local offset.
	 * The BouncyCastle provider must be registered before the JWT builders ask the key converter
	 * for provider "BC".
	 */
	public CoinbaseDelegate() {
		guid = Util.newGUID();
		dateFormatMillis.setTimeZone(Util.UTC);
		dateFormatMinutes.setTimeZone(Util.UTC);
		Security.addProvider(new BouncyCastleProvider());
	}
	
	/**
	 * Tears the session down rather than querying anything. The socket is closed with
	 * normal-closure code 1000, and the finally block clears the socket and stops the consumer
	 * even if the disconnect throws.
	 */
	@Override
	public LoginResult2 getAccountInfo() {
		try {
			if(webSocket != null) webSocket.disconnect(1000, "ok");
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			webSocket = null;
			consumerExecutor.stop();
		}
		return new LoginResult2();
	}

	/**
	 * Credentials are assigned first because loadProducts and the accounts check both sign their
	 * requests from them. The product catalogue is loaded before the isConnected shortcut, so a
	 * repeated login still refreshes it.
	 */
	@Override
	public LoginResult2 login(ServiceRecord credentials, Object args, boolean checkOnly) {
		try {
			this.credentials = credentials;
			account = new AccountInfo(guid);
			account.setName("Coinbase");
			account.setBaseCurrency("BTC");
			loadProducts();
			
			if(isConnected()) return new LoginResult2();
			
			// A 401 here is the only credential failure recognised. Other status codes fall
			// through and count as success.
			HttpResponse2 response = getRequest("/accounts");
			if(response.getStatusCode() == 401) return new LoginResult2("Invalid Credentials");

			// In check-only mode no socket is opened and the consumer stays stopped.
			if(checkOnly) return new LoginResult2();// no more work for this
			// The socket is connected before the consumer starts. getAccountInfo undoes these two
			// steps.
			connectWebSocket();
			consumerExecutor.start();
		}
		catch(MWException e) {
			return new LoginResult2(e.getMessage());
		}
		catch(Exception e) {
			e.printStackTrace();
			return new LoginResult2(e.getMessage());
		}
		return new LoginResult2();
	}

	/**
	 * Matches the query against every cached product with its dashes removed. For example, query
	 * "BTC" matches product "BTC-ETH" as "BTCETH" by prefix and "ETH-BTC" as "ETHBTC" by suffix.
	 * The substring test then also admits any product containing the query anywhere. list.contains
	 * keeps each instrument once even when both tests pass.
	 */
	@Override
	public ListResponse findInstruments(String query, String exchange, InstrumentType instrument, String dataProvider, String provider) {
		query = SymbolUtil.sanitizeSymbol(query);
		List list = new ArrayList();
		for(JSONObject i: (Collection<JSONObject>) productsBySymbol.values()) {
			String symbol = Util.replace(SymbolUtil.sanitizeSymbol(i.str("product_id")), "-", "").toUpperCase();
			if(query.length() < 4 && (symbol.startsWith(query) || symbol.endsWith(query))) {
				InstrumentInfo info = toInstrument(i);
				if(!list.contains(info)) list.add(info);
			}
			if(symbol.indexOf(query) >= 0) {
				InstrumentInfo info = toInstrument(i);
				if(!list.contains(info)) list.add(info);
			}
		}
		return new ListResponse(list);
	}
	
	/**
	 * The display symbol is chosen by precedence: display_name with dashes turned into slashes
	 * wins, then base_currency/quote_currency, then the display symbols. For example, display_name
	 * "BTC-USD" gives "BTC/USD". The quote increment becomes the instrument's price increment.
	 */
	private InstrumentInfo toInstrument(JSONObject json) {
		String rootSymbol = json.str("base_display_symbol") + "/" + json.str("quote_display_symbol");
		String baseCurrency = json.str("base_currency_id");
		// When base_currency_id is missing, the base currency is recovered from the display pair.
		if(Util.isEmpty(baseCurrency)) baseCurrency = SymbolUtil.extractCurrency(rootSymbol);
		String fmt = rootSymbol;
		if(json.has("quote_currency") && json.has("base_currency")) fmt = json.str("base_currency") + "/" + json.str("quote_currency");
		if(json.has("display_name")) fmt = Util.replace(json.str("display_name"), "-", "/");
		InstrumentInfo info = InstrumentInfo.ofCryptoCurrency(fmt, "COINBASE", baseCurrency, json.getDouble("quote_increment"));
		// Only set when base_min_size is present. base_min_size fills the first two DataSource
		// arguments and base_increment the third.
		if(json.has("base_min_size")) info.setSource(new DataSource(json.getFloat("base_min_size"), json.getFloat("base_min_size"), json.getFloat("base_increment")));
		if(json.has("base_name")) {
			String desc = json.str("base_name");
			if(json.has("quote_name")) desc += " / " + json.str("quote_name");
			info.setTitle(desc);
		}
		// The connection names the service in the instrument's key (see findProduct).
		info.setConnectionId(transport.getConnectionID2());
		return info;
	}

	/**
	 * Publishes the single account built in login. The boolean passed is the same one that
	 * BalancesAction and OrdersAction receive.
	 */
	@Override
	public void onConnect() {
		try {
			sendMessages(new AccountsAction(Util.list(account), true));
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes balances: it fetches /accounts and publishes one BalanceInfo per returned
	 * currency. A non-2xx response is logged and nothing is published.
	 */
	@Override
	public void onDisconnect() { 
		try {
			HttpResponse2 response = getRequest("/accounts");
			if(!response.isSuccessful()) {
				Util.log.warning("CBDelegate::reqBalances() bad response: " + response.getStatusCode() + " " + response.getText());
				return;
			}
			JSONObject root = new JSONObject(response.getText());
			publishBalances(account.getAccountId(), root.getObjList("accounts"));
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Currency codes are uppercased. The total is available plus hold; for example, 0.7 available
	 * and 0.3 held gives 1.0.
	 */
	private void publishBalances(String accountId, List<JSONObject> balances) {
		List list = new ArrayList();
		for(JSONObject o : balances) {
			BalanceInfo bi = new BalanceInfo(accountId, o.str("currency").toUpperCase());
			bi.setAvailable(o.obj("available_balance").getFloat("value"));
			bi.setHeld(o.obj("hold").getFloat("value"));
			bi.setTotalValue(bi.getAvailable() + bi.getHeld());
			list.add(bi);
		}
		sendMessages(new BalancesAction(list, true));
	}

	/**
	 * Loads all orders with status OPEN and publishes them. Orders whose product cannot be
	 * resolved come back null from parseOrder and are dropped.
	 */
	@Override
	public void onReady() {
		try {
			HttpResponse2 response = getResponse("/orders/historical/batch", Map.of("order_status", "OPEN"));
			if(!response.isSuccessful()) {
				Util.log.warning("CBDelegate::reqOrders() bad response: " + response.getStatusCode() + " " + response.getText());
				return;
			}
			JSONObject root = new JSONObject(response.getText());
			List<JSONObject> orders = root.getObjList("orders");
			List list = new ArrayList();
			for(JSONObject o : orders) {
				TradeOrder order = parseOrder(o);
				if(order != null) list.add(order);
			}
			sendMessages(new OrdersAction(list, true));
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches one order by id and converts it. It returns null on a non-2xx response, on any
	 * exception, or when the product is unknown. placeOrder wraps this result after a successful
	 * submit.
	 */
	final TradeOrder loadOrder4(String orderId) {
		try {
			HttpResponse2 response = getRequest("/orders/historical/" + orderId);
			if(!response.isSuccessful()) {
				Util.log.warning("CBDelegate::loadOrder() bad response: " + response.getStatusCode() + " " + response.getText());
				return null;
			}
			
			JSONObject root = new JSONObject(response.getText());
			JSONObject orderJson = root.obj("order");
			return parseOrder(orderJson);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns null when the product id cannot be turned into an instrument, and callers skip such
	 * orders.
	 */
	private TradeOrder parseOrder(JSONObject order) {
		String symbol = order.str("product_id");
		InstrumentInfo ii = findProduct(symbol);
		if(ii == null) return null;
		JSONObject config = order.obj("order_configuration");
		JSONObject obj = null;
		float quantity = 0;
		float limitPrice = 0;
		float stopPrice = 0;
		long tif = 0;
		OrderType type = OrderType.MKT;

		// Each configuration key overwrites quantity, prices and end time, so with several keys
		// the last one wins. An unrecognised key still supplies sizes but keeps the previous type,
		// which starts as MKT.
		for(String key : config.keySet()) {
			obj = config.obj(key);
			quantity = obj.getFloat("base_size");
			limitPrice = obj.getFloat("limit_price");
			stopPrice = obj.getFloat("stop_price");
			if(obj.has("end_time")) tif = parseTimestamp(obj.str("end_time"));
			switch(key) {
			case "limit_limit_gtc":
			case "limit_limit_gtd":
				type = OrderType.LMT;
				break;
			case "market_market_ioc":
				type = OrderType.MKT;
				break;
			case "stop_limit_stop_limit_gtc":
			case "stop_limit_stop_limit_gtd":
				type = OrderType.STPLMT;
				break;
			default:
				System.err.println("unrecognized order type: " + key);
			}
		}
		
		// A side of "SELL" maps to SELL and anything else to BUY. The quantity is the base_size
		// from the configuration.
		TradeOrder to = new TradeOrder(guid, order.str("order_id"), ii.getKey(), type, order.ini("side", "SELL") ? OrderAction.SELL : OrderAction.BUY, quantity);
		to.setStatus(parseOrderStatus(order));
		to.setTif(tif == 0 ? TIF.GTC : TIF.GTC);
		if(tif > 0) to.setGtdTime(tif);
		to.setLimitPrice(limitPrice);
		to.setStopPrice(stopPrice);
		// Round-trips the tag that placeOrder sends as client_order_id.
		if(order.has("client_order_id")) to.setTag(order.str("client_order_id"));
		// The creation time, in epoch millis, becomes the order's sequence. If created_time is
		// missing, parseTimestamp returns the current time.
		to.setSequence(parseTimestamp(order.str("created_time")));
		if(order.has("filled_size")) to.setFilledQuantity(order.getFloat("filled_size"));
		// The average fill price is carried in the price offset field.
		if(order.has("average_filled_price")) to.setPriceOffset(order.getFloat("average_filled_price"));
		return to;
	}
	
	/**
	 * Polls fills and publishes them as executions. When startOfDay is positive, only fills from
	 * that moment onward are requested. Fills for unknown products and fills whose trade_type is
	 * not FILL are skipped, the latter with a warning.
	 */
	@Override
	public void onHeartbeat(long startOfDay) {
		try {
			Map params = new HashMap();
			// formatStartTime pads the millisecond string to microseconds, for example
			// "...:00.123" becomes "...:00.123000Z".
			if(startOfDay > 0) params.put("start_sequence_timestamp", formatStartTime(startOfDay));
			HttpResponse2 response = getResponse("/orders/historical/fills", params);
			if(!response.isSuccessful()) {
				Util.log.warning("CBDelegate::reqExecutions() bad response: " + response.getStatusCode() + " " + response.getText());
				return;
			}
			JSONObject root = new JSONObject(response.getText());
			System.err.println(response.getText());
			List<JSONObject> orders = root.getObjList("fills");
			List list = new ArrayList();
			for(JSONObject o : orders) {
				InstrumentInfo ii = findProduct(o.str("product_id"));
				if(ii == null) continue;
				if(!o.in("trade_type", "FILL")) {
					Util.log.warning("CBDelegate::reqExecutions() unexpected fill type: " + o);
					continue;
				}
				float qty = o.getFloat("size");
				float price = o.getFloat("price");
				// Sizes given in quote currency are converted to base units. For example, size 100
				// at price 50000 gives a quantity of 0.002.
				if(o.is("size_in_quote")) qty = qty/price;
				ExecutionInfo ei = new ExecutionInfo(guid, o.str("trade_id"), o.in("side", "BUY"), ii.getKey(), qty, price, parseTimestamp(o.str("trade_time")));
				// The order id is stored in the execution's account field, which ties each fill to
				// its order.
				ei.setAccount(o.str("order_id"));
				list.add(ei);
			}

			sendMessages(new ExecutionsAction(list));
		}
		catch(Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the create-order JSON: client_order_id from the tag, product id from the instrument
	 * symbol, side, and one configuration keyed by order type. A type other than MKT, LMT or
	 * STPLMT leaves order_configuration empty.
	 */
	@Override
	public ObjectStatus placeOrder(TradeOrder order) {
		try {
			JSONObject root = new JSONObject();
			root.put("client_order_id", order.getTag());
			root.put("product_id", productId(getInstrument(order.getInstrumentKey())));
			root.put("side", order.isBuy() ? "BUY" : "SELL");
			JSONObject config = new JSONObject();
			JSONObject options = new JSONObject();
			
			if(order.getType() == OrderType.MKT) {
				LiveTicker lt = LiveTicker.byKey(order.getInstrumentKey());
				// Market buys are sized in quote currency as ask price times quantity; for
				// example, 0.5 at an ask of 40000 gives 20000. Market sells send base_size. The
				// live ticker for the key must exist.
				if(order.isBuy()) config.put("quote_size", order.formatPrice(lt.getAskPrice()*order.getQuantity()));
				else config.put("base_size", order.formatQuantity(order.getQuantity()));
				options.put("market_market_ioc", config);
			}
			else if(order.getType() == OrderType.LMT) {
				config.put("base_size", order.formatQuantity(order.getQuantity()));
				config.put("limit_price", order.formatPrice(order.getLimitPrice()));
				config.put("post_only", false);
				// A positive GTD time selects the _gtd variant and adds end_time in minute
				// precision. Otherwise the order is good until cancelled.
				if(order.getGtdTime() > 0) {
					config.put("end_time", formatEndTime(order.getGtdTime()));
					options.put("limit_limit_gtd", config);
				}
				else {
					options.put("limit_limit_gtc", config);
				}
			}
			else if(order.getType() == OrderType.STPLMT) {
				config.put("base_size", order.formatQuantity(order.getQuantity()));
				config.put("limit_price", order.formatPrice(order.getLimitPrice()));
				config.put("stop_price", order.formatPrice(order.getStopPrice()));
				// Buys trigger on a rising price and sells on a falling one.
				config.put("stop_direction", order.isBuy() ? "STOP_DIRECTION_STOP_UP" : "STOP_DIRECTION_STOP_DOWN");
				if(order.getGtdTime() > 0) {
					config.put("end_time", formatEndTime(order.getGtdTime()));
					options.put("stop_limit_stop_limit_gtd", config);
				}
				else {
					options.put("stop_limit_stop_limit_gtc", config);
				}
			}
			root.put("order_configuration", options);
			
			System.err.println(root);
			HttpResponse2 response = postResponse("/orders", root);
			// Error mapping: 500 gets a funds hint. A JSON body gives its error as the title and
			// error_details or message as the text. Anything else reports only the status code.
			if(!response.isSuccessful()) {
				Util.log.warning("CBDelegate::sendOrder() bad response: " + response.getStatusCode() + " " + response.getText());
				if(response.getStatusCode() == 500) return new ObjectStatus("Unexpected server error 500.  Please check to make sure you have sufficient funds to place this order");
				String body = response.getText();
				if(JSONSerializable.isValidJson(body)) {
					try {
						JSONObject error = new JSONObject(body);
						String title = error.str("error");
						String message = title;
						if(error.has("error_details")) message = error.str("error_details");
						else if(error.has("message")) message = error.str("message");
						return new ObjectStatus(title, message);
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
				return new ObjectStatus("Unexpected error: " + response.getStatusCode());
			}
			
			JSONObject obj = new JSONObject(response.getText());
			System.err.println(response.getText());
			// On success, the order is re-read from the server so the returned status carries
			// server state. That result is null if the reload fails.
			if(obj.is("success")) return new ObjectStatus(loadOrder4(obj.str("order_id")));
			String failureReason = obj.str("failure_reason");
			String message = failureReason;
			// A 2xx body can still report failure. failure_reason is the default, and
			// error_response's error and message override the title and the text.
			JSONObject errorResp = obj.obj("error_response");
			if(errorResp != null && errorResp.has("message")) message = errorResp.str("message");
			if(errorResp != null && errorResp.has("error")) failureReason = errorResp.str("error");
			return new ObjectStatus(failureReason, message);
		}
		catch(Exception e) {
			e.printStackTrace();
			return new ObjectStatus(e.getMessage());
		}
	}

	/**
	 * Cancelling a single order goes through the batch path with a one-item list.
	 */
	@Override
	public ObjectStatus cancelOrder(TradeOrder order) {
		return placeOrders(Util.list(order));
	}

	/**
	 * Despite its name, this posts every order id to /orders/batch_cancel. A success flag returns
	 * a status with a null order, and otherwise failure_reason is reported.
	 */
	@Override
	public ObjectStatus placeOrders(List orders) {
		try {
			JSONObject root = new JSONObject();
			List list = new ArrayList();
			for(TradeOrder to : (List<TradeOrder>) orders) list.add(to.getOrderId());
			root.put("order_ids", list);
			HttpResponse2 response = postResponse("/orders/batch_cancel", root);
			if(!response.isSuccessful()) {
				Util.log.warning("CBDelegate::cancelOrders() bad response: " + response.getStatusCode() + " " + response.getText());
				return new ObjectStatus("Unexpected error: " + response.getStatusCode());
			}
			JSONObject results = new JSONObject(response.getText());
			System.err.println(response.getText());
			if(results.is("success")) return new ObjectStatus((TradeOrder)null);
			return new ObjectStatus(results.str("failure_reason"));
		}
		catch(Exception e) {
			e.printStackTrace();
			return new ObjectStatus(e.getMessage());
		}
	}

	/**
	 * Cancel-by-id with a replacement is not offered and always returns a "Not supported" status.
	 */
	@Override
	public ObjectStatus cancelOrder(String orderId, String replacement) {
		return new ObjectStatus("Not supported");
	}
	
	/**
	 * A non-2xx response leaves the cache unchanged without an error. Products already cached
	 * stay, and ids seen again are overwritten.
	 */
	private void loadProducts() throws MWException {
		HttpResponse2 response = getRequest("/products");
		if(!response.isSuccessful()) {
			return;
		}
		try {
			JSONObject root = new JSONObject(response.getText());
			List<JSONObject> products = root.getObjList("products");
			for(JSONObject o : products) productsBySymbol.put(o.str("product_id"), o);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Pages backward in blocks of up to 300 candles. Each page ends where the previous page's
	 * earliest bar began, until a page starts at or before startTime or comes back empty. The
	 * TreeSet merges the pages in sorted order and drops duplicates by Bar2's comparison. With
	 * one-minute bars a page spans 5 hours, so a 12-hour range needs 3 pages.
	 */
	@Override
	public ServiceListResult getBars4(InstrumentInfo ii, BarSize barSize, long startTime, long endTime, boolean logTime) {
		try {
			// Start is rounded down and end rounded up to whole hours, so the fetched range is
			// never narrower than the one requested.
			startTime = Util.roundHour(startTime);
			endTime = Util.roundHourUp(endTime);
			SortedSet set = new TreeSet();
			while(true) {
				List<Bar2> bars = fetchCandles(ii, barSize.getIntervalMinutes(), endTime, 300);
				if(!Util.isEmpty(bars)) {
					set.addAll(bars);
					long firstTime = bars.get(0).getStartTime();
					if(firstTime > startTime) {
						endTime = firstTime;
						continue;
					}
				}
				break;
			}
			return new ServiceListResult(new ArrayList(set));
		}
		catch(Exception e) {
			return new ServiceListResult(e.getMessage());
		}
	}
	
	/**
	 * Requests barCount candles ending at endTime, rounded to the minute. It returns an empty list
	 * when the request is cancelled or when this instrument's recorded cutoff already reaches that
	 * end.
	 */
	private List<Bar2> fetchCandles(InstrumentInfo ii, int interval, long endTime, int barCount) throws MWException {
		List<Bar2> list = new ArrayList();
		long roundedEnd = Util.roundMinute(endTime);
		synchronized(lastCandleRequest) {
			Long nextEndTime = (Long) lastCandleRequest.get(ii);
			if(nextEndTime != null && nextEndTime >= roundedEnd) return list;
		}
		// Any interval not listed here is requested as one-minute candles, which are then windowed
		// and built as one-minute bars.
		String granularity = switch(interval) {
		// Granularity is reported in minutes; the base class supplies it through BarSize.
		case 1 -> "ONE_MINUTE";
		case 5 -> "FIVE_MINUTE";
		case 15 -> "FIFTEEN_MINUTE";
		case 30 -> "THIRTY_MINUTE";
		case 60 -> "ONE_HOUR";
		case 120 -> "TWO_HOUR";
		case 360 -> "SIX_HOUR";
		case 1440 -> "ONE_DAY";
		default -> { interval = 1; yield "ONE_MINUTE"; }
		};
		long endSeconds = roundedEnd/1000;
		// The window is barCount × interval minutes. For example, 300 five-minute bars span
		// 90,000,000 ms, so start is end minus 90000 seconds.
		long startSeconds = (roundedEnd - barCount*interval*60000L)/1000;
		HttpResponse2 response = null;
		// Up to five attempts. A 429 on attempts 1 to 4 waits one second and retries. A 429 on the
		// fifth attempt, or any other non-2xx response, throws MWException.
		for(int i = 0; i < 5; i++) {
			ResultHolder h = new ResultHolder();
			runLimited(() -> {
				if(ServiceManager.isCancelled()) return;
				h.set(getResponse("/products/" + productId(ii) + "/candles", Map.of("start", "" + startSeconds, "end", "" + endSeconds, "granularity", granularity)));
			});
			response = (HttpResponse2) h.get();
			// getResponse leaves the holder empty when ServiceManager reports cancellation.
			if(response == null) return list; // request was cancelled
			if(response.getStatusCode() == 429 && i < 4) {
				System.err.println("429 error trying again in 1 second");
				try {Thread.sleep(1000);} catch(Exception e) {e.printStackTrace();}
			}
			else {
				if(!response.isSuccessful()) {
					Util.log.warning("CBDelegate::getBars() error getting ohlc bars. HTTP Code: " + response.getStatusCode() + " " + response.getMessage());
					throw new MWException(response.getStatusCode(), ErrorMessages.E_HTTP_GET_CODE, response.getMessage(), response.getStatusCode());
				}
				break;
			}
		}
		if(response == null) return list;
		try {
			// interval may have been reset to 1 by the default branch, so the built bars match the
			// granularity actually fetched.
			BarSize barSize = BarSize.getBarSize(Enums.BarSizeType.LINEAR, interval);
			JSONObject root = new JSONObject(response.getText());
			List<JSONObject> values = root.getObjList("candles");
			for(JSONObject bar : values) {
				long time = bar.getLong("start")*1000;
				// Candles starting at or after the rounded end are excluded, so the next page,
				// which ends at this page's first bar, cannot repeat a bar.
				if(time >= roundedEnd) continue;
				Bar2 b = ChartUtil.createBar(barSize, time, bar.getFloat("high"), bar.getFloat("low"), bar.getFloat("open"), bar.getFloat("close"), bar.getFloat("volume"));
				if(b != null) list.add(b);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		// The API order is not relied on. getBars4 reads element 0 as the earliest bar, so the
		// list must be ascending.
		Collections.sort(list);
		return list;
	}

	/**
	 * Keyed by instrument key. getTicks reads both maps, and only lastTickRequestTimes is written,
	 * in getTicks.
	 */
	private Map lastTickEndTimes = Collections.synchronizedMap(new HashMap());
	private Map lastTickRequestTimes = Collections.synchronizedMap(new HashMap());

	/**
	 * Throttled per instrument: returns an empty result if the previous request for the key was
	 * under 30 seconds ago, or if the stored time already reaches endTime. Otherwise it fetches up
	 * to 1000 recent trades from the product ticker. startTime is not sent.
	 */
	@Override
	public TickResult getTicks(InstrumentInfo ii, long startTime, long endTime) {
		Long lastEndTime = (Long) lastTickRequestTimes.get(ii.getKey());
		Long lastFetchTime = (Long) lastTickEndTimes.get(ii.getKey());
		if((lastEndTime != null && (System.currentTimeMillis() - lastEndTime) < 30000) || (lastFetchTime != null && lastFetchTime >= endTime)) return new TickResult(Collections.emptyList()); // too soon to make another call / or we already have tick data for that time
		// The request time is recorded before the call, so a failing request also starts the
		// 30-second wait.
		lastTickRequestTimes.put(ii.getKey(), System.currentTimeMillis());
		ResultHolder h = new ResultHolder();
		try {
			runLimited(() -> {
				Map params = Map.of("limit", "1000");
				HttpResponse2 response;
				response = getResponse("/products/" + productId(ii) + "/ticker", params);
				if(!response.isSuccessful()) {
					h.set(new TickResult("Unexpected HTTP response: " + response.getStatusCode()));
					return;									
				}
				JSONObject root = new JSONObject(response.getText());
				List list = new ArrayList();
				List<JSONObject> values = root.getObjList("trades");
				for(JSONObject m : values) {
					BidAskPriceTick t = new BidAskPriceTick(m.getFloat("price"), m.getFloat("size"), m.getFloat("bid"), m.getFloat("ask"), parseTimestamp(m.str("time")));
					// A side of BUY or SELL sets the ask-tick flag, and other values leave the
					// tick unflagged.
					if(m.has("side") && m.in("side", "BUY", "SELL")) t.setAskTick(m.in("side", "BUY"));
					list.add(t);
				}
				h.set(new TickResult(list));
				// On the first fetch for a key, the stored time is replaced by the newest tick's
				// time.
				if(lastEndTime == null && !list.isEmpty()) lastTickRequestTimes.put(ii.getKey(), ((TickData)list.get(list.size()-1)).getTime());
			});
		}
		catch(Exception e) {
			return new TickResult(e.getMessage());
		}
		return (TickResult) h.get();
	}

	/**
	 * Does nothing unless the socket is open. Newly added instruments are appended to prevChain,
	 * which changes the caller's list. The full chain is then re-subscribed on ticker,
	 * market_trades and level2, and dropped instruments are unsubscribed from the same three
	 * channels.
	 */
	@Override
	public void onListsUpdated(List prevChain, List dropped, List added, List prevPositions, List dropPositions, List addPositions) {
		if(webSocket == null || !webSocket.isOpen()) {
			Util.log.warning("CBDelegate::subscribe() connection lost! " + webSocket);
			return;
		}
		for(InstrumentInfo ii : (List<InstrumentInfo>) added) if(!prevChain.contains(ii)) prevChain.add(ii);
		sendSubscription("subscribe", "ticker", prevChain);
		sendSubscription("subscribe", "market_trades", prevChain);
		sendSubscription("subscribe", "level2", prevChain);
		sendSubscription("unsubscribe", "ticker", dropped);
		sendSubscription("unsubscribe", "market_trades", dropped);
		sendSubscription("unsubscribe", "level2", dropped);
	}
	
	private void sendSubscription(String action, String channel, List symbols) {
		// An empty list is sent only for the user channel, which connectWebSocket subscribes with
		// no products.
		if(symbols.isEmpty() && !Util.compare(channel, "user")) return;// no point in subscribing for no one
		JSONObject payload = new JSONObject();
		payload.put("type", action);
		List<String> productIds = new ArrayList();
		for(InstrumentInfo ii : (List<InstrumentInfo>) symbols) {
			String productId = productId(ii);
			// Recorded for unsubscribe too, so findProductsBySymbol can still resolve messages
			// that arrive after an unsubscribe.
			subscribedProducts.put(productId, ii);
			productIds.add(productId);
		}

		payload.put("product_ids", productIds);
		payload.put("channel", channel);
		System.err.println(payload);
		// The token is added after the payload is printed, so the logged line does not contain it.
		payload.put("jwt", buildWebSocketJwt());
		sendWebSocketMessage(payload);
	}
	
	private void sendWebSocketMessage(final JSONObject obj) {
		if(webSocket == null || obj == null) return;
		runWithLimiter(rateLimiter, () -> {
			// Checked again inside the task because getAccountInfo may clear the socket while the
			// task waits on the limiter.
			if(webSocket == null) return;
			webSocket.sendText(obj.toString(), true);
		});
	}

	/**
	 * Symbols use '/' and product ids use '-', for example "BTC/USD" becomes "BTC-USD".
	 */
	private String productId(InstrumentInfo ii) {
		return Util.replace(ii.getSymbol(), "/", "-");
	}

	/**
	 * Resolves an API product id to an instrument. The key is the id uppercased with dashes
	 * removed, plus "." and the service type name; for example, "BTC-USD" becomes "BTCUSD.<name>".
	 */
	private InstrumentInfo findProduct(String id) {
		id = SymbolUtil.sanitizeSymbol(id.toUpperCase());
		String key = Util.replace(id, "-", "") + "." + getServiceType().getName();
		InstrumentInfo ii = getInstrument(key);
		if(ii != null) return ii;
		// When the instrument is not registered yet, the cached JSON is looked up under the dashed
		// id. A new instrument is announced with InstrumentCreateAction so later lookups by key
		// find it.
		JSONObject json = (JSONObject) productsBySymbol.get(id);
		if(json == null) return null;
		ii = toInstrument(json);
		if(ii != null) sendMessages(new InstrumentCreateAction(ii));
		return ii;
	}

	/**
	 * Checks run in this order, and the first match wins: pending_cancel, then the cancel reason,
	 * then the filled reasons, then fill quantities, and only then the status string.
	 */
	static OrderStatus parseOrderStatus(JSONObject obj) {
		if(obj.is("pending_cancel")) return OrderStatus.PENDING_CANCEL;
		if(obj.ini("reason", "canceled")) return OrderStatus.CANCELED;

		if(obj.in("done_reason", "filled")) return OrderStatus.FILLED;
		if(obj.in("reason", "filled") && !obj.has("filled_size")) return OrderStatus.FILLED;

		String status = obj.str("status");
		float filledQty = obj.getFloat("filled_size");
		// A positive filled size decides the result. For example, 0.3 filled of 1.0 gives
		// PARTIALLY_FILLED, and 1.0 of 1.0 gives FILLED.
		float totalQty = obj.getFloat(obj.key("size", "remaining_size"));
		if(filledQty > 0) {
			if(filledQty >= totalQty) return OrderStatus.FILLED;
			return OrderStatus.PARTIALLY_FILLED;
		}
		
		switch(status.toLowerCase()) {
		case "open":
		case "active":
		case "activate":
		case "pending":
		case "received":
			return OrderStatus.SUBMITTED;

		case "done":
			return OrderStatus.COMPLETE;
	
		case "settled":
		case "filled":
			return OrderStatus.FILLED;

		case "cancelled":
			return OrderStatus.CANCELED;
		case "rejected":
			return OrderStatus.BUSTED;
		// "expired" and any unlisted status are logged and return null, which parseOrder passes on
		// to setStatus.
		case "expired":
		default:
			System.err.println("unknown order status: " + status + " " + obj);
			return null;
		}
	}
	
	private String getBaseUrl() {return apiHost + apiPath;}
	/**
	 * Signs a short-lived token for one REST call. The header carries the key id and a nonce of
	 * the current epoch second. The claims bind the token to "METHOD host/api/v3/brokerage/path",
	 * for example "GET api.coinbase.com/api/v3/brokerage/accounts". Query parameters are not part
	 * of path. Any failure prints the trace and returns null.
	 */
	String buildRestJwt(String method, String path) {
		String privateKeyPem = credentials.getTarget();
	    String apiKeyId = credentials.getSource();

		HashMap<String, Object> headers = new HashMap<>();
	    headers.put("alg", "ES256");
	    headers.put("typ", "JWT");
	    headers.put("kid", apiKeyId);
	    headers.put("nonce", String.valueOf(Instant.now().getEpochSecond()));

	    if(!path.startsWith("/")) path = "/" + path;
		String uri = method + " api.coinbase.com" + apiPath + path;

	    HashMap<String, Object> payload = new HashMap<>();
	    payload.put("iss", "cdp");
	    payload.put("nbf", Instant.now().getEpochSecond());
	    // The token is valid from now until 120 seconds later, so a new one is built for every
	    // request.
	    payload.put("exp", Instant.now().getEpochSecond() + 120); // expires in 120 seconds
	    payload.put("sub", apiKeyId);
	    payload.put("uri", uri);
		try {
			PEMParser pemParser = new PEMParser(new StringReader(privateKeyPem));
			JcaPEMKeyConverter converter = new org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter().setProvider("BC");
			Object object = pemParser.readObject();
			java.security.PrivateKey pKey;

			// The PEM may decode to a bare private key, or to a key pair as the SEC1 "EC PRIVATE
			// KEY" form does. In the second case the private half is converted through the "BC"
			// provider.
			if (object instanceof java.security.PrivateKey) {
				pKey = (java.security.PrivateKey) object;
			} else if (object instanceof PEMKeyPair) {
				pKey = converter.getPrivateKey(((PEMKeyPair) object).getPrivateKeyInfo());
			} else {
				pemParser.close();
				throw new Exception("Unexpected private key format");
			}

			pemParser.close();

			// Re-encoding through the EC KeyFactory as PKCS#8 yields the ECPrivateKey type that
			// ECDSASigner requires.
			KeyFactory keyFactory = KeyFactory.getInstance("EC");
			ECPrivateKey privateKey = (ECPrivateKey) keyFactory.generatePrivate(new PKCS8EncodedKeySpec(pKey.getEncoded()));

			JWTClaimsSet.Builder claims = new JWTClaimsSet.Builder();
			for (Map.Entry<String, Object> entry : payload.entrySet()) {
				claims.claim(entry.getKey(), entry.getValue());
			}

			JWTClaimsSet claimsSet = claims.build();

			JWSAlgorithm algorithm = JWSAlgorithm.ES256;
			JWSHeader jwsHeader = new JWSHeader.Builder(algorithm).customParams(headers).build();

			SignedJWT signedJWT = new SignedJWT(jwsHeader, claimsSet);

			JWSSigner signer = new ECDSASigner(privateKey);
			signedJWT.sign(signer);

			return signedJWT.serialize();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	/**
	 * The method and path given here must match the actual request, because the token's uri claim
	 * is bound to them.
	 */
	private Map authHeaders(String method, String path) {
		return Map.of("Authorization", "Bearer " + buildRestJwt(method, path));
	}

	/**
	 * Shorthand for a GET with no query parameters.
	 */
	private HttpResponse2 getRequest(String path) throws MWException {return getResponse(path, Collections.EMPTY_MAP);}

	/**
	 * Runs the GET under runLimited and returns its response. It returns null when ServiceManager
	 * reports cancellation before the fetch, because the holder is then never set.
	 */
	private HttpResponse2 getResponse(String path, Map params) throws MWException {
		ResultHolder h = new ResultHolder();
		runLimited(() -> {
			if(ServiceManager.isCancelled()) return;
			h.set(HttpUtils.fetch(getBaseUrl() + path, authHeaders("GET", path), params, 30000));
		});
		return (HttpResponse2) h.get();
	}
	
	/**
	 * The body is serialised before the cancellation check. MWException passes through unchanged,
	 * and any other failure is logged with the URL and wrapped as E_HTTP_POST.
	 */
	private HttpResponse2 postResponse(String path, JSONObject payload) throws MWException {
		ResultHolder h = new ResultHolder();
		runLimited(() -> {
			try {
				String content = payload.toString();
				if(ServiceManager.isCancelled()) return;
				h.set(HttpUtils.postString(getBaseUrl() + path, authHeaders("POST", path), content, "application/json", 30000));
			}
			catch(MWException e) {
				throw e;
			}
			catch(Exception e) {
				Util.log.info("CBDelegate::post() Error: " + Util.getMessage(e) + " url: " + getBaseUrl() + path);
				throw new MWException(e, ErrorMessages.E_HTTP_POST, Util.getMessage(e));
			}
		});
		return (HttpResponse2) h.get();
	}

	/**
	 * Any existing socket is closed first. connect() is blocking, so the user-channel subscription
	 * is only sent once the socket is open. Any failure becomes E_CONNECTION_FAILED.
	 */
	private void connectWebSocket() throws MWException {
		Util.log.info("CBDelegate::connectWS()");
		if(webSocket != null) webSocket.disconnect(1000, "ok");
		try {
			webSocket = new WebSocketFactory().createSocket(wsUrl).addListener(new CoinbaseSocketListener(this)).connect();
			sendSubscription("subscribe", "user", Util.list(new InstrumentInfo[0]));
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new MWException(ErrorCodes.E_CONNECTION_FAILED, Util.getMessage(e));
		}
	}

	/**
	 * Returns the instruments subscribed under a product id: none, one, or two.
	 */
	List findProductsBySymbol(String symbol) {
		List list = new ArrayList();
		InstrumentInfo inst = (InstrumentInfo) subscribedProducts.get(symbol);
		if(inst != null) list.add(inst);
		// make sure we get C products as well
		if(symbol.endsWith("USD")) {
			// A USD product also pulls in the same id with a "C" suffix, so "BTC-USD" also returns
			// "BTC-USDC" when that product is subscribed.
			InstrumentInfo cInst = (InstrumentInfo) subscribedProducts.get(symbol + "C");
			if(cInst != null) list.add(cInst);
		}
		return list;
	}

	/**
	 * Started at the end of login and stopped in getAccountInfo.
	 */
	AsyncConsumer consumerExecutor = new CoinbaseMessageHandler(this, "Coinbase Consumer");

	/**
	 * Millisecond pattern used by formatStartTime and parseTimestamp; minute pattern used for
	 * order end times. Both are switched to UTC in the constructor.
	 */
	private DateFormat dateFormatMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
	private DateFormat dateFormatMinutes = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");

	/**
	 * Same signing as buildRestJwt but without the uri claim, since socket messages have no method
	 * or path. sendSubscription builds a new token for every subscription message.
	 */
	String buildWebSocketJwt() {
		Security.addProvider(new BouncyCastleProvider());
		String privateKeyPem = credentials.getTarget();
	    String apiKeyId = credentials.getSource();

		HashMap<String, Object> headers = new HashMap<>();
	    headers.put("alg", "ES256");
	    headers.put("typ", "JWT");
	    headers.put("kid", apiKeyId);
	    headers.put("nonce", String.valueOf(Instant.now().getEpochSecond()));

	    HashMap<String, Object> payload = new HashMap<>();
	    payload.put("iss", "cdp");
	    payload.put("nbf", Instant.now().getEpochSecond());
	    payload.put("exp", Instant.now().getEpochSecond() + 120); // expires in 120 seconds
	    payload.put("sub", apiKeyId);
		try {
			PEMParser pemParser = new PEMParser(new StringReader(privateKeyPem));
			JcaPEMKeyConverter converter = new org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter().setProvider("BC");
			Object object = pemParser.readObject();
			java.security.PrivateKey pKey;

			if (object instanceof java.security.PrivateKey) {
				pKey = (java.security.PrivateKey) object;
			} else if (object instanceof PEMKeyPair) {
				pKey = converter.getPrivateKey(((PEMKeyPair) object).getPrivateKeyInfo());
			} else {
				pemParser.close();
				throw new Exception("Unexpected private key format");
			}

			pemParser.close();

			KeyFactory keyFactory = KeyFactory.getInstance("EC");
			ECPrivateKey privateKey = (ECPrivateKey) keyFactory.generatePrivate(new PKCS8EncodedKeySpec(pKey.getEncoded()));

			JWTClaimsSet.Builder claims = new JWTClaimsSet.Builder();
			for (Map.Entry<String, Object> entry : payload.entrySet()) {
				claims.claim(entry.getKey(), entry.getValue());
			}

			JWTClaimsSet claimsSet = claims.build();

			JWSAlgorithm algorithm = JWSAlgorithm.ES256;
			JWSHeader jwsHeader = new JWSHeader.Builder(algorithm).customParams(headers).build();

			SignedJWT signedJWT = new SignedJWT(jwsHeader, claimsSet);

			JWSSigner signer = new ECDSASigner(privateKey);
			signedJWT.sign(signer);

			return signedJWT.serialize();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Appends three zero digits and 'Z' to the millisecond string, giving six fraction digits.
	 */
	String formatStartTime(long startTime) {
		return formatDate(startTime, dateFormatMillis) + "000Z";
	}

	/**
	 * Produces a minute-precision UTC string with no seconds or zone suffix, used as the GTD
	 * end_time.
	 */
	String formatEndTime(long startTime) {
		return formatDate(startTime, dateFormatMinutes);
	}
	
	/**
	 * Converts an ISO-style UTC timestamp to epoch millis using the millisecond pattern.
	 */
	long parseTimestamp(String ts) {
		// A missing or empty timestamp is treated as the current time, not as an error.
		if(Util.isEmpty(ts)) return ServiceManager.nowMillis();
		int millisStart = ts.lastIndexOf('.');
		ts = Util.stripTrailing(ts, 'Z');
		// Keeps at most three fraction digits so the millisecond pattern can parse it, e.g.
		// "2024-01-01T10:00:00.123456Z" becomes "...00.123". The index is taken before 'Z' is
		// stripped. A timestamp with no '.' gets ".000".
		if(millisStart < 0) ts = ts + ".000";
		else if(millisStart < ts.length()-4) ts = ts.substring(0, millisStart+4);
		return parseTime(ts, dateFormatMillis);
	}
}
