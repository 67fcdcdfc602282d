/*
 * Connects one market-data and brokerage service, reached through a ServiceDelegate, to the
 * platform's tickers, orders, accounts and positions. A connect call moves the state to
 * CONNECTING. On success, onConnected sets CONNECTED, starts the market-data, book-update and
 * action consumer threads, pushes the current ticker subscriptions, and launches background syncs
 * of accounts, positions, executions and orders. Each sync is guarded by its own busy flag.
 * Incoming ticks are routed by name to one of several bounded queues, and service callbacks pass
 * through a bounded action queue. Order and lookup work runs as CompletableFutures, mostly on the
 * shared account executor. Ticker subscription changes made between beginSnapshot and endSnapshot
 * are batched and sent to the delegate as one diff of added and removed keys.
 */
package com.melsanex.platform.service.connection;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Destroyable;
import com.melsanex.common.util.Holder;
import com.melsanex.common.util.Wakeable;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Errors;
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
import com.melsanex.platform.service.BarFileStore;
import com.melsanex.platform.service.ConnectionParams;
import com.melsanex.platform.service.DepthBook;
import com.melsanex.platform.service.InstrumentSeries;
import com.melsanex.platform.service.ServiceDescriptor;
import com.melsanex.platform.service.connection.ServiceHolder;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.connection.Actions.BaseAction;
import com.melsanex.platform.service.connection.ChartData.BarData;
import com.melsanex.platform.service.connection.ChartData.MarketTick;
import com.melsanex.platform.service.connection.ChartData.PriceBar;
import com.melsanex.platform.service.connection.MarketData.MarketDataRequest2;
import com.melsanex.platform.service.connection.MarketData.TradeData;
import com.melsanex.platform.service.connection.ServiceModel.AccountSession;
import com.melsanex.platform.service.connection.ServiceModel.Instrument2;
import com.melsanex.platform.service.connection.ServiceModel.Order2;
import com.melsanex.platform.service.connection.ServiceModel.PositionInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import com.melsanex.platform.service.history.LoginDialog;
import com.melsanex.platform.service.history.ServiceAdapter;
import com.melsanex.platform.service.history.ServiceDelegate;

public class DataServiceConnector implements Wakeable, Destroyable, ServiceConnection
{
  /**
   * Number of market-data queues built in the constructor, and so the number of consumer threads
   * startThreads creates; onMarketData spreads tick names over them round-robin.
   */
  static final int CONSUMER_COUNT=5;
  private String serviceKey;
  private String login;
  private ServiceSettings config;
  private ServiceHolder serviceHolder;
  private ConnectionInfo connectionInfo;
  protected ServiceDelegate adapter;

  // asks the delegate whether the symbol is accepted
  public boolean isSymbolAllowed(String mwSymbol)
  {
    // With no delegate every symbol is accepted; otherwise the delegate decides.
    return adapter==null || adapter.validateSymbol(mwSymbol);
  }
  /**
   * Accounts by account ID, with accountList keeping insertion order; addAccount, removeAccount
   * and clearAccounts keep the two in step.
   */
  private Map accountsById=new HashMap();
  private List accountList=new ArrayList();
  /**
   * Busy flags: each sync method sets its flag before starting async work and clears it in a
   * finally block, so a second call while one run is in flight returns at once instead of starting
   * a duplicate; onConnected resets all of them.
   */
  public boolean accountSyncing=false;
  public boolean executionSyncing=false;
  public boolean positionSyncing=false;
  public boolean openOrderSyncing=false;
  public boolean executionRequested=false;
  public boolean orderSyncing=false;
  /**
   * Arms handleDisconnect: it runs only while this is true and clears it, so repeated disconnect
   * notices request executions once until onConnected sets it again.
   */
  private boolean disconnectHandled=true;
  private ConnectionState connectionState=ConnectionState.DISCONNECTED;
  private long lastErrorLogTime=0;
  private long lastBookErrorTime=0;

  private Thread bookThread;
  /**
   * Lock object for the level1, level2 and depth key lists, the symbol-to-ticker map and the
   * snapshot counter; it is built with new String and a random suffix so that the lock is a
   * distinct object.
   */
  private String updateSyncKey=new String("UPDATE_SYNC:"+CommonUtils.randomId());
  /**
   * Depth books cached by instrument name; all access is synchronized on the map itself in
   * getDepthBook2.
   */
  private Map depthBooks=new HashMap();
  private List level1Keys=new ArrayList();
  private List level2Keys=new ArrayList();
  private List depthKeys=new ArrayList();
  /**
   * Upper-cased service symbol to the list of subscribed tickers that map to it; tickers whose
   * instrument comes from this service type are kept at the front of each list.
   */
  private Map level1TickersBySymbol=new HashMap();
  private int snapshotDepth = 0;   // nesting depth of beginSnapshot()/endSnapshot() calls
  /**
   * Serializes the asynchronous subscription pushes made by endSnapshot, so two diffs never reach
   * the delegate at the same time.
   */
  private String subscribeSyncKey=new String("SUBSCRIBE_SYNC: "+System.currentTimeMillis());
  /**
   * Copies of the three key lists taken by the outermost beginSnapshot; endSnapshot compares the
   * live lists against them.
   */
  private List snapshotLevel1Keys;
  private List snapshotLevel2Keys;
  private List snapshotDepthKeys;
  private ServiceAdapter listener;

  // Format for Date->String conversion of option expiration dates
  private static SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMdd");
  /**
   * Returns the yyyyMMdd UTC day of an epoch-millisecond time, or an empty string for null or
   * zero; searchOptions uses it to compare expiries by calendar day rather than by exact
   * millisecond.
   */
  private static String formatDate(Long time) {
    if (time==null || time==0) return "";
    // SimpleDateFormat holds mutable parse state and is not thread-safe, and this single static
    // instance is shared by every search running on pool threads.
    synchronized (dateFormat) {
      return dateFormat.format(new Date(time));
    }
  }

  static {
    // Formatting in UTC keeps the expiry day the same whatever the local time zone is.
    dateFormat.setTimeZone(CommonUtils.utcZone);
  }

  /**
   * Service descriptors filled once from adapter.getOpenOrders by lookupSymbols while connected;
   * it stays cached for later calls once it is non-empty.
   */
  private List cachedServices=Collections.synchronizedList(new ArrayList());

  /**
   * Tickers with pending depth-book changes, with a capacity of 1000; postBookUpdate3 skips a
   * ticker that is already queued, so each ticker waits in the queue at most once.
   */
  private BlockingQueue bookUpdateQueue=new LinkedBlockingQueue(1000);
  /**
   * Milliseconds added to the local clock by currentServiceTime; clockSynced stops onHeartbeat
   * from changing the offset after the first accepted sample.
   */
  private long clockOffset=0;
  private boolean clockSynced=false;
  /**
   * Parameters of the last successful full (non-ping) connect; connect4 reuses them when it is
   * called with null.
   */
  private ConnectionParams savedCredentials;
  ScheduledFuture heartbeatTask;
  private Runnable heartbeatRunnable=new HeartbeatTask(this);
  private List marketDataThreads=new ArrayList();
  private Thread actionThread;

  /**
   * One queue per consumer thread; consumerByKey pins each tick name to a queue index, so ticks
   * for one name are handled in arrival order by one thread; nextConsumer is the round-robin
   * cursor.
   */
  private List marketDataQueues=new ArrayList();
  private Map consumerByKey=new HashMap();
  private int nextConsumer=0;
  /**
   * Bounded queue of service callbacks, with a capacity of 5000, drained by consumeActions on the
   * action thread; order-resolve callbacks from resolveOrdersNow are queued here too, behind
   * earlier callbacks.
   */
  private BlockingQueue actionQueue=new LinkedBlockingQueue(5000);
  long lastSyncTime=0;
  int syncCounter=0;

  /**
   * Registers itself as the delegate's host first, then builds the tick queues; if heartbeats are
   * enabled, it hands the heartbeat runnable and getHeartbeatPeriod (300000 ms unless overridden)
   * to LocaleSupport.schedule.
   */
  public DataServiceConnector(ServiceSettings config, ServiceDelegate adapter) {
    this.adapter=adapter;
    adapter.setHost(this);
    this.config=config;

    marketDataQueues=new ArrayList();
    // Builds CONSUMER_COUNT queues of capacity 10000 each; they exist before any thread starts, so
    // onMarketData can enqueue even before startThreads runs.
    for(int i=0;i<CONSUMER_COUNT;i++) {
      marketDataQueues.add(new LinkedBlockingQueue(10000));
    }

    if(config.isHeartbeatEnabled()) {
      heartbeatTask=LocaleSupport.schedule(heartbeatRunnable, getHeartbeatPeriod());
    }

  }

  /**
   * Cancels without interrupting a running heartbeat and keeps the field set; destroy, by
   * contrast, interrupts and clears it.
   */
  public void cancelHeartbeat() {
    if(heartbeatTask==null) {
      return;
    }
    heartbeatTask.cancel(false);
  }

  void setListener(ServiceAdapter listener) {
    this.listener=listener;
  }

  public DataService getListener() {
    return listener;
  }

  /**
   * Returns the cached book for the name, or creates and caches one around the existing live
   * ticker.
   */
  public DepthBook getDepthBook2(String mwInstrName) {
    synchronized(depthBooks) {
      DepthBook book=(DepthBook)depthBooks.get(mwInstrName);
      if(book!=null) {
        return book;
      }
      // getNoCreate does not create a ticker; when none exists a warning is logged, null is
      // returned and nothing is cached, so a later call tries again.
      LiveTicker ticker=LiveTicker.getNoCreate(mwInstrName);
      if(ticker==null) {
        CommonUtils.logger.warning("Service2::getDepthBook() ticker not found: " + mwInstrName);
      } else {
        book=new DepthBook(ticker);
        depthBooks.put(mwInstrName, book);
      }
      return book;
    }
  }

  public Account getAccount(String accountName) {
    return (Account)accountsById.get(accountName);
  }

  public List getAccountList() {
    return accountList;
  }

  public void setLogin(String login) {
    this.login=login;
  }

  public String getLogin() {
    return login;
  }

  public void setServiceKey(String key) {
    this.serviceKey=key;
  }

  public String getServiceKey() {
    return serviceKey;
  }

  public ServiceInfo getServiceInfo() {
    return serviceHolder==null?null:serviceHolder.getServiceInfo();
  }

  long getClockOffset() {
    return clockOffset;
  }

  void setClockOffset(long offset) {
    this.clockOffset=offset;
  }

  /**
   * Local time shifted by the learned offset; for example, with an offset of -2000 the service
   * time is two seconds behind the local clock.
   */
  long currentServiceTime() {
    return System.currentTimeMillis()+clockOffset;
  }

  // Synchronize the clock offset once from a quote timestamp that is within two minutes of local time
  protected void onHeartbeat(long lastQuoteTime) {
    // Learns the offset once, from the first quote time within two minutes of the local clock;
    // samples further away are ignored and clockSynced stays false, so later quotes are tried.
    if(lastQuoteTime>0L && !clockSynced) {
      long time=System.currentTimeMillis();
      // Quote ahead of local time: a quote 5000 ms ahead gives an offset of +5000.
      if(lastQuoteTime>time && lastQuoteTime-time<120000L) {
        setClockOffset(lastQuoteTime-time);
        CommonUtils.logger.info("Service2::syncFromQuote() synchronizing clock from quote time: "+CommonUtils.formatTime(lastQuoteTime));
        clockSynced=true;
        return;
      }
      // Quote at or behind local time: a quote 3000 ms behind gives an offset of -3000; a quote
      // 150000 ms behind matches neither branch and is ignored.
      if(lastQuoteTime<=time && time-lastQuoteTime<120000L) {
        CommonUtils.logger.info("Service2::syncFromQuote() synchronizing clock from quote time2: "+CommonUtils.formatTime(lastQuoteTime));
        setClockOffset(lastQuoteTime-time);
        clockSynced=true;
        return;
      }
    }
  }

  long getSyncIntervalSeconds() {
    return 30;
  }

  Enums.ServiceType getServiceType() {
    return config.getServiceType();
  }

  @Override
  public Enums.ServiceType getType() {
    return getServiceType();
  }

  @Override
  public Instrument2 toInstrument(String mwSymbol) {
    return Instrument2.of(MWInstrument.byKey(mwSymbol));
  }

  @Override
  public AccountSession getAccountSession(String accountId, String instrumentKey) {
    // Builds a session holding only the open positions for the account and instrument; if no
    // position is open the list is empty, not null.
    List pInfoList;
    pInfoList=new ArrayList();
    List positions=Positions.byAcctAndInstr(accountId, instrumentKey);
    for(Iterator i=positions.iterator();i.hasNext();) {
      Position pos=(Position)i.next();
      if(!pos.isOpen()) {
        continue;
      }
      pInfoList.add(new PositionInfo(pos));
    }
    return new AccountSession(pInfoList, accountId, instrumentKey);
  }

  public void setServiceHolder(ServiceHolder serviceHolder) {
    this.serviceHolder=serviceHolder;
  }

  public ServiceHolder getServiceHolder() {
    return serviceHolder;
  }

  @Override
  public ConnectionID getConnectionId() {
    // Null when there is no service holder or the holder has no service info yet.
    return serviceHolder==null || serviceHolder.getServiceInfo()==null?null:serviceHolder.getServiceInfo().getConnectionID();
  }
  public ConnectionInfo getConnectionInfo() {
    return connectionInfo;
  }

  public void setConnectionInfo(ConnectionInfo connectionInfo) {
    this.connectionInfo=connectionInfo;
  }

  protected long getHeartbeatPeriod() {
    return 300000;
  }

  public ThreadPoolExecutor getExecutor() {
    return AccountService.getExecutor();
  }

  @Override
  public boolean isConnectedState() {
    // Only CONNECTED counts; CONNECTING and DISCONNECTING both report false.
    return connectionState==ConnectionState.CONNECTED;
  }

  @Override
  public ServiceSettings getSettings() {
    return config;
  }

  @Override
  public boolean isSecure() {
    return executionSyncing;
  }

  @Override
  public boolean isActive() {
    return openOrderSyncing;
  }

  @Override
  public boolean needsRefresh() {
    return accountSyncing;
  }

  @Override
  public boolean isOffline() {
    return positionSyncing;
  }

  @Override
  public boolean isClosed() {
    return executionRequested;
  }

  @Override
  public ConnectionState getState() {
    return connectionState;
  }

  public void setConnectionState(ConnectionState state) {
    // Setting the state it already has is a no-op; no listener is told about state changes here.
    if(state==this.connectionState) {
      return;
    }
    this.connectionState=state;
  }

  @Override
  public void onWakeup() {
    // Only a live connection is rebuilt after a wakeup; a disconnected service is left alone.
    if(isConnectedState()) {
      CommonUtils.logger.info("Service2::doWakeup() reconnecting "+getServiceType());
      scheduleReconnect();
    }
  }

  /**
   * Runs at most one reconnect loop at a time; the loop itself starts 2000 ms after scheduling, on
   * a LocaleSupport timer.
   */
  private void scheduleReconnect() {
    if(reconnecting) {
      return;
    }
    reconnecting=true;
    CommonUtils.logger.warning("Service2::reconnect() scheduling reconnect in 2 seconds ("+getServiceType()+")");
    LocaleSupport.schedule(() -> {
      try {
        // Up to eight attempts; an exception from an attempt is swallowed and counts as a failed
        // attempt.
        final int RECONNECT_QTY=8;
        for(int i=1;i<=RECONNECT_QTY;i++) {
          try {
            CommonUtils.logger.warning("Service2::reconnect() attempting reconnect #"+i+" ("+getServiceType()+")");
            reconnect();
            if(isConnectedState()) {
              CommonUtils.logger.warning("Service2::reconnect() reconnected! ("+getServiceType()+")");
              return;
            }
          } 
          catch(Exception ignore) {
          }
          if(i<RECONNECT_QTY) {
            // Wait before the next attempt is 3 seconds times the attempt number, capped at 10: 3,
            // 6, 9, 10, 10, 10 and 10 seconds between the eight attempts, with no wait after the
            // last.
            int secs=i*3;
            if(secs>10) {
              secs=10;
            }
            CommonUtils.logger.warning("attempting to reconnect in "+secs+" seconds ("+getServiceType()+")");
            try {
              Thread.sleep(secs*1000);
            } 
            catch(Exception ignore) {
            }
            // Gives up the loop early if another path connected meanwhile or a disconnect has
            // begun, so the loop does not undo it.
            if(isConnectedState() || connectionState==ConnectionState.DISCONNECTING)
              return;
          }
        }
        CommonUtils.logger.warning("Service2::reconnect() unable to re-establish connection ("+getServiceType()+")");
        // After all attempts fail, start() announces the service to AccountService so the platform
        // can take it from there.
        start();
      } 
      finally {
        // Cleared in finally, so that later wakeups can schedule again even if the loop threw.
        reconnecting=false;
      }
    }, 2000L);
  }

  /**
   * Guards scheduleReconnect against overlapping loops; set and cleared only there.
   */
  protected boolean reconnecting=false;

  @Override
  public boolean reconnect() throws MWException {
    // Wakes threads waiting on the delegate so they are not left blocked during the switch-over.
    adapter.notifyWaiters();
    CommonUtils.logger.info("reconnecting to: "+getServiceType());
    if(isConnectedState()) {
      CommonUtils.logger.info("Disconnecting from: "+getServiceType());
      // While tearing down, the state is DISCONNECTING, which makes scheduleReconnect's loop and
      // endSnapshot stand aside; finally forces DISCONNECTED even if the delegate call throws.
      connectionState=ConnectionState.DISCONNECTING;
      try {
        ServiceStatus result=adapter.createConnection();
        if(!result.isSuccess()) {
          CommonUtils.logger.warning("Service2::reconnectToService() error disconnecting: "+result.getMessage());
        }
      } 
      catch(Exception e) {
        e.printStackTrace();
      } 
      finally {
        connectionState=ConnectionState.DISCONNECTED;
      }
    }
    // Rebuilds parameters from connectionInfo with the current login and asks the listener for a
    // full connect; connectionInfo and listener must already be set.
    ConnectionParams params=connectionInfo.toCredentials();
    params.setLogin(login);
    if(!listener.connect(params, false)) {
      CommonUtils.logger.warning("unable to connect!");
      return false;
    }
    CommonUtils.logger.info("reconnected to "+getServiceType());
    return true;
  }

  @Override
  public void destroy() {
    // Interrupts a running heartbeat, drops the handle so cancelHeartbeat becomes a no-op, and
    // removes this connector from the bar factory.
    if(heartbeatTask!=null) {
      heartbeatTask.cancel(true);
      heartbeatTask=null;
    }
    BarFactory.unregister(this);
  }

  public CompletableFuture checkCredentialsAsync() {
    // Runs the delegate's createConnection on the account executor; on success it calls
    // onDisconnected2 with an empty reason, which sets DISCONNECTED and notifies listeners, and
    // returns a copy of the status.
    return CompletableFuture.supplyAsync(()->{
      ServiceStatus result=adapter.createConnection();
      if(result.isSuccess()) {
        onDisconnected2("");
      }
      return new ServiceStatus(result.isSuccess(), result.getMessage());
    }, getExecutor());
  }

  /**
   * Shared key passed both to the login dialog and to adapter.connect, so the two use the same
   * object.
   */
  private String loginSyncKey=new String("LOGIN_SYNC");

  public boolean showLoginDialog() throws MWException {
    // Shows the login dialog on the event-dispatch thread and keeps it in the holder; the choice
    // is then read from that dialog.
    Holder holder=new Holder();
    ServiceSettings settings=getSettings();
    UIUtil.runOnEdt(()->{
      LoginDialog dialog=new LoginDialog(UIUtil.getParentFrame(), this, loginSyncKey, settings.getServiceName(), false);
      dialog.showAndWait();
      holder.value=dialog;
    });
    // Work-offline and quit are reported as MWExceptions with their error codes; a cancel returns
    // false; otherwise the result is whether the dialog ended connected.
    if(((LoginDialog)holder.value).isOfflineChosen()) {
      throw new MWException(Errors.E_WORKSPACE_WORK_OFFLINE);
    }
    if(((LoginDialog)holder.value).isQuitChosen()) {
      throw new MWException(Errors.E_WORKSPACE_QUIT);
    }
    if(((LoginDialog)holder.value).isCancelled()) {
      return false;
    } else {
      return ((LoginDialog)holder.value).isConnected();
    }
  }

  /**
   * A null credentials argument means reusing the last successful credentials.
   */
  public CompletableFuture connect4(ConnectionParams credentials, boolean pingOnly) {
    if(credentials==null) {
      credentials=savedCredentials;
    }
    // The state is set before the async attempt starts, so callers see CONNECTING at once, and
    // isConnectedState is false during the attempt.
    connectionState=ConnectionState.CONNECTING;
    final ConnectionParams params=credentials;
    return CompletableFuture.supplyAsync(()-> {
      CommonUtils.logger.info("Service2::connect("+getServiceType()+") connecting "+pingOnly);
      adapter.notifyWaiters();
      ServiceStatus result=adapter.connect(params, loginSyncKey, pingOnly);
      if(result.isSuccess()) {
        // A ping-only success checks the credentials but neither stores them nor runs onConnected.
        if(!pingOnly) {
          savedCredentials=params;
          onConnected();
        } 
        CommonUtils.logger.info("Service2::connect("+getServiceType()+") connected");
        return new ServiceStatus();
      } else {
        CommonUtils.logger.info("Service2::connect("+getServiceType()+") not connected! "+result.getMessage());
        // On failure the state falls back to DISCONNECTED and the service's message is carried in
        // the returned status.
        connectionState=ConnectionState.DISCONNECTED;
        return new ServiceStatus(result.getMessage());
      }
    }, getExecutor());
  }

  /**
   * Loads bars for the instrument's active contract, converting the series interval in minutes to
   * a bar size.
   */
  public CompletableFuture loadHistory(InstrumentSeries series, long start, long end) {
    return CompletableFuture.supplyAsync(()->{
      MWInstrument contract=series.getInstrument().getActiveContract();
      int barPeriod=series.getInterval();
      InstrumentSeries requestSeries=new InstrumentSeries(series, contract);
      requestSeries.setBarSize(BarSize.getBarSize(barPeriod));
      BarHistoryResult result=adapter.loadBars(requestSeries, start, end);
      if(result.isSuccess()) {
        List bars=result.getBars();
        // For daily bars (1440 minutes), when the delegate asks for adjustment and the contract
        // has trading hours, each bar's start is moved to its trading-day start. That day start
        // comes from the bar's midpoint: a bar from midnight to midnight has its midpoint at noon,
        // and the start of that day's session replaces the original start. Only PriceBar entries
        // are replaced.
        if(adapter.adjustsDailyBars() && barPeriod==1440 && contract.getTradingHours()!=null) {
          TradingHours times=contract.getTradingHours();
          boolean stock=contract.isStock();
          for(int i=0;i<bars.size();i++) {
            BarData bar=(BarData)bars.get(i);
            long timeMid=(bar.getStartTime()+bar.getEndTime())/2;
            long dayStart=times.getStartOfDay(timeMid, stock);
            if(bar instanceof PriceBar) {
              bars.set(i, ((PriceBar)bar).withStartTime(dayStart));
            }
          }
        }
      }
      return result;
    }, getExecutor());
  }

  public CompletableFuture loadLiveHistory(InstrumentSeries series, long start, long end) {
    return CompletableFuture.supplyAsync(()->{
      MWInstrument contract=series.getInstrument().getActiveContract();
      // Loads ticks for the active contract; when the delegate asks for trimming, ticks newer than
      // what the live ticker already holds are dropped.
      HistoricalDataResult result=adapter.loadTicks(new InstrumentSeries(series, contract), start, end);
      List items=result.getItems();
      if(adapter.trimsLiveTicks()) {
        LiveTicker ticker=LiveTicker.byKey(contract.getKey());
        if(ticker==null) {
          return result;
        }
        long lastTime=ticker.getLastTimestamp();
        // Trims only when the ticker's last update is between 30 minutes (1800000 ms) and one
        // minute (60000 ms) old in service time; otherwise the result is returned whole.
        if(lastTime>currentServiceTime()-1800000L && lastTime<currentServiceTime()-60000L) {
          // Removes from the tail while the last tick is newer than the ticker's last time. With
          // ticks at 10, 20 and 30 and a last time of 25, only 30 is removed. This relies on ticks
          // being in ascending time order.
          while(!items.isEmpty() && (((MarketTick)items.get(items.size()-1)).getTime()>lastTime)) {
            items.remove(items.size()-1);
          }
        }
      }
      return result;
    }, getExecutor());
  }

  @Override
  public void onServiceAction(BaseAction action) {
    // Queues a service callback without blocking when there is room.
    if(!actionQueue.offer(action)) {
      // The overflow warning and thread dump happen at most once a minute; lastErrorLogTime is
      // shared with onMarketData's warnings.
      if(System.currentTimeMillis()-lastErrorLogTime>60000L) {
        CommonUtils.logger.warning("Service2::onServiceAction() unable to post action! queue size: "+actionQueue.size()+" remaining: "+ actionQueue.remainingCapacity());
        try {
          CommonUtils.logThreadState(true);
        } catch(Exception ignore)
        {
        }
        lastErrorLogTime=System.currentTimeMillis();
      }
      // don't block the service thread for too long, maximum of 2 seconds
      try {
        // Then waits at most 2 seconds for space; if there is still none, the action is dropped
        // with a warning rather than stalling the service thread.
        if(!actionQueue.offer(action, 2000,TimeUnit.MILLISECONDS)) {
          CommonUtils.logger.warning("Service2::onServiceAction() action dropped, queue full: "+action);
        }
      } 
      catch(InterruptedException e) {
        Thread.currentThread().interrupt();   // preserve interrupt status
        CommonUtils.logger.warning("Service2::onServiceAction() interrupted, action dropped: "+action);
      }
    }
  }

  /**
   * Action-thread loop: takes actions in queue order and lets each consume itself against this
   * connector; it exits only when interrupted, as stopThreads does.
   */
  private void consumeActions() {
    try {
      while(true) {
        BaseAction action=null;
        try {
          action=(BaseAction)actionQueue.take();   // block if empty
          if(action==null) {
            continue;
          }
          action.consume2(this);
        }
        catch(InterruptedException e) {
          return;
        }
        catch(Throwable e) {
          // A failing action is logged, trimmed to 5000 characters, with its stack trace, and the
          // loop moves on to the next action.
          String msg=CommonUtils.toText(action);
          if(msg.length()>5000) {
            msg=msg.substring(0, 5000);
          }
          CommonUtils.logger.warning("Service2::consumeAction() Error consuming action! "+msg);
          e.printStackTrace();
        }
      }
    }
    catch(Throwable e) {
      e.printStackTrace();
      return;
    }
    finally {
      CommonUtils.logger.warning("Service2::consumeAction() exiting thread");
    }
  }

  @Override
  public void onMarketData(MarketDataRequest2 tick) {
    try {
      // Until the clock is synced, trade ticks also serve as heartbeat samples for the clock
      // offset.
      if(!clockSynced && clockOffset==0 && ( tick instanceof TradeData)) {
        TradeData aTick= (TradeData)tick;
        onHeartbeat(aTick.getTimestamp());
      }
      Integer queueKey=null;
      BlockingQueue q=null;
      // First sighting of a name takes the next queue round-robin. With five queues, names A, B,
      // C, D, E and F get queues 0, 1, 2, 3, 4 and 0, and keep them for the life of the connector.
      synchronized(consumerByKey) {
        queueKey=(Integer)consumerByKey.get(tick.getName());
        if(queueKey==null) {
          queueKey=Integer.valueOf(nextConsumer++);
          if(nextConsumer>=marketDataQueues.size()) {
            nextConsumer=0;
          }
          consumerByKey.put(tick.getName(), queueKey);
        }
        q=(BlockingQueue)marketDataQueues.get(queueKey.intValue());
      }
      long currentTime=System.currentTimeMillis();
      // Early warning once a queue holds more than 5000 of its 10000 slots, rate-limited to once a
      // minute.
      if(q.size()>5000 && currentTime-lastErrorLogTime>60000L) {
        CommonUtils.logger.warning("Service2::onMarketData() queue size > 5000: "+q.size()+" "+tick.getName());
        CommonUtils.logThreadState(false);
        lastErrorLogTime=System.currentTimeMillis();
      }
      // If the queue is full and the log window is open, the warning is written and the whole
      // queue is cleared so that its consumer catches up on fresh data. If the window is closed,
      // only this tick is dropped.
      if(!q.offer(tick) && currentTime-lastErrorLogTime>60000L) {
        CommonUtils.logger.warning("Service2::onMarketData() unable to post data! queue size: "+q.size()+" remaining: "+ q.remainingCapacity()+ " queue: "+queueKey);
        CommonUtils.logThreadState(false);
        lastErrorLogTime=System.currentTimeMillis();
        q.clear();
      }
    } 
    catch(Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Order matters: the state is set first, stale busy flags and the echo deadline are reset, old
   * ticks are discarded, consumer threads start, then subscriptions and syncs are pushed.
   */
  void onConnected() {
    connectionState=ConnectionState.CONNECTED;
    orderSyncing=false;
    executionRequested=false;
    openOrderSyncing=false;
    positionSyncing=false;
    executionSyncing=false;
    accountSyncing=false;
    echoDeadline=0L;
    // Drops ticks left over from the previous session so consumers do not process stale quotes.
    for(Iterator i=marketDataQueues.iterator();i.hasNext();) {
      BlockingQueue queue=(BlockingQueue)i.next();
      queue.clear();
    }

    // startThreads is a no-op if consumer threads already exist, for example after a reconnect.
    startThreads();
    syncTickerSubscriptions();
    syncOrders();

    // Re-arms handleDisconnect for the next outage.
    disconnectHandled=true;
    this.syncAccounts();
    this.syncPositions();
    this.syncExecutions();
    this.syncOpenOrders();

    // Registers with the bar factory only once connected; onDisconnected2, onReconnecting2 and
    // destroy unregister it.
    BarFactory.register(this);
    AccountService.notifyConnected(listener);
  }

  /**
   * Runs once per outage: it disarms itself, then requests executions since the last known request
   * or execution time.
   */
  public void handleDisconnect() {
    if(!disconnectHandled) {
      return;
    }
    disconnectHandled=false;
    syncExecutionsSince(getLastExecTime());
  }

  public void onDisconnected2(String reason) {
    // Marks the service disconnected, clears the echo deadline, wakes threads blocked on the
    // delegate and unregisters from the bar factory.
    CommonUtils.logger.warning("Service2::onDisconnected("+getServiceType()+") "+CommonUtils.toText(reason));
    connectionState=ConnectionState.DISCONNECTED;
    echoDeadline=0L;
    adapter.notifyWaiters();
    BarFactory.unregister(this);
    // Resetting the snapshot counter stops an unmatched beginSnapshot from making
    // syncTickerSubscriptions skip its push after the next connect.
    snapshotDepth=0;
    AccountService.notifyDisconnected(listener, CommonUtils.toText(reason));
  }

  public void onReconnecting2(String reason) {
    // Same clean-up as onDisconnected2, but listeners are told the service is reconnecting rather
    // than disconnected.
    CommonUtils.logger.warning("Service2::onReconnecting("+getServiceType()+") "+CommonUtils.toText(reason));
    connectionState=ConnectionState.DISCONNECTED;
    echoDeadline=0L;
    adapter.notifyWaiters();
    BarFactory.unregister(this);
    snapshotDepth=0;
    AccountService.notifyReconnecting(listener, CommonUtils.toText(reason));
  }

  public List lookupSymbols(String group) {
    // The cache fills only while connected and only when the delegate returns a non-empty list;
    // until then each call asks again.
    if(CommonUtils.isEmpty(cachedServices) && isConnectedState()) {
      List services=adapter.getOpenOrders();
      if(!CommonUtils.isEmpty(services)) {
        cachedServices.addAll(services);
      }
    }
    List subList=new ArrayList();
    // A blank group returns every cached descriptor; otherwise entries are filtered with
    // CommonUtils.matches against each descriptor's group.
    if(CommonUtils.isBlank(group)) {
      subList.addAll(cachedServices);
    } else {
      for(Iterator iterator=cachedServices.iterator();iterator.hasNext();) {
        ServiceDescriptor service=(ServiceDescriptor)iterator.next();
        if(CommonUtils.matches(group, service.getGroup())){
          subList.add(service);
        }
      }

    }
    // When nothing matches, the result is never empty: it holds a single simulator descriptor.
    if(subList.isEmpty()){
      subList.add(new ServiceDescriptor("simulator","","","",0,""));
    }
    return subList;
  }

  /**
   * Refreshes accounts in the background; the pattern is shared by the other sync methods: check
   * the busy flag, set it, run the delegate call on the executor, clear it in finally.
   */
  public void syncAccounts() {
    if(accountSyncing) {
      return;
    }
    accountSyncing=true;
    CompletableFuture.runAsync(()->{
      try{ adapter.onAccountsUpdate();}
      finally{accountSyncing=false;}
    }, getExecutor());
  }

  public void syncPositions() {
    if(positionSyncing) {
      return;
    }
    positionSyncing=true;
    CompletableFuture.runAsync(()->{
      try{adapter.onPositionsUpdate();}
      finally{ positionSyncing=false;}
    }, getExecutor());
  }

  /**
   * Asks the delegate for open orders in the background; the returned list is not used here.
   */
  public void syncOrders() {
    if(orderSyncing) {
      return;
    }
    orderSyncing=true;
    CompletableFuture.runAsync(()->{
      try{adapter.getOpenOrders();}
      finally{ orderSyncing=false;}
    }, getExecutor());
  }

  public void syncExecutions() {
    if(executionSyncing) {
      return;
    }
    executionSyncing=true;
    CompletableFuture.runAsync(()->{
      try{adapter.onExecutionsUpdate();}
      finally{ executionSyncing=false;}
    }, getExecutor());
  }

  public void syncOpenOrders() {
    if(openOrderSyncing) {
      return;
    }
    openOrderSyncing=true;
    CompletableFuture.runAsync(()->{
      try{adapter.onOpenOrdersUpdate();}
      finally{ openOrderSyncing=false;}
    }, getExecutor());
  }

  /**
   * Debounced by 500 ms, so a burst of requests within that window collapses into fewer open-order
   * syncs.
   */
  @Override
  public void scheduleOpenOrderSync() {
    LocaleSupport.debounce(openOrderTask, 500);
  }

  @Override
  public void scheduleExecSync() {
    LocaleSupport.debounce(execTask, 500);
  }

  @Override
  public void scheduleExecRequest() {
    // Execution requests are debounced by a longer 1000 ms window.
    LocaleSupport.debounce(execRequestTask, 1000);
  }

  /**
   * Held in fields so each debounce call passes the same Runnable instance.
   */
  private Runnable execRequestTask=()->syncExecutionsSince(getLastExecTime());
  private Runnable openOrderTask=()->syncOpenOrders();
  private Runnable execTask=()->syncExecutions();

  /**
   * Prefers the stored time of the last execution request for this connection; otherwise it uses
   * the latest recorded execution for the service type, or 0 when there is none.
   */
  private long getLastExecTime() {
    long lastExecRequest=Account.getLastExecRequest(getConnectionInfo().getId());
    if(lastExecRequest>0L) {
      return lastExecRequest;
    }
    Execution execution=Executions.getLatest(getServiceType());
    return execution==null?0L:execution.getTime();
  }

  /**
   * Requests executions since the given time in the background; calls made while one request is in
   * flight are ignored.
   */
  public void syncExecutionsSince(long since) {
    if(executionRequested) {
      return;
    }
    executionRequested=true;
    CompletableFuture.runAsync(()-> {
      try {
        adapter.syncExecutions(since);
      }
      finally {
        // always reset the exec request flag
        executionRequested=false;
        // After the request finishes, successful or not, the current service time is stored as the
        // last request time, which getLastExecTime will return next.
        Account.setLastExecRequest(getConnectionInfo().getId(), CommonUtils.formatDateTime(currentServiceTime()));
      }
    }, getExecutor());
  }

  public CompletableFuture submitOrderPosition(PositionInfo position, float positionQty ) {
    // Not connected gives an already-completed failure naming the account, with no delegate call.
    if(!isConnectedState()) {
      return CompletableFuture.completedFuture(new ClosePositionResult(position.getAccountId(), "Not Connected"));
    }
    return CompletableFuture.supplyAsync(()-> {
      try{
        return adapter.closePosition(position, positionQty);
      }finally{
        // Closing a position also clears the execution-request busy flag, whatever the outcome.
        executionRequested=false;
      }
    }, getExecutor());
  }

  public CompletableFuture placeOrderGroup(List orders) {
    if(!isConnectedState()) {
      return CompletableFuture.completedFuture(new OrderGroupResult("Not Connected"));
    }
    return CompletableFuture.supplyAsync(()-> {
      // Every order in the group gets a tag and one shared OCA id before the delegate's bulk call.
      String ocoid=OrderDirectory.genOCOID();
      for(Iterator j=orders.iterator();j.hasNext();) {
        Order2 order=(Order2)j.next();
        assignOrderTag(order);
        order.setOcaId(ocoid);
      }
      return adapter.bulkModify(orders);
    }, getExecutor());
  }

  /**
   * Handles a single order asynchronously; not connected gives an immediate failure.
   */
  public CompletableFuture sendOrder2(Order2 order) {
    if(!isConnectedState()) {
      return CompletableFuture.completedFuture(new ConnectionRequest("Not Connected"));
    }
    return CompletableFuture.supplyAsync(()->{
      assignOrderTag(order);
      // With OCO support, and only when the order is not already live in the directory under its
      // tag, other members of its OCA group are cancelled. The order itself is skipped.
      if(config.isOcoSupported()) {
        // check and cancel any open orders with this group id that aren't this one
        String ocoGroup=order.getOcaId();
        MWOrder existingOrder=OrderDirectory.findOrder(order.getAccountId(),order.getOrderTag());
        if(!CommonUtils.isBlank(ocoGroup) && (existingOrder==null || !existingOrder.isActive())) {
          List oco=OrderDirectory.findByOCAId(ocoGroup);
          for(Iterator iterator=oco.iterator();iterator.hasNext();) {
            MWOrder orig=(MWOrder)iterator.next();
            if(CommonUtils.equalsSafe(orig.getOrderId(), order.getOrderId())) {
              continue;
            }
            Order2 cancel=new Order2(orig);
            assignOrderTag(cancel);
            ConnectionRequest result=adapter.cancelOrder(cancel);
            if(result.isSuccess()) {
              orig.setPositionInQueue(-1);
              orig.setEstPositionInQueue(-1);
              // If the delegate did not report PENDING_CANCEL, the member is marked cancelled at
              // once. Otherwise a still-active member shows PENDING_CANCEL, unless it is partly
              // filled and keeps that status, and the directory is told it changed.
              if(result.getOrder()==null || result.getOrder().getStatus()!= Enums.OrderStatus.PENDING_CANCEL) {
                OrderDirectory.cancelOrder(orig.getOrderId());
              } else if(orig.isActive() && !orig.isClosed()) {
                if(orig.getStatus()!=Enums.OrderStatus.PARTIALLY_FILLED) {
                  orig.setStatus(Enums.OrderStatus.PENDING_CANCEL);
                }
                OrderDirectory.orderModified(orig.getOrderId());
              }
            }
          }
        }
      }
      // The order itself is then passed to the delegate's cancelOrder; on success, queue-position
      // estimates of its directory copy are reset to -1.
      ConnectionRequest result=adapter.cancelOrder(order);
      if(result.isSuccess()) {
        MWOrder orig=OrderDirectory.findOrder(order.getAccountId(), order.getOrderId());
        if(orig!=null) {
          orig.setPositionInQueue(-1);
          orig.setEstPositionInQueue(-1);
        }
      }
      return result;
    }, getExecutor());
  }

  /**
   * Gives the order a tag and mirrors it onto the matching directory order, so responses can be
   * matched back to it.
   */
  private void assignOrderTag(Order2 order) {
    if(order==null) {
      return;
    }
    // In UUID mode every call assigns a fresh random tag, replacing any earlier one; otherwise an
    // existing tag is kept and only a blank one is generated.
    if(getSettings().isUuidTags()) {
      order.setTag(UUID.randomUUID().toString());
    } else {
      // keep an existing tag
      if(!CommonUtils.isBlank(order.getTag())) {
        return;
      }
      order.setTag(OrderDirectory.genOrderTag(order));
    }
    // ensure current order object is updated with the new tag
    MWOrder orig=OrderDirectory.findOrder(order.getAccountId(), order.getOrderId());
    if(orig==null) {
      return;
    }
    orig.setTag(order.getTag());
  }

  public CompletableFuture sendOrders(List orders) {
    if(!isConnectedState()) {
      return CompletableFuture.completedFuture(new ConnectionRequest("Not Connected"));
    }
    return CompletableFuture.supplyAsync(()-> {
      Iterator j=orders.iterator();
      while(j.hasNext()) {
        Order2 order=(Order2)j.next();
        assignOrderTag(order);
      }
      // Tags every order, then hands the whole list to the delegate's cancelOrders3 in one call.
      return adapter.cancelOrders3(orders);
    }, getExecutor());
  }

  public CompletableFuture cancelOrders(String accountId, String instrKey) {
    if(!isConnectedState()) {
      return CompletableFuture.completedFuture(new ConnectionRequest("Not Connected"));
    }
    return CompletableFuture.supplyAsync(()-> {
      // Without account-wide order support, the matching directory orders are collected and sent
      // one by one; with it, the delegate gets the account and instrument filters directly.
      if(!config.supportsAccountOrders()) {
        List orders=new ArrayList();
        List mwOrders=OrderDirectory.byAccount(null);
        for(Iterator i=mwOrders.iterator();i.hasNext();) {
          MWOrder mwOrder=(MWOrder)i.next();
          // A blank account or instrument filter matches everything. Inactive and pre-submitted
          // orders are skipped because there is nothing live to cancel.
          if(!CommonUtils.isBlank(accountId) && !CommonUtils.equalsSafe(accountId, mwOrder.getAccountId())) {
            continue;
          }

          if((!CommonUtils.isBlank(instrKey) && !CommonUtils.equalsSafe(instrKey,mwOrder.getAcctInstrument().getKey()))|| 
              (!mwOrder.isActive() || mwOrder.getStatus()==Enums.OrderStatus.PRE_SUBMITTED)) {
            continue;
          }
          Order2 order=new Order2(mwOrder);
          // Parent links are cleared, so children are cancelled as separate orders rather than
          // through their parent.
          order.clearParent();  // cancel them individually
          assignOrderTag(order);
          orders.add(order);
        }
        return adapter.cancelOrders3(orders);
      } else {
        return adapter.getAccountInfo(accountId,instrKey);
      }
    }, getExecutor());
  }

  public List getPendingOrderIds() {
    return pendingOrderIds;
  }

  /**
   * IDs of orders in the middle of a cancel/replace; updateOrders holds back directory updates for
   * any ID still listed here.
   */
  private List pendingOrderIds=Collections.synchronizedList(new ArrayList());
  /**
   * Latest Order2 snapshots by order ID, kept by trackOrder and taken out by updateOrders when a
   * replace settles.
   */
  private final Map pendingOrders=new ConcurrentHashMap();

  public void trackOrder(Order2 order) {
    // Orders with no ID cannot be keyed and are ignored.
    if(order==null||order.getOrderId()==null) {
      return;
    }
    pendingOrders.put(order.getOrderId(), order);
  }

  /**
   * Resolves without the active-order check; replaceOrder's delayed success path uses
   * resolveOrdersNow with apply=true.
   */
  private void resolveOrders(List orderIds, Order2 order, boolean cancel) {
    resolveOrdersNow(orderIds, order, cancel, false);
  }

  /**
   * Releases the given IDs from pendingOrderIds, applies cached updates, and with cancel=true
   * marks each ID cancelled in the directory.
   */
  private void resolveOrdersNow(List orderIds, Order2 order, boolean cancel, boolean apply) {
    // The flag makes the task body run at most once, whichever path reaches it first: the queued
    // callback, the retry timer or the inline fallback.
    AtomicBoolean done=new AtomicBoolean(false);
    Runnable task=()->{
      if(!done.compareAndSet(false, true)) {
        return;
      }
      removeOrderIds(orderIds);
      updateOrders(orderIds, order, apply);
      if(cancel) {
        Iterator i=orderIds.iterator();
        while(i.hasNext()) {
          String orderId=(String)i.next();
          OrderDirectory.cancelOrder(orderId);
        }

      }
    };
    RunnableCallback callback=new RunnableCallback(this, task);
    boolean posted=false;
    try {
      // The callback goes to the action queue, so the resolution lands after service actions
      // already queued, waiting up to 2 seconds for space.
      posted=actionQueue.offer(callback, 2000, TimeUnit.MILLISECONDS);
    }
    catch(InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    // If the callback could not be queued, the task runs right away on this thread so the IDs are
    // not left pending.
    if(!posted) {
      task.run();
    } else {
      scheduleRetry(callback, task, 0);
    }
  }

  /**
   * Every 10 seconds, checks whether the callback is still waiting in the queue. After the fifth
   * recheck (attempts reaching 5), or as soon as the callback has left the queue, the task is run
   * here. The done flag turns it into a no-op if the callback already ran it, so a stuck queue
   * delays resolution by at most about 60 seconds.
   */
  private void scheduleRetry(
      final BaseAction action,
      final Runnable task,
      final int attempts) {
      LocaleSupport.schedule(()-> {
          if(actionQueue.contains(action) && attempts<5) {
            scheduleRetry(action, task, attempts+1);
          } else {
            task.run();
          }
      }, 10000);
      
  }

  private void removeOrderIds(List orderIds) {
    for(int i=0; i<orderIds.size();i++) {
      pendingOrderIds.remove(orderIds.get(i));
    }
  }

  private void updateOrders(List orderIds, Order2 order, boolean apply) {
    List j=new ArrayList();
    for(int i=0;i<orderIds.size();i++) {
      String key=(String)orderIds.get(i);
      // IDs that are still pending, because another replace marked them again, keep their cached
      // snapshot for later.
      if(key==null || pendingOrderIds.contains(key)) {
        continue;
      }
      Order2 cached=(Order2)pendingOrders.remove(key);
      if(cached==null) {
        continue;
      }
      // With apply, snapshots of orders no longer active in the directory are discarded rather
      // than applied.
      if(apply) {
        MWOrder existing=OrderDirectory.findOrder(key);
        if(existing==null || !existing.isActive()) {
          continue;
        }
      }
      j.add(cached);
    }

    // An extra order, such as the broker's copy after a fill during cancel, is applied along with
    // the cached ones.
    if(order!=null) {
      j.add(order);
    }
    if(!j.isEmpty()) {
      OrderDirectory.update(j, getConnectionId());
    }
    // Each resolution ends with an echo check, whether or not anything was applied.
    scheduleEchoCheck();
  }

  /**
   * True while an echo follow-up is scheduled, so repeated checks do not stack timers.
   */
  private volatile boolean echoPending=false;

  public void scheduleEchoCheck() {
    // Only when the directory reports a stale echo for this connection: after 11 seconds, if still
    // connected, opens a 30-second echo window and schedules an execution sync.
    if(OrderDirectory.takeStaleEcho(getConnectionId())) {
      if(!echoPending) {
        echoPending=true;
        LocaleSupport.schedule(()-> {
          echoPending=false;
          if(!isConnectedState()) {
            return;
          }
          echoDeadline=System.currentTimeMillis()+30000L;
          scheduleExecSync();
        }, 11000L);
      }
    }
  }

  /**
   * Time until which takeEchoDeadline reports an open echo window; 0 means none, and connect and
   * disconnect reset it to 0.
   */
  private volatile long echoDeadline=0L;
  private static final long SYNC_INTERVAL_MS=30000L;
  /**
   * Wait passed to the delegate when confirming a pending cancel, and the delay before settling
   * IDs after a successful replace.
   */
  private static final long CANCEL_CONFIRM_MS=12000L;
  private static final long REPLACE_DELAY_MS=30000L;
  private static final long QUEUE_OFFER_MS=2000L;

  /**
   * One-shot: returns true if the window is still open and always clears it. A deadline of
   * now+30000 read 10 seconds later gives true, and the next call gives false.
   */
  public boolean takeEchoDeadline() {
    if(echoDeadline==0) {
      return false;
    }
    boolean fresh=System.currentTimeMillis()<echoDeadline;
    echoDeadline=0L;
    return fresh;
  }

  private ConnectionRequest confirmCancel2(Order2 order, ConnectionRequest cancelRequest) {
    // Confirmation is needed only when the cancel succeeded, came back PENDING_CANCEL, and the
    // delegate has confirmation turned on; otherwise the cancel result is returned as it is.
    if(!cancelRequest.isSuccess() || cancelRequest.getOrder()==null || cancelRequest.getOrder().getStatus()!=Enums.OrderStatus.PENDING_CANCEL) {
      return cancelRequest;
    }
    if(!adapter.isCancelConfirmEnabled()) {
      return cancelRequest;
    }
    // Waits up to 12000 ms through the delegate; a null answer means no confirmation, reported as
    // E_CANCEL_ORDER so the caller does not place the replacement.
    Order2 confirm=adapter.modifyOrder(order, CANCEL_CONFIRM_MS);
    if(confirm==null) {
      CommonUtils.logger.warning("Service2::confirmCancel() cancel not confirmed: "+order.getOrderId());
      return new ConnectionRequest("E_CANCEL_ORDER", "The broker did not confirm the cancel of the order in time, so no new order was placed.");
    }
    return new ConnectionRequest(confirm);
  }

  private ConnectionRequest cancelForReplace2(Order2 order, List orderIds) {
    try {
      // Any exception from the cancel becomes an E_CANCEL_ORDER failure carrying the exception
      // message, instead of propagating.
      ConnectionRequest cancelRequest=adapter.cancelOrder(order);
      return confirmCancel2(order, cancelRequest);
    }
    catch(Exception ex) {
      CommonUtils.logger.warning("Service2::cancelForReplace() "+order.getOrderId()+" "+CommonUtils.exceptionMessage(ex));
      return new ConnectionRequest("E_CANCEL_ORDER", CommonUtils.exceptionMessage(ex));
    }
  }

  /**
   * Changes an order asynchronously. The order may be cancelled and resubmitted, its child legs
   * reconciled, and the new order submitted; affected IDs stay pending until the outcome settles.
   */
  public CompletableFuture replaceOrder(Order2 order) {
    if(!isConnectedState()) {
      return CompletableFuture.completedFuture(new ConnectionRequest("Not Connected"));
    }
    return CompletableFuture.supplyAsync(()-> {
      List orderIds=new ArrayList();
      // Cancel-and-resubmit is used for non-closing orders when the service has no native
      // cancel/replace. It is also used when cancel/replace is not the only allowed mode and the
      // order carries a bracket, stop or target.
      if(!order.isClosing() && (!config.supportsCancelReplace() || (!config.isCancelReplaceOnly() && (order.isBracket() || order.hasStop() || order.hasTarget())))) {
        MWOrder existingOrder=OrderDirectory.findOrder(order.getOrderId());
        // A partly filled order, judged by its own filled quantity or by a directory copy with
        // fills that is not complete, is refused before anything is cancelled.
        if(order.getFilledQty()>0 || existingOrder!=null && !existingOrder.isFilled() && existingOrder.getFilled()>0) {
          CommonUtils.logger.warning("Service2::sendOrder() refusing to cancel/replace a partly filled order: "+order);
          return new ConnectionRequest("E_ORDER_PARTIALLY_FILLED", "This order is partly filled and cannot be changed this way. Cancel the rest of the order and place a new one instead.");
        }
        orderIds.add(order.getOrderId());
        if(order.getTargetOrder()!=null) {
          orderIds.add(order.getTargetOrder().getOrderId());
        }
        if(order.getStopOrder()!=null) {
          orderIds.add(order.getStopOrder().getOrderId());
        }
        // The order and its legs are marked pending, so directory updates for them are held back
        // until resolution.
        pendingOrderIds.addAll(orderIds);
        assignOrderTag(order);
        ConnectionRequest orderRequest=cancelForReplace2(order, orderIds);
        if(!orderRequest.isSuccess()) {
          // If the cancel fails, the IDs are released, nothing is resubmitted, and an execution
          // sync picks up the true state.
          resolveOrders(orderIds, null, false);
          scheduleExecSync();
          return orderRequest;
        }
        // A larger filled quantity in the cancel response means a fill happened during the cancel;
        // the broker's copy is applied and no replacement is placed.
        if(orderRequest.getOrder()!=null && orderRequest.getOrder().getFilledQty()>order.getFilledQty()) {
          CommonUtils.logger.warning("Service2::sendOrder() order partly filled during cancel/replace, not replacing: "+orderRequest.getOrder());
          resolveOrders(orderIds, orderRequest.getOrder(), false);
          scheduleExecSync();
          return new ConnectionRequest("E_ORDER_PARTIALLY_FILLED", "The order filled in part while it was being changed. The rest of it was cancelled and no new order was placed.");
        }
        order.markSubmitted();
      }
      Order2 target=order.getTargetOrder();
      Order2 stop=order.getStopOrder();
      // Supplied target and stop legs are reset and re-parented to this order before resubmission.
      if(target!=null) {
        target.reset();
        target.setParent(order);
      }
      if(stop!=null) {
        stop.reset();
        stop.setParent(order);
      }
      // When the service cannot attach legs to positions, children of an active order are managed
      // here by cancelling or resubmitting them.
      if(order.isActive() && !config.supportsPositionOrders()) {
        List children=OrderDirectory.findChildOrders(order.getOrderId());
        // The order wants a target but none was supplied, so existing limit children are
        // cancelled; the first failure ends the replace and releases the IDs.
        if(order.hasTarget() && target==null) {
          for(Iterator j=children.iterator();j.hasNext();) {
            MWOrder child=(MWOrder)j.next();
            if(child.isLimit()) {
              ConnectionRequest orderRequest=adapter.cancelOrder(new Order2(child));
              if(!orderRequest.isSuccess()) {
                if(!orderIds.isEmpty()) resolveOrders(orderIds, null, false);
                return orderRequest;
              }
            }
          }
        }
        // Same for stops: existing stop and trailing children are cancelled when no stop leg was
        // supplied.
        if(order.hasStop() && stop==null) {
          for(Iterator j=children.iterator();j.hasNext();) {
            MWOrder child=(MWOrder)j.next();
            if(child.isStop()||child.isTrail()) {
              ConnectionRequest orderRequest=adapter.cancelOrder(new Order2(child));
              if(!orderRequest.isSuccess()) {
                if(!orderIds.isEmpty()) resolveOrders(orderIds, null, false);
                return orderRequest;
              }
            }
          }
        }
        // Nothing filled and every supplied leg still live means nothing needs sending: the order
        // is returned as it is and the IDs are released.
        if(!order.isFilled() && (target==null || target.isActive() && !target.isFilled()) && (stop==null || stop.isActive() && !stop.isFilled())) {
          if(!orderIds.isEmpty()) resolveOrders(orderIds, null, false);
          return new ConnectionRequest(order);
        }
        // A closing leg forces the parent and its active legs through cancel-and-resubmit, with
        // the same refusal for partly filled orders.
        if(target!=null && target.isClosing() || stop!=null && stop.isClosing()) {
          MWOrder existing=OrderDirectory.findOrder(order.getOrderId());
          if(order.getFilledQty()>0 || existing!=null && !existing.isFilled() && existing.getFilled()>0) {
            CommonUtils.logger.warning("Service2::sendOrder() refusing to cancel/resubmit a partly filled order: "+order);
            if(!orderIds.isEmpty()) resolveOrders(orderIds, null, false);
            return new ConnectionRequest("E_ORDER_PARTIALLY_FILLED", "This order is partly filled, so a target or stop cannot be added to it. Place the target or stop as a separate order instead.");
          }
          List allOrders=new ArrayList();
          allOrders.add(order);
          if(target!=null && target.isActive()) {
            allOrders.add(target);
          }
          if(stop!=null && stop.isActive()) {
            allOrders.add(stop);
          }
          List modifyOrderIds=new ArrayList();
          Order2 o=null;
          for(Iterator i=allOrders.iterator();i.hasNext();) {
            o=(Order2)i.next();
            if(!CommonUtils.isBlank(o.getOrderId())) {
              modifyOrderIds.add(o.getOrderId());
            }
          }
          orderIds.addAll(modifyOrderIds);
          pendingOrderIds.addAll(modifyOrderIds);
          ConnectionRequest orderRequest=cancelForReplace2(order, modifyOrderIds);
          if(!orderRequest.isSuccess()) {
            // orderIds is cleared before resolving modifyOrderIds, so the finally block does not
            // resolve the same IDs again.
            orderIds.clear();
            resolveOrders(modifyOrderIds, null, false);
            scheduleExecSync();
            return orderRequest;
          }
          if(orderRequest.getOrder()!=null && orderRequest.getOrder().getFilledQty()>order.getFilledQty()) {
            CommonUtils.logger.warning("Service2::sendOrder() order filled during cancel/resubmit, not resubmitting: "+orderRequest.getOrder());
            orderIds.clear();
            resolveOrders(modifyOrderIds, orderRequest.getOrder(), false);
            scheduleExecSync();
            return new ConnectionRequest("E_ORDER_FILLED", "The order filled while it was being changed. No new order was placed.");
          }
          order.markSubmitted();
        }
      }
      // The final order and, for brackets, both legs get tags before submission.
      assignOrderTag(order);
      if(order.isBracket()) {
        target=order.getTargetOrder();
        stop=order.getStopOrder();
        // A bracket whose target or stop lacks an OCA id gets one new id shared by both legs, so a
        // fill of one cancels the other.
        if(target!=null && stop!=null && (CommonUtils.isBlank(target.getOcaId()) || CommonUtils.isBlank(stop.getOcaId()))) {
          String ocoid=OrderDirectory.genOCOID();
          target.setOcaId(ocoid);
          stop.setOcaId(ocoid);
        }
        if(target!=null) {
          assignOrderTag(target);
          if(target.isActive()) {
            // Active legs also get a generated leg tag alongside their order tag.
            target.setLegTag(OrderDirectory.genOrderTag(target));
          }
        }
        if(stop!=null) {
          assignOrderTag(stop);
          if(stop.isActive()) {
            stop.setLegTag(OrderDirectory.genOrderTag(stop));
          }
        }
      }
      boolean success=false;
      Order2 parent=null;
      ConnectionRequest result;
      try {
        result=adapter.submitOrder(order);
        parent=result.getOrder();
        // Unless auto-refresh is on, the request's OCA id is copied onto a response that came back
        // without one.
        if(parent!=null && !getSettings().isAutoRefresh() && !CommonUtils.isBlank(order.getOcaId()) && CommonUtils.isBlank(parent.getOcaId()))
        {
          // carry the OCA id over when the response has none
          parent.setOcaId(order.getOcaId());
        }
        success=result.isSuccess();
        return result;
      }
      catch(Exception e) {
        e.printStackTrace();
        throw e;
      }
      finally {
        // Settles pending IDs after submission. On success, after 30 seconds, IDs of the newly
        // placed parent and legs lose their cached snapshots, then the rest are resolved with the
        // active-order check. On failure or exception they are resolved at once and marked
        // cancelled.
        if(!orderIds.isEmpty()) {
          if(success) {
            final HashSet placedIds=new HashSet();
            if(parent!=null) {
              placedIds.add(parent.getOrderId());
              if(parent.getTargetOrder()!=null) {
                placedIds.add(parent.getTargetOrder().getOrderId());
              }
              if(parent.getStopOrder()!=null) {
                placedIds.add(parent.getStopOrder().getOrderId());
              }
            }
            LocaleSupport.schedule(()-> {
              for(Iterator j=placedIds.iterator();j.hasNext();) {
                String orderId=(String)j.next();
                if(orderId!=null) {
                  pendingOrders.remove(orderId);
                }
              }
              resolveOrdersNow(orderIds, null, false, true);
            }, REPLACE_DELAY_MS);
          } else {
            resolveOrders(orderIds, null, true);
          }
        }
      }
    }, getExecutor());
  }

  /**
   * Merges three sources: instruments already known locally, instruments from the service settings
   * and the delegate's lookup. Results are deduplicated by key and sorted by sort time. No
   * executor is passed, so it runs on the common fork-join pool.
   */
  public CompletableFuture searchInstruments(String symbol,String description,Enums.InstrumentType prodType,String currency,String exchange,boolean includeExpired) {
    return CompletableFuture.supplyAsync(()-> {
      // A null symbol becomes text through CommonUtils.toText and is upper-cased; symbol filters
      // are prefix matches, so "ES" also finds "ESM".
      String trimmedSymbol=CommonUtils.toText(symbol).toUpperCase();
      List instruments=new ArrayList();
      Enums.ServiceType serviceType=getServiceType();
      HashSet uniqueKeys=new HashSet();
      for(Iterator i=MWInstrument.getAll().iterator();i.hasNext();) {
        MWInstrument contract=(MWInstrument)i.next();
        if(!Enums.ServiceType.isCompatible(serviceType, contract.getSourceType())) continue;
        try {
          // Local entries must fit this service type, match the symbol prefix, the exact exchange,
          // the type, and the description against title or description ignoring case. A failing
          // entry is printed and skipped.
          if(
              (!CommonUtils.isBlank(trimmedSymbol) && !contract.getSymbol(getServiceType()).startsWith(trimmedSymbol)) ||
              (!CommonUtils.isBlank(exchange) && !CommonUtils.equalsSafe(exchange,contract.getExchange())) 
              || ((prodType!=null && prodType!=contract.getType()))||
              ((!CommonUtils.isBlank(description)) && (!CommonUtils.containsIgnoreCase(contract.getTitle(),description)
                  && !CommonUtils.containsIgnoreCase(contract.getDescription(),description))) || uniqueKeys.contains(contract.getKey())) {
            continue;
          }
          uniqueKeys.add(contract.getKey());
          instruments.add(Instrument2.of(contract));
        } 
        catch(Exception e) {
          e.printStackTrace();
        }
      }

      for(Iterator i=config.getInstruments().iterator();i.hasNext();) {
        Instrument2 instrument=(Instrument2)i.next();
        if((!CommonUtils.isBlank(trimmedSymbol) && !instrument.getSymbol().startsWith(trimmedSymbol))||
            (!CommonUtils.isBlank(exchange) && !CommonUtils.matches(exchange,instrument.getExchange())) || ((prodType!=null && prodType!=instrument.getType())) ||
            ((!CommonUtils.isBlank(description)) && 
              (!CommonUtils.isBlank(instrument.getDescription()) && !CommonUtils.containsIgnoreCase(instrument.getDescription().toUpperCase(),description.toUpperCase())))) {
          continue;
        }
        // A configured instrument is skipped when a strictly matching local instrument on the same
        // exchange exists, since the local pass already covers it.
        MWInstrument mwi=MWInstrument.getStrict(instrument.getSymbol(), getServiceType());
        if(mwi!=null && CommonUtils.matches(mwi.getExchange(), instrument.getExchange())) {
          continue;
        }
        MWInstrument instr=MWInstrument.get(instrument.getSymbol(),instrument.getExchange(),getServiceType());
        instrument.setServiceKey(getConnectionId());  
        // Only configured instruments unknown locally and not yet seen are added, stamped with
        // this connection's ID.
        if(instr==null && !uniqueKeys.contains(instrument.getKey())) {
          uniqueKeys.add(instrument.getKey());
          instruments.add(instrument);
        }
      }
      ListResult result=adapter.lookupInstruments(trimmedSymbol,description,prodType,currency,exchange);
      if(result.isSuccess() && !CommonUtils.isEmpty(result.getItems())) {
        for(Iterator i=result.getItems().iterator();i.hasNext();) {
          Instrument2 instrument=(Instrument2)i.next();
          // Service results are stamped with the connection ID before the duplicate check, so
          // skipped duplicates carry it too.
          instrument.setServiceKey(getConnectionId()); 
          if(uniqueKeys.contains(instrument.getKey())) {
            continue;
          }
          uniqueKeys.add(instrument.getKey());
          instruments.add(instrument);
        }
      }
      // Ascending by sort time; List.sort is stable, so ties keep the order in which the sources
      // were merged.
      instruments.sort((Comparator<Instrument2>)(a,b)->{
        return Long.compare(a.getSortTime(),b.getSortTime());
      });
      return instruments;
    });
  }

  /**
   * Finds options from the local instrument store and, when there are few, from the delegate; the
   * result is always a ListResult sorted by sort time.
   */
  public CompletableFuture searchOptions(
      String optionBase,
      Enums.InstrumentType assetType,
      String currency,
      Enums.OptionType putCall,
      Long expiry,
      Double strike,
      boolean includeExpired) {
    return CompletableFuture.supplyAsync(()-> {
      String trimmedSymbol=CommonUtils.toText(optionBase).toUpperCase();
      List optionInstruments=new ArrayList();
      Enums.ServiceType serviceType=getServiceType();
      HashSet seenKeys=new HashSet();
      for(Iterator i=MWInstrument.getAll().iterator();i.hasNext();) {
        MWInstrument instrument=(MWInstrument)i.next();
        if(!instrument.getType().isOption() || !Enums.ServiceType.isCompatible(serviceType, instrument.getSourceType())) continue;
        try {
          if(
              (!CommonUtils.isBlank(trimmedSymbol) && 
                !CommonUtils.equalsSafe(instrument.getUnderlying(), trimmedSymbol)) ||
              (!CommonUtils.isBlank(currency) && 
                !CommonUtils.equalsSafe(currency,instrument.getExchange())) || ((assetType!=null && assetType!=instrument.getType()))||
              (putCall!=null && putCall!=instrument.getOptionType()) || (!includeExpired && instrument.isExpired())||
              (strike!=null && !strike.equals(instrument.getStrikePrice())) || (expiry!=null && !CommonUtils.equalsSafe(formatDate(expiry),formatDate(Long.valueOf(instrument.getExpiryTime())))) || seenKeys.contains(instrument.getKey())) {
            continue;
          }
          seenKeys.add(instrument.getKey());
          optionInstruments.add(Instrument2.of(instrument));
        } 
        catch(Exception e) {
          e.printStackTrace();
        }
      }

      // More than 20 local matches are returned as they stand, without asking the service.
      if(optionInstruments.size()>20) {
        // don't hit the service if we have >20 options already in our database
        return new ListResult(optionInstruments);
      }
      ListResult serviceResult=adapter.lookupOptions(trimmedSymbol,assetType,currency,putCall,expiry, strike,includeExpired);
      if(serviceResult.isSuccess()&&!CommonUtils.isEmpty(serviceResult.getItems())) {
        Instrument2 serviceInstrument=null;
        for(Iterator i=serviceResult.getItems().iterator();i.hasNext();) {
          serviceInstrument=(Instrument2)i.next();
          serviceInstrument.setServiceKey(getConnectionId());
          if(seenKeys.contains(serviceInstrument.getKey())) {
            continue;
          }
          seenKeys.add(serviceInstrument.getKey());
          optionInstruments.add(serviceInstrument);
        }

      }
      optionInstruments.sort((Comparator<Instrument2>)(a,b)-> {
        return Long.compare(a.getSortTime(),b.getSortTime());
      });
      return new ListResult(optionInstruments);
    });
  }

  public void requestTicks(LiveTicker ticker, long startTimeMs) {
    adapter.subscribeTicks(Instrument2.of(ticker.getInstrument()),startTimeMs);
  }

  public void requestTimeSync(long localServiceStartTime) {
    adapter.setDelay(localServiceStartTime);
  }

  public CompletableFuture fetchAccountSummary(String accountKey,String exchange) {
    return CompletableFuture.supplyAsync(()-> adapter.resolveSymbol(accountKey,exchange));
  }
  /**
   * A limit of -1 or 0 means no limit; the checks in requestLevel12 and requestLevel22 apply only
   * to positive values.
   */
  protected int getLevel1Limit() {
    return -1;
  }

  protected int getLevel2Limit() {
    return -1;
  }

  /**
   * Returns the other tickers subscribed to the same service symbol whose instruments come from a
   * different service type, or null when fewer than two tickers share the symbol.
   */
  protected List getOtherConnectionTickers(String mwSymbol) {
    if(CommonUtils.isBlank(mwSymbol)) {
      return null;
    }
    if(level1TickersBySymbol.isEmpty()) {
      return null;
    }
    synchronized(level1TickersBySymbol) {
      List tickers=(List)level1TickersBySymbol.get(mwSymbol.toUpperCase());
      if(tickers==null ||tickers.size()<=1) {
        return null;
      }
      List tickers2=new ArrayList();
      for(Iterator i=tickers.iterator();i.hasNext();) {
        LiveTicker ticker=(LiveTicker)i.next();
        if(ticker.getInstrument().getSourceType()==getServiceType()) {
          continue;
        }
        tickers2.add(ticker);
      }
      return tickers2;
    }
  }

  /**
   * Adds a level-1 subscription key, unless it is already present, and indexes the ticker under
   * its upper-cased service symbol; the delegate hears about it through the next snapshot or full
   * sync.
   */
  public final void requestLevel12(LiveTicker ticker) throws MWException {
    if(ticker==null) {
      return;
    }
    String myService=ticker.getSymbol(getServiceType());
    if(CommonUtils.isBlank(myService)) {
      CommonUtils.logger.warning("Service2::requestLevel1() no symbol mapping for instrument, ignoring: "+ticker.getInstrument());
      return;
    }
    // An expired instrument is refused when it is already resolved, or when the settings allow
    // neither expired rolls nor expired symbols.
    if(ticker.getInstrument().isExpired() && (ticker.getInstrument().isResolved() || (!config.allowExpiredRoll() && !config.allowExpiredSymbols()))) {
      CommonUtils.logger.warning("Service2::requestLevel1() instrument is expired, ignoring: "+ticker.getInstrument());
      return;
    }
    synchronized(updateSyncKey) {
      String key=ticker.getKey();
      if(level1Keys.contains(key)) {
        return;
      }
      int limit=getLevel1Limit();
      // With a limit of 100 and 100 keys already held, the 101st distinct key throws
      // E_MAXIMUM_TICKERS_REACHED carrying the limit.
      if(limit>0&&level1Keys.size()>=limit) {
        throw new MWException(Errors.E_MAXIMUM_TICKERS_REACHED, Integer.valueOf(limit));
      }
      level1Keys.add(key);
      String symbol=ticker.getSymbol(getServiceType());
      if(CommonUtils.isBlank(symbol)) {
        return;
      }
      symbol=symbol.toUpperCase();
      List tickers=(List)level1TickersBySymbol.get(symbol);
      if(tickers==null) {
        tickers=new ArrayList();
        level1TickersBySymbol.put(symbol, tickers);
      }
      if(tickers.contains(ticker)) {
        return;
      }
      // Tickers from this service's own source go first in the symbol list, and all others are
      // appended.
      if(ticker.getInstrument().getSourceType()==getServiceType()) {
        tickers.add(0, ticker);
        return;
      }
      tickers.add(ticker);
    }
  }

  /**
   * Removes the level-1 key and the ticker from its symbol list; an emptied list is removed so
   * getOtherConnectionTickers sees nothing for that symbol.
   */
  public final void cancelLevel12(LiveTicker ticker) {
    if(ticker==null) {
      return;
    }
    String key=null;
    String symbol=ticker.getSymbol(getServiceType());
    if(CommonUtils.isBlank(symbol)) {
      CommonUtils.logger.warning("Service2::cancelLevel1() no symbol mapping for instrument, ignoring: "+ticker.getInstrument());
      return;
    }
    key=ticker.getKey();
    synchronized(updateSyncKey) {
      if(!level1Keys.contains(key)) {
        return;
      }
      level1Keys.remove(key);
      symbol=ticker.getSymbol(getServiceType()).toUpperCase();
      List tickers=(List)level1TickersBySymbol.get(symbol);
      if(tickers==null) {
        return;
      }
      tickers.remove(ticker);
      if(CommonUtils.isEmpty(tickers)) {
        level1TickersBySymbol.remove(symbol);
      }
    }
  }

  public final void requestLevel22(LiveTicker ticker) throws MWException {
    if(ticker==null) {
      return;
    }
    String myService=ticker.getSymbol(getServiceType());
    if(CommonUtils.isBlank(myService)) {
      CommonUtils.logger.warning("Service2::requestLevel2() no symbol mapping for instrument, ignoring: "+ticker.getInstrument());
      return;
    }
    // Expired instruments never get level-2 data, with no roll exception as there is for level 1.
    if(ticker.getInstrument().isExpired()) {
      CommonUtils.logger.warning("Service2::requestLevel2() instrument is expired, ignoring: " + ticker);
      return;
    }
    String key=null;
    key=ticker.getKey();
    synchronized(updateSyncKey) {
      if(level2Keys.contains(key))
      {
        return;
      }
      int limit=getLevel2Limit();
      if(limit>0&&level2Keys.size()>=limit) {
        throw new MWException(Errors.E_MAXIMUM_TICKERS_REACHED, Integer.valueOf(limit));
      }
      level2Keys.add(key);
    }
  }

  public final void cancelLevel2(LiveTicker ticker) {
    if(ticker==null) {
      return;
    }
    synchronized(updateSyncKey) {
      // Removing a key that is absent does nothing; there is no symbol index for level 2.
      level2Keys.remove(ticker.getKey());
    }
  }

  /**
   * Depth keys have no limit and no expiry check, and the ticker must not be null.
   */
  public final void requestDepth(LiveTicker ticker) {
    String key=ticker.getKey();
    synchronized(updateSyncKey) {
      if(depthKeys.contains(key)) {
        return;
      }
      depthKeys.add(key);
    }
  }

  public final void cancelDepth(LiveTicker ticker) {
    synchronized(updateSyncKey) {
      depthKeys.remove(ticker.getKey());
    }
  }

  /**
   * Nested calls are counted; only the outermost one copies the current key lists as the baseline
   * for the diff.
   */
  public final void beginSnapshot() {
    synchronized(updateSyncKey) {
      snapshotDepth++;
      if(snapshotDepth==1) {
        snapshotLevel1Keys=new ArrayList(level1Keys);
        snapshotLevel2Keys=new ArrayList(level2Keys);
        snapshotDepthKeys=new ArrayList(depthKeys);
      }
    }
  }

  public final void endSnapshot() {
    synchronized(updateSyncKey) {
      // Inner endSnapshot calls only decrement; the diff is built when the count reaches zero, and
      // the clamp keeps extra calls from driving it negative.
      snapshotDepth--;
      if(snapshotDepth>0) {
        return;
      }
      snapshotDepth=0;
      // Nothing is sent while disconnected, disconnecting or stopping; onConnected later pushes
      // the full lists through syncTickerSubscriptions.
      if(!isConnectedState()) {
        return;
      }
      if(connectionState==ConnectionState.DISCONNECTING) {
        return;
      }
      if(AccountService.isStopping()) {
        return;
      }
      // Each category is diffed against its baseline. With level-1 baseline [A, B] and current [B,
      // C], C is added and A removed.
      List currentLevel1Keys=new ArrayList(level1Keys);
      CommonUtils.sortList(currentLevel1Keys);
      List previousLevel1Keys=new ArrayList(snapshotLevel1Keys);
      CommonUtils.sortList(previousLevel1Keys);
      List currentLevel2Keys=getLevel2Tickers();
      CommonUtils.sortList(currentLevel2Keys);
      List previousLevel2Keys=new ArrayList(snapshotLevel2Keys);
      CommonUtils.sortList(previousLevel2Keys);
      List currentDepthKeys=new ArrayList(depthKeys);
      CommonUtils.sortList(currentDepthKeys);
      List previousDepthKeys=new ArrayList(snapshotDepthKeys);
      CommonUtils.sortList(previousDepthKeys);
      List newLevel1Keys=new ArrayList();
      for(Iterator i=currentLevel1Keys.iterator();i.hasNext();) {
        String key=(String)i.next();
        if(!previousLevel1Keys.contains(key)) {
          newLevel1Keys.add(key);
        }
      }

      List oldLevel1Keys=new ArrayList();
      for(Iterator i=previousLevel1Keys.iterator();i.hasNext();) {
        String key=(String)i.next();
        // if it is not in level1Keys cancel
        if(!currentLevel1Keys.contains(key)) {
          oldLevel1Keys.add(key);
        }
      }

      List newLevel2Keys=new ArrayList();
      for(Iterator i=currentLevel2Keys.iterator();i.hasNext();) {
        String key=(String)i.next();
        if(!previousLevel2Keys.contains(key)) {
          newLevel2Keys.add(key);
        }
      }

      List oldLevel2Keys=new ArrayList();
      for(Iterator i=previousLevel2Keys.iterator();i.hasNext();) {
        String key=(String)i.next();
        // if it is not in level2Keys cancel
        if(!currentLevel2Keys.contains(key)) {
          oldLevel2Keys.add(key);
        }
      }

      List newDepthKeys=new ArrayList();
      for(Iterator i=currentDepthKeys.iterator();i.hasNext();) {
        String key=(String)i.next();
        if(!previousDepthKeys.contains(key)) {
          newDepthKeys.add(key);
        }
      }

      List oldDepthKeys=new ArrayList();
      for(Iterator i=previousDepthKeys.iterator();i.hasNext();) {
        String key=(String)i.next();
        // if it is not in depthKeys cancel
        if(!currentDepthKeys.contains(key)) {
          oldDepthKeys.add(key);
        }
      }

      // With no change in any category, no task is started.
      if(CommonUtils.isEmpty(newLevel1Keys) && CommonUtils.isEmpty(oldLevel1Keys) &&
          CommonUtils.isEmpty(newLevel2Keys) && CommonUtils.isEmpty(oldLevel2Keys) &&
          CommonUtils.isEmpty(newDepthKeys) && CommonUtils.isEmpty(oldDepthKeys)) {
        return;
      }
      // The push runs on the executor under subscribeSyncKey, and rechecks the connection state
      // because it may have changed since the diff was built.
      CompletableFuture.runAsync(()->{
        synchronized(subscribeSyncKey) {
          if(!isConnectedState()) {
            return;
          }
          if(connectionState==ConnectionState.DISCONNECTING) {
            return;
          }
          if(AccountService.isStopping()) {
            return;
          }
          adapter.onAccountUpdate(
            toInstrumentMappings(newLevel1Keys),toInstrumentMappings(oldLevel1Keys),
            toInstrumentMappings(newLevel2Keys),toInstrumentMappings(oldLevel2Keys),
            toInstrumentMappings(newDepthKeys),toInstrumentMappings(oldDepthKeys));

          // With heartbeats enabled, newly added level-1 tickers get their daily figures filled
          // from stored daily bars.
          if(config.isHeartbeatEnabled()) {
            LocaleSupport.execute(()-> refreshDailyBars(newLevel1Keys));
          }
        }
      }, getExecutor());
    }
  }

  /**
   * True while a snapshot is open, in which case endSnapshot will push the changes.
   */
  protected final boolean echoPending2() {
    synchronized(updateSyncKey) {
      return snapshotDepth>0;
    }
  }

  /**
   * Pushes every current key as an addition with nothing removed, unless a snapshot is open.
   */
  public void syncTickerSubscriptions() {
    if(echoPending2()) {
      return;
    }
    CompletableFuture.runAsync(()->{
      synchronized(updateSyncKey) {
        adapter.onAccountUpdate(
            toInstrumentMappings(level1Keys),Collections.EMPTY_LIST,
            toInstrumentMappings(level2Keys),Collections.EMPTY_LIST,
            toInstrumentMappings(depthKeys),Collections.EMPTY_LIST);
      }
    }, getExecutor());
  }

  /**
   * Cache from platform instrument key to service instrument, with a reverse map from service key
   * back to platform key.
   */
  private Map instrumentMappings=Collections.synchronizedMap(new HashMap());
  Map keyByMapping=Collections.synchronizedMap(new HashMap());

  /**
   * Converts platform keys to service instruments; unknown keys and instruments that cannot be
   * mapped are logged and left out, so the result may be shorter than the input.
   */
  private List toInstrumentMappings(List mwInstrKeys) {
    List mappings=new ArrayList();
    for(Iterator i=mwInstrKeys.iterator();i.hasNext();) {
      String key=(String)i.next();
      MWInstrument mwInstrument=MWInstrument.byKey(key);
      if(mwInstrument==null) {
        CommonUtils.logger.warning("Service2::toInstrList() instrument not found: "+key);
      } else {
        Instrument2 mapping=getInstrumentMapping(mwInstrument);
        if(mapping==null) {
          CommonUtils.logger.warning("Service2::toInstrList() unable to create mapping for "+mwInstrument.getKey()+
            " target connection: "+getServiceType());
          continue;
        }
        mappings.add(mapping);
      }
    }
    return mappings;
  }

  private Instrument2 getInstrumentMapping(MWInstrument mwInstrument) {
    synchronized(instrumentMappings) {
      Instrument2 instr=(Instrument2)instrumentMappings.get(mwInstrument.getKey());
      if(instr!=null) {
        return instr;
      }
      // A null mapping is not cached, so it is attempted again on the next request.
      instr=SymbolUtil.toServiceInstrument(mwInstrument, getServiceType());
      if(instr==null) {
        return null;
      }
      instrumentMappings.put(mwInstrument.getKey(), instr);
      keyByMapping.put(instr.getKey(), mwInstrument.getKey());
      return instr;
    }
  }

  /**
   * Returns copies taken under the lock, so callers can iterate while subscriptions change.
   */
  public final List getLevel1Tickers() {
    synchronized(updateSyncKey) {
      return new ArrayList(level1Keys);
    }
  }

  public final List getLevel2Tickers() {
    synchronized(updateSyncKey) {
      return new ArrayList(level2Keys);
    }
  }

  public final List getDepthTickers() {
    synchronized(updateSyncKey) {
      return new ArrayList(depthKeys);
    }
  }

  /**
   * Seeds a ticker's previous-day bar, open, high, low, volume and missing prices from the last
   * two stored daily bars.
   */
  protected void refreshDailyBars(List<String> symbols) {
    try {
      for(String key : symbols) {
        MWInstrument mwInstrument=MWInstrument.byKey(key);
        if(mwInstrument==null) {
          continue;
        }
        LiveTicker ticker=LiveTicker.get(mwInstrument);
        InstrumentSeries series=new InstrumentSeries(null,mwInstrument,1440,false);
        // Asks the bar store for two daily bars ending one minute past service time, so today's
        // partial bar is included; a symbol with no bars is skipped.
        List bars=BarFileStore.loadBars(series, currentServiceTime()+60000L,2).getBars();
        if(CommonUtils.isEmpty(bars)) {
          continue;
        }
        Collections.sort(bars);
        if(bars.size()>1) {
          ticker.updatePrevDay((Bar)bars.get(bars.size()-2));
        }
        BarData bar=(BarData)bars.get(bars.size()-1);
        float lastPrice=ticker.getLastPrice();
        // The high is the larger of the bar high and the last price, unless the last price is
        // invalid. A bar high of 101 with a last price of 102 gives a high of 102; the low works
        // the same way with the smaller value.
        if(bar.getHigh()>=lastPrice || !mwInstrument.isValueValid(lastPrice)) {
          ticker.update(TickType.HIGH,bar.getHigh());
        } else {
          ticker.update(TickType.HIGH,lastPrice);
        }
        if(bar.getLow()<=lastPrice || !mwInstrument.isValueValid(lastPrice)) {
          ticker.update(TickType.LOW,bar.getLow());
        } else {
          ticker.update(TickType.LOW,lastPrice);
        }
        ticker.update(TickType.OPEN,bar.getOpen());
        ticker.update(TickType.VOLUME,bar.getVolumeAsFloat());
        // An invalid last price is replaced by the bar close; with only one bar, close and last
        // price both take the bar close.
        if(!mwInstrument.isValueValid(ticker.getLastPrice())) {
          ticker.update(TickType.LAST_PRICE,bar.getClose());
        }
        if(bars.size()==1) {
          ticker.update(TickType.CLOSE,bar.getClose());
          ticker.update(TickType.LAST_PRICE,bar.getClose());
        }
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void start() {
    // Only notifies AccountService that this service started; it does not connect.
    AccountService.notifyStarted(listener);
  }

  public void addAccount(Account account) {
    // A second account with the same ID is ignored, so the list holds no duplicate IDs.
    if(accountsById.containsKey(account.getAccountID())) {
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
   * Creates one consumer per market-data queue, plus the book-update and action consumers, with a
   * shared random suffix in their names; it does nothing while consumer threads exist.
   */
  protected void startThreads() {
    if(!marketDataThreads.isEmpty()) {
      return;
    }
    String key=CommonUtils.randomId();
    for(int i=0;i<marketDataQueues.size();i++) {
      String name="Market Data Consumer "+i+" "+key;
      Thread thread=CommonUtils.newThread(name, new QuoteConsumer(this, name, (BlockingQueue)marketDataQueues.get(i)));
      marketDataThreads.add(thread);
    }
    bookThread=CommonUtils.newThread("Book Update Consumer: "+key, ()-> consumeBookUpdates());
    actionThread=CommonUtils.newThread("Service Action Consumer: "+key, ()-> consumeActions());
  }

  /**
   * Interrupts every consumer and discards everything queued, so threads created by the next
   * startThreads begin from empty queues.
   */
  protected void stopThreads() {
    synchronized(marketDataThreads) {
      for(Iterator iterator=marketDataThreads.iterator();iterator.hasNext();) {
        Thread thread=(Thread)iterator.next();
        thread.interrupt();
      }
      marketDataThreads.clear();
    }
    for(Iterator iterator=marketDataQueues.iterator();iterator.hasNext();) {
      BlockingQueue queue=(BlockingQueue)iterator.next();
      queue.clear();
    }
    if(bookThread!=null) {
      bookThread.interrupt();
      bookThread=null;
    }
    bookUpdateQueue.clear();
    if(actionThread!=null) {
      actionThread.interrupt();
      actionThread=null;
    }
    actionQueue.clear();
  }

  /**
   * Queues a ticker for a depth-book notification unless it is already waiting, which merges
   * bursts of book changes into one update; when the queue is full the update is dropped, with a
   * warning at most once a minute.
   */
  public void postBookUpdate3(LiveTicker ticker) {
    try {
      if(bookUpdateQueue.contains(ticker)) {
        return;
      }
      if(!bookUpdateQueue.offer(ticker) && System.currentTimeMillis()-lastBookErrorTime>60000L) {
        CommonUtils.logger.warning("Service2::postBookUpdate() book update queue is full! "+ticker);
        lastBookErrorTime=System.currentTimeMillis();
      }
    } catch(Throwable e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Book-thread loop: notifies the ticker of its book, then each ticker of another service type
   * that shares its service symbol; tickers without a book are skipped; it ends only when
   * interrupted.
   */
  private void consumeBookUpdates() {
    while(true) {
      try {
        LiveTicker ticker=(LiveTicker)bookUpdateQueue.take();   // block if empty
        DepthBook book=ticker.getDepthBook();
        if(book==null) {
          continue;
        }
        ticker.notifyBookUpdate(book);
        List otherTickers=getOtherConnectionTickers(ticker.getSymbol(getServiceType()));
        if(otherTickers!=null) {
          for(Iterator iterator=otherTickers.iterator();iterator.hasNext();) {
            LiveTicker ticker2=(LiveTicker)iterator.next();
            if(ticker2==ticker) {
              continue;
            }
            ticker2.notifyBookUpdate(book);
          }
        }
      }
      catch(InterruptedException e) {
        return;
      }
      catch(Throwable e) {
        e.printStackTrace();
      }
    }
  }


}
