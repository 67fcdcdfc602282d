package com.melsanex.platform.service.services;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.LoginRequest;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.TaskRunner;
import app.action.AccountEvent;
import app.action.InstrumentAddedEvent;
import app.data.Instrument2;
import app.data.ManagedOrder;
import app.data.PositionInfo;
import market.MarketEvent2;
import bars.Bar2;
import bars.BaseBar;
import bars.ContractBar;

import java.net.http.WebSocket;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base implementation for a trading service delegate.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class ServiceDelegate {   

  // 60 * 1000 = 60000 ms.
  public static final int MINUTE_MILLIS = 60 * 1000;
  // 30 * 1000 = 30000 ms, the default wait for the runLocked methods.
  public static final int HALF_MINUTE_MILLIS = 30 * 1000;

  public ServiceContext host;
  private List waiters = new ArrayList(); 
  private RateLimiter rateLimiter = null;
  
  public ServiceDelegate() {
    // Called from the base constructor, before subclass fields are set, so overrides of
    // isThrottled, getThrottleInterval and getThrottleLimit must not rely on instance state. The
    // limiter is fixed at construction; later changes to these values have no effect.
    if (isThrottled()) {
      rateLimiter = new RateLimiter(getThrottleInterval(), getThrottleLimit());     
    }
  }

  /**
   * Parse the JSON content or print an error message and return an empty object.
   * @param content
   * @return
   */
  protected JSONObject toJsonObject(String content) { 
    JSONObject jobj;
    try {
      jobj = new JSONObject(content);
    } catch(Exception ex) {
      // Logs and returns an empty object, so callers see missing keys, not an exception.
      CommonUtil.log.warning("ServiceDelegate::json() bad content: " + content);
      ex.printStackTrace();
      jobj = new JSONObject();
    }
    return jobj;
  }
  
  /**
   * Builds a Map from alternating key/value pairs.
   * 
   * @param params alternating keys and values.
   * @return
   */ 
  protected Map buildMap(Object... params) {
    Map map = new HashMap();
    if(params == null || params.length == 0) return map;
    // Pairs are read two at a time; with an odd count the last key maps to null. A repeated key
    // keeps the later value.
    for(int i = 0; i < params.length; i += 2) {
      map.put(CommonUtil.asString(params[i]), i + 1 < params.length ? params[i + 1] : null);
    }
    return map;
  }  
  
  /**
   * Parse the JSON content or print an error message and return an empty array.
   * 
   * @param content
   * @return
   */
  protected JSONArray toJsonArray(String content) {
    JSONArray jobj;
    try {
      // Null content fails here and is handled like bad content, giving an empty array.
      content = content.trim();
      // A single object is wrapped so it parses as an array of one element.
      if(content.startsWith("{")) content = "[" + content + "]";
      jobj = new JSONArray(content);
    } catch(Exception ex) {
      CommonUtil.log.warning("ServiceDelegate::json() bad content: " + content);
      ex.printStackTrace();
      jobj = new JSONArray();
    }
    return jobj;
  } 
  
  protected boolean closed = false;
  protected LoginRequest session;
  
  /**
   * Sets the runtime service context of this delegate.
   *
   * @param context instance of the runtime service context.
   */
  public void setHost(ServiceContext context) {
    host = context;
  }
  
  /**
   * Marks this delegate as closed.
   */
  public void close() {
    closed = true;
  }
  
  /**
   * Returns the type of service associated with this delegate.
   *
   * @return the type of service associated with this delegate.
   */
  public Enums.ServiceType getServiceType() {
    return host.getServiceType();
  }

  /**
   * Returns the connection state reported by the host.
   *
   * @return the connectivity status.
   */
  public boolean isConnected() {
    return host.isConnected();
  }
  
  /**
   * Asks the host to refresh.
   */
  public void refresh() {
    host.refresh();
  }
  
  /**
   * Returns the current time in milliseconds.
   *
   * @return the current time in milliseconds.
   */
  public long now() {
    return System.currentTimeMillis();
  }

  private boolean initialized = false;
  public boolean isInitialized() { return initialized; }
  public void setInitialized(boolean b) { initialized = b; }
  
  /**
   * Checks if this ServiceDelegate is ready to process data or respond to client requests.
   *
   * @return delegate readiness state.
   */
  public boolean isReady() {
    return true; // Assume we are ready by default.
  }
  
  /**
   * Returns flag indicating that the delegate is enabled.
   * @return true if enabled.
   */
  public boolean isEnabled() {
    return true; // Assume we are enabled by default.
  }
  
	/**
	 * Initialization hook; does nothing by default.
	 */
	public void onInit() {
	}
  
  /**
   * Creates a new connector for this service.
   *
   * @return the connector's login response.
   */
  public abstract LoginResponse newConnector();

  /**
   * Attempts to connect to the remote service.
   *
   * @param request login request containing the settings required to authenticate the session.
   * @param data optional data for the connection.
   * @param mgr connection flag.
   * @return the login response.
   */
  public abstract LoginResponse connect(LoginRequest request, Object data, boolean mgr);
  
  /**
   * Attempts to find instruments that match the search criteria.
   *
   * @param symbol a known exchange symbol for the instrument.
   * @param exchangeName (optional) name of the exchange of the instrument.
   * @param type the instrument type.
   * @param expiry (optional) expiry of the instrument.
   * @param tradingClass (optional) trading class of the instrument.
   * @return A SearchResult object containing all matching instruments (empty by default).
   */
  public SearchResult findInstruments(String symbol, String exchangeName, Enums.InstrumentType type, String expiry, String tradingClass) {
    return new SearchResult(Collections.emptyList());
  }

  /**
   * Returns a SearchResult containing the option instruments that match the specified criteria.
   *
   * @param symbol the underlying symbol
   * @param type the instrument type
   * @param exchangeName the specific exchange
   * @param otype option type call vs put
   * @param expiry the option expiration
   * @param strikePrice the option strike price.
   * @param call flag passed with the search.
   *
   * @return the matching instruments (empty by default).
   */
  public SearchResult findOptionInstruments(String symbol, Enums.InstrumentType type, String exchangeName, Enums.OptionType otype, Long expiry, Double strikePrice, boolean call) {
    return new SearchResult(Collections.emptyList());
  }

  /**
   * Hook for handling pending updates; does nothing by default.
   */
  @SuppressWarnings("rawtypes")
  public void handleUpdate(List events, List marketReqs, List accrequest, List accevents, List mevents, List recurring) { }

  /**
   * Queries historical bars.
   *
   * @param ins the instrument to query from the remote service.
   * @param barSize size of the bars to return.
   * @param start the start time of the request.
   * @param end the end time of the request.
   * @param rth regular trading hours flag.
   * @return the loaded bars.
   */
  public abstract BarResult loadBars(Instrument2 ins, BarSize barSize, long start, long end, boolean rth);
  
  
  public abstract HistoryResponse loadTicks(Instrument2 ins, long start, long end);

  /**
   * Invoked when the service is connected.
   */
  public void onConnect() {
  }
  
  /**
   * Invoked when the service is disconnected.
   */
  public void onDisconnect() {
  }
  
  /**
   * Invoked when the service is stopped.
   */
  public void onStop() {
  }
  
  /**
   * Invoked when the service is started.
   */
  public void onStart() {
  }
  
  /**
   * Invoked on a heartbeat.
   */
  public void onHeartbeat(long when) {
  }
  
  /**
   * Returns the active streaming subscriptions of the delegate.
   *
   * @return
   */
  public List getSubscriptions() {
    return Collections.emptyList();
  }  
  
  /**
   * Closes a position with an opposing market order.
   *
   * @param pos instance of the position to be closed.
   * @param quantity
   * @return instance of a PositionCloseResult.
   */
  public PositionCloseResult flattenPosition(PositionInfo pos, float quantity) {
    // The side comes from the position's sign, not the quantity argument, whose sign is dropped by
    // Math.abs. A zero position gives BUY.
    Enums.OrderAction action = (pos.getQuantity() > 0) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
    ManagedOrder order = ManagedOrder.createMarket(pos.getAccount(), pos.getInstrument(), action, Math.abs(quantity));
    // Marks the order as an exit rather than an entry.
    order.setEntry(false);
    order.setTag(OrderDirectory.genOrderTag(order));
    order.setTradeId(pos.getTradeId());
    OrderResult result = placeOrder(order);
    if(!result.isSuccess()) return new PositionCloseResult(pos.getTradeId(), result.getErrorCode(), result.getErrorMessage());
    else return new PositionCloseResult(pos.getTradeId());
  }
  
  /**
   * Issued to request cancellation of orders.
   * @param orderIds
   * @return instance of a CancelResult.
   */
  public CancelResult cancelOrders(List orderIds) {
    return new CancelResult("Not supported");
  }
  
  /**
   * Issued to place a new managed order.
   * @param order instance of a ManagedOrder object to place.
   * @return instance of a OrderResult.
   */
  public OrderResult placeOrder(ManagedOrder order) {
    return new OrderResult("Not supported");
  }
  
  /**
   * Issued to modify a previously placed managed order.
   * @param order instance of a ManagedOrder object to modify.
   */
  public OrderResult modifyOrder(ManagedOrder order) {
    return new OrderResult("Not supported");
  }
  
  /**
   * Submits each order through modifyOrder and returns the first failed result, if any.
   * @param orders orders to submit.
   */
  public OrderResult placeOrders(List orders) {
    List results = Collections.synchronizedList(new ArrayList());
    List tasks = new ArrayList();
    for(ManagedOrder order : (List<ManagedOrder>)orders) {
      tasks.add((Callable<Void>) () -> {
        results.add(modifyOrder(order));
        return null;
      });
    }
    // Waits up to 120000 ms (two minutes). A task still running at that point has added no result,
    // so it is not counted as a failure.
    TaskRunner.invokeAllTasks(tasks, 120000L, false);
    // Results are in completion order, so the failure returned is the first to finish, not the
    // first in the list. An empty list gives success.
    synchronized(results) {
      for(OrderResult result : (List<OrderResult>)results) {
        if(!result.isSuccess()) return result;
      }
    }
    return new OrderResult();
  }
  
  /**
   * Issued to cancel a single order.
   *
   * @param accountKey unique key of the account.
   * @param orderId id of the order that is to be cancelled.
   * @return the result of the request.
   */
  public OrderResult cancelOrder(String accountKey, String orderId) {
    return new OrderResult("Not supported");
  }
  
  /**
   * Callback on a price update.
   *
   * @param ins the instrument that triggered the price update.
   * @param lastUpdate time of the update.
   */
  public void onPriceUpdate(Instrument2 ins, long lastUpdate) {
  }

  /**
   * Callback on a tick.
   *
   * @param accountId the tick value.
   */
  public void onTick(long accountId) {
  }
  
  /**
   * Looks up an account.
   *
   * @param name first lookup value.
   * @param method second lookup value.
   * @return the lookup result ("Not Found" by default).
   */
  public LookupResult findAccount(String name, String method) {
    return new LookupResult(false, "Not Found");
  }
  
  /**
   * Sends the given market events to the host, skipping null and handled ones.
   * @param e the events to be sent.
   */
  public void sendRequests(MarketEvent2... e) {
    if(e == null) return;
    for(MarketEvent2 event : e) {
      // Events already marked handled are not sent again.
      if(event != null && !event.isHandled()) host.send(event);
    }
  }

  /**
   * Publishes the given account events to the host, skipping null ones.
   * @param e the events to be published.
   */
  public void publishUpdates(AccountEvent... e) {
    if(e == null) return;
    for(AccountEvent event : e) {
      if(event != null) host.publish(event);
    }
  }
  
  // **************************************************
  // Execution Context
  // **************************************************
  
  /**
   * Whether tasks are run through a rate limiter.
   */
  protected boolean isThrottled() {
    return false;
  }

  /**
   * Interval of the rate limiter.
   * Only used when throttled.
   * @return
   */
  protected int getThrottleInterval() {
    return 1000;
  }
  
  /**
   * Limit of the rate limiter.
   * Only used when throttled.
   * @return
   */
  protected int getThrottleLimit() {
    return 50;
  }
  
  /**
   * Runs the task through the rate limiter; failures are thrown.
   * @param task
   * @throws MWException
   */
  public void execute(Task task) throws MWException { runWithLimiterOrThrow(rateLimiter, task); }

  /**
   * Runs the task through the rate limiter; failures are printed, not thrown.
   * @param task
   */
  public void executeQuietly(Task task) { runWithLimiterQuiet(rateLimiter, task); }
  
  
  /**
   * Runs the task through the rate limiter.
   * @param task
   */
  public void runThrottled(Runnable task) { runWithLimiter(rateLimiter, task); }
  
  
  /**
   * Waits on the limiter, if any, and runs the task.
   * @param limiter
   * @param task
   */
  public void runWithLimiter(RateLimiter limiter, Runnable task) {
    // Blocks until the limiter allows the call; with no limiter the task runs at once.
    if(limiter != null) limiter.acquire();
    task.run();
  }
  
  
  /**
   * Waits on the limiter, if any, and runs the task, printing any exception instead of throwing it.
   * @param limiter
   * @param task
   */
  public void runWithLimiterQuiet(RateLimiter limiter, Task task) {
    if(limiter != null) limiter.acquire();
    try {
      task.run();
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  
  /**
   * Waits on the limiter, if any, and runs the task; other exceptions are wrapped in an MWException.
   * @param limiter
   * @param task
   * @throws MWException
   */
  public void runWithLimiterOrThrow(RateLimiter limiter, Task task) throws MWException {
    if(limiter != null) limiter.acquire();
    try {
      task.run();
    } catch(MWException me) {
      throw me;
    } catch(Exception ex) {
      ex.printStackTrace();
      throw new MWException(ErrorCodes.E_CALL_ACTION, ex.getMessage());
    } 
  }
  
  /**
   * Runs the task while holding the keyed lock and waits up to 30 seconds for a notify; exceptions are printed.
   * @param lockKey unique keyed lock.
   * @param task task to execute while the lock is in progress.
   */
  protected void runLocked(String lockKey, Task task) { 
    // The rate limit is taken before the keyed lock, so a throttled caller never holds the monitor
    // while waiting on the limiter.
    if(rateLimiter != null) rateLimiter.acquire();
    // Interning makes equal keys share one String instance, so every caller using the same key
    // text synchronizes and waits on the same monitor.
    String lock = lockKey.trim().intern();
    try {
      // Registered before entering the lock so wakeWaiters can already see it; removed in finally
      // so a failed task or timeout never leaves a stale waiter.
      addWaiter(lock);
      synchronized(lock) {
        // The task runs while the monitor is held, and wakeWaiters must take the same monitor to
        // notify, so a wake triggered by the task's own reply cannot land before wait starts.
        task.run();
        // Returns after a notify or after 30000 ms, whichever comes first; a timeout is not
        // reported, and interruption is only printed.
        lock.wait(HALF_MINUTE_MILLIS);
      } 
    } catch(Exception ex) {
      ex.printStackTrace();
    } finally {
      removeWaiter(lock);
    }
  }
    
  /**
   * Runs the task while holding the keyed lock and waits up to 30 seconds for a notify.
   * @param lockKey unique keyed lock.
   * @param task task to execute while the lock is in progress.
   * @throws MWException
   */
  protected void runLockedOrThrow(String lockKey, Task task) throws MWException {
    runLockedTimeout(lockKey, HALF_MINUTE_MILLIS, task);
  }
  
  /**
   * Runs the task while holding the keyed lock and waits for the time specified in milliseconds.
   * @param lockKey unique keyed lock.
   * @param timeout timeout in milliseconds.
   * @param task task to execute while the lock is in progress.
   * @throws MWException
   */
  protected void runLockedTimeout(String lockKey, long timeout, Task task) throws MWException {
    if(rateLimiter != null) rateLimiter.acquire();
    String lock = lockKey.trim().intern();
    try {
      addWaiter(lock);
      synchronized(lock) {
        task.run(); 
        // wait releases the monitor; the caller cannot tell a notify from the timeout expiring.
        // InterruptedException is wrapped like any other failure.
        lock.wait(timeout);
      } 
    } catch(MWException me) {
      throw me;
    } catch(Exception ex) {
      ex.printStackTrace();
      throw new MWException(ErrorCodes.E_CALL_ACTION, ex.getMessage());
    } finally {
      removeWaiter(lock);
    }
  }
  
  protected void addWaiter(Object waiter) {
    synchronized(waiters) {
      waiters.add(waiter);
    }
  }

  protected void removeWaiter(Object waiter) {
    synchronized(waiters) {
      waiters.remove(waiter);
    }
  }
  
  public void wakeWaiters() {
    List copied;
    synchronized(waiters) {
      // Copied under the list lock so each waiter's monitor is taken without also holding the list
      // lock.
      copied = new ArrayList(waiters);
    }
    if(CommonUtil.isEmptyCollection(copied)) return;
    // Wakes every registered waiter, whatever its key; each woken caller simply returns.
    for(Object waiter : copied) {
      synchronized(waiter) {
        waiter.notifyAll();
      } 
    }
  }
  
  protected void awaitLimiter() {
    if(rateLimiter != null) {
      rateLimiter.acquire();
    }
  }
  
  /**
   * Parse a time with the given format, returning the time since the epoch in milliseconds.
   * @param content The string to parse.
   * @return The time in msec since the epoch, or -1.
   */
  public long parseTime(String content, DateFormat df) {
    if(CommonUtil.isEmpty(content)) return -1;
    try {
      // DateFormat is not thread-safe, so a shared instance is locked for each parse.
      synchronized(df) {
        // Returns -1 both for empty content and for content that does not parse.
        return df.parse(content).getTime();
      }
    } catch(Exception ex) {
      CommonUtil.log.warning("Service::parse() bad date/time format: " + content + " expected: " + df.toString());
      ex.printStackTrace();
      return -1;
    }
  }
  
  /**
   * Format the given time with the given format.
   * @param date The time to format.
   * @return The formatted string.
   */
  public String formatTime(Long date, DateFormat df) {
    if(date == null) return null;
    // Locked for the same reason as parseTime; a null time gives null.
    synchronized(df) {
      return df.format(new Date(date));
    }
  }  
  
  /**
   * Publishes an account event to the host.
   * @param e
   */
  public void publish(AccountEvent e) {
    host.publish(e); 
  }
  
  /**
   * Sends a market event to the host.
   * @param e
   */
  public void send(MarketEvent2 e) {
    host.send(e);
  }
  
  /**
   * Returns the instrument known to the host under the given key.
   * @param key - the instrument key.
   * @return the instrument or null if not found.
   */
  public Instrument2 getInstrument(String key) { 
    return host.getInstrument(key);
  }
  
  /**
   * Returns the instrument for the given key, looking it up or searching for it as needed.
   *
   * @param key - the instrument key to find or create.
   * @param type - the instrument type.
   * @return the instrument matching the provided arguments or null if not found/created.
   */
  public Instrument2 findOrCreateInstrument(String key, Enums.InstrumentType type) {
    if(CommonUtil.isEmpty(key)) return null;
    Instrument2 result = host.getInstrument(key); // Use the cached instrument if there is one.
    if(result != null) return result;
    // Only the first '.'-separated token is used as the symbol, e.g. "ABC.XYZ" gives "ABC".
    List<String> tokens = CommonUtil.tokenize(key, '.');
    if(CommonUtil.isEmptyCollection(tokens)) {
      CommonUtil.log.warning("ServiceDelegate::findOrCreate() unable to tokenize key: " + key);
      return null;
    }
    String symbol = tokens.get(0);
    if(type == Enums.InstrumentType.FUTURE) {
      // Futures are tried through SymbolUtil first; a null result falls through to the general
      // search.
      MWInstrument instrument = SymbolUtil.getOrCreateInstrument(symbol, getServiceType(), true);
      if(instrument != null) {
        return Instrument2.fromInstrument(instrument); 
      }
    }
    SearchResult searchResult = findInstruments(symbol, null, type, null, null);
    if(searchResult.isSuccess() && !CommonUtil.isEmptyCollection(searchResult.getInstruments())) {
      // Only the first match is used, and only a searched instrument is published as added; the
      // futures path publishes nothing.
      result = (Instrument2)searchResult.getInstruments().get(0);
      publishUpdates(new InstrumentAddedEvent(result));
    } else CommonUtil.log.warning("ServiceDelegate::findOrCreate() unable to resolve: " + key + " type: " + type);
    return result;
  }
  
  /**
   * Closes any open Java websockets and ignores any exceptions caused by the sockets.
   *
   * @param closeables a vararg containing closeables
   */
  protected void closeJavaWebSockets(WebSocket... closeables) {
    if(closeables == null) return;
    for(WebSocket closeable : closeables) {
      // Only sockets whose output is still open are sent a close frame; NORMAL_CLOSURE is code
      // 1000.
      if(closeable != null && !closeable.isOutputClosed()) {
        try {
          closeable.sendClose(WebSocket.NORMAL_CLOSURE, "ok"); 
        } catch(Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }
  
  /**
   * Closes any open nv-websocket-client websockets and ignores any exceptions caused by the sockets.
   *
   * @param closeables a vararg containing closeables
   */
  protected void closeSockets(com.neovisionaries.ws.client.WebSocket... closeables) {
    if(closeables == null) return;
    for(com.neovisionaries.ws.client.WebSocket closeable : closeables) {
      if(closeable != null && closeable.a_4()) {
        try {
          closeable.sendClose(WebSocket.NORMAL_CLOSURE, "ok"); 
        } catch(Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }
  
  /**
   * Closes any okhttp websockets and ignores any exceptions caused by the sockets.
   *
   * @param closeables a vararg containing closeables
   */
  protected void closeOkHttpWebSockets(okhttp3.WebSocket... closeables) {
    if(closeables == null) return;
    for(okhttp3.WebSocket closeable : closeables) {
      if(closeable != null) {
        try {
          // Every non-null okhttp socket is closed, with no open-state check first.
          closeable.close(WebSocket.NORMAL_CLOSURE, "ok"); 
        } catch(Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }
  
  /**
   * Parse a date with the given format.
   * @param content The string to parse.
   * @return The date, or null if it could not be parsed.
   */
  protected Date parseDate(String content, DateFormat df) {
    if(CommonUtil.isEmpty(content)) return null;
    long expiry = parseTime(content, df);
    // The -1 failure value from parseTime becomes null.
    return expiry == -1 ? null : new Date(expiry);
  }
  
  /**
   * Builds a bar for the instrument; non-intraday bars span the trading day from the instrument's trading hours.
   */
  protected Bar2 buildBarLoader(Instrument2 ins, boolean real, BarSize barSize, long time, float o, float h, float l, float c, float wap, float vol, float trades, int flags, float buyv, float sellv, int utc, int adj, int fut) {
    // Intraday bars keep the given time; other sizes span the session start and end from the
    // instrument's trading hours, so ins must have trading hours.
    if(barSize.isIntraday()) {
      return new BaseBar(barSize, time, o, h, l, c, wap, vol, trades, sellv, utc, adj, fut).withInstrument(ins);
    } else {
      TradingHours hrs = ins.getTradingHours();
      // 21600000 ms is six hours, so a daily bar stamped at 00:00 is resolved as if at 06:00 of
      // that day. Start and end must use the same offset to land on the same trading day.
      long sod = hrs.getStartOfDay(time+21600000L, real); // Offset by six hours before finding the trading day.
      long eod = hrs.getEndOfDay(time+21600000L, real);  
      return new ContractBar(barSize, sod, eod, o, h, l, c, wap, vol, trades, flags, buyv, sellv, utc, adj, fut).withInstrument(ins); 
    }
  }
}
