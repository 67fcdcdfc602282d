/*
 * Runs one trading service connection: login and reconnection, instrument and option lookup with
 * caches, subscription bookkeeping, quote and book queues, and order helpers that subclasses build
 * on. Feed code posts quotes to postQuote2, which pins each ticker to one of five bounded queues
 * read by QuoteConsumer threads; updateBook2 applies depth changes and queues the ticker for the
 * book thread, which notifies it and any same-symbol tickers from other sources. Subscription
 * changes made between flush and reset are diffed and delivered to the onLevel1Changed,
 * onLevel2Changed and onOptionsChanged hooks on a scheduler thread. A connect runs login, then
 * registerService, initializeSession and AccountService.attach, in that order. Most broker calls
 * here are empty hooks or return empty lists, for subclasses to override.
 */
package com.melsanex.platform.service.services;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.Task;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Destroyable;
import com.melsanex.common.util.ResponseHolder;
import com.melsanex.common.util.WakeupListener;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums$OptionExpire;
import com.melsanex.platform.common.Enums$OptionRange;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.common.ErrorCode;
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
import com.melsanex.platform.service.HistData;
import com.melsanex.platform.service.HistoricalBars;
import com.melsanex.platform.service.LoginDialog;
import com.melsanex.platform.service.LoginRequest;
import com.melsanex.platform.service.OrderListener;
import com.melsanex.platform.service.OrderRequest;
import com.melsanex.platform.service.PriceBook;
import com.melsanex.platform.service.QuoteEvent;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ConnectionProvider;
import com.melsanex.platform.service.SeriesRequest;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.util.Lifecycle;
import app.data.Instrument2;
import app.data.PositionInfo;
import app.google.quotes.GoogleUtil;
import bars.Bar2;
import bars.DailyBar;
import bars.IntradayBar;
import lombok.SneakyThrows;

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
 * Base service that keeps level 1, level 2 and pending ticker subscriptions, price books, accounts
 * and caches, and runs the quote, book and command consumer threads. Subscription lists are
 * guarded by updateLock. tickersBySymbol is guarded by its own monitor, which writers take while
 * holding updateLock.
 */
public class ServiceBase implements WakeupListener, Destroyable, Service, Lifecycle
{
  /**
   * Sets up the throttle, a private copy of the connection info and the quote queues. The throttle
   * field's "= null" initializer runs before this body, so the throttle set here is kept;
   * shouldThrottle and the throttle getters are called before any subclass field initializers have
   * run.
   */
  protected ServiceBase(ServiceConnection conn)
  {
    if (shouldThrottle()) {
      throttle = new DoubleParameter(getThrottleLimit(), getThrottleWindow());
    }

    settings = conn;
    // The connection's info is cloned, so later setConnectionInfo or login changes go to this copy
    // and not to the settings object.
    if (conn.getConnectionInfo() != null) {
      connectionInfo = ((ConnectionInfo)conn.getConnectionInfo().clone());
    }
    
    // These two lists have no field initializer and exist only from here on; every other
    // collection is created by its declaration.
    level1Tickers = new ArrayList();
    pendingTickers = new ArrayList();
    // Five queues of 10000 quotes each, one per QuoteConsumer thread started in startThreads.
    for (int i = 0; i < QUOTE_QUEUES; i++)
      quoteQueues.add(new LinkedBlockingQueue(10000));
  }
  
  @Override
  public final void onWakeup()
  {
    // The session is set up again 30 seconds after wakeup, and only if the service still reports
    // active when the task runs.
    TaskScheduler.schedule(new Task() {
      public void run() throws MWException {
        ServiceBase.this.onConnected();
        if (ServiceBase.this.isActive())
          ServiceBase.this.initializeSession();
      }
    }, 30000L);
  }
  
  protected void onConnected()
  {
  }
  
  public void onInstrumentUpdate(MWInstrument ins)
  {
  }
  
  /**
   * Reads the name from the ConnectionProvider, so setListener must have been called first.
   */
  public String getServiceName()
  {
    return getConnectionProvider().getServiceInfo().getName();
  }
  
  /**
   * The dialog is always shown on the UI thread; the console is used when one exists, otherwise a
   * plain error box.
   */
  public void showError(final String title, final String message) {
    UIUtil.runOnUiThread(new Runnable() {
      public void run() {
        if (Console.getInstance() != null) Console.getInstance().showError(title, message); else
          UIUtil.showErrorMessage(title, message);
      }
    });
  }
  
  public void showMessage(String title, final String message) {
    final String titleF = title;
    UIUtil.runOnUiThread(new Runnable() {
      public void run() {
        if (Console.getInstance() != null) Console.getInstance().showMessage(titleF, message); else
          UIUtil.showInfoMessage(titleF, message);
      }
    });
  }

  /**
   * Connects by prompting or by reusing stored credentials through login(), then runs the
   * post-login steps in the fixed order registerService, initializeSession, AccountService.attach.
   * Returns false with nothing registered if login fails.
   */
  @Override
  public final boolean reconnect2() throws MWException {
    // Wakes any thread blocked in runSynchronized or runSynchronizedTimeout, so it does not wait
    // out its timeout on a session being replaced.
    notifyAllLocks();
    CommonUtil.logger.info("Connecting to: " + getServiceType());
    if (!login()) {
      CommonUtil.logger.warning("unable to connect!");
      return false;
    }
    markSyncTime();
    registerService();
    initializeSession();
    AccountService.attach(this);
    CommonUtil.logger.info("connected to " + getServiceType());
    return true;
  }
  
  /**
   * Reconnects without a dialog: disconnects an active session, then logs in again with the stored
   * connection info and password. This is the call scheduleReconnect retries.
   */
  public final boolean reconnect3() throws MWException {
    notifyAllLocks();
    CommonUtil.logger.info("reconnecting to: " + getServiceType());
    if (isActive()) {
      CommonUtil.logger.info("Disconnecting from: " + getServiceType());
      // The stopping flag is up only for the length of disconnect; consumer threads and the
      // reconnect loop read it to tell a deliberate stop from a failure.
      setStopping(true);
      try {
        disconnect();
      } finally {
        setStopping(false);
      }
    }
    
    // The saved password is put back on the credentials, since toCredentials is built from
    // connection info alone.
    LoginRequest req = connectionInfo.toCredentials();
    req.setPassword(password);
    if (!login(req, false)) {
      CommonUtil.logger.warning("unable to connect!");
      return false;
    }
    markSyncTime();
    registerService();
    initializeSession();
    AccountService.attach(this);
    CommonUtil.logger.info("reconnected to " + getServiceType());
    return true;
  }
  
  /**
   * Does nothing unless the connection has sessions enabled. Otherwise reloads the session,
   * prepares it in AccountService, then clears this service's orders, calls startFeed and
   * stopFeed, and tells the provider it is ready, either now or after the connection's start
   * delay.
   */
  protected void initializeSession() throws MWException {
    ServiceConnection conn = getConnection();
    if (!conn.isSessionEnabled()) {
      return;
    }
    
    reloadSession();
    AccountService.prepareSession();
    
    // With a delayed start the method returns at once and the ready notice comes later from the
    // scheduler thread.
    if (conn.isDelayedStart()) {
      TaskScheduler.schedule(new Task() {
        public void run() throws MWException {
          OrderDirectory.clearOrders(ServiceBase.this);
          ServiceBase.this.startFeed();
          ServiceBase.this.stopFeed();
          ServiceBase.this.getConnectionProvider().notifyReady();
        } }, conn.getStartDelay());
    } else {
      OrderDirectory.clearOrders(this);
      startFeed();
      stopFeed();
      getConnectionProvider().notifyReady();
    }
  }
  
  /**
   * Set while a reconnect loop is scheduled or running; scheduleReconnect uses it so only one loop
   * runs at a time.
   */
  public boolean reconnecting = false;
  
  /**
   * Starts a reconnect loop two seconds from now unless one is already pending. Up to eight
   * reconnect3 attempts are made; if all fail, restart() is called.
   */
  public void scheduleReconnect()
  {
    if (reconnecting) return;
    reconnecting = true;
    
    CommonUtil.logger.warning("Service::reconnect() scheduling reconnect in 2 seconds (" + getServiceType() + ")");
    TaskScheduler.scheduleFuture(new Runnable()
    {
      public void run()
      {
        try {
          // Waits between attempts grow by 3 seconds and are capped at 10: 3, 6, 9, 10, 10, 10, 10
          // seconds, with no wait after the eighth attempt.
          int maxTries = 8;
          for (int numTries = 1; numTries <= maxTries; numTries++) {
        	  
            try {
              CommonUtil.logger.warning("Service::reconnect() attempting reconnect #" + numTries + " (" + getServiceType() + ")");
              // Any exception from reconnect3 is swallowed, so a throwing attempt counts like a
              // failed one.
              ServiceBase.this.reconnect3();
              if (ServiceBase.this.isActive()) {
                CommonUtil.logger.warning("Service::reconnect() reconnected! (" + getServiceType() + ")");
                return;
              }
            }
            catch (Exception localException) {}
            
            if (numTries < maxTries) {
              int secs = numTries * 3;
              if (secs > 10) secs = 10;
              CommonUtil.logger.warning("attempting to reconnect in " + secs + " seconds (" + getServiceType() + ")");
              try {
                Thread.sleep(secs * 1000);
              } catch (Exception localException1) {}
              // After each wait the loop ends early if the service became active by other means,
              // or if it is inactive because a deliberate stop is in progress.
              if (!ServiceBase.this.isActive()) { if (ServiceBase.this.getStopping()) {
                  return;
                }
              } else { return;
              }
            }
          }
          CommonUtil.logger.warning("Service::reconnect() unable to re-establish connection (" + getServiceType() + ")");
          // Runs only after all eight attempts fail, and the finally block still clears the
          // reconnecting flag.
          ServiceBase.this.restart();
        }
        finally {
          ServiceBase.this.reconnecting = false;
        }
      }
    }, 2000L);
  }
  
  /**
   * Releases everything this service holds: subscriptions, snapshots, accounts (each destroyed
   * first), the price books and the instrument and option-chain caches.
   */
  @Override
  public void destroy() {
    clearSubscriptions();
    if (snapshotLevel1 != null) snapshotLevel1.clear();
    if (snapshotLevel2 != null) snapshotLevel2.clear();
    if (snapshotPending != null) snapshotPending.clear();
    
    for (Account a : (List<Account>)accountList.asList()) {
      a.destroy();
    }
    accountList.clear();
    if (accountsById != null) accountsById.clear();
    if (priceBooks != null) priceBooks.clear();
    if (instrumentListCache != null) instrumentListCache.clear();
    if (optionChainCache != null) optionChainCache.clear();
  }
  
  @Override
  public ServiceConnection getConnection()
  {
    return settings;
  }
  
  @Override
  public void setListener(ConnectionProvider connection) {
    this.connection = connection;
  }
  
  public ConnectionProvider getConnectionProvider() {
    return connection;
  }
  
  @Override
  public ConnectionID getConnectionId() {
    if ((connection != null) && (connection.getServiceInfo() != null)) {
      return connection.getServiceInfo().getConnectionID();
    }
    return null;
  }
  
  /**
   * Base implementations of these lookups return a new empty list on each call; the account-wide
   * list comes from the global Exchange registry.
   */
  @Override
  public List getOrdersByAccount(String accountId)
  {
    return new ArrayList();
  }
  
  @Override
  public List getInstrumentsByExchange(String exchange)
  {
    return new ArrayList();
  }
  
  @Override
  public List getAllInstruments()
  {
    return Exchange.getAll();
  }
  
  @Override
  public ServiceInfo getServiceInfo()
  {
    return getConnectionProvider().getServiceInfo();
  }
  
  @Override
  public void setConnectionInfo(ConnectionInfo connectionInfo)
  {
    this.connectionInfo = connectionInfo;
  }
  
  @Override
  public ConnectionInfo getConnectionInfo() {
    return connectionInfo;
  }
  
  @Override
  public Enums.ServiceType getServiceType() {
    return getConnection().getServiceType();
  }
  
  @Override
  public List getSessions() {
    return accountList.asList();
  }
  
  /**
   * Builds the id list from the session list each call, in session order.
   */
  public List getAccountIds() {
    List ids = new ArrayList();
    for (Account s : (List<Account>)getSessions()) {
      ids.add(s.getAccountID());
    }
    return ids;
  }
  
  public Account getAccount(String id) {
    return (Account)accountsById.get(id);
  }
  
  /**
   * Accounts are keyed by id; adding a second account with an id already present is ignored and
   * the first one stays.
   */
  public void addAccount(Account account) {
    if (accountsById.containsKey(account.getAccountID())) {
      return;
    }
    accountList.add(account);
    accountsById.put(account.getAccountID(), account);
  }
  
  protected void removeAccount(Account account) {
    accountList.remove(account);
    accountsById.remove(account.getAccountID());
  }
  
  public void clearAccounts() {
    accountList.clear();
    accountsById.clear();
  }
  
  /**
   * Removes positions both by this connection's id and by each of its account ids, then clears
   * positions held by LiveTicker.
   */
  public final void clearAllPositions()
  {
    Positions.removeByConnection(getConnectionId());
    for (Account s : (List<Account>)getSessions()) {
      Positions.removeByAccount(s.getAccountID());
    }
    LiveTicker.clearPositions();
  }
  
  public String getPassword()
  {
    return password;
  }
  
  @Override
  public void setPassword(String password)
  {
    this.password = password;
  }
  
  @Override
  public String getAccountName()
  {
    return username;
  }
  
  public void setUsername(String username) {
    this.username = username;
  }
  
  /**
   * When no login is needed, logs in with an empty request and the brokerage flag set; any
   * non-MWException failure is printed and rethrown as E_CONNECTION_FAILED. Otherwise it opens a
   * login dialog on the UI thread, waits for it and returns the dialog's result.
   */
  @Override
  public boolean connect2() throws MWException
  {
    ServiceConnection conn = getConnection();
    if ((conn != null) && (!conn.isLoginRequired())) {
      try {
        return login(new LoginRequest(), true);
      }
      catch (Throwable ex) {
        if (ex instanceof MWException) throw (MWException)ex;
        ex.printStackTrace();
        throw new MWException(ErrorCode.E_CONNECTION_FAILED, ex.getMessage());
      }
    }
    final ResponseHolder holder = new ResponseHolder();
    UIUtil.runAndWait(new Runnable()
    {
      public void run() {
        holder.set(new LoginDialog(UIUtil.getMainWindow(), ServiceBase.this, true));
      }
    });
    // Also reached when getConnection() returns null, since only a non-null connection can skip
    // the dialog.
    return ((LoginDialog)holder.value).isSizeSufficient();
  }
  
  /**
   * The base login(request, flag) delegates to login() only while this is true; login() clears it
   * first, so that delegation happens at most once and cannot recurse.
   */
  boolean retryLogin = true;
  
  /**
   * Logs in either silently with the stored credentials, or through a modal login dialog when
   * login is required and the service was never connected.
   */
  public boolean login()
    throws MWException
  {
    boolean result = false;
    ServiceConnection conn = settings;
    retryLogin = false;
    // A silent re-login clears accounts and the clock-sync flag, so the first quote of the new
    // session syncs the clock again.
    if ((connected) || (!conn.isLoginRequired())) {
      clearAccounts();
      ConnectionInfo info = connectionInfo;
      clockSynced = false;
      LoginRequest req = info.toCredentials();
      req.setPassword(password);
      result = login(req, false);
      // The username is only updated from a non-empty connection-info value, so an empty one keeps
      // the previous name.
      if (!CommonUtil.isEmptyString(info.getUsername())) username = info.getUsername();
      connected = result;
      return result;
    }
    
    // The dialog is built on the UI thread and runAndWait blocks until it returns; its outcome is
    // read from the holder afterwards.
    final ResponseHolder holder = new ResponseHolder();
    UIUtil.runAndWait(new Runnable()
    {
      public void run()
      {
        LoginDialog ld = new LoginDialog(UIUtil.getMainWindow(), ServiceBase.this, false);
        holder.set(ld);
      }
      
    });
    LoginDialog d = (LoginDialog)holder.value;
    // Dialog outcomes map to errors: getLoggedIn raises E_WORKSPACE_WORK_OFFLINE, cancel raises
    // E_WORKSPACE_QUIT, and back returns false with nothing changed.
    if (d.getLoggedIn()) throw new MWException(ErrorCode.E_WORKSPACE_WORK_OFFLINE);
    if (d.getCancelled()) throw new MWException(ErrorCode.E_WORKSPACE_QUIT);
    if (d.isBackPressed()) {
      return false;
    }
    password = ((LoginDialog)holder.value).getPassword();
    connected = ((LoginDialog)holder.value).isSizeSufficient();
    return connected;
  }
  
  /**
   * Base version for subclasses to override: routes to the interactive login() on its first use
   * and returns false after that.
   */
  @Override
  public boolean login(LoginRequest request, boolean isBrokerageLogin) throws MWException
  {
    if (retryLogin) return login();
    return false;
  }
  
  public boolean getStopping() {
    return stopping;
  }
  
  public void setStopping(boolean flag) {
    stopping = flag;
  }
  
  @Override
  public boolean isActive()
  {
    return running;
  }
  
  /**
   * Returns the corrected current time: local millis plus the offset once one is set; -1 marks an
   * unset offset, so an offset of exactly -1 ms also reads as unset.
   */
  @Override
  public final long getTimeout() {
    if (timeOffset != -1L) {
      return System.currentTimeMillis() + timeOffset;
    }
    return System.currentTimeMillis();
  }
  
  /**
   * Offsets over 2 minutes either way are logged with a stack trace. Those up to one day are still
   * applied, and larger ones are dropped. For example, 300000 ms is logged and applied, and
   * 90000000 ms is logged and ignored.
   */
  public void setTimeOffset2(long offset) {
    if (Math.abs(offset) > 120000L) {
      CommonUtil.logger.warning("Service::setTimeOffset() offset is greater than 2 minutes: " + offset);
      CommonUtil.logStackTrace();
      if (Math.abs(offset) > 86400000L) return;
    }
    timeOffset = offset;
  }
  
  protected void onDisconnected()
  {
  }
  
  /**
   * The clock is synced once per login, from the first quote time within 2 minutes of the local
   * clock. If the quote is ahead, the offset is positive. For example, a quote at 10:00:05 against
   * local 10:00:00 gives +5000 ms. Quote times more than 2 minutes ahead or behind are ignored.
   */
  protected void syncClockFromQuote(long time)
  {
    if ((time <= 0L) || (clockSynced)) return;
    long tm = System.currentTimeMillis();
    
    if ((time > tm) && (time - tm < 120000L)) {
      setTimeOffset2(time - tm);
      CommonUtil.logger.info("Service::syncFromQuote() synchronizing clock from quote time: " + CommonUtil.formatTime(time));
      clockSynced = true;
    }
    else if ((time <= tm) && (tm - time < 120000L)) {
      CommonUtil.logger.info("Service::syncFromQuote() synchronizing clock from quote time2: " + CommonUtil.formatTime(time));
      setTimeOffset2(time - tm);
      clockSynced = true;
    }
  }
  
  /**
   * Stores the corrected time of the latest successful connect.
   */
  public void markSyncTime() {
    lastSyncTime = getTimeout();
  }
  
  /**
   * Takes updateLock before the tickersBySymbol monitor, the same order the subscribe and
   * unsubscribe methods use.
   */
  void clearSubscriptions()
  {
    synchronized (updateLock)
    {
      level1Tickers.clear();
      level2Tickers.clear();
      pendingTickers.clear();
      synchronized (tickersBySymbol) {
        tickersBySymbol.clear();
      }
    }
  }
  
  @Override
  public boolean hasInstrument(MWInstrument instrument) {
    return findInstrument(instrument.getSymbol(getServiceType()), instrument.getType(), instrument.getCurrency(), instrument.getExchange()) != null;
  }
  
  /**
   * The global instrument registry is tried first, if that instrument's source fits this service.
   * Otherwise a search including expired instruments is run and only an exact symbol match is
   * accepted, because the search matches by prefix: "AB" also finds "ABC".
   */
  @Override
  public MWInstrument findInstrument(String symbol, Enums.InstrumentType type, String currency, String exchange)
  {
    MWInstrument ins = MWInstrument.get(symbol, getServiceType());
    if ((ins != null) && (Enums.ServiceType.isCompatible(ins.getSourceType(), getServiceType()))) return ins;
    List list = findInstruments(symbol, null, type, currency, exchange, true);
    if (CommonUtil.isEmpty(list)) return null;
    for (MWInstrument i : (List<MWInstrument>)list) {
      if (CommonUtil.equalsSafe(i.getSymbol(getServiceType()), symbol)) return i;
    }
    return null;
  }
  
  /**
   * Returns an empty list while inactive. Symbol and exchange are upper-cased before matching, and
   * every non-null result is stamped with this connection's id as its source.
   */
  @Override
  public List findInstruments(String targetSymbol, String targetDesc, Enums.InstrumentType type, String currency, String exchange, boolean expired)
  {
    if (!isActive()) { return new ArrayList();
    }
    
    targetSymbol = CommonUtil.isEmptyString(targetSymbol) ? targetSymbol : targetSymbol.toUpperCase();
    exchange = CommonUtil.isEmptyString(exchange) ? exchange : exchange.toUpperCase();
    List list = findMatching(targetSymbol, targetDesc, type, currency, exchange, expired);
    
    if (CommonUtil.isEmpty(list)) return list;
    for (MWInstrument i : (List<MWInstrument>)list) {
      if (i != null) i.setSource(getConnectionId());
    }
    return list;
  }
  
  protected List getSymbolInfos()
  {
    return getConnection().getSymbolInfos();
  }
  
  /**
   * Collects matches from two places: registered instruments whose source is compatible with this
   * service, then the connection's symbol infos turned into new instruments. A filter that is
   * empty or null matches everything; the symbol matches by prefix, exchange and type exactly, and
   * the description as a case-insensitive substring.
   */
  protected List findMatching(String symbol, String desc, Enums.InstrumentType type, String currency, String exchange, boolean expired) {
    // A null symbol becomes the empty string, which then matches every instrument.
    if (symbol == null) symbol = "";
    symbol = symbol.toUpperCase();
    List list = new ArrayList();
    Enums.ServiceType st = getServiceType();
    
    for (MWInstrument instrument : (List<MWInstrument>)MWInstrument.getAll())
    {
      if (!Enums.ServiceType.isCompatible(st, instrument.getSourceType()))
      {
        continue;
      }
      try
      {
        // An exception from one instrument's getters is printed and only that instrument is
        // skipped.
        if (((CommonUtil.isEmptyString(symbol) || (instrument.getSymbol(getServiceType()).startsWith(symbol)))) && 
          ((CommonUtil.isEmptyString(exchange) || (CommonUtil.equalsSafe(exchange, instrument.getExchange())))) && 
          ((type == null) || (type == instrument.getType())) && (
          (CommonUtil.isEmptyString(desc)) || 
          
          (CommonUtil.containsIgnoreCase(instrument.getTitle(), desc)) || 
          (CommonUtil.containsIgnoreCase(instrument.getDescription(), desc)))) {
          list.add(instrument);
        }
        
      }
      catch (Exception e)
      {
    	  e.printStackTrace();
      }
    }
    
    List<Instrument2> infos = getSymbolInfos();
    
    for (Instrument2 ins : infos)
    {
      // Unlike the registry pass, a symbol info with an empty description passes any description
      // filter.
      if (((CommonUtil.isEmptyString(symbol)) || (ins.getSymbol().startsWith(symbol))) && 
        ((CommonUtil.isEmptyString(exchange)) || (CommonUtil.areEqual(exchange, ins.getExchange()))) && 
        ((type == null) || (type == ins.getType())) && (
        (CommonUtil.isEmptyString(desc)) || 
        (CommonUtil.isEmptyString(ins.getDescription())) || 
        (CommonUtil.containsIgnoreCase(ins.getDescription().toUpperCase(), desc.toUpperCase())))) {
        MWInstrument mi = MWInstrument.getStrict(ins.getSymbol(), getServiceType());
        // skip symbols that are already known as instruments
        if (((mi != null) && (CommonUtil.areEqual(mi.getExchange(), ins.getExchange()))) || (MWInstrument.get(ins.getSymbol(), ins
          .getExchange(), getServiceType()) != null)) continue;
        
        MWInstrument instrument = ins.toInstrument();
        instrument.setSource(getConnectionId());
        list.add(instrument);
      }
    }
    
    return list;
  }
  
  /**
   * Expiries for an underlying are cached under "SYMBOL:TYPE", so the exchange is not part of the
   * key. Empty results are not cached and are fetched again next time. The caller always gets a
   * new sorted list.
   */
  @Override
  public List findContracts(String baseSymbol, Enums.InstrumentType type, String exchange)
  {
    if ((!isActive()) || (CommonUtil.isEmptyString(baseSymbol))) {
      return new ArrayList();
    }

    baseSymbol = baseSymbol.toUpperCase();

    String key = baseSymbol + ":" + type;
    List list = (List)instrumentListCache.get(key);
    // The cached list is sorted in place, then copied, so callers cannot change the cached list.
    if (!CommonUtil.isEmpty(list)) {
      CommonUtil.sortList(list);
      return new ArrayList(list);
    }

    list = findOptionContracts(baseSymbol, type, exchange);
    if (!CommonUtil.isEmpty(list)) {
      CommonUtil.sortList(list);
      instrumentListCache.put(key, list);
    }
    if (list == null) return new ArrayList();
    return new ArrayList(list);
  }

  /**
   * Base lookup only answers for options and gets expiries from GoogleUtil; other types give null.
   */
  protected List findOptionContracts(String symbol, Enums.InstrumentType type, String exchange) {
    if (type != Enums.InstrumentType.OPTION) {
      return null;
    }
    return GoogleUtil.getExpirationDates(symbol, exchange);
  }

  /**
   * Gets the strike list for one expiry, cached under getOptionKey. A null expiry skips the cache
   * both ways. A null from findStrikePrices is passed on as null, while an inactive service or
   * empty symbol gives an empty list.
   */
  @Override
  public List findOptions2(String baseSymbol, Enums.InstrumentType type, String exchange, Long expiry) throws MWException
  {
    if ((!isActive()) || (CommonUtil.isEmptyString(baseSymbol))) {
      return new ArrayList();
    }
    List list = null;
    String key = null;
    if (expiry != null) {
      key = getOptionKey(baseSymbol, type, expiry.longValue());
      list = (List)optionChainCache.get(key);
      if (!CommonUtil.isEmpty(list)) {
        CommonUtil.sortList(list);
        return new ArrayList(list);
      }
    }
    list = findStrikePrices(baseSymbol, type, exchange, expiry);
    if (list == null) {
      return null;
    }
    // Only non-empty results with an expiry key are cached.
    if ((CommonUtil.isEmptyString(key)) || (CommonUtil.isEmpty(list))) {
      return new ArrayList(list);
    }
    CommonUtil.sortList(list);
    optionChainCache.put(key, list);
    return new ArrayList(list);
  }

  /**
   * The key is symbol, type and expiry day formatted as yyyyMMdd in the default time zone, so all
   * times on the same day share a cache entry.
   */
  protected static String getOptionKey(String symbol, Enums.InstrumentType type, long time) {
    String date = null;
    // The shared SimpleDateFormat is not thread-safe, so every use holds its monitor.
    synchronized (dateFormat) {
      date = dateFormat.format(new Date(time));
    }
    return symbol + ":" + type + " " + date;
  }

  protected List findStrikePrices(String symbol, Enums.InstrumentType type, String exchange, Long time)
    throws MWException
  {
    if (type != Enums.InstrumentType.OPTION) {
      return null;
    }
    return GoogleUtil.getStrikePrices(symbol, exchange, time);
  }

  /**
   * Returns option instruments matching every given filter, cached under a key built from all
   * parameters. If nothing matches and no expiry was given, it searches each expiry from
   * findContracts and merges the results without duplicates. The result is mapped to registered
   * instruments.
   */
  @Override
  public final List findOptionSeries(String baseSymbol, Enums.InstrumentType type, String exchange, Enums.OptionType putCall, Long expiry, Double strike, boolean expired)
  {
    if ((!isActive()) || (CommonUtil.isEmptyString(baseSymbol))) {
      return new ArrayList();
    }
    baseSymbol = baseSymbol.toUpperCase();

    String key = "OPTIONS:" + baseSymbol + ":" + type + ":" + exchange + ":" + putCall + ":" + expiry + ":" + strike + ":" + expired;
    List list = (List)optionsCache.get(key);
    if (!CommonUtil.isEmpty(list))
    {
      return new ArrayList(list);
    }
    try {
      list = filterOptions(baseSymbol, type, exchange, putCall, expiry, strike, expired);
      
      // A string "null" for an absent expiry is part of the cache key, so the no-expiry and
      // one-expiry searches are cached apart.
      if ((CommonUtil.isEmpty(list)) && (expiry == null) && (!CommonUtil.isEmptyString(baseSymbol)))
      {
        list = new ArrayList();
        List expiries = findContracts(baseSymbol, type, exchange);
        if (CommonUtil.isEmpty(expiries)) {
          return list;
        }
        
        for (Long expiry2 : (List<Long>)expiries) {
          if (expiry2 != null)
          {

            List ins = filterOptions(baseSymbol, type, exchange, putCall, expiry2, strike, expired);
            for (MWInstrument i : (List<MWInstrument>)ins) {
              if (!list.contains(i)) list.add(i);
            }
          }
        }
      }
      // The finally block caches a copy of any non-empty result, including the one from this
      // mapping.
      list = toPositionList(list);
      
      return list;
    } finally {
      if (!CommonUtil.isEmpty(list)) {
        optionsCache.put(key, new ArrayList(list));
      }
    }
  }
  
  /**
   * Replaces each option with the registered instrument for its symbol. If none is registered, the
   * option gets this connection as source and is registered through MWInstrument.create. Null
   * entries are skipped, and a null or empty input gives an empty list.
   */
  private List toPositionList(List options)
  {
    if (CommonUtil.isEmpty(options)) { return new ArrayList();
    }
    List list = new ArrayList();
    for (MWInstrument i : (List<MWInstrument>)options) {
      if (i == null) continue;
      MWInstrument i2 = MWInstrument.get(i.getSymbol(), getServiceType());
      if (i2 != null) {
        list.add(i2);
      }
      else {
        i.setSource(connection.getServiceInfo().getConnectionID());
        list.add(MWInstrument.create(i));
      }
    }
    return list;
  }
  
  /**
   * Base chain source for options only. It keeps contracts that match the put/call and exact
   * strike filters and, unless allData is set, that have not expired by now. An existing
   * registered instrument is reused; otherwise one is built in USD with a 0.01 tick.
   */
  protected List filterOptions(String symbol, Enums.InstrumentType type, String exchange, Enums.OptionType putCall, Long expiry, Double strike, boolean allData)
  {
    if (type != Enums.InstrumentType.OPTION) {
      return null;
    }
    List<OptionInfo> infos = GoogleUtil.getOptionChain(symbol, exchange, expiry);
    List<MWInstrument> list = new ArrayList();
    for (OptionInfo info : infos) {
      if (((putCall == null) || (info.putCall == putCall)) && 
        ((strike == null) || (info.strikePrice == strike.doubleValue())) && ((allData) || (info.expires >= 
        System.currentTimeMillis())))
      {
        String opt = getOptionSymbol(info);
        MWInstrument instrument = MWInstrument.get(opt, getServiceType());
        if (instrument == null) {
          instrument = new MWInstrument(opt, type, 
            info.exchange == null ? null : info.exchange.getSymbol(), "USD", getConnectionId());
          instrument.setOptionType(info.putCall);
          instrument.setStrikePrice(info.strikePrice);
          instrument.setExpiryDate(new Date(info.expires));
          instrument.setMinTick(0.01D);
          instrument.setUnderlying(info.underlying);
        }
        list.add(instrument);
      }
    }
    return list;
  }
  
  protected String getOptionSymbol(OptionInfo info) {
    if (info == null) { return null;
    }
    return info.symbol;
  }
  
  /**
   * Uses queryOptions, whose base version returns null, which toPositionList turns into an empty
   * list.
   */
  public final List findOptionsByRange(String baseSymbol, Enums.InstrumentType type, Enums.OptionType putCall, Enums$OptionRange range, Enums$OptionExpire expiry, Double expiryCount)
  {
    if ((!isActive()) || (CommonUtil.isEmptyString(baseSymbol))) {
      return new ArrayList();
    }
    baseSymbol = baseSymbol.toUpperCase();
    
    return toPositionList(queryOptions(baseSymbol, type, putCall, range, expiry, expiryCount));
  }
  
  protected List queryOptions(String baseSymbol, Enums.InstrumentType type, Enums.OptionType putCall, Enums$OptionRange range, Enums$OptionExpire expiry, Double expiryCount)
  {
    return null;
  }
  
  /**
   * A ticker is stale only if its last update is between 5 minutes and 1 hour old, by corrected
   * time. No ticker, no timestamp, or a last update within 30 seconds of the instrument's end of
   * day means not stale. For example, last update 10 minutes ago is stale; 2 hours ago is not.
   */
  public boolean isStale(MWInstrument instrument) {
    LiveTicker ticker = LiveTicker.get(instrument);
    if (ticker == null) return false;
    long lastTime = ticker.getLastTimestamp();
    if (lastTime == 0L) return false;
    Long tm = Long.valueOf(getTimeout());
    if (instrument.getEndOfDay(tm, false) - lastTime < 30000L) return false;
    return (lastTime > tm.longValue() - 3600000L) && (lastTime < tm.longValue() - 300000L);
  }
  
  public long getLastTimestamp(MWInstrument instrument)
  {
    if (instrument == null) return 0L;
    LiveTicker ticker = LiveTicker.get(instrument);
    return ticker == null ? 0L : ticker.getLastTimestamp();
  }
  
  /**
   * Returns the snapshot for the instrument's key, creating it on first use while holding the
   * instrumentState monitor, so each key gets exactly one snapshot.
   */
  protected QuoteSnapshot getInstrumentState(MWInstrument i) {
    QuoteSnapshot state = null;
    synchronized (instrumentState) {
      state = (QuoteSnapshot)instrumentState.get(i.getKey());
      if (state == null) {
        instrumentState.put(i.getKey(), state = new QuoteSnapshot());
      }
    }
    return state;
  }
  
  protected void clearInstrumentState() {
    synchronized (instrumentState) {
      instrumentState.clear();
    }
  }
  
  /**
   * A result of zero or less means no ticker limit; subclasses return a positive cap.
   */
  protected int getMaxTickers() {
    return -1;
  }
  
  /**
   * Adds a level 1 subscription and indexes the ticker under its upper-cased service symbol.
   * Tickers with no symbol mapping are ignored. Expired instruments are ignored unless the
   * connection supports expired data or quotes and the instrument is not resolved. A repeat
   * subscribe is a no-op, and reaching a positive getMaxTickers cap throws
   * E_MAXIMUM_TICKERS_REACHED.
   */
  @Override
  public final void subscribeTicker(LiveTicker ticker) throws MWException
  {
    if (ticker == null) return;
    if (CommonUtil.isEmptyString(ticker.getSymbol(getServiceType()))) {
      CommonUtil.logger.warning("Service::requestLevel1() no symbol mapping for instrument, ignoring: " + ticker
        .getInstrument());
      return;
    }
    if ((ticker.getInstrument().isExpired()) && ((ticker.getInstrument().isResolved()) || (
      (!getConnection().supportsExpired()) && 
      (!getConnection().supportsExpiredQuotes())))) {
      CommonUtil.logger.warning("Service::requestLevel1() instrument is expired, ignoring: " + ticker.getInstrument());
      return;
    }
    // Both the list and the symbol index are changed under updateLock, so readers of either see
    // them in step.
    synchronized (updateLock)
    {
      if (level1Tickers.contains(ticker)) { return;
      }
      int maxTicks = getMaxTickers();
      if ((maxTicks > 0) && (level1Tickers.size() >= maxTicks)) {
        throw new MWException(ErrorCode.E_MAXIMUM_TICKERS_REACHED, 
          Integer.valueOf(maxTicks));
      }
      
      level1Tickers.add(ticker);
      String symbol = ticker.getSymbol(getServiceType());
      if (CommonUtil.isEmptyString(symbol)) return;
      symbol = symbol.toUpperCase();
      synchronized (tickersBySymbol) {
        List list = (List)tickersBySymbol.get(symbol);
        if (list == null) {
          list = new ArrayList();
          tickersBySymbol.put(symbol, list);
        }
        
        if (list.contains(ticker)) return;
        // Tickers whose instrument comes from this service go to the front of the symbol list, so
        // lookups that fall back to list.get(0) prefer them.
        if (ticker.getInstrument().getSourceType() == getServiceType()) list.add(0, ticker); else
          list.add(ticker);
      }
    }
  }
  
  /**
   * Removes the level 1 subscription and its index entry; the symbol's entry is dropped once no
   * ticker is left under it. Level 2 and pending lists are not touched.
   */
  @Override
  public final void unsubscribeTicker(LiveTicker ticker) {
    if (ticker == null) return;
    if (CommonUtil.isEmptyString(ticker.getSymbol(getServiceType()))) {
      CommonUtil.logger.warning("Service::removeLevel1() no symbol mapping for instrument, ignoring: " + ticker
        .getInstrument());
      return;
    }
    synchronized (updateLock)
    {
      if (!level1Tickers.contains(ticker)) { return;
      }
      level1Tickers.remove(ticker);
      String symbol = ticker.getSymbol(getServiceType()).toUpperCase();
      synchronized (tickersBySymbol) {
        List list = (List)tickersBySymbol.get(symbol);
        if (list == null) return;
        list.remove(ticker);
        if (CommonUtil.isEmpty(list)) tickersBySymbol.remove(symbol);
      }
    }
  }
  
  @Override
  public final List getInstruments()
  {
    synchronized (updateLock) {
      return new ArrayList(level1Tickers);
    }
  }
  
  public final boolean hasLevel1() {
    synchronized (updateLock) {
      return !CommonUtil.isEmpty(level1Tickers);
    }
  }
  
  public final boolean containsLevel1(LiveTicker t) {
    synchronized (updateLock) {
      return level1Tickers.contains(t);
    }
  }
  
  /**
   * Subscribes level 1 first, so a level 2 ticker is normally also in level 1. Any expired
   * instrument is refused for level 2, even where level 1 accepted it.
   */
  @Override
  public final void subscribeQuotes(LiveTicker ticker)
    throws MWException
  {
    subscribeTicker(ticker);
    if (ticker == null) return;
    if (CommonUtil.isEmptyString(ticker.getSymbol(getServiceType()))) {
      CommonUtil.logger.warning("Service::requestLevel2() no symbol mapping for instrument, ignoring: " + ticker
        .getInstrument());
      return;
    }
    if (ticker
      .getInstrument().isExpired()) {
      CommonUtil.logger.warning("Service::requestLevel2() instrument is expired, ignoring: " + ticker);
      return;
    }
    synchronized (updateLock)
    {
      if (level2Tickers.contains(ticker)) { return;
      }
      level2Tickers.add(ticker);
    }
  }
  
  public final boolean containsLevel2(LiveTicker t) {
    synchronized (updateLock) {
      return level2Tickers.contains(t);
    }
  }
  
  /**
   * Removes only the level 2 subscription; level 1 stays.
   */
  @Override
  public final void unsubscribeQuotes(LiveTicker ticker)
  {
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
  
  /**
   * Price books are keyed by the instrument's unique id, so tickers sharing an instrument share a
   * book.
   */
  public final PriceBook getBookForTicker(LiveTicker ticker) {
    if (ticker == null) return null;
    return (PriceBook)priceBooks.get(Integer.valueOf(ticker.getInstrument().getUniqueId()));
  }
  
  @Override
  public final PriceBook getQuoteStream(MWInstrument ins) {
    if (ins == null) return null;
    return (PriceBook)priceBooks.get(Integer.valueOf(ins.getUniqueId()));
  }
  
  public final void setBook(LiveTicker ticker, PriceBook book) {
    if ((ticker == null) || (book == null)) return;
    priceBooks.put(Integer.valueOf(ticker.getInstrument().getUniqueId()), book);
  }
  
  public final void removeBook(LiveTicker ticker) {
    if (ticker == null) return;
    priceBooks.remove(Integer.valueOf(ticker.getInstrument().getUniqueId()));
  }
  
  /**
   * With several tickers for a symbol, the first one whose instrument comes from this service is
   * returned, otherwise the first in the list.
   */
  public final LiveTicker getTickerBySymbol(String symbol) {
    if (CommonUtil.isEmptyString(symbol)) return null;
    synchronized (tickersBySymbol) {
      List list = (List)tickersBySymbol.get(symbol.toUpperCase());
      if ((list == null) || (list.size() == 0)) return null;
      if (list.size() == 1) return (LiveTicker)list.get(0);
      for (LiveTicker t : (List<LiveTicker>)list) {
        if (t.getInstrument().getSourceType() == getServiceType()) return t;
      }
      return (LiveTicker)list.get(0);
    }
  }
  
  /**
   * Among several tickers it wants this service's source and the given exchange, falling back to
   * the first. If none is subscribed, it asks the instrument registry and LiveTicker for one.
   */
  public final LiveTicker getTickerBySymbolExchange(String symbol, String exchange)
  {
    if (CommonUtil.isEmptyString(symbol)) {
      CommonUtil.logStackTrace();
      return null;
    }
    synchronized (tickersBySymbol) {
      List list = (List)tickersBySymbol.get(symbol.toUpperCase());
      if ((list != null) && (list.size() != 0)) {
        if (list.size() == 1) return (LiveTicker)list.get(0);
        for (LiveTicker t : (List<LiveTicker>)list) {
          MWInstrument i = t.getInstrument();
          if ((i.getSourceType() == getServiceType()) && (CommonUtil.areEqual(exchange, i.getExchange()))) return t;
        }
        return (LiveTicker)list.get(0);
      }
      MWInstrument instrument = MWInstrument.get(symbol, exchange, getServiceType());
      if (instrument == null) return null;
      return LiveTicker.get(instrument);
    }
  }
  
  public OrderListener createOrderListener(MWOrder o) {
    return new OrderListener(o, this);
  }
  
  public long getRetryDelayMs() {
    return 15000L;
  }
  
  /**
   * Listens only to active orders the listener does not already count as done; the listener is
   * attached to the order's ticker property changes.
   */
  protected void registerOrderListener(MWOrder o) {
    if (o == null) { return;
    }
    if ((!o.isActive()) || (OrderListener.isDone(o))) { return;
    }
    o.getTicker().addPropertyChangeListener(createOrderListener(o));
  }
  
  /**
   * Registers a fill once per order and fill time: the id is orderId-lastFillTime, such as
   * "123-1000", and an id already stored for the account is skipped. The ticket falls back to the
   * order id when empty.
   */
  public void recordExecution(MWOrder order, float price) {
    MWInstrument instrument = order.getAcctInstrument();
    String execId = order.getOrderId() + "-" + order.getLastFillTime();
    if (Executions.exists(order.getAccountId(), execId)) return;
    String ticket = order.getTicket();
    if (CommonUtil.isEmptyString(ticket)) ticket = order.getOrderId();
    Executions.register(instrument, execId, 
      getAccountName(), 
      order.getAccountId(), 
      null, null, 
      ticket, 
      order
      .getLastFillTime(), 
      instrument.getExchange(), 
      order
      .getAction(), 
      price, 
      order
      .getLastFillPrice(), 
      order.getCommission(), 
      true, 
      0.0D);
  }
  
  /**
   * Pings at most once per 1.5 seconds. Inside that window, or while another check is running, or
   * when the service is inactive, it returns true without pinging. It returns false while
   * AccountService shuts down or when the ping throws.
   */
  public boolean checkConnectionAlive()
  {
    if ((isActive()) && (!busy)) {
      if (System.currentTimeMillis() - lastAttemptTime < minRetryInterval) return true;
      if (AccountService.isShuttingDown()) return false;
      lastAttemptTime = System.currentTimeMillis();
      try {
        busy = true;
        return pingServer();
      } catch (Exception e) {
        e.printStackTrace();
        return false;
      } finally {
        busy = false;
      }
    }
    return true;
  }
  
  protected boolean pingServer() { return true; }
  
  private boolean busy = false;
  protected long minRetryInterval = 1500L;
  protected long lastAttemptTime = 0L;
  
  /**
   * Starts or nests a subscription batch. Only the outermost flush snapshots the level 1, level 2
   * and pending lists; reset compares against these snapshots.
   */
  @Override
  public final void flush()
  {
    synchronized (updateLock) {
      flushDepth += 1;
      if (flushDepth == 1) {
        snapshotLevel1 = new ArrayList(level1Tickers);
        snapshotLevel2 = getLevel2Tickers();
        snapshotPending = new ArrayList(pendingTickers);
      }
    }
  }
  
  /**
   * Ends one flush level. At the outermost level, if the service is running normally, it diffs
   * current lists against the snapshots and sends additions and removals to dispatchChanges on a
   * scheduler thread. Each reset must pair with an earlier flush, since the snapshots come only
   * from flush. For example, flush, subscribe A, unsubscribe B, reset gives level 1 added [A] and
   * removed [B].
   */
  @Override
  public final void reset()
  {
    synchronized (updateLock)
    {
      flushDepth -= 1;
      if (flushDepth > 0) { return;
      }
      // Reset to zero so an unpaired reset cannot leave the depth negative for later batches.
      flushDepth = 0;
      if ((!isActive()) || (getStopping()) || (AccountService.isShuttingDown())) { return;
      }
      // Sorted copies are taken under updateLock, so the diff sees one consistent state.
      List currLevel1 = new ArrayList(level1Tickers);
      CommonUtil.sortList(currLevel1);
      List snapLevel1 = new ArrayList(snapshotLevel1);
      CommonUtil.sortList(snapLevel1);
      List currLevel2 = getLevel2Tickers();
      CommonUtil.sortList(currLevel2);
      List snapLevel2 = new ArrayList(snapshotLevel2);
      CommonUtil.sortList(snapLevel2);
      List currPending = new ArrayList(pendingTickers);
      CommonUtil.sortList(currPending);
      List snapPending = new ArrayList(snapshotPending);
      CommonUtil.sortList(snapPending);
      
      List l1a = new ArrayList();
      for (LiveTicker t : (List<LiveTicker>)currLevel1) { if (!snapLevel1.contains(t)) l1a.add(t);
      }
      List l1r = new ArrayList();
      for (LiveTicker t : (List<LiveTicker>)snapLevel1) { if (!currLevel1.contains(t)) l1r.add(t);
      }
      List l2a = new ArrayList();
      for (LiveTicker t : (List<LiveTicker>)currLevel2) { if (!snapLevel2.contains(t)) l2a.add(t);
      }
      List l2r = new ArrayList();
      for (LiveTicker t : (List<LiveTicker>)snapLevel2) { if (!currLevel2.contains(t)) l2r.add(t);
      }
      List oa = new ArrayList();
      for (LiveTicker t : (List<LiveTicker>)currPending) { if (!snapPending.contains(t)) oa.add(t);
      }
      List or = new ArrayList();
      for (LiveTicker t : (List<LiveTicker>)snapPending) { if (!currPending.contains(t)) or.add(t);
      }
      // When nothing changed during the batch, no task is scheduled.
      if ((CommonUtil.isEmpty(l1a)) && (CommonUtil.isEmpty(l1r)) && 
        (CommonUtil.isEmpty(l2a)) && 
        (CommonUtil.isEmpty(l2r)) && 
        (CommonUtil.isEmpty(oa)) && 
        (CommonUtil.isEmpty(or))) { return;
      }
      final List level1Added = l1a;
      final List level1Removed = l1r;
      final List level2Added = l2a;
      final List level2Removed = l2r;
      final List optionsAdded = oa;
      final List optionsRemoved = or;
      
      TaskScheduler.execute(new Runnable()
      {
        public void run() {
          // subscribeLock keeps batches from overlapping, so the hooks see changes one batch at a
          // time. The service state is checked again because the task runs later on another
          // thread.
          synchronized (ServiceBase.this.subscribeLock) {
            if ((!ServiceBase.this.isActive()) || 
              (ServiceBase.this.getStopping()) || 
              (AccountService.isShuttingDown())) {
              return;
            }
            ServiceBase.this.dispatchChanges(level1Added, level1Removed, level2Added, level2Removed, optionsAdded, optionsRemoved);
          }
        }
      });
    }
  }
  
  /**
   * True only between an outermost flush and its reset.
   */
  @Override
  public final boolean isRunning() {
    synchronized (updateLock) {
      return flushDepth > 0;
    }
  }
  
  /**
   * Resends every current subscription as added, except while a batch is open; the reset of that
   * batch will dispatch.
   */
  protected void notifySubscriptions() {
    if (isRunning()) return;
    dispatchChanges(getInstruments(), Collections.EMPTY_LIST, getLevel2Tickers(), Collections.EMPTY_LIST, getPendingTickers(), Collections.EMPTY_LIST);
  }
  
  /**
   * Calls each hook only when its added or removed list is non-empty.
   */
  protected void dispatchChanges(List level1Added, List level1Removed, List level2Added, List level2Removed, List optionsAdded, List optionsRemoved) {
    if ((!CommonUtil.isEmpty(level1Added)) || (!CommonUtil.isEmpty(level1Removed))) {
      onLevel1Changed(level1Added, level1Removed);
    }
    if ((!CommonUtil.isEmpty(level2Added)) || (!CommonUtil.isEmpty(level2Removed))) {
      onLevel2Changed(level2Added, level2Removed);
    }
    if ((!CommonUtil.isEmpty(optionsAdded)) || (!CommonUtil.isEmpty(optionsRemoved))) {
      onOptionsChanged(optionsAdded, optionsRemoved);
    }
  }
  
  protected void onLevel1Changed(List current, List removed) {}
  protected void onLevel2Changed(List current, List removed) {}
  protected void onOptionsChanged(List current, List removed) {}
  
  @Override
  public BarResult getHistoricalBars(SeriesRequest request, long startTime, long endTime)
  {
    return new BarResult();
  }
  
  @Override
  public HistoryResponse getHistoricalTicks(SeriesRequest request, long startTime, long endTime)
  {
    return new HistoryResponse();
  }
  
  /**
   * Closes the whole position with a GTC market order on the opposite side. A quantity of 5 gives
   * SELL 5, and -3 gives BUY 3. A reject code on the order, whether placement throws or returns,
   * becomes E_ORDER_REJECTED with the code and reason.
   */
  @Override
  public void closePosition(PositionInfo p) throws MWException {
    Enums.OrderAction action = p.getQuantity() > 0.0F ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
    float qty = p.getQuantity() * -1.0F;
    MWOrder order = OrderDirectory.createMarketOrder(p.getAccountId(), LiveTicker.byKey(p.getTickerKey()), action, Enums.TIF.GTC, 
      Math.abs(qty));
    order.setPosition(Positions.find(p.getPositionKey()));
    // Placement can throw and still leave a reject code; that code is reported in place of the
    // original exception.
    try
    {
      placeOrder2(order);
    } catch (MWException e) {
      if (!CommonUtil.isNullOrEmpty(order.getRejectCode())) {
        throw new MWException(ErrorCode.E_ORDER_REJECTED.format(new Object[] { order.getRejectCode(), order
          .getRejectReason() }));
      }
      throw e;
    }
    if (!CommonUtil.isNullOrEmpty(order.getRejectCode())) {
      throw new MWException(ErrorCode.E_ORDER_REJECTED.format(new Object[] { order.getRejectCode(), order
        .getRejectReason() }));
    }
  }
  
  /**
   * Like closePosition but for the given amount, taken as an absolute value; the order is not
   * linked to the stored position.
   */
  @Override
  public void closePositionPartial(PositionInfo p, float qty) throws MWException {
    Enums.OrderAction action = p.getQuantity() > 0.0F ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
    MWOrder order = OrderDirectory.createMarketOrder(p.getAccountId(), LiveTicker.byKey(p.getTickerKey()), action, Enums.TIF.GTC, 
      Math.abs(qty));
    try
    {
      placeOrder2(order);
    } catch (MWException e) {
      if (!CommonUtil.isNullOrEmpty(order.getRejectCode())) {
        throw new MWException(ErrorCode.E_ORDER_REJECTED.format(new Object[] { order.getRejectCode(), order
          .getRejectReason() }));
      }
      throw e;
    }
    if (!CommonUtil.isNullOrEmpty(order.getRejectCode())) {
      throw new MWException(ErrorCode.E_ORDER_REJECTED.format(new Object[] { order.getRejectCode(), order
        .getRejectReason() }));
    }
  }
  
  @Override
  public void placeOrders(List orders) {}
  
  @Override
  public void placeOrder2(MWOrder order)  throws MWException
  {
  }
  
  public OrderRequest prepareOrder(MWOrder order)
    throws MWException
  {
    return null;
  }
  

  /**
   * Clears reject flags on each order, then resubmits locally any client-side MIT order. Every
   * other order is placed in parallel via placeOrder2 with a 120 second limit. The first
   * MWException collected, tagged with its order, is rethrown after all tasks finish; null entries
   * are skipped.
   */
  @Override
  public void modifyOrders(List orders) throws MWException {
    final List errors = new ArrayList();
    
    List<Callable<Void>> tasks = new ArrayList();
    for (MWOrder o : (List<MWOrder>)orders) {
      if (o == null) continue;
      o.clearRejectFlags();
      if (o.isClientMITOrder()) {
        o.submitClientMIT();
      }
      else {
        final MWOrder o2 = o;
        tasks.add(new Callable<Void>()
        {
          public Void call() throws MWException
          {
            try {
              ServiceBase.this.placeOrder2(o2);
            } catch (MWException e) {
              errors.add(e);
              e.setSource(o2);
              throw e;
            }
            return null;
          }
        });
      }
    }
    
    AccountService.runParallel(tasks, 120000L, false);
    if (!CommonUtil.isEmpty(errors)) {
      Exception e = (Exception)errors.get(0);
      if ((e instanceof MWException)) throw ((MWException)e);
      throw new MWException(ErrorCode.E_PLACE_ORDERS, e.getMessage());
    }
  }
  
  /**
   * Replaces an order by cancel then resubmit. The order and its trail and limit children are
   * marked cancel-replace, a clone keeping the OCA id is submitted, and the directory maps old ids
   * to new ones for the order and both children. Follower orders are updated later on a scheduler
   * thread.
   */
  protected void replaceOrder(MWOrder order)
  {
    order.resolveClosingOrders();
    order.setCancelReplaceInProgress(true);
    MWOrder trail = order.getStopTrailOrder();
    if (trail != null) {
      trail.setCancelReplaceInProgress(true);
      trail.commitChanges();
    }
    MWOrder limit = order.getLimitOrder();
    if (limit != null) {
      limit.setCancelReplaceInProgress(true);
      limit.commitChanges();
    }
    // The old id is read before commit and submission so the directory can map it to the
    // replacement's id.
    String original = order.getOrderId();
    order.commitChanges();
    
    final MWOrder replacement = order.clone();
    replacement.setOCAId(order.getOCAId());
    replacement.setCancelReplaceInProgress(true);
    final MWOrder rlimit = replacement.getLimitOrder();
    if (rlimit != null) rlimit.setCancelReplaceInProgress(true);
    final MWOrder rtrail = replacement.getStopTrailOrder();
    if (rtrail != null) rtrail.setCancelReplaceInProgress(true);
    // The original is cancelled before the replacement is submitted.
    cancelOrder2(order);
    replacement.resolveClosingOrders();
    AccountService.submitOrder(replacement, null);
    OrderDirectory.assignNewOrderId(replacement, original, replacement.getOrderId());
    OrderDirectory.assignNewCopierOrderId(order.getOrderId(), replacement.getOrderId());
    if ((rtrail != null) && (trail != null)) OrderDirectory.assignNewCopierOrderId(trail.getOrderId(), rtrail.getOrderId());
    if ((rlimit != null) && (limit != null)) OrderDirectory.assignNewCopierOrderId(limit.getOrderId(), rlimit.getOrderId());
    
    TaskScheduler.execute(new Runnable() {
      public void run() {
        OrderDirectory.updateFollowerOrders(replacement);
        if (rtrail != null) OrderDirectory.updateFollowerOrders(rtrail);
        if (rlimit != null) { OrderDirectory.updateFollowerOrders(rlimit);
        }
      }
    });
  }
  
  /**
   * Replaces a group of orders as one new OCO group: all clones share a fresh OCA id. Every
   * original is cancelled before any replacement is placed.
   */
  protected void replaceOcoOrders(List orders) {
    final ArrayList replacements = new ArrayList();
    String ocaId = OrderDirectory.genOCOID();
    for (MWOrder o : (List<MWOrder>)orders) {
      o.setCancelReplaceInProgress(true);
      o.commitChanges();
      MWOrder clone = o.clone();
      clone.setOCAId(ocaId);
      clone.setCancelReplaceInProgress(true);
      replacements.add(clone);
    }
    for (Iterator localIterator = orders.iterator(); localIterator.hasNext();) { MWOrder o = (MWOrder)localIterator.next();
      cancelOrder2(o); }
    placeOrders(replacements);
    // Clones map to originals by index, so replacements must stay in the same order as the input
    // list.
    for (int i = 0; i < orders.size(); i++) {
      MWOrder o = (MWOrder)orders.get(i);
      MWOrder clone = (MWOrder)replacements.get(i);
      OrderDirectory.assignNewCopierOrderId(o.getOrderId(), clone.getOrderId());
    }
    TaskScheduler.execute(new Runnable() {
      public void run() {
        for (MWOrder o : (ArrayList<MWOrder>)replacements) {
          OrderDirectory.updateFollowerOrders(o);
        }
      }
    });
  }
  
  @Override
  public void modifyOrder2(MWOrder order)
    throws MWException
  {
  }
  
  @Override
  public void cancelOrder2(MWOrder order) {}
  
  /**
   * Cancels each order in parallel with a 120 second limit. An order already marked
   * cancel-in-progress is skipped with a warning. Only MWExceptions are tagged with their order
   * and collected, and the first is rethrown after all tasks finish.
   */
  @Override
  public void cancelOrders2(List orders)
    throws MWException
  {
    final List errors = new ArrayList();
    List<Callable<Void>> tasks = new ArrayList();
    for (MWOrder o : (List<MWOrder>)orders) {
      final MWOrder order = o;
      tasks.add(new Callable<Void>() {
        public Void call() throws Exception {
          if (order.isCancelInProgress()) {
            CommonUtil.logger.warning("Service::cancelOrders() cancel already in progress: " + order);
            return null;
          }
          try {
            order.setCancelInProgress(true);
            ServiceBase.this.cancelOrder2(order);
          } catch (Exception e) {
            // overrides may still raise an MWException without declaring it
            if (e instanceof MWException) {
              ((MWException)e).setSource(order);
              errors.add(e);
            }
            throw e;
          }
          finally {
            // The flag is cleared even when the cancel throws, so the order can be cancelled
            // again.
            order.setCancelInProgress(false);
          }
          return null;
        }
      });
    }
    AccountService.runParallel(tasks, 120000L, false);
    if (!CommonUtil.isEmpty(errors)) {
      Exception e = (Exception)errors.get(0);
      if ((e instanceof MWException)) throw ((MWException)e);
      throw new MWException(ErrorCode.E_CANCEL_ORDERS, e.getMessage());
    }
  }
  
  @Override
  public void flattenOrder(MWOrder order)
  {
    cancelOrder2(order);
  }
  

  @SneakyThrows
  protected void checkOrderResult(MWOrder o) {
    try {
      if (o.isWaiting()) {
        throw new MWException(ErrorCode.E_ORDER_TIMEOUT, new Object[] { o.getOrderId(), o.getAcctInstrument().getKey(),
          o.getLabel() });
      }
      if (!CommonUtil.isEmptyString(o.getFailedMsg())) {
        if (o.isNew()) OrderDirectory.orderRejected(o.getOrderId());
        throw new MWException(ErrorCode.E_ORDER_FAILED, new Object[] {o.getOrderId(), o.getFailedMsg()});
        }
    }
    finally {
      // Runs on success and on failure, so the next attempt starts with no waiting, cancel or
      // failure state.
      o.setCancelInProgress(false);
      o.setWaiting(false);
      o.setFailedMsg(null);
    }
  }
  
  @Override
  public void startFeed()  throws MWException
  {
  }
  
  @Override
  public void stopFeed() throws MWException {}
  
  /**
   * The refresh time argument is not used; the call just goes to onTimeoutRefresh.
   */
  @Override
  public void setTimeout(long refreshTime) throws MWException { onTimeoutRefresh(); }
  
  public void onTimeoutRefresh() throws MWException {}
  
  /**
   * Stops the feed 500 ms later on the scheduler; errors are printed and not rethrown.
   */
  @Override
  public void shutdown() {
    TaskScheduler.schedule(stopFeedTask, 500L);
  }
  
  private Runnable stopFeedTask = new Runnable() {
    public void run() {
      try { ServiceBase.this.stopFeed();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };
  
  /**
   * Half a second later, stops the feed and then runs onTimeoutRefresh in that order; an error
   * from stopFeed skips the refresh.
   */
  public void scheduleTimeout()
  {
    TaskScheduler.schedule(timeoutTask, 500L);
  }
  
  private Runnable timeoutTask = new Runnable() {
    public void run() {
      try { ServiceBase.this.stopFeed();
        ServiceBase.this.onTimeoutRefresh();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };
  
  @Override
  public void reloadSession() throws MWException
  {
  }
  
  @Override
  public void onSessionReset() {}
  
  @Override
  public String resolveSymbol(String baseSymbol, String classType) {
    return null;
  }
  
  @Override
  public void updateTicker(LiveTicker ticker, long lastTime) {}
  
  @Override
  public void cancelTimer(long lastTime) {}
  
  /**
   * Pending tickers are kept without duplicates under updateLock; flush and reset diff them as
   * option changes.
   */
  @Override
  public final void addTickerListener(LiveTicker t) {
    synchronized (updateLock) {
      if (pendingTickers.contains(t)) return;
      pendingTickers.add(t);
    }
  }
  
  @Override
  public final void removeTickerListener(LiveTicker t) {
    synchronized (updateLock) {
      if (!pendingTickers.contains(t)) return;
      pendingTickers.remove(t);
    }
  }
  
  /**
   * Returns the list itself, not a copy as getInstruments and getLevel2Tickers do.
   */
  public List getPendingTickers() {
    return pendingTickers;
  }
  
  protected void registerService() { TimeFormat.register(this); }
  
  /**
   * Wakes blocked waiters, unregisters from TimeFormat and cancels the scheduled refresh.
   */
  protected void unregisterService() {
    notifyAllLocks();
    TimeFormat.unregister(this);
    cancelRefresh();
  }
  
  @Override
  public void disconnect() {}
  
  public void restart()
  {
    reconnectWithPassword("");
  }
  
  public void attach() {
    AccountService.attach(this);
  }
  
  /**
   * Unregisters first, so waiters and the refresh task are cleared before AccountService attaches
   * again.
   */
  public void reconnectWithPassword(String pwd) {
    unregisterService();
    AccountService.attachWithPassword(this, pwd);
  }
  
  public void detachService() {
    AccountService.detachService();
  }
  
  /**
   * Interrupts every consumer thread and empties all queues, so queued quotes, book updates and
   * commands are dropped. It returns without waiting for the threads to end.
   */
  protected void stopThreads() {
    synchronized (threads) {
      for (Thread t : (List<Thread>)threads) {
        t.interrupt();
      }
      threads.clear();
    }
    if (bookConsumer != null) {
      bookConsumer.interrupt();
      bookConsumer = null;
    }
    for (BlockingQueue q : (List<BlockingQueue>)quoteQueues) {
      q.clear();
    }
    bookUpdateQueue.clear();
    if (serverMsgConsumer != null) {
      serverMsgConsumer.interrupt();
      serverMsgConsumer = null;
    }
    commandQueue.clear();
  }
  
  /**
   * Each start first stops old threads, so repeat calls do not leave two sets of consumers on the
   * same queues.
   */
  protected void startThreads() {
    stopThreads();
    // A fresh id in each thread name tells threads of different starts apart.
    String instance = CommonUtil.generateId();
    
    // Quote consumer i reads queue i - 1, so each queue has one reader and per-ticker order holds.
    if (hasQuoteConsumers()) {
      for (int i = 1; i <= QUOTE_QUEUES; i++) {
        threads.add(CommonUtil.startThread("Quote Consumer " + i + " " + instance, new QuoteConsumer(this, (BlockingQueue)quoteQueues.get(i - 1))));
      }
    }
    
    bookConsumer = CommonUtil.startThread("Book Update Consumer: " + instance, new Runnable() {
      public void run() {
        ServiceBase.this.bookUpdateLoop();
      }
    });
    if (hasServerMsgConsumer()) {
      serverMsgConsumer = CommonUtil.startThread("Server Msg Consumer: " + instance, new Runnable() {
        public void run() {
          ServiceBase.this.consumeCommands();
        }
      });
    }
  }
  
  /**
   * Runs on the server message thread: takes commands one at a time and passes them to
   * handleCommand. An interrupt ends the thread. Other errors are logged while the service is
   * active and not stopping, and end the thread otherwise.
   */
  void consumeCommands()
  {
    try
    {
      while (true) {
        Object cmd = null;
        try {
          cmd = commandQueue.take();
          if (cmd == null) continue;
          handleCommand(cmd);
        }
        catch (InterruptedException e) {
          return;
        }
        catch (Throwable t) {
          if ((!getStopping()) && (isActive())) {
            String s = CommonUtil.toStringSafe(cmd);
            // Logged command text is cut to 5000 characters.
            if (s.length() > 5000) s = s.substring(0, 5000);
            CommonUtil.logger.warning("Service::consumeCommand() Error consuming command! " + s);
            t.printStackTrace();
          }
          else {
            return;
          }
        }
      }
    } catch (Throwable ee) {
      ee.printStackTrace();
    } finally {
      CommonUtil.logger.warning("Service::consumeCommand() exiting thread");
    }
  }
  
  /**
   * Never blocks: when the 50000-slot queue is full the command is dropped, with a warning and
   * thread dump at most once every 2 minutes.
   */
  public void postCommand(Object cmd) {
    try {
      if (commandQueue.remainingCapacity() > 0) {
        commandQueue.add(cmd);
      }
      else if (System.currentTimeMillis() - lastCommandWarning > 120000L) {
        CommonUtil.logger.warning("Service::postCmd() unable to post command! queue size: " + commandQueue.size() + " remaining: " + commandQueue.remainingCapacity());
        try {
          CommonUtil.dumpThreads(true);
        } catch (Exception localException1) {}
        lastCommandWarning = System.currentTimeMillis();
      }
    }
    catch (Throwable t) {
      t.printStackTrace();
    }
  }
  
  protected void handleCommand(Object cmd) {}
  
  private long lastQuoteTime = 0L;
  private long lastQuoteWarningTime = 0L;
  private int maxQueueSize = 0;
  
  /**
   * Entry point for incoming quotes: syncs the clock from the first usable quote, warns on gaps in
   * the quote flow, and queues the event on the ticker's quote queue without blocking.
   */
  public void postQuote2(QuoteEvent e)
  {
    try
    {
      // Clock sync from quotes happens only when no offset has been set by other means.
      if ((!clockSynced) && (timeOffset == -1L))
      {
        long tm = e.getTimestamp();
        if (tm != 0L) syncClockFromQuote(tm);
      }
      long t = System.currentTimeMillis();
      long diff = t - lastQuoteTime;
      
      // A gap over 5 seconds is logged only inside CME equity hours by the first check. If the
      // second check says outside, gaps under 8 seconds are still not logged. For example, a 6
      // second gap there is silent, a 9 second gap is logged.
      if ((lastQuoteTime != 0L) && (diff > 5000L)) {
        TradingHours th = TradingHours.get(TradingHours.CME_EQUITY);
        boolean active = th == null ? false : th.isInsideTradingHours(t, false);
        if ((th != null) && (!th.isInsideTradingHours(t, true)) && 
          (diff < 8000L)) { active = false;
        }
        if (active) {
          CommonUtil.logger.warning("ServiceBase::postQuote() no quotes posted for: " + (t - lastQuoteTime) + " ms");
        }
      }
      lastQuoteTime = t;
      
      BlockingQueue queue = null;
      LiveTicker ticker = e.getTicker();
      
      // each ticker is pinned to one quote queue so its quotes stay in order
      synchronized (tickerQueueIndex) {
        Integer index = (Integer)tickerQueueIndex.get(ticker);
        if (index == null) {
          // Queues are given out round robin: with five queues, tickers get 0, 1, 2, 3, 4, then 0
          // again.
          index = Integer.valueOf(nextQueueIndex++);
          if (nextQueueIndex >= quoteQueues.size()) { nextQueueIndex = 0;
          }
          tickerQueueIndex.put(ticker, index);
        }
        queue = (BlockingQueue)quoteQueues.get(index.intValue());
      }
      // maxQueueSize is a high-water mark; a warning fires only when a new peak is above 1000 and
      // the last warning was over 30 seconds ago.
      int queueSize = queue.size();
      if (queueSize > maxQueueSize) {
        maxQueueSize = queueSize;
        if ((maxQueueSize > 1000) && 
          (t - lastQuoteWarningTime > 30000L)) {
          CommonUtil.logger.warning("Service::postQuote() queue size: " + maxQueueSize + " " + e.getInstrument().getKey());
          lastQuoteWarningTime = t;
        }
      }
        // A full queue drops the quote. When the once-a-minute warning fires, the whole queue is
        // cleared too.
        if (!queue.offer(e)) {
      if (System.currentTimeMillis() - lastQuoteWarning > 60000L) {
        CommonUtil.logger.warning("Service::postQuote() unable to post quote! queue size: " + queue.size() + " remaining: " + queue.remainingCapacity());
        CommonUtil.dumpThreads(true);
        lastQuoteWarning = System.currentTimeMillis();
        queue.clear();
      }
        }
    }
    catch (Throwable t) {
      t.printStackTrace();
    }
  }
  
  /**
   * Coalesces book updates: a ticker already queued is not added again, because the book thread
   * reads the ticker's current bid and ask when it gets to it. When the 5000-slot queue is full
   * the update is dropped, warned at most once a minute.
   */
  public void postBookUpdate2(LiveTicker ticker) {
    try {
      if (bookUpdateQueue.contains(ticker)) {
        return;
      }
      if (!bookUpdateQueue.offer(ticker))
      {
        if (System.currentTimeMillis() - lastBookWarning > 60000L) {
          CommonUtil.logger.warning("Service::postBookUpdate() book update queue is full! " + ticker);
          lastBookWarning = System.currentTimeMillis();
        }
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }
  
  /**
   * True when another ticker for this symbol, from a different source and on another instrument,
   * is subscribed.
   */
  protected boolean hasOtherTicker(MWInstrument i)
  {
    List tickers = getMultiSourceTickers(i.getSymbol(getServiceType()));
    if (tickers == null) return false;
    for (LiveTicker t : (List<LiveTicker>)tickers) {
      if (t.getInstrument() == i) continue;
      return true;
    }
    return false;
  }
  
  protected boolean shouldUpdateBook(LiveTicker ticker) {
    return true;
  }
  
  /**
   * Book thread loop. Each queued ticker with a book gets that book refreshed from its ask and bid
   * when shouldUpdateBook allows. The ticker is notified, then every other-source ticker on the
   * same symbol. Tickers without a book are skipped, and an interrupt ends the thread.
   */
  private void bookUpdateLoop()
  {
    while (true) {
      try {
        LiveTicker ticker = (LiveTicker)bookUpdateQueue.take();
        PriceBook book = getBookForTicker(ticker);
        if (book == null) continue;
        if (shouldUpdateBook(ticker)) {
          book.updateFromQuote(ticker.getAskPrice(), ticker.getBidPrice());
        }
        ticker.notifyBookUpdate(book);
        List tickers = getMultiSourceTickers(ticker.getSymbol(getServiceType()));
        if (tickers != null) {
          for (LiveTicker t : (List<LiveTicker>)tickers) {
            if (t == ticker) continue;
            t.notifyBookUpdate(book);
          }
        }
      }
      catch (InterruptedException e) {
        return;
      }
      catch (Throwable t) {
        t.printStackTrace();
      }
    }
  }
  
  private long lastDelayWarning = 0L;
  
  /**
   * Warns at most once a minute when a quote arrives over 1 second after its sent time, then lets
   * the event update the ticker. Errors are caught, so the consumer thread keeps going.
   */
  protected void consumeQuote2(QuoteEvent e, LiveTicker ticker) {
    try {
      long t = System.currentTimeMillis();
      long te = e.getSentTime();
      if ((te > 0L) && (t - lastDelayWarning > 60000L) && (t - te > 1000L))
      {
        lastDelayWarning = t;
        CommonUtil.logger.warning("QuoteImpl::consume() quote has been delayed for ticker: " + ticker.getSymbol() + " delay: " + (t - te) + " ms");
      }
      
      e.consume(ticker, this);
    } catch (Throwable t) {
      CommonUtil.logger.warning("Service::doConsumeQuote() Error consuming quote! ");
      t.printStackTrace();
    }
  }
  
  protected boolean isAdjustedLimit(MWOrder o) {
    if ((o != null) && (o.isLimit())) return o.getAdjustedLimitPrice() != o.getLimitPrice();
    return false;
  }
  
  /**
   * The first depth event for a ticker with no book only creates an empty book, and that event is
   * not applied. Later events update the book and queue a book notification.
   */
  public void updateBook2(QuoteEvent e, LiveTicker ticker) {
    PriceBook book = getBookForTicker(ticker);
    if (book == null) {
      CommonUtil.logger.warning("Service::updateBook() book not found: " + ticker.getSymbol(getServiceType()));
      setBook(ticker, new PriceBook(ticker));
      return;
    }
    e.updateBook(ticker, book, this);
    postBookUpdate2(ticker);
  }
  
  protected boolean hasQuoteConsumers() {
    return true;
  }
  
  protected boolean hasServerMsgConsumer() { return false; }
  
  /**
   * Returns the previous price and stores the new one only if the instrument accepts it as valid.
   * For example, a stored 10.5 with a new valid 10.6 returns 10.5 and keeps 10.6.
   */
  public float setInstrumentPrice(MWInstrument i, float price)
  {
    QuoteSnapshot is = getInstrumentState(i);
    float lastPrice = is.lastPrice;
    if (i.isValueValid(price)) is.lastPrice = price;
    return lastPrice;
  }
  
  /**
   * Same pattern for volume, where only values above zero are stored.
   */
  public float setInstrumentVolume(MWInstrument i, float volume) {
    QuoteSnapshot is = getInstrumentState(i);
    float lastVolume = is.lastVolume;
    if (volume > 0.0F) is.lastVolume = volume;
    return lastVolume;
  }
  
  /**
   * Returns only the tickers from other sources for a symbol. Null means no symbol, no index
   * entries, or at most one ticker for it.
   */
  protected List getMultiSourceTickers(String symbol)
  {
    if ((CommonUtil.isEmptyString(symbol)) || (tickersBySymbol.isEmpty())) return null;
    synchronized (tickersBySymbol) {
      List list = (List)tickersBySymbol.get(symbol.toUpperCase());
      if ((list == null) || (list.size() <= 1)) return null;
      List result = new ArrayList();
      for (LiveTicker t : (List<LiveTicker>)list) {
        if (t.getInstrument().getSourceType() == getServiceType()) continue;
        result.add(t);
      }
      return result;
    }
  }
  
  /**
   * Copies the lock list under its own monitor, then notifies each lock under that lock's monitor,
   * so the list monitor is never held while another monitor is taken.
   */
  public void notifyAllLocks() {
    List activeLocksC = null;
    synchronized (activeLocks) {
      activeLocksC = new ArrayList(activeLocks);
    }
    if (CommonUtil.isEmpty(activeLocksC)) return;
    for (Object lock : activeLocksC) {
      synchronized (lock) {
        lock.notifyAll();
      }
    }
  }
  
  /**
   * Throttled run that rethrows: MWExceptions pass through, and other exceptions become
   * E_CALL_ACTION.
   */
  public void runThrottled(OrderRefresher runnable) { runRethrowing(throttle, runnable); }
  
  /**
   * Throttled run that prints and swallows any exception.
   */
  public void runThrottledBlocking(OrderRefresher runnable) {
    runCatching(throttle, runnable);
  }
  
  public void runWithThrottle(Runnable runnable) { runThrottledTask(throttle, runnable); }
  
  /**
   * A null throttle means no throttling; otherwise acquire is called before the task runs.
   */
  public void runThrottledTask(DoubleParameter throttle, Runnable runnable) {
    if (throttle != null) throttle.acquire();
    runnable.run();
  }
  
  public void runCatching(DoubleParameter throttle, OrderRefresher runnable) {
    if (throttle != null) throttle.acquire();
    try { runnable.run();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  @SneakyThrows
  public void runRethrowing(DoubleParameter throttle, OrderRefresher runnable) {
    if (throttle != null) throttle.acquire();
    try { runnable.run();
    } catch (MWException e) {
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      throw new MWException(ErrorCode.E_CALL_ACTION, e.getMessage());
    }
  }
  
  /**
   * Runs the request while holding the monitor of the interned event name, then waits up to 30
   * seconds for a notify on it. The wait releases the monitor, so a response handler synchronizing
   * on the same name can notify. A timeout just returns, and exceptions are printed and swallowed.
   */
  protected void runSynchronized(String eventName, OrderRefresher runnable) {
    if (throttle != null) throttle.acquire();
    // Interning makes every caller with the same trimmed name share one monitor across the whole
    // JVM.
    eventName = eventName.trim().intern();
    try {
      addLock(eventName);
      synchronized (eventName) {
        runnable.run();
        // The name sits in activeLocks during the wait, so notifyAllLocks can end it early on
        // reconnect or unregister.
        eventName.wait(30000L);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      removeLock(eventName);
    }
  }
  
  protected void runSynchronizedWait(String eventName, OrderRefresher runnable) {
    runSynchronizedTimeout(eventName, 30000L, runnable);
  }
  
  /**
   * Like runSynchronized with a caller-chosen timeout, except that failures are rethrown:
   * MWExceptions as they are, others as E_CALL_ACTION. Running out of time is not an error and
   * returns normally.
   */
  @SneakyThrows
  protected void runSynchronizedTimeout(String eventName, long timeout, OrderRefresher runnable) {
    if (throttle != null) throttle.acquire();
    eventName = eventName.trim().intern();
    try {
      addLock(eventName);
      synchronized (eventName) {
        runnable.run();
        eventName.wait(timeout);
      }
    } catch (MWException e) {
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      throw new MWException(ErrorCode.E_CALL_ACTION, e.getMessage());
    }
    finally {
      removeLock(eventName);
    }
  }
  
  /**
   * Waits on each future in turn, each with the full timeout, so n futures can take up to n times
   * the timeout. Failed or timed-out futures are left out, so results can be shorter than the
   * input and positions may not line up.
   */
  public static List awaitFutures(List list, long timeout) {
    List results = new ArrayList();
    for (CompletableFuture f : (List<CompletableFuture>)list) {
      try {
        results.add(f.get(timeout, TimeUnit.MILLISECONDS));
      } catch (Exception e) {
        CommonUtil.logger.warning("RWSDelegate::await() error: " + e.getClass().getName());
        if (!(e instanceof TimeoutException)) e.printStackTrace();
      }
    }
    return results;
  }
  
  protected void addLock(Object lock)
  {
    synchronized (activeLocks) {
      activeLocks.add(lock);
    }
  }
  
  protected void removeLock(Object lock) {
    synchronized (activeLocks) {
      activeLocks.remove(lock);
    }
  }
  
  /**
   * Null for an empty string or an unparseable one, since parseTime returns -1 for both.
   */
  protected Date parseDate(String date, DateFormat df) {
    if (CommonUtil.isEmptyString(date)) return null;
    long t = parseTime(date, df);
    return t == -1L ? null : new Date(t);
  }
  
  /**
   * Parses under the format's monitor because DateFormat is not thread-safe; failures are logged
   * and give -1.
   */
  public long parseTime(String s, DateFormat format) {
    if (CommonUtil.isEmptyString(s)) return -1L;
    try
    {
      synchronized (format) {
        return format.parse(s).getTime();
      }
    } catch (Exception e) {
      CommonUtil.logger.warning("Service::parse() bad date/time format: " + s + " expected: " + format.toString());
      e.printStackTrace();
    }
    return -1L;
  }
  
  public String formatDate(Long tm, DateFormat df) {
    if (tm == null) { return null;
    }
    synchronized (df) {
      return df.format(new Date(tm.longValue()));
    }
  }
  
  /**
   * Subclasses return true to get a throttle, built in the constructor from getThrottleLimit and
   * getThrottleWindow.
   */
  protected boolean shouldThrottle() {
    return false;
  }
  
  protected int getThrottleLimit() { return 1000; }
  protected int getThrottleWindow()
  {
    return 50;
  }
  
  protected void releaseThrottle() {
    if (throttle != null) throttle.acquire();
  }
  
  private DoubleParameter throttle = null;
  
  protected void onInitialize() throws MWException {}
  
  /**
   * cancel(false) lets a refresh already running finish; only future runs are stopped.
   */
  protected void cancelRefresh() {
    ScheduledFuture future = refreshFuture;
    if (future != null) {
      future.cancel(false);
    }
    refreshFuture = null;
  }
  

  /**
   * Schedules one refresh task run; nothing is scheduled without a schedule or with an interval of
   * zero or less.
   */
  protected void scheduleRefreshTask()
  {
    if (refreshSchedule == null) { return;
    }
    if (refreshSchedule.getIntervalMinutes() <= 0) { return;
    }
    
    // The interval value is multiplied by 1000 and reduced by 60000. An interval of 120 gives a
    // delay of 60000 ms. The delay is reduced by the current time only if it exceeds it.
    long delay = refreshSchedule.getIntervalMinutes() * 1000 - 60000L;
    if (delay > System.currentTimeMillis()) delay -= System.currentTimeMillis();
    CommonUtil.logger.info("Service::scheduleRefresh() scheduling refresh task (" + getServiceType() + "): " + CommonUtil.formatDateTime(System.currentTimeMillis() + delay));
    refreshFuture = TaskScheduler.scheduleFuture(refreshTask, delay);
  }
  
  protected Runnable refreshTask = new TokenRefresher(this);
  
  /**
   * Fills daily fields of each ticker from its last two daily bars, requested up to one minute
   * past the corrected time. Bars are sorted; the second to last becomes the previous day, and the
   * last is the current bar. The try wraps the whole loop, so an exception on one ticker ends the
   * update for the tickers after it.
   */
  public void updateDailyBars(List tickers)
  {
    try {
      for (final LiveTicker ticker : (List<LiveTicker>)tickers) {
        final MWInstrument i = ticker.getInstrument();
        List bars = HistData.getBarsByCount2(new SeriesRequest(null, i, 1440, false), getTimeout() + 60000L, 2).getBars();
        if (CommonUtil.isEmpty(bars)) continue;
        Collections.sort(bars);
        if (bars.size() > 1) ticker.updatePrevDay((Bar)bars.get(bars.size() - 2));
        Bar2 currBar = (Bar2)bars.get(bars.size() - 1);
        float lastPrice = ticker.getLastPrice();
        // High and low widen to take in a valid last price: with bar high 101 and last 102, HIGH
        // becomes 102. With an invalid last price the bar's own values are used.
        if ((currBar.getHigh() >= lastPrice) || (!i.isValueValid(lastPrice))) ticker.update(TickType.HIGH, currBar.getHigh()); else
          ticker.update(TickType.HIGH, lastPrice);
        if ((currBar.getLow() <= lastPrice) || (!i.isValueValid(lastPrice))) ticker.update(TickType.LOW, currBar.getLow()); else
          ticker.update(TickType.LOW, lastPrice);
        ticker.update(TickType.OPEN, currBar.getOpen());
        ticker.update(TickType.VOLUME, currBar.getVolumeAsFloat());
        if (!i.isValueValid(ticker.getLastPrice())) ticker.update(TickType.LAST_PRICE, currBar.getClose());
        // With only one bar there is no previous day, so its close is used as both close and last
        // price.
        if (bars.size() == 1) {
          ticker.update(TickType.CLOSE, currBar.getClose());
          ticker.update(TickType.LAST_PRICE, currBar.getClose());
        }
      }
    } catch (Exception e) { e.printStackTrace(); }
  }
  
  /**
   * Supplies the refresh interval read by scheduleRefreshTask.
   */
  protected HistoricalBars refreshSchedule = new HistoricalBars();
  protected ScheduledFuture refreshFuture;
  /**
   * Monitors that runSynchronized callers are waiting on; guarded by its own monitor.
   */
  private List activeLocks = new ArrayList();
  protected boolean connected = false;
  protected boolean running = false;
  protected boolean stopping = false;
  protected long lastSyncTime = 0L;
  
  private String password;
  private String username;
  /**
   * -1 means no offset set yet; see getTimeout.
   */
  private long timeOffset = -1L;
  
  private List level1Tickers;
  /**
   * Upper-cased service symbol to a list of subscribed tickers, with this service's own tickers
   * first; guarded by its own monitor.
   */
  private Map tickersBySymbol = new HashMap();
  private List level2Tickers = new ArrayList();
  /**
   * Books keyed by instrument unique id, in a synchronized map because the book thread and the
   * feed both use it.
   */
  private Map priceBooks = Collections.synchronizedMap(new HashMap());
  /**
   * Expiry lists per symbol and type, strike lists per expiry day, and option series per full
   * query; none of them expire on their own.
   */
  private Map instrumentListCache = Collections.synchronizedMap(new HashMap());
  private Map optionChainCache = Collections.synchronizedMap(new HashMap());
  private Map optionsCache = Collections.synchronizedMap(new HashMap());
  protected ConnectionProvider connection;
  private ServiceConnection settings;
  private ConnectionInfo connectionInfo;
  private int flushDepth = 0;
  /**
   * A new String, not a literal, so this monitor is private to the instance and does not share a
   * monitor with any interned string.
   */
  private String subscribeLock = new String("SUBSCRIBE_SYNC: " + System.currentTimeMillis());
  private List pendingTickers;
  private List snapshotLevel1;
  private List snapshotLevel2;
  private List snapshotPending;
  /**
   * The account list and the id map are changed together by addAccount, removeAccount and
   * clearAccounts.
   */
  private com.melsanex.common.util.SafeList accountList = new com.melsanex.common.util.SafeList();
  private Map accountsById = new HashMap();
  /**
   * Shared by all instances, so every use must hold its monitor.
   */
  private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
  /**
   * Quote snapshots by instrument key, guarded by its own monitor.
   */
  protected Map instrumentState = new HashMap();
  
  public boolean isEnabled() { return enabled; }
  
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
  
  private List threads = new ArrayList();
  private List quoteQueues = new ArrayList();
  /**
   * Ticker to its quote queue index; entries are never reassigned, keeping a ticker's quotes on
   * one queue.
   */
  private Map<LiveTicker, Integer> tickerQueueIndex = new HashMap();
  private int nextQueueIndex = 0;
  private Thread bookConsumer;
  /**
   * Queue sizes cap memory: 5000 tickers awaiting book updates and 50000 commands; further posts
   * are dropped.
   */
  private BlockingQueue bookUpdateQueue = new LinkedBlockingQueue(5000);
  private long lastQuoteWarning = 0L;
  private long lastBookWarning = 0L;
  private Thread serverMsgConsumer;
  private BlockingQueue commandQueue = new LinkedBlockingQueue(50000);
  private long lastCommandWarning = 0L;
  private boolean clockSynced = false;
  private boolean enabled = false;
  /**
   * Guards the level 1, level 2 and pending lists, the snapshots and flushDepth; it is taken
   * before the tickersBySymbol monitor.
   */
  private String updateLock = new String("UPDATE_SYNC:" + CommonUtil.generateId());
  private ServiceMonitor monitor;
  
  static { dateFormat.setTimeZone(CommonUtil.defaultTimeZone); }
  
  /**
   * Builds a map from alternating keys and values, keys turned to strings. An odd count maps the
   * last key to null: ("a", 1, "b") gives a=1 and b=null.
   */
  protected Map toMap(Object... keyVals) { HashMap<String,Object> map = new HashMap<String,Object>();
    if ((keyVals == null) || (keyVals.length == 0)) return map;
    for (int i = 0; i < keyVals.length; i += 2) {
      map.put(CommonUtil.toStringSafe(keyVals[i]), i + 1 < keyVals.length ? keyVals[(i + 1)] : null);
    }
    return map;
  }
  
  /**
   * Stops any previous monitor first, so at most one ServiceMonitor is held per service.
   */
  protected void startMonitor() {
    if (monitor != null) monitor.stop();
    monitor = new ServiceMonitor(this);
  }
  
  protected void stopMonitor() {
    if (monitor != null) monitor.stop();
    monitor = null;
  }
  
  /**
   * These overloads fill the omitted fields with zero and call the full createBar.
   */
  protected Bar2 createBar(MWInstrument instrument, boolean rth, BarSize size, long time, float open, float high, float low, float close,
    float volume) {
    return createBar(instrument, rth, size, time, open, high, low, close, volume, 0.0F, 0.0F, 0, 0.0F, 0.0F, 0, 0, 0);
  }
  
  protected Bar2 createBar(MWInstrument instrument, boolean rth, BarSize size, long time, float open, float high, float low, float close,
    float volume, int numTrades) {
    return createBar(instrument, rth, size, time, open, high, low, close, volume, 0.0F, 0.0F, numTrades, 0.0F, 0.0F, 0, 0, 0);
  }
  
  protected Bar2 createBar(MWInstrument instrument, boolean rth, BarSize size, long time, float open, float high, float low, float close,
    float volume, int numTrades, float openInterest) {
    return createBar(instrument, rth, size, time, open, high, low, close, volume, 0.0F, 0.0F, numTrades, openInterest, 0.0F, 0, 0, 0);
  }
  
  protected Bar2 createBar(MWInstrument instrument, boolean rth, BarSize size, long time, float open, float high, float low, float close,
    float volume, int numTrades, float openInterest, float vwap) {
    return createBar(instrument, rth, size, time, open, high, low, close, volume, 0.0F, 0.0F, numTrades, openInterest, vwap, 0, 0, 0);
  }
  
  /**
   * Intraday sizes give an IntradayBar at the given time. Other sizes give a DailyBar spanning the
   * instrument's trading day, and only DailyBar keeps the trade count and open interest.
   */
  public Bar2 createBar(MWInstrument instrument, boolean rth, BarSize size, long time, float open, float high, float low, float close,
    float volume, float bidVolume, float askVolume, int numTrades, float openInterest, float vwap, int upTicks, int downTicks, int ticks) {
    if (size.isIntraday()) {
      return new IntradayBar(size, time, open, high, low, close, volume, bidVolume, askVolume, vwap, upTicks, downTicks, ticks).withInstrument(instrument);
    }
    // daily and longer bars span the instrument's trading day
    long startOfDay = instrument.getStartOfDayDefault(time + 21600000L, rth);
    // Both day bounds are looked up from the time shifted forward by six hours.
    long endOfDay = instrument.getEndOfDayDefault(time + 21600000L, rth);
    return new DailyBar(size, startOfDay, endOfDay, open, high, low, close, volume, bidVolume, askVolume, numTrades, openInterest, vwap,
      upTicks, downTicks, ticks).withInstrument(instrument);
  }
  
  /**
   * Number of quote queues and quote consumer threads.
   */
  static final int QUOTE_QUEUES = 5;
  public static final int CONNECT_TIMEOUT_MS = 60000;
  public static final int WAIT_TIMEOUT_MS = 30000;
}
