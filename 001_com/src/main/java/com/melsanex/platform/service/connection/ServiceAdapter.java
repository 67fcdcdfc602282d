/*
 * Adapts a DataServiceConnector to the DataService interface: most methods pass straight through
 * to the connector, and the rest block on the connector's futures with fixed timeouts. On those
 * blocking calls, failures become MWException errors or TIMEOUT results. Option expiries, strikes
 * and filtered chains are cached per key in synchronized maps, and cached lists are returned only
 * as copies. Order placement, modification and cancellation send Order2 copies to the connector
 * and then reconcile the server's reply with the local MWOrder objects, including their limit and
 * stop children. OrderDirectory is then notified of fills, rejections, modifications or cancels.
 * The first connectInternal call may show a login dialog; once connectedOnce is set, later calls
 * reconnect from the stored connection info.
 */
package com.melsanex.platform.service.connection;

import com.melsanex.common.Action;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Holder;
import com.melsanex.platform.common.ErrorMessages;
import com.melsanex.platform.common.Enums;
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
import com.melsanex.platform.service.ConnectionParams;
import com.melsanex.platform.service.DepthBook;
import com.melsanex.platform.service.InstrumentSeries;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.connection.ServiceData.Instrument2;
import com.melsanex.platform.service.connection.ServiceData.Order2;
import com.melsanex.platform.service.connection.ServiceData.PositionInfo;
import com.melsanex.platform.ui.util.LoginDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ServiceAdapter implements DataService {
  /**
   * Backing connector that every delegating method forwards to; the constructor registers this
   * adapter as its listener.
   */
  private DataServiceConnector connector;
  /**
   * Expiry lists keyed by "SYMBOL:type"; only non-empty lists are stored, so an empty result is
   * fetched again on the next call.
   */
  private Map expiryCache = Collections.synchronizedMap(new HashMap<String, List<Long>>());
  /**
   * Strike lists keyed by expiryKey(symbol, type, expiry); filled only when an expiry was given.
   */
  private Map strikeCache = Collections.synchronizedMap(new HashMap<String, List<Double>>());
  /**
   * Resolved option lists keyed by every filter argument of getOptionChainFiltered;
   * synchronizedMap serializes each single get or put.
   */
  private Map optionCache = Collections.synchronizedMap(new HashMap<String, List<MWInstrument>>());
  /**
   * Shared formatter for the eight-digit expiry part of strike cache keys; SimpleDateFormat keeps
   * internal state, so expiryKey locks on it.
   */
  private static SimpleDateFormat expiryFormat = new SimpleDateFormat("yyyyMMdd");
  
  /**
   * Registers this adapter as the connector's listener, so connector callbacks arrive here; the
   * connector is held for the adapter's lifetime.
   */
  public ServiceAdapter(DataServiceConnector c) {
      this.connector=c;
      c.setListener(this);
  }
  
  @Override
  public ServiceInfo getServiceInfo() {
      return connector.getServiceInfo();
  }
  
  @Override
  public ConnectionInfo getConnectionInfo() {
      return connector.getConnectionInfo();
  }
  
  @Override
  public void setConnectionInfo(ConnectionInfo connectionInfo) {
      connector.setConnectionInfo(connectionInfo);
  }
  
  @Override
  public void setListener(ServiceConnection listener) {
      // The listener is stored on the connector as its service holder; this adapter keeps no
      // reference to it.
      this.connector.setServiceHolder(listener);
  }
  
  @Override
  public ServiceSettings getLoginDialog() {
      // Returns the connector's ServiceSettings, which login, connectInternal and the order
      // methods consult for behaviour flags.
      return connector.getSettings();
  }
  
  @Override
  public Enums.ServiceType getServiceType() {
      return connector.getServiceType2();
  }
  
  @Override
  public boolean isConnected2() {
      return connector.isConnected();
  }
  
  @Override
  public ConnectionID getConnectionId() {
      return connector.getConnectionId();
  }
  
  @Override
  public String getUsername() {
      // Username reads the connector's service key, while setUsername writes its login, so the two
      // are separate values on the connector.
      return connector.getServiceKey();
  }
  
  @Override
  public void setUsername(String username) {
      connector.setLogin(username);
  }
  
  @Override
  public List getAllSymbols() {
      // Returns the connector's account list unchanged.
      return connector.getAccountList();
  }
  
  /**
   * Returns false only when connectInternal returns false, for example when the login dialog was
   * cancelled; exceptions from connectInternal propagate.
   */
  @Override
  public boolean reconnect2() throws MWException {
      CommonUtils.LOGGER.info("Connecting to: " + getServiceType());
      if (connectInternal()) {
          CommonUtils.LOGGER.info("connected to " + getServiceType());
          return true;
      }
      CommonUtils.LOGGER.warning("unable to connect!");
      return false;
  }
  
  /**
   * Blocks without a timeout until the connector's connect future completes, so a connector that
   * never answers blocks this caller.
   */
  @Override
  public boolean connect2(ConnectionParams params, boolean silent) throws MWException {
      try {
          StatusResult res=(StatusResult)connector.connect4(params, silent).get();
          if (res.isSuccess()) return true;
          // A result that is not successful is reported with the connector's own message; this
          // method never returns false.
          throw new MWException(ErrorMessages.E_CONNECTION_FAILED, res.getMessage());
      }
      catch (Throwable e) {
          // The thrown MWException is caught by the Throwable handler below and rethrown as is, so
          // it is not wrapped a second time.
          if (e instanceof MWException) {
              throw (MWException)e;
          }
          e.printStackTrace();
          throw new MWException(ErrorMessages.E_CONNECTION_FAILED, e.getMessage());
      }
  }

  @Override
  public boolean login() throws MWException {
      ServiceSettings settings=this.getLoginDialog();
      // A null settings object is treated the same as a service that requires login, so the dialog
      // is shown.
      if (settings==null || settings.isLoginRequired()) {
          // The lambda cannot assign a local variable, so the Holder carries the dialog built on
          // the UI thread back to this thread.
          Holder h=new Holder();
          UIUtil.invokeAndWait(()->h.set(new LoginDialog(UIUtil.getParentFrame(), this, true)));
          LoginDialog wnd=(LoginDialog)h.value;
          return wnd.isConnected();
      }
      else {
          try {
              // When no login is required, the service connects silently with empty connection
              // parameters.
              StatusResult res=(StatusResult)connector.connect4(new ConnectionParams(), true).get();
              return res.isSuccess();
          }
          catch (Throwable e) {
              if (e instanceof MWException) throw (MWException)e;
              e.printStackTrace();
              throw new MWException(ErrorMessages.E_CONNECTION_FAILED, e.getMessage());
          }
      }
  }
  
  /**
   * Set only by connectInternal; once true, a required login is served from stored credentials
   * instead of showing the dialog again.
   */
  private boolean connectedOnce=false;

  static {
      // Fixes the expiry key day to CommonUtils.TIME_ZONE, so the same instant yields the same key
      // on any machine.
      expiryFormat.setTimeZone(CommonUtils.TIME_ZONE);
  }

  /**
   * Three paths: auto-login hands control to the connector; the first connection with login
   * required shows the dialog; every other call reconnects non-silently from the stored connection
   * info.
   */
  public boolean connectInternal() throws MWException {
      ServiceSettings settings=this.connector.getSettings();
      if (settings.isAutoLogin()) {
          return connector.showLoginDialog();
      }
      if (!connectedOnce && settings.isLoginRequired()) {
          Holder h=new Holder();
          UIUtil.invokeAndWait(()->h.set(new LoginDialog(UIUtil.getParentFrame(), this, false)));
          LoginDialog wnd=(LoginDialog)h.value;
          // Work-offline and window-closed are reported as distinct exceptions, so callers can
          // tell them apart from a plain cancel, which returns false.
          if (wnd.isWorkOffline()) throw new MWException(ErrorMessages.E_WORKSPACE_WORK_OFFLINE);
          if (wnd.isClosed()) throw new MWException(ErrorMessages.E_WORKSPACE_QUIT);
          if (wnd.isCancelled()) return false;
          setUsername(wnd.getUsername());     
          // The flag is set only when the dialog reports a connection, so after a failed dialog
          // login the next call shows the dialog again.
          this.connectedOnce = wnd.isConnected();
          return this.connectedOnce;
      }
      else {
          // Accounts are cleared before reconnecting, so the connector starts without the previous
          // session's account list.
          connector.clearAccounts();
          ConnectionInfo info=this.connector.getConnectionInfo();
          ConnectionParams creds=info.toCredentials();
          // The stored credentials get the connector's current login, which setUsername may have
          // changed since the info was saved.
          creds.setLogin(this.connector.getLogin());
          boolean success=connect2(creds, false);
          // The service key is replaced only by a non-empty stored username; otherwise the
          // previous key stays.
          if (!CommonUtils.isNullOrEmpty(info.getUsername())) {
              this.connector.setServiceKey(info.getUsername());
          }
          // Reached only when connect2 succeeded, because a failure throws before this line.
          this.connectedOnce=success;
          return success;
      }
  }
  
  @Override
  public void disconnect() {
      try {
          // Waits at most 30 seconds; a timeout or any other failure is printed and swallowed, so
          // the call always returns normally.
          connector.checkCredentialsAsync().get(30, TimeUnit.SECONDS);
      }
      catch (Exception e) {
         e.printStackTrace();
      }
  }
  
  @Override
  public List findInstruments(String symbol, String searchText, Enums.InstrumentType type, String currency, String exchange, boolean includeExpired) {
      try {
          List list;
          try {
              // Any failure of the 20-second wait, not only a timeout, is reported with the text
              // "Timeout".
              list=(List)connector.searchInstruments(symbol, searchText, type, currency, exchange, includeExpired).get(20, TimeUnit.SECONDS);
          }
          catch (Exception e) {
              e.printStackTrace();
              throw new MWException(ErrorMessages.E_SEARCH_SYMBOL, symbol, "Timeout");
          }
          // Collections.EMPTY_LIST is immutable, so callers must not add to the returned list in
          // this case.
          if (list==null || list.isEmpty()) return Collections.EMPTY_LIST;
          ArrayList instruments=new ArrayList();
          for (Iterator it=list.iterator(); it.hasNext();) {
              Instrument2 src=(Instrument2)it.next();
              // Each result is tagged with this connection's id before conversion, so the created
              // MWInstrument records which connection found it.
              src.setSource(getConnectionId());
              instruments.add(src.toInstrument());
          }      
          return instruments;      
      }
      catch (Throwable e) {
          // Lets the checked MWException escape although this method declares no throws clause.
          throw sneakyThrow(e);
      }
  }
  
  @Override
  public boolean isSubscribable(MWInstrument instrument) { 
      // A contract counts as subscribable when findInstrument can resolve its service-specific
      // symbol, whether from the registry or from a search.
      return findInstrument(instrument.getSymbol(getServiceType()), instrument.getType(), instrument.getCurrency(), instrument.getExchange())!=null;
  }
  
  /**
   * Maps each key in the connector's level 1 ticker list to its LiveTicker; keys without a
   * registered ticker are skipped.
   */
  @Override
  public List getPositions() {
      List keys=connector.getLevel1Tickers();
      List list=new ArrayList();
      for (Iterator it=keys.iterator(); it.hasNext();) {
          String key=(String)it.next();
          LiveTicker t=LiveTicker.byKey(key);
          if (t!=null) {
              list.add(t);
          }
      }
      return list;
  }
  
  @Override
  public BarHistoryResult getBarSeries(InstrumentSeries series, long c, long d) {
      Object res=null;
      try {
         // Waits up to 120 seconds for the connector's history load.
         return (BarHistoryResult)connector.loadHistory(series, c, d).get(120, TimeUnit.SECONDS);      
      }
      catch (Exception e) {
         // Timeouts are logged with the series key, bar size and date range; any other failure has
         // its stack trace printed.
         if (e instanceof TimeoutException) {
             CommonUtils.LOGGER.info("ServiceAdapter::getHistoricalData() timeout loading data: " + series.getInstrument2().getKey()+" "+series.getBarSize()+" "+CommonUtils.formatDate(c)+" - "+CommonUtils.formatDate(d));
         }
         else e.printStackTrace();
         e.printStackTrace();
         // Every failure, not only a timeout, yields a result carrying "TIMEOUT" and "Timeout"
         // instead of throwing, so callers check the result rather than catch.
         res=new BarHistoryResult("TIMEOUT", "Timeout");
      }
      return (BarHistoryResult)res;       
  }
  
  @Override
  public HistoricalDataResult getTickSeries(InstrumentSeries series, long c, long d) {
      Object res=null;
      try {
          // Tick history gets a longer wait of 300 seconds; any failure returns a TIMEOUT result
          // in the same way as getBarSeries.
          return (HistoricalDataResult)connector.loadLiveHistory(series, c, d).get(300, TimeUnit.SECONDS);            
      }
      catch (Exception e) {            
          if (e instanceof TimeoutException) {
             CommonUtils.LOGGER.info("ServiceAdapter::getTickData() timeout loading data: " +series.getInstrument2().getKey()+" "+CommonUtils.formatDate(c)+" - "+CommonUtils.formatDate(d));
         }
         else e.printStackTrace();
          res=new HistoricalDataResult("TIMEOUT", "Timeout");
      }
      return (HistoricalDataResult)res;        
  }
  
  @Override
  public void startStreaming() {
      // Triggers the connector's open-order sync; shutdown schedules this same call after a delay
      // of 500.
      connector.syncOpenOrders();
  }
  
  @Override
  public void stopStreaming() {
      // Triggers the connector's execution sync.
      connector.syncExecutions();
  }
  
  @Override
  public void flush() {
      // Triggers the connector's position sync.
      connector.syncPositions();
  }
  
  @Override
  public void resubscribe() {
      // Accounts are synced before positions.
      connector.syncAccounts();
      connector.syncPositions();
  }
  
  @Override
  public void setTimeout(long b) {
      // The value given is passed as the start point for the connector's execution sync.
      connector.syncExecutionsSince(b);
  }
  
  @Override
  public long getTimeout() {
      // Returns the connector's current service time.
      return connector.currentServiceTime();
  }
  
  @Override
  public List getOrderHistory(String key) {
      // The key is passed to the connector's symbol lookup, whose list is returned as is.
      return connector.lookupSymbols(key);
  }
  
  @Override
  public void subscribe2(LiveTicker t) throws MWException {
      // Level 1 requests for the ticker go through subscribe2 and unsubscribe; level 2 requests go
      // through addTicker and removeTicker.
      connector.requestLevel12(t);
  }
  
  @Override 
  public void unsubscribe(LiveTicker t) {
      connector.cancelLevel12(t);
  }
  
  @Override
  public void addTicker(LiveTicker t) throws MWException {
      connector.requestLevel22(t);
  }
  
  @Override
  public void removeTicker(LiveTicker t) {
      connector.cancelLevel2(t);
  }
  
  @Override
  public void startQuotes(LiveTicker t) {
      // Market depth for the ticker is started and stopped through startQuotes and stopQuotes.
      connector.requestDepth(t);
  }
  
  @Override
  public void stopQuotes(LiveTicker t) {
      connector.cancelDepth(t);
  }
  
  @Override
  public DepthBook getQuote(MWInstrument contract) {
      // A null contract returns null without asking the connector; otherwise the depth book is
      // looked up by the contract key.
      if (contract==null) return null;
      return connector.getDepthBook2(contract.getKey());
  }
  
  @Override
  public void requestQuote(LiveTicker t, long expTime) {
      // Forwards the ticker and expiry time to the connector's tick request.
      connector.requestTicks(t, expTime);
  }
  
  @Override
  public void setDelay(long delayMs) {
      // The delay in milliseconds is passed to the connector's time sync request.
      connector.requestTimeSync(delayMs);
  }
  
  @Override
  public String resolveSymbol(String base, String currency) throws MWException {
      try {
          // Waits up to 60 seconds; an unsuccessful result throws with the connector's message,
          // otherwise the result key is returned.
          LookupResult res=(LookupResult)connector.fetchAccountSummary(base, currency).get(60, TimeUnit.SECONDS);
          if (!res.isSuccess()) throw new MWException(ErrorMessages.E_GET_NEWS_STORY, res.getMessage());
          return res.getKey();
      }
      catch (MWException e) {
          throw e;
      }
      catch (Exception e) {
          e.printStackTrace();
          throw new MWException(ErrorMessages.E_GET_NEWS_STORY, e.getMessage());
      }          
  }
  
  @Override
  public MWInstrument findInstrument(String symbol, Enums.InstrumentType type, String currency, String exchange) {
      // A registered instrument is reused only when its source type is compatible with this
      // service; otherwise a search runs.
      MWInstrument instrument=MWInstrument.get(symbol, getServiceType());
      if (instrument!=null && Enums.ServiceType.isCompatible(instrument.getSourceType(), getServiceType())) {
          return instrument;
      }
      // Searches with expired contracts included, then takes the first result whose service symbol
      // equals the requested symbol exactly; a search that returns contracts but no exact match
      // gives null.
      List l=findInstruments(symbol, null, type, currency, exchange, true);
      if (CommonUtils.isEmpty(l)) return null;
      for (Iterator it=l.iterator(); it.hasNext();) {
          MWInstrument inst=(MWInstrument)it.next();
          if (CommonUtils.equal(inst.getSymbol(getServiceType()), symbol)) {
              return inst;
          }
      }
      return null;
  }
  
  @Override
  public List getInstrumentList() {
      // Returns every known exchange, independent of the connector.
      return Exchange.getAll();
  }
  
  @Override
  public List searchInstruments(String term) {
      // Free-text search is not served by this adapter: the immutable empty list is returned for
      // any term.
      return Collections.EMPTY_LIST;
  }
  
   
  /**
   * Without an expiry there is no cache key, so strikes are loaded on every call and never cached.
   */
  @Override
  public List getOptionChainByStrike(String symbol, Enums.InstrumentType type, String exchange, Long expiry) {
      // Returns the immutable empty list when disconnected or when the symbol is null or empty.
      if (!isConnected2() || CommonUtils.isNullOrEmpty(symbol)) return Collections.EMPTY_LIST;
      String key=null;
      if (expiry!=null) {
          key=expiryKey(symbol, type, expiry);
          List z=(List)strikeCache.get(key);   
          // An empty cached list counts as a miss; a hit is sorted in place and a copy is
          // returned, so callers cannot change the cached list.
          if (!CommonUtils.isEmpty(z)) {
              CommonUtils.sortList(z);
              return new ArrayList(z);
          } 
      }         
      List l=loadStrikes(symbol, type, exchange, expiry);
      if (l==null) return null;
      // Only non-empty results with a key are sorted and cached; the caller still gets a copy of
      // the stored list.
      if (!CommonUtils.isNullOrEmpty(key) && !CommonUtils.isEmpty(l)) {
          CommonUtils.sortList(l);
          strikeCache.put(key, l);
      }  
      return new ArrayList(l);
  }
  
  protected List loadStrikes(String symbol, Enums.InstrumentType type, String exchange, Long expiry) {
      // Loads the whole option chain for the expiry with no option type or strike filter, then
      // reduces it to strike prices.
      List all=this.loadOptions(symbol, type, exchange, null, expiry, null, true);
      List l=new ArrayList();
      for (Iterator it=all.iterator(); it.hasNext();) {
          MWInstrument contract=(MWInstrument)it.next();
          // Contracts without a strike are skipped, and a strike already collected is not added
          // again, so each strike appears once in first-seen order.
          if (contract.getStrikePrice()==null) continue;    
          if (!l.contains(contract.getStrikePrice())) {
              l.add(contract.getStrikePrice());
          }
      }
      return l;        
  }
  
  /**
   * Builds the strike cache key from symbol, type name and the expiry day in
   * CommonUtils.TIME_ZONE, so two expiries on the same day share a key.
   */
  private static String expiryKey(String symbol, Enums.InstrumentType type, long date) {
      String s=null;
      // The shared formatter is used under its own lock, because concurrent format calls on one
      // SimpleDateFormat can corrupt each other's output.
      synchronized(expiryFormat) {
         s=expiryFormat.format(new Date(date));
      }
      // The key is symbol, colon, type name, a space, then the eight-digit year-month-day text.
      return symbol+":"+type+" "+s;        
  }
  
  @Override
  public List getOptionChain(String symbol, Enums.InstrumentType type, String exchange) {
      // Returns a fresh mutable empty list when disconnected or when the symbol is null or empty.
      if (!isConnected2() || CommonUtils.isNullOrEmpty(symbol)) return new ArrayList();
      symbol=symbol.toUpperCase();
      // The symbol is upper-cased before the key is built, so "abc" and "ABC" share one cache
      // entry.
      String key=symbol+":"+type;
      List z=(List)expiryCache.get(key);   
      if (!CommonUtils.isEmpty(z)) {
          CommonUtils.sortList(z);
          return new ArrayList(z);
      }      
      // Loads expiries on a cache miss; a non-empty result is sorted once and stored, and every
      // caller receives its own copy.
      List l=loadExpiries(symbol, type, exchange);
      if (!CommonUtils.isEmpty(l)) {
          CommonUtils.sortList(l);
          expiryCache.put(key, l);
      }  
      if (l==null) return new ArrayList();
      return new ArrayList(l);
  }
  
  protected List loadExpiries(String symbol, Enums.InstrumentType type, String exchange) {
      // Loads the full option chain with no expiry, option type or strike filter, then keeps only
      // the expiry times.
      List all=this.loadOptions(symbol, type, exchange, null, null, null, true);
      List l=new ArrayList();
      for (Iterator it=all.iterator(); it.hasNext();) {
          MWInstrument contract=(MWInstrument)it.next();
          // Contracts without an expiry date are skipped; the membership test compares the date's
          // milliseconds against values already added from getExpiryTime.
          if (contract.getExpiryDate()==null) continue;    
          if (!l.contains(contract.getExpiryDate().getTime())) {
              l.add(contract.getExpiryTime());
          }
      }
      return l;
  }
  
  @Override 
  public List getOptionChainFiltered(String symbol, Enums.InstrumentType type, String exchange, Enums.OptionType optionType, Long expiry, Double strike, boolean exactStrike) {
      if (!isConnected2() || CommonUtils.isNullOrEmpty(symbol)) return new ArrayList();
      symbol=symbol.toUpperCase();
      // Every filter argument, null ones included, is part of the key, so each combination of
      // filters has its own cache entry.
      String key="OPTIONS:"+symbol+":"+type+":"+exchange+":"+optionType+":"+expiry+":"+strike+":"+exactStrike;
      List l=(List)optionCache.get(key);
      // An empty cached list counts as a miss, so empty results are loaded again on the next call.
      if (!CommonUtils.isEmpty(l)) return new ArrayList(l);
      try {
          l=loadOptions(symbol, type, exchange, optionType, expiry, strike, exactStrike);
          // When a search without an expiry finds nothing, the expiries are fetched and each one
          // is searched separately, merging the results without duplicates.
          if (CommonUtils.isEmpty(l) && expiry==null && !CommonUtils.isNullOrEmpty(symbol)) {
              l=new ArrayList();
              List expiries=getOptionChain(symbol, type, exchange);
              // Returns the empty list when no expiries exist; the finally block runs here too,
              // but it does not cache an empty list.
              if (CommonUtils.isEmpty(expiries)) return l;
              for (Iterator it=expiries.iterator(); it.hasNext();) {
                  Long ex=(Long)it.next();
                  if (ex==null) continue;
                  List items=loadOptions(symbol, type, exchange, optionType, ex, strike, exactStrike);
                  for (Iterator it2=items.iterator(); it2.hasNext();) {
                      Object c=it2.next();
                      if (!l.contains(c)) l.add(c);
                  }
              }
          }
          // Maps each contract to the registered MWInstrument for its symbol, or creates a new
          // registered instance.
          l=resolveInstruments(l);
          return l;
      }
      finally {
          // The finally block caches a copy of any non-empty result, so later changes to the
          // returned list do not reach the cache.
          if (!CommonUtils.isEmpty(l)) {
              optionCache.put(key, new ArrayList(l));
          }
      }
  }
  
  protected List loadOptions(String symbol, Enums.InstrumentType type, String exchange, Enums.OptionType optionType, Long expiry, Double strike, boolean exactStrike) {
      try {
          ListResult res=null;
          try {
              // Blocks for up to 60 minutes on the connector's option search.
              res=(ListResult)connector.searchOptions(symbol, type, exchange, optionType, expiry, strike, exactStrike).get(60, TimeUnit.MINUTES);
              // An unsuccessful result is reported with the symbol and the connector's message.
              if (!res.isSuccess()) throw new MWException(ErrorMessages.E_FIND_OPTIONS, symbol, res.getMessage());
              List l=new ArrayList();
              for (Iterator it=res.getItems().iterator(); it.hasNext();) {
                  Instrument2 i2=(Instrument2)it.next();
                  // A contract already registered under this symbol is reused; otherwise the
                  // Instrument2 is converted to a new MWInstrument.
                  MWInstrument inst=MWInstrument.get(i2.getSymbol(), getServiceType());
                  if (inst==null) inst=i2.toInstrument();              
                  l.add(inst);
              }
              return l;
          }
          catch (MWException e) {
              throw e;
          }
          catch (Exception e) {
              e.printStackTrace();
              throw new MWException(ErrorMessages.E_FIND_OPTIONS, symbol, e.getMessage());
          }
      }
      catch (Throwable e) {
          // As in findInstruments, the checked MWException leaves through sneakyThrow although no
          // throws clause is declared.
          throw sneakyThrow(e);
      }
  }
  
  private List resolveInstruments(List l) {
      // Returns a fresh empty list for null or empty input; null entries are skipped.
      if (CommonUtils.isEmpty(l)) return new ArrayList();
      List ret=new ArrayList();
      for (Iterator it=l.iterator(); it.hasNext();) {
          MWInstrument z=(MWInstrument)it.next();
          if (z==null) continue;
          // A registered instance for the symbol is preferred, so callers share one object per
          // contract.
          MWInstrument inst=MWInstrument.get(z.getSymbol(), getServiceType());
          if (inst!=null) {
              ret.add(inst);
              continue;
          }
          // An unregistered contract is tagged with this connection's id before
          // MWInstrument.create builds the instance that is added to the result.
          z.setSource(getConnectionId());
          ret.add(MWInstrument.create(z));
      }
      return ret;
  }
  
  @Override
  public void pause() {
      // Pausing begins a connector snapshot and resume ends it.
      connector.beginSnapshot();
  }
  
  @Override
  public void resume() {
      connector.endSnapshot();
  }

  @Override
  public boolean isReady() {
      // Reports ready while the connector is snapshotting, between pause and resume.
      return connector.isSnapshotting();
  }
  
  
  /**
   * Sends the whole list as one order group and then matches each order the server returns back to
   * a local MWOrder.
   */
  @Override
  public void placeOrders(List orders) throws MWException {
      try {
          List upd=new ArrayList();
          for (Iterator it=orders.iterator(); it.hasNext();) {
              MWOrder order=(MWOrder)it.next();
              // An untagged order gets a generated tag before its Order2 copy is built, so the tag
              // reaches the server and can be matched in the reply.
              if (CommonUtils.isNullOrEmpty(order.getTag())) {
                  order.setTag(OrderDirectory.genOrderTag(order));
              }
              // The Order2 copies are added in the same order as the orders list, so index i in
              // upd matches index i in orders; the fallback match relies on this.
              Order2 src=new Order2(order);
              upd.add(src);                       
          }            
          // Waits up to 30 seconds for the group reply.
          ListRequest req=(ListRequest)connector.placeOrderGroup(upd).get(30, TimeUnit.SECONDS);
          // The reply's isDemo flag decides success here: when it is false, the call fails with
          // getPassword as the message text.
          if (!req.isDemo()) throw new MWException(ErrorMessages.E_PLACE_OCO_ORDER, req.getPassword());
          List processed=new ArrayList();
          for (Iterator it=req.getItems().iterator(); it.hasNext();) {
              Order2 upd2=(Order2)it.next();
              MWOrder order=null;
              // match based on order tag
              if (!CommonUtils.isNullOrEmpty(upd2.getTag())) {
                  // The first unprocessed local order whose tag equals the server copy's tag is
                  // taken; processed orders are skipped, so each local order is matched at most
                  // once.
                  for (Iterator oit=orders.iterator(); oit.hasNext();) {
                      MWOrder e=(MWOrder)oit.next();
                      if (processed.contains(e)) continue;
                      if (CommonUtils.equal(e.getTag(), upd2.getTag())) {
                          order=e;
                          break;
                      }
                  }
              }
              // fall back to matching by type and side, first pass also by quantity and prices
              if (order==null) {
                  // Pass 0 also requires quantity and the applicable prices to match, through the
                  // index-aligned upd copy; pass 1 accepts the first unprocessed order with the
                  // same type and side.
                  OUTER:
                  for (int pass=0; pass<2; pass++) {
                      for (int i=0; i<orders.size(); i++) {
                          MWOrder elem=(MWOrder)orders.get(i);
                          if (processed.contains(elem)) continue;
                          // Example: two buy limit orders of 100 at 10.00 and 10.50, and a server
                          // copy at 10.50 without a tag; pass 0 skips the first on price and
                          // matches the second.
                          if (elem.getType()==upd2.getOrderType() && elem.isBuy()==upd2.isBuy() && (pass!=0 || (matchesOrder((Order2)upd.get(i), upd2)))) {
                              order=elem;
                              break OUTER;
                          }
                      }
                  }
                  // A server order with no local match is logged with a state dump and skipped, so
                  // the remaining orders are still processed.
                  if (order==null) {
                      CommonUtils.LOGGER.severe("ServiceAdapter::placeOCOOrders() matching order not found: "+upd2.getTag());
                      CommonUtils.dumpState();
                      continue;
                  }
              }              
              processed.add(order);
              // The filled quantity is captured before updateFrom, so a fill that arrived with
              // this reply can be detected below.
              float oldFilled=order.getFilled();
              order.updateFrom(upd2);
              // A true result from assigning the broker id is handled like a new fill below.
              boolean orderNumberAssigned=OrderDirectory.assignBrokerOrderId(order, upd2.getOrderId());                                      
              // Orders that no longer exist after the update get no notification; the other
              // branches notify OrderDirectory of a rejection, a full fill, a new id or partial
              // fill, or a plain modification.
              if (!order.exists()) {
                  continue;
              }
              else if (order.isRejected()) {
                  OrderDirectory.orderRejected(order.getOrderId());
              }
              else if (order.isFilled()) {
                  OrderDirectory.orderFilled(order);
              }
              else if (orderNumberAssigned || order.getFilled()>oldFilled) {
                  // A new broker id or a larger filled quantity is reported through orderFilled
                  // even when the order is not completely filled.
                  OrderDirectory.orderFilled(order); 
              }
              else {
                  order.setStatus(Enums.OrderStatus.SUBMITTED);
                  OrderDirectory.orderModified(order.getOrderId()); 
              }
          }          
      }
      catch (MWException e) {
          throw e;
      }
      catch (Exception e) {
          throw new MWException(ErrorMessages.E_PLACE_OCO_ORDER, CommonUtils.errorText(e));
      }        
  }
  
  // quantities must match, and so must the limit and stop prices where the order type uses them
  private static boolean matchesOrder(Order2 local, Order2 server) {
      // Quantity always has to match; a null order type skips the price checks, limit types
      // compare the limit price, and stop types compare the stop price.
      if (!almostEqual(local.getQuantity(), server.getQuantity())) return false;
      Enums.OrderType type=local.getOrderType();
      if (type==null) return true;
      if (type.isLimit() && !almostEqual(local.getLimitPrice(), server.getLimitPrice())) return false;
      if (type.isStop() && !almostEqual(local.getStopPrice(), server.getStopPrice())) return false;
      return true;
  }
  
  private static boolean almostEqual(float a, float b) {
      // The tolerance is relative to a only: for a=100 and b=100.00005 the difference 0.00005 is
      // within 100×1e-6=0.0001 and matches; near zero the floor is 1e-9.
      return Math.abs(a-b) <= Math.max(1e-9, Math.abs(a)*1e-6);
  }
  
  /**
   * Sends one order, with its active parent attached if it has one, and reconciles the server
   * reply with the order and its limit and stop children.
   */
  @Override
  public void placeOrder2(MWOrder order) throws MWException {
      try {
          Order2 src=new Order2(order);
          // The parent copy is attached only when the parent is found in OrderDirectory and is
          // still active.
          if (order.hasParent()) {
              MWOrder parent=OrderDirectory.findOrder(order.getParentId());
              if (parent!=null && parent.isActive()) {
                  src.setParent(new Order2(parent));
              }
          }
          // Waits up to 30 seconds on the connector's replace call, which carries the new order
          // here.
          ConnectionRequest req=(ConnectionRequest)connector.replaceOrder(src).get(30, TimeUnit.SECONDS);
          // As with order groups, an isDemo value of false is treated as failure, with getPassword
          // as the message.
          if (!req.isDemo()) throw new MWException(ErrorMessages.E_PLACE_ORDER, req.getPassword());
          Order2 upd=(Order2)req.getServer();
          // A rejection reported by the server throws before the local order or its children are
          // changed.
          if (upd.isRejected()) {
              throw new MWException(ErrorMessages.E_PLACE_ORDER, upd.getRejectReason());
          }
          else {
              MWOrder limitOrder=order.getLimitOrder();           
              MWOrder stopTrailOrder=order.getStopTrailOrder();
              Order2 limitUpd=upd.getLimitOrder();
              Order2 stopUpd=upd.getStopOrder();
              // For a market order on a service whose settings do not support market orders, new
              // children that the server did not return lose their tags.
              if (order.isMarket() && !getLoginDialog().supportsMarketOrders()) {
                  if (limitOrder!=null && limitUpd==null && limitOrder.isNew()) limitOrder.setTag(null); 
                  if (stopTrailOrder!=null && stopUpd==null && stopTrailOrder.isNew()) stopTrailOrder.setTag(null);
              }
              // Looks up an existing order in the same account that already holds the broker's
              // order id.
              MWOrder e=OrderDirectory.findOrder(order.getAccountId(), upd.getOrderId());
              if (e!=null && e!=order && e.isFilled() && !OrderDirectory.mergesBrokerCopy(order, e)) {
                  // a filled copy with the broker's order id already exists: drop this order and keep the existing one
                  String oldOrderId=order.getOrderId();
                  OrderDirectory.assignBrokerOrderId(order, upd.getOrderId());
                  OrderDirectory.removeOrder(order);
                  // Exit triggers are checked under the old local id when a trigger exists for it,
                  // otherwise under the broker id.
                  OrderDirectory.checkExitTriggers(e, OrderDirectory.getExitTrigger(oldOrderId)!=null? oldOrderId : upd.getOrderId());
                  // From here on the existing filled order stands in for the submitted one, and
                  // the children are reconciled against its account.
                  order = e;
                  // update limit order && trail order
                  if (limitOrder!=null && limitUpd!=null) {
                      // If another order already holds the child's broker id, the local child is
                      // removed and only takes that id; otherwise it is refreshed from the server
                      // copy and announced as modified.
                      e=OrderDirectory.findOrder(order.getAccountId(), limitUpd.getOrderId());
                      if (e!=null && e!=limitOrder) {
                          OrderDirectory.removeOrder(limitOrder);
                          limitOrder.setOrderId(limitUpd.getOrderId());
                      }
                      else {
                          limitOrder.discardChanges();
                          limitOrder.updateFrom(limitUpd);
                          limitOrder.setStatus(limitUpd.getStatus());
                          OrderDirectory.assignNewOrderId(limitOrder, limitUpd.getOrderId());
                          OrderDirectory.orderModified(limitOrder.getOrderId());
                      }
                  }
                  if (stopTrailOrder!=null && stopUpd!=null) {
                      e=OrderDirectory.findOrder(order.getAccountId(), stopUpd.getOrderId());
                      if (e!=null && e!=stopTrailOrder) {
                          OrderDirectory.removeOrder(stopTrailOrder);
                          stopTrailOrder.setOrderId(stopUpd.getOrderId());
                          // This return skips the status updates, because the stop child was
                          // dropped in favour of the existing order.
                          return;
                      }
                      stopTrailOrder.discardChanges();
                      stopTrailOrder.updateFrom(stopUpd);
                      stopTrailOrder.setStatus(stopUpd.getStatus());
                      OrderDirectory.assignNewOrderId(stopTrailOrder, stopUpd.getOrderId());
                      OrderDirectory.orderModified(stopTrailOrder.getOrderId());
                  }
                  return;              
              }              
              // Pending local edits are discarded before the server state is applied.
              order.discardChanges();
              float oldFilled=order.getFilled();
              // The filled quantity was captured before this update, so a fill that came with the
              // reply is detected below.
              if (!order.isFilled()) order.updateFrom(req.getServer()); // filled orders are not updated from the server copy
              // Each assignBrokerOrderId result is treated like a fill signal in the branches
              // below, for the order and for each child.
              boolean orderNumberAssigned=OrderDirectory.assignBrokerOrderId(order, upd.getOrderId());
              boolean limitFilled=false;
              boolean stopFilled=false; 
              // A child is refreshed only when both the local child and the server's copy of it
              // exist, and it takes the server's status.
              if (limitUpd!=null && limitOrder!=null) {
                  limitOrder.discardChanges();
                  limitOrder.updateFrom(limitUpd);
                  limitOrder.setStatus(limitUpd.getStatus());
                  limitFilled=OrderDirectory.assignBrokerOrderId(limitOrder, limitUpd.getOrderId());
              }
              if (stopUpd!=null && stopTrailOrder!=null) {
                  stopTrailOrder.discardChanges();
                  stopTrailOrder.updateFrom(stopUpd);
                  stopTrailOrder.setStatus(stopUpd.getStatus());
                  stopFilled=OrderDirectory.assignBrokerOrderId(stopTrailOrder, stopUpd.getOrderId());
              }   
              // A rejection marks the order rejected in OrderDirectory before throwing, so the
              // directory reflects it even though the caller sees an error.
              if (order.isRejected()) {    
                  OrderDirectory.orderRejected(upd.getOrderId(), true);
                  throw new MWException(ErrorMessages.E_ORDER_REJECTED, CommonUtils.rejectCodeName(order.getRejectCode()), order.getRejectReason());
              }
              else if (!order.exists()) {
                  return;
              }
              else if (order.isFilled()) {
                  // A fully filled parent also reports fills for children that are filled or that
                  // were given a broker id.
                  OrderDirectory.orderFilled(order);
                  if (limitOrder!=null && (limitOrder.isFilled() || limitFilled)) OrderDirectory.orderFilled(limitOrder); 
                  if (stopTrailOrder!=null && (stopTrailOrder.isFilled() || stopFilled)) OrderDirectory.orderFilled(stopTrailOrder);
                  return;
              }
              else if (limitFilled) {
                  // When the parent is not completely filled, child fill signals are reported on
                  // their own, and processing goes on to the parent's status.
                  OrderDirectory.orderFilled(limitOrder); 
              }
              if (stopFilled) {
                  OrderDirectory.orderFilled(stopTrailOrder); 
              }
              if (orderNumberAssigned || order.getFilled()>oldFilled) {
                  // A new broker id or a grown fill quantity marks the parent PARTIALLY_FILLED and
                  // reports it as a fill.
                  order.setStatus(Enums.OrderStatus.PARTIALLY_FILLED);
                  OrderDirectory.orderFilled(order); 
              }
              else {
                  order.setStatus(Enums.OrderStatus.SUBMITTED);
                  if (order.isLimit()) {
                      // Queue positions are reset to -1 first, so the depth book and
                      // OrderDirectory recompute them for the newly working limit order.
                      order.setPositionInQueue(-1);
                      order.setEstPositionInQueue(-1);
                      Ticker t=order.getTicker();
                      if (t!=null) {
                          DepthBook book=((LiveTicker)t).getDepthBook();
                          if (book!=null) book.updateOrderQueuePosition(order);
                      }
                      OrderDirectory.setEstPositionInQueue(order);
                  } 
                  OrderDirectory.orderModified(order.getOrderId()); 
              }             
          }          
      }
      catch (MWException e) {
          throw e;
      }
      catch (Exception e) {
          throw new MWException(ErrorMessages.E_PLACE_ORDER, CommonUtils.errorText(e));
      }
  }
  
  /**
   * Runs placeOrder2 for each order through AccountService.runAll and throws the first collected
   * error, with any later errors attached as suppressed.
   */
  @Override
  public void modifyOrders(List orders) throws MWException {
      // Tasks may fail concurrently, so errors go into a synchronized list.
      List errors = Collections.synchronizedList(new ArrayList());
      List tasks = new ArrayList();
      for (Iterator it = orders.iterator(); it.hasNext();) {
          MWOrder order = (MWOrder)it.next();
          if (order == null) continue;
          // Reject flags are cleared before resubmission, so an earlier rejection does not linger
          // on an order that now succeeds.
          order.clearRejectFlags();   
          // Client-side MIT orders are submitted locally and never reach placeOrder2.
          if (order.isClientMITOrder()) {
              order.submitClientMIT(); 
              continue;
          }
          // The MWException is recorded with its source order and still rethrown, so runAll also
          // sees the task fail.
          tasks.add((Callable<Void>) () -> {
              try {
                  placeOrder2(order);
                  return null;
              }
              catch (MWException e) {
                  errors.add(e);
                  e.setSource(order);
                  throw e;
              }
          });
      }
      // Runs all tasks with 120000 and false as arguments; the errors are read only after this
      // call returns.
      AccountService.runAll(tasks, 120000, false);
      List errList;
      // Copying under the list's own lock is required, because iterating a synchronized list is
      // not covered by its per-call locking.
      synchronized (errors) {
          errList = new ArrayList(errors);
      }
      if (!CommonUtils.isEmpty(errList)) {
          // The first error becomes the thrown exception and any others are attached to it as
          // suppressed.
          Exception ex = (Exception)errList.get(0);
          for (int i = 1; i < errList.size(); i++) {
              ex.addSuppressed((Throwable)errList.get(i));
          }
          if (ex instanceof MWException) throw (MWException)ex;
          throw new MWException(ErrorMessages.E_PLACE_ORDERS, ex.getMessage());
      }
  }
  
  /**
   * Modifies one order, redirecting to its active parent when order linking allows it, then
   * reconciles the reply in the same way as placeOrder2.
   */
  @Override
  public void modifyOrder2(MWOrder order0) throws MWException {
      try {
          ServiceSettings settings=this.getLoginDialog();
          MWOrder order=order0;
          MWOrder parent=order.getParentOrder();
          // The parent link counts as broken only when linking is enabled, the parent is partly
          // filled, the order is neither new nor PRE_SUBMITTED, and the connector's
          // isSymbolAllowed accepts the order id.
          boolean brokenParent=!settings.isOrderLinkingDisabled() && (parent!=null) && (parent.getFilled()>0) && !order.isNew() && order.getStatus()!=Enums.OrderStatus.PRE_SUBMITTED && connector.isSymbolAllowed(order.getOrderId());
          // Example: a stop child of an active, unfilled bracket parent is modified by sending the
          // parent, which carries its children.
          if (!settings.isOrderLinkingDisabled() && parent!=null && parent.isActive() && !brokenParent) {
              order=parent; // we support modifying child orders thru parent orders          
          }
          else if (settings.isTriggerAdjusted() && order.getAdjustedTriggerPrice()!=order.getTriggerPrice()) {
              // Children follow the trigger change by the same delta: trigger 100 adjusted to 102
              // gives delta 2, so an unadjusted limit child at 110 gets 112.
              float delta=order.getAdjustedTriggerPrice()-order.getTriggerPrice();
              MWOrder limitOrder=order.getLimitOrder();
              MWOrder stopOrder=order.getStopOrder();
              if (limitOrder!=null && !limitOrder.isAdjusted()) limitOrder.setAdjustedTriggerPrice(limitOrder.getTriggerPrice()+delta);
              if (stopOrder!=null && !stopOrder.isAdjusted()) stopOrder.setAdjustedTriggerPrice(stopOrder.getTriggerPrice()+delta);
          }
          // Computed before the reply overwrites the order, because the queue-position reset below
          // depends on the edited limit price.
          boolean priceChanged = order.isLimit() && order.getAdjustedLimitPrice() != order.getLimitPrice();
          Order2 src=new Order2(order);
          if (order.hasParent()) {
              MWOrder e=OrderDirectory.findOrder(order.getParentId());
              if (e!=null && e.isActive() && !brokenParent) {
                  Order2 parent2=new Order2(e);                   
                  src.setParent(parent2);            
                  // When this order is its parent's limit child, the parent copy also points back
                  // to it, so the server receives the linked structure.
                  if (e.getLimitOrder()!=null && CommonUtils.equal(e.getLimitOrder().getOrderId(), order.getOrderId())) {
                      parent2.setChild(src);
                  }          
              } 
          }
          // Some requests use a 30-second wait: those on services with snapshot-on-cancel settings
          // that are not cancels, trailing or bracket orders. All others wait 90 seconds.
          boolean fetch = settings.isSnapshotOnCancel() && !src.isCancel() &&  !src.isTrailing() && !src.isBracket();
          ConnectionRequest req=(ConnectionRequest)connector.replaceOrder(src).get(fetch?30:90, TimeUnit.SECONDS);
          // An isDemo value of false is treated as failure, with getPassword as the message.
          if (!req.isDemo()) throw new MWException(ErrorMessages.E_MODIFY_ORDER, req.getPassword());
          // Captured before any update, so an order that was already filled is not overwritten by
          // the server copy.
          boolean filled = order.isFilled();
          // An order already flagged as rejected returns without applying the reply or sending
          // notifications.
          if (order.isRejected()) {
              return;
          }
          Order2 upd = null;
          // A missing server copy falls back to the request copy, so the reconciliation below
          // still has data.
          if (req.getServer()==null) {
              CommonUtils.LOGGER.warning("ServiceAdapter::modifyOrder() upd is null! "+src);
              upd=src;
          }
          else {
              upd=(Order2)req.getServer();
          }   
          float oldFilled = order.getFilled();
          boolean orderNumberAssigned=false;
          // Only an order that was not filled before takes the server state and the broker id; an
          // order that no longer exists stops here.
          if (!filled) {
              String oldOrderId=order.getOrderId();
              order.discardChanges();
              order.updateFrom(upd);
              orderNumberAssigned=OrderDirectory.assignBrokerOrderId(order, upd.getOrderId());
              if (!order.exists()) {
                  return;
              }
              // A closed order is reopened when the broker id changed and the new status counts as
              // working in OrderDirectory.
              if (order.isClosed() && !CommonUtils.equal(oldOrderId, upd.getOrderId()) && OrderDirectory.isWorking(upd.getStatus())) {
                  order.setClosed(false);
              }
          }
          boolean limitFilled = false;
          boolean stopFilled = false;
          MWOrder limitOrder = order.getLimitOrder();
          // The server status is applied only when no new broker id was assigned.
          if (!filled && !orderNumberAssigned) {
              order.setStatus(upd.getStatus());
          }
          MWOrder stopTrailOrder = order.getStopTrailOrder();
          if (upd.getLimitOrder() != null && limitOrder != null) {
              limitOrder.discardChanges();
              limitOrder.updateFrom(upd.getLimitOrder());
              // Refreshed children are set to PRE_SUBMITTED instead of taking the server's status,
              // unlike in placeOrder2.
              limitOrder.setStatus(Enums.OrderStatus.PRE_SUBMITTED);
              limitFilled=OrderDirectory.assignBrokerOrderId(limitOrder, upd.getLimitOrder().getOrderId());
          }
          if (upd.getStopOrder() != null && stopTrailOrder != null) {
              stopTrailOrder.discardChanges();
              stopTrailOrder.updateFrom(upd.getStopOrder());
              stopTrailOrder.setStatus(Enums.OrderStatus.PRE_SUBMITTED);
              stopFilled=OrderDirectory.assignBrokerOrderId(stopTrailOrder, upd.getStopOrder().getOrderId());
          }
          if (limitFilled) OrderDirectory.orderFilled(limitOrder);
          if (stopFilled) OrderDirectory.orderFilled(stopTrailOrder);                   
          // An order that was filled before the call gets only the child notifications above.
          if (filled) return;
          else if (order.isRejected()) {    
              OrderDirectory.orderRejected(order.getOrderId(), true);
              throw new MWException(ErrorMessages.E_ORDER_REJECTED, CommonUtils.rejectCodeName(order.getRejectCode()), order.getRejectReason());
          }
          else if (priceChanged && !order.isFilled() && !order.isRejected()) {
              // A changed limit price resets the queue positions to -1 before they are recomputed
              // from the depth book.
              order.setPositionInQueue(-1);
              order.setEstPositionInQueue(-1);
              Ticker t=order.getTicker();
              if (t!=null) {
                  DepthBook book=((LiveTicker)t).getDepthBook();
                  if (book!=null) book.updateOrderQueuePosition(order);
              }
              OrderDirectory.setEstPositionInQueue(order);
          }
          // A full fill, a new broker id or a larger filled quantity is reported as a fill;
          // otherwise the order and any child without its own fill are reported as modified.
          if (order.isFilled()) {
              OrderDirectory.orderFilled(order);
          }
          else if (orderNumberAssigned || order.getFilled()>oldFilled) {
              OrderDirectory.orderFilled(order); 
          } 
          else {
              OrderDirectory.orderModified(order.getOrderId());
              if (stopTrailOrder!=null && !stopFilled) OrderDirectory.orderModified(stopTrailOrder.getOrderId());      
              if (limitOrder!=null && !limitFilled) OrderDirectory.orderModified(limitOrder.getOrderId());
          }                        
      }
      catch (MWException e) {
          throw e;
      }
      catch (Exception e) {
          e.printStackTrace();
          throw new MWException(ErrorMessages.E_MODIFY_ORDER, CommonUtils.errorText(e));
      }            
  }
  
  @Override
  public boolean validateOrder(MWOrder order) {
      // A null order passes; otherwise the result is the connector's isSymbolAllowed check on the
      // order id.
      if (order==null) return true;
      return this.connector.isSymbolAllowed(order.getOrderId());    
  }
  
  @Override
  public void cancelOrder2(MWOrder order) throws MWException {
      try {
          // Sends the cancel as a single Order2 and waits up to 30 seconds; isDemo false is
          // treated as failure.
          ConnectionRequest req=(ConnectionRequest)connector.sendOrder2(new Order2(order)).get(30, TimeUnit.SECONDS);
          if (!req.isDemo()) throw new MWException(ErrorMessages.E_CANCEL_ORDER, req.getPassword());
          Order2 res=(Order2)req.getServer();
          // A fill reported by the server beyond the local quantity is applied before cancelling;
          // the average price is copied only when positive.
          if (res!=null && res.getFilled() > order.getFilled() && !order.isFilled()) {
              order.setFilled(res.getFilled());
              if (res.getAvgFillPrice()>0) order.setAvgFillPrice(res.getAvgFillPrice());
              OrderDirectory.orderFilled(order);
          }
          // A pending cancel keeps the order alive as PENDING_CANCEL; otherwise an order that is
          // not filled is cancelled in OrderDirectory right away.
          if (res!=null && res.getStatus()==Enums.OrderStatus.PENDING_CANCEL) {
              markPendingCancel(order);
          }
          else if (!order.isFilled()) {            
              OrderDirectory.cancelOrder(order.getOrderId());
          }         
      }
      catch (MWException e) {
          throw e;
      }
      catch (Exception e) {
          throw new MWException(ErrorMessages.E_CANCEL_ORDER, CommonUtils.errorText(e));
      }             
  }
  
  private static void markPendingCancel(MWOrder order) {
      // Inactive or closed orders are left untouched and no notification is sent.
      if (!order.isActive() || order.isClosed()) return;
      // A partly filled order keeps its PARTIALLY_FILLED status, while the modification is still
      // announced.
      if (order.getStatus()!=Enums.OrderStatus.PARTIALLY_FILLED) order.setStatus(Enums.OrderStatus.PENDING_CANCEL);
      OrderDirectory.orderModified(order.getOrderId());
  }

  @Override
  public void cancelOrders2(List orders) throws MWException {
      ArrayList list=new ArrayList();
      for (Iterator it=orders.iterator(); it.hasNext();) {
          MWOrder order=(MWOrder)it.next();
          Order2 src=new Order2(order);
          list.add(src);
      }
      try {
          ConnectionRequest req = (ConnectionRequest)connector.sendOrders(list).get(30, TimeUnit.SECONDS);
          if (!req.isDemo()) throw new MWException(ErrorMessages.E_CANCEL_ORDERS, req.getPassword());
          // Order ids in the returned set are only pending cancel; every other order, including
          // all orders when the set is null, is cancelled in OrderDirectory at once.
          Set canceledOrders=req.getAccounts();
          for (Iterator it=orders.iterator(); it.hasNext();) {
              MWOrder order=(MWOrder)it.next();
              if (canceledOrders!=null && canceledOrders.contains(order.getOrderId())) {
                  markPendingCancel(order);
              }
              else OrderDirectory.cancelOrder(order.getOrderId());
          }
      }
      catch (Throwable e) {
          if (e instanceof MWException) {
              throw (MWException)e;
          }
          e.printStackTrace();
          throw new MWException(ErrorMessages.E_CANCEL_ORDERS, e.getMessage());
      }
  }
  
  
  @Override
  public void subscribeAccount(PositionInfo pos) throws MWException {
      try {
          // Passes the position together with its own full size to the connector's placeOrder and
          // waits up to 30 seconds; setAccountLimit does the same with a size supplied by the
          // caller.
          ClosePositionResult resp=(ClosePositionResult)connector.placeOrder(pos, pos.getSize()).get(30, TimeUnit.SECONDS);
          if (!resp.isSuccess()) throw new MWException(ErrorMessages.E_CLOSE_POSITION, resp.getMessage());      
      }
      catch (Throwable e) {
          if (e instanceof MWException) throw (MWException)e;
          // Every other failure, a timeout included, is reported as E_CLOSE_POSITION with the
          // exception's message.
          throw new MWException(ErrorMessages.E_CLOSE_POSITION, e.getMessage());
      }
  }

  @Override
  public void setAccountLimit(PositionInfo pos, float size) throws MWException {
      try {
          ClosePositionResult resp=(ClosePositionResult)connector.placeOrder(pos, size).get(30, TimeUnit.SECONDS);
          if (!resp.isSuccess()) throw new MWException(ErrorMessages.E_CLOSE_POSITION, resp.getMessage());      
      }
      catch (Throwable e) {
          if (e instanceof MWException) throw (MWException)e;
          throw new MWException(ErrorMessages.E_CLOSE_POSITION, e.getMessage());
      }
  }
  
  @Override
  public void onOrderUpdate(MWOrder order) {
      // The returned future is not awaited, so the result and any failure of this send are not
      // seen here.
      connector.sendOrder2(new Order2(order));
  }
  
  @Override
  public void shutdown() {
      // Schedules startStreaming, and with it the open-order sync, after a delay of 500, instead
      // of running it on the calling thread.
      LocaleSupport.schedule((Action)()->startStreaming(), 500);        
  }

  // rethrows a checked exception from a method that does not declare it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // T is inferred as an unchecked type at each call site, so the compiler accepts the throw;
      // the RuntimeException return type lets callers write "throw sneakyThrow(e)".
      throw (T)thrown;
  }
}
