/*
 * Connects the platform to Binance spot, cross-margin and isolated-margin trading through signed
 * REST calls and one combined WebSocket market-data stream. connect2 syncs the clock offset,
 * checks the API key, fills the static contracts cache, opens the socket and schedules three sync
 * tasks, while resubscribe builds one Account for each wallet that answers. Orders go out through
 * placeOrder2, placeOrders (OCO) and cancelOrder2, and each tracked orderId stays in orderRefs
 * until syncOrders sees it reach a final state. Order books are rebuilt per symbol from a REST
 * snapshot plus buffered diff events kept in depthStates. GET and POST calls check the shared
 * pause deadlines first, and every response, DELETE included, passes through handleRateLimit,
 * which sets them.
 */
package com.melsanex.platform.service.binance;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ErrorCode2;
import com.melsanex.common.MWException;
import com.melsanex.common.util.FormUtil;
import com.melsanex.common.util.HttpResult;
import com.melsanex.common.util.HttpUtil;
import com.melsanex.common.util.JsonUtils;
import com.melsanex.common.util.ResultHolder;
import com.melsanex.platform.common.Enums;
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
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ConnectionParams;
import com.melsanex.platform.service.Consumer2;
import com.melsanex.platform.service.DepthBook;
import com.melsanex.platform.service.InstrumentSeries;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.connection.BarHistoryResult;
import com.melsanex.platform.service.connection.HistoricalDataResult;
import com.melsanex.platform.service.connection.RateLimiter;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;
import events.Presets;
import app.flow.Order2;
import gfx.tick.BarData;
import gfx.tick.MarketTick;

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

import lombok.SneakyThrows;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Binance spot and margin trading service.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class BNService extends com.melsanex.platform.service.connection.ServiceBase {
  // Delays in milliseconds that connect2 hands to LocaleSupport.schedule: 300000 ms (five minutes)
  // for slowSyncTask, 10000 ms for orderSyncTask and 500 ms for fastSyncTask.
  static final long SLOW_SYNC_PERIOD_MS = 300000;
  static final long FAST_SYNC_PERIOD_MS = 500;
  static final long ORDER_SYNC_PERIOD_MS = 10000;
  // Base URLs for REST and the stream; the TESTNET pair is chosen when the connection environment
  // was "TEST" (case ignored), otherwise the MAINNET pair.
  static final String MAINNET_URL = "https://api.binance.com";
  static final String MAINNET_WS_URL = "wss://stream.binance.com";
  static final String TESTNET_URL = "https://testnet.binance.vision";
  static final String TESTNET_WS_URL = "wss://testnet.binance.vision";
  // Maps the symbol string from the exchangeInfo response to its parsed contract. The map is
  // static, so every BNService instance shares one cache, and a reload overwrites entries in place
  // rather than starting empty.
  static private Map<String, BNContract> contracts = Collections.synchronizedMap(new HashMap<String, BNContract>());
  
  public BNService() {
    super(new EconGroups());
  }
  
  // Schedules a reconnect whenever isConnected2() reports true; nothing happens otherwise.
  @Override
  protected void runPeriodicTasks() {
    if (isConnected2()) {
      CommonUtils.log.info("BNService::doWakeup() reconnecting");
      scheduleReconnect();
    }
  }

  // Turns on the base class action queue, with the size and capacity returned by the next two
  // methods.
  @Override
  protected boolean useActionQueue() {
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
  
  // Connects in a fixed order: store the credentials, sync the clock and verify the key, then,
  // unless validateOnly, load contracts, open the socket, start threads and sync tasks, start the
  // data consumer and refresh subscriptions. connected becomes true only at the very end, or at
  // once when isReady2() already holds. Any failure during the checks that isn't an MWException is
  // rethrown as E_CONNECTION_FAILED with the described cause.
  @Override
  public boolean connect2(ConnectionParams params, boolean validateOnly) throws MWException {
    try {
      apiKey = params.getApiKey();
      apiSecret = params.getApiSecret();
      // Only an environment equal to "TEST", ignoring case, selects the testnet; null or any other
      // value means mainnet.
      testnet = CommonUtils.equalsIgnoreCase(params.getEnvironment(), "TEST");
      
      // Already ready, so the live session is reused and the clock sync, key check, socket and
      // task setup below are all skipped.
      if (isReady2()) {
        connected = true;
        return true;
      }
      
      // obtain time offset
      HttpResult result = getPublic(testnet ? TESTNET_URL : MAINNET_URL, "/api/v3/time");
      if (result.isSuccess()) {
        JSONObject obj = new JSONObject(result.getBody());
        long timestamp = obj.getLong("serverTime", 0);
        if (timestamp != 0) {
          // The offset is server time minus local time; for example a serverTime of 10500 against
          // a local clock of 10000 gives +500. A missing serverTime (read as 0) or a failed call
          // leaves the previous offset as it was.
          long diff = timestamp - System.currentTimeMillis();
          setTimeOffset2(diff);
        }
      }
      
      // connected stays false while the key is checked, so a failure thrown here leaves the
      // service marked disconnected.
      connected = false;
      // With no API key only public market data is used and the signed account check is skipped; a
      // key that fails /api/v3/account aborts the connect with "Invalid API Key".
      if (!CommonUtils.isEmpty(apiKey)) {
        HttpResult testPost = getSigned("/api/v3/account", null);
        if (!testPost.isSuccess()) {
          CommonUtils.log.warning("BNService::connect() unable to load spot account: " + testPost.getStatusCode() + " " + testPost.getBody());
          throw new MWException(ErrorMessages.E_CONNECTION_FAILED, "Invalid API Key");
        }
      }
      
    } catch(MWException e) {
      // Already carries an error id, so it is passed on without wrapping.
      throw e;
    } catch(Exception e) {
      e.printStackTrace();
      throw new MWException(ErrorMessages.E_CONNECTION_FAILED, CommonUtils.describe(e));
    }
    
    // Dont keep the connection if we are just validating API connectivity
    if (validateOnly) return true;
    
    // Obtain all available instruments
    loadExchangeInfo();
    
    // create the web socket connection
    openSocket();

    // start the sync threads
    startThreads();
    
    // The sync tasks are scheduled only after the socket and threads exist, and their futures are
    // kept so disconnect can cancel them.
    slowSyncFuture = com.melsanex.common.LocaleSupport.schedule(slowSyncTask, SLOW_SYNC_PERIOD_MS);
    orderSyncFuture = com.melsanex.common.LocaleSupport.schedule(orderSyncTask, ORDER_SYNC_PERIOD_MS);
    fastSyncFuture = com.melsanex.common.LocaleSupport.schedule(fastSyncTask, FAST_SYNC_PERIOD_MS);
    
    // Start consuming data
    dataConsumer.start();
    // The data consumer is started before subscriptions are refreshed, and connected is set and
    // attachService called only after both.
    refreshSubscriptions();
    connected = true;
    attachService();
    return true;
  }
  
  // Builds the search result in three passes: built-in instruments of this service type that match
  // every given filter, then an exact MWInstrument.get hit on the prefix, then cached exchange
  // contracts whose symbol starts with the normalized prefix. The symbols set of normalized
  // upper-case symbols stops the contract pass from adding a symbol already listed. The contract
  // pass checks only prefix, instType and expiry.
  @Override
  protected List findInstruments(String prefix, String type, Enums.InstrumentType instType, String limit, String exchange, boolean loadBuiltIn) {
    List list = new ArrayList();
    // A null prefix matches everything; it is upper-cased so both the raw and the normalized
    // symbol can be compared with startsWith.
    if (prefix == null) prefix = "";
    prefix = prefix.toUpperCase();
    for (MWInstrument i : MWInstrument.getAll()) { // Load built-in ones first
      if (i.getSourceType() != getServiceType()) continue;
      // A failure on one instrument is logged and that instrument skipped, so the search still
      // returns the rest.
      try {
        String symbol = i.getSymbol(getServiceType()).toUpperCase();
        String tvSymbol = SymbolUtil.normalizeSymbol(symbol);
        if ((CommonUtils.isEmpty(prefix) || symbol.startsWith(prefix) || tvSymbol.startsWith(prefix)) &&
            (CommonUtils.isEmpty(exchange) || CommonUtils.equal(exchange, i.getExchange())) &&
            (instType==null || instType==i.getType()) &&
            !i.isExpired() &&
            (CommonUtils.isEmpty(type) || CommonUtils.containsIgnoreCase(i.getTitle(), type) || CommonUtils.containsIgnoreCase(i.getDescription(), type)))
          list.add(i);
      } catch(Exception ex) {
        ex.printStackTrace();
      }
    }
    
    // The exact lookup adds an instrument even when the filters above rejected it, as long as it
    // is not already in the list.
    MWInstrument instr = MWInstrument.get(prefix, getServiceType());
    if (instr != null && !list.contains(instr))
      list.add(instr);
    
    // Seeds the duplicate check with the symbols already found, normalized the same way as the
    // contract keys.
    Set<String> symbols = new HashSet<>();
    for (Object obj : list) {
      MWInstrument i = (MWInstrument)obj;
      symbols.add(SymbolUtil.normalizeSymbol(i.getSymbol().toUpperCase()));
    }
    
    // Then check contracts cache
    prefix = SymbolUtil.normalizeSymbol(prefix);
    
    for (BNContract c : contracts.values()) {
      String symbol = c.symbol.toUpperCase();
      if (symbols.contains(symbol)) continue;
      if (symbol.startsWith(prefix)) {
        MWInstrument i = toInstrument(c);
        // Each contract is converted before the type and expiry checks because those values are
        // read from the MWInstrument.
        if (instType!=null && instType!=i.getType()) continue;
        if (i.isExpired()) continue;
        list.add(i);
        symbols.add(symbol);
      }
    }

    
    return list;
  }
  
  // Resolves a symbol in two steps: the registered instrument keyed "<normalized symbol>.<service
  // type name>", else the cached contract, converted and registered so later calls succeed at the
  // first step. Returns null when neither the registry nor the contracts cache knows the symbol,
  // for example before loadExchangeInfo has run.
  final MWInstrument getInstrumentBySymbol(String symbol) {
    symbol = SymbolUtil.normalizeSymbol(symbol.toUpperCase());
    MWInstrument instrument = MWInstrument.byKey(symbol+"."+getServiceType().getName());
    if (instrument != null) return instrument;
    
    BNContract contract = contracts.get(symbol);
    if (contract == null) {
      return null;
    }
    
    instrument = toInstrument(contract);
    
    if (instrument != null) {
      MWInstrument.createAndRegister(instrument);
    }
    return instrument;
  }
  
  // Turns a cached contract into a CRYPTO_CURRENCY instrument on exchange "BNCE" and, as a side
  // effect, creates or updates the order preset for that instrument.
  private MWInstrument toInstrument(BNContract contract) {
    final String symbol = contract.symbol;
    // tvSymbol is the base asset, or the currency SymbolUtil derives from the symbol when the
    // contract has none.
    String tvSymbol = contract.baseAsset;
    if (CommonUtils.isEmpty(tvSymbol))
      tvSymbol = SymbolUtil.getCurrency(symbol);
    String qualSymbol = symbol;
    // The display symbol becomes marginAsset/baseAsset only when both assets are set and the
    // symbol has no underscore; for example "ABCXYZ" with marginAsset "XYZ" and baseAsset "ABC"
    // gives "XYZ/ABC", while "ABCXYZ_PERP" stays as it is.
    if (!CommonUtils.isEmpty(contract.baseAsset) && !CommonUtils.isEmpty(contract.marginAsset) && qualSymbol.indexOf('_') < 0)
      qualSymbol = contract.marginAsset+"/"+contract.baseAsset;   

    // "ABCXYZ_PERP" becomes "ABCXYZ Perpetual"; any other underscore turns into a space.
    String desc = CommonUtils.replace(CommonUtils.replace(qualSymbol, "_PERP", " Perpetual"), "_", " ");
    
    MWInstrument instr = new MWInstrument(qualSymbol, Enums.InstrumentType.CRYPTO_CURRENCY, "BNCE", tvSymbol, getConnectionId());
    instr.setUnderlying("");
    instr.setDescription(desc);
    // The min tick comes from the timestamp field of the first timeInForces entry, which
    // parseContract fills from PRICE_FILTER; without one, SymbolUtil's value for the display
    // symbol is used.
    if (!CommonUtils.isEmptyCollection(contract.timeInForces)) {
      double price = contract.timeInForces.get(0).timestamp;
      instr.setMinTick(price);
    }
    else {
      instr.setMinTick(SymbolUtil.getMinTick(qualSymbol));
    }
    // The preset is registered once per instrument and overwritten on each conversion. Its default
    // quantity is minQty times priceScale, and priceScale is 1 unless parseContract found
    // avgPriceMins, so minQty 0.01 with avgPriceMins 5 gives 0.05.
    if (contract.service != null) {
      OrderPreset preset = Presets.find(instr);
      if (preset == null) {
        preset = new OrderPreset(instr);
        Presets.register(preset);
      }
      preset.setQuantity(contract.service.minQty * contract.priceScale);
      preset.setQuantityInc(contract.service.stepSize);
    }

    return instr;
  }

  // Fills the static contracts cache from /api/v3/exchangeInfo; a failed response leaves the cache
  // as it was.
  private void loadExchangeInfo() throws MWException {
    String url = testnet ? TESTNET_URL : MAINNET_URL;
    HttpResult result = getPublic(url, "/api/v3/exchangeInfo");
    loadSymbols(result, contracts);
  }

  // Adds or replaces one entry per element of "symbols". A parse error stops the loop, keeps the
  // entries already put and is only logged.
  private void loadSymbols(HttpResult result, Map<String, BNContract> map) {
    if (!result.isSuccess()) return;
    try {
      JSONObject obj = new JSONObject(result.getBody());
      for(JSONObject o : obj.getObjList("symbols")) {
        map.put(o.str("symbol"), parseContract(o));
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  // Rebuilds the account list from scratch. The spot account is required, and a failed
  // /api/v3/account call throws E_LOAD_ACCOUNTS; cross and isolated margin accounts are added only
  // when their endpoints answer successfully. Without an API key the list is left empty. A parse
  // error inside one block is logged and the next block still runs.
  @Override
  public void resubscribe() throws MWException {
    clearAccounts();
    if (CommonUtils.isEmpty(apiKey)) return;
    
    HttpResult result = getSigned("/api/v3/account", null);
    if (!result.isSuccess()) {
      throw new MWException(ErrorMessages.E_LOAD_ACCOUNTS, result.getStatusCode(), result.getBody());
    }
    
    try {
      JSONObject obj = new JSONObject(result.getBody());
      Account act = new Account(spotAccountId());
      act.setAccountName("Spot(BN)");
      act.setType(obj.str("type"));
      act.setUseAccountName(true);
      // The base currency is BTC for all three accounts; the two margin accounts also take balance
      // and net liquidation value from the BTC totals their endpoints return.
      act.setBaseCurrency("BTC");
      addAccount(act);
      addBalances(act.getAccountID(), obj.getObjList("balances"));
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    
    result = getSigned("/sapi/v1/margin/account", null);
    if (result.isSuccess()) {
      try {
        JSONObject obj = new JSONObject(result.getBody());
        Account act = new Account(crossAccountId());
        act.setAccountName("Cross Margin(BN)");
        act.setType("CROSS-MARGIN");
        act.setUseAccountName(true);
        act.setBaseCurrency("BTC");
        act.setBalance(obj.getDouble("totalAssetOfBtc"));
        act.setNetLiquidationValue(obj.getDouble("totalNetAssetOfBtc"));
        addAccount(act);
        addBalances(act.getAccountID(), obj.getObjList("userAssets"));
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }

    result = getSigned("/sapi/v1/margin/isolated/account", null);
    if (result.isSuccess()) {
      try {
        JSONObject obj = new JSONObject(result.getBody());
        Account act = new Account(isolatedAccountId());
        act.setAccountName("Isolated Margin(BN)");
        act.setType("ISO-MARGIN");
        act.setUseAccountName(true);
        act.setBaseCurrency("BTC");
        act.setBalance(obj.getDouble("totalAssetOfBtc"));
        act.setNetLiquidationValue(obj.getDouble("totalNetAssetOfBtc"));
        addAccount(act);
        addBalances(act.getAccountID(), obj.getObjList("userAssets"));
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }
  }
  
  // Accepts both wire formats by passing the alternative key names ("f"/"free"/"availableBalance",
  // "l"/"locked", "a"/"asset") to getFloat and str. Assets with zero free and zero locked are left
  // out. Existing Balance objects from BalanceDirectory are reused and updated, and the whole
  // batch is handed to BalanceDirectory.update in one call.
  private void addBalances(String accountId, List list) {
    List<Balance> balances = new ArrayList<>();
    for(JSONObject obj : (List<JSONObject>)list) {
      float free = obj.getFloat("f", "free", "availableBalance");
      float locked = obj.getFloat("l", "locked");
      if (free == 0 && locked == 0) continue;
      String asset = obj.str("a", "asset").toUpperCase();
      Balance balance = BalanceDirectory.get(accountId, asset);
      if (balance == null)
        balance = new Balance(accountId, asset);
      balance.setAvailable(free);
      balance.setHeld(locked);
      balances.add(balance);
    }
    BalanceDirectory.update(balances, accountId);
  }

  // Loads trade history for a fixed list of common symbols plus every symbol with a known
  // execution in the spot, cross or isolated account, then requests spot and cross margin trades
  // for each. refreshingTrades makes an overlapping call return at once, and the finally block
  // clears it even after an error. Symbols without an instrument are skipped.
  @Override
  public void onRefresh() {
    if (CommonUtils.isEmpty(apiKey)) return;
    if (refreshingTrades) return;
    refreshingTrades = true;
    try {
      // Seed symbols that are queried on every refresh; execution symbols are appended to this
      // list only when not already present.
      List<String> symbols = CommonUtils.newStringList("BNBUSDT", "BNBBTC", "BTCUSDT", "BTCEUR", "BTCBUSD", "BTCUSDC", "ETHBTC");
      
      Account act = getAccount(spotAccountId());
      if (act != null) {
        List<Execution> execs = Executions.byAccount(act);
        for(Execution e : execs) {
          String symbol = toBinanceSymbol(e.getMWInstrument());
          if (symbols.contains(symbol)) continue;
          symbols.add(symbol);
        }
      }

      act = getAccount(crossAccountId());
      if (act != null) {
        List<Execution> execs = Executions.byAccount(act);
        for(Execution e : execs) {
          String symbol = toBinanceSymbol(e.getMWInstrument());
          if (symbols.contains(symbol)) continue;
          symbols.add(symbol);
        }
      }

      act = getAccount(isolatedAccountId());
      if (act != null) {
        List<Execution> execs = Executions.byAccount(act);
        for(Execution e : execs) {
          String symbol = toBinanceSymbol(e.getMWInstrument());
          if (symbols.contains(symbol)) continue;
          symbols.add(symbol);
        }
      }

      for(String symbol : symbols) {
        MWInstrument instrument = getInstrumentBySymbol(symbol);
        if (instrument == null) continue;
        loadTrades("/api/v3/myTrades", Map.of("symbol", symbol), spotAccountId(), instrument);
        loadTrades("/sapi/v1/margin/myTrades", Map.of("symbol", symbol), crossAccountId(), instrument);
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    finally {
      refreshingTrades = false;
    }
  }
  
  // Registers each trade returned by a myTrades endpoint as an execution, using the trade id as
  // the execution id, so trades already in Executions are skipped and repeated calls add nothing
  // twice. isBuyer or buyer true means BUY, anything else SELL. Nothing happens when the account
  // is not loaded, and HTTP or parse failures are printed and dropped.
  private void loadTrades(String path, Map params, String accountId, MWInstrument instrument) {
    if (getAccount(accountId) == null) return;
    try {
      HttpResult result = getSigned(path, params);
      if (!result.isSuccess()) {
        System.err.println("error load trades: " + result.getReason() + " " + result.getStatusCode() + " " + result.getBody());
        return;
      }

      for(JSONObject obj : new JSONArray(result.getBody()).asObjList()) {
        String execId = obj.str("id");
        if (Executions.exists(accountId, execId)) continue;
        Executions.register(instrument, execId, "", accountId, execId, "", obj.str("orderId"), obj.getLong("time"), "", obj.is("isBuyer", "buyer") ? Enums.OrderAction.BUY : Enums.OrderAction.SELL, obj.getFloat("qty"), obj.getFloat("price"), obj.getFloat("commission"), true, 0);
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  // Existing orders are kept on connect; stopStreaming reloads them explicitly.
  @Override
  protected boolean isClearOrdersOnConnect() {
    return false; 
  }

  // Replaces the local open-order view with the exchange's: fills are settled first on the orders
  // still open, then the directory is cleared, orderRefs emptied and open orders reloaded for the
  // three accounts. loadingOrders makes a second call return while a reload runs and is cleared in
  // the finally block. Without an API key the directory is still cleared but nothing is reloaded.
  @Override
  public void stopStreaming() {
    if (loadingOrders) return;
    // pick up any missed fills before the open orders are cleared
    if (!CommonUtils.isEmpty(apiKey))
      settleOpenOrders();
    OrderDirectory.clearOrders(this);
    if (CommonUtils.isEmpty(apiKey)) return;
    loadingOrders = true;
    try {
      // orderRefs is emptied before the reload because loadOrders adds one entry back for each
      // open order it finds.
      orderRefs.clear();
      loadOrders("/api/v3/openOrders", null, spotAccountId());
      loadOrders("/sapi/v1/margin/openOrders", null, crossAccountId());
      loadOrders("/sapi/v1/margin/openOrders", Map.of("isIsolated", "TRUE"), isolatedAccountId());
    }
    catch(Exception e) {
      CommonUtils.log.warning("BNService::loadOrders() error: " + CommonUtils.describe(e));
    }
    finally {
      loadingOrders = false;
    }
  }

  // Depth sync state per upper-case exchange symbol; applySubscriptionChanges replaces an entry
  // when a book is subscribed and removes it on unsubscribe, and onDepthUpdate creates one if
  // missing.
  private final Map<String, HitPart> depthStates = new ConcurrentHashMap<>();

  // Fetches a fresh depth snapshot for one symbol over the REST API.  The part is marked as
  // requesting so the same symbol never triggers two snapshot fetches at the same time.
  private void requestDepthSnapshot(String symbol, HitPart part) {
    requestDepthSnapshot(symbol, part, 0);
  }

  // Returns at once while a fetch is already queued or running, or before retryAt, so one symbol
  // has at most one fetch in flight. On success it stores the snapshot and posts
  // {"data":{"e":"depthSnapshot","s":symbol}} to dataConsumer instead of touching the book here.
  // On failure retryAt moves 5 s ahead; nothing reschedules the fetch, so the next call after that
  // time, normally from the next delta, tries again.
  private void requestDepthSnapshot(String symbol, HitPart part, long delay) {
    if (part.requesting || System.currentTimeMillis() < part.retryAt) return;
    part.requesting = true;
    // the fetch is scheduled to run after the given delay
    com.melsanex.common.LocaleSupport.schedule(() -> {
      try {
        String url = testnet ? TESTNET_URL : MAINNET_URL;
        // Asks for a snapshot with limit 1000; the public depth endpoint needs no signature.
        HttpResult result = getWithKey(url, "/api/v3/depth", Map.of("symbol", symbol, "limit", "1000"));
        if (result != null && result.isSuccess()) {
          // The snapshot is only stored here; applySnapshot consumes it later.
          part.snapshot = new JSONObject(result.getBody());
          part.retryAt = 0;
          part.requesting = false;
          JSONObject update = new JSONObject();
          update.put("e", "depthSnapshot");
          update.put("s", symbol);
          JSONObject wrapper = new JSONObject();
          wrapper.put("data", update);
          dataConsumer.post2(wrapper);
        } else {
          part.retryAt = System.currentTimeMillis() + 5000;
        }
      } catch (Exception e) {
        part.retryAt = System.currentTimeMillis() + 5000;
        CommonUtils.log.warning("BNService::requestDepthSnapshot() " + symbol + " " + CommonUtils.describe(e));
      } finally {
        // Cleared on every outcome, exceptions included, so a failed fetch cannot block later
        // ones.
        part.requesting = false;
      }
    }, delay);
  }

  // Applies a stored snapshot and publishes the book; with no snapshot waiting, or when
  // applySnapshot finds a gap, nothing is published.
  private void updateBook(LiveTicker ticker, DepthBook book) {
    HitPart part = depthStates.get(symbolOf(ticker));
    if (part == null || part.snapshot == null) return;
    if (applySnapshot(symbolOf(ticker), part, book))
      postBookUpdate2(ticker);
  }

  // Applies the latest depth snapshot to the book and catches it up with any deltas received while
  // the snapshot was being fetched.
  // Returns true when the book is now usable.  Returns false when the pending deltas
  // contain a gap which requires another snapshot to be fetched.
  private boolean applySnapshot(String symbol, HitPart part, DepthBook book) {
    // The snapshot is taken and cleared first, so it is applied once even when the replay below
    // fails.
    JSONObject snapshot = part.snapshot;
    if (snapshot == null) return true;
    part.snapshot = null;
    // Old rows are dropped so levels missing from the snapshot don't linger in the book.
    book.resetRows();
    if (snapshot.has("asks")) {
      for (JSONArray row : snapshot.getJSONArray("asks").asArrayList()) {
        book.updateAsk(row.getFloat(0), row.getFloat(1));
      }
    }
    if (snapshot.has("bids")) {
      for (JSONArray row : snapshot.getJSONArray("bids").asArrayList()) {
        book.updateBid(row.getFloat(0), row.getFloat(1));
      }
    }
    // lastSeq -1 tells applyDepthDelta that the next delta is the first after this snapshot.
    part.lastUpdateId = snapshot.getLong("lastUpdateId");
    part.lastSeq = -1;
    // catch the book up with the deltas received while the snapshot was being fetched
    List<JSONObject> pending = new ArrayList<>(part.pending);
    part.pending.clear();
    for (int i = 0; i < pending.size(); i++) {
      if (!applyDepthDelta(part, book, pending.get(i))) {
        // bad sequence - another snapshot is needed
        resetDepth(symbol, part, new ArrayList<>(pending.subList(i, pending.size())));
        return false;
      }
    }
    return true;
  }

  // Routes one diff event: a waiting snapshot is applied first; before any snapshot the event is
  // buffered and a fetch requested; afterwards it is applied in sequence and the book published,
  // or a gap calls resetDepth with this event kept.
  private void onDepthUpdate(LiveTicker ticker, DepthBook book, JSONObject data) {
    String symbol = symbolOf(ticker);
    HitPart part = depthStates.computeIfAbsent(symbol, s -> new HitPart());
    // a fetched snapshot is waiting, so it needs to be applied before this delta
    if (part.snapshot != null && !applySnapshot(symbol, part, book)) {
      // applySnapshot has already reset pending to the unapplied tail, so this event is queued
      // after it.
      part.pending.add(data);
      return;
    }
    // no snapshot has been applied yet
    if (part.lastUpdateId < 0) {
      // save the delta (up to a limit) and request a snapshot
      if (part.pending.size() < 5000)
        part.pending.add(data);
      // Events beyond 5000 buffered are dropped while the fetch is still requested; a dropped
      // event that falls after the snapshot shows up later as a gap and forces another snapshot.
      requestDepthSnapshot(symbol, part);
      return;
    }
    // A snapshot has been applied so apply the current delta
    if (!applyDepthDelta(part, book, data)) {
      // gap in the stream, so get a new snapshot
      CommonUtils.log.warning("BNService::depthUpdate() gap in the depth stream, reloading the book: " + symbol);
      // The failing event is kept so it is replayed against the next snapshot.
      resetDepth(symbol, part, List.of(data));
      return;
    }
    postBookUpdate2(ticker);
  }

  // Abandons the current depth stream for the symbol and acquires a new snapshot.
  // The given deltas are kept as pending and are applied once the snapshot arrives.
  private void resetDepth(String symbol, HitPart part, List<JSONObject> pending) {
    // lastUpdateId -1 makes onDepthUpdate buffer events until the new snapshot is applied.
    part.lastUpdateId = -1;
    part.lastSeq = -1;
    part.pending.clear();
    part.pending.addAll(pending);
    requestDepthSnapshot(symbol, part);
  }

  // Applies a single diff depth event to the book.
  // Each update has a U (first update id) and u (final update id).  The first update after the
  // snapshot is skipped when it ends at or before the snapshot's lastUpdateId and rejected when it
  // starts after lastUpdateId + 1.  Every later update must start right after the previous one ended.
  // Returns false when the sequence has a gap and the book must be reloaded from a new snapshot.
  private static boolean applyDepthDelta(HitPart part, DepthBook book, JSONObject data) {
    // For example, after a snapshot with lastUpdateId 100: U=90,u=100 is skipped; U=95,u=104 is
    // applied and lastSeq becomes 104; the next event must then have U=105, and U=103 or U=107
    // returns false. A first event with U=102 is a gap.
    long U = data.getLong("U");
    long u = data.getLong("u");
    long lastUpdateId = part.lastUpdateId;
    if (part.lastSeq < 0) {
      // first update after the snapshot
      if (u <= lastUpdateId) return true; // so nothing to do
      if (U > lastUpdateId + 1) return false; // gap between the snapshot and the stream
    } else {
      // every update after that needs to follow on from the end of the previous update
      if (U != part.lastSeq + 1) return false;
    }
    // Asks are applied before bids, each row being [price, quantity] read as floats.
    if (data.has("a")) {
      for (JSONArray row : data.getJSONArray("a").asArrayList()) {
        book.updateAsk(row.getFloat(0), row.getFloat(1));
      }
    }
    if (data.has("b")) {
      for (JSONArray row : data.getJSONArray("b").asArrayList()) {
        book.updateBid(row.getFloat(0), row.getFloat(1));
      }
    }
    // lastSeq records the final id applied, also for the first event, so the first-after-snapshot
    // branch runs only once per snapshot.
    part.lastSeq = u;
    return true;
  }

  // retry-after deadline for a 429 rate limit - requests pause, not cancels
  private volatile long requestPausedUntil = 0;
  // retry-after deadline for a 418 ban - requests and new orders pause, not cancels
  private volatile long bannedUntil = 0;
  // retry deadline for Binance code -1015 (too many new orders) - only new-order requests
  // (POST) are held back while this is in effect, cancels and queries still go through
  private volatile long ordersPausedUntil = 0;

  // Throws instead of sending while a pause deadline lies ahead: new orders wait on the ban and
  // the -1015 order pause, other requests on the ban and the 429 pause. The seconds shown are
  // whole seconds plus one, so 4500 ms left reports 5 and 3000 ms reports 4.
  private void checkRateLimit(boolean isOrders) throws MWException {
    long now = System.currentTimeMillis();
    long deadline = isOrders ? Math.max(bannedUntil, ordersPausedUntil) : Math.max(requestPausedUntil, bannedUntil);
    long wait = deadline - now;
    if (wait > 0) {
      throw new MWException("Binance request limit reached, requests paused for " + (wait / 1000 + 1) + " seconds");
    }
  }

  // Records a pause deadline from a 429 or 418 response and returns the response unchanged, so
  // callers still see the failure. A Retry-After value that parses is used with a floor of 1
  // second. A 429 with code -1015 pauses only new orders, 10 s without the header; otherwise a 418
  // sets bannedUntil and a 429 sets requestPausedUntil. For example a 429 with Retry-After 30 and
  // code -1003 pauses requests for 30 s.
  private HttpResult handleRateLimit(HttpResult result) {
    if (result == null) return result;
    if (result.getStatusCode() == 429 || result.getStatusCode() == 418) {
      long retrySec = -1;
      try {
        String h = result.getHeader("Retry-After");
        // A missing or non-numeric header leaves retrySec at -1, so the defaults below apply.
        if (!CommonUtils.isEmpty(h)) retrySec = Math.max(1, Long.parseLong(h.trim()));
      } catch(Exception e) { /* ignore - fall back to the default below */ }
      // On a plain 429, check the Binance error code so we can hold back only new orders when the
      // limit was specifically -1015 (too many new orders) rather than pausing all requests.
      int binanceCode = 0;
      try {
        if (JsonUtils.isJsonObject(result.getBody()))
          binanceCode = new JSONObject(result.getBody()).getInt("code");
      } catch(Exception e) { /* ignore */ }
      if (result.getStatusCode() == 429 && binanceCode == -1015) {
        ordersPausedUntil = System.currentTimeMillis() + (retrySec > 0 ? retrySec : 10) * 1000;
        CommonUtils.log.warning("BNService: too many new orders (-1015), holding back new orders for " + (retrySec > 0 ? retrySec : 10) + " seconds");
        return result;
      }
      if (retrySec < 0)
        retrySec = result.getStatusCode() == 418 ? 300 : 60; // no header, back off a minute (5 for an IP ban)
      if (result.getStatusCode() == 418)
        bannedUntil = System.currentTimeMillis() + retrySec * 1000;
      else
        requestPausedUntil = System.currentTimeMillis() + retrySec * 1000;
      CommonUtils.log.warning("BNService: HTTP " + result.getStatusCode() + " from Binance, pausing requests (not cancels) for " + retrySec + " seconds");
    }
    return result;
  }
  
  // Looks up an order on the exchange by its client order id.
  // Returns null if the order could not be found.
  private JSONObject fetchOrderByClientId(MWOrder order) {
    try {
      String accountId = order.getAccountId();
      Map<String, String> params = new HashMap<>();
      params.put("symbol", toBinanceSymbol(order.getAcctInstrument()));
      // origClientOrderId is the id placeOrder2 sent as newClientOrderId, so an order whose
      // response was lost can still be found.
      params.put("origClientOrderId", order.getClientId());
      if (CommonUtils.equal(accountId, isolatedAccountId())) params.put("isIsolated", "TRUE");
      HttpResult result = getSigned(pathFor(accountId, false), params);
      if (result == null || !result.isSuccess()) return null;
      JSONObject obj = new JSONObject(result.getBody());
      String orderId = obj.str("orderId");
      // A body without an orderId counts as not found, so the caller keeps the rejection.
      if (CommonUtils.isEmpty(orderId)) return null;
      return obj;
    } catch(Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  // Fetches the current status of every order still open in the local directory and
  // copies any missed fills onto it, so no fills are lost when the directory is cleared.
  // Failures are logged and the remaining orders are still processed.
  private void settleOpenOrders() {
    for(String accountId : List.of(spotAccountId(), crossAccountId(), isolatedAccountId())) {
      for(MWOrder order : OrderDirectory.getOpenOrders(accountId)) {
        // Orders not yet acknowledged have no exchange id to query, so they are skipped.
        if (order.isNew() || CommonUtils.isEmpty(order.getOrderId())) continue;
        try {
          Map<String, String> params = new HashMap<>();
          params.put("symbol", toBinanceSymbol(order.getAcctInstrument()));
          params.put("orderId", order.getOrderId());
          if (CommonUtils.equal(accountId, isolatedAccountId())) params.put("isIsolated", "TRUE");
          HttpResult result = getSigned(pathFor(accountId, false), params);
          if (result == null || !result.isSuccess()) continue;
          JSONObject obj = new JSONObject(result.getBody());
          // applyFill returns true only when the exchange reports more filled than is known, and
          // only then are the symbol's trades loaded.
          if (applyFill(order, obj.getFloat("executedQty"), obj.getFloat("cummulativeQuoteQty")))
            loadOrderTrades(order);
        } catch(Exception e) {
          CommonUtils.log.warning("BNService::settleOpenOrders() " + CommonUtils.describe(e));
        }
      }
    }
  }

  // Loads one account's open orders into the directory and adds each to orderRefs so syncOrders
  // polls it. Does nothing when the account is not loaded; HTTP and parse failures are printed and
  // dropped.
  private void loadOrders(String path, Map params, String accountId) {
    if (getAccount(accountId) == null) return;
    try {
      HttpResult result = getSigned(path, params);
      if (result == null) return;
      if (!result.isSuccess()) {
        System.err.println("error load orders: " + result.getReason() + " " + result.getStatusCode() + " " + result.getBody());
        return;
      }

      for(JSONObject order : new JSONArray(result.getBody()).asObjList()) {
        orderRefs.put(order.str("orderId"), new OrderFill(accountId, order.str("symbol")));
        toMWOrder(order, accountId);
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private String baseUrl() {
    String url = testnet ? TESTNET_URL : MAINNET_URL;
    return url;
  }
  
  // creates a new OCO pair of orders
  @Override
  @SneakyThrows
  public void placeOrders(List list) {
    // Without an API key the call returns silently. Otherwise it needs exactly two orders, one LMT
    // and one stop, on the same instrument object with the same action and adjusted quantity;
    // anything else throws E_BN_OCO_INVALID before any request is sent.
    if (CommonUtils.isEmpty(apiKey)) return;

    if (list.size() != 2) {
      throw new MWException(ErrorMessages.E_BN_OCO_INVALID);
    }
    String accountId = ((MWOrder)list.get(0)).getAccountId();
    MWOrder limit = null, stop = null;
    //find the limit and the stop
    for(Object o : list) {
      MWOrder order = (MWOrder)o;
      if (order.getType() == Enums.OrderType.LMT) {
        limit = order;
        continue;
      }
      if (order.isStop()) {
        stop = order;
      }
      
    }

    if (limit == null || stop == null) {
      //oco orders need a Limit and a STOP
      throw new MWException(ErrorMessages.E_BN_OCO_INVALID);
    }

    // Instruments are compared by reference, so two distinct instrument objects for one symbol do
    // not pass.
    if (limit.getAcctInstrument() != stop.getAcctInstrument()) {
      //oco orders have to have the same Asset
      throw new MWException(ErrorMessages.E_BN_OCO_INVALID);
    }
    if (limit.getAction() != stop.getAction()) {
      //oco orders have to have the same Action
      throw new MWException(ErrorMessages.E_BN_OCO_INVALID);
    }
    if (limit.getAdjustedQuantity() != stop.getAdjustedQuantity()) {
      //oco orders have to have the same Quantity
      throw new MWException(ErrorMessages.E_BN_OCO_INVALID);
    }
    // Missing client ids are generated so the legs in the response can be matched back to these
    // two orders.
    if (CommonUtils.isEmpty(limit.getClientId()))
      limit.setClientId(OrderDirectory.genOrderTag(limit));
    if (CommonUtils.isEmpty(stop.getClientId()))
      stop.setClientId(OrderDirectory.genOrderTag(stop));
   
    //the OCO OrderId
    String orderListId = OrderDirectory.genOCOID();
    // The list id joins ocaIds before the request, so isOcoLeg recognises both legs from this
    // point on.
    ocaIds.add(orderListId); //store it in a OCA Set
    
    limit.setOCAId(orderListId); 
    stop.setOCAId(orderListId);   
    MWInstrument instr = limit.getInstrument();
    
    // LinkedHashMap keeps the parameters in insertion order, which is the order signParams signs
    // and sends them in.
    Map<String, String> params = new LinkedHashMap<>();
    params.put("symbol", toBinanceSymbol(limit.getInstrument()));
    params.put("listClientOrderId", orderListId);// orderListID
    params.put("side", limit.isBuy() ? "BUY" : "SELL");
    params.put("quantity", formatQuantity(limit.getAdjustedQuantity(), instr));
    params.put("limitClientOrderId", limit.getClientId());
    params.put("price", formatPrice(accountId, instr, limit.getAdjustedLimitPrice()));
    if (limit.isAdjustedMaxShowQtyEnabled())
      params.put("limitIcebergQty", formatQuantity(limit.getAdjustedMaxShowQty(), instr));
    
    params.put("stopClientOrderId", stop.getClientId());
    params.put("stopPrice", formatPrice(accountId, instr, stop.getAdjustedAuxPrice()));
    // Only a STPLMT stop leg carries stopLimitPrice and stopLimitTimeInForce; a plain stop sends
    // stopPrice alone.
    if (stop.getType() == Enums.OrderType.STPLMT) {
      params.put("stopLimitPrice", formatPrice(accountId, instr, stop.getAdjustedLimitPrice()));
      params.put("stopLimitTimeInForce", tifToString(stop.getAdjustedTif()));
    }
    if (stop.isAdjustedMaxShowQtyEnabled())
      params.put("stopIcebergQty", formatQuantity(stop.getAdjustedMaxShowQty(), instr));
    // ACK asks only for an acknowledgement; fills are picked up later through orderRefs and
    // syncOrders.
    params.put("newOrderRespType", "ACK");
    
    String path = "/api/v3/order/oco";
    
    // Sent outside the try, so a rate-limit MWException from postSigned reaches the caller
    // unwrapped.
    HttpResult result = postSigned(path, params);

    try {      
      System.err.println(result.getStatusCode() + " - " + result.getBody());
      
      // Both legs are marked rejected with the exchange msg and code when present. If the limit
      // leg has no orderId yet, E_PLACE_OCO_ORDER is thrown, and the catch below wraps it in a
      // second E_PLACE_OCO_ORDER whose message describes the first.
      if (!result.isSuccess()) {
        limit.setRejected(true);
        limit.setRejectCode("REJECTED");
        stop.setRejected(true);
        stop.setRejectCode("REJECTED");
        
        String reason = result.getBody();
        int errorCode = result.getStatusCode();
        if (JsonUtils.isJsonObject(reason)) {
          JSONObject obj = new JSONObject(reason);
          if (obj.has("msg")) reason = obj.str("msg");
          if (obj.has("code")) errorCode = obj.getInt("code");
        }
        limit.setRejectReason(reason);
        stop.setRejectReason(reason);
        
        if (limit.isNew()) {
          throw new MWException(ErrorMessages.E_PLACE_OCO_ORDER, errorCode + ": " + reason);
        }

        //cleanup
        OrderDirectory.orderRejected(limit.getOrderId());
        OrderDirectory.orderRejected(stop.getOrderId());

      }
          
      // assign the order ids returned for each leg
      List<JSONObject> orders = new JSONObject(result.getBody()).getObjList("orders");
      // Each returned leg is matched by clientOrderId and gets its orderId through assignOrderId,
      // which also starts polling it.
      for(JSONObject broOrder : orders) {
        String clientId = broOrder.str("clientOrderId");
        String orderId = broOrder.str("orderId");
        //get the order id set
        if (CommonUtils.equal(limit.getClientId(), clientId)) {
          assignOrderId(limit, orderId);
        }
        if (CommonUtils.equal(stop.getClientId(), clientId)) {
          assignOrderId(stop, orderId);
        }
      }
        
    }
    catch(Exception e) {
      throw new MWException(ErrorMessages.E_PLACE_OCO_ORDER, CommonUtils.describe(e));
    }
  }

  // The explicit lock makes contains-then-add atomic, so an order is listed at most once;
  // syncOrders reads the list under the same lock.
  private void markInProgress(MWOrder order) {
    synchronized(ordersInProgress) {
      if (!ordersInProgress.contains(order)) ordersInProgress.add(order);
    }
  }

  private void unmarkInProgress(MWOrder order) {
    synchronized(ordersInProgress) {
      ordersInProgress.remove(order);
    }
  }
  
  final boolean isInProgress(MWOrder order) {
    synchronized(ordersInProgress) {
      return ordersInProgress.contains(order);
    }
  }
  
  // formats an order quantity.
  // Uses the same number of decimal places as the instrument's quantity increment (4 when there is none).
  private String formatQuantity(float qty, MWInstrument instr) {
    int decimals = 4;
    OrderPreset preset = instr.getOrderPreset();
    if (preset != null) {
      float inc = preset.getQuantityInc();
      if (inc > 0)
        decimals = CommonUtils.decimalPlaces(inc);
    }
    return CommonUtils.formatFloat(qty, decimals);
  }
  
  private String formatPrice(String accountId, MWInstrument instr, float price) {
    return instr.formatPrice(price);
  }
  
  // returns the price unchanged
  final float adjustPrice(String accountId, MWInstrument instr, float price) {
    return price;
  }
  
  // Sends one spot or margin order and links the exchange orderId to it. The client id is fixed
  // before sending so a lost response can be recovered by client id. A rejection marks the order
  // and then either throws E_PLACE_ORDER when there is no orderId yet or reports the known order
  // as rejected; unexpected exceptions also become E_PLACE_ORDER.
  @Override
  public void placeOrder2(MWOrder order) throws MWException {
    try {
      String accountId = order.getAccountId();
      if (CommonUtils.isEmpty(order.getClientId()))
        order.setClientId(OrderDirectory.genOrderTag(order));
      boolean cross = CommonUtils.equal(accountId, crossAccountId());
      boolean isolated = CommonUtils.equal(accountId, isolatedAccountId());

      MWInstrument instr = order.getInstrument();
      // adjustPrice returns its input, so these two calls leave both prices as they are.
      order.setAdjustedLimitPrice(adjustPrice(accountId, instr, order.getAdjustedLimitPrice()));
      order.setAdjustedAuxPrice(adjustPrice(accountId, instr, order.getAdjustedAuxPrice()));

      Map<String, String> params = new LinkedHashMap<>();

      params.put("symbol", toBinanceSymbol(order.getAcctInstrument()));
      // Isolated margin orders add isIsolated=TRUE; cross margin orders differ from spot only by
      // the path.
      if (isolated) params.put("isIsolated", "TRUE");
      params.put("side", order.isBuy() ? "BUY" : "SELL");
      params.put("type", orderTypeToString(order.getType()));
      
      params.put("newClientOrderId", order.getClientId());
      // timeInForce and price go only on limit or stop-limit orders and stopPrice only on stops; a
      // STPLMT sends all three, an MKT none.
      if (order.isLimit() || order.getType() == Enums.OrderType.STPLMT)
        params.put("timeInForce", tifToString(order.getAdjustedTif()));
      
      params.put("quantity", formatQuantity(order.getAdjustedQuantity(), instr));
      // The iceberg quantity is sent only when enabled and positive.
      if (order.isAdjustedMaxShowQtyEnabled() && order.getAdjustedMaxShowQty() > 0)
        params.put("icebergQty", formatQuantity(order.getAdjustedMaxShowQty(), instr));

      if (order.isLimit() || order.getType() == Enums.OrderType.STPLMT)
        params.put("price", formatPrice(accountId, instr, order.getAdjustedLimitPrice()));
      if (order.isStop())
        params.put("stopPrice", formatPrice(accountId, instr, order.getAdjustedAuxPrice()));

      // sideEffectType is left out when empty or NO_SIDE_EFFECT.
      if (!CommonUtils.isEmpty(order.getSideEffect()) && !CommonUtils.equal(order.getSideEffect(), "NO_SIDE_EFFECT"))
        params.put("sideEffectType", order.getSideEffect());
      
      params.put("newOrderRespType", "ACK");
      
      String path = "/api/v3/order";
      // Both margin kinds use the margin endpoint; spot uses /api/v3/order.
      if (cross || isolated) path = "/sapi/v1/margin/order";
      HttpResult result = postSigned(path, params);
      
      System.err.println(result.getReason());
      
      //display the placed order
      for(String key : params.keySet())
        System.err.println(key + "=" + params.get(key));

      System.err.println(result.getBody());
     
      if (!result.isSuccess()) {
        order.setRejected(true);
        order.setRejectCode("REJECTED");
        String reason = result.getBody();
        int errorCode = result.getStatusCode();
        if (JsonUtils.isJsonObject(reason)) {
          JSONObject obj = new JSONObject(reason);
          if (obj.has("msg")) reason = obj.str("msg");
          if (obj.has("code")) errorCode = obj.getInt("code");
        }
        order.setRejectReason(reason);

        // A 5xx response or no response at all means the order may
        // have been accepted even though the request failed. Look up the
        // order by the client order id we supplied. If we find it then recover
        // the orderId.
        if (result.getStatusCode() <= 0 || result.getStatusCode() >= 500) {
          JSONObject obj = fetchOrderByClientId(order);
          if (obj != null) {
            // Found on the exchange, so the rejection is undone and the order continues as
            // accepted.
            order.setRejected(false);
            order.setRejectCode(null);
            order.setRejectReason(null);

            assignOrderId(order, obj.str("orderId"));
            return;      
          }
        }
        
        // If we have not received an orderId yet then throw an exception
        if (order.isNew()) {
          throw new MWException(ErrorMessages.E_PLACE_ORDER, errorCode + ": " + reason);
        }

        // An order that already had an orderId is reported to the directory as rejected instead of
        // throwing.
        OrderDirectory.orderRejected(order.getOrderId());
        return;
      }
      
      // If we reach here the server accepted the order
      JSONObject obj = new JSONObject(result.getBody());
      String orderId = obj.str("orderId");
      assignOrderId(order, orderId);
    } catch(MWException e) {
      throw e;
    }
    catch(Exception e) {
      e.printStackTrace();
      throw new MWException(ErrorMessages.E_PLACE_ORDER, CommonUtils.describe(e));
    }
  }
  
  // Records the orderId for the order and notifies listeners of the change.
  // If the order is already filled only the orderId is recorded, so the filled
  // status is not replaced by SUBMITTED.
  private void assignOrderId(MWOrder order, String orderId) {
    OrderDirectory.assignNewOrderId(order, orderId);
    if (order.isFilled()) return; // don't regress the order since we already filled

    order.commitChanges();
    order.setOrderDate(new Date());
    order.setStatus(Enums.OrderStatus.SUBMITTED);
    // The orderRefs entry makes syncOrders poll the order until it reaches a final state.
    orderRefs.put(orderId, new OrderFill(order.getAccountId(), order.getSymbol()));
    OrderDirectory.orderModified(orderId);
  }

  // cancel/replace
  @Override
  public void modifyOrder2(MWOrder order) throws MWException {

    if (isOcoLeg(order))
      throw new MWException(ErrorMessages.E_MODIFY_ORDER, "a leg of a Binance OCO order cannot be modified (Binance would cancel both legs).  Cancel the OCO order and place it again.");
    
    try {
      // While marked, syncOrders skips this order; the finally block unmarks it even when
      // cancelReplaceOrder throws.
      markInProgress(order);
      cancelReplaceOrder(order);
    }
    finally {
      unmarkInProgress(order);
    }
  }

  // Cancels an order and returns the raw JSON which Binance sent with the acknowledgement.
  // Throws MWException if the cancel failed (eg: the order already filled or had already been cancelled).
  @SneakyThrows
  private JSONObject cancelOrderRequest(MWOrder order) {
    // Cancels by exchange orderId on the spot or margin endpoint, adding isIsolated=TRUE for
    // isolated margin. deleteSigned skips checkRateLimit, so cancels are still sent during a 429,
    // 418 or -1015 pause.
    try {
      String accountId = order.getAccountId();
      boolean cross = CommonUtils.equal(accountId, crossAccountId());
      boolean isolated = CommonUtils.equal(accountId, isolatedAccountId());
      String path = "/api/v3/order";
      if (cross || isolated) path = "/sapi/v1/margin/order";
      
      Map<String, String> params = new LinkedHashMap<>();
      params.put("symbol", toBinanceSymbol(order.getAcctInstrument()));
      if (isolated) params.put("isIsolated", "TRUE");
      params.put("orderId", order.getOrderId());
      
      HttpResult result = deleteSigned(path, params);
      if (!result.isSuccess()) {
        String reason = result.getBody();
        int errorCode = result.getStatusCode();
        if (JsonUtils.isJsonObject(reason)) {
          JSONObject obj = new JSONObject(reason);
          if (obj.has("msg")) reason = obj.str("msg");
          if (obj.has("code")) errorCode = obj.getInt("code");
        }
        throw new MWException(ErrorMessages.E_CANCEL_ORDER, errorCode + ": " + reason);
      }
      // A successful cancel ends polling of this order.
      orderRefs.remove(order.getOrderId());
      // A body that is not a JSON object gives an empty JSONObject, so callers can read fields
      // without a null check.
      return JsonUtils.isJsonObject(result.getBody()) ? new JSONObject(result.getBody()) : new JSONObject();
    } catch(MWException e) {
      throw e;
    }
    catch(Exception e) {
      e.printStackTrace();
      throw new MWException(ErrorMessages.E_CANCEL_ORDER, CommonUtils.describe(e));
    }
  }

  // Copies the executedQty returned by Binance for an order onto the given MWOrder when it
  // has filled more than we currently know about.  The cummulativeQuoteQty (the total quote
  // amount traded) is used to calculate the avg fill price.
  private boolean applyFill(MWOrder order, float executedQty, float quoteQty) {
    // Fills only move forward. For example, known 1.0, executedQty 3.0 and quoteQty 150 give
    // filled 3.0 and an average of 50; the last fill price becomes 50 only if it was still 0.
    if (executedQty <= order.getFilled()) return false; // nothing new was filled
    order.setFilled(executedQty);
    if (quoteQty > 0) {
      order.setAvgFillPrice(quoteQty / executedQty);
      if (order.getLastFillPrice() == 0)
        order.setLastFillPrice(quoteQty / executedQty);
    }
    // The last fill time is the value getTimeout() returns, the same value signParams stamps
    // requests with.
    order.setLastFillTime(getTimeout());
    OrderDirectory.orderFilled(order);
    return true;
  }

  // the spot api uses one set of endpoints while cross and isolated margin orders
  // are handled by the margin api.
  private String pathFor(String accountId, boolean tradeHistory) {
    // For example the isolated account with tradeHistory true gives /sapi/v1/margin/myTrades, and
    // the spot account with false gives /api/v3/order.
    boolean cross = CommonUtils.matchesAny(accountId, new String[] { crossAccountId(), isolatedAccountId() });
    if (tradeHistory)
      return cross ? "/sapi/v1/margin/myTrades" : "/api/v3/myTrades";
    return cross ? "/sapi/v1/margin/order" : "/api/v3/order";
  }

  // Loads the trades for the order's symbol and account into the Executions directory.
  private void loadOrderTrades(MWOrder order) {
    // Loads every trade the endpoint returns for the symbol, not only this order's; loadTrades
    // skips trades already registered.
    try {
      String accountId = order.getAccountId();
      Map<String, String> params = new HashMap<>();
      params.put("symbol", toBinanceSymbol(order.getAcctInstrument()));
      if (CommonUtils.equal(accountId, isolatedAccountId())) params.put("isIsolated", "TRUE");
      loadTrades(pathFor(accountId, true), params, accountId, order.getInstrument());
    } catch(Exception e) {
      CommonUtils.log.warning("BNService::loadOrderTrades() " + CommonUtils.describe(e));
    }
  }

  // true when the order is one leg of a Binance OCO pair.
  private boolean isOcoLeg(MWOrder order) {
    return order != null && order.isOCO() && ocaIds.contains(order.getOCAId());
  }

  // Cancels one order and reconciles its fill from the cancel response. The cancel/replace flag is
  // read before the request. A cancel failure propagates as MWException. A fully filled order
  // stops here without a directory cancel; otherwise it is cancelled locally and, unless this is a
  // cancel/replace, its OCO siblings with it.
  @Override
  public void cancelOrder2(MWOrder order) {
    boolean cancelReplace = order.isCancelReplaceInProgress();
    JSONObject obj = cancelOrderRequest(order);

    // The cancel response includes the filled base quantity and the total quote amount
    // traded, so any fill we have not received yet is applied here.
    if (applyFill(order, obj.getFloat("executedQty"), obj.getFloat("cummulativeQuoteQty"))) {
      loadOrderTrades(order);
    }

    if (order.isFilled()) {
      return;
    }

    OrderDirectory.cancelOrder(order.getOrderId());
    // canceling one leg of an OCO order cancels the entire pair, so the other legs
    // are canceled too unless this is part of a cancel/replace
    if (isOcoLeg(order) && !cancelReplace) {
      for(MWOrder other : OrderDirectory.findByOCAId(order.getOCAId())) {
        if (other != order) {
          OrderDirectory.cancelOrder(other.getOrderId());
          orderRefs.remove(other.getOrderId());
        }
      }
    }
  }
  
  // Closes the socket with code 1000, then in the finally block resets state whether the close
  // worked or not: socket reference, connected flag, threads, data consumer and the three sync
  // futures, which are cancelled with interruption.
  @Override
  public void disconnect() {
    try {
      if (socket != null) socket.disconnect(1000, "ok");
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    finally {
      socket = null;
      connected = false;
      stopThreads();
      dataConsumer.stop();
      
      if (slowSyncFuture != null) {
        slowSyncFuture.cancel(true);
        slowSyncFuture = null;
      }
      if (orderSyncFuture != null) {
        orderSyncFuture.cancel(true);
        orderSyncFuture = null;
      }
      if (fastSyncFuture != null) {
        fastSyncFuture.cancel(true);
        fastSyncFuture = null;
      }
      stopped = false;
    }
    connected = false;
  }
  
  // Pages backwards from end in pages of up to 1000 bars, at most 100 pages: each page ends at the
  // first bar of the previous one, until a page is empty or reaches start. A TreeSet merges the
  // pages in BarData's natural order, keeping bars that compare equal once. If a page reports
  // hasMore, the bars gathered so far are returned at once with that page's error id and message.
  @Override
  public BarHistoryResult getBarSeries(InstrumentSeries series, long start, long end) {
    if (series.isNoData()) return new BarHistoryResult();
    int interval = series.getAdjustedInterval();
    long startTime = CommonUtils.toStartMillis(start);
    long endTime = CommonUtils.toEndMillis(end);
    TreeSet<BarData> data = new TreeSet<>();
    // x++ < 100 lets the body run at most 100 times.
    for(int x=0; x++ < 100;) {
      BarHistoryResult result = getBars(series.getInstrument2(), interval, endTime, 1000);
      data.addAll(result.getItems());
      if (result.hasMore())
        return new BarHistoryResult(new ArrayList(data), result.getErrorId(), result.getErrorMessage());
      if (CommonUtils.isEmptyCollection(result.getItems())) break;
      long localStartTime = result.getItems().get(0).getStartTime();
      if (localStartTime <= startTime) break;
      endTime = localStartTime;
    }
    return new BarHistoryResult(new ArrayList(data));
  }
  
  // Collects trade ticks back to startTime. When endTime is within 60 s of getTimeout() the latest
  // 1000 trades are fetched, otherwise aggregated trades for the five minutes ending at endTime.
  // It then pages back through historicalTrades until a page's first tick is at or before
  // startTime or a page fails. Any exception returns the ticks so far with its message, plus the
  // error id for an MWException.
  @Override
  public HistoricalDataResult getTickSeries(InstrumentSeries series, long startTime, long endTime) {
    SortedSet<MarketTick> ticks = new TreeSet<>();
    MarketTick newest = null;
    String symbol = toBinanceSymbol(series.getInstrument2());
    String url = testnet ? TESTNET_URL : MAINNET_URL;
    String path = "/api/v3";
    try {
      if (endTime >= (getTimeout() - 60000)) {
        HttpResult fetchResult = getWithKey(url, path + "/trades", Map.of("symbol", symbol, "limit", "1000"));
        newest = parseTrades(fetchResult, ticks);
      }
      else {
        // endTime - 300000 is five minutes earlier; endTime 900000 asks for 600000 to 900000.
        HttpResult fetchResult = getWithKey(url, path + "/aggTrades", Map.of("symbol", symbol, "startTime", ""+(endTime - 300000), "endTime", ""+endTime));
        if (!fetchResult.isSuccess()) {
          throw new MWException(fetchResult.getStatusCode(), ErrorCode2.E_HTTP_GET_CODE, fetchResult.getReason(), fetchResult.getStatusCode());
        }
        try {
          for(JSONObject obj : new JSONArray(fetchResult.getBody()).asObjList()) {
            TradeTick tick = new TradeTick(obj.getFloat("p"), obj.getFloat("q"), obj.getLong("T"), obj.getLong("l"), obj.is("m"));
            ticks.add(tick);
            if (newest == null) newest = tick;
          }
        }
        catch(Exception e) {
          e.printStackTrace();
        }
      }
      if (newest == null) return new HistoricalDataResult();
      if (newest.getTime() <= startTime) return new HistoricalDataResult(new ArrayList(ticks));
      
      while(newest.getTime() > startTime) {
        // fromId is 1000 below getUnsetTime() of the previous page's first tick, which parseTrades
        // returns, so each request reaches further back.
        long fromId = newest.getUnsetTime() - 1000L;
        HttpResult fetchResult = getWithKey(url, path + "/historicalTrades", Map.of("symbol", symbol, "fromId", "" + fromId, "limit", "1000"));
        newest = parseTrades(fetchResult, ticks);
        if (newest == null) break;
      }
    }
    catch(Exception e) {
      String errorCode = "";
      if (e instanceof MWException) errorCode = ((MWException)e).getErrorId();
      return new HistoricalDataResult(new ArrayList(ticks), errorCode, e.getMessage());
    }
    return new HistoricalDataResult(new ArrayList(ticks));
  }
  
  // Adds every trade of a /trades or /historicalTrades response to ticks and returns the first
  // one, or null for a failed call or an empty page. These endpoints use price, qty, time, id and
  // isBuyerMaker where aggTrades uses p, q, T, l and m.
  private MarketTick parseTrades(HttpResult result, SortedSet ticks) {
    MarketTick oldest = null;
    if (result == null || !result.isSuccess()) return null;
    try {
      JSONArray array = new JSONArray(result.getBody());
      for(JSONObject obj : array.asObjList()) {
        MarketTick tick = new TradeTick(obj.getFloat("price"), obj.getFloat("qty"), obj.getLong("time"), obj.getLong("id"), obj.is("isBuyerMaker"));
        ticks.add(tick);
        if (oldest == null) oldest = tick;
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    return oldest;
  }

  // Fetches one page of up to limit klines ending at the bar end for endTime and converts them to
  // BarData. Returns an empty result, without a request, when the instrument's barCutoffs entry is
  // at or after that bar end.
  private BarHistoryResult getBars(MWInstrument instrument, int interval, long endTime, int limit) {
    long ts = CommonUtils.toBarEnd(endTime);
    
    synchronized(barCutoffs) {
      Long barCutoff = barCutoffs.get(instrument.getKey());
      if (barCutoff != null && barCutoff >= ts) {
        return new BarHistoryResult();
      }
    }

    // The interval is in minutes and sent with an "m" suffix, whole hours below a day with an "h"
    // suffix, and 1440 as "1d".
    String intStr = interval+"m";
    // For example 240 gives "4h", 1440 gives "1d", 90 gives "90m" (not whole hours) and 2880 gives
    // "2880m".
    if (interval == 1440)
      intStr = "1d";
    else if (interval >= 60 && interval < 1440 && interval % 60 == 0)
      intStr = (interval / 60) + "h";
    String symbol = toBinanceSymbol(instrument);
    String url = testnet ? TESTNET_URL : MAINNET_URL;
    String path = "/api/v3/klines";
    List<BarData> bars = new ArrayList<>();
    
    try {
      HttpResult result = getWithKey(url, path, Map.of("symbol", symbol, "endTime", ""+ts, "interval", "" + intStr, "limit", ""+limit));
      if (result == null) {
        return new BarHistoryResult();
      }
      if (!result.isSuccess()) {
        CommonUtils.log.warning("BNService::getBars() error getting ohlc bars. HTTP Code: " + result.getStatusCode() + " " + result.getReason());
        return new BarHistoryResult(result.getStatusCode() + "", ErrorCode2.E_HTTP_GET_CODE.format(result.getReason(), result.getStatusCode()));
      }
      BarSize barSize = BarSize.getBarSize(com.melsanex.platform.sdk.common.Enums.BarSizeType.LINEAR, interval);

      for(JSONArray array : new JSONArray(result.getBody()).asArrayList()) {
        long time =  array.getLong(0);
        // Bars opening at or after ts are dropped, so nothing from the end boundary onward is
        // included.
        if (time >= ts) continue;
        
        // Each kline row gives open time, open, high, low, close and volume at indexes 0 to 5, and
        // index 8 is passed as an int; a null from getBarFull is skipped.
        BarData bar = getBarFull(instrument, false, barSize, time, array.getFloat(1), array.getFloat(2), array.getFloat(3),
         array.getFloat(4), array.getFloat(5), 0, 0, 0, 0, 0, array.getInt(8), 0, 0);
        if (bar != null) {
          bars.add(bar);
        }
      }
    }
    catch(Exception e) {
      e.printStackTrace();
      String errorCode = "";
      if (e instanceof MWException) errorCode = ((MWException)e).getErrorId();
      return new BarHistoryResult(bars, errorCode, e.getMessage());
    }

    return new BarHistoryResult(bars);
  }
  
  private String symbolOf(Ticker ticker) {
    return toBinanceSymbol(ticker.getInstrument());
  }

  // Removes the slash and upper-cases, so "eth/btc" becomes "ETHBTC", the form used by the REST
  // calls, orderRefs, depthStates and tickersBySymbol.
  private String toBinanceSymbol(MWInstrument instrument) {
    return CommonUtils.replace(instrument.getSymbol(getServiceType()), "/", "").toUpperCase();
  }
  
  // Text frames go through runWithQueue with rateLimiter; a null socket or message is ignored.
  private void sendMessage(JSONObject obj, WebSocket socket) {
    if (socket == null || obj == null) return;
    runWithQueue(rateLimiter, () -> {
      socket.sendText(obj.toString(), true);
    });
  }

  // Updates the stream subscriptions for the added and removed tickers and books.
  @Override
  protected void applySubscriptionChanges(List tickersAdded, List tickersRemoved, List booksAdded, List booksRemoved, List newDailyBarInstruments, List removedDailyBarInstruments) {
    // The socket is read once into ws; when it is missing or closed, none of the changes are
    // applied, not even the book and ticker map updates.
    WebSocket ws = socket;
    
    if (ws == null || !ws.isOpen()) {
      CommonUtils.log.warning("BNService::subscribe() connection lost!");
      return;
    }

    updateDailyBars(tickersAdded);
    
    ArrayList<String> list = new ArrayList<>();
    ArrayList<String> rlist = new ArrayList<>();
    
    // Stream names are the lower-case symbol plus @trade or @bookTicker for tickers and @depth for
    // books, for example "btcusdt@trade". Removing a ticker unsubscribes only its @trade stream.
    for(LiveTicker t : (List<LiveTicker>)tickersAdded) {
      String symbol = symbolOf(t);
      list.add(symbol.toLowerCase() + "@trade");
      list.add(symbol.toLowerCase() + "@bookTicker");
      tickersBySymbol.put(symbolOf(t), t);
    }
    for(LiveTicker t : (List<LiveTicker>)tickersRemoved) {
      String symbol = symbolOf(t);
      rlist.add(symbol.toLowerCase() + "@trade");
    }

    // Each added book gets a fresh DepthBook and HitPart, replacing any earlier depth state. The
    // snapshot fetch runs 500 ms later; diff events arriving before it is applied are buffered by
    // onDepthUpdate.
    for(LiveTicker t : (List<LiveTicker>)booksAdded) {
      DepthBook book = new DepthBook(t);
      list.add(symbolOf(t).toLowerCase() + "@depth");
      HitPart part = new HitPart();
      depthStates.put(symbolOf(t), part);
      // request the first snapshot after a short delay
      requestDepthSnapshot(symbolOf(t), part, 500);
      setBook(t, book);
      tickersBySymbol.put(symbolOf(t), t);
      postBookUpdate2(t); // send initial book to UI
    }
    for(LiveTicker t : (List<LiveTicker>)booksRemoved) {
      String symbol = symbolOf(t);
      rlist.add(symbol.toLowerCase() + "@depth");
      // drop the depth state so the book is reloaded from a fresh snapshot when it is reopened
      depthStates.remove(symbol);
    }
    
    // All additions go out in one SUBSCRIBE and all removals in one UNSUBSCRIBE, each with its own
    // id, for example
    // {"method":"SUBSCRIBE","id":7,"params":["btcusdt@trade","btcusdt@bookTicker"]}.
    if (!CommonUtils.isEmptyCollection(list)) {
      JSONObject obj = new JSONObject();
      obj.put("method", "SUBSCRIBE");
      obj.put("id", nextRequestId());
      obj.put("params", list);
      sendMessage(obj, socket);
    }
    
    if (!CommonUtils.isEmptyCollection(rlist)) {
      JSONObject obj = new JSONObject();
      obj.put("method", "UNSUBSCRIBE");
      obj.put("id", nextRequestId());
      obj.put("params", rlist);
      sendMessage(obj, socket);
    }
  }
  
  // Opens the combined stream endpoint with an empty stream list; streams are added afterwards by
  // SUBSCRIBE messages. An existing socket is closed with code 1000 first.
  private void openSocket() throws MWException {
    if (socket != null) socket.disconnect(1000, "ok");
    String url = (testnet ? TESTNET_WS_URL : MAINNET_WS_URL) + "/stream?streams=";
    socket = createSocket(url, dataConsumer);
  }
  
  // Connects before returning, with an EconGroup listener built from this service and the
  // consumer; any failure becomes E_CONNECTION_FAILED.
  private WebSocket createSocket(String url, Consumer2 consumer) throws MWException {
    try {
      return new WebSocketFactory()
                .createSocket(url)
                .addListener(new EconGroup(this, consumer))
                .connect();
    }
    catch(Exception e) {
      e.printStackTrace();
      throw new MWException(ErrorMessages.E_CONNECTION_FAILED, CommonUtils.describe(e));
    }
  }
  
  // Unsigned GET with no parameters; it still sends the API key header.
  private HttpResult getPublic(String url, String path) throws MWException {
    return getWithKey(url, path, null);
  }
  
  // Unsigned GET that sends the X-MBX-APIKEY header, run through runAction with a 60000 ms
  // timeout. checkRateLimit(false) throws before queuing while a request pause or ban is active,
  // and the response passes through handleRateLimit. When AccountService.isDisabled() no request
  // is made and the holder is never set.
  private HttpResult getWithKey(String url, String path, Map params) throws MWException {
    checkRateLimit(false);

    ResultHolder result = new ResultHolder();
    runAction(() -> {
      String fullUrl = url + path;
      if (!AccountService.isDisabled())
        result.set(HttpUtil.getResponse(fullUrl, Map.of("X-MBX-APIKEY", apiKey), params, 60000));
    });
    return handleRateLimit((HttpResult)result.get());
  }
  
  // Same as getWithKey against baseUrl(), with recvWindow, timestamp and signature added by
  // signParams.
  private HttpResult getSigned(String path, Map params) throws MWException {
    checkRateLimit(false);

    ResultHolder result = new ResultHolder();
    String url = baseUrl();
    runAction(() -> {
      String fullUrl = url + path;
      if (!AccountService.isDisabled())
        result.set(HttpUtil.getResponse(fullUrl, Map.of("X-MBX-APIKEY", apiKey), signParams(params), 60000));
    });
    return handleRateLimit((HttpResult)result.get());
  }

  // Signed POST with the parameters form-encoded in the body. checkRateLimit(true) holds it back
  // during a ban or a -1015 order pause but not during a plain 429 pause. MWExceptions are logged
  // with URL and parameters and rethrown; other failures are wrapped as E_HTTP_POST.
  private HttpResult postSigned(String path, Map params) throws MWException {
    checkRateLimit(true);

    ResultHolder result = new ResultHolder();
    String url = baseUrl();
    runAction(() -> {
      try {
        result.set(HttpUtil.postTextResponse(url + path,
             Map.of("X-MBX-APIKEY", apiKey, "Content-Type", "application/x-www-form-urlencoded"),
             FormUtil.encodeForm(signParams(params)),
             "application/x-www-form-urlencoded", 60000));
      }
      catch(MWException e) {
        CommonUtils.log.info("BNService::post() Error: " + e.getMessage() + " url: " + url + path + " params: " + FormUtil.encodeForm(signParams(params)));
        throw e;
      }
      catch(Exception e) {
        CommonUtils.log.info("BNService::post() Error: " + CommonUtils.describe(e) + " url: " + url + path);
        throw new MWException(e, ErrorCode2.E_HTTP_POST, CommonUtils.describe(e));
      }
    });
    return handleRateLimit((HttpResult)result.get());
  }
  
  // Signed DELETE with no checkRateLimit, so cancels go out whatever pause is active;
  // handleRateLimit still records any new pause from the response.
  private HttpResult deleteSigned(String path, Map params) throws MWException {
    ResultHolder result = new ResultHolder();
    String url = baseUrl();
    runAction(() -> {
      try {
        result.set(HttpUtil.deleteResponse(url + path, 
           Map.of("X-MBX-APIKEY", apiKey, 
             "Content-Type", "application/x-www-form-urlencoded"),
             signParams(params), 60000));
      }
      catch(MWException e) {
        throw e;
      }
      catch(Exception e) {
        CommonUtils.log.info("BNService::delete() Error: " + CommonUtils.describe(e) + " url: " + url + path);
        throw new MWException(e, ErrorCode2.E_HTTP_DELETE, CommonUtils.describe(e));
      }
    });
    return handleRateLimit((HttpResult)result.get());
  }

  // Calculate HMAC SHA256 signature
  private String sign(String query) {
    // The hex digest covers the exact encoded query string; secret and query are turned into bytes
    // with the platform default charset.
    try {
      SecretKeySpec secret_key = new SecretKeySpec(apiSecret.getBytes(), "HmacSHA256");
      Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
      sha256_HMAC.init(secret_key);
      byte[] bytes = sha256_HMAC.doFinal(query.getBytes());
      return new String(Hex.encodeHex(bytes));
    }
    catch (Exception e) {
      return query;
    }
  }
  
  // Adds the API timestamp and signature onto the given request parameters.
  private Map signParams(Map params) {
    // Copies into a LinkedHashMap so the caller's map is untouched and the order is fixed: caller
    // parameters, then recvWindow and timestamp, then the signature last. The signature covers
    // exactly the string encodeForm builds from the entries before it, so nothing may be added
    // after signing.
    Map<String, Object> p = params == null ? new LinkedHashMap<>() : new LinkedHashMap(params);
    // The timestamp is the value of getTimeout() as text; recvWindow allows the exchange to accept
    // it for up to 60000 ms.
    String ts = String.valueOf(getTimeout());
    p.put("recvWindow", "60000");
    p.put("timestamp", ts);
    String queryString = FormUtil.encodeForm(p);
    p.put("signature", sign(queryString));
    return p;
  }
  
  // Account ids are a wallet prefix plus the API key, such as "SPOT-" + key; equality with these
  // strings is how every method tells spot, cross and isolated accounts apart.
  private String spotAccountId() {
    return "SPOT-"+apiKey;
  }
  
  private String crossAccountId() {
    return "CROSS-"+apiKey;
  }

  private String isolatedAccountId() {
    return "ISO-"+apiKey;
  }
  
  // Passed to the socket listener, started in connect2 and stopped in disconnect;
  // requestDepthSnapshot also posts its depthSnapshot messages to it.
  private Consumer2 dataConsumer = new DataConsumer(this, "Binance Data Consumer");

  // looks up the cached contract for a symbol, with or without a "/"
  static BNContract getContract(String symbol) {
    // For example "eth/usdt" and "ETHUSDT" both find the "ETHUSDT" entry; null or empty returns
    // null.
    if (CommonUtils.isEmpty(symbol)) return null;
    String key = CommonUtils.replace(symbol, "/", "").toUpperCase();
    return contracts.get(key);
  }

  boolean hasSpotAccount() {
    return getAccount(spotAccountId()) != null;
  }

  boolean hasCrossAccount() {
    return getAccount(crossAccountId()) != null;
  }

  boolean hasIsolatedAccount() {
    return getAccount(isolatedAccountId()) != null;
  }

  // reloads the balances of the spot, cross and isolated margin accounts
  void refreshBalances() {
    // Each account is refreshed only if loaded. A null response returns at once and skips the
    // accounts after it, while an unsuccessful one only moves on to the next.
    if (AccountService.isDisabled()) return;
    try {
      if (hasSpotAccount()) {
        HttpResult result = getSigned("/api/v3/account", null);
        if (result == null) return;
        if (result.isSuccess()) {
          JSONObject obj = new JSONObject(result.getBody());
          addBalances(spotAccountId(), obj.getObjList("balances"));
        }
      }
      if (hasCrossAccount()) {
        HttpResult result = getSigned("/sapi/v1/margin/account", null);
        if (result == null) return;
        if (result.isSuccess()) {
          JSONObject obj = new JSONObject(result.getBody());
          Account act = getAccount(crossAccountId());
          if (act != null) {
            act.setBalance(obj.getDouble("totalAssetOfBtc"));
            act.setNetLiquidationValue(obj.getDouble("totalNetAssetOfBtc"));
          }
          addBalances(crossAccountId(), obj.getObjList("userAssets"));
        }
      }
      if (!hasIsolatedAccount()) return;
      HttpResult result = getSigned("/sapi/v1/margin/isolated/account", null);
      if (result == null) return;
      if (result.isSuccess()) {
        JSONObject obj = new JSONObject(result.getBody());
        Account act = getAccount(isolatedAccountId());
        if (act != null) {
          act.setBalance(obj.getDouble("totalAssetOfBtc"));
          act.setNetLiquidationValue(obj.getDouble("totalNetAssetOfBtc"));
        }
        addBalances(isolatedAccountId(), obj.getObjList("userAssets"));
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  // Re-reads open orders without clearing orderRefs or the directory, so it only adds or updates
  // entries, and toMWOrder leaves unchanged orders alone.
  void refreshOpenOrders() {
    if (AccountService.isDisabled()) return;
    loadOrders("/api/v3/openOrders", null, spotAccountId());
    loadOrders("/sapi/v1/margin/openOrders", null, crossAccountId());
    loadOrders("/sapi/v1/margin/openOrders", Map.of("isIsolated", "TRUE"), isolatedAccountId());
  }

  // Queries the state of every tracked order (skipping orders being modified), loads the
  // trades of filled orders and passes the changed orders on to the order directory.
  // Orders in a final state are no longer tracked.
  void syncOrders() {
    try {
      if (AccountService.isDisabled()) return;
      List<Order2> updates = new ArrayList<>();
      // Iterates over a copy of the entries because entries are removed during the loop.
      for(Map.Entry<String, OrderFill> entry : new ArrayList<>(orderRefs.entrySet())) {
        String orderId = entry.getKey();
        boolean inProgress = false;
        // An order is skipped while any in-progress order carries its orderId; the check runs
        // under the list's lock.
        synchronized(ordersInProgress) {
          for(MWOrder order : (List<MWOrder>)ordersInProgress) {
            if (CommonUtils.equal(order.getOrderId(), orderId)) {
              inProgress = true;
              break;
            }
          }
        }
        if (inProgress) continue;

        OrderFill ref = entry.getValue();
        Map<String, String> params = new HashMap<>();
        params.put("symbol", ref.symbol);
        params.put("orderId", orderId);
        if (CommonUtils.equal(ref.accountId, isolatedAccountId())) params.put("isIsolated", "TRUE");
        String path = "/api/v3/order";
        if (CommonUtils.matchesAny(ref.accountId, new String[] { crossAccountId(), isolatedAccountId() }))
          path = "/sapi/v1/margin/order";
        HttpResult result = getSigned(path, params);
        if (result == null || !result.isSuccess()) continue;
        Order2 update = parseOrder(new JSONObject(result.getBody()), ref.accountId);
        if (update == null) continue;

        MWOrder order = OrderDirectory.findOrder(update.getOrderId());
        if (order != null) {
          // REJECTED from the exchange maps to BUSTED, and the update is flagged as rejected as
          // well.
          if (update.getStatus() == Enums.OrderStatus.BUSTED) update.setRejected(true);
          // nothing changed
          if (CommonUtils.equal(order.getStatus(), update.getStatus()) &&
              CommonUtils.equal(order.getTif(), update.getTif()) &&
              CommonUtils.equal((Float)order.getQuantity(), (Float)update.getQuantity()) &&
              CommonUtils.equal((Float)order.getLimitPrice(), (Float)update.getLimitPrice()) &&
              CommonUtils.equal((Float)order.getStopPrice(), (Float)update.getStopPrice()) &&
              CommonUtils.equal((Float)order.getFilled(), (Float)update.getFilled())) {
            // With nothing compared changed, a final order (cancelled, filled or busted) stops
            // being tracked, a partially filled one is skipped, and any other status falls through
            // and is still sent as an update.
            if (update.isCanceled() || update.isFilled() || update.getStatus() == Enums.OrderStatus.BUSTED) {
              orderRefs.remove(orderId);
              continue;
            }
            if (update.isPartiallyFilled()) continue;
          }
        }
        else if (update.isCanceled() || update.isFilled() || update.getStatus() == Enums.OrderStatus.BUSTED) {
          // An order missing from the directory that is already final is dropped without any
          // update.
          orderRefs.remove(orderId);
          continue;
        }

        // The fill is compared with the directory's, 0 for an unknown order; a higher fill or a
        // filled or partially filled status loads the symbol's trades, so known 2 and reported 5
        // loads them. A filled order also stops being tracked here.
        float filled = order == null ? 0 : order.getFilled();
        if (update.isFilled() || update.isPartiallyFilled() || update.getFilled() > filled) {
          Map<String, String> tradeParams = new HashMap<>();
          tradeParams.put("symbol", ref.symbol);
          String tradePath = "/api/v3/myTrades";
          if (CommonUtils.matchesAny(ref.accountId, new String[] { crossAccountId(), isolatedAccountId() }))
            tradePath = "/sapi/v1/margin/myTrades";
          if (CommonUtils.equal(ref.accountId, isolatedAccountId())) tradeParams.put("isIsolated", "TRUE");
          loadTrades(tradePath, tradeParams, ref.accountId, getInstrumentBySymbol(ref.symbol));
          if (update.isFilled()) orderRefs.remove(orderId);
        }
        // A cancelled or busted order with extra fill gets it applied directly; the quote amount
        // is rebuilt as average price times filled, so 2.5 × 4 = 10 and applyFill's average comes
        // back as 2.5.
        if (order != null && (update.isCanceled() || update.getStatus() == Enums.OrderStatus.BUSTED) && update.getFilled() > order.getFilled())
          applyFill(order, update.getFilled(), update.getAvgFillPrice() * update.getFilled());
        // Every remaining update joins one batch for OrderDirectory.update; final ones stop being
        // tracked after this pass.
        updates.add(update);
        if (!update.isCanceled() && !update.isFilled() && update.getStatus() != Enums.OrderStatus.BUSTED) continue;
        orderRefs.remove(orderId);
      }
      if (CommonUtils.isEmptyCollection(updates)) return;
      OrderDirectory.update(updates, getConnectionId());
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  // Synchronized so concurrent subscription changes never get the same id; ids start at 1.
  private synchronized int nextRequestId() {
    return requestCounter++;
  }

  // Passed to runWithQueue in sendMessage, built with 1000 and 5.
  private RateLimiter rateLimiter = new RateLimiter(1000, 5);
  private int requestCounter = 1;
  private String apiKey, apiSecret;
  volatile WebSocket socket; // market data stream connection
  // Re-entry guards for onRefresh and stopStreaming, each cleared in a finally block.
  private boolean refreshingTrades = false;
  private boolean loadingOrders = false;
  private boolean testnet = false;
  // Orders in a cancel/replace; syncOrders skips polling them while listed.
  private List ordersInProgress = Collections.synchronizedList(new ArrayList());
  // Binance OCO order-list ids (orderListId / the client set listClientOrderId)
  // of the OCO orders placed or loaded by this service.
  final Set ocaIds = Collections.synchronizedSet(new HashSet());
  // Futures of the three scheduled tasks, kept so disconnect can cancel them; null before connect
  // and after disconnect.
  ScheduledFuture slowSyncFuture, orderSyncFuture, fastSyncFuture;
  private Runnable slowSyncTask = new PendingTickLoad(this);
  private Runnable orderSyncTask = new OrderHistoryState(this);
  private Runnable fastSyncTask = new DataRequest(this);
  
  // Per instrument key, a bar end time; getBars returns an empty result for any bar end not after
  // the stored value. Read under its own lock.
  private Map<String, Long> barCutoffs = new HashMap<>();
  // Live tickers by upper-case exchange symbol, filled when tickers or books are subscribed.
  Map<String, LiveTicker> tickersBySymbol = Collections.synchronizedMap(new HashMap<String, LiveTicker>());

  // orderId to the account and symbol of each order syncOrders polls; added by loadOrders and
  // assignOrderId, removed on cancel or once a final state is seen.
  private Map<String, OrderFill> orderRefs = Collections.synchronizedMap(new HashMap<String, OrderFill>());

  // GTX maps to GTC, an unknown value is logged and also read as GTC, and empty gives null.
  static Enums.TIF parseTif(String s) {
    if (CommonUtils.isEmpty(s)) return null;
    return switch (s) {
      case "GTX" -> Enums.TIF.GTC;
      case "GTC" -> Enums.TIF.GTC;
      case "IOC" -> Enums.TIF.IOC;
      case "FOK" -> Enums.TIF.FOK;
      default -> {
        System.err.println("unknown tif: " + s);
        yield Enums.TIF.GTC;
      }
    };
  }
  
  // Any TIF other than GTC, IOC or FOK is logged and sent as GTC; null gives null.
  static String tifToString(Enums.TIF tif) {
    if (CommonUtils.isNull(tif)) return null;
    return switch (tif) {
      case GTC -> "GTC";
      case IOC -> "IOC";
      case FOK -> "FOK";
      default -> {
        System.err.println("unknown tif: " + tif);
        yield "GTC";
      }
    };
  }
  
  // Creates or updates the directory order for one order JSON object. If status, tif, quantity,
  // both prices and fill all match, the existing order is returned with no notification. An
  // existing order's status is not overwritten with CANCELED here; the directory is told through
  // cancelOrder instead. Returns null when the symbol has no instrument.
  private MWOrder toMWOrder(JSONObject obj, String accountId) {
    String orderId = obj.str("orderId");
    String symbol = obj.str("symbol");
    MWInstrument instr = getInstrumentBySymbol(symbol);
    if (instr == null) {
      CommonUtils.log.warning("BNService::toOrder() instrument not found: " + symbol);
      return null;
    }
    Enums.OrderStatus status = parseStatus(obj.str("status"));
    float qty = obj.getFloat("origQty");
    Enums.TIF tif = parseTif(obj.str("timeInForce"));
    float limitPrice = obj.getFloat("price");
    float auxPrice = obj.getFloat("stopPrice");
    float fill = obj.getFloat("executedQty");

    MWOrder order = OrderDirectory.findOrder(accountId, orderId);
    if (order != null && 
        CommonUtils.equal(status, order.getStatus()) &&
        CommonUtils.equal(tif, order.getTif()) &&
        CommonUtils.equal((Float)qty, (Float)order.getQuantity()) &&
        CommonUtils.equal((Float)limitPrice, (Float)order.getLimitPrice()) &&
        CommonUtils.equal((Float)auxPrice, (Float)order.getAuxPrice()) &&
        CommonUtils.equal((Float)fill, (Float)order.getFilled())
        ) return order;
    
    boolean isnew = false;
    if (order == null) {
      order = new MWOrder(accountId, orderId, LiveTicker.get(instr), parseAction(obj.str("side")), parseOrderType(obj.str("type")), status);
      isnew = true;
    }
    
    order.setTif(tif);
    if (isnew || status != Enums.OrderStatus.CANCELED)
      order.setStatus(status);
    order.setCreated(obj.getLong("time"));
    order.setQuantity(qty);
    order.setClientId(obj.str("clientOrderId"));
    // remember the OCO list id so the legs of the OCO order can be recognized
    if (obj.has("orderListId") && obj.getInt("orderListId") != -1) {
      // An orderListId of -1 is skipped; any other value joins ocaIds as text so isOcoLeg
      // recognises the leg.
      ocaIds.add("" + obj.getInt("orderListId"));
      order.setOCAId("" + obj.getInt("orderListId"));
    }
    if (obj.has("transactTime"))
      order.setLastFillTime(obj.getLong("transactTime")); // get execution time
    // Prices are copied only onto the order types that use them.
    if (order.isLimit())
      order.setLimitPrice(limitPrice);

    if (order.isStop()) {
      order.setStopPrice(auxPrice);
    }
    // A zero fill does not overwrite a known fill.
    if (fill > 0)
      order.setFilled(fill);

    float iceberg = obj.getFloat("icebergQty");
    order.setMaxShowQtyEnabled(iceberg > 0);
    if (iceberg > 0) order.setMaxShowQty(iceberg);

    if (isnew)
      OrderDirectory.createOrder(order);
    else if (status == Enums.OrderStatus.CANCELED)
      OrderDirectory.cancelOrder(order.getOrderId());
    else
      OrderDirectory.orderModified(order.getOrderId());
    return order;
  }
  
  // Builds a detached Order2 from an order query response for syncOrders; unlike toMWOrder it does
  // not touch the directory. The average fill price is cummulativeQuoteQty / executedQty when both
  // are positive, so 300 / 3 gives 100. Returns null when the symbol has no instrument.
  private Order2 parseOrder(JSONObject obj, String accountId) {
    String orderId = obj.str("orderId");
    String symbol = obj.str("symbol");
    MWInstrument instr = getInstrumentBySymbol(symbol);
    if (instr == null) {
      CommonUtils.log.warning("BNService::toOrder() instrument not found: " + symbol);
      return null;
    }

    Order2 order = new Order2(accountId, orderId, instr.getKey(), parseOrderType(obj.str("type")), parseAction(obj.str("side")), obj.getFloat("origQty"));
    order.setTif(parseTif(obj.str("timeInForce")));
    order.setStatus(parseStatus(obj.str("status")));
    order.setTime(obj.getLong("time"));
    order.setQuantity(obj.getFloat("origQty"));
    order.setClientId(obj.str("clientOrderId"));
    // remember the OCO list id so the legs of the OCO order can be recognized
    if (obj.has("orderListId") && obj.getInt("orderListId") != -1) {
      ocaIds.add("" + obj.getInt("orderListId"));
      order.setOcaId("" + obj.getInt("orderListId"));
    }
    if (obj.has("transactTime"))
      order.setTransactTime(obj.getLong("transactTime")); // get execution time
    if (order.hasLimit())
      order.setLimitPrice(obj.getFloat("price"));

    if (order.hasStop()) {
      order.setStopPrice(obj.getFloat("stopPrice"));
    }
    float executedQty = obj.getFloat("executedQty");
    if (executedQty > 0)
      order.setFilled(executedQty);
    
    float quoteQty = obj.getFloat("cummulativeQuoteQty");
    if (executedQty > 0 && quoteQty > 0)
      order.setAvgFillPrice(quoteQty / executedQty);

    order.setMaxShowQty(obj.getFloat("icebergQty"));
    return order;
  }

  // An unknown side is logged and returns null.
  static Enums.OrderAction parseAction(String s) {
    if (CommonUtils.isEmpty(s)) return null;
    return switch (s) {
      case "BUY" -> Enums.OrderAction.BUY;
      case "SELL" -> Enums.OrderAction.SELL;
      default -> {
        System.err.println("unknown order action: " + s);
        yield null;
      }
    };
  }
  
  // Several exchange types collapse into one platform type: TAKE_PROFIT, TAKE_PROFIT_LIMIT and
  // LIMIT_MAKER all read as LMT and TAKE_PROFIT_MARKET as LIT, while an unknown type is logged and
  // read as MKT. Converting back with orderTypeToString therefore does not always give the
  // original type.
  static Enums.OrderType parseOrderType(String s) {
    if (CommonUtils.isEmpty(s)) return null;
    return switch (s) {
      case "LIMIT" -> Enums.OrderType.LMT;
      case "MARKET" -> Enums.OrderType.MKT;
      case "STOP_LOSS", "STOP_MARKET" -> Enums.OrderType.STP;
      case "STOP_LOSS_LIMIT", "STOP" -> Enums.OrderType.STPLMT;
      case "TRAILING_STOP_MARKET" -> Enums.OrderType.TRAIL;
      case "TAKE_PROFIT" -> Enums.OrderType.LMT;
      case "TAKE_PROFIT_LIMIT" -> Enums.OrderType.LMT;
      case "TAKE_PROFIT_MARKET" -> Enums.OrderType.LIT;
      case "LIMIT_MAKER" -> Enums.OrderType.LMT; // shown as a limit order
      case "LIQUIDATION" -> Enums.OrderType.MKT;
      default -> {
        System.err.println("unknown order type: " + s);
        yield Enums.OrderType.MKT;
      }
    };
  }
  
  // Only LMT, MKT, STP, STPLMT and TRAIL have a wire name; any other type is logged and gives
  // null.
  static String orderTypeToString(Enums.OrderType type) {
    if (CommonUtils.isNull(type)) return null;
    
    return switch (type) {
      case LMT -> "LIMIT";
      case MKT -> "MARKET";
      case STP -> "STOP_LOSS";
      case STPLMT -> "STOP_LOSS_LIMIT";
      case TRAIL -> "TRAILING_STOP_MARKET";
      default -> {
        System.err.println("unknown order type: " + type);
        yield null;
      }
    };
  }
  
  // EXPIRED and EXPIRED_IN_MATCH read as CANCELED and REJECTED as BUSTED, all of which syncOrders
  // treats as final; an unknown value gives null.
  static Enums.OrderStatus parseStatus(String s) {
    if (CommonUtils.isEmpty(s)) return null;
    return switch (s) {
      case "NEW" -> Enums.OrderStatus.SUBMITTED;
      case "PARTIALLY_FILLED" -> Enums.OrderStatus.PARTIALLY_FILLED;
      case "FILLED" -> Enums.OrderStatus.FILLED;
      case "CANCELED" -> Enums.OrderStatus.CANCELED;
      case "PENDING_CANCEL" -> Enums.OrderStatus.PENDING_CANCEL;
      case "REJECTED" -> Enums.OrderStatus.BUSTED;
      case "EXPIRED" -> Enums.OrderStatus.CANCELED;
      case "EXPIRED_IN_MATCH" -> Enums.OrderStatus.CANCELED;
      default -> {
        System.err.println("unknown order status: " + s);
        yield null;
      }
    };
  }
  
  // Builds a contract from one exchangeInfo symbol. Unknown contractType or status values are
  // swallowed and leave those fields unset. priceScale starts at 1 and takes avgPriceMins from a
  // LOT_SIZE or MIN_NOTIONAL filter, the later filter winning; PRICE_FILTER entries go to
  // timeInForces and LOT_SIZE to service. orderTypes keeps each parsed type once.
  BNContract parseContract(JSONObject j) {
    BNContract contract = new BNContract();
    contract.symbol = j.str("symbol");
    if (!CommonUtils.isEmpty(j.str("contractType"))) {
      try {
        contract.contractType = BNService.ContractType.valueOf(j.str("contractType"));
      }
      catch(Exception e) {}
    }
    if (!CommonUtils.isEmpty(j.str("status"))) {
      try {
        contract.contractStatus = BNService.ContractStatus.valueOf(j.str("status"));
      }
      catch(Exception e) {}
    }

    contract.expirationTime = j.getLong("deliveryDate");
    contract.priceScale = 1;
    for(JSONObject filter : j.getObjList("filters")) {
      switch (filter.str("filterType")) {
        case "PRICE_FILTER" -> contract.timeInForces.add(new BookLevel(filter.getFloat("maxPrice"), filter.getFloat("minPrice"), filter.getDouble("tickSize")));
        case "LOT_SIZE" -> {
          contract.service = new LotSizeFilter(filter.getFloat("maxQty"), filter.getFloat("minQty"), filter.getFloat("stepSize"));
          if (filter.has("avgPriceMins"))
            contract.priceScale = filter.getInt("avgPriceMins");
        }
        case "MIN_NOTIONAL" -> {
          if (filter.has("avgPriceMins"))
            contract.priceScale = filter.getInt("avgPriceMins");
        }
      }
    }
    String[] types = j.getStringArray("orderTypes");
    for(String s : types) {
      Enums.OrderType type = parseOrderType(s);
      if (contract.orderTypes.contains(type)) continue;
      contract.orderTypes.add(type);
    }
    return contract;
  }

}
