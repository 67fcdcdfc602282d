/*
 * Wraps a connector delegate as one platform service connection: it tracks connection state,
 * connects and reconnects in the background, runs guarded sync jobs and forwards orders, bar, tick
 * and instrument queries to the connector on an executor. Market data, depth-book updates and
 * service actions arrive on callbacks, are queued, and are drained by consumer threads that
 * startConsumers creates from onConnected. Level 1, level 2 and depth subscriptions are only
 * recorded under updateLock; the connector learns of them through the diff that endBatch computes
 * against the snapshot taken by beginBatch, or through resubscribeAll after a connect. A visible
 * connect runs onConnected, which sets the CONNECTED state, clears stale queues, starts consumers,
 * resends all subscriptions and starts each sync job, in that order.
 */
package com.melsanex.platform.service.history;

import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Copyable;
import com.melsanex.common.util.ResultHolder;
import com.melsanex.common.util.Wakeable;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.Execution;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.HistData;
import com.melsanex.platform.service.InstrumentKey;
import com.melsanex.platform.service.BarRequest;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.TickType;
import action.Action;
import app.bars.Bar2;
import app.bars.OhlcBar;
import app.bars.TickData;
import app.belnetra.BelneTraBean;
import app.belnetra.TickerUpdate;
import app.trade.InstrumentInfo;
import app.trade.PositionAggregate;
import app.trade.PositionInfo;
import app.trade.TradeOrder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Acts as the transport handed to the connector in the constructor, and as the target of wakeups,
 * keep-alive scheduling and ChartUtil registration while connected.
 */
public class ConnectedService implements Wakeable, Copyable, ServiceTransport
{
  /**
   * Number of market data queues the constructor creates; startConsumers gives each queue its own
   * consumer thread, and onMarketData2 pins each update name to one of them.
   */
  static final int NUM_MARKET_DATA_QUEUES = 5;
  private String serviceName, userName;
  private AbstractService settings;
  private ServiceConnection connectionHolder;
  private ConnectionInfo connectionInfo;
  protected ServiceDelegate connector;
  private Map accountsById = new HashMap();
  private List accounts = new ArrayList();
  /**
   * Each flag is set while its background sync job runs and cleared in that job's finally block,
   * so it works as a guard that drops a second request instead of queueing it; the isLoggedIn,
   * isReady, isSubscribed, isAlive and isClosing overrides report these flags directly.
   */
  public boolean syncingAccounts = false, syncingTrades = false, syncingBooks = false, syncingPositions = false, syncingExecutions = false, syncingOrders = false;
  /**
   * Lets handleDisconnect start its execution sync once; onConnected sets it back to true for the
   * next session.
   */
  private boolean connectFlag = true;
  private ConnectionState connectionState = ConnectionState.DISCONNECTED;
  private long lastDumpTime = 0, lastBookDumpTime = 0;
  private Thread bookUpdateThread;
  /**
   * A separate object used only as a monitor; it guards the three subscription lists,
   * tickersBySymbol updates, batchDepth and the batch snapshots.
   */
  private String updateLock = new String("UPDATE_SYNC:" + Util.newGUID());
  /**
   * Cache of OrderBook objects keyed by instrument key, guarded by synchronizing on the map itself
   * in getDepthBook2.
   */
  private Map depthBooks = new HashMap();
  private List subscribedTickers = new ArrayList();
  private List level2Tickers = new ArrayList();
  private List depthTickers = new ArrayList();
  /**
   * Maps an upper-case symbol to every LiveTicker subscribed under it, with the ticker whose
   * source matches this connection kept first; getConflictingTickers reads it to share one depth
   * book across sources.
   */
  private Map tickersBySymbol = new HashMap();
  /**
   * Nesting count of open beginBatch calls; only the outermost endBatch sends changes, and
   * onDisconnected5 resets it to zero.
   */
  private int batchDepth = 0;
  /**
   * Held while endBatch's background task calls connector.onListsUpdated, so two batch diffs never
   * reach the connector at the same time.
   */
  private String subscribeLock = new String("SUBSCRIBE_SYNC: " + System.currentTimeMillis());
  /**
   * Copies of the three subscription lists taken at the outermost beginBatch; endBatch diffs the
   * current lists against them.
   */
  private List snapshotTickers, snapshotLevel2, snapshotDepth;
  private ServiceAdapter serviceListener;
  private static SimpleDateFormat compactFormat;

  /**
   * SimpleDateFormat keeps mutable state, so the shared instance is used only inside synchronized
   * (compactFormat); the fixed zone makes formatDate give the same day string on every machine.
   */
  static
  {
    compactFormat = new SimpleDateFormat("yyyyMMdd");
    compactFormat.setTimeZone(Util.EST);
  }

  // Services reported by the connector, loaded on first lookup
  private List cachedServices = Collections.synchronizedList(new ArrayList());
  /**
   * Holds LiveTickers whose depth book changed, capacity 1000; postBookUpdate2 fills it and
   * consumeBookUpdates drains it.
   */
  private BlockingQueue bookUpdateQueue = new LinkedBlockingQueue(1000);

  /**
   * Reduces a time to its yyyyMMdd day in Util.EST, or "" for null or zero, so searchOptions can
   * match expiries by day; two times a few hours apart on the same day in that zone give the same
   * string and compare equal.
   */
  private static String formatDate(Long time)
  {
    if (time == null || time == 0L) return "";
    synchronized (compactFormat)
    {
      return compactFormat.format(new Date(time));
    }
  }

  /**
   * Milliseconds added to the local clock by getServerTime; set once by syncClockFromQuote, after
   * which clockSynced stops further changes.
   */
  private long clockOffset;
  private boolean clockSynced = false;

  // Credentials used when connecting without explicit ones
  private ServiceRecord credentials;

  /**
   * Set in the constructor only when keep-alive is enabled; cancelKeepAlive stops it without
   * interrupting a running action, while destroy interrupts it and drops the reference.
   */
  ScheduledFuture keepAliveTask;
  private Runnable keepAliveAction = new ChartData2(this);

  long lastSyncTime = 0;
  int retryCount = 0;

  /**
   * Registers itself on the connector before anything else, so connector callbacks have a
   * transport from the start; the queues are built here because startConsumers needs them to
   * exist, and the keep-alive action is scheduled with getRefreshInterval, 300000 ms unless a
   * subclass overrides it.
   */
  public ConnectedService(AbstractService settings, ServiceDelegate connector)
  {
    this.connector = connector;
    connector.setTransport(this); // attach the Service2 callback
    this.settings = settings;
    // Replaces the list created by the field initializer, so the queue count always comes from
    // NUM_MARKET_DATA_QUEUES.
    marketDataQueues = new ArrayList();
    for (int i = 0; i < NUM_MARKET_DATA_QUEUES; i++)
      marketDataQueues.add(new LinkedBlockingQueue(10000));
    if (settings.isKeepAliveEnabled())
        keepAliveTask = Globals.schedule(keepAliveAction, getRefreshInterval());
  }

  public void cancelKeepAlive()
  {
    if (keepAliveTask == null)
        return;
    keepAliveTask.cancel(false);
  }

  /**
   * Stores the listener that reconnectToService2 connects through and that onConnected,
   * onDisconnected5 and notifyDisconnect register or unregister, so it has to be set before any
   * connect.
   */
  void onServiceAction2(ServiceAdapter serviceListener) { this.serviceListener = serviceListener; }

  public ServiceEvent getServiceListener() { return serviceListener; }

  /**
   * Returns the cached book for the key, or creates one on first use from the existing LiveTicker;
   * when no ticker exists it logs, returns null and caches nothing, so a later call tries again.
   */
  public OrderBook getDepthBook2(String instrumentKey)
  {
    synchronized (depthBooks)
    {
      OrderBook book = (OrderBook)depthBooks.get(instrumentKey);
      if (book != null) return book;
      LiveTicker liveTicker = LiveTicker.getNoCreate(instrumentKey);
      if (liveTicker == null)
      {
        Util.log.warning("Service2::getDepthBook() ticker not found: "+instrumentKey);
      }
      else
      {
        book = new OrderBook(liveTicker);
        depthBooks.put(instrumentKey, book);
      }
      return book;
    }
  }

  public Account getAccount(String accountId)
  {
    return (Account)accountsById.get(accountId);
  }

  public List getAccounts() { return accounts; }

  public void setUserName(String name) { this.userName = name; }

  public String getUserName() { return userName; }

  public void setServiceName(String name) { this.serviceName = name; }

  public String getServiceName() { return serviceName; }

  public ServiceInfo getServiceInfo()
  {
    // Null until setConnectionHolder has been called with a holder.
    return connectionHolder == null ? null : connectionHolder.getServiceInfo();
  }

  long getClockOffset() { return clockOffset; }
  void setClockOffset(long offset) { clockOffset = offset; }
  /**
   * Local time plus the synced offset; with an offset of 1500 the result is 1.5 seconds ahead of
   * System.currentTimeMillis.
   */
  long getServerTime() { return System.currentTimeMillis() + clockOffset; }

  /**
   * Accepts a quote time only within two minutes of the local clock, on either side, and only
   * once; the offset is timestamp minus now, so a quote 90000 ms ahead gives +90000 and one 30000
   * ms old gives -30000, while a quote three minutes old is ignored and the next quote is tried.
   */
  protected void syncClockFromQuote(long timestamp)
  {
    if (timestamp > 0 && !clockSynced)
    {
      long now = System.currentTimeMillis();
      if (timestamp > now && timestamp - now < 2*60*1000)
      {
        // Quote time is in the future
        setClockOffset(timestamp - now);
        Util.log.info("Service2::syncFromQuote() synchronizing clock from quote time: "+Util.formatYYYYMMMDDHHSS(timestamp));
        clockSynced = true;
      }
      else if (timestamp <= now && now - timestamp < 2*60*1000)
      {
        // Quote time is not more than 2 minutes old
        Util.log.info("Service2::syncFromQuote() synchronizing clock from quote time2: "+Util.formatYYYYMMMDDHHSS(timestamp));
        setClockOffset(timestamp - now);
        clockSynced = true;
      }
    }
  }

  long getHeartbeatInterval() { return 30; }

  Enums.ServiceType currentServiceType() { return settings.getServiceType(); }

  @Override
  public Enums.ServiceType getServiceType()
  {
    return currentServiceType();
  }

  @Override
  public InstrumentInfo mapInstrument(String instrumentKey)
  {
    // Looks the instrument up by its platform key and converts it to the connector-facing
    // InstrumentInfo form.
    MWInstrument instrument = MWInstrument.byKey(instrumentKey);
    return InstrumentInfo.fromInstrument(instrument);
  }

  @Override
  public PositionAggregate getPositions(String accountId, String instrumentKey)
  {
    List list = Positions.byAcctAndInstr(accountId, instrumentKey);
    List aggs = new ArrayList();
    for (Iterator iterator = list.iterator(); iterator.hasNext();)
    {
      Position pos = (Position)iterator.next();
      if (!pos.isOpen()) continue;
      aggs.add(new PositionInfo(pos));
    }
    return new PositionAggregate(aggs, accountId, instrumentKey);
  }

  public void setConnectionHolder(ServiceConnection holder)
  {
    this.connectionHolder = holder;
  }

  public ServiceConnection getConnectionHolder() { return connectionHolder; }

  @Override
  public ConnectionID getConnectionID2() {
    if (connectionHolder == null || connectionHolder.getServiceInfo() == null) return null;
    return connectionHolder.getServiceInfo().getConnectionID();
  }

  public ConnectionInfo getConnectionInfo() { return connectionInfo; }
  public void setConnectionInfo(ConnectionInfo ci) { this.connectionInfo = ci; }

  /**
   * 5*60*1000 is 300000 ms; the constructor uses it as the keep-alive interval.
   */
  protected long getRefreshInterval()
  {
    return 5*60*1000; // 5 minutes
  }

  public ThreadPoolExecutor getExecutor()
  {
    return ServiceManager.getExecutorService();
  }

  @Override
  public boolean isConnected()
  {
    return connectionState == ConnectionState.CONNECTED;
  }

  @Override
  public AbstractService getSettings() { return settings; }

  @Override
  public boolean isLoggedIn() { return syncingTrades; }

  @Override
  public boolean isReady() { return syncingPositions; }

  @Override
  public boolean isSubscribed() { return syncingAccounts; }

  @Override
  public boolean isAlive() { return syncingBooks; }

  @Override
  public boolean isClosing() { return syncingExecutions; }

  @Override
  public ConnectionState getConnectionState() { return connectionState; }
  /**
   * Setting the current state again is a no-op; no listeners are notified in either case.
   */
  public void setConnectionState(ConnectionState state) {
    if (state == connectionState) return;
    connectionState = state;
  }

  @Override
  public void onWakeup()
  {
    if (isConnected())
    {
      Util.log.info("Service2::doWakeup() reconnecting "+currentServiceType());
      reconnect3();
    }
  }

  /** Connects in the background with the credentials of the last visible connect. */
  @Override
  public void connect()
  {
    connect6(null, false);
  }

  /** Drops the session and connects again, in the background. */
  @Override
  public void reconnect()
  {
    reconnect3();
  }

  /**
   * The reconnecting flag stops a second loop from starting while one is scheduled or running, and
   * the finally block clears it however the loop ends; the first attempt runs 2 seconds after
   * scheduling.
   */
  private void reconnect3()
  {
    if (reconnecting)
        return;
    reconnecting = true;

    Util.log.warning("Service2::reconnect() scheduling reconnect in 2 seconds ("+currentServiceType()+")");
    Globals.schedule(() -> {
      try
      {
        // Up to eight attempts; after a failed attempt i the wait is 3*i seconds capped at 10, so
        // the waits run 3, 6, 9, then 10 seconds up to the seventh attempt, with no wait after the
        // eighth.
        int attempts = 8;
        for (int i = 1; i <= attempts; i++)
        {
          try
          {
            Util.log.warning("Service2::reconnect() attempting reconnect #" + i+" ("+currentServiceType()+")");
            // Its boolean result is not used; success is judged only by isConnected, and any
            // exception from an attempt is swallowed so the loop goes on to the next try.
            reconnectToService2();
            if (isConnected())
            {
              Util.log.warning("Service2::reconnect() reconnected! ("+currentServiceType()+")");
              return;
            }
          }
          catch (Exception exc)
          {

          }

          if (i < attempts)
          {
            int sec = 3 * i;
            if (sec > 10) sec = 10;
            Util.log.warning("attempting to reconnect in " + sec + " seconds ("+currentServiceType()+")");
            try
            {
              Thread.sleep(sec * 1000);
            }
            catch (Exception exc) { /* Do nothing */ }
            // After each wait the loop stops if another path has connected or a disconnect is in
            // progress, so a user disconnect is not undone.
            if (isConnected() || connectionState == ConnectionState.DISCONNECTING)
              return;
          }
        }
        Util.log.warning("Service2::reconnect() unable to re-establish connection ("+currentServiceType()+")");
        // Reached only when all eight attempts fail; it unregisters the listener from
        // ServiceManager.
        notifyDisconnect();
      }
      finally
      {
        reconnecting = false;
      }
    }, 2*1000);
  }

  protected boolean reconnecting = false;

  /**
   * Resets the connector first; a live session is then torn down through connector.getAccountInfo,
   * with the state passing through DISCONNECTING and always ending DISCONNECTED even when that
   * call throws. It then rebuilds credentials from connectionInfo and connects through
   * serviceListener, so both must already be set.
   */
  private boolean reconnectToService2() throws MWException
  {
      connector.onInit();
    Util.log.info("reconnecting to: "+currentServiceType());
    if (isConnected())
    {
      Util.log.info("Disconnecting from: "+currentServiceType());
      setConnectionState(ConnectionState.DISCONNECTING);
      try
      {
        LoginResult2 result = connector.getAccountInfo();
        if (!result.isSuccess())
          Util.log.warning("Service2::reconnectToService() error disconnecting: "+result.getMessage());
      }
      catch (Exception exc)
      {
        exc.printStackTrace();
      }
      finally
      {
        setConnectionState(ConnectionState.DISCONNECTED);
      }
    }

    ServiceRecord cr = connectionInfo.toCredentials();
    // The user name is stored in the credentials' key field.
    cr.setKey(userName);
    // Connects through the listener with the flag false; on failure it returns false and the state
    // is left as the listener's connect sets it.
    if (!serviceListener.connect(cr, false))
    {
      Util.log.warning("unable to connect!");
      return false;
    }
    Util.log.info("reconnected to "+currentServiceType());
    return true;
  }

  @Override
  public void destroy()
  {
    if (keepAliveTask != null)
    {
      keepAliveTask.cancel(true);
      keepAliveTask = null;
    }
    ChartUtil.unregister(this);
  }

  /**
   * Runs the connector's getAccountInfo call on the shared executor; only a successful result runs
   * onDisconnected5, with an empty execution time, and the future then completes with a new
   * LoginResult2 carrying the same success flag and message.
   */
  public CompletableFuture disconnectAsync()
  {
    return CompletableFuture.supplyAsync(() -> {
      LoginResult2 loginResult = connector.getAccountInfo();
      if (loginResult.isSuccess())
      {
        onDisconnected5("");
      }
      return new LoginResult2(loginResult.isSuccess(), loginResult.getMessage());
    }, getExecutor());
  }

  /**
   * Monitor shared with LoginDialog and connector.login for the login sequence.
   */
  private String loginLock = new String("LOGIN_SYNC");

  /**
   * Shows the dialog on the UI thread and blocks until it closes, passing it back through the
   * ResultHolder; work-offline is checked before quit, each becoming an MWException, otherwise a
   * cancelled dialog gives false and any other gives the dialog's connected flag.
   */
  public boolean showLoginDialog() throws MWException
  {
    ResultHolder result = new ResultHolder();
    final AbstractService currentSettings = getSettings();
    UIUtil.runAndWait(() -> {
      LoginDialog ld = new LoginDialog(UIUtil.getMainWindow(), this, loginLock, currentSettings.getServiceName(), false);
      ld.showAndWait();
      result.value = ld;
    });
    if (((LoginDialog)result.value).isWorkOffline()) throw new MWException(ErrorCodes.E_WORKSPACE_WORK_OFFLINE);
    if (((LoginDialog)result.value).isQuit()) throw new MWException(ErrorCodes.E_WORKSPACE_QUIT);
    return ((LoginDialog)result.value).isCancelled() ? false : ((LoginDialog)result.value).isConnected();
  }

  /**
   * A null record falls back to the credentials from the last visible connect. The CONNECTING
   * state is set on the caller's thread before the login runs on the executor; a failed login sets
   * DISCONNECTED and returns the message. A hidden connect does not store its credentials or run
   * onConnected, so consumers, subscriptions and registrations stay as they were.
   */
  public CompletableFuture connect6(ServiceRecord settings, boolean hidden)
  {
    if (settings == null) settings = this.credentials;

    setConnectionState(ConnectionState.CONNECTING);
    final ServiceRecord cr = settings;
    return CompletableFuture.supplyAsync(() -> {
      Util.log.info("Service2::connect("+currentServiceType()+") connecting "+hidden);
        connector.onInit();
      LoginResult2 loginResult = connector.login(cr, loginLock, hidden);
      if (!loginResult.isSuccess())
      {
        Util.log.info("Service2::connect("+currentServiceType()+") not connected! "+loginResult.getMessage());
        setConnectionState(ConnectionState.DISCONNECTED);
        return new LoginResult2(loginResult.getMessage());
      }

      if (!hidden)
      {
        this.credentials = cr;
        onConnected();
      }
      Util.log.info("Service2::connect("+currentServiceType()+") connected");
      return new LoginResult2();

    }, getExecutor());
  }

  /**
   * Requests bars for the active contract at the request's adjusted interval; the connector's list
   * is changed in place, so the returned result carries any adjusted bars.
   */
  public CompletableFuture loadBars(BarRequest request, long from, long to)
  {
    return CompletableFuture.supplyAsync(() -> {
      MWInstrument instrument = request.getInstrument().getActiveContract();
      int mins = request.getAdjustedInterval();
      ServiceListResult listResult = connector.getBars4(InstrumentInfo.fromInstrument(instrument), BarSize.getBarSize(mins), from, to, request.isHistorical());
      if (listResult.hasItems())
      {
        List bars = listResult.getItems();
        // Applied only to daily bars (1440 minutes), only when the connector reports trading-hours
        // adjustment and the instrument has trading hours.
        if (connector.isTradingHoursAdjusted() && mins == 1440 && instrument.getTradingHours() != null)
        {
          // Align the start time of daily bars to the start of the trading day
          TradingHours hrs = instrument.getTradingHours();
          boolean stockOrNonVal = instrument.isStock();
          for (int i = 0, nbars = bars.size(); i < nbars; i++)
          {
            Bar2 bar = (Bar2) bars.get(i);
            // The bar's midpoint rather than either end is passed to getStartOfDay; a bar from
            // 1000 to 2000 uses 1500. Only OhlcBar entries are replaced, and other Bar2 types keep
            // their original start.
            long midPoint = (bar.getStartTime() + bar.getEndTime())/2;
            long startOfDay = hrs.getStartOfDay(midPoint, stockOrNonVal);
            if (bar instanceof OhlcBar)
              bars.set(i, ((OhlcBar)bar).withStartTime(startOfDay));
          }
        }
      }

      return listResult;
    }, getExecutor());
  }

  /**
   * Requests ticks for the active contract; when the connector fills the session end from live
   * ticks, history past the last live tick is trimmed, and without a live ticker the result is
   * returned unchanged.
   */
  public CompletableFuture loadTicks(BarRequest request, long from, long to)
  {
    return CompletableFuture.supplyAsync(() -> {
      MWInstrument instrument = request.getInstrument().getActiveContract();
      TickResult listResult = connector.getTicks(InstrumentInfo.fromInstrument(instrument), from, to);
      List ticks = listResult.getItems();
      if (connector.isUsingLiveTicks())
      {
        // If the connection is using live ticks to fill the end of the session, then remove any tick past the
        // last live tick time.
        LiveTicker lt = LiveTicker.byKey(instrument.getKey());
        if (lt == null)
          return listResult;
        long lastTickTime = lt.getLastTimestamp();
        // Trims only when the last live tick is between 30 minutes and 1 minute older than server
        // time: with server time 10:00, a last tick at 09:45 trims every trailing tick after
        // 09:45, while one at 09:59:30 or 09:20 leaves the list alone.
        if (lastTickTime > getServerTime() - 30*60*1000 && lastTickTime < getServerTime() - 60*1000)
        {
          // Removes from the end only, so it relies on ticks being in time order; the first tick
          // at or before lastTickTime stops the loop.
          while (!ticks.isEmpty() && (((TickData)ticks.get(ticks.size()-1)).getTime() > lastTickTime))
            ticks.remove(ticks.size()-1);
        }
      }
      return listResult;
    }, getExecutor());
  }

  @Override
  public void onServiceAction(Action action)
  {
    if (!actionQueue.offer(action))
    {
      if (System.currentTimeMillis() - lastDumpTime > 60*1000)
      {
        Util.log.warning("Service2::onServiceAction() unable to post action! queue size: "+actionQueue.size()+" remaining: "+actionQueue.remainingCapacity());
        try { Util.dumpStackTrace(true); } catch (Exception exc) {}
        lastDumpTime = System.currentTimeMillis();
        actionQueue.clear();
      }
    }
  }

  /**
   * Body of the action thread: take blocks until an action arrives, an interrupt from
   * stopConsumers ends the thread, and any other error is logged with the action's text cut to
   * 5000 characters while the loop goes on.
   */
  private void consumeActions()
  {
    try
    {
      while (true)
      {
        Action action = null;
        try
        {
          action = (Action)actionQueue.take();
          if (action == null) continue;
          action.consume(this);
        }
        catch (InterruptedException exc)
        {
          return; // We've been instructed to shutdown
        }
        catch(Throwable thr)
        {
          String txt = Util.toString(action);
          if (txt.length() > 5000) txt = txt.substring(0,5000);
          Util.log.warning("Service2::consumeAction() Error consuming action! "+txt);
          thr.printStackTrace();
        }
      }
    }
    catch(Throwable  thr)
    {
      thr.printStackTrace();
    }
    finally
    {
      Util.log.warning("Service2::consumeAction() exiting thread");
    }
  }

  @Override
  public void onMarketData2(TickerUpdate update)
  {
    try
    {
      // Clock sync is tried only from BelneTraBean updates and only while no offset has been set.
      if (!clockSynced && clockOffset == 0 && update instanceof BelneTraBean)
      {
        BelneTraBean quote = (BelneTraBean) update;
        syncClockFromQuote(quote.getTimestamp2());
      }

      BlockingQueue queue = null;
      Integer queueIndex = null;
      // Each new update name takes the next queue index in turn and keeps it, so with five queues
      // the names A to F map to 0, 1, 2, 3, 4, 0; all updates for one name go through one queue
      // and one consumer thread, which keeps them in order.
      synchronized (queueAssignments)
      {
        // We use this simple round robin technique to assign books to queues
        queueIndex = (Integer)queueAssignments.get(update.getName());
        if (queueIndex == null)
        {
          queueIndex = nextQueueIndex++;
          if (nextQueueIndex >= marketDataQueues.size()) nextQueueIndex = 0;
          queueAssignments.put(update.getName(), queueIndex);
        }
        queue = marketDataQueues.get(queueIndex);
      }

      long now = System.currentTimeMillis();
      // The warning at 1000 queued items is an early sign; a queue only refuses updates at its
      // capacity of 10000.
      if (queue.size() > 1000 && now - lastDumpTime > 60*1000)
      {
        Util.log.warning("Service2::onMarketData() queue size > 1000: "+queue.size()+" "+update.getName());
        Util.dumpStackTrace(true);
        lastDumpTime = System.currentTimeMillis();
      }

      // When the queue is full the update is dropped; at most once a minute the whole queue is
      // cleared as well, discarding every pending update for all names sharing it.
      if (!queue.offer(update))
      {
        if (now - lastDumpTime > 60*1000)
        {
          Util.log.warning("Service2::onMarketData() unable to post data! queue size: "+queue.size()+" remaining: "+queue.remainingCapacity()+" queue: "+queueIndex);
          Util.dumpStackTrace(true);
          lastDumpTime = System.currentTimeMillis();
          queue.clear();
        }
      }
    }
    catch(Throwable exc)
    {
      exc.printStackTrace();
    }
  }

  void onConnected()
  {
    setConnectionState(ConnectionState.CONNECTED);
    // Clears every sync guard so each sync below starts even if a job from the previous session
    // left its flag set.
    syncingOrders = syncingExecutions = syncingPositions = syncingBooks = syncingTrades = syncingAccounts = false;
    for (BlockingQueue queue : marketDataQueues) queue.clear();
    startConsumers();
    resubscribeAll();
    syncOrders();
    connectFlag = true;
    syncAccounts();
    syncBooks();
    syncTrades();
    syncPositions();

    // Registration with ChartUtil and ServiceManager comes last, after the syncs have been
    // started.
    ChartUtil.register(this);
    ServiceManager.registerService(serviceListener);
  }

  public void handleDisconnect()
  {
    if (!connectFlag)
        return;
    connectFlag = false;
    syncExecutions(getLastExecTime());
  }

  /**
   * Marks the service disconnected, resets the connector and drops out of ChartUtil; batchDepth
   * goes back to zero so a batch left open cannot hold back later endBatch calls. Consumer threads
   * are not stopped here.
   */
  public void onDisconnected5(String lastExecTime)
  {
    Util.log.warning("Service2::onDisconnected("+currentServiceType()+") "+Util.toString(lastExecTime));
    setConnectionState(ConnectionState.DISCONNECTED);
    connector.onInit();
    ChartUtil.unregister(this);
    batchDepth = 0;
    ServiceManager.notifyDisconnected(serviceListener, Util.toString(lastExecTime));
  }

  public List findServices(String symbol)
  {
    if (Util.isEmpty(cachedServices) && isConnected())
    {
      List services = connector.getSubscriptions();
      if (!Util.isEmpty(services))
      {
        cachedServices.addAll(services);
      }
    }

    List result = new ArrayList();
    // An empty symbol returns every cached entry; otherwise entries match by symbol ignoring case.
    if (Util.isEmpty(symbol)) result.addAll(cachedServices);
    else
    {
      for (Iterator iter = cachedServices.iterator(); iter.hasNext();)
      {
        InstrumentKey sym = (InstrumentKey)iter.next();
        if (Util.compareIgnoreCase(symbol, sym.symbol())) result.add(sym);
      }
    }
    // The result is never empty: with no match a single "simulator" key is returned.
    if (result.isEmpty()) result.add(new InstrumentKey("simulator", "", "", "", 0, ""));
    return result;
  }

  /**
   * Pattern shared by all sync methods: the guard is checked and set on the caller's thread, the
   * connector call runs on the executor, and the finally block clears the guard even when the call
   * throws; this one calls connector.onConnect.
   */
  public void syncAccounts()
  {
    if (syncingAccounts) return;
    syncingAccounts = true;
    CompletableFuture.runAsync(() -> {
      try
      {
        connector.onConnect();
      }
      finally
      {
        syncingAccounts = false;
      }
    }, getExecutor());
  }

  /**
   * Same guarded pattern, calling connector.onDisconnect under the syncingBooks flag.
   */
  public void syncBooks()
  {
    if (syncingBooks) return;
    syncingBooks = true;
    CompletableFuture.runAsync(() -> {
      try
      {
        connector.onDisconnect();
      }
      finally
      {
        syncingBooks = false;
      }
    }, getExecutor());
  }

  public void syncOrders()
  {
    if (syncingOrders) return;
    syncingOrders = true;
    CompletableFuture.runAsync(() -> {
      try
      {
        // Order sync here calls getSubscriptions on the connector.
        connector.getSubscriptions();
      }
      finally
      {
        syncingOrders = false;
      }
    }, getExecutor());
  }

  /**
   * Same guarded pattern, calling connector.onReady under the syncingTrades flag.
   */
  public void syncTrades()
  {
    if (syncingTrades) return;
    syncingTrades = true;
    CompletableFuture.runAsync(() -> {
      try
      {
        connector.onReady();
      }
      finally
      {
        syncingTrades = false;
      }
    }, getExecutor());
  }

  /**
   * Same guarded pattern, calling connector.onLogin under the syncingPositions flag.
   */
  public void syncPositions()
  {
    if (syncingPositions) return;
    syncingPositions = true;
    CompletableFuture.runAsync(() -> {
      try
      {
        connector.onLogin();
      }
      finally
      {
        syncingPositions = false;
      }
    }, getExecutor());
  }


  @Override
  public void requestPositionSync()
  {
    Globals.submitUpdateDelayed(level1RefreshTask, 500L);
  }

  @Override
  public void requestTradeSync()
  {
    Globals.submitUpdateDelayed(level2RefreshTask, 500L);
  }

  @Override
  public void requestTradeHistorySync()
  {
    // The execution sync from the last execution time, delayed like the disconnect request that
    // runs the same task.
    Globals.submitUpdateDelayed(disconnectTask, 1000L);
  }

  @Override
  public void requestDisconnect()
  {
    Globals.submitUpdateDelayed(disconnectTask, 1000L);
  }

  /**
   * getLastExecTime is read when the task runs, not when it is requested.
   */
  private Runnable disconnectTask = () -> syncExecutions(getLastExecTime());

  private Runnable level1RefreshTask = () -> {
    syncPositions();
  };

  private Runnable level2RefreshTask = () -> {
    syncTrades();
  };

  /**
   * Needs connectionInfo to be set; returns 0 when no request time is stored and no execution is
   * known for this service type.
   */
  private long getLastExecTime()
  {
    // Prefer the last execution request time over the time of the latest execution
    long lastExecTime = Account.getLastExecRequest(getConnectionInfo().getId());
    if (lastExecTime > 0) return lastExecTime;
    Execution lastExec = Executions.getLatest(currentServiceType());
    return lastExec == null ? 0 : lastExec.getTime();
  }

  /**
   * Same guarded pattern calling connector.onHeartbeat with the start time; the finally block also
   * stores midnight of the current server day as the last request time, even when the call throws,
   * so the next getLastExecTime starts from that day.
   */
  public void syncExecutions(long fromTime)
  {
    if (syncingExecutions) return;
    syncingExecutions = true;
    CompletableFuture.runAsync(() -> {
      try
      {
        connector.onHeartbeat(fromTime);
      }
      finally
      {
        syncingExecutions = false;
        Account.setLastExecRequest(getConnectionInfo().getId(), Util.getMidnight(getServerTime()));
      }
    }, getExecutor());
  }

  public CompletableFuture closePosition(PositionInfo position, float priceAdj)
  {
    if (!isConnected())
    {
      return CompletableFuture.completedFuture(new CloseResult(position.getId(), "Not Connected"));
    }
    return CompletableFuture.supplyAsync(() -> {
      try
      {
        return connector.closePosition(position, priceAdj);
      }
      finally
      {
        syncingExecutions = false;
      }
    }, getExecutor());
  }

  public CompletableFuture submitOco(List orders)
  {
    if (!isConnected())
    {
      return CompletableFuture.completedFuture(new ListStatus("Not Connected"));
    }
    return CompletableFuture.supplyAsync(() -> {
      // Generate a common OCA id for all orders
      String ocaId = OrderDirectory.genOCOID();
      for (Iterator iter = orders.iterator(); iter.hasNext();)
      {
        TradeOrder order = (TradeOrder)iter.next();
        assignOrderTag(order);
        order.setOcaId(ocaId);
      }
      return connector.cancelOrders(orders);
    }, getExecutor());
  }

  public CompletableFuture placeOrder(TradeOrder order)
  {
    if (!isConnected())
    {
      return CompletableFuture.completedFuture(new ObjectStatus("Not Connected"));
    }
    return CompletableFuture.supplyAsync(() -> {
      assignOrderTag(order);
      if (settings.isOcaEnabled())
      {
        String ocaId = order.getOcaId();
        MWOrder parent = OrderDirectory.findOrder(order.getAccountId(), order.getParentId());
        if (!Util.isEmpty(ocaId) && (parent == null || !parent.isActive()))
        {
          List list = OrderDirectory.findByOCAId(ocaId);
          for (Iterator iter = list.iterator(); iter.hasNext();)
          {
            MWOrder ord = (MWOrder)iter.next();
            if (Util.compare(ord.getOrderId(), order.getOrderId()))
              continue;
            TradeOrder tord2 = new TradeOrder(ord);
            assignOrderTag(tord2);
            if (connector.placeOrder(tord2).isSuccess()) {
              ord.setPositionInQueue(-1);
              ord.setEstPositionInQueue(-1);
              OrderDirectory.cancelOrder(ord.getOrderId());
            }
          }
        }
      }

      ObjectStatus status = connector.placeOrder(order);
      // After a successful placement the local copy's queue positions are set to -1, if the
      // directory holds it.
      if (status.isSuccess())
      {
        MWOrder ord = OrderDirectory.findOrder(order.getAccountId(), order.getOrderId());
        if (ord != null)
        {
          ord.setPositionInQueue(-1);
          ord.setEstPositionInQueue(-1);
        }
      }
      return status;
    }, getExecutor());
  }

  /**
   * In UUID mode every call replaces the tag; otherwise an existing tag is kept and one is
   * generated only when empty. The tag is then copied to the matching local order, if any, so
   * later responses can be matched to it.
   */
  private void assignOrderTag(TradeOrder order)
  {
    if (order == null) return;

    if (getSettings().useUuidTags())
      order.setTag(UUID.randomUUID().toString());
    else
    {
      // Keep an existing tag
      if (!Util.isEmpty(order.getTag())) return;

      // Generate unique id so we can match order later
      order.setTag(OrderDirectory.genOrderTag(order));
    }

    // Ensure the local order has the same tag
    MWOrder mw = OrderDirectory.findOrder(order.getAccountId(), order.getOrderId());
    if (mw == null) return;
    mw.setTag(order.getTag());
  }

  public CompletableFuture placeOrders(List orders)
  {
    if (!isConnected())
    {
      return CompletableFuture.completedFuture(new ObjectStatus("Not Connected"));
    }
    return CompletableFuture.supplyAsync(() -> {
      for (Iterator iter = orders.iterator(); iter.hasNext();)
      {
        TradeOrder order = (TradeOrder) iter.next();
        assignOrderTag(order);
      }

      return connector.placeOrders(orders);
    }, getExecutor());
  }

  public CompletableFuture cancelAllOrders(String accountId, String forInstrument)
  {
    if (!isConnected())
    {
      return CompletableFuture.completedFuture(new ObjectStatus("Not Connected"));
    }
    return CompletableFuture.supplyAsync(() -> {
      if (settings.isLocalCancelAll())
        return connector.cancelOrder(accountId, forInstrument);
      List orders = new ArrayList();
      // Orders come from the requested account only.
      List allOrders = OrderDirectory.byAccount(null);
      for (Iterator iter = allOrders.iterator(); iter.hasNext();)
      {
        MWOrder order = (MWOrder)iter.next();
        if (!Util.compare(accountId, order.getAccountId())) continue;
        if (!Util.isEmpty(forInstrument) && !Util.compare(forInstrument, order.getAcctInstrument().getKey())) continue;
        if (!order.isActive() || order.getStatus() == Enums.OrderStatus.PRE_SUBMITTED) continue;
        TradeOrder trdOrder = new TradeOrder(order);
        trdOrder.loadChildren();
        assignOrderTag(trdOrder);
        orders.add(trdOrder);
      }
      return connector.placeOrders(orders);
    }, getExecutor());
  }

  public List getPendingOrderIds()
  {
    return pendingOrderIds;
  }

  /**
   * Synchronized list of order ids sent separately by submitOrderWithChildren; getPendingOrderIds
   * returns this live list, not a copy.
   */
  private List pendingOrderIds = Collections.synchronizedList(new ArrayList());

  /**
   * Sends a parent order with its limit and stop children in up to four steps: an existing order
   * that brackets must send separately is placed on its own first; children are then attached to
   * the parent; a started order on a service without child orders gets its children placed
   * separately or returns early when nothing changed; finally the parent goes through
   * connector.modifyOrder.
   */
  public CompletableFuture submitOrderWithChildren(TradeOrder childsOrder)
  {
    if (!isConnected())
    {
      return CompletableFuture.completedFuture(new ObjectStatus("Not Connected"));
    }
    return CompletableFuture.supplyAsync(() -> {
      ObjectStatus status;
      if (!childsOrder.isNew())
      {
        // Without server side brackets, or for an order with children when server side OCO is not supported,
        // each order is sent separately
        if (!settings.isServerSideBrackets() || (!settings.isServerSideOco() && (childsOrder.hasChildren() || childsOrder.hasStopOrderFlag() || childsOrder.hasLimitOrderFlag())))
        {
          pendingOrderIds.add(childsOrder.getOrderId());
          if (childsOrder.getLimitOrder() != null) pendingOrderIds.add(childsOrder.getLimitOrder().getOrderId());
          if (childsOrder.getStopOrder() != null) pendingOrderIds.add(childsOrder.getStopOrder().getOrderId());

          assignOrderTag(childsOrder);
          status = connector.placeOrder(childsOrder);
          if (!status.isSuccess()) {
            return status;
          }
          // Only reached after a successful placement; a failure returns the connector's status at
          // once.
          childsOrder.resetForResubmit();
        }
      }

      TradeOrder limitOrder = childsOrder.getLimitOrder();
      TradeOrder stopOrder = childsOrder.getStopOrder();
      if (limitOrder != null)
      {
        limitOrder.refreshChildFlags();
        limitOrder.attachLimitOrder(childsOrder);
      }
      if (stopOrder != null)
      {
        stopOrder.refreshChildFlags();
        stopOrder.attachLimitOrder(childsOrder);
      }
      // Children already in the directory are used only for a flag that has no in-memory child
      // order, and only limit, stop or trail orders match; the first failed placement ends the
      // method with its status.
      if (childsOrder.isStarted() && !settings.supportsChildOrders())
      {
        List children = OrderDirectory.findChildOrders(childsOrder.getOrderId());
        // If the service does not support children, then we will place them as separate orders.
        if (childsOrder.hasLimitOrderFlag() && limitOrder == null)
        {
          for (Iterator iter = children.iterator(); iter.hasNext();)
          {
            MWOrder child = (MWOrder)iter.next();
            if (child.isLimit())
            {
              status = connector.placeOrder(new TradeOrder(child));
              if (!status.isSuccess()) return status;
            }
          }
        }
        if (childsOrder.hasStopOrderFlag() && stopOrder == null)
        {
          for (Iterator iter = children.iterator(); iter.hasNext();)
          {
            MWOrder child = (MWOrder) iter.next();
            if (child.isStop() || child.isTrail())
            {
              status = connector.placeOrder(new TradeOrder(child));
              if (!status.isSuccess()) return status;
            }
          }
        }

        // With nothing adjusted the method returns success for the parent without calling
        // modifyOrder; for example a started, unadjusted parent with no limit order and a started,
        // unadjusted stop order returns here.
        if (!childsOrder.isAdjusted() &&
            (limitOrder == null || (limitOrder.isStarted() && !limitOrder.isAdjusted())) &&
            (stopOrder == null || (stopOrder.isStarted() && !stopOrder.isAdjusted())))
        {
          return new ObjectStatus(childsOrder);
        }

        // When either child is new, the parent is placed again and reset for resubmission before
        // the modify step.
        if ((limitOrder != null && limitOrder.isNew()) || (stopOrder != null && stopOrder.isNew()))
        {
          List<TradeOrder> list = new ArrayList<TradeOrder>();
          list.add(childsOrder);
          if (limitOrder != null && limitOrder.isStarted()) list.add(limitOrder);
          if (stopOrder != null && stopOrder.isStarted()) list.add(stopOrder);
          status = connector.placeOrder(childsOrder);
          if (!status.isSuccess()) return status;
          childsOrder.resetForResubmit();
        }
      }

      assignOrderTag(childsOrder);
      if (childsOrder.hasChildren())
      {
        limitOrder = childsOrder.getLimitOrder();
        stopOrder = childsOrder.getStopOrder();
        boolean isOco = limitOrder != null && stopOrder != null;
        // A new shared OCA id is generated only when both children exist and at least one lacks an
        // id, and it then replaces both ids.
        if (isOco && (Util.isEmpty(limitOrder.getOcaId()) || Util.isEmpty(stopOrder.getOcaId())))
        {
          String ocaId = OrderDirectory.genOCOID();
          limitOrder.setOcaId(ocaId);
          stopOrder.setOcaId(ocaId);
        }
        // Mark the child orders with a tag
        if (limitOrder != null)
        {
          assignOrderTag(limitOrder);
          // Started children get a freshly generated order tag in their reject-reason field.
          if (limitOrder.isStarted()) limitOrder.setRejectReason(OrderDirectory.genOrderTag(limitOrder));
        }
        if (stopOrder != null)
        {
          assignOrderTag(stopOrder);
          if (stopOrder.isStarted()) stopOrder.setRejectReason(OrderDirectory.genOrderTag(stopOrder));
        }
      }
      try
      {
        // The OCA id is copied onto the response only when tag fallback is off, the parent has an
        // id and the response has none; an exception is logged and rethrown, so the returned
        // future completes exceptionally.
        status = connector.modifyOrder(childsOrder);
        TradeOrder responseOrder = status.getTarget();
        if (responseOrder != null)
        {
          if (!getSettings().usesTagFallback() && !Util.isEmpty(childsOrder.getOcaId()) && Util.isEmpty(responseOrder.getOcaId()))
            responseOrder.setOcaId(childsOrder.getOcaId());
        }
      }
      catch (Exception exc)
      {
        exc.printStackTrace();
        throw exc;
      }
      return status;
    }, getExecutor());
  }

  public CompletableFuture searchInstruments(String root, String title, Enums.InstrumentType type, String groupId, String exchange, boolean watchlist)
  {
    // Runs on the common pool, as no executor is passed, and merges three sources in order: cached
    // instruments for a compatible service type, watchlist entries, then the connector's results;
    // dupeCheck keeps the first entry seen for each key. Root is upper-cased and matched as a
    // symbol prefix, title as a substring of title or description, and the list ends sorted by
    // expiry time, earliest first.
    return CompletableFuture.supplyAsync(() -> {
      String rt = Util.toString(root).toUpperCase();
      List list = new ArrayList();
      Enums.ServiceType svcType = currentServiceType();
      Set<String> dupeCheck = new HashSet<>();
      List<MWInstrument> cachedInstruments = MWInstrument.getAll();
      for (Iterator iter = cachedInstruments.iterator(); iter.hasNext();)
      {
        MWInstrument instrument = (MWInstrument)iter.next();
        if (!Enums.ServiceType.isCompatible(svcType, instrument.getSourceType())) continue;
        try
        {
          if (!Util.isEmpty(rt) && !instrument.getSymbol(currentServiceType()).startsWith(rt)) continue;
          if (!Util.isEmpty(exchange) && !Util.compare(exchange, instrument.getExchange())) continue;
          if (type != null && type != instrument.getType()) continue;
          if (!Util.isEmpty(title) && !Util.contains(instrument.getTitle(), title) && !Util.contains(instrument.getDescription(), title)) continue;
          if (dupeCheck.contains(instrument.getKey())) continue;
          dupeCheck.add(instrument.getKey());
          list.add(InstrumentInfo.fromInstrument(instrument));
        }
        catch (Exception exc)
        {
          exc.printStackTrace();
        }
      }

      // A watchlist entry is skipped when a strict symbol lookup finds an instrument on the same
      // exchange, ignoring case, or when an instrument exists for its symbol and exchange; the
      // connection id is set on the watchlist entry before that last check.
      List<InstrumentInfo> watchList = settings.getCachedInstruments();
      for (InstrumentInfo instrument : watchList)
      {
        if (!Util.isEmpty(rt) && !instrument.getSymbol().startsWith(rt)) continue;
        if (!Util.isEmpty(exchange) && !Util.compareIgnoreCase(exchange, instrument.getExchange())) continue;
        if (type != null && type != instrument.getType()) continue;
        if (!Util.isEmpty(title) && !Util.isEmpty(instrument.getTitle()) && !Util.contains(instrument.getTitle().toUpperCase(), title.toUpperCase())) continue;
        MWInstrument mwInstrument = MWInstrument.getStrict(instrument.getSymbol(), currentServiceType());
        if (mwInstrument != null)
        {
          // Instrument with the right symbol and exchange exists so ignore this instrument
          if (Util.compareIgnoreCase(mwInstrument.getExchange(), instrument.getExchange())) continue;
        }
        mwInstrument = MWInstrument.get(instrument.getSymbol(), instrument.getExchange(), currentServiceType());
        instrument.setConnectionId(getConnectionID2());
        if (mwInstrument == null && !dupeCheck.contains(instrument.getKey()))
        {
          dupeCheck.add(instrument.getKey());
          list.add(instrument);
        }
      }

      ListResponse response = connector.findInstruments(rt, title, type, groupId, exchange);
      if (response.isSuccess())
      {
        if (!Util.isEmpty(response.getItems()))
        {
          for (Iterator iter = response.getItems().iterator(); iter.hasNext(); )
          {
            InstrumentInfo info = (InstrumentInfo) iter.next();
            info.setConnectionId(getConnectionID2());
            if (dupeCheck.contains(info.getKey())) continue;
            dupeCheck.add(info.getKey());
            list.add(info);
          }
        }
      }
      list.sort((lhs, rhs) -> Long.compare(((InstrumentInfo) lhs).getExpiryTime(), ((InstrumentInfo) rhs).getExpiryTime()));
      return list;
    });
  }

  public CompletableFuture searchOptions(String root, Enums.InstrumentType type, String exchange, Enums.OptionType optType, Long expiryInMs, Double strike, boolean expired)
  {
    // Runs on the common pool; cached instruments must be options of a compatible service type
    // whose underlying equals the upper-cased root, and expired contracts are left out unless
    // expired is true. The expiry is compared by day through formatDate, and strike with
    // Double.equals.
    return CompletableFuture.supplyAsync(() -> {
      String rt = Util.toString(root).toUpperCase();
      List list = new ArrayList();
      Enums.ServiceType svcType = currentServiceType();
      Set<String> dupeCheck = new HashSet<>();
      List<MWInstrument> cachedInstruments = MWInstrument.getAll();
      for (Iterator iter = cachedInstruments.iterator(); iter.hasNext();)
      {
        MWInstrument instrument = (MWInstrument)iter.next();
        if (!instrument.getType().isOption()) continue;
        if (!Enums.ServiceType.isCompatible(svcType, instrument.getSourceType())) continue;
        try
        {
          if (!Util.isEmpty(rt) && !Util.compare(instrument.getUnderlying(), rt)) continue;
          if (!Util.isEmpty(exchange) && !Util.compare(exchange, instrument.getExchange())) continue;
          if (type != null && type != instrument.getType()) continue;
          if (optType != null && optType != instrument.getOptionType()) continue;
          if (!expired && instrument.isExpired()) continue;
          if (strike != null && !strike.equals(instrument.getStrikePrice())) continue;
          if (expiryInMs != null && !Util.compare(formatDate(expiryInMs), formatDate(instrument.getExpiryTime())))
            continue;
          if (dupeCheck.contains(instrument.getKey())) continue;
          dupeCheck.add(instrument.getKey());
          list.add(InstrumentInfo.fromInstrument(instrument));
        }
        catch (Exception exc)
        {
          exc.printStackTrace();
        }
      }

      // With 21 or more cached matches the list is returned as it stands, unsorted and without a
      // connector query; with 20 or fewer the connector's results are merged in and the whole list
      // is sorted by expiry.
      if (list.size() > 20)
      {
        // Enough cached matches, skip the connector search
        return new ListResponse(list);
      }

      ListResponse response = connector.findOptions(rt, type, exchange, optType, expiryInMs, strike, expired);
      if (response.isSuccess())
      {
        if (!Util.isEmpty(response.getItems()))
        {
          for (Iterator iter = response.getItems().iterator(); iter.hasNext(); )
          {
            InstrumentInfo info = (InstrumentInfo) iter.next();
            info.setConnectionId(getConnectionID2());
            if (dupeCheck.contains(info.getKey())) continue;
            dupeCheck.add(info.getKey());
            list.add(info);
          }
        }
      }
      list.sort((lhs, rhs) -> Long.compare(((InstrumentInfo) lhs).getExpiryTime(), ((InstrumentInfo) rhs).getExpiryTime()));
      return new ListResponse(list);
    });
  }

  public void requestHistory(LiveTicker book, long from)
  {
    connector.onTick(InstrumentInfo.fromInstrument(book.getInstrument()), from);
  }

  public void requestTimeSync(long from)
  {
    connector.onTimeout(from);
  }

  public CompletableFuture loadData(String symbol, String expiry)
  {
    return CompletableFuture.supplyAsync(() -> {
      return connector.validateAccount(symbol, expiry);
    });
  }

  /**
   * A limit of zero or less means no limit, since the request methods only check when the value is
   * above zero; with a limit of 3 and three keys held, a fourth request throws
   * E_MAXIMUM_TICKERS_REACHED.
   */
  protected int getMaxLevel1Tickers() { return -1; }
  protected int getMaxLevel2Tickers() { return -1; }

  /**
   * Returns tickers from other sources that share the upper-cased symbol; null when the symbol is
   * empty or fewer than two tickers share it, and possibly an empty list when every ticker is from
   * this connection.
   */
  protected List getConflictingTickers(String symbol)
  {
    if (Util.isEmpty(symbol) || tickersBySymbol.isEmpty()) return null;
    synchronized (tickersBySymbol)
    {
      List list = (List)tickersBySymbol.get(symbol.toUpperCase());
      if (list == null || list.size() <= 1) return null;

      List result = new ArrayList();
      for (Iterator iter = list.iterator(); iter.hasNext();)
      {
        LiveTicker ticker = (LiveTicker)iter.next();
        if (ticker.getInstrument().getSourceType() == currentServiceType())
          continue;
        result.add(ticker);
      }

      return result;
    }
  }

  /**
   * Only records the subscription; the connector learns of it through endBatch's diff or
   * resubscribeAll. Expired instruments are refused when resolved, or when neither expired tickers
   * nor expired books are allowed, and a key already held returns quietly before the limit check.
   */
  public final void requestLevel12(LiveTicker book) throws MWException
  {
    if (book == null) return;
    if (Util.isEmpty(book.getSymbol(currentServiceType())))
    {
      Util.log.warning("Service2::requestLevel1() no symbol mapping for instrument, ignoring: "+book.getInstrument());
      return;
    }

    if (book.getInstrument().isExpired() && (book.getInstrument().isResolved() || (!settings.allowExpiredTickers() && !settings.allowExpiredBooks())))
    {
      Util.log.warning("Service2::requestLevel1() instrument is expired, ignoring: "+book.getInstrument());
      return;
    }

    String key = book.getKey();
    synchronized (updateLock)
    {
      if (subscribedTickers.contains(key))
          return;
      int maxTickers = getMaxLevel1Tickers();
      if (maxTickers > 0 && subscribedTickers.size() >= maxTickers)
          throw new MWException(ErrorCodes.E_MAXIMUM_TICKERS_REACHED, maxTickers);
      subscribedTickers.add(key);

      // The key is already recorded when the symbol index is updated; a ticker already in the
      // symbol's list is not added twice.
      String symbol = book.getSymbol(currentServiceType());
      if (Util.isEmpty(symbol)) return;
      symbol = symbol.toUpperCase();

      // we keep track of multiple tickers w/ the same symbol
      List list = (List)tickersBySymbol.get(symbol);
      if (list == null)
      {
        list = new ArrayList();
        tickersBySymbol.put(symbol, list);
      }
      if (list.contains(book)) return;
      if (book.getInstrument().getSourceType() == currentServiceType())
        list.add(0, book); // Always put ticker for current connection first
      else
        list.add(book);
    }
  }

  /**
   * Removes the key and the ticker from its symbol's list; the symbol entry itself is dropped once
   * no ticker is left, so getConflictingTickers stops seeing it.
   */
  public final void cancelLevel12(LiveTicker book)
  {
    if (book == null) return;
    if (Util.isEmpty(book.getSymbol(currentServiceType())))
    {
      Util.log.warning("Service2::cancelLevel1() no symbol mapping for instrument, ignoring: "+book.getInstrument());
      return;
    }

    String key = book.getKey();
    synchronized (updateLock)
    {
      if (!subscribedTickers.contains(key))
        return;
      subscribedTickers.remove(key);

      // We keep track of multiple subscriptions for the same symbol
      String symbol = book.getSymbol(currentServiceType()).toUpperCase();
      List tickers = (List)tickersBySymbol.get(symbol);
      if (tickers == null) return;

      tickers.remove(book);
      if (Util.isEmpty(tickers)) tickersBySymbol.remove(symbol);
    }
  }

  /**
   * Unlike level 1, every expired instrument is refused here; keys are recorded under updateLock
   * for the next batch diff or resubscribe.
   */
  public final void requestLevel22(LiveTicker book) throws MWException
  {
    if (book == null) return;
    if (Util.isEmpty(book.getSymbol(currentServiceType())))
    {
      Util.log.warning("Service2::requestLevel2() no symbol mapping for instrument, ignoring: "+book.getInstrument());
      return;
    }
    if (book.getInstrument().isExpired())
    {
      Util.log.warning("Service2::requestLevel2() instrument is expired, ignoring: "+book);
      return;
    }
    String key = book.getKey();
    synchronized(updateLock)
    {
      if (level2Tickers.contains(key))
          return;
      int maxLevel2Tickers = getMaxLevel2Tickers();
      if (maxLevel2Tickers > 0 && level2Tickers.size() >= maxLevel2Tickers)
          throw new MWException(ErrorCodes.E_MAXIMUM_TICKERS_REACHED, maxLevel2Tickers);
      level2Tickers.add(key);
    }
  }

  public final void cancelLevel2(LiveTicker book)
  {
    if (book == null) return;
    synchronized(updateLock)
    {
      level2Tickers.remove(book.getKey());
    }
  }

  /**
   * Records the key with no symbol, expiry or limit check, unlike the level 1 and level 2
   * requests.
   */
  public final void requestDepth(LiveTicker book)
  {
    String key = book.getKey();
    synchronized(updateLock)
    {
      if (depthTickers.contains(key))
          return;
      depthTickers.add(key);
    }
  }

  public final void cancelDepth(LiveTicker book)
  {
    synchronized(updateLock)
    {
      depthTickers.remove(book.getKey());
    }
  }

  /**
   * Nested calls only count; the snapshots are taken at the outermost call, so endBatch sees every
   * change made during the whole batch.
   */
  public final void beginBatch()
  {
    synchronized(updateLock)
    {
      batchDepth++;
      if (batchDepth == 1)
      {
        snapshotTickers = new ArrayList(subscribedTickers);
        snapshotLevel2 = new ArrayList(level2Tickers);
        snapshotDepth = new ArrayList(depthTickers);
      }
    }
  }

  /**
   * Relies on snapshots from the matching beginBatch. Only the outermost call goes on; when
   * disconnected, disconnecting or shutting down it returns without sending, and those changes
   * reach the connector through resubscribeAll at the next connect.
   */
  public final void endBatch()
  {
    synchronized (updateLock)
    {
      batchDepth--;
      if (batchDepth > 0) return;
      batchDepth = 0;
      if (!isConnected() || connectionState == ConnectionState.DISCONNECTING || ServiceManager.isShuttingDown()) return;

      ArrayList list = new ArrayList(subscribedTickers);
      Util.sort(list);
      ArrayList oldList = new ArrayList(snapshotTickers);
      Util.sort(oldList);

      List mktData = getLevel2Tickers();
      Util.sort(mktData);
      ArrayList oldMktList = new ArrayList(snapshotLevel2);
      Util.sort(oldMktList);

      ArrayList depthData = new ArrayList(depthTickers);
      Util.sort(depthData);
      ArrayList oldDepthData = new ArrayList(snapshotDepth);
      Util.sort(oldDepthData);

      // For the level 1 and 2 subscriptions we want to track which subscriptions are new and which ones are removed
      ArrayList addedL1 = new ArrayList();
      for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
        String tick = (String) iterator.next();
        if (!oldList.contains(tick)) addedL1.add(tick);
      }
      ArrayList removedL1 = new ArrayList();
      for (Iterator iterator = oldList.iterator(); iterator.hasNext(); ) {
        String tick = (String) iterator.next();
        if (!list.contains(tick)) removedL1.add(tick);
      }
      ArrayList addedL2 = new ArrayList();
      for (Iterator iterator = mktData.iterator(); iterator.hasNext(); ) {
        String tick = (String) iterator.next();
        if (!oldMktList.contains(tick)) addedL2.add(tick);
      }
      ArrayList removedL2 = new ArrayList();
      for (Iterator iterator = oldMktList.iterator(); iterator.hasNext(); ) {
        String tick = (String) iterator.next();
        if (!mktData.contains(tick)) removedL2.add(tick);
      }

      // Now for the depth subscriptions we also track which are new and which ones are removed
      ArrayList addedDepth = new ArrayList();
      for (Iterator iterator = depthData.iterator(); iterator.hasNext(); ) {
        String tick = (String) iterator.next();
        if (!oldDepthData.contains(tick)) addedDepth.add(tick);
      }
      ArrayList removeDepthList = new ArrayList();
      for (Iterator iterator = oldDepthData.iterator(); iterator.hasNext(); ) {
        String tick = (String) iterator.next();
        if (!depthData.contains(tick)) removeDepthList.add(tick);
      }

      if (Util.isEmpty(addedL1) && Util.isEmpty(removedL1) && Util.isEmpty(addedL2) && Util.isEmpty(removedL2) && Util.isEmpty(addedDepth) && Util.isEmpty(removeDepthList))
        return; // Nothing to do

      // The connector call runs on the executor under subscribeLock and checks the connection
      // again, as it may have dropped since the batch closed; with keep-alive on, newly added
      // level 1 tickers get their day values primed.
      CompletableFuture.runAsync(() -> {
        synchronized (subscribeLock)
        {
          if (!isConnected() || connectionState == ConnectionState.DISCONNECTING || ServiceManager.isShuttingDown()) return;
          connector.onListsUpdated(toInstrumentList(addedL1), toInstrumentList(removedL1), toInstrumentList(addedL2), toInstrumentList(removedL2),
            toInstrumentList(addedDepth), toInstrumentList(removeDepthList));
          if (settings.isKeepAliveEnabled())
          {
            // Prime the daily values of the newly subscribed tickers
            primeDayBars(addedL1);
          }
        }
      }, getExecutor());
    }
  }

  protected final boolean isBatching()
  {
    synchronized (updateLock)
    {
      return batchDepth > 0;
    }
  }

  /**
   * Skipped while a batch is open; otherwise sends every current subscription as an addition with
   * empty removal lists, holding updateLock so the lists cannot change during the call.
   */
  protected void resubscribeAll()
  {
    if (isBatching()) return;
    CompletableFuture.runAsync(() -> {
      synchronized (updateLock)
      {
        connector.onListsUpdated(toInstrumentList(subscribedTickers), Collections.EMPTY_LIST, toInstrumentList(level2Tickers), Collections.EMPTY_LIST,
          toInstrumentList(depthTickers), Collections.EMPTY_LIST);
      }
    }, getExecutor());
  }

  /**
   * Keys with no known instrument, or whose instrument cannot be mapped to this service, are
   * logged and left out, so the result can be shorter than the input.
   */
  private List toInstrumentList(List keys)
  {
    List list = new ArrayList(keys.size());
    for (Iterator iter = keys.iterator(); iter.hasNext();)
    {
      String key = (String)iter.next();
      MWInstrument instr = MWInstrument.byKey(key);
      if (instr == null)
      {
        Util.log.warning("Service2::toInstrList() instrument not found: "+key);
      }
      else
      {
        InstrumentInfo info = getMapping(instr);
        if (info == null)
          Util.log.warning("Service2::toInstrList() unable to create mapping for "+instr.getKey()+" target connection: "+currentServiceType());
        else
          list.add(info);
      }
    }
    return list;
  }

  /**
   * mappingCache maps a platform key to this service's InstrumentInfo, and keyBySymbolMapping maps
   * the mapped key back to the platform key; failed mappings are not cached, so they are tried
   * again next time.
   */
  private Map mappingCache = Collections.synchronizedMap(new HashMap());
  Map keyBySymbolMapping = Collections.synchronizedMap(new HashMap());

  private InstrumentInfo getMapping(MWInstrument instr)
  {
    synchronized (mappingCache)
    {
      InstrumentInfo realInstr = (InstrumentInfo)mappingCache.get(instr.getKey());
      if (realInstr != null)
          return realInstr;

      // Map an instrument to its equivalent for this connection
      realInstr = SymbolUtil.getInstrInfoForService(instr, currentServiceType());
      if (realInstr == null) return null;
      mappingCache.put(instr.getKey(), realInstr);
      keyBySymbolMapping.put(realInstr.getKey(), instr.getKey());
      return realInstr;
    }
  }

  public final List getSubscribedTickers()
  {
    synchronized(updateLock)
    {
      return new ArrayList(subscribedTickers);
    }
  }

  public final List getLevel2Tickers()
  {
    synchronized(updateLock)
    {
      return new ArrayList(level2Tickers);
    }
  }

  public final List getDepthTickers()
  {
    synchronized(updateLock)
    {
      return new ArrayList(depthTickers);
    }
  }

  /**
   * For each key, fetches the two latest daily bars ending one minute past server time and sorts
   * them oldest first; the older bar becomes the previous day and the newer one sets open, volume,
   * high and low. An exception is caught outside the loop, so it ends priming for the remaining
   * keys.
   */
  protected void primeDayBars(List keys)
  {
    try
    {
      for (Iterator iter = keys.iterator(); iter.hasNext();)
      {
        String key = (String)iter.next();
        MWInstrument instr = MWInstrument.byKey(key);
        if (instr == null) continue;
        LiveTicker ticker = LiveTicker.get(instr);
        final BarRequest req = new BarRequest(null, instr, 1440, false);
        List dayBars = HistData.getBarsByCount2(req, getServerTime()+60*1000, 2).getItems();
        if (Util.isEmpty(dayBars)) continue;
        Collections.sort(dayBars);
        if (dayBars.size() > 1)
            ticker.updatePrevDay( (Bar) dayBars.get(dayBars.size() - 2));
        Bar2 bar = (Bar2)dayBars.get(dayBars.size()-1);

        float price = ticker.getLastPrice();
        // Update the ticker to make sure the daily high & lows are correct
        if (bar.getHigh() >= price || !instr.isValueValid(price)) ticker.update(TickType.HIGH, bar.getHigh());
        else ticker.update(TickType.HIGH, price);
        if (bar.getLow() <= price || !instr.isValueValid(price)) ticker.update(TickType.LOW, bar.getLow());
        else ticker.update(TickType.LOW, price);
        ticker.update(TickType.OPEN, bar.getOpen());
        ticker.update(TickType.VOLUME, bar.getVolumeAsFloat());
        if (!instr.isValueValid(ticker.getLastPrice())) ticker.update(TickType.LAST_PRICE, bar.getClose());
        // With only one bar there is no previous day, so its close also becomes the ticker's close
        // and last price.
        if (dayBars.size() == 1)
        {
          ticker.update(TickType.CLOSE, bar.getClose());
          ticker.update(TickType.LAST_PRICE, bar.getClose());
        }
      }
    }
    catch (Exception exc)
    {
      exc.printStackTrace();
    }
  }

  @Override
  public void notifyDisconnect()
  {
    ServiceManager.unregisterService(serviceListener);
  }

  /**
   * An account whose id is already known is ignored; the list keeps insertion order and the map
   * serves lookups by id.
   */
  public void addAccount(Account account)
  {
    if (accountsById.containsKey(account.getAccountID()))
        return;
    accounts.add(account);
    accountsById.put(account.getAccountID(), account);
  }

  protected void removeAccount(Account account)
  {
    accounts.remove(account);
    accountsById.remove(account.getAccountID());
  }

  public void clearAccounts()
  {
    accounts.clear();
    accountsById.clear();
  }

  private List<Thread> consumerThreads = new ArrayList();
  private Thread actionThread;
  private List<BlockingQueue> marketDataQueues = new ArrayList();
  /**
   * Maps an update name to the index of its market data queue; nextQueueIndex is the next index to
   * hand out, both guarded by synchronizing on this map.
   */
  private Map queueAssignments = new HashMap();
  private int nextQueueIndex = 0;
  private BlockingQueue actionQueue = new LinkedBlockingQueue(5000);

  /**
   * Does nothing while consumer threads exist; otherwise starts one TickerQuoteConsumer thread per
   * market data queue plus the book update and action threads, all named with one shared GUID.
   */
  protected void startConsumers()
  {
    if (!consumerThreads.isEmpty()) return;
    String guid = Util.newGUID();
    for (int i = 0; i < marketDataQueues.size(); i++)
    {
      String threadName = "Market Data Consumer "+i+" "+guid;
      Thread thread = Util.runOnThread(threadName, new TickerQuoteConsumer(this, threadName, marketDataQueues.get(i)));
      consumerThreads.add(thread);
    }
    bookUpdateThread = Util.runOnThread("Book Update Consumer: "+guid, () -> consumeBookUpdates());
    actionThread = Util.runOnThread("Service Action Consumer: "+guid, () -> consumeActions());
  }

  /**
   * Interrupting makes the blocking take calls throw, which ends consumeActions and
   * consumeBookUpdates; the queues are then cleared so nothing queued survives, and the emptied
   * thread list lets startConsumers run again.
   */
  protected void stopConsumers()
  {
    synchronized (consumerThreads)
    {
      for (Iterator iter = consumerThreads.iterator(); iter.hasNext(); ) {
        Thread thread = (Thread) iter.next();
        thread.interrupt();
      }
      consumerThreads.clear();
    }

    for (BlockingQueue queue : marketDataQueues) queue.clear();

    if (bookUpdateThread != null) { bookUpdateThread.interrupt(); bookUpdateThread = null; }
    bookUpdateQueue.clear();

    if (actionThread != null) { actionThread.interrupt(); actionThread = null; }
    actionQueue.clear();
  }

  /**
   * A ticker already waiting in the queue is not added again, so repeated updates for one book
   * collapse into one entry and the consumer reads the current book when it takes it; a full queue
   * drops the update and logs at most once a minute.
   */
  public void postBookUpdate2(LiveTicker book)
  {
    try
    {
      if (bookUpdateQueue.contains(book)) return;

      if (!bookUpdateQueue.offer(book))
      {
        if (System.currentTimeMillis() - lastBookDumpTime > 60*1000)
        {
          Util.log.warning("Service2::postBookUpdate() book update queue is full! " + book);
          lastBookDumpTime = System.currentTimeMillis();
        }
      }
    }
    catch(Throwable thr)
    {
      thr.printStackTrace();
    }
  }

  /**
   * Body of the book update thread: tickers with no depth book are skipped; the ticker's own
   * listeners are told first, then every ticker from another source sharing the symbol gets the
   * same OrderBook. An interrupt ends the thread and other errors are logged without stopping it.
   */
  private void consumeBookUpdates()
  {
    while (true)
    {
      try
      {
        LiveTicker book = (LiveTicker)bookUpdateQueue.take();
        OrderBook orderBook = book.getDepthBook();
        if (orderBook == null)
        {
          continue;
        }

        book.notifyBookUpdate(orderBook);
        List otherBooks = getConflictingTickers(book.getSymbol(currentServiceType()));
        if (otherBooks != null)
        {
          for (Iterator iter = otherBooks.iterator(); iter.hasNext();)
          {
            LiveTicker tick2 = (LiveTicker) iter.next();
            if (tick2 == book) continue;
            tick2.notifyBookUpdate(orderBook);
          }
        }
      }
      catch(InterruptedException exc)
      {
        return;
      }
      catch(Throwable exc)
      {
        exc.printStackTrace();
      }
    }
  }
}
