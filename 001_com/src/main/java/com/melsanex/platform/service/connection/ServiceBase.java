/*
 * Base implementation of a trading and market-data service connection that concrete feeds extend
 * by overriding the empty hooks (connect, streaming, order placement, subscription callbacks).
 * Login and reconnect go through login2 and connect, then register the service, initialize the
 * session and attach to AccountService. Level 1, level 2 and depth subscriptions are held in lists
 * guarded by updateLock; pause and resume batch them into one diff that is applied asynchronously
 * under subscribeLock. Incoming quotes are spread over five bounded queues drained by consumer
 * threads, with separate queues for book updates and server commands. Orders are cancelled,
 * replaced and modified through task batches and polling waits, and instrument and option lookups
 * are cached in per-service maps.
 */
package com.melsanex.platform.service.connection;

import gfx.tick.BarData;
import gfx.tick.FuturesBar;
import gfx.tick.PriceBar;
import com.melsanex.common.CheckedRunnable;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.common.util.Destroyable;
import com.melsanex.common.util.ValueHolder;
import com.melsanex.common.util.WakeupListener;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorMessages;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OptionInfo;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ConnectionParams;
import com.melsanex.platform.service.DepthBook;
import com.melsanex.platform.service.HistoryLoader;
import com.melsanex.platform.service.InstrumentSeries;
import com.melsanex.platform.service.OrderFillListener;
import com.melsanex.platform.service.OrderRequest;
import com.melsanex.platform.service.QuoteEvent;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.SessionToken;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.util.LoginDialog;
import com.melsanex.platform.ui.util.LoginTarget;
import lombok.SneakyThrows;
import options.OptionChains;
import records.InstrumentRecord;
import records.PositionInfo;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * This class is the Base class for platform services.
 */
public class ServiceBase implements WakeupListener, Destroyable, DataService, LoginTarget {
  /**
   * An action rate limiter is built only when the overridable useActionQueue says so; this runs
   * during construction, before settings is assigned, so an override should not rely on instance
   * state. Otherwise actionQueue stays null and every run method skips acquire.
   */
  protected ServiceBase(ServiceSettings settings) {
    if (useActionQueue())
      actionQueue = new RateLimiter(getActionQueueSize(), getActionQueueCapacity());
    this.settings = settings;
    // The service works on its own clone of the settings' connection info; a null connection info
    // leaves connectionInfo null until setConnectionInfo is called.
    if (settings.getConnectionInfo() != null)
      connectionInfo = settings.getConnectionInfo().clone();
    level1Tickers = new ArrayList();
    depthTickers = new ArrayList();
    quoteQueues = new ArrayList();
    // One bounded queue of 10000 quotes is created per quote consumer. The position in quoteQueues
    // is the index that postQuote stores per ticker and that startThreads hands to consumer thread
    // i at index i-1.
    for (int i = 0; i < QUOTE_CONSUMER_COUNT; i++)
      quoteQueues.add(new LinkedBlockingQueue(10000));
  }

  /**
   * Periodic wake-up driver; startTimer replaces it and stopTimer stops and clears it, so at most
   * one BackoffTask created here is live.
   */
  private BackoffTask timer;
  
  /** Runs the periodic tasks and, when connected, reinitializes the session. */
  @Override
  public final void onWakeup() {
    // The 30 000 ms wake-up interval is passed with the task. The session is re-initialized only
    // while connected, so a dropped connection just runs the maintenance hook.
    LocaleSupport.runTask((CheckedRunnable) () -> {
      runPeriodicTasks();
      if (isConnected())
        initializeSession();
    }, WAKEUP_INTERVAL_MS);
  }

  protected void runPeriodicTasks() {
    // Default: no-op. Subclasses override to perform periodic maintenance tasks.
  }

  public void onInstrumentUpdate(MWInstrument instrument) {
    // NOP - Subclasses can override.
  }

  //-----------------------------------------------------
  // Timer methods

  /** This method starts the timer */
  protected void startTimer() {
    // Stopping the previous task first keeps repeated startTimer calls from leaving an orphaned
    // timer that still calls onWakeup.
    if (timer != null)
      timer.stop();
    timer = new BackoffTask(this);
  }

  /** This method stops the timer */
  protected void stopTimer() {
    if (timer != null)
      timer.stop();
    timer = null;
  }

  //-----------------------------------------------------
  // Connection Methods

  public String getServiceName() {
    // Throws if no connection has been set, because both getConnection and its service info are
    // dereferenced without a check.
    return getConnection().getServiceInfo().getName();
  }
  
  public void showWarning(String title, String text) {
    // Posted to the UI thread; the console is preferred when one exists, otherwise a standalone
    // dialog is shown.
    UIUtil.invokeLater(() -> {
      if (Console.getInstance() != null)
        Console.getInstance().showWarning(title, text);
      else UIUtil.showWarning(title, text);
    });
  }

  public void showMessage(String title, String text) {
    UIUtil.invokeLater(() -> {
      if (Console.getInstance() != null)
        Console.getInstance().showMessage(title, text);
      else UIUtil.showMessage(title, text);
    });
  }

  @Override
  public final boolean reconnect() throws MWException {
    // Waking every thread blocked in runBlockingAction or runActionTimed first keeps them from
    // sitting on their full timeout while the connection is rebuilt.
    notifyWaiters();
    CommonUtils.log.info("Connecting to: " + getServiceType());

    // login2 may show the login dialog. On success the same four steps as reconnect2 follow:
    // record the connect time, register with BarFactory, initialize the session and attach to
    // AccountService.
    if (!login2())
      CommonUtils.log.warning("unable to connect!");
    else {
      markConnectTime();
      registerService();
      initializeSession();
      AccountService.attach(this);
      CommonUtils.log.info("connected to " + getServiceType());
      return true;
    }
    return false;
  }
  
  /**
   * Unlike reconnect, this never prompts. It tears down a live connection and reconnects straight
   * from the stored connection info and password.
   */
  public final boolean reconnect2() throws MWException {
    notifyWaiters();
    CommonUtils.log.info("reconnecting to: " + getServiceType());

    if (isConnected()) {
      CommonUtils.log.info("Disconnecting from: " + getServiceType());
      // The stopped flag is raised only while disconnect runs, so loops that check isStopped
      // (reconnect scheduling, command consumer) can tell a deliberate teardown from a failure;
      // finally clears it even if disconnect throws.
      setStopped(true);
      try {
        disconnect();
      } finally {
        setStopped(false);
      }
    }
  
    ConnectionParams params = connectionInfo.toCredentials();
    // The password is kept separately from connectionInfo and set onto the credentials for each
    // attempt.
    params.setPassword(password);
    if (!connect(params, false))
      CommonUtils.log.warning("unable to connect!");
    else {
      markConnectTime();
      registerService();
      initializeSession();
      AccountService.attach(this);
      CommonUtils.log.info("reconnected to " + getServiceType());
      return true;
    }
    return false;
  }

  /** This method is called when a service is being shutdown. It should be used to free up service resources */
  @Override
  public void destroy() {
    // clear out all caches
    clearCaches();
    if (level1Snapshot != null) level1Snapshot.clear();
    if (level2Snapshot != null) level2Snapshot.clear();
    if (depthSnapshot != null) depthSnapshot.clear();

    // Each account is destroyed before the list is cleared. The level 1, level 2 and depth lists
    // and symbol index were already emptied by clearCaches above.
    for (Account acct : (List<Account>) accounts.getAll())
      acct.destroy();
    accounts.clear();
    if (accountsById != null)
      accountsById.clear();
    if (books != null)
      books.clear();

    if (instrumentListCache != null)
      instrumentListCache.clear();
    if (optionChainCache != null)
      optionChainCache.clear();
  }

  protected boolean isClearOrdersOnConnect() {
    return true;
  }
  
  /**
   * Does nothing unless the settings enable auto-initialization. Subscriptions are restored and
   * accounts reloaded before streaming is restarted.
   */
  protected void initializeSession() throws MWException {
    ServiceSettings sett = getLoginDialog();
    if (!sett.isAutoInitialize())
      return;

    resubscribe();
    AccountService.reloadAccounts();

    // Both branches run the same sequence (optionally clear this service's orders, stop then start
    // streaming, notify the connection it is initialized); the delayed branch only defers it by
    // the settings' init delay.
    if (sett.isDelayedInit()) {
      LocaleSupport.runTask((CheckedRunnable) () -> {
          if (isClearOrdersOnConnect())
            OrderDirectory.clearOrders(this);
          stopStreaming();
          startStreaming();
          getConnection().notifyInitialized();
      }, sett.getInitDelay());
    }
    else {
      if (isClearOrdersOnConnect())
        OrderDirectory.clearOrders(this);
      stopStreaming();
      startStreaming();
      getConnection().notifyInitialized();
    }
  }
  
  /**
   * Guards against stacking reconnect loops; it is set when a loop is scheduled and cleared in the
   * loop's finally block.
   */
  public boolean reconnecting = false;

  public void scheduleReconnect() {
    if (reconnecting)
      return;
    reconnecting = true;
    
    CommonUtils.log.warning("Service::reconnect() scheduling reconnect in 2 seconds ("+getServiceType()+")");
    // After an initial 2000 ms delay, up to 8 reconnect2 attempts run. The wait after attempt n is
    // min(n*3, 10) seconds: 3, 6, 9, then 10 for attempts 4 to 7, with no wait after the 8th. If
    // every attempt fails, disconnect2 unregisters the service.
    LocaleSupport.schedule(()->{
      try {
        int maxCount = 8;
        // try to connect 8 times with increasing delay between each attempt before giving up
        for (int cnt = 1; cnt <= maxCount; cnt++) {
          try {
            CommonUtils.log.warning("Service::reconnect() attempting reconnect #"+cnt+" ("+getServiceType()+")");
            // Exceptions are swallowed so a failed attempt falls through to the delay; success is
            // judged by isConnected, not by the return value.
            reconnect2();
            if (isConnected()) {
              CommonUtils.log.warning("Service::reconnect() reconnected! ("+getServiceType()+")");
              return;
            }
          } catch (Exception ex) {
            // intentionally consume - retry below
          }
          if (cnt < maxCount) {
            int delay = cnt*3;
            delay = (delay > 10 ? 10 : delay);
            CommonUtils.log.warning("attempting to reconnect in " + delay + " seconds ("+getServiceType()+")");
            try {
              Thread.sleep(delay*1000);
            } catch (Exception ex) {}
            // Another path may have restored the connection or stopped the service during the
            // sleep, in which case the loop ends without further attempts.
            if(isConnected() || isStopped())
              return;
          }
        }
        CommonUtils.log.warning("Service::reconnect() unable to re-establish connection ("+getServiceType()+")");
        disconnect2();
      } finally {
        reconnecting = false;
      }
    }, 2000L);
  }

  /** This method returns the ServiceConnection */
  public ServiceConnection getConnection() {
    return connection;
  }

  @Override
  public void setConnection(ServiceConnection connection) {
    this.connection = connection;
  }

  @Override
  public ConnectionID getConnectionId() {
    // Returns null instead of throwing when no connection or service info is set, so callers can
    // call it before setup.
    if (connection != null && connection.getServiceInfo() != null)
      return connection.getServiceInfo().getConnectionID();
    return null;
  }

  /** Connects with empty credentials when no login is required, otherwise shows the login dialog. */
  @Override
  public boolean login() throws MWException {
    ServiceSettings set = getLoginDialog();
    // With no login required, a connect with empty parameters is tried, and any non-MWException
    // failure is wrapped as E_CONNECTION_FAILED.
    if (set != null && !set.isLoginRequired()) {
      try {
        // try to establish a connection using the existing credentials.
        return connect(new ConnectionParams(), true);
      } catch (Throwable t) {
        if (t instanceof MWException)
          throw (MWException) t;
        t.printStackTrace();
        throw new MWException(ErrorMessages.E_CONNECTION_FAILED, t.getMessage());
      }
    }
    ValueHolder dialog = new ValueHolder();
    // The dialog is built synchronously on the UI thread and this call blocks until it returns;
    // the result comes from the dialog's connected state.
    UIUtil.invokeAndWait(() -> dialog.set(new LoginDialog(UIUtil.getMainFrame(), this, true)));
    return ((LoginDialog) dialog.value).isConnected();
  }

  /** Shows the login dialog if required, otherwise connects with the stored connection info. */
  public boolean login2() throws MWException {
    ServiceSettings set = settings;
    // Clearing autoConnect first means the base connect called below returns false instead of
    // re-entering login2, so a subclass must override connect to open a real connection.
    autoConnect = false;
    // The dialog is shown only for the first login; once authenticated, later calls reconnect
    // silently with the stored info. Work offline and quit become distinct exceptions, while
    // cancel returns false.
    if (!authenticated && set.isLoginRequired()) {
      ValueHolder dialog = new ValueHolder();
      UIUtil.invokeAndWait(() -> dialog.set(new LoginDialog(UIUtil.getMainFrame(), this, false)));
      if (((LoginDialog) dialog.value).isWorkOffline())
        throw new MWException(ErrorMessages.E_WORKSPACE_WORK_OFFLINE);
      if (((LoginDialog) dialog.value).isClosed())
        throw new MWException(ErrorMessages.E_WORKSPACE_QUIT);
      if (((LoginDialog) dialog.value).isCancelled())
        return false;

      password = ((LoginDialog) dialog.value).getPassword();
      authenticated = ((LoginDialog) dialog.value).isConnected();
      return authenticated;
    } else {
      // Accounts are cleared and the clock is marked unsynced so the next quote can set the offset
      // again after the new connection.
      clearAccounts();
      boolean ok;
      ConnectionInfo info = connectionInfo;
      clockSynced = false;
      ConnectionParams creds = info.toCredentials();
      creds.setPassword(password);
      ok = connect(creds, false);
      // The stored username is updated only when the connection info has a non-blank one.
      if (!CommonUtils.isBlank(info.getUsername()))
        username = info.getUsername();
      authenticated = ok;
      return ok;
    }

  }

  boolean autoConnect = true;
  private ConnectionInfo connectionInfo;

  /** Logs in once if auto connect is still enabled. */
  @Override
  public boolean connect(ConnectionParams credentials, boolean login) throws MWException {
    // In the base class this forwards to login2 only once, since login2 clears autoConnect;
    // afterwards it returns false without trying anything.
    if (autoConnect)
      return login2();
    return false;
  }

  /** Returns true if the service has been stopped. */
  public boolean isStopped() {
    return stopped;
  }

  /** Marks the service as stopped or running. */
  public void setStopped(boolean stopped) {
    this.stopped = stopped;
  }

  /** Returns true if the service is connected. */
  @Override
  public boolean isConnected() {
    return connected;
  }

  public boolean isConnectedState() {
    return isConnected();
  }

  /** Returns the current time adjusted by the clock offset of the server. */
  @Override
  public final long getTimeout() {
    // A clockOffset of -1 marks an unsynced clock, and local time is returned unchanged. Otherwise
    // the server offset is added: with an offset of +1500, a local time of 10 000 gives 11 500.
    if (clockOffset != -1L)
      return System.currentTimeMillis() + clockOffset;
    return System.currentTimeMillis();
  }

  /** This method is used to sync the clock with the trade server in milliseconds */
  public void setTimeOffset(long offset) {
    // Offsets over 2 minutes are logged with a stack trace but still applied. Only offsets over 24
    // hours are dropped: 180 000 ms is kept, 90 000 000 ms is ignored.
    if (Math.abs(offset) > 2 * 60 * 1000) {
      CommonUtils.log.warning("Service::setTimeOffset() offset is greater than 2 minutes: " + offset);
      CommonUtils.printStackTrace();
      // an offset greater than a day is ignored
      if (Math.abs(offset) > 24 * 60 * 60 * 1000)
        return;
    }

    clockOffset = offset;
  }

  public static final int MINUTE_MS = 60*1000;
  public static final int WAKEUP_INTERVAL_MS = MINUTE_MS/2;

  @Override
  public void disconnect() {
  }

  /** Returns the service type for this service */
  @Override
  public Enums.ServiceType getServiceType() {
    // Goes through getLoginDialog, which returns the service settings and is not shown here.
    return getLoginDialog().getServiceType();
  }

  /**
   * This method disconnects from the server.
   */
  public void disconnect2() {
    disconnectWithReason("");
  }

  //----------------------------------------------------
  // Account Methods

  public void attachService() {
    AccountService.attach(this);
  }

  /**
   * This method disconnects from the server.
   */
  public void disconnectWithReason(String reason) {
    // Unregistering first notifies waiters, removes the bar factory registration and cancels the
    // refresh task before AccountService is told, with the reason, that this service is detached.
    unregisterService();
    AccountService.detach(this, reason);
  }

  public void shutdownAll() {
    AccountService.shutdownAll();
  }

  protected void stopThreads() {
    // Consumer threads are only interrupted, not joined, so an old thread may still finish its
    // current quote while new ones start.
    synchronized (quoteConsumers) {
      for (Thread t : (List<Thread>) quoteConsumers)
        t.interrupt();
      quoteConsumers.clear();
    }
    if (bookUpdateConsumer != null) {
      bookUpdateConsumer.interrupt();
      bookUpdateConsumer = null;
    }
    // Pending quotes, book updates and commands are discarded, so anything queued before a restart
    // is lost rather than processed by the new threads.
    for (BlockingQueue q : (List<BlockingQueue>) quoteQueues)
      q.clear();
    bookUpdateQueue.clear();

    if (serverMsgConsumer != null) {
      serverMsgConsumer.interrupt();
      serverMsgConsumer = null;
    }
    commandQueue.clear();
  }

  protected void startThreads() {
    // Calling stopThreads first makes this a restart, which postQuote relies on when it finds the
    // consumers dead.
    stopThreads();
    String suf = CommonUtils.getInstanceId();
    if (usesQuoteConsumers()) {
      synchronized (quoteConsumers) {
        // Consumer i (1 to 5) is bound to queue i-1, matching the index postQuote assigns to each
        // ticker, so all quotes for one ticker are handled by one thread in arrival order.
        for (int i = 1; i <= QUOTE_CONSUMER_COUNT; i++)
          quoteConsumers.add(
              CommonUtils.startThread("Quote Consumer " + i + " " + suf,
                  new QuoteProcessor(this, (BlockingQueue) quoteQueues.get(i - 1))));
      }
    }
    // The book update thread always starts; the server message thread starts only when
    // hasServerMessages is overridden to return true.
    bookUpdateConsumer = CommonUtils.startThread(("Book Update Consumer: " + suf), () -> bookUpdateLoop());
    if (hasServerMessages())
      serverMsgConsumer = CommonUtils.startThread("Server Msg Consumer: " + suf, () -> consumeCommands());
  }

  /**
   * This method returns true if this services' quote processing threads are active.
   * A service without quote consumers is always considered alive.
   */
  protected boolean areQuoteConsumersAlive() {
    if (!usesQuoteConsumers()) return true;
    synchronized (quoteConsumers) {
      // An empty consumer list counts as dead, which lets postQuote restart threads that were
      // never started or were stopped. One live thread is enough to count as alive.
      if (quoteConsumers.isEmpty()) return false;
      for (Thread t : (List<Thread>) quoteConsumers)
        if (t.isAlive()) return true;
      return false;
    }
  }

  /** This method does the actual processing of messages sent from the server. */
  void consumeCommands() {
    // Runs until interrupted. A failing command is logged, truncated to 5000 characters, and
    // skipped while the service is connected and running; once stopped or disconnected the first
    // error ends the thread.
    try {
      while (true) {
        Object command = null;
        try {
          command = commandQueue.take();
          if (command != null)
            handleCommand(command);
        } catch (InterruptedException ex) {
          break;
        } catch (Throwable t) {
          if (!isStopped() && isConnected()) {
            String msg = CommonUtils.asString(command);
            if (msg.length() > 5000)
              msg = msg.substring(0, 5000);
            CommonUtils.log.warning("Service::consumeCommand() Error consuming command! " + msg);
            t.printStackTrace();
          } else {
            break;
          }
        }
      }
    } catch (Throwable t) {
      t.printStackTrace();
    } finally {
      CommonUtils.log.warning("Service::consumeCommand() exiting thread");
    }
  }

  private long lastCommandWarnTime = 0;

  public void postCommand(Object command) {
    try {
      // The capacity check avoids the exception that add throws on a full queue. When full, the
      // command is dropped, and at most one warning with a thread dump is logged per 120 seconds.
      if (commandQueue.remainingCapacity() > 0)
        commandQueue.add(command);
      else if (System.currentTimeMillis() - lastCommandWarnTime > 120 * 1000) {
        CommonUtils.log.warning("Service::postCmd() unable to post command! queue size: " + commandQueue.size() + " remaining: " + commandQueue.remainingCapacity());
        try {
          CommonUtils.dumpThreads(false);
        } catch (Exception e) {
        }
        lastCommandWarnTime = System.currentTimeMillis();
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  protected void handleCommand(Object command) {

  }

  private long lastQuoteTime = 0;
  private long lastQueueWarnTime = 0;
  private int maxQueueSize = 0;

  /**
   * Requests level 1 data for the ticker.
   */
  @Override
  public final void subscribe(LiveTicker ticker) throws MWException {
    // Tickers without a symbol for this service type are ignored with a warning instead of
    // failing.
    if (ticker == null) return;
    if (CommonUtils.isBlank(ticker.getSymbol(getServiceType()))) {
      CommonUtils.log.warning("Service::requestLevel1() no symbol mapping for instrument, ignoring: " + ticker.getInstrument());
      return;
    }
    // An expired instrument is refused if it is resolved, or if the settings allow neither expired
    // quotes nor expired data.
    if (ticker.getInstrument().isExpired() && (ticker.getInstrument().isResolved() || (!getLoginDialog().isExpiredQuotesAllowed() && !getLoginDialog().isExpiredDataAllowed()))) {
      CommonUtils.log.warning("Service::requestLevel1() instrument is expired, ignoring: " + ticker.getInstrument());
      return;
    }

    synchronized (updateLock) {
      // Duplicate subscriptions are silent no-ops, and the limit check comes after that, so
      // re-subscribing at the limit does not throw.
      if (level1Tickers.contains(ticker)) return;

      int maxActive = getMaxTickers();
      // getMaxTickers returns -1 by default, which means no limit; with a limit of 100 and 100
      // tickers already subscribed, the 101st throws E_MAXIMUM_TICKERS_REACHED.
      if (maxActive > 0 && level1Tickers.size() >= maxActive)
        throw new MWException(ErrorMessages.E_MAXIMUM_TICKERS_REACHED, maxActive);

      level1Tickers.add(ticker);
      String symbol = ticker.getSymbol(getServiceType());
      if (CommonUtils.isBlank(symbol)) return;

      // Symbols are indexed upper-case so lookups by getTickerBySymbol and getOtherTickers are
      // case-insensitive.
      symbol = symbol.toUpperCase();
      synchronized (tickersBySymbol) {
        List tickers = (List) tickersBySymbol.get(symbol);
        if (tickers == null) {
          tickers = new ArrayList();
          tickersBySymbol.put(symbol, tickers);
        }
        if (tickers.contains(ticker)) return;

        // ensure that the first ticker is the one that matches the service type
        if (ticker.getInstrument().getSourceType() == getServiceType())
          tickers.add(0, ticker);
        else
          tickers.add(ticker);
      }
    }
  }

  /**
   * Removes the level 1 request for the ticker.
   */
  @Override
  public final void unsubscribe(LiveTicker ticker) {
    if (ticker == null) return;
    if (CommonUtils.isBlank(ticker.getSymbol(getServiceType()))) {
      CommonUtils.log.warning("Service::removeLevel1() no symbol mapping for instrument, ignoring: " + ticker.getInstrument());
      return;
    }

    synchronized (updateLock) {
      if (!level1Tickers.contains(ticker)) return;

      level1Tickers.remove(ticker);
      // Removing the last ticker for a symbol removes the symbol key too, so an empty list never
      // stays in the index.
      String symbol = ticker.getSymbol(getServiceType()).toUpperCase();
      synchronized (tickersBySymbol) {
        List tickers = (List) tickersBySymbol.get(symbol);
        if (tickers == null) return;

        tickers.remove(ticker);
        if (CommonUtils.isEmpty(tickers))
          tickersBySymbol.remove(symbol);
      }
    }
  }

  /** Returns a copy of the level 1 tickers */
  @Override
  public final List getPositions() {
    synchronized (updateLock) {
      // A copy is returned so callers can iterate without holding updateLock while subscriptions
      // change.
      return new ArrayList(level1Tickers);
    }
  }

  public final boolean hasLevel1Tickers() {
    synchronized (updateLock) {
      return !CommonUtils.isEmpty(level1Tickers);
    }
  }

  public final boolean isLevel1Subscribed(LiveTicker ticker) {
    synchronized (updateLock) {
      return level1Tickers.contains(ticker);
    }
  }

  /**
   * Requests level 1 and level 2 data for the ticker.
   */
  @Override
  public final void addTicker(LiveTicker ticker) throws MWException {
    // Level 2 also subscribes level 1 first. The expiry check here is stricter than in subscribe:
    // any expired instrument is refused for level 2, whatever the settings.
    subscribe(ticker);
    if (ticker == null) return;
    if (CommonUtils.isBlank(ticker.getSymbol(getServiceType()))) {
      CommonUtils.log.warning("Service::requestLevel2() no symbol mapping for instrument, ignoring: " + ticker.getInstrument());
      return;
    }
    if (ticker.getInstrument().isExpired()) {
      CommonUtils.log.warning("Service::requestLevel2() instrument is expired, ignoring: " + ticker);
      return;
    }

    synchronized (updateLock) {
      if (level2Tickers.contains(ticker)) return;
      level2Tickers.add(ticker);
    }
  }

  public final boolean isLevel2Subscribed(LiveTicker ticker) {
    synchronized (updateLock) {
      return level2Tickers.contains(ticker);
    }
  }

  /**
   * Removes the level 2 request for the ticker.
   */
  @Override
  public final void removeTicker(LiveTicker ticker) {
    if (ticker == null) return;
    synchronized (updateLock) {
      level2Tickers.remove(ticker);
    }
  }

  public final List getLevel2Tickers() {
    synchronized (updateLock) {
      return new ArrayList(level2Tickers);
    }
  }

  public final DepthBook getBookForTicker(LiveTicker ticker) {
    if (ticker == null) return null;
    // Books are keyed by the instrument's unique id, so tickers sharing one instrument share one
    // book.
    return (DepthBook) books.get(ticker.getInstrument().getUniqueId());
  }

  @Override
  public final DepthBook getQuote(MWInstrument instrument) {
    if (instrument == null) return null;
    return (DepthBook) books.get(instrument.getUniqueId());
  }

  public final void removeBook(LiveTicker ticker) {
    if (ticker == null) return;
    books.remove(ticker.getInstrument().getUniqueId());
  }

  public final void setBook(LiveTicker ticker, DepthBook book) {
    if (ticker == null || book == null) return;
    books.put(ticker.getInstrument().getUniqueId(), book);
  }

  /**
   * Prefers the ticker whose instrument comes from this service type and falls back to the first
   * entry. A single entry is returned whatever its source.
   */
  public final LiveTicker getTickerBySymbol(String symbol) {
    if (CommonUtils.isBlank(symbol)) return null;
    synchronized (tickersBySymbol) {
      List tickers = (List) tickersBySymbol.get(symbol.toUpperCase());
      if (tickers == null || tickers.size() == 0) return null;
      if (tickers.size() == 1) return (LiveTicker) tickers.get(0);

      for (Object o : tickers) {
        LiveTicker ticker = (LiveTicker) o;
        if (ticker.getInstrument().getSourceType() == getServiceType())
          return ticker;
      }

      // If we get here then its not ideal but just return the first one found.
      return (LiveTicker) tickers.get(0);
    }
  }

  /**
   * Among several tickers, one needs both this service's source type and a matching exchange. With
   * no subscribed tickers for the symbol, a ticker is looked up from the registered instrument
   * instead.
   */
  public final LiveTicker getTickerByExchange(String symbol, String exchange) {
    if (CommonUtils.isBlank(symbol)) {
      CommonUtils.printStackTrace();
      return null;
    }
    synchronized (tickersBySymbol) {
      List tickers = (List) tickersBySymbol.get(symbol.toUpperCase());
      if (tickers != null && tickers.size() > 0) {
        if (tickers.size() == 1) return (LiveTicker) tickers.get(0);

        for (Object o : tickers) {
          LiveTicker ticker = (LiveTicker) o;
          MWInstrument instrument = ticker.getInstrument();
          if (instrument.getSourceType() == getServiceType())
            if (CommonUtils.matches(exchange, instrument.getExchange()))
              return ticker;
        }
        // If we get here then its not ideal but just return the first one found.
        return (LiveTicker) tickers.get(0);
      }
    }
    MWInstrument instrument = MWInstrument.get(symbol, exchange, getServiceType());
    if (instrument == null) return null;

    return LiveTicker.get(instrument);
  }

  @Override
  public void setTimeout(long timeout) throws MWException {
    // The timeout value is not stored; this only asks for fresh updates through requestUpdates.
    requestUpdates();
  }

  public long getOrderTimeout() {
    return 15 * 1000;
  }

  public OrderFillListener createOrderListener(MWOrder order) {
    return new OrderFillListener(order, this);
  }

  protected void watchOrder(MWOrder order) {
    if (order == null) return;
    // Inactive orders and orders that already have a fill listener are skipped, so the same order
    // never gets two listeners on its ticker.
    if (!order.isActive() || OrderFillListener.isRegistered(order)) return;

    order.getTicker().addPropertyChangeListener(createOrderListener(order));
  }

  public void recordExecution(MWOrder order, float qty) {
    MWInstrument instrument = order.getAcctInstrument();
    // The execution id joins order id and last fill time, for example order 42 filled at time 1000
    // gives "42-1000". A repeated fill report for the same order and time is registered only once
    // per account.
    String execId = order.getOrderId() + "-" + order.getLastFillTime();
    if (!Executions.exists(order.getAccountId(), execId)) {
      String oid = order.getTicket();
      // The order's ticket is preferred as the order reference, and the order id is used when the
      // ticket is blank.
      if (CommonUtils.isBlank(oid))
        oid = order.getOrderId();
      Executions.register(instrument, execId, getUsername(), order.getAccountId(), null, null, oid, order.getLastFillTime(), instrument.getExchange(),
          order.getAction(), qty, order.getLastFillPrice(), order.getCommission(), true, 0.0);
    }
  }

  private boolean inRefresh = false;

  /**
   * This method is called to verify a connection is still valid. The check is done at most once per check interval.
   */
  public boolean ensureFresh() {
    // While disconnected, or when called again during a running check, the connection counts as
    // fresh. Checks run at most once per checkIntervalMs (1500 ms), and every skipped call returns
    // true.
    if (!isConnected() || inRefresh) return true;
    if (System.currentTimeMillis() - lastCheckTime < checkIntervalMs) return true;
    if (AccountService.isShuttingDown()) return false;

    lastCheckTime = System.currentTimeMillis();
    try {
      // inRefresh makes a call that reaches back into ensureFresh from checkConnection return at
      // once instead of recursing.
      inRefresh = true;
      return checkConnection();
    } catch (Exception ex) {
      ex.printStackTrace();
      return false;
    } finally {
      inRefresh = false;
    }
  }

  /**
   * This method is called to verify a connection is still valid. Returns false if the connection is invalid.
   */
  protected boolean checkConnection() throws MWException {
    // Override this method to add checks for a specific data feed.
    return true;
  }

  protected long checkIntervalMs = 1500;

  protected long lastCheckTime = 0;
  public static final long DEFAULT_TIMEOUT_MS = 10 * 1000;

  //---------------------------------------------------------
  // TICKER AND SUBSCRIPTION METHODS

  private int subscriptionDepth = 0;
  // Need to sync the subscription refresh with the periodic scheduled refresh
  private String subscribeLock = new String("SUBSCRIBE_SYNC: " + System.currentTimeMillis());

  /**
   * This method is called to put the Service into a paused state in which market subscriptions will be queued to the Service.
   */
  @Override
  public final void pause() {
    synchronized (updateLock) {
      subscriptionDepth++;
      // Snapshots are taken only on the outermost pause, so nested pauses compare against the
      // state before the first one.
      if (subscriptionDepth == 1) {
        // take a snapshot of the current tickers and subscriptions
        level1Snapshot = new ArrayList(level1Tickers);
        level2Snapshot = getLevel2Tickers();
        depthSnapshot = new ArrayList(depthTickers);
      }
    }
  }

  @Override
  public final boolean isReady() {
    synchronized (updateLock) {
      // Despite its name this reports the paused state; refreshSubscriptions skips work while it
      // is true.
      return subscriptionDepth > 0;
    }
  }

  /**
   * This method is used to resume the Service processing. If market subscriptions changed while the Service was "paused" then
   * the service is updated to reflect the changes (level1, level2, and depth requests).
   */
  @Override
  public final void resume() {
    synchronized (updateLock) {
      // An unmatched resume would drive the depth negative, so it is reset to zero once it falls
      // to zero or below.
      subscriptionDepth--;
      if (subscriptionDepth > 0) return;
      subscriptionDepth = 0;
      if (!isConnected() || isStopped() || AccountService.isShuttingDown())
        return;

      List tickers = new ArrayList(level1Tickers);
      CommonUtils.sort(tickers);
      List tickers2 = new ArrayList(level1Snapshot);
      CommonUtils.sort(tickers2);

      List level2 = getLevel2Tickers();
      CommonUtils.sort(level2);
      List level2_2 = new ArrayList(level2Snapshot);
      CommonUtils.sort(level2_2);

      List depth = new ArrayList(depthTickers);
      CommonUtils.sort(depth);
      List depthSnapshot2 = new ArrayList(depthSnapshot);
      CommonUtils.sort(depthSnapshot2);

      List newLevel1Tickers = new ArrayList();
      // Each list is diffed against its snapshot in both directions. Snapshot {A, B} and current
      // {B, C} give new [C] and deleted [A], and B, present in both, triggers nothing.
      for (Object o : tickers) {
        if (!tickers2.contains(o))
          newLevel1Tickers.add(o);
      }
      List deletedTickers = new ArrayList();
      for (Object o : tickers2) {
        if (!tickers.contains(o))
          deletedTickers.add(o);
      }
      List newBookTickers = new ArrayList();
      for (Object o : level2) {
        if (!level2_2.contains(o))
          newBookTickers.add(o);
      }
      List deletedBookTickers = new ArrayList();
      for (Object o : level2_2) {
        if (!level2.contains(o))
          deletedBookTickers.add(o);
      }
      List newDepthTickers = new ArrayList();
      for (Object o : depth) {
        if (!depthSnapshot2.contains(o))
          newDepthTickers.add(o);
      }
      List deletedDepthTickers = new ArrayList();
      for (Object o : depthSnapshot2) {
        if (!depth.contains(o))
          deletedDepthTickers.add(o);
      }

      if (CommonUtils.isEmpty(newLevel1Tickers) && CommonUtils.isEmpty(deletedTickers) &&
          CommonUtils.isEmpty(newBookTickers) && CommonUtils.isEmpty(deletedBookTickers) &&
          CommonUtils.isEmpty(newDepthTickers) && CommonUtils.isEmpty(deletedDepthTickers)) {
        // Don't need to update the subscription as there is no changes.
        return;
      }

      // Changes are applied off the caller's thread under subscribeLock, and the connection state
      // is checked again there because it may have changed since the diff.
      LocaleSupport.runAsync(() -> {
        synchronized (subscribeLock) {
          if (!isConnected() || isStopped() || AccountService.isShuttingDown()) return;
          applySubscriptionChanges(newLevel1Tickers, deletedTickers,
              newBookTickers, deletedBookTickers,
              newDepthTickers, deletedDepthTickers);
        }
      });
    }
  }

  /**
   * Forwards each non-empty set of level1/level2/depth subscription changes to the corresponding callback.
   */
  protected void applySubscriptionChanges(List newLevel1, List deletedLevel1,
      List newLevel2, List deletedLevel2,
      List newDepth, List deletedDepth) {
    // A callback is called only when its kind has changes, and it gets both lists even if one is
    // empty.
    if (!CommonUtils.isEmpty(newLevel1) || !CommonUtils.isEmpty(deletedLevel1))
      onLevel1Changed(newLevel1, deletedLevel1);
    if (!CommonUtils.isEmpty(newLevel2) || !CommonUtils.isEmpty(deletedLevel2))
      onLevel2Changed(newLevel2, deletedLevel2);
    if (!CommonUtils.isEmpty(newDepth) || !CommonUtils.isEmpty(deletedDepth))
      onDepthChanged(newDepth, deletedDepth);
  }

  /**
   * Applies all current subscriptions as new ones, unless the service is paused.
   */
  protected void refreshSubscriptions() {
    if (isReady()) return;
    // Re-sends every current subscription as new and nothing as deleted, so a subclass can rebuild
    // its feed subscriptions after a reconnect.
    applySubscriptionChanges(getPositions(), Collections.EMPTY_LIST,
        getLevel2Tickers(), Collections.EMPTY_LIST,
        getDepthTickers(), Collections.EMPTY_LIST);
  }

  protected void onLevel1Changed(List newLevel1, List deletedLevel1) {
    // NOP
    // Subclasses can override.
  }

  protected void onLevel2Changed(List newLevel2, List deletedLevel2) {
    // NOP
    // Subclasses can override.
  }
  
  protected void onDepthChanged(List newDepth, List deletedDepth) {
    // NOP
    // Subclasses can override.
  }
  
  //---------------------------------------------------------
  // HISTORY METHODS

  @Override
  public List searchInstruments(String text) {
    return new ArrayList();
  }
  
  @Override
  public BarHistoryResult getBarSeries(InstrumentSeries request, long start, long end) {
    return new BarHistoryResult();
  }

  @Override
  public HistoricalDataResult getTickSeries(InstrumentSeries request, long start, long end) {
    return new HistoricalDataResult();
  }

  @Override
  public List getInstrumentList() {
    return Exchange.getAll();
  }

  @Override
  public ServiceInfo getServiceInfo() {
    return getConnection().getServiceInfo();
  }

  @Override
  public List getOrderHistory(String symbol) {
    return new ArrayList();
  }

  @Override
  public void setConnectionInfo(ConnectionInfo info) {
    connectionInfo = info;
  }

  @Override
  public ConnectionInfo getConnectionInfo() {
    return this.connectionInfo;
  }
  
  //---------------------------------------------------------
  // POSITION MANIPULATION METHODS

  @Override
  public void closePosition(PositionInfo position) throws MWException {
    // The closing side is the opposite of the position: +100 gives SELL 100 and -50 gives BUY 50,
    // with the quantity passed through Math.abs as a GTC market order.
    Enums.OrderAction action = position.getQuantity() > 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
    float qty = position.getQuantity() * -1;
    MWOrder order = OrderDirectory.createMarketOrder(position.getAccountId(), LiveTicker.byKey(position.getTickerKey()), action, Enums.TIF.GTC, Math.abs(qty));
    order.setPosition(Positions.find(position.getPositionKey()));
    try {
      placeOrder(order);
    } catch (MWException ex) {
      // A rejection is reported through the order's reject code rather than the exception, so that
      // code is turned into E_ORDER_REJECTED; without one the original exception is rethrown.
      if (!CommonUtils.isUnset(order.getRejectCode()))
        throw new MWException(ErrorMessages.E_ORDER_REJECTED.format(order.getRejectCode(), order.getRejectReason()));
      else {
        throw ex;
      }
    }
    // placeOrder can return normally and still leave a reject code on the order, so the code is
    // checked again after a normal return.
    if (!CommonUtils.isUnset(order.getRejectCode())) {
      throw new MWException(ErrorMessages.E_ORDER_REJECTED.format(order.getRejectCode(), order.getRejectReason()));
    }
  }

  @Override
  public void closePosition(PositionInfo position, float qty) throws MWException {
    // Unlike the full close, the requested quantity is used as given (its absolute value), and no
    // position is linked to the order.
    Enums.OrderAction action = position.getQuantity() > 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
    MWOrder order = OrderDirectory.createMarketOrder(position.getAccountId(), LiveTicker.byKey(position.getTickerKey()), action, Enums.TIF.GTC, Math.abs(qty));
    try {
      placeOrder(order);
    } catch (MWException ex) {
      if (!CommonUtils.isUnset(order.getRejectCode()))
        throw new MWException(ErrorMessages.E_ORDER_REJECTED.format(order.getRejectCode(), order.getRejectReason()));
      else {
        throw ex;
      }
    }
    if (!CommonUtils.isUnset(order.getRejectCode())) {
      throw new MWException(ErrorMessages.E_ORDER_REJECTED.format(order.getRejectCode(), order.getRejectReason()));
    }
  }

  //---------------------------------------------------------
  // CREATE ORDER METHODS

  /**
   * This method is used to place a set of orders.
   */
  @Override
  public void placeOrders(List orders) {
    // Subclasses can override.
  }

  /**
   * This method is used to place an order.
   */
  @Override
  public void placeOrder(MWOrder order) throws MWException {
    // Subclasses can override.
  }

  public OrderRequest buildOrderRequest(MWOrder order) throws MWException {
    // NOP
    // Subclasses can override.
    return null;
  }
  
  /**
   * This method places each of the orders on its own task and reports the first failure with the others suppressed.
   */
  @Override
  public void modifyOrders(List orders) throws MWException {
    // Tasks run in parallel and add failures to this synchronized list, which is copied under its
    // own lock before it is read.
    final List errorList = Collections.synchronizedList(new ArrayList());
    List modifyTasks = new ArrayList();

    for (Iterator iterator = orders.iterator(); iterator.hasNext();) {
      final MWOrder order = (MWOrder) iterator.next();
      if (order == null) continue;

      order.clearRejectFlags();
      // Client-side MIT orders are submitted locally and never reach placeOrder or the task batch.
      if (order.isClientMITOrder()) {
        order.submitClientMIT();
      } else {
        modifyTasks.add((Callable<Void>) () -> {
          try {
            placeOrder(order);
          } catch (MWException ex) {
            errorList.add(ex);
            ex.setSource(order);
            throw ex;
          }
          return null;
        });
      }
    }

    // All tasks are handed to AccountService.invokeAll with a 120 000 ms limit, and the errors are
    // read only after that call returns.
    AccountService.invokeAll(modifyTasks, 120 * 1000, false);

    List errors = null;
    synchronized (errorList) {
      errors = new ArrayList(errorList);
    }
    if (!CommonUtils.isEmpty(errors)) {
      // Multiple errors are chained but only the first one is presented.
      Exception err = (Exception) errors.get(0);
      for (int i = 1; i < errors.size(); i++) {
        err.addSuppressed((Exception) errors.get(i));
      }
      if (err instanceof MWException) {
        throw (MWException) err;
      }
      throw new MWException(ErrorMessages.E_PLACE_ORDERS, err.getMessage());
    }
  }

  // Clears the cancel/replace flag of an order and of its stop and limit children.
  private static void resetCancelReplaceFlags(MWOrder order) {
    if (order == null) return;
    order.setCancelReplaceInProgress(false);
    if (order.getStopTrailOrder() != null)
      order.getStopTrailOrder().setCancelReplaceInProgress(false);
    if (order.getLimitOrder() != null)
      order.getLimitOrder().setCancelReplaceInProgress(false);
  }

  // Refuses a cancel/replace of a partly filled order.
  @SneakyThrows
  public static void validateNotPartlyFilled(MWOrder order) {
    // Only a partly filled order is refused: null orders, fully filled orders and orders with zero
    // filled pass. A refused order has its pending edits discarded before the exception is thrown.
    if (order == null || order.isFilled() || order.getFilled() <= 0.0F) return;
    CommonUtils.log.warning("ServiceBase::cancelReplace() refusing to cancel/replace a partly filled order: " + order);
    order.discardChanges();
    throw new MWException("E_ORDER_PARTIALLY_FILLED",
        "This order is partly filled and cannot be changed this way. " +
        "Cancel the rest of the order and place a new one instead.");
  }

  @SneakyThrows
  protected void cancelReplaceOrder(MWOrder order) {
    // Order of steps: validate, capture fill requests, mark every old and new leg in progress,
    // cancel and wait for confirmation, place the clone, then move order ids and copier links to
    // the new order.
    validateNotPartlyFilled(order);
    order.resolveClosingOrders();
    // capture the fill requests so they can be restored if the cancel fails
    ArrayList limitFillRequests = new ArrayList();
    // The captured requests of the parent and its stop and limit children are restored only if the
    // cancel fails.
    limitFillRequests.add(DataRequest.capture(order));
    if (order.getStopTrailOrder() != null)
      limitFillRequests.add(DataRequest.capture(order.getStopTrailOrder()));
    if (order.getLimitOrder() != null)
      limitFillRequests.add(DataRequest.capture(order.getLimitOrder()));

    // Mark every leg (self, stop, limit - old and new) cancel-replace-in-progress.
    order.setCancelReplaceInProgress(true);
    MWOrder oldStop = order.getStopTrailOrder();
    if (oldStop != null) {
      oldStop.setCancelReplaceInProgress(true);
      oldStop.commitChanges();
    }
    MWOrder oldLimit = order.getLimitOrder();
    if (oldLimit != null) {
      oldLimit.setCancelReplaceInProgress(true);
      oldLimit.commitChanges();
    }
    String oid = order.getOrderId();
    order.commitChanges();

    // The clone keeps the original OCA id, so the replacement stays in the same OCA group as
    // before.
    MWOrder newOrder = order.clone();
    newOrder.setOCAId(order.getOCAId());
    newOrder.setCancelReplaceInProgress(true);
    MWOrder newTrailLimit = newOrder.getLimitOrder();
    if (newTrailLimit != null) {
      newTrailLimit.setCancelReplaceInProgress(true);
    }
    MWOrder newStopTrail = newOrder.getStopTrailOrder();
    if (newStopTrail != null) {
      newStopTrail.setCancelReplaceInProgress(true);
    }

    // The filled amount is read before cancelling; any rise during the wait means the order traded
    // and it is not placed again.
    float filled = order.getFilled();
    try {
      this.cancelOrder(order);
      waitForCancel(order, filled, DEFAULT_TIMEOUT_MS);
    } catch (Exception ex) {
      // If the cancel fails or times out, the captured requests are restored and all three old
      // legs are reported as failed replacements; OrderDirectory receives null legs when the order
      // has no children.
      for (Iterator iterator = limitFillRequests.iterator(); iterator.hasNext();) {
        ((DataRequest) iterator.next()).restore();
      }
      OrderDirectory.replaceFailed(order);
      OrderDirectory.replaceFailed(oldStop);
      OrderDirectory.replaceFailed(oldLimit);
      throw ex;
    }

    newOrder.resolveClosingOrders();
    try {
      AccountService.placeOrder(newOrder, null);
    } catch (Exception ex) {
      // If placing the replacement fails, the old order is already cancelled, so only the new
      // order's flags are cleared and the old legs are marked as failed.
      resetCancelReplaceFlags(newOrder);
      OrderDirectory.replaceFailed(order);
      OrderDirectory.replaceFailed(oldStop);
      OrderDirectory.replaceFailed(oldLimit);
      throw ex;
    }
    // The new order takes over the old order id mapping, and each child's copier id is moved only
    // when both the old and the new child exist.
    OrderDirectory.assignNewOrderId(newOrder, oid, newOrder.getOrderId());
    OrderDirectory.assignNewCopierOrderId(order.getOrderId(), newOrder.getOrderId());
    if (newStopTrail != null && oldStop != null)
      OrderDirectory.assignNewCopierOrderId(oldStop.getOrderId(), newStopTrail.getOrderId());
    if (newTrailLimit != null && oldLimit != null)
      OrderDirectory.assignNewCopierOrderId(oldLimit.getOrderId(), newTrailLimit.getOrderId());
    // update the follower orders of the replaced order(s) asynchronously
    MWOrder fNew = newOrder;
    MWOrder fStopNew = newStopTrail;
    MWOrder fLimitNew = newTrailLimit;
    // Follower orders are updated off the caller's thread once the replacement has been placed.
    LocaleSupport.runAsync(() -> {
      OrderDirectory.updateFollowerOrders(fNew);
      if (fStopNew != null) OrderDirectory.updateFollowerOrders(fStopNew);
      if (fLimitNew != null) OrderDirectory.updateFollowerOrders(fLimitNew);
    });
  }

  /**
   * Waits until the order is confirmed cancelled or no longer active. Throws MWException if the order
   * filled (filled > fillBefore) or if the cancel was not confirmed within the timeout.
   */
  @SneakyThrows
  public static void waitForCancel(MWOrder order, float fillBefore, long timeoutMs) {
    // Polls every 100 ms until the deadline. With the 10 000 ms default about 100 checks are made;
    // a fill above fillBefore (0 before, 2 now) throws immediately, even if the order has also
    // been cancelled.
    long deadline = System.currentTimeMillis() + timeoutMs;
    while (true) {
      // The directory copy is preferred because status updates may land there rather than on the
      // caller's instance; when the directory has none, the given order is polled.
      MWOrder current = OrderDirectory.findOrder(order.getOrderId());
      if (current == null) current = order;

      if (current.isFilled() || current.getFilled() > fillBefore)
        throw new MWException(ErrorMessages.E_CANCEL_ORDER,
            "The order filled before it could be cancelled, so it was not placed again");

      if (current.isCancelled() || !current.isActive()) return;

      if (System.currentTimeMillis() >= deadline)
        throw new MWException(ErrorMessages.E_CANCEL_ORDER,
            "The order was not confirmed cancelled, so it was not placed again");

      CommonUtils.sleep(100L);
    }
  }
  
  //---------------------------------------------------------
  // Cancel/Replace Methods
	
  /**
   * Cancels a set of orders and places clones of them that share a new OCA id.
   */
  @SneakyThrows
  protected void cancelReplaceOrders(List orders) {
    // Every order is validated before any is changed, so one partly filled order stops the whole
    // batch untouched.
    for (int i = 0; i < orders.size(); i++)
      validateNotPartlyFilled((MWOrder) orders.get(i));

    List newOrders = new ArrayList();
    // All clones share one freshly generated OCA id, unlike the single-order path, which keeps the
    // old id.
    String ocoid = OrderDirectory.genOCOID();
    // get a list of the fill requests so they can be restored if a cancel fails
    ArrayList fillRequests = new ArrayList();
    for (Iterator iterator = orders.iterator(); iterator.hasNext();) {
      MWOrder order = (MWOrder) iterator.next();
      fillRequests.add(DataRequest.capture(order));
    }

    for (Iterator iterator = orders.iterator(); iterator.hasNext();) {
      MWOrder order = (MWOrder) iterator.next();
      order.setCancelReplaceInProgress(true);
      order.commitChanges();
      MWOrder newOrder = order.clone();
      newOrder.setOCAId(ocoid);
      newOrder.setCancelReplaceInProgress(true);
      newOrders.add(newOrder);
    }

    try {
      // Orders are cancelled and confirmed one by one. A failure on a later order leaves earlier
      // ones cancelled, while fill requests for all of them are restored and all are marked as
      // failed.
      for (Iterator iterator = orders.iterator(); iterator.hasNext();) {
        MWOrder order = (MWOrder) iterator.next();
        float filled = order.getFilled();
        this.cancelOrder(order);
        waitForCancel(order, filled, DEFAULT_TIMEOUT_MS);
      }
    } catch (Exception ex) {
      for (Iterator iterator = fillRequests.iterator(); iterator.hasNext();) {
        ((DataRequest) iterator.next()).restore();
      }
      for (Iterator iterator = orders.iterator(); iterator.hasNext();) {
        MWOrder order = (MWOrder) iterator.next();
        OrderDirectory.replaceFailed(order);
      }
      throw ex;
    }

    try {
      placeOrders(newOrders);
    } catch (Exception ex) {
      for (Iterator iterator = newOrders.iterator(); iterator.hasNext();) {
        resetCancelReplaceFlags((MWOrder) iterator.next());
      }
      for (Iterator iterator = orders.iterator(); iterator.hasNext();) {
        MWOrder order = (MWOrder) iterator.next();
        OrderDirectory.replaceFailed(order);
      }
      throw ex;
    }

    // newOrders is built in the same order as orders, so index ndx pairs each old order with its
    // clone when copier ids and replaced links are moved.
    for (int ndx = 0; ndx < orders.size(); ndx++) {
      MWOrder order = (MWOrder) orders.get(ndx);
      MWOrder newOrder = (MWOrder) newOrders.get(ndx);
      OrderDirectory.assignNewCopierOrderId(order.getOrderId(), newOrder.getOrderId());
      OrderDirectory.moveReplacedLinks(order.getOrderId(), newOrder.getOrderId());
    }

    LocaleSupport.runAsync(() -> {
      for (Iterator iterator = newOrders.iterator(); iterator.hasNext();) {
        OrderDirectory.updateFollowerOrders((MWOrder) iterator.next());
      }
    });
  }
	
  @Override
  public void modifyOrder(MWOrder order) throws MWException
  {
    // Subclasses can override.
  }
	
  /**
   * Cancels the specified order.
   */
  @Override
  public void cancelOrder(MWOrder order)
  {
    // Subclasses can override.
  }
	
  /**
   * This method cancels each of the orders on its own task and reports the first failure.
   */
  @Override
  public void cancelOrders(List orders) throws MWException
  {
    final List errorList = Collections.synchronizedList(new ArrayList());
    List cancelTasks = new ArrayList();
    for (Iterator iterator = orders.iterator(); iterator.hasNext();) {
      final MWOrder order = (MWOrder) iterator.next();
      // The in-progress flag keeps two batches from cancelling the same order at once; a second
      // request is skipped with a warning and not reported as an error.
      cancelTasks.add((Callable<Void>) () -> {
        // Only one cancel per order at a time
        if (order.isCancelInProgress()) {
          CommonUtils.log.warning("Service::cancelOrders() cancel already in progress: " + order);
          return null;
        }
        try {
          order.setCancelInProgress(true);
          cancelOrder(order);
        } catch (Exception ex) {
          // Only MWException failures are tagged with their order and collected for the caller;
          // other exceptions are rethrown inside the task and are not recorded in errorList.
          if (!(ex instanceof MWException))
            throw ex;
          ((MWException) ex).setSource(order);
          errorList.add(ex);
          throw ex;
        } finally {
          order.setCancelInProgress(false);
        }
        return null;
      });
    }

    AccountService.invokeAll(cancelTasks, 120 * 1000, false);

    List errors = null;
    synchronized (errorList) {
      errors = new ArrayList(errorList);
    }
    if (!CommonUtils.isEmpty(errors)) {
      Exception err = (Exception) errors.get(0);
      if (err instanceof MWException)
        throw (MWException) err;
      throw new MWException(ErrorMessages.E_CANCEL_ORDERS, err.getMessage());
    }
  }

  /**
   * Cancels the order.
   */
  @Override
  public void onOrderUpdate(MWOrder order)
  {
    this.cancelOrder(order);
  }
	
  @SneakyThrows
  protected void checkOrderResult(MWOrder order) {
    try {
      // A still-waiting order becomes a timeout error. A failure message becomes E_ORDER_FAILED,
      // and a new order is marked rejected in the directory first.
      if (order.isWaiting())
        throw new MWException(ErrorMessages.E_ORDER_TIMEOUT, order.getOrderId(), order.getAcctInstrument().getKey(), order.getLabel());
      if (!CommonUtils.isBlank(order.getFailedMsg())) {
        if (order.isNew()) {
          OrderDirectory.orderRejected(order.getOrderId());
        }
        throw new MWException(ErrorMessages.E_ORDER_FAILED, order.getOrderId(), order.getFailedMsg());
      }
    } finally {
      // The finally block resets the waiting, cancel and failure state whether or not an exception
      // was thrown, so the next request on the order starts clean.
      order.setCancelInProgress(false);
      order.setWaiting(false);
      order.setFailedMsg(null);
    }
  }

  @Override
  public void stopStreaming() throws MWException {
    // NOP
    // Subclasses can override.
  }

  public void requestUpdates() throws MWException {
    // NOP
    // Subclasses can override.
  }

  @Override
  public void startStreaming() throws MWException {
    // NOP
    // Subclasses can override.
  }

  /** Starts the streaming after a short delay. */
  @Override
  public void scheduleStartStreaming() {
    // A single shared Runnable is scheduled 500 ms later; errors from startStreaming are printed
    // rather than thrown to the scheduler.
    LocaleSupport.runLater(startStreamingTask, 500L);
  }

  private Runnable startStreamingTask = () -> {
    try {
      startStreaming();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  };

  /** Starts the streaming and requests updates after a short delay. */
  public void scheduleStreamingRefresh() {
    // As scheduleStartStreaming, but the task also calls requestUpdates after streaming starts.
    LocaleSupport.runLater(streamingRefreshTask, 500L);
  }

  private Runnable streamingRefreshTask = () -> {
    try {
      startStreaming();
      requestUpdates();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  };
	
  @Override
  public void resubscribe() throws MWException {
  }

  @Override
  public void flush() {
    // NOP
  }
	  
  /** 
   * Translates the symbol into a data feed specific symbol. Returns null by default.
   */
  @Override
  public String resolveSymbol(String symbol, String exchange) {
    return null;
  }

  @Override
  public void requestQuote(LiveTicker ticker, long maxWait) {
    // NOP
    // Subclasses can override.
  }
	
  @Override
  public void setDelay(long delay) {
  }
	
  /**
   * Adds the ticker to the depth tickers.
   */
  @Override
  public final void startQuotes(LiveTicker ticker) {
    synchronized (updateLock) {
      if (depthTickers.contains(ticker)) return;
      depthTickers.add(ticker);
    }
  }

  /**
   * Removes the ticker from the depth tickers.
   */
  @Override
  public final void stopQuotes(LiveTicker ticker) {
    synchronized (updateLock) {
      if (!depthTickers.contains(ticker)) return;
      depthTickers.remove(ticker);
    }
  }
	  
  public List getDepthTickers(){
    // Unlike getPositions and getLevel2Tickers, this returns the live list, not a copy, and does
    // not take updateLock.
    return depthTickers;
  }

  //-----------------------------------------
  // UTILITY METHODS

  protected void registerService() {
    BarFactory.register(this);
  }

  protected void unregisterService() {
    // notify all waiters that we are being disconnected
    notifyWaiters();
    BarFactory.unregister(this);

    // Stop the refresh task
    cancelRefresh();
  }
  
  //---------------------------------------------------------
  // UTILITY METHODS

  private long lastQueueFullWarnTime = 0;
	 
  /**
   * This is the main method used to post data received from an external data feed to the quote queues.
   */
  public void postQuote(QuoteEvent quote) {
    try {
      // Clock sync from quotes is tried only until it succeeds once, and only when clockOffset is
      // no longer the -1 sentinel.
      if (!clockSynced && clockOffset != -1) {
        long quoteTs = quote.getQuoteTime();
        if (quoteTs != 0)
          syncClockFromQuote(quoteTs);
      }

      long curTime = System.currentTimeMillis();
      long diff = curTime - lastQuoteTime;
      // A stall is reported only when the gap since the last quote exceeds 5000 ms and the CME
      // equity session is open. A gap under 8000 ms is not reported when the check with the true
      // flag says the time is outside the hours.
      if (lastQuoteTime != 0 && diff > 5000 ) {
        TradingHours cmeTH = TradingHours.get(TradingHours.CME_EQUITY);
        boolean cmeOpen = cmeTH == null ? false : cmeTH.isInsideTradingHours(curTime, false);
        if (cmeTH != null && !cmeTH.isInsideTradingHours(curTime, true) && (diff < 8000))
          cmeOpen = false;
          
        if (cmeOpen) {
          CommonUtils.log.warning("ServiceBase::postQuote() no quotes posted for: " + (curTime - lastQuoteTime) + " ms");
        }
      }
      lastQuoteTime = curTime;
      LiveTicker ticker = quote.getTicker();
      BlockingQueue queue;
        
      synchronized (queueIndexByTicker) {
        // Each new ticker takes the next queue in turn: with 5 queues, tickers 1 to 5 get indexes
        // 0 to 4 and ticker 6 gets 0 again. The index is then kept, so a ticker's quotes stay on
        // one queue in order.
        Integer index = (Integer) queueIndexByTicker.get(ticker);
        if (index == null) {
          index = nextQueueIndex;
          nextQueueIndex++;
          if (nextQueueIndex >= quoteQueues.size())
            nextQueueIndex = 0;
          queueIndexByTicker.put(ticker, index);
        }
        queue = (BlockingQueue) quoteQueues.get(index);
      }
        
      int size = queue.size();
      // maxQueueSize only grows, so this warning fires when a new peak above 1000 is reached, at
      // most once per 30 seconds.
      if (size > maxQueueSize) {
        maxQueueSize = size;
        if (maxQueueSize > 1000 && (curTime - lastQueueWarnTime) > 30 * 1000) {
          CommonUtils.log.warning("Service::postQuote() queue size: " + maxQueueSize + " "+quote.getInstrument().getKey());
          lastQueueWarnTime = curTime;
        }
      }
      // offer fails only when the 10000 slot queue is full; the new quote is dropped and reported
      // through onQuoteDropped.
      if (!queue.offer(quote)) {
        onQuoteDropped(quote);
        // Consumers are restarted only if none is alive and the last restart was over 10 seconds
        // ago, which prevents a restart on every dropped quote.
        if (isConnected() && !isStopped() && !areQuoteConsumersAlive() &&
            (System.currentTimeMillis() - lastRestartTime) > 10000) {
          lastRestartTime = System.currentTimeMillis();
          CommonUtils.log.warning("Service::postQuote() quote consumers are not running - restarting them.");
          startThreads();
        }
        // At most once per minute, threads and deadlocks are logged and the whole queue is
        // drained, each drained quote being reported as dropped, so the backlog is cleared instead
        // of delivered late.
        if ((System.currentTimeMillis() - lastQueueFullWarnTime) > 60 * 1000) {
          CommonUtils.log.warning("Service::postQuote() unable to post quote! queue size: " + queue.size() + " remaining: " + queue.remainingCapacity());
          CommonUtils.dumpThreads(false);
          logDeadlocks();
          lastQueueFullWarnTime = System.currentTimeMillis();
          ArrayList dropped = new ArrayList();
          queue.drainTo(dropped);
          for (QuoteEvent q : (ArrayList<QuoteEvent>) dropped)
            onQuoteDropped(q);
        }
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  /**
   * Called for quotes that could not be posted because the quote queue is full.
   */
  protected void onQuoteDropped(QuoteEvent quote) {
    // Subclasses can override.
  }
    
  private long lastBookFullWarnTime = 0;
  private long lastRestartTime = 0;
    
  public void postBookUpdate(LiveTicker ticker) {
    try {
      // A ticker already waiting in the queue is not added again, since one notification delivers
      // the latest book anyway. A full queue of 5000 drops the update and warns at most once a
      // minute.
      if (bookUpdateQueue.contains(ticker))
        return;
      if (!bookUpdateQueue.offer(ticker)) {
        if ((System.currentTimeMillis() - lastBookFullWarnTime) > 60 * 1000) {
          CommonUtils.log.warning("Service::postBookUpdate() book update queue is full! " + ticker);
          lastBookFullWarnTime = System.currentTimeMillis();
        }
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  //-----------------------------------------------------
  // Quote Postings

  private static void logDeadlocks() {
    try {
      ThreadMXBean bean = ManagementFactory.getThreadMXBean();
      // findDeadlockedThreads returns null when no threads are deadlocked; thread details include
      // locked monitors and synchronizers.
      long[] deadlockedIds = bean.findDeadlockedThreads();
      if (deadlockedIds == null || deadlockedIds.length == 0) {
        CommonUtils.log.warning("Service::postQuote() no deadlocked threads detected.");
        return;
      }
      ThreadInfo[] tis;
      tis = bean.getThreadInfo(deadlockedIds, true, true);
      StringBuilder sb = new StringBuilder("Service::postQuote() DEADLOCK detected among " + deadlockedIds.length + " thread(s):\n");
      for (ThreadInfo ti: tis) {
        if (ti != null)
          sb.append(ti);
      }
      CommonUtils.log.warning(sb.toString());
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  protected int getQueueSize(LiveTicker ticker) {
    synchronized (queueIndexByTicker) {
      Integer index = (Integer) queueIndexByTicker.get(ticker);
      // Tickers that never posted a quote have no queue index and report a size of 0.
      if (index == null || index >= quoteQueues.size())
        return 0;
      return ((BlockingQueue) quoteQueues.get(index)).size();
    }
  }
	
  /**
   * Stores the value if it is valid for the instrument and returns the previous value.
   */
  public float setValidValue(MWInstrument inst, float value)
  {
    PriceQuote iv = getInstrumentValues(inst);
    float old = iv.validValue;
    // The stored value changes only when the instrument accepts the new value as valid; the
    // previous value is returned either way, so callers can compare old and new.
    if (inst.isValueValid(value))
      iv.validValue = value;
    return old;
  }
	
  /**
   * Stores the value if it is positive and returns the previous value.
   */
  public float setPositiveValue(MWInstrument inst, float value)
  {
    PriceQuote iv = getInstrumentValues(inst);
    float old = iv.positiveValue;
    // Zero or negative values leave the stored value unchanged; the previous value is returned.
    if (value > 0)
      iv.positiveValue = value;
    return old;
  }

  protected boolean hasOtherTickers(MWInstrument inst)
  {
    // getOtherTickers already leaves out this service's tickers, so this checks for a ticker of
    // another source type on a different instrument.
    List tickers = getOtherTickers(inst.getSymbol(getServiceType()));
    if (tickers == null) return false;
    for (Iterator iterator = tickers.iterator(); iterator.hasNext();)
    {
      LiveTicker ticker = (LiveTicker) iterator.next();
      if (ticker.getInstrument() != inst)
        return true;
    }
    return false;
  }

  protected boolean isTickerAllowed(LiveTicker ticker) {
    return true;
  }

  private void bookUpdateLoop()
  {
    while (true)
    {
      try
      {
        // Blocks until a ticker is posted. Its book goes to the ticker and to every other-source
        // ticker with the same symbol; a ticker with no book is skipped.
        LiveTicker ticker = (LiveTicker) bookUpdateQueue.take();
        DepthBook book = getBookForTicker(ticker);
        if (book == null) continue;
        ticker.notifyBookUpdate(book);

        List tickers = getOtherTickers(ticker.getSymbol(getServiceType()));
        if (tickers != null)
        {
          for (Iterator iterator = tickers.iterator(); iterator.hasNext();)
          {
            LiveTicker t = (LiveTicker) iterator.next();
            if (t == ticker) continue;
            t.notifyBookUpdate(book);
          }
        }
      } catch (InterruptedException ex) {
        // Interruption from stopThreads ends the loop; any other error is printed and the loop
        // continues.
        break;
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }
  }

  private long lastDelayWarnTime = 0;

  protected void consumeQuote(QuoteEvent quote, LiveTicker ticker)
  {
    try
    {
      long curTime = System.currentTimeMillis();
      long tm = quote.getTimestamp();
      // Delay is local time minus the quote timestamp. A quote 1500 ms old logs a warning, at most
      // once a minute; timestamps of 0 or less are not checked.
      if (tm > 0 && (curTime - lastDelayWarnTime) > 60 * 1000 && (curTime - tm) > 1000)
      {
        lastDelayWarnTime = curTime;
        CommonUtils.log.warning("QuoteImpl::consume() quote has been delayed for ticker: " + ticker.getSymbol() + " delay: " + (curTime - tm) + " ms");
      }

      // Errors from the quote are logged and swallowed so one bad quote cannot kill the consumer
      // thread.
      quote.consume(ticker, this);
    }
    catch (Throwable t)
    {
      CommonUtils.log.warning("Service::doConsumeQuote() Error consuming quote! ");
      t.printStackTrace();
    }
  }
	
  protected boolean hasAdjustedLimit(MWOrder order)
  {
    if (order == null || !order.isLimit()) return false;
    // The two prices are compared with exact float inequality, so any change made by the
    // adjustment counts.
    return order.getAdjustedLimitPrice() != order.getLimitPrice();
  }

  public void updateBook(QuoteEvent quote, LiveTicker ticker)
  {
    DepthBook book = getBookForTicker(ticker);
    // The first update for a ticker with no book only creates and stores an empty book; that quote
    // is not applied and no book update is posted.
    if (book == null)
    {
      CommonUtils.log.warning("Service::updateBook() book not found: " + ticker.getSymbol(getServiceType()));
      book = new DepthBook(ticker);
      setBook(ticker, book);
      return;
    }

    // Applying the quote and then posting the ticker lets the book update thread notify listeners
    // off the quote consumer thread.
    quote.updateBook(ticker, book, this);
    postBookUpdate(ticker);
  }

  /**
   * Returns true if this service uses quote consumers for processing quote updates. Default is true.
   */
  protected boolean usesQuoteConsumers() {
    return true;
  }
	
  /**
   * Returns true if this service sends command messages in real-time. Default is false.
   */
  protected boolean hasServerMessages() {
    return false;
  }
	
  /**
   * Returns the tickers for the symbol whose instrument source is another service type,
   * or null if there is at most one ticker for the symbol.
   */
  protected List getOtherTickers(String symbol)
  {
    if (CommonUtils.isBlank(symbol)) return null;
    synchronized (tickersBySymbol) {
      if (tickersBySymbol.isEmpty()) return null;
      List tickers = (List) tickersBySymbol.get(symbol.toUpperCase());
      // Returns null both when the symbol is unknown and when it has only one ticker, so callers
      // treat null as "nothing else to notify".
      if (tickers == null || tickers.size() <= 1)
        return null;
      List others = new ArrayList();
      for (Iterator iterator = tickers.iterator(); iterator.hasNext();)
      {
        LiveTicker ticker = (LiveTicker) iterator.next();
        if (ticker.getInstrument().getSourceType() != getServiceType())
          others.add(ticker);
      }
      return others;
    }
  }

  //---------------------------------------------------------------------------------------------------
  // WAITER METHODS
	
  // Objects that threads wait on for responses to commands sent to the API.
  private List waiters = new ArrayList();
	
  public void notifyWaiters() {
    List waitersCopy = null;
    synchronized (waiters) {
      // The list is copied under its lock and each waiter is notified afterward, so a waiter's
      // monitor is never taken while the list lock is held.
      waitersCopy = new ArrayList(waiters);
    }
    if (CommonUtils.isEmpty(waitersCopy)) return;
    Iterator iterator = waitersCopy.iterator();
    while (iterator.hasNext()) {
      Object response = iterator.next();
      synchronized (response) {
        response.notifyAll();
      }
    }
  }
	
  //---------------------------------------------------------------------------------------------------
  // ACTION METHODS
	
  private RateLimiter actionQueue = null;

  public void runAction(ThrowingTask task) throws MWException {
    runOrThrow(actionQueue, task);
  }
  public void runActionQuietly(ThrowingTask task) {
    runQuietly(actionQueue, task);
  }
  public void runRunnable(final Runnable action) {
    runWithQueue(actionQueue, action);
  }
  public void runWithQueue(RateLimiter limiter, final Runnable action) {
    // With no limiter (useActionQueue false) the action runs immediately; otherwise it first takes
    // a slot from the rate limiter.
    if (limiter != null) limiter.acquire();
    action.run();
  }
  public void runQuietly(RateLimiter limiter, ThrowingTask task) {
    if (limiter != null) limiter.acquire();
    try {
      task.run();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  /**
   * MWException passes through unchanged; any other exception is printed and wrapped as
   * E_CALL_ACTION.
   */
  public void runOrThrow(RateLimiter limiter, ThrowingTask task) throws MWException {
    if (limiter != null) limiter.acquire();
    try {
      task.run();
    } catch (MWException ex) {
      throw ex;
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new MWException(ErrorMessages.E_CALL_ACTION, ex.getMessage());
    }
  }
  /**
   * Executes the specified task and waits up to 30 seconds for a response on the action.
   */
  protected void runBlockingAction(String action, ThrowingTask task) {
    if (actionQueue != null) actionQueue.acquire();
    // Interning makes every caller with the same action text share one String monitor, which
    // notifyWaiters can notify once the response is registered through addWaiter.
    action = action.trim().intern();
    try {
      addWaiter(action);
      // The task runs while holding the monitor, so a response handler calling notifyWaiters
      // blocks until wait releases it and the notify cannot be lost. The wait ends on notify or
      // after 30 000 ms; errors are only printed.
      synchronized (action) {
        task.run();
        action.wait(30000L);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      removeWaiter(action);
    }
  }

  protected void runActionWithTimeout(String action, ThrowingTask task) {
    runActionTimed(action, 30000L, task);
  }
  @SneakyThrows
  protected void runActionTimed(String action, long timeoutMs, ThrowingTask task) {
    if (actionQueue != null) actionQueue.acquire();
    action = action.trim().intern();
    try {
      addWaiter(action);
      synchronized (action) {
        task.run();
        // do a time based wait. If the server doesn't return it will still finish eventually
        action.wait(timeoutMs);
      }
    } catch (MWException ex) {
      throw ex;
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new MWException(ErrorMessages.E_CALL_ACTION, ex.getMessage());
    } finally {
      removeWaiter(action);
    }
  }
	
  /**
   * Each future is waited on with the full timeout in turn, so total waiting can reach the count
   * times the timeout; failed or timed-out futures are left out of the results, so the list can be
   * shorter than the input.
   */
  public static List awaitAll(List futures, long timeout) {
    List results = new ArrayList();
    for (Iterator iter = futures.iterator(); iter.hasNext();) {
      CompletableFuture cf = (CompletableFuture) iter.next();
      try {
        results.add(cf.get(timeout, TimeUnit.MILLISECONDS));
      } catch (Exception ex) {
        CommonUtils.log.warning("RWSDelegate::await() error: "+ex.getClass().getName());
        if (!(ex instanceof TimeoutException)) {
          ex.printStackTrace();
        }
      }
    }
    return results;
  }
	
  protected void addWaiter(Object action){
    synchronized (waiters) {
      waiters.add(action);
    }
  }
  protected void removeWaiter(Object action){
    synchronized (waiters) {
      waiters.remove(action);
    }
  }

  protected Date parseDate(String str, DateFormat format) {
    if (CommonUtils.isBlank(str)) return null;
    final long time = parseTime(str, format);
    return (time == -1 ? null : new Date(time));
  }
	
  public long parseTime(String str, DateFormat format) {
    // Blank input and parse failures both return -1, which parseDate turns into null.
    if (CommonUtils.isBlank(str)) return -1;
    long time = 0;
    try {
      // DateFormat is not thread-safe, so parse and format lock on the format instance that
      // callers share.
      synchronized (format) {
        time = format.parse(str).getTime();
      } 
    } catch (Exception ex) {
      CommonUtils.log.warning("Service::parse() bad date/time format: "+str+" expected: "+format.toString());
      ex.printStackTrace();
      return -1;
    }
    return time;
  }
	
  public String formatTime(Long time, DateFormat format) {
    if (time == null) return null;
    synchronized (format) {
      return format.format(new Date(time));
    } 
  }
	
  /**
   * Shared formatter for expiry keys; uses is synchronized on it in makeExpiryKey.
   */
  private static SimpleDateFormat expiryFormat = new SimpleDateFormat("yyyyMMdd");
	
  static {
    expiryFormat.setTimeZone(CommonUtils.TIME_ZONE);
  }
	
  @Override
  public List getAllSymbols() {
    // Returns the account list rather than symbols, and getAccountIds and clearPositions use it as
    // such.
    return accounts.getAll();
  }

  public Account getAccount(String acctId) {
    return (Account) accountsById.get(acctId);
  }
	
  public List getAccountIds() {
    List ids = new ArrayList();
    for (Iterator iter = getAllSymbols().iterator(); iter.hasNext();) {
      Account account = (Account) iter.next();
      ids.add(account.getAccountID());
    }
    return ids;
  }
	
  public void addAccount(Account account) {
    // Accounts are deduplicated by account id, so a second account object with the same id is
    // ignored.
    if (accountsById.containsKey(account.getAccountID())) return;
    accounts.add(account);
    accountsById.put(account.getAccountID(), account);
  }
	
  protected void removeAccount(Account acct) {
    accounts.remove(acct);
    accountsById.remove(acct.getAccountID());
  }
	
  public void clearAccounts() {
    accounts.clear();
    accountsById.clear();
  }

  private ActiveRequestList accounts = new ActiveRequestList();
  private Map accountsById = new HashMap();
	
  public final void clearPositions() {
    // Positions are removed by connection id and then by each account's id before ticker positions
    // are cleared.
    Positions.removeByConnection(getConnectionId());
    for (Iterator iterator = getAllSymbols().iterator(); iterator.hasNext();) {
      Account account = (Account) iterator.next();
      Positions.removeByAccount(account.getAccountID());
    }
  
    LiveTicker.clearPositions();
  }
    
  /** Returns the password for the connection */
  public String getPassword() {
    return password;
  }
	
  /** Sets the password for the connection */
  @Override
  public void setPassword(String password) {
    this.password = password;
  }

  /** Returns the username for the connection */
  @Override
  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  //---------------------------------------------------------
  // UPDATE QUOTE PROCESSING
	
  //transaction lock
  private String updateLock = new String("UPDATE_SYNC:"+CommonUtils.getInstanceId());

  /**
   * -1 marks "not synced"; getTimeout and postQuote test for this exact value.
   */
  private long clockOffset = -1;
  private List level1Tickers;
  private Map tickersBySymbol = new HashMap();

  private List level2Tickers = new ArrayList();
  // Key - Exchange Book
  private Map books = Collections.synchronizedMap(new HashMap());
	
  private Map instrumentListCache = Collections.synchronizedMap(new HashMap());
  private Map optionChainCache = Collections.synchronizedMap(new HashMap());
  private Map optionQuoteCache = Collections.synchronizedMap(new HashMap());

  protected void syncClockFromQuote(long quoteTs) {
    if (quoteTs <= 0 || clockSynced) return; // already synced
    long now = System.currentTimeMillis();

    // Only quote times within 2 minutes of local time set the offset, which is quote time minus
    // now: a quote 1500 ms ahead gives +1500 and one 800 ms behind gives -800. Farther quotes
    // leave the clock unsynced for the next try.
    if ( (quoteTs > now) && Math.abs(quoteTs - now) < 1000 * 60 * 2) { // quote timestamp is in the future
      setTimeOffset(quoteTs - now);
      CommonUtils.log.info("Service::syncFromQuote() synchronizing clock from quote time: " + CommonUtils.formatDateTime(quoteTs));
      clockSynced = true;
    }
    else if (quoteTs <= now && (now - quoteTs) < 1000 * 60 * 2) { // quote timestamp is in the past
      CommonUtils.log.info("Service::syncFromQuote() synchronizing clock from quote time2: " + CommonUtils.formatDateTime(quoteTs));
      setTimeOffset(quoteTs - now);
      clockSynced = true;
    }
  }
	
  protected void onDisconnect(){
  }
	
  protected void markConnectTime() {
    // Uses getTimeout, so the connect time is on the server-adjusted clock.
    connectTime = getTimeout();
  }
	
  void clearCaches() {
    // tickersBySymbol has its own lock, taken inside updateLock in the same order as subscribe and
    // unsubscribe.
    synchronized (updateLock) {
      level1Tickers.clear();
      level2Tickers.clear();
      depthTickers.clear();
      synchronized (tickersBySymbol) {
        tickersBySymbol.clear();
      }
    }
  }
	
  /** Returns true if an instrument matching the symbol, type, currency and exchange can be found. */
  @Override
  public boolean isSubscribable(MWInstrument ins) {
    MWInstrument inst = findInstrument(ins.getSymbol(getServiceType()), ins.getType(), ins.getCurrency(), ins.getExchange());
    return inst != null;
  }
	
  /** Returns the instrument for the symbol, searching the instruments if it is not registered for the service. */
  @Override
  public MWInstrument findInstrument(String symbol, Enums.InstrumentType type, String currency, String exchange) {
    MWInstrument instrument = null;
    // A registered instrument of a compatible source type wins. Otherwise a search including
    // expired instruments is run and only an exact symbol match is returned.
    instrument = MWInstrument.get(symbol, getServiceType());
    if (instrument != null && Enums.ServiceType.isCompatible(instrument.getSourceType(), getServiceType()))
      return instrument;

    List instruments = findInstruments(symbol, null, type, currency, exchange, true);

    if (CommonUtils.isEmpty(instruments)) return null;
    for (Iterator iterator = instruments.iterator(); iterator.hasNext();)
    {
      instrument = (MWInstrument) iterator.next();
      if (CommonUtils.isEqual(instrument.getSymbol(getServiceType()), symbol))
        return instrument;
    }
    return null;
  }
	
  /** This method returns instruments matched by the search criteria with their source set to this connection. */
  @Override
  public List findInstruments(String symbol, String title, Enums.InstrumentType type, String currency, String exchange, boolean matchExpired) {
    // Disconnected services return an empty list. Symbol and exchange are upper-cased, and each
    // result is stamped with this connection's id as its source.
    if (!isConnected()) return new ArrayList();
    if (!CommonUtils.isBlank(symbol))
      symbol = symbol.toUpperCase();
    if (!CommonUtils.isBlank(exchange))
      exchange = exchange.toUpperCase();
    List list = queryInstruments(symbol, title, type, currency, exchange, matchExpired);
	
    if (CommonUtils.isEmpty(list)) return list;
    Iterator iterator = list.iterator();
    MWInstrument instrument = null;
    while (iterator.hasNext()) {
      instrument = (MWInstrument) iterator.next();
      if (instrument != null) {
        instrument.setSource(getConnectionId());
      }
    }
    return list;
  }
	
  protected List getSettingsList() {
    return getLoginDialog().getInstrumentRecords();
  }
	
  /**
   * This method returns the known instruments and instrument records matched by the search criteria.
   */
  protected List queryInstruments(String symbol, String title, Enums.InstrumentType type, String currency, String exchange, boolean matchExpired) {
    MWInstrument instrument;
    List list = new ArrayList();
	 	
    // A null symbol becomes empty and then matches every instrument, since filters apply only to
    // non-blank criteria.
    if (symbol == null) symbol = "";
    symbol = symbol.toUpperCase();

    Enums.ServiceType serv = getServiceType();
    for (Iterator iterator = MWInstrument.getAll().iterator(); iterator.hasNext();) {
      instrument = (MWInstrument) iterator.next();

      // Filter out the instruments that should not be sent to this service
      if (!Enums.ServiceType.isCompatible(serv, instrument.getSourceType())) continue;
		  
      try {
        // Symbol matching is by prefix: "ES" matches "ESZ" and "ES". Title text matches the title
        // or the description, ignoring case.
        if (!CommonUtils.isBlank(symbol) && !instrument.getSymbol(getServiceType()).startsWith(symbol))
          continue;
			
        if (!CommonUtils.isBlank(exchange) && !CommonUtils.isEqual(exchange, instrument.getExchange()))
          continue;
    
        if (type != null && type != instrument.getType())
          continue;

        if (!CommonUtils.isBlank(title) && !CommonUtils.containsIgnoreCase(instrument.getTitle(), title) && 
            !CommonUtils.containsIgnoreCase(instrument.getDescription(), title))
          continue;
			
        list.add(instrument);
      }
      catch (Exception ex){
        ex.printStackTrace();
      }
    }

    // Now add any instruments from the records if they haven't already been added
    for (Iterator iterator = getSettingsList().iterator(); iterator.hasNext();) {
      InstrumentRecord rec = (InstrumentRecord) iterator.next();

      if (!CommonUtils.isBlank(symbol) && !rec.getSymbol().startsWith(symbol))
        continue;
			
      if (!CommonUtils.isBlank(exchange) && !CommonUtils.matches(exchange, rec.getExchange()))
        continue;
    
      if (type != null && type != rec.getType())
        continue;

      if (!CommonUtils.isBlank(title) && !CommonUtils.isBlank(rec.getTitle()) && !CommonUtils.containsIgnoreCase(rec.getTitle().toUpperCase(), title.toUpperCase()))
        continue;

      instrument = MWInstrument.getStrict(rec.getSymbol(), getServiceType());
      // if we already have it on the same exchange then ignore it
      if (instrument != null && CommonUtils.matches(instrument.getExchange(), rec.getExchange()))
        continue;

      instrument = MWInstrument.get(rec.getSymbol(), rec.getExchange(), getServiceType());
      if (instrument != null)
        continue;

      instrument = rec.toInstrument();
      instrument.setSource(getConnectionId());
      list.add(instrument);
    }

    return list;
  }
	
  /**
   * This method returns the option chain (expiration dates) for the specified symbol.
   */
  @Override
  public List getOptionChain(String symbol, Enums.InstrumentType type, String exchange) { 
    if (!isConnected() || CommonUtils.isBlank(symbol)) return new ArrayList();
    symbol = symbol.toUpperCase();

    // Look for the option chain for the symbol and option type
    String key = symbol+":"+type;
    // Cached per symbol and type; a copy is returned so callers may change their list without
    // touching the cache.
    List list = (List)instrumentListCache.get(key);
    if (!CommonUtils.isEmpty(list)) {
      CommonUtils.sort(list);
      // instead of returning the same List we return a copy as the requesters are likely to modify
      return new ArrayList(list);
    }
            
    // Empty or null fetches are not cached, so the next call fetches again; null becomes an empty
    // list.
    list = fetchOptionSymbols(symbol, type, exchange);
    if (!CommonUtils.isEmpty(list)) {
      CommonUtils.sort(list);
      instrumentListCache.put(key, list);
    }
    return list == null ? new ArrayList() : new ArrayList(list);
  }

  protected List fetchOptionSymbols(String symbol, Enums.InstrumentType type, String exchange) {
    // The base implementation handles only OPTION and asks OptionChains for expirations; other
    // types return null.
    if (type != Enums.InstrumentType.OPTION) return null;
    List list = OptionChains.getExpirations(symbol, exchange);
    return list;
  }
	
  /**
   * This method is used to request a list of option instruments based on name plus expiry.
   */	
  @Override
  public List getOptionChainByStrike(String roots, Enums.InstrumentType type, String root, Long expiry) throws MWException	{
    if (!isConnected() || CommonUtils.isBlank(roots)) return new ArrayList();

    String key = null;
    // Only requests with an expiry are cached. Without one every call fetches, and a null fetch
    // result is returned as null rather than an empty list.
    if (expiry != null) {
      key = makeExpiryKey(roots, type, expiry);
      List list = (List) optionChainCache.get(key);
      if (!CommonUtils.isEmpty(list)) {
        CommonUtils.sort(list);
        // instead of returning the same List we return a copy as the requesters are likely to modify
        return new ArrayList(list);
      }
    }

    List list = fetchOptionInstruments(roots, type, root, expiry);
    if (list == null) return null;
    if (!CommonUtils.isBlank(key) && !CommonUtils.isEmpty(list)) {
      CommonUtils.sort(list);
      optionChainCache.put(key, list);
    }
      
    return new ArrayList(list);
  }

  protected static String makeExpiryKey(String roots, Enums.InstrumentType type, long expiry) {
    final Date expiryDate;
    final String expiryStr;
    // Only the yyyyMMdd day in CommonUtils.TIME_ZONE goes into the key, so two expiry timestamps
    // on the same day share one cache entry.
    synchronized (expiryFormat) {
      expiryDate = new Date(expiry);
      expiryStr = expiryFormat.format(expiryDate);
    }
    String key = roots+":"+type+" "+expiryStr;
    return key;
  }

  protected List fetchOptionInstruments(String roots, Enums.InstrumentType type, String root, Long expiry) throws MWException {
    if (type != Enums.InstrumentType.OPTION) return null;
    return OptionChains.getOptions(roots, root, expiry);
  }

  /**
   * Returns option instruments filtered by putCall, strike price and expiry. Without an expiry
   * and no direct results, every expiry of the option chain is queried.
   */
  @Override
  public final List getOptionChainFiltered(String symbols, Enums.InstrumentType type, String underlying, Enums.OptionType putCall, Long expiry,
            Double strike, boolean nonExpired) {
    if (!isConnected() || CommonUtils.isBlank(symbols)) return new ArrayList();
    symbols = symbols.toUpperCase();

    // The key joins every argument, including nulls as "null", so each distinct filter combination
    // has its own cache entry.
    String key = "OPTIONS:" + symbols + ":" + type + ":" + underlying + ":" + putCall + ":" + expiry + ":" + strike + ":" + nonExpired;
    List list = (List)optionQuoteCache.get(key);
    if (!CommonUtils.isEmpty(list)) return new ArrayList(list);
            
    try {
      list = fetchOptionChainFiltered(symbols, type, underlying, putCall, expiry, strike, nonExpired);
      // With no expiry given and no direct results, each expiry from getOptionChain is queried and
      // results are merged without duplicates.
      if (CommonUtils.isEmpty(list) && expiry == null && !CommonUtils.isBlank(symbols)) {
        list = new ArrayList();
        List<Long> exps = getOptionChain(symbols, type, underlying);
        if (CommonUtils.isEmpty(exps)) return list;
              
        for (Long e: exps) {
          if (e == null) continue;
          List ins = fetchOptionChainFiltered(symbols, type, underlying, putCall, e, strike, nonExpired);
          for (Iterator iter = ins.iterator(); iter.hasNext();) {
            MWInstrument in = (MWInstrument)iter.next();
            if (!list.contains(in)) list.add(in);
          }
        }
      }
      list = resolveInstruments(list);
      return list;
    } finally {
      // The result is cached in finally, only when non-empty, and as a copy of the resolved list.
      if (!CommonUtils.isEmpty(list))
        optionQuoteCache.put(key, new ArrayList(list));
    }
  }

  // Replaces each instrument with the registered instrument of the same symbol, or registers it.
  private List resolveInstruments(List list) {
    List newList = list;
    if (CommonUtils.isEmpty(list)) return new ArrayList();
    newList = new ArrayList();
    for (Iterator iter = list.iterator(); iter.hasNext();) {
      MWInstrument inst = (MWInstrument)iter.next();
      if (inst == null) continue;
      // Lookup is by plain symbol; unknown instruments are stamped with this connection's id and
      // registered through MWInstrument.create, which requires a connection to be set.
      MWInstrument match = MWInstrument.get(inst.getSymbol(), getServiceType());
      if (match != null)
        newList.add(match);
      else {
        inst.setSource(connection.getServiceInfo().getConnectionID());
        inst = MWInstrument.create(inst);
        newList.add(inst);
      }
    }
    return newList;
  }

  protected List fetchOptionChainFiltered(String symbols, Enums.InstrumentType type, String underlying, Enums.OptionType putCall, Long expiry,
            Double strike, boolean nonExpired) {
    if (type != Enums.InstrumentType.OPTION) return null;
    List<OptionInfo> ois = OptionChains.getOptionInfo(symbols, underlying, expiry);
    List<MWInstrument> list = new ArrayList();
    for (OptionInfo oi: ois) {
      // Put/call and strike filters apply only when given. Expired options are dropped unless
      // nonExpired is true, so the flag keeps expired entries.
      if (putCall != null && !(oi.putCall == putCall)) continue;
      if (strike != null && oi.strikePrice != strike) continue;
      if (!nonExpired && oi.expires < System.currentTimeMillis()) continue;
            
      String sym = toOptionSymbol(oi);
      MWInstrument inst = MWInstrument.get(sym, getServiceType());
      // Unregistered options are built here with USD currency and a 0.01 minimum tick, but they
      // are not registered; resolveInstruments does that later.
      if (inst == null) {
        inst = new MWInstrument(sym, type, oi.exchange == null ? null : oi.exchange.getSymbol(), "USD", getConnectionId());
        inst.setOptionType(oi.putCall);
        inst.setStrikePrice(oi.strikePrice);
        inst.setExpiryDate(new Date(oi.expires));
        inst.setMinTick(0.01);
        inst.setUnderlying(oi.underlying);
      }
      list.add(inst);
    }
    return list;
  }

  /**
   * Returns the symbol of the option.
   */
  protected String toOptionSymbol(OptionInfo oi) {
    if (oi == null) return null;
    return oi.symbol;
  }

  public final List getOptions(String symbol, Enums.InstrumentType type, Enums.OptionType putCall,
            Enums.OptionRange range, Enums.OptionExpire expire, Double strikePrice) {
    if (!isConnected() || CommonUtils.isBlank(symbol)) return new ArrayList();
    symbol = symbol.toUpperCase();

    return resolveInstruments(queryOptions(symbol, type, putCall, range, expire, strikePrice));
  }

  protected List queryOptions(String symbol, Enums.InstrumentType type, Enums.OptionType putCall, Enums.OptionRange range, Enums.OptionExpire expire, Double strikePrice) {
    return null;
  }
	
  //---------------------------------------------------------
  // MARKET DATA METHODS

  /** Returns true if the last update of the ticker is between 5 minutes and 1 hour old and not near the end of the day. */
  public boolean isTickerStale(MWInstrument instrument)
  {
    LiveTicker ticker = LiveTicker.get(instrument);
    if (ticker == null) return false;
    // A ticker with no update yet is never stale. An update within 30 seconds before the session
    // close is also not stale.
    long last = ticker.getLastTimestamp();
    if (last == 0) return false;
    Long currentTs = getTimeout();
    long closeTs = instrument.getEndOfDay(currentTs, false);
    if (closeTs - last < 30000) // last update within 30 seconds of the close
      return false;

    // Stale means last update between 1 hour and 5 minutes ago on the server clock: 10 minutes old
    // is stale, 2 minutes or 2 hours old is not.
    return last > currentTs - 3600 * 1000 && last < currentTs - 300 * 1000;
  }
	
  public long getLastTimestamp(MWInstrument instrument) {
    if (instrument == null) return 0L;
    LiveTicker ticker = LiveTicker.get(instrument);
    if (ticker == null) return 0L;
    return ticker.getLastTimestamp();
  }
	
  protected Map instrumentValues = new HashMap();
	
  protected PriceQuote getInstrumentValues(MWInstrument inst) {
    synchronized (instrumentValues) {
      // Values are created on first access per instrument key, so callers always get a non-null
      // holder.
      PriceQuote iv = (PriceQuote) instrumentValues.get(inst.getKey());
      if (iv == null) {
        iv = new PriceQuote();
        instrumentValues.put(inst.getKey(), iv);
      }
      return iv;
    }
  }
	
  protected void clearInstrumentValues() {
    synchronized (instrumentValues) {
      instrumentValues.clear();
    }
  }

  /**
   * Returns the maximum number of tickers allowed to be subscribed for market data. Returns -1 if the service has no limit.
   */
  protected int getMaxTickers(){
    // Sub classes can override
    return -1;
  }
	
  //---------------------------------------------------------
  // TIMER METHODS
  private List quoteConsumers = new ArrayList();
  private List quoteQueues = new ArrayList();
  private Map queueIndexByTicker = new HashMap();
  private int nextQueueIndex = 0;

  private Thread bookUpdateConsumer;
  private BlockingQueue bookUpdateQueue = new LinkedBlockingQueue(5000);

  private Thread serverMsgConsumer;
  private BlockingQueue commandQueue = new LinkedBlockingQueue(50000);
	
  /**
   * Fixed number of quote consumer threads and queues; the round robin in postQuote wraps at this
   * size.
   */
  static final int QUOTE_CONSUMER_COUNT = 5;
	
  protected Runnable refreshTask = new RefreshTask(this);
  protected ScheduledFuture refreshFuture;

  protected void initialize() throws MWException{
  }

  protected void cancelRefresh()
  {
    ScheduledFuture future = refreshFuture;
    // The running refresh task is not interrupted (cancel(false)); only its future runs are
    // prevented.
    if (future != null) future.cancel(false);
    refreshFuture = null;
  }

  /**
   * Returns the subscribe lock that is used to synchronize market data subscription changes.
   */
  protected Object getSubscribeLock() {
    return subscribeLock;
  }

  protected boolean useActionQueue() {
    return false;
  }

  protected int getActionQueueSize() {
    return 1000;
  }

  protected int getActionQueueCapacity() {
    return 50;
  }

  protected void waitForActionSlot() {
    if (actionQueue != null)
      actionQueue.acquire();
  }

  protected void scheduleNextRefresh() {
    if (refreshSettings == null) return;
    // A refresh is scheduled only when the session token has a positive expiry.
    if (refreshSettings.getExpiry() <= 0) return;

    // offset is the expiry in milliseconds minus one minute. If that is still beyond now, now is
    // subtracted and the refresh runs one minute before expiry; a smaller value is used as the
    // delay itself.
    long offset = refreshSettings.getExpiry() * 1000 - 60000L;
    if (offset > System.currentTimeMillis())
      offset = offset - System.currentTimeMillis();

    CommonUtils.log.info("Service::scheduleRefresh() scheduling refresh task (" + getServiceType() + "): " + CommonUtils.formatTime(System.currentTimeMillis() + offset));
    refreshFuture = LocaleSupport.schedule(refreshTask, offset);
  }

  /** Updates the high, low, open, volume and prices of the tickers from their latest daily bars. */
  public void updateDailyValues(List tickers) {
    try {
      for (Iterator iterator = tickers.iterator(); iterator.hasNext();) {
        LiveTicker ticker = (LiveTicker) iterator.next();
        MWInstrument instrument = ticker.getInstrument();
        // Loads daily (1440 minute) bars up to one minute past the server time, limited to 2 bars;
        // the second-last bar, if present, sets the previous day's values.
        List bars = HistoryLoader.load(new InstrumentSeries(null, instrument, 1440, false),
            getTimeout() + 60000L, 2).getBars();
        if (CommonUtils.isEmpty(bars)) continue;
        Collections.sort(bars);
        if (bars.size() > 1)
          ticker.updatePrevDay((Bar) bars.get(bars.size() - 2));
        BarData bar = (BarData) bars.get(bars.size() - 1);
        float lastPrice = ticker.getLastPrice();
        // A valid last price above the bar's high or below its low replaces that extreme: high 10,
        // last 10.5 gives a high of 10.5.
        if (!(bar.getHigh() >= lastPrice) && instrument.isValueValid(lastPrice))
          ticker.update(TickType.HIGH, lastPrice);
        else
          ticker.update(TickType.HIGH, bar.getHigh());
        if (!(bar.getLow() <= lastPrice) && instrument.isValueValid(lastPrice))
          ticker.update(TickType.LOW, lastPrice);
        else
          ticker.update(TickType.LOW, bar.getLow());
        ticker.update(TickType.OPEN, bar.getOpen());
        ticker.update(TickType.VOLUME, bar.getVolumeAsFloat());
        // The bar close is used as last price only when the current last price is invalid. With a
        // single bar it also sets both close and last price, replacing any valid last price.
        if (!instrument.isValueValid(ticker.getLastPrice()))
          ticker.update(TickType.LAST_PRICE, bar.getClose());
        if (bars.size() == 1) {
          ticker.update(TickType.CLOSE, bar.getClose());
          ticker.update(TickType.LAST_PRICE, bar.getClose());
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  protected SessionToken refreshSettings = new SessionToken();

  private List depthTickers;
  private List level1Snapshot;
  private List level2Snapshot;
  private List depthSnapshot;

  protected boolean authenticated = false;
	
  /** True if the service is connected to the remote API. */
  protected boolean connected = false;
  protected boolean stopped = false;
  protected long connectTime = 0;
	
  private String password;
  private String username;
	
  protected ServiceConnection connection;
  private ServiceSettings settings;

  private boolean clockSynced = false;
  private boolean active = false;

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  protected Map toMap(Object ... nameVals) {
    HashMap map = new HashMap();
    if (nameVals == null || nameVals.length == 0) return map;
    // Arguments are read as name, value pairs; an odd count leaves the last name with a null
    // value, so ("a", 1, "b") gives {a=1, b=null}.
    for (int i = 0; i < nameVals.length; i += 2) {
      map.put(CommonUtils.asString(nameVals[i]), (i+1 < nameVals.length ? nameVals[i+1] : null));
    }
    return map;
  }
    
  protected BarData getBar(MWInstrument inst, boolean extendedHrs, BarSize size, long time, float open, float high, float low, float close, float volume) {
    return getBarFull(inst, extendedHrs, size, time, open, high, low, close, volume, 0,0, 0, 0,0, 0,0,0);
  }
  protected BarData getBarWithIndex(MWInstrument inst, boolean extendedHrs, BarSize size, long time, float open, float high, float low, float close, float volume, int openInt) {
    return getBarFull(inst, extendedHrs, size, time, open, high, low, close, volume, 0,0, openInt, 0,0, 0,0,0);
  }
  protected BarData getBarWithValue(MWInstrument inst, boolean extendedHrs, BarSize size, long time, float open, float high,
          float low, float close, float volume, int openInt, float value) {
    return getBarFull(inst, extendedHrs, size, time, open, high, low, close, volume, 0,0, openInt, value, 0, 0,0,0);
  }
  protected BarData getBarWithValues(MWInstrument inst, boolean extendedHrs, BarSize size, long time, float open, float high, float low, float close, float volume, int open_int, float value, float vol_bid) {
    return getBarFull(inst, extendedHrs, size, time, open, high, low, close, volume, 0,0, open_int, value,vol_bid, 0,0,0);
  }
  protected BarData getBarFull(MWInstrument inst, boolean extendedHrs, BarSize size, long time, float open, float high, float low, float close, float volume, float vwa,
        float vol_ask, int open_int, float value, float vol_bid, int trades, int trades_at_ask, int trades_at_bid) {
    // Intraday sizes become PriceBar. Other sizes become FuturesBar with session start and end
    // taken from time plus 21 600 000 ms (6 hours), using the instrument's extended or regular
    // hours.
    if (size.isIntraday())
      return new PriceBar(size, time, open, high, low, close, volume, vwa, vol_ask, vol_bid, trades, trades_at_ask, trades_at_bid).forInstrument(inst);
    long sod = inst.getStartOfDayDefault(time + 21600000L, extendedHrs);
    long eod = inst.getEndOfDayDefault(time + 21600000L, extendedHrs);
    return new FuturesBar(size, sod, eod, open, high, low, close, volume, vwa, vol_ask, open_int, value, vol_bid, trades, trades_at_ask, trades_at_bid).forInstrument(inst);
  }
}
