/*
 * Implements the Service interface on top of a ServiceFactory connector, which does the real work
 * and often answers with Futures. Most methods either forward a call directly or block on a Future
 * with a fixed timeout, turning failures into MWException error codes. Instrument and option
 * lookups convert connector results into registry-backed MWInstrument objects. Option expiries,
 * strikes and series are kept in three synchronized maps that store only non-empty results. Order
 * methods wrap MWOrder objects in ManagedOrder, send them, copy the returned state back onto the
 * local orders and then notify OrderDirectory of fills, rejections and modifications.
 */
package com.melsanex.platform.service.services;

import static com.melsanex.platform.common.ErrorCodes.*;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.Task;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.ResponseHolder;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ConnectionProvider;
import com.melsanex.platform.service.LoginDialog2;
import com.melsanex.platform.service.LoginRequest;
import com.melsanex.platform.service.PriceBook;
import com.melsanex.platform.service.SeriesRequest;
import app.data.Instrument2;
import app.data.ManagedOrder;
import app.data.PositionInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ServiceAdapter implements Service 
{
  /**
   * Delegate for every service operation; set once in the constructor, which also registers this
   * adapter with it.
   */
  private ServiceFactory connector;
  /**
   * Expiry lists keyed "SYMBOL:type", filled by findContracts; only non-empty lists are stored,
   * and nothing here ever removes an entry.
   */
  private Map expiryCache = Collections.synchronizedMap(new HashMap());
  /**
   * Strike lists keyed by cacheKey (symbol, type and expiry day), filled only by findOptions2 and
   * only when an expiry was given.
   */
  private Map strikeCache = Collections.synchronizedMap(new HashMap());
  /**
   * Option series keyed by every findOptionSeries argument; it stores a copy, so changes to the
   * returned list do not reach the cache.
   */
  private Map optionCache = Collections.synchronizedMap(new HashMap());

  /**
   * Formats expiries as a day stamp for strike cache keys. SimpleDateFormat is not thread-safe, so
   * every use in cacheKey synchronizes on this shared instance.
   */
  private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd"); 
  static
  {
    // Pins the formatter to the application time zone, so the same instant always maps to the same
    // day key whatever the JVM default zone is.
    dateFormat.setTimeZone(CommonUtil.timeZone);
  } 

  
  /**
   * Registration gives the connector a back reference to this adapter; a null connector fails here
   * with NullPointerException.
   */
  public ServiceAdapter(ServiceFactory connector) 
  {
    this.connector = connector;
    connector.register(this);
  }

  @Override
  public ServiceInfo getServiceInfo()
  {
    return connector.getServiceInfo();
  }

  @Override
  public ConnectionInfo getConnectionInfo()
  {
    return connector.getConnectionInfo();
  }


  @Override
  public void setConnectionInfo(ConnectionInfo connInfo)
  {
    connector.setConnectionInfo(connInfo);
  }

  @Override
  public void setListener(ConnectionProvider listener)
  {
    connector.setListener(listener);
  }

  @Override
  public ServiceConnection getConnection()
  {
    return connector.getConnection();
  }

  @Override
  public Enums.ServiceType getServiceType()
  {
    return connector.getServiceType();
  }

  @Override
  public boolean isActive()
  {
    return connector.isActive();    
  }
  
  @Override
  public ConnectionID getConnectionId()
  {
    return connector.getConnectionId();
  }
  
  @Override
  public String getAccountName()
  {
    return connector.getAccountName();
  }


  @Override
  public void setAccountName(String name)
  {
    connector.setAccountName(name);
  }

  @Override
  public List getSessions()
  {
    return connector.getSessions();
  }

  @Override
  public boolean reconnect2() throws MWException 
  {
    // Delegates to autoConnect and only turns a false result into a logged warning; exceptions
    // from autoConnect propagate unchanged.
    CommonUtil.logger.info("Connecting to: " + getServiceType());
    if (!autoConnect())
    {
      CommonUtil.logger.warning("unable to connect!");
      return false;
    }
    CommonUtil.logger.info("connected to " + getServiceType());
    return true;
  }

  
  /**
   * Logs in with the given credentials and throws an exception if the login fails.
   */
  @Override
  public boolean login(LoginRequest req, boolean force) throws MWException  
  {
    try 
    {
      // The login Future is awaited with no timeout, so this call blocks until the connector
      // completes it.
      LoginResponse resp = connector.login(req, force).get();
      if (!resp.isSuccess())
        throw new MWException(E_CONNECTION_FAILED, resp.getErrorMessage());
    }
    catch (Throwable ex) 
    {
      // The MWException thrown just above also lands in this catch and passes through untouched.
      // Any other throwable, such as an interruption or execution failure, is printed and wrapped
      // as E_CONNECTION_FAILED, so the method returns true or throws and never returns false.
      if (ex instanceof MWException) throw (MWException)ex;
      ex.printStackTrace();
      throw new MWException(E_CONNECTION_FAILED, ex.getMessage());
    } 
    return true;
  }


  @Override
  public boolean connect2() throws MWException
  {
    ServiceConnection conn = getConnection();
    // When the connection needs no login, it logs in with an empty request and force set, and the
    // response's success flag is the result.
    if (conn != null && !conn.isLoginRequired())
    {
      try 
      {
        LoginResponse resp = connector.login(new LoginRequest(), true).get();
        return resp.isSuccess();
      }
      catch (Throwable ex) 
      {
        if (ex instanceof MWException) throw (MWException)ex;
        ex.printStackTrace();
        throw new MWException(E_CONNECTION_FAILED, ex.getMessage());
      }          
    }
      
    // The holder carries the dialog out of the lambda: invokeAndWait runs it on the UI thread and
    // blocks until it finishes, so h.value is set before it is read. This path is also taken when
    // there is no connection at all.
    final ResponseHolder h = new ResponseHolder(); 
    UIUtil.invokeAndWait((Runnable)() -> h.set(new LoginDialog2(UIUtil.getMainWindow(), this, true)));
    return ((LoginDialog2)h.value).isSizeSufficient();
  }
  
  
  /**
   * Records a successful login, so later autoConnect calls skip the dialog and take the
   * stored-credential path instead.
   */
  private boolean loggedIn = false;
  public boolean autoConnect() throws MWException
  {
    ServiceConnection conn = connector.getConnection();
    // Local connections skip login entirely and use the connector's own connect2; loggedIn is left
    // unchanged.
    if (conn.isLocal()) return connector.connect2();
          
    // The first login on a connection that requires one goes through the dialog, whose state is
    // checked in order: getLoggedIn throws E_WORKSPACE_WORK_OFFLINE, getCancelled throws
    // E_WORKSPACE_QUIT, isCancelled returns false, and otherwise the account name is taken from
    // the connection's username.
    if (!loggedIn && conn.isLoginRequired())
    {
      final ResponseHolder h = new ResponseHolder(); 
      UIUtil.invokeAndWait((Runnable)() -> h.set(new LoginDialog2(UIUtil.getMainWindow(), this, false)));
      if (((LoginDialog2)h.value).getLoggedIn()) throw new MWException(E_WORKSPACE_WORK_OFFLINE);
      if (((LoginDialog2)h.value).getCancelled()) throw new MWException(E_WORKSPACE_QUIT);
      if (((LoginDialog2)h.value).isCancelled()) return false;
      setAccountName(connector.getConnectionInfo().getUsername());
      loggedIn = ((LoginDialog2)h.value).isSizeSufficient();
      return loggedIn;
    }
    // prepareLogin runs before the connection info is read, so the request built from it reflects
    // any preparation. Session names are attached before the login call.
    connector.prepareLogin();
    ConnectionInfo ci = connector.getConnectionInfo();
    LoginRequest req = ci.toCredentials();
    req.setSessionNames(connector.getSessionNames());
    boolean res = login(req, false);
    // The username is passed back to the connector only when it is non-blank.
    if (!CommonUtil.isBlank(ci.getUsername()))  connector.setUsername(ci.getUsername());
    // login throws on failure, so res is true whenever this line is reached.
    loggedIn = res;
    return res;
  }


  //loads the instruments 
  @Override
  public void loadInstruments()  
  {
    try
    {
      // Waits up to 30 seconds. Timeouts and failures are printed and swallowed, so callers cannot
      // tell whether loading finished.
      Future<?> f = connector.loadInstruments();
      f.get(30, TimeUnit.SECONDS);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  @Override
  public List searchInstruments(String filter, String incType, InstrumentType type, String currency, String exchange, boolean includeExpired)  
  {
    try
    {
      List list = null;
      try
      {
        // Any failure of the search, including the 20-second timeout, becomes E_SEARCH_SYMBOL with
        // "Timeout" as its detail, whatever the cause. The outer catch rethrows that MWException
        // unchecked, because this method declares no checked exception.
        Future<?> f = connector.searchInstruments(filter, incType, type, currency, exchange, includeExpired);
        list = (List)f.get(20, TimeUnit.SECONDS);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        throw new MWException(E_SEARCH_SYMBOL, filter, "Timeout");
      }

      // Null or empty results give the shared immutable EMPTY_LIST, so callers must not add to it.
      if (list == null || list.isEmpty()) return Collections.EMPTY_LIST;
      ArrayList list2 = new ArrayList();
      for (Iterator it = list.iterator(); it.hasNext(); )
      {
        Instrument2 symbol = (Instrument2)it.next();
        // Each connector Instrument2 is stamped with this service's connection id before
        // conversion, which changes the connector's own objects.
        symbol.setConnectionId(getConnectionId());
        list2.add(symbol.toMWInstrument());
      }
      return list2;
    }
    catch (Throwable e) {throw rethrowUnchecked(e);}
  }


  @Override
  public boolean hasInstrument(MWInstrument symbol)
  {
    // Looks the symbol up under the name this service type uses for it; this may start a remote
    // search through findInstrument.
    return findInstrument(symbol.getSymbol(getServiceType()), symbol.getType(), symbol.getCurrency(), symbol.getExchange()) != null;
  }


  @Override
  public List getInstruments()
  {
    ArrayList list = new ArrayList();
    // Keys with no registered LiveTicker are skipped, so the result can be shorter than the
    // connector's key set.
    for (Iterator it = connector.getTickerKeys().iterator(); it.hasNext(); )
    {
      String key = (String)it.next();
      LiveTicker ticker = LiveTicker.byKey(key);
      if (ticker != null) list.add(ticker);
    }
    return list;
  }


  @Override
  public BarResult getHistoricalBars(SeriesRequest req, long start, long end)
  {
    try
    {
      // Waits up to 120 seconds. Any exception, not only a timeout, is returned as a BarResult
      // with code "TIMEOUT" instead of being thrown; only real timeouts are logged, with the
      // instrument key, bar size and time range.
      Future<BarResult> f = connector.getHistoricalBars(req, start, end);
      return f.get(120, TimeUnit.SECONDS);
    } 
    catch (Exception ex)
    {
      if (ex instanceof TimeoutException)
        CommonUtil.logger.info("ServiceAdapter::getHistoricalData() timeout loading data: " + req.getInstrument().getKey() + " " + req.getBarSize() + " " + CommonUtil.formatTimestamp(start) + " - " + CommonUtil.formatTimestamp(end));
      else
        ex.printStackTrace();
      ex.printStackTrace();
      return new BarResult("TIMEOUT", "Timeout");
    }
  }

  @Override
  public HistoryResponse getHistoricalTicks(SeriesRequest req, long start, long end)
  {
    try
    {
      // Same contract as getHistoricalBars: a 120-second wait, with every failure reported as a
      // "TIMEOUT" HistoryResponse rather than thrown.
      Future<HistoryResponse> f = connector.getHistoricalTicks(req, start, end);
      return f.get(120, TimeUnit.SECONDS);
    } 
    catch (Exception ex)
    {
      if (ex instanceof TimeoutException)
        CommonUtil.logger.info("ServiceAdapter::getTickData() timeout loading data: " + req.getInstrument().getKey() + " " + CommonUtil.formatTimestamp(start) + " - " + CommonUtil.formatTimestamp(end));
      else
        ex.printStackTrace();
      return new HistoryResponse("TIMEOUT", "Timeout");
    }
  }


  //starts the feed
  @Override
  public void startFeed()  
  {
    connector.startFeed();
  }

  //stops the feed in this service
  @Override
  public void stopFeed()
  {
    connector.stopFeed();
  }

  //releases this service
  @Override
  public void release()  
  {
    connector.release();
  }


  @Override
  public void reloadSession()
  {
    // The session is reloaded first and the connector is released afterwards, in that order.
    connector.reloadSession();
    connector.release();
  }

  
  @Override
  public void setTimeout(long timeout)
  {
    connector.setTimeout(timeout);
  }
  
  @Override
  public long getTimeout()
  {
    return connector.getTimeout();
  }
  
  @Override
  public List getOrdersByAccount(String accountName) 
  {
    return connector.getOrdersByAccount(accountName);
  }


  @Override
  public void subscribeTicker(LiveTicker ticker) throws MWException 
  {
    connector.subscribeTicker(ticker);
  }

  @Override
  public void unsubscribeTicker(LiveTicker ticker)
  {
    connector.unsubscribeTicker(ticker);
  }

  @Override
  public void subscribeQuotes(LiveTicker ticker) throws MWException 
  {
    connector.subscribeQuotes(ticker);
  }

  @Override
  public void unsubscribeQuotes(LiveTicker ticker)
  {
    connector.unsubscribeQuotes(ticker);
  }

  @Override
  public void addTickerListener(LiveTicker ticker)
  {
    connector.addTickerListener(ticker);
  }

  @Override
  public void removeTickerListener(LiveTicker ticker)
  {
    connector.removeTickerListener(ticker);
  }

  @Override
  public PriceBook getQuoteStream(MWInstrument symbol)
  {
    // A null symbol returns null without touching the connector; otherwise the book is looked up
    // by the instrument key.
    if (symbol == null) return null;
    return connector.getPriceBook(symbol.getKey());
  }

  @Override
  public void updateTicker(LiveTicker lt, long endTime)
  {
    connector.updateTicker(lt, endTime);
  }


  @Override
  public void cancelTimer(long timerId)
  {
    connector.cancelTimer(timerId);
  }


  @Override
  public String resolveSymbol(String symbol, String exchange) throws MWException
  {
    try
    {
      // The connector answers with a NewsResponse, and its story text is the resolved result.
      // Unsuccessful responses, failures and the 60-second timeout all become E_GET_NEWS_STORY.
      Future<NewsResponse> future = connector.resolveSymbol(symbol, exchange);
      NewsResponse resp = future.get(60, TimeUnit.SECONDS);
      if (!resp.isSuccess())
        throw new MWException(E_GET_NEWS_STORY, resp.getErrorMessage());
      return resp.getStory();
    }
    catch (MWException ex)
    {
      throw ex;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      throw new MWException(E_GET_NEWS_STORY, ex.getMessage());
    }
  }


  @Override
  public MWInstrument findInstrument(String name, InstrumentType type, String currency, String exchange)
  {
    // The local registry entry is used only if its source type is compatible with this service.
    // Otherwise a remote search, with expired instruments included, returns the first result whose
    // service-specific symbol equals name exactly, or null if none does. An error from
    // searchInstruments propagates unchecked.
    MWInstrument symbol = MWInstrument.get(name, getServiceType());
    if (symbol != null && Enums.ServiceType.isCompatible(symbol.getSourceType(), getServiceType())) return symbol;

    List li = searchInstruments(name, (String)null, type, currency, exchange, true);
    if (CommonUtil.isEmpty(li)) return null;
    for (Iterator it = li.iterator(); it.hasNext(); ) 
    {
      MWInstrument simbol = (MWInstrument)it.next();
      if (CommonUtil.objectsEqual(simbol.getSymbol(getServiceType()), name)) return simbol; 
    }
    return null;
  }


  @Override
  public List getAllInstruments()
  {
    // The result comes from Exchange.getAll() rather than from the connector.
    return Exchange.getAll();
  }


  @Override
  public List getInstrumentsByExchange(String exchName)
  {
    // Always an empty immutable list; exchName is not used.
    return Collections.EMPTY_LIST;
  }

  @Override
  public List findContracts(String symbol, InstrumentType type, String account)
  {
    // An inactive service or a blank symbol gives a fresh empty list. Upper-casing makes "es" and
    // "ES" share the key "ES:" plus the type, and a null type appears as "null".
    if (!isActive() || CommonUtil.isBlank(symbol)) return new ArrayList();
    symbol = symbol.toUpperCase();
    //check for cached value
    String key = symbol + ":" + type;
    List dates = (List)expiryCache.get(key);
    // A cached list is normalized on every hit and then copied, so callers never hold the cached
    // instance.
    if (!CommonUtil.isEmpty(dates))
    {
      CommonUtil.normalize(dates);
      return new ArrayList(dates);
    }
    //not cached, look it up
    dates = queryExpiries(symbol, type, account); 
    //only non-empty results are cached
    if (!CommonUtil.isEmpty(dates))
    {
      CommonUtil.normalize(dates);
      expiryCache.put(key, dates);
    }
    // A null expiry list is returned as a fresh empty list, never as null.
    if (dates == null) return new ArrayList();
    return new ArrayList(dates);
  }


  @Override
  public List findOptions2(String symbol, InstrumentType type, String account, Long expiryDate)
  {
    // Unlike findContracts, the symbol is not upper-cased here. An inactive service or blank
    // symbol gives the immutable EMPTY_LIST.
    if (!isActive() || CommonUtil.isBlank(symbol)) return Collections.EMPTY_LIST;
    //check for cached value... we can only do this if the expiry is provided
    String key = null;
    List strikes = null;
    if (expiryDate != null)
    {
      key = cacheKey(symbol, type, expiryDate);
      strikes = (List)strikeCache.get(key);
      if (!CommonUtil.isEmpty(strikes))
      {
        CommonUtil.normalize(strikes);
        return new ArrayList(strikes);
      }
    }
    
    //not cached, look it up
    strikes = queryStrikes(symbol, type, account, expiryDate);  
    // A null strike list goes back to the caller as null, not as an empty list.
    if (strikes == null) return null;
    //only non-empty results are cached, and only if the expiry was provided
    if (!CommonUtil.isBlank(key) && !CommonUtil.isEmpty(strikes)) 
    {
      CommonUtil.normalize(strikes);
      strikeCache.put(key, strikes);
    }
    return new ArrayList(strikes);
  }

  
  protected List queryExpiries(final String symbol, final InstrumentType type, String account)
  {
    // Queries every option of either type, at any expiry and strike, with expired ones included.
    // Options with no expiry date are skipped, and an expiry is added only if its millisecond
    // value is not already in the list.
    List res = queryOptions(symbol, type, account, null, null, null, true);
    List dates = new ArrayList();
    for (Iterator it = res.iterator(); it.hasNext(); )
    {
      MWInstrument opt = (MWInstrument)it.next();
      if (opt.getExpiryDate() == null) continue;
      if (!dates.contains(opt.getExpiryDate().getTime())) dates.add(opt.getExpiryTime());
    }
    return dates;
  }


  /**
   * The key is the symbol, a colon, the type, a space and the eight-digit day of the expiry. Two
   * expiries on the same calendar day in CommonUtil.timeZone therefore share one cache entry.
   */
  private static String cacheKey(String symbol, InstrumentType type, long expiry)
  {
    String timestamp = null;
    synchronized(dateFormat)
    {
      timestamp = dateFormat.format(new Date(expiry));
    }
    return symbol + ":" + type + " " + timestamp;
  }
  
  
  @Override
  public List findOptionSeries(String symbol, InstrumentType type, String account, OptionType optType, Long expiryDate, Double strikePrice, boolean includeExpired)
  {
    if (!isActive() || CommonUtil.isBlank(symbol)) return new ArrayList();
    symbol = symbol.toUpperCase();
    //check for cached value
    String key = "OPTIONS:" + symbol + ":" + type + ":" + account + ":" + optType + ":" + expiryDate + ":" + strikePrice + ":" + includeExpired;
    List options = (List)optionCache.get(key);
    if (!CommonUtil.isEmpty(options))
      return new ArrayList(options);
    

    try
    {
      //not cached, look it up
      options = queryOptions(symbol, type, account, optType, expiryDate, strikePrice, includeExpired); 

      // If a search without an expiry finds nothing, the expiries are listed through findContracts
      // (which also fills the expiry cache) and searched one at a time. Results are merged,
      // skipping any option already present by equals.
      if (CommonUtil.isEmpty(options) && expiryDate == null && !CommonUtil.isBlank(symbol))
      {
        //if symbol search without an expiry fails, find expiries and then try searching individual expiry dates
        options = new ArrayList();
        List dates = findContracts(symbol, type, account); 
        // No expiries means an empty result, which the finally block does not cache.
        if (CommonUtil.isEmpty(dates)) return options;
        for (Iterator it = dates.iterator(); it.hasNext(); )
        {
          Long date = (Long)it.next();
          if (date == null) continue;
          List li = queryOptions(symbol, type, account, optType, date, strikePrice, includeExpired);
          for (Iterator it2 = li.iterator(); it2.hasNext(); )
          {
            MWInstrument opt = (MWInstrument)it2.next();
            if (!options.contains(opt)) options.add(opt);
          }
        } 
      }

      // Replaces each option with its registry instance, or registers it, so callers share one
      // object per symbol.
      options = resolveInstruments(options);
      return options;
    }
    finally
    {
      //don't cache empty lists
      if (!CommonUtil.isEmpty(options)) optionCache.put(key, new ArrayList(options)); 
    }
  }


  protected List queryOptions(String symbol, InstrumentType type, String account, OptionType optType, Long expiryDate, Double strikePrice, boolean includeExpired)
  {
    try
    {
      try
      {
        Future<SearchResult> f = connector.searchOptions(symbol, type, account, optType, expiryDate, strikePrice, includeExpired);
        // The wait here is up to 60 minutes, far longer than the other calls. An unsuccessful
        // result becomes E_FIND_OPTIONS with the symbol and the error message.
        SearchResult res = f.get(60, TimeUnit.MINUTES);
        if (!res.isSuccess())
          throw new MWException(E_FIND_OPTIONS, symbol, res.getErrorMessage());

        List options = new ArrayList();
        for (Iterator it = res.getResults().iterator(); it.hasNext(); )
        {
          Instrument2 opt = (Instrument2)it.next();
          // An already registered instrument is preferred over a fresh conversion, so repeated
          // searches return the same objects.
          MWInstrument symbol2 = MWInstrument.get(opt.getSymbol(), getServiceType());
          if (symbol2 == null) symbol2 = opt.toMWInstrument();
          options.add(symbol2);
        }
        return options;
      }
      catch (MWException ex)
      {
        throw ex;
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        throw new MWException(E_FIND_OPTIONS, symbol, ex.getMessage());
      }
    }
    catch (Throwable e) {throw rethrowUnchecked(e);}
  }


  protected List queryStrikes(final String symbol, final InstrumentType type, final String account, Long expiryDate)
  {
    // Gathers the distinct non-null strike prices for one expiry (or all expiries when it is null)
    // across both option types, expired ones included.
    List res = queryOptions(symbol, type, account, null, expiryDate, null, true);
    List dates = new ArrayList();
    for (Iterator it = res.iterator(); it.hasNext(); )
    {
      MWInstrument opt = (MWInstrument)it.next();
      if (opt.getStrikePrice() == null) continue;
      if (!dates.contains(opt.getStrikePrice())) dates.add(opt.getStrikePrice());
    }
    return dates;
  }

  
  private List resolveInstruments(List li)
  {
    // Null or empty input gives a new empty list, and null entries are dropped.
    if (CommonUtil.isEmpty(li)) return new ArrayList();
    List res = new ArrayList();
    for (Iterator it = li.iterator(); it.hasNext(); )
    {
      MWInstrument symbol = (MWInstrument)it.next();
      if (symbol == null) continue;
      MWInstrument symbol2 = MWInstrument.get(symbol.getSymbol(), getServiceType());
      if (symbol2 != null)
      {
        res.add(symbol2);
      }
      else
      {
        // An unknown instrument is tagged with this connection as its source before it is
        // registered through MWInstrument.create.
        symbol.setSource(getConnectionId());
        res.add(MWInstrument.create(symbol));
      }
    }
    return res;
  }

  
  @Override
  public void flush()
  {
    connector.flush();
  }

  @Override
  public void reset()
  {
    connector.reset();
  }

  @Override
  public boolean isRunning()
  {
    return connector.isRunning();
  }


  @Override
  public void placeOrders(List orders) throws MWException
  {
    try
    {
      ArrayList uor = new ArrayList();
      for (Iterator it = orders.iterator(); it.hasNext(); )
      {
        MWOrder o = (MWOrder)it.next();
        // Untagged orders get a tag from OrderDirectory before wrapping, so the replies can be
        // matched back to the local orders by tag.
        if (CommonUtil.isBlank(o.getTag()))
        {
          //give the order a label 
          String label = OrderDirectory.genOrderTag(o);
          o.setTag(label);
        }
        uor.add(new ManagedOrder(o));
      }
      Future<OcoOrderResponse> f = connector.placeOrders(uor);
      // Waits up to 30 seconds for the whole batch; an unsuccessful response rejects the batch
      // with E_PLACE_OCO_ORDER.
      OcoOrderResponse res = f.get(30, TimeUnit.SECONDS);
      if (!res.isSuccess())
        throw new MWException(E_PLACE_OCO_ORDER, res.getErrorMessage());
      
      for (Iterator it6 = res.getOrders().iterator(); it6.hasNext(); )
      {
        ManagedOrder upd = (ManagedOrder)it6.next();
        MWOrder od = null;
        if (!CommonUtil.isBlank(upd.getTag()))
          for (Iterator it5 = orders.iterator(); it5.hasNext(); )
          {
            MWOrder o = (MWOrder)it5.next();
            if (CommonUtil.objectsEqual(o.getTag(), upd.getTag()))
            {
              od = o;
              break;
            }
          }

        // Fallback matching takes the first local order with the same type and side. With two
        // orders of the same type and side, both replies would match the first one.
        if (od == null)
        {
          //if order not found by label, look for matching order by type and buy/sell
          for (Iterator it5 = orders.iterator(); it5.hasNext(); )
          {
            MWOrder o = (MWOrder)it5.next();
            if (o.getType() == upd.getType() && o.isBuy() == upd.isBuy())
            {
              od = o;
              break;
            }
          }
          if (od == null)
          {
            CommonUtil.logger.severe("ServiceAdapter::placeOCOOrders() matching order not found: " + upd.getTag());
            CommonUtil.logOrderMismatch();
            continue;
          }
        }
        
        // The matched local order takes the reply state and its new id. Orders that do not exist
        // afterwards get no notification.
        od.updateFrom(upd);
        OrderDirectory.assignNewOrderId(od, upd.getOrderId());
        if (!od.exists()) continue;

        if (od.isRejected())
          OrderDirectory.orderRejected(od.getOrderId());
        else
        {
          // Unfilled orders are marked SUBMITTED before orderModified is sent; filled ones are
          // reported through orderFilled instead.
          if (!od.isFilled()) od.setStatus(Enums.OrderStatus.SUBMITTED);
          if (od.isFilled())
            OrderDirectory.orderFilled(od);
          else
            OrderDirectory.orderModified(od.getOrderId());
        }
      }
    }
    catch (MWException ex)
    {
      throw ex;
    }
    catch (Exception ex)
    {
      // Non-MW exceptions are wrapped with the full stack trace text as the message.
      throw new MWException(E_PLACE_OCO_ORDER, CommonUtil.stackTraceToString(ex));
    }
  }


  @Override
  public void placeOrder2(MWOrder order) throws MWException
  {
    try
    {
      ManagedOrder uo = new ManagedOrder(order);
      // The parent is linked only when it is found in the directory and is still active.
      if (order.hasParent())
      {
        MWOrder parent = OrderDirectory.findOrder(order.getParentId());
        if (parent != null && parent.isActive()) 
          uo.setParent(new ManagedOrder(parent));
      }
      
      Future<OrderResult> f = connector.sendOrder(uo);
      OrderResult res = f.get(30, TimeUnit.SECONDS);
      if (!res.isSuccess())
        throw new MWException(E_PLACE_ORDER, res.getErrorMessage());
      
      uo = res.getOrder();
      // A reply flagged manual is turned into E_PLACE_ORDER, with the order's label as the
      // message.
      if (uo.isManual())
      {
        throw new MWException(E_PLACE_ORDER, uo.getLabel());
      }
      
      MWOrder limit = order.getLimitOrder();
      MWOrder stop = order.getStopTrailOrder();
      ManagedOrder limitInfo = uo.getLimitChild();
      ManagedOrder stopInfo = uo.getStopChild();
      
      //in some cases the entry may already be filled
      MWOrder oldOrder = OrderDirectory.findOrder(order.getAccountId(), uo.getOrderId());
      // If the directory already holds a different, filled order under the returned id, the new
      // local order is dropped in favour of the existing one. For each child, if the directory has
      // another object under the child's new id, the local child is removed and only given that
      // id; otherwise it takes the broker state.
      if (oldOrder != null && oldOrder != order && oldOrder.isFilled()) //the previous order is already filled
      {
        OrderDirectory.removeOrder(order);
        OrderDirectory.checkExitTriggers(oldOrder, order.getOrderId());
        order = oldOrder;
        
        if (limit != null && limitInfo != null)
        {
          MWOrder limit2 = OrderDirectory.findOrder(order.getAccountId(), limitInfo.getOrderId());
          if (limit2 != null && limit2 != limit) 
          {
            OrderDirectory.removeOrder(limit);
            limit.setOrderId(limitInfo.getOrderId());
          }
          else
          {
            limit.discardChanges();
            limit.updateFrom(limitInfo);
            limit.setStatus(limitInfo.getStatus()); //restore status
            OrderDirectory.assignNewOrderId(limit, limitInfo.getOrderId()); //fix-up order id
            OrderDirectory.orderModified(limit.getOrderId());  
          }
        }
        
        if (stop != null && stopInfo != null)
        {
          MWOrder stop2 = OrderDirectory.findOrder(order.getAccountId(), stopInfo.getOrderId());
          if (stop2 != null && stop2 != stop) 
          {
            OrderDirectory.removeOrder(stop);
            stop.setOrderId(stopInfo.getOrderId());
            // In this branch the method returns without notifying the directory about the stop
            // order.
            return;
          }
          stop.discardChanges();
          stop.updateFrom(stopInfo);
          stop.setStatus(stopInfo.getStatus()); //restore status
          OrderDirectory.assignNewOrderId(stop, stopInfo.getOrderId()); //fix-up order id
          OrderDirectory.orderModified(stop.getOrderId());  
        }
        return;
      }
      
      // On the normal path, temporary edits are dropped first. A filled order keeps its local
      // state but still receives the new id.
      order.discardChanges(); //remove any temp changes!
      if (!order.isFilled()) order.updateFrom(res.getOrder());
      OrderDirectory.assignNewOrderId(order, uo.getOrderId());
         
      if (limitInfo != null && limit != null)
      {
        limit.discardChanges();
        limit.updateFrom(limitInfo);
        limit.setStatus(limitInfo.getStatus());
        OrderDirectory.assignNewOrderId(limit, limitInfo.getOrderId());
      }
      if (stopInfo != null && stop != null)
      {
        stop.discardChanges();
        stop.updateFrom(stopInfo);
        stop.setStatus(stopInfo.getStatus());
        OrderDirectory.assignNewOrderId(stop, stopInfo.getOrderId());
      }

      // The rejection is recorded in the directory before E_ORDER_REJECTED is thrown with the
      // reject code text and reason.
      if (order.isRejected())
      {
        OrderDirectory.orderRejected(uo.getOrderId(), true);
        throw new MWException(E_ORDER_REJECTED, CommonUtil.rejectCodeText(order.getRejectCode()), order.getRejectReason());
      }

      // An order that does not exist after the update produces no notification.
      if (!order.exists()) return;

      // A filled entry also reports any filled limit or stop child.
      if (order.isFilled())
      {
        OrderDirectory.orderFilled(order);
        if (limit != null && limit.isFilled())
          OrderDirectory.orderFilled(limit);
        if (stop != null && stop.isFilled())
          OrderDirectory.orderFilled(stop);
      }
      else 
      {
        order.setStatus(Enums.OrderStatus.SUBMITTED); 
        // Queue position -1 marks it as unknown until the depth book or the directory estimate
        // sets it. The ticker is cast to LiveTicker, so a ticker of another kind ends as
        // E_PLACE_ORDER.
        if (order.isLimit())
        {
          //position in queue is unknown for now
          order.setPositionInQueue(-1); 
          order.setEstPositionInQueue(-1);
          Ticker t = order.getTicker();
          if (t != null)
          {
            PriceBook book = ((LiveTicker)t).getDepthBook();
            if (book != null) book.setQueuePosition(order);
          }
          OrderDirectory.setEstPositionInQueue(order);
        }
  
        OrderDirectory.orderModified(order.getOrderId());
      }
    }
    catch (MWException ex)
    {
      throw ex;
    }
    catch (Exception ex)
    {
      throw new MWException(E_PLACE_ORDER, CommonUtil.stackTraceToString(ex));
    }
  }


  @Override
  public void modifyOrders(List orders) throws MWException 
  {
    final List errors = new ArrayList();
    final List tasks = new ArrayList();
    for (Iterator it = orders.iterator(); it.hasNext(); )
    {
      final MWOrder od = (MWOrder)it.next();
      // Null entries are skipped. Reject flags are cleared on each order before it is resent.
      if (od == null) continue;
      od.clearRejectFlags();
      //special handling to submit client MIT orders
      if (od.isClientMITOrder())
      {
        // Client MIT orders are submitted locally and never passed to placeOrder2.
        od.submitClientMIT();
        continue;
      }
      tasks.add(new Callable<Void>()
      {
        @Override
        public Void call() throws MWException
        {
          try
          {
            placeOrder2(od);
          }
          catch (MWException ex)
          {
            // The source order is attached, so the caller can tell which order failed.
            errors.add(ex);
            ex.setSource(od);
            throw ex;
          }             
          return null;
        }
      });
    }
    // All placeOrder2 tasks go to AccountService.invokeAll with a 120000 limit. Afterwards only
    // the first collected error is rethrown.
    AccountService.invokeAll(tasks, 120000, false);
    if (!CommonUtil.isEmpty(errors))
    {
      Exception ex = (Exception)errors.get(0);
      if (ex instanceof MWException) throw (MWException)ex;
      throw new MWException(E_PLACE_ORDERS, ex.getMessage());
    }
    return;
  }


  @Override
  public void modifyOrder2(MWOrder order) throws MWException  
  {
    try
    {
      ServiceConnection conn = getConnection();
      MWOrder parent = order.getParentOrder();
    
      //if this service does not support parent links, just send the parent order
      if (!conn.supportsParentLink() && parent != null && parent.isActive())
      {
        order = parent;
      }

      else if (conn.supportsAdjustedTriggers() && order.getAdjustedTriggerPrice() != order.getTriggerPrice())
      {
        //update limits, stops
        float change = order.getAdjustedTriggerPrice() - order.getTriggerPrice();
        MWOrder limit = order.getLimitOrder();
        MWOrder stop = order.getStopOrder();
        if (limit != null && !limit.isAdjusted()) limit.setAdjustedTriggerPrice(limit.getTriggerPrice() + change);
        if (stop != null && !stop.isAdjusted()) stop.setAdjustedTriggerPrice(stop.getTriggerPrice() + change);
      }

      //we only need to adjust the position in queue if the price has changed
      boolean adjustedLimitPrice = order.isLimit() && order.getAdjustedLimitPrice() != order.getLimitPrice(); //marked as adjusted
      
      ManagedOrder uo = new ManagedOrder(order);
      if (order.hasParent())
      {
        MWOrder parent2 = OrderDirectory.findOrder(order.getParentId());
        if (parent2 != null && parent2.isActive()) 
        {
          ManagedOrder uo2 = new ManagedOrder(parent2);
          uo.setParent(uo2);
          // The parent's limit-child link is set only when this order is that parent's limit
          // child.
          if (parent2.getLimitOrder() != null && CommonUtil.objectsEqual(parent2.getLimitOrder().getOrderId(), order.getOrderId()))
            uo2.setLimitChild(uo);
        }
      }            

      Future<OrderResult> f = connector.sendOrder(uo);
      OrderResult res = f.get(30, TimeUnit.SECONDS);
      if (!res.isSuccess())
        throw new MWException(E_MODIFY_ORDER, res.getErrorMessage());
      // Captured before the reply is applied. A filled order keeps its state, and only its
      // children are updated.
      boolean isClose = order.isFilled();

      // A locally rejected order returns quietly after the send.
      if (order.isRejected()) return;
      // With no order in the reply, the ManagedOrder that was sent is used as the update.
      if (res.getOrder() == null)
      {
        CommonUtil.logger.warning("ServiceAdapter::modifyOrder() upd is null! " + uo);
      }
      else
        uo = res.getOrder();
      
      if (!isClose) 
      {
        order.discardChanges();
        order.updateFrom(uo);
        OrderDirectory.assignNewOrderId(order, uo.getOrderId());
      }
      MWOrder limit = order.getLimitOrder();
      if (!isClose) order.setStatus(uo.getStatus()); //restore status
      MWOrder stop = order.getStopTrailOrder();
      if (uo.getLimitChild() != null && limit != null) 
      {
        limit.discardChanges();
        limit.updateFrom(uo.getLimitChild());
        // Children are marked PRE_SUBMITTED whatever status the reply carries.
        limit.setStatus(Enums.OrderStatus.PRE_SUBMITTED);
        OrderDirectory.assignNewOrderId(limit, uo.getLimitChild().getOrderId());
      }
      if (uo.getStopChild() != null && stop != null)
      {
        stop.discardChanges();
        stop.updateFrom(uo.getStopChild());
        stop.setStatus(Enums.OrderStatus.PRE_SUBMITTED);
        OrderDirectory.assignNewOrderId(stop, uo.getStopChild().getOrderId());
      }
      
      if (isClose) return; //filled!
      
      if (order.isRejected())
      {
        OrderDirectory.orderRejected(order.getOrderId(), true);
        throw new MWException(E_ORDER_REJECTED, CommonUtil.rejectCodeText(order.getRejectCode()), order.getRejectReason());
      }
      // The queue position is reset only when the limit price itself changed.
      if (adjustedLimitPrice && !order.isFilled() && !order.isRejected())
      {
        //mark the order as unknown for now...
        order.setPositionInQueue(-1);
        order.setEstPositionInQueue(-1);
        Ticker t = order.getTicker();
        if (t != null)
        {
          PriceBook book = ((LiveTicker)t).getDepthBook();
          if (book != null) book.setQueuePosition(order);
        } 
        OrderDirectory.setEstPositionInQueue(order);
      }
      
      if (order.isFilled())
        OrderDirectory.orderFilled(order);
      else 
      {
        // The entry and each existing child are reported as modified, so listeners refresh all of
        // them.
        OrderDirectory.orderModified(order.getOrderId());
        if (stop != null) 
          OrderDirectory.orderModified(stop.getOrderId());
        if (limit != null)
          OrderDirectory.orderModified(limit.getOrderId());
      }
    }
    catch (MWException ex)
    {
      throw ex;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      throw new MWException(E_MODIFY_ORDER, CommonUtil.stackTraceToString(ex));
    }
  }


  @Override
  public void cancelOrder2(MWOrder order) throws MWException  
  {
    try
    {
      // The directory marks the order cancelled only after a successful response within 30
      // seconds.
      Future<OrderResult> f = connector.sendOrderAction(new ManagedOrder(order));
      OrderResult res = f.get(30, TimeUnit.SECONDS);
      if (!res.isSuccess())
        throw new MWException(E_CANCEL_ORDER, res.getErrorMessage());
      OrderDirectory.cancelOrder(order.getOrderId());
    }
    catch (MWException ex)
    {
      throw ex;
    }
    catch (Exception ex)
    {
      throw new MWException(E_CANCEL_ORDER, CommonUtil.stackTraceToString(ex));
    }
  }


  @Override
  public void cancelOrders2(List orders) throws MWException  
  {
    ArrayList uor = new ArrayList();
    for (Iterator it = orders.iterator(); it.hasNext(); )
    {
      MWOrder o = (MWOrder)it.next();
      uor.add(new ManagedOrder(o));
    }
    try
    {
      // One batched action covers all orders. A single success marks every listed order cancelled,
      // with no result per order.
      Future<OrderResult> f = connector.sendOrderActions(uor);
      OrderResult res = f.get(30, TimeUnit.SECONDS);
      if (!res.isSuccess())
        throw new MWException(E_CANCEL_ORDERS, res.getErrorMessage());
      
      for (Iterator it = orders.iterator(); it.hasNext(); )
      {
        MWOrder od = (MWOrder)it.next();
        OrderDirectory.cancelOrder(od.getOrderId());
      }
    }
    catch (Throwable ex)
    {
      if (ex instanceof MWException)  throw (MWException)ex;
      ex.printStackTrace();
      throw new MWException(E_CANCEL_ORDERS, ex.getMessage());
    }            
  }


  @Override
  public void closePosition(PositionInfo pos) throws MWException  
  {
    try
    {
      // The account comes from the position itself. Failures are wrapped as E_CLOSE_POSITION
      // without printing.
      Future<ClosePositionResponse> f = connector.closePosition(pos, pos.getAccountId());
      ClosePositionResponse res = f.get(30, TimeUnit.SECONDS);
      if (!res.isSuccess())
        throw new MWException(E_CLOSE_POSITION, res.getErrorMessage());
    }
    catch (Throwable ex)
    {
      if (ex instanceof MWException)  throw (MWException)ex;
      throw new MWException(E_CLOSE_POSITION, ex.getMessage());
    }            
  }


  @Override
  public void closePosition(PositionInfo pos, float qty) throws MWException  
  {
    try
    {
      // Closes only qty of the position, with the same 30-second wait and error mapping.
      Future<ClosePositionResponse> f = connector.closePosition(pos, qty);
      ClosePositionResponse res = f.get(30, TimeUnit.SECONDS);
      if (!res.isSuccess())
        throw new MWException(E_CLOSE_POSITION, res.getErrorMessage());
    }
    catch (Throwable ex)
    {
      if (ex instanceof MWException)  throw (MWException)ex;
      throw new MWException(E_CLOSE_POSITION, ex.getMessage());
    }            
  }


  @Override
  public void flattenOrder(MWOrder ord)
  {
    // The returned Future is not awaited, so the result and any error are ignored.
    connector.sendOrderAction(new ManagedOrder(ord));
  }


  @Override
  public void shutdownTimer()
  {
    // Schedules startFeed as a task with delay argument 500 instead of running it on the calling
    // thread.
    TaskScheduler.schedule((Task) () -> startFeed(), 500);
  }


  //rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
  {
    // The cast to T is erased at runtime, so the throwable is rethrown unchanged, checked or not.
    // The RuntimeException return type lets callers write "throw rethrowUnchecked(e)".
    throw (T) thrown;
  }
}
