/*
 * Connects the platform to the exchange's USD-margined (fapi) and coin-margined (dapi) futures
 * APIs over REST and websockets. It feeds accounts, balances, positions, orders, executions,
 * instruments, depth books and price history into the platform's shared directories. connect2
 * aligns the clock and obtains one listen key per margin type; it then loads contract specs into
 * the static usdSymbols and coinSymbols maps, opens market and user sockets and schedules the
 * keep-alive. Every REST call goes through publicGet, signedGet, signedPost or signedDelete, which
 * queue, sign and rate-limit it. Account ids built from the API key, together with baseUrl, route
 * each account to its host.
 */
package com.melsanex.platform.service.binance;

import static com.melsanex.common.CommonErrors.E_HTTP_DELETE;
import static com.melsanex.common.CommonErrors.E_HTTP_GET_CODE;
import static com.melsanex.common.CommonErrors.E_HTTP_POST;
import static com.melsanex.common.CommonUtils.log;
import static com.melsanex.platform.common.ErrorMessages.E_CANCEL_ORDER;
import static com.melsanex.platform.common.ErrorMessages.E_CONNECTION_FAILED;
import static com.melsanex.platform.common.ErrorMessages.E_PLACE_ORDER;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.HttpClientUtil;
import com.melsanex.common.util.HttpResult;
import com.melsanex.common.util.HttpUtil;
import com.melsanex.common.util.JsonUtils;
import com.melsanex.common.util.ResultHolder;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.ErrorMessages;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Balance;
import com.melsanex.platform.databean.BalanceDirectory;
import com.melsanex.platform.databean.Execution;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.service.ConnectionParams;
import com.melsanex.platform.service.Consumer2;
import com.melsanex.platform.service.DepthBook;
import com.melsanex.platform.service.InstrumentSeries;
import com.melsanex.platform.service.MarketUtils;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.connection.BarHistoryResult;
import com.melsanex.platform.service.connection.HistoricalDataResult;
import com.melsanex.platform.service.connection.RateLimiter;
import com.melsanex.platform.service.connection.ServiceBase;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;

import events.OrderPresets;
import lombok.SneakyThrows;
import gfx.tick.BarData;
import marketdata.Tick;
import portfolio.PositionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONArray;
import org.json.JSONObject;

public class BFService extends ServiceBase {
  /**
   * REST hosts per margin type. When testnet is set, baseUrl and the other call sites use
   * TESTNET_URL for both fapi and dapi paths, and TESTNET_STREAM_URL replaces both socket hosts.
   */
  static final String FAPI_URL = "https://fapi.binance.com";
  static final String DAPI_URL = "https://dapi.binance.com";
  static final String TESTNET_URL = "https://testnet.binancefuture.com";
  static final String TESTNET_STREAM_URL = "wss://stream.binancefuture.com";
  
  public BFService() {
    super(new BinanceFuturesProvider());
  }

  @Override
  protected void runPeriodicTasks() {
    // Whenever isConnected2() reports true this periodic hook schedules a reconnect; otherwise it
    // does nothing.
    if (isConnected2()) {
      log.info("BFService::doWakeup() reconnecting");
      scheduleReconnect();
    }
  }

  @Override
  protected boolean useActionQueue() {
    // Turns on ServiceBase's action queue, through which the HTTP helpers below submit each
    // request with runAction; the next two overrides give its size and capacity.
    return true;
  }
  
  @Override
  protected int getActionQueueSize() {
    return 70000;
  }
  
  @Override
  protected int getActionQueueCapacity() {
    return 300;
  }

  // =========================================================================
  // CONNECTION & INSTRUMENTS
  //

  @Override
  public boolean connect2(ConnectionParams params, boolean domSubscribe) throws MWException {
    try {
      // Credentials and the test flag are stored first because every later request, account id and
      // host choice reads them. An environment of TEST in any letter case selects the testnet
      // hosts.
      apiKey = params.getApiKey();
      apiSecret = params.getApiSecret();
      testnet = CommonUtils.equalIgnoreCase(params.getEnvironment(), "TEST");
      // When ServiceBase already reports the service ready, the connection is only marked live and
      // nothing is reloaded or reopened.
      if (isReady2()) {
        connected = true;
        return true;
      }
      
      // Server time sets the offset handed to setTimeOffset2: a server clock 1500 ms ahead of the
      // local one stores +1500. A failed call or a zero serverTime leaves the offset as it was.
      HttpResult result = publicGet(testnet ? TESTNET_URL : FAPI_URL, "/fapi/v1/time");
      if (result.isSuccess()) {
        JSONObject jo = new JSONObject(result.getBody());
        long time = jo.getLong("serverTime", 0L);
        if (time != 0) setTimeOffset2(time-System.currentTimeMillis());
      }
      
      // Listen keys are requested only with an API key. Without one no key exists, so
      // loadExchangeSymbols loads nothing, openMarketStreams opens no socket and resubscribe
      // returns early. One of the two keys is enough; failing both aborts the connect.
      connected = false;
      if (!CommonUtils.isEmpty(apiKey)) {
        String url = testnet ? TESTNET_URL + "/fapi/v1/listenKey" : FAPI_URL + "/fapi/v1/listenKey";
        usdListenKey = fetchListenKey(url, null);

        url = testnet ? TESTNET_URL + "/dapi/v1/listenKey" : DAPI_URL + "/dapi/v1/listenKey";
        coinListenKey = fetchListenKey(url, null);
        
        if (CommonUtils.isEmpty(usdListenKey) && CommonUtils.isEmpty(coinListenKey)) throw new MWException(E_CONNECTION_FAILED, "Unable to load listen keys");

        // The hedge or one-way mode of each account is read here; placeOrder2 later chooses
        // between positionSide and reduceOnly from it.
        loadPositionMode2();
      }
    }
    catch (MWException exc) {
      // An MWException passes through unchanged; any other failure is printed and wrapped as
      // E_CONNECTION_FAILED.
      throw exc;
    }
    catch (Exception exc) {
      exc.printStackTrace();
      throw new MWException(E_CONNECTION_FAILED, CommonUtils.describeError(exc));
    }
    
    // A depth-only connect stops here with credentials, listen keys and position mode loaded. It
    // has no contract specs, sockets or keep-alive, and connected stays false from the assignment
    // above.
    if (domSubscribe) return true;
    
    // Contract specs are loaded before subscriptions are refreshed, so isCoinMargined already
    // knows the coin-margined symbols when stream names are split between the two sockets.
    loadExchangeSymbols();
    
    openMarketStreams();
    openUserStreams();
    startThreads();
    
    // The listen-key keep-alive task first runs five minutes (300000 ms) after connecting;
    // disconnect cancels it.
    keepAliveFuture = TaskScheduler.schedule(keepAliveTask, 5 * 60000L);
    dataConsumer.start();
    refreshSubscriptions();
    connected = true;
    attachService();
    return true;
  }
  
  @Override
  protected List findInstruments(String query, String filter, InstrumentType type, String group, String exchange, boolean readOnly) {
    List res = new ArrayList();
    
    // The query is upper-cased once and matched as a prefix of either the raw service symbol or
    // its normalized form, so BTC matches both BTCUSDT and BTCUSD_PERP.
    if (query == null) query = "";
    query = query.toUpperCase();

    // The first pass covers instruments already registered for this service, filtered by exchange,
    // type, expiry and a text filter on title or description. A symbol that throws is printed and
    // skipped.
    for (MWInstrument inst : (List<MWInstrument>)MWInstrument.getAll()) {
      if (inst.getSourceType() != getServiceType()) continue;
      try {
        String sym = inst.getSymbol(getServiceType()).toUpperCase();
        String sym2 = SymbolUtil.normalize(sym);
        if ((!CommonUtils.isEmpty(query) && !sym.startsWith(query) && !sym2.startsWith(query)) ||
            (!CommonUtils.isEmpty(exchange) && !CommonUtils.equal(exchange, inst.getExchange())) || 
            (type != null && type != inst.getType()) || inst.isExpired()) continue;
        if (!CommonUtils.isEmpty(filter) && !CommonUtils.contains(inst.getTitle(), filter) && !CommonUtils.contains(inst.getDescription(), filter)) continue;
        res.add(inst);
      }
      catch (Exception exc) {
        exc.printStackTrace();
      }
    }
    
    // An exact lookup of the query is added even when the prefix pass missed it.
    MWInstrument inst = MWInstrument.get(query, getServiceType());
    if (inst != null && !res.contains(inst)) res.add(inst);

    // Normalized symbols already in the result are collected so the contract maps add only
    // instruments not yet listed. Contracts are converted with toInstrument but not registered
    // here.
    Set set = new HashSet();
    for (MWInstrument mwinst : (List<MWInstrument>)res) set.add(SymbolUtil.normalize(mwinst.getSymbol().toUpperCase()));
    final String q = SymbolUtil.normalize(query);
    for (BFContract con : usdSymbols.values()) {
      String sym = con.symbol.toUpperCase();
      if (set.contains(sym) || !sym.startsWith(q)) continue;
      inst = toInstrument(con);
      if ((type != null && type != inst.getType()) || inst.isExpired()) continue;
      res.add(inst);
      set.add(sym);
    }
    // Coin-margined contracts go through the same prefix, type and expiry test; their symbols are
    // not added to the set afterwards.
    for (BFContract con : coinSymbols.values()) {
      String sym = con.symbol.toUpperCase();
      if (set.contains(sym) || !sym.startsWith(q)) continue;
      inst = toInstrument(con);
      if ((type != null && type != inst.getType()) || inst.isExpired()) continue;
      res.add(inst);
    }
    
    return res;
  }
  
  /**
   * Resolves a symbol to an instrument: upper-cased and normalized, it is looked up under the key
   * symbol.serviceName. Otherwise it is built from the USD or coin contract map and registered, so
   * later calls hit the registry. Returns null when neither map has the contract, for example
   * before exchange info is loaded.
   */
  final MWInstrument findInstrument(String symbol) {
    String sym = SymbolUtil.normalize(symbol.toUpperCase());
    MWInstrument inst = MWInstrument.byKey(sym+"."+getServiceType().getName());
    if (inst != null) return inst;
    
    BFContract con = usdSymbols.get(sym);
    if (con == null) con = coinSymbols.get(sym);
    if (con == null) return null;
    inst = toInstrument(con);
    if (inst != null) MWInstrument.createAndRegister(inst);
    return inst;
  }
  
  /**
   * Builds an unregistered instrument from a contract. The underlying comes from baseAsset or,
   * when that is empty, from the symbol. With both assets set and no underscore in the symbol, the
   * symbol becomes marginAsset/baseAsset. The description swaps _PERP for Perpetual and other
   * underscores for spaces, so a coin contract BTCUSD_PERP reads BTCUSD Perpetual COIN Margin
   * Futures.
   */
  private MWInstrument toInstrument(BFContract con) {
    String sym = con.symbol;
    String ul = con.baseAsset;
    if (CommonUtils.isEmpty(ul)) ul = SymbolUtil.getUnderlying(sym);
    if (!CommonUtils.isEmpty(con.baseAsset) && !CommonUtils.isEmpty(con.marginAsset) && sym.indexOf('_') < 0) sym = con.marginAsset+"/"+con.baseAsset;
    String descr = CommonUtils.replaceText(CommonUtils.replaceText(sym, "_PERP", " Perpetual"), "_", " ");
    // The type defaults to the USD-margined kind and switches to the coin-margined kind only when
    // coinSymbols holds the symbol as it stands at this point.
    InstrumentType type = InstrumentType.CRYPTO_SCFUT;
    if (usdSymbols.containsKey(sym)) descr += " USD Margin Futures";
    else if (coinSymbols.containsKey(sym)) {
      type = InstrumentType.CRYPTO_MCFUT;
      descr += " COIN Margin Futures";
    }
    MWInstrument inst = new MWInstrument(sym, type, "BFUTR", ul, getConnectionId());
    inst.setUnderlying("");
    inst.setDescription(descr);
    
    // The minimum tick is the step of the first PRICE_FILTER band, else SymbolUtil's default for
    // the symbol.
    if (!CommonUtils.isEmptyCollection(con.timeInForces)) inst.setMinTick(((TimedPriceSize)con.timeInForces.get(0)).timestamp);
    else inst.setMinTick(SymbolUtil.getDefaultTick(sym));
    
    // When the contract has limits, an order preset is fetched or created and saved. It is then
    // given a quantity of limits.price times priceScale and an increment of limits.size.
    if (con.limits != null) {
      OrderPreset op = OrderPresets.getFor(inst);
      if (op == null) {
        op = new OrderPreset(inst);
        OrderPresets.save(op);
      }
      op.setQuantity(con.limits.price*con.priceScale);
      op.setQuantityInc(con.limits.size);
    }
    return inst;
  }
  
  private void loadSymbols(String... symbols) {
    // Applies contract specs to the named instruments if they are already registered; an unknown
    // name yields null, which applyInstrumentSpec ignores.
    for (String sym : symbols) applyInstrumentSpec(MWInstrument.get(sym, getServiceType()));
  }
  
  private void applyInstrumentSpec(MWInstrument inst) {
    // Only an instrument with no order preset yet is changed. It then gets its minimum tick, a
    // saved preset with quantity and increment from the contract, and an MWInstrument.update.
    // Instruments that already have a preset, or that have no contract in either map, are left as
    // they are.
    if (inst == null) return;
    String sym = SymbolUtil.normalize(inst.getSymbol().toUpperCase());
    BFContract con = usdSymbols.get(sym);
    if (con == null) con = coinSymbols.get(sym);
    if (con == null) return;
    
    if (con.limits != null) {
      OrderPreset op = OrderPresets.getFor(inst);
      if (op == null) {
        if (!CommonUtils.isEmptyCollection(con.timeInForces)) inst.setMinTick(((TimedPriceSize)con.timeInForces.get(0)).timestamp);
        else inst.setMinTick(SymbolUtil.getDefaultTick(sym));
        op = new OrderPreset(inst);
        OrderPresets.save(op);
        op.setQuantity(con.limits.price*con.priceScale);
        op.setQuantityInc(con.limits.size);
        MWInstrument.update(inst);
      }
    }
  }

  private void loadExchangeSymbols() throws MWException {
    // Each margin type's contract list is fetched only when its listen key exists, from fapi for
    // USD and dapi for coin. Afterwards the five default symbols of that type get their specs
    // applied.
    if (!CommonUtils.isEmpty(usdListenKey)) {
      HttpResult result = publicGet(testnet ? TESTNET_URL : FAPI_URL, "/fapi/v1/exchangeInfo");
      parseExchangeInfo(result, usdSymbols);
      loadSymbols("BTCUSDT","BCHUSDT","ETHUSDT","LTCUSDT","XRPUSDT");
    }
    
    if (!CommonUtils.isEmpty(coinListenKey)) {
      HttpResult result = publicGet(testnet ? TESTNET_URL : DAPI_URL, "/dapi/v1/exchangeInfo");
      parseExchangeInfo(result, coinSymbols);
      loadSymbols("BTCUSD_PERP","BCHUSD_PERP","ETHUSD_PERP","LTCUSD_PERP","XRPUSD_PERP");
    }
  }
  
  private void parseExchangeInfo(HttpResult result, Map symbols) {
    // Fills the given map keyed by the exchange's symbol. A failed response leaves the map as it
    // was, and a parse error stops part way, keeping entries already added. Existing keys are
    // overwritten, never removed.
    if (!result.isSuccess()) return;
    try {
      JSONObject jo = new JSONObject(result.getBody());
      List<JSONObject> jarr = jo.getObjList("symbols");
      for (JSONObject obj : jarr) {
        String sym = obj.str("symbol");
        BFContract con = parseContract(obj);
        symbols.put(sym, con);
      }
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
  }

  // =========================================================================
  // ACCOUNTS
  //

  @Override
  public void resubscribe() throws MWException {
    // Accounts are cleared first, so without an API key the service ends up with no accounts at
    // all.
    clearAccounts();
    if (CommonUtils.isEmpty(apiKey)) return;
    
    // One account is created per listen key, with id USDF-<apiKey> or COINF-<apiKey>. The wallet
    // balance comes from totalWalletBalance, and the asset and position lists fill
    // BalanceDirectory and Positions. A failed request adds no account, and later loaders skip any
    // account getAccount cannot find.
    if (!CommonUtils.isEmpty(usdListenKey)) {
      String url = baseUrl(usdAccountId());
      HttpResult result = signedGet(url, "/fapi/v2/account", null);
      if (result != null && result.isSuccess()) {
        try {
          JSONObject obj = new JSONObject(result.getBody());
          Account acct = new Account(usdAccountId());
          acct.setAccountName("USD-M Futures(BN)");
          acct.setType("USDF");
          acct.setUseAccountName(true);
          acct.setBaseCurrency("USDT");
          acct.setBalance(obj.getDouble("totalWalletBalance"));
          acct.addSupportedType(InstrumentType.CRYPTO_SCFUT);
          addAccount(acct);
          updateBalances(acct.getAccountID(), obj.getObjList("assets"));
          updatePositions2(acct, obj.getObjList("positions"));
        }
        catch (Exception exc) {
          exc.printStackTrace();
        }
      }
    }

    // The coin-margined account follows the same steps against the dapi host. It supports only the
    // coin-margined futures type and also uses USDT as its base currency.
    if (!CommonUtils.isEmpty(coinListenKey)) {
      String url = baseUrl(coinAccountId());
      HttpResult result = signedGet(url, "/dapi/v1/account", null);
      if (result != null && result.isSuccess()) {
        try {
          JSONObject obj = new JSONObject(result.getBody());
          Account acct = new Account(coinAccountId());
          acct.setAccountName("Coin-M Futures(BN)");
          acct.setType("COINF");
          acct.setUseAccountName(true);
          acct.setBaseCurrency("USDT");
          acct.setBalance(obj.getDouble("totalWalletBalance"));
          acct.addSupportedType(InstrumentType.CRYPTO_MCFUT);
          addAccount(acct);
          updateBalances(acct.getAccountID(), obj.getObjList("assets"));
          updatePositions2(acct, obj.getObjList("positions"));
        }
        catch (Exception exc) {
          exc.printStackTrace();
        }
      }
    }
  }

  @Override
  public void startStreaming() throws MWException {
    // Only reloads positions from the account endpoints, reusing the accounts that resubscribe
    // created; balances are not touched here.
    if (!CommonUtils.isEmpty(usdListenKey)) {
      String url = baseUrl(usdAccountId());
      HttpResult result = signedGet(url, "/fapi/v2/account", null);
      if (result != null && result.isSuccess()) {
        try {
          JSONObject obj = new JSONObject(result.getBody());
          updatePositions2(getAccount(usdAccountId()), obj.getObjList("positions"));
        }
        catch (Exception exc) {
          exc.printStackTrace();
        }
      }
    }

    if (!CommonUtils.isEmpty(coinListenKey)) {
      String url = baseUrl(coinAccountId());
      HttpResult result = signedGet(url, "/dapi/v1/account", null);
      if (result != null && result.isSuccess()) {
        try {
          JSONObject obj = new JSONObject(result.getBody());
          updatePositions2(getAccount(coinAccountId()), obj.getObjList("positions"));
        }
        catch (Exception exc) {
          exc.printStackTrace();
        }
      }
    }
  }
  
  private void updateBalances(String accountId, List balData) {
    // Builds the balance list for one account, reusing the BalanceDirectory entry per upper-cased
    // asset. A row whose available and held amounts are both zero is dropped, so that asset is
    // absent from the list passed to BalanceDirectory.update.
    List<Balance> balances = new ArrayList<Balance>();
    for (JSONObject obj : (List<JSONObject>)balData) {
      float avail = obj.getFloat("f", "free", "availableBalance");
      float held = obj.getFloat("l", "locked");
      if (avail == 0 && held == 0) continue;
      
      String aid = obj.str("a", "asset").toUpperCase();
      Balance balance = BalanceDirectory.get(accountId, aid);
      if (balance == null) balance = new Balance(accountId, aid);
      balance.setAvailable(avail);
      balance.setHeld(held);
      balances.add(balance);
    }
    BalanceDirectory.update(balances, accountId);
  }
  
  private void updatePositions2(Account account, List posData) {
    ArrayList list = new ArrayList();
    for (JSONObject obj : (List<JSONObject>)posData) {
      // Rows with a zero entry price are skipped, as are symbols findInstrument cannot resolve.
      float avgPrice = obj.getFloat("entryPrice");
      if (avgPrice == 0) continue;
      
      String sym = obj.str("symbol");
      MWInstrument inst = findInstrument(sym);
      if (inst == null) {
        log.warning("BFService::updatePositions() instrument not found: "+sym);
        continue;
      }
      float qty = obj.getFloat("positionAmt");
      
      String posSide = obj.str("positionSide");
      
      // The position key depends on positionSide, so hedge-mode long and short legs of one symbol
      // stay separate. The position counts as open only when positionAmt is non-zero.
      Position pos = new Position(positionKey(account.getAccountID(), sym, posSide),
          account.getAccountID(), "", LiveTicker.get(inst), qty != 0, getConnectionId());
      pos.setAvgPrice(avgPrice);
      pos.setQuantity(qty);
      pos.updateUnrealizedPnL();
      pos.setInitialMargin(obj.getDouble("initialMargin"));
      pos.setMaintenanceMargin(obj.getDouble("maintMargin"));
      // updateUnrealizedPnL runs after price and quantity are set. The PnL of an existing position
      // with the same id is carried over to the new object.
      Position curpos = Positions.find(pos.getId());
      if (curpos != null) pos.setPnl(curpos.getPnl());      
      list.add(pos);
    }
    
    // The whole list replaces this one account's positions in a single Positions.updatePositions
    // call.
    Positions.updatePositions(list, CommonUtils.toList(account));
  }
  
  @Override
  public void onRefresh() {
    if (CommonUtils.isEmpty(apiKey)) return;
    // loadingTrades keeps a second call from starting while one is running; the finally block
    // clears it even after an error.
    if (loadingTrades) return;
    loadingTrades = true;
    try {
      // USD trades are loaded for the five default symbols plus every non-_PERP symbol that
      // already has an execution in the account. For example, an execution in SOLUSDT grows the
      // list to six. The coin block below takes _PERP symbols only.
      if (!CommonUtils.isEmpty(usdListenKey)) {
        List symbols = CommonUtils.toList("BTCUSDT","BCHUSDT","ETHUSDT","LTCUSDT","XRPUSDT");
        Account account = getAccount(usdAccountId());
        if (account != null) {
          for (Execution exe : (List<Execution>)Executions.byAccount(account)) {
            String sym = instrumentSymbol(exe.getMWInstrument());
            if (sym.endsWith("_PERP")) continue;
            if (!symbols.contains(sym)) symbols.add(sym);
          }
        }
        for (String sym : (List<String>)symbols) {
          MWInstrument inst = findInstrument(sym);
          if (inst == null) continue;
          loadTrades("/fapi/v1/userTrades", Map.of("symbol", sym), usdAccountId(), inst);
        }
      }
      
      if (!CommonUtils.isEmpty(coinListenKey)) {
        List symbols = CommonUtils.toList("BTCUSD_PERP","BCHUSD_PERP","ETHUSD_PERP","LTCUSD_PERP","XRPUSD_PERP");
        Account account = getAccount(coinAccountId());
        if (account != null) {
          for (Execution exe : (List<Execution>)Executions.byAccount(account)) {
            String sym = instrumentSymbol(exe.getMWInstrument());
            if (!sym.endsWith("_PERP")) continue;
            if (!symbols.contains(sym)) symbols.add(sym);
          }
        }
        for (String sym : (List<String>)symbols) {
          MWInstrument inst = findInstrument(sym);
          if (inst == null) continue;
          loadTrades("/dapi/v1/userTrades", Map.of("symbol", sym), coinAccountId(), inst);
        }
      }
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
    finally {
      loadingTrades = false;
    }
  }
  
  /**
   * Registers each returned trade unless Executions already has its id for the account, so
   * repeated refreshes add only new fills. The trade id serves as the execution id, the buyer flag
   * picks BUY or SELL, and qty, price and commission are copied.
   */
  private void loadTrades(String url, Map params, String accountId, MWInstrument inst) {
    try {
      HttpResult result = signedGet(baseUrl(accountId), url, params);
      if (result == null) return;
      if (!result.isSuccess()) {
        System.err.println("error load trades: "+result.getReason()+" "+result.getStatusCode()+" "+result.getBody());
        return;
      }
      
      JSONArray arr = new JSONArray(result.getBody());
      for (JSONObject o : (List<JSONObject>)arr.asObjList()) {
        String id = o.str("id");
        if (Executions.exists(accountId, id)) continue;
        Executions.register(inst, id, "", accountId, id, "", o.str("orderId"), o.getLong("time"), "", o.is("isBuyer", "buyer") ? OrderAction.BUY : OrderAction.SELL, o.getFloat("qty"), o.getFloat("price"), o.getFloat("commission"), true, 0);
      }
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
  }
  
  @Override
  protected boolean isClearOrdersOnConnect() {
    return false;
  }

  @Override
  public void stopStreaming() {
    // Skipped entirely while a previous order load is still running.
    if (loadingOrders) return;
    
    // Fills of known open orders are polled before OrderDirectory.clearOrders, because
    // bookUpdateLoop reads OrderDirectory.getOpenOrders and must do so before the clear.
    if (!CommonUtils.isEmpty(apiKey)) bookUpdateLoop();

    OrderDirectory.clearOrders(this);
    if (CommonUtils.isEmpty(apiKey)) return;
    // Plain and algo open orders are reloaded for both accounts; loadOrders2 returns at once for
    // an account that getAccount does not know.
    loadingOrders = true;
    try {
      loadOrders2("/fapi/v1/openOrders", null, usdAccountId());
      loadOrders2("/fapi/v1/openAlgoOrders", null, usdAccountId());
      loadOrders2("/dapi/v1/openOrders", null, coinAccountId());
      loadOrders2("/dapi/v1/openAlgoOrders", null, coinAccountId());
    }
    catch (Exception exc) {
      log.warning("BFService::loadOrders() error: "+CommonUtils.describeError(exc));
    }
    finally {
      loadingOrders = false;
    }
  }

  private void bookUpdateLoop() {
    // For each existing account, every open plain order that has an exchange id and is not new is
    // queried. Its executedQty, avgPrice and cumQuote are fed to applyFill. Algo orders are
    // skipped, and a failure on one order is logged while the loop moves on.
    for (String accId : List.of(usdAccountId(), coinAccountId())) {
      if (getAccount(accId) == null) continue;
      for (MWOrder order : (List<MWOrder>)OrderDirectory.getOpenOrders(accId)) {
        if (isAlgoOrder(order)) continue;
        if (order.isNew() || CommonUtils.isEmpty(order.getOrderId())) continue;
        try {
          boolean coin = CommonUtils.equal(accId, coinAccountId());
          String baseUrl = baseUrl(accId);
          HttpResult httpResp = signedGet(baseUrl, "/" + (coin ? "d" : "f") + "api/v1/order",
              new LinkedHashMap<>(Map.of("symbol", instrumentSymbol(order.getAcctInstrument()),
                  "orderId", order.getOrderId())));
          if (httpResp != null && httpResp.isSuccess()) {
            JSONObject jResp = new JSONObject(httpResp.getBody());
            applyFill(order, jResp.getFloat("executedQty"),
                jResp.getFloat("avgPrice"), jResp.getFloat("cumQuote"));
          }
        }
        catch (Exception exc) {
          log.warning("BFService::settleOpenOrders() " + CommonUtils.describeError(exc));
        }
      }
    }
  }

  private void loadOrders2(String url, Map params, String accountId) {
    // A 404 is quietly treated as no orders; other failures are printed and return. Each array
    // element goes through toOrder3, which creates or updates the directory entry.
    if (getAccount(accountId) == null) return;
    try {
      HttpResult result = signedGet(baseUrl(accountId), url, params);
      if (result == null) return;
      if (!result.isSuccess()) {
        if (result.getStatusCode() == 404) return;
        System.err.println("error load orders: "+result.getReason()+" "+result.getStatusCode()+" "+result.getBody());
        return;
      }
      
      System.err.println(result.getBody());
      
      JSONArray arr = new JSONArray(result.getBody());
      for (JSONObject o : (List<JSONObject>)arr.asObjList()) {
        toOrder3(o, accountId);
      }
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
  }

  private MWOrder toOrder3(JSONObject o, String accountId) {
    // Maps one REST order object, plain or algo, onto the directory. The id comes from orderId or
    // algoId and the status from status or algoStatus; an unknown status parses to null. An
    // existing order with the same account and id is updated and announced with orderModified;
    // otherwise a new order is created. Returns null when the symbol has no instrument.
    String orderId = o.str("orderId", "algoId");
    String sym = o.str("symbol");
    MWInstrument inst = findInstrument(sym);
    if (inst == null) {
      log.warning("BFService::toOrder() instrument not found: "+sym);
      return null;
    }
    MWOrder order = OrderDirectory.findOrder(accountId, orderId);
    boolean create = false;
    OrderStatus status = parseStatus(o.str("status", "algoStatus"));
    if (order == null) {
      order = new MWOrder(accountId, orderId, LiveTicker.get(inst), parseSide(o.str("side")), parseOrderType(o.str("type", "orderType")), status);
      create = true;
    }

    order.setTif(parseTif(o.str("timeInForce")));
    order.setStatus(status);
    // The creation time uses time when present, else createTime.
    order.setCreated(o.getLong(o.has("time") ? "time" : "createTime"));
    order.setQuantity(o.getFloat("origQty", "quantity"));
    order.setClientId(o.str("clientOrderId", "clientAlgoId"));

    if (o.has("transactTime")) order.setLastFillTime(o.getLong("transactTime"));

    // The limit price is set only for limit orders. The stop price is set for stop or trigger
    // types, from stopPrice or triggerPrice.
    if (order.isLimit()) order.setLimitPrice(o.getFloat("price"));
    if (order.isStop() || order.isTrigger()) order.setStopPrice(o.getFloat("stopPrice", "triggerPrice"));

    // Filled quantity is written only when positive, so a zero never overwrites a count the order
    // already holds.
    float filled = o.getFloat("executedQty");
    if (filled > 0) order.setFilled(filled);

    // An icebergQty above zero enables max-show with that quantity; zero turns max-show off.
    float maxshow = o.getFloat("icebergQty");
    order.setMaxShowQtyEnabled(maxshow > 0);
    if (maxshow > 0) order.setMaxShowQty(maxshow);

    if (create) OrderDirectory.createOrder(order);
    else OrderDirectory.orderModified(order.getOrderId());

    return order;
  }
  
  private String baseUrl(String accountId) {
    // Testnet serves both margin types on one host. Otherwise only the coin account id maps to
    // dapi, and any other id, including null, maps to fapi.
    if (testnet) return TESTNET_URL;
    return CommonUtils.equal(accountId, coinAccountId()) ? DAPI_URL : FAPI_URL; 
  }

  // =========================================================================
  // ORDERS
  //

  @Override
  public void placeOrders(List orders) {
  }
  
  private void resetCancelReplaceFlags(MWOrder order) {
    // Adds the order to inFlightOrders at most once; the synchronized block makes the check and
    // the add one step.
    synchronized(inFlightOrders) {
      if (!inFlightOrders.contains(order)) inFlightOrders.add(order);
    }
  }
  
  private void unmarkInFlight(MWOrder order) {
    synchronized(inFlightOrders) {
      inFlightOrders.remove(order);
    }
  }
  
  final boolean isOrderInFlight(MWOrder order) {
    // True while an order sits between resetCancelReplaceFlags and unmarkInFlight, which in this
    // class happens only during modifyOrder2.
    synchronized(inFlightOrders) {
      return inFlightOrders.contains(order);
    }
  }

  private String formatQuantity(float size, MWInstrument inst) {    
    // Decimal places follow the preset's quantity increment, or 4 when there is no preset or the
    // increment is not positive. With increment 0.001, a size of 2.5 is written with three
    // decimals.
    int dp = 4;
    OrderPreset presets = inst.getOrderPreset();
    if (presets != null) {
      float inc = presets.getQuantityInc();
      if (inc > 0) dp = CommonUtils.decimalPlaces(inc);
    }
    return CommonUtils.formatDecimal(size, dp);
  }
  

  private String formatPrice(String accountID, MWInstrument inst, float price) {
    // Picks the contract from the map matching the account, then the first price band whose size
    // field is at most the price and whose price field is above it. The price is snapped to that
    // band's timestamp step and formatted with it. With no contract or no matching band, the
    // instrument's own formatting applies.
    BFContract con = null;
    if (CommonUtils.equal(accountID, usdAccountId())) con = usdSymbols.get(instrumentSymbol(inst));
    else if (CommonUtils.equal(accountID, coinAccountId())) con = coinSymbols.get(instrumentSymbol(inst));
    if (con == null) return inst.formatPrice(price);
    
    for (TimedPriceSize ps : (List<TimedPriceSize>)con.timeInForces) {
      if (price >= ps.size && price < ps.price) return inst.formatValue(CommonUtils.roundToStep(price, (float)ps.timestamp), (float)ps.timestamp);
    }
    
    return inst.formatPrice(price);
  }


  final float roundToTick(String orderId, MWInstrument inst, float val) {
    // Runs the same band search as formatPrice but returns the snapped number. The first argument
    // is compared with the account ids, and placeOrder2 passes the account id. An unknown account,
    // contract or band returns the value unchanged.
    BFContract con = null;
    if (CommonUtils.equal(orderId, usdAccountId())) con = usdSymbols.get(instrumentSymbol(inst));
    else if (CommonUtils.equal(orderId, coinAccountId())) con = coinSymbols.get(instrumentSymbol(inst));
    if (con == null) return val;
    
    for (TimedPriceSize ps : (List<TimedPriceSize>)con.timeInForces) {
      if (val >= ps.size && val < ps.price) return CommonUtils.roundToStep(val, (float)ps.timestamp);
    }
    
    return val;
  }

  @Override
  public void placeOrder2(MWOrder order) throws MWException {
    try {
      String accountId = order.getAccountId();
      // A client id is generated when missing. It is sent as clientAlgoId or newClientOrderId, and
      // queryAlgoOrder or queryOrderByClientId use it to find the order after an unclear response.
      if (CommonUtils.isEmpty(order.getClientId())) order.setClientId(OrderDirectory.genOrderTag(order));
      
      boolean coin = CommonUtils.equal(accountId, coinAccountId());
      MWInstrument inst = order.getInstrument();
      // Limit and auxiliary prices are snapped to the tick and written back, so the formatted
      // values sent below agree with the order's own adjusted prices.
      float price = roundToTick(accountId, inst, order.getAdjustedLimitPrice());
      order.setAdjustedLimitPrice(price);
      price = roundToTick(accountId, inst, order.getAdjustedAuxPrice());
      order.setAdjustedAuxPrice(price);

      Map<String, String> map = new LinkedHashMap<>();
      map.put("symbol", instrumentSymbol(order.getAcctInstrument()));
      map.put("side", order.isBuy() ? "BUY" : "SELL");
      // Market orders send no timeInForce.
      if (!order.isMarket()) map.put("timeInForce", tifToString(order.getAdjustedTif()));
      map.put("quantity", formatQuantity(order.getAdjustedQuantity(), inst));
      // An iceberg size is sent only when max-show is enabled and positive, formatted like the
      // quantity.
      if (order.isAdjustedMaxShowQtyEnabled() && order.getAdjustedMaxShowQty() > 0) {
        map.put("icebergQty", formatQuantity(order.getAdjustedMaxShowQty(), inst));
      }
      // A price is sent for limit and stop-limit orders only.
      if (order.isLimit() || order.getType() == OrderType.STPLMT) map.put("price", formatPrice(accountId, inst, order.getAdjustedLimitPrice()));

      // ACK asks for the short acknowledgement; the success path reads nothing but the id from it.
      map.put("newOrderRespType", "ACK");
      // Hedge mode is looked up per account from dualSideByAccount, and an account whose mode was
      // never loaded counts as one-way.
      if (isDualSide(accountId)) {
        // hedge mode: the order targets the long or the short leg
        map.put("positionSide", positionSideOf(order));
      }
      else if (order.getPosition() != null) {
        // one-way mode: an order tied to a position may only reduce it
        map.put("reduceOnly", "true");
      }
      
      // isAlgoOrder decides both the endpoint and the id field read back. For example, an STP
      // order on BTCUSDT goes to /fapi/v1/algoOrder, while the same type on BTCUSD_PERP in the
      // coin account goes to /dapi/v1/order.
      boolean algo = isAlgoOrder(order);
      String baseUrl = baseUrl(accountId);
      String path = "/"+(coin ? "d" : "f")+"api/v1/"+(algo ? "algoOrder" : "order");
      // For GTD with a date set, goodTillDate carries epoch milliseconds.
      if (order.getAdjustedTif() == TIF.GTD && order.getAdjustedGTD() != null) map.put("goodTillDate", ""+order.getAdjustedGTD().getTime());
      // Algo orders are sent as conditional. The platform type maps to the exchange type, with LMT
      // becoming TAKE_PROFIT and any unlisted type STOP_MARKET.
      if (algo) {
        map.put("algoType", "CONDITIONAL");
        String type = "STOP_MARKET";
        switch (order.getType()) {
          case STP:    type = "STOP_MARKET";              break;
          case STPLMT: type = "STOP";                     break;
          case LMT:    type = "TAKE_PROFIT";              break;
          case MIT:    type = "TAKE_PROFIT_MARKET";       break;
          case TRAIL:  type = "TRAILING_STOP_MARKET";     break;
          default: type = "STOP_MARKET";
        }
        map.put("type", type);
        final boolean hasTrigger = order.isStop() || order.isTrigger();
        if (hasTrigger) map.put("triggerPrice", formatPrice(accountId, inst, order.getAdjustedAuxPrice()));
        map.put("clientAlgoId", order.getClientId());
        // Trailing orders activate at the trail stop price and use a fixed callbackRate of 1.
        if (order.isTrail()) {
          map.put("activatePrice", formatPrice(accountId, inst, order.getTrailStopPrice()));
          map.put("callbackRate", "1");
        }
      }
      else {
        // Plain orders carry the exchange type from orderTypeToString, plus a sideEffectType
        // unless it is empty or NO_SIDE_EFFECT.
        map.put("type", orderTypeToString(order.getType()));
        map.put("newClientOrderId", order.getClientId());
        if (!CommonUtils.isEmpty(order.getSideEffect()) && !CommonUtils.equal(order.getSideEffect(), "NO_SIDE_EFFECT")) map.put("sideEffectType", order.getSideEffect());
        final boolean hasTrigger = order.isStop() || order.isTrigger();
        if (hasTrigger) map.put("stopPrice", formatPrice(accountId, inst, order.getAdjustedAuxPrice()));
      }

      HttpResult result = signedPost(baseUrl, path, map);
      System.err.println(result.getReason());
      for (String key : map.keySet())
        System.err.println(key+"="+map.get(key));
      System.err.println(result.getBody());
      // On success the returned orderId or algoId is bound to the order through onOrderAccepted.
      if (result.isSuccess()) {
        JSONObject jo = new JSONObject(result.getBody());
        onOrderAccepted(order, jo.str(algo ? "algoId" : "orderId"));
        return;
      }
      
      // The order is marked rejected first. When the body is a JSON object, the exchange's msg and
      // code replace the raw body and HTTP status.
      order.setRejected(true);
      order.setRejectCode("REJECTED");
      String body = result.getBody();
      String msg = body;
      int code = result.getStatusCode();
      if (JsonUtils.isJsonObject(body)) {
        JSONObject errObj = new JSONObject(body);
        if (errObj.has("msg")) msg = errObj.str("msg");
        if (errObj.has("code")) code = errObj.getInt("code");
      }
      order.setRejectReason(msg);

      // For a status of zero or below, or 500 and up, the order is looked up by client id. If it
      // is found, the reject marks are cleared and any other directory entry holding that exchange
      // id is removed, so only this order keeps it. The order is then accepted; for a plain order
      // the fill is applied and an unfilled cancel is recorded.
      if (result.getStatusCode() <= 0 || result.getStatusCode() >= 500) {
        // connection failure or server error - the order may still exist
        JSONObject existing = algo ? queryAlgoOrder(accountId, order) : queryOrderByClientId(accountId, order);
        if (existing != null) {
          order.setRejected(false);
          order.setRejectCode(null);
          order.setRejectReason(null);
          String orderId = existing.str(algo ? "algoId" : "orderId");
          MWOrder dup = OrderDirectory.findOrder(accountId, orderId);
          if (dup != null && dup != order) OrderDirectory.removeOrder(dup);
          onOrderAccepted(order, orderId);
          if (!algo) {
            applyFill(order, existing.getFloat("executedQty"), existing.getFloat("avgPrice"), existing.getFloat("cumQuote"));
            // canceled on the exchange without a fill
            if (parseStatus(existing.str("status")) == OrderStatus.CANCELED && !order.isFilled())
              OrderDirectory.cancelOrder(order.getOrderId());
          }
          return;
        }
      }

      // A still-new order surfaces the failure to the caller as E_PLACE_ORDER with code and
      // message. An order that already existed is reported through OrderDirectory.orderRejected
      // instead.
      if (order.isNew()) throw new MWException(E_PLACE_ORDER, code+": "+msg);
      
      OrderDirectory.orderRejected(order.getOrderId());
      return;
    }
    catch (MWException exc) {
      throw exc;
    }
    catch (Exception exc) {
      exc.printStackTrace();
      throw new MWException(E_PLACE_ORDER, CommonUtils.describeError(exc));
    }
  }

  private JSONObject queryAlgoOrder(String accountId, MWOrder order) {
    // Looks up an algo order by clientAlgoId; a failed call, a parse error or a body without
    // algoId all return null.
    try {
      boolean coin = CommonUtils.equal(accountId, coinAccountId());
      String baseUrl = baseUrl(accountId);
      HttpResult result = signedGet(baseUrl, "/"+(coin ? "d" : "f")+"api/v1/algoOrder",
          new LinkedHashMap<>(Map.of("clientAlgoId", order.getClientId())));
      if (result == null || !result.isSuccess()) return null;
      JSONObject obj = new JSONObject(result.getBody());
      return CommonUtils.isEmpty(obj.str("algoId")) ? null : obj;
    }
    catch (Exception exc) {
      exc.printStackTrace();
      return null;
    }
  }

  private JSONObject queryOrder2(String accountId, MWOrder order) {
    // Fetches a plain order by symbol and exchange id and returns the raw body, or null on any
    // failure. Unlike queryOrderByClientId, it does not check that an orderId is present.
    try {
      boolean coin = CommonUtils.equal(accountId, coinAccountId());
      String baseUrl = baseUrl(accountId);
      HttpResult result = signedGet(baseUrl, "/"+(coin ? "d" : "f")+"api/v1/order",
          new LinkedHashMap<>(Map.of("symbol", instrumentSymbol(order.getAcctInstrument()),
              "orderId", order.getOrderId())));
      if (result == null || !result.isSuccess()) return null;
      return new JSONObject(result.getBody());
    }
    catch (Exception exc) {
      log.warning("BFService::queryOrder() " + CommonUtils.describeError(exc));
      return null;
    }
  }

  private JSONObject queryOrderByClientId(String accountId, MWOrder order) {
    // Looks up a plain order by symbol and origClientOrderId; returns null when the call fails or
    // the body lacks an orderId.
    try {
      boolean coin = CommonUtils.equal(accountId, coinAccountId());
      String baseUrl = baseUrl(accountId);
      HttpResult result = signedGet(baseUrl, "/"+(coin ? "d" : "f")+"api/v1/order",
          new LinkedHashMap<>(Map.of("symbol", instrumentSymbol(order.getAcctInstrument()),
              "origClientOrderId", order.getClientId())));
      if (result == null || !result.isSuccess()) return null;
      JSONObject obj = new JSONObject(result.getBody());
      return CommonUtils.isEmpty(obj.str("orderId")) ? null : obj;
    }
    catch (Exception exc) {
      exc.printStackTrace();
      return null;
    }
  }

  private void onOrderAccepted(MWOrder order, String orderId) {
    // Binds the exchange id first. Then, unless the order is already filled, it commits pending
    // changes, stamps the order date and sets SUBMITTED, so a filled order is never moved back to
    // SUBMITTED.
    OrderDirectory.assignNewOrderId(order, orderId);
    if (order.isFilled()) return;

    order.commitChanges();
    order.setOrderDate(new Date());
    order.setStatus(OrderStatus.SUBMITTED);
    OrderDirectory.orderModified(orderId);
  }

  @Override
  public void modifyOrder2(MWOrder order) {
    try {
      // The order is marked in flight for the whole cancel-replace. The finally block clears the
      // mark even when cancelReplaceOrder throws, so isOrderInFlight cannot stay true afterwards.
      resetCancelReplaceFlags(order);
      cancelReplaceOrder(order);
    }
    finally {
      unmarkInFlight(order);
    }
  }
  
  private void applyFill(MWOrder order, float fillQty, float avgPrice, float quote) {
    // Only a cumulative quantity above the current filled amount is applied, so repeated polls of
    // the same state change nothing.
    if (fillQty <= order.getFilled()) return;
    
    // Without an average price, one is derived from quote over quantity: a quote of 500 for 0.01
    // gives 50000.
    if (avgPrice == 0 && quote > 0) avgPrice = quote/fillQty;
    
    order.setFilled(fillQty);
    if (avgPrice > 0) {
      order.setAvgFillPrice(avgPrice);
      // The last fill price is set only if none was recorded. The fill time comes from
      // getTimeout(), and OrderDirectory.orderFilled is notified.
      if (order.getLastFillPrice() == 0) order.setLastFillPrice(avgPrice);
    }
    order.setLastFillTime(getTimeout());
    OrderDirectory.orderFilled(order);
  }
  
  /**
   * Hedge-mode flag per account id, filled by loadPositionMode2; a missing entry reads as one-way
   * in isDualSide.
   */
  private final java.util.Map dualSideByAccount = new ConcurrentHashMap<>();
  
  private boolean isDualSide(String accountId) {
    return Boolean.TRUE.equals(dualSideByAccount.get(accountId));
  }
  
  private void loadPositionMode2() {
    // Reads dualSidePosition for each account whose listen key exists, defaulting to false when
    // the field is absent. A failed request leaves the previous entry, and an error is logged
    // without stopping the other account.
    for (String accountId : List.of(usdAccountId(), coinAccountId())) {
      try {
        boolean coin = CommonUtils.equal(accountId, coinAccountId());
        String key = coin ? coinListenKey : usdListenKey;
        if (CommonUtils.isEmpty(key)) continue;
        HttpResult result = signedGet(baseUrl(accountId), "/"+(coin ? "d" : "f")+"api/v1/positionSide/dual", new LinkedHashMap<>());
        if (result != null && result.isSuccess()) {
          JSONObject obj = new JSONObject(result.getBody());
          dualSideByAccount.put(accountId, obj.is("dualSidePosition", false));
        }
      }
      catch (Exception exc) {
        log.warning("BFService::loadPositionMode() "+CommonUtils.describeError(exc));
      }
    }
  }
  
  private static String positionSideOf(MWOrder order) {
    // Chooses the hedge-mode leg: the sign of a tied non-flat position wins, then the parent
    // order's side, then the order's own side. A SELL tied to a +2 long gives LONG, acting on that
    // leg, while a plain SELL gives SHORT.
    com.melsanex.platform.databean.Position p = order.getPosition();
    if (p != null && p.getQuantity() != 0) return p.getQuantity() > 0 ? "LONG" : "SHORT";
    MWOrder parent = order.getParentOrder();
    if (parent != null) return parent.isBuy() ? "LONG" : "SHORT";
    return order.isBuy() ? "LONG" : "SHORT";
  }
  
  private static String positionKey(String accountId, String symbol, String positionSide) {
    // One-way rows (positionSide BOTH or empty) are keyed account:symbol. Hedge rows add the side,
    // such as <account>:BTCUSDT:LONG next to <account>:BTCUSDT:SHORT, so both legs can coexist.
    if (CommonUtils.isEmpty(positionSide) || CommonUtils.equalIgnoreCase(positionSide, "BOTH")) return accountId+":"+symbol;
    return accountId+":"+symbol+":"+positionSide.toUpperCase();
  }
  
  // =========================================================================
  // PRICE BOOK
  //
  // The live book is kept locally from a REST depth snapshot plus the diff
  // updates of the depth stream.
  
  private final java.util.Map depthBooks = new java.util.concurrent.ConcurrentHashMap<>();

  private void requestDepthSnapshot3(String symbol, BookState state) {
    // Requests a snapshot with no delay; resetDepthBook and onDepthUpdate use this after a gap or
    // while no snapshot has been applied.
    requestDepthSnapshot2(symbol, state, 0L);
  }

  private void requestDepthSnapshot2(String symbol, BookState state, long delay) {
    // complete is true while a request is scheduled or running, and receivedAt holds a not-before
    // time after a failure. A call while either holds returns at once, and a failed request is
    // retried no sooner than 5 s later.
    if (state.complete || System.currentTimeMillis() < state.receivedAt) return;
    state.complete = true;
    TaskScheduler.schedule(() -> {
      try {
        // Up to 1000 levels are requested, from dapi for coin-margined symbols and fapi otherwise.
        HttpResult result = isCoinMargined(symbol) ?
            publicGet(testnet ? TESTNET_URL : DAPI_URL, "/dapi/v1/depth", Map.of("symbol", symbol, "limit", "1000")) : 
            publicGet(testnet ? TESTNET_URL : FAPI_URL, "/fapi/v1/depth", Map.of("symbol", symbol, "limit", "1000"));

        if (result == null || !result.isSuccess()) {
          state.receivedAt = System.currentTimeMillis()+5000L;
          return;
        }
        // A successful snapshot is stored as the pending payload and announced by posting a
        // depthSnapshot event for the symbol to dataConsumer. The next onDepthUpdate or flushDepth
        // then applies it.
        state.payload = new JSONObject(result.getBody());
        state.receivedAt = 0;
        state.complete = false;
        JSONObject jo = new JSONObject();
        jo.put("e", "depthSnapshot");
        jo.put("s", symbol);
        JSONObject msg = new JSONObject();
        msg.put("data", jo);
        dataConsumer.post2(msg);
      }
      catch (Exception exc) {
        state.receivedAt = System.currentTimeMillis()+5000L;
        log.warning("BFService::requestDepthSnapshot() "+symbol+" "+CommonUtils.describeError(exc));
      }
      finally {
        state.complete = false;
      }
    }, delay);
  }
  
  private void flushDepth(LiveTicker ticker, DepthBook book) {
    // Applies a pending snapshot for the ticker's book and publishes the book when the replay of
    // buffered updates succeeds; with no state or no pending snapshot it does nothing.
    BookState state = (BookState)depthBooks.get(tickerKey(ticker));
    if (state == null) return;
    if (state.payload == null) return;
    
    if (applyBufferedUpdates(tickerKey(ticker), state, book)) postBookUpdate2(ticker);
  }

  private boolean applyBufferedUpdates(String symbol, BookState state, DepthBook book) {
    // Rebuilds the book from the pending snapshot and replays the buffered diff events; having no
    // pending snapshot counts as success.
    JSONObject snapshot = state.payload;
    if (snapshot == null) {
      return true;
    }

    // The payload is cleared before use so the same snapshot is never applied twice, and the rows
    // are reset so no level from before the snapshot survives.
    state.payload = null;
    book.resetRows();
    
    if (snapshot.has("asks")) {
      JSONArray orders = snapshot.getJSONArray("asks");
      List<JSONArray> arr2 = (List<JSONArray>)orders.asArrayList();
      for (JSONArray entry : arr2) {
        float price = entry.getFloat(0);
        float qty = entry.getFloat(1);
        book.updateAsk(price, qty);
      }
    }
    if (snapshot.has("bids")) {
      JSONArray orders = snapshot.getJSONArray("bids");
      List<JSONArray> arr2 = (List<JSONArray>)orders.asArrayList();
      for (JSONArray entry : arr2) {
        float price = entry.getFloat(0);
        float qty = entry.getFloat(1);
        book.updateBid(price, qty);
      }
    }

    // The snapshot's lastUpdateId becomes the sequence base, and a lastUpdateId of -1 tells
    // applyDepthDelta that the next event is the first after the snapshot.
    state.firstUpdateId = snapshot.getLong("lastUpdateId");
    state.lastUpdateId = -1;
    // The buffer is copied and emptied before the replay. At the first gap, the events from that
    // one onward become the new buffer, a fresh snapshot is requested and false is returned.
    List<JSONObject> events = new ArrayList<>(state.buffer);
    state.buffer.clear();
    for (int i = 0; i < events.size(); i++) {
      if (!applyDepthDelta(state, book, events.get(i))) {
        resetDepthBook(symbol, state, new ArrayList<>(events.subList(i, events.size())));
        return false;
      }
    }
    return true;
  }
  
  private void onDepthUpdate(LiveTicker ticker, DepthBook book, JSONObject msg) {
    String symbol = tickerKey(ticker);
    // The state is created on first use for the symbol.
    BookState state = (BookState)depthBooks.computeIfAbsent(symbol, k -> new BookState());
    
    if (state.payload != null) {
      // a pending snapshot is applied first; if that fails the update is buffered
      if (!applyBufferedUpdates(symbol, state, book)) {
        state.buffer.add(msg);
        return;
      }
    }
    
    // firstUpdateId below zero means no snapshot has been applied since the last reset. The event
    // is buffered, capped at 5000 so the buffer stays bounded while snapshots fail, and a snapshot
    // is requested.
    if (state.firstUpdateId < 0) {
      if (state.buffer.size() < 5000) state.buffer.add(msg);
      requestDepthSnapshot3(symbol, state);
      return;
    }
    
    // On a sequence break the state is reset with this event as the only buffered one and reloaded
    // from a new snapshot; no book update is published.
    if (!applyDepthDelta(state, book, msg)) {
      log.warning("BFService::depthUpdate() gap in the depth stream, reloading the book: "+symbol);
      resetDepthBook(symbol, state, List.of(msg));
      return;
    }
    
    postBookUpdate2(ticker);
  }

  private void resetDepthBook(String symbol, BookState state, List msgs) {
    // Clears both sequence ids and replaces the buffer with the given events before requesting a
    // snapshot, so the replay after the snapshot starts from those events.
    state.firstUpdateId = -1;
    state.lastUpdateId = -1;
    state.buffer.clear();
    state.buffer.addAll(msgs);
    requestDepthSnapshot3(symbol, state);
  }

  private static boolean applyDepthDelta(BookState state, DepthBook book, JSONObject msg) {
    // For the first event after a snapshot, one whose u is below the snapshot id is skipped as
    // stale, one whose U or pu is at or below it is applied, and anything else is a gap. After
    // that, each event's pu must equal the previous u. Example: snapshot 100; U 95, u 105, pu 94
    // applies and sets 105, so the next event needs pu 105.
    long U = msg.getLong("U");
    long u = msg.getLong("u");
    long pu = msg.getLong("pu");

    long last = state.firstUpdateId;
    if (state.lastUpdateId < 0) {
      // first event after the snapshot
      if (u < last) return true; // ignorable
      if (U <= last || pu <= last) { }
      else return false; // gap
    }
    else {
      if (pu != state.lastUpdateId) return false; // gap
    }
    // Each [price, qty] pair is handed as is to DepthBook.updateAsk or updateBid.
    if (msg.has("a")) {
      JSONArray asks = msg.getJSONArray("a");
      for (JSONArray entry : (List<JSONArray>)asks.asArrayList()) {
        book.updateAsk(entry.getFloat(0), entry.getFloat(1));
      } 
    }
    if (msg.has("b")) {
      JSONArray bids = msg.getJSONArray("b");
      for (JSONArray entry : (List<JSONArray>)bids.asArrayList()) {
        book.updateBid(entry.getFloat(0), entry.getFloat(1));
      } 
    }
    state.lastUpdateId = u;
    return true;
  }

  // =========================================================================
  // HTTP / WEBSOCKET PLUMBING
  //

  private volatile long futuresPauseUntil = 0;
  /**
   * Epoch-ms deadlines set by handleRateLimit: banUntil after a 418, futuresPauseUntil after other
   * 429s, and orderHoldUntil after a -1015 that holds back new orders only. They are volatile so
   * every request thread sees a deadline set by another.
   */
  private volatile long banUntil = 0;
  private volatile long orderHoldUntil = 0;
  
  private void checkRateLimit(boolean order) throws MWException {
    // Order requests wait on the ban and the order hold; other requests wait on the ban and the
    // general pause. With 2500 ms left the message reads 3 seconds (2500/1000 + 1). signedDelete
    // never calls this, so cancels still go out.
    long now = System.currentTimeMillis();
    long until = order ? Math.max(banUntil, orderHoldUntil) : Math.max(futuresPauseUntil, banUntil);
    long remaining = until-now;
    if (remaining <= 0) return;
    throw new MWException("Binance request limit reached, requests paused for "+(remaining/1000+1)+" seconds");
  }

  private HttpResult handleRateLimit(HttpResult result) {
    // Every result is passed through, but a pause is recorded only for 429 and 418. Retry-After
    // gives the seconds, at least 1, and an unreadable header is ignored.
    if (result == null) return result;
    if (result.getStatusCode() != 429 && result.getStatusCode() != 418) return result;
    
    long retrySeconds = -1;
    try {
      String retryAfter = result.getHeader("Retry-After");
      if (!CommonUtils.isEmpty(retryAfter)) retrySeconds = Math.max(1, Long.parseLong(retryAfter.trim()));
    }
    catch (Exception exc) { }
    
    // -1015 (too many new orders): hold back new orders only
    int errCode = 0;
    try {
      if (JsonUtils.isJsonObject(result.getBody())) errCode = new JSONObject(result.getBody()).getInt("code");
    }
    catch (Exception exc) { }
    // A 429 carrying code -1015 holds new orders only, for Retry-After seconds or 10 s, and leaves
    // other requests running.
    if (result.getStatusCode() == 429 && errCode == -1015) {
      orderHoldUntil = System.currentTimeMillis()+(retrySeconds > 0 ? retrySeconds : 10)*1000;
      log.warning("BFService: too many new orders (-1015), holding back new orders for "+(retrySeconds > 0 ? retrySeconds : 10)+" seconds");
      return result;
    }
    
    // Without a Retry-After the pause defaults to 300 s for a 418 and 60 s for a 429; a 418 sets
    // the ban and a 429 the general pause.
    if (retrySeconds < 0) retrySeconds = result.getStatusCode() == 418 ? 300 : 60;
    if (result.getStatusCode() == 418) banUntil = System.currentTimeMillis()+retrySeconds*1000;
    else futuresPauseUntil = System.currentTimeMillis()+retrySeconds*1000;
    log.warning("BFService: HTTP "+result.getStatusCode()+" from Binance, pausing requests (not cancels) for "+retrySeconds+" seconds");
    return result;
  }
  
  private boolean isAlgoOrder(MWOrder order) {
    // Ids in plainOrderIds always count as plain. Otherwise any type other than LMT or MKT is algo
    // unless the instrument symbol ends with _PERP: STP on BTCUSDT is algo, while STP on
    // BTCUSD_PERP is plain.
    if (plainOrderIds.contains(order.getOrderId())) return false;
    return !CommonUtils.isOneOf(order.getType(), OrderType.LMT, OrderType.MKT) && !order.getInstrument().getSymbol().endsWith("_PERP");
  }
  
  /**
   * Exchange order ids that isAlgoOrder must treat as plain orders; within this class the set is
   * only read.
   */
  final java.util.Set plainOrderIds = ConcurrentHashMap.newKeySet();
  /**
   * One user-stream consumer per account, replaced by openUserStreams and stopped by disconnect.
   */
  private UserStreamConsumer usdConsumer;
  private UserStreamConsumer coinConsumer;

  @Override
  public void setAccountLimit(PositionInfo position, float limit) throws MWException {
    // Places a market GTC order against a position for the absolute limit: SELL for a long, BUY
    // for a short. Tying it to the Position makes placeOrder2 send reduceOnly in one-way mode, or
    // the position's leg in hedge mode. A reject code on return is raised as E_ORDER_REJECTED.
    MWOrder order = OrderDirectory.createMarketOrder(position.getAccountId(), LiveTicker.byKey(position.getTickerKey()), 
        position.getQuantity() > 0 ? OrderAction.SELL : OrderAction.BUY, TIF.GTC, Math.abs(limit));
    order.setPosition(Positions.find(position.getId()));
    placeOrder2(order);
    if (!CommonUtils.isNull(order.getRejectCode())) throw new MWException(ErrorMessages.E_ORDER_REJECTED.localize(order.getRejectCode(), order.getRejectReason()));
  }

  @SneakyThrows
  private JSONObject cancelOrderRemote(MWOrder order) {
    try {
      String accountId = order.getAccountId();
      boolean coin = CommonUtils.equal(accountId, coinAccountId());
      boolean algo = isAlgoOrder(order);
      String baseUrl = baseUrl(accountId);
      String path = "/"+(coin ? "d" : "f")+"api/v1/"+(algo ? "algoOrder" : "order");
      Map<String, String> map = new LinkedHashMap<>();
      // Plain cancels need symbol and orderId, while algo cancels send only algoId.
      if (!algo) {
        map.put("symbol", instrumentSymbol(order.getAcctInstrument()));
      }
      map.put(algo ? "algoId" : "orderId", order.getOrderId());
      
      HttpResult result = signedDelete(baseUrl, path, map);
      // A failed delete raises E_CANCEL_ORDER with the exchange's code and msg when the body is
      // JSON, else with the HTTP status and raw body.
      if (!result.isSuccess()) {
        System.err.println(result.getReason()+" "+result.getBody());
        String msg = result.getBody();
        int statusCode = result.getStatusCode();
        if (JsonUtils.isJsonObject(msg)) {
          JSONObject errObj = new JSONObject(msg);
          if (errObj.has("msg")) msg = errObj.str("msg");
          if (errObj.has("code")) statusCode = errObj.getInt("code");
        }
        throw new MWException(E_CANCEL_ORDER, statusCode+": "+msg);
      }
      // A non-JSON success body yields an empty object, which cancelOrder2 still reads for fill
      // fields.
      String data = result.getBody();
      return JsonUtils.isJsonObject(data) ? new JSONObject(data) : new JSONObject();
    }
    catch (MWException exc) {
      exc.printStackTrace();
      throw exc;
    }
    catch (Exception exc) {
      exc.printStackTrace();
      throw new MWException(E_CANCEL_ORDER, CommonUtils.describeError(exc));
    }
  }

  @Override
  public void cancelOrder2(MWOrder order) {
    // Fill fields in the cancel response are applied first; when that leaves the order filled, no
    // cancel is recorded.
    JSONObject obj = cancelOrderRemote(order);
    applyFill(order, obj.getFloat("executedQty"), obj.getFloat("avgPrice"), obj.getFloat("cumQuote"));
    if (order.isFilled()) return;
    OrderDirectory.cancelOrder(order.getOrderId(), true);
  }
  
  @Override
  public void disconnect() {
    // Closes all four sockets with close code 1000 and deletes both listen keys. The finally block
    // clears sockets, instrument values, consumers and the keep-alive task even if a close or
    // delete throws.
    try {
      if (usdMarketSocket != null) usdMarketSocket.disconnect(1000, "ok");
      if (coinMarketSocket != null) coinMarketSocket.disconnect(1000, "ok");
      if (usdUserSocket != null) usdUserSocket.disconnect(1000, "ok");
      if (coinUserSocket != null) coinUserSocket.disconnect(1000, "ok");
      if (!CommonUtils.isEmpty(usdListenKey)) {
        signedDelete(testnet ? TESTNET_URL : FAPI_URL, "/fapi/v1/listenKey", Map.of("listenKey", usdListenKey));
      }
      if (!CommonUtils.isEmpty(coinListenKey)) {
        signedDelete(testnet ? TESTNET_URL : DAPI_URL, "/dapi/v1/listenKey", Map.of("listenKey", coinListenKey));
      }
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
    finally {
      usdMarketSocket = null;
      coinMarketSocket = null;
      usdUserSocket = null;
      coinUserSocket = null;
      connected = false;
      clearInstrumentValues();
      dataConsumer.stop();
      if (usdConsumer != null) usdConsumer.stop();
      if (coinConsumer != null) coinConsumer.stop();
      if (keepAliveFuture != null) {
        keepAliveFuture.cancel(true);
        keepAliveFuture = null;
      }
      active = false;
    }
    connected = false;
  }

  // =========================================================================
  // HISTORICAL DATA
  //

  @Override
  public BarHistoryResult getBarSeries(InstrumentSeries series, long startTime, long endTime) {
    // Pages backward in blocks of up to 1000 bars from endTime, each time moving the end to the
    // oldest start returned. It stops on reaching startTime, on an empty page, when the series is
    // done, or when the oldest start no longer moves back. The TreeSet merges the pages, and an
    // error returns the bars gathered so far with its id and message.
    if (series.isDone()) return new BarHistoryResult();
    int interval = series.getAdjustedInterval();
    startTime = CommonUtils.toStartTime(startTime);
    endTime = CommonUtils.toEndTime(endTime);
    
    TreeSet bars = new TreeSet();
    long endBarTime = endTime;
    long startBarTime = startTime;
    
    try {
      for (;;) {
        if (series.isDone()) break;
        List<BarData> res = getBars(series.getInstrument2(), interval, endBarTime, 1000);
        if (CommonUtils.isEmptyCollection(res)) break;
        
        bars.addAll(res);
        startBarTime = res.get(0).getStartTime();
        if (startBarTime <= startTime || startBarTime >= endBarTime) break;
        else endBarTime = startBarTime;
      }
    }
    catch (Exception exc) {
      exc.printStackTrace();
      String code = "";
      if (exc instanceof MWException) code = ((MWException)exc).getErrorId();
      return new BarHistoryResult(new ArrayList(bars), code, CommonUtils.isEmpty(exc.getMessage()) ? exc.getClass().getSimpleName() : exc.getMessage());
    }
    
    return new BarHistoryResult(new ArrayList(bars));
  }
  
  @Override
  public HistoricalDataResult getTickSeries(InstrumentSeries series, long startTime, long endTime) {
    TreeSet ticks = new TreeSet();
    Tick tick = null;
    String sym = instrumentSymbol(series.getInstrument2());
    // Coin-margined symbols use the dapi host and paths; all others use fapi.
    String baseUrl = testnet ? TESTNET_URL : FAPI_URL;
    String basePath = "/fapi/v1";
    if (coinSymbols.containsKey(sym)) {
      baseUrl = testnet ? TESTNET_URL : DAPI_URL;
      basePath = "/dapi/v1";
    }
    
    try {
      // An end within 60 s of getTimeout() reads the latest 1000 trades. An older end reads
      // aggregate trades for the 5 minutes (300000 ms) before endTime and fails with
      // E_HTTP_GET_CODE on an HTTP error.
      if (endTime >= getTimeout()-60000) {
        HttpResult result = publicGet(baseUrl, basePath+"/trades", Map.of("symbol", sym, "limit", "1000"));
        tick = parseTrades(result, ticks);
      }
      else {
        HttpResult result = publicGet(baseUrl, basePath+"/aggTrades", Map.of("symbol", sym, "startTime", ""+(endTime-5*60000), "endTime", ""+endTime));
        if (!result.isSuccess()) throw new MWException(result.getStatusCode(), E_HTTP_GET_CODE, result.getReason(), result.getStatusCode());
        try {
          JSONArray arr = new JSONArray(result.getBody());
          for (JSONObject o : (List<JSONObject>)arr.asObjList()) {
            TradeTick t = new TradeTick(o.getFloat("p"), o.getFloat("q"), o.getLong("T"), o.getLong("l"), o.is("m"));
            ticks.add(t);
            if (tick == null) tick = t;
          }
        }
        catch (Exception exc) {
          exc.printStackTrace();
        }
      }

      // tick is the first trade of the last response; if it is already at or before startTime, the
      // range is covered.
      if (tick == null) return new HistoricalDataResult();
      if (tick.getTime() <= startTime) return new HistoricalDataResult(new ArrayList(ticks));
      
      // Walks further back with historicalTrades from an id 1000 below the first tick's
      // getUnsetTime(). It continues until a page starts at or before startTime or comes back
      // empty. An MWException returns the ticks collected so far with its id and message.
      while (tick.getTime() > startTime) {
        HttpResult result = publicGet(baseUrl, basePath+"/historicalTrades", Map.of("symbol", sym, "fromId", ""+(tick.getUnsetTime()-1000), "limit", "1000"));
        tick = parseTrades(result, ticks);
        if (tick == null) break;
      }
    }
    catch (MWException exc) {
      return new HistoricalDataResult(new ArrayList(ticks), exc.getErrorId(), exc.getMessage());
    }
    
    return new HistoricalDataResult(new ArrayList(ticks));
  }

  // returns the first trade of the response
  private Tick parseTrades(HttpResult result, SortedSet ticks) {
    // Adds every trade of a successful response to ticks. It returns null for a missing or failed
    // response, an empty array, or a parse error before the first trade.
    if (result == null || !result.isSuccess()) return null;
    TradeTick first = null;
    try {
      JSONArray arr = new JSONArray(result.getBody());
      for (JSONObject o : (List<JSONObject>)arr.asObjList()) {
        TradeTick tick = new TradeTick(o.getFloat("price"), o.getFloat("qty"), o.getLong("time"), o.getLong("id"), o.is("isBuyerMaker"));
        ticks.add(tick);
        if (first == null) first = tick;
      }
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
    return first;
  }
  
  /**
   * Fetches up to numBars klines ending at endTime, aligned by toBarEndTime. When lastBarTimes
   * holds a time at or after that end for the instrument, an empty list is returned without any
   * request.
   */
  @SneakyThrows
  private List getBars(MWInstrument inst, int interval, long endTime, int numBars) {
    List bars = new ArrayList();
    endTime = CommonUtils.toBarEndTime(endTime);
    synchronized(lastBarTimes) {
      Long lastTime = (Long)lastBarTimes.get(inst.getKey());
      if (lastTime != null && lastTime >= endTime) return bars;
    }
    // For example, 240 becomes 4h, 1440 becomes 1d, and 90 stays 90m.
    String intervalStr = interval+"m";
    // 1440 minutes maps to 1d, and whole hours map to hours. Other intervals are sent as minutes.
    if (interval == 1440) intervalStr = "1d";
    else if (interval % 60 == 0) intervalStr = (interval/60)+"h";
    String sym = instrumentSymbol(inst);
    String baseUrl = testnet ? TESTNET_URL : FAPI_URL;
    String basePath = "/fapi/v1/klines";
    if (coinSymbols.containsKey(sym)) {
      baseUrl = testnet ? TESTNET_URL : DAPI_URL;
      basePath = "/dapi/v1/klines";
    }
    
    HttpResult result = publicGet(baseUrl, basePath, Map.of("symbol", sym, "endTime", ""+endTime, "interval", ""+intervalStr, "limit", ""+numBars));
    if (result == null) return bars;
    
    // An HTTP error raises E_HTTP_GET_CODE with the status; @SneakyThrows lets it leave this
    // method, and getBarSeries returns it along with the bars gathered.
    if (!result.isSuccess()) {
      log.warning("BFService::getBars() error getting ohlc bars. HTTP Code: "+result.getStatusCode()+" "+result.getReason());
      throw new MWException(result.getStatusCode(), E_HTTP_GET_CODE, result.getReason(), result.getStatusCode());
    }
    try {
      BarSize size = BarSize.getBarSize(Enums.BarSizeType.LINEAR, interval);
      
      JSONArray arr = new JSONArray(result.getBody());
      for (JSONArray elem : (List<JSONArray>)arr.asArrayList()) {
        // Index 0 is the bar start time, and a kline starting at or after endTime is dropped.
        // Indexes 1 to 5 and 8 go to parseBar, with the remaining slots zero.
        long time = elem.getLong(0);
        if (time >= endTime) continue;
        BarData data = parseBar(inst, false, size, time, elem.getFloat(1),
            elem.getFloat(2), elem.getFloat(3), elem.getFloat(4), elem.getFloat(5), 0, 0, 0, 0, 0, elem.getInt(8), 0, 0);
        if (data != null) bars.add(data);
      }
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
    return bars;
  }
  
  private String tickerKey(Ticker ticker) {
    // Key for depthBooks and tickerByKey: the exchange symbol of the ticker's instrument.
    return instrumentSymbol(ticker.getInstrument());
  }

  private String instrumentSymbol(MWInstrument inst) {
    // The service-specific symbol with / removed and upper-cased, so BTC/USDT becomes BTCUSDT.
    return CommonUtils.replaceText(inst.getSymbol(getServiceType()), "/", "").toUpperCase();
  }
  
  private void sendJson(JSONObject obj, WebSocket ws) {
    // A null socket or message is ignored; frames are sent through taskQueue rather than directly.
    if (ws == null || obj == null) return;
    runWithQueue(taskQueue, () -> ws.sendText(obj.toString(), true));
  }
  
  private boolean isCoinMargined(String sym) {
    return coinSymbols.containsKey(sym);
  }
  
  @Override
  protected void applySubscriptionChanges(List subs, List unsubs, List addBook, List removeBook, List addTicks, List removeTicks) {
    // An open market socket is required, preferring the USD one; if neither is open, nothing in
    // this call is applied or sent.
    WebSocket usdSocket = usdMarketSocket;
    if (usdSocket == null) usdSocket = coinMarketSocket;
    if (usdSocket == null || !usdSocket.isOpen()) {
      log.warning("BFService::subscribe() connection lost!");
      return;
    }

    updateDailyBars(subs);

    List subusd = new ArrayList();
    List subcoin = new ArrayList();
    List unsubusd = new ArrayList();
    List unsubcoin = new ArrayList();
    
    // Each new ticker adds its trade and bookTicker streams in lower case, such as btcusdt@trade,
    // to the coin or USD list by contract membership, and is registered in tickerByKey.
    for (LiveTicker ticker : (List<LiveTicker>)subs) {
      String sym = tickerKey(ticker);
      List sub = isCoinMargined(sym) ? subcoin : subusd;
      sub.add(sym.toLowerCase()+"@trade");
      sub.add(sym.toLowerCase()+"@bookTicker");
      tickerByKey.put(tickerKey(ticker), ticker);
    }

    // Unsubscribing a ticker removes only its trade stream.
    for (LiveTicker ticker : (List<LiveTicker>)unsubs) {
      String sym = tickerKey(ticker);
      List unsub = isCoinMargined(sym) ? unsubcoin : unsubusd;
      unsub.add(sym.toLowerCase()+"@trade");
    }

    // A new book gets the depth stream and a fresh BookState replacing any old one. It also gets a
    // snapshot request delayed 500 ms, a new DepthBook and an initial book post.
    for (LiveTicker ticker : (List<LiveTicker>)addBook) {
      String sym = tickerKey(ticker);
      DepthBook book = new DepthBook(ticker);
      if (isCoinMargined(sym)) subcoin.add(sym.toLowerCase()+"@depth");
      else subusd.add(sym.toLowerCase()+"@depth");
      BookState state = new BookState();
      depthBooks.put(tickerKey(ticker), state);
      requestDepthSnapshot2(tickerKey(ticker), state, 500L);
      setDepthBook(ticker, book);
      tickerByKey.put(tickerKey(ticker), ticker);
      postBookUpdate2(ticker);
    }

    // Removing a book unsubscribes its depth stream and drops its state; a later event for it
    // would start a new state in onDepthUpdate.
    for (LiveTicker ticker : (List<LiveTicker>)removeBook) {
      String sym = tickerKey(ticker);
      List unsub = isCoinMargined(sym) ? unsubcoin : unsubusd;
      unsub.add(sym.toLowerCase()+"@depth");
      depthBooks.remove(sym);
    }
    
    // Each non-empty list goes out as one SUBSCRIBE or UNSUBSCRIBE frame with a fresh request id
    // on the matching socket; sendJson skips a null socket.
    if (!CommonUtils.isEmptyCollection(subusd)) {
      JSONObject msg = new JSONObject();
      msg.put("method", "SUBSCRIBE");
      msg.put("id", nextRequestId());
      msg.put("params", subusd);
      sendJson(msg, usdMarketSocket);
    }

    if (!CommonUtils.isEmptyCollection(subcoin)) {
      JSONObject msg = new JSONObject();
      msg.put("method", "SUBSCRIBE");
      msg.put("id", nextRequestId());
      msg.put("params", subcoin);
      sendJson(msg, coinMarketSocket);
    }

    if (!CommonUtils.isEmptyCollection(unsubusd)) {
      JSONObject msg = new JSONObject();
      msg.put("method", "UNSUBSCRIBE");
      msg.put("id", nextRequestId());
      msg.put("params", unsubusd);
      sendJson(msg, usdMarketSocket);
    }

    if (!CommonUtils.isEmptyCollection(unsubcoin)) {
      JSONObject msg = new JSONObject();
      msg.put("method", "UNSUBSCRIBE");
      msg.put("id", nextRequestId());
      msg.put("params", unsubcoin);
      sendJson(msg, coinMarketSocket);
    }
  }

  private void openMarketStreams() throws MWException {
    // Replaces each market socket: an existing one is closed and cleared. A new one is opened only
    // when that margin type's listen key exists, on a combined stream with one initial trade
    // stream, feeding dataConsumer.
    if (usdMarketSocket != null) {
      usdMarketSocket.disconnect(1000, "ok");
    }
    usdMarketSocket = null;
    if (!CommonUtils.isEmpty(usdListenKey)) {
      usdMarketSocket = openSocket((testnet ? TESTNET_STREAM_URL : "wss://fstream.binance.com")+"/stream?streams=btcusd_perp@trade", dataConsumer);
    }
    
    if (coinMarketSocket != null) {
      coinMarketSocket.disconnect(1000, "ok");
    }
    coinMarketSocket = null;
    if (!CommonUtils.isEmpty(coinListenKey)) {
      coinMarketSocket = openSocket((testnet ? TESTNET_STREAM_URL : "wss://dstream.binance.com")+"/stream?streams=btcusd_perp@trade", dataConsumer);
    }
  }

  private void openUserStreams() throws MWException {
    // Requires an API key. For each listen key, the previous consumer is stopped, and a new one
    // bound to that account id is created. The user socket is then opened on /ws/<listenKey> and
    // the consumer started.
    if (CommonUtils.isEmpty(apiKey)) return;
    if (!CommonUtils.isEmpty(usdListenKey)) {
      if (usdConsumer != null) usdConsumer.stop();
      usdConsumer = new UserStreamConsumer(this, "Binance USD F Consumer", usdAccountId());
      usdUserSocket = openSocket((testnet ? TESTNET_STREAM_URL : "wss://fstream.binance.com")+"/ws/"+usdListenKey, usdConsumer);
      usdConsumer.start();
    }
    if (!CommonUtils.isEmpty(coinListenKey)) {
      if (coinConsumer != null) coinConsumer.stop();
      coinConsumer = new UserStreamConsumer(this, "Binance Coin F Consumer", coinAccountId());
      coinUserSocket = openSocket((testnet ? TESTNET_STREAM_URL : "wss://dstream.binance.com")+"/ws/"+coinListenKey, coinConsumer);
      coinConsumer.start();
    }
  }

  private String fetchListenKey(String url, String existingKey) {
    String listenKey = null;
    HttpResult result = null;
    
    // With no existing key this POSTs to create one; with a key it PUTs that key to extend it. It
    // returns the key from the body, the existing key when the body carries none, or null on
    // failure.
    if (CommonUtils.isEmpty(existingKey)) {
      Map headers = Map.of("X-MBX-APIKEY", apiKey, "Content-Type", "application/x-www-form-urlencoded");
      result = HttpUtil.postFormResponse(url, headers, null, 60000);
    }
    else {
      Map body = Map.of("listenKey", existingKey);
      Map headers = Map.of("X-MBX-APIKEY", apiKey, "Content-Type", "application/x-www-form-urlencoded");
      result = HttpUtil.putForm(url, headers, body, 60000);
    }
    if (!result.isSuccess()) {
      System.err.println("BFService::getListenKey() error getting listen key: "+result.getReason()+" code: "+result.getStatusCode());
      // Error -1125 on an extend schedules a reconnect on another thread, but only while
      // connected, not already connecting and not stopped.
      if (existingKey != null && CommonUtils.contains(result.getBody(), "-1125")) {
        log.warning("BFService::getListenKey() listen key gone (-1125), reconnecting");
        TaskScheduler.runAsync(() -> {
          if (isConnected2() && !connecting && !isStopped()) scheduleReconnect();
        });
      }
      return null;
    }
    try {
      JSONObject jo = new JSONObject(result.getBody());
      listenKey = jo.str("listenKey");
      if (!CommonUtils.isEmpty(listenKey)) return listenKey;
      return existingKey;
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
    return null;
  }
  
  final boolean refreshListenKeys() {
    // Extends the key of each user socket that is set and has a key, storing the returned key. It
    // returns false if any refresh failed, and true when all succeeded, nothing needed refreshing,
    // or there is no API key.
    if (CommonUtils.isEmpty(apiKey)) return true;
    boolean res = true;
    try {
      if (usdUserSocket != null && !CommonUtils.isEmpty(usdListenKey)) {
        String url = testnet ? TESTNET_URL+"/fapi/v1/listenKey" : FAPI_URL+"/fapi/v1/listenKey";
        String key = fetchListenKey(url, usdListenKey);
        if (CommonUtils.isEmpty(key)) res = false;
        else usdListenKey = key;
      }
      if (coinUserSocket != null && !CommonUtils.isEmpty(coinListenKey)) {
        String url = testnet ? TESTNET_URL+"/dapi/v1/listenKey" : DAPI_URL+"/dapi/v1/listenKey";
        String key = fetchListenKey(url, coinListenKey);
        if (CommonUtils.isEmpty(key)) res = false;
        else coinListenKey = key;
      }
    }
    catch (Exception exc) {
      exc.printStackTrace();
      res = false;
    }
    return res;
  }
  
  private boolean isOwnSocket(WebSocket ws) {
    // Identity check against the four current sockets; a socket that has been replaced or cleared
    // no longer matches.
    return ws != null && (ws == usdUserSocket || ws == coinUserSocket || ws == usdMarketSocket || ws == coinMarketSocket);
  }

  private WebSocket openSocket(String url, Consumer2 consumer) throws MWException {
    try {
      // Connects synchronously with a SocketListener wrapping the consumer; any failure becomes
      // E_CONNECTION_FAILED.
      return new WebSocketFactory().createSocket(url).addListener(new SocketListener(this, consumer)).connect();
    }
    catch (Exception exc) {
      exc.printStackTrace();
      throw new MWException(E_CONNECTION_FAILED, CommonUtils.describeError(exc));
    }
  }
  
  private HttpResult publicGet(String baseUrl, String path) throws MWException {
    return publicGet(baseUrl, path, null);
  }
  
  private HttpResult publicGet(String baseUrl, String path, Map params) throws MWException {
    // checkRateLimit may throw first. The GET then runs through runAction with a 30 s timeout, and
    // its result passes through handleRateLimit. During shutdown nothing is stored in the holder,
    // which is why callers test for null.
    checkRateLimit(false);
    ResultHolder httpResult = new ResultHolder();
    String httpPath = baseUrl+path;
    runAction(() -> {
      if (MarketUtils.isShuttingDown()) return;
      httpResult.set(HttpUtil.getResponse(httpPath, Map.of("X-MBX-APIKEY", apiKey), params, 30000));
    });
    return handleRateLimit((HttpResult)httpResult.get());
  }
  
  private HttpResult signedGet(String baseUrl, String path, Map params) throws MWException {
    // Same as publicGet, but the parameters go through withSignature inside the queued action, so
    // the timestamp and signature are made when the request actually runs.
    checkRateLimit(false);
    ResultHolder httpResult = new ResultHolder();
    String httpPath = baseUrl+path;
    runAction(() -> {
      if (MarketUtils.isShuttingDown()) return;
      httpResult.set(HttpUtil.getResponse(httpPath, Map.of("X-MBX-APIKEY", apiKey), withSignature(params), 30000));
    });
    return handleRateLimit((HttpResult)httpResult.get());
  }
  
  private HttpResult signedPost(String baseUrl, String path, Map params) throws MWException {
    // Gated by the order limits rather than the general pause; in this class only placeOrder2
    // posts. The signed params are form-encoded as the body with a 15 s timeout. An MWException is
    // logged with the url, and other errors are wrapped in E_HTTP_POST.
    checkRateLimit(true);
    ResultHolder result = new ResultHolder();
    runAction(() -> {
      try {
        String body = HttpClientUtil.encodeForm(withSignature(params));
        HttpResult httpResult = HttpUtil.postTextResponse(baseUrl+path, Map.of("X-MBX-APIKEY", apiKey, "Content-Type", "application/x-www-form-urlencoded"),
            body, "application/x-www-form-urlencoded", 15000);
        result.set(httpResult);
      }
      catch (MWException exc) {
        log.info("BFService::post() Error: "+exc.getMessage()+" url: "+baseUrl+path+" params: "+HttpClientUtil.encodeForm(withSignature(params)));
        throw exc;
      }
      catch (Exception exc) {
        log.info("BFService::post() Error: "+CommonUtils.describeError(exc)+" url: "+baseUrl+path);
        throw new MWException(exc, E_HTTP_POST, CommonUtils.describeError(exc));
      }
    });
    return handleRateLimit((HttpResult)result.get());
  }
  
  
  private HttpResult signedDelete(String baseUrl, String path, Map params) throws MWException {
    // Makes no checkRateLimit call, so cancels and listen-key deletes go out even during a pause
    // or ban; the result still passes through handleRateLimit.
    ResultHolder result = new ResultHolder();
    runAction(() -> {
      try {
        HttpResult httpResult = HttpUtil.deleteResponse(baseUrl+path, Map.of("X-MBX-APIKEY", apiKey, "Content-Type", "application/x-www-form-urlencoded"),
            withSignature(params), 15000);
        result.set(httpResult);
      }
      catch (MWException exc) {
        throw exc;
      }
      catch (Exception exc) {
        log.info("BFService::delete() Error: "+CommonUtils.describeError(exc)+" url: "+baseUrl+path);
        throw new MWException(exc, E_HTTP_DELETE, CommonUtils.describeError(exc));
      }
    });
    return handleRateLimit((HttpResult)result.get());
  }
  
  private String sign(String query) {
    try {
      // HMAC-SHA256 over the query string keyed with the API secret, returned as lowercase hex.
      SecretKeySpec key = new SecretKeySpec(apiSecret.getBytes(), "HmacSHA256");
      javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
      mac.init(key);
      byte[] res = mac.doFinal(query.getBytes());
      return new String(Hex.encodeHex(res));
    }
    catch (Exception exc) {
      return query;
    }
  }

  private Map withSignature(Map params) {
    // Copies params into an insertion-ordered map and appends recvWindow 60000 and the timestamp
    // from getTimeout(). It signs the form encoding of that map and adds signature last, so the
    // signed string equals the sent parameters before the signature. The caller's map is not
    // modified.
    Map map = params == null ? new LinkedHashMap() : new LinkedHashMap(params);
    String ts = ""+getTimeout();
    map.put("recvWindow", "60000");
    map.put("timestamp", ts);
    String query = HttpClientUtil.encodeForm(map);
    String sig = sign(query);
    map.put("signature", sig);
    return map;
  }
  
  private String usdAccountId() {
    // Account ids embed the API key, so a different key yields different accounts; baseUrl and the
    // d/f path choices compare against these strings.
    return "USDF-"+apiKey;
  }
  
  private String coinAccountId() {
    return "COINF-"+apiKey;
  }
  
  /**
   * A single consumer for both market sockets and for the posted depthSnapshot events; connect2
   * starts it and disconnect stops it.
   */
  private Consumer2 dataConsumer = new CurveBaseDescriptor(this, "Binance Futures Data Consumer");
  
  static BFContract findSymbol(String symbol) {
    // A static lookup shared by all instances: slashes are removed, the symbol is upper-cased, and
    // the USD map is tried before the coin map. Returns null for empty input or an unknown symbol.
    if (CommonUtils.isEmpty(symbol)) return null;
    symbol = CommonUtils.replaceText(symbol, "/", "").toUpperCase();
    BFContract spec = usdSymbols.get(symbol);
    if (spec != null) return spec;
    spec = coinSymbols.get(symbol);
    return spec;
  }
  
  /**
   * Synchronized so concurrent subscription frames get distinct ids.
   */
  private synchronized int nextRequestId() {
    return requestCounter++;
  }
  
  /**
   * Throttle that sendJson uses for outgoing socket frames.
   */
  private RateLimiter taskQueue = new RateLimiter(1000, 5);
  private int requestCounter = 1;
  private String apiKey;
  private String apiSecret;
  private String usdListenKey, coinListenKey;
  private volatile WebSocket usdMarketSocket, coinMarketSocket, usdUserSocket, coinUserSocket;
  /**
   * Plain flags that keep onRefresh and stopStreaming from re-entering while a load is running.
   */
  private boolean loadingTrades = false;
  private boolean loadingOrders = false;
  private boolean testnet = false;
  /**
   * Orders currently being modified; guarded by synchronized blocks in the three in-flight
   * helpers.
   */
  private List inFlightOrders = Collections.synchronizedList(new ArrayList());
  ScheduledFuture keepAliveFuture;
  private Runnable keepAliveTask = new KeepAliveTask(this);
  private Map lastBarTimes = new HashMap();
  /**
   * Maps an exchange symbol to its subscribed ticker; filled by applySubscriptionChanges.
   */
  Map tickerByKey = Collections.synchronizedMap(new HashMap());
  /**
   * Static, so contract specs are shared across instances and outlive disconnect;
   * parseExchangeInfo overwrites entries but never removes them.
   */
  private static Map<String, BFContract> usdSymbols = Collections.synchronizedMap(new HashMap<>());
  private static Map<String, BFContract> coinSymbols = Collections.synchronizedMap(new HashMap<>());
  
  static TIF parseTif(String s) {
    // GTX is read as GTC, and any unknown value is logged and also becomes GTC; an empty value
    // gives null.
    if (CommonUtils.isEmpty(s)) return null;
    switch(s) {
      case "GTX": return TIF.GTC;
      case "GTC": return TIF.GTC;
      case "IOC": return TIF.IOC;
      case "FOK": return TIF.FOK;
    }
    System.err.println("unknown tif: "+s);
    return TIF.GTC;
  }
  
  static String tifToString(TIF tif) {
    // GTD is sent by name. Other unlisted TIF values fall back to GTC after a log line, and null
    // gives null.
    if (CommonUtils.isNull(tif)) return null;
    switch(tif) {
      case GTC: return "GTC";
      case IOC: return "IOC";
      case FOK: return "FOK";
      case GTD: return "GTD";
    }
    System.err.println("unknown tif: "+tif);
    return "GTC";
  }
  
  static OrderAction parseSide(String side) {
    // Empty or unknown sides give null, with unknown ones logged.
    if (CommonUtils.isEmpty(side)) return null;
    switch(side) {
      case "BUY":  return OrderAction.BUY;
      case "SELL": return OrderAction.SELL;
    }
    System.err.println("unknown order action: "+side);
    return null;
  }

  static OrderType parseOrderType(String type) {
    // Several exchange types collapse into one platform type: STOP and STOP_LOSS_LIMIT become
    // STPLMT, and the take-profit limits and LIMIT_MAKER become LMT. LIQUIDATION and unknown types
    // become MKT. orderTypeToString is not its inverse: TAKE_PROFIT read back as LMT is written as
    // LIMIT.
    if (CommonUtils.isEmpty(type)) return null;
    switch(type) {
      case "LIMIT":              return OrderType.LMT;
      case "MARKET":             return OrderType.MKT;
      case "STOP_LOSS":          return OrderType.STP;
      case "STOP_MARKET":        return OrderType.STP;
      case "STOP_LOSS_LIMIT":    return OrderType.STPLMT;
      case "STOP":               return OrderType.STPLMT;
      case "TRAILING_STOP_MARKET": return OrderType.TRAIL;
      case "TAKE_PROFIT":        return OrderType.LMT;
      case "TAKE_PROFIT_LIMIT":  return OrderType.LMT;
      case "TAKE_PROFIT_MARKET": return OrderType.MIT;
      case "LIMIT_MAKER":        return OrderType.LMT;
      case "LIQUIDATION":        return OrderType.MKT;
    }
    System.err.println("unknown order type: "+type);
    return OrderType.MKT;
  }

  static String orderTypeToString(OrderType type) {
    // Unlisted types give null after a log line; placeOrder2 uses this only for plain orders.
    if (CommonUtils.isNull(type)) return null;
    switch(type) {
      case STP:      return "STOP_MARKET";
      case STPLMT:   return "STOP";
      case LMT:      return "LIMIT";
      case MIT:      return "TAKE_PROFIT_MARKET";
      case TRAIL:    return "TRAILING_STOP_MARKET";
      case MKT:      return "MARKET";
    }
    System.err.println("unknown order type: "+type);
    return null;
  }
  
  static OrderStatus parseStatus(String status) {
    // REJECTED becomes BUSTED, and both expiry states become CANCELED; unknown or empty values
    // give null.
    if (CommonUtils.isEmpty(status)) return null;
    switch(status) {
      case "NEW":              return OrderStatus.SUBMITTED;
      case "PARTIALLY_FILLED": return OrderStatus.PARTIALLY_FILLED;
      case "FILLED":           return OrderStatus.FILLED;
      case "CANCELED":         return OrderStatus.CANCELED;
      case "PENDING_CANCEL":   return OrderStatus.PENDING_CANCEL;
      case "REJECTED":         return OrderStatus.BUSTED;
      case "EXPIRED":          return OrderStatus.CANCELED;
      case "EXPIRED_IN_MATCH": return OrderStatus.CANCELED; 
    }
    System.err.println("unknown order status: "+status);
    return null;
  }
  
  static PriceSize defaultSpec(String sym) {
    // Fallback limits keyed by exchange symbol. Unlisted _PERP symbols get (1, 1), and other
    // unlisted symbols get (0.001, 0.001).
    PriceSize spec = null;
    switch (sym) {
      case "BTCUSDT":      spec = new PriceSize(0.005f, 0.001f); break;
      case "BTCUSDT_PERP": spec = new PriceSize(1, 1); break;
      case "BCHUSDT":      spec = new PriceSize(0.05f, 0.001f); break;
      case "BCHUSDT_PERP": spec = new PriceSize(1, 1); break;
      case "ETHUSDT":      spec = new PriceSize(0.02f, 0.001f); break;
      case "ETHUSDT_PERP": spec = new PriceSize(1, 1); break;
      case "LTCUSDT":      spec = new PriceSize(0.5f, 0.001f); break;
      case "LTCUSDT_PERP": spec = new PriceSize(1, 1); break;
      case "XRPUSDT":      spec = new PriceSize(5f, 0.1f); break;
      case "XRPUSDT_PERP": spec = new PriceSize(1, 1); break;
      default:             spec = sym.endsWith("_PERP") ? new PriceSize(1, 1) : new PriceSize(0.001f, 0.001f); break;
    }
    return spec;
  }
  
  BFContract parseContract(JSONObject obj) {
    // Builds a BFContract from one exchangeInfo entry; contract type or status names that the
    // enums do not know are ignored, leaving those fields unset.
    BFContract price = new BFContract();
    price.symbol = obj.str("symbol");
    if (!CommonUtils.isEmpty(obj.str("contractType"))) {
      try { price.contractType = ContractType.valueOf(obj.str("contractType")); } catch(Exception exc) { }
    }
    if (!CommonUtils.isEmpty(obj.str("status"))) {
      try { price.contractStatus = ContractStatus.valueOf(obj.str("status")); } catch(Exception exc) { }
    }
    price.expirationTime = obj.getLong("deliveryDate");
    // priceScale starts at 1 and limits at defaultSpec; a MIN_NOTIONAL filter carrying
    // avgPriceMins replaces the scale.
    price.priceScale = 1;
    price.limits = defaultSpec(price.symbol);

    List<JSONObject> filters = obj.getObjList("filters");
    for (JSONObject filter : filters) {
      switch (filter.str("filterType")) {
        case "PRICE_FILTER":
          // Each PRICE_FILTER becomes a band built from maxPrice, minPrice and tickSize.
          // formatPrice and roundToTick test a price against these bands in list order.
          price.timeInForces.add(new TimedPriceSize(filter.getFloat("maxPrice"), filter.getFloat("minPrice"), filter.getDouble("tickSize")));
          break;
        case "MIN_NOTIONAL":
          if (filter.has("avgPriceMins")) price.priceScale = filter.getInt("avgPriceMins");
          break;
      }
    }

    // Order types are parsed and de-duplicated, so unknown names arrive once as MKT.
    String[] types = obj.getStringArray("orderTypes");
    for (String type : types) {
      OrderType odt = parseOrderType(type);
      if (!price.orderTypes.contains(odt)) price.orderTypes.add(odt);
    }

    return price;
  }
}
