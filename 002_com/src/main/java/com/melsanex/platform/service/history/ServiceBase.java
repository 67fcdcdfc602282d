package com.melsanex.platform.service.history;

import static com.melsanex.platform.common.ErrorCodes.E_CALL_ACTION;
import static com.melsanex.platform.common.ErrorCodes.E_CANCEL_ORDERS;
import static com.melsanex.platform.common.ErrorCodes.E_CONNECTION_FAILED;
import static com.melsanex.platform.common.ErrorCodes.E_MAXIMUM_TICKERS_REACHED;
import static com.melsanex.platform.common.ErrorCodes.E_ORDER_FAILED;
import static com.melsanex.platform.common.ErrorCodes.E_ORDER_REJECTED;
import static com.melsanex.platform.common.ErrorCodes.E_ORDER_TIMEOUT;
import static com.melsanex.platform.common.ErrorCodes.E_PLACE_ORDERS;
import static com.melsanex.platform.common.ErrorCodes.E_WORKSPACE_QUIT;
import static com.melsanex.platform.common.ErrorCodes.E_WORKSPACE_WORK_OFFLINE;

import app.ui3.Formatter2;

import app.bars.Bar2;
import app.bars.OhlcBar;
import app.bars.OpenInterestBar;

import app.trade.InstrumentInfo;
import app.trade.PositionInfo;

import app.google.GoogleUtil;

import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Task;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.WakeupListener;
import com.melsanex.common.util.Copyable;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.ResultHolder;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OptionExpire;
import com.melsanex.platform.common.Enums.OptionRange;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.TIF;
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
import com.melsanex.platform.service.BarRequest;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.OrderListener;
import com.melsanex.platform.service.OrderPreview;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.SessionToken;
import com.melsanex.platform.service.TickHandler;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.UiContext;
import com.melsanex.platform.ui.console.Console;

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

import lombok.SneakyThrows;

public class ServiceBase implements Formatter2, WakeupListener, Copyable, ServiceEvent
{
  /**
   * Number of quote consumer threads to create.
   */
  static final int QUOTE_QUEUE_COUNT = 5;
  public static final int DEFAULT_TIMEOUT_MS = 60000;
  public static final int DEFAULT_DELAY_MS = 30000;

  /**
   * Creates the service for the given context.
   * @param ctx
   */
  protected ServiceBase(AbstractService ctx)
  {
    if (usesThrottle()) throttle=new CoordinateArea(throttleQueueSize(), getDefaultFields());
    context=ctx;
    if (context.getConnectionInfo()!=null) connectionInfo=context.getConnectionInfo().clone();
    level1Tickers=new ArrayList();
    guiTickers=new ArrayList();
    quoteQueues=new ArrayList();
    // Five bounded queues of 10000 ticks each, one per quote consumer thread started in
    // startThreads().
    for(int i = 0; i < QUOTE_QUEUE_COUNT; i++) {
      BlockingQueue queue=new LinkedBlockingQueue(10000);
      quoteQueues.add(queue);
    }
  }
  
  /** Invoked after the computer comes out of sleep mode. */
  protected void onRefresh()
  {
    
  }
  
  /** Invoked when a downloadable instrument gets updated. */
  public void instrumentChanged(MWInstrument inst)
  {
    
  }

  /** Refreshes the service 30 seconds after the computer wakes up. */
  @Override
  final public void onWakeup()
  {
    // Runs 30 seconds after wakeup. Accounts and orders are reloaded only if the connection is up.
    Globals.schedule((Task)()->{
      onRefresh();                    
      if(isConnected()) loadAccountsAndOrders();
    }, 1000L*30);
  }
  
  public String getServiceName()
  {
    return supportsShorting().getServiceInfo().getName();
  }

  public void showError(String title, String msg)
  {
    UIUtil.invokeLater(()->{
      if(Console.getInstance()!=null) Console.getInstance().showError(title, msg);
      else UIUtil.showErrorDialog(title, msg);
    });
  }

  public void showInfo(String title, String msg)
  {
    UIUtil.invokeLater(()->{
      if(Console.getInstance()!=null) Console.getInstance().showInfo(title, msg);
      else UIUtil.showInfoDialog(title, msg);
    });
  }

  /**
   * Connects to the service and loads accounts and orders.
   */
  @Override
  public final boolean connect() throws MWException
  {
    wakeWaiters();
    Util.log.info("Connecting to: "+getServiceType());
    if(!getTradeHistoryColumns())
    {
      Util.log.warning("unable to connect!");
      return false;
    }
    syncClock();
    initChartUtil();
    loadAccountsAndOrders();
    ServiceManager.registerService(this);
    Util.log.info("connected to "+getServiceType());
    return true;
  }
  
  /**
   * Reconnect to the service, disconnecting first if currently connected.
   */
  public final boolean reconnect() throws MWException
  {
    wakeWaiters();    
    Util.log.info("reconnecting to: "+getServiceType());
    if(isConnected())
    {
      Util.log.info("Disconnecting from: "+getServiceType());
      // The disconnect flag is set during disconnect() so other threads treat the drop as
      // intentional. It is always cleared afterwards.
      setDisconnectRequested(true);
      try
      {
        disconnect();
      }
      finally
      {
        setDisconnectRequested(false);
      }
    }

    ServiceRecord crec = connectionInfo.toCredentials();
    crec.setKey(username);
    if(!connect(crec, false))
    {
      Util.log.warning("unable to connect!");
      return false;
    }
    syncClock();
    initChartUtil();
    loadAccountsAndOrders();
    ServiceManager.registerService(this);
    Util.log.info("reconnected to "+getServiceType());
    return true;
  }

  /**
   * Retrieve accounts, positions and orders
   * @throws MWException
   */
  protected void loadAccountsAndOrders() throws MWException
  {
    AbstractService ctx=getServiceBase();
    // Nothing is loaded when trading is disabled for the context.
    if(!ctx.isTradingEnabled()) return;
    refreshInfo();  
    ServiceManager.refreshWatchlists();
    
    // the context may ask for these to be loaded after a delay
    if(ctx.isDelayedLoad())
    {
      Globals.schedule((Task)()->{
        OrderDirectory.clearOrders(this);
        syncOrders();
        refreshPositions();  
        supportsShorting().requestAccountUpdates();
      }, ctx.getLoadDelay());
    }
    else
    {
      OrderDirectory.clearOrders(this);
      syncOrders();
      refreshPositions();  
      supportsShorting().requestAccountUpdates();
    }
  }
  
  /** Schedules a reconnection attempt after a slight timeout delay */
  public void scheduleReconnect()
  {
    // Only one reconnect loop runs at a time. The flag is cleared in the finally block, so a later
    // loss can schedule again.
    if(reconnecting) return;
    reconnecting=true;
    Util.log.warning("Service::reconnect() scheduling reconnect in 2 seconds ("+getServiceType()+")");
    Globals.runLater(() -> {
      try
      {
        int maxAttempts=8;
        for(int i=1; i<=maxAttempts; i++)
        {
          try
          {
            Util.log.warning("Service::reconnect() attempting reconnect #"+i+" ("+getServiceType()+")");
            reconnect();
            // reconnect() may return without connecting, so success is judged by the connected
            // flag rather than by its result.
            if(isConnected())
            {
              Util.log.warning("Service::reconnect() reconnected! ("+getServiceType()+")");
              return;
            }
          }
          catch(Exception ex)
          {
          }
          if(i<maxAttempts)
          {
            // Back-off before each retry is i*3 seconds, capped at 10. For 8 attempts that gives
            // 3, 6, 9, 10, 10, 10 and 10 seconds (seven sleeps), about 58 seconds in total.
            int delay=i*3;
            if(delay>10) delay=10;
            Util.log.warning("attempting to reconnect in "+delay+" seconds ("+getServiceType()+")");
            try
            {
              Thread.sleep(delay*1000);
            }
            catch(Exception ignore) {}
            // Stop retrying once connected or once a disconnect has been requested, so an
            // intentional disconnect is not undone.
            if(isConnected()||isConnectionInterrupted()) return;
          }
        }
        Util.log.warning("Service::reconnect() unable to re-establish connection ("+getServiceType()+")");
        // After every attempt fails, the whole service is restarted through ServiceManager.
        reconnect2();   // restart the entire service
      }
      finally
      {
        reconnecting=false;
      }
    }, 1000L*2);    
  }
  public boolean reconnecting=false;
  
  /** Disconnect the service. */
  @Override
  public void destroy()
  {
    clearTickers();
    if(prevLevel1Snapshot!=null) prevLevel1Snapshot.clear();
    if(prevLevel2Snapshot!=null) prevLevel2Snapshot.clear();
    if(prevGuiSnapshot!=null) prevGuiSnapshot.clear();
    for(Account acct : (List<Account>)accountList.getAll())
    {
      acct.destroy();
    }
    accountList.clear();
    if(accountMap!=null) accountMap.clear();
    if(tickerBooks!=null) tickerBooks.clear();
    if(symbolCache!=null) symbolCache.clear();
    if(accountsDirty!=null) accountsDirty.clear();
  }

  @Override
  public AbstractService getServiceBase()
  {
    return context;
  }

  @Override
  public void setConnectionHolder(ServiceConnection ssn)
  {
    session=ssn;
  }

  public ServiceConnection supportsShorting()
  {
    return session;
  }

  @Override
  public ServiceConnection getSession() { return session; }
  
  @Override
  public ConnectionID getConnectionId()
  {
    return session!=null&&session.getServiceInfo()!=null ? session.getServiceInfo().getConnectionID() : null;
  }

  @Override
  public List getContracts(String symbol)
  {
    return new ArrayList();
  }

  /** May be used by subclasses to adjust a symbol value before sending to the service. */
  @Override
  public String validateAccount(String symbol, String exchange)
  {
    return null;
  }

  @Override
  public List getAccountPositions(String symbol)
  {
    return new ArrayList();
  }

  public List getExchanges()
  {
    return Exchange.getAll();
  }

  @Override
  public ServiceInfo getInfo()
  {
    return supportsShorting().getServiceInfo();
  }

  @Override
  public void setConnectionInfo(ConnectionInfo info)
  {
    connectionInfo=info;
  }

  /** Returns the connection info of this service */  
  @Override
  public ConnectionInfo getConnectionInfo()
  {
    return connectionInfo;
  }

  @Override
  public ServiceType getServiceType()
  {
    return getServiceBase().getServiceType();
  }

  @Override
  public List<Account> getAccounts()
  {
    return accountList.getAll();
  }
  
  public List<String> getAccountIds()
  {
    List list = new ArrayList();
    for(Account acct : getAccounts())
    {
      list.add(acct.getAccountID());
    }
    return list;
  }
  
  public Account getAccountById(String accountId)
  {
    return (Account)accountMap.get(accountId);
  }
  
  public void addAccount(Account a)
  {
    // Duplicate account ids are ignored; the first account added wins.
    if(accountMap.containsKey(a.getAccountID())) return;
    accountList.add(a);
    accountMap.put(a.getAccountID(), a);
  }
  
  protected void removeAccount(Account a)
  {
    accountList.remove(a);
    accountMap.remove(a.getAccountID());
  }
  
  public void clearAccounts()
  {
    accountList.clear();
    accountMap.clear();
  }
  
  public final void clearPositions()
  {
    Positions.removeByConnection(getConnectionId());
    for(Account acct : getAccounts())
    {
      Positions.removeByAccount(acct.getAccountID());
    }
    LiveTicker.clearPositions();
  }
  
  public String getPassword()
  {
    return username;
  }
  
  @Override
  public void setUserName(String username2)
  {
    username=username2;
  }
  
  @Override
  public String getUserName()
  {
    return username;
  }
  
  public void setPassword(String p)
  {
    password=p;
  }

  public boolean login() throws MWException
  {
    AbstractService ctx = getServiceBase();
    // A null context also leads to the dialog path.
    if(ctx==null || ctx.isLoginRequired()) 
    {
      ResultHolder result=new ResultHolder();
      UIUtil.invokeAndWait(()->result.set(new UiContext(UIUtil.getMainFrame(), this, true)));
      return ((UiContext)result.value).isSizeSufficient();
    }
    else
    {
      try
      {
        ServiceRecord rec = new ServiceRecord();    // new service record
        return connect(rec, true);
      }
      catch(Throwable ex)
      {
        if(ex instanceof MWException) throw (MWException)ex;
        ex.printStackTrace();
        throw new MWException(E_CONNECTION_FAILED, ex.getMessage());
      }
    }
  }

  /**
   * Connects to the service, showing the login dialog first if required. Returns true if 
   * connection was successful otherwise false.
   */
  public boolean getTradeHistoryColumns() throws MWException
  {
    AbstractService ctx=context;
    // retryEnabled is cleared before connecting so the base connect(rec, flag) cannot call back
    // into this method.
    retryEnabled=false;
    if(loggedIn||!ctx.isLoginRequired())
    {
      clearAccounts();
      ConnectionInfo info=connectionInfo;
      clockSynced=false;
      ServiceRecord rec=info.toCredentials();
      rec.setKey(username);
      boolean success=connect(rec, false);
      // The stored password is taken from the username field of the connection info.
      if(!Util.isEmpty(info.getUsername())) password=info.getUsername();
      loggedIn=success;
      return success;
    }
    else
    {
      ResultHolder result=new ResultHolder();
      UIUtil.invokeAndWait(()->result.set(new UiContext(UIUtil.getMainFrame(), this, false)));
      // Work-offline and quit choices in the dialog are thrown as exceptions. Cancel just returns
      // false.
      if(((UiContext)result.value).isWorkOffline()) throw new MWException(E_WORKSPACE_WORK_OFFLINE);
      if(((UiContext)result.value).isCancelled3()) throw new MWException(E_WORKSPACE_QUIT);
      if(((UiContext)result.value).isCancelled()) return false;    
      username=((UiContext)result.value).getUsername();
      loggedIn=((UiContext)result.value).isSizeSufficient();
      return loggedIn;
    }
  }
  
  /** Connects once through getTradeHistoryColumns() unless a connect is already in progress; subclasses override. */
  @Override
  public boolean connect(ServiceRecord rec, boolean error) throws MWException
  {
    if(retryEnabled) return getTradeHistoryColumns();
    return false;
  }
  boolean retryEnabled=true;
  
  public boolean isConnectionInterrupted()
  {
    return disconnectRequested;
  }
  public void setDisconnectRequested(boolean flag)
  {
    disconnectRequested=flag;
  }

  /** Return true if service is connected */
  @Override
  public boolean isConnected()
  {
    return connected;
  }

  /**
   * Return a timestamp that reflects clock synchronization with the trading server
   */
  @Override
  public final long getServerTime()
  {
    // -1 marks "no offset yet", so an actual offset of exactly -1 ms is treated as unset.
    if(timeOffset!=-1) return System.currentTimeMillis()+timeOffset;
    return System.currentTimeMillis();
  }

  /**
   * Sets the offset between the server clock and the local clock.
   */
  public void setTimeOffset2(long t)
  {
    // Offsets over 2 minutes are logged with a stack trace but still applied. Offsets over one day
    // (86400000 ms) are logged and ignored.
    if(Math.abs(t)>1000*60*2)      // greater than 2 minutes
    {
      Util.log.warning("Service::setTimeOffset() offset is greater than 2 minutes: "+t);
      Util.printStackTrace();
      if(Math.abs(t)>86400000) return;  // definetly don't update the client offset
    }
    timeOffset=t;
  }
  
  /** Notification that connection has been lost */
  protected void onDisconnect()
  {
    
  }

  /**
   * Synchronizes the clock offset from the time of a received quote.
   */
  protected void syncFromQuote2(long quoteTime)
  {
    // Only quote times within 2 minutes of the local clock, ahead or behind, are used. After one
    // sync, later quotes are ignored until clockSynced is reset on the next connect.
    if(quoteTime<=0||clockSynced) return;
    long time=System.currentTimeMillis();
    if(quoteTime>time&&quoteTime-time<1000*60*2)  /* difference of 2 minutes */
    {
      setTimeOffset2(quoteTime-time);
      Util.log.info("Service::syncFromQuote() synchronizing clock from quote time: "+Util.formatYYYYMMMDDHHSS(quoteTime));
      clockSynced=true;
    }
    else if(quoteTime<=time&&time-quoteTime<1000*60*2)
    {
      Util.log.info("Service::syncFromQuote() synchronizing clock from quote time2: "+Util.formatYYYYMMMDDHHSS(quoteTime));
      setTimeOffset2(quoteTime-time);
      clockSynced=true;
    }
  }

  /** Records the current adjusted time as the last synchronization time */
  public void syncClock()
  {
    lastSyncTime=getServerTime();
  }

  void clearTickers()
  {
    synchronized(updateSyncLock)
    {
      level1Tickers.clear();
      level2Tickers.clear();
      guiTickers.clear();
      symbolTickers.clear();
    }
  }

  @Override
  public boolean hasInstrument(MWInstrument inst)
  {
    return findInstrument(inst.getSymbol(getServiceType()), inst.getType(), inst.getCurrency(), inst.getExchange())!=null;
  }

  /**
   * Look up an instrument by symbol, exact=true.
   */
  @Override
  public MWInstrument findInstrument(String symbol, InstrumentType type, String currency, String exchange)
  {
    MWInstrument inst=MWInstrument.get(symbol, getServiceType());
    if(inst!=null&&ServiceType.isCompatible(inst.getSourceType(), getServiceType())) return inst;

    List result=searchInstruments(symbol, null, type, currency, exchange, true);
    if(Util.isEmpty(result)) return null;
    for(Iterator iter=result.iterator(); iter.hasNext();)
    {
      inst=(MWInstrument)iter.next();
      if(Util.compare(inst.getSymbol(getServiceType()), symbol)) return inst;
    }
    return null;
  }

  @Override
  public List searchInstruments(String symbol, String descn, InstrumentType type, String currency, String exchange, boolean exact)
  {
    if(!isConnected()) return new ArrayList();
    if(!Util.isEmpty(symbol)) symbol=symbol.toUpperCase();
    if(!Util.isEmpty(exchange)) exchange=exchange.toUpperCase();
    List list=findInstruments(symbol, descn, type, currency, exchange, exact);
    if(Util.isEmpty(list)) return list;
    for(Iterator iter=list.iterator(); iter.hasNext();)
    {
      MWInstrument inst=(MWInstrument)iter.next();
      if(inst!=null) inst.setSource(getConnectionId());
    }
    return list;
  }
  
  /**
   * Returns the downloadable instrument records of this service.
   */ 
  protected List getInstrumentInfos()
  {
    return getServiceBase().getInstrumentInfos();    
  }

  /**
   * Finds all instruments matching the specified criteria.
   */
  protected List findInstruments(String symbol, String descn, InstrumentType type, String currency, String exchange, boolean exact)
  {
    if(symbol==null) symbol="";
    symbol=symbol.toUpperCase();
    List list=new ArrayList();
    
    // first check the known instruments
    ServiceType sourceType = getServiceType();  
    for(MWInstrument inst : MWInstrument.getAll())
    {
      if(!ServiceType.isCompatible(sourceType, inst.getSourceType())) continue;
      try
      {
        // Known instruments match by symbol prefix. A failure on one instrument is logged and
        // skips only that one.
        if(!Util.isEmpty(symbol)&&!inst.getSymbol(getServiceType()).startsWith(symbol)) continue;
        if(!Util.isEmpty(exchange)&&!Util.compare(exchange, inst.getExchange())) continue;
        if(type!=null&&type!=inst.getType()) continue;
        if((!Util.isEmpty(descn)&&!Util.contains(inst.getTitle(), descn)&&!Util.contains(inst.getDescription(), descn))) continue;
        list.add(inst);
      }
      catch(Exception ex)
      {
        ex.printStackTrace();
      }
    }
    
    // then the downloadable instrument records that are not yet known
    for(InstrumentInfo rec : (List<InstrumentInfo>)getInstrumentInfos())
    {
      if(!Util.isEmpty(symbol)&&!rec.getSymbol().startsWith(symbol)) continue;
      if(!Util.isEmpty(exchange)&&!Util.compareIgnoreCase(exchange, rec.getExchange())) continue;
      if(type!=null&&type!=rec.getType()) continue;
      if(!Util.isEmpty(descn)&&!Util.isEmpty(rec.getDescription())&&!Util.contains(rec.getDescription().toUpperCase(), descn.toUpperCase())) continue;
      // Download records are skipped if a known instrument already has that symbol and exchange.
      MWInstrument inst=MWInstrument.getStrict(rec.getSymbol(), getServiceType());
      if(inst!=null&&Util.compareIgnoreCase(inst.getExchange(), rec.getExchange())) continue;
      inst=MWInstrument.get(rec.getSymbol(), rec.getExchange(), getServiceType());
      if(inst!=null) continue;
      inst=rec.toMWInstrument();
      inst.setSource(getConnectionId());
      list.add(inst);
    }
    
    return list;
  }

  /**
   * Fetch a list of expirations for a symbol from the service.
   */
  @Override
  public List searchInstrumentsByType(String symbol, InstrumentType type, String exch)
  {
    if(!isConnected()||Util.isEmpty(symbol)) return new ArrayList();
    symbol=symbol.toUpperCase();
    String key = symbol+":"+type;
    List list=(List)symbolCache.get(key);
    // Returns copies so callers cannot change the cached list. Only non-empty results are cached,
    // so empty results are fetched again.
    if(!Util.isEmpty(list))
    {
      Util.sort(list);
      return new ArrayList(list);
    }
    list=getExpirationIds(symbol, type, exch);
    if(!Util.isEmpty(list)) 
    {
      Util.sort(list);
      symbolCache.put(key, list);
    }
    return list == null? new ArrayList(): new ArrayList(list);
  }

  /**
   * Fetch expiration dates for an option symbol.
   */
  protected List getExpirationIds(String symbol, InstrumentType type, String exchange)
  {
    if(type!=InstrumentType.OPTION) return null;
    return GoogleUtil.getExpirations(symbol, exchange);
  }
  
  /**
   * Returns the option chain for the specified expiration.
   */
  @Override
  public List searchContracts(String symbol, InstrumentType type, String exch, Long expiry) throws MWException
  {
    if(!isConnected()||Util.isEmpty(symbol)) return new ArrayList();
    String key = null;
    if(expiry!=null)
    {
      key = optionCacheKey(symbol, type, expiry);
      List list = (List)accountsDirty.get(key);
      if(!Util.isEmpty(list))
      {
        Util.sort(list);
        return new ArrayList(list);
      }
    }    
    
    List list = getStrikes(symbol, type, exch, expiry);
    // A null fetch result means unsupported and is passed through as null, not an empty list.
    if(list==null) return null;
    if(!Util.isEmpty(key)&&!Util.isEmpty(list))
    {
      Util.sort(list);
      accountsDirty.put(key, list);
    }
    return new ArrayList(list);
  }
  
  protected static String optionCacheKey(String symbol, InstrumentType type, long expiry)
  {
    String date = null;
    // SimpleDateFormat is not thread-safe, hence the lock. The key uses the yyyyMMdd expiry date
    // in EST, so expiries on the same day share a key.
    synchronized(dateFormat) { date=dateFormat.format(new Date(expiry)); }    
    return symbol+":"+type+" "+date;
  }

  /**
   * Fetch an option chain for given expiration date, {@link #searchInstrumentsByType(String, InstrumentType, String)}
   */
  protected List getStrikes(String symbol, InstrumentType type, String exchange, Long expiry) throws MWException
  {
    if(type!=InstrumentType.OPTION) return null;
    return GoogleUtil.getStrikePrices(symbol, exchange, expiry);
  }

  @Override
  final public List searchOptions(String symbol, InstrumentType type, String exch, OptionType otype, Long expiry, Double strike, boolean includeExpired)
  {
    if(!isConnected()||Util.isEmpty(symbol)) return new ArrayList();
    symbol=symbol.toUpperCase();
    String key="OPTIONS:"+symbol+":"+type+":"+exch+":"+otype+":"+expiry+":"+strike+":"+includeExpired;
    List list=(List)optionCache.get(key);
    if(!Util.isEmpty(list)) return new ArrayList(list);

    try
    {
      list=getOptions(symbol, type, exch, otype, expiry, strike, includeExpired);
      
      // try the entire chain now
      if(Util.isEmpty(list)&&expiry==null&&!Util.isEmpty(symbol))
      {
        list=new ArrayList();
        List dates=searchInstrumentsByType(symbol, type, exch);
        if(Util.isEmpty(dates)) return list;
        for(Long date : (List<Long>)dates)
        {
          if(date==null) continue;
          for(MWInstrument inst : (List<MWInstrument>)getOptions(symbol, type, exch, otype, date, strike, includeExpired))
          {
            if(!list.contains(inst)) list.add(inst);
          }
        }        
      }
            
      list=toGuiInstruments(list);
      return list;
    }
    finally
    {
      // Runs on every exit, including the early return, and caches only non-empty results.
      if(!Util.isEmpty(list)) optionCache.put(key, new ArrayList(list));
    }
  }
  
  private List toGuiInstruments(List list)
  {
    if(Util.isEmpty(list)) return new ArrayList();
    List guiList=new ArrayList();
    for(MWInstrument inst : (List<MWInstrument>)list)
    {
      if(inst==null) continue;
      // An already-registered instrument is reused instead of creating a duplicate.
      MWInstrument existing = MWInstrument.get(inst.getSymbol(), getServiceType());
      if(existing!=null)
      {
        guiList.add(existing);
        continue;
      }
      inst.setSource(session.getServiceInfo().getConnectionID());
      inst=MWInstrument.create(inst);
      guiList.add(inst);
    }
    return guiList;
  }
  
  protected List getOptions(String symbol, InstrumentType type, String exch, OptionType otype, Long expiry, Double strike,
      boolean includeExpired)
  {
    if(type!=InstrumentType.OPTION) return null;
    List list = GoogleUtil.getOptions(symbol, exch, expiry);
    List retVal=new ArrayList();
    for(OptionInfo info : (List<OptionInfo>)list)
    {
      if(otype!=null&&info.putCall!=otype) continue;
      // Strike prices are compared with != on boxed/primitive values, as written.
      if(strike!=null&&info.strikePrice!=strike) continue;
      if(!includeExpired&&info.expires<System.currentTimeMillis()) continue;
      String osymbol = optionSymbol(info);
      MWInstrument inst=MWInstrument.get(osymbol, getServiceType());      
      if(inst==null)
      {
        inst=new MWInstrument(osymbol, type, info.exchange==null?null:info.exchange.getSymbol(), "USD", getConnectionId());
        inst.setOptionType(info.putCall);
        inst.setStrikePrice(info.strikePrice);
        inst.setExpiryDate(new Date(info.expires));
        inst.setMinTick(0.01);
        inst.setUnderlying(info.underlying);
     }
      retVal.add(inst);
    }
    return retVal;
  }

  protected String optionSymbol(OptionInfo info)
  {
    return info==null?null:info.symbol;
  }

  /** Find and return a list of option instruments */
  final public List findOptions(String symbol, InstrumentType type, OptionType optionType, OptionRange range, OptionExpire expire, Double strike)
  {
    if(!isConnected()||Util.isEmpty(symbol)) return new ArrayList();
    symbol=symbol.toUpperCase();
    return toGuiInstruments(fetchOptionsByRange(symbol, type, optionType, range, expire, strike));
  }

  /**
   * Retrieve a range of options from the service. Returns null by default.
   * @param symbol symbol to fetch
   * @param type 
   * @param optionType put,call or both
   * @param range the range type
   * @param expire the expiration relative to the current date
   * @param strike strikePrice price or null
   */
  protected List fetchOptionsByRange(String symbol, InstrumentType type, OptionType optionType, OptionRange range, OptionExpire expire, Double strike)
  {
    return null;
  }

  public boolean isTickerStale(MWInstrument inst)
  {
    LiveTicker ticker= LiveTicker.get(inst);
    if(ticker==null) return false;
    long ts=ticker.getLastTimestamp();
    if(ts==0) return false;
    Long time=getServerTime();
    // Within 30 seconds of the end of day, a ticker is never stale. Otherwise it is stale only if
    // its last tick is 5 to 60 minutes old.
    if(inst.getEndOfDay(time, false)-ts<1000*30) return false;
    return ts>(time-1000*60*60)&&ts<(time-1000*60*5);
  }

  /** Returns the timestamp of the last tick received from the market data feed */
  public long getLastTimestamp(MWInstrument inst)
  {
    if(inst==null) return 0;
    LiveTicker ticker= LiveTicker.get(inst);
    return ticker==null?0:ticker.getLastTimestamp();
  }

  protected PriceState getChartTimeframes(MWInstrument inst)
  {
    PriceState cv=null;
    // The map lock makes creation atomic, so each instrument key gets exactly one state object.
    synchronized(bookLocks)
    {
      cv=(PriceState)bookLocks.get(inst.getKey());
      if(cv==null) bookLocks.put(inst.getKey(), cv=new PriceState());
    }
    return cv;
  }

  protected void clearBookLocks()
  {
    synchronized(bookLocks)
    {
      bookLocks.clear();
    }
  }
  
  /** Override to return the maximum number of live tickers for this service. -1 indicates no limit. */
  protected int getMaxTickers()
  {
    return -1;
  }

  /*
   * Adds the specified LiveTicker to the level 1 subscriptions.
   */
  @Override
  public final void subscribe(LiveTicker ticker) throws MWException
  {
    if(ticker==null) return;
    if(Util.isEmpty(ticker.getSymbol(getServiceType())))
    {
      Util.log.warning("Service::requestLevel1() no symbol mapping for instrument, ignoring: "+ticker.getInstrument());
      return;
    }

    // Expired instruments are skipped if resolved, or if the context allows neither expired nor
    // unresolved instruments.
    if(ticker.getInstrument().isExpired()&&
        (ticker.getInstrument().isResolved()||
            (!getServiceBase().isExpiredAllowed()&&
                !getServiceBase().isUnresolvedAllowed())))
    {
      Util.log.warning("Service::requestLevel1() instrument is expired, ignoring: "+ticker.getInstrument());
      return;
    }

    // The duplicate check, the limit check and the insert share one lock, so concurrent
    // subscribers cannot exceed getMaxTickers().
    synchronized(updateSyncLock)
    {
      if(level1Tickers.contains(ticker)) return;
      
      int max=getMaxTickers();
      // A limit of 0 or -1 means no limit.
      if(max>0&&level1Tickers.size()>=max) throw new MWException(E_MAXIMUM_TICKERS_REACHED, max);
      
      level1Tickers.add(ticker);
      String symbol=ticker.getSymbol(getServiceType());
      if(Util.isEmpty(symbol)) return;
      symbol=symbol.toUpperCase();
      List list=(List)symbolTickers.get(symbol);
      if(list==null)
      {
        list=new ArrayList();
        symbolTickers.put(symbol, list);
      }
      if(list.contains(ticker)) return;
      // Tickers whose instrument comes from this service's own source type go to the front of the
      // symbol list. getLevel1Ticker() then finds them first.
      if(ticker.getInstrument().getSourceType()==getServiceType()) list.add(0, ticker);    // add to front if we subscribed to this symbol on this service
      else list.add(ticker);
    }
  }

  @Override
  public final void unsubscribe(LiveTicker ticker)
  {
    if(ticker==null) return;
    if(Util.isEmpty(ticker.getSymbol(getServiceType())))
    {
      Util.log.warning("Service::removeLevel1() no symbol mapping for instrument, ignoring: "+ticker.getInstrument());
      return;
    }

    synchronized(updateSyncLock)
    {
      // Unsubscribing a ticker that is not subscribed does nothing. The symbol entry is dropped
      // once its last ticker is removed.
      if(!level1Tickers.contains(ticker)) return;
      level1Tickers.remove(ticker);
      String symbol=ticker.getSymbol(getServiceType()).toUpperCase();
      List list=(List)symbolTickers.get(symbol);
      if(list==null) return;
      list.remove(ticker);
      if(Util.isEmpty(list)) symbolTickers.remove(symbol);
    }
  }

  /** returns a list of LiveTickers currently subscribed to level 1 quotes */
  @Override
  public final List<LiveTicker> getSubscribedSymbols()
  {
    synchronized(updateSyncLock)
    {
      return new ArrayList(level1Tickers);
    }
  }

  public final boolean hasLevel1Tickers()
  {
    synchronized(updateSyncLock)
    {
      return !Util.isEmpty(level1Tickers);
    }
  }
  
  public final boolean containsLevel1(LiveTicker ticker)
  {
    synchronized(updateSyncLock)
    {
      return level1Tickers.contains(ticker);
    }
  }

  @Override
  public final void requestLevel2(LiveTicker ticker)
  {
    if(ticker==null) return;
    if(Util.isEmpty(ticker.getSymbol(getServiceType())))
    {
      Util.log.warning("Service::requestLevel2() no symbol mapping for instrument, ignoring: "+ticker.getInstrument());
      return;
    }
    if(ticker.getInstrument().isExpired())
    {
      Util.log.warning("Service::requestLevel2() instrument is expired, ignoring: "+ticker);
      return;
    }
    synchronized(updateSyncLock)
    {
      if(level2Tickers.contains(ticker)) return;
      level2Tickers.add(ticker);
    }
  }
  
  public final boolean containsLevel2(LiveTicker ticker)
  {
    synchronized(updateSyncLock)
    {
      return level2Tickers.contains(ticker);
    }
  }

  @Override
  public final void cancelLevel2(LiveTicker ticker)
  {
    if(ticker==null) return;
    synchronized(updateSyncLock)
    {
      level2Tickers.remove(ticker);
    }
  }

  public final List getOrderColumns()
  {
    synchronized(updateSyncLock)
    {
      return new ArrayList(level2Tickers);
    }
  }

  /** Gets the book associated with the instrument of the ticker */
  public final OrderBook getBookForTicker(LiveTicker ticker)
  {
    if(ticker==null) return null;
    return (OrderBook)tickerBooks.get(ticker.getInstrument().getUniqueId());
  }
  /** Gets the book associated with inst. */
  @Override
  public final OrderBook getOrderBook(MWInstrument inst)
  {
    if(inst==null) return null;
    return (OrderBook)tickerBooks.get(inst.getUniqueId());
  }
  
  /** Sets the book associated with a ticker. */
  public final void setBook(LiveTicker ticker, OrderBook book)
  {
    if(ticker==null||book==null) return;
    tickerBooks.put(ticker.getInstrument().getUniqueId(), book);
  }

  /** Removes the book associated with the specified LiveTicker. */
  public final void removeBook(LiveTicker ticker)
  {
    if(ticker==null) return;
    tickerBooks.remove(ticker.getInstrument().getUniqueId());
  }

  /**
   * Get the first level 1 ticker with the specified symbol. If multiple exist, the ticker on the current service is returned.
   */
  public final LiveTicker getLevel1Ticker(String symbol)
  {
    if(Util.isEmpty(symbol)) return null;
    synchronized(updateSyncLock)
    {
      List list=(List)symbolTickers.get(symbol.toUpperCase());
      if(list==null||list.size()==0) return null;
      // With several tickers for one symbol, the one from this service's source type wins;
      // otherwise the first in the list is returned.
      if(list.size()==1) return (LiveTicker)list.get(0);
      for(Iterator iter=list.iterator(); iter.hasNext();)
      {
        LiveTicker ticker=(LiveTicker)iter.next();
        if(ticker.getInstrument().getSourceType()==getServiceType()) return ticker;
      }
      return (LiveTicker)list.get(0);           // otherwise return the first in the list
    }
  }

  /**
   * Retrieves a level 1 LiveTicker by symbol and exchange.
   * If no level 1 ticker exists for the symbol, the ticker of the matching instrument is returned (or null if there is no such instrument).
   */
  public final LiveTicker getLevel1TickerByExchange(String symbol, String exchange)
  {
    if(Util.isEmpty(symbol))
    {
      Util.printStackTrace();
      return null;
    }
    synchronized(updateSyncLock)
    {
      List list=(List)symbolTickers.get(symbol.toUpperCase());
      // If no level 1 ticker exists, fall back to the ticker of a known instrument for that symbol
      // and exchange.
      if(list==null||list.size()==0)
      {
        MWInstrument inst=MWInstrument.get(symbol, exchange, getServiceType());
        return inst==null?null:LiveTicker.get(inst);
      }
      if(list.size()==1) return (LiveTicker)list.get(0);
      
      // search for a live ticker on the connected server (order of precedence)
      for(Iterator iter=list.iterator(); iter.hasNext();)
      {
        LiveTicker ticker=(LiveTicker)iter.next();
        MWInstrument inst=ticker.getInstrument();
        if(inst.getSourceType()==getServiceType()&&Util.compareIgnoreCase(exchange, inst.getExchange())) return ticker;
      }
      return (LiveTicker)list.get(0);
    }
  }

  /**
   * Create the listener for the given order
   * @param order the order to watch
   * @return an OrderListener instance to register on LiveTicker.addPropertyChangeListener
   */
  public OrderListener createOrderListener(MWOrder order)
  {
    return new OrderListener(order, this);
  }

  /**
   * Returns 15 seconds
   * @return
   */
  public long getRetryDelayMs()
  {
    return 1000*15L;    // 15 sec
  }
  
  /** Attaches an order listener to an active order */
  protected void attachOrderListener(MWOrder order)
  {
    if(order==null) return;

    if(order.isActive()&&!OrderListener.isAttached(order))
    {
      var ticker=order.getTicker();
      ticker.addPropertyChangeListener(createOrderListener(order));
    }
  }
  
  /** Records the execution for an order if not already recorded */
  public void recordExecution(MWOrder order, float qty)
  {
    MWInstrument inst = order.getAcctInstrument();
    String execId=order.getOrderId()+"-"+order.getLastFillTime();
    if(!Executions.exists(order.getAccountId(), execId))
    {
      String ticket=order.getTicket();
      if(Util.isEmpty(ticket)) ticket=order.getOrderId();
      Executions.register(inst, execId, getUserName(), order.getAccountId(), null, null, ticket, order.getLastFillTime(), inst.getExchange(), 
          order.getAction(), qty, order.getLastFillPrice(), order.getCommission(), true, 0);
    }
  }

  /**
   * Returns true unless the periodic connection check through canReconnect() fails.
   * The check runs at most once per refresh interval.
  */
  public boolean isActive()
  {
    // Returns true while disconnected or while a check is running. canReconnect() runs at most
    // once per refreshIntervalMs (1500 ms); exceptions count as failure.
    if(!isConnected()||inProgress) return true;

    if(System.currentTimeMillis()-lastRefreshTime<refreshIntervalMs) return true;
    // During shutdown, a due check returns false without calling canReconnect().
    if(ServiceManager.isShuttingDown()) return false;

    lastRefreshTime=System.currentTimeMillis();
    try
    {
      inProgress=true;
      return canReconnect();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      inProgress=false;
    }
    return false;
  }

  /** Override to check the connection; returns true by default */
  protected boolean canReconnect()
  {
    return true;
  }

  private boolean inProgress=false;
  protected long refreshIntervalMs=1500;
  protected long lastRefreshTime=0;
  
  /** Called by dispatching service. Indicates an update of live data is beginning */
  @Override
  final public void beginUpdate()
  {
    synchronized(updateSyncLock)
    {
      // Update blocks may nest. Only the outermost beginUpdate() takes the snapshots, so the diff
      // in endUpdate() covers the whole block.
      updateDepth++;
      if(updateDepth==1)
      {
        prevLevel1Snapshot=new ArrayList(level1Tickers);
        prevLevel2Snapshot=getOrderColumns();
        prevGuiSnapshot=new ArrayList(guiTickers);
      }
    }
  }

  /** Called by dispatching service. Indicates the end of a live data transmission */
  @Override
  final public void endUpdate()
  {
    synchronized(updateSyncLock)
    {
      updateDepth--;
      // Inner endUpdate() calls only decrement the depth. The add/remove diff runs when the
      // outermost block ends.
      if(updateDepth>0) return;
      updateDepth=0;
      if(!isConnected()||isConnectionInterrupted()||ServiceManager.isShuttingDown()) return;

      // first snapshot (copy), then sort
      final List added1=new ArrayList(level1Tickers);
      Util.sort(added1);
      final List removed1=new ArrayList(prevLevel1Snapshot);
      Util.sort(removed1);

      final List added2=getOrderColumns();
      Util.sort(added2);
      final List removed2=new ArrayList(prevLevel2Snapshot);
      Util.sort(removed2);

      final List added5=new ArrayList(guiTickers);
      Util.sort(added5);
      final List removed5=new ArrayList(prevGuiSnapshot);
      Util.sort(removed5);

      // Added = present now but not in the snapshot. Removed = in the snapshot but gone now. A
      // ticker added and then removed inside one block appears in neither list.
      final List addedList1=new ArrayList();
      for(LiveTicker ticker : (List<LiveTicker>)added1)
      {
        if(!removed1.contains(ticker)) addedList1.add(ticker);
      }

      final List removedList1=new ArrayList();
      for(LiveTicker ticker : (List<LiveTicker>)removed1)
      {
        if(!added1.contains(ticker)) removedList1.add(ticker);
      }

      final List addedList2=new ArrayList();
      for(LiveTicker ticker : (List<LiveTicker>)added2)
      {
        if(!removed2.contains(ticker)) addedList2.add(ticker);
      }

      final List removedList2=new ArrayList();
      for(LiveTicker ticker : (List<LiveTicker>)removed2)
      {
        if(!added2.contains(ticker)) removedList2.add(ticker);
      }

      final List addedList5=new ArrayList();
      for(LiveTicker ticker : (List<LiveTicker>)added5)
      {
        if(!removed5.contains(ticker)) addedList5.add(ticker);
      }

      final List removedList5=new ArrayList();
      for(LiveTicker ticker : (List<LiveTicker>)removed5)
      {
        if(!added5.contains(ticker)) removedList5.add(ticker);
      }

      if(Util.isEmpty(addedList1)&&Util.isEmpty(removedList1)&&Util.isEmpty(addedList2)&&Util.isEmpty(removedList2)
          &&Util.isEmpty(addedList5)&&Util.isEmpty(removedList5)) return;
      // Dispatch runs off the caller's thread and is serialized by subscribeSyncLock. Connection
      // state is checked again because it may have changed before the task ran.
      Globals.execute(()->{
        synchronized(subscribeSyncLock)
        {
          if(!isConnected()||isConnectionInterrupted()||ServiceManager.isShuttingDown()) return;
          updateSubscriptions(addedList1, removedList1, addedList2, removedList2, addedList5, removedList5);
        }
      });
    }
  }
  private String subscribeSyncLock=new String("SUBSCRIBE_SYNC: "+System.currentTimeMillis());
  
  /**
   * @return true if currently in the middle of a multi-update.
  */
  @Override
  public final boolean isUpdateSyncActive()
  {
    synchronized(updateSyncLock)
    {
      return updateDepth>0;
    }
  }

  protected void notifyDataChanged()
  {
    // Inside an update block, dispatch is left to endUpdate(). Otherwise every current
    // subscription is resent as "added".
    if(isUpdateSyncActive()) return;

    List addedList1=getSubscribedSymbols();
    List addedList2=getOrderColumns();
    List addedList5=getGuiTickerList();
    List removedList1=Collections.EMPTY_LIST;
    List removedList2=Collections.EMPTY_LIST;
    List removedList5=Collections.EMPTY_LIST;
    updateSubscriptions(addedList1, removedList1, addedList2, removedList2, addedList5, removedList5);
  }

  protected void updateSubscriptions(List<LiveTicker> addedList1, List<LiveTicker> removedList1, List<LiveTicker> addedList2, List<LiveTicker> removedList2, List<LiveTicker> addedList5, List<LiveTicker> removedList5)
  {
    if(!Util.isEmpty(addedList1)||!Util.isEmpty(removedList1))
    {
      dispatchLevel1(addedList1, removedList1);
    }
    if(!Util.isEmpty(addedList2)||!Util.isEmpty(removedList2))
    {
      dispatchLevel2(addedList2, removedList2);
    }
    if(!Util.isEmpty(addedList5)||!Util.isEmpty(removedList5))
    {
      dispatchGui(addedList5, removedList5);
    }
  }

  /**
   * Dispatch level 1 state changes.
   * Only called if !Util.isEmpty(addedList1)||!Util.isEmpty(removedList1).
   */
  protected void dispatchLevel1(List<LiveTicker> addedList1, List<LiveTicker> removedList1)
  {
    
  }
  
  /**
   * Dispatch level 2 state changes.
   * Only called if !Util.isEmpty(addedList2)||!Util.isEmpty(removedList2).
   */
  protected void dispatchLevel2(List addedList2, List removedList2)
  {
    
  }

  /**
   * Dispatch GUI ticker state changes.
   * Only called if !Util.isEmpty(addedList5)||!Util.isEmpty(removedList5).
   */
  protected void dispatchGui(List addedList5, List removedList5)
  {
    
  }

  @Override
  public ServiceListResult loadBars(BarRequest request, long from, long to)
  {
    return new ServiceListResult();
  }

  @Override
  public TickResult loadTicks(BarRequest request, long from, long to)
  {
    return new TickResult();
  }
  
  /**
   * Close a position by submitting a market order for the opposite quantity.
   */
  @Override
  public void closePosition(PositionInfo pos) throws MWException
  {
    // A long position is closed with a SELL and a short position with a BUY, for the absolute
    // quantity.
    OrderAction action=pos.getQuantity()>0 ? OrderAction.SELL : OrderAction.BUY;
    float qty=pos.getQuantity()*-1;
    MWOrder order=OrderDirectory.createMarketOrder(pos.getAccountId(), LiveTicker.byKey(pos.getInstrumentKey()), action, TIF.GTC, Math.abs(qty));    
    order.setPosition(Positions.find(pos.getId()));
    try
    {
      placeOrder(order);
    }
    catch(MWException ex)
    {
      // The reject code is checked both when placeOrder throws and after it returns, because a
      // rejection may only be recorded on the order.
      if(!Util.isEmpty(order.getRejectCode())) throw new MWException(E_ORDER_REJECTED.format(order.getRejectCode(), order.getRejectReason()));
      throw ex;
    }
    if(!Util.isEmpty(order.getRejectCode())) throw new MWException(E_ORDER_REJECTED.format(order.getRejectCode(), order.getRejectReason()));
  }

  @Override
  public void closePosition(PositionInfo pos, float quantity) throws MWException
  {
    OrderAction action=pos.getQuantity()>0 ? OrderAction.SELL : OrderAction.BUY;
    MWOrder order=OrderDirectory.createMarketOrder(pos.getAccountId(), LiveTicker.byKey(pos.getInstrumentKey()), action, TIF.GTC, Math.abs(quantity));    
    try
    {
      placeOrder(order);
    }
    catch(MWException ex)
    {
      if(!Util.isEmpty(order.getRejectCode())) throw new MWException(E_ORDER_REJECTED.format(order.getRejectCode(), order.getRejectReason()));
      throw ex;
    }
    if(!Util.isEmpty(order.getRejectCode())) throw new MWException(E_ORDER_REJECTED.format(order.getRejectCode(), order.getRejectReason()));
  }

  @Override
  public void placeOcoOrders(List<MWOrder> changes)
  {
    
  }

  // subclasses to override
  @Override
  public void placeOrder(MWOrder order) throws MWException
  {
		
  }
  
  public OrderPreview getOrderPreview(MWOrder order) throws MWException
  {
    return null;    
  }

  /**
   * Submits the given orders as parallel tasks and throws the first error.
   */
  @Override
  public void placeOrders(List orders) throws MWException
  {
    List ex=new ArrayList();
    List tasks=new ArrayList();
    for(MWOrder order : (List<MWOrder>)orders)
    {
      if(order==null) continue;
      order.clearRejectFlags();
      // Client-side MIT orders are handled locally and never go through placeOrder().
      if(order.isClientMITOrder())
      {
        order.submitClientMIT();
        continue;
      }
      tasks.add((Callable<Void>)()->{
        try
        {
          placeOrder(order);
        }
        catch(MWException ex2)
        {
          ex.add(ex2);
          ex2.setSource(order);
          throw ex2;
        }
        return null;
      });
    }
    // All submissions run in parallel with a 2-minute limit. Only the first recorded error is
    // rethrown.
    ServiceManager.invokeServiceTasks(tasks, 1000*60*2, false);
    if(!Util.isEmpty(ex))
    {
      Exception ex2=(Exception)ex.get(0);
      if(ex2 instanceof MWException) throw (MWException)ex2;
      throw new MWException(E_PLACE_ORDERS, ex2.getMessage());
    }
  }

  /**
   * Cancel/replace the specified order. The order is cancelled and a clone of it is submitted in its place.
   */
  protected void replaceOrder(MWOrder order)
  {
    // Order of steps: mark the old orders, clone, cancel the old order, submit the clone, then
    // remap ids. The in-progress flags are set before the cancel.
    order.resolveClosingOrders();

    // mark the order and its attached orders for cancel-replace
    order.setCancelReplaceInProgress(true);
    MWOrder oldTrail=order.getStopTrailOrder();
    if(oldTrail!=null)
    {
      oldTrail.setCancelReplaceInProgress(true);
      oldTrail.commitChanges();
    }
    MWOrder oldTarget=order.getLimitOrder();
    if(oldTarget!=null)
    {
      oldTarget.setCancelReplaceInProgress(true);
      oldTarget.commitChanges();
    }
    
    // The old id is captured before commit and resubmission, so OrderDirectory can map it to the
    // new id.
    String oldOrderId=order.getOrderId();
    order.commitChanges();

    // now create replacement orders    
    MWOrder newOrder=order.clone();
    newOrder.setOCAId(order.getOCAId()); 
    newOrder.setCancelReplaceInProgress(true);
    MWOrder newTarget=null, newTrail=null;

    if(newOrder.getLimitOrder()!=null) newOrder.getLimitOrder().setCancelReplaceInProgress(true);
    if(newOrder.getStopTrailOrder()!=null) newOrder.getStopTrailOrder().setCancelReplaceInProgress(true);
    
    // cancel old
    cancelOrder(order);
    
    // now submit replacements
    newOrder.resolveClosingOrders();
    ServiceManager.submitOrder(newOrder, null);
    OrderDirectory.assignNewOrderId(newOrder, oldOrderId, newOrder.getOrderId());
    OrderDirectory.assignNewCopierOrderId(order.getOrderId(), newOrder.getOrderId());
    newTrail=newOrder.getStopTrailOrder();
    if(newTrail!=null&&oldTrail!=null) OrderDirectory.assignNewCopierOrderId(oldTrail.getOrderId(), newTrail.getOrderId());
    newTarget=newOrder.getLimitOrder();
    if(newTarget!=null&&oldTarget!=null) OrderDirectory.assignNewCopierOrderId(oldTarget.getOrderId(), newTarget.getOrderId());

    MWOrder finalTrail=newTrail, finalTarget=newTarget;
    // Follower updates run asynchronously after the id remapping is complete.
    Globals.execute(()->{
      OrderDirectory.updateFollowerOrders(newOrder);
      if(finalTrail!=null) OrderDirectory.updateFollowerOrders(finalTrail);
      if(finalTarget!=null) OrderDirectory.updateFollowerOrders(finalTarget);
    });
  }

  /**
   * Cancel/replace the specified OCO orders.
   */
  protected void replaceOcoOrders(List list)
  {
    ArrayList replaceOrders=new ArrayList();
    
    // All replacements share one new OCO group id, so they stay mutually cancelling.
    String groupId=OrderDirectory.genOCOID();
    
    // first mark all for cancel-replace
    for(MWOrder order : (List<MWOrder>)list)
    {
      order.setCancelReplaceInProgress(true);
      order.commitChanges();

      // now create replacement orders    
      MWOrder newOrder=order.clone();
      newOrder.setOCAId(groupId); 
      newOrder.setCancelReplaceInProgress(true);

      replaceOrders.add(newOrder);
    }
    
    // now cancel all originals
    for(MWOrder order : (List<MWOrder>)list)
    {
      cancelOrder(order);
    }
    
    // now submit all replacements
    placeOcoOrders(replaceOrders);

    // re-establish the relationship between the new orders and their followers
    for(int i=0; i<list.size(); i++)
    {
      MWOrder order=(MWOrder)list.get(i);
      MWOrder newOrder=(MWOrder)replaceOrders.get(i);
      OrderDirectory.assignNewCopierOrderId(order.getOrderId(), newOrder.getOrderId());
    }
    
    Globals.execute(()->{
      for(MWOrder order : (ArrayList<MWOrder>)replaceOrders)
      {
        OrderDirectory.updateFollowerOrders(order);
      }
    });
  }

  @Override
  public void modifyOrder(MWOrder order) throws MWException
  {

  }

  /**
   * Cancels the specified order.
   */
	@Override
	public void cancelOrder(MWOrder order)
	{
		
	}
	
  @Override
  public void cancelOrders(List list) throws MWException
  {
    List ex=new ArrayList();
    List tasks=new ArrayList();
    for(MWOrder order : (List<MWOrder>)list)
    {
      tasks.add((Callable<Void>)()->{
        // An order already being cancelled is skipped. The flag is reset in finally so a failed
        // cancel can be retried.
        if(order.isCancelInProgress())
        {
          Util.log.warning("Service::cancelOrders() cancel already in progress: "+order);
          return null;
        }
        try
        {
          order.setCancelInProgress(true);
          cancelOrder(order);
        }
        catch(Exception ex2)
        {
          if(ex2 instanceof MWException)
          {
            ((MWException)ex2).setSource(order);
            ex.add(ex2);
          }
          throw ex2;
        }
        finally
        {
          order.setCancelInProgress(false);
        }
        return null;
      });
    }
    ServiceManager.invokeServiceTasks(tasks, 1000*60*2, false);
    if(!Util.isEmpty(ex))
    {
      Exception ex2=(Exception)ex.get(0);
      if(ex2 instanceof MWException) throw (MWException)ex2;
      throw new MWException(E_CANCEL_ORDERS, ex2.getMessage());
    }
  }

  @Override
  public void adjustOrder(MWOrder order)
  {
    cancelOrder(order);
  }

  /**
   * Check the state of an order and throw an exception if it timed out or failed
   * @param order
   * @throws MWException
   */
  @SneakyThrows
  protected void checkOrderState(MWOrder order) 
  {
    try
    {
      // An order still waiting is reported as a timeout. A failed message on a new order is also
      // reported to OrderDirectory as rejected.
      if(order.isWaiting()) throw new MWException(E_ORDER_TIMEOUT, order.getOrderId(), order.getAcctInstrument().getKey(), order.getLabel());
      if(!Util.isEmpty(order.getFailedMsg()))
      {
        if(order.isNew()) OrderDirectory.orderRejected(order.getOrderId());
        throw new MWException(E_ORDER_FAILED, order.getOrderId(), order.getFailedMsg());
      }
    }
    finally
    {
      // The waiting, failed and cancel flags are reset even when an exception is thrown, so the
      // next check starts clean.
      order.setCancelInProgress(false);
      order.setWaiting(false);
      order.setFailedMsg(null);
    }
  }

  /**
   * Subclasses override to load the open orders of the service's accounts.
   */
  @Override
  public void syncOrders() throws MWException
  {
  }

  /**
   * Invoked after time sync
   * @param remoteTime
   * @throws MWException
   */
  @Override
  public void setClockOffset(long remoteTime) throws MWException
  {
    getDefaultInstruments();
  }

  /** Subclasses override to load the executions since the latest one already known. */
  public void getDefaultInstruments() throws MWException
  {
  }

  /** Subclasses override to load the positions of the service's accounts. */
  @Override
  public void refreshPositions() throws MWException
  {
  }

  /** Calls refreshPositions() after a delay of 500 ms */
  public void scheduleDataRefresh()
  {
    // submitUpdateDelayed is given the same Runnable each time, so repeated calls within 500 ms
    // target one task.
    Globals.submitUpdateDelayed(dataRefreshTask, 500);
  }
  private Runnable dataRefreshTask=()->{
    try
    {
      refreshPositions();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  };
  
  public void scheduleFullRefresh()
  {
    Globals.submitUpdateDelayed(fullRefreshTask, 500);
  }
  private Runnable fullRefreshTask=()->{
    try
    {
      refreshPositions();
      getDefaultInstruments();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  };

  /** Subclasses override to load the accounts of the service. */
  @Override
  public void refreshInfo() throws MWException
  {
    
  }

  /** Perform any implementation specific stuff required when the service is terminated. */
  public void onShutdown()
  {
  }

  @Override
  public void onTick(LiveTicker ticker, long sequence)
  {
    
  }

  @Override
  public void onTimeout(long time)
  {
    
  }
  
  /** Add the specified ticker to an internal cache used for gui callbacks. */
  @Override
  public final void requestDepth(LiveTicker ticker)
  {
    synchronized(updateSyncLock)
    {
      if(guiTickers.contains(ticker)) return;
      guiTickers.add(ticker);
    }
  }
  @Override
  public final void cancelDepth(LiveTicker ticker)
  {
    synchronized(updateSyncLock)
    {
      if(!guiTickers.contains(ticker)) return;
      guiTickers.remove(ticker);
    }
  }

  public List getGuiTickerList()
  {
    return guiTickers;
  }

  /** Initialize the chart util class */
  protected void initChartUtil()
  {
    ChartUtil.register(this);
  }
  
  /** Terminate the chart util */
  protected void shutdownChart()
  {
    wakeWaiters();
    ChartUtil.unregister(this);
    cancelRefresh();
  }

  /** Disconnects from the service; subclasses override. */
  @Override
  public void disconnect()
  {

  }
  
  /** Logs a fault that leaves the session unusable (an expired session, say) and disconnects. */
  public void logError(String msg)
  {
    Util.log.warning("Service::logError() ("+getServiceType()+"): "+msg);
    disconnect();
  }

  /** Restarts the connection to the service */
  public void reconnect2()
  {
    restartService("");
  }

  /** Register this service with ServiceManager */
  public void registerService()
  {    
    ServiceManager.registerService(this);
  }
  
  /**
   * Restart the service (terminate the chart util and restart through ServiceManager).
   */
  public void restartService(String message)
  {
    shutdownChart();
    ServiceManager.restartService(this, message);
  }

  /** Unregister this service */
  public void unregisterService()
  {
    ServiceManager.unregisterService(this);
  }

  /** Call to terminate all threads being monitored for this service. */
  protected void stopThreads()
  {
    synchronized(quoteConsumers)
    {
      for(Thread t : (List<Thread>)quoteConsumers)
      {
        // Interrupting makes the blocking take() throw, which ends the consumer loop.
        t.interrupt();
      }
      quoteConsumers.clear();
    }
    if(bookUpdateThread!=null)
    {
      bookUpdateThread.interrupt();
      bookUpdateThread=null;
    }
    for(BlockingQueue queue : (List<BlockingQueue>)quoteQueues)
    {
      queue.clear();
    }
    bookUpdateQueue.clear();
    
    if(serverMsgThread!=null)
    {
      serverMsgThread.interrupt();
      serverMsgThread=null;
    }
    commandQueue.clear();    
  }

  /**
   * Terminates all existing threads and starts new quote, book update and server message threads.
   */
  protected void startThreads()
  {
    // Existing threads are stopped first, so a restart never leaves two consumers on one queue.
    // The GUID tells apart thread names from different starts.
    stopThreads();
    String guid=Util.newGUID();
    if(usesQuoteConsumers())
    {
      for(int i=1; i<=QUOTE_QUEUE_COUNT; i++)
      {
        quoteConsumers.add(Util.runOnThread("Quote Consumer "+i+" "+guid, new QuoteConsumer(this, (BlockingQueue)quoteQueues.get(i-1))));
      }
    }
    bookUpdateThread=Util.runOnThread("Book Update Consumer: "+guid, ()->consumeBookUpdates());
    if(hasServerMsgConsumer()) serverMsgThread=Util.runOnThread("Server Msg Consumer: "+guid, ()->consumeCommands());
  }

  /**
   * Consume server commands from the queue one at a time by invoking handleCommand(). This method runs in its own thread.
   */
  void consumeCommands()
  {
    try
    {
      Object cmd=null;
      while(true)
      {
        try
        {
          cmd=null;
          cmd=commandQueue.take();
          if(cmd==null) continue;
          handleCommand(cmd);
        }
        catch(InterruptedException ex)
        {
          break;
        }
        catch(Throwable ex)
        {
          // Errors while disconnected or disconnecting end the thread. Otherwise the command is
          // logged, cut to 5000 characters, and consumption continues.
          if(isConnectionInterrupted()||!isConnected()) break;
          String msg=Util.toString(cmd);
          if(msg.length()>5000) msg=msg.substring(0, 5000);
          Util.log.warning("Service::consumeCommand() Error consuming command! "+msg);
          ex.printStackTrace();
        }
      }
    }
    catch(Throwable ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      Util.log.warning("Service::consumeCommand() exiting thread");
    }
  }

  /**
   * Add a command to be processed by the server message thread.
   */
  public void postCmd2(Object cmd)
  {
    try
    {
      // Commands are dropped when the queue is full. The warning is logged at most every 2
      // minutes.
      if(commandQueue.remainingCapacity()>0) commandQueue.add(cmd);
      else if(System.currentTimeMillis()-cmdWarnTime>1000*60*2)
      {
        Util.log.warning("Service::postCmd() unable to post command! queue size: "+commandQueue.size()+" remaining: "+commandQueue.remainingCapacity());
        try { Util.dumpStackTrace(true); } catch(Exception ex2) {}
        cmdWarnTime=System.currentTimeMillis();
      }
    }
    catch(Throwable ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Callback from consumeCommands() for subclass implementations that wish to consume server messages.
   */
  protected void handleCommand(Object cmd)
  {
		
  }

  private long lastQuoteTime=0;
  private long lastQueueWarnTime=0;
  private int maxQueueSize=0;

  /**
   * Used by client subclasses - adds the tick to the quote queue assigned to its ticker.
   * @param newTick
   */
  public void postQuote(final TickHandler newTick)
  {
    try
    {
      // The clock is synced from the first usable quote time only while no sync has happened yet
      // and timeOffset is still the -1 "unset" marker.
      if(!clockSynced&&timeOffset==-1)
      {
        long quoteTime=newTick.getSequence();
        if(quoteTime!=0) syncFromQuote2(quoteTime);
      }
      long now = System.currentTimeMillis();
      long diff=now-lastQuoteTime;
      // A gap of more than 5 seconds between quotes is only logged while the CME equity session is
      // open. If outside the extended hours and the gap is under 8 seconds, it is not logged
      // either.
      if(lastQuoteTime!=0&&diff>1000*5)
      {
        TradingHours hrs=TradingHours.get(TradingHours.CME_EQUITY);
        boolean open=hrs==null?false:hrs.isInsideTradingHours(now, false);
        if(hrs!=null&&!hrs.isInsideTradingHours(now, true)&&diff<(1000*8)) open=false;
        if(open) Util.log.warning("ServiceBase::postQuote() no quotes posted for: "+(now-lastQuoteTime)+" ms");
      }
      lastQuoteTime=now;
      TickHandler tick=newTick;
      BlockingQueue queue=null;
      LiveTicker ticker=tick.getTicker();
      synchronized(tickerQueueIndex)
      {
        Integer index=(Integer)tickerQueueIndex.get(ticker);
        if(index==null)
        {
          // Tickers are assigned to the quote queues round-robin the first time they are seen, and
          // each ticker then stays on its queue. Because each queue is drained by a single
          // consumer thread, ticks for one ticker are applied in the order they were posted. With
          // 5 queues, tickers A, B, C, D, E, F get indexes 0, 1, 2, 3, 4, 0.
          index=nextQueueIndex++;
          if(nextQueueIndex>=quoteQueues.size()) nextQueueIndex=0;
          tickerQueueIndex.put(ticker, index);
        }
        queue=(BlockingQueue)quoteQueues.get(index);
      }
      int size=queue.size();
      if(size>maxQueueSize)
      {
        maxQueueSize=size;
        // A warning is logged only when the queue reaches a new high above 1000 entries, and at
        // most once every 30 seconds.
        if(maxQueueSize>1000&&now-this.lastQueueWarnTime>1000*30)
        {
          Util.log.warning("Service::postQuote() queue size: "+maxQueueSize+" "+tick.getInstrument().getKey());
          this.lastQueueWarnTime=now;
        }    
      }
      // offer() does not block, so a full queue drops this tick instead of stalling the feed
      // thread. The queue is cleared at most once a minute, together with the warning, so the
      // backlog is discarded and the consumer can catch up.
      if(!queue.offer(tick))
      {
        if(System.currentTimeMillis()-quoteWarnTime>1000*60)
        {
          Util.log.warning("Service::postQuote() unable to post quote! queue size: "+queue.size()+" remaining: "+queue.remainingCapacity());
          Util.dumpStackTrace(true);
          quoteWarnTime=System.currentTimeMillis();
          queue.clear();
        }
      }
    }
    catch(Throwable ex)
    {
      ex.printStackTrace();
    }
  }

  /** Posts a ticker that needs its book to be updated */
  public void postBookUpdate(LiveTicker ticker)
  {
    try
    {
      // A ticker already queued is not queued again, because the consumer reads its latest book
      // anyway.
      if(bookUpdateQueue.contains(ticker)) return;
      if(!bookUpdateQueue.offer(ticker))
      {
        if(System.currentTimeMillis()-bookWarnTime>1000*60)
        {
          Util.log.warning("Service::postBookUpdate() book update queue is full! "+ticker);
          bookWarnTime=System.currentTimeMillis();
        }
      }
    }
    catch(Throwable ex)
    {
      ex.printStackTrace();
    }
  }
  
  /** Returns a flag indicating if there are tickers from other services (besides the local one) matching */
  protected boolean hasOtherSourceTickers(MWInstrument inst)
  {
    List tickers = getOtherSourceTickers(inst.getSymbol(getServiceType()));
    if(tickers==null) return false;
    for(LiveTicker ticker : (List<LiveTicker>)tickers)
    {
      if(ticker.getInstrument()==inst) continue;
      return true;
    }
    return false;
  }
  
  /** False if the book should not be adjusted to fit the ask/bid range of the quote. By default, returns true;*/
  protected boolean shouldAdjustBook(LiveTicker ticker)
  {
    return true;
  }

  /** Consume book updates */
  private void consumeBookUpdates()
  {
    while(true)
    {
      try
      {
        LiveTicker ticker=(LiveTicker)bookUpdateQueue.take();
        OrderBook book=getBookForTicker(ticker);
        if(book==null) continue;
        // The book range can be adjusted to the ticker's ask/bid. The same book is then passed to
        // tickers of other sources with the same symbol.
        if(shouldAdjustBook(ticker)) book.syncWithQuote(ticker.getAskPrice(), ticker.getBidPrice());
        ticker.notifyBookUpdate(book);
        List others = getOtherSourceTickers(ticker.getSymbol(getServiceType()));
        if(others!=null)
        {
          for(Object o2 : others)
          {
            LiveTicker ticker2=(LiveTicker)o2;
            if(ticker2==ticker) continue;
            ticker2.notifyBookUpdate(book);
          }
        }
      }
      catch(InterruptedException ex)
      {
        break;
      }
      catch(Throwable ex)
      {
        ex.printStackTrace();
      }
    }
  }

  protected void processTick(TickHandler tick, LiveTicker ticker)
  {
    try
    {
      long time = System.currentTimeMillis();
      // A delay warning is logged when a tick is applied more than 1 second after creation, at
      // most once a minute.
      if(tick.getCreatedTime()>0&&time-quoteDelayWarnTime>1000*60&&time-tick.getCreatedTime()>1000)
      {
        quoteDelayWarnTime=time;
        Util.log.warning("QuoteImpl::consume() quote has been delayed for ticker: "+ticker.getSymbol()+" delay: "+(time-tick.getCreatedTime())+" ms");
      }
      tick.applyTick(ticker, this);
    }
    catch(Throwable ex)
    {
      Util.log.warning("Service::doConsumeQuote() Error consuming quote! ");
      ex.printStackTrace();
    }
  }

  /** Returns a flag indicating if the limit price of the order has been adjusted */
  protected boolean isLimitAdjusted(MWOrder order)
  {
    if(order==null||!order.isLimit()) return false;
    return order.getAdjustedLimitPrice()!=order.getLimitPrice();
  }

  /**
   * Updates the OrderBook of the ticker with the specified tick.
   * @param tick the tick inforation to apply
   * @param ticker the ticker that received the tick
   */
  public void updateBook(TickHandler tick, LiveTicker ticker)
  {
    OrderBook book=getBookForTicker(ticker);
    if(book==null)
    {
      Util.log.warning("Service::updateBook() book not found: "+ticker.getSymbol(getServiceType()));
      // The first tick without a book only creates the book. That tick is not applied.
      setBook(ticker, new OrderBook(ticker));
      return;
    }
    tick.updateBook(ticker, book, this);
    postBookUpdate(ticker);
  }

  /**
   * Override and return true if this implementation uses the quote consumers
   */
  protected boolean usesQuoteConsumers()
  {
    return true;
  }

  /**
   * Override to return true if the service uses a server message thread to consume messages
   */
  protected boolean hasServerMsgConsumer()
  {
    return false;
  }

  public float updateTickerFloat(MWInstrument inst, float f)
  {
    PriceState cv=getChartTimeframes(inst);
    float x=cv.price;
    // Returns the previous value. The stored price changes only if the new value is valid for the
    // instrument; size changes only if positive.
    if(inst.isValueValid(f)) cv.price=f;
    return x;
  }

  public float updateTickerFloatB(MWInstrument inst, float f)
  {
    PriceState cv=getChartTimeframes(inst);
    float x=cv.size;
    if(f>0) cv.size=f;
    return x;
  }

  protected List getOtherSourceTickers(String symbol)
  {
    if(Util.isEmpty(symbol)||symbolTickers.isEmpty()) return null;
    synchronized(updateSyncLock)
    {
      List list=(List)symbolTickers.get(symbol.toUpperCase());
      // Returns null unless at least two tickers share the symbol. Only tickers from other source
      // types are returned.
      if(list==null||list.size()<=1) return null;
      List sourceTickers=new ArrayList();
      for(Iterator iter=list.iterator(); iter.hasNext();)
      {
        LiveTicker ticker=(LiveTicker)iter.next();
        if(ticker.getInstrument().getSourceType()!=getServiceType())
        {
          sourceTickers.add(ticker);
        }
      }
      return sourceTickers;
    }
  }
  
  /**
   * Wakes all blocked call waiters.
   */
  public void wakeWaiters()
  {
    List list=null;
    synchronized(listeners)
    {
      list=new ArrayList(listeners);
    }
    if(Util.isEmpty(list)) return;
    for(Iterator iter=list.iterator(); iter.hasNext();)
    {
      Object sync=iter.next();
      // notifyAll() requires holding the object's monitor. The list is copied first so the
      // listeners lock is not held while locking each key.
      synchronized(sync)
      {
        sync.notifyAll();
      }
    }
  }

  /* Run the action on the current thread */
  public void runThrottled(final Point2 action)
  {
    runThrottled(throttle, action);
  }
  public void runSilently(final Point2 action)
  {
    runSilently(throttle, action);
  }
  public void runNow(final Runnable action)
  {
    runNow(throttle, action);
  }
  public void runNow(RateLimiter t, Runnable action)
  {
    if(t!=null) t.acquire();
    action.run();
  }
  public void runSilently(CoordinateArea t, final Point2 action)
  {
    if(t!=null) t.acquire();
    try
    {
      action.run();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  @SneakyThrows
  public void runThrottled(CoordinateArea t, final Point2 action)
  {
    if(t!=null) t.acquire();
    try
    {
      action.run();
    }
    catch(MWException ex)
    {
      throw ex;
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
      throw new MWException(E_CALL_ACTION, ex.getMessage());
    }
  }

  /**
   * Runs the action while holding the lock of the interned key and waits up to 30 seconds for it to be notified.
   * @param key the synchronization key, interned so that it can be locked
   * @param action
   */
  protected void runSynchronized(String key, final Point2 action)
  {
    if(throttle!=null) throttle.acquire();
    // The key is trimmed and interned so every caller with equal text locks the same String
    // object, and wakeWaiters() can notify it.
    final String symbol=key.trim().intern();
    try
    {
      addLock(symbol);
      synchronized(symbol)
      {
        action.run();
        // wait() releases the monitor while waiting, so a response handler can synchronize on the
        // same key and notify. Without a notify, the wait ends after 30 seconds.
        symbol.wait(1000*30);
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      // The key is unregistered even if the action throws, so wakeWaiters() does not keep
      // notifying stale keys.
      removeLock(symbol);
    }
  }
  
  protected void runWithTimeout(String key, final Point2 action)
  {
    runWithTimeout(key, 1000*30, action);
  }

  /**
   * Call action and wait up to timeoutMs for the key to be notified (via service)
   * @param action
   * @param timeoutMs
   */
  @SneakyThrows
  protected void runWithTimeout(String key, long timeoutMs, final Point2 action)
  {
    if(throttle!=null) throttle.acquire();
    final String symbol=key.trim().intern();  // interned so we can lock it
    try
    {
      addLock(symbol);
      synchronized(symbol)
      {
        action.run();
        // Waits up to timeoutMs after the action. Timing out is not reported as an error here.
        symbol.wait(timeoutMs);
      }
    }
    catch(MWException ex)
    {
      throw ex;
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
      throw new MWException(E_CALL_ACTION, ex.getMessage());
    }
    finally
    {
      removeLock(symbol);
    }
  }

  public static List awaitAll(List futureList, long timeoutMs)
  {
    List retVal=new ArrayList();
    for(Object o : futureList)
    {
      CompletableFuture future=(CompletableFuture)o;
      try
      {
        // Each future gets the full timeout, so n slow futures can take up to n*timeoutMs. Failed
        // or timed-out futures are left out, so result positions need not match input positions.
        retVal.add(future.get(timeoutMs, TimeUnit.MILLISECONDS));
      }
      catch(Exception ex)
      {
        Util.log.warning("RWSDelegate::await() error: "+ex.getClass().getName());
        if(!(ex instanceof TimeoutException)) ex.printStackTrace();
      }
    }
    return retVal;
  }

  /**
   * Add a lock to the list of locks that will be notified by wakeWaiters().
   */
  protected void addLock(Object lock)
  {
    synchronized(listeners)
    {
      listeners.add(lock);
    }
  }
  
  protected void removeLock(Object lock)
  {
    synchronized(listeners)
    {
      listeners.remove(lock);
    }
  }

  /**
   * Parses timestamp and returns as a Date object.
   */
  protected Date parseDate(String field, DateFormat fmt)
  {
    if(Util.isEmpty(field)) return null;
    long l=parseDateTime2(field, fmt);
    return l==-1?null:new Date(l);
  }

  public long parseDateTime2(String field, DateFormat fmt)
  {
    if(Util.isEmpty(field)) return -1;
    try
    {
      synchronized(fmt)
      {
        return fmt.parse(field).getTime();
      }
    }
    catch(Exception e)
    {
      Util.log.warning("Service::parse() bad date/time format: "+field+" expected: "+fmt.toString());
      e.printStackTrace();
      return -1;
    }
  }

  public String formatDate(Long time, DateFormat fmt)
  {
    if(time==null) return null;
    synchronized(fmt)
    {
      return fmt.format(new Date(time.longValue()));
    }
  }
  
  protected boolean usesThrottle()
  {
    return false;
  }

  /**
   * Queue size of the request throttle (if enabled).
   */
  protected int throttleQueueSize()
  {
    return 1000;
  }

  /** Second parameter of the request throttle (if enabled) */
  protected int getDefaultFields()
  {
    return 50;
  }

  /** Call the CoordinateArea for this delegate to notify any threads queued that it may advance */
  protected void releaseThrottle()
  {
    // Also called on release; this acquires the throttle.
    if(throttle!=null) throttle.acquire();
  }
  private CoordinateArea throttle=null;

  protected void refreshToken() throws MWException
  {

  }

  /** Cancels the scheduled refresh task */
  protected void cancelRefresh()
  {
    ScheduledFuture future=refreshFuture;
    // cancel(false) lets a refresh that is already running finish.
    if(future!=null) future.cancel(false);
    refreshFuture=null;
  }

  /** Schedules the refresh task one minute before the session token expires */
  protected void scheduleRefresh()
  {
    if(sessionToken==null) return;
    if(sessionToken.getExpiry()<=0) return;
    // The session token expiry is in seconds. The refresh is planned 60 seconds before it. An
    // expiry in the future is converted to a delay from now.
    long delay=sessionToken.getExpiry()*1000-60000L;
    if(delay>System.currentTimeMillis()) delay-=System.currentTimeMillis();
    Util.log.info("Service::scheduleRefresh() scheduling refresh task ("+getServiceType()+"): "
        +Util.formatMMMDDHHSS(System.currentTimeMillis()+delay));
    refreshFuture=Globals.runLater(refreshTask, delay);
  }

  protected Runnable refreshTask=new TokenRefresher(this);

  /** Updates the daily high, low, open, volume and close of the given tickers from the daily bars */
  public void updateDailyValues(List list)
  {
    try
    {
      for(LiveTicker ticker : (List<LiveTicker>)list)
      {
        MWInstrument inst=ticker.getInstrument();
        // Requests the last 2 daily (1440-minute) bars, ending one minute past the adjusted
        // current time, so today's bar is included.
        List bars=HistData.getBarsByCount2(new BarRequest(null, inst, 1440, false), getServerTime()+60000L, 2).getBars();
        if(Util.isEmpty(bars)) continue;
        Collections.sort(bars);
        // With two bars, the older one is the previous day and the newer one supplies today's
        // values.
        if(bars.size()>1) ticker.updatePrevDay((Bar)bars.get(bars.size()-2));
        Bar2 bar=(Bar2)bars.get(bars.size()-1);
        float lastPrice=ticker.getLastPrice();
        // The high is raised to the last price when the bar high is below it. The negated
        // comparison also takes the last price when the bar high is NaN, as long as the last price
        // is valid.
        if(!(bar.getHigh()>=lastPrice)&&inst.isValueValid(lastPrice)) ticker.update(TickType.HIGH, lastPrice);
        else ticker.update(TickType.HIGH, bar.getHigh());
        if(!(bar.getLow()<=lastPrice)&&inst.isValueValid(lastPrice)) ticker.update(TickType.LOW, lastPrice);
        else ticker.update(TickType.LOW, bar.getLow());
        ticker.update(TickType.OPEN, bar.getOpen());
        ticker.update(TickType.VOLUME, bar.getVolumeAsFloat());
        if(!inst.isValueValid(ticker.getLastPrice())) ticker.update(TickType.LAST_PRICE, bar.getClose());
        // With only one bar, that bar also supplies the close and the last price.
        if(bars.size()==1)
        {
          ticker.update(TickType.CLOSE, bar.getClose());
          ticker.update(TickType.LAST_PRICE, bar.getClose());
        }
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  protected SessionToken sessionToken=new SessionToken();
  protected ScheduledFuture refreshFuture;

  private static SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMdd");
  static
  {
    dateFormat.setTimeZone(Util.EST);
  }
  
  private long timeOffset=-1L;

  /** Timestamp of the last clock synchronization */
  protected long lastSyncTime=0;
  protected boolean loggedIn=false;
  protected boolean connected=false;
  protected boolean disconnectRequested=false;
  private List level1Tickers;
  
  protected ServiceConnection session;
  private AbstractService context;
  
  private String updateSyncLock=new String("UPDATE_SYNC:"+Util.newGUID());
  public boolean supportsMargin()
  {
    return shuttingDown;
  }
  public void setShuttingDown(boolean flag)
  {
    shuttingDown=flag;
  }
  private boolean shuttingDown=false;

  /**
   * Quote consumer threads
   */
  private List quoteConsumers=new ArrayList();

   /**
    * Round-robins ticker updates across the quote consumer queues (each ticker is always updated on the same queue)
    */
    private List quoteQueues;   // set in c'tor
    private Map tickerQueueIndex=new HashMap();
    private int nextQueueIndex=0;
    private Thread bookUpdateThread;
    private BlockingQueue bookUpdateQueue=new LinkedBlockingQueue(5000);
    private long quoteWarnTime=0;
    private long bookWarnTime=0;

    /** Thread that consumes server messages */
    private Thread serverMsgThread;
    private BlockingQueue commandQueue=new LinkedBlockingQueue(50000);

  private long cmdWarnTime=0;
  private long quoteDelayWarnTime=0;
  private boolean clockSynced=false;

  private List listeners=new ArrayList();
  
  /** GUI tickers */
  private List guiTickers;

  /** Working lists used to generate incremental lists of added/removed instruments */
  private List prevLevel1Snapshot, prevLevel2Snapshot, prevGuiSnapshot;

  /** Level 1 tickers by symbol */
  private Map symbolTickers=new HashMap();

  /** The requested level 2 quotes */
  private List level2Tickers=new ArrayList();

  private String username;

  private String password;

  private Map tickerBooks=Collections.synchronizedMap(new HashMap());

  /** The connection info used to create this connection. */
  private ConnectionInfo connectionInfo;
  
  private int updateDepth=0;
  
  private Map symbolCache=Collections.synchronizedMap(new HashMap());
  private Map accountsDirty=Collections.synchronizedMap(new HashMap());
  
  private Map optionCache=Collections.synchronizedMap(new HashMap());
    
  private FileCacheLock accountList = new FileCacheLock();
  private Map accountMap = new HashMap();

  protected Map bookLocks=new HashMap();

  private BackoffTimer scheduler;
  protected void startScheduler()
  {
    if(scheduler!=null) scheduler.cancel();
    scheduler=new BackoffTimer(this);
  }
  protected void stopScheduler()
  {
    if(scheduler!=null) scheduler.cancel();
    scheduler=null;
  }

  /** Delay in ms between runs of the scheduler started by startScheduler(). */
  protected long getBackoffDelay()
  {
    return DEFAULT_DELAY_MS;
  }

  /** Called by a service once it is connected: starts its quote, book update and server message threads. */
  protected void allowsNetting()
  {
    startThreads();
  }

  /** Called by a service when it disconnects: stops those threads. */
  protected void allowsHedging()
  {
    stopThreads();
  }

  /** True while a disconnect has been asked for, when nothing should be subscribed. */
  protected boolean isSuspended()
  {
    return isConnectionInterrupted();
  }

  /** True if the ticker is subscribed to level 2 (market depth). */
  protected boolean isLevel2Requested(LiveTicker ticker)
  {
    return containsLevel2(ticker);
  }

  /** True if the ticker still needs level 1 quotes after its depth subscription is dropped. */
  protected boolean shouldResubscribe(LiveTicker ticker)
  {
    return containsLevel1(ticker);
  }

  /** Drops the order book kept for a ticker whose depth subscription ends. */
  protected void cleanupTicker(LiveTicker ticker)
  {
    removeBook(ticker);
  }

  /** Tells the book consumers that the ticker's book has changed. */
  public void notifyTicker(LiveTicker ticker)
  {
    postBookUpdate(ticker);
  }

  /** Publishes the depth book of the ticker after it has been rebuilt. */
  protected void updateDepthSnapshot(LiveTicker ticker)
  {
    postBookUpdate(ticker);
  }

  /** The connection that instruments and positions created by this service belong to. */
  public ConnectionID getSourceId()
  {
    return getConnectionId();
  }

  /** Accounts were added or replaced: the account lists are refreshed. */
  protected void notifyAccountsLoaded()
  {
    ServiceManager.scheduleRefresh();
  }

  /** Orders and positions are loaded again once the accounts are first known. */
  protected void startSync()
  {
    scheduleFullRefresh();
  }

  /** After a reconnect every current subscription is sent again. */
  protected void initAfterReconnect()
  {
    notifyDataChanged();
  }

  // The request helpers under the names the services call them by: submit runs a request through
  // the request throttle (runThrottled); the others send a request and wait for its answer to be
  // notified under the key (runSynchronized, runWithTimeout).
  public void submit(final Point2 action)
  {
    runThrottled(action);
  }

  protected void requestAndWait(String key, final Point2 action)
  {
    runSynchronized(key, action);
  }

  protected void requestDetailsAndWait(String key, final Point2 action)
  {
    runWithTimeout(key, action);
  }

  protected void requestWithTimeout(String key, long timeoutMs, final Point2 action)
  {
    runWithTimeout(key, timeoutMs, action);
  }

  protected void sendAndWait(String key, long timeoutMs, final Point2 action)
  {
    runWithTimeout(key, timeoutMs, action);
  }

  /** Applies the depth carried by a tick to the ticker's order book (see updateBook). */
  public void applyBook(TickHandler tick, LiveTicker ticker)
  {
    updateBook(tick, ticker);
  }

  /** The trade routes offered for an exchange (all of them for an empty exchange); none by default. */
  public List getTradeRoutes(String exchange)
  {
    return new ArrayList();
  }

  /** The starting symbols of this service's type, as a list (none if the type has none). */
  @Override
  public List getDefaultSymbols()
  {
    List list=new ArrayList();
    String[] symbols=getServiceBase()==null?null:getServiceBase().getDefaultSymbols();
    if(symbols!=null) Collections.addAll(list, (Object[])symbols);
    return list;
  }

  /** Every account this service has loaded. */
  @Override
  public List getAllAccounts()
  {
    return getAccounts();
  }

  /** Tells the service that its connection is cut off (see onDisconnect). */
  @Override
  public void notifyDisconnect()
  {
    onDisconnect();
  }

  /** Drops the orders of this service from the order directory. */
  @Override
  public void clearOrders()
  {
    OrderDirectory.clearOrders(this);
  }

  /** Sends a changed OCO group as one cancel-replace of its orders. */
  protected void sendOcaModify(List orders)
  {
    replaceOcoOrders(orders);
  }

  protected Bar2 createBar(MWInstrument inst, boolean sessValid, BarSize barSize, long start, float open, float high, float low, float close, float volume)
  {
    return createBar(inst, sessValid, barSize, start, open, high, low, close, volume, 0, 0, 0, 0, 0, 0, 0, 0);
  }
  
  protected Bar2 createBar(MWInstrument inst, boolean sessValid, BarSize barSize, long start, float open, float high, float low, float close, float volume, int openInterest)
  {
    return createBar(inst, sessValid, barSize, start, open, high, low, close, volume, 0, 0, openInterest, 0, 0, 0, 0, 0);
  }
  
  protected Bar2 createBar(MWInstrument inst, boolean sessValid, BarSize barSize, long start, float open, float high, float low, float close, float volume, int openInterest, float close2)
  {
    return createBar(inst, sessValid, barSize, start, open, high, low, close, volume, 0, 0, openInterest, close2, 0, 0, 0, 0);
  }
  
  protected Bar2 createBar(MWInstrument inst, boolean sessValid, BarSize barSize, long start, float open, float high, float low, float close, float volume, int openInterest, float close2, float volumeAtBid)
  {
    return createBar(inst, sessValid, barSize, start, open, high, low, close, volume, 0, 0, openInterest, close2, volumeAtBid, 0, 0, 0);
  }

  /**
   * Create an OhlcBar for intraday bar sizes, otherwise an OpenInterestBar for the session
   * @param barSize
   * @param start
   * @param open
   * @param high
   * @param low
   * @param close
   * @param volume
   * @param vwap
   * @param volumeAtAsk
   * @param openInterest
   * @param close2
   * @param volumeAtBid
   * @param trades
   * @param tradesAtAsk
   * @param tradesAtBid
   * @return
   */
  public Bar2 createBar(MWInstrument inst, boolean sessValid, BarSize barSize, long start, float open, float high, float low, float close, 
      float volume, float vwap, float volumeAtAsk, int openInterest, float close2, float volumeAtBid, int trades, int tradesAtAsk, int tradesAtBid) 
  {
    // Intraday sizes produce an OhlcBar. Larger sizes produce an OpenInterestBar spanning the
    // session.
    if(barSize.isIntraday()) return new OhlcBar(barSize, start, open, high, low, close, volume, vwap, volumeAtAsk, volumeAtBid, trades, tradesAtAsk, tradesAtBid).forInstrument(inst); 
    // The session boundaries are looked up from 6 hours after the bar start, so the bar falls
    // inside the intended session day.
    long sessStart=inst.getStartOfDayDefault(start+1000*60*60*6, sessValid);
    long sessEnd=inst.getEndOfDayDefault(start+1000*60*60*6, sessValid);
    return new OpenInterestBar(barSize, sessStart, sessEnd, open, high, low, close, volume, vwap, volumeAtAsk, openInterest, close2, volumeAtBid, trades, tradesAtAsk, tradesAtBid).forInstrument(inst);
  }
}
