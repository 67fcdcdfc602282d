/*
 * Connects the platform's ServiceBase to the native REngine and acts as both the request side and
 * the receiver of the engine's AdmCallbacks and RCallbacks. Outgoing work, such as instrument
 * lookups, bar and tick replays, and order placement, modification and cancellation, is tagged
 * with an interned string key and usually waits on that key. The matching callback stores its
 * result in a shared map under the same key and calls notifyAll on it. Most callbacks do not do
 * their work on the engine's thread: they wrap it in a Runnable on quoteQueue, and the single
 * consumer thread that connect starts runs these in arrival order. Quote and depth callbacks
 * arrive with numeric symbol and exchange ids, which are turned back into names through the tables
 * that registerSymbolExchange fills at subscribe time.
 */
package com.melsanex.platform.service.rithmic;

import app.bars.Bar2;
import app.bars.TickData;
import app.cloud.AppSettings;
import app.belnetra.DepthSnapshot;
import app.belnetra.DepthUpdateBatch;
import app.belnetra.DepthUpdateEntry;
import app.belnetra.LevelBatch;
import app.trade.ExecutionInfo;
import app.trade.PositionInfo;
import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.Execution;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.DomLevel;
import com.melsanex.platform.service.InstrumentKey;
import com.melsanex.platform.service.BarRequest;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.TickUpdate;
import com.melsanex.platform.service.rithmic.api.AdmCallbacks;
import com.melsanex.platform.service.rithmic.api.RAccount;
import com.melsanex.platform.service.rithmic.api.RAlertInfo;
import com.melsanex.platform.service.rithmic.api.RBracketInfo;
import com.melsanex.platform.service.rithmic.api.RBracketTier;
import com.melsanex.platform.service.rithmic.api.RBracketTierModify;
import com.melsanex.platform.service.rithmic.api.RCallbacks;
import com.melsanex.platform.service.rithmic.api.REngine;
import com.melsanex.platform.service.rithmic.api.RLimitOrderBook;
import com.melsanex.platform.service.rithmic.api.RLineInfo;
import com.melsanex.platform.service.rithmic.api.ROrder;
import com.melsanex.platform.service.rithmic.api.ROrderBustReport;
import com.melsanex.platform.service.rithmic.api.ROrderCancelReport;
import com.melsanex.platform.service.rithmic.api.ROrderFailureReport;
import com.melsanex.platform.service.rithmic.api.ROrderFillReport;
import com.melsanex.platform.service.rithmic.api.ROrderModifyReport;
import com.melsanex.platform.service.rithmic.api.ROrderNotCancelledReport;
import com.melsanex.platform.service.rithmic.api.ROrderNotModifiedReport;
import com.melsanex.platform.service.rithmic.api.ROrderRejectReport;
import com.melsanex.platform.service.rithmic.api.ROrderReport;
import com.melsanex.platform.service.rithmic.api.ROrderStatusReport;
import com.melsanex.platform.service.rithmic.api.ROrderTradeCorrectReport;
import com.melsanex.platform.service.rithmic.api.ROrderTriggerReport;
import com.melsanex.platform.service.rithmic.api.RPnlInfo;
import com.melsanex.platform.service.rithmic.api.RPriceIncr;
import com.melsanex.platform.service.rithmic.api.RProductRmsInfo;
import com.melsanex.platform.service.rithmic.api.RRefData;
import com.melsanex.platform.service.rithmic.api.RSettlementPrice;
import com.melsanex.platform.service.rithmic.api.RSodReport;
import com.melsanex.platform.service.rithmic.api.RStrategyLeg;
import com.melsanex.platform.service.rithmic.api.RTargetStop;
import com.melsanex.platform.service.rithmic.api.RTradeRoute;
import com.melsanex.platform.service.history.ServiceBase;
import com.melsanex.platform.service.history.PriceState;
import com.melsanex.platform.service.history.AbstractService;
import com.melsanex.platform.service.history.ServiceListResult;
import com.melsanex.platform.service.history.TickResult;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Implements both engine callback interfaces itself, so connect passes this same instance to
 * createInstance as both callback targets. Every reply from the engine therefore lands in one of
 * the on... methods below.
 */
public class RithmicService2 extends ServiceBase implements AdmCallbacks, RCallbacks {

  /**
   * Builds a RithmicService3 for the given service type and hands it to the context constructor
   * below, so both constructors end in the same setup.
   */
  public RithmicService2(Enums.ServiceType sourceType) {
    this(new RithmicService3(sourceType));
  }

  /**
   * The minimum-tick worker thread starts as soon as the object exists, before any connection. It
   * blocks on minTickQueue until lookups queue instruments. connectLock, the monitor that connect
   * waits on and onAlert notifies, is passed to addLock here.
   */
  public RithmicService2(AbstractService context) {
    super(context);
    Util.runOnThread("Rithmic Min Tick Updater", ()->runMinTickUpdater());
    addLock(connectLock);
  }

  ///////////////////////////////////////////////////////////
  // ServiceBase Methods

  @Override
  protected boolean shouldAdjustBook(LiveTicker ticker) {
    // Returns true only when isDepthBookEnabled is false. That check depends only on the exchange
    // through isLevel2Enabled, so the symbol does not change the answer.
    String sym = ticker.getSymbol(getServiceType());
    String exch = toApiExchange(ticker.getExchange());
    return !isDepthBookEnabled(sym, exch);
  }

  @Override
  public boolean isTickerStale(MWInstrument inst) {
    // Quotes are never reported stale, whatever the instrument.
    return false;
  }

  @Override
  public List getTradeRoutes(String exchange) {
    // Routes are stored with the exchange in the symbol field of InstrumentKey (see
    // onTradeRouteList), so the exchange is converted to its API form before the comparison. An
    // empty exchange returns every known route.
    exchange = toApiExchange(exchange);
    List routes = new ArrayList();
    if( Util.isEmpty(exchange) ) routes.addAll(tradeRoutes);
    else for( InstrumentKey rt : (List<InstrumentKey>) tradeRoutes ) {
      if( Util.compareIgnoreCase(exchange, rt.symbol())) routes.add(rt);
    }
    // When nothing matches, a single placeholder route named simulator is returned, so callers
    // never receive an empty list. resolveTradeRoute relies on this when no real route is known.
    if( routes.isEmpty() ) routes.add(new InstrumentKey("simulator", "", "", "", 0, ""));
    return routes;
  }

  @Override
  public List getContracts(String contract) {
    // instrumentsByUnderlying is filled by handleRefData when a product reply carries one name and
    // a list of aliases. Returning a copy keeps callers away from the synchronized list that later
    // replies may still append to.
    if( Util.isEmpty(contract) ) return new ArrayList();
    List syms = (List) instrumentsByUnderlying.get(contract);
    if( syms == null ) return new ArrayList();
    return new ArrayList(syms);
  }

  @Override
  public List getExchanges() {
    List exch = new ArrayList();
    // Before onExchangeList has run, exchanges is empty and the full Exchange list is returned
    // instead of the server's list.
    if( Util.isEmpty(exchanges) ) return Exchange.getAll();
    for( String e : exchanges ) exch.add(Exchange.get(e));
    return exch;
  }

  /**
   * Starts the thread that runs the queued callback work
   */
  private void startConsumer() {
    // Any previous consumer is interrupted first, so a reconnect normally leaves a single thread
    // draining quoteQueue. With one consumer, queued callback work runs strictly in arrival order,
    // which order-report handling depends on.
    stopConsumer();
    consumerThread = new Thread( ()-> {
      while( true ) {
        try {
          // take blocks until a callback enqueues work. An interrupt from stopConsumer raises
          // InterruptedException and ends the loop.
          Runnable run = quoteQueue.take();
          run.run();
        }
        catch( InterruptedException ie ) { break; }
        catch( Throwable e ) {
          // A failing task stops the thread only when the connection is already down. While
          // connected, the error is logged and the next task runs, so one bad report does not halt
          // all callbacks.
          if( !isConnected() ) break;
          Util.log.warning("RithmicService::consumer() Error consuming quote! ");
          e.printStackTrace();
        }
      }
    });
    consumerThread.start();
  }

  private void stopConsumer() {
    // Only interrupts the thread and does not wait for it, so a task already running may still
    // finish after this returns.
    if( consumerThread == null ) return;
    try {
      consumerThread.interrupt();
    }
    catch( Exception e ) {
      e.printStackTrace();
    }
    consumerThread = null;
  }

  @Override
  protected List findInstruments( String sym, String desc, Enums.InstrumentType type, String tradeRoute, String exchange, boolean onlyTradable ) {
    // Results come from three sources in this order: the exact lookup, a server search on one
    // exchange or the default six, and the cached instruments of this service whose symbol starts
    // with sym. Duplicates are dropped with contains, so each instrument appears once.
    if( sym == null ) sym = "";
    sym = sym.toUpperCase();
    List syms = new ArrayList();
    MWInstrument mwi = findInstrument(sym, type, tradeRoute, exchange);
    if( mwi != null && !syms.contains(mwi) ) syms.add(mwi);

    // Search the exchanges for the symbol
    List<String> exchanges = new ArrayList();
    // With no exchange given, six fixed exchanges are searched in turn; a given exchange is
    // upper-cased and searched alone.
    if( !Util.isEmpty(exchange) ) exchanges.add(exchange.toUpperCase());
    else for( String ex : new String[] {"NYMEX", "CBOT", "COMEX", "CME", "NYBOT", "EUREX"} ) {
      exchanges.add(ex);
    }
    for( String ex : exchanges ) {
      List<MWInstrument> list = searchInstruments(sym, ex);
      for( MWInstrument i : list ) {
        if( type != null && type != i.getType() ) continue;
        if( !syms.contains(i) ) syms.add(i);
      }
      // Searching stops once more than 50 results are collected, so later exchanges may be
      // skipped. The cache pass below still runs and can add more.
      if( syms.size() > 50 ) break;
    }

    // Add the cached instruments
    List<MWInstrument> coll = MWInstrument.getAll();
    for( MWInstrument i : coll ) {
      if( i.getSourceType() != getServiceType() ) continue;
      if( i.isExpired() ) continue;
      // Each filter applies only when its argument is present: symbol prefix, exact exchange,
      // instrument type, and a description matched against either the title or the description.
      // Expired instruments and those of other service types were already skipped.
      try {
        if( (!Util.isEmpty(sym) && !i.getSymbol(getServiceType()).startsWith(sym))
            || (!Util.isEmpty(exchange) && !Util.compare(exchange, i.getExchange())) || (type != null && type != i.getType())
            || (!Util.isEmpty(desc) && !Util.contains(i.getTitle(), desc) && !Util.contains(i.getDescription(), desc)) ) continue;
        if( !syms.contains(i) ) syms.add(i);
      }
      catch( Exception e ) {
        e.printStackTrace();
      }
    }
    return syms;
  }

  private List searchInstruments(String sym, String exchange) {
    if( engine == null ) return Collections.emptyList();
    // A fresh request id makes the key unique, so concurrent searches do not share a slot.
    // onSearch stores the RRefData array under the interned key and notifies it; remove both reads
    // and clears the result. With no reply, results is null and an empty list is returned.
    Long reqId = nextRequestId();
    String key = "SEARCH:" + reqId;
    runSynchronized(key, ()->engine.searchInstrument(key, toApiExchange(exchange), sym));
    RRefData[] results = (RRefData[]) searchResults.remove(key);
    List list = new ArrayList();
    if( results != null ) {
      for( RRefData data : results ) {
        MWInstrument inst = toInstrument2(data);
        if( inst != null && !list.contains(inst) ) list.add(inst);
      }
    }
    return list;
  }

  /**
   * Each instrument is queued at most once during this object's life, and instruments with a tick
   * override are never queued.
   */
  private void queueMinTickUpdate(MWInstrument inst) {
    if( inst == null ) return;
    if( minTickRequested.contains(inst) ) return;
    if( inst.isTickOverride() ) return;
    minTickRequested.add(inst); // Keep a list of requested so we don't queue the same one twice
    // minTickRequested is updated before the queue. The queue holds at most 5000 entries, and add
    // throws IllegalStateException when it is full.
    minTickQueue.add(inst);
  }

  @Override
  public MWInstrument findInstrument(String sym, Enums.InstrumentType type, String tradeRoute, String exchange) {
    // Resolution order: the strict instrument cache, then the negative cache unresolvedSymbols,
    // then a blocking reference-data lookup on a given or guessed exchange, and otherwise on each
    // known exchange in turn.
    MWInstrument inst = MWInstrument.getStrict(sym, getServiceType());
    if( inst != null ) return inst;
    if( unresolvedSymbols.contains(sym) ) return null;
    if( Util.isEmpty(exchange) ) {
      // fromApiExchange returns an empty or null exchange unchanged, so the exchange stays empty
      // unless the prefix guess below supplies one.
      exchange = fromApiExchange(exchange);
      String prefix = "";
      // The prefix is the text before the first space. A 4-character symbol instead uses its first
      // 2 characters and an 8-character symbol its first 4, overriding the space rule. If
      // SymbolUtil.getSymbolName gives a non-empty result for the prefix, that becomes the
      // exchange.
      if( sym.indexOf(' ') > 0 ) prefix = sym.substring(0, sym.indexOf(' '));
      if( sym.length() == 4 ) prefix = sym.substring(0, 2);
      else if( sym.length() == 8 ) prefix = sym.substring(0, 4);
      if( !Util.isEmpty(prefix) ) {
        String sn = SymbolUtil.getSymbolName(prefix);
        if( !Util.isEmpty(sn) ) exchange = sn;
      }
    }
    if( !Util.isEmpty(exchange) ) {
      inst = lookupInstrument(sym, toApiExchange(exchange));
      // A failed lookup on the chosen exchange is remembered, so later calls for the same symbol
      // return null at once without asking the server again.
      if( inst == null ) if( !unresolvedSymbols.contains(sym) ) unresolvedSymbols.add(sym);
      return inst;
    }
    // Without an exchange, the lookup walks the exchanges the server listed, or the six defaults
    // before that list arrives, and returns the first hit.
    List<String> exchanges = this.exchanges;
    if( Util.isEmpty(exchanges) ) exchanges = Util.list(new String[] {"NYMEX", "CBOT", "COMEX", "CME", "NYBOT", "EUREX"});
    for( String ex : exchanges ) {
      inst = lookupInstrument(sym, toApiExchange(ex));
      if( inst != null ) return inst;
    }
    if( !unresolvedSymbols.contains(sym) ) unresolvedSymbols.add(sym);
    return null;
  }

  private MWInstrument lookupInstrument(String sym, String exchange) {
    if( Util.isEmpty(sym) || Util.isEmpty(exchange) ) return null;
    if( engine == null ) return null;
    String exch = toApiExchange(exchange);
    // The key must be built exactly as onRefData builds it: LOOKUP:, the upper-cased symbol, a
    // colon and the upper-cased exchange without the delayed suffix. Any difference means the
    // reply never wakes this wait.
    String symThread = ("LOOKUP:" + sym.toUpperCase() + ":" + fromApiExchange(exch).toUpperCase());
    runSynchronized(symThread, ()->{ engine.getRefData(exch, sym); });
    // The result is read back from the shared instrument cache that onRefData updated, not from
    // the reply itself, so a timeout simply yields null and queueMinTickUpdate ignores it.
    MWInstrument instr = MWInstrument.getStrict(sym, getServiceType());
    queueMinTickUpdate(instr);
    return instr;
  }

  /**
   * Returns null, not an empty list, when the contract is empty or no engine exists. Otherwise
   * every exchange is asked and all answers are merged.
   */
  @SuppressWarnings("unchecked")
  @Override
  protected List getExpirationIds(String contract, Enums.InstrumentType type, String exchange) {
    List dates = new ArrayList();
    if( Util.isEmpty(contract) || engine == null ) return null;
    String sym = contract.toUpperCase();
    List<String> exchanges = new ArrayList();
    if( Util.isEmpty(exchange) ) for( String ex : this.exchanges ) exchanges.add(ex);
    else exchanges.add(exchange);
    for( String ex : exchanges ) {
      // Each exchange gets its own interned key with a new request id. handleRefData stores a
      // RefDataCache under that key and notifies it; remove then takes the result out of the
      // shared map.
      String threadNm = (sym + "." + Util.toString(ex) + ":" + nextRequestId()).intern();
      String name = ex;
      runSynchronized(threadNm, ()->{
        // Future options are listed with getOptionList, every other type with
        // getInstrumentByUnderlying. No date is passed here, unlike getStrikes and getOptions.
        if( type == Enums.InstrumentType.FUTURE_OPTION )
          engine.getOptionList(name, sym, null, threadNm);
        else engine.getInstrumentByUnderlying(sym, name, null, threadNm);
      });
      RefDataCache cache = (RefDataCache) refDataResults.remove(threadNm);
      if( cache != null ) {
        // Each returned code is parsed with monthFormat, yyyyMM in Eastern time. Results from all
        // exchanges are gathered before sorting.
        for( String code : cache.codes ) dates.add(parseDateTime2(code, monthFormat));
      }
    }
    Util.sort(dates);
    return dates;
  }

  /**
   * Unlike getExpirationIds, the loop below stops at the first exchange that returns any
   * instruments. Strike prices are deduplicated with contains, then sorted.
   */
  @SuppressWarnings("unchecked")
  @Override
  protected List getStrikes(String contract, Enums.InstrumentType type, String exchange, Long expMillis) {
    List prices = new ArrayList();
    String sym = contract.toUpperCase();
    List<String> exchanges = new ArrayList();
    if( Util.isEmpty(exchange) ) for( String ex : this.exchanges ) exchanges.add(ex);
    else exchanges.add(exchange);
    // The expiry is reduced to year and month in Eastern time by monthFormat, so the request is
    // made per month, not per day.
    String date = formatDate(expMillis, monthFormat);
    List results = new ArrayList();
    for( String ex : exchanges ) {
      String symThread = (sym + "." + Util.toString(ex) + ":" + nextRequestId()).intern();
      String name = ex;
      runSynchronized(symThread, ()->{
        if( type == Enums.InstrumentType.FUTURE_OPTION )
          engine.getOptionList(name, sym, date, symThread);
        else engine.getInstrumentByUnderlying(sym, name, date, symThread);
      });
      RefDataCache cache = (RefDataCache) refDataResults.remove(symThread);
      if( cache != null && !Util.isEmpty(cache.items) ) {
        results.addAll(cache.items);
        break;
      }
    }
    for( MWInstrument inst : (List<MWInstrument>) results ) {
      if( !prices.contains(inst.getStrikePrice()) ) prices.add(inst.getStrikePrice());
    }
    Util.sort(prices);
    return prices;
  }

  /**
   * Returns null while disconnected, but an empty list when sym is empty. Instruments come from
   * the first exchange that answers with any items.
   */
  @SuppressWarnings("unchecked")
  @Override
  protected List getOptions(String sym, Enums.InstrumentType type, String exchange, Enums.OptionType optType,
      Long expDate, Double strike, boolean fillGreeks) {
    if( !isConnected() ) return null;
    List opts = new ArrayList();
    if( Util.isEmpty(sym) ) return opts;
    String contract = sym.toUpperCase();
    List<MWInstrument> syms = new ArrayList();
    List<String> exchanges = new ArrayList();
    if( Util.isEmpty(exchange) ) for( String ex : this.exchanges ) exchanges.add(ex);
    else exchanges.add(exchange);
    String date = formatDate(expDate, monthFormat);
    for( String ex : exchanges ) {
      String symThread = (contract + "." + Util.toString(ex) + ":" + nextRequestId()).intern();
      String name = ex;
      runSynchronized(symThread, ()->{
        if( type == Enums.InstrumentType.FUTURE_OPTION ) engine.getOptionList(name, contract, date, symThread);
        else engine.getInstrumentByUnderlying(contract, name, date, symThread);
      });
      RefDataCache cache = (RefDataCache) refDataResults.remove(symThread);
      if( cache != null && !Util.isEmpty(cache.items) ) {
        syms.addAll(cache.items);
        break;
      }
    }
    for( MWInstrument inst : syms ) {
      // A strike filter compares values after rounding both sides with the instrument's round, so
      // float noise in the requested strike does not exclude a match. optType, when given, must
      // equal the instrument's option type.
      if( (strike != null && inst.round(strike.doubleValue()) != inst.round(inst.getStrikePrice().doubleValue())) || (optType != null && inst.getOptionType() != optType) ) continue;
      opts.add(inst);
    }
    return opts;
  }

  /**
   * Added tickers and added level 2 tickers are merged into one subscribe list, and removed
   * tickers and removed level 2 tickers into one unsubscribe list. A ticker is subscribed with
   * depth only when it is in level2Added.
   */
  @Override
  protected void updateSubscriptions(List tickersAdded, List tickersRemoved, List level2Added, List level2Removed, List depthAdded, List depthRemoved) {
    List tickers = new ArrayList();
    List l2Tickers = new ArrayList();

    for( LiveTicker ticker : (List<LiveTicker>) tickersAdded )
      tickers.add(ticker);
    for( LiveTicker ticker : (List<LiveTicker>) tickersRemoved )
      l2Tickers.add(ticker);

    for( LiveTicker ticker : (List<LiveTicker>) level2Added ) {
      if( !tickers.contains(ticker) ) tickers.add(ticker);
    }
    for( LiveTicker ticker : (List<LiveTicker>) level2Removed ) {
      if( !l2Tickers.contains(ticker) ) l2Tickers.add(ticker);
    }

    for( LiveTicker ticker : (List<LiveTicker>) tickers )
      subscribeTicker(ticker, level2Added.contains(ticker));
    for( LiveTicker ticker : (List<LiveTicker>) l2Tickers )
      unsubscribeTicker(ticker);
  }

  /**
   * Gives each new symbol and each new exchange a small integer id, starting at 1, and tells the
   * engine through mapSymbol and mapExchange. onQuote, onDbo and onDboRebuildComplete then turn
   * the ids they receive back into names through symbolsById and exchangesById. synchronized keeps
   * two subscriptions from taking the same id, and a name seen before is not registered again.
   */
  private synchronized void registerSymbolExchange(String symbol, String exchange) {
    if( !Util.isEmpty(symbol) ) {
      if( !symbolIds.containsKey(symbol) ) {
        // connect clears the id maps but not these counters, so ids keep growing across sessions;
        // the first symbol ever gets 1, the next 2.
        int id = nextSymbolId++;
        symbolsById.put(id, symbol);
        symbolIds.put(symbol, id);
        engine.mapSymbol(symbol, id);
      }
    }
    if( !Util.isEmpty(exchange) ) {
      if( !exchangeIds.containsKey(exchange) ) {
        int id = nextExchangeId++;
        exchangesById.put(id, exchange);
        exchangeIds.put(exchange, id);
        engine.mapExchange(exchange, id);
      }
    }
  }

  /**
   * Subscribes quotes for one ticker and, when level2 is true, also sets up the order book and,
   * where enabled, the order-by-order depth rebuild. Each engine step has its own catch, so a
   * failed depth setup does not undo the quote subscription.
   */
  private void subscribeTicker(LiveTicker ticker, boolean level2) {
    if( engine == null ) return;
    if( ticker == null ) return;
    String sym = ticker.getSymbol(getServiceType());
    String exch = toApiExchange(ticker.getExchange());
    MWInstrument inst = ticker.getInstrument();
    // Unresolved instruments are looked up first. That call blocks until reference data arrives or
    // runSynchronized gives up.
    if( !inst.isResolved() ) inst = lookupInstrument(sym, exch);
    // Ids are registered before subscribing. Otherwise the first quote callbacks would find no
    // symbol for their id and be dropped.
    registerSymbolExchange(sym, exch);
    try {
      engine.subscribe(exch, sym, level2);
    }
    catch( Exception e ) {
      Util.log.warning("RithmicService::requestLiveData() unable to subscribe to symbol: " + sym + " error: " + e.getMessage());
    }
    // Without level 2 nothing more is set up.
    if( !level2 ) return;
    try {
      OrderBook book = getBookForTicker(ticker);
      // An empty OrderBook is attached first so book callbacks have somewhere to land; rebuildBook
      // then asks the engine to rebuild it.
      if( book == null ) setBook(ticker, new OrderBook(ticker));
      engine.rebuildBook(exch, sym);
      // When order-by-order depth is on, an empty DepthSnapshot and DepthUpdateBatch are stored
      // under the instrument key before the rebuild returns data. onDbo fills the snapshot with
      // rebuild rows and buffers live changes in the batch, and onDboRebuildComplete publishes the
      // snapshot and then the buffered changes.
      if( isLevel2Enabled(exch) ) {
        engine.subscribeDbo(exch, sym, 0);
        engine.rebuildDbo(exch, sym, 0);
        dboBooks.put(inst.getKey(), new DepthSnapshot(inst.getKey()));
        dboLevels.put(inst.getKey(), new DepthUpdateBatch(inst.getKey()));
      }
    }
    catch( Exception e ) {
      Util.log.warning("RithmicService::requestLiveData() unable to subscribe to level 2 symbol: " + sym + " error: " + e.getMessage());
    }
  }

  private void unsubscribeTicker(LiveTicker ticker) {
    if( engine == null ) return;
    if( ticker == null ) return;

    String sym = ticker.getSymbol(getServiceType());
    String exch = toApiExchange(ticker.getExchange());
    try {
      // Local ticker state is cleaned before the engine unsubscribes. If shouldResubscribe reports
      // that the ticker is still needed, it is subscribed again without depth, so only the level 2
      // stream ends.
      cleanupTicker(ticker);
      engine.unsubscribe(exch, sym);
      engine.unsubscribeDbo(exch, sym, 0);
      if( shouldResubscribe(ticker) ) engine.subscribe(exch, sym, false);
    }
    catch( Exception e ) {
      Util.log.warning("RithmicService::removeTicker() unable to unsubscribe from symbol: " + sym);
    }
  }

  /**
   * Replaces any previous engine, logs in to the environment chosen from the record, and waits for
   * onAlert to report whether the connection opened. A test run logs out again and returns; a real
   * run resets per-session state, starts the consumer, and requests accounts, exchanges and routes
   * before marking the service connected.
   */
  @Override
  public boolean connect(ServiceRecord rec, boolean testMode) throws MWException {
    // connecting tells onAlert that an opened connection belongs to this call, so it sets
    // connected2 and wakes connectLock instead of running the reconnect path. The finally block
    // clears it on every exit.
    connecting = true;
    // Makes the next onAccountList subscribe every account again, even when the account list has
    // not changed.
    subscribeAccounts = true;
    try {
      if( engine != null ) {
        try {
          // A previous engine is destroyed and dropped, so a new instance is created below for the
          // new environment and credentials.
          engine.destroy(); // Disconnect first if reconnecting
        }
        catch( Exception e ) {
          e.printStackTrace();
        }
        engine = null;
      }
      REnv env = null;
      // The environment is chosen by matching the record's group (the system) to the system name
      // and its label (the location) to the location name. Both comparisons ignore case.
      for( REnv e : REnv.values() ) {
        if( Util.compareIgnoreCase(e.getSystemName(), rec.getGroup()) && Util.compareIgnoreCase(e.getLocationName(), rec.getLabel()) ) {
          env = e;
          break;
        }
      }

      Util.log.info("RithmicService::connect() Connecting to server: " + env + " username: " + rec.getDescription() + " test: " + testMode);

      if( env == null ) throw new MWException(ErrorCodes.E_RITHMIC_CONNECT_ERROR, "Bad Environment: " + rec.getGroup() + " (" + rec.getLabel() + ")");

      // A record type of AGG sets inMemory, and GATEWAY on Windows sets asset; both are only
      // passed on to the engine.
      boolean inMemory = Util.compare(rec.getType(), "AGG");
      boolean asset = Util.compare(rec.getType(), "GATEWAY") && Util.isWindows();
      if( engine == null ) {
        try {
          engine = new REngine();
        }
        catch( UnsatisfiedLinkError e ) {
          // A missing native library is reported with an error code chosen by operating system.
          // Any other failure while constructing the engine is only printed.
          e.printStackTrace();
          if( !Util.isMacOSX() ) throw new MWException(ErrorCodes.E_LOAD_LIBRARY_VS8);
          else throw new MWException(ErrorCodes.E_LOAD_LIBRARY_OSX);
        }
        catch( Throwable t ) {
          t.printStackTrace();
        }

        // Before the new engine writes its log, an existing log file in the output directory is
        // renamed with a month-day-time stamp, so each session starts a new file.
        File dir = new File(Workspace.getWorkingDir(), "output");
        if( !dir.exists() ) dir.mkdir();
        File file = new File(dir, "rithmic_log.000");
        if( !file.exists() ) file = new File(dir, "rithmic.txt.000");
        if( file.exists() ) file.renameTo(new File(dir, "rithmic_log_" + Util.format(System.currentTimeMillis(), "MMM-dd-HH-mm-ss") + ".txt"));
        // Delete old log files
        List<File> list = new ArrayList<File>();
        // Only files whose names start with rithmic are counted. When there are more than 20, the
        // oldest by modification time are deleted until 20 remain; for example 23 files lose their
        // 3 oldest.
        for( File f : dir.listFiles() ) {
          if( f.getName().startsWith("rithmic") ) list.add(f);
        }
        if( list.size() > maxLogFiles ) {
          Collections.sort(list, (f1, f2)->(Long.compare(f1.lastModified(), f2.lastModified())));
          while( list.size() > maxLogFiles)
            list.remove(0).delete();
        }

        String licKey = "MelsaNex";
        // Demo mode keeps the fixed license key; otherwise the product name from AppSettings is
        // used.
        if( !AppSettings.isDemoMode() ) licKey = AppSettings.getProductName();

        engine.createInstance(env.getEnvId(), Workspace.getInstallDir().getAbsolutePath(), dir.getAbsolutePath() + "/rithmic_log", rec.getDescription(), licKey,
            "7.0.11", this, this, asset, false);
      }
      // connected2 goes back to null so the wait below can tell "no alert yet" (null) from success
      // (true) or failure (false). lastError and clockOffset are also cleared for this attempt.
      connected2 = null;
      lastError = "";
      clockOffset = 0;
      try {
        engine.login(env.getEnvId(), asset, inMemory, rec.getDescription(), rec.getCurrency());
      }
      catch( MWException e ) {
        e.printStackTrace();
        throw new MWException(ErrorCodes.E_RITHMIC_CONNECT_ERROR);
      }
      try {
        // The wait is skipped when the alert already arrived during login. It returns after
        // notifyAll from onAlert or after 30 seconds, so a null afterwards means no connection
        // alert came.
        if( connected2 == null ) {
          synchronized( connectLock ) {
            connectLock.wait(connectTimeout);
          }
        }
        if( connected2 == null ) {
          Util.log.warning("RithmicService::connect() unable to connect timeout (1)!");
          throw new MWException(ErrorCodes.E_CONNECTION_TIMEOUT);
        }
      }
      catch( Exception e ) {
        // This catch also catches the timeout exception thrown just above, so both an expired wait
        // and an interrupted one end as E_CONNECTION_TIMEOUT.
        Util.log.warning("RithmicService::connect() unable to connect timeout (2)!");
        throw new MWException(ErrorCodes.E_CONNECTION_TIMEOUT);
      }
      // A test connection logs out right after success and returns true. A failed login logs out,
      // and then an error text containing OS ERROR becomes a generic connect error, while any
      // other failure passes lastError to the caller.
      if( testMode || !connected2 ) {
        engine.logout();
        if( !testMode ) connected = false;
        if( !connected2 ) {
          if( !Util.isEmpty(lastError) && lastError.toUpperCase().indexOf("OS ERROR") >= 0 ) {
            Util.log.warning("RithmicService::connect() unable to connect: " + lastError);
            throw new MWException(ErrorCodes.E_RITHMIC_CONNECT_ERROR);
          }
          Util.log.warning("RithmicService::connect() connection failed: " + lastError);
          throw new MWException(ErrorCodes.E_CONNECTION_FAILED, lastError);
        }
        Util.log.info("RithmicService::connect() connected: " + connected2 + " to: " + env + " username: " + rec.getDescription() + " test: " + testMode);
        // Only a successful test run reaches this return, so the value is always true here.
        return connected2;
      }
      // Per-session maps are cleared before the consumer and the first requests start, so no reply
      // or symbol id from an earlier session is matched against the new one.
      barsEnded.clear();
      refDataResults.clear();
      barRequests.clear();
      symbolIds.clear();
      symbolsById.clear();
      exchangeIds.clear();
      exchangesById.clear();
      setPassword(rec.getCurrency());
      allowsNetting();
      // The consumer must run before getAccounts and the list requests, because their replies are
      // queued and would otherwise only pile up in quoteQueue.
      startConsumer();
      engine.getAccounts();
      lastSyncTime = getServerTime();
      engine.listExchanges();
      engine.listTradeRoutes();
      subscribeAllTickers();
      onDisconnect();
      connected = true;

      paperTrading = false;
      String name = rec.getGroup();
      // Paper trading is detected from the group name. It makes toApiExchange add the delayed
      // suffix when delayed mapping is on, so it must be set before exchange names are converted
      // for paper accounts.
      if( !Util.isEmpty(name) ) paperTrading = name.toUpperCase().indexOf("PAPER TRADING") >= 0;
      // A new depth-row rebuild worker starts on each successful connect; it ends once isConnected
      // turns false or the engine is null.
      Util.runOnThread("DBO Row Rebuilder", ()->consumeBookUpdates());
      Util.log.info("RithmicService::connect() connected to: " + env + " username: " + rec.getDescription() + " test: " + testMode);
      return true;
    }
    finally {
      connecting = false;
    }
  }

  @Override
  public void disconnect() {
    // A failure while unsubscribing skips the remaining tickers but does not stop the logout. The
    // finally block marks the service disconnected, switches back to hedging and stops the
    // consumer whatever happened.
    try {
      try {
        for( LiveTicker ticker : getSubscribedSymbols() ) {
          engine.unsubscribe(toApiExchange(ticker.getExchange()), ticker.getSymbol(getServiceType()));
          engine.unsubscribeDbo(toApiExchange(ticker.getExchange()), ticker.getSymbol(getServiceType()), 0);
        }
      }
      catch( Exception e ) {
        e.printStackTrace();
      }
      try {
        engine.logout();
      }
      catch( Exception e ) {
        e.printStackTrace();
      }
      connected = false;
    }
    catch( Exception e ) {
      e.printStackTrace();
    }
    finally {
      connected = false;
      allowsHedging();
      stopConsumer();
    }
  }

  @Override
  protected void onDisconnect() {
    // Does nothing before the first engine exists; otherwise it marks the service disconnected and
    // allows hedging.
    if( engine == null ) return;
    connected = false;
    allowsHedging();
  }

  private String formatSymbolMonth(MWInstrument inst) {
    if( !inst.isFuture() ) return inst.getHistoricalSymbol(getServiceType());
    return inst.getHistoricalSymbol(getServiceType());
  }
  
  /**
   * Creates a quote buffer for the specified instrument request (time range) 
   */
  @Override
  public ServiceListResult loadBars(BarRequest req, long start, long end) {
    // Bars are fetched backwards from end toward start in chunks: the earliest bar start of each
    // reply becomes the end of the next chunk, for at most 50 chunks. One-minute requests cover at
    // most 7 days per chunk; other sizes ask for the whole remaining range.
    MWInstrument inst = req.getEffectiveInstrument();
    int minutes = req.getAdjustedInterval();
    String sym = formatSymbolMonth(inst);
    String exch = toApiExchange(inst.getExchange());
    // The same key is reused for every chunk. barRequests maps it to the current HistoryRequest,
    // which onBar fills and onBarEnd ends.
    String threadKey = (sym + "." + exch + ":" + nextRequestId()).intern();
    long now = getServerTime();
    // An end in the future is clamped to the current minute of server time plus five minutes
    // (300000 ms).
    if( end > now ) end = Util.roundMinute(now) + 300000L;
    // Intraday requests whose end lies more than 186 days back (16070400000 ms) return no data
    // without asking the server.
    if( minutes < 24 * 60 && end < now - 16070400000L ) {
      Util.log.warning("RithmicService::getHistoricalData() intraday request beyond 6 months. Returning no data");
      return new ServiceListResult();
    }
    int requests = 0;
    long rend = end;
    Set<Bar2> bars = new TreeSet<>();
    while( rend > start && requests < 50 && !req.isOverridden() ) {
      ++requests;
      long rstart = start;
      // For a 30-day one-minute request, the first chunk covers the last 7 days (604800000 ms),
      // and the next chunk ends where the first bar of that reply began.
      if( minutes == 1 && (rend - rstart) > 604800000L ) rstart = rend - 604800000L;
      HistoryRequest thread = new HistoryRequest(inst, minutes, rstart, rend);
      barRequests.put(threadKey, thread);

      long tStart = rstart;
      long tEnd = rend;
      long then = System.currentTimeMillis();
      try {
        // Daily bars are requested with yyyyMMdd dates in Eastern time, all others with second
        // timestamps. An engine error goes through handleInstrumentError, which turns a message
        // containing FORCED into E_INVALID_SYMBOL.
        runWithTimeout(threadKey, dataTimeout, ()->{
          try {
            if( minutes == 24 * 60 ) engine.replayDailyBars(exch, sym, formatDate(tStart, dayFormat), formatDate(tEnd, dayFormat), threadKey);
            else engine.replayMinuteBars(exch, sym, (int)(tStart / 1000), (int)(tEnd / 1000), threadKey);
          }
          catch( MWException e ) {
            handleInstrumentError(inst, e);
          }
        });
      }
      catch( Exception e ) {
        String errId = "";
        if( e instanceof MWException ) errId = ((MWException)e).getErrorId(); 
        // On failure the bars gathered so far are returned together with the error id and message,
        // so a caller keeps partial data.
        return new ServiceListResult(new ArrayList(bars), errId, e.getMessage());
      }
      barRequests.remove(threadKey);
      long elapsed = System.currentTimeMillis() - then;
      // An elapsed time within 100 ms of the 120-second limit counts as a timeout, and the partial
      // bars are returned with the TIMEOUT id.
      if( elapsed >= dataTimeout - 100 ) {
        Util.log.warning("RithmicService::getHistoricalData() " + sym + "." + exch + " barSize: " + minutes + " start: " + Util.formatMMDDYYYYHHMMSS(start) + " - "
            + Util.formatMMDDYYYYHHMMSS(end) + " timed out!");
        return new ServiceListResult(new ArrayList(bars), "TIMEOUT", ErrorCodes.E_DATA_TIMEOUT.format(sym + "." + exch));
      }
      // Stops on an empty chunk, or when the earliest bar starts exactly at the chunk end, since
      // the next request would cover the same range again.
      if( Util.isEmpty(thread.bars) ) break;
      if( ((Bar2)thread.bars.get(0)).getStartTime() == rend ) break;
      bars.addAll(thread.bars);
      rend = ((Bar2)thread.bars.get(0)).getStartTime();
      // Stops when less than one bar interval remains before start; for 5-minute bars that is
      // 300000 ms.
      if( rend - start < minutes * 60000L ) break;
    }
    // The TreeSet orders bars by their natural ordering and drops equal ones across overlapping
    // chunks.
    return new ServiceListResult(new ArrayList(bars));
  }

  /**
   * Returns tick data for the specified time range
   */
  @Override
  public TickResult loadTicks(BarRequest req, long start, long end) {
    // Requests ending more than 15 days back (1296000000 ms) return an empty result at once, as
    // does any call while disconnected.
    if( end < getServerTime() - 1296000000L ) return new TickResult();
    if( !isConnected() ) return new TickResult();
    MWInstrument inst = req.getEffectiveInstrument();
    // A custom continuous instrument is replaced by its active contract for the request.
    if( inst.isCustomContinuous() ) inst = inst.getActiveContract();
    MWInstrument instrument = inst;
    String sym = formatSymbolMonth(instrument);
    String exch = toApiExchange(instrument.getExchange());
    long now = getServerTime();
    long then = System.currentTimeMillis();
    if( end > now ) end = Util.roundMinute(now) + 300000L;
    long rend = end;
    int requests = 0;
    List<TickData> ticks = new ArrayList<>();
    int lastSec = 0;
    // Ticks are fetched backwards in windows of at most one day (86400000 ms), for at most 1000
    // windows. Each finished window is inserted at the front of the result, so the list stays
    // oldest first.
    while( rend > start && requests < 1000 && !req.isOverridden() ) {
      String threadKey = (sym + "." + exch + ":TICK:" + nextRequestId()).intern();
      ++requests;
      long rstart = start;
      if( (rend - rstart) > 86400000L ) rstart = rend - 86400000L;

      HistoryRequest thread = new HistoryRequest(instrument, 0, rstart, rend);
      barRequests.put(threadKey, thread);
      long then2 = System.currentTimeMillis();
      // The engine takes whole seconds. A window whose start and end seconds are equal is not sent
      // and ends the loop.
      int start2 = (int)(rstart / 1000);
      if( start2 <= lastSec ) start2 = lastSec + 1;
      lastSec = start2;
      int end2 = (int)(rend / 1000);
      if( start2 == end2 ) break;
      System.err.println("Loading ticks: " + sym + ":" + exch + " " + Util.formatMMDDYYYYHHMMSS(rstart) + " - " + Util.formatMMDDYYYYHHMMSS(rend));
      try {
        int tStart = start2;
        runWithTimeout(threadKey, dataTimeout, ()->{
          try {
            engine.replayTicks(exch, sym, tStart, end2, threadKey);
          }
          catch( MWException e ) {
            handleInstrumentError(instrument, e);
          }
        });
      }
      catch( Exception e ) {
        String errId = "";
        if( e instanceof MWException ) errId = ((MWException)e).getErrorId(); 
        return new TickResult(new ArrayList(ticks), errId, e.getMessage());
      }
      barRequests.remove(threadKey);
      long elapsed = System.currentTimeMillis() - then2;
      if( elapsed >= dataTimeout - 100 ) {
        return new TickResult(new ArrayList(ticks), "TIMEOUT", ErrorCodes.E_DATA_TIMEOUT.format(sym + "." + exch));
      }
      if( !Util.isEmpty(thread.ticks) ){
        System.err.println("Ticks loaded: " + thread.ticks.size() + " " + sym + "." + exch + " " + Util.formatMMDDYYYYHHMMSS(rstart) + " - " +
            Util.formatMMDDYYYYHHMMSS(rend) + " " + thread.ticks.get(0) + " " + thread.ticks.get(thread.ticks.size()-1));
      }
      else {
        System.err.println("No ticks available: " + sym + "." + exch + " " + Util.formatMMDDYYYYHHMMSS(rstart) + " - " + Util.formatMMDDYYYYHHMMSS(rend));
        // An empty window inside trading hours is retried up to three times, 5 seconds apart, when
        // the window is longer than 5 seconds. A retry that returns ticks ends the retries, and
        // errors during retries are ignored.
        if( inst.isInsideTradingHours(rstart, false) || inst.isInsideTradingHours(rend, false) ) {
          if( rend - rstart > 5000L ) {            
            for( int i = 0; i < 3; i++ ) {
              try {
                System.err.println("Inside trading hours, trying again in 5 secs");
                Thread.sleep(5000L);
                barRequests.put(threadKey, thread);
                System.err.println("Loading ticks (1a): " + sym + ":" + exch + " " + Util.formatMMDDYYYYHHMMSS(rstart) + " - " + Util.formatMMDDYYYYHHMMSS(rend));
                int tStart = start2;
                runWithTimeout(threadKey, dataTimeout, ()->{
                  try {
                    engine.replayTicks(exch, sym, tStart, end2, threadKey);
                  }
                  catch( MWException e ) {
                    handleInstrumentError(instrument, e);
                  }
                });
                barRequests.remove(threadKey);
              }
              catch( Exception ignore ) {
              }
              if( !Util.isEmpty(thread.ticks) ) break;
              System.err.println("No ticks available (1a): " + sym + "." + exch + " " + Util.formatMMDDYYYYHHMMSS(rstart) + " - " + Util.formatMMDDYYYYHHMMSS(rend));
            }
          }
        }
      }
      // A window that stays empty moves the end back to the window start and continues with the
      // earlier day.
      if( Util.isEmpty(thread.ticks) ) {
        rend = rstart;
        continue;
      }
      // A reply of fewer than 9500 ticks is taken as the complete window.
      if( thread.ticks.size() < 9500 ) {
        ticks.addAll(0, thread.ticks);
        rend = rstart;
        continue;
      }

      // A large result may be cut off, request the rest of the range from the last tick onward
      int requests2 = 0;
      // tickList keeps the list from the first reply. Follow-up ticks are appended to it, so the
      // window stays in time order while thread is replaced for each follow-up.
      List<TickData> tickList = thread.ticks;
      lastSec = 0;
      // Each follow-up starts at the time of the last tick received and runs to the same window
      // end. Paging continues until a reply has fewer than 9500 ticks, for at most 10000
      // follow-ups.
      while( thread.ticks.size() >= 9500 && requests2 < 10000 && !req.isOverridden() ) {
        ++requests2;
        // If the first reply ends with a tick at 10:15:30.400, the next request starts in that
        // second; ticks at or before that exact millisecond are dropped below.
        long rstart2 = ((TickData)thread.ticks.get(thread.ticks.size() - 1)).getTime();
        thread = new HistoryRequest(instrument, 0, rstart2, rend);
        barRequests.put(threadKey, thread);
        then2 = System.currentTimeMillis();
        int start3 = (int)(rstart2 / 1000);
        int end3 = (int)(rend / 1000);
        if( start3 <= lastSec ) start3 = lastSec + 1;
        lastSec = start3;
        if( start3 == end3 ) break;
        System.err.println("Loading ticks (2): " + sym + ":" + exch + " " + Util.formatMMDDYYYYHHMMSS(start3 * (long)1000) + " - " + Util.formatMMDDYYYYHHMMSS(rend));
        try {
          int tStart = start3;
          runWithTimeout(threadKey, dataTimeout, ()->{
            try {
              engine.replayTicks(exch, sym, tStart, end3, threadKey);
            }
            catch( MWException e ) {
              handleInstrumentError(instrument, e);
            }
          });
        }
        catch( Exception e ) {
          String errId = "";
          if( e instanceof MWException ) errId = ((MWException)e).getErrorId(); 
          return new TickResult(new ArrayList(ticks), errId, e.getMessage());
        }
        barRequests.remove(threadKey);
        elapsed = System.currentTimeMillis() - then2;
        if( elapsed >= dataTimeout - 100 ) {
          Util.log.warning("RithmicService::getTickData() " + sym + "." + exch + " start: " + Util.formatMMDDYYYYHHMMSS(start) + " - " +
              Util.formatMMDDYYYYHHMMSS(end) + " timed out!");
          return new TickResult(new ArrayList(ticks), "TIMEOUT", ErrorCodes.E_DATA_TIMEOUT.format(sym + "." + exch));
        }
        if( Util.isEmpty(thread.ticks) ) { 
          System.err.println("No ticks available(2): " + sym + "." + exch + " " + Util.formatMMDDYYYYHHMMSS(rstart2) + " - " + Util.formatMMDDYYYYHHMMSS(rend));
          // Try again
          if( inst.isInsideTradingHours(rstart2, false) || inst.isInsideTradingHours(rend, false) ) {
            for( int i = 0; i < 3; i++ ) { 
              try {
                System.err.println("Inside trading hours, trying again in 5 secs");
                Thread.sleep(5000L);
                barRequests.put(threadKey, thread);
                System.err.println("Loading ticks (2a): "+sym+":"+exch+" "+Util.formatMMDDYYYYHHMMSS(rstart2) + " - " + Util.formatMMDDYYYYHHMMSS(rend));
                int tStart = start3;
                runWithTimeout(threadKey, dataTimeout, ()->{
                  try {
                    engine.replayTicks(exch, sym, tStart, end3, threadKey);
                  }
                  catch( MWException e ) {
                    handleInstrumentError(instrument, e);
                  }
                });
                barRequests.remove(threadKey);
              }
              catch( Exception ignore ) {
              }
              if( !Util.isEmpty(thread.ticks) ) break;
              System.err.println("No ticks available (2a): " + sym + "." + exch + " " + Util.formatMMDDYYYYHHMMSS(rstart2) + " - " + Util.formatMMDDYYYYHHMMSS(rend));
            }
          }
        }
        else System.err.println("Ticks loaded(2): " + thread.ticks.size() + " " + sym + "." + exch + " " + Util.formatMMDDYYYYHHMMSS(rstart2) + " - " +
            Util.formatMMDDYYYYHHMMSS(rend) + " " + thread.ticks.get(0) + " " + thread.ticks.get(thread.ticks.size()-1));
        for( TickData tick : (List<TickData>) thread.ticks ) {
          if( tick.getTime() > rstart2 ) tickList.add(tick); // Ignore duplicate ticks at the start of the range
        }
      }
      // The finished window goes in front of the result, and the next window ends at the first
      // tick time of this one rather than at the window start.
      ticks.addAll(0, tickList);
      rend = tickList.get(0).getTime();
    }
    
    System.err.println("getTickData() elapsed: " + (System.currentTimeMillis()-then) + " ticks: "+ticks.size());
    return new TickResult(ticks);
  }

  /**
   * Limit for one bar or tick request: 120 seconds.
   */
  private static final long dataTimeout = 120*1000;
  /**
   * Limit for the login wait in connect: 30 seconds.
   */
  private static final long connectTimeout = 30*1000;
  /**
   * A row in rebuildRows must be at least 10 seconds old before consumeBookUpdates asks for its
   * rebuild.
   */
  private static final long rebuildDelay = 10*1000;
  
  // OCO

  @Override
  public void placeOcoOrders(List orders) {
    // Every order gets its own tag and one shared OCA id, and all are sent in a single sendOCA
    // call. Each tag gets a CompletableFuture that notifyOrderDone completes when a report for
    // that order arrives, and awaitAll is given these with the 30-second order timeout.
    ROrder[] rithmicOrders = new ROrder[orders.size()];
    String ocaId = OrderDirectory.genOCOID();
    List futures = new ArrayList();
    for( int i = 0; i < orders.size(); i++ ) {
      MWOrder order = (MWOrder)orders.get(i);
      order.setTag(newOrderTag(order));
      // The OCA id is set before conversion, so toRithmicOrder sends the tag as tag|ocaId;
      // stripOcaTag and ocaIdFromTag split the two again when reports come back.
      order.setOCAId(ocaId);
      rithmicOrders[i] = toRithmicOrder(order);
      CompletableFuture c = new CompletableFuture();
      orderFutures.put(order.getTag(), c);
      futures.add(c);
    }
    engine.sendOCA(rithmicOrders);
    awaitAll(futures, orderTimeout);
  }
  
  // Sends the order with its attached target and stop as a bracket
  private void resubmitOrder(MWOrder order) {
    // The order is put in pendingOrders under its new tag before sending, so report callbacks that
    // arrive before OrderDirectory knows the order can still find it through findOrder.
    String orderKey = newOrderTag(order);
    order.setTag(orderKey);
    pendingOrders.put(orderKey, order);
    try {
      order.resolveClosingOrders();
      order.setWaiting(true);
      order.setFailedMsg(null);
      MWInstrument inst = order.getAcctInstrument();
      ROrder rithmicOrd = toRithmicOrder(order);
      RTargetStop[] targets = new RTargetStop[0], stops = new RTargetStop[0];
      boolean isTrail = false;
      MWOrder limit = order.getLimitOrder();
      // Target and stop distances are measured from the entry price: the limit price for a limit
      // entry, the stop price for a stop entry, otherwise the adjusted trigger price.
      float targetPriceBase = order.getAdjustedTriggerPrice();
      if( order.isLimit() && inst.isValueValid(order.getLimitPrice()) ) targetPriceBase = order.getLimitPrice();
      else if( order.isStop() && inst.isValueValid(order.getAuxPrice()) ) targetPriceBase = order.getAuxPrice();
      if( limit != null ) {
        targets = new RTargetStop[1];
        targets[0] = new RTargetStop();
        targets[0].qty = Math.round(Math.abs(order.getAdjustedQuantity()));
        float diff = Math.abs(targetPriceBase - limit.getAdjustedLimitPrice());
        // Distances are truncated to whole ticks: an entry at 100.00 with a target at 101.00 and a
        // tick of 0.25 gives 4 ticks.
        targets[0].ticks = (int)(diff/inst.getMinTickFloat());
        // Child ids are recorded as bracket orders, so later price changes go through
        // modifyBracket and bracket callbacks may move these children.
        bracketOrderIds.add(limit.getOrderId());
      }
      MWOrder stop = order.getStopTrailOrder();
      if( stop != null ) {
        stops = new RTargetStop[1];
        stops[0] = new RTargetStop();
        stops[0].qty = Math.round(Math.abs(order.getAdjustedQuantity()));
        float diff = Math.abs(targetPriceBase - stop.getAdjustedTriggerPrice());
        stops[0].ticks = (int)(diff/inst.getMinTickFloat());
        isTrail = stop.isTrail();
        bracketOrderIds.add(stop.getOrderId());
      }
      order.commitChanges();
      boolean isTrail2 = isTrail;
      RTargetStop[] targets2 = targets;
      RTargetStop[] stops2 = stops;
      // sendBracket is sent under the order key with the 30-second order timeout.
      runWithTimeout(orderKey, orderTimeout, ()->engine.sendBracket(rithmicOrd, isTrail2, 6, targets2, stops2));
      // After the reply or the timeout the order state is checked, and the in-progress flags of
      // the entry and of both children are cleared.
      checkOrderState(order);
      order.setCancelReplaceInProgress(false);
      if( stop != null ) stop.setCancelReplaceInProgress(false);
      if( limit != null ) limit.setCancelReplaceInProgress(false);
      updateDepthOrder(order);
      OrderDirectory.setEstPositionInQueue(order);
    }
    finally {
      // Runs on every exit, so the order never stays marked waiting or listed in pendingOrders.
      pendingOrders.remove(orderKey);
      order.setWaiting(false);
    }
  }

  /**
   * Any failure other than MWException is wrapped as E_CLOSE_POSITION with its message.
   */
  @Override
  public void closePosition(PositionInfo pos) throws MWException {
    try {
      MWInstrument inst = MWInstrument.byKey(pos.getInstrumentKey());
      engine.exitPosition(pos.getAccountId(), inst.getSymbol(), inst.getExchange());
    }
    catch( Throwable e ) {
      if( e instanceof MWException ) throw (MWException)e;
      throw new MWException(ErrorCodes.E_CLOSE_POSITION, e.getMessage());
    }
  }

  @Override
  public void placeOrder(MWOrder order) {
    // A child whose parent is still active is not sent here. Orders with a server-attached stop or
    // limit are sent as brackets through resubmitOrder.
    MWOrder parent = order.getParentOrder();
    if( parent != null && parent.isActive() ) return;
    Util.log.info("RithmicService::placeOrder() " + order);
    if( order.hasServerAttachedStopLimit() ) {
      resubmitOrder(order);
      return;
    }
    String orderKey = newOrderTag(order);
    try {
      pendingOrders.put(orderKey, order);
      order.setTag(orderKey);
      order.setWaiting(true);
      order.setFailedMsg(null);
      ROrder[] rithmicOrders = new ROrder[1];
      rithmicOrders[0] = toRithmicOrder(order);
      // sendOrders runs under the order key with the 30-second timeout; notifyOrderDone notifies
      // the interned tag when the first report for the order arrives.
      runWithTimeout(orderKey, orderTimeout, ()->engine.sendOrders(rithmicOrders));
      checkOrderState(order);
      order.commitChanges();
      order.setCancelReplaceInProgress(false);
      updateDepthOrder(order);
      OrderDirectory.setEstPositionInQueue(order);
    }
    finally {
      pendingOrders.remove(orderKey);
      order.setWaiting(false);
    }
  }

  /**
   * Only limit orders get a queue position in the book, and nothing happens when the ticker has no
   * book.
   */
  private void updateDepthOrder(MWOrder order) {
    if( order != null && order.isLimit() ) {
      OrderBook book = getBookForTicker((LiveTicker)order.getTicker());
      if( book == null ) return;
      book.updatePositionInQueue(order);
    }
  }

  /**
   * Chooses among several paths: a price change of a bracket child goes through modifyBracket,
   * other bracket changes and quantity changes of attached stops replace the order, OCO quantity
   * changes go through sendOcaModify, and MIT or LIT triggers that cross the last price replace
   * the order. Everything else goes through modifyOrders.
   */
  @Override
  public void modifyOrder(MWOrder order) {
    Util.log.info("RithmicService::modifyOrder() " + order);
    boolean resubmit = false;

    // Check if this is a bracket order
    MWOrder parent = order.getParentOrder();
    if( parent != null && !parent.isForceClientAttached() && isBracketOrder(order) ) {
      // resubmit is true only when the price changed while quantity and time in force did not;
      // every other bracket-child change falls through to replacing the whole parent.
      if( order.isLimit() && order.getAdjustedLimitPrice() != order.getLimitPrice() || ((order.isStop() || order.isTrail()) && order.getAdjustedAuxPrice() != order.getAuxPrice()) ) {
        resubmit = order.getQuantity() == order.getAdjustedQuantity() && order.getTif() == order.getAdjustedTif();
        // Price change only, modify bracket
      }
      if( resubmit ) {
        String orderKey = parent.getTag();
        // Without a tag, the account and order id form the wait key, matching the key
        // notifyOrderDone always notifies.
        if( Util.isEmpty(orderKey) ) orderKey = parent.getAccountId() + ":" + parent.getOrderId();
        try {
          pendingOrders.put(orderKey, parent);
          MWInstrument inst = order.getAcctInstrument();
          // modifyBracket takes tick offsets. A trailing child is measured from 0, other children
          // from the parent's trigger price. With a parent at 100.00, an old stop at 99.00, a new
          // stop at 98.50 and a tick of 0.25, curTicks is 4 and newTicks is 6.
          float basePrice = order.isTrail() ? 0 : parent.getAdjustedTriggerPrice();
          float diff = order.isLimit() ? order.getLimitPrice() : order.getAuxPrice();
          int curTicks = Math.round(Math.abs(diff - basePrice) / inst.getMinTickFloat());
          diff = order.isLimit() ? order.getAdjustedLimitPrice() : order.getAdjustedAuxPrice();
          int newTicks = Math.round(Math.abs(diff - basePrice) / inst.getMinTickFloat());
          parent.setWaiting(true);
          parent.setFailedMsg(null);
          boolean limit = order.isLimit();
          runWithTimeout(orderKey.intern(), orderTimeout, ()->engine.modifyBracket(parent.getAccountId(), parent.getOrderId(), limit, curTicks, newTicks));
          checkOrderState(parent);
          parent.commitChanges();
          order.commitChanges();
        }
        finally {
          parent.setWaiting(false);
          // The two-argument remove deletes the entry only if it still maps to this parent.
          pendingOrders.remove(orderKey, parent);
        }
        return;
      }
      // Quantity or time in force changed, replace the bracket
      replaceOrder(parent);
      return;
    }

    if( order.hasServerAttachedStopLimit() && order.isQuantityAdjusted() ) {
      replaceOrder(order);
      return;
    }

    // Adjust other OCO quantities
    if( order.isOCO() && order.isQuantityAdjusted() ) {
      List<MWOrder> orders = OrderDirectory.findByOCAId(order.getOCAId());
      // Every order in the group gets the new quantity and the group is modified together; a group
      // of one falls through to a normal modify.
      if( orders.size() > 1 ) {
        for( MWOrder o : orders ) o.setAdjustedQuantity(order.getAdjustedQuantity());
        sendOcaModify(orders);
        return;
      }
    }

    // Trigger orders whose trigger moves to the other side of the last price are replaced
    if( Util.in(order.getType(), Enums.OrderType.MIT, Enums.OrderType.LIT) ) {
      float triggerPrice = order.getTriggerPrice(); // Original price
      float newTriggerPrice = order.getAdjustedTriggerPrice(); // current price
      float lastPrice = order.getTicker().getLastPrice();
      // A zero last price falls back to the mid or last. A trigger moved from 100 to 98 while the
      // last trade is 99 crosses the market, so the order is replaced.
      if( lastPrice == 0 ) lastPrice = order.getTicker().getMidOrLast();
      if( (triggerPrice > lastPrice && newTriggerPrice < lastPrice) ||
          (triggerPrice < lastPrice && newTriggerPrice > lastPrice) ) {
        replaceOrder(order);
        return;
      }
    }

    String orderKey = order.getTag();
    if( Util.isEmpty(orderKey) ) orderKey = order.getAccountId() + ":" + order.getOrderId();
    try {
      pendingOrders.put(orderKey, order);
      order.setWaiting(true);
      order.setFailedMsg(null);
      // limitAdjusted is captured before the modify is sent and committed, and decides afterwards
      // whether the queue position is recalculated.
      boolean limitAdjusted = isLimitAdjusted(order);
      order.setWaiting(true);
      order.setFailedMsg(null);
      ROrder[] rithmicOrders = new ROrder[1];
      rithmicOrders[0] = toRithmicOrder(order);
      runWithTimeout(orderKey.intern(), orderTimeout, ()->engine.modifyOrders(rithmicOrders));
      checkOrderState(order);
      order.commitChanges();
      if( limitAdjusted ) { // recalculate the queue position
        order.setPositionInQueue(-1);
        order.setEstPositionInQueue(-1);
        updateDepthOrder(order);
        OrderDirectory.setEstPositionInQueue(order);
      }
    }
    finally {
      pendingOrders.remove(orderKey);
      order.setWaiting(false);
    }
  }

  @Override
  public void cancelOrders(List orders) {
    if( Util.isEmpty(orders) ) return;
    // The id arrays include orders whose cancel is already in progress; only the pending list
    // skips them.
    String[] accts = new String[orders.size()];
    String[] orderNums = new String[orders.size()];
    for( int i = 0; i < orders.size(); i++ ) {
      orderNums[i] = ((MWOrder)orders.get(i)).getOrderId();
      accts[i] = ((MWOrder)orders.get(i)).getAccountId();
    }
    synchronized( cancelLock ) {
      cancelPendingIds = new ArrayList();
      for( MWOrder order : (List<MWOrder>)orders ) {
        if( order.isCancelInProgress() ) continue;
        cancelPendingIds.add(order.getOrderId());
        order.setCancelInProgress(true);
        order.setWaiting(true);
        order.setFailedMsg(null);
      }
      try {
        engine.cancelOrders(accts, orderNums);
        // The wait repeats at most once per order, each time up to 30 seconds. It stops early when
        // every pending id has been reported, or when a single wait used the full timeout.
        for( MWOrder order : (List<MWOrder>)orders ) {
          long then = System.currentTimeMillis();
          try {
            cancelLock.wait( orderTimeout);
          }
          catch( Exception e ) {
            e.printStackTrace();
          }
          if( Util.isEmpty(cancelPendingIds) ) break;
          long elapsed = System.currentTimeMillis() - then;
          if( elapsed >= orderTimeout ) break;
        }
        for( MWOrder order : (List<MWOrder>)orders )
          checkOrderState(order);
      }
      finally {
        for( MWOrder order : (List<MWOrder>)orders ) {
          order.setWaiting(false);
          order.setCancelInProgress(false);
        }
      }
    }
  }
  
  /**
   * A distinct String built at runtime, so this monitor is never the same object as an interned
   * wait key.
   */
  private String cancelLock = new String("CANCEL_ALL_SYNC: " + System.currentTimeMillis());
  /**
   * Ids still waiting for a cancel report. Replaced at the start of every cancelOrders call and
   * read by finishCancel under cancelLock.
   */
  private List cancelPendingIds;
  private static final long orderTimeout = 30*1000;
  
  /**
   * Orders never sent or already cancelled are ignored. A child whose parent is active, cancelling
   * or cancelled is only cancelled in OrderDirectory, without an engine call.
   */
  @Override
  public void cancelOrder(MWOrder order) {
    if( order == null || order.isNew() || order.isCancelled() ) return;
    String orderKey = order.getAccountId() + ":" + order.getOrderId();
    try {
      pendingOrders.put(orderKey, order);
      MWOrder parent = order.getParentOrder();
      if( parent != null && (parent.isActive() || parent.isCancelInProgress() || parent.isCancelled() ) ) {
        OrderDirectory.cancelOrder(order.getOrderId());
        return;
      }
      order.setWaiting(true);
      order.setFailedMsg(null);
      // After the engine replies or the timeout expires, the queue position is reset and any
      // attached target and stop are cancelled in OrderDirectory.
      runWithTimeout(orderKey.intern(), orderTimeout, ()->engine.cancelOrder(order.getAccountId(), order.getOrderId()));
      order.setPositionInQueue(-1);
      order.setEstPositionInQueue(-1);
      // Cancel child orders
      MWOrder order2 = order.getLimitOrder();
      if( order2 != null && !order2.isCancelled() ) OrderDirectory.cancelOrder(order2.getOrderId());
      order2 = order.getStopTrailOrder();
      if( order2 != null && !order2.isCancelled() ) OrderDirectory.cancelOrder(order2.getOrderId());
      checkOrderState(order);
    }
    finally {
      pendingOrders.remove(orderKey);
      order.setWaiting(false);
    }
  }

  /**
   * Clears this service's orders and the exchange-id index, then asks the engine to replay open
   * orders and all orders from time 0 to now for each account. The replies rebuild orders through
   * updateOrderFromLine. An MWException from one account skips the remaining accounts.
   */
  @Override
  public void syncOrders() {
    if( !isConnected() ) return;
    try {
      OrderDirectory.clearOrders(this);
      ordersByExchId.clear();
      for( Account acct : getAccounts() ) {
        engine.replayOpenOrders(acct.getAccountID());
        engine.replayAllOrders(acct.getAccountID(), 0, (int)(getServerTime()/1000));
      }
    }
    catch( MWException e ) {
      // ignore
    }
  }

  @Override
  public void refreshInfo() {
    if( !isConnected() ) return;
    engine.getAccounts();
  }

  @Override
  public void getDefaultInstruments() {
    // Replays executions since the latest stored execution of this service type, or from time 0
    // when none exists.
    Execution exec = Executions.getLatest(getServiceType());
    if( exec != null ) replayExecutionsSince(exec.getTime());
    else replayExecutionsSince(0);
  }

  /** Replays the executions of all accounts since the given time */
  private void replayExecutionsSince(long start) {
    // The engine takes seconds, so both ends are divided by 1000.
    int startSecs = (int)(start/1000);
    int endSecs = (int)(getServerTime()/1000);
    try {
      for( Account a : getAccounts() )
        engine.replayExecutions(a.getAccountID(), startSecs, endSecs);
    }
    catch( MWException e ) {
      // ignore
    }
  }
  
  @Override
  public void refreshPositions() {
    if( engine == null ) return;
    // Positions are cleared first and rebuilt from the P&L replay, which arrives through
    // onPnlReplay.
    clearPositions();
    try {
      for( Account acct : getAccounts() )
        engine.replayPnl(acct.getAccountID());
    }
    catch( MWException e ) {
      // ignore
    }
  }
  
  ///////////////////////////////////////////////////////////
  // Thread Methods
  
  Map rebuildRows = Collections.synchronizedMap(new HashMap());
  /**
   * Per instrument key, the full depth snapshot being rebuilt after a level 2 subscribe; present
   * only from subscribeTicker until onDboRebuildComplete removes it.
   */
  private Map dboBooks = Collections.synchronizedMap(new HashMap());
  /**
   * Live depth changes that arrive while that snapshot is rebuilding, replayed after it.
   */
  private Map dboLevels = Collections.synchronizedMap(new HashMap());
  /**
   * Single-price rebuilds in progress, keyed by the instrument key, a colon and the price in
   * priceToInt form. Snapshot rows from onDbo for that price are added to the LevelBatch.
   */
  private Map rebuildingRows = Collections.synchronizedMap(new HashMap());
  /**
   * Live changes for a price whose row is being rebuilt, under the same key, replayed when that
   * rebuild completes.
   */
  private Map pendingDboRows = Collections.synchronizedMap(new HashMap());
  /**
   * Time of the last rebuild warning, limiting that log line to one per 30 seconds.
   */
  private long lastRebuildWarning = 0;

  /**
   * Every 500 ms, removes rows that have waited at least 10 seconds from rebuildRows and asks the
   * engine to rebuild the price level of each, when the level is missing or isPriceGapExcessive
   * flags it and no full snapshot rebuild is under way. Runs while the service is connected.
   */
  @SuppressWarnings("unchecked")
  void consumeBookUpdates() {
    while( isConnected()) {
      try {
        Thread.sleep(500);
      }
      catch( Exception e ) {
      }
      if( rebuildRows.isEmpty() ) continue;
      // A local copy of engine keeps this pass on one instance even if connect replaces the field
      // meanwhile; a null engine ends the thread.
      REngine engine = this.engine;
      if( engine == null ) return;

      // Copy the rows
      List copy = new ArrayList();
      // Rows are copied and removed under the map's lock, so rows added meanwhile stay for the
      // next pass and each row is handled once.
      synchronized(rebuildRows) {
        for( InstrumentInfo info : new ArrayList<InstrumentInfo>(rebuildRows.values()) ) {
          if( (System.currentTimeMillis() - info.timestamp) < rebuildDelay ) continue;
          rebuildRows.remove(info.symbol);
          copy.add(info);
        }
      }

      for( InstrumentInfo info : (List<InstrumentInfo>)copy ) {
        OrderBook book = getOrderBook(info.instrument);
        if( book == null ) continue;

        MWInstrument inst = info.instrument;
        float price = info.tickSize;
        // info.enabled selects the ask side, otherwise the bid side; info.tickSize holds the price
        // of the row.
        DomLevel level = info.enabled ? book.getAskLevel(price) : book.getBidLevel(price);
        if( (level == null || isPriceGapExcessive(level)) &&
            dboBooks.get(inst.getKey()) == null ) {
          String key = inst.getKey()+":"+inst.priceToInt(price);
          // A second request for a price already being rebuilt is skipped until
          // onDboRebuildComplete removes its key.
          if( rebuildingRows.containsKey(key) ) {
            Util.log.warning("rebuildDbo() " + inst.getKey() + " " + price + " rebuild already in progress");
            continue;
          }
          // The batch and its buffer must exist before rebuildDbo, because onDbo starts filling
          // them as soon as the engine replies.
          rebuildingRows.put(key, new LevelBatch(inst.getKey(), price, info.enabled));
          pendingDboRows.put(key, new DepthUpdateBatch(inst.getKey()));
          try {
            if( System.currentTimeMillis() - lastRebuildWarning > 30000L ) {
              String msg = "rebuilding row: " + inst.getKey() + " " + price;
              if( level != null ) {
                msg += " " + level.getPrice() + " " + level.getSize() + " orders: " + level.getOrderCount() + " " + level.countOrders();
              }
              Util.log.warning(msg);
              lastRebuildWarning = System.currentTimeMillis();
            }
            engine.rebuildDbo(toApiExchange(inst.getExchange()), inst.getSymbol(), price);
          }
          catch( Exception e ) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * Instruments waiting for their price increment rules, at most 5000; fed by queueMinTickUpdate
   * and drained by runMinTickUpdater.
   */
  private BlockingQueue minTickQueue = new LinkedBlockingQueue<>(5000);
  /**
   * Every instrument ever queued, so none is queued twice.
   */
  private List minTickRequested = Collections.synchronizedList(new ArrayList());
  /**
   * Rules fetched for one option, reused for other options with the same underlying instrument.
   */
  private Map minTickRulesByUnderlying = Collections.synchronizedMap(new HashMap());

  /**
   * Runs on its own thread for the life of the object. For each queued instrument, an option whose
   * underlying already has rules takes them; otherwise the rules are requested from the engine,
   * which blocks this thread, then stored on the instrument and cached by underlying for options.
   * No reply, or an empty one, stores an empty rule list.
   */
  void runMinTickUpdater() {
    try {
      while(true ) {
        try {
          MWInstrument inst = (MWInstrument)minTickQueue.take();
          if( inst == null ) continue;
          List rules = null;
          if( inst.isOption() && inst.getUnderlyingInstrument() != null ) {
            rules = (List) minTickRulesByUnderlying.get(inst.getUnderlyingInstrument());
            if( !Util.isEmpty(rules) ) {
              inst.setMinTickRules(rules);
              continue;
            }
          }
          RPriceIncr[] incrs = requestPriceIncrements(inst.getSymbol(getServiceType()), toApiExchange(inst.getExchange()));
          if( incrs == null || incrs.length == 0 ) {
            inst.setMinTickRules(new ArrayList<>());
            continue;
          }
          rules = new ArrayList<>();
          for( RPriceIncr pi : incrs ) rules.add(pi.toRule());
          inst.setMinTickRules(rules);
          if( inst.isOption() && inst.getUnderlyingInstrument() != null ) {
            minTickRulesByUnderlying.put(inst.getUnderlyingInstrument(), rules);
          }
        }
        catch( Throwable e ) {
          // An error for one instrument is logged and the loop moves on to the next.
          Util.log.warning("RithmicService::updateMinTick() Error updating min tick! ");
          e.printStackTrace();
        }
      }
    }
    catch( Throwable e ) {
      e.printStackTrace();
    }
    finally {
      Util.log.warning("RithmicService::consumeQuote() exiting thread");
    }
  }


  ///////////////////////////////////////////////////////////
  // Utility Methods

  private MWOrder findOrderByReport(ROrderReport report) {
    // Exchange order ids arrive as strings and are converted with Util.toLong before the lookup.
    return findOrder(report.acctId, report.orderNum, report.tag, Util.toLong(report.exchOrdId));
  }

  private MWOrder findOrderByLine(RLineInfo line) {
    MWOrder order = findOrder(line.accountId, line.orderNum, line.tag, Util.toLong(line.exchOrdId));
    if( order != null ) return order;
    return order;
  }

  /**
   * Removes closing OCO orders when the parent order is filled
   */
  private void removeClosingOrders(MWOrder order) {
    // Once the entry is filled, only children still in PRE_SUBMITTED state are removed; others are
    // left to their own reports.
    if( order == null || !order.isFilled() ) return;
    MWOrder o = order.getLimitOrder();
    if( o != null && o.getStatus() == Enums.OrderStatus.PRE_SUBMITTED ) OrderDirectory.removeOrder(o);
    o = order.getStopTrailOrder();
    if( o != null && o.getStatus() == Enums.OrderStatus.PRE_SUBMITTED ) OrderDirectory.removeOrder(o);
  }
  
  /**
   * Tags are sent as tag|ocaId when an order has an OCA id (see toRithmicOrder). MW-X-1|7 gives
   * MW-X-1 here and 7 from ocaIdFromTag; a tag without '|' is returned whole and has no OCA id.
   */
  private String stripOcaTag(String tag) {
    if( Util.isEmpty(tag) ) return null;
    int index = tag.indexOf('|');
    if( index < 0 ) return tag;
    return tag.substring(0, index);
  }

  private String ocaIdFromTag(String tag) {
    if( Util.isEmpty(tag) ) return null;
    int index = tag.indexOf('|');
    if( index < 0 ) return null;
    return tag.substring(index + 1);
  }

  /**
   * Looks first among orders waiting for a reply, by tag and then by account:orderId, then in
   * OrderDirectory by account and id and then by tag. An order found in the directory also has its
   * exchange order id stored and indexed in ordersByExchId.
   */
  private MWOrder findOrder(String acctId, String orderId, String tag, long exchId) {
    MWOrder order = (MWOrder) pendingOrders.get(stripOcaTag(tag));
    if( order == null ) order = (MWOrder) pendingOrders.get(acctId+":"+orderId);
    if( order != null ) return order;
    order = OrderDirectory.findOrder(acctId, orderId);
    if( order == null ) order = OrderDirectory.findByTag(stripOcaTag(tag));
    if( order == null ) return null;
    if( !Util.isEmpty(Long.valueOf(exchId)) ) {
      order.setExchOrderId("" + exchId);
      ordersByExchId.put(exchId, order);
    }
    return order;
  }

  /**
   * Returns null for zero-size fills, start-of-day reports and unknown instruments. The report id
   * becomes the execution id, falling back to the order number, and an empty account defaults to
   * the first known account.
   */
  private ExecutionInfo toTradeRecord(ROrderFillReport fill) {
    if( fill.fillSize == 0 ) return null;
    long time = RithmicConverter.toMillis(fill.seconds, fill.usecs);
    if( Util.compareIgnoreCase(fill.reportType, "SOD") ) {
      Util.log.info("RithmicService::createTradeHistory() ignoring sod report: " + fill);
      return null;
    }
    String id = fill.reportId;
    if( Util.isEmpty(id) ) id = fill.orderNum;
    MWInstrument inst = findInstrument(fill.symbol, fill.exchange);
    if( inst == null ) {
      Util.log.warning("RithmicService::toExecution() instrument not found: " + fill.symbol + "." + fill.exchange);
      return null;
    }
    String acct = fill.acctId;
    if( Util.isEmpty(acct) ) {
      List accounts = getAccounts();
      if( !Util.isEmpty(accounts) ) acct = ((Account)accounts.get(0)).getAccountID();
    }
    // The order number, the connection's user name and the exchange are attached through
    // setAccount, setRoute and setCurrency.
    return new ExecutionInfo(acct, id, RithmicConverter.toOrderAction(fill.buySellType).isBuy(), inst.getKey(), fill.fillSize, (float)fill.fillPrice, time)
        .setAccount(fill.orderNum).setRoute(getConnectionInfo().getUsername()).setCurrency(fill.exchange);
  }

  ///////////////////////////////////////////////////////////
  // AdmCallbacks Methods

  @Override
  public void onAccountList(RAccount[] accounts) {
    // Runs on the consumer thread. When no accounts were known or the sorted id lists differ, the
    // accounts are rebuilt and every account not marked inactive is subscribed. Otherwise existing
    // accounts are updated in place, and a zero value in the report leaves the stored value
    // unchanged.
    enqueue(()->{
      boolean newAccts = false;
      boolean loadAll = Util.isEmpty(getAccounts());
      List<String> acctIds = new ArrayList<>();
      for( RAccount acct : accounts ) acctIds.add(acct.id);
      List<String> oldIds = getAccountIds();
      Util.sort(oldIds);
      List<String> newIds = new ArrayList<>(acctIds);
      Util.sort(newIds);
      Util.log.info("onAccountList()");
      Util.log.info("===============");
      for( RAccount acct : accounts ) if( acct != null ) {
        Util.log.info(acct.toString());
      }

      if( loadAll || !Util.compare(oldIds, newIds) ) { // Re-create list of accounts
        newAccts = true;
        clearAccounts();
        for( RAccount ra : accounts ) {
          if( Util.compareIgnoreCase(ra.status, "inactive") ) continue;
          acctIds.add(ra.id);
          Account acct = new Account(ra.id);
          acct.setFcmId(ra.fcmId);
          acct.setCashBalance(ra.cashOnHand);
          acct.setBalance(ra.cashOnHand);
          acct.setBaseCurrency("USD");
          acct.setMinimumBalance(ra.minAccountBalance);
          acct.setMinimumMarginBalance(ra.minMarginBalance);
          acct.setLossLimit(ra.lossLimit);
          acct.setBuyLimit(ra.buyLimit);
          acct.setSellLimit(ra.sellLimit);
          acct.setStatus(ra.status);
          addAccount(acct);
          try {
            engine.subscribeAccount(ra.id);
          }
          catch( Exception e ) {
            e.printStackTrace();
          }
        }
        notifyAccountsLoaded();
        // startSync runs only on the first load of accounts.
        if( loadAll ) startSync();
      }
      else { // Update existing
        for( RAccount ra : accounts ) {
          // This branch runs only when the known ids equal the reported ids, so each lookup is
          // expected to find its account.
          Account acct = getAccountById(ra.id);
          acct.setFcmId(ra.fcmId);
          if( ra.cashOnHand != 0 ) {
            acct.setCashBalance(ra.cashOnHand);
            acct.setBalance(ra.cashOnHand);
          }
          acct.setBaseCurrency("USD");
          if( ra.minAccountBalance != 0 )
            acct.setMinimumBalance(ra.minAccountBalance);
          if( ra.minMarginBalance != 0 )
            acct.setMinimumMarginBalance(ra.minMarginBalance);
          if( ra.lossLimit != 0 )
            acct.setLossLimit(ra.lossLimit);
          if( ra.buyLimit != 0 )
            acct.setBuyLimit(ra.buyLimit);
          if( ra.sellLimit != 0 )
            acct.setSellLimit(ra.sellLimit);
          if( !Util.isEmpty(ra.status) )
            acct.setStatus(ra.status);
        }
      }
      // Subscriptions are repeated off the consumer thread after a rebuild, or after connect or an
      // account alert set subscribeAccounts; the flag is cleared first so one request triggers one
      // pass.
      if( newAccts || subscribeAccounts ) { // Go through and resubscribe accounts
        subscribeAccounts = false;
        Globals.submitUpdate(()->{
          for( RAccount ra : accounts ) {
            try {
              Util.log.info("RithmicService::onAccountList() subscribing account: " + ra.id);
              engine.subscribeAccount(ra.id);
            }
            catch( Exception e ) {
              e.printStackTrace();
            }
          }
        });
      }
    });
  }

  /**
   * Set by connect and by alert types 2 and 3, so the next onAccountList subscribes all accounts
   * again.
   */
  private boolean subscribeAccounts = false;

  /**
   * Stores the exchange list, then in the background asks for the option list of each exchange
   * with no product and no date. The replies reach handleRefData, where a product reply fills
   * instrumentsByUnderlying.
   */
  @Override
  public void onExchangeList(String[] exchanges) {
    if( exchanges == null ) this.exchanges = Collections.EMPTY_LIST;
    else this.exchanges = Util.list(exchanges);

    // Retrieve all instruments for the exchanges
    if( exchanges == null || exchanges.length == 0 ) return;
    Globals.submitUpdate(()->{
      for( String exch : exchanges ) {
        try {
          String threadKey = (exch + ":" + nextRequestId()).intern();
          engine.getOptionList(exch, null, null, threadKey);
        }
        catch( Exception e ) {
          e.printStackTrace();
        }
      }
    });
  }

  @Override
  public void onMarketMode(String fcmId, int mode, int level1Mode, int level2Mode, String holiday, String partialHoliday) {}

  @Override
  public void onPasswordChange(int rpCode, String username) {}

  /** The dates of the historical order reports: the service requests none, so a list is only logged. */
  @Override
  public void onHistDateList(String exchange, String[] dates) {
    Util.log.info("RithmicService::onHistDateList() " + exchange + ": " + (dates == null ? 0 : dates.length) + " dates");
  }

  @Override
  public void onPnlReplay(RPnlInfo[] pnls) {
    // Each report is logged before any is applied, then all are applied in order on the consumer
    // thread.
    enqueue(()->{
      for( RPnlInfo pnl : pnls )
        Util.log.info("onPnlReplay() " + pnl);
      for( RPnlInfo pnl : pnls )
        updatePositionFromPnl(pnl);
    });
  }

  @Override
  public void onPnlUpdate(RPnlInfo pnl) {
    enqueue(()->{
      // Only reports that change a position's quantity, or that name a position not yet known, are
      // logged; the update runs for every report.
      if( !Util.isEmpty(pnl.symbol) ) {
        String key = pnl.accountId + ":" + pnl.symbol + ":" + fromApiExchange(pnl.exchange);
        Position pos = Positions.find(key);
        if( pos == null || pos.getQuantity() != pnl.position ) {
          Util.log.info("onPnlUpdate() " + pnl);
        }
      }
      updatePositionFromPnl(pnl);
    });
  }

  /**
   * Wraps the lookup so a failure returns null instead of throwing out of a callback.
   */
  private MWInstrument findInstrument(String sym, String exch) {
    try {
      return findInstrument(sym, null, null, exch);
    }
    catch( Exception e ) {
      e.printStackTrace();
      return null;
    }
  }

  private void updatePositionFromPnl(RPnlInfo pnl) {
    // A report without a symbol carries account values. Each field is applied only when its use
    // flag equals 2; other flag values leave the stored value as it is.
    try {
      // Use this for account stats, not positions
      if( Util.isEmpty(pnl.symbol) ) {
        Account acct = getAccountById(pnl.accountId);
        if( acct == null ) {
          Util.log.warning("RithmicService::updatePosition() Account: " + pnl.accountId + " not found!");
          return;
        }
        if( pnl.useAccountBalance == 2 ) acct.setBalance(pnl.accountBalance);
        if( pnl.useCashOnHand == 2 ) acct.setCashBalance(pnl.cashOnHand);
        if( pnl.useMarginBalance == 2 ) acct.setMarginBalance(pnl.marginBalance);
        if( pnl.useAvailableBuyingPower == 2 ) acct.setBuyingPower(pnl.availableBuyingPower);
        if( pnl.useReservedBuyingPower == 2 ) acct.setReservedBuyingPower(pnl.reservedBuyingPower);
        if( pnl.useUsedBuyingPower == 2 ) acct.setUsedBuyingPower(pnl.usedBuyingPower);
        if( pnl.useClosedPnl == 2 ) acct.setSessionPL(pnl.closedPnl);
        if( pnl.useOpenPnl == 2 ) acct.setOpen(pnl.openPnl);
        return;
      }

      // An instrument not yet cached is resolved through findInstrument first; when that fails the
      // report is logged and dropped.
      MWInstrument inst = MWInstrument.get(pnl.symbol, fromApiExchange(pnl.exchange), getServiceType());
      if( inst == null ) {
        Util.log.info("RithmicService::processPosition() instrument not found: " + pnl.symbol + ":" + pnl.exchange + " resolving...");
        inst = findInstrument(pnl.symbol, pnl.exchange);
        if( inst != null ) {
          processPosition2(pnl, inst);
        }
        else Util.log.info("RithmicService::processPosition() instrument not found! " + pnl.symbol + ":" + pnl.exchange);
        return;
      }
      processPosition2(pnl, inst);
    }
    catch( Exception e ) {
      e.printStackTrace();
    }
  }

  /**
   * Open positions are keyed account:symbol:exchange. A reported flat position removes the open
   * one and records any closed P&L under the separate closed-position key.
   */
  private void processPosition2(RPnlInfo pnl, MWInstrument inst) {
    String key = pnl.accountId + ":" + pnl.symbol + ":" + fromApiExchange(pnl.exchange);
    Position pos = Positions.find(key);
    if( pnl.usePosition == 2 && pnl.position == 0 ) {
      if( pos != null ) {
        Util.log.info("RithmicService::processPosition() removing open position: "+key + " position: " + pos+ " info: " + pnl);
        Positions.remove(pos);
        Util.log.info("RithmicService::processPosition() removing open position (2): "+key + " position: " + pos+ " position: " + Positions.getPosition(inst, getAccountById(pnl.accountId)));
      }
      if( pnl.closedPnl != 0 ) updateClosedPosition(pnl, inst);
      return;
    }
    if( pnl.useClosedPnl == 2 && pnl.closedPnl != 0 ) updateClosedPosition(pnl, inst);
    // A nonzero open quantity is applied unless useAvgOpenFillPrice equals 1.
    if( pnl.usePosition == 2 && pnl.position != 0 && pnl.useAvgOpenFillPrice != 1 ) {
      if( pos != null && pos.getQuantity() != pnl.position ) {
        System.err.println("processPosition() opening position: " + pnl);
      }
      updatePosition2(pnl, inst);
    }
  }

  /**
   * Creates or updates the open position for one report. Position, average price and margin are
   * applied only when their flag is 2 and the value differs; diff then decides whether listeners
   * hear of a change.
   */
  private void updatePosition2(RPnlInfo pnl, MWInstrument inst) {
    if( inst == null ) return;
    try {
      String key = pnl.accountId + ":" + pnl.symbol + ":" + fromApiExchange(pnl.exchange);
      Position pos = Positions.find(key);
      boolean newPos = pos == null;// create if needed
      LiveTicker lt = LiveTicker.get(inst);
      if( lt == null ) {
        Util.log.info("RithmicService::updatePosition() ticker not found! " + pnl.symbol + ":" + pnl.exchange);
        return;
      }
      if( pnl.usePosition == 2 && pnl.position == 0 ) {
        Util.log.info("RithmicService::updatePosition() ignoring empty position " + pnl.symbol + ":" + pnl.exchange);
        return;
      }
      float price = lt.round((float)pnl.avgOpenFillPrice);
      if( price == 0 && pnl.useAvgOpenFillPrice == 2 ) { // Estimate the price from the quote and the open P&L
        Util.log.info("RithmicService::updatePosition() avgOpenFillPrice is 0! " + pnl.symbol + ":" + pnl.exchange);
        // For a long position the bid is the base, for a short the ask; then the last price, then
        // the other side. Long 2, base 100, open P&L 500, point value 50 and point size 1 give 100
        // + 500 / 2 / 50 * 1 = 105.
        float base = pnl.position > 0 ? lt.getBidPrice() : lt.getAskPrice();
        if( base == 0 ) base = lt.getLastPrice();
        if( base == 0 ) base = pnl.position > 0 ? lt.getAskPrice() : lt.getBidPrice();
        double pl = pnl.openPnl;
        if( lt.getPLDivisor() > 0 ) pl /= lt.getPLDivisor();
        // Without point value and size, the P&L per contract is subtracted instead: base 100, P&L
        // 10 and position 2 give 95.
        if( lt.getPointValue() > 0 && lt.getPointSize() > 0 ) price = base + (float)(pl / pnl.position / lt.getPointValue() * lt.getPointSize());
        else price = base - (float)(pl / pnl.position);
      }
      // A positive P&L divisor scales the price down before rounding; 12000 with a divisor of 100
      // becomes 120.
      if( lt.getPLDivisor() > 0 && price != 0 ) price = lt.round(price / (float)lt.getPLDivisor());

      if( pos == null ) {
        pos = new Position(key, pnl.accountId, "", lt, true, getSourceId());
      }
      price = lt.round(price);
      boolean diff = false;
      // A new position is always announced through created; an existing one only through updated,
      // and only when something changed.
      if( pnl.useAvgOpenFillPrice == 2 && price != pos.getAvgPrice() ) {
        diff = true;
        pos.setAvgPrice(price);
      }
      if( pnl.usePosition == 2 && Math.round(pos.getQuantity()) != pnl.position ) {
        diff = true;
        pos.setQuantity((int)pnl.position);
      }
      if( pnl.useMarginBalance == 2 && pnl.marginBalance != pos.getMaintenanceMargin() ) {
        diff = true;
        pos.setMaintenanceMargin(pnl.marginBalance);
      }
      pos.updateUnrealizedPnL();
      pos.updateMarketValue();
      if( newPos ) Positions.created(pos);
      else if( diff ) Positions.updated(pos);
    }
    catch( Exception e ) {
      e.printStackTrace();
    }
  }

  /**
   * Closed P&L is kept as its own Position, keyed with a :C suffix and created with false where
   * open positions pass true, so it sits beside the open position for the same symbol.
   */
  private void updateClosedPosition(RPnlInfo pnl, MWInstrument inst) {
    if( inst == null ) return;
    try {
      if( pnl.usePosition != 2 ) Util.log.warning("RithmicService::processClosedPosition() " + pnl);
      String key = pnl.accountId + ":" + pnl.symbol + ":" + fromApiExchange(pnl.exchange) + ":C";
      Position pos = Positions.find(key);
      boolean newPos = pos == null;// create if needed
      LiveTicker lt = LiveTicker.get(inst);
      if( lt == null ) {
        Util.log.info("RithmicService::updatePosition() ticker not found! " + pnl.symbol + ":" + pnl.exchange);
        return;
      }
      float price = lt.round((float)pnl.avgOpenFillPrice);
      if( lt.getPLDivisor() > 0 && price != 0 ) price = lt.round(price / (float)lt.getPLDivisor());
      if( pos == null ) {
        pos = new Position(key, pnl.accountId, "", lt, false, getSourceId());
      }
      boolean diff = false;
      if( pnl.useAvgOpenFillPrice == 2 && price != pos.getAvgPrice() ) {
        diff = true;
        pos.setAvgPrice(price);
      }
      if( pnl.usePosition == 2 && pnl.position != Math.round(pos.getQuantity()) ) {
        diff = true;
        pos.setQuantity((int)pnl.position);
        pos.setClosedQuantity((int)pnl.position);
      }
      if( pnl.useMarginBalance == 2 ) pos.setMaintenanceMargin(pnl.marginBalance);
      if( pnl.useClosedPnl == 2 && pos.getPnl() != pnl.closedPnl ) {
        diff = true;
        pos.setPnl(pnl.closedPnl);
      }

      if( newPos ) Positions.created(pos);
      else if( diff ) Positions.updated(pos);
    }
    catch( Exception e ) {
      e.printStackTrace();
    }
  }

  ///////////////////////////////////////////////////////////
  // Symbol Utility Methods

  private RPriceIncr[] requestPriceIncrements(String contract, String exchange) {
    // Results are cached in the static priceIncrements map, so each contract and exchange pair is
    // asked once a reply has arrived. A missing reply returns null and the next call asks again.
    if( engine == null ) return null;
    // The cache key uses the exchange without the delayed suffix, in upper case. onPriceIncrUpdate
    // strips the suffix from the reported exchange the same way, so the two keys match.
    String key = (contract.toUpperCase() + ":" + fromApiExchange(exchange).toUpperCase());
    if( priceIncrements.containsKey(key) ) return (RPriceIncr[]) priceIncrements.get(key);
    String threadKey = ("PRICEINC:" + key).intern();
    runSynchronized(threadKey, ()->engine.getPriceIncrInfo(exchange, contract));
    return (RPriceIncr[]) priceIncrements.get(key);
  }

  @Override
  public void onPriceIncrUpdate(String exchange, String symbol, RPriceIncr[] rpi) {
    // The cache key is built exactly as in requestPriceIncrements, and the wait key PRICEINC:key
    // is interned, so notifyAll reaches the same object the requester waits on.
    if( symbol == null || exchange == null || rpi == null ) return;
    enqueue(()->{
      String key = (symbol.toUpperCase() + ":" + fromApiExchange(exchange).toUpperCase());
      priceIncrements.put(key, rpi);
      String threadKey = ("PRICEINC:" + key).intern();
      synchronized( threadKey ) { threadKey.notifyAll(); }
    });
  }

  @Override
  public void onProductRmsList(RProductRmsInfo[] rmsInfo) {
    if( rmsInfo == null ) return;
  }

  /**
   * Turns one reference-data record into a cached instrument. A nonzero code gives null. An
   * existing instrument is updated in place, otherwise a new one is created; a record without
   * point value, type and currency returns it unchanged.
   */
  private MWInstrument toInstrument2(RRefData rrd) {
    if( rrd == null || rrd.code != 0 ) return null;
    String exchange = fromApiExchange(rrd.exchange);
    MWInstrument inst = MWInstrument.get(rrd.symbol, exchange, getServiceType());
    if( inst == null ) {
      if( Util.isEmpty(rrd.instrumentType) ) Util.log.severe("RithmicService::toInstrument() instrument type is null! " + rrd);
      inst = new MWInstrument(rrd.symbol, RithmicConverter.toInstrumentType(rrd.instrumentType), exchange, rrd.currency, getSourceId());
    }
    if( rrd.singlePointValue == 0 && Util.isEmpty(rrd.instrumentType) && Util.isEmpty(rrd.currency) ) return inst;
    if( !Util.isEmpty(rrd.underlying) ) inst.setUnderlying(rrd.underlying);
    if( !Util.isEmpty(rrd.productCode) ) inst.setProductCode(rrd.productCode);
    if( Util.in(inst.getType(), Enums.InstrumentType.FUTURE, Enums.InstrumentType.SPREAD) && !Util.isEmpty(rrd.productCode) )
      inst.setUnderlying(rrd.productCode);
    if( rrd.singlePointValue != 0 ) {
      // A single point value replaces any earlier scaling: point size 1 and P&L divisor 0.
      inst.setPointValue(rrd.singlePointValue);
      inst.setPointSize(1);
      inst.setPLDivisor(0);
    }
    if( rrd.strikePrice != 0 ) {
      float mag = 1;
      // The strike is multiplied by a price magnifier above 1; a strike of 1.25 with a magnifier
      // of 100 becomes 125.
      if( inst.getPriceMagnifier() > 1 ) mag = (float) inst.getPriceMagnifier();
      inst.setStrikePrice(inst.round(rrd.strikePrice * mag));
    }
    Date exp = parseDate(rrd.expiration, expiryFormat);
    if( exp != null ) {
      // The expiry is yyyyMMdd in Eastern time. Eight hours (28800000 ms) are added to the parsed
      // midnight before getEndOfDay computes the day's end.
      long expMillis = inst.getEndOfDay(exp.getTime() + 28800000L, true);
      inst.setExpiryDate(new Date(expMillis));
    }
    if( !Util.isEmpty(rrd.description) ) inst.setSourceDescription(rrd.description);
    if( !Util.isEmpty(rrd.putCallIndicator) ) {
      // Any indicator other than PUT, ignoring case, becomes CALL.
      if( Util.compareIgnoreCase(rrd.putCallIndicator, "PUT") ) inst.setOptionType(Enums.OptionType.PUT); 
      else inst.setOptionType(Enums.OptionType.CALL);
    }
    // The default minimum tick comes from the underlying unless overridden; the exact increment
    // rules are then requested in the background.
    if( !inst.isTickOverride() ) inst.setMinTick(SymbolUtil.getTickSize(inst.getUnderlying()));
    queueMinTickUpdate(inst);
    return inst;
  }

  @Override
  public void onInstrumentByUnderlying(String thread, RRefData[] data, String[] names, String[] codes, String[] aliases) {
    enqueue(()->handleRefData(thread, data, names, codes, aliases));
  }

  @Override
  public void onOptionList(String thread, RRefData[] data, String[] names, String[] codes, String[] aliases) {
    enqueue(()->handleRefData(thread, data, names, codes, aliases));
  }

  /**
   * Two reply shapes: a product list (no data, no codes, one name, some aliases) adds the aliases
   * under that name in instrumentsByUnderlying; any other reply becomes a RefDataCache stored
   * under the request key. Both wake the requester waiting on the interned key.
   */
  private void handleRefData(String threadKey, RRefData[] data, String[] names, String[] codes, String[] aliases) {
    threadKey = threadKey.intern();
    if( data.length == 0 && codes.length == 0 && names.length == 1 && aliases.length > 0 ) { // set of products
      List list = (List) instrumentsByUnderlying.get(names[0]);
      if( list == null ) {
        list = Collections.synchronizedList(new ArrayList());
        instrumentsByUnderlying.put(names[0], list);
      }
      for( String sym : aliases ) if( !list.contains(sym) ) list.add(sym);
      synchronized( threadKey ) { threadKey.notifyAll(); }
      return;
    }

    RefDataCache cache = new RefDataCache();
    cache.names = names;
    cache.codes = codes;
    cache.aliases = aliases;
    for( RRefData ref : data ) {
      if( ref == null ) continue; // Skip
      cache.items.add(toInstrument2(ref));
    }
    refDataResults.put(threadKey, cache);
    synchronized( threadKey ) { threadKey.notifyAll(); }
  }

  @Override
  public void onRefData(RRefData data) {
    if( data == null ) return;
    // Marks the instrument resolved and stores it, then wakes the lookup waiting on the LOOKUP key
    // and, for an instrument that already existed, any thread waiting on the instrument object. A
    // record that does not convert still wakes the lookup, so it ends without waiting for the
    // timeout.
    enqueue(()-> {
      String exchange = fromApiExchange(data.exchange);
      boolean exists = MWInstrument.get(data.symbol, exchange, getServiceType()) != null;
      MWInstrument inst = toInstrument2(data);
      String threadKey = ("LOOKUP:" + data.symbol.toUpperCase() + ":" + exchange.toUpperCase()).intern();
      if( inst == null ) {
        synchronized( threadKey ) { threadKey.notifyAll(); }
        return;
      }
      try {
        inst.setResolved(true);
        MWInstrument.update(inst);
      }
      catch( Exception e ) {
        e.printStackTrace();
      }
      if( exists ) {
        synchronized( inst ) { inst.notifyAll(); }
      }
      synchronized( threadKey ) { threadKey.notifyAll(); }
    });
  }

  @Override
  public void onSodUpdate(RSodReport sodRpt) {
  }

  @Override
  public void onStrategy(RStrategyLeg[] legs) {
  }

  ///////////////////////////////////////////////////////////
  // RCallbacks Methods

  @Override
  public void onExecutionReplay(ROrderFillReport[] fills) {
    // Fills that cannot be converted are skipped; the rest are registered in one batch.
    enqueue(()->{
      List execs = new ArrayList();
      for( ROrderFillReport o : fills ) {
        ExecutionInfo info = toTradeRecord(o);
        if( info != null ) execs.add(Execution.from(info));
      }
      Executions.register(execs);
    });
  }

  @Override
  public void onBustReport(ROrderBustReport rpt) {
    enqueue(()->{
      try {
        MWOrder order = findOrderByReport(rpt);
        if( order == null ) {
          Util.log.severe("RithmicService::onBustReport() order not found: " + rpt.orderNum + " symbol: " + rpt.symbol);
          return;
        }
        // A server order number that differs from the local id is adopted through assignNewOrderId
        // before the status changes.
        if( !Util.compare(""+rpt.orderNum, order.getOrderId()) ) OrderDirectory.assignNewOrderId(order, ""+rpt.orderNum);
        order.setStatus(Enums.OrderStatus.BUSTED);
        if( !Util.isEmpty(rpt.text) ) {
          order.setRejectCode("BUSTED");
          order.setRejectReason(rpt.text);
        }
        order.discardChanges();          
        
        // Cancel all child orders of the bracket
        for( MWOrder child : order.getChildOrders() ) {
          OrderDirectory.cancelOrder(child.getOrderId());
          bracketOrderIds.remove(child.getOrderId());
        }
        
        OrderDirectory.orderRejected(order.getOrderId());

        // 'finish' instead of 'notify' if we are in the middle of a cancel, clears cancelPendingIds/cancelLock
        if( order.isCancelInProgress() ) finishCancel(order); 
        else notifyOrderDone(order);
      }
      catch( Exception e ) {
        e.printStackTrace();
      }
    });
  }

  @Override
  public void onCancelReport(ROrderCancelReport rpt) {
    enqueue(()->{
      try {
        MWOrder order = findOrderByReport(rpt);
        if( order == null ) {
          Util.log.severe("RithmicService::onCancelReport() order not found: " + rpt.orderNum + " symbol: " + rpt.symbol);
          return;
        }
        // Cancel all child orders of the bracket
        for( MWOrder child : order.getChildOrders() ) {
          OrderDirectory.cancelOrder(child.getOrderId());
          bracketOrderIds.remove(child.getOrderId());
        }
        OrderDirectory.cancelOrder(order.getOrderId());
        finishCancel(order);
      }
      catch( Throwable e ) {
        e.printStackTrace();
      }
    });
  }

  /**
   * Called for cancel, bust, failure and reject reports, whether or not cancelOrders is waiting.
   * It removes the id from the pending list and wakes cancelOrders once the list is empty;
   * notifyOrderDone always follows so single-order waits end too.
   */
  private void finishCancel(MWOrder order) {
    synchronized( cancelLock ) {
      if( !Util.isEmpty(cancelPendingIds) ) {
        order.setWaiting(false);
        cancelPendingIds.remove(order.getOrderId());
      }
      if( Util.isEmpty(cancelPendingIds) ) cancelLock.notifyAll();
    }
    notifyOrderDone(order);
  }
  
  @Override
  public void onFailureReport(ROrderFailureReport rpt) {
    enqueue(()->{
      try {
        MWOrder order = findOrderByReport(rpt);
        if( order == null ) {
          Util.log.severe("RithmicService::onFailureReport() order not found: " + rpt.orderNum + " symbol: " + rpt.symbol);
          return;
        }
        // Failures whose text contains ORDER IS COMPLETE, and any failure during a cancel, are not
        // stored as the failed message.
        if( Util.toString(rpt.text).toUpperCase().indexOf("ORDER IS COMPLETE") < 0 && !order.isCancelInProgress() ) {
          order.setFailedMsg(rpt.text);
        }
        if( order.isCancelInProgress() ) finishCancel(order);
        else notifyOrderDone(order);
      }
      catch( Throwable e ) {
        e.printStackTrace();
      }
    });
  }

  @Override
  public void onFillReport(ROrderFillReport rpt) {
    // Totals in the report are cumulative, so they overwrite the order's filled and remaining
    // counts; the average fill price also serves as the last fill price.
    enqueue(()->{
      MWOrder order = findOrderByReport((ROrderReport)rpt);
      if( order == null ) {
        Util.log.severe("RithmicService::onFillReport() order not found: " + rpt.orderNum + " symbol: " + rpt.symbol);
        return;
      }
      order.setAvgFillPrice((float)rpt.avgFillPrice);
      order.setLastFillPrice((float)rpt.avgFillPrice);
      order.setFilled(rpt.totalFilled);
      order.setRemaining(rpt.totalUnfilled);
      long time = RithmicConverter.toMillis(rpt.seconds, rpt.usecs);
      if( time > 0 ) order.setLastFillTime(time);
      OrderDirectory.orderFilled(order);
      removeClosingOrders(order);
      ExecutionInfo info = toTradeRecord(rpt);
      Executions.register(Execution.from(info));
      notifyOrderDone(order);
    });
  }

  @Override
  public void onModifyReport(ROrderModifyReport rpt) {
    // Prices and sizes of zero in the report are treated as absent and never overwrite the order;
    // only real changes mark it modified.
    enqueue(()->{
      MWOrder order = findOrderByReport(rpt);
      if( order == null ) {
        Util.log.severe("RithmicService::onModifyReport() order not found: " + rpt.orderNum + " symbol: " + rpt.symbol);
        return;
      }
      boolean modified = false;
      MWInstrument inst = order.getAcctInstrument();
      float limit = inst.round((float)rpt.priceToFill);
      float trigger = inst.round((float)rpt.triggerPrice);
      order.setStatus(Enums.OrderStatus.SUBMITTED);
      if( rpt.newSize != 0 && rpt.newSize != Math.round(order.getQuantity()) ) {
        order.setQuantity(rpt.newSize);
        modified = true;
      }
      order.setTif(RithmicConverter.toTif(rpt.orderDuration));

      // Which prices apply depends on the type: the limit price for LMT, the trigger as aux price
      // for MIT and STP, both for LIT and STPLMT, and the trigger as trail stop price for TRAIL.
      switch( order.getType() ) {
      case LMT:
        if( limit != 0 && limit != order.getLimitPrice() ) {
          order.setLimitPrice(limit);
          modified = true;
        }
        break;
      case MIT:
      case STP:
        if( trigger != 0 && trigger != order.getAuxPrice() ) {
          order.setAuxPrice(trigger);
          modified = true;
        }
        break;
      case LIT:
      case STPLMT:
        if( limit != 0 && limit != order.getLimitPrice() ) {
          order.setLimitPrice(limit);
          modified = true;
        }
        if( trigger != 0 && trigger != order.getAuxPrice() ) {
          order.setAuxPrice(trigger);
          modified = true;
        }
        break;
      case TRAIL:
        if( trigger != 0 && trigger != order.getTrailStopPrice() ) {
          order.setTrailStopPrice(trigger);
          modified = true;
        }
        break;
      default:
        break;
      }
      order.discardChanges();
      if( modified ) OrderDirectory.orderModified(order.getOrderId());
      notifyOrderDone(order);
    });
  }

  @Override
  public void onNotModifiedReport(ROrderNotModifiedReport rpt) {
    enqueue(()->{
      MWOrder order = findOrderByReport(rpt);
      if( order == null ) {
        Util.log.severe("RithmicService::onNotModifiedReport() order not found: " + rpt.orderNum + " symbol: " + rpt.symbol);
        return;
      }
      if( !Util.compare(""+rpt.orderNum, order.getOrderId()) ) OrderDirectory.assignNewOrderId(order, ""+rpt.orderNum);
      order.setFailedMsg(rpt.text);
      notifyOrderDone(order);
    });
  }

  @Override
  public void onOrderNotCancelled(ROrderNotCancelledReport rpt) {
    enqueue(()->{
      MWOrder order = findOrderByReport(rpt);
      if( order == null ) {
        Util.log.severe("RithmicService::onOrderNotCancelled() order not found: " + rpt.orderNum + " symbol: " + rpt.symbol);
        return;
      }
      order.setFailedMsg(rpt.text);
      notifyOrderDone(order);
    });
  }

  @Override
  public void onOtherReport(ROrderReport rpt) {
    enqueue(()->{
      MWOrder order = findOrderByReport(rpt);
      if( order == null ) {
        Util.log.severe("RithmicService::onOtherReport() order not found: " + rpt.orderNum + " symbol: " + rpt.symbol);
        return;
      }
    });
  }

  @Override
  public void onRejectReport(ROrderRejectReport rpt) {
    enqueue(()->{
      MWOrder order = findOrderByReport(rpt);
      if( order == null ) {
        Util.log.severe("RithmicService::onRejectReport() order not found: " + rpt.orderNum + " symbol: " + rpt.symbol);
        return;
      }
      if( !Util.compare(""+rpt.orderNum, order.getOrderId()) ) OrderDirectory.assignNewOrderId(order, ""+rpt.orderNum);
      order.setRejected(true);
      if( !Util.isEmpty(rpt.text) ) {
        order.setRejectCode("REJECTED");
        order.setRejectReason(rpt.text);
      }
      
      // Cancel all child orders of the bracket
      for( MWOrder child : order.getChildOrders() ) {
        OrderDirectory.cancelOrder(child.getOrderId());
        bracketOrderIds.remove(child.getOrderId());
      }
        
      OrderDirectory.orderRejected(order.getOrderId());
      
      if( order.isCancelInProgress() ) finishCancel(order);
      else notifyOrderDone(order);
    });
  }

  @Override
  public void onStatusReport(ROrderStatusReport rpt) {
    // Unlike onModifyReport, every price for the type is copied without rounding or a zero check,
    // and the quantity is rebuilt as unfilled plus filled.
    enqueue(()->{
      MWOrder order = findOrderByReport(rpt);
      if( order == null ) {
        Util.log.severe("RithmicService::onStatusReport() order not found: " + rpt.orderNum + " symbol: " + rpt.symbol);
        return;
      }
      if( !Util.compare(""+rpt.orderNum, order.getOrderId()) ) OrderDirectory.assignNewOrderId(order, ""+rpt.orderNum);
      order.setStatus(Enums.OrderStatus.SUBMITTED);
      order.setQuantity(rpt.totalUnfilled + rpt.totalFilled);
      order.setRemaining(rpt.totalUnfilled);
      order.setFilled(rpt.totalFilled);
      order.setTif(RithmicConverter.toTif(rpt.orderDuration));
      switch( order.getType() ) {
      case LMT:
        order.setLimitPrice((float)rpt.priceToFill);
        break;
      case MIT:
      case STP:
        order.setAuxPrice((float)rpt.triggerPrice);
        break;
      case LIT:
      case STPLMT:
        order.setLimitPrice((float)rpt.priceToFill);
        order.setAuxPrice((float)rpt.triggerPrice);
        break;
      case TRAIL:
        order.setTrailStopPrice((float)rpt.triggerPrice);
        break;
      default:
        break;
      }
      order.discardChanges();
      OrderDirectory.orderModified(order.getOrderId());
      notifyOrderDone(order);
    });
  }

  @Override
  public void onTriggerPulledReport(ROrderReport rpt) {
    // A report with an average fill price is handled as a fill; otherwise only a modification is
    // announced.
    enqueue(()->{
      MWOrder order = findOrderByReport(rpt);
      if( order == null ) {
        Util.log.severe("RithmicService::onTriggerPulledReport() order not found: " + rpt.orderNum + " symbol: " + rpt.symbol);
        return;
      }
      order.setStatus(Enums.OrderStatus.TRIGGERED);
      if( rpt.avgFillPrice > 0 ) {
        order.setAvgFillPrice((float)rpt.avgFillPrice);
        order.setFilled(rpt.totalFilled);
        order.setRemaining(rpt.totalUnfilled);
        long time = RithmicConverter.toMillis(rpt.seconds, rpt.usecs);
        if( time > 0 ) order.setLastFillTime(time);
        OrderDirectory.orderFilled(order);
        removeClosingOrders(order);
      }
      else OrderDirectory.orderModified(order.getOrderId());
      notifyOrderDone(order);
    });
  }

  @Override
  public void onTradeCorrectReport(ROrderTradeCorrectReport rpt) {
    enqueue(()->{
      MWOrder order = findOrderByReport(rpt);
      if( order == null ) {
        Util.log.severe("RithmicService::onTradeCorrectReport() order not found: " + rpt.orderNum + " symbol: " + rpt.symbol);
        return;
      }
    });
  }

  @Override
  public void onTriggerReport(ROrderTriggerReport rpt) {
    enqueue(()->{
      MWOrder order = findOrderByReport(rpt);
      if( order == null ) {
        Util.log.severe("RithmicService::onTriggerReport() order not found: " + rpt.orderNum + " symbol: " + rpt.symbol);
        return;
      }
      if( rpt.avgFillPrice > 0 ) {
        order.setAvgFillPrice((float)rpt.avgFillPrice);
        order.setFilled(rpt.totalFilled);
        order.setRemaining(rpt.totalUnfilled);
        long time = RithmicConverter.toMillis(rpt.seconds, rpt.usecs);
        // The last fill time is set only when nothing remains unfilled.
        if( rpt.totalUnfilled == 0 && time > 0 ) order.setLastFillTime(time);
        OrderDirectory.orderFilled(order);
        removeClosingOrders(order);
      }
      else OrderDirectory.orderModified(order.getOrderId());
      notifyOrderDone(order);
    });
  }

  @Override
  public void onLineUpdate(RLineInfo line) {
    enqueue(()->updateOrderFromLine(line));
  }

  /**
   * Converts a tick offset into a child price. A target sits above a buy entry or below a sell
   * entry; a stop sits below a buy or above a sell; a trailing stop returns only the distance. Buy
   * at 100.00, tick 0.25, 8 ticks gives target 102.00, stop 98.00, trailing stop 2.00.
   */
  private float calcTriggerPrice(MWOrder order, int ticks, boolean isLimit, boolean isTrail) {
    MWInstrument inst = order.getInstrument();
    if( isLimit ) return inst.round(order.getTriggerPrice() + (order.isBuy() ? ticks : (ticks*-1)) * inst.getMinTickFloat());
    float price = (order.isBuy() ? (ticks*-1) : (ticks)) * inst.getMinTickFloat();
    if( !isTrail ) price += order.getTriggerPrice();
    return inst.round(Math.abs(price));
  }

  /**
   * A bracket whose entry order is not yet known is parked in pendingBrackets by order number;
   * updateOrderFromLine applies it when the order appears, if it is under 2 seconds old.
   */
  @Override
  public void onBracketUpdate(RBracketInfo brkt) {
    if( brkt == null ) return;
    enqueue(()->{
      // Marks the info as an update, so applyBracket sends it to updateBracket rather than
      // createBracket.
      brkt.update = true;
      MWOrder order = findOrder(brkt.accountId, brkt.orderNum, null, 0);
      if( order == null ) {
        synchronized(pendingBrackets) {
          List list = (List) pendingBrackets.get(brkt.orderNum);
          if( list == null ) {
            list = new ArrayList();
            pendingBrackets.put(brkt.orderNum, list);
          }
          list.add(brkt);
        }
        return;
      }
      applyBracket(order, brkt);
    });
  }

  /**
   * Creates a missing target or stop as a local PRE_SUBMITTED child at the offset price, or moves
   * an existing bracket child to the new offset. Filled entries and unknown orders are ignored,
   * and an unchanged price on a pre-submitted child is skipped.
   */
  @Override
  public void onBracketTierModify(RBracketTierModify bm) {
    if( bm == null ) return;
    enqueue(()->{
      MWOrder order = findOrder(bm.accountId, bm.orderNum, null, 0);
      if( order == null || order.isFilled() ) return;
      boolean isBuy = order.isBuy();
      if( bm.target ) {
        MWOrder limit = order.getLimitOrder();
        if( limit == null ) {
          limit = new MWOrder(order.getAccountId(), order.getTicker(), isBuy ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, Enums.OrderType.LMT, order.getQuantity(), order.getTif(),
              calcTriggerPrice(order, bm.ticks, true, false), Enums.OrderStatus.PRE_SUBMITTED);
          limit.setOffsetTicks(bm.ticks);
          limit.setOCAId(order.getOrderId());
          OrderDirectory.createOrder(limit);
          OrderUtil.attachChildOrder(order, limit);
          bracketOrderIds.add(limit.getOrderId());
        }
        else if( isBracketOrder(limit) ) {
          float price = calcTriggerPrice(order, bm.ticks, true, false);
          if( price == limit.getLimitPrice() && limit.getStatus() == Enums.OrderStatus.PRE_SUBMITTED ) return;
          limit.setLimitPrice(price);
          limit.setOffsetTicks(bm.ticks);
          limit.setStatus(Enums.OrderStatus.PRE_SUBMITTED);
          limit.setOCAId(order.getOrderId());
          limit.discardChanges();
          OrderDirectory.orderModified(limit.getOrderId());
          notifyOrderDone(limit); // always notify limit first
          notifyOrderDone(order);
        }
      }
      else {
        MWOrder stop = order.getStopTrailOrder();
        if( stop == null ) {
          stop = new MWOrder(order.getAccountId(), order.getTicker(), isBuy ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, Enums.OrderType.STP, order.getQuantity(), order.getTif(),
              calcTriggerPrice(order, bm.ticks, false, false), Enums.OrderStatus.PRE_SUBMITTED);
          stop.setOffsetTicks(bm.ticks);
          stop.setOCAId(order.getOrderId());
          OrderDirectory.createOrder(stop);
          OrderUtil.attachChildOrder(order, stop);
          bracketOrderIds.add(stop.getOrderId());
        }
        else if( isBracketOrder(stop) ) {
          float price = calcTriggerPrice(order, bm.ticks, false, stop.isTrail());
          if( price == stop.getAuxPrice() && stop.getStatus() == Enums.OrderStatus.PRE_SUBMITTED ) return;
          stop.setAuxPrice(price);
          stop.setOffsetTicks(bm.ticks);
          stop.setOCAId(order.getOrderId());
          stop.setStatus(Enums.OrderStatus.PRE_SUBMITTED);
          stop.discardChanges();
          OrderDirectory.orderModified(stop.getOrderId());
          notifyOrderDone(stop); // always notify stop first
          notifyOrderDone(order);
        }
      }
    });
  }

  /**
   * Callback work waiting for the consumer thread, at most 10000 tasks.
   */
  private BlockingQueue<Runnable> quoteQueue = new LinkedBlockingQueue<>(10000);
  private Thread consumerThread;

  /**
   * offer does not block the engine's thread; when the queue is full it returns false and the task
   * is not queued.
   */
  private void enqueue(Runnable r) {
    quoteQueue.offer(r);
  }

  /**
   * Replayed brackets keep update false, so those with a known order go through createBracket,
   * which reconciles every tier.
   */
  @Override
  public void onBracketReplay(RBracketInfo[] brackets) {
    if( brackets == null ) return;
    enqueue(()->{
      for( RBracketInfo brkt : brackets ) {
        MWOrder order = findOrder(brkt.accountId, brkt.orderNum, null, 0);
        if( order == null ) {
          synchronized(pendingBrackets) {
            List list = (List) pendingBrackets.get(brkt.orderNum);
            if( list == null ) {
              list = new ArrayList();
              pendingBrackets.put(brkt.orderNum, list);
            }
            list.add(brkt);
          }
        }
        else applyBracket(order, brkt);
      }
    });
  }

  private void applyBracket(MWOrder order, RBracketInfo brkt) {
    if( brkt.update ) updateBracket(order, brkt);
    else createBracket(order, brkt);
  }

  /**
   * Handles one live stop tier and one live target tier. Tiers with zero quantity are ignored, and
   * more than one live tier triggers a full syncOrders in the background instead.
   */
  private void updateBracket(MWOrder order, RBracketInfo brkt) {
    if( order == null || order.isFilled() ) return;
    boolean isBuy = order.isBuy();
    if( brkt.stops != null && brkt.stops.length > 0 ) {
      List<RBracketTier> stops = new ArrayList<>();
      for( RBracketTier bt : brkt.stops )
        if( bt.qty != 0 ) stops.add(bt);
      if( stops.size() > 0 ) {
        // More than one stop tier, reload the orders
        if( stops.size() != 1 ) {
          Globals.submitUpdate(()->syncOrders());
          return;
        }

        RBracketTier bt = stops.get(0);
        MWOrder stop = order.getStopTrailOrder();
        if( stop == null ) {
          // Closing orders may not be linked yet, so resolveClosingOrders is tried before a new
          // child is created.
          order.resolveClosingOrders();
          stop = order.getStopTrailOrder();
        }
        // The live quantity is qty minus qtyReleased, for example 3 - 1 = 2; nothing is done when
        // that is zero or less.
        int qty = bt.qty - bt.qtyReleased;
        if( qty <= 0 ) return; // Ignore qty released
        if( stop == null ) {
          stop = new MWOrder(order.getAccountId(), order.getTicker(), isBuy ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, Enums.OrderType.STP, qty, order.getTif(),
              calcTriggerPrice(order, bt.ticks, false, false), Enums.OrderStatus.PRE_SUBMITTED);
          stop.setOffsetTicks(bt.ticks);
          stop.setOCAId(order.getOrderId());
          OrderDirectory.createOrder(stop);
          OrderUtil.attachChildOrder(order, stop);
          bracketOrderIds.add(stop.getOrderId());
          return;
        }
        if( !isBracketOrder(stop) ) return;
        float price = calcTriggerPrice(order, bt.ticks, false, stop.isTrail());
        // An unchanged price and quantity on a child that is still pre-submitted needs no update
        // or notice.
        if( price == stop.getAuxPrice() && stop.getQuantity() == qty && stop.getStatus() == Enums.OrderStatus.PRE_SUBMITTED ) return;
        stop.setOffsetTicks(bt.ticks);
        stop.setQuantity(qty);
        stop.setAuxPrice(price);
        stop.setOCAId(order.getOrderId());
        stop.setStatus(Enums.OrderStatus.PRE_SUBMITTED);
        stop.discardChanges();
        OrderDirectory.orderModified(stop.getOrderId());
        notifyOrderDone(stop); // always notify stop first
        notifyOrderDone(order);
      }
    }
    if( brkt.targets == null || brkt.targets.length == 0 ) return;
    List<RBracketTier> limits = new ArrayList<>();
    for( RBracketTier bt : brkt.targets )
      if( bt.qty != 0 ) limits.add(bt);
    if( Util.isEmpty(limits) ) return; // Ignore this

    if( limits.size() != 1 ) {
      Globals.submitUpdate(()->syncOrders());
      return;
    }
    RBracketTier bt = limits.get(0);
    int qty = bt.qty - bt.qtyReleased;
    if( qty <= 0 ) return; // Ignore qty released

    MWOrder limit = order.getLimitOrder();
    if( limit == null ) {
      order.resolveClosingOrders();
      limit = order.getLimitOrder();
    }
    if( limit == null ) {
      limit = new MWOrder(order.getAccountId(), order.getTicker(), isBuy ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, Enums.OrderType.LMT, qty, order.getTif(),
          calcTriggerPrice(order, bt.ticks, true, false), Enums.OrderStatus.PRE_SUBMITTED);
      limit.setOffsetTicks(bt.ticks);
      limit.setOCAId(order.getOrderId());
      OrderDirectory.createOrder(limit);
      OrderUtil.attachChildOrder(order, limit);
      bracketOrderIds.add(limit.getOrderId());
    }
    else if( isBracketOrder(limit) ) {
      limit.setOffsetTicks(bt.ticks);
      float price = calcTriggerPrice(order, bt.ticks, true, false);
      if( price == limit.getLimitPrice() && limit.getQuantity() == qty && limit.getStatus() == Enums.OrderStatus.PRE_SUBMITTED ) return;
      limit.setQuantity(qty);
      limit.setLimitPrice(price);
      limit.setOCAId(order.getOrderId());
      limit.setStatus(Enums.OrderStatus.PRE_SUBMITTED);
      limit.discardChanges();
      OrderDirectory.orderModified(limit.getOrderId());
      notifyOrderDone(limit); // always notify limit first
      notifyOrderDone(order);
    }
  }

  /**
   * Matches the bracket's tiers to the live children by position: the i-th target tier updates the
   * i-th limit child, extra tiers create children, extra children are cancelled, and a tier with
   * nothing left removes its child. Stops are matched the same way, new stops becoming TRAIL or
   * STP from trailingStop.
   */
  private void createBracket(MWOrder order, RBracketInfo brkt) {
    if( order == null || order.isFilled() ) return;
    boolean isBuy = order.isBuy();
    List<MWOrder> liveOrders = order.getLimitOrders();
    int i = 0;
    for( ; i < brkt.targets.length && i < liveOrders.size(); ) {
      RBracketTier bt = brkt.targets[i];
      MWOrder limit = liveOrders.get(i++);
      int qty = bt.qty - bt.qtyReleased;
      if( qty <= 0 ) {
        OrderDirectory.removeOrder(limit);
        continue;
      }
      float price = calcTriggerPrice(order, bt.ticks, true, false);
      if( price == limit.getLimitPrice() && limit.getQuantity() == qty && limit.getStatus() == Enums.OrderStatus.PRE_SUBMITTED ) continue;
      limit.setOffsetTicks(bt.ticks);
      limit.setQuantity(qty);
      limit.setLimitPrice(price);
      // Only children recorded as bracket orders are reset to PRE_SUBMITTED and linked by OCA id;
      // others keep their status.
      if( isBracketOrder(limit) ) {
        limit.setStatus(Enums.OrderStatus.PRE_SUBMITTED);
        limit.setOCAId(order.getOrderId());
      }
      limit.discardChanges();
      OrderDirectory.orderModified(limit.getOrderId());
    }

    // Add new targets
    if( i < brkt.targets.length ) {
      for( ; i < brkt.targets.length; ) {
        RBracketTier bt = brkt.targets[i++];
        int qty = bt.qty - bt.qtyReleased;
        if( qty <= 0 ) continue;
        MWOrder limit = new MWOrder(order.getAccountId(), order.getTicker(), isBuy ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, Enums.OrderType.LMT, qty, order.getTif(),
            calcTriggerPrice(order, bt.ticks, true, false), Enums.OrderStatus.PRE_SUBMITTED);
        limit.setOffsetTicks(bt.ticks);
        limit.setOCAId(order.getOrderId());
        OrderUtil.attachChildOrder(order, limit);
        OrderDirectory.createOrder(limit);
        bracketOrderIds.add(limit.getOrderId());
      }
    }
    else if( i < liveOrders.size() ) {// Check if we went past targets sent
      // More live limit children than target tiers: the extra ones are cancelled.
      for( ; i < liveOrders.size(); ) {
        MWOrder limit = liveOrders.get(i++);
        OrderDirectory.cancelOrder(limit.getOrderId());
      }
    }

    List<MWOrder> liveStops = order.getStopTrailOrders();
    int j = 0;
    for( ; j < brkt.stops.length && j < liveStops.size(); ) {
      RBracketTier bt = brkt.stops[j];
      MWOrder stop = liveStops.get(j++);
      int qty = bt.qty - bt.qtyReleased;
      if( qty <= 0 ) {
        OrderDirectory.removeOrder(stop);
        continue;
      }
      float price = calcTriggerPrice(order, bt.ticks, false, stop.isTrail());
      if( price == stop.getAuxPrice() && stop.getQuantity() == qty && stop.getStatus() == Enums.OrderStatus.PRE_SUBMITTED ) continue;
      stop.setQuantity(qty);
      stop.setAuxPrice(price);
      stop.setOffsetTicks(bt.ticks);
      if( isBracketOrder(stop) ) {
        stop.setStatus(Enums.OrderStatus.PRE_SUBMITTED);
        stop.setOCAId(order.getOrderId());
      }
      stop.discardChanges();
      OrderDirectory.orderModified(stop.getOrderId());
    }

    // Add new stops
    if( j < brkt.stops.length ) {
      for( ; j < brkt.stops.length; ) {
        RBracketTier bt = brkt.stops[j++];
        int qty = bt.qty - bt.qtyReleased;
        if( qty <= 0 ) continue;
        float price = calcTriggerPrice(order, bt.ticks, false, brkt.trailingStop);
        MWOrder stop = new MWOrder(order.getAccountId(), order.getTicker(), isBuy ? Enums.OrderAction.SELL : Enums.OrderAction.BUY,
            brkt.trailingStop ? Enums.OrderType.TRAIL : Enums.OrderType.STP, qty, order.getTif(), price, Enums.OrderStatus.PRE_SUBMITTED);
        stop.setAuxPrice(price);
        stop.setOffsetTicks(bt.ticks);
        OrderUtil.attachChildOrder(order, stop);
        OrderDirectory.createOrder(stop);
        bracketOrderIds.add(stop.getOrderId());
      }
    }
    else if( j < liveStops.size() ) { // Cancel any extra stops
      for( ; j < liveStops.size(); ) {
        MWOrder stop = liveStops.get(j++);
        OrderDirectory.cancelOrder(stop.getOrderId());
      }
    }
  }

  @Override
  public void onOrderReplay(String orderId, RLineInfo[] infos) {
    enqueue(()->{
      for( RLineInfo info : infos )
        updateOrderFromLine(info);
    });
  }

  /**
   * InstrumentKey reuses its fields for routes: exchange() holds the route name and symbol() the
   * exchange, as built in onTradeRouteList.
   */
  protected InstrumentKey findTradeRouteByName(String tradeRoute, String exchange) {
    exchange = toApiExchange(exchange);
    for( InstrumentKey route : (List<InstrumentKey>) tradeRoutes ) {
      if( Util.compare(tradeRoute, route.exchange()) && Util.compareIgnoreCase(exchange, route.symbol()) ) return route;
    }
    return null;
  }

  /**
   * Creates or updates an order from one order line; used by live line updates and by open and
   * full order replays. Transitional statuses and lines without a status are skipped, a cancelled
   * line for an unknown order is ignored, and a filled order is left alone.
   */
  protected void updateOrderFromLine(RLineInfo info) {
    Enums.OrderStatus status = RithmicConverter.toOrderStatus(info.status, info.completionReason);
    if( Util.in(status, Enums.OrderStatus.RECEIVED, Enums.OrderStatus.PENDING_CANCEL, Enums.OrderStatus.PENDING_NEW,
        Enums.OrderStatus.PENDING_REPLACE, Enums.OrderStatus.MODIFY_FAILED) ) return;
    if( Util.isEmpty(info.status) ) return;
    MWOrder order = findOrderByLine(info);
    boolean newOrder = order == null;
    if( order == null && status == Enums.OrderStatus.CANCELED ) return;
    int quantity = info.quantityToFill;
    int filled = info.filled;
    int remaining = info.unfilled;
    int orderQty = order == null ? quantity : Math.round(order.getQuantity());
    // When the fill count reaches the order's quantity, remaining is forced to 0; an order of 5
    // with 5 filled and 1 unfilled gives 0.
    if( filled >= orderQty && orderQty > 0 ) remaining = 0;
    // A line without a quantity uses filled plus unfilled, for example 2 + 3 = 5.
    if( quantity == 0 ) quantity = filled + remaining;

    boolean modified = false;
    boolean rejected = Util.compareIgnoreCase(info.status, "R");
    MWInstrument inst = findInstrument(info.symbol, fromApiExchange(info.exchange));
    if( inst == null ) {
      Util.log.warning("RithmicService::createOrUpdateOrder() instrument is null! " + info.symbol + ":" + info.exchange + " " + info);
      return;
    }
    String acct = info.accountId;
    if( Util.isEmpty(acct) && !Util.isEmpty(getAccounts()) ) acct = getAccounts().get(0).getAccountID();
    long statusTS = RithmicConverter.toMillis(info.seconds, info.usecs);

    InstrumentKey trdRoute = findTradeRouteByName(info.tradeRoute, info.exchange);
    if( trdRoute == null && !Util.isEmpty(info.tradeRoute) )
      Util.log.warning("RithmicService::createOrUpdateOrder() trade route not found: " + info.tradeRoute + " " + info.exchange);

    if( order != null && order.isFilled() ) return;
    if( !newOrder && !order.isDestroyed() ) { // Existing order
      // An existing stop with a trailing distance becomes TRAIL.
      if( info.trailByTicks != 0 && order.getType() == Enums.OrderType.STP ) order.setType(Enums.OrderType.TRAIL);
    }
    else { // New order
      if( Util.isEmpty(info.orderType) ) Util.log.warning("RithmicService::createOrUpdateOrder() missing order type: " + info);
      // A new order needs either an order type or some quantity or fill; otherwise the line is
      // dropped.
      if( Util.isEmpty(info.orderType) && quantity == 0 && info.filled == 0 ) {
        Util.log.warning("RithmicService::createOrUpdateOrder() empty order type and no quantity: " + info);
        return;
      }
      Enums.OrderType type = RithmicConverter.toOrderType(info.orderType);
      if( info.trailByTicks != 0 && type == Enums.OrderType.STP ) type = Enums.OrderType.TRAIL;
      order = new MWOrder(acct, ""+info.orderNum, LiveTicker.get(inst), RithmicConverter.toOrderAction(info.buySellType), type, status);
      order.setTif(RithmicConverter.toTif(info.orderDuration));
    }
    if( order != null ) {
      // The tag and OCA id are split from the line's tag each time, so an order sent as tag|ocaId
      // keeps both parts.
      order.setTag(stripOcaTag(info.tag));
      order.setOCAId(ocaIdFromTag(info.tag));
    }
    if( order != null && !Util.isEmpty(info.exchOrdId) ) {
      order.setExchOrderId(info.exchOrdId);
      ordersByExchId.put(Util.toLong(order.getExchOrderId()), order);
    }
    if( !Util.compare(order.getOrderId(), ""+info.orderNum) ) OrderDirectory.assignNewOrderId(order, ""+info.orderNum);
    if( !Util.isEmpty(info.originalOrderNum) && Util.isEmpty(order.getOCAId()) ) { // OCO order
      // Without an OCA id from the tag, the original order number links the order to its parent
      // and OCA group.
      order.setOCAId(info.originalOrderNum);
      order.setParentId(info.originalOrderNum);
    }
    try {
      order.setTradeRoute(trdRoute);
      if( !Util.isEmpty(info.orderDuration) ) order.setTif(RithmicConverter.toTif(info.orderDuration));
      if( quantity != 0 ) order.setQuantity(quantity);
      if( info.maxShowQty != 0 && info.maxShowQty != quantity ) {
        order.setMaxShowQty(info.maxShowQty);
        order.setMaxShowQtyEnabled(true);
      }
      order.setRemaining(remaining);

      if( !Util.isEmpty(info.status) ) {
        if( status == Enums.OrderStatus.CANCELED ) {
          for( MWOrder child : order.getChildOrders() ) {
            OrderDirectory.cancelOrder(child.getOrderId());
            bracketOrderIds.remove(child.getOrderId());
          }
          OrderDirectory.cancelOrder(order.getOrderId());
        }
        else if( !order.isCancelled() || status != Enums.OrderStatus.CANCEL_FAILED ) order.setStatus(status); // Ignore a failed cancel of a cancelled order
      }
      else if( info.filled > 0 ) {
        if( info.unfilled > 0 ) order.setStatus(Enums.OrderStatus.PARTIALLY_FILLED);
        else order.setStatus(Enums.OrderStatus.FILLED);
      }
      else order.setStatus(Enums.OrderStatus.SUBMITTED);
      order.setRejected(rejected);

      if( statusTS != 0 ) order.setOrderDate(new Date(statusTS));

      Enums.OrderType type = order.getType();
      if( type == null ) {
        type = Enums.OrderType.MKT;
        Util.log.warning("RithmicService::createOrUpdateOrder() missing order type: " + info);
      }
      float limit = inst.round((float)info.priceToFill);
      float trigger = inst.round((float)info.triggerPrice);

      switch( type ) {
      case LMT:
        if( limit != 0 && limit != order.getLimitPrice() ) {
          order.setLimitPrice(limit);
          modified = true;
        }
        break;
      case MIT:
      case STP:
        if( trigger != 0 && trigger != order.getAuxPrice() ) {
          order.setAuxPrice(trigger);
          modified = true;
        }
        break;
      case LIT:
      case STPLMT:
        if( limit != 0 && limit != order.getLimitPrice() ) {
          order.setLimitPrice(limit);
          modified = true;
        }
        if( trigger != 0 && trigger != order.getAuxPrice() ) {
          order.setAuxPrice(trigger);
          modified = true;
        }
        break;
      // trailByTicks gives the trail distance in price; 8 ticks at 0.25 is 2.00. When that
      // distance is larger in size than the trigger, the two are swapped, so the aux price holds
      // the smaller value and the trail stop the larger.
      case TRAIL: {
        float auxPrice = inst.round(((float)info.trailByTicks) * inst.getMinTickFloat());
        if( auxPrice != 0 && order.getAuxPrice() != auxPrice ) modified = true;
        if( trigger != 0 && order.getTrailStopPrice() != trigger ) modified = true;
        if( Math.abs(auxPrice) > Math.abs(trigger) ) {
          float temp = auxPrice;
          auxPrice = trigger;
          trigger = temp;
        }
        order.setAuxPrice(auxPrice);
        order.setTrailStopPrice(trigger);
        break;
      }
      default:
        break;
      }
      if( !Util.isEmpty(info.orderNum) ) order.setOrderId(info.orderNum);

      if( info.avgFillPrice > 0 ) {
        if( info.avgFillPrice != order.getAvgFillPrice() ) {
          order.setAvgFillPrice((float)info.avgFillPrice);
          order.setLastFillPrice((float)info.avgFillPrice);
          modified = true;
        }
      }
      if( info.filled > 0 ) {
        if( info.filled != order.getFilled() ) {
          order.setFilled(info.filled);
          order.setRemaining(remaining);
          if( statusTS > 0 ) order.setLastFillTime(statusTS);
          modified = true;
        }
      }
      // A new order that is already filled is recorded as filled rather than created; either way
      // its estimated queue position is set.
      if( newOrder ) {
        if( order.isFilled() ) {
          if( order.getLastFillTime() == 0 ) order.setLastFillTime(statusTS);
          OrderDirectory.orderFilled(order);
          removeClosingOrders(order);
          notifyOrderDone(order);
        }
        else OrderDirectory.createOrder(order);
        OrderDirectory.setEstPositionInQueue(order);
      }
      else if( modified ) {
        // A modified order missing from the directory is added back before the change is
        // announced.
        if( OrderDirectory.findOrder(order.getOrderId()) == null ) {
          Util.log.warning("RithmicService::createOrUpdateOrder() order does not exist!");
          OrderDirectory.createOrder(order);
        }
        order.discardChanges();
        OrderDirectory.orderModified(order.getOrderId());
      }

      // Tick-offset children follow the parent: their prices are recalculated from its trigger
      // price, so a target 4 ticks from a buy entry at 100.00 with a tick of 0.25 becomes 101.00.
      if( order.hasChildren() ) {
        for( MWOrder child : order.getChildOrders() ) {
          if( child.getOffsetTicks() == 0 ) continue; // Not a tick bracket order
          float price = calcTriggerPrice(order, child.getOffsetTicks(), child.isLimit(), child.isTrail());
          if( child.isLimit() && price != child.getLimitPrice() ) {
            child.setLimitPrice(price);
            OrderDirectory.orderModified(child.getOrderId());
          }
          if( (child.isStop() || child.isTrail()) && price != child.getAuxPrice() ) {
            child.setAuxPrice(price);
            OrderDirectory.orderModified(child.getOrderId());
          }
        }
      }
      // Brackets that arrived before this order are applied now if under 2 seconds old (brkt.ts),
      // otherwise logged and dropped; the entry is removed either way.
      List list = (List) pendingBrackets.remove(order.getOrderId());// Check for any pending brackets
      if( list != null ) {
        for( Object o : list ) {
          RBracketInfo brkt = (RBracketInfo)o;
          if( (System.currentTimeMillis() - brkt.ts) < 2000 ) applyBracket(order, brkt);
          else Util.log.warning("RithmicService::createOrUpateOrder() ignoring old bracket: " + brkt);
        }
      }
    }
    catch( Throwable e ) {
      e.printStackTrace();
    }
  }

  @Override
  public void onOpenOrderReplay(RLineInfo[] infos) {
    enqueue(()->{
      for( RLineInfo info : infos )
        updateOrderFromLine(info);
    });
  }

  @Override
  public void onSettlementPrice(RSettlementPrice sp) {
    enqueue(()->{
      LiveTicker lt = getLevel1TickerByExchange(sp.symbol, fromApiExchange(sp.exchange));
      if( lt == null ) return;
      lt.update(TickType.SETTLE, sp.price);
    });
  }

  /**
   * Order-by-order depth needs the AppConfig switch and is never used for exchanges whose name
   * starts with EUREX.
   */
  private boolean isLevel2Enabled(String exchange) {
    if( !AppConfig.isRithmicMbo() ) return false;
    if( exchange != null && exchange.startsWith("EUREX") ) return false;
    return true;
  }

  final boolean isDepthBookEnabled(String sym, String exch) {
    if( !isLevel2Enabled(exch) ) return false;
    return true;
  }

  /**
   * Sets size and order count for each level in the report, creating missing levels through
   * updateAsk or updateBid. Levels absent from the report are left as they are.
   */
  private void updateDepthBook(RLimitOrderBook book, OrderBook dp) {
    if( dp == null ) return;

    if( book.askPrices != null ) {
      for( int i = 0; i < book.askPrices.length; i++ ) {
        float price = (float)book.askPrices[i];
        int qty = book.askSizes[i];
        DomLevel row = dp.getAskLevel(price);
        if( row == null ) row = dp.updateAsk(price, qty).level;
        if( row == null ) continue;
        row.setSize(qty);
        row.setOrderCount(book.askNumOrders[i]);
      }
    }
    if( book.bidPrices != null ) {
      for( int i = 0; i < book.bidPrices.length; i++ ) {
        float price = (float)book.bidPrices[i];
        int qty = book.bidSizes[i];
        DomLevel row = dp.getBidLevel(price);
        if( row == null ) row = dp.updateBid(price, qty).level;
        if( row == null ) continue;
        row.setSize(qty);
        row.setOrderCount(book.bidNumOrders[i]);
      }
    }
  }

  @Override
  public void onLimitOrderBook(RLimitOrderBook book) {
    enqueue(()->{
      try {
        String exch = fromApiExchange(book.exchange);
        LiveTicker lt = getLevel1TickerByExchange(book.symbol, exch);
        if( lt == null ) return;
        // When depth books are enabled, the book updates the depth book and its snapshot.
        // Otherwise the book is repackaged, with rounded prices, as a complete RithmicTickerHandler
        // command.
        if( isDepthBookEnabled(book.symbol, exch) ) {
          updateDepthBook(book, lt.getDepthBook());
          updateDepthSnapshot(lt);
          return;
        }

        RithmicTickerHandler cmd = new RithmicTickerHandler(this, lt);

        // Prices are rounded to the ticker's tick, sizes become floats and order counts are
        // copied, giving arrays as long as the report's.
        if( book.askPrices != null ) {
          cmd.askCount = book.askPrices.length;

          cmd.askPrices = new float[book.askPrices.length];
          for( int i = 0; i < book.askPrices.length; i++ )
            cmd.askPrices[i] = lt.round((float)book.askPrices[i]);
          cmd.askSizes = new float[book.askSizes.length];
          for( int i = 0; i < book.askSizes.length; i++ )
            cmd.askSizes[i] = book.askSizes[i];
          cmd.askOrderCounts = new int[book.askNumOrders.length];
          for( int i = 0; i < book.askNumOrders.length; i++ )
            cmd.askOrderCounts[i] = book.askNumOrders[i];
        }
        if( book.bidPrices != null ) {
          cmd.bidCount = book.bidPrices.length;

          cmd.bidPrices = new float[book.bidPrices.length];
          for( int i = 0; i < book.bidPrices.length; i++ )
            cmd.bidPrices[i] = lt.round((float)book.bidPrices[i]);
          cmd.bidSizes = new float[book.bidSizes.length];
          for( int i = 0; i < book.bidSizes.length; i++ )
            cmd.bidSizes[i] = book.bidSizes[i];
          cmd.bidOrderCounts = new int[book.bidNumOrders.length];
          for( int i = 0; i < book.bidNumOrders.length; i++ )
            cmd.bidOrderCounts[i] = book.bidNumOrders[i];
        }
        cmd.bookComplete = true;
        handleCommand(cmd);
      }
      catch( Throwable e ) {
        e.printStackTrace();
      }
    });
  }

  boolean isPriceGapExcessive(DomLevel level) {
    if( level.getSize() == 0 ) return false;
    float priceDiff = Math.abs(level.getPrice() - level.getSize());
    float instPD = priceDiff / Math.max(level.getPrice(), level.getSize());
    return priceDiff > 15 && instPD > 0.40;
  }
  
  /**
   * Runs on the engine's callback thread, not through quoteQueue. Numeric ids are mapped back to
   * names through the tables registered at subscribe time; quotes for unknown ids or tickers
   * without a level 1 subscription are dropped.
   */
  @Override
  public void onQuote(int nUpdateType, int nPresenceBits, int nUpdateBits, int nSymbolId, int nExchId, double dPrice, int nSize, int nFlags, int nOrders, int nAggressor, int ssboe, int usecs, long sourceUsecs, long sourceNSecs) {
    if( nUpdateType == 10 ) return;

    String sym = (String) symbolsById.get(nSymbolId);
    String exch = fromApiExchange((String) exchangesById.get(nExchId));
    LiveTicker lt = getLevel1TickerByExchange(sym, exch);
    if( lt == null ) return;

    float price = (float)dPrice;
    switch(nUpdateType) {
      // Types 0 and 2 are book rows and go to handleCommand as RithmicOrderUpdate. Type 8 is ignored.
      // Every other known type becomes a TickUpdate.
      case 0: // Bid
        handleCommand(new RithmicOrderUpdate(this, lt, false, sym, exch, price, nSize, nOrders));
        return;
      case 2: // Ask
        handleCommand(new RithmicOrderUpdate(this, lt, true, sym, exch, price, nSize, nOrders));
        return;
      case 8:
        return;
    }

    TickUpdate upd = new TickUpdate(lt);
    // PriceState keeps the latest bid and ask with sizes, so trade updates can carry the current
    // quote.
    PriceState tf = getChartTimeframes(lt.getInstrument());
    switch(nUpdateType) {
    case 1:
      tf.bid = price;
      tf.bidSize = nSize;
      upd.bidPrice = price;
      upd.bidSize = nSize;
      break;
    case 3:
      tf.ask = price;
      tf.askSize = nSize;
      upd.askPrice = price;
      upd.askSize = nSize;
      break;
    case 4:
      upd.open = price;
      break;
    case 5:
      upd.high = price;
      break;
    case 6:
      upd.low = price;
      break;
    case 7:
      upd.close = price;
      break;
    case 9:
      upd.dayVolume = nSize;
      break;
    case 11: // Last Trade
      // Trades are used only when nPresenceBits equals 2; other trade messages are dropped.
      if( nPresenceBits != 2 ) return;
      upd.bidSize = tf.bidSize;
      upd.askSize = tf.askSize;
      upd.bidPrice = tf.bid;
      upd.askPrice = tf.ask;
      upd.sequenceStart = sourceUsecs;
      upd.sequenceEnd = sourceNSecs;
      upd.lastPrice = price;
      upd.lastSize = nSize;
      upd.baseValue = nSize;
      upd.recordable = true;
      upd.timestamp = RithmicConverter.toMillis(ssboe, usecs);
      // A trade at or above the ask is an up tick
      upd.flag = upd.lastPrice >= upd.askPrice;
      // When the aggressor side disagrees with the quote, move the quote around the trade price
      if (nAggressor > 0 && upd.flag.booleanValue() != (nAggressor == 1)) {
        // A trade at 100.25 with aggressor 1 while the ask is 100.50 sets ask 100.25 and bid
        // 100.00 for a 0.25 tick, and the stored quote follows.
        if (nAggressor == 1) {
          upd.askPrice = price;
          upd.bidPrice = price - lt.getMinTickFloat();
          upd.flag = true;
        } else if (nAggressor == 2) {
          upd.bidPrice = price;
          upd.askPrice = price + lt.getMinTickFloat();
          upd.flag = false;
        }

        tf.bid = upd.bidPrice;
        tf.ask = upd.askPrice;
      }
      break;
    case 12:
      break;
    case 13:
      upd.close = price;
      break;
    case 14:
      upd.open = price;
      break;
    case 15:
      upd.openInterest = nSize;
      break;
    case 16:
      upd.settlement = price;
      break;
    default:
      return;
    }

    handleCommand(upd);
  }

  /**
   * Also runs on the engine's thread. Negative update types are snapshot rows: they go into the
   * full snapshot if one is rebuilding, else into the single-price rebuild for that price. Live
   * changes are buffered while a rebuild for the instrument or price is in progress, otherwise
   * sent on at once.
   */
  @Override
  public void onDbo(int nUpdateType, int nSymbolId, int nExchId, double dPrice, double dQty, int nSize, int nIsAsk, int nPos, int nActionType, int nBits, int ssboe, long orderId, long priority) {
    String sym = (String) symbolsById.get(nSymbolId);
    String exch = fromApiExchange((String) exchangesById.get(nExchId));
    LiveTicker lt = getLevel1TickerByExchange(sym, exch);
    if( lt == null ) return;
    float price = (float)dPrice;
    MWInstrument inst = lt.getInstrument();
    
    int priceInt = inst.priceToInt(price);
    if( nUpdateType < 0 ) { // Snapshot mode
      DepthSnapshot snap = (DepthSnapshot) dboBooks.get(inst.getKey());
      if( snap != null ) {
        snap.getOrCreateLevel((nIsAsk == 1), priceInt, price).addOrder(orderId, priority, nSize);
      }
      else {
        LevelBatch lb = (LevelBatch) rebuildingRows.get(inst.getKey() + ":" + priceInt);
        if( lb != null ) {
          lb.getLevel().addOrder(orderId, priority, nSize);
        }
      }
      return;
    }

    DepthUpdateEntry dbo = null;
    // Type 2 carries only the order id; every other type carries side, price, size and priority.
    if( nUpdateType == 2 ) dbo = new DepthUpdateEntry(orderId);
    else dbo = new DepthUpdateEntry((nIsAsk == 1), price, nSize, priority, orderId);

    DepthUpdateBatch dbo2 = (DepthUpdateBatch) dboLevels.get(inst.getKey());
    if( dbo2 == null ) dbo2 = (DepthUpdateBatch) pendingDboRows.get(inst.getKey() + ":" + priceInt);
    if( dbo2 != null ) dbo2.addUpdate(dbo);
    else handleCommand(new RithmicAggregatedTicker(dbo, lt));
  }

  /**
   * A full snapshot is sorted and published first, then the changes buffered during the rebuild,
   * so they apply on top of it in order. Otherwise a nonzero price ends a single-row rebuild,
   * publishing the row and then its buffered changes. Removing the entries also ends buffering in
   * onDbo.
   */
  @Override
  public void onDboRebuildComplete(int symbolId, int exchangeId, double price, int nBits) {
    String sym = (String) symbolsById.get(symbolId);
    String exch = fromApiExchange((String) exchangesById.get(exchangeId));
    LiveTicker lt = getLevel1TickerByExchange(sym, exch);
    if( lt == null ) {
      System.err.println("onDboRebuildComplete() ticker not found! " + sym + ":" + exch);
      return;
    }
    float tickSize = (float)price;
    MWInstrument inst = lt.getInstrument();
    DepthSnapshot snap = (DepthSnapshot) dboBooks.remove(inst.getKey());
    DepthUpdateBatch updates = (DepthUpdateBatch) dboLevels.remove(inst.getKey());
    
    if( snap != null ) {
      snap.sortLevels();
      handleCommand(new RithmicBarTicker(snap, lt));
      if( updates != null ) handleCommand(new RithmicAggregatedTicker(updates, lt));
    }
    else if( tickSize != 0 ) {// Single rebuilt row
      String key = inst.getKey()+":"+inst.priceToInt(tickSize);
      LevelBatch lb = (LevelBatch) rebuildingRows.remove(key);
      DepthUpdateBatch updates2 = (DepthUpdateBatch) pendingDboRows.remove(key);
      if( lb != null ) handleCommand(new RithmicEventTicker(lb, lt));
      if( updates2 != null ) handleCommand(new RithmicAggregatedTicker(updates2, lt));
    }
  }

  /**
   * Serves both bar and tick replays: a request with bar size 0 collects ticks, others collect
   * bars. A reply whose key is no longer in barRequests, for example after a timeout, is logged
   * once per key and dropped.
   */
  @Override
  public void onBar(String id, String date, int sourceSsboe, int sourceUsecs, double open, double high, double low, double close, int volume, int openInterest, int period, int periodType, double bid, double ask) {
    String threadKey = id.intern();
    enqueue(()->{
      HistoryRequest thread = (HistoryRequest) barRequests.get(threadKey);
      if( thread == null ) {
        if( !unknownRequests.contains(threadKey) ) {
          Util.log.severe("RithmicService::onBar() request not found: " + threadKey);
          unknownRequests.add(threadKey);
        }
        return;
      }
      float mag = 1;
      if( thread.instrument.getPriceMagnifier() > 1 ) mag = (float)thread.instrument.getPriceMagnifier();
      if( thread.barSizeValue == 0 ) {
        // Tick time is seconds times 1000 plus microseconds divided by 1000; 1700000000 s and
        // 250000 µs give 1700000000250 ms.
        long date2 = sourceSsboe * (long)1000 + (long)(sourceUsecs / 1000);
        QuoteSnapshot q = new QuoteSnapshot(thread.instrument.round((float)close * mag), volume, date2);
        // When period or periodType is set, period above 0 marks an ask tick and the quote is
        // built one tick around the trade: an ask tick at 100.25 gives bid 100.00 and ask 100.25
        // for a 0.25 tick. Otherwise the side comes from the previous tick.
        if( period > 0 || periodType > 0 ) {
          q.setAskTick(period > 0 ? true : false);
          q.bidPrice = q.isAskTick() ? q.getPrice() - thread.instrument.getMinTickFloat() : q.getPrice();
          q.askPrice = q.isAskTick() ? q.getPrice() : q.getPrice() + thread.instrument.getMinTickFloat();
          q.complete = true;
        }
        else {
          if( thread.ticks.size() > 0 ) {
            q.updateAskTick((TickData) thread.ticks.get(thread.ticks.size() - 1));
            q.bidPrice = q.isAskTick() ? q.getPrice() - thread.instrument.getMinTickFloat() : q.getPrice();
            q.askPrice = q.isAskTick() ? q.getPrice() : q.getPrice() + thread.instrument.getMinTickFloat();
            q.complete = true;
          }
        }
        thread.ticks.add(q);
      }
      else {
        // A daily bar with a date uses the start of that trading day, found from the parsed date
        // plus 6 hours (21600000 ms).
        long date2 = sourceSsboe * (long)1000;
        if( !Util.isEmpty(date) ) {
          long date3 = parseDateTime2(date, dayFormat);
          date2 = thread.instrument.getStartOfDayDefault(date3 + 21600000L, false);
        }
        Bar2 bar = createBar(thread.instrument, false, thread.barSize, date2, thread.instrument.round((float)open * mag), thread.instrument.round((float)high * mag),
            thread.instrument.round((float)low * mag), thread.instrument.round((float)close * mag), volume, 0f, 0f, 0, (float)ask * mag, (float)bid,
            openInterest, 0, 0);
        // Bars already present, by equals, are skipped.
        if( bar != null && !thread.bars.contains(bar) ) thread.bars.add(bar);
      }
    });
  }

  /**
   * Wakes the request waiting on the interned id; code 7 is also recorded in barsEnded.
   */
  @Override
  public void onBarEnd(String id, int code) {
    String threadKey = id.intern();
    enqueue(()->{
      HistoryRequest thread = (HistoryRequest) barRequests.get(threadKey);
      if( thread == null ) {
        if( !unknownRequests.contains(threadKey) ) {
          Util.log.severe("RithmicService::onBarEnd() request not found: " + threadKey);
          unknownRequests.add(threadKey);
        }
        return;
      }
      if( code == 7 ) barsEnded.put(threadKey, true);
      synchronized( threadKey ) { threadKey.notifyAll(); }
    });
  }

  /**
   * Runs through Globals.submitUpdate. Types 2 and 3 mark accounts for resubscription and
   * reconnect if connected; 4 and 5 on connection ids 1 or 2 report opening and closing; 7
   * reconnects.
   */
  @Override
  public void onAlert(RAlertInfo ra) {
    Globals.submitUpdate(()-> {
      Util.log.info("RithmicService::onAlert() " + ra);
      switch(ra.type) {
      case 2:
      case 3:
        subscribeAccounts = true;
        if( connected ) reconnect2();
        break;
      case 4: // connection opened
        if( ra.connectionId != 2 && ra.connectionId != 1) break;
        // During connect, an opened connection only reports success to the waiting connect; the
        // reconnect path below is skipped.
        if( connecting ) {// initial connection
          connected2 = true;
          lastError = "";
          synchronized( connectLock ) {
            connectLock.notifyAll();
          }
        }
        else if( !connected ) {// reconnection
          // After a drop, state is restored a second later on a scheduled task: clock sync,
          // reconnect setup, accounts and orders, netting mode, then a reconnect notice.
          Util.log.warning("RithmicService::onAlert() connection re-established ");
          connected = true;
          Globals.schedule(()-> {
            try {
              syncClock();
              initAfterReconnect();
              clearAccounts();
              loadAccountsAndOrders();
              allowsNetting();
              ServiceManager.notifyReconnected(this);
            }
            catch( MWException e ) {
              e.printStackTrace();
            }
          }, 1000L);
        }
        break;
      case 5: // connection closed
        if( ra.connectionId != 2 && ra.connectionId != 1) break;
        // A closed connection also wakes a waiting connect, which then fails with this message.
        connected2 = false;
        lastError = ra.message + ": " + ra.codeStr;
        synchronized( connectLock ) {
          connectLock.notifyAll();
        }
        break;
      case 7:
        System.err.println("forced logout!");
        reconnect2();
        break;
      default:
        break;
      }
    });
  }

  /**
   * Rebuilds the route list and subscribes each distinct fcmId and ibId pair once.
   */
  @Override
  public void onTradeRouteList(RTradeRoute[] routes) {
    if( engine == null ) return;
    enqueue(()->{
      tradeRoutes.clear();
      Set connect = new HashSet();
      for( RTradeRoute rtr : routes ) {
        // Route name, exchange, fcmId, ibId, type and status fill the key in that order;
        // exchange() then returns the route name and symbol() the exchange.
        tradeRoutes.add(new InstrumentKey(rtr.tradeRoute, rtr.exchange, rtr.fcmId, rtr.ibId, rtr.type, rtr.status));
        String val = rtr.fcmId + ":" + rtr.ibId;
        if( !connect.contains(val) ) {
          try {
            engine.subscribeTradeRoute(rtr.fcmId, rtr.ibId);
          }
          catch( Exception e ) {
            e.printStackTrace();
          }
          connect.add(val);
        }
      }
    });
  }

  @Override
  public void onBinaryContractList(String exchange, RRefData[] refData) {
  }

  /**
   * Updates the status of every stored route with the same route, exchange, fcmId and ibId through
   * setKey.
   */
  @Override
  public void onTradeRoute(RTradeRoute rtr) {
    enqueue(()-> {
      boolean found = false;
      for( InstrumentKey tr : (List<InstrumentKey>) tradeRoutes ) {
        if( Util.compare(tr.exchange(), rtr.tradeRoute) && Util.compare(tr.symbol(), rtr.exchange) && 
            Util.compare(tr.sourceType(), rtr.fcmId) && Util.compare(tr.name(), rtr.ibId) ) {
          tr.setKey(rtr.status);
          found = true;
        }
      }
      if( !found ) Util.log.warning("RithmicService::onTradeRoute() route not found: " + rtr);
    });
  }

  /**
   * The result is stored and the waiter notified inside one lock on the interned key, so
   * searchInstruments reads it after it wakes.
   */
  @Override
  public void onSearch(String threadKey, RRefData[] data) {
    threadKey = threadKey.intern();
    String key = threadKey;
    enqueue(()->{
      synchronized( key ) {
        searchResults.put(key, data);
        key.notifyAll();
      }
    });
  }

  ///////////////////////////////////////////////////////////
  // Utility Methods

  private void subscribeAllTickers() {
    // Resubscribes every subscribed ticker, with depth where level 2 was requested; nothing
    // happens while suspended.
    if( isSuspended() ) return;
    for( LiveTicker ticker : getSubscribedSymbols() ) {
      subscribeTicker(ticker, isLevel2Requested(ticker));
    }
  }

  /**
   * Sequence numbers make each request key unique within this object.
   */
  private Long nextRequestId() {
    return requestSeq++;
  }

  /**
   * Runs through Globals.submitUpdate. Wakes threads waiting on the interned tag and on the
   * interned account:orderId key and completes the tag's CompletableFuture from placeOcoOrders;
   * both keys are notified because requests wait on either form.
   */
  private void notifyOrderDone(final MWOrder order) {
    if( order == null ) return;
    Globals.submitUpdate(()-> {
      order.setWaiting(false);
      String key = order.getTag();
      if( !Util.isEmpty(key) ) {
        key = key.intern();
        synchronized( key ) { key.notifyAll(); }
        CompletableFuture f = (CompletableFuture<MWOrder>)orderFutures.remove(key);
        if( f != null ) f.complete(order);
      }
      key = (order.getAccountId()+":"+order.getOrderId()).intern();
      synchronized( key ) { key.notifyAll(); }
    });
  }
  
  /**
   * Tags read MW-symbol.exchange-time-seq, the time being milliseconds in base 32, upper case, and
   * seq a counter. synchronized keeps the counter from repeating, and the tag is interned so it
   * can serve as a wait key.
   */
  protected synchronized String newOrderTag(MWOrder order) {
    MWInstrument inst = order.getAcctInstrument();
    String id = Long.toUnsignedString(System.currentTimeMillis(), 32).toUpperCase();
    String tag = "MW-" + inst.getSymbol(getServiceType()) + "." + fromApiExchange(inst.getExchange()) + "-" + id + "-" + (orderSeq++);
    return tag.intern();
  }
  
  /**
   * Always throws: E_INVALID_SYMBOL for a message containing FORCED, otherwise the original
   * exception.
   */
  private void handleInstrumentError(MWInstrument inst, MWException e) throws MWException {
    String msg = e.getMessage();
    if( !Util.isEmpty(msg) && msg.toUpperCase().indexOf("FORCED") >= 0 )  throw new MWException(ErrorCodes.E_INVALID_SYMBOL, inst.getKey());
    throw e;
  }
  
  /**
   * Prices are rounded to the tick and divided by a price magnifier other than 0 or 1, to 8
   * decimals; a limit of 125 with a magnifier of 100 is sent as 1.25. For a trail order the aux
   * price becomes ticks and the trigger price is sent instead.
   */
  private ROrder toRithmicOrder(MWOrder order) {
    ROrder rord = new ROrder();
    MWInstrument inst = order.getAcctInstrument();
    double limit = inst.round((double)order.getAdjustedLimitPrice());
    double trigger = inst.round((double)order.getAdjustedAuxPrice());
    int trail = 0;
    if( order.isTrail() ) {// For a trail order the aux price is converted to a number of ticks
      // An aux price of 2.00 with a tick of 0.25 gives 8 trail ticks.
      trail = (int)Math.round((trigger / inst.getMinTick()));
      trigger = inst.round((double)order.getAdjustedTriggerPrice());
    }
    if( inst.getPriceMagnifier() != 0 && inst.getPriceMagnifier() != 1 ) {
      limit = Util.roundDouble(limit / inst.getPriceMagnifier(), 8);
      trigger = Util.roundDouble(trigger / inst.getPriceMagnifier(), 8);
    }
    rord.accountId = order.getAccountId();
    rord.exchange = toApiExchange(inst.getExchange());
    rord.symbol = inst.getSymbol(getServiceType());
    rord.tradeRoute = resolveTradeRoute(order);
    rord.orderNum = order.getOrderId();
    rord.type = RithmicConverter.fromOrderType(order.getType());
    rord.action = RithmicConverter.fromOrderAction(order.getAction());
    rord.duration = RithmicConverter.fromTif(order.getAdjustedTif());
    rord.tag = order.getTag();
    if( !Util.isEmpty(order.getOCAId()) ) {
      // An OCA id is appended after '|', creating a tag first if the order has none.
      if( Util.isEmpty(rord.tag) ) rord.tag = newOrderTag(order) + "|" + order.getOCAId();
      else rord.tag = (rord.tag + "|" + order.getOCAId());
    }
    rord.limit = limit;
    rord.trigger = trigger;
    rord.qty = Math.round(Math.abs(order.getAdjustedQuantity()));
    if( getServiceBase().supportsMaxShowQty(order.getInstrument()) ) {
      rord.maxShowQty = Math.round(Math.abs(order.getAdjustedMaxShowQty()));
      // A display quantity equal to the full quantity is sent as 0.
      if( rord.maxShowQty == rord.qty ) rord.maxShowQty = 0;
    }
    else rord.maxShowQty = 0;
    if( order.isTrail() ) {
      rord.trail = true;
      rord.trailTicks = Math.abs(trail);
      rord.trailPriceId = 6;
    }
    if( Util.in(order.getType(), Enums.OrderType.LIT, Enums.OrderType.MIT) ) {
      rord.triggerExchange = toApiExchange(inst.getExchange());
      rord.triggerSymbol = inst.getSymbol(getServiceType());
    }
    return rord;
  }

  /**
   * Uses the order's route if set; otherwise the instrument preset's route if it is among the
   * known routes for the exchange; otherwise the first known route. When no route is known,
   * getTradeRoutes supplies the simulator placeholder, which is then used.
   */
  private String resolveTradeRoute(MWOrder order) {
    String trdRoute = "";
    if( order.getTradeRoute() != null ) trdRoute = order.getTradeRoute().exchange();
    else {
      List list = getTradeRoutes(Util.toString(order.getAcctInstrument().getExchange(getServiceType())));
      OrderPreset op = order.getAcctInstrument().getOrderPreset();
      if( op != null && !Util.isEmpty(op.getTradeRoute()) ) {
        if( !Util.isEmpty(list) ) {// trade route specified, check valid
          for( Object o : list ) {
            if( Util.compare(((InstrumentKey)o).exchange(), op.getTradeRoute()) ) trdRoute = op.getTradeRoute();
          }
        }
        else trdRoute = op.getTradeRoute(); // no routes known, try anyway
      }
      if( !Util.isEmpty(list) && Util.isEmpty(trdRoute) ) { // trdRoute required
        trdRoute = ((InstrumentKey)list.get(0)).exchange();
        Util.log.warning("RithmicService::getTradeRoute() trade route not specified, using default: " + trdRoute);
      }
    }
    if( Util.isEmpty(trdRoute) ) Util.log.warning("RithmicService::getTradeRoute() trade route not specified! " + order);
    return trdRoute;
  }

  /**
   * Only ids recorded when bracket children were created count; a null order is never a bracket
   * order.
   */
  private boolean isBracketOrder(MWOrder order) {
    return order == null ? false : bracketOrderIds.contains(order.getOrderId());
  }

  /**
   * With delayed mapping on, any suffix is stripped first and added back only in paper trading, so
   * repeated calls give the same result: CME becomes CME-Delayed, and CME-Delayed stays
   * CME-Delayed.
   */
  String toApiExchange(String exchange) {
    if( !AppConfig.isRithmicMapDelayed() ) return exchange;
    if( Util.isEmpty(exchange) ) return exchange;
    exchange = fromApiExchange(exchange);
    return paperTrading ? exchange + "-Delayed" : exchange;
  }

  /**
   * Cuts at the first '-' when the name contains -Delayed after its first character, so
   * CME-Delayed gives CME.
   */
  String fromApiExchange(String exchange) {
    if( !AppConfig.isRithmicMapDelayed() ) return exchange;
    if( exchange == null ) return exchange;
    if( exchange.indexOf("-Delayed") > 0 ) exchange = exchange.substring(0, exchange.indexOf('-'));
    return exchange;
  }

  // product to symbols
  private Map instrumentsByUnderlying = Collections.synchronizedMap(new HashMap());
  /**
   * Orders by exchange order id, filled by findOrder and updateOrderFromLine and cleared by
   * syncOrders.
   */
  private Map ordersByExchId = Collections.synchronizedMap(new HashMap());
  /**
   * Bracket infos keyed by order number, waiting for their entry order to appear.
   */
  private Map pendingBrackets = Collections.synchronizedMap(new HashMap());
  /**
   * Ids of children created as server bracket children; only these are moved by bracket callbacks
   * and changed through modifyBracket.
   */
  private Set bracketOrderIds = Collections.synchronizedSet(new HashSet());
  /**
   * This and the other static maps are shared by every instance of the class; connect clears some
   * of them at each login.
   */
  private static Map barRequests = Collections.synchronizedMap(new HashMap());
  private static Map searchResults = Collections.synchronizedMap(new HashMap());
  private static Map priceIncrements = Collections.synchronizedMap(new HashMap());
  private static Map barsEnded = Collections.synchronizedMap(new HashMap());
  private static Map symbolsById = Collections.synchronizedMap(new HashMap());
  private static Map symbolIds = Collections.synchronizedMap(new HashMap());
  private static Map exchangesById = Collections.synchronizedMap(new HashMap());
  private static Map exchangeIds = Collections.synchronizedMap(new HashMap());
  /**
   * Reference-data replies waiting for their requester, keyed by the interned request key and
   * removed when read.
   */
  private static Map refDataResults = Collections.synchronizedMap(new HashMap());
  /**
   * Symbols whose lookup failed; no shown code removes entries, so they stay unresolved for the
   * life of the process.
   */
  private static List unresolvedSymbols = Collections.synchronizedList(new ArrayList());
  private static List unknownRequests = Collections.synchronizedList(new ArrayList());
  /**
   * All three formats use Eastern time, so month and day boundaries follow that zone.
   */
  private static SimpleDateFormat monthFormat = new SimpleDateFormat("yyyyMM");
  private static SimpleDateFormat expiryFormat;
  private static SimpleDateFormat dayFormat;
  static {
    monthFormat.setTimeZone(Util.EST);
    expiryFormat = new SimpleDateFormat("yyyyMMdd");
    expiryFormat.setTimeZone(Util.EST);
    dayFormat = new SimpleDateFormat("yyyyMMdd");
    dayFormat.setTimeZone(Util.EST);
  }
  private long requestSeq = 0;
  /**
   * The monitor connect waits on and onAlert notifies when a connection opens or closes.
   */
  private String connectLock = "RITHMIC_CONN_SYNC";
  /**
   * Null while connect waits, then true or false from onAlert types 4 and 5.
   */
  private Boolean connected2 = null;
  private boolean connecting = false;
  private String lastError = "";
  /**
   * orderSeq feeds newOrderTag; the id counters feed registerSymbolExchange and start at 1.
   */
  private int orderSeq = 0, nextSymbolId = 1, nextExchangeId = 1;
  private static final int maxLogFiles = 20;
  private long clockOffset = 0;
  /**
   * Exchanges from onExchangeList, empty until the first list arrives.
   */
  private List<String> exchanges = Collections.emptyList();
  private List tradeRoutes = Collections.synchronizedList(new ArrayList());
  /**
   * Orders awaiting an engine reply, keyed by tag or account:orderId, so findOrder can match
   * reports before OrderDirectory knows the order.
   */
  private Map pendingOrders = Collections.synchronizedMap(new HashMap());
  /**
   * Futures for OCO orders, keyed by tag and completed by notifyOrderDone.
   */
  private Map orderFutures = Collections.synchronizedMap(new HashMap());
  /**
   * Set at connect from the group name; makes toApiExchange add the delayed suffix.
   */
  private boolean paperTrading = false;
  // The native engine of the current session; null until connect creates it and again after
  // disconnect destroys it.
  private REngine engine;
}
