/*
 * Connects one trading service backend to the platform and coordinates everything that flows
 * through it: connection state, login and reconnect retries, background sync jobs, order placement
 * and cancellation, instrument search, and historical bar and tick loading. Incoming market events
 * are routed by key to one of five bounded consumer queues, so all events for one key stay on one
 * thread. Service actions and depth-book updates each get their own queue and thread.
 * Subscriptions are recorded as instrument keys under updateLock and sent to the backend either as
 * add/remove differences when a sync batch ends, or in full on reconnect. onConnected must run
 * after a successful connect, because it starts the threads, resubscribes and launches the sync
 * jobs, and shared boolean flags stop duplicate runs of each job.
 */
package com.melsanex.platform.service.services;

import app.action.AccountEvent;
import app.data.Instrument2;
import app.data.ManagedOrder;
import data.PositionGroup;
import app.data.PositionInfo;
import marketdata.MarketEvent2;
import marketdata.PendingQuote;
import app.bars.Bar2;
import bars.BaseBar;
import bars.QuoteTick;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Destroyable;
import com.melsanex.common.util.ResponseHolder;
import com.melsanex.common.util.WakeupListener;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.TimeFormat;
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
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.HistData;
import com.melsanex.platform.service.LoginRequest;
import com.melsanex.platform.service.PriceBook;
import com.melsanex.platform.service.SeriesRequest;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.TradeRoute;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import com.melsanex.platform.service.history.LoginDialog;
import com.melsanex.platform.service.history.ServiceAdapter;
import com.melsanex.platform.service.history.ServiceDelegate;
import com.melsanex.platform.service.history.ConnectionState;

/**
 * Implements the wakeup, destroy and ServiceContext callbacks. The constructor registers this
 * object as the backend delegate's host through setHost.
 */
public class ServiceFactory implements WakeupListener, Destroyable, ServiceContext {
  /**
   * Number of market data queues, and so of consumer threads, created per instance. Each queue
   * holds up to 10000 events.
   */
  static final int CONSUMER_COUNT = 5;
  private String loginName;
  private String password;
  private ServiceConnection settings;
  private ServiceConnection serviceConnection;
  private ConnectionInfo connectionInfo;
  /**
   * All service operations are delegated to this object; its results are wrapped into futures
   * here.
   */
  protected ServiceDelegate backend;
  /**
   * accountsById and accounts are kept in step by addAccount, removeAccount and clearAccounts. The
   * map, keyed by account ID, is what rejects duplicates.
   */
  private Map accountsById = new HashMap();
  private List accounts = new ArrayList();
  /**
   * Each sync flag is set before its async job starts and cleared in the job's finally block, so a
   * second call while the job runs returns at once. The pairing is not by name: syncOrders uses
   * openOrdersSyncing, syncTrades uses ordersSyncing and syncCompletedOrders uses tradesSyncing.
   */
  public boolean accountsSyncing = false;
  public boolean ordersSyncing = false;
  public boolean positionsSyncing = false;
  public boolean tradesSyncing = false;
  public boolean executionsSyncing = false;
  public boolean openOrdersSyncing = false;
  /**
   * Starts true and is set true again in onConnected. handleDisconnect consumes it, so executions
   * are synced at most once per connection.
   */
  private boolean disconnectPending = true;
  private ConnectionState connectionState = ConnectionState.DISCONNECTED;
  /**
   * Shared by onServiceAction and onMarketData, so both together log, dump threads and clear a
   * queue at most once per minute.
   */
  private long lastQueueWarningMillis = 0;
  private long lastBookWarningMillis = 0;
  private Thread bookUpdateThread;

  /**
   * A distinct String instance made with new String, so no unrelated code holding the same literal
   * can lock it. It guards the requested lists, the snapshots, syncNestingLevel and symbolTickers.
   */
  private String updateLock = new String("UPDATE_SYNC:" + CommonUtil.uniqueSuffix());
  private Map depthBooks = new HashMap();
  /**
   * These hold instrument keys, not ticker objects; toInstrumentList turns them into mapped
   * instruments for the backend.
   */
  private List level1Requested = new ArrayList();
  private List level2Requested = new ArrayList();
  private List tradeRequested = new ArrayList();

  /**
   * Maps the upper-cased service symbol to every ticker subscribed under that symbol, with this
   * service's own-source tickers kept at the front.
   */
  private Map symbolTickers = new HashMap();
  /**
   * Depth of nested beginSyncBatch calls. Snapshots are taken only on the step from 0 to 1, and
   * the diff is sent only when the depth returns to 0.
   */
  private int syncNestingLevel = 0;
  /**
   * Serialises backend.handleUpdate calls from endSyncBatch, so two batches finishing close
   * together cannot interleave their add and remove requests.
   */
  private String subscribeLock = new String("SUBSCRIBE_SYNC: " + System.currentTimeMillis());

  /**
   * Copies of the requested lists taken at the outermost beginSyncBatch; endSyncBatch diffs the
   * current lists against them.
   */
  private List level1Snapshot;
  private List level2Snapshot;
  private List tradeSnapshot;
  private ServiceAdapter serviceHandler;
  /**
   * One formatter shared by every instance. SimpleDateFormat keeps mutable state, so formatDate
   * locks on it.
   */
  private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
  private List<TradeRoute> accountInfos = Collections.synchronizedList(new ArrayList<TradeRoute>());
  /**
   * Bounded to 1000 tickers. postBookUpdate3 never queues a ticker twice, so each entry means that
   * ticker's book has changed.
   */
  private BlockingQueue bookUpdateQueue = new LinkedBlockingQueue<LiveTicker>(1000);
  
  static {
    // Formats every day in CommonUtil.timeZone, so expiry comparisons in searchOptions do not
    // depend on the machine's zone.
    dateFormat.setTimeZone(CommonUtil.timeZone);
  }

  /**
   * Returns "" for null or 0, and otherwise the calendar day as yyyyMMdd. Two times on the same
   * day in that zone therefore format equal even when their hours differ.
   */
  private static String formatDate(Long time) {
    if (time == null || time == 0) return "";
    synchronized (dateFormat) {
      return dateFormat.format(new Date(time));
    }
  }

  private long clockOffset = 0; // difference between machine clock and service clock
  private boolean clockSynced = false; // if quote time is reliable we can synchronize clock
  /**
   * Reused by connect7 when it is called with null credentials. It is set only after a successful
   * non-retry connect.
   */
  private LoginRequest lastCredentials;
  ScheduledFuture clockSyncTask;

  /**
   * Built with this instance and scheduled by the constructor when clock sync is enabled.
   */
  private Runnable clockSyncRunnable = new ChartPanel(this);

  /**
   * The order matters: the host is set on the backend before anything else, and the consumer
   * queues are created here because their field is declared later without an initializer. The
   * clock sync task is scheduled with getClockSyncPeriod, which is 300000 ms by default.
   */
  public ServiceFactory(ServiceConnection settings, ServiceDelegate backend) {
    this.backend = backend;
    this.backend.setHost(this);
    this.settings = settings;
    marketDataQueues = new ArrayList();
    for (int i = 0; i < CONSUMER_COUNT; i++)
      marketDataQueues.add(new LinkedBlockingQueue(10000));

    // start the clock synchronization task
    if (settings.isClockSyncEnabled())
      clockSyncTask = TaskScheduler.schedule(clockSyncRunnable, getClockSyncPeriod());
  }

  /**
   * cancel(false) lets a run already in progress finish; destroy uses cancel(true) and also clears
   * the reference.
   */
  public void stopClockSync() {
    if (clockSyncTask == null) return;
    clockSyncTask.cancel(false);
  }

  void setServiceHandler(ServiceAdapter serviceHandler) {
    this.serviceHandler = serviceHandler;
  }

  public Service getServiceHandler() {
    return serviceHandler;
  }
  
  /**
   * Creates one PriceBook per symbol lazily and caches it. When no ticker exists for the symbol,
   * it logs and returns null without caching, so a later call tries again.
   */
  public PriceBook getDepthBook2(String symbol) {
    synchronized (depthBooks) {
      PriceBook book = (PriceBook)depthBooks.get(symbol);
      if (book != null) return book;
      LiveTicker ticker = LiveTicker.getNoCreate(symbol);
      if (ticker == null) {
        CommonUtil.logger.warning("Service2::getDepthBook() ticker not found: " + symbol);
      }
      else {
        book = new PriceBook(ticker);
        depthBooks.put(symbol, book);
      }
      return book;  
    }
  }

  /**
   * Returns null for an unknown ID; the map is filled only through addAccount.
   */
  public Account getAccount(String id) {
    return (Account)accountsById.get(id);
  }

  public List getAccounts() {
    return accounts;
  }
  
  public void setPassword(String password) {
    this.password = password;
  }

  public String getPassword() {
    return password;
  }

  public void setLoginName(String loginName) {
    this.loginName = loginName;
  }

  public String getLoginName() {
    return loginName;
  }

  /**
   * Null until setServiceConnection is called.
   */
  public ServiceInfo getServiceInfo() {
    return serviceConnection == null ? null : serviceConnection.getInfo();
  }

  long getClockOffset() { return clockOffset; }
  void setClockOffset(long offset) {
    clockOffset = offset;
  }

  /**
   * Shifts local time by the offset learned from quotes. Example: with an offset of -1500 ms, a
   * local 10:00:00.000 becomes 09:59:58.500.
   */
  long getAdjustedTime() { 
    return System.currentTimeMillis() + clockOffset;
  }

  /**
   * Accepts a quote time only within 2 minutes (120000 ms) of the local clock, either side, and
   * stores quoteTime minus localTime as the offset. Example: a quote 30000 ms ahead gives +30000.
   * A quote 3 minutes off is ignored and clockSynced stays false, so later quotes are tried again.
   * Nothing in this class clears clockSynced, so the offset is learned once.
   */
  protected void syncClockFromQuote(long quoteTime) {
    if (quoteTime <= 0 || clockSynced) return;
    long serverTime = System.currentTimeMillis();
    // Both branches store the same difference; they differ only in the log text.
    if (quoteTime > serverTime && (quoteTime - serverTime) < 2*60*1000) {
      setClockOffset(quoteTime - serverTime);
      CommonUtil.logger.info("Service2::syncFromQuote() synchronizing clock from quote time: " + CommonUtil.formatTime(quoteTime));
      clockSynced = true;
    }
    else if (quoteTime <= serverTime && serverTime - quoteTime < 2*60*1000) {
      CommonUtil.logger.info("Service2::syncFromQuote() synchronizing clock from quote time2: " + CommonUtil.formatTime(quoteTime));
      setClockOffset(quoteTime - serverTime);
      clockSynced = true;
    }
  }

  /**
   * Fixed heartbeat interval of 30 seconds.
   */
  long getHeartbeatSeconds() { return 30; }

  Enums.ServiceType getServiceType() {
    return settings.getServiceType();
  }

  @Override
  public Enums.ServiceType getType() {
    return getServiceType();
  }
  
  @Override
  public Instrument2 getInstrument(String key) {
    return Instrument2.fromInstrument(MWInstrument.byKey(key));
  }
  
  /**
   * Includes only positions whose isOpen is true; closed positions for the account and instrument
   * key are skipped.
   */
  @Override
  public PositionGroup getPositions(String acct, String key) {
    List<PositionInfo> list = new ArrayList<>();
    for (Position pos : (List<Position>)Positions.byAcctAndInstr(acct, key)) {
      if (!pos.isOpen()) continue;
      list.add(new PositionInfo(pos));
    }
    return new PositionGroup(list, acct, key);
  }

  public void setServiceConnection(ServiceConnection con) {
    this.serviceConnection = con;
  }

  public ServiceConnection getServiceConnection() {
    return serviceConnection;
  }

  @Override
  public ConnectionID getConnectionID() {
    // Returns null when either the connection or its info is missing.
    return serviceConnection != null && serviceConnection.getInfo() != null ? serviceConnection.getInfo().getConnectionID() : null;
  }
  
  public ConnectionInfo getConnectionInfo() {
    return connectionInfo;
  }

  public void setConnectionInfo(ConnectionInfo connectionInfo) {
    this.connectionInfo = connectionInfo;
  }

  /**
   * 5 * 60 * 1000 = 300000 ms between clock sync runs.
   */
  protected long getClockSyncPeriod() {
    return 5 * 60 * 1000;
  }

  /**
   * Most async jobs run on this shared executor. searchInstruments, searchOptions and findSymbols
   * pass no executor, so they run on CompletableFuture's default pool.
   */
  public ThreadPoolExecutor getExecutor() {
    return AccountService.getHomeExecutor();
  }
  
  @Override
  public boolean isConnected() {
    return connectionState == ConnectionState.CONNECTED;
  }
  
  @Override
  public ServiceConnection getSettings() {
    return settings;
  }

  @Override
  public boolean isOrdersSyncing() {
    return ordersSyncing;
  }

  @Override
  public boolean isTradesSyncing() {
    return tradesSyncing;
  }

  @Override
  public boolean isAccountsSyncing() {
    return accountsSyncing;
  }

  @Override
  public boolean isPositionsSyncing() {
    return positionsSyncing;
  }

  @Override
  public boolean isExecutionsSyncing() {
    return executionsSyncing;
  }
  
  @Override
  public ConnectionState getConnectionState() {
    return connectionState;
  }
  
  /**
   * Setting the same state again does nothing.
   */
  public void setConnectionState(ConnectionState state) {
    if (state == connectionState) return;
    connectionState = state;
  }

  /**
   * After the machine wakes, a connection still marked CONNECTED may be stale, so a reconnect is
   * forced.
   */
  @Override
  public void onWakeup() {
    if (isConnected()) {
      CommonUtil.logger.info("Service2::doWakeup() reconnecting " + getServiceType());
      scheduleReconnect();
    }
  }

  /**
   * The reconnecting flag stops overlapping schedules. The job starts after 2 seconds and makes up
   * to 8 attempts. The wait after attempt i is min(3i, 10) seconds: 3, 6, 9, then 10 for each
   * later attempt, with no wait after the last. If every attempt fails, listeners are told of the
   * disconnect. The finally block clears the flag on every exit path.
   */
  private void scheduleReconnect() {
    if (reconnecting) return;
    reconnecting = true;

    CommonUtil.logger.warning("Service2::reconnect() scheduling reconnect in 2 seconds (" + getServiceType() + ")");
    TaskScheduler.schedule(() -> {
      try {
        int startAttempt = 1;

        int maxAttempts = 8;
        for (int i = startAttempt; i <= maxAttempts; i++) {
          try {
            CommonUtil.logger.warning("Service2::reconnect() attempting reconnect #" + i + " (" + getServiceType() + ")");
            // Any exception counts as a failed attempt and is swallowed. Success is judged by
            // isConnected, not by the return value.
            reconnectToService2();
            if (isConnected()) {
              CommonUtil.logger.warning("Service2::reconnect() reconnected! (" + getServiceType() + ")");
              return;
            }
          }
          catch (Exception ex) {
          }
          if (i < maxAttempts) {
            int seconds = i*3;
            if (seconds > 10) seconds = 10;
            CommonUtil.logger.warning("attempting to reconnect in " + seconds + " seconds (" + getServiceType() + ")");
            try {Thread.sleep(seconds * 1000);} catch (Exception ex) {}
            // After the wait, the loop stops if another path has reconnected, or if an explicit
            // disconnect is in progress.
            if (!isConnected()) {
              if (connectionState == ConnectionState.DISCONNECTING) return;
            }
            else return;
          }
        }
        CommonUtil.logger.warning("Service2::reconnect() unable to re-establish connection (" + getServiceType() + ")");
        notifyDisconnected();
      }
      finally {
        reconnecting = false;
      }

    }, 2*1000);
  }
  
  protected boolean reconnecting = false;

  /**
   * Wakes anything blocked in the backend first. If still connected, it marks the state
   * DISCONNECTING, closes the old link through newConnector and always ends DISCONNECTED. It then
   * logs in again through serviceHandler, using credentials built from connectionInfo plus the
   * stored password. Both connectionInfo and serviceHandler must already be set.
   */
  private boolean reconnectToService2() throws MWException {
    backend.wakeWaiters();
    CommonUtil.logger.info("reconnecting to: " + getServiceType());
    if (isConnected()) {
      CommonUtil.logger.info("Disconnecting from: " + getServiceType());
      // While the state is DISCONNECTING, endSyncBatch skips subscription updates and the
      // reconnect loop exits early.
      connectionState = ConnectionState.DISCONNECTING;
      try {
        LoginResponse response = backend.newConnector();
        if (!response.isSuccess())
          CommonUtil.logger.warning("Service2::reconnectToService() error disconnecting: " + response.getMessage());
      }
      catch (Exception ex) {ex.printStackTrace();}
      finally {
        connectionState = ConnectionState.DISCONNECTED;
      }
    }
    LoginRequest req = connectionInfo.toCredentials();
    req.setPassword(password);
    if (!serviceHandler.login(req, false)) {
      CommonUtil.logger.warning("unable to connect!");
      return false;
    }
    CommonUtil.logger.info("reconnected to " + getServiceType());
    return true;
  }

  /**
   * Cancels the clock sync task with interruption and unregisters from TimeFormat. Consumer
   * threads are stopped only by stopThreads.
   */
  @Override
  public void destroy() {
    if (clockSyncTask != null) {
      clockSyncTask.cancel(true);
      clockSyncTask = null;
    }
    TimeFormat.unregister(this);
  }

  /**
   * Runs backend.newConnector on the executor. On success it calls onDisconnected6 with an empty
   * message, which marks the state DISCONNECTED. The result is copied into a new LoginResponse.
   */
  public CompletableFuture checkLoginAsync() {
    return CompletableFuture.supplyAsync(() -> {
      LoginResponse response = backend.newConnector();
      if (response.isSuccess()) {
        onDisconnected6("");
      }
      return new LoginResponse(response.isSuccess(), response.getMessage());
    }, getExecutor());
  }
  
  /**
   * Passed to both LoginDialog and backend.connect, so the dialog and programmatic connects share
   * one monitor.
   */
  private String loginLock = new String("LOGIN_SYNC");

  /**
   * Shows the login dialog on the UI event thread and maps its outcome: work offline and quit
   * throw MWException with their error codes, cancel returns false, and anything else returns
   * isLoggedIn.
   */
  public boolean promptForLogin() throws MWException {
    ResponseHolder holder = new ResponseHolder();
    ServiceConnection hostService = getSettings();
    UIUtil.runOnEventThread(() -> {
      LoginDialog dialog = new LoginDialog(UIUtil.getMainFrame(), ServiceFactory.this, loginLock, hostService.getLoginSettings(), false);
      dialog.showAndWait();
      holder.value = dialog;
    });
    if (((LoginDialog)holder.value).isWorkOffline()) throw new MWException(ErrorCodes.E_WORKSPACE_WORK_OFFLINE);      
    if (((LoginDialog)holder.value).isQuit()) throw new MWException(ErrorCodes.E_WORKSPACE_QUIT);      
    if (((LoginDialog)holder.value).isCancelled()) return false;
    return ((LoginDialog)holder.value).isLoggedIn();
  }

  /**
   * Null credentials fall back to the last successful ones. The state becomes CONNECTING
   * synchronously, before the async step, so isConnected is false at once. Only a successful
   * non-retry connect stores the credentials and runs onConnected. A successful retry logs and
   * returns without changing the state here, and a failure sets DISCONNECTED.
   */
  public CompletableFuture connect7(LoginRequest credentials, boolean retry) {
    if (credentials == null) {
      credentials = lastCredentials;
    }
    connectionState = ConnectionState.CONNECTING;
    final LoginRequest finalCredentials = credentials;
    return CompletableFuture.supplyAsync(() -> {
      CommonUtil.logger.info("Service2::connect(" + getServiceType() + ") connecting " + retry);
      backend.wakeWaiters();
      LoginResponse resp = backend.connect(finalCredentials, loginLock, retry);
      if (resp.isSuccess()) {
        if (!retry) {
          lastCredentials = finalCredentials;
          onConnected();
        }
        CommonUtil.logger.info("Service2::connect(" + getServiceType() + ") connected");
        return new LoginResponse();
      }
      else {
        CommonUtil.logger.info("Service2::connect(" + getServiceType() + ") not connected! " + resp.getMessage());
        connectionState = ConnectionState.DISCONNECTED;
        return new LoginResponse(resp.getMessage());
      }
    }, getExecutor());
  }

  /**
   * Loads bars for the active contract and edits the list in place. For daily bars (interval 1440
   * minutes), when the backend is enabled and trading hours are known, each BaseBar's start is
   * moved to the start of the session containing the bar's midpoint, (start+end)/2. Stocks use
   * regular trading hours. Bars that are not BaseBar keep their times.
   */
  public CompletableFuture requestBars(final SeriesRequest req, long endTime, long count) {
    return CompletableFuture.supplyAsync(() -> {
      MWInstrument instrument = req.getInstrument().getActiveContract();
      int interval = req.getEffectiveInterval();
      BarResult result = backend.loadBars(Instrument2.fromInstrument(instrument), BarSize.getBarSize(interval), endTime, count, req.isContinuous());
      if (result.isSuccess()) {
        List bars = result.getBars();
        if (backend.isEnabled() && interval == 1440 && instrument.getTradingHours() != null) {
          TradingHours th = instrument.getTradingHours();
          boolean rth = instrument.isStock(); // adjust daily bar using RTH if this is a stock
          for (int i = 0; i < bars.size(); i++) {
            Bar2 bar = (Bar2)bars.get(i);
            long startTime = th.getStartOfDay((bar.getStartTime() + bar.getEndTime()) / 2, rth);
            if (bar instanceof BaseBar) {
              BaseBar newBar = ((BaseBar)bar).withStartOfDay(startTime);
              bars.set(i, newBar);
            }
          }
        }
      }
      return result;
    }, getExecutor());
  }

  /**
   * Trims the tail only when the ticker's last timestamp is between 1 and 30 minutes old in
   * adjusted time. Example: if it is 10 minutes old, trailing ticks newer than it are removed. If
   * it is 45 minutes or 20 seconds old, the ticks are left alone. Trimming runs from the end, so
   * it expects ticks ordered by ascending time.
   */
  public CompletableFuture requestTicks(final SeriesRequest req, long endTime, long count) {
    return CompletableFuture.supplyAsync(() -> {
      MWInstrument instrument = req.getInstrument().getActiveContract();
      HistoryResponse result = backend.loadTicks(Instrument2.fromInstrument(instrument), endTime, count);
      List ticks = result.getTicks();
      if (backend.isReady()) {
        // drop trailing ticks newer than the ticker's last timestamp
        LiveTicker ticker = LiveTicker.byKey(instrument.getKey());
        // Without a live ticker there is no reference time, so the result is returned unchanged.
        if (ticker == null) return result;
        long lastTs = ticker.getLastTimestamp();
        if (lastTs > getAdjustedTime() - (30*60*1000) && lastTs < getAdjustedTime() - 60*1000) {
          while (!ticks.isEmpty() && ((QuoteTick)ticks.get(ticks.size()-1)).getTime() > lastTs)
            ticks.remove(ticks.size() - 1);
        }
      }
      return result;
    }, getExecutor());
  }

  /**
   * Puts the action on a bounded queue of 5000. If the queue is full, the action is dropped. At
   * most once a minute the method also logs, dumps the threads and clears the whole queue,
   * discarding every pending action.
   */
  @Override
  public void onServiceAction(AccountEvent action) {
    if (actionQueue.offer(action)) {
      return;
    }
    if (System.currentTimeMillis() - lastQueueWarningMillis > 60*1000) {
      CommonUtil.logger.warning("Service2::onServiceAction() unable to post action! queue size: " + actionQueue.size() + " remaining: " + actionQueue.remainingCapacity());
      try {CommonUtil.dumpThreads(true);} catch (Exception ex) {}
      lastQueueWarningMillis = System.currentTimeMillis();
      actionQueue.clear();
    }
  }

  /**
   * One thread dispatches actions in arrival order. An interrupt, as sent by stopThreads, ends the
   * loop. Any other error is logged with the action's text cut to 5000 characters, and the loop
   * carries on.
   */
  private void runActionLoop() {
    try {
      while (true) {
        AccountEvent action = null;
        try {
          action = (AccountEvent)actionQueue.take();
          if (action == null) continue;
          action.dispatch(this);
        }
        catch (InterruptedException ex) {
          return;
        }
        catch (Throwable ex) {
          String clsName = CommonUtil.safeString(action);
          if (clsName.length() > 5000) clsName = clsName.substring(0, 5000);
          CommonUtil.logger.warning("Service2::consumeAction() Error consuming action! " + clsName);
          ex.printStackTrace();
        }
      }
    }
    catch (Throwable ex) {
      ex.printStackTrace();
    }
    finally {
      CommonUtil.logger.warning("Service2::consumeAction() exiting thread");
    }
  }

  @Override
  public void onMarketData(MarketEvent2 event) {
    try {
      // Learns the clock offset from the first usable PendingQuote while no offset has been set.
      if (!clockSynced && clockOffset == 0 && event instanceof PendingQuote) {
        PendingQuote quote = (PendingQuote)event;
        syncClockFromQuote(quote.getQuoteTime());
      }
      Integer queueNumber = null;
      BlockingQueue queue = null;
      // events with the same key always go to the same consumer queue
      synchronized (queueIndexBySymbol) {
        queueNumber = (Integer)queueIndexBySymbol.get(event.getKey());
        if (queueNumber == null) {
          queueNumber = nextQueueIndex++;
          if (nextQueueIndex >= marketDataQueues.size()) nextQueueIndex = 0;
          queueIndexBySymbol.put(event.getKey(), queueNumber);
        }
        queue = (BlockingQueue)marketDataQueues.get(queueNumber);
      }
      long nowMs = System.currentTimeMillis();
      // Warns when a queue passes half of its 10000 capacity, subject to the shared once-a-minute
      // limit.
      if (queue.size() > 5000 && nowMs - lastQueueWarningMillis > 60*1000) {
        CommonUtil.logger.warning("Service2::onMarketData() queue size > 5000: " + queue.size() + " " + event.getKey());
        CommonUtil.dumpThreads(true);
        lastQueueWarningMillis = System.currentTimeMillis();
      }
      // If offer fails, the event is dropped. Once a minute the queue is also cleared, so the
      // consumer starts again from fresh data instead of working through a stale backlog.
      if (!queue.offer(event)) {
        if (nowMs - lastQueueWarningMillis > 60*1000) {
          CommonUtil.logger.warning("Service2::onMarketData() unable to post data! queue size: " + queue.size() + " remaining: " + queue.remainingCapacity() + " queue: " + queueNumber);
          CommonUtil.dumpThreads(true);
          lastQueueWarningMillis = System.currentTimeMillis();
          queue.clear();
        }
      }
    }
    catch (Throwable ex) {
      ex.printStackTrace();
    }
  }

  /**
   * CONNECTED is set first because the sync and subscribe paths check isConnected. The flags are
   * reset so a job stuck from an earlier connection cannot block new ones. Old market data is
   * cleared before the consumers start. Then tickers are resubscribed and the sync jobs launched,
   * and disconnectPending is re-armed for handleDisconnect.
   */
  void onConnected() {
    connectionState = ConnectionState.CONNECTED;
    openOrdersSyncing = false;
    executionsSyncing = false;
    tradesSyncing = false;
    positionsSyncing = false;
    ordersSyncing = false;
    accountsSyncing = false;
    for (BlockingQueue q : (List<BlockingQueue>)marketDataQueues) q.clear();
    startThreads();
    resubscribeTickers();
    syncOrders();
    disconnectPending = true;
    syncAccounts();
    syncPositions();
    syncTrades();
    syncCompletedOrders();
    
    TimeFormat.register(this);
    
    AccountService.notifyConnected(serviceHandler);
  }

  /**
   * Runs the executions sync once per connection; later calls return until onConnected re-arms the
   * flag.
   */
  public void handleDisconnect() {
    if (!disconnectPending) return;
    disconnectPending = false;
    syncExecutions(getLastExecTime());
  }

  /**
   * Resets syncNestingLevel to 0 so an unfinished batch does not make resubscribeTickers skip on
   * the next connect. It also wakes backend waiters so no call stays blocked on the dead link.
   */
  public void onDisconnected6(String message) {
    CommonUtil.logger.warning("Service2::onDisconnected(" + getServiceType() + ") " + CommonUtil.safeString(message));
    connectionState = ConnectionState.DISCONNECTED;
    backend.wakeWaiters();
    TimeFormat.unregister(this);
    syncNestingLevel = 0;
    AccountService.notifyDisconnectedWithMessage(serviceHandler, CommonUtil.safeString(message));
  }

  /**
   * Fills the route cache from the backend only when the cache is empty and the service is
   * connected. A blank ID returns every route; otherwise only routes with a matching account ID.
   * When nothing matches, a single "simulator" route is returned. The caller always gets a new
   * list.
   */
  public List getAccountInfos(String accntId) {
    if (CommonUtil.isEmptyCollection(accountInfos) && isConnected()) {
      List accts = backend.getSubscriptions();
      if (!CommonUtil.isEmptyCollection(accts))
        accountInfos.addAll(accts);
    }
    List<TradeRoute> list = new ArrayList();
    if (CommonUtil.isBlank(accntId))
      list.addAll(accountInfos);
    else
      for (TradeRoute route : accountInfos)
        if (CommonUtil.isEqual(accntId, route.getAccountId()))
          list.add(route);
    if (list.isEmpty()) {
      list.add(new TradeRoute("simulator", "", "", "", 0, ""));
    }
    return list;
  }

  /**
   * Runs backend.onConnect in the background, guarded by accountsSyncing.
   */
  public void syncAccounts() {
    if (accountsSyncing) return;
    accountsSyncing = true;
    CompletableFuture.runAsync(() -> {
      try {
        backend.onConnect();
      }
      finally {
        accountsSyncing = false;
      }
    }, getExecutor());
  }
  
  /**
   * Runs backend.onDisconnect in the background, guarded by positionsSyncing.
   */
  public void syncPositions() {
    if (positionsSyncing) return;
    positionsSyncing = true;
    CompletableFuture.runAsync(() -> {
      try {
        backend.onDisconnect();
      }
      finally {
        positionsSyncing = false;
      }
    }, getExecutor());
  }

  /**
   * Calls backend.getSubscriptions in the background and discards its result; guarded by
   * openOrdersSyncing.
   */
  public void syncOrders() {
    if (openOrdersSyncing) return;
    openOrdersSyncing = true;
    CompletableFuture.runAsync(() -> {
      try {
        backend.getSubscriptions();
      }
      finally {
        openOrdersSyncing = false;
      }
    }, getExecutor());
  }

  /**
   * Runs backend.onStart in the background, guarded by ordersSyncing.
   */
  public void syncTrades() {
    if (ordersSyncing) return;
    ordersSyncing = true;
    CompletableFuture.runAsync(() -> {
      try {
        backend.onStart();
      }
      finally {
        ordersSyncing = false;
      }
    }, getExecutor());
  }

  /**
   * Runs backend.onStop in the background, guarded by tradesSyncing.
   */
  public void syncCompletedOrders() {
    if (tradesSyncing) return;
    tradesSyncing = true;
    CompletableFuture.runAsync(() -> {
      try {
        backend.onStop();
      }
      finally {
        tradesSyncing = false;
      }
    }, getExecutor());
  }

  /**
   * After 500 ms runs syncCompletedOrders. The sync job's flag makes repeated requests while it
   * runs return at once.
   */
  @Override
  public void scheduleTradeSync() {
    TaskScheduler.runDelayed(tradeSyncRunnable, 500);
  }

  @Override
  public void scheduleOrdersSync() {
    // After 500 ms runs syncTrades through ordersSyncRunnable.
    TaskScheduler.runDelayed(ordersSyncRunnable, 500);
  }

  @Override
  public void scheduleExecutionSync() {
    // After 1000 ms runs syncExecutions from the last execution time.
    TaskScheduler.runDelayed(disconnectRunnable, 1000);
  }
  
  /**
   * Kept as fields so the same Runnable instance is passed to runDelayed each time.
   */
  private Runnable disconnectRunnable = () -> syncExecutions(getLastExecTime());
  private Runnable tradeSyncRunnable = () -> syncCompletedOrders();
  private Runnable ordersSyncRunnable = () -> syncTrades();
  
  /**
   * Prefers the stored last request time for this connection. Failing that, it uses the latest
   * execution time for the service type, and 0 when there are none. connectionInfo must be set.
   */
  private long getLastExecTime() {
    long time = Account.getLastExecRequest(getConnectionInfo().getId());
    if (time > 0)
      return time;
    Execution latest = Executions.getLatest(getServiceType());
    return latest == null ? 0 : latest.getTime();
  }  

  /**
   * Whether backend.onHeartbeat succeeds or throws, the current adjusted time is stored as the
   * last request time, so the next sync starts from there.
   */
  public void syncExecutions(long lastExecTime) {
    if (executionsSyncing) return;
    executionsSyncing = true;
    CompletableFuture.runAsync(() -> {
      try {
        backend.onHeartbeat(lastExecTime); 
      }
      finally {
        executionsSyncing = false;
        Account.setLastExecRequest(getConnectionInfo().getId(), CommonUtil.formatTimestamp(getAdjustedTime()));
      }
    }, getExecutor());
  }

  /**
   * When not connected, returns an already completed PositionCloseResult saying "Not Connected"
   * without calling the backend. Its finally block clears executionsSyncing.
   */
  public CompletableFuture sendOrderUpdate(PositionInfo pos, float qty) {
    if (!isConnected())
      return CompletableFuture.completedFuture(new PositionCloseResult(pos.getPositionId(), "Not Connected"));
    return CompletableFuture.supplyAsync(() -> {
      try {
        return backend.flattenPosition(pos, qty); 
      }
      finally {
        executionsSyncing = false;
      }
    }, getExecutor());
  }

  /**
   * Gives every order in the list one fresh OCA ID and a tag, then passes the list to
   * backend.cancelOrders. When not connected, it completes at once with a CancelResult.
   */
  public CompletableFuture placeOcoOrders(List<ManagedOrder> orders) {
    if (!isConnected())
      return CompletableFuture.completedFuture(new CancelResult("Not Connected"));
    return CompletableFuture.supplyAsync(() -> {
      String ocaId = OrderDirectory.genOCOID();
      for (ManagedOrder order : orders) {
        assignOrderTag(order);
        order.setOcaId(ocaId);
      }
      return backend.cancelOrders(orders);
    }, getExecutor());
  }

  /**
   * Tags the order first. When the service supports OCA groups and the order has an OCA ID whose
   * parent is missing or inactive, each other order in that group is sent to modifyOrder with a
   * fresh tag. On success, that order's queue positions are set to -1 and it is cancelled in
   * OrderDirectory. The order itself then goes to modifyOrder.
   */
  public CompletableFuture placeOrder(ManagedOrder order) {
    if (!isConnected())
      return CompletableFuture.completedFuture(new OrderResult("Not Connected"));
    return CompletableFuture.supplyAsync(() -> {
      assignOrderTag(order);
      // cancel the other orders of the OCA group when the parent order is no longer active
      if (settings.isOcaSupported()) {
        String ocaId = order.getOcaId();
        MWOrder parentOrder2 = OrderDirectory.findOrder(order.getAccountId(), order.getParentId());
        if (!CommonUtil.isBlank(ocaId) && (parentOrder2 == null || !parentOrder2.isActive())) {
          List<MWOrder> orders = OrderDirectory.findByOCAId(ocaId);
          for (MWOrder order2 : orders) {
            // Skips the order being placed so it is not treated as one of its own siblings.
            if (CommonUtil.equalsSafe(order2.getOrderId(), order.getOrderId())) continue;
            {
              ManagedOrder modOrder = new ManagedOrder(order2);
              assignOrderTag(modOrder);
              OrderResult result2 = backend.modifyOrder(modOrder);
              if (result2.isSuccess()) {
                order2.setPositionInQueue(-1);
                order2.setEstPositionInQueue(-1);
                OrderDirectory.cancelOrder(order2.getOrderId());
              }
            }
          }
        }
      }
      OrderResult result = backend.modifyOrder(order);
      if (result.isSuccess()) {
        MWOrder mwOrder = OrderDirectory.findOrder(order.getAccountId(), order.getOrderId());
        if (mwOrder != null) {
          mwOrder.setPositionInQueue(-1); // clear any stale position in queue info
          mwOrder.setEstPositionInQueue(-1);
        }
      }
      return result;
    }, getExecutor());
  }
  
  /**
   * A null order is ignored. With UUID tags, every call replaces the tag. Otherwise an existing
   * tag is kept and only a blank one is generated. The final tag is copied onto the matching
   * OrderDirectory entry, if there is one.
   */
  private void assignOrderTag(ManagedOrder order) {
    if (order == null) return;
    if (getSettings().usesUuidTags())
      order.setTag(UUID.randomUUID().toString());
    else {
      if (!CommonUtil.isBlank(order.getTag())) return;
      order.setTag(OrderDirectory.genOrderTag(order));
    }
    MWOrder order2 = OrderDirectory.findOrder(order.getAccountId(), order.getOrderId());
    if (order2 == null) return;
    order2.setTag(order.getTag());
  }

  /**
   * Tags every order before one bulk backend call; when not connected, it completes at once with
   * "Not Connected".
   */
  public CompletableFuture placeOrders(List orders) {
    if (!isConnected())
      return CompletableFuture.completedFuture(new OrderResult("Not Connected"));
    return CompletableFuture.supplyAsync(() -> {
      for (ManagedOrder order : (List<ManagedOrder>)orders) {
        assignOrderTag(order);
      }
      return backend.placeOrders(orders);
    }, getExecutor());
  }

  /**
   * Without bulk cancel support, it collects every active order from
   * OrderDirectory.byAccount(null) that matches the key (a blank key matches all instruments),
   * skipping PRE_SUBMITTED ones. It loads their children, tags them and hands the list to
   * backend.placeOrders. With bulk support it calls backend.cancelOrder, which is the only place
   * accountId is used.
   */
  public CompletableFuture cancelAllOrders(String accountId, String key) {
    if (!isConnected())
      return CompletableFuture.completedFuture(new OrderResult("Not Connected"));
    return CompletableFuture.supplyAsync(() -> {
      if (!settings.supportsBulkCancel()) {
        List<ManagedOrder> orders = new ArrayList();
        for (MWOrder order : (List<MWOrder>)OrderDirectory.byAccount(null)) {
          if (!CommonUtil.isBlank(key) && !CommonUtil.equalsSafe(key, order.getAcctInstrument().getKey())) continue;
          if (!order.isActive() || order.getStatus() == Enums.OrderStatus.PRE_SUBMITTED) continue;
          ManagedOrder mo = new ManagedOrder(order);
          mo.loadChildren();
          assignOrderTag(mo);
          orders.add(mo);
        }
        return backend.placeOrders(orders);
      }
      else
        return backend.cancelOrder(accountId, key);
    }, getExecutor());
  }

  /**
   * Returns the live synchronized list, not a copy.
   */
  public List getPendingOrderIds() {
    return pendingOrderIds;
  }

  private List pendingOrderIds = Collections.synchronizedList(new ArrayList());

  /**
   * Sends the order and its limit and stop children to the backend in stages. Each backend failure
   * returns that result at once, and the final stage places the order.
   */
  public CompletableFuture cancelOrder(ManagedOrder order) {
    if (!isConnected())
      return CompletableFuture.completedFuture(new OrderResult("Not Connected"));
    return CompletableFuture.supplyAsync(() -> {
      // Operator precedence groups this as: not new AND (no native bracket OR (bracket not
      // emulated AND the order has children)). Matching orders record their own and their
      // children's IDs as pending, are sent through modifyOrder, and are reset on success.
      if (!order.isNew() && (!settings.isNativeBracket() || !settings.isBracketEmulated() && (order.hasChildren() || order.hasStopChild() || order.hasLimitChild()))) {
        pendingOrderIds.add(order.getOrderId());
        if (order.getLimitChild() != null) pendingOrderIds.add(order.getLimitChild().getOrderId());
        if (order.getStopChild() != null) pendingOrderIds.add(order.getStopChild().getOrderId());

        assignOrderTag(order);
        OrderResult result = backend.modifyOrder(order);
        if (!result.isSuccess()) return result;
        order.reset();
      }
      // Each child present is flagged for update and linked back to the parent before anything is
      // sent.
      ManagedOrder profitOrder = order.getLimitChild();
      ManagedOrder stopOrder = order.getStopChild();
      if (profitOrder != null) {
        profitOrder.needsUpdate();
        profitOrder.setParent(order);
      }
      if (stopOrder != null) {
        stopOrder.needsUpdate();
        stopOrder.setParent(order);
      }
      // When the service has no native children, a submitted order that still has a child flag but
      // no managed child of that kind gets the matching directory children resent: limit orders
      // for the profit side, stop or trail orders for the stop side.
      if (order.isSubmitted() && !settings.hasNativeChildren()) {
        List<MWOrder> children = OrderDirectory.findChildOrders(order.getOrderId());
        if (order.hasLimitChild() && profitOrder == null) {
          for (MWOrder o : children) {
            if (!o.isLimit()) continue;
            OrderResult result2 = backend.modifyOrder(new ManagedOrder(o));
            if (!result2.isSuccess()) return result2;
          }
        }
        if (order.hasStopChild() && stopOrder == null) {
          for (MWOrder o : children) {
            if (!o.isStop() && !o.isTrail()) continue;
            OrderResult result2 = backend.modifyOrder(new ManagedOrder(o));
            if (!result2.isSuccess()) return result2;
          }
        }
        // If neither the order nor any submitted child has changed, it returns a result wrapping
        // the order without calling the backend.
        if (!order.isModified() && (profitOrder == null || profitOrder.isSubmitted() && !profitOrder.isModified()) && (stopOrder == null || stopOrder.isSubmitted() && !stopOrder.isModified()))
          return new OrderResult(order); // pass through the unmodified order
        // If either child is new, the parent is sent through modifyOrder first and reset on
        // success.
        if (profitOrder != null && profitOrder.isNew() || stopOrder != null && stopOrder.isNew()) {
          List<ManagedOrder> list = new ArrayList();
          list.add(order);
          if (profitOrder != null && profitOrder.isSubmitted()) list.add(profitOrder);
          if (stopOrder != null && stopOrder.isSubmitted()) list.add(stopOrder);
          OrderResult result2 = backend.modifyOrder(order);
          if (!result2.isSuccess()) return result2;
          order.reset();
        }
      }
      assignOrderTag(order);
      if (order.hasChildren()) {
        ManagedOrder limitOrder = order.getLimitChild();
        ManagedOrder stopOrder2 = order.getStopChild();
        // When both children exist and either lacks an OCA ID, both get one fresh shared ID so
        // they form one group.
        if (limitOrder != null && stopOrder2 != null && (CommonUtil.isBlank(limitOrder.getOcaId()) || CommonUtil.isBlank(stopOrder2.getOcaId()))) {
          String ocaId = OrderDirectory.genOCOID();
          limitOrder.setOcaId(ocaId);
          stopOrder2.setOcaId(ocaId);
        }
        if (limitOrder != null) {
          assignOrderTag(limitOrder);
          // Submitted children get a generated order tag stored through setRejectReason.
          if (limitOrder.isSubmitted())
            limitOrder.setRejectReason(OrderDirectory.genOrderTag(limitOrder));
        }
        if (stopOrder2 != null) {
          assignOrderTag(stopOrder2);
          if (stopOrder2.isSubmitted())
            stopOrder2.setRejectReason(OrderDirectory.genOrderTag(stopOrder2));
        }
      }
      try {
        OrderResult orderResult = backend.placeOrder(order);
        ManagedOrder order2 = orderResult.getOrder();
        // When the service does not keep OCA IDs, the OCA ID of the order sent is copied onto the
        // returned order if that order has none.
        if (order2 != null && !getSettings().keepsOcaIds() && !CommonUtil.isBlank(order.getOcaId()) && CommonUtil.isBlank(order2.getOcaId()))
          order2.setOcaId(order.getOcaId());
        return orderResult;
      }
      catch (Exception ex) {
        ex.printStackTrace();
        // Prints the exception and rethrows it, so the future completes exceptionally.
        throw ex;
      }
    }, getExecutor());
  }

  /**
   * Merges three sources in this order: local instruments compatible with this service, saved
   * instruments from the settings, then backend search results. Symbol matching is a prefix match
   * on the upper-cased text. Local entries are de-duplicated by key, the others by full symbol.
   * The sort by expiry is stable, so equal expiries keep that source order.
   */
  public CompletableFuture searchInstruments(String symbol, String keywords, Enums.InstrumentType instrType, String category, String exchange, boolean forTicker) {
    return CompletableFuture.supplyAsync(() -> {
      String tempSymbol = CommonUtil.safeString(symbol).toUpperCase();
      List<Instrument2> results = new ArrayList();
      Enums.ServiceType target = getServiceType();
      // add local instruments first
      HashSet<String> filter = new HashSet();
      for (MWInstrument inst : (List<MWInstrument>)MWInstrument.getAll()) {
        if (!Enums.ServiceType.isCompatible(target, inst.getSourceType())) continue;        
        try {
          if (!CommonUtil.isBlank(tempSymbol) && !inst.getSymbol(getServiceType()).startsWith(tempSymbol)) continue;
          if (!CommonUtil.isBlank(exchange) && !CommonUtil.equalsSafe(exchange, inst.getExchange())) continue;
          if (instrType != null && instrType != inst.getType()) continue;
          if (!CommonUtil.isBlank(keywords) && !CommonUtil.containsText(inst.getTitle(), keywords) && !CommonUtil.containsText(inst.getDescription(), keywords)) continue;
          if (filter.contains(inst.getKey())) continue;          
          filter.add(inst.getKey());
          results.add(Instrument2.fromInstrument(inst));
        }
        catch (Exception ex) {ex.printStackTrace();}
      }
      // add manually defined instruments
      for (Instrument2 inst : (List<Instrument2>)settings.getSavedInstruments()) {
        if (!CommonUtil.isBlank(tempSymbol) && !inst.getSymbol().startsWith(tempSymbol)) continue;
        if (!CommonUtil.isBlank(exchange) && !CommonUtil.isEqual(exchange, inst.getExchange())) continue;
        if (instrType != null && instrType != inst.getType()) continue;
        // The keyword match on saved instruments ignores case, and an instrument with a blank
        // description always passes.
        if (!CommonUtil.isBlank(keywords) && !CommonUtil.isBlank(inst.getDescription()) && !CommonUtil.containsText(inst.getDescription().toUpperCase(), keywords.toUpperCase())) continue;
        MWInstrument mwInst = MWInstrument.getStrict(inst.getSymbol(), getServiceType());
        // A saved instrument is left out when a local instrument already covers it, either by a
        // strict symbol match on the same exchange or by MWInstrument.get.
        if (mwInst != null && CommonUtil.isEqual(mwInst.getExchange(), inst.getExchange())) continue;
        MWInstrument instr = MWInstrument.get(inst.getSymbol(), inst.getExchange(), getServiceType());
        inst.setConnectionId(getConnectionID());
        if (instr == null && !filter.contains(inst.getFullSymbol())) {
          filter.add(inst.getFullSymbol());
          results.add(inst);
        }
      }
      SearchResult result = backend.findInstruments(tempSymbol, keywords, instrType, category, exchange);
      if (result.isSuccess() && !CommonUtil.isEmptyCollection(result.getInstruments())) {
        for (Instrument2 inst : (List<Instrument2>)result.getInstruments()) {
          inst.setConnectionId(getConnectionID());
          if (!filter.contains(inst.getFullSymbol())) {
            filter.add(inst.getFullSymbol());
            results.add(inst);
          }
        }
      }
      // sort by expiry
      Collections.sort(results, (o1, o2) -> {
        return Long.compare(o1.getExpiryTime(), o2.getExpiryTime());
      });
      return results;
    });
  }
  
  /**
   * Collects local options whose underlying equals the upper-cased symbol, filtered by exchange,
   * type, option type, expiry, strike and calendar day. Expired options are dropped unless showAll
   * is set. Backend results are then merged, de-duplicated by full symbol, and everything is
   * sorted by expiry.
   */
  public CompletableFuture searchOptions(String symbol, Enums.InstrumentType type, String exchange, Enums.OptionType optType, Long month, Double strike, boolean showAll) {
    return CompletableFuture.supplyAsync(() -> {
      String tempSymbol = CommonUtil.safeString(symbol).toUpperCase();
      List<Instrument2> list = new ArrayList<>();
      Enums.ServiceType target = getServiceType();
      // add local instruments first
      HashSet<String> filter = new HashSet();
      for (MWInstrument inst : (List<MWInstrument>)MWInstrument.getAll()) {
        if (!inst.getType().isOption()) continue;
        if (!Enums.ServiceType.isCompatible(target, inst.getSourceType())) continue;        
        try {
          if (!CommonUtil.isBlank(tempSymbol) && !CommonUtil.equalsSafe(inst.getUnderlying(), tempSymbol)) continue;
          if (!CommonUtil.isBlank(exchange) && !CommonUtil.equalsSafe(exchange, inst.getExchange())) continue;
          if (type != null && type != inst.getType()) continue;
          if (optType != null && optType != inst.getOptionType()) continue;
          if (!showAll && inst.isExpired()) continue;
          if (strike != null && !strike.equals(inst.getStrikePrice())) continue;
          // Compares the whole day as formatted by formatDate, so the month argument must fall on
          // the option's expiry day to match.
          if (month != null && !CommonUtil.equalsSafe(formatDate(month), formatDate(inst.getExpiryTime()))) continue;
          if (filter.contains(inst.getKey())) continue;          
          filter.add(inst.getKey());
          list.add(Instrument2.fromInstrument(inst));
        }
        catch (Exception ex) {ex.printStackTrace();}
      }      
      // More than 20 local matches are returned as they are, with no backend call and no sort.
      if (list.size() > 20) return new SearchResult(list);
      
      
      SearchResult result = backend.findOptionInstruments(tempSymbol, type, exchange, optType, month, strike, showAll);
      if (result.isSuccess() && !CommonUtil.isEmptyCollection(result.getInstruments())) {
        for (Instrument2 inst : (List<Instrument2>)result.getInstruments()) {
          inst.setConnectionId(this.getConnectionID());
          if (!filter.contains(inst.getFullSymbol())) {
            filter.add(inst.getFullSymbol());
            list.add(inst);
          }
        }
      }
      // sort by expiry
      Collections.sort(list, (o1, o2) -> {
        return Long.compare(o1.getExpiryTime(), o2.getExpiryTime());
      });
      return new SearchResult(list);
    });
  }
  
  /**
   * Maps the ticker's instrument and asks the backend for market data from time ts.
   */
  public void requestMarketDataFrom(LiveTicker ticker, long ts) {
    Instrument2 inst = Instrument2.fromInstrument(ticker.getInstrument());
    backend.onPriceUpdate(inst, ts);
  }
  
  public void requestUpdatesSince(long ts) {
    backend.onTick(ts);
  }
  
  /**
   * Runs on the default pool, not the home executor.
   */
  public CompletableFuture findSymbols(String keywords, String searchType) {
    return CompletableFuture.supplyAsync(() -> {
      return backend.findAccount(keywords, searchType);
    });
  }

  /**
   * -1 means no limit. Only a positive value returned by an override is enforced in
   * subscribeLevel1.
   */
  protected int getMaxLevel1Tickers() {
    return -1;
  }

  protected int getMaxLevel2Tickers() {
    return -1;
  }

  /**
   * Returns the tickers under this symbol whose source type is not this service's, or null when
   * fewer than two tickers share it. The empty check before the lock only avoids taking the lock.
   */
  protected List getOtherSourceTickers(String symbol) {
    if (CommonUtil.isBlank(symbol) ||symbolTickers.isEmpty()) return null;
    synchronized (updateLock) {
      List tickers = (List)symbolTickers.get(symbol.toUpperCase());
      if (tickers == null || tickers.size() <= 1) return null;
      List others = new ArrayList();
      for (Object ticker : tickers) {
        if (((LiveTicker)ticker).getInstrument().getSourceType() == getServiceType()) {
          continue;
        }
        others.add(ticker);
      }
      return others;
    }
  }


  /**
   * Records the subscription locally and does not call the backend; endSyncBatch or
   * resubscribeTickers send it later. It ignores null tickers, tickers with no symbol for this
   * service, and expired instruments that are resolved or that the settings allow neither as
   * expired data nor as delisted.
   */
  public final void subscribeLevel1(LiveTicker ticker) throws MWException {
    if (ticker == null) return;
    if (CommonUtil.isBlank(ticker.getSymbol(getServiceType()))) {
      CommonUtil.logger.warning("Service2::requestLevel1() no symbol mapping for instrument, ignoring: " + ticker.getInstrument());
      return;
    }
    if (ticker.getInstrument().isExpired() && (ticker.getInstrument().isResolved() || !settings.allowsExpiredData() && !settings.allowsDelisted())) {
      CommonUtil.logger.warning("Service2::requestLevel1() instrument is expired, ignoring: " + ticker.getInstrument());
      return;
    }
    synchronized (updateLock) {
      String key = ticker.getKey();
      if (level1Requested.contains(key)) return;
      int max = getMaxLevel1Tickers();
      // A key already present returns before this check. Example: with max 100 and 100 keys
      // recorded, a new key throws E_MAXIMUM_TICKERS_REACHED.
      if (max > 0 && level1Requested.size() >= max) throw new MWException(ErrorCodes.E_MAXIMUM_TICKERS_REACHED, max);
      level1Requested.add(key);
      
      String symbol = ticker.getSymbol(getServiceType());
      if (CommonUtil.isBlank(symbol)) return;
      symbol = symbol.toUpperCase();
      List tickerObjs = (List)symbolTickers.get(symbol);
      if (tickerObjs == null) {
        tickerObjs = new ArrayList();
        symbolTickers.put(symbol, tickerObjs);
      }
      if (tickerObjs.contains(ticker)) return;
      // tickers of this service go first
      if (ticker.getInstrument().getSourceType() == getServiceType())
        tickerObjs.add(0, ticker);
      else
        tickerObjs.add(ticker);      
    }
  }

  /**
   * Returns early when the key was never requested, and removes the symbol entry once its ticker
   * list is empty.
   */
  public final void unsubscribeLevel1(LiveTicker ticker) {
    if (ticker == null) return;
    if (CommonUtil.isBlank(ticker.getSymbol(getServiceType()))) {
      CommonUtil.logger.warning("Service2::cancelLevel1() no symbol mapping for instrument, ignoring: " + ticker.getInstrument());
      return;
    }
    String key = ticker.getKey();
    synchronized (updateLock) {
      if (!level1Requested.contains(key)) return;
      level1Requested.remove(key);
      String symbol = ticker.getSymbol(getServiceType()).toUpperCase();
      List list = (List)symbolTickers.get(symbol);
      if (list == null) return;
      list.remove(ticker);
      if (CommonUtil.isEmptyCollection(list)) symbolTickers.remove(symbol);
    }
  }
  
  /**
   * Expired instruments are always ignored here. Level 2 keys are not added to symbolTickers.
   */
  public final void subscribeLevel2(LiveTicker ticker) throws MWException {
    if (ticker == null) return;
    if (CommonUtil.isBlank(ticker.getSymbol(getServiceType()))) {
      CommonUtil.logger.warning("Service2::requestLevel2() no symbol mapping for instrument, ignoring: " + ticker.getInstrument());
      return;
    }
    if (ticker.getInstrument().isExpired()) {
      CommonUtil.logger.warning("Service2::requestLevel2() instrument is expired, ignoring: " + ticker);
      return;
    }
    String key = ticker.getKey();
    synchronized (updateLock) {
      if (level2Requested.contains(key)) return;
    int max = getMaxLevel2Tickers();
    if (max > 0 && level2Requested.size() >= max) throw new MWException(ErrorCodes.E_MAXIMUM_TICKERS_REACHED, max);
      level2Requested.add(key);
    }
  }

    /**
     * A key that was never requested is a no-op.
     */
    public final void unsubscribeLevel2(LiveTicker ticker) {
    if (ticker == null) return;
    synchronized (updateLock) {
      level2Requested.remove(ticker.getKey());
    }
  }

  /**
   * Has no null check, so the ticker must not be null.
   */
  public final void subscribeTrades(LiveTicker ticker) {
    String key = ticker.getKey();
    synchronized (updateLock) {
      if (tradeRequested.contains(key)) return;
      tradeRequested.add(key);
    }
  }
  
  public final void unsubscribeTrades(LiveTicker ticker) {
    synchronized (updateLock) {
      tradeRequested.remove(ticker.getKey());
    }
  }

  /**
   * Nestable: only the outermost call snapshots the three requested lists.
   */
  public final void beginSyncBatch() {
    synchronized (updateLock) {
      syncNestingLevel++;
      if (syncNestingLevel == 1) {
        level1Snapshot = new ArrayList(level1Requested);
        level2Snapshot = new ArrayList(level2Requested);
        tradeSnapshot = new ArrayList(tradeRequested);
      }
    }
  }

  /**
   * Diffs each requested list against its snapshot. Example: a snapshot of [A,B] and a current
   * list of [B,C] give add [C] and remove [A]. When disconnected, disconnecting or read-only,
   * nothing is sent and the changes wait for resubscribeTickers on the next connect.
   * beginSyncBatch must have run first so the snapshots exist.
   */
  public final void endSyncBatch() {
    synchronized (updateLock) {
      syncNestingLevel--;
      if (syncNestingLevel > 0) return;
      // Clamps the depth to 0 if more end calls arrived than begin calls.
      syncNestingLevel = 0;
      if (!isConnected() || connectionState == ConnectionState.DISCONNECTING || AccountService.isReadOnly()) return;
      
      ArrayList requestedLevel1List = new ArrayList(level1Requested);
      CommonUtil.sortStrings(requestedLevel1List);
      
      ArrayList snapshotLevel1List = new ArrayList(level1Snapshot);
      CommonUtil.sortStrings(snapshotLevel1List);
      
      // getLevel2Tickers takes updateLock again, which works because Java monitors are re-entrant.
      List requestedLevel2List = getLevel2Tickers();
      CommonUtil.sortStrings(requestedLevel2List);
      
      ArrayList snapshotLevel2List = new ArrayList(level2Snapshot);
      CommonUtil.sortStrings(snapshotLevel2List);
      
      ArrayList requestedTradeList = new ArrayList(tradeRequested);
      CommonUtil.sortStrings(requestedTradeList);
      
      ArrayList snapshotTradeList = new ArrayList(tradeSnapshot);
      CommonUtil.sortStrings(snapshotTradeList);
      
      ArrayList level1AddList = new ArrayList();
      for (Object key : requestedLevel1List) {
        if (snapshotLevel1List.contains(key)) continue;
        level1AddList.add(key);
      }
      
      ArrayList level1RemoveList = new ArrayList();
      for (Object key : snapshotLevel1List) {
        if (requestedLevel1List.contains(key)) continue;
        level1RemoveList.add(key);
      }

      ArrayList level2AddList = new ArrayList();
      for (Object key : requestedLevel2List) {
        if (snapshotLevel2List.contains(key)) continue;
        level2AddList.add(key);
      }

      ArrayList level2RemoveList = new ArrayList();
      for (Object key : snapshotLevel2List) {
        if (requestedLevel2List.contains(key)) continue;
        level2RemoveList.add(key);
      }

      ArrayList tradeAddList = new ArrayList();
      for (Object key : requestedTradeList) {
        if (snapshotTradeList.contains(key)) continue;
        tradeAddList.add(key);
      }

      ArrayList tradeRemoveList = new ArrayList();
      for (Object key : snapshotTradeList) {
        if (requestedTradeList.contains(key)) continue;
        tradeRemoveList.add(key);
      }
      
      // Stops here when no list changed, so no backend call is made.
      if (CommonUtil.isEmptyCollection(level1AddList) && CommonUtil.isEmptyCollection(level1RemoveList) && 
          CommonUtil.isEmptyCollection(level2AddList) && CommonUtil.isEmptyCollection(level2RemoveList) &&
          CommonUtil.isEmptyCollection(tradeAddList) && CommonUtil.isEmptyCollection(tradeRemoveList))
        return;
      
      // subscription updates are run one at a time
      CompletableFuture.runAsync(() -> {
        // The state is checked again inside the async job because it may change between the diff
        // and the send. When clock sync is enabled, newly added level 1 tickers are then seeded
        // from daily bars.
        synchronized (subscribeLock) {
          if (!isConnected() || connectionState == ConnectionState.DISCONNECTING || AccountService.isReadOnly()) return;
          backend.handleUpdate(toInstrumentList(level1AddList), toInstrumentList(level1RemoveList), toInstrumentList(level2AddList),
              toInstrumentList(level2RemoveList), toInstrumentList(tradeAddList), toInstrumentList(tradeRemoveList));
          if (settings.isClockSyncEnabled()) 
            seedTickersFromBars(level1AddList);
        }
      }, getExecutor());
    }
  }
  
  protected final boolean isSyncBatching() {
    synchronized (updateLock) {
      return syncNestingLevel > 0;
    }
  }

  /**
   * Sends every current subscription with empty removal lists. It is skipped while a batch is
   * open, because endSyncBatch will send the diff.
   */
  protected void resubscribeTickers() {
    if (isSyncBatching())return;
    CompletableFuture.runAsync(() -> {
      synchronized (updateLock) {
        backend.handleUpdate(toInstrumentList(level1Requested), Collections.EMPTY_LIST, toInstrumentList(level2Requested), Collections.EMPTY_LIST, 
                toInstrumentList(tradeRequested), Collections.EMPTY_LIST);
      }
    }, getExecutor());
  }

  private Map instrumentMappings = Collections.synchronizedMap(new HashMap()); // instrument key -> mapped service instrument
  Map reverseMappings = Collections.synchronizedMap(new HashMap());  // mapped full symbol -> instrument key

  /**
   * Keys with no instrument, or with no mapping for this service, are logged and skipped, so the
   * result may be shorter than the input.
   */
  private List toInstrumentList(List keys) {
    List list = new ArrayList();
    for (Object key : keys) {
      MWInstrument instrument = MWInstrument.byKey((String)key);
      if (instrument == null) {
        CommonUtil.logger.warning("Service2::toInstrList() instrument not found: " + key);
        continue;
      }
      Instrument2 inst = getInstrumentMapping(instrument);
      if (inst == null) {
        CommonUtil.logger.warning("Service2::toInstrList() unable to create mapping for " + instrument.getKey() + " target connection: " + getServiceType());
        continue;
      }
      list.add(inst);
    }
    return list;
  }
  
  /**
   * Successful mappings are cached and also recorded in reverseMappings under their full symbol. A
   * failed mapping is not cached, so it is tried again on the next call.
   */
  private Instrument2 getInstrumentMapping(MWInstrument instrument) {
    synchronized (instrumentMappings) {
      Instrument2 mapping = (Instrument2)instrumentMappings.get(instrument.getKey());
      if (mapping != null) return mapping;
      mapping = SymbolUtil.mapInstrument(instrument, getServiceType());
      // the caller logs a missing mapping
      if (mapping == null) return null;
      instrumentMappings.put(instrument.getKey(), mapping);
      reverseMappings.put(mapping.getFullSymbol(), instrument.getKey());
      return mapping;
    }
  }

  /**
   * Returns a copy taken under the lock, so callers can iterate it while subscriptions change.
   */
  public final List getLevel1Tickers() {
    synchronized (updateLock) {
      return new ArrayList(level1Requested);
    }
  }
  
  public final List getLevel2Tickers() {
    synchronized (updateLock) {
      return new ArrayList(level2Requested);
    }
  }
  
  public final List getTradeTickers() {
    synchronized (updateLock) {
      return new ArrayList(tradeRequested);
    }
  }
  
  /**
   * Loads the last two daily bars, ending one minute past the adjusted time, and sorts them. The
   * earlier bar becomes the previous day. The high is the larger of the bar high and a valid last
   * price, and the low the smaller; for example, a bar high of 101 with a last price of 102 gives
   * HIGH 102. Open and volume come from the bar, and the close fills an invalid last price. An
   * exception stops seeding for all remaining keys.
   */
  protected void seedTickersFromBars(List keys) {
    try {
      for (Object key : keys) {
        MWInstrument instr = MWInstrument.byKey((String)key);
        if (instr == null) continue;
        LiveTicker ticker = LiveTicker.get(instr);
        List bars = HistData.getBarsByCount2(new SeriesRequest(null, instr, 1440, false), getAdjustedTime() + 60*1000, 2).getBars();
        if (CommonUtil.isEmptyCollection(bars)) continue;
        Collections.sort(bars);
        if (bars.size() > 1)
          ticker.updatePrevDay((Bar)bars.get(bars.size()-2));
        Bar2 bar = (Bar2)bars.get(bars.size()-1);
        float price = ticker.getLastPrice();
        if (bar.getHigh() >= price || !instr.isValueValid(price))
          ticker.update(TickType.HIGH, bar.getHigh());
        else
          ticker.update(TickType.HIGH, price);
        if (bar.getLow() <= price || !instr.isValueValid(price))
          ticker.update(TickType.LOW, bar.getLow());
        else
          ticker.update(TickType.LOW, price);
        ticker.update(TickType.OPEN, bar.getOpen());
        ticker.update(TickType.VOLUME, bar.getVolumeAsFloat());
        if (!instr.isValueValid(ticker.getLastPrice()))
          ticker.update(TickType.LAST_PRICE, bar.getClose());
        // With only one bar there is no previous day, so close and last price are both taken from
        // it.
        if (bars.size() == 1) {
          ticker.update(TickType.CLOSE, bar.getClose());
          ticker.update(TickType.LAST_PRICE, bar.getClose());
        }
      }
    }
    catch (Exception ex) {ex.printStackTrace();}
  }

  @Override
  public void notifyDisconnected() {
    AccountService.notifyDisconnected(serviceHandler);
  }
  
  /**
   * A second account with the same ID is ignored.
   */
  public void addAccount(Account acct) {
    if (accountsById.containsKey(acct.getAccountID())) return;
    accounts.add(acct);
    accountsById.put(acct.getAccountID(), acct);
  }

  protected void removeAccount(Account acct) {
    accounts.remove(acct);
    accountsById.remove(acct.getAccountID());
  }

  public void clearAccounts() {
    accounts.clear();
    accountsById.clear();
  }

  /**
   * Does nothing when consumer threads already exist, so calling onConnected again does not
   * duplicate them. It starts one consumer per market data queue, each handed its own queue, plus
   * the book update thread and the action thread. All share a unique suffix that tells instances
   * apart.
   */
  protected void startThreads() {
    if (!consumerThreads.isEmpty()) return;
    String suffix = CommonUtil.uniqueSuffix();
    for (int i = 0; i < marketDataQueues.size(); i++) {
      String name = "Market Data Consumer " + i + " " + suffix;
      Thread t = CommonUtil.startThread(name, new EnumParser(this, name, (BlockingQueue)marketDataQueues.get(i)));
      consumerThreads.add(t);
    }
    bookUpdateThread = CommonUtil.startThread("Book Update Consumer: " + suffix, () -> runBookUpdateLoop());
    actionThread = CommonUtil.startThread("Service Action Consumer: " + suffix, () -> runActionLoop());
  }
  
  /**
   * Interrupts each thread and clears its queue, which lets startThreads build a fresh set later.
   */
  protected void stopThreads() {
    synchronized (consumerThreads) {
      for(Thread t : (List<Thread>)consumerThreads) {
        t.interrupt();
      }
      consumerThreads.clear();
    }
    for (BlockingQueue q : (List<BlockingQueue>)marketDataQueues) {
      q.clear();
    }
    if (bookUpdateThread != null) {
      bookUpdateThread.interrupt();
      bookUpdateThread = null;
    }
    bookUpdateQueue.clear();
    if (actionThread != null) {
      actionThread.interrupt();
      actionThread = null;
    }
    actionQueue.clear();
  }

  private List marketDataQueues;
  /**
   * Maps each event key to its queue index and is guarded by its own monitor in onMarketData.
   */
  private Map queueIndexBySymbol = new HashMap();
  private int nextQueueIndex = 0;
  private List consumerThreads = new ArrayList();
  private Thread actionThread;
  /**
   * Bounded to 5000 actions and consumed only by runActionLoop.
   */
  private BlockingQueue actionQueue = new LinkedBlockingQueue<AccountEvent>(5000);
  long lastMarketDataMillis = 0;
  int marketDataCount = 0;
  
  /**
   * Coalesces updates: a ticker already waiting is not queued again, since the consumer reads its
   * current book anyway. The contains check scans up to 1000 entries. If the queue is full, the
   * update is dropped, with a warning at most once a minute.
   */
  public void postBookUpdate3(LiveTicker ticker) {
    try {
      if (bookUpdateQueue.contains(ticker)) return; // skip if already queued
      if (!bookUpdateQueue.offer(ticker))
        if (System.currentTimeMillis() - lastBookWarningMillis > 60*1000) {
          CommonUtil.logger.warning("Service2::postBookUpdate() book update queue is full! " + ticker);
          lastBookWarningMillis = System.currentTimeMillis();
        }
    }
    catch (Throwable ex) {ex.printStackTrace();};
  }
  
  /**
   * Notifies the ticker with its current depth book, then passes the same book to tickers from
   * other sources that share the symbol. Tickers without a book are skipped. An interrupt ends the
   * loop, and other errors are printed before it carries on.
   */
  private void runBookUpdateLoop() {
    while (true) {
      try {
        LiveTicker ticker = (LiveTicker)bookUpdateQueue.take();
        PriceBook book = ticker.getDepthBook();
        if (book == null) continue;
        ticker.notifyBookUpdate(book);
        // push the book update to tickers of other sources with the same symbol
        List others = getOtherSourceTickers(ticker.getSymbol(getServiceType()));
        if (others != null) {
          for (Object o : others) {
            LiveTicker t = (LiveTicker)o;
            // The source ticker was already notified just above.
            if (t == ticker) continue; // skip the source ticker
            t.notifyBookUpdate(book);
          }
        } 
      }
      catch (InterruptedException ex) {
        return;
      }
      catch (Throwable ex) {
        ex.printStackTrace();
      }
    }
  }
}
