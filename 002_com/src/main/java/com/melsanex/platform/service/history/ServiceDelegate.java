/*
 * Provides default behaviour for a service connector. Subclasses must supply login, account info,
 * bar loading and tick loading; the order, search and callback hooks default to "Not supported" or
 * empty results. Outgoing actions and market data go through the ServiceTransport given to
 * setTransport. An optional RateLimiter, built in the constructor when supportsRateLimit is true,
 * throttles the run helpers. The runLocked methods block a caller on an interned id string until
 * wakeWaiters notifies it or a timeout expires.
 */
package com.melsanex.platform.service.history;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.SymbolUtil;
import action.Action;
import action.InstrumentCreateAction;
import app.belnetra.TickerUpdate;
import app.trade.InstrumentInfo;
import app.trade.PositionInfo;
import app.trade.TradeOrder;

import java.net.http.WebSocket;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ServiceDelegate {
	public static final int ONE_MINUTE_MS = 1*60*1000;
	public static final int HALF_MINUTE_MS = 30*1000;

	public ServiceTransport transport;

	/**
	 * Ids of callers now blocked in the runLocked methods. Guarded by synchronizing on the list
	 * itself, and copied by wakeWaiters.
	 */
	private List waiters = new ArrayList<>();
	/**
	 * Null unless supportsRateLimit returned true at construction; every helper treats null as no
	 * throttling.
	 */
	private RateLimiter rateLimiter = null;
  private boolean paused = false;
  protected boolean started = false;

	public ServiceDelegate() {
		// This runs in the superclass constructor, before subclass fields are initialized, so
		// overrides of the three rate-limit methods must not depend on subclass state. The
		// defaults allow 50 requests per 1000 ms.
		if (supportsRateLimit())
			rateLimiter = new RateLimiter(rateLimitIntervalMs(), rateLimitMaxRequests());
	}

	/**
	 * Never throws and never returns null. Bad text is logged and yields an empty object, so
	 * callers cannot tell a parse failure from an empty document.
	 */
	protected JSONObject parseJson(final String s) {
		try {
			return new JSONObject(s);
		} catch (Exception ex) {
			Util.log.warning("ServiceDelegate::json() bad content: "+s);
			ex.printStackTrace();
		}
		return new JSONObject();
	}
	
	/**
	 * A lone object is wrapped so callers always get an array: {"a":1} becomes [{"a":1}]. Bad text
	 * is logged and gives an empty array; a null string fails at trim and takes the same path.
	 */
	protected JSONArray parseJsonArray(String s) {
		try {
			s = s.trim();
			if (s.startsWith("{")) s = "[" + s + "]";
			return new JSONArray(s);
		} catch (Exception ex) {
			Util.log.warning("ServiceDelegate::json() bad content: "+s);
			ex.printStackTrace();
		}
		return new JSONArray();
	}


  /**
   * Most methods below use this field without a null check, so it must be set before they are
   * called.
   */
  public void setTransport(ServiceTransport t) { transport = t; }

  // ---- Lifecycle ----
	public void start() {
    started = true;
  }

	public Enums.ServiceType getServiceType() { return transport.getServiceType(); }

	public boolean isConnected() { return transport.isConnected(); }

  public void shutdown() { transport.notifyDisconnect(); }

  /**
   * The local wall clock, unlike getCurrentTime, which asks the transport.
   */
  public long now() { return System.currentTimeMillis(); }
  /** The transport's clock (the service's time where the connection keeps one). */
  public long getCurrentTime() { return transport.currentTimeMillis(); }

	public boolean isPaused() { return paused; }
	public void setPaused(boolean paused) { this.paused = paused; }
  /**
   * Capability flags for subclasses to override; both default to true.
   */
  public boolean supportsOrders() { return true; }
  public boolean supportsQuotes() { return true; }
	public void onInit() {}
	public abstract LoginResult2 getAccountInfo();

	public abstract LoginResult2 login(ServiceRecord record, Object credentials, boolean isLiveBroker);


	/**
	 * The default searches return an empty ListResponse.
	 */
	public ListResponse findInstruments(final String symbol, final String group, final Enums.InstrumentType type, final String exchange, final String currency) { return new ListResponse(Collections.emptyList()); }

	public ListResponse findOptions(final String symbol, final Enums.InstrumentType type, final String exchange, final Enums.OptionType optionType, final Long expirationDate, final Double strikePrice, boolean cs) { return new ListResponse(Collections.EMPTY_LIST); }

	public void onListsUpdated(List accountList, List positionList, List orderList, List orders, List chainList, List ordersList) {}

	public abstract ServiceListResult getBars4(InstrumentInfo instrument, BarSize barSize, long startTime, long endTime, boolean backfill);

	public abstract TickResult getTicks(InstrumentInfo instrument, long startTime, long endTime);

	public void onConnect() {}

	public void onDisconnect() {}

	public void onLogin() {}

	public void onReady() {}

	public void onHeartbeat(long ts) {}

	/** Whether the start of each daily bar is moved to the start of the instrument's trading day. */
	public boolean isTradingHoursAdjusted() { return false; }

	/** Whether the connection fills the end of a session from live ticks, so loaded ticks past them are dropped. */
	public boolean isUsingLiveTicks() { return false; }

	public List getSubscriptions() {
		return Collections.emptyList();
	}

	/**
	 * Closes by placing a market order on the opposite side: a quantity of +100 gets a SELL and
	 * -100 gets a BUY, always for the absolute value of qty rather than the position's size. The
	 * order is marked as non-entry, tagged, and linked to the position id. The result comes from
	 * placeOrder, so with the default placeOrder the close fails with its title and detail.
	 */
	public CloseResult closePosition(PositionInfo p, float qty) {
    Enums.OrderAction action = p.getQuantity() > 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
    TradeOrder order = TradeOrder.createMarket(p.getAccountId(), p.getInstrumentKey(), action, Math.abs(qty));
		order.setEntryOrder(false);
		order.setTag(OrderDirectory.genOrderTag(order));
    order.setTradeId(p.getId());

    ObjectStatus result = placeOrder(order);
		if (!result.isSuccess()) return new CloseResult(p.getId(), result.getTitle(), result.getDetail());
		return new CloseResult(p.getId());
	}

	public ObjectStatus placeOrder(TradeOrder action) { return new ObjectStatus("Not supported"); }

	public ObjectStatus modifyOrder(TradeOrder action) { return new ObjectStatus("Not supported"); }

	public ListStatus cancelOrders(List actions) {return new ListStatus("Not supported"); }

	/**
	 * Submits each order through modifyOrder as its own task via
	 * ServiceManager.invokeServiceTasks, with a two-minute limit. It then returns the first failed
	 * status it finds in the list, which is in completion order, or a success status.
	 */
	public ObjectStatus placeOrders(List actions) {
		List list = Collections.synchronizedList(new ArrayList());
		List<Callable<Void>> tasks = new ArrayList<>();
		for (TradeOrder order : (List<TradeOrder>) actions) {
			tasks.add(() -> { list.add(modifyOrder(order)); return null; });
		}
		ServiceManager.invokeServiceTasks(tasks, 2L*ONE_MINUTE_MS, false);
		// The list is locked while it is iterated, as a synchronizedList requires, because tasks
		// add to it from other threads.
		synchronized (list) {
			for (ObjectStatus status : (List<ObjectStatus>) list) {
				if (!status.isSuccess()) return status;
			}
		}
		return new ObjectStatus();
	}

	public ObjectStatus cancelOrder(String orderKey, String accountKey) { return new ObjectStatus("Not supported"); }

	public ObjectStatus cancelOrder(TradeOrder action) { return new ObjectStatus("Not supported"); }

	public void onTick(InstrumentInfo key, long timestamp) {}

	public void onTimeout(long timestamp) {}

	public TextStatus validateAccount(String userName, String key) { return new TextStatus(false, "Not Found");  }

	/**
	 * A null array and null or empty updates are skipped; the rest go to the transport one at a
	 * time, in order.
	 */
	public void subscribeQuotes(TickerUpdate... tickerUpdates) {
	  if (tickerUpdates == null) return;
	  for (TickerUpdate ticker : tickerUpdates) {
	    if (ticker == null || ticker.isEmpty()) continue;
	    transport.onMarketData2(ticker);
	  }
	}

	/**
	 * Null actions are skipped; the rest go to the transport in the given order.
	 */
	public void sendMessages(Action... actions) {
	  if (actions == null) return;
	  for (Action action : actions) {
	    if (action == null) continue;
	    transport.onServiceAction(action);
	  }
	}

	/** Another name of sendMessages that several delegates use. */
	public void fireActions(Action... actions) {
	  sendMessages(actions);
	}



	// ---- Rate limiting ----
	protected boolean supportsRateLimit() { return false; }
	protected int rateLimitIntervalMs() { return 1000; }
	protected int rateLimitMaxRequests() { return 50; }

	/**
	 * The three helpers differ only on failure. runLimited rethrows MWException and wraps any
	 * other exception as E_CALL_ACTION. runSafely prints the exception and swallows it.
	 * runLimitedTask lets the Runnable's unchecked exceptions propagate.
	 */
	public void runLimited(ServiceAction action) throws MWException {
		runWithLimiterOrThrow(rateLimiter, action);
	}

	public void runSafely(ServiceAction action) {
		runWithLimiterSafely(rateLimiter, action);
	}

	public void runLimitedTask(Runnable action) {
		runWithLimiter(rateLimiter, action);
	}

	public void runWithLimiter(RateLimiter limiter, Runnable action) {
		// acquire may put the calling thread to sleep until the window ends, so the action can be
		// delayed but is never skipped.
		if (limiter != null) limiter.acquire();
		action.run();
	}

	public void runWithLimiterSafely(RateLimiter limiter, ServiceAction action) {
		if (limiter != null) limiter.acquire();
		try {
			action.run();
		} catch (Exception ie) {
			ie.printStackTrace();
		}
	}

	public void runWithLimiterOrThrow(RateLimiter limiter, ServiceAction action) throws MWException {
		if (limiter != null) limiter.acquire();
		try {
			action.run();
		} catch (MWException mw) {
			throw mw;
		} catch (Exception ie) {
			ie.printStackTrace();
			throw new MWException(ErrorCodes.E_CALL_ACTION, ie.getMessage());
		}
	}

	/** Lock based on the time it takes for the result to come back */
	protected void runLocked(String id, ServiceAction action) {
		if (rateLimiter != null) rateLimiter.acquire();
		// Interning gives every caller with the same trimmed id one shared String object. That
		// object is both the monitor and the key that wakeWaiters notifies, so " 42 " and "42"
		// share a lock.
		id = id.trim().intern();
		try {
			// Registered before the action runs, so a reply to the action can already find this
			// id.
			registerWaiter(id);
			// The action runs while the monitor is held, so a wakeWaiters call from a fast reply
			// blocks on this lock until wait releases it, and is not lost. wait returns on notify
			// or after 30 s; a timeout is not reported to the caller.
			synchronized (id) {
				action.run();
				id.wait(HALF_MINUTE_MS);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Removes one matching entry per call. The list keeps duplicates, so concurrent
			// callers with the same id each remove their own registration.
			unregisterWaiter(id);
		}
	}

	/** Lock based on the time it takes for the result to come back */
	protected void runLockedDefault(String id, ServiceAction action) throws MWException {
		runLockedWithTimeout(id, HALF_MINUTE_MS, action);
	}

	/** Lock based on the time it takes for the result to come back */
	protected void runLockedWithTimeout(String id, long timeout, ServiceAction action) throws MWException {
		if (rateLimiter != null) rateLimiter.acquire();
		id = id.trim().intern();
		try {
			registerWaiter(id);
			synchronized (id) {
				action.run();
				id.wait(timeout);
			}
		} catch (MWException mw) {
			throw mw;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new MWException(ErrorCodes.E_CALL_ACTION, ex.getMessage());
		} finally {
			unregisterWaiter(id);
		}
	}

	protected void registerWaiter(Object id) {
		synchronized (waiters) {
			waiters.add(id);
		}
	}

	protected void unregisterWaiter(Object id) {
		synchronized (waiters) {
			waiters.remove(id);
		}
	}

	/**
	 * Notifies every registered id, not only the one a reply belongs to. The list is copied under
	 * its lock and notified outside it, so this thread never holds the waiters lock while waiting
	 * on an id monitor.
	 */
	public void wakeWaiters() {
		Object id = null;
		List ids;
		synchronized (waiters) {
			ids = new ArrayList(waiters);
		}
		if (Util.isEmpty(ids)) return;

		for (Iterator itr = ids.iterator(); itr.hasNext(); ) {
			id = itr.next();
			synchronized (id) {
				id.notifyAll();
			}
		}
	}

	protected void acquireRateLimit() {
		if (rateLimiter != null) rateLimiter.acquire();
	}

	/**
	 * Returns epoch ms, or -1 for empty or unparsable text; parseDate relies on that value. The
	 * format is locked because DateFormat instances are not thread-safe and may be shared.
	 */
	public long parseTime(String str, DateFormat format) {
		if (Util.isEmpty(str)) return -1;
		try {
			synchronized (format) {
				Date date = format.parse(str);
				return date.getTime();
			}
		} catch (Exception ex) {
			Util.log.warning("Service::parse() bad date/time format: "+str+" expected: "+format.toString());
			ex.printStackTrace();
		}
		return -1;
	}

	/**
	 * Null in gives null out. The format is locked for the same reason as in parseTime.
	 */
	public String formatDate(Long date, DateFormat format) {
    if (date == null) return null;
    synchronized (format) {
      return format.format(new Date(date));
    }
  }

	public void sendMessage(Action action) {
	  transport.onServiceAction(action);
	}

	public void subscribe(TickerUpdate ticker) {
	  transport.onMarketData2(ticker);
	}

	public InstrumentInfo getInstrument(String key) { return transport.mapInstrument(key); }

	/**
	 * Tries the transport's mapping first, then the shared symbol lookup for futures, then the
	 * service's own search. A hit from the search is also announced with an
	 * InstrumentCreateAction. Only the first token of the key split on '.' is searched. With the
	 * default findInstruments, only the first two steps can succeed.
	 */
	public InstrumentInfo findOrCreateInstrument(String key, Enums.InstrumentType type) {
		if (Util.isEmpty(key)) return null;
		InstrumentInfo info = transport.mapInstrument(key);
		if (info != null) return info;

		List tokens = Util.tokenize(key, '.');
		if (Util.isEmpty(tokens)) {
			Util.log.warning("ServiceDelegate::findOrCreate() unable to tokenize key: "+key);
			return null;
		}

		String symbol = (String) tokens.get(0);
		if (type == Enums.InstrumentType.FUTURE) {
			MWInstrument instrument = SymbolUtil.findInstrument(symbol, this.getServiceType(), true);
			if (instrument != null) return InstrumentInfo.fromInstrument(instrument);
		}

		ListResponse resp = findInstruments(symbol, null, type, null, null);
		if (resp.isSuccess() && !Util.isEmpty(resp.getItems())) {
			info = (InstrumentInfo) resp.getItems().get(0);
			sendMessages(new InstrumentCreateAction(info));
			return info;
		}

		Util.log.warning("ServiceDelegate::findOrCreate() unable to resolve: "+key+" type: "+type);

		return null;
	}



	/**
	 * A normal-closure frame is sent only while output is still open. Send errors are printed and
	 * the loop moves on to the next socket.
	 */
	protected void closeOkHttpSockets(WebSocket... list) {
		if (list == null) return;
		for (WebSocket ws : list) {
			if (ws != null && !ws.isOutputClosed()) {
  	      try { ws.sendClose(WebSocket.NORMAL_CLOSURE, "ok"); } catch (Exception ex) { ex.printStackTrace(); }
			}
		}
	}

	/**
	 * Close code 1000 is sent only to sockets that report themselves open.
	 */
	protected void closeNeoWebSockets(com.neovisionaries.ws.client.WebSocket... list) {
		if (list == null) return;
		for (com.neovisionaries.ws.client.WebSocket ws : list) {
			if (ws != null && ws.isOpen()) {
	      try { ws.sendClose(1000, "ok"); } catch (Exception ex) { ex.printStackTrace(); }
			}
		}
	}


	/**
	 * There is no open check here, so close is tried on every non-null socket.
	 */
	protected void closeOkHttp3Sockets(okhttp3.WebSocket... list) {
		if (list == null) return;
		for (okhttp3.WebSocket ws : list) {
			if (ws != null) {
	      try { ws.close(1000, "ok"); } catch (Exception ex) { ex.printStackTrace(); }
			}
		}
	}

	/**
	 * Returns null for empty or unparsable text, otherwise the parsed instant.
	 */
	protected Date parseDate(final String date, DateFormat format) {
		if (Util.isEmpty(date)) return null;
		long time = parseTime(date, format);
		if (time == -1) return null;
		return new Date(time);
	}
	
}
