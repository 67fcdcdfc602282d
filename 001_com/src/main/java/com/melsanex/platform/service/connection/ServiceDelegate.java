/*
 * Base class for a connection delegate that a ServiceConnection host drives. Subclasses supply
 * connect and history, and may override order and lookup calls, while the base turns orders,
 * subscriptions and actions into host calls or listeners. Shared helpers parse JSON, times and
 * dates, wait on futures, cancel tasks and close three kinds of WebSocket client. Outgoing work
 * can pass through an optional RateLimiter, which the constructor creates when usesAsyncQueue
 * returns true. The runLocked methods block on an interned timestamp string registered in
 * activeWaiters until notifyWaiters wakes every registered object or the timeout ends. host must
 * be set, through setHost or the public field, before any method that uses it.
 */
package com.melsanex.platform.service.connection;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.util.FutureGroup;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorMessages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ConnectionParams;
import com.melsanex.platform.service.SymbolUtil;
import app.action.BaseAction;
import app.action.InstrumentCreateAction;
import marketdata.Subscription;
import gfx.tick.BarData;
import gfx.tick.FuturesBar;
import gfx.tick.PriceBar;
import trading.Instrument;
import trading.Order;
import trading.PositionInfo;

import java.net.http.WebSocket;
import java.text.DateFormat;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ServiceDelegate {
	/**
	 * Timeouts in milliseconds: 60,000 here and 30,000 below. SHORT_TIMEOUT_MS bounds the default
	 * runLocked wait and, times four, the batch cancel.
	 */
	static public final int LONG_TIMEOUT_MS=1000*60;
	static public final int SHORT_TIMEOUT_MS=1000*30;
	public ServiceConnection host;
	/**
	 * Monitor objects of threads now waiting in runLocked or runLockedWithTimeout. Every access
	 * locks on the list itself, because waiters and notifyWaiters run on different threads.
	 */
	private List activeWaiters = new ArrayList();
	/**
	 * Stays null unless usesAsyncQueue is true at construction. Every throttle call checks for
	 * null, so a delegate without a queue runs its tasks at once.
	 */
	private RateLimiter rateLimiter = null;
	private boolean connected=false;
	protected boolean stopped=false;
	protected ConnectionParams sessionHandle;

	/**
	 * The three hooks are called from this constructor, before subclass fields are set, so
	 * overrides must return constants rather than read instance state.
	 */
	public ServiceDelegate() {
		if (usesAsyncQueue())
			rateLimiter = new RateLimiter(getPollInterval(), getBatchSize());
	}
	
	/**
	 * Never returns null: bad input is logged and gives an empty object, so callers cannot tell an
	 * empty body from a parse failure.
	 */
	protected JSONObject parseJsonObject(String str) {
		try { return new JSONObject(str); }
		catch (Exception e) {
			CommonUtils.logger.warning("ServiceDelegate::json() bad content: "+str);
			e.printStackTrace();
		}
		return new JSONObject();
	}
	
	/**
	 * Reads the arguments as key, value pairs, each key normalized by CommonUtils.toKey. An odd
	 * count gives the last key a null value, and a repeated key keeps its last value. Example:
	 * ("a", 1, "b") maps a to 1 and b to null.
	 */
	protected Map buildMap(Object...objs) {
		Map map = new HashMap();
		if (objs==null || objs.length==0) return map;
		for(int i=0; i<objs.length; i+=2) {
			Object k = CommonUtils.toKey(objs[i]);
			Object v = i+1 < objs.length? objs[i+1] : null;
			map.put(k, v);
		}
		return map;
	}
	
	/**
	 * A lone object is wrapped in brackets so callers always get an array: "{...}" parses as a
	 * one-element array. Null or unparseable input logs a warning and returns an empty array.
	 */
	protected JSONArray parseJsonArray(String str) {
		try { 
			str = str.trim();
			if (str.startsWith("{")) 
				str = "[" + str + "]";
			return new JSONArray(str); 
		}
		catch (Exception e) {
			CommonUtils.logger.warning("ServiceDelegate::json() bad content: "+str);
			e.printStackTrace();
		}
		return new JSONArray();
	}
	
	/**
	 * Skips null and already finished futures. cancel(true) completes a CompletableFuture with a
	 * CancellationException, which awaitResult turns into null.
	 */
	protected void cancelFutures(CompletableFuture...futures) {
		if (futures==null) return;
		for(CompletableFuture f : futures) {
			if (f != null && !f.isDone())
				f.cancel(true);
		}
	}
	
	protected void cancelTasks(FutureGroup...groups) {
		if (groups==null) return;
		for(FutureGroup g : groups) {
			if (g != null && !g.isDone())
				g.getFuture().cancel(true);
		}
	}
	
	/**
	 * A finished group answers from its stored results without waiting. Otherwise the group's
	 * future is awaited, and a null outcome (timeout, failure or cancel) becomes an empty list.
	 */
	protected List awaitList(FutureGroup group, int maxWaitInSecs) {
		if (group.isDone()) return group.getResults();
		List l = (List)awaitResult(group.getFuture(), maxWaitInSecs);
		return l==null? new ArrayList() : l;
	}

	protected Object awaitResult(CompletableFuture f, int maxWaitInSecs) {
		// resultNow is used only for a future that completed normally. A failed or cancelled one
		// goes on to get, which throws at once into the catch below.
		if (f.isDone() && !f.isCompletedExceptionally()) return f.resultNow();
		// Timeouts, interruptions and execution failures are logged and give null, and a cancel
		// gives null without logging, so null cannot be told apart from a real null result.
		try {
			return f.get(maxWaitInSecs, TimeUnit.SECONDS);
		}
		catch (Exception e) {
			if (e instanceof CancellationException) return null;
			CommonUtils.logger.warning("ServiceDelegate::await() error: "+e.getClass().getName());
			e.printStackTrace();
		}
		
		return null;
	}

	public Enums.ServiceType getServiceType() { return host.getServiceType(); }
	public void setHost(ServiceConnection host) { this.host = host; }

	public void stop() { stopped = true; }
	public boolean isActive2() { return host.isConnectedState(); }
	public void flush() { host.start(); }
	public long currentTime() { return System.currentTimeMillis(); }
	public boolean isConnected() { return connected; }
	public void setConnected(boolean val) { connected = val; }
	
	public boolean supportsOrders() { return true; }
	public boolean supportsHistory() { return true; }
	
	abstract public StatusResult createConnection();
	abstract public StatusResult connect(ConnectionParams params, Object connectionData, boolean reconnect);
	public void onStart() {}
	public ListResult lookupInstruments(String query, String baseCcy, Enums.InstrumentType instrumentType, String country, String exchange) { return new ListResult(Collections.EMPTY_LIST); }
	public ListResult lookupOptions(String seriesOrTicker, Enums.InstrumentType instrumentType, String country, Enums.OptionType optionType, Long expiry, Double strike, boolean callOnly) { return new ListResult(Collections.EMPTY_LIST); }
	
	public void onAccountUpdate(List orders, List positions, List fills, List balances, List instrumentInfo, List alerts) {}
	abstract public BarHistoryResult loadBarHistory(MarketDataRequest2 request, long startTime, long endTime);
	abstract public HistoricalDataResult loadHistoricalData(MarketDataRequest2 request, long startTime, long endTime);
	public void onConnect() {}
	public void onDisconnect() {}
	public void onResume() {}
	public void onPause() {}
	public void onTimer(long time) {}
	public void onHeartbeat(long time) {}
	public List getOpenOrders() { return Collections.EMPTY_LIST; }
	/**
	 * Sends the opposite side of the position, always for the absolute value of qty: a positive
	 * quantity sells and zero or negative buys. For example, a long position with qty -2 sells 2.
	 * If the submitOrder response has isDemo set, the result carries only the position id;
	 * otherwise it also carries the response's username and password.
	 */
	public ClosePositionResult closePosition(PositionInfo info, float qty) {
		Enums.OrderAction action = info.getQuantity()>0? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
		Order o = Order.create(info.getInstrument(), info.getAccountName(), action, Math.abs(qty));
		o.setReduceOnly(false);
		o.setTag(OrderDirectory.genOrderTag(o));
		o.setPositionId(info.getId());
		ConnectionRequest res = submitOrder(o);
		if (res.isDemo()) return new ClosePositionResult(info.getId());
		else return new ClosePositionResult(info.getId(), res.getUsername(), res.getPassword());
	}
	public ConnectionRequest submitOrder(Order order) { return new ConnectionRequest("Not supported"); }
	public ListRequest bulkModify(List orders) { return new ListRequest("Not supported"); }
	public Order modifyOrder(Order order, long timeoutInMillis) { return null; }
	public boolean supportsBracketOrders() { return false; }
	public ConnectionRequest cancelOrder(Order order) { return new ConnectionRequest("Not supported"); }
	public boolean validateSymbol(String instrument) { return true; }
	/**
	 * Cancels each order through cancelOrder on its own task. Each task writes only its own slot
	 * in results, so no locking is needed, and an exception becomes an E_CANCEL_ORDER response in
	 * that slot.
	 */
	public ConnectionRequest cancelOrders3(List orders) {
		ConnectionRequest results[] = new ConnectionRequest[orders.size()];
		
		List tasks = new ArrayList();
		for(int i=0; i<orders.size(); i++) {
			final int idx = i;
			final Order o = (Order)orders.get(i);
			tasks.add( (Callable)() -> { 
				try {
					results[idx] = cancelOrder(o); 
				}
				catch (Exception e) {
					results[idx] = new ConnectionRequest("E_CANCEL_ORDER", String.valueOf(e.getMessage()));
				}
				return null;
			});
		}
		// Waits up to 120,000 ms (four times SHORT_TIMEOUT_MS); a task that never ran or finished
		// leaves its slot null.
		AccountService.invokeAll(tasks, SHORT_TIMEOUT_MS*4, false);
		
		Set accounts = new HashSet();
		// Scans in order and stops at the first null slot, reported as a timeout, or at the first
		// response without isDemo, which is returned as is. Otherwise it gathers the ids of orders
		// whose server status is PENDING_CANCEL.
		for(int i=0; i<results.length; i++) {
			ConnectionRequest cr = results[i];
			if (cr==null) 
				return new ConnectionRequest("E_ORDER_TIMEOUT", "No response to the cancel of order "+((Order)orders.get(i)).getOrderId() + " (timed out)");
			else if (!cr.isDemo()) return cr;
			else {
				// cr.isDemo()
				if (cr.getServer()!=null && cr.getServer().getStatus()==Enums.OrderStatus.PENDING_CANCEL)
					accounts.add(((Order)orders.get(i)).getOrderId());
			}
		}
		// Reached only when every response has isDemo set; the gathered order ids travel in the
		// accounts set.
		ConnectionRequest cr = new ConnectionRequest();
		cr.setAccounts(accounts);
		return cr;
	}
	
	public ConnectionRequest getAccountInfo(String key, String accountName) { return new ConnectionRequest("Not supported"); }
	public void onMarketData(Instrument mdi, long time) {}
	public LookupResult resolveSymbol(String instrument, String quoteCurrency) { return new LookupResult(false, "Not Found"); }
	
	/**
	 * Null and empty subscriptions are skipped, unlike subscribeEvent, which hands any value to
	 * the host.
	 */
	public void subscribeEvents(Subscription...requests) {
		if (requests==null) return;
		for(Subscription subscription : requests) {
			if (subscription==null || subscription.isEmpty()) continue;
			host.addListener(subscription);
		}
	}
	
	public void performActions(BaseAction...actions) {
		if (actions==null) return;
		for(BaseAction action : actions) {
			if (action != null)
				host.addListener(action);
		}
	}
	
	/**
	 * Queue hooks for subclasses, read only by the constructor. By default no RateLimiter is made;
	 * when one is enabled it is built with these values, 1000 and 50 unless overridden.
	 */
	protected boolean usesAsyncQueue() { return false; }
	protected int getPollInterval() { return 1000; }
	protected int getBatchSize() { return 50; }
	
	/**
	 * runOnQueue, runQuietly and postRunnable all route to the In variants with this delegate's
	 * own limiter. The In variants accept any limiter, or null to skip throttling.
	 */
	public void runOnQueue(ThrowingTask t) throws MWException {
		runOnQueueIn(rateLimiter, t);
	}
	
	public void runQuietly(ThrowingTask t) {
		runQuietlyIn(rateLimiter, t);
	}
	
	public void postRunnable(Runnable r) {
		runInQueue(rateLimiter, r);
	}
	
	public void runInQueue(RateLimiter rl, Runnable t) {
		if (rl!=null) rl.throttle();
		t.run();
	}
	
	/**
	 * Throttles before the task, then prints and swallows any exception.
	 */
	public void runQuietlyIn(RateLimiter rl, ThrowingTask t) {
		if (rl!=null) rl.throttle();
		try { t.run(); } catch (Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * MWException passes through unchanged; any other exception is wrapped in an MWException with
	 * E_CALL_ACTION and the original message.
	 */
	public void runOnQueueIn(RateLimiter rl, ThrowingTask t) throws MWException {
		if (rl!=null) rl.throttle(); 
		try {
			t.run();
		}
		catch (MWException e) {
			throw e;
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new MWException(ErrorMessages.E_CALL_ACTION, e.getMessage());
		}
	}
	
	/**
	 * Run a task that is locked using a timestamp and then wait at most SHORT_TIMEOUT_MS for notifyAll to be called.
	 */
	protected void runLocked(String timestamp, ThrowingTask t) {
		// The task runs while the monitor is held, so a notifyWaiters call made during the task
		// blocks until wait releases the monitor, and the wake-up is not lost.
		if (rateLimiter!=null) rateLimiter.throttle();
		// Interning makes equal trimmed timestamps share one monitor, so tasks with the same
		// timestamp never overlap, and one notifyAll wakes all of their waits.
		String tm = timestamp.trim().intern();
		try {
			// Registering before entering the monitor lets notifyWaiters find it, and the finally
			// block removes it on every exit. Task exceptions are printed and swallowed, and a
			// timeout returns normally with no sign that it was reached.
			registerWaiter(tm);
			synchronized(tm) {
				t.run(); 
				tm.wait(SHORT_TIMEOUT_MS);
			}
		}
		catch (Exception e) { e.printStackTrace(); }
		finally {
			unregisterWaiter(tm);
		}
	}
	
	
	/**
	 * Same as runLockedWithTimeout with SHORT_TIMEOUT_MS, 30,000 ms.
	 */
	protected void runLockedDefault(String timestamp, ThrowingTask t) throws MWException {
		runLockedWithTimeout(timestamp, SHORT_TIMEOUT_MS, t);
	}
	
	
	/**
	 * Same locking and waiting as runLocked, but with a caller timeout in ms; a timeout of 0 waits
	 * until notified, as Object.wait(0) does. Failures are rethrown: MWException as is, and
	 * others, interruption included, wrapped with E_CALL_ACTION.
	 */
	protected void runLockedWithTimeout(String timestamp, long timeout, ThrowingTask t) throws MWException {
		if (rateLimiter!=null) rateLimiter.throttle();
		String tm = timestamp.trim().intern();
		try {
			registerWaiter(tm);
			synchronized(tm) {
				t.run();
				tm.wait(timeout);
			}
		}
		catch (MWException e) { throw e; }
		catch (Exception e) {
			e.printStackTrace();
			throw new MWException(ErrorMessages.E_CALL_ACTION, e.getMessage());
		}
		finally {
			unregisterWaiter(tm);
		}
	}
	
	/**
	 * A List allows duplicates, so two threads with the same interned timestamp each add an entry
	 * and each later remove one.
	 */
	protected void registerWaiter(Object obj) {
		synchronized(activeWaiters) {
			activeWaiters.add(obj);
		}
	}
	
	protected void unregisterWaiter(Object obj) {
		synchronized(activeWaiters) {
			activeWaiters.remove(obj);
		}
	}
	
	/**
	 * Wakes every registered waiter, whatever its timestamp. The list is copied under its lock and
	 * notifyAll runs after the lock is released, so this thread never holds both the list lock and
	 * a waiter's monitor, which a waiter holds while its task runs.
	 */
	public void notifyWaiters() {
		List copy = null;
		synchronized(activeWaiters) {
			copy = new ArrayList(activeWaiters);
		}
		if (CommonUtils.isEmpty(copy)) return;
		for(Object obj : copy) {
			synchronized(obj) {
				obj.notifyAll();
			}
		}
	}
	
	/**
	 * Only applies the limiter's throttle, if there is one; nothing is queued here to drain.
	 */
	protected void flushQueue() {
		if (rateLimiter!=null) rateLimiter.throttle();
	}

	/**
	 * DateFormat instances are not thread-safe, hence the lock on df. Blank input and parse
	 * failures both return -1, which parseDate treats as no value.
	 */
	public long parseTimeMillis(String time, DateFormat df) {
		if (CommonUtils.isBlank(time)) return -1;
		try {
			synchronized(df) { 
				return df.parse(time).getTime();
			}
		}
		catch (Exception e) {
			CommonUtils.logger.warning("Service::parse() bad date/time format: "+time+" expected: "+df.toString());
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Unlike parseTimeMillis, blank or bad input gives 0, not -1.
	 */
	protected long parseZonedTime(String time, DateTimeFormatter format) {
		if (CommonUtils.isBlank(time)) return 0;
		try { return ZonedDateTime.parse(time, format).toInstant().toEpochMilli(); }
		catch (Exception e) {
			e.printStackTrace();
			System.err.println(e.getMessage());
			System.err.println("ServiceDelegate::parse() Bad Time: "+time+" df: "+format);
		}
		return 0;
	}
	
	/**
	 * A null formatter or a failure gives an empty string. Formatting an Instant with a formatter
	 * that has no zone throws for date and time fields, so such a formatter also yields an empty
	 * string.
	 */
	protected String formatTime(long timeInMillis, DateTimeFormatter format) {
		if (format==null) return "";
		try {
			return format.format(Instant.ofEpochMilli(timeInMillis));
		}
		catch (Exception e) {
			System.err.println("ServiceDelegate::format() Bad Time: "+timeInMillis+" df: "+format);
		}
		return "";
	}

	/**
	 * setTimeZone changes the shared df, and the change outlives this call, so later
	 * parseTimeMillis or formatDate calls on the same df also use tz.
	 */
	public long parseTimeMillisInZone(String time, DateFormat df, TimeZone tz) {
		if (CommonUtils.isBlank(time)) return -1;
		try {
			synchronized(df) { 
				df.setTimeZone(tz);
				return df.parse(time).getTime();
			}
		}
		catch (Exception e) {
			CommonUtils.logger.warning("Service::parse() bad date/time format: "+time+" expected: "+df.toString());
			e.printStackTrace();
		}
		return -1;
	}

	  /** Prints the provided date using the provided format. A convenience method so that you don't have to worry about synchronizing on the DateFormat instance */
	public String formatDate(Long d, DateFormat df) {
		if (d==null) return null;
		synchronized(df) { 
			return df.format(new Date(d));
		}
	}
	
	/**
	 * Leaves the same lasting time zone change on df as parseTimeMillisInZone.
	 */
	public String formatDateInZone(Long d, DateFormat df, TimeZone tz) {
		if (d==null) return null;
		synchronized(df) { 
			df.setTimeZone(tz);
			return df.format(new Date(d));
		}
	}
	
	public void performAction(BaseAction action) {
		host.addListener(action);
	}

	public void subscribeEvent(Subscription subscription) {
		host.addListener(subscription);
	}
	
	public Instrument findInstrument(String key) {
		return host.getAccountInfo(key);
	}
	
	/**
	 * Tries the host by the full key first, then resolves only the first token of the key split on
	 * '.'. Futures go first to the SymbolUtil mapping, which returns without posting any action.
	 * Other types, and unmapped futures, fall back to lookupInstruments, whose first match is
	 * taken and passed to the host as an InstrumentCreateAction. Returns null for a blank key, a
	 * key with no tokens, or no match.
	 */
	public Instrument findOrCreateInstrument(String key, Enums.InstrumentType type) {
		if (CommonUtils.isBlank(key)) return null;
		Instrument inst = host.getAccountInfo(key);
		if (inst!=null) return inst;
		
		List<String> tokens = CommonUtils.tokenize(key, '.');
		if (CommonUtils.isEmpty(tokens)) {
			CommonUtils.logger.warning("ServiceDelegate::findOrCreate() unable to tokenize key: "+key);
			return null;
		}

		String sym = tokens.get(0);
		
		if (type==Enums.InstrumentType.FUTURE) { 
			// first check the symbol mapper
			MWInstrument mwi = SymbolUtil.getOrCreate2(sym, getServiceType(), true);
			if (mwi!=null) return Instrument.create(mwi);
		}
		
		ListResult result = lookupInstruments(sym, null, type, null, null);
		if (result.isSuccess() && !CommonUtils.isEmpty(result.getItems())) { 
			Instrument i = (Instrument)result.getItems().get(0);
			performActions(new InstrumentCreateAction(i));
			return i;
		}
		CommonUtils.logger.warning("ServiceDelegate::findOrCreate() unable to resolve: "+key+" type: "+type);
		return null;
	}
	
	/**
	 * Sockets whose output side is already closed are skipped; a failure on one socket is printed,
	 * and the loop moves on to the next.
	 */
	protected void closeSockets(WebSocket...sockets) {
		if (sockets==null) return;
		for(WebSocket socket : sockets) {
			if (socket==null || socket.isOutputClosed()) continue;
			try { 
				socket.sendClose(WebSocket.NORMAL_CLOSURE, "ok");
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The neovisionaries client is closed with the java.net.http NORMAL_CLOSURE code, and only
	 * clients that are open are touched.
	 */
	protected void closeClients(com.neovisionaries.ws.client.WebSocket...clients) {
		if (clients==null) return;
		for(com.neovisionaries.ws.client.WebSocket client : clients) {
			if (client==null || !client.isOpen()) continue;
			try { 
				client.disconnect(WebSocket.NORMAL_CLOSURE, "ok");
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike the other two close helpers, this one makes no open check before closing.
	 */
	protected void closeOkHttpSockets(okhttp3.WebSocket...sockets) {
		if (sockets==null) return;
		for(okhttp3.WebSocket socket : sockets) {
			if (socket==null) continue;
			try { 
				socket.close(WebSocket.NORMAL_CLOSURE, "ok");
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Maps the -1 failure value of parseTimeMillis to null.
	 */
	protected Date parseDate(String str, DateFormat df) {
		if (CommonUtils.isBlank(str)) return null;
		long l = parseTimeMillis(str, df);
		return l==-1? null : new Date(l);
	}
	
	/**
	 * The shorter overloads fill every missing field with zero and forward to the full form.
	 */
	protected BarData buildBars(Instrument instrument, boolean rth, BarSize barSize, long time, float open, float high, float low, float close, float volume) {
		return buildBars(instrument, rth, barSize, time, open, high, low, close, volume, 0f, 0f, 0, 0f, 0f, 0, 0, 0);
	}
	
	protected BarData buildBars(Instrument instrument, boolean rth, BarSize barSize, long time, float open, float high, float low, float close, float volume, int tradeCount ) {
		return buildBars(instrument, rth, barSize, time, open, high, low, close, volume, 0f, 0f, tradeCount, 0f, 0f, 0, 0, 0);
	}
	
	protected BarData buildBars(Instrument instrument, boolean rth, BarSize barSize, long time, float open, float high, float low, float close, float volume, int tradeCount, float volumeBid) {
		return buildBars(instrument, rth, barSize, time, open, high, low, close, volume, 0f, 0f, tradeCount, volumeBid, 0f, 0, 0, 0);
	}
	
	protected BarData buildBars(Instrument instrument, boolean rth, BarSize barSize, long time, float open, float high, float low, float close, float volume, int tradeCount, float volumeBid, float volumeAsk) {
		return buildBars(instrument, rth, barSize, time, open, high, low, close, volume, 0f, 0f, tradeCount, volumeBid, volumeAsk, 0, 0, 0);
	}
	
	/**
	 * Intraday sizes make a PriceBar at the given time. Other sizes make a FuturesBar spanning a
	 * day: by default from time to time plus 86,400,000 ms. When the instrument has trading hours,
	 * the span is instead that schedule's day start and end, chosen with the rth flag, for a point
	 * six hours after time; a bar stamped at midnight is placed in the day containing 06:00.
	 */
	protected BarData buildBars(Instrument instrument, boolean rth, BarSize barSize, long time, float open, float high, float low, float close, float volume, float open2, float close2, int tradeCount, float volumeBid, float volumeAsk, int imbalance, int unfinishedBuys, int unfinishedSells) {

		if (barSize.isIntraday())
			return new PriceBar(barSize, time, open, high, low, close, volume, open2, close2, volumeAsk, imbalance, unfinishedBuys, unfinishedSells).withInstrument(instrument);

		long startTime = time;
		long endTime = startTime + 86400000L; // one day
		
		TradingHours tradingHours = instrument.getTradingHours();
		if (tradingHours!=null) {
			long tmHint = time + 21600000L; // six hours
			startTime = tradingHours.getStartOfDay(tmHint, rth);
			endTime = tradingHours.getEndOfDay(tmHint, rth);
		}

		return new FuturesBar(barSize, startTime, endTime, open, high, low, close, volume, open2, close2, tradeCount, volumeBid, volumeAsk, imbalance, unfinishedBuys, unfinishedSells).withInstrument(instrument);
	}
	
}
